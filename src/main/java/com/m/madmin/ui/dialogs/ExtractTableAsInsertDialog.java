/*
 * Builds a dialog that turns the rows of the selected tables into SQL insert statements, written
 * either to a file or to the system clipboard. The extract button calls extractTables(), which
 * checks the inputs and sets m_nTarget, then extractTables(int), which opens the output, gets a
 * JDBC connection for each TableNode and calls extractTableAsInsert once per table. That method
 * runs a select and appends a begin marker, one statement per row and an end marker to either
 * m_out or m_sbClipboard, depending on m_nTarget. When every table is done, the writer is closed
 * or the clipboard is filled, and the result code chooses the message shown. The listeners keep
 * whereOption and whereString in step with the widgets so that the extraction code reads the
 * fields rather than the controls.
 */
package com.m.madmin.ui.dialogs;

import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.ui.internal.Utilities;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TableNode;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 선택된 테이블의 데이터를 insert script로 추출하는 Dialog
 */
public class ExtractTableAsInsertDialog extends Dialog{
	/**
	 * Dialog Title Resource Key 
	 */
	public static final String KEY_DIALOG_TITLE = "ExtractTableAsInsertDialog.title";//$NON-NLS-1$
	
	/**
	 * 기본 파일명
	 */
	public static String DEFAULT_FILE_PATH = "_insert.sql";//$NON-NLS-1$

	/**
	 * Resource keys, not patterns: getDateFormat builds a SimpleDateFormat from the text stored
	 * under the first key, and append puts the text stored under the second key verbatim as the
	 * second argument of TO_DATE.
	 */
	private static final String DATE_FORMAT_STRING = "DateTimeFormat";
	private static final String SYSDATE_FORMAT_STRING = "SysdateFormat";
	
	/**
	 * The where text starts empty, so extractTables() refuses to run if the where option is
	 * switched on without any text being typed.
	 */
	private static final String DEFAULT_WHERE_STRING = "";
	
	private Composite			m_comDlgArea;	
	/**
	 * Result codes: extractTables(int) replaces its result with each later non-success code, so
	 * the most recent failure decides the message. A connection failure followed by a partial
	 * failure on a later table ends as EXTRACT_PART_FAIL.
	 */
	private static final int 	EXTRACT_SUCCESS = 0;
	private static final int 	EXTRACT_FAIL = -1;
	private static final int 	EXTRACT_PART_FAIL = -2;
	/**
	 * Target codes stored in m_nTarget; extractTableAsInsert checks it before every append to
	 * decide whether text goes to m_out or m_sbClipboard.
	 */
	private static final int 	EXTRACT_TARGET_FILE = 1;
	private static final int 	EXTRACT_TARGET_CLIPBOARD = 2;
	
	/**
	 * Set in the constructor from the first selected node's name; it fills the path field and is
	 * the name suggested by the file chooser.
	 */
	private String						targetFileName;
	/**
	 * Flipped by the checkbox listener instead of being read from the checkbox, so it stays
	 * correct only because both start as false.
	 */
	private boolean						whereOption;
	/**
	 * Kept equal to the where text field by its modify listener and passed unchanged into
	 * extractTableAsInsert.
	 */
	private String						whereString;
	
	/**
	 * Its selection is read while binary and BLOB columns are being written, so it decides between
	 * the HEXTORAW and UTL_RAW.CAST_TO_RAW forms.
	 */
	private Button						m_chkInterpretBinaryAsHexString;
	private Button						m_chkIsContainWhereString;
	private Text						m_txtWhereString;
	private Button						m_rdoClipboard;
    private Button 						m_rdoFile;              
    private Text     					m_txtFilePath;
    Button 								m_btnFilePathSel;
 	
    /**
	 * 테이블 구조 선택된 객체 리스트를 관리하는 Model Object List
	 */
	private StructuredSelection 	m_objNodesSel;
	/**
	 * Non-null only from the moment extractTables(int) opens the file until it closes the file at
	 * the end of the same call.
	 */
	PrintWriter 					m_out = null;
	/**
	 * Created for a clipboard run and disposed, then set back to null, at the end of
	 * extractTables(int).
	 */
	Clipboard 						m_clipboard = null;
	/**
	 * Reused across runs; extractTables(int) empties it when a clipboard run starts, so output
	 * from an earlier run is not copied again.
	 */
	StringBuilder 					m_sbClipboard = new StringBuilder();
	/**
	 * Overwritten from the file radio button in extractTables() before each run; the initializer
	 * only matters until then.
	 */
	int 							m_nTarget = EXTRACT_TARGET_FILE;	// default: file
	
	/**
	 * 
	 * @param parentShell
	 * @param objNodesSelection 선택된 객체 트리노드 
	 */
	public ExtractTableAsInsertDialog(Shell parentShell,StructuredSelection objNodesSelection){
		// The parent shell goes to the JFace Dialog; the shell itself is created later, when the
		// dialog is opened.
		super(parentShell);
		m_objNodesSel = objNodesSelection;
		// Requires a non-empty selection whose first element is an IElementModel; a table node
		// named EMP gives the default file name EMP_insert.sql.
		String tableName = ((IElementModel)m_objNodesSel.getFirstElement()).getNodeName();
		targetFileName = tableName + DEFAULT_FILE_PATH;
		whereOption = false;
		// Where filtering is off and the text is empty until the user changes the checkbox or the
		// field.
		whereString = DEFAULT_WHERE_STRING;
	}
	
