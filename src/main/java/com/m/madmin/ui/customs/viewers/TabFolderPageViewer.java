package com.m.madmin.ui.customs.viewers;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Wraps a CTabFolder. Pages are addressed by the same zero-based index as the folder's tab items.
 */
public class TabFolderPageViewer {
	private CTabFolder container;
	
	public TabFolderPageViewer(Composite parent, int style){
		container = createContainer(parent, style);
	}
	
	private CTabFolder createContainer(Composite parent, int style){
		final CTabFolder newContainer = new CTabFolder(parent, style);
		
		// When the user switches tabs, the new page's control is made visible and focus moves to
		// the newly active page.
		newContainer.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// If the item is not found, indexOf gives -1, and getItem then throws
				// IllegalArgumentException.
				int newPageIndex = newContainer.indexOf((CTabItem) e.item);
				Control control = getControl(newPageIndex);
				if(control != null) {
					control.setVisible(true);
				}
				setFocus();
			}
		});
		
		return newContainer;
	}
	
	private CTabFolder getTabFolder() {
		return container;
	}
	/**
	 * 			Creates and adds a new page after the last page in
	 * 			this tab folder.
	 * @param text
	 * @param image
	 * @param control
	 * @return int
	 */	
	public int addPage(String text, Image image, Control control) {
		CTabItem item = new CTabItem(getTabFolder(), SWT.NONE);
		if(text != null) {
			item.setText(text);
		}
		if(image != null) {
			item.setImage(image);
		}
		if(control != null) {
			item.setControl(control);
		}
		// New items are appended at the end, so the new page's index is count - 1. For example,
		// with 3 existing pages this returns 3.
		return getPageCount() - 1;
	}
		
	/**
	 * Returns the index of the currently selected page.
	 * @return int
	 */
	public int getActivePage() {
		CTabFolder tabFolder = getTabFolder();
		if (tabFolder == null || tabFolder.isDisposed()) {
			return -1;
		}
		return tabFolder.getSelectionIndex();
	}
		
		/**
		 * Returns the container.
		 * @return Composite
		 */
		public Composite getContainer() {
		return container;
		}
	/**
	 * Returns the control at the given page index.
	 * @param pageIndex
	 * @return Control
	 */
	public Control getControl(int pageIndex) {
		// Throws IllegalArgumentException for an index outside [0, getPageCount()). Returns null
		// for a page added without a control.
		return getItem(pageIndex).getControl();
	}
	
	/**
	 * Returns the tab item at the given page index.
	 * @param pageIndex
	 * @return CTabItem
	 */
	public CTabItem getItem(int pageIndex) {
		return getTabFolder().getItem(pageIndex);
	}
		
	/**
	 * Returns the number of pages in this tab folder.
	 * @return int
	 */
	public int getPageCount() {
		CTabFolder folder = getTabFolder();
		if (folder == null || folder.isDisposed()) {
			return 0;
		}
		return folder.getItemCount();
	}
	/**
	 * 			Sets the title image of the page with the given index.
	 * 			The page index must be in the range [0, <code>getPageCount()</code>).
	 * 			No image by default.
	 * @param pageIndex
	 * @param image
	 */
	public void setPageImage(int pageIndex, Image image) {
		getItem(pageIndex).setImage(image);
	}
		
	/**
	 * Returns the image for the page with the given index.
	 * @param pageIndex
	 * @return Image
	 */
	public Image getPageImage(int pageIndex) {
		return getItem(pageIndex).getImage();
	}
	/**
	 * 			Sets the name of the page for the given index.
	 * 			The page index must be in the range [0, <code>getPageCount()</code>).
	 * 			No name is specified by default.
	 * @param pageIndex
	 * @param text
	 */
	public void setPageText(int pageIndex, String text) {
		getItem(pageIndex).setText(text);
	}
	/**
	 * Returns the text label for the page with the given index.
	 * @param pageIndex
	 * @return String
	 */
	public String getPageText(int pageIndex) {
		return getItem(pageIndex).getText();
	}
	
	/**
	 * 			Removes the page with the given index from this tab folder
	 * 			by disposing its tab item.
	 * @param pageIndex
	 */
	public void removePage(int pageIndex) {
		// Disposing the item shifts the index of every later page down by one.
		Assert.isTrue(pageIndex >= 0 && pageIndex <getPageCount());
		getItem(pageIndex).dispose();
	}
	
	/**
	 * 			Sets the page with the given index to be the active page
	 * 			for this tab folder.
	 * @param pageIndex
	 */
	public void setActivePage(int pageIndex) {
		Assert.isTrue(pageIndex >= 0 && pageIndex <getPageCount());
		// SWT does not notify selection listeners on programmatic selection, so the visibility and
		// focus handling in createContainer does not run here.
		getTabFolder().setSelection(pageIndex);		
	}
	
	/**
	 * Sets the control for the tab item with the given index.
	 * @param pageIndex
	 * @param control
	 */
	public void setControl(int pageIndex, Control control) {
		getItem(pageIndex).setControl(control);
	}
	
	/**
	 * 			Sets focus on this tab folder's active page.
	 */
	public void setFocus() {
		int activePage = getActivePage();
		if(activePage >= 0) {
			setFocus(activePage);
		}
	}
	
	/**
	 * sets focus to a specific page in this tab folder.
	 * @param pageIndex
	 */
	public void setFocus(int pageIndex) {
		Control control = getControl(pageIndex);
		// A page added without a control has nothing to focus.
		if(control != null) {
			control.setFocus();
		}
	}
	
	/**
	 * adds selection listener to the tab folder.
	 * @param listener
	 */
	public void addSelectionListener(SelectionListener listener) {
		getTabFolder().addSelectionListener(listener);
	}
	
	/**
	 * removes selection listener from the tab folder.
	 * @param listener
	 */
	public void removeSelectionListener(SelectionListener listener) {
		getTabFolder().removeSelectionListener(listener);
	}
	
	/**
	 * adds focus listener to the tab folder.
	 * @param listener
	 */
	public void addFocusListener(FocusListener listener) {
		getTabFolder().addFocusListener(listener);
	}
	
	/**
	 * sets layout data in all the pages in this tab folder.
	 * @param gridData
	 */
	public void setLayoutData(GridData gridData) {
		// Each page control gets its own copy of the given GridData; pages without a control are skipped.
		for(int i = 0; i < getPageCount(); i++) {
			Control control = getControl(i);
			if(control != null) {
				control.setLayoutData(copyGridData(gridData));
			}
		}
	}
	
	private static GridData copyGridData(GridData source) {
		if(source == null) {
			return null;
		}
		GridData copy = new GridData(source.horizontalAlignment, source.verticalAlignment,
				source.grabExcessHorizontalSpace, source.grabExcessVerticalSpace,
				source.horizontalSpan, source.verticalSpan);
		copy.widthHint = source.widthHint;
		copy.heightHint = source.heightHint;
		copy.horizontalIndent = source.horizontalIndent;
		copy.verticalIndent = source.verticalIndent;
		copy.minimumWidth = source.minimumWidth;
		copy.minimumHeight = source.minimumHeight;
		copy.exclude = source.exclude;
		return copy;
	}
}
