/*
 * Builds a modal SWT/JFace dialog that either creates a new tablespace or alters an existing one
 * by turning its widgets into SQL and running it against the given database. The constructors fix
 * the mode and pick a tablespace query manager. createDialogArea builds a name field and two tabs,
 * datafiles and physical attributes, and then calls applyPageMode. In edit mode, applyPageMode
 * loads the current datafiles and logging setting and keeps them as a baseline. makeCreateSQL or
 * makeAlterSQL feeds both the Show SQL preview and executeSQLs, and the dialog closes on OK only
 * when executeSQLs returns true.
 */
package com.m.madmin.ui.schema.dialogs.tibero.tb2;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.object.DatafileInfo;
import com.m.madmin.core.dto.schema.object.TablespaceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaQueryMgr;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.tablespace.widgets.DatafileTableViewer;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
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

public class TableSpaceEditDialog extends Dialog

{

	public static final int CREATE_PAGE_MODE = 0;

	public static final int EDIT_PAGE_MODE = 1;

	/**
	 * Any value other than CREATE_PAGE_MODE is handled as edit mode by applyPageMode, dropColumn,
	 * showSQL and executeSQLs, since each of them tests only for CREATE_PAGE_MODE.
	 */
	private int pageMode;

	/**
	 * IDs for the dialog's own buttons. buttonPressed handles these itself and passes every other
	 * ID to the superclass, so they must not clash with the standard OK and Cancel IDs.
	 */
	private static final int ID_BUTTON_ADD = 1024;

	private static final int ID_BUTTON_DROP = 1025;

	private static final int ID_BUTTON_SHOW_SQL = 1026;

	private DatafileTableViewer datafileTableViewer;

	private TabFolder tabFolder;

	/**
	 * Kept up to date by the tab folder's selection listener. createDialogArea applies it once, so
	 * the first tab shows when it is 0.
	 */
	int selectedTab = 0;


	private ComboComposite cmbServer;

	private Button btnLogging;

	private Button btnOnline;

	private Button btnFCLogging;

	private Button btnUniform;

	private Text txtExtentSize;

	private Button btnShowSQL;

	private Button btnOk;

	private Button btnCancel;

	private Button btnAdd;

	private Button btnDrop;

	private Text txtTablespaceName;

	/**
	 * Empty when the create constructor is used. makeCreateSQL overwrites it with the name field's
	 * text. makeAlterSQL uses it as-is in every ALTER TABLESPACE statement, so in edit mode it
	 * must hold the name passed to the constructor.
	 */
	private String tablespaceName = "";

	/**
	 * Set from the loaded TablespaceInfo in edit mode. While it stays null, makeAlterSQL emits no
	 * LOGGING or NOLOGGING change.
	 */
	private String oldLogging;

	private String oldForceLogging;

	private IDatabase database;

	private ITablespaceQueryMgr tablespaceQueryMgr;

	/**
	 * Clones of the datafile rows loaded in edit mode, in the viewer's row order. makeAlterSQL
	 * compares row i against entry i, so the loaded rows must stay at the front of the table. It
	 * is null in create mode or when loading returned nothing.
	 */
	DatafileInfo[] oldDatafileInfo;

	public TableSpaceEditDialog(Shell parentShell, IDatabase database, int pageMode)

	{
		super(parentShell);
		this.database = database;
		this.pageMode = pageMode;
		// Both loadTablespaceInfo and loadDatafileList use this per-database manager.
		this.tablespaceQueryMgr = QueryFactory.getTablespaceQueryManager(database);
	}

	public TableSpaceEditDialog(Shell parentShell, IDatabase database, String tablespaceName, int pageMode)

	{
		super(parentShell);
		this.database = database;
		this.tablespaceName = tablespaceName;
		this.pageMode = pageMode;
		this.tablespaceQueryMgr = QueryFactory.getTablespaceQueryManager(database);
	}

	protected void configureShell(Shell newShell)

