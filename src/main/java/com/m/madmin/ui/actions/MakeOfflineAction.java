package com.m.madmin.ui.actions;

import com.m.madmin.core.IDbElementVisitor;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.AmountOfWorkCalculator;
import com.m.madmin.internal.core.DbElementVisitor;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.SharedMessages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This action makes databases, catalogs, schemas and tables offline.
 *
 */
public class MakeOfflineAction extends DbElementSelectionAction {
	
	
	/**
	 * The Set offline operation will work in two steps:
	 * <li><b>Step 1:</b>Mark each element in the selection and its containers
	 * with the requested offline state</li>
	 * <li><b>Step 2:</b>Save the affected databases through their local manager.</li>
	 */
	private class SetOffLineOperation implements IRunnableWithProgress {
		/**
		 * Collects errors from the calculation, visiting and saving steps. Individual failures are
		 * recorded here instead of aborting the run.
		 */
		private MultiStatus status;
		private final boolean makeAvailable;
		private final Object[] elements;
		private final String taskMessage;
		
		/**
		 * Create a new SetOffLineOperation
		 * @param status 
		 * @param makeAvailable boolean if true a call to setOffLineAvailable(true) will be done
		 * @param elements all elements to set 'offline mark' to
		 * @param taskMessage the progress message
		 */
		private SetOffLineOperation(MultiStatus status,final boolean makeAvailable, final Object [] elements, final String taskMessage){
			this.status=status;
			this.makeAvailable = makeAvailable;
			this.elements=elements;
			this.taskMessage=taskMessage;
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
			// 100 units in total: 10 for the work estimate and 90 for marking.
			monitor.beginTask(SharedMessages.getString("MakeOfflineAction.offline_calculating"),100); //$NON-NLS-1$
			//This call will calculate the amount of work in this situation
			int amountOfWork= calculateAmountOfWork(elements,monitor,status);					
			monitor.setTaskName(taskMessage);
			try{				
				List databases = new ArrayList();
				SubProgressMonitor subProgressMonitor = new SubProgressMonitor(monitor,90);

				subProgressMonitor.beginTask("", amountOfWork); //$NON-NLS-1$
				IDbElementVisitor visitor = new MarkOfflineVisitor(subProgressMonitor, 500, makeAvailable);
				
				for (int i = 0; i < elements.length; i++) {
					if (!(elements[i] instanceof IContainer)){
						continue;
					}
                    // Elements that are not containers are skipped.
                    IContainer dbElement= (IContainer)elements[i];
					try {
						dbElement.accept(visitor);
					} catch (DataException e) {
						// The failure is recorded and processing continues, so the containers
						// above the element are still updated.
						status.add(new Status(IStatus.ERROR, "madmin.ui", 0, e.toString(), e)); //$NON-NLS-1$
					}
					boolean hasOfflineParent = false;
					// Walks up to the root, so every container of a marked element gets the same
					// offline state.
					IContainer parent = dbElement;
					while (parent != null) {
						boolean isDatabase = parent.getType()==288;
						// Database-type ancestors are collected once each, so each database is
						// saved only once.
						if (isDatabase && !databases.contains(parent)){
							databases.add(parent); 
						}
						if (!hasOfflineParent && !hasOfflineParent && parent.isOffLineAvailable()!=makeAvailable) {
							parent.setOffLineAvailable(makeAvailable);
						}
						parent = parent.getContainer();
					}
				}
				subProgressMonitor.done();				
				// Clears any cancel request made during marking before the saving step starts.
				monitor.setCanceled(false);
				monitor.setTaskName(SharedMessages.getString("MakeOfflineAction.offline_saving")); //$NON-NLS-1$
				for (int i = 0; i < databases.size(); i++) {
					try{
						// Assumes every container collected as type 288 is a Database.
						Database database =(Database) databases.get(i);
						database.getLocalManager().save(database, monitor,10);
					}catch(Exception ex){
						status.add(new Status(IStatus.ERROR, "madmin.ui", 0, ex.toString(), ex)); //$NON-NLS-1$
					}					
				}
			}finally{
				monitor.done();
			}			
		}		
	}
	
	/**
	 * This visitor will recursive step through all selected elements and set/unset
	 * the 'offline mark' they have 
	 */
	private class MarkOfflineVisitor extends DbElementVisitor{
		private boolean fSetMark; //if true: all set offline
		
		/**
		 * Create an visitor that will mark the visited elements with a given mark
		 * @param monitor 
		 * @param totalWork
		 * @param setMark the mark to leave on the visited elements
		 */
		public MarkOfflineVisitor(IProgressMonitor monitor, int totalWork, boolean setMark) {
			super(monitor, totalWork);
			fSetMark=setMark;
		}

