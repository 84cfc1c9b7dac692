package com.m.madmin.ui.views.internal;

import com.m.madmin.ui.DbElementContentProvider;
import com.m.madmin.ui.views.TablesView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.views.framelist.Frame;
import org.eclipse.ui.views.framelist.FrameList;
import org.eclipse.ui.views.framelist.TreeFrame;
import org.eclipse.ui.views.framelist.TreeViewerFrameSource;

/**
 * A <code>MultiFrameList</code> has the same public API as a
 * <code>FrameList</code>. It is implemented as a wrapper for several
 * <code>FrameList</code>s where all operations will be delegated to the
 * currently active <code>FrameList</code>. The <code>setActive</code>
 * method activates the <code>FrameList</code> for a given key.
 */
public class MultiFrameList extends FrameList {
    
    /**
     * Frame source for the tree viewer that, after a frame change, applies the frame's selection
     * and expansion again once a content update job has finished.
     */
    private static class FrameSource extends TreeViewerFrameSource {
        /**
         * Listener created for a single frame change. It removes itself after the first matching
         * job is done, or at the first other job's done event past its deadline.
         */
        private class JobChangeListener implements IJobChangeListener {
            private long removeTime;
            private TreeFrame frame;

            public JobChangeListener(TreeFrame frame, long timout) {
                this.frame = frame;
                // Absolute deadline in milliseconds. For example, a timeout of 10000 means about
                // 10 s after creation, but it is only checked when some non-matching job reports
                // done.
                removeTime = System.currentTimeMillis() + timout;
            }

            /**
             * True if the viewer's selection or expanded elements still differ from the frame.
             * Arrays.equals also compares order.
             */
            private boolean shouldAddAgain(AbstractTreeViewer viewer) {
                return !viewer.getSelection().equals(frame.getSelection())
                        || !Arrays.equals(viewer.getExpandedElements(), frame.getExpandedElements());
            }
            
            // -------- IJobChangeListener methods --------

            public void done(IJobChangeEvent event) {
                if (isOurJob(event.getJob())) {
                    AbstractTreeViewer viewer = getViewer();
                    // The state is reapplied after the update job, since elements loaded by the
                    // job may not have existed when the frame was first applied.
                    viewer.setSelection(frame.getSelection(), true);
                    viewer.setExpandedElements(frame.getExpandedElements());
                    // Removal happens before a possible re-add, so at most one listener from this
                    // chain stays registered.
                    removeJobChangeListener();
                    // Check again if the viewer state does not match the frame yet
                    if (shouldAddAgain(viewer)) {
                        // A shorter 2 s window is used to keep retrying while the viewer still
                        // does not match.
                        addJobChangeListener(frame, 2000);
                    }
                } else {
                    // Stop checking for JobChangeEvents after the timeout
                    if (System.currentTimeMillis() > removeTime) {
                        removeJobChangeListener();
                    }
                }
            }

            public void aboutToRun(IJobChangeEvent event) {
            }

            public void awake(IJobChangeEvent event) {
            }

            public void running(IJobChangeEvent event) {
            }

            public void scheduled(IJobChangeEvent event) {
            }
            
            public void sleeping(IJobChangeEvent event) {
            }

            // -------- support methods --------

            private boolean isOurJob(Job job)  {
                // Any job carrying this property counts, not only the one started for this frame.
                return job.getProperty(DbElementContentProvider.UPDATE_IDENTIFIER) != null;  
            }

            private void removeJobChangeListener() {
                Job.getJobManager().removeJobChangeListener(this);
            }            
        }
        
        private TablesView fView;
        
        public FrameSource(TablesView view) {
            super(view.getTreeViewer());
            fView = view;
        }
        
        /**
         * Every call registers a new listener, so several can be active at once.
         */
        private void addJobChangeListener(TreeFrame frame, long timout) {
            Job.getJobManager().addJobChangeListener(new JobChangeListener(frame, timout));
        }
        
