/*
 * Builds the password page of a database profile editor and copies seven password settings between
 * its combos and a DbaProfileDetailInfoVO. The constructor lays out four stacked checkbox groups,
 * one each for expiry, password history, complexity and failed-logon locking, and keeps the seven
 * combos in fields. setProfileInfo copies the VO's values into the combos' text. getProfileInfo
 * reads the combo text back into a VO that the caller passes in. The combos exist once the
 * constructor finishes, so both methods can be called any time after construction. The checkboxes
 * only hold their initial unchecked state; neither transfer method reads or writes them.
 */
package com.m.madmin.ui.views.dba.security.tree.tab;

import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;
import com.m.madmin.ui.customs.composite.CheckboxGroupComposite;
import com.m.madmin.ui.views.ViewsMessages;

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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class TreeProfileTabPwdComposite extends Composite implements SelectionListener {
	
	/**
	 * Every combo is created with SWT.NONE, which makes it editable. setProfileInfo can therefore
	 * show a value that is not in its item list, and getProfileInfo returns whatever text the user
	 * typed, not only the listed items.
	 */
	private Combo comboExpirePwd;
	private Combo comboLock;
	
	private Combo comboKeep;
	private Combo comboKeepFor;
	
	private Combo comboComplexityFunction;
	
	private Combo comboLockAfter;
	private Combo comboLockFor;
	
	/**
	 * Scratch field reused for each section's layout data. Each section assigns a fresh FormData
	 * before filling it, so controls that were already laid out keep their own instance.
	 */
	private FormData formData;
	
	public TreeProfileTabPwdComposite(Composite parent, int style) {
		super(parent, style);

		// FormLayout is required because every section below is positioned with FormData
		// attachments.
		this.setLayout(new FormLayout());
		
		createPasswordControl();
	}

	private void createPasswordControl(){
		
		//Password: Expire password
		CheckboxGroupComposite chkboxExpirePwd = new CheckboxGroupComposite(this, SWT.NONE);
		{
			// Always allocate a new FormData here. Changing the previous instance would also move
			// the group that already uses it.
			formData = new FormData();
			formData.top	 = new FormAttachment(0, 5);
			formData.left	 = new FormAttachment(0, 5);
			formData.right	 = new FormAttachment(100, -5);
			// The bottom edge sits at 25% of this composite's height minus 5 px. On a 400 px tall
			// page, 25% is 100 px, so the expiry group ends at 95.
			formData.bottom	 = new FormAttachment(25, -5);
			chkboxExpirePwd.setLayoutData(formData);

			chkboxExpirePwd.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.ExpirePassword.label"));		//Expire password
			// The group starts unchecked, and nothing in this class reads the checkbox state
			// afterwards.
			chkboxExpirePwd.getCheckbox().setSelection(false);
		}
		
		// Child widgets go into the Group that the CheckboxGroupComposite exposes, not into the
		// composite itself.
		Group groupExpirePwd = chkboxExpirePwd.getGroup();
		{
			GridLayout layout = new GridLayout();
			// Three columns hold the label, the combo and a unit label. GridLayout fills cells row
			// by row in creation order, so adding or removing a widget shifts every later cell.
			layout.numColumns = 3;
			layout.makeColumnsEqualWidth = false;
			groupExpirePwd.setLayout(layout);
			
			Label lblExpirePwd = new Label(groupExpirePwd, SWT.NONE);
			lblExpirePwd.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.ExpireIn.label"));
			
			comboExpirePwd	= new Combo(groupExpirePwd, SWT.NONE);
			comboExpirePwd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			{
				// Items are added at explicit indices 0 to 4 in ascending order, so the list reads
				// Default, Unlimited, then the numeric choices.
				comboExpirePwd.add(Messages.getString("TreeProfileTabPwdComposite.Item.Default"), 0);		//$NON-NLS-1$			
				comboExpirePwd.add(Messages.getString("TreeProfileTabPwdComposite.Item.Unlimited"), 1);		//$NON-NLS-1$			
				comboExpirePwd.add("30", 2);		//$NON-NLS-1$			
				comboExpirePwd.add("60", 3);		//$NON-NLS-1$			
				comboExpirePwd.add("120", 4);		//$NON-NLS-1$			
			}

			Label lblDays = new Label(groupExpirePwd, SWT.NONE);
			lblDays.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			lblDays.setText(Messages.getString("TreeProfileTabPwdComposite.Label.Days"));		//$NON-NLS-1$			

			// The first row already holds three cells, so this label starts the second row: the
			// label, comboLock, then the days-past-expiration label.
			Label lblLock = new Label(groupExpirePwd, SWT.NONE);
			lblLock.setText(Messages.getString("TreeProfileTabPwdComposite.Label.Lock"));		//$NON-NLS-1$			

			comboLock = new Combo(groupExpirePwd, SWT.NONE);
			comboLock.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			{
				comboLock.add(Messages.getString("TreeProfileTabPwdComposite.Item.Default"), 0);		//$NON-NLS-1$			
				comboLock.add(Messages.getString("TreeProfileTabPwdComposite.Item.Unlimited"), 1);		//$NON-NLS-1$			
				comboLock.add("30", 2);		//$NON-NLS-1$			
				comboLock.add("60", 3);		//$NON-NLS-1$			
				comboLock.add("120", 4);		//$NON-NLS-1$			
			}

			Label lblDaysPast = new Label(groupExpirePwd, SWT.NONE);
			lblDaysPast.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			lblDaysPast.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.DaysPastExpiration.label"));

		}	

		
		//Password: Keep password history
		CheckboxGroupComposite chkboxKeepPwdHistory = new CheckboxGroupComposite(this, SWT.NONE);
		{
			formData = new FormData();
			// The top edge attaches 5 px below the expiry group's bottom, so each section stacks
			// under the one before it.
			formData.top	 = new FormAttachment(chkboxExpirePwd, 5);
			formData.left	 = new FormAttachment(0, 5);
			formData.right	 = new FormAttachment(100, -5);
			// The bottom edge is at 45% minus 5 px. On a 400 px page, this group runs from 100 to
			// 175.
			formData.bottom	 = new FormAttachment(45, -5);
			chkboxKeepPwdHistory.setLayoutData(formData);

			chkboxKeepPwdHistory.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.KeepPasswordHistory.label"));		//Keep password history
			chkboxKeepPwdHistory.getCheckbox().setSelection(false);
		}
		
		Group groupKeepPwdHistory = chkboxKeepPwdHistory.getGroup();
		{
			GridLayout layout = new GridLayout();
			layout.numColumns = 3;
			groupKeepPwdHistory.setLayout(layout);

			Label lblKeep = new Label(groupKeepPwdHistory, SWT.NONE);
			lblKeep.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.Keep.label"));		//$NON-NLS-1$			

			comboKeep = new Combo(groupKeepPwdHistory, SWT.NONE);
			comboKeep.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			{
				comboKeep.add(Messages.getString("TreeProfileTabPwdComposite.Item.Default"), 0);		//$NON-NLS-1$			
				comboKeep.add(Messages.getString("TreeProfileTabPwdComposite.Item.Unlimited"), 1);		//$NON-NLS-1$			
				// The numeric choices here are counts (1, 2, 10) followed by the _Password label,
				// unlike the day-based combos.
				comboKeep.add("1", 2);		//$NON-NLS-1$			
				comboKeep.add("2", 3);		//$NON-NLS-1$			
				comboKeep.add("10", 4);		//$NON-NLS-1$			
			}
			
			Label lblPassword = new Label(groupKeepPwdHistory, SWT.NONE);
			lblPassword.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			lblPassword.setText(ViewsMessages.getString("TreeProfileTabPwdComposite._Password.label"));

			Label lblKeepFor = new Label(groupKeepPwdHistory, SWT.NONE);
			lblKeepFor.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.KeepFor.label"));		//$NON-NLS-1$			
			
			comboKeepFor = new Combo(groupKeepPwdHistory, SWT.NONE);
			comboKeepFor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			{
				comboKeepFor.add(Messages.getString("TreeProfileTabPwdComposite.Item.Default"), 0);		//$NON-NLS-1$			
				comboKeepFor.add(Messages.getString("TreeProfileTabPwdComposite.Item.Unlimited"), 1);		//$NON-NLS-1$			
				comboKeepFor.add("30", 2);		//$NON-NLS-1$			
				comboKeepFor.add("60", 3);		//$NON-NLS-1$			
				comboKeepFor.add("120", 4);		//$NON-NLS-1$			
			}

			Label lblDays = new Label(groupKeepPwdHistory, SWT.NONE);
			lblDays.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
			lblDays.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.Days.label"));

		}	
		

		//Password: Enforce password complexity
		CheckboxGroupComposite chkboxPwdComplexity = new CheckboxGroupComposite(this, SWT.NONE);
		{
			formData = new FormData();
			formData.top	 = new FormAttachment(chkboxKeepPwdHistory, 5);
			formData.left	 = new FormAttachment(0, 5);
			formData.right	 = new FormAttachment(100, -5);
			// The bottom edge is at 65% minus 5 px, which gives this group about the same 20% band
			// as the history group above it.
			formData.bottom	 = new FormAttachment(65, -5);
			chkboxPwdComplexity.setLayoutData(formData);

			chkboxPwdComplexity.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.EnforcePasswordComplexity.label"));		//Enforce password complexity
			chkboxPwdComplexity.getCheckbox().setSelection(false);
		}
		
		Group groupPwdComplexity = chkboxPwdComplexity.getGroup();
		{
			GridLayout layout = new GridLayout();
			// Two columns are enough because this row has no unit label after the combo.
			layout.numColumns = 2;
			groupPwdComplexity.setLayout(layout);
			
			Label lblComplexityFunction = new Label(groupPwdComplexity, SWT.NONE);
			lblComplexityFunction.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.ComplexityFunction.label"));		//$NON-NLS-1$			

			comboComplexityFunction  = new Combo(groupPwdComplexity, SWT.NONE);
			comboComplexityFunction.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			{
				comboComplexityFunction.add(Messages.getString("TreeProfileTabPwdComposite.Item.Default"), 0);		//$NON-NLS-1$			
				// This combo offers only the Default and Null items, with no numeric choices.
				comboComplexityFunction.add(Messages.getString("TreeProfileTabPwdComposite.Item.Null"), 1);		//$NON-NLS-1$			
			}
		}	
		

		//Password: Lock account on failed logon
		CheckboxGroupComposite chkboxLockAcc = new CheckboxGroupComposite(this, SWT.NONE);
		{
			formData = new FormData();
			formData.top	 = new FormAttachment(chkboxPwdComplexity, 5);
			formData.left	 = new FormAttachment(0, 5);
			formData.right	 = new FormAttachment(100, -5);
			// The bottom edge is at 95% minus 5 px, so this last group takes a 30% band and leaves
			// the bottom 5% empty.
			formData.bottom	 = new FormAttachment(95, -5);
			chkboxLockAcc.setLayoutData(formData);

			chkboxLockAcc.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.LockAccountOnFailedLogon.label"));		//Lock account on failed logon
			chkboxLockAcc.getCheckbox().setSelection(false);
		}
		
		Group groupLockAcc = chkboxLockAcc.getGroup();
		{
			GridLayout layout = new GridLayout();
			layout.numColumns = 3;
			groupLockAcc.setLayout(layout);

			Label lblLockAfter = new Label(groupLockAcc, SWT.NONE);
			lblLockAfter.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.LockAfter.label"));		//$NON-NLS-1$			

			comboLockAfter  = new Combo(groupLockAcc, SWT.NONE);
			comboLockAfter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			{
				comboLockAfter.add(Messages.getString("TreeProfileTabPwdComposite.Item.Default"), 0);		//$NON-NLS-1$			
				comboLockAfter.add(Messages.getString("TreeProfileTabPwdComposite.Item.Unlimited"), 1);		//$NON-NLS-1$			
				// These numeric choices are attempt counts, shown with the failed-logon-attempt
				// label.
				comboLockAfter.add("3", 2);		//$NON-NLS-1$			
				comboLockAfter.add("6", 3);		//$NON-NLS-1$			
				comboLockAfter.add("10", 4);		//$NON-NLS-1$			
			}
			
			Label lblFailedLogonAttempt = new Label(groupLockAcc, SWT.NONE);
			lblFailedLogonAttempt.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.FailedLogonAttempt.label"));

			Label lblLockFor = new Label(groupLockAcc, SWT.NONE);
			lblLockFor.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.LockFor.label"));		//$NON-NLS-1$			
			
			comboLockFor  = new Combo(groupLockAcc, SWT.NONE);
			comboLockFor.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			{
				comboLockFor.add(Messages.getString("TreeProfileTabPwdComposite.Item.Default"), 0);		//$NON-NLS-1$			
				comboLockFor.add(Messages.getString("TreeProfileTabPwdComposite.Item.Unlimited"), 1);		//$NON-NLS-1$			
				// These choices are shown with the Days label that follows in the second row.
				comboLockFor.add("5", 2);		//$NON-NLS-1$			
				comboLockFor.add("10", 3);		//$NON-NLS-1$			
				comboLockFor.add("20", 4);		//$NON-NLS-1$			
			}
			
			Label lblDays = new Label(groupLockAcc, SWT.NONE);
			lblDays.setText(ViewsMessages.getString("TreeProfileTabPwdComposite.Days.label"));		//$NON-NLS-1$			
		}	
	}		

	
    
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	public void widgetSelected(SelectionEvent event) {
	}
	
	
	//Sets profile password information.
	public void setProfileInfo(DbaProfileDetailInfoVO previousInfo){
		
		// Fields map as follows: life time to expire, grace time to lock, reuse max to keep, reuse
		// time to keep-for, verify function to complexity, failed attempts to lock-after, and lock
		// time to lock-for. SWT's Combo.setText rejects null, so every getter must return a
		// non-null string.
		comboExpirePwd.setText(previousInfo.getPassword_life_time());
		comboLock.setText(previousInfo.getPassword_grace_time());
		
		comboKeep.setText(previousInfo.getPassword_reuse_max());
		comboKeepFor.setText(previousInfo.getPassword_reuse_time());
		
		comboComplexityFunction.setText(previousInfo.getPassword_verify_function());
		
		comboLockAfter.setText(previousInfo.getFailed_login_attempts());
		comboLockFor.setText(previousInfo.getPassword_lock_time());
	}
	
	
	//Gets profile password information.
	public DbaProfileDetailInfoVO getProfileInfo(DbaProfileDetailInfoVO nextInfo){
		
		// Reads the raw combo text with no validation, so an empty or typed-in value passes
		// through unchanged.
		String expirePwd = comboExpirePwd.getText();
		String lock	= comboLock.getText();
		String keep = comboKeep.getText();
		String keepFor = comboKeepFor.getText();
		String complexityFunction = comboComplexityFunction.getText();
		String lockAfter	= comboLockAfter.getText();
		String lockFor = comboLockFor.getText();
		
		// Sets the fields on the caller's object and returns that same object. The field mapping
		// mirrors setProfileInfo exactly, and nextInfo must be non-null.
		nextInfo.setPassword_life_time(expirePwd);
		nextInfo.setPassword_grace_time(lock);
		nextInfo.setPassword_reuse_max(keep);
		nextInfo.setPassword_reuse_time(keepFor);
		nextInfo.setPassword_verify_function(complexityFunction);
		nextInfo.setFailed_login_attempts(lockAfter);
		nextInfo.setPassword_lock_time(lockFor);
		
		return nextInfo;
	}
}
