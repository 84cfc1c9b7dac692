package com.m.madmin.ui.model.viewer;

/**
 * Using this object, each column of table are specified property and style.
 */
public class ViewerColumnProperty {
	/**
	 * NO_RESIZE - Possible cannot resize a column width.
	 */
	public static final int NO_RESIZE = 1;
	/**
	 * SORTABLE - Possible sort elements by the column.
	 */
	public static final int SORTABLE  = 2;

	/**
	 * Bits 0xF0 hold the alignment. The low bits hold NO_RESIZE and SORTABLE.
	 */
	private static final int ALIGNMENT_MASK = 0xF0;
	/**
	 * LEFT - Display default value at left edge of sells.
	 */
	public static final int LEFT      = 0x10;
	/**
	 * RIGHT - Display default value at right edge of sells.
	 */
	public static final int RIGHT     = 0x20;
	/**
	 * CENTER - Display default value at center of sells.
	 */
	public static final int CENTER    = 0x40;

	public String name;
	public String displayString;
	int dataType;
	int length;
	int alignment;
	boolean resizable;
	boolean sortable;
	
	String imageKey;

	public ViewerColumnProperty(
			String name, String displayString, 
			int dataType, int length, 
			int style, String imageKey) {
		this.name = name;
		this.displayString = displayString;
		this.dataType = dataType;
		this.length = length;
		this.imageKey = imageKey;

		// No alignment bit gives LEFT. With several set, LEFT wins over RIGHT, then CENTER:
		// RIGHT|CENTER (0x60) gives RIGHT. A mask bit like 0x80 alone leaves alignment 0.
		if ((style & ALIGNMENT_MASK) == 0) { 
			this.alignment = LEFT;
		} else {
			if ((style & LEFT) != 0) {
				this.alignment = LEFT;
			} else if ((style & RIGHT) != 0) {
				this.alignment = RIGHT;
			} else if ((style & CENTER) != 0) {
				this.alignment = CENTER;
			}
		}
		
		if ((style & NO_RESIZE) != 0) {
			this.resizable = false;
		} else {
			this.resizable = true;
		}
		this.sortable = (style & SORTABLE) != 0;
	}

	public ViewerColumnProperty(
			String name, String displayString, 
			int dataType, int style) {
		// Length 0 and no image key.
		this(name, displayString, dataType, 0, style, null);
	}

	public ViewerColumnProperty(
			String name, String displayString, 
			int dataType) {
		this(name, displayString, dataType, LEFT);
	}

	public ViewerColumnProperty(
			String name, 
			int dataType) {
		// The name doubles as the display string.
		this(name, name, dataType, LEFT);
	}
}
