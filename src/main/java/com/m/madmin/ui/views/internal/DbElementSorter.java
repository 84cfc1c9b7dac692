/*
 * Orders viewer entries by name or by element type. compare first separates plain objects,
 * adaptables without a database element adapter, and database elements, and only pairs of database
 * elements reach the by-name or by-type step. Names compare case-insensitively and prefer
 * workbench labels. A bitmask of element types can make the name step report a tie.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class DbElementSorter
		extends ViewerSorter
{
	public static final int BY_NAME = 1;
	public static final int BY_TYPE = 2;
	private int fType;
	/**
	 * Bits of element types whose names are not compared. It is set only through the constructor,
	 * and 0 ignores nothing.
	 */
	private int fIgnoreMask;

	public DbElementSorter()
	{
		this( BY_NAME );
	}

	public DbElementSorter( int sorterType )
	{
		this( sorterType, 0 );
	}

	public DbElementSorter( int sorterType, int ignoreMask )
	{
		fType = sorterType;
		fIgnoreMask = ignoreMask;
	}

	@Override
	public int compare( Viewer region, Object e1, Object e2 )
	{
		IDbElement dbe1;
		IDbElement dbe2;
		// Arguments that are not adaptable sort first, then those lacking an IDbElement adapter,
		// then database elements; arguments of one kind compare equal here.
		if ( !( e1 instanceof IAdaptable ) || !( e2 instanceof IAdaptable ) )
		{
			return ( e1 instanceof IAdaptable ? 1 : 0 ) - ( e2 instanceof IAdaptable ? 1 : 0 );
		}

		IAdaptable a1;
		IAdaptable a2;
		IWorkbenchAdapter wb1;
		IWorkbenchAdapter wb2;

		a1 = (IAdaptable) e1;
		a2 = (IAdaptable) e2;
		dbe1 = a1.getAdapter( IDbElement.class );
		dbe2 = a2.getAdapter( IDbElement.class );
		wb1 = a1.getAdapter( IWorkbenchAdapter.class );
		wb2 = a2.getAdapter( IWorkbenchAdapter.class );
		if ( dbe1 == null || dbe2 == null )
		{
			// An element lacking the IDbElement adapter sorts before one that has it, and two
			// lacking it tie.
			return ( dbe1 != null ? 1 : 0 ) - ( dbe2 != null ? 1 : 0 );
		}

		switch ( fType )
		{
			case BY_NAME:
				if ( wb1 != null && wb2 != null )
				{
					return compareByLabel( wb1.getLabel( e1 ), wb2.getLabel( e2 ) );
				}
				else
				{
					return compareByName( dbe1, dbe2 );
				}
			case BY_TYPE:
				return compareByType( dbe1, dbe2 );
			default:
				// A type other than BY_NAME or BY_TYPE, which setType allows, leaves every pair
				// tied.
				return 0;
		}
	}

	/**
	 * Any shared bit counts: with mask 32, type 48 gives 48 & 32 = 32 and is ignored. Only the
	 * first element's type is checked.
	 */
	private boolean ignored( int type )
	{
		return ( fIgnoreMask & type ) != 0;
	}

	private int compareByName( IDbElement dbe1, IDbElement dbe2 )
	{
		return !ignored( dbe1.getType() ) ? dbe1.getName().compareToIgnoreCase(
				dbe2.getName() ) : 0;
	}

	private int compareByLabel( String str1, String str2 )
	{
		if ( str1 != null && str2 != null )
		{
			return str1.compareToIgnoreCase( str2 );
		}
		else
		{
			return 0;
		}
	}

	private int compareByType( IDbElement dbe1, IDbElement dbe2 )
	{
		int result;
		result = 0;
		// Two tables (type 256) compare by table type, e.g. table types 1 and 3 give -2. A tie on
		// type falls back to the name.
		if ( dbe1.getType() == 256
				&& dbe1.getType() == dbe2.getType() )
		{
			result = ( (ITable) dbe1 ).getTableType()
					- ( (ITable) dbe2 ).getTableType();
		}
		else
		{
			result = dbe1.getType() - dbe2.getType();
		}
		return result != 0 ? result : compareByName( dbe1, dbe2 );
	}

	public int getType()
	{
		return fType;
	}

	public void setType( int type )
	{
		fType = type;
	}
}
