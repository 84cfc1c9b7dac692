/*
 * Combo-like widget made of a borderless Text and a down-arrow Button that avoids the native combo
 * box. Pressing the button opens a ListPresenter drop-down below the text, and a list selection
 * copies the chosen string into the text. Strings are collected with add, and addDone marks the
 * widget ready and pushes them to the presenter; getItemCount, getSelection and select push them
 * on their own if addDone has not been called yet. A context-menu preference sets a load
 * threshold: when it is enabled and there are more elements than the threshold, the list is told
 * not to match the empty string. The widget is its own listener for Dispose, button Selection and
 * presenter-shell Deactivate events.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.TogglePreferenceAction;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Combo box like widget which sub-composites a text field and a button and allows 
 * to work without OS combo box.
 */
class CoolCombo extends Composite implements Listener
{
	
	/** The text field. */
	private Text nText;
	/** The populating button. */
	private Button fButton;
	/** The ListPresenter used to show and inform of list selection. */
	private ListPresenter fListPresenter;
	/** The list of string elements. */
	private List fElements= new ArrayList();
	/** Set to true as soon as addDone is called and elements are copied to the ListPresenter. */
	private boolean ready;
	/**
	 * Created in createMenuManager and disposed with the widget in the Dispose handler.
	 */
	private MenuManager fMenuManager;
	
