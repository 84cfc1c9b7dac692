/*
 * Lists the object privileges of one role in a ten-column table. initData stores the role name and
 * database and calls process. Behind a busy cursor, process empties the shared input, gets
 * ObjGrantInfo rows from the role query manager that QueryFactory returns, wraps each row in a
 * numbered DefaultTableRowItem and hands input to tableViewer. The label provider turns each row
 * back into column text, using the column positions set in createColumnProperty. Query errors are
 * caught and shown in an error dialog instead of propagating.
 */
package com.m.madmin.ui.schema.role;

import com.m.madmin.core.dto.schema.object.ObjGrantInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IRoleQueryMgr;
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

/**
 * ObjGrantComposite.java
 * Privilege Grantees 정보가 표시되는 Composite입니다.
 */
public class ObjGrantComposite extends AbstractTableViewerComp {

	/**
	 * Role whose grants process queries. It is set only through initData, so a process call before
	 * initData queries with null.
	 */
	private String roleName;

	class TableLabelProvider extends LabelProvider
			implements ITableLabelProvider, IColorProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			// Column 0 carries only an icon: its text is empty and createColumnProperty gives it
			// zero width.
			if (columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL");
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {

			if (element instanceof AbstractTableRowItem) {

				AbstractTableRowItem e = (AbstractTableRowItem) element;

				// Rows whose object is not an ObjGrantInfo, and column indexes outside 0 to 9,
				// fall through to an empty string.
				if (e.getObject() instanceof ObjGrantInfo) {

					ObjGrantInfo objGrantInfo = (ObjGrantInfo) e.getObject();

					switch (columnIndex) {

					case 0:
						return "";

					case 1:
						return Util.checkNull(objGrantInfo.getPrivilege());

					case 2:
						return Util.checkNull(objGrantInfo.getAdmin());

					case 3:
						return Util.checkNull(objGrantInfo.getGrantee());

					case 4:
						return Util.checkNull(objGrantInfo.getGrantor());

					case 5:
						return Util.checkNull(objGrantInfo.getOwner());

					case 6:
						return Util.checkNull(objGrantInfo.getObjType());

					case 7:
						return Util.checkNull(objGrantInfo.getObjName());

					case 8:
						return Util.checkNull(objGrantInfo.getColName());

					case 9:
						return Util.checkNull(objGrantInfo.getType());
					}
				}
			}

			return "";
		}

		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * Stripes the rows. The loop visits table items 0, 2, 4 and so on, so an element held by
		 * an even-indexed item gets TABLE_ITEM_BACKGROUND and one at index 1 or 3 keeps the
		 * default; with five rows, items 0, 2 and 4 are shaded.
		 */
		public Color getBackground(Object element) {

			if ((element instanceof AbstractTableRowItem)) {

				TableItem[] tis = table.getItems();

				for (int i = 0; i < tis.length; i = i + 2) {

					// Items with null data are skipped so that equals is never called on null.
					if (tis[i].getData() == null) {
						continue;
					}
					if (tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}

	}

	
	/**
	 * ObjGrantComposite Constructor
	 * 
	 * @param parent
	 * @param database
	 */
	public ObjGrantComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}


	/**
	 * 데이터 초기화
	 * @param roleName
	 * @param database
	 */
	public void initData(String roleName, IDatabase database) {

		// The database argument replaces the inherited field, so later process calls reuse this
		// connection.
		this.roleName = roleName;
		this.database = database;

		process();
	}


	/**
	 * Table 정보를 새로고침합니다. 
	 */
	public void process() {

		// Without a connected database only a status-bar error is set and the table keeps its
		// previous contents.
		if (database == null || !database.isConnected()) {
			Util.setStatusMessage(ActionMessages
					.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}
		// BusyIndicator.showWhile runs the runnable on the calling thread while it shows a busy
		// cursor on the workbench display.
		BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {

			public void run() {

				try {

					// The input is emptied before querying so that rows from an earlier role never
					// mix with the new ones.
					input.removeAllElements();

					IRoleQueryMgr roleQueryMgr = null;
					roleQueryMgr = QueryFactory.getRoleQueryManager(database);
					ObjGrantInfo[] objGrantInfos = roleQueryMgr.getObjGrantList(database, roleName);

					// A null or empty result still reaches setInput and gives an empty table.
					if (objGrantInfos != null && objGrantInfos.length != 0) {

						for (int i = 0; i < objGrantInfos.length; i++) {
							// Row numbers start at 1, so the third grant gets number 3.
							input.addElement(new DefaultTableRowItem((i + 1), objGrantInfos[i]));
						}
					}

					tableViewer.setInput(input);

					// pack is called only when isColFiltered is false.
					if (!isColFiltered) {
						pack();
					}

				} catch (Exception ex1) {
					// syncExec shows the dialog through the display thread, using the exception
					// message as its text.
					Display.getDefault().syncExec(
							new Runnable() {
								public void run() {
									Util.openUserError(Display.getDefault()
											.getActiveShell(), ActionMessages
											.getString("ObjGrantComposite.MessageTitle"), ex1.getMessage());
								}
							});
				}
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractTableViewerComp#createColumnProperty()
	 */
	protected void createColumnProperty() {

		// Entry indexes 0 to 9 match the columns that getColumnText reads, and column 0 is the
		// zero-width icon column.
		columnProperties = new ExtTableColumnProperties[10];
		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, false, false, false, true, 0, new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(SchemaMessages
				.getString("ObjGrantComposite.Column.Privilege"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, true, 1, new ColumnPixelData(100));
		columnProperties[2] = new ExtTableColumnProperties(SchemaMessages
				.getString("ObjGrantComposite.Column.Admin"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, true, 2, new ColumnPixelData(70));
		columnProperties[3] = new ExtTableColumnProperties(SchemaMessages
				.getString("ObjGrantComposite.Column.Grantee"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, true, 3, new ColumnPixelData(100));
		columnProperties[4] = new ExtTableColumnProperties(SchemaMessages
				.getString("ObjGrantComposite.Column.Grantor"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, true, 4, new ColumnPixelData(100));
		columnProperties[5] = new ExtTableColumnProperties(SchemaMessages
				.getString("ObjGrantComposite.Column.Owner"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, true, 5, new ColumnPixelData(100));
		columnProperties[6] = new ExtTableColumnProperties(SchemaMessages
				.getString("ObjGrantComposite.Column.ObjectType"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, true, 6, new ColumnPixelData(100));
		columnProperties[7] = new ExtTableColumnProperties(SchemaMessages
				.getString("ObjGrantComposite.Column.ObjectName"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, true, 7, new ColumnPixelData(120));
		columnProperties[8] = new ExtTableColumnProperties(SchemaMessages
				.getString("ObjGrantComposite.Column.ColumnName"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, true, 8, new ColumnPixelData(120));
		columnProperties[9] = new ExtTableColumnProperties(SchemaMessages
				.getString("ObjGrantComposite.Column.Type"), ExtTableColumnProperties.TYPE_STRING, -1,
				SWT.LEFT, true, true, true, true, 9, new ColumnPixelData(80));
	}

	/*
	 * (non-Javadoc)
	 * @see com.m.madmin.ui.schema.result.AbstractTableViewerComp#setProvider()
	 */
	protected void setProvider() {

		// TableContentProvider reads the rows from input, and the label provider below supplies
		// their text, icon and background.
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
	}

}
