/*
 * Builds and runs a CREATE OR REPLACE VIEW script from a JFace dialog holding a schema combo, a
 * view-name field, a source editor, a column table and a comment editor. createDialogArea builds
 * the widgets and then calls applyPageMode to fill them. In edit mode, applyPageMode loads the
 * existing view's source, read-only flag, comment and columns through the view query manager, and
 * it locks the schema and name fields. Show SQL previews the text from makeCreateSQL. OK rebuilds
 * that text, splits it into statements and runs each through QueryMgr, closing only if all
 * succeed. Add and Drop change the column rows and leave the dialog open.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.object.ColumnInfo;
import com.m.madmin.core.dto.schema.object.ViewInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.IViewQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.view.widgets.ViewInfoViewer;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Widget references are filled by createDialogArea and createButtonsForButtonBar, and the script
 * builders read them when a button is pressed, so those builders only work while the dialog is
 * open.
 */
public class ViewEditDialog extends Dialog {

    /**
     * The mode is passed to the constructors. Only EDIT_PAGE_MODE makes applyPageMode load the
     * existing view, and executeSQLs picks the create message for CREATE_PAGE_MODE and the alter
     * message for any other value.
     */
    public static final int CREATE_PAGE_MODE = 0;

    public static final int EDIT_PAGE_MODE = 1;

    private int pageMode;

    /**
     * buttonPressed dispatches on these custom button IDs. They must differ from each other and
     * from IDialogConstants.OK_ID and CANCEL_ID so that the default branch still handles OK and
     * Cancel.
     */
    private static final int ID_BUTTON_ADD = 1024;

    private static final int ID_BUTTON_DROP = 1025;

    private static final int ID_BUTTON_SHOW_SQL = 1026;

    private Composite composite;

    private ViewInfoViewer viewInfoViewer;

    private TabFolder tabFolder;

    /**
     * Holds the index of the last selected tab and is updated by the tab folder listener. The
     * initial value 0 opens the Source tab, because the tabs are created in the order Source,
     * Info, Comment.
     */
    int selectedTab = 0;

    private ComboComposite cmbSchema;

    private Button btnShowSQL, btnOk, btnCancel, btnAdd, btnDrop, btnForce, btnReadOnly;

    private EditorComposite sourceComposite, commentComposite;

    private Text txtViewName;

    /**
     * Names the view to look up in edit mode and stays empty with the four-argument constructor.
     * makeCreateSQL ignores this field and reads the view name from the text box instead.
     */
    private String viewName = "";

    private IDatabase database;

    private ISchemaBrowserMgr schemaBrowserMgr;

    private IViewQueryMgr viewQueryMgr;

    /**
     * applyPageMode copies this schema into the combo, and in edit mode the lookups then read it
     * back from the combo text.
     */
    private String selectedSchema;

    /**
     * Builds an empty form with no view name, which matches create mode; both constructors resolve
     * their managers from QueryFactory for the given database.
     */
    public ViewEditDialog(Shell parentShell, IDatabase database,
                          String selectedSchema,
                          int pageMode) {
        super(parentShell);
        this.database = database;
        this.selectedSchema = selectedSchema;
        this.pageMode = pageMode;
        schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
        viewQueryMgr = QueryFactory.getViewQueryManager(database);
    }

