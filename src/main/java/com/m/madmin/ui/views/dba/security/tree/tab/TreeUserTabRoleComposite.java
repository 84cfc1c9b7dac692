/*
 * Builds a role-grant tab split vertically into two panes. The upper pane lists the roles the
 * security query manager returns for the database. The lower pane lists granted roles in four
 * columns: sequence number, role, admin and default. The Down button copies the selected upper
 * role into the granted list with admin NO and default YES. The Up button removes the selected
 * granted row and renumbers the rest. Selection listeners on both tables switch the two buttons on
 * and off, and the class itself listens to both buttons and tells them apart by event source.
 * Admin and default cells are edited through a YES/NO combo, and each edit rebuilds listRoleTarget
 * from the table.
 */
package com.m.madmin.ui.views.dba.security.tree.tab;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISecurityQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.security.RoleTableLabelProvider;

import java.util.ArrayList;
import java.util.List;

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
 * Serves as the SelectionListener for both the Up and Down buttons; widgetSelected picks the
 * action by comparing the event source.
 */
public class TreeUserTabRoleComposite extends Composite implements SelectionListener {
	private IDatabase database;
	// MAIN SASH
	private SashForm sashForm;
	// ROLE SASH-1
	private String strRoleSource;
	private TableViewer tableViewerRoleSource;
	private Table tableRoleSource;
	/**
	 * Input of the upper table, taken from getUserRolePrivs for the database.
	 */
	private List listRoleSource;

	// ROLE SASH-2
	// COMBOSITE UP/DOWN BUTTONS
	private Button btnUpRoleControl;
	private Button btnDownRoleControl;
	// TABLE
	private TableViewer tableViewerRoleTarget;
	private Table tableRoleTarget;
	/**
	 * Granted rows as String[4] of sequence number, role, admin and default; setUserInfo replaces
	 * the list, while widgetSelected and changeListRoleTarget change it.
	 */
	private List listRoleTarget;
	/**
	 * Column-0 text of the selected granted row, which is its sequence number, not its role name;
	 * the Up button matches rows against it.
	 */
	private String strRoleTarget;

	/**
	 * Values offered in the admin and default combos.
	 */
	private String[] optionYesNo = { "YES", "NO" };
	// LayoutData
	GridData layoutData;
	FormData formData;

	/*
	 * *******************************************************
	 * Constructors
	 */
	public TreeUserTabRoleComposite(Composite parent, int style, IDatabase database) {
		super(parent, style);
		this.setLayout(new GridLayout());
		this.database = database;
		createRoleControl(parent);
	}

