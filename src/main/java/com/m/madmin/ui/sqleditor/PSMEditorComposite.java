/*
 * Extends the SQL editor composite for stored-program (PSM) source with statement selection,
 * formatting, copy-as-code, numbered bookmarks, breakpoints and debugging helpers. createActions
 * builds the actions against the composite's source viewer. It hands the marker actions to two
 * MarkerManager instances, one for bookmarks and one for breakpoints, and fills a
 * contribution-item list that callers fetch through getEditorCompContributionItems.
 * fillContextMenu rebuilds the right-click menu from those same action objects on every call, so
 * enablement set through actionAllDisabled, actionAllEnabled or setEnableAction shows in both
 * places. The debug info, variables view and debug-package flag come in through setters and must
 * be set before the context menu or the add-variable action runs, since both read them without
 * null checks.
 */
package com.m.madmin.ui.sqleditor;

import com.m.madmin.core.dto.psm.PSMDebugInfo;
import com.m.madmin.core.dto.psm.PSMVariableInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.psmeditor.widgets.PSMEditorUtil;
import com.m.madmin.ui.psmeditor.widgets.PSMVariablesComp;
import com.m.madmin.ui.sqleditor.action.ClearAllNamedMarkersAction;
import com.m.madmin.ui.sqleditor.action.GotoMarkerAction;
import com.m.madmin.ui.sqleditor.action.SetMarkerAction;
import com.m.madmin.ui.sqleditor.bookmark.MarkerKeyHandler;
import com.m.madmin.ui.sqleditor.bookmark.MarkerManager;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;

