/*
 * Builds an SWT/JFace dialog that creates a new index or edits an existing one, turns the form
 * into DDL and runs that DDL on the connected database. createDialogArea lays out the owner and
 * name fields, the type radio buttons and two tabs. It then calls initData to fill the schema,
 * table and column lists, and applyPageMode, which in edit mode reads the stored index, keeps a
 * clone in oldIndexInfo and copies its values into the widgets. The user moves columns between the
 * table-column viewer and the index-column viewer and may change the storage fields. Show SQL and
 * OK both go through makeIndexSQL, which fills an Index object via makeCreateSql, makeColList and
 * setPhysAttr; OK then runs the text through executeSQLs and closes only if that succeeds.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.core.dto.schema.object.IndexInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IIndexQueryMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.index.widgets.IdxColTableViewer;
import com.m.madmin.ui.schema.index.widgets.TblColTableViewer;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.dbobject.Index;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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
 * 
 * 인덱스 수정 Dialog Class
 *
 */
public class IndexEditDialog extends Dialog {
  /**
   * ShowSQL 버튼을 위한 아이디
   */
  private static final int ID_BUTTON_SHOW_SQL = 1024;

  /**
   * Passed as pageMode. In this mode applyPageMode only re-shows the owner, and the owner combo
   * and name field stay editable.
   */
  public static final int CREATE_PAGE_MODE = 0;

  /**
   * In this mode applyPageMode locks the owner and name, loads the stored index into the form, and
   * makeIndexSQL may put a DROP before the CREATE.
   */
  public static final int EDIT_PAGE_MODE = 1;

  /**
   * getIndexType returns this when neither the unique nor the bitmap radio button is selected; the
   * value goes to Index.setIndexType.
   */
  private static final int NON_UNIQUE_TYPE = 1;

  /**
   * Returned by getIndexType when the unique radio button is selected. Unique is tested before
   * bitmap.
   */
  private static final int UNIQUE_TYPE = 2;

  /**
   * Returned by getIndexType when the bitmap radio button is selected and unique is not.
   */
  private static final int BITMAP_TYPE = 4;
  
  private static final int RTREE_TYPE = 5;
  
  private static final int XML_TYPE = 6;

  /**
   * order 항목 : ASC 형식
   */
  private static final String ASC_ORDER = "ASC";

  /**
   * page mode 는 새로 만들기 모드일때는 0 편집 모드일때는 1
   */
  private int pageMode;

  /**
   * Index owner. The constructors set it, and choosing in the owner combo replaces it. Together
   * with indexName it locates the stored index, its columns and its script.
   */
  private String schema;
  
  /**
   * Only the edit constructor sets this, so in create mode it stays null; applyPageMode and the
   * script lookup in executeSQLs read it only on edit paths.
   */
  private String indexName;

  /**
   * Owner of the indexed table. loadSchema shows it in cmbIdxSchema. It stays empty with the first
   * constructor.
   */
  private String selectedSchema = "";

  /**
   * Table name that loadTable writes into cmbIdxTable each time it refills that combo. It is empty
   * unless the table-based create constructor supplied one.
   */
  private String tableName = "";

  /**
   * Dialog area returned by createDialogArea. It holds the three groups and the separator stacked
   * in one column.
   */
  private Composite composite;

  /**
   * Holds the columns chosen for the index, in key order. Its input is cast to DefaultTableRowItem
   * for swap and remove, and makeColList reads its rows to build the column list.
   */
  private IdxColTableViewer idxColTableViewer;

  /**
   * Holds table columns that are not in the index. The right and left arrow buttons move rows
   * between this viewer and idxColTableViewer.
   */
  private TblColTableViewer tblColTableViewer;

  /**
   * Baseline for setPhysAttr. In edit mode applyPageMode replaces it with a clone of the loaded
   * IndexInfo; otherwise it stays this fresh instance. makeValidPhyAttr turns its null attributes
   * into empty strings before any comparison.
   */
  private IndexInfo oldIndexInfo = new IndexInfo();

  /**
   * Dialog Button
   */ 
  private Button btnShowSQL;

  /**
   * OK button. It reaches okPressed, which closes the dialog only after executeSQLs succeeds.
   */
  private Button btnOk;

  private Button btnCancel;


  /**
   * 인덱스 이름
   */
  private Text txtIndexName;

  /**
   * 인덱스 소유자
   */
  private ComboComposite cmbSchema;

  /**
   * 인덱스 테이블 소유자
   */
  private ComboComposite cmbIdxSchema;

  /**
   * 인덱스 테이블명
   */
  private ComboComposite cmbIdxTable;

  /**
   * 노멀 인덱스
   */
  private Button btnNormal;

  /**
   * 유니크 인덱스
   */
  private Button btnUnique;

  /**
   * 비트맵 인덱스
   */
  private Button btnBitmap;

  /**
   * 테이블컬럼을 색인컬럼 목록으로 옮김 버튼
   */
  private Button btnRight;

  /**
   * 색인컬럼을 테이블컬럼 목록으로 원복 버튼
   */
  private Button btnLeft;

  /**
   * 색인 컬럼 위로 이동 버튼
   */
  private Button btnUp;

  /**
   * 색인 컬럼 아래로 이동 버튼
   */
  private Button btnDown;

  /**
   * 인덱스 저장될 테이블 스페이-스
   */
  private ComboComposite cmbTablespace;

  /**
   * Free 비율
   */
  private Text txtPctFree;
  
  /**
   * Used 비율
   */
  private Text txtPctUsed;
  
  /**
   * 초기 트렌젝션
   */
  private Text txtIniTrans;
  
  /**
   * 최대 트렌젝션
   */
  private Text txtMaxTrans;
  
  /**
   * Storage
   * 초기 Extent
   */
  private Text txtInitExtent;

  /**
   * Storage
   * 다음 Extent
   */
  private Text txtNextExtent;
  
  /**
   * Storage
   * 최소 Extent
   */
  private Text txtMinExtent;

  /**
   * Storage
   * 최대 Extent
   */
  private Text txtMaxExtent;

  /**
   * Storage
   * 비율 증가
   */
  private Text txtPctIncrease;

  /**
   * 인덱스가 갖는 타입(BITMAP, RTREE, NORMAL..)
   */
  private String strIndexType;
  
  /**
   *  TabFolder(list)
   */
  private TabFolder tabFolder;
  
  /**
   * TabItem Index
   */
  int selectedTab = 0;

  /**
   * Connection for every query. isConnected checks it before most loads, so when it is null or
   * disconnected those loads return without data.
   */
  private IDatabase database;

  /**
   * Source of the schema, table and tablespace name lists. The constructors take it once from
   * QueryFactory for this database.
   */
  private ISchemaBrowserMgr schemaBrowserMgr;

  /**
   * Reads the stored index's info, its column list and its DDL script, for edit mode and for the
   * recovery step in executeSQLs.
   */
  private IIndexQueryMgr indexQueryMgr;

  /**
   * 
   * Index 생성 생성자
   * 
   * @param parentShell
   * @param database    
   * @param schema
   * @param pageMode
   */
  public IndexEditDialog(Shell parentShell, IDatabase database, String schema, int pageMode) {
    // The caller chooses the page mode. selectedSchema and tableName keep their empty defaults, so
    // the table owner and table combos start blank.
    super(parentShell);
    this.database = database;
    this.schema = schema;
    this.pageMode = pageMode;
    this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(this.database);
    this.indexQueryMgr = QueryFactory.getIndexQueryManager(this.database);
  }  
  