	{
		super.configureShell(newShell);
		newShell.setText(ActionMessages.getString("TableSpaceEditDialog.TablespaceEditTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

	/**
	 * applyPageMode must run last, because it touches widgets built by both tabs: the name field,
	 * the drop button, the checkboxes and the server combo. JFace builds the button bar after this
	 * method, so txtTablespaceName already exists when createButtonsForButtonBar calls setFocus.
	 */
	protected Control createDialogArea(Composite parent)

	{

		Composite comp = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		comp.setLayout(layout);

		Group group01 = new Group(comp, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		group01.setLayoutData(gd);

		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);

		createLabel(group01, ActionMessages.getString("TableSpaceEditDialog.NameLabel"));

		txtTablespaceName = createText(group01, 1, 192);
		txtTablespaceName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

		Group group02 = new Group(comp, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// Fixes the height of the tab group, so the datafile table and the attribute tab get the
		// same area whatever their content.
		gd.heightHint = 270;
		group02.setLayoutData(gd);

		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group02.setLayout(layout);

		tabFolder = new TabFolder(group02, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout tabLayout = new GridLayout();
		tabFolder.setLayout(tabLayout);

		createFileSpecTab(tabFolder);
		createPATab(tabFolder);

		tabFolder.addListener(SWT.Selection, new Listener()

		{
			public void handleEvent(Event e)

			{
				selectedTab = tabFolder.getSelectionIndex();
			}
		});

		tabFolder.setSelection(selectedTab);

		Label spLabel = new Label(comp, SWT.SEPARATOR | SWT.HORIZONTAL);
		spLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Fills the widgets and enables or disables them for the mode, after every widget exists.
		applyPageMode();
		return comp;
	}

	/**
	 * Builds the datafile tab: the DatafileTableViewer that holds one row per datafile, plus a bar
	 * with Add and Drop buttons.
	 */
	protected TabItem createFileSpecTab(TabFolder parent)

	{
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("TableSpaceEditDialog.FileSpecificationTitle"));

		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		comp.setLayout(gridLayout);

		item.setControl(comp);

		datafileTableViewer = new DatafileTableViewer(comp, SWT.FULL_SELECTION | SWT.BORDER);
		datafileTableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite compButtonBar = new Composite(comp, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 25;
		compButtonBar.setLayoutData(gd);

		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 3;
		compButtonBar.setLayout(gridLayout);

		// This calls the private overload below, not the JFace one, placing Add and Drop inside
		// the tab rather than in the dialog's button bar.
		this.createButton(compButtonBar);

		return item;
	}

	private void createButton(Composite parent)

	{
		GridData gd = new GridData();
		gd.widthHint = 80;
		gd.horizontalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = false;
		gd.grabExcessVerticalSpace = false;

		// Dialog.createButton sends clicks to buttonPressed with this ID. The false argument keeps
		// the button from becoming the default button.
		btnAdd = createButton(parent, ID_BUTTON_ADD, ActionMessages.getString("TableSpaceEditDialog.AddLabel"), false);
		btnAdd.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnAdd.setLayoutData(gd);

		btnDrop = createButton(parent, ID_BUTTON_DROP, ActionMessages.getString("TableSpaceEditDialog.DropLabel"), false);
		btnDrop.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnDrop.setLayoutData(gd);
	}

	/**
	 * Builds the physical attributes tab: locally managed extent options, logging, online and
	 * force-logging checkboxes, and the server combo.
	 */
	protected TabItem createPATab(TabFolder parent)

	{
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("TableSpaceEditDialog.PhysicalAttLabel"));

		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		item.setControl(comp);
		createPABody(comp);
		return item;
	}

	private void createPABody(Composite parent)

	{

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		parent.setLayout(layout);

		Group group01 = new Group(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		group01.setLayoutData(gd);

		layout = new GridLayout();
		layout.numColumns = 5;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);

		group01.setText(ActionMessages.getString("TableSpaceEditDialog.LocallyManagedLabel"));

		btnUniform = new Button(group01, SWT.CHECK);
		gd = new GridData();
		btnUniform.setLayoutData(gd);
		btnUniform.setText(ActionMessages.getString("TableSpaceEditDialog.UniformExtentSizesLabel"));
		btnUniform.setSelection(false);

		// The extent size field is editable only while uniform extents are checked. makeCreateSQL
		// reads it only in that case.
		btnUniform.addSelectionListener(new SelectionListener()

		{
			public void widgetSelected(SelectionEvent e)

			{
				boolean isSelected = btnUniform.getSelection();
				if (isSelected)

				{
					txtExtentSize.setEnabled(true);
				} else
				{
					txtExtentSize.setEnabled(false);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		Label spacer = new Label(group01, SWT.NONE);
		gd = new GridData();
		gd.widthHint = 15;
		spacer.setLayoutData(gd);

		createLabel(group01, ActionMessages.getString("TableSpaceEditDialog.ExtentSizeLabel"));

		txtExtentSize = createText(group01, 1, 122);
		txtExtentSize.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		// Starts disabled to match the unchecked uniform box.
		txtExtentSize.setEnabled(false);

		// Defaults for a new tablespace are logging on, online on and force logging off. In edit
		// mode, applyPageMode resets logging from the database.
		btnLogging = new Button(parent, SWT.CHECK);
		gd = new GridData();
		btnLogging.setLayoutData(gd);
		btnLogging.setText(ActionMessages.getString("TableSpaceEditDialog.LoggingLabel"));
		btnLogging.setSelection(true);

		btnOnline = new Button(parent, SWT.CHECK);
		gd = new GridData();
		btnOnline.setLayoutData(gd);
		btnOnline.setText(ActionMessages.getString("TableSpaceEditDialog.OnlineLabel"));
		btnOnline.setSelection(true);

		btnFCLogging = new Button(parent, SWT.CHECK);
		gd = new GridData();
		btnFCLogging.setLayoutData(gd);
		btnFCLogging.setText(ActionMessages.getString("TableSpaceEditDialog.ForceLoggingLabel"));
		btnFCLogging.setSelection(false);

		Composite serverComp = new Composite(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		serverComp.setLayoutData(gd);

		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 5;
		serverComp.setLayout(layout);

		createLabel(serverComp, ActionMessages.getString("TableSpaceEditDialog.ServerLabel"));

		// Read-only combo filled by loadServer. makeCreateSQL copies its text into the SERVER
		// clause.
		cmbServer = new ComboComposite(serverComp, SWT.FLAT | SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 150;
		gd.heightHint = 20;
		cmbServer.setLayoutData(gd);
		cmbServer.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		loadServer();
	}

	protected Label createLabel(Composite parent, String text)

	{
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		return label;
	}

	/**
	 * hspan sets how many grid columns the text spans, and width is its width hint in pixels.
	 */
	private Text createText(Composite parent, int hspan, int width)

	{
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);
		return widget;
	}

	/**
	 * When executeSQLs fails, the dialog stays open with the user's input intact. It closes only
	 * after every statement has run.
	 */
	protected void okPressed()

	{
		if (!executeSQLs())

		{
			return;
		}
		super.okPressed();
	}

	protected void createButtonsForButtonBar(Composite parent)

	{

		GridData gd = new GridData();
		gd.horizontalSpan = 1;
		gd.widthHint = 80;
		gd.grabExcessHorizontalSpace = false;
		gd.grabExcessVerticalSpace = false;

		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("TableSpaceEditDialog.ShowSQLLabel"), true);
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gd);

		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(gd);

		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(gd);

		// Called here because JFace builds the button bar after the dialog area, so the name field
		// already exists.
		setFocus();
	}

	/**
	 * Appends a new empty datafile row, then opens an editor on the first column of the last
	 * element. For example, with 2 rows, getElementCnt returns 3 after the add, and index 2 is
	 * edited.
	 */
	private void addColumn()

	{
		datafileTableViewer.addColumn();
		int indexes = ((DefaultTableRowItem) datafileTableViewer.getInput()).getElementCnt();
		Object element = datafileTableViewer.getElement(indexes - 1);
		datafileTableViewer.editElement(element, 0);
	}

	/**
	 * In create mode, a click with no selected row removes the last row, so with 3 rows index 2
	 * goes. In edit mode a selected row is required. onSelectionChanged enables Drop only for rows
	 * not in UPDATE_MODE, and applyPageMode puts loaded rows in that mode, so loaded rows cannot
	 * be dropped and stay aligned with oldDatafileInfo.
	 */
	private void dropColumn()

	{
		int selectedIndex = datafileTableViewer.getTable().getSelectionIndex();
		if (pageMode == CREATE_PAGE_MODE)

		{
			if (selectedIndex == -1) {
				selectedIndex = ((DefaultTableRowItem) datafileTableViewer.getInput()).getElementCnt() - 1;
			}

			AbstractTableRowItem input = (DefaultTableRowItem) datafileTableViewer.getInput();
			input.removeElements(selectedIndex, selectedIndex);
		}
		else

		{
			if (selectedIndex == -1) {
				return;
			}
			AbstractTableRowItem input = (AbstractTableRowItem) datafileTableViewer.getInput();
			input.removeElements(selectedIndex, selectedIndex);
			// The removed row was the selection, so Drop is disabled until onSelectionChanged sees
			// a new droppable row.
			btnDrop.setEnabled(false);
		}
		datafileTableViewer.refresh();
	}

	/**
	 * Builds the same SQL that OK would run and only previews it. A validation DataException, such
	 * as an empty name or file size, is shown as an error and nothing runs. The preview dialog's
	 * return code changes nothing.
	 */
	private void showSQL()

	{
		String stmt = null;

		try

		{
			if (pageMode == CREATE_PAGE_MODE)

			{
				stmt = makeCreateSQL();
			}
			else

			{
				stmt = makeAlterSQL();
			}

			ShowSQLDialog showsqldialog = new ShowSQLDialog(getShell(), stmt);
			if (showsqldialog.open() == IDialogConstants.OK_ID)

			{

			}

		} catch (DataException e)

		{

			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"), e.getMessage());
		}

	}

	/**
	 * The return code is set to CANCEL first, so Add, Drop and Show SQL never leave a stale OK
	 * code. OK and Cancel go to the superclass, which calls okPressed or cancelPressed.
	 */
	protected void buttonPressed(int buttonId)

	{
		setReturnCode(CANCEL);
		switch (buttonId)

		{
			case ID_BUTTON_ADD :
				addColumn();
				break;
			case ID_BUTTON_DROP :
				dropColumn();
				break;
			case ID_BUTTON_SHOW_SQL :
				showSQL();
				break;
			default :
				super.buttonPressed(buttonId);
				break;
		}
	}

	/**
	 * In create mode, this adds one blank datafile row to start from. In edit mode it disables the
	 * name, force logging, online, uniform and server controls, because makeAlterSQL only handles
	 * datafile changes and LOGGING. It then loads the current datafiles and logging setting as the
	 * comparison baseline.
	 */
	private void applyPageMode()

	{
		txtTablespaceName.setText(tablespaceName);

		if (pageMode == CREATE_PAGE_MODE)

		{

			datafileTableViewer.addColumn();

		}
		else

		{
			txtTablespaceName.setEnabled(false);
			btnDrop.setEnabled(false);
			btnFCLogging.setEnabled(false);
			btnOnline.setEnabled(false);
			cmbServer.setEnabled(false);
			btnUniform.setEnabled(false);
			datafileTableViewer.addSelectionChangedListener(new ISelectionChangedListener()

			{
				public void selectionChanged(SelectionChangedEvent event)

				{
					onSelectionChanged(event);
				}
			});
			DatafileInfo[] dtInfo = loadDatafileList();

			try

			{
				if (dtInfo != null)

				{
					oldDatafileInfo = new DatafileInfo[dtInfo.length];
					for (int i = 0; i < dtInfo.length; i++) {
						// Loaded rows are marked UPDATE_MODE, so onSelectionChanged keeps Drop
						// disabled for them. The clone becomes the baseline that makeAlterSQL
						// compares edits against.
						dtInfo[i].setMode(DatafileTableViewer.UPDATE_MODE);
						oldDatafileInfo[i] = (DatafileInfo) dtInfo[i].clone();
					}
					datafileTableViewer.addColumn(dtInfo);
				}
				
			} catch (CloneNotSupportedException e)

			{
				System.out.println("Clone not supported");
			}

			TablespaceInfo tbInfo = loadTablespaceInfo();
			if (tbInfo != null) {
				oldLogging = tbInfo.getLogging();
				oldForceLogging = tbInfo.getForceLogging();
			}

			// When no info could be loaded, the box defaults to checked. Because oldLogging is
			// then null, makeAlterSQL still emits no logging change.
			if (tbInfo == null || "LOGGING".equals(oldLogging))

			{
				btnLogging.setSelection(true);
			}
			else

			{
				btnLogging.setSelection(false);
			}
		}
	}

	protected Point getInitialSize()

	{
		return new Point(630, 420);
	}

	public void setFocus()

	{
		txtTablespaceName.setFocus();
	}

	/**
	 * Validates the inputs and builds one CREATE TABLESPACE statement, throwing DataException with
	 * a localized message on the first missing value. For example, name TS1, one file f1.dtf of
	 * 10M with autoextend next 1M unlimited, and defaults otherwise, give "CREATE TABLESPACE
	 * TS1\nDATAFILE \n\t'f1.dtf' SIZE 10M\n\tAUTOEXTEND ON NEXT 1M MAXSIZE
	 * UNLIMITED\nLOGGING\nONLINE\nEXTENT MANAGEMENT LOCAL AUTOALLOCATE\nSERVER <combo text>;".
	 */
	private String makeCreateSQL() throws DataException

	{

		StringBuffer buffer = new StringBuffer("CREATE TABLESPACE ");

		// Also updates the tablespaceName field as a side effect.
		tablespaceName = txtTablespaceName.getText();

		if (tablespaceName != null && !tablespaceName.equals("")) {
			buffer.append(tablespaceName);
		} else {
			throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage1"));
		}

		AbstractTableRowItem[] rows = ((DefaultTableRowItem) datafileTableViewer.getInput()).getElements();

		// Every row must have a file name and size. With zero rows, no DATAFILE clause is written.
		for (int i = 0; i < rows.length; i++) {
			DatafileInfo dtInfo = (DatafileInfo) rows[i].getObject();

			String fileNames = Util.checkNull(dtInfo.getDataFilename());
			String size = Util.checkNull(dtInfo.getSize());
			boolean isReuse = dtInfo.getIsReuse();
			boolean isAutoExtOn = dtInfo.isAutoExtOn();
			String nextExtent = Util.checkNull(dtInfo.getNextExtent());
			boolean isMaxUnlimit = dtInfo.getIsMaxUnlimit();
			String maxSize = Util.checkNull(dtInfo.getMaxSize());

			if (fileNames.equals("")) {
				throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage2"));
			}

			if (size.equals("")) {
				throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage3"));
			}

			// The first file opens the DATAFILE clause, and each later file is prefixed with a
			// comma, giving a comma-separated list.
			if (i > 0) {
				buffer.append(",");
			} else {
				buffer.append("\nDATAFILE ");
			}
			buffer.append("\n\t").append("'").append(fileNames).append("'").append(" SIZE ").append(size);
			if (isReuse) {
				buffer.append(" REUSE ");
			}
			if (isAutoExtOn) {
				// A MAXSIZE is needed only when autoextend is on. It is either UNLIMITED or a
				// value, and an empty value is rejected.
				buffer.append("\n\tAUTOEXTEND ON NEXT ").append(nextExtent).append(" MAXSIZE ");
				if (isMaxUnlimit) {
					buffer.append("UNLIMITED");
				} else if (maxSize.equals("")) {
					throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage4"));
				} else {
					buffer.append(maxSize);
				}
			}
		}

		if (btnLogging.getSelection()) {
			buffer.append("\nLOGGING");
		}

		if (btnFCLogging.getSelection()) {
			buffer.append("\nFORCE LOGGING");
		}

		if (btnOnline.getSelection()) {
			buffer.append("\nONLINE");
		} else {
			buffer.append("\nOFFLINE");
		}
		// Extent management is always LOCAL. It is either a uniform size, which then must be
		// filled in, or AUTOALLOCATE.
		buffer.append("\nEXTENT MANAGEMENT LOCAL ");
		if (btnUniform.getSelection()) {
			String extentSize = txtExtentSize.getText();
			if (extentSize.equals("")) {
				throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage5"));
			} else {
				buffer.append("UNIFORM SIZE ").append(extentSize);
			}
		} else {
			buffer.append("AUTOALLOCATE");
		}

		buffer.append("\nSERVER ").append(cmbServer.getTextStr());
		buffer.append(";");

		return buffer.toString();
	}

	/**
	 * Returns one statement per changed item, each ending with ";\n", or an empty string when
	 * nothing changed. For example, a loaded file f1 resized from 10M to 20M gives "ALTER DATABASE
	 * DATAFILE 'f1' RESIZE 20M;\n". Rows beyond the baseline become ALTER TABLESPACE ... ADD
	 * DATAFILE statements.
	 */
	private String makeAlterSQL() throws DataException

	{
		StringBuffer alterDatafileHeader = new StringBuffer("ALTER DATABASE DATAFILE ");
		StringBuffer alterTablespaceHeader = new StringBuffer("ALTER TABLESPACE ");
		StringBuffer buffer = new StringBuffer("");

		AbstractTableRowItem[] rows = ((DefaultTableRowItem) datafileTableViewer.getInput()).getElements();

		// Every row, whether loaded or new, gets the same file name and size checks as in
		// makeCreateSQL.
		for (int i = 0; i < rows.length; i++) {
			DatafileInfo dtInfo = (DatafileInfo) rows[i].getObject();

			String fileNames = Util.checkNull(dtInfo.getDataFilename());
			String size = Util.checkNull(dtInfo.getSize());
			boolean isReuse = dtInfo.getIsReuse();
			boolean isAutoExtOn = dtInfo.isAutoExtOn();
			String nextExtent = Util.checkNull(dtInfo.getNextExtent());
			boolean isMaxUnlimit = dtInfo.getIsMaxUnlimit();
			String maxSize = Util.checkNull(dtInfo.getMaxSize());

			if (fileNames.equals("")) {
				throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage2"));
			}
			if (size.equals("")) {
				throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage3"));
			}

			// Rows loaded from the database are altered; rows added afterwards become new datafiles
			if (oldDatafileInfo != null && i < oldDatafileInfo.length)

			{
				String oldSize = Util.checkNull(oldDatafileInfo[i].getSize());

				boolean oldIsAutoExtOn = oldDatafileInfo[i].isAutoExtOn();

				String oldNextExtent = Util.checkNull(oldDatafileInfo[i].getNextExtent());

				boolean oldIsMaxUnlimit = oldDatafileInfo[i].getIsMaxUnlimit();

				String oldMaxSize = Util.checkNull(oldDatafileInfo[i].getMaxSize());

				if (!size.equals(oldSize)) {
					buffer.append(alterDatafileHeader).append("'").append(fileNames).append("'").append(" RESIZE ").append(size).append(";\n");
				}
				// Turning autoextend off emits AUTOEXTEND OFF. While it is on, a full AUTOEXTEND
				// ON clause is emitted when the on flag, the next extent, the unlimited flag or
				// the max size differs from the baseline. For example, with old next 1M and new
				// next 2M, the whole clause is rewritten with the new values.
				if (oldIsAutoExtOn && !isAutoExtOn) {
					buffer.append(alterDatafileHeader).append("'").append(fileNames).append("'").append(" AUTOEXTEND OFF;\n");
				} else if (isAutoExtOn && (isAutoExtOn != oldIsAutoExtOn || !nextExtent.equals(oldNextExtent) || isMaxUnlimit != oldIsMaxUnlimit
						|| !maxSize.equals(oldMaxSize))) {
					buffer.append(alterDatafileHeader).append("'").append(fileNames).append("'").append(" AUTOEXTEND ON NEXT ").append(nextExtent).append(" MAXSIZE ");
					if (isMaxUnlimit) {
						buffer.append("UNLIMITED");
					} else if (maxSize.equals("")) {
						throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage4"));
					} else {
						buffer.append(maxSize);
					}
					buffer.append(";\n");
				}
			} else {
				// New rows use the same clause shape as makeCreateSQL, prefixed by ALTER
				// TABLESPACE name ADD DATAFILE.
				buffer.append(alterTablespaceHeader).append(tablespaceName).append(" ADD DATAFILE ").append("'");
				buffer.append(fileNames).append("'").append(" SIZE ").append(size);
				if (isReuse) {
					buffer.append(" REUSE ");
				}
				if (isAutoExtOn) {
					buffer.append("\n\tAUTOEXTEND ON NEXT ").append(nextExtent).append(" MAXSIZE ");
					if (isMaxUnlimit) {
						buffer.append("UNLIMITED");
					} else if (maxSize.equals("")) {
						throw new DataException(ActionMessages.getString("TableSpaceEditDialog.DataExceptionMessage4"));
					} else {
						buffer.append(maxSize);
					}
				}
				buffer.append(";\n");
			}
		}

		String logging = "";
		if (btnLogging.getSelection()) {
			logging = "LOGGING";
		} else {
			logging = "NOLOGGING";
		}

		// Emits a LOGGING or NOLOGGING change only when a baseline was loaded and the checkbox now
		// disagrees with it.
		if (oldLogging != null && !logging.equals(oldLogging)) {
			buffer.append(alterTablespaceHeader).append(tablespaceName);
			buffer.append(" ").append(logging);

			buffer.append(";\n");
		}

		return buffer.toString();
	}

	/**
	 * Fills the server combo with the names from the schema query manager, in the order returned,
	 * and selects the first one. Query errors show an error dialog. With no connected database,
	 * only a status-bar error is set and the combo stays empty.
	 */
	private void loadServer()

	{
		if (database != null && database.isConnected())

		{
			try

			{
				ISchemaQueryMgr schemaQueryMgr = QueryFactory.getSchemaQueryManager(database);

				ObjectInfo infos[] = null;
				infos = schemaQueryMgr.getServerList(database);
				List serverNames = new ArrayList();
				for (int i = 0; i < infos.length; i++) {
					serverNames.add(infos[i].getName());
				}
				cmbServer.setItems((String[]) serverNames.toArray(new String[] {}));
				if (infos.length != 0) {
					cmbServer.setText(infos[0].getName());
				}
			} catch (Exception e)

			{
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"),
						e.getMessage());

			}
		}
		else

		{
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
	}

	/**
	 * Returns null after reporting the problem when the database is not connected or the query
	 * fails. applyPageMode treats null as "no logging baseline".
	 */
	private TablespaceInfo loadTablespaceInfo()

	{
		TablespaceInfo tablespaceInfo = null;
		if (database != null && database.isConnected())

		{
			try {
				tablespaceInfo = tablespaceQueryMgr.getTablespaceInfo(database, tablespaceName);
			} catch (Exception e)

			{
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"),
						e.getMessage());
			}
		}
		else

		{
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
		return tablespaceInfo;
	}

	/**
	 * Returns null after reporting the problem when the database is not connected or the query
	 * fails. In that case no rows are shown and oldDatafileInfo stays null, so every row added
	 * later is treated as a new datafile.
	 */
	private DatafileInfo[] loadDatafileList()

	{
		DatafileInfo[] dtInfos = null;
		if (database != null && database.isConnected())

		{
			try {
				dtInfos = tablespaceQueryMgr.getTablespaceDatafiles(database, tablespaceName);
			} catch (Exception e)

			{
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"),
						e.getMessage());

			}
		}
		else

		{
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
		return dtInfos;
	}

	/**
	 * Builds the mode's SQL, splits it into statements with SqlUtil.parseText, and runs them one
	 * by one in order. A DataException from building or running them is shown to the user and
	 * turns into false. On success it shows a create or alter message and returns true.
	 */
	private boolean executeSQLs()

	{

		boolean isOK = true;

		try

		{
			QueryMgr queryMgr = new QueryMgr();

			String sql = null;

			if (pageMode == CREATE_PAGE_MODE)

			{
				sql = makeCreateSQL();
			}
			else

			{
				sql = makeAlterSQL();
			}
			String[] sqls = SqlUtil.parseText(sql);

			for (int i = 0; i < sqls.length; i++) {
				queryMgr.executeSQL(database, sqls[i]);
			}
			if (pageMode == CREATE_PAGE_MODE) {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"),
						ActionMessages.getString("TableSpaceEditDialog.CreateSuccessMessage"));
			} else {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"),
						ActionMessages.getString("TableSpaceEditDialog.AlterSuccessMessage"));
			}

			return true;
		} catch (DataException e)

		{
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("TableSpaceEditDialog.MessageTitle"),
					e.getMessage());
			isOK = false;
		}
		return isOK;
	}

	/**
	 * Enables Drop only when the first selected row was not loaded from the database. An empty
	 * selection has no AbstractTableRowItem, so the button keeps its current state.
	 */
	private void onSelectionChanged(SelectionChangedEvent event)

	{
		Object firstSelection = ((IStructuredSelection) event.getSelection()).getFirstElement();
		if (firstSelection instanceof AbstractTableRowItem) {
			AbstractTableRowItem rowItem = (AbstractTableRowItem) firstSelection;
			DatafileInfo dtInfo = (DatafileInfo) rowItem.getObject();
			String mode = dtInfo.getMode();

			if (mode.equals(DatafileTableViewer.UPDATE_MODE)) {
				btnDrop.setEnabled(false);
			} else {
				btnDrop.setEnabled(true);
			}
		}
	}
}
