/*
 * Lists the extents of one tablespace in a 7-column table showing each extent's segment type,
 * owner, object name, file id, block id and block count. initData stores the tablespace name and
 * database and calls process, which queries the tablespace query manager under a busy cursor and
 * loads one numbered row per ExtentsInfo. createColumnProperty and the inner label provider must
 * agree on column order, and the provider also shades alternate rows.
 */
package com.m.madmin.ui.schema.tablespace;

import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.schema.result.AbstractTableViewerComp;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

/**
 * Extents composite
 */
public class ExtentsComposite extends AbstractTableViewerComp {
  /**
   * Tablespace whose extents are shown; initData sets it before process reads it.
   */
  private String tablespaceName;

  /**
   * Supplies icon, text and background per cell; its column numbers match the array built in
   * createColumnProperty.
   */
  class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

    public Image getColumnImage(Object element, int columnIndex) {
      // The same icon appears in column 0 of every row and nowhere else.
      if ((columnIndex == 0) && (element instanceof AbstractTableRowItem)) {
        return TbImageHandler.getImage("GREEN_BALL"); //$NON-NLS-1$
      }

      return null;
    }

    public String getColumnText(Object element, int columnIndex) {
      // Anything other than a row holding an ExtentsInfo renders blank.
      if (!(element instanceof AbstractTableRowItem)) {
        return ""; //$NON-NLS-1$

      }

      AbstractTableRowItem e = (AbstractTableRowItem) element;

      if (!(e.getObject() instanceof ExtentsInfo)) {
        return ""; //$NON-NLS-1$
      }

      ExtentsInfo extentsInfo = (ExtentsInfo) e.getObject();

      switch (columnIndex) {
      case 0:
        // Column 0 is the icon column and has no text.
        return ""; //$NON-NLS-1$

      case 1:
        // Column 1 shows the segment type.
        return Util.checkNull(extentsInfo.getSegmentType());

      case 2:
        return Util.checkNull(extentsInfo.getOwner());

      case 3:
        return Util.checkNull(extentsInfo.getObjectName());

      case 4:
        return Util.checkNull(extentsInfo.getFileId());

      case 5:
        return Util.checkNull(extentsInfo.getBlockId());

      case 6:
        return Util.checkNull(extentsInfo.getBlocks());

      // Indexes above 6 get empty text.
      default:
        return ""; //$NON-NLS-1$
      }
    }

    public Color getForeground(Object element) {
      return null;
    }

    /**
     * Shades rows at even positions only: items 0, 2 and 4 return TABLE_ITEM_BACKGROUND, while 1
     * and 3 return null and keep the default.
     */
    public Color getBackground(Object element) {
      if (element instanceof AbstractTableRowItem) {
        // The current items are read on each call to find where the element sits.
        TableItem[] tis = table.getItems();

        for (int i = 0; i < tis.length; i += 2) {
          if ((tis[i].getData() != null) && (tis[i].getData().equals(element))) {
            return ColorConstants.TABLE_ITEM_BACKGROUND;
          }
        }
      }

      return null;
    }
  }

  /**
   * Constructor
   * 
   * @param parent parent composite
   * @param database
   */
  public ExtentsComposite(Composite parent, IDatabase database) {
    super(parent, database);
  }

  /**
   * Fields are set first because process reads both.
   */
  public void initData(String tablespaceName, IDatabase database) {
    this.tablespaceName = tablespaceName;

    this.database = database;

    process();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.m.madmin.ui.schema.result.AbstractTableViewerComp#process()
   */

  @Override
  public void process() {
    // Without a connected database the status line gets an error and no query runs.
    if (database == null || (!database.isConnected())) {
      Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
      return;
    }

    // The runnable executes synchronously on this thread while the wait cursor is shown.
    BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
      public void run() {
        try {
          // Emptied before the query so earlier extents do not remain in the list.
          input.removeAllElements();

          ITablespaceQueryMgr tablespaceQueryMgr = QueryFactory.getTablespaceQueryManager(database);

          // prepare data
          ExtentsInfo[] extentsInfos = tablespaceQueryMgr.getTablespaceExtents(database, tablespaceName);

          if ((extentsInfos != null) && (extentsInfos.length != 0)) {

            for (int i = 0; i < extentsInfos.length; i++) {
              // The first extent is numbered 1.
              input.addElement(new DefaultTableRowItem(i + 1, extentsInfos[i]));
            }
          }

          tableViewer.setInput(input); // load data to viewer

          // pack runs only while isColFiltered is false.
          if (!isColFiltered)
            pack();
        }
        catch (final Exception ex) {
          // Errors are reported in a dialog on the display thread, showing only the exception's
          // message.
          Display.getDefault().syncExec(new Runnable() {
            public void run() {
              Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages.getString("ExtentsComposite.MessageTitle"), ex.getMessage());
            }
          });
        }
      }
    });
  }

  protected void createColumnProperty() {
    // Seven entries, indexes 0 to 6, matching cases 0 to 6 of getColumnText.
    columnProperties = new ExtTableColumnProperties[7];

    // Hidden-width icon column with an empty header and its first three flags false.
    columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, true, 0, new ColumnPixelData(0));

    columnProperties[1] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentsComposite.Column.SegmentName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(108));

    columnProperties[2] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentsComposite.Column.Owner"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(54));

    columnProperties[3] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentsComposite.Column.ObjectName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(99));

    columnProperties[4] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentsComposite.Column.FileID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(63));

    columnProperties[5] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentsComposite.Column.BlockID"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(72));

    // Column 6 shows the block count from getBlocks.
    columnProperties[6] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentsComposite.Column.BlocksNum"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(63));
  }

  protected void setProvider() {
    // The content provider reads the input list that process fills.
    tableViewer.setContentProvider(new TableContentProvider());

    tableViewer.setLabelProvider(new TableLabelProvider());
  }
}
