/*
 * Opens table editors for the tables and columns picked in a view, reusing an editor that is
 * already open on the same table. The workbench calls selectionChanged to store the selection and
 * run to open editors for it. openEditors keeps only ITable and IColumn entries, then opens one
 * editor per table and one per run of adjacent columns from the same container. Each openEditor
 * overload builds an IDbElementEditorInput through prepareInput and passes it to the input-based
 * openEditor, which either finds a matching editor or opens a new TableEditor. When the found
 * editor has a different filter, bringToTop asks the user whether to apply the new one.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.core.ContentFilter;
import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.DbElementEditorInput;
import com.m.madmin.ui.editor.IDbElementEditorInput;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.internal.MessageDialogWithPreference;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

public class OpenEditorAction implements IViewActionDelegate {

  /**
   * Last selection reported by the workbench through selectionChanged; run opens editors for it.
   */
  private ISelection fSelection;
  
  public void init(IViewPart part) {
  }
  
  public void run(IAction action) {
    openEditors(fSelection, true);
  }

  public void selectionChanged(IAction action, ISelection selection) {
    fSelection= selection;
  }
  
  /**
   * Returns an empty array for an empty or non-structured selection.
   */
  private static IDbElement[] getElementsFromSelection(ISelection selection) {
    // Matching elements are packed to the front of the toArray copy and the first n are copied
    // into a typed array; e.g. [table, schema, column] gives n=2 and [table, column].
    if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
      IStructuredSelection ss= (IStructuredSelection) selection;
      Object[] elements= ss.toArray();
      
      int n= 0;
      for (int i= 0; i < elements.length; i++) {
        Object element= elements[i];
        if (element instanceof ITable || element instanceof IColumn) {
          elements[n++]= element;
        }
      }
      IDbElement[] dbElements= new IDbElement[n];
      System.arraycopy(elements, 0, dbElements, 0, dbElements.length);
      return dbElements;
    }
    return new IDbElement[0];
  }
  
  public static void openEditors(ISelection selection, boolean activate) {
    IDbElement[] elements= getElementsFromSelection(selection);
    for (int i= 0; i < elements.length; i++) {
      IDbElement element= elements[i];
      int type= element.getType();
      switch(type) {
      case 256: // table
        openEditor((ITable) element, activate);
        break;
        
      case 512: // column
        // A column starts a run that grows while the next elements are columns with the identical
        // container; e.g. [c1(T1), c2(T1), c3(T2)] at i=0 ends at end=2, so one editor opens for
        // c1 and c2.
        int end= i;
        IContainer container= element.getContainer();
        do {
          end++;
        } while (end < elements.length && elements[end].getType() == type &&
                  elements[end].getContainer() == container);
        IColumn[] columns= new IColumn[end- i];
        int start= i;
        int index= 0;
        while (start < end) {
          columns[index]= (IColumn) elements[start];
          start++;
          index++;
        }
        openEditor(columns, activate);
        // The loop adds 1 after the break, so the next pass starts at end; here c3 begins a new
        // run.
        i= end- 1;
        break;
      default:
        break;
      }
    }
  }
  
  /**
   * Opens a table editor.
   * @param table The table element (must not be null)
   */
  public static IEditorPart openEditor(ITable table, String filterClause, boolean activate) {
    // The clause becomes the where clause of the editor's content filter.
    IDbElementEditorInput input= prepareInput(table, null, filterClause);
    return openEditor(input, activate);
  }
  
  /**
   * Opens a table editor
   * @param table The table element (must not be null)
   */
  public static IEditorPart openEditor(ITable table, boolean activate) {
    IDbElementEditorInput input= prepareInput(table, null, null);
    return openEditor(input, activate);
  }
  
  /**
   * Opens a table editor
   * @param columns The table columns; if null or empty, no editor is opened
   * @param activate activate editor
   */
  public static IEditorPart openEditor(IColumn[] columns, boolean activate) {
    if (columns == null || columns.length == 0) return null;
    // The editor is opened for the first column's table; prepareInput drops columns from the first
    // one that belongs to another table onward.
    IDbElementEditorInput input= prepareInput(columns[0].getTable(), columns, null);
    return openEditor(input, activate);
  }

  /**
   * Opens a table editor
   */
  public static IEditorPart openEditor(IDbElementEditorInput input, boolean activate) {
    // Returns null without an active page, and for a null input, which prepareInput yields for a
    // null table or one without content.
    IWorkbenchPage page= UIPlugin.getActivePage();
    if (page == null) {
      return null;
    }
    if (input == null) {
      return null;
    }
    // A found editor may have another filter on the same table; bringToTop compares the filters.
    IEditorPart editor= page.findEditor(input);
    if (editor != null) {
      bringToTop(page, editor, input, activate);
    }
    else {
      try {
        editor= page.openEditor(input, TableEditor.EDITOR_ID, activate);
      }
      catch (PartInitException e) {
        // Canceled opens (status code TableEditor.CANCELED) are not logged; either way null is
        // returned.
        if (e.getStatus().getCode() != TableEditor.CANCELED) {
          UIPlugin.logError("Editor couldn't be opened", e); //$NON-NLS-1$
        }
      }
    }
    // Null when the open failed or was canceled.
    return editor;
   }
  
  /**
   * Returns null for a null table or one whose hasContent is false. With columns, their names are
   * joined with commas into the filter's column list; null entries are skipped and the loop stops
   * at the first column of another table, e.g. [ID, NAME, X of another table] gives "ID,NAME".
   */
  public static IDbElementEditorInput prepareInput(ITable table, IColumn[] columns, String filterClause) {
    if (table == null || !table.hasContent()) return null;
    if (columns != null) {
      StringBuffer columnList= new StringBuffer();
      for (int i=0; i<columns.length; i++) {
        IColumn column= columns[i];
        if (column == null) {
          continue;
        }
        if (column.getTable() != table) {
          break;
        }
        if (i>0) {
          columnList.append(',');
        }
        columnList.append(column.getName());
      }
      return new DbElementEditorInput(table, new ContentFilter(columnList.toString(),
                                                                filterClause));
    }
    return new DbElementEditorInput(table, new ContentFilter(filterClause));
  }

  /**
   * Inputs match only if they are equal and their filters are both null, the same object or equal.
   */
  private static boolean sameInput(IDbElementEditorInput input1, IEditorInput input2) {
    if (!input1.equals(input2))
      return false;
    if (!(input2 instanceof IDbElementEditorInput))
      return false;
    IContentFilter filter1= input1.getContentFilter();
    IContentFilter filter2= ((IDbElementEditorInput) input2).getContentFilter();
    return (filter1 == filter2 || (filter1 != null && filter1.equals(filter2)));
  }
  
  public static void bringToTop(IWorkbenchPage page, IEditorPart editor, IDbElementEditorInput input, boolean activate) {
    page.bringToTop(editor);
    // Same input and filter: raising the editor is enough.
    if (sameInput(input, editor.getEditorInput())) {
      return;
    }
    if (activate)
      page.activate(editor);
    // The last argument names the preference the dialog is tied to.
    boolean replace= MessageDialogWithPreference.openConfirm(editor.getSite().getShell(), 
        TableEditorMessages.getString("OpenEditorAction.confirmTitle"), 
        TableEditorMessages.getString("OpenEditorAction.confirmMessage"),
        "warn_before_set_input"); //$NON-NLS-1$
    if (replace) {
      // On confirm, only the new input's where clause is applied; its column list is not passed
      // on.
      TableEditor tableEditor= (TableEditor) editor;
      if (input.getContentFilter() != null) {
        tableEditor.changeFilter(input.getContentFilter().getWhereClause());
      }
    }
  }
  
}
