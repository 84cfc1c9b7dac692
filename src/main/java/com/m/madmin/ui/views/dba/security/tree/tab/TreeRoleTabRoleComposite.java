/*
 * Builds the Roles tab: an upper table of available roles loaded once through the security query
 * manager, and a lower table of granted roles with Up and Down buttons between them. Selecting a
 * source role enables Down unless that role is already in the granted table. Down appends a row of
 * sequence, role and "NO" to listRoleTarget, and Up removes the selected row and renumbers the
 * rest. listRoleTarget is the shared state: setRoleInfo replaces it, getRoleInfo hands out that
 * same list, and admin-column edits made through a pop-up combo are copied back into it by
 * changeListRoleTarget.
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

public class TreeRoleTabRoleComposite extends Composite implements SelectionListener
{
	private SashForm sashForm;
	
	private IDatabase database;
	
	private TableViewer tableViewerRoleSource;
	private Table tableRoleSource;
	/**
	 * Raw list filled by getUserRolePrivs and shown in the upper table; its element type is fixed
	 * only by that call and the label provider.
	 */
	private List listRoleSource;
	private Button btnUpRoleControl;
	private Button btnDownRoleControl;
	private TableViewer tableViewerRoleTarget;
	private Table tableRoleTarget;
	/**
	 * Each row holds three strings: a 1-based sequence number, the role name and the admin option
	 * "YES" or "NO". The lower viewer uses this list as its input.
	 */
	private List<String[]> listRoleTarget;

	/**
	 * Set by the source table's selection listener and read by the Down button.
	 */
	private String strRoleSource;
	/**
	 * Set from column 0 of the granted table (the sequence number) and read by the Up button to
	 * pick the row to remove.
	 */
	private String strRoleTarget;
	
	/**
	 * The only values offered by the admin-column combo.
	 */
	private String[] optionYesNo = new String[] {"YES", "NO"}; //$NON-NLS-1$ //$NON-NLS-2$
	
	FormData formData;

	public TreeRoleTabRoleComposite(Composite parent, int style, IDatabase database)
	{
		super(parent, style);
		
		// The database is kept so the query manager can be looked up for it during construction.
		this.setLayout(new GridLayout());
		
		this.database = database;
		
		this.createRoleControl(parent);
	}
	
	private void createRoleControl(Composite parent)
	{
		// A vertical sash stacks the available-roles group above the granted-roles group; their
		// 6:4 weights are set at the end of this method.
		sashForm = new SashForm(this, SWT.NONE);
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));
		sashForm.setLayout(new FormLayout());
		sashForm.setOrientation(SWT.VERTICAL);
		
		/* role group */
		Group groupRole = new Group(sashForm, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		groupRole.setLayoutData(formData);
		groupRole.setText(ViewsMessages.getString("TreeRoleTabRoleComposite.Roles")); //$NON-NLS-1$
		groupRole.setLayout(new FormLayout());
				
		tableViewerRoleSource = new TableViewer(groupRole, SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		tableRoleSource = tableViewerRoleSource.getTable();
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		tableRoleSource.setLayoutData(formData);
		tableRoleSource.setHeaderVisible(false);
		tableRoleSource.setLinesVisible(false);
		
		String[] columnNames2 = new String[]{ViewsMessages.getString("TreeRoleTabRoleComposite.RoleName.column")}; //$NON-NLS-1$
		// A single 300-pixel column, with the header hidden just above.
		int columnWidths2[] = new int[]{300};
		int[] columnAlignments2 = {SWT.CENTER};
		for (int i=0; i<columnNames2.length; i++)
		{    
			TableColumn tableColumn2 = new TableColumn(tableRoleSource, columnAlignments2[i]);
			tableColumn2.setText(columnNames2[i]);
			tableColumn2.setWidth(columnWidths2[i]);
		}	
		
		ISecurityQueryMgr securityQueryMgr = QueryFactory.getSecurityQueryMgr(database);
		// Starts as an empty list; if the query throws DataException, the stack trace is printed
		// and the viewer still gets this empty list.
		listRoleSource = new ArrayList();
		try
		{
			listRoleSource = securityQueryMgr.getUserRolePrivs(database);
		}
		catch (DataException e)
		{
			e.printStackTrace();
		}
		tableViewerRoleSource.setLabelProvider(new RoleTableLabelProvider());
		tableViewerRoleSource.setContentProvider(new ArrayContentProvider());
		tableViewerRoleSource.setInput(listRoleSource);
		
		tableViewerRoleSource.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				// Every selection change first sets Up off and Down on, then narrows that: no
				// selection, or a role already granted, turns Down off again.
				btnUpRoleControl.setEnabled(false);
				btnDownRoleControl.setEnabled(true);
				
				int index = tableViewerRoleSource.getTable().getSelectionIndex();
				if (index < 0)
				{
					btnDownRoleControl.setEnabled(false);
					return;
				}
				
				// The role name is read from column 0 of the source table.
				strRoleSource = tableViewerRoleSource.getTable().getItem(index).getText(0);
				// a role that is already granted cannot be added again
				TableItem[] old = tableRoleTarget.getItems();
				for(int i=0;i<old.length;i++)
				{
					// Column 1 of a granted row holds the role name; the comparison ignores case,
					// so selecting "DBA" while "dba" is granted keeps Down disabled.
					String grantedRole = old[i].getText(1);
					if(grantedRole.equalsIgnoreCase(strRoleSource))
					{
						btnDownRoleControl.setEnabled(false);
						break;
					}
				}
			}

		});
		
		/* granted role group */
		Group groupSelectedRole = new Group(sashForm, SWT.NONE);
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(100, -5);
		groupSelectedRole.setLayoutData(formData);
		groupSelectedRole.setText(ViewsMessages.getString("TreeRoleTabRoleComposite.GrantedRoles.group")); //$NON-NLS-1$
		groupSelectedRole.setLayout(new FormLayout());
		
		// A fixed-height band from 5 to 40 pixels below the group's top holds the two buttons side
		// by side in equal columns.
		Composite updownComposite = new Composite(groupSelectedRole, SWT.NONE);
		updownComposite.setLayout(new GridLayout(2, true));
		formData = new FormData();
		formData.top = new FormAttachment(0, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(0, 40);
		updownComposite.setLayoutData(formData);
		
		btnUpRoleControl = new Button(updownComposite, SWT.NONE);
		btnUpRoleControl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.FILL_HORIZONTAL));
		btnUpRoleControl.setText(ViewsMessages.getString("TreeRoleTabRoleComposite.Up")); //$NON-NLS-1$
		// Both buttons stay disabled until a selection in one of the tables enables one of them.
		btnUpRoleControl.setEnabled(false);
		btnUpRoleControl.addSelectionListener(this);
		
		btnDownRoleControl = new Button(updownComposite, SWT.NONE);
		btnDownRoleControl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL));
		btnDownRoleControl.setText(ViewsMessages.getString("TreeRoleTabRoleComposite.Down")); //$NON-NLS-1$
		btnDownRoleControl.setEnabled(false);
		btnDownRoleControl.addSelectionListener(this);
		
		// SWT.SINGLE allows at most one selected granted row, which matches the single
		// strRoleTarget value.
		tableViewerRoleTarget = new TableViewer(groupSelectedRole, SWT.SINGLE | SWT.HIDE_SELECTION | SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		tableRoleTarget = tableViewerRoleTarget.getTable();
		formData = new FormData();
		formData.top = new FormAttachment(updownComposite, 5);
		formData.left = new FormAttachment(0, 5);
		formData.right = new FormAttachment(100, -5);
		formData.bottom = new FormAttachment(90, -5);
		tableRoleTarget.setLayoutData(formData);
		tableRoleTarget.setHeaderVisible(true);
		tableRoleTarget.setLinesVisible(true);
		
		String[] columnNames = new String[]{" ", ViewsMessages.getString("TreeRoleTabRoleComposite.Role.column"), ViewsMessages.getString("TreeRoleTabRoleComposite.Admin.column")}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Widths 30, 200 and 60 for the sequence, role and admin columns, in that order.
		int columnWidths[] = new int[]{30, 200, 60};
		int[] columnAlignments = {SWT.RIGHT, SWT.LEFT, SWT.LEFT};
		for (int i=0; i<columnNames.length; i++)
		{    
			TableColumn tableColumn = new TableColumn(tableRoleTarget, columnAlignments[i]);
			tableColumn.setText(columnNames[i]);
			tableColumn.setWidth(columnWidths[i]);
		}
		
		listRoleTarget = new ArrayList<String[]>();
		tableViewerRoleTarget.setLabelProvider(new RoleTableLabelProvider());
		tableViewerRoleTarget.setContentProvider(new ArrayContentProvider());
		tableViewerRoleTarget.setInput(listRoleTarget);
		
		// combo editor for the admin option column
		final TableEditor editor = new TableEditor(tableRoleTarget);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		tableRoleTarget.addMouseListener(new MouseListener()
		{
			public void mouseDoubleClick(MouseEvent e) {}
			public void mouseUp(MouseEvent e) {}

			public void mouseDown(MouseEvent event) 
			{		
				// Any earlier combo is disposed on every mouse-down, including clicks outside the
				// admin column.
				final Control old = editor.getEditor();
				if (old != null)
					old.dispose();
				Point pt = new Point(event.x, event.y);
				final TableItem item  = tableRoleTarget.getItem(pt);
				
				if (item != null)
				{					
					// Finds the clicked column by testing each cell's bounds; it stays -1 when the
					// point is in no cell.
					int column = -1;
					int n = tableRoleTarget.getColumnCount();
					for(int i = 0 ; i < n ; i++) {            
						Rectangle rect = item.getBounds(i);            
						if (rect.contains(pt)) {                
							column = i;                
							break;            
						}        
					}

					// Only the admin column (index 2) can be edited.
					if(column == 2)
					{
						final CCombo combo = new CCombo(tableRoleTarget, SWT.READ_ONLY);

						for (int i = 0; i < optionYesNo.length; i++) {
							combo.add(optionYesNo[i]);
						}

						// Preselects the value the cell already shows.
						combo.select(combo.indexOf(item.getText(column)));
				
						combo.setFocus();
						editor.setEditor(combo, item, column);
						final int col = column;
						combo.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent event) {
								// Writes the choice into the table item, then rebuilds
								// listRoleTarget from the table so getRoleInfo sees the edit, then
								// removes the combo.
								item.setText(col, combo.getText());	
								changeListRoleTarget();	
								combo.dispose();
							}
						});
					}
				}
			}
		});
		
		tableViewerRoleTarget.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{	
				// Mirrors the source listener: a granted-row selection turns Down off and Up on,
				// and no selection turns Up off again.
				btnDownRoleControl.setEnabled(false);
				btnUpRoleControl.setEnabled(true);
				int index = tableViewerRoleTarget.getTable().getSelectionIndex();
				if (index < 0)
				{
					btnUpRoleControl.setEnabled(false);
					return;
				}
				
				strRoleTarget = tableViewerRoleTarget.getTable().getItem(index).getText(0);
			}
		});
		
		// The available group gets 60 percent of the height and the granted group 40 percent.
		sashForm.setWeights(new int[]{6, 4});
	}

	public void widgetDefaultSelected(SelectionEvent e) 
	{
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		/* down button */
		if(e.getSource() == btnDownRoleControl)
		{
			// The new row's number is the current row count plus one; with two rows it is "3". The
			// admin option defaults to "NO".
			String[] newData = new String[] 
			             { 
							String.valueOf(tableRoleTarget.getItemCount() + 1), 
							strRoleSource, "NO" 
			             };
			listRoleTarget.add(newData);
			
			// Setting the input again refreshes the viewer from the enlarged list.
			tableViewerRoleTarget.setInput(listRoleTarget);

			// Down is turned off, so the same role cannot be appended again without a new
			// selection.
			btnDownRoleControl.setEnabled(false);
		}
		/* up button */
		else if(e.getSource() == btnUpRoleControl)
		{
			// Removes the table row whose column 0 (its sequence number) equals strRoleTarget.
			for(int i=0; i<tableRoleTarget.getItemCount(); i++)
			{
				if(tableRoleTarget.getItem(i).getText(0).equalsIgnoreCase(strRoleTarget))
				{
					tableRoleTarget.remove(i);
				}
			}
			
			// Rebuilds the list from the remaining rows and renumbers them from 1; removing row 2
			// of rows 1, 2, 3 turns the old row 3 into row 2.
			listRoleTarget.clear();
			for(int i=0; i<tableRoleTarget.getItemCount(); i++)
			{
				String[] modifyData = new String[] 
		             { 
						String.valueOf(i+1), 
						tableRoleTarget.getItem(i).getText(1), 
						tableRoleTarget.getItem(i).getText(2) 
		             };
				listRoleTarget.add(modifyData);
			}
			
			tableViewerRoleTarget.setInput(listRoleTarget);

			btnUpRoleControl.setEnabled(false);
		}
	}
	
	/**
	 * Adopts the caller's list object itself, so later Down, Up and admin edits add to and clear
	 * that same list; it must therefore allow add and clear.
	 */
	public void setRoleInfo(List<String[]> listRoleTarget) 
	{
		this.listRoleTarget = listRoleTarget;

		tableViewerRoleTarget.setInput(listRoleTarget);
	}

	/**
	 * Returns the live list, so its contents change as the user keeps editing.
	 */
	public List<String[]> getRoleInfo() 
	{
		return listRoleTarget;
	}
	
	/**
	 * Treats the table items as the source of truth: it clears the list and refills it from
	 * columns 1 and 2, with numbers renumbered from 1.
	 */
	public void changeListRoleTarget()
	{
		listRoleTarget.clear();
		for(int i=0; i<tableRoleTarget.getItemCount(); i++)
		{
			String[] modifyData = new String[] 
	             { 
					String.valueOf(i+1), 
					tableRoleTarget.getItem(i).getText(1), 
					tableRoleTarget.getItem(i).getText(2) 
	             };
			listRoleTarget.add(modifyData);
		}
	}
}
