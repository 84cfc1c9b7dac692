/*
 * Builds and runs a call to a stored procedure, function or package member from a dialog. On first
 * display, makePSMStmt queries the argument rows, may narrow them to one package member, groups
 * them by owner, package, object and overload into args, and renders a read-only DECLARE/BEGIN
 * block above a parameter table. Changes in that table regenerate the block through
 * propertyChange. Execute builds a second block with ? placeholders and either runs it through
 * DbmsOutputPrinter under a busy cursor or, when debugInfo was given, hands it to the editor. A
 * successful run, or Close, re-enables the editor's actions, turns debugging off and closes the
 * editor's connection before the dialog closes.
 */
package com.m.madmin.ui.psmeditor.widgets;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.psm.PSMDebugInfo;
import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.IPSMQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.sqleditor.result.PSMResultComposite;
import com.m.madmin.ui.sqleditor.result.PsmDbmsOutputTableComp;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * PSM을 실행한 결과값을 보여주기 위한 Dialog
 * @see Dialog
 */
public class PSMExecuteDialog extends Dialog implements IPropertyChangeListener {

	/**
	 * Length written after a data type that needs one when the row's length is null or not an
	 * integer, so such a row is declared with "(100)".
	 */
	private static final int DEFAULT_LENGTH = 100;
	private SashForm sash;
	private Composite composite;
	private PsmDbmsOutputTableComp dbmsOutputTableComp;
	/**
	 * Connection handed to the editor on the debug path; the first constructor leaves it null.
	 */
	private Connection targetConn;
	private Button btnExecute;
	private Button btnClose;
	/**
	 * Read-only editor showing the generated block; propertyChange replaces its whole text.
	 */
	private EditorComposite sourceComposite;
	/**
	 * SourceViewer
	 */
	protected SourceViewer sourceViewer;
	public Button getBtnExecute() {
		return btnExecute;
	}

	/**
	 * Looked up by updateAction by action id; an id with no entry, or an entry that is not
	 * IUpdate, is skipped.
	 */
	private Map<Object, Object> fGlobalActions = new HashMap<Object, Object>();
	/**
	 * Action ids refreshed on each selection change; filled by createEditActions.
	 */
	private List<String> fSelectionActions = new ArrayList<String>(3);
	/**
	 * Action ids refreshed on each text change; filled by createEditActions.
	 */
	private List<String> fContentActions = new ArrayList<String>(3);
	
	private IDatabase database;
	private String owner;
	private String psmName;
	private String psmType;
	/**
	 * Non-null only through the second constructor, and then it sends displayDbmsOutput down the
	 * debug path.
	 */
	private PSMDebugInfo debugInfo;
	/**
	 * Null until makePSMStmt first loads it; the parameter table, both statement builders and the
	 * bind parameters all use this same array.
	 */
	private ArgumentInfo[] argumentInfos;
	/**
	 * Only a one-element array narrows the rows to that member; null or a longer array keeps every
	 * row.
	 */
	private String[] childName;
	
	/**
	 * Keyed as owner.package.object.overload; the linked map keeps first-appearance order, so
	 * calls are written in the order the query returned the rows.
	 */
	private HashMap<String, List<ArgumentInfo>> args = new LinkedHashMap<String, List<ArgumentInfo>>();
	private AbstractPSMEditor abstractPSMEditor = null;
	
	/**
     * DbmsOutputPrinter를 실행 시키기 위한 Runnable 클래스
     */
	public class DbmsOutputPrinter implements Runnable
	{
		private IDatabase database;
	    private String sqlText;
	    /**
	     * Becomes true only after every output entry was handled without error; displayDbmsOutput
	     * reads it once run returns.
	     */
	    private boolean successed = false;
	    private ArgumentInfo[] parameters;
	    private AbstractEditorQueryMgr editorQueryMgr;
	    
