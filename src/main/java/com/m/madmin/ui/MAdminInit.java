/*
 * Gives every toolbar, tree-node and view icon in the admin UI a string key, and maps each key to
 * an image file path. The public constants are the keys other code passes around to name an icon.
 * Calling initResource() hands each key and its path to TbImageHandler.putImage. Each path is the
 * fixed directory "icons/" joined to a file name. Until initResource() has run, none of these keys
 * has been given a path, so it must be called before any code expects the icons to be present.
 */
package com.m.madmin.ui;

import com.m.madmin.ui.util.TbImageHandler;

/**
 * Holds only static members: the icon key constants and the two initResource methods that register
 * them. No instance state is ever kept. Most key strings are just the constant's name, but a few
 * differ. Code that needs a key should read the constant rather than rebuild the string from the
 * field name.
 */
public class MAdminInit {
	/* NODE Icons (following the toolbar image name) */
    
    //common
	public static final String CHECKED = "CHECKED"; 
	/**
	 * CHECKED and UNCHECKED are registered to checked.png and unchecked.png, so each state has its
	 * own image rather than one image drawn two ways.
	 */
	public static final String UNCHECKED = "UNCHECKED";
    
    //Table 
    public static final String REFRESH = "REFRESH";
    /**
     * The value reverses the name's word order ("REFRESH_NAV", not "NAV_REFRESH"). Prefixing
     * "NAV_" to REFRESH's value therefore does not produce this key.
     */
    public static final String NAV_REFRESH = "REFRESH_NAV";
	/**
	 * FILTER and NAV_FILTER are separate keys with separate files (filter.png and nav_filter.png).
	 * Most NAV_ keys below follow the same pattern of a plain key paired with a nav_ image.
	 */
	public static final String FILTER = "FILTER";
    public static final String NAV_FILTER = "NAV_FILTER";
    /**
     * This is registered to column_filtered.gif, one of the few GIF paths. The extension is passed
     * through exactly as written, so the image format varies from key to key.
     */
    public static final String COLUMN_FILTERED = "COLUMN_FILTERED";
    /**
     * FETCH_MORE and FETCH_ALL, plus their NAV_ twins, make four distinct keys. Each gets its own
     * file under the same name pattern, for example NAV_FETCH_ALL maps to
     * "icons/nav_fetch_all.png".
     */
    public static final String FETCH_MORE = "FETCH_MORE";
    public static final String FETCH_ALL = "FETCH_ALL";
    public static final String NAV_FETCH_MORE = "NAV_FETCH_MORE";
    public static final String NAV_FETCH_ALL = "NAV_FETCH_ALL";
    /**
     * GRAY_BALL and GREEN_BALL are distinct from the *_GROUPING keys further down, which are
     * registered to separate gray_ball_grouping and green_ball_grouping files.
     */
    public static final String GRAY_BALL = "GRAY_BALL";
    public static final String GREEN_BALL = "GREEN_BALL";
	/**
	 * The value keeps the name's lack of an underscore, "COLLAPSEALL". A key spelled
	 * "COLLAPSE_ALL" would not match it.
	 */
	public static final String COLLAPSEALL = "COLLAPSEALL";
    public static final String EXPANDALL = "EXPANDALL";

    //Etc
    public static final String DLCL_DETAIL_PANE_UNDER = "DLCL_DETAIL_PANE_UNDER";
    /**
     * The DLCL_ and ELCL_ groups each name the same three pane positions (under, right, hide). All
     * six keys are registered to separate files whose names start with dlcl_ or elcl_.
     */
    public static final String DLCL_DETAIL_PANE_RIGHT = "DLCL_DETAIL_PANE_RIGHT";
    public static final String DLCL_DETAIL_PANE_HIDE = "DLCL_DETAIL_PANE_HIDE";
    
    public static final String ELCL_DETAIL_PANE_UNDER = "ELCL_DETAIL_PANE_UNDER";
    public static final String ELCL_DETAIL_PANE_RIGHT = "ELCL_DETAIL_PANE_RIGHT";
    public static final String ELCL_DETAIL_PANE_HIDE = "ELCL_DETAIL_PANE_HIDE";
        
    //Intro
    public static final String INTRO_BG = "INTRO_BG";

    //Perspective Icon
    public static final String PERS_SQL_EDITOR = "SQL_EDITOR";
    /**
     * The value "PSM_EDITOR" is the same string as the PSM_EDITOR constant in the editor-actions
     * group. Both constants therefore name one key, and both registrations point it at
     * psm_editor.png.
     */
    public static final String PERS_PSM_EDITOR = "PSM_EDITOR";
    /**
     * The PERS_ constants drop their prefix in the value. PERS_SCHEMA_BROWSER is the key
     * "SCHEMA_BROWSER", registered to schema_browser.png.
     */
    public static final String PERS_SCHEMA_BROWSER = "SCHEMA_BROWSER";
    public static final String PERS_SCHEMA_TREE_BROWSER = "SCHEMA_TREE_BROWSER";
    public static final String PERS_SESSION_MANAGER = "SESSION_MANAGER";
    /**
     * Registered to parameter_manager.png, the last of the perspective icons set up together in
     * initResource.
     */
    public static final String PERS_PARAMETER_MANAGER = "PARAMETER_MANAGER";
    
    //Editor
    public static final String V_TOGGLE_PANE = "V_TOGGLE_PANE";
    /**
     * V_TOGGLE_PANE and H_TOGGLE_PANE are registered to v_toggle_pane.png and h_toggle_pane.png
     * respectively.
     */
    public static final String H_TOGGLE_PANE = "H_TOGGLE_PANE";
    public static final String STOP = "STOP";
	/**
	 * PROPERTY is registered to property.png. SCHEMA_SYSPRIV is registered to that same file under
	 * its own key.
	 */
	public static final String PROPERTY = "PROPERTY";
	/**
	 * OBJECT_EDIT is registered to edit_row.png, the same file as EDIT_ROW. NAV_OBJECT_EDIT gets
	 * its own nav_edit_object.png.
	 */
	public static final String OBJECT_CREATE ="OBJECT_CREATE";
    public static final String OBJECT_EDIT ="OBJECT_EDIT";
	public static final String OBJECT_DROP = "OBJECT_DROP";
    /**
     * For these three NAV_OBJECT_ keys the file names reorder the words: NAV_OBJECT_CREATE maps to
     * nav_create_object.png, not nav_object_create.png.
     */
    public static final String NAV_OBJECT_CREATE = "NAV_OBJECT_CREATE";
    public static final String NAV_OBJECT_EDIT ="NAV_OBJECT_EDIT";
    public static final String NAV_OBJECT_DROP = "NAV_OBJECT_DROP";
	/**
	 * Registered to column_drop.png, separately from the OBJECT_DROP image.
	 */
	public static final String COLUMN_DROP = "COLUMN_DROP";

    //Tree
    //Database Root Object
    public static final String DB_CONNECTION = "DB_CONNECTION";
    /**
     * DB_CONNECTION and DB_CONNECTION_WITH_DUMMY are separate keys, registered to
     * db_connection.png and db_connection_with_dummy.png.
     */
    public static final String DB_CONNECTION_WITH_DUMMY = "DB_CONNECTION_WITH_DUMMY";
    
