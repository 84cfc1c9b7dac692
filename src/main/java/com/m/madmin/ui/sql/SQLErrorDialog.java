package com.m.madmin.ui.sql;

import com.m.madmin.core.ExecutionContext;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.sqleditor.SQLSourceViewerConfiguration;
import com.m.madmin.ui.sqleditor.TextTools;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * A convenient dialog to show error details of a DataException
 * 
 */
public class SQLErrorDialog extends Dialog {
	
	private String fSqlString;
	private DataException fException;
	private SourceViewer fViewer;
	private ExecutionContext fContext;
	/**
	 * Id of the custom Ignore All button, one above IDialogConstants.CLIENT_ID so it does not
	 * clash with the predefined JFace button ids.
	 */
	public static final int IGNORE_ALL_ID= 1025;
	
	/**
	 * Opens a dialog showing the DataException. Returns either the SQL statement, which has been 
	 * corrected by the user, or <code>null</code> to indicate cancelation. The context is updated
	 * with the user selection.
	 * 
	 * @param shell the shell to open the dialog from
	 * @param exception the exception to show
	 * @param context the corrensponding context
	 * @return the user supplied sql statement or <code>null</code>
	 */
	public static String openErrorDialog(final Shell shell, final DataException exception, final ExecutionContext context) {
		// Once ignore-all has been chosen for this context, later errors skip the dialog and
		// return null, just as cancel or ignore would.
		if (context != null && context.isIgnoreAll())
			return null;
		// A one-element array lets the runnable hand its result back, because the anonymous class
		// can only capture final locals.
		final String[] ret= { null };
		// syncExec runs the dialog on the display thread and blocks the caller until it closes, so
		// this may be called from a non-UI thread.
		shell.getDisplay().syncExec(new Runnable() {
		public void run() {
				SQLErrorDialog dialog= new SQLErrorDialog(shell, exception, context);
				// Only Retry produces a non-null result. The other buttons only record the choice
				// on the context, and without a context they have no effect.
				switch (dialog.open()) {
				case IDialogConstants.CANCEL_ID:
					if (context != null)
						context.setCanceled(true);
					break;
				case IDialogConstants.RETRY_ID:
					ret[0]= dialog.getSqlText();
					break;
				case IDialogConstants.IGNORE_ID:
					if (context != null)
						context.setIgnore(true);
					break;
				case IGNORE_ALL_ID:
					if (context != null)
						context.setIgnoreAll(true);
					break;
				}	
			}
		});
		return ret[0];
	}
	
	/**
	 * Creates a new dialog based on the given values.
	 * @param parent the parent shell
	 * @param e the exception
	 */
	public SQLErrorDialog(Shell parent, DataException e) {
		this(parent, e, null);
	}
	
	/**
	 * Creates a new dialog based on the given values.
	 * 
	 * @param parent the parent shell
	 * @param e the exception to be displayed
	 * @param context the corrensponding execution context
	 */	
	public SQLErrorDialog(Shell parent, DataException e, ExecutionContext context) {
		super(parent);
		// Application modal, so the caller's UI stays blocked until the user decides how to handle
		// the error.
		setShellStyle(SWT.RESIZE | SWT.TITLE | SWT.CLOSE | SWT.MAX | SWT.APPLICATION_MODAL);
		fException= e;
		fContext= context;
		// The exception must not be null. Its statement is the starting text of the editor and is
		// replaced only when Retry is pressed.
		fSqlString= e.getSQLStatement();
	}
	
	/*
	 * @see Dialog#configureShell(Shell)
	 */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(SQLMessages.getString("SQLErrorDialog.SQLErrorOccurred.title")); //$NON-NLS-1$
    }

	protected Control createDialogArea(Composite parent) {
		Composite composite= (Composite) super.createDialogArea(parent);
		
		Label topLabel= new Label(composite, SWT.WRAP);
		topLabel.setText(SQLMessages.getString("SQLErrorOccurred.msg")); //$NON-NLS-1$
		GridData data= new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint= convertWidthInCharsToPixels(60);
		topLabel.setLayoutData(data);
		
		fViewer= new SourceViewer(composite, null, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		data= new GridData(GridData.FILL_BOTH);
		data.heightHint= convertHeightInCharsToPixels(10);
		// A one-character width hint keeps long SQL lines from widening the dialog; FILL_BOTH
		// still stretches the viewer to the available width.
		data.widthHint= convertWidthInCharsToPixels(1);
		fViewer.getControl().setLayoutData(data);
		fViewer.getControl().setFont(JFaceResources.getFontRegistry().get(JFaceResources.TEXT_FONT));
		
		TextTools textTools= UIPlugin.getDefault().getTextTools();
		fViewer.configure(new SQLSourceViewerConfiguration(textTools));
		Document document= new Document(fSqlString);
		IDocumentPartitioner partitioner= textTools.createDocumentPartitioner();
		// The partitioner is registered and connected before the document is handed to the viewer;
		// SQLParameterDialog uses the same partitioning name.
		document.setDocumentPartitioner("__sql_partitioning", partitioner); //$NON-NLS-1$
		partitioner.connect(document);
		fViewer.setDocument(document);
		
		Group group= new Group(composite, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// read-only text showing the exception details
		StyledText label= new StyledText(group, SWT.WRAP);
		label.setEditable(false);
		// Parent background makes the read-only text look like a label while still allowing the
		// details to be selected and copied.
		label.setBackground(parent.getBackground());
		label.setText(fException.toString());
		data= new GridData(GridData.FILL_BOTH);
		data.heightHint= convertHeightInCharsToPixels(10);
		data.widthHint= convertWidthInCharsToPixels(15);
		label.setLayoutData(data);
		return composite;
	}
	
    /*
     * @see Dialog#createButtonsForButtonBar(Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.RETRY_ID, IDialogConstants.RETRY_LABEL, false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		createButton(parent, IDialogConstants.IGNORE_ID, IDialogConstants.IGNORE_LABEL, false);
		Button button= createButton(parent, IGNORE_ALL_ID, SQLMessages.getString("SQLErrorDialog.IgnoreAll"), false); //$NON-NLS-1$
		// Ignore All is disabled only when a context exists and forbids it; without a context it
		// stays enabled.
		if (fContext != null && !fContext.isIgnoreAllEnabled())
			button.setEnabled(false);
	}
    
    /*
     * @see Dialog#buttonPressed(int)
     */
    protected void buttonPressed(int buttonId) {
        // Only Retry copies the edited text back; every other button leaves getSqlText() at the
        // original statement.
        if (buttonId == IDialogConstants.RETRY_ID)
        	fSqlString= fViewer.getDocument().get();
        // Any button id, including IGNORE_ALL_ID, becomes the value returned by open().
        setReturnCode(buttonId);
		close();        
    }
    
    /**
     * Returns the sql text supplied by the user.
     */
    public String getSqlText() {
    	return fSqlString;
    }
 }
