/*
 * Shows the SQL history as a three-column table that follows the plugin's history manager as an
 * Observer. createPartControl builds the table, registers the view and loads the current histories
 * at once through update, and each later notification resets the viewer input. Double-clicking a
 * row writes that entry's SQL text into the first SQL or PSM editor view found on the active page,
 * replacing its selected range. dispose unregisters the observer before the part is torn down.
 */
package com.m.madmin.ui.history;

import com.m.madmin.core.history.SQLHistory;
import com.m.madmin.core.history.SQLHistoryManager;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.sqleditor.PSMEditorComposite;
import com.m.madmin.ui.sqleditor.SQLEditorComposite;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.SQLEditorView;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

public class SQLHistoryView extends MAdminViewPart implements Observer {
	public static final String ID_VIEW = "com.m.madmin.ui.history.SQLHistoryView";

	private Composite fcomposite;

	private TableViewer tableViewer;

	/**
	 * createTable must run before the observer is registered and update is called, because update
	 * writes to tableViewer.
	 */
	public void createPartControl(Composite parent) {
		fcomposite = parent;
		GridData gridData = new GridData(GridData.FILL_BOTH);
		fcomposite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		fcomposite.setLayout(gridLayout);
		createTable(fcomposite);
		SQLHistoryManager historyManager = UIPlugin.getDefault()
				.getSQLHistoryManager();
		historyManager.addObserver(this);
		// Calling update directly fills the table with the histories that already exist, since
		// registering as an observer does not deliver them.
		update(historyManager, null);
	}

	private void createTable(Composite parent) {
		// Uses the fcomposite field rather than the parent argument; when called from
		// createPartControl both are the same composite.
		tableViewer = new TableViewer(fcomposite, 
				SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		Table table = tableViewer.getTable();
		GridData gridData = new GridData(GridData.FILL_BOTH);

		table.setLayoutData(gridData);
		TableColumn column = new TableColumn(table, SWT.LEFT);
		column.setText(Messages.getString("SQLHistoryView.Column.SQL.Label"));

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages
				.getString("SQLHistoryView.Column.Connection.Label"));

		column = new TableColumn(table, SWT.CENTER);
		column.setText(Messages.getString("SQLHistoryView.Column.Time.Label"));

		TableLayout tableLayout = new TableLayout();

		// The SQL column takes the remaining width by weight, while the connection and time
		// columns stay fixed at 100 pixels each.
		tableLayout.addColumnData(new ColumnWeightData(70));
		tableLayout.addColumnData(new ColumnPixelData(100));
		tableLayout.addColumnData(new ColumnPixelData(100));

		table.setLayout(tableLayout);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		tableViewer.setLabelProvider(new SQLHistoryLabelProvider());
		tableViewer.setContentProvider(new SQLHistoryContentProvider());
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				ISelection selection = event.getSelection();
                // SWT.SINGLE allows only one selected row, so the first element is the clicked
                // entry; rows that are not SQLHistory are ignored.
                if (selection instanceof StructuredSelection) {
                    Object element= ((StructuredSelection)selection).getFirstElement();
        			if (element instanceof SQLHistory) 
        			printToEditor(((SQLHistory)element).getSqlText());
                }				
			}
		});
	}

	// Inserts the text at the selection of the first SQL or PSM editor view found
	protected void printToEditor(String template) {
		IWorkbenchPage activePage = Util.getActivePage();

		IViewReference[] reference = activePage.getViewReferences();
		for ( int i =0;i<reference.length;i++  ) {
			
			IViewPart viewPart = reference[i].getView(false);
			// a view not restored yet (null) is no editor
			if (viewPart == null) continue;
			// getViewStack returns the views sharing this view's stack, top first, so only the top
			// view is tested and a stack can be checked once for each view in it.
			IViewPart[] viewArray = activePage.getViewStack(viewPart);
			if( viewArray.length >0){
				if (viewArray[0] instanceof SQLEditorView) {
					SQLEditorView sqlEditor = (SQLEditorView) viewArray[0];
					SQLEditorComposite sqlComp = sqlEditor
					.getSQLEditor();
					ISourceViewer viewer = sqlComp.getSourceViewer();
					// x is the selection offset and y its length, so with x 10 and y 5 characters
					// 10 to 14 are replaced, and with y 0 the text is inserted at the caret.
					Point point = viewer.getSelectedRange();
					viewer.getTextWidget().replaceTextRange(point.x, point.y, template);
					sqlEditor.setFocus();
					// Returning after the first match means only one editor receives the text; if
					// no reference matches, the method does nothing.
					return;
				}else if (viewArray[0] instanceof AbstractPSMEditor) {
					AbstractPSMEditor PSMEditor = (AbstractPSMEditor) viewArray[0];
					PSMEditorComposite psmComp = PSMEditor
					.getPSMEditor();
					ISourceViewer viewer = psmComp.getSourceViewer();
					Point point = viewer.getSelectedRange();
					viewer.getTextWidget().replaceTextRange(point.x, point.y, template);
					PSMEditor.setFocus();
					return;
				}
			}
		}
	}

	@Override
	public void refreshDatabase() {

	}


	@Override
	public void setFocus() {
		// Guards calls that arrive before createPartControl has set the composite.
		if (fcomposite != null)  fcomposite.setFocus();
	}

	
	@Override
	public String getViewId() {
		return ID_VIEW;
	}

	@Override
	public void removeActions() {

	}

	@Override
	public IContributionItem[] getActionContributionItemSet() {
		return null;
	}

	public void update(Observable o, Object arg) {
		// Notifications from any other Observable are ignored; arg is unused and the whole list is
		// reloaded each time.
		if (o instanceof SQLHistoryManager) {
			SQLHistoryManager manager = (SQLHistoryManager) o;
			tableViewer.setInput(manager.getHistories());
		}
	}
	@Override
	public void dispose() {
		// finally makes super.dispose run even if looking up the manager or removing the observer
		// throws.
		try {
			SQLHistoryManager historyManager = UIPlugin.getDefault()
			.getSQLHistoryManager();
			historyManager.deleteObserver(this);
		} finally {
			super.dispose();
		}
	}

}
