/*
 * Shows session-related rows (SessionInfo, LockInfo and WaitInfo objects) in a paged, sortable and
 * column-filterable SWT table, with manual and timed refresh, Excel export and clipboard copy. A
 * subclass supplies the column properties, the label provider, the data load in process() and the
 * UI hooks compRefresh and compClear. setData runs process() off the UI thread through
 * ModalContext, then calls compRefresh on the UI thread and shows the rows from the single root
 * item input. The RefreshLine worker thread repeats the same process/compRefresh cycle at an
 * interval; while it is alive, refreshThread is non-null, and F5, the context menu and the toolbar
 * items are held back. The ViewerSorter classes compare one string field per row, zero-padding
 * numeric fields so that string order follows number order.
 */
package com.m.madmin.ui.session;

import com.m.madmin.core.dto.session.LockInfo;
import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.dto.session.WaitInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.AbstractExportExcelAction;
import com.m.madmin.ui.customs.viewers.AbstractRefreshLine2;
import com.m.madmin.ui.customs.viewers.AbstractTableColumn;
import com.m.madmin.ui.customs.viewers.ExtTableColumnManager;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.viewers.ExtTableViewer;
import com.m.madmin.ui.customs.viewers.ExtTableViewerCutter;
import com.m.madmin.ui.customs.viewers.TableViewerExcelExporter;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.platform.dialogs.ExtTableFilterDialog2;
import com.m.madmin.ui.platform.internal.StatusLineManager;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.util.clipboard.ClipboardUtil;
import com.m.madmin.ui.util.clipboard.XMLSpreadSheet;
import com.m.madmin.ui.util.clipboard.XMLSpreadsheetTransfer;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Construction order matters. Field initializers run after Composite's constructor returns and
 * before this class's constructor body. So sorter, cutter, input, contentProvider and
 * actExcelExport already exist when createColumnProperty and createPartControl run. A subclass's
 * own field initializers have not run yet at that point, because both abstract hooks are called
 * from this constructor.
 */
abstract public class AbstractSessionComp extends Composite {
	  protected static final String RUNNING = "RUNNING";
	  /** 데이터 */
	  protected IDatabase database;
	  /**
	   * Inner control of the bordered LineComposite. It parents the table and the bottom bar, and
	   * its display and shell are used for busy cursors and dialogs. The refresh thread also reads
	   * its visibility to decide whether to load.
	   */
	  protected Composite fComposite;
	  /**
	   * Time chooser in the bottom bar; its runPressed and stopPressed start the auto-refresh
	   * thread and unlock the toolbar.
	   */
	  protected RefreshLine refreshLine;
	  /**
	   * Written as null by the worker thread when its loop ends, and read on the UI thread by
	   * isRunningAutoRenewal. Being volatile makes that write visible across threads, and a
	   * non-null value means the auto-refresh loop is still alive.
	   */
	  private volatile Thread refreshThread = null;
	  
	  // 리스트 테이블 관련
	  protected Table table;
	  /**
	   * Extended viewer that carries the sorter, the cutter, the extra filters and the root input.
	   * Each reload, sort and page passes through its setExtInput.
	   */
	  protected ExtTableViewer tableViewer;
	  /**
	   * Built from columnProperties; its visible-column list decides which SWT columns exist and
	   * which headers the Excel export writes.
	   */
	  protected ExtTableColumnManager columnManager;
	  /**
	   * Full column set filled by the subclass in createColumnProperty. The filter dialog, the
	   * column manager and the clipboard header all read this same array.
	   */
	  protected ExtTableColumnProperties[] columnProperties;
	  /**
	   * Rebuilt from the visible headers at creation and again after each confirmed filter dialog.
	   */
	  private ExtTableColumn[] tableColumns;
	  /**
	   * Shared by the viewer for its whole life, so the element source is always the root row item
	   * set by setExtInput.
	   */
	  private TableContentProvider contentProvider = new TableContentProvider();
	  /**
	   * Assigned nowhere in this class; the subclass's setLabelProvider is where it gets a value,
	   * and the clipboard copy and Excel export read it.
	   */
	  protected ITableLabelProvider labelProvider;
	  /**
	   * Holds 0 before any header sort, then 1 or -1; sortSessionListTable flips it when the same
	   * column is chosen twice in a row.
	   */
	  private int tableSortDirection;
	  
	  // sorter, cutter, input
	  protected TableViewerSorter sorter = new TableViewerSorter();
	  /**
	   * getMaxRow reads the preference once here, when the instance is created, so this cutter
	   * keeps that page size. The scroll checks call getMaxRow again on each event, so they see
	   * later preference changes.
	   */
	  protected ExtTableViewerCutter cutter = new ExtTableViewerCutter(1, getMaxRow());
	  /**
	   * One root row item is kept for the component's lifetime and handed to setExtInput on every
	   * reload, sort, page and filter change.
	   */
	  protected ExtTableRowItem input = new ExtTableRowItem(0, null);
	  
	  // 툴바
	  protected Action actFilter;
	  /**
	   * Created at field initialization, unlike actFilter and actRefresh which are made in
	   * createActions; it is only run when its tool item is clicked.
	   */
	  protected Action actExcelExport = new ExportExcelAction();
	  protected Action actRefresh;
	  
	  protected ToolItem tiFilter;
	  protected ToolItem tiExcelExport;
	  protected ToolItem tiRefresh;
	  
	  protected GridLayout toolbarLayout;
	  
	  protected ToolBar toolbar;
	  
	  /**
	   * createColumnProperty must run first because createPartControl builds the column manager
	   * and the SWT columns from columnProperties.
	   */
	  protected AbstractSessionComp(Composite parent) {
	    super(parent, SWT.NONE);
	    
	    createColumnProperty();
	    
	    createPartControl();
	  }
	  
	  /**
	   * Supplies the viewer's rows from the root item's getElements. Any input that is not an
	   * AbstractTableRowItem, null included, yields an empty table instead of an exception.
	   */
	  class TableContentProvider implements IStructuredContentProvider {
	    public Object[] getElements(Object inputElement) {
	      // For example, when setExtInput(input) runs, the rows shown are whatever
	      // input.getElements() returns at that moment.
	      if(inputElement instanceof AbstractTableRowItem){
	        return ((AbstractTableRowItem)inputElement).getElements();
	      }
	      
	      // Empty result for null or foreign input keeps the viewer showing no rows.
	      return new Object[0];
	    }
	    public void dispose() {}
	    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	  }
	  
	  /**
	   * Feeds the shared Excel export action with the rows as the user sees them (current extra
	   * filters and sorter applied), the visible headers and the subclass's label provider.
	   */
	  class ExportExcelAction extends AbstractExportExcelAction {
	    public ExportExcelAction() {}
	    
	    protected AbstractTableRowItem getInput() {
	      // Collects every registered extra filter from the viewer's filter map into an array so
	      // the exporter can apply them to the root input.
	      ViewerFilter[] filters = (ViewerFilter[])(tableViewer.getExtFilters().values().toArray(new ViewerFilter[0]));
	      ViewerSorter extSorter = tableViewer.getExtSorter();
	      
	      // Builds the export rows from the same root item the table shows, with the viewer's
	      // current filters and sorter passed along.
	      return TableViewerExcelExporter.getMadenInput(tableViewer , input , filters , extSorter, -1);
	    }
	    
	    protected String[] getTableHeader() {
	      // Uses only the visible column names, in the column manager's order, matching the
	      // columns that are actually displayed.
	      return columnManager.getVisibleColumnNames().toArray(new String[0]);
	    }
	    
	    protected ITableLabelProvider getLabelProvider() {
	      // Returns the subclass-assigned provider at export time, so a provider replaced later is
	      // still picked up.
	      return labelProvider;
	    }
	  }
	  
