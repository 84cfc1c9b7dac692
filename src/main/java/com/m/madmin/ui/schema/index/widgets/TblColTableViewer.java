/*
 * Lists table columns by name in a read-only JFace table. addTblCol wraps each ColumnInfo in a row
 * item under a root item and resets the input, and the label provider shows the column name at
 * index 0. No cell editors, images or colors are supplied.
 */
package com.m.madmin.ui.schema.index.widgets;

import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class TblColTableViewer extends TableViewer {
	private Table table;
	
	/**
	 * Root row item used as the viewer input; this class only appends children to it.
	 */
	private DefaultTableRowItem input = new DefaultTableRowItem(0, "input");
	/**
	 * Pre-incremented for each row, so the first row gets id 2.
	 */
	private int id = 1;
	
	class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {
		
		/**
		 * {@inheritDoc}
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public Color getForeground(Object element) {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public Color getBackground(Object element) {
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public String getColumnText(Object element, int columnIndex) {
			if (!(element instanceof AbstractTableRowItem)) return "";
				
			AbstractTableRowItem e = (AbstractTableRowItem) element;
			// Rows holding anything other than a ColumnInfo show blank text.
			if(!(e.getObject() instanceof ColumnInfo)) return "";
					
			ColumnInfo columnInfo = (ColumnInfo) e.getObject();
				
			switch (columnIndex) {
				// Only index 0 carries text, and no TableColumn objects are created here.
				case 0: return columnInfo.getColumnName();
				default:	return "";
			}
		}
		
	}

	/**
	 * TblColTableViewer Constructor
	 * @param parent
	 */
	public TblColTableViewer(Composite parent) {
		super(parent, SWT.FULL_SELECTION);
		createPartControl(parent);
	}

	private void createPartControl(Composite parent) {
		setContentProvider(new TableContentProvider());
		
		setLabelProvider(new TableLabelProvider());

		table = this.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getInput() {
		return this.input;
	}
	
	public void addTblCol(ColumnInfo columnInfo) {
		// Setting the same input again after each add makes the viewer rebuild its rows.
		this.input.addElement(new DefaultTableRowItem(++this.id, columnInfo));
		this.setInput(this.input);
	}
}
