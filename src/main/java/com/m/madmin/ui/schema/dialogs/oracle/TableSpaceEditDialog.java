/*
 * Builds and runs the DDL that creates or alters an Oracle tablespace from an SWT/JFace dialog.
 * The dialog area holds a name field and two tabs: one has a datafile table with Add and Drop
 * buttons, the other has contents type, extent, storage and option controls. applyPageMode then
 * fills or locks these controls according to the create or edit mode given at construction. In
 * edit mode the current tablespace and datafiles are loaded and cloned as baselines, and the alter
 * path compares the edited values with them to flag only what changed. Show SQL and OK both build
 * the statement text through makeCreateSQL or makeAlterSQL; OK also executes it and closes the
 * dialog only on success.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

import com.m.madmin.core.dto.schema.object.DatafileInfo;
import com.m.madmin.core.dto.schema.object.TablespaceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.tablespace.widgets.DatafileTableViewer;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.toolcom.DataFile;
import com.m.toolcom.Database;
import com.m.toolcom.Storage;
import com.m.toolcom.dbobject.Tablespace;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Each instance serves one open of the dialog. The mode is fixed at construction and is read by
 * applyPageMode, dropColumn, makeLocallyEnv, showSQL and executeSQLs to choose between the create
 * and alter paths.
 */
public class TableSpaceEditDialog extends Dialog {

	public static final int CREATE_PAGE_MODE = 0;

	public static final int EDIT_PAGE_MODE = 1;

	/**
	 * Must be CREATE_PAGE_MODE or EDIT_PAGE_MODE for applyPageMode to set anything up. Any other
	 * value gets neither setup, yet showSQL and executeSQLs treat every non-create value as the
	 * alter path.
	 */
	private int pageMode;

	/**
	 * These ids are offset from IDialogConstants.CLIENT_ID so buttonPressed can tell Add, Drop and
	 * Show SQL apart from the standard OK and Cancel ids and keep them from closing the dialog.
	 */
	private static final int ID_BUTTON_ADD = IDialogConstants.CLIENT_ID + 0;

	private static final int ID_BUTTON_DROP = IDialogConstants.CLIENT_ID + 1;

	private static final int ID_BUTTON_SHOW_SQL = IDialogConstants.CLIENT_ID + 2;

	private DatafileTableViewer datafileTableViewer;

	private TabFolder tabFolder;

	/**
	 * Index of the visible tab. The tab folder listener updates it on each switch, and
	 * createDialogArea selects it when the area is built.
	 */
	private int selectedTab = 0;

	private Button btnLogging;

	private Button btnOnline;

	private Button btnFrcLogging;

	private Button btnLocally;

	private Button btnUniform;

	private Button btnAuto;

	private Text txtUniSize;

	private Text txtBlockSize;

	private Text txtMinExt;

	private Text txtInitialExtent;

	private Text txtNextExtent;

	private Text txtMinExtents;

	private Text txtMaxExtents;

	private Text txtPctIncrease;

	private Button btnShowSQL;

	private Button btnOk;

	private Button btnCancel;

	private Button btnAdd;

	private Button btnDrop;

	private Button btnPermanent;

	private Button btnTemporary;

	private Button btnUndo;

	private Text txtTablespaceName;

	/**
	 * Holds the name passed to the edit constructor and is used for the initial text and for both
	 * metadata queries. It is empty with the create constructor, and makeCreateSQL and
	 * makeAlterSQL overwrite it with the text field's current content.
	 */
	private String tablespaceName = "";

	private IDatabase database;

	private ITablespaceQueryMgr tablespaceQueryMgr;

	/**
	 * Clones of the datafile rows as loaded in edit mode, in table order; getAlterDataFiles
	 * compares row i with entry i. Stays null in create mode or when loading returned null.
	 */
	DatafileInfo[] oldDatafileInfo;

	/**
	 * Clone of the loaded tablespace attributes, used by makeAlterSQL to compare the logging,
	 * force logging and status values with the check boxes. When it is null, all three count as
	 * unchanged.
	 */
	private TablespaceInfo oldTablespaceInfo;

	/**
	 * Create-mode constructor, so the name starts empty. QueryFactory picks the query manager for
	 * the given database, and only the two load methods use it.
	 */
	public TableSpaceEditDialog(Shell parentShell, IDatabase database,
			int pageMode) {
		super(parentShell);
		this.database = database;
		this.pageMode = pageMode;
		this.tablespaceQueryMgr = QueryFactory
				.getTablespaceQueryManager(database);
	}

	/**
	 * Constructor for an existing tablespace; with EDIT_PAGE_MODE the given name drives the
	 * metadata queries in applyPageMode.
	 */
	public TableSpaceEditDialog(Shell parentShell, IDatabase database,
			String tablespaceName, int pageMode) {
		super(parentShell);
		this.database = database;
		this.tablespaceName = tablespaceName;
		this.pageMode = pageMode;
		this.tablespaceQueryMgr = QueryFactory
				.getTablespaceQueryManager(database);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ActionMessages
				.getString("TableSpaceEditDialog.TablespaceEditTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

	/**
	 * Lays out two groups. The first pairs the name label with a 192-pixel text field that has no
	 * numeric key filter; the second has a 350-pixel height hint and holds the tab folder.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);

		Group group01 = new Group(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group01.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);
		createLabel(group01, ActionMessages
				.getString("TableSpaceEditDialog.NameLabel"));
		txtTablespaceName = createText(group01, 1, 192, false);

		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 350;
		group02.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group02.setLayout(layout);

		tabFolder = new TabFolder(group02, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.setLayout(new GridLayout());
		createFileSpecTab(tabFolder);
		createPhyAttrTab(tabFolder);
		tabFolder.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				selectedTab = tabFolder.getSelectionIndex();
			}
		});
		tabFolder.setSelection(selectedTab);

		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Must run after both tab builders, because it reads and sets datafileTableViewer, btnDrop
		// and every attribute control.
		applyPageMode();
		return composite;
	}

	/**
	 * The Add and Drop buttons are made through Dialog.createButton, so their clicks reach
	 * buttonPressed as ID_BUTTON_ADD and ID_BUTTON_DROP. Both buttons share one GridData with an
	 * 80-pixel width hint.
	 */
	protected TabItem createFileSpecTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages
				.getString("TableSpaceEditDialog.FileSpecTitle"));
		Composite columnClient = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		columnClient.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		columnClient.setLayout(gridLayout);
		item.setControl(columnClient);
		datafileTableViewer = new DatafileTableViewer(columnClient,
				SWT.FULL_SELECTION | SWT.BORDER);

		Composite compButtonBar = new Composite(columnClient, SWT.NONE);
		gridData = new GridData(GridData.FILL_BOTH);
		compButtonBar.setLayoutData(gridData);

		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 3;
		compButtonBar.setLayout(gridLayout);

		gridData = new GridData();
		gridData.widthHint = 80;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnAdd = createButton(compButtonBar, ID_BUTTON_ADD, ActionMessages
				.getString("TableSpaceEditDialog.AddLabel"), false);
		btnAdd.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnAdd.setLayoutData(gridData);
		btnDrop = createButton(compButtonBar, ID_BUTTON_DROP, ActionMessages
				.getString("TableSpaceEditDialog.DropLabel"), false);
		btnDrop.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnDrop.setLayoutData(gridData);
		return item;
	}

