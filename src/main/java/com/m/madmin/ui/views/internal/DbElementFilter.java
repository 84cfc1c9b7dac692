package com.m.madmin.ui.views.internal;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;

import java.util.StringTokenizer;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.core.text.StringMatcher;

public class DbElementFilter
		extends ViewerFilter
{
	private FilterConfiguration fConf;

	public DbElementFilter( FilterConfiguration configuration )
	{
		fConf = configuration;
	}

	/**
	 * Non-database elements always pass. An element with no filter of its own or on its container
	 * also passes, unless it is a disconnected database while those are hidden.
	 */
	public boolean select( Viewer region, Object parentElement, Object element )
	{
		if ( !( element instanceof IDbElement ) )
		{
			return true;
		}
		else
		{
			IDbElement dbe;
			Filter filter;
			dbe = (IDbElement) element;
			// Tables use the element type ORed with the table type as key, e.g. table type 1
			// gives 257.
			int type = dbe.getType() == 256 ? 256 | ( (ITable) dbe ).getTableType() : dbe.getType();
			filter = fConf.getFilter( type );

			if ( filter == null )
			{
				// fall back to the filter stored on the container element
				IDbElement container;
				container = dbe.getContainer();
				filter = null;
				if ( container != null )
				{
					FilterConfiguration conf;
					conf = new FilterConfiguration();
					// A fresh configuration reads the container's saved filters, so fConf itself
					// is not changed.
					conf.readState( container );
					filter = conf.getFilter( type );
				}
				if ( filter == null )
				{
					// no name filter: only a disconnected database may be hidden
					return type != 288 || !fConf.fHideDisconnected || ( (IDatabase) dbe ).isConnected();
				}
			}

			switch ( dbe.getType() )
			{
				case 32:
				case 48:
					// Hidden when exclude is on and the name matches, or include is on and the
					// name matches no include pattern. The non-short-circuit & always runs both
					// matches.
					return !( filter.excludeOn & matches( dbe.getName(),
							filter.excludePattern ) )
							& !( filter.includeOn & ( matches( dbe.getName(),
									filter.includePattern ) ^ true ) )
							& true;
				case 256:
					return !( filter.excludeOn & matches( dbe.getName(),
							filter.excludePattern ) )
							& !( filter.includeOn & ( matches( dbe.getName(),
									filter.includePattern ) ^ true ) )
							& true;
				case 288:
					// Disconnected databases are hidden before any pattern is checked.
					if ( fConf.fHideDisconnected && !( (IDatabase) dbe ).isConnected() )
					{
						return false;
					}
					else
					{
						return !( filter.excludeOn & matches( dbe.getName(),
								filter.excludePattern ) )
								& !( filter.includeOn & ( matches(
										dbe.getName(), filter.includePattern ) ^ true ) )
								& true;
					}
					
				default:
					return true;
			}
		}
	}

	/**
	 * Splits on commas and trims each part, true if any part matches case-sensitively. An empty
	 * pattern string gives no tokens and so never matches.
	 */
	private boolean matches( String string, String patString )
	{
		StringTokenizer st = new StringTokenizer( patString, "," );
		boolean caseSensitive = true;
		boolean isFilePattern = false;
		do
		{
			if ( !st.hasMoreTokens() )
				break;

			String pat = st.nextToken().trim();
			StringMatcher matcher = new StringMatcher( pat, caseSensitive,
					isFilePattern );
			if ( matcher.match( string ) )
				return true;
		}
		while ( true );
		return false;
	}
}
