/*
 * Shows a combo box whose only direct child path is a borderless label holding the combo, so the
 * widget fills whatever space its parent gives it. The constructor builds the label and combo
 * once. Every public method here passes straight through to the inner combo, so callers treat this
 * composite as if it were the combo itself.
 */
package com.m.madmin.ui.customs.widget;

import com.m.madmin.ui.customs.control.ExtCombo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ComboComposite extends Composite {
    private ExtCombo extCombo;

	public ComboComposite(Composite parent, int style) {
		// The outer composite always gets SWT.NONE; the caller's style flags are kept for the
		// inner combo only.
		super(parent, SWT.NONE);
		
		// The composite itself is passed as the parent, so the layout set below on this and the
		// label's parent are the same widget.
		createPartControl(this, style);
	}
	
    /**
     * Creates the label base and the combo placed inside it.
     * @param parent the parent composite
     */
    private void createPartControl(Composite parent, int style) {
    	// Zero margins on both grid layouts make the combo touch the edges of this composite with
    	// no gap.
    	GridLayout layout = new GridLayout();
    	layout.marginHeight = 0;
    	layout.marginWidth = 0;
    	setLayout(layout);
    	
    	// The CLabel serves as the base holding the combo; it gets its own zero-margin grid layout
    	// so the combo can fill it.
    	CLabel comboBase = new CLabel(parent, SWT.NONE);
    	comboBase.setLayoutData(new GridData(GridData.FILL_BOTH));
    	layout = new GridLayout();
    	layout.marginHeight = 0;
    	layout.marginWidth = 0;
    	comboBase.setLayout(layout);
    	
    	extCombo = new ExtCombo(comboBase, style);
    	extCombo.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

	public void addSelectionListener(SelectionListener listener) {
		extCombo.addSelectionListener(listener);
	}
	
	public void addVerifyListener(VerifyListener listener) {
		extCombo.addVerifyListener(listener);
	}

	/**
	 * Overrides the composite's setFont so only the combo's font changes; this composite and the
	 * label keep theirs.
	 */
	public void setFont(Font font) {
		extCombo.setFont(font);
	}
	
	public void setItems(String[] items) {
		extCombo.setItems(items);
	}

	public void setText(String text) {
		extCombo.setText(text);	
	}
	
	public void select(int index) {
		extCombo.select(index);
	}

	/**
	 * Returns the combo's Text control, while getTextStr returns the current string.
	 */
	public Text getText() {
		return extCombo.getText();
	}
	
	public String getTextStr() {
		return extCombo.getTextStr();
	}
	
	public void setEditable(boolean editable) {
		extCombo.setEditable(editable);
	}

	/**
	 * Overrides the composite's setEnabled so only the combo is enabled or disabled; the outer
	 * composite and the label keep their state.
	 */
	public void setEnabled(boolean enable) {
		extCombo.setEnabled(enable);
	}

	public int getSelectionIndex() {
		return extCombo.getSelectionIndex();
	}
}
