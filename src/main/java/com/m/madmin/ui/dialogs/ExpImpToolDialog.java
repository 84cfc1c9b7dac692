/*
 * Builds a three-tab SWT dialog that moves table data between one JDBC connection and delimited
 * text or Excel files, with an options tab shared by both directions. Push buttons carry numeric
 * ids and route through buttonPressed, which copies widget state into fields with
 * setOptionParameters and then starts an ImportThread or ExportThread on the connection opened in
 * the constructor. An import first reads column metadata and one sample row of the file, then lets
 * the user pair columns with fields in ColumnListEditorDialog, whose result in newColumns drives
 * the INSERT the import thread builds. Worker threads reach widgets only through Display.syncExec,
 * and the isImportComplete and isExportComplete flags make close refuse while either thread runs.
 */
package com.m.madmin.ui.dialogs;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * The widget fields are read only on the display thread; the volatile fields further down are
 * snapshots of the user's choices taken by setOptionParameters, and those snapshots are what the
 * worker threads read.
 */
public class ExpImpToolDialog extends Dialog {

    /**
     * createDialogArea loops from 0 to NUM_TAB - 1 and switches on the three tab indexes, so the
     * indexes must stay 0, 1 and 2 for every tab to be built.
     */
    private static final int NUM_TAB = 3;

	private static final int OPTION_TAB      = 0;

	private static final int IMPORT_TAB      = 1;

	private static final int EXPORT_TAB      = 2;

	/**
	 * Ids stored as widget data by createButton and dispatched by buttonPressed; they must be
	 * distinct, and ColumnListEditorDialog keeps its own separate id set because it has its own
	 * dispatcher.
	 */
	private static final int BUTTON_EXPORT_TABLE             = 0;

	private static final int BUTTON_EXPORT_FILE              = 1;

	private static final int BUTTON_EXPORT                   = 2;

	private static final int BUTTON_EXPORT_CANCEL            = 3;

	private static final int BUTTON_IMPORT_TABLE             = 4;

	private static final int BUTTON_IMPORT_FILE              = 5;

	private static final int BUTTON_IMPORT                   = 6;

	private static final int BUTTON_IMPORT_CANCEL            = 7;

	private static final int BUTTON_EXCEL                    = 8;

	private static final int BUTTON_IMPORT_LOG_FILE          = 9;

	/**
	 * Localized label put into the column list for a file field that is skipped; both import paths
	 * compare newColumns entries to it with equals, so it must never equal a real column label.
	 */
	private static final String IGNORE_STRING = SharedMessages.getString("ExpImpToolDialog.IgnoreText");

	private static final String OPTION_TAB_NAME =
		SharedMessages.getString("ExpImpToolDialog.OptionLabel");

	private static final String IMPORT_TAB_NAME =
		SharedMessages.getString("ExpImpToolDialog.ImportLabel");

	private static final String EXPORT_TAB_NAME =
		SharedMessages.getString("ExpImpToolDialog.ExportLabel");

	/**
	 * Display names for the delimiter combo; the combo's selection index picks the matching entry
	 * in REAL_FIELD_DELIMITER and REGEXP_FIELD_DELIMITER, so all three arrays must keep the same
	 * order and length.
	 */
	private static final String[] FIELD_DELIMITER =
	{
	 SharedMessages.getString("ExpImpToolDialog.Delimiter.Comma"),
	 SharedMessages.getString("ExpImpToolDialog.Delimiter.Space"),
	 SharedMessages.getString("ExpImpToolDialog.Delimiter.Tab"),
	 SharedMessages.getString("ExpImpToolDialog.Delimiter.Pipe"),
	 SharedMessages.getString("ExpImpToolDialog.Delimiter.None") };

	/**
	 * Literal delimiters, written between values on export and re-inserted between split pieces
	 * when a qualified field is rejoined on import.
	 */
	private static final String[] REAL_FIELD_DELIMITER =
        { ",", " ", "\t", "|", "" };

    /**
     * The same delimiters as String.split patterns; the pipe is escaped because a bare | is regex
     * alternation and would split between every character.
     */
    private static final String[] REGEXP_FIELD_DELIMITER =
        { ",", " ", "\t", "\\|", "" };

    /**
     * A custom delimiter is escaped only when it equals one of these entries exactly, e.g. "."
     * becomes "\\." and splits on a literal dot, while a longer custom delimiter is used as a
     * pattern unchanged.
     */
    private static final String[] METACHARACTER =
        { "<", "(", "[", "{", "\\", "^", "-", "=", "$", "!", "|", "]", "}", ")",
          "?", "*", "+", ".", ">" };

	/**
	 * Index 2 maps to the empty string in REAL_FIELD_QUALIFIER, and both import paths compare
	 * against that entry to skip all qualifier handling.
	 */
	private static final String[] FIELD_QUALIFIER =
	{ "'", "\"", SharedMessages.getString("ExpImpToolDialog.Qualifier.None") };

	private static final String[] REAL_FIELD_QUALIFIER =
		{ "'", "\"", "" };

	/**
	 * Shown names paired by index with the control characters in REAL_RECORD_DELIMITER; only
	 * export writes the chosen record delimiter, since import reads lines with
	 * BufferedReader.readLine.
	 */
	private static final String[] RECORD_DELIMITER =
	{ "{crlf}", "{cr}", "{lf}" };

	private static final String[] REAL_RECORD_DELIMITER =
		{ "\r\n", "\r", "\n" };

	/**
	 * Database format masks offered to the user and embedded in TO_DATE and TO_TIMESTAMP calls;
	 * JAVA_DATE_FORMAT holds the SimpleDateFormat pattern at the same index, so the two arrays
	 * must stay aligned entry for entry.
	 */
	private static final String[] DATE_FORMAT =
		{
		 "MM/DD/YY",
		 "MM/DD/YYYY",
		 "MM/DD/YYYY HH:MI AM",
		 "MM/DD/YYYY HH:MI:SS AM",
		 "MM/DD/YYYY HH24:MI",
		 "MM/DD/YYYY HH24:MI:SS",
		 "MON-DD-YY",
		 "MON-DD-YYYY",
		 "MON-DD-YYYY HH:MI AM",
		 "MON-DD-YYYY HH:MI:SS AM",
		 "MON-DD-YYYY HH24:MI",
		 "MON-DD-YYYY HH24:MI:SS",
		 "YYYY-MM-DD HH24:MI:SS",
		 "YYYY/MM/DD HH24:MI:SS",
		 "DD/MM/YY",
		 "DD/MM/YYYY",
		 "DD/MM/YYYY HH:MI AM",
		 "DD/MM/YYYY HH:MI:SS AM",
		 "DD/MM/YYYY HH24:MI",
		 "DD/MM/YYYY HH24:MI:SS",
		 "DD-MON-YY",
		 "DD-MON-YYYY",
		 "DD-MON-YYYY HH:MI AM",
		 "DD-MON-YYYY HH:MI:SS AM",
		 "DD-MON-YYYY HH24:MI",
		 "DD-MON-YYYY HH24:MI:SS"
		};

	/**
	 * Patterns matching DATE_FORMAT by index, e.g. index 12 maps YYYY-MM-DD HH24:MI:SS to
	 * yyyy-MM-dd HH:mm:ss; Java formats cell dates and sysdate into text with these, and the
	 * database mask then parses that text back.
	 */
	private static final String[] JAVA_DATE_FORMAT =
		{
		 "MM/dd/yy",
		 "MM/dd/yyyy",
		 "MM/dd/yyyy hh:mm a",
		 "MM/dd/yyyy hh:mm:ss a",
		 "MM/dd/yyyy HH:mm",
		 "MM/dd/yyyy HH:mm:ss",
		 "MMM-dd-yy",
		 "MMM-dd-yyyy",
		 "MMM-dd-yyyy hh:mm a",
		 "MMM-dd-yyyy hh:mm:ss a",
		 "MMM-dd-yyyy HH:mm",
		 "MMM-dd-yyyy HH:mm:ss",
		 "yyyy-MM-dd HH:mm:ss",
		 "yyyy/MM/dd HH:mm:ss",
		 "dd/MM/yy",
		 "dd/MM/yyyy",
		 "dd/MM/yyyy hh:mm a",
		 "dd/MM/yyyy hh:mm:ss a",
		 "dd/MM/yyyy HH:mm",
		 "dd/MM/yyyy HH:mm:ss",
		 "dd-MMM-yy",
		 "dd-MMM-yyyy",
		 "dd-MMM-yyyy hh:mm a",
		 "dd-MMM-yyyy hh:mm:ss a",
		 "dd-MMM-yyyy HH:mm",
		 "dd-MMM-yyyy HH:mm:ss"
		};

	//LOB data type
	private static final String BLOB_DATA = "@DataType:Blob";

	/**
	 * Placeholder text written on text export in place of LOB and long values; the column contents
	 * of these types are never read.
	 */
	private static final String CLOB_DATA = "@DataType:Clob";

	private static final String BINARY_DATA = "@DataType:Binary";

	private static final String NCLOB_DATA = "@DataType:NClob";

	private static final String LONG_DATA = "@DataType:Long";

	private static final String LONG_RAW_DATA = "@DataType:Long Raw";

	//Option tab
	private Combo cmbFieldDelimiter;

	private Combo cmbFieldQualifier;

	private Combo cmbRecordDelimiter;

	private Combo cmbDateFormat;

	//Import tab
	private Text txtImportTable;

	private Text txtImportFile;

	private Text txtImportMessage;

	//Import log file path.
	private Text txtImportLogPath;

	/**
	 * Custom delimiter text; while it holds anything the delimiter combo is disabled, and
	 * setOptionParameters uses that disabled state to decide that the typed text wins over the
	 * combo.
	 */
	private Text txtFieldDelimiter;

	//Export tab
	private Text txtExportTable;

	private Text txtSQLQuery;

	private Text txtExportFile;

	private Text txtExportMessage;

	/**
	 * Rows per executeBatch call when batch mode is on; limited to 50..1000 in createImportGroup.
	 */
	private Spinner spnBatchSize;

	/**
	 * Rows per intermediate commit in row-by-row import; 0 means no commits inside the loop, only
	 * the one at the end.
	 */
	private Spinner spnCommitSize;

	private Button btnExcel;

	private Button btnImport;

	private Button btnCancelImport;

	private Button checkDeleteBeforeImport;

	private Button checkTruncateBeforeImport;

	private Button checkIgnoreFirstLine;

	private Button checkBatchExecute;

	private Button checkRemoveTrailingSpaces;

	private Button checkNLtoCRNL;

	private Button checkImportLog;

	private Button btnImportLogBrowser;

	private Button btnHeader;

	private Button btnExport;

	private Button btnExportCancel;

	private ProgressBar prgExport;

	private ProgressBar prgImport;

	private Composite optionComp;

    private Composite importComp;

    private Composite exportComp;

    private CTabFolder ctabFolder;

    private Color color;

    private String title;

    private String tableName;

    private String[] columns;

    /**
     * Column labels as arranged in ColumnListEditorDialog when OK was pressed; entry i is paired
     * with file field i, and a label may carry a date mask in parentheses or a *timestamp suffix.
     */
    private String[] newColumns;

    /**
     * Fields of the first data row of the import file, shown as samples beside the column labels.
     */
    private String[] data;

    /**
     * JDBC type codes of the target table's columns in table order, filled by getColumnInfo;
     * getDataInfo indexes it by sheet cell position.
     */
    int[] columnType;

    //option parameters
    private boolean delete;

    private boolean truncate;

	private boolean ignore;

	private boolean excel;

	private boolean batchExecute;

	private boolean importLog = false;

    private boolean removeTrailingSpace;

    private boolean convertNLtoCRNL;

    /**
     * Number of labels in newColumns at OK, used by the import thread as its label loop bound.
     */
    private int columnListCount;

    private int dataListCount;

    private int batchSize;

    private int commitSize;

    /**
     * Owner and table name pairs for the table picker, or null when the listing query failed;
     * TableListDialog shows an empty tree in that case.
     */
    private ArrayList<String[]> tableList;

    protected ExportThread exportThread;

    protected ImportThread importThread;

    //parameters
    protected volatile String query;

    /**
     * Failure text written on a worker thread and read inside a syncExec runnable on the display
     * thread; volatile so the display thread sees the latest write.
     */
    protected volatile String errorMessage;

    /**
     * These settings are written by setOptionParameters on the display thread and read by the
     * worker threads, hence volatile.
     */
    protected volatile String fieldDelimiter;

    protected volatile String regExpFieldDelimiter;

    protected volatile String fieldQualifier;

    protected volatile String recordDelimiter;

    protected volatile String dateFormat;

    protected volatile String javaDateFormat;

    protected volatile String exportFileName;

    protected volatile String importFileName;

    protected volatile boolean header;

    /**
     * Cancel flags set by buttonPressed on the display thread and polled by the worker loops and
     * catch blocks; volatile so each poll sees the newest value.
     */
    protected volatile boolean exportCancel;

    protected volatile boolean importCancel;

    protected volatile String importLogFileName;


    //To execute jdbc.
    protected Connection con;

	/**
	 * Both start true; buttonPressed clears one before starting its thread, the thread's cleanup
	 * sets it back, and close refuses while either is false.
	 */
	protected boolean isExportComplete = true;

	protected boolean isImportComplete = true;

	private Composite composite;

    /**
     * Opens the connection at construction; on failure the error is shown and con stays null, and
     * getTableList then catches the resulting exception and leaves tableList null.
     */
    public ExpImpToolDialog(Shell parent, IDatabase database, String title) {
        super(parent);

        this.title = title;

        try {
            con = CorePlugin.getDataspace().getJdbcManager()
				.getConnection(database);
        }
        catch (Exception e) {
            Util.openSystemError(getShell(),
	        	SharedMessages.getString("ExpImpToolDialog.ErrorTitle"),
	        	SharedMessages.getString("ExpImpToolDialog.ErrorMessage"));
            e.printStackTrace();
        }
    }

