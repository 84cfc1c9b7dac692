/*
 * Holds one element type's include and exclude name patterns and their on flags, and turns them to
 * and from one string for element user data. getStringValue joins type, both flags and both
 * patterns with a separator character. The String constructor reads that layout back and keeps
 * type 0, flags off and empty patterns for parts that are missing or unreadable.
 */
package com.m.madmin.ui.views.internal;

import java.util.StringTokenizer;

class Filter
{

	Filter( int type )
	{
		this.type = type;
		includePattern = "";
		excludePattern = "";
	}

	Filter( String stringValue )
	{
		this( 0 );
		if ( stringValue == null )
		{
			return;
		}
		// Separators come back as tokens, so each value is followed by one extra next call to skip
		// its separator. E.g. type, S, true, S, false, S, S, X gives an empty include pattern and
		// exclude pattern X.
		StringTokenizer tokenizer = new StringTokenizer( stringValue, SEPARATOR, true );
		try
		{
			type = Integer.parseInt( next( tokenizer ) );
		}
		catch ( NumberFormatException ignore )
		{
		}
		next( tokenizer );
		includeOn = Boolean.valueOf( next( tokenizer ) ).booleanValue();
		next( tokenizer );
		excludeOn = Boolean.valueOf( next( tokenizer ) ).booleanValue();
		next( tokenizer );
		// an empty pattern shows up as a separator token
		String tmp = next( tokenizer );
		if ( !SEPARATOR.equals( tmp ) )
		{
			includePattern = tmp;
			next( tokenizer );
		}
		tmp = next( tokenizer );
		if ( !SEPARATOR.equals( tmp ) )
		{
			excludePattern = tmp;
		}
	}

	private String next( StringTokenizer tokenizer )
	{
		return tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "";
	}

	public boolean isEnabled()
	{
		return includeOn && includePattern != null
				&& includePattern.length() > 0 || excludeOn
				&& excludePattern != null && excludePattern.length() > 0;
	}

	public String getStringValue()
	{
		StringBuffer buf = new StringBuffer();
		buf.append( type );
		buf.append( SEPARATOR );
		buf.append( includeOn );
		buf.append( SEPARATOR );
		buf.append( excludeOn );
		buf.append( SEPARATOR );
		buf.append( includePattern );
		buf.append( SEPARATOR );
		buf.append( excludePattern );
		return buf.toString();
	}
	int type;
	boolean includeOn;
	boolean excludeOn;
	String includePattern;
	String excludePattern;
	private static final String SEPARATOR = String.valueOf( (char) 254 );

	public String toString()
	{
		return includeOn ? includePattern : null;
	}
}
