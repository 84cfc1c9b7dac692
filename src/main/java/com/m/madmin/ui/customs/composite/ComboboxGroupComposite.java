/*
 * Draws a Group with a label in its title spot and a read-only combo to its right, offering four
 * fixed refresh modes with the third, FORCE<DEFAULT>, preselected. Layout offsets derive from the
 * label font's largest height in points.
 */
package com.m.madmin.ui.customs.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class ComboboxGroupComposite extends Composite 
{
	private Group group;
	private Combo combo;
	private Label label;
	
	String refreshModes[] = {"FAST", "COMPLETE", "FORCE<DEFAULT>", "NEVER"};
	
	public ComboboxGroupComposite(Composite parent, int style, String groupName) 
	{
		super(parent, style);
		FormLayout layout = new FormLayout();
		super.setLayout(layout);
		
		group = new Group(this, SWT.NONE);
		
		FormData formData = new FormData();
		formData.top    = new FormAttachment();
		formData.left   = new FormAttachment();
		formData.bottom = new FormAttachment(100);
		formData.right  = new FormAttachment(100);
		group.setLayoutData(formData);

		label = new Label(this, SWT.NONE);

		FontData[] fontData = label.getFont().getFontData();
		int height = 0;
		for (int i = 0; i < fontData.length; ++i) 
		{
			FontData data = fontData[i];
			height = Math.max(height, data.getHeight());
		}
		label.setText(groupName);
		
		formData =  new FormData();
		formData.top    = new FormAttachment(group, height / 2 - 4, SWT.TOP);
		formData.left   = new FormAttachment(group, 8, SWT.LEFT);
		label.setLayoutData(formData);
		label.moveAbove(group);
		
		combo = new Combo(this, SWT.READ_ONLY);
		
		formData =  new FormData();
		// The combo's top offset is height - 9 pixels, so a 9-point font puts it on the group's
		// top edge and a 10-point font puts it 1 pixel below. The left offset of 90 pixels leaves
		// room for the label.
		formData.top    = new FormAttachment(group, height-5 - 4, SWT.TOP);
		formData.left   = new FormAttachment(group, 90, SWT.LEFT);
		combo.setLayoutData(formData);
		combo.setItems(refreshModes);
		combo.moveAbove(group);
		// Index 2 is "FORCE<DEFAULT>".
		combo.select(2);
	}
	
	public Group getGroup()
	{
		return group;
	}
	
	/**
	 * Because the combo is READ_ONLY, the text is always one of the items in refreshModes.
	 */
	public String getSelectedComboItem()
	{
		return combo.getText();
	}
	
	public void setSelectComboItem(int idx)
	{
		// Combo.select ignores an index outside 0..3 here, leaving the current choice in place.
		combo.select(idx);
	}
	

	
}
