/*
 * Builds a modal SWT dialog that creates an Oracle rollback segment or, in edit mode, changes the
 * next-extent and max-extents of an existing one. createDialogArea builds the input fields, fills
 * the tablespace combo from the connected database and, in edit mode, loads the segment's current
 * settings and records the starting values. makeSqlStmt turns the field contents into a RollSeg
 * and asks it for DDL. That DDL is either previewed through the Show SQL button or executed when
 * OK is pressed. Any DataException from building or running the statement is shown in an error
 * box, and the dialog stays open.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.IRollSegQueryMgr;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.toolcom.dbobject.RollSeg;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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

/**
 * RollBack Segment를 생성하는 Dialog 클래스
 */
public class RollsegEditDialog extends Dialog {
    /**
     * Compared against pageMode to choose between building a full create statement and an alter
     * statement that carries only the changed extent settings.
     */
    public static final int CREATE_PAGE_MODE = 0;
    public static final int EDIT_PAGE_MODE = 1;
    private int pageMode;

    /**
     * Custom button id, distinct from the standard OK and Cancel ids, so buttonPressed can send
     * this button to showSQL instead of to the base dialog handling.
     */
    private static final int ID_BUTTON_SHOW_SQL = 1029;

    private Text txtName;
    private Text txtInitExt;
    private Text txtNextExt;
    private Text txtMinExt;
    private Text txtMaxExt;
    private Button btnPublic;
    private ComboComposite cmbTablespace;

    /**
     * Texts of the next-extent and max-extents fields as loaded in edit mode; makeSqlStmt compares
     * the current texts against them to see what the user changed.
     */
    private String oldNextExt;
    private String oldMaxExt;

    private IDatabase database;              // 선택된 데이터베이스

    private ISchemaBrowserMgr schemaBrowserMgr;

    private Button btnShowSQL;
    private Button btnOk;
    private Button btnCancel;

    private String rollsegName;
    private String oldTsName;

    /**
     * RollsegEditDialog 생성자
     *
     * @param parentShell Shell
     * @param database    선택된 데이터베이스
     * @param pageMode    Page Mode (Create, Edit)
     */
    public RollsegEditDialog(Shell parentShell, IDatabase database, int pageMode) {
        // This form leaves rollsegName null; only applyPageMode and loadRollSegInfos read
        // rollsegName, and they do so in edit mode.
        super(parentShell);
        this.database = database;
        this.pageMode = pageMode;

        schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
    }

    /**
     * RollsegEditDialog 생성자
     *
     * @param parentShell Shell
     * @param database    선택된 데이터베이스
     * @param rollsegName RollBack Segment Name
     * @param pageMode    Page Mode (Create, Edit)
     */
    public RollsegEditDialog(Shell parentShell, IDatabase database, String rollsegName, int pageMode) {
        super(parentShell);
        this.database = database;
        this.pageMode = pageMode;
        this.rollsegName = rollsegName;

        schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
    }

    /**
     * 다이얼로그의 제목을 설정한다.
     *
     * @param newShell Shell
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // Sets the title from the message bundle and the icon from the shared image handler.
        newShell.setText(ActionMessages.getString("RollsegEditDialog.RollsegEditTitle"));
        newShell.setImage(TbImageHandler.getImage("PROPERTY"));
    }

    /**
     * Key Event 발생시 처리해야할 기능들을 구현
     *
     * @param e KeyEvent
     */
    private void doVerifyKey(KeyEvent e) {
        // Only digit characters 0-9, backspace, delete and the arrow keys are let
        // through; every other key press is cancelled, so the extent fields receive only digits
        // typed from the keyboard.
        int keyCode = e.keyCode;

        // A printable key is judged by its character and the editing keys by their key code; for
        // example '5' passes, while 'a' or '-' sets doit to false and is dropped.
        if ((e.character >= '0' && e.character <= '9') ||
                keyCode == SWT.BS || keyCode == SWT.DEL ||
                keyCode == SWT.ARROW_LEFT || keyCode == SWT.ARROW_RIGHT ||
                keyCode == SWT.ARROW_UP || keyCode == SWT.ARROW_DOWN) {
            e.doit = true;
        } else {
            e.doit = false;
        }
    }

