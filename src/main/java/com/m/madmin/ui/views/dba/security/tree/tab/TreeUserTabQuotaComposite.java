/*
 * Shows a user's per-tablespace quotas in a four-column table and lets the user edit them in
 * place. The rows come from listQuotaTarget, which holds one String[] per row. A click on the
 * quota-size cell opens a read-only combo. A click on the value cell opens a text field, but only
 * when the row's quota size is Value. Each edit first writes into the TableItem, then
 * changelistQuotaTarget rebuilds the list in place from every table row. Callers hand in the list
 * with setUserInfo and read the same list object back with getUserInfo, so they see the edits.
 */
package com.m.madmin.ui.views.dba.security.tree.tab;

import com.m.madmin.ui.views.dba.security.RoleTableLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class TreeUserTabQuotaComposite extends Composite {
	private TableViewer tableViewerQuota;
	private Table tableQuota;
	/**
	 * Choices for the quota-size combo; the value-cell check compares "VALUE" case-insensitively,
	 * so it matches the third entry.
	 */
	private String[] optionQuotaSize = { "<None>", "Unlimited", "Value" };
	/**
	 * Backing rows of the table, four cells each in column order; setUserInfo replaces the list
	 * and changelistQuotaTarget refills it in place.
	 */
	private List<String[]> listQuotaTarget;
	private FormData formData;

	/*
	 * *******************************************************
	 * Constructors
	 */
	public TreeUserTabQuotaComposite(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new FormLayout());
		createQuotaControl(parent);
	}

	/*
	 * *******************************************************
	 * Default Methods
	 */
	private void createQuotaControl(Composite parent) {
		tableViewerQuota = new TableViewer(this, SWT.SINGLE | SWT.FULL_SELECTION | SWT.HIDE_SELECTION | SWT.BORDER
				| SWT.V_SCROLL | SWT.H_SCROLL);
		tableQuota = tableViewerQuota.getTable();
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		// The bottom is attached at 90% of the height, so the lowest tenth of the composite stays
		// empty below the table.
		formData.bottom = new FormAttachment(90, -5);
		tableQuota.setLayoutData(formData);
		tableQuota.setHeaderVisible(true);
		tableQuota.setLinesVisible(true);
		String[] columnNames2 = {
				Messages.getString("TreeUserTabQuotaComposite.Tablespace.column"), //$NON-NLS-1$
				Messages.getString("TreeUserTabQuotaComposite.QuotaSize.column"), Messages.getString("TreeUserTabQuotaComposite.Value.column"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("TreeUserTabQuotaComposite.Unit.column") }; //$NON-NLS-1$
		// Widths in pixels, matched by index with the column names and alignments.
		int[] columnWidths2 = { 100, 80, 64, 64 };
		int[] columnAlignments2 = { SWT.LEFT, SWT.LEFT, SWT.LEFT, SWT.CENTER };
		for (int i = 0; i < columnNames2.length; i++) {
			TableColumn tableColumn2 = new TableColumn(tableQuota, columnAlignments2[i]);
			tableColumn2.setText(columnNames2[i]);
			tableColumn2.setWidth(columnWidths2[i]);
		}

		// An empty list is set as input up front, so the viewer has an input and
		// changelistQuotaTarget has a list to clear before any setUserInfo call.
		listQuotaTarget = new ArrayList<String[]>();
		tableViewerQuota.setLabelProvider(new RoleTableLabelProvider());
		tableViewerQuota.setContentProvider(new ArrayContentProvider());
		tableViewerQuota.setInput(listQuotaTarget);

		// A single TableEditor is shared by every click; it keeps the current editor control so
		// the next mouseDown can find and dispose it.
		final TableEditor editor = new TableEditor(tableQuota);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;

		this.tableQuota.addMouseListener(new MouseListener() {

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent event) {
				// Any editor left from an earlier click is removed first, so at most one overlay
				// control sits on the table; a click on a non-editable cell just closes the open
				// editor.
				Control old = editor.getEditor();
				if (old != null)
					old.dispose();

				// Determine where the mouse was clicked...
				Point pt = new Point(event.x, event.y);

				// Determine which row was selected
				final TableItem item = tableQuota.getItem(pt);
				if (item != null) {
					// Column stays -1 when the point lies in the row but inside no cell's bounds;
					// that falls to default and no editor opens.
					int column = -1;
					int n = tableQuota.getColumnCount();
					// Determine which column was selected
					for (int i = 0; i < n; i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {
							column = i;
							break;
						}
					}

					switch (column) {
					case 1: {
						// Quota Size
						final CCombo combo = new CCombo(tableQuota, SWT.READ_ONLY);
						for (int i = 0; i < optionQuotaSize.length; i++)
							combo.add(optionQuotaSize[i]);
						combo.select(combo.indexOf(item.getText(column)));
						editor.minimumWidth = combo.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
						// The column is widened or narrowed to the combo's preferred width so the
						// whole combo shows, and it keeps that width after the combo is disposed.
						tableQuota.getColumn(column).setWidth(editor.minimumWidth);
						combo.setFocus();
						editor.setEditor(combo, item, column);
						final int col = column;
						combo.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent event) {
								item.setText(col, combo.getText());
								// Any choice other than Value blanks the value cell, e.g.
								// switching a row from Value to Unlimited erases the typed amount,
								// so the row keeps no stale number.
								if (!combo.getText().equalsIgnoreCase("VALUE")) {
									// <none> or unlimited
									item.setText(2, "");
								}
								changelistQuotaTarget();
								combo.dispose();
							}
						});
						break;
					}
					case 2: {
						// Value
						if (item.getText(1).equalsIgnoreCase("VALUE")) {
							final Text text = new Text(tableQuota, SWT.NONE);
							text.setForeground(item.getForeground());
							text.setText(item.getText(column));
							text.setForeground(item.getForeground());
							text.selectAll();
							text.setFocus();
							editor.minimumWidth = text.getBounds().width;
							editor.setEditor(text, item, column);
							final int col = column;
							// Every keystroke copies the text into the cell and rebuilds the list,
							// so there is no separate commit step; the Text stays until the next
							// mouseDown disposes it.
							text.addModifyListener(new ModifyListener() {
								@Override
								public void modifyText(ModifyEvent event) {
									item.setText(col, text.getText());
									changelistQuotaTarget();
								}
							});
						}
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
	}

	/**
	 * The given list becomes the backing list, and later edits clear and refill it, so it must be
	 * mutable and the caller's own list object is changed.
	 */
	public void setUserInfo(List<String[]> listQuotaTarget) {
		this.listQuotaTarget = listQuotaTarget;
		tableViewerQuota.setInput(listQuotaTarget);
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<String[]> getUserInfo() {
		return this.listQuotaTarget;
	}

	/**
	 * The whole list is rebuilt from the table text rather than patching one row; rows keep table
	 * order and each takes columns 0 to 3 of its item.
	 */
	public void changelistQuotaTarget() {
		this.listQuotaTarget.clear();
		for (int i = 0; i < this.tableQuota.getItemCount(); i++) {
			String[] modifyData = { tableQuota.getItem(i).getText(0), tableQuota.getItem(i).getText(1),
					tableQuota.getItem(i).getText(2), tableQuota.getItem(i).getText(3) };
			this.listQuotaTarget.add(modifyData);
		}
	}

}
