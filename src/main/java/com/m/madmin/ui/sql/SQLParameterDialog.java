/*
 * Builds a resizable dialog with an optional message, a scrollable grid holding one row per
 * substitution (name, SQL type, editable combo, arrow button) and a read-only highlighted preview
 * of the SQL. Typing in a combo writes the text straight into that row's substitution, so the
 * caller's substitution objects carry the entered values after the dialog closes. On OK, the shell
 * bounds are saved, and so is each non-null value, into a dialog-settings section under the
 * substitution's name. Later dialogs offer these saved values as combo items, most recent first.
 * TestAction shows a sample call.
 */
package com.m.madmin.ui.sql;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.parser.ISubstitution;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.DialogSettingsHelper;
import com.m.madmin.ui.sqleditor.SQLSourceViewerConfiguration;
import com.m.madmin.ui.sqleditor.TextTools;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * A common SQLParameterDialog. It displays a common SQLQuery which allows the user 
 * to set the parameters for a execution. Parameter values are remembered per
 * substitution name using Eclipse dialog settings.
 * 
 */
public class SQLParameterDialog extends Dialog  {

	/**
	 * Example action
	 */
	public static class TestAction implements IWorkbenchWindowActionDelegate {

		/*
		 * @see IWorkbenchWindowActionDelegate#dispose()
		 */
		public void dispose() {
		}

		/*
		 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
		 */
		public void init(IWorkbenchWindow window) {
			// run passes this shell to the dialog, so init must come before run.
			shell= window.getShell();
		}

		private Shell shell;

		/*
		 * @see IActionDelegate#run(IAction)
		 */
		public void run(IAction action) {
			// Sample statement whose ${...} placeholders, some with a type after a comma, become
			// the parameter rows.
			String sql= "select * from hallo where name = ${name} and age = ${age,integer} join select a from b where problem_id = ${problemId, varchar} and date = ${date, timestamp} or gaga = ${tschaka,int} join select a from where c = ${xyz}";
			IDatabase database= UIPlugin.getSelectedDatabase();
			ISubstitution[] substitutions= CorePlugin.getDefault().extractSubstitutions(database, sql);
			SQLParameterDialog.openParameterDialog(shell, 
					"Execute parameterized SQL statement",
					"Please fill in the values and press OK to execute it. ", 
					sql, substitutions);
		}

		/*
		 * @see IActionDelegate#selectionChanged(IAction, ISelection)
		 */
		public void selectionChanged(IAction action, ISelection selection) {
		}
	}

	private String fTitle;
	private String fMessage;
	private String fSQLQuery;
	private ISubstitution[] fSubstitutions;
	private SourceViewer fPreviewer;

	/**
	 * Name of the dialog-settings section holding one recently-used array per substitution name,
	 * read by fillPreviousValues and written by saveParameterValues.
	 */
	private static final String DIALOG_SETTINGS_KEY= "SQLParameterDialog";
	
	/**
	 * Opens a dialog which provides a SQL statement preview together with entry fields for each
	 * parameter.
	 * 
	 * @param parent the parents shell
	 * @param title the dialog title
	 * @param message a optional message to display on top of the dialog
	 * @param sql the SQL statement to preview
	 * @param substitutions the parameters
	 */
	public static void openParameterDialog(Shell parent, String title, String message, String sql, ISubstitution[] substitutions) {
		// A JFace dialog blocks in open() by default, so when this returns the substitutions
		// already hold whatever the user typed.
		final SQLParameterDialog dialog= new SQLParameterDialog(parent, title, message, sql, substitutions);
		dialog.open();
	}
	
	/**
	 * Creates a new dialog
	 * @param parentShell the parents shell
	 * @param title the dialog title
	 * @param message a optional message to display on top of the dialog
	 * @param sql the SQL statement to preview
	 * @param substitutions the parameters
	 */
	public SQLParameterDialog(Shell parentShell, String title, String message, String sql, ISubstitution[] substitutions) {
		super(parentShell);
		fTitle= title;
		fMessage= message;
		fSQLQuery= sql;
		fSubstitutions= substitutions;
		
		// Adds MAX and RESIZE to the inherited style rather than replacing it, so the default
		// modality and border flags stay.
		int shellStyle= getShellStyle();
		shellStyle|= SWT.MAX; //SUPPRESS CHECKSTYLE
		shellStyle|= SWT.RESIZE;  //SUPPRESS CHECKSTYLE
		setShellStyle(shellStyle);
	}
	
