package com.m.madmin.ui.models;

import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.TableItem;

/**
 * A viewer sorter that orders by label text through Util.compare, by the sorted column's text
 * once a column has been sorted. It keeps a direction flag and the index of the last column
 * sorted.
 */
public class TableViewerSorter extends ViewerSorter {

    private boolean isAscending = true;

    /**
     * Stays -1 until a column has been sorted.
     */
    private int sortIndex = -1;

    public boolean getAscending() {
        return this.isAscending;
    }

    public void setAscding(boolean isAscending) {
        this.isAscending = isAscending;
    }

    @Override
    public int category(Object element) {
        // TableRowItem sorts before TableItem. Any other element gets the inherited category,
        // which the default ViewerSorter sets to 0.
        if (element instanceof TableRowItem) {
            return 1;
        } else if (element instanceof TableItem) {
            return 2;
        }
        return super.category(element);
    }

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        if (sortIndex >= 0 && viewer instanceof ContentViewer
                && ((ContentViewer) viewer).getLabelProvider() instanceof ITableLabelProvider) {
            return compare(viewer, e1, e2, sortIndex);
        }
        String name1;
        String name2;
        int cat1 = category(e1);
        int cat2 = category(e2);
        // Elements of different categories stay in category order whatever the direction.
        if (cat1 != cat2) {
            return cat1 - cat2;
        }
        if (viewer != null && viewer instanceof ContentViewer) {
            IBaseLabelProvider prov = ((ContentViewer) viewer).getLabelProvider();
            if (prov instanceof ILabelProvider) {
                ILabelProvider lprov = (ILabelProvider) prov;
                name1 = lprov.getText(e1);
                name2 = lprov.getText(e2);
            } else {
                name1 = e1.toString();
                name2 = e2.toString();
            }
        } else {
            name1 = e1.toString();
            name2 = e2.toString();
        }
        if (name1 == null) {
            name1 = "";
        }
        if (name2 == null) {
            name2 = "";
        }
        // Descending order swaps the arguments instead of negating the result.
        if(this.isAscending == true) {
            return Util.compare(name1, name2);
        } else {
            return Util.compare(name2, name1);
        }
    }

    public int compare(Viewer viewer, Object e1, Object e2, int index) {
        String name1;
        String name2;
        int cat1 = category(e1);
        int cat2 = category(e2);
        if (cat1 != cat2) {
            return cat1 - cat2;
        }
        if (viewer != null && viewer instanceof ContentViewer) {
            // The label provider must implement ITableLabelProvider for this cast.
            ITableLabelProvider prov = (ITableLabelProvider) ((ContentViewer) viewer).getLabelProvider();
            if (prov instanceof ITableLabelProvider) {
                ITableLabelProvider lprov = prov;
                name1 = lprov.getColumnText(e1, index);
                name2 = lprov.getColumnText(e2, index);
            } else {
                name1 = e1.toString();
                name2 = e2.toString();
            }
        } else {
            name1 = e1.toString();
            name2 = e2.toString();
        }
        if (name1 == null) {
            name1 = "";
        }
        if (name2 == null) {
            name2 = "";
        }

        if(this.isAscending == true) {
            return Util.compare(name1, name2);
        } else {
            return Util.compare(name2, name1);
        }
    }

    /**
     * Does not reorder anything. Each child's text is overwritten with its text in the given
     * column, which is the key TableRowItem.quickSort compares, and the previous text is lost.
     */
    public void sort(TableRowItem base, int index, TableViewer viewer) {
        TableRowItem[] ti = base.getElements();
        if(ti == null)
            return;

        sortIndex = index;
        for(int i = 0; i < ti.length; i++) {
            ITableLabelProvider lprov = (ITableLabelProvider) viewer.getLabelProvider();

            ti[i].setText( lprov.getColumnText(ti[i], sortIndex) );
        }
    }

    /**
     * Sorts the viewer by the given column.
     */
    public void sort(int sortBy, TableViewer viewer) {
        // Materializes every row first so that each TableItem holds its data before the items are
        // read. The content provider must be an ILazyContentProvider.
        ILazyContentProvider lazyLProv = (ILazyContentProvider) viewer.getContentProvider();
        int itemCnt = viewer.getTable().getItemCount();
        for(int i = 0; i < itemCnt; i++) {
            lazyLProv.updateElement(i);
        }

        TableItem[] ti = viewer.getTable().getItems();
        if(ti == null)
            return;
        // Only the rows holding data are sorted: the slots past a result's last row have none.
        int rows = 0;
        while (rows < ti.length && ti[rows].getData() != null)
            rows++;
        ti = Arrays.copyOf(ti, rows);

        if(sortBy < 0)
            return;

        sortIndex = sortBy;
        // quickS sorts in place and hands back the same array. An empty table gives the range 0 to
        // -1 and returns at once.
        final TableItem[] sortedItems = quickS(viewer, 0, ti.length-1, ti, sortIndex);

        BusyIndicator.showWhile(viewer.getTable().getDisplay(), new Runnable() {
            public void run() {
                for(int n = 0; n < sortedItems.length; n++) {
                    // Row n is refreshed with the data now held by item n, so the sorted order
                    // reaches the viewer.
                    viewer.replace(sortedItems[n].getData(), n);
                }
            }
        });
    }

    /**
     * The method implements the quicksort algorithm.
     */
    private TableItem[] quickS(TableViewer viewer, int i, int j, Object[] array, int column) {

        /* Nothing to sort in an empty range */
        if (i > j) {
            return (TableItem[])array;
        }

       /* Parameters to divide */
        int iSaved = i;
        int leftBorder = i;
        int rightBorder = j;

        /* The standard element (we take in the middle) */
        Object standard = array[(leftBorder + rightBorder) / 2];
        /* Main algorithm */
        while (rightBorder > leftBorder) {
            /* Let's displace the left border (if an element is less than the initial) */
            while (compare(viewer, array[leftBorder], standard, column) < 0) {
                leftBorder++;
            }

            /* Let's displace the right border (if an element is more than the initial one) */
            while (compare(viewer, standard, array[rightBorder], column) < 0) {
                rightBorder--;
            }

            /* Perhaps it is not necessary to change something */
            if (leftBorder <= rightBorder) {

                /* It is necessary to change (swap): the contents move, so the standard element
                 * follows its own contents
                 */
                if (array[leftBorder] == standard) {
                    standard = array[rightBorder];
                } else if (array[rightBorder] == standard) {
                    standard = array[leftBorder];
                }
                changeData(array[leftBorder], array[rightBorder]);
                leftBorder++;
                rightBorder--;
            }
        }
        /* Recursive call of quickSort for the left part */
        if (iSaved < rightBorder) {
            quickS(viewer, iSaved, rightBorder, array, column);
        }
        /* Recursive call of quickSort for the right part */
        if (leftBorder < j) {
            quickS(viewer, leftBorder, j, array, column);
        }
        return (TableItem[])array;
    }

    /**
     *  exchange the contents of a cell between two TableItems.
     *  Implemented when you want to reorder sub items.
     */
    private void changeData(Object o1, Object o2) {
        // Swaps contents rather than items. Each item's data must be an ArrayList, the second at
        // least as long as the first, and entry 0 stays in place. For example, [k, a, b] and [m,
        // c, d] become [k, c, d] and [m, a, b].
        TableItem ti1 = (TableItem) o1;
        TableItem ti2 = (TableItem) o2;

        java.util.ArrayList arl1 = (java.util.ArrayList) ti1.getData();
        java.util.ArrayList arl2 = (java.util.ArrayList) ti2.getData();
        Object temp;
        for( int n = 1 ; n < arl1.size(); n++) {
            temp = arl1.get(n);
            arl1.set(n, arl2.get(n));
            arl2.set(n, temp);
        }

        ti1.setData(arl1);
        ti2.setData(arl2);
    }

    /**
     *  Implemented for AbstractTableRowItem types.
     *
     *  @param base  The parent item whose elements are updated
     *  @param index The column index to sort
     *  @param viewer    The <code>TableViewer</code> instance
     */
    public void sort(AbstractTableRowItem base, int index, TableViewer viewer) {
        AbstractTableRowItem[] ti = base.getElements();
        if(ti == null)
            return;

        // Unlike the TableRowItem overload, a negative index leaves the children untouched.
        if(index < 0)
            return;

        this.sortIndex = index;
        for(int i = 0; i < ti.length; i++) {
            ITableLabelProvider lprov = (ITableLabelProvider) viewer.getLabelProvider();
            ti[i].setValue(lprov.getColumnText(ti[i], this.sortIndex));
        }
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public void setSortIndex(int index) {
        this.sortIndex = index;
    }
}
