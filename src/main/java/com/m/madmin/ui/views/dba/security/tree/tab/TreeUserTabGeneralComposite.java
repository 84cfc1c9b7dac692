/*
 * Builds an SWT form for creating or editing a database user and converts between that form and a
 * DbaUserDetailInfoVO. The constructor reads the database type once, and the resulting Oracle flag
 * decides whether the profile combo, the temporary tablespace combo and the external and global
 * authentication choices exist; every later use of those two combos checks the same flag. A
 * PageBook swaps between a password page, an operating-system page and an X.500 page, driven by
 * this class acting as its own selection listener. setUserInfo fills the widgets from an existing
 * user, and getUserInfo reads them back into a new value object, returning null when password
 * input fails validation.
 */
package com.m.madmin.ui.views.dba.security.tree.tab;

import com.m.madmin.core.dto.security.DbaUserDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.PageBook;

/**
 * Registered as the listener for the authentication combo and both X.500 radio buttons, so
 * widgetSelected tells them apart by comparing the event source.
 */
public class TreeUserTabGeneralComposite extends Composite implements SelectionListener {

	private IDatabase database;
	/**
	 * Set once in the constructor; when false, comboProfile and cmbTemporary are never created and
	 * stay null.
	 */
	private boolean isOracle = false;
	
	/**
	 * Parent of pagePassword, pageExternal and pageGlobal; only the page last passed to showPage
	 * is visible.
	 */
	private PageBook pagebook = null; 

	private Composite pagePassword;
	private Composite pageExternal;
	private Composite pageGlobal;

	private Combo comboAuthentication; 	
	
	/**
	 * Paired with anyX500Button as a radio group on pageGlobal: this one enables the separate
	 * CN/L/ST/O/OU/C fields, the other enables only txtGloballyEtc.
	 */
	private Button x500FixedButton;
	private Text txtGloballyCN;
	private Text txtGloballyL;
	private Text txtGloballyST;
	private Text txtGloballyO;
	private Text txtGloballyOU;
	/**
	 * Free-form distinguished name, enabled only while anyX500Button is selected.
	 */
	private Text txtGloballyEtc;
	private Combo comboGloballyC;
	private Button anyX500Button;
	
	/** General */
	private Text txtName;
	private Combo comboProfile;
	

	private Text txtPasswd1;
	private Text txtPasswd2;
	/**
	 * When checked, getUserInfo replaces the typed password with "EXPIRE".
	 */
	private Button chkExpiredButton;
	
	private Combo cmbDefault;
	private Combo cmbTemporary;
	
	/**
	 * Radio pair with no initial selection; getUserInfo treats "neither selected" the same as
	 * unlocked.
	 */
	private Button btnlocked;
	private Button btnUnlocked;
	
	/**
	 * Scratch layout objects reassigned with a fresh instance before each widget uses them, so
	 * every widget keeps its own layout data.
	 */
	private FormData formData;
	private GridData gridData;
	private GridLayout gridLayout;
	
	
	/**
	 * Builds the general user tab with a form layout.
	 */
	public TreeUserTabGeneralComposite(Composite parent, int style, IDatabase database) {
		super(parent, style);

		this.database = database;
		// database type 3 is Oracle
		if (database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE) {
			isOracle = true;
		} else {
			isOracle = false;
		}
		
		// Required because each group below is placed with FormData attachments to percentages of
		// this composite's height.
		this.setLayout(new FormLayout());		
				
		createGeneralControl(parent);
	}
	
