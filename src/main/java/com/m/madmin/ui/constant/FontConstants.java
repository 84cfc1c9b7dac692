/*
 * Creates the UI's shared fonts as static fields when the class loads, each built on
 * Display.getCurrent(), so first use must happen on the display's UI thread. Sizes are in points.
 */
package com.m.madmin.ui.constant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontConstants {
	/**
	 * The system font is owned by the display, unlike the fonts created below, so it must not be
	 * disposed.
	 */
	public static final Font systemFont = Display.getCurrent().getSystemFont();
	
	public static final Font tahoma_8_NORMAL  = new Font(Display.getCurrent(), new FontData("Tahoma", 8, SWT.NORMAL));
	public static final Font tahoma_9_NORMAL  = new Font(Display.getCurrent(), new FontData("Tahoma", 9, SWT.NORMAL));
	public static final Font tahoma_10_NORMAL = new Font(Display.getCurrent(), new FontData("Tahoma", 10, SWT.NORMAL));
	public static final Font tahoma_11_NORMAL = new Font(Display.getCurrent(), new FontData("Tahoma", 11, SWT.NORMAL));
	
	public static final Font monospace_10_NORMAL = new Font(Display.getCurrent(), new FontData("monospace", 10, SWT.NORMAL));
	
	/**
	 * Only this entry uses SWT.BOLD; every other font here passes SWT.NORMAL.
	 */
	public static final Font tahoma_8_BOLD  = new Font(Display.getCurrent(), new FontData("Tahoma", 8, SWT.BOLD));
	
	public static final Font courier_new_8_NORMAL  = new Font(Display.getCurrent(), new FontData("Courier New", 8, SWT.NORMAL));

	public static final Font courier_new_9_NORMAL  = new Font(Display.getCurrent(), new FontData("Courier New", 9, SWT.NORMAL));
	public static final Font gulimche_new_9_NORMAL  = new Font(Display.getCurrent(), new FontData("굴림체", 9, SWT.NORMAL));
	public static final Font gulimche_new_8_NORMAL  = new Font(Display.getCurrent(), new FontData("굴림체", 8, SWT.NORMAL));
}
