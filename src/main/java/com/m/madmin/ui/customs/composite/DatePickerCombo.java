package com.m.madmin.ui.customs.composite;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A date field with a button that opens a calendar. Picking a day puts it into the field as
 * yyyy-MM-dd. With SWT.READ_ONLY the date can only be picked, not typed.
 */
public class DatePickerCombo extends Composite {

	private static final String DATE_FORMAT = "yyyy-MM-dd"; //$NON-NLS-1$

	private Text text;

	private Button button;

	public DatePickerCombo(Composite parent, int style) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);

		text = new Text(this, SWT.BORDER | (style & SWT.READ_ONLY));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 90;
		text.setLayoutData(data);

		button = new Button(this, SWT.ARROW | SWT.DOWN);
		button.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				openCalendar();
			}
		});
	}

	/**
	 * Opens the calendar below the field; a click on a day takes it and closes the calendar.
	 */
	private void openCalendar() {
		final Shell popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new FillLayout());
		final DateTime calendar = new DateTime(popup, SWT.CALENDAR);
		calendar.addListener(SWT.MouseDoubleClick, new Listener() {
			public void handleEvent(Event event) {
				setDate(calendar);
				popup.dispose();
			}
		});
		calendar.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				setDate(calendar);
			}
		});
		popup.addListener(SWT.Deactivate, new Listener() {
			public void handleEvent(Event event) {
				popup.dispose();
			}
		});
		popup.pack();
		Point location = text.toDisplay(0, text.getSize().y);
		popup.setLocation(location);
		popup.open();
	}

	private void setDate(DateTime calendar) {
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(calendar.getYear(), calendar.getMonth(), calendar.getDay());
		text.setText(new SimpleDateFormat(DATE_FORMAT).format(date.getTime()));
	}

	/**
	 * The date in the field, empty until one is picked.
	 */
	public String getText() {
		return text.getText();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