    /**
     * 다이얼로그에 텍스트 라벨을 생성한다.
     *
     * @param parent 부모 컴포지트
     * @param text   라벨 텍스트
     */
    protected void createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    }

    /**
     * 다이얼로그에 공백 라벨을 생성한다.
     *
     * @param parent 부모 컴포지트
     * @param width  공백 크기
     */
    protected void createSpace(Composite parent, int width) {
        Label label = new Label(parent, SWT.NONE);
        GridData gridData = new GridData();
        // widthHint is the only layout setting, so the empty label reserves horizontal space of
        // the given width in a grid cell.
        gridData.widthHint = width;
        label.setLayoutData(gridData);
    }

    /**
     * 다이얼로그에 Text를 생성한다.
     *
     * @param parent         부모 컴포지트
     * @param hspan          가로 스팬
     * @param width          Text 너비
     * @param isKeyListener  Key Listener 여부
     *
     * @return Text 클래스
     */
    private Text createText(Composite parent, int hspan, int width, boolean isKeyListener) {
        Text text = new Text(parent, SWT.BORDER);
        GridData data = new GridData();
        data.widthHint = width;
        data.horizontalSpan = hspan;
        text.setLayoutData(data);
        text.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

        // Only the four extent fields ask for the listener, so the name field accepts any key.
        if (isKeyListener) {
            text.addKeyListener(new KeyListener() {
                // Filtering happens on key press because that is when setting doit can still
                // cancel the key before it reaches the text.
                public void keyPressed(KeyEvent e) {
                    doVerifyKey(e);
                }

                public void keyReleased(KeyEvent e) {
                }
            });
        }

        return text;
    }

    /**
     * 다이얼로그 영역의 컨트롤들을 생성한다.
     *
     * @param parent 부모 컴포지트
     * @return 콘트롤
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // The base dialog area is reused and given a single-column grid holding one two-column
        // group of label and input pairs.
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setBackground(null);

        GridLayout layout = new GridLayout();
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        composite.setLayout(layout);

        Group group = new Group(composite, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(gridData);

        layout = new GridLayout();
        layout.numColumns = 2;
        layout.verticalSpacing = 5;
        layout.horizontalSpacing  = 5;
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        group.setLayout(layout);

        createLabel(group, ActionMessages.getString("RollsegEditDialog.NameLabel"));
        txtName = createText(group, 1, 170, false);

        createLabel(group, ActionMessages.getString("RollsegEditDialog.TablespaceLabel"));
        cmbTablespace = new ComboComposite(group, SWT.READ_ONLY|SWT.FLAT);
        gridData = new GridData();
        gridData.widthHint = 200;
        gridData.heightHint = 20;
        cmbTablespace.setLayoutData(gridData);
        cmbTablespace.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
        // The combo must exist before loading, and loading must come before applyPageMode, so that
        // the tablespace name set in edit mode is set on a combo that already holds the list.
        loadTablespace();

        createLabel(group, ActionMessages.getString("RollsegEditDialog.PublicLabel"));
        btnPublic = new Button(group, SWT.CHECK);

        createLabel(group, ActionMessages.getString("RollsegEditDialog.InitialExtentLabel"));
        txtInitExt = createText(group, 1, 100, true);

        createLabel(group, ActionMessages.getString("RollsegEditDialog.NextExtentLabel"));
        txtNextExt = createText(group, 1, 100, true);

        createLabel(group, ActionMessages.getString("RollsegEditDialog.MinExtentsLabel"));
        txtMinExt = createText(group, 1, 100, true);

        createLabel(group, ActionMessages.getString("RollsegEditDialog.MaxExtentsLabel"));
        txtMaxExt = createText(group, 1, 100, true);

        // Runs after every field exists, because edit mode fills and disables these controls.
        applyPageMode();

        return composite;
    }

    /**
     * Tablespace 리스트를 로드한다.
     */
    private void loadTablespace() {
    	// Without a connected database only a status-bar error is posted, and the combo is left
    	// with no items.
    	if (database == null || !database.isConnected()) {
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"),
                                  IMessageProvider.ERROR);
    	} else {
            try {
                ObjectInfo[] tablespaceInfo = schemaBrowserMgr.getUserTablespaceList(database);

                List list = new ArrayList();
                // Only the names are kept, in the order the schema browser manager returns them.
                for (int i = 0; i < tablespaceInfo.length; i++) {
                    list.add(tablespaceInfo[i].getName());
                }

                String[] tablespaceName = (String[])list.toArray(new String[0]);

                cmbTablespace.setItems(tablespaceName);
                // With no oldTsName the combo starts blank, so the user must pick a tablespace.
                if (oldTsName != null) {
                    cmbTablespace.setText(oldTsName);
                } else {
                    cmbTablespace.setText("");
                }
            } catch (Exception ex) {
                Util.openUserError(Display.getCurrent().getActiveShell(),
                        ActionMessages.getString("RollsegEditDialog.MessageTitle"), ex.getMessage());
            }
    	}
    }

    /**
     * SQL 보기를 선택할 경우의 기능을 구현
     */
    private void showSQL() {
        try {
            // The statement is built exactly as okPressed would build it, so the preview matches
            // what would be executed; validation errors surface here before any dialog opens.
            String sqlStatement = makeSqlStmt();

            ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sqlStatement);

            // The preview dialog's return code has no effect; the edit dialog stays open either
            // way.
            if (dialog.open() == IDialogConstants.OK_ID) {
            }
        } catch (DataException ex) {
            Util.openUserError(Display.getCurrent().getActiveShell(),
                    ActionMessages.getString("RollsegEditDialog.MessageTitle"), ex.getMessage());
        }
    }

    /**
     * Dialog 상태에 따라서 SQL Statement 생성
     *
     * @return SQL Statement
     *
     * @throws DataException Data Exception
     */
    private String makeSqlStmt() throws DataException {
        String rollsegName = txtName.getText();

        // RollSegment Name이 공란인지 체크
        if (rollsegName.compareTo("") == 0) {
            throw new DataException(ActionMessages.getString("RollsegEditDialog.DataExceptionMessage1"));
        }

        // cmbTablespace.getText() returns a widget, and its text is the selected tablespace name.
        String tablespace = cmbTablespace.getText().getText();

        int initExt;

        try {
            // Each extent field falls back to 0 when it cannot be parsed; an empty field, or one
            // such as 3000000000 that exceeds the int range, yields 0 in the same way.
            initExt = Integer.parseInt(txtInitExt.getText());
        } catch (NumberFormatException e) {
            initExt = 0;
        }

        int nextExt;

        try {
            nextExt = Integer.parseInt(txtNextExt.getText());
        } catch (NumberFormatException e) {
            nextExt = 0;
        }

        int minExt;

        try {
            minExt = Integer.parseInt(txtMinExt.getText());
        } catch (NumberFormatException e) {
            minExt = 0;
        }

        int maxExt;

        try {
            maxExt = Integer.parseInt(txtMaxExt.getText());
        } catch (NumberFormatException e) {
            maxExt = 0;
        }

        RollSeg rollSeg = new RollSeg(rollsegName, 2);
        rollSeg.setTsName(tablespace);
        rollSeg.setIsPublic(btnPublic.getSelection());
        rollSeg.setInitExt(initExt);
        rollSeg.setNextExt(nextExt);
        rollSeg.setMinExt(minExt);
        rollSeg.setMaxExt(maxExt);
        // In create mode every attribute is flagged for output, so the DDL carries the tablespace,
        // public flag and all four extent values.
        rollSeg.setIvdTsName(true);
        rollSeg.setIvdPublic(true);
        rollSeg.setIvdInitExt(true);
        rollSeg.setIvdNextExt(true);
        rollSeg.setIvdMinExt(true);
        rollSeg.setIvdMaxExt(true);

        boolean ivdNextExt;
        boolean ivdMaxExt;

        if (pageMode == CREATE_PAGE_MODE) {
            return rollSeg.getDdlStmt(true);
        } else {  // Edit page mode
            // Changes are found by string comparison against the loaded text. For example, old
            // "10" and new "010" count as a change, while clearing a field counts as a change that
            // parses to 0.
            ivdNextExt = !oldNextExt.equals(txtNextExt.getText());
            ivdMaxExt = !oldMaxExt.equals(txtMaxExt.getText());

            // An edit with neither value changed has nothing to alter, so it fails with a message,
            // which the caller shows.
            if (!ivdNextExt && !ivdMaxExt) {
                throw new DataException(ActionMessages.getString("RollsegEditDialog.DataExceptionMessage2"));
            }

            // In edit mode only the changed next or max extent stays flagged, so the alter
            // statement names just those settings.
            rollSeg.setIvdTsName(false);
            rollSeg.setIvdPublic(false);
            rollSeg.setIvdInitExt(false);
            rollSeg.setIvdNextExt(ivdNextExt);
            rollSeg.setIvdMinExt(false);
            rollSeg.setIvdMaxExt(ivdMaxExt);

            return rollSeg.getDdlStmt(false);
        }
    }

    /**
     * 다이얼로그의 버튼클릭 처리
     *
     * @param buttonId 버튼 클릭 ID
     */
    @Override
    protected void buttonPressed(int buttonId) {
        // The return code is reset first so that pressing Show SQL, which does not close the
        // dialog, leaves CANCEL in place; OK and Cancel go through the base handling, which sets
        // its own code.
        setReturnCode(CANCEL);
        switch (buttonId) {
            case ID_BUTTON_SHOW_SQL:
                showSQL();
                break;
            default:
                super.buttonPressed(buttonId);
                break;
        }
    }

    /**
     * Page Mode에 따라서 다르게 보여질 컨트롤들 설정
     */
    private void applyPageMode() {
        // Create mode changes nothing here, leaving every field blank and editable.
        if (pageMode == EDIT_PAGE_MODE) {
            txtName.setText(rollsegName);
            txtName.setEnabled(false);

            cmbTablespace.setEnabled(false);

            // 불필요한 필드 속성 조정하여 편집시 수정하지 못하도록 한다.
            txtInitExt.setEnabled(false);
            // Initial extent and min extents are shown for reference but locked; only next and max
            // extents remain editable in edit mode.
            txtMinExt.setEnabled(false);

            btnPublic.setEnabled(false);

            // A null result, from no connection or a failed query, skips the loop and leaves the
            // fields empty.
            ParameterInfo[] rollsegInfos = loadRollSegInfos();

            for (int i = 0; rollsegInfos != null && i < rollsegInfos.length; i++) {
                ParameterInfo parameter = rollsegInfos[i];

                // Rows are matched by exact parameter label; rows with other labels are ignored,
                // and a later row with the same label overwrites an earlier one.
                if (parameter.getParameter().compareTo("Tablespace Name") == 0) {
                    cmbTablespace.setText(parameter.getValue());
                } else if (parameter.getParameter().compareTo("Owner") == 0) {
                    // The segment counts as public only when its owner is exactly "PUBLIC".
                    if (parameter.getValue().compareTo("PUBLIC") == 0) {
                        btnPublic.setSelection(true);
                    } else {
                        btnPublic.setSelection(false);
                    }
                } else if (parameter.getParameter().compareTo("Initial Extent") == 0) {
                    txtInitExt.setText(parameter.getValue());
                } else if (parameter.getParameter().compareTo("Next Extent") == 0) {
                    txtNextExt.setText(parameter.getValue());
                } else if (parameter.getParameter().compareTo("Min Extents") == 0) {
                    txtMinExt.setText(parameter.getValue());
                } else if (parameter.getParameter().compareTo("Max Extents") == 0) {
                    txtMaxExt.setText(parameter.getValue());
                }
            }

            // These snapshots are taken after loading, so makeSqlStmt in edit mode relies on
            // applyPageMode having run first.
            oldNextExt = txtNextExt.getText();
            oldMaxExt = txtMaxExt.getText();
        }
    }

    /**
     * Rollback 정보들을 가져온다.
     *
     * @return RollBackSegment 정보들
     */
    private ParameterInfo[] loadRollSegInfos() {
    	// Returns null both when no database is connected and, through the catch below, when the
    	// query throws, after posting a status message or showing an error box.
    	if (database == null || !database.isConnected()) {
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"),
                                  IMessageProvider.ERROR);
    	} else {
            IRollSegQueryMgr rollSegQueryMgr = QueryFactory.getRollSegQueryManager(database);

            ParameterInfo[] rollsegInfos = null;

            try {
                rollsegInfos = rollSegQueryMgr.getRollSegInfo(database, null, rollsegName);
            } catch (Exception ex) {
                Util.openUserError(Display.getCurrent().getActiveShell(),
                        ActionMessages.getString("RollsegEditDialog.MessageTitle"), ex.getMessage());
            }

            return rollsegInfos;
    	}

    	return null;
    }

    /**
     * Ok 버튼을 누를경우의 처리
     */
    @Override
    protected void okPressed() {
        // A failed build or execution returns early, so the dialog stays open for correction
        // instead of closing with OK.
        if (!executeSQLs()) {
            return;
        }

        super.okPressed();
    }

    /**
     * SQL을 실행한다.
     *
     * @return 성공 여부
     */
    private boolean executeSQLs() {
        boolean isSuccess;

        // A new query manager is made for each execution and receives the selected database
        // together with the generated statement.
        QueryMgr queryMgr = new QueryMgr();

        try {
            String sqlText = makeSqlStmt();

            // The success message is shown only after executeSQL returns without a DataException,
            // and its text depends on whether a segment was created or altered.
            queryMgr.executeSQL(database, sqlText);

            if (pageMode == CREATE_PAGE_MODE) {
                Util.openUserInformation(Display.getCurrent().getActiveShell(),
                        ActionMessages.getString("RollsegEditDialog.MessageTitle"),
                        ActionMessages.getString("RollsegEditDialog.CreateSuccessMessage"));
            } else {
                Util.openUserInformation(Display.getCurrent().getActiveShell(),
                        ActionMessages.getString("RollsegEditDialog.MessageTitle"),
                        ActionMessages.getString("RollsegEditDialog.AlterSuccessMessage"));
            }

            isSuccess = true;
        } catch (DataException ex) {
            Util.openUserError(Display.getCurrent().getActiveShell(),
                              ActionMessages.getString("RollsegEditDialog.MessageTitle"), ex.getMessage());
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 다이얼로그에 각종 버튼들을 정의한다.
     *
     * @param parent 부모 컴포지트 클래스
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Each button gets its own GridData instance with these settings.
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;

        // Show SQL 버튼
        btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL
                , ActionMessages.getString("RollsegEditDialog.ShowSQLLabel"), true);
        btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnShowSQL.setLayoutData(gridData);

        btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
        btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        // The OK and Cancel buttons get copies of the layout data, so the three buttons share the
        // same settings without sharing one layout object.
        btnOk.setLayoutData(copyButtonGridData(gridData));

        btnCancel = createButton(parent, IDialogConstants.CANCEL_ID
                , ActionMessages.getString("cancel_label"), false);
        btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnCancel.setLayoutData(copyButtonGridData(gridData));

        // The base dialog builds the button bar after the dialog area, so txtName already exists
        // when focus is set here.
        setFocus();
    }

    /**
     * 버튼용 GridData를 복사한다.
     *
     * @param source 원본 GridData
     * @return 새 GridData
     */
    private GridData copyButtonGridData(GridData source) {
        // Only horizontal span, width hint and the two grab flags are copied; every other field
        // keeps the GridData default.
        GridData data = new GridData();
        data.horizontalSpan = source.horizontalSpan;
        data.widthHint = source.widthHint;
        data.grabExcessHorizontalSpace = source.grabExcessHorizontalSpace;
        data.grabExcessVerticalSpace = source.grabExcessVerticalSpace;
        return data;
    }

    /**
     * 초기 컨트롤 포커스를 설정한다.
     */
    public void setFocus() {
        // In edit mode txtName is disabled, so the focus request may not land on it.
        txtName.setFocus();
    }
}
