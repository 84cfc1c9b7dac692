/*
 * Lets the user create a materialized view, or change an existing one, and then runs the resulting
 * DDL. The constructor fixes the page mode, schema and view name. createDialogArea builds the
 * schema combo, the name field and four tabs (options, SQL, physical attributes, comment), then
 * applyPageMode loads the saved definition in edit mode. Show SQL and OK both call makeCreateSQL,
 * which copies the widget states into a MaterializedView and asks it for the DDL. OK runs every
 * statement through executeSQLs and keeps the dialog open if one fails.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IMViewQueryMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.composite.CheckboxGroupComposite;
import com.m.madmin.ui.customs.composite.ComboboxGroupComposite;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.mview.BasicInfoComp;
import com.m.madmin.ui.schema.mview.NextComp;
import com.m.madmin.ui.schema.mview.RefreshWhenComp;
import com.m.madmin.ui.schema.mview.StartWithComp;
import com.m.madmin.ui.schema.mview.StorageTabItemComp;
import com.m.madmin.ui.schema.mview.TimeComp;
import com.m.madmin.ui.schema.mview.listener.ColumnListSelectionListener;
import com.m.madmin.ui.schema.view.widgets.ViewInfoViewer;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TableUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.dbobject.MaterializedView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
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
 * Materialized View 생성을 위한 다이얼로그.
 *
 */
public class MViewEditDialog extends Dialog {
	/**
	 * Page mode values passed to the constructors; EDIT_PAGE_MODE disables most inputs and makes
	 * makeCreateSQL ask for non-create DDL.
	 */
	public static final int CREATE_PAGE_MODE = 0;
	public static final int EDIT_PAGE_MODE = 1;
	
	/**
	 * Read by every tab builder, applyPageMode, makeCreateSQL and executeSQLs, so it must be set
	 * before createDialogArea runs, which both constructors do.
	 */
	private int pageMode;
	
	/**
	 * Custom button IDs that buttonPressed routes to its own handlers; any other ID falls through
	 * to the JFace default handling.
	 */
	private static final int ID_BUTTON_ADD = 1024;
	private static final int ID_BUTTON_DROP = 1025;
	private static final int ID_BUTTON_SHOW_SQL = 1026;

	/**
	 * Clause words for the view definition; FAST, COMPLETE, FORCE and NEVER are matched against
	 * the stored refresh method in applyPageMode.
	 */
	public static final String BUILD_NONE = "NONE";
	public static final String BUILD_IMMEDIATE = "BUILD IMMEDIATE";
	public static final String BUILD_DEFERRED = "BUILD DEFERRED";

	public static final String ON_DEMAND = "ON DEMAND";
	public static final String ON_COMMIT = "ON COMMIT";

	public static final String REFRESH = "REFRESH";
	public static final String COMPLETE = "COMPLETE";
	public static final String FAST = "FAST";
	public static final String FORCE = "FORCE";
	public static final String NEVER = "NEVER";
	
	/**
	 * Option lists for the refresh period and refresh method choices.
	 */
	String[] refreshPeriodOptions = { ON_COMMIT, ON_DEMAND };

	String[] refreshMethodOptions = { COMPLETE, FAST, FORCE, NEVER };

	/**
	 * Table Creator Dialog에서 사용되는 Composite입니다. Dialog를 구성하는 실질적인 Component
	 */
	private Composite composite;

	/**
	 * Table의 Column 정보를 보여주는 Table Viewer
	 */
	private ViewInfoViewer viewInfoViewer;

	/**
	 * Tabbed Pane
	 */
	private TabFolder tabFolder;

	/**
	 * 현재 선택된 Tab을 정의한다.
	 */
	int selectedTab = 0;

	/**
	 * Materialized View를 위치시킬 Schema들의 Combo Box입니다.
	 */
	private ComboComposite cmbSchema;

	/**
	 * SQL 문을 Dialog에 표시하는 Button
	 */
	private Button btnShowSQL;
	/**
	 * Kept so the button bar widgets stay reachable after createButtonsForButtonBar.
	 */
	private Button btnOk;
	private Button btnCancel;

	/**
	 * Materialized View의 SQL을 작성하는 Tabbed Pane
	 */
	private EditorComposite sourceComposite;
	private EditorComposite commentComposite;

	/**
	 * The comment as loaded in edit mode, "" when creating. makeCreateSQL sends the comment tab's
	 * text only when it differs.
	 */
	private String preComment = "";

	/**
	 * Materialized View 이름을 나타내는 Text Field
	 */
	private Text txtViewName;
	
