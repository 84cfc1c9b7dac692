/*
 * Hosts the transaction monitor as a workbench view: a refresh toolbar on top, then a vertical
 * split with the transaction table above an SQL editor. The table composite is chosen by database
 * product and receives this view as its connection provider. Selecting a row fires a property
 * change carrying that transaction's SQL, which the view writes into the editor. Refresh reloads
 * the table and empties the editor.
 */
package com.m.madmin.ui.views.dba.transaction;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.platform.customs.views.DedicatedConnectionViewPart;
import com.m.madmin.ui.sqleditor.SQLEditorComposite;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.transaction.oralce.OracleTransactionMonitorComposite;
import com.m.madmin.ui.views.dba.transaction.tibero.TiberoTransactionMonitorComposite;

import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class TransactionMonitorView extends DedicatedConnectionViewPart implements IPropertyChangeListener
{

	public static final String VIEW_ID	= TransactionMonitorView.class.getName();
	
    /**
     * Captured once when the view is created, so the view stays bound to whichever database was
     * current then; the index selects the connection info shown in the title.
     */
    protected final IDatabase database = CorePlugin.getDataspace().getRoot().getCurrentDatabase();
    protected final int databaseIdx = CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();
    Hashtable<String, String> sqlCache = new Hashtable<String, String>();
    
   

	@Override
	public String getViewId()
	{
		return VIEW_ID;
	}
	
	@Override
	public void refreshDatabase()
	{
		
	}
	
    protected boolean  fShowFullSQLText = false;

    Action actionShowFullSQLText;
    Action actionRefresh;
    SashForm sash;
    AbstractTransactionMonitorComposite  compositeTransactionMonitor;
    SQLEditorComposite compositeSQLEditor;
    
    public void createPartControl(Composite parent) 
    {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        composite.setLayout(layout);
        
        createToolBar(composite);
        
        sash = new SashForm(composite, SWT.NONE);
        GridData layoutData = new GridData(GridData.FILL_BOTH);
        sash.setLayoutData(layoutData);
        sash.setOrientation(SWT.VERTICAL);
        // Any product other than Oracle, including a missing product name, gets the Tibero
        // composite.
        if(isTibero())
        {
        	compositeTransactionMonitor = new TiberoTransactionMonitorComposite(sash, SWT.BORDER, this);
        }
        else
        {
        	compositeTransactionMonitor = new OracleTransactionMonitorComposite(sash, SWT.BORDER, this);
        }
        // Registered before any data loads, so every later row selection updates the editor.
        compositeTransactionMonitor.addPropertyChangeListener(this);
        compositeSQLEditor = new SQLEditorComposite(sash, SWT.BORDER);
        compositeSQLEditor.setText("");


        // The table gets 70% of the height and the editor 30%.
        sash.setWeights(new int[]{7, 3});
        setPartName(ActionMessages.getString("OpenTransactionMonitorViewAction.title") + " " + (database.getConfiguration().getConnectionInfo(databaseIdx)));
    }
    
    @Override
    public void setDatabase(IDatabase database)
    {
    }

	private boolean isTibero()
	{
		// The product name is read from the database info property keyed "1"; the comparison
		// ignores case, and a null name counts as not Oracle.
		Properties prop = database.getDatabaseInfo();
		String databaseProductName = prop.getProperty("1");
		
		if("ORACLE".equalsIgnoreCase(databaseProductName))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
    private void createToolBar(Composite parent)
    {
    	ToolBar toolbar = new ToolBar(parent, SWT.FLAT);
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        layoutData.heightHint = 22;
        toolbar.setLayoutData(layoutData);
        
		actionRefresh = new Action()
		{
			@Override
			public void run()
			{
				// Both the toolbar button and this action end in refresh, so the view has a single
				// reload path.
				TransactionMonitorView.this.refresh();
			}
		};		

        final ToolItem tiRefresh = new ToolItem(toolbar, SWT.PUSH);
        tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
        tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
        tiRefresh.setToolTipText(ViewsMessages.getString("TransactionMonitorView.RefreshLabel"));        
        tiRefresh.setEnabled(true);
        actionRefresh.setEnabled(true);
        tiRefresh.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
				actionRefresh.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				
			}});
    }
	
	
	@Override
	public void setFocus()
	{
		
	}
	
	public void refresh()
	{
		try
		{
			compositeTransactionMonitor.fillData();
			// Runs after fillData returns, so the editor is emptied once the new rows are in place
			// and no SQL from an old selection stays shown.
			compositeSQLEditor.clearText();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void propertyChange(PropertyChangeEvent event) 
	{
		String property = event.getProperty();
		
		// Only the active-SQL event is handled; its new value is the String from getActiveSQL,
		// which replaces the editor text.
		if(AbstractTransactionMonitorComposite.PROP_ACTIVE_SQL.equals(property))
		{
			String sql = (String)event.getNewValue();
			
			compositeSQLEditor.setText(sql);
			
		}
	}
	
	
	
	
	@Override
	public void removeActions()
	{
		
	}
	
	@Override
	public IContributionItem[] getActionContributionItemSet()
	{
		return null;
	}

	@Override
	public IDatabase getDatabase()
	{
		return database;
	}	
}
