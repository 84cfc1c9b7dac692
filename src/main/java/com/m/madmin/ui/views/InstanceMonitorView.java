/*
 * Shows a toolbar above a vertical split holding two rows of three charts, and hands all six
 * charts, in a fixed order, to one ChartThread along with this view. The thread is started by the
 * auto-refresh action and interrupted when the view is disposed. The view's getters expose the
 * toolbar's time range and refresh interval. getData picks a query manager by the configured
 * database type and returns its InstanceInfo. The database and its index are read once from the
 * workspace root when the view object is built, so later changes to the current database do not
 * affect this view.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.dto.instance.InstanceInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.oracle.InstanceQueryMgr;
import com.m.madmin.core.manager.tibero.nb3.InstanceQueryMgrNB3;
import com.m.madmin.core.manager.tibero.tb3.InstanceQueryMgrTB3;
import com.m.madmin.core.manager.tibero.tb4.InstanceQueryMgrTB4;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.chart.Composite.ChartComposite;
import com.m.madmin.ui.chart.Composite.toolbar.ChartToolbar;
import com.m.madmin.ui.chart.thread.internal.ChartThread;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.session.tibero.tb3.Messages;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Instance Monitor Part
 */
public class InstanceMonitorView extends MAdminViewPart {

	/**
	 * Returned by getViewId.
	 */
	public static final String ID_VIEW = "com.m.madmin.ui.views.InstanceMonitorView"; //$NON-NLS-1$

	public static final String ACT_AUTO_REFRESH = "com.m.madmin.ui.views.InstanceMonitorView.autoRefresh"; //$NON-NLS-1$

	private ChartToolbar toolbar;
	private SashForm sashForm;
	
	private SashForm sashFormTop, sashFormBottom;

	private ChartComposite topChart[];
	private ChartComposite bottomChart[];

	private Action actAutoRefresh;

	/**
	 * Bound when the view object is created; setDatabase and refreshDatabase are empty, so nothing
	 * rebinds it afterwards.
	 */
	protected final IDatabase database = CorePlugin.getDataspace().getRoot().getCurrentDatabase();
	protected final int databaseIdx = CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();
	private ChartThread chartThread;
	
	private InstanceInfo info;

	public String getViewId() {
		return ID_VIEW;
	}

	public void refreshDatabase() {		
	}

	/**
	 * The toolbar is created before the sash so it sits above the charts in the one-column grid.
	 * createChartArea also creates the ChartThread, so that thread exists once the controls are
	 * built.
	 */
	public void createPartControl(Composite parent) {		
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 5;
		container.setLayout(layout);

		toolbar = new ChartToolbar(container, SWT.NONE, this);

		sashForm = new SashForm(container, SWT.NONE );
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		sashForm.setLayoutData(layoutData);
		sashForm.setOrientation(SWT.VERTICAL);
		createChartArea(sashForm);
		
		createActions();
		
		// 타이틀설정
		StringBuffer title = new StringBuffer();
		title.append(ActionMessages.getString("OpenInstanceMonitorViewAction.InstanceMonitor")); //$NON-NLS-1$
		title.append(" "); //$NON-NLS-1$
		// The part name is the localized label, a space, then the connection info for the index
		// captured at construction.
		title.append(database.getConfiguration().getConnectionInfo(databaseIdx));
		setPartName(title.toString());		
	}

	public void setDatabase(IDatabase database) {
	}
	
	public void createChartArea (Composite parent) {

		// Both rows are horizontal sashes added to the vertical sashForm, so the top row is laid
		// out above the bottom row.
		sashFormTop = new SashForm(parent, SWT.NONE );
		sashFormTop.setOrientation(SWT.HORIZONTAL);

		sashFormBottom = new SashForm(parent, SWT.NONE );
		sashFormBottom.setOrientation(SWT.HORIZONTAL);

		topChart = makeChart(sashFormTop, 3,
				new String[] { ViewsMessages.getString("InstanceMonitorView.Chart.HitRatio.Title"),
				ViewsMessages.getString("InstanceMonitorView.Chart.SharedPool.Title"),
				ViewsMessages.getString("InstanceMonitorView.Chart.RedoSizeAndWritePerSec.Title")});

		bottomChart = makeChart(sashFormBottom, 3,
				new String[] { ViewsMessages.getString("InstanceMonitorView.Chart.Sessions.Title"),
				ViewsMessages.getString("InstanceMonitorView.Chart.Transactions.Title"),
				ViewsMessages.getString("InstanceMonitorView.Chart.IOBlock.Title")});
		// The thread gets the charts in the order top left to right, then bottom left to right;
		// index 0 is the hit-ratio chart and index 5 is the IO-block chart.
		ChartComposite[] chart = { topChart[0], topChart[1], topChart[2], bottomChart[0], bottomChart[1],
				bottomChart[2] };
		chartThread = new ChartThread(this, chart);
	}

