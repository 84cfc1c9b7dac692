/*
 * Dialog that shows one blob value from a ResultSet row in two read-only tabs: a hex dump and the
 * same bytes decoded as text. createDialogArea calls createHexInput first, which reads the whole
 * blob into the hexInput and textInput strings, and then builds the two viewers whose Documents
 * are made from those strings. Any read failure leaves both strings empty. The button bar is
 * replaced, so the dialog shows no OK or Cancel buttons. Static helpers convert between bytes, hex
 * strings and padded offsets.
 */
package com.m.madmin.ui.sqleditor.result;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class BlobEditorDialog extends Dialog
{
	private ResultSet rs;
	private int rownum;
	private String colname;
	
	private String hexInput;
	private String textInput;
	private Blob blob;
	/**
	 * Two-digit uppercase hex for each byte value, e.g. 10 → "A" → "0A".
	 */
	private final static String hexValues[] = new String[256];
	
	static
	{
		for(int i = 0;i<256;i++)
		{
			String s = Integer.toHexString(i).toUpperCase();
			hexValues[i] = s.length()<2?"0"+s:s;
		}
	}
	
	private Composite composite;
	private TabFolder tabComp;
	private TextViewer hexComp;
	private TextViewer textComp;
	
	/**
	 * With no ResultSet the fetch is skipped and blob is never assigned, so reading its stream
	 * throws, the catch leaves both texts empty, and both tabs show nothing.
	 */
	public BlobEditorDialog(Shell parentShell)
	{
		super(parentShell);
		rs = null;
		rownum = 0;
		colname = "";
	}
	
	public BlobEditorDialog(Shell parentShell,ResultSet pRs,int pRownum, String pColname)
	{
		super(parentShell);
		rs = pRs;
		rownum = pRownum;
		colname = pColname;
	}

	protected Control createDialogArea(Composite parent)
	{
		composite = (Composite) super.createDialogArea(parent);
				
		composite.setBackground(null);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = 500;
		gridData.widthHint = 700;
		composite.setLayoutData(gridData);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		composite.setLayout(gridLayout);
		
		tabComp = new TabFolder(composite,SWT.NONE);
		tabComp.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Must run before the tabs are built, because both viewers make their Documents from
		// hexInput and textInput.
		createHexInput();
		
		for(int i = 0;i<2;i++)
		{
			TabItem tabItem = new TabItem(tabComp,SWT.NONE);
			switch(i)
			{
			case 0:
				tabItem.setText(SQLResultMessages.getString("BlobEditorDialog.Tab.Hex"));
				createHexEditorComp(tabComp);
				tabItem.setControl(hexComp.getControl());
				break;
			case 1:
				tabItem.setText(SQLResultMessages.getString("BlobEditorDialog.Tab.Text"));
				createTextEditorComp(tabComp);
				tabItem.setControl(textComp.getControl());
				break;
			}
		}
		
		return composite;
	}
	
	protected void createHexEditorComp(Composite parent)
	{
		hexComp = new TextViewer(parent,SWT.BORDER|SWT.V_SCROLL);
		hexComp.setEditable(false);
		// Each viewer gets its own Font, which setDisposedFont disposes together with that
		// viewer's widget.
		setDisposedFont(hexComp.getTextWidget(),new Font(null,"Courier New",10,SWT.NORMAL));
        Document document = new Document(hexInput);
        hexComp.setDocument(document);
	}
	
	protected void createTextEditorComp(Composite parent)
	{
		textComp = new TextViewer(parent,SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
		textComp.setEditable(false);
		setDisposedFont(textComp.getTextWidget(),new Font(null,"Courier New",10,SWT.NORMAL));
        Document document = new Document(textInput);
        textComp.setDocument(document);
	}
	
	/**
	 * SWT fonts hold OS resources that need an explicit dispose, so the font's life is tied to the
	 * control.
	 */
	private static void setDisposedFont(Control control,final Font font)
	{
		control.setFont(font);
		control.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				font.dispose();
			}
		});
	}
	
	/**
	 * Builds each hex row as an eight-digit offset, a colon, 16 bytes as "XX " and their printable
	 * characters, separated by tabs. An empty blob gives an empty dump.
	 */
	protected void createHexInput()
	{
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		String hex = "";
		String ascii = "";
		
		InputStream instream = null;
		try
		{			
			if(rs!=null && rownum > 0 && colname !=null)
			{
				try
				{
					// absolute is 1-based; a missing row returns false and both texts stay empty.
					if(rs.absolute(rownum))
					{
						blob = rs.getBlob(colname);
					}
					else
					{
						hexInput = "";
						textInput = "";						
						return;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					hexInput = "";
					textInput = "";						
					return;
				}
			}
			
			instream = blob.getBinaryStream();
			// Reads in 8192-byte chunks. The printed offsets are positions inside the whole blob.
			byte[] buffer = new byte[8192];
			int length = -1;
			int offset = 0;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// offset counts the bytes in earlier chunks, so offset+i is the byte's position in the
			// blob. For example, the first byte of the second chunk is 8192, which begins the row
			// labelled "00002000".
			while((length = instream.read(buffer))!=-1)
			{
				for(int i = 0;i<length;i++)
				{
					if(i>buffer.length)
					{
						break;
					}
					else if((offset+i)%16 == 0)
					{
						// The previous row is written when the next one starts at a multiple of
						// 16. The last row is written after the read loop.
						if(offset+i > 0 )
						{
							sb.append(":\t"+hex+"\t"+ascii+"\n");
						}
						sb.append(int2string(offset+i));
						hex = "";
						ascii = "";
					}
					// The char cast widens a negative byte to 0xFF80 or above, so such bytes show
					// as '.'. Casting back to byte keeps the original value for the hex digits.
					// Space also shows as '.', since printable here means 0x21–0x7E.
					char c = (char)buffer[i];
					hex += byte2string((byte)c)+" ";
					if((c+0)>=0x21 && (c+0)<=0x7E)
						ascii += c;
					else
						ascii += '.';
				}
				bytes.write(buffer,0,length);
				offset += length;
			}
			// Pads the last row so its columns line up: 5 leftover bytes give 15 hex characters
			// plus 33 spaces, making 48, and 5 characters plus 11 spaces, making 16.
			if(offset > 0)
			{
				int hexLen = hex.length();
				int asciiLen = ascii.length();
				for(;hexLen<16*3;hexLen++)
				{
					hex += " ";
				}
				for(;asciiLen<16;asciiLen++)
				{
					ascii += " ";
				}				
				sb.append(":\t"+hex+"\t"+ascii);
			}
			// The whole blob is decoded at once with the platform charset.
			sb2.append(new String(bytes.toByteArray()));
			hexInput = sb.toString();
			textInput = sb2.toString();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			hexInput = "";
			textInput = "";						
			return;
		}
		finally
		{
			try
			{
				if(instream!=null)
				{
					instream.close();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the parent without adding buttons, so the dialog has no OK or Cancel.
	 */
	protected Control createButtonBar(Composite parent)
	{
		return parent;
	}

	/**
	 * Masking maps signed bytes to 0–255, so (byte)-1 looks up index 255, "FF".
	 */
	public static String byte2string(byte b)
	{
		return hexValues[(b)&0xff];
	}

	/**
	 * Steps by two and passes the rest of the string, of which string2byte reads only the first
	 * two digits: "4142" gives "AB", and "414" gives 'A' followed by char 4.
	 */
	public static String hexToChars(String s)
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i<s.length();i+=2)
		{
			sb.append((char)string2byte(s.substring(i)));
		}
		return sb.toString();
	}
	
	/**
	 * A null or empty string, or a non-hex digit, gives 0, and a single digit gives its own value.
	 * "FF" becomes 15<<4|15, which is 255 and casts to -1.
	 */
	public static byte string2byte(String s)
	{
		if(s==null||s.length()==0)
		{
			return 0;
		}
		try
		{
			byte upper = Byte.parseByte(""+s.charAt(0),16);
			if(s.length()<2)
			{
				return upper;
			}
			byte lower = Byte.parseByte(""+s.charAt(1),16);
			return (byte)((upper&0x0F)<<4|lower);
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}
	
	/**
	 * Left-pads to eight digits, e.g. 8192 → "2000" → "00002000".
	 */
	public static String int2string(int n)
	{
		String nString = Integer.toHexString(n).toUpperCase();
		return "00000000".substring(nString.length())+nString;
	}
}
