/*
 * Builds a nine-column constraint grid for a table and a label provider that fills each cell from
 * the row's ConstraintInfo, adds an icon in the first column and shades alternate rows. generalCPs
 * and generalTV belong to the inherited base, and the case numbers in getColumnText must stay
 * aligned with the generalCPs indexes. This grid has no Status, Deferrable or Deferred column.
 */
package com.m.madmin.ui.schema.table.tibero;

import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.schema.table.AbstractConstraintComposite;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

public class ConstraintComposite extends AbstractConstraintComposite{

	@Override
	protected void createGeneralColumnProperty() {
		// Nine entries, indexes 0 to 8. Changing this array means changing the switch in
		// getColumnText the same way.
		generalCPs = new ExtTableColumnProperties[9];
		
		// Empty header, zero width and all flags off: this column shows only the icon returned for
		// index 0.
		generalCPs[0] = new ExtTableColumnProperties("", ExtTableColumnProperties.TYPE_STRING,  -1, SWT.LEFT, false,  false, false, new ColumnPixelData(0));
		generalCPs[1] = new ExtTableColumnProperties(SchemaMessages.getString("ConstraintComposite.Column.Constraint"), ExtTableColumnProperties.TYPE_STRING,  -1, SWT.LEFT, true,  true, true, new ColumnPixelData(90));
		generalCPs[2] = new ExtTableColumnProperties(SchemaMessages.getString("ConstraintComposite.Column.Type"), ExtTableColumnProperties.TYPE_STRING,  -1, SWT.LEFT, true,  true, true, new ColumnPixelData(45));
		generalCPs[3] = new ExtTableColumnProperties(SchemaMessages.getString("ConstraintComposite.Column.Column"), ExtTableColumnProperties.TYPE_STRING,  -1, SWT.LEFT, true,  true, true, new ColumnPixelData(54));
		generalCPs[4] = new ExtTableColumnProperties(SchemaMessages.getString("ConstraintComposite.Column.Position"), ExtTableColumnProperties.TYPE_STRING,  -1, SWT.LEFT, true,  true, true, new ColumnPixelData(72));
		generalCPs[5] = new ExtTableColumnProperties(SchemaMessages.getString("ConstraintComposite.Column.DeleteRule"), ExtTableColumnProperties.TYPE_STRING,  -1, SWT.LEFT, true,  true, true, new ColumnPixelData(99));
		generalCPs[6] = new ExtTableColumnProperties(SchemaMessages.getString("ConstraintComposite.Column.ReferenceConstraintName"), ExtTableColumnProperties.TYPE_STRING,  -1, SWT.LEFT, true,  true, true, new ColumnPixelData(126));
		generalCPs[7] = new ExtTableColumnProperties(SchemaMessages.getString("ConstraintComposite.Column.ConstraintText"), ExtTableColumnProperties.TYPE_STRING,  -1, SWT.LEFT, true,  true, true, new ColumnPixelData(135));
		generalCPs[8] = new ExtTableColumnProperties(SchemaMessages.getString("ConstraintComposite.Column.ReferenceOwner"), ExtTableColumnProperties.TYPE_STRING,  -1, SWT.LEFT, true,  true, true, new ColumnPixelData(81));
		
	}
	
	@Override
	protected void setGeneralProvider() {
		// Rows reach the label provider as AbstractTableRowItem objects whose wrapped object is
		// expected to be a ConstraintInfo.
		generalTV.setContentProvider(new TableContentProvider());
		generalTV.setLabelProvider(new GeneralTLProvider());
	}
	
	
	/**
	 * Kept as an inner class so that getBackground can read the enclosing generalTable.
	 */
	class GeneralTLProvider extends LabelProvider implements ITableLabelProvider, IColorProvider
		{
			public Image getColumnImage(Object element, int columnIndex){
				// The icon is fixed and does not depend on any constraint field.
				if(columnIndex == 0 && element instanceof AbstractTableRowItem)
					return TbImageHandler.getImage("GREEN_BALL");
				
				return null;
			}
			
			public String getColumnText(Object element, int columnIndex){
				if(element instanceof AbstractTableRowItem)
				{
					AbstractTableRowItem e = (AbstractTableRowItem)element;
					if(e.getObject() instanceof ConstraintInfo)
					{
						ConstraintInfo constraintInfo = (ConstraintInfo)e.getObject();	
						// Indexes here differ from the twelve-column grid: index 3 is the column
						// name and 8 the reference owner. An index of 9 or more matches no case
						// and returns the empty string below.
						switch (columnIndex){ 
							case 0: return "";
							case 1: return Util.checkNull(constraintInfo.getConstraintName());
							case 2: return Util.checkNull(constraintInfo.getType());
							case 3: return Util.checkNull(constraintInfo.getColumn());
							case 4: return Util.checkNull(constraintInfo.getPosition());
							case 5: return Util.checkNull(constraintInfo.getDeleteRule());
							case 6: return Util.checkNull(constraintInfo.getRefConsName());
							case 7: return Util.checkNull(constraintInfo.getConstraintText());
							case 8: return Util.checkNull(constraintInfo.getRefConsOwner());
						}
					}
				}
				// Covers non-row elements and rows wrapping a non-ConstraintInfo object.
				return "";
			}
	
			public Color getForeground(Object element)	{
				return null;
			}

			// shades every other row of the table
			public Color getBackground(Object element)	{
				// Only even indexes are checked. For example, with five rows, items 0, 2 and 4 get
				// TABLE_ITEM_BACKGROUND, while items 1 and 3 get null and keep the default color.
				if(element instanceof AbstractTableRowItem){
					TableItem[] tis = generalTable.getItems();
					for (int i = 0; i < tis.length; i+=2) {
						if(tis[i].getData() != null && tis[i].getData().equals(element))
							return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
				return null;
			}
		}//end of class
	
	public ConstraintComposite(Composite parent, IDatabase database)
	{
		// The style is fixed to SWT.NONE for the base composite.
		super(parent, SWT.NONE, database);
	}
}
