/*
 * Holds the string identifiers of SQL actions: selecting, executing, formatting, commenting and
 * uncommenting statements, choosing a connection, and controlling auto-commit, commit and
 * rollback. Each action is registered and looked up under the same key.
 */
package com.m.madmin.ui;

public interface ISQLActionConstants{
	public final static String SELECT_STATEMENT= "com.m.madmin.ui.actions.SelectStatement";
	public final static String EXECUTE_SQL= "com.m.madmin.ui.actions.Execute";
	public final static String EXECUTE_REUSE= "com.m.madmin.ui.actions.ExecuteReuse";
	public final static String EXECUTE_PERSIST= "com.m.madmin.ui.actions.ExecutePersist";
	public final static String FORMAT= "com.m.madmin.ui.actions.Format";
	public final static String COMMENT= "com.m.madmin.ui.actions.Comment";
	public final static String UNCOMMENT= "com.m.madmin.ui.actions.Uncomment";
	public final static String SELECT_CONNECTION= "com.m.madmin.ui.actions.SelectConnection";
	public final static String TOGGLE_AUTO_COMMIT= "com.m.madmin.ui.actions.ToggleAutoCommit";
	public final static String COMMIT= "com.m.madmin.ui.actions.Commit";
	public final static String ROLLBACK= "com.m.madmin.ui.actions.Rollback";
}
