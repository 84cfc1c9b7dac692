/*
 * Builds the General tab for a database role: a name field and an authentication chooser whose
 * selection switches a page book among panels for none, password, external and global
 * authentication. The constructor records whether the connected database is Oracle before any
 * control is built, because only then are the external and global choices added to the combo.
 * setRoleInfo loads an existing role, locking the name and showing the page that matches its
 * stored authentication. getRoleInfo reads the controls back into a new value object, and
 * validates the two password fields first when password authentication is chosen.
 */
package com.m.madmin.ui.views.dba.security.tree.tab;

import com.m.madmin.core.dto.security.DbaRoleDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.PageBook;

public class TreeRoleTabGeneralComposite extends Composite implements SelectionListener
{
	/**
	 * Holds the four authentication pages; only the page passed to showPage is visible, and that
	 * page is chosen either by widgetSelected or by setRoleInfo.
	 */
	private PageBook pagebook = null;
	private Composite pageNone;
	private Composite pagePassword;
	private Composite pageExternal;
	private Composite pageGlobal;
	private Combo comboAuthentication;

	/**
	 * Set once in the constructor and read while building the combo, so it must be assigned before
	 * createGeneralControl runs.
	 */
	private boolean isOracle = false;

	private Text txtName;

	private Text txtPasswd1;	
	private Text txtPasswd2;

	/**
	 * Scratch layout objects, reassigned for each group or page as it is built rather than kept
	 * per control.
	 */
	private FormData formData;
	private GridLayout gridLayout;

	public TreeRoleTabGeneralComposite(Composite parent, int style, IDatabase database) 
	{
		super(parent, style);
		this.setLayout(new FormLayout());
		
		// database type 3 is Oracle
		if(database.getConfiguration().getDatabaseType() == IConfiguration.ORACLE)
		{
			isOracle = true;
		}
		else
		{
			isOracle = false;
		}
		
		// Runs only after isOracle is assigned, since the combo's item list depends on it; all
		// controls are created on this composite, not on parent.
		createGeneralControl(parent);

	}
	
