package com.m.madmin.ui.views.oracle;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages {

    /**
     * Returns the message with the given key in the catalog associated
     * with the Oracle view module.
     * 
     * @param key message key
     * @return the message
     */
    public static String getString(String key) {
        // Every lookup in this package reads the ViewsOracleMessages catalog.
        return getString("ViewsOracleMessages", key);
    }   
    
    /**
     * Same catalog, with args filled into the message found for key.
     */
    public static String getFormattedString(String key, Object... args) {
        return getFormattedString("ViewsOracleMessages", key, args);
    } 
}
