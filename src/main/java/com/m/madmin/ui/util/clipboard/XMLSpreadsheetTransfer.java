/*
 * Registers a native clipboard format named "XML Spreadsheet" and exposes a single shared
 * instance. Strings are written as UTF-8 bytes through ByteArrayTransfer and decoded from UTF-8
 * when read back, falling back to the platform default charset if UTF-8 is reported as
 * unsupported.
 */
package com.m.madmin.ui.util.clipboard;

import java.io.UnsupportedEncodingException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class XMLSpreadsheetTransfer  extends ByteArrayTransfer {

	private static XMLSpreadsheetTransfer _instance = new XMLSpreadsheetTransfer();
	private final static String CF_XMLSS = "XML Spreadsheet";
	/**
	 * Platform id that registerType assigns to the format name; getTypeIds and getTypeNames must
	 * list it at the same position.
	 */
	private final static int CF_XMLSSID = registerType(CF_XMLSS);
	
	private XMLSpreadsheetTransfer(){
	}

	public static XMLSpreadsheetTransfer getInstance(){
		return _instance;
	}

	public void javaToNative(Object object, TransferData transferData){
		// Anything other than a String is ignored and nothing is written for it.
		if(object != null && object instanceof String)
		{
			try {
				super.javaToNative(((String)object).getBytes("UTF-8"), transferData);
			} catch (UnsupportedEncodingException e) {
				super.javaToNative(((String)object).getBytes(), transferData);
			}
		}
	}

	public Object nativeToJava(TransferData transferData)
	{
		byte[] buffer = (byte[]) super.nativeToJava(transferData);
		// The superclass returns null when no data in this format is available, and that null is
		// passed on.
		if(buffer == null){
			return null;
		}
		try {
			return new String(buffer, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(buffer);
		}
	}
	
	protected int[] getTypeIds()
	{
		return new int[] { CF_XMLSSID };
	}
					
	protected String[] getTypeNames()
	{
		return new String[] { CF_XMLSS };
	}
}
