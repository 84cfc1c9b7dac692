/*
 * Filters and sorts arrays or lists of InterfaceTbFilterable items against a chain of attribute
 * conditions. Conditions are stored as a flat Integer list of attribute index, relational operator
 * and joining logical operator, plus one threshold string each. On the first accept call,
 * initThresHold turns the strings into typed values or glob patterns, based on the value types of
 * that first state, and caches them in transient arrays. The instance keeps that typing between
 * calls. filterArray and filterList run accept on every item, then sort with a TbStateComparator
 * and cap the result at maxStates.
 */
package com.m.madmin.ui.util;

import com.m.madmin.core.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;

public class TbStateFilter implements Serializable {

	private static final long serialVersionUID = 3358375435914341744L;

	/**
	 * Caps the result size of filterArray, filterList and sortList, but only when sorting is on;
	 * the cap is never applied to an unsorted result.
	 */
	private int maxStates = DEFAUT_MAX_STATES;
	
	/**
	 * Display strings indexed by the OP_ constants below, so their order must match the values 0
	 * to 8; OP_LOGICAL_NONE prints as an empty string.
	 */
	private static String[] OP_STR = {"<", "<=", "==", ">=", ">", "!=", "", "||", "&&"};
	
	/**
	 * Offsets inside each 3-int slot of filterOpts: condition i has its attribute at i*3, its
	 * relational operator at i*3+1, and at i*3+2 the logical operator that joins it to condition
	 * i+1.
	 */
	private static final int IDX_ATTR = 0;
	private static final int IDX_RELATIONAL_OP = 1;
	private static final int IDX_LOGICAL_OP = 2;

	public static final int OP_RELATIONAL_LT = 0;
	public static final int OP_RELATIONAL_EQUALS_LT = 1;
	public static final int OP_RELATIONAL_EQUALS = 2;
	public static final int OP_RELATIONAL_EQUALS_GT = 3;
	public static final int OP_RELATIONAL_GT = 4;
	public static final int OP_RELATIONAL_NOT_EQUALS = 5;
	
	public static final int OP_LOGICAL_NONE = 6;
	public static final int OP_LOGICAL_OR = 7;
	public static final int OP_LOGICAL_AND = 8;

	public static final int DEFAUT_MAX_STATES = 100;

	/**
	 * Flat layout: the 3-argument addOperation adds attr, rel and the 4-argument one adds logical,
	 * attr, rel, so starting with a 3-argument call lines the list up with the IDX_ offsets.
	 * Example: a > 5 OR b == "x*" is stored as [a, 4, 7, b, 2] with thresholds ["5", "x*"].
	 */
	private List filterOptList;
	private List thresHoldSList;

	/**
	 * A negative index turns sorting off (see isSort); the no-arg constructor leaves it 0, so
	 * sorting is on by default.
	 */
	private int sortAttrIdx;
	private boolean sortAscent;
	
	/**
	 * Filled by initThresHold; because these are transient, they are null after deserialization
	 * and the next accept rebuilds them.
	 */
	private transient int[] filterOpts;
	private transient Object[] thresHolds;
	
	private transient Perl5Matcher strMatcher;
	private transient Pattern[] strPattern;
	
	/**
	 * Counts completed accept passes since the last init; a value of 0 or -1 makes the next accept
	 * call initThresHold again.
	 */
	private int checkStatesCnt;
	
	private boolean filter = false;
	
	public TbStateFilter(List filterOptList, List thresHoldSList, int sortAttrIdx, boolean sortAscent, int maxStates){
		
		this.filterOptList = filterOptList;
		this.thresHoldSList = thresHoldSList;

		this.sortAttrIdx = sortAttrIdx;
		this.sortAscent = sortAscent;
		
		this.maxStates = maxStates;
		
		// Filtering is on only when at least one operation is given; a threshold list without
		// operations leaves it off.
		filter = (filterOptList != null && filterOptList.size() > 0);
	}

	public TbStateFilter(){
		filterOptList = new ArrayList();
		thresHoldSList = new ArrayList();
		
		this.checkStatesCnt = 0;
	}

