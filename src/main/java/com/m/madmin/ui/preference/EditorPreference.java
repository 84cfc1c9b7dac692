/*
 * Names the keys and default values for the SQL editor, syntax colouring, SQL history and row
 * ruler settings, all kept in the UI plugin's preference store. setDefault registers a default for
 * every key declared here, plus one key owned by TableEditorPreferencePage. It must run before
 * these settings are read, or a read falls back to the store's built-in values such as 0 or false
 * instead of the values below. getPreferenceStore is the one accessor callers share, so these keys
 * must be read from that same store.
 */
package com.m.madmin.ui.preference;

import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.TableEditorPreferencePage;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;

public class EditorPreference {

	/**
	 * Behaviour keys; setDefault gives most of them boolean or int defaults, while the two colour
	 * keys below them take strings.
	 */
	public final static String DATA_SCROLL_COUNT_PREF = "dataScrollCount"; //$NON-NLS-1$
	public final static String COPY_COLUMN_HEADER = "copyColumnHeader"; //$NON-NLS-1$
	public final static String CURRENT_LINE_PREF = "currentLine"; //$NON-NLS-1$
	public final static String ASK_CONTINUE_EXEC = "continueRunSQL";
	
	public final static String TAB_POLICY = "tabPolicy"; //$NON-NLS-1$
	public final static String TAB_SIZE = "tabSize"; //$NON-NLS-1$
	public final static String LINE_NUMBER_RULER_PREF = "lineNumberRuler"; //$NON-NLS-1$
	public final static String OVERVIEW_RULER_PREF = "overviewRuler"; //$NON-NLS-1$
	/**
	 * Holds three comma-separated numbers as a string, in the same form as the colour defaults
	 * further down.
	 */
	public final static String CURRENT_LINE_COLOR_PREF = "currentLineColor"; //$NON-NLS-1$
	public final static String LINE_NUMBER_RULER_COLOR_PREF = "lineNumberColor"; //$NON-NLS-1$
	public final static String UNDO_LEVEL_NUMBER_PREF = "undo_level_number"; //$NON-NLS-1$
	public final static String USE_TIMEOUT_CHECK_QUERY = "timeout_check_query"; //$NON-NLS-1$
	public final static String SQL_EDITOR_LINE_WRAPPING = "line_wrapping"; //$NON-NLS-1$
	
	/**
	 * One colour key per kind of token; each has a matching *_COLOR_DFLT string and a matching
	 * style key below.
	 */
	public final static String SQL_KEYWORD_COLOR_PREF = "color_sql_keyword"; //$NON-NLS-1$
	public final static String PLSQL_KEYWORD_COLOR_PREF = "color_plsql_keyword"; //$NON-NLS-1$
	public final static String DATATYPE_COLOR_PREF = "color_datatype"; //$NON-NLS-1$
	public final static String FUNCTION_COLOR_PREF = "color_function"; //$NON-NLS-1$
	public final static String STRING_COLOR_PREF = "color_string"; //$NON-NLS-1$
	public final static String SINGLE_COMMENT_COLOR_PREF = "color_single_comment"; //$NON-NLS-1$
	public final static String MULTI_COMMENT_COLOR_PREF = "color_multi_comment"; //$NON-NLS-1$
	public final static String DEFAULT_COLOR_PREF = "color_default"; //$NON-NLS-1$

	/**
	 * Style keys hold an int of SWT font style bits, paired one to one with the *_STYLE_DFLT
	 * constants.
	 */
	public final static String SQL_KEYWORD_STYLE_PREF = "style_sql_keyword"; //$NON-NLS-1$
	public final static String PLSQL_KEYWORD_STYLE_PREF = "style_plsql_keyword"; //$NON-NLS-1$
	public final static String DATATYPE_STYLE_PREF = "style_datatype"; //$NON-NLS-1$
	public final static String FUNCTION_STYLE_PREF = "style_function"; //$NON-NLS-1$
	public final static String STRING_STYLE_PREF = "style_string"; //$NON-NLS-1$
	public final static String SINGLE_COMMENT_STYLE_PREF = "style_single_comment"; //$NON-NLS-1$
	public final static String MULTI_COMMENT_STYLE_PREF = "style_multi_comment"; //$NON-NLS-1$
	public final static String DEFAULT_STYLE_PREF = "style_default"; //$NON-NLS-1$