	  /**
	   * Builds the whole widget tree in one pass: a bordered body, the viewer and its columns, key
	   * and scroll listeners for paging, the bottom bar with the refresh line and toolbar, then
	   * the actions and context menu.
	   */
	  public void createPartControl() {
	    setLayoutData(new GridData(GridData.FILL_BOTH));
	    
	    // Zero margins and zero vertical spacing let the table and bottom bar sit flush against
	    // the border; this same layout object is applied to the body's inner control below.
	    GridLayout gridLayout = new GridLayout();
	    gridLayout.marginWidth = 0;
	    gridLayout.marginHeight = 0;
	    gridLayout.verticalSpacing = 0;
	    setLayout(gridLayout);
	    
	    // Body === start =============================================================================
	    /** 전체 LineComposite */
	    LineComposite body = new LineComposite(this, SWT.NONE, 1, new Color(null, 153, 153, 153));
	    body.setLayoutData(new GridData(GridData.FILL_BOTH));
	    body.getControl().setLayout(gridLayout);
	    
	    /** 전체 Composite */
	    fComposite = body.getControl();
	    // White background on the container so areas the table does not cover match the table.
	    fComposite.setBackground(ColorConstants.white);
	    
	    // tableViewer
	    tableViewer = new ExtTableViewer(fComposite, SWT.FLAT | SWT.FULL_SELECTION | SWT.MULTI);
	    tableViewer.setContentProvider(contentProvider);
	    
	    // The subclass's label provider is installed before any column exists and before input is
	    // set, so the first paint already has column texts.
	    setLabelProvider();
	    // The sort index is set before the sorter is attached to the viewer.
	    sorter.setSortIndex(-1);
	    tableViewer.setExtSorter(sorter);
	    tableViewer.setExtCutter(cutter);
	    tableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
	    // Selection changes go straight to the subclass's onSelectionChanged; this class adds no
	    // selection handling of its own.
	    tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
	      public void selectionChanged(SelectionChangedEvent event) {
	        onSelectionChanged(event);
	      }
	    });
	    
	    table = tableViewer.getTable();
	    // Each visible column's layout data is appended to this TableLayout below, in the same
	    // order as the columns, so the widths line up by index.
	    table.setLayout(new TableLayout());
	    table.setBackground(ColorConstants.white);
	    
	    // 테이블 컬럼 설정
	    columnManager = new ExtTableColumnManager(columnProperties);
	    // Only visible columns get SWT columns. For example, with eight properties of which five
	    // are visible, five columns and five layout entries are created.
	    ExtTableColumnProperties[] headers = columnManager.makeVisibleColumnProps().toArray(new ExtTableColumnProperties[0]);
	    int headerLength = headers.length;
	    tableColumns = new ExtTableColumn[headerLength];
	    
	    int j = 0;
	    // Each pass creates a sortable column for one visible header and registers its width data.
	    // The TableLayout entries must stay in the same order as the columns.
	    for (int i = 0; i < headerLength; i++) {
	      tableColumns[j] = new ExtTableColumn(tableViewer, headers[i], headers[i].getAligns());
	      ((TableLayout)table.getLayout()).addColumnData(headers[i].getLayoutData());
	      
	      tableColumns[j].setSortable(true);
	    }
	    
	    // Grid lines are off and headers are on; the headers are the click targets for the
	    // ExtTableColumn sorting.
	    table.setLinesVisible(false);
	    table.setHeaderVisible(true);
	    // Font taken from the JFace font registry under a symbolic name, so it follows whatever
	    // the registry holds for that key.
	    table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	    
	    // Keyboard handling covers F5 refresh, Ctrl+C copy and loading the next page when arrowing
	    // or paging past the last loaded row.
	    table.addKeyListener(new KeyListener() {
	      public void keyPressed(KeyEvent e) {
	        /** F5 - 새로고침 */
	        if(e.keyCode == SWT.F5) {
	          // F5 calls the action directly, so it is skipped while auto refresh runs, just as
	          // tiRefresh is disabled then.
	          if(!isRunningAutoRenewal()) {
	            // Runs the same refresh path as the toolbar and context menu: refresh then
	            // setData.
	            actRefresh.run();
	          }
	        }
	        /** CTRL + C - 클립보드 복사 */
	        else if(e.character == 0x03) {
	          // Ctrl+C arrives as the control character 0x03, so this branch copies the selected
	          // rows as tab text plus spreadsheet XML.
	          copyToClipboard();
	        }
	        /** 아래, 다음 */
	        else if(e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.PAGE_DOWN) {	
	          // 현재 scollBar의 상태 obtain
	          ScrollBar bar = tableViewer.getTable().getVerticalBar();	    	  
	          
	          // The next page is loaded only when all three hold: the last loaded row is selected,
	          // the loaded count is a whole multiple of the page size (a short last page means no
	          // more data), and the scrollbar is at its bottom. Example with page size 100: 200
	          // rows loaded and row index 199 selected passes the check; 150 rows fail it because
	          // 150 % 100 is 50. A page-size preference of 0 would make the % throw
	          // ArithmeticException.
	          if(table.getSelectionIndex() == (cutter.getCurrentRowSize() - 1) && 
	             cutter.getCurrentRowSize() % getMaxRow() == 0         &&
	             bar.getMaximum() == bar.getThumb() + bar.getSelection()) {
	            // scrollDown runs synchronously on the UI thread under a busy cursor; the
	            // BusyIndicator only changes the cursor and does not move the work to another
	            // thread.
	            BusyIndicator.showWhile(fComposite.getDisplay(), new Runnable() {
	              public void run() {
	                scrollDown();
	              }
	            });
	          }
	        }
	      }
	      
	      public void keyReleased(KeyEvent e) {}
	    });
	    
	    // Mouse-driven counterpart of the arrow-key paging. It fires on vertical scrollbar
	    // selection events.
	    tableViewer.getTable().getVerticalBar().addSelectionListener(new SelectionListener() {
	      public void widgetSelected(SelectionEvent e) {
	        // 현재 scollBar의 상태 obtain
	        ScrollBar bar = tableViewer.getTable().getVerticalBar();
	        
	        // SWT reports SWT.NONE when a thumb drag ends and SWT.ARROW_DOWN for the down arrow.
	        // So a drag still in progress or a click in the track does not load a page. Unlike the
	        // key path, which row is selected is not checked here, only the full-page and
	        // bottom-of-bar conditions.
	        if((e.detail == SWT.NONE || e.detail == SWT.ARROW_DOWN) && 
	           cutter.getCurrentRowSize() % getMaxRow() == 0     &&
	           bar.getMaximum() == bar.getThumb() + bar.getSelection()) {
	          BusyIndicator.showWhile(fComposite.getDisplay(), new Runnable() {
	            public void run() {
	              // Appends the next page and resets the viewer input, which grows the scrollbar
	              // so the bottom condition no longer holds until the user scrolls again.
	              scrollDown();
	            }
	          });
	        }
	      }
	      
	      public void widgetDefaultSelected(SelectionEvent e) {}
	    });
	    
	    // Fixed 25-pixel strip under the table that holds the refresh time chooser, a description
	    // label and the toolbar.
	    Composite cmpBottomDesc = new Composite(fComposite, SWT.NONE);
	    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	    gridData.heightHint = 25;
	    cmpBottomDesc.setLayoutData(gridData);
	    // The tool items built here call actFilter, actExcelExport and actRefresh only when
	    // clicked, so it is fine that createActions assigns two of those fields afterwards.
	    createToolBar(cmpBottomDesc);
	    
	    // Must run before any key press, menu or tool item click, since those handlers dereference
	    // actRefresh and actFilter.
	    createActions();
	    // Done last because the menu listener adds actRefresh, which exists only after
	    // createActions.
	    hookContextMenu();
	  }
	  
	  /**
	   * Builds the column-filter and refresh actions. The toolbar buttons, the F5 key and the
	   * context menu all reach these same objects.
	   */
	  protected void createActions() {
	    /** 필터링 */
	    actFilter = new Action(SessionMessages.getString("AbstractSessionComp.columnFiltering")) {
	      public void run() {
	        // The dialog gets the full property array, so choices made there act on the same
	        // objects columnManager reads when rebuilding the visible columns.
	        ExtTableFilterDialog2 dialog = new ExtTableFilterDialog2(fComposite.getShell(), columnProperties);
	        // A cancelled dialog changes nothing.
	        if(dialog.open() == Window.OK){
	          // The table stays hidden through the rebuild; the later setData call is what shows
	          // it again after the reload.
	          table.setVisible(false);
	          
	          // Viewer-side column records and extra filters are cleared before the SWT columns
	          // are disposed, so no stale filter refers to a column that is about to disappear.
	          tableViewer.clearTableColumns();
	          tableViewer.clearExtFilter();

	          TableColumn[] tabColumns = tableViewer.getTable().getColumns();
	          // Each existing SWT column is disposed, so the table is empty of columns before the
	          // new visible set is created.
	          for(int i = 0; i < tabColumns.length; i++) {
	            tabColumns[i].dispose();
	          }
	          

	          // 테이블 컬럼 설정
	          ExtTableColumnProperties[] headers = columnManager.makeVisibleColumnProps().toArray(new ExtTableColumnProperties[0]);
	          
	          int headerLength = headers.length;
	          tableColumns = new ExtTableColumn[headerLength];

	          // A fresh TableLayout is needed because addColumnData appends. Reusing the old one
	          // would leave the previous columns' width entries in front of the new ones.
	          table.setLayout(new TableLayout());
	          
	          int j = 0;
	          // Same construction as in createPartControl: one sortable column plus one width
	          // entry per visible header, in matching order.
	          for (int i = 0; i < headerLength; i++) {
	            tableColumns[j] = new ExtTableColumn(tableViewer, headers[i], headers[i].getAligns());

	            ((TableLayout)table.getLayout()).addColumnData(headers[i].getLayoutData());
	            
	            tableColumns[j].setSortable(true);
	          }
	          
	          ((TableLayout)table.getLayout()).layout(table, true);
	          

	          // Re-binds the root input to the new column set. The refresh that follows then
	          // reloads the data and makes the table visible.
	          tableViewer.setExtInput(input);
	          table.setVisible(false);
	          
	          // 필터링 적용 후 리프레쉬
	          refresh();
	        }
	      }
	    };
	    // The tooltip and images mirror the tiFilter tool item, which calls this action directly.
	    actFilter.setToolTipText(SessionMessages.getString("AbstractSessionComp.columnFiltering"));
	    actFilter.setImageDescriptor(TbImageHandler.getImageDescriptor("TABLE"));
	    actFilter.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("NAV_TABLE"));
	    
	    /** 새로고침 */
	    actRefresh = new Action() {
	      // Shared by F5, the toolbar item and the context menu. Each of them ends in setData,
	      // which reloads through process().
	      public void run() {
	        refresh();
	      }
	    };
	    // Text is set here because the context menu shows it, while the toolbar item only uses the
	    // tooltip.
	    actRefresh.setText(SessionMessages.getString("AbstractSessionComp.refresh"));
	    actRefresh.setToolTipText(SessionMessages.getString("AbstractSessionComp.refresh"));
	    actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
	    actRefresh.setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH_NAV"));
	  }
	  
	  /**
	   * Right-click menu on the table. It offers refresh only when auto refresh is not running.
	   */
	  protected void hookContextMenu() {
	    MenuManager menuManager = new MenuManager("#PopupMenu");
	    // Items are removed each time the menu opens, so menuAboutToShow decides afresh each time
	    // whether refresh is offered.
	    menuManager.setRemoveAllWhenShown(true);
	    menuManager.addMenuListener(new IMenuListener() {
	      public void menuAboutToShow(IMenuManager manager) {
	        // While the refresh thread is alive, the user gets an information dialog and the menu
	        // is left empty, keeping a manual reload from overlapping the timed one.
	        if(isRunningAutoRenewal()) {
	          Util.openUserInformation(fComposite.getShell(), SessionMessages.getString("AbstractSessionComp.autoRefresh"), SessionMessages.getString("AbstractSessionComp.autoRefreshWarning"));
	        }
	        else {
	          manager.add(actRefresh);
	        }
	      }
	    });
	    
	    Menu menu = menuManager.createContextMenu(tableViewer.getControl());
	    tableViewer.getControl().setMenu(menu);
	  }
	  
	  /**
	   * Lays out the bottom strip: refresh chooser, stretching description label, then the icon
	   * toolbar at the far right.
	   */
	  protected void createToolBar(Composite parent) {
	    toolbarLayout = new GridLayout();
	    // One column each for the refresh line, the label and the toolbar.
	    toolbarLayout.numColumns = 3;
	    toolbarLayout.marginWidth = 0;
	    toolbarLayout.marginHeight = 0;
	    toolbarLayout.horizontalSpacing = 0;
	    parent.setLayout(toolbarLayout);
	    
	    /** refresh 라인 */
	    refreshLine = new RefreshLine(parent);
	    // A fixed 280-pixel width keeps the time chooser from being squeezed when the strip is
	    // narrow.
	    GridData refreshLineData = new GridData(GridData.FILL_VERTICAL);
	    refreshLineData.widthHint = 280;
	    refreshLine.setLayoutData(refreshLineData);
	    
	    /** 설명 텍스트 */
	    Label lbDesc = new Label(parent, SWT.NONE);
	    // Only this label grabs extra width, which pushes the toolbar to the right edge; no text
	    // is set on it here.
	    GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	    lbDesc.setLayoutData(gridData);
	    
	    /** 아이콘 */
	    toolbar = new ToolBar(parent, SWT.FLAT);
	    gridData = new GridData();
	    gridData.heightHint = 22;
	    // 22-pixel height hint fits the toolbar inside the 25-pixel strip.
	    toolbar.setLayoutData(gridData);
	    
	    // 필터링
	    tiFilter = new ToolItem(toolbar, SWT.PUSH);
	    // The enabled and disabled images use image keys; runPressed disables this item, so the
	    // disabled image shows during auto refresh.
	    tiFilter.setImage(TbImageHandler.getImage("TABLE"));
	    tiFilter.setDisabledImage(TbImageHandler.getImage("NAV_TABLE"));
	    tiFilter.setToolTipText(SessionMessages.getString("AbstractSessionComp.columnFiltering"));
	    tiFilter.setEnabled(true);
	    // A click is forwarded to actFilter, so the toolbar and any other caller share one
	    // implementation.
	    tiFilter.addSelectionListener(new SelectionListener() {
	      public void widgetSelected(SelectionEvent e) {
	        actFilter.run();
	      }
	      
	      public void widgetDefaultSelected(SelectionEvent e) {}
	    });
	    
	    // 엑셀 내보내기
	    tiExcelExport = new ToolItem(toolbar, SWT.PUSH);
	    tiExcelExport.setImage(TbImageHandler.getImage("EXCEL"));
	    tiExcelExport.setDisabledImage(TbImageHandler.getImage("EXCEL_NAV"));
	    tiExcelExport.setToolTipText(SessionMessages.getString("AbstractSessionComp.excelExport"));
	    tiExcelExport.setEnabled(true);
	    // A click is forwarded to the export action, which reads the current filters, sorter,
	    // visible headers and label provider at that moment.
	    tiExcelExport.addSelectionListener(new SelectionListener() {
	      public void widgetSelected(SelectionEvent e) {
	        actExcelExport.run();
	      }
	      
	      public void widgetDefaultSelected(SelectionEvent e) {}
	    });
	    
	    // 새로고침
	    tiRefresh = new ToolItem(toolbar, SWT.PUSH);
	    tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
	    tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
	    tiRefresh.setToolTipText(SessionMessages.getString("AbstractSessionComp.refresh"));
	    tiRefresh.setEnabled(true);
	    // A click is forwarded to actRefresh. runPressed disables this item while the timed loop
	    // runs, so manual and timed loads don't overlap.
	    tiRefresh.addSelectionListener(new SelectionListener() {
	      public void widgetSelected(SelectionEvent e) {
	        actRefresh.run();
	      }
	      
	      public void widgetDefaultSelected(SelectionEvent e) {}
	    });
	  }
	  
	  /**
	   * Stores the handle in the protected field for subclasses, then performs the first load
	   * right away.
	   */
	  public void initData(IDatabase database) {
	    this.database = database;
	    setData();
	  }
	  
	  /**
	   * Synchronous load: hides the table, runs process() on a worker thread while the UI keeps
	   * processing events, refreshes the subclass's widgets on the UI thread, then shows the rows
	   * from the root input.
	   */
	  public void setData() {
	    // Resets the cutter before loading, so a reload starts again from the first page instead
	    // of keeping pages added by scrolling.
	    cutter.initCondition();
	    
	    // The busy cursor covers the whole load, including the ModalContext wait.
	    BusyIndicator.showWhile(fComposite.getShell().getDisplay(),new Runnable() {
	      public void run() {
	        try {
	          // The table stays hidden until the load finishes; if ModalContext throws, the method
	          // returns early and the table stays hidden.
	          table.setVisible(false);
	          
	          // With fork set to true, ModalContext runs the runnable in a separate thread and
	          // keeps the display's event loop turning until it completes. process() therefore
	          // must not touch widgets directly.
	          ModalContext.run(new IRunnableWithProgress() {
	            public void run(IProgressMonitor p) {
	              // The amount of work is unknown, so the progress shows no percentage.
	              p.beginTask(SessionMessages.getString("AbstractSessionComp.waiting"),IProgressMonitor.UNKNOWN);
	              try {
	                /** 데이터 셋팅 */
	                process();
	                
	                // syncExec blocks the worker until compRefresh has finished on the UI thread,
	                // so compRefresh sees the data process() just produced.
	                Display.getDefault().syncExec(new Runnable() {
	                  public void run() {
	                    /** 컴포넌트 새로고침 */
	                    compRefresh();
	                  }
	                });
	              } catch (final Exception e) {
	                // Errors from process() are handled inside the worker. The error dialog and
	                // compClear run on the UI thread, and ModalContext then returns normally, so
	                // the table is still shown below.
	                Display.getDefault().syncExec(new Runnable() {
	                  public void run() {
	                    Util.openUserError(Display.getDefault().getActiveShell(), SessionMessages.getString("AbstractSessionComp.MessageTitle"), e.getMessage());
	                    compClear();
	                  }
	                });
	                
	                // Logged in addition to the dialog so the stack trace is kept.
	                e.printStackTrace();
	                Logger.error(e);
	              } finally {
	                // Ends the status-line progress whether the load succeeded or failed.
	                p.done();
	              }
	            }
	          }, true, StatusLineManager.getWindowStatusLineManager().getProgressMonitor(), fComposite.getShell().getDisplay());
	          
	          // Runs after the worker has finished, on the UI thread. It re-reads the root input
	          // through the content provider and then shows the table.
	          tableViewer.setExtInput(input);
	          table.setVisible(true);
	        }
	        catch (InvocationTargetException e) {
	          // Reached only for throwables that escape the worker's own catch or for an
	          // interruption. The early return skips setExtInput and setVisible(true).
	          e.printStackTrace();
	          Logger.error(e);
	          return;
	        } catch (InterruptedException e) {
	          e.printStackTrace();
	          Logger.error(e);
	          return;
	        }
	      }
	    });
	  }
	  
	  /**
	   * Adds one page to the cutter and re-sets the same root input, so the viewer rebuilds with
	   * the larger row limit.
	   */
	  private void scrollDown() {
	    cutter.addPage();
	    tableViewer.setExtInput(input);
	  }
	  
	  // *****************************************************************************************************************************************************************************************************************
	  //                                                              [  새로고침 라인  ] action
	  // *****************************************************************************************************************************************************************************************************************
	  /**
	   * <pre>
	   * Refresh Time Chooser Composite.
	   * </pre>
	   */
	  public class RefreshLine extends AbstractRefreshLine2 {
	    /**
	     * Style SWT.NONE; the chooser's interval, visibility flag and completion flag are
	     * inherited from AbstractRefreshLine2.
	     */
	    public RefreshLine(Composite parent) {
	      super(parent, SWT.NONE);
	    }
	    

	    
	    /**
	     * Locks the filter, export and refresh controls, then starts the timed worker if none is
	     * alive. Returning true tells the base class the start went ahead.
	     */
	    public boolean runPressed() {
	      tiFilter.setEnabled(false);
	      tiExcelExport.setEnabled(false);
	      tiRefresh.setEnabled(false);
	      
	      // Extra filters are blocked while data is replaced in the background.
	      tableViewer.setAbleToUseFilter(false);
	      
	      /** 스레드 시작 */
	      if(refreshThread == null){
	        // Only one worker exists at a time. A second runPressed while the thread is alive only
	        // re-disables the controls.
	        refreshThread = new Thread() {
	          public void run() {
	            // The loop runs until getInterval() reports -1 or an exception breaks it.
	            // stopPressed does not touch this thread.
	            while(getInterval() != -1) {
	              try {
	                // 창이 비활성화 되어 있을 경우 refresh가 중단되게 한다.
	                Display.getDefault().syncExec(new Runnable() {
	                  // Visibility can only be read on the UI thread, so it is fetched through
	                  // syncExec and cached in the inherited flag for the worker.
	                  public void run() {
	                    try {
	                      // A disposed control throws SWTException here. The catch below then
	                      // marks the composite invisible and sets the interval to -1, which ends
	                      // the loop.
	                      setCompositeVisible(fComposite.isVisible());
	                    }
	                    catch(SWTException e) {
	                      /** Control 이 disposed 되었을 경우 refresh 하지 않는다. */
	                      setCompositeVisible(false);
	                      // 루프 종료
	                      setInterval(-1);
	                    }
	                  }
	                });
	                
	                // The load is skipped while the composite is hidden, so a background tab does
	                // not query the database. The UI update below still runs its own checks.
	                if(isCompositeVisible()) {
	                  // Runs the subclass load on this worker thread; a DataException lands in the
	                  // catch below and stops the loop.
	                  process();
	                  setCompletedRefresh(false);
	                }
	                
	                // Widget work goes back to the UI thread. syncExec makes the worker wait for
	                // it.
	                Display.getDefault().syncExec(new Runnable() {
	                  public void run() {
	                    // The interval and visibility are checked again, because the user may have
	                    // stopped the loop or hidden the view while process() ran.
	                    if(getInterval() != -1 && fComposite.isVisible()){
	                      try {
	                        tableViewer.setExtInput(input);
	                        compRefresh();
	                      }
	                      catch(Exception e) {
	                        e.printStackTrace();
	                        Logger.error(e);
	                      }
	                    }
	                    
	                    // Set in every case, even when the update was skipped, so the wait loop
	                    // below can continue.
	                    setCompletedRefresh(true);
	                  }
	                });
	                
	                /** table갱신이 완료되기를 기다린다. */
	                while(isCompletedRefresh() == false){
	                  // Polls once a second until the UI block has set the completion flag.
	                  Thread.sleep(1000);
	                }
	                
	                // Gives other threads a turn before the interval sleep.
	                Thread.yield();
	                
	                /** interval만큼 sleep한다.(1초단위) */
	                if(getInterval() != -1) {
	                  // The interval is in seconds. For example, an interval of 5 sleeps 5000 ms;
	                  // -1 skips the sleep, and the loop condition then ends the thread.
	                  Thread.sleep(getInterval()*1000);
	                }
	              }
	              catch(final Exception e) {
	                // Any failure, including DataException from process() and InterruptedException
	                // from a sleep, shows an error, clears the subclass view on the UI thread and
	                // leaves the loop.
	                Display.getDefault().syncExec(new Runnable() {
	                  public void run() {
	                    Util.openUserError(Display.getDefault().getActiveShell(), SessionMessages.getString("AbstractSessionComp.MessageTitle"), e.getMessage());
	                    compClear();
	                  }
	                });
	                
	                // After the loop the field is reset to null, which makes isRunningAutoRenewal
	                // false again and lets a later runPressed start a new thread.
	                break;
	              }
	            }
	            
	            // 스레드 종료 표시
	            refreshThread = null;
	          }
	        };
	        
	        // Started after assignment, so the worker's final reset to null cannot happen before
	        // the field holds this thread.
	        refreshThread.start();
	      }
	      
	      return true;
	    }
	    
	    /**
	     * Re-enables the toolbar and extra filters; ending the loop relies on the interval, not on
	     * this method.
	     */
	    public boolean stopPressed() {
	      tiFilter.setEnabled(true);
	      tiExcelExport.setEnabled(true);
	      tiRefresh.setEnabled(true);
	      
	      tableViewer.setAbleToUseFilter(true);
	      
	      return true;
	    }
	  }
	  
	  // *****************************************************************************************************************************************************************************************************************
	  //                                                              [  ExtTableColumn  ] action
	  // *****************************************************************************************************************************************************************************************************************
	  class ExtTableColumn extends AbstractTableColumn {
	    /** Constructor */
	    public ExtTableColumn(ExtTableViewer parent, ExtTableColumnProperties columnProperties, int style) {
	      // Column bound to the extended viewer, built from one visible header's properties with
	      // that header's alignment as style.
	      super(parent, columnProperties, style);
	    }
	    
	    /**
	     * Sorts the shared root input in place with the shared TableViewerSorter, using this
	     * column's sort index and direction, then rebinds the root input so the viewer redraws in
	     * the new order.
	     */
	    public void processSelected() {
	      sorter.setAscding(this.isSortType());
	      sorter.sort(input, this.getSortIndex(), tableViewer);
	      tableViewer.setExtInput(input);
	    }
	  }

	  // *****************************************************************************************************************************************************************************************************************
	  //                                                              [  공통  ] action
	  // *****************************************************************************************************************************************************************************************************************
	  /**
	   * 로우 갯수 = Preference  getInt("dataScrollCount")
	   */
	  protected int getMaxRow() {
	    // Read from the preference store on every call, so the scroll checks follow the current
	    // preference while the cutter keeps the value from construction.
	    return EditorPreference.getPreferenceStore().getInt("dataScrollCount");
	  }
	  
	  
	  /**
	   * refresh
	   */
	  public void refresh(){
	    // Public entry for a full reload; the filter action, F5, the toolbar and the context menu
	    // all end here.
	    setData();
	  }
	  
	  /**
	   * True exactly while a RefreshLine worker thread is alive, because the worker resets the
	   * field to null on exit.
	   */
	  protected boolean isRunningAutoRenewal() {
	    if(refreshThread != null) {
	      return true;
	    }
	    
	    return false;
	  }
	  
	  // *****************************************************************************************************************************************************************************************************************
	  //                                                              [  Table 정렬 관련  ] action   
	  // *****************************************************************************************************************************************************************************************************************
	  private void actSortEvent(Event event) {
	    // Resolves the clicked header column and its table from the event, then applies the
	    // per-column ViewerSorter.
	    TableColumn column = (TableColumn)event.widget;
	    Table table = column.getParent();
	    
	    sortSessionListTable(table, column);
	  }
	  
	  /**
	   * Chooses a ViewerSorter by comparing the clicked header's text with message strings, and
	   * installs it with the current direction. Direction example: the first click on SID gives 1,
	   * so SID is sorted with isAsc true; a second click on SID flips it to -1, so isAsc is false;
	   * a click on another column resets to 1.
	   */
	  private void sortSessionListTable(Table table, TableColumn column) {  
	      TableColumn sortCol = table.getSortColumn();
	     
	      // The same column clicked again flips the sign; any other column starts over at 1.
	      if (column.equals(sortCol)) {   
	          tableSortDirection = (tableSortDirection > 0) ? -1 : 1;
	      }
	      else {
	          tableSortDirection = 1;
	      }

	      // Recording the sort column is what lets the next click on it be recognized as a repeat.
	      table.setSortColumn(column);
	      
	      // Matching is by displayed header text, so headers whose text matches none of the
	      // message strings leave the viewer's current sorter unchanged.
	      String colName = column.getText();

	      /** 접속IP address */
	      if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.IPAddress"))) {
	          // Each branch follows the same pattern: a positive direction builds the sorter with
	          // true, otherwise false.
	          if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByIP(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByIP(false));
	          }
	       }

		      /** USER, Blocking User */
		      else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.LoginUser"))||
		    		  colName.equals(SessionMessages.getString("BlockingLockCompTB3.Column.BlockingUser"))) {
	         // The session login-user header and the blocking-user header share one sorter; it
	         // reads the user name from either SessionInfo or LockInfo rows.
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByUser(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByUser(false));
	          }
	       }
	         
	       /** LOG ON TIME */
	       else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.LogonTime"))) {
	         if(tableSortDirection > 0) {
	        	 tableViewer.setSorter(new SessionListSorterByLogonTime(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByLogonTime(false));
	          }
	       }
	       
	       /** PROGRAM */
	       else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.ProgName"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByProgram(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByProgram(false));
	          }
	       }
	       
	       /** MACHINE */
	       else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.Machine"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByMachine(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByMachine(false));
	          }
	       }
	    		  
	       /** OS USER */
	       else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.OSUser"))) {
	         if(tableSortDirection > 0) {
	        	 tableViewer.setSorter(new SessionListSorterByOSUser(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByOSUser(false));
	          }
	       }

		      /** LAST CALL ET */
		      else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.LastCallET"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByLastCallET(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByLastCallET(false));
	          }
	       }

		      /** NO */
		      else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.RowNo"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByRowNo(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByRowNo(false));
	          }
	       }

		      /** SID, Blocking SID */
		      else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.SID"))||
		    		  colName.equals(SessionMessages.getString("BlockingLockCompTB3.Column.BlockingSID"))) {
	         // The session SID and blocking SID headers share one sorter, which reads the SID from
	         // SessionInfo or LockInfo rows.
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterBySID(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterBySID(false));
	          }
	       }

		      /** SQLTRACE */
		      else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.SQLTrace"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterBySQLTrace(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterBySQLTrace(false));
	          }
	       }

		      /** SERIAL */
		      else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.SerialNo"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterBySerialNo(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterBySerialNo(false));
	          }
	       }
	       
	       /** STATUS */
	       else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.Status"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByStatus(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByStatus(false));
	          }
	       }

		      /** TYPE */
		      else if(colName.equals(SessionMessages.getString("SessionListCompTB3.Column.Type"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByType(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByType(false));
	          }
	       }

		      /** HOLD MODE, LOCK MODE */
		      else if(colName.equals(SessionMessages.getString("AllLockCompTB3.Column.LockMode"))||
		    		  colName.equals(SessionMessages.getString("BlockingLockCompTB3.Column.HoldMode"))) {
	         // The lock-mode and hold-mode headers share one sorter, which compares LockInfo hold
	         // modes.
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByLockMode(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByLockMode(false));
	          }
	       }
	         
	       /** LOCK TYPE */
	       else if(colName.equals(SessionMessages.getString("AllLockCompTB3.Column.LockType"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByLockType(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByLockType(false));
	          }
	       }

		      /** OBJECT NAME */
		      else if(colName.equals(SessionMessages.getString("AllLockCompTB3.Column.ObjectName"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByObjectName(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByObjectName(false));
	          }
	       }
	       
	       /** STATE */
	       else if(colName.equals(SessionMessages.getString("AllLockCompTB3.Column.State"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByState(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByState(false));
	          }
	       }
	       
	       /** REQUEST MODE */
	       else if(colName.equals(SessionMessages.getString("BlockingLockCompTB3.Column.RequestMode"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByRequestMode(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByRequestMode(false));
	          }
	       }
	       
	       /** WAITING SID */
	       else if(colName.equals(SessionMessages.getString("BlockingLockCompTB3.Column.WaitingSID"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByWaitingSID(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByWaitingSID(false));
	          }
	       }
	       
	       /** WAITING USER */
	       else if(colName.equals(SessionMessages.getString("BlockingLockCompTB3.Column.WaitingUser"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByWaitingUser(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByWaitingUser(false));
	          }
	       }

		      /** EVENT NAME */
		      else if(colName.equals(SessionMessages.getString("WaitEventListCompTB3.Column.EventName"))) {
	         // Wait-event headers from here on pick sorters that expect WaitInfo rows.
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByEventName(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByEventName(false));
	          }
	       }
	       
	       /** TOTAL WAITS */
	       else if(colName.equals(SessionMessages.getString("WaitEventListCompTB3.Column.TotalWaits"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByTotalWaits(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByTotalWaits(false));
	          }
	       }
	       
	       /** TOTAL TIMEOUTS */
	       else if(colName.equals(SessionMessages.getString("WaitEventListCompTB3.Column.TotalTimeouts"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByTotalTimeouts(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByTotalTimeouts(false));
	          }
	       }
	       
	       /** TIME WAITED */
	       else if(colName.equals(SessionMessages.getString("WaitEventListCompTB3.Column.TimeWaited"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByTimeWaited(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByTimeWaited(false));
	          }
	       }
	       
	       /** AVERAGE WAIT */
	       else if(colName.equals(SessionMessages.getString("WaitEventListCompTB3.Column.AverageWait"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByAverageWait(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByAverageWait(false));
	          }
	       }
	       
	       /** MAX WAITS */
	       else if(colName.equals(SessionMessages.getString("WaitEventListCompTB3.Column.MaxWait"))) {
	         if(tableSortDirection > 0) {
	        	          tableViewer.setSorter(new SessionListSorterByMaxWait(true));
	          }
	          else {
	        	  tableViewer.setSorter(new SessionListSorterByMaxWait(false));
	          }
	       }
	  }
	  
	  // 접속 IP
	  private class SessionListSorterByIP extends ViewerSorter {
		  /**
		   * Sort direction fixed at construction; a new sorter is built for each header click.
		   */
		  private boolean isAsc = false;
		  
		  private SessionListSorterByIP(boolean isAsc) {
			  this.isAsc = isAsc;
		  }
		  
		  /**
		   * Non-row elements compare as equal. Both row objects are cast to SessionInfo, so a row
		   * holding another type throws ClassCastException during the sort.
		   */
		  public int compare(Viewer viewer, Object o1, Object o2) {

			  if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				  ExtTableRowItem e1 = (ExtTableRowItem) o1;
				  ExtTableRowItem e2 = (ExtTableRowItem) o2;
				  SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
				  SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
				  
				  return compareValues(sessionInfo1, sessionInfo2);
			  }
			  return 0;
		  }

	  	  /**
	  	   * Compares the IP addresses as plain text, ignoring case, so octets compare character by
	  	   * character rather than numerically. rc compares the second value to the first: for e1
	  	   * "a" and e2 "b", rc is positive and is returned unchanged when isAsc is true, so the
	  	   * "b" row is placed first; isAsc false negates it and puts "a" first.
	  	   */
	  	  private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
	  		  String e1Str = Util.checkNull(sessionInfo1.getIpAddress());
	  		  String e2Str = Util.checkNull(sessionInfo2.getIpAddress());
			  
			  int rc = e2Str.compareToIgnoreCase(e1Str);
			  
			  if (this.isAsc) {
				  return rc;
			  }
			  return -rc;
		  }
	  }
	  
	  // USER, Blocking User
	  private class SessionListSorterByUser extends ViewerSorter {
		  /**
		   * Direction flag used by both overloads of compareValues.
		   */
		  private boolean isAsc = false;
		  
		  private SessionListSorterByUser(boolean isAsc) {
			  this.isAsc = isAsc;
		  }
		  
		  /**
		   * Only the first row's object type is checked, and the second row is cast to the same
		   * type; mixed row types would throw ClassCastException. Rows holding neither SessionInfo
		   * nor LockInfo compare as equal.
		   */
		  public int compare(Viewer viewer, Object o1, Object o2) {

			  if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				  ExtTableRowItem e1 = (ExtTableRowItem) o1;
				  ExtTableRowItem e2 = (ExtTableRowItem) o2;
				  

				  // 일반 session list
				  if(e1.getObject() instanceof SessionInfo){
					  SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
					  SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
					  return compareValues(sessionInfo1, sessionInfo2);
				  }
				  
				  // Blocking Info
				  else if(e1.getObject() instanceof LockInfo){
					  LockInfo lockInfo1 = (LockInfo)e1.getObject();
					  LockInfo lockInfo2 = (LockInfo)e2.getObject();
					  return compareValues(lockInfo1, lockInfo2);
				  }
			  }
			  return 0;
		  }

		  /**
		   * Session rows: the user names are passed through Util.checkNull and compared
		   * case-insensitively, with the same second-to-first order and isAsc handling as the IP
		   * sorter.
		   */
		  private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			  String e1Str = Util.checkNull(sessionInfo1.getUserName());
			  String e2Str = Util.checkNull(sessionInfo2.getUserName());
			  
			  int rc = e2Str.compareToIgnoreCase(e1Str);
			  
			  if (this.isAsc) {
				  return rc;
			  }
			  return -rc;
		  }
		  
		  /**
		   * Lock rows: the same comparison on the LockInfo user name, which serves the
		   * blocking-user column.
		   */
		  private int compareValues(LockInfo lockInfo1, LockInfo lockInfo2) {
			  String e1Str = Util.checkNull(lockInfo1.getUserName());
			  String e2Str = Util.checkNull(lockInfo2.getUserName());
			  
			  int rc = e2Str.compareToIgnoreCase(e1Str);
			  
			  if (this.isAsc) {
				  return rc;
			  }
			  return -rc;
		  }
	  }
	  
	   // LOG ON TIME
	   private class SessionListSorterByLogonTime extends ViewerSorter {
		   /**
		    * Direction flag for the logon-time sorter; set once per header click.
		    */
		   private boolean isAsc = false;
		   
		   private SessionListSorterByLogonTime(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		   
		   /**
		    * Expects SessionInfo rows; other row types throw ClassCastException, and non-row
		    * elements compare as equal.
		    */
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
				   SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
				   
				   return compareValues(sessionInfo1, sessionInfo2);
			   }
			   return 0;
		   }

		   /**
		    * Logon times are compared as text, so the order follows the characters of whatever
		    * string getLogonTime returns.
		    */
		   private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			   String e1Str = Util.checkNull(sessionInfo1.getLogonTime());
			   String e2Str = Util.checkNull(sessionInfo2.getLogonTime());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // PROGRAM
	   private class SessionListSorterByProgram extends ViewerSorter {
		   /**
		    * Direction flag for the program sorter.
		    */
		   private boolean isAsc = false;
		   
		   private SessionListSorterByProgram(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		   
		   /**
		    * Same dispatch as the other session sorters: an ExtTableRowItem pair cast to
		    * SessionInfo, or 0 otherwise.
		    */
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
				   SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
				   
				   return compareValues(sessionInfo1, sessionInfo2);
			   }
			   return 0;
		   }

		   /**
		    * Compares program names case-insensitively, with the same second-to-first order and
		    * isAsc handling as the IP sorter.
		    */
		   private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			   String e1Str = Util.checkNull(sessionInfo1.getProgram());
			   String e2Str = Util.checkNull(sessionInfo2.getProgram());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // MACHINE
	   private class SessionListSorterByMachine extends ViewerSorter {
		   /**
		    * Direction flag for the machine sorter.
		    */
		   private boolean isAsc = false;
		   
		   private SessionListSorterByMachine(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		   
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
				   SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
				   
				   return compareValues(sessionInfo1, sessionInfo2);
			   }
			   return 0;
		   }

		   /**
		    * Compares machine names case-insensitively; the shared pattern means isAsc true puts
		    * the later-sorting name first.
		    */
		   private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			   String e1Str = Util.checkNull(sessionInfo1.getMachine());
			   String e2Str = Util.checkNull(sessionInfo2.getMachine());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // OS USER
	   private class SessionListSorterByOSUser extends ViewerSorter {
		   /**
		    * Direction flag for the OS-user sorter.
		    */
		   private boolean isAsc = false;
		   
		   private SessionListSorterByOSUser(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		   
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
				   SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
				   
				   return compareValues(sessionInfo1, sessionInfo2);
			   }
			   return 0;
		   }

		   /**
		    * The OS USER column sorts on getClientUser, compared case-insensitively.
		    */
		   private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			   String e1Str = Util.checkNull(sessionInfo1.getClientUser());
			   String e2Str = Util.checkNull(sessionInfo2.getClientUser());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // LAST CALL ET
	   private class SessionListSorterByLastCallET extends ViewerSorter {
		   /**
		    * Direction flag for the last-call sorter.
		    */
		   private boolean isAsc = false;
		   
		   private SessionListSorterByLastCallET(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		   
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
				   SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
				   
				   return compareValues(sessionInfo1, sessionInfo2);
			   }
			   return 0;
		   }

		   /**
		    * getLastCall values are compared as text without padding; for example, "9" sorts after
		    * "10" because '9' is greater than '1'.
		    */
		   private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			   String e1Str = Util.checkNull(sessionInfo1.getLastCall());
			   String e2Str = Util.checkNull(sessionInfo2.getLastCall());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // NO
	   private class SessionListSorterByRowNo extends ViewerSorter {
		   /**
		    * Direction flag shared by the three row-number overloads.
		    */
		   private boolean isAsc = false;
		   
		   private SessionListSorterByRowNo(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		   
		   /**
		    * Serves session, lock and wait-event lists; the type is taken from the first row, and
		    * rows of any other type compare as equal.
		    */
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;

				   // 일반 session list
				   if(e1.getObject() instanceof SessionInfo){
					   SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
					   SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
					   return compareByRowNo(sessionInfo1, sessionInfo2);
				   }
				   
				   // lock list
				   else if(e1.getObject() instanceof LockInfo){
					   LockInfo lockInfo1 = (LockInfo)e1.getObject();
					   LockInfo lockInfo2 = (LockInfo)e2.getObject();
					   return compareByRowNo(lockInfo1, lockInfo2);
				   }
				   
				   // Wait Event list
				   else if(e1.getObject() instanceof WaitInfo){
					   WaitInfo waitInfo1 = (WaitInfo)e1.getObject();
					   WaitInfo waitInfo2 = (WaitInfo)e2.getObject();
					   return compareByRowNo(waitInfo1, waitInfo2);
				   }
			   }
			   return 0;
		   }

		   // session
		   private int compareByRowNo(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			   // Zero-padding to ten digits makes the string order match the number order for
			   // non-negative row numbers: 7 becomes "0000000007" and 42 becomes "0000000042", so
			   // 7 sorts before 42 as text too.
			   String e1Str = String.format("%010d", sessionInfo1.getRowNo());
			   String e2Str = String.format("%010d", sessionInfo2.getRowNo());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
		   
		   // lock
		   private int compareByRowNo(LockInfo lockInfo1, LockInfo lockInfo2) {
			   // Lock-list row numbers get the same ten-digit padding as session rows.
			   String e1Str = String.format("%010d", lockInfo1.getRowNo());
			   String e2Str = String.format("%010d", lockInfo2.getRowNo());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
		   
		   // Wait Event
		   private int compareByRowNo(WaitInfo waitInfo1, WaitInfo waitInfo2) {
			   // Wait-event row numbers get the same ten-digit padding.
			   String e1Str = String.format("%010d", waitInfo1.getRowNo());
			   String e2Str = String.format("%010d", waitInfo2.getRowNo());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // SID, Blocking SID
	   private class SessionListSorterBySID extends ViewerSorter {
		   /**
		    * Direction flag for the SID sorter.
		    */
		   private boolean isAsc = false;
		   
		   private SessionListSorterBySID(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		   
		   /**
		    * Dispatches on the first row's type; SessionInfo and LockInfo rows each use their own
		    * overload.
		    */
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;

				   // 일반 session list
				   if(e1.getObject() instanceof SessionInfo){
					   SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
					   SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
					   return compareValues(sessionInfo1, sessionInfo2);
				   }
				   
				   // lock list
				   else if(e1.getObject() instanceof LockInfo){
					   LockInfo lockInfo1 = (LockInfo)e1.getObject();
					   LockInfo lockInfo2 = (LockInfo)e2.getObject();
					   return compareValues(lockInfo1, lockInfo2);
				   }
			   }
			   return 0;
		   }

		   // session
		   private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			   // SIDs are compared as unpadded text, so "9" sorts after "100" because '9' is
			   // greater than '1'.
			   String e1Str = Util.checkNull(sessionInfo1.getSid());
			   String e2Str = Util.checkNull(sessionInfo2.getSid());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
		   
		   // lock
		   private int compareValues(LockInfo lockInfo1, LockInfo lockInfo2) {
			   // Lock rows compare getSid as text in the same way as session rows.
			   String e1Str = Util.checkNull(lockInfo1.getSid());
			   String e2Str = Util.checkNull(lockInfo2.getSid());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // SQL TRACE
	   private class SessionListSorterBySQLTrace extends ViewerSorter {
		   /**
		    * Direction flag for the SQL-trace sorter.
		    */
		   private boolean isAsc = false;
		   
		   private SessionListSorterBySQLTrace(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		   
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
				   SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
				   
				   return compareValues(sessionInfo1, sessionInfo2);
			   }
			   return 0;
		   }

		   /**
		    * Compares getSqlTrace text case-insensitively.
		    */
		   private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			   String e1Str = Util.checkNull(sessionInfo1.getSqlTrace());
			   String e2Str = Util.checkNull(sessionInfo2.getSqlTrace());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // SERIAL, Blocking SERIAL
	   private class SessionListSorterBySerialNo extends ViewerSorter {
		   /**
		    * Direction flag for the serial sorter.
		    */
		   private boolean isAsc = false;
		   
		   private SessionListSorterBySerialNo(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		   
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;

				   // 일반 session list
				   if(e1.getObject() instanceof SessionInfo){
					   SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
					   SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
					   return compareValues(sessionInfo1, sessionInfo2);
				   }
				   
				   // lock list
				   else if(e1.getObject() instanceof LockInfo){
					   LockInfo lockInfo1 = (LockInfo)e1.getObject();
					   LockInfo lockInfo2 = (LockInfo)e2.getObject();
					   return compareValues(lockInfo1, lockInfo2);
				   }
			   }
			   return 0;
		   }

		   // session
		   private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			   // Session rows use getSerial1, lock rows use getSerial; both are compared as
			   // unpadded text.
			   String e1Str = Util.checkNull(sessionInfo1.getSerial1());
			   String e2Str = Util.checkNull(sessionInfo2.getSerial1());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
		   
		   // lock
		   private int compareValues(LockInfo lockInfo1, LockInfo lockInfo2) {
			   String e1Str = Util.checkNull(lockInfo1.getSerial());
			   String e2Str = Util.checkNull(lockInfo2.getSerial());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // STATUS
	   private class SessionListSorterByStatus extends ViewerSorter {
		   /**
		    * Direction flag for the status sorter.
		    */
		   private boolean isAsc = false;
		   
		   private SessionListSorterByStatus(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		   
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
				   SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
				   
				   return compareValues(sessionInfo1, sessionInfo2);
			   }
			   return 0;
		   }

		   /**
		    * Compares status text case-insensitively.
		    */
		   private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			   String e1Str = Util.checkNull(sessionInfo1.getStatus());
			   String e2Str = Util.checkNull(sessionInfo2.getStatus());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // TYPE
	   private class SessionListSorterByType extends ViewerSorter {
		   /**
		    * Direction flag for the type sorter.
		    */
		   private boolean isAsc = false;
		   
		   private SessionListSorterByType(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		   
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   SessionInfo sessionInfo1 = (SessionInfo)e1.getObject();
				   SessionInfo sessionInfo2 = (SessionInfo)e2.getObject();
				   
				   return compareValues(sessionInfo1, sessionInfo2);
			   }
			   return 0;
		   }

		   /**
		    * Compares getType text case-insensitively.
		    */
		   private int compareValues(SessionInfo sessionInfo1, SessionInfo sessionInfo2) {
			   String e1Str = Util.checkNull(sessionInfo1.getType());
			   String e2Str = Util.checkNull(sessionInfo2.getType());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   	   
	   // LOCK TYPE
	   private class SessionListSorterByLockType extends ViewerSorter {
		   /**
		    * Direction flag for the lock-type sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByLockType(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   /**
		    * Expects LockInfo rows; other row types throw ClassCastException.
		    */
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   LockInfo lockInfo1 = (LockInfo)e1.getObject();
				   LockInfo lockInfo2 = (LockInfo)e2.getObject();
				   
				   return compareValues(lockInfo1, lockInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * Compares getLockType text case-insensitively.
		    */
		   private int compareValues(LockInfo lockInfo1, LockInfo lockInfo2) {
			   String e1Str = Util.checkNull(lockInfo1.getLockType());
			   String e2Str = Util.checkNull(lockInfo2.getLockType());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // HOLD MODE, LOCK MODE
	   private class SessionListSorterByLockMode extends ViewerSorter {
		   /**
		    * Direction flag for the lock-mode sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByLockMode(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   LockInfo lockInfo1 = (LockInfo)e1.getObject();
				   LockInfo lockInfo2 = (LockInfo)e2.getObject();
				   
				   return compareValues(lockInfo1, lockInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * Both the LOCK MODE and HOLD MODE headers land here, and both compare getHoldMode.
		    */
		   private int compareValues(LockInfo lockInfo1, LockInfo lockInfo2) {
			   String e1Str = Util.checkNull(lockInfo1.getHoldMode());
			   String e2Str = Util.checkNull(lockInfo2.getHoldMode());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // OBJECT NAME
	   private class SessionListSorterByObjectName extends ViewerSorter {
		   /**
		    * Direction flag for the object-name sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByObjectName(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   LockInfo lockInfo1 = (LockInfo)e1.getObject();
				   LockInfo lockInfo2 = (LockInfo)e2.getObject();
				   
				   return compareValues(lockInfo1, lockInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * Compares getObjectName text case-insensitively.
		    */
		   private int compareValues(LockInfo lockInfo1, LockInfo lockInfo2) {
			   String e1Str = Util.checkNull(lockInfo1.getObjectName());
			   String e2Str = Util.checkNull(lockInfo2.getObjectName());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // STATE
	   private class SessionListSorterByState extends ViewerSorter {
		   /**
		    * Direction flag for the state sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByState(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   LockInfo lockInfo1 = (LockInfo)e1.getObject();
				   LockInfo lockInfo2 = (LockInfo)e2.getObject();
				   
				   return compareValues(lockInfo1, lockInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * Compares getState text case-insensitively.
		    */
		   private int compareValues(LockInfo lockInfo1, LockInfo lockInfo2) {
			   String e1Str = Util.checkNull(lockInfo1.getState());
			   String e2Str = Util.checkNull(lockInfo2.getState());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // REQUEST MODE
	   private class SessionListSorterByRequestMode extends ViewerSorter {
		   /**
		    * Direction flag for the request-mode sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByRequestMode(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   LockInfo lockInfo1 = (LockInfo)e1.getObject();
				   LockInfo lockInfo2 = (LockInfo)e2.getObject();
				   
				   return compareValues(lockInfo1, lockInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * The REQUEST MODE column sorts on getRequestType.
		    */
		   private int compareValues(LockInfo lockInfo1, LockInfo lockInfo2) {
			   String e1Str = Util.checkNull(lockInfo1.getRequestType());
			   String e2Str = Util.checkNull(lockInfo2.getRequestType());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // WAITING SID
	   private class SessionListSorterByWaitingSID extends ViewerSorter {
		   /**
		    * Direction flag for the waiting-SID sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByWaitingSID(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   LockInfo lockInfo1 = (LockInfo)e1.getObject();
				   LockInfo lockInfo2 = (LockInfo)e2.getObject();
				   
				   return compareValues(lockInfo1, lockInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * Compares getWtSid as unpadded text.
		    */
		   private int compareValues(LockInfo lockInfo1, LockInfo lockInfo2) {
			   String e1Str = Util.checkNull(lockInfo1.getWtSid());
			   String e2Str = Util.checkNull(lockInfo2.getWtSid());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // WAITING USER
	   private class SessionListSorterByWaitingUser extends ViewerSorter {
		   /**
		    * Direction flag for the waiting-user sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByWaitingUser(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   LockInfo lockInfo1 = (LockInfo)e1.getObject();
				   LockInfo lockInfo2 = (LockInfo)e2.getObject();
				   
				   return compareValues(lockInfo1, lockInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * Compares getWtUserName case-insensitively.
		    */
		   private int compareValues(LockInfo lockInfo1, LockInfo lockInfo2) {
			   String e1Str = Util.checkNull(lockInfo1.getWtUserName());
			   String e2Str = Util.checkNull(lockInfo2.getWtUserName());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // EVENT NAME
	   private class SessionListSorterByEventName extends ViewerSorter {
		   /**
		    * Direction flag for the event-name sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByEventName(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   /**
		    * Expects WaitInfo rows; other row types throw ClassCastException, and non-row elements
		    * compare as equal.
		    */
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   WaitInfo waitInfo1 = (WaitInfo)e1.getObject();
				   WaitInfo waitInfo2 = (WaitInfo)e2.getObject();
				   
				   return compareValues(waitInfo1, waitInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * Compares event names case-insensitively.
		    */
		   private int compareValues(WaitInfo waitInfo1, WaitInfo waitInfo2) {
			   String e1Str = Util.checkNull(waitInfo1.getEventName());
			   String e2Str = Util.checkNull(waitInfo2.getEventName());
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // TOTAL WAITS
	   private class SessionListSorterByTotalWaits extends ViewerSorter {
		   /**
		    * Direction flag for the total-waits sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByTotalWaits(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   WaitInfo waitInfo1 = (WaitInfo)e1.getObject();
				   WaitInfo waitInfo2 = (WaitInfo)e2.getObject();
				   
				   return compareValues(waitInfo1, waitInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * The count is parsed as an int and padded to ten digits, so 300 ("0000000300") sorts
		    * after 25 ("0000000025"). A value that is not an int, such as an empty or decimal
		    * string, makes parseInt throw NumberFormatException, which ends the sort.
		    */
		   private int compareValues(WaitInfo waitInfo1, WaitInfo waitInfo2) {
			   String e1Str = Util.checkNull(waitInfo1.getTotalWaits());
			   String e2Str = Util.checkNull(waitInfo2.getTotalWaits());
			   e1Str = String.format("%010d", Integer.parseInt(e1Str));
			   e2Str = String.format("%010d", Integer.parseInt(e2Str));
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // TOTAL TIMEOUTS
	   private class SessionListSorterByTotalTimeouts extends ViewerSorter {
		   /**
		    * Direction flag for the total-timeouts sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByTotalTimeouts(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   WaitInfo waitInfo1 = (WaitInfo)e1.getObject();
				   WaitInfo waitInfo2 = (WaitInfo)e2.getObject();
				   
				   return compareValues(waitInfo1, waitInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * Same int parse and ten-digit padding as total waits; non-integer text throws
		    * NumberFormatException.
		    */
		   private int compareValues(WaitInfo waitInfo1, WaitInfo waitInfo2) {
			   String e1Str = Util.checkNull(waitInfo1.getTotalTimeouts());
			   String e2Str = Util.checkNull(waitInfo2.getTotalTimeouts());
			   e1Str = String.format("%010d", Integer.parseInt(e1Str));
			   e2Str = String.format("%010d", Integer.parseInt(e2Str));
			   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // TIME WAITED
	   private class SessionListSorterByTimeWaited extends ViewerSorter {
		   /**
		    * Direction flag for the time-waited sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByTimeWaited(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   WaitInfo waitInfo1 = (WaitInfo)e1.getObject();
				   WaitInfo waitInfo2 = (WaitInfo)e2.getObject();
				   
				   return compareValues(waitInfo1, waitInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * Same int parse and padding; for example, "1500" becomes "0000001500".
		    */
		   private int compareValues(WaitInfo waitInfo1, WaitInfo waitInfo2) {
			   String e1Str = Util.checkNull(waitInfo1.getTimeWaited());
			   String e2Str = Util.checkNull(waitInfo2.getTimeWaited());
			   e1Str = String.format("%010d", Integer.parseInt(e1Str));
			   e2Str = String.format("%010d", Integer.parseInt(e2Str));
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // AVERAGE WAIT
	   private class SessionListSorterByAverageWait extends ViewerSorter {
		   /**
		    * Direction flag for the average-wait sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByAverageWait(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   WaitInfo waitInfo1 = (WaitInfo)e1.getObject();
				   WaitInfo waitInfo2 = (WaitInfo)e2.getObject();
				   
				   return compareValues(waitInfo1, waitInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * Values above 1 lose their fraction and are padded: "12.75" becomes "12", then
		    * "0000000012". Values of 1 or less keep their original text, such as "0.4".
		    * parseDouble throws NumberFormatException on text that is not a number.
		    */
		   private int compareValues(WaitInfo waitInfo1, WaitInfo waitInfo2) {
			   String e1Str = Util.checkNull(waitInfo1.getAverageWait());
			   String e2Str = Util.checkNull(waitInfo2.getAverageWait());
			   
			   // The decimal point is only searched when the value is above 1, so the integer part
			   // fits parseInt after the cut.
			   if(Double.parseDouble(e1Str) > 1) {
				   if(e1Str.indexOf('.') > -1){
					   e1Str = e1Str.substring(0,e1Str.indexOf('.'));
				   }
				   
				   e1Str = String.format("%010d", Integer.parseInt(e1Str));
			   }
			   
			   if(Double.parseDouble(e2Str) > 1) {
				   if(e2Str.indexOf('.') > -1){
					   e2Str = e2Str.substring(0,e2Str.indexOf('.'));
				   }
				   
				   e2Str = String.format("%010d", Integer.parseInt(e2Str));
			   }
			   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	   // MAX WAITS
	   private class SessionListSorterByMaxWait extends ViewerSorter {
		   /**
		    * Direction flag for the max-wait sorter.
		    */
		   private boolean isAsc = false;
		  
		   private SessionListSorterByMaxWait(boolean isAsc) {
			   this.isAsc = isAsc;
		   }
		  
		   public int compare(Viewer viewer, Object o1, Object o2) {

			   if ((o1 instanceof ExtTableRowItem) && (o2 instanceof ExtTableRowItem)) {
				   ExtTableRowItem e1 = (ExtTableRowItem) o1;
				   ExtTableRowItem e2 = (ExtTableRowItem) o2;
				   WaitInfo waitInfo1 = (WaitInfo)e1.getObject();
				   WaitInfo waitInfo2 = (WaitInfo)e2.getObject();
				   
				   return compareValues(waitInfo1, waitInfo2);
			   }
			   return 0;
		   }
		   
		   /**
		    * Int parse and ten-digit padding, as for the other wait counters; decimal text would
		    * throw NumberFormatException.
		    */
		   private int compareValues(WaitInfo waitInfo1, WaitInfo waitInfo2) {
			   String e1Str = Util.checkNull(waitInfo1.getMaxWait());
			   String e2Str = Util.checkNull(waitInfo2.getMaxWait());
			   e1Str = String.format("%010d", Integer.parseInt(e1Str));
			   e2Str = String.format("%010d", Integer.parseInt(e2Str));
		   
			   int rc = e2Str.compareToIgnoreCase(e1Str);
		   
			   if (this.isAsc) {
				   return rc;
			   }
			   return -rc;
		   }
	   }
	   
	  // *****************************************************************************************************************************************************************************************************************
	  //                                                              [ Clipboard Component ] action
	  // *****************************************************************************************************************************************************************************************************************
	  @SuppressWarnings("unchecked")
	  private void copyToClipboard() {
	    // Guards calls made before the table exists.
	    if(table == null) {
	      return;
	    }
	    
	    // Shared counter, first for filling the selection array, then reused as the header and row
	    // index.
	    int i = 0;
	    
	    // The StringBuffer for the text component of the clipboard
	    StringBuffer strBuff = new StringBuffer();
	    
	    // The XMLSpreadSheet for the XML spreadsheet component of the clipboard
	    XMLSpreadSheet xmlSpreadSheet = new XMLSpreadSheet();
	    
	    // Get the selected rows
	    StructuredSelection structuredSelection = (StructuredSelection)tableViewer.getSelection();
	    // Sized from the selection, so an empty selection still copies the header line alone.
	    Object[] selectedRowElements = new Object[structuredSelection.size()];
	    
	    // Selected elements are copied in selection order into a plain array for indexed access.
	    Iterator iter = structuredSelection.iterator();
	    while(iter.hasNext()) {
	      selectedRowElements[i++] = iter.next();
	    }
	    
	    
	    // Do the table header
	    int columnIndex = 0;
	    // The header row is built from columnProperties, not the visible-column list, so hidden
	    // columns are included.
	    xmlSpreadSheet.startRow();
	    // Index 0 is skipped. For example, with four properties, columns 1 to 3 are written as
	    // "A\tB\tC\n".
	    for(i=1; i<columnProperties.length; i++) {
	      String columnName = columnProperties[i].getText();
	      strBuff.append(columnName);
	      // A tab goes only between columns, so no line ends with a trailing tab.
	      if(i < columnProperties.length - 1) {
	        strBuff.append('\t');
	      }
	      xmlSpreadSheet.addCell(columnName);
	    }
	    // A newline ends the header line in the text form; the XML form closes its row separately.
	    strBuff.append('\n');
	    xmlSpreadSheet.endRow();

	    // Do the labels
	    for(i=0; i < selectedRowElements.length; i++) {
	      String labelValue;
	      xmlSpreadSheet.startRow();
	      // Each selected row takes the same columns 1 onward, asking the label provider by column
	      // index within columnProperties.
	      for(columnIndex=1; columnIndex < columnProperties.length; columnIndex++) {
	        labelValue = labelProvider.getColumnText(selectedRowElements[i], columnIndex);
	        // The text form trims each label, while the XML cell below gets the untrimmed value.
	        strBuff.append( labelValue.trim() );
	        if(columnIndex < columnProperties.length - 1) {
	          strBuff.append('\t');
	        }
	        xmlSpreadSheet.addCell(labelValue);
	      }
	      strBuff.append('\n');
	      xmlSpreadSheet.endRow();
	    }

	    // Setup the text and XML Spreadsheet data areas for the clipboard
	    Transfer[] transfers = new Transfer[2];
	    // Plain text for any paste target.
	    transfers[0] = TextTransfer.getInstance();
	    // Spreadsheet XML, for paste targets that accept that format.
	    transfers[1] = XMLSpreadsheetTransfer.getInstance();

	    Object[] data = new Object[2];
	    data[0] = strBuff.toString();
	    data[1] = xmlSpreadSheet.toString();
	    
	    // Both formats go in one call, with data entries matched to transfer types by position.
	    ClipboardUtil.copyToClipboard(data, transfers);
	  }
	  
	  // *****************************************************************************************************************************************************************************************************************
	  //                                                              component 초기화 method abstract - 구현 필수
	  // *****************************************************************************************************************************************************************************************************************
	  protected abstract void createColumnProperty();
	  /**
	   * Called in createPartControl before the columns are built; it is where labelProvider, used
	   * for display, clipboard copy and Excel export, gets its value.
	   */
	  protected abstract void setLabelProvider();
	  /**
	   * Runs off the UI thread, both under ModalContext in setData and on the refresh worker, so
	   * it must not touch SWT widgets. A DataException is shown to the user and triggers
	   * compClear.
	   */
	  protected abstract void process() throws DataException;
	  /**
	   * Called from the viewer's selection listener on the UI thread for every selection change.
	   */
	  protected abstract void onSelectionChanged(SelectionChangedEvent event);
	  /**
	   * Always called on the UI thread after a successful process(), through syncExec in both
	   * setData and the refresh loop.
	   */
	  protected abstract void compRefresh();
	  /**
	   * Called on the UI thread after a failed load, following the error dialog.
	   */
	  protected abstract void compClear();
}
