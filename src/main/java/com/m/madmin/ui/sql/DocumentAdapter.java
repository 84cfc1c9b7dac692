package com.m.madmin.ui.sql;

import com.m.madmin.core.ISourceProvider;

import org.eclipse.jface.text.IDocument;

/**
 * An adapter for documents to be used in conjunction with the
 * execution system.
 * 
 */
public class DocumentAdapter implements ISourceProvider {

	// The document to use
	private IDocument fDocument;

	// A status flag indicating that our document was changed and, therefore,
	// is out-of-sync with the
	// source the provider views.
	private boolean fIsInSync;

	/**
	 * Creates an adapter for the given document.
	 * 
	 * @param document
	 *            the document to provide the source from
	 */
	public DocumentAdapter(IDocument document) {
		fDocument = document;
		// A new adapter starts out in sync.
		fIsInSync = true;
	}

	/*
	 * @see ISourceProvider#getSource()
	 */
	public String getSource() {
		// Reading the source counts as resynchronizing, so the flag is reset before the text is
		// taken; later edits must be flagged through setIsInSync(false).
		fIsInSync = true;
		return fDocument.get();
	}

	/*
	 * @see ISourceProvider#isInSync()
	 */
	public boolean isInSync() {
		return fIsInSync;
	}

	/*
	 * @see ISourceProvider#setIsInSync(boolean)
	 */
	public void setIsInSync(boolean isInSync) {
		fIsInSync = isInSync;
	}
}