  /**
   * 
   * Index 편집 생성자
   * 
   * @param parentShell
   * @param database 
   * @param schema
   * @param indexName
   * @param pageMode
   */
  public IndexEditDialog(Shell parentShell, IDatabase database, String schema, String indexName, int pageMode) {
    // In the edit constructor the table owner combo starts at the index owner, and indexName lets
    // applyPageMode and loadIndexColumnsInfo look up the stored index.
    super(parentShell);
    this.database = database;
    this.schema = schema;
    this.selectedSchema = schema;
    this.indexName = indexName;
    this.pageMode = pageMode;
    schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
    indexQueryMgr = QueryFactory.getIndexQueryManager(database);
  }

  /**
   * 
   * Index 생성 생성자
   * 
   * @param parentShell
   * @param database 
   * @param schema
   * @param selectedSchema
   * @param tableName
   */
  public IndexEditDialog(Shell parentShell, IDatabase database, String schema, String selectedSchema,
      String tableName) {
    // Used when the dialog is opened for a given table. Create mode is fixed here, and the index
    // tab preselects that table's owner and name while the index owner combo shows schema.
    super(parentShell);
    this.database = database;
    this.schema = schema;
    this.selectedSchema = selectedSchema;
    this.tableName = tableName;
    this.pageMode = CREATE_PAGE_MODE;
    this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
    this.indexQueryMgr = QueryFactory.getIndexQueryManager(database);

  }
  
