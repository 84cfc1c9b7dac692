/*
 * Looks up strings by key in the ViewsTiberoMessages bundle, either plainly or with format
 * arguments, through the inherited helpers.
 */
package com.m.madmin.ui.views.tibero;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages{
	public static String getString(String key) { return getString("ViewsTiberoMessages", key); }
	
	public static String getFormattedString(String key, Object... args) { return getFormattedString("ViewsTiberoMessages", key, args); }	
}
