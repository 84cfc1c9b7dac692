/*
 * Copies the selected elements to the clipboard as plain text. getSelectionText flattens the
 * selection through iterate, which chooses how to render each element, and run puts the result on
 * the clipboard. The action is enabled only when the selection is non-empty.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.core.element.IDbElement;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.Utilities;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.actions.SelectionListenerAction;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * This copy action copies text to the clipboard
 * thereby allowing to control extensively the
 * content in the clipboard.
 */
public class CopyAction extends SelectionListenerAction {

	public static interface ICopyTarget {
		/**
		 * Returns the text of the argument
		 * or null if this object couldn't translate
		 * it into a string.
		 * @param object the object to retrieve the text for
		 * @return String the text for the object or null.
		 */
		String copy(Object object);
	} 
	
	protected Clipboard fClipboard;
	private ICopyTarget fCopyTarget;
	/**
	 * Separates top-level selected elements. Nested arrays use ", " instead.
	 */
	private String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$  
	
	public CopyAction(Clipboard clipboard) {
		super(ActionMessages.getString("CopyAction.label")); //$NON-NLS-1$
		setToolTipText(ActionMessages.getString("CopyAction.tooltip")); //$NON-NLS-1$
		setImageDescriptor(UIPlugin.getDefault().getWorkbench()
				.getSharedImages().getImageDescriptor("IMG_TOOL_COPY"));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.copy");
		fClipboard= clipboard;
	}
	
	/**
	 * Once set, the copy target renders every element, and no type-based rendering is used.
	 */
	public CopyAction(Clipboard clipboard, ICopyTarget copyTarget) {
		this(clipboard);
		fCopyTarget= copyTarget;
	}
	
	public void run() {
		String transferedText= getSelectionText();
		// An empty result leaves the clipboard contents unchanged.
		if (transferedText.length() == 0)
			return;
		try {
			fClipboard.setContents(
				new Object[] {transferedText},
				new Transfer[] { TextTransfer.getInstance()});
		} catch (SWTError e) {
			UIPlugin.logError(ActionMessages.getString("CopyAction.error"), e); //$NON-NLS-1$
		}
	}
	
	protected String getSelectionText() {
		IStructuredSelection selection= getStructuredSelection();
		
		StringBuffer result= new StringBuffer();
		Object[] elements = selection.toArray();
		iterate(elements, result, lineSeparator);

		return result.toString();
	}

	/**
	 * The separator goes before every element except the first, including an element that adds no
	 * text. For example, with no copy target, the selection {"a", {1, 2}} gives "a", a line
	 * separator, then "1, 2".
	 */
	protected void iterate(Object[] elements, StringBuffer result, String separator) {
		for (int j= 0; j < elements.length; j++) {
			if(j > 0)
				result.append(separator);

			Object element= elements[j];
			String text= null;
			// Checked first, so it overrides all the instanceof branches. A null result appends
			// nothing.
			if(fCopyTarget != null) {
				text= fCopyTarget.copy(element);
				if(text != null)
					result.append(text);
			} else if(element instanceof Object[]) {
				iterate((Object[])element, result, ", ");
			} else if (element instanceof IDbElement) {
				IDbElement dbElement= (IDbElement)element;
				result.append(dbElement.getName());
			} else if (element instanceof ICopyTarget) {
				ICopyTarget copyTarget= (ICopyTarget)element;
				result.append(copyTarget.copy(element));
			} else if (element instanceof IAdaptable) {
					IAdaptable adaptable= (IAdaptable) element;
					IWorkbenchAdapter workbenchAdapter= adaptable.getAdapter(IWorkbenchAdapter.class);
					if (workbenchAdapter != null)
						result.append(workbenchAdapter.getLabel(element));
			} else if(element instanceof byte[]) {
				// A byte array is rendered with the user's "binary_prefix" preference.
				String prefix = UIPlugin.getDefault().getPreferenceStore().getString("binary_prefix");
				result.append(Utilities.toBinary((byte[])element, prefix));				
			} else {
				result.append(String.valueOf(element));
			}
		}
	}	

	
	/**
	 * @see SelectionListenerAction#updateSelection(IStructuredSelection)
	 */
	protected boolean updateSelection(IStructuredSelection selection) {
		return !selection.isEmpty();
	}
}
