package com.m.madmin.ui.search;

import com.m.madmin.core.ContentAdapter;
import com.m.madmin.core.ContentFilter;
import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IExpression;
import com.m.madmin.core.IQueryBuilder;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.AmountOfWorkCalculator;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.SharedMessages;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.internal.utils.Policy;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.Assert;

/**
 * The search facility for database tables.
 */
public class DatabaseSearchEngine {

	/**
	 * Searches the tables in the given scope for the pattern.
	 *
	 * @param pattern the pattern to search for in database
	 * @param options search options
	 * @param scope scope to search in
	 * @param collector supplies the progress monitor and accepts the results; its done() is 
	 * called regardless of success or error condition 
	 * @return a status describing the outcome of the search
	 * @throws OperationCanceledException if the operation has been canceled
	 */
	public IStatus search(final Object pattern, 
			final SearchOptions options, 
			DatabaseSearchScope scope, 
			IDatabaseSearchResultCollector collector) {
		
		// All four arguments are required. The assertions fail fast before any monitor or
		// collector method is called.
		Assert.isNotNull(pattern);
		Assert.isNotNull(scope);
		Assert.isNotNull(collector);
		Assert.isNotNull(options);

		PrintWriter tmp = null;

		IProgressMonitor monitor= collector.getProgressMonitor();
		Policy.opWork= 100;
		
		MultiStatus returnValue = new MultiStatus(
				"org.eclipse.search", //$NON-NLS-1$
				0, 
				SharedMessages.getString("errors_occurred"),  //$NON-NLS-1$
				null);
		// The 100 work units are split into 5 for building the table list and 95 for scanning.
		// With 40 tables, each scanned table is worth 95/40 of the parent's units.
		monitor.beginTask("", 100);	 //$NON-NLS-1$

		IProgressMonitor subMonitor= new SubProgressMonitor(monitor, 5);
		subMonitor.beginTask("", 100); //$NON-NLS-1$
		subMonitor.setTaskName(SearchMessages.getString("DatabaseSearchEngine.progress_calculating")); //$NON-NLS-1$

		try {
			List searchList = null;
			try {
				// Compute the tables to search in the current selection
				searchList = computeTables(scope.getElements(), subMonitor); 
			} catch (DataException e) {
				// A failure while building the list does not abort the search. The error is added
				// to the returned status and the scan runs over an empty list.
				UIPlugin.logError("Couldn't compute search list", e); //$NON-NLS-1$
				returnValue.add(new Status(
						Status.ERROR, 
						"madmin.ui", //$NON-NLS-1$
						0,
						e.toString(),
						e));
				searchList= new ArrayList();
			} finally {
				subMonitor.done();
			}
			
			Logger.debug("Scanning " + searchList.size() + " tables for pattern:" + pattern); //$NON-NLS-1$ //$NON-NLS-2$
			// Returning here still runs the outer finally, so collector.done() is called even on
			// cancel.
			if (monitor.isCanceled()) {
				return returnValue;
			}
			
			subMonitor= new SubProgressMonitor(monitor, 95);
			subMonitor.beginTask("", searchList.size()); //$NON-NLS-1$
			subMonitor.setTaskName(SearchMessages.getString("Scanning_data")); //$NON-NLS-1$
			try {
				collector.aboutToStart();
				long time= System.currentTimeMillis();				
				
				// search through the search list
				doSearch(searchList, pattern, options, collector, subMonitor, returnValue);				

				Logger.debug("Search done: " + (System.currentTimeMillis()-time)/1000.0 + "sec");				 //$NON-NLS-1$ //$NON-NLS-2$				
			} catch (CoreException e) {
				returnValue.add(e.getStatus());
			}
		} finally {
			subMonitor.done();
			monitor.done();
			try {
				collector.done();
			} catch (CoreException ex) {
				returnValue.add(ex.getStatus());
			}
		}
		return returnValue;
	}

