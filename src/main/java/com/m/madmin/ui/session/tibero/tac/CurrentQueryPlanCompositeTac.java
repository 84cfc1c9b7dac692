/*
 * Shows the execution plan of the SQL that a selected database session is running, in a form whose
 * title section gives the session's SID and user. initData stores the database and SqlInfo,
 * rebuilds the title and calls process. process fetches the session's cursors, joins their SQL
 * text, runs an ExecutionPlanRunner on it for the session's user, and hands the first result's
 * plan to the tree viewer. refresh reruns this with the stored values. clear empties the viewer
 * when there is no connection, no session or no statement.
 */
package com.m.madmin.ui.session.tibero.tac;

import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.tibero.tac.SessionQueryMgrTac;
import com.m.madmin.ui.sqleditor.result.ExecutionTreeViewer;
import com.m.madmin.ui.sqleditor.runner.ExecutionPlanResult;
import com.m.madmin.ui.sqleditor.runner.ExecutionPlanRunner;
import com.m.madmin.ui.util.Util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class CurrentQueryPlanCompositeTac extends Composite {
	private Form                           form         = null;
	private Section                        titleSection = null;
	private SqlInfo                      sqlInfo    = null;
	private IDatabase                  database;
	/**
	 * Stays null until process finds a session; a new manager is made on each such call.
	 */
	private SessionQueryMgrTac       sessionQueryMgr;
	
	/**
	 * Created during construction; process and clear both use it.
	 */
	protected ExecutionTreeViewer          planViewer= null;
	
	public CurrentQueryPlanCompositeTac(Composite parent, FormToolkit toolkit) {
		super(parent, SWT.NONE);
		
		createPartControl(toolkit);
	}

	private void createPartControl(FormToolkit toolkit) {
		setLayoutData(new GridData(GridData.FILL_BOTH));
		setLayout(new FillLayout());
		
		form = toolkit.createForm(this);
		
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 10;
		form.getBody().setLayout(layout);
		
		titleSection = toolkit.createSection(form.getBody(),
				Section.CLIENT_INDENT);
		titleSection.setActiveToggleColor(toolkit.getHyperlinkGroup()
				.getActiveForeground());
		titleSection.setExpanded(true);
		// No initData has run yet, so SID and user show as empty.
		titleSection.setText(getTitle());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		titleSection.setLayoutData(gd);

		toolkit.createCompositeSeparator(titleSection);
		
		Composite cmpTable = new Composite(form.getBody(), SWT.NONE);
		cmpTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The plain holder composite uses FillLayout so the plan tree fills it.
		cmpTable.setLayout(new FillLayout());
		
		createCurrentQuery(cmpTable);

		form.getBody().layout();
	}
	
	private void createCurrentQuery(Composite client) {
		planViewer = new ExecutionTreeViewer(client, SWT.NONE);
	}
	
	/**
	 * Sets the database and SQL info to show and reloads the execution plan.
	 * 
	 * @param database
	 *            database.
	 * @param sqlInfo
	 *            SQL info of the selected session.
	 */
	public void initData(IDatabase database, SqlInfo sqlInfo ) {
		this.database = database;
		if (sqlInfo != null) {
			this.sqlInfo = sqlInfo;
		} else {
			this.sqlInfo = null;
		}
		// The title is rebuilt before process, so it changes even if the plan lookup fails.
		titleSection.setText(getTitle());
		process();
	}
	
	/**
	 * Synchronized so that the fetch, the plan run and the viewer update of one call do not
	 * interleave with another call.
	 */
	public synchronized void process() {
		if (database != null && database.isConnected()) {

			try {
				StringBuffer statement = new StringBuffer("");
				
				if (sqlInfo != null ) {
					sessionQueryMgr = new SessionQueryMgrTac();
					
					CursorInfo[] cursorInfos = sessionQueryMgr.getCurrentStatement(database, sqlInfo);
					
					for (int i = 0; i < cursorInfos.length; i++) {
						// The pieces are joined in array order with no separator and no trailing
						// semicolon.
						statement.append(cursorInfos[i].getSqlText());
						
					}

					// Clears the previously shown plan and returns when the session has no
					// current statement.
					if (statement.length() == 0) {
						clear();
						return;
					}
					
					// The runner gets the database, the joined text, null and true; prepareRun
					// gets the session's user name, so the plan is built for that user.
					ExecutionPlanRunner runner = new ExecutionPlanRunner(database, statement.toString(), null, true);
					runner.prepareRun(sqlInfo.getUserName());
					// run is called directly on this thread, and a NullProgressMonitor is used
					// because no progress is shown.
					IProgressMonitor monitor = new NullProgressMonitor();
					runner.run(monitor);
					ExecutionPlanResult[] results = runner.getResults();
					
					// Only the plan of the first result is shown.
					planViewer.setNewExecutionPlans(results[0].getPlan());
				} else {
					clear();
				}
			} catch (Exception ex) {
				// Any failure in the fetch or the plan run leaves the viewer as it was and shows
				// the exception message in an error dialog.
				Util.openUserError(Display.getCurrent().getActiveShell(),
						Messages.getString("CurrentQueryPlanComposite.MessageTitle"),
						ex.getMessage());
			}
		} else {
			clear();
		}
	}

	/**
	 * Builds "<SID label>  : <sid>    <user label> : <user>" plus padding; with no session, both
	 * values come from an empty string.
	 */
	private String getTitle() {
		StringBuffer buf = new StringBuffer();
		buf.append(Messages.getString("CurrentQueryPlanComposite.TiberoSID.Title")).append("  : ").append(
				Util.checkNull(sqlInfo == null ? "" : sqlInfo.getSid()));
		buf.append("    ");
		buf.append(Messages.getString("CurrentQueryPlanComposite.TiberoUser.Title")).append(" : ").append(
				Util.checkNull(sqlInfo == null ? "" : sqlInfo.getUserName()));
		buf.append("    \t\t\t\t\t\t");
		return buf.toString();
	}

	public void refresh() {
		titleSection.setText(getTitle());
		process();
	}
	
	public void clear() {
		planViewer.clear();
	}
}