	/**
	 * History keys, defaulted by setDefault to 2000, 10, 0 and sqlhistory.dat, in the order of the
	 * constants below.
	 */
	public final static String SQL_HISTORY_VIEWER_MAX_SIZE_PREF = "sql_history_viewer_max_size"; //$NON-NLS-1$
	public final static String SQL_HISTORY_FILE_COUNT_PREF = "sql_history_file_count"; //$NON-NLS-1$
	public final static String SQL_HISTORY_CURRENT_FILE_INDEX_PREF = "sql_history_current_file_index"; //$NON-NLS-1$
	public final static String SQL_HISTORY_FILENAME_PREF = "sql_history_filename"; //$NON-NLS-1$

	public final static String PREF_SHOW_ROW_RULER = "show_row_ruler"; //$NON-NLS-1$
	
	public final static int SQL_HISTORY_VIEWER_MAX_SIZE_DFLT = 2000;
	public final static int SQL_HISTORY_FILE_COUNT_DFLT = 10;
	public final static int SQL_HISTORY_CURRENT_FILE_INDEX_DFLT = 0;
	public final static String SQL_HISTORY_FILENAME_DFLT = "sqlhistory.dat";
	
	/**
	 * TAB_SIZE_DELT is the default that setDefault registers for TAB_SIZE.
	 */
	public final static int DATA_SCROLL_COUNT_DFLT = 100;
	public final static int TAB_SIZE_DELT = 4;
	public final static String LINE_NUMBER_RULER_COLOR_DFLT = "230,230,250";
	public final static String CURRENT_LINE_COLOR_DFLT = "225,235,224";
	public final static int UNDO_LEVEL_NUMBER_DFLT = 25;
	
	/**
	 * The single-line and multi-line comment colours are equal, so both kinds of comment look
	 * alike by default.
	 */
	public final static String SQL_KEYWORD_COLOR_DFLT = "127,0,85"; //$NON-NLS-1$
	public final static String PLSQL_KEYWORD_COLOR_DFLT = "236,0,23"; //$NON-NLS-1$
	public final static String DATATYPE_COLOR_DFLT = "64,0,128"; //$NON-NLS-1$
	public final static String FUNCTION_COLOR_DFLT = "123,54,56"; //$NON-NLS-1$
	public final static String STRING_COLOR_DFLT = "0,0,255"; //$NON-NLS-1$
	public final static String SINGLE_COMMENT_COLOR_DFLT = "48,121,61"; //$NON-NLS-1$
	public final static String MULTI_COMMENT_COLOR_DFLT = "48,121,61"; //$NON-NLS-1$
	public final static String DEFAULT_COLOR_DFLT = "63, 95, 191"; //$NON-NLS-1$

	/**
	 * Both keyword styles default to bold; every other token style defaults to normal.
	 */
	public final static int SQL_KEYWORD_STYLE_DFLT = SWT.BOLD;
	public final static int PLSQL_KEYWORD_STYLE_DFLT = SWT.BOLD;
	public final static int DATATYPE_STYLE_DFLT = SWT.NORMAL;
	public final static int FUNCTION_STYLE_DFLT = SWT.NORMAL;
	public final static int STRING_STYLE_DFLT = SWT.NORMAL;
	public final static int SINGLE_COMMENT_STYLE_DFLT = SWT.NORMAL;
	public final static int MULTI_COMMENT_STYLE_DFLT = SWT.NORMAL;
	public final static int DEFAULT_STYLE_DFLT = SWT.NORMAL;

