package com.m.madmin.ui.internal;

import com.m.madmin.ui.UIPlugin;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

/**
 * Remembers where a shell was and how large it was, in the UI plug-in's dialog settings, one
 * section per key (usually the dialog's class name). A load with nothing saved leaves the shell
 * as it is.
 */
public class DialogSettingsHelper {

	private static final String X = "x"; //$NON-NLS-1$
	private static final String Y = "y"; //$NON-NLS-1$
	private static final String WIDTH = "width"; //$NON-NLS-1$
	private static final String HEIGHT = "height"; //$NON-NLS-1$

	private DialogSettingsHelper() {
	}

	public static void saveBounds(Shell shell, String key) {
		saveLocation(shell, key);
		saveSize(shell, key);
	}

	public static void loadBounds(Shell shell, String key) {
		loadSize(shell, key);
		loadLocation(shell, key);
	}

	public static void saveLocation(Shell shell, String key) {
		Point location = shell.getLocation();
		IDialogSettings section = getSection(key);
		section.put(X, location.x);
		section.put(Y, location.y);
	}

	public static void saveSize(Shell shell, String key) {
		Point size = shell.getSize();
		IDialogSettings section = getSection(key);
		section.put(WIDTH, size.x);
		section.put(HEIGHT, size.y);
	}

	/**
	 * Moves the shell to the saved place, kept inside the display.
	 */
	public static void loadLocation(Shell shell, String key) {
		IDialogSettings section = findSection(key);
		if (section == null || section.get(X) == null || section.get(Y) == null) {
			return;
		}
		try {
			Rectangle display = shell.getDisplay().getBounds();
			Point size = shell.getSize();
			int x = Math.max(display.x, Math.min(section.getInt(X), display.x + display.width - size.x));
			int y = Math.max(display.y, Math.min(section.getInt(Y), display.y + display.height - size.y));
			shell.setLocation(x, y);
		} catch (NumberFormatException e) {
			// a damaged entry is ignored
		}
	}

	public static void loadSize(Shell shell, String key) {
		IDialogSettings section = findSection(key);
		if (section == null || section.get(WIDTH) == null || section.get(HEIGHT) == null) {
			return;
		}
		try {
			shell.setSize(section.getInt(WIDTH), section.getInt(HEIGHT));
		} catch (NumberFormatException e) {
			// a damaged entry is ignored
		}
	}

	private static IDialogSettings findSection(String key) {
		return UIPlugin.getDefault().getDialogSettings().getSection(key);
	}

	private static IDialogSettings getSection(String key) {
		IDialogSettings settings = UIPlugin.getDefault().getDialogSettings();
		IDialogSettings section = settings.getSection(key);
		if (section == null) {
			section = settings.addNewSection(key);
		}
		return section;
	}
}
