/*
 * Shows a check-box tree of one schema's tables and writes the DDL for the checked tables, and for
 * the indexes and constraints that belong to them, either to a file or to the system clipboard.
 * createDialogArea builds the tree from getTableNameList and adds the output options. The Extract
 * button calls extractSchemaTables(), which uses getSelection to record the mode and the checked
 * table names. extractSchemaTables(int) then opens the output and runs four steps on one
 * connection: tables, indexes, constraints, then referential constraints. Each step loads catalog
 * rows into toolcom objects and fills in their details by walking scrollable, name-sorted result
 * sets in step with those objects. extractObject routes each statement through the shared fields
 * m_target, m_out and m_sbClipboard, which are set up at the start of a run and released at its
 * end.
 */
package com.m.madmin.ui.dialogs;

import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.schema.query.AbstractExtractQuery;
import com.m.madmin.ui.schema.query.ExtractQuery2;
import com.m.madmin.ui.schema.query.ExtractQuery3;
import com.m.madmin.ui.schema.query.ExtractQuery4;
import com.m.madmin.ui.schema.query.ExtractQuery5;
import com.m.madmin.ui.schema.query.ExtractQuery6;
import com.m.madmin.ui.schema.query.ExtractQueryOracle;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.toolcom.Partition;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.SubPartition;
import com.m.toolcom.Util;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.Constraint;
import com.m.toolcom.dbobject.DbObject;
import com.m.toolcom.dbobject.Index;
import com.m.toolcom.dbobject.Schema;
import com.m.toolcom.dbobject.Table;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The dialog keeps per-run output state in fields, so only one extraction can be in progress at a
 * time; a run starts and finishes inside a single Extract button handler.
 */
public class ExtractSchemaTableScriptDialog extends Dialog {
	// Default file name
	public static final String DEFAULT_FILE_PATH = "script.sql";
	/**
	 * Output target codes stored in m_target. extractSchemaTables(int) switches on them and
	 * returns EXTRACT_FAIL for any other value.
	 */
	private static final int EXTRACT_TARGET_FILE = 1;
	private static final int EXTRACT_TARGET_CLIPBOARD = 2;

	// Extract result
	private static final int EXTRACT_SUCCESS = 0;
	/**
	 * Returned when the user declines to overwrite an existing file, when the file cannot be
	 * opened, or when the target code is unknown; extractSchemaTables() also starts from this
	 * value.
	 */
	private static final int EXTRACT_FAIL = -1;
	/**
	 * Constraint and referential constraint failures do not set this code: their messages go into
	 * the file and the result stays EXTRACT_SUCCESS.
	 */
	private static final int EXTRACT_PART_FAIL = -2; // Table or index extraction failed

	/**
	 * Dialog area composite from the superclass. createObjectArea attaches its tree composite to
	 * this field, so createDialogArea must assign it before calling createObjectArea.
	 */
	private Composite m_comDlgArea;	
	
	/**
	 * Starts as null. getSelection resets it to NONE at the start of every Extract click and then
	 * raises it to FULL or TABLE when at least one table is checked.
	 */
	private ExtractScriptMode mode;
	/**
	 * Checked table labels exactly as shown in the tree, without quotes. extractObject wraps each
	 * one in double quotes before comparing it with object names. The list is replaced only when
	 * at least one table is checked.
	 */
	private List<String> selectedTableList;

	// Options
	private Button m_rdoClipboard;
	/**
	 * The file radio is selected by default, which is why the path field and the browse button
	 * start enabled.
	 */
	private Button m_rdoFile;
	/**
	 * The path is passed unchanged to File and FileWriter, so a relative name such as the default
	 * script.sql resolves against the process working directory.
	 */
	private Text m_txtFilePath;
	private Button m_btnFilePathSel;

	/**
	 * Check-box tree with one schema root and one child per table. getSelection reads only the
	 * first root.
	 */
	private Tree tree;
	private TreeItem schemaItem;
	/**
	 * Holds only the last table item created by initializeTreeView; nothing reads it afterwards.
	 */
	private TreeItem tableItem;

	// Enum ExtractScriptMode
	public enum ExtractScriptMode {
		/**
		 * FULL means the schema root is checked and at least one table is checked. TABLE means
		 * tables are checked without the root. NONE means no table is checked. FULL and TABLE run
		 * the same extraction.
		 */
		NONE, FULL , TABLE
	}
	
	// Execution variables
	PrintWriter m_out = null  ;
	/**
	 * The clipboard and its buffer are used only during a clipboard run. DDL accumulates in
	 * m_sbClipboard and is placed on the clipboard once, as plain text, after all four extraction
	 * steps.
	 */
	Clipboard m_clipboard = null;
	/**
	 * Reused across runs; extractSchemaTables(int) empties it with setLength(0) before each
	 * clipboard run.
	 */
	StringBuffer m_sbClipboard = new StringBuffer();
	/**
	 * extractObject reads this to route each statement. It is set from the radio buttons at the
	 * start of every Extract click.
	 */
	int m_target = EXTRACT_TARGET_FILE;

	/**
	 * Selection passed in by the caller. Only its first element is used. initializeTreeView casts
	 * that element to SchemaNode without checking, so it must be one.
	 */
	private StructuredSelection m_objNodesSelection;

	/**
	 * Only stores the selection. The tree and its database query run later, when JFace creates the
	 * dialog area.
	 */
	public ExtractSchemaTableScriptDialog(Shell parentShell, StructuredSelection objNodesSelection)
	{
		super(parentShell);
		this.m_objNodesSelection = objNodesSelection;
	}
	
	/* (non-Javadoc)
	 * Method declared on Window.
	 */
	protected void configureShell(Shell newShell) {
		// Set the dialog title
		super.configureShell(newShell);
		// Title text comes from the shared message bundle under the key shown.
		newShell.setText(SharedMessages.getString("ExtractSchemaTableScriptDialog.ExtractDialogTitle")); //$NON-NLS-1$
	}
	
	/*
	 * (non-Javadoc) Creates content for dialog area.
	 * 
	 */
	protected Control createDialogArea(Composite parent) {
		// Create Dialog's body
		this.m_comDlgArea = (Composite) super.createDialogArea(parent);
		// This layout is applied to the parent composite, not to the dialog area that
		// super.createDialogArea returned.
		final GridLayout gridLayout = new GridLayout(1, true);
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		parent.setLayout(gridLayout);

		// The tree widget must exist before initializeTreeView clears and fills it, so this call
		// comes first.
		createObjectArea(this.m_comDlgArea);
		// Initialize Object View
		initializeTreeView();

		createOptionArea(this.m_comDlgArea);
		return this.m_comDlgArea;
	}
	
	/**
	 * Object Array Area
	 * @param parent
	 * @return
	 */
	public Control createObjectArea(Composite parent) {
		// Builds the tree inside its own zero-margin composite. The method returns the parent it
		// was given, not the tree.
		GridLayout glTreeView = new GridLayout(1, true);
		glTreeView.verticalSpacing = 0;
		glTreeView.marginWidth = 0;
		glTreeView.marginHeight = 0;
		// The composite is parented to m_comDlgArea rather than to the parent argument, so the
		// field must already be set.
		Composite compositeSourceTreeView = new Composite(m_comDlgArea, SWT.NONE);
		compositeSourceTreeView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		compositeSourceTreeView.setLayout(glTreeView);

		// SWT.CHECK gives each item a check box. Toggling a box arrives as a Selection event whose
		// detail is SWT.CHECK.
		this.tree = new Tree(compositeSourceTreeView, SWT.BORDER | SWT.CHECK);
		GridData gd_tree = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);		
		// The hints request an initial area of 240 by 300 pixels; the FILL alignment lets the tree
		// grow with the dialog.
		gd_tree.widthHint = 240;
		gd_tree.heightHint = 300;
		tree.setLayoutData(gd_tree);

		// Add listener
		tree.addListener(SWT.Selection, new Listener() {
		      public void handleEvent(Event event) {
		      // Selecting an item's label is ignored; only check-box toggles update the root and
		      // child check states.
		      if (event.detail == SWT.CHECK) {
		    	  handleTreeItemCheck( (TreeItem)event.item );
		      }
		    }
		  });

