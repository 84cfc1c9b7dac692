/*
 * Wraps a JFace SourceViewer for SQL text in an SWT composite with a zero-margin grid layout, an
 * optional vertical ruler, annotation decorations, text actions and a context menu. Every
 * constructor runs the same steps in the same order: it sets the layout and ruler flags, creates
 * the viewer, installs decoration support (optional in one constructor), creates the actions and
 * then hooks the menu and keys. hookContextMenu needs fStyledText and the actions made by the
 * earlier steps. The document lives in fDocument, is attached by setText, clearText or setInput,
 * and getText reads from it. PSM editors add a breakpoint ruler column and take the line-number
 * setting from the editor preferences.
 */
package com.m.madmin.ui.sqleditor;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.sqleditor.action.DescribeAction;
import com.m.madmin.ui.sqleditor.bookmark.LineImageRulerColumn;

import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.texteditor.AnnotationPreference;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.texteditor.MarkerAnnotationPreferences;
import org.eclipse.ui.texteditor.SourceViewerDecorationSupport;

public class EditorComposite extends Composite {
	protected SourceViewer fSourceViewer;

	protected SourceViewerConfiguration fConfiguration;

	/**
	 * Supplies every registered marker annotation type to the decoration support in
	 * configureSourceViewerDecorationSupport.
	 */
	private MarkerAnnotationPreferences fAnnotationPreferences = new MarkerAnnotationPreferences();

	private SourceViewerDecorationSupport fSourceViewerDecorationSupport;

	protected StyledText fStyledText;

	private IDocument fDocument;

	/**
	 * Whether the ruler shows line numbers; it comes from the argument or, in the PSM
	 * constructors, from the lineNumberRuler preference, and it is read while the viewer is
	 * created.
	 */
	private boolean visibleRuler;

	/**
	 * When true, a ruler with a breakpoint column is built even if line numbers are off.
	 */
	private boolean isPSMEditor = false;

	/**
	 * Stays null unless the ruler was built with line numbers.
	 */
	private LineNumberRulerColumn lineNumberRulerColumn;

	/**
	 * The bookmark column exists whenever any ruler is built and the breakpoint column only in PSM
	 * editors; otherwise these fields and their getters are null.
	 */
	protected LineImageRulerColumn bookmarkRulerColumn;
	protected LineImageRulerColumn breakPointsRulerColumn;

	protected IDatabase database;

	protected static final int VERTICAL_RULER_WIDTH = 12;

	protected Action actCut;
	protected Action actDelete;
	protected Action actCopy;
	protected Action actPaste;
	protected Action actSelectAll;
	protected Action actUndo;
	protected Action actRedo;
	protected Action actPrint;

	private Action actCompletion;
	private Action actDescribe;

	/**
	 * Codes accepted by getAction and setEnableAction; they are separate from the
	 * ITextOperationTarget operation codes the actions run.
	 */
	public static final int ACT_CUT = 0;
	public static final int ACT_DELETE = 1;
	public static final int ACT_COPY = 2;
	public static final int ACT_PASTE = 3;
	public static final int ACT_UNDO = 4;
	public static final int ACT_REDO = 5;
	public static final int ACT_SELECTALL = 6;
	public static final int ACT_PRINT = 7;

	private static final String ACT_DESCRIBE = "com.m.madmin.ui.sqleditor.EditorComposite.describe";

	/**
	 * Action that forwards to a text operation target and takes its enabled state from it; it is
	 * built either with the target itself or with an IAdaptable that is asked for the target
	 * during update.
	 */
	private class TextAction extends Action implements IUpdate {

		/**
		 * -1 marks no operation, which run treats as a no-op.
		 */
		private int fOperationCode = -1;
		private ITextOperationTarget fOperationTarget;
		private IAdaptable fTargetProvider;

		public TextAction(ITextOperationTarget target, int operationCode) {
			fOperationTarget = target;
			fOperationCode = operationCode;
			// Sets the initial enabled state from the target.
			update();
		}

		/*
		 * Creates and returns a new text operation action with the given properties.
		 */
		public TextAction(IAdaptable targetProvider, int operationCode) {
			fTargetProvider = targetProvider;
			fOperationCode = operationCode;
			update();
		}

		/*
		 * @see IAction#run
		 */
		public void run() {
			if (fOperationCode != -1 && fOperationTarget != null) {
				fOperationTarget.doOperation(fOperationCode);
			}
		}

