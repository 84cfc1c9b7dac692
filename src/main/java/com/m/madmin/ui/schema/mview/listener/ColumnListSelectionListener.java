/*
 * Moves ColumnInfo entries between two registered table viewers when one of four buttons is
 * pressed. Each button stores an Integer under "num" that picks the move, and each viewer stores
 * its backing ArrayList under "vo". Both viewers must be registered before any click, since
 * widgetSelected uses them unchecked.
 */
package com.m.madmin.ui.schema.mview.listener;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.ui.util.TableUtil;

import java.util.ArrayList;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TableItem;

/**
 * <p>
 * 설명 : Column 선택 시, 해당하는 Column List Viewer를 조작한다. selectColumn,
 * selectAllColumn, deselectColumn, deselectAllColumn
 * </p>
 * 
 */
public class ColumnListSelectionListener implements SelectionListener {

	private TableViewer tvColumnList;
	private TableViewer tvSelectedColumn;

	/**
	 * Values buttons store under "num"; any other value moves nothing but still triggers the
	 * refresh.
	 */
	public final static int SELECT_SINGLE = 0;
	public final static int SELECT_ALL = 1;
	public final static int DESELECT_SINGLE = 2;
	public final static int DESELECT_ALL = 3;

	/**
	 * <p>
	 * 설명 : Constructor
	 * </p>
	 * 
	 */
	public ColumnListSelectionListener() {
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@SuppressWarnings("unchecked")
	public void widgetSelected(SelectionEvent e) {

		Button btn = (Button) e.getSource();
		Integer num = (Integer) btn.getData("num");

		// The viewers' own lists are changed in place; the refresh calls below redisplay them.
		ArrayList<ColumnInfo> colList = (ArrayList<ColumnInfo>) this.tvColumnList
				.getData("vo");
		ArrayList<ColumnInfo> list = (ArrayList<ColumnInfo>) this.tvSelectedColumn
				.getData("vo");

		ColumnInfo info = null;
		TableItem item[] = null;

		switch (num) {
			case ColumnListSelectionListener.SELECT_SINGLE: // Select Single
				item = this.tvColumnList.getTable().getSelection();

				// With two rows selected in the column list, both are appended to the selected
				// list in selection order and removed from the source list.
				for (int i = 0; i < item.length; i++) {
					info = (ColumnInfo) item[i].getData();
					list.add(info);
					colList.remove(info);
				}
				break;

			case ColumnListSelectionListener.SELECT_ALL: // Select All
				// Every entry is copied over before the source list is cleared.
				for (ColumnInfo col : colList) {
					list.add(col);
				}
				colList.clear();
				break;

			case ColumnListSelectionListener.DESELECT_SINGLE: // Deselect Single
				item = this.tvSelectedColumn.getTable().getSelection();

				for (int i = 0; i < item.length; i++) {
					info = (ColumnInfo) item[i].getData();
					colList.add(info);
					list.remove(info);
				}
				break;

			case ColumnListSelectionListener.DESELECT_ALL: // Deselect All
				for (ColumnInfo col : list) {
					colList.add(col);
				}
				list.clear();
				break;
		}

		this.tvSelectedColumn.refresh();
		this.tvColumnList.refresh();

		// Only the selected-column table is packed after the move.
		TableUtil.packTableViewer(tvSelectedColumn);
	}

	public void registerColumnListViewer(TableViewer viewer) {
		this.tvColumnList = viewer;
	}

	public void registerSelectedColumnViewer(TableViewer viewer) {
		this.tvSelectedColumn = viewer;
	}
}
