/*
 * Turns transaction rows into table text for the Tibero monitor and defines its fifteen columns.
 * The viewer passes zero-based column positions while the INDEX_ constants run from 1 to 15, so
 * getColumnText adds one before its switch; columnProperties uses the zero-based order. Long
 * values equal to Long.MIN_VALUE appear as a localized not-applicable text, and string fields pass
 * through Util.checkNull. getColumnIndex and getColumnProperty convert between a column's position
 * and its localized header text, so reordering the array changes both.
 */
package com.m.madmin.ui.views.dba.transaction.tibero;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.transaction.AbstractTransactionMonitorLabelProvider;
import com.m.madmin.ui.views.dba.transaction.TransactionMonitorInfo;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

public class TiberoTransactionMonitorLabelProvider extends AbstractTransactionMonitorLabelProvider {

    /**
     * One-based positions, compared only after getColumnText shifts the viewer's index, so viewer
     * column 0 is INDEX_USER.
     */
    public static final int INDEX_USER = 1;

    public static final int INDEX_SID = 2;

    public static final int INDEX_SERIAL_NUMBER = 3;

    /**
     * PID, IPADDR and USN take the slots that hold SPID, machine and rollback segment in the
     * Oracle provider, and getColumnText reads those same info fields for them.
     */
    public static final int INDEX_PID = 4;
    
    public static final int INDEX_IPADDR = 5;
    
    public static final int INDEX_STATUS = 6;

    public static final int INDEX_RECURSIVE = 7;

    public static final int INDEX_USN = 8;

    public static final int INDEX_MODULE = 9;

    public static final int INDEX_PROGRAM = 10;

    public static final int INDEX_DURATION = 11;

    public static final int INDEX_UNDO_BLOCKS = 12;

    public static final int INDEX_UNDO_RECORDS = 13;

    public static final int INDEX_LOGICAL_IO = 14;

    public static final int INDEX_PHYSICAL_IO = 15;


    /**
     * Shared static array, returned as is by getColumnProperties; entry i must describe the column
     * whose constant is i + 1. Duration, undo and I/O columns are right-aligned, while SID and
     * serial number stay left-aligned although they are TYPE_LONG. The IP address column is the
     * widest at 128 pixels. The user entry differs from all the others in its first three boolean
     * flags.
     */
    static ExtTableColumnProperties[] columnProperties = {
        /* 0 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.User"), ExtTableColumnProperties.TYPE_STRING, -1,
            SWT.LEFT, false, false, false, true, 0, new ColumnPixelData(80)),
        /* 1 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.SID"), ExtTableColumnProperties.TYPE_LONG, -1,
            SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(64)),
        /* 2 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.SerialNo"), ExtTableColumnProperties.TYPE_LONG,
            -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(72)),
        /* 3 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.PID"), ExtTableColumnProperties.TYPE_STRING, -1,
            SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(64)),        
        /* 4 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.IPAdress"), ExtTableColumnProperties.TYPE_STRING, -1,
            SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(128)), 
        /* 5 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.Status"), ExtTableColumnProperties.TYPE_STRING, -1,
            SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(64)),

        /* 6 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.Recursive"), ExtTableColumnProperties.TYPE_STRING,
            -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(24)),
        /* 7 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.USN"), ExtTableColumnProperties.TYPE_STRING, -1,
            SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(64)),
        /* 8 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.Module"), ExtTableColumnProperties.TYPE_STRING, -1,
            SWT.LEFT, true, true, true, true, 8, new ColumnPixelData(96)),
        /* 9 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.Program"), ExtTableColumnProperties.TYPE_STRING, -1,
            SWT.LEFT, true, true, true, true, 9, new ColumnPixelData(96)),
        /* 10 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.Duration"), ExtTableColumnProperties.TYPE_LONG,
            -1, SWT.RIGHT, true, true, true, true, 10, new ColumnPixelData(64)),
        /* 11 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.UndoBlocks"), ExtTableColumnProperties.TYPE_LONG,
            -1, SWT.RIGHT, true, true, true, true, 11, new ColumnPixelData(72)),
        /* 12 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.UndoRecords"),
            ExtTableColumnProperties.TYPE_LONG, -1, SWT.RIGHT, true, true, true, true, 12,
            new ColumnPixelData(72)),
        /* 13 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.LogicalIO"), ExtTableColumnProperties.TYPE_LONG,
            -1, SWT.RIGHT, true, true, true, true, 13, new ColumnPixelData(72)),
        /* 14 */new ExtTableColumnProperties(ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.Column.PhysicalIO"),
            ExtTableColumnProperties.TYPE_LONG, -1, SWT.RIGHT, true, true, true, true, 14,
            new ColumnPixelData(72)), };