	/*
	 * *******************************************************
	 * Default Methods
	 */
	private void createRoleControl(Composite parent) {
		// for main sash
		this.sashForm = new SashForm(this, SWT.NONE);
		this.sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
		this.sashForm.setLayout(new FormLayout());
		this.sashForm.setOrientation(SWT.VERTICAL);
		// Main sash-1
		// -----------
		Group groupRole = new Group(sashForm, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		groupRole.setLayoutData(formData);
		groupRole.setText(ViewsMessages.getString("TreeUserTabRoleComposite.Roles"));
		groupRole.setLayout(new FormLayout());
		this.tableViewerRoleSource = new TableViewer(groupRole,
				SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		this.tableRoleSource = this.tableViewerRoleSource.getTable();
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		tableRoleSource.setLayoutData(formData);
		this.tableRoleSource.setHeaderVisible(false);
		this.tableRoleSource.setLinesVisible(false);
		String[] columnNames2 = { ViewsMessages.getString("TreeUserTabRoleComposite.RoleName.column") };
		int[] columnWidths2 = { 300 };
		int[] columnAlignments2 = { SWT.CENTER };
		for (int i = 0; i < columnNames2.length; i++) {
			TableColumn tableColumn2 = new TableColumn(tableRoleSource, columnAlignments2[i]);
			tableColumn2.setText(columnNames2[i]);
			tableColumn2.setWidth(columnWidths2[i]);
		}
		// DATA
		ISecurityQueryMgr securityQueryMgr = QueryFactory.getSecurityQueryMgr(this.database);
		// The list starts empty, so the viewer still gets an input when the query throws; the
		// DataException is printed and the list stays empty.
		this.listRoleSource = new ArrayList();
		try {
			listRoleSource = securityQueryMgr.getUserRolePrivs(this.database);
		} catch (DataException e) {
			e.printStackTrace();
		}
		// INPUT
		this.tableViewerRoleSource.setLabelProvider(new RoleTableLabelProvider());
		this.tableViewerRoleSource.setContentProvider(new ArrayContentProvider());
		this.tableViewerRoleSource.setInput(listRoleSource);
		// LISTENER
		this.tableViewerRoleSource.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// Selecting a source role turns Up off. Down turns on only for a real selection,
				// and only when no granted row already holds that role in column 1, compared
				// case-insensitively. For example, picking a role that is already granted leaves
				// Down disabled.
				btnUpRoleControl.setEnabled(false);
				int index = tableViewerRoleSource.getTable().getSelectionIndex();
				btnDownRoleControl.setEnabled(index >= 0);
				if (index < 0)
					return;
				strRoleSource = tableViewerRoleSource.getTable().getItem(index).getText(0);
				TableItem[] old = tableRoleTarget.getItems();
				for (int i = 0; i < old.length; i++) {
					String grantedRole = old[i].getText(1);
					if (grantedRole.equalsIgnoreCase(strRoleSource)) {
						btnDownRoleControl.setEnabled(false);
						break;
					}
				}
			}
		});
		// -----------
		// Main sash-2
		// -----------
		Group groupSelectedRole = new Group(sashForm, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		groupSelectedRole.setLayoutData(formData);
		groupSelectedRole.setText(ViewsMessages.getString("TreeUserTabRoleComposite.GrantedRoles.group"));
		groupSelectedRole.setLayout(new FormLayout());
		// COMPOSITE UP/DOWN BUTTONS
		Composite updownComposite = new Composite(groupSelectedRole, SWT.NONE);
		updownComposite.setLayout(new GridLayout(2, true));
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// The button strip is fixed at 40 pixels from the top, and the granted table below
		// attaches to its bottom edge.
		formData.bottom = new FormAttachment(0, 40);
		updownComposite.setLayoutData(formData);
		this.btnUpRoleControl = new Button(updownComposite, SWT.NONE);
		this.btnUpRoleControl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.FILL_HORIZONTAL));
		this.btnUpRoleControl.setText(ViewsMessages.getString("TreeUserTabRoleComposite.Up"));
		this.btnUpRoleControl.setEnabled(false);
		this.btnUpRoleControl.addSelectionListener(this);
		this.btnDownRoleControl = new Button(updownComposite, SWT.NONE);
		this.btnDownRoleControl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL));
		this.btnDownRoleControl.setText(ViewsMessages.getString("TreeUserTabRoleComposite.Down"));
		this.btnDownRoleControl.setEnabled(false);
		this.btnDownRoleControl.addSelectionListener(this);
		// TABLE
		this.tableViewerRoleTarget = new TableViewer(groupSelectedRole, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION
				| SWT.HIDE_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		this.tableRoleTarget = this.tableViewerRoleTarget.getTable();
		formData = new FormData();
		formData.top = new FormAttachment(updownComposite, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(90, -5);
		tableRoleTarget.setLayoutData(formData);
		this.tableRoleTarget.setHeaderVisible(true);
		this.tableRoleTarget.setLinesVisible(true);
		// The first column has a blank header and holds the sequence number.
		String[] columnNames = { " ", ViewsMessages.getString("TreeUserTabRoleComposite.Role.column"),
				ViewsMessages.getString("TreeUserTabRoleComposite.Admin.column"),
				ViewsMessages.getString("TreeUserTabRoleComposite.Default.column") };
		int[] columnWidths = { 30, 190, 60, 60 };
		int[] columnAlignments = { SWT.RIGHT, SWT.LEFT, SWT.LEFT, SWT.LEFT };
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(tableRoleTarget, columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
		}
		// DATA (EMPTY)
		this.listRoleTarget = new ArrayList();
		// INPUT
		this.tableViewerRoleTarget.setLabelProvider(new RoleTableLabelProvider());
		this.tableViewerRoleTarget.setContentProvider(new ArrayContentProvider());
		this.tableViewerRoleTarget.setInput(listRoleTarget);
		// UPDATE LISTENER
		final TableEditor editor = new TableEditor(tableRoleTarget);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		this.tableRoleTarget.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent event) {
				Control old = editor.getEditor();
				if (old != null)
					old.dispose();

				// Determine where the mouse was clicked...
				Point pt = new Point(event.x, event.y);

				// Determine which row was selected
				final TableItem item = tableRoleTarget.getItem(pt);
				if (item != null) {
					int column = -1;
					int n = tableRoleTarget.getColumnCount();
					// Determine which column was selected
					for (int i = 0; i < n; i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {
							column = i;
							break;
						}
					}

					switch (column) {
					case 2:
					case 3: {
						final CCombo combo = new CCombo(tableRoleTarget, SWT.READ_ONLY);
						for (int i = 0; i < optionYesNo.length; i++)
							combo.add(optionYesNo[i]);
						combo.select(combo.indexOf(item.getText(column)));
						combo.setFocus();
						editor.setEditor(combo, item, column);
						final int col = column;
						combo.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent event) {
								// The choice is written to the cell, the list is rebuilt from the
								// whole table, and then the combo is removed.
								item.setText(col, combo.getText());
								changeListRoleTarget();
								combo.dispose();
							}
						});
						break;
					}
					default:
						break;
					}
				}
			}

			@Override
			public void mouseUp(MouseEvent event) {
			}
		});
		// SELECT LISTENER
		this.tableViewerRoleTarget.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Selecting a granted row turns Down off, so a role can only be added right after
				// a fresh selection in the upper table.
				btnDownRoleControl.setEnabled(false);
				int index = tableViewerRoleTarget.getTable().getSelectionIndex();
				btnUpRoleControl.setEnabled(index >= 0);
				// selection may be cleared when the input is reset
				if (index < 0)
					return;
				strRoleTarget = tableViewerRoleTarget.getTable().getItem(index).getText(0);
			}
		});
		// -----------
		sashForm.setWeights(new int[] { 6, 4 });
	}

	// LISTENER METHODS
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == btnDownRoleControl) {
			// The new row's number is the current row count plus one, e.g. with two granted rows
			// the new one gets "3"; admin starts as NO and default as YES.
			String[] newData = { String.valueOf(tableRoleTarget.getItemCount() + 1), strRoleSource, "NO", "YES" };
			listRoleTarget.add(newData);
			// The input is set again so the viewer shows the list that was just changed.
			tableViewerRoleTarget.setInput(listRoleTarget);
			btnDownRoleControl.setEnabled(false);
		} else if (e.getSource() == btnUpRoleControl) {
			for (int i = 0; i < tableRoleTarget.getItemCount(); i++) {
				if (tableRoleTarget.getItem(i).getText(0).equalsIgnoreCase(strRoleTarget)) {
					tableRoleTarget.remove(i);
				}
			}
			// After the removal the list is rebuilt from the remaining items and renumbered from
			// 1. For example, removing row "2" of three makes the old row "3" become "2".
			listRoleTarget.clear();
			for (int i = 0; i < tableRoleTarget.getItemCount(); i++) {
				String[] modifyData = { String.valueOf(i + 1), tableRoleTarget.getItem(i).getText(1),
						tableRoleTarget.getItem(i).getText(2), tableRoleTarget.getItem(i).getText(3) };
				this.listRoleTarget.add(modifyData);
			}
			tableViewerRoleTarget.setInput(listRoleTarget);
			btnUpRoleControl.setEnabled(false);
		}
	}

	/**
	 * The given list becomes the backing list and is later added to and cleared, so it must be
	 * mutable and hold String[4] rows in the granted-column order.
	 */
	public void setUserInfo(List listRoleTarget) {
		this.listRoleTarget = listRoleTarget;
		tableViewerRoleTarget.setInput(listRoleTarget);
	}

	/**
	 * Returns the live backing list through a raw-to-generic conversion, not a copy.
	 */
	public List<String[]> getUserInfo() {
		return this.listRoleTarget;
	}

	/**
	 * Rebuilds the list from the table, renumbering column 0 from 1 exactly as the Up handler
	 * does, so the sequence numbers stay contiguous.
	 */
	public void changeListRoleTarget() {
		this.listRoleTarget.clear();
		for (int i = 0; i < this.tableRoleTarget.getItemCount(); i++) {
			String[] modifyData = {String.valueOf(i + 1), tableRoleTarget.getItem(i).getText(1),
					tableRoleTarget.getItem(i).getText(2), tableRoleTarget.getItem(i).getText(3) };
			this.listRoleTarget.add(modifyData);
		}
	}
}
