package com.m.madmin.ui.customs.draw;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Holds optional drawing colors with system-color fallbacks. Construct it on the UI thread,
 * because Display.getCurrent() returns null elsewhere and the fallbacks use it.
 */
public class Draw{
	
	/**	Text Align */
	public static final int TA_LEFT		= 0x1;
	/**
	 * The low nibble is horizontal and the high nibble vertical; combine them with OR, e.g.
	 * TA_CENTER | TA_BOTTOM = 0x32.
	 */
	public static final int TA_CENTER	= 0x2;
	public static final int TA_RIGHT	= 0x3;
	
	public static final int TA_TOP		= 0x10;
	public static final int TA_VCENTER	= 0x20;
	public static final int TA_BOTTOM	= 0x30;

		
	/**	Color*/
	private Color foreGroundColor = null;
	private Color backGroundColor = null;
	private Color groupLineColor = null;
	private Color checkBoxColor = null;
	
	private Display display = null;
	
	/**
	 * @see Draw
	 * 생성자
	 */
	public Draw(){
		display = Display.getCurrent();
	}

	/**
	 * Rectangle을 그리는 method.
	 * 
	 * @param gc GC
	 * @param left	LEFT point
	 * @param top	TOP point
	 * @param width	Rectangle width
	 * @param height Rectangle height
	 * @param cTopLeft	상측(LEFT) Line Color
	 * @param cBottomRight	하측(RIGHT) Line Color
	 */
	public void draw3dRect(GC gc, int left, int top, int width, int height, Color cTopLeft, Color cBottomRight) {
		Color	oldF = gc.getForeground();
	    int		bottom, right;

	    // Edges are inclusive: width 10 at left 0 spans pixels 0..9.
	    bottom = top + height - 1;
	    right = left + width - 1;
	    // Top and left edges use one color, bottom and right the other; the GC foreground is
	    // restored afterwards.
	    gc.setForeground(cTopLeft);
	    gc.drawLine(left, top, right, top);
	    gc.drawLine(left, top, left, bottom);
	    gc.setForeground(cBottomRight);
	    gc.drawLine(left, bottom, right, bottom);
	    gc.drawLine(right, bottom, right, top);
	    gc.setForeground(oldF);
	}
	
	/**
	 * String을 입력한 값에 따라 그리는 method
	 * Color는 setFgColor로 설정된 Color로 그린다.
	 * @param gc GC
	 * @param text Text
	 * @param left left point 
	 * @param top Top point
	 * @param width Text Area Width
	 * @param height Text Area Height
	 * @param textAlign Text는 Text Area에서 어느 지점에 놓을지를 설정한다.
	 * @param isTransparent 배경색을 투명하게 처리할지 안할지를 결정한다.
	 */
	public void drawText(GC gc, String text, int left, int top, int width,
			int height, int textAlign, boolean isTransparent) {		
		Point p = gc.textExtent(text);
		/*	Text의 실제 값	*/
		Color oldForeground = gc.getForeground();
		gc.setForeground(getFgColor());
		// The masks split the combined flags: 0x32 & 0xF = TA_CENTER, 0x32 & 0xF0 = TA_BOTTOM.
		int textLeft = getTextStartValue(left, width, p.x, textAlign & 0xF);
		int textTop = getTextStartValue(top, height, p.y, textAlign & 0xF0);
		gc.drawText(text, textLeft, textTop, isTransparent);
		gc.setForeground(oldForeground);
	}
	
	private static int getTextStartValue(int start, int length, int textLength, int align) {
		// Text that does not fit always starts at start, whatever the alignment.
		if (length <= textLength)
			return start;
		switch (align) {
		case TA_LEFT:
		case TA_TOP:
			return start;
		case TA_CENTER:
		case TA_VCENTER:
			// start 10, length 100, text 40 gives 10 + 30 = 40.
			return start + (length - textLength) / 2;
		}
		// Right, bottom, and an absent flag (0) all align to the end: 10 + 100 - 40 = 70.
		return start + length - textLength;
	}
	
	/**
	 * 전체 배경색 설정
	 * @param color
	 */
	public void setBgColor(Color color)
	{
		backGroundColor = color;
	}
	
	/**
	 * @param color  Color
	 */
	public void setFgColor(Color color)
	{
		foreGroundColor	= color;
	}
	
	/**
	 * @param color Color
	 */
	public void setGroupLineColor(Color color)
	{
		groupLineColor	= color;
	}
	
	/**
	 * @param color Color
	 */
	public void setCheckBoxColor(Color color)
	{
		checkBoxColor = color;
	}
	
	/**
	 * @return Color getBgColor
	 */
	public Color getBgColor()
	{
		if( backGroundColor != null)
			return backGroundColor;
		return display.getSystemColor(SWT.COLOR_WHITE);
	}
	
	/**
	 * @return Color getFgColor
	 */
	public Color getFgColor()
	{
		if( foreGroundColor != null)
			return foreGroundColor;
		return display.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
	}
	
	/**
	 * @return Color getGroupLineColor
	 */
	public Color getGroupLineColor()
	{
		if( groupLineColor != null )
			return groupLineColor;
		return display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
	}
	
	/**
	 * @return Color getChkBoxColor
	 */
	public Color getChkBoxColor()
	{
		if( checkBoxColor != null)
			return checkBoxColor;
		return display.getSystemColor(SWT.COLOR_WIDGET_BORDER);
	}
	
	/**
	 * @return Color getPushedColor
	 */
	public Color getPushedColor(){
		
		Color c = getBgColor();
		// Darkens each channel to 80%, e.g. 255 becomes 204. Each call creates a new Color that
		// the caller must dispose.
		float ratio = 0.8f;
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		
		return new Color(display, (int)(r * ratio), (int)(g * ratio), (int)(b * ratio));
	}

	
}
