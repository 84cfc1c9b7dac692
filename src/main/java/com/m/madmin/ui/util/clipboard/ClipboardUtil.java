package com.m.madmin.ui.util.clipboard;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class ClipboardUtil {
	
	/**
	 * Must run on the SWT UI thread; elsewhere Display.getCurrent() returns null.
	 */
	public static void copyToClipboard(Object datum, Transfer transfer) {

		// get current display object, create a clipboard object
        Display display = Display.getCurrent();
        Clipboard clipboard = new Clipboard(display);
       
        Transfer[] transfers = new Transfer[1];
        Object[] data = new Object[1];
        
        transfers[0] = transfer;
        data[0] = datum;
        
        // set the clipboard contents
        try {
            clipboard.setContents(data, transfers);
        } finally {
            // finally dispose of the clipboard
            clipboard.dispose();
        }
        
	}
	
	/**
	 * data and transfers are paired by index and must have the same length. setContents replaces
	 * all current clipboard contents.
	 */
	public static void copyToClipboard(Object[] data, Transfer[] transfers) {

		// get current display object, create a clipboard object
        Display display = Display.getCurrent();
        Clipboard clipboard = new Clipboard(display);
       
        // set the clipboard contents
        try {
            clipboard.setContents(data, transfers);
        } finally {
            // finally dispose of the clipboard
            clipboard.dispose();
        }
        
	}
	

}
