package com.m.madmin.ui.dialogs;

import com.m.madmin.core.dto.session.SessionInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISessionQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.internal.core.IConfiguration;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 *  현재 세션 정보 다이얼로그
 **/

public class SessionInformationDialog extends Dialog {

	/**
	 * OK 버튼 ID
	 */
	protected static final int ID_BUTTON_OK = IDialogConstants.OK_ID;

	/**
	 * OK 버튼
	 */
	private Button        btnOk;

	/**
	 * 다이얼로그 영역 컴포지트
	 */
	private Composite     composite;

	/**
	 * 선택된 DB
	 */
	private static IDatabase selectedDbInfo = null;

	/**
	 * 세션 ID
	 */
	private String        sid;

	/**
	 * 세션 Serial
	 */
	private String        serial;

	/**
	 * IpAddress
	 */
	private String        ipaddress;

	/**
	 * Log On Time
	 */
	private String        logontime;

	/**
	 * SQL Trace
	 */
	private String        sqltrace;

	/**
	 * 세션 Status
	 */
	private String        status;

	/**
	 * 세션 Type
	 */
	private String        type;

	/**
	 * 생성자.
	 * 
	 * @param parentShell
	 */
	public SessionInformationDialog(Shell parentShell) {
		// The selected database is static and must be set with setSelectedDbInfo before this
		// dialog opens, or building the labels throws NullPointerException.
		super(parentShell);
	}

	/**
	 * Shell 타이틀 설정.
	 * 
	 * @param newShell Shell
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SharedMessages.getString("SessionInformationDialog.SessionInformationTitle")); //$NON-NLS-1$
	}

	/**
	 * 다이얼로그 영역 생성.
	 * 
	 * @param parent Composite
	 */
	protected Control createDialogArea(Composite parent) {

		// Session fields are loaded before the labels are built, because the labels read them
		// once.
		composite = (Composite) super.createDialogArea(parent);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Replaces the inherited layout with a default single-column GridLayout, giving one label
		// per row.
		composite.setLayout(new GridLayout());

		//현재 세션 정보 가져오기.
		initSessionInfo();

		//메세지 창 생성.
		createMessage(composite);

		return composite;
	}


	/**
	 * 세션 정보 레이블 생성.
	 * 
	 * @param parent Composite
	 */
	protected void createMessage(Composite parent) {

		// Shows the toString form of the collection of database info values.
		this.createLabel(parent, selectedDbInfo.getDatabaseInfo().values() + "\n");   //$NON-NLS-1$

		// For unsupported database types or after a DataException these fields stay null and the
		// labels show "null".
		this.createLabel(parent, SharedMessages.getString("SessionInformationDialog.SessionId.label") + sid); //$NON-NLS-1$

		this.createLabel(parent, SharedMessages.getString("SessionInformationDialog.SerialNumber.label") + serial); //$NON-NLS-1$

		this.createLabel(parent, SharedMessages.getString("SessionInformationDialog.LoginUser.label") + selectedDbInfo.getConfiguration().getUser()); //$NON-NLS-1$

		this.createLabel(parent, SharedMessages.getString("SessionInformationDialog.Status.label") + status); //$NON-NLS-1$

		this.createLabel(parent, SharedMessages.getString("SessionInformationDialog.Type.label") + type);   //$NON-NLS-1$

		this.createLabel(parent, SharedMessages.getString("SessionInformationDialog.SQLTrace.label") + sqltrace); //$NON-NLS-1$

		this.createLabel(parent, SharedMessages.getString("SessionInformationDialog.LogOnTime.label") + logontime); //$NON-NLS-1$

		this.createLabel(parent, SharedMessages.getString("SessionInformationDialog.IPAddress.label") + ipaddress); //$NON-NLS-1$

		this.createLabel(parent, selectedDbInfo.getName());


	}

	/**
	 * 레이블 생성
	 * 
	 * @param parent Composite
	 * @param text String
	 * @return Label
	 */
	protected Label createLabel(Composite parent, String text) {

		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$

		GridData gridData = new GridData();
		label.setLayoutData(gridData);
		return label;

	}

	/**
	 * OK 버튼 생성.
	 * 
	 * @param parent Composite
	 */
	protected void createButtonsForButtonBar(Composite parent) {

		// The id is JFace's OK id, so the inherited buttonPressed treats this as OK.
		btnOk = createButton(parent, ID_BUTTON_OK, SharedMessages
				.getString("SessionInformationDialog.OK"), true); //$NON-NLS-1$
		btnOk.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$

	}

	/**
	 *  선택된 DB 설정.
	 * 
	 * @param dbInfo IDatabase
	 */
	public static void setSelectedDbInfo(IDatabase dbInfo) {
		// Shared by every instance, so it stays in effect for all later dialogs.
		SessionInformationDialog.selectedDbInfo = dbInfo;
	}

	/**
	 * 현재 세션 정보 조회.
	 */
	private void initSessionInfo() {
		int databaseType = selectedDbInfo.getConfiguration().getDatabaseType();
		ISessionQueryMgr sqm = QueryFactory
				.getSessionQueryManager(selectedDbInfo);

		// 세션 정보 조회를 지원하는 DB 타입
		if (databaseType == IConfiguration.TIBERO_5X 
				|| databaseType == IConfiguration.TIBERO_6X 
				|| databaseType == IConfiguration.TIBERO_6X 
				|| databaseType == IConfiguration.TIBERO_5X || databaseType == IConfiguration.TIBERO_4X || 
						databaseType == 4) {

			try {

				// Runs only for database types 0, 1, 2 and 4. If this call throws, no field is
				// assigned and the dialog still opens.
				SessionInfo sessionInfo = sqm.getCurrentSessionInfo(selectedDbInfo);
				sid = sessionInfo.getSid();
				serial = sessionInfo.getSerial1();
				ipaddress = sessionInfo.getIpAddress();
				logontime = sessionInfo.getLogonTime();
				sqltrace = sessionInfo.getSqlTrace();
				status = sessionInfo.getStatus();
				type = sessionInfo.getType();

			} catch (DataException e) {
				e.printStackTrace();
				MessageDialog.openError(getParentShell(), SharedMessages.getString("SessionInformationDialog.SessionInformationTitle"), e.getMessage()); //$NON-NLS-1$
			}

		}

	}
}
