package com.m.madmin.ui.schema.user;

import com.m.madmin.msg.MAdminMessages;

public class SchemaUserMessages extends MAdminMessages {

	/**
	 * 根据key得到value的值
	 * 
	 * @param key
	 */
	public static String getString(String key) {
		// Both methods read from the SchemaUserMessages bundle, so keys must exist there.
		return getString("SchemaUserMessages", key); //$NON-NLS-1$
	}

	/**
	 * 根据key得到格式化后的value的值
	 * 
	 * @param key
	 * @param args
	 */
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("SchemaUserMessages", key, args); //$NON-NLS-1$
	}

}