	/**
	 * Stacks four sections in a one-column layout: the contents radio group, the extent and
	 * storage fields, the option check boxes, and the locally managed group.
	 */
	protected TabItem createPhyAttrTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages
				.getString("TableSpaceEditDialog.PhysicalAttLabel"));
		Composite optionClient = new Composite(parent, SWT.NONE);
		optionClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		item.setControl(optionClient);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		optionClient.setLayout(gridLayout);

		Group group01 = new Group(optionClient, SWT.NONE);
		makeContentsClient(group01);

		Composite extentComp = new Composite(optionClient, SWT.NONE);
		makeExtentComp(extentComp);

		Composite optionComp = new Composite(optionClient, SWT.NONE);
		makeOptionComp(optionComp);

		Group group02 = new Group(optionClient, SWT.NONE);
		makeLocallyManagedClient(group02);
		return item;
	}

	/**
	 * Four check boxes in one row. Logging and online start checked while force logging and
	 * automatic segment management start unchecked, which is the same state makePermEnv sets.
	 */
	private void makeOptionComp(Composite composite) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		composite.setLayout(gridLayout);
		btnLogging = createCheckButton(composite, ActionMessages
				.getString("TableSpaceEditDialog.LoggingLabel"));
		btnLogging.setSelection(true);
		btnOnline = createCheckButton(composite, ActionMessages
				.getString("TableSpaceEditDialog.OnlineLabel"));
		btnOnline.setSelection(true);
		btnFrcLogging = createCheckButton(composite, ActionMessages
				.getString("TableSpaceEditDialog.ForceLoggingLabel"));
		btnAuto = createCheckButton(composite, ActionMessages
				.getString("TableSpaceEditDialog.AutoSegManagementLabel"));
	}

	/**
	 * Five-column grid in which each row is label, field, 25-pixel spacer, label, field. This
	 * pairs minimum extent with block size, initial extent with min extents and next extent with
	 * max extents, and leaves pct increase alone on the last row. All seven fields get the numeric
	 * key filter.
	 */
	private void makeExtentComp(Composite composite) {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		composite.setLayout(gridLayout);
		createLabel(composite, ActionMessages
				.getString("TableSpaceEditDialog.MinExtentSizeLabel"));
		txtMinExt = createText(composite, 1, 122, true);
		createSpace(composite, 25);
		createLabel(composite, ActionMessages
				.getString("TableSpaceEditDialog.BlockSizeLabel"));
		txtBlockSize = createText(composite, 1, 122, true);
		createLabel(composite, ActionMessages
				.getString("TableSpaceEditDialog.InitialExtentLabel"));
		txtInitialExtent = createText(composite, 1, 122, true);
		createSpace(composite, 25);
		createLabel(composite, ActionMessages
				.getString("TableSpaceEditDialog.MinExtentsLabel"));
		txtMinExtents = createText(composite, 1, 122, true);
		createLabel(composite, ActionMessages
				.getString("TableSpaceEditDialog.NextExtentLabel"));
		txtNextExtent = createText(composite, 1, 122, true);
		createSpace(composite, 25);
		createLabel(composite, ActionMessages
				.getString("TableSpaceEditDialog.MaxExtentsLabel"));
		txtMaxExtents = createText(composite, 1, 122, true);
		createLabel(composite, ActionMessages
				.getString("TableSpaceEditDialog.PctIncreaseLabel"));
		txtPctIncrease = createText(composite, 1, 122, true);
	}

	/**
	 * Key filter for the numeric fields. It runs from keyPressed, so doit = false cancels the key.
	 * Allowed keys are the main-row digits '0'..'9', the keypad digits SWT.KEYPAD_0..KEYPAD_9,
	 * backspace and delete. Every other key code, including
	 * letters such as 'K' or 'M', is rejected.
	 */
	private void doVerifyKey(KeyEvent e) {
		int keyCode = e.keyCode;
		if ((keyCode < '0' || '9' < keyCode)
				&& (keyCode < SWT.KEYPAD_0 || SWT.KEYPAD_9 < keyCode)
				&& (keyCode != SWT.BS) && (keyCode != SWT.DEL)) {
			e.doit = false;
		} else {
			e.doit = true;
		}
	}

	/**
	 * The three radio buttons share one group, so selecting one deselects the others. SWT also
	 * sends a selection event to the button that loses its selection, which is why each listener
	 * checks getSelection before switching the environment.
	 */
	private void makeContentsClient(Group group) {
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		group.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		group.setLayout(gridLayout);
		group.setText(ActionMessages
				.getString("TableSpaceEditDialog.ContentsLabel"));

		btnPermanent = new Button(group, SWT.RADIO);
		btnPermanent.setText(ActionMessages
				.getString("TableSpaceEditDialog.PermanentLabel"));
		btnPermanent.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (btnPermanent.getSelection()) {
					makePermEnv();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		btnTemporary = new Button(group, SWT.RADIO);
		btnTemporary.setText(ActionMessages
				.getString("TableSpaceEditDialog.TemporaryLabel"));
		btnTemporary.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (btnTemporary.getSelection()) {
					makeTempEnv();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		btnUndo = new Button(group, SWT.RADIO);
		btnUndo.setText(ActionMessages
				.getString("TableSpaceEditDialog.UndoLabel"));
		btnUndo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (btnUndo.getSelection()) {
					makeUndoEnv();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Permanent contents keep minimum extent, block size, force logging and automatic segment
	 * management editable. All three environment methods reset logging and online to checked and
	 * force logging and auto to unchecked, so switching contents discards those choices.
	 */
	private void makePermEnv() {
		txtMinExt.setEnabled(true);
		txtBlockSize.setEnabled(true);
		btnLogging.setSelection(true);
		btnOnline.setSelection(true);
		btnFrcLogging.setSelection(false);
		btnFrcLogging.setEnabled(true);
		btnAuto.setSelection(false);
		btnAuto.setEnabled(true);
	}

	/**
	 * Temporary contents disable block size, force logging and automatic segment management while
	 * leaving minimum extent editable.
	 */
	private void makeTempEnv() {
		txtMinExt.setEnabled(true);
		txtBlockSize.setEnabled(false);
		btnLogging.setSelection(true);
		btnOnline.setSelection(true);
		btnFrcLogging.setSelection(false);
		btnFrcLogging.setEnabled(false);
		btnAuto.setSelection(false);
		btnAuto.setEnabled(false);
	}

	/**
	 * Undo contents match the temporary setup, except that block size stays editable.
	 */
	private void makeUndoEnv() {
		txtMinExt.setEnabled(true);
		txtBlockSize.setEnabled(true);
		btnLogging.setSelection(true);
		btnOnline.setSelection(true);
		btnFrcLogging.setSelection(false);
		btnFrcLogging.setEnabled(false);
		btnAuto.setSelection(false);
		btnAuto.setEnabled(false);
	}

	/**
	 * Five-column group whose first row is the locally managed check spanning all columns. Below
	 * it come a 70-pixel indent, the uniform check, a 20-pixel spacer, the extent size label and
	 * its numeric field. Uniform starts disabled, and only makeLocallyEnv enables it.
	 */
	private void makeLocallyManagedClient(Group group) {
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 3;
		group.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 5;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		group.setLayout(gridLayout);

		btnLocally = new Button(group, SWT.CHECK);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 5;
		btnLocally.setLayoutData(gridData);
		btnLocally.setText(ActionMessages
				.getString("TableSpaceEditDialog.LocallyManagedLabel"));
		btnLocally.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				makeLocallyEnv(btnLocally.getSelection());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		createSpace(group, 70);

		btnUniform = createCheckButton(group, ActionMessages
				.getString("TableSpaceEditDialog.UniformExtentSizeLabel"));
		btnUniform.setEnabled(false);
		// Toggles whether the extent size can be edited; makeCreateSQL reads that size only while
		// uniform is checked.
		btnUniform.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				boolean isSelected = btnUniform.getSelection();
				if (isSelected) {
					txtUniSize.setEnabled(true);
				} else {
					txtUniSize.setEnabled(false);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		createSpace(group, 20);

		createLabel(group, ActionMessages
				.getString("TableSpaceEditDialog.ExtentSizeLabel"));
		txtUniSize = createText(group, 1, 122, true);
	}

	/**
	 * Does nothing in edit mode, so uniform and extent size stay disabled as applyPageMode left
	 * them. Unchecking locally managed also clears uniform, so in create mode a checked uniform
	 * box implies a checked locally managed box.
	 */
	private void makeLocallyEnv(boolean isSelected) {
		if (pageMode == EDIT_PAGE_MODE) {
			return;
		}
		if (isSelected) {
			btnUniform.setEnabled(true);
		} else {
			btnUniform.setSelection(false);
			btnUniform.setEnabled(false);
			txtUniSize.setEnabled(false);
		}
	}

	// LABEL 생성
	protected void createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
	}

	// 공간요청시 SPACE
	protected void createSpace(Composite parent, int width) {
		Label label = new Label(parent, SWT.NONE);
		GridData gridData = new GridData();
		gridData.widthHint = width;
		label.setLayoutData(gridData);
	}

	private Button createCheckButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.CHECK);
		GridData gridData = new GridData();
		button.setLayoutData(gridData);
		button.setText(text);
		return button;
	}

	/**
	 * Creates a bordered field with a fixed width hint and the dialog text font. Only the name
	 * field passes false for isKeyListener; every numeric field on the attribute tab passes true
	 * and so goes through doVerifyKey on each key press.
	 */
	private Text createText(Composite parent, int hspan, int width,
			boolean isKeyListener) {
		Text text = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		text.setLayoutData(data);
		text.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		if (isKeyListener) {
			text.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
					doVerifyKey(e);
				}

				public void keyReleased(KeyEvent e) {
				}
			});
		}
		return text;
	}

	/**
	 * Runs the statements first. On any reported failure it returns before super.okPressed, so the
	 * dialog stays open with the input intact and the return code stays at the CANCEL that
	 * buttonPressed set.
	 */
	@Override
	protected void okPressed() {
		if (!executeSQLs()) {
			return;
		}
		super.okPressed();
	}

	/**
	 * Show SQL, OK and Cancel share one GridData with an 80-pixel width hint. Show SQL and OK are
	 * both created as default buttons, and the later call leaves OK as the shell's default. Focus
	 * goes to the name field, which already exists because JFace builds the dialog area before the
	 * button bar.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages
				.getString("TableSpaceEditDialog.ShowSQLLabel"), true);
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gridData);

		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages
				.getString("ok_label"), true);
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(gridData);

		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
				ActionMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(gridData);

		setFocus();
	}

	/**
	 * Appends a row through the viewer and opens the cell editor on column 0 of the new last row.
	 * Example: with two rows, getElementCnt returns 3 after the append, so element 2 is edited.
	 */
	private void addColumn() {
		datafileTableViewer.addColumn();
		int index = ((DefaultTableRowItem) datafileTableViewer.getInput())
				.getElementCnt();
		Object element = datafileTableViewer.getElement(index - 1);
		datafileTableViewer.editElement(element, 0);
	}

	/**
	 * Removes one row by passing the same index as both bounds of removeElements. In create mode
	 * an empty selection removes the last row: three rows and no selection give index 2. In edit
	 * mode nothing happens without a selection, and after a drop the button stays disabled until
	 * onSelectionChanged enables it again.
	 */
	private void dropColumn() {
		int index = datafileTableViewer.getTable().getSelectionIndex();
		if (pageMode == CREATE_PAGE_MODE) {
			if (index == -1) {
				index = ((DefaultTableRowItem) datafileTableViewer.getInput())
						.getElementCnt() - 1;
			}
			AbstractTableRowItem input = (DefaultTableRowItem) datafileTableViewer
					.getInput();
			input.removeElements(index, index);
		} else if (pageMode == EDIT_PAGE_MODE) {
			if (index == -1) {
				return;
			}
			AbstractTableRowItem input = (AbstractTableRowItem) datafileTableViewer
					.getInput();
			input.removeElements(index, index);
			btnDrop.setEnabled(false);
		}
		datafileTableViewer.refresh();
	}

	/**
	 * Builds the same text that executeSQLs would run but does not execute it. Builder validation
	 * failures arrive as DataException and bad size text from convertToByteSize as
	 * NumberFormatException; both are shown in an error box and the dialog is left as it is.
	 */
	private void showSQL() {
		try {
			String sqlStatement;
			if (pageMode == CREATE_PAGE_MODE) {
				sqlStatement = makeCreateSQL();
			} else {
				sqlStatement = makeAlterSQL();
			}
			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
			if (dialog.open() == Window.OK) {
			}
		} catch (DataException ex) {
			Util
					.openUserError(
							Display.getCurrent().getActiveShell(),
							ActionMessages
									.getString("TableSpaceEditDialog.MessageTitle"),
							ex.getMessage());
		} catch (NumberFormatException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("TableSpaceEditDialog.MessageTitle"),
					ex.getMessage());
		}
	}

	/**
	 * The return code is set to CANCEL before dispatch, so it stays CANCEL unless okPressed
	 * completes. The three client buttons act in place and never close the dialog; OK and Cancel
	 * go to Dialog.buttonPressed, which calls okPressed or cancelPressed.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		setReturnCode(CANCEL);
		switch (buttonId) {
		case ID_BUTTON_ADD:
			addColumn();
			break;

		case ID_BUTTON_DROP:
			dropColumn();
			break;

		case ID_BUTTON_SHOW_SQL:
			showSQL();
			break;

		default:
			super.buttonPressed(buttonId);
			break;
		}
	}

	/**
	 * Create mode starts with one empty datafile row and Permanent selected. setSelection sends no
	 * selection event, so makePermEnv does not run and the option boxes keep their initial states.
	 * Edit mode disables every field except the datafile table, Add, and the logging, force
	 * logging and online boxes; Drop starts disabled. It then fills the widgets from the database.
	 */
	private void applyPageMode() {
		txtTablespaceName.setText(tablespaceName);
		if (pageMode == CREATE_PAGE_MODE) {
			datafileTableViewer.addColumn();
			btnPermanent.setSelection(true);
		} else if (pageMode == EDIT_PAGE_MODE) {
			txtTablespaceName.setEnabled(false);
			btnDrop.setEnabled(false);
			btnPermanent.setEnabled(false);
			btnTemporary.setEnabled(false);
			btnUndo.setEnabled(false);
			txtMinExt.setEnabled(false);
			txtBlockSize.setEnabled(false);
			txtInitialExtent.setEnabled(false);
			txtNextExtent.setEnabled(false);
			txtMinExtents.setEnabled(false);
			txtMaxExtents.setEnabled(false);
			txtPctIncrease.setEnabled(false);
			btnLocally.setEnabled(false);
			btnAuto.setEnabled(false);
			btnUniform.setEnabled(false);
			txtUniSize.setEnabled(false);

			// Only edit mode listens to table selection, so that Drop is enabled or disabled
			// according to the selected row's mode.
			datafileTableViewer
					.addSelectionChangedListener(new ISelectionChangedListener() {
						public void selectionChanged(SelectionChangedEvent event) {
							onSelectionChanged(event);
						}
					});

			// Datafile 정보 채우기
			DatafileInfo[] datafileInfos = loadDatafileList();

			// Each loaded row is marked UPDATE_MODE and cloned into oldDatafileInfo before the
			// rows go to the viewer; the clones are the baseline that getAlterDataFiles compares
			// against. If a clone fails, a message is printed and the rows are not added to the
			// viewer.
			try {
				if (datafileInfos != null) {
					oldDatafileInfo = new DatafileInfo[datafileInfos.length];
					for (int i = 0; i < datafileInfos.length; i++) {
						datafileInfos[i]
								.setMode(DatafileTableViewer.UPDATE_MODE);
						oldDatafileInfo[i] = (DatafileInfo) datafileInfos[i]
								.clone();
					}
					datafileTableViewer.addColumn(datafileInfos);
				}
			} catch (CloneNotSupportedException ex) {
				System.out.println("Clone not supported");
			}

			// Tablespace 정보 채우기
			TablespaceInfo tablespaceInfo = loadTablespaceInfo();
			if (tablespaceInfo == null) {
				return;
			}
			try {
				// This clone is the baseline for makeAlterSQL's logging, force logging and online
				// comparisons.
				oldTablespaceInfo = (TablespaceInfo) tablespaceInfo.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			// The contents string selects one radio button; a value other than the three listed
			// leaves all three unselected.
			String contents = tablespaceInfo.getContents();
			if (contents.equals("PERMANENT")) {
				btnPermanent.setSelection(true);
			} else if (contents.equals("TEMPORARY")) {
				btnTemporary.setSelection(true);
			} else if (contents.equals("UNDO")) {
				btnUndo.setSelection(true);
			}
			txtMinExt.setText(tablespaceInfo.getMinExtents());
			txtBlockSize.setText(tablespaceInfo.getBlockSize());
			txtInitialExtent.setText(tablespaceInfo.getInitialExtent());
			txtNextExtent.setText(tablespaceInfo.getNextExtent());
			txtMinExtents.setText(tablespaceInfo.getMinExtents());
			txtMaxExtents.setText(tablespaceInfo.getMaxExtents());
			txtPctIncrease.setText(tablespaceInfo.getPctIncrease());

			// Each check box is set by an exact string match on the loaded value. For example,
			// status ONLINE checks Online and any other status unchecks it.
			if (tablespaceInfo.getLogging().equals("LOGGING")) {
				btnLogging.setSelection(true);
			} else {
				btnLogging.setSelection(false);
			}

			if (tablespaceInfo.getStatus().equals("ONLINE")) {
				btnOnline.setSelection(true);
			} else {
				btnOnline.setSelection(false);
			}

			if (tablespaceInfo.getForceLogging().equals("YES")) {
				btnFrcLogging.setSelection(true);
			} else {
				btnFrcLogging.setSelection(false);
			}

			if (tablespaceInfo.getSegmentSpaceManagement().equals("AUTO")) {
				btnAuto.setSelection(true);
			} else {
				btnAuto.setSelection(false);
			}

			if (tablespaceInfo.getExtentManagement().equals("LOCAL")) {
				btnLocally.setSelection(true);
			} else {
				btnLocally.setSelection(false);
			}

			// A non-empty next extent is taken as a uniform extent size, so the uniform box is
			// checked and the value is copied into the extent size field.
			String nextExtent = tablespaceInfo.getNextExtent();
			if (nextExtent == null || nextExtent.equals("")) {
				btnUniform.setSelection(false);
			} else {
				btnUniform.setSelection(true);
				txtUniSize.setText(nextExtent);
			}
		}
	}

	/**
	 * Fixed initial size of 630 by 500 pixels instead of the size computed from the layout.
	 */
	protected Point getInitialSize() {
		return new Point(630, 500);
	}

	public void setFocus() {
		txtTablespaceName.setFocus();
	}

	/**
	 * Copies the form into a Tablespace object and returns its DDL. Each setter is paired with a
	 * setIvd call, and a value gets its flag only when its field is nonzero or its box is checked.
	 * The datafile list and the undo setting are always flagged. An empty name throws
	 * DataException before anything is built.
	 */
	private String makeCreateSQL() throws DataException {
		tablespaceName = txtTablespaceName.getText();
		if (tablespaceName.equals("")) {
			throw new DataException(ActionMessages
					.getString("TableSpaceEditDialog.DataExceptionMessage1"));
		}
		Tablespace ts = new Tablespace(tablespaceName, 2);
		ts.setDataFiles(getCreateDataFiles());
		ts.setIvdDataFile(true);
		ts.setIsUndo(btnUndo.getSelection());
		ts.setIvdUndo(true);
		// A field whose Util.Str2Int result is 0 is left without its flag; for example, txtMinExt
		// reading 0 leaves setIvdMinExt unset.
		int size;
		size = Util.Str2Int(txtMinExt.getText());
		if (size != 0) {
			ts.setMinExt(Util.Str2Int(txtMinExt.getText()));
			ts.setIvdMinExt(true);
		}
		size = Util.Str2Int(txtBlockSize.getText());
		if (size != 0) {
			ts.setBlockSize(Util.Str2Int(txtBlockSize.getText()));
			ts.setIvdBlockSize(true);
		}
		// An unchecked box sets neither the value nor the flag, so only checked options are
		// flagged.
		boolean check = btnLogging.getSelection();
		if (check) {
			ts.setIsLogging(btnLogging.getSelection());
			ts.setIvdLogging(true);
		}
		check = btnFrcLogging.getSelection();
		if (check) {
			ts.setIsFrcLog(btnFrcLogging.getSelection());
			ts.setIvdFrcLog(true);
		}
		check = btnOnline.getSelection();
		if (check) {
			ts.setIsOnLine(btnOnline.getSelection());
			ts.setIvdOnLine(true);
		}
		check = btnPermanent.getSelection();
		if (check) {
			ts.setIsPerm(btnPermanent.getSelection());
			ts.setIvdPerm(true);
		}
		check = btnLocally.getSelection();
		if (check) {
			ts.setIsLocal(btnLocally.getSelection());
			ts.setIvdExtManage(true);
		}
		// The uniform size is read only while the box is checked, so text left in the size field
		// is otherwise ignored.
		check = btnUniform.getSelection();
		if (check) {
			ts.setIsUniform(btnUniform.getSelection());
			ts.setIvdUniSize(true);
			ts.setUniSize(Util.Str2Int(txtUniSize.getText()));
		}
		check = btnAuto.getSelection();
		if (check) {
			ts.setIsAuto(btnAuto.getSelection());
			ts.setIvdSegManage(true);
		}
		// Storage is attached last; makeStorage flags all five values whatever the fields contain.
		makeStorage(ts);
		return ts.getDdlStmt(true);
	}

	/**
	 * Sets every value from the five extent fields through Util.Str2Int. It marks all five storage
	 * flags and the tablespace's storage flag true, so empty fields are passed with whatever
	 * Str2Int returns for them.
	 */
	private void makeStorage(Tablespace ts) {
		Storage storage = new Storage(2);
		storage.setInitial(Util.Str2Int(txtInitialExtent.getText()));
		storage.setIvdInitial(true);
		storage.setNext(Util.Str2Int(txtNextExtent.getText()));
		storage.setIvdNext(true);
		storage.setMinExtents(Util.Str2Int(txtMinExtents.getText()));
		storage.setIvdMinExtents(true);
		storage.setMaxExtents(Util.Str2Int(txtMaxExtents.getText()));
		storage.setIvdMaxExtents(true);
		storage.setPctIncrease(Util.Str2Int(txtPctIncrease.getText()));
		storage.setIvdPctIncrease(true);
		ts.setStorage(storage);
		ts.setIvdStorage(true);
	}

	/**
	 * Upper-cases the text and treats MB or M as 1024*1024 and KB or K as 1024, but only when the
	 * unit has at least one character before it. Any fraction after '.' is cut off before
	 * multiplying. Examples: "10m" gives 10485760, "1.5K" gives 1024 and "2048" gives 2048. Null
	 * returns -1. Text that is not a whole number after these steps throws NumberFormatException,
	 * as "MB" alone does because its unit is at index 0.
	 */
	private long convertToByteSize(String size) {
		int index;
		if (size == null) {
			return -1;
		}
		size = size.toUpperCase();
		// MB is tested first; when it is absent, the assignment inside the condition leaves index
		// at the position of a bare M.
		if ((index = size.indexOf("MB")) > 0 || (index = size.indexOf("M")) > 0) {
			size = size.substring(0, index);
			size = size.trim();
			if ((index = size.indexOf('.')) > 0) {
				size = size.substring(0, index);
			}
			return Long.parseLong(size) * 1024 * 1024;
		} else if ((index = size.indexOf("KB")) > 0 || (index = size.indexOf("K")) > 0) {
			size = size.substring(0, index);
			size = size.trim();
			if ((index = size.indexOf('.')) > 0) {
				size = size.substring(0, index);
			}
			return Long.parseLong(size) * 1024;
		} else {
			return Long.parseLong(size);
		}
	}

	/**
	 * Turns each table row, in table order, into a DataFile. A row with an empty file name throws
	 * DataException. Empty size, next size and max size are left unflagged, while the name, reuse
	 * and autoextend flags are always set. The path is null for every file.
	 */
	private DataFile[] getCreateDataFiles() throws DataException {
		String dataFilePath = null;
		List list = new ArrayList();
		String fileName;
		String fileSize;
		boolean isReuse;
		String nextSize;
		boolean isUnlimited;
		String maxSize;
		boolean isAutoExtOn;
		AbstractTableRowItem[] elements = ((DefaultTableRowItem) datafileTableViewer
				.getInput()).getElements();
		for (int i = 0; i < elements.length; i++) {
			DatafileInfo datafileInfo = (DatafileInfo) elements[i]
					.getObject();
			fileName = Util.checkNull(datafileInfo.getDataFilename());
			fileSize = Util.checkNull(datafileInfo.getSize());
			isReuse = datafileInfo.getIsReuse();
			nextSize = Util.checkNull(datafileInfo.getNextExtent());
			maxSize = Util.checkNull(datafileInfo.getMaxSize());
			isAutoExtOn = datafileInfo.isAutoExtOn();
			isUnlimited = datafileInfo.getIsMaxUnlimit();

			if (fileName.equals("")) {
				throw new DataException(
						ActionMessages
								.getString("TableSpaceEditDialog.DataExceptionMessage2"));
			}
			DataFile dataFile = new DataFile(fileName, 2);
			dataFile.setIvdFileName(true);
			if (!fileSize.equals("")) {
				dataFile.setFileSize(convertToByteSize(fileSize));
				dataFile.setIvdFileSize(true);
			}
			dataFile.setIsReuse(isReuse);
			dataFile.setIvdReuse(true);
			if (!nextSize.equals("")) {
				dataFile.setNextSize(convertToByteSize(nextSize));
				dataFile.setIvdNextSize(true);
			}
			if (!maxSize.equals("")) {
				dataFile.setMaxSize(convertToByteSize(maxSize));
				dataFile.setIvdMaxSize(true);
			}
			dataFile.setIsAutoExtOn(isAutoExtOn);
			dataFile.setIsUnlimited(isUnlimited);
			dataFile.setDataFilePath(dataFilePath);
			dataFile.setIvdAutoExt(true);
			list.add(dataFile);
		}
		return (DataFile[]) list
				.toArray(new DataFile[0]);
	}

	/**
	 * Builds ALTER text from the differences between the form and the loaded baselines.
	 * getAlterDataFiles splits the datafile rows into changed and new files. The Tablespace object
	 * receives every current value, but only four flags can become true: new datafiles, logging,
	 * force logging and online. All other flags are set false.
	 */
	private String makeAlterSQL() throws DataException {
		StringBuffer ddlStr = new StringBuffer("");
		tablespaceName = txtTablespaceName.getText();
		AlterDataFile alterDataFile = new AlterDataFile();
		getAlterDataFiles(alterDataFile);
		Tablespace ts = new Tablespace(tablespaceName, 2);
		ts.setDataFiles(alterDataFile.getDataFiles());
		ts.setSvrName(null);
		ts.setIsUndo(btnUndo.getSelection());
		ts.setMinExt(Util.Str2Int(txtMinExt.getText()));
		ts.setBlockSize(Util.Str2Int(txtBlockSize.getText()));
		ts.setIsLogging(btnLogging.getSelection());
		ts.setIsFrcLog(btnFrcLogging.getSelection());
		ts.setIsOnLine(btnOnline.getSelection());
		ts.setIsPerm(btnPermanent.getSelection());
		ts.setIsLocal(btnLocally.getSelection());
		ts.setIsUniform(btnUniform.getSelection());
		ts.setUniSize(Util.Str2Int(txtUniSize.getText()));
		ts.setIsAuto(btnAuto.getSelection());

		boolean ivdDataFile = ((alterDataFile.getDataFiles() != null) ? true
				: false);
		// Each comparison turns the stored string into a boolean the same way applyPageMode did,
		// and flags the option only when the check box now differs. Example: stored status ONLINE
		// with Online unchecked makes ivdOnLine true. With no baseline, all three stay false.
		boolean ivdLogging = (oldTablespaceInfo != null && (oldTablespaceInfo.getLogging().equals("LOGGING")) != btnLogging
				.getSelection()) ? true : false;
		boolean ivdFrcLog = (oldTablespaceInfo != null && (oldTablespaceInfo.getForceLogging().equals("YES")) != btnFrcLogging
				.getSelection()) ? true : false;
		boolean ivdOnLine = (oldTablespaceInfo != null && (oldTablespaceInfo.getStatus().equals("ONLINE")) != btnOnline
				.getSelection()) ? true : false;

		// Nothing changed: there is no new file, no changed existing file and no changed option. A
		// DataException reports this instead of returning empty text.
		if (!ivdDataFile && !ivdLogging && !ivdFrcLog && !ivdOnLine
				&& alterDataFile.getDatabases() == null
				&& alterDataFile.getDataFiles() == null) {
			throw new DataException(
					ActionMessages
							.getString("TableSpaceEditDialog.DataExceptionMessage4"));
		}

		ts.setIvdUndo(false);
		ts.setIvdDataFile(ivdDataFile);
		ts.setIvdMinExt(false);
		ts.setIvdBlockSize(false);
		ts.setIvdLogging(ivdLogging);
		ts.setIvdFrcLog(ivdFrcLog);
		ts.setIvdOnLine(ivdOnLine);
		ts.setIvdPerm(false);
		ts.setIvdExtManage(false);
		ts.setIvdUniSize(false);
		ts.setIvdSegManage(false);

		// Output order is one statement per changed existing file, each followed by ';' and a
		// blank line, then the tablespace statement only if one of its flags is set. Example:
		// resizing the only loaded file from 100M to 200M yields just that file's statement.
		Database[] databases = alterDataFile.getDatabases();

		if (databases != null) {
			for (int i = 0; i < databases.length; i++) {
				ddlStr.append(databases[i].getDdlStmt(false) + ";\n\n");
			}
		}
		if (ivdDataFile || ivdLogging || ivdFrcLog || ivdOnLine) {
			ddlStr.append(ts.getDdlStmt(false));
		}
		return ddlStr.toString();
	}

	/**
	 * Carries the two results of getAlterDataFiles back to makeAlterSQL. Each array stays null
	 * unless at least one item was collected, and makeAlterSQL reads null as nothing of that kind.
	 */
	private class AlterDataFile {
		DataFile[] dataFiles;

		Database[] databases;

		public void setDataFiles(DataFile[] dataFiles) {
			this.dataFiles = dataFiles;
		}

		public void setDatabases(Database[] databases) {
			this.databases = databases;
		}

		public DataFile[] getDataFiles() {
			return dataFiles;
		}

		public Database[] getDatabases() {
			return databases;
		}
	}

	/**
	 * Sorts rows by position. Row i with i below the baseline length is an existing file, compared
	 * field by field with oldDatafileInfo[i]; every later row is a new file. This positional
	 * matching relies on loaded rows keeping their original order at the start of the table, and
	 * Drop is disabled for rows in update mode.
	 */
	private void getAlterDataFiles(AlterDataFile alterDataFile)
			throws DataException {

		String dataFilePath = null;
		List listDatabases = new ArrayList();
		List listDataFiles = new ArrayList();

		AbstractTableRowItem[] elements = ((DefaultTableRowItem) datafileTableViewer
				.getInput()).getElements();
		for (int i = 0; i < elements.length; i++) {
			DatafileInfo datafileInfo = (DatafileInfo) elements[i]
					.getObject();
			String fileName = Util.checkNull(datafileInfo.getDataFilename());
			String fileSize = Util.checkNull(datafileInfo.getSize());
			boolean isReuse = datafileInfo.getIsReuse();
			String nextSize = Util.checkNull(datafileInfo.getNextExtent());
			String maxSize = Util.checkNull(datafileInfo.getMaxSize());
			boolean isAutoExtOn = datafileInfo.isAutoExtOn();
			boolean isUnlimited = datafileInfo.getIsMaxUnlimit();

			// Unlike the create path, both file name and size are required here, and either one
			// empty throws DataException.
			if (fileName.equals("")) {
				throw new DataException(
						ActionMessages
								.getString("TableSpaceEditDialog.DataExceptionMessage5"));
			}

			if (fileSize.equals("")) {
				throw new DataException(
						ActionMessages
								.getString("TableSpaceEditDialog.DataExceptionMessage6"));
			}
			if (oldDatafileInfo != null && i < oldDatafileInfo.length) {
				String oldFileName = Util.checkNull(oldDatafileInfo[i]
						.getDataFilename());
				String oldFileSize = Util.checkNull(oldDatafileInfo[i]
						.getSize());
				boolean oldIsAutoExtOn = oldDatafileInfo[i].isAutoExtOn();
				String oldNextSize = Util.checkNull(oldDatafileInfo[i]
						.getNextExtent());
				boolean oldIsUnlimited = oldDatafileInfo[i].getIsMaxUnlimit();
				String oldMaxSize = Util.checkNull(oldDatafileInfo[i]
						.getMaxSize());

				// Changes are detected on the text, not on byte values, so "100M" edited to
				// "100MB" counts as a resize even though both convert to 104857600 bytes.
				boolean ivdResize = !fileSize.equals(oldFileSize);
				boolean ivdRename = !fileName.equals(oldFileName);
				boolean ivdAutoExtOn = isAutoExtOn != oldIsAutoExtOn;
				boolean ivdNextSize = !nextSize.equals(oldNextSize);
				boolean ivdUnlimited = isUnlimited != oldIsUnlimited;
				boolean ivdMaxSize = !maxSize.equals(oldMaxSize);

				// Only rows with at least one change produce a Database item. Its six flags record
				// which parts changed, and the old file name is always passed along with the new
				// one.
				if (ivdResize || ivdRename || ivdAutoExtOn || ivdNextSize
						|| ivdUnlimited || ivdMaxSize) {
					Database database = new Database(2);
					database.setFileName(fileName);
					if (!fileSize.equals("")) {
						database.setFileSize(convertToByteSize(fileSize));
					}
					database.setOldFileName(oldFileName);
					if (!nextSize.equals("")) {
						database.setNextSize(convertToByteSize(nextSize));
					}
					if (!maxSize.equals("")) {
						database.setMaxSize(convertToByteSize(maxSize));
					}
					database.setIsAutoExtOn(isAutoExtOn);
					database.setIsUnlimited(isUnlimited);
					database.setIvdResize(ivdResize);
					database.setIvdRename(ivdRename);
					database.setIvdAutoExtOn(ivdAutoExtOn);
					database.setIvdNextSize(ivdNextSize);
					database.setIvdUnlimited(ivdUnlimited);
					database.setIvdMaxSize(ivdMaxSize);

					listDatabases.add(database);
				}
			} else {
				// Rows past the baseline become DataFile items flagged as in the create path, with
				// empty sizes left unflagged.
				DataFile dataFile = new DataFile(fileName, 2);
				if (!fileSize.equals("")) {
					dataFile.setFileSize(convertToByteSize(fileSize));
					dataFile.setIvdFileSize(true);
				}
				if (!nextSize.equals("")) {
					dataFile.setNextSize(convertToByteSize(nextSize));
					dataFile.setIvdNextSize(true);
				}
				if (!maxSize.equals("")) {
					dataFile.setMaxSize(convertToByteSize(maxSize));
					dataFile.setIvdMaxSize(true);
				}
				dataFile.setIsReuse(isReuse);
				dataFile.setIsAutoExtOn(isAutoExtOn);
				dataFile.setIsUnlimited(isUnlimited);
				dataFile.setDataFilePath(dataFilePath);
				dataFile.setIvdFileName(true);
				dataFile.setIvdReuse(true);
				dataFile.setIvdAutoExt(true);
				listDataFiles.add(dataFile);
			}
		}
		// Each array is set only when non-empty, so the holder keeps null for a category with no
		// items.
		if (listDatabases.size() > 0) {
			Database[] databases = (Database[]) listDatabases
					.toArray(new Database[0]);
			alterDataFile.setDatabases(databases);
		}
		if (listDataFiles.size() > 0) {
			DataFile[] dataFiles = (DataFile[]) listDataFiles
					.toArray(new DataFile[0]);
			alterDataFile.setDataFiles(dataFiles);
		}
	}

	/**
	 * Queries the attributes of tablespaceName while the database is connected. A query exception
	 * is shown in an error box and null is returned; with no connection, a status bar error is set
	 * and null is returned.
	 */
	private TablespaceInfo loadTablespaceInfo() {
		TablespaceInfo tablespaceInfo = null;
		if (database != null && database.isConnected()) {
			try {
				tablespaceInfo = tablespaceQueryMgr.getTablespaceInfo(database,
						tablespaceName);
			} catch (Exception ex) {
				Util
						.openUserError(
								Display.getCurrent().getActiveShell(),
								ActionMessages
										.getString("TableSpaceEditDialog.MessageTitle"),
								ex.getMessage());
			}
		} else {
			Util.setStatusMessage(ActionMessages
					.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return tablespaceInfo;
		}
		return tablespaceInfo;
	}

	/**
	 * Follows the same pattern as loadTablespaceInfo for the datafile list; applyPageMode treats
	 * null as no rows.
	 */
	private DatafileInfo[] loadDatafileList() {
		DatafileInfo[] datafileInfos = null;
		if (database != null && database.isConnected()) {
			try {
				datafileInfos = tablespaceQueryMgr.getTablespaceDatafiles(
						database, tablespaceName);
			} catch (Exception ex) {
				Util
						.openUserError(
								Display.getCurrent().getActiveShell(),
								ActionMessages
										.getString("TableSpaceEditDialog.MessageTitle"),
								ex.getMessage());
			}
		} else {
			Util.setStatusMessage(ActionMessages
					.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return null;
		}
		return datafileInfos;
	}

	/**
	 * Builds the text for the current mode, splits it with SqlUtil.parseText and executes the
	 * commands in order, then shows a success message. Failures reported as DataException, and bad
	 * size text reported as NumberFormatException, show an error and return false, which keeps the
	 * dialog open. Commands that ran before a failing one are not undone here.
	 */
	private boolean executeSQLs() {
		boolean isSuccess;
		try {
			QueryMgr queryMgr = new QueryMgr();
			String sqlText;
			if (pageMode == CREATE_PAGE_MODE) {
				sqlText = makeCreateSQL();
			} else {
				sqlText = makeAlterSQL();
			}
			String[] sqlCommands = SqlUtil.parseText(sqlText);
			for (int i = 0; i < sqlCommands.length; i++) {
				queryMgr.executeSQL(database, sqlCommands[i]);
			}
			if (pageMode == CREATE_PAGE_MODE) {
				Util
						.openUserInformation(
								Display.getCurrent().getActiveShell(),
								ActionMessages
										.getString("TableSpaceEditDialog.MessageTitle"),
								ActionMessages
										.getString("TableSpaceEditDialog.CreateSuccessMessage"));
			} else {
				Util
						.openUserInformation(
								Display.getCurrent().getActiveShell(),
								ActionMessages
										.getString("TableSpaceEditDialog.MessageTitle"),
								ActionMessages
										.getString("TableSpaceEditDialog.AlterSuccessMessage"));
			}
			isSuccess = true;
		} catch (DataException ex) {
			Util
					.openUserError(
							Display.getCurrent().getActiveShell(),
							ActionMessages
									.getString("TableSpaceEditDialog.MessageTitle"),
							ex.getMessage());
			isSuccess = false;
		} catch (NumberFormatException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("TableSpaceEditDialog.MessageTitle"),
					ex.getMessage());
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Rows loaded in applyPageMode are in DatafileTableViewer.UPDATE_MODE, so selecting one
	 * disables Drop; a row in any other mode enables it.
	 */
	private void onSelectionChanged(SelectionChangedEvent event) {
		Object obj = ((IStructuredSelection) event.getSelection())
				.getFirstElement();
		// An empty selection has no first element, so the button state is left unchanged.
		if (obj instanceof AbstractTableRowItem) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem) obj;
			DatafileInfo datafileInfo = (DatafileInfo) rowItem.getObject();
			String mode = datafileInfo.getMode();
			if (mode.equals(DatafileTableViewer.UPDATE_MODE)) {
				btnDrop.setEnabled(false);
			} else {
				btnDrop.setEnabled(true);
			}
		}
	}
}