    //Schema Root Object
    public static final String SCHEMA = "SCHEMA";
    /**
     * SCHEMA_TABLE is registered to table.png, the same file as the TABLE key. Only the key
     * differs.
     */
    public static final String SCHEMA_TABLE = "SCHEMA_TABLE";
    /**
     * The partition variants of table and index each have their own schema_partition_ file,
     * distinct from the plain table and index images.
     */
    public static final String SCHEMA_PARTITION_TABLE = "SCHEMA_PARTITION_TABLE";
    public static final String SCHEMA_PARTITION = "SCHEMA_PARTITION";
    public static final String SCHEMA_INDEX = "SCHEMA_INDEX";
    public static final String SCHEMA_PARTITION_INDEX = "SCHEMA_PARTITION_INDEX";
    public static final String SCHEMA_CONSTRAINT = "SCHEMA_CONSTRAINT";
    public static final String SCHEMA_VIEW = "SCHEMA_VIEW";
    /**
     * SCHEMA_SYNONYM is registered to sql_keyword.png, the same file as SQL_KEYWORD.
     */
    public static final String SCHEMA_SYNONYM = "SCHEMA_SYNONYM";
	public static final String SCHEMA_SEQUENCE = "SCHEMA_SEQUENCE";
	/**
	 * SCHEMA_ROLLBACKSEG is registered to rollback.png, shared with ROLLBACK. SCHEMA_TABLESPACE is
	 * registered to tablespace_manager.png.
	 */
	public static final String SCHEMA_ROLLBACKSEG = "SCHEMA_ROLLBACKSEG";
	public static final String SCHEMA_TABLESPACE = "SCHEMA_TABLESPACE";
	public static final String SCHEMA_SYSPRIV = "SCHEMA_SYSPRIV";
	/**
	 * SCHEMA_ROLE is registered to session_info.png, the same file as SESSION_INFO.
	 */
	public static final String SCHEMA_ROLE = "SCHEMA_ROLE";
	/**
	 * SCHEMA_USER and USER_ADD are both registered to user.png.
	 */
	public static final String SCHEMA_USER = "SCHEMA_USER";
	public static final String SCHEMA_PROCEDURE = "SCHEMA_PROCEDURE";
	public static final String SCHEMA_COLUMN = "SCHEMA_COLUMN";
	/**
	 * Unlike its neighbours, DB_LINK has no SCHEMA_ prefix in its name or its value.
	 */
	public static final String DB_LINK = "DB_LINK";
	/**
	 * SCHEMA_MVIEW, SCHEMA_JOB and SCHEMA_LIBRARY are registered near the end of initResource, to
	 * mview.png, job.png and library.png.
	 */
	public static final String SCHEMA_MVIEW = "SCHEMA_MVIEW";
	public static final String SCHEMA_JOB = "SCHEMA_JOB";
	public static final String SCHEMA_LIBRARY = "SCHEMA_LIBRARY";

	
	//schema column
	public static final String SCHEMA_COLUMN_PK = "SCHEMA_COLUMN_PK";
	/**
	 * The four SCHEMA_COLUMN_ keys are registered to schema_column_ files with matching suffixes,
	 * separate from the plain SCHEMA_COLUMN image.
	 */
	public static final String SCHEMA_COLUMN_FK = "SCHEMA_COLUMN_FK";
	public static final String SCHEMA_COLUMN_NN = "SCHEMA_COLUMN_NN";
	public static final String SCHEMA_COLUMN_UQ = "SCHEMA_COLUMN_UQ";
	
    //Schema Offline Element
    public static final String SCHEMA_OFF_ELM = "SCHEMA_OFF_ELM";
    /**
     * SCHEMA_OFF_ELM is registered to off_elm.png. SCHEMA_ERROR is registered to schema_error.png.
     */
    public static final String SCHEMA_ERROR = "SCHEMA_ERROR";
    
    //Constraint
    public static final String SCHEMA_CONSTRAINT_PK = "SCHEMA_CONSTRAINT_PK";
    /**
     * Each constraint kind (PK, FK, CK, UQ) gets its own schema_constraint_ file, distinct from
     * the generic SCHEMA_CONSTRAINT image.
     */
    public static final String SCHEMA_CONSTRAINT_FK = "SCHEMA_CONSTRAINT_FK";
    public static final String SCHEMA_CONSTRAINT_CK = "SCHEMA_CONSTRAINT_CK";
    public static final String SCHEMA_CONSTRAINT_UQ = "SCHEMA_CONSTRAINT_UQ";

    
    //Subprocedure
    public static final String SCHEMA_TRIGGER = "SCHEMA_TRIGGER";    
    /**
     * SCHEMA_FUNCTION and SCHEMA_SUBPROCEDURE are registered to schema_function.png and
     * schema_subprocedure.png.
     */
    public static final String SCHEMA_FUNCTION = "SCHEMA_FUNCTION";
    public static final String SCHEMA_SUBPROCEDURE = "SCHEMA_SUBPROCEDURE";
    
    //Package
    public static final String SCHEMA_PACKAGE = "SCHEMA_PACKAGE";
    /**
     * The _BODY_NODE key maps to schema_package_bodynode.png. It is a different key and file from
     * SCHEMA_PACKAGE_BODY below, so the two must not be swapped.
     */
    public static final String SCHEMA_PACKAGE_BODY_NODE = "SCHEMA_PACKAGE_BODY_NODE";
    
    //Type    
    public static final String SCHEMA_TYPE = "SCHEMA_TYPE";
    /**
     * Follows the same pattern as the package keys: schema_type_bodynode.png here, and
     * schema_type_body.png for SCHEMA_TYPE_BODY.
     */
    public static final String SCHEMA_TYPE_BODY_NODE = "SCHEMA_TYPE_BODY_NODE";
    
    /**
     * The *_OBJECT keys have *_OBJECT_INVALID twins. Each invalid image file name starts with
     * "invalid_", for example invalid_schema_function_object.png.
     */
    public static final String SCHEMA_TRIGGER_OBJECT = "SCHEMA_TRIGGER_OBJECT";    
    public static final String SCHEMA_FUNCTION_OBJECT = "SCHEMA_FUNCTION_OBJECT";
    /**
     * The key ends in _INVALID, but its file name starts with "invalid_", so the two names cannot
     * be derived from each other by a single rule.
     */
    public static final String SCHEMA_FUNCTION_OBJECT_INVALID = "SCHEMA_FUNCTION_OBJECT_INVALID";
    public static final String SCHEMA_PROCEDURE_OBJECT = "SCHEMA_PROCEDURE_OBJECT";
    public static final String SCHEMA_PROCEDURE_OBJECT_INVALID = "SCHEMA_PROCEDURE_OBJECT_INVALID";
    
    public static final String SCHEMA_PACKAGE_SPEC = "SCHEMA_PACKAGE_SPEC";
    public static final String SCHEMA_PACKAGE_BODY = "SCHEMA_PACKAGE_BODY";
    /**
     * Registered to invalid_schema_package_body.png. There is no invalid variant for the spec key.
     */
    public static final String SCHEMA_PACKAGE_BODY_INVALID = "SCHEMA_PACKAGE_BODY_INVALID";

    public static final String SCHEMA_TYPE_SPEC = "SCHEMA_TYPE_SPEC";
    public static final String SCHEMA_TYPE_BODY = "SCHEMA_TYPE_BODY";
    /**
     * Registered to invalid_schema_type_body.png, in the same way as the package body.
     */
    public static final String SCHEMA_TYPE_BODY_INVALID = "SCHEMA_TYPE_BODY_INVALID";

