/*
 * ExtTableViewer uses this filter to keep or drop rows by the text one column shows. Before
 * testing, filter finds the table column whose header equals the filter key, asks the label
 * provider for each row's text in that column and stores it on the row. select then compares that
 * text with a FilterCondition. Text is matched against a regular expression with the ORO
 * Perl5Matcher, while numeric types are parsed after Util.removeFormat and compared with
 * relational operators. A condition may hold one test, or two joined by AND or OR.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.ui.models.ExtTableRowItem;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;

import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.TableColumn;

public class ExtTableViewerFilter extends ViewerFilter
{
	public static final int TYPE_STRING  = 0;
	public static final int TYPE_INTEGER = 1; 
	public static final int TYPE_LONG    = 2; 
	public static final int TYPE_FLOAT   = 3; 
	public static final int TYPE_DOUBLE  = 4;
	
	/**
	 * Recomputed by findFilterIndex for each element in setFilterValue; -1 means no column
	 * matched.
	 */
	private int filterIndex;					// index of the filtered column
	private int type;
	private Perl5Matcher matcher;
	private FilterCondition condition;
	/**
	 * Header text used to find the filtered column. ExtTableViewer files the filter under
	 * getFilterKey, which returns the condition's key rather than this field.
	 */
	private String filterKey;
	
	
	// CONSTRUCTOR
	public ExtTableViewerFilter()
	{
		super();
		// filterKey stays null here, so setFilterKey must be called before filtering, or
		// findFilterIndex throws on equals.
		this.filterIndex = -1;
		this.type = TYPE_STRING;
		this.matcher = new Perl5Matcher();
	}

	/**
	 * Overridden so filter values are written before select runs, since select reads them from the
	 * rows and not from the viewer. The viewer must be a TableViewer and each element an
	 * ExtTableRowItem, or the casts throw.
	 */
	@Override
	public Object[] filter(Viewer viewer, Object parent, Object[] elements)
	{
		// store the filtered column's text on each element
		setFilterValue((TableViewer)viewer, elements);
        
		int size = elements.length;
        ArrayList out = new ArrayList(size);
        Object element;
        for (int i = 0; i < size; i++) {
             element = elements[i];
               
             if (select(viewer, parent, element)) 
                   out.add(element);
        }
        
        return out.toArray();
	}

	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		String filterValue = ((ExtTableRowItem)element).getFilterValue();
		
		// setFilterValue stores empty text, not null, when no column matches, so those rows still
		// face the condition.
		if (filterValue == null)
	    	return true;
		
		// With no condition, or one that reports no test, every row is kept.
		if (condition != null && condition.hasCondition()) {
			boolean cond1Matches = true, cond2Matches = true;
			// A single condition uses only the first test: its pattern for text, its raw string
			// for numbers.
			if (condition.isSingleCondition()) {
				// A type outside TYPE_ leaves cond1Matches true, so every row passes.
				switch( getType() ) {
				case TYPE_STRING:
					cond1Matches = matches(filterValue, condition.getPattenOfCond1()
							, condition.getOperation1());					
					break;
				case TYPE_INTEGER:
					cond1Matches = matches( 
							Util.removeFormat(filterValue)
							, condition.getCondition1()
							, condition.getOperation1()
							, TYPE_INTEGER
					);
					break;
				case TYPE_LONG:
					cond1Matches = matches( Util.removeFormat(filterValue)
							, condition.getCondition1()
							, condition.getOperation1()
							, TYPE_LONG
					);
					break;
				case TYPE_FLOAT:
					cond1Matches = matches(
							Util.removeFormat(filterValue)
							, condition.getCondition1()
							, condition.getOperation1()
							, TYPE_FLOAT
					);
					break;
				case TYPE_DOUBLE:	
					cond1Matches = matches(
							Util.removeFormat(filterValue)
							, condition.getCondition1()
							, condition.getOperation1()
							, TYPE_DOUBLE
					);
					break;
				default: 
					break;
				}
				
				return cond1Matches;
			}
			else {
				// Both tests run before combining. For an integer column with test 1 '>= 10' and
				// test 2 '< 20', value 15 passes both and is kept with AND; value 25 fails test 2,
				// so AND drops it while OR keeps it.
				switch(getType()) {
				case TYPE_STRING:
					cond1Matches = matches( filterValue
							, condition.getPattenOfCond1()
							, condition.getOperation1() 
							);
					cond2Matches = matches( filterValue
							, condition.getPattenOfCond2()
							, condition.getOperation2() 
							);
					break;
				case TYPE_INTEGER:
					cond1Matches = matches( Util.removeFormat(filterValue)
							, condition.getCondition1()
							, condition.getOperation1()
							, TYPE_INTEGER 
							);
					cond2Matches = matches( Util.removeFormat(filterValue)
							, condition.getCondition2()
							, condition.getOperation2() 
							, TYPE_INTEGER
							);
					break;
				case TYPE_LONG:
					cond1Matches = matches( Util.removeFormat(filterValue)
							, condition.getCondition1() 
							, condition.getOperation1()
							, TYPE_LONG
							);
					cond2Matches = matches( 
							Util.removeFormat(filterValue)
							, condition.getCondition2()
							, condition.getOperation2() 
							, TYPE_LONG
							);
					break;
				case TYPE_FLOAT:
					cond1Matches = matches( 
							Util.removeFormat(filterValue)
							, condition.getCondition1() 
							, condition.getOperation1()
							, TYPE_FLOAT
							);
					cond2Matches = matches( 
							Util.removeFormat(filterValue)
							, condition.getCondition2()
							, condition.getOperation2() 
							, TYPE_FLOAT
					);
					break;
				case TYPE_DOUBLE:
					cond1Matches = matches( 
							Util.removeFormat(filterValue)
							, condition.getCondition1()
							, condition.getOperation1() 
							, TYPE_DOUBLE
							);
					cond2Matches = matches( 
							Util.removeFormat(filterValue)
							, condition.getCondition2()
							, condition.getOperation2() 
							, TYPE_DOUBLE
					);
					break;
				// An unknown type leaves both results true, so the row is kept under AND and under
				// OR.
				default: 
					break;
				}
				
				// OP_LOGICAL_AND combines both conditions with AND, otherwise OR
				if (condition.getOperation3() == FilterCondition.OP_LOGICAL_AND) 
					return (cond1Matches && cond2Matches);
				else 
					return (cond1Matches || cond2Matches);
			}
		}
		else {
			return true;
		}		
	}

	/**
	 * Both strings are parsed again for every row, and text that does not parse throws
	 * NumberFormatException out of filter, as nothing here catches it. The default false is not
	 * reached from select, which passes only the four numeric codes.
	 */
	private boolean matches(String value, String condition, int operation, int type)
	{
		switch( type ) {
		case TYPE_INTEGER:
			int iv = Integer.parseInt(value);
			int ic = Integer.parseInt(condition);
			return matches(iv, ic, operation);
			
		case TYPE_LONG:
			long lv = Long.parseLong(value);
			long lc = Long.parseLong(condition);
			return matches(lv, lc, operation);
			
		case TYPE_FLOAT:
			// Float and double parsing accept NaN; every comparison with NaN is false except not
			// equal, which is true.
			float fv = Float.parseFloat(value);
			float fc = Float.parseFloat(condition);
			return matches(fv, fc, operation);
			
		case TYPE_DOUBLE:
			double dv = Double.parseDouble(value);
			double dc = Double.parseDouble(condition);
			return matches(dv, dc, operation);
			
		default:
			return false;
		}	
	}

	/**
	 * For text, only OP_RELATIONAL_EQUALS (match) and OP_RELATIONAL_NOT_EQUALS (no match) test the
	 * pattern. Every other operation code keeps the row.
	 */
	private boolean matches(String value, Pattern condition, int operation)
	{
		switch (operation) {
		case FilterCondition.OP_RELATIONAL_EQUALS:
			// Perl5Matcher.matches needs the pattern to cover the whole value, so a pattern abc
			// does not keep xabc.
			return matcher.matches(value, condition);
		case FilterCondition.OP_RELATIONAL_NOT_EQUALS:
			return !matcher.matches(value, condition);
		default:
			return true;
		}
		
	}
	
	/**
	 * Operation codes are FilterCondition's OP_RELATIONAL_ constants: less, less or equal, equal,
	 * greater or equal, greater, not equal. Any other code keeps the row. The long, float and
	 * double versions use the same codes.
	 */
	private boolean matches(int value, int condition, int operation)
	{
		switch (operation) {
		case FilterCondition.OP_RELATIONAL_LT:
			return (value < condition);
		case FilterCondition.OP_RELATIONAL_EQUALS_LT:
			return (value <= condition);
		case FilterCondition.OP_RELATIONAL_EQUALS:
			return (value == condition);
		case FilterCondition.OP_RELATIONAL_EQUALS_GT:
			return (value >= condition);
		case FilterCondition.OP_RELATIONAL_GT:
			return (value > condition);
		case FilterCondition.OP_RELATIONAL_NOT_EQUALS:
			return (value != condition);
		default:
			return true;
		}
	}
	
	private boolean matches(long value, long condition, int operation)
	{
		switch( operation ) {
		case FilterCondition.OP_RELATIONAL_LT:
			return (value < condition);
		case FilterCondition.OP_RELATIONAL_EQUALS_LT:
			return (value <= condition);
		case FilterCondition.OP_RELATIONAL_EQUALS:
			return (value == condition);
		case FilterCondition.OP_RELATIONAL_EQUALS_GT:
			return (value >= condition);
		case FilterCondition.OP_RELATIONAL_GT:
			return (value > condition);
		case FilterCondition.OP_RELATIONAL_NOT_EQUALS:
			return (value != condition);
		default:
			return true;
		}
	}
	
	private boolean matches(float value, float condition, int operation)
	{
		switch( operation ) {
		case FilterCondition.OP_RELATIONAL_LT:
			return (value < condition);
		case FilterCondition.OP_RELATIONAL_EQUALS_LT:
			return (value <= condition);
		case FilterCondition.OP_RELATIONAL_EQUALS:
			return (value == condition);
		case FilterCondition.OP_RELATIONAL_EQUALS_GT:
			return (value >= condition);
		case FilterCondition.OP_RELATIONAL_GT:
			return (value > condition);
		case FilterCondition.OP_RELATIONAL_NOT_EQUALS:
			return (value != condition);
		default:
			return true;
		}
	}
	
	
	private boolean matches(double value, double condition, int operation)
	{
		switch( operation ) {
		case FilterCondition.OP_RELATIONAL_LT:
			return (value < condition);
		case FilterCondition.OP_RELATIONAL_EQUALS_LT:
			return (value <= condition);
		case FilterCondition.OP_RELATIONAL_EQUALS:
			return (value == condition);
		case FilterCondition.OP_RELATIONAL_EQUALS_GT:
			return (value >= condition);
		case FilterCondition.OP_RELATIONAL_GT:
			return (value > condition);
		case FilterCondition.OP_RELATIONAL_NOT_EQUALS:
			return (value != condition);
		default:
			return true;
		}
	}

	/********************************************* 
	 * Getters and Setters 
	 */
	public FilterCondition getCondition()
	{
		return condition;
	}

	public void setCondition(FilterCondition condition)
	{
		// A null condition is refused, so condition is null only before the first call.
		Assert.isNotNull(condition);
		this.condition = condition;
	}
	
	public void setFilterValue( TableViewer viewer, Object[] elements )
	{
		for (int i=0;i<elements.length;i++) {
			// The label provider must be an ITableLabelProvider; the column index it receives is
			// the table column position found by findFilterIndex.
			ITableLabelProvider labelProvider = (ITableLabelProvider)viewer.getLabelProvider();
			
			filterIndex = this.findFilterIndex(viewer);
			
			// Without a matching column the value becomes empty text, which select still tests.
			if (filterIndex > -1) {
				((ExtTableRowItem)elements[i]).setFilterValue(
						labelProvider.getColumnText(elements[i], filterIndex));
			}
			else {
				((ExtTableRowItem)elements[i]).setFilterValue("");
			}
		}
	}

	public void setFilterKey( String filterKey )
	{
		this.filterKey = filterKey;
	}
	
	public int findFilterIndex(TableViewer viewer)
	{
		// A null key throws NullPointerException here and an empty key gives -1. The first column
		// whose header equals the key wins.
		if (!this.filterKey.equals("")) {
			TableColumn[] columns = viewer.getTable().getColumns();
			
			for(int i=0;i<columns.length;i++) {
				if (columns[i].getText().equals(this.filterKey)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	public int getType()
	{
		return type;
	}

	/**
	 * Takes the TYPE_ code of the filtered column's values, which decides between regex matching
	 * and numeric comparison.
	 */
	public void setType(int filterType)
	{
		this.type = filterType;
	}
	
	/**
	 * Comes from the condition, so it throws NullPointerException before setCondition and may
	 * differ from the key set through setFilterKey.
	 */
	public String getFilterKey()
	{
		return this.condition.getKey();
	}
}
