/*
 * Base for analyze composites that work on tables and indexes. It passes construction through to
 * AbstractAnalyzeComposite, declares the selection, check-state and selection-change listener
 * interfaces for subclasses to implement, and defines property names and message keys.
 */
package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

public abstract class TablesAndIndexesComposite extends AbstractAnalyzeComposite
implements SelectionListener, ICheckStateListener, ISelectionChangedListener
{

	public static final String 			PROP_SELECTION = "PROP_SELECTION";
	public static final String 			PROP_SCHEMA = "PROP_SCHEMA";
	
	/**
	 * Message keys for the schema label and the scope group label.
	 */
	static final String KEY_SCHEMA_LABEL = "AnalyzeManagerView.AnalyzeScope.Schema.label";
	static final String KEY_GROUP_SCOPE_LABEL = "AnalyzeManagerView.AnalyzeScope.Group.label";
	
	public TablesAndIndexesComposite(Composite parent, int style, IAnalyzeManager manager) {
		super(parent, style, manager);
	}
	
}