	public int getMaxStates() {
		return maxStates;
	}

	public void setMaxStates(int maxStates) {
		this.maxStates = maxStates;
	}
	
	/**
	 * Adds the first condition; it writes no logical operator, because none comes before it.
	 */
	public void addOperation(int attrIdx, int relationalOp, String thresHold){
		
		filter = true;
		this.filterOptList.add(new Integer(attrIdx));
		this.filterOptList.add(new Integer(relationalOp));
		this.thresHoldSList.add(thresHold);
	}

	/**
	 * Adds every condition after the first; logicalOp is stored in the previous condition's slot
	 * and joins the two.
	 */
	public void addOperation(int logicalOp, int attrIdx, int relationalOp, String thresHold){
		
		filter = true;
		this.filterOptList.add(new Integer(logicalOp));
		this.filterOptList.add(new Integer(attrIdx));
		this.filterOptList.add(new Integer(relationalOp));
		this.thresHoldSList.add(thresHold);
	}
	
	public boolean accept(InterfaceTbFilterable state)
	{
		// Thresholds are typed from this first state's values (again from each next state while a
		// filtered value is missing), so later states must return the same value type for each
		// attribute. After a state with every filtered value, later calls reuse its conversion.
		if(checkStatesCnt <= 0 || filterOpts == null){
			/** init filter option */
			initThresHold(state);
		}
		
		if(!filter){
			return true;
		}
		
		/** condition that return true */

		boolean acceptable = false;
		
		// Conditions are evaluated left to right with no precedence, stopping at true-then-OR or
		// false-then-AND. Otherwise the next condition's result replaces acceptable. Example: a>5
		// OR b==1 AND c==2 with a=3, b=1, c=0: false then OR continues, true then AND continues,
		// and c==2 is false, so the result is false.
		int logicalOp = -1;		
		for(int i =0; i< thresHolds.length; i++)
		{
			acceptable = acceptThresHold(state, i);
			
			/** this is last filter , stop next check  */
			if(i == thresHolds.length-1){
				break;
			}
			
			logicalOp = filterOpts[i*3 + IDX_LOGICAL_OP];
			
			/** same attribute name */
			if(filterOpts[i*3 + IDX_ATTR] == filterOpts[(i+1)*3 + IDX_ATTR]){
				
				i++;
				if(OP_LOGICAL_OR == logicalOp){
					acceptable = acceptable || acceptThresHold(state, i);
				}else{
					acceptable = acceptable && acceptThresHold(state, i);
				}
				
				if(i == thresHolds.length-1){
					break;
				}
				
				logicalOp = filterOpts[i*3 + IDX_LOGICAL_OP];
			}
				
			/** acceptable && OR / unacceptable && AND then stops checking. */
			if(acceptable && logicalOp == OP_LOGICAL_OR){
				break;
			}
			
			/** before logicalOp is AND */
			if(!acceptable && logicalOp == OP_LOGICAL_AND){
				break;
			}
		}
		
		// Runs after a full pass, so -1 (a missing value seen during init) becomes 0 and forces
		// another init on the next state.
		checkStatesCnt++;
		
		return acceptable;
	}
	
