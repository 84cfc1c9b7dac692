/*
 * Looks up texts for the SQL result screens in the SQLEditorResultMessages bundle, passing the key
 * and any format arguments to MAdminMessages.
 */
package com.m.madmin.ui.sqleditor.result;

import com.m.madmin.msg.MAdminMessages;

public class SQLResultMessages extends MAdminMessages {
    
		private static final String BUNDLE_NAME = "SQLEditorResultMessages"; //$NON-NLS-1$

		public static String getString(String key) {
			return getString(BUNDLE_NAME, key);
		}
		
		public static String getFormattedString(String key, Object... args){
			return getFormattedString(BUNDLE_NAME,key,args);
		}
}
