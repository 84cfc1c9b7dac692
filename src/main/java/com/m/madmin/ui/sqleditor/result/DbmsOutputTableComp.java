package com.m.madmin.ui.sqleditor.result;

import com.m.madmin.core.dto.sqleditor.DbmsOutputInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.util.clipboard.ClipboardUtil;
import com.m.madmin.ui.util.clipboard.XMLSpreadSheet;
import com.m.madmin.ui.util.clipboard.XMLSpreadsheetTransfer;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DbmsOutputTableComp extends Composite {

	// Parent result composite
	private SQLResultComposite reulstComp;

	// IDatabase
	protected IDatabase database;

	protected TableViewer tableViewer;
	protected Table table;

	protected ExtTableColumnProperties[] columnProperties = {
			new ExtTableColumnProperties("",
					ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false,
					new ColumnPixelData(0)),
			new ExtTableColumnProperties(SQLResultMessages.getString("DbmsOutputTableComp.Column.RowNo.Label"),
					ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true,
					new ColumnWeightData(20)),
			new ExtTableColumnProperties(SQLResultMessages.getString("DbmsOutputTableComp.Column.DBMSOutput.Label"),
					ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true,
					new ColumnWeightData(90)),
			new ExtTableColumnProperties(SQLResultMessages.getString("DbmsOutputTableComp.Column.ExecTime.Label"),
					ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true,
					new ColumnWeightData(90))};

	private TableColumn[] tableColumns;

	private TableViewerSorter sorter = new TableViewerSorter();

	protected DefaultTableRowItem input = new DefaultTableRowItem(0, "input");

	class TableLabelProvider extends LabelProvider implements
			ITableLabelProvider, IColorProvider {


		public Image getColumnImage(Object element, int columnIndex) {
			 if(columnIndex ==0){
				 if(element instanceof AbstractTableRowItem)
				 return TbImageHandler.getImage("GREEN_BALL");
			 }

			return null;
		}

		public String getColumnText(Object element, int columnIndex) {

			if(element instanceof AbstractTableRowItem){
				AbstractTableRowItem rowItem = (AbstractTableRowItem) element;
				if(rowItem.getObject() instanceof DbmsOutputInfo){
					DbmsOutputInfo dbmsOutputInfo = (DbmsOutputInfo) rowItem
					.getObject();

					String rowIndex = new Integer(((AbstractTableRowItem) element)
							.getId()).toString();


					switch (columnIndex) {
					case 0:
						return "";
					case 1:
						return Util.checkNull(rowIndex);
					case 2:
						return Util.checkNull(dbmsOutputInfo.getMessage());
					case 3:
						return Util.checkNull(new Double(dbmsOutputInfo.getExecuteTime())
						.toString());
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
			// zebra 지원
			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = table.getItems();
				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() != null
							&& tis[i].getData().equals(element))
						return ColorConstants.TABLE_ITEM_BACKGROUND;
				}
			}

			return null;
		}
	}

	public DbmsOutputTableComp(Composite parent, int style) {
		super(parent, style);

		super.setLayout(new GridLayout());
		createPartControl();
	}

	private void createPartControl() {
		createTableInfoTable(this);
	}

	private void createTableInfoTable(Composite client) {
		tableViewer = new TableViewer(client, SWT.MULTI | SWT.BORDER
				| SWT.FULL_SELECTION | SWT.VIRTUAL);

		TableLayout layout = null;

		tableViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		tableViewer.setUseHashlookup(true);

		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
		tableViewer.setSorter(sorter);

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				onSelectionChanged(event);
			}
		});

		table = tableViewer.getTable();
		layout = new TableLayout();
		table.setLayout(layout);

		// Ctrl+C copies the selected rows
		table.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
				if (e.character == '\u0003') copyToClipboard();
			}

			public void keyPressed(KeyEvent e) {
			}
		});

		tableColumns = new TableColumn[columnProperties.length];

        for (int i = 0; i < columnProperties.length; i++) {
            tableColumns[i] = new TableColumn(table,
                    columnProperties[i].getAligns());
            tableColumns[i].setText(columnProperties[i].getText());
            tableColumns[i].setResizable(columnProperties[i].isResizable());
            ((TableLayout) table.getLayout()).addColumnData(columnProperties[i]
                    .getLayoutData());
            tableColumns[i].addSelectionListener(new SelectionListener() {
                public void widgetSelected(SelectionEvent e) {
                    onWidgetSelected(e);
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                    return;
                }
            });
        }

		table.setLinesVisible(false);
		table.setHeaderVisible(true);

		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		tableViewer.setInput(input);
	}

	public void clear(){
		this.input.removeAllElements();
    	tableViewer.refresh();

	}

	public void setData(List<DbmsOutputInfo> dbmsOutputInfos){
		this.input.removeAllElements();

		for(int i=0; i<dbmsOutputInfos.size(); i++){
			input.addElement(new DefaultTableRowItem(i+1, dbmsOutputInfos.get(i)));
		}

    	tableViewer.refresh();

	}

	public void addData(DbmsOutputInfo dbmsOutputInfo){
		input.addElement(new DefaultTableRowItem(input.getElementCnt()+1, dbmsOutputInfo));

    	tableViewer.refresh();

	}

	public void onWidgetSelected(SelectionEvent event) {
		if (event.getSource() instanceof TableColumn) {
			TableColumn column = (TableColumn) event.getSource();

			if (tableViewer.getTable().getItemCount() == 0) {
				return;
			}

			for (int i = 0; i < tableColumns.length; i++) {
				if (tableColumns[i] == column) {
					TableViewerSorter sorter = (TableViewerSorter) tableViewer
							.getSorter();
					sorter.setAscding(!sorter.getAscending());
					sorter.setSortIndex(i);
					tableViewer.refresh();
					break;
				}
			}
		}
	}

	protected void setNotConnectedMessage() {
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				getShell().getDisplay().beep();

				int databaseType = database.getConfiguration()
										.getDatabaseType();

				if(databaseType == IConfiguration.ORACLE){
					Util
							.openUserError(
									Display.getCurrent().getActiveShell(),
									SQLResultMessages
											.getString("DbmsOutputTableComp.MessageTitle"),
									SQLResultMessages
											.getString("DbmsOutputTableComp.OracleNotConnectedMessage"));
				}else{
					Util
					.openUserError(
							Display.getCurrent().getActiveShell(),
							SQLResultMessages
									.getString("DbmsOutputTableComp.MessageTitle"),
							SQLResultMessages
									.getString("DbmsOutputTableComp.TiberoNotConnectedMessage"));
				}
			}
		});

	}


	public void onSelectionChanged(SelectionChangedEvent event) {
		IStructuredSelection structuredSelection = (IStructuredSelection) event
				.getSelection();
		Object obj = structuredSelection.getFirstElement();
		if (obj instanceof DefaultTableRowItem) {
			DefaultTableRowItem rowItem = (DefaultTableRowItem) obj;
			DbmsOutputInfo errorInfo = (DbmsOutputInfo) rowItem.getObject();
			String lineNumber = errorInfo.getLineNumber();
			String colNumber = errorInfo.getColNumber();
			if (lineNumber != null && colNumber != null) {
				SQLResultComposite resultComposite = getReulstComp();
				if(resultComposite != null){
					getReulstComp().getSqlEditorView().setCaretOffset(
							lineNumber, colNumber);
				}
			}
		}
		setFocus();
	}


	public SQLResultComposite getReulstComp() {
		return reulstComp;
	}

	public void setReulstComp(SQLResultComposite reulstComp) {
		this.reulstComp = reulstComp;
	}

	/**
	 * Copies the selected rows to the clipboard
	 */
	private void copyToClipboard() {
		int i = 0;
		StringBuffer strBuff = new StringBuffer();
		XMLSpreadSheet xmlSpreadSheet = new XMLSpreadSheet();
		StructuredSelection structuredSelection = (StructuredSelection) tableViewer
				.getSelection();
		ITableLabelProvider labelProvider = (ITableLabelProvider) tableViewer
				.getLabelProvider();
		Object[] selectedRowElements = new Object[structuredSelection.size()];
		for (Iterator iter = structuredSelection.iterator(); iter.hasNext(); i++) {
			selectedRowElements[i] = iter.next();
		}

		for (i = 0; i < selectedRowElements.length; i++) {
			xmlSpreadSheet.startRow();
					String labelValue = labelProvider.getColumnText(
							selectedRowElements[i], 2);
					strBuff.append(labelValue.trim());
					strBuff.append('\t');
					xmlSpreadSheet.addCell(labelValue);

					strBuff.append('\n');
			xmlSpreadSheet.endRow();
		}

		Transfer[] transfers = {TextTransfer.getInstance(),
				XMLSpreadsheetTransfer.getInstance()};
		Object[] data = {strBuff.toString(), xmlSpreadSheet.toString()};

		ClipboardUtil.copyToClipboard(data, transfers);
	}

}
