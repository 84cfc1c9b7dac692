/*
 * Builds a form with a titled section above a bordered table, and leaves the columns, labels,
 * title and row loading to subclasses. The constructor calls createColumnProperty before
 * createPartControl, because the table columns are built from columnProperties. At that point the
 * subclass field initializers have not yet run. initData and refresh both set the title, run
 * process to refill the shared input item, and then hand input to the viewer. Clicking a column
 * header flips the direction on the shared sorter, moves it to that column and re-sorts.
 */
package com.m.madmin.ui.session;

import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public abstract class AbstractSessDetailComposite extends Composite {

	private Form form;
	private Section titleSection;
	protected IDatabase database;
		
	protected TableViewer tableViewer;
	protected Table table;
	protected ExtTableColumnProperties[] columnProperties;
	protected TableColumn[] tableColumns;
	
	/**
	 * This is the single sorter installed on the viewer; onWidgetSelected reads it back through
	 * getSorter and changes its state.
	 */
	private TableViewerSorter sorter = new TableViewerSorter();
	/**
	 * One container is reused for every load: process empties and refills it, then the same object
	 * is passed to setInput again.
	 */
	protected DefaultTableRowItem input = new DefaultTableRowItem(0, "input");
	/**
	 * Null means no session is selected; subclass title and loading code check for it.
	 */
	protected SqlInfo sqlInfo = null;
	
	/**
	 * Rows are the elements of an AbstractTableRowItem input; any other input, including null,
	 * gives an empty table.
	 */
	class TableContentProvider implements IStructuredContentProvider {

		public Object[] getElements(Object inputElement){
			if (inputElement instanceof AbstractTableRowItem) {
				return ((AbstractTableRowItem) inputElement).getElements();
			}
			return new Object[0];
		}
		public void dispose(){
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput){
		}
	}
	
	public AbstractSessDetailComposite(Composite parent, FormToolkit toolkit){
		super(parent, SWT.NONE);
		
		// Columns must be described before createPartControl builds TableColumns from
		// columnProperties, or the loop would hit a null array.
		createColumnProperty();
		createPartControl(toolkit);
	}
	
	/**
	 * Create contents of the view part.
	 * @param toolkit
	 */
	private void createPartControl(FormToolkit toolkit) {
		setLayoutData(new GridData(GridData.FILL_BOTH));
		setLayout(new FillLayout());
		
		form = toolkit.createForm(this);
		
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 10;
		form.getBody().setLayout(layout);
		
		// Section 생성
		titleSection = toolkit.createSection(form.getBody(), Section.CLIENT_INDENT);
		titleSection.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		titleSection.setExpanded(true);
		titleSection.setText(getTitle());
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		titleSection.setLayoutData(gd);
		
		toolkit.createCompositeSeparator(titleSection);
		
		// Table composite 생성
		LineComposite cmpTable = new LineComposite(form.getBody(), SWT.NONE, 1, new Color(null, 153, 153, 153));
		cmpTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		cmpTable.getControl().setLayout(new FillLayout());
		
		createSessionBody(cmpTable.getControl());
		
		// Lays out the body once after the section and table are added, so both get their initial
		// size.
		form.getBody().layout();
	}
	
	private void createSessionBody(Composite client){
		tableViewer = new TableViewer(client, SWT.FULL_SELECTION | SWT.FLAT);
		// Hash lookup maps elements to items through equals/hashCode, so row items must keep those
		// consistent while shown.
		tableViewer.setUseHashlookup(true);
		tableViewer.setContentProvider(new TableContentProvider());
		
		// Called after tableViewer exists, because subclass implementations install their provider
		// on it.
		setLabelProvider();
		
		tableViewer.setSorter(sorter);
		table = tableViewer.getTable();
		table.setLayout(new TableLayout());
		
		// Columns follow the array order, so position i in columnProperties is the column index
		// that label providers and the sorter receive.
		tableColumns = new TableColumn[columnProperties.length];
		for (int i = 0; i < columnProperties.length; i++){
			tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout) table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
			tableColumns[i].addSelectionListener(new SelectionListener(){

				public void widgetSelected(SelectionEvent e){
					onWidgetSelected(e);
				}
				public void widgetDefaultSelected(SelectionEvent e){
				}
			});
		}
		
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	}
	
	public void initData(IDatabase database, SqlInfo sqlInfo){
		this.database = database;
		
		// Either branch leaves this.sqlInfo equal to the argument, so passing null clears a
		// previously shown session.
		if (sqlInfo != null){
			this.sqlInfo = sqlInfo;
		}else{
			this.sqlInfo= null;
		}
		
		// Any exception from getTitle, process or setInput is shown in an error dialog with its
		// message instead of being thrown. In that case setInput is skipped.
		try{
			titleSection.setText(getTitle());
			
			process();
			tableViewer.setInput(input);
		}catch(Exception ex){			
			Util.openUserError(Display.getCurrent().getActiveShell(), SessionMessages.getString("AbstractSessionComp.MessageTitle"), ex.getMessage());
		}
	}
	
	public void refresh(){
		try{
			titleSection.setText(getTitle());
			
			process();			
			tableViewer.setInput(input);
		}catch(Exception ex){			
			Util.openUserError(Display.getCurrent().getActiveShell(), SessionMessages.getString("AbstractSessionComp.MessageTitle"), ex.getMessage());
		}
	}
	
	public void onWidgetSelected(SelectionEvent event) {
		if(event.getSource() instanceof TableColumn) {
			TableColumn column = (TableColumn)event.getSource();
			
			// On an empty table a header click changes nothing, not even the sort direction.
			if (tableViewer.getTable().getItemCount() != 0){
				for (int i = 0; i < tableColumns.length; i++) {
					if (tableColumns[i] == column) {
						TableViewerSorter sorter = (TableViewerSorter)tableViewer.getSorter();
						// The direction flips on every click, including the first click on a
						// different column from the last one sorted.
						sorter.setAscding(!sorter.getAscending());
						sorter.setSortIndex(i);
						tableViewer.refresh();
							
						break;
					}
				}
			}
		}
	}	
	
	/**
	 * Removes all rows from the shared input and reapplies it, leaving an empty table without
	 * running process.
	 */
	public void clear(){
		input.removeAllElements();
		tableViewer.setInput(input);
	}
	
	/**
	 * Runs from the constructor before any widget exists and must fill columnProperties.
	 */
	protected abstract void createColumnProperty();
	protected abstract void setLabelProvider();
	protected abstract String getTitle();
	
	/**
	 * Must refill input. The caller then passes input to the viewer, or catches any exception and
	 * shows it to the user.
	 */
	protected abstract void process() throws DataException;

}
