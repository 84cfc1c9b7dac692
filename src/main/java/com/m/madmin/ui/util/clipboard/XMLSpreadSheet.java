/*
 * Builds a single-sheet XML Spreadsheet document in a StringBuffer and copies it to the SWT
 * clipboard in that format. reset writes the header up to the open Table element. Each row is
 * framed by startRow and endRow around addCell calls, which write escaped String cells or Number
 * cells. endSheet, or toString when the sheet is still open, appends the closing tags. After that,
 * addCell is ignored until reset.
 */
package com.m.madmin.ui.util.clipboard;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class XMLSpreadSheet  {

	public final static String STRING = "String";
	public final static String NUMBER = "Number";
	
	
	/**
	 * Set by endSheet and cleared by reset; it makes addCell a no-op and stops toString from
	 * appending the closing tags twice.
	 */
	private boolean sheetComplete = false;
	StringBuffer sbXMLSpreadSheet;
	StringBuffer sbText;
	
	public XMLSpreadSheet() {

		reset();

	}

	/**
	 * Discards all rows written so far and starts a fresh buffer that is open inside the Table
	 * element.
	 */
	public void reset() {
		
		sbXMLSpreadSheet = new StringBuffer();
		sheetComplete = false;
		
		sbXMLSpreadSheet.append("<?xml version=\"1.0\"?>\n");
		sbXMLSpreadSheet.append("  <?mso-application progid=\"Excel.Sheet\"?>\n");
		sbXMLSpreadSheet.append("  <Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\"\n");
		sbXMLSpreadSheet.append("     xmlns:o=\"urn:schemas-microsoft-com:office:office\"\n");
		sbXMLSpreadSheet.append("     xmlns:x=\"urn:schemas-microsoft-com:office:excel\"\n");
		sbXMLSpreadSheet.append("     xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\"\n");
		sbXMLSpreadSheet.append("      xmlns:html=\"http://www.w3.org/TR/REC-html40\">\n");
		sbXMLSpreadSheet.append("       <Worksheet ss:Name=\"Sheet1\">\n");
		sbXMLSpreadSheet.append("        <Table>\n");

	}
	
	public void startSheet() {
		reset();
		
	}
	
	public void startRow() {
	
		sbXMLSpreadSheet.append("          <Row>\n");
		
	}
	
	public void endRow() {
		
		sbXMLSpreadSheet.append("          </Row>\n");

	}
	
	public void endSheet() {
		
		sbXMLSpreadSheet.append("        </Table>\n");
		sbXMLSpreadSheet.append("       </Worksheet>\n");
		sbXMLSpreadSheet.append("  </Workbook>");
		
		sheetComplete = true;

	}

	/**
	 * Replaces the four markup characters so a value cannot break the XML. For example, a<b & "c"
	 * becomes a&lt;b &amp; &quot;c&quot;. A null value throws NullPointerException.
	 */
	private String escape(String value){
	    
		StringBuffer sb = new StringBuffer();
		char ch;
		for (int i = 0; i < value.length(); i++) {
			ch = value.charAt(i);
			switch(ch) {
				case ('&') :
					sb.append("&amp;");
					break;
				case ('"') :
					sb.append("&quot;");
					break;
				case('<'):
					sb.append("&lt;");
					break;
				case ('>'):
					sb.append("&gt;");
					break;
				default:
					sb.append(ch);
				}
		}
		return sb.toString();
	}

	private String unescape(String value){
	    
		return value;
	}

	public void addCell(String value) {
		
		// Cells added after the sheet is closed are dropped without an error.
		if(sheetComplete){
			return;
		}
		
        sbXMLSpreadSheet.append("            <Cell><Data ss:Type=\"");
        sbXMLSpreadSheet.append(STRING);
        sbXMLSpreadSheet.append("\">");
        sbXMLSpreadSheet.append(escape(value));
        sbXMLSpreadSheet.append("</Data></Cell>\n");

	}
	
	public void addCell(int value) {
		
		if(sheetComplete){
			return;
		}
		
        sbXMLSpreadSheet.append("            <Cell><Data ss:Type=\"");
        sbXMLSpreadSheet.append(NUMBER);
        sbXMLSpreadSheet.append("\">");
        sbXMLSpreadSheet.append(String.valueOf(value));
        sbXMLSpreadSheet.append("</Data></Cell>\n");

	}
	
	public void copyToClipboard() {

		// get current display object, create a clipboard object
        Display display = Display.getCurrent();
        Clipboard clipboard = new Clipboard(display);
       
        Transfer[] transfers = new Transfer[1];
        Object[] data = new Object[1];
        
        transfers[0] = XMLSpreadsheetTransfer.getInstance();
        data[0] = this.toString();
        
        // set the clipboard contents
        try {
            clipboard.setContents(data, transfers);
        } finally {
            // finally dispose of the clipboard
            clipboard.dispose();
        }
        
    }

	public String toString(){
		
		// The first call closes the sheet, so later calls return the same text.
		if(!sheetComplete){
			endSheet();
		}
		
		return sbXMLSpreadSheet.toString();
	}
}
