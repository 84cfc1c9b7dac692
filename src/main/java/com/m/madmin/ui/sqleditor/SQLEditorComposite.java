/*
 * Adds SQL-specific editing on top of EditorComposite: selecting the statement under the caret,
 * stepping to the next statement, formatting one statement or the whole text, copying the
 * selection as source code for six languages, and ten numbered bookmarks. Every action is built
 * once in createActions, which must run before the enable, lookup and menu methods touch them. The
 * same action instances feed the contribution-item list, each freshly built context menu and a
 * MarkerManager, so one enable or disable change shows everywhere they appear. Statement ranges
 * come from SqlUtil, and text rewriting is done by SQLFormatter and SQLCopyTo.
 */
package com.m.madmin.ui.sqleditor;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.sqleditor.action.ClearAllNamedMarkersAction;
import com.m.madmin.ui.sqleditor.action.GotoMarkerAction;
import com.m.madmin.ui.sqleditor.action.SetMarkerAction;
import com.m.madmin.ui.sqleditor.bookmark.MarkerKeyHandler;
import com.m.madmin.ui.sqleditor.bookmark.MarkerManager;
import com.m.madmin.ui.util.SqlUtil;

import java.util.ArrayList;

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

/**
 * The nested action classes are inner classes, but each keeps its own ISourceViewer and reads and
 * writes the text only through that viewer's StyledText widget.
 */
public class SQLEditorComposite extends EditorComposite {
    /**
     * String identifiers for the editor actions. The int codes further down are the keys that
     * getAction and setEnableAction actually take.
     */
    public static final String ACT_FORMAT_ID = "madmin.ui.editors.SQLEditorComposite.actFormat";
    public static final String ACT_FORMAT_ALL_ID =
        "madmin.ui.editors.SQLEditorComposite.actFormatAll";
    public static final String ACT_COPY_AS_VB = "madmin.ui.editors.SQLEditorComposite.actCopyVB";
    public static final String ACT_COPY_AS_CPP = "madmin.ui.editors.SQLEditorComposite.actCopyCpp";
    public static final String ACT_COPY_AS_PB = "madmin.ui.editors.SQLEditorComposite.actCopyPB";
    public static final String ACT_COPY_AS_DP = "madmin.ui.editors.SQLEditorComposite.actCopyDP";
    public static final String ACT_COPY_AS_JAVA = "madmin.ui.editors.SQLEditorComposite.actCopyJava";
    public static final String ACT_COPY_AS_PERL = "madmin.ui.editors.SQLEditorComposite.actCopyPerl";

    /**
     * Identifiers for the three sash layouts: the SQL pane maximised, the result pane maximised,
     * or both panes split evenly.
     */
    public static final String MAXIMIZE_SQL_ID = "madmin.ui.actions.SetSashFormAction1";
    public static final String MAXIMIZE_RESULT_ID = "madmin.ui.actions.SetSashFormAction2";
    public static final String SPLIT_PANE_EVENLY_ID = "madmin.ui.actions.SetSashFormAction3";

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

    /**
     * Holds the clear action, then set-bookmark 0–9, then go-to-bookmark 0–9. That is 21 entries,
     * handed to MarkerManager in this order.
     */
    private ArrayList<Action> markerActions;
    private Action actSelectOne;
    private Action actSelectNext;

    /**
     * Items for an external menu or toolbar, built once in createActions and handed out as an
     * array by getEditorCompContributionItems.
     */
    private ArrayList<IContributionItem> editorCompContributionItems;

    /**
     * Integer action codes. getAction tests the inherited base codes before these, so a value
     * equal to a base code would return the base action instead.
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
     * Created at the end of createActions and shared with the bookmark ruler column and the key
     * handlers. It stays null until createActions has run.
     */
    private MarkerManager markerManager;
    /**
     * Formats only the statement around the caret, in place, and leaves the rest of the text
     * untouched.
     */
    public class FormatAction extends Action {