    /**
     * OVR_INVALID_OBJECT and OVR_REMOTE_OBJECT are registered to ovr_invalid_object.png and
     * ovr_remote_object.png.
     */
    public static final String OVR_INVALID_OBJECT = "OVR_INVALID_OBJECT";
    public static final String OVR_REMOTE_OBJECT = "OVR_REMOTE_OBJECT";
    
    
    
    //Actions, Views
    
	public static final String SQL_RUN = "SQL_RUN";    	
	/**
	 * The SQL_RUN_ keys drop the "sql_" prefix in some file names: SQL_RUN_STEP maps to
	 * run_step.png, while SQL_RUN maps to sql_run.png.
	 */
	public static final String SQL_RUN_ALL_FROM_CURSOR = "SQL_RUN_ALL_FROM_CURSOR";  
	public static final String SQL_RUN_STEP = "SQL_RUN_STEP";
	public static final String SQL_RUN_CURRENT_SQL = "SQL_RUN_CURRENT_SQL";  
	/**
	 * SQL_RUN_AND_EDIT and NEW_SQL_EDITOR are both registered to sql_editor.png, the same file as
	 * PERS_SQL_EDITOR, but all three keys differ.
	 */
	public static final String SQL_RUN_AND_EDIT = "SQL_RUN_AND_EDIT";    
	public static final String SQL_EXEC_PLAN = "SQL_EXEC_PLAN";
	public static final String SQL_CURRENT_PLAN = "SQL_CURRENT_PLAN";
    /**
     * Registered to sql_dbms_output.png.
     */
    public static final String SQL_DBMS_OUTPUT = "SQL_DBMS_OUTPUT";
	
	
	/**
	 * NEW_PSM_EDITOR is registered to psm_editor.png, which PSM_EDITOR also uses.
	 */
	public static final String NEW_SQL_EDITOR = "NEW_SQL_EDITOR";
	public static final String NEW_PSM_EDITOR = "NEW_PSM_EDITOR";
    /**
     * Registered to database_select.png.
     */
    public static final String DATABASE_SELECT = "DATABASE_SELECT";
    
    /**
     * ARROW_UP and both filtered arrows point at .gif files, while ARROW_DOWN points at a .png.
     * Changing the image files means checking each extension one by one.
     */
    public static final String ARROW_UP = "ARROW_UP";
    public static final String ARROW_DOWN = "ARROW_DOWN";
    public static final String ARROW_UP_FILTERED = "ARROW_UP_FILTERED";
    public static final String ARROW_DOWN_FILTERED = "ARROW_DOWN_FILTERED";
    
    /**
     * NAV_EXCEL's value is "EXCEL_NAV", reversed like NAV_REFRESH, yet it is registered to
     * nav_excel.png.
     */
    public static final String EXCEL = "EXCEL";
    public static final String NAV_EXCEL = "EXCEL_NAV";
	/**
	 * INSERT_SCRIPT and NAV_INSERT_SCRIPT are registered to insert_script.png and
	 * nav_insert_script.png.
	 */
	public static final String INSERT_SCRIPT = "INSERT_SCRIPT";    
    public static final String NAV_INSERT_SCRIPT = "NAV_INSERT_SCRIPT";
    
    /**
     * TABLE and NAV_TABLE are registered to table.png and nav_table.png.
     */
    public static final String TABLE = "TABLE";
    public static final String NAV_TABLE = "NAV_TABLE";
    /**
     * The row-action keys come in plain/NAV_ pairs. NAV_EDIT_ROW is the only one registered to a
     * .gif file.
     */
    public static final String EDIT_ROW = "EDIT_ROW";
    public static final String NAV_EDIT_ROW = "NAV_EDIT_ROW";
    /**
     * ADD_ROW's file, add_row.png, is also registered for ADD_BREAKPOINTS and ADD_VARIABLES.
     */
    public static final String ADD_ROW = "ADD_ROW";
    public static final String NAV_ADD_ROW = "NAV_ADD_ROW";
    /**
     * DELETE_ROW's file, delete_row.png, is also registered for REMOVE_BREAKPOINTS and
     * REMOVE_VARIABLES.
     */
    public static final String DELETE_ROW = "DELETE_ROW";
    public static final String NAV_DELETE_ROW = "NAV_DELETE_ROW";
    public static final String EXECUTE_ROW = "EXECUTE_ROW";
    public static final String NAV_EXECUTE_ROW = "NAV_EXECUTE_ROW";
    public static final String CANCEL_ROW = "CANCEL_ROW";
    public static final String NAV_CANCEL_ROW = "NAV_CANCEL_ROW";

    /**
     * The keyword-kind keys map to *_keyword files: SQL_FUNCTION goes to function_keyword.png, and
     * SQL_TEMPLATE goes to template_keyword.png.
     */
    public static final String SQL_KEYWORD = "SQL_KEYWORD";
    public static final String PLSQL_KEYWORD = "PLSQL_KEYWORD";
    public static final String SQL_FUNCTION = "SQL_FUNCTION";
    public static final String SQL_DATATYPE = "SQL_DATATYPE";
    public static final String SQL_TEMPLATE = "SQL_TEMPLATE";    
    /**
     * Registered to change_title.png.
     */
    public static final String CHANGE_TITLE = "CHANGE_TITLE";
    
    /**
     * TEMPLATE_VIEW and HISTORY_VIEW are registered to template.png and history.png.
     */
    public static final String TEMPLATE_VIEW = "TEMPLATE_VIEW";
    public static final String HISTORY_VIEW = "HISTORY_VIEW";
    
    public static final String PSM_COMPILE = "PSM_COMPILE";
    public static final String PSM_EXECUTE = "PSM_EXECUTE";
    /**
     * Same string as PERS_PSM_EDITOR, so this is one shared key, not a second one.
     */
    public static final String PSM_EDITOR = "PSM_EDITOR";
    public static final String PSM_DEBUG = "PSM_DEBUG";
    /**
     * Registered to psm_debug_disconnect.png rather than a file named after the key.
     */
    public static final String PSM_DEBUG_TERMINATE = "PSM_DEBUG_TERMINATE";
    
    public static final String BREAKPOINTS_TOGGLE = "BREAKPOINTS_TOGGLE";
    /**
     * STEP_DEFAULT is registered to resume.png. STEP_ANY_RETURN is registered to
     * step_any_return3.png.
     */
    public static final String STEP_DEFAULT = "STEP_DEFAULT";
    public static final String STEP_OVER = "STEP_OVER";
    public static final String STEP_INTO = "STEP_INTO";
    public static final String STEP_ANY_RETURN = "STEP_ANY_RETURN";
    public static final String STEP_RETURN = "STEP_RETURN";    
    public static final String ADD_BREAKPOINTS = "ADD_BREAKPOINTS";
    public static final String REMOVE_BREAKPOINTS = "REMOVE_BREAKPOINTS";
    public static final String ADD_VARIABLES = "ADD_VARIABLES";
    public static final String REMOVE_VARIABLES = "REMOVE_VARIABLES";
    
