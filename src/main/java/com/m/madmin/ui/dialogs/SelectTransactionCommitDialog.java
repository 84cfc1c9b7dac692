package com.m.madmin.ui.dialogs;

import com.m.madmin.core.element.IDatabase;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 트랜젝션 Commit 컨펌창
 **/
public class SelectTransactionCommitDialog extends Dialog {

    /**
     * 일반 모드 상수
     */
    public final static int NORMAL_MODE  = 0;
    /**
     * 카스케이드 모드 상수
      */
    public final static int CASCADE_MODE = 1;
    public final static int NONE         = 0;
    /**
     * 체크 버튼 목록 (id -> Button)
     */
    private HashMap          buttons     = new HashMap();
    /**
     * 타이틀
     */
    private String           title;
    /**
     * 커스텀 영역
     */
    private Control          customArea;
    /**
     * 메세지 레이블
     */
    protected Label          messageLabel;
    /**
     * OK 버튼
     */
    private Button           btnOk;
    /**
     * CANCEL 버튼
     */
    private Button           btnCancel;

    /**
     * X 사이즈
     */
    private int              dialogSizeX;
    /**
     * Y 사이즈
     */
    private int              dialogSizeY;

    /**
     * 데이터 베이스 리스트
     */
    private IDatabase[]      DBList;

		/**
		 * 선택된 데이터베이스
		 */
    private ArrayList        selectedDB  = new ArrayList();
    /**
     * 선택 해제된 데이터베이스
     */
    private ArrayList        unselectedDB  = new ArrayList();


    /**
     * 메세지
     */
    private String           message;


    /**
     * 커밋 다이얼로그 생성자  
     * 
     * @param parentShell Shell
     * @param title String
     * @param message String
     * @param dbList IDatabase[]
     */
    public SelectTransactionCommitDialog(Shell parentShell, String title, String message, IDatabase[] dbList) {
        // The message is stored with a trailing newline, but the width below is computed from the
        // caller's message without it; message and dbList must not be null.
        super(parentShell);
        this.title = title;
        this.message = message + "\n"; //$NON-NLS-1$
        this.DBList = dbList;

        // Size grows with the content, e.g. a 20-character message and 3 databases give 400 + 60 =
        // 460 by 140 + 51 = 191 pixels.
        this.setDialogSizeX(400 + (message.length() * 3));
        this.setDialogSizeY(140 + (DBList.length * 17));
    }

    /**
     * X 사이즈 반환
     * 
     * @return int
     */
    public int getDialogSizeX() {
    	return this.dialogSizeX;
    }

    /**
     * X 사이즈 설정
     * 
     * @param dialogSizeX int
     */
    public void setDialogSizeX(int dialogSizeX) {
    	this.dialogSizeX = dialogSizeX;
    }

    /**
     * Y 사이즈 반환
     * 
     * @return int
     */
    public int getDialogSizeY() {
    	return this.dialogSizeY;
    }

    /**
     * Y 사이즈 설정
     * 
     * @param dialogSizeY int
     */
    public void setDialogSizeY(int dialogSizeY) {
    	this.dialogSizeY = dialogSizeY;
    }

    /**
     * 메세지 영역 생성
     * 
     * @param parent Composite
     * @return Control
     */
    protected Control createMessageArea(Composite parent) {

        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 400;
        gridData.heightHint = 140;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
		
        // A wrapping label that fills vertically and grabs spare width; the method returns the
        // parent, not the label.
        messageLabel = new Label(parent, SWT.WRAP);
        messageLabel.setText(message);

        GridData data = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
        messageLabel.setLayoutData(data);
        return parent;
    }

    /**
     * 버튼 클릭 시 리턴 코드 설정 후 닫기
     * 
     * @param buttonId int
     */
    protected void buttonPressed(int buttonId) {
        // The return code is the pressed button's id, so OK and Cancel yield Window.OK and
        // Window.CANCEL.
        setReturnCode(buttonId);
        close();
    }

