package com.m.madmin.ui.schema.mview;

import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.TimeFormatListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * <p>
 * 설명 : Materialized View 의 Start with 시간을 설정하는 Composite Class 입니다.
 * </p>
 * 
 */
public class TimeComp extends Composite {
	/**
	 * Checkbox that controls whether the time text field is editable.
	 */
	private Button btnTime;
	private Text text;

	/**
	 * <p>
	 * 설명 : Constructor
	 * </p>
	 * 
	 * @param parent
	 */
	public TimeComp(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout());

		btnTime = new Button(this, SWT.CHECK);
		btnTime.setText(ActionMessages
				.getString("MViewEditDialog.StartWith.Time"));
		text = new Text(this, SWT.BORDER);
		// The placeholder is set before the verify listener is added, so it bypasses the format
		// check. getTime returns it unchanged if never edited.
		text.setText("hh:mm:ss");
		text.addListener(SWT.Verify, new TimeFormatListener());
		btnTime.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				text.setEnabled(btnTime.getSelection());
			}
		});

		// Starts disabled to match the initially unchecked box.
		text.setEnabled(false);
	}

	/**
	 * <p>
	 * 설명 : 시간 사용 여부(체크 상태)를 반환한다.
	 * </p>
	 */
	public boolean isSelectedTime() {
		return btnTime.getSelection();
	}

	/**
	 * <p>
	 * 설명 : 입력된 시간 문자열을 반환한다.
	 * </p>
	 */
	public String getTime() {
		return text.getText();
	}

	/**
	 * The text is re-enabled only when the box is checked, keeping it tied to the checkbox state.
	 */
	public void setEnable() {
		this.btnTime.setEnabled(true);

		if (this.btnTime.getSelection()) {
			this.text.setEnabled(true);
		}
	}

	public void setDisable() {
		this.btnTime.setEnabled(false);
		this.text.setEnabled(false);
	}
}
