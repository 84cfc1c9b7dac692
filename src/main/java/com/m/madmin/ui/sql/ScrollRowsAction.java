package com.m.madmin.ui.sql;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.PartEventAction;
import org.eclipse.ui.PlatformUI;

/**
 * Scrolls the result part into the specified direction
 * 
 */
public class ScrollRowsAction extends PartEventAction {

	/**
	 * One of the IResultPart scroll constants.
	 */
	private int fType;
	
	/**
	 * Creates a new scroll action 
	 * 
	 * @param increment number of rows to scroll
	 * @param type the scroll type
	 */
	public ScrollRowsAction(int increment, int type) {
		// The text has to be built before super runs, which is why createText is static and fType
		// is set afterwards.
		super(createText(increment, type));
		fType= type;
		setToolTipText(getText());
		// Help id is "madmin.ui.scroll_" plus the type name, e.g. "madmin.ui.scroll_forward"; an
		// unknown type gives the suffix "null".
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.scroll_" + getTypeString(type)); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		IResultPart resultPart= getResultPart();
		if (resultPart != null)
			resultPart.scroll(fType);
	}
	
	/**
	 * Returns the result part or <code>null</code> if none is found.
	 */
	protected IResultPart getResultPart() {
		IWorkbenchPart part= getActivePart();
		// The part is found through getAdapter, so it need not implement IResultPart itself.
		// Without such a part, run does nothing.
		return (part != null) ? part.getAdapter(IResultPart.class) : null;	
	}
	
	private static String createText(int amount, int type) {
		// Example: FORWARD with 10 gives text 0 + "10" + text 1 + text 2. Any type other than
		// FORWARD, BACKWARD or TOP gets text 5.
		return SQLMessages.getString("ScrollRowsAction.0") + 
		  ((type == IResultPart.FORWARD || type == IResultPart.BACKWARD) ?  (
		   amount + SQLMessages.getString("ScrollRowsAction.1") +
		   ((type == IResultPart.FORWARD) ? SQLMessages.getString("ScrollRowsAction.2") : SQLMessages.getString("ScrollRowsAction.3"))
		  ) : ((type == IResultPart.TOP) ? SQLMessages.getString("ScrollRowsAction.4") : SQLMessages.getString("ScrollRowsAction.5")) );
	}

	private static String getTypeString(int type) {
		switch (type) {
			case IResultPart.TOP: return "top";  //$NON-NLS-1$
			case IResultPart.BOTTOM: return "bottom";  //$NON-NLS-1$
			case IResultPart.FORWARD: return "forward"; //$NON-NLS-1$ 
			case IResultPart.BACKWARD: return "backward"; //$NON-NLS-1$
			default: return null;
		}
	}
}
