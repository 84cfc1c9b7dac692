/*
 * A workbench preference page for choosing one or more JDBC driver jar files. It shows the chosen
 * paths in a read-only text field and saves them through JDBCDriverPreference. createContents
 * builds the widgets and fills the field from the stored value. The Browse button and the link
 * share widgetSelected: the button refills the field from a multi-select file dialog, and the link
 * opens its URL in an external browser. The text field is the only state between browsing and
 * saving, and performOk parses it back into file names. showJDBCPreference shows this page alone
 * in a standalone PreferenceDialog.
 */
package com.m.madmin.ui.preference;

import com.m.madmin.core.preference.JDBCDriverPreference;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.ui.util.Util;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PartInitException;

public class JDBCDriverPreferencePage 
	extends PreferencePage
	implements IWorkbenchPreferencePage, SelectionListener
{
	private Composite composite;
	Text textOracleJDBCDriverFiles;
	Button buttonBrowse;
	Link linkDownloadOracleJDBCDriver;

	protected Control createContents(Composite parent) {
		// Turns off the base class's own Restore Defaults and Apply buttons. contributeButtons
		// supplies its own pair instead, so without this call the page would show both sets.
		noDefaultAndApplyButton();
		
		composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(gridData);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.horizontalSpacing = 5;
		layout.verticalSpacing = 5;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);		
		
		Group group = new Group(composite, SWT.NONE);
		group.setText(PreferenceMessages.getString("JDBCDriverPreferencePage.Lables.OracleJDBCDriver.label")); //$NON-NLS-1$
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group.setLayout(layout);

		linkDownloadOracleJDBCDriver = new Link(group, SWT.NONE);		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		linkDownloadOracleJDBCDriver.setLayoutData(gridData);
		linkDownloadOracleJDBCDriver.setText(PreferenceMessages.getString("JDBCDriverPreferencePage.Lables.ChooseOracleJDBCDriver.label"));
		linkDownloadOracleJDBCDriver.addSelectionListener(this);
		
		textOracleJDBCDriverFiles = new Text(group, SWT.BORDER | SWT.READ_ONLY);
		textOracleJDBCDriverFiles.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont"));
		textOracleJDBCDriverFiles.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		buttonBrowse = new Button(group, SWT.PUSH);
		buttonBrowse.setText(PreferenceMessages.getString("JDBCDriverPreferencePage.Buttons.Browse.label")); //$NON-NLS-1$
		buttonBrowse.addSelectionListener(this);

		// Runs after the text field exists, because loadValue writes into it.
		loadValue();
		
		return composite;
	}

	/**
	 *  Adds the custom defaults and apply buttons to the page
	 */
	protected void contributeButtons(Composite parent) {
		// Sets two columns so that both buttons added below sit side by side in the button bar.
		GridLayout layout = (GridLayout) parent.getLayout();
		layout.numColumns = 2;
		final Button defaultButton = new Button(parent, SWT.PUSH);
		defaultButton.setText(PreferenceMessages.getString("PreferencePage.RestoreDefaults")); //$NON-NLS-1$
		final Button applyButton = new Button(parent, SWT.PUSH);
		applyButton.setText(PreferenceMessages.getString("PreferencePage.Apply")); //$NON-NLS-1$

		int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
		
		GridData defaultData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		// Both buttons use the preferred size of the Restore Defaults button. Each is as wide as
		// the larger of that size and the standard width. For example, a 75 px standard width and
		// a 90 px label give both buttons 90 px.
		Point minButtonSize = defaultButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		defaultData.widthHint = Math.max(widthHint, minButtonSize.x);
		defaultButton.setLayoutData(defaultData);

		GridData applyData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		applyData.widthHint = Math.max(widthHint, minButtonSize.x);
		applyButton.setLayoutData(applyData);

		defaultButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				performDefaults();
			}
		});

		applyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// PreferencePage.performApply calls performOk, so Apply saves the current text
				// field contents straight away.
				performApply();
			}
		});
	}
	
        	@Override
        	public void init(IWorkbench workbench) {
        		// Binds the page to the store held by JDBCDriverPreference, which is the store
        		// that super.performOk works against.
        		setPreferenceStore(JDBCDriverPreference.getPreferenceStore());
        	}        
        	
        	private void loadValue() {
        		// Joins the stored file names into one display string with
        		// JDBCDriverPreference.toString. performOk reverses this with fromString, so the
        		// two formats must match.
        		String paths = JDBCDriverPreference.toString(JDBCDriverPreference.getOracleJDBCDriverFileName());
        		textOracleJDBCDriverFiles.setText(paths);
        	}

	@Override
	protected void performDefaults() {
		// Resets the stored driver setting first, then reloads so the field shows the restored
		// value.
		JDBCDriverPreference.setDefault();
		
		loadValue();
	};

	@Override
	public boolean performOk() {
		// The text field is the only source of the saved value, so whatever browsing left there is
		// what gets stored.
		JDBCDriverPreference.setOracleJDBCDriverFileNames(
			JDBCDriverPreference.fromString(textOracleJDBCDriverFiles.getText())
		);
		return super.performOk();
	}        	
		
	@Override
	public void widgetSelected(SelectionEvent e) {
		Object source = e.getSource();
		if(source == buttonBrowse) {		
			// SWT.MULTI lets the user pick several jars in one dialog.
			FileDialog fd = new FileDialog(this.getShell(), SWT.OPEN | SWT.MULTI);
			fd.setText("Oracle JDBC Driver"); //$NON-NLS-1$
			fd.setFilterExtensions(new String[] { "*.jar" }); //$NON-NLS-1$
			// open returns null on cancel, which leaves the current field contents untouched.
			if (fd.open() != null) {
				String fileNames[] = fd.getFileNames();
				String filterPath = fd.getFilterPath();
				
				// getFileNames returns bare names relative to getFilterPath, so each one gets the
				// directory prepended. For example, the directory "/lib" with the names "a.jar"
				// and "b.jar" gives "/lib" + separator + "a.jar", and the same for "b.jar".
				for(int i=0; i<fileNames.length; i++) {
					fileNames[i] = filterPath + CoreUtil.FILE_SEPARATOR + fileNames[i];
				}
				
				// Replaces the whole list rather than adding to it, so each browse starts a fresh
				// selection.
				textOracleJDBCDriverFiles.setText(JDBCDriverPreference.toString(fileNames));
			}		
		} else if(source == linkDownloadOracleJDBCDriver) {
			try {
				// For a Link, SelectionEvent.text holds the href of the clicked anchor, or the
				// anchor's text if it has no href.
				Util.getActiveWorkbenchWindow().getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(e.text));
			} catch (PartInitException e1) {
			} catch (MalformedURLException e1) {
			}
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}	

	/** 
	 * Open a Preference dialog with the JDBC driver node.
	 */
	public static int showJDBCPreference() {
		// Builds a one-node preference tree whose id is the page's class name, so the dialog opens
		// directly on this page.
		IPreferencePage page = new JDBCDriverPreferencePage();
		PreferenceManager mgr = new PreferenceManager();
		IPreferenceNode node = new PreferenceNode(page.getClass().getName(), page);
		
		mgr.addToRoot(node);
		// Display.getCurrent is null off the UI thread, so this method must be called on the UI
		// thread.
		PreferenceDialog dialog = new PreferenceDialog(Display.getCurrent().getActiveShell(), mgr);
		// create comes before setMessage because the dialog's message area exists only once it has
		// been created.
		dialog.create();
		dialog.setMessage(PreferenceMessages.getString("JDBCDriverPreferencePage.title")); //$NON-NLS-1$
		// Returns the code from the modal dialog's open call once it closes.
		return dialog.open();
	}

}