        protected void frameChanged(TreeFrame frame) {
            super.frameChanged(frame);
            // After the frame is applied, the viewer is restored again when update jobs finish,
            // for up to 10 s.
            addJobChangeListener(frame, 10000);
        }       
    }
    
    /**
     * Maps an input key to its FrameList. This list itself is stored under its initial input.
     */
    private Map frameLists;
    /**
     * Listeners of this MultiFrameList. Only lists created later by add receive copies.
     */
    private ListenerList listenerList;
    private FrameList active;
    
    /**
      * Creates a new <code>MultiFrameList</code>.
      */
    public MultiFrameList(TablesView view) {
        super(new FrameSource(view));
        frameLists = new HashMap();
        listenerList = new ListenerList();
        ((FrameSource) getSource()).connectTo(this);
        // This must be set before getCurrentFrame below, because that override dereferences
        // active.
        active = this;
        frameLists.put(((TreeFrame) getCurrentFrame()).getInput(), this);
    }

    /**
     * Sets the <code>FrameList</code> to active for the given key.
     * If no <code>FrameList</code> exists for this key, a new one
     * is created. The viewer state for the old frame is also saved.
     *
     * @param key the key for which the <code>FrameList</code>
     * is activated.
     */
    public void setActive(Object key) {
        // An unknown key yields null here, and a list is then created for it.
        FrameList newList = (FrameList) frameLists.get(key);
        // Reactivating the current list returns early and fires no event.
        if (newList == active)
            return;
        TreeFrame prevFrame = null;
        if (active != null) {
            prevFrame = (TreeFrame) active.getCurrentFrame();
            TreeViewerFrameSource source = (TreeViewerFrameSource) getSource();
            // The outgoing frame saves the viewer's current expansion and selection so it can be
            // restored when switching back.
            prevFrame.setExpandedElements(source.getViewer().getExpandedElements());
            prevFrame.setSelection(source.getViewer().getSelection());
        }
        if (newList == null) {
            FrameSource source = (FrameSource) getSource();
            // All lists share the single FrameSource and therefore one viewer.
            newList = add(key, source);
        }
        TreeFrame frame = (TreeFrame) active.getCurrentFrame();
        if (frame.getExpandedElements() == null) {
            frame.setExpandedElements(new Object[0]);
            frame.setSelection(StructuredSelection.EMPTY);
        }
        // The list is switched before firing, so listeners asking for the current frame get the
        // new list's frame.
        active = newList;
        // FrameList's own current-frame property, so listeners handle the switch like an
        // ordinary frame change.
        firePropertyChange(new PropertyChangeEvent(newList, 
            P_CURRENT_FRAME, prevFrame, newList.getCurrentFrame()));
    }
  
    /**
     * Gets the currently active <code>FrameList</code>.
     */
    public FrameList getActive() {
        return active;
    }

    /**
     * Removes the <code>FrameList</code> for the given key. Second call
     * of this method for the same key has no effect. The current
     * <code>FrameList</code> can not be removed.
     *
     * @param key the key for which the <code>FrameList</code> should
     * be deleted. 
     */
    public void remove(Object key) {
        // The list registered for this object itself is never removed.
        if (frameLists.get(key) == this)
            return;
        FrameList list = (FrameList) frameLists.remove(key);
        if (list == null)
            return;
        Object[] listeners = listenerList.getListeners();
        // This starts at 1, mirroring add, so the first-registered listener is left untouched.
        for (int i = 1; i < listeners.length; i++)
            list.removePropertyChangeListener((IPropertyChangeListener) listeners[i]);
    }