	/**
	 * Registers defaults only: a value the user has stored is kept. What changes is what a get
	 * returns when nothing is stored, and what getDefault* returns, as a Restore Defaults button
	 * reads it. Calling it again with the same values changes nothing.
	 */
	public static void setDefault() {
		IPreferenceStore store = getPreferenceStore();

		store.setDefault(DATA_SCROLL_COUNT_PREF, DATA_SCROLL_COUNT_DFLT);
		store.setDefault(COPY_COLUMN_HEADER, true);
		store.setDefault(CURRENT_LINE_PREF, true);
		store.setDefault(ASK_CONTINUE_EXEC, true);
		// Tab policy defaults to 0 and tab size to 4; the line number ruler defaults on, while the
		// overview ruler and line wrapping default off.
		store.setDefault(TAB_POLICY, 0);
		store.setDefault(TAB_SIZE, TAB_SIZE_DELT);
		store.setDefault(LINE_NUMBER_RULER_PREF, true);
		store.setDefault(OVERVIEW_RULER_PREF, false);
		store.setDefault(CURRENT_LINE_COLOR_PREF, CURRENT_LINE_COLOR_DFLT);
		store.setDefault(LINE_NUMBER_RULER_COLOR_PREF, LINE_NUMBER_RULER_COLOR_DFLT);
		store.setDefault(UNDO_LEVEL_NUMBER_PREF, UNDO_LEVEL_NUMBER_DFLT);
		store.setDefault(USE_TIMEOUT_CHECK_QUERY, true);
		store.setDefault(SQL_EDITOR_LINE_WRAPPING, false);
		
		store.setDefault(SQL_KEYWORD_COLOR_PREF, SQL_KEYWORD_COLOR_DFLT);
		store.setDefault(PLSQL_KEYWORD_COLOR_PREF, PLSQL_KEYWORD_COLOR_DFLT);
		store.setDefault(DATATYPE_COLOR_PREF, DATATYPE_COLOR_DFLT);
		store.setDefault(FUNCTION_COLOR_PREF, FUNCTION_COLOR_DFLT);
		store.setDefault(STRING_COLOR_PREF, STRING_COLOR_DFLT);
		store.setDefault(SINGLE_COMMENT_COLOR_PREF, SINGLE_COMMENT_COLOR_DFLT);
		store.setDefault(MULTI_COMMENT_COLOR_PREF, MULTI_COMMENT_COLOR_DFLT);
		store.setDefault(DEFAULT_COLOR_PREF, DEFAULT_COLOR_DFLT);
		
		store.setDefault(SQL_KEYWORD_STYLE_PREF, SQL_KEYWORD_STYLE_DFLT);
		store.setDefault(PLSQL_KEYWORD_STYLE_PREF, PLSQL_KEYWORD_STYLE_DFLT);
		store.setDefault(DATATYPE_STYLE_PREF, DATATYPE_STYLE_DFLT);
		store.setDefault(FUNCTION_STYLE_PREF, FUNCTION_STYLE_DFLT);
		store.setDefault(STRING_STYLE_PREF, STRING_STYLE_DFLT);
		store.setDefault(SINGLE_COMMENT_STYLE_PREF, SINGLE_COMMENT_STYLE_DFLT);
		store.setDefault(MULTI_COMMENT_STYLE_PREF, MULTI_COMMENT_STYLE_DFLT);
		store.setDefault(DEFAULT_STYLE_PREF, DEFAULT_STYLE_DFLT);

		store.setDefault(SQL_HISTORY_FILENAME_PREF, SQL_HISTORY_FILENAME_DFLT);
        // The history file index starts at 0, with a default file count of 10.
        store.setDefault(SQL_HISTORY_CURRENT_FILE_INDEX_PREF, SQL_HISTORY_CURRENT_FILE_INDEX_DFLT);
        store.setDefault(SQL_HISTORY_FILE_COUNT_PREF, SQL_HISTORY_FILE_COUNT_DFLT);
        store.setDefault(SQL_HISTORY_VIEWER_MAX_SIZE_PREF, SQL_HISTORY_VIEWER_MAX_SIZE_DFLT);
        
        // The row ruler is shown by default; the key below comes from TableEditorPreferencePage,
        // so its default is only in place once this method has run.
        store.setDefault(PREF_SHOW_ROW_RULER, true);
        // the rows the table editor's scroll buttons move, as many as its page shows for Max row count
        store.setDefault(TableEditorPreferencePage.PREF_ROW_INC_COUNT, 100);
	}

	/**
	 * Uses the UI plugin's store, not the core plugin store that HomeDirPreference uses.
	 */
	public static IPreferenceStore getPreferenceStore() {
		return UIPlugin.getDefault().getPreferenceStore();
	}	
}
