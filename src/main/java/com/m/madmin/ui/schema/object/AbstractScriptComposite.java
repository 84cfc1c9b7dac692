/*
 * Shows a database object's script in a read-only editor above a one-line toolbar with a
 * description label and a refresh button. It also rewrites a CREATE statement so that the created
 * object's name carries an owner schema. The constructor builds the editor, then the toolbar, then
 * the refresh action. initData stores the target and calls refresh, which checks the connection
 * and runs the subclass's process behind a busy cursor, turning any exception into an error
 * dialog. parseText drives the inner SQLTokenizer over the script text, and the tokenizer and
 * extractPSMInfo share the hasDoubleQuote flag.
 */
package com.m.madmin.ui.schema.object;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.StrUtil;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Subclasses supply process(), which refresh runs once a connected database is set; the protected
 * fields are the state it works from.
 */
public abstract class AbstractScriptComposite extends Composite {
	protected IDatabase database;
	protected String schema;
	protected String objectName;
	protected ToolItem tiRefresh;
	/**
	 * Fills the toolbar row to the left of the refresh button; its text is left empty here.
	 */
	protected Label lbDesc;
	protected Action actRefresh;
	protected EditorComposite editorComposite;
	// set when the tokenizer meets a double-quoted name
	protected boolean hasDoubleQuote = false;
	
	/**
	 * All widgets are built inside the constructor, so overrides of createToolBar or createActions
	 * run before the subclass's own field initializers; database may be null until initData
	 * replaces it.
	 */
	public AbstractScriptComposite(Composite parent,IDatabase database ) {
		super(parent,SWT.NONE);
		this.database = database;
		createPartControl();
	}
	
	/**
	 * One-column grid with 1-pixel margins over a dark grey background, which shows as a thin
	 * border; the editor is added first, so it sits above the toolbar.
	 */
	private void createPartControl() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		layout.verticalSpacing = 0;
		setLayout(layout);
		setBackground(ColorConstants.darkGray);
		
