/*
 * Collects the options for writing a result set as INSERT statements: whether binary values become
 * hex strings, the schema and table names, and the output file path. createDialogArea builds three
 * widget groups, prefilled from the constructor arguments and a timestamped file name.
 * createButtonsForButtonBar supplies Extract and Close in place of the standard buttons. Only the
 * Extract handler copies widget values into the fields before closing, so the getters reflect user
 * input only after Extract. After Close they still return the constructor names, a null path and
 * false for the hex option.
 */
package com.m.madmin.ui.dialogs;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for the options of extracting a result set as INSERT statements
 */
public class ExtractResultAsInsertDialog extends Dialog {

    /**
     * Suffix placed after the yyyyMMdd_HHmmss timestamp, both in the prefilled path and in the
     * file dialog's suggested name.
     */
    public String DEFAULT_FILE_PATH = "_insert.sql";

    private Composite comDlgArea;

    /**
     * Start as the constructor values and are overwritten from the text fields when Extract is
     * pressed.
     */
    private String schemaName;
    private String tableName;
    /**
     * Stays null until Extract is pressed.
     */
    private String filePath;
    /**
     * Remains false until Extract copies the checkbox state, even though the checkbox starts
     * checked.
     */
    private boolean interpretBinaryAsHexString;

    /**
     * Widgets are created in createOptionArea and read only by the Extract handler, before
     * okPressed disposes them.
     */
    private Button interpretBinaryAsHexStringBtn;

    private Button filePathSelBtn;

    private Label schemaNameLabel;
    private Label tableNameLabel;

    private Text schemaNameTxt;
    private Text tableNameTxt;
    private Text filePathTxt;

    public ExtractResultAsInsertDialog(Shell parentShell, String schemaName, String tableName) {
        super(parentShell);
        this.schemaName = schemaName;
        this.tableName = tableName;
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(SharedMessages.getString("ExtractResultAsInsertDialog.ExtractDialogTitle")); //$NON-NLS-1$
    }

    /**
     * The one-column GridLayout is set on the parent passed in, and the option groups are added to
     * the composite returned by the superclass.
     */
    protected Control createDialogArea(Composite parent) {
        comDlgArea = (Composite)super.createDialogArea(parent);
        GridLayout gridLayout = new GridLayout(1, true);
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        parent.setLayout(gridLayout);

        createOptionArea(comDlgArea);

        return comDlgArea;
    }

