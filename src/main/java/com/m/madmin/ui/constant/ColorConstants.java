/*
 * Holds shared SWT colors as static fields: one group mirrors the platform's system colors, the
 * rest are fixed RGB values, and several later fields reuse earlier ones as aliases or gradient
 * pairs. Every field is set when the class is first loaded. The system-color fields call
 * Display.getCurrent(), which returns null off a UI thread, so the class must first be touched
 * from the thread that owns the display.
 */
package com.m.madmin.ui.constant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ColorConstants {
	/**
	 * System colors belong to the display and are shared, so these fields must never be disposed;
	 * they follow the platform theme rather than fixed values.
	 */
	public static final Color buttonLightest = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW);
	public static final Color button = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	public static final Color buttonDarker = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
	public static final Color buttonDarkest = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW);
	
	public static final Color listBackground = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
	public static final Color listForeground = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_FOREGROUND);	
	
	/**
	 * Menu colors reuse the widget background and the list selection pair, so a selected menu
	 * entry takes the same colors as a selected list row.
	 */
	public static final Color menuBackground = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	public static final Color menuForeground = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND);
	public static final Color menuBackgroundSelected = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION);
	public static final Color menuForegroundSelected = Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
	
	public static final Color titleBackground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
	public static final Color titleGradient = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT);
	public static final Color titleForeground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
	public static final Color titleInactiveForeground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND);
	public static final Color titleInactiveBackground = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
	public static final Color titleInactiveGradient = Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);

	public static final Color tooltipForeground = Display.getCurrent().getSystemColor(SWT.COLOR_INFO_FOREGROUND);
	public static final Color tooltipBackground = Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND);
	
	/**
	 * Passing null as the device creates each fixed color on the current or default display rather
	 * than a captured one; the three numbers are red, green and blue from 0 to 255.
	 */
	public static final Color white 		= new Color(null, 255, 255, 255);
	public static final Color lightGray 	= new Color(null, 192, 192, 192);
	public static final Color black 		= new Color(null, 0, 	0, 		0);
	public static final Color red 			= new Color(null, 255, 	0, 		0);
	public static final Color lightRed 		= new Color(null, 192, 	0, 		0);
	public static final Color lightPink 	= new Color(null, 255, 	84, 	115);
	
	public static final Color darkRed 		= new Color(null, 128, 	0, 		0);
	public static final Color green 		= new Color(null, 0, 	255, 	0);
	public static final Color lightGreen 	= new Color(null, 0, 	192, 	0);
	public static final Color darkGreen 	= new Color(null, 0, 	128, 	0);
	public static final Color yellow 		= new Color(null, 255, 	255, 	0);
	public static final Color lightYellow 	= new Color(null, 192, 	192, 	0);
	public static final Color darkYello 	= new Color(null, 128, 	128, 	0);
	public static final Color blue 			= new Color(null, 0, 	0, 		255);
	public static final Color lightBlue 	= new Color(null, 0, 	0, 		192);
	public static final Color darkBlue 		= new Color(null, 0, 	0, 		129);
	public static final Color magenta 		= new Color(null, 255, 	0, 		255);
	public static final Color lightMagenta 	= new Color(null, 192, 	0, 		192);
	public static final Color darkMagenta 	= new Color(null, 128, 	0, 		128);	
	public static final Color cyan 			= new Color(null, 0, 	255, 	255);
	public static final Color lightCyan 	= new Color(null, 0, 	192, 	192);
	public static final Color darkCyan 		= new Color(null, 0, 	128, 	128);
	
	public static final Color gray 		= new Color(null, 192, 	192, 	192);
	public static final Color darkGray 	= new Color(null, 128, 	128, 	128);

	/**
	 * Hex form of an RGB triple: 0xff, 0x99, 0x33 is 255, 153, 51.
	 */
	public static final Color orange = new Color(null,0xff,0x99,0x33);
	public static final Color darkOrange = new Color(null,0xcc,0x66,0x00);
	public static final Color darkSeaGreen = new Color(null,0x8d,0xbc,0x8d);
	
	/**
	 * Background tints named by message level; unlike the system colors above, these stay fixed
	 * whatever theme is active.
	 */
	public static final Color BACKGROUND_FATAL = new Color(null, 255, 153, 153);
	
	public static final Color BACKGROUND_WARNING = new Color(null, 255, 255, 102);
	
	public static final Color BACKGROUND_SUB_INFO = new Color(null, 255, 255, 225);

	public static final Color BACKGROUND_RULER = new Color(null, 234, 218, 235);
	
	public static final Color BACKGROUND_SLINE = new Color(null, 232, 242, 254);
	
	/**
	 * The console text colors alias the same Color objects as blue, black and red. This works only
	 * because static fields initialise in textual order and those fields are declared above;
	 * moving these lines higher would leave them null.
	 */
	public static final Color CONSOLE_TEXT_TITLE = blue;
	public static final Color CONSOLE_TEXT_INFO = black;
	public static final Color CONSOLE_TEXT_FATAL = red;
	public static final Color CONSOLE_TEXT_WARNNING = new Color(null, 255, 102, 0);

	public static final Color TABLE_ITEM_BACKGROUND = new Color(null, 247, 247, 247);
	
	public static final Color LABEL_TOP_BACK = new Color(null, 165, 195, 210);
	public static final Color LABEL_BTM_BACK = new Color(null, 193, 229, 230);
	/**
	 * Two-element gradient, top color first, then bottom; like the aliases, it depends on both
	 * elements being declared before it.
	 */
	public static final Color[] LABEL_GRADIENT = {LABEL_TOP_BACK, LABEL_BTM_BACK};

	public static final Color LABEL_TOP_BACK_SUB = new Color(null, 210, 210, 100);
	public static final Color LABEL_BTM_BACK_SUB = new Color(null, 250, 250, 100);
	/**
	 * Same top-then-bottom pair shape as LABEL_GRADIENT, in yellow tones.
	 */
	public static final Color[] LABEL_GRADIENT_SUB = {LABEL_TOP_BACK_SUB, LABEL_BTM_BACK_SUB};
	
	public static final Color MONITOR_OUTLINE = new Color(null, 152, 152, 152);
}
