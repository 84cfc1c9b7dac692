/*
 * Shows the outline of SQL source that creates a procedure, function, package, trigger or type,
 * held by an AbstractPSMEditor, as a tree above a refresh toolbar. It also rewrites the source
 * header so the object name carries an owner. initData empties the shared root and the editor's
 * child list, runs parseText over the editor text with an SQLTokenizer, then sets the filled root
 * as viewer input. While parsing, the editor receives the object type, name, owner, package member
 * names and the member at the caret. Selecting a node moves the editor caret to the node's stored
 * offset. setParent must be called before initData, refresh or any tree selection, since all of
 * them dereference psmEditor.
 */
package com.m.madmin.ui.psmeditor.widgets;

import com.m.madmin.core.util.StrUtil;
import com.m.madmin.ui.models.AbstractTreeNodeItem;
import com.m.madmin.ui.models.DefaultTreeNodeItem;
import com.m.madmin.ui.models.TreeContentProvider;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.AbstractPSMEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * @brief PSMTree  Composite
 */
public class PSMTreeComp extends Composite {

	/**
	 * Type codes kept in NodeInfo.type; TreeLabelProvider picks one icon per code and returns null
	 * for UNKNOWN_TYPE or any other value.
	 */
	public static final int UNKNOWN_TYPE      = 0;
	public static final int PACKAGE_TYPE      = 1;
	public static final int PACKAGE_BODY_TYPE = 2;
	public static final int PROCEDURE_TYPE    = 3;
	public static final int FUNCTION_TYPE     = 4;
	public static final int TRIGGER_TYPE      = 5;
	public static final int TYPE_TYPE         = 6;
	public static final int TYPE_BODY_TYPE    = 7;


	private AbstractPSMEditor         psmEditor;
	private TreeViewer                psmTreeViewer;
	/**
	 * The same root object is reused for every parse: initData empties it rather than creating a
	 * new one, and it is what the viewer gets as input.
	 */
	private DefaultTreeNodeItem       input   = new DefaultTreeNodeItem(UNKNOWN_TYPE, "input");

	/**
	 * Built in createAction after the toolbar exists; the refresh tool item dereferences it only
	 * when clicked, so the construction order is harmless.
	 */
	private Action                    actRefresh;
	
	/**
	 * Set by the tokenizer on the first quoted token and cleared by each new tokenizer, so
	 * within one parse owners keep their case from then on.
	 */
	private boolean                   hasDoubleQuote = false;

	/**
	 * Splits text into whitespace-separated tokens, with double-quoted names read whole. Creating
	 * one resets the outer hasDoubleQuote, so that flag reflects only the current parse.
	 */
	private class SQLTokenizer {
		/**
		 * currentPos starts at -1 so the first pre-increment reads index 0; tempPos is scratch
		 * space for the hasMoreTokens lookahead.
		 */
		int currentPos;
		int tempPos;
		int length;
		int caretOffset;
		char[] textChar;

		SQLTokenizer(String text) {
			textChar = text.toCharArray();
			length = text.length();
			currentPos = -1;
			caretOffset = -1;
			hasDoubleQuote = false;
		}

		/**
		 * Only peeks: it moves tempPos, never currentPos or caretOffset, so the following
		 * nextToken rescans the same whitespace and counts it.
		 */
		public boolean hasMoreTokens() {
			tempPos = currentPos;
			while (++tempPos < length) {
				switch (textChar[tempPos]) {
				case '\r':
				case '\t':
				case '\n':
				case ' ':
				case '\f':
					continue;
				default:
					break;
				}
				// Reached only on a non-whitespace character; the break inside the switch leaves
				// only the switch, and this one leaves the loop.
				break;
			}

			// If only whitespace remains, for example "AB  " after AB has been read, tempPos runs
			// to length and this returns false.
			if (tempPos >= length)
				return false;
			else
				return true;
		}
		
