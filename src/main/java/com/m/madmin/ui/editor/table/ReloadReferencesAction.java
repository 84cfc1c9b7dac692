/*
 * Action that asks each TableCellEditor of the active table editor to update itself; other cell
 * editors are skipped. Nothing happens when no table editor is active or it has no cell editors.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.ui.editor.table.internal.TableEditorMessages;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.ui.PlatformUI;

public class ReloadReferencesAction extends TableEditorAction {

  public ReloadReferencesAction() {
    super(TableEditorMessages.getString("ReloadReferencesAction.0")); //$NON-NLS-1$
    setToolTipText(TableEditorMessages.getString("ReloadReferencesAction.1")); //$NON-NLS-1$
    setActionDefinitionId("madmin.ui.reloadrefs"); //$NON-NLS-1$
    PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.tableEditor_reload_refs"); //$NON-NLS-1$
  }

  public void run() {
    TableEditor editor= getActiveEditor();
    if (editor == null) {
      return;
    }
    CellEditor[] editors= editor.getCellEditors();
    if (editors == null) {
      return;
    }
    for (int i=0; i<editors.length; i++) {
      CellEditor cellEditor= editors[i];
      if (cellEditor instanceof GridComposite.TableCellEditor) {
        GridComposite.TableCellEditor dce= (GridComposite.TableCellEditor) cellEditor;
        dce.update();
      }
    }
  }
}