public class PSMEditorComposite extends EditorComposite{
	/**
	 * Built from the database in the constructor; fillContextMenu asks it whether the selected
	 * text names a procedure of the package being edited.
	 */
	private AbstractEditorQueryMgr editorQueryMgr;
	/**
	 * Procedure name captured from the selection when fillContextMenu offers the debug action;
	 * DebugProcOfPackage reads it when run, so it reflects the selection at the last menu opening.
	 */
	private String procName;
    public static final String ACT_FORMAT_ID = "madmin.ui.editors.SQLEditorComposite.actFormat"; //$NON-NLS-1$
    public static final String ACT_FORMAT_ALL_ID = "madmin.ui.editors.SQLEditorComposite.actFormatAll"; //$NON-NLS-1$
    public static final String ACT_COPY_AS_VB = "madmin.ui.editors.SQLEditorComposite.actCopyVB";//$NON-NLS-1$
    public static final String ACT_COPY_AS_CPP = "madmin.ui.editors.SQLEditorComposite.actCopyCpp";//$NON-NLS-1$      
    public static final String ACT_COPY_AS_PB = "madmin.ui.editors.SQLEditorComposite.actCopyPB";//$NON-NLS-1$  
    public static final String ACT_COPY_AS_DP = "madmin.ui.editors.SQLEditorComposite.actCopyDP";//$NON-NLS-1$
    public static final String ACT_COPY_AS_JAVA = "madmin.ui.editors.SQLEditorComposite.actCopyJava";//$NON-NLS-1$
    public static final String ACT_COPY_AS_PERL = "madmin.ui.editors.SQLEditorComposite.actCopyPerl";//$NON-NLS-1$
    public static final String MAXIMIZE_SQL_ID = "madmin.ui.actions.SetSashFormAction1";//$NON-NLS-1$
    public static final String MAXIMIZE_RESULT_ID = "madmin.ui.actions.SetSashFormAction2";//$NON-NLS-1$
    public static final String SPLIT_PANE_EVENLY_ID = "madmin.ui.actions.SetSashFormAction3";//$NON-NLS-1$
    private Action actFormat;
    private Action actFormatAll;
    private Action actCopyVB;
    private Action actCopyCpp;
    private Action actCopyPB;
    private Action actCopyDP;   
    private Action actCopyJava;
    private Action actCopyPerl;
    private Action actClearAllNamedBookmarks;
    private Action actBookMarks0;
    private Action actBookMarks1;
    private Action actBookMarks2;
    private Action actBookMarks3;
    private Action actBookMarks4;
    private Action actBookMarks5;
    private Action actBookMarks6;
    private Action actBookMarks7;
    private Action actBookMarks8;
    private Action actBookMarks9;
    private Action actGoToMarker0;
    private Action actGoToMarker1;
    private Action actGoToMarker2;
    private Action actGoToMarker3;
    private Action actGoToMarker4;
    private Action actGoToMarker5;
    private Action actGoToMarker6;
    private Action actGoToMarker7;
    private Action actGoToMarker8;
    private Action actGoToMarker9;
    private Action actAddVariable;
    private Action actDebug;
    /**
     * The clear, set, go-to and add-variable actions given to the marker managers; the one list
     * object is shared by both managers.
     */
    private ArrayList<Action> markerActions;
    private Action actSelectOne;
    private Action actSelectNext;
    /**
     * Contribution items assembled by createActions and returned as an array by
     * getEditorCompContributionItems.
     */
    private ArrayList <IContributionItem> editorCompContributionItems;
    /**
     * Action type codes understood by getAction and setEnableAction in addition to the superclass
     * codes; they are separate from the 0 to 5 format codes passed to CopyAction.
     */
    public static final int ACT_FORMAT = 8;
    public static final int ACT_SELECTONE = 9;
    public static final int ACT_SELECTNEXT = 10;
    public static final int ACT_FORMATALL = 11;
    public static final int ACT_COPY_VB = 12;
    public static final int ACT_COPY_CPP = 13;
    public static final int ACT_COPY_PB = 14;
    public static final int ACT_COPY_DP = 15;
    public static final int ACT_COPY_JAVA = 16;
    public static final int ACT_COPY_PERL = 17;
    /**
     * Bookmark and breakpoint managers are created in createActions and attached to their ruler
     * columns when those columns exist.
     */
    private MarkerManager bookmarkManager;
    private MarkerManager breakPointsManager;
    /**
     * Describes the edited program (owner, name, type); fillContextMenu, AddSelectedText and
     * DebugProcOfPackage dereference it, so setDebugInfo must run before any of them.
     */
    private PSMDebugInfo debugInfo;
    private PSMVariablesComp psmVariablesComp;
    /**
     * When true, the context menu offers the add-variable action.
     */
    private boolean hasDbmsDebug;
    public PSMEditorComposite(Composite parent, int style,IDatabase database,boolean enableLineWrapping){
    	// The key handlers receive whatever manager objects the fields hold once the superclass
    	// constructor returns; the managers are assigned in createActions, so that method must
    	// have run by then for the handlers to get them.
    	super(parent, true, style,database,enableLineWrapping);
    	//add MarkerKeyHandler for bookmarks and breakpoints
    	fStyledText.addKeyListener(new MarkerKeyHandler(fStyledText, bookmarkRulerColumn, bookmarkManager));
    	fStyledText.addKeyListener(new MarkerKeyHandler(fStyledText, breakPointsRulerColumn, breakPointsManager));
    	//add createEditorQueryMgr
    	editorQueryMgr = QueryFactory.getEditorQueryManager(database);
    }
    
    /**
     * Formats only the statement around the caret: it finds the statement bounds, selects them,
     * runs SQLFormatter on the selected text and writes the result back over the same range.
     */
    public class FormatAction extends Action{
    	private ISourceViewer fViewer;
        private int startOffset;
        private int textLength;
        public FormatAction(ISourceViewer viewer){
            fViewer = viewer;
        }

        public void run(){
            // The statement bounds are searched for in the widget text as it stands.
            String text = getCompleteText();
            int caretOffset = getOffset();
            SqlUtil sqlUtil = new SqlUtil();
            // Returns start and end offsets of the statement containing the caret; end is
            // exclusive here, because the length passed to setSelection is end minus start.
            int startEndOffsets[] = sqlUtil.selectOneStatement(text, caretOffset);
            startOffset = startEndOffsets[0];
            setSelection(startEndOffsets[0], startEndOffsets[1] - startEndOffsets[0]);
            // The text is read back from the widget after selecting, so the formatter gets exactly
            // the range the viewer selected.
            String oldText = fViewer.getTextWidget().getSelectionText();
            String newText = (new SQLFormatter()).format(oldText, 0, null, null);

            // Replaces no more than the text actually read: for bounds 10 and 40 but a
            // 25-character selection, textLength is 25, so the replaced range matches what was
            // formatted.
            textLength = startEndOffsets[1] - startEndOffsets[0] <= oldText.length() ? startEndOffsets[1] - startEndOffsets[0] : oldText.length();
            // A failing replace is printed and swallowed, leaving the editor text as it was.
            try{
                fViewer.getTextWidget().replaceTextRange(startEndOffsets[0], textLength, newText);
            } catch(Exception e){
            	e.printStackTrace();
            }
        }

