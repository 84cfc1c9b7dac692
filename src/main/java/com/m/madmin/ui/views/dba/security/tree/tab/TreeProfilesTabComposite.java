/*
 * Hosts a two-tab profile editor, with General and Password pages, plus SQL, Save and Reset
 * buttons below it. setProfileInfo loads a profile from the database into previousInfo and pushes
 * it into both tabs. It must run before Save or Reset, because both read previousInfo's name.
 * makeCreateSQL gathers a VO from the General tab, lets the Password tab fill in its fields, and
 * turns the result into ALTER SQL through ProfileScriptSqlMarker. Save runs that SQL through
 * execute and then reloads the profile. The SQL button only displays the statement.
 */
package com.m.madmin.ui.views.dba.security.tree.tab;

import com.m.madmin.core.dto.security.DbaProfileDetailInfoVO;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.dba.security.tree.query.ProfileScriptSqlMarker;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class TreeProfilesTabComposite extends Composite implements SelectionListener {
	
	private TabFolder tabfolder;
	private IDatabase database;
	
	private Composite compositeTabPassword;
	private Composite compositeTabGeneral;
	
	private Label		lblEmpty;
	
	private Button btnSave;
	private Button btnReset;
	private Button btnSql;
	
	private FormData formData;
	
	/**
	 * This is the profile as last loaded from the database. It is null until setProfileInfo runs,
	 * and Save and Reset use its name to reload.
	 */
	private DbaProfileDetailInfoVO previousInfo;
	/**
	 * This is rebuilt from both tabs on each makeCreateSQL call. It is not compared with
	 * previousInfo.
	 */
	private DbaProfileDetailInfoVO nextInfo;	
	
	public TreeProfilesTabComposite(Composite parent, int style, IDatabase database) {
		super(parent, style);
		
		this.database =database;
		
		this.setLayout(new FormLayout());
		
		createControls();
	}

	private void createControls(){

		//Tab folder
		tabfolder = new TabFolder(this, SWT.NONE);
		{
			formData = new FormData();
			formData.top	 = new FormAttachment(0, 5);
			formData.left	 = new FormAttachment(0, 5);
			formData.right	 = new FormAttachment(100, -5);
			// The tab folder ends at 95% of the height minus 5 px. The button row fills the space
			// between it and the bottom margin.
			formData.bottom	 = new FormAttachment(95, -5);
			tabfolder.setLayoutData(formData);
		}
		
		TabItem tabItemGeneral = new TabItem(tabfolder, SWT.NONE);
		tabItemGeneral.setText(Messages.getString("TreeProfilesTabComposite.tabItem0"));	//$NON-NLS-1$	
		
		// Both tab fields are declared as Composite, but later code casts them to these concrete
		// classes, so the two types must stay in step.
		compositeTabGeneral = new TreeProfileTabGeneralComposite(tabfolder, SWT.NONE);
		tabItemGeneral.setControl(compositeTabGeneral);		
		
		TabItem tabItemPassword = new TabItem(tabfolder, SWT.NONE);
		tabItemPassword.setText(Messages.getString("TreeProfilesTabComposite.tabItem1"));	//$NON-NLS-1$	

		compositeTabPassword = new TreeProfileTabPwdComposite(tabfolder, SWT.NONE);
		tabItemPassword.setControl(compositeTabPassword);		
		
		
		//Reset button
		btnReset = new Button(this, SWT.NONE);
		btnReset.setText(Messages.getString("TreeProfilesTabComposite.btnReset"));	//$NON-NLS-1$	
		btnReset.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		// Reset is 100 px wide, running from 105 to 5 px short of the right edge.
		formData.left = new FormAttachment(100,-105);
		formData.right = new FormAttachment(100,-5);
		formData.bottom = new FormAttachment(100,-5);
		btnReset.setLayoutData(formData);
		
		//Save button
		btnSave = new Button(this, SWT.NONE);
		btnSave.setText(Messages.getString("TreeProfilesTabComposite.btnSave"));	//$NON-NLS-1$	
		btnSave.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		// A left attachment to a control uses that control's right side, and a right attachment
		// uses its left side. On an 800 px wide parent, Reset spans 695 to 795, so Save runs from
		// 585 (795 - 210) to 690 (695 - 5).
		formData.left = new FormAttachment(btnReset,-210);
		formData.right = new FormAttachment(btnReset, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnSave.setLayoutData(formData);
		
		
		//Sql button
		btnSql = new Button(this, SWT.NONE);
		btnSql.setText(Messages.getString("TreeProfilesTabComposite.btnSql"));	//$NON-NLS-1$	
		btnSql.addSelectionListener(this);
		formData = new FormData();
		formData.top = new FormAttachment(tabfolder, 5);
		// Using the same rule on an 800 px parent, Sql runs from 480 (Save's right, 690, minus
		// 210) to 580 (Save's left, 585, minus 5).
		formData.left = new FormAttachment(btnSave,-210);
		formData.right = new FormAttachment(btnSave, -5);
		formData.bottom = new FormAttachment(100, -5);
		btnSql.setLayoutData(formData);
		
	}		

	
    
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	public void widgetSelected(SelectionEvent event) {
		if(event.getSource() == btnSave){
			// execute's boolean result is ignored, so the profile is reloaded from the database
			// whether or not the ALTER succeeded. This discards the user's edits.
			execute(makeCreateSQL());
			// previousInfo must already be set by setProfileInfo, or this dereference throws.
			String profile = previousInfo.getName();
			setProfileInfo(profile);
		}else if(event.getSource() == btnReset){
			String profile = previousInfo.getName();
			setProfileInfo(profile);
		}else if(event.getSource() == btnSql){
			showSQL();
		}
	}
	
	
	//Loads the profile and fills both tabs.
	public void setProfileInfo(String profile){
		
		ISecurityQueryMgr securityQueryMgr = QueryFactory.getSecurityQueryMgr(database);
		// This replaces previousInfo and overwrites every combo in both tabs, so any unsaved edits
		// are lost.
		previousInfo = securityQueryMgr.getDbaProfileDetailInfoVO(database, profile);
		
		((TreeProfileTabGeneralComposite)compositeTabGeneral).setProfileInfo(previousInfo);	
		((TreeProfileTabPwdComposite)compositeTabPassword).setProfileInfo(previousInfo);	
	}
	
	
	public boolean execute(String strSQL){

		try {

			QueryMgr queryMgr = new QueryMgr();

			// The two timing calls bracket only the SQL execution. When executeSQL throws,
			// setAfterQueryTime is skipped.
			Logger.setBeforeQueryTime();
			queryMgr.executeSQL(database,strSQL);
			Logger.setAfterQueryTime();

			// The success dialog opens only when executeSQL returns without throwing a
			// DataException.
			Util.openUserInformation(Display.getCurrent().getActiveShell(), Messages.getString("TreeProfilesTabComposite.alterProfileTitle"), Messages.getString("TreeProfilesTabComposite.alterProfileSuccess.mgs"));  
			
		} catch (DataException ex) {
			Logger.error(ex);
			// A message containing this driver error code gets the fixed RequiredDBAPreviliege
			// text instead of the raw exception message.
			if(ex.getMessage().contains("JDBC-8033")){
				// This dialog is queued with asyncExec on the default display and parented to the
				// workbench shell. The method therefore returns false before the dialog appears.
				Display.getDefault().asyncExec(new Runnable(){
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(), Messages.getString("TreeProfilesTabComposite.alterProfileTitle"), Messages.getString("RequiredDBAPreviliege"));
					}
				});
			}else{
				Util.openUserError(Display.getCurrent().getActiveShell(), Messages.getString("TreeProfilesTabComposite.alterProfileTitle"), ex.getMessage());
			}
			return false;
		}

		//수행결과 return
		return true;
	}	

	
	public String makeCreateSQL(){
		
		StringBuffer strSQL = new StringBuffer();

		//SQL script making
		com.m.madmin.ui.views.dba.security.tree.query.ProfileScriptSqlMarker marker = new ProfileScriptSqlMarker();
		
		// Order matters here. The General tab creates the VO, and the Password tab then fills its
		// fields into that same object.
		nextInfo = ((TreeProfileTabGeneralComposite)compositeTabGeneral).getProfileInfo();
		nextInfo = ((TreeProfileTabPwdComposite)compositeTabPassword).getProfileInfo(nextInfo);

		// The statement comes from the marker's ALTER builder, even though the method is named
		// makeCreateSQL.
		strSQL.append(marker.getStringBufferByAlterSql(nextInfo));
		
		return strSQL.toString();
	}	

	private void showSQL(){

		// This builds the same SQL that Save would run, but only displays it and executes nothing.
		String sqlStatement = makeCreateSQL();
		ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);		
		// The dialog's return code changes nothing, because both outcomes fall through.
		if (dialog.open() == IDialogConstants.OK_ID) {
			//Intentionally blank
		}
	}
	
		
}
