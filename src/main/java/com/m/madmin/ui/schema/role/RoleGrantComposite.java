/*
 * Shows the grants of one database role in two tables stacked in a vertical sash. The upper table
 * lists GrantInfo records from getRoleRcvList (role, admin, grantee), and the lower one lists
 * records from getRoleMadList (grantee, admin option, default role, type). The constructor builds
 * both viewers empty; initData stores the role name, database and query manager and then loads
 * both tables, and refresh reloads them from those stored values. Each loader empties its row
 * container, runs the query, wraps each result in a numbered row item, hands the container to its
 * viewer and resizes the columns. Clicking a column header re-sorts the table that owns that
 * column.
 */
package com.m.madmin.ui.schema.role;

import com.m.madmin.core.dto.schema.object.GrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IRoleQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class RoleGrantComposite extends Composite {

	/** Database */
	private IDatabase database;

	/** Role Info */
	private String roleName;

	/** IRoleQueryManager object */
	private IRoleQueryMgr roleQueryMgr;

	/** Receive Info TableViewer */
	private TableViewer rcvTV;

	/** Receive Info Table */
	private Table rcvTable;

	/** Receive Info ColumnProperties */
	private ExtTableColumnProperties[] rcvCPs = {
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, //$NON-NLS-1$
					new ColumnPixelData(0)),
			new ExtTableColumnProperties(SchemaRoleMessages
					.getString("RoleGrantComposite.Column.RcvCP.Role"), //$NON-NLS-1$
					0, -1, SWT.LEFT, true, true, true, new ColumnPixelData(50)),
			new ExtTableColumnProperties(SchemaRoleMessages
					.getString("RoleGrantComposite.Column.RcvCP.Admin"), //$NON-NLS-1$
					0, -1, SWT.LEFT, true, true, true, new ColumnPixelData(70)),
			new ExtTableColumnProperties(SchemaRoleMessages
					.getString("RoleGrantComposite.Column.RcvCP.Grantee"), //$NON-NLS-1$
					0, -1, SWT.LEFT, true, true, true, new ColumnPixelData(70)) };

	/** Receive Info TableColumn */
	private TableColumn[] rcvTCs = new TableColumn[rcvCPs.length];

	/** Receive Info TableRowItem */
	private DefaultTableRowItem rcvInput = new DefaultTableRowItem(0, "input"); //$NON-NLS-1$

	/** Member Info TableViewer */
	private TableViewer madTV;

	/** Member Info Table */
	private Table madTable;

	/** Member Info ColumnProperties */
	private ExtTableColumnProperties[] madCPs = {
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, //$NON-NLS-1$
					new ColumnPixelData(0)),
			new ExtTableColumnProperties(SchemaRoleMessages
					.getString("RoleGrantComposite.Column.MadCP.Role"), //$NON-NLS-1$
					0, -1, SWT.LEFT, true, true, true, new ColumnPixelData(50)),
			new ExtTableColumnProperties(SchemaRoleMessages
					.getString("RoleGrantComposite.Column.MadCP.AdminOption"), //$NON-NLS-1$
					0, -1, SWT.LEFT, true, true, true, new ColumnPixelData(100)),
			new ExtTableColumnProperties(SchemaRoleMessages
					.getString("RoleGrantComposite.Column.MadCP.DefaultRole"), //$NON-NLS-1$
					0, -1, SWT.LEFT, true, true, true, new ColumnPixelData(100)),
			new ExtTableColumnProperties(SchemaRoleMessages
					.getString("RoleGrantComposite.Column.MadCP.Type"), //$NON-NLS-1$
					0, -1, SWT.LEFT, true, true, true, new ColumnPixelData(50)) };

	/** Member Info TableColumn */
	private TableColumn[] madTCs = new TableColumn[madCPs.length];

	/** Member Info TableRowItem */
	private DefaultTableRowItem madInput = new DefaultTableRowItem(0, "input"); //$NON-NLS-1$

	/** Sorter */
	private TableViewerSorter sorter = new TableViewerSorter();

	/**
	 * Receive Info Table Lable Provider
	 * 
	 */
	class RcvLableProvider extends LabelProvider implements
			ITableLabelProvider, IColorProvider {
		/**
		 * getColumnImage
		 * 
		 * @param element
		 * @param columnIndex
		 * @return Image
		 * 
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			// Only column 0, the zero-width leading column, gets an image; every other column is
			// text only.
			if (columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL"); //$NON-NLS-1$
			}

			return null;
		}

		/**
		 * getColumnText
		 * 
		 * @param element
		 * @param columnIndex
		 * @return String
		 * 
		 */
		public String getColumnText(Object element, int columnIndex) {
			// Anything that is not a row item wrapping a GrantInfo renders as an empty cell, and
			// each shown field first passes through Util.checkNull.
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof GrantInfo) {
					GrantInfo grantInfo = (GrantInfo) e.getObject();
					switch (columnIndex) {
					// Column 0 carries only the image, so its text stays empty.
					case 0:
						return ""; //$NON-NLS-1$

					case 1:
						return Util.checkNull(grantInfo.getName());

					case 2:
						return Util.checkNull(grantInfo.getAdmin());

					case 3:
						return Util.checkNull(grantInfo.getGrantee());

					default:
						return ""; //$NON-NLS-1$
					}
				}
			}

			return ""; //$NON-NLS-1$
		}

		/**
		 * getForeground
		 * 
		 * @param element
		 * @return Color
		 * 
		 */
		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * getBackground
		 * 
		 * @param element
		 * @return Color
		 * 
		 */
		public Color getBackground(Object element) {

			// Stripes the table by comparing the element only with items at even positions 0, 2, 4
			// and so on. A match gets TABLE_ITEM_BACKGROUND and odd rows keep the default, so the
			// third row (index 2) is tinted and the second (index 1) is not. Each call scans the
			// items linearly, using equals on each item's data.
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = rcvTable.getItems();
				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() != null
							&& tis[i].getData().equals(element))
						return ColorConstants.TABLE_ITEM_BACKGROUND;
				}
			}
			return null;
		}
	}

	/**
	 * Member Info Table Lable Provider
	 * 
	 */
	class MadLableProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		/**
		 * getColumnImage
		 * 
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL"); //$NON-NLS-1$
			}

			return null;
		}

		/**
		 * getColumnText
		 * 
		 */
		public String getColumnText(Object element, int columnIndex) {
			// Laid out like the receive provider, except that column 1 shows the grantee and two
			// more columns, default role and type, follow.
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if (e.getObject() instanceof GrantInfo) {
					GrantInfo grantInfo = (GrantInfo) e.getObject();
					switch (columnIndex) {
					case 0:
						return ""; //$NON-NLS-1$

					case 1:
						return Util.checkNull(grantInfo.getGrantee());

					case 2:
						return Util.checkNull(grantInfo.getAdmin());

					case 3:
						return Util.checkNull(grantInfo.getDefaultRole());

					case 4:
						return Util.checkNull(grantInfo.getType());

					default:
						return ""; //$NON-NLS-1$
					}
				}
			}

			return ""; //$NON-NLS-1$
		}

		/**
		 * getForeground
		 * 
		 */
		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * getBackground
		 * 
		 */
		public Color getBackground(Object element) {

			// Same even-index striping as the receive table, scanning madTable instead.
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = madTable.getItems();
				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() != null
							&& tis[i].getData().equals(element))
						return ColorConstants.TABLE_ITEM_BACKGROUND;
				}
			}
			return null;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param database
	 * 
	 */
	public RoleGrantComposite(Composite parent, IDatabase database) {
		// No data is loaded here; both tables stay empty until initData supplies a role name.
		super(parent, SWT.NONE);
		this.database = database;
		createPartControl();
	}

	/**
	 * 
	 * createPartControl
	 * 
	 */
	private void createPartControl() {
		// The 1-pixel FillLayout margin lets the dark gray background show as a thin border around
		// the sash.
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginWidth = 1;
		fillLayout.marginHeight = 1;
		this.setLayout(fillLayout);
		this.setBackground(ColorConstants.darkGray);

		SashForm sash1 = new SashForm(this, SWT.SMOOTH);
		sash1.setOrientation(SWT.VERTICAL);

		// One GridLayout instance is set on both panes, so changing its margins or spacing changes
		// both panes at once.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;

		// The vertical sash stacks its children in creation order, which puts the receive pane
		// above the member pane.
		Composite rcvComp = new Composite(sash1, SWT.NONE);
		rcvComp.setLayout(layout);
		rcvComp.setBackground(ColorConstants.white);
		createRcvInfoTable(rcvComp);

		Composite madComp = new Composite(sash1, SWT.NONE);
		madComp.setLayout(layout);
		madComp.setBackground(ColorConstants.white);
		createMadInfoTable(madComp);

		// setWeights needs one weight per sash child, so it must run after both panes exist; 50
		// and 50 split the height equally.
		sash1.setWeights(new int[] { 50, 50 });

		// Sizes the header columns while both tables are still empty.
		rcPack();
		madPack();
	}

	/**
	 * createRcvInfoTable
	 * 
	 * @param client
	 * 
	 */
	private void createRcvInfoTable(Composite client) {
		rcvTV = new TableViewer(client, SWT.FULL_SELECTION);
		rcvTV.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		// Hash lookup makes the viewer find items through equals and hashCode, so row items must
		// keep those consistent while shown.
		rcvTV.setUseHashlookup(true);
		rcvTV.setContentProvider(new TableContentProvider());
		rcvTV.setLabelProvider(new RcvLableProvider());
		// The receive table uses the shared sorter field, while the member table gets its own
		// instance, so the two sort states are independent.
		rcvTV.setSorter(sorter);

		rcvTable = rcvTV.getTable();
		rcvTable.setLayout(new TableLayout());
		// One TableColumn is built per property entry, in order, so a column's index in rcvTCs
		// matches its index in rcvCPs and the columnIndex the label provider receives.
		for (int i = 0; i < rcvCPs.length; i++) {
			rcvTCs[i] = new TableColumn(rcvTable, rcvCPs[i].getAligns());
			rcvTCs[i].setText(rcvCPs[i].getText());
			rcvTCs[i].setResizable(rcvCPs[i].isResizable());
			((TableLayout) rcvTable.getLayout()).addColumnData(rcvCPs[i]
					.getLayoutData());

			// Every header click goes to onWidgetSelected, which finds the owning table by
			// comparing column identity.
			rcvTCs[i].addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					onWidgetSelected(e);
				}
			});
		}

		rcvTable.setLinesVisible(false);
		rcvTable.setHeaderVisible(true);

		// The font comes from the JFace font registry under this key.
		rcvTable.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
	}

	/**
	 * createMadInfoTable
	 * 
	 * @param client
	 * 
	 */
	private void createMadInfoTable(Composite client) {
		// Mirrors createRcvInfoTable for the member columns, apart from the separate sorter.
		madTV = new TableViewer(client, SWT.FULL_SELECTION);
		madTV.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		madTV.setUseHashlookup(true);
		madTV.setContentProvider(new TableContentProvider());
		madTV.setLabelProvider(new MadLableProvider());
		madTV.setSorter(new TableViewerSorter());

		madTable = madTV.getTable();
		madTable.setLayout(new TableLayout());
		for (int i = 0; i < madCPs.length; i++) {
			madTCs[i] = new TableColumn(madTable, madCPs[i].getAligns());
			madTCs[i].setText(madCPs[i].getText());
			madTCs[i].setResizable(madCPs[i].isResizable());
			((TableLayout) madTable.getLayout()).addColumnData(madCPs[i]
					.getLayoutData());

			madTCs[i].addSelectionListener(new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					onWidgetSelected(e);
				}
			});
		}

		madTable.setLinesVisible(false);
		madTable.setHeaderVisible(true);

		madTable.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
	}

	/**
	 * initData
	 * 
	 * @param roleName
	 * @param database
	 * 
	 */
	public void initData(String roleName, IDatabase database) {
		// These fields replace the database given to the constructor. Both loaders read them, so
		// they must be set before either loader runs.
		this.roleName = roleName;
		this.database = database;
		this.roleQueryMgr = QueryFactory.getRoleQueryManager(database);
		rcvProcess();
		madProcess();
	}

	/**
	 * rcvProcess
	 * 
	 */
	public synchronized void rcvProcess() {
		// Without a connected database, only a status-bar error is set and the rows already shown
		// stay on screen.
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages
					.getString("ExecuteSQL.status_no_db"), //$NON-NLS-1$
					IMessageProvider.ERROR);
			return;
		}

		// BusyIndicator runs the runnable on the calling thread with a busy cursor, so the query
		// blocks the UI until it returns.
		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(),
				new Runnable() {
					public void run() {
						try {
							// Emptying first keeps a reload from accumulating rows left over from
							// an earlier role.
							rcvInput.removeAllElements();

							GrantInfo[] rcvInfos = roleQueryMgr.getRoleRcvList(
									database, roleName);
							// A null or empty result leaves the container empty, which shows an
							// empty table rather than an error.
							if (rcvInfos != null && rcvInfos.length != 0) {
								// Row numbers start at 1, so three results become items 1, 2 and
								// 3.
								for (int i = 0; i < rcvInfos.length; i++)
									rcvInput.addElement(new DefaultTableRowItem(
											i + 1, rcvInfos[i]));
							}

							rcvTV.setInput(rcvInput);
							// Packing after setInput sizes the columns to the new cell text.
							rcPack();
						} catch (final Exception ex) {
							// The container was already emptied, so this refresh drops the old
							// rows from view; the dialog then shows the exception's message.
							rcvTV.refresh();
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									Util.openUserError(Display.getDefault()
											.getActiveShell(),
											ActionMessages
													.getString("RoleGrantComposite.MessageTitle"), //$NON-NLS-1$
											ex.getMessage());
								}
							});
						}
					}
				});
	}

	/**
	 * madProcess
	 * 
	 */
	public synchronized void madProcess() {
		// Same flow as rcvProcess, but against getRoleMadList, madInput and the member table.
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages
					.getString("ExecuteSQL.status_no_db"), //$NON-NLS-1$
					IMessageProvider.ERROR);
			return;
		}

		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(),
				new Runnable() {
					public void run() {
						try {
							madInput.removeAllElements();

							GrantInfo[] madInfos = roleQueryMgr.getRoleMadList(
									database, roleName);
							if (madInfos != null && madInfos.length != 0) {
								for (int i = 0; i < madInfos.length; i++)
									madInput.addElement(new DefaultTableRowItem(
											i + 1, madInfos[i]));
							}

							madTV.setInput(madInput);
							madPack();
						} catch (final Exception ex) {
							// As in rcvProcess, the old member rows drop out of view before the
							// error dialog appears.
							madTV.refresh();
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									Util.openUserError(Display.getDefault()
											.getActiveShell(),
											ActionMessages
													.getString("RoleGrantComposite.MessageTitle"), //$NON-NLS-1$
											ex.getMessage());
								}
							});
						}
					}
				});
	}

	/**
	 * refresh
	 * 
	 */
	public void refresh() {
		// Reloads both tables with the role name and database last passed to initData.
		rcvProcess();
		madProcess();
	}

	/**
	 * clear
	 * 
	 */
	public void clear() {
		// Empties both tables without querying; the role name stays set, so a later refresh brings
		// the same data back.
		rcvInput.removeAllElements();
		madInput.removeAllElements();
		rcvTV.refresh();
		madTV.refresh();
	}

	/**
	 * rcPack
	 * 
	 */
	public void rcPack() {
		// Starts at 1 so the zero-width leading column keeps its width while the others fit their
		// content.
		for (int i = 1; i < rcvTCs.length; i++)
			rcvTCs[i].pack();
	}

	/**
	 * madPack
	 * 
	 */
	public void madPack() {
		// Starts at 1 for the same reason as rcPack, leaving the member table's leading column at
		// zero width.
		for (int i = 1; i < madTCs.length; i++)
			madTCs[i].pack();
	}

	/**
	 * onWidgetSelected
	 * 
	 * @param event
	 * 
	 */
	public void onWidgetSelected(SelectionEvent event) {
		// A click on a column re-sorts the table that owns it. An empty table is never sorted.
		if (event.getSource() instanceof TableColumn) {
			TableColumn column = (TableColumn) event.getSource();

			// Receive columns are checked first. A column not found there, or a click while that
			// table is empty, falls through to the member table search.
			if (rcvTV.getTable().getItemCount() != 0) {
				for (int i = 0; i < rcvTCs.length; i++) {
					if (rcvTCs[i] == column) {
						TableViewerSorter sorter = (TableViewerSorter) rcvTV
								.getSorter();
						// Every click flips the direction, even on a new column: if the last sort
						// was ascending, clicking any column sorts it descending. The index set
						// here is the column's position in rcvTCs, and refresh reapplies the
						// sorter.
						sorter.setAscding(!sorter.getAscending());
						sorter.setSortIndex(i);
						rcvTV.refresh();
						return;
					}
				}
			}

			if (madTV.getTable().getItemCount() != 0) {
				for (int i = 0; i < madTCs.length; i++) {
					if (madTCs[i] == column) {
						TableViewerSorter sorter = (TableViewerSorter) madTV
								.getSorter();
						// Same toggle as above, applied to the member table's own sorter.
						sorter.setAscding(!sorter.getAscending());
						sorter.setSortIndex(i);
						madTV.refresh();
						return;
					}
				}
			}
		}
	}
}