	/**
	 * <ul>
	 * <li>설 명 : configureShell을 오버라이딩하여 dialog title을 설정한다.</li> 
	 * </ul> 
	 */
	protected void configureShell(Shell newShell){
		super.configureShell(newShell);
		// The title is looked up by resource key each time a shell is configured.
		newShell.setText(SharedMessages.getString("ExtractTableAsInsertDialog.ExtractDialogTitle"));//$NON-NLS-1$
	}
	
	/**
	 * createDialogArea을 오버라이딩하여 생성한다.
	 */
	protected Control createDialogArea(Composite parent){
	
		// dialog area 생성
		m_comDlgArea = (Composite) super.createDialogArea(parent);
		// One equal-width column, so the three option groups stack vertically.
		GridLayout gridLayout = new GridLayout(1,true);
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 5;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;		
		// The layout is applied to the parent composite passed in, not to the composite returned
		// by super.createDialogArea.
		parent.setLayout(gridLayout);
		
		// 추출 옵션 Group 생성
		createOptionArea(m_comDlgArea);		
		
		// createDialogArea returns the JFace dialog-area composite that now holds the option
		// groups.
		return m_comDlgArea;
	}
	
	/**
	 * <ul>
	 * <li>설 명 : 추출 대상 테이블 선택 Group을 생성</li> 
	 * </ul>
	 */
	public Control createObjectArea(Composite parent){		
		// Builds an empty two-column group and returns the parent, not the group.
		Group grpObjectSel = new Group(parent,SWT.NONE);
		grpObjectSel.setText(SharedMessages.getString("ExtractTableAsInsertDialog.ExtractGroupLabel"));//$NON-NLS-1$
		GridData grdTemp = new GridData(GridData.FILL_HORIZONTAL);
		grpObjectSel.setLayoutData(grdTemp);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		grpObjectSel.setLayout(layout);		
		return parent;		
	}

