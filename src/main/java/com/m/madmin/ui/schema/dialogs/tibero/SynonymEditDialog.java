/*
 * Builds a dialog for creating database synonyms in bulk. The Find button searches objects by the
 * chosen owner, type and optional name and lists them on the left. The arrow buttons move rows
 * between the left object list (objInput) and the right synonym list (synmInput); the providers,
 * cell modifier and button listeners all read and change these two shared row containers. OK and
 * Show SQL both build one script with makeCreateSQL from every right-hand row. OK also splits that
 * script and runs each statement, and closes the dialog only when all of them succeed. A target
 * whose type is SYNONYM is first resolved through getSynonymOwnerInfo, which writes the instance
 * fields synonymOwner and synonymOwnerObjectName that makeCreateSQL reads right after the call.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.ISynonymQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.constant.FontConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.SchemaMessages;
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
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 시노님을 생성하는 다이얼로그
 * <br/>
 */
public class SynonymEditDialog extends Dialog {

    /** 쇼SQL 버튼 아이디  */
    private static final int ID_BUTTON_SHOW_SQL = 1024;
    /** 객체 유형으로 쓰일 테이블 */
    private static final String TABLE_TYPE = "TABLE";
    /** 객체 유형으로 쓰일 뷰 */
    private static final String VIEW_TYPE = "VIEW";
    /** 객체 유형으로 쓰일 프로시져 */
    private static final String PROCEDURE_TYPE = "PROCEDURE";
    /** 객체 유형으로 쓰일 패키지 */
    private static final String PACKAGE_TYPE = "PACKAGE";
    /** 객체 유형으로 쓰일 함수 */
    private static final String FUNCTION_TYPE = "FUNCTION";
    /** 객체 유형으로 쓰일 시퀀스 */
    private static final String SEQUENCE_TYPE = "SEQUENCE";
    /** 객체 유형으로 쓰일 시노님 */
    private static final String SYNONYM_TYPE = "SYNONYM";
    /** 객체 유형으로 쓰일 실체화된 뷰 */
    private static final String MVIEW_TYPE = "MATERIALIZED VIEW";
    /** 객체 유형으로 쓰일 데이터베이스 링크 */
    private static final String DBLINK_TYPE = "DATABASE LINK";
    /** 객체 유형을 합한 배열(콤보에 쓰임) */
    private static final String[] OBJECT_TYPE = new String[] {
	TABLE_TYPE,
	VIEW_TYPE,
	PROCEDURE_TYPE,
	PACKAGE_TYPE,
	FUNCTION_TYPE,
	SEQUENCE_TYPE,
	SYNONYM_TYPE,
	MVIEW_TYPE,
	DBLINK_TYPE
    };
    /** 컴포지트 */
    private Composite composite;
    /** 오브젝트 테이블 뷰어 */
    private TableViewer objViewer;
    /** 오브젝트 뷰어 인풋 */
    private DefaultTableRowItem objInput = new DefaultTableRowItem(0, "input");
    /** 시노님 테이블 뷰어 */
    private TableViewer synmViewer;
    /** 시노님 테이블 */
    private Table synmTable;
    /** 시노님 테이블 컬럼 프로퍼티 배열 */
    private ExtTableColumnProperties[] synmCP =
	new ExtTableColumnProperties[]{
	new ExtTableColumnProperties(
	       SchemaMessages.getString(
	       		"SynonymEditDialog.Column.SynonymName"), 
	       ExtTableColumnProperties.TYPE_STRING,                                        
	       -1,                                              
	       SWT.LEFT,                                        
	       true,                                            
	       true,                                          
	       true,                                            
	       new ColumnPixelData(110)),                       
	new ExtTableColumnProperties(                           
	       SchemaMessages.getString(
	       		"SynonymEditDialog.Column.ObjectName"), 
	       		ExtTableColumnProperties.TYPE_STRING,                                   
	       		-1,                                         
	       		SWT.LEFT,                                   
	       		true,                                     
	       		true,                                     
	       		true,                                     
	       		new ColumnPixelData(100)),                
	new ExtTableColumnProperties(                          
	       		SchemaMessages.getString(
	       				"SynonymEditDialog.Column.ObjectType"), 
	       				ExtTableColumnProperties.TYPE_STRING,                                   
	       				-1,                                         
	       				SWT.LEFT,                                   
	       				true,                                    
	       				true,                                    
	       				true,                                    
	       				new ColumnPixelData(100)),               
      new ExtTableColumnProperties(                          
	       				SchemaMessages.getString(
	       						"SynonymEditDialog.Column.Public"), 
	       						ExtTableColumnProperties.TYPE_STRING,                                   
	       						-1,                                         
	       						SWT.LEFT,                                   
	       						true,                                    
	       						true,                                    
	       						true,                                    
	       						new ColumnPixelData(80))                 
	       				};                              
	/** 시노님 테이블 컬럼 배열 */
    private TableColumn[] synmColumns = new TableColumn[synmCP.length];
    /** 시노님 테이블 인풋 */
    private DefaultTableRowItem synmInput = new DefaultTableRowItem(0, "input");
    /** 우측 이동 버튼 */
    private Button btnRight;
    /** 좌측 이동 버튼 */
    private Button btnLeft;
    /** 전부 퍼블릭 만들기 버튼 */
    private Button btnPublic;
    /** 전부 프라이빗 만들기 버튼 */
    private Button btnPrivate;
    /** CellEditor 배열 */
    private CellEditor[] editors;
    /** 시노님 오너 콤보 */
    private ComboComposite cmbSysOnwer;
    /** 오브젝트 오너 콤보 */
    private ComboComposite cmbObjOwner;
    /** 오브젝트 유형 콤보 */
    private ComboComposite cmbObjType;
    /** 찾기 버튼 */
    private Button btnFind;
    /** SQL 보기 버튼 */
    private Button btnShowSQL;
    /** 확인 버튼 */
    private Button btnOk;
    /** 취소 버튼 */
    private Button btnCancel;
    /** 시노님 오너 텍스트 */
    private Text txtSynOwner;
    /** 오브젝트 이름 텍스트 */
    private Text txtObjName;
    /** 데이터베이스 */
    private IDatabase database;
    /** 스키마 */
    private String schema;
    /** 스키마 브라우저 매니저 */
    private ISchemaBrowserMgr schemaBrowserMgr;

