package com.m.madmin.ui.customs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;

/**
 * Keeps a combo's text a whole number (or empty, or one of the combo's own items such as a default
 * entry). Other text is replaced by the last accepted text. Use one listener per combo.
 */
public class ComboIntegerCheckModifyListener implements ModifyListener {

	private String lastValidText = ""; //$NON-NLS-1$

	public void modifyText(ModifyEvent e) {
		Combo combo = (Combo) e.widget;
		String text = combo.getText();
		if (isValid(combo, text)) {
			lastValidText = text;
		} else {
			combo.setText(lastValidText);
		}
	}

	private boolean isValid(Combo combo, String text) {
		if (text.length() == 0 || combo.indexOf(text) != -1) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