        protected String getCompleteText(){
            return fViewer.getTextWidget().getText();
        }

        protected int getOffset(){
            return fViewer.getTextWidget().getCaretOffset();
        }

        protected void setSelection(int start, int length){
            fViewer.revealRange(start, length);
            fViewer.setSelectedRange(start, length);
        }

        /**
         * Start of the statement handled by the last run; 0 before any run.
         */
        public int getStartOffset(){
            return startOffset;
        }

    }

    /**
     * Reformats the whole editor text in one step by replacing the widget content with the
     * formatter's output, whatever is selected.
     */
    public class FormatAllAction extends Action
    {

    	private ISourceViewer fViewer;

        public FormatAllAction(ISourceViewer viewer)
        {
            fViewer = viewer;
        }

        public void run()
        {
            String oldText = fViewer.getTextWidget().getText();
            String newText = (new SQLFormatter()).format(oldText, 0, null, null);
            fViewer.getTextWidget().setText(newText);
        }
    }

    /**
     * Copies the current selection as source code in the format chosen by type; createActions uses
     * 0 VB, 1 C/C++, 2 PowerBuilder, 3 Delphi, 4 Java and 5 Perl.
     */
    public class CopyAction extends Action{
    	private ISourceViewer fViewer;
    	private int type;
        public CopyAction(ISourceViewer viewer,int type){
            fViewer = viewer;
            this.type = type;
        }

        public void run(){
        	// Only the selection is used; with nothing selected SWT returns an empty string.
        	String text =  fViewer.getTextWidget().getSelectionText();
            new SQLCopyTo().CopyTo(text, type);
        }

    }    

    /**
     * Selects and reveals the statement containing the caret, using the same bounds search as
     * FormatAction but leaving the text unchanged.
     */
    public class SelectStatementAction extends Action{
    	private ISourceViewer fViewer;
        private int startOffset;
        public SelectStatementAction(ISourceViewer viewer){
            fViewer = viewer;
        }

        public void run(){
            String text = getCompleteText();
            // An empty editor has no statement to find, so the selection is left alone.
            if(text == null || text.equals(""))
                return;
            int caretOffset = getOffset();
            SqlUtil sqlUtil = new SqlUtil();
            int startEndOffsets[] = sqlUtil.selectOneStatement(text, caretOffset);
            startOffset = startEndOffsets[0];
            setSelection(startEndOffsets[0], startEndOffsets[1] - startEndOffsets[0]);
        }

        protected String getCompleteText(){
            return fViewer.getTextWidget().getText();
        }

        protected int getOffset(){
            return fViewer.getTextWidget().getCaretOffset();
        }

        protected void setSelection(int start, int length){
            fViewer.revealRange(start, length);
            fViewer.setSelectedRange(start, length);
        }

        public int getStartOffset(){
            return startOffset;
        }
    }

    /**
     * Steps to the statement after the caret: it stores its text for getNextSQL and moves the
     * caret past it, so repeated runs walk forward one statement at a time without changing the
     * selection.
     */
    public class SelectNextStatementAction extends Action{
    	private ISourceViewer fViewer;
        private int startOffset;
        private int endOffset;
        private String nextSQL;
        public SelectNextStatementAction(ISourceViewer viewer){
            fViewer = viewer;
        }

        public void run(){
            String text = getCompleteText();
            if(text == null || text.equals(""))
                return;            
            int caretOffset = getOffset();           
            SqlUtil sqlUtil = new SqlUtil();
            int startEndOffsets[] = sqlUtil.selectNextOneStatement(text, caretOffset);
            startOffset = startEndOffsets[0];
            // StyledText.getText(start, end) treats end as inclusive, so an end at or past the
            // character count is pulled back by one; for 50 characters and a returned end of 50,
            // endOffset becomes 49, the last character.
            endOffset = fViewer.getTextWidget().getCharCount() <= startEndOffsets[1] ? startEndOffsets[1] - 1 : startEndOffsets[1];
            nextSQL = fViewer.getTextWidget().getText(startOffset, endOffset);
            // Placing the caret just after the fetched text makes the next run search from there.
            fViewer.getTextWidget().setCaretOffset(endOffset+1); 
        }
        
