/*
 * Builds a dialog for staging and creating synonyms in the schema passed to the constructor. The
 * user picks an object owner and type and an optional name, then Find fills the left table with
 * matching ObjectInfo rows. The arrow buttons move rows to the right table as SynonymInfo entries
 * and back again. In the right table the synonym name and the public flag can be edited.
 * makeCreateSQL turns the staged rows into CREATE SYNONYM text; Show SQL previews that text and OK
 * executes it. objInput and synmInput are the shared models behind both tables, so every handler
 * changes a model first and then refreshes its viewer.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.ISynonymQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.constant.FontConstants;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.SqlUtil;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Unchecked warnings are suppressed because the raw List values in loadSchema and getColumnNames
 * are converted to String arrays by cast.
 */
@SuppressWarnings("unchecked")
public class SynonymEditDialog extends Dialog {

	//----->Constants
	private static final int ID_BUTTON_SHOW_SQL = 1024;
	private static final String TABLE_TYPE = "TABLE";
	private static final String VIEW_TYPE = "VIEW";
	private static final String PROCEDURE_TYPE = "PROCEDURE";
	private static final String PACKAGE_TYPE = "PACKAGE";
	private static final String FUNCTION_TYPE = "FUNCTION";
	private static final String SEQUENCE_TYPE = "SEQUENCE";
	private static final String SYNONYM_TYPE = "SYNONYM";
	private static final String MVIEW_TYPE = "MATERIALIZED VIEW";
	private static final String DBLINK_TYPE = "DATABASE LINK";
	/**
	 * These strings fill the object type combo in this order, and the selected one is passed to
	 * getAllObjectList as the type filter.
	 */
	private static final String[] OBJECT_TYPE = { TABLE_TYPE, VIEW_TYPE, PROCEDURE_TYPE, PACKAGE_TYPE, FUNCTION_TYPE, SEQUENCE_TYPE, SYNONYM_TYPE, MVIEW_TYPE, DBLINK_TYPE };

	/**
	 * Holds the dialog-area composite returned by Dialog.createDialogArea; the groups and the
	 * separator are laid out inside it.
	 */
	private Composite composite;

	//-----> objInput, objViewer
	private TableViewer objViewer;
	/**
	 * Model for the left table of found objects. Each child row wraps an ObjectInfo.
	 */
	private DefaultTableRowItem objInput = new DefaultTableRowItem(0, "input");