    /**
     * No column draws an icon.
     */
    @Override
    public Image getColumnImage(final Object element, final int columnIndex) {
        return null;
    }

    @Override
    public String getColumnText(final Object element, int columnIndex) {
        // Any element that is not an ExtTableRowItem throws ClassCastException. A row holding
        // another object type, or an index outside 0 to 14, falls through to the empty string.
        final ExtTableRowItem item = (ExtTableRowItem) element;
        final Object obj = item.getObject();
        if (obj instanceof TransactionMonitorInfo) {
            final TransactionMonitorInfo info = (TransactionMonitorInfo) obj;
            // For example, viewer column 4, the IP address, becomes 5 and matches INDEX_IPADDR.
            columnIndex++;
            switch (columnIndex) {
            case INDEX_USER:
                return Util.checkNull(info.userName);
            case INDEX_SID:
                return getColumnString(info.sid);
            case INDEX_SERIAL_NUMBER:
                return getColumnString(info.serialNumber);
            case INDEX_PID:
                return Util.checkNull(info.spid);
            case INDEX_IPADDR:
                // The IP address is read from the info field named machine, the field the Oracle
                // provider shows as the machine column.
                return Util.checkNull(info.machine);            
            case INDEX_STATUS:
                return Util.checkNull(info.status);
            case INDEX_RECURSIVE:
                return Util.checkNull(info.recursive);
            case INDEX_USN:
                // The undo segment number is read from rollbackSegmentName, so it is shown as
                // text.
                return Util.checkNull(info.rollbackSegmentName);
            case INDEX_MODULE:
                return Util.checkNull(info.module);
            case INDEX_PROGRAM:
                return Util.checkNull(info.program);
            case INDEX_DURATION:
                // Uses String.valueOf directly instead of getColumnString, so a Long.MIN_VALUE
                // duration prints as the number, not the not-applicable text.
                return String.valueOf(info.duration);
            case INDEX_UNDO_BLOCKS:
                return getColumnString(info.usedUndoBlocks);
            case INDEX_UNDO_RECORDS:
                return getColumnString(info.usedUndoRecords);
            case INDEX_LOGICAL_IO:
                return getColumnString(info.logicalIO);
            case INDEX_PHYSICAL_IO:
                return getColumnString(info.physicalIO);
            }
        }
        return "";
    }

    /**
     * Long.MIN_VALUE marks a missing value and becomes the localized not-applicable message; any
     * other value, such as 7, becomes "7".
     */
    private String getColumnString(final long value) {
        return ((value == Long.MIN_VALUE) ? ViewsMessages.getString("TiberoTransactionMonitorLabelProvider.NotApplicable") : String
            .valueOf(value));
    }

    /**
     * Returning null leaves the viewer's default colours; the foreground below does the same.
     */
    @Override
    public Color getBackground(final Object element) {
        return null;
    }

    @Override
    public Color getForeground(final Object element) {
        return null;
    }

    @Override
    public int getColumnIndex(final String columnProperty) {
        // Linear search over the localized header texts. With duplicate headers the first match
        // wins, and text that matches no header gives -1.
        for (int i = 0; i < columnProperties.length; i++) {
            if (columnProperties[i].getText().equals(columnProperty)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ExtTableColumnProperties[] getColumnProperties() {
        return columnProperties;
    }

    @Override
    public String getColumnProperty(final int index) {
        // There is no bounds check: an index outside 0 to 14 throws
        // ArrayIndexOutOfBoundsException.
        return columnProperties[index].getText();
    }
}
