package com.m.madmin.ui.dialogs;

import java.lang.reflect.Field;

import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs a dialog step that may show a message dialog, answers that message with its default button
 * and hands back its text.
 */
public final class ShownMessage {

	private ShownMessage() {
	}

	/** The message the step showed, or null if it showed none. */
	public static String of(Display display, Runnable step) {
		String[] message = new String[1];
		display.asyncExec(() -> {
			for (Shell s : display.getShells()) {
				if (s.getData() instanceof MessageDialog) {
					try {
						Field field = IconAndMessageDialog.class.getDeclaredField("message");
						field.setAccessible(true);
						message[0] = (String) field.get(s.getData());
					} catch (ReflectiveOperationException e) {
						message[0] = e.toString();
					}
					((MessageDialog) s.getData()).close();
				}
			}
		});
		step.run();
		while (display.readAndDispatch()) {
			// the answer runs here when the step showed no message
		}
		return message[0];
	}
}