	/**
	 * Empty when the first constructor is used and the table name when the second one is. It is
	 * written into the name field and used as the key for loading the definition, properties and
	 * comment in edit mode.
	 */
	private String viewName = "";

	private StorageTabItemComp physicalTabComp;
	private StartWithComp startWithComp;
	private TimeComp timeComp;
	private NextComp nextComp;
	private BasicInfoComp basicComp;
	private RefreshWhenComp refreshComp;

	/**
	 * Two radio buttons inside the WITH group: index 0 is the primary key choice and index 1 the
	 * row ID choice, which makeCreateSQL tests.
	 */
	private Button[] btnWith;
	private CheckboxGroupComposite checkGroupWith;
	private ComboboxGroupComposite refreshModeCombo;

	private TableViewer tvColumnList;
	private TableViewer tvSelectedColumn;

	private ColumnListSelectionListener listener;

	private IDatabase database;
	private ISchemaBrowserMgr schemaBrowserMgr;
	private IMViewQueryMgr mviewQueryMgr;

	private String selectedSchema;

	/**
	 * Filled with the columns that the query in the SQL tab returns, each time the physical
	 * attributes tab is opened.
	 */
	private ArrayList<ColumnInfo> columnList;
	private ArrayList<ColumnInfo> selectedColumnList;

	/**
	 * Materialized View Creator Dialog의 Constructor
	 *
	 * @param parentShell    부모 윈도우
	 * @param database       데이터베이스 인스턴스
	 * @param selectedSchema 스키마 이름
	 * @param pageMode       페이지 모드
	 */
	public MViewEditDialog(Shell parentShell, IDatabase database, String selectedSchema, int pageMode) {
		// Both managers are taken from the factory for this database, so later queries go to the
		// same connection the dialog was opened for.
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;

		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		mviewQueryMgr = QueryFactory.getMViewQueryManager(database);
		columnList = new ArrayList<ColumnInfo>();
		selectedColumnList = new ArrayList<ColumnInfo>();
	}

	/**
	 * Table Creator Dialog의 생성자 적용 : Table명 입력
	 * 
	 * @param parentShell    부모 Window
	 * @param database       Database 객체
	 * @param selectedSchema Schema 객체 이름
	 * @param tableName      Table Name
	 * @param pageMode       생성 모드
	 */
	public MViewEditDialog(Shell parentShell, IDatabase database, String selectedSchema, String tableName,
			int pageMode) {
		// Same setup as the other constructor plus the view name; edit mode needs this one, since
		// loading the stored definition is keyed by viewName.
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		this.viewName = tableName;

		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		mviewQueryMgr = QueryFactory.getMViewQueryManager(database);
		columnList = new ArrayList<ColumnInfo>();
		selectedColumnList = new ArrayList<ColumnInfo>();
	}