        public String getNextSQL(){
            return nextSQL;
        }
        
        protected String getCompleteText(){
            return fViewer.getTextWidget().getText();
        }

        protected int getOffset(){
            return fViewer.getTextWidget().getCaretOffset();
        }

        protected void setSelection(int start, int length){
            fViewer.revealRange(start, length);
            fViewer.setSelectedRange(start, length);
        }

        public int getStartOffset(){
            return startOffset;
        }
    }
    
    /**
     * Adds the selected text as a named debug variable with an empty value, then pushes the whole
     * list to the debug info and the variables view.
     */
    public class AddSelectedText extends Action{

		private ISourceViewer fViewer;
		/**
		 * Grows across runs of this action instance; an entry is dropped only when the same name
		 * is added again.
		 */
		private List<PSMVariableInfo> variableInfos = new ArrayList<>();

		public AddSelectedText(ISourceViewer viewer) {
			fViewer = viewer;
		}

		public void run() {
			String text = getSelectionText();
			if (text != null && !text.equals("")) {
				PSMVariableInfo variableInfo = new PSMVariableInfo();
				variableInfo.setVarName(text);
				variableInfo.setValue("");
				// An entry with the same name is removed so that re-adding a name moves it to the
				// end with its value reset to empty.
				for (int ix = 0; ix < variableInfos.size(); ix++) {
					if (variableInfos.get(ix).getVarName().equals(text)) {
						variableInfos.remove(variableInfos.get(ix));
					}
				}
				variableInfos.add(variableInfo);
			}
			// Runs even for an empty selection, which re-sends the unchanged list.
			debugInfo.setVariableInfos(variableInfos);
			psmVariablesComp.displayVariableFromViewer(variableInfos);
			Logger.info("\n### add variable ###");
		}

		protected String getSelectionText() {
			return fViewer.getTextWidget().getSelectionText();
		}
	}
    
    //Debugs the selected procedure of a package in a new PSM editor
    public class DebugProcOfPackage extends Action{
    	/**
    	 * Wraps the procedure call in an anonymous block; for owner OWN, package PKG and procedure
    	 * P1 the code is BEGIN, OWN.PKG.P1; and END; on three lines. A new PSM editor receives
    	 * that code, takes focus and then starts its debug compile.
    	 */
    	public void run() {
    		String code = "BEGIN\n" + debugInfo.getOwner()+"."+debugInfo.getPsmName()+"."+procName+";\n"+"END;";
    		AbstractPSMEditor psmEditor = PSMEditorUtil.getNewPSMEditor(database);
			psmEditor.setInput(code);
			psmEditor.setFocus();
			psmEditor.debugCompilePSM(null);
    	}
	}
    
    /**
     * Returns the selection when one exists, otherwise the whole editor text, so an empty
     * selection stands for the full script.
     */
    public String getSelectedText(){
		SourceViewer sourceViewer = getSourceViewer();
		if(sourceViewer.getTextWidget().getSelectionCount() > 0)
			return sourceViewer.getTextWidget().getSelectionText();
		else
			return sourceViewer.getTextWidget().getText();
	}
    
