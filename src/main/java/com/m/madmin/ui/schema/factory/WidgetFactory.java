/*
 * Builds an AbstractUseTreeViewer for a parent Composite and SWT style. IConfiguration.ORACLE gets
 * the oracle-package UseTreeViewer, and every other type, listed or not, gets the imported one.
 */
package com.m.madmin.ui.schema.factory;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.factory.AbstractFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.schema.object.widgets.AbstractUseTreeViewer;
import com.m.madmin.ui.schema.object.widgets.tibero.UseTreeViewer;

import org.eclipse.swt.widgets.Composite;

public class WidgetFactory extends AbstractFactory{
	
	// database type 3 uses the Oracle viewer, the other types use the Tibero one
	public static AbstractUseTreeViewer getUseTreeViewer(Composite composite, int style, IDatabase database){
		// Every branch assigns tree, so the result is never null; the database only picks the
		// class and is not handed to the viewer.
		AbstractUseTreeViewer tree = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				tree = new UseTreeViewer(composite, style);
				break;
			case IConfiguration.ORACLE:
				tree = new com.m.madmin.ui.schema.object.widgets.oracle.UseTreeViewer(composite, style);
				break;
			default:
				tree = new UseTreeViewer(composite, style);
		}
		return tree;
	}
}
