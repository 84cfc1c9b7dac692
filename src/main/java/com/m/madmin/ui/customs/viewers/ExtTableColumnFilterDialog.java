/*
 * Edits a column's filter condition in a dialog: two rows of operator and value, joined by an AND
 * or OR choice. initCondition loads the controls from the FilterCondition taken from the column at
 * construction. okPressed checks the values, writes all five settings back into that same object
 * and closes with OK. The operator lists depend on the column type, and for a column that is not a
 * text column each value must be a number. Callers read the edited object through getCondition.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ExtTableColumnFilterDialog extends Dialog
{
	private Composite container;

	private AbstractTableColumn column;

	private Combo cmbOperator1;

	private Text txtCondition1;

	private Combo cmbOperator2;

	private Text txtCondition2;

	private Button btnAnd;

	private Button btnOr;

	/**
	 * Set from the column's getFilterCondition in the constructor, and okPressed writes the
	 * dialog's values into it. Calling setCondition before open changes what initCondition loads.
	 */
	private FilterCondition condition;

	/**
	 * @param parentShell
	 */
	public ExtTableColumnFilterDialog(Shell parentShell, AbstractTableColumn column)
	{
		super(parentShell);
		this.column = column;
		this.condition = column.getFilterCondition();
	}

	/*
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.getString("ExtTableColumnFilterDialog.Filter.Setting")); //$NON-NLS-1$
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent)
	{
		container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout());

		Label label = new Label(container, SWT.NONE);
		// The heading shows the column's text in braces; a column titled Size gives the message
		// followed by {Size}.
		label.setText(Messages.getString("ExtTableColumnFilterDialog.Filter.Condition") + " {" + column.getColumn().getText() + "}");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gridData);

		label = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gridData);

		// Three two-column composites hold the rows: first the operator and value, then the AND
		// and OR radios, then the second operator and value.
		Composite condition1 = new Composite(container, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		condition1.setLayoutData(gridData);
		GridLayout layout = new GridLayout(2, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 10;
		condition1.setLayout(layout);

		cmbOperator1 = new Combo(condition1, SWT.READ_ONLY);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		cmbOperator1.setLayoutData(gridData);
		cmbOperator1.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e)
			{
				// Picking the empty operator clears that row's value, so a row that is switched
				// off keeps no text.
				if (cmbOperator1.getText().equals(""))
					txtCondition1.setText("");
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		// text columns only offer equality operators
		if (column.getType() == ExtTableColumnProperties.TYPE_STRING)
			cmbOperator1.setItems(new String[] { "", "=", "<>" });
		else
			cmbOperator1.setItems(new String[] { "", "=", "<>", ">", ">=", "<", "<=" });
		txtCondition1 = new Text(condition1, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		txtCondition1.setLayoutData(gridData);

		Composite condition2 = new Composite(container, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		condition2.setLayoutData(gridData);
		layout = new GridLayout(2, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 10;
		condition2.setLayout(layout);

		btnAnd = new Button(condition2, SWT.RADIO);
		btnAnd.setText(Messages.getString("ExtTableColumnFilterDialog.Condition.And")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		btnAnd.setLayoutData(gridData);

		btnOr = new Button(condition2, SWT.RADIO);
		btnOr.setText(Messages.getString("ExtTableColumnFilterDialog.Condition.Or")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalAlignment = SWT.BEGINNING;
		btnOr.setLayoutData(gridData);

		Composite condition3 = new Composite(container, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		condition3.setLayoutData(gridData);
		layout = new GridLayout(2, true);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 10;
		condition3.setLayout(layout);

		cmbOperator2 = new Combo(condition3, SWT.READ_ONLY);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		cmbOperator2.setLayoutData(gridData);
		cmbOperator2.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e)
			{
				// As in the first row, picking the empty operator clears the second value.
				if (cmbOperator2.getText().equals(""))
					txtCondition2.setText("");
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		});
		// Same operator choice as the first row: text columns get only the equality operators.
		if (column.getType() == ExtTableColumnProperties.TYPE_STRING)
			cmbOperator2.setItems(new String[] { "", "=", "<>" });
		else
			cmbOperator2.setItems(new String[] { "", "=", "<>", ">", ">=", "<", "<=" });
		txtCondition2 = new Text(condition3, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		txtCondition2.setLayoutData(gridData);

		// Two empty labels at the bottom add space under the last row.
		label = new Label(container, SWT.NONE);
		label.setText("");
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gridData);

		label = new Label(container, SWT.NONE);
		label.setText("");
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gridData);

		initCondition();

		return container;
	}

	/**
	 * Runs once the controls exist. Any join value other than OP_LOGICAL_AND selects OR, so one
	 * radio is always on.
	 */
	private void initCondition()
	{
		cmbOperator1.setText(FilterCondition.getOperationString(condition.getOperation1()));
		txtCondition1.setText(condition.getCondition1());
		cmbOperator2.setText(FilterCondition.getOperationString(condition.getOperation2()));
		txtCondition2.setText(condition.getCondition2());

		// AND, otherwise OR
		if (condition.getOperation3() == FilterCondition.OP_LOGICAL_AND)
		{
			btnAnd.setSelection(true);
			btnOr.setSelection(false);
		}
		else
		{
			btnAnd.setSelection(false);
			btnOr.setSelection(true);
		}
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	protected Point getInitialSize()
	{
		// Fixed at 400x220 pixels whatever the content.
		return new Point(400, 220);
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed()
	{
		// For columns that are not text columns, each non-empty value must parse as a double.
		// Parsing is only a check; the text is stored as typed, and empty values pass.
		if (column.getType() != ExtTableColumnProperties.TYPE_STRING)
		{
			try
			{
				// Example: "12.5" and "" pass, while "abc" in either row shows the error. The
				// method then returns before anything is written, and the dialog stays open with
				// the typed values.
				if (txtCondition1.getText() != null && !txtCondition1.getText().equals(""))
					Double.parseDouble(txtCondition1.getText());

				if (txtCondition2.getText() != null && !txtCondition2.getText().equals(""))
					Double.parseDouble(txtCondition2.getText());
			}
			catch (NumberFormatException e)
			{
				Util.openUserError(getShell(), Messages.getString("ExtTableColumnFilterDialog.NumberFormatError.Title"), Messages
						.getString("ExtTableColumnFilterDialog.NumberFormatError.Message"));
				return;
			}
		}

		// Both rows are written even when an operator is empty. The join is stored as
		// OP_LOGICAL_AND or OP_LOGICAL_OR, which initCondition reads back.
		condition.setOperation1(FilterCondition.getOperationConst(cmbOperator1.getText()));
		condition.setCondition1(txtCondition1.getText());
		condition.setOperation2(FilterCondition.getOperationConst(cmbOperator2.getText()));
		condition.setCondition2(txtCondition2.getText());
		// initCondition always turns one radio on, so the else branch means OR is selected.
		if (btnAnd.getSelection())
			condition.setOperation3(FilterCondition.OP_LOGICAL_AND);
		else
			condition.setOperation3(FilterCondition.OP_LOGICAL_OR);

		// The dialog closes with OK only after the condition is updated, so a caller that checks
		// for OK finds the new values in getCondition.
		super.okPressed();
	}

	/*
	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
	 */
	protected void cancelPressed()
	{
		super.cancelPressed();
	}

	public FilterCondition getCondition()
	{
		return condition;
	}

	public void setCondition(FilterCondition condition)
	{
		this.condition = condition;
	}
}
