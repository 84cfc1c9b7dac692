/*
 * Loads the error list for one stored procedure and shows it in a four-column table of error text,
 * line and column. initData stores the schema, name and type, then process asks the procedure
 * query manager for ErrorInfo rows. Each row is wrapped in a numbered row item and handed to the
 * table viewer. The inner label provider turns those items into cell text, an icon and alternating
 * row colours.
 */
package com.m.madmin.ui.schema.procedure;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.IProcQueryMgr;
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
import org.eclipse.jface.viewers.ColumnWeightData;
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

public class ErrorComposite extends AbstractTableViewerComp {

	/**
	 * Set by initData and passed unchanged as the lookup keys to getErrorList.
	 */
	private String schema;
	private String procName, procType;

	/**
	 * Reads cells only from row items whose payload is an ErrorInfo; any other element renders as
	 * empty text.
	 */
	class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider, IColorProvider {

		/**
		 * Only the first column carries an image, and every row item gets the same one.
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			if(columnIndex == 0 && element instanceof AbstractTableRowItem) {
				return TbImageHandler.getImage("GREEN_BALL");
			}
			return null;
		}

		/**
		 * Column 0 holds just the icon, so its text stays empty; null fields are passed through
		 * Util.checkNull.
		 */
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof AbstractTableRowItem) {
				AbstractTableRowItem e = (AbstractTableRowItem) element;
				if(e.getObject() instanceof ErrorInfo) {
					ErrorInfo errorInfo = (ErrorInfo) e.getObject();
					switch(columnIndex) {
						case 0:
							return "";
						case 1:
							return Util.checkNull(errorInfo.getText());
						case 2:
							return Util.checkNull(errorInfo.getLine());
						case 3:
							return Util.checkNull(errorInfo.getColumn());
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

		/**
		 * Striping: the element gets the shared background only when it sits at an even table
		 * index (0, 2, 4…), so with five rows items 0, 2 and 4 are shaded.
		 */
		public Color getBackground(Object element) {
			if(element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				for(int i = 0; i < tis.length; i+=2) {
					if(tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;
		}
	}

	public ErrorComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	/**
	 * process runs only after all four fields are assigned, so the query always sees the new
	 * values.
	 */
	public void initData(String schema, String procName, String procType, IDatabase database) {
		this.schema = schema;
		this.procName = procName;
		this.procType = procType;
		this.database = database;
		process();
	}

	/**
	 * Without a connected database nothing is queried and only a status-bar error is shown.
	 */
	public void process() {
		final IDatabase database = this.database;
		if(database != null && database.isConnected()) {
			BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable() {
				public void run() {

					try {
						// Clearing first stops rows from a previous procedure or earlier refresh
						// from staying in the table.
						input.removeAllElements();

						IProcQueryMgr procQueryMgr = QueryFactory.getProcQueryManager(database);
						ErrorInfo[] errorInfos = null;
						errorInfos = procQueryMgr.getErrorList(database, schema, procName, procType);
						if(errorInfos != null && errorInfos.length != 0) {
							for(int i = 0; i < errorInfos.length; i++) {
								// Row numbers are 1-based, so the first ErrorInfo becomes row item
								// 1.
								input.addElement(new DefaultTableRowItem(i + 1, errorInfos[i]));
							}
						}
						tableViewer.setInput(input);
						// Column widths are repacked only while no column filter is active.
						if(!isColFiltered) {
							pack();
						}
					} catch(final Exception ex) {
						// Any failure, including one from the query manager, is reported in a user
						// error dialog that shows the exception message.
						Display.getDefault().syncExec(new Runnable()  {
							public void run() {
								Util.openUserError(Display.getDefault().getActiveShell(),
												ActionMessages.getString("ErrorComposite.MessageTitle"),
																 ex.getMessage());
							}
						});
					}
				}
			});
		} else {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}
	}

	/**
	 * Column 0 is a zero-pixel icon column; the remaining width is split 70/15/15 between error
	 * text, line and column.
	 */
	protected void createColumnProperty() {
		columnProperties = new ExtTableColumnProperties[4];
		columnProperties[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, true, 0,
				new ColumnPixelData(0));
		columnProperties[1] = new ExtTableColumnProperties(SchemaMessages.getString("ErrorComposite.Column.Error"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 1,
				new ColumnWeightData(70));
		columnProperties[2] = new ExtTableColumnProperties(SchemaMessages.getString("ErrorComposite.Column.Line"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 2,
				new ColumnWeightData(15));
		columnProperties[3] = new ExtTableColumnProperties(SchemaMessages.getString("ErrorComposite.Column.Column"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, true, 3,
				new ColumnWeightData(15));
	}

	/**
	 * Must run before setInput so the viewer knows how to read the Vector of row items.
	 */
	protected void setProvider() {
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
	}
}
