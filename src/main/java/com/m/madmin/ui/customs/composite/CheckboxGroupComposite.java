/*
 * Builds a Group whose title spot is taken by a checkbox: checking the box enables the group and
 * every direct child, and unchecking disables them. Both widgets sit in a FormLayout, with the
 * group filling the composite and the checkbox pinned over its top-left edge. Text, tooltip and
 * selection listeners are forwarded to the checkbox. The composite registers itself as the
 * checkbox's own listener, so user clicks update the group.
 */
package com.m.madmin.ui.customs.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Layout;

public class CheckboxGroupComposite extends Composite implements SelectionListener{
	Group group;
	Button check;
	
	public CheckboxGroupComposite( Composite parent, int style )
	{
		super(parent, style);
		
		FormLayout layout = new FormLayout();
		// super.setLayout is needed because this class's own setLayout ignores its argument, which
		// keeps callers from replacing the FormLayout.
		super.setLayout(layout);
		
		group = new Group(this, SWT.NONE);
		{
			FormData formData = new FormData();
			formData.top    = new FormAttachment();
			formData.left   = new FormAttachment();
			formData.bottom = new FormAttachment(100);
			formData.right  = new FormAttachment(100);
			group.setLayoutData(formData);
		}

		check = new Button(this, SWT.CHECK);
		{
			FontData[] fontData = check.getFont().getFontData();
			int height = 0;
			// Takes the largest height, in points, among the font's FontData entries.
			for (int i = 0; i < fontData.length; ++i) {
				FontData data = fontData[i];
				height = Math.max(height, data.getHeight());
			}
	
			FormData formData = new FormData();
			// The offset from the group's top edge is height/2 - 4 pixels: a 9-point font gives
			// 9/2 - 4 = 0, and a 12-point font gives 2.
			formData.top = new FormAttachment(group, height / 2 - 4, SWT.TOP);
			formData.left = new FormAttachment(group, 8, SWT.LEFT);
			check.setLayoutData(formData);
			// Raises the checkbox above the group in drawing order so the group's border does not
			// cover it.
			check.moveAbove(group);
			
			// the TOGGLE style bit makes the checkbox start out selected
			if( (style & SWT.TOGGLE) != 0 )
			{
				check.setSelection(true);
				group.setEnabled(true);
			}
			else
			{
				check.setSelection(false);
				group.setEnabled(false);
			}

			check.addSelectionListener(this);
		}
	}
	
	public Group getGroup()
	{
		return group;
	}
	
	public Button getCheckbox()
	{
		return check;
	}
	
	
	public void setLayout(Layout layout) {}
	/**
	 * Reports null even though a FormLayout is installed.
	 */
	public Layout getLayout() { return null; }
	
	public void setText(String s) { check.setText(s); }
	public String getText()       { return check.getText(); }
	
	public void setToolTipText(String s) { check.setToolTipText(s); }
	public String getToolTipText()       { return check.getToolTipText(); }
	
	public void addSelectionListener(SelectionListener listener) {
		check.addSelectionListener(listener);
	}
	
	public void removeSelectionListener(SelectionListener listener) {
		check.removeSelectionListener(listener);
	}
	
	public boolean getSelection() {
		return check.getSelection();
	}
	
	/**
	 * A programmatic setSelection on an SWT button fires no selection event, so this method
	 * updates the children and the group itself.
	 */
	public void setSelection(boolean selection) {
		check.setSelection(selection);
		Control[] children = group.getChildren();
		for (int i = 0; i < children.length; i++) {
			Control child = children[i];
			child.setEnabled(selection);
		}
        group.setEnabled(selection);
	}
	
	/**
	 * The children and the group follow the checkbox state, not the argument; only the checkbox
	 * and this composite take the enabled value.
	 */
	public void setEnabled(boolean enabled) {
		boolean selection = check.getSelection();
		
		Control[] children = group.getChildren();
		for( int i = 0; i < children.length; ++i )
		{
			Control child = children[i];
			child.setEnabled(selection);
		}
        group.setEnabled(selection);
        check.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
	public void pack() {
		// After this call the group and its children follow the checkbox state.
		setEnabled(getEnabled());
		super.pack();
	}
	
	public void pack( boolean changed ) {
		setEnabled(getEnabled());
		super.pack(changed);
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		Object object = e.getSource();
		if( object==check )
		{
			boolean enabled = check.getSelection();
			Control[] children = group.getChildren();
			for( int i = 0; i < children.length; ++i )
			{
				Control child = children[i];
				child.setEnabled(enabled);
			}
            group.setEnabled(enabled);
		}
	}
}