	/*
	 * @see Window#configureShell(Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (fTitle != null)
			newShell.setText(fTitle);
		// Bounds are keyed by the runtime class name, the same key okPressed saves under, so each
		// subclass keeps its own size and position.
		DialogSettingsHelper.loadBounds(newShell, getClass().getName()); //$NON-NLS-1$
	}
	
	/*
	 * @see Dialog#okPressed()
	 */
	protected void okPressed() {
		// Saving happens before super.okPressed, because that call closes the dialog and the shell
		// is gone afterwards.
		DialogSettingsHelper.saveBounds(getShell(), getClass().getName());
		saveParameterValues();
		super.okPressed();
	}
	
	/*
	 * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		// Creation order sets the vertical order in the dialog area: message, parameter grid, then
		// preview.
		Composite control= (Composite)super.createDialogArea(parent);
		createMessageControl(control);
		createParameterArea(control);
		createSQLPreview(control);
		applyDialogFont(control);
		return control;
	}
	
    /*
     * @see Dialog#createButtonsForButtonBar(Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
    	// Passing true makes Execute the default button, so Enter runs the statement.
    	createButton(parent, IDialogConstants.OK_ID, 
    						 SQLMessages.getString("SQLParameterDialog.Execute"), true); //$NON-NLS-1$
    	createButton(parent, IDialogConstants.CANCEL_ID, 
    						 IDialogConstants.CANCEL_LABEL, false);
    }

	private Control createMessageControl(Composite parent) {
		// With no message no label is created; the caller ignores the return value.
		if (fMessage == null)
			return null;
		Label label= new Label(parent, SWT.WRAP);
		label.setText(fMessage);
		GridData gd= new GridData(GridData.FILL_HORIZONTAL);
		label.setLayoutData(gd);
		return label;
	}

	private Control createParameterArea(Composite parent) {
		// The height hint of seven lines caps the group, and rows beyond that scroll inside the
		// ScrolledComposite.
		Group group= new Group(parent, SWT.V_SCROLL);
		group.setLayout(new GridLayout());
		GridData data= new GridData(GridData.FILL_BOTH);
		data.heightHint= convertHeightInCharsToPixels(7);
		data.widthHint= convertWidthInCharsToPixels(80);
		group.setLayoutData(data);
		
		ScrolledComposite bound= new ScrolledComposite(group, SWT.V_SCROLL);
		bound.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Composite parameters= new Composite(bound, SWT.NONE);
		// Four columns: name, type, value combo and the arrow button.
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth= 0;
		layout.marginHeight= 0;
		parameters.setLayout(layout);
		parameters.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createParameterCaption(parameters);
		if (fSubstitutions != null)
			for (int i= 0; i < fSubstitutions.length; i++)
				createParameterControl(parameters, fSubstitutions[i]);
		
		// ScrolledComposite does not size its content itself, so the preferred size is computed
		// here, after all rows exist, to make every row reachable.
		parameters.setSize(parameters.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		bound.setContent(parameters);
		
		return group;
	}
	
	private void createParameterCaption(Composite composite) {
		Font font= JFaceResources.getBannerFont();
		
		Label label= new Label(composite, SWT.LEFT);
		label.setFont(font);
		label.setText(SQLMessages.getString("SQLParameterDialog.Name")); //$NON-NLS-1$

		label= new Label(composite, SWT.LEFT);
		label.setFont(font);
		label.setText(SQLMessages.getString("SQLParameterDialog.SQLType")); //$NON-NLS-1$

		label= new Label(composite, SWT.LEFT);
		label.setFont(font);
		label.setText(SQLMessages.getString("SQLParameterDialog.Value")); //$NON-NLS-1$

		label= new Label(composite, SWT.LEFT);
		// The empty fourth header fills the button column, so the separator below starts a fresh
		// row.
		label.setText(""); //$NON-NLS-1$

		label= new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData data= new GridData(GridData.FILL_HORIZONTAL);
		// Spanning all four columns keeps the first parameter row starting in column one.
		data.horizontalSpan= 4;
		label.setLayoutData(data);
	}

	private void createParameterControl(Composite parent, ISubstitution substitution) {
		// A null entry adds no cells at all, so the four-column grid stays aligned.
		if (substitution == null)
			return;
		Label label= new Label(parent, SWT.NONE);
		label.setText(substitution.getName());
		label.setFont(JFaceResources.getBannerFont());

		// The type label is created even when no type is given, keeping four cells per row.
		Label label2= new Label(parent, SWT.NONE);
		if (substitution.isTypeSpecified())
			label2.setText(CoreUtil.getTypeString(substitution.getSQLType()));
		
		final CCombo text= new CCombo(parent, SWT.BORDER);
		GridData data= new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint= convertWidthInCharsToPixels(45);
		text.setLayoutData(data);
		text.setEditable(true);
		// History items are set first, and a current value then overrides the text shown.
		fillPreviousValues(substitution.getName(), text);
		Object value= substitution.getValue();
		if (value != null)
			text.setText(value.toString());
		// The combo's data slot links it to its substitution for handleTextModified.
		text.setData(substitution);
		// The listener is attached after the initial text, so prefilling does not overwrite the
		// substitution's original value object with a string.
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				handleTextModified(text);
			}	
		});
        Button button= new Button(parent, SWT.ARROW | SWT.DOWN);
        button.setToolTipText(SQLMessages.getString("SQLParameterDialog.ClickToEditMultilineText")); //$NON-NLS-1$
        button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleZoomPressed(text);
			}
		});
	}
	
	private void fillPreviousValues(String name, CCombo text) {
		IDialogSettings settings= UIPlugin.getDefault().getDialogSettings();
		IDialogSettings section= settings.getSection(DIALOG_SETTINGS_KEY);
		// The section is created on first use, since getSection returns null when it does not
		// exist.
		if (section == null)
			section= settings.addNewSection(DIALOG_SETTINGS_KEY);
		String[] values= section.getArray(name);
		if (values != null) {
			text.setItems(values);
			// Ten rows when history exists, one row otherwise.
			text.setVisibleItemCount(10);
		} else {
			text.setVisibleItemCount(1);
		}
	}
	
	private void saveParameterValues() {
		if (fSubstitutions == null)
			return;
		IDialogSettings settings= UIPlugin.getDefault().getDialogSettings();
		IDialogSettings section= settings.getSection(DIALOG_SETTINGS_KEY);
		if (section == null)
			section= settings.addNewSection(DIALOG_SETTINGS_KEY);
		for (int i= 0; i < fSubstitutions.length; i++) {
			ISubstitution substitution= fSubstitutions[i];
			// Values come from combo text, so a field typed in and then cleared holds an empty
			// string rather than null and is still saved.
			if (substitution != null && substitution.getValue() != null) {
				String[] array= section.getArray(substitution.getName());
				section.put(substitution.getName(), putInArray(array, substitution.getValue()));
			}
		}
	}
	
	/*
	 * Moves the value to the front of the most recently used list, keeping at most 15 entries.
	 */
	private String[] putInArray(String[] array, Object value) {
		// A name with no history starts from an empty array.
		if (array == null)
			array= new String[0];
		
		for (int i= 0; i < array.length; i++) {
			// Found at i, the first i entries shift right by one, overwriting position i, and the
			// value goes to the front; ["a","b","c"] with "c" gives ["c","a","b"]. The stored
			// array is reordered in place.
			if (value.equals(array[i])) {
				System.arraycopy(array, 0, array, 1, i);
				array[0]= value.toString();
				return array;
			}
		}
		
		// Under 15 entries, a longer copy is made with room at index 0; ["a","b"] with "x" gives
		// ["x","a","b"].
		if (array.length < 15) {
			String[] tmp= new String[array.length + 1];
			System.arraycopy(array, 0, tmp, 1, array.length);
			array= tmp;
		} else if (array.length > 0) {
			// At 15 entries, everything shifts right by one, the last entry drops off and the
			// length stays 15.
			System.arraycopy(array, 0, array, 1, array.length - 1);
		}
		
		array[0]= value.toString();
		return array;
	}
	
