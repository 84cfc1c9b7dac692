/*
 * Pairs a check box with a multi-line text field that is enabled only while the box is checked.
 * The selection listener keeps the two in step, callers read the choice and typed text through
 * isSelectedNext and getNext, and setEnable and setDisable switch the pair as a whole.
 */
package com.m.madmin.ui.schema.mview;

import com.m.madmin.ui.actions.ActionMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class NextComp extends Composite {

	private Button btnNext;
	private Text text;

	public NextComp(Composite parent) {
		super(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		setLayout(gridLayout);

		btnNext = new Button(this, SWT.CHECK);
		btnNext.setText(ActionMessages.getString("MViewEditDialog.Next"));

		GridData gdText = new GridData(GridData.FILL_HORIZONTAL);
		// The 50-pixel height hint gives the field room for a few lines while it fills the width.
		gdText.heightHint = 50;

		text = new Text(this, SWT.MULTI | SWT.BORDER);
		text.setLayoutData(gdText);
		// Starts disabled to match the unchecked box.
		text.setEnabled(false);

		btnNext.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {

				text.setEnabled(btnNext.getSelection());
			}
		});
	}

	public boolean isSelectedNext() {
		return btnNext.getSelection();
	}

	public String getNext() {
		return text.getText();
	}

	public Button getBtnNext() {
		return btnNext;
	}

	/**
	 * Re-enables the box but the text field only if the box is still checked, so an unchecked box
	 * leaves the text disabled.
	 */
	public void setEnable() {
		btnNext.setEnabled(true);
		if ( btnNext.getSelection()) {
			text.setEnabled(true);
		}
	}
	
	/**
	 * Selection and typed text are kept, so a later setEnable brings back the same state.
	 */
	public void setDisable() {
		btnNext.setEnabled(false);
		text.setEnabled(false);
	}
}
