/*
 * Opens a modeless find dialog that searches the active part's IFindReplaceTarget. The search
 * history, wrap and case options persist in the "find" section of the plugin dialog settings. run
 * loads them into fields, and okPressed reads them back from the widgets and stores them again.
 * While run is active, FindAction listens to part events to follow the current part's status line
 * manager and find target. update derives the action's and dialog's enabled state from whether
 * that target can find.
 */
package com.m.madmin.ui.actions;

import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.internal.Utilities;

import java.text.MessageFormat;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.EditorSite;

/**
 * Opens Find dialog to search within a target
 */
public class FindAction extends Action implements IPartListener
{
	/**
	 * Every key below lives in this section, which the constructor creates if it is absent.
	 */
	private static final String KEY_SECTION = "find"; //$NON-NLS-1$
	/**
	 * Stores the search history array, capped at 10 entries by okPressed; run uses its first entry
	 * as the initial search text.
	 */
	private static final String KEY_VALUE = "values";//$NON-NLS-1$
	private static final String KEY_WRAP = "wrap";//$NON-NLS-1$
	private static final String KEY_CASE = "case";//$NON-NLS-1$

	/**
	 * These mirror the dialog's state: run loads them from settings, createDialogArea reads them
	 * and okPressed writes them back.
	 */
	private String fValue;
	private boolean fCaseSensitive;
	private boolean fWrapAround;

	private IDialogSettings fSettings;
	private FindDialog fDialog;
	private IStatusLineManager fStatusLine;
	private IFindReplaceTarget fFindReplaceTarget;

	/**
	 * okPressed is overridden without calling super, so OK runs a search and the dialog stays open
	 * for repeated finds.
	 */
	private class FindDialog extends Dialog
	{
		private Combo fCombo;
		private Button fCase;
		private Button fWrap;
		private Label fMsgLabel;

		public FindDialog(Shell parentShell)
		{
			super(parentShell);
			setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.MODELESS);
		}

		/*
		 * @see org.eclipse.jface.dialogs.Dialog#configureShell(Shell)
		 */
		protected void configureShell(Shell newShell)
		{
			super.configureShell(newShell);
			newShell.setText(SharedMessages.getString("finddialog.title")); //$NON-NLS-1$
		}

		/*
		 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
		 */
		protected Control createDialogArea(Composite parent)
		{
			parent.setLayout(new GridLayout(2, false));

			fCombo = new Combo(parent, SWT.BORDER);
			// Without settings the combo starts empty.
			if (fSettings != null)
			{
				Utilities.fillCombo(
					fCombo,
					fSettings.getArray(KEY_VALUE),
					fValue);
			}

			GridData grid = new GridData();
			grid.horizontalSpan = 2;
			grid.horizontalAlignment = GridData.FILL;
			fCombo.setLayoutData(grid);
			fCombo.setFocus();

			fWrap = new Button(parent, SWT.CHECK);
			fWrap.setText(SharedMessages.getString("finddialog.wrap")); //$NON-NLS-1$		
			fWrap.setSelection(fWrapAround);

			fCase = new Button(parent, SWT.CHECK);
			fCase.setText(SharedMessages.getString("finddialog.case")); //$NON-NLS-1$
			fCase.setSelection(fCaseSensitive);

			fMsgLabel = new Label(parent, SWT.NONE);
			grid = new GridData();
			grid.horizontalSpan = 2;
			grid.horizontalAlignment = GridData.FILL;
			fMsgLabel.setLayoutData(grid);

			return parent;
		}

		/*
		 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
		 */
		protected Control createContents(Composite parent)
		{
			Control control = super.createContents(parent);
			// This calls the outer FindAction.update once the buttons exist, so the OK button's
			// enabled state can be set.
			update();
			return control;
		}

		/*
		 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
		 */
		public void okPressed()
		{
			fValue = fCombo.getText();
			fCaseSensitive = fCase.getSelection();
			fWrapAround = fWrap.getSelection();

			// History and options are saved before the search, so terms that are not found are
			// remembered too.
			fSettings.put(KEY_VALUE, Utilities.addEntry(fSettings.getArray(KEY_VALUE), fValue, 10));
			fSettings.put(KEY_WRAP, fWrapAround);
			fSettings.put(KEY_CASE, fCaseSensitive);

			// Without a target the options are still saved, but no search is made.
			if (fFindReplaceTarget == null)
			{
				return;
			}

			Point pos = fFindReplaceTarget.getSelection();

			// Searches forward from the end of the current selection, where x is the offset and y
			// the length. A selection at 12 of length 5 starts at 17, so the same match is not
			// found again. The flags are case as chosen and whole-word off.
			int indexPos = fFindReplaceTarget.findAndSelect(pos.x + pos.y, fValue, true, fCaseSensitive, false);
			if (fWrapAround && indexPos == -1)
			{
				// An offset of -1 restarts a forward search at the beginning of the document.
				indexPos = fFindReplaceTarget.findAndSelect(-1, fValue, true, fCaseSensitive, false);
				if (indexPos != -1)
				{
					// A hit found after wrapping only beeps and shows the end-reached note in the
					// dialog, without touching the status line.
					getShell().getDisplay().beep();
					fMsgLabel.setText(SharedMessages.getString("action_find_msg_endreached")); //$NON-NLS-1$					
					return;
				}
			}

			if (indexPos == -1)
			{
				// A miss is shown both on the part's status line and in the dialog label.
				String msg = MessageFormat.format(SharedMessages.getString("finddialog.notfound"), new Object[] {fValue}); //$NON-NLS-1$
				setStatusMessage(msg);
				getShell().getDisplay().beep();
				fMsgLabel.setText(msg);
			}
			else
			{
				setStatusMessage(null);
				fMsgLabel.setText(""); //$NON-NLS-1$
			}
		}

