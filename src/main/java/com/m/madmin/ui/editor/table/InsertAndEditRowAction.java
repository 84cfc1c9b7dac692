package com.m.madmin.ui.editor.table;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.preference.DataFormatPreference;
import com.m.madmin.ui.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.ui.PlatformUI;

/**
 * Inserts a new row into the table editor, filled from the clipboard, with column default values
 * or left empty, and starts editing it.
 */
public class InsertAndEditRowAction extends TableEditorAction {

	/**
	 * Only the clipboard constructor sets this, so it is null in every other mode; update() then
	 * skips the clipboard check.
	 */
	private Clipboard fClipboard;
	
	/**
	 * The mode of operation (paste, normal insert, or insert defaults)
	 */
	private int fMode;

	/**
	 * Paste mode
	 */
	public static final int MODE_PASTE=1;
	
	/**
	 * Normal mode
	 */
	public static final int MODE_NORMAL=2;
	
	/**
	 * Insert default values mode.
	 */
	public static final int MODE_DEFAULTS=3;
	
	/**
	 * Kinds of current value queried from the database: date, timestamp and time
	 */
	private static int MODE_DATE = 1;
	private static int MODE_TIMESTAMP = 2;
	private static int MODE_TIME = 3;
	
	/**
	 * Constructs an insert row action
	 * @param mode one of MODE_PASTE, MODE_NORMAL or MODE_DEFAULTS
	 */
	public InsertAndEditRowAction(int mode) {
		// Any mode other than MODE_PASTE or MODE_DEFAULTS gets the plain insert label and help
		// context.
		super((mode==MODE_PASTE)? TableEditorMessages.getString("action_pasterow_text"):   //$NON-NLS-1$
				   (mode==MODE_DEFAULTS)? TableEditorMessages.getString("action_insertdefaults_text"):   //$NON-NLS-1$
				   					  TableEditorMessages.getString("action_insertrow_text")); //$NON-NLS-1$
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, ((mode==MODE_PASTE)? "madmin.ui.tableEditor_paste": //$NON-NLS-1$
			         ((mode==MODE_DEFAULTS)? "madmin.ui.tableEditor_insertDefaults": //$NON-NLS-1$
			         						 "madmin.ui.tableEditor_insert"))); //$NON-NLS-1$
		fMode=mode;
	}

	 /**
	 * Construct an insert row action
	 */
	public InsertAndEditRowAction() {
		this(MODE_NORMAL);
	}
	
	/**	 
	 * Constructs an insert row action
     *
     * @param clipboard The source clipboard to use for pasting
	 */
	public InsertAndEditRowAction(Clipboard clipboard) {
		this(MODE_PASTE);		
		fClipboard=clipboard;
	}
	
	/**
     * Inserts a new row unless a cell is being edited
	 */
	public void run() {
		TableEditor editor= getActiveEditor();
		if (editor == null) return;
		// Returns without inserting while the viewer has cell editors set.
		if (editor.getViewer().getCellEditors() != null) return;
		
		// Filling defaults can query the database, so the insert runs under a busy cursor.
		BusyIndicator.showWhile(editor.getSite().getShell().getDisplay(), new Runnable() {
			public void run(){insertRow();}
		});
		
	}
	
	/**
     * Inserts a new row and starts editing it
	 */
	private void insertRow(){
		TableEditor editor= getActiveEditor();
		if (editor == null) return;

		int columns=editor.getViewer().getTable().getColumnCount();
		int length = columns - 1; //the last column holds no data
		// Only a table with no columns stops here; a single column gives an empty row with no
		// values.
		if(length < 0) return;
		
		Object[] objs = new Object[length];
		
		Object content=(fClipboard!=null)? fClipboard.getContents(TextTransfer.getInstance()):null;
		// Begin and end offsets into the clipboard text, read in pairs, one pair per column.
		int[] index=RowCopyAction.getIndexes(editor);
		
		if(isValid((String)content, index)){
			String conv = (String)content;
			int j=0;
			// Stops at whichever runs out first, columns or index pairs; columns without a pair
			// stay null. Example: text "abc def" with indexes {0,3,4,7} gives "abc" and "def".
			for(int ii=0;((ii<length) && (j<index.length));ii++){
				objs[ii]=conv.substring(index[j],index[j+1]);
				j+=2;
			}
		}
		else{
        IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
        // The global preference applies only to normal mode; paste mode with unusable clipboard
        // text gets an empty row.
        boolean globalInsertDefault = store.getBoolean("insert_defaults") && (fMode == MODE_NORMAL); //$NON-NLS-1$

			if(fMode == MODE_DEFAULTS ||
               globalInsertDefault){    
			    try {
                	//get NLS format for displaying data
                	ArrayList<String> format = getNLSFormat();
                	//get default values for the columns
                	IColumn[] cols = editor.getTableFromEditorInput().getColumns();            
                	for (int i=0;i<length;i++){
                	    Object dValue = null;
                	    
                		//if column data type is date            		
                		if (cols[i].getDataType() == Types.DATE)
                	    {
                		    dValue = getDefaultNLSValue(MODE_DATE, null);
                	    }		    	
                	    //if column data type is timestamp
                	    else if (cols[i].getDataType() == Types.TIMESTAMP)
                	    {
                	        // The format list holds date, timestamp and time at 0, 1 and 2; the
                	        // date query takes no format.
                	        dValue = (format.size() > 1) ? getDefaultNLSValue(MODE_TIMESTAMP, format.get(1)) : null;
                	    }
                	    //if column data type is time
                	    else if (cols[i].getDataType() == Types.TIME)
                	    {
                	        dValue = (format.size() > 2) ? getDefaultNLSValue(MODE_TIME, format.get(2)) : null;
                	    }
                	    else
                	        dValue = CoreUtil.getDefaultValue(cols[i]);
                	    // Defaults mode uses every default found. Under the global preference,
                	    // nullable columns stay null and only non-nullable ones get their default.
                	    objs[i]= (dValue != null) && (!globalInsertDefault || !cols[i].isNullable()) ? dValue.toString() : null;
                	}
    		    }
    		    catch(DataException dex)
    		    {
    		        // Columns not reached before the error stay null, and the row is still
    		        // inserted.
    		        UIPlugin.handleError(editor.getSite().getShell(), TableEditorMessages.getString("InsertAndEditRowAction.DataExceptionMessage"), dex);    		         //$NON-NLS-1$          		             		           
    		    } 
    		    catch (SQLException e)
    		    {
    		        Logger.error(e);
    		    }
    		}
    		else{
    			for(int i=0;i<length;i++) objs[i]=null;
    		}
		}

		// The row joins the viewer only if the editor accepts insert mode; editing then starts in
		// column 1.
		if (editor.setInsertRowMode(true,objs)){
			editor.getViewer().add(new Object[]{objs});
			editor.getViewer().refresh(objs);
			editor.editElement(objs, 1);
		}
	}
	
	/**
	 * Checks if a text and index are valid
     *
	 * @param str the text
	 * @param n the index
	 * @return a boolean value indicating whether or not the text and index are valid
	 */
	private boolean isValid(String str, int[] n){
		if(str==null || n==null) return false;
		int len=str.length();		
		
		// Each pair must satisfy 0 <= begin <= end <= text length, so substring in insertRow
		// cannot go out of range.
		for(int i=0;i<n.length;i+=2){
			int beg=n[i];
			int end=n[i+1];
			if(beg<0 || end<beg || end>len) return false;
		}
		return true;
	}
	
	/**
	 * Updates the action object
	 */
	public void update(){
		TableEditor editor= getActiveEditor();
		if (editor == null) return;
		boolean notInsertMode=!editor.isInsertMode();
		// Always disabled while inserting. Otherwise the paste action needs clipboard text that
		// fits the indexes, and the other modes need nothing more.
		setEnabled(notInsertMode && (((fClipboard!=null) && isValid((String)fClipboard.getContents(TextTransfer.getInstance()), RowCopyAction.getIndexes(editor))) || fClipboard==null));
	}
	
	/**
	 * Returns the default NLS value of the input mode - for date, timestamp and time
	 * @param mode the kind of value to query
	 * @param formatNLS NLS setting
	 * @return default NLS value
	 * @throws SQLException 
	 */
	private String getDefaultNLSValue(int mode, String formatNLS) throws SQLException
	{
	    Logger.trace("\t--- getDefaultInsertValue()"); //$NON-NLS-1$
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    String value = null;
		 // Returns null for an unknown mode or an empty result. Any exception in the query is
		 // logged and null is returned, but closing the statement can still throw SQLException.
		 try{
		 	//connection to the current database
		 	Connection conn =  CorePlugin.getDataspace().getJdbcManager().getConnection(CorePlugin.getDataspace().getRoot().getCurrentDatabase());
		 	if (mode == MODE_DATE)
		 	{
		 	    String sql = "SELECT SYSDATE FROM DUAL"; //$NON-NLS-1$
		 		Logger.debug(sql);
		 	    pstmt = conn.prepareStatement(sql) ;
		 	    
				rs = pstmt.executeQuery();		
				if(rs.next())
				    value = rs.getString(1);
		 	}
		 	else if (mode == MODE_TIMESTAMP)
		 	{
		 	    // The format is bound as a parameter, not concatenated into the SQL.
		 	    String sql = "SELECT TO_TIMESTAMP(SYSTIMESTAMP, ?) FROM DUAL"; //$NON-NLS-1$
		 		Logger.debug(sql);
		 	    pstmt = conn.prepareStatement(sql);
		 	    pstmt.setString(1, formatNLS);
				rs = pstmt.executeQuery();		
				if(rs.next())
				    value = rs.getString(1);
		 	}
		 	else if (mode == MODE_TIME)
		 	{
		 	    String sql = "SELECT TO_TIME(SYSTIME, ?) FROM DUAL"; //$NON-NLS-1$
		 		Logger.debug(sql);
		 	    pstmt = conn.prepareStatement(sql);
		 	    pstmt.setString(1, formatNLS);
				rs = pstmt.executeQuery();		
				if(rs.next())
				    value = rs.getString(1);
		 	}
		 	
		    return value;
		 }catch (Exception e){
		    Logger.error(e);
		    return value;
		 }finally{
			if(rs != null ) rs.close();
			if(pstmt != null ) pstmt.close();
		 }
	}
	
    /** getNLSFormat
     * @return format : Returns the NLS format
     */
    private ArrayList<String> getNLSFormat()
    {
    	ArrayList<String> format = new ArrayList<String>();
    	String formatNLSDate = null;
    	String formatNLSTimestamp = null;
    	String formatNLSTime = null;
    	boolean skipNLSSettings;
    	   	
    	//get NLS format settings
    	IPreferenceStore store = DataFormatPreference.getPreferenceStore();
    	
    	// When NLS settings are skipped, formats come from the current database; if that lookup
    	// fails, the list returned is empty.
    	skipNLSSettings = store.getBoolean("Skip NLS Settings"); //$NON-NLS-1$
    	if (skipNLSSettings == false)
    	{
    	    formatNLSDate = store.getString("NLS Date"); //$NON-NLS-1$
    	    formatNLSTimestamp = store.getString("NLS Timestamp"); //$NON-NLS-1$
    	    formatNLSTime = store.getString("NLS Time"); //$NON-NLS-1$
    	    //date, timestamp and time formats in that order
    	    format.add(0, formatNLSDate);
    	    format.add(1, formatNLSTimestamp);
    	    format.add(2, formatNLSTime);   	    
    	}
    	else
    	{
    	    try
    	    {
	    	    //get default NLS format of the current connection
	    	   	format = Util.getNLSFormat(CorePlugin.getDataspace().getRoot().getCurrentDatabase());
	    	    
    	    }
    	    catch (Exception e)
    	    {
    	        Logger.error(e);
    	    }
    	}  	
     	
    	return format;
    }
}
