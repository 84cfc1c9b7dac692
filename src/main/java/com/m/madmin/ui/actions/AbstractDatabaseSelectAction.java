/*
 * Drop-down toolbar action that lists the databases supplied by a subclass and switches the view
 * to the one the user picks. The menu is rebuilt on each getMenu(Control) call. fMenu holds the
 * single live menu and is disposed before each rebuild and in dispose. An item is checked when its
 * database name equals the name of the view's current database. Selecting an item sets that
 * database on the view, then updates the title and refreshes.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public abstract class AbstractDatabaseSelectAction extends Action implements IMenuCreator {
	private Menu fMenu;

	private MAdminViewPart mAdminViewPart;

	public AbstractDatabaseSelectAction(MAdminViewPart mAdminViewPart) {
		this.mAdminViewPart = mAdminViewPart;
		setText(ActionMessages.getString("AbstractDatabaseSelectAction.ChooseConnection"));
		setToolTipText(ActionMessages.getString("AbstractDatabaseSelectAction.ChooseConnection"));
		setImageDescriptor(TbImageHandler.getImageDescriptor("DATABASE_SELECT"));
		setDisabledImageDescriptor(TbImageHandler.getImageDescriptor("DATABASE_SELECT"));

		// The action is its own menu creator, so JFace calls getMenu each time the drop-down
		// opens.
		setMenuCreator(this);
	}

	public void dispose() {
		if (fMenu != null) {
			fMenu.dispose();
			fMenu = null;
		}
	}

	public Menu getMenu(Control parent) {
		// The earlier menu is disposed before building a new one, so repeated openings do not pile
		// up SWT menus.
		if (fMenu != null) {
			fMenu.dispose();
		}

		fMenu = new Menu(parent);

		IDatabase[] databases = getDatabases();
		IDatabase database = mAdminViewPart.getDatabase();

		// Defaults to the empty string so the equals test below needs no null check.
		String databaseName = "";
		if (database != null) {
			databaseName = database.getName();
		}

		int index = 0;
		for (int i = 0; i < databases.length; i++) {
			// The insertion index follows i, so items keep the order of getDatabases.
			MenuItem menuItem = new MenuItem(fMenu, SWT.CHECK | SWT.CASCADE, index);

			IConfiguration configuration = databases[i].getConfiguration();
			// getConnectionInfo is given the item's position i, not a database id.
			menuItem.setText(configuration.getConnectionInfo(i));
			// The stored database is how onWidgetSelected knows which entry was chosen.
			menuItem.setData(databases[i]);

			// Matching is by name, so two databases with the same name would both be checked.
			if (databases[i].getName().equals(databaseName)) {
				menuItem.setSelection(true);
			}

			menuItem.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					onWidgetSelected(e);
				}

				public void widgetDefaultSelected(SelectionEvent e) {

				}
			});
			index++;
		}

		return fMenu;
	}

	public Menu getMenu(Menu parent) {
		// The list is offered only as a drop-down on a control; no menu is supplied when a menu is
		// the parent.
		return null;
	}

	private void onWidgetSelected(SelectionEvent e) {
		// The source is always a MenuItem built in getMenu, whose data is the IDatabase stored
		// there.
		IDatabase database = (IDatabase) ((MenuItem) e.getSource()).getData();

		mAdminViewPart.setDatabase(database);
		// The database is set first so the title and the refresh both reflect the new choice.
		mAdminViewPart.updateTitle();
		mAdminViewPart.refreshDatabase();
	}

	/**
	 * The result must not be null; getMenu reads its length directly.
	 */
	protected abstract IDatabase[] getDatabases();
}