		createTableEditor(this);
		createToolBarComp(this);
		// Actions come last; the refresh button reads actRefresh only when clicked, and by then
		// this call has set it.
		createActions();
	}

	private void createTableEditor(Composite client) {
		editorComposite = new EditorComposite(client,SWT.NONE,false);
		editorComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Starts with an empty document, the same state clear() returns to.
		Document doc = new Document("");
		editorComposite.setInput(doc);
		
		// The viewer is not editable; after all editor actions are disabled, only copy and select
		// all are enabled again.
		editorComposite.setEditable(false);
		editorComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		
		editorComposite.actionAllDisabled();
		editorComposite.setEnableAction(EditorComposite.ACT_COPY);
		editorComposite.setEnableAction(EditorComposite.ACT_SELECTALL);
	}
	
	private void createToolBarComp(Composite parent) {
		Composite compToolBar = new Composite(parent,SWT.TOP);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Fixed 22-pixel strip, matching the toolbar's own heightHint, so the row does not grow
		// with the editor.
		gridData.heightHint = 22;
		compToolBar.setLayoutData(gridData);
		
		createToolBar(compToolBar);
	}
	
	/**
	 * Overridable. It builds two columns with no spacing: the label takes all spare width and the
	 * toolbar keeps its preferred width on the right. An override that skips this leaves lbDesc
	 * and tiRefresh null.
	 */
	protected  void createToolBar(Composite composite) {
		GridLayout gridLayout = new GridLayout(2,false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);

		lbDesc = new Label(composite,SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);
		
		ToolBar toolbar = new ToolBar(composite,SWT.FLAT);
		gridData = new GridData();
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);
		
		tiRefresh = new ToolItem(toolbar,SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(ActionMessages.getString("AbstractScriptComposite.RefreshLabel"));
		tiRefresh.setEnabled(true);
		// A click is routed through actRefresh, so the button and any other user of the action run
		// the same refresh; default selection does nothing.
		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				actRefresh.run();		
			}
		});
		
	}
	

	/**
	 * Overridable; an override must still set actRefresh, because the refresh button calls
	 * actRefresh.run() without a null check.
	 */
	protected void createActions() {
		actRefresh = new Action(ActionMessages.getString("RefreshAction.text")) { //$NON-NLS-1$
			public void run() {
				refresh();		
			}
		};
		actRefresh.setToolTipText(ActionMessages.getString("RefreshAction.tooltip")); //$NON-NLS-1$
		actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
	}
	
	/**
	 * Each call replaces the target and the connection given to the constructor, then reloads at
	 * once.
	 */
	public void initData(String schema,String objectName,IDatabase database) {
		this.schema = schema;
		this.objectName = objectName;
		this.database = database;
		
		refresh();
	}
	
	/**
	 * Without a connected database, only the status line gets an error and process is not run.
	 * Otherwise process runs on the calling thread inside BusyIndicator.showWhile, which shows a
	 * busy cursor until it returns.
	 */
	public void refresh() {
		if(database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}
		
		
		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					process();
				}catch(final Exception ex) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages.getString("AbstractScriptComposite.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
						}
					});
				}
			}
		});
		
	}
	
	/**
	 * Empties the editor only; schema, objectName and database are kept, so a later refresh
	 * reloads the same object.
	 */
	public void clear() {
		editorComposite.setInput(new Document(""));
	}
	
	/**
	 * In this class it is called only by refresh, after the connection check.
	 */
	protected abstract void process() throws DataException;
	
	/**
	 * Utility inner class to tokenize a string
	 * 
	 */
	protected class SQLTokenizer {
		/**
		 * Index of the last character consumed; it starts at -1, so the first pre-increment reads
		 * index 0.
		 */
		int currentPos;
		/**
		 * Scratch index, so that hasMoreTokens can look ahead without consuming anything.
		 */
		int tempPos;
		/**
		 * Also starts at -1 and grows by one per counted character; for unquoted text it equals
		 * currentPos after each token, pointing at the whitespace that ended it.
		 */
		int caretOffset;
		char[] textChar;
		int length;
		
		/**
		 * A null text throws NullPointerException here.
		 */
		SQLTokenizer(String text ) {
			this.textChar = text.toCharArray();
			this.length = text.length();
			this.currentPos = -1;
			this.caretOffset = -1;
		}
		
		/**
		 * Looks from currentPos+1 for any character other than CR, LF, tab, space or form feed;
		 * currentPos and caretOffset are not moved, so repeated calls give the same answer.
		 */
		public boolean hasMoreTokens() {
			tempPos = currentPos;
			
			while(++tempPos < length) {
				switch(textChar[tempPos]) {
				case '\r':
				case '\n':
				case '\t':
				case ' ' :
				case '\f':
					continue;
				default:
					return true;
				}
			}
			return false;
		}
		
		/**
		 * Skips leading whitespace, then collects characters up to the next whitespace or the end
		 * of text; the ending whitespace is consumed. Example: on "CREATE PROCEDURE p1" the first
		 * call returns CREATE, leaving currentPos and caretOffset both at 6, the space.
		 */
		public String nextToken() {
			StringBuffer tokenBuff = new StringBuffer("");
			
			while(++currentPos < length) {
				switch(textChar[currentPos]) {
				// CR ends a token like other whitespace and advances caretOffset the same way.
				case '\r':
					caretOffset++;
					if (tokenBuff.length() == 0) {
						continue; // skip
					} else {
						return tokenBuff.toString();
					}
				case '\n':
				case '\t':
				case ' ' :
				case '\f':
					caretOffset++;
					if (tokenBuff.length() == 0) {
						continue; // skip
					} else {
						return tokenBuff.toString();
					}
				default:
					// a double-quoted name is read as a whole
					if (textChar[currentPos] == '"'){
						// Sets the outer flag that extractPSMInfo reads later; nothing in the
						// tokenizer clears it.
						hasDoubleQuote = true;
						String tokenBuffString = nextTokenForName();
						// The quote characters are not appended, and characters after the closing
						// quote continue the same token, so "Ab".P1 yields Ab.P1.
						tokenBuff.append(tokenBuffString);
					}else{
						tokenBuff.append(textChar[currentPos]);
					} 
					// Counts the current character; for a quoted name this is one step in addition
					// to the characters nextTokenForName counted.
					caretOffset++;
				}
			}
			
			// Reached at the end of text; it returns whatever was collected, which is empty if
			// only whitespace remained.
			return tokenBuff.toString();
		}
		
		// Reads the rest of a double-quoted name up to the closing quote; spaces are kept as part of the name
		public String nextTokenForName() {
			StringBuffer tokenBuff = new StringBuffer("");
			
			// The first quote met is the closing one, because nextToken already consumed the
			// opening quote, so quoteCount reaching 1 ends the name.
			int quoteCount = 0;
			while(++currentPos < length) {
				
				switch(textChar[currentPos]) {
				// Unlike in nextToken, a CR here is not counted in caretOffset.
				case '\r': //carriage return
					if (tokenBuff.length() == 0) {
						continue; // skip
					} else {
						return tokenBuff.toString();
					}
				case '\n': // newline
				case '\t': //tab
				case '\f': //form feed
					caretOffset++;
					if (tokenBuff.length() == 0) {
						continue; // skip
					} else {
						return tokenBuff.toString();
					}
				default:
					if (textChar[currentPos] == '"'){
						quoteCount++;
					}
					if(quoteCount<1){
						tokenBuff.append(textChar[currentPos]);
						caretOffset++;
					}else{
						// The closing quote is neither appended nor counted, and currentPos stays
						// on it so nextToken resumes right after it.
						return tokenBuff.toString();
					}
				}
			}
			
			// End of text with no closing quote: the collected part is taken as the name.
			return tokenBuff.toString();
		}
		
		public int getCurrentPos() {
			return this.currentPos;
		}
		
		/**
		 * parseText reads this just before nextToken, so value+1 is where the following token's
		 * leading whitespace or text begins.
		 */
		public int getCaretOffset() {
			return this.caretOffset;
		}
	}	
	
	/**
	 * Finds the first PROCEDURE, FUNCTION, PACKAGE [BODY], TRIGGER or TYPE [BODY] keyword. The
	 * result joins any CREATE, OR and REPLACE tokens seen before it with single spaces, then the
	 * keyword, then everything from the name on, trimmed. A name without a dot gets nodeSchema and
	 * a dot in front, and other earlier tokens are dropped. With no keyword, or with nothing after
	 * PROCEDURE, FUNCTION, TRIGGER or a package or type name, text is returned as given.
	 */
	protected String parseText(String text, String nodeSchema) {
		boolean isAnomBlk = false;
		StringBuilder changedText = new StringBuilder();
		
		int offset = 0, caretOffset = 0, id = 1;
		String token, afterString = null, owner = null;
		
		SQLTokenizer sqlTokenizer = new SQLTokenizer(text);
		
		while(sqlTokenizer.hasMoreTokens()) {
			caretOffset = sqlTokenizer.getCaretOffset();
			token = sqlTokenizer.nextToken();
			
			int dotIndex;
			
			// CREATE
			if(token.equalsIgnoreCase("CREATE")) {
				// CREATE starts the rebuilt text without a leading space, and OR and REPLACE add
				// one each, so "CREATE  OR REPLACE" becomes "CREATE OR REPLACE".
				changedText = changedText.append(token);
				continue;

			} else if (token.equalsIgnoreCase("OR")) {
				changedText = changedText.append(" ").append(token);
				continue;
				
			} else if (token.equalsIgnoreCase("REPLACE")) {
				changedText = changedText.append(" ").append(token);
				continue;
				
			// PROCEDURE
			} else if (token.equalsIgnoreCase("PROCEDURE") && !isAnomBlk) {
				changedText = changedText.append(" ").append(token);
				if(sqlTokenizer.hasMoreTokens()) {
					// offset is the whitespace that ended PROCEDURE, so substring(offset+1) starts
					// at the name. Example: "CREATE PROCEDURE p1 IS" gives offset 16 and
					// afterString "p1 IS"; with nodeSchema APP the result is "CREATE PROCEDURE
					// APP.p1 IS".
					offset = sqlTokenizer.getCaretOffset();
					token = sqlTokenizer.nextToken();
					// token serves only for the dot test and extractPSMInfo; the kept text is
					// afterString, cut from text itself, so the name appears as written.
					token = StrUtil.getPreviousStr(token,'(');
					afterString = text.substring(offset+1).trim();
					dotIndex = token.indexOf('.');
					// With no dot in token this is nodeSchema; with a dot it is unused, since the
					// qualified name stays as written.
					owner = extractPSMInfo(token, nodeSchema);
					if (dotIndex != -1) { // contains the '.' delimiter, etc. XXX.YYY
						changedText = changedText.append(" ").append(afterString);
					} else { // contains only "YYY"
						changedText = changedText.append(" ").append(owner).append(".").append(afterString);
					}
					
					// After one rewrite the if-chain falls through to the break, so at most one
					// name is qualified.
					text = changedText.toString();
				}
				
			// FUNCTION
			} else if (token.equalsIgnoreCase("FUNCTION") && !isAnomBlk) {
				changedText = changedText.append(" ").append(token);
				if(sqlTokenizer.hasMoreTokens()) {
					offset = sqlTokenizer.getCaretOffset();
					// Uppercasing here affects only the dot test; afterString keeps the original
					// case.
					token = sqlTokenizer.nextToken().toUpperCase();
					token = StrUtil.getPreviousStr(token,'(');
					afterString = text.substring(offset+1).trim();
					dotIndex = token.indexOf('.');
					owner = extractPSMInfo(token, nodeSchema);
					if (dotIndex != -1) {
						changedText = changedText.append(" ").append(afterString);
					} else {
						changedText = changedText.append(" ").append(owner).append(".").append(afterString);
					}
					
					text = changedText.toString();
				}

			// PACKAGE
			} else if (token.equalsIgnoreCase("PACKAGE") && !isAnomBlk) {
				changedText = changedText.append(" ").append(token);
				if(sqlTokenizer.hasMoreTokens()) {
					offset = sqlTokenizer.getCaretOffset();
					token = sqlTokenizer.nextToken().toUpperCase();
					
					// PACKAGE BODY
					if (token.equals("BODY")) {
						// BODY is compared after uppercasing, so any case matches; the name is
						// then the token after it.
						changedText = changedText.append(" ").append(token);
						if(sqlTokenizer.hasMoreTokens()) {
							offset = sqlTokenizer.getCaretOffset();
							token = sqlTokenizer.nextToken().toUpperCase();
							token = StrUtil.getPreviousStr(token,'(');
							afterString = text.substring(offset+1).trim();
							dotIndex = token.indexOf('.');
							owner = extractPSMInfo(token, nodeSchema);
							if (dotIndex != -1) {
								changedText = changedText.append(" ").append(afterString);
							} else {
								changedText = changedText.append(" ").append(owner).append(".").append(afterString);
							}
						}
					// PACKAGE
					} else {
						// Here the token just read is itself the package name, and offset was
						// taken before it.
						token = StrUtil.getPreviousStr(token,'(');
						afterString = text.substring(offset+1).trim();
						dotIndex = token.indexOf('.');
						owner = extractPSMInfo(token, nodeSchema);
						if (dotIndex != -1) { // contains the '.' delimiter, etc. XXX.YYY
							changedText = changedText.append(" ").append(afterString);
						} else { // contains only "YYY"
							changedText = changedText.append(" ").append(owner).append(".").append(afterString);
						}
					}
					
					// This is set even when BODY is the last token, in which case only the rebuilt
					// heading "CREATE PACKAGE BODY" is returned.
					text = changedText.toString();
				}
				
			// TRIGGER
			} else if (token.equalsIgnoreCase("TRIGGER") && !isAnomBlk) {
				changedText = changedText.append(" ").append(token);
				if(sqlTokenizer.hasMoreTokens()) {
					offset = sqlTokenizer.getCaretOffset();
					token = sqlTokenizer.nextToken().toUpperCase();
					token = StrUtil.getPreviousStr(token,'(');
					afterString = text.substring(offset+1).trim();
					dotIndex = token.indexOf('.');
					owner = extractPSMInfo(token, nodeSchema);
					if (dotIndex != -1) {
						changedText = changedText.append(" ").append(afterString);
					} else {
						changedText = changedText.append(" ").append(owner).append(".").append(afterString);
					}
					
					text = changedText.toString();
				}
			// TYPE
			} else if (token.equalsIgnoreCase("TYPE") && !isAnomBlk) {
				changedText = changedText.append(" ").append(token);
				if(sqlTokenizer.hasMoreTokens()) {
					offset = sqlTokenizer.getCaretOffset();
					token = sqlTokenizer.nextToken().toUpperCase();
					
					// TYPE BODY
					if (token.equals("BODY")) {
						changedText = changedText.append(" ").append(token);
						if(sqlTokenizer.hasMoreTokens()) {
							offset = sqlTokenizer.getCaretOffset();
							token = sqlTokenizer.nextToken().toUpperCase();
							token = StrUtil.getPreviousStr(token,'(');
							afterString = text.substring(offset+1).trim();
							dotIndex = token.indexOf('.');
							owner = extractPSMInfo(token, nodeSchema);
							if (dotIndex != -1) {
								changedText = changedText.append(" ").append(afterString);
							} else {
								changedText = changedText.append(" ").append(owner).append(".").append(afterString);
							}
						}
					// TYPE
					} else {
						token = StrUtil.getPreviousStr(token,'(');
						afterString = text.substring(offset+1).trim();
						dotIndex = token.indexOf('.');
						owner = extractPSMInfo(token, nodeSchema);
						if (dotIndex != -1) {
							changedText = changedText.append(" ").append(afterString);
						} else {
							changedText = changedText.append(" ").append(owner).append(".").append(afterString);
						}
					}
					
					// As for PACKAGE, a trailing BODY with no name yields just the rebuilt
					// heading.
					text = changedText.toString();
				}
				
			// not matched, keep scanning
			} else {
				// Other tokens are skipped and not copied into changedText.
				continue;
			}
			// Reached only after a keyword branch, whether or not a name followed, so scanning
			// stops at the first match.
			break;
		}
		
		return text;
	}
	
	/**
	 * Returns the text before the first dot, with one pair of surrounding quotes removed,
	 * uppercased unless hasDoubleQuote is set. With no dot it returns nodeSchema, and for a null
	 * token it returns null. Example: app.p1 with the flag clear gives APP.
	 */
	private String extractPSMInfo(String token, String nodeSchema) {
		if (token == null) return null;
		String owner = null;
		int dotIndex = token.indexOf('.');
		if (dotIndex != -1) {
			owner = token.substring(0, dotIndex);
			// owner : "\"aaA\"" --> aaA
			if (owner.startsWith("\"") && owner.endsWith("\"") && owner.length() >= 2 ) {
				owner = owner.substring(1, owner.length()-1);
			}
			if (!hasDoubleQuote) {
				owner = owner.toUpperCase();
				hasDoubleQuote = false;
			}
			return owner;
		} else {
			return nodeSchema;
		}
	}
	
}
