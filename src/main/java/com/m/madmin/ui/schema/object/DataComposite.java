/*
 * Shows the rows of one database object in an SWT table and reads them from an open JDBC ResultSet
 * one page at a time. initData or refresh clears the table, then process asks the schema query
 * manager for the object's data, builds one column per IColumn plus a trailing blank column, and
 * setInput copies up to a page of rows into the shared input model. Later pages are read from the
 * same ResultSet by scrollDown, which runs when the table is scrolled to the bottom or the
 * fetch-more button is pressed. A mouse press records a point that the drag source later uses to
 * export one cell's text.
 */
package com.m.madmin.ui.schema.object;

import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IColumn;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.ExtTableViewerCutter;
import com.m.madmin.ui.models.AbstractTableRowItem;
import com.m.madmin.ui.models.DefaultTableRowItem;
import com.m.madmin.ui.models.TableContentProvider;
import com.m.madmin.ui.models.TableViewerSorter;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class DataComposite extends Composite
{
    /**
     * Shown in place of binary cell contents; setInput never reads BLOB or LONGVARBINARY values
     * from the ResultSet.
     */
    private static final String BLOB_DATA = "@DataType:Blob";

    private static final String LONG_RAW_DATA = "@DataType:Long Raw";

    /**
     * Page size taken from the preference store while the object is being constructed; it must
     * stay declared above cutter, whose initializer uses it.
     */
    private int                 rowCntPerPage = this.getMaxRow();

    /**
     * Set at construction, so scrollDown ignores any request made within the first second after
     * the composite is created.
     */
    private long                prevScrollTime = System.currentTimeMillis();

    private ExtTableViewerCutter       cutter = new ExtTableViewerCutter(1, rowCntPerPage);

    private Composite           resultInner;

    /**
     * Result of the last ResultSet.next() call made in setInput; it drives the fetch-more button
     * and the status text.
     */
    private boolean             existNextRow = false;

    protected IDatabase               database;

    protected String            schema;

    protected String            objectName;

    private ToolItem            tiRefresh;

    private ToolItem            tiFetchMore;

    private Label               lbDesc;

    private Action              actRefresh;

    private Action              actFetchMore;

    protected Table            dbTable;

    protected IColumn[]             columns;

    /**
     * Left open between pages so scrollDown can keep reading from where the last page stopped;
     * process closes it before replacing it.
     */
    protected ResultSet         resultSet;

    private TableViewer         tableViewer;

    private org.eclipse.swt.widgets.Table              table;

    /**
     * Shared model holding every fetched row across all pages; it is the viewer's input, and clear
     * empties it.
     */
    private DefaultTableRowItem                       input          = new DefaultTableRowItem(0, "input");

    private TableViewerSorter             sorter         = new TableViewerSorter();

    /**
     * Last mouse-down position, read by the drag source to find which cell was pressed.
     */
    private Point               tablePoint;

    /**
     * Cell text captured in dragStart and handed over in dragSetData.
     */
    private String              dragText;

    /**
     * Renders each row as the list of cell strings built by setInput and stripes alternating rows.
     */
    class TableLabelProvider extends LabelProvider implements ITableLabelProvider, IColorProvider
    {

        public Image getColumnImage(Object element, int columnIndex)
        {
            return null;
        }

        /**
         * Text comes straight from the row's list by column index; the trailing column added by
         * createTableInfo has index columns.length and always shows blank.
         */
        public String getColumnText(Object element, int columnIndex)
        {
            AbstractTableRowItem e = (AbstractTableRowItem) element;

            if (e.getObject() instanceof List)
            {
                List dataInfo = (List) e.getObject();
                if (columnIndex == -1)
                {
                    return "";
                }
                if (columnIndex == columns.length) // is last column
                {
                    return "";
                }
                // setInput stores every cell as a String or null, so this cast holds for every
                // data column.
                return Util.checkNull((String) dataInfo.get(columnIndex));
            }

            return "";
        }

        public Color getForeground(Object element)
        {
            return null;
        }

        /**
         * Walks every second table item starting at index 0, so rows at positions 0, 2, 4 and so
         * on get the stripe colour and the rest keep the default; the scan is linear in the row
         * count on each call.
         */
        public Color getBackground(Object element)
        {
            if (element instanceof AbstractTableRowItem)
            {
                TableItem[] tis = table.getItems();
                for (int i = 0; i < tis.length; i += 2)
                {
                    if (tis[i].getData() != null && tis[i].getData().equals(element))
                    {
                        return ColorConstants.TABLE_ITEM_BACKGROUND;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Builds all widgets right away, but no data is loaded until initData is called; the parent is
     * kept as resultInner and is used only for its display.
     */
    public DataComposite(Composite parent, IDatabase database)
    {
        super(parent, SWT.NONE);
        this.database = database;
        resultInner = parent;
        createPartControl();
    }

    /**
     * Order matters: the viewer is created before the toolbar so it takes the upper cell of the
     * one-column grid, and setDrag needs the table to exist already.
     */
    private void createPartControl()
    {
        GridLayout layout = new GridLayout();
        layout.marginWidth = 1;
        layout.marginHeight = 1;
        layout.verticalSpacing = 0;
        setLayout(layout);
        setBackground(ColorConstants.darkGray);
        createTableViewer(this);
        createToolBarComp(this);
        createActions();

        setDrag();
    }

    private void createTableViewer(Composite client)
    {
        tableViewer = new TableViewer(client, SWT.FLAT | SWT.FULL_SELECTION);
        tableViewer.setUseHashlookup(true);
        tableViewer.setContentProvider(new TableContentProvider());
        tableViewer.setLabelProvider(new TableLabelProvider());
        tableViewer.setSorter(sorter);

        table = tableViewer.getTable();
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        table.setLayout(new TableLayout());
        table.setLinesVisible(false);
        table.setHeaderVisible(true);
        table.setFont(JFaceResources.getFont("org.eclipse.jface.textfont"));

        // Auto-fetch: with the thumb at the very bottom (maximum equals thumb plus selection) and
        // the cutter's current row size an exact multiple of the page size, the next page is read.
        // For example, with 100 rows per page, a size of 200 at the bottom triggers a fetch, while
        // 150 does not.
        table.getVerticalBar().addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                ScrollBar bar = table.getVerticalBar();
                // Only detail NONE and down-arrow clicks count; page scrolling and other scroll
                // kinds never trigger a fetch.
                if (e.detail == SWT.NONE || e.detail == SWT.ARROW_DOWN)
                {
                    if (cutter.getCurrentRowSize() % rowCntPerPage == 0
                        && bar.getMaximum() == bar.getThumb() + bar.getSelection())
                    {
                        BusyIndicator.showWhile(resultInner.getDisplay(), new Runnable()
                        {
                            public void run()
                            {
                                scrollDown();
                            }
                        });
                    }
                }
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
        });

        table.addMouseListener(new MouseListener()
        {

            public void mouseDoubleClick(MouseEvent e)
            {

            }

            public void mouseDown(MouseEvent e)
            {
                // Recorded on every press, before any drag can begin, so dragStart always sees the
                // point of the latest press.
                tablePoint = new Point(e.x, e.y);
            }

            public void mouseUp(MouseEvent e)
            {
            }

        });

    }

    /**
     * Empties the model and disposes every column, including the trailing blank one, so that
     * createTableInfo can rebuild the columns for a different object.
     */
    public void clear()
    {
        input.removeAllElements();
        TableColumn[] tabColumns = table.getColumns();
        for (int i = 0; i < tabColumns.length; i++)
        {
            tabColumns[i].dispose();
        }
        table.removeAll();

        table.redraw();
    }

    /**
     * Sizes each column to its content except the last one, the blank filler, which keeps its
     * layout width; with no columns the loop does nothing.
     */
    public void packTableViewer()
    {
        TableColumn[] newTableColumns = table.getColumns();
        for (int i = 0; i < newTableColumns.length - 1; i++)
        {
            newTableColumns[i].pack();
        }

    }

    /**
     * Adds one left-aligned column per IColumn in result order, then a blank right-aligned filler
     * column; the label provider relies on that filler sitting at index columns.length.
     */
    protected void createTableInfo()
    {
        TableLayout newTableLayout = new TableLayout();
        table.setLayout(newTableLayout);
        int columnLength = columns.length;
        TableColumn[] tableColumns = new TableColumn[columnLength];
        for (int i = 0; i < columnLength; i++)
        {
            tableColumns[i] = new TableColumn(table, SWT.LEFT);
            tableColumns[i].setText(columns[i].getName());
            tableColumns[i].setResizable(true);
        }
        TableColumn dummy = new TableColumn(table, SWT.RIGHT);
        dummy.setText("");
        dummy.setResizable(true);
        newTableLayout.layout(table, true);
    }

    private void createToolBarComp(Composite parent)
    {
        Composite compToolBar = new Composite(parent, SWT.TOP);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // The strip under the table is held at 22 pixels high and holds the description label and
        // the toolbar.
        gridData.heightHint = 22;
        compToolBar.setLayoutData(gridData);
        createToolBar(compToolBar);

    }

    private void createToolBar(Composite composite)
    {
        GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        composite.setLayout(gridLayout);

        lbDesc = new Label(composite, SWT.NULL);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);

        lbDesc.setLayoutData(gridData);

        ToolBar toolbar = new ToolBar(composite, SWT.FLAT);
        gridData = new GridData();
        gridData.heightHint = 22;
        toolbar.setLayoutData(gridData);

        tiFetchMore = new ToolItem(toolbar, SWT.PUSH);
        tiFetchMore.setImage(TbImageHandler.getImage("FETCH_MORE"));
        tiFetchMore.setDisabledImage(TbImageHandler.getImage("NAV_FETCH_MORE"));
        tiFetchMore.setToolTipText(ActionMessages.getString("DataComposite.FetchModeLabel"));
        // Stays disabled until setInput finds that more rows remain.
        tiFetchMore.setEnabled(false);
        tiFetchMore.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                actFetchMore.run();
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
        });

        tiRefresh = new ToolItem(toolbar, SWT.PUSH);
        tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
        tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
        tiRefresh.setToolTipText(ActionMessages.getString("DataComposite.RefreshLabel"));
        tiRefresh.setEnabled(true);
        tiRefresh.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                actRefresh.run();
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
        });
    }

    /**
     * Both toolbar buttons delegate to these actions, so fetch-more goes through the same
     * once-per-second throttle in scrollDown as the scroll-triggered fetch.
     */
    private void createActions()
    {
        actFetchMore = new Action(ActionMessages.getString("DataComposite.FetchModeLabel"))
        {
            public void run()
            {
                scrollDown();
            }
        };
        actFetchMore.setToolTipText(ActionMessages.getString("DataComposite.FetchModeLabel"));
        actFetchMore.setImageDescriptor(TbImageHandler.getImageDescriptor("ADD_ROW"));

        actRefresh = new Action(ActionMessages.getString("RefreshAction.text"))
        {
            public void run()
            {
                refresh();
            }
        };
        actRefresh.setToolTipText(ActionMessages.getString("RefreshAction.tooltip"));
        actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));
    }

    /**
     * Switches the composite to another object; the table is hidden while it is cleared and
     * refilled, then shown again.
     */
    public void initData(String schema, String objectName, IDatabase database)
    {
        this.schema = schema;
        this.objectName = objectName;
        this.database = database;

        tableViewer.getControl().setVisible(false);
        clear();
        process();
        packTableViewer();
        tableViewer.getControl().setVisible(true);
    }

    /**
     * Appends at most rowCntPerPage rows from the ResultSet's current position to input,
     * converting each column by its JDBC type, then updates the fetch-more button, the status line
     * and the viewer. With no ResultSet it only binds the empty model. Any SQL or I/O failure is
     * rethrown as DataException.
     */
    protected void setInput() throws DataException
    {
        int rowindex = 1;
        if (resultSet == null)
        {
            tableViewer.setInput(input);
            return;
        }
        long startTime = System.currentTimeMillis();

        try
        {
            Timestamp timestamp = null;
            // The page limit is tested first, so once a page is full next() is not called and no
            // row is consumed. In that case existNextRow keeps the true from the last successful
            // next(), so a full page always leaves fetch-more enabled.
            while (rowindex <= rowCntPerPage && (existNextRow = resultSet.next()))
            {
                List resultData = new ArrayList();
                for (int i = 1; i <= columns.length; i++)
                {
                    switch (columns[i - 1].getDataType())
                    {
                    case Types.DATE:
                        // DATE values show the first 19 characters of Timestamp.toString(), which
                        // is the date and the time to the second, without the fractional part.
                        timestamp = resultSet.getTimestamp(i);

                        resultData.add((timestamp == null) ? null : resultSet.getTimestamp(i).toString().substring(0,
                            19));
                        break; 	

                    case Types.LONGVARBINARY:
                        resultData.add(LONG_RAW_DATA);

                        break;
                    case Types.BLOB:
                        resultData.add(BLOB_DATA);

                        break;
                    // The whole CLOB is read in chunks of 8192 characters and joined; a null CLOB
                    // shows as an empty string.
                    case Types.CLOB:
                        Reader clobIn = null;
                        Clob clob = resultSet.getClob(i);
                        if (clob == null)
                        {
                            resultData.add("");
                        }
                        else
                        {
                            try
                            {
                                clobIn = clob.getCharacterStream();
                                StringBuffer sb = new StringBuffer();
                                int length = -1;
                                char[] clob_buf = new char[8192];
                                while ((length = clobIn.read(clob_buf)) != -1)
                                {
                                    sb.append(clob_buf, 0, length);
                                }
                                resultData.add(sb.toString());
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                if (clobIn != null)
                                {
                                    clobIn.close();
                                }
                            }
                        }
                        break;
                    case Types.LONGVARCHAR:
                        // Only one read of up to 4000 characters is kept; a read that returns -1
                        // gives an empty string through Math.max, and a null stream gives null.
                        char[] cbuf = new char[4000];
                        Reader reader = resultSet.getCharacterStream(i);
                        if (reader != null)
                        {
                            int cbufLen = reader.read(cbuf);
                            resultData.add(String.valueOf(cbuf, 0, Math.max(cbufLen, 0)));
                        }
                        else
                        {
                            resultData.add(null);
                        }
                        break;
                    // TIMESTAMP keeps the full Timestamp.toString() text, fractional seconds
                    // included.
                    case Types.TIMESTAMP:
                        timestamp = resultSet.getTimestamp(i);
                        resultData.add((timestamp == null) ? null : timestamp.toString());
                        break;
                    default:
                        resultData.add(resultSet.getString(i));
                    }
                }
                // Row numbers count from 1 within each call.
                input.addElement(new DefaultTableRowItem(rowindex, resultData));
                rowindex++;
            }

            if (!existNextRow)
            {
                tiFetchMore.setEnabled(false);
            }
            else
            {
                tiFetchMore.setEnabled(true);
            }

        }
        catch (Exception ex)
        {
            throw new DataException(ex);
        }

        // The timing covers only reading and converting rows, not the query run in process.
        long endTime = System.currentTimeMillis();
        Util.setStatusMessage(this.makeStatusMessage(endTime - startTime), IMessageProvider.NONE);
        tableViewer.setInput(input);

    }

    /**
     * Builds the status line from message 1, the total number of rows loaded so far across all
     * pages, and message 2. It then adds message 3 if more rows remain, otherwise message 4, and
     * ends with the elapsed time, such as " [42 ms]".
     */
    private String makeStatusMessage(long executionTime)
    {
        StringBuffer statusMessage = new StringBuffer();
        statusMessage.append(ActionMessages.getString("DataComposite.FetchSuccessMessage1") + input.getElementCnt()
            + ActionMessages.getString("DataComposite.FetchSuccessMessage2"));
        if (existNextRow)
        {
            statusMessage.append(ActionMessages.getString("DataComposite.FetchSuccessMessage3"));
        }
        else
        {
            statusMessage.append(ActionMessages.getString("DataComposite.FetchSuccessMessage4"));
        }
        statusMessage.append(" [" + executionTime + " ms]");
        return statusMessage.toString();
    }

    /**
     * Reloads the current object from scratch by re-running the query; the steps match initData
     * without changing the target.
     */
    public void refresh()
    {
        tableViewer.getControl().setVisible(false);
        clear();
        process();
        packTableViewer();
        tableViewer.getControl().setVisible(true);

    }

    /**
     * Without a connected database, only a status error is shown and the table stays as it is.
     * Otherwise, under a busy cursor, the previous ResultSet is closed, the object's data is
     * queried, and the columns and first page are built. Any failure, including a DataException
     * from setInput, is shown in an error dialog.
     */
    public void process()
    {
        if (database == null || !database.isConnected())
        {
            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR);
            return;
        }

        BusyIndicator.showWhile(Util.getActiveWorkbenchShell().getDisplay(), new Runnable()
        {
            public void run()
            {
                try
                {
                    // Closing first releases the cursor of the object shown before; this must
                    // happen before resultSet is reassigned.
                    DbUtil.closeQuietly(resultSet);

                    ISchemaQueryMgr queryMgr = QueryFactory.getSchemaQueryManager(database);
                    dbTable = queryMgr.getData((Database)database, schema, objectName);

                    columns = dbTable.getColumns();
                    resultSet = dbTable.getResultSet();

                    createTableInfo();
                    setInput();
                    packTableViewer();
                }
                catch (Exception ex)
                {
                    Display.getDefault().syncExec(new Runnable()
                    {
                        public void run()
                        {
                            Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages
                                .getString("DataComposite.MessageTitle"), ex.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Read once during construction to set rowCntPerPage, so later preference changes do not
     * affect an existing composite.
     */
    public int getMaxRow()
    {
        return EditorPreference.getPreferenceStore().getInt("dataScrollCount");
    }

    /**
     * Reads the next page at most once per second: a call 400 ms after the previous accepted one
     * returns without doing anything. An accepted call adds a page to the cutter and runs the
     * fetch through the workbench window's progress service in a forked thread; the reading itself
     * goes back to the UI thread with syncExec because setInput and packTableViewer touch widgets.
     */
    private void scrollDown()
    {
        long currentTime = System.currentTimeMillis();
        if (currentTime - prevScrollTime > 1000)
        {
            prevScrollTime = currentTime;
        }
        else
        {
            return;
        }
        cutter.addPage();
        IRunnableWithProgress op = new IRunnableWithProgress()
        {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
            {
                // The total is unknown, so the progress bar is indeterminate.
                monitor.beginTask(ActionMessages.getString("DataComposite.FetchProcessTaskMessage"), IProgressMonitor.UNKNOWN);
                Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            setInput();
                            packTableViewer();
                        }
                        catch (DataException ex)
                        {
                            ex.printStackTrace();
                            Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages
                                .getString("DataComposite.MessageTitle"), ex.getMessage());
                        }
                    }
                });
                monitor.done();
            }
        };
        Util.getActiveWorkbenchShell().getDisplay().syncExec(new Runnable()
        {
            public void run()
            {
                try
                {
                    // fork is true and cancelable is false, so the user cannot stop a fetch once
                    // it has started.
                    Util.getActiveWorkbenchWindow().run(true, false, op);
                }
                catch (Exception ex)
                {
                    Util.openUserError(Display.getDefault().getActiveShell(), ActionMessages
                        .getString("DataComposite.MessageTitle"), ex.getMessage());
                }
            }
        });
    }

    /**
     * Lets the user drag a single cell's text out of the table as plain text.
     */
    private void setDrag()
    {
        final Transfer[] types = new Transfer[] {TextTransfer.getInstance()};
        final org.eclipse.swt.widgets.Table table = tableViewer.getTable();
        final DragSource source = new DragSource(table, DND.DROP_MOVE);
        source.setTransfer(types);
        source.addDragListener(new DragSourceListener()
        {
            public void dragStart(DragSourceEvent dragsourceevent)
            {
                TableItem[] selection = table.getSelection();

                // A drag starts only if a row is selected and the recorded press point lies on a
                // cell; the text comes from the first selected row at that cell's column, so with
                // several rows selected only the first is used.
                ViewerCell cell = tableViewer.getCell(tablePoint);

                if (selection.length > 0 && selection[0] instanceof TableItem
                    && cell != null && selection[0].getText(cell.getColumnIndex()) != null)
                {
                    dragsourceevent.doit = true;
                    dragText = selection[0].getText(cell.getColumnIndex());
                }
                else
                {
                    dragsourceevent.doit = false;
                }
            }

            public void dragSetData(DragSourceEvent dragsourceevent)
            {
                dragsourceevent.data = dragText;
            }

            public void dragFinished(DragSourceEvent dragsourceevent)
            {
            }
        }

        );

    }
}
