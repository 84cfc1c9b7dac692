/*
 * Runs IRunnableWithProgress jobs inside a view, using a status line at the bottom as the progress
 * monitor and disabling the subclass's controls while a job runs. DynamicLayout gives the status
 * line its preferred height while fStatusVisible is set, and gives the other child the rest of the
 * area. When a job is already running, each new request starts a waiter thread that blocks on
 * fStatusLineManager. The waiter wakes when notified or after ten seconds and then tries to start
 * its job on the UI thread. fQueueCount counts pending requests. createStatusLine must be called
 * before run or layout.
 */
package com.m.madmin.ui.views;

import com.m.madmin.ui.internal.MessageDialogWithPreference;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.part.ViewPart;

/**
 * 
 * ProgressView Class for Job Run Status View
 *
 */
public abstract class ProgressView extends ViewPart implements IRunnableContext {
	
	protected class DynamicLayout extends Layout {
		
		/**
		 * Hints are ignored; the size is the last child's preferred size alone.
		 */
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			Control[] children = composite.getChildren();
			return children[children.length - 1].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
		}

		/**
		 * When no job is running, statusHeight stays 0, so the other control fills the client area
		 * and the status line gets zero height.
		 */
		protected void layout(Composite composite, boolean flushCache) {
			Rectangle clArea = composite.getClientArea();
			Control control = getOtherControl(fStatusLineManager.getControl());
			int statusHeight = 0;
			if (fStatusVisible) {
				statusHeight = fStatusLineManager.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
			}
			control.setBounds(0, 0, clArea.width, clArea.height - statusHeight);
			if (fStatusLineManager != null) {
				fStatusLineManager.getControl().setBounds(0, clArea.height - statusHeight, clArea.width, statusHeight);
			}
		}
		
		/**
		 * Returns whichever of the first two children is not the given control; with a single
		 * child it returns that control itself.
		 */
		protected Control getOtherControl(Control control) {
			Control[] controls = control.getParent().getChildren();
			return controls.length > 1 ? (controls[0] != control ? controls[0] : controls[1]) : control;
		}

	}
	
	protected boolean fStatusVisible;
	private StatusLineManager fStatusLineManager;
	private int fQueueCount;
	private boolean fCancelEnabled;

	protected void createStatusLine(Composite parent) {
		
		parent.setLayout(new DynamicLayout());
		fStatusLineManager = new StatusLineManager();
		fStatusLineManager.createControl(parent);
	}
	
	protected abstract void enableControls(boolean enable);
	
	public void run(final boolean fork, final boolean cancelable, final IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		
		if (fStatusVisible) {
			fQueueCount++;
			
			// With ten requests already pending, the eleventh makes the count 11 and asks the user
			// to confirm; declining undoes the increment and drops the request.
			if (fQueueCount > 10) {
				if (!MessageDialogWithPreference.openConfirm(getSite().getShell(), ViewsMessages.getString("ProgressView.0"), ViewsMessages.getString("ProgressView.1"), "sql_repeated_fork")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					fQueueCount--;
					return;
				}
			}
			
			final Display display = getSite().getShell().getDisplay();
			new Thread(new Runnable() {
				
				public void run() {
					
					final boolean[] started = new boolean[1];
					// The outer loop exists because another waiter may start its job first after
					// notifyAll; the syncExec body then returns without starting, and this thread
					// goes back to waiting. An interrupt ends only the inner wait.
					while (!started[0]) {
						while (fStatusVisible) {
							synchronized (fStatusLineManager) {
								try {
									fStatusLineManager.wait(10 * 1000);
								} catch (InterruptedException ignore) {
									break;
								}
							}
						}
						
						// syncExec runs the check and the start on the UI thread, which handles
						// one waiter at a time, so only one waiter can see fStatusVisible false
						// and claim the slot.
						display.syncExec(new Runnable() {
							
							public void run() {
								if (fStatusVisible) {
									return;
								}
								started[0] = true;
								fQueueCount--;
								
								try {
									doRun(fork, cancelable, runnable);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						});
					}
					
				}
				
			}, "Waiter-" + fQueueCount).start();
			
		} else {
			
			// When no job is running, the job runs at once on the caller's thread.
			doRun(fork, cancelable, runnable);
			
		}
		
	}
	
	private void doRun(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
		
		fStatusVisible = true;
		
		Runnable layoutOp = new Runnable() {
			
			public void run() {
				fStatusLineManager.getControl().getParent().layout();
			}
			
		};
		
		fStatusLineManager.setCancelEnabled(cancelable);
		// The relayout is delayed by 1000 ms, so a job that ends sooner with nothing queued has
		// the timer cancelled by timerExec(-1) and never shows the status line.
		fStatusLineManager.getControl().getDisplay().timerExec(1000, layoutOp);
		
		// The focused control is read before enableControls(false) disables the controls.
		Control control = getSite().getShell().getDisplay().getFocusControl();
		enableControls(false);
		fStatusLineManager.getControl().setEnabled(true);

		try {
			ModalContext.run(runnable, fork, fStatusLineManager.getProgressMonitor(), getSite().getShell().getDisplay());
		} finally {
			// These steps run even when the runnable throws, so waiters are always woken and the
			// busy flag is always cleared.
			fStatusVisible = false;
			synchronized (fStatusLineManager) {
				fStatusLineManager.notifyAll();
			}
			
			// With requests still queued, the controls stay disabled, and the next waiter's doRun
			// takes over.
			if (fQueueCount == 0) {
				enableControls(true);
				fStatusLineManager.getControl().getDisplay().timerExec(-1, layoutOp);
				fStatusLineManager.getControl().getParent().layout();
			}
		}
		
		// The captured control is only printed; focus goes to the status line and then to this
		// part's setFocus.
		if (control != null) {
			
			System.err.println("setting focus to:" + control); //$NON-NLS-1$
			
			fStatusLineManager.getControl().setFocus();
			setFocus();
				
		}
		
	}
	
	/**
	 * Only stores the flag; each run sets cancel state from its own cancelable argument.
	 */
	public void setCancelEnabled(boolean cancelEnabled) {
		fCancelEnabled = cancelEnabled;
	}
	
}
