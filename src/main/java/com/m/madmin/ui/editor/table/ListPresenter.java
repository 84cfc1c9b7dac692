/*
 * Shows a resizable popup shell with a filter text field, an optional menu button and a
 * single-selection filtered list, where typing filters the list. ListPresenter is itself the
 * Listener for the text, list table and shell events and reacts to them in handleEvent: Down arrow
 * moves focus to the list, and Enter, Escape, a default selection or focus leaving every known
 * control hides the popup. When an additional-info provider is set, selecting one item shows its
 * text beside the shell through the inner CommentController. Shell size and location are loaded on
 * show and saved on hide under an optional dialog-settings key, and dispose removes the listeners
 * and disposes the shell.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.ui.Images;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.internal.DialogSettingsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.text.AbstractInformationControlManager;
import org.eclipse.jface.text.DefaultInformationControl;
import org.eclipse.jface.text.IInformationControl;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tracker;
import org.eclipse.ui.dialogs.FilteredList;

public class ListPresenter implements Listener {
		
	private Shell fShell;
	private StyledText fText;
	private FilteredList fList;
	private String fSectionKey;
	private boolean fSaveLocation;
	private boolean fSaveSize;
	
	private ILabelProvider fAdditionalInfoProvider;
	private CommentController fCommentControl;
	private ToolBar fToolBar;
	private Tracker fTracker;
	
	/**
	 * This class provides all the methods needed to show specific information when selecting an item in the
	 * completions list.
	 */
	private class CommentController extends AbstractInformationControlManager {
		
		/**
		 * Started by the manager when the info control opens: while started, a list selection
		 * other than the shown element hides the control, and deactivating the presenter shell
		 * disposes it directly.
		 */
		public class Closer extends SelectionAdapter implements IInformationControlCloser {
			
			/**
			 * fControl is only set once the manager calls setInformationControl, hence the null
			 * check before disposing.
			 */
			private ShellListener fShellListener= new ShellAdapter() {
				public void shellDeactivated(ShellEvent e) {
					if (fControl != null)
						fControl.dispose();
				}
			};

			private IInformationControl fControl;
			
			/*
			 * @see IInformationControlCloser#setSubjectControl(Control)
			 */
			public void setSubjectControl(Control control) {
			}
			
			/*
			 * @see IInformationControlCloser#setInformationControl(IInformationControl)
			 */
			public void setInformationControl(IInformationControl control) {
				fControl= control;
			}
			
			/*
			 * @see IInformationControlCloser#start(Rectangle)
			 */
			public void start(Rectangle replacementRect) {
				// stop removes exactly the two listeners added here, so each start needs a
				// matching stop.
				fList.addSelectionListener(this);
				fShell.addShellListener(fShellListener);
			}
			
			/*
			 * @see IInformationControlCloser#stop()
			 */
			public void stop() {
				fList.removeSelectionListener(this);
				fShell.removeShellListener(fShellListener);
			}	
			
			/* 
			 * @see SelectionAdapter#widgetSelected(SelectionEvent e)
			 */
			public void widgetSelected(SelectionEvent e) {
				Object[] sel= fList.getSelection();
				// Reselecting the element already shown keeps the control open; an empty, multiple
				// or different selection hides it.
				if (sel.length == 1 && sel[0].equals(fInformation))
					return;
				hideInformationControl();
			}
		}
		
		/* the element information is shown for */
		private Object fInformation;
		
		protected CommentController() {
			// The info control opens to the right of the subject, falling back to left, then
			// bottom, then right again when it does not fit.
			super(new IInformationControlCreator() {
				public IInformationControl createInformationControl(Shell parent) {
					return new DefaultInformationControl(parent, false);
				}});
			setCloser(new Closer());
			setAnchor(ANCHOR_RIGHT);
			setFallbackAnchors(new Anchor[] {ANCHOR_LEFT, ANCHOR_BOTTOM, ANCHOR_RIGHT});
		}
		
		/*
		 * @see AbstractInformationControlManager#computeInformation()
		 */
		protected void computeInformation() {
			// The subject area is the whole presenter shell at origin 0,0, relative to the subject
			// control that handleListSelected installs (the list's shell), and the text comes from
			// the additional-info provider for the stored element.
			Rectangle r= fShell.getBounds();
			setInformation(fAdditionalInfoProvider.getText(fInformation), new Rectangle(0, 0, r.width, r.height));
		}
		
		/**
		 * Sets the input element.
		 * 
		 * @param info the element
		 */
		protected void setInformation(Object info) {
			fInformation= info;
		}
	}
	
	/**
	 * Extra controls that callers register so that focus moving to them does not hide the popup;
	 * disposed entries are dropped during isFocusControl.
	 */
	private List fFocusControls;
	
	/**
	 * All widgets are built at once on the parent's shell; a null settings key means no size or
	 * location is ever loaded or saved.
	 */
	public ListPresenter(Control parent, ILabelProvider labelProvider, String dlgSettingsKey, boolean saveLocation, boolean saveSize, MenuManager menu) {
		fFocusControls= new ArrayList(1);
		createShell(parent.getShell(), labelProvider, menu);
		fSectionKey= dlgSettingsKey;
		fSaveLocation= saveLocation;
		fSaveSize= saveSize;
	}
	
	protected void createShell(Shell parent, ILabelProvider labelProvider, final MenuManager menuManager) {
		
		fShell= new Shell(parent, SWT.RESIZE);
		fShell.setBackground(fShell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		fShell.setLayout(new GridLayout());
		// The shell-level Traverse listener lets Escape hide the popup wherever focus is inside
		// it.
		fShell.addListener(SWT.Traverse, this);
		
		Composite labelComposite= new Composite(fShell, SWT.NONE);
		labelComposite.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		// Two columns with no margins or spacing: the filter text fills the row and the menu
		// button, when present, sits at its right end.
		GridLayout layout= new GridLayout(2, false);
		layout.marginWidth= 0;
		layout.marginHeight= 0;
		layout.verticalSpacing= 0;
		layout.horizontalSpacing= 0;
		labelComposite.setLayout(layout);
		labelComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createFilterTextControl(labelComposite);
		createMenuButton(labelComposite, menuManager);
		
		// Separator between the filter text and the list
		new Label(fShell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		
		createListControl(fShell, labelProvider);
	}
	
	private void createListControl(Composite parent, ILabelProvider labelProvider) {
		fList= new FilteredList(parent,  SWT.SINGLE, labelProvider, true, false, true);
		getFilteredListTable().setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		fList.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Selecting an item may show its extra information; a default selection in the list hides
		// the popup.
		fList.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				handleListSelected();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				hide();
			}
		});
		// The listener goes on the list's inner table rather than the FilteredList composite,
		// because the table is the control that receives focus.
		getFilteredListTable().addListener(SWT.FocusOut, this);
	}
	
	private void createFilterTextControl(Composite parent) {
		fText= new StyledText(parent,  SWT.SINGLE);
		fText.addListener(SWT.Traverse, this);
		fText.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		fText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Modify drives filtering, KeyDown handles Down and Enter, and FocusOut may hide the
		// popup; all are routed to handleEvent.
		fText.addListener(SWT.Modify, this);
		fText.addListener(SWT.KeyDown, this);
		fText.addListener(SWT.FocusOut, this);
	}
	
	protected void createMenuButton(Composite parent, final MenuManager menuManager) {
		// Without a menu manager no toolbar exists and fToolBar stays null, which isFocusControl
		// checks before use.
		if (menuManager == null)
			return;
		// Lets add the view menu button
		fToolBar= new ToolBar(parent, SWT.FLAT);
		fToolBar.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		final ToolItem item= new ToolItem(fToolBar, SWT.PUSH, 0);
		GridData data= new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_BEGINNING);
		fToolBar.setLayoutData(data);
		final Image viewMenuImage= Images.getImage("icons/full/clcl16/arrow_down.gif"); //$NON-NLS-1$
		item.setImage(viewMenuImage);
		item.setToolTipText(TableEditorMessages.getString("ListPresenter.0")); //$NON-NLS-1$
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				showViewMenu(fToolBar, menuManager);
			}
		});
	}
	
	protected void showViewMenu(ToolBar toolBar, MenuManager menuManager) {
		Menu menu= menuManager.createContextMenu(fShell);
		Rectangle bounds= toolBar.getBounds();
		
		// The menu opens at the toolbar's bottom-left corner, converted from shell to display
		// coordinates.
		Point topLeft= new Point(bounds.x, bounds.y + bounds.height);
		topLeft= fShell.toDisplay(topLeft);
		menu.setLocation(topLeft.x, topLeft.y);
		menu.setVisible(true);
	}
	
	public void show(int x, int y, int width, int height) {
		
		GridLayout shellLayout= (GridLayout)fShell.getLayout();
		GridLayout listLayout= (GridLayout)fList.getLayout();
		// The shell is widened by the list's vertical scrollbar width and the left and right
		// margins of both layouts so the requested width stays usable, and shifted left by a
		// quarter of the requested width; for example x=400 and width=200 give a left edge of 350.
		int widgetWidth= width + ((Scrollable)getFilteredListTable()).getVerticalBar().getSize().x
				+ listLayout.marginWidth * 2 + shellLayout.marginWidth * 2;
		fShell.setBounds(x - width/4, y, widgetWidth, height);
		
		// Saved settings override the computed bounds, then checkLocation pulls the shell back on
		// screen; focus goes to the filter text so typing filters at once.
		loadSizeOrLocation();
		checkLocation(fShell);
		
		fShell.setVisible(true);
		fText.setFocus();
	}
	
	/*
	 * Ensures that the given shell location is visible.
	 * @param shell the shell to check
	 */
	private void checkLocation(Shell shell) {
		
		Rectangle bounds= shell.getBounds();
		Rectangle display= shell.getDisplay().getClientArea();

		// Moves left or up by the overflow only; for example x=900 with width 300 on a 1024-wide
		// client area overflows by 176 and moves to x=724.
		int diff= (bounds.x + bounds.width) - display.width;
		int newX= bounds.x;
		int newY= bounds.y;
		
		if (diff > 0)
			newX-= diff;
		diff= (bounds.y + bounds.height) - display.height;
		if (diff > 0)
			newY-= diff;
		if (newX != bounds.x || newY != bounds.y)
			shell.setLocation(newX, newY);
	}
	
	private void loadSizeOrLocation() {
		// With both flags the full bounds are restored, with one only location or size, and with
		// neither or no key nothing; saveSizeOrLocation follows the same choice.
		if (fSectionKey != null) {
			if (fSaveLocation) {
				if (fSaveSize)
					DialogSettingsHelper.loadBounds(fShell, fSectionKey);
				else
					DialogSettingsHelper.loadLocation(fShell, fSectionKey);	
			}
			else if (fSaveSize)
				DialogSettingsHelper.loadSize(fShell, fSectionKey);
		}
	}
	
	private void saveSizeOrLocation() {
		if (fSectionKey != null) {
			if (fSaveLocation) {
				if (fSaveSize)
					DialogSettingsHelper.saveBounds(fShell, fSectionKey);
				else
					DialogSettingsHelper.saveLocation(fShell, fSectionKey);
			}
			else if (fSaveSize)
				DialogSettingsHelper.saveSize(fShell, fSectionKey);
		}
	}
	
	protected void hide() {
		// Geometry is saved while the shell is still visible; the shell is only hidden, so show
		// can reuse it until dispose.
		saveSizeOrLocation();

		fShell.setVisible(false);
	}

	/* (non-Javadoc)
	 * Method declared on Listener.
	 */
	public void handleEvent(Event event) {
		switch(event.type) {
		case SWT.Modify:
			// The whole text is reapplied as the filter on every modification.
			fList.setFilter(fText.getText());
			break;
		case SWT.KeyDown:
			if (event.keyCode == SWT.ARROW_DOWN) {
				fList.setFocus();
			} else if (event.character == SWT.CR) {
				hide();
			}
			break;
		case SWT.FocusOut:
			// Focus moving between the popup's own or registered controls, or taken by an open
			// resize tracker, must not close it.
			if (!isFocusControl() && !isTracking())
				hide();
			break;
		case SWT.Traverse:	
			if (event.detail == SWT.TRAVERSE_ESCAPE) {
				// doit is cleared so the Escape traversal is consumed here instead of continuing
				// to other handlers.
				event.doit= false;
				hide();
			}
			break;
		}
	}
	
	protected void handleListSelected() {
		
		// Information is shown only with a provider, exactly one selected item and non-null text;
		// the controller is created once and reinstalled for each shown selection.
		if (fAdditionalInfoProvider == null)
			return;
		
		Object[] sel= fList.getSelection();
		if (sel.length != 1)
			return;
		
		String text= fAdditionalInfoProvider.getText(sel[0]);
		if (text == null)
			return;

		if (fCommentControl == null)
			fCommentControl= new CommentController();
		fCommentControl.setInformation(sel[0]);
		fCommentControl.install(fList.getShell());
		fCommentControl.showInformation();
	}
	
	public boolean isFocusControl() {
		// The iterator allows disposed registered controls to be removed mid-scan; a registered
		// control with focus returns true before the built-in controls are checked.
		Iterator it= fFocusControls.iterator();
		while (it.hasNext()) {
			Control control= (Control)it.next();
			if (control.isDisposed())
				it.remove();
			else if (control.isFocusControl())
				return true;
		}
		
		return fText.isFocusControl()
				|| getFilteredListTable().isFocusControl()
				|| (fToolBar != null && fToolBar.isFocusControl());
	}
	
	private boolean isTracking() {
		return fTracker != null;
	}

	public void startTracking() {
		
		Shell shell= fList.getShell();
		
		// Tracker.open blocks while the user drags the stippled rectangle; fTracker stays non-null
		// for that time so FocusOut does not hide the popup, and new bounds apply only when open
		// returns true.
		fTracker= new Tracker(shell.getDisplay(), SWT.NONE);
		fTracker.setStippled(true);
		Rectangle[] r= new Rectangle[] { shell.getBounds() };
		fTracker.setRectangles(r);
		if (fTracker.open()) {
			Rectangle newBounds= fTracker.getRectangles()[0];
			shell.setBounds(newBounds);
		}
		
		fTracker.dispose();
		fTracker= null;
	}

	private Control getFilteredListTable() {
		// Relies on the table being the first child of the FilteredList composite.
		return fList.getChildren()[0];
	}
	
	public void setText(String text) {
		// The filter is also applied directly, so the list matches the text as soon as this
		// returns.
		fText.setText(text);
		fList.setFilter(text);
	}
	
	public void setElements(Object[] elements) {
		fList.setElements(elements);
	}
	
	public void setAdditionalInfoProvider(ILabelProvider additionalInfoProvider) {
		fAdditionalInfoProvider= additionalInfoProvider;
	}
	
	public FilteredList getList() {
		return fList;
	}
	
	public StyledText getText() {
		return fText;
	}
	
	public void addListSelectionListener(SelectionListener listener) {
		fList.addSelectionListener(listener);
	}
	
	public void removeListSelectionListener(SelectionListener listener) {
		fList.removeSelectionListener(listener);
	}
	
	public void addTextListener(int eventType, Listener listener) {
		fText.addListener(eventType, listener);
	}
	
	public void removeTextListener(int eventType, Listener listener) {
		fText.removeListener(eventType, listener);
	}
	
	public void addShellListener(int eventType, Listener listener) {
		fShell.addListener(eventType, listener);
	}
	
	public void removeShellListener(int eventType, Listener listener) {
		fShell.removeListener(eventType, listener);
	}

	public int getListSelectionIndex() {
		// Returns -1 after the list is disposed, whereas getSelection does not check for disposal.
		return !fList.isDisposed() ? fList.getSelectionIndex() : -1;
	}
	
	public Object[] getSelection() {
		return fList.getSelection();
	}
	
	public void setSelection(Object[] objects) {
		if (fList.isDisposed())
			return;
		
		fList.setSelection(objects);
	}
	
	public void dispose() {
		
		// Listeners are removed before the shell is disposed; afterwards fFocusControls is null,
		// so registering or checking focus controls must not happen after dispose.
		fText.removeListener(SWT.Modify, this);
		fText.removeListener(SWT.KeyDown, this);
		fText.removeListener(SWT.FocusOut, this);
		getFilteredListTable().removeListener(SWT.FocusOut, this);
		fShell.removeListener(SWT.Traverse, this);
		
		fShell.dispose();
		
		fFocusControls.clear();
		fFocusControls= null;
	}
	
	public void registerFocusControl(Control control) {
		// Registering the same control twice keeps a single entry.
		if (!fFocusControls.contains(control))
			fFocusControls.add(control);
	}
	
	public void unregisterFocusControl(Control control) {
		fFocusControls.remove(control);
	}
	
	/**
	 * Sets whether or not the location of this dialog is saved in the dialog store.
	 * @param save <code>true</code> means save the location
	 */
	protected void setSaveLocation(boolean save) {
		fSaveLocation= save;
	}
	
	/**
	 * Sets whether or not the size of this dialog is stored in the dialog store.
	 * @param save <code>true</code> means save the size
	 */
	protected void setSaveSize(boolean save) {
		fSaveSize= save;
	}
	
	
	
}
