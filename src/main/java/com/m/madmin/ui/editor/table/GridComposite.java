package com.m.madmin.ui.editor.table;

import com.m.madmin.core.ContentAdapter;
import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.IContentObserver;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.sql.IResultPart;
import com.m.madmin.ui.sqleditor.result.LobEditDialog;
import com.m.madmin.ui.util.Util;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * <p>
 * This {@link GridComposite} class allows inline editing of cell values of a grid.
 * 
 */
public class GridComposite extends Composite implements ISelectionProvider, IResultPart, IPropertyChangeListener {
	
    /** blob 데이터인지 */
    private static final String BLOB_DATA = "@DataType:Blob";
    /** clob 데이터인지 */
    private static final String CLOB_DATA = "@DataType:Clob";
    /** nclob 데이터인지 */
    private static final String NCLOB_DATA = "@DataType:NClob";

    private IProgressMonitorFactory fMonitorFactory;
    
    private RowTableViewer fTableViewer;
    private List fSortOptions;
    private ITable fTable;
    private ITableLabelProvider fLabelProvider;
    private DisplayOptions fDisplayOptions;
    private CellEditor[] fCellEditors;
    private boolean fIsReadOnly;
    private IStatusUpdater fStatusUpdater;
    private IContentFilter fContentFilter;

    private Job fColumnGetter;
    private Composite fParent;
    /** True while this class itself disposes the table control */
    private boolean fControlDisposing;

    private int fRowCount;
    private int fToIndex;
    private int fFromIndex;
    private int fIncrement;

    protected class TableLabelProvider extends LabelProvider implements ITableLabelProvider {
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        public String getColumnText(Object element, int columnIndex) {
            // Grid column 0 is the row number column, so data cell N sits in grid column N + 1.
            // For example, grid column 3 shows element[2].
            columnIndex--;
            if (columnIndex < 0)
                return Integer.toString(fRowCount++);
            Object object = ((Object[])element)[columnIndex];
            if (object == null)
                return fDisplayOptions.fNullString;
            return EncodingSupport.convertToView(object, fDisplayOptions);
        }
    }

    /**
     * The grid's cell content provider.
     */
    private class TableContentProvider implements IRowContentProvider {
        /** The progress monitor used to query data. */
        private IProgressMonitor fMonitor;

        /*
         * @see IContentProvider#dispose()
         */
        public void dispose() {
            if (fMonitor != null)
                fMonitor.setCanceled(true);
        }

        /*
         * @see IContentProvider#inputChanged(Viewer, Object, Object)
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        }

        /*
         * @see IStructuredContentProvider#getElements(Object)
         */
        public Object[] getElements(Object inputElement) {
            return null;
        }

        /*
         * @see IRowContentProvider#getRows(Object, IContentObserver)
         */
        public void getRows(Object inputElement, IContentObserver observer) {
            ITable table = (ITable)inputElement;
            // Restarts row numbering for every fetch, including a fetch after scrolling or
            // sorting.
            fRowCount = 1;
            // Each fetch gets a fresh monitor. dispose() cancels only the most recent one.
            fMonitor = fMonitorFactory.createProgressMonitor();

            IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
            int maxRowCnt = store.getInt("max_row_count");
            boolean isEnabledMaxRowCnt = store.getBoolean("max_row_count_enabled");

            // Passes the current scroll range and sort order. Both are null or -1 when no range or
            // sort has been set.
            table.getContent(observer, fContentFilter, false, fFromIndex, fToIndex, getIndexes(), getAscendings()
                	, maxRowCnt, isEnabledMaxRowCnt, true);
        }

        /**
         * Returns the column indexes of the current sort options.
         * @return the sort column indexes, or <code>null</code> if unsorted
         */
        protected int[] getIndexes() {
            // Null means unsorted. Otherwise the entries follow sort priority, in the same order
            // as getAscendings.
            if (fSortOptions == null)
                return null;
            int[] indexes = new int[fSortOptions.size()];
            for (int i = 0; i < indexes.length; i++)
                indexes[i] = ((SortOption)fSortOptions.get(i)).fIndex;
            return indexes;
        }

        /**
         * Returns the directions of the current sort options.
         * @return the sort directions, or <code>null</code> if unsorted
         */
        protected boolean[] getAscendings() {
            if (fSortOptions == null)
                return null;
            boolean[] ascending = new boolean[fSortOptions.size()];
            for (int i = 0; i < ascending.length; i++)
                ascending[i] = ((SortOption)fSortOptions.get(i)).fAscending;
            return ascending;
        }

        /*
         * @see IRowContentProvider#getProgressMonitor()
         */
        public IProgressMonitor getProgressMonitor() {
            return fMonitor;
        }
    }

    /** The simplest possible cell modifier */
    protected class DefaultCellModifier implements ICellModifier {
        /**
         * Convert the property into an int representing the column in the grid. The
         * property can be a column index or a string formed as
         * &lt;column_index&gt;;&lt;datatype&gt;.
         * 
         * @param property the property identifying the column
         * @return the int representing the column
         */
        protected int getColNum(String property) {
            // Accepts "3;VARCHAR" as 3 and a plain "-1" as -1. Anything else before the ';' makes
            // parseInt throw NumberFormatException.
            int index = property.indexOf(';');
            return Integer.parseInt(index != -1 ? property.substring(0, index) : property);
        }

        /*
         * @see ICellModifier#canModify(Object, String)
         */
        public boolean canModify(Object element, String property) {
            int index = getColNum(property);
            Object[] values = (Object[])element;
            // The row number column uses property "-1", so it is never editable. The same holds
            // for any index outside the row array.
            return index >= 0 && index < values.length;
        }

        /*
         * @see ICellModifier#getValue(Object, String)
         */
        public Object getValue(Object element, String property) {
            return getValue((Object[])element, getColNum(property));
        }