    /**
     * Calls super first so the inherited actions exist, then creates this class's actions, the
     * contribution-item list and the two marker managers.
     */
    protected void createActions(){
		super.createActions();
        actSelectOne = new SelectStatementAction(getSourceViewer());
        actSelectOne.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.SelectOne"));//$NON-NLS-1$
        actSelectNext = new SelectNextStatementAction(getSourceViewer());
        actSelectNext.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.SelectNext"));//$NON-NLS-1$
        actFormat = new FormatAction(getSourceViewer());
        actFormat.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.Format"));//$NON-NLS-1$
        actFormatAll = new FormatAllAction(getSourceViewer());
        actFormatAll.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.FormatAll"));//$NON-NLS-1$
        // The second argument is the CopyAction format code, not the ACT_COPY_* constant used by
        // getAction.
        actCopyVB = new CopyAction(getSourceViewer(),0);
        actCopyVB.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.CopyAsVBCode"));//$NON-NLS-1$
        actCopyCpp = new CopyAction(getSourceViewer(),1);
        actCopyCpp.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.CopyAsCCPPCode"));//$NON-NLS-1$
        actCopyPB = new CopyAction(getSourceViewer(),2);
        actCopyPB.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.CopyAsPowerBuilderCode"));//$NON-NLS-1$
        actCopyDP = new CopyAction(getSourceViewer(),3);
        actCopyDP.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.CopyAsDelphiCode"));//$NON-NLS-1$
        actCopyJava = new CopyAction(getSourceViewer(),4);
        actCopyJava.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.CopyAsJavaCode"));//$NON-NLS-1$
        actCopyPerl = new CopyAction(getSourceViewer(),5);
        actCopyPerl.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.CopyAsPerlCode"));//$NON-NLS-1$
        actAddVariable = new AddSelectedText(getSourceViewer());
        actAddVariable.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.AddVariable"));
        actDebug = new DebugProcOfPackage();
        actDebug.setText(ViewsMessages.getString("AbstractPSMEditor.PSMDebugLabel"));//$NON-NLS-1$ //$NON-NLS-2$

        markerActions = new ArrayList<>();
        actClearAllNamedBookmarks = new ClearAllNamedMarkersAction();
        actBookMarks0 = new SetMarkerAction(0);
        actBookMarks1 = new SetMarkerAction(1);
        actBookMarks2 = new SetMarkerAction(2);
        actBookMarks3 = new SetMarkerAction(3);
        actBookMarks4 = new SetMarkerAction(4);
        actBookMarks5 = new SetMarkerAction(5);
        actBookMarks6 = new SetMarkerAction(6);
        actBookMarks7 = new SetMarkerAction(7);
        actBookMarks8 = new SetMarkerAction(8);
        actBookMarks9 = new SetMarkerAction(9);
        
        actClearAllNamedBookmarks.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.ClearAllNamedBookmarks"));//$NON-NLS-1$
        actBookMarks0.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.Bookmark.0"));//$NON-NLS-1$
        actBookMarks1.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.Bookmark.1"));//$NON-NLS-1$
        actBookMarks2.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.Bookmark.2"));//$NON-NLS-1$
        actBookMarks3.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.Bookmark.3"));//$NON-NLS-1$
        actBookMarks4.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.Bookmark.4"));//$NON-NLS-1$
        actBookMarks5.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.Bookmark.5"));//$NON-NLS-1$
        actBookMarks6.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.Bookmark.6"));//$NON-NLS-1$
        actBookMarks7.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.Bookmark.7"));//$NON-NLS-1$
        actBookMarks8.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.Bookmark.8"));//$NON-NLS-1$
        actBookMarks9.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.Bookmark.9"));//$NON-NLS-1$
        
        actGoToMarker0 = new GotoMarkerAction(0);
        actGoToMarker1 = new GotoMarkerAction(1);
        actGoToMarker2 = new GotoMarkerAction(2);
        actGoToMarker3 = new GotoMarkerAction(3);
        actGoToMarker4 = new GotoMarkerAction(4);
        actGoToMarker5 = new GotoMarkerAction(5);
        actGoToMarker6 = new GotoMarkerAction(6);
        actGoToMarker7 = new GotoMarkerAction(7);
        actGoToMarker8 = new GotoMarkerAction(8);
        actGoToMarker9 = new GotoMarkerAction(9);
        
        actGoToMarker0.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.GotoBookmark.0"));//$NON-NLS-1$
        actGoToMarker1.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.GotoBookmark.1"));//$NON-NLS-1$
        actGoToMarker2.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.GotoBookmark.2"));//$NON-NLS-1$
        actGoToMarker3.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.GotoBookmark.3"));//$NON-NLS-1$
        actGoToMarker4.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.GotoBookmark.4"));//$NON-NLS-1$
        actGoToMarker5.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.GotoBookmark.5"));//$NON-NLS-1$
        actGoToMarker6.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.GotoBookmark.6"));//$NON-NLS-1$
        actGoToMarker7.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.GotoBookmark.7"));//$NON-NLS-1$
        actGoToMarker8.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.GotoBookmark.8"));//$NON-NLS-1$
        actGoToMarker9.setText(SQLEditorMessages.getString("PSMEditorComposite.Action.GotoBookmark.9"));//$NON-NLS-1$
    	// Item order: format, format all, separator, copy-to-clipboard submenu, separator, then
    	// the bookmark menu holding the set and go-to submenus.
    	editorCompContributionItems = new ArrayList<>();
		editorCompContributionItems.add(new ActionContributionItem(actFormat));
		editorCompContributionItems.add(new ActionContributionItem(actFormatAll));
		editorCompContributionItems.add(new Separator());
        MenuManager menumanager = new MenuManager(SQLEditorMessages.getString("PSMEditorComposite.Menu.CopyToClipboard"));//$NON-NLS-1$
        menumanager.add(actCopyVB);
        menumanager.add(actCopyCpp);
        menumanager.add(actCopyPB);        
        menumanager.add(actCopyDP);
        menumanager.add(actCopyJava);
        menumanager.add(actCopyPerl);
        editorCompContributionItems.add(menumanager);
        editorCompContributionItems.add(new Separator());
        MenuManager tempMgr = new MenuManager(SQLEditorMessages.getString("PSMEditorComposite.Menu.Bookmark"));//$NON-NLS-1$
        MenuManager submenu = new MenuManager(SQLEditorMessages
				.getString("PSMEditorComposite.Menu.Bookmarks"));//$NON-NLS-1$
        MenuManager goToMarkerMenu = new MenuManager(SQLEditorMessages.getString("PSMEditorComposite.Menu.GotoBookmark"));//$NON-NLS-1$
        tempMgr.add(submenu);
        tempMgr.add(goToMarkerMenu);
        submenu.add(actClearAllNamedBookmarks);
        submenu.add(new Separator());
        submenu.add(actBookMarks0);
        submenu.add(actBookMarks1);
        submenu.add(actBookMarks2);
        submenu.add(actBookMarks3);
        submenu.add(actBookMarks4);
        submenu.add(actBookMarks5);
        submenu.add(actBookMarks6);
        submenu.add(actBookMarks7);
        submenu.add(actBookMarks8);
        submenu.add(actBookMarks9);
        goToMarkerMenu.add(actGoToMarker0);
        goToMarkerMenu.add(actGoToMarker1);
        goToMarkerMenu.add(actGoToMarker2);
        goToMarkerMenu.add(actGoToMarker3);
        goToMarkerMenu.add(actGoToMarker4);
        goToMarkerMenu.add(actGoToMarker5);
        goToMarkerMenu.add(actGoToMarker6);
        goToMarkerMenu.add(actGoToMarker7);
        goToMarkerMenu.add(actGoToMarker8);
        goToMarkerMenu.add(actGoToMarker9);
        editorCompContributionItems.add(tempMgr);

        // The managers receive the actions in this order: clear, set 0 to 9, go-to 0 to 9, then
        // add variable.
        markerActions.add(actClearAllNamedBookmarks);
        markerActions.add(actBookMarks0);
        markerActions.add(actBookMarks1);
        markerActions.add(actBookMarks2);
        markerActions.add(actBookMarks3);
        markerActions.add(actBookMarks4);
        markerActions.add(actBookMarks5);
        markerActions.add(actBookMarks6);
        markerActions.add(actBookMarks7);
        markerActions.add(actBookMarks8);
        markerActions.add(actBookMarks9);
        markerActions.add(actGoToMarker0);
        markerActions.add(actGoToMarker1);
        markerActions.add(actGoToMarker2);
        markerActions.add(actGoToMarker3);
        markerActions.add(actGoToMarker4);
        markerActions.add(actGoToMarker5);
        markerActions.add(actGoToMarker6);
        markerActions.add(actGoToMarker7);
        markerActions.add(actGoToMarker8);
        markerActions.add(actGoToMarker9);
        markerActions.add(actAddVariable);
        // Both managers are built from the same list object, so they work with the same action
        // instances.
        bookmarkManager = new MarkerManager(markerActions);
        // A ruler column that was not created is skipped; its manager is still created and is
        // returned by getManager or getBreakPointsManager.
        if(bookmarkRulerColumn != null)
        	bookmarkRulerColumn.setManager(bookmarkManager);
        
        breakPointsManager = new MarkerManager(markerActions);
        if(breakPointsRulerColumn != null)
        	breakPointsRulerColumn.setManager(breakPointsManager);
    }
    
