package com.m.madmin.ui.views.internal;

import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.util.Assert;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.DbElementEditorInput;
import com.m.madmin.ui.editor.OpenEditorAction;
import com.m.madmin.ui.internal.Utilities;
import com.m.madmin.ui.views.ViewsMessages;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * An <code>OpenWithMenu</code> is responsible to build and fill the menu
 * for the <code>OpenWith</code> action.
 */
public class OpenWithMenu extends ContributionItem {

    private IWorkbenchPage fPage;
    private IStructuredSelection fSelection;
    
    /**
     * Creates a new <code>OpenWithMenu</code>.
     *
     * @param page the page context for this menu
     * @param selection current selection
     */
    public OpenWithMenu(IWorkbenchPage page, IStructuredSelection selection) {
        Assert.isNotNull(page);
        Assert.isNotNull(selection);
        fPage = page;
        fSelection = selection;
    }

    /**
     * Fills the given menu at the given <code>index</code>.
     *
     * @param menu the menu to fill
     * @param index the index of the menu
     * @see ContributionItem#fill(Menu, int)
     */
    public void fill(Menu menu, int index) {
    	// The editor list is based on the most common base type of the whole selection, not only
    	// the first element.
    	Class type = Utilities.getMostCommonBaseType(fSelection);
    	IEditorDescriptor[] descriptors = UIPlugin.getDefault().getElementEditors(type);
    	IEditorDescriptor defaultDescriptor = UIPlugin.getDefault().getDefaultEditor(type);
        
        // Do nothing, if there is no matching editor
        if (descriptors.length == 0)
            return;
        
        // Create a new menu for open-with
        MenuItem item = new MenuItem(menu, SWT.CASCADE, index);
        item.setText(ViewsMessages.getString("menu_action_open_text"));
        Menu edMenu = new Menu(item);
        item.setMenu(edMenu);

        // Add all known editors
        for (int i = 0; i < descriptors.length; i++) {
            createMenuItem(edMenu, descriptors[i], defaultDescriptor);
        }
        // Add a separator
        new MenuItem(menu, SWT.SEPARATOR, index + 1);
    }
    
    /*
     * Creates a single menu item
     */
    private void createMenuItem(Menu menu, final IEditorDescriptor descriptor,
                                final IEditorDescriptor defaultDescriptor)
    {
        // Radio items are used. The checked one is the editor remembered for the first selected
        // element, or else the default editor.
        final MenuItem item = new MenuItem(menu, SWT.RADIO);
        item.setText(descriptor.getLabel());
        item.setImage(Images.getImage(descriptor.getImageDescriptor()));
        
        // check this editor item, if this matches to the first selected element
        // or if this is the default editor
        Object element = fSelection.getFirstElement();
        IDbElement dbElement = element instanceof IDbElement ? (IDbElement)element : null;
        // This user data holds the last editor chosen for the element. Null means the default
        // editor.
        Object lastEditor = (dbElement != null) ? dbElement.getUserData(OpenEditorAction.KEY_DEFAULT_EDITOR) : null;
        if ((lastEditor == null) && (defaultDescriptor != null)) {
            lastEditor = defaultDescriptor.getId();
        }
        if (descriptor.getId().equals(lastEditor)) {
            item.setSelection(true);
        }

        // add listener to process a selection of this item
        item.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                switch (event.type) {
                    case SWT.Selection:
                        // SWT sends Selection to radio items both when they are checked and when
                        // they are unchecked, so only the newly checked item opens editors.
                        if (item.getSelection()) {
                            openEditor(descriptor.getId(),
                                    defaultDescriptor != null ? defaultDescriptor.getId() : null);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }
    
    /*
     * Opens an editor for each element in the current selection.
     */
    private void openEditor(String editorId, String defaultEditorId) {
        // Failures are collected so that one error dialog is shown after all elements were tried.
        MultiStatus status = new MultiStatus("madmin.ui", IStatus.ERROR, 
            ViewsMessages.getString("OpenWithMenu.CannotOpenEditorMessage"), null);

        for (Iterator iter = fSelection.iterator(); iter.hasNext();) {
            Object element = iter.next();
            // Non-IDbElement entries are skipped without an error.
            if (!(element instanceof IDbElement))
                continue;
            IDbElement dbElement = (IDbElement) element;
            try {
                fPage.openEditor(new DbElementEditorInput(dbElement), editorId);
                // This is only recorded after a successful open. Choosing the default clears the
                // entry, so the element follows the default again. With no default, the id is
                // always stored.
                dbElement.setUserData(OpenEditorAction.KEY_DEFAULT_EDITOR, editorId.equals(defaultEditorId) ? null : editorId, true);
            } catch (PartInitException e) {
                status.add(new Status(IStatus.ERROR, "madmin.ui", 0, e.getMessage(), e));
            }
        }
        // This is not OK only if at least one open failed.
        if (!status.isOK()) {
            UIPlugin.handleError(fPage.getWorkbenchWindow().getShell(), status.getMessage(), status);
        }
    }
}