    /**
     * Also takes the name of an existing view, stored as viewName so that applyPageMode can load
     * it when the mode is EDIT_PAGE_MODE.
     */
    public ViewEditDialog(Shell parentShell,
                          IDatabase database,
                          String selectedSchema
                          ,
                          String tableName,
                          int pageMode
    ) {
        super(parentShell);
        this.database = database;
        this.selectedSchema = selectedSchema;
        this.pageMode = pageMode;
        this.viewName = tableName;
        schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
        viewQueryMgr = QueryFactory.getViewQueryManager(database);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(ActionMessages.getString("ViewEditDialog.ViewEditTitle"));
        newShell.setImage(TbImageHandler.getImage("PROPERTY"));
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        composite = (Composite) super.createDialogArea(parent);
        Color bgColor = null;
        composite.setBackground(bgColor);
        GridData gridData;
        GridLayout layout = new GridLayout();
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        composite.setLayout(layout);

        Group group01 = new Group(composite, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        group01.setLayoutData(gridData);
        layout = new GridLayout();
        layout.numColumns = 2;
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 5;
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        group01.setLayout(layout);

        createLabel(group01, ActionMessages.getString("ViewEditDialog.SchemaLabel"));
        cmbSchema = new ComboComposite(group01, SWT.FLAT
                | SWT.READ_ONLY);
        gridData = new GridData();
        gridData.widthHint = 200;
        gridData.heightHint = 20;
        cmbSchema.setLayoutData(gridData);
        cmbSchema.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
        // The combo items are filled right after the combo is built, before applyPageMode sets its
        // text from selectedSchema.
        loadSchema();

        createLabel(group01, ActionMessages.getString("ViewEditDialog.ViewNameLabel"));
        txtViewName = createText(group01, 1, 192);
        txtViewName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

        Group group02 = new Group(composite, SWT.NONE);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        // The fixed height hint keeps the tab area at a steady size whatever the tab contents
        // need, within the 600 by 510 initial size.
        gridData.heightHint = 330;
        group02.setLayoutData(gridData);
        layout = new GridLayout();
        layout.numColumns = 2;
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 5;
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        group02.setLayout(layout);

        tabFolder = new TabFolder(group02, SWT.NONE);
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        tabFolder.setLayout(new GridLayout());
        createSourceTab(tabFolder);
        createInfoTab(tabFolder);
        createCommentTab(tabFolder);

        tabFolder.addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event event) {
                selectedTab = tabFolder.getSelectionIndex();
            }
        });

        // Reapplies the remembered tab index; on first build this selects the Source tab.
        tabFolder.setSelection(selectedTab);

        Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator.setLayoutData(new GridData(
                GridData.FILL_HORIZONTAL));

        // Must run last, because it writes into the combo, the text box, both editors, the
        // read-only check box and the column viewer created above.
        applyPageMode();
        return composite;
    }

    protected TabItem createSourceTab(TabFolder parent) {

        TabItem item = new TabItem(parent, SWT.NULL);
        item.setText(ActionMessages.getString("ViewEditDialog.SourceLabel"));

        Composite client = new Composite(parent, SWT.NULL);
        client.setLayoutData(new GridData(GridData.FILL_BOTH));

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        client.setLayout(gridLayout);
        item.setControl(client);

        // The editable editor for the view's query text; makeCreateSQL appends its content after
        // AS, and an empty editor leaves the AS clause out. Every editor action is disabled first,
        // and then only copy and select-all are turned back on.
        sourceComposite = new EditorComposite(client, SWT.BORDER,
                false);
        sourceComposite.setLayoutData(new GridData(
                GridData.FILL_BOTH));

        Document doc = new org.eclipse.jface.text.Document("");
        sourceComposite.setInput(doc);
        sourceComposite.setEditable(true);
        sourceComposite.getTextWidget().setFont(
                JFaceResources.getFont("madmin.ui.viewer.textfont"));
        sourceComposite.actionAllDisabled();
        sourceComposite
                .setEnableAction(EditorComposite.ACT_COPY);
        sourceComposite
                .setEnableAction(EditorComposite.ACT_SELECTALL);
        return item;
    }

    protected TabItem createInfoTab(TabFolder parent) {

        TabItem item = new TabItem(parent, SWT.NULL);
        item.setText(ActionMessages.getString("ViewEditDialog.ViewInfoTitle"));

        Composite columnClient = new Composite(parent, SWT.NULL);
        columnClient.setLayoutData(new GridData(GridData.FILL_BOTH));

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth = 5;
        columnClient.setLayout(gridLayout);
        item.setControl(columnClient);

        // Holds one row per view column; makeCreateSQL reads each row's ColumnInfo name and
        // comment in display order.
        viewInfoViewer = new ViewInfoViewer(columnClient, SWT.FULL_SELECTION | SWT.BORDER);

        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.widthHint = 450;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        viewInfoViewer.getControl().setLayoutData(gridData);

        Composite compButtonBar = new Composite(columnClient, SWT.NULL);
        gridData = new GridData(GridData.FILL_BOTH);
        compButtonBar.setLayoutData(gridData);

        gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        compButtonBar.setLayout(gridLayout);

        // Places the Add and Drop buttons in a single-column bar to the right of the column table.
        createButton(compButtonBar);

        // When checked, makeCreateSQL inserts FORCE between CREATE OR REPLACE and VIEW. The box
        // starts unchecked in both modes and is never loaded from the existing view.
        btnForce = new Button(columnClient, SWT.CHECK);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        btnForce.setLayoutData(gridData);
        btnForce.setText(ActionMessages
                .getString("ViewEditDialog.UseForceOptionLabel"));
        btnForce.setSelection(false);

        // In edit mode applyPageMode sets this box from the loaded view; when checked,
        // makeCreateSQL adds WITH READ ONLY before the closing semicolon.
        btnReadOnly = new Button(columnClient, SWT.CHECK);
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        btnReadOnly.setLayoutData(gridData);
        btnReadOnly.setText(ActionMessages
                .getString("ViewEditDialog.WithReadOnlyLabel"));
        btnReadOnly.setSelection(false);

        return item;
    }

    /**
     * Gives Add and Drop each their own child composite, stacked in the button bar. Both are made
     * by the inherited Dialog.createButton, so their clicks reach buttonPressed with ID_BUTTON_ADD
     * or ID_BUTTON_DROP.
     */
    private void createButton(Composite parent) {

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;

        Composite addComp = new Composite(parent, SWT.NULL);
        addComp.setLayoutData(gridData);
        addComp.setLayout(gridLayout);

        Composite dropComp = new Composite(parent, SWT.NULL);
        dropComp.setLayoutData(gridData);
        dropComp.setLayout(gridLayout);

        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.widthHint = 80;
        gridData.verticalAlignment = SWT.BEGINNING;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;

        btnAdd = createButton(addComp, ID_BUTTON_ADD, ActionMessages
                .getString("ViewEditDialog.AddLabel"), false);
        btnAdd.setFont(JFaceResources
                .getFont("madmin.ui.dialog.textfont"));
        btnAdd.setLayoutData(gridData);

        btnDrop = createButton(dropComp, ID_BUTTON_DROP, ActionMessages
                .getString("ViewEditDialog.DropLabel"), false);
        btnDrop.setFont(JFaceResources
                .getFont("madmin.ui.dialog.textfont"));
        btnDrop.setLayoutData(gridData);

    }

    protected TabItem createCommentTab(TabFolder parent) {

        TabItem item = new TabItem(parent, SWT.NULL);
        item.setText(ActionMessages.getString("ViewEditDialog.CommentLabel"));

        Composite client = new Composite(parent, SWT.NULL);
        client.setLayoutData(new GridData(GridData.FILL_BOTH));

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;
        client.setLayout(gridLayout);
        item.setControl(client);

        // Holds the view-level comment; makeCreateSQL adds a COMMENT ON TABLE statement only when
        // this text is not empty.
        commentComposite = new EditorComposite(client, SWT.BORDER,
                false);
        commentComposite.setLayoutData(new GridData(
                GridData.FILL_BOTH));

        Document doc = new Document("");
        commentComposite.setInput(doc);
        commentComposite.setEditable(true);
        commentComposite.getTextWidget().setFont(
                JFaceResources.getFont("madmin.ui.viewer.textfont"));
        commentComposite.actionAllDisabled();
        commentComposite
                .setEnableAction(EditorComposite.ACT_COPY);
        commentComposite
                .setEnableAction(EditorComposite.ACT_SELECTALL);

        return item;
    }

    protected Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setFont(JFaceResources
                .getFont("madmin.ui.dialog.textfont"));
        return label;
    }

    /**
     * Makes a bordered text box that spans hspan grid columns with a width hint in pixels; the
     * view-name field uses span 1 and width 192.
     */
    private Text createText(Composite parent, int hspan, int width) {

        Text widget = new Text(parent, SWT.BORDER);

        GridData data = new GridData();
        data.widthHint = width;
        data.horizontalSpan = hspan;
        widget.setLayoutData(data);

        return widget;
    }

    @Override
    protected void okPressed() {

        if (!executeSQLs()) {
            return;
        }

        super.okPressed();

    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;

        // Both Show SQL and OK pass true for the default-button flag; because OK is created later,
        // OK ends up as the shell's default button.
        btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL,
                ActionMessages.getString("ViewEditDialog.ShowSQLLabel"),
                true);
        btnShowSQL.setFont(JFaceResources
                .getFont("madmin.ui.dialog.textfont"));
        btnShowSQL.setLayoutData(gridData);

        btnOk = createButton(parent, IDialogConstants.OK_ID,
                ActionMessages.getString("ok_label"), true);
        btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnOk.setLayoutData(gridData);

        btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
                ActionMessages.getString("cancel_label"), false);
        btnCancel.setFont(JFaceResources
                .getFont("madmin.ui.dialog.textfont"));
        btnCancel.setLayoutData(gridData);

        // JFace builds the dialog area before the button bar, so txtViewName already exists when
        // focus is moved to it here.
        setFocus();
    }

    /**
     * Appends a row and opens an editor on the first cell of the last element, at index count − 1.
     * For example, if there are 3 rows after the add, element 2 is edited in column 0.
     */
    private void addColumn() {

        viewInfoViewer.addColumn();
        int index = ((DefaultTableRowItem) viewInfoViewer
                .getInput()).getElementCnt();
        Object element = viewInfoViewer.getElement(index - 1);
        viewInfoViewer.editElement(element, 0);
    }

    /**
     * Removes the selected row. When nothing is selected (index −1), it falls back to the last
     * row, so 4 rows with no selection removes index 3. setInput is then called again to refresh
     * the table.
     */
    private void dropColumn() {

        int index = viewInfoViewer.getTable().getSelectionIndex();

        if (index == -1) {
            index = ((DefaultTableRowItem) viewInfoViewer.getInput())
                    .getElementCnt() - 1;
        }

        AbstractTableRowItem input = (DefaultTableRowItem) viewInfoViewer
                .getInput();
        input.removeElements(index, index);

        viewInfoViewer.setInput(input);

    }

    /**
     * Builds the script without running it. Validation failures from makeCreateSQL, such as an
     * empty view or column name, appear as an error dialog instead of the preview.
     */
    private void showSQL() {
        String sqlStatement;
        try {
            sqlStatement = makeCreateSQL();
            ShowSQLDialog dialog = new ShowSQLDialog(getShell(),
                    sqlStatement);
            if (dialog.open() == Window.OK) {
            }
        }
        catch (DataException ex) {
            Util.openUserError(Display.getCurrent().getActiveShell(),
                    ActionMessages.getString("ViewEditDialog.MessageTitle"),
                    ex.getMessage());
        }
    }

    @Override
    protected void buttonPressed(int buttonId) {

        // The return code is reset to CANCEL for every button, so Add, Drop and Show SQL leave the
        // dialog open. Only OK, through okPressed and the superclass, sets OK and closes it.
        setReturnCode(CANCEL);
        switch (buttonId) {
            case ID_BUTTON_ADD:
                addColumn();
                break;
            case ID_BUTTON_DROP:
                dropColumn();
                break;
            case ID_BUTTON_SHOW_SQL:
                showSQL();
                break;
            default:
                super.buttonPressed(buttonId);
        }
    }

    private String getViewCommentScript(ViewInfo viewInfo) {
        String viewComments = viewInfo.getComment();

        if (viewComments != null && viewComments.length() > 0) {
            StringBuilder viewCommentScript = new StringBuilder();
            viewCommentScript.append("COMMENT ON TABLE ").append(
                    viewInfo.getOwner()).append('.').append(viewInfo.getName());
            viewCommentScript.append(" IS '").append(
                    com.m.toolcom.Util.duplicateSingleQuote(viewComments))
                    .append("'");
            return viewCommentScript.toString();
        }
        return "";
    }

    private void applyPageMode() {

        // The combo text must be set before the loads below, because loadViewInfo and
        // loadColumnList read the schema name back from the combo.
        cmbSchema.setText(selectedSchema);
        txtViewName.setText(viewName);

        if (pageMode == EDIT_PAGE_MODE) {

            ViewInfo viewInfo = loadViewInfo();
            // A null result means the lookup failed or there was no connection; the message has
            // already been shown, so the source, flag and comment editors are left unchanged.
            if (viewInfo != null) {
                org.eclipse.jface.text.Document doc = new org.eclipse.jface.text.Document(
                        viewInfo.getText());
                sourceComposite.setInput(doc);

                // The view's property value is a bit mask; only the single bit tested below is
                // read, and it drives the read-only check box.
                int property = viewInfo.getProperty();

                // read-only view flag
                if ((property & 0x4000) != 0) {
                    btnReadOnly.setSelection(true);
                } else {
                    btnReadOnly.setSelection(false);
                }

                String viewComments = viewInfo.getComment();
                if (viewComments == null || viewComments.length() == 0) {
                    viewComments = "";
                }
                commentComposite.setText(viewComments);
            }

            // Columns are loaded separately from the view info, so the table can still fill when
            // the info lookup failed, and the reverse.
            ColumnInfo[] columnInfo = loadColumnList();
            if (columnInfo != null) {
                viewInfoViewer.addColumn(columnInfo);
            }

            // Locking schema and name makes CREATE OR REPLACE rewrite the same view that was
            // loaded, since makeCreateSQL reads both from these widgets.
            cmbSchema.setEnabled(false);
            txtViewName.setEnabled(false);
        }
    }

    protected Point getInitialSize() {
        return new Point(600, 510);
    }

    public void setFocus() {
        txtViewName.setFocus();
    }

    /**
     * Builds the full script from the widgets. Example: schema S, view V, rows A (comment pk) and
     * B, source SELECT X, Y FROM T, Force checked, no view comment. That gives CREATE OR REPLACE
     * FORCE VIEW S.V, then lines (, tab A,, tab B, ), then AS SELECT X, Y FROM T;, a blank line,
     * and COMMENT ON COLUMN S.V.A IS 'pk'; with pk passed through duplicateSingleQuote.
     */
    private String makeCreateSQL() throws DataException {

        boolean isForce = false, isReadOnly = false;
        StringBuffer sqlStatement = new StringBuffer("");
        List commentsList = new ArrayList();

        String schemaName = cmbSchema.getTextStr();
        // This local viewName hides the field of the same name: the script always uses the text
        // box contents.
        String viewName = txtViewName.getText();

        String viewComment = commentComposite.getText();

        isForce = btnForce.getSelection();
        isReadOnly = btnReadOnly.getSelection();

        sqlStatement = new StringBuffer("CREATE OR REPLACE ");

        if (isForce)
            sqlStatement.append("FORCE ");

        sqlStatement = sqlStatement.append("VIEW ");

        // An empty name is rejected before any column is read, so Show SQL and OK fail with this
        // message first.
        if (viewName == null || viewName.equals(""))
            throw new DataException(ActionMessages.getString("ViewEditDialog.DataExceptionMessage1"));

        sqlStatement.append(schemaName).append(".").append(viewName);

        // Rows are written in viewer order. The first row opens the list with a newline and
        // parenthesis, later rows are preceded by a comma, and the last row closes it. With zero
        // rows no column list is written, and a single row gets both the opening and closing
        // lines.
        AbstractTableRowItem[] elements = ((DefaultTableRowItem) viewInfoViewer.getInput()).getElements();
        for (int index = 0; index < elements.length; index++) {
            ColumnInfo columnInfo = (ColumnInfo) elements[index].getObject();

            String columnName = Util.checkNull(columnInfo.getColumnName());
            String comments = Util.checkNull(columnInfo.getComment());

            if (index == 0) {
                sqlStatement.append("\n(");
            }

            // Any row without a name aborts the whole script, even if later rows are valid.
            if (columnName.equals("")) // Column Name이 없을시
                throw new DataException(ActionMessages.getString("ViewEditDialog.DataExceptionMessage2"));

            if (index > 0)
                sqlStatement.append(",");
            sqlStatement.append("\n\t").append(columnName);

            // Column comments are held back and written after the CREATE statement, because they
            // can only target the view once it exists.
            if (!comments.equals("")) {
                commentsList.add(columnName + " IS '" + com.m.toolcom.Util.duplicateSingleQuote(comments) + "'");
            }

            if (index == elements.length - 1)
                sqlStatement.append("\n)");
        }

        String source = sourceComposite.getText();
        if (!source.equals("")) {
            sqlStatement.append("\nAS ").append(source);
        }

        if (isReadOnly) {
            sqlStatement.append("\nWITH READ ONLY");
        }
        // Each statement ends with a semicolon. executeSQLs passes the whole text to
        // SqlUtil.parseText to split it into the commands it runs one by one.
        sqlStatement.append(";");

        // table level comment
        if (!viewComment.equals("")) {
            sqlStatement.append("\n\n");
            // Targets the schema and name typed in the dialog, the same object named in the CREATE
            // statement above.
            sqlStatement.append("COMMENT ON TABLE ").append(schemaName)
                    .append(".").append(viewName).append(" IS '").append(
                            com.m.toolcom.Util.duplicateSingleQuote(viewComment)).append("';");
        }

        // column level comment
        if (!commentsList.isEmpty()) {
            sqlStatement.append("\n");
            // Each collected entry already holds the column name and its IS clause, so here it is
            // only prefixed with schema and view.
            String[] commentStr = (String[]) commentsList
                    .toArray(new String[0]);
            for (int index = 0; index < commentStr.length; index++) {
                sqlStatement.append("\nCOMMENT ON COLUMN ");
                sqlStatement.append(schemaName).append(".").append(viewName)
                        .append(".").append(commentStr[index]).append(";");
            }
        }

        return sqlStatement.toString();

    }

    /**
     * Fills the combo with schema names in the order the schema browser manager returns them.
     * Without a connection, only a status-bar error is set and the combo stays empty; if the
     * lookup fails, an error dialog is shown instead.
     */
    private void loadSchema() {

        if (database != null && database.isConnected()) {
            try {
                SchemaInfo[] schemaInfo = null;
                schemaInfo = schemaBrowserMgr.getSchemaList(database);
                List list = new ArrayList();
                for (int i = 0; i < schemaInfo.length; i++) {
                    list.add(schemaInfo[i].getSchemaName());
                }
                cmbSchema.setItems((String[]) list.toArray(new String[0]));
            }
            catch (Exception ex) {
                Util.openUserError(Display.getCurrent().getActiveShell(),
                        ActionMessages.getString("ViewEditDialog.MessageTitle"),
                        ex.getMessage());
            }
        } else {
            Util.setStatusMessage(ActionMessages
                    .getString("ExecuteSQL.status_no_db"),
                    IMessageProvider.ERROR);
        }
    }

    /**
     * Returns null when there is no connection or the lookup throws; the user is told through the
     * status bar or an error dialog, and applyPageMode checks for null.
     */
    private ViewInfo loadViewInfo() {
        ViewInfo viewInfo = null;
        if (database != null && database.isConnected()) {
            try {
                viewInfo = null;
                viewInfo = viewQueryMgr.getViewInfo(database, cmbSchema
                        .getTextStr(), viewName);
            }
            catch (Exception ex) {
                Util.openUserError(Display.getCurrent().getActiveShell(),
                        ActionMessages.getString("ViewEditDialog.MessageTitle"),
                        ex.getMessage());
            }
        } else {
            Util.setStatusMessage(ActionMessages
                    .getString("ExecuteSQL.status_no_db"),
                    IMessageProvider.ERROR);
        }
        return viewInfo;
    }

    /**
     * Returns null without a connection or after a failed lookup, which lets applyPageMode skip
     * filling the column table.
     */
    private ColumnInfo[] loadColumnList() {
        ColumnInfo[] columnInfo = null;
        if (database != null && database.isConnected()) {
            try {
                columnInfo = viewQueryMgr.getColumnList(database,
                        cmbSchema.getTextStr(), viewName);
            }
            catch (Exception ex) {
                Util.openUserError(Display.getCurrent().getActiveShell(),
                        ActionMessages.getString("ViewEditDialog.MessageTitle"),
                        ex.getMessage());
            }
        } else {
            Util.setStatusMessage(ActionMessages
                    .getString("ExecuteSQL.status_no_db"),
                    IMessageProvider.ERROR);
            return null;
        }

        return columnInfo;
    }

    /**
     * Returns true only when the script builds and every statement runs; otherwise it shows the
     * error and returns false so okPressed keeps the dialog open.
     */
    private boolean executeSQLs() {
        try {
            QueryMgr queryMgr = new QueryMgr();
            String sqlText = makeCreateSQL();
            String[] sqlCommands = SqlUtil.parseText(sqlText);
            // Statements run in script order, so the view is created before its COMMENT
            // statements. If one throws, the earlier ones have already run and the rest are
            // skipped.
            for (int index = 0; index < sqlCommands.length; index++) {
                queryMgr.executeSQL(database, sqlCommands[index]);
            }

            // The message depends only on the mode: create mode reports a creation, and any other
            // mode reports an alteration.
            if (pageMode == CREATE_PAGE_MODE) {
                Util.openUserInformation(
                        Display.getCurrent().getActiveShell(),
                        ActionMessages.getString("ViewEditDialog.MessageTitle"),
                        ActionMessages.getString("ViewEditDialog.CreateSuccessMessage"));
            } else {
                Util.openUserInformation(
                        Display.getCurrent().getActiveShell(),
                        ActionMessages.getString("ViewEditDialog.MessageTitle"),
                        ActionMessages.getString("ViewEditDialog.AlterSuccessMessage"));
            }
            return true;
        }
        catch (DataException ex) {
            // Only DataException is caught here; the error text comes from the exception, whether
            // it was thrown by validation or by execution.
            Util.openUserError(Display.getCurrent().getActiveShell(),
                    ActionMessages.getString("ViewEditDialog.MessageTitle"),
                    ex.getMessage());
            return false;
        }
    }

}