        private ISourceViewer fViewer;
        private int startOffset;
        private int textLength;
        
        public FormatAction(ISourceViewer viewer) {
            fViewer = viewer;
        }

        /**
         * The range from selectOneStatement is [start, end). It is selected and revealed, the
         * selection text is formatted, and the same range is then replaced with the formatted
         * result.
         */
        public void run() {
        	// Statement offsets are computed on the same untrimmed text that the widget holds, so
        	// they apply directly to the widget content.
        	String text = getCompleteText();
        	int caretOffset = getOffset();
        	SqlUtil sqlUtil = new SqlUtil();
        	int[] startEndOffsets = sqlUtil.selectOneStatement(text, caretOffset);
        	// Kept so that callers can ask for the statement's start through getStartOffset after
        	// run returns.
        	startOffset = startEndOffsets[0];
            // The range is revealed and selected first, so the formatter works on the widget's own
            // selection text rather than on a substring of the copied text.
            setSelection(startEndOffsets[0], startEndOffsets[1] - startEndOffsets[0]);
            
            String oldText = fViewer.getTextWidget().getSelectionText();
        	String newText = new SQLFormatter().format(oldText, 0, null, null);
        	// The replaced length is the smaller of the computed range and the text actually read
        	// from the selection. For example, start 10 and end 30 give 20, but if the selection
        	// yields only 15 characters, 15 are replaced.
        	textLength = (startEndOffsets[1] - startEndOffsets[0]) > oldText.length() ? oldText.length()
        			: (startEndOffsets[1] - startEndOffsets[0]);
        	
        	// An empty statement range means there is nothing to format. The widget is then left
        	// with the empty selection only.
        	if(textLength == 0){
        		return;
        	}
        	
        	// StyledText rejects a range outside its content with an IllegalArgumentException. Any
        	// exception here is printed and the text stays as it was.
        	try {
				fViewer.getTextWidget().replaceTextRange(startEndOffsets[0], textLength, newText);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
        protected String getCompleteText() {
        	return fViewer.getTextWidget().getText();
        }
        
        protected int getOffset() {
            return fViewer.getTextWidget().getCaretOffset();
        }
        
        protected void setSelection(int start, int length) {
        	fViewer.revealRange(start, length);
        	fViewer.setSelectedRange(start, length);
        }
        
        public int getStartOffset() {
        	return startOffset;
        }
    }
    
    /**
     * Replaces the entire widget text with its formatted form in a single setText call. No
     * statement range or caret position is consulted.
     */
    public class FormatAllAction extends Action {

        private ISourceViewer fViewer;
        
        public FormatAllAction(ISourceViewer viewer) {
            fViewer = viewer;
        }

        public void run() {
        	String oldText = fViewer.getTextWidget().getText();
        	String newText = new SQLFormatter().format(oldText, 0, null, null);
        
    		fViewer.getTextWidget().setText(newText);
        }
    }
    
    public class CopyAction extends Action {

        private ISourceViewer fViewer;
        /**
         * Index of the target language passed to SQLCopyTo. createActions uses 0 to 5 for VB,
         * C/C++, PowerBuilder, Delphi, Java and Perl, which are not the ACT_COPY_* codes 12 to 17.
         */
        private int type;
        
        public CopyAction(ISourceViewer viewer, int type) {
            fViewer = viewer;
            this.type = type;
        }

        /**
         * Only the current selection is converted. With nothing selected, the widget returns an
         * empty string and that is what gets passed on.
         */
        public void run() {
        	new SQLCopyTo().CopyTo(fViewer.getTextWidget().getSelectionText(), type);
        }
    }
    
    /**
     * Selects the statement surrounding the caret without changing the text. FormatAction uses the
     * same range logic.
     */
    public class SelectStatementAction extends Action {

        private ISourceViewer fViewer;
        private int startOffset;
        
        public SelectStatementAction(ISourceViewer viewer) {
            fViewer = viewer;
        }

        public void run() {
        	String text = getCompleteText();
            // Returning early on empty text means selectOneStatement is never asked to split an
            // empty document.
            if (text == null || text.equals("")) {
                return;
            }
            int caretOffset = getOffset();
            SqlUtil sqlUtil = new SqlUtil();
            int[] startEndOffsets = sqlUtil.selectOneStatement(text, caretOffset);
            startOffset = startEndOffsets[0];
            setSelection(startEndOffsets[0], startEndOffsets[1] - startEndOffsets[0]);
        }
        
        protected String getCompleteText() {
        	return fViewer.getTextWidget().getText();
        }
        
        protected int getOffset() {
            return fViewer.getTextWidget().getCaretOffset();
        }
        
        protected void setSelection(int start, int length) {
        	fViewer.revealRange(start, length);
        	fViewer.setSelectedRange(start, length);
        }
        
        public int getStartOffset() {
        	return startOffset;
        }
    }
    
    /**
     * Finds the statement after the caret, keeps its text in nextSQL and moves the caret just past
     * it without selecting anything. Calling run repeatedly therefore walks through the statements
     * one by one.
     */
    public class SelectNextStatementAction extends Action {

        private ISourceViewer fViewer;
        private int startOffset;
        private int endOffset;
        private String nextSQL;
        
        public SelectNextStatementAction(ISourceViewer viewer) {
            fViewer = viewer;
        }

        public void run() {
        	String text = getCompleteText();
        	// The character count is read before the search so the end offset can be clamped to
        	// the content.
        	int length = fViewer.getTextWidget().getCharCount();
            if (text == null || text.equals("")) {
                return;
            }

            int caretOffset = getOffset();
            SqlUtil sqlUtil = new SqlUtil();
            
            int[] startEndOffsets = sqlUtil.selectNextOneStatement(text, caretOffset);
            startOffset = startEndOffsets[0];
            
            // StyledText.getText(start, end) treats end as inclusive, so the end must lie inside
            // the content. For example, with 20 characters and a returned end of 20, endOffset
            // becomes 19 and the text is read through the last character.
            endOffset = length <= startEndOffsets[1] ? startEndOffsets[1] - 1 : startEndOffsets[1];
            nextSQL = fViewer.getTextWidget().getText(startOffset, endOffset);
            
            // When the statement reaches the final character, the caret is placed on endOffset
            // itself, because there is no following character to step over.
            if(endOffset + 1 >= length){
            	fViewer.getTextWidget().setCaretOffset(endOffset);
            }
            else{
            	// Reads the two characters at endOffset and endOffset+1 (the end index is
            	// inclusive). If they are a CRLF pair, the caret skips both. For example,
            	// endOffset 9 on '\r' followed by '\n' at 10 puts the caret at 11; any other
            	// character puts it at 10.
            	String temp = fViewer.getTextWidget().getText(endOffset, endOffset + 1);
            	if(temp.equals("\r\n")){
            		fViewer.getTextWidget().setCaretOffset(endOffset + 2);
            	}
            	else{
            		fViewer.getTextWidget().setCaretOffset(endOffset + 1);
            	}
            }
        }
       
        /**
         * Returns null until run has found a statement. After that it returns the text of the most
         * recent statement found.
         */
        public String getNextSQL(){
        	return nextSQL;
        }
        
        protected String getCompleteText() {
        	return fViewer.getTextWidget().getText();
        }
        
        protected int getOffset() {
            return fViewer.getTextWidget().getCaretOffset();
        }
        
        protected void setSelection(int start, int length) {
        	fViewer.revealRange(start, length);
        	fViewer.setSelectedRange(start, length);
        }
        
        public int getStartOffset() {
        	return startOffset;
        }
    }

    /**
     * Shows the ruler by default and otherwise uses the three-argument constructor.
     */
    public SQLEditorComposite(Composite parent, int style) {
    	this(parent, style, true);
    }
    
    public SQLEditorComposite(Composite parent, int style, boolean visibleRuler) {
        super(parent, style, visibleRuler);
        
        // Bookmark keystrokes in the text go to MarkerKeyHandler. It receives markerManager as the
        // field stands once the superclass constructor has returned, and the field is assigned in
        // createActions.
        fStyledText.addKeyListener(new MarkerKeyHandler(fStyledText, bookmarkRulerColumn, markerManager));
    }
    
    /**
     * Same as the five-argument constructor with the ruler visible.
     */
    public SQLEditorComposite(Composite parent, int style, IDatabase database,
            boolean lineWrapping) {
    	this(parent, style, true, database, lineWrapping);
    }
    
    public SQLEditorComposite(Composite parent, int style, boolean visibleRuler, IDatabase database,
            boolean lineWrapping) {
    	super(parent, style, visibleRuler, database, lineWrapping);
        
        // Same bookmark key wiring as the ruler-only constructor, for editors created with a
        // database and line-wrapping choice.
        fStyledText.addKeyListener(new MarkerKeyHandler(fStyledText, bookmarkRulerColumn, markerManager));
    }
    
    /**
     * Returns the selection when one exists, otherwise the whole text, so callers always get
     * something to act on.
     */
    public String getSelectedText() {
        SourceViewer sourceViewer = getSourceViewer();
        if (sourceViewer.getTextWidget().getSelectionCount() > 0) {
            return sourceViewer.getTextWidget().getSelectionText();
        } else {
            return sourceViewer.getTextWidget().getText();
        }
    }

    /**
     * The superclass actions are created first. Then the SQL actions, the contribution items and
     * the bookmark manager are built. The MarkerManager comes last because it needs the finished
     * list of bookmark actions.
     */
    protected void createActions() {
        super.createActions();

        actSelectOne = new SelectStatementAction(getSourceViewer());
        actSelectOne.setText(SQLEditorMessages.getString("SQLEditorComposite.SelectOne"));
        
        actSelectNext = new SelectNextStatementAction(getSourceViewer());
        actSelectNext.setText(SQLEditorMessages.getString("SQLEditorComposite.SelectNext"));
        
        actFormat = new FormatAction(getSourceViewer());
        actFormat.setText(SQLEditorMessages.getString("SQLEditorComposite.Format"));
        
        actFormatAll = new FormatAllAction(getSourceViewer());
        actFormatAll.setText(SQLEditorMessages.getString("SQLEditorComposite.FormatAll"));

        actCopyVB = new CopyAction(getSourceViewer(), 0);
        actCopyVB.setText(SQLEditorMessages.getString("SQLEditorComposite.CopyAsVBCode"));
        
        actCopyCpp = new CopyAction(getSourceViewer(), 1);
        actCopyCpp.setText(SQLEditorMessages.getString("SQLEditorComposite.CopyAsCCPPCode"));
        
        actCopyPB = new CopyAction(getSourceViewer(), 2);
        actCopyPB.setText(SQLEditorMessages.getString("SQLEditorComposite.CopyAsPowerBuilderCode"));
        
        actCopyDP = new CopyAction(getSourceViewer(), 3);
        actCopyDP.setText(SQLEditorMessages.getString("SQLEditorComposite.CopyAsDelphiCode"));
        
        actCopyJava = new CopyAction(getSourceViewer(), 4);
        actCopyJava.setText(SQLEditorMessages.getString("SQLEditorComposite.CopyAsJavaCode"));
        
        actCopyPerl = new CopyAction(getSourceViewer(), 5);
        actCopyPerl.setText(SQLEditorMessages
            .getString("SQLEditorComposite.CopyAsPerlCode"));
        
        // Allocated here, before any bookmark action exists, and filled at the end once both menus
        // are assembled.
        markerActions = new ArrayList<Action>();
        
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
        actClearAllNamedBookmarks.setText(
            SQLEditorMessages.getString("SQLEditorComposite.ClearAllNamedBookmarks"));
        actBookMarks0.setText(SQLEditorMessages.getString("SQLEditorComposite.Bookmark.0"));
        actBookMarks1.setText(SQLEditorMessages.getString("SQLEditorComposite.Bookmark.1"));
        actBookMarks2.setText(SQLEditorMessages.getString("SQLEditorComposite.Bookmark.2"));
        actBookMarks3.setText(SQLEditorMessages.getString("SQLEditorComposite.Bookmark.3"));
        actBookMarks4.setText(SQLEditorMessages.getString("SQLEditorComposite.Bookmark.4"));
        actBookMarks5.setText(SQLEditorMessages.getString("SQLEditorComposite.Bookmark.5"));
        actBookMarks6.setText(SQLEditorMessages.getString("SQLEditorComposite.Bookmark.6"));
        actBookMarks7.setText(SQLEditorMessages.getString("SQLEditorComposite.Bookmark.7"));
        actBookMarks8.setText(SQLEditorMessages.getString("SQLEditorComposite.Bookmark.8"));
        actBookMarks9.setText(SQLEditorMessages.getString("SQLEditorComposite.Bookmark.9"));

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
        actGoToMarker0.setText(SQLEditorMessages.getString("SQLEditorComposite.GotoBookmark.0"));
        actGoToMarker1.setText(SQLEditorMessages.getString("SQLEditorComposite.GotoBookmark.1"));
        actGoToMarker2.setText(SQLEditorMessages.getString("SQLEditorComposite.GotoBookmark.2"));
        actGoToMarker3.setText(SQLEditorMessages.getString("SQLEditorComposite.GotoBookmark.3"));
        actGoToMarker4.setText(SQLEditorMessages.getString("SQLEditorComposite.GotoBookmark.4"));
        actGoToMarker5.setText(SQLEditorMessages.getString("SQLEditorComposite.GotoBookmark.5"));
        actGoToMarker6.setText(SQLEditorMessages.getString("SQLEditorComposite.GotoBookmark.6"));
        actGoToMarker7.setText(SQLEditorMessages.getString("SQLEditorComposite.GotoBookmark.7"));
        actGoToMarker8.setText(SQLEditorMessages.getString("SQLEditorComposite.GotoBookmark.8"));
        actGoToMarker9.setText(SQLEditorMessages.getString("SQLEditorComposite.GotoBookmark.9"));

        // Built in this order: Format, Format All, a separator, the Copy-to-Clipboard submenu, a
        // separator, and the Bookmark submenu. The Bookmark submenu holds a set list, where clear
        // comes first, and a go-to list. Select One and Select Next are not included here.
        editorCompContributionItems = new ArrayList<IContributionItem>();
        
        editorCompContributionItems.add(new ActionContributionItem(actFormat));
        editorCompContributionItems.add(new ActionContributionItem(actFormatAll));
        
        editorCompContributionItems.add(new Separator());
        
        MenuManager copyMenu = new MenuManager(
            SQLEditorMessages.getString("SQLEditorComposite.CopyToClipboard"));
        copyMenu.add(actCopyVB);
        copyMenu.add(actCopyCpp);
        copyMenu.add(actCopyPB);
        copyMenu.add(actCopyDP);
        copyMenu.add(actCopyJava);
        copyMenu.add(actCopyPerl);
        editorCompContributionItems.add(copyMenu);
        
        editorCompContributionItems.add(new Separator());
        
        MenuManager bookmark = new MenuManager(SQLEditorMessages
            .getString("SQLEditorComposite.Bookmark"));
        MenuManager bookmark1 = new MenuManager(SQLEditorMessages
            .getString("SQLEditorComposite.Bookmarks"));
        MenuManager bookmark2 = new MenuManager(SQLEditorMessages
            .getString("SQLEditorComposite.GotoBookmark"));
        bookmark.add(bookmark1);
        bookmark.add(bookmark2);

        bookmark1.add(actClearAllNamedBookmarks);
        bookmark1.add(new Separator());
        bookmark1.add(actBookMarks0);
        bookmark1.add(actBookMarks1);
        bookmark1.add(actBookMarks2);
        bookmark1.add(actBookMarks3);
        bookmark1.add(actBookMarks4);
        bookmark1.add(actBookMarks5);
        bookmark1.add(actBookMarks6);
        bookmark1.add(actBookMarks7);
        bookmark1.add(actBookMarks8);
        bookmark1.add(actBookMarks9);

        bookmark2.add(actGoToMarker0);
        bookmark2.add(actGoToMarker1);
        bookmark2.add(actGoToMarker2);
        bookmark2.add(actGoToMarker3);
        bookmark2.add(actGoToMarker4);
        bookmark2.add(actGoToMarker5);
        bookmark2.add(actGoToMarker6);
        bookmark2.add(actGoToMarker7);
        bookmark2.add(actGoToMarker8);
        bookmark2.add(actGoToMarker9);

        editorCompContributionItems.add(bookmark);
        

        // Order: clear at position 0, set bookmark n at 1+n and go to bookmark n at 11+n. For
        // example, go-to bookmark 3 sits at index 14.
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

        markerManager = new MarkerManager(markerActions);
        // The manager is attached to the ruler only when a bookmark ruler column exists. Otherwise
        // only the key handlers and menus reach it.
        if (bookmarkRulerColumn != null) {
            bookmarkRulerColumn.setManager(markerManager);
        }

       
    }

    /**
     * New MenuManager submenus are built on every call, while the action objects are reused.
     * Enable state set elsewhere therefore shows in each new menu. Unlike the contribution items,
     * this menu starts with Select One and has no separators around the copy submenu.
     */
    protected void fillContextMenu(IMenuManager menu) {
        super.fillContextMenu(menu);

        MenuManager copyToClipboard = new MenuManager(
            SQLEditorMessages.getString("SQLEditorComposite.CopyToClipboard"));
        copyToClipboard.add(actCopyVB);
        copyToClipboard.add(actCopyCpp);
        copyToClipboard.add(actCopyPB);
        copyToClipboard.add(actCopyDP);
        copyToClipboard.add(actCopyJava);
        copyToClipboard.add(actCopyPerl);

        menu.add(actSelectOne);
        menu.add(actFormat);
        menu.add(actFormatAll);
        menu.add(copyToClipboard);

        MenuManager bookmark = new MenuManager(SQLEditorMessages
            .getString("SQLEditorComposite.Bookmark"));
        MenuManager bookmark1 = new MenuManager(SQLEditorMessages
            .getString("SQLEditorComposite.Bookmarks"));
        MenuManager bookmark2 = new MenuManager(SQLEditorMessages
            .getString("SQLEditorComposite.GotoBookmark"));
        bookmark.add(bookmark1);
        bookmark.add(bookmark2);

        bookmark1.add(actClearAllNamedBookmarks);
        bookmark1.add(new Separator());
        bookmark1.add(actBookMarks0);
        bookmark1.add(actBookMarks1);
        bookmark1.add(actBookMarks2);
        bookmark1.add(actBookMarks3);
        bookmark1.add(actBookMarks4);
        bookmark1.add(actBookMarks5);
        bookmark1.add(actBookMarks6);
        bookmark1.add(actBookMarks7);
        bookmark1.add(actBookMarks8);
        bookmark1.add(actBookMarks9);

        bookmark2.add(actGoToMarker0);
        bookmark2.add(actGoToMarker1);
        bookmark2.add(actGoToMarker2);
        bookmark2.add(actGoToMarker3);
        bookmark2.add(actGoToMarker4);
        bookmark2.add(actGoToMarker5);
        bookmark2.add(actGoToMarker6);
        bookmark2.add(actGoToMarker7);
        bookmark2.add(actGoToMarker8);
        bookmark2.add(actGoToMarker9);

        menu.add(bookmark);
    }

    /**
     * Disables the statement, format and copy actions on top of the base actions. The bookmark
     * actions and Select Next keep their current state.
     */
    public void actionAllDisabled() {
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
     * Disables every go-to action and the clear action but enables all ten set actions, so placing
     * a bookmark is the only bookmark operation left available.
     */
    public void actGoToMarkerAllDisabled() {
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
     * Mirror of actionAllDisabled: the same nine SQL actions are enabled after the base ones.
     */
    public void actionAllEnabled() {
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
     * Can only enable. Each code is passed to the superclass first, then the matching SQL action
     * is switched on, and unknown codes change nothing here.
     */
    public void setEnableAction(int actType) {
        super.setEnableAction(actType);
        if (actType == ACT_SELECTONE) {
            actSelectOne.setEnabled(true);
        }
        if (actType == ACT_FORMAT) {
            actFormat.setEnabled(true);
        }
        if (actType == ACT_FORMATALL) {
            actFormatAll.setEnabled(true);
        }
        if (actType == ACT_COPY_VB) {
            actCopyVB.setEnabled(true);
        }
        if (actType == ACT_COPY_CPP) {
            actCopyCpp.setEnabled(true);
        }
        if (actType == ACT_COPY_PB) {
            actCopyPB.setEnabled(true);
        }
        if (actType == ACT_COPY_DP) {
            actCopyDP.setEnabled(true);
        }
        if (actType == ACT_COPY_JAVA) {
            actCopyJava.setEnabled(true);
        }
        if (actType == ACT_COPY_PERL) {
            actCopyPerl.setEnabled(true);
        }
    }

    /**
     * Base action codes are resolved to the inherited action fields before the SQL codes are
     * tried. Any code matched by neither is left to the superclass.
     */
    public IAction getAction(int actType) {
        if (actType == ACT_CUT) {
            return actCut;
        }
        if (actType == ACT_DELETE) {
            return actDelete;
        }
        if (actType == ACT_COPY) {
            return actCopy;
        }
        if (actType == ACT_PASTE) {
            return actPaste;
        }
        if (actType == ACT_UNDO) {
            return actUndo;
        }
        if (actType == ACT_REDO) {
            return actRedo;
        }
        if (actType == ACT_SELECTALL) {
            return actSelectAll;
        }
        if (actType == ACT_PRINT) {
            return actPrint;
        }
        if (actType == ACT_SELECTONE) {
            return actSelectOne;
        }
        if(actType == ACT_SELECTNEXT){
        	return actSelectNext;
        }
        if (actType == ACT_FORMAT) {
            return actFormat;
        }
        if (actType == ACT_FORMATALL) {
            return actFormatAll;
        }
        if (actType == ACT_COPY_VB) {
            return actCopyVB;
        }
        if (actType == ACT_COPY_CPP) {
            return actCopyCpp;
        }
        if (actType == ACT_COPY_PB) {
            return actCopyPB;
        }
        if (actType == ACT_COPY_DP) {
            return actCopyDP;
        }
        if (actType == ACT_COPY_JAVA) {
            return actCopyJava;
        }
        if (actType == ACT_COPY_PERL) {
            return actCopyPerl;
        }

        return super.getAction(actType);
    }
    
    /**
     * Returns a new array on each call. createActions must have run, since the list is created
     * there.
     */
    public IContributionItem[] getEditorCompContributionItems() {
        return editorCompContributionItems
            .toArray(new IContributionItem[0]);
    }

	/**
	 * Returns the manager shared with the ruler and key handlers, or null if createActions has not
	 * run yet.
	 */
	public MarkerManager getManager() {
		return markerManager;
	}
}
