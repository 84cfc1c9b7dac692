/*
 * Builds a modal dialog where the user enters a name and sixteen resource and password limits,
 * then turns them into a create-profile SQL statement that can be previewed or executed.
 * createDialogArea builds a tab folder and fills it by calling createGeneralControl and
 * createPasswordControl, which store every input widget in a field. Four buttons in the dialog
 * area route their clicks to widgetSelected, which dispatches on the event source. Save and SQL
 * first check that the name is not the prefilled placeholder, then call makeCreateSQL, which reads
 * each combo's text into a DbaProfileDetailInfoVO and passes it to ProfileScriptSqlMarker. Save
 * hands the result to execute, which runs it against the database field through QueryMgr; SQL
 * shows it in a ShowSQLDialog instead.
 */
package com.m.madmin.ui.views.dba.security.dialog;

import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.customs.composite.CheckboxGroupComposite;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.dba.security.tree.query.ProfileScriptSqlMarker;
import com.m.madmin.ui.views.dba.security.tree.tab.Messages;

import org.eclipse.jface.dialogs.Dialog;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Makes create profile SQL statement by using input values.
 * 
 */
public class CreateProfileDialog extends Dialog implements SelectionListener {

	/**
	 * Parent of both tab composites; createDialogArea must create it before calling
	 * createGeneralControl and createPasswordControl, because both build their composites directly
	 * on it.
	 */
	private TabFolder tabfolder;
	/**
	 * Target that execute runs statements against; only the two-argument constructor sets it, so a
	 * dialog built with the protected constructor has null here.
	 */
	private IDatabase database;

	private Composite compositeTabPassword; // Tab Account Security
	private Composite compositeTabGeneral; // Tab Create General

	private Label lblEmpty;
	private Button btnSql;
	private Button btnSave;
	private Button btnReset;
	private Button btnClose;
	/**
	 * Scratch reference reused for each control's form layout; every control gets a new FormData
	 * before its attachments are set, so earlier controls keep their own objects.
	 */
	private FormData formData;

	/**
	 * Holds the value object from the latest makeCreateSQL call; each Save or SQL click replaces
	 * it.
	 */
	private DbaProfileDetailInfoVO createInfo;

	/**
	 * Prefilled with the placeholder message; Save and SQL treat that exact text, ignoring case,
	 * as "no name entered" and stop.
	 */
	private Text txtName;
	/**
	 * The general-tab combos are created with SWT.NONE, so they are editable: the user can type
	 * any text, and makeCreateSQL reads that raw text rather than a selected index.
	 */
	private Combo comboCpuSessoion;
	private Combo comboCpuCall;
	private Combo comboConnectTime;
	private Combo comboIdleTime;
	private Combo comboConcurrentSessions;
	private Combo comboReadsSession;
	private Combo comboReadsCall;
	private Combo comboPrivateSGA;
	private Combo comboCompositeLimit;

	/**
	 * The password-tab combos work the same way as the general ones; comboComplexityFunction
	 * offers only the Default and Null labels, the others a Default label, an Unlimited label and
	 * three numbers.
	 */
	private Combo comboExpirePwd;
	private Combo comboLock;
	private Combo comboKeep;
	private Combo comboKeepFor;
	private Combo comboComplexityFunction;
	private Combo comboLockAfter;
	private Combo comboLockFor;

	/**
	 * Each CheckboxGroupComposite wraps a checkbox plus a Group; the combos of that section are
	 * placed in the Group returned by getGroup. All four start and reset unchecked.
	 */
	private CheckboxGroupComposite chkboxExpirePwd;
	private CheckboxGroupComposite chkboxKeepPwdHistory;
	private CheckboxGroupComposite chkboxPwdComplexity;
	private CheckboxGroupComposite chkboxLockAcc;

