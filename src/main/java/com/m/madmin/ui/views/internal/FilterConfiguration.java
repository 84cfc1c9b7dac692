/*
 * Holds one Filter per element type that the database's element providers allow under a parent
 * type, plus a flag for hiding disconnected databases. The map is built once in the constructor.
 * readState and saveState then load or store the flags and patterns in a preference store, in
 * dialog settings or in user data on a database element. The preference and dialog formats match
 * patterns to filters by their position in getFilters order, while the element format stores each
 * filter's type with its values. FilterAction hands an instance to FilterDialog, and
 * DbElementFilter reads its filters and fHideDisconnected when selecting elements.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IDbElementFactory;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.ui.IDbElementProvider;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.DbElementProviderAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;

public class FilterConfiguration
{

	/**
	 * Builds filters with no database and parent type 16.
	 */
	public FilterConfiguration()
	{
		this( null, 16 );
	}

	public FilterConfiguration( IDatabase database, int parentType )
	{
		fFilters = createFilters( database, parentType );
	}

	/**
	 * Returns null when the type has no filter or its include flag is off, since Filter.toString
	 * gives null then. E.g. include on with "A*,B*" gives "A*".
	 */
	public String getFilterString( int databaseElementType )
	{
		Filter filter = getFilter( databaseElementType );
		return toSQLString( filter != null ? filter.toString()
				: null );
	}

	// only the first of several comma separated patterns is used
	private String toSQLString( String filterString )
	{
		return filterString == null ? filterString
				: filterString.indexOf( ',' ) != -1 ? filterString.substring( 0,
						filterString.indexOf( ',' ) )
						: filterString;
	}

	/**
	 * Returns null for a type that is not in the map.
	 */
	Filter getFilter( int type )
	{
		return fFilters.get( new Integer( type ) );
	}

	/**
	 * The order comes from HashMap iteration. The position-based formats rely on reading back into
	 * the same set of types.
	 */
	public Filter[] getFilters()
	{
		return fFilters.values()
				.toArray( new Filter[fFilters.size()] );
	}

	/**
	 * Each supported type that some provider for parentType accepts as legal gets a fresh, empty
	 * Filter. A type accepted by several providers is replaced by a new Filter each time, which
	 * leaves one entry per type.
	 */
	private Map<Integer, Filter> createFilters( IDatabase database, int parentType )
	{
		Map<Integer, Filter> filters = new HashMap<Integer, Filter>();
		IDbElementFactory factory = CorePlugin.getDbElementFactory( database );
		int[] types = factory.getSupportedTypes();
		IDbElementProvider elementProvider = UIPlugin.getDefault()
				.getDbElementProvider( database );
		IDbElementProvider providers[] = null;

		if ( elementProvider instanceof DbElementProviderAdapter )
		{
			providers = ( (DbElementProviderAdapter) elementProvider ).getProviderForParentId( parentType );
		}

		for ( int ix = 0; ix < providers.length; ++ix )
		{
			elementProvider = providers[ix];
			for ( int ix2 = 0; ix2 < types.length; ++ix2 )
			{
				int type = types[ix2];
				if ( elementProvider.isLegal( parentType, type ) )
				{
					filters.put( new Integer( type ), new Filter( type ) );
				}
			}
		}

		return filters;
	}

	public boolean isFilterApplied()
	{
		Filter filters[] = getFilters();
		// Hiding disconnected databases counts as a filter even when every pattern is empty.
		if ( fHideDisconnected )
		{
			return true;
		}
		for ( int ix = 0; ix < filters.length; ++ix )
		{
			Filter filter = filters[ix];
			// A flag counts only with its own non-empty pattern. E.g. include on, an empty include
			// pattern and exclude off gives false.
			if ( ( filter.excludeOn && filter.excludePattern != null && filter.excludePattern.length() > 0 )
					|| ( filter.includeOn && filter.includePattern != null && filter.includePattern.length() > 0 ) )
			{
				return true;
			}
		}

		return false;
	}

	public void saveState( IPreferenceStore prefs )
	{
		// Format is 0 and each included type joined by ',', then each pattern with a trailing
		// space, all joined by ';'. E.g. type 32 on with "A" and type 48 off with "" gives
		// "0,32;A ; ". The space keeps an empty pattern as a token so positions stay aligned.
		String includeTypes = "0";
		String excludeTypes = "0";
		StringBuffer include = new StringBuffer();
		StringBuffer exclude = new StringBuffer();
		Filter filters[] = getFilters();
		for ( int ix = 0; ix < filters.length; ++ix )
		{
			Filter filter = filters[ix];
			if ( filter.includeOn )
			{
				includeTypes += "," + filter.type;
			}
			if ( ix > 0 )
			{
				include.append( ';' );
			}
			include.append( filter.includePattern );
			include.append( ' ' );
			if ( filter.excludeOn )
			{
				excludeTypes += "," + filter.type;
			}
			if ( ix > 0 )
			{
				exclude.append( ';' );
			}
			exclude.append( filter.excludePattern );
			exclude.append( ' ' );
		}

		// The type list is the first ';' token, so readState can take it apart with toTypes before
		// the patterns.
		prefs.setValue( KEY_INLCUDE, "" + includeTypes + ';' + include );
		prefs.setValue( KEY_EXCLUDE, "" + excludeTypes + ';' + exclude );
		prefs.setValue( KEY_DISCONNECTED, fHideDisconnected );
	}

	/**
	 * Writes the same format as the preference-store version, into dialog settings.
	 */
	public void saveState( IDialogSettings dialogSettings )
	{
		String includeTypes = "0";
		String excludeTypes = "0";
		StringBuffer include = new StringBuffer();
		StringBuffer exclude = new StringBuffer();
		Filter filters[] = getFilters();
		for ( int ix = 0; ix < filters.length; ++ix )
		{
			Filter filter = filters[ix];
			if ( filter.includeOn )
			{
				includeTypes += "," + filter.type;
			}
			if ( ix > 0 )
			{
				include.append( ';' );
			}
			include.append( filter.includePattern );
			include.append( ' ' );
			if ( filter.excludeOn )
			{
				excludeTypes += "," + filter.type;
			}
			if ( ix > 0 )
			{
				exclude.append( ';' );
			}
			exclude.append( filter.excludePattern );
			exclude.append( ' ' );
		}

		dialogSettings.put( KEY_INLCUDE, "" + includeTypes + ';' + include );
		dialogSettings.put( KEY_EXCLUDE, "" + excludeTypes + ';' + exclude );
		dialogSettings.put( KEY_DISCONNECTED, fHideDisconnected );
	}

	/**
	 * Unlike the position-based formats, this stores each filter's type along with its flags and
	 * patterns, so readState(IDbElement) can match them by type.
	 */
	public void saveState( IDbElement model )
	{
		if ( model != null )
		{
			model.setUserData( ELEMENT_KEY_FILTER, makeStringFromFilters(),
					true );
		}
	}

	private String makeStringFromFilters()
	{
		StringBuffer buf = new StringBuffer();
		Filter filters[] = getFilters();
		for ( int ix = 0; ix < filters.length; ++ix )
		{
			if ( ix > 0 )
				buf.append( FILTER_SEPARATOR );
			// Each part uses Filter's own separator inside, and FILTER_SEPARATOR only between
			// filters.
			buf.append( filters[ix].getStringValue() );
		}

		return buf.toString();
	}

	public void readState( IPreferenceStore prefs )
	{
		// Filters are switched on by their listed types. A single number is a mask of OR-ed types,
		// as saved before, where any shared type bit switches a filter on.
		fHideDisconnected = prefs.getBoolean( KEY_DISCONNECTED );
		// StringTokenizer skips empty tokens, so the trailing space written by saveState keeps an
		// empty pattern in its slot, and trim removes it again. E.g. "0,32;A ; " reads types
		// [0,32], then patterns "A" and "".
		StringTokenizer include = new StringTokenizer( prefs.getString( KEY_INLCUDE ), SEPARATOR );
		StringTokenizer exclude = new StringTokenizer( prefs.getString( KEY_EXCLUDE ), SEPARATOR );
		// The default {0} is a mask of 0, so every flag reads as off when nothing is stored.
		int includeTypes[] = new int[1];
		int excludeTypes[] = new int[1];
		// A non-numeric type stops parsing and leaves the masks not yet read at 0.
		try
		{
			includeTypes = include.hasMoreTokens() ? toTypes( include.nextToken() )
					: includeTypes;
			excludeTypes = exclude.hasMoreTokens() ? toTypes( exclude.nextToken() )
					: excludeTypes;
		}
		catch ( NumberFormatException e )
		{
		}
		Filter filters[] = getFilters();
		for ( int ix = 0; ix < filters.length; ++ix )
		{
			Filter filter = filters[ix];
			filter.includeOn = isOn( filter.type, includeTypes );
			filter.excludeOn = isOn( filter.type, excludeTypes );
			// A filter with no pattern token left keeps the pattern it already had.
			if ( include.hasMoreTokens() )
			{
				filter.includePattern = include.nextToken().trim();
			}
			if ( exclude.hasMoreTokens() )
			{
				filter.excludePattern = exclude.nextToken().trim();
			}
		}

	}

	/**
	 * A non-numeric part makes Integer.parseInt throw NumberFormatException, which both readState
	 * methods catch. A saved "0" alone gives a one-entry array that isOn treats as mask 0.
	 */
	private static int[] toTypes( String token )
	{
		String values[] = token.split( "," );
		int types[] = new int[values.length];
		for ( int ix = 0; ix < values.length; ++ix )
		{
			types[ix] = Integer.parseInt( values[ix] );
		}
		return types;
	}

	private static boolean isOn( int type, int types[] )
	{
		// A mask (a single number) cannot tell apart types that share bits, such as 32 and 48.
		if ( types.length == 1 )
		{
			// E.g. mask 288 turns on types 32 and 256, since 288 & 32 = 32 and 288 & 256 = 256.
			return ( type & types[0] ) > 0;
		}
		// Index 0 holds the leading "0" that saveState writes, so the search starts at 1.
		for ( int ix = 1; ix < types.length; ++ix )
		{
			if ( types[ix] == type )
			{
				return true;
			}
		}
		return false;
	}

	private String getString( IDialogSettings settings, String key )
	{
		String value = settings.get( key );
		// A missing key gives an empty value, so the tokenizers below find no tokens and every
		// flag stays off.
		return value == null ? new String() : value;
	}

	public void readState( IDialogSettings settings )
	{
		fHideDisconnected = settings.getBoolean( KEY_DISCONNECTED );
		StringTokenizer include = new StringTokenizer( getString( settings, KEY_INLCUDE ), SEPARATOR );
		StringTokenizer exclude = new StringTokenizer( getString( settings, KEY_EXCLUDE ), SEPARATOR );
		int includeTypes[] = new int[1];
		int excludeTypes[] = new int[1];
		try
		{
			includeTypes = include.hasMoreTokens() ? toTypes( include.nextToken() )
					: includeTypes;
			excludeTypes = exclude.hasMoreTokens() ? toTypes( exclude.nextToken() )
					: excludeTypes;
		}
		catch ( NumberFormatException e )
		{
		}
		Filter filters[] = getFilters();
		for ( int ix = 0; ix < filters.length; ++ix )
		{
			Filter filter = filters[ix];
			filter.includeOn = isOn( filter.type, includeTypes );
			filter.excludeOn = isOn( filter.type, excludeTypes );
			if ( include.hasMoreTokens() )
			{
				filter.includePattern = include.nextToken().trim();
			}
			if ( exclude.hasMoreTokens() )
			{
				filter.excludePattern = exclude.nextToken().trim();
			}
		}

	}

	/**
	 * Stored filters replace the map entries of their types and add entries for types not yet
	 * present. Types absent from the stored string keep their current filters.
	 */
	public void readState( IDbElement model )
	{
		if ( model == null )
			return;
		String value = (String) model.getUserData( ELEMENT_KEY_FILTER );
		if ( value == null )
			return;
		Filter filter;
		StringTokenizer tokenizer = new StringTokenizer( value, FILTER_SEPARATOR );
		for ( ; tokenizer.hasMoreTokens(); fFilters.put( new Integer( filter.type ), filter ) )
			filter = new Filter( tokenizer.nextToken() );

	}

	/**
	 * Copies values into conf2 by position in getFilters order, not by type, and overwrites type
	 * as well. It stops at the shorter array, so extra filters in conf2 keep their values. It
	 * returns conf2 itself.
	 */
	protected FilterConfiguration copy( FilterConfiguration conf2 )
	{
		Filter f1[] = getFilters();
		Filter f2[] = conf2.getFilters();
		for ( int ix = 0; ix < f1.length && ix < f2.length; ++ix )
		{
			f2[ix].type = f1[ix].type;
			f2[ix].excludeOn = f1[ix].excludeOn;
			f2[ix].includeOn = f1[ix].includeOn;
			f2[ix].excludePattern = f1[ix].excludePattern;
			f2[ix].includePattern = f1[ix].includePattern;
		}

		conf2.fHideDisconnected = fHideDisconnected;
		return conf2;
	}
	/**
	 * Keyed by element type, or by table type ORed with 256 as DbElementFilter looks filters up.
	 */
	private Map<Integer, Filter> fFilters;
	/**
	 * Package-visible so DbElementFilter can read it directly.
	 */
	boolean fHideDisconnected;
	/**
	 * Splits the type list from the patterns, and the patterns from each other, in the preference
	 * and dialog formats.
	 */
	private static final String SEPARATOR = ";";
	private static final String KEY_INLCUDE = "filter.include";
	private static final String KEY_EXCLUDE = "filter.exclude";
	private static final String KEY_DISCONNECTED = "filter.disconnected";
	public static final String ELEMENT_KEY_FILTER = "madmin.ui.elementFilter";
	private static final String FILTER_SEPARATOR = String.valueOf( (char) 255 );
}
