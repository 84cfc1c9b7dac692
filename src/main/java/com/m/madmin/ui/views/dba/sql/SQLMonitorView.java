/*
 * Eclipse view that lists SQL statements from the current database and shows execution plans for
 * one of them. createPartControl stacks a refresh toolbar, a criteria composite and a vertical
 * sash, with the statement list above a result panel. A refresh prepares the criteria, then passes
 * its SQL and parameter values to the list and fills it. showExecutionPlan takes the list's
 * selected statement, runs an ExecutionPlanRunner through the workbench window and loads the plans
 * into the lower panel.
 */
package com.m.madmin.ui.views.dba.sql;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.platform.customs.views.DedicatedConnectionViewPart;
import com.m.madmin.ui.sqleditor.SQLEditorComposite;
import com.m.madmin.ui.sqleditor.result.SQLResultComposite;
import com.m.madmin.ui.sqleditor.runner.ExecutionPlanResult;
import com.m.madmin.ui.sqleditor.runner.ExecutionPlanRunner;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.Hashtable;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SQLMonitorView extends DedicatedConnectionViewPart implements IPropertyChangeListener {

	public static final String		VIEW_ID							= SQLMonitorView.class.getName();

	public static final String[]	CRITERIA_TYPE_DISPLAY_STRING	= { ">", ">=", "<", "<=", "BETWEEN", "=" };

	@Override
	public String getViewId() {
		return VIEW_ID;
	}

	@Override
	public void refreshDatabase() {

	}

	/**
	 * Field initialisers run when the view object is built, so the view stays bound to whichever
	 * database and index were current then. The database may be null, which
	 * internalShowExecutionPlan checks.
	 */
	protected final IDatabase						database							= CorePlugin.getDataspace().getRoot().getCurrentDatabase();
	protected final int								databaseIdx							= CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();

	Hashtable<String, String>					sqlCache						= new Hashtable<String, String>();

	protected boolean								fShowFullSQLText				= false;

	Action											actionShowFullSQLText;

	Action											actionRefresh;
	SQLMonitorCriteriaComposite			compositeCriteria;
	SashForm										sash;
	SQLMonitorViewerComposite	compositeResult;
	SQLEditorComposite							compositeSQLEditor;
	private SQLResultComposite						resultComposite;

	
	/**
	 * A default GridLayout has one column, so the toolbar, criteria and sash stack top to bottom
	 * in creation order.
	 */
	public void createPartControl(Composite parent) {
		
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		composite.setLayout(layout);

		// Add Toolbar
		createToolBar(composite);

		compositeCriteria = new SQLMonitorCriteriaComposite(composite, SWT.NONE, database);

		sash = new SashForm(composite, SWT.NONE);
		// Lets the sash take all the height left below the toolbar and criteria.
		GridData layoutData = new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL);
		sash.setLayoutData(layoutData);
		sash.setOrientation(SWT.VERTICAL);

		// The list composite is handed this view, unlike the result panel.
		compositeResult = new SQLMonitorViewerComposite(sash, SWT.BORDER, this);
		
		resultComposite = new SQLResultComposite(sash, SWT.NONE, true);

		// Weights 7 and 3 give the statement list 70% of the sash height and the plan panel 30%.
		sash.setWeights(new int[] { 7, 3 });




		// Title is the localised view title, a space, then the connection info for the captured
		// index.
		setPartName(ActionMessages.getString("OpenSQLMonitorViewAction.title") + ' '
				+ database.getConfiguration().getConnectionInfo(databaseIdx));

	}
	
	private void createToolBar(Composite parent) {

		ToolBar toolbar = new ToolBar(parent, SWT.FLAT);
		
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.heightHint = 22;
		toolbar.setLayoutData(layoutData);

		// The action is triggered only by the toolbar item's selection listener below.
		actionRefresh = new Action() {
			public void run() {
				
				refresh();
			}
		};
		
		
		ToolItem tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(ViewsMessages.getString("SQLMonitorView.RefreshLabel"));
		tiRefresh.setEnabled(true);
		actionRefresh.setEnabled(true);
		
		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				actionRefresh.run();
			}

			// Default selection is ignored, so only a plain click refreshes.
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

	}

	/**
	 * prepare must succeed before getSQL and getParameterValues are read. On any exception the
	 * trace is printed and the list keeps its old contents. The list is then given the new query
	 * before fillData runs.
	 */
	public void refresh(){
		
		try{
			this.compositeCriteria.prepare();
		}catch(Exception ex){
			ex.printStackTrace();
			return;
		}
		
		String sql = this.compositeCriteria.getSQL();
		List params = this.compositeCriteria.getParameterValues();
		
		this.compositeResult.refresh(sql, params);
		this.compositeResult.fillData();
		
	}
	
	
	public void setDatabase(IDatabase database) {
		
	}

	public void setFocus() {
		
	}
	
	public void showExecutionPlan(){
		String sqlText = compositeResult.getSelectedSQL();
		internalShowExecutionPlan(sqlText);
	}
	
	private void internalShowExecutionPlan( String sqlText){
		
		// With no database the request is only reported on standard output, and no dialog appears.
		if ( this.database == null ){
			System.out.println("Selected database is null");
			return;
		}
		
		
		ExecutionPlanRunner runner = new ExecutionPlanRunner(this.database, sqlText, null, true);		
		
		try {
			// A false result from prepareRun ends the request without a message.
			if (!runner.prepareRun()) return;
		
			try {
				// IRunnableContext.run with fork and cancelable both true runs the runner in a
				// background thread under a cancellable progress dialog. A failure here shows an
				// error but the runner's own exception is still checked below.
				Util.getActiveWorkbenchWindow().run(true , true , runner);
			}catch(Exception ex) {
				ex.printStackTrace();
				Util.openUserError(Display.getDefault().getActiveShell(), ViewsMessages.getString("SQLEditorView.MessageTitle"), ex.getMessage());
			}
			
			Exception globalException = runner.getGlobalException();
			if (globalException != null) {
				// Wrapped so the catch below reports it in the same error dialog as other data
				// errors.
				throw new DataException(ViewsMessages.getString("SQLEditorView.DataExceptionMessage1"),globalException);
			}
			
			// The panel is reset and given the execution time before the new plans are added.
			resultComposite.reset(true, true);
			resultComposite.setExecuteTime(runner.getQueryExecuteTime());
			ExecutionPlanResult[] results = runner.getResults();
			
			// Statements whose plan failed are logged to standard error but still passed to the
			// panel with the rest.
			for (int i = 0; i < results.length; i++) {
				if (results[i].getException() != null ) {				
					System.err.println(ViewsMessages.getString("SQLEditorView.DataExceptionMessage1") + results[i].getSQL());
					
					results[i].getException().printStackTrace();
				}
			}
			
			resultComposite.addExecutionPlanResults(results);
		}
		catch (DataException e) {
			e.printStackTrace();
			Util.openUserError(this.getSite().getShell(), ViewsMessages.getString("SQLEditorView.MessageTitle"), e.getMessage());
			return;
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
		
	}

	public void removeActions() {
		
	}

	public IContributionItem[] getActionContributionItemSet() {
		return null;
	}

	public IDatabase getDatabase() {
		return database;
	}
}