	/**
	 * title must hold at least chartNum entries, or title[i] throws. A single GridData instance is
	 * shared by every chart in the row.
	 */
	private ChartComposite[] makeChart(Composite parent, int chartNum,
			String[] title) {		
		ChartComposite[] chart = new ChartComposite[chartNum];
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		for (int i = 0; i < chartNum; i++) {
			chart[i] = new ChartComposite(parent, title[i]);
			chart[i].setLayoutData(layoutData);
			chart[i].create();
		}
		return chart;
	}
	
	public void refresh () {
		toolbar.redraw();
	}

	private void createActions() {
		this.actAutoRefresh = new Action() {
			public void run() {
				autoRefresh();
			}
		};
	}

	private void autoRefresh() {
		// While the thread is still alive, repeated runs of the action do nothing.
		if (!chartThread.isAlive()) {
			chartThread.start();
		}			
	}

	public Action getAutoRefeshAction() {
		return this.actAutoRefresh;
	}
	
	/**
	 * Type ORACLE uses InstanceQueryMgr, 4 uses the TB3 manager, 7 uses NB3, and any other value
	 * falls to TB4. A DataException leaves the result null, so callers must handle null.
	 */
	public InstanceInfo getData() {
		InstanceInfo resultInfo = null;
		
		int databaseType = this.database.getConfiguration().getDatabaseType();
		
		try {
			switch (databaseType) {
			case IConfiguration.ORACLE:
				InstanceQueryMgr iqm_orcl = new InstanceQueryMgr();
				resultInfo = iqm_orcl.getInstanceInfo(this.getDatabase());
				break;
				
			case 4:
				InstanceQueryMgrTB3 iqm_tb3 = new InstanceQueryMgrTB3();
				resultInfo = iqm_tb3.getInstanceInfo(this.getDatabase());
				break;
				
			case 7:
				InstanceQueryMgrNB3 iqm_nb3 = new InstanceQueryMgrNB3();
				resultInfo = iqm_nb3.getInstanceInfo(this.getDatabase());
				break;
				
			default:
				InstanceQueryMgrTB4 qt = new InstanceQueryMgrTB4();
				resultInfo = qt.getInstanceInfo(this.getDatabase());
				break;
			}
		} catch (DataException e){
			// 권한이 부족한경우 유저에게 알려준다.
			if(e.getMessage().contains("JDBC-8033")){ //$NON-NLS-1$
				// asyncExec posts the error dialog to the UI thread, which lets getData show it
				// whichever thread calls it; the dialog appears only when the message contains
				// that JDBC code.
				Display.getDefault().asyncExec(new Runnable(){
				    public void run(){
						Util.openUserError(Util.getActiveWorkbenchShell() ,
								Messages.getString("SessionListCompTB3.MessageTitle"), //$NON-NLS-1$
								Messages.getString("RequiredDBAPreviliege"));	 //$NON-NLS-1$
				    }
				});

			}
		}
		return resultInfo;
	}
	
	public void setInstanceInfo(InstanceInfo info){
		this.info = info;		
	}
	public InstanceInfo getInstanceInfo(){
		return this.info;		
	}
	public void setFocus() {
	}
	
	public IDatabase getDatabase(){
		return this.database;
	}
	
	public ChartToolbar getToolbar(){
		return this.toolbar;
	}
	
	public int getTimeRange(){
		return this.toolbar.getTimeRange();
	}
	
	public int getInterval(){
		return this.toolbar.getRefreshInterval();
	}
	
	public void dispose() {
		// The chart thread is interrupted before the part itself is disposed.
		chartThread.interrupt();
		super.dispose();
	}

	@Override
	public IContributionItem[] getActionContributionItemSet() {
		// No contribution items are supplied; callers receive null.
		return null;
	}

	@Override
	public void removeActions() {
		
	}

}
