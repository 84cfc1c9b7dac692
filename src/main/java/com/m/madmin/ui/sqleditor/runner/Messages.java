/*
 * Looks up runner message strings by key, with or without format arguments, in the
 * SQLEditorRunnerMessages bundle through MAdminMessages.
 */
package com.m.madmin.ui.sqleditor.runner;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages
{
    public static String getString(String key)
    {
        return MAdminMessages.getString("SQLEditorRunnerMessages", key); //$NON-NLS-1$
    }

    public static String getFormattedString(String key, Object... args)
    {
        return MAdminMessages.getFormattedString("SQLEditorRunnerMessages", key, args); //$NON-NLS-1$
    }
}
