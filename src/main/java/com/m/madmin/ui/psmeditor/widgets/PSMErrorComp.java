/*
 * Lists PSM errors in a four-column table of message, line and column, and moves the editor caret
 * to an error's position when its row is selected. Errors arrive either as ready ErrorInfo objects
 * or as a DataException whose reason is a SQLException chain. getErrorInfos walks that chain, and
 * getErrorLine parses each message for LINE and COLUMN words. Every loader clears the shared input
 * row, refills it and sets it again as the viewer's input. setParent must be called before any row
 * is selected, since selection handling calls into psmEditor.
 */
package com.m.madmin.ui.psmeditor.widgets;

import com.m.madmin.core.dto.schema.object.ErrorInfo;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.AbstractPSMEditor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * PSM 에러 메시지를 보여주기 위한 composite
 * 
 */
public class PSMErrorComp extends Composite {
	private TableViewer tableViewer;
	private Table table;
	/**
	 * Owning editor, set by setParent and used to move the caret.
	 */
	private AbstractPSMEditor psmEditor;

	/**
	 * Column 0 is zero pixels wide and holds only the row image; columns 1 to 3 match the cases in
	 * getColumnText.
	 */
	private ExtTableColumnProperties[] columnProperties = new ExtTableColumnProperties[]{
			new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, false, false, false, new ColumnPixelData(0)), //$NON-NLS-1$
			new ExtTableColumnProperties(Messages.getString("PSMErrorComp.Message.column"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(80)), //$NON-NLS-1$
			new ExtTableColumnProperties(Messages.getString("PSMErrorComp.Line.column"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(10)), //$NON-NLS-1$
			new ExtTableColumnProperties(Messages.getString("PSMErrorComp.Column.column"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnWeightData(10)),//$NON-NLS-1$
		};
	
	/**
	 * Sized from columnProperties, which is declared above and so is already built when this runs;
	 * the entries are created in createPartControl.
	 */
	private TableColumn[] tableColumns = new TableColumn[columnProperties.length];

	/**
	 * Root row holding the displayed error rows, mutated by every loader.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input");

	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		public Image getColumnImage(Object element, int columnIndex) {
			if(columnIndex == 0 && element instanceof AbstractTableRowItem){
				return TbImageHandler.getImage("GREEN_BALL");
			}
			else {
				return null;
			}
		}
		
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof AbstractTableRowItem){
				AbstractTableRowItem e = (AbstractTableRowItem)element;
				if(e.getObject() instanceof ErrorInfo){
					ErrorInfo errorInfo = (ErrorInfo) e.getObject();
					switch(columnIndex){
						case 0 : return "";
						case 1 : return Util.checkNull(errorInfo.getText());
						// Line and column are the strings stored in ErrorInfo, parsed by
						// getErrorLine or supplied by the caller; checkNull is applied because
						// they may be unset.
						case 2 : return Util.checkNull(errorInfo.getLine());
						case 3 : return Util.checkNull(errorInfo.getColumn());
					}
				}
			}
			return "";
		}
		
		public Color getForeground(Object element)
		{
			return null;
		}

		/**
		 * Steps through every second table item, starting at 0, and returns the item background
		 * only when the element matches one of them. Rows 0, 2, 4 and so on are shaded, and the
		 * rest keep the default colour.
		 */
		public Color getBackground(Object element) {
			if(element instanceof AbstractTableRowItem) {
				TableItem tis[] = table.getItems();
				for(int i = 0 ; i < tis.length ; i+=2)
					if(tis[i].getData() != null && tis[i].getData().equals(element))
						return ColorConstants.TABLE_ITEM_BACKGROUND;
			}
			return null;
		}
	}	

	public PSMErrorComp(Composite parent, int style){
		super(parent, style);			
		createPartControl();
	}
	
	public void createPartControl()
	{
		// The table sits inside the LineComposite's control; the zero margins and spacing below
		// let it fill that control edge to edge.
		LineComposite	body = new LineComposite(this, SWT.NONE, 1, new Color(null, 153, 153, 153)); 
		body.setLayoutData(new GridData(GridData.FILL_BOTH)); 
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		body.getControl().setLayout(gridLayout);
		
		tableViewer = new TableViewer(body.getControl(),  SWT.FULL_SELECTION);
		tableViewer.setUseHashlookup(true);
		tableViewer.setContentProvider(new TableContentProvider());
		tableViewer.setLabelProvider(new TableLabelProvider());
		// No header listeners are attached in this class, so the sort order cannot be changed from
		// the table.
		tableViewer.setSorter(new ViewerSorter());
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				onSelectionChanged(event);
			}
		});
		
		table = tableViewer.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setLayout(new TableLayout());

		for(int i = 0 ; i < columnProperties.length ; i++){
			tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout)table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
		}
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		
		// Initial empty input; the loaders later mutate it and set it again.
		tableViewer.setInput(input);
	}
	
	public void setParent(AbstractPSMEditor psmEditor) {
		this.psmEditor = psmEditor;
	}
	
	/**
	 * 
	 * table에 데이터를 출력한다.
	 * <br>
	 * @param ex
	 */
	public void initData(DataException ex){
		// Replaces any earlier errors; rows are numbered from 1 in chain order.
		input.removeAllElements();
		List<ErrorInfo> errorInfos = getErrorInfos(ex);
		for(int i = 0 ; i < errorInfos.size(); i++)
			input.addElement(new DefaultTableRowItem((i + 1), errorInfos.get(i)));
		// Setting the same input again makes the viewer rebuild all rows from it.
		tableViewer.setInput(input);
	}
	
	/**
	 * 
	 * compile 에러 정보를 화면에 출력한다.
	 * <br>
	 * @param errorInfos
	 */
	public void initData(ErrorInfo[] errorInfos){
		input.removeAllElements();
		for(int i = 0 ; i < errorInfos.length ; i++)
			input.addElement(new DefaultTableRowItem(1, errorInfos[i]));
		tableViewer.setInput(input);
	}
	
	/**
	 * 
	 * error text에 line 정보가 포함되어 있는 경우 line, column 정보를 추출한다.
	 * <br>
	 * @param errorInfo
	 * @return
	 */
	private ErrorInfo getErrorLine(ErrorInfo errorInfo) {
		String token = "";
		for(StringTokenizer sqlTokens = new StringTokenizer(errorInfo.getText().trim()); sqlTokens.hasMoreTokens();) {
			token = sqlTokens.nextToken().toUpperCase();
			if (token.equals("LINE")) {
				// The token after LINE has commas turned to spaces and is trimmed, so "12,"
				// becomes "12". If LINE is the last token, nextToken throws
				// NoSuchElementException.
				errorInfo.setLine(sqlTokens.nextToken().toUpperCase().replace(',', ' ').trim());
			}
			if (token.equals("COLUMN")) {
				errorInfo.setColumn(sqlTokens.nextToken().toUpperCase().replace(':', ' ').trim());
				// Parsing stops once the column is read, so any later LINE word is not seen.
				break;
			}
		}
		return errorInfo;
	}
	
	private String getErrorMessage(DataException ex) {
		StringBuffer errorMsg = new StringBuffer();
		// The exception's reason must be a SQLException, otherwise this cast throws
		// ClassCastException.
		SQLException se = (SQLException)ex.getReason();
		errorMsg.append(se.getMessage()).append("\n");
		// Appends each chained exception's message, one per line, until getNextException returns
		// null.
		while((se = se.getNextException()) != null) 
			errorMsg.append(se.getMessage()).append("\n");
		return errorMsg.toString();
	}
	
	private List<ErrorInfo> getErrorInfos(DataException ex) {
		List<ErrorInfo> errorInfos = new ArrayList<ErrorInfo>();
		ErrorInfo errorInfo = new ErrorInfo();
		// Same SQLException requirement as getErrorMessage; the head exception and each chained
		// one yield one ErrorInfo each, in chain order.
		SQLException se = (SQLException)ex.getReason();
		errorInfo.setText(se.getMessage());
		errorInfo = getErrorLine(errorInfo);
		errorInfos.add(errorInfo);
		while((se = se.getNextException()) != null){
			errorInfo = new ErrorInfo();
			errorInfo.setText(se.getMessage());
			errorInfo = getErrorLine(errorInfo);
			errorInfos.add(errorInfo);
		}
		return errorInfos;
	}
	
	/** 
	 * Compile Error table에서 row선택 시 해당 error라인으로 이동한다.
	 * <br>void
	 * @param event
	 */
	public void onSelectionChanged(SelectionChangedEvent event)
	{
		Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
		if(obj instanceof DefaultTableRowItem){
			DefaultTableRowItem rowItem = (DefaultTableRowItem) obj;
			// Every loader adds only ErrorInfo rows, which this cast relies on.
			ErrorInfo errorInfo = (ErrorInfo)rowItem.getObject();
			String lineNumber = errorInfo.getLine();
			String colNumber = errorInfo.getColumn();
			// The caret moves only when both line and column are set; rows without them do
			// nothing.
			if(lineNumber != null && colNumber != null)
				psmEditor.setCaretOffset(lineNumber, colNumber);
		}
	}
	
	/**
	 * 에러메세지 화면에 초기화
	 */
	public void clearData(){
		input.removeAllElements();
		// Setting the emptied input again clears the visible rows.
		tableViewer.setInput(input);
	}
}
