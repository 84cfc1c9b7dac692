/*
 * Builds a two-pane editor for a role's system privileges. The upper table lists the privileges
 * read from the database through the security query manager. The lower table holds the privileges
 * to grant, each row being an index, a privilege name and an admin option of YES or NO. Selecting
 * a source row and pressing Down appends it to the target list, selecting a target row and
 * pressing Up removes it, and clicking an admin option cell opens a YES/NO combo. listSystemTarget
 * is the shared state: the target viewer displays it, the buttons and the combo rewrite it,
 * setRoleInfo replaces it and getRoleInfo hands out that same list object.
 */
package com.m.madmin.ui.views.dba.security.tree.tab;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.views.dba.security.RoleTableLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Serves as its own SelectionListener for the Up and Down buttons, while the two table viewers and
 * the cell editor use anonymous listeners.
 */
public class TreeRoleTabSystemComposite extends Composite implements SelectionListener {

	private SashForm sashForm;
	private IDatabase database;
	/**
	 * Privilege name last picked in the source table; Down copies it into the new target row, so
	 * it only has a value after a source selection.
	 */
	private String strSystemSource;
	private TableViewer tableViewerSystemSource;
	private Button btnUpSystemControl;
	private Button btnDownSystemControl;
	private TableViewer tableViewerSystemTarget;
	private Table tableSystemTarget;
	/**
	 * Rows of {index, privilege, admin option}. The viewer is pointed at it again with setInput
	 * after each change, and the list and the table widget are kept in step by rebuilding one from
	 * the other.
	 */
	private List<String[]> listSystemTarget;
	/**
	 * Choices offered by the admin option combo; a row added with Down starts at "NO".
	 */
	private String[] optionYesNo = { "YES", "NO" };
	FormData formData;

	/**
	 * The GridLayout lets the sash form fill the whole composite through its FILL_BOTH grid data.
	 */
	public TreeRoleTabSystemComposite(Composite parent, int style, IDatabase _database) {
		super(parent, style);
		this.setLayout(new GridLayout());
		this.database = _database;
		this.createSystemControl(parent);
	}

