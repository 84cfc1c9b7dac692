package com.m.madmin.ui.customs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Verify listener for a text field holding a time as hh:mm:ss: only digits and colons can be
 * typed, and the text stays at most 8 characters long. Deleting is always allowed.
 */
public class TimeFormatListener implements Listener {

	private static final int MAX_LENGTH = 8;

	public void handleEvent(Event event) {
		String inserted = event.text;
		if (inserted == null || inserted.length() == 0) {
			return;
		}
		for (int i = 0; i < inserted.length(); i++) {
			char c = inserted.charAt(i);
			if (!Character.isDigit(c) && c != ':') {
				event.doit = false;
				return;
			}
		}
		if (event.widget instanceof Text) {
			Text text = (Text) event.widget;
			int newLength = text.getText().length() - (event.end - event.start) + inserted.length();
			if (newLength > MAX_LENGTH) {
				event.doit = false;
			}
		}
	}
}