    /**
     * Creates a new <code>FrameList</code> for a given <code>FrameSource</code>
     * and registers it under the given key. <code>PropertyChangeListener</code>s
     * will be registered to the new <code>FrameList</code>. If the key exists
     * already, no new <code>FrameList</code> will be created.
     *
     * @param key the key for which the <code>FrameList</code> is registered.
     * @param source the <code>FrameSource</code> for this key.
     */
    public FrameList add(Object key, FrameSource source) {
        FrameList list = (FrameList) frameLists.get(key);
        if (list != null)
            return list;
        // The new list gets an empty expansion and selection so a later switch to it has a defined
        // state to restore.
        list = new FrameList(source);
        ((TreeFrame) list.getCurrentFrame()).setInput(key);
        ((TreeFrame) list.getCurrentFrame()).setExpandedElements(new Object[0]);
        ((TreeFrame) list.getCurrentFrame()).setSelection(StructuredSelection.EMPTY);
        frameLists.put(key, list);
        // The shared source is connected to the new list directly. The copy loop below skips index
        // 0.
        source.connectTo(list);
        Object[] listeners = listenerList.getListeners();
        for (int i = 1; i < listeners.length; i++)
            list.addPropertyChangeListener((IPropertyChangeListener) listeners[i]);
        return list;
    }
    
    /**
     * Only this object's own listeners are notified, including the first one that add and remove
     * skip.
     */
    protected void firePropertyChange(PropertyChangeEvent event) {
        Object[] listeners = listenerList.getListeners();
        for (int i = 0; i < listeners.length; i++)
            ((IPropertyChangeListener) listeners[i]).propertyChange(event);
    }
    
    /**
     * Lists that already exist do not get this listener.
     */
    public void addPropertyChangeListener(IPropertyChangeListener listener) {
        listenerList.add(listener);  
    }
    
    public void removePropertyChangeListener(IPropertyChangeListener listener) {
        // listenerList is null after dispose.
        if (listenerList != null)
            listenerList.remove(listener);
    }

    /**
     * Replaces the current frame with the previous frame.
     * The history list remains the same and the current index 
     * is decreased by 1.
     */    
    public void back() {
        // When active is this, super must be used. Calling active.back() would re-enter this
        // override forever. The same applies to the delegating methods below.
        if (active == this)
            super.back();
        else
            active.back();
    }

    /**
     * Replaces the current frame with the succeeding frame.
     * The history list remains the same and the current index 
     * is increased by 1.
     */    
    public void forward() {
        if (active == this)
            super.forward();
        else
            active.forward();
    }
    
    /**
     * Sets the position of this list with the passed frame. 
     * Also it sets all attributes of <code>Frame</code> to their
     * corresponding attributes of <code>FrameList</code>.
     *
     * @param frame a frame
     */
    public void gotoFrame(Frame frame) {
        if (active == this)
            super.gotoFrame(frame);
        else
            active.gotoFrame(frame);
    }
    
    /**
     * Returns the frame for the given index or <code>null</code>
     * if the given index is out of range.
     *
     * @param index the index for which a frame is wanted
     * @return the frame at the given index or <code>null</code>
     */
    public Frame getFrame(int index) {
        return (active == this) ? super.getFrame(index) : active.getFrame(index);
    }    
        
    /**
     * Sets the current index.
     *
     * @param index this index is set as current frame
     */
    public void setCurrentIndex(int index) {
        if (active == this)
            super.setCurrentIndex(index);
        else
            active.setCurrentIndex(index);
    }

    /**
     * Returns the current <code>Frame</code>.
     *
     * @return the frame at the current position 
     */
    public Frame getCurrentFrame() {
        return (active == this) ? super.getCurrentFrame() : active.getCurrentFrame();
    }

    /**
     * Returns the current index.
     *
     * @return current index
     */
    public int getCurrentIndex() {
        return (active == this) ? super.getCurrentIndex() : active.getCurrentIndex();
    }
    
    /**
     * After this, only removePropertyChangeListener tolerates the cleared fields.
     */
    public void dispose() {
        listenerList.clear();
        frameLists.clear();
        listenerList = null;
        frameLists = null;
    }
}
