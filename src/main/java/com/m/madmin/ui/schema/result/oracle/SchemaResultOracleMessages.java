/*
 * Resolves UI strings from the SchemaResultOracleMessages bundle by handing that bundle name, the
 * key and any format arguments to MAdminMessages.
 */
package com.m.madmin.ui.schema.result.oracle;

import com.m.madmin.msg.MAdminMessages;

public class SchemaResultOracleMessages extends MAdminMessages {

    private static final String BUNDLE_NAME = "SchemaResultOracleMessages";

    public static String getString(String key) {
        return MAdminMessages.getString(BUNDLE_NAME, key);
    }

    public static String getFormattedString(String key, Object... args) {
        return MAdminMessages.getFormattedString(BUNDLE_NAME, key, args);
    }
}