        protected String getValue(Object[] elements, int index) {
            // An index outside the row shows the column getter error label instead of throwing.
            if (index < 0 || index >= elements.length)
                return TableEditorMessages.getString("GridComposite.columnGetter.errorLabel");
            if (elements[index] == null)
                return fDisplayOptions.fNullString;
            return EncodingSupport.convertToView(elements[index], fDisplayOptions);
        }

        /*
         * @see ICellModifier#modify(Object, String, Object)
         */
        public void modify(Object element, String property, Object value) {
        }
    }

    /**
     * Cell editor of the grid. If the parent carries a referenced column, a combo box
     * filled with the values of that column is used instead of a text field.
     * 
     */
    protected class TableCellEditor extends TextCellEditor {
        /** Handle to reference in order to get the list */
        private IColumn fReference;

        /** Cache column index */
        protected int fColumnIndex;

        /** The combobox portion of the cell editor (if autocompletion is supported) */
        private CoolCombo fComboBox;

        /** Data key marking a running list update */
        private static final String KEY_UPDATE_RUNNING = "madmin.editor.update.running";

        /**
         * Creates a new cell editor for the reference grid
         * 
         * @param parent the parent grid
         * @param index the column index
         * @param readOnly whether the text field is read only
         */
        public TableCellEditor(Composite parent, int index, boolean readOnly) {
            // CellEditor's constructor calls createControl, so fColumnIndex is still unset while
            // the control is built.
            super(parent);
            fColumnIndex = index;
            // set read only property
            if (getControl() instanceof Text)
                ((Text)getControl()).setEditable(!readOnly);
        }

        /**
         * Detaches all cell editors from the viewer before deactivating.
         * 
         * @see CellEditor#deactivate()
         */
        public void deactivate() {
            try {
                // Detaching all editors means a plain click does not open an editor. Only
                // editElement reattaches them. Any failure here is ignored so that
                // super.deactivate always runs.
                deactivateCellEditors();
            } catch (Throwable e) {
                // leave it alone
            }
            super.deactivate();
        }

        /**
         * Override the basic implementation in order to support autocompletion and hook
         * key presses.
         * 
         * @see TextCellEditor#createControl(Composite)
         */
        protected Control createControl(Composite parent) {
            // The editor uses a combo box only when the parent widget's data is an IColumn to take
            // values from.
            Object column = parent.getData();
            if (column != null && column instanceof IColumn)
                fReference = (IColumn)column;
            if (fReference == null) {
                Control control = super.createControl(parent);
                control.addKeyListener(new KeyAdapter() {
                    /*
                     * @see KeyListener#keyPressed(KeyEvent)
                     */
                    public void keyPressed(KeyEvent e) {
                        doKeyPress(e);
                    }
                });
                return control;
            }

            // create a combobox
            fComboBox = new CoolCombo(parent);
            fComboBox.setFont(parent.getFont());

            fComboBox.addKeyListener(new KeyListener() {
                public void keyReleased(KeyEvent e) {
                    // key release is handled in keyPressed
                }

                /*
                 * @see KeyListener#keyPressed(KeyEvent)
                 */
                public void keyPressed(KeyEvent e) {
                    // Key releases are ignored on the combo, so the release handling runs here on
                    // key press. Alt+Down opens the list.
                    doKeyPress(e);
                    doKeyRelease(e);
                    if (e.keyCode == SWT.ARROW_DOWN && (e.stateMask & SWT.ALT) > 0)
                        fComboBox.showDropList();
                }
            });

            fComboBox.addTraverseListener(new TraverseListener() {
                /*
                 * @see TraverseListener#keyTraversed(TraverseEvent)
                 */
                public void keyTraversed(TraverseEvent e) {
                    // With doit false, Escape and Return are delivered as key presses to the combo
                    // instead of moving focus.
                    if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN)
                        e.doit = false;
                }
            });

            Listener focusHandler = new Listener() {
                /*
                 * @see Listener#handleEvent(Event)
                 */
                public void handleEvent(Event event) {
                    if (event.type == SWT.FocusOut) {
                        // check if the receiver is the child
                        if (!fComboBox.isFocusControl())
                            focusLost();
                    }
                }
            };

            // Registered on the combo's components and on the combo itself, so focus out of either
            // part is seen.
            fComboBox.addComponentListener(SWT.FocusOut, focusHandler);
            fComboBox.addListener(SWT.FocusOut, focusHandler);

            // fill the drop-down list
            update();
            return fComboBox;
        }

        /*
         * @see CellEditor#doGetValue()
         */
        protected Object doGetValue() {
            if (fComboBox == null)
                return (String)super.doGetValue();
            Object selection = fComboBox.getSelection();
            // A picked list entry wins over typed text. Typed text is used only when nothing is
            // selected.
            return selection != null ? selection : fComboBox.getText();
        }

        /*
         * @see CellEditor#doSetFocus()
         */
        protected void doSetFocus() {
            if (fComboBox == null) {
                super.doSetFocus();
                return;
            }
            fComboBox.setFocus();
        }

        /*
         * @see CellEditor#getLayoutData()
         */
        public LayoutData getLayoutData() {
            if (fComboBox == null)
                return super.getLayoutData();
            LayoutData layoutData = super.getLayoutData();
            // Keeps the combo at least 50 pixels wide.
            layoutData.minimumWidth = 50;
            return layoutData;
        }

        /*
         * @see CellEditor#doSetValue(Object)
         */
        protected void doSetValue(Object value) {
            if (fComboBox == null) {
                super.doSetValue(value);
                return;
            }
            // The combo editor accepts only String values.
            Assert.isTrue(value instanceof String);
            fComboBox.select(value);
            fComboBox.setText((String)value);
        }