	/**
	 * Stacks four groups vertically: name from the top to 15% of the height, authentication down
	 * to 65%, tablespaces down to 85%, and status from 85% to the bottom edge.
	 */
	private void createGeneralControl(Composite tabfolder) {
		
		/* Start Name Group */
		Group groupName = new Group(this, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 2);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(15, -2);
		groupName.setLayoutData(formData);
		groupName.setText(Messages.getString("TreeUserTabGeneralComposite.Name.group")); //$NON-NLS-1$
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true; 
		groupName.setLayout(gridLayout);
		
		Label lblName = new Label(groupName, SWT.NONE);
		lblName.setText(Messages.getString("TreeUserTabGeneralComposite.Name.label")); //$NON-NLS-1$
		
		txtName = new Text(groupName, SWT.BORDER);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtName.setText(Messages.getString("TreeUserTabGeneralComposite.NEW_USER_NAME")); //$NON-NLS-1$
		
		Label lblProfile = new Label(groupName, SWT.NONE);				
		// Fetched once and reused for both the profile list and the tablespace list.
		ISecurityQueryMgr securityQueryMgr = QueryFactory.getSecurityQueryMgr(database);
		if (isOracle) {
			lblProfile.setText(Messages.getString("TreeUserTabGeneralComposite.Profile.label")); //$NON-NLS-1$
			comboProfile = new Combo(groupName, SWT.BORDER);
			comboProfile.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			try {
				// On a DataException the stack trace is printed and the combo is left empty or
				// partly filled; the user can still type a profile.
				Object[] profiles = securityQueryMgr.getComboProfiles(database);
				
				for(int i=0; i<profiles.length; i++) {
					comboProfile.add(profiles[i].toString());
				}
				
			} catch (DataException e) {
				e.printStackTrace();
			}
		}
		/* End Name Group */
		

		/* Start Authentication Group */
		Group groupAuthentication = new Group(this, SWT.NONE);
		formData = new FormData();
		// Attached to the bottom of the name group, so it moves if that group's size changes.
		formData.top = new FormAttachment(groupName, 2);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(65, 0);
		groupAuthentication.setLayoutData(formData);
		groupAuthentication.setText(Messages.getString("TreeUserTabGeneralComposite.Authentication.gorup")); //$NON-NLS-1$
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true; 
		groupAuthentication.setLayout(gridLayout);
		
		Label lblAuthentication = new Label(groupAuthentication, SWT.NONE);
		lblAuthentication.setText(Messages.getString("TreeUserTabGeneralComposite.Authentication.label")); //$NON-NLS-1$
		
		comboAuthentication = new Combo(groupAuthentication, SWT.NONE);
		comboAuthentication.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Password is always index 0; on non-Oracle databases it is the only choice, so the other
		// pages can never be selected from the combo.
		comboAuthentication.add(Messages.getString("TreeUserTabGeneralComposite.Authentication.Password"), 0); //$NON-NLS-1$
		if(isOracle) {	
			comboAuthentication.add(Messages.getString("TreeUserTabGeneralComposite.Authentication.External"), 1); //$NON-NLS-1$
			comboAuthentication.add(Messages.getString("TreeUserTabGeneralComposite.Authentication.Global"), 2); //$NON-NLS-1$
		}
        
		// Password is chosen once the pages exist; later pages are shown by widgetSelected or
		// setUserInfo.
		pagebook = new PageBook(groupAuthentication, SWT.NONE);
		
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		// Fixes the requested height of the page area at 170 pixels whichever page is showing.
		gridData.heightHint = 170;
		pagebook.setLayoutData(gridData);		
		
		/* Start PagePassword */
		gridLayout = new GridLayout();		
		pagePassword = new Composite(pagebook, SWT.NONE);
		
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;		
		pagePassword.setLayout(gridLayout);
		
		Label lblPasswd1 = new Label(pagePassword, SWT.NONE);
		lblPasswd1.setText(Messages.getString("TreeUserTabGeneralComposite.EnterPassword.label")); //$NON-NLS-1$
		
		txtPasswd1 = new Text(pagePassword, SWT.BORDER | SWT.PASSWORD);
		txtPasswd1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Label lblPasswd2 = new Label(pagePassword, SWT.NONE);
		lblPasswd2.setText(Messages.getString("TreeUserTabGeneralComposite.ConfirmPassword.label")); //$NON-NLS-1$
		
		txtPasswd2 = new Text(pagePassword, SWT.BORDER | SWT.PASSWORD);
		txtPasswd2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		chkExpiredButton = new Button(pagePassword, SWT.CHECK);
		chkExpiredButton.setText(Messages.getString("TreeUserTabGeneralComposite.ExpirePasswordNow")); //$NON-NLS-1$
		/* End PagePassword */
		
		/* Start PageExternal */
		pageExternal = new Composite(pagebook, SWT.NONE);
		gridLayout = new GridLayout();		
		gridLayout.numColumns = 1;
		pageExternal.setLayout(gridLayout);
		
		Label lblExtenal = new Label(pageExternal, SWT.NONE);
		lblExtenal.setText(Messages.getString("TreeUserTabGeneralComposite.IdentifiedByOperatingSystem")); //$NON-NLS-1$
		/* End PageExternal */
		
		/* Start PageGlobal */
		pageGlobal = new Composite(pagebook, SWT.NONE);
		gridLayout = new GridLayout();		
		gridLayout.numColumns = 4;
		pageGlobal.setLayout(gridLayout);
		
		x500FixedButton = new Button(pageGlobal, SWT.RADIO);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		x500FixedButton.setLayoutData(gridData);
		x500FixedButton.setText(Messages.getString("TreeUserTabGeneralComposite.X500DistinguishedName")); //$NON-NLS-1$
		
		Label lblCommonName = new Label(pageGlobal, SWT.NONE);
		lblCommonName.setText(Messages.getString("TreeUserTabGeneralComposite.CommonName.label")); //$NON-NLS-1$
		
		txtGloballyCN = new Text(pageGlobal, SWT.BORDER);
		
		Label lblLocality = new Label(pageGlobal, SWT.NONE);
		lblLocality.setText(Messages.getString("TreeUserTabGeneralComposite.Locality.label")); //$NON-NLS-1$
		
		txtGloballyL = new Text(pageGlobal, SWT.BORDER);
		
		Label lblCountry = new Label(pageGlobal, SWT.NONE);
		lblCountry.setText(Messages.getString("TreeUserTabGeneralComposite.Country.label")); //$NON-NLS-1$
		
		comboGloballyC = new Combo(pageGlobal, SWT.BORDER);
		// Width and height hints in pixels for the country combo.
		comboGloballyC.setLayoutData(new GridData(64, 16));
		
		String[] strCountry = {"AD","AE","AF","AG","AL","AM","AN","AO","BA","BB","BD","US","KR"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
		for (int i=0; i< strCountry.length; i++) {
			comboGloballyC.add(strCountry[i]);
		}			
		
		Label lblState = new Label(pageGlobal, SWT.NONE);
		lblState.setText(Messages.getString("TreeUserTabGeneralComposite.State.label")); //$NON-NLS-1$
		
		txtGloballyST = new Text(pageGlobal, SWT.BORDER);
		
		Label lblOrganization = new Label(pageGlobal, SWT.NONE);
		lblOrganization.setText(Messages.getString("TreeUserTabGeneralComposite.Organization.label")); //$NON-NLS-1$
		
		txtGloballyO = new Text(pageGlobal, SWT.BORDER);
		
		Label lblUnits = new Label(pageGlobal, SWT.NONE);
		lblUnits.setText(Messages.getString("TreeUserTabGeneralComposite.Units.label")); //$NON-NLS-1$
		
		txtGloballyOU = new Text(pageGlobal, SWT.BORDER);
		
		// Fixed-field mode is the starting state, which matches txtGloballyEtc being disabled
		// below.
		x500FixedButton.setSelection(true);
		x500FixedButton.addSelectionListener(this);		

		anyX500Button = new Button(pageGlobal, SWT.RADIO);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		anyX500Button.setLayoutData(gridData);
		anyX500Button.setText(Messages.getString("TreeUserTabGeneralComposite.AnyX500DistinguishedName")); //$NON-NLS-1$		
		anyX500Button.addSelectionListener(this);		
		
		txtGloballyEtc = new Text(pageGlobal, SWT.BORDER);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 4;
		txtGloballyEtc.setLayoutData(gridData);	
		txtGloballyEtc.setEnabled(false);
		/* End PageGlobal */

		comboAuthentication.addSelectionListener(this);
		// A programmatic select does not fire widgetSelected, so the password page is shown
		// explicitly on the next line.
		comboAuthentication.select(0);
		pagebook.showPage(pagePassword);
		
		/* Start Tablespaces Group */
		Group groupTablespaces = new Group(this, SWT.NONE);		
		formData = new FormData();
		// Leaves a 15-pixel gap below the authentication group.
		formData.top = new FormAttachment(groupAuthentication, 15);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(85, -2);
		groupTablespaces.setLayoutData(formData);
		groupTablespaces.setText(Messages.getString("TreeUserTabGeneralComposite.Tablespaces.group")); //$NON-NLS-1$
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true; 
		groupTablespaces.setLayout(gridLayout);
		
		Label lblDefault = new Label(groupTablespaces, SWT.NONE);
		lblDefault.setText(Messages.getString("TreeUserTabGeneralComposite.Default.label")); //$NON-NLS-1$
		
		cmbDefault = new Combo(groupTablespaces, SWT.NONE);
		cmbDefault.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		if (isOracle) {
			Label lblTemporary = new Label(groupTablespaces, SWT.NONE);
			lblTemporary.setText(Messages.getString("TreeUserTabGeneralComposite.Temporary.label")); //$NON-NLS-1$

			cmbTemporary = new Combo(groupTablespaces, SWT.NONE);
			cmbTemporary.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));						
		}
		