		/**
		 * Skips leading whitespace and ends at the first whitespace after a character. caretOffset
		 * starts at -1 and rises once per character read here, so it equals the
		 * index of the last character read. For "AB C" it is 2 after the first token.
		 */
		public String nextToken() {
			StringBuffer tokenBuff = new StringBuffer("");

			while(++currentPos<length) {
				switch (textChar[currentPos]) {
				case '\t':
				case '\n':
				case '\f':
				case ' ':
				case '\r':
					// Leading and trailing whitespace both advance caretOffset, which keeps it
					// aligned with the character index.
					caretOffset++;
					break;

				default:
					// A quote hands off to nextTokenForName, which consumes the quoted name
					// without its quotes, so "S"."P" yields the token S.P.
					if (textChar[currentPos] == '\"') {
						hasDoubleQuote = true;
						String tokenBuffString = nextTokenForName();
						tokenBuff.append(tokenBuffString);
					} else 
						tokenBuff.append(textChar[currentPos]);

					// Counts the current character; for a quoted name this is where the opening
					// quote is counted.
					caretOffset++;
					continue;
				}
					
				// Leading whitespace arrives here with an empty buffer and is skipped; the first
				// whitespace after content ends the token, already counted in caretOffset.
				if(tokenBuff.length() != 0)
					break;				
			}
			return tokenBuff.toString();
		}
		
		// reads a quoted name up to the closing double quote
		public String nextTokenForName() {
			StringBuffer tokenBuff = new StringBuffer("");
			int quoteCount = 0;

			while(++currentPos<length) {
				switch (textChar[currentPos]) {
				// Tab, newline and form feed are counted, but a space falls to the default case
				// and stays in the name, so "A B" gives A B.
				case '\t':
				case '\n':
				case '\f':
					caretOffset++;
					break;
				// Unlike nextToken, a carriage return is not added to caretOffset here.
				case '\r':
					break;
					
				default:
					// The first quote seen is the closing one and ends the name. It is consumed
					// but not counted, so for "AB" (4 characters) caretOffset rises by 3 once
					// nextToken counts the opening quote.
					if (textChar[currentPos] == '\"')
						quoteCount++;
					
					if (quoteCount < 1) {
						tokenBuff.append(textChar[currentPos]);
						caretOffset++;
						continue;
					} else 
						return tokenBuff.toString();
				}
					
				// A tab, newline or form feed after some content ends the name early, leaving the
				// closing quote unconsumed.
				if(tokenBuff.length() != 0)
					break;				
			}
			return tokenBuff.toString();
		}
		
		public int getCurrentPos() {
			return currentPos;
		}

		public int getCaretOffset() {
			return caretOffset;
		}
	}

	/**
	 * Payload of each tree node: the type code for its icon, the label text, and the offset the
	 * editor caret jumps to on selection.
	 */
	private class NodeInfo {
		int type;
		int caretOffset;
		String name;

		NodeInfo(int type, String name, int caretOffset) {
			this.type = type;
			this.name = name;
			this.caretOffset = caretOffset;
		}
		
		public int getType() {
			return type;
		}
		
		public String getName() {
			return name;
		}

		public int getCaretOffset() {
			return caretOffset;
		}
	}
	
	/**
	 * Casts every node's object to NodeInfo, so every node added under input must carry one.
	 */
	class TreeLabelProvider extends LabelProvider {
		public String getText(Object element) {
			if (element instanceof AbstractTreeNodeItem) {
				return ((NodeInfo)((AbstractTreeNodeItem)element).getObject()).getName();
			} else
				return "";
		}

		public Image getImage(Object element) {
			if (element instanceof AbstractTreeNodeItem) {				
				int psmType = ((NodeInfo)((AbstractTreeNodeItem)element).getObject()).getType();
				switch (psmType) {
				case PACKAGE_TYPE      :
					return TbImageHandler.getImage("SCHEMA_PACKAGE");		
				case PACKAGE_BODY_TYPE :			
					return TbImageHandler.getImage("SCHEMA_PACKAGE_BODY_NODE");		
				case PROCEDURE_TYPE    :			
					return TbImageHandler.getImage("SCHEMA_SUBPROCEDURE");		
				case FUNCTION_TYPE     :			
					return TbImageHandler.getImage("SCHEMA_FUNCTION");		
				case TRIGGER_TYPE      :			
					return TbImageHandler.getImage("SCHEMA_TRIGGER");		
				case TYPE_TYPE         :			
					return TbImageHandler.getImage("SCHEMA_TYPE");		
				case TYPE_BODY_TYPE    :			
					return TbImageHandler.getImage("SCHEMA_TYPE_BODY_NODE");		
				default:
					return null;
				}

			}
			return null;

		}
	}

	/**
	 * @brief constructor
	 *
	 * @param parent
	 *            SWT parent
	 * @param style
	 */
	public PSMTreeComp(Composite parent, int style) {
		// psmEditor is still null when the widgets are built; it stays null until setParent is
		// called.
		super(parent, style);
		createPartControl();
	}
	
