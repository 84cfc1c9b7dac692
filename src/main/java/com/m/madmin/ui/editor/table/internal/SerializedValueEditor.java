/*
 * Lets a user view and edit a Java-serialized object held in a table cell as a table of its
 * properties. openDialog turns the cell's binary string back into an object, resolving classes
 * through a loader that configure builds from a ';'-separated classpath. PropertyDialog
 * introspects the object into Element working-copy nodes (bean properties, array slots, list
 * indexes, map keys) and writes them back on OK before serializing again. Scalars are edited as
 * text through type formatters: a built-in one plus user-added ones saved to an XML file. Other
 * values open a nested PropertyDialog. The formatter set must be loaded, as openDialog does first,
 * before any dialog code reads fTypeFormatters.
 */
package com.m.madmin.ui.editor.table.internal;

import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.DisplayOptions;
import com.m.madmin.ui.editor.table.ICellEditor;
import com.m.madmin.ui.internal.DialogSettingsHelper;
import com.m.madmin.ui.internal.Utilities;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.dialogs.SelectionStatusDialog;

/**
 * Cell editor for serialized value type.
 */
public class SerializedValueEditor implements ICellEditor {

	// Local constants
	// ---------------

	private static final String PATH_SEPARATOR = ";";

	// Cannot use null value, as null/actual value must be distinguished

	private static final Object CANCELED = new Object();
	/**
	 * Marker key put into an Element, itself a HashMap, while its name cell is being edited.
	 * getPropertyValue then returns the name, and CellEditor treats the text as a String key and
	 * renames the map entry when the edit is applied.
	 */
	private static final Object KEY_INDICATOR = new Object();

	// Local variables
	// ---------------

	/**
	 * All known formatters
	 */
	private Set fTypeFormatters;

	/**
	 * Current display options
	 */
	private DisplayOptions fDisplayOptions = new DisplayOptions(UIPlugin
			.getDefault().getPreferenceStore());

	/**
	 * Value being edited.
	 */
	private Object fValue;

	/**
	 * Classpath used to load values
	 */
	private File[] fClasspath;
	/**
	 * Built by configure when it is called without a parent control. While it is null, loadClass
	 * falls back to Class.forName, so classes found only on the configured classpath cannot be
	 * resolved.
	 */
	private Loader fLoader;

	/**
	 * Defines the label provider for the property table
	 */
	private class PropertyLabelProvider extends LabelProvider implements
			ITableLabelProvider {
		// Methods of ITableLabelProvider
		// ------------------------------

		public Image getColumnImage(Object element, int column) {
			// Every column takes the base provider's image, which for a plain LabelProvider is
			// null, so rows show no icons.
			return super.getImage(element);
		}

		/**
		 * Column indexes match the "0", "1" and "2" column properties set in createViewer.
		 * Non-Element rows and unknown columns fall back to the base provider's toString text.
		 */
		public String getColumnText(Object object, int column) {
			if (!(object instanceof Element)) {
				return super.getText(object);
			}
			Element element = (Element) object;
			switch (column) {
			case 0: // property name
				// Names go through getStringValue, so a null name, such as a null map key, shows
				// the configured null string.
				return getStringValue(element.name);
			case 1: // property type
			{
				Class type = getPropertyType(element);
				// An array type shows the localized prefix followed by its component type's name.
				// An unknown type is shown as java.lang.Object, matching how PropertySorter orders
				// the type column.
				if (type != null && type.isArray()) {
					return TableEditorMessages
							.getString("SerializedValueEditor.27") + type.getComponentType().getName(); //$NON-NLS-1$
				} else {
					if (type == null) {
						type = Object.class;
					}
					return type.getName();
				}
			}
			case 2: // property value
				// Array values come out in the bracketed form built by toArrayString, and other
				// values come from the formatters or toString.
				return getPropertyStringValue(element);
			default:
				return super.getText(object);
			}
		}
	}

	/**
	 * Defines the cell modifier for editing properties.
	 */
	private class PropertyModifier implements ICellModifier {
		private int getIndex(String property) {
			// Column properties are the index strings set in createViewer. Any other property
			// gives -1, which canModify rejects.
			try {
				return Integer.parseInt(property);
			} catch (Exception e) {
				return -1;
			}
		}

		public boolean canModify(Object element, String property) {
			int index = getIndex(property);
			// Value cells can always be edited. A name cell can be edited only when the parent's
			// type is a Map, where editing it renames the key; bean property names and list or
			// array indexes stay fixed.
			if (index == 2) { // property value
				return true;
			} else if (index == 0) { // property name
				Class type = getPropertyType(((Element) element).parent);
				if (Map.class.isAssignableFrom(type)) {
					return true;
				}
			}
			return false;
		}

		public Object getValue(Object object, String property) {
			// keep the property name
			Element element = (Element) object;
			// Returning the Element itself makes it the CellEditor's value. The marker is removed
			// for value edits so that a value edit after a name edit is not taken as a rename.
			if (Integer.parseInt(property) == 0) { // key
				element.put(KEY_INDICATOR, null);
			} else {
				element.remove(KEY_INDICATOR);
			}
			return element;
		}

		public void modify(Object object, String property, Object value) {
			// object column value string for display in the viewer
			Element element = (Element) value;
			int index = Integer.parseInt(property);
			((TableItem) object).setText(index,
					getPropertyStringValue(element));
		}
	}

	/**
	 * Defines the sorter for the property table
	 */
	private class PropertySorter extends ViewerSorter {
		/**
		 * Column currently sorted on, from 0 to 2 as the column indexes. It starts on the name
		 * column, ascending, and handleColumnHeaderSelected changes it.
		 */
		private int sortBy;
		private boolean ascending = true;

		public int compare(Viewer viewer, Object o1, Object o2) {
			Element e1 = (Element) o1;
			Element e2 = (Element) o2;

			switch (sortBy) {
			case 0: {
				// compare names of properties
				if (e1 instanceof IndexElement
						&& e1 instanceof IndexElement) {
					int i1 = ((IndexElement) e1).index;
					int i2 = ((IndexElement) e2).index;
					// Indexes compare as integers, not strings. Example: slots 2 and 10 give 2 -
					// 10 = -8 ascending, so "2" comes before "10".
					return ascending ? i1 - i2 : i2 - i1;
				} else {
					String n1 = e1.name;
					String n2 = e2.name;
					// Names compare without case, and a pair where either name is null counts as
					// equal.
					if (n1 != null && n2 != null) {
						return ascending ? n1.compareToIgnoreCase(n2) : n2
								.compareToIgnoreCase(n1);
					} else {
						return 0;
					}
				}
			}
			case 1: {
				// compare property types
				Class t1 = getPropertyType(e1);
				Class t2 = getPropertyType(e2);
				// A missing type sorts under java.lang.Object's name, the same text the type
				// column shows for it.
				String n1 = t1 != null ? t1.getName() : Object.class.getName();
				String n2 = t2 != null ? t2.getName() : Object.class.getName();
				return ascending ? n1.compareToIgnoreCase(n2) : n2
						.compareToIgnoreCase(n1);
			}
			case 2: {
				// compare string value of properties
				String s1 = getPropertyStringValue(e1);
				String s2 = getPropertyStringValue(e2);
				return ascending ? s1.compareToIgnoreCase(s2) : s2
						.compareToIgnoreCase(s1);
			}
			default:
				// Only sortBy values outside 0 to 2 reach the default ordering.
				return super.compare(viewer, o1, o2);
			}
		}
	}

	/**
	 * Runtime class loader to load user objects
	 */
	private class Loader extends URLClassLoader {
		public Loader(URL[] urls, ClassLoader parent) {
			super(urls, parent);
		}

		public void addClasspath(String[] path) {
			// Each path becomes a file URL and is added only when no existing URL refers to the
			// same file by URL.sameFile, so repeated entries do not lengthen the search path. A
			// malformed entry is logged and skipped.
			for (int i = 0; i < path.length; i++) {
				try {
					URL url = new File(path[i]).toURL();
					URL[] urls = getURLs();
					int j = 0;
					for (; j < urls.length; j++) {
						if (url.sameFile(urls[j])) {
							// already added
							break;
						}
					}
					if (j == urls.length) {
						addURL(url);
					}
				} catch (MalformedURLException e) {
					UIPlugin.logError(null, e);
				}
			}
		}

		protected Class findClass(String name) throws ClassNotFoundException {
			// do our best to handle non-object types
			try {
				// Normal lookup runs first. Only when it fails are the Java primitive keywords
				// mapped to their Class objects, so a typed type name such as "int" resolves to
				// Integer.TYPE. Any other unknown name rethrows the original exception.
				return super.findClass(name);
			} catch (ClassNotFoundException e) {
				if ("int".equals(name)) {
					return Integer.TYPE;
				} else if ("long".equals(name)) {
					return Long.TYPE;
				} else if ("short".equals(name)) {
					return Short.TYPE;
				} else if ("float".equals(name)) {
					return Float.TYPE;
				} else if ("double".equals(name)) {
					return Double.TYPE;
				} else if ("byte".equals(name)) {
					return Byte.TYPE;
				} else if ("boolean".equals(name)) {
					return Boolean.TYPE;
				} else if ("char".equals(name)) {
					return Character.TYPE;
				} else {
					// failed
					throw e;
				}
			}
		}
	}

	/**
	 * Property editor dialog. Used to display and edit object properties.
	 */
	private class PropertyDialog extends SelectionStatusDialog {
		/**
		 * Root working-copy node. Its value is the object being edited, and its map entries are
		 * the child Elements shown in the table. changeType replaces it as a whole.
		 */
		private Element fWorkingCopy;
		private TableViewer fViewer;
		private Label fLabelType;
		private Button btnArray;
		private Menu fLocalMenu;
		/**
		 * Only the top-level dialog restores and saves its bounds and serializes its value. Nested
		 * dialogs opened for a single element get false for both.
		 */
		private boolean fRestoreBounds;
		private boolean fSerialized;

		/**
		 * Ids for the dialog-area buttons. buttonPressed routes these and passes every other id to
		 * the superclass.
		 */
		private final static int ID_BTN_SELECT_TYPE = 1025;
		private final static int ID_BTN_EDIT = 1026;
		private final static int ID_BTN_SET_NULL = 1027;
		private final static int ID_BTN_ADD = 1028;
		private final static int ID_BTN_REMOVE = 1029;

		/**
		 * Shared OK status that the cell validator passes to updateStatus to clear an earlier
		 * error.
		 */
		private final IStatus OK_STATUS = new Status(IStatus.OK, "madmin.ui", //$NON-NLS-1$
				IStatus.OK, "", null); //$NON-NLS-1$