    /**
     * Registered to debug_compile.png.
     */
    public static final String PSM_DEBUG_COMPILE = "PSM_DEBUG_COMPILE";
    

    
    //DB 
    public static final String DBNAME_ROOT = "DBNAME_ROOT";
    /**
     * DBNAME_ROOT and DBNAME are registered to dbname_root.png and dbname.png.
     */
    public static final String DBNAME = "DBNAME";
    
    //File 
    public static final String OPEN_SQL_FILE = "OPEN_SQL_FILE";
    /**
     * SAVE_SQL_FILE and SAVE_AS_SQL_FILE map to save.png and save_as.png. Their NAV_ twins map to
     * .gif files named after the key.
     */
    public static final String SAVE_SQL_FILE = "SAVE_SQL_FILE";
    public static final String SAVE_AS_SQL_FILE = "SAVE_AS_SQL_FILE";
    public static final String NAV_SAVE_SQL_FILE = "NAV_SAVE_SQL_FILE";
    public static final String NAV_SAVE_AS_SQL_FILE = "NAV_SAVE_AS_SQL_FILE";
    public static final String SAVE_ALL_SQL_FILE = "SAVE_ALL_SQL_FILE";
    public static final String NAV_SAVE_ALL_SQL_FILE = "NAV_SAVE_ALL_SQL_FILE";

    
    /**
     * The value matches the name exactly, including the lowercase "l", so lookups must use this
     * constant or that exact spelling. It is registered to closedFolder.gif.
     */
    public static final String ClOSED_FOLDER = "ClOSED_FOLDER";
    
    //MAdmin Sessions
    public static final String SESSIONS_COMP = "SESSIONS_COMP";

    /**
     * WAIT_EVENTS_COMP is registered to total_waits.png, the same file as TOTAL_WAITS. The other
     * *_COMP keys have files named after themselves.
     */
    public static final String ALL_LOCKS_COMP = "ALL_LOCKS_COMP";
    public static final String BLOCKING_LOCKS_COMP = "BLOCKING_LOCKS_COMP";
    public static final String WAIT_EVENTS_COMP = "WAIT_EVENTS_COMP";
    public static final String CURRENT_WAITS_COMP = "CURRENT_WAITS_COMP";
    
    /**
     * CURRENT_QUERY, SESSION_INFO and OPEN_CURSOR are registered to files of the same lowercased
     * names.
     */
    public static final String CURRENT_QUERY = "CURRENT_QUERY";
    public static final String SESSION_INFO = "SESSION_INFO";
    public static final String OPEN_CURSOR = "OPEN_CURSOR";
    
    public static final String ACCESS_OBJECTS = "ACCESS_OBJECTS";
    public static final String SESSION_STAT = "SESSION_STAT";
    public static final String TOTAL_WAITS = "TOTAL_WAITS";
    
    /**
     * The grouping balls have their own files, separate from GREEN_BALL and GRAY_BALL.
     */
    public static final String GREEN_BALL_GROUPING = "GREEN_BALL_GROUPING";
    public static final String GRAY_BALL_GROUPING = "GRAY_BALL_GROUPING";
    
   
    //MMonitor

    //SQL Detail
    public static final String VIEW_SQL_MONITOR = "SQL_MONITOR";
    /**
     * The VIEW_ monitor constants drop the prefix in their values. VIEW_SQL_MONITOR is the key
     * "SQL_MONITOR", registered to sql_monitor.png.
     */
    public static final String VIEW_TRANSACTION_MONITOR = "TRANSACTION_MONITOR";
    
    //Analyze
    public static final String VIEW_ANALYZE_MANAGER = "ANALYZE_MANAGER";
    /**
     * Each analyze action has a matching _DISABLED key with its own *_disabled image, so the
     * enabled and disabled looks are two registered keys.
     */
    public static final String ACTION_ANALYZE = "ACTION_ANALYZE";
    public static final String ACTION_ANALYZE_DISABLED = "ACTION_ANALYZE_DISABLED";
    public static final String ACTION_GENERATE_ANALYZE_SCRIPT = "ACTION_GENERATE_ANALYZE_SCRIPT";
    public static final String ACTION_GENERATE_ANALYZE_SCRIPT_DISABLED = "ACTION_GENERATE_ANALYZE_SCRIPT_DISABLED";
    
    //Generate Graph Report
    public static final String VIEW_GRAPH_AND_REPORT = "GRAPH_AND_REPORT";
    
    /**
     * Unlike the other VIEW_ constants, this value keeps its prefix. It is registered to
     * trace_tool.png.
     */
    public static final String VIEW_TRACE_TOOL = "VIEW_TRACE_TOOL";
    
    /**
     * The NAV_ connection keys map to gray_ files, for example NAV_NEW_CONN to gray_new_conn.png.
     * RECONN maps to reconn.gif.
     */
    public static final String NEW_CONN = "NEW_CONN";
    public static final String NAV_NEW_CONN = "NAV_NEW_CONN";
    public static final String RECONN = "RECONN";
    public static final String NAV_RECONN = "NAV_RECONN";
    public static final String END_CONN = "END_CONN";
    public static final String NAV_END_CONN = "NAV_END_CONN";
    /**
     * END_ALL_CONN has no NAV_ twin and is registered to end_all_connection.png.
     */
    public static final String END_ALL_CONN = "END_ALL_CONN";

    /**
     * Registered to detailView.gif.
     */
    public static final String DETAIL_VIEW = "DETAIL_VIEW";

    /**
     * EXP_IMP_DIALOG is registered to expimp.png. INSTANCE_MONITOR is registered to
     * instance_monitor.png.
     */
    public static final String EXP_IMP_DIALOG = "EXP_IMP_DIALOG";
    public static final String INSTANCE_MONITOR = "INSTANCE_MONITOR";
    
    public static final String COMMIT = "COMMIT";
    public static final String ROLLBACK = "ROLLBACK";
    /**
     * NAV_COMMIT and NAV_ROLLBACK map to navcommit.png and navrollback.png, with no underscore in
     * the file names.
     */
    public static final String NAV_COMMIT = "NAV_COMMIT";
    public static final String NAV_ROLLBACK = "NAV_ROLLBACK";
    /**
     * The key string is "SHOW", not the constant's name. It is registered to a GIF whose name does
     * not follow the key.
     */
    public static final String VIEW_DATA = "SHOW";
    
    /**
     * EXPORT and IMPORT are registered to export.png and import.png.
     */
    public static final String EXPORT = "EXPORT";
	public static final String IMPORT = "IMPORT";

    /**
     * Registered to alert.gif.
     */
    public static final String ALERT = "ALERT";
    
    /**
     * The invalid view and trigger images use the "invalid_" file prefix. SCHEMA_TRIGGER_DISABLE
     * maps to schema_trigger_disable.png.
     */
    public static final String SCHEMA_VIEW_INVALID = "SCHEMA_VIEW_INVALID";
    public static final String SCHEMA_TRIGGER_INVALID = "SCHEMA_TRIGGER_INVALID";
    public static final String SCHEMA_TRIGGER_DISABLE = "SCHEMA_TRIGGER_DISABLE";
    