		/**
		 * Visits the given element and marks it with fSetMark, except if the element is marked already.
		 * @param element the element to visit
		 * @return true if the element was marked, false if it already carried the mark or is skipped.
		 */
		@Override
		public boolean visit(IDbElement element) {
            // The low four bits of the type are ignored when matching.
            switch(element.getType()&~0xf) {
				case 32:
				case 48:
				case 288:
				case 1024:
				case 2048:
				case 4096:
					break;				
				// Only this type reports progress and checks for cancellation. Each visit advances
				// the monitor by one unit and shows the element's name.
				case 256:
					if(fMonitor.isCanceled()) {
						return false;
					}
					fMonitor.worked(1);
					fMonitor.subTask(element.getCompleteName(false));
					break;	
				// Any other type is left unmarked.
				default:
					return false;
            }
            if(fSetMark==element.isOffLineAvailable()){
            	return false; //the mark was already set, return false
            }
            element.setOffLineAvailable(fSetMark);					
            return true;
        }

	}

	/**
	 * Create an offline action.
	 * @param provider
	 * @param text
	 */
	public MakeOfflineAction(ISelectionProvider provider, String text) {
		super(provider, text);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.makeOffline"); //$NON-NLS-1$
	} 
	

	/**
	 * Create action that sets selected elements offline
	 * @param provider selectionprovider from where the elements are to be retrieved
	 */
	public MakeOfflineAction(ISelectionProvider provider) {
		this(provider, SharedMessages.getString("offline_action_text")); //$NON-NLS-1$
		setToolTipText(SharedMessages.getString("offline_action_tooltip")); //$NON-NLS-1$
		setImageDescriptor(Images.getImageDescriptor("icons/full/clcl16/offline.gif")); //$NON-NLS-1$
	}

	/**
	 * Calculates the amount of work an operation will involve
	 * @param elements all selected elements
	 * @param monitor
	 * @param status will contain an error message if a visited element has 
	 * problems (expected) getting is tables & databases
	 * @return the amount of work this operation will involve
	 */
	protected int calculateAmountOfWork(final Object[] elements, IProgressMonitor monitor, final MultiStatus status) {
		
		// Uses 10 of the caller's units.
		SubProgressMonitor subProgressMonitor = new SubProgressMonitor(monitor,10);

		subProgressMonitor.beginTask("",100); //$NON-NLS-1$
		AmountOfWorkCalculator calculator = new AmountOfWorkCalculator(subProgressMonitor, 100, 304);
		calculator.process(elements);		
		if (calculator.getStatus()!=null){
			status.addAll(calculator.getStatus());
		}
		subProgressMonitor.done();
		// One unit per catalog, schema and table. For example, 2 catalogs, 3 schemas and 20 tables
		// give 25.
		return calculator.getCatalogs()+calculator.getSchemas()+calculator.getTables(); //1 for every table & schema & catalog
	}

	/**
	 * Displays a progressDialog and runs the Set offline operation.
	 * @param selection the selection holding all elements the user wishes to mark offline
	 * @param makeAvailable 
	 * @param taskMessage
	 */
	protected void changeOfflineState(IStructuredSelection selection, boolean makeAvailable, String taskMessage) {
		
		Shell shell = UIPlugin.getActivePage().getActivePart().getSite().getShell();
		ProgressMonitorDialog dialog=new ProgressMonitorDialog(shell);
		MultiStatus status= new MultiStatus("madmin.ui", IStatus.OK , SharedMessages.getString("error_details_msg"),null); //$NON-NLS-1$ //$NON-NLS-2$
		Object[] elements=selection.toArray();
		IRunnableWithProgress op = new SetOffLineOperation(status,makeAvailable,elements,taskMessage);
		try {
			// Runs the operation in a separate thread and allows it to be cancelled.
			dialog.run(true,true,op);
		} catch (InvocationTargetException e) {
			UIPlugin.handleError(shell, SharedMessages.getString("unexpected_error"),e.getTargetException()); //$NON-NLS-1$
		} catch (InterruptedException e) {
			//NOP
		} finally {
			// Collected errors are shown whether the run finished, failed or was cancelled.
			// Refreshing always follows.
			if (!status.isOK()){
				UIPlugin.handleError(shell, SharedMessages.getString(
					"offline_action_error_text"), status); //$NON-NLS-1$
			}
			refreshElementsAndParents(elements);
		}
	}

	/**
	 * Checks if all selected elements can be set offline and
	 * enables/disables the action accordingly.
	 */
	public void update() {
		// Non-database elements are ignored, so an empty selection leaves the action enabled.
		Object[] selection = getStructuredSelection().toArray();
		for (int i = 0; i < selection.length; i++) {
			if (!(selection[i] instanceof IDbElement)) {
				continue;
			}
			IDbElement element = (IDbElement) selection[i];
			IDatabase database = getDatabaseFromElement(element);
			// Disabled if any element is already available offline, or if its database is known
			// and not connected.
			if (element.isOffLineAvailable() || (database != null && !database.isConnected())) {
				setEnabled(false);
				return;
			}
		}
		setEnabled(true);

	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {
		// Always sets the elements offline. This action never clears the mark.
		changeOfflineState(getStructuredSelection(), true,SharedMessages.getString("offline_action_progress")); //$NON-NLS-1$
	}

}