	/**
	 * Creates a combo like widget without default contents.
	 */
	public CoolCombo(Composite parent) 
	{
		super(parent, SWT.NULL);
		
		// Two columns with no spacing or margins, so the text and arrow button sit flush like one
		// native combo.
		GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing= 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		
		nText = new Text(this, SWT.NONE);
		nText.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		fButton = new Button(this, SWT.ARROW | SWT.DOWN);
		// A button Selection event reaches handleEvent and opens the drop list.
		fButton.addListener(SWT.Selection, this);
		
		// The presenter is attached to the text field and gets the threshold menu as its context
		// menu.
		fListPresenter = new ListPresenter(nText, new LabelProvider(), getClass().getName(), false, true, createMenuManager());
		fListPresenter.addListSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleListSelectionChanged();
			}
		});
		// When the presenter shell deactivates, handleEvent may return focus to the text field.
		fListPresenter.addShellListener(SWT.Deactivate, this);
		
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		boolean enabled = store.getBoolean("coolcombo_load_threshold_enabled"); //$NON-NLS-1$
		// With the threshold enabled the list starts out not matching the empty string;
		// copyElements later sets this again by element count.
		fListPresenter.getList().setMatchEmptyString(!enabled);
		addListener(SWT.Dispose, this);
	}

	private MenuManager createMenuManager() {
		fMenuManager = new MenuManager();
		
		IAction action = new TogglePreferenceAction(
				TableEditorMessages.getString("CoolCombo.threshold.text"), "coolcombo_load_threshold_enabled") { //$NON-NLS-1$ //$NON-NLS-2$
			/*
			 * @see IAction#run()
			 */
			public void run() {
				// super.run comes first so that isChecked below reflects the toggled state.
				super.run();
				if (isChecked()) {
					Integer newValue= openThresholdDialog();
					// A null result means the dialog was canceled or held no valid number, so the
					// checked state and the preference are both toggled back and nothing else
					// changes.
					if (newValue == null) {
						setChecked(!isChecked());
						togglePreference();
						return;
					} else
						UIPlugin.getDefault().getPreferenceStore().setValue("coolcombo_load_threshold", newValue.intValue() ); //$NON-NLS-1$
				}
				fListPresenter.getList().setMatchEmptyString(!isChecked());
				// Pushes the elements again so the new threshold setting is applied to the current
				// list.
				copyElements();
			}
		};
			
		PlatformUI.getWorkbench().getHelpSystem().setHelp(action, "madmin.ui.tableEditor_rowcopy_load_threshold"); //$NON-NLS-1$
		fMenuManager.add(action);
		return fMenuManager;
	}

	/**
	 * Shows a dialog that lets the user configure the threshold load.
	 * Returns either the new threshold, or <code>null</code> if the dialog has been canceled.
	 * 
	 * @return the new threshold, or <code>null</code> if the dialog has been canceled.
	 */
	protected Integer openThresholdDialog() {
		// One-element holder so the anonymous dialog can hand the parsed value back to this
		// method.
		final Integer[] result= new Integer[] { null };
		Dialog dialog= new Dialog(getShell()) {
			private Text text;
			/*
			 * @see Window#configureShell(Shell)
			 */
			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell.setText(TableEditorMessages.getString("CoolCombo.threshold.dlg.title"));
			}
			
			/*
			 * @see Dialog#createDialogArea(Composite)
			 */
			protected Control createDialogArea(Composite parent) {
				Composite control= (Composite)super.createDialogArea(parent);
				((GridLayout)control.getLayout()).numColumns= 2;

				Label label= new Label(control, SWT.NONE);
				label.setText(TableEditorMessages.getString("CoolCombo.threshold.dlg.value"));
				text= new Text(control, SWT.BORDER);
				GridData data= new GridData();
				data.widthHint= 32;
				text.setLayoutData(data);
				
				text.setText(Integer.toString(UIPlugin.getDefault().getPreferenceStore().getInt("coolcombo_load_threshold"))); //$NON-NLS-1$

				// Registered so focus moving into the dialog text is known to the presenter; close
				// unregisters it.
				fListPresenter.registerFocusControl(text);
				
				return control;
			}
			
			/*
			 * @see Dialog#okPressed()
			 */
			protected void okPressed() {
				try {
					// Text that is not a number leaves result[0] null, which the caller treats
					// like a cancel.
					result[0]= new Integer(text.getText());
				} catch (NumberFormatException ignore) {}
				super.okPressed();
			}
			
			/*
			 * @see Window#close()
			 */
			public boolean close() {
				fListPresenter.unregisterFocusControl(text);
				return super.close();
			}
		};
		dialog.open();
		// Focus goes back to the drop list once the modal dialog has returned.
		fListPresenter.getList().setFocus();
		return result[0];
	}


	/**
	 * Show the drop list.
	 */
	protected void showDropList() 
	{
		Point p= toDisplay(nText.getLocation());
		Point s= nText.getSize();
		
		// Opens at the text field's screen position moved down by its height, with the text's
		// width and a height of 200.
		fListPresenter.show(p.x, p.y + s.y, s.x, 200);
	}

	/*
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event event) {
		switch (event.type) {
			case SWT.Dispose:
				// Disposes the presenter and menu together with this widget and drops the element
				// list.
				fListPresenter.removeShellListener(SWT.Deactivate, this);
				fListPresenter.dispose();
				fElements.clear();
				fElements= null;
				if (fMenuManager != null)
					fMenuManager.dispose();
				break;
			case SWT.Selection:
				showDropList();
				break;
			case SWT.Deactivate:
				// The refocus runs asynchronously after the deactivation has been processed; it
				// checks disposal because the widget may be gone by then.
				if (isFocusControl())
					getDisplay().asyncExec(new Runnable() {
						public void run() {
							if (!nText.isDisposed())
								nText.setFocus();
						}
					});
				break;
			default:
		}
	}

	/**
	 * Called as soon as selection in the list changed.
	 */
	protected void handleListSelectionChanged() {
		if (nText.isDisposed())
			return;
		// An index of -1 means nothing is selected, so the text is left unchanged.
		if (fListPresenter.getListSelectionIndex() != -1)
			nText.setText((String)fListPresenter.getSelection()[0]);
	}

	/*
	 * @see org.eclipse.swt.widgets.Control#addListener(int, org.eclipse.swt.widgets.Listener)
	 */
	public void addComponentListener(int eventType, Listener listener) 
	{
		// Registers the listener on the text field, the presenter's text and the drop list, so
		// events from any of them reach it.
		nText.addListener(eventType, listener);
		fListPresenter.addTextListener(eventType, listener);
		getShellList().addListener(eventType, listener);
	}

	/*
	 * @see org.eclipse.swt.widgets.Control#removeListener(int, org.eclipse.swt.widgets.Listener)
	 */
	public void removeComponentFocusListener(int eventType, Listener listener) {
		nText.removeListener(eventType, listener);
		fListPresenter.removeTextListener(eventType, listener);
		getShellList().removeListener(eventType, listener);
	}

	/*
	 * @see org.eclipse.swt.widgets.Control#addKeyListener(org.eclipse.swt.events.KeyListener)
	 */
	public void addKeyListener(KeyListener listener) {
		nText.addKeyListener(listener);
	}

	/*
	 * @see org.eclipse.swt.widgets.Control#removeKeyListener(org.eclipse.swt.events.KeyListener)
	 */
	public void removeKeyListener(KeyListener listener) {
		nText.removeKeyListener(listener);
	}

	/*
	 * @see org.eclipse.swt.widgets.Control#addTraverseListener(org.eclipse.swt.events.TraverseListener)
	 */
	public void addTraverseListener(TraverseListener listener) {
		nText.addTraverseListener(listener);
	}

	/*
	 * @see org.eclipse.swt.widgets.Control#removeTraverseListener(org.eclipse.swt.events.TraverseListener)
	 */
	public void removeTraverseListener(TraverseListener listener) {
		nText.removeTraverseListener(listener);
	}

	public int getItemCount() {
		if (!ready) {
			copyElements();
		}
		// Counts the collected strings, not what the list shows after filtering.
		return fElements.size();
	}

	public Object getSelection() {
		if (!ready) {
			copyElements();
		}
		Object[] sel= fListPresenter.getSelection();
		// Returns the typed text rather than the list element, and null when the list has no
		// selection.
		return sel.length > 0 ? getText() : null;
	}

	public Object getText() {
		return nText.getText();
	}

	public void select(Object selection) {
		if (!ready) {
			copyElements();
		}
		fListPresenter.setSelection(new Object[] {selection});
	}

	public void setText(String string) {
		nText.setText(string);
	}

	protected void add(String string) {
		fElements.add(string);
	}

	protected void addDone() {
		// Until this runs, each query method copies the elements again on every call.
		ready= true;
		copyElements();
	}

	/*
	 * @see org.eclipse.swt.widgets.Control#isFocusControl()
	 */
	public boolean isFocusControl() {
		// True when focus is in the arrow button, the presenter's text or the drop list.
		return fButton.isFocusControl() || fListPresenter.getText().isFocusControl() || getShellList().isFocusControl();
	}
	
	private Control getShellList() {
		// The drop list widget is taken as the first child of the presenter's list.
		return fListPresenter.getList().getChildren()[0];
	}
	
	private void copyElements() {
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		// Matching the empty string is the default and is turned off only when the element count
		// is over the threshold; with a threshold of 100, 150 elements turn it off and 50 keep it
		// on.
		fListPresenter.getList().setMatchEmptyString(true);
		if (store.getBoolean("coolcombo_load_threshold_enabled")) { //$NON-NLS-1$
			int threshold= store.getInt("coolcombo_load_threshold"); //$NON-NLS-1$
			if (fElements.size() > threshold)
				fListPresenter.getList().setMatchEmptyString(false);
		}
		fListPresenter.setElements(fElements.toArray());
	}
}
