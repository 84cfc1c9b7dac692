package com.m.madmin.ui.dialogs;

import com.m.madmin.ui.schema.tree.model.internal.DataBaseConn;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Asks for the interval, in seconds, at which the dummy query keeps the selected connections
 * alive. It starts at the interval of the first selected connection whose dummy query runs, or
 * at 10 seconds.
 */
public class DummyPeriodDialog extends Dialog {

	private static final int DEFAULT_PERIOD = 10;

	private Spinner spnPeriod;

	private int period = DEFAULT_PERIOD;

	public DummyPeriodDialog(Shell parentShell, IStructuredSelection selection) {
		super(parentShell);
		if (selection != null) {
			Object[] elements = selection.toArray();
			for (int i = 0; i < elements.length; i++) {
				if (elements[i] instanceof DataBaseConn && ((DataBaseConn) elements[i]).isDummyThreadAlive()) {
					period = ((DataBaseConn) elements[i]).getDummyPeriod();
					break;
				}
			}
		}
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ViewsMessages.getString("SchemaTreeBrowser.ExecuteDummyQueryLabel")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayout(new GridLayout(2, false));
		Label label = new Label(composite, SWT.NONE);
		label.setText(SharedMessages.getString("DummyPeriodDialog.PeriodLabel")); //$NON-NLS-1$
		spnPeriod = new Spinner(composite, SWT.BORDER);
		spnPeriod.setValues(period, 1, 86400, 0, 1, 60);
		return composite;
	}

	protected void okPressed() {
		period = spnPeriod.getSelection();
		super.okPressed();
	}

	/**
	 * The interval in seconds chosen with OK.
	 */
	public int getPeriodInt() {
		return period;
	}
}