		try {
			// One tablespace list fills both combos; if the query fails, both stay empty and the
			// error is only printed.
			Object[] tablespaces = securityQueryMgr.getComboTablespaces(database);
			for(int i=0; i<tablespaces.length; i++) {
				cmbDefault.add(tablespaces[i].toString());
				if (isOracle) {
					cmbTemporary.add(tablespaces[i].toString());
				}
			}				
		} catch (DataException e) {
			e.printStackTrace();
		}				
		/* End Tablespaces Group */
		
		/* Start Status Group */
		Group groupStatus = new Group(this, SWT.NONE);		
		formData = new FormData();
		// Pinned to 85% of the height rather than to the tablespace group, so the two can overlap
		// if the tablespace group grows past that point.
		formData.top = new FormAttachment(85, 2);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		groupStatus.setLayoutData(formData);
		groupStatus.setText(Messages.getString("TreeUserTabGeneralComposite.Status.group")); //$NON-NLS-1$
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		groupStatus.setLayout(gridLayout);
		
		btnlocked = new Button(groupStatus, SWT.RADIO);
		btnlocked.setText(Messages.getString("TreeUserTabGeneralComposite.Locked")); //$NON-NLS-1$
		btnlocked.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		btnUnlocked = new Button(groupStatus, SWT.RADIO);
		btnUnlocked.setText(Messages.getString("TreeUserTabGeneralComposite.Unlocked")); //$NON-NLS-1$
                btnUnlocked.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		/* End Status Group */		
	}	
	
	/**
	 * Required by SelectionListener; a default selection, such as pressing Enter, has no effect
	 * here.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {

	}

	/**
	 * Handles two jobs: switching the visible authentication page, and toggling which X.500 inputs
	 * are enabled.
	 */
	public void widgetSelected(SelectionEvent e) {
		if(e.getSource() == comboAuthentication) {
			//Password, External, Global
			if(comboAuthentication.getText().equalsIgnoreCase("EXTERNAL")) { //$NON-NLS-1$
				pagebook.showPage(pageExternal);
			} else if (comboAuthentication.getText().equalsIgnoreCase("GLOBAL")) { //$NON-NLS-1$
				pagebook.showPage(pageGlobal);
			} else if (comboAuthentication.getText().equalsIgnoreCase("PASSWORD")) { //$NON-NLS-1$
				pagebook.showPage(pagePassword);
			}
		} else if (e.getSource() == x500FixedButton) {
			txtGloballyCN.setEnabled(true);
			txtGloballyL.setEnabled(true);
			txtGloballyST.setEnabled(true);
			txtGloballyO.setEnabled(true);
			txtGloballyOU.setEnabled(true);
			comboGloballyC.setEnabled(true);
			txtGloballyEtc.setEnabled(false);
		} else if (e.getSource() == anyX500Button) {
			txtGloballyCN.setEnabled(false);
			txtGloballyL.setEnabled(false);
			txtGloballyST.setEnabled(false);
			txtGloballyO.setEnabled(false);
			txtGloballyOU.setEnabled(false);
			comboGloballyC.setEnabled(false);
			txtGloballyEtc.setEnabled(true);
		}
	}	
	
	/**
	 * Loads an existing user for editing. It expects non-null name, password, default tablespace
	 * and account status, plus a non-null external name for global users.
	 */
	public void setUserInfo(DbaUserDetailInfoVO previousInfo) {
		//general
		txtName.setEditable(false);
		txtName.setText(previousInfo.getName());
		if (isOracle) {
			comboProfile.setText(previousInfo.getProfile());
			cmbTemporary.setText(previousInfo.getTemporary_tablespace());
		}
		
		// The password field doubles as the authentication marker: EXTERNAL or GLOBAL (any case)
		// picks those pages, and any other value is treated as a real password.
		if (previousInfo.getPassword().equalsIgnoreCase("EXTERNAL")) { //$NON-NLS-1$
			// setText on the combo does not trigger widgetSelected, so each branch also shows its
			// page directly.
			comboAuthentication.setText(Messages.getString("TreeUserTabGeneralComposite.Authentication.External")); //$NON-NLS-1$
			pagebook.showPage(pageExternal);
		} else if (previousInfo.getPassword().equalsIgnoreCase("GLOBAL")) { //$NON-NLS-1$
			comboAuthentication.setText(Messages.getString("TreeUserTabGeneralComposite.Authentication.Global")); //$NON-NLS-1$
			// The stored external name is not split into parts, so it goes into the free-form
			// field and the radio buttons and enabled states are set to match.
			anyX500Button.setSelection(true);
			x500FixedButton.setSelection(false);
			txtGloballyCN.setEnabled(false);
			txtGloballyL.setEnabled(false);
			txtGloballyST.setEnabled(false);
			txtGloballyO.setEnabled(false);
			txtGloballyOU.setEnabled(false);
			comboGloballyC.setEnabled(false);
			txtGloballyEtc.setEnabled(true);
			txtGloballyEtc.setText(previousInfo.getExternal_name());
			pagebook.showPage(pageGlobal);
		} else {
			comboAuthentication.setText(Messages.getString("TreeUserTabGeneralComposite.Authentication.Password")); //$NON-NLS-1$
			pagebook.showPage(pagePassword);
			// Both fields get the same value, so getUserInfo's confirmation check passes unless
			// the user edits one of them.
			txtPasswd1.setText(previousInfo.getPassword());
			txtPasswd2.setText(previousInfo.getPassword());
		}
		
		cmbDefault.setText(previousInfo.getDefault_tablespace());
		
		//status
		if (previousInfo.getAccount_status().contains("OPEN")) { //$NON-NLS-1$
			btnUnlocked.setSelection(true);
			btnlocked.setSelection(false);
		} else if (previousInfo.getAccount_status().contains("EXPIRED") || previousInfo.getAccount_status().contains("LOCKED")){ //$NON-NLS-1$ //$NON-NLS-2$
			btnlocked.setSelection(true);
			btnUnlocked.setSelection(false);
		}
	}
	
	/**
	 * Reads the widgets into a new value object. It returns null after showing a dialog if
	 * password mode fails validation, so callers must check for null before using the result.
	 */
	public DbaUserDetailInfoVO getUserInfo() {
		//general
		String name = txtName.getText();
		String profile = null;
		String temporary_tablespace = null;
		if (isOracle) {
			profile = comboProfile.getText();
			temporary_tablespace = cmbTemporary.getText();
		}
		// Starts as the combo text; for external and global users that text is what ends up stored
		// as the password.
		String password = comboAuthentication.getText();
		String default_tablespace = cmbDefault.getText();
		String account_status;
		// Only two statuses are produced: Locked maps to "EXPIRED & LOCKED", and anything else,
		// including no selection, maps to "OPEN".
		if (btnlocked.getSelection()) {
			account_status = "EXPIRED & LOCKED"; //$NON-NLS-1$
		} else {
			account_status = "OPEN"; //$NON-NLS-1$
		} 
		String external_name = null;
		
		// Compared with the literal word GLOBAL ignoring case, so the branch runs only when the
		// combo shows that word.
		if (password.equalsIgnoreCase("GLOBAL")) { //$NON-NLS-1$
			if (anyX500Button.getSelection()) {
				external_name = txtGloballyEtc.getText();
			} else {
				// Builds the name in fixed order cn, l, st, o, ou, c and skips empty fields. For
				// example, CN "app", OU "dev" and C "US" give "cn=app,ou=dev,c=US".
				StringBuffer strBuffer = new StringBuffer();
				
				if (txtGloballyCN.getText().length() > 0) {
					strBuffer.append("cn=" + txtGloballyCN.getText() + ","); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (txtGloballyL.getText().length() > 0) {
					strBuffer.append("l=" + txtGloballyL.getText() + ","); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (txtGloballyST.getText().length() > 0) {
					strBuffer.append("st=" + txtGloballyST.getText() + ","); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (txtGloballyO.getText().length() > 0) {
					strBuffer.append("o=" + txtGloballyO.getText() + ","); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (txtGloballyOU.getText().length() > 0) {
					strBuffer.append("ou=" + txtGloballyOU.getText() + ","); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (comboGloballyC.getText().length() > 0) {
					strBuffer.append("c=" + comboGloballyC.getText()); //$NON-NLS-1$
				}
				// Every part except c ends with a comma; when c is empty, this strips the trailing
				// comma, so CN "app" alone gives "cn=app". If every field is empty, the result is
				// the empty string.
				if (strBuffer.length() > 0 && strBuffer.charAt(strBuffer.length() - 1) == ',') {
					strBuffer.setLength(strBuffer.length() - 1);
				}
				external_name = strBuffer.toString();
			}
		} else if (password.equalsIgnoreCase("password")){ //$NON-NLS-1$
			
			String errMsg = null; 
			
			// The first field is rejected if it is empty or contains a single quote; only after
			// that are the two fields compared for an exact match.
			if ((txtPasswd1.getText().length() <= 0)  || (txtPasswd1.getText().contains("'"))) {
				errMsg = ActionMessages.getString("SecurityManager.InvalidPassword"); //$NON-NLS-1$
			} else if (txtPasswd1.getText().equals(txtPasswd2.getText())) {
				
			} else {
				errMsg = ActionMessages.getString("SecurityManager.ConfirmPassword"); //$NON-NLS-1$
			}
			
			if (errMsg != null) {
				// The dialog is parented on the workbench's active shell.
				Display display = PlatformUI.getWorkbench().getDisplay();
				Shell shell = display.getActiveShell();
								
				Util.openUserInformation(shell,ActionMessages.getString("SecurityManager.InvalidPasswordConfirmation"),errMsg); //$NON-NLS-1$
				// Nothing is built on failure; the entered values stay in the widgets so the user
				// can correct them.
				return null;
			}
			password = txtPasswd1.getText();
			
			if (chkExpiredButton.getSelection()) {
				// The expire flag overrides the typed password entirely; it has been validated but
				// is not returned.
				password = "EXPIRE"; //$NON-NLS-1$
			}
		}
		
		DbaUserDetailInfoVO nextInfo = new DbaUserDetailInfoVO();
		//general
		nextInfo.setName(name);
		// For non-Oracle databases, profile and temporary tablespace are never set on the new
		// object.
		if (isOracle) {
			nextInfo.setProfile(profile);
			nextInfo.setTemporary_tablespace(temporary_tablespace);	
		}
		nextInfo.setPassword(password);			
		nextInfo.setDefault_tablespace(default_tablespace);
		
		//status
		nextInfo.setAccount_status(account_status);
		
		// Null unless GLOBAL was chosen; in that case it holds either the free-form text or the
		// assembled name, possibly empty.
		nextInfo.setExternal_name(external_name);
		
		return nextInfo;
	}	
}
