package com.m.madmin.ui.editor.table;

import com.m.madmin.core.ContentFilter;
import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.CoreUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.internal.core.IStateChangeListener;
import com.m.madmin.internal.core.StateChangeEvent;
import com.m.madmin.ui.IActiveDatabaseProvider;
import com.m.madmin.ui.MAdminPreferencePage;
import com.m.madmin.ui.OfflineDecorator;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.editor.DbElementEditorInput;
import com.m.madmin.ui.editor.IDbElementEditorInput;
import com.m.madmin.ui.editor.table.internal.CustomDialog;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.internal.MessageDialogWithPreference;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.internal.Utilities;
import com.m.madmin.ui.preference.DataFormatPreference;
import com.m.madmin.ui.sql.IResultPart;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.TablesView;
import com.m.madmin.ui.views.internal.LinkWithEditorAction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IGotoMarker;
import org.eclipse.ui.part.IShowInSource;
import org.eclipse.ui.part.IShowInTarget;
import org.eclipse.ui.part.IShowInTargetList;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.part.ShowInContext;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.PropertySheet;

/**
 * MultiPage-Editor for datatables.
 */
public class TableEditor extends MultiPageEditorPart implements IActiveDatabaseProvider, IGotoMarker
{
	public static final String EDITOR_ID = TableEditor.class.getName();

	/**
	 * Result code for canceled user actions in the editor. <b>INTERNAL</b>
	 */
	public static final int CANCELED = 9;

	private RowTableViewer fTableViewer;
	private GridHolder fGridHolder;
	private TableViewer fLogViewer;
	private boolean fDeactivated;
	private TableToolbar fFilterRuler;
	private int fInsertEditRow = -1;
	private String[] fEditRow;
	private boolean fIsReadOnly;
	private boolean fPersistStatus;
	private TableOutlinePage fOutlinePage;
	private IFindReplaceTarget fFindReplaceTarget; 

	private class ExtendedCellEditor extends DialogCellEditor
	{
		private ICellEditor fCellEditor;
		private boolean fDialogActive;
		private Button fButton;
		private int fSqlType;

		public ExtendedCellEditor(Composite parent, int sqlType, boolean readOnly, ICellEditor cellEditor, String description)
		{
			super(parent);
			fCellEditor= cellEditor;
			fButton.setToolTipText(description);
			fSqlType = sqlType;
			Control control = getControl();
			if (control instanceof Composite) {
				//deactivate the editor when the button loses the focus
				((Composite)control).getChildren()[1].addFocusListener(new FocusAdapter()
				{
					public void focusLost(FocusEvent e)
					{
						ExtendedCellEditor.this.deactivate();
					}
				});
			}
		}

		protected Button createButton(Composite parent)
		{
			Button result = new Button(parent, SWT.DOWN | SWT.FLAT);
			result.setText("..."); //$NON-NLS-1$
			fButton = result; 
			return result;
		}

		protected Object openDialogBox(Control cellEditorWindow)
		{
			if (fCellEditor != null)
			{
				fDialogActive = true;
				fCellEditor.openDialog(cellEditorWindow);
				fDialogActive = false;
				deactivate();
				return fCellEditor.getContent();
			}
			return null;
		}

		protected Object doGetValue()
		{
			return fCellEditor != null ? fCellEditor.getContent() : super.doGetValue();
		}

		protected void doSetValue(Object value)
		{
			if (fCellEditor != null)
				fCellEditor.setContent(value, fSqlType);
			else
				super.doSetValue(value);
		}

		public void activate()
		{
			super.activate();
			String text = fCellEditor.format(getValue(), fSqlType);
			if (text != null)
			{
				getDefaultLabel().setText(text);
			}
		}

		public void deactivate()
		{
			if (fDialogActive)
				return;
			try
			{
				fGridHolder.deactivateCellEditors();
				fDeactivated = true;
			}
			catch (Throwable t)
			{
			}
			super.deactivate();
		}
	}

	private class RulerLayout extends Layout
	{
		protected int fGap;

		protected RulerLayout(int gap)
		{
			fGap = gap;
		}

		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache)
		{
			Control[] children = composite.getChildren();
			Point s = children[children.length - 1].computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
			if (fFilterRuler != null && fFilterRuler.isVisible())
				s.y += fFilterRuler.getBounds().height + fGap;
			return s;
		}

