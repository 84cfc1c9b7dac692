package com.m.toolcom.dbobject;

import com.m.toolcom.Util;

/**
 * A view: CREATE OR REPLACE VIEW owner.name (columns) AS its query. Replacing is also how a view
 * is changed, so both forms give the same statement. A text that is already a whole CREATE
 * statement is kept as it is.
 */
public class View extends DbObject {

	private final String text;
	private int flag;
	private Column[] columns = new Column[0];

	/**
	 * @param text the view's query
	 * @param dbType 2 for Oracle, another value for the Tibero family
	 */
	public View(String schema, String name, String text, int dbType) {
		super(schema, name, dbType);
		this.text = text;
	}

	/** The view's property flags as the dictionary gives them. */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	/** The view's columns; their names make the view's column list. */
	public void setColumns(Column[] columns) {
		this.columns = columns == null ? new Column[0] : columns;
	}

	@Override
	protected String makeDdlStmt(boolean create) {
		String query = Util.checkNull(text).trim();
		if (query.toUpperCase().startsWith("CREATE")) {
			return query;
		}
		StringBuffer sb = new StringBuffer("CREATE OR REPLACE VIEW ").append(getQualifiedName());
		if (columns.length > 0) {
			sb.append("\n(");
			for (int i = 0; i < columns.length; i++) {
				sb.append(i == 0 ? "" : ", ").append(Util.quoteName(columns[i].getName()));
			}
			sb.append(")");
		}
		return sb.append("\nAS\n").append(query).toString();
	}
}
