/*
 * Checks that the Grants tab's label provider picks a row's field by position in the list of shown
 * columns, not by position in the full column set. The test reads private fields of
 * AbstractTableViewerComp by reflection and hides column 1. It then rebuilds the visible set
 * through the column manager and asks for shown column 1.
 */
package com.m.madmin.ui.schema.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.dto.schema.object.ObjectPrivInfo;
import com.m.madmin.ui.customs.viewers.ExtTableColumnManager;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.viewers.ExtTableViewer;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.result.AbstractTableViewerComp;

import java.lang.reflect.Field;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The table's Grants tab.
 */
public class GrantCompositeTest {

	/** With Granted to hidden by the column filter, the second shown column is the privilege. */
	@Test
	void hiddenColumnShiftsNoField() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			// Disposing the shell in the finally block also disposes this composite and its table,
			// even when an assertion fails.
			GrantComposite grants = new GrantComposite(shell, null);
			((ExtTableColumnProperties[]) field(grants, "columnProperties"))[1].setVisible(false);
			((ExtTableColumnManager) field(grants, "columnManager")).makeVisibleColumnProps();
			ObjectPrivInfo grant = new ObjectPrivInfo();
			grant.setGrantee("SCOTT");
			grant.setPrivilege("SELECT");
			ITableLabelProvider labels = (ITableLabelProvider) ((ExtTableViewer) field(grants, "tableViewer")).getLabelProvider();
			// Index 1 is the second shown column; with Granted to hidden it must give the
			// privilege, not the grantee.
			assertEquals("SELECT", labels.getColumnText(new DefaultTableRowItem(1, grant), 1));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * getDeclaredField finds only fields declared on the class it is called on, so the lookup goes
	 * through AbstractTableViewerComp rather than GrantComposite; setAccessible opens its private
	 * fields.
	 */
	private static Object field(GrantComposite grants, String name) throws ReflectiveOperationException {
		Field field = AbstractTableViewerComp.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(grants);
	}
}
