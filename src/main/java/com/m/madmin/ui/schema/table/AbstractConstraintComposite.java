/*
 * Shows the constraint columns of one table and reloads them on demand. The constructor first asks
 * the subclass for the column descriptions and only then builds the table, because the table sizes
 * its column array from generalCPs. initData sets the schema, table and database; process then
 * reads the constraint list, and the columns of each constraint, through the managers that
 * QueryFactory picks for the database, and refills the shared generalInput while a busy cursor is
 * shown. Clicks on a column header reorder the rows through the viewer's TableViewerSorter.
 */
package com.m.madmin.ui.schema.table;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IConstraintQueryMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Lists the constraints of one table, one row per constraint column, with a refresh button below.
 * The columns (generalCPs) and the providers of the viewer come from the database-specific
 * subclass; the rows wrap ConstraintInfo objects in DefaultTableRowItems.
 */
public abstract class AbstractConstraintComposite extends Composite {

	protected IDatabase database;

	protected String schema;

	protected String tableName;

	/**
	 * Column descriptions, set by createGeneralColumnProperty. Column 0 carries the row image.
	 */
	protected ExtTableColumnProperties[] generalCPs;

	protected TableViewer generalTV;

	protected Table generalTable;

	private TableColumn[] generalTbColumns;

	/**
	 * One input object is kept for the viewer's whole life: process and clear empty this object
	 * and refill it rather than replacing it.
	 */
	protected DefaultTableRowItem generalInput = new DefaultTableRowItem(0, "input"); //$NON-NLS-1$

	public AbstractConstraintComposite(Composite parent, int style, IDatabase database) {
		super(parent, style);
		this.database = database;
		// This call must come before createPartControl, because createGeneralInfoTable reads
		// generalCPs.length and a null array would throw a NullPointerException. It runs inside
		// the superclass constructor, before the subclass's own field initializers have run.
		createGeneralColumnProperty();
		createPartControl();
	}

	private void createPartControl() {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		layout.verticalSpacing = 0;
		setLayout(layout);
		setBackground(ColorConstants.darkGray);

		createGeneralInfoTable(this);
		createToolBar(this);
		// No rows exist yet, so this first pack sizes each column to its header text.
		generalPack();
	}

	private void createGeneralInfoTable(Composite client) {
		generalTV = new TableViewer(client, SWT.FULL_SELECTION);
		generalTV.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		generalTV.setUseHashlookup(true);
		setGeneralProvider();
		// onColumnSelected casts getSorter() to TableViewerSorter, so a sorter of another type set
		// here would make header clicks fail.
		generalTV.setSorter(new TableViewerSorter());
		generalTable = generalTV.getTable();
		generalTable.setLayout(new TableLayout());

		generalTbColumns = new TableColumn[generalCPs.length];
		for (int i = 0; i < generalCPs.length; i++) {
			generalTbColumns[i] = new TableColumn(generalTable, generalCPs[i].getAligns());
			generalTbColumns[i].setText(generalCPs[i].getText());
			generalTbColumns[i].setResizable(generalCPs[i].isResizable());
			((TableLayout) generalTable.getLayout()).addColumnData(generalCPs[i].getLayoutData());
			generalTbColumns[i].addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					onColumnSelected((TableColumn) e.getSource());
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		}
		generalTable.setLinesVisible(false);
		generalTable.setHeaderVisible(true);
		generalTable.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
	}

	private void createToolBar(Composite parent) {
		ToolBar toolbar = new ToolBar(parent, SWT.FLAT);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);

		ToolItem tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH")); //$NON-NLS-1$
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV")); //$NON-NLS-1$
		tiRefresh.setToolTipText(ActionMessages.getString("ConstraintComposite.RefreshLabel")); //$NON-NLS-1$
		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Each header click flips the sort direction and sorts by that column; ignored while empty.
	 */
	private void onColumnSelected(TableColumn column) {
		if (generalTable.getItemCount() == 0) {
			return;
		}
		for (int i = 0; i < generalTbColumns.length; i++) {
			if (generalTbColumns[i] == column) {
				TableViewerSorter sorter = (TableViewerSorter) generalTV.getSorter();
				// The direction flips on every click, even when the user moves to a different
				// column. For example, an ascending sort followed by a click on column 2 gives a
				// descending sort by column 2, and a later click on column 3 gives an ascending
				// sort by column 3.
				sorter.setAscding(!sorter.getAscending());
				sorter.setSortIndex(i);
				generalTV.refresh();
				return;
			}
		}
	}

	/**
	 * Shows the constraints of the table and keeps the target for refresh.
	 */
	public void initData(String schema, String tableName, IDatabase database) {
		this.schema = schema;
		this.tableName = tableName;
		// The database is replaced as well, so later calls to refresh query the connection given
		// here.
		this.database = database;
		process();
	}

	public void refresh() {
		process();
	}

	public void clear() {
		generalInput.removeAllElements();
		generalTV.refresh();
	}

	/**
	 * Sizes the columns to their content, leaving the zero-width image column 0 alone.
	 */
	public void generalPack() {
		// The loop starts at 1 because column 0 is the image column.
		for (int i = 1; i < generalTbColumns.length; i++) {
			generalTbColumns[i].pack();
		}
	}

	/**
	 * Reads the table's constraints, then the columns of each, and shows one row per constraint
	 * column in that order.
	 */
	protected void process() {
		// Without a connected database, only a status-bar error is shown, and the rows already
		// listed are kept.
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
			return;
		}
		// BusyIndicator.showWhile runs the runnable on the calling thread and shows a busy cursor
		// meanwhile, so the widget calls inside stay on the UI thread.
		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					// The input is emptied before the queries run, so a reload never adds to the
					// previous rows.
					generalInput.removeAllElements();
					ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
					IConstraintQueryMgr constraintQueryMgr = QueryFactory.getConstraintQueryManager(database);
					ObjectInfo[] constraints = schemaBrowserMgr.getConstraintList(database, schema, tableName);
					// Row numbers run on across all constraints, starting at 1. For example, two
					// constraints with 2 and 1 columns give rows 1, 2 and 3 in the order the
					// queries return them.
					int row = 1;
					for (int i = 0; constraints != null && i < constraints.length; i++) {
						ConstraintInfo[] columns = constraintQueryMgr.getConstraintColumns(database, schema,
								constraints[i].getName());
						for (int j = 0; columns != null && j < columns.length; j++) {
							generalInput.addElement(new DefaultTableRowItem(row++, columns[j]));
						}
					}
					// setInput is called on each load, even with the same object, so the viewer
					// rebuilds its items from the refilled list.
					generalTV.setInput(generalInput);
					generalPack();
				} catch (final Exception ex) {
					// Any exception from the managers, including a DataException, is reported here
					// in an error dialog, using the exception's message as the text.
					Display.getDefault().syncExec(new Runnable() {
						public void run() {
							Util.openUserError(Display.getDefault().getActiveShell(),
									ActionMessages.getString("ConstraintComposite.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
						}
					});
				}
			}
		});
	}

	/**
	 * Fills generalCPs with the column descriptions.
	 */
	protected abstract void createGeneralColumnProperty();

	/**
	 * Sets the content and label providers of generalTV.
	 */
	protected abstract void setGeneralProvider();
}