	/**
	 * Implements the database search functionality
	 */
	private void doSearch(List tables,
			final Object pattern,
			final SearchOptions options,
			final IDatabaseSearchResultCollector resultCollector,
			IProgressMonitor mon,
			final MultiStatus status) {
		
		// The first progress label is shown after 1 second. Later updates are throttled to one
		// every 500 ms.
		long time= System.currentTimeMillis() + 1000;
		int n= tables.size();
		
		for (int i= 0; i < n; i++) {
            ITable table= (ITable) tables.get(i);
            IQueryBuilder builder = CorePlugin.getQueryBuilder(table.getDatabase());

			try {			
				if(options.isColumnSearch()){
					// Just search through all column names
					try {
						// Column-name search ignores the type filter and the pattern argument, and
						// runs no query. It matches names against options.getPattern().
						searchColumns(resultCollector, table, options);
					} catch (CoreException e) {
						status.add(e.getStatus());
					} catch (DataException e) {
						status.add(new Status(Status.ERROR, "madmin.ui", //$NON-NLS-1$
							0, e.toString(), e));
					}
					
					// This continue, and the ones below, still pass through the finally, which
					// checks for cancel and reports one unit of work per table.
					continue;
				}
				
				// search the current table
				// lookup the columns
				boolean caseSensitive= options.isCaseSensitive();
				// When the database cannot convert case, the match is always treated as
				// case-sensitive.
				if(table.getDatabase().supportsCaseConversion() == false)
					caseSensitive = true;
				
				IColumn[] columns= null;
				try{
					columns = table.getColumns();
				}catch(DataException e){
					// Error occurred in picking up columns - log and continue 
					status.add(new Status(Status.ERROR, "madmin.ui", //$NON-NLS-1$
							4, e.toString(), e.getReason()));
					continue;
				}
				
				// Filter columns based on type
				int typeMask = options.isBinSearch()?4:
								options.isCharSearch()?1:
									options.isIntSearch()?2:
										options.isRealSearch()?8:
											-1;
								
				// Create column criterion
				IExpression expression = null;
				for(int j = 0; j < columns.length; j++){
					IColumn column = columns[j];
					if(typeMatches(column.getDataType(), typeMask)){
						IExpression subExpression = builder.createExpression(
								column,
								pattern,
								(options.isExactMatch()? IQueryBuilder.EQUAL : IQueryBuilder.CONTAINS),
								typeMask,
								caseSensitive,
								options.isExactMatch(),
								true
						);
						
						// The per-column criteria are folded into one expression. The first call
						// combines with a null expression.
						expression = builder.createExpression(expression, subExpression, IQueryBuilder.OR, true);
					}
				}
				// get where clause
				String whereClause = (expression != null?String.valueOf(expression.getValue()):null);
				// No matching column means no where clause, so no query is run for this table.
				if(whereClause == null) continue;
				// Create content filter on the fly
				final ContentFilter contentFilter = new ContentFilter(
					"count(*)", whereClause //$NON-NLS-1$
				);
				// holds the row count returned by the query
				final int count[] = new int[]{0};
				ContentAdapter observer = new ContentAdapter(){
					public void elementRetrieved(Object element) {
						// Reads the first cell of the row as the count. If it is neither a Number
						// nor a numeric String, the count stays 0 and nothing is reported.
						if(element instanceof Object[]){
							Object obj = ((Object[])element).length > 0?
									((Object[])element)[0] : null;
							if(obj instanceof Number) count[0] = ((Number)obj).intValue();
							else if(obj instanceof String) {
								try {
									count[0] = Integer.parseInt((String)obj);
								} catch(NumberFormatException e){}
							}
						}
					}
				};
				// run the count query with the filter
				table.getContent(observer, contentFilter, false, -1, -1, null, null, 0, false, false);
				// Drops the count(*) column list before the filter is handed to the collector.
				contentFilter.setColumnList(null);
				
				table.flush();
				
				// now fire accept's for the filter
				try {
					// The collector is called once per counted row, each time with the same table
					// and filter, and stops early on cancel.
					for(int j = 0, m = count[0]; j < m && !mon.isCanceled(); j++)
						resultCollector.accept(table, contentFilter);
				} catch (CoreException e) {
					status.add(e.getStatus());
				}
				
				status.addAll(observer.getStatus());
			} finally {
				if (mon.isCanceled())
					throw new OperationCanceledException("Search canceled"); //$NON-NLS-1$
				mon.worked(1);
				if (System.currentTimeMillis() > time) {
					mon.setTaskName(SearchMessages.getFormattedString("Scanning_progress", new Integer(i + 1), new Integer(n))); //$NON-NLS-1$
					time= System.currentTimeMillis() + 500;
				}
			}
		}
	}
	
	private void searchColumns(final IDatabaseSearchResultCollector resultCollector, 
			final ITable table, 
			final SearchOptions options) throws DataException, CoreException{
		
		boolean caseSensitive = options.isCaseSensitive();
		boolean exactMatch = options.isExactMatch();
		// Concatenating with "" makes the pattern a String. In case-insensitive mode both the
		// pattern and the column names are lowercased.
		String pattern = caseSensitive? options.getPattern() + "" : (options.getPattern() + "").toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$
		IColumn[] columns = table.getColumns();
		for(int i = 0; i < columns.length; i++){
			IColumn column = columns[i];
			String columnName = (caseSensitive? column.getName() : column.getName().toLowerCase());
			if(exactMatch){
				if(columnName.equals(pattern)) resultCollector.accept(column, null);
			}else if(columnName.indexOf(pattern) != -1){
				resultCollector.accept(column, null);					
			}
		}
	}
	
	private boolean typeMatches(int dataType, int typeMask){
		switch(typeMask){
		case 4: return CoreUtil.isBinary(dataType);
		case 1: return CoreUtil.isChar(dataType);
		case 2: return CoreUtil.isInteger(dataType);
		case 8: return CoreUtil.isFloatingPoint(dataType);
		case 16: return CoreUtil.isDate(dataType);
		default: return false;
		}
	}

	/**
	 * Compute the list of db tables that need to be searched.
	 * @param elements list of table elements
	 * @param monitor progress monitor to report progress
	 * @return list of db tables that need to be searched
	 * @throws DataException if the elements can't be processed
	 */
	private List computeTables(IDbElement[] elements, IProgressMonitor monitor) throws DataException {
		long time= System.currentTimeMillis();
		
		// collects the visited tables
		final List searchList= new ArrayList();
		
		AmountOfWorkCalculator calculator = new AmountOfWorkCalculator(
			monitor, 100, 304
		){
			// Records each table in visit order and returns the superclass result, so the
			// traversal is unchanged.
			protected boolean visitTable(ITable table) {
				searchList.add(table);
				return super.visitTable(table);
			}
		};
		calculator.process(elements);
		Logger.debug("Computed tables search list:" + (System.currentTimeMillis()-time) + "ms"); //$NON-NLS-1$ //$NON-NLS-2$
		
		return searchList;
	}	
}
