package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the panels that analyze a whole database, its dictionary or chosen schemas; it listens
 * to its own target buttons and to the checks of its schema list.
 */
public abstract class DatabaseAndSchemasComposite extends AbstractAnalyzeComposite
		implements SelectionListener, ICheckStateListener {

	public DatabaseAndSchemasComposite(Composite parent, int style, IAnalyzeManager manager) {
		super(parent, style, manager);
	}
}