	private void createGeneralControl(Composite parent)
	{
		// The name group fills the top fifth of the tab (from 0 to 20 percent of the height),
		// inset 5 pixels on every side.
		Group groupName = new Group(this, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(20, -5);
		groupName.setLayoutData(formData);		
		groupName.setText(Messages.getString("TreeRoleTabGeneralComposite.Role.group")); //$NON-NLS-1$
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		groupName.setLayout(gridLayout);
		
		Label lblName = new Label(groupName, SWT.NONE);
		lblName.setText(Messages.getString("TreeRoleTabGeneralComposite.Name.label")); //$NON-NLS-1$

			
		txtName = new Text(groupName, SWT.BORDER);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Placeholder name for a new role; setRoleInfo overwrites it and makes the field
		// read-only.
		txtName.setText(Messages.getString("TreeRoleTabGeneralComposite.NEW_ROLE_NAME")); //$NON-NLS-1$
	
	
		Group groupAuthentication = new Group(this, SWT.NONE);
		formData = new FormData();
		// The authentication group starts 5 pixels below the name group and ends at half the tab's
		// height.
		formData.top = new FormAttachment(groupName, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(50, -5);
		groupAuthentication.setLayoutData(formData);
		groupAuthentication.setText(Messages.getString("TreeRoleTabGeneralComposite.Authentication.group")); //$NON-NLS-1$
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		groupAuthentication.setLayout(gridLayout);
		
		Label lblAuthentication = new Label(groupAuthentication, SWT.NONE);
		lblAuthentication.setText(Messages
				.getString("TreeRoleTabGeneralComposite.Authentication.label")); //$NON-NLS-1$

		comboAuthentication = new Combo(groupAuthentication, SWT.NONE);
		comboAuthentication.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// None and Password take indices 0 and 1; on Oracle, External and Global are appended as 2
		// and 3, so the order is the same on every database.
		comboAuthentication.add(Messages
				.getString("TreeUserTabGeneralComposite.Authentication.None"), //$NON-NLS-1$
				0);
		comboAuthentication.add(Messages
				.getString("TreeUserTabGeneralComposite.Authentication.Password"), //$NON-NLS-1$
				1);
		if (isOracle)
		{ // oracle only.
			comboAuthentication.add(Messages
					.getString("TreeUserTabGeneralComposite.Authentication.External"), //$NON-NLS-1$
					2);
			comboAuthentication.add(Messages
					.getString("TreeUserTabGeneralComposite.Authentication.Global"), //$NON-NLS-1$
					3);
		}

		// page book all combo's items.
		pagebook = new PageBook(groupAuthentication, SWT.NONE);
		// The page book spans both grid columns with an 80-pixel height hint, so pages of
		// different sizes share one fixed area.
		GridData layoutData2 = new GridData(GridData.FILL_HORIZONTAL);
		layoutData2.horizontalSpan = 2;
		layoutData2.heightHint = 80;
		pagebook.setLayoutData(layoutData2);

		gridLayout = new GridLayout();

		pageNone = new Composite(pagebook, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		pageNone.setLayout(gridLayout);
		Label lblNone = new Label(pageNone, SWT.NONE);
		lblNone.setText(Messages
				.getString("TreeRoleTabGeneralComposite.NoAuthentication")); //$NON-NLS-1$

		pagePassword = new Composite(pagebook, SWT.NONE);
		
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = true;
		pagePassword.setLayout(gridLayout);
		Label lblPasswd1 = new Label(pagePassword, SWT.NONE);
		lblPasswd1.setText(Messages
				.getString("TreeRoleTabGeneralComposite.EnterPassword.label")); //$NON-NLS-1$

		// SWT.PASSWORD masks the typed characters; the confirmation field below uses the same
		// style.
		txtPasswd1 = new Text(pagePassword, SWT.PASSWORD
				| SWT.BORDER);
		txtPasswd1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label lblPasswd2 = new Label(pagePassword, SWT.NONE);
		lblPasswd2.setText(Messages
				.getString("TreeRoleTabGeneralComposite.ConfirmPassword.label")); //$NON-NLS-1$

		txtPasswd2 = new Text(pagePassword, SWT.PASSWORD
				| SWT.BORDER);
		txtPasswd2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		pageExternal = new Composite(pagebook, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		pageExternal.setLayout(gridLayout);
		Label lblExtenal = new Label(pageExternal, SWT.NONE);
		lblExtenal
				.setText(Messages
						.getString("TreeRoleTabGeneralComposite.IdentifiedByOperatingSystem")); //$NON-NLS-1$

		pageGlobal = new Composite(pagebook, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		pageGlobal.setLayout(gridLayout);
		Label lblGlobal = new Label(pageGlobal, SWT.NONE);
		lblGlobal.setText(Messages
				.getString("TreeRoleTabGeneralComposite.IdentifiedGlobally")); //$NON-NLS-1$

		// Registered only after every page exists, so a selection can never reach showPage with an
		// unbuilt page.
		comboAuthentication.addSelectionListener(this);
	}
	
	public void widgetDefaultSelected(SelectionEvent e) {
		
	}

	/**
	 * Maps the combo's visible text, ignoring case, to a page: for example "Password" shows
	 * pagePassword. Text that matches none of the four words leaves the current page showing.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == comboAuthentication) 
		{
			if(comboAuthentication.getText().equalsIgnoreCase("EXTERNAL")) //$NON-NLS-1$
			{
				pagebook.showPage(pageExternal);
			}
			else if(comboAuthentication.getText().equalsIgnoreCase("GLOBAL")) //$NON-NLS-1$
			{
				pagebook.showPage(pageGlobal);		
			}
			else if(comboAuthentication.getText().equalsIgnoreCase("PASSWORD")) //$NON-NLS-1$
			{
				pagebook.showPage(pagePassword);
			}
			else if(comboAuthentication.getText().equalsIgnoreCase("NONE")) //$NON-NLS-1$
			{
				pagebook.showPage(pageNone);
			}	
		}
	}

	/**
	 * previousInfo and its authentication must be non-null. The name becomes read-only. An
	 * authentication value outside the four known words leaves the combo and the page as they
	 * were.
	 */
	public void setRoleInfo(DbaRoleDetailInfoVO previousInfo) 
	{
		txtName.setEditable(false);
		txtName.setText(previousInfo.getName());
		

		if(previousInfo.getAuthentication().equalsIgnoreCase("EXTERNAL")) //$NON-NLS-1$
		{
			comboAuthentication.setText(Messages
					.getString("TreeUserTabGeneralComposite.Authentication.External")); //$NON-NLS-1$
			pagebook.showPage(pageExternal);
		}
		else if(previousInfo.getAuthentication().equalsIgnoreCase("GLOBAL")) //$NON-NLS-1$
		{
			comboAuthentication.setText(Messages
					.getString("TreeUserTabGeneralComposite.Authentication.Global")); //$NON-NLS-1$
			pagebook.showPage(pageGlobal);	
		}
		else if(previousInfo.getAuthentication().equalsIgnoreCase("PASSWORD")) //$NON-NLS-1$
		{
			comboAuthentication.setText(Messages
					.getString("TreeUserTabGeneralComposite.Authentication.Password")); //$NON-NLS-1$
			pagebook.showPage(pagePassword);
			// Both fields receive the stored password, so getRoleInfo's match check passes if the
			// user changes nothing.
			txtPasswd1.setText(previousInfo.getPassword());
			txtPasswd2.setText(previousInfo.getPassword());
		}
		else if(previousInfo.getAuthentication().equalsIgnoreCase("NONE")) //$NON-NLS-1$
		{
			comboAuthentication.setText(Messages
					.getString("TreeUserTabGeneralComposite.Authentication.None")); //$NON-NLS-1$
			pagebook.showPage(pageNone);
		}
	}


	/**
	 * Returns null after showing a message when password validation fails, so callers must treat
	 * null as a cancelled read. The authentication is taken as the combo's visible text.
	 */
	public DbaRoleDetailInfoVO getRoleInfo() 
	{
		// check password and confirm password
		String name = txtName.getText();
		String authentication = comboAuthentication.getText();
		String password = null;
		
		// Only password authentication is validated; for every other choice the password in the
		// result stays null.
		if (comboAuthentication.getText().equalsIgnoreCase("password")) { //$NON-NLS-1$
			String errMsg = null;
			
			// A password is rejected when it is empty or contains a single quote. The match with
			// the confirmation is checked only after that, so exactly one message is shown; for
			// example "abc" against "abd" gives the ConfirmPassword message.
			if (txtPasswd1.getText().length() == 0	|| txtPasswd1.getText().contains("'")) { //$NON-NLS-1$
				errMsg = ActionMessages
						.getString("SecurityManager.InvalidPassword"); //$NON-NLS-1$
			} else if (!txtPasswd1.getText().equals(txtPasswd2.getText())) {
				errMsg = ActionMessages
						.getString("SecurityManager.ConfirmPassword"); //$NON-NLS-1$
			}

			if (errMsg != null) 
			{
				// The workbench display's active shell becomes the parent of the information
				// dialog.
				Display display = PlatformUI.getWorkbench().getDisplay();
	    		Shell shell = display.getActiveShell();
	    		
	    		Util.openUserInformation(shell,	ActionMessages.getString("SecurityManager.InvalidPasswordConfirmation"), errMsg); //$NON-NLS-1$
				return null;
			}
			// Reached only when both checks pass, so a non-null password is always non-empty and
			// confirmed.
			password = txtPasswd1.getText();
		}
		
		DbaRoleDetailInfoVO nextInfo = new DbaRoleDetailInfoVO();
		nextInfo.setName(name);
		nextInfo.setAuthentication(authentication);
		nextInfo.setPassword(password);
		
		return nextInfo;
	}
}