	/**
	 * Converts the threshold strings once: glob patterns for String attributes, parsed values
	 * otherwise. A non-numeric threshold for a number attribute throws NumberFormatException here.
	 * A missing value leaves its threshold a string, and the next state converts them again.
	 */
	private void initThresHold(InterfaceTbFilterable state)
	{
		Logger.debug("Tmax state filter : " + this);
		
		/** ready the string matching object */
		strMatcher = new Perl5Matcher();
		
		int opSize = filterOptList.size();
		filterOpts = new int[opSize];
		
		// Each init starts again from the original strings, so a repeated init never converts an
		// already converted threshold.
		thresHolds = thresHoldSList.toArray();
		
		for(int i =0; i< opSize; i++)
		{
			filterOpts[i] = ((Integer)filterOptList.get(i)).intValue();
		}
		
		GlobCompiler compiler = new GlobCompiler();
		strPattern = new Pattern[thresHolds.length];
		
		// The threshold type follows the state's value. An Integer value with threshold "10" gives
		// Integer 10; a String value compiles "10" as a glob. strPattern stays null for non-String
		// attributes.
		for(int i =0; i< thresHolds.length; i++)
		{
			Object val = state.getFilterValue(filterOpts[i*3 + IDX_ATTR] + 0);
			
			if(val == null)
			{
				checkStatesCnt = -1;
			}else if(val instanceof String)
			{
				try {
					strPattern[i] = compiler.compile((String)thresHolds[i]);
				} catch (MalformedPatternException ex) {
					throw new IllegalArgumentException("Malformed pattern : " + thresHolds[i] + " (" + ex.getMessage() + ")");
				}
			}else if(val instanceof Integer)	{
				thresHolds[i] = new Integer((String)thresHolds[i]);
			}else if(val instanceof Long){
				thresHolds[i] = new Long((String)thresHolds[i]);
			}else if(val instanceof Double){
				thresHolds[i] = new Double((String)thresHolds[i]);
			}else if(val instanceof Float){
				thresHolds[i] = new Float((String)thresHolds[i]);
			}else if(val instanceof Boolean){
				// Boolean parsing gives true for "true" in any letter case and false for any other
				// text.
				thresHolds[i] = new Boolean((String)thresHolds[i]);
			}else{
				throw new IllegalArgumentException("Not supported object type : " + val.getClass());
			}
		}
	}
	
	/**
	 * String values are matched against the threshold as a glob pattern
	 * (? - one character, * - any characters).
	 *   
	 * @param state
	 * @param idxFilter
	 * @return
	 */
	private boolean acceptThresHold(InterfaceTbFilterable state, int idxFilter)
	{
		// A missing value fails the condition whatever the operator, including !=.
		Object val = state.getFilterValue(filterOpts[idxFilter*3 + IDX_ATTR]);
		
  		if(val == null){
			return false;
		}
		
	  	boolean acceptable = false;

		Object thresHold = thresHolds[idxFilter];
		
		int comparison = -1;
	
		/** Relational operator */
		int relationOp = filterOpts[idxFilter*3 + IDX_RELATIONAL_OP];
	
		if(val instanceof String)
		{
			// Strings give 0 on a glob match and 1 otherwise. So == accepts a match, != accepts a
			// non-match, > accepts a non-match, and < never accepts.
			comparison = (strMatcher.matches((String)val, strPattern[idxFilter])) ? 0 : 1;
		}else if(val instanceof Integer)	{
			comparison = ((Integer)val).compareTo((Integer)thresHold);
		}else if(val instanceof Long){
			comparison = ((Long)val).compareTo((Long)thresHold);
		}else if(val instanceof Double){
			comparison = ((Double)val).compareTo((Double)thresHold);
		}else if(val instanceof Float){
			comparison = ((Float)val).compareTo((Float)thresHold);
		}else if(val instanceof Boolean){
			comparison = ((Boolean)val).equals((Boolean)thresHold) ? 0 : 1;
		}else{
			throw new IllegalArgumentException("Not support object type : " + val.getClass());
		}
		
		// Maps the comparison sign onto the operator. Example: value 7 against threshold 10 gives
		// a negative result, so <, <= and != accept, and ==, >= and > reject.
		if( (relationOp == OP_RELATIONAL_NOT_EQUALS && comparison != 0) || 
			(relationOp == OP_RELATIONAL_LT && comparison < 0) || 
			(relationOp == OP_RELATIONAL_GT && comparison > 0)|| 
			(relationOp == OP_RELATIONAL_EQUALS && comparison == 0) || 
			(relationOp == OP_RELATIONAL_EQUALS_LT && comparison <= 0) || 
			(relationOp == OP_RELATIONAL_EQUALS_GT && comparison >= 0)){
			  acceptable = true;
		}
		
		return acceptable;
	}

