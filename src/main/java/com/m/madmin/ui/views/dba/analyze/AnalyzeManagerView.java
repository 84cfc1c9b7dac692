/*
 * Dedicated-connection view that hands its whole UI to an AnalyzeManagerComposite and passes
 * itself to it as owner. init keeps the memento given by the workbench. createPartControl titles
 * the part with an action title followed by the connection info of the database index read when
 * the view object is built. Most other lifecycle hooks do nothing, and no toolbar contribution
 * items are offered.
 */
package com.m.madmin.ui.views.dba.analyze;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.platform.customs.views.DedicatedConnectionViewPart;
import com.m.madmin.ui.views.dba.analyze.general.AnalyzeManagerComposite;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

/**
 * Analyze Manager View 기반 Class.
 *
 */
public class AnalyzeManagerView extends DedicatedConnectionViewPart {

	public static final String VIEW_ID = AnalyzeManagerView.class.getName();

	private static final String KEY_LABEL_TAB_OPTIONS = "AnalyzeManager.Tab.Options.label";
	private static final String KEY_LABEL_TAB_TABLES_AND_INDEXES = "AnalyzeManager.Tab.TablesAndIndexes.label";
	private static final String KEY_LABEL_TAB_DATABASE_AND_SCHEMAS = "AnalyzeManager.Tab.DatabaseAndSchemas.label";
	private static final String KEY_LABEL_TAB_SYSTEM = "AnalyzeManager.Tab.System.label";

	/**
	 * The database index is read once, when the view is built; init sets the database.
	 */
	protected final int databaseIdx = CorePlugin.getDataspace()
			.getRoot().getCurrentDatabaseIndex();

	@Override
	public String getViewId() {
		return VIEW_ID;
	}

	@Override
	public void refreshDatabase() {
		
	}

	IMemento memento;

	@Override
	public void init(final IViewSite site, final IMemento memento)
			throws PartInitException {
		// The one-argument super.init does not receive the memento, so it is stored here for
		// getMemento.
		super.init(site);
		this.memento = memento;
	}

	/**
	 * get Memento.
	 * 
	 * @return memento
	 */
	public IMemento getMemento() {
		return memento;
	}

	IAnalyzeManager analyzeManager = null;

	@Override
	public void createPartControl(Composite parent) {
		analyzeManager = new AnalyzeManagerComposite(parent, SWT.None, this);
		// Uses the inherited database field, so it must already be set when the part control is
		// created; the title is the action title, a space, then the connection info.
		setPartName(ActionMessages.getString("OpenAnalyzeManagerViewAction.title") + " "
				+ database.getConfiguration().getConnectionInfo(databaseIdx));
	}

	/**
	 * save IMemento.
	 * 
	 * @param memento -
	 */
	public void saveState(final IMemento memento) {
	}

	@Override
	public void setFocus() {
	}

	public void refresh() {
	}

	@Override
	public void removeActions() {
	}

	@Override
	public IContributionItem[] getActionContributionItemSet() {
		// Returns null rather than an empty array, so callers must handle null.
		return null;
	}

	@Override
	public IDatabase getDatabase() {
		return database;
	}
}
