/*
 * Output table for a stored-program editor that also starts the program run. displayDbmsOutput
 * checks the connection and the program text, then, under a busy cursor, fetches output rows from
 * the query manager for this database. It clears the result composite's non-fixed tabs and, for
 * each row that carries a table, configures and runs that composite to add a result tab. Rows
 * without a table make this table show the full list. On success it reports and selects editor tab
 * 1; on a DataException it fills the error view and selects tab 0.
 */
package com.m.madmin.ui.sqleditor.result;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class PsmDbmsOutputTableComp extends DbmsOutputTableComp {
	/**
	 * May be null; displayDbmsOutput checks it before any query.
	 */
	private IDatabase database;

	private AbstractEditorQueryMgr editorQueryMgr;

	private PSMResultComposite psmResultComposite;

	public PsmDbmsOutputTableComp(Composite parent, int style, IDatabase database,
			PSMResultComposite psmResultComposite) {
		super(parent, style);
		this.database = database;
		// The query manager is chosen once for the database given here.
		this.editorQueryMgr=QueryFactory.getEditorQueryManager(this.database);
		this.psmResultComposite = psmResultComposite;
	}

	/**
	 * Returns false without querying when not connected or when the text is null or empty.
	 * Otherwise it returns true after the busy-cursor run, even when that run caught a failure.
	 */
	public boolean displayDbmsOutput(final AbstractPSMEditor abstractPSMEditor, final String sqlText, final ArgumentInfo[] parameters) {
		boolean result = false;

		if (database == null || (!database.isConnected())) {
			setNotConnectedMessage();
			return result;
		} else {
			
			if (sqlText == null || sqlText.length() == 0) {
				Util.openUserError(Display.getCurrent().getActiveShell(), SQLResultMessages
						.getString("PsmDbmsOutputTableComp.MessageTitle"), SQLResultMessages
						.getString("PsmDbmsOutputTableComp.PSMNotExistMessage"));
				return result;
			} else {
				// showWhile runs the runnable on the calling thread, showing a busy cursor until
				// it ends.
				BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
					public void run() {
						try {
							List<DbmsOutputInfo> dbmsOutputInfos = editorQueryMgr.getDbmsOutputList(database, sqlText, 0, parameters);
							
							PSMResultComposite psmResultComposite = getPSMResultComposite();
							
							// Clears earlier result tabs before new ones are added.
							psmResultComposite.reset();

							for (int i = 0; i < dbmsOutputInfos.size(); i++) {
								// Every row without a table calls setData with the whole list.
								// With three rows where only the middle one has a table, the list
								// is set at row 0, a tab is added at row 1, and the list is set
								// again at row 2.
								if (dbmsOutputInfos.get(i).getResultTable() != null) {

									try {
										SQLResult sqlResults = new SQLResult(database, "", dbmsOutputInfos.get(i).getMessage());

										psmResultComposite.setResultTable(dbmsOutputInfos.get(i).getResultTable());
										psmResultComposite.setResults(sqlResults);
										psmResultComposite.setExecuteTime(0);
										psmResultComposite.setServerExecuteTime(0);
										psmResultComposite.setReadOnly(true);

										// Forks a cancelable run; the composite's run then
										// syncExecs back to the UI thread to add the tab.
										Util.getActiveWorkbenchWindow().run(true, true, psmResultComposite);
									} catch (InvocationTargetException e) {
										e.printStackTrace();
										Util.openUserError(Display.getCurrent().getActiveShell(), SQLResultMessages
												.getString("PsmDbmsOutputTableComp.MessageTitle"), String.valueOf(e.getCause()));
										// Leaves the runnable early: the remaining rows are
										// skipped, no success message appears and the folder
										// selection stays unchanged.
										return;
									} catch (InterruptedException e) {
										// A cancelled run is only printed, and the loop goes on
										// with the next row.
										e.printStackTrace();
									}

								} else {
									setData(dbmsOutputInfos);
								}
							}

							Util.openUserInformation(Display.getCurrent().getActiveShell(), SQLResultMessages
									.getString("PsmDbmsOutputTableComp.MessageTitle"), SQLResultMessages
									.getString("PsmDbmsOutputTableComp.ExecuteSuccessMessage"));
							
							// Tab 1 is selected after success; the error path below selects tab 0
							// instead.
							abstractPSMEditor.getFolder().setSelection(1);

						} catch (DataException e) {
							// Passes the failure to the editor's error view before the dialog
							// appears.
							abstractPSMEditor.getPsmErrorComp().initData(e);
							
							Util.openUserError(Display.getCurrent().getActiveShell(), SQLResultMessages
									.getString("PsmDbmsOutputTableComp.MessageTitle"), e.toString());
							
							abstractPSMEditor.getFolder().setSelection(0);
						}
						
					}
				});

				result = true;
			}
		}

		return result;
	}

	public PSMResultComposite getPSMResultComposite() {
		return psmResultComposite;
	}

}
