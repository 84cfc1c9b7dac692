/*
 * Shows the execution plan of the SQL that a database session is running, in an
 * ExecutionTreeViewer under a title giving the session's SID and user name. initData stores a
 * database and SqlInfo, retitles the section and calls process, and refresh repeats those two
 * steps on the stored values. process fetches the session's cursors through SessionQueryMgrTB3 and
 * joins their SQL text. It runs that text through ExecutionPlanRunner under the session's user
 * name and hands the first result's plan to the viewer. With no connection, no SqlInfo or no SQL
 * text, or on a data error other than "JDBC-8033", the viewer is cleared.
 */
package com.m.madmin.ui.session.tibero.tb3;

import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tb3.SessionQueryMgrTB3;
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

public class CurrentQueryPlanComposite extends Composite{
	
	private Form form;
	private Section titleSection;
	/**
	 * Package-private and null until initData; while null, process clears the viewer and the title
	 * shows empty values.
	 */
	SqlInfo sqlInfo;

	private IDatabase database;
	/**
	 * Stays null until process reaches a non-null sqlInfo; each such call then replaces it with a
	 * new instance.
	 */
	private SessionQueryMgrTB3 sessionQueryMgr;

	protected ExecutionTreeViewer planViewer = null;
	
	public CurrentQueryPlanComposite(Composite parent, FormToolkit toolkit) {
		super(parent, SWT.NONE);
		createPartControl(toolkit);
	}

	private void createPartControl(FormToolkit toolkit) 
	{	
		setLayoutData(new GridData(GridData.FILL_BOTH));
		setLayout(new FillLayout());
		this.form = toolkit.createForm(this);
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 10;
		form.getBody().setLayout(layout);
		
		titleSection = toolkit.createSection(form.getBody(), Section.CLIENT_INDENT);
		titleSection.setActiveToggleColor(toolkit.getHyperlinkGroup()
				.getActiveForeground());
		titleSection.setExpanded(true);
		titleSection.setText(getTitle());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		titleSection.setLayoutData(gd);
		toolkit.createCompositeSeparator(titleSection);
		
		Composite cmpTable  = new Composite(form.getBody(), SWT.NONE);
		cmpTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		cmpTable.setLayout(new FillLayout());
		
		createCurrentQuery(cmpTable);
				
		form.getBody().layout();
	}	
	
	private void createCurrentQuery(Composite client) 
	{	
		// The viewer is the box's only child, so the box's FillLayout gives it all of the space.
		planViewer	= new ExecutionTreeViewer(client, SWT.NONE);
	}	
	
	/**
	 * A null sqlInfo is stored as null, so the following process call clears the viewer. The title
	 * is set first so it matches the new session even when planning fails.
	 */
	public void initData(IDatabase database, SqlInfo sqlInfo){
		this.database = database;
		
		if(sqlInfo != null) {
			this.sqlInfo = sqlInfo;
		} else {
			this.sqlInfo = null;
		}
		titleSection.setText(getTitle());
		
		process();
	}
	
	/**
	 * synchronized keeps calls on one instance from overlapping. Cursor texts are joined with no
	 * separator and no trailing semicolon: "SELECT * " and "FROM t" become "SELECT * FROM t".
	 */
	public synchronized void  process(){
		
		if (database != null && database.isConnected()) 
		{
			try
			{				
				if(sqlInfo != null )
				{
					sessionQueryMgr = new SessionQueryMgrTB3();
					CursorInfo[] cursorInfos;
					StringBuffer statement = new StringBuffer("");
					cursorInfos =  sessionQueryMgr.getCurrentStatement(database, sqlInfo);
					for(int i= 0;i < cursorInfos.length;i++)
						statement.append(cursorInfos[i].getSqlText());
					// With no SQL text, the viewer is cleared and the method returns early.
					if (statement.length() == 0)
					{
						clear();
						return;
					}
					
					// The joined text of all cursors is passed to the runner as one statement.
					ExecutionPlanRunner runner = new ExecutionPlanRunner(database, statement.toString(), null, true);
					// The session's user name is handed to the runner before run.
					runner.prepareRun(sqlInfo.getUserName());
					
					// A NullProgressMonitor discards the progress that run reports.
					IProgressMonitor monitor = new NullProgressMonitor();
						
					runner.run(monitor);
					ExecutionPlanResult[] result = runner.getResults();					

					// Only the first result's plan is shown; any later results are ignored.
					planViewer.setNewExecutionPlans(result[0].getPlan());
				}else
				{
					clear();
				}
			}catch(DataException e)
			{
				// Only a message containing "JDBC-8033" produces a dialog, posted to the UI
				// thread. Other DataExceptions clear the viewer and show their message.
				if(e.getMessage() != null && e.getMessage().contains("JDBC-8033"))
				{
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							Util.openUserError(Util.getActiveWorkbenchShell(), Messages.getString("CurrentQueryPlanComposite.MessageTitle"), Messages.getString("RequiredDBAPreviliege"));
						}
					});
				}
				else
				{
					clear();
					// This dialog opens straight away rather than being posted through asyncExec.
					Util.openUserError(Display.getCurrent().getActiveShell(), Messages.getString("CurrentQueryPlanComposite.MessageTitle"), e.getMessage());
				}
			}catch(Exception ex){
				// Any other exception shows its message and leaves the current plan in the viewer.
				Util.openUserError(Display.getCurrent().getActiveShell(), Messages.getString("CurrentQueryPlanComposite.MessageTitle"), ex.getMessage());
			}
		}else{
			clear();
		}
	}

	private String getTitle() {
		StringBuffer buf = new StringBuffer();
		buf.append(Messages.getString("CurrentQueryPlanComposite.TiberoSID.Title")).append("  : ").append(Util.checkNull(sqlInfo == null? "" : sqlInfo.getSid()));
		buf.append("    ");
		buf.append(Messages.getString("CurrentQueryPlanComposite.TiberoUser.Title")).append(" : ").append(Util.checkNull(sqlInfo == null ? "" : sqlInfo.getUserName()));
		buf.append("    \t\t\t\t\t\t");
		
		return buf.toString();
	}

	public void refresh() {
		titleSection.setText(getTitle());
		process();
	}

	public void clear() {
		// Empties the viewer; the stored database and sqlInfo stay as they are.
		planViewer.clear();
	}
}