	/**
	 * Leaves database null and keeps the default shell style; the public constructor delegates
	 * here first.
	 */
	protected CreateProfileDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Runs the protected constructor, then sets the shell style and the target database.
	 */
	public CreateProfileDialog(Shell parentShell, IDatabase database) {
		this(parentShell);

		// The shell style must be set before open creates the shell; this one gives a title bar
		// with minimize and maximize and blocks input to every other window of the application.
		setShellStyle(SWT.DIALOG_TRIM | SWT.MIN | SWT.MAX | SWT.APPLICATION_MODAL);
		this.database = database;

		System.out.println("database= " + database);
	}

	/**
	 * Sets the localized title and the PROFILE image on the new shell after the parent class has
	 * configured it.
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(Messages.getString("CreateProfileDialog.createProfileDialogTitle"));
		newShell.setImage(TbImageHandler.getImage("PROFILE"));

		// Fixed size of 500 by 600 pixels at screen position 25,25, so the dialog's size does not
		// follow its preferred size.
		newShell.setBounds(25, 25, 500, 600);
	}

	/**
	 * Lays out the tab folder and the four buttons with a FormLayout, where FormAttachment(n,
	 * offset) means n percent of the parent plus offset pixels.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		tabfolder = new TabFolder(composite, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// The tab folder reaches down to 95% of the height minus 5 pixels; the buttons fill the
		// strip below it, from its bottom plus 5 down to 5 pixels above the parent's edge.
		formData.bottom = new FormAttachment(95, -5);
		tabfolder.setLayoutData(formData);

		// Each tab's composite is built before setControl is called, because setControl needs an
		// existing control whose parent is the tab folder.
		TabItem tabItemGeneral = new TabItem(tabfolder, SWT.NONE);
		tabItemGeneral.setText(Messages.getString("CreateProfileDialog.tabItem0"));
		createGeneralControl();
		tabItemGeneral.setControl(compositeTabGeneral);

		TabItem tabItemPassword = new TabItem(tabfolder, SWT.NONE);
		tabItemPassword.setText(Messages.getString("CreateProfileDialog.tabItem1"));
		createPasswordControl();
		tabItemPassword.setControl(compositeTabPassword);

		btnClose = new Button(composite, SWT.NONE);
		btnClose.setText(Messages.getString("CreateProfileDialog.btnClose"));
		btnClose.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		// Close is pinned to the right edge, 100 pixels wide (from 105 to 5 pixels left of the
		// edge).
		formData.left = new FormAttachment(100, -105);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnClose.setLayoutData(formData);

		btnReset = new Button(composite, SWT.NONE);
		btnReset.setText(Messages.getString("CreateProfileDialog.btnReset"));
		btnReset.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		// Reset's right edge is attached 5 pixels to the left of Close; Save and SQL repeat this
		// chaining from the button to their right, so the row reads SQL, Save, Reset, Close from
		// left to right.
		formData.left = new FormAttachment(btnClose, -210);
		formData.right = new FormAttachment(btnClose, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnReset.setLayoutData(formData);

		btnSave = new Button(composite, SWT.NONE);
		btnSave.setText(Messages.getString("CreateProfileDialog.btnSave"));
		btnSave.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		formData.left = new FormAttachment(btnReset, -210);
		formData.right = new FormAttachment(btnReset, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnSave.setLayoutData(formData);

		btnSql = new Button(composite, SWT.NONE);
		// The label for this button comes from the TreeProfilesTabComposite message key, not from
		// a CreateProfileDialog key like the other buttons.
		btnSql.setText(Messages.getString("TreeProfilesTabComposite.btnSql"));
		btnSql.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		formData.left = new FormAttachment(btnSave, -210);
		formData.right = new FormAttachment(btnSave, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnSql.setLayoutData(formData);

		return composite;
	}

	/**
	 * Builds the General tab in three stacked groups: name, detail limits and database service
	 * limits. It fills txtName and nine combo fields that Reset and makeCreateSQL depend on, so it
	 * must run once before any button can be pressed.
	 */
	public void createGeneralControl() {
		/** Create general tab */
		compositeTabGeneral = new Composite(tabfolder, SWT.NONE);
		compositeTabGeneral.setLayout(new FormLayout());

		// Name
		Group groupName = new Group(compositeTabGeneral, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// Vertical bands on this tab: the name group ends at 15% of the height, the details group
		// at 55% and the service group at 90%, each starting 5 pixels below the previous one.
		formData.bottom = new FormAttachment(15, -5);
		groupName.setLayoutData(formData);
		groupName.setText(Messages.getString("CreateProfileDialog.groupMessage0"));

		// Two equal-width columns, so the name label and text field each take half of the row.
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		groupName.setLayout(layout);

		Label lblName = new Label(groupName, SWT.NONE);
		lblName.setText(Messages.getString("CreateProfileDialog.groupMessage0.lblName0"));

		txtName = new Text(groupName, SWT.BORDER);
		txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Starts with the placeholder text that the Save and SQL checks compare against.
		txtName.setText(Messages.getString("CreateProfileDialog.groupMessage0.txtName0"));

		// Detail
		Group groupDetails = new Group(compositeTabGeneral, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(groupName, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(55, -5);
		groupDetails.setLayoutData(formData);
		groupDetails.setText(Messages.getString("CreateProfileDialog.groupMessage1"));

		GridLayout layout2 = new GridLayout();
		// Three columns per row: a caption label, a combo that fills horizontally, and a unit
		// label; each limit adds exactly three widgets so the rows stay aligned.
		layout2.numColumns = 3;
		layout2.makeColumnsEqualWidth = true;
		groupDetails.setLayout(layout2);

		Label lblCpuSessoion = new Label(groupDetails, SWT.NONE);
		lblCpuSessoion.setText(Messages.getString("CreateProfileDialog.groupMessage1.lblName0"));

		comboCpuSessoion = new Combo(groupDetails, SWT.NONE);
		comboCpuSessoion.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Indices 0 and 1 always hold the localized Default and Unlimited labels, and 2 to 4 hold
		// sample numbers; Reset relies on the Default label text, not on the index.
		comboCpuSessoion.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboCpuSessoion.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboCpuSessoion.add("1000", 2);
		comboCpuSessoion.add("6000", 3);
		comboCpuSessoion.add("36000", 4);
		// Setting the text instead of selecting index 0 gives the same visible value, and
		// makeCreateSQL reads it back with getText.
		comboCpuSessoion.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		Label lblSec = new Label(groupDetails, SWT.NONE);
		lblSec.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblSec.setText(Messages.getString("CreateProfileDialog.groupMessage1.lblName1"));

		Label lblCpuCall = new Label(groupDetails, SWT.NONE);
		lblCpuCall.setText(Messages.getString("CreateProfileDialog.groupMessage1.lblName2"));

		comboCpuCall = new Combo(groupDetails, SWT.NONE);
		comboCpuCall.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboCpuCall.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboCpuCall.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboCpuCall.add("1000", 2);
		comboCpuCall.add("6000", 3);
		comboCpuCall.add("36000", 4);
		comboCpuCall.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		lblSec = new Label(groupDetails, SWT.NONE);
		lblSec.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblSec.setText(Messages.getString("CreateProfileDialog.groupMessage1.lblName3"));

		Label lblConnectTime = new Label(groupDetails, SWT.NONE);
		lblConnectTime.setText(Messages.getString("CreateProfileDialog.groupMessage1.lblName4"));

		comboConnectTime = new Combo(groupDetails, SWT.NONE);
		comboConnectTime.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboConnectTime.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboConnectTime.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboConnectTime.add("30", 2);
		comboConnectTime.add("60", 3);
		comboConnectTime.add("120", 4);
		comboConnectTime.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		Label lblMinutes = new Label(groupDetails, SWT.NONE);
		lblMinutes.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblMinutes.setText(Messages.getString("CreateProfileDialog.groupMessage1.lblName5"));

		Label lblIdleTime = new Label(groupDetails, SWT.NONE);
		lblIdleTime.setText(Messages.getString("CreateProfileDialog.groupMessage1.lblName6"));

		comboIdleTime = new Combo(groupDetails, SWT.NONE);
		comboIdleTime.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboIdleTime.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboIdleTime.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboIdleTime.add("30", 2);
		comboIdleTime.add("60", 3);
		comboIdleTime.add("120", 4);
		comboIdleTime.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		lblMinutes = new Label(groupDetails, SWT.NONE);
		lblMinutes.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblMinutes.setText(Messages.getString("CreateProfileDialog.groupMessage1.lblName7"));

		// Database service
		Group groupDbService = new Group(compositeTabGeneral, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(groupDetails, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// The service group runs from 5 pixels below the details group to 90% of the tab's height
		// minus 5.
		formData.bottom = new FormAttachment(90, -5);
		groupDbService.setLayoutData(formData);
		groupDbService.setText(Messages.getString("CreateProfileDialog.groupMessage2"));

		GridLayout layout3 = new GridLayout();
		layout3.numColumns = 3;
		layout3.makeColumnsEqualWidth = true;
		groupDbService.setLayout(layout3);

		Label lblConcurrentSessions = new Label(groupDbService, SWT.NONE);
		lblConcurrentSessions.setText(Messages.getString("CreateProfileDialog.groupMessage2.lblName0"));

		comboConcurrentSessions = new Combo(groupDbService, SWT.NONE);
		comboConcurrentSessions.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboConcurrentSessions.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboConcurrentSessions.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboConcurrentSessions.add("1", 2);
		comboConcurrentSessions.add("2", 3);
		comboConcurrentSessions.add("10", 4);
		comboConcurrentSessions.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		Label lblPerUser = new Label(groupDbService, SWT.NONE);
		lblPerUser.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblPerUser.setText(Messages.getString("CreateProfileDialog.groupMessage2.lblName1"));

		Label lblReadsSession = new Label(groupDbService, SWT.NONE);
		lblReadsSession.setText(Messages.getString("CreateProfileDialog.groupMessage2.lblName2"));

		comboReadsSession = new Combo(groupDbService, SWT.NONE);
		comboReadsSession.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboReadsSession.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboReadsSession.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboReadsSession.add("1000", 2);
		comboReadsSession.add("5000", 3);
		comboReadsSession.add("10000", 4);
		comboReadsSession.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		Label lblBlocks = new Label(groupDbService, SWT.NONE);
		lblBlocks.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblBlocks.setText(Messages.getString("CreateProfileDialog.groupMessage2.lblName3"));

		Label lblReadsCall = new Label(groupDbService, SWT.NONE);
		lblReadsCall.setText(Messages.getString("CreateProfileDialog.groupMessage2.lblName4"));

		comboReadsCall = new Combo(groupDbService, SWT.NONE);
		comboReadsCall.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboReadsCall.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboReadsCall.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboReadsCall.add("1000", 2);
		comboReadsCall.add("5000", 3);
		comboReadsCall.add("10000", 4);
		comboReadsCall.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		lblBlocks = new Label(groupDbService, SWT.NONE);
		lblBlocks.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblBlocks.setText(Messages.getString("CreateProfileDialog.groupMessage2.lblName5"));

		Label lblPrivateSGA = new Label(groupDbService, SWT.NONE);
		lblPrivateSGA.setText(Messages.getString("CreateProfileDialog.groupMessage2.lblName6"));
		// This combo is created before its layout data is set; the order of widget creation, not
		// of setLayoutData calls, decides its grid cell.
		comboPrivateSGA = new Combo(groupDbService, SWT.NONE);

		comboPrivateSGA.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboPrivateSGA.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboPrivateSGA.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboPrivateSGA.add("4", 2);
		comboPrivateSGA.add("16", 3);
		comboPrivateSGA.add("256", 4);
		comboPrivateSGA.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		Label lblKBytes = new Label(groupDbService, SWT.NONE);
		lblKBytes.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblKBytes.setText(Messages.getString("CreateProfileDialog.groupMessage2.lblName7"));

		Label lblCompositeLimit = new Label(groupDbService, SWT.NONE);
		lblCompositeLimit.setText(Messages.getString("CreateProfileDialog.groupMessage2.lblName8"));
		comboCompositeLimit = new Combo(groupDbService, SWT.NONE);
		comboCompositeLimit.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboCompositeLimit.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboCompositeLimit.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboCompositeLimit.add("1000000", 2);
		comboCompositeLimit.add("5000000", 3);
		comboCompositeLimit.add("10000000", 4);
		comboCompositeLimit.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		Label lblServiceUnits = new Label(groupDbService, SWT.NONE);
		lblServiceUnits.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblServiceUnits.setText(Messages.getString("CreateProfileDialog.groupMessage2.lblName9"));
	}

	/**
	 * Builds the password tab as four checkbox groups stacked vertically, filling seven combo
	 * fields and the four checkbox fields. Each section's widgets go into the Group obtained from
	 * its CheckboxGroupComposite rather than into the composite itself.
	 */
	private void createPasswordControl() {
		// create password tab
		compositeTabPassword = new Composite(tabfolder, SWT.NONE);
		compositeTabPassword.setLayout(new FormLayout());

		/** Password Lifetime and Expiration */
		chkboxExpirePwd = new CheckboxGroupComposite(compositeTabPassword, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// Vertical bands on this tab end at 25%, 45%, 65% and 95% of the height, each group
		// starting 5 pixels below the one above.
		formData.bottom = new FormAttachment(25, -5);
		chkboxExpirePwd.setLayoutData(formData);
		chkboxExpirePwd.setText(Messages.getString("CreateProfileDialog.groupMessage3"));
		// Every section starts unchecked; Reset restores this same state.
		chkboxExpirePwd.getCheckbox().setSelection(false);
		Group groupExpirePwd = chkboxExpirePwd.getGroup();

		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		// Unlike the general tab, these columns size to their content, so the combo column takes
		// the width the labels leave.
		layout.makeColumnsEqualWidth = false;
		groupExpirePwd.setLayout(layout);

		Label lblExpirePwd = new Label(groupExpirePwd, SWT.NONE);
		lblExpirePwd.setText(Messages.getString("CreateProfileDialog.groupMessage3.lblName0"));

		comboExpirePwd = new Combo(groupExpirePwd, SWT.NONE);
		comboExpirePwd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboExpirePwd.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboExpirePwd.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboExpirePwd.add("30", 2);
		comboExpirePwd.add("60", 3);
		comboExpirePwd.add("120", 4);
		comboExpirePwd.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		Label lblDays = new Label(groupExpirePwd, SWT.NONE);
		lblDays.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblDays.setText(Messages.getString("CreateProfileDialog.groupMessage3.lblName1"));

		Label lblLock = new Label(groupExpirePwd, SWT.NONE);
		lblLock.setText(Messages.getString("CreateProfileDialog.groupMessage3.lblName2"));

		comboLock = new Combo(groupExpirePwd, SWT.NONE);
		comboLock.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboLock.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboLock.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboLock.add("30", 2);
		comboLock.add("60", 3);
		comboLock.add("120", 4);
		comboLock.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		Label lblDaysPast = new Label(groupExpirePwd, SWT.NONE);
		lblDaysPast.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblDaysPast.setText(Messages.getString("CreateProfileDialog.groupMessage3.lblName3"));

		/** Keep Password History */
		chkboxKeepPwdHistory = new CheckboxGroupComposite(compositeTabPassword, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(chkboxExpirePwd, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(45, -5);
		chkboxKeepPwdHistory.setLayoutData(formData);
		chkboxKeepPwdHistory.setText(Messages.getString("CreateProfileDialog.groupMessage4"));
		chkboxKeepPwdHistory.getCheckbox().setSelection(false);
		Group groupKeepPwdHistory = chkboxKeepPwdHistory.getGroup();

		GridLayout layout2 = new GridLayout();
		layout2.numColumns = 3;
		groupKeepPwdHistory.setLayout(layout2);

		Label lblKeep = new Label(groupKeepPwdHistory, SWT.NONE);
		lblKeep.setText(Messages.getString("CreateProfileDialog.groupMessage4.lblName0"));

		comboKeep = new Combo(groupKeepPwdHistory, SWT.NONE);
		comboKeep.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboKeep.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboKeep.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboKeep.add("1", 2);
		comboKeep.add("2", 3);
		comboKeep.add("10", 4);
		comboKeep.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		Label lblPassword = new Label(groupKeepPwdHistory, SWT.NONE);
		lblPassword.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblPassword.setText(Messages.getString("CreateProfileDialog.groupMessage4.lblName1"));

		Label lblKeepFor = new Label(groupKeepPwdHistory, SWT.NONE);
		lblKeepFor.setText(Messages.getString("CreateProfileDialog.groupMessage4.lblName2"));

		comboKeepFor = new Combo(groupKeepPwdHistory, SWT.NONE);
		comboKeepFor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboKeepFor.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboKeepFor.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboKeepFor.add("30", 2);
		comboKeepFor.add("60", 3);
		comboKeepFor.add("120", 4);
		comboKeepFor.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		lblDays = new Label(groupKeepPwdHistory, SWT.NONE);
		lblDays.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		lblDays.setText(Messages.getString("CreateProfileDialog.groupMessage4.lblName3"));

		/** Password Complexity */
		chkboxPwdComplexity = new CheckboxGroupComposite(compositeTabPassword, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(chkboxKeepPwdHistory, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(65, -5);
		chkboxPwdComplexity.setLayoutData(formData);
		chkboxPwdComplexity.setText(Messages.getString("CreateProfileDialog.groupMessage5"));
		chkboxPwdComplexity.getCheckbox().setSelection(false);
		Group groupPwdComplexity = chkboxPwdComplexity.getGroup();

		GridLayout layout3 = new GridLayout();
		layout3.numColumns = 2;
		groupPwdComplexity.setLayout(layout3);

		Label lblComplexityFunction = new Label(groupPwdComplexity, SWT.NONE);
		lblComplexityFunction.setText(Messages.getString("CreateProfileDialog.groupMessage5.lblName0"));

		comboComplexityFunction = new Combo(groupPwdComplexity, SWT.NONE);
		comboComplexityFunction.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboComplexityFunction.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		// Only two choices are offered here, the Default and Null labels, and neither adds a unit
		// label, which is why this group uses two columns.
		comboComplexityFunction.add(Messages.getString("CreateProfileDialog.Item.Null"), 1);
		comboComplexityFunction.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		/** Account Lock(Failed Login Attempt) */
		chkboxLockAcc = new CheckboxGroupComposite(compositeTabPassword, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(chkboxPwdComplexity, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(95, -5);
		chkboxLockAcc.setLayoutData(formData);
		chkboxLockAcc.setText(Messages.getString("CreateProfileDialog.groupMessage6"));
		chkboxLockAcc.getCheckbox().setSelection(false);
		Group groupLockAcc = chkboxLockAcc.getGroup();

		GridLayout layout4 = new GridLayout();
		// Same three-column layout: caption, combo, unit label.
		layout4.numColumns = 3;
		groupLockAcc.setLayout(layout4);

		Label lblLockAfter = new Label(groupLockAcc, SWT.NONE);
		lblLockAfter.setText(Messages.getString("CreateProfileDialog.groupMessage6.lblName0"));

		comboLockAfter = new Combo(groupLockAcc, SWT.NONE);
		comboLockAfter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboLockAfter.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboLockAfter.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboLockAfter.add("3", 2);
		comboLockAfter.add("6", 3);
		comboLockAfter.add("10", 4);
		comboLockAfter.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		Label lblFailedLogonAttempt = new Label(groupLockAcc, SWT.NONE);
		lblFailedLogonAttempt.setText(Messages.getString("CreateProfileDialog.groupMessage6.lblName1"));

		Label lblLockFor = new Label(groupLockAcc, SWT.NONE);
		lblLockFor.setText(Messages.getString("CreateProfileDialog.groupMessage6.lblName2"));

		comboLockFor = new Combo(groupLockAcc, SWT.NONE);
		comboLockFor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comboLockFor.add(Messages.getString("CreateProfileDialog.Item.Default"), 0);
		comboLockFor.add(Messages.getString("CreateProfileDialog.Item.Unlimited"), 1);
		comboLockFor.add("5", 2);
		comboLockFor.add("10", 3);
		comboLockFor.add("20", 4);
		comboLockFor.setText(Messages.getString("CreateProfileDialog.Item.Default"));

		lblDays = new Label(groupLockAcc, SWT.NONE);
		lblDays.setText(Messages.getString("CreateProfileDialog.groupMessage6.lblName3"));
	}

	/**
	 * Default selection, such as pressing Enter on a focused button, triggers nothing; only
	 * widgetSelected acts.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Dispatches by comparing the event source to the four button fields by identity; an event
	 * from any other source is ignored.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == btnClose) {
			close();
		} else if (e.getSource() == btnReset) {
			// Reset restores exactly the initial state built by createGeneralControl and
			// createPasswordControl: the placeholder name, the Default label in all sixteen combos
			// and all four checkboxes cleared. A combo added to the tabs must also be added here
			// or it keeps its old value.
			txtName.setText(Messages.getString("CreateProfileDialog.groupMessage0.txtName0"));
			String defaultStr = Messages.getString("CreateProfileDialog.Item.Default");
			comboCpuSessoion.setText(defaultStr);
			comboCpuCall.setText(defaultStr);
			comboConnectTime.setText(defaultStr);
			comboIdleTime.setText(defaultStr);
			comboConcurrentSessions.setText(defaultStr);
			comboReadsSession.setText(defaultStr);
			comboReadsCall.setText(defaultStr);
			comboPrivateSGA.setText(defaultStr);
			comboCompositeLimit.setText(defaultStr);
			comboExpirePwd.setText(defaultStr);
			comboLock.setText(defaultStr);
			comboKeep.setText(defaultStr);
			comboKeepFor.setText(defaultStr);
			comboComplexityFunction.setText(defaultStr);
			comboLockAfter.setText(defaultStr);
			comboLockFor.setText(defaultStr);

			// Only the checkbox state changes here; the combos inside each group are not otherwise
			// touched.
			chkboxExpirePwd.getCheckbox().setSelection(false);
			chkboxKeepPwdHistory.getCheckbox().setSelection(false);
			chkboxPwdComplexity.getCheckbox().setSelection(false);
			chkboxLockAcc.getCheckbox().setSelection(false);

		} else if (e.getSource() == btnSave) {
			String name = txtName.getText();
			// Only the placeholder text is rejected, compared ignoring case; an empty or any other
			// name goes on to makeCreateSQL. For example, typing "P1" passes, and the statement is
			// built and executed, closing the dialog only if execute returns true.
			if (name.equalsIgnoreCase(Messages.getString("CreateProfileDialog.groupMessage0.txtName0"))) {
				Util.openUserInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.getString("CreateProfileDialog.failedCreateProfileMessage"),
						Messages.getString("CreateProfileDialog.notNewProfileNameMessage"));
				return;
			}
			// execute shows its own success or error box. The dialog closes only on success.
			if (execute(makeCreateSQL(name)))
				close();
		} else if (e.getSource() == btnSql) {
			showSQL();
		}
	}

	/**
	 * Runs the statement on the database field and reports the outcome in a message box on the
	 * current display's active shell. It returns true after a success message and false after a
	 * DataException, which is logged and shown as an error. Any other exception passes on to the
	 * caller without a message box.
	 */
	public boolean execute(String strSQL) {
		try {
			QueryMgr queryMgr = new QueryMgr();
			// The two Logger calls bracket only the executeSQL call, so the recorded query time
			// excludes building the statement and showing the message boxes.
			Logger.setBeforeQueryTime();
			queryMgr.executeSQL(database, strSQL);
			Logger.setAfterQueryTime();
			Util.openUserInformation(Display.getCurrent().getActiveShell(),
					Messages.getString("CreateProfileDialog.createProfileDialogTitle"),
					Messages.getString("CreateProfileDialog.successedCreateProfileMessage"));
		} catch (DataException ex) {
			// ex.getMessage() is shown to the user as the error text.
			Logger.error(ex);
			Util.openUserError(Display.getCurrent().getActiveShell(),
					Messages.getString("CreateProfileDialog.createProfileDialogTitle"), ex.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Reads the text of all sixteen combos in field order, wraps them with the name in a new
	 * DbaProfileDetailInfoVO stored in createInfo, and returns the statement the marker builds
	 * from it. Checkbox selections are not read here. With every combo left untouched and the name
	 * P1, the value object holds P1 plus sixteen copies of the localized Default label.
	 */
	public String makeCreateSQL(String name) {
		StringBuffer strSQL = new StringBuffer();
		ProfileScriptSqlMarker marker = new ProfileScriptSqlMarker();

		String cpuSession = comboCpuSessoion.getText();
		String cpuCall = comboCpuCall.getText();
		String connectTime = comboConnectTime.getText();
		String idleTime = comboIdleTime.getText();
		String concurrentSessions = comboConcurrentSessions.getText();
		String readsSession = comboReadsSession.getText();
		String readsCall = comboReadsCall.getText();
		String privateSGA = comboPrivateSGA.getText();
		String compositeLimit = comboCompositeLimit.getText();

		String expirePwd = comboExpirePwd.getText();
		String lock = comboLock.getText();
		String keep = comboKeep.getText();
		String keepFor = comboKeepFor.getText();
		String complexityFunction = comboComplexityFunction.getText();
		String lockAfter = comboLockAfter.getText();
		String lockFor = comboLockFor.getText();

		// Argument order must match the value object's constructor: the name, the nine general
		// limits in tab order, then the seven password values in tab order.
		createInfo = new DbaProfileDetailInfoVO(name, cpuSession, cpuCall, connectTime, idleTime, concurrentSessions,
						readsSession, readsCall, privateSGA, compositeLimit, expirePwd, lock, keep, keepFor,
						complexityFunction, lockAfter, lockFor);

		// The marker's result is appended to an empty buffer, so the returned string is exactly
		// the marker's text.
		strSQL.append(marker.getStringBufferByCreateSql(createInfo));

		return strSQL.toString();
	}

	/**
	 * Applies the same placeholder-name check as Save, then shows the generated statement in a
	 * ShowSQLDialog without executing it. Clicking SQL also replaces createInfo, as makeCreateSQL
	 * always does.
	 */
	private void showSQL() {
		String name = txtName.getText();
		if (name.equalsIgnoreCase(Messages.getString("CreateProfileDialog.groupMessage0.txtName0"))) {
			Util.openUserInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					Messages.getString("CreateProfileDialog.failedCreateProfileMessage"),
					Messages.getString("CreateProfileDialog.notNewProfileNameMessage"));
			return;
		}

		String sqlStatement = makeCreateSQL(name);
		// The preview dialog is parented to this dialog's shell, while the name warning above uses
		// the workbench window's shell.
		ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);

		if (dialog.open() == Dialog.OK) {
			;
		}
	}

	/**
	 * Returning null means the standard OK and Cancel bar is never built; the four buttons from
	 * createDialogArea take its place, so the dialog closes through Close, the shell trim, or a
	 * successful Save.
	 */
	protected Control createButtonBar(Composite parent) {
		return null;
	}
}
