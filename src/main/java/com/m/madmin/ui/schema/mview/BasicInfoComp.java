/*
 * Builds a basic options panel whose labels come from the MViewEditDialog message keys. It holds
 * three check boxes and a checkbox group with two radio buttons, and callers read each choice back
 * through the isSelected methods and withReducedPrecision.
 */
package com.m.madmin.ui.schema.mview;

import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.composite.CheckboxGroupComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class BasicInfoComp extends Composite {

	private Button btnBuildProps;
	private Button btnQueryReWrite;
	private Button btnUpdate;
	private Button[] btnPreBuilt;
	private CheckboxGroupComposite cbgPrebuilt;

	public BasicInfoComp(Composite parent) {
		super(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		setLayout(gridLayout);

		btnBuildProps = new Button(this, SWT.CHECK);
		btnBuildProps.setText(ActionMessages.getString("MViewEditDialog.BuildDeferred"));

		cbgPrebuilt = new CheckboxGroupComposite(this, SWT.NONE);
		cbgPrebuilt.setText(ActionMessages.getString("MViewEditDialog.OnPrebuiltTable"));

		btnPreBuilt = new Button[2];
		String strPreBuilt[] = { ActionMessages.getString("MViewEditDialog.OnPrebuiltTable.with"), ActionMessages.getString("MViewEditDialog.OnPrebuiltTable.without") };
		Group group = cbgPrebuilt.getGroup();
		group.setLayout(new GridLayout());

		for (int i = 0; i < btnPreBuilt.length; i++) {
			btnPreBuilt[i] = new Button(group, SWT.RADIO);
			btnPreBuilt[i].setText(strPreBuilt[i]);
		}
		// The first radio starts selected while the group starts unchecked, so
		// withReducedPrecision already returns true before the user touches anything.
		btnPreBuilt[0].setSelection(true);
		cbgPrebuilt.setSelection(false);

		btnQueryReWrite = new Button(this, SWT.CHECK);
		btnQueryReWrite.setText(ActionMessages.getString("MViewEditDialog.BasicInfo.queryRewrite"));

		btnUpdate = new Button(this, SWT.CHECK);
		btnUpdate.setText(ActionMessages.getString("MViewEditDialog.BasicInfo.allowUpdate"));
		// The update box is created but hidden, so the user cannot tick it and isSelectedUpdate
		// returns false unless code selects it.
		btnUpdate.setVisible(false);
	}

	public boolean isSelectedBuildDefer() {
		return btnBuildProps.getSelection();
	}

	public boolean isSelectedPrebuiltTable() {
		return cbgPrebuilt.getSelection();
	}

	public boolean isSelectedUpdate() {
		return btnUpdate.getSelection();
	}

	public boolean isSelectedRewriteQuery() {
		return btnQueryReWrite.getSelection();
	}

	/**
	 * True only when the first radio, the one labelled with the "with" key, is selected; it does
	 * not check whether the prebuilt group itself is checked.
	 */
	public boolean withReducedPrecision() {
		if (btnPreBuilt[0].getSelection())
			return true;

		return false;
	}

	public Button getBtnBuildProps() {
		return btnBuildProps;
	}

	public Button getBtnQueryReWrite() {
		return btnQueryReWrite;
	}

	/**
	 * Overrides Composite.setEnabled but passes the flag only to the prebuilt group; the check
	 * boxes and the composite itself keep their enabled state.
	 */
	public void setEnabled(boolean enabled) {
		this.cbgPrebuilt.setEnabled(enabled);
	}

}