    /**
     * ASCII_TABLE is registered to ascii_table.png. COMPILE_INVALID_OBJECT is registered to
     * compile_invalid_objects.png.
     */
    public static final String ASCII_TABLE = "ASCII_TABLE";
    public static final String COMPILE_INVALID_OBJECT = "COMPILE_INVALID_OBJECT";
    
    
    //Security manager
    public static final String SECURIY_MANAGER = "SECURIY_MANAGER";
    public static final String USER_ADD = "USER_ADD";
    /**
     * ROLE_ADD is registered to role.png. PROFILE is registered to profile.png.
     */
    public static final String ROLE_ADD = "ROLE_ADD";
    public static final String PROFILE = "PROFILE";
    
    //mview partition
    public static final String MVIEW_PARTITION_ADD = "MVIEW_PARTITION_ADD";
    /**
     * The three MVIEW_PARTITION_ keys map to files named add_10x10.png, edit_10x10.png and
     * del_10x10.png.
     */
    public static final String MVIEW_PARTITION_DEL = "MVIEW_PARTITION_DEL";
    public static final String MVIEW_PARTITION_EDIT = "MVIEW_PARTITION_EDIT";
    
    /**
     * Registered to close_all_tabs.png, the first key that initResource registers.
     */
    public static final String CLOSE_ALL_TABS = "CLOSE_ALL_TABS";
    
    /**
     * Every path is built as this directory plus a file name by plain concatenation, so the
     * trailing "/" is required. "icons/" + "stop.png" gives "icons/stop.png", but without the
     * slash the result would be "iconsstop.png".
     */
    public static final String DEFAULT_IMAGE_RESOURCE_DIR = "icons/";
	

    
    /**
     * The only public entry point. It always passes DEFAULT_IMAGE_RESOURCE_DIR, so every
     * registered path starts with "icons/".
     */
    public static void initResource(){	
    	initResource(DEFAULT_IMAGE_RESOURCE_DIR);
    }    
    