	public boolean isSortAscent() {
		return sortAscent;
	}
	
	public void setSortAscent(boolean ascent) {
		sortAscent = ascent;
	}

	public int getSortAttrIdx() {
		return sortAttrIdx;
	}

	public void setSortAttrIdx(int sortAttrIdx) {
		this.sortAttrIdx = sortAttrIdx;
	}

	public Comparator getStateComparator()
	{
		// Builds a new comparator on each call, so setSortAttrIdx and setSortAscent affect the
		// next filter or sort call.
		return new TbStateComparator(sortAttrIdx, sortAscent);
	}
	
	public boolean isSort()
	{
		return (sortAttrIdx >= 0);
	}
	
	public boolean isFilter()
	{
		return filter;
	}
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("OP size : " + filterOptList.size());
		buf.append(", TH size : " + thresHoldSList.size());
		buf.append("{ operation=[");
		for( int i = 0; i< filterOptList.size(); i++)
		{
			// Each slot is printed as val[position], then its relational operator and threshold,
			// then the joining logical operator.
			if(i % 3 == 0){
				buf.append("val[");
				buf.append(i);
				buf.append("] ");
			}else{
				buf.append(OP_STR[((Integer)filterOptList.get(i)).intValue()]);
				buf.append(" ");
			}
			
			if(i % 3 == 1){
				buf.append(thresHoldSList.get(i/3));
				buf.append(" ");
			}
		}

		buf.append("] sort (idx=");
		buf.append(sortAttrIdx);
		buf.append(", ascent=");
		buf.append(sortAscent);
		buf.append(")}");
		
		return buf.toString();
	}
	
	public List getFilterOptList()
	{
		return filterOptList;
	}

	public List getThresHoldSList()
	{
		return thresHoldSList;
	}
	
	/**
	 * Filter by set rule.
	 *  
	 * @param values
	 */
	public List filterArray(Object[] values){

		// Always returns a new list; each element must implement InterfaceTbFilterable or the cast
		// throws ClassCastException.
		List filteredList = new ArrayList();
		
		if(isFilter())
		{
			for(int i=0; i < values.length; i++){
				
				if(accept((InterfaceTbFilterable)values[i])){
					filteredList.add(values[i]);
				}
			}
		}else{
			filteredList.addAll(Arrays.asList(values));
		}
		
		// Truncation keeps the first maxStates items in comparator order. With 250 items and a cap
		// of 100, items 0 to 99 remain.
		if(isSort()){
			Collections.sort(filteredList, getStateComparator());
			if(filteredList.size() > getMaxStates()){
				filteredList = new ArrayList(filteredList.subList(0, getMaxStates()));
			}
		}
		
		return filteredList;
	}
	
	/**
	 * Filter by set rule.
	 *  
	 * @param values
	 */
	public List filterList(List values){

		List filteredList = null;
		
		if(isFilter())
		{
			filteredList = new ArrayList();
			int size = values.size();
			InterfaceTbFilterable value = null;
			
			for(int i=0; i < size; i++){
				value = (InterfaceTbFilterable)values.get(i);
				
				if(accept(value)){
					filteredList.add(value);
				}
			}
		}else{
			// With filtering off, the caller's list itself is returned, so the sort below reorders
			// the caller's list in place.
			filteredList = values;
		}
		
		if(isSort()){
			Collections.sort(filteredList, getStateComparator());
			if(filteredList.size() > getMaxStates()){
				// The truncated result is a copy, not a view of the sorted list.
				filteredList = new ArrayList(filteredList.subList(0, getMaxStates()));
			}
		}
		
		return filteredList;
	}
	
	public List sortList(List values)
	{
		List stateList = values;
		
		if(values != null && isSort()){
			Collections.sort(stateList, getStateComparator());

			if(stateList.size() > getMaxStates()){
				// Unlike filterList, this returns a subList view backed by the input, and the
				// input is itself sorted in place.
				stateList = stateList.subList(0, getMaxStates()); 
			}
			return stateList;
		}

		return values;
	}
}
