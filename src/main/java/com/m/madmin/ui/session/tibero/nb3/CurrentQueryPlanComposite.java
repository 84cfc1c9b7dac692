/*
 * Shows the execution plan of the SQL that a chosen session is running, as a tree under a header
 * naming the session's SID and user. initData or refresh stores the database and SqlInfo, updates
 * the header and calls process. process fetches the statement text through SessionQueryMgrNB3,
 * runs an ExecutionPlanRunner on it and passes the first result's plan to the tree viewer. With no
 * connection, no session or no statement text the tree is cleared, and failures go to an error
 * dialog.
 */
package com.m.madmin.ui.session.tibero.nb3;

import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.tibero.nb3.SessionQueryMgrNB3;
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

public class CurrentQueryPlanComposite extends Composite {

	private Form form;
	private Section titleSection;

	SqlInfo sqlInfo = null;
	private IDatabase database;
	/**
	 * Created anew on each process call that has a session.
	 */
	private SessionQueryMgrNB3 sessionQueryMgr;

	protected ExecutionTreeViewer planViewer = null;

	public CurrentQueryPlanComposite(Composite parent, FormToolkit toolkit) {
		super(parent, SWT.NONE);
		createPartControl(toolkit);
	}

	private void createPartControl(FormToolkit toolkit) {
		this.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		this.setLayout(new FillLayout());

		form = toolkit.createForm(this);
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 10;
		form.getBody().setLayout(layout);

		titleSection = toolkit.createSection(form.getBody(), Section.CLIENT_INDENT);
		titleSection.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		titleSection.setExpanded(true);
		titleSection.setText(getTitle());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		titleSection.setLayoutData(gd);
		toolkit.createCompositeSeparator(titleSection);

		Composite cmpTable = new Composite(form.getBody(), SWT.NONE);
		cmpTable.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		cmpTable.setLayout(new FillLayout());

		createCurrentQuery(cmpTable);

		form.getBody().layout();
	}

	private void createCurrentQuery(Composite client) {

		//plan view
		planViewer = new ExecutionTreeViewer(client, SWT.NONE);
	}

	public void initData(IDatabase database, SqlInfo sqlInfo) {
		this.database = database;
		if ( sqlInfo != null ) {
			this.sqlInfo = sqlInfo;
		} else {
			this.sqlInfo = null;
		}

		// The header is updated before process so it names the new session even if the plan fails.
		titleSection.setText(getTitle());

		this.process();
	}

	public synchronized void process() {
		if ( database == null || !database.isConnected()) {
			this.clear();
			return;
		}

		try {
			StringBuffer statement  = new StringBuffer("");
			if ( sqlInfo != null ) {
				sessionQueryMgr = new SessionQueryMgrNB3();
				CursorInfo[] cursorInfos = sessionQueryMgr.getCurrentStatement(database, sqlInfo);

				for(int i=0;i<cursorInfos.length;i++) {
					// Pieces are joined with no separator and no trailing semicolon, unlike the
					// text shown by CurrentQueryComposite.
					statement.append(cursorInfos[i].getSqlText());
				}

				// With no statement text the plan tree is cleared so that no earlier plan stays
				// visible.
				if ( statement.length() == 0 ) {
					this.clear();
					return;
				}

				ExecutionPlanRunner runner = new ExecutionPlanRunner(database, statement.toString(), null, true);
				// prepareRun is called before run and is given the user name of the session that
				// owns the statement.
				runner.prepareRun(sqlInfo.getUserName());
				// With a NullProgressMonitor the runner works on the calling thread, showing no
				// progress and offering no cancel.
				IProgressMonitor monitor = new NullProgressMonitor();
				runner.run(monitor);
				ExecutionPlanResult[] results = runner.getResults();

				// Only results[0] is shown, matching the single statement string given to the
				// runner.
				planViewer.setNewExecutionPlans(results[0].getPlan());

			} else {
				this.clear();
			}
		} catch (Exception ex) {
			// Errors from the fetch or from the plan run are shown in a dialog with the exception
			// message and are not rethrown.
			Util.openUserError(Display.getCurrent().getActiveShell(), Messages.getString("CurrentQueryPlanComposite.MessageTitle"), ex.getMessage());
		}
	}

	private String getTitle() {
		StringBuffer buf = new StringBuffer();
		// no session selected yet (e.g. while the control is being built)
		if ( sqlInfo != null ) {
			buf.append("Tibero SID  : " + Util.checkNull(sqlInfo.getSid()));
			buf.append("    ");
			buf.append("Tibero User : " + Util.checkNull(sqlInfo.getUserName()));
			buf.append("    \t\t\t\t\t\t");
		}
		return buf.toString();
	}

	public void refresh() {
		titleSection.setText(getTitle());
		this.process();
	}

	/**
	 * Empties the tree viewer; process also calls this when there is nothing to plan.
	 */
	public void clear() {
		planViewer.clear();
	}
}
