/*
 * Creates the window's action bar advisor, sets up the window chrome before it opens, and keeps
 * the window title in step with the active page, perspective, page input and active
 * MAdminViewPart. The page, perspective and part listeners hooked in preWindowOpen all lead to
 * updateTitle. updateTitle compares the current state with the cached last* fields and rebuilds
 * the title only when something changed. It also moves a property listener onto the active view,
 * which recomputes the title when that view's connection info stops matching lastViewTitle. After
 * the window opens, the advisor registers itself as a page listener so that it reopens the default
 * perspective when the last page closes, unless the workbench advisor reports shutdown.
 */
package com.m.madmin.ui;

import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.dialogs.CustomErrorDialog;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Configures the initial size, appearance, and supported features of a workbench window.
 */
public class MAdminWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor implements IPageListener {

	/**
	 * Supplies the default page input used by computeTitle and pageClosed, and the shutdown flag
	 * checked in pageClosed.
	 */
	private MAdminWorkbenchAdvisor mAdminWorkbenchAdvisor;

	/**
	 * This field and the three below hold the state the title was last built from, and updateTitle
	 * compares them by identity.
	 */
	private IAdaptable lastInput;

	private IWorkbenchPage lastActivePage;

	private IPerspectiveDescriptor lastPerspective = null;

	private MAdminViewPart lastViewPart = null;

	/**
	 * Connection info last appended to the title by computeTitle. It starts empty so that equals
	 * never meets null on this side.
	 */
	private String lastViewTitle = "";

	/**
	 * Attached only to the view held in lastViewPart; updateTitle moves it whenever the active
	 * view changes.
	 */
	private IPropertyListener partPropertyListener = new IPropertyListener() {
		public void propertyChanged(Object source, int propId) {
			if (propId == IWorkbenchPartConstants.PROP_TITLE) {
				if (lastViewPart != null) {
					IConfiguration cfg = lastViewPart.getConfiguration();
					if (cfg != null) {
						// This is only the connection info, not the full window title. It is
						// compared with what computeTitle last stored, and a null result also
						// counts as a change.
						String newTitle = lastViewPart.getConfiguration().getConnectionInfo(lastViewPart.getDatabaseIndex());
						if (!lastViewTitle.equals(newTitle)) {
							recomputeTitle();
						}
					}
				}
			}
		}
	};

