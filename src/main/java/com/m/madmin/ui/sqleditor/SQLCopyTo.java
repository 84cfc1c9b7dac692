package com.m.madmin.ui.sqleditor;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.StringTokenizer;

/**
 * Turns a multi-line query into source-code string assembly and puts the result on the clipboard.
 */
public class SQLCopyTo
{
	/**
	 * SQL 문자열 형식으로 변환 : SQL 문자열을 아래 형식으로 변환하여 Clipboard 에 복사
	 * 	  =============================
	 *    => SQL = "select * from ~" 
	 * 
	 * @param strQuery : 변환 하고자 하는 SQL 문자열
	 * @param type : 문자열을 변환 하고자 하는 형식 타입 ( 0 ~ 5, 4-> Java, 5-> PERL )
	 */
	public void CopyTo(String strQuery, int type)
	{
	
		// CR and LF both act as delimiters, so blank lines vanish. An empty query yields an empty
		// first line.
		StringTokenizer token = new StringTokenizer(strQuery, "\r\n");
		
		String result = new String();
		String data = quote(token.hasMoreTokens() ? token.nextToken() : "", type);
		
		// A type outside 0 to 5 yields only newline characters.
		if ( type == 0 )
			result += "SQL = \"" + data + "\"";
		else if( type == 1 )
			result += "pszSQL = \"" + data + "\"" + (token.hasMoreTokens() ? "" : " ;");
		else if( type == 2 )
			result += "SQL = \"" + data + "\"" + (token.hasMoreTokens() ? " &" : "");
		else if( type == 3 )
			result += "sSQL := '" + data + "'" + (token.hasMoreTokens() ? "" : " ;");
		else if( type == 4 )
			result += "StringBuffer strSQL = new StringBuffer();\n" + "strSQL.append(\"" + data + "\") ;";
		else if( type == 5 )
			result += "my $stmt = '" + data + "' " + (token.hasMoreTokens() ? "" : " ;");
	
		
		// Type 0 with "select *\nfrom emp" gives SQL = "select *", then on the next line SQL = SQL
		// +  " from emp ".
		while(token.hasMoreTokens())
		{
			result += "\n";
			data = " " + quote(token.nextToken(), type);
			if ( type == 0 )
				result += "SQL = SQL +  \"" + data + " \"";
			else if ( type == 1 )
				{
					result += "         \"" + data + "\"";
					// The terminator goes only after the last line; a one-line query gets it
					// on its first line.
					if ( !token.hasMoreElements() )
						result += " ;";
				}
			else if ( type == 2 )
				{
					result += "    + \"" + data + "\"";
					// Type 2 puts " &" after every line but the last.
					if ( token.hasMoreElements()  )
						result += " &";
				}
			else if ( type == 3 )
				{
					result += "     + '" + data + "'";
					if ( !token.hasMoreElements()  )
						result += " ;";
				}
			else if ( type == 4 )
				result += "strSQL.append(\"" + data + "\") ;";
			else if ( type == 5 )
				{
					result += "         . '" + data + "' ";
					if ( !token.hasMoreElements()  )
						result += " ;";
				}
		}
		

	    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    StringSelection contents = new StringSelection(result);
	    // Null owner: no notice is received when the clipboard content is replaced.
	    clipboard.setContents(contents, null);
	}

	// Escapes a line for the single-quoted string literals of types 3 and 5.
	private static String quote(String data, int type)
	{
		if ( type == 3 )
			return data.replace("'", "''");
		if ( type == 5 )
			return data.replace("\\", "\\\\").replace("'", "\\'");
		return data;
	}
}
