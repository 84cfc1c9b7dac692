package com.m.madmin.ui.schema.mview;

import com.m.madmin.ui.actions.ActionMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class RefreshWhenComp extends Composite {

	private Button[] btnWhen;

	public RefreshWhenComp(Composite parent) {
		super(parent,SWT.NONE);
		// Two columns, so the two radios sit side by side.
		GridLayout gridLayout = new GridLayout(2, false);
		setLayout(gridLayout);
		btnWhen = new Button[2];

		String strWhen[] = { ActionMessages.getString("MViewEditDialog.RefreshMode.OnCommit"), ActionMessages.getString("MViewEditDialog.RefreshMode.OnDemand") };

		for ( int i=0; i<btnWhen.length; i++ ) {
			GridData gdWhen = new GridData();
			gdWhen.verticalIndent = 10;
			btnWhen[i] = new Button(this, SWT.RADIO);
			btnWhen[i].setText(strWhen[i]);
			btnWhen[i].setLayoutData( gdWhen );
		}

		// On commit is selected by default, so isOnCommit is true until the user changes it.
		btnWhen[0].setSelection(true);

	}

	public boolean isOnCommit()
	{
		if ( btnWhen[0].getSelection() )
			return true;

		return false;
	}

	public Button[] getBtnRefresh() {
		return btnWhen;
	}

	/**
	 * num must be 0 or 1, otherwise the array access throws. Setting a radio's selection in code
	 * does not clear its sibling, so the other radio is cleared explicitly.
	 */
	public void selectedBtnRefresh(int num)
	{
		btnWhen[num].setSelection(true);

		if ( num == 1 )
			btnWhen[0].setSelection(false);
		else
			btnWhen[1].setSelection(false);
	}
}
