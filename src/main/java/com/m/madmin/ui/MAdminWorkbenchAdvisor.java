/*
 * Configures the workbench for this application: it supplies each window's advisor and the
 * starting perspective, trims the stock workbench after startup, and guards shutdown. postStartup
 * closes the splash, removes team perspectives, team and help preference pages, some toolbar and
 * menu contributions, then calls super. Last, it queues a task that opens or finds the schema
 * browser and runs its new-connection action. preShutdown asks the user to confirm and records a
 * yes in a flag that isShutdown reports.
 */
package com.m.madmin.ui;

import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SchemaTreeBrowser;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.dynamichelpers.IExtensionChangeHandler;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.internal.provisional.action.ToolBarContributionItem2;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * This workbench advisor creates the window advisor, and specifies
 * the perspective id for the initial window.
 */
public class MAdminWorkbenchAdvisor extends WorkbenchAdvisor {

	/**
	 * Set to true only once the user confirms shutdown in preShutdown; a cancelled prompt leaves
	 * it false, and nothing here resets it.
	 */
	private boolean isShutDown = false;

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        // Each new window gets its own advisor, built from this advisor and that window's
        // configurer.
        return new MAdminWorkbenchWindowAdvisor(this, configurer);
    }

    public String getInitialWindowPerspectiveId() {
        return "com.m.madmin.ui.perspectives.DeveloperPerspective";
    }
    
    /**
     * @see org.eclipse.ui.application.WorkbenchAdvisor#postStartup()
     */
    public void postStartup() {
		Platform.endSplash();    	
		// Turns on the workbench-wide close-editors-on-exit preference at every startup,
		// overriding any stored value.
		PlatformUI.getPreferenceStore().setValue("CLOSE_EDITORS_ON_EXIT", true);
    	//remove team perspectives
    	IPerspectiveRegistry perspectiveRegistry = PlatformUI.getWorkbench().getPerspectiveRegistry();
    	IPerspectiveDescriptor[] perspectiveDescriptors = perspectiveRegistry.getPerspectives();
    	for (int i = 0; i < perspectiveDescriptors.length; i++){
    		// Ids are matched by substring, so every perspective whose id contains the team
    		// plug-in id is dropped. Removal works only when the registry implements
    		// IExtensionChangeHandler; otherwise the perspective stays.
    		if(perspectiveDescriptors[i].getId().contains("org.eclipse.team.ui") && perspectiveRegistry instanceof IExtensionChangeHandler){
    			IExtensionChangeHandler exChangeHandler = (IExtensionChangeHandler) perspectiveRegistry;
    			exChangeHandler.removeExtension(null, new Object[]{perspectiveDescriptors[i]});
    		}
    	}
    	//remove team and help preference page
    	PreferenceManager preferenceManager = PlatformUI.getWorkbench().getPreferenceManager();
    	// Only root-level nodes are checked, so pages nested under other nodes are left in place.
    	IPreferenceNode[] preference = preferenceManager.getRootSubNodes();
    	for(int i = 0; i < preference.length; i++){
    		if(preference[i].getId().contains("org.eclipse.team.ui")){
    			preferenceManager.remove(preference[i]);
    		}else if(preference[i].getId().contains("org.eclipse.help.ui")){
    			preferenceManager.remove(preference[i]);
    		}
    	}
    	//remove unwanted toolbar items
    	ICoolBarManager cbManager = ((WorkbenchWindow)Util.getActivePage().getWorkbenchWindow()).getCoolBarManager2();
    	// The array is a snapshot taken before the loop, so removing items from the manager does
    	// not shift the indexes being walked.
    	IContributionItem[] items = cbManager.getItems();
    	for(int i = 0; i < items.length; i++){
    		IContributionItem item = items[i];
    		if(item instanceof ToolBarContributionItem2){
    			ToolBarContributionItem2 toolbarItem = (ToolBarContributionItem2)item;
    			// Ids must match exactly; each matching toolbar is hidden before it is removed
    			// from the cool bar.
    			if(toolbarItem != null && toolbarItem.getId() != null && (toolbarItem.getId().equals("org.eclipse.ui.WorkingSetActionSet") || toolbarItem.getId().equals("org.eclipse.ui.edit.text.actionSet.annotationNavigation") || toolbarItem.getId().equals("org.eclipse.ui.edit.text.actionSet.navigation") || toolbarItem.getId().equals("org.eclipse.search.searchActionSet"))){
    				toolbarItem.setVisible(false);
    				cbManager.remove(toolbarItem);
    			}
    		}
    	}
    	// Forces the cool bar to rebuild so the removals show at once.
    	cbManager.update(true);
    	
    	//remove unwanted menu items
    	MenuManager mbManager = ((WorkbenchWindow)Util.getActivePage().getWorkbenchWindow()).getMenuManager();
    	IContributionItem[] rgItems = mbManager.getItems();
    	Logger.info("Menu cnt : " + rgItems.length);
    	for(int i = 0; i < rgItems.length; i++){
    		IContributionItem item = rgItems[i];
    		if(item instanceof ActionSetContributionItem){
    			ActionSetContributionItem actionSetItem = (ActionSetContributionItem)item;
    			if(actionSetItem != null && actionSetItem.getActionSetId() != null && actionSetItem.getActionSetId().equals("org.eclipse.search.searchActionSet")){
    				actionSetItem.setVisible(false);
    				mbManager.remove(actionSetItem);
    			}
    		} else if(item instanceof MenuManager){
    			MenuManager manager = (MenuManager)item;
    			if(manager != null && manager.getId() != null){
    				// Only the window and help menus are searched, and only one level deep, for
    				// the items to drop.
    				if(manager.getId().equals("window")){
    					IContributionItem[] cons = manager.getItems();
    	    			for(int j = 0; j < cons.length; j++){
    	    				if(cons[j] != null && cons[j].getId() != null && cons[j].getId().equals("selectWorkingSets")){
    	    					cons[j].setVisible(false);
    	    					manager.remove(cons[j]);
    	    				}
    	    			}
    				} else if(manager.getId().equals("help")){
    					IContributionItem[] cons = manager.getItems();
    	    			for(int j = 0; j < cons.length; j++){
    	    				if(cons[j] != null && cons[j].getId() != null && (cons[j].getId().equals("org.eclipse.update.ui.updateMenu") || cons[j].getId().equals("group.updates"))){
    	    					cons[j].setVisible(false);
    	    					manager.remove(cons[j]);
    	    				}
    	    			}
    				}
    			}
    		}
    	}
    	// Refreshes the menu bar and its submenus so the hidden entries disappear.
    	mbManager.updateAll(true);
    	
        // asyncExec defers the work until the event loop runs, after postStartup has returned.
        Util.getActiveWorkbenchShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				BusyIndicator.showWhile(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getDisplay(), new Runnable() {
					public void run() {
						try{
					        // Reuses an open schema browser if there is one; otherwise opens and
					        // activates it.
					        SchemaTreeBrowser stb = (SchemaTreeBrowser)Util.findView("com.m.madmin.ui.views.SchemaTreeBrowser");
					        if(stb == null)
					        	stb = (SchemaTreeBrowser)Util.showView("com.m.madmin.ui.views.SchemaTreeBrowser", true);
					        stb.runActNewconn();
						}catch(RuntimeException e){
							// Any RuntimeException is printed and otherwise ignored, so startup
							// continues.
							e.printStackTrace();
						}
					}
				});
			}
		});
        super.postStartup();
    }
    
	public boolean preShutdown(){
		// Returning false vetoes the shutdown and leaves the flag false.
		if(!Util.openUserConfirm(Util.getActiveWindow().getShell(), Messages.getString("WorkbenchAdvisor.ShutdownConfirmTitle"), Messages.getString("WorkbenchAdvisor.ShutdownConfirmMessage")))
			return false;
		
		isShutDown = true;
		return true;
	}
	
	public boolean isShutdown(){
		return isShutDown ;
	}
	
}