    /**
     * Appends the caller's title to the fixed title only when it contains non-blank text.
     */
    @Override
	protected void configureShell(Shell newShell) {
        super.configureShell(newShell);

        if (title != null && !title.trim().equals(""))
            newShell.setText(SharedMessages.getString("ExpImpToolDialog.ExpImpTitle")
                    + title);
        else
            newShell.setText(SharedMessages.getString("ExpImpToolDialog.ExpImpTitle"));
    }

    /**
     * Builds one tab per index in order and then loads the table list; the size hints request a
     * 560 by 640 area, and getTableList needs only the connection, not the widgets.
     */
    @Override
	protected Control createDialogArea(Composite parent) {
        composite = (Composite) super.createDialogArea(parent);

        GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 560;
		gridData.heightHint = 640;

		composite.setLayoutData(gridData);
		composite.setLayout(new FillLayout());

		color = composite.getBackground();

		ctabFolder = new CTabFolder(composite, SWT.TOP);
        ctabFolder.setSelectionBackground(color);

        for (int i = 0; i < NUM_TAB; i++) {
            CTabItem tabItem = new CTabItem(ctabFolder, SWT.NONE);

            switch (i) {
	            case OPTION_TAB:
	                tabItem.setText(OPTION_TAB_NAME);
	                this.createOptionComp(ctabFolder);
	                tabItem.setControl(optionComp);
	                break;
	            case IMPORT_TAB:
	                tabItem.setText(IMPORT_TAB_NAME);
	                this.createImportComp(ctabFolder);
	                tabItem.setControl(importComp);
	                break;
	            case EXPORT_TAB:
	                tabItem.setText(EXPORT_TAB_NAME);
	                this.createExportComp(ctabFolder);
	                tabItem.setControl(exportComp);
	                break;
            }
        }

        getTableList();

        return composite;
    }

	/**
	 * Refuses to close while an import or export thread is still running, because those threads
	 * post updates to this dialog's widgets through syncExec until they finish.
	 */
	@Override
	public boolean close() {
		if (isExportComplete && isImportComplete) {
			return super.close();
		}
		else {
			Util.openUserError(getShell(),
				SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
				SharedMessages
					.getString("ExpImpToolDialog.CannotCloseMessage"));
			return false;
		}
	}

    /**
     * Lays the shared options out in a four-column grid, using blank labels to fill unused cells
     * so each option row starts at column one. Defaults are comma delimiter, single-quote
     * qualifier, CRLF records, date mask index 12 and commit size 0.
     */
    protected void createOptionComp(Composite ctabFolder) {
        optionComp = new Composite(ctabFolder, SWT.NONE);
        optionComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        optionComp.setLayout(new GridLayout());

        Group group = new Group(optionComp, SWT.NONE);
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout layout = new GridLayout();
        layout.numColumns = 4;
        group.setLayout(layout);
        group.setText(SharedMessages.getString("ExpImpToolDialog.OptionsLabel"));

        //Uses Excel?
       	btnExcel =
       		this.createCheckButton(group,
       			SharedMessages.getString("ExpImpToolDialog.ExcelLabel"),
        		1);

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
        this.createLabel(group, "").setLayoutData(gridData);

        // Toggling Excel goes through buttonPressed, which disables the delimiter, qualifier and
        // record combos while Excel mode is on.
        btnExcel.addSelectionListener(new SelectionListener()
        {
        	public void widgetSelected(SelectionEvent e)
	    	{
	    		buttonPressed(BUTTON_EXCEL);
	    	}

	    	public void widgetDefaultSelected(SelectionEvent e)
	    	{
	    	}
        });

        //Field Delimiter
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 1;
        this.createLabel(group,
        	SharedMessages.getString("ExpImpToolDialog.FieldDelimiterLabel"));
        cmbFieldDelimiter = new Combo(group, SWT.READ_ONLY);
		cmbFieldDelimiter.setItems(FIELD_DELIMITER);
		cmbFieldDelimiter.select(0);

		//grab Text field
		txtFieldDelimiter = new Text(group, SWT.BORDER);
		txtFieldDelimiter.setText("");
		// Typing a custom delimiter disables the combo, and clearing the text enables it again;
		// setOptionParameters later reads the combo's enabled state rather than the text itself.
		ModifyListener modifyListener = new ModifyListener() {

			public void modifyText(ModifyEvent event) {
				Text text = (Text)event.widget;
				if (text.getText() != null && !text.getText().equals(""))
					cmbFieldDelimiter.setEnabled(false);
				else
					cmbFieldDelimiter.setEnabled(true);
			}

		};
		txtFieldDelimiter.addModifyListener(modifyListener);

		this.createLabel(group, "").setLayoutData(gridData);

		//Field Qualifier
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;

        this.createLabel(group,
        	SharedMessages.getString("ExpImpToolDialog.FieldQualifierLabel"));
        cmbFieldQualifier = new Combo(group, SWT.READ_ONLY);
		cmbFieldQualifier.setItems(FIELD_QUALIFIER);
		cmbFieldQualifier.select(0);

		this.createLabel(group, "").setLayoutData(gridData);
        this.createLabel
        	(group, SharedMessages.getString("ExpImpToolDialog.RecordDelimiterLabel"));
        cmbRecordDelimiter = new Combo(group, SWT.READ_ONLY);
		cmbRecordDelimiter.setItems(RECORD_DELIMITER);
		cmbRecordDelimiter.select(0);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
		this.createLabel(group, "").setLayoutData(gridData);

		//Date Format
		this.createLabel(group,
			SharedMessages.getString("ExpImpToolDialog.DefaultDateFormatLabel"));
		cmbDateFormat = new Combo(group, SWT.READ_ONLY);
		cmbDateFormat.setItems(DATE_FORMAT);
		// Index 12 is YYYY-MM-DD HH24:MI:SS, whose Java pattern yyyy-MM-dd HH:mm:ss is what
		// setOptionParameters copies into javaDateFormat unless the user picks another.
		cmbDateFormat.select(12);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 3;
        cmbDateFormat.setLayoutData(gridData);

        //check for commit size
        this.createLabel(group,
				SharedMessages.getString("ExpImpToolDialog.CommitSizeLabel"));
        spnCommitSize = new Spinner(group, SWT.BORDER);
        // A commit size of 0 means the row-by-row import path makes no commits inside its loop and
        // commits once at the end.
        spnCommitSize.setSelection(0); //select commit size = 0.
        spnCommitSize.setMinimum(0);
        spnCommitSize.setMaximum(1000);
        spnCommitSize.setIncrement(10);

        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 3;
    }

