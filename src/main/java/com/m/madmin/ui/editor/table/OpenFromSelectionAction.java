/*
 * Builds table-editor context menu entries that open tables related to the selected rows. With
 * TYPE_REFERRER it lists, for each column, the columns of other tables that reference it through
 * the table's primary key refs; with TYPE_REFERENCE it lists the column each column refers to.
 * fillMenu builds the submenu at once when the table's metadata is loaded and no menu job for this
 * table and type is running; otherwise it hands a MenuJob to DeferredMenuManager, which fills the
 * menu later with a progress monitor. Each ColumnAction stores a target column and the selected
 * rows' values of the source column; running it opens the target table filtered to rows whose
 * target column equals any of them.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IColumnPair;
import com.m.madmin.core.IExpression;
import com.m.madmin.core.IPrimaryKeyRef;
import com.m.madmin.core.IQueryBuilder;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.DbElementImageDescriptor;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.internal.DeferredMenuManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

public class OpenFromSelectionAction extends TableEditorAction {

  /**
   * Set once in the constructor; picks the menu kind, its title, the entry icon and the second
   * flag checked by isUpToDate.
   */
  private int type;
  public static final int TYPE_REFERRER= 1;
  public static final int TYPE_REFERENCE= 2;
  
  /**
   * The column icon decorated as foreign key or as primary key, shared by all instances.
   */
  private static final DbElementImageDescriptor
          FK_COLUMN= new DbElementImageDescriptor(Images.getImageDescriptor("icons/full/obj16/column_obj.gif"), DbElementImageDescriptor.FOREIGN_KEY), //$NON-NLS-1$
          PK_COLUMN= new DbElementImageDescriptor(Images.getImageDescriptor("icons/full/obj16/column_obj.gif"), DbElementImageDescriptor.PRIMARY_KEY); //$NON-NLS-1$
  
  public OpenFromSelectionAction(int type) {
    super(null);
    this.type= type;
  }
  
  /**
   * Inner class, so it reads the outer type to choose its icon.
   */
  private class ColumnAction extends Action {

    private IColumn fTargetColumn;
    private Object[] fValues;
    
    public ColumnAction(IColumn column, IColumn targetColumn, Object[] values) {
      fTargetColumn= targetColumn;
      fValues= values;
      String text= column.getName();
      // The text reads "column -> target table" when a target is given.
      if (targetColumn != null) {
        text+= " -> " + targetColumn.getTable().getName(); //$NON-NLS-1$
      }
      setText(text);
      if (type == TYPE_REFERENCE) {
        setImageDescriptor(FK_COLUMN);
      }
      else {
        setImageDescriptor(PK_COLUMN);
      }
    }
    
    /*
     * @see Action#run
     */
    public void run() {
      openTable(fTargetColumn, fValues);
    }
  }

  /**
   * Loads the primary key refs of the column's table and collects the referrer of every pair whose
   * origin equals the column; e.g. a pair DEPT.ID to EMP.DEPT_ID yields EMP.DEPT_ID for DEPT.ID.
   * On a load error the error is reported and an empty array returned.
   */
  private IColumn[] getReferringColumns(IColumn column, IProgressMonitor monitor) {
    List result= new ArrayList();
    IPrimaryKeyRef[] refs= null;
    try {
      refs= column.getTable().getPrimaryKeyRefs(monitor);
    }
    catch (DataException e) {
      UIPlugin.handleError(TableEditorMessages.getString("OpenFromSelectionAction.1"), e); //$NON-NLS-1$
      return new IColumn[0];
    }
    for (int i= 0; i<refs.length; i++) {
      IColumnPair[] pairs= refs[i].getPairs();
      for (int j= 0; j < pairs.length; j++) {
        IColumnPair tmpPair= pairs[j];
        if (tmpPair.getOrigin().equals(column)) {
          result.add(tmpPair.getReferrer());
        }
      }
    }
    return (IColumn[]) result.toArray(new IColumn[result.size()]);
  }
  
  /**
   * Returns null when the column has no reference column or loading it failed; the failure is
   * reported.
   */
  private IColumn getReferenceColumn(IColumn column, IProgressMonitor monitor) {
    try {
      return column.getReferenceColumn(monitor);
    } 
    catch (DataException e) {
     UIPlugin.handleError(TableEditorMessages.getString("OpenFromSelectionAction.2"), e); //$NON-NLS-1$
    }
    return null;
  }
  
  public void fillMenu(IMenuManager menu, ISelection selection) {
    if (selection.isEmpty() || !(selection instanceof IStructuredSelection)) {
      return;
    }
    
    TableEditor editor= getActiveEditor();
    if (editor == null) {
      return;
    }
    ITable table= editor.getTableFromEditorInput();
    if (table == null) {
      return;
    }
    
    // The table and type are the key for the running check and for the job.
    boolean isRunning= DeferredMenuManager.isRunning(table, new Integer(type));
    if (isUpToDate(table) && !isRunning) {
      addMenu(menu, selection, table);
    }
    else {
      // The job passes its monitor and menu on to doAddToMenu, so the deferred menu gets the same
      // entries as the direct path.
      DeferredMenuManager.MenuJob menuJob= new DeferredMenuManager.MenuJob(table, new Integer(type)) {
        protected IStatus addToMenu(IProgressMonitor monitor, IMenuManager menu) {
          doAddToMenu(menu, table, selection, monitor);
          return Status.OK_STATUS;
        }
      };
      String menuName;
      if (type == TYPE_REFERRER) {
        menuName= TableEditorMessages.getString("OpenFromSelectionAction.3"); //$NON-NLS-1$
      }
      else {
        menuName= TableEditorMessages.getString("OpenFromSelectionAction.4"); //$NON-NLS-1$
      }
      DeferredMenuManager.addToMenu(menu, menuName, menuJob);
    }
  }
  
  /**
   * Builds the submenu synchronously with a NullProgressMonitor and adds it only if it got
   * entries, so no empty submenu appears.
   */
  private void addMenu(IMenuManager menu, ISelection selection, ITable table) {
    String menuName;
    if (type == TYPE_REFERRER) {
      menuName= TableEditorMessages.getString("OpenFromSelectionAction.3"); //$NON-NLS-1$
    }
    else {
      menuName= TableEditorMessages.getString("OpenFromSelectionAction.4"); //$NON-NLS-1$
    }
    IMenuManager subMenu= new MenuManager(menuName);
    doAddToMenu(subMenu, table, selection, new NullProgressMonitor());
    if (!subMenu.isEmpty()) {
      menu.add(subMenu);
    }
  }
  
  /**
   * Creates the tables submenu for the given selection.
   * @param menu The menu to add the actions to
   * @param table The selected table
   * @param selection The selection
   * @param monitor A progress monitor to update on job execution
   */
  private void doAddToMenu(IMenuManager menu, ITable table, ISelection selection, IProgressMonitor monitor) {
      // Null means the columns failed to load and were already reported; nothing is added.
      IColumn[] columns= getColumns(table, monitor);
      if (columns == null) {
        return;
      }
      // Each selected element is a row: an Object[] of cell values in column order.
      Object[] elements= ((IStructuredSelection) selection).toArray();
      if (type == TYPE_REFERRER) {
        addToReferrerMenu(menu, elements, columns, monitor);
      }
      else {
        addToReferenceMenu(menu, elements, columns, monitor);
      }      
  }
  
  private void addToReferrerMenu(IMenuManager menu, Object[] selectedElements, IColumn[] columns, IProgressMonitor monitor) {
    for (int i= 0; i < columns.length; i++) {
      IColumn column= columns[i];
      List values= new ArrayList();
      /*
       * values of selection elements
       * Example: 
       *          Column names | A | B | C |
       *      rows
       *           rowdata     | 0 | 1 | 2 |
       *           rowdata     | 4 | 4 | 5 |            
       * ==> A = {0, 4}, B = {1, 4}, C = {2, 5}         
       */
      for (int j= 0; j < selectedElements.length; j++) {
        // A row gives a value for column i only if it has at least i+1 cells; shorter rows are
        // left out and duplicate values are kept.
        if (((Object[]) selectedElements[j]).length > i) {
          values.add(((Object[]) selectedElements[j])[i]);
        }
      }
      // One entry per referring column, each with its own copy of the values.
      IColumn[] referringColumns= getReferringColumns(column, monitor);
      for (int j= 0; j < referringColumns.length; j++) {
        ColumnAction colAction= new ColumnAction(column, referringColumns[j], values.toArray());
        menu.add(colAction);
      }
    } 
  }
  
  private void addToReferenceMenu(IMenuManager menu, Object[] selectedElements, IColumn[] columns, IProgressMonitor monitor) {
    for (int i= 0; i < columns.length; i++) {
      IColumn column= columns[i];
      List values= new ArrayList();
      for (int j= 0; j < selectedElements.length; j++) {
        if (((Object[]) selectedElements[j]).length > i) {
          values.add(((Object[]) selectedElements[j])[i]);
        }
      }
      // Columns without a reference column get no entry.
      IColumn refColumn= getReferenceColumn(column, monitor);
      if (refColumn != null) {
        ColumnAction colAction= new ColumnAction(column, refColumn, values.toArray());
        menu.add(colAction);
      }
    } 
  }

  /**
   * Returns the columns in a container or null.
   */
  private IColumn[] getColumns(ITable container, IProgressMonitor monitor) {
    try {
      return container.getColumns(monitor);
    } 
    catch (DataException e) {
      UIPlugin.handleError(TableEditorMessages.getString("OpenFromSelectionAction.5"), e); //$NON-NLS-1$
    }
    return null;
  }

  /**
   * Returns true if the table's columns and keys are already loaded.
   */
  private boolean isUpToDate(ITable table) {
    // Both flags must be up to date; the second one depends on the menu type.
    boolean isUpToDate= table.isUpToDate(512);
    if (isUpToDate) {
      isUpToDate= table.isUpToDate(type == TYPE_REFERRER ? 2048 : 4096);
    }
    return isUpToDate;
  }
  
  /**
   * Joins one equality per value with OR on the target column, e.g. values [3, 7] on EMP.DEPT_ID
   * give an expression equivalent to DEPT_ID = 3 OR DEPT_ID = 7, and opens and activates the
   * target table with it. With no values the clause passed on is null.
   */
  private void openTable(IColumn targetColumn, Object[] values) {
    ITable table= targetColumn.getTable();
    IQueryBuilder builder= CorePlugin.getQueryBuilder(table.getDatabase());
    IExpression expression= null;
    for (int i= 0; i < values.length; i++) {
      IExpression expr= builder.createExpression(targetColumn, values[i], IQueryBuilder.EQUAL, true);
      expression= expression==null? expr : builder.createExpression(expression, expr, IQueryBuilder.OR, true);
    }
    String expressionVal= null;
    if (expression != null) {
      expressionVal= String.valueOf(expression.getValue());
    }
    OpenEditorAction.openEditor(table, expressionVal, true);
  }
  
}