    /**
     * Builds the context menu on each call from the shared action objects; the submenus are new
     * MenuManager instances every time.
     */
    protected void fillContextMenu(IMenuManager menu){
    	super.fillContextMenu(menu);
        	// offer debugging when the selection names a procedure of the package
        	if(debugInfo.getPsmType()!= null && debugInfo.getPsmType().equals("PACKAGE")){
        		// The database is queried with the raw selection text each time the menu opens on
        		// a package.
        		boolean isProc = editorQueryMgr.isProcOfPackage(database,debugInfo.getOwner(),debugInfo.getPsmName(),fStyledText.getSelectionText());
        		if(isProc) {
    	    		menu.add(actDebug);
    	    		procName = fStyledText.getSelectionText();
    	    	}
        	}
        MenuManager manager = new MenuManager(SQLEditorMessages.getString("PSMEditorComposite.Menu.CopyToClipboard"));//$NON-NLS-1$
        manager.add(actCopyVB);
        manager.add(actCopyCpp);
        manager.add(actCopyPB);
        manager.add(actCopyDP);
        manager.add(actCopyJava);
        manager.add(actCopyPerl);
        menu.add(actSelectOne);
        menu.add(actFormat);
        menu.add(actFormatAll);
		// Adding debug variables is offered only after hasDbmsDebugPackage(true) was called.
		if (hasDbmsDebug) {
			menu.add(actAddVariable);
		}
        menu.add(manager);
        MenuManager tempMgr = new MenuManager(SQLEditorMessages.getString("PSMEditorComposite.Menu.Bookmark"));//$NON-NLS-1$
        MenuManager submenu = new MenuManager(SQLEditorMessages.getString("PSMEditorComposite.Menu.Bookmarks"));//$NON-NLS-1$
        MenuManager goToMarkerMenu = new MenuManager(SQLEditorMessages.getString("PSMEditorComposite.Menu.GotoBookmark"));//$NON-NLS-1$
        tempMgr.add(submenu);
        tempMgr.add(goToMarkerMenu);
        submenu.add(actClearAllNamedBookmarks);
        submenu.add(new Separator());
        submenu.add(actBookMarks0);
        submenu.add(actBookMarks1);
        submenu.add(actBookMarks2);
        submenu.add(actBookMarks3);
        submenu.add(actBookMarks4);
        submenu.add(actBookMarks5);
        submenu.add(actBookMarks6);
        submenu.add(actBookMarks7);
        submenu.add(actBookMarks8);
        submenu.add(actBookMarks9);
        goToMarkerMenu.add(actGoToMarker0);
        goToMarkerMenu.add(actGoToMarker1);
        goToMarkerMenu.add(actGoToMarker2);
        goToMarkerMenu.add(actGoToMarker3);
        goToMarkerMenu.add(actGoToMarker4);
        goToMarkerMenu.add(actGoToMarker5);
        goToMarkerMenu.add(actGoToMarker6);
        goToMarkerMenu.add(actGoToMarker7);
        goToMarkerMenu.add(actGoToMarker8);
        goToMarkerMenu.add(actGoToMarker9);
        menu.add(tempMgr);
    }
    