		/**
		 * New property dialog instance
		 * 
		 * @param shell
		 * @param object
		 * 		object to edit
		 */
		public PropertyDialog(Shell shell, Object object, boolean serialized,
				boolean restoreBounds) {
			super(shell);
			// Dialog is resizable and maximizable.
			setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
			if (serialized) {
				// deserializeObject returns null for null input and CANCELED when the bytes cannot
				// be read or a class cannot be found.
				object = deserializeObject(object);
			}

			// A nested edit passes an Element. Its value is introspected and its descriptor kept,
			// so the root's declared type stays known even when the value is null. Array slots
			// carry no descriptor, so one is built from the IndexElement's type; for a null slot
			// of an int array, getPropertyType then still reports int.
			if ((object instanceof Element)) {
				Element element = (Element) object;
				fWorkingCopy = introspect(element.value);
				if (element.descriptor != null) {
					fWorkingCopy.descriptor = element.descriptor;
				} else if (element instanceof IndexElement) {
					fWorkingCopy.descriptor = createPropertyDescriptor(
							element.name, ((IndexElement) element).type);
				}
			} else {
				fWorkingCopy = introspect(object);
			}
			fRestoreBounds = restoreBounds;
			fSerialized = serialized;
		}

		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell
					.setText(TableEditorMessages.getString("SerializedValueEditor.0")); //$NON-NLS-1$
			if (fRestoreBounds) {
				// Saved bounds are keyed by this dialog's class name.
				DialogSettingsHelper.loadBounds(newShell, getClass().getName());
			}
		}

