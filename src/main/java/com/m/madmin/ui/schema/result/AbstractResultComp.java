/*
 * Hosts a tab viewer with its tabs along the bottom, fills the tabs through the subclass's
 * createPages, and loads data only for the tab currently showing. Construction builds the pages
 * and selects page 0. Switching tabs stores the new tab index in compType and calls initData,
 * which subclasses map to one page. Callers set the database and object through the setters before
 * initData, and clear empties the current page and drops the object through reset.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractResultComp extends Composite {
	protected IDatabase database;
	protected ObjectInfo objectInfo;
	protected int compType;
	protected TabFolderPageViewer tabViewer;

	public AbstractResultComp(Composite parent, int style,IDatabase database) {
		super(parent, style);
		this.compType = 0;		
		this.database = database;
		// createPartControl calls the subclass createPages from inside this constructor, before
		// any subclass field initializer runs. A subclass field assigned in createPages must
		// therefore declare no initializer, or the initializer would overwrite it.
		createPartControl();
	}
	

	public IDatabase getDatabase() {
		return database;
	}

	public void setDatabase(IDatabase database) {
		this.database = database;
	}

	protected void createPartControl(){	
		FillLayout layout = new FillLayout();
		layout.marginHeight = 1;
		layout.marginWidth = 1;
		this.setLayout(layout);
		this.setBackground(ColorConstants.darkGray);
	
		this.tabViewer = new TabFolderPageViewer(this, SWT.BOTTOM);
	
		createPages(tabViewer);
		
		tabViewer.setActivePage(compType);
		
		tabViewer.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {}

			public void widgetSelected(SelectionEvent e) {
				onWidgetSelected(e);
			}
		});
	}

	/**
	 * Only stores the object and loads nothing. Call initData afterwards; the object stays set
	 * until clear calls reset.
	 */
	public void setObjectInfo(ObjectInfo objectInfo) {
		this.objectInfo = objectInfo;
	}

	public abstract void initData();
	
	public abstract void clear();

	public void refresh(){
	}
		
	protected abstract void createPages(TabFolderPageViewer tabViewer);
	
	protected void reset(){
		this.objectInfo = null;
	}
	
	protected void onWidgetSelected(SelectionEvent e){
		
		// compType becomes the index of the newly selected tab, which subclasses compare against
		// their TYPE_ constants.
		this.setCompType(tabViewer.getActivePage());
		
		// A NullPointerException from initData is printed and swallowed, so a tab switch never
		// passes it on to the SWT event loop.
		try{
			initData();
		}catch(NullPointerException ex){
			ex.printStackTrace();
		}
	}

	private void setCompType(int compType) {
		this.compType = compType;
	}

	
	
}