    public void createOptionArea(Composite parent) {
        // First group: the hex checkbox, checked by default.
        Group grpBinaryOption = new Group(parent, SWT.NONE);
        grpBinaryOption.setText(SharedMessages.getString("ExtractResultAsInsertDialog.BinaryOptionLabel")); //$NON-NLS-1$
        GridData grdTemp = new GridData();
        grdTemp.grabExcessHorizontalSpace = true;
        grdTemp.horizontalAlignment = GridData.FILL;
        grpBinaryOption.setLayoutData(grdTemp);

        interpretBinaryAsHexStringBtn = new Button(grpBinaryOption, SWT.CHECK);
        interpretBinaryAsHexStringBtn.setText(SharedMessages.getString("ExtractResultAsInsertDialog.HEXOptionLabel")); //$NON-NLS-1$
        interpretBinaryAsHexStringBtn.setSelection(true);
        grdTemp = new GridData();
        grdTemp.horizontalSpan = 1;
        grdTemp.grabExcessHorizontalSpace = false;
        grdTemp.horizontalAlignment = SWT.LEFT;

        GridLayout lytBinaryOption = new GridLayout();
        lytBinaryOption.numColumns = 1;
        grpBinaryOption.setLayout(lytBinaryOption);

        // Second group: a two-column grid pairing each label with a text field filled from the
        // constructor values. Text.setText rejects null, so schemaName and tableName must not be
        // null here.
        Group grpOutputOption = new Group(parent, SWT.NONE);
        grpOutputOption.setText(SharedMessages.getString("ExtractResultAsInsertDialog.SchemaAndTableNameLabel")); //$NON-NLS-1$
        grdTemp = new GridData();
        grdTemp.grabExcessHorizontalSpace = true;
        grdTemp.horizontalAlignment = GridData.FILL;
        grpOutputOption.setLayoutData(grdTemp);
        GridLayout lytOutputOption = new GridLayout();
        lytOutputOption.numColumns = 2;
        grpOutputOption.setLayout(lytOutputOption);

        schemaNameLabel = new Label(grpOutputOption, SWT.SHADOW_OUT);
        schemaNameLabel.setText(SharedMessages.getString("ExtractResultAsInsertDialog.LabelSchemaName"));
        grdTemp = new GridData();
        grdTemp.horizontalSpan = 1;
        grdTemp.grabExcessHorizontalSpace = false;
        grdTemp.horizontalAlignment = SWT.FILL;
        schemaNameLabel.setLayoutData(grdTemp);

        schemaNameTxt = new Text(grpOutputOption, SWT.LEFT | SWT.BORDER);
        schemaNameTxt.setText(schemaName);
        schemaNameTxt.setFont(JFaceResources.getDialogFont());
        grdTemp = new GridData();
        grdTemp.horizontalSpan = 1;
        grdTemp.grabExcessHorizontalSpace = true;
        grdTemp.horizontalAlignment = GridData.FILL;

        schemaNameTxt.setLayoutData(grdTemp);

        tableNameLabel = new Label(grpOutputOption, SWT.SHADOW_OUT);
        tableNameLabel.setText(SharedMessages.getString("ExtractResultAsInsertDialog.LabelTableName"));
        grdTemp = new GridData();
        grdTemp.horizontalSpan = 1;
        grdTemp.grabExcessHorizontalSpace = false;
        grdTemp.horizontalAlignment = GridData.FILL;
        tableNameLabel.setLayoutData(grdTemp);

        tableNameTxt = new Text(grpOutputOption, SWT.LEFT | SWT.BORDER);
        tableNameTxt.setText(tableName);
        tableNameTxt.setFont(JFaceResources.getDialogFont());
        grdTemp = new GridData();
        grdTemp.horizontalSpan = 1;
        grdTemp.grabExcessHorizontalSpace = true;
        grdTemp.horizontalAlignment = GridData.FILL;

        tableNameTxt.setLayoutData(grdTemp);

        // Third group: the path field takes the spare width and the "..." button sits beside it in
        // the second column.
        Group grpFileOutputOption = new Group(parent, SWT.NONE);
        grpFileOutputOption.setText(SharedMessages.getString("ExtractResultAsInsertDialog.OutputLabel")); //$NON-NLS-1$
        grdTemp = new GridData();
        grdTemp.grabExcessHorizontalSpace = true;
        grdTemp.horizontalAlignment = GridData.FILL;
        grpFileOutputOption.setLayoutData(grdTemp);
        GridLayout lytFileOutputOption = new GridLayout();
        lytFileOutputOption.numColumns = 2;
        grpFileOutputOption.setLayout(lytFileOutputOption);

        filePathTxt = new Text(grpFileOutputOption, SWT.LEFT | SWT.BORDER);
        // HH is the 24-hour clock, so 14:05:09 becomes
        // "140509" and the default name reads "<yyyyMMdd>_140509_insert.sql".
        filePathTxt.setText(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + DEFAULT_FILE_PATH);
        filePathTxt.setFont(JFaceResources.getDialogFont());
        grdTemp = new GridData();
        grdTemp.horizontalSpan = 1;
        grdTemp.grabExcessHorizontalSpace = true;
        grdTemp.horizontalAlignment = GridData.FILL;

        filePathTxt.setLayoutData(grdTemp);

        filePathSelBtn = new Button(grpFileOutputOption, SWT.PUSH);
        filePathSelBtn.setText("...");
        grdTemp = new GridData();
        grdTemp.horizontalSpan = 1;
        grdTemp.grabExcessHorizontalSpace = false;
        grdTemp.horizontalAlignment = GridData.FILL;

        filePathSelBtn.setLayoutData(grdTemp);

        filePathSelBtn.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            // The save dialog starts at the root directory with a freshly timestamped name.
            // Cancelling or choosing a blank name leaves the path field unchanged and only prints
            // a message.
            public void widgetSelected(SelectionEvent e) {
                FileDialog dlg = new FileDialog(getShell(), SWT.SAVE);
                dlg.setFilterNames(new String[] {"SQL Files",
                        "All Files(*.*)"});
                dlg.setFilterExtensions(new String[] {"*.sql",
                        "*.*"});
                dlg.setFilterPath("/");
                dlg.setFileName(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + DEFAULT_FILE_PATH);
                String strFilePath = dlg.open();
                if ((strFilePath == null) || (strFilePath.trim().length() == 0)) {
                    System.out.println("SQL save path is invalid.");
                } else {
                    filePathTxt.setText(strFilePath);
                }

            }
        });
    }

    /**
     * Each hand-made button needs one more column in the button bar's GridLayout, or it would wrap
     * to a new row. The superclass method is not called, so the standard OK and Cancel buttons are
     * never created.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        ((GridLayout)parent.getLayout()).numColumns++;
        Button btnOk = new Button(parent, SWT.PUSH);
        btnOk.setText(SharedMessages.getString("ExtractResultAsInsertDialog.ExtractLabel")); //$NON-NLS-1$
        btnOk.setFont(JFaceResources.getDialogFont());
        setButtonLayoutData(btnOk);
        btnOk.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            // Values are copied before okPressed because okPressed closes the dialog and disposes
            // the widgets, after which they can no longer be read. The path is taken as typed,
            // with no check that it is non-empty.
            public void widgetSelected(SelectionEvent e) {
                setFilePath(filePathTxt.getText());
                setSchemaName(schemaNameTxt.getText());
                setTableName(tableNameTxt.getText());
                setInterpretBinaryAsHexString(interpretBinaryAsHexStringBtn.getSelection());
                okPressed();
            }
        });

        ((GridLayout)parent.getLayout()).numColumns++;
        Button btnClose = new Button(parent, SWT.PUSH);
        btnClose.setText(SharedMessages.getString("ExtractResultAsInsertDialog.CloseLabel")); //$NON-NLS-1$
        btnClose.setFont(JFaceResources.getDialogFont());
        setButtonLayoutData(btnClose);
        btnClose.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // Closes without changing any field, so the getters keep their earlier values.
                cancelPressed();
            }
        });
    }

    /**
     * Null until Extract has been pressed.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * The setters are private, so only the Extract handler changes these values.
     */
    private void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isInterpretBinaryAsHexString() {
        return interpretBinaryAsHexString;
    }

    private void setInterpretBinaryAsHexString(boolean interpretBinaryAsHexString) {
        this.interpretBinaryAsHexString = interpretBinaryAsHexString;
    }

    public String getSchemaName() {
        return schemaName;
    }

    private void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    public String getTableName() {
        return tableName;
    }

    private void setTableName(String tableName) {
        this.tableName = tableName;
    }



}