    /**
     * 테이블 셀 모디파이어 구현
     *
     */
    public class SynmTableCellModifier implements ICellModifier {
	/** 값 수정 후 갱신할 <code>TableViewer</code> */
	private TableViewer tableViewer;

	/**
	 * <code>SynmTableCellModifier</code>을 생성한다.
	 * @param tableViewer
	 *            <code>TableViewer</code>
	 */
	public SynmTableCellModifier(TableViewer tableViewer) {
	    super();
	    // The viewer is kept so that modify can refresh it after changing the model, which makes
	    // the label provider redraw the edited name or checkbox image.
	    this.tableViewer = tableViewer;
	}
	/**
	 * {@inheritDoc}
	 */
	public boolean canModify(Object element, String property) {
	    // The property is the column header text, turned back into an index. Only the synonym name
	    // (0) and the public flag (3) can be edited. Columns 1 and 2 have text editors but never
	    // open, and an unknown property (-1) is read-only.
	    int columnIndex = getColumnIndex(property);
	    switch(columnIndex) {
	        case 0:
	        case 3: return true;
	        default: return false;
	    }
	}
	/**
	 * {@inheritDoc}
	 */
	public Object getValue(Object element, String property) {
	    // The property string is mapped to a column index by comparing header texts in
	    // getColumnIndex, so header texts must stay distinct.
	    int columnIndex = getColumnIndex(property);
		DefaultTableRowItem e = (DefaultTableRowItem) element;
		SynonymInfo synonymInfo = (SynonymInfo) e.getObject();
		switch (columnIndex) {
		case 0: 
		    return Util.checkNull(synonymInfo.getName());
		case 3: 
		    // CheckboxCellEditor works with a Boolean value, so the primitive flag is boxed here
		    // and read back as a Boolean in modify.
		    return new Boolean(synonymInfo.getIsPublic());
		default: return "";
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void modify(Object element, String property, Object value) {
	    int columnIndex = getColumnIndex(property);
	    // Here JFace passes the TableItem rather than the row object, so the DefaultTableRowItem
	    // is taken from the item's data before the SynonymInfo is reached.
	    TableItem tableItem = (TableItem) element;
	    DefaultTableRowItem e = (DefaultTableRowItem) tableItem.getData();
	    SynonymInfo synonymInfo = (SynonymInfo)e.getObject();
		switch (columnIndex) {
		case 0: 
		    // The stored name is the trimmed input, so "  EMP_SYN " becomes "EMP_SYN" and a blank
		    // entry becomes the empty string. makeCreateSQL then uses that name as typed.
		    if ("".equals(((String)value).trim())) {
		        synonymInfo.setName("");
		   }else {
		        synonymInfo.setName(((String)value).trim());
		   }
		    break;
		case 3: 
		    // The checkbox editor hands back a Boolean, which becomes the row's public flag.
		    // makeCreateSQL reads this flag to choose between CREATE PUBLIC SYNONYM and an
		    // owner-qualified private synonym.
		    synonymInfo.setIsPublic(((Boolean)value).booleanValue()); 
		    break;
		default: break;
		}
	    // The refresh runs for every column, including the default case, so the table always shows
	    // the current model after an edit attempt.
	    tableViewer.refresh();
	}
	 
    }
    
    /**
     * 오브젝트 컨텐트 프로바이더 구현
     * <br/>
     */
    class ObjContentProvider implements IStructuredContentProvider {
	/**
	 * {@inheritDoc}
	 */
	public Object[] getElements(Object inputElement) {
	    // The viewer input is a row container whose children are the rows. Any other input,
	    // including null, shows an empty table.
	    if (inputElement instanceof AbstractTableRowItem) {
	        return ((AbstractTableRowItem)inputElement).getElements();
	    }
	    return new Object[0];
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	 
	}
    }
    
    /**
     * 오브젝트 테이블 라벨 프로바이더 구현
     * <br/>
     */
    class ObjLabelProvider extends LabelProvider 
    	implements ITableLabelProvider, IColorProvider {

	/**
	 * {@inheritDoc}
	 */
	public Image getColumnImage(Object element, int columnIndex) {
	    // The object list shows text only, with no icons.
	    return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getText(Object element) {
	    // The text is the found object's name. Rows that do not hold an ObjectInfo show an empty
	    // string.
	    if (element instanceof AbstractTableRowItem) {
	        AbstractTableRowItem e = (AbstractTableRowItem) element;
	        if (e.getObject() instanceof ObjectInfo) {
	            ObjectInfo objectInfo = (ObjectInfo) e.getObject();
	            return objectInfo.getName();
	        }
	    }
	    return "";
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Color getForeground(Object element) {
	    return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Color getBackground(Object element) {
	    return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getColumnText(Object element, int columnIndex) {
	    // The object table has no TableColumn of its own, so only column 0 is asked for text, and
	    // it shows the object name.
	    if (element instanceof AbstractTableRowItem) {
	        AbstractTableRowItem e = (AbstractTableRowItem) element;
	        if (e.getObject() instanceof ObjectInfo) {
	            ObjectInfo objectInfo = (ObjectInfo) e.getObject();
	            switch(columnIndex) {
	            case 0 :
	                return Util.checkNull(objectInfo.getName());
	            default:
	                return "";
	            }
	        }
	    }
	    return "";
	}

    }
    
    /**
     * 시노님 테이블뷰어 컨텐트 프로바이더 구현
     * <br/>
     */
    class SynmContentProvider implements IStructuredContentProvider {
	/**
	 * {@inheritDoc}
	 */
	public Object[] getElements(Object inputElement) {
	    if (inputElement instanceof AbstractTableRowItem) {
	        return ((AbstractTableRowItem)inputElement).getElements();
	    }
	    return new Object[0];
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	 
	}
    }
    
    /**
     * 시노님 테이블뷰어 라벨 프로바이더 구현
     * <br/>
     */
    class SynmLabelProvider extends LabelProvider 
    	implements ITableLabelProvider, IColorProvider {

    	/**
    	 * 체크박스 이미지를 출력한다.
    	 * @param isChecked <code>boolean</code>
    	 * @return 이미지 <code>Image</code>
    	 */
    	private Image getImage(boolean isChecked) {
    	    // The two image keys draw a checked or unchecked box in place of a real checkbox
    	    // widget. The CheckboxCellEditor only toggles the value when the cell is clicked.
    	    if (isChecked) {
    	        return TbImageHandler.getImage("CHECKED");
    	    } 
    	    return TbImageHandler.getImage("UNCHECKED");
    	}
	/**
	 * {@inheritDoc}
	 */
	public Image getColumnImage(Object element, int columnIndex) {
	    // Only column 3, the public flag, gets an image. Every other column and any non-synonym
	    // row gets none.
	    if (element instanceof AbstractTableRowItem) {
	        AbstractTableRowItem e = (AbstractTableRowItem) element;
	        if (e.getObject() instanceof SynonymInfo) {
	            SynonymInfo synonymInfo = (SynonymInfo) e.getObject();
	            switch(columnIndex) {
	            case 3: 
	                return getImage(synonymInfo.getIsPublic());
	            default:
	                return null;
	            }
	        }
	    }
	    return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getColumnText(Object element, int columnIndex) {
	    if (element instanceof AbstractTableRowItem) {
	        AbstractTableRowItem e = (AbstractTableRowItem) element;
	        if (e.getObject() instanceof SynonymInfo) {
	            SynonymInfo synonymInfo = (SynonymInfo) e.getObject();
	            switch(columnIndex) {
	            case 0 :
	                // Column 0 is the synonym's own, editable name. Columns 1 and 2 come from the
	                // target object the synonym will point at.
	                return Util.checkNull(synonymInfo.getName());
	            case 1 :
	                return Util.checkNull(synonymInfo.getTargetInfo().getName());
	            case 2 :
	                return Util.checkNull(synonymInfo.getTargetInfo().getType());
	            default:
	                return "";
	            }
	        }
	    }
	    return "";
	}

	/**
	 * {@inheritDoc}
	 */
	public Color getForeground(Object element) {
	    return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public Color getBackground(Object element) {
	    // Rows are striped by scanning the table's current items. An element held by an item at an
	    // even index (0, 2, 4 …) gets TABLE_ITEM_BACKGROUND, and all others keep the default. For
	    // example, with three rows the first and third are shaded. The scan is linear in the
	    // number of rows for each element drawn.
	    if (element instanceof AbstractTableRowItem) {
	        TableItem[] tis = synmTable.getItems();
	        for (int i = 0; i < tis.length; i++) {
				if (i % 2 == 0) {       
				    if (tis[i].getData() != null) {
				        if (tis[i].getData().equals(element)) {
						    return ColorConstants.TABLE_ITEM_BACKGROUND;
				        }
				    }
				}
			}
	    }
	    return null;
	}
	
    }
    
    /**
     * 생성자
     *
     * @param parentShell <code>Shell</code>
     */
    public SynonymEditDialog(Shell parentShell, IDatabase database, String schema) {
	// The parent shell is handed to the JFace dialog. The database and schema are kept for every
	// later query and as the default synonym owner.
	super(parentShell);
	this.database = database;
	this.schema = schema;
	// The schema browser manager is taken once for this database. loadSchema uses it to fill both
	// owner combos.
	this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
    }
    
	/**
	 * {@inheritDoc}
	 */
    protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// The window title comes from the action message bundle, and the icon is the PROPERTY
		// image.
		newShell.setText(ActionMessages.getString("SynonymEditDialog.SynonymEditTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
    }
    
	/**
	 * {@inheritDoc}
	 */
    protected Control createDialogArea(Composite parent) {
        
	// The parent class creates the dialog area composite. The two groups and the separator below
	// are added to it in order, top to bottom.
	composite = (Composite) super.createDialogArea(parent);
	
	Color bgColor = null;
	
	// A null background means the composite uses the platform default color.
	composite.setBackground(bgColor);
	GridLayout layout = new GridLayout();
	layout.marginWidth = 5;
	layout.marginHeight = 5;
	composite.setLayout(layout);

	// 상단 첫 그룹		
	Group group01 = new Group(composite, SWT.NONE);
	// The top group has three columns. Each label sits in the first column, and its combo spans
	// the other two. The object name text and the Find button share the last row.
	GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	group01.setLayoutData(gridData);
	layout = new GridLayout();
	layout.numColumns = 3;
	layout.verticalSpacing = 5;
	layout.horizontalSpacing = 5;
	layout.marginWidth = 5;
	layout.marginHeight = 5;
	group01.setLayout(layout);
		
	createLabel(group01, 
	        ActionMessages.getString("SynonymEditDialog.SynOwnerLabel"));
	cmbSysOnwer = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
	gridData = new GridData();
	gridData.widthHint = 200;
	gridData.heightHint = 20;
	gridData.horizontalSpan = 2;
	cmbSysOnwer.setLayoutData(gridData);
	cmbSysOnwer.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	// The synonym owner combo lists every schema name and is preset to the dialog's schema.
	// makeCreateSQL uses its value as the owner of private synonyms and falls back to the schema
	// when it is empty.
	loadSchema(cmbSysOnwer);
	cmbSysOnwer.setText(schema);
	
	createLabel(group01, 
	        ActionMessages.getString("SynonymEditDialog.ObjOwnerLabel"));
	cmbObjOwner = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
	gridData = new GridData();
	gridData.widthHint = 200;
	gridData.heightHint = 20;
	gridData.horizontalSpan = 2;
	cmbObjOwner.setLayoutData(gridData);
	cmbObjOwner.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	// The object owner combo is filled the same way but not preset. Find refuses to search while
	// it is empty.
	loadSchema(cmbObjOwner);
	
	createLabel(group01, 
	        ActionMessages.getString("SynonymEditDialog.ObjTypeLabel"));
	cmbObjType = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
	// The type combo takes the same GridData object as the owner combo above, so it gets the same
	// 200 by 20 size and two-column span.
	cmbObjType.setLayoutData(gridData);
	cmbObjType.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	// The fixed type list is the same set of strings passed to the object search and compared
	// against SYNONYM when the script is built.
	cmbObjType.setItems(OBJECT_TYPE);
	
	createLabel(group01, 
	        ActionMessages.getString("SynonymEditDialog.ObjNameLabel"));
	// The name text takes one column at width 192, which leaves the third column for the Find
	// button.
	txtObjName = createText(group01, 1, 192);
	txtObjName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
	gridData = new GridData();
	gridData.widthHint = 45;
	gridData.heightHint = 24;
	btnFind = new Button(group01, SWT.PUSH);
	btnFind.setText(
	        ActionMessages.getString("SynonymEditDialog.FindLabel"));
	btnFind.setFont(FontConstants.tahoma_8_NORMAL); 
	btnFind.setLayoutData(gridData);
	btnFind.addSelectionListener(new SelectionListener() {
	    public void widgetSelected(SelectionEvent e) {
	        // A new search clears both lists first, so any synonyms already moved to the right,
	        // with their edited names and flags, are thrown away.
	        objInput.removeAllElements();
	        synmInput.removeAllElements();
	        try {
	            findObject();
	        }catch (DataException ex) {
	            Util.openUserError(Display.getCurrent().getActiveShell(),
	                    ActionMessages.getString("SynonymEditDialog.MessageTitle"),
	                    ex.getMessage());
	        }
	        // Setting the same containers again makes both viewers rebuild their rows from the
	        // updated contents.
	        objViewer.setInput(objInput);
	        synmViewer.setInput(synmInput);
	    }
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	});
		
	// 중반부	
	Group group02 = new Group(composite, SWT.NONE);
	// The middle group is 310 pixels high and has three columns: the object list, the arrow
	// buttons and the synonym list. Its first row holds the captions that sit above those columns.
	gridData = new GridData(GridData.FILL_HORIZONTAL);
	gridData.heightHint = 310;
	group02.setLayoutData(gridData);
	layout = new GridLayout();
	layout.numColumns = 3;
	layout.verticalSpacing = 5;
	layout.horizontalSpacing = 5;
	layout.marginWidth = 5;
	layout.marginHeight = 5;
	group02.setLayout(layout);
		
	gridData = new GridData(GridData.FILL_HORIZONTAL);
	gridData.widthHint = 150;
	createLabel(group02, 
	        ActionMessages.getString("SynonymEditDialog.ObjectsLabel"), gridData);
	
	// The spacer fills the caption cell above the arrow column so that the button bar lines up
	// over the synonym list.
	CLabel spacerLabel = new CLabel(group02, SWT.NONE);
	gridData = new GridData();
	gridData.widthHint = 20;
	spacerLabel.setLayoutData(gridData);
	
	Composite cmpPubButton = new Composite(group02, SWT.NONE);
	gridData = new GridData(GridData.FILL_HORIZONTAL);
	gridData.widthHint = 350;
	cmpPubButton.setLayoutData(gridData);
	layout = new GridLayout();
	layout.numColumns = 3;
	layout.verticalSpacing = 5;
	layout.horizontalSpacing = 5;
	layout.marginWidth = 0;
	layout.marginHeight = 0;
	cmpPubButton.setLayout(layout);
	
	// An empty label that grabs the horizontal space pushes the two bulk buttons to the right
	// edge.
	CLabel pubButtonLabel = new CLabel(cmpPubButton, SWT.NONE);
	gridData = new GridData(GridData.FILL_HORIZONTAL);
	pubButtonLabel.setLayoutData(gridData);
	
	btnPublic = new Button(cmpPubButton, SWT.PUSH);
	gridData = new GridData();
	gridData.horizontalAlignment = GridData.END;
	gridData.verticalAlignment = GridData.END;
	gridData.grabExcessHorizontalSpace = false;
	gridData.grabExcessVerticalSpace = false;
	btnPublic.setLayoutData(gridData);
	btnPublic.setText(
	        ActionMessages.getString("SynonymEditDialog.PublicAllLabel"));
	btnPublic.addSelectionListener(new SelectionListener() {
	    public void widgetSelected(SelectionEvent e) {
	        // The input is synmInput, set when the dialog area is built, so it is never null here.
	        // Every row is marked public in the model and then redrawn. An empty list just
	        // refreshes.
	        AbstractTableRowItem input = 
			    	(AbstractTableRowItem) synmViewer.getInput();
			AbstractTableRowItem[] rowItems = input.getElements();
			for (int index = 0; index < rowItems.length; index++) {
			    SynonymInfo synonymInfo =
						(SynonymInfo) rowItems[index].getObject();
			    synonymInfo.setIsPublic(true);
			}
			synmViewer.refresh();
	    }
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	});
	
	btnPrivate = new Button(cmpPubButton, SWT.PUSH);
	gridData = new GridData();
	gridData.horizontalAlignment = GridData.END;
	gridData.verticalAlignment = GridData.END;
	gridData.grabExcessHorizontalSpace = false;
	gridData.grabExcessVerticalSpace = false;
	btnPrivate.setLayoutData(gridData);
	btnPrivate.setText(
	        ActionMessages.getString("SynonymEditDialog.PrivateAllLabel"));
	btnPrivate.addSelectionListener(new SelectionListener() {
	    public void widgetSelected(SelectionEvent e) {
		    // This is the mirror of the public-all button: every row becomes private, so each
		    // synonym will be created under the chosen synonym owner.
		    AbstractTableRowItem input = 
		    	(AbstractTableRowItem) synmViewer.getInput();
			AbstractTableRowItem[] rowItems = input.getElements();
			for (int index = 0; index < rowItems.length; index++) {
			    SynonymInfo synonymInfo =
						(SynonymInfo) rowItems[index].getObject();
			    synonymInfo.setIsPublic(false);
			}
			synmViewer.refresh();
	    }
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	});
		
	// TableViewer's default style allows multiple selection, so the arrow buttons can move several
	// rows at once. Hash lookup speeds up finding rows by element on refresh.
	objViewer = new TableViewer(group02);
	objViewer.setUseHashlookup(true);
	objViewer.setContentProvider(new ObjContentProvider());
	objViewer.setLabelProvider(new ObjLabelProvider());
	objViewer.getControl().setLayoutData(
			new GridData(GridData.FILL_BOTH));
	objViewer.getControl().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	
	Composite cmpDirButton = new Composite(group02, SWT.NONE);
	gridData = new GridData(GridData.FILL_VERTICAL);
	gridData.widthHint = 20;
	cmpDirButton.setLayoutData(gridData);
	layout = new GridLayout();
	layout.numColumns = 1;
	layout.verticalSpacing = 5;
	layout.horizontalSpacing = 5;
	layout.marginWidth = 0;
	layout.marginHeight = 0;
	cmpDirButton.setLayout(layout);
	
	// Both arrow buttons grab vertical space. The right arrow sits at the bottom of its cell and
	// the left arrow at the top of its cell, so the pair meets near the middle of the column.
	btnRight = new Button(cmpDirButton, SWT.FLAT | SWT.ARROW | SWT.RIGHT);
	gridData = new GridData();
	gridData.horizontalAlignment = GridData.CENTER;
	gridData.verticalAlignment = GridData.END;
	gridData.grabExcessHorizontalSpace = true;
	gridData.grabExcessVerticalSpace = true;
	btnRight.setLayoutData(gridData);
	btnRight.addSelectionListener(new SelectionListener() {
	    public void widgetSelected(SelectionEvent e) {
		    
		    // Each selected object is removed from the left list and wrapped in a new synonym that
		    // has the object's name and is public by default. For example, moving EMP and DEPT
		    // adds synonyms EMP and DEPT, both marked public. Rows that do not hold an ObjectInfo
		    // are skipped and stay where they are.
		    Object[] selection = ((IStructuredSelection) 
		            objViewer.getSelection()).toArray();
		    for (int index = 0; index < selection.length; index++) {
			    Object objectInfo = ((DefaultTableRowItem) selection[index]).getObject();
			    if (objectInfo instanceof ObjectInfo) {
			    	objInput.removeElement(selection[index]);
			        SynonymInfo synonymInfo = new SynonymInfo();
			        synonymInfo.setTargetInfo((ObjectInfo)objectInfo);
			        synonymInfo.setName(((ObjectInfo)objectInfo).getName());
			        synonymInfo.setIsPublic(true);
				// getMaxElementSize supplies the new row's id, so appended rows take ids after
				// those already in the container.
				synmInput.addElement(
						new DefaultTableRowItem(
								synmInput.getMaxElementSize(),
								synonymInfo));
			    }
		    }
		    // Both viewers are refreshed once after the loop, not once per moved row.
		    objViewer.refresh();
		    synmViewer.refresh();
	    }
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	});
	
	btnLeft = new Button(cmpDirButton, SWT.FLAT | SWT.ARROW | SWT.LEFT );
	gridData = new GridData();
	gridData.horizontalAlignment = GridData.CENTER;
	gridData.verticalAlignment = GridData.BEGINNING;
	gridData.grabExcessHorizontalSpace = true;
	gridData.grabExcessVerticalSpace = true;
	btnLeft.setLayoutData(gridData);
	btnLeft.addSelectionListener(new SelectionListener() {
	    public void widgetSelected(SelectionEvent e) {
		    
		    // Moving left removes each selected synonym row and puts its target object back at the
		    // end of the object list. The edited synonym name and public flag are dropped with the
		    // row.
		    Object[] selection = ((IStructuredSelection) 
		    		synmViewer.getSelection()).toArray();
		    for (int index = 0; index < selection.length; index++) {
			    Object synonymInfo = ((DefaultTableRowItem) selection[index]).getObject();
			    if (synonymInfo instanceof SynonymInfo) {
			        synmInput.removeElement(selection[index]);
			        ObjectInfo objectInfo = new ObjectInfo();
			        // The row that goes back holds the synonym's target object, so it shows the
			        // same name the object had before it was moved.
			        objectInfo = ((SynonymInfo)synonymInfo).getTargetInfo();
			        objInput.addElement(
							new DefaultTableRowItem(
									objInput.getMaxElementSize(),
									objectInfo));
			    }
		    }
		    objViewer.refresh();
		    synmViewer.refresh();  
	    }
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	});
	// The synonym viewer is built last so that it fills the third column of the middle group. Its
	// columns, editors and input are set up below.
	synmViewer = new TableViewer(group02);
	synmViewer.setContentProvider(new SynmContentProvider());
	synmViewer.setLabelProvider(new SynmLabelProvider());
	gridData = new GridData(GridData.FILL_BOTH);
	synmViewer.getControl().setLayoutData(gridData);
	// Column properties are the header texts. The cell modifier maps them back to indexes, so two
	// columns with the same header text would both resolve to the first one.
	synmViewer.setColumnProperties(getColumnNames());	
	synmTable = synmViewer.getTable();
	synmTable.setLayout(new TableLayout());
	// Each column takes its alignment, header, resize flag and pixel width (110, 100, 100, 80)
	// from synmCP. The widths are added to the TableLayout in the same order as the columns are
	// created.
	for (int i = 0; i < synmCP.length; i++) {
	    synmColumns[i] = 
			new TableColumn(synmTable, synmCP[i].getAligns());
		synmColumns[i].setText(synmCP[i].getText());
		synmColumns[i].setResizable(synmCP[i].isResizable());
		((TableLayout)synmTable.getLayout()).addColumnData(
				synmCP[i].getLayoutData());
		// The header listener is empty, so clicking a column header does not sort or change
		// anything.
		synmColumns[i].addSelectionListener(new SelectionListener() {
		    public void widgetSelected(SelectionEvent e) {
		    }
		    public void widgetDefaultSelected(SelectionEvent e) {
		    }
		});
		
	}
	synmTable.setLinesVisible(false);
	synmTable.setHeaderVisible(true);
	synmTable.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	//CellEditor 설정
	editors = new CellEditor[synmCP.length];
	// There is one editor per column, by index: text editors for columns 0 to 2 and a checkbox
	// editor for column 3. canModify decides which ones actually open.
	for (int index = 0; index < synmCP.length; index++) {
	     switch (index) {
		    case 0:
	        case 1:
	        case 2:
		        editors[index] = new TextCellEditor(synmTable);
		        break;
	        case 3: 
		        editors[index] = new CheckboxCellEditor(synmTable);
		        break;
		    default:
		        break;
		}
	} 
	synmViewer.setCellEditors(editors);
	// The cell modifier keeps this viewer so it can refresh it after each edit.
	synmViewer.setCellModifier(new SynmTableCellModifier(synmViewer));
	// Setting the input here means getInput never returns null later, so the bulk buttons and
	// makeCreateSQL can cast it without a check.
	synmViewer.setInput(synmInput);
	// The separator sits under both groups, above the button bar.
	Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
   separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
	return composite;
    }
    
    
    /**
     * Label을 생성한다.
     * @param parent <code>Composite</code>
     * @param text Label에 들어갈 문자열 <code>String</code>
     * @return Label <code>Label</code>
     */
    protected Label createLabel(Composite parent, String text) {
        // Every label gets the shared dialog text font. This variant leaves the layout data to the
        // parent layout's defaults.
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        return label;
    }
    
    /**
     * Label을 생성한다.
     * @param parent <code>Composite</code>
     * @param text Label에 들어갈 문자열 <code>String</code>
     * @param data Label의 레이아웃 데이터 <code>GridData</code>
     * @return Label <code>Label</code>
     */
    protected Label createLabel(Composite parent, String text, GridData data) {
        // This is the same as the two-argument variant, but the caller supplies the grid data, for
        // example a width hint.
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        label.setLayoutData(data);
        return label;
    }
    
    /**
     * 텍스트를 생성한다.
     * @param parent <code>Composite</code>
     * @param hspan int
     * @param width int 넓이
     * @return <code>Text</code>
     */
    private Text createText(Composite parent, int hspan, int width) {
        // The text field has a border, and its grid data sets a width hint and a column span so it
        // fits the caller's grid.
        Text widget = new Text(parent, SWT.BORDER);
        GridData data = new GridData();
        data.widthHint = width;
        data.horizontalSpan = hspan;
        widget.setLayoutData(data);
        return widget;
    }
    
	/**
	 * {@inheritDoc}
	 */
    protected void okPressed() {
		
	// The dialog closes only when every statement ran. After an error it stays open, with both
	// lists and any edits kept, so the user can retry.
	if (!executeSQLs()) {
		return;
	}
	super.okPressed();
		
    }
    
	/**
	 * {@inheritDoc}
	 */
    protected void createButtonsForButtonBar(Composite parent) {
	
	// A single GridData object is given to all three buttons, so each one is given an 80 pixel
	// width hint.
	GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
        
        // Both Show SQL and OK are created as default buttons. In JFace each such call makes that
        // button the shell's default, so OK, created later, ends up as the one triggered by Enter.
        btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, 
                ActionMessages.getString("SynonymEditDialog.ShowSQLLabel"), true);
        btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnShowSQL.setLayoutData(gridData);
        
        btnOk = createButton(parent, IDialogConstants.OK_ID, 
                ActionMessages.getString("ok_label"), true);
        btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnOk.setLayoutData(gridData);
        
        btnCancel = createButton(
	           parent,
		       IDialogConstants.CANCEL_ID,
		       ActionMessages.getString("cancel_label"),
		       false);
        btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnCancel.setLayoutData(gridData);
        // The button bar is built after the dialog area, so the object name text already exists
        // when focus moves to it.
        setFocus();
    }
    
    
    
	/**
	 * {@inheritDoc}
	 */
    protected void buttonPressed(int buttonId) {
	
	// The return code is set to CANCEL before dispatch. Show SQL leaves it that way and keeps the
	// dialog open. OK goes through okPressed, which sets OK only when it closes the dialog.
	setReturnCode(CANCEL);
	switch (buttonId) {
	    case ID_BUTTON_SHOW_SQL: {
		    // Show SQL only displays the script and never runs it.
		    showSQL();
	    }
		break;
	    default: 
	        super.buttonPressed(buttonId);
	}
		
    }
    
    /**
     * SQL문을 보여준다.
     */
    private void showSQL() {
	try {
	    // The text shown is the same script that OK would run. Building it can fail for an
	    // unresolved synonym target, and that failure is shown as an error dialog.
	    String sqlStatement = makeCreateSQL();
	    ShowSQLDialog dialog =
		    new ShowSQLDialog(getShell(), sqlStatement);
	    // The result of the SQL dialog is not acted on. Closing it either way returns to this
	    // dialog unchanged.
	    if (dialog.open() == OK) {
	        
	    }
	}catch (DataException ex) {
	    Util.openUserError(Display.getCurrent().getActiveShell(),
            		ActionMessages.getString("SynonymEditDialog.MessageTitle"),
            		ex.getMessage());
	}
    }
    
    
	/**
	 * {@inheritDoc}
	 */
    protected Point getInitialSize() {
		// The initial size is a fixed 660 by 570 pixels and does not depend on the number of rows.
		return new Point(660,570);
    }
    
    /**
     * 텍스트 위젯에 포커스를 준다.
     */
    public void setFocus(){
        txtObjName.setFocus();
    }
    
    /**
     * 시노님 삭제 쿼리를 만든다.
     * @param synonymOwner 시노님 소유자 <code>String</code>
     * @param synonymName 시노님 이름 <code>String</code>
     * @param i 문장 순번, 0보다 크면 앞에 줄바꿈을 넣는다 <code>int</code>
     * @return String
     */
    private String makeDropSynonymSQL(String synonymOwner,
            String synonymName, int i) {
        
        // Every statement but the first starts with a newline, so the script has one statement per
        // line. For example, ("SCOTT", "EMP_S", 2) gives "\nDROP\tSYNONYM\tSCOTT.EMP_S;".
        StringBuffer sqlStatement = new StringBuffer("");
        if (i > 0) {
            sqlStatement.append("\nDROP").append("\t");
        }else {
            sqlStatement.append("DROP").append("\t");
        }
        sqlStatement.append("SYNONYM").append("\t");
        sqlStatement
		.append(synonymOwner)
		.append(".")
		.append(synonymName)
		.append(";");
        return sqlStatement.toString();
    }
    
    /**
     * 시노님 생성 쿼리를 만든다.
     * @return String
     * @throws DataException 데이터 예외
     */
    private String makeCreateSQL() throws DataException {
        
        // Rows are turned into statements in table order, and each statement ends with ';'. An
        // empty synonym list returns an empty string.
        StringBuffer sqlStatement = new StringBuffer("");
        AbstractTableRowItem input = 
		    	(AbstractTableRowItem) synmViewer.getInput();
		AbstractTableRowItem[] rowItems = input.getElements();
        for (int index = 0; index < rowItems.length; index++) {
            SynonymInfo synonymInfo = (SynonymInfo) rowItems[index].getObject();
            // The owner of a private synonym is the one chosen in the synonym owner combo, or the
            // schema passed to the constructor when the combo is empty.
            String synonymOwner = cmbSysOnwer.getTextStr();
            // An empty owner combo falls back to the schema the dialog was opened for.
            if ("".equals(synonymOwner)) {
                synonymOwner = schema;
            }
            String synonymName = synonymInfo.getName();
            String objOwner = synonymInfo.getTargetInfo().getOwner();
            String objName = synonymInfo.getTargetInfo().getName();
            boolean isPublic = synonymInfo.getIsPublic();
            // The type comes from the target object found by the search, so it is one of the
            // strings the search returned for that object.
            String objectType = synonymInfo.getTargetInfo().getType();
            
            
            // The branch is chosen by each row's target type, not by the object type selected in
            // the combo. Changing the combo after Find therefore does not switch rows already
            // found between the two forms.
            if (SYNONYM_TYPE.equals(objectType)) {
                /*
                 *  시노님 안의 시노님을 등록할 경우 등록된 소유자의 시노님정보를
                 *  가져오기 위해 getSynonymOwnerInfo 호출
                 */
                // Only the chosen synonym itself is dropped, when the new one takes its place
                // (same owner, or PUBLIC, and same name). Any other synonym is left alone.
                if (objOwner.equals(isPublic ? "PUBLIC" : synonymOwner) && objName.equals(synonymName)) {
                    // For example, a private row named EMP_S under owner SCOTT whose target is the
                    // synonym SCOTT.EMP_S first adds "DROP\tSYNONYM\tSCOTT.EMP_S;". The newline
                    // before it depends on the row index, not on what is already in the buffer.
                    String dropSynonymSQL =
					makeDropSynonymSQL(objOwner, objName, index);
                    sqlStatement.append(dropSynonymSQL);
                }
                
                // The lookup is PUBLIC only when the target synonym's owner is literally "PUBLIC",
                // whatever flag the new row has.
                getSynonymOwnerInfo(
						database, objOwner, "PUBLIC".equals(objOwner), objName);
                if (this.synonymOwner == null || synonymOwnerObjectName == null) {
                    // The exception stops the whole script, including any DROP already added.
                    // Because executeSQLs builds the full script before running anything, no
                    // statement runs at all in this case.
                    throw new DataException("Cannot resolve synonym " + objOwner + "." + objName);
                }
                // CREATE starts on a new line when a DROP or an earlier row's statement comes first.
                sqlStatement.append(sqlStatement.length() > 0 ? "\nCREATE" : "CREATE").append("\t");
                if (isPublic) {
				    sqlStatement.append("PUBLIC").append("\t");
				}
				sqlStatement.append("SYNONYM").append("\t");
                // A private synonym is qualified with the chosen owner. A public one is written
                // unqualified, after the PUBLIC keyword.
                if (!isPublic) {
				    sqlStatement
						.append(synonymOwner)
						.append(".");
				}
                // The target is the owner and object the looked-up synonym refers to, not the
                // synonym itself. Those fields are reset before each lookup. If the lookup returns
                // fewer than two entries, or the database is not connected, building the script
                // stops with an error.
                sqlStatement
						.append(synonymName)
						.append("\t")
						.append("FOR")
						.append("\t")
						.append(this.synonymOwner)
						.append(".")
						.append(synonymOwnerObjectName)
						.append(";");
            }else {
                // For a non-synonym target the statement points straight at the object. For
                // example, public row EMP for SCOTT.EMP at index 0 gives
                // "CREATE\tPUBLIC\tSYNONYM\tEMP\tFOR\tSCOTT.EMP;", and the private form with owner
                // HR gives "CREATE\tSYNONYM\tHR.EMP\tFOR\tSCOTT.EMP;".
                if (index > 0) {
                    sqlStatement.append("\nCREATE").append("\t");
                }else {
				    sqlStatement.append("CREATE").append("\t");
                }
                if (isPublic) {
                    sqlStatement.append("PUBLIC").append("\t");
                }
                sqlStatement.append("SYNONYM").append("\t");
                if (!isPublic) {
                    sqlStatement
						.append(synonymOwner)
						.append(".");
                }
				sqlStatement
						.append(synonymName)
						.append("\t")
						.append("FOR")
						.append("\t")
						.append(objOwner)
						.append(".")
						.append(objName)
						.append(";");
            }
            
        }
        
        
        
        return sqlStatement.toString();
    }
    
    /** 시노님 소유자 정보 리스트 */
    private ArrayList<String> synonymOwnerInfo = new ArrayList<String>();
    /** 시노님 소유자 정보 */
    private String synonymOwner = null;
    /** 시노님 소유자 객체 정보 */
    private String synonymOwnerObjectName = null;
    /** 시노님 소유자 객체 유형 정보 */
    private String synonymOwnerObjectType = null;
    
    /**
     * 시노님 소유자의 정보를 얻는다.
     * @param database 데이터베이스 <code>IDatabase</code>
     * @param objectOwner 객체 소유자 <code>String</code>
     * @param isPublic 퍼블릭 여부 <code>boolean</code>
     * @param synonymName 시노님 이름 <code>String</code>
     * @throws DataException 데이터 예외
     */
    private void getSynonymOwnerInfo(
            IDatabase database,
            String objectOwner, 
            boolean isPublic, 
            String synonymName) throws DataException {
        
        // All three result fields are cleared first, so a failed or short lookup can never leave
        // the previous row's values for makeCreateSQL to reuse.
        synonymOwner = null;
        synonymOwnerObjectName = null;
        synonymOwnerObjectType = null;
        // Without a connected database only a status message is set. The fields stay null and the
        // caller then throws.
        if (database!=null && database.isConnected()) {
            String synonymType = null;
            // The lookup is told whether the synonym is PUBLIC or PRIVATE from its owner being
            // PUBLIC.
            if (isPublic) {
                synonymType = "PUBLIC";
            }else {
                synonymType = "PRIVATE";
            }
            ISynonymQueryMgr synonymQueryMgr = QueryFactory.getSynonymQueryManager(database);
            synonymOwnerInfo.clear();
            // The list returned by the query manager replaces the field. Its entries are read by
            // position just below.
            synonymOwnerInfo = synonymQueryMgr.getSynonymOwnerInfoList(database, objectOwner, synonymType, synonymName);
            // Entries are read by position: 0 is the owner, 1 the object name and 2 the object
            // type. Extra entries are ignored. A shorter list leaves the remaining fields null.
            for (int i = 0; i < synonymOwnerInfo.size(); i++) {
                if (0 == i) {
                    synonymOwner = synonymOwnerInfo.get(i);
                }else if (1 == i) {
                    synonymOwnerObjectName = synonymOwnerInfo.get(i);
                }else if (2 == i) {
                    synonymOwnerObjectType = synonymOwnerInfo.get(i);
                }
            }
            
        }else {
            // This reports the missing connection on the status line and does not open a dialog.
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
        }
    }
    
    /**
     * 스키마를 리로드한다.
     * @param composite 콤보 컴포지트 <code>ComboComposite</code>
     */
    private void loadSchema(ComboComposite  composite){
	    // Schema names are loaded in the order the browser manager returns them. A failure shows
	    // an error dialog and leaves the combo without items.
	    if (database!=null && database.isConnected()) {
	        try {
	            SchemaInfo[] schemaInfo = null;
	            schemaInfo = schemaBrowserMgr.getSchemaList(database);
	            List list = new ArrayList();
	            for (int i = 0; i < schemaInfo.length; i++) {
                    list.add(schemaInfo[i].getSchemaName());
                }
                // The combo items are replaced as a whole. This runs once for each owner combo, so
                // opening the dialog queries the schema list twice.
                composite.setItems((String[])list.toArray(new String[0]));
	        }catch (Exception ex) {
	            Util.openUserError(Display.getCurrent().getActiveShell(),
	                    ActionMessages.getString("SynonymEditDialog.MessageTitle"),
	                    ex.getMessage());
	        }
	    }else {
	        Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
	    }
    }
    
    /**
     * 스키마의 객체를 찾는다.
     * @throws DataException 데이터 예외
     */
    private void findObject() throws DataException {
        
        if (database!=null && database.isConnected()) {
            // The owner and type must be chosen. The name text is passed through as typed,
            // including when it is empty.
            String objOwner = cmbObjOwner.getTextStr();
            String objType = cmbObjType.getTextStr();
            String objName = txtObjName.getText();
            // The owner check comes before the type check, so when both are empty only the owner
            // message is shown.
            if (objOwner.equals("")) {
                throw new DataException(ActionMessages.getString(
                        "SynonymEditDialog.DataExceptionMessage1"));
            }
            if (objType.equals("")) {
                throw new DataException(ActionMessages.getString(
                        "SynonymEditDialog.DataExceptionMessage2"));
            }
            ISynonymQueryMgr synonymQueryMgr = QueryFactory.getSynonymQueryManager(database);
            ObjectInfo[] objectInfos = null; 
            objectInfos = 
	            synonymQueryMgr.getAllObjectList(database, objOwner, objType, objName);
            // Rows take ids 0, 1, 2 … in result order. The Find listener has already emptied
            // objInput, so these ids start fresh for each search.
            for (int i = 0; i < objectInfos.length; i++) {
                objInput.addElement(
						new DefaultTableRowItem(
								i,
								objectInfos[i]));
            }
        }else {
            // Without a connection nothing is searched, and the lists emptied by the Find listener
            // stay empty.
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
        }
    }
    
    
    /**
     * SQL문을 실행한다.
     * @return boolean
     */
    private boolean executeSQLs() {
        boolean isSuccess;
        // The whole script is built before anything runs, so an error while building it executes
        // no statement.
        try {
	    	QueryMgr queryMgr = new QueryMgr();
	    	String sqlText = makeCreateSQL();
			// SqlUtil.parseText splits the script into the separate commands, which are executed
			// one by one in script order.
			String[] sqlCommands = SqlUtil.parseText(sqlText);
			for (int i = 0; i < sqlCommands.length; i++) {
				// The first command that throws stops the loop. Commands before it have already
				// been executed, and this method does nothing to undo them.
				queryMgr.executeSQL(
							database,
							sqlCommands[i]);
			}
			// The success message appears only after every command has run.
			Util.openUserInformation(Display.getCurrent().getActiveShell(), 
					ActionMessages.getString("SynonymEditDialog.MessageTitle"), 
					ActionMessages.getString("SynonymEditDialog.CreateSuccessMessage"));
			isSuccess = true;
        } catch (DataException ex) {
            Util.openUserError(Display.getCurrent().getActiveShell(),
		            ActionMessages.getString("SynonymEditDialog.MessageTitle"),
		            ex.getMessage());
		    isSuccess = false;
        }
	    return isSuccess;
    }
    
    /**
     * 주어진 컬럼명에 해당하는 인덱스를 반환한다.
     * @param columnName Column의 이름 <code>String</code>
     * @return int
     */
    private int getColumnIndex(String columnName) {
        // The search is linear over the four headers and returns the first match, or -1 when none
        // matches. The cell modifier treats -1 as a read-only column and, in getValue, returns an
        // empty string for it.
        for (int i = 0; i < synmCP.length; i++) {
            if (synmCP[i].getText().equals(columnName)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * 컬럼의 이름을 반환한다.
     * @return String[]
     */
    private String[] getColumnNames() {
        // Header texts are collected in column order and used as the viewer's column properties,
        // so index i here matches column i of synmCP.
        List list = new ArrayList();
        for (int i = 0; i < synmCP.length; i++) {
            list.add(synmCP[i].getText());
        }
        return (String[]) list.toArray(new String[0]);
    }
    
}
