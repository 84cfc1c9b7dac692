/*
 * Modal JFace dialog that lists databases in a six-column table so the user can pick one
 * connection. Callers fill the rows with setData before the dialog opens. createDialogArea then
 * builds the viewer and its columns from the properties made in the constructor, and calls
 * setInput, which binds connInput and preselects the first row. Selection and double-click
 * listeners store the chosen database, which getSelectedDatabase returns after the dialog closes.
 * A double click also closes the dialog with OK, while the OK and Cancel buttons keep the base
 * dialog's handling.
 */
package com.m.madmin.ui.dialogs;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SelectConnectionDialog extends Dialog {

    private Button btnOk;
    private Button btnCancel;
    /**
     * The database chosen last through a selection change or a double click. It stays null until a
     * row holding a database is selected, and getSelectedDatabase returns it.
     */
    private IDatabase database;
    private TableViewer connViewer;
    private Table connTable;
    /**
     * Built in the constructor. Entry i describes table column i, which the label provider's
     * getColumnText serves as columnIndex i.
     */
    private ExtTableColumnProperties[] columnProperties;
    private TableColumn[] tableColumns;
    /**
     * Root element handed to the viewer. setData refills it with one row per database, and each
     * row's id is the database's array index.
     */
    private DefaultTableRowItem connInput = new DefaultTableRowItem(0, "input");

    /**
     * Supplies text only. The image and color methods return null, so the table's default images
     * and colors apply.
     */
    class ConnLabelProvider extends LabelProvider implements
            ITableLabelProvider, IColorProvider {

        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        public Color getForeground(Object element) {
            return null;
        }

        public Color getBackground(Object element) {
            return null;
        }

        /**
         * Elements that are not row items, or rows that do not hold a database, get empty text.
         * Otherwise column 0 shows the row id and columns 1 to 5 show configuration fields. For
         * example, the second database passed to setData shows "1" in the # column, because ids
         * start at 0.
         */
        public String getColumnText(Object element, int columnIndex) {
            if (element instanceof AbstractTableRowItem) {
                AbstractTableRowItem rowItem = (AbstractTableRowItem) element;
                if (rowItem.getObject() instanceof IDatabase) {
                    IConfiguration configuration = ((IDatabase) rowItem
                            .getObject()).getConfiguration();
                    switch (columnIndex) {
                    case 0:
                        return new Integer(rowItem.getId()).toString();
                    case 1:
                        return configuration.getUser();
                    case 2:
                        return configuration.getIp();
                    case 3:
                        return configuration.getPort();
                    case 4:
                        return configuration.getSid();
                    case 5:
                        return configuration.getLastConnect();
                    default:
                        return "";
                    }
                } else {
                    return "";
                }
            } else {
                return "";
            }
        }
    }

    /**
     * The column properties are made here, before any widget exists, because createDialogArea
     * sizes its column array from them.
     */
    public SelectConnectionDialog(Shell parentShell) {
        super(parentShell);
        createColumnProperty();

    }

    private void createColumnProperty() {
        // Six entries, matching cases 0 to 5 of getColumnText. Adding a column needs a matching
        // case there, or the new column shows empty text.
        columnProperties = new ExtTableColumnProperties[6];

        // Create a Column 1 for the No.
        columnProperties[0] = new ExtTableColumnProperties("#", ExtTableColumnProperties.TYPE_STRING, 1,
                SWT.LEFT, true, true, true, new ColumnPixelData(20));
        // Create a Column 2 for the 'User'.
        columnProperties[1] = new ExtTableColumnProperties(SharedMessages
                .getString("SelectConnectionDialog.Column.User.Label"),
                ExtTableColumnProperties.TYPE_STRING, 2, SWT.LEFT, true, true, true, new ColumnPixelData(75));
        // Create a Column 3 for the 'IP'.
        columnProperties[2] = new ExtTableColumnProperties(SharedMessages
                .getString("SelectConnectionDialog.Column.IP.Label"),
                ExtTableColumnProperties.TYPE_STRING, 3, SWT.LEFT, true, true, true, new ColumnPixelData(95));
        // Create a Column 4 for the 'Port'.
        columnProperties[3] = new ExtTableColumnProperties(SharedMessages
                .getString("SelectConnectionDialog.Column.Port.Label"),
                ExtTableColumnProperties.TYPE_STRING, 4, SWT.LEFT, true, true, true, new ColumnPixelData(45));
        // Create a Column 5 for the 'DB Name'.
        columnProperties[4] = new ExtTableColumnProperties(SharedMessages
                .getString("SelectConnectionDialog.Column.DBName.Label"),
                ExtTableColumnProperties.TYPE_STRING, 5, SWT.LEFT, true, true, true, new ColumnPixelData(90));
        // Create a Column 6 for the 'Log On Time'.
        columnProperties[5] = new ExtTableColumnProperties(SharedMessages
                .getString("SelectConnectionDialog.Column.LogOnTime.Label"),
                ExtTableColumnProperties.TYPE_STRING, 6, SWT.LEFT, true, true, true, new ColumnPixelData(120));
    }

    protected void configureShell(Shell newShell) {
        // set dialog title
        super.configureShell(newShell);
        newShell.setText(SharedMessages
                .getString("SelectConnectionDialog.SelectConnectionTitle"));
        newShell.setImage(TbImageHandler.getImage("PROPERTY"));
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite) super.createDialogArea(parent);
        Color bgColor = null;
        // Passing null restores the default background of the platform.
        composite.setBackground(bgColor);

        GridLayout layout = new GridLayout();
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        composite.setLayout(layout);

        // FULL_SELECTION highlights the whole row rather than only the first cell.
        connViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
        connViewer.setUseHashlookup(true);
        connViewer.setContentProvider(new TableContentProvider());
        connViewer.setLabelProvider(new ConnLabelProvider());

        connTable = connViewer.getTable();
        connTable.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
                | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL));
        // The TableLayout must be set before the column loop, which casts getLayout() to
        // TableLayout to register each column's pixel width.
        connTable.setLayout(new TableLayout());

        connTable.setFont(JFaceResources
                .getFont("com.m.madmin.ui.viewer.textfont"));

        connViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                onSelectionChanged(event);
            }
        });

        connViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(DoubleClickEvent event) {
                onDoubleClicked(event);
            }
        });

        // Create a column.
        tableColumns = new TableColumn[columnProperties.length];
        // Columns are created in array order, so their order on screen matches the column indexes
        // that the label provider switches on.
        for (int i = 0; i < columnProperties.length; i++) {
            tableColumns[i] = new TableColumn(connTable,
                    columnProperties[i].getAligns());
            tableColumns[i].setText(columnProperties[i].getText());
            tableColumns[i].setResizable(columnProperties[i].isResizable());

            ((TableLayout) connTable.getLayout())
                    .addColumnData(columnProperties[i].getLayoutData());
        }

        connTable.setLinesVisible(true);
        connTable.setHeaderVisible(true);
        connTable.setFont(JFaceResources
                .getFont("com.m.madmin.ui.viewer.textfont"));

        Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator
                .setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // This runs last because setInput needs connViewer to exist.
        setInput();
        return composite;
    }
		
	/*
	 * (non-Javadoc) Method declared on Dialog.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
        GridData gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;

		// Passing true makes OK the default button, so Enter confirms. Neither button is handled
		// here, so the base Dialog sets the return code from the button id and closes.
		btnOk = createButton(parent, IDialogConstants.OK_ID,
				SharedMessages.getString("SessionInformationDialog.OK"), true);
		btnOk.setFont(JFaceResources
		                .getFont("com.m.madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(gridData);
    
		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
				SharedMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources
		                .getFont("com.m.madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(gridData);

	}
    
    /**
     * Previous rows are cleared first, so calling this again replaces the list instead of
     * appending to it. With an empty array no rows remain, nothing gets preselected, and the
     * selected database stays null.
     */
    public void setData(IDatabase[] databases) {
        connInput.removeAllElements();
        for (int index = 0; index < databases.length; index++) {
            connInput.addElement(new DefaultTableRowItem(index, databases[index]));
        }
    }

    public void setInput() {
        // Only rows present in connInput at this point are shown. setData therefore has to run
        // before the dialog creates its area.
        connViewer.setInput(connInput);

        // The first row, or null when the table is empty. Setting a non-empty selection with
        // reveal true scrolls the row into view. It also notifies the selection listener, so the
        // first row's database becomes the result even if the user changes nothing.
        Object selectedElement = connViewer.getElementAt(0);
        connViewer
                .setSelection(selectedElement != null ? new StructuredSelection(
                        selectedElement)
                        : StructuredSelection.EMPTY, true);
    }
	
    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    protected Point getInitialSize() {
        // 450 pixels wide fits the fixed column widths of 20 + 75 + 95 + 45 + 90 + 120 = 445
        // pixels.
        return new Point(450, 220);
    }

    private void setDatabase(IDatabase database) {
        this.database = database;
    }

    public IDatabase getSelectedDatabase() {
        return database;
    }

    /**
     * An empty selection yields a null first element, which fails the instanceof test, so the
     * previous choice is kept. The cast assumes every row holds a database, as setData only adds
     * such rows.
     */
    protected void onSelectionChanged(SelectionChangedEvent event) {
        Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
        if (obj instanceof AbstractTableRowItem) {
            AbstractTableRowItem rowItem = (AbstractTableRowItem) obj;
            IDatabase database = (IDatabase) rowItem.getObject();
            setDatabase(database);
        }
    }

    /**
     * The choice is updated only when the double click hits a row item.
     */
    protected void onDoubleClicked(DoubleClickEvent event) {
        Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
        if (obj instanceof AbstractTableRowItem) {
            AbstractTableRowItem rowItem = (AbstractTableRowItem) obj;
            IDatabase database = (IDatabase) rowItem.getObject();
            setDatabase(database);
        }
        // The dialog closes with OK even when the double click did not hit a row item. In that
        // case getSelectedDatabase returns the earlier choice.
        setReturnCode(Window.OK);
        close();
    }
}
