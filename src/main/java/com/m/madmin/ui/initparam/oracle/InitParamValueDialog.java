/*
 * Lets the user enter a new value for one initialization parameter and apply it through the
 * database's parameter query manager. initData must be called before the dialog opens, because
 * createDialogArea and initControl read the name, current value and modifiability flags it stores.
 * The dialog offers a read-only current value, an editable new value, session and system check
 * boxes, four scope radio buttons, and a comment editor that is enabled only by the spfile and
 * both scopes. Pressing OK calls modifyValue, and the dialog stays open unless the change succeeds
 * on a connected database.
 */
package com.m.madmin.ui.initparam.oracle;

import com.m.madmin.core.dto.parameter.InitParamInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IParameterQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InitParamValueDialog extends Dialog {
	private Composite composite;

	private Text txtCurVal;

	private Text txtNewVal;

	private String name;

	private String curVal;

	private String newVal;

	private String sessModificable;

	private String sysModificable;

	private Button btnOk;

	private Button btnCancel;

	private Button btnSession;

	private Button btnSystem;

	private Button btnMemory;

	private Button btnSpfile;

	private Button btnBoth;

	private Button btnDefault;

	private EditorComposite commentComposite;

	private Group group04;

	private IDatabase database;

	private IParameterQueryMgr parameterQueryMgr;

	public InitParamValueDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * The two modifiability flags are later compared with equals in initControl, so initParamInfo
	 * must supply them non-null.
	 */
	public void initData(IDatabase database, InitParamInfo initParamInfo) {
		this.database = database;

		name = initParamInfo.getName();
		curVal = Util.checkNull(initParamInfo.getValue());
		sessModificable = initParamInfo.getSessModificable();
		sysModificable = initParamInfo.getSysModificable();
		// The manager is chosen per database; if initData is never called, database stays null and
		// modifyValue returns false without using it.
		this.parameterQueryMgr = QueryFactory.getParameterQueryManager(database);
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages
				.getString("InitParamValueDialog.ParameterTitle")); //$NON-NLS-1$
		newShell.setImage(TbImageHandler.getImage("PROPERTY")); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		this.composite = (Composite) super.createDialogArea(parent);

		Color bgColor = null;

		composite.setBackground(bgColor);

		GridLayout layout = new GridLayout();
		// Three columns, with every group spanning all three so the groups stack vertically.
		layout.numColumns = 3;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);

		Group group01 = new Group(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 3;
		group01.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);
		group01.setText(Messages.getString("InitParamValueDialog.ValueLabel")); //$NON-NLS-1$

		createLabel(group01, Messages.getString("InitParamValueDialog.CurrentValueLabel")); //$NON-NLS-1$
		txtCurVal = createText(group01, 1);
		txtCurVal
				.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtCurVal.setBackground(ColorConstants.lightGray);
		txtCurVal.setText(curVal);
		txtCurVal.setEditable(false);

		createLabel(group01, Messages.getString("InitParamValueDialog.NewValueLabel")); //$NON-NLS-1$		
		txtNewVal = createText(group01, 1);
		txtNewVal
				.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$

		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 3;
		group02.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 30;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group02.setLayout(layout);
		group02.setText(Messages.getString("InitParamValueDialog.AlterTitle")); //$NON-NLS-1$

		btnSession = new Button(group02, SWT.CHECK);
		gridData = new GridData();
		btnSession.setLayoutData(gridData);
		btnSession.setText(Messages.getString("InitParamValueDialog.SessionLabel")); //$NON-NLS-1$

		btnSystem = new Button(group02, SWT.CHECK);
		gridData = new GridData();
		btnSystem.setLayoutData(gridData);
		btnSystem.setText(Messages.getString("InitParamValueDialog.SystemLabel")); //$NON-NLS-1$

		Group group03 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 3;
		group03.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 4;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 10;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group03.setLayout(layout);
		group03.setText(Messages.getString("InitParamValueDialog.ScopeTitle")); //$NON-NLS-1$

		// The four radios share group03 and so exclude each other; memory and default disable the
		// comment group and editor, while spfile and both enable them.
		btnMemory = new Button(group03, SWT.RADIO);
		btnMemory.setText(Messages.getString("InitParamValueDialog.MemoryLabel")); //$NON-NLS-1$
		btnMemory.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				group04.setEnabled(false);
				commentComposite.setEnabled(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		btnSpfile = new Button(group03, SWT.RADIO);
		btnSpfile.setText(Messages.getString("InitParamValueDialog.SPFileLabel")); //$NON-NLS-1$
		btnSpfile.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				group04.setEnabled(true);
				commentComposite.setEnabled(true);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		btnBoth = new Button(group03, SWT.RADIO);
		btnBoth.setText(Messages.getString("InitParamValueDialog.BothLabel")); //$NON-NLS-1$
		btnBoth.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				group04.setEnabled(true);
				commentComposite.setEnabled(true);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		btnDefault = new Button(group03, SWT.RADIO);
		btnDefault.setText(Messages.getString("InitParamValueDialog.DefaultLabel")); //$NON-NLS-1$
		btnDefault.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				group04.setEnabled(false);
				commentComposite.setEnabled(false);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		group04 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 3;
		group04.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 30;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group04.setLayout(layout);
		group04.setText(Messages.getString("InitParamValueDialog.CommentTitle")); //$NON-NLS-1$
		// Starts disabled to match the default scope that initControl preselects when system
		// changes are allowed.
		group04.setEnabled(false);

		commentComposite = new EditorComposite(group04, SWT.BORDER, false, false);
		commentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Document doc = new Document(""); //$NON-NLS-1$
		commentComposite.setInput(doc);
		commentComposite.setEditable(true);

		commentComposite.getTextWidget().setFont(
				JFaceResources.getFont("com.m.madmin.ui.viewer.textfont")); //$NON-NLS-1$
		// The editor is disabled along with its group so it stays inactive until spfile or both is
		// chosen.
		commentComposite.actionAllDisabled();
		commentComposite.setEnabled(false);

		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 3;
		separator.setLayoutData(grid);

		// Runs last because it enables, disables and selects buttons created above.
		initControl();
		return composite;
	}

	private void initControl() {
		// Only the exact string FALSE disables the session box; any other value, for example TRUE
		// or false, leaves it enabled and checked.
		if (sessModificable.equals("FALSE")) { //$NON-NLS-1$
			btnSession.setEnabled(false);
		} else {
			btnSession.setSelection(true);
		}
		// With FALSE the system box and all four scope radios are disabled and none is selected;
		// otherwise system and the default scope start selected.
		if (sysModificable.equals("FALSE")) { //$NON-NLS-1$
			btnSystem.setEnabled(false);
			btnMemory.setEnabled(false);
			btnSpfile.setEnabled(false);
			btnBoth.setEnabled(false);
			btnDefault.setEnabled(false);
		} else {
			btnSystem.setSelection(true);
			btnDefault.setSelection(true);
		}
	}

	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label
				.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		return label;
	}

	/**
	 * hspan sets how many grid columns the field spans; both callers pass 1, filling one cell of
	 * group01's two-column row beside its label.
	 */
	private Text createText(Composite parent, int hspan) {
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);
		return widget;
	}

	protected void okPressed() {
		// Leaving early keeps the dialog open; super.okPressed closes it with the OK code only
		// after modifyValue returns true.
		if (!modifyValue())
			return;
		super.okPressed();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		// The OK button gets this 80-pixel-wide GridData, and Cancel gets a new one with the same
		// width and default height.
		gridData.widthHint = 80;

		btnOk = createButton(parent, IDialogConstants.OK_ID, Messages.getString("InitParamValueDialog.OK"), true); //$NON-NLS-1$
		btnOk.setFont(JFaceResources
				.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnOk.setLayoutData(gridData);

		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("InitParamValueDialog.Cancel"), //$NON-NLS-1$
				false);
		btnCancel.setFont(JFaceResources
				.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnCancel.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));

		// JFace creates the button bar after the dialog area, so txtNewVal already exists when
		// focus moves to it here.
		setFocus();
	}

	protected Point getInitialSize() {
		// Fixed initial size of 350 by 340 pixels, independent of the contents.
		return new Point(350, 340);
	}

	public void setFocus() {
		txtNewVal.setFocus();
	}

	private boolean modifyValue() {
		// Without a connected database nothing is sent and false keeps the dialog open.
		if (database != null && database.isConnected()) {
			try {
				newVal = txtNewVal.getText();
				// Passes the entered text, the selection state of all six buttons and the comment
				// text; a box disabled by initControl was never selected, so it passes false.
				parameterQueryMgr.modifyValue(database, name, newVal,
						btnSession.getSelection(), btnSystem.getSelection(),
						btnMemory.getSelection(), btnSpfile.getSelection(),
						btnBoth.getSelection(), btnDefault.getSelection(),
						commentComposite.getText());
				return true;
			} catch (DataException ex) {
				// DataException is shown through toString, which includes its class name as well
				// as its message, and false keeps the dialog open.
				Util.openUserError(
						Display.getCurrent().getActiveShell(),
						Messages.getString("InitParamValueDialog.MessageTitle"), 
						ex.toString()); //$NON-NLS-1$
				return false;
			} catch (Exception ex) {
				// Any other exception shows only its message and then falls through to the final
				// return false.
				Util.openUserError(
						Display.getCurrent().getActiveShell(),
						Messages.getString("InitParamValueDialog.MessageTitle"), 
						ex.getMessage()); //$NON-NLS-1$
			}
		}

		return false;
	}
}