		protected void layout(Composite composite, boolean flushCache)
		{
			RowTableViewer viewer = getViewer();
			//the viewer has not been created yet
			if (viewer == null)
				return;
			Rectangle clArea = composite.getClientArea();
			if (fFilterRuler != null && fFilterRuler.isVisible())
			{
				int rulerHeight = fFilterRuler.getBounds().height;
				fFilterRuler.setBounds(0, 0, clArea.width, rulerHeight);
				fFilterRuler.layout();
				viewer.getTable().setBounds(0, rulerHeight + fGap, clArea.width, clArea.height-rulerHeight-fGap);
			}
			else
			{
				viewer.getTable().setBounds(0, 0, clArea.width, clArea.height);
			}
		}
	}

	private class TableCellModifier extends GridComposite.DefaultCellModifier
	{
		private Object fCachedValue;
		private Object fErroredValue;

		TableCellModifier(GridComposite grid) { grid.super(); }

		public boolean canModify(Object element, String property)
		{
			int colNum = getColNum(property);
			if (fIsReadOnly)
			{
				ITable table;
				try
				{
					table = getTableFromEditorInput();
					setStatusMessage(TableEditorMessages.getString("TableEditor.ReadOnlyMessage"), table.getColumns()[colNum].getTable(), true);
				}
				catch (DataException e)
				{
					e.printStackTrace();
				}
				return false;
			}
			return colNum != -1;
		}

		public Object getValue(Object element, String property)
		{
			Object[] objects = (Object[])element;
			try
			{
				int colNum = getColNum(property);
				TablesView view = UIPlugin.findTablesView();
				IColumn column = getTableFromEditorInput().getColumns()[colNum];
				if (view != null && isSynchronizeViewEnabled())
					view.setSelection(column);
				// select the current column on the property sheet
			   IViewPart v = getSite().getPage().findView("org.eclipse.ui.views.PropertySheet");//$NON-NLS-1$
			   if(v instanceof PropertySheet) {
			   	PropertySheet sheet = (PropertySheet)v;
			   	sheet.selectionChanged(
			   		TableEditor.this, new StructuredSelection(column));
			   }
				setStatusMessage(new StringBuffer(column.getName())
									.append(" - ")	//$NON-NLS-1$
									.append(CoreUtil.getTypeString(column.getDataType()))
									.append(" (")	//$NON-NLS-1$
									.append(column.getLength())
									.append(')')
									.toString(), column.getTable(), false);	//$NON-NLS-1$
				if (fInsertEditRow != -1)
				{
					String ret = TableEditor.this.fEditRow[colNum];				
					return ret != null ? ret : fGridHolder.getOptions().fNullString;
				}
				if (fErroredValue != null)
				{
					Object ret = fErroredValue;
					fErroredValue = null;
					return ret;
				}
				fCachedValue = super.getValue(objects, colNum);
				return fCachedValue;
			}
			catch(Exception e)
			{
				UIPlugin.handleError(TableEditorMessages.getString("TableEditor.UnableValuesMessage"), e);	 //$NON-NLS-1$
			}
			return "<error>"; //$NON-NLS-1$
		}

		public void modify(Object element, String property, Object value)
		{
			if (fIsReadOnly)
				return;
			Assert.isTrue(element instanceof TableItem);
			TableItem ti = (TableItem)element;
			Object[] objects = (Object[])ti.getData();
			int colNum = getColNum(property);	
			int index = property.indexOf(';');
			int dataType = Integer.parseInt(index != -1 ? property.substring(index+1) : "0");		 //$NON-NLS-1$
			ITable table =  getTableFromEditorInput();
			if (fInsertEditRow != -1)
			{
				if (colNum >= 0)
				{
					Object prev = fEditRow[colNum];
					if (fGridHolder.getOptions().fNullString.equals(value))
						value = null;				
					if (prev == value || (prev != null && prev.equals(value)))
						return;
					fEditRow[colNum] = (String)value;
					fTableViewer.refresh(objects);
				}
				return;
			}
			if (value == fCachedValue || (value != null && value.equals(fCachedValue)))
				return;
			String prev = null;
			
			boolean saveState = false;
			IColumn[] columns = null;
			try
			{
				try
				{
					columns = table.getColumns();
				}
				catch (DataException e)
				{
					throw new DataException(TableEditorMessages.getString("TableEditor.FailureGetColumnsMessage"), //$NON-NLS-1$
							e);
				}
	
				if(MAdminPreferencePage.warnBeforeUpdate())
				{
					prev = fTableViewer.getTable().getItem(fTableViewer.getTable().getSelectionIndex()).getText(colNum+1);
					fTableViewer.getTable().getItem(fTableViewer.getTable().getSelectionIndex()).setText(colNum+1, String.valueOf(value));
					int retCode = CustomDialog.openConfirm(getSite().getShell(),
							TableEditorMessages.getString("UpdateCellConfirmation.title"), //$NON-NLS-1$
							TableEditorMessages.getString("confirm.update.message"), //$NON-NLS-1$
							columns,
							CustomDialog.PRESELECT_PK, "com.m.madmin.column.update"); //$NON-NLS-1$
					saveState = (retCode & 1) > 0;
					if (retCode > 1)
					{
						fTableViewer.getTable().getItem(fTableViewer.getTable().getSelectionIndex()).setText(colNum+1, prev);
						return;
					}
				}
				if (value.equals(fGridHolder.getOptions().fNullString))
					value = null;
				value = EncodingSupport.convertFromView(fGridHolder.getOptions(), (String)value, dataType);

				// get the selected date format from preference store
				ArrayList<String> formatList = getNLSFormat();
	
				table.update(colNum, objects, value, formatList);
				setStatusMessage(table.getUpdateCount() + TableEditorMessages.getString("TableEditor.SuccessMessage"), table, true); //$NON-NLS-1$
				fErroredValue = null;
				refreshViewer(true);
			}
			catch (DataException e)
			{
				if(prev != null)
				{
					fTableViewer.getTable().getItem(fTableViewer.getTable().getSelectionIndex()).setText(colNum+1, prev);
				}				
				UIPlugin.handleError(getSite().getShell(), TableEditorMessages.getString("The_value_couldn__t_be_updated"), e); //$NON-NLS-1$
			} finally {
				if(!saveState)
				{
					table.setUserData("com.m.madmin.column.update",null, false); //$NON-NLS-1$
					if(columns != null)
					{
						for(int i = 0; i < columns.length; i++)
							columns[i].setUserData("com.m.madmin.column.update", null, false); //$NON-NLS-1$
					}
				}
			}
		}
	}
	
	private class ExtLabelProvider extends GridComposite.TableLabelProvider implements ITableLabelProvider
	{
		ExtLabelProvider(GridComposite grid) { grid.super(); }

		public String getColumnText(Object element, int columnIndex)
		{
			if (fInsertEditRow == -1)
				return super.getColumnText(element, columnIndex);
			if (--columnIndex < 0)
				return "new"; //$NON-NLS-1$
			String ret = fEditRow[columnIndex];				
			return ret != null ? ret : fGridHolder.getOptions().fNullString;
		}					
	}

	private class ExtTableCellEditor extends GridComposite.TableCellEditor
	{
		private SelectCellAction fCellAction = new SelectCellAction("", SelectCellAction.RIGHT); //$NON-NLS-1$

		public ExtTableCellEditor(GridComposite grid, Composite parent, int col, boolean readOnly)
		{
			grid.super(parent, col, readOnly);
			fCellAction.partActivated(TableEditor.this);
		}

		protected void doKeyPress(KeyEvent evt)
		{
			Table table = fTableViewer.getTable();
			int index = table.getSelectionIndex();
			int newCol = fColumnIndex;
			if (evt.character == '\r')
			{
				if (fInsertEditRow != -1)
				{
					if (fColumnIndex == fTableViewer.getColumnProperties().length - 1)
					{
						fireApplyEditorValue();
						resetInsertRowMode();
						return;	//do not edit the next column as we are in fact at the end
					}
					else
					{
						newCol++; //edit the next column
						if (newCol >= table.getColumnCount())
							return;	//do not edit the next column as it is not visible/valid
					}
					TableItem[] selection = table.getSelection();
					fireApplyEditorValue();
					deactivate();
					if(selection != null)
						table.setSelection(selection);
					Object element = fTableViewer.getElementAt(index);
					fTableViewer.reveal(element);
					fTableViewer.getTable().showColumn(fTableViewer.getTable().getColumn(newCol));
					fTableViewer.setCellEditors(fGridHolder.getCellEditors());
					fTableViewer.editElement(element, newCol);
				}
				else
				{
					fireApplyEditorValue();
					deactivate();
				}
			}
		}
		
		protected void keyReleaseOccured(KeyEvent event)
		{
			if ((event.character == '\r') && fInsertEditRow != -1)
				return;
			super.doKeyRelease(event);			
		}

		public void deactivate()
		{
			try
			{
				fDeactivated = true;
			}
			catch (Throwable t)
			{
			}
			super.deactivate();
		}
	}

	private class GridHolder extends GridComposite
	{
		public GridHolder(Composite parent)
		{
			super(parent, createStatusUpdater(), createProgressMonitorFactory());
			setLabelProvider(new ExtLabelProvider(this));
		}

		protected ICellModifier createCellModifier()
		{
			return new TableCellModifier(this);
		}
		
		protected CellEditor[] createCellEditors(final Table table, IColumn[] columns, IProgressMonitor monitor)
		{
			if (getTableFromEditorInput().isDynamic())
			{
				return super.createCellEditors(table, columns, monitor);
			}
			int colNum = columns.length + 1;
			final CellEditor[] cellEditors = new CellEditor[colNum];
			IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
			boolean useReferences = store.getBoolean("use_references"); //$NON-NLS-1$
			MultiStatus status = new MultiStatus("madmin.ui", IStatus.OK, TableEditorMessages.getString("TableEditor.FailureGetReferentialInfoMessage"), null); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i= 0; i < cellEditors.length && !monitor.isCanceled(); i++)
			{
				IColumn referenceColumn = null;
				if(i > 0 && useReferences)
				{
					try
					{
						referenceColumn = columns[i - 1].getReferenceColumn(monitor);
					}
					catch(DataException e)
					{
						status.add(new Status(IStatus.ERROR,	
								"madmin.ui", //$NON-NLS-1$
								0,
								e.toString(),
								e));								
						
					}
				}
				setCellEditor(cellEditors, table, i, i > 0 ? columns[i - 1] : null, referenceColumn);
			}
			if (!status.isOK() && !fTableViewer.getControl().isDisposed()) 
			{
				UIPlugin.handleError(getSite().getShell(), status.getMessage(), status);
			}
			return cellEditors;
		}
		
		
		private void setCellEditor(final CellEditor[] editors, final Table table, final int index, final IColumn column, final IColumn refColumn)
		{
			getSite().getShell().getDisplay().asyncExec(new Runnable()
			{
				public void run()
				{
					if(table.isDisposed())
					{
						return;
					}
					table.setData(refColumn);
					ICellEditor cellEditor = null;
					String desc = null;
					int dataType = 0;
					if(column != null)
					{
						Object data = CoreUtil.getStringUserData(column, "com.m.madmin.column.editor"); //$NON-NLS-1$
						if(data instanceof String)
						{
							CellEditorDescriptor descriptor = CellEditorDescriptor.getCellEditorById((String)data);
							if(descriptor != null)
							{
								cellEditor = descriptor.createCellEditor();
								data = CoreUtil.getStringUserData(column, "com.m.madmin.column.editorConfig"); //$NON-NLS-1$
								if(data instanceof String)
									cellEditor.configure(null, (String)data);
								desc = descriptor.getDescription();
							}
						}
						int dataTypeOverride = CoreUtil.getIntUserData(column, "com.m.madmin.column.datatype"); //$NON-NLS-1$
						dataType = (dataTypeOverride != Integer.MAX_VALUE) ? dataTypeOverride : column.getDataType();
					}
					if(cellEditor != null &&
							refColumn == null)
					{
						editors[index] = new ExtendedCellEditor(table, 
										dataType, 
										fIsReadOnly, 
										cellEditor, desc);
					}
					else
						editors[index] = new ExtTableCellEditor(GridHolder.this, table, index, fIsReadOnly);
					table.setData(null);
				}
			});			
		}

		protected boolean canSort()
		{
			return super.canSort() && fInsertEditRow == -1;
		}
	}

	private class FindTarget implements IFindReplaceTarget
	{
		Point fPos = new Point(0, 0);
		public int findAndSelect(int offset,
							 String findString,
							 boolean searchForward,
							 boolean caseSensitive,
							 boolean wholeWord)
		{
			if(findString == null)
				return -1;
			int start = offset;
			boolean z = false;
			for(int i = start + 1; z == false || i <= start; i++) {
				Object element = getViewer().getElementAt(i);
				if(element == null)
					return -1;
				if(element.getClass().isArray())
				{
					Object[] values = (Object[]) element;
					for(int j = 0; j < values.length; j++)
					{
						if(values[j] != null)
						{
							String text = values[j].toString();
							if((caseSensitive && text.indexOf(findString) != -1)
								|| (caseSensitive == false
									&& text.toLowerCase().indexOf(findString.toLowerCase()) != -1))
							{
								getViewer().getTable().setSelection(i);
								return i;
							}
						}
					}
				}
			}
			return -1;
		}


		public boolean canPerformFind()
		{
			return true;
		}

		public Point getSelection()
		{
			fPos.x = getViewer().getTable().getSelectionIndex();
			fPos.y = 0;
			return fPos;
		}


		public String getSelectionText()
		{
			return null;
		}

		public boolean isEditable()
		{
			return false;
		}

		public void replaceSelection(String text)
		{
		}

	}
	
	
	protected boolean fireApplyValues()
	{
		ITable table = getTableFromEditorInput();
		IColumn[] columns = null;
		boolean saveState = false;
		try
		{
			if (fIsReadOnly)
				return false;
			columns = table.getColumns();
			if(MAdminPreferencePage.warnBeforeInsert())
			{
				int retCode = CustomDialog.openConfirm(
							getSite().getShell(),
							TableEditorMessages.getString("InsertRowConfirmation.title"), //$NON-NLS-1$
							TableEditorMessages.getString("confirm.insert.message"), //$NON-NLS-1$
							columns,
							CustomDialog.PRESELECT_ALL, "com.m.madmin.column.insert"); //$NON-NLS-1$
				saveState = (retCode & 1) > 0;
				if (retCode > 1)
					return false;
			}
			DisplayOptions options = fGridHolder.getOptions();
			Object[] values = new Object[fEditRow.length];
			for (int i = 0; i < values.length; i++)
			{
				values[i] = EncodingSupport.convertFromView(options, fEditRow[i], columns[i].getDataType());				
			}

			// get the selected date format from preference store
			ArrayList<String> formatList = getNLSFormat();

			table.insertRow(values, formatList);
			setStatusMessage(table.getUpdateCount() + TableEditorMessages.getString("TableEditor.SuccessMessage"), //$NON-NLS-1$
								table,
								true);
			fInsertEditRow = -1;
			prevScrollTime = System.currentTimeMillis();
			refreshViewer(true);
			return true;
		}
		catch (DataException e)
		{
			UIPlugin.handleError(getSite().getShell(), TableEditorMessages.getString("Unable_to_insert_new_row"), e); //$NON-NLS-1$
			return false;
		} finally {
			if(!saveState)
			{
				table.setUserData("com.m.madmin.column.insert",null, false); //$NON-NLS-1$
				if(columns != null)
				{
					for(int i = 0; i < columns.length; i++)
						columns[i].setUserData("com.m.madmin.column.insert", null, false); //$NON-NLS-1$
				}
			}
		}
	}



	/**
	 * @see IEditorPart#doSave(IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor)
	{
	}

	/**
	 * @see IEditorPart#doSaveAs()
	 */
	public void doSaveAs()
	{
	}
	
	/**
	 * @see org.eclipse.ui.ide.IGotoMarker#gotoMarker(org.eclipse.core.resources.IMarker)
	 */
	public void gotoMarker(IMarker marker)
	{
		Object row = null;
		try
		{
			row = marker.getAttribute("row"); //$NON-NLS-1$
		}
		catch (CoreException e)
		{
			UIPlugin.logError("Marker contains no row attribute", e); //$NON-NLS-1$
		}
		if(!(row instanceof Integer))
			return;
		int rowNum = ((Integer) row).intValue();
		
		gotoRow(rowNum);
	}
	
	private void gotoRow(final int rowNum)
	{
		final Table table = fTableViewer.getTable();
		
		if(table.isDisposed())
			return;
		
		if(table.getItemCount() <= rowNum)
		{
			PaintListener handler = new PaintListener() {
				public void paintControl(PaintEvent e)
				{
					getSite().getShell().getDisplay().asyncExec(new Runnable() {																	
						public void run()
						{
							gotoRow(rowNum);
						}
					});
					
					table.removePaintListener(this);
				}
			};
			table.addPaintListener(handler);
		}
		else
		{
			table.deselectAll();
			table.select(rowNum);
			table.showSelection();			
		}
	}

	/**
	 * Initializes the editor.
	 * 
	 * @see org.eclipse.ui.IEditorPart#init(IEditorSite, IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		setSite(site);
		setInput(input);
		ITable table = getTableFromEditorInput();
		if (table == null)
			throw new PartInitException("No sufficient editor input " + input);
		IDatabase database = table.getDatabase();
		if (UIPlugin.confirmOpenConnection(database, getSite().getShell(), false) != 0)
		{
			throw new PartInitException(new Status(IStatus.INFO, "madmin.ui", CANCELED, "Canceled!", null)); //$NON-NLS-1$
		}
		else if (!database.isConnected())
			throw new PartInitException("Connection to " + database.getConfiguration().getUrl() +" has already been closed");
	}

	/**
	 * Disposes the editor.
	 * 
	 * @see org.eclipse.ui.IWorkbenchPart#dispose()
	 */
	public void dispose()
	{
		CorePlugin.getDataspace().removeStateChangeListener(fStateHandler);
		IWorkbenchPage activePage = Util.getActivePage();		
		IEditorReference[] reference = activePage.getEditorReferences();
		if(reference.length == 0)
		{
			UIPlugin.getActiveWorkbenchWindow().getActivePage().setEditorAreaVisible(false);
		}
		super.dispose();
	}

	/**
	 * @see IEditorPart#isDirty()
	 */
	public boolean isDirty()
	{
		return false;
	}

	/**
	 * @see IEditorPart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	/**
	 * Creates the pages of the multi-page editor.
	 * 
	 * @see org.eclipse.ui.part.MultiPageEditorPart#createPages()
	 */
	public void createPages()
	{
		CorePlugin.getDataspace().addStateChangeListener(fStateHandler);
		setPartName(getEditorInput().getName());

		doCreatePages();

		setContentDescription(getEditorInput().getToolTipText()
								+ (fIsReadOnly ? TableEditorMessages.getString("TableEditor.ReadOnly") : "")); //$NON-NLS-1$ //$NON-NLS-2$
		updateTitleImage();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getContainer(), "madmin.ui.TableEditor" );//$NON-NLS-1$
	}

	private void doCreatePages()
	{
		ITable table = getTableFromEditorInput();
		Control gridPage = createGridPage(getContainer(), table);
		setPageText(addPage(gridPage), TableEditorMessages.getString("tab.editor.text")); //$NON-NLS-1$
		if (!fIsReadOnly)
		{
			Control logPage = createLogPage(getContainer());
			setPageText(addPage(logPage), TableEditorMessages.getString("tab.log.text")); //$NON-NLS-1$
		}
	}

	protected void pageChange(int newPageIndex)
	{
		Control control = getControl(newPageIndex);
		TableEditorActionContributor contributor = getContributor();
		if (contributor == null)
			return;
		contributor.setActiveEditor(control == fTableViewer.getControl().getParent() ? this :  null);
	}

	/**
	 * @see IEditorPart#setFocus()
	 */
	public void setFocus()
	{
		TablesView view = (TablesView)getSite().getPage().findView(TablesView.VIEW_ID);
		IDbElementEditorInput input = (IDbElementEditorInput)getEditorInput();
		if(input == null)
			return;
		if(view != null && isSynchronizeViewEnabled())
		{
			view.setSelection(input.getElement());
		}
		else
		{
			IViewPart v = getSite().getPage().findView("org.eclipse.ui.views.PropertySheet");//$NON-NLS-1$
			if(v instanceof PropertySheet)
			{
				PropertySheet sheet = (PropertySheet)v;
				sheet.selectionChanged(
					TableEditor.this, new StructuredSelection(input.getElement()));
			}
		}
		if (fTableViewer != null && fTableViewer.getTable() != null)
			fTableViewer.getTable().setFocus();
	}

	RowTableViewer getViewer()
	{
		return fGridHolder.getViewer();
	}
	
	GridComposite getGrid()
	{
		return fGridHolder;
	}

	void editElement(Object element, int column)
	{
		if (element == null)
			return;
		fTableViewer.getTable().showColumn(fTableViewer.getTable().getColumn(column));
		fTableViewer.setCellEditors(fGridHolder.getCellEditors());
		fTableViewer.cancelEditing();
		fTableViewer.editElement(element, column);
		getContributor().registerCursorActions(this);
	}

	void refreshViewer(boolean flushTable)
	{ 
		setNLSDateFormat();	
		ITable table = null;
		try
		{
			if (fTableViewer.isRefreshing())
				return;
			if (!resetInsertRowMode())
				return;
			if (flushTable)
			{
				table = getTableFromEditorInput();
				if(table != null) 
				{
					table.refresh();
				}
				table.flush();
			}	
			if (table != null && table.getColumns().length != fTableViewer.getTable().getColumnCount() - 1)
			{
				removePage(1);
				removePage(0);
				doCreatePages();
				setActivePage(0);                            
			}
			fTableViewer.refresh();
			fFilterRuler.updateButtons(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			UIPlugin.logError(SharedMessages.getString("error_occurred"), e); //$NON-NLS-1$
		}
	}

	public void setNLSDateFormat()
	{
		// get the selected date format from preference store
		IPreferenceStore storeNLS = DataFormatPreference.getPreferenceStore();
		boolean skipNLSSettings = storeNLS.getBoolean("Skip NLS Settings"); //$NON-NLS-1$
				
		final IDatabase[] databases = CorePlugin.getDataspace().getRoot().getConnectedDatabases();
		Connection connNLS = null;
		PreparedStatement pstmtNLS =null;
		ResultSet rsDate = null;
		
		ArrayList<String> formatList = new ArrayList<String>();
		String formatNLSDate = null;
		String formatNLSTimestamp = null;
		String formatNLSTime = null;
		
		if(!skipNLSSettings)
		{
			formatNLSDate = storeNLS.getString("NLS Date"); //$NON-NLS-1$
			formatNLSTimestamp = storeNLS.getString("NLS Timestamp"); //$NON-NLS-1$
			formatNLSTime = storeNLS.getString("NLS Time"); //$NON-NLS-1$
		}
		else
		{
			try {
				formatList = Util.getNLSFormat(CorePlugin.getDataspace().getRoot().getCurrentDatabase());
				formatNLSDate = formatList.get(0);
				formatNLSTimestamp = formatList.get(1);
				formatNLSTime = formatList.get(2);
			} catch (Exception e) {
				Logger.error(e);
			}			
		}
		
		try
		{
			for(int i = 0; i < databases.length; i++)
			{
				if(pstmtNLS != null)
					pstmtNLS.close();
				connNLS = CorePlugin.getDataspace().getJdbcManager().getConnection(databases[i]);
				pstmtNLS = connNLS.prepareStatement("ALTER SESSION SET NLS_DATE_FORMAT = '" //$NON-NLS-1$
						+ escapeLiteral(formatNLSDate) + "'"); //$NON-NLS-1$
				pstmtNLS.execute();
				pstmtNLS.close();
				pstmtNLS = connNLS.prepareStatement("ALTER SESSION SET NLS_TIMESTAMP_FORMAT = '" //$NON-NLS-1$
						+ escapeLiteral(formatNLSTimestamp) + "'"); //$NON-NLS-1$
				pstmtNLS.execute();
				pstmtNLS.close();
				pstmtNLS = connNLS.prepareStatement("ALTER SESSION SET NLS_TIME_FORMAT = '" //$NON-NLS-1$
						+ escapeLiteral(formatNLSTime) + "'"); //$NON-NLS-1$
				pstmtNLS.execute();				
			}			
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		finally
		{
			try
			{
				if(pstmtNLS != null)
					pstmtNLS.close();
				if(rsDate != null)
					rsDate.close();
			}
			catch (SQLException e)
			{
				Logger.error(e);
			}
		}		
	}

	/**
	 * Doubles single quotes so the value can be embedded in an SQL string literal.
	 */
	private static String escapeLiteral(String value)
	{
		return value != null ? value.replace("'", "''") : null; //$NON-NLS-1$ //$NON-NLS-2$
	}


	boolean isInsertMode()
	{
		return fInsertEditRow != -1;
	}

	public void changeFilter(String filterText)
	{
		IContentFilter filter = (filterText != null && filterText.length() > 0) ? new ContentFilter(filterText) : null;
		setInput(new DbElementEditorInput(getTableFromEditorInput(), filter));
		fGridHolder.setContentFilter(filter);
		fFilterRuler.setFilter(filter);
		refreshViewer(false);
	}

	protected ITable getTableFromEditorInput()
	{
		IEditorInput input = getEditorInput();
		if (input instanceof IDbElementEditorInput)
		{
			IDbElement element = ((IDbElementEditorInput)input).getElement();
			if (element instanceof ITable)
				return (ITable)element;
			return element.getAdapter(ITable.class);
		}
		return null;
	}

	private Control createLogPage(Composite parent)
	{
		fLogViewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		TableColumn c1 = new TableColumn(fLogViewer.getTable(),SWT.LEFT);
		TableColumn c2 = new TableColumn(fLogViewer.getTable(),SWT.LEFT);
		c1.setText(TableEditorMessages.getString("editor_log_caption_logentry")); //$NON-NLS-1$
		c2.setText(TableEditorMessages.getString("editor_log_caption_time")); //$NON-NLS-1$
		fLogViewer.getTable().setHeaderVisible(true);
		fLogViewer.getTable().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt)
			{
				if (evt.keyCode == SWT.INSERT && (evt.stateMask & SWT.CTRL) > 0)
				{
					TableEditorActionContributor contributor = getContributor();
					if (contributor != null)
						contributor.doCopy((IStructuredSelection)fLogViewer.getSelection());
				}
			}
		});

		MenuManager manager = new MenuManager();
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(new IMenuListener() {
		public void menuAboutToShow(IMenuManager manager)
		{
			contextMenuAboutToShow(manager);
		}
	});
		Menu contextMenu = manager.createContextMenu(fLogViewer.getControl());
		fLogViewer.getControl().setMenu(contextMenu);

		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(70));
		layout.addColumnData(new ColumnPixelData(100));
		fLogViewer.getTable().setLayout(layout);

		return fLogViewer.getControl();
	}

	protected void contextMenuAboutToShow(IMenuManager manager)
	{
		TableEditorActionContributor contributor = getContributor();
		if (contributor != null)
			contributor.fillCopyAction(manager, (IStructuredSelection)fLogViewer.getSelection());
	}

	private IProgressMonitorFactory createProgressMonitorFactory()
	{
		return new IProgressMonitorFactory() {
		public IProgressMonitor createProgressMonitor()
		{
			TableEditorActionContributor contributor = getContributor();
			if (contributor == null)
				return null;
			contributor.setActiveEditor(TableEditor.this);
			return contributor.getRefreshMonitor();
		}
	};
	}
	
	
	private int incSum = 0;

	private Control createGridPage(Composite parent, final ITable dataTable)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		fGridHolder = new GridHolder(composite);

		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		final int scrollIncrement = store.getInt("row_inc_count"); //$NON-NLS-1$
		fGridHolder.setScrollPosition(0, scrollIncrement);
		fGridHolder.setScrollIncrement(scrollIncrement);
		createFilterRuler(composite, scrollIncrement);
		fIsReadOnly = dataTable.isDynamic();
		fGridHolder.setReadOnly(fIsReadOnly);
		IContentFilter filter = ((IDbElementEditorInput)getEditorInput()).getContentFilter();
		fGridHolder.setContentFilter(filter);
		fFilterRuler.setFilter(filter);
		fFilterRuler.setVisible(true);
		
		fGridHolder.setInput(dataTable);
		fTableViewer = fGridHolder.getViewer();

		fTableViewer.addProgressListener(new IProgressListener()
		{
			public void progressChanged(IProgressListener.ProgressEvent event)
			{
				switch(event.what)
				{
					case IProgressListener.STARTED :
						fFilterRuler.updateButtons(true);
						break;
					case IProgressListener.ENDED :
						fFilterRuler.updateButtons(false);
						break;
					default : break;
				}
			}
		});
		
		final Table table = fTableViewer.getTable();
		
		table.addMouseWheelListener(new MouseWheelListener()
		{
			public void mouseScrolled(MouseEvent e)
			{
				ScrollBar bar = table.getVerticalBar();
				if (e.count < 0)
				{
					if ((bar.getMaximum() == bar.getThumb() + bar.getSelection())) {
						BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
						    public void run() {
						    	scrollDown();
						    }
						 });
					}
				}
				else if(e.count > 0)
				{
					if (bar.getMinimum() == bar.getSelection())
					{
						BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
						    public void run() {
						    	scrollUp();
						    }
						 });
					}
				}
			}
		});
		
		table.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				ScrollBar bar = table.getVerticalBar();
				if(e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.PAGE_DOWN)
				{
					if((bar.getMaximum() == bar.getThumb() + bar.getSelection()))
					{
						BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
						    public void run() {
						    	scrollDown();
						    }
						 });				
					}
				}
				else if(e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.PAGE_UP)
				{
					if (bar.getMinimum() == bar.getSelection()) {
						BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
						    public void run() {
						    	scrollUp();
						    }
						 });					
					}
				}
			}

			public void keyReleased(KeyEvent e) { }
		});
		
		table.getVerticalBar().addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				ScrollBar bar = table.getVerticalBar();					
				int inc = bar.getIncrement();
				incSum += inc;
				
				if(incSum < 5)
					return;
				else
					incSum = 0;
				
				if((bar.getMaximum() == bar.getThumb() + bar.getSelection()))
				{					
					BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
					    public void run() {
					    	incSum = 0;
					    	scrollDown();
					    }
					});					
				}
				if (bar.getMinimum() == bar.getSelection()) {
					BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
					    public void run() {
					    	incSum = 0;
					    	scrollUp();
					    }
					});					
				}
			}
			public void widgetDefaultSelected(SelectionEvent e)	{}
		});
		
		fGridHolder.addSelectionChangedListener(selectionChangeHandler);
		MenuManager manager = new MenuManager();
		manager.setRemoveAllWhenShown(true);
		manager.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager manager)
			{
				getContributor().fillContextMenu(manager, fTableViewer.getSelection());
			}
		});

		Menu contextMenu = manager.createContextMenu(fGridHolder.getControl());
		fGridHolder.getControl().setMenu(contextMenu);
		getSite().registerContextMenu(manager, fGridHolder);
		fGridHolder.getControl().addKeyListener(fKeyHandler);

		refreshViewer(false);

		return composite;
	}

	private long prevScrollTime = System.currentTimeMillis();
	
	private void scrollDown()
	{
		int to = getViewer().getViewFilledIndex();
		int rowCount = getTableFromEditorInput().getRowCount();
		// The row added for an insert scrolls the grid to its end; paging then would end the insert.
		if(to != rowCount && to != 0 && fInsertEditRow == -1)
		{
			TableEditorActionContributor contributor = getContributor();
			long currentTime = System.currentTimeMillis();
			if(currentTime - prevScrollTime > 1000)
			{
				prevScrollTime = currentTime;
				contributor.getForwardAction().run();
			}
		}
	}
	
	private void scrollUp()
	{
 		TableEditorActionContributor contributor = getContributor();
		long currentTime = System.currentTimeMillis();
		if(currentTime - prevScrollTime > 1000 && fInsertEditRow == -1)
		{
			prevScrollTime = currentTime;
			contributor.getBackwardAction().run();
		}				
	}
	
	private IStatusUpdater createStatusUpdater()
	{
		return new IStatusUpdater()
		{
			public void updateStatus(int id, String message)
			{
				if (id == 3)
					updateStatusInBackground(id, message);
				else
					doUpdateStatus(id, message);	
			}
		};
	}

	private void updateStatusInBackground(final int id, final String message)
	{
		if(fFilterRuler.isDisposed())
			return;
		Job job = new Job(TableEditorMessages.getString("TableEditor.UpdateStatusTitle")) //$NON-NLS-1$
		{
			protected IStatus run(IProgressMonitor monitor)
			{							
				doUpdateStatus(id, message);
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}


	private void doUpdateStatus(int id, String message)
	{
		ITable table = getTableFromEditorInput();
		String newMessage = message;
		if (id == 3)
		{
			int from = fGridHolder.getScrollIndex();
			int to = getViewer().getViewFilledIndex();
			boolean showTableCount = UIPlugin.getDefault().getPreferenceStore().getBoolean("show_table_count"); //$NON-NLS-1$
			int count = showTableCount ? determineRowCount(table) : -1;
			newMessage = createCountStatus(message, count, from, to, showTableCount);
			// update the scroll buttons on the UI thread
			fFilterRuler.getDisplay().syncExec(new Runnable()
			{
				public void run()
				{
					fFilterRuler.updateButtons(false);
				}
			});
		}
		setStatusMessage(newMessage, table, false);
	}
	
	private void suggestCountPreference(final int seconds)
	{
		getSite().getShell().getDisplay().asyncExec(new Runnable()
		{
			public void run()
			{
				MessageDialogWithPreference dialog = new MessageDialogWithPreference(getSite()
						.getShell(), TableEditorMessages.getString("RowCountTitle"), null, //$NON-NLS-1$
										TableEditorMessages.getFormattedString("RowCountMessage", new Object[] { new Integer(seconds)}),  //$NON-NLS-1$
										MessageDialog.QUESTION, new String[] { ActionMessages.getString("CloseConnectionAction.Yes"), //$NON-NLS-1$
										ActionMessages.getString("CloseConnectionAction.No") }, 0, "warn_long_table_count"); //$NON-NLS-1$ //$NON-NLS-2$
				if (dialog.open() == Dialog.OK)
				{
					UIPlugin.getDefault().getPreferenceStore().setValue("show_table_count", false); //$NON-NLS-1$
				}
			}
		});	
	}

	private int determineRowCount(final ITable table)
	{
		doUpdateStatus(0, TableEditorMessages.getString("estimating_msg")); //$NON-NLS-1$
		long startTime = System.currentTimeMillis();
		int count = table.getRowCount();
		long diff = System.currentTimeMillis() - startTime;
		if (diff > 3000)
			suggestCountPreference((int)(diff / 1000));
		return count;
	}
	

	protected String createCountStatus(String message, int count, int from, int to, boolean addSize)
	{
		String prefix = ""; //$NON-NLS-1$
		if (to > 0 && (count > to || from > 0 || count == -1))
		{
			if (from <= to)
				prefix += (from + 1) + "-" + to ; //$NON-NLS-1$
			if(addSize)
				prefix += " of ";  //$NON-NLS-1$
		}
		if (addSize)
		{
			if (count == -1)
			{
				if (to > 0)
					prefix += "unknown number of"; //$NON-NLS-1$
				else
					prefix += '0';
			}
			else
				prefix += count;
		}
		if (prefix.length() == 0)
			prefix = Integer.toString(to);
		return prefix + message;
	}
	
	private void createFilterRuler(Composite parent, int scrollIncrement)
	{
		parent.setLayout(new RulerLayout(0));
		if (fIsReadOnly)
			return;
		fFilterRuler = new TableToolbar(parent, fGridHolder, getTableFromEditorInput(), scrollIncrement);
	}

	protected boolean isSynchronizeViewEnabled()
	{
		return LinkWithEditorAction.isLinkingEnabled();
	}

	public void appendToLog(final String statement)
	{
		Assert.isNotNull(statement);
		fLogViewer.getTable().getDisplay().asyncExec(new Runnable() {
			public void run()
			{
				TableItem item = new TableItem(fLogViewer.getTable(),SWT.NONE);
				item.setText(new String[] { statement.endsWith(";") ? statement : (statement + ';'), DateFormat.getTimeInstance().format(new Date())}); //$NON-NLS-1$
				item.setData(statement);
			}
		});
	}
	
	public boolean resetInsertRowMode()
	{
		if (fInsertEditRow == -1)
			return true;
		return fireApplyValues();
	}
	
	protected boolean setInsertRowMode(boolean newMode, final Object[] values)
	{
		if (newMode) // we are going to switch to INSERT_MODE
		{
			if (fInsertEditRow != -1) // another row might be edited
				if (!resetInsertRowMode())
					return false; // dialog was canceled, return
			fEditRow = new String[values.length];
			for (int i = 0; i < values.length; i++)
			{
				Object value = values[i];
				if (value != null && !fGridHolder.getOptions().fNullString.equals(value))
					fEditRow[i] = value.toString();
			}
			fInsertEditRow = fTableViewer.getTable().getItemCount();
			return true;
		}
		return resetInsertRowMode();
	}

	protected void cancelInsert()
	{
		if (fInsertEditRow != -1)
		{
			fInsertEditRow = -1;
			// Removing the row moves the scroll bar to the page's end; paging then would leave the page.
			prevScrollTime = System.currentTimeMillis();
			Object element = fTableViewer.getElementAt(fTableViewer.getTable().getItemCount() - 1);
			if(element == null)
				return;
			fTableViewer.remove(element);
			fTableViewer.refresh(element);
		}
	}

	public Composite getFilterRuler()
	{
		return fFilterRuler;
	}
	
	protected void setStatusMessage(String message, Object origin, boolean persist)
	{
		if (fPersistStatus)
		{
			if (!persist && message == null)
				fPersistStatus = false;
			return;
		}
		if (persist)
			fPersistStatus = true;
		else if (message == null)
			return;

		TableEditorActionContributor contributor = getContributor();
		if (contributor != null)
			contributor.setStatusMessage(message, origin);
	}

	private TableEditorActionContributor getContributor()
	{
		IEditorActionBarContributor contributor = getEditorSite().getActionBarContributor();
		return contributor instanceof TableEditorActionContributor ? (TableEditorActionContributor)contributor : null;
	}


	private ISelectionChangedListener selectionChangeHandler =
		new ISelectionChangedListener()
	{
		private int handles;

		public void selectionChanged(SelectionChangedEvent event)
		{
			TableEditorActionContributor contributor = getContributor();
			if (contributor != null)
				contributor.updateActions(event.getSelection());
			if (handles > 0)
				return; // recursive call
			handles++;
			if (fInsertEditRow != -1 && fInsertEditRow != fTableViewer.getTable().getSelectionIndex())
			{
				if (!resetInsertRowMode())
				{
					int selectionIndex = fTableViewer.getTable().getSelectionIndex();
					Object element = fTableViewer.getElementAt(selectionIndex);
					int tmp = fInsertEditRow;
					fInsertEditRow = -1;
					fTableViewer.refresh(element, true);
					fInsertEditRow = tmp;
					fTableViewer.getTable().setSelection(fInsertEditRow);
				}
			}
			handles--;
		};
	};

	private KeyListener fKeyHandler = new KeyAdapter()
	{
		public void keyReleased(KeyEvent evt)
		{
			if (evt.character == SWT.ESC)
			{
				if (fDeactivated)
				{
					fDeactivated = false;
					return;
				}
				if (fInsertEditRow != -1)
				{
					cancelInsert();
					return;
				}
			}
		}
	};
	
	CellEditor[] getCellEditors()
	{
		return fGridHolder.getCellEditors();
	}

	private IStateChangeListener fStateHandler = new IStateChangeListener()
	{
		public void stateChanged(StateChangeEvent evt)
		{
			ITable table = getTableFromEditorInput();
			IDatabase database;
			switch (evt.getType())
			{
				case StateChangeEvent.DISCONNECTED :
					database = evt.getElement().getAdapter(IDatabase.class);
					if (table != null && !table.getDatabase().equals(database))
						return;
					break;
				case StateChangeEvent.PROPERTY_CHANGED :
					if (evt.getPropertyKey() != "com.m.madmin.table.query") //$NON-NLS-1$
						return;	
					if (!table.isDynamic() && evt.getElement().equals(table))
					{
						if (Utilities.isUIThread(getSite().getShell()))
						{
							handleStructureChanged();
						}
						else
						{
							getSite().getShell().getDisplay().asyncExec(new Runnable() {
								public void run()
								{
									handleStructureChanged();
								}							
							});
						}
					}
					return;
				case StateChangeEvent.DELETED :
					if (!evt.getElement().equals(table))
						return;
					break;
				default :
					return;
			}
			if (Utilities.isUIThread(getSite().getShell()))
			{
				doCloseEditor();
			}
			else
			{
				getSite().getShell().getDisplay().asyncExec(new Runnable() {
					public void run()
					{
						doCloseEditor();
					}							
				});
			}
		}

		private void handleStructureChanged()
		{
			if (!fIsReadOnly)
				removePage(1);
			removePage(0);
			doCreatePages();
			setActivePage(0);
		}
		
		private void doCloseEditor()
		{
			getSite().getPage().closeEditor(TableEditor.this, false);
		}
	};

	public Object getAdapter(Class adapter)
	{
		if (IContentOutlinePage.class.equals(adapter))
		{
			if (fOutlinePage == null)
			{
				fOutlinePage = new TableOutlinePage();
				IEditorInput input = getEditorInput();
				if (input instanceof IDbElementEditorInput)
					fOutlinePage.setInput((IDbElementEditorInput)input);
			}
			return fOutlinePage;
		}
		if (IFindReplaceTarget.class.equals(adapter)) {
			if(fFindReplaceTarget == null)
	    		fFindReplaceTarget = new FindTarget();
			return fFindReplaceTarget;
		}
		if (IActiveDatabaseProvider.class.equals(adapter))
			return this;
		if (IShowInSource.class.equals(adapter))
			return getShowInSource();
		if (IShowInTarget.class.equals(adapter))
			return getShowInTarget();
		if (IShowInTargetList.class.equals(adapter))
			return getShowInTargetList();
		if (IResultPart.class.equals(adapter))
			return fGridHolder;		
		if (IGotoMarker.class.equals(adapter))
			return this;

		return super.getAdapter(adapter);
	}
	
	protected IShowInTargetList getShowInTargetList()
	{
		return new IShowInTargetList()
		{
			public String[] getShowInTargetIds()
			{
				return new String[] {TablesView.VIEW_ID};
			}
		};
	}

	protected IShowInTarget getShowInTarget()
	{
		return new IShowInTarget()
		{
			public boolean show(ShowInContext context)
			{
				return false;
			}
		};
	}

	protected IShowInSource getShowInSource()
	{
		return new IShowInSource()
		{
			public ShowInContext getShowInContext()
			{
				ITable table = getTableFromEditorInput();
				return table != null ? new ShowInContext(table, new StructuredSelection(table)) : null;
			}
		};
	}

	protected void updateTitleImage()
	{
		OfflineDecorator decorator = new OfflineDecorator();
		setTitleImage(decorator.decorateImage(getTitleImage(), getTableFromEditorInput()));
	}

	public IDatabase getActiveDatabase()
	{
		ITable table = getTableFromEditorInput();
		return table != null ? table.getDatabase() : null;		
	}
	
	public static boolean isAutoRefreshEnabled()
	{
		IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
		return store.getBoolean("auto_refresh"); //$NON-NLS-1$
	}
	public void selectColumn(ISelection selection)
	{
		if(!(selection instanceof IStructuredSelection))
			return;
		Object elements[] = ((IStructuredSelection)selection).toArray();
		org.eclipse.swt.widgets.TableColumn columns[] = getViewer().getTable().getColumns();
		for(int i=1;i<columns.length;++i)
		{
			String name = columns[i].getText();
			for(int j=0;j<elements.length;++j)
			{
				if(elements[j] instanceof IColumn)
				{
					String colName = ((IColumn)elements[j]).getName();
					if(name.equals(colName))
					{
						getViewer().getTable().showColumn(columns[i]);
						break;
					}
				}
			}
		}
	}
	private ArrayList<String> getNLSFormat()
	{
		ArrayList<String> formatList = new ArrayList<String>();
		String formatNLSDate = null;
		String formatNLSTimestamp = null;
		String formatNLSTime = null;

		// get the selected date format from preference store
		IPreferenceStore store = DataFormatPreference.getPreferenceStore();
		boolean skipNLSSettings = store.getBoolean("Skip NLS Settings"); //$NON-NLS-1$
		if(!skipNLSSettings)
		{
			formatNLSDate = store.getString("NLS Date"); //$NON-NLS-1$
			formatNLSTimestamp = store.getString("NLS Timestamp"); //$NON-NLS-1$
			formatNLSTime = store.getString("NLS Time"); //$NON-NLS-1$
			formatList.add(0, formatNLSDate);
			formatList.add(1, formatNLSTimestamp);
			formatList.add(2, formatNLSTime);
		}
		else
		{
			try {
				formatList = Util.getNLSFormat(CorePlugin.getDataspace().getRoot().getCurrentDatabase());
			} catch (Exception e) {
				Logger.error(e);
			}			
		}
		return formatList;
	}
}