	/**
	 * The workbench advisor must be non-null, because computeTitle and pageClosed dereference it
	 * without checking.
	 */
	public MAdminWorkbenchWindowAdvisor(MAdminWorkbenchAdvisor mAdminWorkbenchAdvisor, IWorkbenchWindowConfigurer configurer) {
		super(configurer);
		this.mAdminWorkbenchAdvisor = mAdminWorkbenchAdvisor;
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new MAdminActionBarAdvisor(configurer);
	}

	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setInitialSize(new Point(1124, 768));
		configurer.setShowMenuBar(true);
		configurer.setShowCoolBar(true);
		configurer.setShowStatusLine(true);
		configurer.setShowPerspectiveBar(true);
		configurer.setShowProgressIndicator(true);
		// Initial title. recomputeTitle replaces it once the first page or part event reaches
		// updateTitle.
		configurer.setTitle("abcdef");
		// The listeners are hooked before the window opens, so the first activation events already
		// update the title.
		hookTitleUpdateListeners(configurer);
	}

	/**
	 * Adds this advisor as a second page listener, next to the anonymous one from
	 * hookTitleUpdateListeners. Only pageClosed below does any work.
	 */
	public void postWindowOpen() {	
		Util.getActivePage().getWorkbenchWindow().addPageListener(this);
	}

	private void hookTitleUpdateListeners(IWorkbenchWindowConfigurer configurer) {
		configurer.getWindow().addPageListener(new IPageListener() {
			public void pageActivated(IWorkbenchPage page) {
				updateTitle();
			}

			public void pageClosed(IWorkbenchPage page) {
				updateTitle();
			}

			public void pageOpened(IWorkbenchPage page) {
			}
		});

		configurer.getWindow().addPerspectiveListener(new PerspectiveAdapter() {
			public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
				updateTitle();
			}

			public void perspectiveSavedAs(IWorkbenchPage page, IPerspectiveDescriptor oldPerspective,
					IPerspectiveDescriptor newPerspective) {
				updateTitle();
			}

			public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor perspective) {
				updateTitle();
			}
		});

		// Activation and bring-to-top refresh the title only for view references, so editor
		// activation is ignored. Closing any kind of part refreshes it.
		configurer.getWindow().getPartService().addPartListener(new IPartListener2() {
			public void partActivated(IWorkbenchPartReference partRef) {
				if (partRef instanceof IViewReference)
					updateTitle();
			}

			public void partBroughtToTop(IWorkbenchPartReference partRef) {
				if (partRef instanceof IViewReference)
					updateTitle();
			}

			public void partClosed(IWorkbenchPartReference partRef) {
				updateTitle();
			}

			public void partDeactivated(IWorkbenchPartReference partRef) {
			}

			public void partOpened(IWorkbenchPartReference partRef) {
			}

			public void partHidden(IWorkbenchPartReference partRef) {
			}

			public void partVisible(IWorkbenchPartReference partRef) {
			}

			public void partInputChanged(IWorkbenchPartReference partRef) {
			}
		});
	}

	private void updateTitle() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		IWorkbenchWindow window = configurer.getWindow();

		MAdminViewPart viewPart = null;

		IWorkbenchPage currentPage = window.getActivePage();
		IPerspectiveDescriptor persp = null;
		IAdaptable input = null;

		if (currentPage != null) {
			IWorkbenchPart workbenchPart = currentPage.getActivePart();
			if (workbenchPart instanceof MAdminViewPart) {
				viewPart = (MAdminViewPart) workbenchPart;
			}

			persp = currentPage.getPerspective();

			input = currentPage.getInput();
		}

		// When the view, page, perspective and input are all the same objects as last time, the
		// method returns early. This skips moving the property listener and rebuilding the title.
		if (viewPart == lastViewPart && currentPage == lastActivePage && persp == lastPerspective
				&& input == lastInput) {
			return;
		}

		// Detaches from the previous view first, so that its later title changes no longer affect
		// the window title.
		if (lastViewPart != null) {
			lastViewPart.removePropertyListener(partPropertyListener);
		}

		lastViewPart = viewPart;
		lastActivePage = currentPage;
		lastPerspective = persp;
		lastInput = input;

		if (viewPart != null) {
			viewPart.addPropertyListener(partPropertyListener);
		}

		recomputeTitle();
	}

	/**
	 * Calls setTitle only when the computed text differs from the current title, which avoids
	 * needless window updates.
	 */
	private void recomputeTitle() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		String oldTitle = configurer.getTitle();

		String newTitle = computeTitle();
		if (!newTitle.equals(oldTitle)) {
			configurer.setTitle(newTitle);
		}
	}

	/**
	 * The title starts as the product name, or as empty text when no product is defined or the
	 * name is null. By default the label is the active part's title, but the page label replaces
	 * it when the page input differs from the default input. The label is appended after "-" only
	 * when it is non-empty. A non-PSM MAdmin view with a configuration also adds a space and its
	 * connection info. For example, product "X", part "Tables" and connection "db1" give "X-Tables
	 * db1".
	 */
	private String computeTitle() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		IWorkbenchPage currentPage = configurer.getWindow().getActivePage();

		MAdminViewPart viewPart = null;
		if (currentPage != null) {
			IWorkbenchPart workbenchPart = currentPage.getActivePart();
			if (workbenchPart instanceof MAdminViewPart) {
				viewPart = (MAdminViewPart) workbenchPart;
			}
		}

		String title = null;
		IProduct product = Platform.getProduct();
		if (product != null) {
			title = AdminProperties.getInstance().getProductName();
		}

		if (title == null)
			title = "";

		if (currentPage != null) {
			IWorkbenchPart workbenchPart = currentPage.getActivePart();
			String label = "";

			if (workbenchPart != null) {
				label = workbenchPart.getTitle();
			}

			IAdaptable input = currentPage.getInput();
			if (input != null && !input.equals(mAdminWorkbenchAdvisor.getDefaultPageInput())) {
				label = currentPage.getLabel();
			}

			if (label != null && !label.equals("")) {
				title = title + "-" + label;
			}

			// PSM editors get no connection info, and lastViewTitle is left unchanged for them.
			if (viewPart instanceof AbstractPSMEditor) {
				return title;
			} else if (viewPart != null) {
				IConfiguration cfg = viewPart.getConfiguration();
				if (cfg != null) {
					// Storing the connection info here lets the property listener detect later
					// changes against it.
					this.lastViewTitle = cfg.getConnectionInfo(viewPart.getDatabaseIndex());
					title = title + " " + this.lastViewTitle;
				}
			}
		}

		return title;
	}

	public void pageActivated(IWorkbenchPage page) {
	}

	/**
	 * Reopens the default perspective once no page is left active.
	 */
	public void pageClosed(IWorkbenchPage page) {
		boolean isShutDown = mAdminWorkbenchAdvisor.isShutdown();
		// While the workbench shuts down, pages close as part of exiting, and reopening one here
		// would fight the shutdown.
		if (isShutDown) {
			return;
		}

		IWorkbenchWindow window = page.getWorkbenchWindow();

		// Reopen the default perspective when the last page has been closed
		if (window.getActivePage() == null) {
			try {
				final IWorkbench workbench = PlatformUI.getWorkbench();
				window.openPage(workbench.getPerspectiveRegistry().getDefaultPerspective(),
						mAdminWorkbenchAdvisor.getDefaultPageInput());
			} catch (WorkbenchException e) {
				// The dialog is shown with an empty title and the exception's message and status.
				CustomErrorDialog.openError(window.getShell(), "", e.getMessage(), e.getStatus());
			}
		}
	}

	public void pageOpened(IWorkbenchPage page) {
	}

}