	/**
	 * Dialog를 설정한다.
	 * 
	 * @param newShell 구성하고자 하는 Dialog
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Only the title and icon are set here; the size comes from getInitialSize.
		newShell.setText(ActionMessages.getString("MViewEditDialog.ViewEditTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

	protected Control createDialogArea(Composite parent) {
		composite = (Composite) super.createDialogArea(parent);
		// A null background makes the composite use the default system color.
		Color bgColor = null;
		composite.setBackground(bgColor);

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

		createLabel(group01, ActionMessages.getString("MViewEditDialog.SchemaLabel"));

		cmbSchema = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);

		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbSchema.setLayoutData(gridData);
		cmbSchema.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		// Fills the combo before applyPageMode sets its text, so the preselected schema is already
		// among the items.
		loadSchema();

		createLabel(group01, ActionMessages.getString("MViewEditDialog.ViewNameLabel"));

		txtViewName = createText(group01, 1, 192);
		txtViewName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 370;
		group02.setLayoutData(gridData);

		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group02.setLayout(layout);

		// Tabbed pane 생성
		tabFolder = new TabFolder(group02, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.setLayout(new GridLayout());

		// Tab creation order fixes the indexes: 0 options, 1 SQL, 2 physical attributes, 3
		// comment. The selection listener below depends on index 2.
		createInfoTab(tabFolder); // 각종 옵션
		createSQLTab(tabFolder); // SQL입력 탭
		createPhysicalAttr(tabFolder);
		createCommentTab(tabFolder);

		// When the user switches to index 2, the physical attributes tab, the current SQL text is
		// sent to the manager and its column list replaces columnList. An empty query skips the
		// lookup. A DataException is shown and leaves the old list in place, since clear runs only
		// after the lookup succeeds.
		tabFolder.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				selectedTab = tabFolder.getSelectionIndex();

				if (2 == selectedTab) {
					String sql = sourceComposite.getText();

					if (sql.length() > 0) {
						try {
							List<ColumnInfo> list = mviewQueryMgr.getColumnList(database, sql);
							// Cleared only after getColumnList returns, so a failed lookup never
							// empties the list.
							columnList.clear();
							
							for (ColumnInfo info : list) {
								columnList.add(info);
								// The viewer is refreshed only when it exists; columnList is still
								// filled when it does not.
								if (tvColumnList != null) {
									tvColumnList.refresh();
									TableUtil.packTableViewer(tvColumnList);
								}
							}

						} catch (DataException e) {
							MessageDialog.openError(sourceComposite.getShell(),
									ActionMessages.getString("MViewEditDialog.MessageTitle"), e.getMessage());
							return;
						}
					}
				}
			}
		});
		// Opens tab 0 at first, since selectedTab starts at 0.
		tabFolder.setSelection(selectedTab);

		// 기준선
		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Has to run after every tab is built, because it writes into the SQL editor, the refresh
		// controls, the storage tab and the basic info panel.
		applyPageMode();

		return composite;
	}

	protected TabItem createPhysicalAttr(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("MViewEditDialog.physical"));

		physicalTabComp = new StorageTabItemComp(parent, database);
		item.setControl(physicalTabComp);

		// In edit mode the storage tab is read-only; makeCreateSQL only copies its attributes in
		// create mode, and the tablespace is the one value it still reads.
		if (pageMode == EDIT_PAGE_MODE) {
			physicalTabComp.setEnabled(false);
		}

		return item;
	}

	protected TabItem createSQLTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("MViewEditDialog.SourceLabel"));

		Composite client = new Composite(parent, SWT.NONE);
		client.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		client.setLayout(gridLayout);

		item.setControl(client);

		sourceComposite = new EditorComposite(client, SWT.BORDER, false);
		sourceComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		Document doc = new Document("");
		sourceComposite.setInput(doc);
		sourceComposite.setEditable(true);
		sourceComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// Turns off every editor action and then turns copy and select-all back on, so only those
		// two stay available.
		sourceComposite.actionAllDisabled();
		sourceComposite.setEnableAction(EditorComposite.ACT_COPY);
		sourceComposite.setEnableAction(EditorComposite.ACT_SELECTALL);

		// Edit mode locks the query; applyPageMode later loads the stored text and also makes it
		// non-editable.
		if (pageMode == EDIT_PAGE_MODE) {
			sourceComposite.setEnabled(false);
		}
		return item;
	}

	protected TabItem createInfoTab(TabFolder parent) {
		TabItem tabItem = new TabItem(parent, SWT.NONE);
		tabItem.setText(ActionMessages.getString("MViewEditDialog.ViewInfoTitle"));

		Composite subComp = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout(2, false);
		subComp.setLayout(layout);

		GridData gridData = new GridData();

		// The refresh group spans two rows of the two-column grid, next to the basic info panel.
		gridData.verticalSpan = 2;
		refreshModeCombo = new ComboboxGroupComposite(subComp, SWT.NONE,
				ActionMessages.getString("MViewEditDialog.RefreshMode"));
		refreshModeCombo.setLayoutData(gridData);

		Group group = refreshModeCombo.getGroup();
		layout = new GridLayout(2, false);
		group.setLayout(layout);

		refreshComp = new RefreshWhenComp(group);

		GridData gdCheckGroup = new GridData();
		gdCheckGroup.horizontalSpan = 2;

		checkGroupWith = new CheckboxGroupComposite(group, SWT.NONE);
		checkGroupWith.setText(ActionMessages.getString("MViewEditDialog.With"));

		group = checkGroupWith.getGroup();
		layout = new GridLayout(2, false);
		group.setLayout(layout);
		checkGroupWith.setLayoutData(gdCheckGroup);

		// The two labels are fetched in the same order as the buttons, so index 0 is primary key
		// and index 1 is row ID.
		btnWith = new Button[2];
		String[] strWith = { ActionMessages.getString("MViewEditDialog.With.PrimaryKey"),
				ActionMessages.getString("MViewEditDialog.With.RowID") };
		for (int i = 0; i < btnWith.length; i++) {
			btnWith[i] = new Button(group, SWT.RADIO);
			btnWith[i].setText(strWith[i]);
		}
		// The WITH group starts unchecked, so makeCreateSQL adds no WITH clause unless the user
		// turns it on.
		checkGroupWith.setSelection(false);

		startWithComp = new StartWithComp(refreshModeCombo.getGroup(), SWT.NONE);

		timeComp = new TimeComp(refreshModeCombo.getGroup());
		timeComp.setDisable();

		GridData gdNext = new GridData();
		gdNext.horizontalSpan = 2;
		gdNext.widthHint = 350;

		nextComp = new NextComp(refreshModeCombo.getGroup());
		nextComp.setLayoutData(gdNext);

		basicComp = new BasicInfoComp(subComp);

		if (pageMode == EDIT_PAGE_MODE) {
			basicComp.setEnabled(false);
		}

		tabItem.setControl(subComp);

		// Checking WITH disables the start-with, time and next controls. Unchecking re-enables
		// start-with and next, and enables time only if start-with is selected.
		checkGroupWith.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean flag = checkGroupWith.getSelection();
				if (flag) {
					// flag == true
					startWithComp.setDisable();
					timeComp.setDisable();
					nextComp.setDisable();
				} else {
					startWithComp.setEnable();
					// Time stays disabled unless start-with is ticked, matching the start-with
					// listener below.
					if (startWithComp.getBtnStartWith().getSelection())
						timeComp.setEnable();
					nextComp.setEnable();
				}
			}
		});

		// If start-with or next is ticked, the WITH group is disabled and the time control
		// enabled; if neither is ticked, WITH is enabled again and time disabled.
		startWithComp.getBtnStartWith().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean flag = startWithComp.getBtnStartWith().getSelection()
						|| nextComp.getBtnNext().getSelection();

				// flag == true ==> disable checkGoup
				checkGroupWith.setEnabled(!flag);
				if (flag) {
					timeComp.setEnable();
				} else {
					timeComp.setDisable();
				}
			}
		});

		// Disables the WITH group while start-with or next is ticked. Unlike the start-with
		// listener, it leaves the time control alone.
		nextComp.getBtnNext().addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				Button btnNext = nextComp.getBtnNext();
				boolean flag = startWithComp.getBtnStartWith().getSelection() || btnNext.getSelection();

				// flag == true ==> disable checkGoup
				checkGroupWith.setEnabled(!flag);

			}
		});

		return tabItem;
	}

	/**
	 * Comment를 지정하는 Tabbed Pane을 생성
	 * 
	 * @param parent 상위 Composite
	 * @return 생성된 TabItem
	 */
	protected TabItem createCommentTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NONE);
		item.setText(ActionMessages.getString("MViewEditDialog.CommentLabel"));

		Composite client = new Composite(parent, SWT.NONE);
		client.setLayoutData(new GridData(GridData.FILL_BOTH));

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		client.setLayout(gridLayout);

		item.setControl(client);

		commentComposite = new EditorComposite(client, SWT.BORDER, false);
		commentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Document doc = null;
		if (pageMode == CREATE_PAGE_MODE) {
			doc = new Document("");
		} else {
			// Edit mode fills the comment editor with the stored comment and keeps a copy in
			// preComment, so that leaving the text unchanged adds no COMMENT statement.
			String result = loadCommentInfo();
			preComment = Util.checkNull(result);
			doc = new Document(preComment);
		}
		commentComposite.setInput(doc);
		commentComposite.setEditable(true);
		commentComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		commentComposite.actionAllDisabled();
		commentComposite.setEnableAction(EditorComposite.ACT_COPY);
		commentComposite.setEnableAction(EditorComposite.ACT_SELECTALL);

		return item;
	}

	/**
	 * Label을 생성하여 반환한다.
	 *
	 * @param parent Label을 위치시킬 Composite
	 * @param text   Label :
	 * @return 생성된 Label
	 */
	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		return label;
	}

	private Text createText(Composite parent, int hspan, int width) {
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);
		return widget;
	}

	/**
	 * <code>Dialog</code>의 OK 버튼이 눌러졌을 때 DDL 스크립트를 실행한다.
	 */
	protected void okPressed() {
		if (!executeSQLs())
			return;
		super.okPressed();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// OK, Cancel 버튼들을 위치시킬 composite을 생성
		// Buttons
		GridData gridData = new GridData();
		// One GridData object is shared by all three buttons, so each is 80 pixels wide.
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Show SQL is created first, so it comes before OK and Cancel in the button bar.
		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL,
				ActionMessages.getString("MViewEditDialog.ShowSQLLabel"), true);
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gridData);

		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(gridData);

		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(gridData);

		// the focus
		setFocus();
	}

	/**
	 * <code>Add</code> 버튼이 눌러졌을 때 호출되며 Materialized View의 Column 정보를 입력한다.
	 */
	private void addColumn() {
		viewInfoViewer.addColumn();
		// addColumn has just added a row, so the last index is count - 1; with 3 rows the new one
		// is index 2, and editing starts at its column 0.
		int index = ((DefaultTableRowItem) viewInfoViewer.getInput()).getElementCnt();
		Object element = viewInfoViewer.getElement(index - 1);
		viewInfoViewer.editElement(element, 0);
	}

	/**
	 * <code>Drop</code> 버튼이 눌러졌을 때 호출되며 Materialized View 구성 정보를 삭제한다.
	 */
	private void dropColumn() {
		int index = viewInfoViewer.getTable().getSelectionIndex();

		// With no row selected the last row is dropped; with 4 rows and no selection, index
		// becomes 3.
		if (index == -1) // No row selected
			index = ((DefaultTableRowItem) viewInfoViewer.getInput()).getElementCnt() - 1;

		AbstractTableRowItem input = (DefaultTableRowItem) viewInfoViewer.getInput();
		// The same index is passed as both bounds, so exactly one row is removed; setInput then
		// redisplays the list.
		input.removeElements(index, index);
		viewInfoViewer.setInput(input);
	}

	/**
	 * <code>Show SQL</code> 버튼이 눌러졌을 때 호출되며 Materialized View를 생성하기 위해 사용되는 SQL Script를
	 * 화면에 표시한다.
	 */
	private void showSQL() {
		try {
			String sqlStatement = makeCreateSQL();
			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
			// The dialog only displays the text, so its return code is not used. A DataException
			// from makeCreateSQL is shown as a user error instead.
			if (dialog.open() == OK) {
			}
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("MViewEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * 선택된 버튼의 ID에 해당하는 Event를 수행한다.
	 * 
	 * @param buttonId 눌려진 Button의 ID
	 */
	protected void buttonPressed(int buttonId) {
		// The return code is set to CANCEL first; custom buttons leave it there, and OK only
		// changes it once okPressed succeeds through the super call.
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
		}
	}

	private void applyPageMode() {
		// Runs in both modes: the combo shows the schema passed in and the name field shows
		// viewName ("" when the first constructor was used).
		cmbSchema.setText(selectedSchema);
		txtViewName.setText(viewName);

		if (pageMode == EDIT_PAGE_MODE) {
			try {
				// The stored query is fetched by the schema now shown in the combo and by
				// viewName. A null result leaves the SQL editor empty.
				String sql = mviewQueryMgr.getMViewQuery(database, cmbSchema.getTextStr(), viewName);
				if (sql != null) {
					Document doc = new Document(sql);
					sourceComposite.setInput(doc);
					sourceComposite.setEditable(false);
				}
				
				ParameterInfo[] mviewDetailInfos = loadMViewInfo();
				// A null result means loading the properties failed and loadMViewInfo has already
				// shown the error; only schema and name are locked, and the option controls keep
				// their defaults.
				if (mviewDetailInfos == null) {
					cmbSchema.setEnabled(false);
					txtViewName.setEnabled(false);
					return;
				}
				//Is Rewrite Enabled
				String rewrite_enable = mviewDetailInfos[9].getValue();
				// Refresh On
				String refresh_mode = mviewDetailInfos[11].getValue();
				// Refresh Method
				String refresh_method = mviewDetailInfos[12].getValue();
				// Build Mode
				String build_mode = mviewDetailInfos[13].getValue();
				// PCT_FREE
				String pctFree = mviewDetailInfos[27].getValue();
				// INI_TRANS
				String iniTrans = mviewDetailInfos[28].getValue();
				
				// DEMAND selects refresh button 1 and COMMIT button 0; any other value changes
				// neither.
				if (refresh_mode.equals("DEMAND")) {
					refreshComp.selectedBtnRefresh(1);
				} else if (refresh_mode.equals("COMMIT")) {
					refreshComp.selectedBtnRefresh(0);
				}
				// Method words map to combo positions FAST=0, COMPLETE=1, FORCE=2, NEVER=3. An
				// unrecognised word leaves the combo selection unchanged.
				if (refresh_method.equals(FAST)) {
					refreshModeCombo.setSelectComboItem(0);
				} else if (refresh_method.equals(COMPLETE)) {
					refreshModeCombo.setSelectComboItem(1);
				} else if (refresh_method.equals(FORCE)) {
					refreshModeCombo.setSelectComboItem(2);
				} else if (refresh_method.equals(NEVER)) {
					refreshModeCombo.setSelectComboItem(3);
				}

				if (pctFree != null) {
					physicalTabComp.setCbPCTFREE(pctFree);
				}
				if (iniTrans != null) {
					physicalTabComp.setCbINITRANS(iniTrans);
				}
				
				// DEFERRED ticks the build option. Either way that option is locked, because an
				// existing view's build mode is not altered here.
				if (build_mode.equals("DEFERRED")) {
					basicComp.getBtnBuildProps().setSelection(true);
				}
				basicComp.getBtnBuildProps().setEnabled(false);
				// Y ticks the query rewrite box; any other value clears it, so the box always
				// shows the stored setting.
				if (rewrite_enable.equals("Y")) {
					basicComp.getBtnQueryReWrite().setSelection(true);
				} else {
					basicComp.getBtnQueryReWrite().setSelection(false);
				}
				
			} catch (DataException e) {
				e.printStackTrace();
			}
			// Reached after a normal load or a caught DataException; schema and name are locked in
			// both cases, since an existing view is identified by them.
			cmbSchema.setEnabled(false);
			txtViewName.setEnabled(false);
			
		}

	}

	/**
	 * Table Creator Dialog의 크기를 설정한다.
	 * 
	 * @return Table Creator Dialog의 크기
	 */
	protected Point getInitialSize() {
		// Fixed starting size of 620 by 530 pixels.
		return new Point(620, 530);
	}

	/**
	 * Dialog 생성 이후에 Dialog에서 제일 처음으로 Focus를 갖게 될 Control
	 */
	public void setFocus() {
		// Called from createButtonsForButtonBar, which JFace runs after createDialogArea, so
		// txtViewName exists by then.
		txtViewName.setFocus();
	}
	
	/**
	 * Table Creator Dialog를 통해서 실행하는 DDL문을 생성한다.
	 * 
	 * @return DDL 스크립트
	 */
	private String makeCreateSQL() throws DataException {
		//Get Schema Name
		String schemaName = cmbSchema.getTextStr();
		//Get View Name
		String viewName = txtViewName.getText();
		//Get RefreshMode(Refresh Method)
		String refreshMode = refreshModeCombo.getSelectedComboItem();
		//Create Materialized View 객체
		MaterializedView toolcomMView = new MaterializedView(schemaName, viewName, 20);
		// The local schemaName and viewName come from the widgets and shadow the field of the same
		// name; the DDL uses what the combo and name field show.
		toolcomMView.setIvdOwner(true);
		
		// Any combo item starting with FORCE becomes FORCE. NEVER turns refresh off. Any other
		// item, such as FAST or COMPLETE, is passed on as the method word with refresh on.
		if (refreshMode.startsWith("FORCE")) {
			toolcomMView.setAutoFast("FORCE");
			toolcomMView.setRefresh(true);
		} else if (refreshMode.equals("NEVER")) {
			//no refresh
			toolcomMView.setRefresh(false);
		} else {
			toolcomMView.setAutoFast(refreshMode);
			toolcomMView.setRefresh(true);
		}
		
		boolean isOnCommit = refreshComp.isOnCommit();
		toolcomMView.setOnCommit(isOnCommit);
		
		// A WITH clause is set only when the group is checked. The row ID radio then chooses row
		// ID, and otherwise the primary key form is used.
		if (checkGroupWith.getSelection()) {
			toolcomMView.setIvdWithRowId(true);
			
			if (btnWith[1].getSelection()) {
				toolcomMView.setWithRowid(true);
			} else {
				toolcomMView.setWithRowid(false);
			}
		}
		
		boolean isSelectedStartWith = startWithComp.isSelectedStartWith();
		if (isSelectedStartWith) {
			String date = startWithComp.getDate();
			// All spaces are removed from the start date text before it is stored as the refresh
			// date.
			date = date.replaceAll(" ", "");
			
			toolcomMView.setStartWith(true);
			toolcomMView.setRefreshDate(date);
		}
		
		boolean isSelectedTime = timeComp.isSelectedTime();
		if (isSelectedTime) {
			String time = timeComp.getTime();
			toolcomMView.setRefreshTime(time);
		}
		
		boolean isSelectedNext = nextComp.isSelectedNext();
		if (isSelectedNext) {
			String next = nextComp.getNext();
			toolcomMView.setNext(true);
			toolcomMView.setStrNext(next);
		}
		
		String sql = sourceComposite.getText();
		toolcomMView.setSelectQuery(sql);
		
		// The build and rewrite choices are read in both modes. The build option is locked in edit
		// mode, so it keeps the value loaded by applyPageMode.
		if (basicComp.isSelectedBuildDefer()) { // build deffered
			toolcomMView.setBuild(true);
			toolcomMView.setBuildMode("DEFERRED");
		}
		
		if (basicComp.isSelectedRewriteQuery()) {
			toolcomMView.setEnableQueryRewrite(true);
		} else {
			toolcomMView.setEnableQueryRewrite(false);
		}
		
		String strDefault = "Default";
		// Any tablespace other than the exact text "Default" is written into the definition; this
		// check runs in edit mode too.
		if (!physicalTabComp.getStrTableSpace().equals(strDefault)) {
			toolcomMView.setProperty(0);
			toolcomMView.setIvdTsName(true);
			toolcomMView.setTsName(physicalTabComp.getStrTableSpace());
		}

		// One attribute set collects every physical value below. It is attached to the view only
		// if at least one field turned on the physical attributes flag.
		PhysAttr attr = new PhysAttr(1);
		
		if (pageMode == CREATE_PAGE_MODE) {
			// Each storage field is skipped when it reads "Default" or is empty. Otherwise it must
			// be a whole number for Integer.parseInt; for example "10" sets the percent-free value
			// to 10.
			if (!physicalTabComp.getStrPCTFREE().equals(strDefault) && physicalTabComp.getStrPCTFREE().length() != 0) {
				toolcomMView.setIvdPhysAttr(true);
				attr.setIvdPctFree(true);
				attr.setPctFree(Integer.parseInt(physicalTabComp.getStrPCTFREE()));
			}	

			if (!physicalTabComp.getStrINITRANS().equals(strDefault) && physicalTabComp.getStrINITRANS().length() != 0) {
				toolcomMView.setIvdPhysAttr(true);
				attr.setIvdIniTrans(true);
				attr.setIniTrans(Integer.parseInt(physicalTabComp.getStrINITRANS()));
			}

			if (!physicalTabComp.getStrInitial().equals(strDefault) && physicalTabComp.getStrInitial().length() != 0) {
				toolcomMView.setIvdPhysAttr(true);
				attr.setIvdInitial(true);
				attr.setInitial(Integer.parseInt(physicalTabComp.getStrInitial()));
			}

			if (!physicalTabComp.getStrNext().equals(strDefault) && physicalTabComp.getStrNext().length() != 0) {
				toolcomMView.setIvdPhysAttr(true);
				attr.setIvdNext(true);
				attr.setNext(Integer.parseInt(physicalTabComp.getStrNext()));
			}

			if (!physicalTabComp.getStrMinExtents().equals(strDefault)
					&& physicalTabComp.getStrMinExtents().length() != 0) {
				toolcomMView.setIvdPhysAttr(true);
				attr.setIvdMinExtents(true);
				attr.setMinExtents(Integer.parseInt(physicalTabComp.getStrMinExtents()));
			}

			if (!physicalTabComp.getStrMaxExtents().equals(strDefault)
					&& physicalTabComp.getStrMaxExtents().length() != 0) {
				toolcomMView.setIvdPhysAttr(true);
				attr.setIvdMaxExtents(true);
				String strMax = physicalTabComp.getStrMaxExtents();
				// Max extents is the one numeric field that also accepts the word UNLIMITED, which
				// is passed on as text instead of being parsed.
				if (strMax.equals("UNLIMITED")) {
					attr.setMaxExtents("UNLIMITED");
				} else {
					attr.setMaxExtents(Integer.parseInt(strMax));
				}

				attr.setIvdMaxExtents(true);
			}

			if (!physicalTabComp.getStrPCTIncrease().equals(strDefault)
					&& physicalTabComp.getStrPCTIncrease().length() != 0) {
				toolcomMView.setIvdPhysAttr(true);
				attr.setPctIncrease(Integer.parseInt(physicalTabComp.getStrPCTIncrease()));
				attr.setIvdPctIncrease(true);
			}

			if (!physicalTabComp.getStrFreeLists().equals(strDefault) && physicalTabComp.getStrFreeLists().length() != 0) {
				toolcomMView.setIvdPhysAttr(true);
				attr.setIvdFreeLists(true);
				attr.setFreeLists(Integer.parseInt(physicalTabComp.getStrFreeLists()));
			}

			if (!physicalTabComp.getStrFreeListGroups().equals(strDefault)
					&& physicalTabComp.getStrFreeListGroups().length() != 0) {
				toolcomMView.setIvdPhysAttr(true);
				attr.setIvdFreeListGroups(true);
				attr.setFreeListGroups(Integer.parseInt(physicalTabComp.getStrFreeListGroups()));
			}

			// The buffer pool is compared to "Default" without regard to case, and its text is
			// passed on as it is instead of being parsed.
			if (!(physicalTabComp.getStrBufferPool().toUpperCase()).equals(strDefault.toUpperCase())
					&& physicalTabComp.getStrBufferPool().length() != 0) {
				toolcomMView.setIvdPhysAttr(true);
				attr.setIvdBufferPool(true);
				attr.setBufferPool(physicalTabComp.getStrBufferPool());
			}
			if (toolcomMView.isIvdPhysAttr()) {
				toolcomMView.setPhysAttr(attr);
			}
			
			// A prebuilt table turns off the tablespace and physical attribute flags set above, so
			// those settings are not used in that case.
			if (basicComp.isSelectedPrebuiltTable()) {
				toolcomMView.setOnPrebuiltTable(true);
				toolcomMView.setReducedPrecision(basicComp.withReducedPrecision());

				toolcomMView.setIvdTsName(false);
				toolcomMView.setIvdPhysAttr(false);
			}
		}
		// true asks for create DDL and false for the edit form; the same view object serves both
		// modes.
		if (pageMode == CREATE_PAGE_MODE) {
			sql = toolcomMView.getDdlStmt(true) ;
		} else {
			sql = toolcomMView.getDdlStmt(false);
		}
		// A new or changed comment follows as its own statement, with quotes doubled.
		String comment = commentComposite.getText();
		// With preComment "" (create mode) an empty comment adds nothing, while the text "x" adds
		// a second statement after the first one and its semicolon.
		if (!comment.equals(preComment)) {
			sql += ";\n\nCOMMENT ON MATERIALIZED VIEW " + com.m.toolcom.Util.qualify(schemaName, viewName) + " IS "
					+ com.m.toolcom.Util.literal(comment);
		}
		return sql;
	}

	/**
	 * Schema 목록을 읽어 Schema Combo Box에 채운다.
	 */
	private void loadSchema() {
		// Schemas are read only from a connected database; otherwise an error goes to the status
		// line and the combo stays empty.
		if (database != null && database.isConnected()) {
			try {
				SchemaInfo[] schemaInfo = null;
				schemaInfo = schemaBrowserMgr.getSchemaList(database);
				
				List list = new ArrayList();
				for (int i = 0; i < schemaInfo.length; i++) {
					list.add(schemaInfo[i].getSchemaName());
				}
				// Schema names keep the order the manager returned them in.
				cmbSchema.setItems((String[]) list.toArray(new String[0]));
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("MViewEditDialog.MessageTitle"), ex.getMessage());
			}
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
	}

	/**
	 * Materialized View Info Loading
	 */
	private ParameterInfo[] loadMViewInfo() {
		ParameterInfo[] mviewDetailInfos;
		// This local manager shadows the field of the same name. On DataException the error is
		// shown and the method returns null.
		IMViewQueryMgr mviewQueryMgr = QueryFactory.getMViewQueryManager(database);
		try {
			// The lookup uses selectedSchema and viewName as passed to the constructor, not the
			// widget values.
			mviewDetailInfos = mviewQueryMgr.getMViewProperties(database, selectedSchema, viewName);
		} catch (DataException e) {
			e.printStackTrace();
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("MViewEditDialog.MessageTitle"), e.getMessage());
			mviewDetailInfos = null;
		}
		
		return mviewDetailInfos;
	}
	
	private String loadCommentInfo() {
		String result = null;
		try {
			IMViewQueryMgr mviewQueryMgr = QueryFactory.getMViewQueryManager(database);
			result = mviewQueryMgr.getCommentInfo(database, selectedSchema, viewName);
		} catch (Exception ex) {
			// Any failure while loading the comment is swallowed and gives null, which the comment
			// tab then hands to Util.checkNull.
			result = null;
		}
		return result;
	}

	/**
	 * <code>Create Materialized View</code>가 성공적으로 수행되었을 때, Dialog를 닫는다.
	 */
	private boolean executeSQLs() {
		boolean isSuccess;
		try {
			QueryMgr queryMgr = new QueryMgr();
			String sqlText = makeCreateSQL();
			// The DDL text is split into separate commands, so the view statement and any COMMENT
			// statement are sent one at a time.
			String[] sqlCommands = SqlUtil.parseText(sqlText);
			int index = 0;
			// Commands run in order, and a DataException stops the loop at the failing command.
			// The commands before it have already been sent, and the method returns false so
			// okPressed keeps the dialog open.
			for (index = 0; index < sqlCommands.length; index++) {
				queryMgr.executeSQL(database, sqlCommands[index]);
			}

			// The success message names create or alter according to the page mode.
			if (pageMode == CREATE_PAGE_MODE) {		
				Util.openUserInformation(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("MViewEditDialog.MessageTitle"),
						ActionMessages.getString("MViewEditDialog.CreateSuccessMessage"));
			} else {
				Util.openUserInformation(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("MViewEditDialog.MessageTitle"),
						ActionMessages.getString("MViewEditDialog.AlterSuccessMessage"));
			}
			
			isSuccess = true;
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("MViewEditDialog.MessageTitle"), ex.getMessage());
			isSuccess = false;
		}

		return isSuccess;
	}
}
