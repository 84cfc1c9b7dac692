/*
 * Shows a table's referential constraints as two trees in a vertical split with two equal halves,
 * each under a labelled header bar. The upper tree is filled from the query manager's refer list
 * and the lower from its refered list. initData stores the schema, table name and database, gets a
 * table query manager for that database and fills both trees. refresh refills them from those
 * stored values, so initData has to run first. Both trees also act as text drag sources for their
 * selected item.
 */
package com.m.madmin.ui.schema.table;

import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ITableQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.schema.table.widgets.ReferentialTreeViewer;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ReferComposite extends Composite {
	/**
	 * Set by the constructor and replaced by initData; while it is null or not connected, each
	 * fill only posts a status-bar error.
	 */
	private IDatabase database;
	private String schema;
	private String tableName;
	/**
	 * Stays null until initData runs, because the constructor never sets it.
	 */
	private ITableQueryMgr tableQueryMgr;

	private ReferentialTreeViewer referTreeViewer;
	private ReferentialTreeViewer referedTreeViewer;

	/**
	 * Shared by the drag listeners of both trees: dragStart stores the item being dragged and
	 * dragSetData reads its text back.
	 */
	private TreeItem dragSourceItem;

	/**
	 * The widgets are built at once, but the trees stay empty until initData supplies a schema and
	 * table.
	 */
	public ReferComposite(Composite parent, IDatabase database){
		super(parent, SWT.NONE);
		this.database = database;
		createPartControl();
	}
	
	private void createPartControl(){
		FillLayout fillLayout =  new FillLayout();
		fillLayout.marginWidth =  1;
		fillLayout.marginHeight = 1;
		setLayout(fillLayout);
		setBackground(ColorConstants.darkGray);
		
		SashForm sash1 = new SashForm(this, SWT.SMOOTH);
		sash1.setOrientation(SWT.VERTICAL);
		
		Composite referComp = new Composite(sash1, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		referComp.setLayout(layout);

	    // The header is created before the tree, so in the one-column grid it sits above the tree.
	    createReferToolBar(referComp);
	    createReferTreeViewer(referComp);
		

		Composite referedComp = new Composite(sash1, SWT.NONE);
		referedComp.setLayout(layout);
	    createReferedToolBar(referedComp);
	    createReferedTreeViewer(referedComp);
	    
	    // Gives the two halves equal shares of the height: 50 of 100 each.
	    sash1.setWeights(new int[]{50, 50});
	}
	
	private void createReferTreeViewer(Composite client){
		// The flag tells the viewer which direction of reference this tree shows; the lower tree
		// uses the other flag.
		referTreeViewer = new ReferentialTreeViewer(client,  ReferentialTreeViewer.FLAG_REFER,  SWT.NONE);
		referTreeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		setDrag(referTreeViewer);
	}

	private void createReferedTreeViewer(Composite client){
		referedTreeViewer = new ReferentialTreeViewer(client,  ReferentialTreeViewer.FLAG_REFERED,  SWT.NONE);
		
		referedTreeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		setDrag(referedTreeViewer);
	}
	
	private void createReferToolBar(Composite client) {
		LineComposite compToolBar = new LineComposite(client,  SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		// Fixes the header bar at 20 pixels high, while the tree below takes all remaining space.
		gridData.heightHint = 20;
		compToolBar.setLayoutData(gridData);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		
		compToolBar.getControl().setLayout(layout);
	    
	    CLabel label = new CLabel(compToolBar.getControl(), SWT.NONE);
	    // A single colour stop at 100 percent, with the vertical flag set, paints the label's
	    // gradient from top to bottom.
	    label.setBackground(ColorConstants.LABEL_GRADIENT, new int[]{100}, true);
	    
	    label.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	    label.setText(ActionMessages.getString("ReferComposite.TableReferenceLabel"));
	    label.setLayoutData(new GridData(GridData.FILL_BOTH));
	    
	}
	
	private void createReferedToolBar(Composite client) {
		LineComposite compToolBar = new LineComposite(client,  SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 20;
		compToolBar.setLayoutData(gridData);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		
		compToolBar.getControl().setLayout(layout);
	    
	    CLabel label = new CLabel(compToolBar.getControl(), SWT.NONE);
	    label.setBackground(ColorConstants.LABEL_GRADIENT, new int[]{100}, true);
	    
	    label.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	    label.setText(ActionMessages.getString("ReferComposite.TableReferenceByLabel"));
	    label.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * The manager is fetched for the database argument before the field is updated, and both trees
	 * are then filled in order, refer first.
	 */
	public void initData(String schema, String tableName, IDatabase database){
		this.schema = schema;
		this.tableName = tableName;
		tableQueryMgr = QueryFactory.getTableQueryManager(database);
		this.database = database;
		referProcess();
		referedProcess();
	}
	
	/**
	 * Reuses the schema, table and manager stored by initData.
	 */
	public void refresh(){
		referProcess();
		referedProcess();
	}
	
	/**
	 * Empties both trees without querying, leaving the stored schema and table unchanged.
	 */
	public void clear(){
		referTreeViewer.clear();
        referedTreeViewer.clear();
	}

	/**
	 * Queries the constraints that this table's refer list holds and passes them, with the schema
	 * and table name, to the upper tree.
	 */
	protected void referProcess(){
		if(database != null && database.isConnected()){
			// BusyIndicator runs the runnable on the calling thread and shows a busy cursor until
			// it returns.
			BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(),new Runnable() {
				public void run() {
					try {
						ConstraintInfo[] constraintInfos = null;
						constraintInfos  = tableQueryMgr.getReferTableList(database, schema, tableName);
						referTreeViewer.setReferInfos(constraintInfos,  schema, tableName);
					} catch (Exception ex) {
						// Any exception from the query or from filling the tree is shown as an
						// error dialog on the UI thread, titled with the composite's message
						// title.
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages.getString("ReferComposite.MessageTitle"), ex.getMessage());
							}
						});
					}
				}
			});
		}else{
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
	}

	/**
	 * Works like referProcess, but uses the refered list and the lower tree.
	 */
	protected void referedProcess(){
		if(database != null && database.isConnected()){
			BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(),new Runnable() {
				public void run() {
					try {
						ConstraintInfo[] constraintInfos = null;
						constraintInfos  = tableQueryMgr.getReferedTableList(database, schema, tableName);
						referedTreeViewer.setReferedInfos(constraintInfos, schema, tableName);
					} catch (Exception ex) {
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages.getString("ReferComposite.MessageTitle"), ex.getMessage());
							}
						});
					}
				}
			});
		}else{
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
		}
	}

	
	/**
	 * A drag offers only plain text, and only the move operation is allowed.
	 */
	private void setDrag(final TreeViewer treeViewer) {
		
		Transfer[] types = new Transfer[]{ 
		      	   TextTransfer.getInstance()
		};
		
		final Tree tree = treeViewer.getTree();
		DragSource source = new DragSource(tree, DND.DROP_MOVE);
		source.setTransfer(types);
		
		source.addDragListener(new  DragSourceListener() {
			public void dragStart(DragSourceEvent event) {
				TreeItem[] selection = tree.getSelection();
		        // A drag starts only when something is selected; if several items are selected,
		        // only the first is dragged.
		        if (selection.length > 0 && (selection[0] instanceof TreeItem)) {
		        	event.doit = true;
		        	dragSourceItem = selection[0];
		        } else {
		        	event.doit = false;
		        }
			}
			

			public void dragSetData(DragSourceEvent event) {
				// The dragged text is the item's label text, the same string the tree displays for
				// it.
				event.data = dragSourceItem.getText();
			}
			

			public void dragFinished(DragSourceEvent event) {
			}
		});

		
	}
	

}
