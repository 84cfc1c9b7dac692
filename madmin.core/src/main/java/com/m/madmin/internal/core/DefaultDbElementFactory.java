package com.m.madmin.internal.core;

import com.m.madmin.core.IDbElementFactory;
import com.m.madmin.core.element.Column;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.element.Schema;
import com.m.madmin.core.element.Table;

import java.util.Map;

/**
 * Makes the elements every database has: tables (256, with the table type in the low four bits:
 * 257 tables, 258 views) and columns (512). Its types, with the schemas (48) that hold the tables,
 * are the element types the Tables view shows and filters.
 */
public class DefaultDbElementFactory implements IDbElementFactory {

	private static final int[] SUPPORTED_TYPES = { 48, 257, 258, 512 };

	public int[] getSupportedTypes() {
		return SUPPORTED_TYPES.clone();
	}

	public IDbElement newElement(int type, String name, IContainer parent, Map attributes) {
		switch (type & ~0xf) {
		case 256:
			return new Table((Schema) parent, name, intValue(attributes.get("tableType"), 1)); //$NON-NLS-1$
		case 512:
			return createColumn(name, (ITable) parent, (String) attributes.get("typeName"), //$NON-NLS-1$
					intValue(attributes.get("dataType"), java.sql.Types.OTHER), intValue(attributes.get("length"), 0), //$NON-NLS-1$ //$NON-NLS-2$
					!Boolean.FALSE.equals(attributes.get("nullable")), (String) attributes.get("defaultValue"), //$NON-NLS-1$ //$NON-NLS-2$
					(String) attributes.get("remarks")); //$NON-NLS-1$
		default:
			return null;
		}
	}

	private static int intValue(Object value, int defaultValue) {
		return value instanceof Number ? ((Number) value).intValue() : defaultValue;
	}

	public IColumn createColumn(String name, ITable table, String typeName, int dataType, int length, boolean nullable,
			String defaultValue, String remarks) {
		return new Column((Table) table, name, typeName, dataType, length, 0, nullable, defaultValue, remarks);
	}
}
