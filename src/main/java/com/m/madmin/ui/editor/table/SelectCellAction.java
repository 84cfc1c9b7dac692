package com.m.madmin.ui.editor.table;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Action for moving cell editing to a neighbouring cell of the current selection.
 */
public class SelectCellAction extends TableEditorAction {

	private int fType;
	private int fPrevColIndex;
	
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int UP = 3;
	public static final int DOWN = 4;
	

	public SelectCellAction(String text, int type) {
		super(text);
		fType = type;
	}
	

	/**
	 * @see org.eclipse.ui.actions.PartEventAction#run()
	 */
	public void run() {
		
		TableEditor editor = getActiveEditor();
		if (editor == null) {
			return;
		}
		
		TableViewer viewer = editor.getViewer();
		Table table = viewer.getTable();
		
		int rowIndex = table.getSelectionIndex();
		
		// Cell editors are reinstalled from the editor before looking for the active one.
		viewer.setCellEditors(editor.getCellEditors());
		
		int colIndex = getFirstActiveCellEditorIndex(viewer);
		if (colIndex == -1) {
			return;
		}
		
		CellEditor cellEditor = viewer.getCellEditors()[colIndex];
		
		switch (fType) {
			case LEFT:
				// Column 0 is the row number column, so moving left stops at column 1.
				if (--colIndex < 1) { // Non-editable column!
					return;
				}
				break;
			case RIGHT: 
				if (++colIndex >= table.getColumnCount()) {
					return;
				}
				break;
			case UP:
				if (--rowIndex < 0) {
					return;
				}
				break;
			case DOWN:
				if (++rowIndex >= table.getItemCount()) {
					return;
				}
				break;
			default:
				return;
		}
		
		// The selection is taken before deactivating the editor and put back afterwards.
		TableItem[] selection = table.getSelection();
		
		cellEditor.deactivate();
		
		if (selection != null) { // Restore original selection.
			table.setSelection(selection);
		}
		
		Object element = viewer.getElementAt(rowIndex);
		if (element != null) {
			
			viewer.reveal(element);
			
			editor.editElement(element, colIndex);
			// Editing is tried a second time when the cell editor did not activate.
			if (viewer.getCellEditors() == null || !viewer.getCellEditors()[colIndex].isActivated()) {
				// If the editing didn't go through the first time around, go again. 
				editor.editElement(element, colIndex);
			}
			
			// Remembered so that, when no editor is active, this column is reactivated.
			fPrevColIndex = colIndex;
		}
	}
	
	/*
	 * Returns the index of the first active cell editor in the editor of the specified viewer,
	 * or -1 if none is active. If no cell editors are active, the previous index is reactivated.
	 */
	private int getFirstActiveCellEditorIndex(TableViewer viewer) {
		
		CellEditor[] editors = viewer.getCellEditors();
		if (editors == null) {
			return -1;
		}
		for (int i = 0; i < editors.length; i++) {
			if (editors[i].isActivated()) {
				return i;
			}
		}
		// fPrevColIndex starts at 0, so before any move column 0's editor is the one activated.
		editors[fPrevColIndex].activate();
		return fPrevColIndex;
	}

}
