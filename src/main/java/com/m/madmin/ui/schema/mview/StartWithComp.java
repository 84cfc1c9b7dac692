/*
 * Pairs a check box with a read-only date picker that is enabled only while the box is checked.
 * The selection listener keeps the picker in step with the box, callers read the choice and the
 * date text through isSelectedStartWith and getDate, and setEnable and setDisable switch the pair
 * as a whole.
 */
package com.m.madmin.ui.schema.mview;

import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.composite.DatePickerCombo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class StartWithComp extends Composite {

	private Button btnStartWith;
	private DatePickerCombo dpCombo;

	public StartWithComp(Composite parent, int style) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		setLayout(gridLayout);

		btnStartWith = new Button(this, SWT.CHECK);
		btnStartWith.setText(ActionMessages.getString("MViewEditDialog.StartWith"));

		// Starts disabled to match the unchecked box; the listener below enables it once the box
		// is checked.
		dpCombo = new DatePickerCombo(this, SWT.READ_ONLY);
		dpCombo.setEnabled(false);

		btnStartWith.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {

				dpCombo.setEnabled(btnStartWith.getSelection());
			}
		});

	}

	public boolean isSelectedStartWith() {
		return btnStartWith.getSelection();
	}

	public String getDate() {
		return dpCombo.getText();
	}

	public Button getBtnStartWith() {
		return btnStartWith;
	}

	/**
	 * Re-enables the picker only when the box is still checked, so the two stay in step.
	 */
	public void setEnable() {
		btnStartWith.setEnabled(true);
		if ( btnStartWith.getSelection()) {
			dpCombo.setEnabled(true);
		}
	}
	
	/**
	 * Selection and chosen date are kept, so a later setEnable restores the same state.
	 */
	public void setDisable() {
		btnStartWith.setEnabled(false);
		dpCombo.setEnabled(false);
	}
}
