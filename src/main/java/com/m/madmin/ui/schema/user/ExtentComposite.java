/*
 * Shows the storage extents of one user's segments in a seven-column table. initData stores the
 * user and database and runs process, which fills the shared input list with ExtentsInfo rows from
 * the user query manager and sets that list on tableViewer. createColumnProperty defines the
 * columns, and setProvider attaches TableContentProvider together with the inner label provider.
 * The label provider maps each column index to one ExtentsInfo field and shades alternate rows.
 */
package com.m.madmin.ui.schema.user;

import com.m.madmin.core.dto.schema.object.ExtentsInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IUserQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.schema.result.AbstractTableViewerComp;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

public class ExtentComposite extends AbstractTableViewerComp {
	/**
	 * User whose extents are loaded. Only initData assigns it, and process reads it on every
	 * reload.
	 */
	private String userName;

	/**
	 * Turns row items into cell text, the column-0 icon and row shading. It reads the outer table
	 * field, so it depends on being created by this composite.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			// Only the first column gets the icon, and that column has no header and zero width in
			// createColumnProperty.
			if (columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL");
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;

				// A row wrapping anything other than ExtentsInfo renders as blank cells. Each case
				// number must equal the index that createColumnProperty gives the matching column,
				// or values land under the wrong header.
				if (e.getObject() instanceof ExtentsInfo) {
					ExtentsInfo extentsInfo = (ExtentsInfo) e.getObject();

					switch (columnIndex) {
					case 0:
						return "";
					case 1:
						return Util.checkNull(extentsInfo.getSegmentType());
					case 2:
						return Util.checkNull(extentsInfo.getOwner());
					case 3:
						return Util.checkNull(extentsInfo.getObjectName());
					case 4:
						return Util.checkNull(extentsInfo.getFileId());
					case 5:
						return Util.checkNull(extentsInfo.getBlockId());
					case 6:
						return Util.checkNull(extentsInfo.getBlocks());
					default:
						return "";
					}
				}
			}

			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		public Color getBackground(Object element) {
			if (element instanceof AbstractTableRowItem) {
				// Shading is decided by position: the loop checks only items 0, 2, 4 and so on. An
				// element shown at index 2 gets TABLE_ITEM_BACKGROUND; one at index 3 matches
				// nothing and gets null, the default colour. The scan is linear in the row count
				// on each call.
				TableItem[] tis = table.getItems();

				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}

			return null;
		}

	}

	public ExtentComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	/**
	 * Stores the user name, and the database is replaced before the reload.
	 */
	public void initData(String userName,IDatabase database) {
		this.userName = userName;
		this.database = database;
		process();
	}

	public void process() {
		// Without a connected database the status line reports an error and the previous rows stay
		// on screen.
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}

		BusyIndicator.showWhile(
			Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
				public void run() {
					try {
						// Clearing first makes a reload replace the rows instead of appending to
						// them. A null or empty result still ends with an empty table.
						input.removeAllElements();

						IUserQueryMgr userQueryMgr = QueryFactory.getUserQueryManager(database);
						
						ExtentsInfo[] extentsInfos = userQueryMgr.getUserExtents(database,userName);

						if (extentsInfos != null && extentsInfos.length != 0) {
							for (int i = 0; i < extentsInfos.length; i++) {
								// Row numbers start at 1, so the first extent is row 1.
								input.addElement(new DefaultTableRowItem(i + 1, extentsInfos[i]));
							}
						}
						tableViewer.setInput(input);

						// Packing is skipped while isColFiltered is true, which leaves the current
						// column layout alone.
						if (!isColFiltered) {
							pack();
						}
					} catch (final Exception ex) {
						// The error dialog is opened through syncExec on the default display. It
						// shows the exception message as-is, under the title from the
						// ExtentComposite.MessageTitle key.
						Display.getDefault().syncExec(
							new Runnable() {
								public void run() {
									Util.openUserError(Display.getDefault().getActiveShell(),
													   ActionMessages.getString("ExtentComposite.MessageTitle"),
													   ex.getMessage());
								}
							});
					}
				}
			});
	}

	protected void createColumnProperty() {
		// For all seven entries, the int just before each ColumnPixelData equals the array
		// position. Entry 0 is the empty, zero-width icon column with its first three flags false.
		// The other entries are 95, 150 or 75 pixels wide and have all four flags true.
		columnProperties = new ExtTableColumnProperties[7];

		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1,  //$NON-NLS-1$
														   SWT.LEFT, false, false, false, true, 0,
														   new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentComposite.Column.Tablespace"), ExtTableColumnProperties.TYPE_STRING, -1, //$NON-NLS-1$
														   SWT.LEFT, true, true, true, true, 1,
														   new ColumnPixelData(95));
		columnProperties[2] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentComposite.Column.SegmentName"), ExtTableColumnProperties.TYPE_STRING, -1, //$NON-NLS-1$
														   SWT.LEFT, true, true, true, true, 2,
														   new ColumnPixelData(150));
		columnProperties[3] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentComposite.Column.ObjectName"), ExtTableColumnProperties.TYPE_STRING, -1, //$NON-NLS-1$
														   SWT.LEFT, true, true, true, true, 3,
														   new ColumnPixelData(150));
		columnProperties[4] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentComposite.Column.FileID"), ExtTableColumnProperties.TYPE_STRING, -1, //$NON-NLS-1$
														   SWT.LEFT, true, true, true, true, 4,
														   new ColumnPixelData(75));
		columnProperties[5] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentComposite.Column.BlockID"), ExtTableColumnProperties.TYPE_STRING, -1, //$NON-NLS-1$
														   SWT.LEFT, true, true, true, true, 5,
														   new ColumnPixelData(75));
		columnProperties[6] = new ExtTableColumnProperties(SchemaMessages.getString("ExtentComposite.Column.BlocksNum"), ExtTableColumnProperties.TYPE_STRING, -1, //$NON-NLS-1$
														   SWT.LEFT, true, true, true, true, 6,
														   new ColumnPixelData(75));
	}

	protected void setProvider() {
		// The content provider reads the input list that process builds, and the inner label
		// provider renders each DefaultTableRowItem in it.
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
	}

}