	/*
	 * Called if the text has been modified in one of the CCombo controls.
	 */
	protected void handleTextModified(CCombo combo) {
		ISubstitution substitution= (ISubstitution)combo.getData();
		// The substitution's value becomes the combo's current text as a String, whatever type it
		// held before.
		substitution.setValue(combo.getText());
	}
	
	/*
	 * Called if the zoom button has been pressed.
	 */
	protected void handleZoomPressed(CCombo text) {
	}
	
	private Control createSQLPreview(Composite parent) {
		fPreviewer= new SourceViewer(parent, null, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.WRAP);
		GridData data= new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		data.horizontalSpan= 2;
		data.heightHint= convertHeightInCharsToPixels(4);
		data.widthHint= convertWidthInCharsToPixels(80);
		TextTools textTools= UIPlugin.getDefault().getTextTools();
		fPreviewer.getControl().setLayoutData(data);
		fPreviewer.getControl().setFont(JFaceResources.getFontRegistry().get(JFaceResources.TEXT_FONT));
		fPreviewer.configure(new SQLSourceViewerConfiguration(textTools));
		fPreviewer.setEditable(false);
		// A null query gives an empty preview.
		Document document= new Document(fSQLQuery != null ? fSQLQuery : "");
		IDocumentPartitioner partitioner= textTools.createDocumentPartitioner();
		// The partitioner is registered under the partitioning name and connected before the
		// viewer receives the document, so the document is already partitioned when it is shown.
		document.setDocumentPartitioner("__sql_partitioning", partitioner);
		partitioner.connect(document);
		fPreviewer.setDocument(document);
		return fPreviewer.getControl();
	}
}