    /**
     * Disables the statement, format and copy actions on top of the inherited ones; marker,
     * add-variable, debug and select-next actions keep their state.
     */
    public void actionAllDisabled(){
        super.actionAllDisabled();
        actSelectOne.setEnabled(false);
        actFormat.setEnabled(false);
        actFormatAll.setEnabled(false);
        actCopyVB.setEnabled(false);
        actCopyCpp.setEnabled(false);
        actCopyPB.setEnabled(false);
        actCopyDP.setEnabled(false);
        actCopyJava.setEnabled(false);
        actCopyPerl.setEnabled(false);
    }
    
    /**
     * Puts the marker actions in their no-marker state: go-to and clear are disabled, while the
     * ten set actions are enabled.
     */
    public void actGoToMarkerAllDisabled(){
    	actGoToMarker0.setEnabled(false);
		actGoToMarker1.setEnabled(false);
    	actGoToMarker2.setEnabled(false);
    	actGoToMarker3.setEnabled(false);
    	actGoToMarker4.setEnabled(false);
    	actGoToMarker5.setEnabled(false);
    	actGoToMarker6.setEnabled(false);
    	actGoToMarker7.setEnabled(false);
    	actGoToMarker8.setEnabled(false);
    	actGoToMarker9.setEnabled(false);
    	actClearAllNamedBookmarks.setEnabled(false);
    	actBookMarks0.setEnabled(true);
    	actBookMarks1.setEnabled(true);
    	actBookMarks2.setEnabled(true);
    	actBookMarks3.setEnabled(true);
    	actBookMarks4.setEnabled(true);
    	actBookMarks5.setEnabled(true);
    	actBookMarks6.setEnabled(true);
    	actBookMarks7.setEnabled(true);
    	actBookMarks8.setEnabled(true);
    	actBookMarks9.setEnabled(true);
    }
    
