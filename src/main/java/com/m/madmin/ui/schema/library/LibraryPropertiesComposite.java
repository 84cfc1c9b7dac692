/*
 * Fills an info table with the properties of one library. process asks the library query manager
 * from QueryFactory for the parameter list of the current schema and object name. It rebuilds the
 * inherited input list as rows numbered from 1, sets it on the table viewer and re-packs the
 * composite so the table fits its new content.
 */
package com.m.madmin.ui.schema.library;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ILibraryQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * LibraryPropertiesComposite
 *
 */
public class LibraryPropertiesComposite extends AbstractInfoComposite {

	public LibraryPropertiesComposite(Composite parent, IDatabase database) { super(parent, database); }

	protected void process() throws DataException {
        ILibraryQueryMgr libraryQueryMgr = QueryFactory.getLibraryQueryManager(this.database);
        ParameterInfo[] libraryDetailInfos = libraryQueryMgr.getLibraryProperties(this.database, this.schema, this.objectName);

		// Emptied before refilling so each call shows only the latest query result; a null or
		// empty array leaves no rows.
		this.input.removeAllElements();
		if (libraryDetailInfos != null && libraryDetailInfos.length != 0) {
			for (int i = 0; i < libraryDetailInfos.length; i++)
				this.input.addElement(new DefaultTableRowItem(i + 1, libraryDetailInfos[i]));
		}
		this.tableViewer.setInput(this.input);

		pack();
	}

}
