/*
 * Looks up texts in the PlatformDialogsMessages bundle by key, optionally formatting them with
 * arguments.
 */
package com.m.madmin.ui.platform.dialogs;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages
{
	private Messages()
	{
	}

	public static String getString(String key)
	{
		return MAdminMessages.getString("PlatformDialogsMessages", key);
	}

	public static String getFormattedString(String key, Object... args)
	{
		return MAdminMessages.getFormattedString("PlatformDialogsMessages", key, args);
	}
}