	/**
	 * <ul>
	 * <li>설 명 : 추출 옵션 선택목록을 제공하는 Group을생성</li> 
	 * </ul>
	 */
	public void createOptionArea(Composite parent){
		
		// First group: how binary and BLOB columns are rendered.
		Group grpBinaryOption = new Group(parent, SWT.NONE);
		grpBinaryOption.setText(SharedMessages.getString("ExtractTableAsInsertDialog.BinaryOptionLabel"));
		GridData grdTemp = new GridData();
		grdTemp.grabExcessHorizontalSpace = true;
		grdTemp.horizontalAlignment = GridData.FILL;
		grpBinaryOption.setLayoutData(grdTemp);	
		
		m_chkInterpretBinaryAsHexString = new Button(grpBinaryOption, SWT.CHECK);
		m_chkInterpretBinaryAsHexString.setText(SharedMessages.getString("ExtractTableAsInsertDialog.HEXOptionLabel"));
		// Checked by default, so binary data is written inside HEXTORAW unless the user unchecks
		// the box.
		m_chkInterpretBinaryAsHexString.setSelection(true);
		
		grdTemp = new GridData();
		grdTemp.horizontalSpan = 1;
		grdTemp.grabExcessHorizontalSpace = false;
		grdTemp.horizontalAlignment = SWT.LEFT;

		// A single column, so the checkbox sits alone in its group.
		GridLayout lytBinaryOption = new GridLayout();
		lytBinaryOption.numColumns = 1;
		grpBinaryOption.setLayout(lytBinaryOption);
		
		
		// Second group, with two columns: the where checkbox and the text field beside it.
		Group grpWhereOption = new Group(parent, SWT.NONE);		
		grpWhereOption.setText(SharedMessages.getString("ExtractTableAsInsertDialog.WhereOption"));//$NON-NLS-1$
		grdTemp = new GridData();
		grdTemp.grabExcessHorizontalSpace = true;
		grdTemp.horizontalAlignment = GridData.FILL;
		grpWhereOption.setLayoutData(grdTemp);	

		GridLayout lytWhereOption = new GridLayout();
		lytWhereOption.numColumns = 2;
		grpWhereOption.setLayout(lytWhereOption);
		
    	m_chkIsContainWhereString = new Button(grpWhereOption, SWT.CHECK);
		// Starts unchecked, to match whereOption = false from the constructor.
		m_chkIsContainWhereString.setSelection(whereOption);
		m_chkIsContainWhereString.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent isContainWhere){
				// Each selection event toggles the flag once and sets whether the field can be
				// edited, so the field is editable exactly while the option is on.
				whereOption = !whereOption;
				m_txtWhereString.setEditable(whereOption);
			}
			public void widgetDefaultSelected(SelectionEvent e){
			}
		});

		// Single-line field that fills the second column of the where group.
		m_txtWhereString = new Text(grpWhereOption, SWT.SINGLE | SWT.BORDER);
		grdTemp = new GridData(GridData.FILL_HORIZONTAL);
		m_txtWhereString.setLayoutData(grdTemp);
		// Read-only at first because whereOption starts false; any text already typed is kept
		// while the option is off but is not used.
		m_txtWhereString.setEditable(whereOption);
		m_txtWhereString.setText(whereString);
		m_txtWhereString.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				// Copies the field on every edit, so whereString always holds the current text
				// even while the field is read-only.
				whereString = m_txtWhereString.getText();
			}
		});
		
		
		
		// Third group: output target, with two columns so the path field and browse button share a
		// row.
		Group grpOutputOption = new Group(parent, SWT.NONE);
		grpOutputOption.setText(SharedMessages.getString("ExtractTableAsInsertDialog.OutputLabel"));//$NON-NLS-1$
		grdTemp = new GridData();
		grdTemp.grabExcessHorizontalSpace = true;
		grdTemp.horizontalAlignment = GridData.FILL;
		grpOutputOption.setLayoutData(grdTemp);
		GridLayout lytOutputOption = new GridLayout();
		lytOutputOption.numColumns = 2;
		grpOutputOption.setLayout(lytOutputOption);
		
		// Clipboard radio, spanning both columns, unselected by default.
		m_rdoClipboard = new Button(grpOutputOption, SWT.RADIO);
		m_rdoClipboard.setText(SharedMessages.getString("ExtractTableAsInsertDialog.ClipboardLabel"));//$NON-NLS-1$
		m_rdoClipboard.setFont(JFaceResources.getDialogFont());				
		grdTemp = new GridData();
		grdTemp.horizontalSpan = 2;
		grdTemp.grabExcessHorizontalSpace = false;
		grdTemp.horizontalAlignment = SWT.LEFT;
		m_rdoClipboard.setLayoutData(grdTemp);
		m_rdoClipboard.setSelection(false);
		m_rdoClipboard.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Choosing the clipboard disables the path field and browse button; the path text
				// is kept for a later file run.
				m_txtFilePath.setEnabled(false);
				m_btnFilePathSel.setEnabled(false);
			}
		});
		
		// File radio, selected by default, to match the EXTRACT_TARGET_FILE initial value of
		// m_nTarget.
		m_rdoFile = new Button(grpOutputOption, SWT.RADIO);
		m_rdoFile.setText(SharedMessages.getString("ExtractTableAsInsertDialog.FileLabel"));//$NON-NLS-1$
		m_rdoFile.setFont(JFaceResources.getDialogFont());				
		grdTemp = new GridData();
		grdTemp.horizontalSpan = 2;
		grdTemp.grabExcessHorizontalSpace = false;
		grdTemp.horizontalAlignment = SWT.LEFT;
		m_rdoFile.setLayoutData(grdTemp);
		m_rdoFile.setSelection(true);
		m_rdoFile.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Choosing file output enables the path controls again.
				m_txtFilePath.setEnabled(true);
				m_btnFilePathSel.setEnabled(true);
			}
		});
	 	
	 	m_txtFilePath = new Text(grpOutputOption, SWT.LEFT | SWT.BORDER);
	 	// Starts with targetFileName, a name with no directory part.
	 	m_txtFilePath.setText(targetFileName);
	 	m_txtFilePath.setFont(JFaceResources.getDialogFont());	 		 	
		grdTemp = new GridData();
		grdTemp.horizontalSpan = 1;
		grdTemp.grabExcessHorizontalSpace = true;
		grdTemp.horizontalAlignment = GridData.FILL;
		m_txtFilePath.setLayoutData(grdTemp);
		 		 
		// Browse button in the second column, next to the path field.
		m_btnFilePathSel = new Button(grpOutputOption, SWT.PUSH);
		m_btnFilePathSel.setText("...");//$NON-NLS-1$
		grdTemp = new GridData();
		grdTemp.horizontalSpan = 1;
		grdTemp.grabExcessHorizontalSpace = false;
		grdTemp.horizontalAlignment = GridData.FILL;
		m_btnFilePathSel.setLayoutData(grdTemp);
		m_btnFilePathSel.addSelectionListener(new SelectionListener() {			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e){				
				// Save-mode chooser opened at the filesystem root and suggesting targetFileName,
				// not the path currently in the field.
				FileDialog dlg = new FileDialog(getShell(),  SWT.SAVE);
				dlg.setFilterNames (new String [] {"SQL Files", "All Files(*.*)"});
				dlg.setFilterExtensions (new String [] {"*.sql", "*.*"});
				dlg.setFilterPath ("/");
				dlg.setFileName(targetFileName);
				String strFilePath = dlg.open();
							
				// FileDialog.open returns null on cancel; in that case, or for a blank path, the
				// field is left unchanged and a line is printed to standard output.
				if(strFilePath == null  || strFilePath.trim().length() == 0   ){ 
					System.out.println("SQL save path is invalid."); 
				}else{
					m_txtFilePath.setText(strFilePath);	
				} 
			}
		});		 
				
				
	}
	
	/**
	 * <ul>
	 * <li>설 명 : 버튼 바를 Override해서 추출/닫기 버튼을 생성</li> 
	 * </ul>
	 */
	protected void createButtonsForButtonBar(Composite parent){
		((GridLayout) parent.getLayout()).numColumns++;
		// Every button added here first raises the button bar's column count, so Extract and Close
		// sit on one row.
		Button btnOk = new Button(parent, SWT.PUSH);
		
		btnOk.setText(SharedMessages.getString("ExtractTableAsInsertDialog.ExtractLabel"));//$NON-NLS-1$
		btnOk.setFont(JFaceResources.getDialogFont());
		// setButtonLayoutData gives the button the standard JFace button size.
		setButtonLayoutData(btnOk);
		btnOk.addSelectionListener(
				new SelectionListener(){
					public void widgetDefaultSelected(SelectionEvent e){}
					public void widgetSelected(SelectionEvent e){
						// Runs the whole extraction on the UI thread and leaves the dialog open
						// for further runs.
						extractTables();
					}
				});
		
		
		((GridLayout) parent.getLayout()).numColumns++;
		// No OK or Cancel buttons are created here; this Close button takes their place.
		Button btnClose = new Button(parent, SWT.PUSH);
		
		btnClose.setText(SharedMessages.getString("ExtractTableAsInsertDialog.CloseLabel"));//$NON-NLS-1$
		btnClose.setFont(JFaceResources.getDialogFont());
		setButtonLayoutData(btnClose);
		btnClose.addSelectionListener(
				new SelectionListener(){
					public void widgetDefaultSelected(SelectionEvent e){}
					public void widgetSelected(SelectionEvent e){						
						// Closes the dialog through okPressed, so the dialog returns the OK code.
						okPressed();
					}
				});
	}

	/**
	 * <ul>
	 * <li>설 명 : 단위테이블 insert script를 생성한다.</li> 
	 * </ul> 
	 * @throws SQLException
	 * @throws IOException
	 */
    private int extractTableAsInsert(
            String strSchemaName, 
            String strTableName, 
            Connection conn,
            boolean whereOption,
            String whereString) 
    		throws SQLException, IOException{
       
        // Stays EXTRACT_SUCCESS unless a stream or LOB column throws while it is being read, in
        // which case the row is still written with the error message in place of the value.
        int nRet = EXTRACT_SUCCESS;
        
        // A null or closed connection gives EXTRACT_FAIL before any marker is written.
        if(conn == null || conn.isClosed()) return EXTRACT_FAIL;
        
        StringBuilder sbQuery = new StringBuilder();
        // select
        sbQuery.append("select * from ");//$NON-NLS-1$
        // Schema and table names are double-quoted; schema SCOTT and table EMP with the where text
        // DEPTNO = 10 give: select * from "SCOTT"."EMP" where DEPTNO = 10.
        sbQuery.append("\"" + strSchemaName + "\"");
        sbQuery.append(".");//$NON-NLS-1$
        sbQuery.append("\"" + strTableName + "\"");
 
        // The where text is appended verbatim after the keyword, so it must be a complete
        // condition.
        if(whereOption){
	        sbQuery.append(" where "               );//$NON-NLS-1$
	        sbQuery.append(whereString);
        }  
       
        // Prepared without parameters; the statement text is already complete.
        PreparedStatement pstmt = conn.prepareStatement(sbQuery.toString());
        // query 결과 가져오기
        ResultSet rs = pstmt.executeQuery();
        // Names and types are read once per table; JDBC columns are 1-based, hence i + 1.
        ResultSetMetaData rsmd = rs.getMetaData();
        int nColumnCnt = rsmd.getColumnCount();
        String[] rgstrColumnName = new String[nColumnCnt];
        int[] rgnColumnType = new int[nColumnCnt];
           
        // 칼럼 메타 정보 가져오기
        for(int i = 0; i < nColumnCnt; i++){
            rgstrColumnName[i] = rsmd.getColumnName(i + 1);
            rgnColumnType[i] = rsmd.getColumnType(i + 1);
        }
        // The begin marker is followed by a blank line and is written even when the query returns
        // no rows.
        String strBeginMarker = "------- Begin of " + strSchemaName + "." + strTableName + "-------";
        strBeginMarker += "\r\n" + "\r\n";
        // With the file target and no open writer, nothing is written; the else branch only
        // applies to the clipboard target.
        if(m_nTarget == EXTRACT_TARGET_FILE && m_out != null)
        	m_out.write(strBeginMarker);
        else if(m_nTarget == EXTRACT_TARGET_CLIPBOARD)
        	m_sbClipboard.append(strBeginMarker);
        
        // Each row becomes one statement, built in its own StringBuilder and written as soon as it
        // is complete.
        while(rs.next()){
            // insert into ..
            StringBuilder sb = new StringBuilder();
            // The column list repeats the quoted names, for example insert into "SCOTT"."EMP"
            // ("EMPNO", "ENAME" ) values (7369, 'SMITH');
            sb.append("insert into "                     );//$NON-NLS-1$
            sb.append("\"" + strSchemaName + "\"");
            sb.append(".");//$NON-NLS-1$
            sb.append("\"" + strTableName + "\"");
            
            sb.append(" ("                               );//$NON-NLS-1$
            for(int i = 0; i < rgstrColumnName.length; i++){
                // A separator comes before every column except the first.
                if(i >= 1){
                    sb.append(", "                       );//$NON-NLS-1$
                }//end of if(i >= 1)
                sb.append("\""                           );//$NON-NLS-1$
                sb.append(rgstrColumnName[i]             );
                sb.append("\""                           );//$NON-NLS-1$
            }//end of for(int i = 0; i < rgstrColumnName.length; i++)
            sb.append(" )"                               );//$NON-NLS-1$
               
            sb.append(" values ("                        );//$NON-NLS-1$
            for(int i = 0; i < rgstrColumnName.length; i++){
                if(i >= 1){
                    sb.append(", "                       );//$NON-NLS-1$
                }//end of if(i >= 1)
	                
                // SQL NULL is tested before the type switch, so a null value is written as null
                // whatever the column type. A LONG or LONG RAW column, which a driver may let be
                // read only once, is tested on its stream in the switch instead.
                if(rgnColumnType[i] != Types.LONGVARBINARY && rgnColumnType[i] != Types.LONGVARCHAR
                		&& rgnColumnType[i] != Types.LONGNVARCHAR && rs.getObject(i + 1) == null){
                    // Written unquoted as a SQL null literal.
                    sb.append("null"                     );//$NON-NLS-1$
                }else{
                    // Each JDBC type group has its own rendering; any type not listed falls
                    // through to the default string form.
                    switch(rgnColumnType[i]){
                    case Types.BINARY:
                    case Types.VARBINARY:
                    case Types.LONGVARBINARY:
                    {
                    	// Data is copied in chunks of up to 1024 bytes; a 2500-byte value is read
                    	// as 1024, 1024 and 452.
                    	byte[] rgBuf = new byte[1024];
                    	int nRead = 0;                   			    
    				    try{ 
    				    	// The stream is fetched first because wasNull reports on the most
    				    	// recent getter; a null value matters here only for LONGVARBINARY,
    				    	// since other columns were null-checked before the switch.
    				    	BufferedInputStream bis = new BufferedInputStream(rs.getBinaryStream(i + 1));
    				    	// For a null value the break leaves the switch at once, so no HEXTORAW
    				    	// or CAST_TO_RAW wrapper is written.
    				    	if(rs.wasNull()){
    				    		sb.append("null");//$NON-NLS-1$
    				    		break;
    				    	}
    				    	if(m_chkInterpretBinaryAsHexString.getSelection())
    				    		sb.append("HEXTORAW('");
    				    	else
    				    		sb.append("UTL_RAW.CAST_TO_RAW('");
    				    	while ((nRead = bis.read(rgBuf, 0, 1024)) != -1) {
    				    		// The hex option is read from the checkbox for every chunk; the
    				    		// hex digits go inside HEXTORAW('...'), raw bytes as characters,
    				    		// quotes doubled, inside UTL_RAW.CAST_TO_RAW('...').
    				    		if(m_chkInterpretBinaryAsHexString.getSelection())
    				    		{
    				    			// Arrays.copyOf trims the buffer to nRead bytes, so a short
    				    			// final chunk does not carry stale bytes left over from the
    				    			// previous chunk.
    				    			sb.append(Utilities.toBinary(Arrays.copyOf(rgBuf, nRead), ""));	
    				    		}else{
    				    			for (int nIdx = 0; nIdx < nRead; nIdx++)
    				    			{
    				    				// Each byte is appended as a single character, and a quote
    				    				// byte is followed by a second quote.
    				    				sb.append((char)rgBuf[nIdx]);
    				    				if(rgBuf[nIdx] == '\'')
    				    					sb.append('\'');
    				    			}
    				    		}    				    		    					    		
    				    	}
    				    	// Closes the quoted literal and the function call opened before the
    				    	// read loop.
    				    	sb.append("')");
    				    	
    				    	bis.close();	    				    		    				    	    					    	    				    	
    					}catch(Exception e){
    						// Failures here only mark the table as partly failed; the exception
    						// message is appended into the statement text and the row is still
    						// written.
    						nRet = EXTRACT_PART_FAIL;
    						sb.append(e.getMessage());
    						e.printStackTrace();
    					}  
                    	break;
                    }
                    case Types.LONGVARCHAR:
                    case Types.LONGNVARCHAR:
                    {
                    	// Same chunked pattern as the binary case, using 1024-character reads from
                    	// the column's character stream.
                    	char[] rgchBuf = new char[1024];
                    	int nRead = 0;
    				    try{ 
    				    	// As with the binary stream, the reader must be obtained before
    				    	// wasNull is checked.
    				    	Reader reader = rs.getCharacterStream(i + 1);
    				    	if(rs.wasNull()){
    				    		sb.append("null");//$NON-NLS-1$
    				    		break;
    				    	}
    				    	sb.append("'");
    				    	while ((nRead = reader.read(rgchBuf, 0, 1024)) != -1) {
    				    		// Each chunk is passed through CoreUtil.replace with a quote and a
    				    		// doubled quote before being added inside the literal.
    				    		sb.append(CoreUtil.replace(new String(rgchBuf, 0, nRead), "'", "''", 0));
    				    	}
    				    	sb.append("'");
    				    	reader.close();
    					}catch(Exception e){
    						// A read error marks the table as partly failed and puts the message
    						// text in place of the value.
    						nRet = EXTRACT_PART_FAIL;
    						sb.append(e.getMessage());
    						e.printStackTrace();
    					}  
                    	break;
                    }
	                // A column whose declared type is NULL is always written as null.
	                case Types.NULL:
	                    sb.append("null"                 );//$NON-NLS-1$
	                    break;
	                // Character columns are converted with String.valueOf, passed through the same
	                // quote replacement and wrapped in single quotes.
	                case Types.NCHAR:
	                case Types.NVARCHAR:
	                case Types.CHAR:
	                case Types.VARCHAR:{
	                    sb.append("'"                    );//$NON-NLS-1$
	                    sb.append(CoreUtil.replace(String.valueOf(rs.getObject(i + 1)),"'", "''",0));//$NON-NLS-1$
	                    sb.append("'"                    );//$NON-NLS-1$
	                    break;
	                }	                 
	                // TIME, DATE and TIMESTAMP are all read as a Timestamp; null values never
	                // reach append, because the null check before the switch catches them.
	                case Types.TIME:
	                case Types.DATE:
	                case Types.TIMESTAMP:
	                    append(sb, rs.getTimestamp(i + 1));
	                    break;
	                
	                // BLOB values need no wasNull check, since a null BLOB was already written as
	                // null before the switch.
	                case Types.BLOB:
	                {
                    	byte[] rgBuf = new byte[1024];
                    	int nRead = 0;
    				    try{ 
    				    	// Reads the BLOB's stream with the same chunking and the same hex or
    				    	// raw choice as the BINARY case.
    				    	BufferedInputStream bis = new BufferedInputStream(rs.getBlob(i + 1).getBinaryStream());
    				    	if(m_chkInterpretBinaryAsHexString.getSelection())
    				    		sb.append("HEXTORAW('");
    				    	else
    				    		sb.append("UTL_RAW.CAST_TO_RAW('");
    				    	while ((nRead = bis.read(rgBuf, 0, 1024)) != -1) {
    				    		if(m_chkInterpretBinaryAsHexString.getSelection())
    				    		{
    				    			sb.append(Utilities.toBinary(Arrays.copyOf(rgBuf, nRead), ""));	
    				    		}else{
    				    			for (int nIdx = 0; nIdx < nRead; nIdx++)
    				    			{
    				    				sb.append((char)rgBuf[nIdx]);
    				    				if(rgBuf[nIdx] == '\'')
    				    					sb.append('\'');
    				    			}
    				    		}    				    		    					    		
    				    	}
    				    	// Closes the literal and the function call for the BLOB value.
    				    	sb.append("')");
    				    	bis.close();	    				    		    				    	    					    	    				    	
    					}catch(Exception e){
    						// A BLOB read error marks the table as partly failed, and the row
    						// keeps the message text.
    						nRet = EXTRACT_PART_FAIL;
    						sb.append(e.getMessage());
    						e.printStackTrace();
    					}  
		            break;	                	
	                }
	                // CLOB and NCLOB are streamed through the Clob's reader and quoted in the same
	                // way as LONGVARCHAR.
	                case Types.CLOB:
	                case Types.NCLOB:
	                {
             	    char[] rgchBuf = new char[1024];
                	int nRead = 0;
				    try{ 
				    	Reader reader = rs.getClob(i + 1).getCharacterStream();				    					    	
				    	sb.append("'");
				    	while ((nRead = reader.read(rgchBuf, 0, 1024)) != -1) {
				    		sb.append(CoreUtil.replace(new String(rgchBuf, 0, nRead), "'", "''", 0));
				    	}
				    	sb.append("'");
				    	reader.close();
					}catch(Exception e){
						// Errors follow the same rule as the other LOB cases: partial failure,
						// message text in the row.
						nRet = EXTRACT_PART_FAIL;
						sb.append(e.getMessage());
						e.printStackTrace();
					}  
	            	break;
	                }   	                
	                default:
	                    // Written unquoted, with every comma replaced by a period; a value whose
	                    // string form is 3,14 is written as 3.14.
	                    sb.append(String.valueOf(rs.getObject(i + 1)).replace(',', '.'));
                    	break;
                    }// end of switch	 
                }
            }           
            // Each statement ends with a semicolon and a CRLF line break.
            sb.append(");"                       );//$NON-NLS-1$
            sb.append("\r\n");
            
            // The statement goes to the same target as the begin marker.
            if(m_nTarget == EXTRACT_TARGET_FILE && m_out != null)
            	m_out.write(sb.toString());
            else if(m_nTarget == EXTRACT_TARGET_CLIPBOARD)
            	m_sbClipboard.append(sb.toString());
        }// end of while(rs.next())
        // Closing the statement also closes its result set, as JDBC defines for Statement.close.
        pstmt.close();
        
        // The end marker starts on a new line and has no trailing break, so the next table's begin
        // marker continues on the same line.
        String strEndMarker = "------- End of " + strSchemaName + "." + strTableName + " -------"; 
        strEndMarker = "\r\n" + strEndMarker;
        if(m_nTarget == EXTRACT_TARGET_FILE && m_out != null)
        	m_out.write(strEndMarker);
        else if(m_nTarget == EXTRACT_TARGET_CLIPBOARD)
        	m_sbClipboard.append(strEndMarker);
        
        // The caller keeps this code if it is not EXTRACT_SUCCESS.
        return nRet;
    }

    /**
     * A new SimpleDateFormat is built on every call from the pattern stored under
     * DATE_FORMAT_STRING.
     */
    private DateFormat getDateFormat(){
        String dateFormatString = 
            SharedMessages.getString(
                    DATE_FORMAT_STRING
            );
        return new SimpleDateFormat(dateFormatString);
    }
    /**
     * The text returned is placed verbatim as the format argument of TO_DATE.
     */
    private String getSysdateFormatString(){
        return SharedMessages.getString(
                SYSDATE_FORMAT_STRING
        );
        
    }
    
    /**
     * Produces TO_DATE('<formatted timestamp>', '<sysdate format>'), using two patterns from the
     * resources that must describe the same layout.
     */
    private void append(StringBuilder sb,Timestamp timestamp){
        DateFormat df = getDateFormat();
        sb.append("TO_DATE('");
        sb.append(df.format(timestamp));
        sb.append("', '");
        sb.append(getSysdateFormatString());
        sb.append("')");
    }
	
	/**
	 * <ul>
	 * <li>설 명 : 선택된 테이블을 insert script로 추출</li> 
	 * </ul>
	 * @return 작업 결과 코드
	 */
	private int extractTables(int target){
		// Collects the most recent non-success code over all tables.
		int nRet = EXTRACT_SUCCESS;
		
		// Asks before overwriting an existing file; declining returns EXTRACT_FAIL, which the
		// caller reports with the failure warning.
		if(target == EXTRACT_TARGET_FILE){
			File f = new File(m_txtFilePath.getText());
			if(f.exists()){
				boolean bConfirm = MessageDialog.openConfirm(
													getShell(),
													SharedMessages.getString("ExtractTableAsInsertDialog.FileExistsTitle"),//$NON-NLS-1$
													SharedMessages.getString("ExtractTableAsInsertDialog.OverwriteConfirmMessage"));//$NON-NLS-1$
				if(bConfirm == false)
					return EXTRACT_FAIL;
			}
		}
		
		switch(target){
		case EXTRACT_TARGET_FILE:
			try {
				// FileWriter truncates the file and writes in the platform default encoding.
				m_out = new PrintWriter(new BufferedWriter(new FileWriter(m_txtFilePath.getText())));
				} catch (IOException e) {
					e.printStackTrace();
					// If the file cannot be opened, the user sees an error and nothing is
					// extracted.
					MessageDialog.openError(
								getShell(),
								SharedMessages.getString("ExtractTableAsInsertDialog.FileOpenErrorTitle"),//$NON-NLS-1$
								SharedMessages.getString("ExtractTableAsInsertDialog.FileOpenErrorMessage")+e.getMessage());//$NON-NLS-1$
				return EXTRACT_FAIL;
			}
			break;
		case EXTRACT_TARGET_CLIPBOARD:
			// The clipboard is created on the display of the parent shell.
			m_clipboard = new Clipboard(getParentShell().getDisplay());
			// Clears the text left from any earlier clipboard run.
			m_sbClipboard.setLength(0);
			break;
		default:
			// Any other target value stops the run before the wait cursor is set.
			return EXTRACT_FAIL;
		}
		
		// 선택 테이블리스트 가져오기		
		Object[] rgobjTables = m_objNodesSel.toArray();
		
		// extract insert script
		getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));		
		// Tables are processed in selection order, each written in full before the next begins.
		for(int i = 0; i < rgobjTables.length; i++){
			// Selected elements that are not table nodes are skipped without affecting the result.
			if(rgobjTables[i] instanceof TableNode) {
				TableNode ndeTable = (TableNode)rgobjTables[i];		
								
				// The schema node provides both the quoted schema name and the database connection
				// object.
				SchemaNode ndeSchema = (SchemaNode)ndeTable.getSchema();
							
				// getObject on the schema's connection node is cast to IDatabase and then to
				// Database to reach the JDBC manager.
				IDatabase db = (IDatabase)(ndeSchema.getDBConn()).getObject();
		        
		        // INFO: connection acquire
		        Connection conn;
				// A connection failure sets EXTRACT_FAIL and moves on to the next table.
				try {
					// If no connection can be obtained the table is skipped and the result is
					// EXTRACT_FAIL.
					conn = ((Database) db).space.getJdbcManager().getConnection(db);
				} catch (DataException e1) {
					e1.printStackTrace();
					nRet = EXTRACT_FAIL;
					continue;
				}
				
				// Any exception from extractTableAsInsert, such as a SQL error caused by the where
				// text, marks the run as partly failed; output already written for that table
				// remains.
				try{
					int nRetTemp;
					nRetTemp = extractTableAsInsert(ndeSchema.getNodeName(), ndeTable.getNodeName(), conn, whereOption, whereString);
					if(nRetTemp != EXTRACT_SUCCESS){
						nRet = nRetTemp;
					}
				}catch(Exception e){
					nRet = EXTRACT_PART_FAIL;
					e.printStackTrace();
				}
			}//end of if(rgobjTables[i] instanceof TableNode)
		}
		// The file is flushed and closed after all tables, whatever their results, and the field
		// is reset so that the next run opens a new writer.
		if(m_out != null){
			m_out.flush();
			m_out.close();
			m_out = null;
		}
		// The collected text is placed on the clipboard as plain text and the clipboard object is
		// disposed.
		if(m_clipboard != null){
			m_clipboard.setContents(new Object[]{m_sbClipboard.toString()},new Transfer[]{TextTransfer.getInstance()});
			m_clipboard.dispose();
			m_clipboard = null;
		}
		// Restores the default cursor once the output has been written.
		getShell().setCursor(null);		
		return nRet;
	}
	private void extractTables(){
		// The target is read from the file radio button each time Extract is pressed.
		m_nTarget = m_rdoFile.getSelection() ? EXTRACT_TARGET_FILE : EXTRACT_TARGET_CLIPBOARD;
		
		// check where empty
		if(whereOption && (whereString.trim().length() == 0)){
			MessageDialog.openWarning(
					getShell(),
					SharedMessages.getString("ExtractTableAsInsertDialog.WhereEmptyTitle"),//$NON-NLS-1$
					SharedMessages.getString("ExtractTableAsInsertDialog.WhereEmptyMessage"));//$NON-NLS-1$
			return;
		}// No Where option extract all records
		
		
		if(m_nTarget == EXTRACT_TARGET_FILE){
			// A blank path is rejected before any file is opened.
			if(m_txtFilePath.getText().trim().length() == 0){
				MessageDialog.openWarning(
						getShell(),
						SharedMessages.getString("ExtractTableAsInsertDialog.FilePathEmptyTitle"),//$NON-NLS-1$
						SharedMessages.getString("ExtractTableAsInsertDialog.FilePathEmptyMessage"));//$NON-NLS-1$
				return;
			}
		}else{
			// For clipboard output the user must confirm first, and cancelling stops the run.
			if(!MessageDialog.openConfirm(
								getShell(),
								SharedMessages.getString("ExtractTableAsInsertDialog.SystemResourceWarningTitle"),//$NON-NLS-1$
								SharedMessages.getString("ExtractTableAsInsertDialog.SystemResourceWarningMessage1")+//$NON-NLS-1$
								SharedMessages.getString("ExtractTableAsInsertDialog.SystemResourceWarningMessage2")//$NON-NLS-1$
								))
				return;
		}
		
		// Runs the extraction and then chooses one of three messages from the result code.
		int nRet = extractTables(m_nTarget);
		
		// Each known code chooses a warning or an information message; any other value shows
		// nothing.
		switch(nRet){
		case EXTRACT_FAIL:			
			MessageDialog.openWarning(
					getShell(),
					SharedMessages.getString("ExtractTableAsInsertDialog.FailedTitle"),//$NON-NLS-1$
					SharedMessages.getString("ExtractTableAsInsertDialog.FailedMessage"));//$NON-NLS-1$			
			break;			
		case EXTRACT_PART_FAIL:
			MessageDialog.openWarning(
					getShell(),
					SharedMessages.getString("ExtractTableAsInsertDialog.PartyFailedTitle"),//$NON-NLS-1$
					SharedMessages.getString("ExtractTableAsInsertDialog.PartyFailedMessage"));//$NON-NLS-1$
			break;
		case EXTRACT_SUCCESS:			
			// The success message is followed by text for either the file or the clipboard target.
			MessageDialog.openInformation(
						getShell(),
						SharedMessages.getString("ExtractTableAsInsertDialog.SuccessTitle"),//$NON-NLS-1$
						SharedMessages.getString("ExtractTableAsInsertDialog.SuccessMessage")+//$NON-NLS-1$
						((m_nTarget == EXTRACT_TARGET_FILE) ? SharedMessages.getString("ExtractTableAsInsertDialog.SuccessMessageFile")+ "" :
																SharedMessages.getString("ExtractTableAsInsertDialog.SuccessMessageClipboard") + ""));//$NON-NLS-1$//$NON-NLS-2$							
			break;			
		}
	
	}
}