    /**
     * Re-enables the same nine actions that actionAllDisabled turns off, after the inherited ones.
     */
    public void actionAllEnabled(){
        super.actionAllEnabled();
        actSelectOne.setEnabled(true);
        actFormat.setEnabled(true);
        actFormatAll.setEnabled(true);
        actCopyVB.setEnabled(true);
        actCopyCpp.setEnabled(true);
        actCopyPB.setEnabled(true);
        actCopyDP.setEnabled(true);
        actCopyJava.setEnabled(true);
        actCopyPerl.setEnabled(true);
    }
    
    /**
     * Only ever enables; after the superclass has handled the code, a code matching none of these
     * leaves this class's actions unchanged.
     */
    public void setEnableAction(int actType){
        super.setEnableAction(actType);
        if(actType == ACT_SELECTONE)
            actSelectOne.setEnabled(true);
        if(actType == ACT_FORMAT)
            actFormat.setEnabled(true);
        if(actType == ACT_FORMATALL)
            actFormatAll.setEnabled(true);
        if(actType == ACT_COPY_VB)
            actCopyVB.setEnabled(true);
        if(actType == ACT_COPY_CPP)
            actCopyCpp.setEnabled(true);
        if(actType == ACT_COPY_PB)
            actCopyPB.setEnabled(true);
        if(actType == ACT_COPY_DP)
            actCopyDP.setEnabled(true);
        if(actType == ACT_COPY_JAVA)
            actCopyJava.setEnabled(true);
        if(actType == ACT_COPY_PERL)
            actCopyPerl.setEnabled(true);
    }

	/**
	 * Every branch returns on a match, so the trailing else in effect forwards any unlisted code
	 * to the superclass; the marker, add-variable and debug actions have no code here.
	 */
	public IAction getAction(int actType){
        if(actType == ACT_CUT)
            return actCut;
        if(actType == ACT_DELETE)
            return actDelete;
        if(actType == ACT_COPY)
            return actCopy;
        if(actType == ACT_PASTE)
            return actPaste;
        if(actType == ACT_UNDO)
            return actUndo;
        if(actType == ACT_REDO)
            return actRedo;
        if(actType == ACT_SELECTALL)
            return actSelectAll;
        if(actType == ACT_PRINT)
            return actPrint;
        if(actType == ACT_SELECTONE)
            return actSelectOne;
        // Neither menu built in this class contains actSelectNext, so callers reach it through
        // this code.
        if(actType == ACT_SELECTNEXT)
			return actSelectNext;
        if(actType == ACT_FORMAT)
            return actFormat;
        if(actType == ACT_FORMATALL)
            return actFormatAll;
        if(actType == ACT_COPY_VB)
            return actCopyVB;
        if(actType == ACT_COPY_CPP)
            return actCopyCpp;
        if(actType == ACT_COPY_PB)
            return actCopyPB;
        if(actType == ACT_COPY_DP)
            return actCopyDP;
        if(actType == ACT_COPY_JAVA)
            return actCopyJava;
        if(actType == ACT_COPY_PERL)
            return actCopyPerl;
        else
            return super.getAction(actType);
    }
	
	/**
	 * Returns a new array on each call, holding the items built by createActions.
	 */
	public IContributionItem[] getEditorCompContributionItems() {
		return editorCompContributionItems.toArray(new IContributionItem[0]);
	}

    public MarkerManager getManager() {
		return bookmarkManager;
	}
    
    /**
     * Manager for the breakpoint ruler column, built from the same action list as the bookmark
     * manager.
     */
    public MarkerManager getBreakPointsManager() {
		return breakPointsManager;
	}
    
    public void setDebugInfo(PSMDebugInfo debugInfo) {
		this.debugInfo = debugInfo;
	}

    /**
     * The view that AddSelectedText refreshes with the variable list.
     */
    public void setPsmVariablesComp(PSMVariablesComp psmVariablesComp) {
		this.psmVariablesComp = psmVariablesComp;
	}

    /**
     * Sets the flag that fillContextMenu reads to decide whether to offer the add-variable action.
     */
    public void hasDbmsDebugPackage(boolean hasDbmsDebug) {
		this.hasDbmsDebug = hasDbmsDebug;
	}
}
