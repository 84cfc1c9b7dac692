/*
 * Loads the database objects owned by one user into the inherited table viewer. initData records
 * the user and database, then calls process. process checks the connection, clears the shared
 * input list, asks the user query manager for ObjectsInfo records, wraps each in a numbered row
 * item and hands the list to tableViewer. A failure is reported in an error dialog instead of
 * propagating to the caller.
 */
package com.m.madmin.ui.schema.user;

import com.m.madmin.core.dto.schema.object.ObjectsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IUserQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.result.AbstractTableViewerComp;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public abstract class AbstractObjectComposite extends AbstractTableViewerComp {
	/**
	 * User whose objects are listed. Only initData sets it, so a direct call to process before
	 * initData passes a null user name to the query manager.
	 */
	private String userName;

	public AbstractObjectComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	public void initData(String userName,IDatabase database) {
		this.userName = userName;
		this.database = database;
		process();
	}

	public void process() {
		// With no connected database the status line shows an error and the table keeps whatever
		// rows it already had.
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}

		BusyIndicator.showWhile(
			Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
				public void run() {
					try {
						input.removeAllElements();

						IUserQueryMgr userQueryMgr = QueryFactory.getUserQueryManager(database);
						
						ObjectsInfo[] objectsInfos = userQueryMgr.getUserObjects(database,userName);

						if (objectsInfos != null && objectsInfos.length != 0) {
							for (int i = 0; i < objectsInfos.length; i++) {
								// Row numbers are 1-based: the third object in the array becomes
								// row 3.
								input.addElement(new DefaultTableRowItem(i + 1, objectsInfos[i]));
							}
						}
						tableViewer.setInput(input);

						if (!isColFiltered) {
							pack();
						}
					} catch (final Exception ex) {
						Display.getDefault().syncExec(
							new Runnable() {
								public void run() {
									Util.openUserError(Display.getDefault().getActiveShell(),
													   ActionMessages.getString("AbstractObjectComposite.MessageTitle"),
													   ex.getMessage());
								}
							});
					}
				}
			});
	}
}