    /**
     * Two columns: the options group on the left and the start and cancel buttons on the right,
     * then a read-only status log and an indeterminate progress bar that stays hidden until an
     * import starts.
     */
    protected void createImportComp(Composite ctabFolder) {
        importComp = new Composite(ctabFolder, SWT.NONE);

        importComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        importComp.setLayout(layout);

        this.createImportGroup(importComp);

        Composite buttonComp = new Composite(importComp, SWT.NONE);
        buttonComp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        buttonComp.setLayout(new GridLayout());

        btnImport = createButton(buttonComp, BUTTON_IMPORT,
        	SharedMessages.getString("ExpImpToolDialog.StatImportLabel"),
        	null);

		btnCancelImport = createButton(buttonComp, BUTTON_IMPORT_CANCEL,
			SharedMessages.getString("ExpImpToolDialog.CancelLabel"),
			null);
		// Cancel stays disabled until an import starts, because BUTTON_IMPORT_CANCEL calls
		// stopThread on importThread, which is only assigned when Import runs.
		btnCancelImport.setEnabled(false);

		setButtonLayoutData(btnImport);
		setButtonLayoutData(btnCancelImport);

		this.createLabel(buttonComp, "").setLayoutData(new GridData(GridData.FILL_BOTH));
		this.createLabel(importComp, SharedMessages
			.getString("ExpImpToolDialog.StatusLogLabel")); //$NON-NLS-1$

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;

		txtImportMessage = new Text(importComp, SWT.READ_ONLY
			| SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		txtImportMessage.setBackground(ColorConstants.white);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		txtImportMessage.setLayoutData(gridData);

		prgImport = new ProgressBar(importComp, SWT.INDETERMINATE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		prgImport.setLayoutData(gridData);
		prgImport.setVisible(false);
    }

    /**
     * Same layout as the import tab: options group, start and cancel buttons, read-only status log
     * and a hidden progress bar.
     */
    protected void createExportComp(Composite ctabFolder) {
        exportComp = new Composite(ctabFolder, SWT.NONE);

        exportComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        exportComp.setLayout(layout);

        createExportGroup(exportComp);

        Composite buttonComp = new Composite(exportComp, SWT.NONE);

        buttonComp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
        buttonComp.setLayout(new GridLayout());

        btnExport = createButton(buttonComp, BUTTON_EXPORT,
        	SharedMessages.getString("ExpImpToolDialog.StartLabel"),
        	null);

		btnExportCancel = createButton(buttonComp, BUTTON_EXPORT_CANCEL,
			SharedMessages.getString("ExpImpToolDialog.CancelLabel"),
			null);
		// Disabled until Export assigns exportThread, which the cancel handler calls stopThread
		// on.
		btnExportCancel.setEnabled(false);

		setButtonLayoutData(btnExport);
		setButtonLayoutData(btnExportCancel);

		this.createLabel(exportComp, SharedMessages
			.getString("ExpImpToolDialog.StatusLogLabel")); //$NON-NLS-1$

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;

		txtExportMessage = new Text(exportComp, SWT.READ_ONLY
			| SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		txtExportMessage.setBackground(ColorConstants.white);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		txtExportMessage.setLayoutData(gridData);

		prgExport = new ProgressBar(exportComp, SWT.INDETERMINATE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		prgExport.setLayoutData(gridData);
		prgExport.setVisible(false);
    }

    /**
     * Three-column grid with a label, field and browse button per row and check boxes spanning the
     * whole row. The log path widgets and the batch size spinner start disabled and are enabled by
     * their check boxes' listeners.
     */
    protected void createImportGroup(Composite comp) {

		Group group = new Group(comp, SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		group.setLayout(layout);
		group.setText(SharedMessages.getString("ExpImpToolDialog.ImportOptionTitle"));

		// Import FileName
		this.createLabel(group,
			SharedMessages.getString("ExpImpToolDialog.SourceFileLabel"));
		txtImportFile = new Text(group, SWT.BORDER);
		txtImportFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.createButton(group, BUTTON_IMPORT_FILE, "...", null);

		// Import Table Name
        this.createLabel(group,
        	SharedMessages.getString("ExpImpToolDialog.DestinationLabel"));
        txtImportTable = new Text(group, SWT.BORDER);
		txtImportTable.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.createButton(group, BUTTON_IMPORT_TABLE, "...", null);

		checkDeleteBeforeImport = this.createCheckButton(group,
			SharedMessages.getString("ExpImpToolDialog.DeleteExistingDataLabel"),
			3);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

		checkTruncateBeforeImport = this.createCheckButton(group,
				SharedMessages.getString("ExpImpToolDialog.TruncateExistingDataLabel"),
			3);
		gridData = new GridData(GridData.FILL_HORIZONTAL);

		checkIgnoreFirstLine = this.createCheckButton(group,
			SharedMessages.getString("ExpImpToolDialog.IgnoreFirstLineLabel"),
			3);

		checkRemoveTrailingSpaces = this.createCheckButton(group,
			SharedMessages.getString("ExpImpToolDialog.RemoveTrailingSpacesLabel"),
			3);
		gridData = new GridData(GridData.FILL_HORIZONTAL);

		checkNLtoCRNL = this.createCheckButton(group,
			SharedMessages.getString("ExpImpToolDialog.NLtoCRNL"),
			3);
		gridData = new GridData(GridData.FILL_HORIZONTAL);

		checkImportLog = this.createCheckButton(group,
			SharedMessages.getString("ExpImpToolDialog.ImportLogFilePathLabel"),
			1);
		// Keeps importLog in step with the box; BUTTON_IMPORT_LOG_FILE opens the file dialog only
		// while it is true, and the thread saves the log only while it is true.
		checkImportLog.addSelectionListener(new SelectionAdapter(){
		public void widgetSelected(SelectionEvent arg0) {
				importLog = checkImportLog.getSelection();

				//Log file path
				txtImportLogPath.setEnabled(importLog);
				btnImportLogBrowser.setEnabled(importLog);
			}
		});

		// Log File path
		txtImportLogPath = new Text(group, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		txtImportLogPath.setLayoutData(gridData);
		btnImportLogBrowser = this.createButton(group, BUTTON_IMPORT_LOG_FILE, "...", null);
		txtImportLogPath.setEnabled(importLog);
		btnImportLogBrowser.setEnabled(importLog);

		// check for execute in batch
		checkBatchExecute = this.createCheckButton(group,
			SharedMessages.getString("ExpImpToolDialog.BatchExecuteLabel"),
			1);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		spnBatchSize = new Spinner(group, SWT.BORDER);
		// The value 100 lies inside the final 50..1000 range and is the batch size used when batch
		// mode is switched on without changing it.
		spnBatchSize.setSelection(100); // select batch size = 100.
		spnBatchSize.setMinimum(50);
		spnBatchSize.setMaximum(1000);
		spnBatchSize.setIncrement(10);

		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;

		// A new check box is unselected, so the spinner starts disabled until batch mode is
		// ticked.
		if (!checkBatchExecute.getSelection())
			spnBatchSize.setEnabled(false);

		checkBatchExecute.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
				if (!checkBatchExecute.getSelection())
					spnBatchSize.setEnabled(false);
				else
					spnBatchSize.setEnabled(true);
			}

				public void widgetDefaultSelected(SelectionEvent e) {
			}
			});
	}

    /**
     * A table row, a free SQL query box and an output file row; the export runs the query text,
     * and the table field only serves to fill that query.
     */
    protected void createExportGroup(Composite comp) {
		Group group = new Group(comp, SWT.NONE);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		group.setLayout(new GridLayout());
		group.setText(SharedMessages.getString("ExpImpToolDialog.ExportOptionTitle"));

		// Export Table Name
        Composite tableComp = new Composite(group, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        tableComp.setLayout(layout);
        tableComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        this.createLabel(tableComp,
        	SharedMessages.getString("ExpImpToolDialog.TableLabel")); //$NON-NLS-1$
        txtExportTable = new Text(tableComp, SWT.BORDER);
		txtExportTable.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Automatically fill default query, during focus lost.
		txtExportTable.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				String table = txtExportTable.getText();
				if (table.trim().equals(""))
					return;

				String query = "SELECT * \n  FROM " + table;
				txtSQLQuery.setText(query);
			}
		});

		this.createButton(tableComp, BUTTON_EXPORT_TABLE, "...", null);

		this.createLabel(group,
			SharedMessages.getString("ExpImpToolDialog.SQLQueryLabel")); //$NON-NLS-1$
		txtSQLQuery = new Text(group, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = 128;
		txtSQLQuery.setLayoutData(gridData);

        // Export to File Name
        Composite exportFileComp = new Composite(group, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 3;
		exportFileComp.setLayout(layout);
		exportFileComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		this.createLabel(exportFileComp,
			SharedMessages.getString("ExpImpToolDialog.FileLabel")); //$NON-NLS-1$
		txtExportFile = new Text(exportFileComp, SWT.BORDER);
		txtExportFile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.createButton(exportFileComp, BUTTON_EXPORT_FILE, "...", null);

		btnHeader = this.createCheckButton(group,
			SharedMessages.getString("ExpImpToolDialog.HeaderLineLabel"), 3);
		btnHeader.setSelection(true);
    }

    /**
     * Every label uses the dialog font registered under this key in JFaceResources; pack sizes the
     * label to its text.
     */
    protected Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setFont(JFaceResources
    		.getFont("madmin.ui.dialog.textfont"));
        label.pack();
        return label;
    }

    /**
     * Bordered text field that fills its grid cell horizontally.
     */
    protected Text createText(Composite parent) {
        Text widget = new Text (parent, SWT.BORDER);
        GridData data = new GridData (GridData.FILL_HORIZONTAL);
		widget.setLayoutData (data);
		return widget;
    }

	/**
	 * Stores the id as widget data so a single listener can dispatch every push button of this
	 * dialog through buttonPressed, in place of the standard JFace button bar.
	 */
	protected Button createButton(Composite parent, int id, 
			String name, Image image) {
		Button btn = new Button(parent, SWT.NONE);
		btn.setImage(image);
		btn.setText(name);
		btn.setData(new Integer(id));
		btn.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					Integer buttonLabel =
						(Integer)event.widget.getData();
					buttonPressed(buttonLabel.intValue());
				}
			});
		return btn;
	}

	/**
	 * Check box aligned to the start of its cell, spanning the given number of grid columns and
	 * using the dialog font.
	 */
	protected Button createCheckButton(Composite parent, String name,
		int horizontalSpan) {
		Button btn = new Button(parent, SWT.CHECK);
		btn.setText(name);
		btn.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

		GridData gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gridData.horizontalSpan = horizontalSpan;

		btn.setLayoutData(gridData);

		return btn;
	}

	/**
	 * Radio button aligned to the start of one grid cell, using the dialog font.
	 */
	protected Button createRadioButton(Composite parent, String name) {
		Button btn = new Button(parent, SWT.RADIO);
		btn.setText(name);
		btn.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

		btn.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false));

		return btn;
	}

	/**
     * Override this to disable buttons.
     */
    protected Control createButtonBar(Composite parent) {
    	// Returns the parent without adding any buttons, so the dialog has no OK or Cancel bar and
    	// relies on the tab buttons and the window's own close control.
    	return parent;
    }

	/**
	 * Reads result-set metadata from a probe query to fill columnType and build the labels in
	 * columns. A DATE column becomes e.g. HIRED (YYYY-MM-DD HH24:MI:SS) from the current mask and
	 * a TIMESTAMP column becomes CREATED *timestamp; the editor and ImportThread parse these
	 * suffixes back. On failure the error is shown, the table field is focused and the exception
	 * is rethrown so buttonPressed abandons the import.
	 */
	protected void getColumnInfo(Connection con, String tableName) throws Exception
	{
		//Use where rownum condition to provide more performance than full query.
		String query = "SELECT * FROM " + tableName + " WHERE ROWNUM < 2";
		PreparedStatement pstmt = null;

		try
		{
			pstmt = con.prepareStatement(query);
			ResultSet rs = pstmt.executeQuery();

			ResultSetMetaData rsmd = rs.getMetaData();

			int n = rsmd.getColumnCount();

			String[] columnName = new String[n];
			columnType = new int[n];

			for (int i = 0; i < n; i++) {
				columnName[i] = rsmd.getColumnName(i + 1);
				columnType[i] = rsmd.getColumnType(i + 1);
			}

			columns = new String[columnName.length];

			//DATE columns carry the default date format, TIMESTAMP columns get a *timestamp marker.
			for (int i = 0; i < columnName.length; i++) {
				if (columnType[i] == Types.DATE)
					columns[i] = columnName[i] + " (" + cmbDateFormat.getText() + ")";
				else
				if (columnType[i] == Types.TIMESTAMP)
					columns[i] = columnName[i] + " *timestamp";
				else
					columns[i] = columnName[i];
			}

			// The statement is closed here on success and again in finally; closing an already
			// closed JDBC statement has no effect.
			if (rs != null)
				rs.close();

			if (pstmt != null)
				pstmt.close();

		}
		catch (Exception e)
		{
			Util.openSystemError(getShell(),
	            SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
	            e.getMessage());

            txtImportTable.setFocus();

			e.printStackTrace();
			throw e;
		}
		finally
		{
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * Reads only the first data row of the import file into data, for display beside the column
	 * labels. Excel files use sheet 0, with XSSF for .xlsx and HSSF otherwise; text files join
	 * physical lines while a qualified field is open and then split on the regex delimiter. Any
	 * failure is shown, the file field is focused and the exception is rethrown.
	 */
	protected void getDataInfo(String fileName) throws Exception
	{
		// Relies on setOptionParameters having set javaDateFormat; numeric cells in DATE or
		// TIMESTAMP columns are formatted with it.
		SimpleDateFormat dateFormatter = new SimpleDateFormat(javaDateFormat);
		FileReader reader = null;
		BufferedReader br = null;
		FileInputStream fileIn = null;
		Workbook wb = null;
		Sheet sheet = null;

		try
		{
			//Use Excel?
			if (excel)
			{
				fileIn = new FileInputStream(fileName);

				int indexDot = fileName.lastIndexOf(".");
				// A file name without a dot makes substring throw, and that exception reaches the
				// general catch below, which reports it.
				String fileExtention =fileName.substring(indexDot).toLowerCase();
				if(".xlsx".equals(fileExtention)){
					wb = new XSSFWorkbook(fileIn);
				}else{
					wb = new HSSFWorkbook(fileIn);
				}

				sheet = wb.getSheetAt(0);

				// With ignore set the sample comes from row 1, so a header in row 0 is skipped.
				int startArea = 0;

				if (ignore)
					startArea++;

				Row row = sheet.getRow(startArea);

				if (row == null)
					throw new Exception(SharedMessages.getString("ExpImpToolDialog.NoRowExceptionMessage"));

				// The field count comes from row 0 even when row 0 is ignored; getLastCellNum is
				// one past the last cell index, so cells 0..4 give 5.
				int n = sheet.getRow(0).getLastCellNum();

				// A row wider than 1000 cells is reported as an error before any cell is read.
				if (n > 1000) {
					throw new Exception(String.format("Too many columns %d (> 1000)", Integer.valueOf(n)));
				}

				data = new String[n];

				for (int i = 0; i < n; i++)
				{
					Cell cell = row.getCell((short)i);

					if (cell == null)
						data[i] = "";
					else
					{
						// Numeric cells are truncated to a long for ordinary columns, e.g. 12.7
						// shows as 12, and formatted as dates for DATE or TIMESTAMP columns.
						// columnType is indexed by cell position, so a sheet with more cells than
						// the table has columns raises the index error handled by the first catch.
						if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC)
						{
							if (columnType[i] != Types.DATE &&
								columnType[i] != Types.TIMESTAMP)
								data[i] = (long)cell.getNumericCellValue() + "";
							else
								data[i] = dateFormatter.format(cell.getDateCellValue());
						}
						else
							data[i] = cell.getStringCellValue();

						if (data[i] == null)
							data[i] = "";
					}
				}
			}
			else
			{

				// FileReader decodes the file with the platform default charset.
				reader = new FileReader(fileName);
				br = new BufferedReader(reader);

				if (ignore)
					br.readLine();

				String oneDataLine = br.readLine();

				if (oneDataLine == null)
					throw new Exception(
						SharedMessages.getString("ExpImpToolDialog.NoRowExceptionMessage"));

				/* Check double quotes for each data line */
				boolean isFirstRow=true;
				// Joins lines while the text holds the qualifier but does not end with it. The
				// first pass only clears isFirstRow; later passes append a newline and the next
				// line, e.g. "x","multi plus line" gives "x","multi\nline" and stops. With no
				// qualifier the empty string is found at 0 but every line also ends with it, so
				// nothing is joined.
				while( oneDataLine.indexOf(fieldQualifier) != -1 && ! oneDataLine.endsWith(fieldQualifier) )	{

					if (ignore && oneDataLine.equals(""))
						break;

					if (!isFirstRow) {
						String nextLine = br.readLine();
						// Stop joining lines at the end of the file.
						if (nextLine == null)
							break;
						oneDataLine+= "\n" + nextLine;
					}
					else
						isFirstRow=false;
				}

				// Limit 255 keeps trailing empty fields, e.g. "a,," gives three pieces instead of
				// one, and caps a line at 255 pieces.
				String[] tempDatas = oneDataLine.split(regExpFieldDelimiter, 255);

				ArrayList<String> dataList = new ArrayList<String>();

				for (int i = 0; i < tempDatas.length;) {

					String token="";

					if (tempDatas[i] != null )
						token = tempDatas[i];

					// With a qualifier set, a piece that opens it without closing it is glued to
					// the following pieces with the literal delimiter until one ends with it, e.g.
					// "a and b" become "a,b". Every qualifier character is then replaced by a
					// space and the result trimmed, so "a,b" in quotes shows as a,b.
					if (!fieldQualifier.equals(REAL_FIELD_QUALIFIER[2])) {


						if (token.startsWith(fieldQualifier) && ! token.endsWith(fieldQualifier) )	{
							// j and i advance together, so after a break i points at the closing
							// piece and the i++ below steps past it.
							for (int j=++i; j < tempDatas.length; j++, i++ ) {
								token += fieldDelimiter + tempDatas[j];
								if (token.endsWith(fieldQualifier) ) {
									break;
								}
							}
						}
						token = token.replace(fieldQualifier.charAt(0), ' ').trim();
					}
					i++;
					dataList.add(token);
				}

				data = dataList.toArray(new String[0]);

			}

			// Readers and streams are closed here and again in finally; closing an already closed
			// one has no effect.
			if (br != null)
				br.close();

			if (reader != null)
				reader.close();

			if(fileIn != null){
				fileIn.close();
			}

		}
		catch (ArrayIndexOutOfBoundsException e)
	    {
	            // In this method an index error comes from columnType being shorter than the sheet
	            // row, and it is reported with a dedicated message rather than the raw exception
	            // text.
	            Util.openSystemError(getShell(),
	                SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
	                SharedMessages.getString("ExpImpToolDialog.WarningMessage8"));

	            txtImportFile.setFocus();

	            e.printStackTrace();

	            throw e;
	    }
		catch (Exception e)
		{
			Util.openSystemError(getShell(),
                SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
                e.getMessage());

            txtImportFile.setFocus();

			e.printStackTrace();

			throw e;
		}
		finally
		{
			if (br != null)
				br.close();

			if (reader != null)
				reader.close();

			if (fileIn != null)
				fileIn.close();
		}
	}

	/**
	 * Loads each owner and table pair from ALL_TABLES except owner PUBLIC, sorted by owner and
	 * then name; TableListDialog depends on that order to group tables under one node per owner.
	 * Any failure, including a null connection, leaves tableList null with no message shown.
	 */
	protected void getTableList()
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try
		{
			pstmt = con.prepareStatement(
				"SELECT OWNER, TABLE_NAME FROM ALL_TABLES " +
				"WHERE OWNER != 'PUBLIC' ORDER BY OWNER, TABLE_NAME");
			rs = pstmt.executeQuery();

			tableList = new ArrayList<String[]>();

			while (rs.next())
			{
				tableList.add(new String[] {rs.getString(1), rs.getString(2)});
			}
		}
		catch (Exception e)
		{
			tableList = null;
		}
		finally
		{
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks for a log path with a save dialog; if the chosen file exists the user either confirms
	 * overwriting or picks again, and cancelling any dialog leaves the path field unchanged.
	 */
	private void openImportLogFileDialog(int buttonId) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		Shell shell = display.getActiveShell();

		FileDialog dialog = null;

		dialog = new FileDialog(shell, SWT.SAVE);

		dialog.setFileName("default");
		dialog.setFilterNames(new String[]{
				SharedMessages.getString("ExpImpToolDialog.OpenFile.Default.Filter.ImportLogFiles"),
				SharedMessages.getString("ExpImpToolDialog.OpenFile.Default.Filter.AllFiles")
			});
		dialog.setFilterExtensions(new String[] {"*.log", "*.*"});

		dialog.setText(""); //$NON-NLS-1$

		String filePath = dialog.open();

		if (filePath == null) {
			return;
		}

		//Warning process for save option. override or not?
		while (buttonId == BUTTON_IMPORT_LOG_FILE) {
			//save
			if (new File(filePath).exists()) {
				boolean confirm = Util.openUserConfirm(shell,
					SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
					SharedMessages.getString("ExpImpToolDialog.FileWarningMessage") +
					filePath +
					SharedMessages.getString("ExpImpToolDialog.WarningMessage1"));
				if (confirm) {
					break; //Does not do any process.
				} else {
					filePath = dialog.open();
					if (filePath == null) {
						return;
					} //Cancel process.
				}
			} else {
				break;
			}
		}

		if (buttonId == BUTTON_IMPORT_LOG_FILE)
			txtImportLogPath.setText(filePath);
	}

	/**
	 * Chooses the export target with a save dialog or the import source with an open dialog, with
	 * default name and filters set by the Excel flag. Export asks before overwriting an existing
	 * file, import repeats the dialog until an existing file is chosen, and cancel at any point
	 * returns without touching the text fields. buttonPressed calls it only with
	 * BUTTON_EXPORT_FILE or BUTTON_IMPORT_FILE, the two ids that create a dialog.
	 */
	private void openFileDialog(int buttonId) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		Shell shell = display.getActiveShell();

		FileDialog dialog = null;

		if (buttonId == BUTTON_EXPORT_FILE) {
			dialog = new FileDialog(shell, SWT.SAVE);
			dialog.setFileName("default");
		}
		else
			if (buttonId == BUTTON_IMPORT_FILE) {
				dialog = new FileDialog(shell, SWT.OPEN);
				if (excel)
					dialog.setFileName("default.xls");
				else
					dialog.setFileName("default.txt");
			}

		dialog.setText(""); //$NON-NLS-1$

		if (excel) {
			dialog.setFilterNames(new String[]{
					SharedMessages.getString("ExpImpToolDialog.OpenFile.Excel.Filter.ExcelFiles"),
					SharedMessages.getString("ExpImpToolDialog.OpenFile.Excel.Filter.ExcelFilesXLSX"),
					SharedMessages.getString("ExpImpToolDialog.OpenFile.Excel.Filter.AllFiles")
				});
			dialog.setFilterExtensions(new String[] {"*.xls", "*.xlsx", "*.*"});
		} else {
			dialog.setFilterNames(new String[]{
					SharedMessages.getString("ExpImpToolDialog.OpenFile.Default.Filter.DumpFiles"),
					SharedMessages.getString("ExpImpToolDialog.OpenFile.Default.Filter.AllFiles")
				});
			dialog.setFilterExtensions(new String[] {"*.txt", "*.*"});
		}

		String filePath = dialog.open();

		if (filePath == null) {
			return;
		}

		//Warning process for save option. override or not?
		while (buttonId == BUTTON_EXPORT_FILE) {
			//save
			if (new File(filePath).exists()) {
				boolean confirm = Util.openUserConfirm(shell,
					SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
					SharedMessages.getString("ExpImpToolDialog.FileWarningMessage") +
					filePath +
					SharedMessages.getString("ExpImpToolDialog.WarningMessage1"));
				if (confirm) {
					break; //Does not do any process.
				} else {
					if (!confirm) filePath = dialog.open();
					if (filePath == null) {
						return;
					} //Cancel process.
				}
			} else {
				break;
			}
		}

		//No File Warning process for open option.
		while (buttonId == BUTTON_IMPORT_FILE) {
			//open
			if (!(new File(filePath).exists())) {
				Util.openUserError(shell,
					SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
					SharedMessages.getString("ExpImpToolDialog.FileWarningMessage") +
					filePath +
					SharedMessages.getString("ExpImpToolDialog.WarningMessage2"));
				filePath = dialog.open();
				if (filePath == null) {
					return;
				} //Cancel process.
			} else {
				break;
			}
		}

		if (buttonId == BUTTON_EXPORT_FILE)
			txtExportFile.setText(filePath);
		else
			if (buttonId == BUTTON_IMPORT_FILE)
				txtImportFile.setText(filePath);

	}

	/**
	 * Dispatches every push button of this dialog by id. Start actions snapshot the widgets
	 * through setOptionParameters, validate, then hand off to a worker thread; cancel actions set
	 * the flag the thread polls and ask the thread to cancel its running statement.
	 */
	@Override
	protected void buttonPressed(int buttonId)
    {
		TableListDialog tableListDialog;

        switch (buttonId)
        {
	        // The picker is modal and new each time; cancelling it returns an empty name, which
	        // clears the table field.
	        case BUTTON_EXPORT_TABLE:
	        	tableListDialog = new TableListDialog(getShell(),
	        			tableList);

	        	tableListDialog.open();
	        	txtExportTable.setText(tableListDialog.getTableName());
	        	txtExportTable.setFocus();
	        	break;
	        case BUTTON_EXPORT_FILE:
	        case BUTTON_IMPORT_FILE:
	        	this.openFileDialog(buttonId);
	        	break;
	        case BUTTON_EXPORT:
	        	try
	        	{
	        		// The buttons are flipped before validation and restored on each early return,
	        		// so a failed check leaves the tab ready for another attempt.
	        		btnExport.setEnabled(false);
	        		btnExportCancel.setEnabled(true);
		        	setOptionParameters();

		        	// Semicolons have already been turned into spaces and the text trimmed, so a
		        	// query made only of ';' counts as empty.
		        	if (query.trim().equals(""))
		        	{
		        		Util.openUserError(getShell(),
				            SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
				            SharedMessages.getString("ExpImpToolDialog.WarningMessage5"));
		        		txtSQLQuery.setFocus();
		        		btnExport.setEnabled(true);
		        		btnExportCancel.setEnabled(false);

		        		return;
		        	}

		        	if (exportFileName.trim().equals(""))
		        	{
		        		Util.openUserError(getShell(),
				            SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
				            SharedMessages.getString("ExpImpToolDialog.WarningMessage6"));
		        		txtExportFile.setFocus();
		        		btnExport.setEnabled(true);
		        		btnExportCancel.setEnabled(false);

		        		return;
		        	}

		        	// The cancel flag is cleared and isExportComplete set false before the thread
		        	// starts, so the new run does not see a cancel left from the previous one and
		        	// close is refused from here on.
		        	exportCancel = false;
		        	prgExport.setVisible(true);
		        	isExportComplete = false;
		        	Export();
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}

	        	break;
	        case BUTTON_EXPORT_CANCEL:
	        	// exportCancel is set before stopThread, so when the cancelled statement throws on
	        	// the worker thread its catch sees the flag and shows no error popup.
	        	btnExportCancel.setEnabled(false);
	    		txtExportMessage.setText(
	        		SharedMessages.getString("ExpImpToolDialog.CancellingLabel"));
	        	prgExport.setVisible(true);
	        	exportCancel = true;
	        	exportThread.stopThread();
	        	break;
	        case BUTTON_IMPORT_TABLE:
	        	tableListDialog = new TableListDialog(getShell(),
	        			tableList);

	        	tableListDialog.open();
	        	txtImportTable.setText(tableListDialog.getTableName());
	        	txtImportTable.setFocus();
	        	break;
	        case BUTTON_IMPORT:
	        	try
	        	{
			        // Checks run in this order: table name, column metadata from the database,
			        // file name, log path. A bad table makes getColumnInfo show its own error and
			        // throw, and the outer catch only prints it.
			        setOptionParameters();

			        if (tableName.trim().equals(""))
					{
						Util.openUserError(getShell(),
				            SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
				            SharedMessages.getString("ExpImpToolDialog.WarningMessage3"));
			            txtImportTable.setFocus();

			            return;
					}

			        getColumnInfo(con, tableName);

			        if (importFileName.trim().equals(""))
					{
						Util.openUserError(getShell(),
				            SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
				            SharedMessages.getString("ExpImpToolDialog.WarningMessage4"));
			            txtImportFile.setFocus();

			            return;
					}

			        if (importLog && importLogFileName.trim().equals(""))
					{
						Util.openUserError(getShell(),
				            SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
				            SharedMessages.getString("ExpImpToolDialog.WarningMessage7"));
			            txtImportLogPath.setFocus();

			            return;
					}

			        // getDataInfo has already displayed any failure, so here the Throwable is only
			        // printed and the import stops.
			        try
					{
			        	getDataInfo(importFileName);
					}
					catch(Throwable t)
					{
						t.printStackTrace();

						return;
					}

			        // The editor gets the labelled columns and the sample fields; on OK it writes
			        // newColumns, columnListCount and dataListCount into this dialog, which
			        // ImportThread reads.
			        ColumnListEditorDialog columnListEditorDialog =
			        	new ColumnListEditorDialog(getShell(), con, columns, data);

			        // The editor's Cancel button gives Window.CANCEL.
			        if (columnListEditorDialog.open() == Window.CANCEL)
			        	return;

		        	// The buttons change only after every check has passed, so the early returns
		        	// above need no restore.
		        	btnImport.setEnabled(false);
		        	btnCancelImport.setEnabled(true);
		        	importCancel = false;
		        	isImportComplete = false;
			        prgImport.setVisible(true);

			        Import();
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}

	        	break;
	        case BUTTON_IMPORT_CANCEL:
	        	// importCancel is set before stopThread, so the thread's catch shows the cancel
	        	// message instead of an error and uncommitted rows are rolled back.
	        	btnCancelImport.setEnabled(false);
	        	txtImportMessage.setText(
	        		SharedMessages.getString("ExpImpToolDialog.CancellingLabel"));
	        	prgImport.setVisible(true);
	        	importCancel = true;
	        	importThread.stopThread();
	        	break;
	        case BUTTON_EXCEL:
	        	// Excel mode ignores delimiter, qualifier and record settings, so their combos are
	        	// disabled; the custom delimiter text field is left as it is.
	        	excel = btnExcel.getSelection();

	        	cmbFieldDelimiter.setEnabled(!excel);
				cmbFieldQualifier.setEnabled(!excel);
				cmbRecordDelimiter.setEnabled(!excel);
				break;
	        case BUTTON_IMPORT_LOG_FILE:
	        	if (importLog)
	        		openImportLogFileDialog(buttonId);
	        	break;
        }

    }

    /**
     * Copies every widget value the worker threads need into fields, so it must run on the display
     * thread before a thread starts. A disabled delimiter combo means the typed custom delimiter
     * applies, and its regex form escapes a single metacharacter, e.g. "$" becomes "\\$".
     */
    protected void setOptionParameters()
    {
    	boolean isMetaCharacter = false;

    	// Every semicolon becomes a space, e.g. SELECT * FROM T; runs as SELECT * FROM T.
    	query = txtSQLQuery.getText().replace(';', ' ').trim();

    	if (!cmbFieldDelimiter.isEnabled()) {
    		fieldDelimiter = txtFieldDelimiter.getText();
    		for (int i = 0; i < METACHARACTER.length; i++) {
    			if (fieldDelimiter.equals(METACHARACTER[i])) {
    				regExpFieldDelimiter = "\\" + fieldDelimiter;
    				isMetaCharacter = true;
    				break;
    			}
    		}

    		if (!isMetaCharacter) {
    			regExpFieldDelimiter = fieldDelimiter;
    		}
    	}
    	else {
    		fieldDelimiter =
    			REAL_FIELD_DELIMITER[cmbFieldDelimiter.getSelectionIndex()];
    		regExpFieldDelimiter =
    			REGEXP_FIELD_DELIMITER[cmbFieldDelimiter.getSelectionIndex()];
    	}
		// The three combos are read-only with a preset selection, so their indexes are valid and
		// map straight into the REAL arrays.
		fieldQualifier =
			REAL_FIELD_QUALIFIER[cmbFieldQualifier.getSelectionIndex()];
		recordDelimiter =
			REAL_RECORD_DELIMITER[cmbRecordDelimiter.getSelectionIndex()];
		dateFormat = cmbDateFormat.getText();

		// Taken from the option combo's index here; the column editor can later replace it through
		// setJavaDateFormat when a listed mask is chosen there.
		javaDateFormat = JAVA_DATE_FORMAT[cmbDateFormat.getSelectionIndex()];
		header = btnHeader.getSelection();
		ignore = checkIgnoreFirstLine.getSelection();
		delete = checkDeleteBeforeImport.getSelection();
		truncate = checkTruncateBeforeImport.getSelection();
		batchExecute = checkBatchExecute.getSelection();
        removeTrailingSpace = checkRemoveTrailingSpaces.getSelection();
        convertNLtoCRNL = checkNLtoCRNL.getSelection();
        exportFileName = txtExportFile.getText();
        importFileName = txtImportFile.getText();
        tableName = txtImportTable.getText();
		batchSize = spnBatchSize.getSelection();
		commitSize = spnCommitSize.getSelection();

        importLogFileName = txtImportLogPath.getText();
	}

	/**
	 * Each start creates a new thread object, and the cancel button calls stopThread on the latest
	 * one.
	 */
	protected void Import()
	{
		importThread = new ImportThread();
		importThread.start();
	}

	/**
	 * Each start creates a new thread object, and the cancel button calls stopThread on the latest
	 * one.
	 */
	protected void Export()
	{
		exportThread = new ExportThread();
		exportThread.start();
	}

	/**
	 * Runs one import on the shared connection: builds a parameterized INSERT from newColumns,
	 * optionally deletes or truncates first, then binds each Excel row or text line as string
	 * parameters, either row by row with optional periodic commits or in JDBC batches. Progress,
	 * per-row errors and totals go to the status widget, whose text can be saved as the log at the
	 * end. The statement and readers are fields so stopThread and finally can reach them.
	 */
	class ImportThread extends Thread {
		PreparedStatement pstmt = null;
		FileInputStream fileIn = null;
		FileReader reader = null;
		BufferedReader br = null;

		//Field for SWT notification.
		String appendingMsg;
		/**
		 * Set by getTextImportMsg inside syncExec, which waits for the runnable, so the value is
		 * ready when saveImportLog reads it on this thread.
		 */
		private String importLogContents;

		/** append of txtImportMessage with synchronized */
		private void appendTextImportMsg(String msg) {
			// syncExec blocks until the display thread has used appendingMsg, so the next call
			// cannot overwrite it first.
			this.appendingMsg = msg;

			composite.getDisplay().syncExec(new Runnable() {
				public void run() {
					txtImportMessage.append(appendingMsg);
				}
			});
		}

		private void setTextImportMsg(String msg) {
			this.appendingMsg = msg;

			composite.getDisplay().syncExec(new Runnable() {
				public void run() {
					txtImportMessage.setText(appendingMsg);
				}
			});
		}

		private void getTextImportMsg() {
			composite.getDisplay().syncExec(new Runnable() {
				public void run() {
					importLogContents =	txtImportMessage.getText();
				}
			});
		}

		/** Type implied by an edited column label: " (FMT)" is DATE, " *timestamp" TIMESTAMP. */
		private int getLabelColumnType(String label) {
			// Plain character searches in this order, so a label containing both '(' and '*'
			// counts as DATE.
			if (label.indexOf("(") != -1)
				return Types.DATE;
			if (label.indexOf("*") != -1)
				return Types.TIMESTAMP;
			return Types.OTHER;
		}

		/** writing a file */
		private void saveImportLog() {
			// Overwrites the log file with the whole current status text, encoded with the
			// platform default charset by getBytes; open or write errors are shown in a popup on
			// the display thread and do not change the import result.
			OutputStream importLogFileWirter = null;

			getTextImportMsg();

			try {
				importLogFileWirter = new FileOutputStream(importLogFileName, false);
				importLogFileWirter.write(importLogContents.getBytes());

			} catch (FileNotFoundException e) {
				errorMessage = e.getMessage();
				composite.getDisplay().syncExec(new Runnable() {
					public void run() {
						Util.openUserError(getShell(),
							SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
							errorMessage);
					}
				});
				e.printStackTrace();

			} catch (IOException e) {
				errorMessage = e.getMessage();
				composite.getDisplay().syncExec(new Runnable() {
					public void run() {
						Util.openUserError(getShell(),
							SharedMessages.getString("ExpImpToolDialog.WarningTitle"),
							errorMessage);
					}
				});
				e.printStackTrace();
			} finally {
				if (importLogFileWirter != null) {
					try {
						importLogFileWirter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		/**
		 * Imports data.
		 */
		public void run(){
			// Clears the status text first; then the column list and value list are built side by
			// side, one entry per label that is not the ignore marker.
			setTextImportMsg("");

			int count = columnListCount;
			String columnList = "(";
	        String dataList = "(";
	        // Turns true at the first kept label, so commas go only between kept entries even when
	        // leading labels are ignored. Labels ID, NAME, ignore marker, HIRED (DD/MM/YYYY) give
	        // (ID,NAME,HIRED) and (?,?,TO_DATE(?,'DD/MM/YYYY')).
	        boolean isFirstRealColumn = false;

	        for (int i = 0; i < count; i++)
	        {
	        	if (!newColumns[i].equals(IGNORE_STRING))
	        	{
	        		if (i > 0 && !newColumns[i].equals(IGNORE_STRING) && isFirstRealColumn) {
	        			columnList += ",";
	        			dataList += ",";
	        		}
	        		isFirstRealColumn = true;

	        		if (newColumns[i].indexOf("(") != -1)
	        		{
	        			// The mask is the text between the first '(' and the first ')', and the
	        			// name ends one character before '(' to drop the space that getColumnInfo
	        			// put there.
	        			String dateFormat = newColumns[i].substring(newColumns[i].indexOf("(") + 1,
	        					newColumns[i].indexOf(")"));
	        			dateFormat = "'" + dateFormat + "'";

	        			columnList += newColumns[i].substring(0, newColumns[i].indexOf("(") - 1);
	        			dataList += "TO_DATE(?," + dateFormat + ")";
	        		}
	        		else
	        		if (newColumns[i].indexOf("*") != -1)
	        		{
	        			// Drops the " *timestamp" suffix; the mask here is the dateFormat field
	        			// holding the option combo text, because the local dateFormat above exists
	        			// only inside the DATE branch.
	        			columnList += newColumns[i].substring(0,
	        					newColumns[i].indexOf("*") - 1);
	        			dataList += "TO_TIMESTAMP(?,'" + dateFormat + "')";
	        		}
	        		else
	        		{
	        			columnList += newColumns[i];
	        			dataList += "?";
	        		}
	        	}
	        }

	        columnList = columnList + ")";
	        dataList = dataList + ")";

			// Table and column names are concatenated into the SQL text; only field values travel
			// as parameters.
			String importQuery = "INSERT INTO " + tableName +
				columnList + " VALUES" + dataList;
			String deleteQuery = "DELETE FROM " + tableName;
			String truncateQuery = "TRUNCATE TABLE " + tableName;

			try
			{
				Workbook wb = null;
				Sheet sheet = null;

				//batch execute
				int failedBatch = 0;
				int successRows = 0;

				// Delete and truncate run before setAutoCommit(false); while autocommit is still
				// on they commit at once, and the later rollback does not bring the rows back.
				if (delete)
				{
					pstmt = con.prepareStatement(deleteQuery);
					pstmt.execute();

					if (pstmt != null)
						pstmt.close();
				}

				if(truncate)
				{
					pstmt = con.prepareStatement(truncateQuery);
					pstmt.execute();

					if (pstmt != null)
						pstmt.close();
				}

				// A cancel during delete or truncate is caught here before any insert statement is
				// prepared.
				if (importCancel)
					throw new Exception("Import canceled");

				// From here inserts are committed only by the explicit commits below, and the
				// catch rolls back whatever has not been committed.
				con.setAutoCommit(false);
				pstmt = con.prepareStatement(importQuery);

				// One formatter serves the start and finish times, DATE cell values and sysdate
				// replacement, so all of them use the chosen Java pattern, which the TO_DATE masks
				// must be able to parse.
				SimpleDateFormat dateFormatter = new SimpleDateFormat(javaDateFormat);
				Date date = new Date(System.currentTimeMillis());
				String importStartTime = dateFormatter.format(date);
				String importFinishTime = "";

				//Use Excel?
				if (excel)
				{
					fileIn = new FileInputStream(importFileName);

					int indexDot = importFileName.lastIndexOf(".");
					String fileExtention =importFileName.substring(indexDot).toLowerCase();
					if(".xlsx".equals(fileExtention)){
						wb = new XSSFWorkbook(fileIn);
					}else{
						wb = new HSSFWorkbook(fileIn);
					}

					sheet = wb.getSheetAt(0);

					int startArea = 0;

					if (ignore)
						startArea++;

					// Only a first probe; the while loop below fetches rows again starting from
					// startArea.
					Row row = sheet.getRow(startArea);

					// As in getDataInfo the cap applies to row 0's cell count, while the loop
					// below walks count labels rather than cells.
					int n = sheet.getRow(0).getLastCellNum();

					if (n > 1000) {
						throw new Exception(String.format("Too many columns %d (> 1000)", Integer.valueOf(n)));
					}

					// Blank-row bookkeeping: isBlank is not reset per row, so it stays true from
					// an all-empty row until a later row's first numeric or text cell executes the
					// pending batch, adds blankInsertCount to insertCount and clears it.
					boolean isBlank = false;
					int blankInsertCount = 0;
					int loopCount = 0;
					int insertCount = 0;

					// startArea++ moves past each fetched row; a row that was never created in the
					// sheet returns null and ends the import, even if rows exist below it.
					while ((row = sheet.getRow(startArea++)) != null)
					{
						// j is the next parameter index and rises only for kept labels, so
						// parameter j lines up with the j-th ? in the VALUES list.
						int j = 1;
						int blankCount = 0;
						for (int i = 0; i < count; i++)
						{	
							if (importCancel)
								throw new Exception("Import canceled");
								
							// Cell position i follows label position i, so the order set in the
							// column editor maps sheet columns to table columns one to one.
							Cell cell = row.getCell((short)i);
							StringBuffer cellBuffer = new StringBuffer();
							
							if (newColumns[i].equals(IGNORE_STRING))
								continue;
							else
							{
								//Analyze Datatype of current cell.
								if (cell != null)
								{
									int type = cell.getCellType();
	
									if (type == Cell.CELL_TYPE_NUMERIC)
									{
										if (isBlank) {
											isBlank = false;
											pstmt.executeBatch();
											insertCount += blankInsertCount;
											blankInsertCount = 0;				
										}
										
										// For ordinary columns a whole number is bound without
										// decimals, e.g. 42.0 as 42, while 42.5 stays 42.5; the
										// long cast truncates, and equality with the original
										// double decides which text is used.
										if (getLabelColumnType(newColumns[i]) != Types.DATE &&
											getLabelColumnType(newColumns[i]) != Types.TIMESTAMP)
										{
											//Whole numbers are passed without a decimal part.
											double value = cell.getNumericCellValue();
											long longVal = (long)( value * 10 / 10 );
											if(longVal == value){
												cellBuffer.append(longVal);
											}else{
												cellBuffer.append(value);
											}
										}
										else
										{
											// For DATE or TIMESTAMP labels a numeric cell is read
											// as a spreadsheet date and formatted with
											// javaDateFormat, so it parses only when that pattern
											// and the label's mask share an index.
											cellBuffer.append(
												dateFormatter.format(cell.getDateCellValue()));
										}
									} else if (type == Cell.CELL_TYPE_BLANK) {
										// A BLANK cell contributes an empty string and counts
										// toward the all-blank test; blankCount can reach count
										// only when no label is the ignore marker, since ignored
										// labels skip counting.
										cellBuffer.append(cell.getStringCellValue());
										blankCount++;
										if (blankCount == count)
											isBlank = true;
									} else {
										if (isBlank) {
											isBlank = false;
											pstmt.executeBatch();
											insertCount += blankInsertCount;
											blankInsertCount = 0;
										}
										
										String cellString = cell.getStringCellValue();

										//Date get from POI feature.
										if (getLabelColumnType(newColumns[i]) == Types.DATE)
										{
											//SYSDATE on excel...
											if (cellString.equalsIgnoreCase("sysdate"))
											{
												// Text sysdate in any letter case becomes the
												// current time in the Java pattern.
												date = new Date(System.currentTimeMillis());
												cellBuffer.append(
														dateFormatter.format(date));
											}

											//excel Date cell...
											else
											{
												Date dateValue = null;
												try
												{
													// When reading the cell as a date throws, the catch
													// binds the text as typed.
													dateValue = cell.getDateCellValue();
													cellBuffer.append(
														dateFormatter.format(dateValue));
												}
												catch (Exception e)
												{
													//general text.
													cellBuffer.append(cellString);
												}
											}
										}
										else if(getLabelColumnType(newColumns[i]) == Types.TIMESTAMP){
											try
											{
												String dateValue = null;
												dateValue = cell.getStringCellValue();
												cellBuffer.append(dateValue);
											}
											catch (Exception e)
											{
												//general text.
												cellBuffer.append(cellString);
											}
										}
										else
										//char columns
										{
											cellBuffer.append(cellString);
										}
									}

								}//column(cell) null
								else
								{
									blankCount++;
									if (blankCount == count)
										isBlank = true;
								}

								// The options apply to each kept value, e.g. a\nb is bound as
								// a\r\nb when conversion is on; trim removes leading whitespace as
								// well as trailing.
								String param = 
									(removeTrailingSpace ? cellBuffer.toString().trim() : cellBuffer.toString()); 
								param = (convertNLtoCRNL ? param.replaceAll("\n", "\r\n"): param);
									
								// Every value is bound as a string; the database converts it to
								// the column type, with TO_DATE or TO_TIMESTAMP wrapping the date
								// labels.
								pstmt.setString(j, param);
								j++;
							}
						}

						// An all-blank row is added to the batch even outside batch mode, and the
						// batch is executed only when a later non-blank row arrives.
						if (isBlank) {
							try {
								// Real rows still pending in batch mode are sent before the first
								// blank row joins the batch.
								if (batchExecute && blankInsertCount == 0) {
									pstmt.executeBatch();
									insertCount = loopCount;
								}
								pstmt.addBatch();
								blankInsertCount++;						
							} catch (SQLException e) {
								e.printStackTrace();
							}
						} else {
							// Every batchSize rows the batch runs and the work is committed;
							// loopCount counts earlier rows, so with batchSize 100 execution
							// happens on rows 100, 200 and so on, and insertCount rises by 100
							// each time.
							if (batchExecute) {
								try {
									pstmt.addBatch();
									if ((loopCount + 1) % batchSize == 0) {
										pstmt.executeBatch();
										insertCount += batchSize;
										appendTextImportMsg(
											insertCount + SharedMessages.getString("ExpImpToolDialog.AttemptProgressMessage"));
										con.commit();
									}
								} catch (BatchUpdateException e) {
									appendTextImportMsg("[batch No. : " +
										( ( loopCount + 1 ) / batchSize + 1 ) + "] " +
										e.getMessage() + "\n");
									// The exception's update-count array length is added as rows
									// reported processed, and the batch is counted once in
									// failedBatch.
									insertCount += e.getUpdateCounts().length;
									failedBatch++;

									e.printStackTrace();
								} catch (SQLException e) {
									appendTextImportMsg("[batch No. : " +
											( ( loopCount + 1 ) / batchSize + 1 ) + "] " +
											e.getMessage() + "\n");
									e.printStackTrace();
								}
							} else {
								// Each row executes at once; with commitSize 50 a commit follows
								// inserted rows 50, 100 and so on, and a progress line follows
								// every 1000 inserted rows. A failed row is only logged with its
								// position among the rows read, so insertCount counts successful
								// rows.
								try {
									pstmt.execute();
									insertCount++;
									if (commitSize != 0 && insertCount % commitSize == 0){
										con.commit();
									}
									if (insertCount % 1000 == 0) {
										appendTextImportMsg(
												insertCount + SharedMessages.getString("ExpImpToolDialog.AttemptProgressMessage"));
									}
								} catch (SQLException e) {
									appendTextImportMsg("[rownum : " +
										(loopCount + 1) + "] " + e.getMessage() + "\n");
									e.printStackTrace();
									e.getCause();
									e.getLocalizedMessage();
									e.getSQLState();
								}
							}
						}

						// Counts every row read, blank rows included.
						loopCount++;
		        	}

					// When the sheet ends on blank rows, the batch holding them is never executed, and
					// those rows are subtracted from the attempt and reject totals below.
					if (!isBlank) {
						// On the normal end the remaining batch runs and insertCount is set to
						// loopCount, so every row read counts as inserted once that batch
						// succeeds.
						try {
							if (batchExecute) {
								pstmt.executeBatch();
								insertCount = loopCount;
								con.commit();
							}
						} catch (BatchUpdateException e) {
							appendTextImportMsg("[batch No. : " +
									( ( loopCount + 1 ) / batchSize + 1 ) + "] " +
									e.getMessage() + "\n");
							successRows += e.getUpdateCounts().length;
							failedBatch++;

							e.printStackTrace();
						} catch (SQLException e) {
							appendTextImportMsg("[batch No. : " +
									( loopCount / batchSize + 1 ) + "] " +
									e.getMessage() + "\n");
							failedBatch++;

							e.printStackTrace();
						}

						// Attempted is loopCount. Batch mode reports insertCount plus successRows
						// as inserted and failed batches as rejects, while row mode reports
						// loopCount minus insertCount as rejected rows, e.g. 250 rows with 3
						// failures give 247 inserted and 3 rejected.
						appendTextImportMsg(
							SharedMessages.getString("ExpImpToolDialog.Total") +
							loopCount + SharedMessages.getString("ExpImpToolDialog.AttemptMessage"));

						if (batchExecute) {
							appendTextImportMsg(
								insertCount + successRows + SharedMessages.getString("ExpImpToolDialog.ResultMessage"));
							appendTextImportMsg(
								failedBatch + SharedMessages.getString("ExpImpToolDialog.RejectBatchMessage"));
						}
						else {
							appendTextImportMsg(
								insertCount + SharedMessages.getString("ExpImpToolDialog.ResultMessage"));
							appendTextImportMsg(
								(loopCount - insertCount) + SharedMessages.getString("ExpImpToolDialog.RejectMessage"));
						}
					} else {
						// Blank rows still pending at the end are left out of the attempted and
						// rejected counts by subtracting blankInsertCount.
						appendTextImportMsg(
							SharedMessages.getString("ExpImpToolDialog.Total") +
							(loopCount - blankInsertCount) + SharedMessages.getString("ExpImpToolDialog.AttemptMessage"));

						if (batchExecute) {
							appendTextImportMsg(
								insertCount + successRows + SharedMessages.getString("ExpImpToolDialog.ResultMessage"));
							appendTextImportMsg(
								failedBatch + SharedMessages.getString("ExpImpToolDialog.RejectBatchMessage"));
						}
						else {
							appendTextImportMsg(
								insertCount + SharedMessages.getString("ExpImpToolDialog.ResultMessage"));
							appendTextImportMsg(
								(loopCount - blankInsertCount - insertCount) + SharedMessages.getString("ExpImpToolDialog.RejectMessage"));
						}
					}

					appendTextImportMsg(
							SharedMessages.getString("ExpImpToolDialog.ImportStartTime") +
							" : " + importStartTime + "\n");
					date = new Date(System.currentTimeMillis());
					importFinishTime = dateFormatter.format(date);
					appendTextImportMsg(
							SharedMessages.getString("ExpImpToolDialog.ImportFinishTime") +
							" : " + importFinishTime + "\n");
					appendTextImportMsg(
						SharedMessages.getString("ExpImpToolDialog.FinishMessage"));

					// Saving reads the status widget text, so it must follow the last append to
					// include the totals and times.
					if (importLog)
						saveImportLog();

				}
				//Text file
				//At this part, it is considered Text or CSV extension.
				else
				{
					pstmt.close();
					pstmt = con.prepareStatement(importQuery);
					reader = new FileReader(importFileName);
					br = new BufferedReader(reader);

					// With ignore set the first physical line is discarded, e.g. the header line a
					// text export writes.
					if (ignore)
						br.readLine();

					int loopCount = 0;
					int insertCount = 0;
					String oneDataLine;

					/* loop for importing data */
					while ((oneDataLine = br.readLine()) != null) {

						boolean isFirstRow = true;

						// An empty line skips the join step but is still split and executed,
						// binding one empty value for the first kept label.
						if (oneDataLine.length() > 0) {
							/* Check double quotes for each data line */
							while( oneDataLine.indexOf(fieldQualifier) != -1 &&
									! oneDataLine.endsWith(fieldQualifier) )
							{
								if (ignore && oneDataLine.equals(""))
									break;

								if ( ! isFirstRow ) {
									String nextLine = br.readLine();
									// Stop joining lines at the end of the file.
									if (nextLine == null)
										break;
									oneDataLine+= "\n" + nextLine;
								}
								else
									isFirstRow = false;
							}
						}

						// Same split as getDataInfo: limit 255 keeps trailing empty fields, so
						// a,b, yields three values.
						String[] columnDatas = oneDataLine.split(
							regExpFieldDelimiter, 255);
						int colIdx = 0;
						// Clearing parameters keeps values bound for the previous line from
						// carrying into this one.
						pstmt.clearParameters();

						/* CSV data set pstmt */
						for (int j = 1, i = 0; i < columnDatas.length; i++, colIdx++) {

							if (importCancel)
								throw new Exception("Import canceled");

							String fieldText = "";
							if (columnDatas[i] != null) {

								fieldText = columnDatas[i];
							}

							// Fields beyond the label count are dropped with a log line, and the
							// row is still executed with the values already bound.
							if(colIdx >= newColumns.length)
							{
								appendTextImportMsg("[rownum : " +
									(loopCount + 1) + "] This row has too many clomns!\n");
								break;
							}

							if (!newColumns[colIdx].equals(IGNORE_STRING)) {


								if (!fieldQualifier.equals(REAL_FIELD_QUALIFIER[2])) {

									// The leading qualifier is removed, pieces are rejoined with
									// the literal delimiter until one ends with the qualifier, and
									// that closing qualifier is cut off; e.g. pieces "Smith and
									// John" with a comma give Smith, John. Unlike getDataInfo,
									// qualifier characters inside the value are kept.
									if (fieldText.startsWith(fieldQualifier)) {
										fieldText = fieldText.replaceFirst(fieldQualifier, "");
										if (!fieldText.endsWith(fieldQualifier) ) {
											for (int k=++i; k < columnDatas.length; k++, i++ ) {
												fieldText += fieldDelimiter + columnDatas[k];
												if ( fieldText.endsWith(fieldQualifier) ) {
													fieldText = fieldText.substring(0, fieldText.length()-fieldQualifier.length());
													break;
												}
											}
										}
										else
											fieldText = fieldText.substring(0, fieldText.length() - fieldQualifier.length());
									}

									// sysdate is replaced by the current date.
									if (fieldText.equalsIgnoreCase("sysdate")) {
										// The sysdate check sits inside the qualifier branch, so
										// it applies only when a qualifier is configured; the
										// replacement uses the Java date pattern.
										date = new Date(System.currentTimeMillis());
										fieldText = dateFormatter.format(date);
									}
								}

								String param = 
									(removeTrailingSpace ? fieldText.toString().trim() : fieldText.toString()); 
								param = (convertNLtoCRNL ? param.replaceAll("\n", "\r\n"): param);

								pstmt.setString(j, param);

								j++;
							}
						}

						// Same batch and row-by-row handling as the Excel path, without the
						// blank-row bookkeeping; here a plain SQLException during a batch also
						// counts as a failed batch.
						if (batchExecute) {
							try {
								pstmt.addBatch();
								if ((loopCount + 1) % batchSize == 0) {
									pstmt.executeBatch();
									insertCount += batchSize;
									appendTextImportMsg(
										insertCount + SharedMessages.getString("ExpImpToolDialog.AttemptProgressMessage"));
									con.commit();
								}
							} catch (BatchUpdateException e) {
								appendTextImportMsg("[batch No. : " +
									( ( loopCount + 1 ) / batchSize + 1 ) + "] " +
									e.getMessage() + "\n");
								insertCount += e.getUpdateCounts().length;
								failedBatch++;

								e.printStackTrace();
							} catch (SQLException e) {
								appendTextImportMsg("[batch No. : " +
									( ( loopCount + 1 ) / batchSize + 1) + "] " +
									e.getMessage() + "\n");
								failedBatch++;

								e.printStackTrace();
							}
						} else {
							try {
								pstmt.execute();
								insertCount++;
								if (commitSize != 0 && insertCount % commitSize == 0){
									con.commit();
								}
								if (insertCount % 1000 == 0) {
									appendTextImportMsg(
											insertCount + SharedMessages.getString("ExpImpToolDialog.AttemptProgressMessage"));
								}
							} catch (SQLException e) {
								appendTextImportMsg("[rownum : " +
									(loopCount + 1) + "] " + e.getMessage() + "\n");

								e.printStackTrace();
							}
						}

						loopCount++;
					}

					//Executes the remaining batch.
					try {
						// The final partial batch runs here, e.g. the last 50 of 250 rows with
						// batchSize 100; on success insertCount becomes loopCount.
						if (batchExecute) {
							pstmt.executeBatch();
							insertCount = loopCount;
							con.commit();
						}
					} catch (BatchUpdateException e) {
						appendTextImportMsg("[batch No. : " +
								( loopCount / batchSize + 1 ) + "] " +
								e.getMessage() + "\n");
						successRows += e.getUpdateCounts().length;
						failedBatch++;

						e.printStackTrace();
					} catch (SQLException e) {
						appendTextImportMsg("[batch No. : " +
								( loopCount / batchSize + 1 ) + "] " +
								e.getMessage() + "\n");
						failedBatch++;

						e.printStackTrace();
					}

					appendTextImportMsg(
						SharedMessages.getString("ExpImpToolDialog.Total") +
						loopCount + SharedMessages.getString("ExpImpToolDialog.AttemptMessage"));

					if (batchExecute) {
						appendTextImportMsg(
							insertCount + successRows + SharedMessages.getString("ExpImpToolDialog.ResultMessage"));
						appendTextImportMsg(
							failedBatch + SharedMessages.getString("ExpImpToolDialog.RejectBatchMessage"));
					}
					else {
						appendTextImportMsg(
							insertCount + SharedMessages.getString("ExpImpToolDialog.ResultMessage"));
						appendTextImportMsg(
							(loopCount - insertCount) + SharedMessages.getString("ExpImpToolDialog.RejectMessage"));
					}

					appendTextImportMsg(
							SharedMessages.getString("ExpImpToolDialog.ImportStartTime") +
							" : " + importStartTime + "\n");
					date = new Date(System.currentTimeMillis());
					importFinishTime = dateFormatter.format(date);
					appendTextImportMsg(
							SharedMessages.getString("ExpImpToolDialog.ImportFinishTime") +
							" : " + importFinishTime + "\n");
					appendTextImportMsg(
						SharedMessages.getString("ExpImpToolDialog.FinishMessage"));

					appendTextImportMsg("\n\n");

					if (importLog)
						saveImportLog();

				}

				// Commits unless cancelled; a cancel raised after the last cancel check reaches
				// the rollback here, and rows already committed by batch or commit-size commits
				// remain.
				if (!importCancel)
					con.commit();
				else
					if (importCancel)
						con.rollback();
			}
			catch (Exception e) {
				// Any failure, including the Import canceled exceptions thrown by the cancel
				// checks, rolls back uncommitted work; the display thread then shows an error, or
				// the cancel message when importCancel is set.
				e.printStackTrace();
				errorMessage = e.getMessage();
				try {
					con.rollback();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

	            composite.getDisplay().syncExec(new Runnable() {
					public void run() {
						if (! importCancel)
						{
				            Util.openSystemError(getShell(),
				    				SharedMessages.getString("ExpImpToolDialog.ErrorTitle"),
				    				errorMessage);
						}
						else
							txtImportMessage.setText(SharedMessages.getString("ExpImpToolDialog.ImportCancelMessage"));
					}
	            });

			}
			finally
			{	try {
				// All closes share one try, so an exception from one close skips the closes after
				// it.
				if (pstmt != null)
					pstmt.close();

				if (br != null)
					br.close();

				if (reader != null)
					reader.close();

				if(fileIn != null){
					fileIn.close();
				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// Set before the syncExec that re-enables the buttons, so close is allowed by the time
			// the UI shows the import as finished.
			isImportComplete = true;

			composite.getDisplay().syncExec(new Runnable() {
					public void run() {
						prgImport.setVisible(false);
						btnImport.setEnabled(true);
			            btnCancelImport.setEnabled(false);
					}
	            });
			}
		}

		/**
		 * Called on the display thread; cancels whatever statement pstmt holds, which, where the
		 * driver supports it, makes a running execute or executeBatch throw on the worker thread.
		 * Between statements there is nothing to cancel, and the importCancel checks in the loops
		 * end the run.
		 */
		public void stopThread(){

			try {
				if (pstmt != null){

					//Cancel the executing SQL.
					pstmt.cancel();

				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs one export: executes the user's query, then writes each result row either to a new
	 * workbook sheet or to a delimited text file, reporting progress every 1000 rows. The
	 * statement, result set, writers and workbook are fields so stopThread and the finally block
	 * can reach them.
	 */
	class ExportThread extends Thread
	{
		PreparedStatement pstmt;
		ResultSet rs;
		FileWriter fw;
		BufferedWriter bw;
		Workbook wb;
		Sheet sheet;
		FileOutputStream fileOut;

		boolean queryExecution = false;
		boolean writing = false;
		String newQuery = "";

		/**
		 * Rows written so far; read inside syncExec runnables for progress lines and the final
		 * total.
		 */
		int dumpCount = 0;

		/**
		 * Exports data.
		 */
		public void run(){
			// The status text is cleared on the display thread before the query starts.
			composite.getDisplay().syncExec(new Runnable() {
				public void run() {
					txtExportMessage.setText("");
				}
			});

			try {
				//Executes the SQL query and outputs support file.
				pstmt = con.prepareStatement(query);
				queryExecution = true;
				rs = pstmt.executeQuery();

				queryExecution = false;
				ResultSetMetaData rsmd = rs.getMetaData();

				int n = rsmd.getColumnCount();

				int indexDot = exportFileName.lastIndexOf(".");
				// A name without a dot gives an empty extension, which in Excel mode selects the
				// .xls workbook.
				String fileExtention = indexDot == -1 ? "" : exportFileName.substring(indexDot).toLowerCase();
				if (excel) {
					if(".xlsx".equals(fileExtention)){
						// Column caps per format: 1000 for streaming .xlsx and 256 for .xls, which
						// is the .xls sheet width.
						if (n > 1000) {
							throw new Exception(String.format("Too many columns %d (> 1000)", Integer.valueOf(n)));
						}
						// The streaming workbook keeps 100 rows in memory and flushes older rows
						// to temporary files, which dispose in finally deletes.
						wb = new SXSSFWorkbook(100);
						sheet = wb.createSheet();
					}else{
						if (n > 256) {
							throw new Exception(String.format("Too many columns %d (> 256)", Integer.valueOf(n)));
						}
						wb = new HSSFWorkbook();
						sheet = wb.createSheet();
					}
				}

				String[] columnName = new String[n];
				int[] columnType = new int[n];
				String[] columnTypeName = new String[n];

				for (int i = 0; i < n; i++) {
					columnName[i] = rsmd.getColumnName(i + 1);
					columnType[i] = rsmd.getColumnType(i + 1);
					columnTypeName[i] = rsmd.getColumnTypeName(i + 1);
				}

				if (excel) {

					int startArea = 0;

					CellStyle dataStyle = wb.createCellStyle();
					DataFormat df = wb.createDataFormat();

					// The file is created or truncated here, before any row is fetched; workbook
					// content is written into it only after the last row.
					fileOut = new FileOutputStream(exportFileName, false);

					if (header) {
						Row row = sheet.createRow(startArea);

						for (int i = 0; i < n; i++) {

							String cellText = columnName[i];
							Cell cell = row.createCell((short) i);
							cell.setCellType(Cell.CELL_TYPE_STRING);
							cell.setCellValue(cellText);
						}
						startArea++;
					}

					while (rs.next()) {

						Row row = sheet.createRow(startArea++);

						for (int i = 0; i < n; i++) {
							Cell cell = row.createCell((short) i);
							// Each cell starts blank and the switch sets its value; DATE text
							// keeps its first 19 characters, so substring needs at least that
							// many, and binary and LOB types are written empty.
							cell.setCellType(Cell.CELL_TYPE_BLANK);
							switch (columnType[i]) {
								case Types.DATE:
									String result = rs.getString(i + 1);
									if (result == null)
										result = "";
									else
										result = result.substring(0, 19);
									cell.setCellValue(result);
									break;
								case Types.BINARY:
								case Types.BLOB:
								case Types.CLOB:
									cell.setCellValue("");
									break;
								case Types.NUMERIC:
									cell.setCellType(Cell.CELL_TYPE_NUMERIC);
									// Short values become numeric cells, text with '.' parsed as
									// double and other text as long, e.g. 1234.5 and 42; every
									// NUMERIC cell, null or not, gets the shared dataStyle with
									// the General format.
									if (rs.getString(i + 1) == null) {
										cell.setCellValue("");
									} else {
										// Values longer than 8 characters are written as text.
										if (rs.getString(i + 1).toString().indexOf('.') > -1) {
											if (rs.getString(i + 1).toString().length() > 8) {
												cell.setCellValue(rs.getString(i + 1).toString());
											} else {
												cell.setCellType(Cell.CELL_TYPE_NUMERIC);
												double value = Double.parseDouble(rs.getString(i + 1));
												cell.setCellValue(value);

											}
										} else {
											if (rs.getString(i + 1).toString().length() > 8) {
												cell.setCellValue(rs.getString(i + 1).toString());
											} else {
												cell.setCellType(Cell.CELL_TYPE_NUMERIC);
												Long value = Long.parseLong(rs.getString(i + 1));
												cell.setCellValue(value);
											}
										}
										dataStyle.setDataFormat(df.getFormat("General"));
									}
									cell.setCellStyle(dataStyle);
									break;
								default:
									String cellValue = rs.getString(i + 1);
									if (cellValue == null)
										cellValue = "";
	
									cell.setCellValue(cellValue);
								}
							}

						dumpCount++;

						// Every 1000 rows the display thread appends the running count; syncExec
						// pauses writing until the text is shown.
						if (dumpCount % 1000 == 0) {
							composite.getDisplay().syncExec(new Runnable() {
									public void run() {
										txtExportMessage.append(dumpCount +
											SharedMessages.getString("ExpImpToolDialog.DumpSuccessMessage1"));
									}
							});
						}
					}


					// The whole workbook is written once after the last row, so a run stopped
					// earlier leaves the file without workbook content.
					wb.write(fileOut);

				} else {



					// FileWriter truncates any existing file and encodes with the platform default
					// charset.
					fw = new FileWriter(exportFileName);
					bw = new BufferedWriter(fw);

					// Header names are unqualified and each is followed by a tab, the last one
					// included, whatever delimiter the rows use.
					if (header) {
						for (int i = 0; i < n; i++) {
							bw.write(columnName[i] + "\t");
						}
						bw.write(recordDelimiter);
					}

					while (rs.next()) {
						for (int i = 0; i < n; i++) {
							String result;
							// Each value is wrapped in the qualifier, the delimiter goes between
							// values and the record delimiter after the last, e.g. with comma,
							// double quote and CRLF a row is "1","abc" then CRLF; qualifiers
							// inside a value are written unchanged.
							switch (columnType[i]) {

								case Types.DATE:
									result = rs.getString(i + 1);
									if (result == null)
										result = "";
									else
										result = result.substring(0, 19);
									bw.write(fieldQualifier + result + fieldQualifier);
									break;
								case Types.BLOB:
									bw.write(fieldQualifier + BLOB_DATA + fieldQualifier);
									break;
								case Types.CLOB:
									// CLOB columns whose database type name is NCLOB get their own
									// placeholder.
									if (columnTypeName[i].equals("NCLOB")) {
										bw.write(fieldQualifier + NCLOB_DATA + fieldQualifier);
										break;
									}
									bw.write(fieldQualifier + CLOB_DATA + fieldQualifier);
									break;
								case Types.BINARY:
									bw.write(fieldQualifier + BINARY_DATA + fieldQualifier);
									break;
								case Types.LONGVARCHAR:
									bw.write(fieldQualifier + LONG_DATA + fieldQualifier);
									break;
								case Types.LONGVARBINARY:
									bw.write(fieldQualifier + LONG_RAW_DATA + fieldQualifier);
									break;
								default:
									result = rs.getString(i + 1);

									if (result == null)
										result = "";

									bw.write(fieldQualifier + result + fieldQualifier);
							}
							if (i < n - 1)
								bw.write(fieldDelimiter);
							else
								bw.write(recordDelimiter);
						}

						dumpCount++;

						if (dumpCount % 1000 == 0) {
							composite.getDisplay().syncExec(new Runnable() {
								public void run() {
									txtExportMessage.append(dumpCount +
										SharedMessages.getString("ExpImpToolDialog.DumpSuccessMessage1"));
								}
							});
						}
					}
				}
			} catch (Exception e) {
				//When cancel button click, process is reached in this part...

				if (!exportCancel)
				{
					// A cancel makes the running call throw here; with exportCancel set no popup
					// is shown, and the finally block posts the cancel message instead of the
					// total.
					errorMessage = e.getMessage();

					composite.getDisplay().syncExec(new Runnable() {
						public void run() {
							Util.openUserError(getShell(),
								SharedMessages
									.getString("ExpImpToolDialog.WarningTitle"), //$NON-NLS-1$
								errorMessage);
						}
					});
				}

				e.printStackTrace();
			} finally {

				try {
					// All closes share one try, so an exception from one skips those after it;
					// dispose removes the streaming workbook's temporary files.
					if(rs != null)
						rs.close();

					if (pstmt != null)
						pstmt.close();

					if (bw != null)
						bw.close();

					if (fw != null)
						fw.close();

					if(fileOut != null)
						fileOut.close();

					if (wb instanceof SXSSFWorkbook)
						((SXSSFWorkbook) wb).dispose();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Set before the UI reset, which allows close again.
				isExportComplete = true;

				composite.getDisplay().syncExec(new Runnable() {
					public void run() {
						prgExport.setVisible(false);
						btnExport.setEnabled(true);
			            btnExportCancel.setEnabled(false);

					if (exportCancel) {
							txtExportMessage.setText(
								SharedMessages.getString("ExpImpToolDialog.CancelMessage"));
					} else {
							txtExportMessage.append(SharedMessages.getString("ExpImpToolDialog.Total") +
					        	dumpCount + SharedMessages.getString("ExpImpToolDialog.DumpSuccessMessage1") +
					        	SharedMessages.getString("ExpImpToolDialog.DumpSuccessMessage2"));
					}
					}
				});
			}
		}

		/**
		 * Runs on the display thread while run is active on the worker; buttonPressed has already
		 * set exportCancel, which the worker's catch and finally read.
		 */
		public void stopThread(){

			//---------------------------------
			// Cancels the SQL, or closes the output file
			//---------------------------------

			try {
				if (pstmt != null){


					//Cancel the executing SQL.
					pstmt.cancel();

				}else if (fw != null){
					fw.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Modal picker showing tableList as a two-level tree with one node per owner and its tables
	 * beneath. A table is chosen by double-click or by OK with a table row selected, and
	 * getTableName returns its OWNER.TABLE text, or an empty string.
	 */
	class TableListDialog extends Dialog
	{
		Composite composite;
		Tree treeTable;
		ArrayList<String[]> tableList;
		/**
		 * Stays empty unless OK or a double-click picks a table row.
		 */
		String tableName = "";

        TableListDialog(Shell parent)
        {
            super(parent);
        }

        TableListDialog(Shell parent, ArrayList<String[]> tableList)
      	{
        	super(parent);

        	this.tableList = tableList;
      	}

        protected void configureShell(Shell newShell)
        {
            super.configureShell(newShell);
        }

        protected Control createDialogArea(Composite parent)
        {
            composite = (Composite) super.createDialogArea(parent);

            composite.setLayout(new GridLayout());
            composite.getShell().setText(SharedMessages.getString(
					"CreateSelectionDialog.TableLabel")); //$NON-NLS-1$

            treeTable = new Tree(composite, SWT.SINGLE | SWT.BORDER);
            GridData gridData = new GridData();
            gridData.heightHint = 300;
            gridData.widthHint = 300;
            treeTable.setLayoutData(gridData);
            treeTable.addMouseListener(new MouseListener(){
        		public void mouseDoubleClick(MouseEvent event) {
        			// getItem with a point finds the item under the pointer, so a double-click on
        			// empty space finds nothing and returns.
        			Point pt = new Point (event.x, event.y);
        			TreeItem item = treeTable.getItem (pt);

        			// Owner nodes carry isOwner true and are ignored. Double-clicking a table
        			// picks it and presses OK.
        			if(item == null || (Boolean)item.getData("isOwner"))
        				return;

        			tableName = item.getText();

        			buttonPressed(IDialogConstants.OK_ID);
        		}
        		public void mouseDown(MouseEvent event) {
        		}
        		public void mouseUp(MouseEvent event) {
        		}

        	});

        	// Grouping relies on tableList being sorted by owner, as getTableList's ORDER BY
        	// provides.
        	String currentOwner = null;

        	if (tableList != null)
        	{
        		int n = tableList.size();

        		TreeItem ownerItem = null;
        		TreeItem tableItem = null;

        		for (int i = 0; i < n; i++)
        		{
        			String[] table = tableList.get(i);

        			// The first entry creates the first owner node; each change of owner
        			// afterwards starts a new node.
        			if (currentOwner == null)
        			{
        				currentOwner = table[0];
        				ownerItem = new TreeItem(treeTable, SWT.NONE);
        				ownerItem.setText(currentOwner);
        				ownerItem.setData("isOwner", true);
        			}

        			if (!currentOwner.equals(table[0]))
        			{
        				currentOwner = table[0];
        				ownerItem = new TreeItem(treeTable, SWT.NONE);
        				ownerItem.setText(currentOwner);
        				ownerItem.setData("isOwner", true);
        			}

        			tableItem = new TreeItem(ownerItem, 1);
    		        // The OWNER.TABLE text becomes the chosen name as is and is placed straight
    		        // into SQL by getColumnInfo and the import thread.
    		        tableItem.setText(table[0] + '.' + table[1]);
    		        tableItem.setData("isOwner", false);

        		}
        	}

           	return composite;
        }

        /**
         * OK and Cancel at a fixed width of 80 in the dialog font; these calls resolve to the
         * JFace createButton, so the ids go to the standard buttonPressed and okPressed.
         */
        protected void createButtonsForButtonBar(Composite parent)
        {
            GridData gridData = new GridData();
            gridData.horizontalSpan = 1;
            gridData.widthHint = 80;
            gridData.grabExcessHorizontalSpace = false;
            gridData.grabExcessVerticalSpace = false;

            Button btnOk = createButton(parent, IDialogConstants.OK_ID,
					SharedMessages.getString("SessionInformationDialog.OK"), //$NON-NLS-1$
					true);
            btnOk.setFont(JFaceResources.getFont(
            		"madmin.ui.dialog.textfont"));
            btnOk.setLayoutData(gridData);

            Button btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
					SharedMessages.getString("cancel_label"), //$NON-NLS-1$
					false);
            btnCancel.setFont(JFaceResources.getFont(
            		"madmin.ui.dialog.textfont"));
            btnCancel.setLayoutData(gridData);

        }

        /**
         * Picking an owner node keeps the dialog open; an empty selection still closes with OK and
         * keeps tableName as it was, empty unless a double-click set it.
         */
        @Override
        protected void okPressed()
        {
        	if (treeTable != null)
        	{
	            TreeItem[] tempItemArray = treeTable.getSelection();

	            if (tempItemArray.length > 0)
				{
		            if ((Boolean)tempItemArray[0].getData("isOwner"))
		            	return;

					tableName = tempItemArray[0].getText();
				}
        	}

            setReturnCode(Window.OK);
            close();
        }

        protected String getTableName()
        {
        	return tableName;
        }
	}

	/**
	 * Lets the user pair table columns with the sample file fields by reordering the column list,
	 * adding ignore markers and deleting entries; position i in the column list goes with field i.
	 * The mask combo changes a DATE label's mask and the shared Java date pattern. On OK the list
	 * contents and counts are copied into the outer dialog.
	 */
	class ColumnListEditorDialog extends Dialog
	{
		private final String DESCRIPTION =
			SharedMessages.getString("ExpImpToolDialog.MatchOrderMessage");

		/**
		 * Ids start at 2 so they differ from the JFace OK and Cancel ids handled in the same
		 * switch; this class's createButton and buttonPressed keep them local.
		 */
		private static final int BUTTON_COLUMN_UP              = 2;
	    private static final int BUTTON_COLUMN_DOWN            = 3;
	    private static final int BUTTON_COLUMN_IGNORE          = 4;
	    private static final int BUTTON_COLUMN_DELETE          = 5;

		Composite composite;

		Connection con;
		String[] columns;
		String[] datas;
		int[] columnsType;

		List columnList;
		List dataList;

		Combo cmbEditorDateFormat;

		Button btnUp;
		Button btnDown;
		Button btnIgnore;
		Button btnDelete;

        ColumnListEditorDialog(Shell parent)
        {
            super(parent);

            con = null;
            columns = null;
            datas = null;
        }

        ColumnListEditorDialog(Shell parent, Connection con, String[] columns, String[] datas)
      	{
        	super(parent);

        	this.con = con;
        	this.columns = columns;
        	this.datas = datas;
      	}

        protected void configureShell(Shell newShell)
        {
            super.configureShell(newShell);
            newShell.setText(SharedMessages.getString("ExpImpToolDialog.ColumnListEditorTitle"));
        }

        /**
         * Two panes side by side: the editable column list on the left and the sample fields on
         * the right.
         */
        protected Control createDialogArea(Composite parent)
        {
            composite = (Composite) super.createDialogArea(parent);

            GridLayout layout = new GridLayout();
            layout.numColumns = 2;

            composite.setLayout(layout);

            this.createColumnListComp();
            this.createDataListComp();

           	return composite;
        }

        protected void createButtonsForButtonBar(Composite parent)
        {
            GridData gridData = new GridData();
            gridData.horizontalSpan = 1;
            gridData.widthHint = 80;
            gridData.grabExcessHorizontalSpace = false;
            gridData.grabExcessVerticalSpace = false;

            Button btnOk = createButton(parent, IDialogConstants.OK_ID,
					SharedMessages.getString("SessionInformationDialog.OK"), //$NON-NLS-1$
					true);
            btnOk.setFont(JFaceResources.getFont(
            		"madmin.ui.dialog.textfont"));
            btnOk.setLayoutData(gridData);

            Button btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
					SharedMessages.getString("cancel_label"), //$NON-NLS-1$
					false);
            btnCancel.setFont(JFaceResources.getFont(
            		"madmin.ui.dialog.textfont"));
            btnCancel.setLayoutData(gridData);

        }

        protected void createColumnListComp()
		{
        	//Create Component
        	Composite columnListComp = new Composite(composite, SWT.BORDER);
        	columnListComp.setLayout(new GridLayout());
        	columnListComp.setLayoutData(new GridData(GridData.FILL_BOTH));

        	//column list label
        	Label columnListLabel =
        		ExpImpToolDialog.this.createLabel(columnListComp,
        			SharedMessages.getString("ExpImpToolDialog.ColumnListLabel"));
        	columnListLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        	//Create Column List Composite & Buttons
        	Composite columnListAndButtonComp = new Composite(columnListComp, SWT.NONE);
            GridLayout layout = new GridLayout();
            layout.numColumns = 2;
            columnListAndButtonComp.setLayout(layout);

			columnList = new List(columnListAndButtonComp, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
			GridData gridData = new GridData();
			gridData.widthHint = 250;
			gridData.heightHint = 200;
			columnList.setLayoutData(gridData);

			for (int i = 0; i < columns.length; i++)
			{
				columnList.add(columns[i]);
			}

			columnList.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {

					int index = columnList.getSelectionIndex();
					String selectedColumn = columnList.getItem(index);

					//set to data grid select...
					//exists data grid related only if data grid lengths are longer than
					//column grid length...
					//data grid length less than column grid is ignored.
					if (index < dataList.getItemCount())
						dataList.select(index);
					else
						dataList.deselectAll();

					// The mask combo is filled and enabled only for labels containing '('; other
					// labels disable it.
					if (selectedColumn.indexOf("(") != -1) {
						String dateFormat =
							selectedColumn.substring(selectedColumn.indexOf("(") + 1,
									selectedColumn.indexOf(")"));
						cmbEditorDateFormat.setText(dateFormat);
						cmbEditorDateFormat.setEnabled(true);
					} else {
						try {
							cmbEditorDateFormat.setEnabled(false);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});

			Composite columnListButtonComp = new Composite(columnListAndButtonComp, SWT.NONE);
            columnListButtonComp.setLayout(new GridLayout());
            columnListButtonComp.setLayoutData(new GridData(GridData.FILL_VERTICAL));

            btnUp = createButton(columnListButtonComp, BUTTON_COLUMN_UP,
				SharedMessages.getString("ExpImpToolDialog.UpLabel"), null);
            btnUp.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, false));

			btnDown = createButton(columnListButtonComp, BUTTON_COLUMN_DOWN,
				SharedMessages.getString("ExpImpToolDialog.DownLabel"), null);
            btnDown.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true));

            btnIgnore = createButton(columnListButtonComp, BUTTON_COLUMN_IGNORE,
            	SharedMessages.getString("ExpImpToolDialog.IgnoreLabel"), null);
            btnIgnore.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, true));

            btnDelete = createButton(columnListButtonComp, BUTTON_COLUMN_DELETE,
            	SharedMessages.getString("ExpImpToolDialog.DeleteLable"), null);
            btnDelete.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, false));

            //date format
            Label dateFormatLabel =	ExpImpToolDialog.this.createLabel(columnListComp,
                	SharedMessages.getString("ExpImpToolDialog.DataFormatLabel"));
            dateFormatLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            cmbEditorDateFormat = new Combo(columnListComp, SWT.BORDER);
            cmbEditorDateFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            cmbEditorDateFormat.setItems(DATE_FORMAT);

            // Rebuilds the selected label as its text up to '(' plus the new mask in parentheses,
            // e.g. HIRED (YYYY-MM-DD HH24:MI:SS) with DD-MON-YYYY becomes HIRED (DD-MON-YYYY).
            // javaDateFormat is shared by every date column and follows only when the text exactly
            // matches a listed mask; free text changes the label alone.
            cmbEditorDateFormat.addModifyListener(new ModifyListener()
            {
            	public void modifyText(ModifyEvent e)
            	{
            		String dateFormat = cmbEditorDateFormat.getText();

            		int index = columnList.getSelectionIndex();

            		if(index == -1)
            			return;

            		String dateColumnName = columnList.getItem(index);

            		String newDateColumnName =
            			dateColumnName.substring(0, dateColumnName.indexOf("(")) +
            				"(" + dateFormat + ")";

            		columnList.setItem(index, newDateColumnName);

            		int formatIndex = Arrays.asList(DATE_FORMAT).indexOf(dateFormat);
            		if (formatIndex != -1)
            			ExpImpToolDialog.this.setJavaDateFormat(formatIndex);
            	}
            });

            // Disabled until a label containing '(' is selected, because the modify listener cuts
            // the label at '('.
            cmbEditorDateFormat.setEnabled(false);
		}

        protected void createDataListComp()
		{
        	//Create Component
        	Composite dataListComp = new Composite(composite, SWT.BORDER);
        	dataListComp.setLayout(new GridLayout());
        	dataListComp.setLayoutData(new GridData(GridData.FILL_BOTH));

        	//data list label
        	Label dataListLabel = ExpImpToolDialog.this.createLabel(dataListComp,
        			SharedMessages.getString("ExpImpToolDialog.DataListLabel"));
        	dataListLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        	//Create Data List Composite
        	Composite dataListDummyComp = new Composite(dataListComp, SWT.NONE);
            GridLayout layout = new GridLayout();
            dataListDummyComp.setLayout(layout);

			dataList = new List(dataListDummyComp, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
			GridData gridData = new GridData();
			gridData.widthHint = 250;
			gridData.heightHint = 200;
			dataList.setLayoutData(gridData);

			for (int i = 0; i < datas.length; i++)
			{
				dataList.add(datas[i]);
			}

			// Selecting a sample field selects the column label at the same index, or clears the
			// column selection when there is none there.
			dataList.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {

					int index = dataList.getSelectionIndex();
					if (index < columnList.getItemCount())
						columnList.select(index);
					else
						columnList.deselectAll();

				}

				public void widgetDefaultSelected(SelectionEvent e) {
			}
			});

			Label descriptionLabel = ExpImpToolDialog.this.createLabel(dataListComp, DESCRIPTION);
			descriptionLabel.setLayoutData(new GridData(GridData.FILL_BOTH));
		}

        /**
         * Handles the JFace OK and Cancel ids and the list-editing ids. OK copies the list state
         * into the outer dialog before okPressed closes with Window.OK; Cancel leaves newColumns
         * as it was.
         */
        protected void buttonPressed(int buttonId)
        {
        	switch (buttonId)
	        {
        		case IDialogConstants.OK_ID:
        			newColumns = columnList.getItems();
                    columnListCount = columnList.getItemCount();
                    dataListCount = dataList.getItemCount();

        			okPressed();
        			break;
        		case IDialogConstants.CANCEL_ID:
        			cancelPressed();
        			break;
        		// Swaps the selected label with the one above and moves the selection with it; at
        		// the top, or with no selection (index -1), nothing changes.
        		case BUTTON_COLUMN_UP:
            		int upIndex = columnList.getSelectionIndex();

            		if (upIndex >= 1)
            		{
            			String upperItem = columnList.getItem(upIndex - 1);
            			String currentItem = columnList.getItem(upIndex);

            			columnList.setItem(upIndex - 1, currentItem);

            			columnList.setItem(upIndex, upperItem);

            			columnList.select(upIndex - 1);

            			upIndex = columnList.getSelectionIndex();

            			if (upIndex < dataList.getItemCount())
                			dataList.select(upIndex);
                		else
        					dataList.deselectAll();

            		}
            		break;
        		// The -1 check matters here because -1 is below columnLength - 1 and would
        		// otherwise pass the bounds test.
        		case BUTTON_COLUMN_DOWN:
        			int columnLength = columnList.getItemCount();

            		int downIndex = columnList.getSelectionIndex();

            		if (downIndex < columnLength - 1 && downIndex != -1)
            		{
            			String lowerItem = columnList.getItem(downIndex + 1);
            			String currentItem = columnList.getItem(downIndex);

            			columnList.setItem(downIndex + 1, currentItem);

            			columnList.setItem(downIndex, lowerItem);

            			columnList.select(downIndex + 1);

            			downIndex = columnList.getSelectionIndex();

            			if (downIndex < dataList.getItemCount())
                			dataList.select(downIndex);
                		else
        					dataList.deselectAll();
            		}
            		break;
        		// Markers are appended at the end and moved into place with Up and Down; each one
        		// consumes one file field without binding a value.
        		case BUTTON_COLUMN_IGNORE:
        			columnList.add(IGNORE_STRING);
            		break;
        		// Removing a label shifts later labels up one place, which changes the field each
        		// of them pairs with; the selection moves to the previous entry, or to 0.
        		case BUTTON_COLUMN_DELETE:
        			int index = columnList.getSelectionIndex();

        			if (index != -1)
        			{
        				columnList.remove(index);

        				//If you delete columns, index move previous line...
        				if (index == 0)
        					columnList.setSelection(0);
        				else
        					columnList.setSelection(index - 1);
        			}

        			index = columnList.getSelectionIndex();

        			if (index < dataList.getItemCount())
        				dataList.select(index);
        			else
        				dataList.deselectAll();

        			break;
	        	}
        }

        /**
         * Same as the outer createButton, but the listener calls this dialog's buttonPressed, so
         * the list-editing ids never reach the outer dispatcher.
         */
        protected Button createButton(Composite parent, int id,
    			String name, Image image) {
    			Button btn = new Button(parent, SWT.NONE);
    			btn.setImage(image);
    			btn.setText(name);
    			btn.setData(new Integer(id));
    			btn.addSelectionListener(new SelectionAdapter() {
    					public void widgetSelected(SelectionEvent event) {
    						Integer buttonLabel =
    							(Integer)event.widget.getData();
    						buttonPressed(buttonLabel.intValue());
    					}
    				});
    			return btn;
    		}
	}

	/**
	 * The SimpleDateFormat pattern read by getDataInfo and both import paths.
	 */
	public String getJavaDateFormat() {
		return javaDateFormat;
	}

	/**
	 * The index must be valid for JAVA_DATE_FORMAT; the column editor passes the DATE_FORMAT index
	 * it found by exact text match.
	 */
	public void setJavaDateFormat(int index) {
		this.javaDateFormat = JAVA_DATE_FORMAT[index];
	}

}
