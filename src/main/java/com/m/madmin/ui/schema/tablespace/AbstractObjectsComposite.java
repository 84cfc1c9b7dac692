/*
 * Fills an inherited table viewer with the objects stored in one tablespace, fetched through the
 * tablespace query manager for the current database. initData records the tablespace name and
 * database, then process checks the connection, runs the query under a busy cursor and loads one
 * numbered row per ObjectsInfo.
 */
package com.m.madmin.ui.schema.tablespace;

import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.result.AbstractTableViewerComp;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Abstract composite listing the objects of a tablespace
 */
public abstract class AbstractObjectsComposite extends AbstractTableViewerComp {
  private String tablespaceName;

  /**
   * Constructor
   * 
   * @param parent parent composite
   * @param database
   */
  public AbstractObjectsComposite(Composite parent, IDatabase database) {
    super(parent, database);
  }

  /**
   * Both fields are set before process, which reads them.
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
    // Without a connected database only a status-line error is posted and nothing is queried.
    if (database == null || (!database.isConnected())) {
      Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
      return;
    }

    // BusyIndicator runs the runnable on the calling thread with a wait cursor, so the query
    // blocks until it returns.
    BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
      public void run() {
        try {
          // Emptied before querying so that rows from an earlier call are not kept.
          input.removeAllElements();

          ITablespaceQueryMgr tablespaceQueryMgr = QueryFactory.getTablespaceQueryManager(database);

          // prepare data
          ObjectsInfo[] objectsInfos = tablespaceQueryMgr.getTablespaceObjects(database, tablespaceName);

          if ((objectsInfos != null) && (objectsInfos.length != 0)) {

            for (int i = 0; i < objectsInfos.length; i++) {
              // Row numbers start at 1, so the first object is row 1.
              input.addElement(new DefaultTableRowItem(i + 1, objectsInfos[i]));
            }
          }

          tableViewer.setInput(input); // load data to viewer

          // pack is skipped while isColFiltered is true.
          if (!isColFiltered)
            pack();
        }
        catch (final Exception ex) {
          // Any exception from the query or the loading ends up here, and its message is shown in
          // an error dialog run on the display thread through syncExec.
          Display.getDefault().syncExec(new Runnable() {
            public void run() {
              Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages.getString("AbstractObjectsComposite.MessageTitle"), ex.getMessage());
            }
          });
        }
      }
    });
  }

}
