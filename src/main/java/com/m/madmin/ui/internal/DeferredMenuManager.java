package com.m.madmin.ui.internal;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Fills a sub menu in the background. The sub menu first shows a disabled "pending" entry; a job
 * then asks its {@link MenuJob} for the entries (which may take long, e.g. reading a table's
 * references from the database) and puts them into the sub menu on the UI thread.
 */
public class DeferredMenuManager {

	/**
	 * Element and key pairs whose jobs are running.
	 */
	private static final Set<String> running = new HashSet<String>();

	private DeferredMenuManager() {
	}

	/**
	 * The work that fills one sub menu, for one element (and an optional key that tells several
	 * menus of the same element apart).
	 */
	public abstract static class MenuJob extends Job {

		private final Object element;

		private final Object key;

		private MenuManager subMenu;

		public MenuJob(Object element, Object key) {
			super(SharedMessages.getString("DeferredMenuManager.Pending")); //$NON-NLS-1$
			this.element = element;
			this.key = key;
			setSystem(true);
		}

		/**
		 * Adds the entries to menu; runs outside the UI thread.
		 */
		protected abstract IStatus addToMenu(IProgressMonitor monitor, IMenuManager menu);

		protected IStatus run(IProgressMonitor monitor) {
			final MenuManager entries = new MenuManager();
			IStatus status;
			try {
				status = addToMenu(monitor, entries);
			} finally {
				setRunning(element, key, false);
			}
			Display display = PlatformUI.getWorkbench().getDisplay();
			if (!display.isDisposed()) {
				display.asyncExec(new Runnable() {
					public void run() {
						subMenu.removeAll();
						IContributionItem[] items = entries.getItems();
						for (int i = 0; i < items.length; i++) {
							subMenu.add(items[i]);
						}
						subMenu.update(true);
					}
				});
			}
			return status;
		}
	}

	/**
	 * Whether the menu job for the element and key has not finished yet.
	 */
	public static boolean isRunning(Object element, Object key) {
		synchronized (running) {
			return running.contains(id(element, key));
		}
	}

	/**
	 * Adds a sub menu named menuName to menu and starts the job that fills it.
	 */
	public static void addToMenu(IMenuManager menu, String menuName, MenuJob job) {
		MenuManager subMenu = new MenuManager(menuName);
		Action pending = new Action(SharedMessages.getString("DeferredMenuManager.Pending")) { //$NON-NLS-1$
		};
		pending.setEnabled(false);
		subMenu.add(pending);
		menu.add(subMenu);
		job.subMenu = subMenu;
		setRunning(job.element, job.key, true);
		job.schedule();
	}

	private static void setRunning(Object element, Object key, boolean isRunning) {
		synchronized (running) {
			if (isRunning) {
				running.add(id(element, key));
			} else {
				running.remove(id(element, key));
			}
		}
	}

	private static String id(Object element, Object key) {
		return System.identityHashCode(element) + "/" + key; //$NON-NLS-1$
	}
}
