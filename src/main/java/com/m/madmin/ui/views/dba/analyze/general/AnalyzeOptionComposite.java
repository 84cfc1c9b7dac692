package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.customs.composite.PropertyChangeEventComposite;
import com.m.madmin.ui.views.dba.IOptionProvider;

import java.util.Properties;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the analyze option panels of each database kind. The panel keeps its option values as
 * properties, hands them out as the analyze manager's option provider, and listens to its own
 * buttons and texts.
 */
public abstract class AnalyzeOptionComposite extends PropertyChangeEventComposite
		implements IOptionProvider, SelectionListener, ModifyListener {

	public AnalyzeOptionComposite(Composite parent, int style) {
		super(parent, style);
	}

	public abstract void init(Properties prop);

	public abstract String getOption(String key);

	public abstract void setOption(String key, Object value);
}