	    /**
	     * DbmsOutputPrinter 클래스의 생성자
	     * @param database database 정보를 받는다.
	     * @param sqlText sqltext 정보를 받는다.
	     * @param parameters parameter 형식
	     */
	    public DbmsOutputPrinter(IDatabase database, String sqlText, ArgumentInfo[] parameters)
	    {
	        this.database = database;
	        this.sqlText = sqlText;
	        this.parameters = parameters;
	        // The query manager is chosen for this database when the printer is built, before run
	        // executes.
	        editorQueryMgr = QueryFactory.getEditorQueryManager(this.database);
	    }
	    
		/**
		 * SQL 결과 가져오기
		 * @see Runnable#run
		 */
		public void run()
		{
			try {
				// Runs the call with the parameters bound and collects its output entries.
				List<DbmsOutputInfo> dbmsOutputInfos = editorQueryMgr.getDbmsOutputList(database, sqlText, 65536, parameters);
				PSMResultComposite psmResultComposite = dbmsOutputTableComp.getPSMResultComposite();
				// Clears earlier results so only this run's tables are shown.
				psmResultComposite.reset();
				for(int i=0;i<dbmsOutputInfos.size();i++){
					// Entries with a result table are loaded one by one into the same result
					// composite; all other entries go to the output table.
					if(dbmsOutputInfos.get(i).getResultTable() != null){
						try {
							// Wraps the entry's message with an empty SQL text so the composite
							// can show it beside the table.
							SQLResult sqlResults = new SQLResult(database,"",dbmsOutputInfos.get(i).getMessage());						
							psmResultComposite.setResultTable(dbmsOutputInfos.get(i).getResultTable());
							psmResultComposite.setResults(sqlResults);
							psmResultComposite.setExecuteTime(0);
							psmResultComposite.setServerExecuteTime(0);
							psmResultComposite.setReadOnly(true);
							// Runs the composite in a forked, cancelable context of the active
							// workbench window.
							Util.getActiveWorkbenchWindow().run(true, true, psmResultComposite);
						} catch (InvocationTargetException e) {
							e.printStackTrace();
							Util.openUserError(Display.getCurrent().getActiveShell(),Messages.getString("PSMExecuteDialog.MessageTitle"),e.getTargetException() != null ? e.getTargetException().toString() : e.toString());
							// Returning here skips setSuccessed, so the run counts as failed and
							// the dialog stays open.
							return;
						} catch (InterruptedException e) {
							e.printStackTrace();
							Util.openUserError(Display.getCurrent().getActiveShell(),Messages.getString("PSMExecuteDialog.MessageTitle"),e.toString());
							return;
						}					
					}else{
						// Passes the entire list, not only entry i, so this runs once per
						// non-table entry with the same list.
						dbmsOutputTableComp.setData(dbmsOutputInfos);
					}				
				}
				
			    // Reached only after all entries were handled; switches off debugging mode on the
			    // editor's breakpoint ruler.
			    abstractPSMEditor.getPSMEditor().getBreakPointsRulerColumn().setDebugging(false);
					
	            setSuccessed(true);
	            Util.openUserInformation(Display.getCurrent().getActiveShell(),Messages.getString("PSMExecuteDialog.MessageTitle"),Messages.getString("PSMExecuteDialog.SuccessMessage"));
			} catch (DataException e) {
				// A query failure only shows the error and leaves successed false.
				Util.openUserError(Display.getCurrent().getActiveShell(),Messages.getString("PSMExecuteDialog.MessageTitle"),e.toString());
			}
		}
		
	    /**
	     * @return  successed
	     */
	    public boolean isSuccessed()
	    {
	        return successed;
	    }

	    /**
	     * @param successed  the successed to set
	     */
	    public void setSuccessed(boolean successed)
	    {
	        this.successed = successed;
	    }
	}
    