  /*
   * (non-Javadoc)
   * @see
   * org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell
   * )
   */
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    // The title and icon are looked up by key in the message bundle and the image handler.
    newShell.setText(ActionMessages.getString("IndexEditDialog.IndexEditTitle"));
    newShell.setImage(TbImageHandler.getImage("PROPERTY"));
  }
  
  /*
   * (non-Javadoc)
   * @see
   * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
   * .Composite)
   */
  protected Control createDialogArea(Composite parent) {
    // JFace's Dialog already gives this composite a GridLayout. It is replaced below with a
    // single-column layout with 5-pixel margins, so the groups stack vertically.
    this.composite = (Composite)super.createDialogArea(parent);
    Color bgColor = null;
    // A null background makes SWT use the platform default colour for the area.
    this.composite.setBackground(bgColor);
    
    GridLayout layout = new GridLayout();
    layout.marginWidth = 5;
    layout.marginHeight = 5;
    composite.setLayout(layout);      

    // First group, in two columns (label then field), for the index owner and the index name.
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

    createLabel(group01, ActionMessages.getString("IndexEditDialog.SchemaLabel1"));      

    // Index owner combo. It is read-only, so only names from loadSchema can be chosen.
    cmbSchema = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
    gridData = new GridData();
    gridData.widthHint = 200;
    gridData.heightHint = 20;
    cmbSchema.setLayoutData(gridData);    
    cmbSchema.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
    cmbSchema.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // The chosen owner is stored in schema, and then loadTable refills the table combo.
        // loadTable lists tables of the owner in cmbIdxSchema, not of this combo, so the refill
        // mainly resets the table combo's text to tableName.
        schema = cmbSchema.getTextStr();
        loadTable();
      }

      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });

    createLabel(group01, ActionMessages.getString("IndexEditDialog.IndexNameLabel"));

    // One column with a 192-pixel width hint. In edit mode applyPageMode fills this field and
    // disables it.
    txtIndexName = createText(group01, 1, 192);      
    txtIndexName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    
    /** 새로만들기 Option **/
    Group group02 = new Group(composite, SWT.NONE);
    // Second group, in six columns, holds the type label and three radio buttons. Radio style
    // makes the buttons in one parent mutually exclusive.
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    group02.setLayoutData(gridData);
    layout = new GridLayout();
    layout.numColumns = 6;
    layout.verticalSpacing = 5;
    layout.horizontalSpacing = 5;
    layout.marginWidth = 5;
    layout.marginHeight = 5;
    group02.setLayout(layout);      

    // index type
    createLabel(group02, ActionMessages.getString("IndexEditDialog.IndexTypeLabel"));

    // normal
    btnNormal = new Button(group02, SWT.RADIO);
    btnNormal.setText(ActionMessages.getString("IndexEditDialog.NormalLabel"));
    // Normal starts selected, so getIndexType returns NON_UNIQUE_TYPE unless the user or
    // applyPageMode picks another button.
    btnNormal.setSelection(true);
    btnNormal.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // Choosing Normal or Unique enables the initial and maximum transaction fields.
        txtIniTrans.setEnabled(true);
        txtMaxTrans.setEnabled(true);
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    // unique
    btnUnique = new Button(group02, SWT.RADIO);
    btnUnique.setText(ActionMessages.getString("IndexEditDialog.UniqueLabel"));
    btnUnique.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        txtIniTrans.setEnabled(true);
        txtMaxTrans.setEnabled(true);
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });

    // bitmap
    btnBitmap = new Button(group02, SWT.RADIO);
    // Bitmap has no selection listener, so choosing it leaves the transaction fields as they were.
    btnBitmap.setText(ActionMessages.getString("IndexEditDialog.BitmapLabel"));

    // 탭(tab folder)
    Group group03 = new Group(composite, SWT.NONE);
    // Third group has a fixed 330-pixel height hint and holds the tab folder that fills it.
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.heightHint = 330;
    group03.setLayoutData(gridData);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    gridLayout.verticalSpacing = 5;
    gridLayout.horizontalSpacing = 5;
    gridLayout.marginWidth = 5;
    gridLayout.marginHeight = 5;
    group03.setLayout(gridLayout);      

    this.tabFolder = new TabFolder(group03, SWT.NONE);
    tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

    tabFolder.setLayout(new GridLayout());    
    // The index tab has to exist before initData, because loadColumn casts the inputs of both
    // column viewers created in it.
    createIndexTab(tabFolder);

    /* 기본값 설정 */
    initData();

    // 저장공간 속성 콤포넌트생성
    createPhyAttrTab(tabFolder);
    
    // 클릭시 해당 TabItem을 SelectedTab변수로 저장함.
    tabFolder.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event event) {
      // Records the index of the active tab whenever the user switches tabs.
      selectedTab = tabFolder.getSelectionIndex();
      }
    });
    // TabItem을 SelectedTab 변수에 저장된 인덱스로 이동
    tabFolder.setSelection(selectedTab);  
    // seperator
    Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
    // The horizontal separator spans the dialog width above the button bar.
    separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // 수정(edit_page_mode or create_page_mode)에 따라 settings
    applyPageMode();

    // applyPageMode has already run at this point. It writes into widgets on both tabs and
    // overrides the type and storage defaults, which is why it comes after both tabs and the
    // initial loads.
    return composite;
  }
  
  /**
   * 
   * 수정(edit_page_mode or create_page_mode)에 따라 setting
   * 
   */
  private void applyPageMode() {
    // This runs in both modes and re-shows schema after loadSchema. In create mode it is the only
    // step.
    cmbSchema.setText(schema);
    if (pageMode == EDIT_PAGE_MODE)// edit_page_mode
    {
      // index name
      txtIndexName.setText(indexName);
      // Owner and name are locked so that the DROP and CREATE that are generated target the index
      // that was loaded.
      cmbSchema.setEnabled(false);
      txtIndexName.setEnabled(false);
      
      // get IndexInfo
      IndexInfo indexInfo = loadIndexInfos();
      // With no connection or a failed lookup the method stops here. Name and owner are still set
      // and locked, and the rest of the form keeps its create-mode defaults.
      if (indexInfo == null)
        return;
      try {
        // setPhysAttr compares the text fields against this clone. If cloning throws, the stack
        // trace is printed and oldIndexInfo stays the empty instance.
        this.oldIndexInfo = (IndexInfo)indexInfo.clone();
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }

      // Index Table
      this.cmbIdxTable.setText(indexInfo.getTableName());

      // Loads the stored columns for the table now shown in cmbIdxTable, so the table name must be
      // set first. cmbIdxSchema still holds selectedSchema, which the edit constructor set to the
      // index owner.
      setValueIndexTabInEditMode();

      // index type
      String uniqueness = indexInfo.getUniqueness();
      // The stored type is kept in the field for makeIndexSQL, which adds a DROP only when it
      // equals BITMAP or NORMAL exactly.
      strIndexType = indexInfo.getIndexType();
      // If either value is null, the radio buttons keep their default, Normal.
      if(uniqueness != null && strIndexType != null)
      {
        // A type ending in BITMAP wins over uniqueness. The check is on the upper-cased text, so a
        // stored value of "bitmap" also selects the Bitmap button.
        if(strIndexType.toUpperCase().endsWith("BITMAP"))
        {
          this.btnUnique.setSelection(false);
          this.btnNormal.setSelection(false);
          this.btnBitmap.setSelection(true);
        }
        else if(strIndexType.toUpperCase().endsWith("BITMAP") == false && uniqueness.equals("UNIQUE"))
        {
          this.btnUnique.setSelection(true);
          this.btnNormal.setSelection(false);
          this.btnBitmap.setSelection(false);
        }
        else if(strIndexType.toUpperCase().endsWith("BITMAP") == false && uniqueness.equals("NONUNIQUE"))
        {
          this.btnNormal.setSelection(true);
          this.btnUnique.setSelection(false);
          this.btnBitmap.setSelection(false);
        }
      }

      /************* 테이블스페이스 설정 **************/
      this.cmbTablespace.setText(Util.checkNull(indexInfo.getTablespaceName()));
      

      /********** 저장공간 속성 ***********/
      // pct free
      this.txtPctFree.setText(Util.checkNull(indexInfo.getPctFree()));

      // init trans
      this.txtIniTrans.setText(Util.checkNull(indexInfo.getIniTrans()));

      // max trans
      this.txtMaxTrans.setText(Util.checkNull(indexInfo.getMaxTrans()));      

      // initial extent
      this.txtInitExtent.setText(Util.checkNull(indexInfo.getInitialExtent()));

      // min extents
      this.txtMinExtent.setText(Util.checkNull(indexInfo.getMinExtents()));

      // next extent
      this.txtNextExtent.setText(Util.checkNull(indexInfo.getNextExtent()));

      // max extents
      this.txtMaxExtent.setText(Util.checkNull(indexInfo.getMaxExtents()));

      // pct increase
      this.txtPctIncrease.setText(Util.checkNull(indexInfo.getPctIncrease()));

    }
  }

  /**
   * 
   * 인덱스 컬럼정보 설정 tab
   * 
   * @param parent
   */
  private void createIndexTab(TabFolder parent) {

    // The tab body is a four-column grid. The top rows hold the owner and table combos, then the
    // table-column label, a spacer, the index-column label and the order buttons. Below them sit
    // the table viewer, the move buttons and the index viewer.
    TabItem item = new TabItem(parent, SWT.NONE);
    item.setText(ActionMessages.getString("IndexEditDialog.IndexTitle"));

    final Composite columnClient = new Composite(parent, SWT.NONE);
    columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 4;
    gridLayout.verticalSpacing = 5;
    gridLayout.horizontalSpacing = 5;
    gridLayout.marginWidth = 5;
    gridLayout.marginHeight = 5;
    columnClient.setLayout(gridLayout);
    item.setControl(columnClient);

    // The table owner and table combos sit in their own two-column composite that spans all four
    // columns.
    Composite tableComp = new Composite(columnClient, SWT.NONE);
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = 4;
    tableComp.setLayoutData(gridData);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    gridLayout.verticalSpacing = 5;
    gridLayout.horizontalSpacing = 5;
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    tableComp.setLayout(gridLayout);

    // schema name
    createLabel(tableComp, ActionMessages.getString("IndexEditDialog.SchemaLabel2"));
    cmbIdxSchema = new ComboComposite(tableComp, SWT.FLAT | SWT.READ_ONLY);
    gridData = new GridData();
    gridData.widthHint = 200;
    gridData.heightHint = 20;
    cmbIdxSchema.setLayoutData(gridData);    
    cmbIdxSchema.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
    cmbIdxSchema.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // The table list is refilled first and the columns second. The order matters because
        // loadColumn reads the table combo text that loadTable has just reset to tableName.
        loadTable();
        loadColumn();
      }

      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });

    // table name
    createLabel(tableComp, ActionMessages.getString("IndexEditDialog.IndexTableLabel"));
    cmbIdxTable = new ComboComposite(tableComp, SWT.FLAT | SWT.READ_ONLY);
    gridData = new GridData();
    gridData.widthHint = 200;
    gridData.heightHint = 20;
    cmbIdxTable.setLayoutData(gridData);    
    cmbIdxTable.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
    cmbIdxTable.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // Choosing a table reloads its columns. loadColumn also empties the index column list, so
        // any columns already chosen are lost.
        loadColumn();
      }

      public void widgetDefaultSelected(SelectionEvent e) {

      }

    });

    CLabel rowSpacer = new CLabel(columnClient, SWT.NONE);
    gridData = new GridData();
    gridData.horizontalSpan = 4;
    gridData.heightHint = 10;
    rowSpacer.setLayoutData(gridData);

    gridData = new GridData(GridData.FILL_HORIZONTAL);
    createLabel(columnClient, ActionMessages.getString("IndexEditDialog.TableColumnsLabel"), gridData);

    // label
    CLabel spacer = new CLabel(columnClient, SWT.NONE);
    gridData = new GridData();
    gridData.widthHint = 20;
    spacer.setLayoutData(gridData);

    gridData = new GridData(GridData.FILL_HORIZONTAL);
    createLabel(columnClient, ActionMessages.getString("IndexEditDialog.IndexColumnsLabel"), gridData);

    //     색인 컬럼순서변경 버튼
    Composite cmpOdrButton = new Composite(columnClient, SWT.NONE);
    gridData = new GridData();
    gridData.widthHint = 45;
    gridData.heightHint = 20;
    cmpOdrButton.setLayoutData(gridData);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    gridLayout.verticalSpacing = 5;
    gridLayout.horizontalSpacing = 5;
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    cmpOdrButton.setLayout(gridLayout);

    btnUp = new Button(cmpOdrButton, SWT.ARROW | SWT.UP | SWT.FLAT);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.CENTER;
    gridData.verticalAlignment = GridData.END;
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = true;
    btnUp.setLayoutData(gridData);
    btnUp.addSelectionListener(new SelectionListener() {
      /* 
			 * Up Button
			 */
      public void widgetSelected(SelectionEvent e) {
        int idx = idxColTableViewer.getTable().getSelectionIndex();
        // With no row selected getSelectionIndex returns -1 and the button does nothing. Otherwise
        // the selected row is swapped with the one above it in the model, and the viewer is
        // redrawn.
        if (idx < 0)
          return;
        ((DefaultTableRowItem)idxColTableViewer.getInput()).swap(idx, idx - 1);
        idxColTableViewer.refresh();
      }
      public void widgetDefaultSelected(SelectionEvent e) {
        
      }
    });

    btnDown = new Button(cmpOdrButton, SWT.ARROW | SWT.DOWN | SWT.FLAT);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.CENTER;
    gridData.verticalAlignment = GridData.BEGINNING;
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = true;
    btnDown.setLayoutData(gridData);
    btnDown.addSelectionListener(new SelectionListener() {
      /* 
			 * Down Button
			 */
      public void widgetSelected(SelectionEvent e) {
        int idx = idxColTableViewer.getTable().getSelectionIndex();
        // Same as the up button, but the selected row is swapped with the row below it.
        if (idx < 0)
          return;
        ((DefaultTableRowItem)idxColTableViewer.getInput()).swap(idx, idx + 1);
        idxColTableViewer.refresh();
      }
      public void widgetDefaultSelected(SelectionEvent e) {
        
      }
    });


    // table column list
    tblColTableViewer = new TblColTableViewer(columnClient);


    // right-left move composite
    Composite cmpDirButton = new Composite(columnClient, SWT.NONE);
    // A narrow column between the two viewers that fills vertically. The right button is aligned
    // to the END of its half and the left button to the BEGINNING of its half, so the two meet
    // near the middle.
    gridData = new GridData(GridData.FILL_VERTICAL);
    gridData.widthHint = 20;
    cmpDirButton.setLayoutData(gridData);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    gridLayout.verticalSpacing = 5;
    gridLayout.horizontalSpacing = 5;
    gridLayout.marginWidth = 0;
    gridLayout.marginHeight = 0;
    cmpDirButton.setLayout(gridLayout);

    btnRight = new Button(cmpDirButton, SWT.ARROW | SWT.RIGHT | SWT.FLAT);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.CENTER;
    gridData.verticalAlignment = GridData.END;
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = true;
    btnRight.setLayoutData(gridData);
    btnRight.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {

        // Every selected table column moves to the index list in selection order. Each is removed
        // from the left model and appended on the right.
        Object[] selection = ((IStructuredSelection)tblColTableViewer.getSelection()).toArray();
        for (int index = 0; index < selection.length; index++) {
          ColumnInfo columnInfo = (ColumnInfo)((AbstractTableRowItem)selection[index]).getObject();

          // A new IndexColumnInfo is built because the index list holds that type, and makeColList
          // casts its rows to it.
          IndexColumnInfo idxColumnInfo = new IndexColumnInfo();
          idxColumnInfo.setColumn(columnInfo.getColumnName());
          // Moved columns always start ascending. makeColList later writes this order after the
          // name, for example "ID ASC".
          idxColumnInfo.setOrder(ASC_ORDER);
          idxColumnInfo.setType(columnInfo.getDataType());

          
          ((DefaultTableRowItem)tblColTableViewer.getInput()).removeElement(selection[index]);
          idxColTableViewer.addIdxCol(idxColumnInfo);
        }
        // Both viewers are refreshed once, after the loop has changed both models.
        tblColTableViewer.refresh();
        idxColTableViewer.refresh();

      }

      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });

    btnLeft = new Button(cmpDirButton, SWT.ARROW | SWT.LEFT | SWT.FLAT);
    gridData = new GridData();
    gridData.horizontalAlignment = GridData.CENTER;
    gridData.verticalAlignment = GridData.BEGINNING;
    gridData.grabExcessHorizontalSpace = true;
    gridData.grabExcessVerticalSpace = true;
    btnLeft.setLayoutData(gridData);
    btnLeft.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {

        // Moves the selected index columns back to the table list. Only the column name is carried
        // over, so a returned column has no data type in the table list.
        Object[] selection = ((IStructuredSelection)idxColTableViewer.getSelection()).toArray();
        for (int index = 0; index < selection.length; index++) {
          IndexColumnInfo idxColumnInfo = (IndexColumnInfo)((AbstractTableRowItem)selection[index]).getObject();

          ColumnInfo columnInfo = new ColumnInfo();
          columnInfo.setColumnName(idxColumnInfo.getColumn());

          
          ((DefaultTableRowItem)idxColTableViewer.getInput()).removeElement(selection[index]);
          tblColTableViewer.addTblCol(columnInfo);
        }
        tblColTableViewer.refresh();
        idxColTableViewer.refresh();

      }

      public void widgetDefaultSelected(SelectionEvent e) {

      }
    });


    // index column list
    idxColTableViewer = new IdxColTableViewer(columnClient);
  }
  
  /**
   * 
   * 저장공간속성 tab 생성
   * 
   * @param parent
   */
  private void createPhyAttrTab(TabFolder parent) {

    // tab folder의 각각의 item 설정
    TabItem item = new TabItem(parent, SWT.NONE);
    // Second tab, holding the physical storage attributes and the tablespace combo.
    item.setText(ActionMessages.getString("IndexEditDialog.PhysicalAttLabel"));

    // 저장공간속성 콤포넌트 composite
    final Composite storageClient = new Composite(parent, SWT.NONE);
    storageClient.setLayoutData(new GridData(GridData.FILL_BOTH));
    // Each row has five cells: label, field, 20-pixel spacer, label, field. PCTFREE shares a row
    // with INITRANS, and PCTUSED with MAXTRANS.
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 5;
    gridLayout.verticalSpacing = 5;
    gridLayout.horizontalSpacing = 5;
    gridLayout.marginWidth = 5;
    gridLayout.marginHeight = 5;      
    storageClient.setLayout(gridLayout);

    // set to tab-item
    item.setControl(storageClient);

    // labels
    // pct free
    createLabel(storageClient, ActionMessages.getString("IndexEditDialog.PctFreeLabel"));
    txtPctFree = createText(storageClient, 1, 100);
    txtPctFree.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    txtPctFree.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        // Each key press goes through doVerifyKey, which cancels the key unless it is a digit or a
        // deletion key.
        doVerifyKey(e);
      }

      public void keyReleased(KeyEvent e) {
        
      }
        
    });
    Label iniTransSpacer = new Label(storageClient, SWT.NONE);
    GridData gridData = new GridData();
    gridData.widthHint = 20;
    iniTransSpacer.setLayoutData(gridData);

    // init trans
    createLabel(storageClient, ActionMessages.getString("IndexEditDialog.InitialTransLabel"));
    txtIniTrans = createText(storageClient, 1, 100);
    txtIniTrans.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    txtIniTrans.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        doVerifyKey(e);
      }

      public void keyReleased(KeyEvent e) {
        
      }
    });
    
    // pct used    
    createLabel(storageClient, ActionMessages.getString("IndexEditDialog.PctUsedLabel"));
    txtPctUsed = createText(storageClient, 1, 100);
    txtPctUsed.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    // This field is created disabled, and applyPageMode never writes to it.
    txtPctUsed.setEnabled(false);
    Label maxTransSpacer = new Label(storageClient, SWT.NONE);
    gridData = new GridData();
    gridData.widthHint = 20;
    maxTransSpacer.setLayoutData(gridData);

    // max trans
    createLabel(storageClient, ActionMessages.getString("IndexEditDialog.MaxTransLabel"));
    txtMaxTrans = createText(storageClient, 1, 100);
    txtMaxTrans.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    txtMaxTrans.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        doVerifyKey(e);
      }

      public void keyReleased(KeyEvent e) {
        
      }
    });

    // 저장영역 속성
    Group group01 = new Group(storageClient, SWT.NONE);
    // The storage subgroup spans all five outer columns and repeats the label, field, spacer,
    // label, field pattern inside.
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = 5;
    group01.setLayoutData(gridData);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 5;
    gridLayout.verticalSpacing = 5;
    gridLayout.horizontalSpacing = 5;
    gridLayout.marginWidth = 5;
    gridLayout.marginHeight = 5;
    group01.setLayout(gridLayout);
    group01.setText(ActionMessages.getString("IndexEditDialog.StorageLabel"));      

    // initial extent
    createLabel(group01, ActionMessages.getString("IndexEditDialog.InitialExtentLabel"));
    txtInitExtent = createText(group01, 1, 100);
    txtInitExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    Label minExtentSpacer = new Label(group01, SWT.NONE);
    gridData = new GridData();
    gridData.widthHint = 15;
    minExtentSpacer.setLayoutData(gridData);

    // min extents
    createLabel(group01, ActionMessages.getString("IndexEditDialog.MinExtentsLabel"));
    txtMinExtent = createText(group01, 1, 100);
    txtMinExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    txtMinExtent.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        doVerifyKey(e);
      }

      public void keyReleased(KeyEvent e) {
        
      }
    });

    // next extent
    createLabel(group01, ActionMessages.getString("IndexEditDialog.NextExtentLabel"));
    txtNextExtent = createText(group01, 1, 100);
    txtNextExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    Label maxExtentSpacer = new Label(group01, SWT.NONE);
    gridData = new GridData();
    gridData.widthHint = 15;
    maxExtentSpacer.setLayoutData(gridData);

    // max extents
    createLabel(group01, ActionMessages.getString("IndexEditDialog.MaxExttentsLabel"));
    txtMaxExtent = createText(group01, 1, 100);
    txtMaxExtent.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    txtMaxExtent.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        doVerifyKey(e);
      }

      public void keyReleased(KeyEvent e) {
        
      }
    });

    // pct increase
    createLabel(group01, ActionMessages.getString("IndexEditDialog.PctIncreaseLabel"));
    // The field spans three cells, so together with its label it takes four of the group's five
    // columns.
    txtPctIncrease = createText(group01, 3, 100);
    txtPctIncrease.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    txtPctIncrease.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        doVerifyKey(e);
      }

      public void keyReleased(KeyEvent e) {
        
      }
    });
    
    // tablespace combo
    createLabel(storageClient, ActionMessages.getString("IndexEditDialog.TablespaceLabel"));
    	cmbTablespace = new ComboComposite(storageClient, SWT.FLAT | SWT.READ_ONLY);
    
	    // The tablespace combo spans the remaining four columns next to its label. Right after it
	    // is set up, loadTablespace fills it and clears its text.
	    gridData = new GridData();
	    gridData.heightHint = 20;
	    gridData.widthHint = 130;
	    gridData.horizontalSpan = 4;
	    cmbTablespace.setLayoutData(gridData);    
	    cmbTablespace.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	    
	    // tablespace load
	    loadTablespace();

  }
  
  /**
   * 
   * 초기값 설정
   * 
   */
  private void initData() {
    // The order matters: loadTable reads the table owner that loadSchema set, and loadColumn reads
    // the table that loadTable set.
    loadSchema();
    loadTable();
    loadColumn();
  }
  
  /**
   * 
   * Composite위에 Label 추가(객체: Label)
   * 
   * @param parent 컴포지트
   * @param text 텍스트
   * @return 레이블
   */
  protected Label createLabel(Composite parent, String text) {
    // A plain label in the dialog font. No layout data is set, so the parent's layout decides its
    // cell.
    Label label = new Label(parent, SWT.NONE);
    label.setText(text);
    label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    
    return label;
  }
  
  /**
   * 
   * Composite위에 Label 추가(객체: GridData)
   * 
   * @param parent 컴포지트
   * @param text 텍스트
   * @param data 그리드 데이터
   * @return 리벨
   */
  protected Label createLabel(Composite parent, String text, GridData data) {
    // Same as the two-argument form, but the caller's layout data is applied, for labels that must
    // fill horizontally.
    Label label = new Label(parent, SWT.NONE);
    label.setText(text);
    label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    label.setLayoutData(data);
    return label;
  }
  
  /**
   * 
   * @param parent
   * @param hspan
   * @param width
   * @return
   */
  private Text createText(Composite parent, int hspan, int width) {
    // A bordered single-line text field with a width hint in pixels and a column span. For example
    // createText(group01, 3, 100) gives a 100-pixel field across three grid cells.
    Text widget = new Text(parent, SWT.BORDER);
    GridData data = new GridData();
    data.widthHint = width;
    data.horizontalSpan = hspan;
    widget.setLayoutData(data);
    return widget;
  }

  
  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  protected void okPressed() {
    // The dialog closes only if every generated statement ran. On failure executeSQLs has already
    // shown the error, and the dialog stays open with the user's input.
    if (!executeSQLs())
      return;
    super.okPressed();
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt
   * .widgets.Composite)
   */
  protected void createButtonsForButtonBar(Composite parent) {

    // A span of 1 and no grabbing keep the Show SQL button at its 80-pixel hint instead of
    // stretching across the button bar.
    GridData gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.widthHint = 80;
    gridData.grabExcessHorizontalSpace = false;
    gridData.grabExcessVerticalSpace = false;

    // The custom id makes buttonPressed route this button to showSQL instead of closing. It passes
    // true for the default-button flag, as OK does below; the later call, for OK, leaves OK as the
    // shell default.
    btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("IndexEditDialog.ShowSQLLabel"),
        true);
    btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    // Each of the three buttons gets its own GridData with the same 80-pixel width hint.
    btnShowSQL.setLayoutData(gridData);

    // OK uses the standard id, so buttonPressed hands it to Dialog, which calls okPressed.
    btnOk = createButton(parent, OK, ActionMessages.getString("ok_label"), true);
    btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    btnOk.setLayoutData(new GridData(80, SWT.DEFAULT));

    btnCancel = createButton(parent, CANCEL, ActionMessages.getString("cancel_label"), false);
    btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    btnCancel.setLayoutData(new GridData(80, SWT.DEFAULT));

    // The button bar is built after createDialogArea, so txtIndexName already exists when focus is
    // set.
    setFocus();
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
   */
  protected void buttonPressed(int buttonId) {

    // The return code is set to CANCEL before dispatch. A successful okPressed changes it to OK,
    // and the Show SQL branch leaves the dialog open.
    setReturnCode(CANCEL);
    switch (buttonId) {

      case ID_BUTTON_SHOW_SQL :
        showSQL();
        break;

      default :
        super.buttonPressed(buttonId);
        break;
    }
  }
  
  /*
   * (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
   */
  protected Point getInitialSize() {
    // Fixed starting size of 630 by 555 pixels, used instead of the computed preferred size.
    return new Point(630, 555);
  }
  
  /**
   * 
   * txt에 foucs 맞추기
   * 
   */
  public void setFocus(){
    // Works only after createDialogArea has created txtIndexName.
    txtIndexName.setFocus();
  }
  
  /**
   * 스키마 로드
   * 
   */
  private void loadSchema() {
    // With no connection, isConnected puts an error in the status line and both owner combos stay
    // empty.
    if (!isConnected())
      return;

    try {
      List<String> list = new ArrayList<String>();
      SchemaInfo[] schemaInfo = null;
      // One list of schema names fills both owner combos. The index owner shows schema and the
      // table owner shows selectedSchema.
      schemaInfo = this.schemaBrowserMgr.getSchemaList(database);
      for (int i = 0; i < schemaInfo.length; i++) {
        list.add(schemaInfo[i].getSchemaName());
      }
      cmbSchema.setItems((list.toArray(new String[0])));
      cmbSchema.setText(schema);

      cmbIdxSchema.setItems((list.toArray(new String[0])));
      cmbIdxSchema.setText(selectedSchema);
    }
      catch (Exception ex) {
      // Any exception, including one from a null array, is shown as a user error, and the combos
      // keep their previous items.
      Util.openUserError(
        Display.getCurrent().getActiveShell(),
        ActionMessages.getString("IndexEditDialog.MessageTitle"),
        ex.getMessage());
    }
  }

  /**
   * Refills the table combo with the tables owned by the schema in cmbIdxSchema, then sets the
   * combo text to tableName. Errors are shown, and the combo keeps its old items.
   */
  private void loadTable() {
    if (!isConnected())
      return;

    try {

      String idxSchema = cmbIdxSchema.getTextStr();
      ObjectInfo[] objectInfo = null;
      objectInfo = this.schemaBrowserMgr.getTableList(database, idxSchema);

      List<String> list = new ArrayList<String>();

      for (int i = 0; i < objectInfo.length; i++) {
        list.add(objectInfo[i].getName());
      }
      cmbIdxTable.setItems((list.toArray(new String[0])));
      // The preset tableName is shown whichever owner is selected. It is empty unless the
      // table-based constructor supplied one.
      cmbIdxTable.setText(tableName);
    }
      catch (Exception ex) {
      Util.openUserError(
        Display.getCurrent().getActiveShell(),
        ActionMessages.getString("IndexEditDialog.MessageTitle"),
        ex.getMessage());
    }
  }

  /**
   * 
   * edit mode일때 table column, index column 테이블 값 설정
   * 
   */
  private void setValueIndexTabInEditMode() {
    // A null result means the lookup failed and the error was already shown. Both viewers then
    // keep what initData loaded.
    IndexColumnInfo[] indexColumnInfo = loadIndexColumnsInfo();
    if (indexColumnInfo == null)
      return;
    // Names of the indexed columns. They keep those columns out of the table-column list, so no
    // column appears on both sides.
    List<String> columnNames = new ArrayList<String>();
    for (int i = 0; i < indexColumnInfo.length; i++)
      columnNames.add(indexColumnInfo[i].getColumn());

    setTableColumnTableViewer(columnNames);
    setIndexColumnTableViewer(indexColumnInfo);
  }

  /**
   * 
   * edit mode일때 table column 값 설정
   * 
   * @param columnNames
   */
  private void setTableColumnTableViewer(List<String> columnNames) {

    // connect check
    if (!isConnected())
      return;

    //기존input 값 삭제
    ((DefaultTableRowItem)tblColTableViewer.getInput()).removeAllElements();
    ITableQueryMgr tableQueryMgr = QueryFactory.getTableQueryManager(database);

    // These are locals read from the combos; tableName here hides the field of the same name.
    String idxSchema = cmbIdxSchema.getTextStr();

    String tableName = cmbIdxTable.getTextStr();
    ColumnInfo[] columnInfo = null;

    try {
      // If the query fails, the table list stays empty after the clearing above, and the method
      // returns without refreshing.
      columnInfo = tableQueryMgr.getColumnList(database, idxSchema, tableName);
    } catch (DataException e) {
      e.printStackTrace();
      Util.openUserError(
        Display.getCurrent().getActiveShell(),
        ActionMessages.getString("IndexEditDialog.MessageTitle"),
        e.getMessage());
      return;
    }

    // Only columns that are not in the index go to the left list. For example, with table columns
    // A, B, C and index column B, the list shows A and C.
    for (int i = 0; i < columnInfo.length; i++) {
      if (!columnNames.contains(columnInfo[i].getColumnName()))
        tblColTableViewer.addTblCol(columnInfo[i]);
    }
    tblColTableViewer.refresh();
  }

  /**
   * 
   * edit mode일때 index column table 값 설정
   * 
   * @param indexColumnInfo
   */
  private void setIndexColumnTableViewer(IndexColumnInfo[] indexColumnInfo) {

    //기존input 값 삭제
    ((DefaultTableRowItem)idxColTableViewer.getInput()).removeAllElements();
    // Stored index columns are added in the order returned, which becomes the key order
    // makeColList uses.
    int i = 0;
    try {
    for (; i < indexColumnInfo.length; i++) {
      idxColTableViewer.addIdxCol(indexColumnInfo[i]);
      }
    }
    catch (Exception ex) {
      // A failing add stops the loop. Columns already added stay, and the viewer is still
      // refreshed.
      Util.openUserError(Display.getCurrent().getActiveShell(), 
                                ActionMessages.getString("IndexEditDialog.MessageTitle"), 
                                ex.getMessage());
    }
    idxColTableViewer.refresh();
  }

  /**
   * 
   * 컬럼 로드
   * 
   */
  private void loadColumn() {

    ((DefaultTableRowItem)tblColTableViewer.getInput()).removeAllElements();
    ((DefaultTableRowItem)idxColTableViewer.getInput()).removeAllElements();

    // connect check
    if (!isConnected())
      return;

    // get content
    try {

      // Both viewers were cleared above, before the connection check, so choosing another table or
      // owner always discards the chosen index columns, even without a connection.
      String idxSchema = cmbIdxSchema.getTextStr();
      String tableName = cmbIdxTable.getTextStr();

      ITableQueryMgr tableQueryMgr = QueryFactory.getTableQueryManager(database);

      ColumnInfo[] columnInfo = null;

      // Every column of the selected table goes to the left list, and the index list starts empty.
      columnInfo = tableQueryMgr.getColumnList(database, idxSchema, tableName);

      for (int i = 0; i < columnInfo.length; i++) {
        tblColTableViewer.addTblCol(columnInfo[i]);
      }

    }
      catch (Exception ex) {
      Util.openUserError(
        Display.getCurrent().getActiveShell(),
        ActionMessages.getString("IndexEditDialog.MessageTitle"),
        ex.getMessage());
    }

  }

  /**
   * 
   * Table space load
   * 
   */
  private void loadTablespace() {

    if (!isConnected())
      return;

    try {

      ObjectInfo[] tablespaceInfo = null;
      // The combo gets the user's tablespaces and starts with empty text, so makeCreateSql leaves
      // the tablespace unset until a name is picked.
      tablespaceInfo = this.schemaBrowserMgr.getUserTablespaceList(database);

      List<String> list = new ArrayList<String>();
      for (int i = 0; i < tablespaceInfo.length; i++) {
        list.add(tablespaceInfo[i].getName());
      }
      String[] tablespaceName = (list.toArray(new String[0]));
      cmbTablespace.setItems(tablespaceName);
      cmbTablespace.setText("");

    }
      catch (Exception ex) {
      Util.openUserError(
        Display.getCurrent().getActiveShell(),
        ActionMessages.getString("IndexEditDialog.52"),
        ex.getMessage());
    }

  }
  
  /**
   * connect check
   * 
   * @return
   */
  private boolean isConnected() {
    // When the database is missing or disconnected, an error also appears in the status line, so
    // callers only need to return on false.
    if (database == null || !database.isConnected()) {
      Util.setStatusMessage(
        (ActionMessages.getString("IndexEditDialog.53")),
        IMessageProvider.ERROR);
      return false;
    }
    return true;
  }

  /**
   * 
   * 인덱스 타입 선택
   * 
   * @return
   */
  private int getIndexType() {
    // Unique is tested first, then bitmap. If neither is selected, the result is NON_UNIQUE_TYPE,
    // which covers Normal.
    if (this.btnUnique.getSelection())
      return UNIQUE_TYPE;
    else if (this.btnBitmap.getSelection())
      return BITMAP_TYPE;      
    else
      return NON_UNIQUE_TYPE;
    
  }
  
  /**
   * Key filter for the numeric storage fields: setting doit to false on a key press cancels that
   * key. Top-row digits (key codes 48 to 57 are '0' to '9'), keypad digits, Backspace and Delete
   * pass. Any other key, such as a letter or a minus sign, is cancelled.
   */
  private void doVerifyKey(KeyEvent e) {
    int keyCode = e.keyCode;
    if (((keyCode >= 48 && keyCode <= 57)
      || (keyCode >= SWT.KEYPAD_0 && keyCode <= SWT.KEYPAD_9))
      || keyCode == SWT.BS
      || keyCode == SWT.DEL)
      e.doit = true;
    else
      e.doit = false;
  }
  
  /**
   * show SQL
   * 
   */
  private void showSQL() {
    try {
      // Builds the same text that OK would run, without executing it. Validation errors from
      // makeIndexSQL, such as a missing name, table or column, are shown instead of the SQL
      // dialog.
      String sqlStatement = makeIndexSQL();
      ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);
      // The SQL dialog's return code is not acted on.
      if (dialog.open() == Dialog.OK) {}
      
    } catch (DataException ex) {
        Util.openUserError(
          Display.getCurrent().getActiveShell(),
          ActionMessages.getString("IndexEditDialog.55"),
          ex.getMessage());
    }
  }
  
  /**
   * 
   * SQL 스크립트 실행
   * 
   * @return
   */
  private boolean executeSQLs() {
    // Result for okPressed: true only after every command ran and the success message was shown.
    boolean isSuccess = false;
    try {
      QueryMgr queryMgr = new QueryMgr();
      String sqlText = makeIndexSQL();
      // The generated text may hold a DROP and a CREATE, separated by ";". Each parsed command is
      // sent on its own and in order. The first DataException stops the remaining commands. When
      // the CREATE fails after the DROP, the index is made again from its script, read before
      // the DROP.
      String[] sqlCommands = SqlUtil.parseText(sqlText);
      // The old script is fetched only when there is more than one command. makeIndexSQL produces
      // more than one only in edit mode, when it adds the DROP.
      String oldIndexSQL = sqlCommands.length > 1 ? indexQueryMgr.getIndexScript(database, schema, indexName) : null;
      for (int index = 0; index < sqlCommands.length; index++) {
        try {
          queryMgr.executeSQL(database, sqlCommands[index]);
        } catch (DataException ex) {
          // Recovery runs only when a command after the first fails. Only the first parsed
          // statement of the saved script is replayed, and if that replay throws, its exception
          // replaces the original one.
          if (index > 0 && oldIndexSQL != null)
            queryMgr.executeSQL(database, SqlUtil.parseText(oldIndexSQL)[0]);
          throw ex;
        }
      }
      // The success message text depends on the mode, with one key for create and another for
      // edit.
      Util.openUserInformation(
        Display.getCurrent().getActiveShell(),
        ActionMessages.getString("IndexEditDialog.56"),
        pageMode == CREATE_PAGE_MODE 
                ? ActionMessages.getString("IndexEditDialog.57")
                : ActionMessages.getString("IndexEditDialog.59"));
      isSuccess = true;
    } catch (DataException ex) {
        // A DataException from building or running the commands ends here in an error box, and
        // okPressed keeps the dialog open.
        Util.openUserError(
          Display.getCurrent().getActiveShell(),
          ActionMessages.getString("IndexEditDialog.58"),
          ex.getMessage());
        isSuccess = false;
    }
    return isSuccess;
  }
  
  /**
   * 
   * Index 생성 sql문 생성
   * 
   * @return
   * @throws DataException
   */
	private String makeIndexSQL() throws DataException {
    // The index name and table are checked first. An empty value throws a DataException with a
    // bundle message, which the callers show.
    StringBuffer resultSQL = new StringBuffer();
    
    // Names are read from the widgets, not from the fields, so the result matches what is on
    // screen.
    String indexSchema = cmbSchema.getTextStr();
    String indexName = txtIndexName.getText();
    
    String tableSchema = null;
    String tableName = null;
    
    tableSchema = cmbIdxSchema.getTextStr();
    tableName = cmbIdxTable.getTextStr();
    
    if (indexName == null
          || indexName.equals("")) {
      throw new DataException(ActionMessages.getString("IndexEditDialog.60"));
    }

    if (tableName == null
          || tableName.equals("")) {
      throw new DataException(ActionMessages.getString("IndexEditDialog.62"));
    }
    // 저장공간속성까지 설정
    Index index =
            new Index(indexSchema, indexName, tableSchema, tableName,
                                  1);
    
    // Alter모드시 BITMAP, NORMAL이면 DROP후 새로 만듦
    if (pageMode == EDIT_PAGE_MODE && 
      ("BITMAP".equals(strIndexType) ||
       "NORMAL".equals(strIndexType)
       ))
    {
      // In edit mode, a stored type of exactly BITMAP or NORMAL puts a DROP of the qualified index
      // name first, followed by a blank line, then the CREATE. Any other type produces the CREATE
      // alone.
      resultSQL.append("DROP INDEX ");          
      resultSQL.append(com.m.toolcom.Util.qualify(indexSchema, indexName));
      resultSQL.append(";");
      resultSQL.append("\n\n");
    }
    
    // index 생성을 위한 tbr에 넘겨줄 SQL 생성
    makeCreateSql(index);
    // getDdlStmt(true) renders the CREATE from the values makeCreateSql set. The semicolon lets
    // SqlUtil.parseText split the text into commands.
    String createIndexSQL = index.getDdlStmt(true);    
    resultSQL.append(createIndexSQL).append(";");
    
    return resultSQL.toString();
  }
  
  /**
   * 
   * 속성값 유효성 검증
   * 
   */
  private void makeValidPhyAttr(){
    // Null attributes in the baseline become empty strings, so the equals calls in setPhysAttr
    // cannot throw. A field left empty then matches an attribute that was never stored. Calling
    // this again changes nothing.
    if(this.oldIndexInfo.getPctFree() == null) this.oldIndexInfo.setPctFree("");
    if(this.oldIndexInfo.getPctUsed() == null) this.oldIndexInfo.setPctUsed("");
    if(this.oldIndexInfo.getIniTrans() == null) this.oldIndexInfo.setIniTrans("");
    if(this.oldIndexInfo.getMaxTrans() == null) this.oldIndexInfo.setMaxTrans("");
    if(this.oldIndexInfo.getInitialExtent() == null) this.oldIndexInfo.setInitialExtent("");
    if(this.oldIndexInfo.getMinExtents() == null) this.oldIndexInfo.setMinExtents("");
    if(this.oldIndexInfo.getNextExtent() == null) this.oldIndexInfo.setNextExtent("");
    if(this.oldIndexInfo.getMaxExtents() == null) this.oldIndexInfo.setMaxExtents("");
    if(this.oldIndexInfo.getPctIncrease() == null) this.oldIndexInfo.setPctIncrease("");
    if(this.oldIndexInfo.getFreelists() == null) this.oldIndexInfo.setFreelists("");
    if(this.oldIndexInfo.getBufferPool() == null) this.oldIndexInfo.setBufferPool("");
    
  }
   
  
  
	/**
	 * 
	 * 저장공간 속성설정
	 * 
	 * @param index
	 */
	private void setPhysAttr(Index index) {
		// Starts from a new PhysAttr and sets only attributes whose text differs from the
		// baseline, flagging each with its Ivd setter. For example, with a stored PCTFREE of 10
		// and the field changed to 20, only pct free gets 20 and its flag.
		PhysAttr physAttr = new PhysAttr(2); 

		// Must run before the comparisons below, which call equals on the baseline values.
		makeValidPhyAttr();

		// pct free
		if(!this.oldIndexInfo.getPctFree().equals( this.txtPctFree.getText())){
			physAttr.setPctFree(Util.Str2Int(this.txtPctFree.getText()));					
			physAttr.setIvdPctFree(true);
		}

		// pct used
		if(!this.oldIndexInfo.getPctUsed().equals( this.txtPctUsed.getText())){
			physAttr.setPctUsed(Util.Str2Int(this.txtPctUsed.getText()));
			physAttr.setIvdPctUsed(true);
		}

		// init trans
		if(!this.oldIndexInfo.getIniTrans().equals( this.txtIniTrans.getText())){
			physAttr.setIniTrans(Util.Str2Int(this.txtIniTrans.getText()));
			physAttr.setIvdIniTrans(true);
		}

		// max trans
		if(!this.oldIndexInfo.getMaxTrans().equals( this.txtMaxTrans.getText())){
			physAttr.setMaxTrans(Util.Str2Int(this.txtMaxTrans.getText()));
			physAttr.setIvdMaxTrans(true);
		}

		// initial extent
		if(!this.oldIndexInfo.getInitialExtent().equals( this.txtInitExtent.getText())){
			physAttr.setInitial(Util.Str2Int(this.txtInitExtent.getText()));
			physAttr.setIvdInitial(true);
		}

		// min extent
		if(!this.oldIndexInfo.getMinExtents().equals( this.txtMinExtent.getText())){
			physAttr.setMinExtents(Util.Str2Int(this.txtMinExtent.getText()));
			physAttr.setIvdMinExtents(true);
		}

		// next extent
		if(!this.oldIndexInfo.getNextExtent().equals( this.txtNextExtent.getText())){
			physAttr.setNext(Util.Str2Int(this.txtNextExtent.getText()));
			physAttr.setIvdNext(true);
		}

		// max extent
		if(!this.oldIndexInfo.getMaxExtents().equals( this.txtMaxExtent.getText())){
			physAttr.setMaxExtents(Util.Str2Int(this.txtMaxExtent.getText()));
			physAttr.setIvdMaxExtents(true);
		}

		// pct Increase
		if(!this.oldIndexInfo.getPctIncrease().equals( this.txtPctIncrease.getText())){
			physAttr.setPctIncrease(Util.Str2Int(this.txtPctIncrease.getText()));
			physAttr.setIvdPctIncrease(true);
		}
    
    // The PhysAttr is attached and flagged even when no field changed.
    index.setPhysAttr(physAttr);
		index.setIvdPhysAttr(true);

	}
	
	/**
	 * 
	 * 인덱스 생성위한 sql 조각 만들기
	 * 
	 * @param index
	 * @throws DataException
	 */
	private void makeCreateSql(Index index) throws DataException {

	// set the index type
    index.setIndexType(getIndexType());
	  // The type from the radio buttons is always flagged as set.
	  index.setIvdIndexType(true);

	// column list
    makeColList(index);

	// tablespace
    	if( cmbTablespace.getTextStr() != null &&
				!cmbTablespace.getTextStr().equals("")){
    		// A tablespace is set and flagged only when a name is selected; empty text leaves it
    		// unflagged.
    		index.setTsName(cmbTablespace.getTextStr());
    		index.setIvdTablespace(true);
    	}

		// 저장공간 설정
    setPhysAttr(index);

	}
	
	/**
	 * 
	 * 인덱스 column list 만들기
	 * 
	 * @param index
	 * @throws DataException
	 */
	private void makeColList(Index index) throws DataException {

		// The index viewer's rows are read in their displayed order, which is the key order.
		AbstractTableRowItem[] rowItems
							=	((AbstractTableRowItem)idxColTableViewer.getInput()).getElements();

		int itemLength = rowItems.length;
		// An empty index column list stops generation with a DataException, so neither Show SQL
		// nor OK goes ahead.
		if( itemLength == 0 )
				throw new DataException( ActionMessages.getString("IndexEditDialog.75") );

		List<String> list = new ArrayList<String>();
		IndexColumnInfo idxColumnInfo;

		for(int i = 0;i<itemLength;i++){

				idxColumnInfo
							=	(IndexColumnInfo)rowItems[i].getObject();

				// Each entry is the column name, a space and its order, for example NAME ASC.
				list.add(idxColumnInfo.getColumn()+" "+idxColumnInfo.getOrder());
		}

		index.setColList(list);
		index.setIvdColList(true);
	}



  /**
  * Editor Mode일 때 필요한 인덱스 컬럼 정보를 불러옴
  * 
  */
  private IndexColumnInfo[] loadIndexColumnsInfo() {
    // Only a DataException is caught. It is printed, shown, and null is returned.
    IndexColumnInfo[] item = null;
    try {
      // Uses schema and indexName, both set by the edit constructor.
      item = this.indexQueryMgr.getIndexColumnListForEditIndex(database, schema, indexName);
    } catch (DataException e) {
      e.printStackTrace();
      Util.openUserError(
            Display.getCurrent().getActiveShell(),
            ActionMessages.getString("IndexEditDialog.77"),
            e.getMessage());
    }
    return item;
  }
  
  /**
   * 스키마와 인덱스 이름으로 인덱스 정보를 불러옴
   */
  private IndexInfo loadIndexInfos() {
    // Returns null when there is no connection, or after showing any exception; applyPageMode then
    // stops filling the form.
    if (!isConnected())
      return null;

    IndexInfo indexInfo = null;
    try {
        indexInfo = indexQueryMgr.getIndexInfo(database,schema, indexName);
    }
    catch (Exception ex) {
        Util.openUserError(
          Display.getCurrent().getActiveShell(),
          ActionMessages.getString("IndexEditDialog.77"),
          ex.getMessage());
    }
    return indexInfo;

  }
  
  

}