    /**
     * 셸 타이틀 설정.
     * 
     * @param shell Shell
     */
	protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // With a null title the shell keeps its default text.
        if (title != null)
            shell.setText(title);
    }

    /**
     * id 에 해당하는 Check box 반환
     * 
     * @param id int
     * @return Button
     */
    protected Button getCheckButton(int id) {
        // Keys are Integer ids registered in createCheckButton; an unknown id returns null.
        return (Button) buttons.get(new Integer(id));
    }



    /**
     * 메세지 최소 허용 width
     * 
     * @return int
     */
    protected int getMinimumMessageWidth() {
        // 300 dialog units, converted to pixels using the dialog font.
        return convertHorizontalDLUsToPixels(300);
    }

    /**
     * 셸 닫기 시
     */
    protected void handleShellCloseEvent() {
        super.handleShellCloseEvent();
        // Runs after super has handled the close, so closing by the window frame always ends with
        // SWT.DEFAULT rather than an OK or Cancel code.
        setReturnCode(SWT.DEFAULT);
    }

    /**
     * Db 선택
     * 
     * @param e SelectionEvent
     */
    public void setSelectedDB(SelectionEvent e) {

		  Button source = (Button)e.getSource();
		  
		  try{
			  if(source.getSelection()){
				  // The button's data is its index into DBList. A database moves between the two
				  // lists on each toggle; one whose box was never touched is in neither list.
				  this.selectedDB.add(DBList[((Integer) source.getData()).intValue()]);
				  this.unselectedDB.remove(DBList[((Integer) source.getData()).intValue()]);
			  }else{
				  this.selectedDB.remove(DBList[((Integer) source.getData()).intValue()]);
				  this.unselectedDB.add(DBList[((Integer) source.getData()).intValue()]);
			  }
		  }catch(NullPointerException ex){
			  
		  }
		  		  
    }

    /**
     *  선택된 db를 리턴함
     * @return IDatabase[]
     */
    public IDatabase[] getSelectedDB() {
    	// Returns a new typed array, empty when nothing is checked.
    	return (IDatabase[]) selectedDB.toArray(new IDatabase[selectedDB.size()]);
    }
    
    /**
     *  선택 해제된 db를 리턴함
     * @return IDatabase[]
     */
    public IDatabase[] getUnselectedDB() {
    	return (IDatabase[]) unselectedDB.toArray(new IDatabase[unselectedDB.size()]);
    }

    /**
     * OK / Cancel 버튼 생성
     * 
     * @param parent Composite
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // create OK button
        GridData gridData = new GridData();
        // The same layout data, 80 pixels wide, is shared by OK and Cancel.
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;

        btnOk = createButton(parent, Window.OK, SharedMessages.getString("SessionInformationDialog.OK"), true); //$NON-NLS-1$
        btnOk.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
        btnOk.setLayoutData(gridData);

        // add cancel button
        btnCancel = createButton(parent, Window.CANCEL, SharedMessages.getString("cancel_label"), false);  //$NON-NLS-1$
        btnCancel.setFont(JFaceResources.getFont("com.m.madmin.ui.dialog.textfont")); //$NON-NLS-1$
        btnCancel.setLayoutData(gridData);

    }

    /**
     * CHECK BOX 생성
     * 
     * @param parent Composite
     */
    protected void createCheckForCheckBar(Composite parent) {
        // One check box per database, with the array index as its id; only the first is passed as
        // the default button.
        for(int i = 0 ; i < this.DBList.length; i++){
            this.createCheckButton(parent, i, this.DBList[i].getName(), i == 0);  
        }

    }

    /**
     * 체크 버튼 생성
     * 
     * @param parent Composite
     * @param id int
     * @param label String
     * @param defaultButton boolean
     * @return Button
     */
    protected Button createCheckButton(Composite parent, int id, String label, boolean defaultButton) {

        Button button = new Button(parent, SWT.CHECK);
        button.setText(label);
        button.setFont(JFaceResources.getDialogFont());
        // setSelectedDB reads this index to find the database in DBList.
        button.setData(new Integer(id));
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	setSelectedDB(e);
            }
        });
        

        
        // The button bar is built after the dialog area, so OK, created later as the default
        // button, replaces this setting.
        if (defaultButton) {
            Shell shell = parent.getShell();
            if (shell != null) {
                shell.setDefaultButton(button);
            }
        }
        buttons.put(new Integer(id), button);
        setButtonLayoutData(button);
        return button;
    }

    /**
     *  체크 버튼 레이아웃 데이터 설정
     * 
     * @param button Button
     */
    protected void setButtonLayoutData(Button button) {
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        // At least the standard button width, and wider when the label needs more.
        int widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
        Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        data.widthHint = Math.max(widthHint, minSize.x);
        button.setLayoutData(data);
    }


    /**
     * 커스텀 영역 생성 - DB 체크 버튼 생성
     * 
     * @param parent Composite
     */
    protected void createCustomArea(Composite parent) {
		createCheckForCheckBar(parent);

    }

    /**
     *  다이얼로그 영역 생성 - 메세지 영역과 DB 체크 버튼 영역
     * 
     * @param parent Composite
     * @return Control
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {

        ((GridLayout) parent.getLayout()).marginLeft = 15;
        ((GridLayout) parent.getLayout()).marginRight = 5;
        ((GridLayout) parent.getLayout()).marginTop = 5;
        ((GridLayout) parent.getLayout()).marginBottom = 5;
        // The parent must already use a GridLayout, or the casts above throw ClassCastException.
        parent.setLayout(parent.getLayout());

        // The message is created before the check boxes, so it sits above them in the grid.
        createMessageArea(parent);
        createCustomArea(parent);
        return parent;
    }

    /**
     * 포커싱 조절시
     * 
     * @return boolean
     */
    protected boolean customShouldTakeFocus() {
        if (customArea instanceof Label) {
            return false;
        }
        if (customArea instanceof CLabel) {
            return (customArea.getStyle() & SWT.NO_FOCUS) > 0;
        }
        return true;
    }

    /**
     * 초기 사이즈 조졍
     * 
     * @return Point
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    protected Point getInitialSize() {
        // The size is fixed at the values from the constructor or setters, not computed from the
        // content; set them before open.
        return new Point(dialogSizeX, dialogSizeY);
    }


}