		/*
		 * @see IUpdate#update
		 */
		public void update() {

			// text operation
			if (fOperationTarget == null && fTargetProvider != null && fOperationCode != -1) {
				// Resolved lazily and kept, so a provider that has no target yet is asked again on
				// the next update.
				fOperationTarget = fTargetProvider.getAdapter(ITextOperationTarget.class);
			}
			// With no target available the action stays enabled, and run then does nothing because
			// the target is null.
			boolean isEnabled = true;
			if (fOperationTarget != null) {
				// Undo and redo stay always enabled.
				if (fOperationCode == ITextOperationTarget.UNDO || fOperationCode == ITextOperationTarget.REDO) {
					isEnabled = true;
				} else {
					isEnabled = fOperationTarget.canDoOperation(fOperationCode);
				}
			}
			setEnabled(isEnabled);
		}
	}

	/**
	 * @param parent
	 * @param style
	 * @param visibleRuler
	 */
	public EditorComposite(Composite parent, int style, boolean visibleRuler) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		this.setLayout(gridLayout);
		this.visibleRuler = visibleRuler;
		createSourceViewer(this, SWT.V_SCROLL | SWT.H_SCROLL);
		setDecorationSupport();
		this.createActions();
		this.hookContextMenu();
	}

	public EditorComposite(Composite parent, int style, boolean visibleRuler, IDatabase database, boolean lineWrapping) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		this.setLayout(gridLayout);
		this.visibleRuler = visibleRuler;
		this.database = database;
		// SWT.WRAP makes the text widget wrap long lines instead of only scrolling sideways.
		if (lineWrapping)
			createSourceViewer(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.WRAP);
		else
			createSourceViewer(this, SWT.V_SCROLL | SWT.H_SCROLL);
		setDecorationSupport();
		this.createActions();
		this.hookContextMenu();
	}

	/**
	 * @param parent
	 * @param style
	 * @param visibleRuler
	 * @param isDecorationSupport
	 */
	public EditorComposite(Composite parent, int style, boolean visibleRuler, boolean isDecorationSupport) {
		super(parent, style);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		this.setLayout(gridLayout);
		this.visibleRuler = visibleRuler;
		createSourceViewer(this, SWT.V_SCROLL | SWT.H_SCROLL);
		if (isDecorationSupport) {
			setDecorationSupport();
		}
		this.createActions();
		this.hookContextMenu();
	}

	/**
	 * PSM Editor
	 * @param parent
	 * @param isPSMEditor
	 * @param style
	 * @param database
	 * @param lineWrapping
	 */
	public EditorComposite(Composite parent, boolean isPSMEditor, int style, IDatabase database, boolean lineWrapping) {
		super(parent, style);
		// Set before createSourceViewer, which reads it to decide whether to build a ruler and a
		// breakpoint column.
		this.isPSMEditor = true;
		this.database = database;
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		this.setLayout(gridLayout);
		// Line numbers follow the lineNumberRuler preference here rather than a constructor
		// argument.
		setVisibleRulerPref();
		if (lineWrapping)
			createSourceViewer(this, SWT.V_SCROLL | SWT.H_SCROLL | SWT.WRAP);
		else
			createSourceViewer(this, SWT.V_SCROLL | SWT.H_SCROLL);
		setDecorationSupport();
		this.createActions();
		this.hookContextMenu();
	}

	public EditorComposite(Composite parent, boolean isPSMEditor, int style, boolean visibleRuler) {
		super(parent, style);
		this.isPSMEditor = true;
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		this.setLayout(gridLayout);
		// As in the other PSM constructor, the lineNumberRuler preference decides whether line
		// numbers show.
		setVisibleRulerPref();
		createSourceViewer(this, SWT.V_SCROLL | SWT.H_SCROLL);
		setDecorationSupport();
		this.createActions();
		this.hookContextMenu();
	}

	private void createSourceViewer(Composite parent, int style) {
		// A PSM editor keeps its ruler (bookmarks and breakpoints) without line numbers too.
		if (isVisibleRuler() || isPSMEditor) {
			// A non-PSM editor with visibleRuler false gets no ruler, so its bookmark and
			// breakpoint getters return null.
			fSourceViewer = new SourceViewer(parent, createCompositeRuler(), null, true, style);
		} else {
			fSourceViewer = new SourceViewer(parent, null, null, true, style);
		}

		if (fConfiguration == null) {
			// Built once from the SQL partitioning and the database, which is null in the
			// constructors that take no database.
			fConfiguration = new SQLSourceViewerConfiguration(ISQLPartitions.SQL_PARTITIONING, database);
		}

		fStyledText = fSourceViewer.getTextWidget();
		// FILL_BOTH lets the viewer take all the space of the grid layout's single column.
		fSourceViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		fSourceViewer.configure(fConfiguration);
		fSourceViewer.getTextWidget().setFont(JFaceResources.getFont("com.m.madmin.ui.sqleditor.textfont"));
	}

	private void setDecorationSupport() {
		// The color and annotation-access arguments are null; colors come from the editors
		// plugin's shared text colors.
		fSourceViewerDecorationSupport = new SourceViewerDecorationSupport(fSourceViewer, null, null,
				EditorsPlugin.getDefault().getSharedTextColors());
		// Preference keys are registered before install, so the painters that install sets up read
		// them from the store.
		configureSourceViewerDecorationSupport(fSourceViewerDecorationSupport);
		fSourceViewerDecorationSupport.install(EditorPreference.getPreferenceStore());
		// Released with this composite, so its listener leaves the shared preference store.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				fSourceViewerDecorationSupport.dispose();
			}
		});
	}

	protected void createActions() {
		actCut = new TextAction(fSourceViewer, ITextOperationTarget.CUT);
		actCut.setText(SQLEditorMessages.getString("EditorComposite.CutLabel")); //$NON-NLS-1$

		actDelete = new TextAction(fSourceViewer, ITextOperationTarget.DELETE);
		actDelete.setText(SQLEditorMessages.getString("EditorComposite.DeleteLabel")); //$NON-NLS-1$

		actCopy = new TextAction(fSourceViewer, ITextOperationTarget.COPY);
		actCopy.setText(SQLEditorMessages.getString("EditorComposite.CopyLabel")); //$NON-NLS-1$

		actPaste = new TextAction(fSourceViewer, ITextOperationTarget.PASTE);
		actPaste.setText(SQLEditorMessages.getString("EditorComposite.PasteLabel")); //$NON-NLS-1$

		actSelectAll = new TextAction(fSourceViewer, ITextOperationTarget.SELECT_ALL);
		actSelectAll.setText(SQLEditorMessages.getString("EditorComposite.SelectAllLabel")); //$NON-NLS-1$

		actUndo = new TextAction(fSourceViewer, ITextOperationTarget.UNDO);
		actUndo.setText(SQLEditorMessages.getString("EditorComposite.UndoLabel")); //$NON-NLS-1$

		actRedo = new TextAction(fSourceViewer, ITextOperationTarget.REDO);
		actRedo.setText(SQLEditorMessages.getString("EditorComposite.RedoLabel")); //$NON-NLS-1$

		actPrint = new TextAction(fSourceViewer, ITextOperationTarget.PRINT);
		actPrint.setText(SQLEditorMessages.getString("EditorComposite.PrintLabel")); //$NON-NLS-1$

		actCompletion = new TextAction(fSourceViewer, ISourceViewer.FORMAT);
		actCompletion.setText(SQLEditorMessages.getString("EditorComposite.CompletionLabel")); //$NON-NLS-1$
		actCompletion.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);

		// Created without the viewer or the database; F9 and the context menu both run it.
		actDescribe = new DescribeAction();
		actDescribe.setText(SQLEditorMessages.getString("SQLEditorComposite.Describe"));
	}

	protected void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopUp"); //$NON-NLS-1$
		// The menu is emptied before each showing, so fillContextMenu rebuilds it from the current
		// action objects every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				EditorComposite.this.fillContextMenu(manager);
			}
		});
		// The menu belongs to the text widget, so createSourceViewer must have run first.
		Menu menu = menuMgr.createContextMenu(fStyledText);
		fStyledText.setMenu(menu);

		fStyledText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				EditorComposite.this.handleKeyPressed(e);
			}
		});
	}

	public StyledText getTextWidget() {
		return fStyledText;
	}

	public SourceViewer getSourceViewer() {
		return fSourceViewer;
	}

	/**
	 * fDocument stays null until setText, clearText or setInput runs, so one of them must be
	 * called first.
	 */
	public String getText() {
		return fDocument.get();
	}

	public void setText(String text) {
		// The first call creates a Document and attaches it to the viewer; later calls only
		// replace its contents, so the viewer keeps the same document.
		if (fDocument == null) {
			fDocument = new Document(text);
			fSourceViewer.setDocument(fDocument);
		} else {
			fDocument.set(text);
		}
	}

	public void clearText() {
		if (fDocument == null) {
			fDocument = new Document(""); //$NON-NLS-1$
			fSourceViewer.setDocument(fDocument);
		} else {
			fDocument.set(""); //$NON-NLS-1$
		}
	}

	public void setInput(IDocument document) {
		TextTools textTools = UIPlugin.getDefault().getTextTools();
		// The partitioner is installed before the document reaches the viewer, so the SQL
		// configuration sees SQL partitions from the start; later setText calls write into this
		// document.
		textTools.setupJavaDocumentPartitioner(document, ISQLPartitions.SQL_PARTITIONING);
		fDocument = document;
		fSourceViewer.setDocument(fDocument);
	}

	/**
	 * Sets whether the editor is editable; the background stays white either way.
	 * @param state
	 */
	public void setEditable(boolean state) {
		fSourceViewer.setEditable(state);
		if (state) {
			fStyledText.setBackground(new Color(null, 255, 255, 255));
		} else {
			fStyledText.setBackground(new Color(null, 255, 255, 255));
		}
	}

	private void configureSourceViewerDecorationSupport(SourceViewerDecorationSupport support) {
		// Each annotation type is registered so markers of that type can be drawn.
		Iterator e= fAnnotationPreferences.getAnnotationPreferences().iterator();
		while (e.hasNext())
			support.setAnnotationPreference((AnnotationPreference) e.next());
		// These keys name entries in the preference store passed to install.
		support.setCursorLinePainterPreferenceKeys("currentLine", "currentLineColor");
		support.setMarginPainterPreferenceKeys("printMargin", "printMarginColor", "printMarginColumn");
		support.setSymbolicFontName(JFaceResources.TEXT_FONT);
	}

	/**
	 * Print and completion are not added; subclasses can override this to change the entries.
	 */
	protected void fillContextMenu(IMenuManager menuMgr) {
		menuMgr.add(actDescribe);
		menuMgr.add(new Separator());
		menuMgr.add(actCut);
		menuMgr.add(actDelete);
		menuMgr.add(actCopy);
		menuMgr.add(actPaste);
		menuMgr.add(actUndo);
		menuMgr.add(actRedo);
		menuMgr.add(actSelectAll);
	}

	/**
	 * Touches only the seven editing actions; print, completion and describe keep their state.
	 */
	public void actionAllDisabled() {
		actCut.setEnabled(false);
		actDelete.setEnabled(false);
		actCopy.setEnabled(false);
		actPaste.setEnabled(false);
		actUndo.setEnabled(false);
		actRedo.setEnabled(false);
		actSelectAll.setEnabled(false);
	}

	public void actionAllEnabled() {
		actCut.setEnabled(true);
		actDelete.setEnabled(true);
		actCopy.setEnabled(true);
		actPaste.setEnabled(true);
		actUndo.setEnabled(true);
		actRedo.setEnabled(true);
		actSelectAll.setEnabled(true);
	}

	/**
	 * Only enables; ACT_PRINT or an unknown code changes nothing.
	 */
	public void setEnableAction(int actType) {
		switch (actType) {
			case EditorComposite.ACT_CUT : {
				actCut.setEnabled(true);
				break;
			}

			case EditorComposite.ACT_DELETE : {
				actDelete.setEnabled(true);
				break;
			}

			case EditorComposite.ACT_COPY : {
				actCopy.setEnabled(true);
				break;
			}

			case EditorComposite.ACT_PASTE : {
				actPaste.setEnabled(true);
				break;
			}

			case EditorComposite.ACT_UNDO : {
				actUndo.setEnabled(true);
				break;
			}

			case EditorComposite.ACT_REDO : {
				actRedo.setEnabled(true);
				break;
			}

			case EditorComposite.ACT_SELECTALL : {
				actSelectAll.setEnabled(true);
				break;
			}
		}
	}

	private void handleKeyPressed(KeyEvent evt) {
		switch (evt.keyCode) {
			// F9 runs describe whatever modifiers are held, before the Ctrl check below.
			case SWT.F9 : {
				actDescribe.run();
				break;
			}
		}

		// Everything after this point requires Ctrl in the state mask.
		if ((evt.stateMask & SWT.CTRL) == 0) {
			return;
		}
		// Ctrl+Space opens content assist
		switch (evt.character) {
			case ' ' : {
				fSourceViewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
				// Focus returns to the text control after the proposals are requested.
				fSourceViewer.getControl().setFocus();
				break;
			}
		}
	}

	/**
	 * Creates the vertical ruler to be used by this editor.
	 */
	private CompositeRuler createCompositeRuler() {
		CompositeRuler ruler = new CompositeRuler();
		// Next decorator position: bookmarks take 0, and breakpoints take 1 when present.
		int count = 0;
		// The color is stored as an RGB string and converted by StringConverter; the same color
		// becomes the background of every column.
		String lineNumberColor = EditorPreference.getPreferenceStore().getString("lineNumberColor");

		Color color = new Color(getShell().getDisplay(), StringConverter.asRGB(lineNumberColor));
		//Bookmark
		bookmarkRulerColumn = new LineImageRulerColumn();
		bookmarkRulerColumn.setForeground(ColorConstants.blue);
		bookmarkRulerColumn.setBackground(color);
		ruler.addDecorator(count, bookmarkRulerColumn);
		count++;
		// BreakPoints
		if (isPSMEditor) {
			breakPointsRulerColumn = new LineImageRulerColumn(this.isPSMEditor);
			breakPointsRulerColumn.setForeground(ColorConstants.blue);
			breakPointsRulerColumn.setBackground(color);
			ruler.addDecorator(count, breakPointsRulerColumn);
			count++;
		}
		// Line numbers
		if (!isVisibleRuler())
			return ruler;
		lineNumberRulerColumn = new LineNumberRulerColumn();
		lineNumberRulerColumn.setForeground(ColorConstants.black);
		lineNumberRulerColumn.setBackground(color);
		lineNumberRulerColumn.setFont(JFaceResources.getFont("madmin.ui.linenumber.textfont"));

		// Inserted at position 1 whatever count has reached, which places line numbers right after
		// the bookmark column; in a PSM editor the breakpoint column moves from 1 to 2.
		ruler.addDecorator(1, lineNumberRulerColumn);

		return ruler;
	}

	private boolean isVisibleRuler() {
		return visibleRuler;
	}
	
	private void setVisibleRulerPref() {
		this.visibleRuler = EditorPreference.getPreferenceStore().getBoolean("lineNumberRuler");
	}

	/**
	 * Returns the action for the given ACT_* type, or null if there is none.
	 * @param actType
	 */
	public IAction getAction(int actType) {
		// ACT_PRINT (7) has no case, so getAction(7) returns null like any unknown code.
		switch (actType) {
			case EditorComposite.ACT_CUT : {
				return actCut;
			}
			case EditorComposite.ACT_DELETE : {
				return actDelete;
			}
			case EditorComposite.ACT_COPY : {
				return actCopy;
			}
			case EditorComposite.ACT_PASTE : {
				return actPaste;
			}
			case EditorComposite.ACT_UNDO : {
				return actUndo;
			}
			case EditorComposite.ACT_REDO : {
				return actRedo;
			}
			case EditorComposite.ACT_SELECTALL : {
				return actSelectAll;
			}
		}
		return null;
	}

	/**
	 * The background also shows the state: white when enabled, light gray when disabled.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			fSourceViewer.getControl().setBackground(ColorConstants.white);
		} else {
			fSourceViewer.getControl().setBackground(ColorConstants.lightGray);
		}
	}

	/**
	 * Listeners are added to the viewer, so they see changes to whichever document it shows.
	 */
	public void addTextListener(ITextListener listener) {
		fSourceViewer.addTextListener(listener);
	}

	public void removeTextListener(ITextListener listener) {
		fSourceViewer.removeTextListener(listener);
	}

	public LineImageRulerColumn getBookmarkRulerColumn() {
		return bookmarkRulerColumn;
	}

	public LineImageRulerColumn getBreakPointsRulerColumn() {
		return breakPointsRulerColumn;
	}

	public LineNumberRulerColumn getLineNumberRulerColumn() {
		return lineNumberRulerColumn;
	}

}
