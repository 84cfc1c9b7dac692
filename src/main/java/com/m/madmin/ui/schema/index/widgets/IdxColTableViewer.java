/*
 * Shows the columns of an index in a two-column JFace table, with the column name as text and the
 * ascending order as a checkbox image, each row wrapping an IndexColumnInfo. Callers append rows
 * through addIdxCol, which adds to a root row item and resets the viewer input. Edits flow from
 * the checkbox cell editor through TableCellModifier, which maps the column label back to a column
 * index, writes the order or rtree value straight into the IndexColumnInfo, and refreshes so the
 * label provider redraws the checked or unchecked image.
 */
package com.m.madmin.ui.schema.index.widgets;

import com.m.madmin.core.dto.schema.object.IndexColumnInfo;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class IdxColTableViewer extends TableViewer {
	/**
	 * Filled in createPartControl with one slot per column; a slot left null gives that column no
	 * editor.
	 */
	private CellEditor[] editors;
	
	/**
	 * Order values written when the ascending checkbox is toggled; any stored order other than ASC
	 * is shown unchecked.
	 */
	private static final String ASC_ORDER = "ASC";
	private static final String DESC_ORDER = "DESC";
	
	/**
	 * Values stored in the rtree field of IndexColumnInfo; only YES counts as checked when the
	 * image is drawn.
	 */
	private static final String IS_SET_RTREE = "YES";
	private static final String IS_NOT_SET_RTREE = "NO";
	
	/**
	 * Column definitions in display order; each label doubles as the JFace column property, and
	 * the index held in each entry is what getColumnIndex returns. Weights 80 and 30 split the
	 * width about 73% to 27% (80/110 and 30/110).
	 */
	private ExtTableColumnProperties[] columnProperties = {
			new ExtTableColumnProperties(
					SchemaMessages.getString("IdxColTableViewer.Column.Name"), 
					ExtTableColumnProperties.TYPE_STRING, 
					-1, 
					SWT.LEFT, 
					true, true, true, true, 0, new ColumnWeightData(80)),
			
			new ExtTableColumnProperties(
					SchemaMessages.getString("IdxColTableViewer.Column.Asc"), 
					ExtTableColumnProperties.TYPE_STRING, 
					-1, 
					SWT.LEFT, 
					true, true, true, true, 1, new ColumnWeightData(30))
	};
	
	private Table table;
	
	/**
	 * Sized from columnProperties so each definition gets one SWT column, created in
	 * createPartControl.
	 */
	private TableColumn[] tableColumns = new TableColumn[columnProperties.length];
	
	/**
	 * Root row item the viewer takes as input; rows hang off it as children, and this class only
	 * appends to it.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input");
 	/**
 	 * Last row id handed out; it is pre-incremented in addIdxCol, so the first row gets id 2 while
 	 * the root keeps 0.
 	 */
 	private int id = 1;
 	
	/**
	 * Maps cell edits onto the IndexColumnInfo behind each row; the property string JFace passes
	 * is the column label, which getColumnIndex turns into an index.
	 */
	public class TableCellModifier implements ICellModifier {
		private TableViewer tableViewer;

		public TableCellModifier(TableViewer aTableViewer) {
			tableViewer = aTableViewer;
		}

		/**
		 * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object,
		 *      java.lang.String)
		 */
		public boolean canModify(Object element, String property) {
			// An unknown label yields -1, which falls through to false.
			int columnIndex = getColumnIndex(property);

			IndexColumnInfo columnInfo = (IndexColumnInfo) ((DefaultTableRowItem) element).getObject();

			// Index 1 (ascending order) is always editable, index 2 only when the column type is
			// GEOMETRY, and any other index is read-only.
			if (columnIndex == 1)
				return true;
			if (columnIndex == 2 && columnInfo.getType().equals("GEOMETRY"))
				return true;
			return false;
		}

		/**
		 * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object,
		 *      java.lang.String)
		 */
		public Object getValue(Object element, String property) {
			int columnIndex = getColumnIndex(property);

			DefaultTableRowItem e = (DefaultTableRowItem) element;
			IndexColumnInfo idxColumnInfo = (IndexColumnInfo) e.getObject();
			
			// The checkbox editor needs a Boolean, which is true only when the stored order is
			// ASC, so DESC shows unchecked; any other column yields an empty string.
			if(columnIndex == 1) return new Boolean(Util.checkNull(idxColumnInfo.getOrder()).equals(ASC_ORDER));

			return "";
		}

		/**
		 * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object,
		 *      java.lang.String, java.lang.Object)
		 */
		public void modify(Object element, String property, Object value) {
			int columnIndex = getColumnIndex(property);
			
			// JFace hands modify the table item rather than the row model, so the model is read
			// from the item's data.
			TableItem item = (TableItem) element;
			
			IndexColumnInfo idxColumnInfo = (IndexColumnInfo) ((DefaultTableRowItem) item.getData()).getObject();
			
			// A checked box stores ASC and an unchecked one DESC; value is the Boolean coming from
			// the checkbox editor.
			if (columnIndex == 1) idxColumnInfo.setOrder(((Boolean)value).booleanValue() ? ASC_ORDER : DESC_ORDER);
			else if (columnIndex == 2) {
				// For index 2 the flag is stored as the string YES or NO rather than as a boolean.
				boolean isSetRtree = ((Boolean)value).booleanValue();
				if (isSetRtree) {
					idxColumnInfo.setRtree(IS_SET_RTREE);
				} else {
					idxColumnInfo.setRtree(IS_NOT_SET_RTREE);
				}
			}

			// The checkbox state is drawn as an image by the label provider, so without a refresh
			// the old image would stay on screen.
			tableViewer.refresh();
		}
	}

	/**
	 * Renders each row with text only in column 0 (the column name) and with checked or unchecked
	 * images for columns 1 and 2, taken from the stored values.
	 */
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		/**
		 * Returns the checked or unchecked image.
		 * 
		 * @param isChecked true for the checked image
		 * @return Image image
		 */
		private Image getImage(boolean isChecked) {
			if (isChecked) return TbImageHandler.getImage("CHECKED");
			else return TbImageHandler.getImage("UNCHECKED");
		}

		/**
		 * {@inheritDoc}
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			// Elements that are not row items, or rows without an IndexColumnInfo, get no image.
			if (!(element instanceof AbstractTableRowItem)) return null;
			
			AbstractTableRowItem e = (AbstractTableRowItem) element;
			if(!(e.getObject() instanceof IndexColumnInfo)) return null;
			
			IndexColumnInfo idxColumnInfo = (IndexColumnInfo) e.getObject();
			
			switch (columnIndex) {
			case 1:
				// Uses the same ASC test as getValue, so the image and the editor's starting state
				// agree.
				return getImage(Util.checkNull(idxColumnInfo.getOrder()).equals(ASC_ORDER));
			case 2:
				// Only the exact value YES is drawn as checked.
				return getImage(Util.checkNull(idxColumnInfo.getRtree()).equals(IS_SET_RTREE));
			default:
				return null;
			}
		}

		/**
		 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
		 */
		public Color getForeground(Object element) {
			// Null keeps the table's default colors.
			return null;
		}

		/**
		 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
		 */
		public Color getBackground(Object element) {
			return null;
		}

		/**
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
		 *      int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (!(element instanceof AbstractTableRowItem)) return "";
			
			AbstractTableRowItem e = (AbstractTableRowItem) element;
			if(!(e.getObject() instanceof IndexColumnInfo)) return "";
			
			IndexColumnInfo idxColumnInfo = (IndexColumnInfo) e.getObject();
			
			switch (columnIndex) {
			case 0:
				// Columns other than 0 show no text; their state is carried by the image alone.
				return idxColumnInfo.getColumn();
			default:
				return "";
			}
		}
	}

	/**
	 * IdxColTableViewer Constructor
	 * 
	 * @param parent
	 */
	public IdxColTableViewer(Composite parent) {
		// FULL_SELECTION highlights the whole row; the columns, providers and editors are built
		// once the underlying Table exists.
		super(parent, SWT.FULL_SELECTION);
		createPartControl(parent);
	}

	private void createPartControl(Composite parent) {
		setContentProvider(new TableContentProvider());

		setLabelProvider(new TableLabelProvider());

		table = this.getTable();

		// TableLayout shares out the width by the ColumnWeightData added for each column in the
		// loop below.
		TableLayout tableLayout = new TableLayout();
		table.setLayout(tableLayout);

		GridData gd = new GridData(GridData.FILL_BOTH);
		// Fills both directions and spans two cells of the parent's grid.
		gd.horizontalSpan = 2;

		table.setLayoutData(gd);
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		
		for (int i = 0; i < columnProperties.length; i++) {
			tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());

			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());

			tableLayout.addColumnData(columnProperties[i].getLayoutData());
		}

		// Column labels become the viewer's column properties; cell modifier callbacks receive
		// these strings, and getColumnIndex matches them back to an index.
		this.setColumnProperties(getColumnNames());

		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		// Slots without a case stay null, so column 0 (the name) has no editor and can't be
		// edited.
		editors = new CellEditor[columnProperties.length];
		for (int i = 0; i < columnProperties.length; i++) {
			switch (i) {
			case 1:		editors[i] = new CheckboxCellEditor(table); break;
			case 2:		editors[i] = new CheckboxCellEditor(table); break;
			default:													break;
			}
		}

		setCellEditors(editors);
		// The modifier is given this viewer so it can refresh it after each edit.
		setCellModifier(new TableCellModifier(this));
		
	}

	/**
	 * @return
	 * @see org.eclipse.jface.viewers.StructuredViewer#getInput()
	 */
	@Override
	public Object getInput() {
		// Returns the root row item even before any setInput call, so callers always see the same
		// object that addIdxCol fills.
		return input;
	}

	public void addIdxCol(IndexColumnInfo indexColumnInfo) {
		// Setting the same input again after each add makes the viewer rebuild its rows; adding
		// three columns gives them ids 2, 3 and 4.
		this.input.addElement(new DefaultTableRowItem(++this.id, indexColumnInfo));
		this.setInput(this.input);
	}
	
	/**
	 * Linear search over the labels in which the first match wins; a label that isn't found gives
	 * -1, and each caller then treats the cell as having no column.
	 */
	private int getColumnIndex(String columnName) {
		for (int i = 0; i < this.columnProperties.length; i++)
			if (this.columnProperties[i].getText().equals(columnName))
				return this.columnProperties[i].getColumnIndex();
		return -1;
	}

	private String[] getColumnNames() {
		// Labels are collected in definition order to match the order of the table columns.
		List list = new ArrayList();
		for (int i = 0; i < this.columnProperties.length; i++)
			list.add(this.columnProperties[i].getText());
		return (String[]) list.toArray(new String[0]);
	}
}