	/**
	 * The source-table listener uses the buttons and the target table that are created later in
	 * this method; it only runs on a user selection, by which time they exist.
	 */
	private void createSystemControl(Composite parent) {
		sashForm = new SashForm(this, SWT.NULL);
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
		sashForm.setLayout(new FormLayout());
		// Vertical orientation stacks the available-privileges group above the granted-privileges
		// group.
		sashForm.setOrientation(SWT.VERTICAL);
		Group groupSystem = new Group(sashForm, SWT.NULL);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		groupSystem.setLayoutData(formData);
		groupSystem.setText(Messages.getString("TreeRoleTabSystemComposite.SystemPrivileges.group"));
		groupSystem.setLayout(new FormLayout());
		tableViewerSystemSource = new TableViewer(groupSystem,
				SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		Table tableSystem = tableViewerSystemSource.getTable();
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		tableSystem.setLayoutData(formData);
		tableSystem.setHeaderVisible(false);
		tableSystem.setLinesVisible(false);
		String[] columnNamesSystem = { Messages.getString("TreeRoleTabSystemComposite.SystemPrivilegeName.column") };
		int[] columnWidthsSystem = { 300 };
		int[] columnAlignmentsSystem = { SWT.CENTER };
		for (int i = 0; i < columnNamesSystem.length; i++) {
			TableColumn tableColumnSystem = new TableColumn(tableSystem, columnAlignmentsSystem[i]);
			tableColumnSystem.setText(columnNamesSystem[i]);
			tableColumnSystem.setWidth(columnWidthsSystem[i]);
		}

		// Available privileges are read once, at construction. If the read fails, an error dialog
		// is shown and the table starts from the empty list created here.
		ISecurityQueryMgr securityQueryMgr = QueryFactory.getSecurityQueryMgr(database);
		List listSystemSource = new ArrayList();
		try {
			listSystemSource = securityQueryMgr.getUserSysPrivs(database);
		} catch (DataException e) {
			e.printStackTrace();
			MessageDialog.openError(getShell(),
					Messages.getString("TreeRoleTabSystemComposite.SystemPrivileges.group"), String.valueOf(e.getMessage()));
		}
		tableViewerSystemSource.setLabelProvider(new RoleTableLabelProvider());
		tableViewerSystemSource.setContentProvider(new ArrayContentProvider());
		tableViewerSystemSource.setInput(listSystemSource);
		// Down is enabled only for a selected privilege that is not already in target column 1.
		// The comparison ignores case, so selecting "create session" while "CREATE SESSION" is
		// granted leaves Down disabled. Up is switched off on every source selection.
		tableViewerSystemSource.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				btnUpSystemControl.setEnabled(false);
				btnDownSystemControl.setEnabled(true);
				int index = tableViewerSystemSource.getTable().getSelectionIndex();
				if (index < 0) {
					btnDownSystemControl.setEnabled(false);
					return;
				}
				// Stored even when it turns out to be a duplicate; Down stays disabled in that
				// case, so the value is not used.
				strSystemSource = tableViewerSystemSource.getTable().getItem(index).getText(0);
				TableItem[] old = tableSystemTarget.getItems();
				for (int i = 0; i < old.length; i++) {
					String grantedPrivilege = old[i].getText(1);
					if (grantedPrivilege.equalsIgnoreCase(strSystemSource)) {
						btnDownSystemControl.setEnabled(false);
						return;
					}
				}
			}
		});
		Group groupSelectedSystem = new Group(sashForm, SWT.NULL);
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		groupSelectedSystem.setLayoutData(formData);
		groupSelectedSystem.setText(Messages.getString("TreeRoleTabSystemComposite.GrantedPrivileges.group"));
		groupSelectedSystem.setLayout(new FormLayout());
		Composite updownComposite = new Composite(groupSelectedSystem, SWT.NULL);
		updownComposite.setLayout(new GridLayout(2, true));
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(0, 40);
		updownComposite.setLayoutData(formData);
		btnUpSystemControl = new Button(updownComposite, SWT.NULL);
		btnUpSystemControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));
		btnUpSystemControl.setText(Messages.getString("TreeRoleTabSystemComposite.Up"));
		btnUpSystemControl.setEnabled(false);
		btnUpSystemControl.addSelectionListener(this);
		btnDownSystemControl = new Button(updownComposite, SWT.NULL);
		btnDownSystemControl.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
		btnDownSystemControl.setText(Messages.getString("TreeRoleTabSystemComposite.Down"));
		btnDownSystemControl.setEnabled(false);
		btnDownSystemControl.addSelectionListener(this);
		tableViewerSystemTarget = new TableViewer(groupSelectedSystem, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
		tableSystemTarget = tableViewerSystemTarget.getTable();
		formData = new FormData();
		formData.top = new FormAttachment(updownComposite, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(90, -5);
		tableSystemTarget.setLayoutData(formData);
		tableSystemTarget.setHeaderVisible(true);
		tableSystemTarget.setLinesVisible(true);
		// Column 0 is the row number, column 1 the privilege and column 2 the admin option. The
		// cell editor and the Up/Down handlers address cells by these indices.
		String[] columnNames = { " ", Messages.getString("TreeRoleTabSystemComposite.SystemPrivilege.column"),
				Messages.getString("TreeRoleTabSystemComposite.AdminOption.column") };
		int[] columnWidths = { 30, 150, 100 };
		int[] columnAlignments = { SWT.RIGHT, SWT.LEFT, SWT.LEFT };
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(tableSystemTarget, columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
		}
		listSystemTarget = new ArrayList<String[]>();
		tableViewerSystemTarget.setLabelProvider(new RoleTableLabelProvider());
		tableViewerSystemTarget.setContentProvider(new ArrayContentProvider());
		tableViewerSystemTarget.setInput(listSystemTarget);
		// A target selection turns Down off and enables Up only while a row is selected. Together
		// with the source listener, this leaves at most one of the two buttons enabled after any
		// selection.
		tableViewerSystemTarget.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				btnDownSystemControl.setEnabled(false);
				int selectionCount = tableViewerSystemTarget.getTable().getSelectionCount();
				if (selectionCount > 0) {
					btnUpSystemControl.setEnabled(true);
				} else {
					btnUpSystemControl.setEnabled(false);
				}
			}
		});

		// Splits the height 6:4 between the source group and the granted group.
		sashForm.setWeights(new int[] { 6, 4 });
		// One editor serves every click. The combo it holds is disposed at the next mouse press,
		// so at most one combo exists at a time.
		final TableEditor editor = new TableEditor(tableSystemTarget);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		tableSystemTarget.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(final MouseEvent event) {
				// Pressing anywhere in the table first discards any open combo without writing its
				// value back.
				final Control old = editor.getEditor();
				if (old != null) {
					old.dispose();
				}

				Point pt = new Point(event.x, event.y);
				TableItem item = tableSystemTarget.getItem(pt);
				if (item != null) {
					// Finds the clicked column by testing the point against each cell's bounds. It
					// stays -1 when the click falls outside every cell, for example to the right
					// of the last column, and then no combo opens.
					int column = -1;
					int n = tableSystemTarget.getColumnCount();
					for (int i = 0; i < n; i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {
							column = i;
							break;
						}
					}
					// The admin option column is edited through a YES/NO combo
					if (column == 2) {
						final CCombo combo = new CCombo(tableSystemTarget, SWT.READ_ONLY);
						for (int i = 0; i < optionYesNo.length; i++) {
							combo.add(optionYesNo[i]);
						}
						// Preselects the cell's current text, so a row showing YES opens with YES
						// chosen.
						combo.select(combo.indexOf(item.getText(column)));
						editor.minimumWidth = combo.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
						// Sets column 2 to the combo's preferred width; the width is not restored
						// after editing.
						tableSystemTarget.getColumn(column).setWidth(editor.minimumWidth);
						combo.setFocus();
						editor.setEditor(combo, item, column);
						final int col = column;
						// Choosing a value writes it into the cell, then rebuilds listSystemTarget
						// from the table text so that getRoleInfo reflects the change, then
						// removes the combo.
						combo.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent event) {
								item.setText(col, combo.getText());
								changeListSystemTarget();
								combo.dispose();
							}
						});
					}
				}
			}

			public void mouseUp(MouseEvent e) {
			}
		});
	}

	public void widgetDefaultSelected(SelectionEvent e) {

	}

	/**
	 * Down appends a row numbered one past the current item count: with three granted rows, the
	 * new row is {"4", privilege, "NO"}. It relies on Down being enabled only for a non-duplicate
	 * selection, and it disables Down afterwards so the same privilege cannot be appended twice in
	 * a row.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == btnDownSystemControl) {
			String[] newData = { String.valueOf(tableSystemTarget.getItemCount() + 1), strSystemSource, "NO" };
			listSystemTarget.add(newData);
			tableViewerSystemTarget.setInput(listSystemTarget);
			btnDownSystemControl.setEnabled(false);
		} else if (e.getSource() == btnUpSystemControl) {
			// The selected rows are removed from the widget first, then listSystemTarget is
			// rebuilt from what remains with new numbers. Removing row 2 of four leaves rows
			// numbered 1, 2, 3, with privilege and admin option carried over.
			int[] selectionIndices = tableSystemTarget.getSelectionIndices();
			tableSystemTarget.remove(selectionIndices);
			listSystemTarget.clear();
			for (int i = 0; i < tableSystemTarget.getItemCount(); i++) {
				String[] modifyData = { String.valueOf(i + 1), tableSystemTarget.getItem(i).getText(1),
						tableSystemTarget.getItem(i).getText(2) };
				listSystemTarget.add(modifyData);
			}
			tableViewerSystemTarget.setInput(listSystemTarget);
			btnUpSystemControl.setEnabled(false);
		}
	}

	/**
	 * Adopts the caller's list itself, so later Down, Up and combo edits modify that list in
	 * place.
	 */
	public void setRoleInfo(List<String[]> listSystemTarget) {
		this.listSystemTarget = listSystemTarget;
		tableViewerSystemTarget.setInput(listSystemTarget);
	}

	/**
	 * Rebuilds the list from the table's current cell text, keeping the displayed row numbers
	 * unchanged. Because it clears the list first, it mutates whatever list setRoleInfo last
	 * installed.
	 */
	public void changeListSystemTarget() {
		listSystemTarget.clear();
		for (int i = 0; i < tableSystemTarget.getItemCount(); i++) {
			String[] modifyData = { tableSystemTarget.getItem(i).getText(0), tableSystemTarget.getItem(i).getText(1),
					tableSystemTarget.getItem(i).getText(2) };
			listSystemTarget.add(modifyData);
		}
	}

	/**
	 * Returns the live list; callers that need a fixed snapshot copy it, as makeCreateSQL does.
	 */
	public List<String[]> getRoleInfo() {
		return listSystemTarget;
	}
}
