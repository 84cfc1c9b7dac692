/*
 * Looks up localized strings and formatted messages for the trace toolbar in the
 * "TraceToolBarMessages" bundle, through the shared lookup in MAdminMessages.
 */
package com.m.madmin.ui.tracetool.toolbar;

import com.m.madmin.msg.MAdminMessages;

public class TraceToolBarMessages extends MAdminMessages
{
	public static String getString(String key)
	{
		return getString("TraceToolBarMessages",key);		//$NON-NLS-1$
	}
	public static String getFormattedString(String key, Object... args)
	{
		return getFormattedString("TraceToolBarMessages",key,args);	//$NON-NLS-1$
	}
}
