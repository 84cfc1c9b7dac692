/*
 * Connects every database found in the current selection; it is enabled only when the selection is
 * non-empty and no database in it is already connected.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.internal.ConfigureConnectionsAction;
import com.m.madmin.ui.internal.SharedMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.PlatformUI;

public class OpenConnectionAction extends DbElementSelectionAction
{
    public OpenConnectionAction(ISelectionProvider sp) {
        super(sp, SharedMessages.getString("connect_action_text"));
        setImageDescriptor(Images.getEnabledImageDescriptor("connected.gif"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.openConnection");
    }

    public void run() {
        // Elements that resolve to no database are skipped, so the array passed on may be empty.
        Object[] selection = getStructuredSelection().toArray();
        List databases = new ArrayList();
        IDatabase db;
        for(int i = 0; i < selection.length; ++i) {
            db = getDatabaseFromElement(selection[i]);
            if(db != null) {
                databases.add(db);
            }
        }
        
        ConfigureConnectionsAction.openConnection((IDatabase[]) databases.toArray(
        		new IDatabase[databases.size()]));
    }
    
    /**
     * Starts disabled and stays so for an empty selection or when any resolved database is
     * connected. For example, two selected databases with one connected leave it disabled, while a
     * selection where nothing resolves to a database enables it.
     */
    public void update() {
        Object[] selection = getStructuredSelection().toArray();
        setEnabled(false);
        if(0 == selection.length) {
            return;
        }
        IDatabase db;
        for(int i = 0; i < selection.length; ++i) {
            db = getDatabaseFromElement(selection[i]);
            if(db != null && db.isConnected()) {
                return;
            }
        }
        setEnabled(true);
    }
}
