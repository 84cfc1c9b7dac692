/*
 * Lays out four arrow push buttons in one column for moving entries between two lists: move one,
 * move all, move one back, move all back. All four share the single listener passed in. Each
 * button stores a "num" data value naming its action, which the listener reads to decide what to
 * do.
 */
package com.m.madmin.ui.schema.mview;

import com.m.madmin.ui.schema.mview.listener.ColumnListSelectionListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class ColumnListTabBtnComp extends Composite {

	private Button btnSelectOne;
	private Button btnSelectAll;
	private Button btnDeselectOne;
	private Button btnDeselectAll;

	public ColumnListTabBtnComp(Composite parent, ColumnListSelectionListener listener) {
		super(parent, SWT.NONE);

		this.setLayout(new GridLayout());

		// The labels are fixed arrow strings, not message keys, so they are the same in every
		// locale.
		btnSelectOne = new Button(this, SWT.PUSH);
		btnSelectOne.setText(" > ");

		btnSelectAll = new Button(this, SWT.PUSH);
		btnSelectAll.setText(">>");

		// The vertical indent on the first deselect button sets the two deselect buttons apart
		// from the two select buttons.
		GridData gdData = new GridData();
		gdData.verticalIndent = 10;
		btnDeselectOne = new Button(this, SWT.PUSH);
		btnDeselectOne.setLayoutData(gdData);
		btnDeselectOne.setText(" < ");

		btnDeselectAll = new Button(this, SWT.PUSH);
		btnDeselectAll.setText("<<");

		// 각  버튼이 눌러졌을때 handler 지정
		btnSelectOne.addSelectionListener(listener);
		// The "num" value tells the shared listener which button fired.
		btnSelectOne.setData("num", ColumnListSelectionListener.SELECT_SINGLE);

		// Each button gets its own constant; reusing one would make the listener unable to tell
		// those buttons apart.
		btnSelectAll.addSelectionListener(listener);
		btnSelectAll.setData("num", ColumnListSelectionListener.SELECT_ALL);

		btnDeselectOne.addSelectionListener(listener);
		btnDeselectOne.setData("num", ColumnListSelectionListener.DESELECT_SINGLE);

		btnDeselectAll.addSelectionListener(listener);
		btnDeselectAll.setData("num", ColumnListSelectionListener.DESELECT_ALL);

	}

}