	//-----> synmInput, synmViewer
	private TableViewer synmViewer;
	/**
	 * Set in createDialogArea and read by SynmLabelProvider.getBackground, so the label provider
	 * can only run after the table exists.
	 */
	private Table synmTable;
	/**
	 * Describes the four synonym columns: name, object name, object type and public flag. Each
	 * header text also serves as the viewer's column property, which getColumnIndex maps back to
	 * an index. The ColumnPixelData values give starting widths of 110, 100, 90 and 60 pixels.
	 */
	private ExtTableColumnProperties[] synmCP = { new ExtTableColumnProperties(SchemaMessages.getString("SynonymEditDialog.Column.SynonymName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(110)),
		new ExtTableColumnProperties(SchemaMessages.getString("SynonymEditDialog.Column.ObjectName"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(100)),
		new ExtTableColumnProperties(SchemaMessages.getString("SynonymEditDialog.Column.ObjectType"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(90)),
		new ExtTableColumnProperties(SchemaMessages.getString("SynonymEditDialog.Column.Public"), ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(60)) };
	/**
	 * Filled in createDialogArea, one TableColumn per entry of synmCP, in the same order.
	 */
	private TableColumn[] synmColumns = new TableColumn[synmCP.length];
	/**
	 * Model for the right table. Each child row wraps a SynonymInfo, and this is the list that
	 * makeCreateSQL turns into statements.
	 */
	private DefaultTableRowItem synmInput = new DefaultTableRowItem(0, "input");

	//-----> buttons
	private Button btnRight, btnLeft;
	/**
	 * The Public and Private buttons set the flag on every staged synonym at once, not just on the
	 * selected rows.
	 */
	private Button btnPublic;
	private Button btnPrivate;

	//-----> editor
	private CellEditor editors[];

	//-----> cmbObjOwner, cmbObjType
	private ComboComposite cmbObjOwner, cmbObjType;

	//-----> buttons
	private Button btnFind, btnShowSQL, btnOk, btnCancel;

	//-----> txtSynOwner, txtObjName
	private Text txtSynOwner, txtObjName;

	//-----> other managers
	private IDatabase database;
	/**
	 * Fetched once in the constructor and used only by loadSchema to list the schemas for the
	 * owner combo.
	 */
	private ISchemaBrowserMgr schemaBrowserMgr;

	//-----> schema
	private String schema;

	//===============================================
	// $inner class : OBJ table editor
	//===============================================
	class ObjContentProvider implements IStructuredContentProvider {
		/**
		 * Returns the child rows of the row-item container that was set as input. Any other input
		 * gives an empty array, so the table shows no rows.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof AbstractTableRowItem) {
				return ((AbstractTableRowItem) inputElement).getElements();
			} else {
				return new Object[] {};
			}
		}

		public void dispose() {
			//NOP
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			//NOP
		}

	}

	/**
	 * Labels the single-column object table. It shows only the object name from each ObjectInfo
	 * row.
	 */
	class ObjLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		public Image getColumnImage(final Object element, final int columnIndex) {
			return null;
		}

		/**
		 * getText serves callers that ask for one label outside column rendering. It returns the
		 * same name as column 0, or an empty string for rows without an ObjectInfo.
		 */
		public String getText(final Object element) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem item = (AbstractTableRowItem) element;
				if (item.getObject() instanceof ObjectInfo) {
					ObjectInfo info = (ObjectInfo) item.getObject();
					return info.getName();
				}
			}
			return "";
		}

		public Color getForeground(final Object element) {
			return null;
		}

		public Color getBackground(final Object element) {
			return null;
		}

		/**
		 * Only column 0 has content. Util.checkNull is applied to the name, and every other index
		 * or element type yields an empty string.
		 */
		public String getColumnText(final Object element, final int columnIndex) {
			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem item = (AbstractTableRowItem) element;
				if (item.getObject() instanceof ObjectInfo) {
					ObjectInfo info = (ObjectInfo) item.getObject();
					switch (columnIndex) {
					case 0:
						return Util.checkNull(info.getName());
					default:
						return "";
					}
				}
			}
			return "";
		}
	}

	//===============================================
	// $inner class : SYNONYM table editor
	//===============================================
	class SynmContentProvider implements IStructuredContentProvider {
		/**
		 * Works the same way as ObjContentProvider: the children of the row-item container, or an
		 * empty array for any other input.
		 */
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof AbstractTableRowItem) {
				return ((AbstractTableRowItem) inputElement).getElements();
			} else {
				return new Object[] {};
			}
		}

