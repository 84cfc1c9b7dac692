/*
 * Shows a dialog where the user ticks kinds of schema objects and picks a file or the clipboard as
 * output. For each schema node in the given selection, it then opens a JDBC connection, picks a
 * set of dictionary queries by database type and major version, and builds DbObject models from
 * the rows. The extract methods read the parent objects, for most kinds fill in columns,
 * partitions or references through further queries, and hand the objects to extractObject.
 * extractObject appends each object's DDL to m_out or m_sbClipboard according to m_target. The
 * fill-in methods walk one scrollable result set across the whole parent array in step, so their
 * rows must come in the same order as the parents. The kinds run in a fixed order: sequences,
 * tables, indexes, constraints, synonyms, views, referential constraints, PSMs, materialized
 * views, libraries and grants.
 */
package com.m.madmin.ui.dialogs;

import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.util.DbUtil;
import com.m.madmin.core.util.Logger;
import com.m.madmin.core.util.StrUtil;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.schema.query.AbstractExtractQuery;
import com.m.madmin.ui.schema.query.ExtractQuery2;
import com.m.madmin.ui.schema.query.ExtractQuery3;
import com.m.madmin.ui.schema.query.ExtractQuery4;
import com.m.madmin.ui.schema.query.ExtractQuery5;
import com.m.madmin.ui.schema.query.ExtractQuery6;
import com.m.madmin.ui.schema.query.ExtractQueryOracle;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.toolcom.IndexGlobalPartition;
import com.m.toolcom.IndexLocalPartition;
import com.m.toolcom.IndexPartition;
import com.m.toolcom.Partition;
import com.m.toolcom.PhysAttr;
import com.m.toolcom.SubPartition;
import com.m.toolcom.Util;
import com.m.toolcom.dbobject.Column;
import com.m.toolcom.dbobject.Constraint;
import com.m.toolcom.dbobject.DbObject;
import com.m.toolcom.dbobject.Index;
import com.m.toolcom.dbobject.Library;
import com.m.toolcom.dbobject.MaterializedView;
import com.m.toolcom.dbobject.ObjPriv;
import com.m.toolcom.dbobject.PSM;
import com.m.toolcom.dbobject.Schema;
import com.m.toolcom.dbobject.Sequence;
import com.m.toolcom.dbobject.Synonym;
import com.m.toolcom.dbobject.Table;
import com.m.toolcom.dbobject.View;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ExtractSchemaScriptDialog extends Dialog
{
    public final static String KEY_DIALOG_TITLE = "ExtractSchemaScriptDialog.title";
    /**
     * Default output file name, shown in the path box at start and offered in the save dialog.
     */
    public final static String DEFAULT_FILE_PATH = "script.sql";

    private Composite m_comDlgArea;

    /**
     * Results of extractSchemaObjects(int): 0 when everything ran, -1 when the output could not be
     * opened, the user declined to overwrite, or a write error showed up at close, and -2 when
     * sequences, tables, indexes, synonyms or views threw while the other kinds went on.
     */
    private final static int EXTRACT_SUCCESS = 0;
    private final static int EXTRACT_FAIL = -1;
    private final static int EXTRACT_PART_FAIL = -2;

    /**
     * Bit flags, one per checkbox, combined by getSelectionMask; ticking only tables and indexes
     * gives 1 | 8 = 9, and a test such as (mask & EXTRACT_INDEX) != 0 then selects the index pass.
     */
    private final static int EXTRACT_TABLE = 1;
    private final static int EXTRACT_VIEW = 2;
    private final static int EXTRACT_SYNONYM = 4;
    private final static int EXTRACT_INDEX = 8;
    private final static int EXTRACT_SEQUENCE = 16;
    private final static int EXTRACT_CONSTRAINT = 32;
    private final static int EXTRACT_REFCONSTRAINT = 64;
    private final static int EXTRACT_PSM = 128;
    private final static int EXTRACT_OBJPRIVS = 256;
    private final static int EXTRACT_MVIEWS = 512;
    private final static int EXTRACT_LIBRARIES = 1024;

    /**
     * Output target values kept in m_target; extractObject routes each statement by this value.
     */
    private final static int EXTRACT_TARGET_FILE = 1;
    private final static int EXTRACT_TARGET_CLIPBOARD = 2;

    private Button m_chkTable;
    private Button m_chkView;
    private Button m_chkSynonym;
    private Button m_chkIndex;
    private Button m_chkSequence;
    private Button m_chkConstraint;
    private Button m_chkRefConstraint;
    private Button m_chkPsm;
    private Button m_chkObjPrivs;
    private Button m_chkMView;
    private Button m_chkLibraries;

    private Button m_rdoClipboard;
    private Button m_rdoFile;

    private Text m_txtFilePath;
    Button m_btnFilePathSel;
    /**
     * Tree nodes chosen by the caller; extraction handles only the entries that are SchemaNode
     * instances and passes over the rest.
     */
    private StructuredSelection m_objNodesSelection;

    /**
     * Open only during a file extraction: created in extractSchemaObjects(int), written by
     * extractObject and by the per-kind error handlers, then flushed, closed and reset to null at
     * the end of the run.
     */
    PrintWriter m_out = null;
    /**
     * Created for each clipboard run and disposed at its end; a non-null value after the schema
     * loop is what marks the run as clipboard output.
     */
    Clipboard m_clipboard = null;
    /**
     * Collects the DDL for the clipboard; it is cleared at the start of each clipboard run, so
     * text from an earlier run is not copied again.
     */
    StringBuffer m_sbClipboard = new StringBuffer();

    /**
     * Set from the radio buttons on each Extract click, before any extractObject call reads it.
     */
    int m_target = EXTRACT_TARGET_FILE;

    public ExtractSchemaScriptDialog (Shell parentShell, StructuredSelection objNodesSelection)
    {
        super(parentShell);

        m_objNodesSelection = objNodesSelection;
    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);

        newShell.setText(SharedMessages.getString("ExtractSchemaScriptDialog.ExtractDialogTitle"));
    }

    protected Control createDialogArea(Composite parent)
    {
        m_comDlgArea = (Composite) super.createDialogArea(parent);

        GridLayout gridLayout = new GridLayout(1,true);
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 5;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 5;

        // The grid layout goes on parent, the container the superclass put the dialog area in, so
        // the two groups added below stack in one column.
        parent.setLayout(gridLayout);

        createObjectArea(m_comDlgArea);
        createOptionArea(m_comDlgArea);

        return m_comDlgArea;
    }

    /**
     * Builds the object group: eleven checkboxes in a two-column grid, all ticked at start. Their
     * state is read only through getSelectionMask. The method returns parent, not the group it
     * created.
     */
    public Control createObjectArea(Composite parent)
    {

        Group grpObjectSel = new Group (parent, SWT.NONE);

        grpObjectSel.setText(SharedMessages.getString("ExtractSchemaScriptDialog.ExtractObjectGroupLabel"));

        GridData grdTemp = new GridData(GridData.FILL_HORIZONTAL);
        grpObjectSel.setLayoutData(grdTemp);

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 5;
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        grpObjectSel.setLayout(layout);

        // Creation order sets the grid order; with two columns, tables and views share the first
        // row, synonyms and indexes the second, and so on.
        m_chkTable = new Button (grpObjectSel, SWT.CHECK);
        m_chkTable.setText(SharedMessages.getString("ExtractSchemaScriptDialog.TableLabel"));
        m_chkTable.setFont(JFaceResources.getDialogFont());
        m_chkTable.setSelection(true);
        m_chkTable.pack();
	
        m_chkView = new Button (grpObjectSel, SWT.CHECK);
        m_chkView.setText(SharedMessages.getString("ExtractSchemaScriptDialog.ViewLabel"));
        m_chkView.setFont(JFaceResources.getDialogFont());
        m_chkView.setSelection(true);
        m_chkView.pack();
	
        m_chkSynonym = new Button(grpObjectSel, SWT.CHECK);
        m_chkSynonym.setText(SharedMessages.getString("ExtractSchemaScriptDialog.SynonymLabel"));
        m_chkSynonym.setFont(JFaceResources.getDialogFont());
        m_chkSynonym.setSelection(true);
        m_chkSynonym.pack();
	
        m_chkIndex = new Button (grpObjectSel, SWT.CHECK);
        m_chkIndex.setText(SharedMessages.getString("ExtractSchemaScriptDialog.IndexLabel"));
        m_chkIndex.setFont(JFaceResources.getDialogFont());
        m_chkIndex.setSelection(true);
        m_chkIndex.pack();
	
        m_chkSequence = new Button (grpObjectSel, SWT.CHECK);
        m_chkSequence.setText(SharedMessages.getString("ExtractSchemaScriptDialog.SequenceLabel"));
        m_chkSequence.setFont(JFaceResources.getDialogFont());
        m_chkSequence.setSelection(true);
        m_chkSequence.pack();
	
        m_chkConstraint = new Button (grpObjectSel, SWT.CHECK);
        m_chkConstraint.setText(SharedMessages.getString("ExtractSchemaScriptDialog.ConstraintLabel"));
        m_chkConstraint.setFont(JFaceResources.getDialogFont());
        m_chkConstraint.setSelection(true);
        m_chkConstraint.pack();
	
        m_chkRefConstraint = new Button (grpObjectSel, SWT.CHECK);
        m_chkRefConstraint.setText(SharedMessages.getString("ExtractSchemaScriptDialog.ReferenceConstraintLabel"));
        m_chkRefConstraint.setFont(JFaceResources.getDialogFont());
        m_chkRefConstraint.setSelection(true);
        m_chkRefConstraint.pack();
	
        m_chkPsm = new Button (grpObjectSel, SWT.CHECK);
        m_chkPsm.setText(SharedMessages.getString("ExtractSchemaScriptDialog.PSMLabel"));
        m_chkPsm.setFont(JFaceResources.getDialogFont());
        m_chkPsm.setSelection(true);
        m_chkPsm.pack();
        
        m_chkObjPrivs = new Button (grpObjectSel, SWT.CHECK);
        m_chkObjPrivs.setText(SharedMessages.getString("ExtractSchemaScriptDialog.ObjectPrivLabel"));
        m_chkObjPrivs.setFont(JFaceResources.getDialogFont());
        m_chkObjPrivs.setSelection(true);
        m_chkObjPrivs.pack();
	
        m_chkMView = new Button (grpObjectSel, SWT.CHECK);
        m_chkMView.setText(SharedMessages.getString("ExtractSchemaScriptDialog.MViewLabel"));
        m_chkMView.setFont(JFaceResources.getDialogFont());
        m_chkMView.setSelection(true);
        m_chkMView.pack();

        m_chkLibraries = new Button (grpObjectSel, SWT.CHECK);
        m_chkLibraries.setText(SharedMessages.getString("ExtractSchemaScriptDialog.LibraryLabel"));
        m_chkLibraries.setFont(JFaceResources.getDialogFont());
        m_chkLibraries.setSelection(true);
        m_chkLibraries.pack();

        return parent;
    }

    /**
     * Builds the output group. The clipboard and file radios each span both columns, and the path
     * text and browse button share one row. The file radio starts selected, which matches the
     * default of m_target, and the radio listeners enable the path controls only for file output.
     */
    public void createOptionArea(Composite parent)
    {
        Group grpOption = new Group(parent, SWT.NONE);

        grpOption.setText(SharedMessages.getString("ExtractSchemaScriptDialog.OutputLabel"));

        GridData grdTemp = new GridData();
        grdTemp.grabExcessHorizontalSpace = true;
        grdTemp.horizontalAlignment = GridData.FILL;
        grpOption.setLayoutData(grdTemp);

        GridLayout lytOption = new GridLayout();
        lytOption.numColumns = 2;
        grpOption.setLayout(lytOption);

        m_rdoClipboard = new Button(grpOption, SWT.RADIO);
        m_rdoClipboard.setText(SharedMessages.getString("ExtractSchemaScriptDialog.ClipboardLabel"));
        m_rdoClipboard.setFont(JFaceResources.getDialogFont());

        grdTemp = new GridData();
        grdTemp.horizontalSpan = 2;
        grdTemp.grabExcessHorizontalSpace = false;
        grdTemp.horizontalAlignment = SWT.LEFT;
        m_rdoClipboard.setLayoutData(grdTemp);
        m_rdoClipboard.setSelection(false);
        m_rdoClipboard.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected (SelectionEvent e)
            {
            }

            public void widgetSelected(SelectionEvent e)
            {
                // Only disables the path controls; the text in the box is kept and used again if
                // the user switches back to file output.
                m_txtFilePath.setEnabled(false);
                m_btnFilePathSel.setEnabled(false);
            }
        });

        m_rdoFile = new Button (grpOption, SWT.RADIO);
        m_rdoFile.setText(SharedMessages.getString("ExtractSchemaScriptDialog.FileLabel"));
        m_rdoFile.setFont(JFaceResources.getDialogFont());

        grdTemp = new GridData();
        grdTemp.horizontalSpan = 2;
        grdTemp.grabExcessHorizontalSpace = false;
        grdTemp.horizontalAlignment = SWT.LEFT;
        m_rdoFile.setLayoutData(grdTemp);
        m_rdoFile.setSelection(true);
        m_rdoFile.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected (SelectionEvent e)
            {
            }
            public void widgetSelected(SelectionEvent e)
            {
                m_txtFilePath.setEnabled(true);
                m_btnFilePathSel.setEnabled(true);
            }
        });

        // The path may be relative, as the default is; FileWriter then resolves it against the
        // working directory of the process.
        m_txtFilePath = new Text (grpOption, SWT.BORDER | SWT.LEFT);
        m_txtFilePath.setText(DEFAULT_FILE_PATH);
        m_txtFilePath.setFont(JFaceResources.getDialogFont());

        grdTemp = new GridData();
        grdTemp.horizontalSpan = 1;
        grdTemp.grabExcessHorizontalSpace = true;
        grdTemp.horizontalAlignment = GridData.FILL;
        m_txtFilePath.setLayoutData(grdTemp);

        m_btnFilePathSel = new Button(grpOption, SWT.PUSH);
        m_btnFilePathSel.setText("...");

        grdTemp = new GridData();
        grdTemp.horizontalSpan = 1;
        grdTemp.grabExcessHorizontalSpace = false;
        grdTemp.horizontalAlignment = GridData.FILL;
        m_btnFilePathSel.setLayoutData(grdTemp);

        m_btnFilePathSel.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent e)
            {
            }
            public void widgetSelected(SelectionEvent e)
            {
                // SAVE style lets the user name a file that does not exist yet; the two filter
                // arrays pair by index, so "SQL Files" goes with "*.sql".
                FileDialog dlg = new FileDialog(getShell(), SWT.SAVE);

                dlg.setFilterNames(new String[]{"SQL Files", "All Files(*.*)"});
                dlg.setFilterExtensions(new String[]{"*.sql","*.*"});
                dlg.setFilterPath("/");
                dlg.setFileName(DEFAULT_FILE_PATH);

                String strFilePath = dlg.open();

                // A cancelled dialog returns null; the path box then keeps its earlier text.
                if (strFilePath == null || strFilePath.trim().length() == 0)
                {
                    System.out.println("SQL save path is invalid.");
                    return;
                }

                m_txtFilePath.setText(strFilePath);
            }
        });
    }

    /**
     * Replaces the default button bar without calling the superclass, so the bar holds only
     * Extract and Close. Each increment of numColumns gives the next button its own column in the
     * bar's grid; without it the buttons would wrap into new rows.
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        // increment the number of columns in the button bar
        ((GridLayout) parent.getLayout()).numColumns++;
        Button btnOk =
            new Button(parent,SWT.PUSH);
        btnOk.setText(SharedMessages.getString("ExtractSchemaScriptDialog.ExtractLabel"));
        btnOk.setFont(JFaceResources.getDialogFont());
        setButtonLayoutData(btnOk);
        btnOk.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected (SelectionEvent e)
            {
            }

            public void widgetSelected(SelectionEvent e)
            {
                // Extraction runs on the UI thread and the dialog stays open afterwards, so the
                // user can run it again with other settings.
                extractSchemaObjects();
            }
        });

        // increment the number of columns in the button bar
        ((GridLayout) parent.getLayout()).numColumns++;
        Button btnClose =
            new Button(parent,SWT.PUSH);
        btnClose.setText(SharedMessages.getString("ExtractSchemaScriptDialog.CloseLabel"));
        btnClose.setFont(JFaceResources.getDialogFont());
        setButtonLayoutData(btnClose);
        btnClose.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected (SelectionEvent e)
            {
            }

            public void widgetSelected(SelectionEvent e)
            {
                // okPressed is not overridden here, so it sets the OK return code and closes the
                // dialog; no setting is kept.
                okPressed();
            }
        });
    }

    /**
     * ORs in one flag per ticked box; a result of zero means nothing is ticked, which
     * extractSchemaObjects() turns into a warning before any output is opened.
     */
    private int getSelectionMask()
    {
        int nRet = 0;

        if (m_chkTable.getSelection())			    nRet |= EXTRACT_TABLE;
        if (m_chkView.getSelection())			    nRet |= EXTRACT_VIEW;
        if (m_chkSynonym.getSelection())			nRet |= EXTRACT_SYNONYM;
        if (m_chkIndex.getSelection())			    nRet |= EXTRACT_INDEX;
        if (m_chkSequence.getSelection())			nRet |= EXTRACT_SEQUENCE;
        if (m_chkConstraint.getSelection())			nRet |= EXTRACT_CONSTRAINT;
        if (m_chkRefConstraint.getSelection())		nRet |= EXTRACT_REFCONSTRAINT;
        if (m_chkPsm.getSelection())			    nRet |= EXTRACT_PSM;
        if (m_chkObjPrivs.getSelection())		    nRet |= EXTRACT_OBJPRIVS;
        if (m_chkMView.getSelection())			    nRet |= EXTRACT_MVIEWS;
        if( m_chkLibraries.getSelection())		    nRet |= EXTRACT_LIBRARIES;

        return nRet;
    }

    /**
     * Writes the objects in list order, which is the order the queries returned them in; an
     * exception from one object stops the rest of the list and reaches the caller's per-kind
     * handler.
     */
    private void extractObject(List<DbObject> lstObj, String strSchemaName) throws SQLException, IOException
    {
        for (int i = 0; i < lstObj.size(); i++)
        {
            DbObject dbo = lstObj.get(i);
            extractObject(dbo, strSchemaName);
        }
    }

    /**
     * Appends a terminator by type: ";" for tables, indexes, constraints, views, synonyms,
     * sequences, materialized views and grants, and a "/" line for PSMs and libraries.
     */
    private void extractObject(DbObject dbo, String strSchemaName) throws SQLException, IOException
    {
        // The statement is trimmed before the terminator is added, so trailing whitespace cannot
        // end up between the text and ";" or the "/" line. Types in neither list get no terminator
        // at all.
        String strDdlStmt =
            dbo.getDdlStmt(true).trim();

        if (dbo instanceof Index ||
            dbo instanceof Table ||
            dbo instanceof Constraint ||
            dbo instanceof View ||
            dbo instanceof Synonym ||
            dbo instanceof Sequence ||
            dbo instanceof MaterializedView ||
            dbo instanceof ObjPriv)
        {
            strDdlStmt += ";\n\n";
        }
        else
            if (dbo instanceof PSM ||
                dbo instanceof Library)
            {
                strDdlStmt += "\n/\n\n\n";
            }

        // With file output but no open writer the text is dropped; with clipboard output it is
        // appended to the buffer that is copied at the end of the run.
        if (m_target == EXTRACT_TARGET_FILE && m_out != null)
        {
            m_out.write(strDdlStmt);
        }
        else
            if (m_target == EXTRACT_TARGET_CLIPBOARD)
            {
                m_sbClipboard.append(strDdlStmt);
            }
    }

    /**
     * Fills the columns of every table from one query over the whole schema. The rows are walked
     * in step with rgTables: for each table, rows with its name become columns, a row that sorts
     * before it is skipped, and a row that sorts after it is stepped back over so the next table
     * starts on it. Example: with tables A and B and rows (A,x), (A,y), (B,z), A takes x and y,
     * then meets B and steps back, and B then takes z.
     */
    private void setTableColumn(Table[] rgTables,
                                Connection conn,
                                Schema schema)
        throws SQLException
    {
        StringBuffer sb = null;
        Statement stmt = null;
        ResultSet rs = null;
        boolean hasCharLengthColumn = false;
        boolean isVirtualColExist = false;
        StringBuilder builder = new StringBuilder("");

        try
        {
            // A failed probe is only logged; the extra select column is then left out and no row
            // is read by the VIRTUAL_COLUMN label.
            isVirtualColExist = isColumnExist(conn, "ALL_TBL_COLUMNS", "VIRTUAL_COLUMN");

            if (isVirtualColExist)
                builder.append(",C.VIRTUAL_COLUMN");
        }
        catch (Exception e)
        {
            Logger.error(e);
        }

        // Running the CHAR_LENGTH count is the probe: if the column is missing the statement fails
        // and the ExtractQuery4 text replaces the ExtractQuery5 one. The statement is closed on
        // both paths.
        stmt = conn.createStatement();
        try
        {
            rs = stmt.executeQuery("SELECT COUNT(CHAR_LENGTH) FROM ALL_TAB_COLUMNS");
            hasCharLengthColumn = true;
        }
        catch (SQLException e)
        {
            hasCharLengthColumn = false;
        }
        finally
        {
            stmt.close();
        }

        // The query text is used as a String.format pattern; the builder supplies either an empty
        // string or ",C.VIRTUAL_COLUMN", so any literal percent sign in that text must be written
        // as %%.
        if (hasCharLengthColumn)
            sb = new StringBuffer(String.format(new ExtractQuery5().getSqlTableColumns(), builder.toString()));
        else
        {
            sb = new StringBuffer(String.format(new ExtractQuery4().getSqlTableColumns(), builder.toString()));
        }

        // A scroll-insensitive cursor is needed because the walk below calls previous().
        PreparedStatement pstmt =
            conn.prepareStatement(sb.toString(),
                                  ResultSet.TYPE_SCROLL_INSENSITIVE,
                                  ResultSet.CONCUR_READ_ONLY);
        String schemaName = schema.getParamName();

        pstmt.setString(1, schemaName);
        rs = pstmt.executeQuery();

        for (int i = 0; i < rgTables.length; i++)
        {
            String strTableName = rgTables[i].getName();
            List<Column> list = new ArrayList<Column>();

            while (rs.next())
            {
                String strCurrName = rs.getString(1);
                String strColumnName = rs.getString(2);
                String strDataType = rs.getString(3);

                int comp = strTableName.compareTo(strCurrName);

                if (comp == 0)
                {
                    // Columns 1 to 10 of each row are the table name, column name, data type,
                    // default, length, precision, scale, nullability, character semantics and
                    // comment.
                    Column col = new Column(strColumnName, strDataType, 1);

                    col.setTableName(strCurrName);
                    // Nullability is recorded from column 8, but its flag starts false; only
                    // index-organized tables turn it on just below.
                    col.setTableSchema("\"" + schemaName + "\"");
                    col.setDefaultExp(rs.getString(4));
                    col.setIvdDefault(true);
                    col.setLength(rs.getInt(5));
                    col.setIvdLength(true);
                    col.setPrec(rs.getInt(6));
                    col.setIvdPrec(true);
                    col.setScale(rs.getInt(7));
                    col.setIvdScale(true);
                    col.setNullable(rs.getString(8));
                    col.setIvdNullable(false);

                    // index-organized tables show the nullability of their columns
                    if (rgTables[i].isIvdIotType())
                    {
                        col.setIvdNullable(true);
                    }

                    col.setCharSemantics(rs.getString(9));
                    col.hideByteSemantics(true);

                    // set virtual
                    if (isVirtualColExist)
                        if (rs.getString("VIRTUAL_COLUMN").equals("Y"))
                        {
                            col.setIvdVirtual(true);
                        }

                    // The comment is set, with its flag, only when it is not empty.
                    String columnComment =
                        Util.checkNull(rs.getString(10));

                    if (!columnComment.equals(""))
                    {
                        col.setComment(columnComment);
                        col.setIvdComment(true);
                    }

                    //LONG -> CLOB
                    col.setLong2Clob(false);
                    col.setSizeRatio(1);
                    list.add(col);
                }
                else
                    if (comp < 0)
                    {
                        // previous() leaves the cursor one row back, so the next table's first
                        // rs.next() lands on the row that did not belong to this one.
                        rs.previous();
                        break;
                    }
            }

            // Every table gets a column array and its flag, an empty array when no row matched.
            rgTables[i].setColumns(list.toArray(new Column[0]));
            rgTables[i].setIvdColList(true);
        }

        pstmt.close();
    }

    /**
     * Reads one table's partition key column names in the order the ExtractQuery3 text returns
     * them, whatever query set the connection otherwise uses.
     */
    private List<String> getTablePartColumn(Table table,Connection conn,Schema schema) throws SQLException
    {
        PreparedStatement pstmt =
            conn.prepareStatement(new ExtractQuery3().sqlTablePartColumnTable());

        pstmt.setString(1, schema.getParamName());
        pstmt.setString(2, table.getParamName());

        ResultSet rs = pstmt.executeQuery();
        List<String> list = new ArrayList<String>();

        while (rs.next())
        {
            String strColName = rs.getString(1);

            list.add(strColName);
        }

        pstmt.close();

        return list;
    }

    /**
     * Returns one table's subpartition key columns in column_position order; the SQL wraps each
     * name in double quotes, so a column C comes back as "C".
     */
    private List<String> getSubPartitionColumn(String tableName, Connection conn, String schemaName) throws SQLException
    {
        String query = "select '\"'||column_name||'\"' from all_subpart_key_columns where owner = ? and name = ? order by column_position ";
        PreparedStatement pstmt = conn.prepareStatement(query);
        pstmt.setString(1, schemaName);
        pstmt.setString(2, tableName);

        ResultSet rs = pstmt.executeQuery();
        List<String> subPartColumn = new ArrayList<String>();

        while (rs.next())
        {
            String strColName = rs.getString(1);

            subPartColumn.add(strColName);
        }

        pstmt.close();

        return subPartColumn;
    }

    /**
     * Builds the partitions of every table. From major version 6 on, an ExtractQuery6 text is
     * used, the one with an interval column when the probe query runs; older versions use the
     * query set's own text. The rows are walked in step with rgTables, in the same way as in
     * setTableColumn.
     */
    private void setTablePartition(Table[] rgTables,
            final Connection conn,
            AbstractExtractQuery qryExtract,
            Schema schema) throws SQLException
    {
        StringBuffer sb = null;
        boolean hasIntervalColumn = false;
        ResultSet rs = null;

        if (conn.getMetaData().getDatabaseMajorVersion() >= 6)
        {
            // The probe runs only when ExtractQuery6 supplies a check text; without one the text
            // without interval is used. Its result set is never read, only its success matters.
            if (new ExtractQuery6().getSqlCheckIntervalColumn() != null)
            {
                Statement stmt = conn.createStatement();
                try
                {
                    rs = stmt.executeQuery(new ExtractQuery6().getSqlCheckIntervalColumn());
                    hasIntervalColumn = true;
                }
                catch (SQLException e)
                {
                    hasIntervalColumn = false;
                }
                finally
                {
                    stmt.close();
                }
            }

            if (hasIntervalColumn)
                sb = new StringBuffer(new ExtractQuery6().getSqlTablePartitionsWithInterval());
            else
                sb = new StringBuffer(new ExtractQuery6().getSqlTablePartition());
        }
        else
        {
            sb = new StringBuffer(qryExtract.sqlTablePartition());
        }

        // This ordering keeps each table's partitions together and in partition order, which the
        // walk relies on and which becomes the order of the partitions in the DDL.
        sb.append(" order by a.table_name, b.partition_no ");

        PreparedStatement pstmt =
            conn.prepareStatement(sb.toString(),
                                  ResultSet.TYPE_SCROLL_INSENSITIVE,
                                  ResultSet.CONCUR_READ_ONLY);

        pstmt.setString(1, schema.getParamName());
        rs = pstmt.executeQuery();
        Table table = null;
        int nTableCnt = rgTables.length;

        for (int i = 0; i < nTableCnt; i++)
        {
            table = rgTables[i];

            String strTableName = table.getName();
            List<Partition> partitions = new ArrayList<Partition>();
            // Subpartitions are fetched for each table before its rows are walked, one query per
            // table even when the table has no partitions.
            final HashMap<String, ArrayList<SubPartition>> subpartitionMap =
                this.setTableSubPartition(conn, qryExtract, table.getParamSchema(), table.getParamName());

            while (rs.next())
            {
                String strCurrName = rs.getString(1);
                String strPartName = rs.getString(2);
                String strHighValue = rs.getString(3);
                String strTsName = rs.getString(5);
                int nPctFree = rs.getInt(6);
                int nIniTrans = rs.getInt(7);
                String partitionType = rs.getString(8);
                String interval = null;

                // Column 9 exists only in the text with an interval, so it is read only under the
                // same flag.
                if (hasIntervalColumn)
                    interval = rs.getString(9);

                int comp = strTableName.compareTo(strCurrName);

                if (comp == 0)
                {
                    // The partition key columns are queried again for every matching partition row
                    // of the table.
                    List<String> lstColumn = getTablePartColumn(table, conn,schema);
                    Partition partition = new Partition(lstColumn.toArray(new String[0]),
                            partitionType,
                            strPartName,
                            strHighValue,
                            "" + nIniTrans,
                            "" + nPctFree,
                            strTsName,
                            null,
                            interval);
                    // A subpartition attribute equal to its partition's is cleared, so it appears
                    // only where it differs: with partition PCTFREE 10, a subpartition holding
                    // "10" gets null and one holding "20" keeps it. The SubPartition objects in
                    // the map are changed in place.
                    SubPartition[] subpartition_array = new SubPartition[0];
                    ArrayList subpartitionList = subpartitionMap.get(strPartName);

                    if (subpartitionList != null)
                    {
                        SubPartition[] subparts = (SubPartition[]) subpartitionList.toArray(subpartition_array);

                        for (int p = 0; p < subparts.length; p++)
                        {
                            if (subparts[p].getPctFree().equals(String.valueOf(nPctFree)))
                                subparts[p].setPctFree(null);

                            if (subparts[p].getIniTrans().equals(String.valueOf(nIniTrans)))
                                subparts[p].setIniTrans(null);

                            if (subparts[p].getTableSpaceName().equals(strTsName))
                                subparts[p].setTableSpaceName(null);
                        }

                        partition.setSubPartition(subparts);
                    }

                    partitions.add(partition);
                }
                else
                    if (comp < 0)
                    {
                        rs.previous();
                        break;
                    }
            }

            // Tables without any matching row keep no partition array, and their partition flag
            // stays unset.
            if (partitions.size() > 0)
            {
                rgTables[i].setPartition(partitions.toArray(new Partition[0]));
                rgTables[i].setIvdPartition(true);
            }
        }

        pstmt.close();
    }

    /**
     * Maps each partition name of one table to its subpartitions in row order. Only the first
     * subpartition read for the table carries the subpartition key columns; every later one gets
     * null. Errors in the main query are logged at debug level and yield an empty or partial map,
     * while errors from reading the key columns, which runs before the try, reach the caller.
     */
    private HashMap<String, ArrayList<SubPartition>> setTableSubPartition(final Connection conn,final AbstractExtractQuery qryExtract, final String schema,final String tableName) throws SQLException
    {
        final HashMap<String, ArrayList<SubPartition>> result = new HashMap<String, ArrayList<SubPartition>>();
        final String query = qryExtract.sqlTableSubPartitions();

        //00 SUBPARTITIONINGTYPE
        //01 SUBPARTITIONNAME
        //02 HIGHVALUE
        //03 INITIALTRANS
        //04 PCTFREE
        //05 TABLESPACENAME
        //06 PARTITIONNAME

        boolean isFirst = true; //first subpartitionName in table
        List<String> subPartColumn = getSubPartitionColumn(tableName, conn, schema);
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try
        {
            pstmt =
                conn.prepareStatement(query,
                                      ResultSet.TYPE_SCROLL_INSENSITIVE,
                                      ResultSet.CONCUR_READ_ONLY);
            pstmt.setString(1, schema);
            // The main query gets the table name with double quotes removed, while
            // getSubPartitionColumn above got it as passed in.
            pstmt.setString(2, tableName.replaceAll("\"", ""));

            rs = pstmt.executeQuery();
            ArrayList<SubPartition> subPartitions = null;

            while (rs.next())
            {
                final String partition = rs.getString("PARTITION_NAME");

                subPartitions = result.get(partition);

                if (subPartitions == null)
                {
                    subPartitions = new ArrayList<SubPartition>();
                    result.put(partition, subPartitions);
                }

                final String subPartitioningType = rs.getString(1);
                final String subPartName = rs.getString(2);
                final String bound = rs.getString(3);
                final String iniTrans = rs.getString(4);
                final String pctFree = rs.getString(5);
                final String tsName = rs.getString(6);
                final SubPartition subPartition =
                    new SubPartition(subPartitioningType,
                                     subPartName,
                                     bound,
                                     iniTrans,
                                     pctFree,
                                     tsName,
                                     (isFirst) ? subPartColumn.toArray(new String[0]) : null);
                isFirst = false;
                subPartitions.add(subPartition);
            }
        }
        catch (Exception e)
        {
            Logger.debug(e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                }
            }
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (SQLException e)
                {
                }
            }
        }

        return result;
    }

    /**
     * Reads the schema's tables from the ExtractQuery5 text, ordered by name. It sets tablespace,
     * physical attributes, comment, max extents, degree of parallelism, logging and IOT details on
     * each table, then fills columns and partitions for all of them at once and writes them. A
     * probe error that reaches the catch below is rethrown as DataException.
     */
    private void extractTables(Schema schema,
                               Connection conn,
                               AbstractExtractQuery qryExtract)
        throws SQLException, IOException, DataException
    {
        StringBuffer sb = null;
        StringBuilder addedClause = new StringBuilder("");
        boolean isIotTypeColExist = false;
        boolean isMaxExtensColExist = false;

        try
        {
            isIotTypeColExist = isColumnExist(conn, "ALL_TABLES", "IOT_TYPE");
            isMaxExtensColExist = isColumnExist(conn, "ALL_TABLES", "MAX_EXTENTS");
        }
        catch (Exception e)
        {
            Logger.error(e);
            throw new DataException(e);
        }

        // The optional columns are added only when ALL_TABLES has them, and later they are read by
        // label only under the same flags.
        if (isIotTypeColExist)
            addedClause.append(",A.IOT_TYPE");

        if (isMaxExtensColExist)
            addedClause.append(",A.MAX_EXTENTS");

        sb = new StringBuffer(String.format(new ExtractQuery5().getSqlTables(), addedClause.toString()));
        // The name order is what setTableColumn and setTablePartition rely on when they walk their
        // rows against this list.
        sb.append(" ORDER BY A.TABLE_NAME ");

        String sql = sb.toString();
        Logger.debug(DbUtil.bindString(sql, schema.getParamName()));
        PreparedStatement pstmt = conn.prepareStatement(sql);

        pstmt.setString(1, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();
        List<DbObject> lstTables = new ArrayList<DbObject>();
        String strSchemaName = schema.getName();

        while (rs.next())
        {
            String strTableName = rs.getString(1);
            // The last constructor argument is 6 on a major version 6 database and 0 on any other;
            // the metadata is asked again for each row.
            Table table = new Table(strSchemaName, strTableName, 1,
                                    (conn.getMetaData().getDatabaseMajorVersion() == 6) ? 6 : 0);
            table.setIvdOwner(true);
            table.setTsName(rs.getString(2));
            table.setIvdTsName(true);

            if (isIotTypeColExist)
            {
                table.setIotType(rs.getString("IOT_TYPE"));

                // An empty IOT type marks an ordinary table. A non-empty one leads to four more
                // queries for this table: include column, overflow tablespace, IOT index details
                // and primary key.
                if (table.getIotType() == null || (table.getIotType()).equals(""))
                {
                    table.setTsName(rs.getString(2));
                    table.setIvdTsName(true);
                }
                else
                {
                    table.setIvdIotType(true);
                    this.getIncludeColumnName(conn, schema.getParamName(), table);

                    //iot overflow의 tablespace구하기
                    PreparedStatement pstmtIOT = conn.prepareStatement(new ExtractQuery5().getSqlIOTTablesapce());
                    pstmtIOT.setString(1, schema.getParamName());
                    // The overflow tablespace query gets the table name without its double quotes;
                    // only the first row is used.
                    pstmtIOT.setString(2, strTableName.replaceAll("\"", ""));

                    ResultSet rsIOT = pstmtIOT.executeQuery();

                    if (rsIOT.next())
                    {
                        table.setOverflowTsName(rsIOT.getString(1));
                        table.setIvdOverflowTsname(true);
                    }

                    rsIOT.close();
                    pstmtIOT.close();

                    //iot index의 tablespace구하기. 및 pct threshold
                    this.getIOTInfo(conn, schema, table);
                    // getIOTInfo, just above, replaces the tablespace from column 2 with that of
                    // the IOT index. The primary key is then kept on the table itself, and
                    // extractConstraints leaves out constraints of IOT tables.
                    this.setIOTPkConstraint(conn, schema, table);
                }
            }
            else
            {
                table.setTsName(rs.getString(2));
                table.setIvdTsName(true);
            }

            table.setProperty(rs.getInt(7));
            table.setIvdProperty(true);

            // INITRANS comes from column 3 and PCTFREE from column 4; column 7 above gave the
            // table property.
            PhysAttr attr = new PhysAttr(1);

            attr.setIniTrans(rs.getInt(3));
            attr.setIvdIniTrans(true);
            attr.setPctFree(rs.getInt(4));
            attr.setIvdPctFree(true);
            table.setPhysAttr(attr);
            table.setIvdPhysAttr(true);

            String tableComment =
                Util.checkNull(rs.getString(8));

            if (!tableComment.equals(""))
            {
                table.setComment(tableComment);
                table.setIvdComment(true);
                table.showComments(true);
            }

            //MAXEXTENTS
            if (isMaxExtensColExist)
            {
                // 4294967295, the largest unsigned 32-bit value, is written as UNLIMITED; 0 turns
                // the flag back off, so no MAXEXTENTS appears; any other value, such as 121, is
                // written as its digits.
                long maxExtents = rs.getLong("MAX_EXTENTS");
                attr.setIvdMaxExtents(true);

                if (maxExtents == 4294967295L)
                    attr.setMaxExtents("UNLIMITED");
                else
                    if (maxExtents == 0)
                        attr.setIvdMaxExtents(false);
                    else
                        attr.setMaxExtents(String.valueOf(maxExtents));
            }

            //DOP
            table.setDop(rs.getInt("DOP"));
            //Logging
            String logging = StrUtil.checkNull(rs.getString(6));

            // Only the exact value NO turns logging off; any other value, such as YES, keeps it
            // on.
            if ("NO".equals(logging))
                attr.setLogging(false); //NO
            else
                attr.setLogging(true); //YES

            attr.setIvdLogging(true);

            // Tables whose quoted name starts with DR$ are dropped unless the schema's quoted name
            // starts with SYS: "DR$X" in schema "APP" is skipped, while in "SYS" or "SYSTEM" it is
            // kept. The check runs after the IOT queries for the row.
            if (table.getName().toUpperCase().startsWith("\"DR$"))
                if (!schema.getName().toUpperCase().startsWith("\"SYS"))
                    continue;

            lstTables.add(table);
        }

        pstmt.close();

        Table[] rgTables = lstTables.toArray(new Table[0]);

        // Columns and partitions must be set before extractObject, because that call builds the
        // DDL from them; with no tables, no further query runs.
        if (rgTables.length > 0)
        {
            setTableColumn(rgTables, conn, schema);
            setTablePartition(rgTables, conn, qryExtract, schema);
            extractObject(lstTables, schema.getName());
        }
    }

    //iot including column setting
    private void getIncludeColumnName(Connection conn, String schema, Table table) throws DataException
    {
        // Logs the query with its binds filled in; the prepared text below is the one that runs.
        // Each returned row overwrites the include column, so with several rows the last one is
        // kept. SQL errors are logged and rethrown as DataException.
        Logger.debug(DbUtil.bindString(
                " select c.column_name from dba_indexes i, dba_tab_columns c"
                + " where c.owner = ?"
                + " and c.table_name = ?"
                + " and i.table_name = c.table_name"
                + " and index_type like 'IOT%'"
                + " and i.include_column = c.column_id"
                , schema, table.getParamName()));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            Logger.info("\n### IOT Including column ###");
            pstmt = conn.prepareStatement(" select c.column_name from dba_indexes i, dba_tab_columns c"
                    + " where c.owner = ?"
                    + " and c.table_name = ?"
                    + " and i.table_name = c.table_name"
                    + " and index_type like 'IOT%'"
                    + " and i.include_column = c.column_id");

            pstmt.setString(1, schema);
            pstmt.setString(2, table.getParamName());
            rs = pstmt.executeQuery();

            while (rs.next())
            {
                table.setIncludeColumn(rs.getString(1));
                table.setIvdIncludeColumn(true);
            }
        }
        catch (SQLException e)
        {
            Logger.error(e);
            throw new DataException(e);
        }
        finally
        {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    //iot tablespace and pctthreshold setting
    private void getIOTInfo(Connection conn, Schema schema, Table table) throws DataException
    {
        // Uses only the first row: it sets the table's tablespace to that of the IOT index and
        // sets PCT THRESHOLD, parsed from the text of column 2 with Integer.valueOf. SQL errors
        // are logged and rethrown as DataException.
        Logger.debug(DbUtil.bindString(
                " select tablespace_name, pct_threshold "
                + " from dba_indexes "
                + " where owner = ? "
                + " and table_name = ? "
                + " and index_type like 'IOT%'"
                , schema.getParamName(), table.getParamName()));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            Logger.info("\n### IOT Index Tablespace and PCT Threshold ###");
            pstmt = conn.prepareStatement(" select tablespace_name, pct_threshold "
                                          + " from dba_indexes "
                                          + " where owner = ? "
                                          + " and table_name = ? "
                                          + " and index_type like 'IOT%'");
            pstmt.setString(1, schema.getParamName());
            pstmt.setString(2, table.getParamName());

            rs = pstmt.executeQuery();

            if (rs.next())
            {
                table.setTsName(rs.getString(1));
                table.setIvdTsName(true);
                table.setPctThreshold(Integer.valueOf(rs.getString(2)));
                table.setIvdPctThreshold(true);
            }
        }
        catch (SQLException e)
        {
            Logger.error(e);
            throw new DataException(e);
        }
        finally
        {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    //iot primary key constraint setting
    private void setIOTPkConstraint(Connection conn, Schema schema, Table table) throws DataException
    {
        // Collects one table's primary key columns in row order, and each matching row also sets
        // the constraint name. The key columns and their flag are set even when no row matched,
        // which leaves an empty array.
        Logger.debug(DbUtil.bindString(
                " select b.owner,  b.table_name,   b.constraint_name,  a.column_name "
                + " from dba_cons_columns a, dba_constraints b "
                + " where b.owner = a.owner "
                + " and b.owner = ?"
                + " and b.table_name = ? "
                + " and b.table_name = a.table_name "
                + " and b.constraint_name = a.constraint_name "
                + " and b.constraint_type in ('P')"
                , schema.getParamName(), table.getParamName()));

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            pstmt = conn.prepareStatement(" select b.owner,  b.table_name,   b.constraint_name,  a.column_name "
                       + " from dba_cons_columns a, dba_constraints b "
                       + " where b.owner = a.owner "
                       + " and b.owner = ?"
                       + " and b.table_name = ? "
                       + " and b.table_name = a.table_name "
                       + " and b.constraint_name = a.constraint_name "
                       + " and b.constraint_type in ('P')");

            pstmt.setString(1, schema.getParamName());
            pstmt.setString(2, table.getParamName());
            rs = pstmt.executeQuery();

            List list = new ArrayList();
            String tableName = table.getParamName();

            while (rs.next())
            {
                String curName = rs.getString(2);
                String columnName = rs.getString(4);
                String constraintName = rs.getString(3);

                // The table name is compared as given by getParamName with column 2; a row sorting
                // after it ends the loop, one sorting before it is skipped.
                int comp = tableName.compareTo(curName);

                if (comp == 0)
                {
                    // Each key column is built with the schema's quoted name and the table's param
                    // name.
                    Column col = new Column(schema.getName(), tableName, columnName, null, 1);

                    list.add(col);
                    table.setPkConstraint(constraintName);
                    table.setIvdPkConstraint(true);
                }
                else
                    if (comp < 0)
                    {
                        rs.previous();
                        break;
                    }
            }

            table.setPkColumns((Column[]) list.toArray(new Column[0]));
            table.setIvdPkColumns(true);
        }
        catch (SQLException e)
        {
            Logger.error(e);
            throw new DataException(e);
        }
        finally
        {
            DbUtil.closeQuietly(rs);
            DbUtil.closeQuietly(pstmt);
        }
    }

    /**
     * Uses the same walk as setTableColumn against rgViews, so the view columns query must return
     * rows in the order of the view list. The CHAR_LENGTH probe picks the ExtractQuery5 text or
     * the query set's own. View columns always show their nullability and carry no comment or
     * virtual flag.
     */
    private void setViewColumn(View[] rgViews,
                               Connection conn,
                               AbstractExtractQuery qryExtract,
                               Schema schema)
        throws SQLException
    {
        StringBuffer sb = null;
        Statement stmt = null;
        ResultSet rs = null;
        boolean hasCharLengthColumn = false;

        stmt = conn.createStatement();
        try
        {
            rs = stmt.executeQuery("SELECT COUNT(CHAR_LENGTH) FROM ALL_TAB_COLUMNS");
            hasCharLengthColumn = true;
        }
        catch (SQLException e)
        {
            hasCharLengthColumn = false;
        }
        finally
        {
            stmt.close();
        }

        if (hasCharLengthColumn)
            sb = new StringBuffer(new ExtractQuery5().getSqlViewColumns());
        else
            sb = new StringBuffer(qryExtract.getSqlViewColumns());

        PreparedStatement pstmt =
            conn.prepareStatement(sb.toString(),
                                  ResultSet.TYPE_SCROLL_INSENSITIVE,
                                  ResultSet.CONCUR_READ_ONLY);

        pstmt.setString(1, schema.getParamName());

        rs = pstmt.executeQuery();

        int nViewCnt = rgViews.length;

        for (int i = 0; i < nViewCnt; i++)
        {
            String strViewName = rgViews[i].getName();
            List<Column> list = new ArrayList<Column>();

            while (rs.next())
            {
                String strCurrName = rs.getString(1);
                String strColName = rs.getString(2);
                String strDataType = rs.getString(3);

                int comp = strViewName.compareTo(strCurrName);

                if (comp == 0)
                {
                    Column col = new Column(strColName, strDataType, 1);

                    col.setDefaultExp(rs.getString(4));
                    col.setIvdDefault(true);
                    col.setLength(rs.getInt(5));
                    col.setIvdLength(true);
                    col.setPrec(rs.getInt(6));
                    col.setIvdPrec(true);
                    col.setScale(rs.getInt(7));
                    col.setIvdScale(true);
                    col.setNullable(rs.getString(8));
                    col.setIvdNullable(true);

                    //LONG -> CLOB
                    col.setLong2Clob(false);
                    col.hideByteSemantics(true);
                    col.setSizeRatio(1);

                    list.add(col);
                }
                else
                    if (comp < 0)
                    {
                        rs.previous();
                        break;
                    }
            }

            rgViews[i].setColumns(list.toArray(new Column[0]));
        }

        pstmt.close();
    }

    /**
     * Builds views from name, text and the flag in column 3, in query order, then fills all their
     * columns with one query before writing them; with no views nothing more runs.
     */
    private void extractViews(Schema schema,
                              Connection conn,
                              AbstractExtractQuery qryExtract)
        throws SQLException, IOException
    {
        PreparedStatement pstmt =
            conn.prepareStatement(qryExtract.getSqlViews());

        pstmt.setString(1, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();
        String strSchemaName = schema.getName();
        List<DbObject> lstViews = new ArrayList<DbObject>();

        while (rs.next())
        {
            String strViewName = rs.getString(1);
            String strViewText = rs.getString(2);
            View view = new View(strSchemaName, strViewName, strViewText, 1);

            view.setIvdOwner(true);
            view.setFlag(rs.getInt(3));
            lstViews.add(view);
        }

        pstmt.close();

        View[] rgViews = lstViews.toArray(new View[0]);

        if (rgViews.length > 0)
        {
            setViewColumn(rgViews, conn, qryExtract, schema);
            extractObject(lstViews, strSchemaName);
        }
    }

    /**
     * The owner of each synonym comes from column 4 of its row rather than from schema; the
     * variable ends up holding the last row's owner.
     */
    private void extractSynonyms(Schema schema,
                                 Connection conn,
                                 AbstractExtractQuery qryExtract)
        throws SQLException, IOException
    {
        PreparedStatement pstmt =
            conn.prepareStatement(qryExtract.getSqlSynonyms());

        pstmt.setString(1, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();
        String strSchemaName = "";
        List<DbObject> lstSynonyms = new ArrayList<DbObject>();

        while (rs.next())
        {
            String strSynonymName = rs.getString(3);
            String strRepName = rs.getString(2);
            String strRepSchemaName = rs.getString(1);

            strSchemaName = rs.getString(4);

            // A referenced name containing "@" loses its first and last characters: a 5-character
            // value such as "A@B" in double quotes becomes A@B.
            if (strRepName.indexOf('@') >= 0)
                strRepName = strRepName.substring(1, strRepName.length() - 1);

            Synonym synonym = new Synonym(strSchemaName,
                                          strSynonymName,
                                          strRepName,
                                          strRepSchemaName,
                                          1);

            synonym.setIvdOwner(true);
            lstSynonyms.add(synonym);
        }

        pstmt.close();

        if (lstSynonyms.size() > 0)
        {
            extractObject(lstSynonyms, strSchemaName);
        }
    }

    /**
     * Fills the column lists of the given constraints from one query over the schema, ordered by
     * owner, constraint name and position. It walks the rows against lstConst by full name in the
     * same way as setTableColumn, so each list is in position order.
     */
    private void setOwnConstColumn(int nConstType,
                                   List<DbObject> lstConst,
                                   Connection conn,
                                   AbstractExtractQuery qryExtract,
                                   Schema schema)
        throws SQLException
    {
        StringBuffer sb =
            new StringBuffer(qryExtract.getSqlOwnConstCol());

        sb.append("  where b.owner in (");
        sb.append(" ? ");
        sb.append(") ");
        sb.append("    and b.owner = a.owner ");
        sb.append("    and b.constraint_name = a.constraint_name ");

        // FOREIGN_KEY selects referential constraints only. Any other value, such as the -1 passed by
        // extractConstraints, selects every non-referential constraint.
        if (nConstType == Constraint.FOREIGN_KEY)
        {
            sb.append("    and b.con_type = 'REFERENTIAL' ");
        }
        else
        {
            sb.append("    and b.con_type != 'REFERENTIAL' ");
        }

        sb.append("  order by b.owner, b.constraint_name, a.position ");

        PreparedStatement pstmt =
            conn.prepareStatement(sb.toString(),
                                  ResultSet.TYPE_SCROLL_INSENSITIVE,
                                  ResultSet.CONCUR_READ_ONLY);

        pstmt.setString(1, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();
        int nConstCnt = lstConst.size();

        for (int i = 0; i < nConstCnt; i++)
        {
            Constraint constraint = (Constraint) lstConst.get(i);

            String strFullName = constraint.getFullName();
            List<String> lstCols = new ArrayList<String>();

            while (rs.next())
            {
                String strCurrName = rs.getString(1);
                String strColName = rs.getString(2);

                int comp = strFullName.compareTo(strCurrName);

                if (comp == 0)
                {
                    lstCols.add(strColName);
                }
                else
                    if (comp < 0)
                    {
                        rs.previous();
                        break;
                    }
            }

            constraint.setColList(lstCols);
        }

        pstmt.close();
    }

    /**
     * Reads the schema's constraints other than referential ones and view check options, ordered
     * by name. When ALL_TABLES has IOT_TYPE, constraints on IOT tables are left out as well; those
     * tables get their primary key in extractTables.
     */
    private void extractConstraints(Schema schema,
                                    Connection conn,
                                    AbstractExtractQuery qryExtract)
        throws SQLException, IOException
    {
        boolean isIotTypeColExist = false;

        try
        {
            isIotTypeColExist = isColumnExist(conn, "ALL_TABLES", "IOT_TYPE");
        }
        catch (Exception e)
        {
            Logger.error(e);
        }

        StringBuffer sb =
            new StringBuffer(qryExtract.getSqlConstraint());

        sb.append("  where owner = ? ");
        sb.append("    and con_type NOT IN('REFERENTIAL', 'VIEW WITH CHECK OPTION') ");

        // The sub-query adds the second placeholder, so the bind below must stay under the same
        // flag.
        if (isIotTypeColExist)
            sb.append("    and table_name NOT IN (select a.table_name from all_tables a where a.owner = ? and a.iot_type like 'IOT%%') ");

        sb.append("  order by constraint_name");

        PreparedStatement pstmt = conn.prepareStatement(sb.toString());

        pstmt.setString(1, schema.getParamName());

        // the second parameter exists only in the IOT sub-query
        if (isIotTypeColExist)
            pstmt.setString(2, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();

        String strSchemaName = "";
        int nConstType = -1;
        List<DbObject> lstConst = new ArrayList<DbObject>();

        while (rs.next())
        {
            strSchemaName = rs.getString(5);

            String strConstName = rs.getString(1);
            String strObjectName = rs.getString(2);
            String strTmp = rs.getString(3);

            // Maps the type text to a constraint type, and an empty text counts as NOT NULL. Any
            // other text keeps the type of the row before, and -1 on the first row, because
            // nConstType is not reset inside the loop.
            if (strTmp.equals("CHECK"))
            {
                nConstType = Constraint.CHECK;
            }
            else
                if (strTmp.equals("UNIQUE"))
                {
                    nConstType = Constraint.UNIQUE;
                }
                else
                    if (strTmp.equals("PRIMARY KEY"))
                    {
                        nConstType = Constraint.PRIMARY_KEY;
                    }
                    else if (strTmp.equals("NOT NULL"))
                    {
                        nConstType = Constraint.NOT_NULL;
                    }
                    else if (strTmp.equals(""))
                    {
                        nConstType = Constraint.NOT_NULL;
                    }

            Constraint constraint =
                new Constraint(strConstName, strSchemaName, strObjectName,
                               nConstType, 1, 2);

            constraint.setIvdOwner(true);

            // Only the exact text ENABLED enables the constraint; column 7 gives the condition,
            // and column 8 equal to Y sets the manual flag.
            if (rs.getString(4).equals("ENABLED"))
                constraint.setEnabled(true);
            else
                constraint.setEnabled(false);

            constraint.setCondition(rs.getString(7));
            constraint.setManualFlag(rs.getString(8).equals("Y") ? true : false);
            lstConst.add(constraint);
        }

        pstmt.close();

        if (lstConst.size() > 0)
        {
            // Column lists are filled before writing, since extractObject builds each constraint's
            // DDL when it runs.
            setOwnConstColumn(-1, lstConst, conn, qryExtract, schema);
            extractObject(lstConst, strSchemaName);
        }
    }

    /**
     * For each foreign key, reads the rows whose column 7 equals its full name and builds the
     * referenced constraint from them: name from column 1, owner from column 6, object from column
     * 2 and condition from column 5. Unlike the other walks, the first row that does not match
     * ends the walk for this key without being skipped, so a key with no row leaves that row for
     * the next key.
     */
    private void setRefConst(List<DbObject> lstConst,
                             Connection conn,
                             AbstractExtractQuery qryExtract,
                             Schema schema)
        throws SQLException
    {
        StringBuffer sb =
            new StringBuffer(qryExtract.getSqlRefConst());

        sb.append("   and a.owner in (");
        sb.append(" ? ");
        sb.append(")");
        sb.append("order by a.owner, a.constraint_name ");

        PreparedStatement pstmt =
            conn.prepareStatement(sb.toString(),
                                  ResultSet.TYPE_SCROLL_INSENSITIVE,
                                  ResultSet.CONCUR_READ_ONLY);

        pstmt.setString(1, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();
        int refConstType = -1;

        for (int i = 0; i < lstConst.size(); i++)
        {
            Constraint constraint = (Constraint) lstConst.get(i);
            String strFullName = constraint.getFullName();

            while (rs.next())
            {
                String strCurrName = rs.getString(7);
                String strSchemaName = rs.getString(6);
                String strConstName = rs.getString(1);
                String strObjectName = rs.getString(2);

                if (strFullName.equals(strCurrName))
                {
                    String strTmp = rs.getString(3);

                    // PRIMARY KEY and UNIQUE set the type; any other text keeps the type of the
                    // previous match, and -1 before any match.
                    if (strTmp.equals("PRIMARY KEY"))
                    {
                        refConstType = Constraint.PRIMARY_KEY;
                    }
                    else
                        if (strTmp.equals("UNIQUE"))
                        {
                            refConstType = Constraint.UNIQUE;
                        }

                    Constraint refConst =
                        new Constraint(strConstName, strSchemaName,
                                       strObjectName, refConstType,
                                       1, 2);

                    if (rs.getString(4).equals("ENABLED"))
                        refConst.setEnabled(true);
                    else
                        refConst.setEnabled(false);

                    refConst.setCondition(rs.getString(5));
                    // Each matching row replaces the referenced constraint, so the last one is
                    // kept.
                    constraint.setRefConst(refConst);
                    constraint.setIvdRefOwner(true);
                }
                else
                {
                    rs.previous();
                    break;
                }
            }
        }

        pstmt.close();
    }

    /**
     * Walks one query of referenced-side columns against the keys. The match text is the foreign
     * key's full name, a dot and the referenced constraint's full name, so full names F and R give
     * "F.R". Keys without a referenced constraint are passed over without reading any row.
     */
    private void setRefConstCol(List<DbObject> lstConst,
                                Connection conn,
                                AbstractExtractQuery qryExtract,
                                Schema schema)
        throws SQLException
    {
        StringBuffer sb =
            new StringBuffer(qryExtract.getSqlRefConstCol());

        sb.append("   and a.owner in (");
        sb.append(" ? ");
        sb.append(") ");
        sb.append(" order by a.owner, a.constraint_name, b.owner, b.constraint_name,           c.position ");

        PreparedStatement pstmt =
            conn.prepareStatement(sb.toString(),
                                  ResultSet.TYPE_SCROLL_INSENSITIVE,
                                  ResultSet.CONCUR_READ_ONLY);

        pstmt.setString(1, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();

        for (int i = 0; i < lstConst.size(); i++)
        {
            Constraint constraint = (Constraint) lstConst.get(i);
            Constraint refConst = constraint.getRefConst();

            if (refConst != null)
            {
                List<String> lstCols = new ArrayList<String>();
                String strFullName =
                    constraint.getFullName() + "." + refConst.getFullName();

                while (rs.next())
                {
                    String strCurrName = rs.getString(1);
                    String strColName = rs.getString(2);

                    int comp = strFullName.compareTo(strCurrName);

                    if (comp == 0)
                    {
                        lstCols.add(strColName);
                    }
                    else
                        if (comp < 0)
                        {
                            rs.previous();
                            break;
                        }
                }

                refConst.setColList(lstCols);
            }
        }

        pstmt.close();
    }

    /**
     * Reads the foreign keys ordered by owner and name, then fills, in this order, their own
     * columns, their referenced constraints and those constraints' columns. setRefConstCol needs
     * the referenced constraints that setRefConst sets.
     */
    private void extractRefConstraints(Schema schema,
                                       Connection conn,
                                       AbstractExtractQuery qryExtract)
        throws SQLException, IOException
    {
        StringBuffer sb =
            new StringBuffer(qryExtract.getSqlConstraint());

        sb.append("  where owner in ( ");
        sb.append(" ? ");
        sb.append(") ");
        sb.append("    and con_type = 'REFERENTIAL' ");
        sb.append("  order by owner, constraint_name");

        PreparedStatement pstmt = conn.prepareStatement(sb.toString());

        pstmt.setString(1, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();
        String strSchemaName = "";
        int nConstType = Constraint.FOREIGN_KEY;
        List<DbObject> lstConst = new ArrayList<DbObject>();

        while (rs.next())
        {
            strSchemaName = rs.getString(5);

            String strConstName = rs.getString(1);
            String strObjectName = rs.getString(2);

            Constraint constraint =
                new Constraint(strConstName, strSchemaName, strObjectName,
                               nConstType, 1, 2);

            constraint.setIvdOwner(true);

            if (rs.getString(4).equals("ENABLED"))
                constraint.setEnabled(true);
            else
                constraint.setEnabled(false);

            constraint.setCondition(rs.getString(7));
            constraint.setManualFlag(rs.getString(8).equals("Y") ? true : false);

            String strDeleteRule = rs.getString(9);

            // Only CASCADE and SET NULL are recorded; any other rule, such as NO ACTION, leaves
            // the rule unset.
            if (strDeleteRule.equals("CASCADE") ||
                strDeleteRule.equals("SET NULL"))
            {
                constraint.setDeleteRule(strDeleteRule);
                constraint.setIvdDeleteRule(true);
            }

            lstConst.add(constraint);
        }

        pstmt.close();

        if (lstConst.size() > 0)
        {
            setOwnConstColumn(Constraint.FOREIGN_KEY, lstConst, conn, qryExtract, schema);
            setRefConst(lstConst, conn, qryExtract, schema);
            setRefConstCol(lstConst, conn, qryExtract, schema);
        }

        // Written one constraint at a time; with no rows the loop does nothing.
        for (int i = 0; i < lstConst.size(); i++)
        {
            Constraint temp = (Constraint) lstConst.get(i);

            extractObject(temp, strSchemaName);
        }
    }

    /**
     * Rebuilds each program unit's source from consecutive rows of type, name, owner and a piece
     * of text, joining the pieces of rows with the same type and name in order. Example: rows
     * (PROCEDURE,P,a), (PROCEDURE,P,b), (FUNCTION,F,c) give P with text "ab" and F with text "c".
     */
    private void extractPSMs(Schema schema,
                             Connection conn,
                             AbstractExtractQuery qryExtract)
        throws SQLException, IOException
    {
        StringBuffer sql = new StringBuffer(200);
        int databaseVersion = conn.getMetaData().getDatabaseMajorVersion();

        // From major version 6 on, the PSM04 and PSM05 fragments replace PSM02 and PSM03 where
        // the query set has them (ExtractQueryOracle has not). Both forms have two placeholders,
        // and both are bound to the schema.
        if (databaseVersion >= 6 && qryExtract.getSqlPSM04() != null)
        {
            sql.append( qryExtract.getSqlPSM01());
            sql.append( " ? ");
            sql.append( qryExtract.getSqlPSM04());
            sql.append( " ? ");
            sql.append( qryExtract.getSqlPSM05());
        }
        else
        {
            sql.append(qryExtract.getSqlPSM01());
            sql.append(" ? ");
            sql.append(qryExtract.getSqlPSM02());
            sql.append(" ? ");
            sql.append(qryExtract.getSqlPSM03());
        }

        PreparedStatement pstmt = conn.prepareStatement(sql.toString());

        pstmt.setString(1, schema.getParamName());
        pstmt.setString(2, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();
        List<DbObject> lstPSMs = new ArrayList<DbObject>();
        StringBuffer text = new StringBuffer();

        // The first row seeds the buffers. Each later row either appends to the current unit or
        // closes it and starts a new one, and the last unit is added after the loop. With no rows,
        // the statement is closed and nothing is written.
        if (rs.next())
        {
            String strBufType = rs.getString(1);
            String strBufName = rs.getString(2);
            String strBufOwner = rs.getString(3);
            String strTemp = rs.getString(4);

            if (strTemp != null)
            {
                text.append(strTemp);
            }

            while (rs.next())
            {
                String strType = rs.getString(1);
                String strName = rs.getString(2);
                String strOwner = rs.getString(3);

                if (strBufType.equals(strType) && strBufName.equals(strName))
                {
                    String strTemp1 = rs.getString(4);

                    if (strTemp1 != null)
                    {
                        text = text.append(strTemp1);
                    }
                }
                else
                {
                    PSM psm = new PSM(strBufName, strBufOwner, text.toString(), 1);

                    psm.setIvdOwner(false);
                    lstPSMs.add(psm);
                    text = new StringBuffer();
                    text.append(rs.getString(4));
                }

                // The buffered keys move to the current row on both branches, so the next
                // comparison is always against the row just read.
                strBufType = strType;
                strBufName = strName;
                strBufOwner = strOwner;
            }

            PSM psm =
                new PSM(strBufName, strBufOwner, text.toString(), 1);

            psm.setIvdOwner(false);
            lstPSMs.add(psm);
        }
        else
        {
            pstmt.close();
            return;
        }

        pstmt.close();

        if (lstPSMs.size() > 0)
        {
            extractObject(lstPSMs, null);
        }
    }

    /**
     * True when user_role_privs lists at least one DBA grant for the session's user.
     */
    protected boolean isDBA(Connection conn) throws SQLException, IOException
    {
        boolean isDBA = false;

        PreparedStatement pstmt =
            conn.prepareStatement("select count(*) ISDBA"
                                + " from user_role_privs where granted_role = 'DBA'");
        ResultSet rs = pstmt.executeQuery();

        if (rs.next())
            if (rs.getInt(1) > 0)
                isDBA = true;

        rs.close();
        pstmt.close();

        return isDBA;
    }

    private void extractMViews(Schema schema,
                               Connection conn,
                               AbstractExtractQuery qryExtract)
        throws SQLException, IOException
    {
        String sql = null;
        // A DBA session uses the DBA query, which also returns the START WITH text in column 14;
        // other sessions get the plain query and no START WITH.
        boolean isDBA = isDBA(conn);

        if (isDBA)
        {
            sql = new ExtractQuery5().getSqlMaterializedViewsDBA();
        }
        else
        {
            sql = new ExtractQuery5().getSqlMaterializedViews();
        }

        PreparedStatement pstmt = conn.prepareStatement(sql);

        pstmt.setString(1, schema.getParamName());
        ResultSet rs = null;
        rs = pstmt.executeQuery();

        String schemaName = schema.getName();
        List list = new ArrayList();
        MaterializedView mview = null;
        String name = null;
        PhysAttr physAttr = null;
        boolean isLogging = false;

        while (rs.next())
        {
            name = rs.getString(1);
            mview = new MaterializedView(schemaName, name, 3);
            mview.setIvdOwner(false);

            String autoFast = rs.getString(3);

            // The refresh method as the dictionary gives it: NEVER, FAST, COMPLETE or FORCE (any
            // other non-null word is taken as FORCE). A null method leaves the refresh flags alone.
            if (autoFast != null)
            {
                // Column 3 is the refresh method: NEVER marks never-refresh, and any other text
                // turns refresh on with FAST, COMPLETE or FORCE as the mode.
                if (autoFast.equalsIgnoreCase("NEVER"))
                {
                    mview.setNeverRefresh(true);
                }
                else
                {
                    mview.setRefresh(true);

                    String refreshMode;

                    if (autoFast.equalsIgnoreCase("FAST"))
                        refreshMode = "FAST";
                    else
                        if (autoFast.equalsIgnoreCase("COMPLETE"))
                            refreshMode = "COMPLETE";
                        else
                            refreshMode = "FORCE";

                    mview.setAutoFast(refreshMode);
                }

                autoFast = null;
            }

            String onCommit = rs.getString(4);

            // Column 4 equal to NEVER marks never-refresh; any other value turns refresh on, with
            // ON COMMIT only when it equals COMMIT ignoring case.
            if (onCommit != null)
            {
                if (onCommit.equalsIgnoreCase("NEVER"))
                {
                    mview.setNeverRefresh(true);
                }
                else
                {
                    mview.setRefresh(true);
                    mview.setOnCommit(onCommit.equalsIgnoreCase("COMMIT"));
                }
            }

            String enableQueryRewrite = rs.getString(5);

            // Column 5 equal to Y, ignoring case, enables query rewrite.
            mview.setEnableQueryRewrite(enableQueryRewrite.equalsIgnoreCase("Y"));
            enableQueryRewrite = null;

            String query = rs.getString(6);

            if (query != null)
            {
                mview.setSelectQuery(query);
                query = null;
            }

            String interval = rs.getString(7);

            if (interval != null)
            {
                mview.setAutoFun(interval);
                interval = null;
            }

            // Physical attributes come from columns 10 to 12: INITRANS, PCTFREE, and logging,
            // which is true only for YES. Column 13 gives the degree of parallelism.
            physAttr = new PhysAttr(1);
            physAttr.setIniTrans(rs.getInt(10));
            physAttr.setIvdIniTrans(true);
            physAttr.setPctFree(rs.getInt(11));
            physAttr.setIvdPctFree(true);
            isLogging = rs.getString(12).equals("YES");
            physAttr.setLogging(isLogging);
            physAttr.setIvdLogging(true);
            mview.setDop(rs.getInt(13)); //DOP

            //STARTWITH
            if (isDBA)
            {
                String startWith = rs.getString(14);

                // SYSDATE is kept as it is; any other text is put in single quotes, so X becomes
                // 'X'.
                if (startWith.equals("SYSDATE"))
                {
                    mview.setStrStartWith(rs.getString(14));
                    mview.setStartWith(true);
                }
                else
                {
                    mview.setStrStartWith("'" + rs.getString(14) + "'");
                    mview.setStartWith(true);
                }
            }
            else
            {
                mview.setStartWith(false);
            }

            mview.setPhysAttr(physAttr);
            mview.setIvdPhysAttr(true);

            String buildMode = rs.getString(2);

            // Column 2 is the build mode. PREBUILT marks the view as on a prebuilt table and hides
            // its tablespace and physical attributes; any other non-null value is kept as the
            // build mode.
            if (buildMode != null)
            {
                if (buildMode.equals("PREBUILT"))
                {
                    String reducedPrecision = rs.getString(7);

                    mview.setIvdTsName(false);
                    mview.setIvdPhysAttr(false);
                    mview.setOnPrebuiltTable(true);

                    if (reducedPrecision != null)
                    {
                        mview.setReducedPrecision(reducedPrecision.equalsIgnoreCase("Y"));
                    }
                }
                else
                {
                    mview.setBuild(true);
                    mview.setBuildMode(buildMode);
                }
            }

            // The comment in column 9 is set, with its flag, only when it is not null.
            String comment = rs.getString(9);

            if (comment != null)
            {
                mview.setComment(comment);
                mview.setIvdComment(true);
                comment = null;
            }

            list.add(mview);
        }

        pstmt.close();

        MaterializedView[] mviews = (MaterializedView[]) list.toArray(new MaterializedView[0]);

        if (mviews.length > 0)
        {
            // Columns are filled before writing; with no views, no column query runs.
            setMaterializedViewColumn(mviews, schema, conn, qryExtract);

            extractObject(list, null);
        }
    }

    /**
     * Walks two result sets against mviews in step, one of columns and one of column comments,
     * both by view name in the same way as setTableColumn. The CHAR_LENGTH probe picks which
     * column text is used. Comments reach only columns found in the first walk for the same view.
     */
    protected void setMaterializedViewColumn(MaterializedView[] mviews,
                                             Schema schema,
                                             Connection conn,
                                             AbstractExtractQuery qryExtract)
        throws SQLException
    {
        String schemaName = schema.getParamName();
        boolean hasCharLengthColumn = false;
        String sql = null;
        ResultSet rs = null;

        Statement stmt = conn.createStatement();

        try
        {
            rs = stmt.executeQuery("SELECT COUNT(CHAR_LENGTH) FROM ALL_TAB_COLUMNS");
            hasCharLengthColumn = true;
        }
        catch (SQLException e)
        {
            hasCharLengthColumn = false;
        }
        finally
        {
            stmt.close();
        }

        if (hasCharLengthColumn)
            sql = new ExtractQuery5().getSqlMaterializedViewColumnsWithCharLength();
        else
            sql = new ExtractQuery5().getSqlMaterializedViewColumns();

        PreparedStatement pstmt =
            conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

        pstmt.setString(1, schemaName);

        rs = pstmt.executeQuery();

        PreparedStatement pstmtComments = conn.prepareStatement(new ExtractQuery5().getSqlMViewColumnComments(),
                                                                ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                                ResultSet.CONCUR_READ_ONLY);

        pstmtComments.setString(1, schemaName);

        ResultSet rsComments = pstmtComments.executeQuery();

        int viewCnt = mviews.length;

        for (int i = 0; i < viewCnt; i++)
        {
            String mviewName = mviews[i].getName();
            List list = new ArrayList();

            while (rs.next())
            {
                String curName = rs.getString(1);
                String columnName = rs.getString(2);
                String DataType = rs.getString(3);

                int comp = mviewName.compareTo(curName);

                if (comp == 0)
                {
                    // A column named M_ROW$$ in double quotes marks the view as having a rowid;
                    // the column itself is still added to the list.
                    if (columnName.equals("\"M_ROW$$\""))
                        mviews[i].setWithRowid(true);

                    Column col = new Column(columnName, DataType, 3);

                    col.setTableName(mviewName);
                    col.setDefaultExp(rs.getString(4));
                    col.setIvdDefault(true);
                    col.setLength(rs.getInt(5));
                    col.setIvdLength(true);
                    col.setPrec(rs.getInt(6));
                    col.setIvdPrec(true);
                    col.setScale(rs.getInt(7));
                    col.setIvdScale(true);
                    col.setNullable(rs.getString(8));
                    col.setIvdNullable(true);

                    //LONG -> CLOB
                    col.setLong2Clob(false);

                    list.add(col);
                }
                else if (comp < 0)
                {
                    rs.previous();

                    break;
                }
            }

            // Setting comments for each table's columns
            while (rsComments.next())
            {
                String curName = rsComments.getString(1);
                String columnName = rsComments.getString(2);
                String comment = rsComments.getString(3);

                int comp = mviewName.compareTo(curName);

                // A comment goes to the first column of the same name that has none yet; comments
                // for columns not in the list are dropped.
                if (comp == 0)
                {
                    for (int c = 0; c < list.size(); c++)
                    {
                        Column col = (Column) list.get(c);

                        if (col.hasComments() == false)
                            if (col.getName().equals(columnName))
                            {
                                col.setComment(comment);
                                col.setIvdComment(true);

                                break;
                            }
                    }
                }
                else
                    if (comp < 0)
                    {
                        rsComments.previous();

                        break;
                    }
            }

            // Every view gets a column array and its flag, empty when no row matched.
            mviews[i].setColumns((Column[]) list.toArray(new Column[0]));
            mviews[i].setIvdColList(true);
        }

        pstmt.close();
        pstmtComments.close();
    }

    /**
     * Builds one Library per row, with the schema's param name as owner and columns 1 and 2,
     * marked OR REPLACE. A query error is only logged, so whatever was read before it is still
     * written.
     */
    private void extractLibrary(Schema schema,
                                Connection conn,
                                AbstractExtractQuery qryExtract)
        throws SQLException, IOException
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Library library = null;
        List list = new ArrayList();

        try
        {
            Logger.info("\n### Library Script ###");
            pstmt = conn.prepareStatement(new ExtractQuery5().getSqlLibraries());
            pstmt.setString(1, schema.getParamName());
            rs = pstmt.executeQuery();

            while (rs.next())
            {
                library = new Library(schema.getParamName(), rs.getString(1), rs.getString(2));
                library.setOrReplace(true);
                list.add(library);
            }
        }
        catch (SQLException e)
        {
            Logger.error(e);
        }
        finally
        {
            if (rs != null)
                rs.close();

            if (pstmt != null)
                pstmt.close();
        }

        Library[] libraries = (Library[]) list.toArray(new Library[0]);

        if (libraries.length > 0)
            extractObject(list, null);
    }

    /**
     * The grants on the schema's objects: for each object with grants, one GRANT per privilege
     * and grantee, on the columns from the column text when the privilege was granted on columns
     * only.
     */
    private void extractObjPrivs(Schema schema,
                                 Connection conn,
                                 AbstractExtractQuery qryExtract)
        throws SQLException, IOException
    {
        // The objects with any grant come from both the table and the column privilege views;
        // UNION drops duplicates, so each object is handled once.
        PreparedStatement pstmtObj =
            conn.prepareStatement(" select table_name from all_tbl_privs where owner = ? "
                                  + " union select table_name from all_col_privs where owner = ? ");
        PreparedStatement pstmt =
            conn.prepareStatement(qryExtract.getSqlTableObjPrivs());
        PreparedStatement pstmtCols =
            conn.prepareStatement(qryExtract.getSqlObjPrivCols()
                                  + "  where owner = ? and table_name = ? and privilege = ? and grantee = ? ");

        pstmtObj.setString(1, schema.getParamName());
        pstmtObj.setString(2, schema.getParamName());

        ResultSet rsObj = pstmtObj.executeQuery();
        List<DbObject> lstPrivs = new ArrayList<DbObject>();

        while (rsObj.next())
        {
            // The privilege query takes owner and object name twice, at positions 1 and 2 and
            // again at 3 and 4.
            pstmt.setString(1, schema.getParamName());
            pstmt.setString(2, rsObj.getString(1));
            pstmt.setString(3, schema.getParamName());
            pstmt.setString(4, rsObj.getString(1));

            ResultSet rs = pstmt.executeQuery();
            HashMap<String, ObjPriv> grants = new HashMap<String, ObjPriv>();

            while (rs.next())
            {
                // Grants are keyed by privilege and grantee, such as "SELECT U". The first row for
                // a key creates the ObjPriv and reads the columns it was granted on, which gives
                // an empty list for a grant on the whole object.
                String strKey = rs.getString(1) + " " + rs.getString(5);
                ObjPriv objPriv = grants.get(strKey);

                // A privilege granted on the whole object and on columns comes from both branches
                // of the union; the grant on the whole object covers the columns.
                if (objPriv != null)
                {
                    objPriv.setColList(null);
                }
                else
                {
                    objPriv = new ObjPriv(rs.getString(1), rs.getString(5), rs.getString(2), rs.getString(3), 1);
                    pstmtCols.setString(1, schema.getParamName());
                    pstmtCols.setString(2, rsObj.getString(1));
                    pstmtCols.setString(3, rs.getString(1));
                    // The column query gets the grantee with Util.unquote applied, while the key
                    // and the ObjPriv keep it as read.
                    pstmtCols.setString(4, Util.unquote(rs.getString(5)));

                    ResultSet rsCols = pstmtCols.executeQuery();
                    List<String> lstCols = new ArrayList<String>();

                    while (rsCols.next())
                        lstCols.add(rsCols.getString(1));

                    objPriv.setColList(lstCols);
                    grants.put(strKey, objPriv);
                    lstPrivs.add(objPriv);
                }

                // Column 4 equal to 1 on any row for the key adds the grant option.
                if (rs.getInt(4) == 1)
                    objPriv.setOption(ObjPriv.GRANT_OPTION);
            }
        }

        // The three statements are reused across all objects and closed once at the end.
        pstmtCols.close();
        pstmt.close();
        pstmtObj.close();

        if (lstPrivs.size() > 0)
            extractObject(lstPrivs, schema.getName());
    }

    /**
     * Fills each index's column list, walking rows against rgIndexes by name with double quotes
     * removed on both sides. Each entry is the column name and its order text joined by a space,
     * or the expression from column 4 for function-based entries. Example: column NAME with DESC
     * gives "NAME DESC".
     */
    private void setIndexColumn(Index[] rgIndexes,
                                Connection conn,
                                AbstractExtractQuery qryExtract,
                                Schema schema)
        throws SQLException
    {
        StringBuffer sb =
            new StringBuffer(qryExtract.getSqlIndColUser());
        PreparedStatement pstmt =
            conn.prepareStatement(sb.toString(),
                                  ResultSet.TYPE_SCROLL_INSENSITIVE,
                                  ResultSet.CONCUR_READ_ONLY);

        int nIndexCnt = rgIndexes.length;
        // The number of parameters in the query set's text decides below whether one query serves
        // every index or one query runs per index.
        int nParams = pstmt.getParameterMetaData().getParameterCount();
        ResultSet rs = null;

        for (int i = 0; i < nIndexCnt; i++)
        {
            Index index = rgIndexes[i];
            String strIndexName = index.getName();
            strIndexName = strIndexName.replaceAll("\"", "");
            String strTableSchema = index.getTableSchema();
            strTableSchema = strTableSchema.replaceAll("\"", "");
            String strSchemaName = index.getSchemaName();
            strSchemaName = strSchemaName.replaceAll("\"", "");
            List<String> list = new ArrayList<String>();
            // A text with one parameter (the owner) runs once and its rows, in index name order,
            // are stepped through for all indexes. A text with four runs once per index, and the
            // schema name is bound twice.
            if (nParams == 1 && rs == null)
            {
                pstmt.setString(1, strSchemaName);
                rs = pstmt.executeQuery();
            }
            else if (nParams == 4)
            {
                pstmt.setString(1, strTableSchema);
                pstmt.setString(2, strSchemaName);
                pstmt.setString(3, strIndexName);
                pstmt.setString(4, strSchemaName);
                rs = pstmt.executeQuery();
            }

            while (rs.next())
            {
                String strColName = rs.getString(1);
                String strDesc = rs.getString(2);
                String strCurrName = rs.getString(3);
                strCurrName = strCurrName.replaceAll("\"", "");

                // Function Based Index
                String expression = (rs.getMetaData().getColumnCount() > 3) ? rs.getString(4) : null;
                // A row sorting before the index is skipped, and one sorting after it is stepped
                // back over, so the next index starts on it.
                int comp = strIndexName.compareTo(strCurrName);

                if (comp == 0)
                {
                    if (null != expression && expression.length() > 0)
                    {
                        list.add(expression);
                    }
                    else
                    {
                        list.add(strColName + " " + strDesc);
                    }
                }
                else
                    if (comp < 0)
                    {
                        rs.previous();
                        break;
                    }
            }

            index.setColList(list);
            index.setIvdColList(true);
        }

        pstmt.close();
    }

    /**
     * Reads the schema's indexes and sets tablespace, type, reverse, logging, physical attributes
     * and partitioning on each. It then fills columns and partitions for all of them at once and
     * writes them. Indexes whose quoted name starts with DR$ are dropped after being built.
     */
    private void extractIndexes(Schema schema,
                                Connection conn,
                                AbstractExtractQuery qryExtract)
        throws SQLException, IOException
    {
        StringBuffer sb =
            new StringBuffer(qryExtract.getSqlIndexes());

        // A text without a parameter lists every owner's indexes: the owner filter is added, and
        // the order setIndexColumn steps through.
        if (sb.indexOf("?") < 0)
            sb.append("    and owner = ? order by index_name ");

        PreparedStatement pstmt =
            conn.prepareStatement(sb.toString());

        pstmt.setString(1, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();
        // Texts without INDEX_TYPE and the partitioning columns after it list NORMAL indexes only.
        int nCols = rs.getMetaData().getColumnCount();
        List<DbObject> lstIndexes = new ArrayList<DbObject>();
        String strIndexSchema = schema.getName();

        while (rs.next())
        {
            String strIndexName = rs.getString(3);
            String strTableName = rs.getString(1);
            // The table owner comes from column 8 and can differ from the index owner, which is
            // the schema's name.
            String strTableSchema = rs.getString(8);

            Index index =
                new Index(strIndexSchema, strIndexName, strTableSchema, strTableName,
                          1);

            index.setIvdTableOwner(true);
            index.setIvdOwner(true);
            index.setTsName(rs.getString(6));
            index.setIvdTablespace(true);

            //Unique, Reverse

            String indexUniqueString = rs.getString(2);
            String indexTypeString = (nCols > 10) ? rs.getString("INDEX_TYPE") : "NORMAL";

            // UNIQUE sets Index.UNIQUE, but the checks below can overwrite it. A unique index whose
            // INDEX_TYPE ends in BITMAP ends up as Index.BITMAP.
            if ("UNIQUE".equals(indexUniqueString))
                index.setIndexType(Index.UNIQUE);

            if (indexTypeString.toUpperCase().endsWith("BITMAP"))
            {
                index.setIndexType(Index.BITMAP);
            }
            else
                if (indexTypeString.toUpperCase().startsWith("R-TREE"))
                {
                    index.setIndexType(Index.RTREE);
                }
                else
                    // XMLINDEX
                    if (indexTypeString.toUpperCase().startsWith("XML"))
                    {
                        index.setIndexType(Index.XML);
                    }
                    else
                        // DOMAIN INDEX
                        if (indexTypeString.toUpperCase().endsWith("DOMAIN"))
                        {
                            index.setIndexType(Index.DOMAIN);
                        }
                        // CONTEXT INDEX
                        else
                            if (indexTypeString.toUpperCase().endsWith("CONTEXT"))
                            {
                                index.setIndexType(Index.CONTEXT);
                            }

            index.setIvdIndexType(true);

            // Reverse indexes end in /REV, as in NORMAL/REV; this check is case sensitive, unlike
            // the type checks above.
            if (indexTypeString != null && indexTypeString.endsWith("/REV"))
            {
                index.setIsReverse(true);
                index.setIvdReverse(true);
            }

            // Only the text LOGGING turns logging on; PCTFREE comes from column 4 and INITRANS
            // from column 5.
            index.setIsLogging("LOGGING".equals(rs.getString(7)));
            index.setIvdLogging(true);

            PhysAttr physAttr = new PhysAttr(1);

            physAttr.setPctFree(rs.getInt(4));
            physAttr.setIvdPctFree(true);
            physAttr.setIniTrans(rs.getInt(5));
            physAttr.setIvdIniTrans(true);

            index.setPhysAttr(physAttr);
            index.setIvdPhysAttr(true);

            // Partition data is read only when the text has more than 12 columns and column 10 is
            // YES. A locality other than LOCAL or GLOBAL throws, which the caller counts as a
            // partial failure.
            if (nCols > 12 && rs.getString(10).equals("YES"))
            {
                index.setIvdPartitioned(true);

                int locality;
                String localityStr = rs.getString(13);

                if ("LOCAL".equals(localityStr))
                    locality = IndexPartition.LOCAL;
                else
                if ("GLOBAL".equals(localityStr))
                    locality = IndexPartition.GLOBAL;
                else
                    throw new UnsupportedOperationException("Unsupported Locality : " + localityStr);

                int partitionType;
                String partitionTypeStr = rs.getString(12);

                // HASH, RANGE and LIST map to their IndexPartition types, and anything else gets
                // 4.
                if ("HASH".equals(partitionTypeStr))
                    partitionType = IndexPartition.HASH;
                else if ("RANGE".equals(partitionTypeStr))
                    partitionType = IndexPartition.RANGE;
                else if ("LIST".equals(partitionTypeStr))
                    partitionType = IndexPartition.LIST;
                else
                    partitionType = 4;

                IndexPartition indexPartition = new IndexPartition(locality, partitionType);
                indexPartition.setRemoveDoubleQuotation(index.isRemoveDoubleQuotation());
                index.setIndexPartition(indexPartition);
            }

            if (!index.getName().toUpperCase().startsWith("\"DR$"))
                lstIndexes.add(index);
        }

        pstmt.close();

        Index[] rgIndexes = lstIndexes.toArray(new Index[0]);

        if (rgIndexes.length > 0)
        {
            // setIndexPartition relies on the IndexPartition objects set above, so it must run
            // after this loop and before writing.
            setIndexColumn(rgIndexes, conn, qryExtract, schema);
            setIndexPartition(rgIndexes, schema, conn);
            extractObject(lstIndexes, schema.getName());
        }
    }

    /**
     * Fills the partition descriptions of partitioned indexes, walking rows against indexes with
     * names compared as they stand, quotes included. Each index that matches a row must already
     * hold an IndexPartition, which extractIndexes sets only for partitioned ones.
     */
    private void setIndexPartition(Index[] indexes, Schema schema, Connection conn) throws SQLException
    {
        final String sql = new ExtractQuery5().getSqlIndexPartitions();
        String formattedSql = sql.toString();

        // MessageFormat treats a single quote as an escape, so every quote is doubled first:
        // 'LOCAL' becomes ''LOCAL'' and comes back as 'LOCAL'. Any {0} placeholder becomes empty.
        formattedSql = formattedSql.replaceAll("'", "''");

        formattedSql = MessageFormat.format(formattedSql, "");

        PreparedStatement pstmt = conn.prepareStatement(formattedSql,
                                                        ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                        ResultSet.CONCUR_READ_ONLY);

        pstmt.setString(1, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();
        int indexCnt = indexes.length;

        for (int i = 0; i < indexCnt; i++)
        {
            final Index index = indexes[i];
            final String indexName = index.getName();
            List list = new ArrayList();

            while (rs.next())
            {
                String curName = rs.getString(1);
                String localityStr = rs.getString(3);
                String partitioningType = rs.getString(4);
                int comp = indexName.compareTo(curName);

                if (comp == 0)
                {
                    IndexPartition indexPartition = index.getIndexPartition();

                    // The partition key columns are read again, and replaced, for every matching
                    // row.
                    List colList = getIndexPartColumn(index, schema, conn);
                    indexPartition.setPartKeyColList(colList);

                    List partitionDescList = indexPartition.getPartitionDesc();

                    // A LOCAL row adds a local partition named by column 7 with the tablespace in
                    // column 8, whatever the partitioning type. A GLOBAL HASH row adds a name and
                    // tablespace, a GLOBAL RANGE row adds the bound from column 9 as well, and
                    // other global types add nothing.
                    if ("LOCAL".equals(localityStr))
                    {
                        if (partitioningType.equals("RANGE")
                            || partitioningType.equals("LIST")
                            || partitioningType.equals("HASH"))
                        {
                            IndexLocalPartition localPartition =
                                new IndexLocalPartition(rs.getString(7));

                            localPartition.setTablespaceName(rs.getString(8));
                            partitionDescList.add(localPartition);
                        }
                        else
                        {
                            IndexLocalPartition localPartition =
                                new IndexLocalPartition(rs.getString(7));

                            localPartition.setTablespaceName(rs.getString(8));
                            partitionDescList.add(localPartition);
                        }
                    }
                    else if ("GLOBAL".equals(localityStr))
                    {
                        if (partitioningType.equals("HASH"))
                        {
                            IndexGlobalPartition globalPartition =
                                new IndexGlobalPartition(IndexPartition.HASH);

                            globalPartition.setPartitionName(rs.getString(7));

                            List tablespaceList = new ArrayList();
                            tablespaceList.add(rs.getString(8));
                            globalPartition.setTablespaceNames(tablespaceList);

                            partitionDescList.add(globalPartition);
                        }
                        else if (partitioningType.equals("RANGE"))
                        {
                            IndexGlobalPartition globalPartition =
                                new IndexGlobalPartition(IndexPartition.RANGE);

                            globalPartition.setPartitionName(rs.getString(7));

                            List tablespaceList = new ArrayList();
                            tablespaceList.add(rs.getString(8));
                            globalPartition.setTablespaceNames(tablespaceList);
                            globalPartition.setBound(rs.getString(9));

                            partitionDescList.add(globalPartition);
                        }
                    }

                    indexPartition.setPartitionDesc(partitionDescList);
                    index.setIndexPartition(indexPartition);
                }
                else if (comp < 0)
                {
                    rs.previous();

                    break;
                }
            }
        }

        pstmt.close();
    }

    /**
     * Returns one index's partition key columns in row order; the index name is bound without its
     * double quotes.
     */
    private List getIndexPartColumn(Index index, Schema schema, Connection conn) throws SQLException
    {
        final String sql = new ExtractQuery5().getSqlIndexPartitionColumns();

        PreparedStatement pstmt = conn.prepareStatement(sql);

        pstmt.setString(1, schema.getParamName());
        pstmt.setString(2, index.getName().replaceAll("\"", ""));

        ResultSet rs = pstmt.executeQuery();
        List list = new ArrayList();

        while (rs.next())
        {
            String colName = rs.getString(1);

            list.add(colName);
        }

        pstmt.close();

        return list;
    }

    /**
     * Builds one Sequence per row with increment and cache as long and minimum, maximum and start
     * as BigDecimal, which keeps bounds beyond the range of a long; cycle and order come as text
     * from columns 5 and 8.
     */
    private void extractSequences(Schema schema,
                                  Connection conn,
                                  AbstractExtractQuery qryExtract)
        throws SQLException, IOException
    {
        PreparedStatement pstmt =
            conn.prepareStatement(qryExtract.getSqlSequence());

        pstmt.setString(1, schema.getParamName());

        ResultSet rs = pstmt.executeQuery();
        String strSchemaName = schema.getName();
        List<DbObject> lstSeq = new ArrayList<DbObject>();

        while (rs.next())
        {
            String strSeqName = rs.getString(1);
            Sequence sequence = new Sequence(strSchemaName, strSeqName, 1);

            sequence.setIvdOwner(true);
            sequence.setIncrementBy(rs.getLong(2));
            sequence.setIvdIncrementBy(true);
            sequence.setMinValue(rs.getBigDecimal(3));
            sequence.setIvdMinValue(true);
            sequence.setMaxValue(rs.getBigDecimal(4));
            sequence.setIvdMaxValue(true);
            sequence.setCycle(rs.getString(5));
            sequence.setIvdCycle(true);
            sequence.setStart(rs.getBigDecimal(6));

            sequence.setCache(rs.getLong(7));
            sequence.setIvdCache(true);
            sequence.setOrder(rs.getString(8));
            sequence.setIvdOrder(true);
            lstSeq.add(sequence);
        }

        if (pstmt != null)
        {
            pstmt.close();
        }

        if (lstSeq.size() > 0)
        {
            extractObject(lstSeq, schema.getName());
        }
    }

    /**
     * Opens the output for target, runs every ticked kind for each schema node, then closes the
     * file or copies the buffer to the clipboard. Returns 0, -1 or -2, or 4 when clipboard output
     * is empty; the caller's switch has no case for 4, so the warning shown here is the only
     * message.
     */
    private int extractSchemaObjects(int target)
    {
        int nRet = EXTRACT_SUCCESS;

        // In case of save to file, check whether the file is existing or not
        // and ask 'Overwrite'
        if (target == EXTRACT_TARGET_FILE)
        {
            File f = new File(m_txtFilePath.getText());

            if (f.exists())
            {
                boolean bConfirm =
                    MessageDialog.openConfirm(getShell(),
                                              SharedMessages.getString("ExtractSchemaScriptDialog.FileExistsTitle"),
                                              SharedMessages.getString("ExtractSchemaScriptDialog.OverwriteMessage"));

                // Declining returns -1 before anything is opened, and the caller reports it as a
                // failure.
                if (!bConfirm)
                    return EXTRACT_FAIL;
            }
        }

        switch (target)
        {
            case EXTRACT_TARGET_FILE:
            {
                try
                {
                    m_clipboard = null;
                    // FileWriter empties an existing file, which happens only after the overwrite
                    // question above. On IOException an error dialog shows and -1 is returned.
                    m_out =
                        new PrintWriter(new BufferedWriter(new FileWriter(m_txtFilePath.getText())));
                    break;
                }
                catch (IOException e)
                {
                    e.printStackTrace();

                    MessageDialog.openError(getShell(),
                                            SharedMessages.getString("ExtractSchemaScriptDialog.FileOpenErrorTitle"),
                                            SharedMessages.getString("ExtractSchemaScriptDialog.FileOpenErrorMessage")
                                            + e.getMessage());

                    return EXTRACT_FAIL;
                }
            }
            case EXTRACT_TARGET_CLIPBOARD:
            {
                // The clipboard is created on the parent shell's display.
                m_clipboard = new Clipboard(this.getParentShell().getDisplay());
                m_sbClipboard.setLength(0);

                break;
            }
            default:
            {
                return EXTRACT_FAIL;
            }
        }

        // rgDatabases holds each node's database only for this loop; entries for nodes that are
        // not SchemaNode instances stay null.
        Object[] rgobjSchemas = m_objNodesSelection.toArray();
        IDatabase[] rgDatabases = new IDatabase[rgobjSchemas.length];
        int nSelectionMask = getSelectionMask();

        // The wait cursor is reset on both paths that leave after this point: the empty clipboard
        // case and the normal end.
        getShell().setCursor(getShell().getDisplay().getSystemCursor(SWT.CURSOR_WAIT));

        for (int i = 0; i < rgobjSchemas.length; i++)
        {
            if (rgobjSchemas[i] instanceof SchemaNode)
            {
                SchemaNode ndeSchema =
                    (SchemaNode) rgobjSchemas[i];

                rgDatabases[i] = (IDatabase) ndeSchema.getDBConn().getObject();

                Connection conn = null;

                try
                {
                    // A node whose connection cannot be obtained is skipped with its stack trace
                    // printed, and the result is not changed.
                    conn = ((Database) rgDatabases[i]).space.getJdbcManager().getConnection(rgDatabases[i]);
                }
                catch (DataException e1)
                {
                    e1.printStackTrace();
                    continue;
                }

                AbstractExtractQuery qryExtract = null;

                try
                {
                    // An ORACLE connection (type 3) uses ExtractQueryOracle. Otherwise major version
                    // 4 and above use ExtractQuery4, 3 and 2 use their own query sets, and anything
                    // below 2 falls back to ExtractQuery4.
                    if (rgDatabases[i].getConfiguration().getDatabaseType() == IConfiguration.ORACLE)
                        qryExtract = new ExtractQueryOracle();
                    else if (conn.getMetaData().getDatabaseMajorVersion() >= 4)
                        qryExtract = new ExtractQuery4();
                    else if (conn.getMetaData().getDatabaseMajorVersion() == 3)
                        qryExtract = new ExtractQuery3();
                    else if (conn.getMetaData().getDatabaseMajorVersion() == 2)
                        qryExtract = new ExtractQuery2();
                    else
                        qryExtract = new ExtractQuery4();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();

                    continue;
                }

                String strSchemaName = ndeSchema.getSchema().getNodeName();
                // The schema name is put in double quotes before it goes into Schema; the extract
                // methods bind getParamName and use getName in the objects they build.
                strSchemaName = "\"" + strSchemaName + "\"";
                Schema schema = new Schema(strSchemaName, "", 1);

                // Each kind runs in its own try, so a failure stops only that kind. Errors from
                // sequences, tables, indexes, synonyms and views set -2; errors from the other
                // kinds are written to the file but leave the result as it is. In clipboard mode
                // the message is not recorded anywhere.
                if ((nSelectionMask & EXTRACT_SEQUENCE) != 0)
                {
                    try
                    {
                        extractSequences(schema, conn, qryExtract);
                    }
                    catch(Exception e)
                    {
                        nRet = EXTRACT_PART_FAIL;
                        if (m_out != null)
                        {
                            m_out.write(e.getMessage() + "\n");
                        }
                    }
                }

                if ((nSelectionMask & EXTRACT_TABLE) != 0)
                {
                    try
                    {
                        extractTables(schema, conn, qryExtract);
                    }
                    catch(Exception e)
                    {
                        nRet = EXTRACT_PART_FAIL;
                        if (m_out != null)
                        {
                            m_out.write(e.getMessage() + "\n");
                        }
                    }
                }

                if ((nSelectionMask & EXTRACT_INDEX) != 0)
                {
                    try
                    {
                        extractIndexes(schema, conn, qryExtract);
                    }
                    catch(Exception e)
                    {
                        nRet = EXTRACT_PART_FAIL;
                        if (m_out != null)
                        {
                            m_out.write(e.getMessage() + "\n");
                        }
                    }
                }

                if ((nSelectionMask & EXTRACT_CONSTRAINT) != 0)
                {
                    try
                    {
                        extractConstraints(schema, conn, qryExtract);
                    }
                    catch (Exception e)
                    {
                        if (m_out != null)
                        {
                            m_out.write(e.getMessage() + "\n");
                        }
                    }
                }

                if ((nSelectionMask & EXTRACT_SYNONYM) != 0)
                {
                    try
                    {
                        extractSynonyms(schema, conn, qryExtract);
                    }
                    catch(Exception e)
                    {
                        nRet = EXTRACT_PART_FAIL;
                        if (m_out != null)
                        {
                            m_out.write(e.getMessage() + "\n");
                        }
                    }
                }

                if ((nSelectionMask & EXTRACT_VIEW) != 0)
                {
                    try
                    {
                        extractViews(schema, conn, qryExtract);
                    }
                    catch(Exception e)
                    {
                        nRet = EXTRACT_PART_FAIL;
                        if (m_out != null)
                        {
                            m_out.write(e.getMessage() + "\n");
                        }
                    }
                }

                if ((nSelectionMask & EXTRACT_REFCONSTRAINT) != 0)
                {
                    try
                    {
                        extractRefConstraints(schema, conn, qryExtract);
                    }
                    catch (Exception e)
                    {
                        if (m_out != null)
                        {
                            m_out.write(e.getMessage() + "\n");
                        }
                    }
                }

                if ((nSelectionMask & EXTRACT_PSM) != 0)
                {
                    try
                    {
                        extractPSMs(schema, conn, qryExtract);
                    }
                    catch (Exception e)
                    {
                        if (m_out != null)
                        {
                            m_out.write(e.getMessage() + "\n");
                        }
                    }
                }

                if ((nSelectionMask & EXTRACT_MVIEWS) != 0)
                {
                    try
                    {
                        extractMViews(schema, conn, qryExtract);
                    }
                    catch (Exception e)
                    {
                        if (m_out != null)
                        {
                            m_out.write(e.getMessage() + "\n");
                        }
                    }
                }

                //LIBRARY
                if ((nSelectionMask & EXTRACT_LIBRARIES) != 0)
                {
                    try
                    {
                        extractLibrary(schema, conn, qryExtract);
                    }
                    catch (Exception e)
                    {
                        if (m_out != null)
                        {
                            m_out.write(e.getMessage() + "\n");
                        }
                    }
                }

                if ((nSelectionMask & EXTRACT_OBJPRIVS) != 0)
                {
                    try
                    {
                        extractObjPrivs(schema, conn, qryExtract);
                    }
                    catch (Exception e)
                    {
                        if (m_out != null)
                        {
                            m_out.write(e.getMessage() + "\n");
                        }
                    }
                }
            }
        }

        if (m_out != null)
        {
            m_out.flush();
            m_out.close();
            // checkError after close reports any write error from the whole run and turns the
            // result into -1.
            if (m_out.checkError())
                nRet = EXTRACT_FAIL;
            m_out = null;
        }

        // The buffer is set as plain text, and the clipboard object is disposed once its contents
        // are set.
        if (m_clipboard != null &&
            m_sbClipboard.toString().length() != 0)
        {
            m_clipboard.setContents(new Object[]
                                    {
                                    m_sbClipboard.toString()
                                    },
                                    new Transfer[]
                                    {
                                    TextTransfer.getInstance()
                                    });

            m_clipboard.dispose();
            m_clipboard = null;
        }
        else if (m_clipboard != null &&
                 m_sbClipboard.toString().length() == 0)
        {
            MessageDialog.openWarning(getShell(),
                                      SharedMessages.getString("ExtractSchemaScriptDialog.NothingToExtractTitle"),
                                      SharedMessages.getString("ExtractSchemaScriptDialog.NothingToExtractTitleMessage"));
            m_clipboard.dispose();
            m_clipboard = null;
            getShell().setCursor(null);

            return 4;
        }

        getShell().setCursor(null);

        return nRet;
    }

    /**
     * Checks the ticked kinds and the path before starting, sets m_target from the file radio,
     * runs the extraction and shows one message for a result of 0, -1 or -2.
     */
    private void extractSchemaObjects()
    {
        if (getSelectionMask() == 0)
        {
            MessageDialog.openWarning(getShell(),
                                      SharedMessages.getString("ExtractSchemaScriptDialog.NothingToExtractTitle"),
                                      SharedMessages.getString("ExtractSchemaScriptDialog.NothingToExtractTitleMessage"));
            return;
        }

        m_target = (m_rdoFile.getSelection()) ? EXTRACT_TARGET_FILE : EXTRACT_TARGET_CLIPBOARD;

        if (m_target == EXTRACT_TARGET_FILE &&
            m_txtFilePath.getText().trim().length() == 0)
        {
            MessageDialog.openWarning(getShell(),
                                      SharedMessages.getString("ExtractSchemaScriptDialog.FilePathEmptyTitle"),
                                      SharedMessages.getString("ExtractSchemaScriptDialog.FilePathEmptyMessage"));
            return;
        }

        int nRet = extractSchemaObjects(m_target);

        switch (nRet)
        {
	   case EXTRACT_PART_FAIL:
            {
                MessageDialog.openWarning(getShell(),
                                          SharedMessages.getString("ExtractSchemaScriptDialog.PartyFailedTitle"),
                                          SharedMessages.getString("ExtractSchemaScriptDialog.PartyFailedMessage"));

                break;
            }
            case EXTRACT_FAIL:
            {
                MessageDialog.openWarning(getShell(),
                                          SharedMessages.getString("ExtractSchemaScriptDialog.FailedTitle"),
                                          SharedMessages.getString("ExtractSchemaScriptDialog.FailedMessage"));

                break;
            }
            case EXTRACT_SUCCESS:
            {
                // The success text ends with a file or clipboard phrase chosen by m_target.
                MessageDialog.openInformation(getShell(),
                                              SharedMessages.getString("ExtractSchemaScriptDialog.SuccessTitle"),
                                              SharedMessages.getString("ExtractSchemaScriptDialog.SuccessMessage") +
                                              " "                                                                +
                                              ((m_target == EXTRACT_TARGET_FILE)                                 ?
                                               SharedMessages.getString("ExtractSchemaScriptDialog.SuccessMessageFile")          :
                                               SharedMessages.getString("ExtractSchemaScriptDialog.SuccessMessageClipBoard")));

                break;
            }
        }
    }

    /**
     * True when ALL_TAB_COLUMNS has a row for the given table or view name and column name,
     * compared as given, which is why callers pass them in upper case. Query errors are logged and
     * give false; only errors while closing reach the caller.
     */
    private boolean isColumnExist(Connection conn, String viewName, String viewColumnName) throws Exception
    {
        Logger.info("\t--- ExtractSchemaScript: isColumnExist()");
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            Logger.debug("SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = ? AND COLUMN_NAME = ?");
            pstmt = conn.prepareStatement("SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = ? AND COLUMN_NAME = ?");
            pstmt.setString(1, viewName);
            pstmt.setString(2, viewColumnName);

            rs = pstmt.executeQuery();

            if (rs.next())
                return true;
            else
                return false;
        }
        catch (Exception e)
        {
            Logger.error(e);

            return false;
        }
        finally
        {
            if (pstmt != null)
                pstmt.close();

            if (rs != null)
                rs.close();
        }
    }
}