        /**
         * Retrieves the values of the referenced column and adds them to the
         * drop-down list.
         * 
         */
        public void update() {
            if (fComboBox == null)
                return;

            // A fill is already running for this combo, and a second one would add every value
            // twice. The flag is cleared in retrievalDone.
            if (fComboBox.getData(KEY_UPDATE_RUNNING) != null)
                return;
            fComboBox.setData(KEY_UPDATE_RUNNING, new Object());

            IContentObserver observer = new ContentAdapter() {
                /** Becomes false once the combo box has been disposed */
                private boolean connected = true;

                /** Contains any exposed exceptions */
                private MultiStatus status = new MultiStatus("madmin.ui", IStatus.ERROR, TableEditorMessages
                    .getString("GridComposite.columnGetter.errorGetRef"), null);

                /*
                 * @see IContentObserver#elementRetrieved(Object)
                 */
                public void elementRetrieved(final Object element) {
                    // ui item has been disposed
                    if (fComboBox.isDisposed()) {
                        // Clearing connected lets the content producer stop sending rows to a
                        // disposed combo.
                        connected = false;
                        return;
                    }
                    // update entries
                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            if (fComboBox.isDisposed()) {
                                connected = false;
                                return;
                            }
                            if (element instanceof Object[])
                                fComboBox.add(String.valueOf(((Object[])element)[0]));
                        }
                    });
                }

                /*
                 * @see IContentObserver#handleException(Throwable)
                 */
                public void handleException(Throwable exception) {
                    // Errors are collected and reported once, in retrievalDone, instead of one
                    // dialog per error.
                    status.add(new Status(IStatus.ERROR, "madmin.ui", 0, exception.toString(), exception));
                }

                /*
                 * @see IContentObserver#retrievalDone()
                 */
                public void retrievalDone() {
                    // When the combo is already disposed, KEY_UPDATE_RUNNING stays set and no
                    // error is reported.
                    if (fComboBox.isDisposed())
                        return;

                    fComboBox.getDisplay().syncExec(new Runnable() {
                        public void run() {
                            fComboBox.setData(KEY_UPDATE_RUNNING, null);
                        }
                    });

                    fComboBox.addDone();
                    if (status.isOK())
                        return;
                    if (fComboBox.isDisposed())
                        return;

                    fComboBox.getDisplay().syncExec(new Runnable() {
                        public void run() {
                            UIPlugin.handleError(fComboBox.getShell(), SharedMessages.getString("error_occurred"),
                                status);
                        }
                    });
                }

                /*
                 * @see IContentObserver#isConnected()
                 */
                public boolean isConnected() {
                    return connected;
                }
            };

            // retrieves content
            fReference.getContent(observer, null, true, -1, -1, null, null
            	, 0, false, true);
            refresh();
        }

        /**
         * Override to offer a hook on each keypress
         * 
         * @param evt
         */
        protected void doKeyPress(KeyEvent evt) {
        }

        /**
         * Passes the key release to the text cell editor.
         * 
         * @param event
         */
        protected void doKeyRelease(KeyEvent event) {
            super.keyReleaseOccured(event);
        }

        /*
         * @see TextCellEditor#keyReleaseOccured(KeyEvent)
         */
        protected void keyReleaseOccured(KeyEvent keyEvent) {
            doKeyRelease(keyEvent);
        }
    }

    /**
     * The <code>ColumnImageDescriptor</code> class composes a <code>Table</code>
     * header image.
     * 
     */
    private static class ColumnImageDescriptor extends CompositeImageDescriptor {
        /** Visible as direction of the sortation. */
        private static ImageDescriptor[] fDirections;
        /** Visible as index-sign. */
        private static ImageDescriptor[] fNumbers;
        /** The position in the sort order. */
        private int fIndex;
        /** True, if the direction is upward. */
        private boolean fAscending;
        /** The size of the composite image. */
        private Point fSize;

        /**
         * Initialize the images if necessary.
         * 
         * @param index index of this descriptor.
         * @param ascending the direction of the sortation.
         */
        public ColumnImageDescriptor(int index, boolean ascending) {
            super();
            // Images are cached in static fields and shared by all descriptors.
            if (fNumbers == null) {
                fNumbers = new ImageDescriptor[9];

                // one image per column upto 9 columns
                fNumbers[0] = Images.getEnabledToolImageDescriptor("one.gif");
                fNumbers[1] = Images.getEnabledToolImageDescriptor("two.gif");
                fNumbers[2] = Images.getEnabledToolImageDescriptor("three.gif");
                fNumbers[3] = Images.getEnabledToolImageDescriptor("four.gif");
                fNumbers[4] = Images.getEnabledToolImageDescriptor("five.gif");
                fNumbers[5] = Images.getEnabledToolImageDescriptor("six.gif");
                fNumbers[6] = Images.getEnabledToolImageDescriptor("seven.gif");
                fNumbers[7] = Images.getEnabledToolImageDescriptor("eight.gif");
                fNumbers[8] = Images.getEnabledToolImageDescriptor("nine.gif");
            }

            if (fDirections == null) {
                fDirections = new ImageDescriptor[2];
                fDirections[0] = Images.getEnabledImageDescriptor("sort_asc.gif");
                fDirections[1] = Images.getEnabledImageDescriptor("sort_desc.gif");
            }
            // 16 x 12 pixels: the number is drawn at x 0 and the arrow at x 8, both at y 3.
            fSize = new Point(16, 12);
            setIndex(index);
            setAscending(ascending);
        }

        /**
         * Sets the image index on this descriptor.
         * 
         * @param index the index in the sortation.
         */
        public void setIndex(int index) {
            // Only positions 0 to 8 have a number image, which matches the limit of 9 sort
            // columns.
            Assert.isLegal(index >= 0 && index < fNumbers.length);
            fIndex = index;
        }

        /**
         * Sets the ascending direction on this descriptor.
         * 
         * @param ascending <code>true</code>, if the ascending direction is up.
         */
        public void setAscending(boolean ascending) {
            fAscending = ascending;
        }

        /*
         * @see CompositeImageDescriptor#drawCompositeImage(int, int)
         */
        protected void drawCompositeImage(int width, int height) {
            ImageData number = fNumbers[fIndex].getImageData();
            ImageData direction = fDirections[fAscending ? 0 : 1].getImageData();

            // Missing image data falls back to DEFAULT_IMAGE_DATA.
            if (number == null)
                number = DEFAULT_IMAGE_DATA;
            if (direction == null)
                direction = DEFAULT_IMAGE_DATA;

            drawImage(number, 0, 3);
            drawImage(direction, 8, 3);
        }

        /**
         * The size of the composite image.
         * 
         * @return Point The size
         */
        protected Point getSize() {
            return fSize;
        }

        /**
         * @see Object#equals(Object)
         */
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof ColumnImageDescriptor))
                return false;
            ColumnImageDescriptor other = (ColumnImageDescriptor)obj;
            // Two descriptors for the same position and direction compare equal.
            return fAscending == other.fAscending && fIndex == other.fIndex;
        }
    }

    /**
     * Maintains a sort option for the table columns either (1) ascending or (2)
     * descending.
     * 
     */
    private class SortOption {
        /** The column index */
        int fIndex;

        /** The sort direction */
        boolean fAscending;

        /**
         * Creates a new sort option with an initial index value.
         * 
         */
        public SortOption(int index) {
            super();
            fIndex = index;
            // A new sort option always starts ascending.
            fAscending = true;
        }
    }

    /**
     * Creates a new grid editor instance.
     * 
     * @param parent the parent composite
     * @param statusUpdater the status updater
     * @param factory creates the progress monitors used to query data
     */
    public GridComposite(Composite parent, IStatusUpdater statusUpdater, IProgressMonitorFactory factory) {
        super(parent, SWT.BORDER);
        Assert.isNotNull(parent);
        Assert.isNotNull(statusUpdater);
        Assert.isNotNull(factory);

        fParent = parent;
        fStatusUpdater = statusUpdater;
        fMonitorFactory = factory;
        // -1 marks that no scroll range has been set yet.
        fFromIndex = -1;
        fToIndex = -1;

        initialize();
    }

    /**
     * Loads the display options and registers the preference listeners.
     */
    private void initialize() {
        IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
        fDisplayOptions = new DisplayOptions(store);

        // register listeners
        store.addPropertyChangeListener(this);
        // The display options follow preference changes themselves. Both listeners are removed in
        // dispose.
        store.addPropertyChangeListener(fDisplayOptions);
    }

    /**
     * Assign a table label provider.
     * 
     * @param labelProvider to attach to updates
     */
    protected void setLabelProvider(ITableLabelProvider labelProvider) {
        fLabelProvider = labelProvider;
    }

    /**
     * Sets whether the grid is read only.
     * @param value <code>true</code> for read only
     */
    public void setReadOnly(boolean value) {
    	fIsReadOnly = value;
    }
    
    /**
     * Sets the table to show and creates the grid control.
     * @param element the element adapting to a table
     */
    public void setInput(IDbElement element) {

        fTable = element.getAdapter(ITable.class);

        // get default column width from preferences
        IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
        int columnWidth = store.getInt("column_width");
        createControl(fParent, columnWidth);
    }

    
    /**
     * Creates the SWT control for this grid.
     * 
     * @param parent the parent composite
     * @param columnWidth width of each grid column
     */
    protected void createControl(Composite parent, int columnWidth) {

        if (fTableViewer != null) {
            // already created
            if (fColumnGetter != null)
                fColumnGetter.cancel();
            fControlDisposing = true;
            fTableViewer.getControl().dispose();
            fControlDisposing = false;
        }

        // creates the control
        final Table table = new Table(parent, SWT.FULL_SELECTION | SWT.MULTI);
        
        table.setLayoutData(new GridData(GridData.FILL_BOTH));

        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        table.addDisposeListener(new DisposeListener() {
            /*
             * @see DisposeListener#widgetDisposed(DisposeEvent)
             */
            public void widgetDisposed(DisposeEvent e) {
                // resource clean-up
                ((com.m.madmin.core.element.Table)fTable).flush();
                if (fControlDisposing)
                    return;
                fControlDisposing = true;
                dispose();
                
            }
        });

        // create the grid's viewer
        fTableViewer = new RowTableViewer(table, columnWidth);
        if (fStatusUpdater != null)
            fTableViewer.setStatusUpdater(fStatusUpdater);

        table.addMouseListener(new MouseAdapter() {
            /*
             * @see MouseAdapter#mouseDoubleClick(MouseEvent)
             */
        	public void mouseDoubleClick(MouseEvent evt) {
        		handleDoubleClick(evt);
        	}
        });

        // attach to the grid their label and content providers
        fTableViewer.setLabelProvider(fLabelProvider != null ? fLabelProvider : new TableLabelProvider());
        fTableViewer.setContentProvider(new TableContentProvider());

        // Must run before setInput. The progress listener has to be registered before the fetch
        // that setInput starts can report progress.
        startDelayedCellEditorCreation(columnWidth);

        // delayed creation - start fetching content
        fTableViewer.setInput(fTable);
    }

    /**
     * Start a pre-emptive thread to retrieve columns and the cell editors for each
     * column.
     * 
     * @param columnWidth width of each grid column
     */
    private void startDelayedCellEditorCreation(final int columnWidth) {
        // used for error dialogs and column creation
        final Shell shell = fTableViewer.getControl().getShell();

        // get column info for the table
        final Object lock = new Object();
        final boolean[] progressDone = {false};

        // Fetches the column list off the UI thread, then builds the header columns and the cell
        // editors. The editors are created only after the first content fetch has reported
        // progress event ENDED, or after the wait below times out.
        fColumnGetter = new Job(TableEditorMessages.getString("GridComposite.columnGetter")) {
            protected IStatus run(IProgressMonitor monitor) {
                if (fTable == null)
                    return Status.OK_STATUS;

                try {
                    // Assigns the columns field, which is read again below when the cell editors
                    // are created.
                    columns = fTable.getColumns(monitor);
                } catch (DataException e) {
                    UIPlugin.handleError(shell, SharedMessages.getString("Editor_could_not_be_opened"), e);
                    // A failed column fetch shows the error and ends the job before any columns or
                    // editors exist.
                    return Status.CANCEL_STATUS;
                }
                // Cancelled before the columns are known: no header columns, editors or cell
                // modifier are created.
                if (monitor.isCanceled())
                    return Status.OK_STATUS;

                // create the grid columns plus the leading row number column
                createColumns(fTableViewer.getTable(), columns, columnWidth, shell);

                // grant grid time to add its columns and then set cell editors
                synchronized (lock) {
                    try {
                        // Unless the progress listener has already fired, waits for its notifyAll,
                        // for at most 300000 ms (five minutes). An interrupt also ends the wait,
                        // and the editors are created either way.
                        if (!progressDone[0])
                            lock.wait(300000);
                    } catch (InterruptedException e) {
                    }
                }
                Table table = fTableViewer.getTable();
                // The grid may be closed during the wait. Creating editors on a disposed table
                // must not happen.
                if (table.isDisposed())
                    return Status.OK_STATUS;
                fCellEditors = createCellEditors(table, columns, monitor);
                fTableViewer.setCellModifier(createCellModifier());
                return Status.OK_STATUS;
            }

        };

        // A system job is not shown in the progress views.
        fColumnGetter.setSystem(true);
        fColumnGetter.schedule();

        fTableViewer.addProgressListener(new IProgressListener() {
            /*
             * @see IProgressListener#progressChanged(ProgressEvent)
             */
            public void progressChanged(IProgressListener.ProgressEvent event) {
                // releases the waiting column job once
                if (event.what != IProgressListener.ENDED)
                    return;
                synchronized (lock) {
                    progressDone[0] = true;
                    lock.notifyAll();
                }
                fTableViewer.removeProgressListener(this);
            }
        });
    }

    /**
     * Returns the cell modifier for this viewer.
     * 
     * @return ICellModifier The cell modifier.
     */
    protected ICellModifier createCellModifier() {
        return new DefaultCellModifier();
    }

    /**
     * Create editors for each column in the table (executed from within a ui thread)
     * 
     * @param table the grid's table
     * @param columns the columns to create editors for (excluding a bookmark column)
     * @param monitor to report progress
     * @return CellEditor[] The cell editors of the grid.
     */
    protected CellEditor[] createCellEditors(final Table table, final IColumn[] columns, IProgressMonitor monitor) {
        final Object retVal[] = {null};
        // SWT widgets must be created on the UI thread. The array carries the result out of the
        // Runnable.
        fParent.getDisplay().syncExec(new Runnable() {
            public void run() {
                // One editor more than there are columns, so editor i matches grid column i,
                // including the row number column at 0.
                CellEditor[] cellEditors = new CellEditor[columns.length + 1];
                for (int i = 0; i < cellEditors.length; i++) {
                    cellEditors[i] = new TableCellEditor(table, i, fIsReadOnly);
                }
                retVal[0] = cellEditors;
            }
        });
        return (CellEditor[])retVal[0];
    }

    /**
     * Returns the GUI control of this viewer.
     * 
     * @return Control The GUI control of the viewer.
     */
    public Control getControl() {
        return fTableViewer != null ? fTableViewer.getControl() : null;
    }

    public Table getTable() {
        return fTableViewer != null ? fTableViewer.getTable() : null;
    }

    /**
     * Adds the columns using the information in the columns array
     * 
     * @param table to which to which columns should be added
     * @param columns with name/datatype information
     * @param width the column width, 0 to pack the columns
     * @param shell whose display runs the creation
     */
    private void createColumns(final Table table, final IColumn[] columns, final int width, final Shell shell) {
        shell.getDisplay().asyncExec(new Runnable() {
            public void run() {
                if (table.isDisposed())
                    return;

                String[] props = new String[columns.length + 1];
                TableColumn column = new TableColumn(table, SWT.LEFT);
                column.setAlignment(SWT.LEFT);
                column.setText(TableEditorMessages.getString("editor_caption_row"));
                // The row number column gets property "-1", which the cell modifier maps to a
                // non-editable column.
                props[0] = "-1";
                column.setWidth(40);
                addSelectionListenerToColumn(column, -1);

                for (int i = 0; i < columns.length; i++) {
                	// A column named rowid, in any case, gets no header column, and its props slot
                	// stays null.
                	if(!columns[i].getName().equalsIgnoreCase("rowid")) {
	                    column = new TableColumn(table, SWT.LEFT);
	                    column.setText(columns[i].getName());
	                    column.setWidth(width);
	                    setColumnMovable(column);
	                    final int index = i;
	                    addSelectionListenerToColumn(column, index);
	                    // The property keeps the data column index i, not the grid position,
	                    // together with the data type after ';'.
	                    props[i + 1] = i + ";" + columns[i].getDataType();
                	}
                }
                fTableViewer.setColumnProperties(props);
                // A width of 0 packs every data column. The row number column keeps its fixed 40
                // pixels.
                if (width == 0) {
                    TableColumn[] columns = table.getColumns();
                    for (int i = 1; i < columns.length; i++)
                        columns[i].pack();
                }
                // Applies the row ruler preference now that column 0 exists. Before this,
                // rowRulerVisibilityChanged returns without effect.
                rowRulerVisibilityChanged(fDisplayOptions.fShowRowNumberRuler);
            }
        });
    }

    /**
     * 테이블 컬럼의 이동 기능을 사용하기 위해 
     * @param column
     */
    private void setColumnMovable (TableColumn column) {
        try {
        	// Called by reflection, so this runs even where TableColumn has no setMoveable. Any
        	// failure leaves the column fixed.
        	Method m = TableColumn.class.getMethod("setMoveable", boolean.class);
        	m.invoke(column, Boolean.valueOf(true));
        }
        catch (Throwable ignore) {
        }
    }

    /**
     * Convenience method to add a selection listener with a fixed index to a bookmark
     * column
     * 
     * @param column to add the listener to
     * @param index column index
     */
    private void addSelectionListenerToColumn(final TableColumn column, final int index) {
    	// Read-only grids never sort on header clicks, including the clear-sort click on the row
    	// number column.
    	if (fIsReadOnly) {
    		return;
    	}
        column.addSelectionListener(new SelectionAdapter() {
            /*
             * @see SelectionListener#widgetSelected(SelectionEvent)
             */
            public void widgetSelected(SelectionEvent evt) {
            	updateSort(index);
            }
        });
    }

    /**
     * Sets the bounds of the grid.
     * 
     * @param x the x coordinate
     * @param y the y coordinate
     * @param width the new width for the receiver
     * @param height the new height for the receiver
     */
    public void setBounds(int x, int y, int width, int height) {
        if (fTableViewer != null)
            fTableViewer.getControl().setBounds(x, y, width, height);
    }

    /*
     * @see IResultPart#setStatusUpdater(IStatusUpdater)
     */
    public void setStatusUpdater(IStatusUpdater updater) {
        // setInput must have created the viewer first.
        Assert.isNotNull(fTableViewer);
        fTableViewer.setStatusUpdater(updater);
    }

    /**
     * Caller can set a filter to reduce output.
     * 
     * @param filter
     */
    public void setContentFilter(IContentFilter filter) {
        // table may exists, just update reference
        if (fTable != null)
            fTable.flush();
        fContentFilter = filter;
        // other rows: the view starts again at the first of them
        setScrollPosition(0, fIncrement);
    }

    /**
     * Checks whether the grid may be sorted now.
     * 
     * @return <code>true</code> if the viewer is not refreshing; <code>false</code>
     *         otherwise.
     */
    protected boolean canSort() {
        return !fTableViewer.isRefreshing();
    }

    /**
     * Sorts the column, the zero index identifies the row bookmark, thus the valid
     * sorting range is one above.<br>
     * If the index is greater or equal to zero but less than the column count the called
     * order cycle is: <li>not in the internal table, set as ascending.</li>
     * <li>ascending in the internal table, set as descending.</li> <li>descending in the
     * internal table, remove.</li>
     * <br>
     * If the index is less then zero, all sort options are removed and the internal
     * table is flushed.
     * 
     * @param index the index of the column in the layout.
     */
    public void updateSort(int index) {
        // Header clicks during a running refresh are ignored, and the sort state stays unchanged.
        if (!canSort())
            return;
        TableColumn[] columns = fTableViewer.getTable().getColumns();
        // The row number header passes -1, which clears all sorting. The table is flushed only if
        // sorting existed.
        if (index < 0) {
            if (fSortOptions != null) {
                fSortOptions.clear();
                fTable.flush();
            }
            fSortOptions = null;
            for (int i = 0; i < columns.length; i++)
                columns[i].setImage(null);
            refresh();
            return;
        }

        SortOption option = null;
        int cIndex = -1;

        if (fSortOptions == null)
            fSortOptions = new ArrayList();

        int i = 0;
        while (i < fSortOptions.size()) {
            option = (SortOption)fSortOptions.get(i);
            if (option.fIndex != index) {
                i++;
                continue;
            }
            cIndex = i;
            // The cycle runs ascending, then descending, then removed. A found option that flips
            // back to ascending has had its third click and is dropped.
            option.fAscending = !option.fAscending;
            if (option.fAscending) {
                fSortOptions.remove(i);
                option = null;
            }
            break;
        }

        if (cIndex == -1) {
            // At most 9 sort columns, one per number image. A tenth new column is ignored without
            // refresh.
            if (fSortOptions.size() >= 9)
                return;
            fSortOptions.add(option = new SortOption(index));
            cIndex = fSortOptions.size() - 1;
        }

        // An empty list is stored as null so that getIndexes and getAscendings report unsorted.
        if (fSortOptions.isEmpty())
            fSortOptions = null;

        if (option != null)
            columns[index + 1].setImage(Images.getImage(new ColumnImageDescriptor(cIndex, option.fAscending)));
        else {
            columns[index + 1].setImage(null);
            // Removing an option moves every later option up one place, so all remaining headers
            // are redrawn with their new positions. For example, removing the first of three turns
            // 2 and 3 into 1 and 2.
            if (fSortOptions != null)
                for (int j = 0; j < fSortOptions.size(); j++) {
                    SortOption so = (SortOption)fSortOptions.get(j);
                    columns[so.fIndex + 1].setImage(Images.getImage(new ColumnImageDescriptor(j, so.fAscending)));
                }
        }
        
        // Flushing before the refresh makes the next fetch use the new sort order.
        fTable.flush();
        refresh();

        if (fDisplayOptions.fShowRowNumberRuler)
            rowRulerVisibilityChanged(fDisplayOptions.fShowRowNumberRuler);
    }

    /**
     * Runs the refresh operation while showing a busy indicator.
     * 
     * @param op will refresh the grid
     */
    private void doInternalRefresh(final Runnable op) {
        Control control = fTableViewer != null ? fTableViewer.getControl() : null;
        // Returns without effect before setInput or after the control is disposed.
        if (control == null || control.isDisposed())
            return;
        try {
            BusyIndicator.showWhile(control.getDisplay(), op);
        } catch (Exception e) {
            // Errors from the refresh are shown with the table's name instead of being thrown.
            UIPlugin.handleError(control.getShell(), MessageFormat.format(TableEditorMessages
                .getString("Unable_to_retrieve_content_of"), new String[]{fTable.getName()}), e);
        }
    }

    /*
     * @see Control#dispose()
     */
    public void dispose() {
        // Stops a column job that is still fetching or waiting.
        if (fColumnGetter != null)
            fColumnGetter.cancel();

        // close any open resources
        if (fTable != null)
            fTable.flush();

        IPreferenceStore store = UIPlugin.getDefault().getPreferenceStore();
        store.removePropertyChangeListener(this);
        store.removePropertyChangeListener(fDisplayOptions);

        Control control = getControl();
        if (!fControlDisposing && control != null && !control.isDisposed()) {
            fControlDisposing = true;
            control.dispose();
        }
        super.dispose();
    }

    /*
     * @see ISelectionProvider#addSelectionChangedListener(ISelectionChangedListener)
     */
    public void addSelectionChangedListener(ISelectionChangedListener listener) {
        fTableViewer.addSelectionChangedListener(listener);
    }

    /*
     * @see ISelectionProvider#removeSelectionChangedListener(ISelectionChangedListener)
     */
    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
        fTableViewer.removeSelectionChangedListener(listener);
    }

    /**
     * 스크롤이동방식에서는 셋할 필요가 없음. 스크롤 이동시 setScrollPosition를 호출하면 되므로
     * @param selection 
     * @param reveal
     */
    public void setSelection(ISelection selection, boolean reveal) {
    }

    /*
     * @see ISelectionProvider#setSelection(ISelection)
     */
    public void setSelection(ISelection selection) {
    }

    /*
     * @see ISelectionProvider#getSelection()
     */
    public ISelection getSelection() {
        return null;
    }

    /**
     * Refresh the grid from the local cache
     */
    public void refresh() {
        doInternalRefresh(new Runnable() {
            public void run() {
                // Skips a nested refresh while one is still running.
                if (!fTableViewer.isRefreshing())
                    fTableViewer.refresh();
            }
        });
    }

    /**
     * Opens a LOB edit dialog or a cell editor for the double-clicked cell.
     * @param evt
     */
    protected void handleDoubleClick(MouseEvent evt) {
        Table t = (Table)evt.widget;
        Point pt = new Point(evt.x, evt.y);
        TableItem item = t.getItem(pt);
        TableColumn[] columns = t.getColumns();
        com.m.madmin.core.element.Table tbl = null;
        if (fTable instanceof com.m.madmin.core.element.Table) {
        	tbl = (com.m.madmin.core.element.Table)fTable;
        }
        // Double-click handling needs the concrete Table for its result set and names.
        Assert.isNotNull(tbl);
        
        int index = t.getSelectionIndex();
        if (index != -1) {
            for (int i = 0; i <= t.getColumnCount(); i++) {
                // Cell i of the row data lies in grid column i + 1, after the row number column.
                if (t.getItem(index).getBounds(i+1).contains(evt.x, evt.y)) { // row number column 을 더해서 계산 
                    Object[] dataInfos = (Object[])item.getData();
                    ResultSet rs = tbl.getResultSet();

                    // A value that is not a String always goes to the normal cell editor.
                    if(!(dataInfos[i] instanceof String)){
            			editElement(fTableViewer.getElementAt(index), i + 1);
                    	return;
                    }
                    // Marker prefixes select the LOB dialog mode: BLOB_MODE, CLOB_MODE or
                    // NCLOB_MODE. Any other string opens the cell editor.
                    if (Util.checkNull((String)dataInfos[i]).startsWith(BLOB_DATA)) {
                    	try {
                    		String colName = columns[i+1].getText();
                    		// index + 1 gives a 1-based row position, as JDBC counts result set
                    		// rows.
                    		LobEditDialog dialog = new LobEditDialog(getShell(), null, rs, (index + 1), tbl.getSchemaName(), tbl.getName(), colName, LobEditDialog.BLOB_MODE);
                    		// Only Window.OK refreshes the grid.
                    		if (dialog.open() == Window.OK)
                    			getViewer().refresh();
                    		return;
                    	} catch(Exception e){
                    		e.printStackTrace();
                    		UIPlugin.handleError(getShell(), SharedMessages.getString("error_occurred"), e);
                    	}
                    } else if (Util.checkNull((String)dataInfos[i]).startsWith(CLOB_DATA)) {
                    	try {
                    		String colName = columns[i+1].getText();
                    		LobEditDialog dialog = new LobEditDialog(getShell(), tbl.getDatabase(), rs, 
                    				(String)dataInfos[t.getColumnCount()-1], (index + 1), tbl.getSchemaName(), tbl.getName(), colName, LobEditDialog.CLOB_MODE);
                    		if (dialog.open() == Window.OK)
                    			getViewer().refresh();
                    		return;
                    	} catch(Exception e){
                    		e.printStackTrace();
                    		UIPlugin.handleError(getShell(), SharedMessages.getString("error_occurred"), e);
                    	}
                    } else if (Util.checkNull((String)dataInfos[i]).startsWith(NCLOB_DATA)) {
                    	try {
                    		String colName = columns[i+1].getText();
                    		LobEditDialog dialog = new LobEditDialog(getShell(), tbl.getDatabase(), rs, 
                    				(String)dataInfos[t.getColumnCount()-1], (index + 1), tbl.getSchemaName(), tbl.getName(), colName, LobEditDialog.NCLOB_MODE);
                    		if (dialog.open() == Window.OK)
                    			getViewer().refresh();
                    		return;
                    	} catch(Exception e){
                    		e.printStackTrace();
                    		UIPlugin.handleError(getShell(), SharedMessages.getString("error_occurred"), e);
                    	}
                    } else {
                        editElement(fTableViewer.getElementAt(index), i + 1);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Edits an element the grid viewer
     * 
     * @param element to edit
     * @param column index
     */
    void editElement(Object element, int column) {
        // Editors are attached again on every edit, because deactivate detaches them with
        // setCellEditors(null).
        fTableViewer.setCellEditors(fCellEditors);
        // Closes any editor that is still open before the new cell is edited.
        fTableViewer.cancelEditing();
        fTableViewer.editElement(element, column);
    }


    /**
     * Returns the grid's viewer.
     * @return the row table viewer
     */
    public RowTableViewer getViewer() {
		return fTableViewer;
	}
    
    /**
     * Forcefully show or hide the leading row ruler
     * 
     * @param newVisible
     */
    private void rowRulerVisibilityChanged(boolean newVisible) {
    	// Before the columns exist there is nothing to show or hide. The value is not stored in
    	// that case.
    	if (fTableViewer.getTable().getColumnCount() < 1)
    		return;

        TableColumn rowColumn = fTableViewer.getTable().getColumn(0);
        fDisplayOptions.fShowRowNumberRuler = newVisible;

        // Shown: resizable and packed to fit its numbers. Hidden: width 0 and not resizable, so it
        // cannot be dragged back open.
        if (fDisplayOptions.fShowRowNumberRuler) {
            rowColumn.setResizable(true);
            rowColumn.pack();
        } else {
            rowColumn.setWidth(0);
            rowColumn.setResizable(false);
        }
    }

    /**
     * Returns the cell editors of the grid.
     * 
     * @return CellEditor[] The cell editors of the grid.
     */
    public CellEditor[] getCellEditors() {
        return fCellEditors;
    }

    /**
     * Sets the cell editors of the grid.
     * 
     * @param cellEditors the cell editors to set
     */
    public void setCellEditors(CellEditor[] cellEditors) {
        fCellEditors = cellEditors;
    }

    /**
     * Detaches all the cell editors from the grid viewer.
     */
    public void deactivateCellEditors() {
        fTableViewer.setCellEditors(null);
    }

    /**
     * Set the data range to show.
     * 
     * @param fromRow the first row index for the scroll view
     * @param toRow the last row index for the scroll view
     */
    public void setScrollPosition(int fromRow, int toRow) {
        // Stored for the next getRows call. The viewer's view index follows fromRow.
        this.fFromIndex = fromRow;
        this.fToIndex = toRow;
        if (fTableViewer != null)
            fTableViewer.setViewIndex(fromRow);
    }

    
    /**
     * Increment scroll step.
     * 
     * @param increment the increment
     */
    public void setScrollIncrement(int increment) {
        this.fIncrement = increment;
    }

    /**
     * Returns the scroll index
     * @return the first row index of the scroll view
     */
    public int getScrollIndex() {
        return fFromIndex;
    }

    /**
     * 마지막 데이터 까지 조회를 했는지
     * @return
     */
    public boolean isEnd() {
        // True when the last requested index reaches the table's row count.
        return fTable.getRowCount() <= fToIndex;
    }

    /**
     * Scroll type
     * 
     * @param type the scroll type: TOP, BOTTOM, FORWARD (down) or BACKWARD (up)
     */
    public void scroll(int type) {
        if (fTableViewer.isRefreshing())
            return;
        
        // compute the row offset for the requested scroll type
        int increment = 0;
        // Unknown types leave the increment at 0.
        switch (type) {
            case TOP:
                increment = -fFromIndex;
                break;
            case BOTTOM:
                increment = fTable.getRowCount() - fIncrement - fFromIndex;
                break;
            case FORWARD:
                increment = fIncrement;
                break;
            case BACKWARD:
                increment = -fIncrement;
                break;
        }

        int old = fFromIndex;
        int index = fFromIndex;
        // At the first row, Home and Up do nothing.
        if (index == 0 && increment <= 0)
            return;
        index += increment;
        // Scrolling past the filled part of the view is refused except for End.
        if (index > fTableViewer.getViewFilledIndex() && type != BOTTOM)
            return;
        if (index == old)
            return;
        
        // Clamps at 0. For example, with fFromIndex 30 and fIncrement 50, Up gives -20, which
        // becomes 0, and fToIndex becomes 50.
        fFromIndex = index >= 0 ? index : 0;
        // The range always spans fIncrement rows. Down from 100 with fIncrement 50 gives rows 100
        // to 150.
        fToIndex = fFromIndex + fIncrement;
        fTableViewer.setViewIndex(fFromIndex);
       
        refresh();
    }

    /**
     * Returns the display options of the grid.
     * @return the display options
     */
    public DisplayOptions getOptions() {
        return fDisplayOptions;
    }

    /*
     * @see IPropertyChangeListener#propertyChange(PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getProperty();
        if ("show_row_ruler".equals(property)) {
            // The preference value must be a Boolean.
            rowRulerVisibilityChanged(((Boolean)event.getNewValue()).booleanValue());
        }
    }

    /**
     * Returns the table shown by this grid.
     * @return the table
     */
    public ITable getFTable() {
        return fTable;
    }

	
    /**
     * Written by the column job in startDelayedCellEditorCreation and read later in that same job.
     */
    private IColumn[] columns = null;
	/**
	 * Sets the table shown by this grid.
	 * @param table the table
	 */
	public void setFTable(ITable table) {
		this.fTable = table;
	}
}