		public void dispose() {
			//NOP
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			//NOP
		}

	}

	/**
	 * Renders the synonym table. Columns 0 to 2 are text, while column 3 shows a checked or
	 * unchecked image in place of text.
	 */
	class SynmLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider {

		/**
		 * Picks the image for the public flag, using the image keys registered with
		 * TbImageHandler.
		 */
		private Image getImage(final boolean isChecked) {

			if (isChecked) {
				return TbImageHandler.getImage("CHECKED");
			} else {
				return TbImageHandler.getImage("UNCHECKED");
			}

		}

		/**
		 * Only column 3 gets an image, taken from info.getIsPublic(). Its text from getColumnText
		 * is empty, so the flag appears as the image alone.
		 */
		public Image getColumnImage(final Object element, final int columnIndex) {

			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem item = (AbstractTableRowItem) element;
				if (item.getObject() instanceof SynonymInfo) {
					SynonymInfo info = (SynonymInfo) item.getObject();
					switch (columnIndex) {
					case 3:
						return this.getImage(info.getIsPublic());
					default:
						return null;
					}
				}
			}
			return null;

		}

		/**
		 * Columns 1 and 2 read the target ObjectInfo, so every staged SynonymInfo must have a
		 * target set, as the right-arrow handler does.
		 */
		public String getColumnText(final Object element, final int columnIndex) {

			if (element instanceof AbstractTableRowItem) {
				AbstractTableRowItem item = (AbstractTableRowItem) element;
				if (item.getObject() instanceof SynonymInfo) {
					SynonymInfo info = (SynonymInfo) item.getObject();
					switch (columnIndex) {
					case 0:
						return Util.checkNull(info.getName());
					case 1:
						return Util.checkNull(info.getTargetInfo().getName());
					case 2:
						return Util.checkNull(info.getTargetInfo().getType());
					default:
						return "";
					}
				}
			}
			return "";
		}

		public Color getForeground(final Object element) {
			//Do Nothing
			return null;
		}

		/**
		 * Shades alternating rows. The element is looked up among the current table items, and
		 * only matches at even positions (0, 2, 4, ...) return TABLE_ITEM_BACKGROUND. For example,
		 * the third row (index 2) is shaded and the second (index 1) keeps the default.
		 */
		public Color getBackground(final Object element) {

			if (element instanceof AbstractTableRowItem) {
				TableItem[] tis = synmTable.getItems();
				// The step of 2 visits only even-indexed items, which is what produces the
				// striping.
				for (int i = 0; i < tis.length; i += 2) {
					if (tis[i].getData() != null && tis[i].getData().equals(element)) {
						return ColorConstants.TABLE_ITEM_BACKGROUND;
					}
				}
			}
			return null;

		}
	}

	//===============================================
	// $inner class : Cell Editor Modifier
	//-----------------------------------------------
	//===============================================
	public class SynmTableCellModifier implements ICellModifier {

		/**
		 * Kept so that modify can refresh the viewer after it changes the underlying SynonymInfo.
		 */
		private TableViewer tableViewer;

		public SynmTableCellModifier(final TableViewer tableViewer) {
			this.tableViewer = tableViewer;
		}

		/**
		 * Only the synonym name (column 0) and the public flag (column 3) can be edited. The
		 * object name and type stay read-only even though text editors exist for them, and an
		 * unknown property (index -1) is also refused.
		 */
		public boolean canModify(final Object element, final String property) {

			int columnIndex = SynonymEditDialog.this.getColumnIndex(property);

			switch (columnIndex) {
			case 0:
			case 3:
				return true;
			default:
				return false;
			}
		}

		/**
		 * Returns the value type each editor expects: a String for the TextCellEditor on column 0
		 * and a Boolean for the CheckboxCellEditor on column 3.
		 */
		public Object getValue(final Object element, final String property) {

			int columnIndex = SynonymEditDialog.this.getColumnIndex(property);
			DefaultTableRowItem item = (DefaultTableRowItem) element;
			SynonymInfo info = (SynonymInfo) item.getObject();

			switch (columnIndex) {
			case 0:
				return Util.checkNull(info.getName());
			case 3:
				return new Boolean(info.getIsPublic());
			default:
				return "";
			}

		}

		/**
		 * JFace hands modify the TableItem rather than the model element, so the row item and its
		 * SynonymInfo are reached through getData().
		 */
		public void modify(final Object element, final String property, final Object value) {

			int columnIndex = SynonymEditDialog.this.getColumnIndex(property);
			SynonymInfo info = (SynonymInfo) ((DefaultTableRowItem) ((TableItem) element).getData()).getObject();

			switch (columnIndex) {
			case 0:
				// Blank or whitespace-only input is stored as an empty name; anything else is
				// stored trimmed, e.g. "  EMP " becomes "EMP".
				if ("".equals(((String) value).trim())) {
					info.setName("");
				} else {
					info.setName(((String) value).trim());
				}
				break;
			case 3:
				// The checkbox editor supplies a Boolean, which is unboxed into the public flag.
				info.setIsPublic((Boolean) value);
				break;
			}

			// A refresh is needed because the viewer does not observe changes made directly on the
			// SynonymInfo.
			tableViewer.refresh();

		}

	}

	//===============================================
	// Contructor
	//===============================================
	//===============================================
	// SynonymEditDialog(Shell parentShell, IDatabase database, String schema)
	//-----------------------------------------------
	//===============================================
	//--------------Construct--------------
	public SynonymEditDialog(final Shell parentShell, final IDatabase database, final String schema) {
		// Only references are stored here. Widgets are built later, when the dialog is opened and
		// createDialogArea runs.
		super(parentShell);
		this.database = database;
		this.schema = schema;
		// database may be null or disconnected at this point; loadSchema and findObject check for
		// that before querying.
		schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
	}

	//--------------Super Method--------------
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		// Sets the title text and the icon of the dialog window.
		newShell.setText(ActionMessages.getString("SynonymEditDialog.SynonymEditTitle")); // Set title caption
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}

	//===============================================
	// Widget Build Method
	//===============================================
	//===============================================
	// createDialogArea(Composite parent)
	//-----------------------------------------------
	// createLabel(Composite parent, String text)
	// createLabel(Composite parent, String text, GridData gridData)
	// createText(Composite parent, int hspan, int width)
	//===============================================
	protected Control createDialogArea(final Composite parent) {

		// Builds the widgets in GridLayout creation order. Group 1 holds the search fields; group
		// 2 holds the two tables with the arrow buttons between them. The separator comes last.
		// All later methods depend on fields assigned here.
		composite = (Composite) super.createDialogArea(parent);
		Color bgColor = null;

		// A null color keeps the platform's default background for the dialog area.
		composite.setBackground(bgColor);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);

		//=======================================
		// 1.group 01
		//=======================================
		Group group01 = new Group(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group01.setLayoutData(gridData);

		layout = new GridLayout();
		// Three columns per row: a label, then either a field spanning two cells or, on the
		// object-name row, the text field plus the Find button.
		layout.numColumns = 3;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group01.setLayout(layout);

		this.createLabel(group01, ActionMessages.getString("SynonymEditDialog.SynOwnerLabel"));

		txtSynOwner = this.createText(group01, 1, 192);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.horizontalSpan = 2;
		txtSynOwner.setLayoutData(gridData);
		txtSynOwner.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		// The synonym owner is always the schema given to the constructor and cannot be edited.
		// makeCreateSQL uses the same value for private synonyms.
		txtSynOwner.setText(schema);
		txtSynOwner.setEditable(false);

		createLabel(group01, ActionMessages.getString("SynonymEditDialog.ObjOwnerLabel"));

		cmbObjOwner = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		gridData = new GridData();
		gridData.widthHint = 200;
		gridData.heightHint = 20;
		gridData.horizontalSpan = 2;
		cmbObjOwner.setLayoutData(gridData);
		cmbObjOwner.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// Needs cmbObjOwner to exist, so it must stay after the combo is created. On failure the
		// combo is simply left without items.
		this.loadSchema();

		this.createLabel(group01, ActionMessages.getString("SynonymEditDialog.ObjTypeLabel"));
		cmbObjType = new ComboComposite(group01, SWT.FLAT | SWT.READ_ONLY);
		// This reuses the GridData of the owner combo (width 200, height 20, span 2), so both
		// combos share one layout data instance.
		cmbObjType.setLayoutData(gridData);
		cmbObjType.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		cmbObjType.setItems(OBJECT_TYPE);

		this.createLabel(group01, ActionMessages.getString("SynonymEditDialog.ObjNameLabel"));
		// Span 1 leaves the third column of this row free for the Find button created next.
		txtObjName = this.createText(group01, 1, 192);
		txtObjName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

		gridData = new GridData();
		gridData.widthHint = 45;
		gridData.heightHint = 24;
		btnFind = new Button(group01, SWT.PUSH);
		btnFind.setText(ActionMessages.getString("SynonymEditDialog.FindLabel"));
		btnFind.setFont(FontConstants.tahoma_8_NORMAL);
		btnFind.setLayoutData(gridData);
		btnFind.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(final SelectionEvent e) {
				//NOP
			}

			// A new search clears both tables, so synonyms staged from an earlier search are
			// dropped. The inputs are set again even after an error, so the tables then show
			// whatever findObject added before it stopped.
			public void widgetSelected(final SelectionEvent e) {
				objInput.removeAllElements();
				synmInput.removeAllElements();
				try {
					findObject();
				} catch (DataException ex) {
					Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("SynonymEditDialog.MessageTitle"), ex.getMessage());
				}
				objViewer.setInput(objInput);
				synmViewer.setInput(synmInput);
			}
		});

		//=======================================
		// 2.group 02
		//=======================================
		Group group02 = new Group(composite, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		// The fixed height hint of 310 bounds the area that the two tables share.
		gridData.heightHint = 310;
		group02.setLayoutData(gridData);

		layout = new GridLayout();
		// Row 1 of this group holds the object-table caption, a spacer and the Public/Private
		// button bar. Row 2 holds the object table, the arrow column and the synonym table in the
		// same three cells.
		layout.numColumns = 3;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group02.setLayout(layout);

		//--> a.Existing_Object_Group
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 150;
		this.createLabel(group02, ActionMessages.getString("SynonymEditDialog.ObjLabel"), gridData);

		//--> b.spacer
		CLabel spacerLabel = new CLabel(group02, SWT.NONE);
		gridData = new GridData();
		// The spacer is 20 pixels wide, the same width as the arrow-button column below it, so the
		// button bar lines up over the synonym table.
		gridData.widthHint = 20;
		spacerLabel.setLayoutData(gridData);

		//==> c.Public_Private_button_Group
		Composite cmpPubButton = new Composite(group02, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = 350;
		cmpPubButton.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 3;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cmpPubButton.setLayout(layout);

		//==>> cc.Public_Private_button_Label
		CLabel pubButtonLabel = new CLabel(cmpPubButton, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		pubButtonLabel.setLayoutData(gridData);

		//==>> dd.PublicBtn
		btnPublic = new Button(cmpPubButton, SWT.PUSH);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		gridData.verticalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnPublic.setLayoutData(gridData);
		btnPublic.setText(ActionMessages.getString("SynonymEditDialog.PublicAllLabel"));
		btnPublic.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(final SelectionEvent e) {
				//NOP
			}

			// Uses the viewer's input, which is always synmInput. An empty list makes this a no-op
			// apart from the refresh.
			public void widgetSelected(final SelectionEvent e) {
				AbstractTableRowItem itemList = (AbstractTableRowItem) synmViewer.getInput();
				AbstractTableRowItem[] items = itemList.getElements();
				SynonymInfo info = null;
				for (int i = 0; i < items.length; i++) {
					info = (SynonymInfo) items[i].getObject();
					info.setIsPublic(true);
				}
				synmViewer.refresh();
			}

		});

		//===>>> ee.PrivateBtn
		btnPrivate = new Button(cmpPubButton, SWT.PUSH);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		gridData.verticalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnPrivate.setLayoutData(gridData);
		btnPrivate.setText(ActionMessages.getString("SynonymEditDialog.PrivateAllLabel"));
		btnPrivate.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(final SelectionEvent e) {
				//NOP
			}

			// Mirrors the Public handler but clears the flag, so makeCreateSQL will prefix each
			// name with the schema.
			public void widgetSelected(final SelectionEvent e) {
				AbstractTableRowItem itemList = (AbstractTableRowItem) synmViewer.getInput();
				AbstractTableRowItem[] items = itemList.getElements();
				SynonymInfo info = null;
				for (int i = 0; i < items.length; i++) {
					info = (SynonymInfo) items[i].getObject();
					info.setIsPublic(false);
				}
				synmViewer.refresh();
			}

		});

		//==> d.Objectes_Table_Viewer_Group
		objViewer = new TableViewer(group02);
		// Hash lookup lets the viewer find rows by element quickly when many objects are listed.
		objViewer.setUseHashlookup(true);
		objViewer.setContentProvider(new ObjContentProvider());
		objViewer.setLabelProvider(new ObjLabelProvider());
		objViewer.getControl().setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		objViewer.getControl().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		//==> e.MoveButtonGroup
		Composite cmpDirButton = new Composite(group02, SWT.NONE);
		gridData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
		gridData.widthHint = 20;
		cmpDirButton.setLayoutData(gridData);
		layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		cmpDirButton.setLayout(layout);

		//==>> f.RightButton
		btnRight = new Button(cmpDirButton, SWT.FLAT | SWT.ARROW | SWT.RIGHT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnRight.setLayoutData(gridData);
		btnRight.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(final SelectionEvent e) {
				//NOP
			}

			// Moves each selected object row into the synonym list. The synonym name defaults to
			// the object name and the synonym is public by default. For example, HR's EMP becomes
			// a public synonym EMP for HR.EMP.
			public void widgetSelected(final SelectionEvent e) {
				Object[] selection = ((IStructuredSelection) objViewer.getSelection()).toArray();
				DefaultTableRowItem item = null;
				Object infoObj;
				ObjectInfo info;
				SynonymInfo synInfo;

				for (int i = 0; i < selection.length; i++) {
					item = (DefaultTableRowItem) selection[i];
					infoObj = item.getObject();
					if (infoObj instanceof ObjectInfo) {
						objInput.removeElement(selection[i]);
						info = (ObjectInfo) infoObj;
						synInfo = new SynonymInfo();
						synInfo.setTargetInfo(info);
						synInfo.setName(info.getName());
						synInfo.setIsPublic(true);
						// The new row's index is synmInput.getMaxElementSize(), taken before the
						// row is added.
						synmInput.addElement(new DefaultTableRowItem(synmInput.getMaxElementSize(), synInfo));
					}
				}
				objViewer.refresh();
				synmViewer.refresh();
			}
		});

		//==>> g.LeftButton
		btnLeft = new Button(cmpDirButton, SWT.FLAT | SWT.ARROW | SWT.LEFT);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.CENTER;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		btnLeft.setLayoutData(gridData);
		btnLeft.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(final SelectionEvent e) {
				//NOP
			}

			// Moves selected synonym rows back. Each is rebuilt as an object row from its target
			// ObjectInfo, so any edits to the synonym name or flag are dropped.
			public void widgetSelected(final SelectionEvent e) {
				Object[] selection = ((IStructuredSelection) synmViewer.getSelection()).toArray();
				DefaultTableRowItem item;
				Object infoObj;
				ObjectInfo info;
				SynonymInfo synInfo;
				for (int i = 0; i < selection.length; i++) {
					item = (DefaultTableRowItem) selection[i];
					infoObj = item.getObject();
					if (infoObj instanceof SynonymInfo) {
						synmInput.removeElement(selection[i]);
						info = new ObjectInfo();
						synInfo = (SynonymInfo) infoObj;
						info = synInfo.getTargetInfo();
						objInput.addElement(new DefaultTableRowItem(objInput.getMaxElementSize(), info));
					}
				}
				objViewer.refresh();
				synmViewer.refresh();
			}
		});

		//==> h.Synonyms_Table_Viewer_Group
		synmViewer = new TableViewer(group02);
		synmViewer.setContentProvider(new SynmContentProvider());
		synmViewer.setLabelProvider(new SynmLabelProvider());
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		synmViewer.getControl().setLayoutData(gridData);

		//==> i.Columns
		synmViewer.setColumnProperties(this.getColumnNames());
		synmTable = synmViewer.getTable();
		// TableLayout applies each column's ColumnPixelData when the table is laid out.
		synmTable.setLayout(new TableLayout());

		for (int i = 0; i < synmCP.length; i++) {
			synmColumns[i] = new TableColumn(synmTable, synmCP[i].getAligns());
			synmColumns[i].setText(synmCP[i].getText());
			synmColumns[i].setResizable(synmCP[i].isResizable());
			((TableLayout) synmTable.getLayout()).addColumnData(synmCP[i].getLayoutData());
			synmColumns[i].addSelectionListener(new SelectionListener() {

				public void widgetDefaultSelected(final SelectionEvent e) {
					//NOP
				}

				// Sorting is not supported in this dialog.
				public void widgetSelected(final SelectionEvent e) {
					//NOP
				}

			});
		}

		//==> j.Table
		synmTable.setLinesVisible(false);
		synmTable.setHeaderVisible(true);
		synmTable.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		// Editors are indexed by column: text editors for columns 0 to 2 and a checkbox for column
		// 3. canModify still blocks editing of columns 1 and 2.
		editors = new CellEditor[this.synmCP.length];
		for (int i = 0; i < this.synmCP.length; i++) {
			switch (i) {
			case 0:
			case 1:
			case 2:
				this.editors[i] = new TextCellEditor(this.synmTable);
				break;
			case 3:
				this.editors[i] = new CheckboxCellEditor(this.synmTable);
				break;
			}
		}
		this.synmViewer.setCellEditors(this.editors);
		this.synmViewer.setCellModifier(new SynmTableCellModifier(this.synmViewer));
		// The viewer starts on an empty synonym list; rows arrive only through the right-arrow
		// button.
		this.synmViewer.setInput(this.synmInput);

		//=======================================
		// 3.Separator
		//=======================================
		Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		return composite;
	}

	//-----> Common widget build method
	protected Label createLabel(final Composite parent, final String text) {
		// Applies the shared dialog font so that all captions look alike.
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		return label;
	}

	/**
	 * Same as the two-argument createLabel, but also places the label with the given GridData.
	 */
	protected Label createLabel(final Composite parent, final String text, final GridData data) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		label.setLayoutData(data);

		return label;
	}

	/**
	 * The caller sets the font. A caller may also replace the layout data, as is done for
	 * txtSynOwner.
	 */
	private Text createText(final Composite parent, final int hspan, final int width) {
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;

		widget.setLayoutData(data);

		return widget;
	}

	//===============================================
	// Button Action Override Method
	//===============================================
	//===============================================
	// okPressed()
	//-----------------------------------------------
	//===============================================
	protected void okPressed() {
		// On failure the dialog stays open; executeSQLs has already removed the statements that
		// ran and shown the error.
		if (!this.executeSQLs()) {
			return;
		}
		super.okPressed();

	}
	//===============================================
	// Button Create , buttonPressed(int buttonID)
	//-----------------------------------------------
	// showSQL()
	//===============================================
	//--------------Super Method--------------
	/**
	 * Creates the Show SQL, OK and Cancel buttons.
	 * 
	 * @param parent
	 */
	protected void createButtonsForButtonBar(final Composite parent) {

		// One GridData instance is shared by all three buttons, giving each an 80-pixel width
		// hint.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 80;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;

		btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, ActionMessages.getString("SynonymEditDialog.ShowSQLLabel"), true);
		btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnShowSQL.setLayoutData(gridData);

		// Both Show SQL and OK are marked as default. OK is created later, so it ends up as the
		// shell's default button.
		btnOk = createButton(parent, IDialogConstants.OK_ID, ActionMessages.getString("ok_label"), true);
		btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnOk.setLayoutData(gridData);

		btnCancel = createButton(parent, IDialogConstants.CANCEL_ID, ActionMessages.getString("cancel_label"), false);
		btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		btnCancel.setLayoutData(gridData);

		// JFace builds the dialog area before the button bar, so txtObjName already exists here.
		this.setFocus();
	}

	//-----> Override 2.buttonPressed(int buttonID)
	protected void buttonPressed(final int buttonId) {

		// The return code is reset to CANCEL first, so it only becomes OK when super.okPressed
		// runs after a successful execution.
		this.setReturnCode(Dialog.CANCEL);

		switch (buttonId) {

		// The custom Show SQL button id is handled here without calling super, which keeps the
		// dialog open.
		case ID_BUTTON_SHOW_SQL:
			showSQL();
			break;

		default:
			super.buttonPressed(buttonId);

		}

	}

	//-----> 2.1. Show Code
	private void showSQL() {

		// Shows the same statement text that OK would execute. The preview dialog's result has no
		// effect.
		try {

			String sqlStatement = makeCreateSQL();
			ShowSQLDialog dialog = new ShowSQLDialog(this.getShell(), sqlStatement);

			if (dialog.open() == Dialog.OK) {
				//NOP
			}

		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("SynonymEditDialog.MessageTitle"), ex.getMessage());
		}

	}

	//===============================================
	// Initialize Dialog Method
	//===============================================
	//===============================================
	// getInitialSize()
	//-----------------------------------------------
	// setFocus()
	// loadSchema()
	//===============================================
	//--------------Super Method--------------
	//-----> 1.Set default size of the dialog
	protected Point getInitialSize() {
		// Fixed starting size of 600 by 570 pixels.
		return new Point(600, 570);
	}

	//-----> 2.Initialize default focus
	public void setFocus() {
		// Puts the cursor in the object name field, where a search usually starts.
		txtObjName.setFocus();
	}

	//-----> 3.Select only schema name to make combo list
	private void loadSchema() {

		// Without a live connection only a status message is set and the owner combo stays empty.
		// findObject then rejects the empty owner.
		if (this.database == null || !this.database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}

		try {

			SchemaInfo[] schemaInfo = null;
			schemaInfo = schemaBrowserMgr.getSchemaList(this.database);
			List schemaNames = new ArrayList();
			for (int i = 0; i < schemaInfo.length; i++) {
				schemaNames.add(schemaInfo[i].getSchemaName());
			}

			//-----> Set input into combo viewer control
			cmbObjOwner.setItems((String[]) schemaNames.toArray(new String[0]));

		} catch (Exception ex) {
			// Any exception from the schema query is reported in a dialog rather than passed on,
			// so the dialog still opens.
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("SynonymEditDialog.MessageTitle"), ex.getMessage());
		}

	}

	//===============================================
	// Etc method
	//===============================================
	//===============================================
	// findObject()
	// executeSQLs()
	//===============================================
	//-----> Find objects which had been input by searching
	private void findObject() throws DataException {

		// A missing connection only sets a status message and returns normally, leaving the tables
		// empty after the caller's clear.
		if (this.database == null || !this.database.isConnected()) {
			Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
			return;
		}

		String objOwner = cmbObjOwner.getTextStr();
		String objType = cmbObjType.getTextStr();
		String objName = txtObjName.getText();

		// An empty owner or type stops the search with a DataException whose message the Find
		// handler shows. An empty name is allowed and is passed on as is.
		if (objOwner.length() == 0) {
			throw new DataException(ActionMessages.getString("SynonymEditDialog.DataExceptionMessage1"));
		}
		if (objType.length() == 0) {
			throw new DataException(ActionMessages.getString("SynonymEditDialog.DataexceptionMessage2"));
		}

		ISynonymQueryMgr synonymQueryMgr = QueryFactory.getSynonymQueryManager(this.database);
		ObjectInfo[] objectInfos = null;
		objectInfos = synonymQueryMgr.getAllObjectList(this.database, objOwner, objType, objName);
		for (int i = 0; i < objectInfos.length; i++) {
			// Found objects get row indexes 0 to n-1 in the order the query returns them.
			objInput.addElement(new DefaultTableRowItem(i, objectInfos[i]));
		}

	}

	//-----> executeSQL
	private boolean executeSQLs() {

		// Runs the statements one by one. After each one succeeds, the staged synonym at the same
		// position is removed, so a failure leaves only the rows that did not run. For example,
		// with three synonyms and an error on the second, the first row is removed and two remain
		// for a retry.
		QueryMgr queryMgr;
		String sqlText;
		String[] sqlCommands;
		boolean isSuccess;

		try {

			queryMgr = new QueryMgr();
			// Builds the same text as the preview, so what is shown is what gets executed.
			sqlText = this.makeCreateSQL();
			// SqlUtil.parseText splits the text into commands. Pairing a command with items[i]
			// assumes one command per synonym, in list order.
			sqlCommands = SqlUtil.parseText(sqlText);

			AbstractTableRowItem[] items = this.synmInput.getElements();
			for (int i = 0; i < sqlCommands.length; i++) {
				queryMgr.executeSQL(this.database, sqlCommands[i]);
				// The bounds check keeps a command count above the row count from indexing past
				// items.
				if (i < items.length) {
					this.synmInput.removeElement(items[i]);
				}
			}
			Util.openUserInformation(Display.getCurrent().getActiveShell(), ActionMessages.getString("SynonymEditDialog.MessageTitle"), ActionMessages.getString("SynonymEditDialog.CreateSuccessMessage"));
			isSuccess = true;
		} catch (DataException ex) {
			// The refresh shows which synonyms are still pending after the partial run. On success
			// no refresh is needed because the dialog closes.
			this.synmViewer.refresh();
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("SynonymEditDialog.MessageTitle"), ex.getMessage());
			isSuccess = false;
		}

		return isSuccess;

	}

	//-----> makeCreateSQL
	private String makeCreateSQL() throws DataException {

		// Builds one statement per staged synonym, each ending in a semicolon, with a newline
		// between statements. A public synonym gives "CREATE PUBLIC SYNONYM EMP FOR HR.EMP;". A
		// private one in schema SCOTT gives "CREATE SYNONYM SCOTT.EMP FOR HR.EMP;". The separators
		// between words are tab characters.
		StringBuffer sqlStatement = new StringBuffer("");
		// Reads the viewer's input, which is synmInput. An empty list yields an empty string.
		AbstractTableRowItem itemList = (AbstractTableRowItem) this.synmViewer.getInput();
		AbstractTableRowItem[] items = itemList.getElements();

		String synonymName;
		String objOwner;
		String objName;
		boolean isPublic;

		SynonymInfo info;

		for (int i = 0; i < items.length; i++) {

			info = (SynonymInfo) items[i].getObject();

			synonymName = info.getName();
			objOwner = info.getTargetInfo().getOwner();
			objName = info.getTargetInfo().getName();
			isPublic = info.getIsPublic();

			// Only statements after the first get the leading newline, so the text neither starts
			// nor ends with a blank line.
			if (i > 0) {
				sqlStatement.append("\nCREATE\t");
			} else {
				sqlStatement.append("CREATE\t");
			}

			if (isPublic) {
				sqlStatement.append("PUBLIC\t");
			}

			sqlStatement.append("SYNONYM\t");

			// A private synonym is qualified with the dialog's schema. A public synonym is left
			// unqualified.
			if (!isPublic) {
				sqlStatement.append(this.schema).append(".");
			}

			sqlStatement.append(synonymName).append("\t").append("FOR\t").append(objOwner).append(".").append(objName).append(";");

		}

		return sqlStatement.toString();
	}

	//===============================================
	// Show operation method
	//===============================================
	//===============================================
	// getColumnIndex(String columnName)
	// getColumnNames()
	//===============================================
	//-----> Get Column Index
	private int getColumnIndex(final String columnName) {

		// Maps a column property, which is a header text, back to its position in synmCP. It
		// returns -1 when nothing matches, and the cell modifier then treats the property as not
		// editable.
		for (int i = 0; i < this.synmCP.length; i++) {
			if (this.synmCP[i].getText().equals(columnName)) {
				return i;
			}
		}

		return -1;
	}

	//-----> Get Column Names
	private String[] getColumnNames() {

		// Returns the header texts in column order; these are used as the viewer's column
		// properties.
		List columnNames = new ArrayList();
		for (int i = 0; i < this.synmCP.length; i++) {
			columnNames.add(this.synmCP[i].getText());
		}
		return (String[]) columnNames.toArray(new String[0]);
	}

}
