/*
 * Collects import options through SWT widgets, turns them into the command line of a separate Java
 * process, runs that process on a background thread and streams its output into a read-only
 * console on the right of the dialog. createDialogArea opens a JDBC connection and copies the
 * connection settings from the database configuration before it builds the widgets, because the
 * scope section queries user names while it is being built. The Import button calls
 * createImportCommand, which validates the widget state and stores the finished command in
 * tbImportCommand. doImport then hands that command to an ImportCommandExecutor thread, which
 * echoes it with the password masked, pumps the process's stdout and stderr and re-enables Import
 * when it finishes. Stop and close interrupt that thread, and the interrupt destroys the child
 * process.
 */
package com.m.madmin.ui.dialogs;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ImportToolDialog extends Dialog {
	/**
	 * openFileDialog compares its argument with ID_BUTTON_FILE and ID_BUTTON_LOG_FILE to choose
	 * between an open or save chooser and their filters.
	 */
	protected static final int ID_BUTTON_FILE = 1025;
	protected static final int ID_BUTTON_LOG_FILE = 1026;
	protected static final int ID_BUTTON_Import = 1027;
	protected static final int ID_BUTTON_STOP = 1028;
	protected static final int BUF_LEN = 1024;
	protected static final String TEXT_OPEN_BUTTON = "...";
	/**
	 * JVM prefix with heap bounds; createImportCommand puts it first and appends one more space
	 * before the classpath and main class.
	 */
	protected static final String javaArguments = "java -Xms64m -Xmx512m ";

	/**
	 * Code-source location of this class as a File; doImport derives the child process's working
	 * directory from it.
	 */
	protected final File m_fpCurrDir;

	// General
	protected Text txtImportFile;
	protected Text txtImportNoPackDir;
	protected Text txtLogFile;
	protected Text txtIOBufSize;
	protected Text txtBindBufSize;

	// Scope
	protected Button btnOpenImportFile;
	protected Button btnImportNoPackDir;
	protected Button btnFullDB;
	protected Button btnFromTo;
	protected Button btnUserTable;

	protected Button btnAddItemFrom;
	protected Button btnRemoveItemFrom;
	protected Button btnAddItemUser;
	protected Button btnRemoveItemUser;
	protected Button btnAddItemTable;
	protected Button btnRemoveItemTable;

	protected Spinner spnImportThreadCnt;

	// Import Contents
	protected Button btnGrant;
	protected Button btnRow;
	protected Button btnScript;
	protected Button btnIndex;
	protected Button btnConstraint;

	// Advanced Options
	protected Button btnLog;
	protected Button btnOpenLogFile;
	protected Button btnDPL;
	protected Button btnPipelining;
	protected Button btnIgnore;
	protected Button btnCharacterSet;

	// Buttons
	protected Button btnImport;
	protected Button btnStop;

	// ListBoxes
	protected List listFrom;
	protected List listTo;
	protected List listUser;
	protected List listTable;

	protected Label labelFromUser;
	protected Label labelToUser;
	protected Label labelUser;
	protected Label labelTable;

	protected Action actOpenImportFile;

	protected String[] userList;
	protected String[] tableList;

	// Dialog Area
	protected Text txtConsole;

	/**
	 * Executor started by the latest doImport; Stop interrupts it only while it is still alive.
	 */
	protected Thread importThread;

	// Parameters
	protected String prmtUsername, prmtPassword, prmtIP, prmtPort, prmtSID, prmtNoPackDir, prmtThreadCnt,
			prmtDpl, prmtPipelining, prmtIgnore, prmtFile, prmtLog, prmtIOBufSize, prmtBindBufSize;
	/**
	 * setParameters appends one asterisk per password character, so a password "abc" gives "***";
	 * it starts empty so the loop yields exactly the password length.
	 */
	protected String prmtHidePass = "";
	/**
	 * Database type from the configuration; createImportCommand maps 6 to server_ver=2 and 4 to
	 * server_ver=3, and any other value adds no server_ver token.
	 */
	protected int prmtVer;
	/**
	 * Assigned by createImportCommand only after every validation passes, then read by doImport to
	 * construct the executor.
	 */
	protected volatile String tbImportCommand;

	/**
	 * Stays null if getConnection throws; getUserList then fails inside its try block and its
	 * catch leaves listTo empty.
	 */
	protected Connection con;
	protected ResultSet rs;
	protected PreparedStatement ps;
	private Composite composite;
	protected IDatabase database;
	protected Combo cmbCharacterSet;
	/**
	 * The first entry is empty so the combo can show no charset; whatever text the combo holds is
	 * written unchanged after character_set=.
	 */
	private String CHARSET_LIST[] = {"","ASCII","EUCKR","MSWIN949"
			,"UTF8" ,"UTF16" ,"SJIS" ,"CP866" ,"TIS620"};
	
	public ImportToolDialog(Shell parent, IDatabase database) {
		super(parent);
		// The code-source URL is converted through ExportToolDialog.toFile, so both dialogs
		// resolve the working directory the same way.
		m_fpCurrDir = ExportToolDialog.toFile(this.getClass().getProtectionDomain().getCodeSource().getLocation());
		this.database = database;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SharedMessages.getString("ImportToolDialog.ImportTitle")); //$NON-NLS-1$
	}

	/**
	 * Uses the parent directly as a two-column grid, with options on the left and the console on
	 * the right.
	 */
	protected Control createDialogArea(Composite parent) {
		composite = parent;
		GridData gridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 2;
		gridLayout.verticalSpacing = 2;
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);
		try {
			// Must run before createOptionComp, because createScopeComp calls getUserList, which
			// queries this connection.
			con = CorePlugin.getDataspace().getJdbcManager().getConnection(database);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fills the connection values and the password mask before any command can be built.
		setParameters();
		createOptionComp(composite);
		createConsoleComp(composite);
		return composite;
	}

	private void createOptionComp(Composite parent) {
		Composite optionComp = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 400;
		gridData.grabExcessHorizontalSpace = false;
		optionComp.setLayoutData(gridData);

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 2;
		gridLayout.verticalSpacing = 2;
		optionComp.setLayout(gridLayout);

		createFileComp(optionComp);
		createScopeComp(optionComp);
		createImportContentsComp(optionComp);
		createAdvOptionsComp(optionComp);
		createButtonComp(optionComp);
	}

	private void createConsoleComp(Composite parent) {
		Composite consoleComp = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 650;
		gridData.heightHint = 700;
		consoleComp.setLayoutData(gridData);

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 2;
		gridLayout.marginHeight = 2;
		gridLayout.verticalSpacing = 2;
		consoleComp.setLayout(gridLayout);

		// The console is editable only by code; the executor and the stream readers write into it.
		txtConsole = new Text(consoleComp, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		txtConsole.setLayoutData(new GridData(GridData.FILL_BOTH));
		// A Font created with new must be disposed by its creator, so the dispose listener frees
		// it together with the console widget.
		final Font consoleFont = new Font(null, "Courier New", 10, SWT.NORMAL);
		txtConsole.setFont(consoleFont);
		txtConsole.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				consoleFont.dispose();
			}
		});
		txtConsole.setEditable(false);
	}

	private void createFileComp(Composite parent) {
		Composite fileComp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.verticalSpacing = 2;
		layout.numColumns = 3;
		fileComp.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		fileComp.setLayoutData(gridData);

		createLabel(fileComp, SharedMessages.getString("ImportToolDialog.ImportFileLabel")); //$NON-NLS-1$
		txtImportFile = createText(fileComp);
		// The font is looked up in the JFace font registry by key.
		txtImportFile.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtImportFile.setEditable(true);
		btnOpenImportFile = createButton(fileComp, "", null);
		btnOpenImportFile.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		btnOpenImportFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				openFileDialog(ImportToolDialog.ID_BUTTON_FILE);
			}
		});
		btnOpenImportFile.setText(TEXT_OPEN_BUTTON);

		// Switches the source between a packed file and an unpacked directory.
		btnImportNoPackDir = createCheckButton(fileComp,
				SharedMessages.getString("ImportToolDialog.ImportNoPackDirLabel")); //$NON-NLS-1$
		btnImportNoPackDir.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		btnImportNoPackDir.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean isOk = false;
				// Ticking the box asks for confirmation, and declining unticks it again.
				if (btnImportNoPackDir.getSelection()) {
					isOk = Util.openUserConfirm(Display.getCurrent().getActiveShell()
							, SharedMessages.getString("ExportToolDialog.MessageTitle")
							, SharedMessages.getString("ImportToolDialog.NoPackDirConfirm")); //$NON-NLS-1$
					if (!isOk) {
						btnImportNoPackDir.setSelection(false);
					}
				}
			
				// Runs when the user confirmed, or when the box ends up unticked, so the file
				// field and the directory field are never enabled together; for example, declining
				// leaves the box unticked, which enables the file field and disables the directory
				// field.
				if (isOk || !btnImportNoPackDir.getSelection()) {
					txtImportFile.setEnabled(!btnImportNoPackDir.getSelection());
					btnOpenImportFile.setEnabled(!btnImportNoPackDir.getSelection());
					txtImportNoPackDir.setEnabled(btnImportNoPackDir.getSelection());
				}
			}
		});
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		txtImportNoPackDir = createText(fileComp, gridData);
		txtImportNoPackDir.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		// Starts disabled; createImportCommand reads its text only while it is enabled, so this
		// enabled state decides between the no_pack_dir and file tokens.
		txtImportNoPackDir.setEnabled(false);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		gridData.horizontalIndent = 15;
		Label lbImportNoPackDir = new Label(fileComp, SWT.NONE);
		lbImportNoPackDir.setText(SharedMessages.getString("ImportToolDialog.ImportNoPackDirLabel.unpackedFiles"));
		lbImportNoPackDir.setLayoutData(gridData);
		
		createLabel(fileComp, SharedMessages.getString("ImportToolDialog.ImportThreadCntLabel")); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		// Read-only spinner from 1 to 10 whose selection becomes the thread_cnt token.
		spnImportThreadCnt = createSpinner(fileComp, gridData, 1, 10);
		spnImportThreadCnt.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
	}

	private void createScopeComp(Composite parent) {
		Group scopeComp = new Group(parent, SWT.NONE);
		scopeComp.setText(SharedMessages.getString("ImportToolDialog.ScopeTitle")); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.verticalSpacing = 2;
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		scopeComp.setLayout(layout);
		scopeComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Composite scopeRadioComp = new Composite(scopeComp, SWT.NONE);
		layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.verticalSpacing = 2;
		scopeRadioComp.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		scopeRadioComp.setLayoutData(gridData);
		// Full database is the default mode, so the from/to and user/table widgets start disabled
		// at the end of this method.
		btnFullDB = createRadioButton(scopeRadioComp, SharedMessages.getString("ImportToolDialog.FullDBModeLabel")); //$NON-NLS-1$
		btnFullDB.setSelection(true);
		btnFullDB.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Each radio handler first disables the other mode and then enables its own. Both
				// setter methods toggle labelTable, listTable and the table buttons, so the second
				// call decides their state; this keeps the table widgets enabled in both the
				// from/to and user/table modes.
				setUserTableScopeEnabled(false);
				setFromToScopeEnabled(false);
			}
		});

		btnFromTo = createRadioButton(scopeRadioComp, SharedMessages.getString("ImportToolDialog.FromUserToUserModeLabel")); //$NON-NLS-1$
		btnFromTo.setSelection(false);
		btnFromTo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				setUserTableScopeEnabled(false);
				setFromToScopeEnabled(true);
			}
		});

		btnUserTable = createRadioButton(scopeRadioComp, SharedMessages.getString("ImportToolDialog.UserTableModeLabel")); //$NON-NLS-1$
		btnUserTable.setSelection(false);
		btnUserTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				setFromToScopeEnabled(false);
				setUserTableScopeEnabled(true);
			}
		});

		// blank spacer
		Composite dummy = new Composite(scopeComp, SWT.NONE);
		// The spacer fills the right-hand cell beside the radio buttons, so the from-user
		// composite begins a new row of the two-column group.
		dummy.setLayout(layout);
		dummy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Import Scope -> from user
		Composite fromComp = new Composite(scopeComp, SWT.NONE);
		layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.verticalSpacing = 2;
		layout.numColumns = 2;
		fromComp.setLayout(layout);
		fromComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		labelFromUser = createLabel(fromComp, SharedMessages.getString("ImportToolDialog.FromUserModeLabel")); //$NON-NLS-1$
		Composite fromButtonComp = new Composite(fromComp, SWT.NONE);
		fromButtonComp.setLayout(new FillLayout());
		fromButtonComp.setLayoutData(
				new GridData(SWT.END, SWT.END, true, false));
		btnAddItemFrom = createButton(fromButtonComp, "", TbImageHandler.getImage("ADD_ROW"));
		btnAddItemFrom.pack();
		btnAddItemFrom.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				Display display = PlatformUI.getWorkbench().getDisplay();
				Shell shell = display.getActiveShell();
				EnterItemDialog dialog = new EnterItemDialog(shell,
						SharedMessages.getString("ImportToolDialog.EnterUserNameDialogTitle"));
				// The item is appended only on OK, exactly as typed; empty or repeated names are
				// not filtered.
				if (dialog.open() == Dialog.OK) {
					listFrom.add(dialog.getItem());
				}
			}
		});
		btnRemoveItemFrom = createButton(fromButtonComp, "", TbImageHandler.getImage("OBJECT_DROP"));
		btnRemoveItemFrom.pack();
		btnRemoveItemFrom.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				int index;
				// getSelectionIndex returns -1 when no row is selected, and the click then does
				// nothing.
				if ((index = listFrom.getSelectionIndex()) != -1) {
					listFrom.remove(index);
				}
			}
		});

		// Import Scope -> to user
		labelToUser = createLabel(scopeComp, SharedMessages.getString("ImportToolDialog.ToUserLabel")); //$NON-NLS-1$

		// Single-selection list, but createImportCommand sends all of its items as fromuser, not
		// just the selected one.
		listFrom = new List(scopeComp, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 75;
		listFrom.setLayoutData(gridData);
		listFrom.setEnabled(false);

		// Multi-selection list filled from the database; only the selected rows become the touser
		// token.
		listTo = new List(scopeComp, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 75;
		listTo.setLayoutData(gridData);
		listTo.setEnabled(false);

		// to user and 'public' 리스트를 받음
		getUserList();

		// Import Scope -> user
		Composite userComp = new Composite(scopeComp, SWT.NONE);
		layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.verticalSpacing = 2;
		layout.numColumns = 2;
		userComp.setLayout(layout);
		userComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		labelUser = createLabel(userComp, SharedMessages.getString("ImportToolDialog.UserLabel")); //$NON-NLS-1$
		Composite userButtonComp = new Composite(userComp, SWT.NONE);
		userButtonComp.setLayout(new FillLayout());
		userButtonComp.setLayoutData(
				new GridData(SWT.END, SWT.END, true, false));
		btnAddItemUser = createButton(userButtonComp, "", TbImageHandler.getImage("ADD_ROW"));
		btnAddItemUser.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				Display display = PlatformUI.getWorkbench().getDisplay();
				Shell shell = display.getActiveShell();
				EnterItemDialog dialog = new EnterItemDialog(shell,
						SharedMessages.getString("ImportToolDialog.EnterUserNameDialogTitle"));
				if (dialog.open() == Dialog.OK) {
					listUser.add(dialog.getItem());
				}
			}
		});
		btnRemoveItemUser = createButton(userButtonComp, "", TbImageHandler.getImage("OBJECT_DROP"));
		btnRemoveItemUser.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				int index;
				if ((index = listUser.getSelectionIndex()) != -1) {
					listUser.remove(index);
				}
			}
		});

		// Import Scope -> table
		Composite tableComp = new Composite(scopeComp, SWT.NONE);
		layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.verticalSpacing = 2;
		layout.numColumns = 2;
		tableComp.setLayout(layout);
		tableComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		labelTable = createLabel(tableComp, SharedMessages.getString("ImportToolDialog.TableLabel")); //$NON-NLS-1$
		Composite tableButtonComp = new Composite(tableComp, SWT.NONE);
		tableButtonComp.setLayout(new FillLayout());
		tableButtonComp.setLayoutData(
				new GridData(SWT.END, SWT.END, true, false));
		btnAddItemTable = createButton(tableButtonComp, "", TbImageHandler.getImage("ADD_ROW"));
		btnAddItemTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				Display display = PlatformUI.getWorkbench().getDisplay();
				Shell shell = display.getActiveShell();
				EnterItemDialog dialog = new EnterItemDialog(shell,
						SharedMessages.getString("ImportToolDialog.EnterTableNameDialogTitle"));
				if (dialog.open() == Dialog.OK) {
					listTable.add(dialog.getItem());
				}
			}
		});
		btnRemoveItemTable = createButton(tableButtonComp, "", TbImageHandler.getImage("OBJECT_DROP"));
		btnRemoveItemTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				int index;
				if ((index = listTable.getSelectionIndex()) != -1) {
					listTable.remove(index);
				}
			}
		});

		// Line 3: User list box, Table list box
		listUser = new List(scopeComp, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 75;
		listUser.setLayoutData(gridData);
		listUser.setEnabled(false);

		listTable = new List(scopeComp, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 75;
		listTable.setLayoutData(gridData);
		listTable.setEnabled(false);

		// Matches the default Full DB radio selection, so no scope list can be edited until
		// another mode is chosen.
		setFromToScopeEnabled(false);
		setUserTableScopeEnabled(false);
	}

	private void createImportContentsComp(Composite parent) {
		Group contentsComp = new Group(parent, SWT.NONE);
		contentsComp.setText(SharedMessages.getString("ImportToolDialog.ImportContentsTitle")); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.verticalSpacing = 2;
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		contentsComp.setLayout(layout);
		contentsComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// All four boxes start checked, and createImportCommand adds an "=n" token only for an
		// unchecked box, so the defaults add nothing.
		btnGrant = createCheckButton(contentsComp, SharedMessages.getString("ImportToolDialog.GrantOptionLabel")); //$NON-NLS-1$
		btnGrant.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnRow = createCheckButton(contentsComp, SharedMessages.getString("ImportToolDialog.RowsOptionLabel")); //$NON-NLS-1$
		btnIndex = createCheckButton(contentsComp, SharedMessages.getString("ImportToolDialog.IndexesLabel")); //$NON-NLS-1$
		btnConstraint = createCheckButton(contentsComp,
				SharedMessages.getString("ImportToolDialog.ConstraintsLabel")); //$NON-NLS-1$

		btnGrant.setSelection(true);
		btnRow.setSelection(true);
		btnIndex.setSelection(true);
		btnConstraint.setSelection(true);
	}

	private void createAdvOptionsComp(Composite parent) {
		Group advComp = new Group(parent, SWT.NONE);
		advComp.setText(SharedMessages.getString("ImportToolDialog.AdvancedOptionsTitle")); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.verticalSpacing = 2;
		layout.numColumns = 3;
		advComp.setLayout(layout);
		advComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		btnLog = createCheckButton(advComp, SharedMessages.getString("ImportToolDialog.LogFileLabel")); //$NON-NLS-1$
		btnLog.setSelection(false);
		GridData gridData = new GridData();
		gridData.verticalAlignment = SWT.BOTTOM;
		btnLog.setLayoutData(gridData);
		btnLog.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The enabled state of txtLogFile is also what createImportCommand checks to
				// decide whether a log path is required.
				if (btnLog.getSelection()) {
					txtLogFile.setEnabled(true);
					btnOpenLogFile.setEnabled(true);
				} else {
					txtLogFile.setEnabled(false);
					btnOpenLogFile.setEnabled(false);
				}
			}
		});
		txtLogFile = createText(advComp);
		txtLogFile.setEnabled(false);

		btnOpenLogFile = createButton(advComp, "", null);
		btnOpenLogFile.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		btnOpenLogFile.setEnabled(false);
		btnOpenLogFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				openFileDialog(ImportToolDialog.ID_BUTTON_LOG_FILE);
			}
		});
		btnOpenLogFile.setText(TEXT_OPEN_BUTTON);

		btnScript = createCheckButton(advComp, SharedMessages.getString("ImportToolDialog.ShowDDLOptionLabel")); //$NON-NLS-1$
		btnScript.setSelection(false);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		btnScript.setLayoutData(gridData);
		btnDPL = createCheckButton(advComp, SharedMessages.getString("ImportToolDialog.DPLOptionLabel")); //$NON-NLS-1$
		btnDPL.setSelection(false);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		btnDPL.setLayoutData(gridData);
		// Pipelining follows DPL; createImportCommand reads the pipelining box only inside its DPL
		// branch, so pipelining=y needs both boxes checked.
		btnDPL.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				btnPipelining.setEnabled(btnDPL.getSelection());
			}
		});
		btnPipelining = createCheckButton(advComp, SharedMessages.getString("ImportToolDialog.PipeliningOptionLabel")); //$NON-NLS-1$
		btnPipelining.setSelection(false);
		btnPipelining.setEnabled(false);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		btnPipelining.setLayoutData(gridData);
		btnIgnore = createCheckButton(advComp, SharedMessages.getString("ImportToolDialog.IgnoreOptionLabel")); //$NON-NLS-1$
		btnIgnore.setSelection(false);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		btnIgnore.setLayoutData(gridData);
		
		createLabel(advComp, SharedMessages.getString("ImportToolDialog.IOBufSizeOptionLabel"));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		txtIOBufSize = createText(advComp, gridData);
		// The size text is passed unchanged as io_buf_size; bind_buf_size below is handled the
		// same way.
		txtIOBufSize.setText("16M");
		txtIOBufSize.setEnabled(true);
		
		createLabel(advComp, SharedMessages.getString("ImportToolDialog.BindBufSizeOptionLabel"));
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		txtBindBufSize = createText(advComp, gridData);
		txtBindBufSize.setText("1M");
		txtBindBufSize.setEnabled(true);
		
		btnCharacterSet = createCheckButton(advComp, SharedMessages.getString("ExportToolDialog.CharacterSetLabel"));
		btnCharacterSet.setSelection(false);
		btnCharacterSet.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The combo's text is used only while this box is checked.
				if (btnCharacterSet.getSelection()) {
					cmbCharacterSet.setEnabled(true);
				} else {
					cmbCharacterSet.setEnabled(false);
				}
			}
		});
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		cmbCharacterSet = new Combo(advComp, SWT.NONE);
		cmbCharacterSet.setLayoutData(gridData);
		cmbCharacterSet.setItems(CHARSET_LIST);
		cmbCharacterSet.setEnabled(false);
	}

	private void createButtonComp(Composite parent) {
		Composite buttonComp = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 2;
		layout.marginHeight = 2;
		layout.verticalSpacing = 2;
		layout.numColumns = 2;
		buttonComp.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalAlignment = SWT.CENTER;
		buttonComp.setLayoutData(gridData);

		btnImport = createButton(buttonComp, SharedMessages.getString("ImportToolDialog.ImportLabel"),null); //$NON-NLS-1$
		btnImport.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Disabled before the command is built so that a second click cannot start another
				// run. A validation failure re-enables it at once; after a successful start, the
				// executor's finally block re-enables it.
				btnImport.setEnabled(false);
				if (createImportCommand()) {
					doImport();
				} else {
					btnImport.setEnabled(true);
				}
			}
		});

		btnStop = createButton(buttonComp, SharedMessages.getString("ImportToolDialog.StopLabel"),null); //$NON-NLS-1$
		btnStop.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Re-enables Import right away, without waiting for the executor's own finally
				// block.
				Stop();
				btnImport.setEnabled(true);
			}
		});
	}

	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));

		return label;
	}

	protected Text createText(Composite parent) {
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		widget.setLayoutData(data);
		return widget;
	}

	protected Text createText(Composite parent, GridData gridData) {
		Text widget = new Text(parent, SWT.BORDER);
		widget.setLayoutData(gridData);
		return widget;
	}

	protected Button createButton(Composite parent, String name, Image image) {
		Button btn = new Button(parent, SWT.PUSH);
		btn.setImage(image);
		btn.setText(name);
		return btn;
	}

	protected Button createCheckButton(Composite parent, String name) {
		Button btn = new Button(parent, SWT.CHECK);
		btn.setText(name);
		btn.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		btn.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false));

		return btn;
	}

	protected Button createRadioButton(Composite parent, String name) {
		Button btn = new Button(parent, SWT.RADIO);
		btn.setText(name);
		btn.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		btn.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false));

		return btn;
	}

	protected Spinner createSpinner(Composite parent, int begin, int end) {
		Spinner widget = new Spinner(parent, SWT.BORDER | SWT.WRAP);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		widget.setLayoutData(data);
		widget.setDigits(begin);
		widget.setMinimum(begin);
		widget.setMaximum(end);
		widget.setIncrement(1);
		return widget;
	}

	/**
	 * WRAP makes the value roll over from the maximum to the minimum, and READ_ONLY limits changes
	 * to the arrows.
	 */
	protected Spinner createSpinner(Composite parent, GridData gridData, int begin, int end) {
		Spinner widget = new Spinner(parent, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY);
		widget.setLayoutData(gridData);
		widget.setMinimum(begin);
		widget.setMaximum(end);
		widget.setIncrement(1);
		return widget;
	}

	/**
	 * Returning the parent without calling super creates no OK or Cancel buttons; the dialog is
	 * ended by closing its shell, which runs close.
	 */
	protected Control createButtonBar(Composite parent) {
		return parent;
	}

	/**
	 * Besides the from/to widgets, also toggles the table list and its buttons, so a table filter
	 * can be entered in from/to mode as well.
	 */
	protected void setFromToScopeEnabled(boolean set) {
		labelFromUser.setEnabled(set);
		btnAddItemFrom.setEnabled(set);
		btnRemoveItemFrom.setEnabled(set);
		labelToUser.setEnabled(set);
		listFrom.setEnabled(set);
		listTo.setEnabled(set);

		labelTable.setEnabled(set);
		listTable.setEnabled(set);

		btnAddItemTable.setEnabled(set);
		btnRemoveItemTable.setEnabled(set);

	}

	/**
	 * Shares labelTable, listTable and the table buttons with setFromToScopeEnabled, so the order
	 * of the two calls matters.
	 */
	protected void setUserTableScopeEnabled(boolean set) {
		labelUser.setEnabled(set);
		btnAddItemUser.setEnabled(set);
		btnRemoveItemUser.setEnabled(set);
		labelTable.setEnabled(set);
		btnAddItemTable.setEnabled(set);
		btnRemoveItemTable.setEnabled(set);
		listUser.setEnabled(set);
		listTable.setEnabled(set);

	}

	/**
	 * Lists a literal PUBLIC row together with every name from ALL_USERS, sorted by name, and
	 * stores them in listTo. Any failure, including a null connection, empties the list. rs and ps
	 * are fields and are closed in finally. userList keeps a snapshot of the items afterwards.
	 */
	protected void getUserList() {
		try {
			ps = con.prepareStatement("select 'PUBLIC' username from dual "+ 
					" union all "+
					" select USERNAME "+ 
					" from ALL_USERS "+
					" order by username ");
			rs = ps.executeQuery();

			listTo.removeAll();
			while (rs.next()) {
				listTo.add(rs.getString("username")); //$NON-NLS-1$
			}
		} catch (Exception e) {
			e.printStackTrace();
			listTo.removeAll();
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		userList = listTo.getItems();
	}

	public void refreshDatabase() {

	}

	public void setFocus() {

	}

	/**
	 * Opens a chooser for either the import file or the log file and writes the chosen path into
	 * the matching text field.
	 */
	private void openFileDialog(int buttonId) {
		Display display = PlatformUI.getWorkbench().getDisplay();
		Shell shell = display.getActiveShell();
		FileDialog dialog = null;

		if (buttonId == ID_BUTTON_FILE) {
			dialog = new FileDialog(shell, SWT.OPEN);
		} else if (buttonId == ID_BUTTON_LOG_FILE) {
			dialog = new FileDialog(shell, SWT.SAVE);
		}
		dialog.setText(""); //$NON-NLS-1$
		dialog.setFileName("default");
		if (buttonId == ID_BUTTON_FILE) {
			dialog.setFilterNames(new String[] { "Export Files (*.dat)", "All Files (*.*)" }); //$NON-NLS-1$
			dialog.setFilterExtensions(new String[] { "*.dat", "*.*" }); //$NON-NLS-1$
		} else if (buttonId == ID_BUTTON_LOG_FILE) {
			dialog.setFilterNames(new String[] { "Log Files (*.log)", "All Files (*.*)" }); //$NON-NLS-1$
			dialog.setFilterExtensions(new String[] { "*.log", "*.*" }); //$NON-NLS-1$
		}

		// A null path means the user cancelled, and the field is left unchanged.
		String filePath = dialog.open();
		if (filePath == null)
			return;

		if (buttonId == ID_BUTTON_FILE) {
			// Re-opens the chooser until an existing file is picked or the user cancels; only an
			// existing file is written into txtImportFile.
			while (!(new File(filePath)).exists()) {
				Util.openUserError(shell, SharedMessages.getString("ImportToolDialog.WarningTitle"), //$NON-NLS-1$
						SharedMessages.getString("ImportToolDialog.FileNotExistsMessage")); //$NON-NLS-1$

				filePath = dialog.open();
				if (filePath == null)
					return;
			}
			txtImportFile.setText(filePath);

		} else if (buttonId == ID_BUTTON_LOG_FILE) {
			// For an existing log file, answering yes keeps the path and answering no re-opens the
			// chooser. A new path goes through the existence check again, and cancelling returns
			// without a change.
			while ((new File(filePath)).exists()) {
				boolean confirm = Util.openUserConfirm(shell,
						SharedMessages.getString("ImportToolDialog.WarningTitle"), //$NON-NLS-1$
						SharedMessages.getString("ImportToolDialog.FileLabel") //$NON-NLS-1$
						+ filePath + SharedMessages.getString("ImportToolDialog.OverwriteConfirmMessage")); //$NON-NLS-1$
				// User confirmed overwrite
				if (confirm)
					break;
				// User hit "NO" or ESC.
				if (!confirm) {
					filePath = dialog.open();
				}
				// User canceled
				if (filePath == null)
					return;
			}
			txtLogFile.setText(filePath);
		}

	}

	/**
	 * Runs one import command as a child process and mirrors its output in the console; one
	 * instance is created per Import click.
	 */
	class ImportCommandExecutor extends Thread {

		private String importCommand;
		private String workingDirPath;
		Process importProcess;

		ImportCommandExecutor(String importCommand, String workingDirPath) {
			super("ImportCommandExecutor-" + System.currentTimeMillis());
			this.importCommand = importCommand;
			this.workingDirPath = workingDirPath;
		}

		@Override
		public void run() {

			// The echo runs through syncExec because SWT widgets may be touched only on the UI
			// thread.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					// Echo the command with the password masked
					int start = importCommand.indexOf("password=") + 9;
					int end = importCommand.indexOf(" ip=", start);
					int argStart = importCommand.indexOf("username");
					StringBuffer sb = new StringBuffer();
					sb.append("Import ").append(importCommand.substring(argStart, start)).append(prmtHidePass)
							.append(importCommand.substring(end)).append("\n\n");
					txtConsole.setText(sb.toString());
				}
			});

			Runtime runtime = Runtime.getRuntime();

			try {

				// A null environment makes the child inherit this process's environment; the
				// working directory is the one chosen by doImport.
				importProcess = runtime.exec(ExportToolDialog.splitCommand(importCommand), null, new File(workingDirPath));

				// stream process output into the console
				ExpImpCommandUtil.TextAppender stdinReaderRunnable = new ExpImpCommandUtil.TextAppender(txtConsole, importProcess.getInputStream());
				ExpImpCommandUtil.TextAppender stderrReaderRunnable = new ExpImpCommandUtil.TextAppender(txtConsole, importProcess.getErrorStream());

				Thread stdinThread = new Thread(stdinReaderRunnable);
				Thread stderrThread = new Thread(stderrReaderRunnable);

				stdinThread.start();
				stderrThread.start();

				// Waits until both streams reach end of stream; an interrupt from Stop ends the
				// wait with an InterruptedException that the catch below reports.
				stdinThread.join();
				stderrThread.join();

			} catch (Exception e) {
				e.printStackTrace();
				final String message = e.toString();
				Display.getDefault().syncExec(new Runnable() {
					public void run() {
						// The check skips the message if the dialog has already been disposed.
						if (!txtConsole.isDisposed()) {
							txtConsole.append("\n" + message);
						}
					}
				});
			} finally {
				// Re-enables Import after success, failure or cancellation alike.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						if (!btnImport.isDisposed())
							btnImport.setEnabled(true);
					}
				});
			}

		}

		@Override
		public void interrupt() {
			super.interrupt();

			try {
				if (importProcess != null) {
					importProcess.destroy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					txtConsole.append("\nCancelled.");
				}
			});
		}

	}

	private void doImport() {

		// Working directory: the jar's parent directory, or the class location itself
		String currPath = m_fpCurrDir.getPath();
		String workingDirPath = null;

		// For a jar such as plugins/x.jar the directory is plugins; for a class folder it is the
		// folder itself.
		if (currPath.endsWith("jar")) {
			workingDirPath = m_fpCurrDir.getParent();
		} else {
			workingDirPath = currPath;
		}

		importThread = new ImportCommandExecutor(tbImportCommand, workingDirPath);
		importThread.start();
	}

	private void setParameters() {
		if (database != null) {
			IConfiguration configuration = database.getConfiguration();
			if (configuration != null) {
				// The user name is upper-cased before it is placed on the command line.
				prmtUsername = configuration.getUser().toUpperCase();
				prmtPassword = configuration.getPasswd();
				prmtIP = configuration.getIp();
				prmtPort = configuration.getPort();
				prmtVer = configuration.getDatabaseType(); // version
				prmtSID = configuration.getSid();

				for (int i = 0; i < prmtPassword.length(); i++) {
					prmtHidePass = prmtHidePass + "*";
				}
			}
		}
	}

	/**
	 * Validates the widgets and builds tbImportCommand. It returns false after showing an error
	 * and leaves the previous command untouched. username, password and ip must stay in this order
	 * because the executor masks the password using their positions.
	 */
	private boolean createImportCommand() {

		Display display = PlatformUI.getWorkbench().getDisplay();
		Shell shell = display.getActiveShell();

		StringBuilder sb = new StringBuilder();

		sb.append(javaArguments).append(' ');

		ExpImpCommandUtil.appendClasspath(sb, database).append(' ');
		ExpImpCommandUtil.appendMainClassName(sb, database, "ImportMain").append(' ');

		sb.append("username=" + prmtUsername + " "); //$NON-NLS-1$
		// The password is wrapped in single quotes; the echo masks the quotes as part of the
		// replaced range.
		sb.append("password='" + prmtPassword + "' "); //$NON-NLS-1$
		sb.append("ip=" + prmtIP + " "); //$NON-NLS-1$
		sb.append("port=" + prmtPort + " "); //$NON-NLS-1$
		// The sid token is written only when a non-empty SID was configured.
		if (prmtSID != null && prmtSID.length() > 0)
			sb.append("sid=" + prmtSID + " "); //$NON-NLS-1$

		prmtThreadCnt = "" + spnImportThreadCnt.getSelection();
		// A non-empty unpacked directory takes precedence over the file. Otherwise an empty file
		// path shows an error and aborts.
		prmtNoPackDir = txtImportNoPackDir.getEnabled() ? txtImportNoPackDir.getText() : "";
		if (prmtNoPackDir.length() != 0) {
			sb.append("no_pack_dir='" + prmtNoPackDir + "' "); //$NON-NLS-1$
		} else {
			prmtFile = txtImportFile.getText();
			if (prmtFile.length() == 0) {
				// Show Error
				Util.openSystemError(shell, SharedMessages.getString("ImportToolDialog.ImportTitle"), //$NON-NLS-1$
						SharedMessages.getString("ImportToolDialog.FileNotDefinedMessage")); //$NON-NLS-1$
				return false;
			}
			sb.append("file='" + prmtFile + "' ");
		}

		// A log path is required only while the log option enables the field.
		if (txtLogFile.getEnabled()) {
			prmtLog = txtLogFile.getText();
			if (prmtLog.length() == 0) {
				// Show Error
				Util.openSystemError(shell, SharedMessages.getString("ImportToolDialog.ImportTitle"), //$NON-NLS-1$
						SharedMessages.getString("ImportToolDialog.LogFileNotDefinedMessage")); //$NON-NLS-1$
				return false;
			}
			sb.append("log='" + prmtLog + "' "); //$NON-NLS-1$
		}

		// Exactly one scope radio is selected, and each branch writes that mode's tokens.
		if (btnFullDB.getSelection()) {
			sb.append("full=y ");
		} else if (btnFromTo.getSelection()) {
			String[] fromList = listFrom.getItems();
			String[] toList = listTo.getSelection();
			String[] tableList = listTable.getItems();

			// From/to mode needs at least one from user and at least one selected to user.
			if (fromList.length == 0) {
				Util.openSystemError(shell, SharedMessages.getString("ImportToolDialog.ImportTitle"), //$NON-NLS-1$
						SharedMessages.getString("ImportToolDialog.NoFromUserAddedMessage"));
				return false;
			}

			if (toList.length == 0) {
				Util.openSystemError(shell, SharedMessages.getString("ImportToolDialog.ImportTitle"), //$NON-NLS-1$
						SharedMessages.getString("ImportToolDialog.NoToUserSelectedMessage"));
				return false;
			}

			sb.append("fromuser=");
			for (int i = 0; i < fromList.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				// On Windows each name is wrapped in backslash-escaped quotes, elsewhere in plain
				// quotes. For example, from users A and B on Linux give fromuser="A","B".
				if (System.getProperty("os.name").startsWith("Windows")) {
					sb.append("\\\"").append(fromList[i]).append("\\\"");
				} else {
					sb.append("\"").append(fromList[i]).append("\"");
				}
			}
			sb.append(" ");

			sb.append("touser=");
			for (int i = 0; i < toList.length; i++) {
				if (i > 0) {
					sb.append(",");
				}
				if (System.getProperty("os.name").startsWith("Windows")) {
					sb.append("\\\"").append(toList[i]).append("\\\"");
				} else {
					sb.append("\"").append(toList[i]).append("\"");
				}
			}
			sb.append(" ");

			// table= is written only when the list has items, and table names are not quoted. The
			// trailing space is appended even when the list is empty.
			for (int i = 0; i < tableList.length; i++) {
				if (i == 0) {
					sb.append("table=");
				}
				if (i > 0) {
					sb.append(",");
				}
				sb.append(tableList[i]);
			}
			sb.append(" ");

		} else if (btnUserTable.getSelection()) {
			String[] userList = listUser.getItems();
			String[] tableList = listTable.getItems();

			// User/table mode accepts users alone, tables alone or both, but not neither.
			if (userList.length == 0 && tableList.length == 0) {
				Util.openSystemError(shell, SharedMessages.getString("ImportToolDialog.ImportTitle"), //$NON-NLS-1$
						SharedMessages.getString("ImportToolDialog.NoUserOrTableAddedMessage"));
				return false;
			}

			for (int i = 0; i < userList.length; i++) {
				if (i == 0) {
					sb.append("user=");
				}
				if (i > 0) {
					sb.append(",");
				}
				if (System.getProperty("os.name").startsWith("Windows")) {
					sb.append("\\\"").append(userList[i]).append("\\\"");
				} else {
					sb.append("\"").append(userList[i]).append("\"");
				}
			}
			sb.append(" ");

			for (int i = 0; i < tableList.length; i++) {
				if (i == 0) {
					sb.append("table=");
				}
				if (i > 0) {
					sb.append(",");
				}
				sb.append(tableList[i]);
			}
			sb.append(" ");
		}

		// Each unchecked content box adds an "=n" token, and each checked advanced option adds a
		// "=y" token.
		if (!btnIndex.getSelection()) {
			sb.append("index=n ");
		}
		if (!btnGrant.getSelection()) {
			sb.append("grant=n ");
		}
		if (!btnConstraint.getSelection()) {
			sb.append("constraint=n ");
		}
		if (!btnRow.getSelection()) {
			sb.append("rows=n ");
		}
		if (btnScript.getSelection()) {
			sb.append("script=y ");
		}
		if (btnDPL.getSelection()) {
			sb.append("dpl=y ");
			if (btnPipelining.getSelection())
				sb.append("pipelining=y ");
		}
		if (btnIgnore.getSelection()) {
			sb.append("ignore=y ");
		}
		
		if (btnCharacterSet.getSelection()) {
			sb.append("character_set=");
			sb.append(cmbCharacterSet.getText());
			sb.append(" ");
		}
		
		// For example, prmtVer 6 appends server_ver=2 and prmtVer 4 appends server_ver=3.
		if (prmtVer == 6) {
			sb.append("server_ver=2 ");
		} else if (prmtVer == 4) {
			sb.append("server_ver=3 ");
		}

		
		prmtIOBufSize = txtIOBufSize.getText();
		prmtBindBufSize = txtBindBufSize.getText();
		
		sb.append("thread_cnt=").append(prmtThreadCnt).append(" ");
		sb.append("io_buf_size=").append(prmtIOBufSize).append(" ");
		// The last token has no trailing space, so the command ends cleanly.
		sb.append("bind_buf_size=").append(prmtBindBufSize);

		tbImportCommand = sb.toString();

		return true;
	}

	private void Stop() {
		// Does nothing when no import has started or the last one has already finished.
		if (importThread != null && importThread.isAlive()) {
			importThread.interrupt();
		}
	}

	@Override
	public boolean close() {
		// Stops the import before the widgets are disposed, so the child process is destroyed
		// while the console still exists.
		Stop();
		return super.close();
	}

	/**
	 * 사용자 입력 dialog
	 */
	class EnterItemDialog extends Dialog {

		private Composite composite;
		private Text txtItem;
		private String title;
		private String item;

		public EnterItemDialog(Shell parent, String title) {
			super(parent);
			this.title = title;
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(title);
		}

		protected Control createDialogArea(Composite parent) {
			composite = (Composite) super.createDialogArea(parent);

			GridLayout gridLayout = new GridLayout();
			gridLayout.marginWidth = 2;
			gridLayout.marginHeight = 2;
			gridLayout.verticalSpacing = 2;

			// The text field fills the area; the layout is set on the composite afterwards.
			txtItem = new Text(composite, SWT.BORDER);
			txtItem.setLayoutData(new GridData(GridData.FILL_BOTH));

			composite.setLayout(gridLayout);

			return composite;
		}

		protected String getItem() {
			return item;
		}

		/**
		 * Copies the text into item before okPressed closes the dialog and disposes the widget, so
		 * getItem still works after open returns; Cancel leaves item null.
		 */
		protected void buttonPressed(int buttonId) {
			if (IDialogConstants.OK_ID == buttonId) {
				item = txtItem.getText();
				okPressed();
			} else if (IDialogConstants.CANCEL_ID == buttonId) {
				cancelPressed();

			}
		}

	}
}
