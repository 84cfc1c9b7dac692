/*
 * Wraps an SWT table column and keeps its sort and filter state in an ExtTableColumnProperties
 * object. The constructor registers the wrapper with its ExtTableViewer, and that shared list of
 * wrappers supplies sort indexes and lets columns clear each other's sort mark. Clicking a
 * sortable header opens an ExtTableColumnDialog just under it. Choosing a direction marks this
 * column as the only sorted one, refreshes every column's icon and filter through
 * initColumnFilter, and then hands off to processSelected.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.util.TbImageHandler;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public abstract class AbstractTableColumn implements SelectionListener
{
	public static final boolean SORT_ASC = true;

	public static final boolean SORT_DESC = false;

	public static final int ACTION_ASCENDING = 0;

	public static final int ACTION_DESCENDING = 1;

	public static final int ACTION_ALL = 2;

	public static final int ACTION_TOP_10 = 3;

	public static final int ACTION_CONDITION = 4;

	private final int TABLE_COLUMN_HEIGHT = 16;

	/**
	 * Last action picked in the header popup, one of the ACTION_ constants.
	 */
	private int actionType = ACTION_ASCENDING;

	private int index = -1;

	/**
	 * Position of this column in the viewer's wrapper list when it was last sorted; -1 until then.
	 */
	private int sortIndex = -1;

	private boolean sortType = SORT_ASC;

	private TableColumn column;

	private ExtTableViewer tableViewer;

	/**
	 * Filter this column has added to the viewer, or null if it never added one.
	 */
	private ExtTableViewerFilter viewFilter;

	private ExtTableColumnProperties columnProperties;

	public AbstractTableColumn(ExtTableViewer tableViewer, ExtTableColumnProperties columnProperties, int style)
	{
		column = new TableColumn(tableViewer.getTable(), style);
		column.addSelectionListener(this);

		// tableViewer must be set before initColumnFilter runs at the end, since that method adds
		// or removes filters through it. Registering here also fixes this wrapper's position in
		// the viewer's list.
		this.tableViewer = tableViewer;
		tableViewer.addTableColumns(this);

		this.columnProperties = columnProperties;
		this.columnProperties.setCondition(columnProperties.getCondition());

		setText(columnProperties.getText());
		setResizable(columnProperties.isResizable());
		setSortable(columnProperties.isSortable());

		initColumnFilter();
	}

	/**
	 * Brings the header icon and the viewer's filter in line with the current condition. With a
	 * condition, any earlier filter is removed and a new one is added, keyed by the column text
	 * and typed by the column type, so this column has one filter on the viewer at a time. Without
	 * a condition, an existing filter is removed, and nothing happens if there was none.
	 */
	public void initColumnFilter()
	{
		column.setImage(getTableColumnImage(this));

		if (hasFilterCondition())
		{
			if (viewFilter != null)
				tableViewer.removeExtFilter(viewFilter);
			viewFilter = new ExtTableViewerFilter();
			viewFilter.setFilterKey(getText());
			viewFilter.setCondition(getFilterCondition());
			viewFilter.setType(columnProperties.getType());
			Logger.debug("added filter = [" + viewFilter.getFilterKey() + "]");
			tableViewer.addExtFilter(viewFilter);
		}
		else
		{
			if (viewFilter == null)
				return;

			Logger.debug("removed filter = [" + viewFilter.getFilterKey() + "]");
			tableViewer.removeExtFilter(viewFilter);
		}
	}

	/**
	 * Subclass hook for acting on this column; runs when a sort direction is picked in the header
	 * popup, after the column's sort type and index are set.
	 */
	public abstract void processSelected();

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(SelectionEvent)
	 * @param e
	 */
	public void widgetSelected(SelectionEvent e)
	{
		// Header clicks on columns that are not sortable do nothing.
		if (!isSortable())
			return;
		// The popup opens under the header at the column's left edge, in the table's column order
		// and less the table's sideways scroll.
		Point point = getTable().getParent().toDisplay(getTable().getLocation());
		point.x += getTable().getBorderWidth() - getTable().getHorizontalBar().getSelection();
		point.y += getTable().getBorderWidth() + getTable().getHeaderHeight();
		// Example: the table sits at display x 100 with a 1-pixel border and no scroll, and
		// columns A (80 wide) and B (60 wide) are shown before this one. The loop adds 80 and 60,
		// giving x = 241.
		int[] order = getTable().getColumnOrder();
		for (int i = 0; getTable().getColumn(order[i]) != column; i++)
			point.x += getTable().getColumn(order[i]).getWidth();
		ExtTableColumnDialog dialog = new ExtTableColumnDialog(getTable().getShell(), point, this);
		// Any close other than OK, such as focus leaving the popup, keeps sort state and filters
		// as they were.
		if (dialog.open() != ExtTableColumnDialog.OK)
			return;
		setActionType(dialog.getActionType());
		// A condition action only re-applies this column's filter and leaves the sort state alone.
		if (getActionType() == ACTION_CONDITION)
		{
			initColumnFilter();
			return;
		}
		// ACTION_ASCENDING maps to SORT_ASC (true); any other action reaching this line counts as
		// descending.
		setSortType(getActionType() == ACTION_ASCENDING);
		// The index is the column's place in the viewer's wrapper list, not its on-screen order,
		// so dragging columns does not change it.
		setSortIndex(getTableColumnIndex(column));
		// Only this column shows the sort arrow.
		List aColumns = getTableViewer().getTableColumns();
		for (int i = 0; i < aColumns.size(); i++)
		{
			((AbstractTableColumn) aColumns.get(i)).setSorted(aColumns.get(i) == this);
			((AbstractTableColumn) aColumns.get(i)).initColumnFilter();
		}
		// Runs last, so the hook sees the new sort type, the new index and every column's updated
		// sorted flag.
		processSelected();
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(SelectionEvent)
	 * @param e
	 */
	public void widgetDefaultSelected(SelectionEvent e)
	{
	}

	/**
	 * Returns the wrapper registered for the given SWT column, or null if none matches.
	 */
	private AbstractTableColumn getAbstractTableColumn(TableColumn column)
	{
		List aColumns = getTableViewer().getTableColumns();
		AbstractTableColumn temp;
		for (int i = 0; i < aColumns.size(); i++)
		{
			temp = (AbstractTableColumn) aColumns.get(i);
			if (temp.getColumn() == column)
				return temp;
		}
		return null;
	}

	/**
	 * Returns the position of the given SWT column's wrapper in the viewer's list, or -1 if it is
	 * not registered.
	 */
	private int getTableColumnIndex(TableColumn column)
	{
		List atColumns = getTableViewer().getTableColumns();
		AbstractTableColumn temp;
		for (int i = 0; i < atColumns.size(); i++)
		{
			temp = (AbstractTableColumn) atColumns.get(i);
			if (temp.getColumn() == column)
				return i;
		}
		return -1;
	}

	/**
	 * Picks the header icon from two flags. Filtered and sorted gives a filtered up or down arrow,
	 * filtered only gives the filtered mark, and sorted only gives a plain arrow. Neither gives
	 * null, which clears the image. The up arrow means ascending.
	 */
	private Image getTableColumnImage(AbstractTableColumn column)
	{
		if (column.getFilterCondition().hasCondition())
		{
			if (column.isSorted())
				return column.isSortType() ? TbImageHandler.getImage("ARROW_UP_FILTERED") : TbImageHandler
						.getImage("ARROW_DOWN_FILTERED");
			else
				return TbImageHandler.getImage("COLUMN_FILTERED");
		}
		else
		{
			if (column.isSorted())
				return column.isSortType() ? TbImageHandler.getImage("ARROW_UP") : TbImageHandler.getImage("ARROW_DOWN");
			else
				return null;
		}
	}

	public String getText()
	{
		return column.getText();
	}

	public void setText(String string)
	{
		column.setText(string);
	}

	public void setResizable(boolean b)
	{
		column.setResizable(b);
	}

	/**
	 * @return true for ascending, false for descending
	 */
	public boolean isSortType()
	{
		return sortType;
	}

	/**
	 * @param sortType true for ascending, false for descending
	 */
	public void setSortType(boolean sortType)
	{
		this.sortType = sortType;
	}

	public int getSortIndex()
	{
		return sortIndex;
	}

	public void setSortIndex(int sortIndex)
	{
		this.sortIndex = sortIndex;
	}

	public ExtTableViewer getTableViewer()
	{
		return tableViewer;
	}

	public Table getTable()
	{
		return tableViewer.getTable();
	}

	public TableColumn getColumn()
	{
		return column;
	}

	public int getType()
	{
		return columnProperties.getType();
	}

	public boolean isSortable()
	{
		return columnProperties.isSortable();
	}

	public void setSortable(boolean sortable)
	{
		columnProperties.setSortable(sortable);
	}

	public int getActionType()
	{
		return actionType;
	}

	public void setActionType(int actionType)
	{
		this.actionType = actionType;
	}

	public FilterCondition getFilterCondition()
	{
		return columnProperties.getCondition();
	}

	public boolean hasFilterCondition()
	{
		return getFilterCondition().hasCondition();
	}

	public void setFilterCondition(FilterCondition filterCondition)
	{
		columnProperties.setCondition(filterCondition);
	}

	public boolean isSorted()
	{
		return columnProperties.isSorted();
	}

	public void setSorted(boolean isSorted)
	{
		columnProperties.setSorted(isSorted);
	}

	public int getColumnId()
	{
		return columnProperties.getColumnid();
	}

	public void pack()
	{
		column.pack();
	}
}
