/*
 * Builds a user-editing tab with two tables stacked in a vertical sash: the upper one lists the
 * system privileges loaded from the database, and the lower one lists the privileges granted to
 * the user. Selecting an upper row enables Down unless the lower table already holds that
 * privilege name, compared case-insensitively. Down appends a row numbered from the current row
 * count with admin option "NO". Up removes the selected lower rows and renumbers the rest. The
 * lower rows are kept in listSystemTarget, which setUserInfo replaces and getUserInfo returns, and
 * clicking an admin-option cell opens a YES/NO combo whose choice is written back into that list.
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
 * Both buttons register this same object as their selection listener, so widgetSelected tells them
 * apart by event source.
 */
public class TreeUserTabSystemComposite extends Composite implements
		SelectionListener {
	private IDatabase database;

	private SashForm sashForm;

	/**
	 * Holds the text of column 0 of the last selected upper row. An empty selection returns early
	 * and leaves the old value in place, but Down is disabled in that case.
	 */
	private String strSystemSource;

	private TableViewer tableViewerSystemSource;
	private Button btnUpSystemControl, btnDownSystemControl;
	private TableViewer tableViewerSystemTarget;
	private Table tableSystemTarget;
	/**
	 * Backing list of the lower viewer, one array per row in column order: number, privilege name,
	 * admin option. The viewer only reflects changes to it after setInput is called again.
	 */
	private List<String[]> listSystemTarget;
	/**
	 * Choices offered by the admin-option combo; the combo preselects the entry whose text matches
	 * the cell.
	 */
	private String[] optionYesNo = { "YES", "NO" };

	/**
	 * This field is reused for several controls, so each control takes whichever FormData object
	 * it holds when setLayoutData is called.
	 */
	private FormData formData;

	public TreeUserTabSystemComposite(Composite parent, int style,
			final IDatabase database) {
		super(parent, style);
		// The database must be stored before createSystemControl runs, because that method queries
		// it.
		this.database = database;

		setLayout(new GridLayout());

		// 시스템 콘트롤 탭
		createSystemControl(parent);
	}

	// 시스템 콘트롤 탭
	private void createSystemControl(Composite parent) {
		sashForm = new SashForm(this, SWT.NONE);
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
		sashForm.setLayout(new FormLayout());
		// Vertical orientation stacks the two groups top and bottom, and the sash weights set
		// later divide the height between them.
		sashForm.setOrientation(SWT.VERTICAL);

		Group groupSystem = new Group(sashForm, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		groupSystem.setLayoutData(formData);
		groupSystem.setText(ViewsMessages
				.getString("TreeUserTabSystemComposite.SystemPrivileges.group")); //$NON-NLS-1$
		groupSystem.setLayout(new FormLayout());

		tableViewerSystemSource = new TableViewer(groupSystem,
				SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		Table tableSystem = tableViewerSystemSource.getTable();
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		tableSystem.setLayoutData(formData);
		tableSystem.setHeaderVisible(false);
		tableSystem.setLinesVisible(false);

		String[] columnNames2 = new String[] { ViewsMessages
				.getString("TreeUserTabSystemComposite.SystemPrevilegeName.column") }; //$NON-NLS-1$
		int[] columnWidths2 = new int[] { 300 };
		int[] columnAlignments2 = new int[] { SWT.CENTER, };

		for (int i = 0; i < columnNames2.length; i++) {
			TableColumn tableColumn2 = new TableColumn(tableSystem,
					columnAlignments2[i]);
			tableColumn2.setText(columnNames2[i]);
			tableColumn2.setWidth(columnWidths2[i]);
		}

		// 데이터 불러오기
		final ISecurityQueryMgr securityQueryMgr = QueryFactory
				.getSecurityQueryMgr(database);
		// Starts empty, so if the query throws, the upper table is still given a list and shows no
		// rows.
		List listSystemSource = new ArrayList();

		try {
			listSystemSource = securityQueryMgr.getUserSysPrivs(database);
		} catch (DataException e) {
			e.printStackTrace();
			// String.valueOf turns a null exception message into the text "null" instead of
			// failing.
			MessageDialog.openError(getShell(),
					ViewsMessages.getString("TreeUserTabSystemComposite.SystemPrivileges.group"), String.valueOf(e.getMessage()));
		}
		tableViewerSystemSource.setLabelProvider(new RoleTableLabelProvider());
		tableViewerSystemSource.setContentProvider(new ArrayContentProvider());
		tableViewerSystemSource.setInput(listSystemSource);

		// 테이블 선택이벤트 처리부분
		tableViewerSystemSource
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						// Any change in the upper table disables Up. Down is turned on first and
						// then switched off again if there is no selection or the privilege is
						// already granted.
						btnUpSystemControl.setEnabled(false);
						btnDownSystemControl.setEnabled(true);
						int index = tableViewerSystemSource.getTable()
								.getSelectionIndex();
						if (index < 0) {
							btnDownSystemControl.setEnabled(false);
							return;
						}
						strSystemSource = tableViewerSystemSource.getTable()
								.getItem(index).getText(0);

						// For example, if "CREATE SESSION" is selected above and a lower row holds
						// "create session" in column 1, Down stays disabled.
						TableItem[] old = tableSystemTarget.getItems();
						for (int i = 0; i < old.length; i++) {
							// index(0), privilege name(1), admin option(2)
							String grantedPrivilege = old[i].getText(1);
							if (grantedPrivilege.equalsIgnoreCase(strSystemSource)) {
								btnDownSystemControl.setEnabled(false);
								break;
							}
						}
					}
				});

		// 시스템 컨트롤 부여부분
		Group groupSelectedSystem = new Group(sashForm, SWT.NONE);
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		groupSelectedSystem.setLayoutData(formData);
		groupSelectedSystem.setText(ViewsMessages
				.getString("TreeUserTabSystemComposite.GrantedPrivileges.group")); //$NON-NLS-1$
		groupSelectedSystem.setLayout(new FormLayout());

		// 버튼 박스
		Composite updownComposite = new Composite(groupSelectedSystem,
				SWT.NONE);
		// Two equal-width columns: Up sits at the right edge of the left column and Down at the
		// left of the right column.
		updownComposite.setLayout(new GridLayout(2, true));
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// The button box is fixed at the top of the group, from 5 to 40 pixels.
		formData.bottom = new FormAttachment(0, 40);
		updownComposite.setLayoutData(formData);

		btnUpSystemControl = new Button(updownComposite, SWT.NONE);
		btnUpSystemControl.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_END | GridData.FILL_HORIZONTAL));
		btnUpSystemControl.setText(ViewsMessages
				.getString("TreeUserTabSystemComposite.Up")); //$NON-NLS-1$
		btnUpSystemControl.setEnabled(false);
		btnUpSystemControl.addSelectionListener(this);

		btnDownSystemControl = new Button(updownComposite, SWT.NONE);
		btnDownSystemControl.setLayoutData(new GridData(
				GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL));
		btnDownSystemControl.setText(ViewsMessages
				.getString("TreeUserTabSystemComposite.Down")); //$NON-NLS-1$
		btnDownSystemControl.setEnabled(false);
		btnDownSystemControl.addSelectionListener(this);

		// 선택된 권한 테이블
		tableViewerSystemTarget = new TableViewer(groupSelectedSystem,
				SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER
						| SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
		tableSystemTarget = tableViewerSystemTarget.getTable();
		formData = new FormData();
		// The lower table hangs just below the button box and ends at 90% of the group height.
		formData.top = new FormAttachment(updownComposite, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(90, -5);
		tableSystemTarget.setLayoutData(formData);
		tableSystemTarget.setHeaderVisible(true);
		tableSystemTarget.setLinesVisible(true);

		String[] columnNames = new String[] {
				" ",
				ViewsMessages
						.getString("TreeUserTabSystemComposite.SystemPrivilege.column"),
				ViewsMessages
						.getString("TreeUserTabSystemComposite.AdminOption.column") }; //$NON-NLS-1$
		// Widths match the three columns: row number, privilege name, admin option.
		int[] columnWidths = new int[] { 30, 150, 100 };
		int[] columnAlignments = new int[] { SWT.RIGHT, SWT.LEFT, SWT.LEFT };

		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tableColumn = new TableColumn(tableSystemTarget,
					columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
		}

		listSystemTarget = new ArrayList();
		tableViewerSystemTarget.setLabelProvider(new RoleTableLabelProvider());
		tableViewerSystemTarget.setContentProvider(new ArrayContentProvider());
		tableViewerSystemTarget.setInput(listSystemTarget);

		tableViewerSystemTarget
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						// Selecting a lower row disables Down, and Up is enabled only while at
						// least one lower row is selected.
						btnDownSystemControl.setEnabled(false);
						int selectionCount = tableViewerSystemTarget.getTable()
								.getSelectionCount();
						if (selectionCount > 0) {
							btnUpSystemControl.setEnabled(true);
						} else {
							btnUpSystemControl.setEnabled(false);
						}
					}
				});

		// The upper group gets 60% of the height and the lower group 40%.
		sashForm.setWeights(new int[] { 6, 4 });

		// admin option 값을 콤보로 편집하는 에디터
		final TableEditor editor = new TableEditor(tableSystemTarget);
		editor.horizontalAlignment = SWT.LEFT;
		// The editor control stretches to fill the width of the cell it is placed over.
		editor.grabHorizontal = true;
		tableSystemTarget.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {
			}

			public void mouseDown(MouseEvent event) {
				// Clean up any previous editor control
				Control old = editor.getEditor();
				// Every mouse down disposes the previous combo first, so at most one editor exists
				// at a time and clicking elsewhere dismisses it.
				if (old != null)
					old.dispose();
				// Identify the selected row
				Point pt = new Point(event.x, event.y);
				final TableItem item = tableSystemTarget.getItem(pt);
				if (item != null) {
					int column = -1;
					int n = tableSystemTarget.getColumnCount();
					// Finds the clicked column by testing each cell's bounds against the click
					// point; column stays -1 when the click is outside every cell.
					for (int i = 0; i < n; i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {
							column = i;
							break;
						}
					}
					// Only the admin-option column, index 2, is editable.
					if (column == 2) {
						final CCombo combo = new CCombo(tableSystemTarget,
								SWT.READ_ONLY);
						for (int i = 0; i < optionYesNo.length; i++) {
							combo.add(optionYesNo[i]);
						}
						// If the cell text is neither YES nor NO, indexOf returns -1 and the
						// out-of-range select leaves the combo without a selection.
						combo.select(combo.indexOf(item.getText(column)));
						editor.minimumWidth = combo.computeSize(SWT.DEFAULT,
								SWT.DEFAULT).x;
						// The admin column is resized to the combo's preferred width and keeps
						// that width after the combo is gone.
						tableSystemTarget.getColumn(column).setWidth(
								editor.minimumWidth);
						combo.setFocus();
						editor.setEditor(combo, item, column);

						// Copies the column index into a final local so the anonymous listener can
						// use it.
						final int col = column;
						combo.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent event) {
								// The cell text is set before changeListSystemTarget runs, because
								// that method rebuilds the list from the cell texts. The combo is
								// disposed last.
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

	/**
	 * Default selection, such as pressing Enter on a button, does nothing.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	// 선택 이벤트 처리
	public void widgetSelected(SelectionEvent e) {
		if (e.getSource() == btnDownSystemControl) {
			// The row number is the row count plus one, so with 3 rows the new row gets "4". The
			// admin option always starts as "NO".
			String[] newData = new String[] {
					String.valueOf(tableSystemTarget.getItemCount() + 1),
					strSystemSource, "NO" }; //$NON-NLS-1$
			listSystemTarget.add(newData);
			// Passing the list again makes the viewer rebuild its items, including the new row.
			tableViewerSystemTarget.setInput(listSystemTarget);
			// Down stays off until the upper selection changes, and that change repeats the
			// duplicate check.
			btnDownSystemControl.setEnabled(false);
		} else if (e.getSource() == btnUpSystemControl) {
			// 선택된거 아이템 삭제
			int[] selectionIndices = tableSystemTarget.getSelectionIndices();
			// Rows are removed from the table widget itself, and the list is then rebuilt from the
			// rows that remain, numbered again from 1. For example, removing row 2 of rows 1, 2, 3
			// leaves rows 1 and 2.
			tableSystemTarget.remove(selectionIndices);
			listSystemTarget.clear();
			for (int i = 0; i < tableSystemTarget.getItemCount(); i++) {
				String[] modifyData = new String[] {
						String.valueOf(i + 1),
						tableSystemTarget.getItem(i).getText(1),
						tableSystemTarget.getItem(i).getText(2),
						tableSystemTarget.getItem(i).getText(3) };
				listSystemTarget.add(modifyData);
			}
			// Rebinding refreshes the viewer from the rebuilt list; Up is then disabled because no
			// lower row is selected.
			tableViewerSystemTarget.setInput(listSystemTarget);
			btnUpSystemControl.setEnabled(false);
		}
	}

	public void setUserInfo(List<String[]> listSystemTarget) {
		// Stores the caller's list itself. Later Down, Up and combo edits clear and fill this same
		// object, so the caller sees those changes.
		this.listSystemTarget = listSystemTarget;
		tableViewerSystemTarget.setInput(listSystemTarget);
	}

	public List<String[]> getUserInfo() {
		// Returns the live backing list, so callers read the current rows after any edits.
		return listSystemTarget;
	}

	public void changeListSystemTarget() {
		// Unlike the Up branch, this keeps each row's existing number from column 0 rather than
		// renumbering, and it is used after an admin-option edit.
		listSystemTarget.clear();
		for (int i = 0; i < tableSystemTarget.getItemCount(); i++) {
			String[] modifyData = new String[] {
					tableSystemTarget.getItem(i).getText(0),
					tableSystemTarget.getItem(i).getText(1),
					tableSystemTarget.getItem(i).getText(2),
					tableSystemTarget.getItem(i).getText(3) };
			listSystemTarget.add(modifyData);
		}
	}
}
