/*
 * Looks up schema result texts in the SchemaResultMessages bundle through MAdminMessages, for
 * plain or formatted messages; the private constructor prevents instantiation.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.msg.MAdminMessages;

public class SchemaResultMessages extends MAdminMessages {
	private SchemaResultMessages(){
		
	}
	
	public static String getString(String key){
		return MAdminMessages.getString("SchemaResultMessages", key);
	}
	
	public static String getFormattedString(String key, Object...args){
		return MAdminMessages.getFormattedString("SchemaResultMessages", key, args);
	}
}