		return parent; 
	}

	/**
	 * Builds a two-column group. The two radio buttons span both columns, and the path field sits
	 * beside the browse button on the last row.
	 */
	public void createOptionArea(Composite parent) {
		Group grpOption = new Group(parent, SWT.NONE);
		grpOption.setText(SharedMessages.getString("ExtractSchemaScriptDialog.OutputLabel")); //$NON-NLS-1$
		GridData grdTemp = new GridData();
		grdTemp.grabExcessHorizontalSpace = true;
		grdTemp.horizontalAlignment = GridData.FILL;
		grpOption.setLayoutData(grdTemp);
		GridLayout lytOption = new GridLayout();
		lytOption.numColumns = 2;
		grpOption.setLayout(lytOption);
		this.m_rdoClipboard = new Button(grpOption, SWT.RADIO);
		this.m_rdoClipboard.setText(SharedMessages.getString("ExtractSchemaScriptDialog.ClipboardLabel")); //$NON-NLS-1$
		this.m_rdoClipboard.setFont(JFaceResources.getDialogFont());
		grdTemp = new GridData();
		grdTemp.horizontalSpan = 2;
		grdTemp.grabExcessHorizontalSpace = false;
		grdTemp.horizontalAlignment = SWT.LEFT;
		this.m_rdoClipboard.setLayoutData(grdTemp);
		// Clipboard starts unselected; the file radio below is selected, so file output is the
		// default.
		this.m_rdoClipboard.setSelection(false);
		this.m_rdoClipboard.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Choosing the clipboard disables the path widgets but keeps their text;
			// extractSchemaTables() ignores the path whenever the file radio is not selected.
			public void widgetSelected(SelectionEvent e) {
				m_txtFilePath.setEnabled(false);
				m_btnFilePathSel.setEnabled(false);
			}
		});
		this.m_rdoFile = new Button(grpOption, SWT.RADIO);
		this.m_rdoFile.setText(SharedMessages.getString("ExtractSchemaScriptDialog.FileLabel")); //$NON-NLS-1$
		this.m_rdoFile.setFont(JFaceResources.getDialogFont());
		grdTemp = new GridData();
		grdTemp.horizontalSpan = 2;
		grdTemp.grabExcessHorizontalSpace = false;
		grdTemp.horizontalAlignment = SWT.LEFT;
		this.m_rdoFile.setLayoutData(grdTemp);
		// Only the file radio starts selected, which matches the enabled state of the path widgets
		// created below.
		this.m_rdoFile.setSelection(true);
		this.m_rdoFile.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				m_txtFilePath.setEnabled(true);
				m_btnFilePathSel.setEnabled(true);
			}
		});
		// Starts with DEFAULT_FILE_PATH, a relative file name.
		this.m_txtFilePath = new Text(grpOption, SWT.LEFT | SWT.BORDER);
		this.m_txtFilePath.setText(DEFAULT_FILE_PATH); //$NON-NLS-1$
		this.m_txtFilePath.setFont(JFaceResources.getDialogFont());
		grdTemp = new GridData();
		grdTemp.horizontalSpan = 1;
		grdTemp.grabExcessHorizontalSpace = true;
		grdTemp.horizontalAlignment = GridData.FILL;
		this.m_txtFilePath.setLayoutData(grdTemp);
		this.m_btnFilePathSel = new Button(grpOption, SWT.PUSH);
		this.m_btnFilePathSel.setText("..."); //$NON-NLS-1$
		grdTemp = new GridData();
		grdTemp.horizontalSpan = 1;
		grdTemp.grabExcessHorizontalSpace = false;
		grdTemp.horizontalAlignment = GridData.FILL;
		this.m_btnFilePathSel.setLayoutData(grdTemp);
		this.m_btnFilePathSel.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			// Opens a save dialog at the filesystem root with script.sql preselected and SQL and
			// all-files filters. The chosen path replaces the text field.
			public void widgetSelected(SelectionEvent e) {
				// Select file to save the SQL
				FileDialog dlg = new FileDialog(getShell(), SWT.SAVE);
				dlg.setFilterNames(new String[] { "SQL Files", "All Files(*.*)" }); //$NON-NLS-1$ //$NON-NLS-2$
				dlg.setFilterExtensions(new String[] { "*.sql", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
				dlg.setFilterPath("/"); //$NON-NLS-1$
				dlg.setFileName(DEFAULT_FILE_PATH); //$NON-NLS-1$
				String strFilePath = dlg.open();
				// Cancelling returns null. The field then keeps its old value, and the message
				// goes only to standard output.
				if (strFilePath == null || strFilePath.trim().length() == 0) {
					System.out.println("SQL save path is invalid." ); //$NON-NLS-1$
					return;
				}
				m_txtFilePath.setText(strFilePath);
			}
		});
	}
	

	/**
	 * Initialize Tree
	 */
	private void initializeTreeView() {
		// Redraw stays off while items are rebuilt, which avoids flicker; it is turned back on at
		// the end.
		tree.setRedraw(false);
		tree.removeAll();

		// Schema
		Object[] rgobjSchemas = m_objNodesSelection.toArray();
		IDatabase[] rgDatabases = new IDatabase[rgobjSchemas.length];
		SchemaNode ndeSchema = null;
		String strSchemaName = null;
		ndeSchema = (SchemaNode) rgobjSchemas[0];
		rgDatabases[0] = (IDatabase) ndeSchema.getDBConn().getObject();
		strSchemaName = ndeSchema.getSchema().getNodeName();

		// An empty list comes back when no connection could be obtained or the query failed; the
		// root then reads, for example, SALES (0).
		List<String> tableList = getTableNameList(strSchemaName, rgDatabases);

		// Create TreeItem
		schemaItem = new TreeItem(tree, SWT.NONE);
		// The root label shows the table count, for example SALES (3) for three tables. The plain
		// schema name is kept separately under the "name" key.
		schemaItem.setText(strSchemaName + " (" + tableList.size() + ")");
		// handleTreeItemCheck tells the root from the table items by this "category" value.
		schemaItem.setData("category", "schema");
		schemaItem.setData("name", strSchemaName);

		for (int i=0; i<tableList.size(); i++) {
			// The item text is the raw table name. getSelection reads the text back as the name to
			// extract, so it must stay unchanged.
			tableItem = new TreeItem(schemaItem, SWT.NONE);
			tableItem.setText(tableList.get(i));
			tableItem.setData("category", "table");
			tableItem.setData("name", tableList.get(i));
		}

		// The root is expanded so that every table is visible without a click.
		schemaItem.setExpanded(true);
		
		tree.setRedraw(true);
	}

	/**
	 * Lists the tables owned by the given schema, leaving out materialized view log tables and
	 * materialized view container tables. There is no ORDER BY, so names appear in whatever order
	 * the database returns them.
	 */
	public List<String> getTableNameList(String schema, IDatabase[] rgDatabase) {
		String sql = "SELECT A.TABLE_NAME FROM ALL_TABLES A "
				+ "WHERE A.OWNER = ? "
				+ "AND NOT EXISTS("
				+ "SELECT 1 FROM ALL_MVIEW_LOGS c WHERE c.log_owner = a.owner AND a.table_name = c.log_table) "
				+ "AND NOT EXISTS(SELECT 1 FROM ALL_MVIEWS c WHERE c.owner = a.owner AND a.table_name = c.mview_name)";

		Connection conn = null;
		try {
			// The connection comes from the database's JDBC manager. On DataException conn stays
			// null and an empty list is returned.
			conn = ((Database)rgDatabase[0]).space.getJdbcManager().getConnection(rgDatabase[0]);
		} catch (DataException e1) {
			e1.printStackTrace();
		}
		List<String> list = new ArrayList<String>();
		if (conn == null)
			return list;
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			// The owner is matched by equality, so the schema name must match the stored owner
			// text exactly, including case.
			pstmt.setString(1, schema);

			// The result set is not closed on its own; closing the statement in finally closes it
			// under JDBC rules.
			ResultSet rs = pstmt.executeQuery();
			while( rs.next()){
				list.add( rs.getString(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if( pstmt != null )
			{
				try {
					pstmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}


	/**
	 * Replaces the default button bar with Extract and Close. numColumns is incremented before
	 * each button so the bar's grid has one column per button.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		((GridLayout) parent.getLayout()).numColumns++;
		// Create Extract button
		Button btnOk = new Button(parent, SWT.PUSH);
		btnOk.setText(SharedMessages.getString("ExtractSchemaScriptDialog.ExtractLabel")); //$NON-NLS-1$
		btnOk.setFont(JFaceResources.getDialogFont());
		setButtonLayoutData(btnOk);
		btnOk.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Extract leaves the dialog open, so several extractions can run one after another
				// with different checks or targets.
				extractSchemaTables();
			}
		});
		// Create close button
		((GridLayout) parent.getLayout()).numColumns++;
		Button btnClose = new Button(parent, SWT.PUSH);
		btnClose.setText(SharedMessages.getString("ExtractSchemaScriptDialog.CloseLabel")); //$NON-NLS-1$
		btnClose.setFont(JFaceResources.getDialogFont());
		setButtonLayoutData(btnClose);
		btnClose.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				// Close goes through okPressed, which closes the dialog with the OK return code.
				okPressed();
			}
		});
	}

	/**
	 * Handles one Extract click. It reads the checks, picks the target, validates the path, runs
	 * the extraction, then shows a message chosen by the returned code.
	 */
	private void extractSchemaTables() {
		// Create schema script
		int nRet = EXTRACT_FAIL;

		// Must run first: it sets the mode read by the switch below and the table list that
		// extractObject filters on.
		getSelection();
		
		// Ready for extracting
		m_target = (m_rdoFile.getSelection() ? EXTRACT_TARGET_FILE : EXTRACT_TARGET_CLIPBOARD);
		
		// Only an empty or whitespace-only path is rejected here. Existing files and open failures
		// are handled inside extractSchemaTables(int).
		if (m_target == EXTRACT_TARGET_FILE
				&& m_txtFilePath.getText().trim().length() == 0) {
			MessageDialog
					.openWarning(
							getShell(),
							SharedMessages
									.getString("ExtractSchemaScriptDialog.FilePathEmptyTitle"), //$NON-NLS-1$
							SharedMessages
									.getString("ExtractSchemaScriptDialog.FilePathEmptyMessage")); //$NON-NLS-1$
			return;
		}
		
		// FULL and TABLE run the same code; they differ only in how the tree was checked.
		switch (getMode()) {
		case FULL:
			nRet = extractSchemaTables(m_target);
			break;
		case TABLE:
			nRet = extractSchemaTables(m_target);
			break;
		// Nothing checked: a warning is shown and no file or clipboard is touched.
		case NONE:
			MessageDialog
					.openWarning(
							getShell(),
							SharedMessages
									.getString("ExtractSchemaScriptDialog.NothingToExtractTitle"), //$NON-NLS-1$
							SharedMessages
									.getString("ExtractSchemaScriptDialog.NothingToExtractTitleMessage")); //$NON-NLS-1$
					return;
		default:
			return;
			}

		// Result
		switch (nRet) {
		// On a partial failure the output keeps the DDL written before and after the failing step;
		// in file mode it also holds the exception message.
		case EXTRACT_PART_FAIL:
			MessageDialog
					.openWarning(
							getShell(),
							SharedMessages
									.getString("ExtractSchemaScriptDialog.PartyFailedTitle"), //$NON-NLS-1$
							SharedMessages
									.getString("ExtractSchemaScriptDialog.PartyFailedMessage")); //$NON-NLS-1$
			break;
		case EXTRACT_FAIL:
			MessageDialog
					.openWarning(
							getShell(),
							SharedMessages
									.getString("ExtractSchemaScriptDialog.FailedTitle"), //$NON-NLS-1$
							SharedMessages
									.getString("ExtractSchemaScriptDialog.FailedMessage")); //$NON-NLS-1$
			break;
		// The success text gets a file or clipboard suffix depending on the target used for this
		// run.
		case EXTRACT_SUCCESS:
			MessageDialog
					.openInformation(
							getShell(),
							SharedMessages
									.getString("ExtractSchemaScriptDialog.SuccessTitle"), //$NON-NLS-1$
							SharedMessages
									.getString("ExtractSchemaScriptDialog.SuccessMessage") //$NON-NLS-1$
									+ " " + (m_target == EXTRACT_TARGET_FILE ? SharedMessages
											.getString("ExtractSchemaScriptDialog.SuccessMessageFile") //$NON-NLS-1$
											: SharedMessages
													.getString("ExtractSchemaScriptDialog.SuccessMessageClipBoard"))); //$NON-NLS-1$

			break;
		}		

		return;			
	}
	
	/**
	 * Opens the target, runs the four extraction steps on one connection, then flushes and
	 * releases the target. Each step has its own try, so a failure in one does not stop the steps
	 * after it. The result is EXTRACT_SUCCESS unless table or index extraction throws.
	 */
	private int extractSchemaTables(int target) {
		int nRet = EXTRACT_SUCCESS;

		// Check file override option
		if ( target == EXTRACT_TARGET_FILE) {
			File file = new File( m_txtFilePath.getText() );
			if ( file.exists() ) {
				boolean bConfirm = MessageDialog.openConfirm(
						getShell(),
						SharedMessages.getString("ExtractSchemaScriptDialog.FileExistsTitle"), SharedMessages.getString("ExtractSchemaScriptDialog.OverwriteMessage") ); //$NON-NLS-1$ //$NON-NLS-2$
				if ( !bConfirm ) {
					return EXTRACT_FAIL;
				}
			}
		}
		
		switch (target) {
		case EXTRACT_TARGET_FILE: // to File
			try {
				// FileWriter truncates rather than appends and uses the platform default charset.
				// m_out stays open until the release block at the end of this method.
				this.m_out = new PrintWriter( new BufferedWriter( new FileWriter( m_txtFilePath.getText() ) )) ;
			} catch (IOException e) {	
				e.printStackTrace();
				MessageDialog.openError(getShell(),SharedMessages.getString("ExtractSchemaScriptDialog.FileOpenErrorTitle"), SharedMessages.getString("ExtractSchemaScriptDialog.FileOpenErrorMessage") + e.getMessage()); //$NON-NLS-1$
				return EXTRACT_FAIL;
			}
			break;
		case EXTRACT_TARGET_CLIPBOARD: // to ClipBoard
			// A new Clipboard is created on the parent shell's display for each run and disposed
			// after its contents are set.
			this.m_clipboard = new Clipboard( getParentShell().getDisplay() );
			this.m_sbClipboard.setLength(0);
			break;
		default:
			return EXTRACT_FAIL;
		}

		// Variables
		SchemaNode ndeSchema = null;
		Connection conn = null;
		// Obtain selected schemas
		Object[] rgobjSchemas = m_objNodesSelection.toArray();
		IDatabase[] rgDatabases = new IDatabase[rgobjSchemas.length];
		AbstractExtractQuery qryExtract = null;
		Schema schema = null;

		// A wait cursor is shown during the catalog queries; the last lines of this method clear
		// it.
		getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));

		// Parsing Object Nodes
		if (rgobjSchemas[0] instanceof SchemaNode) {
			ndeSchema = (SchemaNode) rgobjSchemas[0];
			rgDatabases[0] = (IDatabase) ndeSchema.getDBConn().getObject();

			try {
				// If getConnection throws DataException, conn stays null for the rest of the
				// method.
				conn = ((Database)rgDatabases[0]).space.getJdbcManager().getConnection(rgDatabases[0]);
			} catch (DataException e1) {
				e1.printStackTrace();
			}

			// Create query instance
			qryExtract = null;
			try {
				// An ORACLE connection (type 3) uses ExtractQueryOracle. Otherwise major version 4
				// and above, and anything below 2, use ExtractQuery4; versions 3 and 2 get their
				// own query sets.
				if (rgDatabases[0].getConfiguration().getDatabaseType() == IConfiguration.ORACLE) {
					qryExtract = new ExtractQueryOracle();
				} else if (conn == null) {
					// Without a connection no server version can be read, so no query set is
					// chosen for non-ORACLE types.
					qryExtract = null;
				} else if (conn.getMetaData().getDatabaseMajorVersion() >= 4) {
					qryExtract = new ExtractQuery4();
				} else if (conn.getMetaData().getDatabaseMajorVersion() == 3) {
					qryExtract = new ExtractQuery3();
				} else if (conn.getMetaData().getDatabaseMajorVersion() == 2) {
					qryExtract = new ExtractQuery2();
				} else {
					qryExtract = new ExtractQuery4();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// The queries below bind schema.getParamName(), while table DDL and selection matching
			// are given schema.getName() of the Schema built from this quoted name.
			String strSchemaName = ndeSchema.getSchema().getNodeName();
			// Quote the owner name
			strSchemaName = "\"" + strSchemaName + "\""; //$NON-NLS-1$ //$NON-NLS-2$

			// Create object
			schema = new Schema(strSchemaName, "", 1);

			// Table
			try {
				// Tables go first. extractObject writes in call order, so table DDL comes before
				// the index and constraint DDL that refers to those tables.
				extractTables(schema, conn, qryExtract);
			} catch (Exception e) {
				// A table or index failure lowers the result to EXTRACT_PART_FAIL. The exception
				// message is written only to a file, never to the clipboard buffer.
				nRet = EXTRACT_PART_FAIL;
				if ( this.m_out  != null) {
					this.m_out.write(e.getMessage()+"\n");
				}
			}

			// Index
			try {
				extractIndexes(schema, conn, qryExtract);
			} catch (Exception e) {
				nRet = EXTRACT_PART_FAIL;
				if ( this.m_out  != null) {
					this.m_out.write(e.getMessage()+"\n");
				}
			}
			// Constraint
			try {
				// A failure here is only written into the file; nRet keeps its current value.
				extractConstraints(schema, conn, qryExtract);
			} catch (Exception e) {
				if ( this.m_out  != null) {
					this.m_out.write(e.getMessage()+"\n");
				}
			}
			// Constraint - referential
			try {
				// Referential constraints come last, after every table and every primary and
				// unique key, so each FOREIGN KEY statement follows the constraint it references.
				extractRefConstraints(schema, conn, qryExtract);
			} catch (Exception e) {
				if ( this.m_out  != null) {
					this.m_out.write(e.getMessage()+"\n");
				}
			}
		}

		// Release File
		if ( this.m_out  != null) {
			this.m_out.flush();
			this.m_out.close();
			this.m_out  = null;
		}
		// Release Clipboard
		if ( this.m_clipboard  != null) {
			// The whole buffer is placed on the clipboard as a single plain-text transfer.
			this.m_clipboard.setContents( new Object[] { this.m_sbClipboard.toString() }, new Transfer[] { TextTransfer.getInstance() });
			this.m_clipboard.dispose();
			this.m_clipboard = null;
		}

		// Clears the wait cursor set at the start of the extraction work.
		getShell().setCursor(null);
		return nRet;
	}

	/**
	 * Extract Table Information
	 * @param schema
	 * @param conn
	 * @param qryExtract
	 * @throws SQLException
	 * @throws IOException 
	 * @throws DataException 
	 */
	private void extractTables(Schema schema, Connection conn,
			AbstractExtractQuery qryExtract) throws SQLException, IOException, DataException {
		StringBuffer sb = null;
		// The text built here fills the format placeholder in ExtractQuery5's table query, so
		// optional columns are selected only when the catalog has them. For example, with both
		// probes true it becomes ",A.IOT_TYPE,A.MAX_EXTENTS".
		StringBuilder addedClause = new StringBuilder("");
		
		boolean isIotTypeColExist = false;
		boolean isMaxExtensColExist = false;
		
		// If a probe throws, the error is wrapped in DataException and table extraction stops; the
		// caller then reports EXTRACT_PART_FAIL.
		try {
			isIotTypeColExist = isColumnExist(conn, "ALL_TABLES", "IOT_TYPE");
			isMaxExtensColExist = isColumnExist(conn, "ALL_TABLES", "MAX_EXTENTS");
		} catch ( Exception e ) {
			Logger.error(e);
			throw new DataException(e);
		}
		
		if(isIotTypeColExist) 
			addedClause.append(",A.IOT_TYPE");
		if(isMaxExtensColExist) 
			addedClause.append(",A.MAX_EXTENTS");			
		
		// ExtractQuery5's table text is used whatever query set was chosen by version; qryExtract
		// is used further down, only for partitions.
		sb = new StringBuffer(String.format(new ExtractQuery5().getSqlTables(), addedClause.toString()));
		
		// Sorting by table name is required: setTableColumn and setTablePartition walk their own
		// name-sorted result sets in the same order as this list.
		sb.append(" ORDER BY A.TABLE_NAME ");

		String sql = sb.toString();
		Logger.debug(DbUtil.bindString(sql, schema.getParamName()));

		PreparedStatement pstmt = conn.prepareStatement(sql);
		// The single parameter is the schema owner.
		pstmt.setString(1, schema.getParamName());
		ResultSet rs = pstmt.executeQuery();

		List<DbObject> lstTables = new ArrayList<DbObject>();
		Table table = null;
		String strSchemaName = schema.getName();
		String strTableName = null;

		while (rs.next()) {
			strTableName = rs.getString(1);
			// Passes 6 as the last Table argument when the server's major version is 6, and 0
			// otherwise; the version is read again for every row.
			table = new Table(strSchemaName, strTableName, 1, conn.getMetaData().getDatabaseMajorVersion() == 6 ? 6 : 0);
			table.setIvdOwner(true);
			
            // A non-empty IOT_TYPE marks an index-organized table. Its include column, overflow
            // tablespace, tablespace, PCT threshold and primary key come from extra queries. Every
            // other table takes its tablespace from column 2.
            if(isIotTypeColExist) {
                table.setIotType(rs.getString("IOT_TYPE"));
                if (table.getIotType()!= null && !table.getIotType().equals("")) {
                    table.setIvdIotType(true);

                    getIncludeColumnName(conn, schema.getParamName(), table);
                    PreparedStatement pstmtIOT = conn.prepareStatement(new ExtractQuery5().getSqlIOTTablesapce());
                    pstmtIOT.setString(1, schema.getParamName());
                    // Double quotes are removed from the table name for this bind; for example
                    // "ORDERS" becomes ORDERS.
                    pstmtIOT.setString(2, strTableName.replaceAll("\"", ""));
                    ResultSet rsIOT = pstmtIOT.executeQuery();
                    if (rsIOT.next()) {
                        table.setOverflowTsName(rsIOT.getString(1));
                        table.setIvdOverflowTsname(true);
                    }
                    DbUtil.closeQuietly(rsIOT);
                    DbUtil.closeQuietly(pstmtIOT);

                    getIOTInfo(conn, schema, table);
                    setIOTPkConstraint(conn, schema, table);
                } else {
                    table.setTsName(rs.getString(2));
                    table.setIvdTsName(true);
                }
            } else {
                table.setTsName(rs.getString(2));
                table.setIvdTsName(true);
            }
            // Positional columns: 2 tablespace, 3 INITRANS, 4 PCTFREE, 6 logging, 7 property, 8
            // comment. IOT_TYPE, MAX_EXTENTS and DOP are read by label.
            table.setProperty(rs.getInt(7));
            table.setIvdProperty(true);

            PhysAttr attr = new PhysAttr(1);
            attr.setIniTrans(rs.getInt(3));
            attr.setIvdIniTrans(true);
            attr.setPctFree(rs.getInt(4));
            attr.setIvdPctFree(true);
            table.setPhysAttr(attr);
            table.setIvdPhysAttr(true);
            // A comment is attached, and comment output enabled, only when the checked text is not
            // empty.
            String tableComment = Util.checkNull(rs.getString(8));
            if(!tableComment.equals("")) {
                table.setComment(tableComment);
                table.setIvdComment(true);
                table.showComments(true);
            }

            if(isMaxExtensColExist) {
                long maxExtents = rs.getLong("MAX_EXTENTS");
                attr.setIvdMaxExtents(true);

                // The value 4294967295 is written as UNLIMITED, 0 leaves MAX_EXTENTS unmarked, and
                // any other value is written as a number; for example, 505 becomes "505".
                if(maxExtents == 4294967295L) {
                    attr.setMaxExtents("UNLIMITED");
                } else if (maxExtents == 0L) {
                    attr.setIvdMaxExtents(false);
                } else {
                    attr.setMaxExtents(String.valueOf(maxExtents));
                }
            }

            table.setDop(rs.getInt("DOP"));

            // Only an exact NO turns logging off; any other value, including null, means LOGGING.
            String logging = StrUtil.checkNull(rs.getString(6));
            if ("NO".equals(logging)) {
                attr.setLogging(false);
            } else {
                attr.setLogging(true);
            }
            attr.setIvdLogging(true);

            // Names starting with a double quote and DR$ are dropped, unless the schema name
            // starts with a double quote and SYS. The test is on upper case and expects quoted
            // names.
            if(!(table.getName().toUpperCase().startsWith("\"DR$")) || schema.getName().toUpperCase().startsWith("\"SYS")) {
            	lstTables.add(table);
            }
        }
		
		// Closing the statement also closes rs; every row has already been read.
		pstmt.close();

		// Set Columns
		Table[] rgTables = lstTables.toArray(new Table[] {});
		// Columns and partitions must be attached before extractObject asks each table for its
		// DDL.
		if (rgTables.length > 0) {
			setTableColumn(rgTables, conn, schema);
			setTablePartition(rgTables, conn, qryExtract, schema);
			// Writes DDL only for tables whose quoted name matches a checked tree item.
			extractObject(lstTables, schema.getName());
		}
	}

	/**
	 * Records the INCLUDING column of an index-organized table from the DBA views. If several rows
	 * come back, the last one wins. An SQLException is rethrown as DataException, which ends
	 * extractTables.
	 */
	private void getIncludeColumnName(Connection conn, String schema, Table table) throws DataException {
        // Logs the SQL with its values substituted by DbUtil.bindString. The same text is prepared
        // below, so both copies must be edited together.
        Logger.debug(
                DbUtil.bindString(
                        " select c.column_name from dba_indexes i, dba_tab_columns c"
                                + " where c.owner = ?"
                                + " and c.table_name = ?"
                                + " and i.table_name = c.table_name"
                                + " and index_type like 'IOT%'"
                                + " and i.include_column = c.column_id",
                        schema,
                        table.getParamName()
                )
        );

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### IOT Including column ###");
            pstmt = conn.prepareStatement(
                    " select c.column_name from dba_indexes i, dba_tab_columns c"
                    + " where c.owner = ?"
                    + " and c.table_name = ?"
                    + " and i.table_name = c.table_name"
                    + " and index_type like 'IOT%'"
                    + " and i.include_column = c.column_id"
            );
            pstmt.setString(1, schema);
            pstmt.setString(2, table.getParamName());
            rs = pstmt.executeQuery();

            // Each row overwrites the previous include column, so only the last row's value
            // remains.
            while (rs.next()) {
                table.setIncludeColumn(rs.getString(1));
                table.setIvdIncludeColumn(true);
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Replaces the table's tablespace with the IOT index's tablespace and records its PCT
     * threshold. Only the first row is read.
     */
    private void getIOTInfo(Connection conn, Schema schema, Table table) throws DataException {
        Logger.debug(
                DbUtil.bindString(
                        " select tablespace_name, pct_threshold "
                                + " from dba_indexes "
                                + " where owner = ? "
                                + " and table_name = ? "
                                + " and index_type like 'IOT%'",
                        schema.getParamName(),
                        table.getParamName()
                )
        );

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            Logger.info("\n### IOT Index Tablespace and PCT Threshold ###");
            pstmt = conn.prepareStatement(
                    " select tablespace_name, pct_threshold "
                            + " from dba_indexes "
                            + " where owner = ? "
                            + " and table_name = ? "
                            + " and index_type like 'IOT%'"
            );
            pstmt.setString(1, schema.getParamName());
            pstmt.setString(2, table.getParamName());
            rs = pstmt.executeQuery();

            if (rs.next()) {
                table.setTsName(rs.getString(1));
                table.setIvdTsName(true);
                // Integer.valueOf throws NumberFormatException on a null or non-numeric
                // pct_threshold; that exception is not caught here and leaves extractTables.
                table.setPctThreshold(Integer.valueOf(rs.getString(2)));
                table.setIvdPctThreshold(true);
            }
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Collects the primary key name and its columns for one table. Rows whose table name equals
     * this table add a column. A row that sorts after it steps the cursor back one row and ends
     * the loop. Since the query already filters on this table, the rows normally all match.
     */
    protected void setIOTPkConstraint(Connection conn, Schema schema, Table table) throws DataException {
        Logger.debug(DbUtil.bindString(
                " select b.owner, "
                        + " b.table_name, "
                        + "  b.constraint_name, "
                        + " a.column_name "
                        + " from dba_cons_columns a, dba_constraints b "
                        + " where b.owner = a.owner "
                        + " and b.owner = ? and b.table_name = ? "
                        + " and b.table_name = a.table_name "
                        + " and b.constraint_name = a.constraint_name "
                        + " and b.constraint_type in ('P')",
                schema.getParamName(), table.getParamName()));
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = conn.prepareStatement(
                    " select b.owner, "
                            + " b.table_name, "
                            + "  b.constraint_name, "
                            + " a.column_name "
                            + " from dba_cons_columns a, dba_constraints b "
                            + " where b.owner = a.owner "
                            + " and b.owner = ? and b.table_name = ? "
                            + " and b.table_name = a.table_name "
                            + " and b.constraint_name = a.constraint_name "
                            + " and b.constraint_type in ('P')");
            pstmt.setString(1, schema.getParamName());
            pstmt.setString(2, table.getParamName());
            rs = pstmt.executeQuery();

            List list = new ArrayList();

            String tableName = table.getParamName();

            while (rs.next()) {

                String curName = rs.getString(2);
                String columnName = rs.getString(4);
                String constraintName = rs.getString(3);

                // Here compareTo returns 0 for the same name, which adds a column; a negative
                // result means the row sorts after this table and stops the loop; a positive
                // result skips the row.
                int comp = tableName.compareTo(curName);

                if (comp == 0) {
                    Column col = new Column(schema.getName(), tableName, columnName, null, 1);
                    list.add(col);
                    table.setPkConstraint(constraintName);
                    table.setIvdPkConstraint(true);
                } else if (comp < 0) {
                    rs.previous();
                    break;
                }

            }

            // PK columns are set even when no row matched; the table then gets a zero-length
            // array.
            table.setPkColumns((Column[]) list.toArray(new Column[0]));
            table.setIvdPkColumns(true);
        } catch (SQLException e) {
            Logger.error(e);
            throw new DataException(e);
        } finally {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }
	
	/**
	 * Set Table Columns
	 * @param rgTables
	 * @param conn
	 * @param schema 
	 * @throws SQLException
	 */
	private void setTableColumn(Table[] rgTables, Connection conn, Schema schema) throws SQLException {
		
		// Attaches ordered column lists to every table from one schema-wide query, walking the
		// rows in step with rgTables.
		StringBuffer sb = null;
		Statement stmt = null;
		ResultSet rs = null;
		boolean hasCharLengthColumn = false;

 		boolean isVirtualColExist = false;
		StringBuilder builder = new StringBuilder("");
	
		// The VIRTUAL_COLUMN probe runs against ALL_TBL_COLUMNS. A probe that fails is only
		// logged, and the column is then left out of the query.
		try {
			isVirtualColExist = isColumnExist(conn, "ALL_TBL_COLUMNS", "VIRTUAL_COLUMN");
			if(isVirtualColExist)
				builder.append(",C.VIRTUAL_COLUMN");
		} catch ( Exception e ) {
			Logger.error(e);
		}
		
		// If selecting CHAR_LENGTH succeeds, ExtractQuery5's column query is used; if it fails,
		// ExtractQuery4's. The probe's result is not read.
		stmt = conn.createStatement();
		try {
			rs = stmt.executeQuery("SELECT COUNT(CHAR_LENGTH) FROM ALL_TAB_COLUMNS");
			hasCharLengthColumn = true;
        } catch (SQLException e) {
            hasCharLengthColumn = false;
        } finally {
            stmt.close();
        }

        if (hasCharLengthColumn) {
            sb = new StringBuffer(String.format(new ExtractQuery5().getSqlTableColumns(), builder.toString()));
        } else {
            sb = new StringBuffer(String.format(new ExtractQuery4().getSqlTableColumns(), builder.toString()));
        }
		// Scrollable and read-only, so rs.previous() can push back the first row that belongs to
		// the next table.
		PreparedStatement pstmt = conn.prepareStatement( sb.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
		// Set Current schema
		String schemaName = schema.getParamName();
		pstmt.setString(1, schemaName );
				
			// One query returns every column in the schema. Its rows must be ordered by table name
			// in the same order as rgTables, because a row whose table sorts before the current
			// table is passed over.
			rs = pstmt.executeQuery();

		// Example walk: tables A and B, rows A.x, A.y, B.z. For A, x and y are added; B.z compares
		// negative and is pushed back, so it is the first row read for B.
		for (int i =0; i < rgTables.length; i++) {
			String strTableName = rgTables[i].getName();
			List<Column> list = new ArrayList<Column>();
			while ( rs.next() ) {
				String strCurrName  = rs.getString(1);
				String strColumnName = rs.getString(2);
				String strDataType  = rs.getString(3);

				// Zero adds the column. Negative means the row belongs to a later table. Positive
				// means the row belongs to a table not in rgTables and is skipped.
				int comp = strTableName.compareTo(strCurrName);

				// Add Object
				if (comp == 0) {
					Column col = new Column( strColumnName, strDataType, 1 );
					col.setTableName(strCurrName);
					// The column's schema is the bound owner name wrapped in double quotes.
					col.setTableSchema("\"" + schemaName+ "\""); //$NON-NLS-1$  //$NON-NLS-2$
				    col.setDefaultExp(rs.getString(4));
					col.setIvdDefault(true);
					col.setLength(rs.getInt(5));
					col.setIvdLength(true);
					col.setPrec(rs.getInt(6));
					col.setIvdPrec(true);
					col.setScale(rs.getInt(7));
					col.setIvdScale(true);
					col.setNullable(rs.getString(8));
					// setIvdNullable ends up true only for tables that extractTables marked with
					// setIvdIotType.
					col.setIvdNullable(false);
					if(rgTables[i].isIvdIotType()) {
						col.setIvdNullable(true);
					}
					col.setCharSemantics(rs.getString(9));
					col.hideByteSemantics(true);
					if(isVirtualColExist) {
				        // When the probe succeeded, VIRTUAL_COLUMN must be non-null for every row,
				        // because equals is called on it; only Y sets the virtual flag.
				        if(rs.getString("VIRTUAL_COLUMN").equals("Y")){
				        	col.setIvdVirtual(true);
				        }
					}

					String columnComment = Util.checkNull(rs.getString(10));
					if(!columnComment.equals("")) {
						col.setComment(columnComment);
						col.setIvdComment(true);
					}
					col.setLong2Clob(false);
					col.setSizeRatio(1);
					list.add(col);
				} else if (comp < 0) {
					rs.previous();
					break;
				}
			}
			// Set columns
			rgTables[i].setColumns(list.toArray(new Column[] {}));
			rgTables[i].setIvdColList(true);
		}

		pstmt.close();
	}
	
	/**
	 * Set table partitions
	 * @param rgTables
	 * @param conn
	 * @param qryExtract
	 * @param schema 
	 * @throws SQLException
	 */
	private void setTablePartition(Table[] rgTables, Connection conn,
			AbstractExtractQuery qryExtract, Schema schema) throws SQLException {
		
		// Attaches partitions, and the subpartitions grouped under them, to each table. It walks
		// one schema-wide, name-sorted result set in step with rgTables.
		StringBuffer sb = null;
		boolean hasIntervalColumn = false;
		ResultSet rs = null;

		// Major version 6 and later: use the version 6 queries, with interval if available
		if(conn.getMetaData().getDatabaseMajorVersion() >= 6) {
			// A successful interval probe means the catalog has the interval column. Partitions
			// are then read with the interval variant, where column 9 holds the interval.
			if(new ExtractQuery6().getSqlCheckIntervalColumn() != null){
				Statement stmt = conn.createStatement();
				try {
					rs = stmt.executeQuery(new ExtractQuery6().getSqlCheckIntervalColumn());
					hasIntervalColumn = true;
				} catch(SQLException e) {				
					hasIntervalColumn = false;
				} finally {
					stmt.close();
				}
			}
			
			if(hasIntervalColumn == true) {
				sb = new StringBuffer(new ExtractQuery6().getSqlTablePartitionsWithInterval());
			} else {
				sb = new StringBuffer(new ExtractQuery6().getSqlTablePartition());
			}
		} else {
			// Below version 6 the query set chosen by version supplies the text, so qryExtract
			// must not be null here.
			sb = new StringBuffer( qryExtract.sqlTablePartition() );
		}
			
		// Sorting by table, then by partition number, keeps partitions in position order and lets
		// the walk below follow rgTables.
		sb.append(" order by a.table_name, b.partition_no ");
		// Scrollable, so the first row of the next table can be pushed back with previous().
		PreparedStatement pstmt = conn.prepareStatement( sb.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );
		
		// Set Current schema
		pstmt.setString(1, schema.getParamName() );
		rs = pstmt.executeQuery();

		HashMap<String, ArrayList<SubPartition>> subpartitionMap;
		ArrayList<SubPartition> subpartitionList;

		Table table = null;
		int nTableCnt = rgTables.length;

		for (int i =0; i < nTableCnt; i++) {
			table = rgTables[i];
			String strTableName = table.getName();

			List<Partition> partitions = new ArrayList<Partition>();
			// Subpartitions are read for every table, partitioned or not, with a separate query,
			// and are keyed by partition name.
			subpartitionMap = setTableSubPartition( conn, qryExtract, table.getParamSchema(), table.getParamName() );

			String interval = null;
			while ( rs.next() ) {
				String strCurrName  = rs.getString(1);
				String strPartName = rs.getString(2);
				String strHighValue = rs.getString(3);
				// rs.getInt(4) - not used
				String strTsName = rs.getString(5);
				int nPctFree = rs.getInt(6);
				int nIniTrans = rs.getInt(7);
				// Columns: 1 table, 2 partition name, 3 high value, 5 tablespace, 6 PCTFREE, 7
				// INITRANS, 8 partition type, and 9 the interval when present.
				String partitionType = rs.getString(8);

				if(hasIntervalColumn == true)
					interval = rs.getString(9); 
				
				int comp = strTableName.compareTo(strCurrName);

				// Add Object
				if ( comp == 0 ) {					
					// Set Partition
					List<String> lstColumn = getTablePartColumn(table, conn, schema);  
					// Partition key columns are queried again for each matching partition row.
					// INITRANS and PCTFREE are passed as strings, so 2 becomes "2".
					Partition partition = new Partition(
							lstColumn.toArray(new String[] {}), 
							partitionType, strPartName, 
							strHighValue, "" + nIniTrans, "" + nPctFree, 
							strTsName, null, interval); //$NON-NLS-1$ $NON-NLS-2$

					// Set Subpartitions
					final SubPartition empty[] = new SubPartition[0];
					SubPartition[] subpartition_array = empty;
					subpartitionList = subpartitionMap.get(strPartName);
					if ( subpartitionList != null ) {
						SubPartition[] subparts = subpartitionList.toArray( subpartition_array );
							
						// Subpartition values equal to the partition's own values are set to null;
						// for example, PCTFREE "10" on both leaves the subpartition's value null.
						// getPctFree, getIniTrans and getTableSpaceName must be non-null here.
						for ( int p = 0; p < subparts.length; p++ ) { 
							// null out columns if they are the same as 
							// the defaults set by partition
							if ( (subparts[p].getPctFree()).equals(String.valueOf(nPctFree)) ) { 
									subparts[p].setPctFree(null);
							}
							if ( (subparts[p].getIniTrans()).equals(String.valueOf(nIniTrans)) ) { 
									subparts[p].setIniTrans(null);
					  		}
							if (  (subparts[p].getTableSpaceName()).equals(strTsName)) {
									subparts[p].setTableSpaceName(null);
					  		}
						}
						partition.setSubPartition(subparts);
					}
					partitions.add(partition);
				} else if ( comp < 0 ) {
					rs.previous();
					break;
				}
			}
			// Set Partition
			if ( partitions.size() > 0 ) {
				rgTables[i].setPartition( partitions.toArray(new Partition[] {}) );
				rgTables[i].setIvdPartition( true );
			}
		}
				
		// Release resource
		pstmt.close();
	}
	
	/**
	 * Gets table subpartitions grouped by partition name
	 * @param conn
	 * @param qryExtract
	 * @param schema
	 * @param tableName
	 * @return
	 */
	private HashMap<String, ArrayList<SubPartition>> setTableSubPartition(Connection conn, AbstractExtractQuery qryExtract, String schema, String tableName ) throws SQLException {
		// Maps each partition name to its subpartitions in result order. Any error inside the try
		// is logged at debug level, and the map collected so far, possibly empty, is returned.
		HashMap<String, ArrayList<SubPartition>> result = new HashMap<String, ArrayList<SubPartition>>();
		
		String query = qryExtract.sqlTableSubPartitions();
		
		boolean isFirst = true;

		// Key columns are read before the try, so an SQLException here reaches setTablePartition
		// instead of being logged.
		List<String> subPartColumn = getSubPartitionColumn( tableName, conn, schema );
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement( query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );

			pstmt.setString(1, schema);
			// The schema is bound as given, while double quotes are removed from the table name.
			pstmt.setString(2, tableName.replaceAll("\"", ""));
			rs = pstmt.executeQuery();

			ArrayList<SubPartition> subPartitions = null;

			while ( rs.next() ) {
					// The partition name is read by label. Positions 1 to 6 hold subpartitioning
					// type, name, bound, INITRANS, PCTFREE and tablespace.
					String partition = rs.getString( "PARTITION_NAME" );
					subPartitions = result.get( partition );
					if ( subPartitions == null ) {
						subPartitions = new ArrayList<SubPartition>();
						result.put( partition, subPartitions );
					}
					String subPartitioningType = rs.getString( 1 ); 
					String subPartName = rs.getString( 2 ); 
					String bound = rs.getString( 3 );
					String iniTrans = rs.getString( 4 );
					String pctFree = rs.getString( 5 );
					String tsName = rs.getString( 6 );
					// Each SubPartition receives the subpartition key column list fetched above.
					SubPartition subPartition = new SubPartition( subPartitioningType, subPartName, bound, iniTrans, pctFree, tsName, isFirst ? subPartColumn.toArray(new String[0]) : null );
					subPartitions.add( subPartition );
			}
		} catch ( Exception e ) {
			Logger.debug( e );
		} finally {
			if ( rs != null ) {
				try {
					rs.close();
				} catch ( SQLException e ) {
				}
			}
			if ( pstmt != null ) {
				try {
					pstmt.close();
				} catch ( SQLException e ) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the partition key column names for one table in the order the query gives them; the
	 * list is empty when there are no rows.
	 */
	private List<String> getTablePartColumn(Table table, Connection conn, Schema schema) throws SQLException {
		
		PreparedStatement pstmt = conn.prepareStatement(new ExtractQuery3().sqlTablePartColumnTable());
		pstmt.setString(1, schema.getParamName());
		pstmt.setString(2, table.getParamName());
		
		ResultSet rs = pstmt.executeQuery();
		List<String> list = new ArrayList<String>();
		
		while(rs.next()){
			String strColName = rs.getString(1);
			list.add(strColName);
		}
		
		pstmt.close();
		return list;
	}
	
	/**
	 * Gets subpartition key columns
	 * @param tableName
	 * @param conn
	 * @param schemaName
	 * @return
	 */
	private List<String> getSubPartitionColumn(String tableName, Connection conn, String schemaName) throws SQLException {
		// The SQL wraps each name in double quotes, so REGION comes back as "REGION". The order
		// follows column_position.
		PreparedStatement pstmt = conn.prepareStatement(
				"select '\"'||column_name||'\"' from all_subpart_key_columns where owner = ? and name = ? order by column_position ");
		pstmt.setString(1, schemaName);
		pstmt.setString(2, tableName);
		ResultSet rs = pstmt.executeQuery();
		List<String> subPartColumn = new ArrayList<String>();		
		while(rs.next()){
			String strColName = rs.getString(1);
			subPartColumn.add(strColName);
		}
		pstmt.close();
		return subPartColumn;
	}

	/**
	 * Builds Index objects for the schema, attaches their column lists, and writes DDL for the
	 * indexes whose table is checked.
	 */
	private void extractIndexes(Schema schema, Connection conn,
			AbstractExtractQuery qryExtract) throws SQLException, IOException {
		
		StringBuffer sb = new StringBuffer(qryExtract.getSqlIndexes());
		// A text without a parameter lists every owner's indexes: the owner filter is added, and
		// the order setIndexColumn steps through.
		if (sb.indexOf("?") < 0)
			sb.append("    and owner = ? order by index_name ");

		Logger.debug(sb.toString());
		PreparedStatement pstmt = conn.prepareStatement(sb.toString());
		pstmt.setString(1, schema.getParamName() );
		ResultSet rs = pstmt.executeQuery();
		// Texts without INDEX_TYPE list NORMAL indexes only.
		int nCols = rs.getMetaData().getColumnCount();

		List<DbObject> lstIndexes = new ArrayList<DbObject>();
		String strIndexName = null;
		String strTableSchema = null;
		String strTableName = null;
		Index index = null;
		String strIndexSchema = schema.getName();
		// Columns: 1 table, 2 uniqueness, 3 index name, 4 PCTFREE, 5 INITRANS, 6 tablespace, 7
		// logging, 8 table owner, 10 partitioned flag.
		while (rs.next()) {
			strIndexName	= rs.getString(3)	;
			strTableName	= rs.getString(1)	;       
			strTableSchema	= rs.getString(8);

			index = new Index(strIndexSchema, strIndexName, strTableSchema, strTableName, 1);
			index.setIvdTableOwner( true );
			index.setIvdOwner( true );
			index.setTsName( rs.getString(6) );
			index.setIvdTablespace( true );

			String indexUniqueString = rs.getString(2);
			// INDEX_TYPE is read by label only when the query has more than ten columns.
			String indexTypeString = (nCols > 10) ? rs.getString("INDEX_TYPE") : "NORMAL";

			// UNIQUE sets Index.UNIQUE, but a matching suffix or prefix below overwrites it. A unique
			// bitmap index, for example, ends up as Index.BITMAP.
			if ("UNIQUE".equals( indexUniqueString ) )
				index.setIndexType(Index.UNIQUE);
			if (indexTypeString.toUpperCase().endsWith("BITMAP"))
				index.setIndexType(Index.BITMAP);
			else if (indexTypeString.toUpperCase().startsWith("R-TREE"))
				index.setIndexType(Index.RTREE);
			else if (indexTypeString.toUpperCase().startsWith("XML"))
				index.setIndexType(Index.XML);
			else if (indexTypeString.toUpperCase().endsWith("DOMAIN"))
				index.setIndexType(Index.DOMAIN);
			else if (indexTypeString.toUpperCase().endsWith("CONTEXT"))
				index.setIndexType(Index.CONTEXT);


			index.setIvdIndexType(true);

			// A type ending in /REV, such as NORMAL/REV, marks a reverse index.
			if(indexTypeString != null && indexTypeString.endsWith("/REV")) {
				index.setIsReverse(true);
				index.setIvdReverse(true);
			}

			// Only an exact LOGGING value sets logging.
			index.setIsLogging( "LOGGING".equals(rs.getString(7)) );
			index.setIvdLogging(true);

			PhysAttr physAttr = new PhysAttr(1);
			physAttr.setPctFree( rs.getInt(4) );
			physAttr.setIvdPctFree( true );
			physAttr.setIniTrans( rs.getInt(5) );
			physAttr.setIvdIniTrans( true );
			index.setPhysAttr(physAttr);
			index.setIvdPhysAttr(true);

			// Column 10 must be non-null. Every partitioned index is marked local.
			if (rs.getString(10).equals("YES")){ //$NON-NLS-1$
				index.setPartitioned(true);
				index.setIsLocal(true);
			}
			index.setIvdLocal(true);
			index.setIvdPartitioned(true);

			// Index names starting with a double quote and DR$ are dropped for every schema,
			// without the SYS exception that tables have.
			if(!(index.getName().toUpperCase().startsWith("\"DR$")))
				lstIndexes.add(index);
		}

		pstmt.close();

		Index[] rgIndexes = lstIndexes.toArray( new Index[] {} );
		if ( rgIndexes.length > 0 ) {

			// Columns are attached before DDL. extractObject keeps an index only when
			// getTableInfo() equals the schema name, a dot, and the quoted checked table name.
			setIndexColumn(rgIndexes, conn, qryExtract, schema);
			extractObject(lstIndexes, schema.getName());
		}
	}

	/**
	 * Set index columns
	 * @param rgIndexes 
	 * @param conn 
	 * @param qryExtract 
	 * @param schema 
	 * @throws SQLException
	 */
	private void setIndexColumn(Index[] rgIndexes, Connection conn,
			AbstractExtractQuery qryExtract, Schema schema) throws SQLException {
		
		// Attaches ordered column lists to the indexes, walking the column query in step with
		// rgIndexes.
		StringBuffer sb = new StringBuffer(qryExtract.getSqlIndColUser());
		Logger.debug(sb.toString());
		PreparedStatement pstmt = conn.prepareStatement(sb.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

		int nIndexCnt = rgIndexes.length;
		Index index = null;
		String strIndexName = null;
		String strCurrName = null;
		String strSchemaName = null;
		String strTableSchema = null;
		String strColName = null;
		String strDesc = null;
		ResultSet rs = null;
		int nParams = pstmt.getParameterMetaData().getParameterCount();

		// A text with four parameters is executed again for each index; one with the owner alone
		// once, for all indexes. The name comparison moves through the rows in order, and a row
		// sorting after this index's name is pushed back and ends the loop.
		for (int i=0; i < nIndexCnt; i++) {
			index = rgIndexes[i];
			// Quotes are removed before binding and comparing, for example "IDX_A" becomes IDX_A;
			// row names are stripped the same way, so compareTo compares like with like.
			strIndexName = index.getName().replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
			strTableSchema = index.getTableSchema().replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
			strSchemaName = index.getSchemaName().replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$

			List<String> list = new ArrayList<String>();
			// The rs == null test makes the one-parameter query run only once; every later index
			// continues on the same cursor.
			if (nParams == 1 && rs == null) {
				pstmt.setString(1, strSchemaName);
				rs = pstmt.executeQuery();
			} else if (nParams == 4) {
				pstmt.setString(1, strTableSchema);
				pstmt.setString(2, strSchemaName);
				pstmt.setString(3, strIndexName);
				pstmt.setString(4, strSchemaName);
				rs = pstmt.executeQuery();
			}
			while ( rs.next() ) {
				strColName  = rs.getString(1);
				strDesc = rs.getString(2);
				strCurrName = rs.getString(3).replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
				// When a fourth column exists and holds a non-empty expression, that expression
				// replaces the column name and direction in the list.
				final String expression = (rs.getMetaData().getColumnCount() > 3) ? rs.getString(4) : null;

				final int comp = strIndexName.compareTo(strCurrName);

				// Add Column List
				if ( comp == 0 ) {
					if ( null != expression && expression.length()>0)
						list.add(expression);
					else
						list.add(strColName + " " + strDesc); //$NON-NLS-1$
				} else if ( comp < 0 ) {
					rs.previous();
					break;
				}
			}

			// The index gets its list even when it is empty.
			index.setColList(list);
			index.setIvdColList(true);
		}
		pstmt.close();
	}
	
	/**
	 * Extracts non-referential constraints for the schema. When the IOT column exists, constraints
	 * on index-organized tables are left out, since extractTables already records their primary
	 * key through setIOTPkConstraint.
	 */
	private void extractConstraints(Schema schema, Connection conn,
			AbstractExtractQuery qryExtract) throws SQLException, IOException {
		
		boolean isIotTypeColExist = false;
		try {
			isIotTypeColExist = isColumnExist(conn, "ALL_TABLES", "IOT_TYPE");
		} catch ( Exception e ) {
			Logger.error(e);			
		}

		StringBuffer sb = new StringBuffer(qryExtract.getSqlConstraint());
		// The query text must end where a WHERE clause can follow, because the owner filter and
		// the excluded types are appended here.
		sb.append("  where owner = ? ");
		sb.append("    and con_type NOT IN('REFERENTIAL', 'VIEW WITH CHECK OPTION') ");
		// No String.format runs on this text, so 'IOT%%' reaches the database as written; in LIKE
		// it matches the same names as 'IOT%'.
		if(isIotTypeColExist)
			sb.append("    and table_name NOT IN (select a.table_name from all_tables a where a.owner = ? and a.iot_type like 'IOT%%') ");
		sb.append("  order by constraint_name");

		PreparedStatement pstmt = conn.prepareStatement( sb.toString() );
		
		// Set Current schema
		pstmt.setString(1, schema.getParamName());
		// The second parameter exists only with the IOT clause
		if(isIotTypeColExist)
			pstmt.setString(2, schema.getParamName());
		
		ResultSet rs = pstmt.executeQuery();

		Constraint constraint = null;
		String strSchemaName = ""; //$NON-NLS-1$
		String strConstName = null;
		String strObjectName = null;
		String strTmp = null;
		int nConstType = -1;
		List<DbObject> lstConst = new ArrayList<DbObject>();
		// Columns: 1 constraint name, 2 table, 3 type text, 4 status, 5 owner, 7 condition, 8
		// manual flag.
		while (rs.next()) {
			// Check Constraint
			strSchemaName = rs.getString(5);
			strConstName = rs.getString(1);
			strObjectName = rs.getString(2);
			strTmp = rs.getString(3);
			
			// An empty type text is treated as NOT NULL, the same as the explicit NOT NULL value.
			if (strTmp.equals("CHECK")) //$NON-NLS-1$
				nConstType = Constraint.CHECK;
			else if (strTmp.equals("UNIQUE")) { //$NON-NLS-1$
				nConstType = Constraint.UNIQUE;
			} else if (strTmp.equals("PRIMARY KEY")) { //$NON-NLS-1$
				nConstType = Constraint.PRIMARY_KEY;
			} else if (strTmp.equals("NOT NULL")) { //$NON-NLS-1$
				nConstType = Constraint.NOT_NULL;
			} else if (strTmp.equals(""))
				nConstType = Constraint.NOT_NULL;

			constraint = new Constraint(strConstName, strSchemaName,
					strObjectName, nConstType, 1,
					2);
			constraint.setIvdOwner(true);

			// Column 4 must be non-null. Any status other than exactly ENABLED gives a disabled
			// constraint.
			if (rs.getString(4).equals("ENABLED")) //$NON-NLS-1$
				constraint.setEnabled(true);
			else
				constraint.setEnabled(false);
			constraint.setCondition(rs.getString(7));

			constraint.setManualFlag(rs.getString(8).equals("Y")); //$NON-NLS-1$
			// Constraints on tables named with a double quote and DR$ are dropped, unless the
			// owner starts with a double quote and SYS.
			if (!(strObjectName.toUpperCase().startsWith("\"DR$")) || strSchemaName.toUpperCase().startsWith("\"SYS")) { //$NON-NLS-1$ //$NON-NLS-2$
				lstConst.add(constraint);
			}
		}
		
		pstmt.close();
		
		// The schema name passed on is the owner column of the last row read, and extractObject
		// matches table info against it.
		if (lstConst.size() > 0) {
			setOwnConstColumn(-1, lstConst, conn, qryExtract, schema);
			extractObject(lstConst, strSchemaName);
		}
	}
	
	/**
	 * Fills each constraint's column list from one query sorted by owner, constraint name and
	 * position. Rows whose first column equals the constraint's getFullName() are added, so
	 * lstConst must be in the same order as those names.
	 */
	private void setOwnConstColumn(int nConstType, List<DbObject> lstConst,
			Connection conn, AbstractExtractQuery qryExtract, Schema schema) throws SQLException {
		
		StringBuffer sb = new StringBuffer( qryExtract.getSqlOwnConstCol() );
		sb.append("  where b.owner in ("); //$NON-NLS-1$
		sb.append(" ? "); //$NON-NLS-1$
		sb.append(") "); //$NON-NLS-1$
		sb.append("    and b.owner = a.owner "); //$NON-NLS-1$
		sb.append("    and b.constraint_name = a.constraint_name "); //$NON-NLS-1$
		// Only FOREIGN_KEY selects referential constraints. Every other value, including the -1 passed by
		// extractConstraints, selects the non-referential ones.
		if (nConstType == Constraint.FOREIGN_KEY) {
			sb.append("    and b.con_type = 'REFERENTIAL' "); //$NON-NLS-1$
		} else {
			sb.append("    and b.con_type != 'REFERENTIAL' "); //$NON-NLS-1$
		}
		// This sort has to agree with the order of lstConst, because the walk below only moves
		// forward apart from a single pushed-back row.
		sb.append("  order by b.owner, b.constraint_name, a.position "); //$NON-NLS-1$	
		PreparedStatement pstmt = conn.prepareStatement( sb.toString(),
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );

		pstmt.setString(1, schema.getParamName());

		ResultSet rs = pstmt.executeQuery();
		int nConstCnt = lstConst.size();
		Constraint constraint = null;
		String strFullName = null;
		String strCurrName = null;
		String strColName = null;
		for (int i=0; i<nConstCnt; i++) {
			constraint = (Constraint) lstConst.get(i);
			strFullName	= constraint.getFullName();
			List<String> lstCols = new ArrayList<String>();
			while (rs.next()) {
				strCurrName = rs.getString(1);
				strColName = rs.getString(2);
				// Zero adds the column. Negative pushes the row back for the next constraint.
				// Positive skips a row that belongs to no constraint in the list.
				int comp = strFullName.compareTo(strCurrName);
				// Add Object
				if (comp == 0) {
					lstCols.add(strColName);
				} else if (comp < 0) {
					rs.previous();
					break;
				}
			}
			// Set Columns
			constraint.setColList(lstCols);
		}
		
		pstmt.close();
	}
	

	/**
	 * Extract Reference Constraint Information
	 * 
	 * @param schema
	 * @param conn
	 * @param qryExtract
	 * @throws SQLException
	 * @throws IOException 
	 */
	private void extractRefConstraints(Schema schema, Connection conn,
			AbstractExtractQuery qryExtract) throws SQLException, IOException {
		
		// Loads the schema's foreign keys, then fills their own columns, their referenced
		// constraint and the referenced columns. setRefConstCol must run after setRefConst,
		// because it reads getRefConst().
		StringBuffer sb = new StringBuffer(qryExtract.getSqlConstraint());
		sb.append("  where owner in ( "); //$NON-NLS-1$
		sb.append(" ? "); //$NON-NLS-1$
		sb.append(") "); //$NON-NLS-1$
		sb.append("    and con_type = 'REFERENTIAL' "); //$NON-NLS-1$
		// Ordered by owner and constraint name; the three helpers walk their own result sets in
		// this same order.
		sb.append("  order by owner, constraint_name"); //$NON-NLS-1$

		PreparedStatement pstmt = conn.prepareStatement( sb.toString() );
		
		// Set Current schema
		pstmt.setString(1, schema.getParamName());		

		ResultSet rs = pstmt.executeQuery();

		Constraint constraint = null;
		String strSchemaName = ""; //$NON-NLS-1$
		String strConstName = null;
		String strObjectName = null;
		int nConstType = Constraint.FOREIGN_KEY;
		List<DbObject> lstConst = new ArrayList<DbObject>();
		while (rs.next()) {

			// Check Constraint
			strSchemaName = rs.getString(5);
			strConstName = rs.getString(1);
			strObjectName = rs.getString(2);
			constraint = new Constraint(strConstName, strSchemaName,
					strObjectName, nConstType, 1,
					2);
			constraint.setIvdOwner(true);

			if (rs.getString(4).equals("ENABLED")) { //$NON-NLS-1$
				constraint.setEnabled(true);
			} else {
				constraint.setEnabled(false);
			}
			constraint.setCondition(rs.getString(7));
			constraint.setManualFlag(rs.getString(8).equals("Y")); //$NON-NLS-1$
			// Column 9 must be non-null. Only CASCADE and SET NULL are recorded as the delete
			// rule; any other value leaves it unset.
			String strDeleteRule = rs.getString(9);
			if (strDeleteRule.equals("CASCADE") || strDeleteRule.equals( //$NON-NLS-1$
			"SET NULL")) { //$NON-NLS-1$
				constraint.setDeleteRule(strDeleteRule);
				constraint.setIvdDeleteRule(true);
			}
			lstConst.add(constraint);
		}
		
		pstmt.close();
		
		if (lstConst.size() > 0) {
			setOwnConstColumn(Constraint.FOREIGN_KEY, lstConst, conn, qryExtract, schema);
			setRefConst(lstConst, conn, qryExtract, schema);
			setRefConstCol(lstConst, conn, qryExtract, schema);
		}
		
		// Each foreign key is written separately through the single-object extractObject; an empty
		// list writes nothing.
		for (int i = 0; i < lstConst.size(); i++) {
			final Constraint temp = (Constraint) lstConst.get(i) ;
			extractObject(temp, strSchemaName);
		}
	}
	
	/**
	 * Set reference constraint
	 * @param lstConst
	 * @param conn
	 * @param qryExtract
	 * @param schema
	 * @throws SQLException
	 */
	private void setRefConst(List<DbObject> lstConst, Connection conn,
			AbstractExtractQuery qryExtract, Schema schema) throws SQLException {
		
		// Attaches to each foreign key the constraint it references. This walk tests plain
		// equality: a row whose column 7 differs from the current getFullName() is pushed back and
		// ends that key's scan, so a key with no row of its own keeps no referenced constraint.
		StringBuffer sb = new StringBuffer( qryExtract.getSqlRefConst() );
		sb.append("   and a.owner in ("); //$NON-NLS-1$
		sb.append(" ? "); //$NON-NLS-1$
		sb.append(")"); //$NON-NLS-1$
		sb.append("order by a.owner, a.constraint_name "); //$NON-NLS-1$
		
		PreparedStatement pstmt = conn.prepareStatement( sb.toString(),
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );

		pstmt.setString(1, schema.getParamName());

		ResultSet rs = pstmt.executeQuery();
		Constraint constraint = null;
		String strFullName = null;
		String strCurrName = null;
		Constraint refConst = null;
		String strSchemaName = null;
		String strConstName = null;
		String strObjectName = null;
		String strTmp = null;
		int refConstType = -1;
		for (int i = 0; i < lstConst.size(); i++) {
			constraint = (Constraint) lstConst.get(i);
			strFullName = constraint.getFullName();
			while (rs.next()) {

				strCurrName = rs.getString(7);
				strSchemaName = rs.getString(6);
				strConstName = rs.getString(1);
				strObjectName = rs.getString(2);
				
				if (!strFullName.equals(strCurrName)) {
					rs.previous();
					break;
				} else {
					// Check reference constraint
					strTmp = rs.getString(3);
					if (strTmp.equals("PRIMARY KEY")) //$NON-NLS-1$
						refConstType = Constraint.PRIMARY_KEY;
					else if (strTmp.equals("UNIQUE")) //$NON-NLS-1$
						refConstType = Constraint.UNIQUE;
					refConst = new Constraint(strConstName, strSchemaName,
							strObjectName, refConstType, 1,
							2);
					if (rs.getString(4).equals("ENABLED")) { //$NON-NLS-1$
						refConst.setEnabled(true);
					} else {
						refConst.setEnabled(false);
					}
					refConst.setCondition(rs.getString(5));
					constraint.setRefConst(refConst);
					constraint.setIvdRefOwner(true);
				}
			}

		}
		
		pstmt.close();
	}	
	
	/**
	 * Set Reference constraint column
	 * @param lstConst
	 * @param conn
	 * @param qryExtract
	 * @param schema
	 * @throws SQLException
	 */
	
	private void setRefConstCol(List<DbObject> lstConst, Connection conn,
			AbstractExtractQuery qryExtract, Schema schema) throws SQLException {
		
		// Column rows are keyed by the foreign key's full name, a dot, and the referenced
		// constraint's full name; for a key A referencing B that is A.B. They are sorted by both
		// owners and names, then by position.
		StringBuffer sb = new StringBuffer(qryExtract.getSqlRefConstCol());
		sb.append("   and a.owner in ("); //$NON-NLS-1$
		sb.append(" ? "); //$NON-NLS-1$
		sb.append(") "); //$NON-NLS-1$
		sb
				.append(" order by a.owner, a.constraint_name, b.owner, b.constraint_name, "); //$NON-NLS-1$
		sb
				.append("          c.position "); //$NON-NLS-1$

		PreparedStatement pstmt = conn.prepareStatement( sb.toString(),
				ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY );

		pstmt.setString(1, schema.getParamName());

		ResultSet rs = pstmt.executeQuery();
		Constraint constraint = null;
		Constraint refConst = null;
		String strCurrName = null;
		String strColName = null;
		String strFullName = null;
		for (int i = 0; i < lstConst.size(); i++) {
			constraint = (Constraint) lstConst.get(i);
			refConst = constraint.getRefConst();
			// A foreign key without a referenced constraint is skipped and reads no rows.
			if (refConst != null) {
				List<String> lstCols = new ArrayList<String>();
				strFullName = constraint.getFullName() + "." //$NON-NLS-1$
						+ refConst.getFullName();
				while (rs.next()) {
					strCurrName = rs.getString(1);
					strColName = rs.getString(2);

					// Zero adds the referenced column. Negative pushes the row back for the next
					// key. Positive skips the row.
					int comp = strFullName.compareTo(strCurrName);

					// Add Column List
					if (comp == 0) {
						lstCols.add(strColName);
					} else if (comp < 0) {
						rs.previous();
						break;
					}

				}
				// Set Columns
				refConst.setColList(lstCols);
			}
		}
		
		pstmt.close();
	}

	/**
	 * Extract DDL of DbObjects
	 * 
	 * @param lstObj
	 * @param strSchemaName
	 *            target schema name
	 * @throws SQLException
	 * @throws IOException 
	 */
	private void extractObject(List<DbObject> lstObj, String strSchemaName)
			throws SQLException, IOException {
		
		// Writes each object in list order through the single-object overload.
		DbObject dbo = null;
		for (int i = 0; i < lstObj.size(); i++) {
			dbo = lstObj.get(i);
			extractObject(dbo, strSchemaName);
		}
	}
	
	/**
	 * Gets the DDL from getDdlStmt(true), trims it and appends a semicolon and a blank line. It is
	 * written only when the object belongs to a checked table. Indexes and constraints are matched
	 * on getTableInfo(); tables are matched on their quoted name.
	 */
	private void extractObject(DbObject dbo, String strSchemaName)
			throws SQLException, IOException {
		
		// Set DDL Statement according to object type
		String strDdlStmt = dbo.getDdlStmt(true).trim();

		if (dbo instanceof Index) {
			strDdlStmt = strDdlStmt + ";\n\n";
			List<String> selectedTableList = getSelectedTableList();
			for(int i=0; i<selectedTableList.size(); i++){
				// For example, a schema argument of SALES in quotes and a checked table ORDERS
				// give the target text "SALES"."ORDERS", which getTableInfo() must equal.
				if(dbo.getTableInfo().equals(strSchemaName + ".\"" + selectedTableList.get(i) + "\"")){
					// File output requires m_out to be open. Clipboard output only appends to the
					// buffer.
					if ( m_target == EXTRACT_TARGET_FILE && this.m_out != null ) {
						this.m_out.write(strDdlStmt);
					} else if ( m_target == EXTRACT_TARGET_CLIPBOARD ) {
						this.m_sbClipboard.append(strDdlStmt);
					}
				} 
			}

		} else if (dbo instanceof Constraint) {
			strDdlStmt = strDdlStmt + ";\n\n";
			List<String> selectedTableList = getSelectedTableList();
			for(int i=0; i<selectedTableList.size(); i++){
				if(dbo.getTableInfo().equals(strSchemaName + ".\"" + selectedTableList.get(i) + "\"")){
				if ( m_target == EXTRACT_TARGET_FILE && this.m_out != null ) {
					this.m_out.write(strDdlStmt);
				} else if ( m_target == EXTRACT_TARGET_CLIPBOARD ) {
					this.m_sbClipboard.append(strDdlStmt);
					}
				}
			}
				
		} else if (dbo instanceof Table) {
			strDdlStmt = strDdlStmt + ";\n\n";
			List<String> selectedTableList = getSelectedTableList();
			for(int i=0; i<selectedTableList.size(); i++){
				// Tables are matched on their quoted name alone, for example "ORDERS", without the
				// schema prefix.
				if(dbo.getName().equals("\"" + selectedTableList.get(i) + "\"")){
					if ( m_target == EXTRACT_TARGET_FILE &&  this.m_out  != null ) {
						this.m_out .write(strDdlStmt);
					} else if ( m_target == EXTRACT_TARGET_CLIPBOARD ) {
						this.m_sbClipboard.append(strDdlStmt);
					}
				}
			}
		}
	}

	
	/**
	 * Reads the checks from the first root only. A checked root gives FULL; otherwise TABLE, and
	 * the root check is cleared. Both collect the labels of the checked tables. With no checked
	 * table the mode stays NONE and the previous list is kept.
	 */
	private void getSelection() {
		setMode(ExtractScriptMode.NONE);

		TreeItem[] schemas = tree.getItems();

		if (schemas.length < 1) {
			return;
		}

		TreeItem schema = schemas[0];
		TreeItem[] tables = schema.getItems();
		ArrayList<String> selectedTableNameList = new ArrayList<String>();

		// Schema Checked
		if (schema.getChecked()) {

			for (int i = 0; i < tables.length; i++) {
				if (tables[i].getChecked()) {
					// Labels are the raw table names set by initializeTreeView.
					selectedTableNameList.add(tables[i].getText().toString());
				}
			}

			if (selectedTableNameList.size() > 0) {
				setMode(ExtractScriptMode.FULL);
				setSelectedTableList(selectedTableNameList);				
			}
		}

		else {

			for (int j = 0; j < tables.length; j++) {
				if (tables[j].getChecked()) {
					selectedTableNameList.add(tables[j].getText().toString());
				}
			}

			if (selectedTableNameList.size() > 0) {
				setMode(ExtractScriptMode.TABLE);
				setSelectedTableList(selectedTableNameList);
				// The root is already unchecked in this branch; the call keeps it that way.
				schema.setChecked(false);			
			}
		}
	}

	/**
	 * Checking or unchecking the root applies the same state to every table. Toggling any table
	 * unchecks the root, so the root stays checked only while every table is still checked through
	 * it.
	 */
	private void handleTreeItemCheck(TreeItem item) {
		String category = (String)item.getData("category");
		if(category == null) return;
		boolean isChecked = item.getChecked();

		if(category.equals("schema")) {
			item.setChecked(isChecked);
			TreeItem[] innerItems = item.getItems();
			for(int j = 0; j < innerItems.length; j++) {
				innerItems[j].setChecked(isChecked);
			}
		} else if(category.equals("table")) {
			TreeItem parent = item.getParentItem();
			// Calling setChecked from code fires no Selection event in SWT, so this does not call
			// the handler again.
			parent.setChecked(false);
		}
	}

	public ExtractScriptMode getMode() {
		return mode;
	}

	public void setMode(ExtractScriptMode mode) {
		this.mode = mode;
	}

	/**
	 * Null until the first Extract click that has at least one table checked.
	 */
	public List<String> getSelectedTableList() {
		return selectedTableList;
	}

	public void setSelectedTableList(List<String> selectedTableList) {
		this.selectedTableList = selectedTableList;
	}

    /**
     * Looks up a column of a named catalog table or view in ALL_TAB_COLUMNS; both names are
     * matched exactly and are passed in upper case by every caller here. Any error in the query is
     * logged and reported as false, so callers treat it as a missing column.
     */
    private boolean isColumnExist(Connection conn, String viewName, String viewColumnName) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        Logger.info("\t--- ExtractSchemaScript: " + "isColumnExist()");

        try {
            String sql = "SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = ? AND COLUMN_NAME = ?" ;
            Logger.debug(sql);
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, viewName);
            pstmt.setString(2, viewColumnName);
            rs = pstmt.executeQuery();
            // One matching row is enough to report that the column exists.
            if(rs.next()) return true;
            return false;
        } catch (Exception e) {
            Logger.error(e);
            return false;
        } finally {
            if (pstmt != null)
                pstmt.close();
            if (rs != null)
                rs.close();
        }
    }
}
