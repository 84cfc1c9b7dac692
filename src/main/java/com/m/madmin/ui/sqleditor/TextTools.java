package com.m.madmin.ui.sqleditor;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Text tools of the SQL editors over one preference store: the document partitioner, the code
 * scanner and the highlighting tokens. The tokens follow changes of the store's colour and style
 * preferences until dispose is called.
 */
public class TextTools {

	private IPreferenceStore fPreferenceStore;

	private SQLPreferenceStore fSQLPreferenceStore;

	private SQLCodeScanner fCodeScanner;

	private IPropertyChangeListener fPreferenceListener = new IPropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent event) {
			fSQLPreferenceStore.adaptToPropertyChange(event);
		}
	};

	public TextTools(IPreferenceStore store) {
		fPreferenceStore = store;
		fSQLPreferenceStore = new SQLPreferenceStore(store);
		fPreferenceStore.addPropertyChangeListener(fPreferenceListener);
	}

	/**
	 * A new partitioner into the SQL code, single-line comment and multi-line comment partitions.
	 */
	public IDocumentPartitioner createDocumentPartitioner() {
		return new FastPartitioner(new SQLPartitionScanner(), SQLPartitionScanner.SQL_PARTITION_TYPES);
	}

	/**
	 * Connects a new partitioner to the document under the given partitioning.
	 */
	public void setupJavaDocumentPartitioner(IDocument document, String partitioning) {
		IDocumentPartitioner partitioner = createDocumentPartitioner();
		if (document instanceof IDocumentExtension3) {
			((IDocumentExtension3) document).setDocumentPartitioner(partitioning, partitioner);
		} else {
			document.setDocumentPartitioner(partitioner);
		}
		partitioner.connect(document);
	}

	public SQLCodeScanner getSQLCodeScanner() {
		if (fCodeScanner == null) {
			fCodeScanner = new SQLCodeScanner(fSQLPreferenceStore);
		}
		return fCodeScanner;
	}

	public SQLPreferenceStore getSQLPreferenceStore() {
		return fSQLPreferenceStore;
	}

	public void dispose() {
		if (fPreferenceStore != null) {
			fPreferenceStore.removePropertyChangeListener(fPreferenceListener);
			fPreferenceStore = null;
		}
	}
}