	/**
	 * @brief create partial element
	 */
	private void createPartControl() {
		// The tree is created before the toolbar strip; their GridData ask the tree to fill both
		// directions and the strip to fill the width at 25 pixels high.
		createTreeViewer(this);
		createToolBarComp(this);
		createAction();
	}
	
	/**
	 * @brief create toolbar composite
	 *
	 * @param parent
	 *            SWT parent
	 */
	private void createToolBarComp(Composite parent) {
		Composite compToolBar = new Composite(parent, SWT.TOP);
		GridData  gridData    = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 25;
		compToolBar.setLayoutData(gridData);
		
		createToolBar(compToolBar);
	}
	
	/**
	 * @brief create toolbar
	 *
	 * @param parent
	 *            SWT parent
	 */
	private void createToolBar(Composite composite) {
		// Two zero-margin columns: the label, whose text is never set here, stretches and pushes
		// the toolbar to the right edge.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);

		Label lbDesc = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);

		ToolBar toolbar = new ToolBar(composite, SWT.FLAT);
		gridData = new GridData();
		gridData.heightHint = 25;		
		toolbar.setLayoutData(gridData);

		ToolItem tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(Messages.getString("PSMTreeComp.RefreshLabel"));			
		tiRefresh.setEnabled(true);			
		// A click simply runs actRefresh, so the button and the action share one code path.
		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				actRefresh.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	private void createTreeViewer(Composite parent) {
		// SWT.SINGLE makes getFirstElement in the listener the whole selection.
		psmTreeViewer = new TreeViewer(parent, SWT.FLAT | SWT.SINGLE);
		psmTreeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		psmTreeViewer.setContentProvider(new TreeContentProvider());
		psmTreeViewer.setLabelProvider(new TreeLabelProvider());
		psmTreeViewer.setUseHashlookup(true);
		psmTreeViewer.setAutoExpandLevel(1);
		
		psmTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// An empty selection gives null, which fails instanceof, so clearing the selection
				// leaves the editor untouched.
				Object item = ((IStructuredSelection)event.getSelection()).getFirstElement();
				if(item instanceof AbstractTreeNodeItem) {
					NodeInfo nodeInfo = (NodeInfo)((AbstractTreeNodeItem)item).getObject();
					// The offset is the position of the node's keyword; for "CREATE PROCEDURE p1"
					// it is 7.
					psmEditor.setCaretOffset(nodeInfo.getCaretOffset());	
					psmEditor.getPSMEditor().setFocus();
				}
			}
		});
		
		psmTreeViewer.getTree().setFont(JFaceResources.getFont("com.m.madmin.ui.viewer.textfont"));
	}

	private void createAction()
	{
		actRefresh = new Action(Messages.getString("PSMTreeComp.RefreshLabel"))
		{
			public void run()
			{
				// Runs initData synchronously on the UI thread under a busy cursor;
				// Display.getCurrent is valid because the click handler runs on that thread.
				BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
					public void run() {
						// A null schema makes extractPSMInfo set the owner to null for an
						// unqualified name, and the rewritten text is discarded, so the editor
						// text is not replaced here.
						initData(null);
					}
				});
			}
		};
		actRefresh.setToolTipText(Messages.getString("PSMTreeComp.RefreshLabel"));				
		actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));

	}

	public void setParent(AbstractPSMEditor psmEditor) {
		this.psmEditor = psmEditor;
	}

	public String initData(String nodeSchema) {
		// Both lists are cleared first so that a refresh does not pile nodes or child names onto
		// those from an earlier parse.
		input.removeAllElements();
		psmEditor.removeAllChild();

		String text = psmEditor.getInput();
		// With null text the tree is shown empty and null is returned.
		if (text != null) {
			text = parseText(input, text, nodeSchema);
		}
		
		psmTreeViewer.setInput(input);

		return text;
	}

	/**
	 * Parses the first object header in text; a package's procedures and functions that follow
	 * become its children (the one the editor caret is in or after is the editor's proc name).
	 * When a header is found, it returns the keywords read so far
	 * plus the trimmed rest of text from the name on, with the owner prefixed if the name is
	 * unqualified. Otherwise text comes back unchanged. For example, "CREATE PROCEDURE p1 IS" with
	 * owner S becomes "CREATE PROCEDURE S.p1 IS".
	 */
	private String parseText(DefaultTreeNodeItem root, String text, String nodeSchema) {
		SQLTokenizer      sqlTokenizer;
		DefaultTreeNodeItem     tempParent;

		String            token;
		String            afterString;
		StringBuilder     changedText = new StringBuilder();
		// Tokenizer position taken just before the keyword token; each node stores this plus one.
		int               caretOffset = 0;
		int               offset;
		// Node ids start at 1 and rise by one per node added.
		int               id          = 1;

		// Once a header has been read, BEGIN no longer marks an anonymous block and the clearing
		// at the end of the text is skipped.
		boolean           hasName     = false;
		// Once set, every header branch is skipped, so a PROCEDURE inside a DECLARE block adds no
		// node.
		boolean           isAnomBlk   = false;

		offset      = 0;
		afterString = null;
		// Stays root until a PACKAGE or TYPE header; after a package header, members attach under
		// its node.
		tempParent  = root;

		int caret = psmEditor.getCaretOffset();
		sqlTokenizer = new SQLTokenizer(text);
		while (sqlTokenizer.hasMoreTokens()) {
			// For "CREATE PROCEDURE p1" this is 6, the space before PROCEDURE, so the node offset
			// 7 is the P of PROCEDURE.
			caretOffset  = sqlTokenizer.getCaretOffset();
			token        = sqlTokenizer.nextToken();
			// in a package only its members count: its text is already rewritten
			if (tempParent != root && !token.equalsIgnoreCase("PROCEDURE") && !token.equalsIgnoreCase("FUNCTION"))
				continue;

			// CREATE, OR and REPLACE are copied with single spaces, so "CREATE  OR\nREPLACE"
			// becomes "CREATE OR REPLACE".
			if (token.equalsIgnoreCase("CREATE")) {
				tempParent = root;

				changedText.append(token);
			} else if (token.equalsIgnoreCase("OR")) {
				changedText.append(" ").append(token);
			} else if (token.equalsIgnoreCase("REPLACE")) {
				changedText.append(" ").append(token);
			} else if (token.equalsIgnoreCase("PROCEDURE") && !isAnomBlk) {
				changedText.append(" ").append(token);

				// If the keyword is the last token, the loop ends and the text comes back
				// unchanged.
				if (!sqlTokenizer.hasMoreTokens()) {
					break;
				}
								
				// offset is the separator after the keyword, so offset+1 is where the name starts.
				// Offsets count '\r' as well, so this string index matches the name's position.
				offset = sqlTokenizer.getCaretOffset();
				token  = sqlTokenizer.nextToken();
				// Procedure names keep their case, while function, package, trigger and type names
				// are uppercased when read.
				token  = StrUtil.getPreviousStr(token, '(');

				if (tempParent == root) {
					afterString = text.substring(offset+1).trim();
					psmEditor.setPsmType("PROCEDURE");

					// The dot is checked before extractPSMInfo strips the owner, because that call
					// returns only the bare name.
					int dotIndex = token.indexOf('.');
					token = extractPSMInfo(token, nodeSchema);
					if(dotIndex != -1) {
						changedText.append(" ").append(afterString);
					} else {
						changedText.append(" ").append(psmEditor.getOwner()).append(".").append(afterString);	
					}
				} else {
					// A package member only adds a child name and a node; the text already
					// rewritten for the package is left alone.
					token = extractChildInfo(token);
				}

				hasName = true;

				new DefaultTreeNodeItem(tempParent, id++, 
									new NodeInfo(PROCEDURE_TYPE, token, caretOffset+1) );
				if (tempParent != root) {
					if (caretOffset + 1 <= caret) psmEditor.setProcName(token.toUpperCase());
					// continue keeps collecting members, whereas a top-level procedure ends the
					// parse with the rewritten text.
					continue;
				}
				text = changedText.toString();
				break;

			} else if (token.equalsIgnoreCase("FUNCTION") && !isAnomBlk) {
				changedText.append(" ").append(token);

				if (!sqlTokenizer.hasMoreTokens())
					break;
				
				offset = sqlTokenizer.getCaretOffset();
				// The name is uppercased when read, so function labels and proc names are
				// uppercase.
				token = sqlTokenizer.nextToken().toUpperCase();
				token = StrUtil.getPreviousStr(token, '(');

				if (tempParent == root) {
					afterString = text.substring(offset+1).trim();
					psmEditor.setPsmType("FUNCTION");
					
					int dotIndex = token.indexOf('.');
					token = extractPSMInfo(token, nodeSchema);
					if(dotIndex != -1) {
						changedText.append(" ").append(afterString);
					} else {
						changedText.append(" ").append(psmEditor.getOwner()).append(".").append(afterString);	
					}
					
				} else {
					token = extractChildInfo(token);

				}

				hasName = true;
				new DefaultTreeNodeItem(tempParent, id++, 
									new NodeInfo(FUNCTION_TYPE, token, caretOffset+1) );
				if (tempParent != root) {
					if (caretOffset + 1 <= caret) psmEditor.setProcName(token);
					continue;
				}
				text = changedText.toString();
				break;
			} else if (token.equalsIgnoreCase("PACKAGE") && !isAnomBlk) {
				changedText.append(" ").append(token);

				if (!sqlTokenizer.hasMoreTokens())
					break;

				offset = sqlTokenizer.getCaretOffset();
				token  = sqlTokenizer.nextToken().toUpperCase();

				// If nothing follows BODY, no node is added and the type is not set.
				if (token.equals("BODY")) {
					changedText.append(" ").append(token);

					if (sqlTokenizer.hasMoreTokens()) {
						offset = sqlTokenizer.getCaretOffset();
						token  = sqlTokenizer.nextToken().toUpperCase();
						token  = StrUtil.getPreviousStr(token, '(');

						afterString = text.substring(offset+1).trim();
						psmEditor.setPsmType("PACKAGE BODY");
						
						int dotIndex = token.indexOf('.');
						token = extractPSMInfo(token, nodeSchema);
						if(dotIndex != -1) {
							changedText.append(" ").append(afterString);
						} else {
							changedText.append(" ").append(psmEditor.getOwner()).append(".").append(afterString);	
						}
						// The body node becomes the parent, so the PROCEDURE and FUNCTION tokens
						// that follow become its children.
						tempParent = new DefaultTreeNodeItem(tempParent, id++, 
										new NodeInfo(PACKAGE_BODY_TYPE, token, caretOffset+1) );
					}
				} else {
					token = StrUtil.getPreviousStr(token, '(');

					afterString = text.substring(offset+1).trim();
					psmEditor.setPsmType("PACKAGE");

					int dotIndex = token.indexOf('.');
					token = extractPSMInfo(token, nodeSchema);
					if(dotIndex != -1) {
						changedText.append(" ").append(afterString);
					} else {
						changedText.append(" ").append(psmEditor.getOwner()).append(".").append(afterString);	
					}
					
					tempParent = new DefaultTreeNodeItem(tempParent, id++, 
											new NodeInfo(PACKAGE_TYPE, token, caretOffset+1) );
				}

				hasName = true;
				// No break, unlike the other headers: the loop goes on to collect members while
				// text already holds the rewritten header.
				text = changedText.toString();
			} else if (token.equalsIgnoreCase("TRIGGER") && !isAnomBlk) {
				changedText.append(" ").append(token);

				if (!sqlTokenizer.hasMoreTokens())
					break;

				offset = sqlTokenizer.getCaretOffset();
				token = sqlTokenizer.nextToken().toUpperCase();
				token = StrUtil.getPreviousStr(token, '(');
				
				// A trigger is always added under root and ends the parse, so it never has
				// children.
				afterString = text.substring(offset+1).trim();
				psmEditor.setPsmType("TRIGGER");
				
				int dotIndex = token.indexOf('.');
				token = extractPSMInfo(token, nodeSchema);
				if(dotIndex != -1) {
					changedText.append(" ").append(afterString);
				} else {
					changedText.append(" ").append(psmEditor.getOwner()).append(".").append(afterString);	
				}
				
				hasName = true;
				new DefaultTreeNodeItem(tempParent, id++, 
									new NodeInfo(TRIGGER_TYPE, token, caretOffset+1) );
				text = changedText.toString();
				break;
				
			} else if (token.equalsIgnoreCase("TYPE") && !isAnomBlk) {
				changedText.append(" ").append(token);
				if (!sqlTokenizer.hasMoreTokens())
					break;

				offset = sqlTokenizer.getCaretOffset();
				token = sqlTokenizer.nextToken().toUpperCase();

				if (token.equals("BODY")) {
					changedText.append(" ").append(token);

					if (sqlTokenizer.hasMoreTokens()) {
						offset = sqlTokenizer.getCaretOffset();
						token = sqlTokenizer.nextToken().toUpperCase();
						token = StrUtil.getPreviousStr(token, '(');

						afterString = text.substring(offset+1).trim();
						psmEditor.setPsmType("TYPE BODY");
						
						int dotIndex = token.indexOf('.');
						token = extractPSMInfo(token, nodeSchema);
						if(dotIndex != -1) {
							changedText.append(" ").append(afterString);
						} else {
							changedText.append(" ").append(psmEditor.getOwner()).append(".").append(afterString);	
						}
						// The node becomes the parent, but the break below ends the loop, so a
						// type never gets children.
						tempParent = new DefaultTreeNodeItem(tempParent, id++, 
										new NodeInfo(TYPE_BODY_TYPE, token, caretOffset+1) );												
					}
				} else {
					token = StrUtil.getPreviousStr(token, '(');

					afterString = text.substring(offset+1).trim();
					psmEditor.setPsmType("TYPE");
									
					int dotIndex = token.indexOf('.');
					token = extractPSMInfo(token, nodeSchema);
					if(dotIndex != -1) {
						changedText.append(" ").append(afterString);
					} else {
						changedText.append(" ").append(psmEditor.getOwner()).append(".").append(afterString);	
					}
					tempParent = new DefaultTreeNodeItem(tempParent, id++, 
											new NodeInfo(TYPE_TYPE, token, caretOffset+1) );												
				}
				hasName = true;
				text = changedText.toString();
				break;
			} else if (token.equalsIgnoreCase("DECLARE") || (token.equalsIgnoreCase("BEGIN") && !hasName && !isAnomBlk)) {
				// anonymous block
				psmEditor.setPsmType("");
				psmEditor.setPsmName("");
				isAnomBlk = true;
				continue;
			} else if (!sqlTokenizer.hasMoreTokens() && !hasName) {
				psmEditor.setPsmType("");
				psmEditor.setPsmName("");
			}
		}

		// Only header branches reassign text, so source with no header comes back exactly as
		// passed in.
		return text;
	}

	/**
	 * Strings shorter than 3 characters are returned as they are; otherwise the text between the
	 * first and last quote is returned, so "Ab" in quotes gives Ab, and a lone quote leaves the
	 * value unchanged.
	 */
	private String removeQuotes(String value) {
		if( value == null || value.length() < 3)
			return value;
		
		int startQuoteIndex = value.indexOf('"');
		int endQuoteIndex = value.lastIndexOf('"');
		if(endQuoteIndex > startQuoteIndex)
			return value.substring(startQuoteIndex + 1, endQuoteIndex);
		else
			return value;
	}

	/**
	 * Splits at the first dot, so for S.P1 the owner is S and the name is P1; it sets the editor
	 * owner and uppercase name and returns the name in its given case.
	 */
	private String extractPSMInfo(String token, String nodeSchema) {
		String owner   = null;
		String psmName = null;
		
		if(token == null)
			return null;

		int dotIndex = token.indexOf('.');
		if(dotIndex != -1) {
			owner = token.substring(0, dotIndex);
			
			if(owner.startsWith("\"") && owner.endsWith("\"") && owner.length() >= 2)
				owner = owner.substring(1,owner.length()-1);

			// hasDoubleQuote is set by any quote the tokenizer has met in this parse, not only by
			// one in this token.
			if(!hasDoubleQuote)
				owner = owner.toUpperCase();
			
			psmEditor.setOwner(owner);
			psmName = token.substring(dotIndex + 1);
		} else {
			// An unqualified name takes nodeSchema as owner, which is null when called from
			// refresh.
			psmEditor.setOwner(nodeSchema);
			psmName = token;
		}
		
		//found quote, delete double quote
		psmName = removeQuotes(psmName);
		psmEditor.setPsmName(psmName.toUpperCase());
		return psmName;
	}
	
	private String extractChildInfo(String token) {
		String psmName = null;
		
		int dotIndex = token.indexOf('.');
		if(dotIndex != -1) {
			psmName = token.substring(dotIndex + 1);
		} else {
			psmName = token;
		}
		
		int startQuoteIndex = token.indexOf('"');
		int endQuoteIndex = token.lastIndexOf('"');
		if(endQuoteIndex > startQuoteIndex)
			psmName = psmName.substring(startQuoteIndex + 1, endQuoteIndex);
		
		// The editor gets one uppercase entry per member in source order; a repeated name is added
		// again.
		psmEditor.addChild(psmName.toUpperCase());
		return psmName;
	
	}
	
}
