package com.m.madmin.ui.actions;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.core.runtime.Assert;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.PartEventAction;

/**
 * A progress action is intended to represent the progress of a process by flipping
 * between different images with time.  Subclasses should monitor the progress of a task and call
 * {@link #startProcess()} to display the progress of their task.
 * 
 */
public abstract class ProgressAction extends PartEventAction {
	/**
	 * Monitors are looked up by the key from getMonitorKey, which is the active part by default.
	 */
	protected Map fMonitors;
	protected boolean fRunning;
	private ImageDescriptor[] fDescriptors;

	/**
	 * A thread which periodically switches the icon to the next one in the list of
	 * {@link ProgressAction#fDescriptors}.  This provides a visual indication to the user
	 * that the {@link ProgressAction} is still waiting on a monitor. 
	 *
	 */
	private class Updater implements Runnable {
		private int index;

		public void run() {
			while (isActive()) {
				// Index starts at 0, so with three images the frames run 1, 2, 0, 1 and so on.
				if (++index >= fDescriptors.length)
					index = 0;
				setImageDescriptor(fDescriptors[index]);
				try {
					// About ten frames a second. An interrupt only shortens one pause.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				update();
			}				
			fRunning = false;
			// Restores the idle image at index 0.
			setImageDescriptor(fDescriptors[0]);
			// Toggling makes sure enabled-state listeners see a change even if the action was
			// already enabled. update then sets the real state.
			setEnabled(false);
			setEnabled(true);
			update();
		}
	}
	
	/**
	 * @param text
	 * @param monitors The map which this action MUST use to retrieve the IProgressMonitor for its task.  To enforce this
	 * this action enforces the notion that there is one monitor per. IWorkbenchPart.
	 * @param descriptor
	 */
	public ProgressAction(String text, Map monitors, ImageDescriptor descriptor) {
		// With one image, startProcess never animates.
		this(text, monitors, new ImageDescriptor[] {descriptor});
	}

	public ProgressAction(String text, Map monitors, ImageDescriptor[] descriptors) {
		super(text);
		
		Assert.isNotNull(monitors);
		Assert.isNotNull(descriptors);
		// At least one image is needed, because index 0 is the idle image.
		Assert.isTrue(descriptors.length > 0);
		
		this.fMonitors = monitors;
		this.fDescriptors = descriptors;
		
		setImageDescriptor(descriptors[0]);
	}

	/**
	 * @see IPartListener#partActivated(IWorkbenchPart)
	 */
	public void partActivated(IWorkbenchPart part) {
		super.partActivated(part);
		update();
	}

	public void update() {
		IProgressMonitor monitor = getMonitor();

		setEnabled(monitor != null && !monitor.isCanceled());
	}
	
	protected boolean isActive() {
		return !isEnabled();
	}
	
	protected Object getMonitorKey() {
		return getActivePart();
	}

	public IProgressMonitor getMonitor() {
		Object trackedPart = getMonitorKey();
		return (IProgressMonitor) fMonitors.get(trackedPart);
	}

	protected void startProcess() {
		// fRunning allows at most one updater thread. The daemon flag keeps the thread from
		// holding the JVM open.
		if (fDescriptors.length > 1 && !fRunning) {
			fRunning = true;
			Thread thread = new Thread(new Updater(), "IconUpdater"); //$NON-NLS-1$
			thread.setDaemon(true);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		}
	}
}