		public void setEnabled(boolean enabled)
		{
			// The widgets do not exist until the dialog contents are created.
			if (fCombo == null)
				return; //Button not yet created
			fCombo.setEnabled(enabled);
			fCase.setEnabled(enabled);
			fWrap.setEnabled(enabled);
			getButton(IDialogConstants.OK_ID).setEnabled(enabled);
		}

		/*
		 * @see org.eclipse.jface.window.Window#close()
		 */
		public boolean close()
		{
			// Clears any not-found error on the status line.
			setStatusMessage(null);
			return super.close();
		}
	}

	public FindAction()
	{
		super(SharedMessages.getString("FindAction.label")); //$NON-NLS-1$

		PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.tableEditor_find");

		// After this line fSettings is a section, which okPressed relies on when it writes without
		// a null check.
		fSettings = UIPlugin.getDefault().getDialogSettings();
		IDialogSettings section = fSettings.getSection(KEY_SECTION);
		fSettings = (section != null) ? section : fSettings.addNewSection(KEY_SECTION);
	}

	/**
	 * @see IAction#run()
	 */
	public void run()
	{
		String[] history = fSettings.getArray(KEY_VALUE);
		// With no history the initial search text is empty.
		fValue = (history != null && history.length > 0) ? history[0] : ""; //$NON-NLS-1$
		fWrapAround = fSettings.getBoolean(KEY_WRAP);
		fCaseSensitive = fSettings.getBoolean(KEY_CASE);

		IWorkbenchWindow window = UIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();

		if (window == null)
			return;

		if (fDialog != null)
		{
			fDialog.fCombo.setFocus();
		}
		else
		{
			fDialog = new FindDialog(window.getShell());

			// Registered so that part changes re-point the status line and the find target; it is
			// removed again at the end of run.
			window.getPartService().addPartListener(this);

			IWorkbenchPage page = window.getActivePage();
			if (page != null)
			{
				// Primes the status line and target from the current part before the dialog opens.
				partActivated(page.getActivePart());
			}
		}
		fDialog.open();
		fDialog = null;

		window.getPartService().removePartListener(this);
	}

	private void setStatusMessage(String msg)
	{
		if (fStatusLine != null)
		{
			fStatusLine.setErrorMessage(msg);
		}
	}

	private void setStatusLineManager(IWorkbenchPart part)
	{
		if (part == null)
			return;
		IWorkbenchPartSite partSite = part.getSite();
		IActionBars actionBars = null;

		// Editor and view sites each provide action bars; for any other site the previous status
		// line manager is kept.
		if (partSite instanceof EditorSite)
			actionBars = ((EditorSite) partSite).getActionBars();

		if (partSite instanceof IViewSite)
			actionBars = ((IViewSite) partSite).getActionBars();

		if (actionBars != null)
			fStatusLine = actionBars.getStatusLineManager();
	}

	/*
	 * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partActivated(IWorkbenchPart part)
	{
		setStatusLineManager(part);
		update();
	}

	/*
	 * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partBroughtToTop(IWorkbenchPart part)
	{
		setStatusLineManager(part);
	}

	/*
	 * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partClosed(IWorkbenchPart part)
	{
		setStatusLineManager(part);
	}

	/*
	 * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partDeactivated(IWorkbenchPart part)
	{
		setStatusLineManager(part);
		// Clears the error message so it does not linger on a part that is no longer active.
		setStatusMessage(null);
	}

	/*
	 * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partOpened(IWorkbenchPart part)
	{
		setStatusLineManager(part);
	}

	/**
	 * Updates the enabled state of this action.
	 */
	public void update()
	{
		IWorkbenchPart part = UIPlugin.getActivePart();
		if (part != null)
		{
			// Null when the active part does not adapt to IFindReplaceTarget.
			fFindReplaceTarget = part.getAdapter(IFindReplaceTarget.class);
		}
		else
		{
			fFindReplaceTarget = null;
		}
		// Enabled only when a target exists and reports that it can perform a find; the dialog's
		// controls follow the same state.
		setEnabled(fFindReplaceTarget != null && fFindReplaceTarget.canPerformFind());
		if (fDialog != null)
		{
			fDialog.setEnabled(isEnabled());
		}
	}
}
