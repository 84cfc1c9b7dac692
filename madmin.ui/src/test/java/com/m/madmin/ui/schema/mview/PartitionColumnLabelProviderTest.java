/*
 * Checks that PartitionColumnLabelProvider maps column 0 to the column name, 1 to the data type
 * and 2 to the upper bound, taking each value from the info object when the cell is asked for.
 */
package com.m.madmin.ui.schema.mview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.dto.schema.PartitionColumnInfo;
import com.m.madmin.ui.schema.mview.provider.PartitionColumnLabelProvider;

import org.junit.jupiter.api.Test;

public class PartitionColumnLabelProviderTest {

	@Test
	public void columnsShowNameTypeAndUpperBound() {
		PartitionColumnInfo info = new PartitionColumnInfo();
		info.setColumnName("HIREDATE");
		info.setDataType("DATE");
		PartitionColumnLabelProvider provider = new PartitionColumnLabelProvider();
		assertEquals("HIREDATE", provider.getColumnText(info, 0));
		assertEquals("DATE", provider.getColumnText(info, 1));
		// no bound yet: an empty cell, not "null"
		assertEquals("", provider.getColumnText(info, 2));
		// Setting the bound after the cell was first read, then reading again, shows the provider
		// keeps no text from the earlier read.
		info.setUpperBound("MAXVALUE");
		assertEquals("MAXVALUE", provider.getColumnText(info, 2));
	}
}
