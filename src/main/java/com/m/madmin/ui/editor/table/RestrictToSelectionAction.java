package com.m.madmin.ui.editor.table;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IExpression;
import com.m.madmin.core.IQueryBuilder;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.internal.SharedMessages;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

/**
 * Replaces the active editor's filter with one that matches the rows selected in the grid.
 */
public class RestrictToSelectionAction extends TableEditorAction {

  private IStructuredSelection fSelection;

  public RestrictToSelectionAction() {
    super(TableEditorMessages.getString("RestrictToSelectionAction.text")); //$NON-NLS-1$
    PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.tableEditor_restrict_to_selection"); //$NON-NLS-1$
  }

  public void run() {
    TableEditor editor= getActiveEditor();
    if (editor == null) {
      return;
    }
    ITable table= editor.getTableFromEditorInput();
    DisplayOptions options= editor.getGrid().getOptions();
    // Uses fSelection stored by the last fillMenu call.
    String clause= createFilterClause(table, options);
    if (clause == null) {
      return;
    }
    editor.changeFilter(clause);
  }

  /**
   * Each row becomes an AND of column equalities, and rows are joined with OR. If the table has a
   * primary key, only key columns are used; columns named rowid in any case are always skipped.
   * Returns null when the columns cannot be loaded or no row is used. E.g. key id with rows (1, "a") and (2, "b")
   * gives id = 1 OR id = 2.
   */
  private String createFilterClause(ITable table, DisplayOptions options) {
    IQueryBuilder builder= CorePlugin.getQueryBuilder(table.getDatabase());

    IColumn[] columns= null;
    try {
      columns= table.getColumns();
    }
    catch (DataException e) {
      UIPlugin.handleError(SharedMessages.getString("columns_error"), e); //$NON-NLS-1$
      return null;
    }

    IExpression expression= null;

    boolean hasPrimaryKey= hasPrimaryKey(columns);

    Object[] slots= fSelection.toArray();
    for (int i= 0; i < slots.length; i++) {
      Object[] values= (Object[]) slots[i];
      // Rows shorter than the column count are left out of the filter; a table's rows end with
      // their ROWID after the columns, which is not compared.
      if (values.length >= columns.length) {
        IExpression rowExpression= null;
        for (int j= 0; j < columns.length; j++) {
          if (hasPrimaryKey && !columns[j].isPrimaryKey()) {
            continue;
          }
          if (columns[j].getName().equalsIgnoreCase("rowid"))//$NON-NLS-1$
            continue;
          Object value= values[j];
          if (value instanceof byte[]) {
            // Binary values are converted with the grid's display options before the comparison is
            // built.
            value= EncodingSupport.convertToView(value,options);
          }
          IExpression expr= builder.createExpression(columns[j], value, IQueryBuilder.EQUAL, true);
          rowExpression= rowExpression==null? expr : builder.createExpression(rowExpression, expr, IQueryBuilder.AND, true);
        }
        expression= expression==null? rowExpression : builder.createExpression(expression, rowExpression, IQueryBuilder.OR, true);
      }
    }
    if (expression == null) {
      return null;
    }
    return String.valueOf(expression.getValue());

  }

  private boolean hasPrimaryKey(IColumn[] columns) {
    for (int i= 0; i < columns.length; i++) {
      if (columns[i].isPrimaryKey()) {
        return true;
      }
    }
    return false;
  }

  public void fillMenu(IMenuManager menu, ISelection selection) {
    if (selection.isEmpty() || !(selection instanceof IStructuredSelection)) {
      return;
    }
    fSelection= (IStructuredSelection) selection;
    menu.add(this);
  }

}
