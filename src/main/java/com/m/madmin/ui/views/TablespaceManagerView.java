/*
 * A workbench view that lists a database's tablespaces, data files, undo segment tablespaces and
 * redo log groups in four tabbed trees, and shows query results for the selected item in a result
 * pane beside them. Each tree is filled by running a name query over the view's own JDBC
 * connection. Selecting a tab or a tree item picks a usage query (for a root item) or a
 * single-item query (for a child), substitutes the item text into it and hands it to
 * internalRunSQL. internalRunSQL runs the statements through an SQLRunner and loads the results
 * into the DBAResultComposite. Create, edit and drop toolbar actions open tablespace dialogs or
 * issue DROP TABLESPACE, then rebuild the trees so they match the database again.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.schema.dialogs.SchemaObjDropDialog;
import com.m.madmin.ui.schema.factory.SchemaEditDialogFactory;
import com.m.madmin.ui.sqleditor.result.DBAResultComposite;
import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.sqleditor.runner.SQLRunner;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;

public class TablespaceManagerView extends MAdminViewPart {
	
	/**
	 * View id returned by getViewId; the others below are the action definition ids given to the
	 * four toolbar actions.
	 */
	public static final String ID_VIEW = "com.m.madmin.ui.views.TablespaceManagerView";
	private static final String ACT_REFRESH = "com.m.madmin.ui.views.TablespaceManagerView.refresh";
	private static final String ACT_CREATE = "com.m.madmin.ui.views.TablespaceManagerView.create";
	private static final String ACT_EDIT = "com.m.madmin.ui.views.TablespaceManagerView.edit";
	private static final String ACT_DROP = "com.m.madmin.ui.views.TablespaceManagerView.drop";
	
	/**
	 * These four localized titles are used both as tab text and as the text of each tree's root
	 * item, so the listeners can tell a root from a child, and a tab from another, by comparing
	 * text with these values.
	 */
	private static final String TITLE_TABLESPACE = ViewsMessages.getString("TablespaceManagerView.Tab.Tablespace.Label"); //$NON-NLS-1$
	private static final String TITLE_DATAFILE = ViewsMessages.getString("TablespaceManagerView.Tab.Datafile.Label"); //$NON-NLS-1$
	private static final String TITLE_UNDO_SEGMENT = ViewsMessages.getString("TablespaceManagerView.Tab.UndoSegment.Label"); //$NON-NLS-1$
	private static final String TITLE_REDO_LOG = ViewsMessages.getString("TablespaceManagerView.Tab.RedoLog.Label"); //$NON-NLS-1$

	/**
	 * Name queries that fill the trees: setTree and setRedoLogTree read only the first column (the
	 * redo log query also reads the second). Each non-blank distinct value becomes one child item.
	 */
	private static final String QUERY_TABLESPACE_NAME       = "SELECT DISTINCT TABLESPACE_NAME FROM DBA_TABLESPACES ORDER BY 1"; //$NON-NLS-1$
	/**
	 * Default (non type 7) data file list, covering both regular and temporary files sorted by
	 * name; QUERY_DATAFILE_NAME_NB3 below is the type 7 variant and reads DBA_DATA_FILES only.
	 */
	private static final String QUERY_DATAFILE_NAME_TB3     = "SELECT DISTINCT FILE_NAME FROM DBA_DATA_FILES UNION ALL SELECT DISTINCT FILE_NAME FROM DBA_TEMP_FILES ORDER BY  1 "; //$NON-NLS-1$	
	private static final String QUERY_DATAFILE_NAME_NB3     = "SELECT DISTINCT FILE_NAME FROM DBA_DATA_FILES"; //$NON-NLS-1$		
	/**
	 * Undo tab items are tablespace names taken from DBA_ROLLBACK_SEGS, not segment names, which
	 * is why the single-item undo queries filter on TABLESPACE_NAME.
	 */
	private static final String QUERY_UNDO_SEGMENT_NAME	    = "SELECT DISTINCT TABLESPACE_NAME FROM DBA_ROLLBACK_SEGS ORDER BY 1"; //$NON-NLS-1$
	/**
	 * Redo log tab items are group numbers; STATUS is the second column, which setRedoLogTree
	 * checks for CURRENT to choose the icon.
	 */
	private static final String QUERY_REDO_LOG_NAME         = "SELECT DISTINCT GROUP#, STATUS \"STATUS\" FROM V$LOG ORDER BY 1"; //$NON-NLS-1$

	/**
	 * Per-tablespace usage for every database type but 7. The first union branch sums data file
	 * bytes and subtracts free space (DBA_FREE_SPACE for names not starting with UNDO,
	 * V$UNDO_FREE_SPACE for those that do). The second branch takes temporary tablespaces, with
	 * used size from extent count times block size times 8 and MAXBYTES set to -1. Example:
	 * 104857600 bytes with 26214400 free gives 100MB, 75MB, 75%, and with MAXBYTES 209715200 the
	 * max column shows 37.5%.
	 */
	private static final String QUERY_TABLESPACE_USAGE_TB3 = "SELECT "  //$NON-NLS-1$
				+ "  \"TABLESPACE\", "  //$NON-NLS-1$
				+ "  \"TYPE\", "  //$NON-NLS-1$
				+ "  ROUND(NVL(\"SIZE\" / 1024 / 1024, 0), 3) || 'MB' as \"SIZE\", "  //$NON-NLS-1$
				+ "  DECODE(\"USED_SIZE\", -1, '-', ROUND(\"USED_SIZE\" / 1024 /1024 , 2) || 'MB') \"USED SIZE\", "  //$NON-NLS-1$
				+ "  DECODE(\"USED_SIZE\", -1, '-', ROUND(\"USED_SIZE\" / \"SIZE\" * 100, 2) || '%') \"USED(%)\", "  //$NON-NLS-1$
				+ "  DECODE(\"MAXBYTES\", -1, '-', 0, '-', ROUND(\"USED_SIZE\" / \"MAXBYTES\" * 100, 2) || '%') \"USED(%)/MAXSIZE\", "  //$NON-NLS-1$
				+ "  \"STATUS\" "  //$NON-NLS-1$
				+ "FROM ("  //$NON-NLS-1$
				+ " "  //$NON-NLS-1$
				+ " SELECT "  //$NON-NLS-1$
				+ "    D.TABLESPACE_NAME \"TABLESPACE\", "  //$NON-NLS-1$
				+ "    D.CONTENTS \"TYPE\", "  //$NON-NLS-1$
				+ "    NVL(A.BYTES, 0) \"SIZE\", "  //$NON-NLS-1$
				+ "    NVL(A.BYTES - NVL(F.BYTES, 0), 0) \"USED_SIZE\", "  //$NON-NLS-1$
				+ "    D.STATUS \"STATUS\", "  //$NON-NLS-1$
				+ "    NVL(A.MAXBYTES, 0) \"MAXBYTES\" "  //$NON-NLS-1$
				+ "  FROM "  //$NON-NLS-1$
				+ "    DBA_TABLESPACES D, "  //$NON-NLS-1$
				+ "  (SELECT TABLESPACE_NAME, "  //$NON-NLS-1$
				+ "            SUM(BYTES) BYTES, "  //$NON-NLS-1$
				+ "            SUM(MAXBYTES) \"MAXBYTES\" "  //$NON-NLS-1$
				+ "     FROM DBA_DATA_FILES "  //$NON-NLS-1$
				+ "     GROUP BY TABLESPACE_NAME "  //$NON-NLS-1$
				+ "   ) A, "  //$NON-NLS-1$
				+ "    ( "  //$NON-NLS-1$
				+ "      SELECT "  //$NON-NLS-1$
				+ "        TABLESPACE_NAME, "  //$NON-NLS-1$
				+ "        SUM(BYTES) BYTES, "  //$NON-NLS-1$
				+ "        0 MAXBYTES "  //$NON-NLS-1$
				+ "      FROM "  //$NON-NLS-1$
				+ "        DBA_FREE_SPACE "  //$NON-NLS-1$
				+ "      WHERE TABLESPACE_NAME NOT LIKE 'UNDO%' "  //$NON-NLS-1$
				+ "      GROUP BY TABLESPACE_NAME "  //$NON-NLS-1$
				+ "      UNION ALL "  //$NON-NLS-1$
				+ "      SELECT "  //$NON-NLS-1$
				+ "        TS_NAME, "  //$NON-NLS-1$
				+ "        SUM(FREE_SIZE) BYTES, "  //$NON-NLS-1$
				+ "        0 MAXBYTES "  //$NON-NLS-1$
				+ "      FROM "  //$NON-NLS-1$
				+ "        V$UNDO_FREE_SPACE "  //$NON-NLS-1$
				+ "      WHERE TS_NAME LIKE 'UNDO%' "  //$NON-NLS-1$
				+ "      GROUP BY TS_NAME "  //$NON-NLS-1$
				+ "    ) F "  //$NON-NLS-1$
				+ "  WHERE "  //$NON-NLS-1$
				+ "    D.TABLESPACE_NAME = A.TABLESPACE_NAME "  //$NON-NLS-1$
				+ "    AND D.TABLESPACE_NAME = F.TABLESPACE_NAME (+) "  //$NON-NLS-1$
				+ "  UNION ALL "  //$NON-NLS-1$
				+ "  SELECT "  //$NON-NLS-1$
				+ "    D.TABLESPACE_NAME \"TABLESPACE\", "  //$NON-NLS-1$
				+ "    D.CONTENTS \"TYPE\", "  //$NON-NLS-1$
				+ "    NVL(A.BYTES, 0) \"SIZE\", "  //$NON-NLS-1$
				+ "    ROUND(A.EXTCNT * D.BLOCK_SIZE * 8, 2) \"USED_SIZE\", "  //$NON-NLS-1$
				+ "    D.STATUS \"STATUS\", "  //$NON-NLS-1$
				+ "    -1 \"MAXBYTES\" "  //$NON-NLS-1$
				+ "  FROM "  //$NON-NLS-1$
				+ "    DBA_TABLESPACES D, "  //$NON-NLS-1$
				+ "    ( "  //$NON-NLS-1$
				+ "      SELECT "  //$NON-NLS-1$
				+ "        T.TABLESPACE_NAME, "  //$NON-NLS-1$
				+ "        SUM(T.BYTES) BYTES, "  //$NON-NLS-1$
				+ "        SUM(T.MAXBYTES) MAXBYTES, "  //$NON-NLS-1$
				+ "        SUM(V.USED_EXTCNT) EXTCNT "  //$NON-NLS-1$
				+ "      FROM "  //$NON-NLS-1$
				+ "        DBA_TEMP_FILES T, SYS._VT_TEMPTS V "  //$NON-NLS-1$
				+ "      WHERE T.FILE_ID = V.FILE# "  //$NON-NLS-1$
				+ "      GROUP BY TABLESPACE_NAME "  //$NON-NLS-1$
				+ "    ) A "  //$NON-NLS-1$
				+ "  WHERE D.TABLESPACE_NAME = A.TABLESPACE_NAME "  //$NON-NLS-1$
				+ "  ORDER BY 2 DESC, 1 "  //$NON-NLS-1$
				+ ")"; //$NON-NLS-1$
			
	private static final String QUERY_TABLESPACE_USAGE_NB3 =
			"SELECT '' \"TABLESPACE\",        '' \"TYPE\",        '0MB' \"SIZE\",        '0MB' \"USED SIZE\",        '0%' \"USED(%)\",        '' \"STATUS\" FROM   DUAL";  //$NON-NLS-1$
	
	/**
	 * Type 7 data file query for one tablespace: files joined to V$IMAGEFILE by name. The first
	 * '?' (inside the final WHERE) is replaced with the tablespace name by runTablespaceOneQuery.
	 */
	private static final String QUERY_TABLESPACE_ONE_NB3 =

			"SELECT "  //$NON-NLS-1$
					+"  * FROM "  //$NON-NLS-1$
					+"     (SELECT /*+ CHOOSE */ "  //$NON-NLS-1$
					+"           D.FILE_ID \"FILE ID\", "  //$NON-NLS-1$
					+"           D.FILE_NAME \"FILE NAME\", "  //$NON-NLS-1$
					+"           '' \"TABLESPACE\", "  //$NON-NLS-1$
					+"           D.BYTES/1024/1024 || 'MB' \"SIZE\", "  //$NON-NLS-1$
					+"           NVL((D.BYTES)/1024/1024,D.BYTES) || 'MB' \"USED SIZE\", "  //$NON-NLS-1$
					+"           ROUND(NVL(((D.BYTES) / D.BYTES) * 100,0))||'%' \"USED(%)\", "  //$NON-NLS-1$
					+"           0 \"FREE SIZE\", "  //$NON-NLS-1$
					+"           0 \"MAX BLOCKS\", "  //$NON-NLS-1$
					+"           '' \"AUTOEXTEND\", "  //$NON-NLS-1$
					+"           '' \"STATUS\", "  //$NON-NLS-1$
					+"           0 \"INCREMENT BY\" "  //$NON-NLS-1$
					+"          FROM "  //$NON-NLS-1$
					+"  DBA_DATA_FILES D, "  //$NON-NLS-1$
					+"                 V$IMAGEFILE V "  //$NON-NLS-1$
					+"           WHERE (D.FILE_NAME = V.NAME)) "  //$NON-NLS-1$
					+"WHERE \"TABLESPACE\" = '?' ORDER BY  5 DESC, \"FILE NAME\" "; //$NON-NLS-1$

	/**
	 * Segment list for one tablespace, run as the second statement of runTablespaceOneQuery; its
	 * only '?' is replaced with the tablespace name. A partitioned segment shows as
	 * [P]SEGMENT:PARTITION, e.g. segment EMP with partition P1 becomes [P]EMP:P1. Because BLOCKS
	 * and BLOCK_ID are also grouping keys, SUM(BYTES) only merges extent rows that share all of
	 * them.
	 */
	private static final String QUERY_TABLESPACE_EXTENTS =
				"SELECT "  //$NON-NLS-1$
					+"  OWNER OWNER, "  //$NON-NLS-1$
					+"         DECODE(PARTITION_NAME,NULL,SEGMENT_NAME, "  //$NON-NLS-1$
					+"                               '[P]'||SEGMENT_NAME "  //$NON-NLS-1$
					+"                               ||':' "  //$NON-NLS-1$
					+"                               ||PARTITION_NAME) \"OBJECT NAME\", "  //$NON-NLS-1$
					+"          SEGMENT_TYPE \"SEGMENT_TYPE\", "  //$NON-NLS-1$
					+"         SUM(BYTES)/1024 || 'KB' \"SIZE\", "  //$NON-NLS-1$
					+"                                               "  //$NON-NLS-1$
					+"BLOCKS \"BLOCKS\", "  //$NON-NLS-1$
					+"         BLOCK_ID \"BLOCK ID\" "  //$NON-NLS-1$
					+"         FROM "  //$NON-NLS-1$
					+"    DBA_EXTENTS WHERE " //$NON-NLS-1$
					+"   TABLESPACE_NAME = '?' GROUP BY OWNER, "  //$NON-NLS-1$
					+" DECODE(PARTITION_NAME,NULL,SEGMENT_NAME, "  //$NON-NLS-1$
					+"                               '[P]'||SEGMENT_NAME "  //$NON-NLS-1$
					+"                               ||':' "  //$NON-NLS-1$
					+"                               ||PARTITION_NAME), SEGMENT_TYPE , BLOCKS, BLOCK_ID ORDER BY \"OBJECT NAME\" "; //$NON-NLS-1$

	/**
	 * Per data file usage for every type but 7. Regular files get used size as file bytes minus
	 * summed free bytes, or 0 with the whole file as free when no free-space row matches.
	 * Temporary files carry NULL used and free, shown as '-'. Example: a 52428800-byte file with
	 * 10485760 free shows 50MB size, 40MB used, 80%, and FREE SIZE as the raw 10485760. The inner
	 * ORDER BY 5 sorts on the fifth inner column, the raw used size.
	 */
	private static final String QUERY_DATAFILE_USAGE_TB3 = "SELECT "  //$NON-NLS-1$
				+ "  \"FILE ID\", "  //$NON-NLS-1$
				+ "  \"FILE NAME\", "  //$NON-NLS-1$
				+ "  \"TABLESPACE\", "  //$NON-NLS-1$
				+ "  ROUND(\"SIZE\" / 1024 / 1024, 3) || 'MB' \"SIZE\", "   //$NON-NLS-1$
				+ "  DECODE(\"USED SIZE\", NULL, '-', ROUND(\"USED SIZE\" / 1024 / 1024 , 3) || 'MB') \"USED SIZE\", "  //$NON-NLS-1$
				+ "  DECODE(\"USED SIZE\", NULL, '-', ROUND(\"USED SIZE\" / \"SIZE\" * 100, 2) || '%') \"USED(%)\", "  //$NON-NLS-1$
				+ "  DECODE(\"MAX BYTES\", 0, '-', DECODE(\"USED SIZE\", NULL, '-', ROUND(\"USED SIZE\" / \"MAX BYTES\" * 100, 2) || '%')) \"USED(%)/MAXSIZE\", "  //$NON-NLS-1$
				+ "  DECODE(\"FREE SIZE\", NULL, '-', \"FREE SIZE\") \"FREE SIZE\", "  //$NON-NLS-1$
				+ "  \"MAX BLOCKS\", "  //$NON-NLS-1$
				+ "  \"AUTOEXTEND\", "  //$NON-NLS-1$
				+ "  \"STATUS\", "  //$NON-NLS-1$
				+ "  \"INCREMENT BY\" "  //$NON-NLS-1$
				+ "FROM ( "  //$NON-NLS-1$
				+ "  SELECT /*+ CHOOSE */ "  //$NON-NLS-1$
				+ "    D.FILE_ID \"FILE ID\", "  //$NON-NLS-1$
				+ "    D.FILE_NAME \"FILE NAME\", "  //$NON-NLS-1$
				+ "    D.TABLESPACE_NAME \"TABLESPACE\", "  //$NON-NLS-1$
				+ "    D.BYTES \"SIZE\", "  //$NON-NLS-1$
				+ "    DECODE(S.BYTES, NULL, 0, (D.BYTES - S.BYTES)) \"USED SIZE\", "  //$NON-NLS-1$
				+ "    DECODE(S.BYTES, NULL, D.BYTES, S.BYTES) \"FREE SIZE\", "  //$NON-NLS-1$
				+ "    D.MAXBLOCKS \"MAX BLOCKS\", "  //$NON-NLS-1$
				+ "    D.MAXBYTES \"MAX BYTES\", "  //$NON-NLS-1$
				+ "    D.AUTOEXTENSIBLE \"AUTOEXTEND\", "  //$NON-NLS-1$
				+ "    V.STATUS \"STATUS\", "  //$NON-NLS-1$
				+ "    D.INCREMENT_BY \"INCREMENT BY\" "  //$NON-NLS-1$
				+ "   FROM "  //$NON-NLS-1$
				+ "    DBA_DATA_FILES D, "  //$NON-NLS-1$
				+ "    V$DATAFILE V, "  //$NON-NLS-1$
				+ "    ( "  //$NON-NLS-1$
				+ "      SELECT "  //$NON-NLS-1$
				+ "        FILE_ID, "  //$NON-NLS-1$
				+ "        SUM(BYTES) BYTES "  //$NON-NLS-1$
				+ "      FROM DBA_FREE_SPACE "  //$NON-NLS-1$
				+ "      WHERE TABLESPACE_NAME NOT LIKE 'UNDO%' "  //$NON-NLS-1$
				+ "      GROUP BY FILE_ID "  //$NON-NLS-1$
				+ "      UNION ALL "  //$NON-NLS-1$
				+ "      SELECT "  //$NON-NLS-1$
				+ "        F.FILE#, "  //$NON-NLS-1$
				+ "        SUM(FREE_SIZE) BYTES "  //$NON-NLS-1$
				+ "      FROM V$UNDO_FREE_SPACE, V$DATAFILE F "  //$NON-NLS-1$
				+ "      WHERE TS_NAME LIKE 'UNDO%' AND TS_ID = F.TS# "  //$NON-NLS-1$
				+ "      GROUP BY F.FILE# "  //$NON-NLS-1$
				+ "    ) S "  //$NON-NLS-1$
				+ "  WHERE (S.FILE_ID (+) = D.FILE_ID) "  //$NON-NLS-1$
				+ "  AND (D.FILE_NAME = V.NAME) "  //$NON-NLS-1$
				+ "  UNION ALL "  //$NON-NLS-1$
				+ "  SELECT /*+ CHOOSE */ "  //$NON-NLS-1$
				+ "   D.FILE_ID \"FILE ID\", "  //$NON-NLS-1$
				+ "    D.FILE_NAME \"FILE NAME\", "  //$NON-NLS-1$
				+ "    D.TABLESPACE_NAME \"TABLESPACE\", "  //$NON-NLS-1$
				+ "    D.BYTES \"SIZE\", "  //$NON-NLS-1$
				+ "    NULL, "  //$NON-NLS-1$
				+ "    NULL, "  //$NON-NLS-1$
				+ "    D.MAXBLOCKS \"MAX BLOCKS\", "  //$NON-NLS-1$
				+ "    D.MAXBYTES \"MAX BYTES\", "  //$NON-NLS-1$
				+ "    D.AUTOEXTENSIBLE \"AUTOEXTEND\", "  //$NON-NLS-1$
				+ "    D.STATUS \"STATUS\", "  //$NON-NLS-1$
				+ "    D.INCREMENT_BY \"INCREMENT BY\" "  //$NON-NLS-1$
				+ "  FROM "  //$NON-NLS-1$
				+ "    DBA_TEMP_FILES D, "  //$NON-NLS-1$
				+ "    V$TEMPFILE V "  //$NON-NLS-1$
				+ "  WHERE (D.FILE_ID = V.FILE#) "  //$NON-NLS-1$
				+ "  ORDER BY 5 DESC, \"FILE NAME\" "  //$NON-NLS-1$
				+ ")"; //$NON-NLS-1$
			
	/**
	 * Type 7 data file list without a filter; same columns as QUERY_TABLESPACE_ONE_NB3 but taken
	 * over every file.
	 */
	private static final String QUERY_DATAFILE_USAGE_NB3 =
				"SELECT"  //$NON-NLS-1$
					+"   * FROM "  //$NON-NLS-1$
					+"     (SELECT /*+ CHOOSE */ "  //$NON-NLS-1$
					+"           D.FILE_ID \"FILE ID\", "  //$NON-NLS-1$
					+"           D.FILE_NAME \"FILE NAME\", "  //$NON-NLS-1$
					+"           '' \"TABLESPACE\", "  //$NON-NLS-1$
					+"           D.BYTES/1024/1024 || 'MB' \"SIZE\", "  //$NON-NLS-1$
					+"           NVL((D.BYTES)/1024/1024,D.BYTES) || 'MB' \"USED SIZE\", "  //$NON-NLS-1$
					+"           ROUND(NVL(((D.BYTES) / D.BYTES) * 100,0))||'%' \"USED(%)\", "  //$NON-NLS-1$
					+"           0 \"FREE SIZE\", "  //$NON-NLS-1$
					+"           0 \"MAX BLOCKS\", "  //$NON-NLS-1$
					+"           '' \"AUTOEXTEND\", "  //$NON-NLS-1$
					+"           '' \"STATUS\", "  //$NON-NLS-1$
					+"           0 \"INCREMENT BY\" "  //$NON-NLS-1$
					+"          FROM "  //$NON-NLS-1$
					+"  DBA_DATA_FILES D, "  //$NON-NLS-1$
					+"                 V$IMAGEFILE V "  //$NON-NLS-1$
					+"           WHERE (D.FILE_NAME = V.NAME)) ORDER BY  5 DESC, \"FILE NAME\" "; //$NON-NLS-1$

	/**
	 * Single-file version of QUERY_DATAFILE_USAGE_TB3: the whole usage query is wrapped and
	 * filtered by "FILE NAME". runDatafileOneQuery replaces the only '?' with the selected file
	 * name.
	 */
	private static final String QUERY_DATAFILE_ONE_TB3 =
            "SELECT "  //$NON-NLS-1$
                    +"  \"FILE ID\", "  //$NON-NLS-1$
                    +"  \"FILE NAME\", "  //$NON-NLS-1$
                    +"  \"TABLESPACE\", "  //$NON-NLS-1$
                    +"  ROUND(\"SIZE\" / 1024 / 1024, 3) || 'MB' \"SIZE\", "   //$NON-NLS-1$
                    +"  DECODE(\"USED SIZE\", NULL, '-', ROUND(\"USED SIZE\" / 1024 / 1024 , 3) || 'MB') \"USED SIZE\", "  //$NON-NLS-1$
                    +"  DECODE(\"USED SIZE\", NULL, '-', ROUND(\"USED SIZE\" / \"SIZE\" * 100, 2) || '%') \"USED(%)\", "  //$NON-NLS-1$
                    +"  DECODE(\"MAX BYTES\", 0, '-', DECODE(\"USED SIZE\", NULL, '-', ROUND(\"USED SIZE\" / \"MAX BYTES\" * 100, 2) || '%')) \"USED(%)/MAXSIZE\", "  //$NON-NLS-1$
                    +"  DECODE(\"FREE SIZE\", NULL, '-', \"FREE SIZE\") \"FREE SIZE\", "  //$NON-NLS-1$
                    +"  \"MAX BLOCKS\", "  //$NON-NLS-1$
                    +"  \"AUTOEXTEND\", "  //$NON-NLS-1$
                    +"  \"STATUS\", "  //$NON-NLS-1$
                    +"  \"INCREMENT BY\" "  //$NON-NLS-1$
                    +"FROM ( "  //$NON-NLS-1$
                    +"  SELECT /*+ CHOOSE */ "  //$NON-NLS-1$
                    +"    D.FILE_ID \"FILE ID\", "  //$NON-NLS-1$
                    +"    D.FILE_NAME \"FILE NAME\", "  //$NON-NLS-1$
                    +"    D.TABLESPACE_NAME \"TABLESPACE\", "  //$NON-NLS-1$
                    +"    D.BYTES \"SIZE\", "  //$NON-NLS-1$
                    +"    DECODE(S.BYTES, NULL, 0, (D.BYTES - S.BYTES)) \"USED SIZE\", "  //$NON-NLS-1$
                    +"    DECODE(S.BYTES, NULL, D.BYTES, S.BYTES) \"FREE SIZE\", "  //$NON-NLS-1$
                    +"    D.MAXBLOCKS \"MAX BLOCKS\", "  //$NON-NLS-1$
                    +"    D.MAXBYTES \"MAX BYTES\", "  //$NON-NLS-1$
                    +"    D.AUTOEXTENSIBLE \"AUTOEXTEND\", "  //$NON-NLS-1$
                    +"    V.STATUS \"STATUS\", "  //$NON-NLS-1$
                    +"    D.INCREMENT_BY \"INCREMENT BY\" "  //$NON-NLS-1$
                    +"   FROM "  //$NON-NLS-1$
                    +"    DBA_DATA_FILES D, "  //$NON-NLS-1$
                    +"    V$DATAFILE V, "  //$NON-NLS-1$
                    +"    ( "  //$NON-NLS-1$
                    +"      SELECT "  //$NON-NLS-1$
                    +"        FILE_ID, "  //$NON-NLS-1$
                    +"        SUM(BYTES) BYTES "  //$NON-NLS-1$
                    +"      FROM DBA_FREE_SPACE "  //$NON-NLS-1$
                    +"      WHERE TABLESPACE_NAME NOT LIKE 'UNDO%' "  //$NON-NLS-1$
                    +"      GROUP BY FILE_ID "  //$NON-NLS-1$
                    +"      UNION ALL "  //$NON-NLS-1$
                    +"      SELECT "  //$NON-NLS-1$
                    +"        F.FILE#, "  //$NON-NLS-1$
                    +"        SUM(FREE_SIZE) BYTES "  //$NON-NLS-1$
                    +"      FROM V$UNDO_FREE_SPACE, V$DATAFILE F "  //$NON-NLS-1$
                    +"      WHERE TS_NAME LIKE 'UNDO%' AND TS_ID = F.TS# "  //$NON-NLS-1$
                    +"     GROUP BY F.FILE# "  //$NON-NLS-1$
                    +"    ) S "  //$NON-NLS-1$
                    +"  WHERE (S.FILE_ID (+) = D.FILE_ID) "  //$NON-NLS-1$
                    +"  AND (D.FILE_NAME = V.NAME) "  //$NON-NLS-1$
                    +"  UNION ALL "  //$NON-NLS-1$
                    +"  SELECT /*+ CHOOSE */ "  //$NON-NLS-1$
                    +"   D.FILE_ID \"FILE ID\", "  //$NON-NLS-1$
                    +"    D.FILE_NAME \"FILE NAME\", "  //$NON-NLS-1$
                    +"    D.TABLESPACE_NAME \"TABLESPACE\", "  //$NON-NLS-1$
                    +"    D.BYTES \"SIZE\", "  //$NON-NLS-1$
                    +"    NULL, "  //$NON-NLS-1$
                    +"    NULL, "  //$NON-NLS-1$
                    +"    D.MAXBLOCKS \"MAX BLOCKS\", "  //$NON-NLS-1$
                    +"    D.MAXBYTES \"MAX BYTES\", "  //$NON-NLS-1$
                    +"    D.AUTOEXTENSIBLE \"AUTOEXTEND\", "  //$NON-NLS-1$
                    +"    D.STATUS \"STATUS\", "  //$NON-NLS-1$
                    +"    D.INCREMENT_BY \"INCREMENT BY\" "  //$NON-NLS-1$
                    +"  FROM "  //$NON-NLS-1$
                    +"    DBA_TEMP_FILES D, "  //$NON-NLS-1$
                    +"    V$TEMPFILE V "  //$NON-NLS-1$
                    +"  WHERE (D.FILE_ID = V.FILE#) "  //$NON-NLS-1$
                    +"  ORDER BY 5 DESC, \"FILE NAME\" "  //$NON-NLS-1$
                    +") WHERE \"FILE NAME\" = '?'"; //$NON-NLS-1$

	/**
	 * Type 7 single-file variant; its first '?' is in the "FILE NAME" filter, which is what
	 * runDatafileOneQuery replaces.
	 */
	private static final String QUERY_DATAFILE_ONE_NB3 =
                    "SELECT "  //$NON-NLS-1$
                            +"  * FROM "  //$NON-NLS-1$
                            +"     (SELECT /*+ CHOOSE */ "  //$NON-NLS-1$
                            +"           D.FILE_ID \"FILE ID\", "  //$NON-NLS-1$
                            +"           D.FILE_NAME \"FILE NAME\", "  //$NON-NLS-1$
                            +"           '' \"TABLESPACE\", "  //$NON-NLS-1$
                            +"           D.BYTES/1024/1024 || 'MB' \"SIZE\", "  //$NON-NLS-1$
                            +"           NVL((D.BYTES)/1024/1024,D.BYTES) || 'MB' \"USED SIZE\", "  //$NON-NLS-1$
                            +"           ROUND(NVL(((D.BYTES) / D.BYTES) * 100,0))||'%' \"USED(%)\", "  //$NON-NLS-1$
                            +"           0 \"FREE SIZE\", "  //$NON-NLS-1$
                            +"           0 \"MAX BLOCKS\", "  //$NON-NLS-1$
                            +"           '' \"AUTOEXTEND\", "  //$NON-NLS-1$
                            +"           '' \"STATUS\", "  //$NON-NLS-1$
                            +"           0 \"INCREMENT BY\" "  //$NON-NLS-1$
                            +"          FROM "  //$NON-NLS-1$
                            +"  DBA_DATA_FILES D, "  //$NON-NLS-1$
                            +"                 V$IMAGEFILE V "  //$NON-NLS-1$
                            +"           WHERE (D.FILE_NAME = V.NAME)) "  //$NON-NLS-1$
                            +"WHERE \"FILE NAME\" = '?' ORDER BY  5 DESC, \"FILE NAME\" "; //$NON-NLS-1$
	
	/**
	 * Redo log groups from V$LOG, shown when the redo log root item is chosen; BYTES is shown raw
	 * under the SIZE heading.
	 */
	private static final String QUERY_REDOLOG_USAGE = 
			"SELECT "  //$NON-NLS-1$
					+"  GROUP# \"GROUP#\", "  //$NON-NLS-1$
					+"         STATUS \"STATUS\", "  //$NON-NLS-1$
					+"         MEMBERS \"MEMBERS\", "  //$NON-NLS-1$
					+"         ARCHIVED \"ARCHIVED\", "  //$NON-NLS-1$
					+"         BYTES \"SIZE\", "  //$NON-NLS-1$
					+"         SEQUENCE# \"SEQUENCE#\", "  //$NON-NLS-1$
					+"         FIRST_CHANGE# \"FIRST CHANGE#\", "  //$NON-NLS-1$
					+"         FIRST_TIME \"FIRST TIME\" "  //$NON-NLS-1$
					+"FROM "  //$NON-NLS-1$
					+"    V$LOG ORDER BY GROUP# "; //$NON-NLS-1$
	
	/**
	 * Members of one redo log group; runRedologOneQuery puts the selected group number in place of
	 * '?'.
	 */
	private static final String QUERY_REDOLOG_ONE = 
			"SELECT GROUP#, STATUS , TYPE, MEMBER FROM V$LOGFILE WHERE GROUP# = '?' "; //$NON-NLS-1$
			
	/**
	 * Default undo segment query: rollback segments joined to V$ROLLSTAT on segment id = USN.
	 * RSSIZE is multiplied by the DB_BLOCK_SIZE value and divided by 1024, so RSSIZE 64 with a
	 * block size of 8192 shows 512KB.
	 */
	private static final String QUERY_UNDO_SEGMENT = "SELECT DR.SEGMENT_ID \"SEGMENT_ID\", " //$NON-NLS-1$
		+ "        DR.TABLESPACE_NAME \"TABLESPACE_NAME\", " //$NON-NLS-1$ 
		+ "        DR.STATUS \"STATUS\", " //$NON-NLS-1$ 
		+ "        VR.EXTENTS \"EXTENTS\", " //$NON-NLS-1$ 
		+ "        (VR.RSSIZE * PT.VALUE)/1024 ||'KB' \"RSSIZE\", " //$NON-NLS-1$ 
		+ "        VR.CUREXT \"CUREXT\", " //$NON-NLS-1$ 
		+ "        VR.CURSIZE \"CURSIZE\",  " //$NON-NLS-1$ 
		+ "        VR.XACTS \"XACTS\" " //$NON-NLS-1$ 
		+ "FROM  DBA_ROLLBACK_SEGS DR, V$ROLLSTAT VR, " //$NON-NLS-1$ 
		+ "      (SELECT VALUE FROM SYS._VT_PARAMETER WHERE NAME='DB_BLOCK_SIZE') PT " //$NON-NLS-1$ 
		+ "WHERE  DR.SEGMENT_ID=VR.USN ORDER BY DR.SEGMENT_ID "; //$NON-NLS-1$
			
	/**
	 * Same as QUERY_UNDO_SEGMENT but limited to one tablespace; the '?' is replaced with the
	 * selected undo tree item.
	 */
	private static final String QUERY_UNDO_SEGMENT_ONE = "SELECT DR.SEGMENT_ID \"SEGMENT_ID\", " //$NON-NLS-1$ 
		+ "        DR.TABLESPACE_NAME \"TABLESPACE_NAME\", " //$NON-NLS-1$
		+ "        DR.STATUS \"STATUS\", " //$NON-NLS-1$
		+ "        VR.EXTENTS \"EXTENTS\", " //$NON-NLS-1$
		+ "        (VR.RSSIZE * PT.VALUE)/1024 ||'KB' \"RSSIZE\", " //$NON-NLS-1$
		+ "        VR.CUREXT \"CUREXT\", " //$NON-NLS-1$
		+ "        VR.CURSIZE \"CURSIZE\",  " //$NON-NLS-1$
		+ "        VR.XACTS \"XACTS\" " //$NON-NLS-1$
		+ "FROM  DBA_ROLLBACK_SEGS DR, V$ROLLSTAT VR, " //$NON-NLS-1$
		+ "      (SELECT VALUE FROM SYS._VT_PARAMETER WHERE NAME='DB_BLOCK_SIZE') PT " //$NON-NLS-1$
		+ "WHERE  DR.SEGMENT_ID=VR.USN AND DR.TABLESPACE_NAME = '?' ORDER BY DR.SEGMENT_ID "; //$NON-NLS-1$

	/**
	 * Used instead of the default undo query when the type is IConfiguration.ORACLE: it reads the
	 * block size from v$parameter and leaves out CURSIZE.
	 */
	private static final String ORA_QUERY_UNDO_SEGMENT = "SELECT DR.SEGMENT_ID \"SEGMENT_ID\", " //$NON-NLS-1$ 
		+ "        DR.TABLESPACE_NAME \"TABLESPACE_NAME\", " //$NON-NLS-1$
		+ "        DR.STATUS \"STATUS\", " //$NON-NLS-1$
		+ "        VR.EXTENTS \"EXTENTS\", " //$NON-NLS-1$
		+ "        (VR.RSSIZE * PT.VALUE)/1024 ||'KB' \"RSSIZE\", " //$NON-NLS-1$
		+ "        VR.CUREXT \"CUREXT\", " //$NON-NLS-1$
		+ "        VR.XACTS \"XACTS\" " //$NON-NLS-1$
		+ "FROM  DBA_ROLLBACK_SEGS DR, V$ROLLSTAT VR, " //$NON-NLS-1$
		+ "      (SELECT VALUE FROM v$parameter WHERE NAME='db_block_size') PT " //$NON-NLS-1$
		+ "WHERE  DR.SEGMENT_ID=VR.USN ORDER BY DR.SEGMENT_ID "; //$NON-NLS-1$
			
	/**
	 * Oracle single-tablespace variant of ORA_QUERY_UNDO_SEGMENT, filled the same way as
	 * QUERY_UNDO_SEGMENT_ONE.
	 */
	private static final String ORA_QUERY_UNDO_SEGMENT_ONE = "SELECT DR.SEGMENT_ID \"SEGMENT_ID\", " //$NON-NLS-1$ 
		+ "        DR.TABLESPACE_NAME \"TABLESPACE_NAME\", " //$NON-NLS-1$
		+ "        DR.STATUS \"STATUS\", " //$NON-NLS-1$
		+ "        VR.EXTENTS \"EXTENTS\", " //$NON-NLS-1$
		+ "        (VR.RSSIZE * PT.VALUE)/1024 ||'KB' \"RSSIZE\", " //$NON-NLS-1$
		+ "        VR.CUREXT \"CUREXT\", " //$NON-NLS-1$
		+ "        VR.XACTS \"XACTS\" " //$NON-NLS-1$
		+ "FROM  DBA_ROLLBACK_SEGS DR, V$ROLLSTAT VR, " //$NON-NLS-1$
		+ "      (SELECT VALUE FROM v$parameter WHERE NAME='db_block_size') PT " //$NON-NLS-1$
		+ "WHERE  DR.SEGMENT_ID=VR.USN AND DR.TABLESPACE_NAME = '?' ORDER BY DR.SEGMENT_ID "; //$NON-NLS-1$
			
	/**
	 * One tree per tab; each holds a root item titled with its TITLE_ constant and one child per
	 * name row.
	 */
	private Tree treeTablespace;
	private Tree treeDatafile;
	private Tree treeUndosegment;
	private Tree treeRedolog;
	
	/**
	 * Connection used only by setTree and setRedoLogTree for the name queries; both replace it
	 * when the JDBC manager hands back a different connection for this database. Result queries go
	 * through SQLRunner instead.
	 */
	private Connection conn; 
	
	private CoolBar coolBar;
	private CoolBarManager coolBarManager;
	private ToolBarManager defaultToolBarManager;
	private SashForm sashForm;
	private DBAResultComposite resultComposite;
	private Composite treeComposite;
	private CTabFolder  treeFolder;
	
	/**
	 * Tablespace child last clicked in the tablespace tree; the edit and drop actions read its
	 * text. refreshTree sets it back to null.
	 */
	private TreeItem currentTablespaceItem;
	
	/**
	 * Created in createToolBar; create, edit and drop start disabled and are switched by the tab
	 * and tree selection listeners and by refreshTree.
	 */
	private Action actRefresh;	  //toolbar
	private Action actCreate;	  //toolbar
	private Action actEdit;   	  //toolbar
	private Action actDrop;   	  //toolbar
	
	/**
	 * Part name shown by setFocus; built in createPartControl from the localized title plus the
	 * connection info.
	 */
	private String title;
	
	protected int sqlType = 0;
	/**
	 * Both are read once when the view object is built, from the dataspace root's current
	 * database, so the view stays bound to that database even if the current one changes later.
	 */
	private final IDatabase database = CorePlugin.getDataspace().getRoot().getCurrentDatabase();
	private final int       databaseIdx = CorePlugin.getDataspace().getRoot().getCurrentDatabaseIndex();

	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IViewPart#init(org.eclipse.ui.IViewSite)
	 */
	public void init(IViewSite site) throws PartInitException {

		// No extra setup; site handling is left to the superclass.
		super.init(site);
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		
		// A failed lookup is only printed and conn stays null; setTree tries again before it
		// queries.
		try {
			this.conn = CorePlugin.getDataspace().getJdbcManager().getConnection(this.database);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Layout: one container whose single child is a horizontal sash splitting the tree panel
		// (left) from the result pane (right).
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 2;
		layout.verticalSpacing = 2;
		container.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		
		sashForm = new SashForm(container,SWT.SMOOTH);
		gridData = new GridData(GridData.FILL_BOTH);
		sashForm.setLayoutData(gridData);
		sashForm.setOrientation(SWT.HORIZONTAL);
		
		// Must run before the sash weights are set: it adds the first sash child, and it builds
		// the toolbar, the tabs and all four trees, which runs the four name queries at once.
		createTreeComposite(sashForm);
		
		// The result pane is given a reference to this view; DBAResultComposite's use of it is
		// defined in that class.
		resultComposite = new DBAResultComposite(sashForm, SWT.NONE);
		resultComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		resultComposite.setTablespaceManagerView(this);
		// Two weights for the two sash children, giving about 30% to the trees and 70% to the
		// results.
		sashForm.setWeights(new int[]{3,7});
		
		// The title is composed after the widgets exist and is applied as the part name only in
		// setFocus.
		title=ViewsMessages.getString("TablespaceManagerView.Title");
		
		title=title+" "+this.database.getConfiguration().getConnectionInfo(databaseIdx);
		
	}

	/**
	 * Renames the part each time the view gets focus and passes focus to the tab folder, which
	 * exists after createPartControl has run.
	 */
	public void setFocus() {
	    setPartName(title);
	    
		treeFolder.setFocus();
	}
	
	/**
	 * Builds a flat cool bar above the tab folder with one toolbar of four actions. Only refresh
	 * starts enabled; the others depend on what is selected.
	 */
	protected void createToolBar(Composite parent) {	
		
		coolBar = new CoolBar(parent, SWT.FLAT);		
		coolBarManager = new CoolBarManager(coolBar);	
	
		defaultToolBarManager = new ToolBarManager(SWT.FLAT);
		
		
		// Refresh reloads all four trees from the database without running a result query of its
		// own.
		actRefresh = new Action() {
			public void run() {
				refreshTree();
			}
		};
		
		actRefresh.setActionDefinitionId(ACT_REFRESH);
		actRefresh.setText(ViewsMessages.getString("TablespaceManagerView.Action.Refresh.Label"));   //$NON-NLS-1$
		actRefresh.setToolTipText(ViewsMessages.getString("TablespaceManagerView.Action.Refresh.Tooltip"));   //$NON-NLS-1$
		actRefresh.setImageDescriptor(TbImageHandler.getImageDescriptor("REFRESH"));    //$NON-NLS-1$
		
		
		// Opens the tablespace dialog in create mode; only when it closes with OK are the trees
		// reloaded and the all-tablespace usage shown, so a new tablespace appears in both.
		actCreate = new Action() {
			public void run() {
				// mode 0: create
				Dialog tablespaceDialog = SchemaEditDialogFactory.getTableSpaceEditDialog(getShell(), database, SchemaEditDialogFactory.CREATE_PAGE_MODE);
				// open() blocks until the dialog closes and returns its return code.
				int returnValue = tablespaceDialog.open();
				if (returnValue == Dialog.OK) {
					refreshTree();
					runTablespaceUsageQuery();
					
				}
			}
		};
		actCreate.setActionDefinitionId(ACT_CREATE);
		actCreate.setText(ViewsMessages.getString("TablespaceManagerView.Action.Create.Label"));   //$NON-NLS-1$
		actCreate.setToolTipText(ViewsMessages.getString("TablespaceManagerView.Action.Create.Tooltip"));   //$NON-NLS-1$
		actCreate.setImageDescriptor(TbImageHandler.getImageDescriptor("OBJECT_CREATE"));    //$NON-NLS-1$
		
		
		// Opens the tablespace dialog in edit mode for currentTablespaceItem. This action is
		// enabled by a tablespace child being selected, and that item's text is the tablespace
		// name. On OK only the result pane is rerun, not the tree.
		actEdit = new Action() {
			public void run() {
				// mode 1: edit
				Dialog tablespaceDialog = SchemaEditDialogFactory.getTableSpaceEditDialog(getShell(), database, currentTablespaceItem.getText(), SchemaEditDialogFactory.EDIT_PAGE_MODE);
				// OK reruns the query for the current tab's selection through
				// refreshResultCompTableForTs.
				int returnValue = tablespaceDialog.open();
				if (returnValue == Dialog.OK) {
					refreshResultCompTableForTs();
				}
			}
		};
		actEdit.setActionDefinitionId(ACT_EDIT);
		actEdit.setText(ViewsMessages.getString("TablespaceManagerView.Action.Edit.Label"));   //$NON-NLS-1$
		actEdit.setToolTipText(ViewsMessages.getString("TablespaceManagerView.Action.Edit.Tooltip"));   //$NON-NLS-1$
		actEdit.setImageDescriptor(TbImageHandler.getImageDescriptor("OBJECT_EDIT"));    //$NON-NLS-1$
		
 
		// Drops the tablespace named by currentTablespaceItem after a confirmation dialog that
		// also lets the user pick a drop mode. On success it shows a message, reloads the trees
		// and shows overall usage; a DataException is shown as an error and leaves the trees
		// unchanged.
		actDrop = new Action() {
			public void run() {
						
				String tablespaceName = currentTablespaceItem.getText();
						
				// The unquoted name goes straight after DROP TABLESPACE, e.g. selecting USERS
				// gives "DROP TABLESPACE USERS".
				String dropQuery = "DROP TABLESPACE "+tablespaceName;
						
				// The dialog shows the statement text and returns true only when the user
				// confirms; the mode chosen in it is then read through the static getSelectedMode
				// call below.
				boolean confirm = SchemaObjDropDialog.openQuestion( Display.getCurrent().getActiveShell(), 
						                                            ViewsMessages.getString("TablespaceManagerView.MessageTitle"),
						                                            dropQuery,
						                                            ViewsMessages.getString("TablespaceManagerView.DropConfirmMessagge1"),
						                                            true,
						                                            ViewsMessages.getString("TablespaceManagerView.DropConfirmMessagge2"));
						
				boolean isSuccessed = false;		
						
				// The mode is read before confirm is checked, but it is used only on the confirmed
				// path.
				int dropMode = SchemaObjDropDialog.getSelectedMode();
				
				if(confirm) {
					
					// Cascade mode from the drop dialog adds the INCLUDING CONTENTS AND DATAFILES
					// clause. Any other mode sends the plain DROP TABLESPACE.
					if(dropMode == SchemaObjDropDialog.CASCADE_MODE) {
						dropQuery = dropQuery + " INCLUDING CONTENTS AND DATAFILES"; //$NON-NLS-1$
					}
							
					// The success text is built only after executeSQL returns; if executeSQL
					// throws, isSuccessed stays false and no information dialog opens.
					String resultMsg = "";		        //$NON-NLS-1$       
							
					try {
						
						// The statement runs through QueryMgr against the database object, not
						// through this view's conn field.
						QueryMgr queryMgr = new QueryMgr();
						queryMgr.executeSQL(database, dropQuery);
						resultMsg = "TABLESPACE "+tablespaceName+" DROPPED.";
						isSuccessed = true;
					} catch (DataException ex) {
						Util.openUserError(getShell(), ViewsMessages.getString("TablespaceManagerView.MessageTitle"), ex.getMessage());
						isSuccessed = false;
					}
							
					// Order matters: the message comes first, then refreshTree clears
					// currentTablespaceItem and disables edit and drop, then the usage query fills
					// the result pane.
					if(isSuccessed) {
						
						Util.openUserInformation( Display.getCurrent().getActiveShell(), 
						                          ViewsMessages.getString("TablespaceManagerView.MessageTitle"),
						                          resultMsg);
						
						refreshTree();
						runTablespaceUsageQuery();
						
					}
				}	
			}
		};
		actDrop.setActionDefinitionId(ACT_DROP);
		actDrop.setText(ViewsMessages.getString("TablespaceManagerView.Action.Drop.Label"));   //$NON-NLS-1$
		actDrop.setToolTipText(ViewsMessages.getString("TablespaceManagerView.Action.Drop.Tooltip"));   //$NON-NLS-1$
		actDrop.setImageDescriptor(TbImageHandler.getImageDescriptor("OBJECT_DROP"));    //$NON-NLS-1$
	
		// Toolbar order is refresh, create, edit, drop.
		defaultToolBarManager.add(actRefresh);
		defaultToolBarManager.add(actCreate);
		defaultToolBarManager.add(actEdit);
		defaultToolBarManager.add(actDrop);
		
		// The toolbar is wrapped in one cool bar item; update(true) forces the cool bar to lay out
		// its new item.
		coolBarManager.add(new ToolBarContributionItem(defaultToolBarManager));
		coolBarManager.update(true);
		// These stay disabled until the tablespace tab or a tablespace child is selected.
		actCreate.setEnabled(false);
		actEdit.setEnabled(false);
		actDrop.setEnabled(false);
	}

	
	/**
	 * Builds the left panel: toolbar first, then a tab folder with four tabs whose trees are
	 * filled here. The tab listener keeps the toolbar state and the result pane in step with the
	 * chosen tab.
	 */
	protected void createTreeComposite(Composite parent) {
		
		treeComposite = new Composite(parent, SWT.NONE);
		treeComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout treeLayout = new GridLayout();
		treeComposite.setLayout(treeLayout);	
		
		// The toolbar must exist before any listener runs, because the listeners call setEnabled
		// on the actions.
		createToolBar(treeComposite);
		
		treeFolder = new CTabFolder (treeComposite, SWT.TOP);
		treeFolder.setBorderVisible (true);		
		GridData gridData = new GridData(GridData.FILL_BOTH);
		treeFolder.setLayoutData(gridData);
		
		// Tab change handler. It finds the tab by comparing its text with the TITLE_ constants,
		// sets the action states for that tab, and reruns the query for the tab's selection. When
		// the tree has no single selection it selects getItem(0), which is the root item setTree
		// always adds, and shows that tab's usage query. A root selection also gives the usage
		// query, and a child gives that item's single query.
		treeFolder.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {
			};

			public void widgetSelected(SelectionEvent e) {
				// No selected tab means there is nothing to refresh.
				CTabItem tabItem = treeFolder.getSelection();
				if(tabItem==null)return;
				// Only the tablespace tab enables create; edit and drop are enabled here only when
				// a tablespace child is already selected.
				if(tabItem.getText().equals(TITLE_TABLESPACE)){
					actCreate.setEnabled(true);
					if(treeTablespace != null){
						TreeItem[] items = null;
						items = treeTablespace.getSelection();
						
						String itemName = "";   //$NON-NLS-1$
						//선택된 item이 없으면 첫번째 아이템 선택한다. 
						if(items == null || items.length != 1 ) {
							
							TreeItem item = treeTablespace.getItem(0);
							treeTablespace.setSelection(item);

							runTablespaceUsageQuery();
							
						} else {
							
							TreeItem item = items[0];
							if(item != null) {
									
								treeTablespace.setSelection(item);
										
								itemName = item.getText();
											
								if(itemName != null ) {
									// The text is compared with the title to tell the root from a
									// child; a child whose text equals the title would be handled
									// as the root.
									if(itemName.equals(TITLE_TABLESPACE)) {
										runTablespaceUsageQuery();
									}else {
										runTablespaceOneQuery(itemName);
										actEdit.setEnabled(true);
										actDrop.setEnabled(true);
									}
								}			
						
							}				
						}
						// Focus goes back to the tree so keyboard navigation continues there; the
						// other tabs do not do this.
						treeTablespace.setFocus();
					}
				}else if(tabItem.getText().equals(TITLE_DATAFILE)){
					// Data file, undo and redo tabs offer no create, edit or drop, so all three
					// are disabled before their queries run.
					actCreate.setEnabled(false);
					actEdit.setEnabled(false);
					actDrop.setEnabled(false);
					if(treeDatafile != null) {
						TreeItem[] items = null;
						items = treeDatafile.getSelection();
						String itemName = "";   //$NON-NLS-1$
						//선택된 item이 없으면 첫번째 아이템 선택한다. 
						if(items == null || items.length != 1 ) {
							
							TreeItem item = treeDatafile.getItem(0);
							treeDatafile.setSelection(item);

							runDatafileUsageQuery();
								
						}else {
							TreeItem item = items[0];
							if(item != null) {
									
								treeDatafile.setSelection(item);
										
								itemName = item.getText();
											
								if(itemName != null ) {
									if(itemName.equals(TITLE_DATAFILE)) {
										runDatafileUsageQuery();
									}else {
										runDatafileOneQuery(itemName);
									}
								}				
							}				
						}				
					}
				}else if(tabItem.getText().equals(TITLE_UNDO_SEGMENT)){
					// Same selection handling as the data file tab, using the undo tree and undo
					// queries.
					actCreate.setEnabled(false);
					actEdit.setEnabled(false);
					actDrop.setEnabled(false);
					if(treeUndosegment != null){
						TreeItem[] items = null;
						items = treeUndosegment.getSelection();
						
						String itemName = "";   //$NON-NLS-1$
						//선택된 item이 없으면 첫번째 아이템 선택한다. 
						if(items == null || items.length != 1 ) {
							
							TreeItem item = treeUndosegment.getItem(0);
							treeUndosegment.setSelection(item);

							runUndosegmentUsageQuery();
														
						} else {
							
							TreeItem item = items[0];					

							if(item != null) {
									
								treeUndosegment.setSelection(item);
										
								itemName = item.getText();
											
								if(itemName != null) {
									if(itemName.equals(TITLE_UNDO_SEGMENT)) {
										runUndosegmentUsageQuery();
									}else {
										runUndosegmentOneQuery(itemName);
									}
								}			
						
							}				
						}
					}
				}else if(tabItem.getText().equals(TITLE_REDO_LOG)){
					// Same selection handling again, using the redo log tree; a child's text is a
					// group number.
					actCreate.setEnabled(false);
					actEdit.setEnabled(false);
					actDrop.setEnabled(false);
					if(treeRedolog != null){
						TreeItem[] items = null;
						items = treeRedolog.getSelection();
						
						String itemName = "";   //$NON-NLS-1$
						//선택된 item이 없으면 첫번째 아이템 선택한다. 
						if(items == null || items.length != 1 ) {
							
							TreeItem item = treeRedolog.getItem(0);
							treeRedolog.setSelection(item);

							runRedologUsageQuery();
														
						} else {
							
							TreeItem item = items[0];					

							if(item != null) {
									
								treeRedolog.setSelection(item);
										
								itemName = item.getText();
											
								if(itemName != null ) {
									if(itemName.equals(TITLE_REDO_LOG)) {
										runRedologUsageQuery();
									}else {
										runRedologOneQuery(itemName);
									}
								}
							}
						}
					}
				}
			};
		});
			
		// Each create method inserts its tab at a fixed index (0 to 3), so they must run in this
		// order: an index larger than the current tab count is not accepted.
		createTablespaceTree(treeFolder);
		createDatafileTree(treeFolder);	
		createRollbackSegmentTree(treeFolder);
		createRedoLogTree(treeFolder);
		
		
	}
	
	
	/**
	 * Tree구성 
	 * Tablespace name List
	 */
	protected void createTablespaceTree(CTabFolder parent) {
		
		// The tree sits in its own composite, which becomes the control of the tab at index 0.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout treeLayout = new GridLayout();
		composite.setLayout(treeLayout);
		
		
		// SWT.SINGLE allows one selected item at a time, which the length != 1 checks rely on.
		treeTablespace = new Tree(composite, SWT.SINGLE);
		treeTablespace.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Item click handler. The root shows usage for all tablespaces and disables edit and drop.
		// A child becomes currentTablespaceItem, enables edit and drop, and runs the
		// single-tablespace queries. Blank or missing selections are ignored.
		treeTablespace.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
				TreeItem[] items = null;
				items = treeTablespace.getSelection();
				
				if(items == null || items.length != 1) return;
				TreeItem item = items[0];
				if(item == null) return;
				
				String itemName = item.getText();
				
				if(itemName == null || itemName.trim().equals("")) return;   //$NON-NLS-1$
				
				if(itemName.equals(TITLE_TABLESPACE)) {
					actEdit.setEnabled(false);
					actDrop.setEnabled(false);
					runTablespaceUsageQuery();
				} else {
					// This is the only place currentTablespaceItem gets set, so edit and drop act
					// on the last child clicked here.
					currentTablespaceItem = item;
					actEdit.setEnabled(true);
					actDrop.setEnabled(true);
					runTablespaceOneQuery(itemName);					
				}
				
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			
		});
		
		// Fills the tree with the root and one child per tablespace name; this runs a query during
		// view creation.
		setTree(treeTablespace, TITLE_TABLESPACE, QUERY_TABLESPACE_NAME);
		
		CTabItem item = new CTabItem(parent, SWT.NONE, 0);
		item.setText(TITLE_TABLESPACE);
		item.setControl(composite);
		
	}
	
	protected void runTablespaceUsageQuery() {
		
		String sql = "";   //$NON-NLS-1$
		
		int databaseType = this.database.getConfiguration().getDatabaseType();
		
		switch(databaseType) {
			case 7 :
				sql = QUERY_TABLESPACE_USAGE_NB3;
				break;
			default :
				sql = QUERY_TABLESPACE_USAGE_TB3;
		}
		
		// This key is the same one TITLE_TABLESPACE was read from, so the result tab has the same
		// text as the tree tab.
		String[] tabNames = {ViewsMessages.getString("TablespaceManagerView.Tab.Tablespace.Label")};   //$NON-NLS-1$
		
		internalRunSQL(sql, tabNames);
		
	}
	
	/**
	 * Shows two result tabs for one tablespace: its data files and its segments. Each query gets
	 * the name in place of its first '?', with each single quote doubled. Example: USERS becomes
	 * TABLESPACE = 'USERS', and O'X becomes 'O''X'.
	 */
	protected void runTablespaceOneQuery(String itemName) {
		
		String sqlDatafile = ""; //$NON-NLS-1$

		String sqlExtents = ""; //$NON-NLS-1$
		
		int databaseType = this.database.getConfiguration().getDatabaseType();
		
		switch(databaseType) {
			case 7 :
				sqlDatafile = QUERY_TABLESPACE_ONE_NB3;
				
				break;
			default :
				// The default path reuses the full usage query and filters its outer SELECT on the
				// "TABLESPACE" alias, so the first tab shows that tablespace's usage row instead
				// of a file list.
				sqlDatafile = QUERY_TABLESPACE_USAGE_TB3 + " WHERE TABLESPACE = '?' "; //$NON-NLS-1$
		}
		
		// the name is placed inside a quoted literal
		String quotedName = itemName.replace("'", "''");
		
		// indexOf finds the first '?', and only that one is replaced; the default usage query has
		// no '?' before the appended filter, so the filter's placeholder is the one used.
		int begin = sqlDatafile.indexOf("?");   //$NON-NLS-1$
		String front = sqlDatafile.substring(0, begin);
		String back = sqlDatafile.substring(begin+1);
		// The name goes between the quotes already in the template, so doubling single quotes
		// keeps it as one string literal.
		sqlDatafile = front + quotedName + back;
		
		begin = QUERY_TABLESPACE_EXTENTS.indexOf("?");   //$NON-NLS-1$
		front = QUERY_TABLESPACE_EXTENTS.substring(0, begin);
		back = QUERY_TABLESPACE_EXTENTS.substring(begin+1);
		sqlExtents = front + quotedName + back;
		
		// Both statements are joined with semicolons into one text for the runner, and the two tab
		// names below are given in the same order as the statements.
		String sql = sqlDatafile + ";" + sqlExtents + ";";
		String[] tabNames = {ViewsMessages.getString("TablespaceManagerView.Tab.Datafile.Label"), ViewsMessages.getString("TablespaceManagerView.Tab.Segment.Label")};
		
		internalRunSQL(sql, tabNames);
			
	}
	
	/**
	 * Tree구성 
	 * Datafile name List
	 */
	protected void createDatafileTree(CTabFolder parent) {
		
		// Builds tab index 1, the data file tree, in the same way as the tablespace tab; its name
		// query also depends on the database type.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout treeLayout = new GridLayout();
		composite.setLayout(treeLayout);
		
		
		// Clicking the root shows usage for all files; clicking a child shows that file's row.
		// This tree's listener never changes the action states.
		treeDatafile = new Tree(composite, SWT.SINGLE);
		treeDatafile.setLayoutData(new GridData(GridData.FILL_BOTH));
		treeDatafile.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
				TreeItem[] items = null;
				items = treeDatafile.getSelection();
				
				if(items == null || items.length != 1) return;
				TreeItem item = items[0];
				if(item == null) return;
				
				String itemName = item.getText();
				
				if(itemName == null || itemName.trim().equals("")) return;   //$NON-NLS-1$
				
				if(itemName.equals(TITLE_DATAFILE)) {
					runDatafileUsageQuery();
				} else {					
					runDatafileOneQuery(itemName);					
				}
				
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			
		});
		
		// The same type switch is repeated in refreshTree; both must pick the same query so a
		// refresh rebuilds the same list.
		String sql = "";   //$NON-NLS-1$
		
		int databaseType = this.database.getConfiguration().getDatabaseType();
		
		switch(databaseType) {
			case 7 :
				sql = QUERY_DATAFILE_NAME_NB3;
				break;
			default :
				sql = QUERY_DATAFILE_NAME_TB3;
		}
		
		// Data file children carry full file names, which runDatafileOneQuery then uses as the
		// filter value.
		setTree(treeDatafile, TITLE_DATAFILE, sql);
		
		CTabItem item = new CTabItem(parent, SWT.NONE, 1);
		item.setText(TITLE_DATAFILE);
		item.setControl(composite);
	}
	
	/**
	 * Shows every data file in one result tab: the type 7 list for type 7, otherwise regular and
	 * temporary files with usage figures.
	 */
	protected void runDatafileUsageQuery() {
		
		String sql = "";   //$NON-NLS-1$
		
		int databaseType = this.database.getConfiguration().getDatabaseType();
		
		switch(databaseType) {
			case 7 :
				sql = QUERY_DATAFILE_USAGE_NB3;
				break;
			default :
				sql = QUERY_DATAFILE_USAGE_TB3;
		}
		
		String[] tabNames = {ViewsMessages.getString("TablespaceManagerView.Tab.Datafile.Label")};   //$NON-NLS-1$
		
		internalRunSQL(sql, tabNames);
		
	}
	
	/**
	 * Shows one data file's row. The selected file name, with single quotes doubled, replaces the
	 * first '?' of the type's single-file query.
	 */
	protected void runDatafileOneQuery(String itemName) {
		
		String sql = ""; //$NON-NLS-1$
		
		int databaseType = this.database.getConfiguration().getDatabaseType();
		
		switch(databaseType) {
			case 7 :
				sql = QUERY_DATAFILE_ONE_NB3;
				break;
			default :
				sql = QUERY_DATAFILE_ONE_TB3;
		}
		
		// The '?' is in the outer WHERE of both templates; indexOf returns -1 if a template had
		// none, and substring would then throw.
		int begin = sql.indexOf("?");   //$NON-NLS-1$
		String front = sql.substring(0, begin);
		String back = sql.substring(begin+1);
		sql = front + itemName.replace("'", "''") + back;
		
		String[] tabNames = {ViewsMessages.getString("TablespaceManagerView.Tab.Datafile.Label")};   //$NON-NLS-1$
		
		internalRunSQL(sql, tabNames);
		
	}
	
	/**
	 * Tree구성 
	 * Rollback Segment name List
	 */
	protected void createRollbackSegmentTree(CTabFolder parent) {
		
		// Builds tab index 2. Its items are names from DBA_ROLLBACK_SEGS's TABLESPACE_NAME column,
		// so each child stands for a tablespace that holds rollback segments.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout treeLayout = new GridLayout();
		composite.setLayout(treeLayout);
		
		
		// Root shows all undo segments; a child shows only the segments in that tablespace.
		treeUndosegment = new Tree(composite, SWT.SINGLE);
		treeUndosegment.setLayoutData(new GridData(GridData.FILL_BOTH));
		treeUndosegment.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
				TreeItem[] items = null;
				items = treeUndosegment.getSelection();
				
				if(items == null || items.length != 1) return;
				TreeItem item = items[0];
				if(item == null) return;
				
				String itemName = item.getText();
				
				if(itemName == null || itemName.trim().equals("")) return;   //$NON-NLS-1$
				
				if(itemName.equals(TITLE_UNDO_SEGMENT)) {
					runUndosegmentUsageQuery();
				} else {					
					runUndosegmentOneQuery(itemName);					
				}
				
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			
		});
		
		// Fills the tree with the distinct tablespace names that own rollback segments.
		setTree(treeUndosegment, TITLE_UNDO_SEGMENT, QUERY_UNDO_SEGMENT_NAME);
		
		// Placed at index 2, after the tablespace and data file tabs.
		CTabItem item = new CTabItem(parent, SWT.NONE, 2);
		item.setText(TITLE_UNDO_SEGMENT);
		item.setControl(composite);
	}
	
	
	/**
	 * Shows every rollback segment with its V$ROLLSTAT figures in one result tab.
	 */
	protected void runUndosegmentUsageQuery() {
		
		String sql = "";   //$NON-NLS-1$
		
		int databaseType = this.database.getConfiguration().getDatabaseType();
		
		// Oracle picks the ORA_ undo queries, every other type the default ones.
		switch(databaseType) {			
			case IConfiguration.ORACLE :
				sql = ORA_QUERY_UNDO_SEGMENT;
				break;
			default :
				sql = QUERY_UNDO_SEGMENT;
		}
		
		String[] tabNames = {ViewsMessages.getString("TablespaceManagerView.Tab.UndoSegment.Label")};   //$NON-NLS-1$
		
		internalRunSQL(sql, tabNames);
		
	}
	
	/**
	 * Shows the segments of one tablespace. The Oracle query is filled for IConfiguration.ORACLE
	 * and the default query for every other type; each gets the name with single quotes doubled in
	 * place of its first '?'.
	 */
	protected void runUndosegmentOneQuery(String itemName) {
		
		String sql = ""; //$NON-NLS-1$
		
		int databaseType = this.database.getConfiguration().getDatabaseType();
		
		int begin;
		String front;
		String back;
		
		switch(databaseType) {
			case IConfiguration.ORACLE :
				begin = ORA_QUERY_UNDO_SEGMENT_ONE.indexOf("?");   //$NON-NLS-1$
				front = ORA_QUERY_UNDO_SEGMENT_ONE.substring(0, begin);
				back = ORA_QUERY_UNDO_SEGMENT_ONE.substring(begin+1);
				sql = front + itemName.replace("'", "''") + back;
				break;
			default :
				begin = QUERY_UNDO_SEGMENT_ONE.indexOf("?");   //$NON-NLS-1$
				front = QUERY_UNDO_SEGMENT_ONE.substring(0, begin);
				back = QUERY_UNDO_SEGMENT_ONE.substring(begin+1);
				sql = front + itemName.replace("'", "''") + back;
		}
		
		// Unlike the other methods, this tab name is a fixed English string, not a localized
		// message.
		String[] tabNames = {"Undo Segment"};
		
		internalRunSQL(sql, tabNames);
		
	}
	
	
	/**
	 * Tree구성 
	 * RedoLog name List
	 */
	protected void createRedoLogTree(CTabFolder parent) {
		
		// Builds tab index 3, the redo log group tree, through setRedoLogTree so the current group
		// gets its own icon.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		GridLayout treeLayout = new GridLayout();
		composite.setLayout(treeLayout);
		
		
		// Root shows all groups from V$LOG; a child (a group number) shows that group's member
		// files.
		treeRedolog = new Tree(composite, SWT.SINGLE);
		treeRedolog.setLayoutData(new GridData(GridData.FILL_BOTH));
		treeRedolog.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
				TreeItem[] items = null;
				items = treeRedolog.getSelection();
				
				if(items == null || items.length != 1) return;
				TreeItem item = items[0];
				if(item == null) return;
				
				String itemName = item.getText();
				
				if(itemName == null || itemName.trim().equals("")) return;   //$NON-NLS-1$
				
				if(itemName.equals(TITLE_REDO_LOG)) {
					runRedologUsageQuery();
				} else {					
					runRedologOneQuery(itemName);					
				}
				
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			
		});
		
		// Reads group number and status; the status picks each child's icon.
		setRedoLogTree(treeRedolog, TITLE_REDO_LOG, QUERY_REDO_LOG_NAME);
		
		// Last tab, at index 3.
		CTabItem item = new CTabItem(parent, SWT.NONE, 3);
		item.setText(TITLE_REDO_LOG);
		item.setControl(composite);
	}
	
	
	/**
	 * Shows all redo log groups in one result tab; there is no switch on database type here.
	 */
	protected void runRedologUsageQuery() {
		String sql = QUERY_REDOLOG_USAGE;		
		String[] tabNames = {ViewsMessages.getString("TablespaceManagerView.Tab.RedoLog.Label")};   //$NON-NLS-1$
		
		internalRunSQL(sql, tabNames);
		
	}
	
	/**
	 * Shows the member files of one redo log group. The group number text replaces the '?' inside
	 * the quotes of QUERY_REDOLOG_ONE, e.g. group 2 gives GROUP# = '2'.
	 */
	protected void runRedologOneQuery(String itemName) {
		
		String sql = QUERY_REDOLOG_ONE; 
		
		int begin = sql.indexOf("?");   //$NON-NLS-1$
		String front = sql.substring(0, begin);
		String back = sql.substring(begin+1);
		sql = front + itemName.replace("'", "''") + back;
		
		
		String[] tabNames = {ViewsMessages.getString("TablespaceManagerView.Tab.RedoLog.Label")};
		
		internalRunSQL(sql, tabNames);
		
	}
	
	
	/**
	 * Adds a root item and, below it, one item for each non-empty value
	 * of the first column returned by the query.
	 * @param parent
	 * @param rootText
	 * @param query
	 */
	protected void setTree(Tree parent, String rootText, String query) {
		
		// The root is added before any query runs, so each tree has item 0 even when the query
		// fails; the selection handlers rely on that.
		TreeItem rootItem = new TreeItem(parent, SWT.NONE);
		rootItem.setText(rootText);
		rootItem.setImage(TbImageHandler.getImage("DATABASE_SELECT"));   //$NON-NLS-1$
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		 
		// Brings conn up to date: it is fetched again when null or when the manager's connection
		// for this database is not equal to it. A DataException here is swallowed, so the code
		// below can run with a null conn.
		try {
			if ( this.conn != null) {
				// check
				if(!this.conn.equals(CorePlugin.getDataspace().getJdbcManager().getConnection(this.database))) {
					this.conn = CorePlugin.getDataspace().getJdbcManager().getConnection(this.database);
				}
			}else {
				this.conn = CorePlugin.getDataspace().getJdbcManager().getConnection(this.database);
			}  			
		}catch(DataException e){
		}
		
		// Any failure, including a null conn, is printed and leaves the tree with only its root.
		try {
						
			pstmt = this.conn.prepareStatement(query);
			rs = pstmt.executeQuery();
			
			String tablespaceName = "";  //$NON-NLS-1$
			TreeItem treeItem;
			// Only non-null, non-blank first-column values become children, e.g. a row holding "
			// " is skipped. Rows are added in the order the query returns them.
			while(rs.next()) {
				tablespaceName = rs.getString(1);
				if(tablespaceName != null && !tablespaceName.trim().equals("")) {
					treeItem = new TreeItem(rootItem, 1);
					treeItem.setText(tablespaceName);
					treeItem.setImage(TbImageHandler.getImage("DBNAME"));	   //$NON-NLS-1$
				}
			}
			
			// The root is expanded only after all rows were read; on failure the catch skips this
			// and it stays collapsed.
			rootItem.setExpanded(true);
		}catch (Exception e) {
			e.printStackTrace();
		} finally {			
			// Closing the statement and result set happens whether or not the query worked;
			// failures while closing are ignored.
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
			}catch (Exception e) {
				
			}
		}		
		
	}	
	
	
	
	
	/**
	 * Redo Log 상태를 표시하기 위한 Tree생성
	 * GROUP#, STATUS 
	 * @param parent
	 * @param rootText
	 * @param query
	 */
	protected void setRedoLogTree(Tree parent, String rootText, String query) {
		
		// Same connection check, query and cleanup as setTree, but it also reads the second column
		// (status) for each row.
		TreeItem rootItem = new TreeItem(parent, SWT.NONE);
		rootItem.setText(rootText);
		rootItem.setImage(TbImageHandler.getImage("DATABASE_SELECT"));   //$NON-NLS-1$
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		 
		try {
			if ( this.conn != null) {
				// check
				if(!this.conn.equals(CorePlugin.getDataspace().getJdbcManager().getConnection(this.database))) {
					this.conn = CorePlugin.getDataspace().getJdbcManager().getConnection(this.database);
				}
			}else {
				this.conn = CorePlugin.getDataspace().getJdbcManager().getConnection(this.database);
			}  			
		}catch(DataException e){
		}
		
		try {
						
			pstmt = this.conn.prepareStatement(query);
			rs = pstmt.executeQuery();
			
			String tablespaceName = "";  //$NON-NLS-1$
			TreeItem treeItem;
			// Each non-blank group number becomes a child; a status of exactly CURRENT gets the
			// green ball icon, every other status the default icon.
			while(rs.next()) {
				tablespaceName = rs.getString(1);
				if(tablespaceName != null && !tablespaceName.trim().equals("")) {
					treeItem = new TreeItem(rootItem, 1);
					treeItem.setText(tablespaceName);
					if(rs.getString(2).equals("CURRENT")){   //$NON-NLS-1$
						treeItem.setImage(TbImageHandler.getImage("GREEN_BALL"));  //$NON-NLS-1$
					} else {
						treeItem.setImage(TbImageHandler.getImage("DBNAME"));   //$NON-NLS-1$
					}					
				}
			}
			
			rootItem.setExpanded(true);
		}catch (Exception e) {
			e.printStackTrace();
		} finally {			
			try {
				if(rs != null) rs.close();
				if(pstmt != null) pstmt.close();
			}catch (Exception e) {
				
			}
		}		
		
	}
	
	/**
	 * 
	 * @param pageName
	 */
	protected void selectPage(String pageName) {
		
		// For any non-blank name this selects the first result tab, whatever the name is; a null
		// or blank name does nothing.
		if(pageName != null && !pageName.trim().equals("")) {   //$NON-NLS-1$
			resultComposite.getFolder().setSelection(0);
			return;
		}
	}
	
	
	/**
	 * 
	 * Refresh 
	 */
	protected void refreshTree() {
		// Clearing the selected tablespace and disabling edit and drop first means those actions
		// cannot act on an item that removeAll has just disposed.
		treeTablespace.removeAll();
		currentTablespaceItem = null;
		actEdit.setEnabled(false);
		actDrop.setEnabled(false);
		
		
		// Each tree is emptied with removeAll and then rebuilt with the same query used when the
		// view was created, which rereads the connection and reruns all four name queries.
		setTree(treeTablespace, TITLE_TABLESPACE, QUERY_TABLESPACE_NAME);
		
		treeDatafile.removeAll();
		
		String sql = "";   //$NON-NLS-1$
		
		int databaseType = this.database.getConfiguration().getDatabaseType();
		
		// Must match the switch in createDatafileTree so the data file list stays the same kind
		// after a refresh.
		switch(databaseType) {
			case 7 :
				sql = QUERY_DATAFILE_NAME_NB3;
				break;
			default :
				sql = QUERY_DATAFILE_NAME_TB3;
		}
		
		setTree(treeDatafile, TITLE_DATAFILE, sql);
		treeUndosegment.removeAll();
		
		setTree(treeUndosegment, TITLE_UNDO_SEGMENT, QUERY_UNDO_SEGMENT_NAME);
		
		treeRedolog.removeAll();
		
		setRedoLogTree(treeRedolog, TITLE_REDO_LOG, QUERY_REDO_LOG_NAME);
		
		// Sets the tab folder's selection back to its current index once the trees are rebuilt;
		// the trees' own selections are gone after removeAll.
		treeFolder.setSelection(treeFolder.getSelectionIndex());
	}
	
	/**
	 * create Label on dialog
	 * @param parent Composite
	 * @param text String
	 * @return Label
	 */
	protected Label createLabel(Composite parent, String text) {

        // Makes a right-aligned, vertically centered label in the dialog text font with a width
        // hint of 75 pixels.
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);      
        label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
        GridData gridData = new GridData(SWT.END, SWT.CENTER, false, false);
        gridData.widthHint = 75;
        label.setLayoutData(gridData);
        return label;
    }
	
	/**
	 * Returns the status line's progress monitor, or a NullProgressMonitor when the action bars,
	 * the status line or its monitor is missing, so callers never get null.
	 */
	protected IProgressMonitor getProgressMonitor() {
		
		IProgressMonitor pm = null;
		IStatusLineManager manager = getStatusLineManager();
		
		if (manager != null)
			pm = manager.getProgressMonitor();
		return pm != null ? pm : new NullProgressMonitor();
	}
	
	/**
	 * Null when the view site has no action bars.
	 */
	private IStatusLineManager getStatusLineManager() {
		
		IActionBars actionBars = getViewSite().getActionBars();
		
		if (actionBars == null)
			return null;

		return actionBars.getStatusLineManager();
	}
	
	/*********************************************************************************/
	
	private void internalRunSQL(final String sqlText, String[] tabNames) {

		// Without a database no runner is created; a message goes to standard output and the
		// result pane keeps its old content.
		if (this.database == null) {
			System.out.println("Selected database is null");
			return;
		}
		
		// One runner per call. The full SQL text is handed over whole, so the semicolon-joined
		// pair from runTablespaceOneQuery reaches the runner as one string.
		SQLRunner runner = new SQLRunner(this.database, "", sqlText, null, true, true, null);		//$NON-NLS-1$
		try {
			// prepareRun and setForDBA are called before the runner is started, in that order.
			runner.prepareRun();
			runner.setForDBA(true);
			try {
				// Runs the runner in the active workbench window, forked and cancelable. A failure
				// here is shown as an error, but the code still goes on to check the runner's own
				// exception and results.
				Util.getActiveWorkbenchWindow().run(true, true, runner);
			} catch (Exception ex) {
				ex.printStackTrace();
				Util.openUserError(Display.getDefault().getActiveShell(), ViewsMessages.getString("TablespaceManagerView.MessageTitle"), ex.getMessage());
			}

			// A global runner error is rethrown as DataException so the outer catch shows it; in
			// that case the pane is not reset and the previous results stay visible.
			final Exception globalException = runner.getGlobalException();

			if (globalException != null) {
				throw new DataException(ViewsMessages.getString("TablespaceManagerView.DataExceptionMessage"), globalException);
			}

			// Old results are cleared only after the run finished without a global exception.
			this.resultComposite.reset();
			SQLResult[] results = runner.getResults();
			// Every failed result is logged with its SQL. When a message contains "JDBC-8033", the
			// DBA privilege error is queued and the loop stops, so at most one such dialog opens
			// and later results are not logged.
			for (int i = 0; i < results.length; i++) {
				if (results[i].getException() != null) {
					System.err.println(ViewsMessages.getString("TablespaceManagerView.DataExceptionMessage")+results[i].getSQL());
					results[i].getException().printStackTrace();
					if (results[i].getException().getMessage().contains("JDBC-8033")) {
						// asyncExec opens the dialog after the current UI work finishes instead of
						// inside this loop.
						Display.getDefault().asyncExec( new Runnable() {
							public void run()
							{
								Util.openUserError(Util.getActiveWorkbenchShell(), ViewsMessages.getString("TablespaceManagerView.MessageTitle"), ViewsMessages.getString("RequiredDBAPreviliege"));							
							}
						});
						break;		
					}
					
				}
			}
			// All results are handed over with the tab names, including those that failed; the two
			// arrays are passed side by side.
			this.resultComposite.addSQLResults(results, tabNames);
			
		} catch (DataException e) {
			e.printStackTrace();
			// Reports both the global-exception case and any DataException from prepareRun or
			// setForDBA.
			Util.openUserError(getSite().getShell(), ViewsMessages.getString("TablespaceManagerView.MessageTitle"), e.getMessage());
		}
	}
	
	/**
	 * Empties the result pane; it is public so callers outside this class can clear it.
	 */
	public void clearResultSet() {
		
			resultComposite.reset();	
	}
	
	/**
	 * Returns null; this view works on a single database.
	 */
	public IDatabase[] getAllDatabases() {
		// These members satisfy the superclass contract but hold no state here: the getters return
		// null and the setters do nothing.
		return null;
	}
	public IDatabase getDatabase(){
		return null;
	}
	public String getText() {
		return null;
	}
	public void setMessage(String message) {
	}
	public void setText(String sql) {
	}
	public void clearText() {
	}

    public Connection getConnection()
    {
        return null;
    }

	public IDatabase getDataBase() {
		return null;
	}

	public void setDatabase(IDatabase database) {
		
	}
	/**
	 * The only member in this group that returns real data, the view id constant.
	 */
	public String getViewId() {
		return ID_VIEW;
	}

	public void refreshDatabase() {
		
	}
	
	/**
	 * Display.getCurrent() is only non-null on the UI thread, so this is meant for calls from SWT
	 * event handlers and actions.
	 */
	private Shell getShell() {

		return Display.getCurrent().getActiveShell();
	}

	@Override
	public void removeActions() {
		
	}

	@Override
	public IContributionItem[] getActionContributionItemSet() {
		// No extra contribution items are supplied; the toolbar is built in createToolBar instead.
		return null;
	}

	/**
	 * Reruns the query for the item selected in the current tab.
	 */
	public void refreshResultCompTableForTs() {
		// Reruns the result query for whichever tab and item are selected, with the same branching
		// and action states as the tab listener but without moving focus. The edit action calls it
		// after its dialog returns OK. With no single selection it picks the root item at index 0
		// and shows the usage query.
		TreeItem[] items =null;
		CTabItem tabItem = treeFolder.getSelection();
		if(tabItem ==null) return;
		if(tabItem.getText().equals(TITLE_TABLESPACE)){
			actCreate.setEnabled(true);
			if(treeTablespace !=null){
				items = treeTablespace.getSelection();
				String itemName = "";   //$NON-NLS-1$
				//선택된 item이 없으면 첫번째 아이템 선택한다. 
				if(items == null || items.length != 1 ) {
					
					// getItem(0) is the root item setTree always adds, so this shows usage for all
					// tablespaces.
					TreeItem item = treeTablespace.getItem(0);
					treeTablespace.setSelection(item);
					runTablespaceUsageQuery();
					
				}else {
					TreeItem item = items[0];
					if(item != null) {
							
						treeTablespace.setSelection(item);
								
						itemName = item.getText();
									
						if(itemName != null) {
							if(itemName.equals(TITLE_TABLESPACE)) {
								runTablespaceUsageQuery();
							}else {
								// Reruns the single-tablespace pair so edits made in the dialog
								// appear; edit and drop stay enabled for the selected child.
								runTablespaceOneQuery(itemName);
								actEdit.setEnabled(true);
								actDrop.setEnabled(true);
							}
						}				
					}				
				}	
			}
		}else if(tabItem.getText().equals(TITLE_DATAFILE)){
			// The remaining tabs disable every action except refresh and rerun their own usage or
			// single-item queries, exactly as the tab listener does.
			actCreate.setEnabled(false);
			actEdit.setEnabled(false);
			actDrop.setEnabled(false);
			if(treeDatafile !=null){
				items = treeDatafile.getSelection();
				String itemName = "";   //$NON-NLS-1$
				//선택된 item이 없으면 첫번째 아이템 선택한다. 
				if(items == null || items.length != 1 ) {
					
					TreeItem item = treeDatafile.getItem(0);
					treeDatafile.setSelection(item);
					runDatafileUsageQuery();
					
				}else {
					TreeItem item = items[0];
					if(item != null) {
							
						treeDatafile.setSelection(item);
								
						itemName = item.getText();
									
						if(itemName != null) {
							if(itemName.equals(TITLE_DATAFILE)) {
								runDatafileUsageQuery();
							}else {
								runDatafileOneQuery(itemName);
							}
						}				
					}				
				}
			}
		}else if(tabItem.getText().equals(TITLE_UNDO_SEGMENT)){
			actCreate.setEnabled(false);
			actEdit.setEnabled(false);
			actDrop.setEnabled(false);
			if(treeUndosegment !=null){
				items = treeUndosegment.getSelection();
				
				String itemName = "";   //$NON-NLS-1$
				//선택된 item이 없으면 첫번째 아이템 선택한다. 
				if(items == null || items.length != 1 ) {
					
					TreeItem item = treeUndosegment.getItem(0);
					treeUndosegment.setSelection(item);

					runUndosegmentUsageQuery();
					
				}else {
					TreeItem item = items[0];					

					if(item != null) {
							
						treeUndosegment.setSelection(item);
								
						itemName = item.getText();
									
						if(itemName != null) {
							if(itemName.equals(TITLE_UNDO_SEGMENT)) {
								runUndosegmentUsageQuery();
							}else {
								runUndosegmentOneQuery(itemName);
							}
						}				
					}				
				}
			}
		}else if(tabItem.getText().equals(TITLE_REDO_LOG)){
			actCreate.setEnabled(false);
			actEdit.setEnabled(false);
			actDrop.setEnabled(false);
			if(treeRedolog !=null){
				items = treeRedolog.getSelection();
				
				String itemName = "";   //$NON-NLS-1$
				//선택된 item이 없으면 첫번째 아이템 선택한다. 
				if(items == null || items.length != 1 ) {
					
					TreeItem item = treeRedolog.getItem(0);
					treeRedolog.setSelection(item);

					runRedologUsageQuery();
					
				}else {
					TreeItem item = items[0];					

					if(item != null) {
							
						treeRedolog.setSelection(item);
								
						itemName = item.getText();
									
						if(itemName != null) {
							if(itemName.equals(TITLE_REDO_LOG)) {
								runRedologUsageQuery();
							}else {
								runRedologOneQuery(itemName);
							}
						}				
					}				
				}
			}
		}
	};

}
