/*
 * Eclipse view bound to the database that is current when the view is constructed. init creates a
 * ChartDescriptionManager for that database type. createPartControl puts the description tree on
 * the left and tabs on the right for the online chart and the batch report. The view then routes
 * the tree's events: the selected item goes to the online chart, and the checked items go to the
 * batch report.
 */
package com.m.madmin.ui.views.dba.graph;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.platform.customs.views.DedicatedConnectionViewPart;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.graph.items.ChartDescriptionManager;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public class GraphAndReportView extends DedicatedConnectionViewPart 
implements IPropertyChangeListener {
	/**
	 * 뷰의 아이디.
	 */
	public static final String VIEW_ID = GraphAndReportView.class.getName();
	/**
	 * Both values are read once, so a later change of the current database does not rebind this
	 * view.
	 */
	protected final IDatabase database;
	protected final int databaseIdx;

	ChartDescriptionManager itemManager;
	
	SashForm sashForm;
	ChartDescriptionsComposite compositeDescriptions;
	TabFolderPageViewer tabFolder;
	OnlineChartComposite compositeOnlineGraph;
	BatchReportComposite compositeBatchReport;

	public GraphAndReportView() {
		super();
		database = CorePlugin.getDataspace().getRoot().getCurrentDatabase();
		databaseIdx = CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();
	}
	
	public void init(IViewSite site)
	throws PartInitException 
	{
		super.init(site);
		// The manager is created here, before createPartControl hands it to the description panel.
		this.itemManager = createChartDescriptionManger();
	}

	public String getViewId() {
		return VIEW_ID;
	}



	public void refreshDatabase() {
		
	}

	public void removeActions() {	
	}

	public void createPartControl(Composite parent) {
		this.sashForm = new SashForm(parent, SWT.NONE);
		this.sashForm.setOrientation(SWT.HORIZONTAL);
		
		this.compositeDescriptions = new ChartDescriptionsComposite(this.sashForm, SWT.BORDER, itemManager);
		
		this.tabFolder = new TabFolderPageViewer(this.sashForm, SWT.TOP | SWT.BORDER);
		
		Composite page = tabFolder.getContainer();
		// Both pages share the tab folder's container and receive this view.
		this.compositeOnlineGraph = new OnlineChartComposite(page, SWT.NONE , this);
		this.compositeBatchReport = new BatchReportComposite(page, SWT.NONE, this);
		
		this.tabFolder.addPage(ViewsMessages.getString("GraphAndReportView.OnlineGraph.title"), null, this.compositeOnlineGraph) ;
		this.tabFolder.addPage(ViewsMessages.getString("GraphAndReportView.BatchReport.title"), null, this.compositeBatchReport) ;
		this.tabFolder.setActivePage(0);
		
		// The description panel takes 25% of the width and the tabs take 75%.
		this.sashForm.setWeights(new int[] {25, 75});
		
		// The listener is registered only after both target composites exist, so propertyChange
		// can reach them.
		this.compositeDescriptions.addPropertyChangeListener(this);		
		
		// The title is the action title, a space, and the connection info for the captured
		// database index.
		setPartName(ActionMessages.getString("OpenGraphAndReportViewAction.title") + " " + 
			database.getConfiguration().getConnectionInfo(databaseIdx));
	}

	public void setDatabase(IDatabase database) {
		
	}

	public void setFocus() {
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#dispose()
	 */
	public void dispose() 
	{
		System.out.println(this.getClass().getName() + ".dispose()"); //$NON-NLS-1$
		// The two composites are disposed explicitly before the workbench part is disposed.
		this.compositeOnlineGraph.dispose();
		this.compositeBatchReport.dispose();
		super.dispose();	
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) 
	{
		String propName = event.getProperty();
		// Events with any other property name are ignored.
		if (propName.equals(ChartDescriptionsComposite.PROP_SELECTED_ITEM))
			compositeOnlineGraph.setSelectedElement(event.getNewValue());
		else if (propName.equals(ChartDescriptionsComposite.PROP_CHECKED_ITEMS))
			this.compositeBatchReport.setCheckedElements(event.getNewValue());
	}

	/*
	 * Create Chart descriptions manager for this database
	 */
	private ChartDescriptionManager createChartDescriptionManger() 
	{
		IDatabase db = this.getDatabase();		
		int type = db.getConfiguration().getDatabaseType();

		String fileName = null;
		
		// The Tibero constants and the literals 4, 6 and 7 select "tibero", ORACLE selects
		// "oracle", and every other type also falls back to "tibero".
		switch (type)
		{
		case IConfiguration.TIBERO_6X :
		case IConfiguration.TIBERO_5X :
		case IConfiguration.TIBERO_4X :
		case 4 :
		case 6 :
		case 7 :
			fileName = "tibero"; //$NON-NLS-1$
			break;
		case IConfiguration.ORACLE:
			fileName = "oracle"; //$NON-NLS-1$
			break;
		default :
			fileName = "tibero";	// default as tibero //$NON-NLS-1$
		}

		// The chosen name is the only thing that tells the manager which chart descriptions to
		// load.
		return new ChartDescriptionManager(fileName);
	}	

	public IContributionItem[] getActionContributionItemSet() {
		// The view contributes no action items.
		return null;
	}

	public IDatabase getDatabase() {
		// Returns the database captured in the constructor, so it is already set when init builds
		// the manager.
		return this.database;
	}
	
}
