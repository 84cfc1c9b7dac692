package com.m.madmin.ui.chart;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

/**
 * 提供建议的AWT Fonts
 * 
 * 
 */
public class ChartUtils {

	/**
	 * Hash table that associates AWT fonts with their symbolic names.
	 * 
	 */
	static HashMap<String, Font> awtFonts = new HashMap<>();

	/**
	 * Hash table that associates last known hashcodes of SWT fonts with their associated symbolic names. 与上面的hashTable是一一对应的。
	 * 
	 */
	static HashMap<String, Integer> fontHashes = new HashMap<>();

	/**
	 * 返回AWT的Font
	 */
	public static Font createAWTFont(org.eclipse.swt.graphics.Font font) {
		// Query the font data for the given SWT font; only the first entry is used
        FontData fontData = font.getFontData()[0];
        
		// SWT height is in points and becomes the AWT point size unchanged, so 9 stays 9.
		String name = fontData.getName();
        int swtStyle = fontData.getStyle();
        int size = fontData.getHeight();
        
        
        //开始转换
        int style = 0;
        // Each style bit is mapped on its own. SWT.NORMAL gives 0, which is Font.PLAIN, and bold
        // plus italic gives BOLD|ITALIC.
        style |= (swtStyle & SWT.ITALIC) != 0 ? Font.ITALIC : 0;	
        style |= (swtStyle & SWT.BOLD) != 0 ? Font.BOLD : 0;
     
		return new Font(name, style, size);
	}

	public static Color createAWTColor(org.eclipse.swt.graphics.Color color) {
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();
		
		// SWT components are 0-255, the same range AWT expects. The result is opaque.
		return new java.awt.Color(red, green, blue);
	}

	/**
	 * Returns the AWT equivalent to the font registered in the JFace font registry under the given name.
	 * 
	 * @param symbolicName
	 *            the symbolic font name (id)
	 * @return Font the equivalent AWT font
	 */
	public static Font getFont(String symbolicName) {
		// The cache is keyed by symbolic name. The SWT font's hash shows whether the registry now
		// holds a different font, and only then is the AWT font rebuilt.
		Font result = null;
		// Make sure we're using the updated font
		org.eclipse.swt.graphics.Font font =JFaceResources.getFont(symbolicName);

		// Determine if the font has changed
		int hash = font.hashCode();
		Integer integerHash = fontHashes.get(symbolicName);
		
		if (integerHash != null && hash == integerHash.intValue()) {
			// No change to this font, get it from the hash table
			result = awtFonts.get(symbolicName);
		} else {
			// Font has changed or doesn't exist, update the font in
			// the hash table
			result = createAWTFont(font);
			
			// Both maps are written together, so every stored hash has a matching AWT font.
			fontHashes.put(symbolicName, new Integer(hash));
			  
			awtFonts.put(symbolicName, result);
		}

		return result;
	}

	public static Font getJFaceDefaultFont(){
		 return  getFont(JFaceResources.DEFAULT_FONT) ;
	}
	/**
	 * Returns the AWT equivalent to JFaceResources.TEXT_FONT.
	 * 
	 * @return Font the equivalent AWT font
	 */
	public static Font getJFaceTextFont(){
		 return  getFont(JFaceResources.TEXT_FONT) ;
	}
	/**
	 * Returns the AWT equivalent to JFaceResources.HEADER_FONT.
	 * 
	 * @return Font the equivalent AWT font
	 */
	public static Font getJFaceHeaderFont(){
		 return getFont(JFaceResources.HEADER_FONT) ;
	}
	
	
	/**
	 * Returns the AWT equivalent to JFaceResources.DIALOG_FONT.
	 * 
	 * @return Font the equivalent AWT font
	 */
	public static Font getJFaceDialogFont(){
		 return getFont(JFaceResources.DIALOG_FONT) ;
	}
	/**
	 * Returns the AWT equivalent to JFaceResources.BANNER_FONT.
	 * 
	 * @return Font the equivalent AWT font
	 */ 
	public static Font getJFaceBannerFont(){
		 return getFont(JFaceResources.BANNER_FONT) ;
	}
}
