/*
 * Shows a subclass-built tree of entries for one database object under a one-line header label,
 * and lets the selected entry's text be dragged out as plain text. The constructor lays out the
 * header, has the subclass create the tree viewer, then attaches the drag source, in that order.
 * initData stores schema, object name, type and connection and calls refresh, which checks the
 * connection and runs the subclass's process behind a busy cursor, showing failures in an error
 * dialog.
 */
package com.m.madmin.ui.schema.object;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.schema.object.widgets.AbstractUseTreeViewer;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public abstract class AbstractUseDependComposite extends Composite {
	protected IDatabase database;
	protected String schema;
	protected String objectName;
	protected String objectType;
	/**
	 * Must be assigned by createTreeViewer, since setDrag and clear use it without a null check.
	 */
	protected AbstractUseTreeViewer useTreeViewer;

	/**
	 * The widgets are built inside the constructor, so createTreeViewer runs before the subclass's
	 * field initializers.
	 */
	public AbstractUseDependComposite(Composite parent, IDatabase database) {
		super(parent, SWT.NONE);
		this.database = database;
		
		createPartControl();
	}
	
	private void createPartControl() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		layout.verticalSpacing = 0;
		setLayout(layout);
		setBackground(ColorConstants.darkGray);

		createHeadComp(this);
		createTreeViewer(this);
		// Must follow createTreeViewer, because setDrag takes the Tree from useTreeViewer.
		setDrag();
	}

	private void createHeadComp(Composite comp) {
		LineComposite compToolBar = new LineComposite(comp,SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 22;
		compToolBar.setLayoutData(gridData);
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth=0;
		layout.marginHeight=0;
		layout.horizontalSpacing=0;
		compToolBar.getControl().setLayout(layout);
				
		//Label Text, Tool Key
		CLabel label = new CLabel(compToolBar.getControl(),SWT.NONE);
		// One gradient stop at 100 percent, drawn vertically because the last argument is true.
		label.setBackground(ColorConstants.LABEL_GRADIENT,new int[]{100},true);
		label.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		label.setText(ActionMessages.getString("AbstractUseDependComposite.UsesLabel"));
		label.setLayoutData (new GridData(GridData.FILL_BOTH));
	}
	
	/**
	 * 조회 type별로 사용자의 입력값이 들어온다.
	 * 필요한 메소드만 오버라이딩해서 사용하면 된다. 
	 */
	public void initData(String schema,String objectName,String objectType,IDatabase database) {
		// Replaces the target and the connection passed to the constructor, then reloads
		// immediately.
		this.schema = schema;
		this.objectName = objectName;
		this.objectType = objectType;
		this.database = database;
		refresh();
	}
	
	/**
	 * Called once, from the constructor; an implementation creates the tree under parent and sets
	 * useTreeViewer.
	 */
	protected abstract void createTreeViewer(Composite parent);

	/**
	 * Without a connected database, only the status line shows an error and process is skipped;
	 * otherwise process runs on this thread while a busy cursor is shown.
	 */
	public void refresh() {
		if(database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}
		
		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					process();
				}catch(final Exception ex) {
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages.getString("AbstractUseDependComposite.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
						}
					});
				}
			}
		});
		
	}

	/**
	 * Empties the tree; the stored schema, object and connection stay, so a refresh reloads the
	 * same object.
	 */
	public void clear() {
		useTreeViewer.clear();
	}
	
	/**
	 * In this class it is called only from refresh, after the connection check.
	 */
	protected abstract void process() throws DataException;
	
	// Drag
	private TreeItem dragSourceItem;
	/**
	 * DROP_MOVE is the only operation offered, and text is the only transfer type.
	 */
	private void setDrag() {
		Transfer[] types = new Transfer[]{TextTransfer.getInstance()};
		final Tree tree = useTreeViewer.getTree();
		DragSource source = new DragSource(tree, DND.DROP_MOVE);
		source.setTransfer(types);
		source.addDragListener(new DragSourceListener() {
			public void dragStart(DragSourceEvent event) {
				TreeItem[] selection = tree.getSelection();
		    	// Only the first selected item is remembered; with nothing selected the drag is
		    	// cancelled.
		    	if( selection.length > 0 && (selection[0] instanceof TreeItem)) {
			        event.doit = true;
			        dragSourceItem = selection[0];
		    	}else {
		    		event.doit = false;
		    	}
		    }

		    public void dragSetData(DragSourceEvent event) {
		    	// dragSourceItem was set by dragStart of the same drag, which has to succeed
		    	// before data is requested.
		    	event.data = dragSourceItem.getText();
		    }

		    public void dragFinished(DragSourceEvent event) {
		    }
		});
		
	}
}
