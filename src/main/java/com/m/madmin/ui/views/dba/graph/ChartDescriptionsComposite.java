/*
 * Builds the left-hand panel: a checkable tree of chart categories and descriptions sits above a
 * read-only text box that shows the selected description. The composite listens to its own tree
 * and passes changes on as property-change events. Selection sends PROP_SELECTED_ITEM with the
 * first selected element, and check changes send PROP_CHECKED_ITEMS with the array of all checked
 * elements.
 */
package com.m.madmin.ui.views.dba.graph;

import com.m.madmin.ui.customs.composite.PropertyChangeEventComposite;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.graph.items.ChartDescription;
import com.m.madmin.ui.views.dba.graph.items.ChartDescriptionManager;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerCheckedTreeViewer;

public class ChartDescriptionsComposite extends PropertyChangeEventComposite 
implements ICheckStateListener, ISelectionChangedListener
{
	/**
	 * Listeners compare event property names against these two constants to tell the events apart.
	 */
	public static final String PROP_SELECTED_ITEM = "PROP_SELECTED_ITEM"; //$NON-NLS-1$
	public static final String PROP_CHECKED_ITEMS = "PROP_CHECKED_ITEMS"; //$NON-NLS-1$
	
	ChartDescriptionManager manager;
	ContainerCheckedTreeViewer viewer;
	Text textDescription;
	
	public ChartDescriptionsComposite(Composite parent, int style, ChartDescriptionManager m) 
	{
		super(parent, style);
		this.manager = m;
		setLayout(new FillLayout());	
		// Runs after manager is assigned, because the tree viewer takes the manager as its input.
		createControls();		
	}
	
	private void createControls()
	{
		SashForm sash = null;
		TabFolderPageViewer tabFolder = null;
		
		sash = new SashForm(this, SWT.NONE);
		sash.setOrientation(SWT.VERTICAL);
				
		// Create Chart Description Tree
		tabFolder = new TabFolderPageViewer(sash, SWT.TOP | SWT.BORDER);
		// A ContainerCheckedTreeViewer checks or unchecks all children when a category is toggled,
		// and it grays a category whose children are only partly checked.
		viewer = new ContainerCheckedTreeViewer(tabFolder.getContainer(), SWT.BORDER);
		viewer.setContentProvider(new ChartDescriptionsContentProvider());
		viewer.setLabelProvider(new ChartDescriptionsLabelProvider());
		viewer.setInput(this.manager);
		viewer.addSelectionChangedListener(this);
		viewer.addCheckStateListener(this);
		tabFolder.addPage(ViewsMessages.getString("ChartDescriptionsComposite.SelectedItems.title"), null, viewer.getTree());
		
		tabFolder.setActivePage(0);
		
		// Create ChartDescription textbox
		tabFolder = new TabFolderPageViewer(sash, SWT.BOTTOM | SWT.BORDER);
		textDescription = new Text(tabFolder.getContainer(), SWT.MULTI);
		this.textDescription.setEditable(false);
		
		tabFolder.addPage(ViewsMessages.getString("ChartDescriptionsComposite.ItemDescription"), null, this.textDescription);
		
		tabFolder.setActivePage(0);
		
		// The tree gets 75% of the height and the description text gets 25%.
		sash.setWeights(new int[] {75, 25});
	}

	public void checkStateChanged(CheckStateChangedEvent event) 
	{
		// The event carries every checked element rather than just the toggled one, so the checked
		// categories are included along with the descriptions.
		Object[] checkedElements = this.viewer.getCheckedElements();
		firePropertyChangeEvent(PROP_CHECKED_ITEMS, checkedElements);
	}

	public void selectionChanged(SelectionChangedEvent event) 
	{
		IStructuredSelection sel = (IStructuredSelection)event.getSelection();
		// An empty selection fires no event and leaves the previous description text in place.
		if (sel.isEmpty()) return;
		Object object = sel.getFirstElement();
		// Only a description changes the text, but a selected category still fires
		// PROP_SELECTED_ITEM.
		if ( object instanceof ChartDescription)
		{
			ChartDescription des = (ChartDescription)object;
			this.textDescription.setText(des.toString());
		}
		firePropertyChangeEvent(PROP_SELECTED_ITEM, object);
	}

}