    /**
     * Registers each icon key with its path. The work is a straight series of
     * TbImageHandler.putImage calls with no branches or loops. Because the method is private and
     * only reached through initResource(), resourceDir is always "icons/" when this runs.
     */
    private static void initResource(String resourceDir) {

    	
    	// Every path below is built from this single prefix, so changing it changes where all the
    	// icons are read from at once.
    	final String defaultResourceDir = resourceDir;
    	
    	// Each call pairs a key constant with the prefix plus a file name. Here the key
    	// "CLOSE_ALL_TABS" gets "icons/close_all_tabs.png".
    	TbImageHandler.putImage(CLOSE_ALL_TABS, defaultResourceDir+"close_all_tabs.png");	  
    	
        
        //common
        TbImageHandler.putImage(CHECKED, defaultResourceDir+"checked.png");
        TbImageHandler.putImage(UNCHECKED, defaultResourceDir+"unchecked.png");
        
        // COLLAPSEALL and EXPANDALL are registered to collapseall.png and expandall.png.
        TbImageHandler.putImage(COLLAPSEALL, defaultResourceDir+"collapseall.png");
        TbImageHandler.putImage(EXPANDALL, defaultResourceDir+"expandall.png");
        
        //Table Show more
        TbImageHandler.putImage(FETCH_MORE, defaultResourceDir+"fetch_more.png");
        TbImageHandler.putImage(FETCH_ALL, defaultResourceDir+"fetch_all.png");
        TbImageHandler.putImage(NAV_FETCH_MORE, defaultResourceDir+"nav_fetch_more.png");
        TbImageHandler.putImage(NAV_FETCH_ALL, defaultResourceDir+"nav_fetch_all.png");
        
        // 상세 뷰 패널 
        TbImageHandler.putImage(DLCL_DETAIL_PANE_UNDER, defaultResourceDir+"dlcl_detail_pane_under.png");
        TbImageHandler.putImage(DLCL_DETAIL_PANE_RIGHT, defaultResourceDir+"dlcl_detail_pane_right.png");
        TbImageHandler.putImage(DLCL_DETAIL_PANE_HIDE, defaultResourceDir+"dlcl_detail_pane_hide.png");
        
        TbImageHandler.putImage(ELCL_DETAIL_PANE_UNDER, defaultResourceDir+"elcl_detail_pane_under.png");
        TbImageHandler.putImage(ELCL_DETAIL_PANE_RIGHT, defaultResourceDir+"elcl_detail_pane_right.png");
        TbImageHandler.putImage(ELCL_DETAIL_PANE_HIDE, defaultResourceDir+"elcl_detail_pane_hide.png");        
        
        // INTRO_BG is the only key registered to a .jpg file.
        TbImageHandler.putImage(INTRO_BG, defaultResourceDir+"intro_bg.jpg");         
        
        // The perspective keys are referenced with the class name, MAdminInit.PERS_..., unlike the
        // other calls. It is the same static constant either way.
        TbImageHandler.putImage(MAdminInit.PERS_SQL_EDITOR, defaultResourceDir+"sql_editor.png");
        TbImageHandler.putImage(MAdminInit.PERS_SCHEMA_BROWSER, defaultResourceDir+"schema_browser.png");
        TbImageHandler.putImage(MAdminInit.PERS_SCHEMA_TREE_BROWSER, defaultResourceDir+"schema_tree_browser.png");
        TbImageHandler.putImage(MAdminInit.PERS_PSM_EDITOR, defaultResourceDir+"psm_editor.png");
        TbImageHandler.putImage(MAdminInit.PERS_SESSION_MANAGER, defaultResourceDir+"session_manager.png");
        TbImageHandler.putImage(MAdminInit.PERS_PARAMETER_MANAGER, defaultResourceDir+"parameter_manager.png");        
        
        //Editor
        TbImageHandler.putImage(V_TOGGLE_PANE, defaultResourceDir+"v_toggle_pane.png");
        TbImageHandler.putImage(H_TOGGLE_PANE, defaultResourceDir+"h_toggle_pane.png");
        TbImageHandler.putImage(STOP, defaultResourceDir+"stop.png");
		TbImageHandler.putImage(PROPERTY, defaultResourceDir+"property.png");
		TbImageHandler.putImage(OBJECT_CREATE, defaultResourceDir+"create_object.png");
		// OBJECT_EDIT reuses edit_row.png rather than an edit_object image. Replacing edit_row.png
		// changes both OBJECT_EDIT and EDIT_ROW.
		TbImageHandler.putImage(OBJECT_EDIT, defaultResourceDir+"edit_row.png");
		TbImageHandler.putImage(OBJECT_DROP, defaultResourceDir+"drop_object.png");
        TbImageHandler.putImage(NAV_OBJECT_CREATE, defaultResourceDir+"nav_create_object.png");
        TbImageHandler.putImage(NAV_OBJECT_EDIT, defaultResourceDir+"nav_edit_object.png");
        TbImageHandler.putImage(NAV_OBJECT_DROP, defaultResourceDir+"nav_drop_object.png");
		TbImageHandler.putImage(COLUMN_DROP, defaultResourceDir+"column_drop.png");
		
        // Trigger, function, procedure, package and type keys, together with their spec, body and
        // invalid variants, are registered together here.
        TbImageHandler.putImage(SCHEMA_TRIGGER, defaultResourceDir+"schema_trigger.png");
        TbImageHandler.putImage(SCHEMA_TRIGGER_DISABLE, defaultResourceDir+"schema_trigger_disable.png");
        TbImageHandler.putImage(SCHEMA_FUNCTION, defaultResourceDir+"schema_function.png");
        TbImageHandler.putImage(SCHEMA_PROCEDURE, defaultResourceDir+"schema_procedure.png");
        TbImageHandler.putImage(SCHEMA_SUBPROCEDURE, defaultResourceDir+"schema_subprocedure.png");
        TbImageHandler.putImage(SCHEMA_PACKAGE, defaultResourceDir+"schema_package.png");
        TbImageHandler.putImage(SCHEMA_PACKAGE_BODY_NODE, defaultResourceDir+"schema_package_bodynode.png");
        TbImageHandler.putImage(SCHEMA_TYPE, defaultResourceDir+"schema_type.png");
        TbImageHandler.putImage(SCHEMA_TYPE_BODY_NODE, defaultResourceDir+"schema_type_bodynode.png");
        TbImageHandler.putImage(SCHEMA_TRIGGER_INVALID, defaultResourceDir+"invalid_schema_trigger_object.png");
        TbImageHandler.putImage(SCHEMA_TRIGGER_OBJECT, defaultResourceDir+"schema_trigger_object.png");
        TbImageHandler.putImage(SCHEMA_FUNCTION_OBJECT, defaultResourceDir+"schema_function_object.png");
        TbImageHandler.putImage(SCHEMA_FUNCTION_OBJECT_INVALID, defaultResourceDir+"invalid_schema_function_object.png");
        TbImageHandler.putImage(SCHEMA_PROCEDURE_OBJECT, defaultResourceDir+"schema_procedure_object.png");
        TbImageHandler.putImage(SCHEMA_PROCEDURE_OBJECT_INVALID, defaultResourceDir+"invalid_schema_procedure_object.png");
        TbImageHandler.putImage(SCHEMA_PACKAGE_SPEC, defaultResourceDir+"schema_package_spec.png");
        TbImageHandler.putImage(SCHEMA_PACKAGE_BODY, defaultResourceDir+"schema_package_body.png");
        TbImageHandler.putImage(SCHEMA_PACKAGE_BODY_INVALID, defaultResourceDir+"invalid_schema_package_body.png");
        TbImageHandler.putImage(SCHEMA_TYPE_SPEC, defaultResourceDir+"schema_type_spec.png");
        TbImageHandler.putImage(SCHEMA_TYPE_BODY, defaultResourceDir+"schema_type_body.png");
        TbImageHandler.putImage(SCHEMA_TYPE_BODY_INVALID, defaultResourceDir+"invalid_schema_type_body.png");
        
		// Tree icons
        TbImageHandler.putImage(DB_CONNECTION, defaultResourceDir+"db_connection.png");
        TbImageHandler.putImage(DB_CONNECTION_WITH_DUMMY, defaultResourceDir+"db_connection_with_dummy.png");
	    
		TbImageHandler.putImage(SCHEMA, defaultResourceDir+"schema.png");
        TbImageHandler.putImage(SCHEMA_CONSTRAINT, defaultResourceDir+"schema_constraint.png");
		TbImageHandler.putImage(SCHEMA_INDEX, defaultResourceDir+"schema_index.png");
		TbImageHandler.putImage(SCHEMA_PARTITION_INDEX, defaultResourceDir+"schema_partition_index.png");
        // SCHEMA_ROLE, SCHEMA_ROLLBACKSEG, SCHEMA_SYNONYM and SCHEMA_SYSPRIV reuse files also used
        // by other keys, so editing one of those images changes several icons.
        TbImageHandler.putImage(SCHEMA_ROLE, defaultResourceDir+"session_info.png");
		TbImageHandler.putImage(SCHEMA_ROLLBACKSEG, defaultResourceDir+"rollback.png");
		TbImageHandler.putImage(SCHEMA_SEQUENCE, defaultResourceDir+"sequence.png");
	    TbImageHandler.putImage(SCHEMA_SYNONYM, defaultResourceDir+"sql_keyword.png");
	    TbImageHandler.putImage(SCHEMA_SYSPRIV, defaultResourceDir+"property.png");
		TbImageHandler.putImage(SCHEMA_TABLE, defaultResourceDir+"table.png");
		TbImageHandler.putImage(SCHEMA_PARTITION_TABLE, defaultResourceDir+"schema_partition_table.png");
		TbImageHandler.putImage(SCHEMA_PARTITION, defaultResourceDir+"schema_partition.png");
	    TbImageHandler.putImage(SCHEMA_TABLESPACE, defaultResourceDir+"tablespace_manager.png");
		TbImageHandler.putImage(SCHEMA_USER, defaultResourceDir+"user.png");                
    	TbImageHandler.putImage(SCHEMA_VIEW, defaultResourceDir+"schema_view.png");
        TbImageHandler.putImage(SCHEMA_VIEW_INVALID, defaultResourceDir+"invalid_schema_view.png");
		TbImageHandler.putImage(SCHEMA_COLUMN, defaultResourceDir+"schema_column.png");

		// The constraint-kind images are registered in the order CK, UQ, FK, PK. The order does
		// not matter, since each call names its own key.
		TbImageHandler.putImage(SCHEMA_CONSTRAINT_CK, defaultResourceDir+"schema_constraint_ck.png");
		TbImageHandler.putImage(SCHEMA_CONSTRAINT_UQ, defaultResourceDir+"schema_constraint_uq.png");
		TbImageHandler.putImage(SCHEMA_CONSTRAINT_FK, defaultResourceDir+"schema_constraint_fk.png");
		TbImageHandler.putImage(SCHEMA_CONSTRAINT_PK, defaultResourceDir+"schema_constraint_pk.png");

		TbImageHandler.putImage(SCHEMA_COLUMN_NN, defaultResourceDir+"schema_column_nn.png");
		TbImageHandler.putImage(SCHEMA_COLUMN_UQ, defaultResourceDir+"schema_column_uq.png");
		TbImageHandler.putImage(SCHEMA_COLUMN_FK, defaultResourceDir+"schema_column_fk.png");
		TbImageHandler.putImage(SCHEMA_COLUMN_PK, defaultResourceDir+"schema_column_pk.png");

		TbImageHandler.putImage(SCHEMA_OFF_ELM, defaultResourceDir+"off_elm.png");
		TbImageHandler.putImage(SCHEMA_ERROR, defaultResourceDir+"schema_error.png");
        
        // Several run actions share files with other keys. SQL_RUN_AND_EDIT and NEW_SQL_EDITOR use
        // sql_editor.png, and NEW_PSM_EDITOR uses psm_editor.png.
        TbImageHandler.putImage(SQL_RUN , defaultResourceDir+"sql_run.png");
        TbImageHandler.putImage(SQL_RUN_ALL_FROM_CURSOR , defaultResourceDir+"run_all_from_cursor.png");
        TbImageHandler.putImage(SQL_RUN_STEP , defaultResourceDir+"run_step.png");
        TbImageHandler.putImage(SQL_RUN_CURRENT_SQL , defaultResourceDir+"run_current_sql.png");
        TbImageHandler.putImage(SQL_RUN_AND_EDIT , defaultResourceDir+"sql_editor.png");
        TbImageHandler.putImage(SQL_EXEC_PLAN , defaultResourceDir+"sql_exec_plan.png");
        TbImageHandler.putImage(SQL_CURRENT_PLAN , defaultResourceDir+"sql_current_plan.png");
        TbImageHandler.putImage(SQL_DBMS_OUTPUT , defaultResourceDir+"sql_dbms_output.png");
        TbImageHandler.putImage(NEW_SQL_EDITOR , defaultResourceDir+"sql_editor.png");
        TbImageHandler.putImage(NEW_PSM_EDITOR , defaultResourceDir+"psm_editor.png");
		TbImageHandler.putImage(DATABASE_SELECT , defaultResourceDir+"database_select.png");
		
		TbImageHandler.putImage(TEMPLATE_VIEW , defaultResourceDir+"template.png");
		TbImageHandler.putImage(HISTORY_VIEW , defaultResourceDir+"history.png");
		
		// The arrow keys mix .gif and .png, so each path keeps its own extension.
		TbImageHandler.putImage(ARROW_UP , defaultResourceDir+"arrow_up.gif");
		TbImageHandler.putImage(ARROW_DOWN , defaultResourceDir+"arrow_down.png");
		TbImageHandler.putImage(ARROW_UP_FILTERED , defaultResourceDir+"arrow_up_filtered.gif");
		TbImageHandler.putImage(ARROW_DOWN_FILTERED , defaultResourceDir+"arrow_down_filtered.gif");
		
        TbImageHandler.putImage(TABLE , defaultResourceDir+"table.png");
        TbImageHandler.putImage(NAV_TABLE , defaultResourceDir+"nav_table.png");
        TbImageHandler.putImage(FILTER , defaultResourceDir+"filter.png");
        TbImageHandler.putImage(NAV_FILTER , defaultResourceDir+"nav_filter.png");
        TbImageHandler.putImage(COLUMN_FILTERED , defaultResourceDir+"column_filtered.gif");
        // GRAY_BALL and GREEN_BALL are registered here, among the table keys.
        TbImageHandler.putImage(GRAY_BALL , defaultResourceDir+"gray_ball.png");
        TbImageHandler.putImage(GREEN_BALL , defaultResourceDir+"green_ball.png");
        TbImageHandler.putImage(REFRESH , defaultResourceDir+"refresh.png");
        TbImageHandler.putImage(NAV_REFRESH , defaultResourceDir+"nav_refresh.png");        
        
        TbImageHandler.putImage(EXCEL , defaultResourceDir+"excel.png");
        TbImageHandler.putImage(NAV_EXCEL , defaultResourceDir+"nav_excel.png");
        TbImageHandler.putImage(INSERT_SCRIPT , defaultResourceDir+"insert_script.png");
        TbImageHandler.putImage(NAV_INSERT_SCRIPT , defaultResourceDir+"nav_insert_script.png");
        
        TbImageHandler.putImage(EDIT_ROW, defaultResourceDir+"edit_row.png");
        TbImageHandler.putImage(NAV_EDIT_ROW, defaultResourceDir+"nav_edit_row.gif");    
        TbImageHandler.putImage(ADD_ROW,defaultResourceDir+"add_row.png");
        TbImageHandler.putImage(NAV_ADD_ROW,defaultResourceDir+"nav_add_row.png");
        TbImageHandler.putImage(DELETE_ROW, defaultResourceDir+"delete_row.png");
        TbImageHandler.putImage(NAV_DELETE_ROW, defaultResourceDir+"nav_delete_row.png");
        TbImageHandler.putImage(EXECUTE_ROW, defaultResourceDir+"execute_row.png");
        TbImageHandler.putImage(NAV_EXECUTE_ROW, defaultResourceDir+"nav_execute_row.png");
        TbImageHandler.putImage(CANCEL_ROW, defaultResourceDir+"cancel_row.png");
        TbImageHandler.putImage(NAV_CANCEL_ROW, defaultResourceDir+"nav_cancel_row.png");

        TbImageHandler.putImage(CHANGE_TITLE, defaultResourceDir+"change_title.png");
        
        TbImageHandler.putImage(SQL_KEYWORD, defaultResourceDir+"sql_keyword.png"); 
        TbImageHandler.putImage(PLSQL_KEYWORD, defaultResourceDir+"plsql_keyword.png");
        TbImageHandler.putImage(SQL_FUNCTION, defaultResourceDir+"function_keyword.png"); 
        TbImageHandler.putImage(SQL_DATATYPE, defaultResourceDir+"datatype_keyword.png"); 
        TbImageHandler.putImage(SQL_TEMPLATE, defaultResourceDir+"template_keyword.png"); 
        
        TbImageHandler.putImage(PSM_COMPILE, defaultResourceDir+"psm_compile.png");        
        TbImageHandler.putImage(PSM_EXECUTE, defaultResourceDir+"psm_execute.png");        
        // PSM_EDITOR has the same string value as PERS_PSM_EDITOR, which was registered above.
        // This call passes that same key with the same path again.
        TbImageHandler.putImage(PSM_EDITOR, defaultResourceDir+"psm_editor.png");        
        TbImageHandler.putImage(PSM_DEBUG, defaultResourceDir+"psm_debug.png");        
        TbImageHandler.putImage(PSM_DEBUG_TERMINATE, defaultResourceDir+"psm_debug_disconnect.png");
        
        TbImageHandler.putImage(BREAKPOINTS_TOGGLE, defaultResourceDir+"breakpoints_toggle.png"); 
        // STEP_DEFAULT uses resume.png. The add/remove breakpoint and variable keys reuse
        // add_row.png and delete_row.png.
        TbImageHandler.putImage(STEP_DEFAULT, defaultResourceDir+"resume.png");
        TbImageHandler.putImage(STEP_INTO, defaultResourceDir+"step_into.png");
        TbImageHandler.putImage(STEP_OVER, defaultResourceDir+"step_over.png");
        TbImageHandler.putImage(STEP_ANY_RETURN, defaultResourceDir+"step_any_return3.png");
        TbImageHandler.putImage(STEP_RETURN, defaultResourceDir+"step_return.png");                
        TbImageHandler.putImage(ADD_BREAKPOINTS, defaultResourceDir+"add_row.png");
        TbImageHandler.putImage(REMOVE_BREAKPOINTS, defaultResourceDir+"delete_row.png");              
        TbImageHandler.putImage(ADD_VARIABLES, defaultResourceDir+"add_row.png");
        TbImageHandler.putImage(REMOVE_VARIABLES, defaultResourceDir+"delete_row.png");           
        
        TbImageHandler.putImage(PSM_DEBUG_COMPILE, defaultResourceDir+"debug_compile.png");
        
        // DBNAME_ROOT and DBNAME have their own files.
        TbImageHandler.putImage(DBNAME_ROOT, defaultResourceDir+"dbname_root.png");
        TbImageHandler.putImage(DBNAME, defaultResourceDir+"dbname.png");

		//DB툴
        TbImageHandler.putImage(EXP_IMP_DIALOG, defaultResourceDir+"expimp.png");
		TbImageHandler.putImage(INSTANCE_MONITOR, defaultResourceDir+"instance_monitor.png");

        
        TbImageHandler.putImage(OPEN_SQL_FILE, defaultResourceDir+"open_file.png");
        TbImageHandler.putImage(SAVE_SQL_FILE, defaultResourceDir+"save.png");
        TbImageHandler.putImage(SAVE_AS_SQL_FILE, defaultResourceDir+"save_as.png");
        // The NAV_ save keys point at .gif files, while the plain save keys use .png.
        TbImageHandler.putImage(NAV_SAVE_SQL_FILE, defaultResourceDir+"nav_save_sql_file.gif");
        TbImageHandler.putImage(NAV_SAVE_AS_SQL_FILE, defaultResourceDir+"nav_save_as_sql_file.gif");
       
        TbImageHandler.putImage(ClOSED_FOLDER, defaultResourceDir+"closedFolder.gif");  
        
        // The session-manager keys are registered here. WAIT_EVENTS_COMP and TOTAL_WAITS both
        // point at total_waits.png.
        TbImageHandler.putImage(SESSIONS_COMP, defaultResourceDir+"sessions_comp.png");    
        TbImageHandler.putImage(ALL_LOCKS_COMP, defaultResourceDir+"all_locks_comp.png");    
        TbImageHandler.putImage(BLOCKING_LOCKS_COMP, defaultResourceDir+"blocking_locks_comp.png");    
        TbImageHandler.putImage(WAIT_EVENTS_COMP, defaultResourceDir+"total_waits.png");   
        TbImageHandler.putImage(CURRENT_WAITS_COMP, defaultResourceDir+"current_waits_comp.png");   
        TbImageHandler.putImage(CURRENT_QUERY, defaultResourceDir+"current_query.png");
        TbImageHandler.putImage(SESSION_INFO, defaultResourceDir+"session_info.png");
        TbImageHandler.putImage(OPEN_CURSOR, defaultResourceDir+"open_cursor.png");
        TbImageHandler.putImage(ACCESS_OBJECTS, defaultResourceDir+"access_objects.png");
        TbImageHandler.putImage(SESSION_STAT, defaultResourceDir+"session_stat.png");
        TbImageHandler.putImage(TOTAL_WAITS, defaultResourceDir+"total_waits.png");
        TbImageHandler.putImage(GREEN_BALL_GROUPING, defaultResourceDir+"green_ball_grouping.png");
        TbImageHandler.putImage(GRAY_BALL_GROUPING, defaultResourceDir+"gray_ball_grouping.png");

        // MMonitor
        TbImageHandler.putImage(VIEW_SQL_MONITOR, defaultResourceDir+"sql_monitor.png");
        TbImageHandler.putImage(VIEW_TRANSACTION_MONITOR, defaultResourceDir+"transaction_monitor.png");
        
        // Analyze 
        TbImageHandler.putImage(VIEW_ANALYZE_MANAGER, defaultResourceDir+"analyze_manager.png");    
        TbImageHandler.putImage(ACTION_ANALYZE, defaultResourceDir+"action_analyze.png");    
        TbImageHandler.putImage(ACTION_ANALYZE_DISABLED, defaultResourceDir+"action_analyze_disabled.png");      
        TbImageHandler.putImage(ACTION_GENERATE_ANALYZE_SCRIPT, defaultResourceDir+"action_generate_analyze_script.png");    
        TbImageHandler.putImage(ACTION_GENERATE_ANALYZE_SCRIPT_DISABLED, defaultResourceDir+"action_generate_analyze_script_disabled.png");      
		
      
        TbImageHandler.putImage(VIEW_GRAPH_AND_REPORT, defaultResourceDir+"view_graph_and_report.png");    
       
        
        TbImageHandler.putImage(VIEW_TRACE_TOOL, defaultResourceDir+"trace_tool.png");
        
        // Connection actions and their NAV_ twins. The NAV_ ones use gray_ files.
        TbImageHandler.putImage(NEW_CONN, defaultResourceDir+"new_connection.png");
        TbImageHandler.putImage(NAV_NEW_CONN, defaultResourceDir+"gray_new_conn.png");
        TbImageHandler.putImage(RECONN, defaultResourceDir+"reconn.gif");
        TbImageHandler.putImage(NAV_RECONN, defaultResourceDir+"gray_reconn.png");
        TbImageHandler.putImage(END_CONN, defaultResourceDir+"end_connection.png");
        TbImageHandler.putImage(NAV_END_CONN, defaultResourceDir+"gray_end_conn.png");
        TbImageHandler.putImage(END_ALL_CONN, defaultResourceDir+"end_all_connection.png");

        TbImageHandler.putImage(DETAIL_VIEW, defaultResourceDir+"detailView.gif");
        
        TbImageHandler.putImage(EXPORT, defaultResourceDir+"export.png");
        TbImageHandler.putImage(IMPORT, defaultResourceDir+"import.png");
        // COMMIT and ROLLBACK are registered to commit.png and rollback.png. The rollback.png file
        // is also used for SCHEMA_ROLLBACKSEG.
        TbImageHandler.putImage(COMMIT, defaultResourceDir+"commit.png");
        
        TbImageHandler.putImage(ROLLBACK, defaultResourceDir+"rollback.png");
        TbImageHandler.putImage(NAV_COMMIT, defaultResourceDir+"navcommit.png");
        TbImageHandler.putImage(NAV_ROLLBACK, defaultResourceDir+"navrollback.png");
        

        // The "SHOW" key's file name does not follow the key, so its path has to be read here
        // rather than derived.
        TbImageHandler.putImage(VIEW_DATA, defaultResourceDir+"08_02_madmin_parameter_show_enable.gif");
        TbImageHandler.putImage(ALERT, defaultResourceDir+"alert.gif");

        
        TbImageHandler.putImage(ASCII_TABLE, defaultResourceDir+"ascii_table.png");          
        

        TbImageHandler.putImage(COMPILE_INVALID_OBJECT, defaultResourceDir+"compile_invalid_objects.png");
        // OVR_INVALID_OBJECT and OVR_REMOTE_OBJECT are registered next to COMPILE_INVALID_OBJECT,
        // each to its own file.
        TbImageHandler.putImage(OVR_INVALID_OBJECT, defaultResourceDir+"ovr_invalid_object.png");        
        TbImageHandler.putImage(OVR_REMOTE_OBJECT, defaultResourceDir+"ovr_remote_object.png");

        
        // DB_LINK and the mview, job and library schema keys are registered after the other tree
        // icons.
        TbImageHandler.putImage(DB_LINK, defaultResourceDir+"db_link.png");   
		TbImageHandler.putImage(SCHEMA_MVIEW, defaultResourceDir+"mview.png");
		TbImageHandler.putImage(SCHEMA_JOB, defaultResourceDir+"job.png");
		TbImageHandler.putImage(SCHEMA_LIBRARY, defaultResourceDir+"library.png");
		
		// SECURIY_MANAGER is registered to security_manager.png. USER_ADD reuses user.png, the
		// same file as SCHEMA_USER.
		TbImageHandler.putImage(SECURIY_MANAGER, defaultResourceDir+"security_manager.png"); 
		TbImageHandler.putImage(USER_ADD, defaultResourceDir+"user.png"); 
		TbImageHandler.putImage(ROLE_ADD, defaultResourceDir+"role.png"); 
		TbImageHandler.putImage(PROFILE, defaultResourceDir+"profile.png"); 

		// The mview partition actions use the 10x10 images. They are the last registrations, and
		// nothing follows them in this method.
		TbImageHandler.putImage(MVIEW_PARTITION_ADD, defaultResourceDir+"add_10x10.png");
		TbImageHandler.putImage(MVIEW_PARTITION_EDIT, defaultResourceDir+"edit_10x10.png");
		TbImageHandler.putImage(MVIEW_PARTITION_DEL, defaultResourceDir+"del_10x10.png");
    }

}
