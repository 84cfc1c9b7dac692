/*
 * Edits long text in a table cell: the cell shows a ten-character, one-line preview, and
 * openDialog edits the value in a resizable dialog with a multi-line field, a case-insensitive
 * find field and a wrap toggle. The wrap setting is held by the editor, so it carries over between
 * dialogs opened from the same editor. The dialog restores its window bounds under its class name
 * and saves them only on OK.
 */
package com.m.madmin.ui.editor.table.internal;

import com.m.madmin.ui.editor.table.ICellEditor;
import com.m.madmin.ui.internal.DialogSettingsHelper;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class TextAreaCellEditor implements ICellEditor
{
	/**
	 * Serves as the listener for both the find field and the wrap checkbox.
	 */
	private class TextDialog extends Dialog implements Listener
	{
		/**
		 * Starts as the string passed in and takes the edited text only on OK, so Cancel returns
		 * the initial string.
		 */
		private Object fValue;
		private Composite fComposite;
		private Text fText;

		public TextDialog(Shell shell, Object value)
		{
			super(shell);
			setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
			fValue = value;
		}

		protected void configureShell(Shell newShell)
		{
			super.configureShell(newShell);
			newShell.setText(TableEditorMessages.getString("TextAreaCellEditor.title"));
			DialogSettingsHelper.loadBounds(newShell, this.getClass().getName());
		}

		protected Control createDialogArea(Composite parent)
		{
			fComposite = (Composite) super.createDialogArea(parent);
			createText(String.valueOf(fValue));
			return fComposite;
		}

		private void createText(String value)
		{
			int style = SWT.MULTI | (SWT.V_SCROLL | SWT.BORDER);
			// Wrap and horizontal scrolling exclude each other; SWT style bits are fixed when the
			// widget is created, so toggling wrap rebuilds the field.
			style |= fWrap ? SWT.WRAP : SWT.H_SCROLL;
			
			fText = new Text(fComposite, style);
			GridData data = new GridData(GridData.FILL_BOTH);
			data.widthHint = 200;
			data.heightHint = 150;
			fText.setLayoutData(data);
			fText.setText(value);
		}
		
		protected void createButtonsForButtonBar(Composite parent)
		{
			((GridLayout)parent.getLayout()).numColumns++;
			((GridLayout)parent.getLayout()).makeColumnsEqualWidth = false;
			((GridData)parent.getLayoutData()).horizontalAlignment = SWT.BEGINNING;
			
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(3, false));
			composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Label label = new Label(composite, SWT.NONE);
			label.setText(TableEditorMessages.getString("TextAreaCellEditor.find")); //$NON-NLS-1$
			Text text = new Text(composite, SWT.BORDER);
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			text.addListener(SWT.Modify, this);
			text.addListener(SWT.DefaultSelection, this);
			Button button = new Button(composite, SWT.CHECK);
			button.setText(TableEditorMessages.getString("TextAreaCellEditor.wrap")); //$NON-NLS-1$
			button.setSelection(fWrap);
			button.addListener(SWT.Selection, this);

			super.createButtonsForButtonBar(parent);
			// Clearing the default button keeps Enter in the find field from pressing OK.
			getShell().setDefaultButton(null);
			getShell().setDefaultButton(null);
		}

		protected void okPressed()
		{
			fValue = fText.getText();
			DialogSettingsHelper.saveBounds(getShell(), this.getClass().getName());
			super.okPressed();
		}

		public Object getValue()
		{
			return fValue;
		}

		public void handleEvent(Event evt)
		{
			// Text events come from the find field; the only other source is the wrap checkbox.
			if (evt.widget instanceof Text)
			{
				// Enter in the find field searches for the next match
				select(((Text)evt.widget).getText(),
					fText.getCaretPosition() +
						(evt.type == SWT.DefaultSelection ? 1 : 0));
			}
			else
			{
				fWrap = !fWrap;
				String text = fText.getText();
				fText.dispose();
				// The text is carried over to the new widget; its selection and caret are not.
				createText(text);
				fComposite.layout();
			}
		}

		private void select(String find, int index)
		{
			String text = fText.getText().toLowerCase();
			// Both sides are lowercased, e.g. finding "ABC" in "x abc" from 0 selects 2 to 5; no
			// match moves the caret to the start.
			index = text.indexOf(find.toLowerCase(), index);
			if (index != -1)
			{
				fText.setSelection(index, index + find.length());
			}
			else
			{
				fText.setSelection(0);
			}
		}
	}

	private Object fValue;
	private boolean fWrap;

	public String format(Object object, int sqlType)
	{
		// Line breaks and tabs become spaces and anything past ten characters is cut, e.g.
		// "line1\nline2 more" shows as "line1 line..."; null shows as "null".
		String string = String.valueOf(object).replace('\n',' ').replace('\r',' ').replace('\t',' ');
		return string.length() <= 10 ? string : string.substring(0, 10) + "..."; //$NON-NLS-1$
	}

	public Object getContent()
	{
		return fValue;
	}

	public void setContent(Object value, int sqlType)
	{
		fValue = value;
	}

    public void openDialog(Control parent)
    {
    	// null opens as an empty string; fValue then takes the dialog's value, so even Cancel
    	// turns null into "".
    	TextDialog dialog = new TextDialog(parent.getShell(), fValue != null ? String.valueOf(fValue) : ""); //$NON-NLS-1$
    	dialog.open();
    	fValue = dialog.getValue();
    }

	public String configure(Control parent, String config)
	{
		return null;
	}
}
