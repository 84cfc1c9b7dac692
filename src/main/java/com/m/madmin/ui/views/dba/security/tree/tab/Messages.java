/*
 * Supplies localized strings for the security tree tabs by passing the fixed bundle name
 * ViewsDBASecurityTreeTabMessages to the inherited plain and formatted lookups.
 */
package com.m.madmin.ui.views.dba.security.tree.tab;

import com.m.madmin.msg.MAdminMessages;

/**
 * DBA Security Tree 탭 관련 메시지 클래스
 */
public class Messages extends MAdminMessages {

	public static String getString(String key) {
		return getString("ViewsDBASecurityTreeTabMessages", key);
	}
	
	public static String getFormattedString(String key, Object... args) {
		return getFormattedString("ViewsDBASecurityTreeTabMessages", key, args);
	}
	
}
