/*
 * Reads a view's columns and definition from the dictionary views and rebuilds its DDL.
 * getViewInfo fetches the name, owner, query text, comment and a read-only flag. getColumnList
 * fetches each column with its comment and its updatable, insertable and deletable flags.
 * getViewScript calls the two in that order and writes a CREATE OR REPLACE VIEW statement followed
 * by COMMENT statements. Each query binds the schema as the owner and the view name as the table
 * name.
 */
package com.m.madmin.core.manager.oracle;

import java.util.List;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.manager.QueryMgr;

/**
 * A view's details from the dictionary (ALL_VIEWS, ALL_TAB_COLUMNS, ALL_UPDATABLE_COLUMNS).
 */
public class ViewQueryMgr extends QueryMgr implements IViewQueryMgr {

	/** Property bit of a view created WITH READ ONLY. */
	private static final int READ_ONLY = 0x4000;

	public ColumnInfo[] getColumnList(IDatabase database, String schema, String viewName) throws DataException {
		// Both joins are outer, so a column with no comment, or with no row in
		// ALL_UPDATABLE_COLUMNS, still appears with null in those fields. Rows come in COLUMN_ID
		// order, which is also the order of the script's column list.
		List<String[]> rows = select(database, "SELECT c.COLUMN_NAME, c.COLUMN_ID, c.DATA_TYPE, c.DATA_LENGTH, c.DATA_PRECISION,"
				+ " c.DATA_SCALE, c.NULLABLE, m.COMMENTS, u.UPDATABLE, u.INSERTABLE, u.DELETABLE"
				+ " FROM ALL_TAB_COLUMNS c LEFT OUTER JOIN ALL_COL_COMMENTS m ON m.OWNER = c.OWNER"
				+ " AND m.TABLE_NAME = c.TABLE_NAME AND m.COLUMN_NAME = c.COLUMN_NAME"
				+ " LEFT OUTER JOIN ALL_UPDATABLE_COLUMNS u ON u.OWNER = c.OWNER AND u.TABLE_NAME = c.TABLE_NAME"
				+ " AND u.COLUMN_NAME = c.COLUMN_NAME"
				+ " WHERE c.OWNER = ? AND c.TABLE_NAME = ? ORDER BY c.COLUMN_ID", schema, viewName);
		// Array positions follow the row order, and row indexes 0 to 10 follow the select list; no
		// rows gives an empty array.
		ColumnInfo[] infos = new ColumnInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			String[] row = rows.get(i);
			ColumnInfo info = new ColumnInfo();
			info.setColumnName(row[0]);
			info.setColumnId(row[1]);
			info.setDataType(row[2]);
			info.setSize(row[3]);
			info.setPrecision(row[4]);
			info.setScale(row[5]);
			info.setNullAble(row[6]);
			info.setComment(row[7]);
			info.setUpdatable(row[8]);
			info.setInsertable(row[9]);
			info.setDeletable(row[10]);
			infos[i] = info;
		}
		return infos;
	}

	public int getColumnCount(IDatabase database, String schema, String viewName) throws DataException {
		return selectInt(database, "SELECT COUNT(*) FROM ALL_TAB_COLUMNS WHERE OWNER = ? AND TABLE_NAME = ?",
				schema, viewName);
	}

	public ViewInfo getViewInfo(IDatabase database, String schema, String viewName) throws DataException {
		// The scalar subquery counts the view's constraints of type 'O', so column 4 is always a
		// number that parses below.
		String[] row = selectRow(database, "SELECT v.VIEW_NAME, v.OWNER, v.TEXT, m.COMMENTS,"
				+ " (SELECT COUNT(*) FROM ALL_CONSTRAINTS n WHERE n.OWNER = v.OWNER AND n.TABLE_NAME = v.VIEW_NAME"
				+ " AND n.CONSTRAINT_TYPE = 'O')"
				+ " FROM ALL_VIEWS v LEFT OUTER JOIN ALL_TAB_COMMENTS m ON m.OWNER = v.OWNER AND m.TABLE_NAME = v.VIEW_NAME"
				+ " WHERE v.OWNER = ? AND v.VIEW_NAME = ?", schema, viewName);
		// When no view matches, this returns null; getViewScript turns that into a DataException.
		if (row == null) {
			return null;
		}
		ViewInfo info = new ViewInfo();
		info.setName(row[0]);
		info.setOwner(row[1]);
		info.setText(row[2]);
		info.setComment(row[3]);
		// Any count above zero sets the READ_ONLY bit; otherwise the property is 0.
		info.setProperty(Integer.parseInt(row[4]) > 0 ? READ_ONLY : 0);
		return info;
	}

	/**
	 * CREATE OR REPLACE VIEW with the column list and query, then the comments; the last statement
	 * has no ";", which the view's script page appends.
	 */
	public String getViewScript(IDatabase database, String schema, String viewName) throws DataException {
		ViewInfo view = getViewInfo(database, schema, viewName);
		if (view == null) {
			throw new DataException("View not found: " + schema + "." + viewName);
		}
		ColumnInfo[] columns = getColumnList(database, schema, viewName);
		StringBuffer sb = new StringBuffer("CREATE OR REPLACE VIEW ").append(qualify(schema, viewName)).append("\n(");
		for (int i = 0; i < columns.length; i++) {
			// The separator goes before every name but the first, so three columns give "(A, B,
			// C)".
			sb.append(i == 0 ? "" : ", ").append(quote(columns[i].getColumnName()));
		}
		// A null query text leaves an empty body after AS.
		sb.append(")\nAS\n").append(view.getText() == null ? "" : view.getText().trim());
		if ((view.getProperty() & READ_ONLY) != 0)
			sb.append("\nWITH READ ONLY");
		// The view statement always ends in ";\n", so the lastIndexOf below always finds a
		// semicolon.
		sb.append(";\n");
		// Single quotes in the comment are doubled, so it's becomes 'it''s' inside the literal.
		if (view.getComment() != null)
			sb.append("\nCOMMENT ON TABLE ").append(qualify(schema, viewName)).append(" IS '")
					.append(view.getComment().replace("'", "''")).append("';\n");
		for (ColumnInfo column : columns) {
			if (column.getComment() != null)
				sb.append("\nCOMMENT ON COLUMN ").append(qualify(schema, viewName)).append('.')
						.append(quote(column.getColumnName())).append(" IS '")
						.append(column.getComment().replace("'", "''")).append("';\n");
		}
		String script = sb.toString();
		// Cuts at the last semicolon, dropping it and the newline after it; with no comments,
		// "...AS\nSELECT 1 FROM DUAL;\n" becomes "...AS\nSELECT 1 FROM DUAL".
		return script.substring(0, script.lastIndexOf(';'));
	}
}
