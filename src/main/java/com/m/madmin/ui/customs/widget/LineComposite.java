/*
 * Draws a solid frame around an inner composite by painting this composite's background in the
 * frame color and giving its grid layout margins equal to the frame width. The inner composite
 * fills the rest, so only the margin band shows the background color. For example, a width of 2
 * leaves a 2-pixel colored band on all four sides. Callers add their own widgets to the composite
 * returned by getControl.
 */
package com.m.madmin.ui.customs.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class LineComposite extends Composite {
	private final int DEFAULT_WIDTH = 1;
	/**
	 * Each instance creates its own gray Color for the default.
	 */
	private final Color DEFAULT_COLOR = new Color(null, 128, 128, 128);

	private int width = DEFAULT_WIDTH;
	private Color color = DEFAULT_COLOR;
	private Composite control;

	public LineComposite(Composite parent, int style) {
		super(parent, SWT.NONE);

		// The background shows only in the margin band, which gives the frame its color.
		setBackground(color);

		GridLayout layout = new GridLayout();
		// The margin on each side equals the frame thickness in pixels.
		layout.marginWidth = width;
		layout.marginHeight = width;
		setLayout(layout);

		// The caller's style goes to the inner composite; the outer frame always uses SWT.NONE.
		control = new Composite(this, style);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// FILL_BOTH already sets both grab flags, so these two lines match the second
		// constructor's layout.
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		control.setLayoutData(gridData);
	}

	public LineComposite(Composite parent, int style, int width, Color color) {
		super(parent, SWT.NONE);

		// A negative width falls back to 1 pixel, while 0 is accepted and leaves no visible frame.
		if (width < 0) {
			this.width = DEFAULT_WIDTH;
		} else {
			this.width = width;
		}
		
		// A null color falls back to the default gray.
		if (color == null) {
			this.color = DEFAULT_COLOR;
		} else {
			this.color = color;
		}

		setBackground(this.color);

		GridLayout layout = new GridLayout();
		layout.marginWidth = this.width;
		layout.marginHeight = this.width;
		setLayout(layout);

		control = new Composite(this, style);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		control.setLayoutData(gridData);
	}

	public Composite getControl() {
		return control;
	}

	/**
	 * Only the stored reference changes; the inner composite made in the constructor stays in
	 * place, and the layout stays the same.
	 */
	public void setControl(Composite composite) {
		control = composite;
	}
}