		protected Control createDialogArea(Composite parent) {
			Composite control = new Composite(parent, SWT.NONE);
			// Four grid columns. The first row holds the label, type name, array check box and
			// menu arrow. Below it the table spans three columns next to the button column.
			control.setLayout(new GridLayout(4, false));
			control.setLayoutData(new GridData(GridData.FILL_BOTH));

			// type
			Label label = new Label(control, SWT.LEFT);
			label.setText(TableEditorMessages
					.getString("SerializedValueEditor.1")); //$NON-NLS-1$
			fLabelType = new Label(control, SWT.LEFT);
			fLabelType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			btnArray = new Button(control, SWT.CHECK);
			btnArray.setText(TableEditorMessages
					.getString("SerializedValueEditor.2")); //$NON-NLS-1$

			// When a declared type is known, the array check box is enabled only for Object or an
			// unknown type, because any other declared type cannot be switched between an array
			// and a single value.
			if (fWorkingCopy.descriptor != null) {
				Class propertyType = fWorkingCopy.descriptor.getPropertyType();
				btnArray.setEnabled(propertyType == null
						|| Object.class.equals(propertyType));
			}
			final Button menuButton = new Button(control, SWT.FLAT
					| SWT.ARROW | SWT.DOWN);
			menuButton.setToolTipText(TableEditorMessages
					.getString("SerializedValueEditor.31")); //$NON-NLS-1$
			menuButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			menuButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The menu opens under the arrow button; its location is converted to display
					// coordinates.
					Point loc = menuButton.getLocation();
					showLocalMenu(menuButton, menuButton.getParent()
							.toDisplay(loc.x, loc.y + menuButton.getSize().y));
				}
			});

			Class type = getPropertyType(fWorkingCopy);
			if (type == null) {
				type = Object.class;
			}
			if (type != null) {
				// Arrays show their component type's name with the box checked. Toggling the box
				// rebuilds the working copy from the label text: "java.lang.String" checked gives
				// an empty String array.
				String name = type.isArray() ? type.getComponentType()
						.getName() : type.getName();
				fLabelType.setText(name);
				btnArray.setSelection(type.isArray());
			}
			btnArray.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					changeType(fLabelType.getText());
				}
			});

			GridData data = new GridData(GridData.FILL_BOTH);
			data.widthHint = 200;
			data.heightHint = 150;
			// The table takes three of the four grid columns; the fourth holds the button column.
			data.horizontalSpan = 3;
			fViewer = createViewer(control, data);
			// The sort indicator reads the viewer's sorter, so it can only be set once the viewer
			// exists.
			updateColumnSortIndicator();
			Composite compButtons = new Composite(control, SWT.NONE);
			GridLayout gridLayout = new GridLayout();
			compButtons.setLayout(gridLayout);
			GridData gridData = new GridData(GridData.FILL_VERTICAL);
			compButtons.setLayoutData(gridData);
			
			createButton(compButtons, ID_BTN_SELECT_TYPE, TableEditorMessages.getString("SerializedValueEditor.6"), false);
			createButton(compButtons, ID_BTN_SET_NULL, TableEditorMessages.getString("SerializedValueEditor.34"), false);
			new Label(compButtons, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			createButton(compButtons, ID_BTN_EDIT, TableEditorMessages.getString("SerializedValueEditor.7"), false);
			createButton(compButtons, ID_BTN_ADD, TableEditorMessages.getString("SerializedValueEditor.8"), false);
			createButton(compButtons, ID_BTN_REMOVE, TableEditorMessages.getString("SerializedValueEditor.17"), false);			
			// Dialog.createButton adds one grid column for each button it makes, so five buttons
			// would leave six columns. Resetting to 1 stacks them vertically.
			gridLayout.numColumns = 1;
			applyDialogFont(control);
			// update must run after the buttons exist, because handleViewerSelectionChanged and
			// updateButtons look them up by id.
			update();
			return control;
		}

		protected void showLocalMenu(Control parent, Point location) {
			// The menu is built on the first click and reused. Its single item opens the type
			// formatter settings.
			if (fLocalMenu == null) {
				fLocalMenu = new Menu(parent);
				MenuItem item = new MenuItem(fLocalMenu, SWT.PUSH);
				item
						.setText(TableEditorMessages
								.getString("SerializedValueEditor.29")); //$NON-NLS-1$
				item.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						handleFormatterSettingsSelected();
					}
				});
			}
			fLocalMenu.setLocation(location);
			fLocalMenu.setVisible(true);
		}

		private TableViewer createViewer(Composite control, GridData data) {
			// Multiple selection lets several rows be removed at once.
			TableViewer viewer = new TableViewer(control, SWT.FULL_SELECTION
					| SWT.BORDER | SWT.MULTI);
			createColumn(viewer,
					TableEditorMessages.getString("SerializedValueEditor.3"), 0); //$NON-NLS-1$
			createColumn(viewer,
					TableEditorMessages.getString("SerializedValueEditor.4"), 1); //$NON-NLS-1$
			createColumn(viewer,
					TableEditorMessages.getString("SerializedValueEditor.5"), 2); //$NON-NLS-1$

			TableLayout tableLayout = new TableLayout();
			// The three columns get equal weights.
			tableLayout.addColumnData(new ColumnWeightData(33));
			tableLayout.addColumnData(new ColumnWeightData(33));
			tableLayout.addColumnData(new ColumnWeightData(33));
			viewer.getTable().setLayout(tableLayout);

			viewer.getTable().setHeaderVisible(true);
			viewer.getControl().setLayoutData(data);
			viewer.setContentProvider(new ArrayContentProvider());
			viewer.setLabelProvider(new PropertyLabelProvider());
			viewer.setSorter(new PropertySorter());
			// These strings are the column indexes that PropertyModifier parses back.
			viewer.setColumnProperties(new String[] { "0", "1", "2" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			viewer.setCellModifier(new PropertyModifier());
			viewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					handleViewerSelectionChanged((IStructuredSelection) event
							.getSelection());
				}
			});
			final CellEditor cellEditor = new CellEditor(viewer.getTable());
			cellEditor.setValidator(new ICellEditorValidator() {
				// The value set when editing starts is an Element and passes. Typed text is valid
				// when it parses for the edited element's type, and the result also sets the
				// dialog's status. Returning "" rather than null marks the value invalid.
				public String isValid(Object value) {
					if (!(value instanceof String)) {
						return null;
					}
					boolean valid = isValueValid(
							cellEditor.fEditValue, (String) value);
					updateStatus(valid ? OK_STATUS
							: new Status(
									IStatus.ERROR,
									"madmin.ui", //$NON-NLS-1$
									0,
									TableEditorMessages.getString("SerializedValueEditor.9"), null)); //$NON-NLS-1$
					return valid ? null : ""; //$NON-NLS-1$
				}
			});

			// One cell editor serves both the name and value columns. The type column has none, so
			// types cannot be edited in place.
			viewer.setCellEditors(new CellEditor[] { cellEditor, null,
					cellEditor });
			return viewer;
		}

		private void createColumn(TableViewer viewer, String text,
				final int colNum) {
			TableColumn column = new TableColumn(viewer.getTable(), SWT.NONE);
			column.setText(text);
			column.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					handleColumnHeaderSelected(colNum);
				}
			});
		}

		protected void handleColumnHeaderSelected(int colNum) {
			PropertySorter sorter = (PropertySorter) fViewer.getSorter();
			// Clicking the sorted column flips the direction; clicking another column sorts it
			// ascending.
			if (sorter.sortBy == colNum) {
				sorter.ascending = !sorter.ascending; /* toggle order */
			} else {
				sorter.ascending = true;
				sorter.sortBy = colNum;
			}
			updateColumnSortIndicator();
			fViewer.refresh();
		}

		protected void updateColumnSortIndicator() {
			PropertySorter sorter = (PropertySorter) fViewer.getSorter();
			TableColumn[] columns = fViewer.getTable().getColumns();
			for (int i = 0; i < columns.length; i++) {
				// Only the sorted column shows an arrow image.
				columns[i].setImage(i == sorter.sortBy ? (sorter.ascending ? Images
						.getImage("icons/full/clcl16/sort_asc.gif") : Images.getImage("icons/full/clcl16/sort_desc.gif"))
						: null);
			}
		}

		protected void handleViewerSelectionChanged(IStructuredSelection selection) {
			int size = selection.size();
			// Edit needs exactly one selected row; Remove needs at least one.
			getButton(ID_BTN_EDIT).setEnabled(size == 1);
			getButton(ID_BTN_REMOVE).setEnabled(size > 0);
		}

		protected void computeResult() {
			// do nothing
		}

		protected boolean isValueValid(Element element, String value) {
			// Example: "abc" for an Integer property fails in the built-in parse and is invalid.
			// For a type no formatter supports, getTypedValue returns the text itself, so any text
			// is valid.
			try {
				getTypedValue(element, value);
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		protected void buttonPressed(int buttonId) {
			switch (buttonId) {
			case ID_BTN_SELECT_TYPE:
				handleSelectTypePressed();
				break;
			case ID_BTN_EDIT:
				handleEditPressed();
				break;
			case ID_BTN_SET_NULL:
				handleSetNullPressed();
				break;
			case ID_BTN_ADD:
				handleAddPressed();
				break;
			case ID_BTN_REMOVE:
				handleRemovePressed();
				break;
			default:
				super.buttonPressed(buttonId);
			}
		}

		private void handleEditPressed() {
			// Scalar types that a formatter handles are edited as text in an input dialog. Arrays,
			// Object, unknown and other types open a nested PropertyDialog on the element.
			Object object = ((IStructuredSelection) fViewer.getSelection())
					.getFirstElement();
			if (!(object instanceof Element)) {
				return;
			}
			final Element element = (Element) object;
			Class propertyType = getPropertyType(element);
			if (propertyType != null
					&& !propertyType.isArray()
					&& !propertyType.equals(Object.class)
					&& isHandledByAnyTypeFormatter(propertyType)) {
				InputDialog dlg = new InputDialog(
						getShell(),
						TableEditorMessages
								.getString("SerializedValueEditor.25"), TableEditorMessages.getFormattedString("SerializedValueEditor.26",
			new Object[] {fDisplayOptions.fNullString}), getPropertyStringValue(element), //$NON-NLS-1$
						new IInputValidator() {
							public String isValid(String newText) {
								// Typed text is checked against a fresh Element with the same
								// parent, name, descriptor and value, so the row is left untouched
								// until OK.
								Element tmp = new Element(element.parent,
										element.name, element.descriptor,
										element.value);
								return isValueValid(tmp, newText) ? null
										: TableEditorMessages
												.getString("SerializedValueEditor.9");  //$NON-NLS-1$
							}
						});
				if (dlg.open() != Window.OK) {
					return;
				}
				// The validator has already accepted the text. If parsing still throws, the old
				// value stays.
				try {
					element.value = getTypedValue(element, dlg.getValue());
					fViewer.refresh(element);
				} catch (Exception ignore) {
				}
			} else {
				// The nested dialog is neither serialized nor size-restored. CANCELED leaves the
				// element unchanged, while null is a real new value.
				Object newValue = doOpenDialog(getShell(), element, false,
						false);
				if (newValue == CANCELED) {
					return;
				}
				element.value = newValue;
				fViewer.refresh(element);
			}
		}

		private void handleSetNullPressed() {
			// The table input is the live values() view of the working copy, so clearing it
			// empties the table on refresh. With the value null, updateButtons disables Set Null.
			fWorkingCopy.clear();
			// call clear before setting the new value
			fWorkingCopy.value = null;
			fViewer.refresh();
			updateButtons();
		}

		private void handleAddPressed() {
			// Example: value String[]{"a","b"} gives size 2. Below, a new array of length 3 is
			// made, the two old slots are copied in, and a new slot at index 2 is added as an
			// IndexElement named "2".
			Object array = fWorkingCopy.value;
			int size = getArrayLength(array);

			// When there is no value yet, the type comes from the declared descriptor type.
			Class workingCopyType = array != null ? array.getClass()
					: fWorkingCopy.descriptor.getPropertyType();
			Class componentType = array != null && array.getClass().isArray() ? array.getClass()
							.getComponentType()
							: workingCopyType.getComponentType();
			if (componentType == null) {
				// getEmptyType returns null, so an unknown component type stays null here.
				componentType = getEmptyType();
			}
			Object newValue = newArrayElementInstance(componentType);

			if (workingCopyType.isArray()) {
				Object newArray = Array.newInstance(componentType, size + 1);
				if (array != null) {
					System.arraycopy(array, 0, newArray, 0, size);
				}
				// A null new value leaves the slot at its default: null, or zero for primitives.
				if (newValue != null) {
					Array.set(newArray, size, newValue);
				}
				fWorkingCopy.value = newArray;
				fWorkingCopy.put(Integer.toString(size), new IndexElement(
						fWorkingCopy, componentType, newValue, size));
			} else if (List.class.isAssignableFrom(workingCopyType)) {
				if (array == null) {
					fWorkingCopy.value = array = new ArrayList();
				}
				List list = (List) array;
				list.add(newValue);
				// The new list entry is named after its index, which is the last one.
				size = list.size() - 1;
				String name = Integer.toString(size);
				fWorkingCopy.put(name, new Element(fWorkingCopy, name, null,
						newValue));
			} else if (Map.class.isAssignableFrom(workingCopyType)) {
				if (array == null) {
					fWorkingCopy.value = array = new HashMap();
				}
				Map map = (Map) array;
				// find a good name to use for the new element
				int i = 1;
				String newKey;
				while (true) {
					newKey = "newKey_" + i; //$NON-NLS-1$
					if (!map.containsKey(newKey)) {
						break;
					}
					i++;
				}
				map.put(newKey, newValue);
				fWorkingCopy.put(newKey, new Element(fWorkingCopy, newKey,
						null, newValue));
			}

			// The new child is already in the live values view, so refresh shows it.
			fViewer.refresh();
			updateButtons();
		}

		private Class getEmptyType() {
			return null;
		}

		private Object newArrayElementInstance(Class componentType) {
			// An array component gets an empty array of its own component type, and Object gets
			// null. Otherwise the first formatter in the set's order that supports the type
			// creates the value; the built-in one parses "0", giving Integer 0, Boolean false or
			// String "0". If none does, the no-argument constructor is used, and any failure gives
			// null.
			if (componentType != null && componentType.isArray()) {
				return Array.newInstance(componentType.getComponentType(), 0);
			} else if (Object.class.equals(componentType)) {
				return null;
			} else {
				try {
					for (Iterator it = fTypeFormatters.iterator(); it
							.hasNext();) {
						ITypeFormatter formatter = (ITypeFormatter) it.next();
						if (supportsType(formatter, componentType)) {
							return formatter.newInstance(componentType);
						}
					}
					if (componentType != null) {
						return componentType.newInstance();
					} else {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		private void handleRemovePressed() {
			Object[] elements = ((IStructuredSelection) fViewer.getSelection())
					.toArray();
			Object object = fWorkingCopy.value;
			// Arrays report their length here, and lists and maps their size below. Anything else
			// counts as 0, and nothing is removed.
			int size = getArrayLength(object);
			if (object instanceof List) {
				size = ((List) object).size();
			} else if (object instanceof Map) {
				size = ((Map) object).size();
			}
			if (size == 0) {
				return;
			}
			for (int i = 0; i < elements.length; i++) {
				// Each removal shrinks the container by one, so size drops with each call.
				// Example: length 4, rows 1 and 3 selected. The first call builds length 3 and
				// renumbers old slot 3 to 2. The second call then sees index 2 with size 3 and
				// builds length 2.
				removeElement((Element) elements[i], fWorkingCopy.value, size--);
			}
			// The selection is cleared before refresh so removed rows are not left selected.
			fViewer.setSelection(null);
			fViewer.refresh();
			updateButtons();
		}

		private void removeElement(Element element, Object object, int size) {
			// The new array is one slot shorter; slots before and after the index are copied
			// across. Removing index 1 from [a,b,c] gives [a,c].
			if (object.getClass().isArray()) {
				int index = ((IndexElement) element).index;
				Class componentType = object.getClass().getComponentType();
				Object newArray = Array.newInstance(componentType, size - 1);
				System.arraycopy(object, 0, newArray, 0, index);
				if (index < size) {
					System.arraycopy(object, index + 1, newArray, index, size
							- index - 1);
				}

				fWorkingCopy.value = newArray;
				fWorkingCopy.remove(element.name);
				shiftIndexedElements(index, size);
			} else if (object instanceof List) {
				// Lists are addressed by the element's name read as an index. List.remove(int)
				// shifts later entries down, and shiftIndexedElements renumbers the matching
				// Elements the same way.
				int index = Integer.parseInt(element.name);
				((List) object).remove(index);
				fWorkingCopy.remove(element.name);
				shiftIndexedElements(index, size);
			} else if (object instanceof Map) {
				((Map) object).remove(element.name);
				fWorkingCopy.remove(element.name);
			}
		}

		private void shiftIndexedElements(int index, int size) {
			// Re-keys each child from i to i-1 for i from index+1 to size-1, and keeps both name
			// and IndexElement.index in step. Removing 1 of 4 moves "2" to "1" and "3" to "2".
			// Because selected rows are these same objects, later removals see the new indexes.
			for (int i = index + 1; i < size; i++) {
				Element element = (Element) fWorkingCopy.remove(Integer
						.toString(i));
				int newIndex = i - 1;
				if (element instanceof IndexElement) {
					((IndexElement) element).index = newIndex;
				}
				element.name = Integer.toString(newIndex);
				fWorkingCopy.put(element.name, element);
			}
		}

		private void handleSelectTypePressed() {
			// use a string edit dialog
			InputDialog dlg = new InputDialog(
					getShell(),
					TableEditorMessages.getString("SerializedValueEditor.10"), TableEditorMessages.getString("SerializedValueEditor.11"), //$NON-NLS-1$ //$NON-NLS-2$
					fLabelType.getText(), new IInputValidator() {
						public String isValid(String newText) {
							try {
								// Only names that loadClass can resolve are accepted, which
								// includes classes on the configured classpath and primitive
								// keywords.
								loadClass(newText);
								return null;
							} catch (Throwable t) {
								return TableEditorMessages
										.getFormattedString("SerializedValueEditor.28", new String[] { newText }); //$NON-NLS-1$
							}
						}
					});
			if (dlg.open() != Window.OK) {
				return;
			}
			String typeName = dlg.getValue();
			// The label is set first because the array check box later rebuilds the working copy
			// from the label text.
			fLabelType.setText(typeName);
			changeType(typeName);
		}

		private void handleFormatterSettingsSelected() {
			// The dialog works on an array copy. On OK the shared set's contents are replaced and
			// written to disk, so the change reaches all later formatting and parsing.
			TypeFormatterDialog dlg = new TypeFormatterDialog(getShell(),
					((TypeFormatter[]) fTypeFormatters
							.toArray(new TypeFormatter[fTypeFormatters.size()])));
			if (dlg.open() != Window.OK) {
				return;
			}
			fTypeFormatters.clear();
			fTypeFormatters.addAll(dlg.fWorkingCopy.values());
			saveTypeFormatters();
		}

		private void changeType(String typeName) {
			// Example: "int" unchecked gives Integer 0 from newPrimitiveValue. "java.lang.String"
			// gets null there, so the no-argument constructor gives "". Checked gives an empty
			// array. On any failure the error is shown, the instance stays null, and the working
			// copy holds null with no children.
			Object instance = null;
			try {
				Class type = loadClass(typeName);
				if (btnArray.getSelection()) {
					instance = Array.newInstance(type, 0);
				} else {
					instance = newPrimitiveValue(type, "0"); //$NON-NLS-1$
				}
				if (instance == null) {
					instance = type.newInstance();
				}
			} catch (Throwable t) {
				UIPlugin.handleError(getShell(), "Cannot set the selected type", //$NON-NLS-1$
						t);
			}
			fWorkingCopy = introspect(instance);
			update();
		}

		private void update() {
			// Editing is cancelled before the input is replaced, so an open cell editor does not
			// keep an element the table no longer shows. The input is the live values view of the
			// new working copy.
			fViewer.cancelEditing();
			fViewer.setInput(fWorkingCopy.values());
			handleViewerSelectionChanged((IStructuredSelection) fViewer
					.getSelection());
			updateButtons();
		}

		private void updateButtons() {
			// Add and Remove appear when the array box is checked or the type is a List or Map.
			// Set Null is enabled only while a value exists.
			boolean showAddButtons = btnArray.getSelection();
			Class propertyType = getPropertyType(fWorkingCopy);
			if (isListOrMap(propertyType)) {
				showAddButtons = true;
			}
			getButton(ID_BTN_ADD).setVisible(showAddButtons);
			getButton(ID_BTN_REMOVE).setVisible(showAddButtons);
			getButton(ID_BTN_SET_NULL).setEnabled(fWorkingCopy.value != null);
		}

		protected void okPressed() {
			// Bounds are read from the shell, so they are saved before super.okPressed closes it.
			if (fRestoreBounds) {
				DialogSettingsHelper.saveBounds(getShell(), getClass()
						.getName());
			}
			super.okPressed();
		}

		public Object getValue() {
			// Child elements are written back into the root value first. Only the top-level dialog
			// turns the result into binary text again; CANCELED from a failed read is passed
			// through unchanged.
			Object object = updateObject(fWorkingCopy, fWorkingCopy.value);
			if (fSerialized && object != CANCELED) {
				object = serializeObject(object);
			}
			return object;
		}

		private Element introspect(Object object) {
			Object[] backtrace = new Object[10];
			// Lists and maps are copied, so the caller's collection is never changed; the copy
			// becomes the result.
			if (object instanceof List) {
				object = new ArrayList((List) object);
			}
			if (object instanceof Map) {
				object = new HashMap((Map) object);
			}
			Element element = new Element(null, null, null, object);
			// backtrace has 10 slots, which caps introspection depth at 10 and records the objects
			// being walked so cycles stop.
			Element[] result = introspect(object, element, backtrace, 0);
			for (int i = 0; i < backtrace.length; i++) {
				backtrace[i] = null;
			}

			if (result != null) {
				// Top-level children are keyed by name. Two children with the same name, such as
				// map keys whose toString matches, keep only the last one.
				for (int i = 0; i < result.length; i++) {
					element.put(result[i].name, result[i]);
				}
			}
			return element;
		}

		private Element[] introspect(Object object, Element parent,
				Object[] backtrace, int size) {
			// Null values, depth 10 and reached, and cycles all give null, meaning no children. A
			// bean whose BeanInfo cannot be read gives an empty array.
			if (object == null) {
				return null;
			}
			if (size >= backtrace.length) {
				return null;
			}
			if (isRecursion(object, backtrace, size)) {
				return null;
			}

			Class type = object.getClass();
			List result = new ArrayList();
			if (type.isArray()) {
				doIntrospectArray(object, parent, result);
			} else if (object instanceof List) {
				doIntrospectList((List) object, parent, result);
			} else if (object instanceof Map) {
				doIntrospectMap((Map) object, parent, result);
			} else {
				PropertyDescriptor[] descriptors = null;
				try {
					descriptors = Introspector.getBeanInfo(type)
							.getPropertyDescriptors();
				} catch (IntrospectionException e) {
					return new Element[0];
				}
				doIntrospect(object, parent, backtrace, size, descriptors,
						result);
			}
			return (Element[]) result.toArray(new Element[result.size()]);
		}

		private void doIntrospect(Object object, Element parent,
				Object[] backtrace, int size, PropertyDescriptor[] descriptors,
				List result) {
			// Each bean property with a known type, except getClass's "class", becomes an Element
			// holding its getter's value. Indexed properties, whose getPropertyType is null, are
			// skipped. Properties without a getter get null, and those whose getter throws are
			// left out.
			for (int i = 0; i < descriptors.length; i++) {
				PropertyDescriptor descriptor = descriptors[i];
				Class propertyType = descriptor.getPropertyType();
				if (propertyType == null) {
					continue;
				}
				String name = descriptor.getName();
				if ("class".equals(name)) { //$NON-NLS-1$
					continue;
				}
				Object value = null;
				try {
					value = getPropertyValue(descriptor, object, parent);

					if (!propertyType.isArray()
							&& isHandledByAnyTypeFormatter(propertyType)) {
						introspect(value, parent, backtrace, size + 1);
					}

					Element element = new Element(parent, name, descriptor,
							value);
					result.add(element);
				} catch (IllegalAccessException e) {
					value = "*CANNOT ACCESS*"; //$NON-NLS-1$
				} catch (InvocationTargetException e) {
					value = "*CANNOT INVOKE[" + e.getTargetException() + "]*"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}

		private void doIntrospectArray(Object array, Element parent, List result) {
			// Slots are typed by the array's component type. For Object[] this is Object, which
			// getPropertyType later narrows to each value's class.
			Class componentType = array != null ? array.getClass()
					.getComponentType() : null;
			int size = getArrayLength(array);
			for (int i = 0; i < size; i++) {
				Object value = Array.get(array, i);
				Class propertyType = componentType != null ? componentType
						: value != null ? value.getClass() : getEmptyType();
				IndexElement element = new IndexElement(parent, propertyType,
						value, i);
				result.add(element);
			}
		}

		private void doIntrospectList(List list, Element parent, List result) {
			// Entries are named by index. A synthesized descriptor carries the entry's runtime
			// class, or null for a null entry.
			for (int index = 0; index < list.size(); index++) {
				Object value = list.get(index);
				Class propertyType = value != null ? value.getClass()
						: getEmptyType();
				String name = Integer.toString(index);
				result.add(new Element(parent, name,
						createPropertyDescriptor(name, propertyType), value));
			}
		}

		private void doIntrospectMap(Map map, Element parent, List result) {
			// Entries are named by the key's toString, and a null key gives a null name. Iteration
			// order is the HashMap's, but the table sorts the rows anyway.
			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				Object value = map.get(key);
				Class propertyType = value != null ? value.getClass()
						: getEmptyType();
				String name = key != null ? key.toString() : null;
				result.add(new Element(parent, name,
						createPropertyDescriptor(name, propertyType), value));
			}
		}

		private boolean isRecursion(Object object, Object[] backtrace, int size) {
			// The object is stored at the slot for this depth and compared by identity with the
			// slots of its ancestors. If an object's property leads back to itself, it is found
			// among the earlier slots and walking stops there.
			backtrace[size] = object;
			Object current = object;
			for (int i = 0; i < size; i++) {
				if (current == backtrace[i]) {
					return true;
				}
			}
			return false;
		}

		private Object getPropertyValue(PropertyDescriptor descriptor,
				Object object, Element parent)
				throws InvocationTargetException,
				IllegalArgumentException,
				SecurityException,
				IllegalAccessException {
			// The getter is used when there is one. Without it, list, map and array objects expand
			// into Elements for their entries, named by index or by String.valueOf of the key;
			// anything else gives null.
			Method method = descriptor.getReadMethod();
			if (method != null) {
				return method.invoke(object, new Object[0]);
			} else if (object instanceof List) {
				// no getter for lists and maps
				List result = new ArrayList();
				List list = (List) object;
				for (int index = 0; index < list.size(); index++) {
					Object obj = list.get(index);
					Element element = new Element(parent, Integer
							.toString(index), descriptor, obj);
					result.add(element);
				}
				return result;
			} else if (object instanceof Map) {
				Map map = (Map) object;
				List result = new ArrayList();
				for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
					Object key = iter.next();
					Object obj = map.get(key);
					Element element = new Element(parent,
							String.valueOf(key), descriptor, obj);
					result.add(element);
				}
				return result;
			} else if (object != null && object.getClass().isArray()) {
				// handle array type
				List result = new ArrayList();
				int n = getArrayLength(object);
				for (int i = 0; i < n; i++) {
					Object obj = Array.get(object, i);
					Element element = new Element(parent, Integer.toString(i),
							descriptor, obj);
					result.add(element);
				}
				return result;
			} else {
				return null;
			}
		}

		private PropertyDescriptor createPropertyDescriptor(String name,
				final Class type) {
			// only to provide a getPropertyType method, as PropertyDescriptors
			// are used by default
			try {
				// The descriptor has no read or write method; it exists only so getPropertyType
				// returns the given type. If construction throws, null is returned and
				// getPropertyType falls back to the value's class.
				return new PropertyDescriptor(name, null, null) {
					public Class getPropertyType() {
						return type;
					}
				};
			} catch (Exception ignore) {
				return null;
			}
		}

		private Object updateObject(Element workingCopy, Object value) {
			// Array slots are set by IndexElement.index and list entries by their name parsed as
			// an index. The map is cleared at the first child and then rebuilt from every child's
			// current name, so renamed or removed keys disappear. For example, {a=1} with key a
			// renamed to b becomes {b=1}. Bean properties go through their setters.
			boolean initial = true;
			for (Iterator iter = workingCopy.keySet().iterator(); iter
					.hasNext();) {
				String name = (String) iter.next();
				Element element = (Element) workingCopy.get(name);
				if (element instanceof IndexElement) {
					int subscript = ((IndexElement) element).index;
					Array.set(value, subscript, element.value);
				} else if (value instanceof List) {
					int subscript = Integer.parseInt(name);
					((List) value).set(subscript, element.value);
				} else if (value instanceof Map) {
					if (initial) {
						((Map) value).clear();
					}
					((Map) value).put(name, element.value);
				} else {
					// read only properties have a null write method
					if (element.descriptor != null) {
						// Read-only properties have no write method, and invokeMethod returns at
						// once for them.
						invokeMethod(
								element.descriptor.getWriteMethod(),
								value,
								element.value);
					}
				}
				initial = false;
			}
			return value;
		}

		private void invokeMethod(Method method, Object object, Object stringValue) {
			if (method == null) {
				return;
			}
			// Non-String values are passed as they are, with arrays copied into the setter's
			// component type. Text "null" becomes null, and String parameters take the text. Other
			// text is parsed for primitives and wrappers, so "7" for an int setter gives Integer
			// 7. Setter failures are reported to the user.
			String string = stringValue instanceof String ? (String) stringValue
					: null;
			Object value = string == null ? stringValue : null;
			Class[] args = method.getParameterTypes();
			Class type = args[0];
			if (type != null && type.isArray()) {
				value = convertArray(type.getComponentType(), value);
			}
			if ("null".equals(string)) { //$NON-NLS-1$
				value = null;
			} else if (value == null && String.class.equals(type)) {
				value = string;
			}
			if (value == null) {
				// handle primitive types
				value = newPrimitiveValue(type, string);
			}
			try {
				method.invoke(object, value);
			} catch (Exception e) {
				UIPlugin.handleError(getParentShell(),
						TableEditorMessages.getString("SerializedValueEditor.32"), e); //$NON-NLS-1$
			}
		}

		private Object newPrimitiveValue(Class type, String string) {
			// Returns null for null text or for a type that is not a primitive or wrapper.
			// Example: "0" gives Integer 0 for int, and Boolean false for boolean.
			if (string == null) {
				return null;
			}
			if (Integer.TYPE.equals(type) || Integer.class.equals(type)) {
				return new Integer(string);
			} else if (Long.TYPE.equals(type) || Long.class.equals(type)) {
				return new Long(string);
			} else if (Short.TYPE.equals(type) || Short.class.equals(type)) {
				return new Short(string);
			} else if (Boolean.TYPE.equals(type) || Boolean.class.equals(type)) {
				return new Boolean(string);
			} else if (Double.TYPE.equals(type) || Double.class.equals(type)) {
				return new Double(string);
			} else if (Float.TYPE.equals(type) || Float.class.equals(type)) {
				return new Float(string);
			} else if (Character.TYPE.equals(type)
					|| Character.class.equals(type)) {
				return new Character(string.charAt(0));
			} else if (Byte.TYPE.equals(type) || Byte.class.equals(type)) {
				return new Byte(string);
			} else {
				return null;
			}
		}

		private Object convertArray(Class componentType, Object array) {
			// Copies slot by slot into a new array of the target component type. Array.set unwraps
			// or widens values where reflection allows, for example Integers from an Object[] into
			// an Integer[].
			if (array == null) {
				return null;
			}
			int size = getArrayLength(array);
			Object result = Array.newInstance(componentType, size);
			for (int i = 0; i < size; i++) {
				Array.set(result, i, Array.get(array, i));
			}
			return result;
		}
	}

	/**
	 * Dialog used to manage the type formatters
	 */
	private class TypeFormatterDialog extends Dialog implements
			ISelectionChangedListener {

		/**
		 * Formatters are keyed by name, so adding one under a name already in use replaces it.
		 * Changes reach the editor's shared set only when this dialog closes with OK.
		 */
		private Map fWorkingCopy;
		private TableViewer fTypesViewer;
		private TableViewer fNameViewer;

		protected final static int ID_BUTTON_ADD = 1025;
		protected final static int ID_BUTTON_REMOVE = 1026;

		/**
		 * Dialog to add a type formatter
		 */
		private class TypeDialog extends Dialog implements ModifyListener {
			private Text txtName;
			private Text txtValue;
			private StatusLineManager statusLine;
			private String fName;
			private String fValue;

			public TypeDialog(Shell parentShell) {
				super(parentShell);
				// The dialog can be resized.
				setShellStyle(getShellStyle() | SWT.RESIZE);
			}

			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell
						.setText(TableEditorMessages
								.getString("SerializedValueEditor.39")); //$NON-NLS-1$
			}

			protected Control createDialogArea(Composite parent) {
				Composite control = (Composite) super.createDialogArea(parent);
				control.setLayout(new GridLayout(2, false));
				createLabel(
						control,
						TableEditorMessages
								.getString("SerializedValueEditor.35"), 1); //$NON-NLS-1$
				txtName = new Text(control, SWT.BORDER);
				txtName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
				createLabel(
						control,
						TableEditorMessages
								.getString("SerializedValueEditor.36"), 1); //$NON-NLS-1$
				txtValue = new Text(control, SWT.BORDER);
				txtValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING));
				txtValue.addModifyListener(this);
				Label label2 = new Label(control, SWT.SEPARATOR | SWT.HORIZONTAL);
				GridData data = new GridData(GridData.FILL_HORIZONTAL);
				data.horizontalSpan = 2;
				label2.setLayoutData(data);
				statusLine = new StatusLineManager();
				Control statusControl = statusLine.createControl(control);
				data = new GridData(GridData.FILL_HORIZONTAL);
				data.horizontalSpan = 2;
				statusControl.setLayoutData(data);
				applyDialogFont(control);
				((GridData) control.getLayoutData()).widthHint = convertWidthInCharsToPixels(50);
				return control;
			}

			protected void okPressed() {
				// Text is copied to fields before super.okPressed disposes the widgets, so getName
				// and getValue still work after close.
				fName = txtName.getText();
				fValue = txtValue.getText();
				super.okPressed();
			}

			public String getName() {
				return fName;
			}

			public String getValue() {
				return fValue;
			}

			public void modifyText(ModifyEvent evt) {
				// The class name must load through loadClass, implement ITypeFormatter and be
				// instantiable. Any load or instantiation failure replaces the message with the
				// load-failure one.
				String newText = txtValue.getText();
				String error = null;
				try {
					Class type = loadClass(newText);
					if (!ITypeFormatter.class.isAssignableFrom(type)) {
						error = TableEditorMessages
								.getFormattedString(
										"SerializedValueEditor.41", new String[] { newText, ITypeFormatter.class.getName() }); //$NON-NLS-1$
					}
					type.newInstance();
				} catch (Throwable t) {
					error = TableEditorMessages
							.getFormattedString(
									"SerializedValueEditor.28", new String[] { newText }); //$NON-NLS-1$
				}
				statusLine.setErrorMessage(error);
				// OK is enabled only while there is no error.
				getButton(IDialogConstants.OK_ID).setEnabled(error == null);
			}
		}

		private class FormatterContentProvider implements
				IStructuredContentProvider {
			public Object[] getElements(Object inputElement) {
				// The input is the name-to-formatter map; its values are the rows.
				return ((Map) inputElement).values().toArray();
			}

			public void dispose() {
			}

			public void inputChanged(Viewer viewer, Object oldInput,
					Object newInput) {
			}
		}

		private class FormatterLabelProvider extends LabelProvider {
			public String getText(Object element) {
				return ((TypeFormatter) element).fName;
			}
		}

		public TypeFormatterDialog(Shell parent, TypeFormatter[] formatters) {
			super(parent);
			setShellStyle(getShellStyle() | SWT.RESIZE);
			fWorkingCopy = new HashMap();
			for (int i = 0; i < formatters.length; i++) {
				fWorkingCopy.put(formatters[i].fName, formatters[i]);
			}
		}

		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell
					.setText(TableEditorMessages
							.getString("SerializedValueEditor.30")); //$NON-NLS-1$
		}

		protected Control createDialogArea(Composite parent) {
			Composite control = (Composite) super.createDialogArea(parent);
			((GridLayout) control.getLayout()).numColumns = 2;
			createLabel(control, TableEditorMessages
					.getString("SerializedValueEditor.37"), 2); //$NON-NLS-1$
			fNameViewer = new TableViewer(control);
			fNameViewer.setContentProvider(new FormatterContentProvider());
			fNameViewer.setLabelProvider(new FormatterLabelProvider());
			fNameViewer.setSorter(new ViewerSorter());
			fNameViewer.addSelectionChangedListener(this);
			fNameViewer.setInput(fWorkingCopy);
			GridData data = new GridData(GridData.FILL_BOTH);
			data.heightHint = convertHeightInCharsToPixels(4);
			data.widthHint = convertWidthInCharsToPixels(15);
			fNameViewer.getControl().setLayoutData(data);

			Composite buttons = new Composite(control, SWT.NONE);
			// Starting at -1 columns, each createButton adds one, so the two buttons end in a
			// single column.
			buttons.setLayout(new GridLayout(-1, true));
			buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_FILL));
			createButton(buttons, ID_BUTTON_ADD, TableEditorMessages
					.getString("SerializedValueEditor.33"), false); //$NON-NLS-1$
			createButton(buttons, ID_BUTTON_REMOVE, TableEditorMessages
					.getString("SerializedValueEditor.17"), false); //$NON-NLS-1$
			createLabel(control, TableEditorMessages
					.getString("SerializedValueEditor.38"), 2); //$NON-NLS-1$
			fTypesViewer = new TableViewer(control);
			fTypesViewer.setContentProvider(new ArrayContentProvider());
			fTypesViewer.setLabelProvider(new LabelProvider());
			data = new GridData(GridData.FILL_BOTH);
			data.heightHint = convertHeightInCharsToPixels(5);
			data.widthHint = convertWidthInCharsToPixels(35);
			data.horizontalSpan = 2;
			fTypesViewer.getControl().setLayoutData(data);
			// Nothing is selected yet, so Remove starts disabled.
			updateButtons();
			applyDialogFont(control);
			return control;
		}

		public void selectionChanged(SelectionChangedEvent event) {
			IStructuredSelection selection = (IStructuredSelection) event
					.getSelection();
			if (selection.isEmpty()) {
				// The lower list shows the supported types of the first selected formatter.
				fTypesViewer.setInput(new Object[0]);
			} else {
				fTypesViewer.setInput(((ITypeFormatter) selection
						.getFirstElement()).getSupportedTypes());
			}
			updateButtons();
		}

		private void updateButtons() {
			IStructuredSelection selection = (IStructuredSelection) fNameViewer
					.getSelection();
			// Only formatters backed by a loaded class can be removed; the built-in one cannot.
			boolean removable = !selection.isEmpty()
					&& !((TypeFormatter) selection.getFirstElement())
							.isBuiltIn();
			getButton(ID_BUTTON_REMOVE).setEnabled(removable);
		}

		protected void buttonPressed(int buttonId) {
			switch (buttonId) {
			case ID_BUTTON_ADD:
				handleAddFormatter();
				break;
			case ID_BUTTON_REMOVE:
				handleRemoveFormatter();
				break;
			}
			// The superclass runs for every id, so OK and Cancel still close the dialog.
			super.buttonPressed(buttonId);
		}

		private void handleAddFormatter() {
			TypeDialog dialog = new TypeDialog(getShell());
			if (dialog.open() != Window.OK) {
				return;
			}
			// The formatter is built from the class name and stored under the entered name.
			fWorkingCopy.put(dialog.getName(), new TypeFormatter(dialog
					.getName(), dialog.getValue()));
			fNameViewer.refresh();
		}

		private void handleRemoveFormatter() {
			IStructuredSelection selection = (IStructuredSelection) fNameViewer
					.getSelection();
			if (selection.isEmpty()) {
				return;
			}
			TypeFormatter formatter = (TypeFormatter) selection
					.getFirstElement();
			if (formatter.isBuiltIn()) {
				return;
			}
			// Built-in formatters are never removed, even if this is called directly.
			fWorkingCopy.remove(formatter.fName);
			fNameViewer.refresh();
		}
	}

	/**
	 * Classpath path dialog
	 */
	private class ClasspathDialog extends Dialog {
		private TableViewer fViewer;
		private List fClasspath;
		protected final static int ID_BUTTON_ADDARCH = 1034;
		protected final static int ID_BUTTON_ADDIR = 1035;
		protected final static int ID_BUTTON_EDPATH = 1036;
		protected final static int ID_BUTTON_CLPRMV = 1037;
		private Button btnEditPath;
		private Button btnClpRemove;

		public ClasspathDialog(Shell shell, String classpath) {
			super(shell);
			setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
			// Entries are parsed from the ';'-separated string; a null string gives an empty list.
			fClasspath = makeClasspath(classpath);
		}

		public String getClasspath() {
			// Joins entries with ';'; "a.jar" and "lib" give "a.jar;lib".
			if (fClasspath == null) {
				return null;
			}
			StringBuffer path = new StringBuffer();
			for (int i = 0; i < fClasspath.size(); i++) {
				if (i > 0) {
					path.append(PATH_SEPARATOR);
				}
				path.append(fClasspath.get(i));
			}
			return path.toString();
		}

		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell
					.setText(TableEditorMessages
							.getString("SerializedValueEditor.12")); //$NON-NLS-1$
		}

		protected Control createDialogArea(Composite parent) {
			Composite control = new Composite(parent, SWT.NONE);
			control.setLayout(new GridLayout(2, false));
			GridData data = new GridData(GridData.FILL_BOTH);
			data.widthHint = 200;
			data.heightHint = 150;
			fViewer = new TableViewer(control);
			fViewer.getControl().setLayoutData(data);
			fViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					handlePathListSelectionChanged();
				}
			});
			fViewer.setContentProvider(new ArrayContentProvider());
			fViewer.setLabelProvider(new LabelProvider() {
				/*
				 * @see ILabelProvider#getImage(Object)
				 */
				public Image getImage(Object element) {
					// The icon follows the file system: a folder for directories, an archive icon
					// for files, and the default for paths that do not exist.
					File file = new File(element.toString());
					if (file.isDirectory()) {
						return PlatformUI.getWorkbench().getSharedImages()
								.getImage(ISharedImages.IMG_OBJ_FOLDER);
					} else if (file.isFile()) {
						return Images.getImage("icons/full/obj16/jar_l_obj.gif"); //$NON-NLS-1$
					}
					return super.getImage(element);
				}
			});
			fViewer.setInput(fClasspath);

			Composite compButtons = new Composite(control, SWT.NONE);
			GridLayout gridLayout = new GridLayout();
			compButtons.setLayout(gridLayout);
			GridData gridData = new GridData(GridData.FILL_VERTICAL);
			compButtons.setLayoutData(gridData);
			createButton(compButtons, ID_BUTTON_ADDARCH, TableEditorMessages
					.getString("SerializedValueEditor.18"), false); //$NON-NLS-1$
			createButton(compButtons, ID_BUTTON_ADDIR, TableEditorMessages
					.getString("SerializedValueEditor.19"), false); //$NON-NLS-1$
			btnEditPath = createButton(compButtons, ID_BUTTON_EDPATH,
					TableEditorMessages.getString("SerializedValueEditor.20"), false); //$NON-NLS-1$
			btnClpRemove = createButton(compButtons, ID_BUTTON_CLPRMV,
					TableEditorMessages.getString("SerializedValueEditor.21"), false); //$NON-NLS-1$
			// Each created button added a grid column, so this resets the layout to a single
			// vertical column.
			gridLayout.numColumns = 1;
			// Called once the buttons exist, so Edit and Remove start disabled with nothing
			// selected.
			handlePathListSelectionChanged();
			return control;
		}

		protected void buttonPressed(int buttonId) {
			switch (buttonId) {
			case ID_BUTTON_ADDARCH:
				handleAddArchPressed();
				break;
			case ID_BUTTON_ADDIR:
				handleAddDirPressed();
				break;
			case ID_BUTTON_EDPATH:
				handleEditPathPressed();
				break;
			case ID_BUTTON_CLPRMV:
				handleRemovePathPressed();
				break;
			}
			// The superclass runs for every id, so OK and Cancel still close the dialog.
			super.buttonPressed(buttonId);
		}

		private void handleAddArchPressed() {
			String[] path = openEditPathDialog("", true); //$NON-NLS-1$
			// Several archives can be picked at once. Cancelling returns an empty array, which
			// adds nothing.
			fClasspath.addAll(Arrays.asList(path));
			handlePathListSelectionChanged();
			fViewer.refresh();
		}

		private void handleAddDirPressed() {
			String[] path = openEditPathDialog("", false); //$NON-NLS-1$
			fClasspath.addAll(Arrays.asList(path));
			handlePathListSelectionChanged();
			fViewer.refresh();
		}

		private void handleEditPathPressed() {
			String path = (String) ((IStructuredSelection) fViewer
					.getSelection()).getFirstElement();
			String[] newPath = openEditPathDialog(path, false);
			// The entry is replaced only when a different path was chosen and the old one is still
			// in the list.
			if (newPath.length > 0 && !newPath[0].equals(path)) {
				int index = fClasspath.indexOf(path);
				if (index == -1) {
					return;
				}
				fClasspath.set(index, newPath[0]);
				handlePathListSelectionChanged();
				fViewer.refresh();
			}
		}

		private void handleRemovePathPressed() {
			Object[] path = ((IStructuredSelection) fViewer.getSelection())
					.toArray();
			// removeAll drops every occurrence of each selected path, including duplicates.
			fClasspath.removeAll(Arrays.asList(path));
			handlePathListSelectionChanged();
			fViewer.refresh();
		}

		private void handlePathListSelectionChanged() {
			IStructuredSelection selection = (IStructuredSelection) fViewer
					.getSelection();
			boolean empty = selection.isEmpty();
			boolean oneSelected = selection.size() == 1;
			btnEditPath.setEnabled(oneSelected);
			btnClpRemove.setEnabled(!empty);
		}

		private String[] openEditPathDialog(String path, boolean isFile) {
			File file = new File(path);
			// An existing path decides which dialog opens; otherwise isFile from the caller does.
			if (file.exists()) {
				isFile = file.isFile();
			}

			if (isFile) {
				FileDialog dialog = new FileDialog(getShell(), SWT.OPEN
						| SWT.MULTI);
				dialog
						.setText(TableEditorMessages
								.getString("SerializedValueEditor.22")); //$NON-NLS-1$
				dialog.setFilterPath(file.getParent());
				dialog.setFileName(path);
				dialog.setFilterExtensions(new String[] { "*.jar; *.zip" }); //$NON-NLS-1$
				String ret = dialog.open();
				if (ret != null) {
					String[] names = dialog.getFileNames();
					for (int i = 0; i < names.length; i++) {
						// getFileNames returns bare names, so each is prefixed with the chosen
						// folder: "/lib" and "a.jar" give "/lib/a.jar".
						names[i] = dialog.getFilterPath() + File.separator
								+ names[i];
					}
					return names;
				}
				return new String[0];
			} else {
				DirectoryDialog dialog = new DirectoryDialog(getShell(),
						SWT.OPEN);
				dialog
						.setText(TableEditorMessages
								.getString("SerializedValueEditor.23")); //$NON-NLS-1$
				dialog
						.setMessage(TableEditorMessages
								.getString("SerializedValueEditor.24")); //$NON-NLS-1$
				dialog.setFilterPath(path);
				String dir = dialog.open();
				return dir != null ? new String[] { dir } : new String[0];
			}
		}
	}

	/**
	 * Deserialization stream resolving classes with the editor's class loader.
	 */
	private class ObjectStream extends ObjectInputStream {
		public ObjectStream(InputStream in) throws IOException {
			super(in);
		}

		protected Class resolveClass(ObjectStreamClass desc)
				throws IOException,
				ClassNotFoundException {
			// Classes are resolved through loadClass, so objects of classes on the configured
			// classpath can be read back, and primitive names resolve through the Loader.
			return loadClass(desc.getName());
		}
	}

	/**
	 * Defines the cell editor used for modifying values
	 */
	private class CellEditor extends
			org.eclipse.jface.viewers.CellEditor implements Listener {
		/**
		 * Set by the viewer from PropertyModifier.getValue. fStringValue holds the text as typed.
		 */
		private Element fEditValue;
		private String fStringValue;

		public CellEditor(Composite parent) {
			super(parent);
		}

		protected Control createControl(Composite parent) {
			// The editor's own control is an empty composite; the real widget is built inside it
			// each time focus arrives.
			Composite composite = new Composite(parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;
			layout.marginHeight = 0;
			composite.setLayout(layout);
			return composite;
		}

		protected Object doGetValue() {
			return fEditValue;
		}

		protected void doSetValue(Object value) {
			fEditValue = (Element) value;
		}

		protected void doSetFocus() {
			// The embedded control is rebuilt on every focus so it fits the current element. Only
			// a Text takes focus.
			Control control = createEmbeddedControl((Composite) getControl());
			if (control instanceof Text && !control.isDisposed()) {
				control.setFocus();
			}
		}

		private Control createEmbeddedControl(Composite parent) {
			Control control = getEmbeddedControl();
			// The old control is disposed so the composite holds one child, which
			// getEmbeddedControl finds as the first child.
			if (control != null) {
				control.dispose();
			}
			fStringValue = getPropertyStringValue(fEditValue);
			Class propertyType = getPropertyType(fEditValue);
			if (fEditValue.containsKey(KEY_INDICATOR)) {
				// A key edit always works on String text, whatever the value's type.
				propertyType = String.class;
			}
			// Text is used only for scalar types that a formatter handles. Other types get a
			// button that opens a nested dialog.
			if (propertyType != null && !propertyType.isArray()
					&& !propertyType.equals(Object.class)
					&& isHandledByAnyTypeFormatter(propertyType)) {
				control = createText(parent);
			} else {
				control = createButton(parent);
			}
			parent.layout();
			return control;
		}

		private Control getEmbeddedControl() {
			Control[] children = ((Composite) getControl()).getChildren();
			return children.length > 0 ? children[0] : null;
		}

		public void handleEvent(Event event) {
			switch (event.type) {
			case SWT.Modify:
				textModified((Text) event.widget);
				break;
			case SWT.FocusOut:
				applyAndDeactivate();
				break;
			case SWT.Selection: {
				Object newValue = doOpenDialog(
						getControl().getShell(),
						fEditValue,
						false,
						false);
				// A cancelled nested dialog leaves the element as it was.
				if (newValue != CANCELED) {
					fEditValue.value = newValue;
				}
				break;
			}
			case SWT.KeyUp:
				if (event.character == SWT.ESC) {
					// The FocusOut listener is removed while cancelling, so the focus loss that
					// follows does not apply the typed text. It is added back afterwards.
					getEmbeddedControl().removeListener(SWT.FocusOut, this);
					fireCancelEditor();
					getEmbeddedControl().addListener(SWT.FocusOut, this);
				} else if (event.character == SWT.CR) {
					applyAndDeactivate();
				}
				break;
			case SWT.Traverse:
				if (event.character == SWT.ESC || event.character == SWT.CR) {
					// Stopping traversal keeps ESC and CR from reaching the dialog's own key
					// handling. The KeyUp case handles them instead.
					event.doit = false;
				}
				break;
			}
		}

		private Text createText(Composite parent) {
			Text text = new Text(parent, SWT.READ_ONLY);
			text.setText(fStringValue);
			// The text field is sized to fill the cell.
			text.setEditable(true);
			text.setVisible(true);
			GridData data = new GridData();
			data.widthHint = parent.getSize().x;
			data.heightHint = parent.getSize().y;
			text.setLayoutData(data);
			text.addListener(SWT.Modify, this);
			text.addListener(SWT.KeyUp, this);
			text.addListener(SWT.Traverse, this);
			text.addListener(SWT.FocusOut, this);
			return text;
		}

		private Button createButton(Composite parent) {
			Button button = new Button(parent, SWT.FLAT | SWT.PUSH);
			button
					.setText(TableEditorMessages.getString("SerializedValueEditor.13")); //$NON-NLS-1$
			button
					.setToolTipText(TableEditorMessages.getString("SerializedValueEditor.14")); //$NON-NLS-1$
			GridData data = new GridData();
			data.heightHint = parent.getSize().y;
			button.setLayoutData(data);
			button.addListener(SWT.Selection, this);
			return button;
		}

		protected void textModified(Text text) {
			fStringValue = text.getText();
		}

		protected void applyAndDeactivate() {
			// isCorrect runs the validator set in createViewer. Invalid text keeps the editor
			// open.
			if (!isCorrect(fStringValue)) {
				return;
			}
			try {
				if (fEditValue.containsKey(KEY_INDICATOR)) {
					// A rename removes the child under its old name and puts it back under the new
					// one. Renaming "newKey_1" to "port" makes updateObject later write the map
					// entry under "port".
					Object old = fEditValue.parent.remove(fEditValue.name);
					String name = (String) getTypedValue(String.class,
							fStringValue);
					fEditValue.parent.put(name, old);
					fEditValue.name = name;
				} else {
					fEditValue.value = getTypedValue(fEditValue, fStringValue);
				}
				// If parsing throws, the editor stays open and nothing is applied.
				fireApplyEditorValue();
				deactivate();
			} catch (Exception ignore) {
			}
		}
	}

	/**
	 * Defines a type formatter
	 */
	private class TypeFormatter implements ITypeFormatter {
		private static final String ELEMENT_FORMATTERS = "formatters"; //$NON-NLS-1$
		private static final String ELEMENT_FORMATTER = "formatter"; //$NON-NLS-1$
		private static final String ELEMENT_NAME = "name"; //$NON-NLS-1$
		private static final String ELEMENT_CLASS = "class"; //$NON-NLS-1$

		/**
		 * Default name, used by the built-in formatter and when a saved entry has no name.
		 */
		private String fName = TableEditorMessages
				.getString("SerializedValueEditor.40"); //$NON-NLS-1$
		private Class[] fSupportedTypes;
		private ITypeFormatter fWrappedFormatter;

		public TypeFormatter() {
			// Types the built-in formatter handles. The match is by exact class, so int and
			// Integer are both listed.
			fSupportedTypes = new Class[] { Boolean.TYPE, Character.TYPE,
					Double.TYPE, Float.TYPE, Integer.TYPE, Long.TYPE,
					Short.TYPE, Boolean.class, Character.class, Double.class,
					Float.class, Integer.class, Long.class, Short.class,
					String.class, };
		}

		public TypeFormatter(String name, String className) {
			fName = name;
			loadFormatter(className);
		}

		public TypeFormatter(IMemento memento) {
			// Reads the name and class children written by save; a missing class child leaves a
			// formatter with no wrapped instance.
			IMemento child = memento.getChild(ELEMENT_NAME);
			if (child != null) {
				fName = child.getTextData();
			}
			child = memento.getChild(ELEMENT_CLASS);
			if (child != null) {
				loadFormatter(child.getTextData());
			}
		}

		private void loadFormatter(String implementor) {
			try {
				// Any failure to load or create the class is logged, and the wrapped formatter
				// stays null.
				fWrappedFormatter = (ITypeFormatter) loadClass(implementor)
						.newInstance();
			} catch (Throwable t) {
				UIPlugin.logError("Cannot instantiate the type formatter: "  //$NON-NLS-1$
						+ implementor, t);
			}
		}

		public void save(IMemento memento) {
			// Only the name and the wrapped class name are saved.
			memento.createChild(ELEMENT_NAME).putTextData(fName);
			if (fWrappedFormatter != null) {
				memento.createChild(ELEMENT_CLASS).putTextData(
						fWrappedFormatter.getClass().getName());
			}
		}

		protected final boolean isBuiltIn() {
			return fWrappedFormatter == null;
		}

		public String format(Object value, Class type) {
			// Without a wrapped formatter this returns null, and getStringValue then falls back to
			// toString.
			if (fWrappedFormatter != null) {
				return fWrappedFormatter.format(value, type);
			} else {
				return null;
			}
		}

		public Object parse(String value, Class type) {
			if (fWrappedFormatter != null) {
				return fWrappedFormatter.parse(value, type);
			} else {
				return doParse(value, type);
			}
		}

		public Class[] getSupportedTypes() {
			if (fWrappedFormatter != null) {
				return fWrappedFormatter.getSupportedTypes();
			} else {
				if (fSupportedTypes != null) {
					return fSupportedTypes;
				}
				return new Class[0];
			}
		}

		private Object doParse(String string, Class type) {
			// Matches exact types. ("42", int) gives Integer 42; a boolean is true only for
			// "true", ignoring case; "" for char gives a space. Other types throw
			// IllegalArgumentException, which isValueValid counts as invalid input.
			if (Integer.TYPE.equals(type) || Integer.class.equals(type)) {
				return new Integer(string);
			} else if (Long.TYPE.equals(type) || Long.class.equals(type)) {
				return new Long(string);
			} else if (Short.TYPE.equals(type) || Short.class.equals(type)) {
				return new Short(string);
			} else if (Byte.TYPE.equals(type) || Byte.class.equals(type)) {
				return new Byte(string);
			} else if (Float.TYPE.equals(type) || Float.class.equals(type)) {
				return new Float(string);
			} else if (Double.TYPE.equals(type) || Double.class.equals(type)) {
				return new Double(string);
			} else if (Boolean.TYPE.equals(type) || Boolean.class.equals(type)) {
				return new Boolean(string);
			} else if (Character.TYPE.equals(type)
					|| Character.class.equals(type)) {
				return new Character(string.length() > 0 ? string.charAt(0)
						: ' ');
			} else if (String.class.equals(type)) {
				return string;
			}
			throw new IllegalArgumentException(
					"Cannot parse: '" + string + "' as native or String"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		public Object newInstance(Class type) throws InstantiationException,
				IllegalAccessException {
			// Parses "0", giving Integer 0, Double 0.0, Boolean false, Character '0' or String
			// "0".
			return doParse("0", type); //$NON-NLS-1$
		}
	}

	/**
	 * All type formatters must implement this
	 */
	public interface ITypeFormatter {
		String format(Object value, Class type);

		Object parse(String value, Class type);

		Class[] getSupportedTypes();

		Object newInstance(Class type) throws InstantiationException,
				IllegalAccessException;
	}

	/**
	 * Working copy node of an edited value; its children are kept in the map by
	 * name.
	 */
	private class Element extends HashMap implements Comparable {
		/**
		 * The parent is needed for key renames, which re-key this node in its parent's map. The
		 * name is the map key among its parent's children.
		 */
		Element parent;
		String name;
		PropertyDescriptor descriptor;
		Object value;

		Element(Element parent, String name, PropertyDescriptor descriptor,
				Object value) {
			this.parent = parent;
			this.name = name;
			this.descriptor = descriptor;
			this.value = value;
		}

		public int compareTo(Object o) {
			if (!(o instanceof Element)) {
				return 0;
			}

			Element other = (Element) o;
			// Orders by name; a null name compares equal to anything.
			return name != null ? name.compareTo(other.name) : 0;
		}

		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof Element)) {
				return false;
			}
			Element other = (Element) o;
			// Equal only when names match, or are both null, and the child maps are equal.
			if (name != other.name
					&& (name == null || !name.equals(other.name))) {
				return false;
			}
			return super.equals(o);
		}

		public int hashCode() {
			// Adds the name's hash, or 1 for a null name, to the map's content hash.
			return (name != null ? name.hashCode() : 1) + super.hashCode();
		}
	}

	/**
	 * Subtype for array elements
	 */
	private class IndexElement extends Element {
		Class type;
		int index;

		IndexElement(Element parent, Class type, Object value, int index) {
			// The name is the index as a string, and there is no descriptor; the type is given
			// directly.
			super(parent, Integer.toString(index), null, value);
			this.type = type;
			this.index = index;
		}

		public int compareTo(Object o) {
			if (!(o instanceof IndexElement)) {
				return 0;
			}
			IndexElement other = (IndexElement) o;
			// Orders by numeric index. Any other object compares as equal.
			return new Integer(index).compareTo(new Integer(other.index));
		}
	}

	// Local methods
	// -------------

	private Set getTypeFormatters() {
		// Loaded on the first call and kept. Code elsewhere reads fTypeFormatters directly, so
		// openDialog calls this before opening any dialog.
		if (fTypeFormatters == null) {
			fTypeFormatters = loadTypeFormatters();
		}
		return fTypeFormatters;
	}

	private final static String FORMATTER_FILE_NAME = ".typeFormatters"; //$NON-NLS-1$

	/**
	 * Load all known type formatters
	 */
	private Set loadTypeFormatters() {
		// The built-in formatter is always present, so parsing and formatting work even without a
		// saved file.
		Set set = new HashSet();
		// load the built-in formatter
		set.add(new TypeFormatter());
		// load user settings
		XMLMemento memento = null;
		try {
			// The file sits in the plugin's state location. A missing file is normal and leaves
			// only the built-in formatter; other read errors are logged.
			FileReader in = new FileReader(UIPlugin.getDefault().getStateLocation()
					.append(FORMATTER_FILE_NAME).toFile());
			try {
				memento = XMLMemento.createReadRoot(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException ignore) {
		} catch (Exception e) {
			UIPlugin.logError("Cannot load the type formatters", e); //$NON-NLS-1$
		}
		if (memento == null) {
			// no user formatters
			return set;
		}
		// Each saved "formatter" child becomes one user formatter.
		IMemento[] mementos = memento
				.getChildren(TypeFormatter.ELEMENT_FORMATTER);
		for (int i = 0; i < mementos.length; i++) {
			TypeFormatter formatter = new TypeFormatter(mementos[i]);
			set.add(formatter);
		}
		return set;
	}

	private void saveTypeFormatters() {
		// Only user formatters are written, each as a "formatter" child, replacing the file. Write
		// errors are logged.
		XMLMemento memento = XMLMemento
				.createWriteRoot(TypeFormatter.ELEMENT_FORMATTERS);
		for (Iterator it = fTypeFormatters.iterator(); it.hasNext();) {
			TypeFormatter formatter = (TypeFormatter) it.next();
			if (formatter.isBuiltIn()) {
				continue;
			}
			IMemento child = memento
					.createChild(TypeFormatter.ELEMENT_FORMATTER);
			formatter.save(child);
		}
		try {
			FileWriter out = new FileWriter(UIPlugin.getDefault()
					.getStateLocation().append(FORMATTER_FILE_NAME).toFile());
			try {
				memento.save(out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			UIPlugin.logError("Cannot save the type formatters", e); //$NON-NLS-1$
		}
	}

	/**
	 * Create a grid label using the specified parent and text.
	 */
	protected Label createLabel(Composite parent, String text, int hspan) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		// The label fills its cell and spans hspan grid columns.
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = hspan;
		label.setLayoutData(data);
		return label;
	}

	private Object getPropertyValue(Element element) {
		// A null element shows a fixed message. Arrays show in bracketed form, a name edit shows
		// the name, and anything else shows the raw value.
		if (element == null) {
			return TableEditorMessages.getString("SerializedValueEditor.15"); //$NON-NLS-1$
		}
		Class type = getPropertyType(element);
		if (type != null && type.isArray()) {
			return toArrayString(element.value);
		} else {
			if (element.containsKey(KEY_INDICATOR)) {
				return element.name;
			}
			return element.value;
		}
	}

	private String getStringValue(Object value) {
		// Null shows as the configured null string. Only the first formatter in set order that
		// supports the exact runtime class is tried. Integer 5 with the built-in formatter gets
		// null from format and so shows "5".
		if (value == null) {
			return fDisplayOptions.fNullString;
		}
		String stringValue = null;
		for (Iterator it = fTypeFormatters.iterator(); it.hasNext();) {
			ITypeFormatter formatter = (ITypeFormatter) it.next();
			Class type = value.getClass();
			if (supportsType(formatter, type)) {
				stringValue = formatter.format(value, type);
				break;
			}
		}
		return stringValue != null ? stringValue : value.toString();
	}

	private String getPropertyStringValue(Element element) {
		return getStringValue(getPropertyValue(element));
	}

	private Class getPropertyType(Element element) {
		// The type is taken in this order: IndexElement type, then descriptor type, then the
		// value's class, else null.
		Class type = element instanceof IndexElement ? ((IndexElement) element).type
				: element.descriptor != null ? element.descriptor
						.getPropertyType() : element.value != null ? element.value
						.getClass()
						: null;
		// A declared Object is narrowed to the runtime class. A field declared Object that holds
		// Integer 5 reports Integer, so it can be edited as text.
		if (Object.class.equals(type) && element.value != null
				&& !element.value.getClass().equals(type)) {
			type = element.value.getClass();
		}
		return type;
	}

	private Object getTypedValue(Element element, String text) throws Exception {
		return getTypedValue(getPropertyType(element), text);
	}

	private Object getTypedValue(Class type, String text) throws Exception {
		// Text equal to the null string parses to null. The first formatter that supports the type
		// parses the text. A null result, or no supporting formatter, returns the text itself.
		if (fDisplayOptions.fNullString.equals(text)) {
			return null;
		}
		for (Iterator it = fTypeFormatters.iterator(); it.hasNext();) {
			ITypeFormatter formatter = (ITypeFormatter) it.next();
			if (!supportsType(formatter, type)) {
				continue;
			}
			Object value = formatter.parse(text, type);
			if (value != null) {
				return value;
			} else {
				break;
			}
		}
		return text;
	}

	private boolean supportsType(ITypeFormatter formatter, Class type) {
		// Matching is by exact class, not assignability, so a subclass of a supported type does
		// not count.
		Class[] types = formatter.getSupportedTypes();
		for (int i = 0; i < types.length; i++) {
			if (types[i].equals(type)) {
				return true;
			}
		}
		return false;
	}

	private boolean isHandledByAnyTypeFormatter(Class type) {
		for (Iterator it = fTypeFormatters.iterator(); it.hasNext();) {
			ITypeFormatter formatter = (ITypeFormatter) it.next();
			if (supportsType(formatter, type)) {
				return true;
			}
		}
		return false;
	}

	private boolean isListOrMap(Class type) {
		// A null type is neither a List nor a Map.
		return type != null
				&& (List.class.isAssignableFrom(type) || Map.class
						.isAssignableFrom(type));
	}

	private String toArrayString(Object array) {
		// Nested arrays are rendered recursively, and other slots use String.valueOf. Object[]{1,
		// new int[]{3,4}} gives "[1,[3,4]]", and a null slot prints "null" rather than the null
		// string.
		if (array == null) {
			return fDisplayOptions.fNullString;
		}
		StringBuffer sb = new StringBuffer("["); //$NON-NLS-1$
		int size = getArrayLength(array);
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				sb.append(","); //$NON-NLS-1$
			}
			Object value = Array.get(array, i);
			if (value != null && value.getClass().isArray()) {
				value = toArrayString(value);
			}
			sb.append(value);
		}
		sb.append("]"); //$NON-NLS-1$
		return sb.toString();
	}

	private int getArrayLength(Object array) {
		// Null or non-array values count as length 0.
		return array != null && array.getClass().isArray() ? Array
				.getLength(array) : 0;
	}

	private Class loadClass(String typeName) throws ClassNotFoundException {
		// Uses the configured Loader when there is one, so classpath classes and primitive
		// keywords resolve. Otherwise Class.forName is used.
		return fLoader != null ? fLoader.loadClass(typeName) : Class
				.forName(typeName);
	}

	protected Object deserializeObject(Object object) {
		// The value's string form is turned into bytes using the binary prefix from the current
		// display options, then read with ObjectStream. Null or Element input gives null. Read or
		// class errors give CANCELED.
		if (object == null || (object instanceof Element)) {
			return null;
		}
		String string = object.toString();
		DisplayOptions options = new DisplayOptions(UIPlugin.getDefault().getPreferenceStore());
		byte[] buf = Utilities.fromBinary(string, options.fBinaryPrefix);
		try {
			return new ObjectStream(new ByteArrayInputStream(buf)).readObject();
		} catch (IOException e) {
			UIPlugin.logError("Cannot deserialize element", e); //$NON-NLS-1$
		} catch (ClassNotFoundException e) {
			UIPlugin.handleError("Cannot load the element type", e); //$NON-NLS-1$
		}
		return CANCELED;
	}

	protected Object serializeObject(Object object) {
		// Elements pass through untouched. Otherwise the object is written with Java serialization
		// and returned as binary text using the same prefix. Failure is reported and gives
		// CANCELED.
		if (object instanceof Element) {
			return object;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ObjectOutputStream objectOut = new ObjectOutputStream(out);
			objectOut.writeObject(object);
		} catch (Exception e) {
			UIPlugin.handleError("Cannot serialize element", e); //$NON-NLS-1$
			return CANCELED;
		}
		DisplayOptions options = new DisplayOptions(UIPlugin.getDefault().getPreferenceStore());
		return Utilities.toBinary(out.toByteArray(), options.fBinaryPrefix);
	}

	protected List makeClasspath(String classpath) {
		// StringTokenizer drops empty tokens, so "a.jar;;lib" gives ["a.jar", "lib"].
		if (classpath == null) {
			return new ArrayList();
		}
		StringTokenizer st = new StringTokenizer(classpath, PATH_SEPARATOR);
		List path = new ArrayList(st.countTokens());

		int i = 0;
		while (st.hasMoreTokens()) {
			path.add(st.nextToken());
			i++;
		}
		return path;
	}

	// Methods
	// -------

	public void setContent(Object value, int sqlType) {
		// The content is stored as given; openDialog treats it as serialized binary text.
		fValue = value;
	}

	public Object getContent() {
		return fValue;
	}

	public String format(Object object, int sqlType) {
		// The text comes from the stored content's toString, or null when there is none.
		return fValue != null ? fValue.toString() : null;
	}

	public void openDialog(Control parent) {
		// preload all type formatters
		getTypeFormatters();
		// The top-level dialog deserializes and restores its size. Only a non-cancelled result
		// replaces the content, and null is a valid result.
		Object value = doOpenDialog(parent.getShell(), fValue, true, true);
		if (value != CANCELED) {
			fValue = value;
		}
	}

	protected Object doOpenDialog(Shell shell, Object value,
			boolean serialized, boolean restoreBounds) {
		// The CANCELED sentinel tells a cancelled dialog apart from a null value.
		PropertyDialog dialog = new PropertyDialog(shell, value, serialized,
				restoreBounds);
		int result = dialog.open();
		return result == Window.OK ? dialog.getValue() : CANCELED;
	}

	public String configure(Control parent, String config) {
		// With a parent control, the user edits the classpath string, and Cancel keeps the old
		// one. Without one, the string is applied: each entry becomes a file URL for a new Loader,
		// and null is returned.
		if (parent != null) {
			ClasspathDialog dialog = new ClasspathDialog(parent.getShell(),
					config);
			if (dialog.open() == Window.OK) {
				return dialog.getClasspath();
			} else {
				return config;
			}
		} else {
			List path = makeClasspath(config);
			fClasspath = new File[path.size()];
			for (int i = 0; i < fClasspath.length; i++) {
				fClasspath[i] = new File((String) path.get(i));
			}

			URL[] urls = new URL[fClasspath.length];
			for (int i = 0; i < urls.length; i++) {
				try {
					urls[i] = fClasspath[i].toURL();
				} catch (MalformedURLException e) {
					UIPlugin.handleError(TableEditorMessages.getString("SerializedValueEditor.16") //$NON-NLS-1$
							+ fClasspath[i], e);
				}
			}
			// The new Loader's parent is this class's own loader, so the editor's classes stay
			// visible to loaded values.
			fLoader = new Loader(urls, getClass().getClassLoader());
			return null;
		}
	}
}
