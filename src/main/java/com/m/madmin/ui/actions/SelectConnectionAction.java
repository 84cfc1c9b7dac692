/*
 * Keeps a most-recent-first list of databases whose head is the active database, and lets the user
 * change it through a dropdown menu or a selection dialog. The list is read from an XML file in
 * the UI plugin's state location when the action is built and written back in dispose, which then
 * empties it. Each selection change made here goes through setActiveDatabase, which reorders and
 * trims the list and refreshes the label and tooltip. The menu is rebuilt from the current list on
 * each getMenu call, and its last item opens the same dialog as run.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDataRoot;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.ui.IActiveDatabaseProvider;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.DbElementSelectionDialog;
import com.m.madmin.ui.internal.SharedMessages;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.actions.PartEventAction;

/**
 * Shows or selects a connection.
 */
public class SelectConnectionAction extends PartEventAction
    implements IMenuCreator, IActiveDatabaseProvider
{

    /**
     * The part where to find the connection
     */
    private IWorkbenchPart fPart;

    /**
     * History of selected connections, most recent first,
     * so the user is able to easily choose between used connections.
     */
    private List fMru;

    /**
     * The menu
     */
    private Menu fMenu;

    // persistence: file and tags
    private final static String FILE_CONNECTION_MRU = ".selected_connections"; //$NON-NLS-1$
    /**
     * The saved file has one root element with this name holding one entry child per database,
     * whose text is the database name, in list order.
     */
    private final static String ELEMENT_HISTORY = "mru"; //$NON-NLS-1$
    private final static String ELEMENT_ENTRY = "entry"; //$NON-NLS-1$

    /**
     * Creates a "select connection" action.
     * @param part the part where this action is created
     */
    public SelectConnectionAction(IWorkbenchPart part)
    {
        super(ActionMessages.getString("SelectConnectionAction.label")); //$NON-NLS-1$
        Assert.isNotNull(part);
        fPart = part;
        setMenuCreator(this);
        // Loaded before partActivated so the tooltip can already show the head of the saved
        // history.
        fMru = loadMru();
        partActivated(part);

        //set the image
        setImageDescriptor(Images.getImageDescriptor("icons/full/obj16/database_obj.gif")); //$NON-NLS-1$

        // initialize active database: the only connected one, otherwise the most recent one
        IDatabase[] databases = CorePlugin.getDataspace().getRoot().getDatabases();
        IDatabase database = null;
        // Keeps a database only while exactly one is connected: with A and C connected, A is taken
        // at i 0 and set back to null at C, so the saved history decides instead.
        for(int i = 0, num = 0; i < databases.length; i++)
            if(databases[i].isConnected())
            {
                database = (num > 0) ? null : databases[i];
                num += 1;
            }
        // With no single connected database and an empty history, null is passed on and the label
        // shows the none text.
        if(database == null && fMru.size() > 0)
            database = (IDatabase) fMru.get(0);
        setActiveDatabase(database);
    }

    /**
     * @see IWorkbenchPartListener
     */
    public void partActivated(IWorkbenchPart part)
    {
        super.partActivated(part);
        updateTooltip(getActiveDatabase());
    }

    /**
     * Returns the current active database.
     */
    public IDatabase getActiveDatabase()
    {
        // Null when the history is empty; otherwise its first entry.
        return (fMru != null && fMru.size() > 0) ? (IDatabase) fMru.get(0) : null;
    }

    /**
     * The duplicate is removed before trimming, so at most 10 entries remain and reselecting an
     * entry keeps the others.
     */
    protected void setActiveDatabase(IDatabase database)
    {
        List mru = fMru;

        // set active database
        if(mru.contains(database))
            mru.remove(database);
        // With ten entries and a new database, nothing is removed as a duplicate, the last entry
        // is dropped to leave nine, and adding the new head brings it back to ten.
        if(mru.size() > 9)
            mru.remove(mru.size() - 1);
        // A null database is never stored, so the list holds only real databases.
        if(database != null)
            mru.add(0, database);

        // update info
        updateTooltip(database);
    }

    /**
     * Label and tooltip share one text: the tooltip message followed by the database name or the
     * none text.
     */
    protected void updateTooltip(IDatabase database)
    {
        // update info
        String text = ActionMessages.getString("SelectConnectionAction.tooltip") //$NON-NLS-1$
                + ((database != null) ? database.getName() : ActionMessages.getString("SelectConnectionAction.none")); //$NON-NLS-1$
        setText(text);
        setToolTipText(text);
    }

    public void run()
    {
        browseDatabases();
    }

    private void browseDatabases()
    {
        // Single-selection dialog over the data root that also offers closed connections; the
        // current head, if any, is preselected.
        DbElementSelectionDialog dialog = new DbElementSelectionDialog(fPart.getSite().getShell(),
                ActionMessages.getString("SelectConnectionAction.dlg_title"), //$NON-NLS-1$
                CorePlugin.getDataspace().getRoot(), false, 288,
                ActionMessages.getString("SelectConnectionAction.dlg_msg")); //$NON-NLS-1$
        dialog.setShowCloseConnections(true);
        dialog.setEmptyMessage(SharedMessages.getString("no_entries_message")); //$NON-NLS-1$
        IDatabase database = getActiveDatabase();
        if(database != null)
            dialog.setInitialSelections(new Object[]
                { database });
        if(dialog.open() != Window.OK)
            return;

        Object[] result = dialog.getResult();
        // Only exactly one result changes the active database; cancel or any other count leaves
        // the history untouched.
        if(result != null && result.length == 1)
        {
            setActiveDatabase((IDatabase) result[0]);
        }
    }

    /**
     * @see IAction#getMenuCreator
     */
    public IMenuCreator getMenuCreator()
    {
        return this;
    }

    /**
     * @see IMenuCreator#dispose
     */
    public void dispose()
    {
        disposeMenu();
        // Saving must run before clearing, otherwise an empty history would be written.
        saveMru();
        fMru.clear();
    }

    private void disposeMenu()
    {
        if(fMenu != null)
            fMenu.dispose();
        fMenu = null;
    }

    /**
     * @see IMenuCreator#getMenu
     */
    public Menu getMenu(Control parent)
    {
        // The previous menu is disposed first so fMenu holds only one menu at a time.
        disposeMenu();
        createMenu(fMenu = new Menu(parent));
        return fMenu;
    }

    /**
     * @see IMenuCreator#getMenu
     */
    public Menu getMenu(Menu parent)
    {
        disposeMenu();
        createMenu(fMenu = new Menu(parent));
        return fMenu;
    }

    /**
     * Fills the menu with the recent connections and an entry to select another one.
     */
    private void createMenu(Menu menu)
    {
        List mru = fMru;
        MenuItem item = null;
        String text;
        for(int i = 0; i < mru.size(); i++)
        {
            text = ((IDbElement) mru.get(i)).getName();
            // Check items numbered from 1; only the first, the active database, is checked.
            item = new MenuItem(menu, SWT.CHECK);
            if(i == 0)
                item.setSelection(true);
            item.setText(1 + i + " " + text); //$NON-NLS-1$
            // The name is kept as item data and matched against the history on selection, so the
            // listener finds the database by name rather than by position.
            item.setData(text);

            item.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    Object text = e.widget.getData();
                    for(int j = 0; j < fMru.size(); j++)
                    {
                        IDatabase database = (IDatabase) fMru.get(j);
                        if(database.getName().equals(text))
                            setActiveDatabase(database);
                    }
                }
            });
        }

        // other 
        text = ActionMessages.getString("SelectConnectionAction.menu_select"); //$NON-NLS-1$
        // With an empty history only the select entry appears; otherwise a separator and the other
        // entry follow the recent connections.
        if(mru.size() > 0)
        {
            new MenuItem(menu, SWT.SEPARATOR);
            text = ActionMessages.getString("SelectConnectionAction.menu_other"); //$NON-NLS-1$
        }
        item = new MenuItem(menu, SWT.NONE);
        item.setText(text);
        item.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                run();
            }
        });
    }

    protected List loadMru()
    {
        // read document
        List list = new ArrayList();
        XMLMemento memento = null;
        FileReader reader = null;
        try
        {
            reader = new FileReader(UIPlugin.getDefault().getStateLocation().append(FILE_CONNECTION_MRU)
                    .toFile());
            // A parse failure of the file falls into the general catch below and is logged.
            memento = XMLMemento.createReadRoot(reader);
        } catch(FileNotFoundException e)
        {
            // A missing file is the normal case before any history was saved and is not logged.
            return list; // file does not exist
        } catch(Exception e)
        {
            UIPlugin.logError("Unable to load selected connections mru", e); //$NON-NLS-1$
            return list;
        } finally
        {
            if(reader != null)
                try
                {
                    reader.close();
                } catch(IOException e)
                {
                }
        }

        // create mru list and return
        IMemento children[] = memento.getChildren(ELEMENT_ENTRY);
        IDataRoot dataRoot = CorePlugin.getDataspace().getRoot();
        for(int i = 0; i < children.length; i++)
        {
            // Names are resolved against the current data root; entries for databases it no longer
            // knows are dropped.
            IDatabase database = dataRoot.getDatabase(children[i].getTextData());
            if(database != null)
                list.add(database);
        }
        return list;
    }

    protected void saveMru()
    {
        // create memento
        XMLMemento memento = XMLMemento.createWriteRoot(ELEMENT_HISTORY);
        // With no list nothing is written and any existing file stays as it was.
        if(fMru == null)
            return;
        Iterator it = fMru.iterator();
        while(it.hasNext())
        {
            IMemento child = memento.createChild(ELEMENT_ENTRY);
            child.putTextData(((IDatabase) it.next()).getName());
        }

        // write to file
        FileWriter writer = null;
        try
        {
            writer = new FileWriter(UIPlugin.getDefault().getStateLocation().append(FILE_CONNECTION_MRU).toFile());
            memento.save(writer);
            writer.close();
            // Cleared after a successful close so the finally block does not close the writer a
            // second time.
            writer = null;
        } catch(IOException e)
        {
            UIPlugin.logError("Unable to save selected connections mru", e); //$NON-NLS-1$
        } finally
        {
            if(writer != null)
                try
                {
                    writer.close();
                } catch(IOException e)
                {
                }
        }
    }
}
