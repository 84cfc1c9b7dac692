/*
 * Opens the analyze-manager view for a database chosen by selectDatabase, but only for a fixed set
 * of database type constants; other types get an information dialog instead. The work runs under a
 * busy indicator, and the view is opened with a secondary id derived from the database name, so
 * each name gets its own view instance.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.dba.analyze.AnalyzeManagerView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class OpenAnalyzeManagerViewAction extends AbstractOpenViewAction {
	
	  /**
	   * Set only by init; run(IAction) uses it, so init must come first, while run() uses the
	   * active window instead.
	   */
	  private IWorkbenchWindow window;
	  
	  public static final String OPEN_ANANLYZE_MANAGER_VIEW = ActionMessages.getString("OpenAnalyzeManagerViewAction.DatabaseInformation");
	  
	  public static final String TIBERO_NOT_SUPPORTED_YET = ActionMessages.getString("OpenAnalyzeManagerViewAction.TiberoNotSupportedYET");
	  
	  public OpenAnalyzeManagerViewAction() {
		  setText(ActionMessages.getString("OpenAnalyzeManagerViewAction.title"));
		  setToolTipText(ActionMessages.getString("OpenAnalyzeManagerViewAction.title"));
		  setImageDescriptor(TbImageHandler.getImageDescriptor("ANALYZE_MANAGER"));
	  }
	  
	  public void run() {
		  openView(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
	  }
	  
	  public void run(IAction a) {
		  openView(window);
	  }
	  
	  public void openView(final IWorkbenchWindow window) {
		  // Shows the busy cursor while the runnable runs synchronously on the display's thread.
		  BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable(){
			  public void run(){
				  try{
					  IDatabase database = selectDatabase();
					  // null means nothing was chosen, so nothing opens.
					  if (database == null)
					    return;
					  
					  if ((database.getConfiguration().getDatabaseType() != IConfiguration.ORACLE)
		    					&& (database.getConfiguration().getDatabaseType() != IConfiguration.TIBERO_4X)
		    					&& (database.getConfiguration().getDatabaseType() != IConfiguration.TIBERO_6X)
		    					&& (database.getConfiguration().getDatabaseType() != IConfiguration.TIBERO_5X)
		    					&& (database.getConfiguration().getDatabaseType() != IConfiguration.TIBERO_6X)
		    					&& (database.getConfiguration().getDatabaseType() != IConfiguration.TIBERO_5X)) {
						  	Util.openUserInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), OPEN_ANANLYZE_MANAGER_VIEW, TIBERO_NOT_SUPPORTED_YET);
							return ;
					   }
					  
					  String id = AnalyzeManagerView.VIEW_ID;
					  // The secondary id is the decimal string of the name's hashCode, so
					  // reopening the same name reaches the same view, and different names with
					  // equal hashes share one.
					  String secondId = String.valueOf(database.getName().hashCode());
					  Util.showView(id, secondId, true); 
				  }catch (RuntimeException e){
					  e.printStackTrace();
				  }
			  }
		  });
	  }
	  
	  public void selectionChanged(IAction a, ISelection sel) {
	  }
	  
	  public void dispose() {
	  }
	  
	  public void init(IWorkbenchWindow window) {
		  this.window = window;
	  }

}
