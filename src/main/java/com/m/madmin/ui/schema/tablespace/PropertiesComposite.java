/*
 * Loads the properties of one tablespace, named by the inherited objectName, into the inherited
 * table viewer as one numbered row per ParameterInfo.
 */
package com.m.madmin.ui.schema.tablespace;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITablespaceQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * Tablespace properties.
 */
public class PropertiesComposite extends AbstractInfoComposite {

  public PropertiesComposite(Composite parent, IDatabase database) {
    super(parent, database);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.m.madmin.ui.schema.object.AbstractInfoComposite#process()
   */
  @Override
  public void process() throws DataException {
    // Cleared first so a second call replaces the rows instead of adding to them.
    input.removeAllElements();

    // There is no connection check or busy cursor here; a DataException from the query is passed
    // on to the caller.
    ITablespaceQueryMgr tablespaceQueryMgr = QueryFactory.getTablespaceQueryManager(database);

    // prepare data
    ParameterInfo[] tablespaceDetailInfos = tablespaceQueryMgr.getTablespaceProperties(database, objectName);

    if ((tablespaceDetailInfos != null) && (tablespaceDetailInfos.length != 0)) {

      for (int i = 0; i < tablespaceDetailInfos.length; i++) {
        // Row numbers start at 1.
        input.addElement(new DefaultTableRowItem(i + 1, tablespaceDetailInfos[i]));
      }
    }

    tableViewer.setInput(input); // load data to viewer

    // pack runs on every load, with no isColFiltered check.
    pack();
  }
}
