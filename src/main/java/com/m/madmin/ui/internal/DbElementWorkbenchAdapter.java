package com.m.madmin.ui.internal;

import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.DbElementLabelProvider;
import com.m.madmin.ui.UIPlugin;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 *
 * The class <code>DbElementWorkbenchAdapter</code> is the workbench adapter 
 * for the <code>IDbElement</code>s.
 *
 * @see IDbElement
 */

public class DbElementWorkbenchAdapter implements IWorkbenchAdapter {

    private ILabelProvider fLabelProvider;

    /**
     * Create a new instance of the receiver.
     */
    public DbElementWorkbenchAdapter() {
        fLabelProvider = new DbElementLabelProvider();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.model.IWorkbenchAdapter#getChildren(java.lang.Object)
     */
    public Object[] getChildren(Object o) {
        try {
            // Non-containers report no children. No progress monitor is passed to the fetch.
            return (o instanceof IContainer) ? ((IContainer) o).getChildren(null) : new Object[0];
        } catch (DataException e) {
            // A fetch failure is reported through UIPlugin and yields no children.
            UIPlugin.handleError(SharedMessages.getString("DbElementWorkbenchAdapter.children_error"), e);
            return new Object[0];
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.model.IWorkbenchAdapter#getImageDescriptor(java.lang.Object
     * )
     */
    public ImageDescriptor getImageDescriptor(Object object) {
        // No image is supplied by this adapter.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.model.IWorkbenchAdapter#getLabel(java.lang.Object)
     */
    public String getLabel(Object o) {
        return fLabelProvider.getText(o);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.ui.model.IWorkbenchAdapter#getParent(java.lang.Object)
     */
    public Object getParent(Object o) {
        // Non-IDbElement objects have no parent.
        return (o instanceof IDbElement) ? ((IDbElement) o).getContainer() : null;
    }

}
