/*
 * Lets a user create or replace a database view, plus its table and column comments, by filling in
 * a form that is turned into SQL text and run against the given database. The constructors store
 * the database and get its schema and view query managers. createDialogArea then builds the schema
 * combo, the name field and three tabs, fills the combo through loadSchema and, in edit mode,
 * copies the stored view, comment and columns into the widgets through applyPageMode. Show SQL and
 * OK both read the widgets back through makeCreateSQL, so the preview and the executed script come
 * from one builder. OK runs each parsed command and closes the dialog only when executeSQLs
 * reports success.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.view.widgets.ViewInfoViewer;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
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
 * CREATE_PAGE_MODE (0) opens an empty form and EDIT_PAGE_MODE (1) opens one preloaded from the
 * existing view. The three client button ids above CLIENT_ID are routed by buttonPressed to
 * handlers that never close the dialog.
 */
public class ViewEditDialog extends Dialog {

	/**
	 * 생성페이지 모드 생성
	 */
	public static final int CREATE_PAGE_MODE = 0;

	/**
	 * 수정페이지 모드 생성
	 */
	public static final int EDIT_PAGE_MODE = 1;

	/**
	 * ID_BUTTON_ADD.
	 */
	private final static int ID_BUTTON_ADD = IDialogConstants.CLIENT_ID;

	/**
	 * ID_BUTTON_DROP.
	 */
	private final static int ID_BUTTON_DROP = IDialogConstants.CLIENT_ID + 1;

	/**
	 * ID_SHOW_SQL
	 */
	private final static int ID_BUTTON_SHOW_SQL = IDialogConstants.CLIENT_ID + 2;
	/**
	 * 선택된 탭 인덱스
	 */
	int selectedTab = 0;
	/**
	 * 페이지모드
	 */
	private int pageMode;
	/**
	 * composite
	 */
	private Composite composite;
	/**
	 * ViewInfoViewer
	 */
	private ViewInfoViewer viewInfoViewer;
	/**
	 * TabFolder
	 */
	private TabFolder tabFolder;
	/**
	 * ComboComposite
	 */
	private ComboComposite cmbSchema;
	/**
	 * Control
	 */
	private Button btnShowSQL, btnOk, btnCancel, btnAdd, btnDrop;
	/**
	 * Check
	 */
	private Button btnForce, btnReadOnly;
	/**
	 * Editor
	 */
	private EditorComposite sourceComposite, commentComposite;
	/**
	 * Text
	 */
	private Text txtViewName;
	/**
	 * 선택된 뷰이름
	 */
	private String viewName = "";
	/**
	 * 오라클 IDatabase
	 */
	private IDatabase database;
	/**
	 * ISchemaBrowserMgr
	 */
	private ISchemaBrowserMgr schemaBrowserMgr;
	/**
	 * IViewQueryMgr
	 */
	private IViewQueryMgr viewQueryMgr;
	/**
	 * 선택된 스키마
	 */
	private String selectedSchema;

	/**
	 * 뷰생성모드
	 * 
	 * @param parentShell  parentShell
	 * @param database     database
	 * @param selectedSchema 선택된 스키마
	 * @param pageMode     생성페이지모드 or 수정페이지모드
	 */
	public ViewEditDialog(Shell parentShell, IDatabase database, String selectedSchema, int pageMode) {
		// Create-mode constructor: viewName keeps its empty default, so applyPageMode writes an
		// empty name field. The managers are fetched once here and reused by every load and query
		// method.
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		viewQueryMgr = QueryFactory.getViewQueryManager(database);
	}

	/**
	 * 뷰수정모드
	 * 
	 * @param parentShell  parentShell
	 * @param database     database
	 * @param selectedSchema 선택된 스키마
	 * @param tableName    선택된 뷰이름
	 * @param pageMode     생성페이지모드 or 수정페이지모드
	 */
	public ViewEditDialog(Shell parentShell, IDatabase database, String selectedSchema, String tableName, int pageMode) {
		// tableName is stored as viewName, which applyPageMode shows in the name field and, in
		// edit mode, passes to the view and column queries.
		super(parentShell);
		this.database = database;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		this.viewName = tableName;
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
		viewQueryMgr = QueryFactory.getViewQueryManager(database);
	}

