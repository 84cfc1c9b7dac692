package com.m.madmin.ui.internal;

import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.DbElementContentProvider;
import com.m.madmin.ui.DbElementLabelProvider;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.model.WorkbenchViewerSorter;

public class DbElementSelectionDialog extends SelectionDialog
									  implements Listener
{
	private boolean fAllowNewContainerName;
	private CLabel fStatusMessage;
    private ProgressMonitorPart fMonitorPart;
    private boolean fShowClosedConnections;
    private IDbElement fInitialSelection;
    private Text fFilterTextField;
    private TreeViewer fViewer;
    private String fEmtpyMessage;
    private int fTypeFilter;
    private int fColumnFilter;
    private String fFilterText;
    private boolean fTextChanged;
    private static final int SIZING_SELECTION_PANE_HEIGHT = 250;
    private static final int SIZING_SELECTION_PANE_WIDTH = 300;

	public static final int COLUMN_FILTER_PRIMARY_KEY = 1;
	public static final int COLUMN_FILTER_FOREIGN_KEY = 2;

	/**
	 * Content provider that only shows tables having a primary key and
	 * only the columns matching the column filter.
	 */
	private class ContentProvider extends DbElementContentProvider{
	
		public ContentProvider(int type) {
			super(type, true);
		}

		/**
		 * Override to only return the tables that have a primary key
		 * 
		 * @see DbElementContentProvider#getDatabaseChildren(IDatabase, IProgressMonitor)
		 */
		protected Object[] getDatabaseChildren(IDatabase input,
				IProgressMonitor monitor) throws DataException {
			return getPrimaryKeysOnly(super.getDatabaseChildren(input, monitor), monitor);
		}

		/**
		 * Override to only return the tables that have a primary key
		 * 
		 * @see DbElementContentProvider#getCatalogChildren(com.m.madmin.core.element.ICatalog, IProgressMonitor)
		 */
		protected Object[] getCatalogChildren(com.m.madmin.core.element.ICatalog catalog,
				IProgressMonitor monitor) throws DataException {
			return getPrimaryKeysOnly(super.getCatalogChildren(catalog, monitor), monitor);
		}

		/**
		 * Override to only return the tables that have a primary key
		 * 
		 * @see DbElementContentProvider#getSchemaChildren(ISchema, IProgressMonitor)
		 */
		protected Object[] getSchemaChildren(ISchema schema,
				IProgressMonitor monitor) throws DataException {
			return getPrimaryKeysOnly(super.getSchemaChildren(schema, monitor), monitor);
		}

		/**
		 * Get the children according to the column filter
		 * 
		 * @see DbElementContentProvider#getTableChildren(ITable, IProgressMonitor)
		 */
		protected Object[] getTableChildren(ITable input,
				IProgressMonitor monitor) throws DataException {

			// Get all the children
			Object[] values = super.getTableChildren(input, monitor);

			// if the filter matches the value, put this into the array
			int j = 0;
			// On cancel, only the columns matched so far are returned.
			for(int i=0; i < values.length && (monitor == null || ! monitor.isCanceled()); i++){
				if(values[i] instanceof IColumn){
					IColumn column = (IColumn)values[i];
					// A column that is both a primary and a foreign key counts only as a primary
					// key. A column that is neither never passes.
					int filter = column.isPrimaryKey() ? 
							COLUMN_FILTER_PRIMARY_KEY :
							column.isForeignKey() ? COLUMN_FILTER_FOREIGN_KEY : 0;
					
					// fColumnFilter starts at 0, so no column is kept until setColumnFilter is
					// called.
					if((filter & fColumnFilter) > 0){
						// The array returned by super is compacted in place, and non-column
						// children are dropped.
						values[j++] = values[i];
					}
				}
			}

			// copy the results into a final array
			Object[] result = new Object[j];
			System.arraycopy(values, 0, result, 0, j);

			return result;
		}

		/**
		 * Returns only tables that have primary keys
		 * 
		 * @param children
		 * @param monitor
		 * @return the tables with a primary key, or the children unchanged if they are not tables
		 * @throws DataException
		 */
		private Object[] getPrimaryKeysOnly(Object[] children, IProgressMonitor monitor) throws DataException{
			// A non-table child causes the array to be returned as is, with no primary key
			// filtering.
			int j = 0;
			for (int i = 0; i < children.length; i++) {
				// If the children are not table, then just return them
				if (!(children[i] instanceof ITable))
					return children;
					
				// If monitor has been canceled then just return the children already
				// collected, if any
				if(monitor != null && monitor.isCanceled()){
					break;
				}
				
				// Columns are fetched for every table, so this loop may query the database once
				// per table.
				if (hasPrimaryKey(((ITable) children[i]).getColumns(monitor))) {
					children[j++] = children[i];
				}
			}

			// create a result that is the size of the amount of primary key
			// objects found
			Object[] result = new Object[j];
			System.arraycopy(children, 0, result, 0, j);
			
			return result;
		}

		/**
		 * Determines if the columns have a primary key or not
		 * 
		 * @param columns
		 * @return whether one of the columns is a primary key
		 */
		private boolean hasPrimaryKey(IColumn[] columns) {
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].isPrimaryKey())
					return true;
			}

			return false;
		}
	}
	
	public DbElementSelectionDialog(Shell parentShell, String title,
			IDbElement initialRoot, boolean allowNewContainerName,
			int typeFilter, String message) {
	
		super(parentShell);
		setTitle(title);
	    fInitialSelection = initialRoot;
	    fAllowNewContainerName = allowNewContainerName;
	    fTypeFilter = typeFilter;
	    message = (message != null) ? message : SharedMessages.getString("DbElementSelectionDialog.msg"); //$NON-NLS-1$
	    this.setMessage(message);
	    setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(shell, "madmin.ui.selection_dialog"); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		
		// Create the description label
		Label label = new Label(dialogArea, SWT.NONE);
		label.setText(getMessage());
		
		// Create the filter text field
		fFilterTextField = new Text(dialogArea, SWT.BORDER);
	    GridData data = new GridData(GridData.FILL_HORIZONTAL);
	    fFilterTextField.setLayoutData(data);
		fFilterTextField.addListener(SWT.Modify, this);
		fFilterTextField.addListener(SWT.Verify, this);
		fFilterTextField.addListener(SWT.KeyDown, this);

	    // Create the tree viewer
	    fViewer = new TreeViewer(dialogArea, SWT.SINGLE | SWT.BORDER) {
	        // Compares in both orders, so elements whose equals is not symmetric still match the
	        // viewer's items.
	        protected boolean equals(Object a, Object b) {
	            if (super.equals(b, a))
	                return true;
	            return super.equals(a, b);
	        }
	    };

	    // Arrow up on the first tree item moves the focus back to the filter text
	    fViewer.getControl().addKeyListener(new KeyAdapter() {
	          // Because top is updated after the check, it reflects the selection as seen at the
	          // previous key press. An up arrow only returns focus to the filter field once the
	          // first root item was already selected.
	          boolean top;
	          public void keyPressed(KeyEvent e) {
	              if (e.keyCode == SWT.ARROW_UP && top) {
	            	    fFilterTextField.setFocus ();
	                    top = false;
	                    return;
	              }
	              Tree tree = fViewer.getTree ();
	              top = tree.getItemCount() > 0 && tree.getSelectionCount() > 0
	                      && tree.getSelection() [0] == tree.getItems () [0];
	          }
	      });

	    data = new GridData(GridData.FILL_BOTH
	                | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
	    data.widthHint = SIZING_SELECTION_PANE_WIDTH;
	    data.heightHint = SIZING_SELECTION_PANE_HEIGHT;
	    fViewer.getControl().setLayoutData(data);

	    // Set the tree viewer's content provider, label provider, sorter, 
	    // filters and input
		fViewer.setContentProvider(
				new ContentProvider(fTypeFilter));
	    DbElementLabelProvider lp = new DbElementLabelProvider();
		lp.setShowColumnTypes(true);
		DecoratingLabelProvider dlp = new DecoratingLabelProvider(lp,
				PlatformUI.getWorkbench().getDecoratorManager()
						.getLabelDecorator());
		fViewer.setLabelProvider(dlp);
		fViewer.addFilter(new ViewerFilter() {
			public Object[] filter(Viewer viewer, Object parent, Object[] elements) {
				Object[] result = super.filter(viewer, parent, elements);
				// After the text has been cleared, this collapses the branches that the filter had
				// expanded.
				if (fTextChanged && (fFilterText == null || fFilterText.length() == 0)) 
					fViewer.collapseAll();
				return result;
			}
	        public boolean select(Viewer viewer, Object parentElement, Object element) {
	        	boolean selected = element instanceof IDbElement ? filterListElement((IDbElement) element) : true;
	        	// Matching elements are expanded through asyncExec, so the expansion runs after
	        	// the current filter pass instead of inside it.
	        	if (selected && fFilterText != null && fFilterText.length() > 0 && !fViewer.getExpandedState(element))
	        		fViewer.getControl().getDisplay().asyncExec( new Runnable() {
						public void run() {
							fViewer.setExpandedState(element, true);
						}});
	            return selected;
	        }
	    });

		fViewer.setSorter(new WorkbenchViewerSorter());

	    fViewer.addDoubleClickListener(new IDoubleClickListener() {
		      public void doubleClick(DoubleClickEvent event) {
		    	  okPressed();
		      }});
	    
	    // Set the initial viewer selections
	    fViewer.setInput(fInitialSelection);	
	    List initialSelection = getInitialElementSelections();
	    if (initialSelection != null)
	    	fViewer.setSelection(new StructuredSelection(initialSelection), true);

	    // Create the status label
	    fStatusMessage = new CLabel(dialogArea, SWT.NONE);
	    fStatusMessage.setLayoutData(new GridData(
	                GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
	    
	    // Create the monitor part
		fMonitorPart = new ProgressMonitorPart(dialogArea, new GridLayout());
	    fMonitorPart.setLayoutData(new GridData(
	                GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL));
	    
	    // Update the status now
	    updateStatus();
		
	    // apply the dialog font
		applyDialogFont(dialogArea);
	    
	    return dialogArea;
	}

	/**
	 * Sets the message to display if the passed in <code>IDbElement</code>
	 * container is empty, meaning there are no elements to populate the viewer.
	 * 
	 * @param message The empty message to display
	 */
	public void setEmptyMessage(String message) {
		fEmtpyMessage = message;
	}

	/**
	 * Set whether closed connections should be shown.
	 * 
	 * @param show
	 */
	public void setShowCloseConnections(boolean show){
		fShowClosedConnections = show;
	}
	
	/**
	 * Set the column filter
	 * 
	 * @param filter
	 * @see DbElementSelectionDialog#COLUMN_FILTER_PRIMARY_KEY
	 * @see DbElementSelectionDialog#COLUMN_FILTER_FOREIGN_KEY
	 */
	public void setColumnFilter(int filter){
		Assert.isLegal(
				filter == DbElementSelectionDialog.COLUMN_FILTER_FOREIGN_KEY||
				filter == DbElementSelectionDialog.COLUMN_FILTER_PRIMARY_KEY);
		fColumnFilter = filter;
	}	
	
    /**
     * Updates this dialog's status line to reflect the current status of this
     * dialog.
     */
    protected void updateStatus() {
        // A DataException falls through to the cleared status, leaving the filter enabled.
        try {
        	// If current selection is a container and has no children then set icon and
        	// text for status
			if (fInitialSelection instanceof IContainer &&
				((IContainer)fInitialSelection).getChildren(null).length == 0) {
				
				fStatusMessage.setImage(PlatformUI.getWorkbench().getSharedImages().
						getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
				fStatusMessage.setText(fEmtpyMessage);
				// Disable the filter text
				fFilterTextField.setEnabled(false);
				return;
			}
		} catch (DataException e) {}
		// Otherwise clear the icon and text
		fStatusMessage.setText(""); //$NON-NLS-1$
		fStatusMessage.setImage(null);
		// Enable the filter text
		fFilterTextField.setEnabled(true);
    }

	/**
	 * Handle the user's selection. 
	 */
	protected void okPressed() {
	    // Build a list of selected children.
	    IStructuredSelection selection = 
	    	(IStructuredSelection) fViewer.getSelection();
	    // The tree is SWT.SINGLE, so the list holds at most one element.
	    List result = selection.toList();
	    setResult(result);
	    super.okPressed();
	}
	  
    /**
     * Handles events.
     *
     * @param event The event to handle
     */
	public void handleEvent(Event event) {
		// The flag is reset on every event, so only a filter pass caused by a Modify sees a text
		// change.
		fTextChanged= false;
		switch (event.type) {
			case SWT.Modify:
				fTextChanged= true;
				// The text is lowercased and trimmed because filterListElement compares it with
				// lowercased names.
				fFilterText = ((Text) event.widget).getText().toLowerCase().trim();
		        fViewer.refresh();
		        fTextChanged= false;
		        Tree tree = fViewer.getTree();
		        // Selecting the first item keeps a selection available for OK and for arrow
		        // navigation.
		        if(tree.getSelectionCount() == 0 && tree.getItemCount() > 0)
		        	tree.setSelection(new TreeItem[] {tree.getItem(0)});
		        break;
			case SWT.KeyDown:
				if (event.keyCode == SWT.ARROW_DOWN) {
		              tree = fViewer.getTree ();
		              if (tree.getItemCount () > 0) {
			            	tree.setSelection(new TreeItem [] {tree.getItem (0)});
		            	    tree.setFocus ();
		              }
		              break;
				}
				// Ctrl+Backspace clears the whole filter here; the Verify case below stops the
				// same key from also editing the text.
				if (event.keyCode == SWT.BS && (event.stateMask & SWT.CTRL) > 0) {
					fFilterTextField.setText("");
				}
				break;
			case SWT.Verify:
				if (event.keyCode == SWT.BS && (event.stateMask & SWT.CTRL) > 0) {
					event.doit = false;
				}
				break;
		}
	}
	
	/**
	 * Each filter token is matched as a lowercase prefix against the next name on the path
	 * database, catalog, schema, table, column. A level consumes a token only when its fTypeFilter
	 * bit is set and the element adapts to it. Extra tokens are ignored, and missing ones leave
	 * deeper levels unchecked.
	 */
	protected boolean filterListElement(IDbElement element) {
		boolean matches = true;
		IDatabase db = element.getAdapter(IDatabase.class);
		// Elements without a database adapter are never shown. Closed connections stay hidden
		// unless setShowCloseConnections(true) was called.
		if (db == null || (!fShowClosedConnections && !db.isConnected()))
			return false;
		if (fFilterText != null && fFilterText.length() > 0) {
			String[] tokens = Utilities.splitToNames(fFilterText, (fTypeFilter & 0x120) == 0);
			// A filter that splits into no tokens hides every element.
			if (tokens.length == 0)
				return false;
			int i = 0;
			if ((fTypeFilter & 0x120) > 0) {
				if (!db.getName().toLowerCase().startsWith(tokens[i]))
					matches = false;
				i++;
			}
			if ((fTypeFilter & 0x20) > 0 && tokens.length > i) {
				ICatalog catalog = element.getAdapter(ICatalog.class);
				if (catalog != null) {
					if (!catalog.getName().toLowerCase().startsWith(tokens[i]))
						matches = false;
					i++;
				}
			}
			if ((fTypeFilter & 0x30) > 0 && tokens.length > i) {
				ISchema schema = element.getAdapter(ISchema.class);
				if (schema != null) {
					if (!schema.getName().toLowerCase().startsWith(tokens[i]))
						matches = false;
					i++;
				}
			}
			if ((fTypeFilter & 0x100) > 0 && tokens.length > i) {
				ITable table = element.getAdapter(ITable.class);
				if (table != null) {
					if (!table.getName().toLowerCase().startsWith(tokens[i]))
						matches = false;
					i++;
				}
			}
			if ((fTypeFilter & 0x200) > 0 && tokens.length > i) {
				IColumn column = element.getAdapter(IColumn.class);
				if (column != null) {
					if (!column.getName().toLowerCase().startsWith(tokens[i]))
						matches = false;
				}
			}
		}
		return matches;
	}

	/**
	 * Returns the selected <code>IDbElement</code> from the tree.
	 * 
	 * @return The selected element from the tree
	 */
	public IDbElement getSelectedElement(){
		// This is null until OK sets a result.
		Object[] objects = getResult();
		if(objects == null || objects.length == 0)
			return null;
		if(objects[0] instanceof IDbElement)
			return (IDbElement)objects[0];
		
		return null;
	}
}
