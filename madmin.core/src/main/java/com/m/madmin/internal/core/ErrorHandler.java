/*
 * Writes each error to the program Logger and, while the core plug-in is active, also logs an
 * ERROR status to the platform.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.util.Logger;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes errors to the platform log (and the program's log).
 */
public class ErrorHandler {

	public static void logError(String message, Throwable throwable) {
		Logger.error(message, throwable);
		CorePlugin plugin = CorePlugin.getDefault();
		// Without a default plug-in only Logger records the error.
		if (plugin != null)
			plugin.getLog().log(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, 0, String.valueOf(message), throwable));
	}
}