	/**
	 * configure shell
	 */
	@Override
    protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ActionMessages.getString("ViewEditDialog.ViewEditTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite
	 * )
	 */
	@Override
    protected Control createDialogArea(Composite parent) {

		composite = (Composite) super.createDialogArea(parent);

		// In SWT, passing a null colour resets the area to the platform default background.
		Color bgColor = null;
		composite.setBackground(bgColor);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);

		// 스키마/뷰명 영역
		Group group01 = new Group(composite, SWT.NULL);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group01.setLayoutData(gridData);

		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);

		// 스키마명
		createLabel(group01, ActionMessages.getString("ViewEditDialog.SchemaLabel"));
		cmbSchema = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		cmbSchema.setLayoutData(gridData);
		cmbSchema.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// Filling the list here, before applyPageMode runs at the end of this method, means the
		// combo already holds the schema names when the selected schema is written into it.
		loadSchema();

		// 뷰명
		createLabel(group01, ActionMessages.getString("ViewEditDialog.ViewNameLabel"));
		// The field is one grid column wide with a 192-pixel width hint, beside its label in the
		// two-column group.
		txtViewName = createText(group01, 1, 192);
		txtViewName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

		// 탭영역
		Group group02 = new Group(composite, SWT.NULL);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		// A fixed height hint of 330 pixels sizes the tab area inside the 600 by 510 initial
		// shell.
		gridData.heightHint = 330;
		group02.setLayoutData(gridData);

		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group02.setLayout(layout);

		// Tab 폴더
		tabFolder = new TabFolder(group02, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.setLayout(new GridLayout());

		// The creation order sets the tab indexes: source 0, column info 1, comment 2. selectedTab
		// uses these indexes.
		createSourceTab(tabFolder);
		createInfoTab(tabFolder);
		createCommentTab(tabFolder);
		tabFolder.addListener(SWT.Selection, new Listener() {
			@Override
            public void handleEvent(Event event) {
				selectedTab = tabFolder.getSelectionIndex();
			}
		});
		// selectedTab is still 0 here, so the source tab opens first.
		tabFolder.setSelection(selectedTab);

		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// This must run last, after every widget it writes to exists: the combo, the name field,
		// both editors, the viewer and the read-only box.
		applyPageMode();

		return composite;
	}

	/**
	 * Source 영역을 생성한다.
	 * 
	 * @param parent tabFolder
	 * @return sourceTab TabItem
	 */
	protected TabItem createSourceTab(TabFolder parent) {
		// The editor on this tab holds the query text that makeCreateSQL appends after AS.
		TabItem sourceTab = new TabItem(parent, SWT.NULL);
		sourceTab.setText(ActionMessages.getString("ViewEditDialog.SourceLabel"));

		// content 부분
		Composite compTable = new Composite(parent, SWT.NULL);
		compTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		compTable.setLayout(gridLayout);

		sourceTab.setControl(compTable);

		sourceComposite = new EditorComposite(compTable, SWT.BORDER, false);
		sourceComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		/*
		 * SQL 소스 구문 입력 및 설정.
		 */
		Document doc = new Document("");
		sourceComposite.setInput(doc);
		sourceComposite.setEditable(true);
		sourceComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// Every editor action is disabled, then only copy and select all are re-enabled; typing
		// stays possible through setEditable above.
		sourceComposite.actionAllDisabled();
		sourceComposite.setEnableAction(EditorComposite.ACT_COPY);
		sourceComposite.setEnableAction(EditorComposite.ACT_SELECTALL);

		return sourceTab;
	}

	/**
	 * View Info 영역을 생성한다.
	 * 
	 * @param parent tabFolder
	 * @return infoTab TabItem
	 */

	protected TabItem createInfoTab(TabFolder parent) {
		// Two-column layout: the viewer sits on the left, the Add and Drop buttons on the right,
		// and the two option check boxes below, spanning both columns.
		TabItem infoTab = new TabItem(parent, SWT.NULL);
		infoTab.setText(ActionMessages.getString("ViewEditDialog.ViewInfoLabel"));

		Composite columnClient = new Composite(parent, SWT.NONE);
		columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 5;
		columnClient.setLayout(gridLayout);

		infoTab.setControl(columnClient);

		// The viewer's input is cast to DefaultTableRowItem by addColumn, dropColumn and
		// makeCreateSQL, and makeCreateSQL treats each row's object as a ColumnInfo.
		viewInfoViewer = new ViewInfoViewer(columnClient, SWT.FULL_SELECTION | SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 450;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		viewInfoViewer.getControl().setLayoutData(gridData);

		// 버튼
		Composite compButtonBar = new Composite(columnClient, SWT.NONE);
		gridData = new GridData(GridData.FILL_BOTH);
		compButtonBar.setLayoutData(gridData);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		compButtonBar.setLayout(gridLayout);

		createButton(compButtonBar);

		// Use Force 옵션 체크박스
		btnForce = new Button(columnClient, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		btnForce.setLayoutData(gridData);
		btnForce.setText(ActionMessages.getString("ViewEditDialog.UseForceOptionLabel"));
		btnForce.setSelection(false);

		// With Read Only 체크박스
		btnReadOnly = new Button(columnClient, SWT.CHECK);
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		btnReadOnly.setLayoutData(gridData);
		btnReadOnly.setText(ActionMessages.getString("ViewEditDialog.WithReadOnlyLabel"));
		btnReadOnly.setSelection(false);

		return infoTab;
	}

	/**
	 * Add/Drop 버튼을 생성한다.
	 * 
	 * @param parent 버튼 영역 composite
	 */
	private void createButton(Composite parent) {
		// Each button sits in its own single-column composite, stacked in the button bar.
		// Dialog.createButton registers the id so a click reaches buttonPressed, which routes it
		// to addColumn or dropColumn.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;

		Composite addComp = new Composite(parent, SWT.NONE);
		addComp.setLayoutData(gridData);
		addComp.setLayout(gridLayout);

		Composite dropComp = new Composite(parent, SWT.NONE);
		dropComp.setLayoutData(gridData);
		dropComp.setLayout(gridLayout);

		// A fresh GridData for the buttons: an 80-pixel width hint, aligned to the top and not
		// grabbing extra space. Both buttons share this one instance.
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 80;
		gridData.verticalAlignment = SWT.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnAdd = createButton(addComp, ID_BUTTON_ADD, ActionMessages.getString("ViewEditDialog.AddLabel"), false);
		btnAdd.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnAdd.setLayoutData(gridData);

		btnDrop = createButton(dropComp, ID_BUTTON_DROP, ActionMessages.getString("ViewEditDialog.DropLabel"), false);
		btnDrop.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnDrop.setLayoutData(gridData);
	}

	/**
	 * View Comments
	 */
	protected TabItem createCommentTab(TabFolder parent) {
		// This tab's text becomes the COMMENT ON TABLE statement. An empty editor adds no such
		// statement.
		TabItem commentTab = new TabItem(parent, SWT.NULL);
		commentTab.setText(ActionMessages.getString("ViewEditDialog.CommentTitle"));

		// Comment content 부분
		Composite compTable = new Composite(parent, SWT.NULL);
		compTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		compTable.setLayout(gridLayout);

		commentTab.setControl(compTable);

		commentComposite = new EditorComposite(compTable, SWT.BORDER, false);
		commentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		/*
		 * SQL 코멘트 입력 및 설정.
		 */
		Document doc = new Document("");
		commentComposite.setInput(doc);
		commentComposite.setEditable(true);
		commentComposite.getTextWidget().setFont(
				JFaceResources.getFont("madmin.ui.viewer.textfont"));
		commentComposite.actionAllDisabled();
		commentComposite.setEnableAction(EditorComposite.ACT_COPY);
		commentComposite.setEnableAction(EditorComposite.ACT_SELECTALL);

		return commentTab;
	}

	/**
	 * create label
	 * 
	 * @param parent parent
	 * @param text   label text
	 * @return label
	 */
	protected Label createLabel(Composite parent, String text) {

		// Labels use the same dialog text font as the name field and the buttons.
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

		return label;
	}

	/**
	 * 텍스트 박스를 생성한다,
	 * 
	 * @param parent parent
	 * @param hspan  hspan
	 * @param width  width
	 * @return text
	 */
	private Text createText(Composite parent, int hspan, int width) {
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);
		return widget;
	}

	/**
	 * ok 버튼 동작
	 */
	protected void okPressed() {
		// If building or running the SQL fails, the method returns without calling super, so the
		// dialog stays open with the user's input. Only on success does the JFace handler set OK
		// and close.
		if (!executeSQLs())
			return;
		super.okPressed();
	}

	/**
	 * ShowSQL, OK, Cancel 버튼
	 * 
	 * @param parent
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Show SQL, OK and Cancel share an 80-pixel width. Dialog.createButton also widens the
		// bar's grid by one column per button.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		// Show SQL and OK are both created as default buttons. The later call wins, so Enter
		// triggers OK.
		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("ViewEditDialog.ShowSQLLabel"),
				true);
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gridData);

		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));

		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));

		// JFace builds the dialog area before the button bar, so txtViewName already exists when
		// focus moves to it here.
		setFocus();
	}

	/**
	 * Column 추가
	 */
	private void addColumn() {
		// Appends an empty row and opens its first cell for editing. With 3 rows, addColumn makes
		// 4, so element 3 is edited at cell index 0.
		viewInfoViewer.addColumn();
		int index = ((DefaultTableRowItem) viewInfoViewer.getInput()).getElementCnt();
		Object element = viewInfoViewer.getElement(index - 1);
		viewInfoViewer.editElement(element, 0);
	}

	/**
	 * Column 삭제
	 */
	private void dropColumn() {
		// Removes the selected row, or the last row when nothing is selected (index -1). For
		// example, 4 rows and no selection remove row 3. The modified input is then passed back to
		// setInput.
		int index = viewInfoViewer.getTable().getSelectionIndex();
		if (index == -1) {
			index = ((DefaultTableRowItem) viewInfoViewer.getInput()).getElementCnt() - 1;
		}
		AbstractTableRowItem input = (DefaultTableRowItem) viewInfoViewer.getInput();
		input.removeElements(index, index);
		viewInfoViewer.setInput(input);
	}

	/**
	 * SQL 보기
	 */
	private void showSQL() {
		ShowSQLDialog dialog;
		String sqlStatement;

		try {
			// A DataException from makeCreateSQL, such as an empty view name or an empty column
			// name, is shown as an error and no preview opens. The preview dialog's return code is
			// not used.
			sqlStatement = makeCreateSQL();
			dialog = new ShowSQLDialog(getShell(), sqlStatement);

			if (dialog.open() == Window.OK) {
			}

		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("ViewEditDialog.MessageTitle"), ex.getMessage());
		}
	}

	/**
	 * ButtonPressed
	 */
	protected void buttonPressed(int buttonId) {
		// The return code is set to CANCEL first, so Add, Drop and Show SQL leave it there. OK and
		// Cancel go to the default handler, which sets its own code.
		setReturnCode(IDialogConstants.CANCEL_ID);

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

	/**
	 * label value initialize
	 */
	private void applyPageMode() {
		// Both modes write the schema and the name; only edit mode loads the stored view.
		// loadViewInfo and loadColumnList read the schema back from the combo, so setText must
		// come first.
		cmbSchema.setText(selectedSchema);
		txtViewName.setText(viewName);

		if (pageMode == ViewEditDialog.EDIT_PAGE_MODE) {
			ViewInfo viewInfo = loadViewInfo();
			if (viewInfo != null) {
				Document doc = new Document(viewInfo.getText());
				sourceComposite.setInput(doc);

				// Any property with the tested bit set checks the box. For example, 0x4001 checks
				// it and 0x0001 clears it.
				int property = viewInfo.getProperty();

				// READ ONLY 속성 플래그
				if ((property & 0x4000) != 0)
					btnReadOnly.setSelection(true);
				else
					btnReadOnly.setSelection(false);
			}

			/*
			 * 코멘트정보 설정.
			 */
			String viewComments = viewInfo != null ? viewInfo.getComment() : null;
			// A null or empty comment, including when no view was loaded, leaves the comment
			// editor empty. makeCreateSQL reads that as no table comment.
			if (viewComments == null || viewComments.length() == 0) {
				viewComments = "";
			}
			commentComposite.setText(viewComments);
			
			/*
			 * 칼럼 또는 코멘트 정보 설정.
			 */
			ColumnInfo[] columnInfo = loadColumnList();
			// A failed or disconnected column query returns null and leaves the viewer without
			// loaded rows.
			if (columnInfo != null) {
				viewInfoViewer.addColumn(columnInfo);
			}

			// Schema and name are locked so the generated CREATE OR REPLACE statement targets the
			// view that was loaded.
			cmbSchema.setEnabled(false);
			txtViewName.setEnabled(false);
		}
	}

	/**
	 * 기본 Size, Dialog Size 설정
	 */
	protected Point getInitialSize() {
		// Fixed initial shell size in pixels: width 600, height 510.
		return new Point(600, 510);
	}

	/**
	 * setFocus
	 */
	public void setFocus() {

		txtViewName.setFocus();
	}

	/**
	 * Create SQL
	 */
	private String makeCreateSQL() throws DataException {
		// Builds the script in this order: CREATE OR REPLACE, optional FORCE, VIEW schema.name, an
		// optional column list, an optional AS source, optional WITH READ ONLY and a semicolon,
		// then COMMENT ON TABLE and one COMMENT ON COLUMN per commented column. Example: schema
		// HR, view V, columns A (comment x) and B, source select 1 a, 2 b from dual, no options.
		// This gives CREATE OR REPLACE VIEW HR.V, then (, tab A comma, tab B, ), AS select ...; on
		// separate lines, then COMMENT ON COLUMN HR.V.A IS 'x';.
		String schemaName;
		String viewName;
		String viewComment;
		String source;
		String columnName;
		String comments;
		boolean isForce = false;
		boolean isReadOnly = false;
		StringBuffer sqlStatement = new StringBuffer("");
		List commentsList;

		commentsList = new ArrayList();
		schemaName = cmbSchema.getTextStr();
		viewName = txtViewName.getText();
		viewComment = commentComposite.getText();
		isForce = btnForce.getSelection();
		isReadOnly = btnReadOnly.getSelection();

		sqlStatement = new StringBuffer("CREATE OR REPLACE ");

		if (isForce) {
			sqlStatement.append("FORCE ");
		}

		sqlStatement = sqlStatement.append("VIEW ");

		// An empty view name throws DataException instead of returning text. Schema and view names
		// are appended exactly as typed, without quoting.
		if (viewName != null && !viewName.equals("")) {
			sqlStatement.append(schemaName).append(".").append(viewName);

			AbstractTableRowItem[] elements = ((DefaultTableRowItem) viewInfoViewer.getInput()).getElements();

			// With zero rows the loop never runs, so no parentheses are written and the column
			// list is left out.
			for (int index = 0; index < elements.length; index++) {
				ColumnInfo columnInfo = (ColumnInfo) elements[index].getObject();

				columnName = Util.checkNull(columnInfo.getColumnName());
				comments = Util.checkNull(columnInfo.getComment());

				if (index == 0) {
					sqlStatement.append("\n(");
				}

				// A row with an empty name aborts the whole build with a DataException, even if
				// the other rows are valid.
				if (columnName.equals("")) {
					throw new DataException(ActionMessages.getString("ViewEditDialog.WrongViewSynonymWarningMessage"));
				}

				if (index > 0) {
					sqlStatement.append(",");
				}

				sqlStatement.append("\n\t").append(columnName);

				// Only non-empty comments are kept, as fragments written after the view statement.
				// For example, column A with comment x gives A IS 'x'.
				if (!comments.equals("")) {
					// 작은따옴표는 SQL 문자열 리터럴용으로 이스케이프
					commentsList.add(columnName + " IS" + " '" + comments.replace("'", "''") + "'");
				}

				// The last row closes the list, so a single column A yields an opening
				// parenthesis, a tab and A, and a closing parenthesis on separate lines.
				if (index == elements.length - 1) {
					sqlStatement.append("\n)");
				}
			}

			source = sourceComposite.getText();

			// An empty source leaves out the AS clause entirely.
			if (!source.equals("")) {
				sqlStatement.append("\nAS ").append(source);
			}

			if (isReadOnly) {
				sqlStatement.append("\nWITH READ ONLY");
			}

			// Each statement ends in a semicolon. The whole text is later handed to
			// SqlUtil.parseText, and its result is executed command by command.
			sqlStatement.append(";");

			// The table comment is quoted with inner quotes doubled, so it's becomes 'it''s'.
			if (!viewComment.equals("")) {
				sqlStatement.append("\n\n");

				sqlStatement.append("COMMENT ON TABLE ").append(schemaName).append(".").append(viewName).append(
						" IS " + "'").append(viewComment.replace("'", "''")).append("';");
			}

			// A blank line comes before the column comments, and each fragment gets the
			// schema.view prefix, giving for example COMMENT ON COLUMN HR.V.A IS 'x';.
			if (!commentsList.isEmpty()) {
				sqlStatement.append("\n");

				String[] commentStr = (String[]) commentsList.toArray(new String[0]);

				for (int index = 0; index < commentStr.length; index++) {
					sqlStatement.append("\nCOMMENT ON COLUMN ");
					sqlStatement.append(schemaName).append(".").append(viewName).append(".").append(commentStr[index])
							.append(";");
				}
			}

			return sqlStatement.toString();
		} else {
			throw new DataException(ActionMessages.getString("ViewEditDialog.WrongViewNameWarningMessage"));
		}
	}

	/**
	 * 
	 * 오라클  스키마 목록을 가져온다.
	 * 
	 */
	private void loadSchema() {

		// When connected, the combo gets one entry per returned schema, in returned order. Any
		// exception is reported in an error box before the items are set. Without a connection,
		// only an error status message is set.
		SchemaInfo[] schemaInfo = null;

		if (database != null && database.isConnected()) {
			try {
				schemaInfo = schemaBrowserMgr.getSchemaList(database);
				List list = new ArrayList();

				for (int i = 0; i < schemaInfo.length; i++) {
					list.add(schemaInfo[i].getSchemaName());
				}

				cmbSchema.setItems((String[]) list.toArray(new String[0]));
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages
						.getString("ViewEditDialog.MessageTitle"), ex.getMessage());
			}
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
	}

	/**
	 * 뷰정보조회 한다.
	 */
	private ViewInfo loadViewInfo() {

		// Returns null when disconnected or when the query throws, after reporting the problem.
		// applyPageMode treats null as nothing to load.
		if (database != null && database.isConnected()) {
			ViewInfo viewInfo = null;
			try {
				viewInfo = viewQueryMgr.getViewInfo(database, cmbSchema.getTextStr(), viewName);
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages
						.getString("ViewEditDialog.MessageTitle"), ex.getMessage());
			}
			return viewInfo;
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return null;
		}
	}

	/**
	 * 뷰칼럼정보를 조회한다.
	 */
	private ColumnInfo[] loadColumnList() {
		// Follows the same pattern as loadViewInfo, returning the column array or null.
		if (database != null && database.isConnected()) {
			ColumnInfo[] columnInfo = null;
			try {
				columnInfo = viewQueryMgr.getColumnList(database, cmbSchema.getTextStr(), viewName);
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages
						.getString("ViewEditDialog.MessageTitle"), ex.getMessage());
			}
			
			return columnInfo;
			
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return null;
		}
	}

	/**
	 * SQL 실행
	 */
	private boolean executeSQLs() {
		boolean isSuccess;

		try {
			// The script is built first, so a validation error stops before any command runs.
			// Otherwise the commands run in parsed order, and the first DataException ends the
			// loop and is reported below.
			QueryMgr queryMgr = new QueryMgr();
			String sqlText = makeCreateSQL();

			String[] sqlCommands = SqlUtil.parseText(sqlText);

			for (int index = 0; index < sqlCommands.length; index++) {
				queryMgr.executeSQL(database, sqlCommands[index]);
			}

			// pageMode 0 is CREATE_PAGE_MODE, so the create message is shown. Any other mode shows
			// the alter message.
			if (pageMode == 0) {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages
						.getString("ViewEditDialog.MessageTitle"), ActionMessages
						.getString("ViewEditDialog.CreateSuccessMessage"));
			} else {
				Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages
						.getString("ViewEditDialog.MessageTitle"), ActionMessages
						.getString("ViewEditDialog.AlterSuccessMessage"));
			}

			isSuccess = true;
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages
					.getString("ViewEditDialog.MessageTitle"), ex.getMessage());
			// Returning false keeps the dialog open, because okPressed then skips super.okPressed.
			isSuccess = false;
		}

		return isSuccess;
	}

}
