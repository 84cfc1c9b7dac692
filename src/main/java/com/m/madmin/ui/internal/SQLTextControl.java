/*
 * Builds a SourceViewer configured for SQL and adds keyboard shortcuts to it. A verify-key
 * listener vetoes the Ctrl shortcuts so the text widget does not act on them itself. A key-pressed
 * listener then runs the matching viewer operation: content assist, formatting, undo or redo.
 */
package com.m.madmin.ui.internal;

import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.sqleditor.ParseContext;
import com.m.madmin.ui.sqleditor.SQLSourceViewerConfiguration;
import com.m.madmin.ui.sqleditor.TextTools;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * A SQL source viewer with content assist, formatting, undo and redo key bindings.
 */
public class SQLTextControl {
	
	private SourceViewer fViewer;
	
	public SQLTextControl(Composite parent) {
		// Defaults are both scroll bars with a border, a ParseContext built with null, and the
		// plugin's shared text tools.
		this(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER, new ParseContext(null), UIPlugin.getDefault().getTextTools());
	}
	
	public SQLTextControl(Composite parent, int style, ParseContext parseContext, TextTools textTools) {
		createControl(parent, style, parseContext, textTools);
	}
	
	protected void createControl(Composite parent, int style, ParseContext parseContext, TextTools textTools) {

		// setup composite
		fViewer = new SourceViewer(parent, null, style);
		// Fills both directions and spans two columns of the parent's GridLayout.
		GridData data = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		data.horizontalSpan = 2;
		fViewer.getControl().setLayoutData(data);
		fViewer.getControl().setFont(JFaceResources.getFontRegistry().get(JFaceResources.TEXT_FONT));

		// setup controls
		SQLSourceViewerConfiguration sourceViewerConfiguration = new SQLSourceViewerConfiguration(textTools);
		sourceViewerConfiguration.setContext(parseContext);
		sourceViewerConfiguration.setUseReconciling(true);
		fViewer.configure(sourceViewerConfiguration);
		StyledText control = fViewer.getTextWidget();
		control.addKeyListener(new 	KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				handleKeyPressed(e);
			}
		});
		control.addVerifyKeyListener(new VerifyKeyListener() {
			public void verifyKey(VerifyEvent e) {
				handleVerifyKey(e);
			}
		});
	}
	
	public StyledText getControl() {
		return fViewer.getTextWidget();
	}
	
	/**
	 * Runs before the widget handles the key. An event that is already vetoed, or has no Ctrl
	 * pressed, is left alone.
	 */
	protected void handleVerifyKey(VerifyEvent evt) {
		if (!evt.doit)
			return;
		if ((evt.stateMask & SWT.CTRL) == 0)
			return;
		
		switch (evt.character) {
			case ' ':
			// While Ctrl is held, SWT reports letters as control codes: F is 0x06, Z is 0x1a and Y
			// is 0x19.
			case (char)0x06:	// CTRL-F
			case (char)0x1a:	// CTRL-Z
			case (char)0x19: 	// CTRL-Y
				// consume the shortcuts handled in handleKeyPressed
				evt.doit = false;
				break;
		}
	}
	protected void handleKeyPressed(KeyEvent evt) {
		if ((evt.stateMask & SWT.CTRL) == 0)
			return;
		
		switch (evt.character) {
		case 0x20:		// CTRL+Space - content assist
			fViewer.doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
			break;
		case (char)0x06:	// CTRL+SHIFT+F - format SQL text
			// Formatting also needs Shift. Plain Ctrl+F is still consumed by handleVerifyKey but
			// does nothing here.
			if ((evt.stateMask & SWT.SHIFT) > 0)
				fViewer.doOperation(ISourceViewer.FORMAT);
			break;
		case (char)0x1a:	// CTRL-Z (undo)
			fViewer.doOperation(ITextOperationTarget.UNDO);
			break;
		case (char)0x19: 	// CTRL-Y (redo)
			fViewer.doOperation(ITextOperationTarget.REDO);
			break;
		}		
	}
	
	public void setEditable(boolean editable) {
		fViewer.setEditable(editable);
	}
	public void setText(String text) {
		// A null text gives an empty document, and each call replaces the whole document.
		fViewer.setDocument(text != null ? new Document(text) : new Document());
	}
}
