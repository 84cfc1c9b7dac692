/*
 * Looks up strings for the security tree model by passing the SecurityModelMessages bundle name to
 * the MAdminMessages helpers.
 */
package com.m.madmin.ui.views.dba.security.model;

import com.m.madmin.msg.MAdminMessages;

public class SecurityModelMessages extends MAdminMessages
{
	private final static String RESOURCE_BUNDLE_MODEL = "SecurityModelMessages";

	public static String getString(String key)
	{
		return getString(RESOURCE_BUNDLE_MODEL, key);
	}

	public static String getFormattedString(String key, Object... args)
	{
		return getFormattedString(RESOURCE_BUNDLE_MODEL, key, args);
	}
}