    /**
     * PSMExecuteDialog 클래스의 생성자
     * @param database database 정보
     * @param parentShell shell 정보
     * @param owner owner
     * @param psmName PS,M 이름
     * @param psmType PSM 타입
     * @param childName 하위 PSM 타입 (one name: only that member of the package is called)
     */
    public PSMExecuteDialog(AbstractPSMEditor abstractPSMEditor, Shell parentShell, IDatabase database, String owner,
                    String psmName, String psmType, String[] childName, PsmDbmsOutputTableComp psmDbmsOutputComposite) {
        // Normal-run constructor: no debug info and no target connection, so Execute runs the
        // block directly.
        super(parentShell);
        // Adds SWT.RESIZE so the user can enlarge the dialog and the sash can use the extra space.
        setShellStyle(getShellStyle() | SWT.RESIZE);
        this.abstractPSMEditor = abstractPSMEditor;
        this.database = database;
        // owner must not be null. It is stored upper-cased and qualifies the call.
        this.owner = owner.toUpperCase();
        this.psmName = psmName;
        this.psmType = psmType;
        this.childName = childName;
        this.dbmsOutputTableComp = psmDbmsOutputComposite;
    }
    
	/**
	 * Debug-run constructor: debugInfo and targetConn route Execute to the editor, and childName
	 * stays null so all argument rows are kept.
	 */
	public PSMExecuteDialog(AbstractPSMEditor abstractPSMEditor, Shell parentShell, IDatabase database, String owner,
			String psmName, String psmType, PSMDebugInfo debugInfo, PsmDbmsOutputTableComp psmDbmsOutputComposite, Connection targetConn) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.abstractPSMEditor = abstractPSMEditor;
		this.database = database;
		// Upper-cased as in the first constructor; a null owner throws NullPointerException here.
		this.owner = owner.toUpperCase();
		this.psmName = psmName;
		this.psmType = psmType;
		this.debugInfo = debugInfo;
		this.dbmsOutputTableComp = psmDbmsOutputComposite;
		this.targetConn = targetConn;
	}
    
    /**
     * @see Dialog
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(Messages.getString("PSMExecuteDialog.PSMExecuteLabel"));
        newShell.setImage(TbImageHandler.getImage("PROPERTY"));
    }

    /**
     * @see Dialog
     */
    protected Control createDialogArea(Composite parent) {
        // super.createDialogArea returns the dialog's composite, whose layout is replaced by a
        // grid with 5-pixel margins.
        composite = (Composite) super.createDialogArea(parent);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        composite.setLayout(layout);
        sash = new SashForm(composite, SWT.BORDER);
        sash.setOrientation(SWT.VERTICAL);
        sash.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // The sash stacks its children top to bottom in creation order, so the source editor comes
        // first and the parameter table second.
        sourceComposite = new EditorComposite(sash, SWT.NONE, false);
        // makePSMStmt must run before the parameter table is built below, because it fills
        // argumentInfos, which the table receives.
        Document doc = new Document(makePSMStmt());
		sourceComposite.setInput(doc);
		sourceComposite.setEditable(false);
		
		sourceComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		sourceComposite.actionAllEnabled();
		
		sourceViewer = sourceComposite.getSourceViewer();
		// The selection listener refreshes the ids in fSelectionActions and the text listener
		// those in fContentActions.
		sourceViewer.getSelectionProvider().addSelectionChangedListener(getSelectionChangedListener());
		sourceViewer.addTextListener(getTextListener());
		
		StyledText control = sourceViewer.getTextWidget();
		// Ctrl shortcuts are split over two listeners: the verify listener blocks the widget's own
		// handling and the key listener runs the editor actions.
		control.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				handleKeyPressed(e);
			}
		});
		control.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent event) {
				handleVerifyKeyPressed(event);									
			}
		});

        PSMExecuteParamTable paramTable = new PSMExecuteParamTable(sash, SWT.NONE, argumentInfos);
        // The dialog is registered before initData; every property change from the table
        // regenerates the source text.
        paramTable.addPropertyChangeListener(this);
        paramTable.initData();
        
        // The ids are registered after the listeners are added; until then the update methods
        // iterate empty lists.
        createEditActions();
        // Gives 70 parts of the height to the source and 30 to the parameter table.
        sash.setWeights(new int[]{70, 30});
        return composite;
    }
    
	/**
	 * 편집 작업을 처리한다.
	 */
	private void createEditActions() {
		// Cut, copy and paste are refreshed on selection changes, and undo and redo on content
		// changes.
		fSelectionActions.add(ITextEditorActionConstants.CUT);
		fSelectionActions.add(ITextEditorActionConstants.COPY);
		fSelectionActions.add(ITextEditorActionConstants.PASTE);

		fContentActions.add(ITextEditorActionConstants.UNDO);
		fContentActions.add(ITextEditorActionConstants.REDO);
	}

	/**
	 * Text Listener를 얻는다.
	 * @return Text Listener
	 */
	private ITextListener getTextListener() {
		return new ITextListener() {
			public void textChanged(TextEvent event) {
				updateContentDependentActions();
			}
		};
	}
	
	/**
	 * 선택 변경 Listener를 얻는다.
	 * @return 선택 변경 Listener
	 */
	protected final ISelectionChangedListener getSelectionChangedListener() {
		return new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				updateSelectionDependentActions();
			}
		};
	}

	/**
	 * 선택 종속 동작을 갱신한다.
	 */
	protected void updateSelectionDependentActions() {
		Iterator<String> iterator= fSelectionActions.iterator();
		while (iterator.hasNext())
			updateAction(iterator.next());
	}

	/**
	 * 내용 종속 동작을 갱신한다.
	 */
	protected void updateContentDependentActions() {
		Iterator<String> iterator= fContentActions.iterator();
		while (iterator.hasNext())
			updateAction(iterator.next());
	}
	
	/**
	 * 동작에 대한 오브젝트를 갱신한다.
	 * @param actionId 갱신할 동작 id
	 */
	protected void updateAction(String actionId) {
		// An unknown id gives null, which fails instanceof, so nothing is updated.
		IAction action= (IAction) fGlobalActions.get(actionId);
		if (action instanceof IUpdate)
			((IUpdate) action).update();
	}
	
	/**
	 * 키 이벤트를 처리한다.
	 * @param evt 키 이벤트
	 */
	private void handleKeyPressed(KeyEvent evt) {
		// CTRL이 눌러지지 않으면 조기 종료한다.
		if ((evt.stateMask & SWT.CTRL) == 0)
			return;
		
		// With Ctrl held, SWT reports the letter as its control character, so the cases match
		// those codes and not the letters.
		switch (evt.character) {
	    case 0x01: // CTRL+a
	        // Each shortcut runs the matching EditorComposite action on the read-only source.
	        sourceComposite.getAction(EditorComposite.ACT_SELECTALL).run();
	    	break;
		case 0x19: // CTRL+y
			sourceComposite.getAction(EditorComposite.ACT_REDO).run();
			break;
		case 0x1A: // CTRL+z
			sourceComposite.getAction(EditorComposite.ACT_UNDO).run();
			break;
		default:
			break;
		}
	}
	
	/**
	 * VerifyKey 이벤트를 처리한다.
	 * @param event VerifyKey 이벤트
	 */
	private void handleVerifyKeyPressed(VerifyEvent event) {
		// A key already cancelled by an earlier listener is left as it is.
		if (!event.doit)
			return;
		
		// CTRL이 눌러지지 않으면 조기 종료한다.
		if ((event.stateMask & SWT.CTRL) == 0) {
			return;
		}

		switch (event.character) {
		case 0x01: // CTRL+a
		case 0x19: // CTRL+y
		case 0x1A: // CTRL+z
			// Clearing doit stops the text widget's own handling of these three shortcuts, leaving
			// the work to handleKeyPressed.
			event.doit = false;
			break;
		default:
			break;
		}
	}
	
    /**
     * Label을 생성한다.
     * @param parent Label이 추가될 Control
     * @param text Label의 설명
     * @return 생성한 Label
     */
    protected Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);

        // Labels use the same dialog font key as the buttons.
        label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        return label;
    }
    
    /**
     * @see Dialog
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        // One GridData is shared by both buttons, giving each an 80-pixel width hint.
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;

        // Execute uses OK_ID so buttonPressed routes it through displayDbmsOutput.
        btnExecute = createButton(parent, IDialogConstants.OK_ID, Messages
                        .getString("PSMExecuteDialog.ExecuteLabel"), true);

        btnExecute.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnExecute.setLayoutData(gridData);

        // Close also passes true for default; being created later, it ends up as the shell's
        // default button.
        btnClose = createButton(parent, IDialogConstants.CANCEL_ID, Messages
                        .getString("PSMExecuteDialog.Close"), true);

        btnClose.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnClose.setLayoutData(gridData);

        setFocus();
    }
    
    /**
     * @see Dialog
     */
    protected void buttonPressed(int buttonID)
    {
        // Starts as CANCEL; only the OK path through super.buttonPressed reaches okPressed, which
        // sets OK.
        setReturnCode(CANCEL);
        switch (buttonID) {
        case IDialogConstants.OK_ID:
            // A failed run, or a debug run, returns false and breaks out here, leaving the dialog
            // open.
            boolean success = displayDbmsOutput();
            if (!success)
                break;

        // There is no break above: a successful Execute falls into this cleanup and then into
        // super.buttonPressed, which closes the dialog.
        case IDialogConstants.CANCEL_ID:
            // Re-enables the editor's actions, ends debugging on its breakpoint ruler and closes
            // the editor's connection.
            abstractPSMEditor.setEnableActionGeneral();
            abstractPSMEditor.getPSMEditor().getBreakPointsRulerColumn().setDebugging(false);
            abstractPSMEditor.closeConnection();

        default:
            // For OK_ID this calls okPressed and for CANCEL_ID cancelPressed; other ids do nothing
            // more.
            super.buttonPressed(buttonID);
            break;
        }
    }

    /**
     * @see Dialog
     */
    protected Point getInitialSize()
    {
        return new Point(600, 510);
    }

    /**
     * Dialog의 Focus를 지정한다.
     */
    public void setFocus() {
    }
    
    /**
     * PSM을 실행시킨다.
     * @return 작업의 결과
     */
    protected boolean displayDbmsOutput() 
    {
    	boolean success = false;
        // Needs a connected database; otherwise the not-connected message is queued and false is
        // returned.
        if (database != null && database.isConnected()) {
            // Unlike the displayed source, this text uses ? placeholders that are bound to
            // argumentInfos in order.
            String sqlText = makeCallStatement();
            // An empty string means argumentInfos is still null, for example after the argument
            // query failed.
            if (sqlText == null || sqlText.equals("")) {
                Util.openUserError(Display.getCurrent().getActiveShell(),Messages.getString("PSMExecuteDialog.MessageTitle"),Messages.getString("PSMExecuteDialog.PSMNotExistsMessage"));
                return success;
            }
            if(debugInfo == null) {
	            DbmsOutputPrinter dop = new DbmsOutputPrinter(database, sqlText, argumentInfos);
	            try	{
	                // showWhile runs the printer on this UI thread under a busy cursor and returns
	                // when run ends; finally reads the flag even if run throws.
	                BusyIndicator.showWhile(getShell().getDisplay(), dop);
	            } finally {
	                success = dop.isSuccessed();
	            }
            } else {
            	// On the debug path the editor takes over execution with targetConn and debugInfo;
            	// success stays false, so buttonPressed keeps the dialog open.
            	abstractPSMEditor.setDbmsOutputPrinter(this, database, targetConn, sqlText, argumentInfos, debugInfo);
            }
        } else {
            setNotConnectedMessage();
        }
		return success;
    }

    /**
     * Dialog-level flag exposed through isSuccessed and setSuccessed; displayDbmsOutput reads the
     * printer's flag, not this one.
     */
    private boolean successed = false;

    /**
     * @return  successed
     */
    public boolean isSuccessed() {
        return successed;
    }

    /**
     * @param successed  the successed to set
     */
    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }
    
    /**
     * Called only from makePSMStmt right after argumentInfos is loaded, so the map is filled once
     * and regenerating the text adds no duplicates.
     */
    private void buildArgumentMap() {
    	
    	for (int i = 0; i < argumentInfos.length; i++) {
    		// This local owner is the row's own owner and shadows the field; the field is what the
    		// builders write into the calls.
    		String owner = argumentInfos[i].getOwner();
    		String packageName = argumentInfos[i].getPackageName();
    		String objectName = argumentInfos[i].getObjectName();
    		int overload = argumentInfos[i].getOverload();
    		
    		// Example: owner SCOTT, package PKG, object F, overload 1 gives "SCOTT.PKG.F.1", and a
    		// standalone F gives "SCOTT.F.1"; overloads of one name get separate keys and so
    		// separate calls.
    		String key = owner + "." + (packageName == null ? "" : packageName + ".") + objectName + "." + overload;
    		
    		List<ArgumentInfo> infos = args.get(key);
    		if (infos == null) {
    			infos = new ArrayList<ArgumentInfo>();
    			args.put(key, infos);
    		}
    		
    		infos.add(argumentInfos[i]);
    	}
    }
    
    private String makeCallStatement() {
    	StringBuffer sb = new StringBuffer();
    	
    	// Null means the arguments were never loaded; the empty result makes displayDbmsOutput
    	// report that the PSM does not exist.
    	if (argumentInfos == null)
    		return "";
    	
    	// With no arguments, both builders emit the same owner-qualified call with no parameters;
    	// with arguments they qualify the call with the owner too.
    	if (argumentInfos.length == 0) {
    		sb.append("BEGIN\n");
    		sb.append("\t").append(owner).append(".").append(psmName).append(";\n");
    		sb.append("COMMIT;\nEND;\n");
    		return sb.toString();
    	}
    	sb.append("BEGIN\n");
    	
    	// Each map entry is one call. Every ArgumentInfo adds exactly one placeholder: the return
    	// slot "? := " or the first "?", then one "?" per remaining entry. So the total count
    	// matches argumentInfos, which are passed as bind parameters. A function with a return row
    	// and two arguments gives "PKG.F" as "? := OWNER.PKG.F(?, ?);". A return row alone gives
    	// "? := OWNER.F;" with no parentheses.
    	for (Map.Entry<String, List<ArgumentInfo>> entry : args.entrySet()) {
    		List<ArgumentInfo> list = entry.getValue();
    		
    		ArgumentInfo firstArg = list.get(0);
    		// A row without an argument name is taken as the return value, and that marks the
    		// whole group as a function call.
    		boolean isFunction = firstArg.getArgumentName() == null;
    		
    		sb.append('\t');
    		
    		if (isFunction) {
    			sb.append("? := ").append(owner).append(".");
    			
    			if (firstArg.getPackageName() != null)
    				sb.append(firstArg.getPackageName()).append(".");
    			sb.append(firstArg.getObjectName());
    			
    			// A function gets parentheses only when it has rows beyond its return row.
    			if (list.size() > 1)
    				sb.append("(");

    		} else {
    			sb.append(owner).append(".");
    			if (firstArg.getPackageName() != null)
    				sb.append(firstArg.getPackageName()).append(".");
    			sb.append(firstArg.getObjectName());
    			
        		sb.append("(");
        		sb.append("?");
    		}
    		
    		for (int i = 1; i < list.size(); i++) {
    			// A comma goes before every ? except one that directly follows the opening
    			// parenthesis.
    			if (sb.charAt(sb.length() - 1) != '(')
    				sb.append(", ");
    			
    			sb.append("?");
    		}
    		
    		if (!isFunction)
    			sb.append(")");
    		else {
    			if (list.size() > 1)
    				sb.append(")");
    		}
    		
    		sb.append(";\n\n");
    	}
    	
		sb.append("	COMMIT;\nEND;");
    	return sb.toString();
    }
    
    /**
     * Expects argumentInfos to be loaded, which makePSMStmt ensures. It writes a DECLARE section
     * with one variable per row, then the literal assignments and the calls.
     */
    private String makePsmStatement() {
    	StringBuffer sb = new StringBuffer();
    	
    	if (argumentInfos.length == 0) {
    		sb.append("BEGIN\n");
    		sb.append("\t").append(owner).append(".").append(psmName).append(";\n");
    		sb.append("COMMIT;\nEND;\n");
    		return sb.toString();
    	}
    	
    	sb.append("DECLARE\n");

    	for (Map.Entry<String, List<ArgumentInfo>> entry : args.entrySet()) {
    		List<ArgumentInfo> list = entry.getValue();
    		ArgumentInfo firstArg = list.get(0);
    		// Each group opens with a PL/SQL comment naming it FUNCTION or PROCEDURE, using the
    		// same no-name test as the call.
    		sb.append("	-- ").append(firstArg.getArgumentName() == null ? "FUNCTION " : "PROCEDURE ");
    		sb.append(firstArg.getObjectName().toUpperCase()).append('\n');
    		
        	for (ArgumentInfo arg : list) {
        		sb.append('\t').append(arg.getFullArgumentName());
        		sb.append(' ').append(arg.getDataType());

        		// A length is added only for types CoreUtil flags: a length of "20" gives "(20)",
        		// while null or a non-integer such as "n/a" gives "(100)".
        		if(CoreUtil.typeShouldHaveDataLength(arg.getDataType())) {      			
        			if(arg.getDataLength() != null) {
        				try {
        					int dataLength = Integer.parseInt(arg.getDataLength());
        					sb.append("(").append(dataLength).append(")");
        				}catch(NumberFormatException nfe) {
        					sb.append("(").append(DEFAULT_LENGTH).append(")");
        				}        				
        			}else {
        				sb.append("(").append(DEFAULT_LENGTH).append(")");
        			}
        		}
        		
        		sb.append(";\n");
        	}
    	}
    	    	
    	sb.append("BEGIN\n");
    	    	    	
    	for (Map.Entry<String, List<ArgumentInfo>> entry : args.entrySet()) {
    		// The call is built in its own buffer while assignments go straight into sb, so all
    		// assignments of a call are written before that call.
    		StringBuffer callStatement = new StringBuffer("\t");
    		
    		List<ArgumentInfo> list = entry.getValue();
    		
    		ArgumentInfo firstArg = list.get(0);
    		boolean isFunction = firstArg.getArgumentName() == null;
    		
    		if (isFunction) {
    			// The return row gets no assignment; its variable only receives the function's
    			// result.
    			callStatement.append(firstArg.getFullArgumentName());
    			callStatement.append(" := ").append(owner).append(".");
    			
    			if (firstArg.getPackageName() != null)
    				callStatement.append(firstArg.getPackageName()).append(".");
    			callStatement.append(firstArg.getObjectName());
    			
    			if (list.size() > 1)
    				callStatement.append("(");

    		} else {
    			callStatement.append(owner).append(".");
    			if (firstArg.getPackageName() != null)
    					callStatement.append(firstArg.getPackageName()).append(".");
    			callStatement.append(firstArg.getObjectName());
    			
        		callStatement.append("(");
        		callStatement.append(firstArg.getFullArgumentName());
        		
        		// OUT rows get no assignment. Only their variable is passed to the call.
        		if(firstArg.getType() != ArgumentInfo.OUT) {
        			sb.append('\t').append(firstArg.getFullArgumentName()).append(" := ");
        			sb.append(firstArg.getLiteralValue());
        			sb.append(";\n");
        		}
    		}
    		
    		// For procedure P with an IN row named A and an OUT row named B, this gives an
    		// assignment to A and then OWNER.P(A, B), with the names as getFullArgumentName
    		// returns them.
    		for (int i = 1; i < list.size(); i++) {
    			ArgumentInfo arg = list.get(i);
    			
    			if (callStatement.charAt(callStatement.length() - 1) != '(')
    				callStatement.append(", ");
    			
    			callStatement.append(arg.getFullArgumentName());
    		
        		if(arg.getType() != ArgumentInfo.OUT) {
        			sb.append('\t').append(arg.getFullArgumentName()).append(" := ");
        			sb.append(arg.getLiteralValue());
        			sb.append(";\n");
        		}
    		}
    		if (!isFunction)
    			callStatement.append(")");
    		else {
    			if (list.size() > 1)
    				callStatement.append(")");
    		}
    		
    		callStatement.append(";\n\n");
    		
    		sb.append(callStatement);
    	}
    	
		sb.append("	COMMIT;\nEND;");
    	return sb.toString();
    }

    /**
     * PSM 명령문을 생성해서 SQLEditor에서 처리가능하게 반환
     * @return  psmStmt PSM 명령문
     */
    private String makePSMStmt() 
    {
        try
        {
            // Only the first call queries the server; later calls from propertyChange reuse
            // argumentInfos and args and only re-render, showing what the rows now return as
            // literal values.
            if (argumentInfos == null) {
                IPSMQueryMgr psmQueryMgr = QueryFactory.getPSMQueryManager(database);
                argumentInfos = psmQueryMgr.getArgumentInfo(database, owner, psmName, psmType);
                // A single child name keeps only that member's rows; if none match, the array is
                // empty and the bare owner.psmName call is produced.
                if (childName != null && childName.length == 1)
                    argumentInfos = getChildArguments(argumentInfos, childName[0]);
                buildArgumentMap();
            }
            return makePsmStatement();
        }
        catch (DataException ex)
        {
            // When the query fails, argumentInfos stays null, so the source is empty and Execute
            // reports that the PSM does not exist.
            Util.openUserError(Display.getCurrent().getActiveShell(),Messages.getString("PSMExecuteDialog.MessageTitle"),ex.getMessage());
            return "";
        }
    }
    
    /**
     * childName과 오브젝트 이름이 같은 인자만 반환한다.
     * @param argumentInfos 전체 인자 목록
     * @param childName 하위 오브젝트 이름
     * @return 하위 오브젝트의 인자 목록
     */
    public ArgumentInfo[] getChildArguments(ArgumentInfo[] argumentInfos, String childName) {
        List<ArgumentInfo> childArgList = new ArrayList<ArgumentInfo>();
        for (int i = 0; i < argumentInfos.length; i++)
        {
            // equals makes the match exact and case-sensitive; the kept rows stay in their
            // original order.
            if(childName.equals(argumentInfos[i].getObjectName()))
            {
                childArgList.add(argumentInfos[i]);
            }
        }
        return childArgList.toArray(new ArgumentInfo[0]);
    }
    
    /**
     * Dialog에 Not Connected 메세지 표시
     */
    protected void setNotConnectedMessage()
    {
        // asyncExec queues the beep and the message for later on the UI thread, so
        // displayDbmsOutput returns false before the message appears.
        getShell().getDisplay().asyncExec(new Runnable()
        {
            public void run()
            {
                getShell().getDisplay().beep();
                
                int databaseType = database.getConfiguration().getDatabaseType();
                // Oracle databases get their own message; every other database type gets the
                // second text.
                if(databaseType == IConfiguration.ORACLE)
                    Util.openUserError(Display.getCurrent().getActiveShell(),Messages.getString("PSMExecuteDialog.MessageTitle"),Messages.getString("PSMExecuteDialog.OracleNotConnectedMessage"));
                else
                    Util.openUserError(Display.getCurrent().getActiveShell(),Messages.getString("PSMExecuteDialog.MessageTitle"),Messages.getString("PSMExecuteDialog.TiberoNotConnectedMessage"));
            }
        });
    }

	/**
	 * Called by the parameter table; rebuilds the block from the current argument rows and
	 * replaces the editor text.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		sourceComposite.setText(makePSMStmt());
	}
}
