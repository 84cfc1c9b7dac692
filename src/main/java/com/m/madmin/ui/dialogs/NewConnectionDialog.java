/*
 * Keeps a list of saved database connection entries and lets the user edit, test, save, import,
 * export, delete and connect with one of them. The left table shows the configurations held by the
 * dataspace root, ordered by one of twelve sorter classes chosen by clicking column headers; the
 * right form edits the entry held in the configuration field. Selecting a row loads that entry
 * into the form with modifyHandlerEnabled switched off, and later edits compare form and entry to
 * enable Save, Save As, Revert and Test. Saving writes the form into an entry, records or drops
 * the typed password in the authorization store under the entry's name, rejects duplicates, then
 * saves and rereads all configurations. Connect validates and saves the form, remembers the
 * password and closes with OK, after which getSelectedFavorite resolves the entry to a database.
 */
package com.m.madmin.ui.dialogs;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.DataRoot;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.exception.DriverFileNotExistsException;
import com.m.madmin.core.exception.DriverNotExistsException;
import com.m.madmin.core.util.ComDateTime;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.IConfigManager;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.netman.NetManFile;
import com.m.madmin.internal.core.AuthorizationInfo;
import com.m.madmin.ui.util.Util;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class NewConnectionDialog extends Dialog {
	/**
	 * Ids for the dialog's own buttons, offset from CLIENT_ID so they do not clash with the
	 * standard JFace ids; createButton registers each id and buttonPressed dispatches on it, so
	 * every new button needs both a constant here and a case there.
	 */
	protected final static int ID_BUTTON_CONNECT = IDialogConstants.CLIENT_ID + 1;
	protected final static int ID_BUTTON_CLOSE = IDialogConstants.CLIENT_ID + 2;
	protected final static int ID_BUTTON_NEW = IDialogConstants.CLIENT_ID + 3;
	protected final static int ID_BUTTON_DELETE = IDialogConstants.CLIENT_ID + 4;

	protected final static int ID_BUTTON_SAVE = IDialogConstants.CLIENT_ID + 5;
	protected final static int ID_BUTTON_SAVEAS = IDialogConstants.CLIENT_ID + 6;
	protected final static int ID_BUTTON_REVERT = IDialogConstants.CLIENT_ID + 7;
	protected final static int ID_BUTTON_TEST = IDialogConstants.CLIENT_ID + 8;

	protected final static int ID_BUTTON_EXPORT = IDialogConstants.CLIENT_ID + 9;
	protected final static int ID_BUTTON_IMPORT = IDialogConstants.CLIENT_ID + 10;

	/**
	 * Database type names, compared as exact strings throughout. The combo offers only the four in
	 * databaseTypeList; the others appear only as return values of getDatabaseStr or as cases in
	 * setRoleControl and checkDatabaseVersion.
	 */
	public static final String TIBERO_STR = "TIBERO";
	public static final String TIBERO_6X_STR = "TIBERO_6X"; //$NON-NLS-1$
	public static final String TIBERO_5X_STR = "TIBERO_5X"; //$NON-NLS-1$
	public static final String TIBERO_4X_STR = "TIBERO_4X"; //$NON-NLS-1$
	public static final String ORACLE_STR = "ORACLE"; //$NON-NLS-1$

	public static final String INSPUR_STR = "INSPUR_1X";
	public static final String UPDB_6X_STR = "UPDB_6X";

	/**
	 * Because this equals TIBERO_6X_STR, the UPDB_6X_STR comparisons in getDatabaseStr are false,
	 * and the plain TIBERO names are returned for the 6X and 5X cases.
	 */
	public static final String DEFAULT_DRIVER_STR = TIBERO_6X_STR;

	/**
	 * Character set names offered in cmbCharset; NONE, the empty string, is the first item and is
	 * what the form shows when no charset is chosen.
	 */
	public static final String NONE = ""; //$NON-NLS-1$
	public static final String EUCKR = "EUCKR"; //$NON-NLS-1$
	public static final String MSWIN949 = "MSWIN949"; //$NON-NLS-1$
	public static final String UTF8 = "UTF8"; //$NON-NLS-1$
	public static final String UTF16 = "UTF16"; //$NON-NLS-1$
	public static final String SJIS = "SJIS"; //$NON-NLS-1$
	public static final String JA16SJIS = "JA16SJIS"; //$NON-NLS-1$
	public static final String JA16SJIS_TILDE = "JA16SJISTILDE"; //$NON-NLS-1$
	public static final String EUC_JP = "JA16EUC"; //$NON-NLS-1$
	public static final String EUC_JP_TILDE = "JA16EUCTILDE"; //$NON-NLS-1$
	public static final String VN8VN3 = "VN8VN3"; //$NON-NLS-1$
	public static final String GBK = "GBK"; //$NON-NLS-1$
	public static final String ZHT16HKSCS = "ZHT16HKSCS"; //$NON-NLS-1$
	public static final String WE8MSWIN1252 = "WE8MSWIN1252"; //$NON-NLS-1$
	public static final String CL8MSWIN1251 = "CL8MSWIN1251"; //$NON-NLS-1$

	// 서유럽어 : ISO-8859-1
	public static final String WE8ISO8859P1 = "WE8ISO8859P1";
	// 중앙 유럽어, 동유럽어 : ISO-8859-2
	public static final String EE8ISO8859P2 = "EE8ISO8859P2";
	// 터키어 : ISO-8859-9
	public static final String WE8ISO8859P9 = "WE8ISO8859P9";
	// 가장 널리 쓰이는 유럽 언어 : ISO-8859-15
	public static final String WE8ISO8859P15 = "WE8ISO8859P15";

	/**
	 * Driver class names; handleTestPressed assigns the ORACLE one for the ORACLE_STR type and the
	 * INTERNAL one otherwise, while the Driver it connects with is fetched from the plugin's
	 * driver manager by combo index.
	 */
	public static final String TIBERO_DRIVER_CLASSNAME = "com.tmax.tibero.jdbc.TbDriver";//$NON-NLS-1$
	public static final String ORACLE_DRIVER_CLASSNAME = "oracle.jdbc.driver.OracleDriver";//$NON-NLS-1$
	public static final String INTERNAL_DRIVER_CLASSNAME = "com.m.internal.jdbc.MInternalDriver";//$NON-NLS-1$

	/**
	 * URL prefixes; handleTestPressed appends ip, port and sid separated by colons, using
	 * ORACLE_URL_PREFIX for ORACLE_STR and INTERNAL_URL_PREFIX for any other type.
	 */
	public static final String TIBERO_URL_PREFIX = "jdbc:tibero:thin:@";//$NON-NLS-1$
	public static final String ORACLE_URL_PREFIX = "jdbc:oracle:thin:@";//$NON-NLS-1$
	public static final String INTERNAL_URL_PREFIX = "jdbc:internal:thin:@";//$NON-NLS-1$

	private TableViewer favorTableViewer;
	private Table table;
	/**
	 * Gate for handleWidgetModified. It is set false while code fills the form from an entry, so
	 * those programmatic setText calls, which fire ModifyListeners, do not mark the form as
	 * changed. It must be restored to true afterwards, or user edits stop updating the buttons.
	 */
	private boolean modifyHandlerEnabled = true;
	private Button btnExport, btnImport;
	private Button btnNew, btnDelete, btnTest, btnSave, btnSaveAs, btnRevert, btnConnect, btnClose;
	private Composite composite;

	/**
	 * Form defaults: empty text and zero for both timeout spinners. DEFAULT_IP is used only for
	 * the entry created by handleNewPressed.
	 */
	private static final String DEFAULT = "";
	private static final int DEFAULT_SEC = 0;
	private static final String DEFAULT_IP = "localhost";
	private static final String DEFAULT_CHARSET = "";

	/**
	 * Entry currently shown in the form, shared by almost every handler. Null means nothing is
	 * selected and the form describes an entry not yet created; Connect and Save then create one
	 * through addNewConfiguration, which also assigns this field.
	 */
	protected Configuration configuration;
	protected Button btnSavePwd;
	protected Text txtAliasName, txtIp, txtPort, txtUser, txtPasswd;
	protected Spinner spnLoginTimeout, spnReadTimeout;
	/**
	 * Items of cmbJDBC. Its selection index, not the text, is what gets stored as the entry's
	 * database type, so reordering this array changes which type a saved number refers to.
	 */
	private static final String[] databaseTypeList = { TIBERO_6X_STR, TIBERO_5X_STR, TIBERO_4X_STR, ORACLE_STR };
	/**
	 * Role choices. A non-blank role is sent as the internal_logon property by handleTestPressed,
	 * and checkConnectionInfo requires one only for ORACLE_STR.
	 */
	private static final String[] roleList = { NONE, "NORMAL", "SYSDBA", "SYSOPER" };
	private static final String[] charsetList = { NONE, EUCKR, MSWIN949, UTF8, SJIS, JA16SJIS, JA16SJIS_TILDE,
			EUC_JP, EUC_JP_TILDE, VN8VN3, GBK, ZHT16HKSCS, WE8MSWIN1252, CL8MSWIN1251, WE8ISO8859P1, EE8ISO8859P2,
			WE8ISO8859P9, WE8ISO8859P15 };
	private Text txtSid;
	private ComboComposite cmbJDBC, cmbRole, cmbCharset;
	/**
	 * Current sort direction, 1 or -1. It flips when the same header is clicked again and resets
	 * to 1 when another header is clicked.
	 */
	private int tableSortDirection;
	/**
	 * Password typed when Connect succeeded; getSelectedFavorite falls back to it when the chosen
	 * entry carries no password.
	 */
	private String password;

	/**
	 * Column definitions in display order. The order must match column indexes 0 to 5 in
	 * DbElementLabelProvider, and the header texts are matched again in sortConnectionTable to
	 * choose a sorter.
	 */
	private ExtTableColumnProperties columnProperties[] = new ExtTableColumnProperties[] {
			new ExtTableColumnProperties(SharedMessages.getString("NewConnectionDialog.Column.AliasName"), ExtTableColumnProperties.TYPE_STRING, -1,
					SWT.LEFT, true, true, true, new ColumnPixelData(60)),
			new ExtTableColumnProperties(SharedMessages.getString("NewConnectionDialog.Column.ServerIP"), ExtTableColumnProperties.TYPE_STRING, -1,
					SWT.LEFT, true, true, true, new ColumnPixelData(80)),
			new ExtTableColumnProperties(SharedMessages.getString("NewConnectionDialog.Column.Port"), ExtTableColumnProperties.TYPE_STRING, -1,
					SWT.LEFT, true, true, true, new ColumnPixelData(60)),
			new ExtTableColumnProperties(SharedMessages.getString("NewConnectionDialog.Column.User"), ExtTableColumnProperties.TYPE_STRING, -1,
					SWT.LEFT, true, true, true, new ColumnPixelData(60)),
			new ExtTableColumnProperties(SharedMessages.getString("NewConnectionDialog.Column.SID"), ExtTableColumnProperties.TYPE_STRING, -1,
					SWT.LEFT, true, true, true, new ColumnPixelData(60)),
			new ExtTableColumnProperties(SharedMessages.getString("NewConnectionDialog.Column.LastConnection"),
					ExtTableColumnProperties.TYPE_STRING, -1, SWT.LEFT, true, true, true, new ColumnPixelData(130)) };

	/**
	 * Filled in createFavoritesArea, one TableColumn per entry of columnProperties.
	 */
	private TableColumn[] tableColumns = new TableColumn[columnProperties.length];

	/**
	 * Supplies rows from the dataspace root set as input in createFavoritesArea; any other input
	 * yields an empty table instead of failing.
	 */
	private class DbElementContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof DataRoot) {
				return ((DataRoot) inputElement).getConfigurations();
			} else {
				return new Object[0];
			}
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	private class DbElementLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		/**
		 * Maps a column index to the matching IConfiguration field, in the same order as
		 * columnProperties. An element that is not an IConfiguration yields null text, and an
		 * index past 5 yields an empty string.
		 */
		public String getColumnText(Object element, int columnIndex) {
			String text = null;

			if (element instanceof IConfiguration) {
				IConfiguration configuration = (IConfiguration) element;
				switch (columnIndex) {
				case 0:
					text = configuration.getAlias();
					break;

				case 1:
					text = configuration.getIp();
					break;

				case 2:
					text = configuration.getPort();
					break;

				case 3:
					text = configuration.getUser();
					break;

				case 4:
					text = configuration.getSid();
					break;

				case 5:
					text = configuration.getLastConnect();
					break;

				default:
					text = "";
					break;
				}
			}
			return text;
		}
	}

	/**
	 * Installed as the initial sorter. Every sorter here compares e2 against e1, so on the primary
	 * key the case-insensitively greater string comes first: last-connect values "b" and "a" give
	 * "a".compareToIgnoreCase("b") < 0, placing "b" above "a". Elements that are not
	 * IConfiguration compare as equal.
	 */
	private class DbElementSorterByLastConnectAsc extends ViewerSorter {
		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareByLastConnect(e1, e2);
			}
			return 0;
		}

		private int compareByLastConnect(IConfiguration e1, IConfiguration e2) {

			String e1LastConnect = Util.checkNull(e1.getLastConnect());
			String e2LastConnect = Util.checkNull(e2.getLastConnect());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2LastConnect.compareToIgnoreCase(e1LastConnect);
			if (rc == 0) {
				// On a tie the make dates decide, compared e1 against e2 so the smaller string
				// comes first. An empty make date becomes "0" and is compared as that text: ""
				// versus "x" turns into "0" versus "x", so the entry without a date comes first.
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			return rc;
		}
	}

	/**
	 * Same comparison as DbElementSorterByLastConnectAsc with the result negated, so both the
	 * primary order and the make-date tie-break are reversed.
	 */
	private class DbElementSorterByLastConnectDesc extends ViewerSorter {
		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareByLastConnect(e1, e2);
			}
			return 0;
		}

		private int compareByLastConnect(IConfiguration e1, IConfiguration e2) {

			String e1LastConnect = Util.checkNull(e1.getLastConnect());
			String e2LastConnect = Util.checkNull(e2.getLastConnect());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2LastConnect.compareToIgnoreCase(e1LastConnect);
			if (rc == 0) {
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			// Negating the whole result also flips the tie-break: two entries with equal
			// last-connect values now list the greater make-date string first.
			return -rc;
		}
	}

	/**
	 * Orders by SID, case-insensitive and greater value first, with ties broken by make date
	 * ascending and empty dates read as "0". sortConnectionTable chooses it for the SID header at
	 * direction 1.
	 */
	private class DbElementSorterBySidAsc extends ViewerSorter {
		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareBySid(e1, e2);
			}
			return 0;
		}

		private int compareBySid(IConfiguration e1, IConfiguration e2) {

			String e1Sid = Util.checkNull(e1.getSid());
			String e2Sid = Util.checkNull(e2.getSid());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2Sid.compareToIgnoreCase(e1Sid);
			if (rc == 0) {
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			return rc;
		}
	}

	/**
	 * Negated form of DbElementSorterBySidAsc, used when the SID header is clicked a second time.
	 */
	private class DbElementSorterBySidDesc extends ViewerSorter {
		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareBySid(e1, e2);
			}
			return 0;
		}

		private int compareBySid(IConfiguration e1, IConfiguration e2) {

			String e1Sid = Util.checkNull(e1.getSid());
			String e2Sid = Util.checkNull(e2.getSid());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2Sid.compareToIgnoreCase(e1Sid);
			if (rc == 0) {
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			return -rc;
		}
	}

	/**
	 * Alias version of the same scheme: greater alias first, then the make-date tie-break. It is
	 * installed for the alias header at direction 1.
	 */
	private class DbElementSorterByAliasAsc extends ViewerSorter {
		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareByAlias(e1, e2);
			}
			return 0;
		}

		private int compareByAlias(IConfiguration e1, IConfiguration e2) {

			String e1Alias = Util.checkNull(e1.getAlias());
			String e2Alias = Util.checkNull(e2.getAlias());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2Alias.compareToIgnoreCase(e1Alias);
			if (rc == 0) {
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			return rc;
		}
	}

	/**
	 * Negated alias order, used for direction -1.
	 */
	private class DbElementSorterByAliasDesc extends ViewerSorter {
		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareByAlias(e1, e2);
			}
			return 0;
		}

		private int compareByAlias(IConfiguration e1, IConfiguration e2) {

			String e1Alias = Util.checkNull(e1.getAlias());
			String e2Alias = Util.checkNull(e2.getAlias());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2Alias.compareToIgnoreCase(e1Alias);
			if (rc == 0) {
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			return -rc;
		}
	}

	/**
	 * Orders by the IP text, not by numeric address parts, so a value beginning "10" is smaller
	 * than one beginning "9".
	 */
	private class DbElementSorterByServerIpAsc extends ViewerSorter {
		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareByServerIp(e1, e2);
			}
			return 0;
		}

		private int compareByServerIp(IConfiguration e1, IConfiguration e2) {

			String e1ServerIp = Util.checkNull(e1.getIp());
			String e2ServerIp = Util.checkNull(e2.getIp());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2ServerIp.compareToIgnoreCase(e1ServerIp);
			if (rc == 0) {
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			return rc;
		}
	}

	/**
	 * Negated server IP order for direction -1.
	 */
	private class DbElementSorterByServerIpDesc extends ViewerSorter {

		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareByServerIp(e1, e2);
			}
			return 0;
		}

		private int compareByServerIp(IConfiguration e1, IConfiguration e2) {

			String e1ServerIp = Util.checkNull(e1.getIp());
			String e2ServerIp = Util.checkNull(e2.getIp());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2ServerIp.compareToIgnoreCase(e1ServerIp);
			if (rc == 0) {
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			return -rc;
		}
	}

	/**
	 * Ports are compared as text: "9" versus "10" compares '9' with '1', so "9" counts as greater
	 * and, with the e2-first comparison, is listed above "10".
	 */
	private class DbElementSorterByPortAsc extends ViewerSorter {
		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareByPort(e1, e2);
			}
			return 0;
		}

		private int compareByPort(IConfiguration e1, IConfiguration e2) {

			String e1Port = Util.checkNull(e1.getPort());
			String e2Port = Util.checkNull(e2.getPort());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2Port.compareToIgnoreCase(e1Port);
			if (rc == 0) {
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			return rc;
		}
	}

	/**
	 * Negated port order, used for direction -1.
	 */
	private class DbElementSorterByPortDesc extends ViewerSorter {
		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareByPort(e1, e2);
			}
			return 0;
		}

		private int compareByPort(IConfiguration e1, IConfiguration e2) {

			String e1Port = Util.checkNull(e1.getPort());
			String e2Port = Util.checkNull(e2.getPort());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2Port.compareToIgnoreCase(e1Port);
			if (rc == 0) {
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			return -rc;
		}
	}

	/**
	 * Orders by user name, case-insensitive and greater first, with the same make-date tie-break.
	 */
	private class DbElementSorterByUserAsc extends ViewerSorter {
		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareByUser(e1, e2);
			}
			return 0;
		}

		private int compareByUser(IConfiguration e1, IConfiguration e2) {

			String e1User = Util.checkNull(e1.getUser());
			String e2User = Util.checkNull(e2.getUser());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2User.compareToIgnoreCase(e1User);
			if (rc == 0) {
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			return rc;
		}
	}

	/**
	 * Negated user order for direction -1.
	 */
	private class DbElementSorterByUserDesc extends ViewerSorter {
		public int compare(Viewer viewer, Object o1, Object o2) {

			if (o1 instanceof IConfiguration && o2 instanceof IConfiguration) {
				IConfiguration e1 = (IConfiguration) o1;
				IConfiguration e2 = (IConfiguration) o2;

				return compareByUser(e1, e2);
			}
			return 0;
		}

		private int compareByUser(IConfiguration e1, IConfiguration e2) {

			String e1User = Util.checkNull(e1.getUser());
			String e2User = Util.checkNull(e2.getUser());
			String e1makeDate = Util.checkNull(e1.getMakeDate());
			String e2makeDate = Util.checkNull(e2.getMakeDate());

			int rc = e2User.compareToIgnoreCase(e1User);
			if (rc == 0) {
				if (e1makeDate.equals("")) {
					e1makeDate = "0";
				}
				if (e2makeDate.equals("")) {
					e2makeDate = "0";
				}
				rc = e1makeDate.compareToIgnoreCase(e2makeDate);
			}
			return -rc;
		}
	}

	/**
	 * Shared by every text field and both spinners. Any change, typed or programmatic, calls
	 * handleWidgetModified, which ignores it while modifyHandlerEnabled is false.
	 */
	protected ModifyListener modifyHandler = new ModifyListener() {
		public void modifyText(ModifyEvent evt) {
			handleWidgetModified();
		};
	};

	/**
	 * Drives the form from the table. prevSelection holds the last accepted selection, so a
	 * repeated event with an equal selection is ignored. If handleSelectionChange refuses a
	 * change, the previous selection is put back with this listener detached, so the revert does
	 * not re-enter it.
	 */
	private ISelectionChangedListener selectionChangeHandler = new ISelectionChangedListener() {
		private ISelection prevSelection;

		public void selectionChanged(SelectionChangedEvent evt) {

			IStructuredSelection selection = (IStructuredSelection) evt.getSelection();
			if (selection.equals(prevSelection))
				return;

			if (!handleSelectionChange(selection) && prevSelection != null) {
				setSelectionWithoutHandler(favorTableViewer, prevSelection, this);
			} else {
				prevSelection = selection;

				if (selection.getFirstElement() == null) {
					return;
				}

				IConfiguration configuration = (IConfiguration) selection.getFirstElement();
				// Sets which combos are editable from the stored type. ORACLE enables role and
				// disables charset, the TIBERO constants do the reverse, and any other stored type
				// disables both. This differs from setRoleControl, where unknown types keep
				// charset enabled.
				if (configuration.getDatabaseType() == IConfiguration.ORACLE) {
					cmbRole.setEnabled(true);
					cmbCharset.setEnabled(false);
				} else if (configuration.getDatabaseType() == IConfiguration.TIBERO_4X || configuration.getDatabaseType() == IConfiguration.TIBERO_6X
						|| configuration.getDatabaseType() == IConfiguration.TIBERO_5X || configuration.getDatabaseType() == IConfiguration.TIBERO_6X
						|| configuration.getDatabaseType() == IConfiguration.TIBERO_5X) {
					cmbRole.setEnabled(false);
					cmbCharset.setEnabled(true);
				} else {
					cmbRole.setEnabled(false);
					cmbCharset.setEnabled(false);
				}
			}
		}
	};

	/**
	 * Makes the shell resizable. The config manager reads the stored configurations at
	 * construction, before createFavoritesArea sets the dataspace root as the table's input.
	 */
	public NewConnectionDialog(Shell parentShell) {

		super(parentShell);

		setShellStyle(getShellStyle() | SWT.RESIZE);

		IConfigManager cm = CorePlugin.getConfigManager();
		cm.readConfigurations();
	}

	/**
	 * Both branches set the same size and minimum size.
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SharedMessages.getString("NewConnectionDialog.NewConnectionTitle")); //$NON-NLS-1$
		if (Platform.getOS() == Platform.OS_LINUX) {
			newShell.setSize(920, 500);
			newShell.setMinimumSize(726, 451);
		} else {
			newShell.setSize(920, 500);
			newShell.setMinimumSize(726, 451);
		}
	}

	/**
	 * Builds a horizontal sash with the entry list on the left and the edit form on the right,
	 * weighted 55 to 45, plus a separator above the button bar.
	 */
	protected Control createDialogArea(Composite parent) {
		composite = (Composite) super.createDialogArea(parent);

		SashForm sash = new SashForm(composite, SWT.NONE);
		sash.setOrientation(SWT.HORIZONTAL);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		sash.setLayoutData(gridData);

		GridLayout layout = new GridLayout();

		Composite favoritesArea = new Composite(sash, SWT.NONE);
		layout.marginWidth = 5;
		layout.marginHeight = 10;
		layout.verticalSpacing = 5;
		favoritesArea.setLayout(layout);
		createFavoritesArea(favoritesArea);

		Composite editArea = new Composite(sash, SWT.NONE);
		layout = new GridLayout();
		layout.marginHeight = 10;
		layout.marginWidth = 5;
		editArea.setLayout(layout);
		createEditArea(editArea);

		sash.setWeights(new int[] { 55, 45 });

		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		separator.setLayoutData(gridData);

		return composite;
	}

	/**
	 * Creates the default Connect button and the Close button, each with an 80-pixel width hint.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// [연결], [닫기] 버튼 생성
		btnConnect = createButton(parent, ID_BUTTON_CONNECT,
				SharedMessages.getString("NewConnectionDialog.ConnectLabel"), true); //$NON-NLS-1$
		btnConnect.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		GridData gridData = new GridData();
		gridData.widthHint = 80;
		btnConnect.setLayoutData(gridData);

		btnClose = createButton(parent, ID_BUTTON_CLOSE,
				SharedMessages.getString("NewConnectionDialog.CloseLabel"), false); //$NON-NLS-1$
		btnClose.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.widthHint = 80;
		btnClose.setLayoutData(gridData);

		// This runs after createDialogArea, so the table, the form and all form buttons already
		// exist. When a row exists, the first one in current sort order is selected, which fires
		// the selection handler and loads it into the form. Save, Save As and Revert then start
		// disabled, and Test is disabled only when the list is empty.
		Object selectedElement = favorTableViewer.getElementAt(0);
		favorTableViewer.setSelection(
				selectedElement != null ? new StructuredSelection(selectedElement) : StructuredSelection.EMPTY, true);
		updateApplyAndRevertButton(false);
		if (selectedElement == null) {
			updateTestButton(false);
		}
	}

	/**
	 * 초기 포커스를 설정한다.
	 *
	 */
	public void setFocus() {
		favorTableViewer.getControl().setFocus();
	}

	/**
	 * 접속 가능한 리스트를 생성한다.
	 *
	 * @param parent  the parent composite
	 * @return the Composite
	 */
	protected Composite createFavoritesArea(Composite parent) {
		// Builds the entry table with its content provider, label provider and initial
		// last-connect sorter, then the Export, Import, New and Delete buttons in a four-column
		// row beneath it.
		favorTableViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		favorTableViewer.getControl().setLayoutData(gridData);
		favorTableViewer.setContentProvider(new DbElementContentProvider());
		favorTableViewer.setLabelProvider(new DbElementLabelProvider());
		favorTableViewer.getTable().setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$

		// The initial sorter is set without a sort column on the table, so the first header click
		// always starts at direction 1, whichever column it is.
		favorTableViewer.setSorter(new DbElementSorterByLastConnectAsc());

		final Listener sortListener = new Listener() {
			public void handleEvent(Event event) {
				actSortEvent(event);
			}
		};

		table = favorTableViewer.getTable();
		table.setLayout(new TableLayout());
		// Every column gets the same sort listener; actSortEvent finds the clicked column through
		// event.widget.
		for (int i = 0; i < columnProperties.length; ++i) {
			tableColumns[i] = new TableColumn(table, columnProperties[i].getAligns());
			tableColumns[i].setText(columnProperties[i].getText());
			tableColumns[i].setResizable(columnProperties[i].isResizable());
			((TableLayout) table.getLayout()).addColumnData(columnProperties[i].getLayoutData());
			tableColumns[i].addListener(SWT.Selection, sortListener);
		}

		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$

		// The dataspace root is the input, so DbElementContentProvider lists its configurations,
		// and later refresh calls re-read that same root.
		favorTableViewer.setInput(CorePlugin.getDataspace().getRoot());

		favorTableViewer.addSelectionChangedListener(selectionChangeHandler);
		// Double-click connects only when exactly one row is selected.
		favorTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent evt) {
				if (((IStructuredSelection) evt.getSelection()).size() == 1)
					handleConnectPressed();
			}
		});
		// Releasing the Delete key starts the confirmed delete of the selected rows.
		favorTableViewer.getControl().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				if (evt.character == SWT.DEL) {
					handleDeletePressed();
				}
			}
		});

		// create buttons
		Composite buttonComp = new Composite(parent, SWT.NONE);
		GridLayout buttonCompLayout = new GridLayout();
		buttonCompLayout.numColumns = 4;
		buttonCompLayout.marginHeight = 0;
		buttonCompLayout.marginWidth = 0;
		buttonCompLayout.horizontalSpacing = 1;
		buttonComp.setLayout(buttonCompLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 1;
		buttonComp.setLayoutData(gridData);

		btnExport = createButton(buttonComp, ID_BUTTON_EXPORT,
				SharedMessages.getString("NewConnectionDialog.ExportLabel"), false); //$NON-NLS-1$
		btnExport.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 90;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		btnExport.setLayoutData(gridData);

		btnImport = createButton(buttonComp, ID_BUTTON_IMPORT,
				SharedMessages.getString("NewConnectionDialog.ImportLabel"), false); //$NON-NLS-1$
		btnImport.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 90;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		btnImport.setLayoutData(gridData);

		btnNew = createButton(buttonComp, ID_BUTTON_NEW,
				SharedMessages.getString("NewConnectionDialog.NewLabel"), false); //$NON-NLS-1$
		btnNew.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 90;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		btnNew.setLayoutData(gridData);

		btnDelete = createButton(buttonComp, ID_BUTTON_DELETE,
				SharedMessages.getString("NewConnectionDialog.DeleteLabel"), false); //$NON-NLS-1$
		btnDelete.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 90;
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		btnDelete.setLayoutData(gridData);

		return parent;
	}

	/**
	 * 접속 가능한 리스트 칼럼(Column) 정렬 이벤트
	 *
	 * @param event the event
	 */
	protected void actSortEvent(Event event) {

		// Gets the clicked column from the event and its table from the column, then hands both to
		// sortConnectionTable.
		TableColumn column = (TableColumn) event.widget;
		Table table = column.getParent();

		sortConnectionTable(table, column);
	}

	/**
	 * 접속 가능한 리스트 오름차순 또는 내림차순으로 정렬한다.
	 *
	 * @param Table       table
	 * @param TableColumn column
	 * @return the void
	 */
	private void sortConnectionTable(Table table, TableColumn column) {

		TableColumn sortCol = table.getSortColumn();

		// Clicking the same header again flips the direction, and clicking another header restarts
		// at 1. For example, an Alias click gives 1 and the Alias Asc sorter, a second Alias click
		// gives -1 and the Desc sorter, and a Port click then gives 1 again.
		if (column.equals(sortCol)) {
			tableSortDirection = tableSortDirection > 0 ? -1 : 1;
		} else {
			tableSortDirection = 1;
		}
		table.setSortColumn(column);

		// The sorter is chosen by comparing the header text against the same message keys used in
		// columnProperties, so both must use the same keys. A header matching none of them leaves
		// the current sorter in place. setSorter re-sorts the viewer at once.
		String colName = column.getText();
		if (colName.equals(SharedMessages.getString("NewConnectionDialog.Column.AliasName"))) {
			if (tableSortDirection > 0) {
				favorTableViewer.setSorter(new DbElementSorterByAliasAsc());
			} else {
				favorTableViewer.setSorter(new DbElementSorterByAliasDesc());
			}
		} else if (colName.equals(SharedMessages.getString("NewConnectionDialog.Column.ServerIP"))) {
			if (tableSortDirection > 0) {
				favorTableViewer.setSorter(new DbElementSorterByServerIpAsc());
			} else {
				favorTableViewer.setSorter(new DbElementSorterByServerIpDesc());
			}
		} else if (colName.equals(SharedMessages.getString("NewConnectionDialog.Column.Port"))) {
			if (tableSortDirection > 0) {
				favorTableViewer.setSorter(new DbElementSorterByPortAsc());
			} else {
				favorTableViewer.setSorter(new DbElementSorterByPortDesc());
			}
		} else if (colName.equals(SharedMessages.getString("NewConnectionDialog.Column.User"))) {
			if (tableSortDirection > 0) {
				favorTableViewer.setSorter(new DbElementSorterByUserAsc());
			} else {
				favorTableViewer.setSorter(new DbElementSorterByUserDesc());
			}
		} else if (colName.equals(SharedMessages.getString("NewConnectionDialog.Column.LastConnection"))) {
			if (tableSortDirection > 0) {
				favorTableViewer.setSorter(new DbElementSorterByLastConnectAsc());
			} else {
				favorTableViewer.setSorter(new DbElementSorterByLastConnectDesc());
			}
		} else if (colName.equals(SharedMessages.getString("NewConnectionDialog.Column.SID"))) {
			if (tableSortDirection > 0) {
				favorTableViewer.setSorter(new DbElementSorterBySidAsc());
			} else {
				favorTableViewer.setSorter(new DbElementSorterBySidDesc());
			}
		}
	}

	/**
	 * Builds the bordered form area and a button row. A filling empty label comes first, pushing
	 * Test, Save, Save As and Revert to the right edge.
	 */
	protected void createEditArea(Composite parent) {

		Composite infoComposite = new Composite(parent, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		infoComposite.setLayoutData(gridData);
		createInfosTab(infoComposite);

		Composite buttonComp = new Composite(parent, SWT.NONE);
		GridData buttonCompData = new GridData(GridData.FILL_HORIZONTAL);

		buttonComp.setLayoutData(buttonCompData);
		GridLayout buttonCompLayout = new GridLayout();
		buttonCompLayout.numColumns = 4;
		buttonCompLayout.marginHeight = 0;
		buttonCompLayout.marginWidth = 0;
		buttonCompLayout.horizontalSpacing = 4;
		buttonComp.setLayout(buttonCompLayout);

		Label lb = new Label(buttonComp, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		lb.setLayoutData(gridData);

		btnTest = createButton(buttonComp, ID_BUTTON_TEST, SharedMessages.getString("NewConnectionDialog.TestLabel"),
				false); //$NON-NLS-1$
		btnTest.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 90;
		gridData.horizontalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		btnTest.setLayoutData(gridData);

		btnSave = createButton(buttonComp, ID_BUTTON_SAVE, SharedMessages.getString("NewConnectionDialog.SaveLabel"),
				false); //$NON-NLS-1$
		btnSave.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 90;
		gridData.horizontalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		btnSave.setLayoutData(gridData);

		btnSaveAs = createButton(buttonComp, ID_BUTTON_SAVEAS,
				SharedMessages.getString("NewConnectionDialog.SaveAsLabel"), false); //$NON-NLS-1$
		btnSaveAs.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 90;
		gridData.horizontalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		btnSaveAs.setLayoutData(gridData);

		btnRevert = createButton(buttonComp, ID_BUTTON_REVERT,
				SharedMessages.getString("NewConnectionDialog.RevertLabel"), false); //$NON-NLS-1$
		btnRevert.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.widthHint = 90;
		gridData.horizontalAlignment = GridData.END;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		btnRevert.setLayoutData(gridData);
	}

	/**
	 * Connection Info Composite을(를) 생성한다.
	 *
	 * @param Composite parent
	 */
	protected void createInfosTab(Composite parent) {
		// Four-column grid. Each label takes one cell and its field the other three, except the
		// password field, which spans two so the save-password checkbox fits in the last cell.
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		layout.verticalSpacing = 3;
		parent.setLayout(layout);

		createLabel(parent, SharedMessages.getString("NewConnectionDialog.AliasName")); //$NON-NLS-1$
		txtAliasName = createText(parent, 3);
		txtAliasName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtAliasName.addModifyListener(modifyHandler);

		createLabel(parent, SharedMessages.getString("NewConnectionDialog.IPLabel")); //$NON-NLS-1$
		txtIp = createText(parent, 3);
		txtIp.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtIp.addModifyListener(modifyHandler);

		createLabel(parent, SharedMessages.getString("NewConnectionDialog.PortLabel")); //$NON-NLS-1$
		txtPort = createText(parent, 3);
		txtPort.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtPort.addModifyListener(modifyHandler);

		createLabel(parent, SharedMessages.getString("NewConnectionDialog.UserLabel")); //$NON-NLS-1$
		txtUser = createText(parent, 3);
		txtUser.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtUser.addModifyListener(modifyHandler);

		createLabel(parent, SharedMessages.getString("NewConnectionDialog.PasswordLabel")); //$NON-NLS-1$
		txtPasswd = createText(parent, 2);
		txtPasswd.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtPasswd.setEchoChar('*');
		txtPasswd.addModifyListener(modifyHandler);

		btnSavePwd = new Button(parent, SWT.CHECK);
		btnSavePwd.setText(SharedMessages.getString("NewConnectionDialog.SaveLabel")); //$NON-NLS-1$
		btnSavePwd.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		btnSavePwd.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		// Toggling the checkbox enables Save, Save As and Revert directly, without comparing with
		// the entry; the checkbox is not among the values isConfigurationEqualToWidgets compares.
		btnSavePwd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
				updateApplyAndRevertButton(true);
			}
		});

		createLabel(parent, SharedMessages.getString("NewConnectionDialog.SIDLabel")); //$NON-NLS-1$
		txtSid = createText(parent, 3);
		txtSid.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		txtSid.addModifyListener(modifyHandler);

		createLabel(parent, SharedMessages.getString("NewConnectionDialog.AsLabel")); //$NON-NLS-1$
		cmbRole = new ComboComposite(parent, SWT.FLAT | SWT.READ_ONLY);
		GridData comboData = new GridData(GridData.FILL_HORIZONTAL);
		comboData.horizontalSpan = 3;
		cmbRole.setLayoutData(comboData);
		cmbRole.setItems(roleList);
		cmbRole.addSelectionListener(new SelectionListener() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				handleWidgetModified();
			}

			public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
			}
		});

		createLabel(parent, SharedMessages.getString("NewConnectionDialog.CharactersetLabel")); //$NON-NLS-1$
		cmbCharset = new ComboComposite(parent, SWT.FLAT | SWT.READ_ONLY);
		comboData = new GridData(GridData.FILL_HORIZONTAL);
		comboData.horizontalSpan = 3;
		cmbCharset.setLayoutData(comboData);
		cmbCharset.setItems(charsetList);
		cmbCharset.addSelectionListener(new SelectionListener() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				handleWidgetModified();
			}

			public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
			}
		});

		createLabel(parent, SharedMessages.getString("NewConnectionDialog.LoginTimeoutLabel")); //$NON-NLS-1$
		spnLoginTimeout = createSpinner(parent, 3);
		spnLoginTimeout.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		spnLoginTimeout.addModifyListener(modifyHandler);

		createLabel(parent, SharedMessages.getString("NewConnectionDialog.ReadTimeoutLabel")); //$NON-NLS-1$
		spnReadTimeout = createSpinner(parent, 3);
		spnReadTimeout.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		spnReadTimeout.addModifyListener(modifyHandler);

		createLabel(parent, SharedMessages.getString("NewConnectionDialog.DatabaseTypeLabel")); //$NON-NLS-1$
		cmbJDBC = new ComboComposite(parent, SWT.FLAT | SWT.READ_ONLY);
		GridData jdbcComboData = new GridData(GridData.FILL_HORIZONTAL);
		jdbcComboData.horizontalSpan = 3;
		cmbJDBC.setLayoutData(jdbcComboData);

		cmbJDBC.setItems(databaseTypeList);

		// Changing the type first resets role and charset through setRoleControl and only then
		// compares the form, so the comparison sees the cleared combos.
		cmbJDBC.addSelectionListener(new SelectionListener() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				setRoleControl();
				handleWidgetModified();
			}

			public void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e) {
			}
		});
	}

	/**
	 * DBMS 종류에 따라 Role 설정값을 지정한다.
	 *
	 * @return void
	 */
	public void setRoleControl() {
		// Sets defaults for the dependent combos after the user picks a type. ORACLE_STR gets role
		// "NORMAL" with charset cleared and disabled. Every other type, including names the combo
		// does not offer, gets an empty disabled role and an empty enabled charset.
		String serverType = cmbJDBC.getTextStr();
		if (serverType.equals(ORACLE_STR)) {
			cmbRole.setText("NORMAL");
			cmbRole.setEnabled(true);
			cmbCharset.setText(DEFAULT_CHARSET);
			cmbCharset.setEnabled(false);
		} else if (serverType.equals(TIBERO_6X_STR) || serverType.equals(TIBERO_5X_STR)
				|| serverType.equals(TIBERO_4X_STR)) {
			cmbRole.setText(DEFAULT);
			cmbRole.setEnabled(false);
			cmbCharset.setText(DEFAULT_CHARSET);
			cmbCharset.setEnabled(true);
		} else if (serverType.equals(INSPUR_STR) || serverType.equals(UPDB_6X_STR)) {
			cmbRole.setText(DEFAULT);
			cmbRole.setEnabled(false);
			cmbCharset.setText(DEFAULT_CHARSET);
			cmbCharset.setEnabled(true);
		} else {
			cmbRole.setText(DEFAULT);
			cmbRole.setEnabled(false);
			cmbCharset.setText(DEFAULT_CHARSET);
			cmbCharset.setEnabled(true);
		}
	}

	/**
	 * Lebel 컴포넌트를 생성한다.
	 *
	 * @param Composite parent
	 * @param String    text
	 * @return Label
	 */
	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont")); //$NON-NLS-1$
		GridData gridData = new GridData();
		label.setLayoutData(gridData);
		return label;
	}

	/**
	 * Text 컴포넌트를 생성한다.
	 *
	 * @param Composite parent
	 * @param int       hspan
	 * @return Text
	 */
	protected Text createText(Composite parent, int hspan) {
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);
		return widget;
	}

	/**
	 * Spinner 컴포넌트를 생성한다.
	 *
	 * @param Composite parent
	 * @param int       hspan
	 * @return Spinner
	 */
	protected Spinner createSpinner(Composite parent, int hspan) {
		// Timeout spinner from 0 to 60 in steps of 1 with no decimals; SWT.WRAP makes stepping
		// past 60 wrap to 0 and below 0 wrap to 60. A value of 0 means handleTestPressed sends no
		// timeout property.
		Spinner widget = new Spinner(parent, SWT.WRAP | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);
		widget.setDigits(0);
		widget.setMinimum(0);
		widget.setMaximum(60);
		widget.setIncrement(1);
		return widget;
	}

	/**
	 * The return code is reset to CANCEL before every dispatch. Only handleConnectPressed, which
	 * sets OK just before close, can end the dialog with OK. Ids not listed here fall through to
	 * Dialog.
	 */
	protected void buttonPressed(int buttonId) {
		setReturnCode(CANCEL);
		switch (buttonId) {
		case ID_BUTTON_CONNECT:
			handleConnectPressed();
			break;
		case ID_BUTTON_CLOSE:
			handleClosePressed();
			break;
		case ID_BUTTON_NEW:
			handleNewPressed();
			break;
		case ID_BUTTON_DELETE:
			handleDeletePressed();
			break;
		case ID_BUTTON_SAVE:
			handleSavePressed();
			break;
		case ID_BUTTON_SAVEAS:
			handleSaveAsPressed();
			break;
		case ID_BUTTON_REVERT:
			handleRevertPressed();
			break;
		case ID_BUTTON_TEST:
			handleTestPressed();
			break;
		case ID_BUTTON_EXPORT:
			handleExportPressed();
			break;
		case ID_BUTTON_IMPORT:
			hadnleImportPressed();
			break;
		default:
			super.buttonPressed(buttonId);
			break;
		}
	}

	/**
	 * Applies a new table selection to the form. An empty selection clears the entry and blanks
	 * the form, and a single selection makes that row the current entry and loads it. The cast is
	 * to the concrete Configuration, so rows must be Configuration instances.
	 */
	private boolean handleSelectionChange(IStructuredSelection selection) {

		boolean empty = selection.isEmpty();
		boolean oneSelected = selection.size() == 1;

		btnDelete.setEnabled(!empty);

		if (empty) {
			configuration = null;
			// Blanking runs with the modify gate off, so the cleared fields do not count as user
			// edits.
			modifyHandlerEnabled = false;
			setWidgetsEmpty();
			modifyHandlerEnabled = true;
		}

		// With more than one row selected nothing is loaded, and the form keeps what it showed.
		if (!oneSelected)
			return true;

		configuration = (Configuration) selection.getFirstElement();

		// The same selection is set again with the listener detached, so doing so does not call
		// back into this method.
		setSelectionWithoutHandler(favorTableViewer, selection, selectionChangeHandler);

		// Loading with the gate off leaves Save, Save As and Revert in whatever state they were.
		modifyHandlerEnabled = false;
		updateWidgetsFromConfiguration();
		modifyHandlerEnabled = true;

		return true;
	}

	/**
	 * Close is an explicit CANCEL, and no entry is saved.
	 */
	private void handleClosePressed() {
		setReturnCode(CANCEL);
		close();
	}

	/**
	 * [연결]버튼 클릭시 이벤트 처리하는 함수
	 */
	private void handleConnectPressed() {

		// The order matters: validate the form, create an entry when none is selected, give the
		// entry the typed password if it has none, and save through applyPropertyValues. Only
		// after a successful save is the password recorded and the dialog closed with OK. Any
		// exception is printed and leaves the dialog open.
		try {
			// 접속 정보를 체크한다.
			if (!checkConnectionInfo()) {
				Util.openUserInformation(Display.getCurrent().getActiveShell(),
						SharedMessages.getString("NewConnectionDialog.tbAdminMessageTitle"), //$NON-NLS-1$
						SharedMessages.getString("NewConnectionDialog.tbAdminMessage1")); //$NON-NLS-1$
				return;
			}
			// 새로 접속하는 경우
			if (configuration == null) {
				// addNewConfiguration assigns the configuration field as well as returning it, so
				// the next statement can use configuration without checking for null again.
				addNewConfiguration(getName(), txtAliasName.getText(), txtUser.getText(), txtPasswd.getText(),
						txtIp.getText(), txtPort.getText(), txtSid.getText(), "", "", cmbRole.getTextStr(), // role
						cmbJDBC.getSelectionIndex(),// database
						cmbCharset.getTextStr() // encoding
				);
			}
			// 저장된 비밀번호가 없으면 입력한 비밀번호를 설정한다.
			if (configuration.getPasswd() == null || configuration.getPasswd().length() == 0) {
				configuration.setPasswd(txtPasswd.getText());
			}
			// 설정한 값들 저장: the entry is saved in place, as Save does, not copied
			if (!applyPropertyValues(false)) {
				// A duplicate warning from applyPropertyValues keeps the dialog open with return
				// code CANCEL. When the entry belongs to an open connection and is already listed,
				// that call adds a fresh entry from the form rather than changing the existing
				// one.
				return;
			}
			setPassword(txtPasswd.getText());
			setReturnCode(OK);
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filter used by both the import and the export file dialogs.
	 */
	private static String[] XML_EXTENTION = new String[] { "*.xml" }; //$NON-NLS-1$

	/**
	 * [업로드]버튼 클릭 이벤트 처리
	 */
	private void hadnleImportPressed() {

		// A null file name means the user cancelled. After a successful import the table is
		// refreshed; only IOException is reported, through UIPlugin.handleError.
		FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
		fd.setFilterExtensions(XML_EXTENTION);
		String fileName = fd.open();
		if (fileName == null)
			return;

		IConfigManager cm = CorePlugin.getConfigManager();
		try {
			cm.importConfigurations(fileName, null);

			Util.openUserInformation(getShell(),
					SharedMessages.getString("NewConnectionDialog.ImportConfigurationsTitle"), //$NON-NLS-1$
					SharedMessages.getString("NewConnectionDialog.ImportConfigurationsSuccess")); //$NON-NLS-1$

			favorTableViewer.refresh();
		} catch (IOException e) {
			UIPlugin.handleError(SharedMessages.getString("NewConnectionDialog.ImportConfigurationsError"), e); //$NON-NLS-1$
		}
	}

	/**
	 * [다운로드]버튼 클릭시 이벤트 처리
	 */
	private void handleExportPressed() {
		// SWT's save dialog does not ask before overwriting by default, so an existing file needs
		// the explicit confirmation below; answering no abandons the export.
		FileDialog fd = new FileDialog(getShell(), SWT.SAVE);
		fd.setFilterExtensions(XML_EXTENTION);
		String fileName = fd.open();
		if (fileName == null)
			return;

		File file = new File(fileName);
		if (file.exists()) {
			boolean yes = Util.openUserConfirm(getShell(),
					SharedMessages.getString("NewConnectionDialog.ExportConfigurationsTitle"),
					SharedMessages.getFormattedString("NewConnectionDialog.ExportConfigurationsOverwriteFile",
							new Object[] { fileName }));
			if (!yes)
				return;
		}

		try {
			IConfigManager cm = CorePlugin.getConfigManager();
			cm.exportConfigurations(fileName, null);

			Util.openUserInformation(getShell(),
					SharedMessages.getString("NewConnectionDialog.ExportConfigurationsTitle"), //$NON-NLS-1$
					SharedMessages.getString("NewConnectionDialog.ExportConfigurationsSuccess")); //$NON-NLS-1$
		} catch (IOException e) {
			UIPlugin.handleError(SharedMessages.getString("NewConnectionDialog.ExportConfigurationsError"), e); //$NON-NLS-1$
		}
	}

	/**
	 * [저장]버튼 클릭시 이벤트 처리
	 */
	private void handleSavePressed() {
		// The boolean result is ignored, since on a duplicate the warning has already been shown.
		applyPropertyValues(false);
	}

	/**
	 * [다른이름으로 저장]버튼 클릭시 이벤트 처리
	 */
	private void handleSaveAsPressed() {
		// Save As copies the form into a new entry only when the current entry is not connected;
		// see applyPropertyValues for the other cases.
		applyPropertyValues(true);
	}

	/**
	 * [삭제]버튼 클릭시 이벤트 처리
	 */
	@SuppressWarnings("unchecked")
	private void handleDeletePressed() {
		// After confirmation, each selected row is removed unless it belongs to an open
		// connection; such a row gets a warning and is skipped. Each removed row's saved password,
		// keyed by the entry name, is dropped from the authorization map. The map is then written
		// back once, or flushed when it became empty. Save, Save As and Revert end enabled if the
		// user confirmed and disabled if not.
		boolean okPressed = Util.openUserConfirm(
				Display.getCurrent().getActiveShell(),
				SharedMessages.getString("NewConnectionDialog.tbAdminMessageTitle"), //$NON-NLS-1$
				SharedMessages.getString("NewConnectionDialog.DeleteConfirmMessage")); //$NON-NLS-1$

		if (okPressed) {
			IConfigManager cm = CorePlugin.getConfigManager();

			Map<String, String> info = AuthorizationInfo.getAuthorizationInfo(UIPlugin.URL, "madmin.ui", //$NON-NLS-1$
					"Basic"); //$NON-NLS-1$

			Iterator<IConfiguration> it = ((IStructuredSelection) favorTableViewer.getSelection()).iterator();
			while (it.hasNext()) {
				IConfiguration configuration = it.next();

				if (isConnectedConfiguration(configuration)) {
					Util.openUserInformation(Display.getCurrent().getActiveShell(),
							SharedMessages.getString("NewConnectionDialog.tbAdminMessageTitle"), SharedMessages //$NON-NLS-1$
									.getString("NewConnectionDialog.DeleteWarningMessage1") //$NON-NLS-1$
									+ SharedMessages.getString("NewConnectionDialog.DeleteWarningMessage2")); //$NON-NLS-1$
					continue;
				}
				cm.removeConfiguration(configuration);

				if (info != null) {
					info.remove(configuration.getName());
				}
			}

			if (info != null) {
				try {
					if (info.isEmpty()) {
						AuthorizationInfo.flushAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic"); //$NON-NLS-1$ //$NON-NLS-2$
					} else {
						AuthorizationInfo.addAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic", info); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} catch (CoreException e) {
					Util.logError("Couldn't write Authorization Info", e); //$NON-NLS-1$
				}
			}

			refreshList(null);
		}

		updateApplyAndRevertButton(okPressed);
	}

	private void handleRevertPressed() {
		// Reloads the form with the modify gate left on, so each field write re-runs the
		// comparison. The buttons end disabled only if everything matches. The password comes from
		// the authorization store and the name is rebuilt from the fields, so a stored password
		// that differs from the entry's, or an entry whose name was not built by getName (such as
		// "New"), keeps them enabled.
		updateWidgetsFromConfiguration();
	}

	/**
	 * [테스트]버튼 클릭시 이벤트 처리
	 */
	private void handleTestPressed() {

		// 접속 정보를 체크한다.
		if (!checkConnectionInfo()) {
			// Test needs the same fields as Connect; nothing is contacted when one is missing.
			Util.openUserInformation(Display.getCurrent().getActiveShell(),
					SharedMessages.getString("NewConnectionDialog.tbAdminMessageTitle"), //$NON-NLS-1$
					SharedMessages.getString("NewConnectionDialog.FilloutWarningMessage")); //$NON-NLS-1$
			return;
		}

		// Builds connection properties from the form and connects with the driver chosen by combo
		// index, using a URL of prefix plus ip:port:sid. It then checks the server version against
		// the chosen type and runs a one-row query only on a match. For example, ORACLE_STR with
		// ip "db", port "1521" and sid "s1" connects to "jdbc:oracle:thin:@db:1521:s1". The read
		// timeout spinner is not used here.
		String connMsg = "";
		String driverName = "";
		String urlPrefix = "";
		String databaseTypeString = cmbJDBC.getTextStr();

		String ip = txtIp.getText();
		String port = txtPort.getText();
		String user = txtUser.getText();
		String passwd = txtPasswd.getText();
		String sid = txtSid.getText();
		String role = cmbRole.getTextStr();
		int loginTimeout = spnLoginTimeout.getSelection();
		boolean isDifferentDB = false;

		// 접속 프로퍼티 설정
		Properties info = new Properties();
		// user and password are always set, since Text.getText does not return null;
		// internal_logon is added only for a non-blank role.
		if (user != null)
			info.setProperty("user", user); //$NON-NLS-1$
		if (passwd != null)
			info.setProperty("password", passwd); //$NON-NLS-1$
		if (role != null && role.trim().length() > 0)
			info.setProperty("internal_logon", role); //$NON-NLS-1$
		if (loginTimeout > 0) {
			// Oracle인 경우, CONNECT_TIMEOUT이라는 프로퍼티를 사용한다.
			if (databaseTypeString.equals(ORACLE_STR)) {
				// A timeout of 0 sends no property. Otherwise ORACLE_STR uses the CONNECT_TIMEOUT
				// key and every other type uses login_timeout, both with the spinner value as
				// text.
				info.setProperty("oracle.net.CONNECT_TIMEOUT", String.valueOf(loginTimeout)); //$NON-NLS-1$
			} else {
				info.setProperty("login_timeout", String.valueOf(loginTimeout)); //$NON-NLS-1$
			}
		}

		// 접속 테스트
		try {
			if (databaseTypeString.equals("ORACLE")) {
				driverName = ORACLE_DRIVER_CLASSNAME;
				urlPrefix = ORACLE_URL_PREFIX;
			} else {
				driverName = INTERNAL_DRIVER_CLASSNAME;
				urlPrefix = INTERNAL_URL_PREFIX;
			}

			// Oracle 또는 Tibero test query SQL
			Connection conn = null;
			// The single bound parameter is 1, so a working session returns one row; getting no
			// row raises a plain Exception, which is reported with the generic message.
			String query = "SELECT ? FROM DUAL";
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try {
				Driver driver = CorePlugin.getDriverManager().getDriver(cmbJDBC.getSelectionIndex());
				conn = driver.connect(urlPrefix + ip + ":" + port + ":" + sid, info); // $NON-NLS-1$ //$NON-NLS-2$
				// 접속한 DB의 메타데이터 버전과 선택한 db type을 비교하는 함수

				isDifferentDB = checkDatabaseVersion(databaseTypeString, conn);
				// A version mismatch skips the query and reports the type-mismatch message instead
				// of success; the connection is still closed below.
				if (!isDifferentDB) {
					pstmt = conn.prepareStatement(query);
					pstmt.setInt(1, 1);
					rs = pstmt.executeQuery();
					if (!rs.next()) {
						throw new Exception();
					}
				}
			} catch (Exception ex) {
				throw ex;
			} finally {

				// Resources are closed in reverse order of opening. A failure while closing
				// surfaces as an SQLException and is reported as a failed connection.
				if (rs != null)
					rs.close();

				if (pstmt != null)
					pstmt.close();

				if (conn != null)
					conn.close();
			}

			// UI Dialog에 결과 메세지 Set
			if (!isDifferentDB) {

				connMsg = SharedMessages.getString("NewConnectionDialog.SuccessConnectedMessage");
			} else {
				connMsg = SharedMessages.getString("NewConnectionDialog.DiffierentDBtype");
			}
			Util.openUserInformation(Display.getCurrent().getActiveShell(),
					SharedMessages.getString("NewConnectionDialog.tbAdminMessageTitle"), connMsg); //$NON-NLS-1$
			return;
		} catch (ClassNotFoundException ex) {
			// The class-not-found text is followed by the driver name from NetManFile and shown by
			// the dialog at the end.
			connMsg = SharedMessages.getString("NewConnectionDialog.ClassNotFoundExceptionMessage")
					+ NetManFile.getDriverName();
		} catch (DriverFileNotExistsException e) {
			// Missing driver files and missing drivers are shown at once, and the method returns
			// without the final message. ORACLE_STR errors go through UIPlugin.handleError; other
			// types show a system error with the exception's message.
			if (databaseTypeString.equals(ORACLE_STR)) {
				UIPlugin.handleError(
						SharedMessages.getString("NewConnectionDialog.NewConnectionTitle"), e, true); //$NON-NLS-1$
			} else {
				Util.openSystemError(Display.getCurrent().getActiveShell(),
						SharedMessages.getString("NewConnectionDialog.tbAdminMessageTitle"), //$NON-NLS-1$
						e.getMessage()); // $NON-NLS-1$
			}
			return;
		} catch (DriverNotExistsException e) {
			if (databaseTypeString.equals(ORACLE_STR)) {
				UIPlugin.handleError(
						SharedMessages.getString("NewConnectionDialog.NewConnectionTitle"), e, true); //$NON-NLS-1$
			} else {
				Util.openSystemError(Display.getCurrent().getActiveShell(),
						SharedMessages.getString("NewConnectionDialog.tbAdminMessageTitle"), //$NON-NLS-1$
						e.getMessage()); // $NON-NLS-1$
			}
			return;
		} catch (SQLException ex) {
			if (databaseTypeString.equals(ORACLE_STR)) {
				// The failure text adds a type-specific line, the driver's error code, a newline
				// and the driver message.
				connMsg = SharedMessages.getString("NewConnectionDialog.FailureMessage") //$NON-NLS-1$
						+ SharedMessages.getString("NewConnectionDialog.FailureOracleMessage") //$NON-NLS-1$
						+ ex.getErrorCode() + "\n" + ex.getMessage();
			} else {
				connMsg = SharedMessages.getString("NewConnectionDialog.FailureMessage") //$NON-NLS-1$
						+ SharedMessages.getString("NewConnectionDialog.FailureTiberoMessage") //$NON-NLS-1$
						+ ex.getErrorCode() + "\n" + ex.getMessage();
			}
		} catch (Exception ex) {
			// Any other exception, including the no-row case above, gets the generic message.
			connMsg = SharedMessages.getString("NewConnectionDialog.ETCExceptionMessage"); //$NON-NLS-1$
		}

		// UI Dialog에 에러 메세지 Set
		Util.openUserInformation(Display.getCurrent().getActiveShell(),
				SharedMessages.getString("NewConnectionDialog.tbAdminMessageTitle"), connMsg); //$NON-NLS-1$
	}

	/**
	 * Returns true when the server does not match the chosen type, so true means mismatch. The 6X
	 * types expect major version 6, or 11 when the product name contains the marker tested below.
	 * TIBERO_5X_STR expects 5 and TIBERO_4X_STR expects 4. INSPUR_STR expects 1 only when the
	 * marker is present and otherwise passes. ORACLE_STR and any other type are not checked.
	 */
	private boolean checkDatabaseVersion(String databaseTypeString, Connection connection) throws DataException {

		try {
			if (databaseTypeString.equals(TIBERO_6X_STR) || databaseTypeString.equals(UPDB_6X_STR)) {

				if (connection.getMetaData().getDatabaseProductName().indexOf("K-DB") == -1) {

					if (connection.getMetaData().getDatabaseMajorVersion() != 6) {
						return true;
					} else {
						return false;
					}
				} else {
					if (connection.getMetaData().getDatabaseMajorVersion() != 11) {
						return true;
					} else {
						return false;
					}
				}
			} else if (databaseTypeString.equals(TIBERO_5X_STR)) {
				if (connection.getMetaData().getDatabaseMajorVersion() != 5) {
					return true;
				} else {
					return false;
				}
			} else if (databaseTypeString.equals(INSPUR_STR)) {
				if (connection.getMetaData().getDatabaseProductName().indexOf("K-DB") > -1) {
					if (connection.getMetaData().getDatabaseMajorVersion() != 1) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}

			} else if (databaseTypeString.equals(TIBERO_4X_STR)) {

				if (connection.getMetaData().getDatabaseMajorVersion() != 4) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (SQLException e) {
			// A metadata failure is printed and treated as a match, so the test goes on to the
			// query.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A form without an entry always counts as changed; otherwise the buttons follow the
	 * comparison. Test follows the same rule, so it is disabled while the form equals the saved
	 * entry and enabled after any differing edit.
	 */
	protected void handleWidgetModified() {

		if (modifyHandlerEnabled) {
			updateApplyAndRevertButton((configuration == null) ? true : !isConfigurationEqualToWidgets());
			updateTestButton((configuration == null) ? true : !isConfigurationEqualToWidgets());
		}
	}

	/**
	 * Creates an entry whose make date comes from a fresh ComDateTime, and stores it in the
	 * configuration field. It sets the entry's password and its type text from cmbJDBC's current
	 * text, then registers it with the config manager. The numeric database argument and the type
	 * text are taken independently: in handleNewPressed the number is the fixed 5, while the text
	 * is whatever cmbJDBC shows.
	 */
	protected Configuration addNewConfiguration(String newName, String alias, String newUser, String passwd,
			String newIp, String newPort, String sid, String newLastConnect, String newDefaultSchema, String role,
			int database, String charset) {

		IConfigManager cm = CorePlugin.getConfigManager();

		ComDateTime curTime = new ComDateTime();
		configuration = new Configuration(newName, alias, newUser, newIp, newPort, sid, newLastConnect,
				curTime.getTDashDate0(), newDefaultSchema, role, database,
				// encoding charset
				charset);

		configuration.setPasswd(passwd);
		configuration.setDatabaseTypeStr(cmbJDBC.getTextStr());
		cm.addConfiguration(configuration);

		return configuration;
	}

	/**
	 * Chooses how the form is stored. With no entry, a new one is created. An entry of an open
	 * connection is updated in place only if no listed entry shares its name; otherwise a new
	 * entry is added. Any other entry is updated in place, or for Save As copied into
	 * newConfiguration. The password store is updated before the duplicate check.
	 */
	private boolean applyPropertyValues(boolean isSaveAs) {

		IConfigManager cm = CorePlugin.getConfigManager();
		Configuration newConfiguration = null;
		if (configuration == null) {
			addNewConfigurationFromText();
		} else if (isConnectedConfiguration(configuration)) {
			if (!isNewConfiguration(configuration)) {
				addNewConfigurationFromText();
			} else {
				updateConfigurationFromWidgets();
			}
		} else {
			if (isSaveAs) {
				newConfiguration = updateConfigurationFromWidgetsForSaveAs();
			} else {
				updateConfigurationFromWidgets();
			}
		}
		updateAuth();

		// The threshold is 0 for a Save As copy, which is not registered yet, and 1 otherwise,
		// since the entry is already registered. For example, a count of 2 for an edited entry
		// shows the warning. Edits already written into the entry and the password store stay in
		// place when this returns false.
		if (cm.getConfigurationCount(newConfiguration != null ? newConfiguration : configuration, true) > (newConfiguration != null ? 0 : 1)) {
			Util.openUserInformation(Display.getCurrent().getActiveShell(),
					SharedMessages.getString("NewConnectionDialog.tbAdminMessageTitle"), //$NON-NLS-1$
					SharedMessages.getString("NewConnectionDialog.SameConfWarningMessage")); //$NON-NLS-1$
			return false;
		}

		if (newConfiguration != null) { // a Save As copy; an open connection's entry was added above
			cm.addConfiguration(newConfiguration);
			refreshList(newConfiguration);
		} else {
			refreshList(configuration);
		}

		// The save flag is false for Save As. The configurations are then written and read back,
		// so the list reflects what was stored; the form then holds the entry read back.
		cm.setIsSave(!isSaveAs);
		cm.saveConfigurations();
		cm.readConfigurations();
		// refreshList selects by the name held in the configuration field, which for Save As is
		// still the original entry. So the original, not the copy, ends selected and loaded.
		refreshList(configuration);
		updateApplyAndRevertButton(false);

		return true;
	}

	/**
	 * Returns true when no entry in the dataspace root has the same name; names are compared
	 * exactly.
	 */
	private boolean isNewConfiguration(IConfiguration conf) {
		boolean isNew = true;
		IConfiguration configurations[] = CorePlugin.getDataspace().getRoot().getConfigurations();
		for (int i = 0; i < configurations.length; i++) {
			if (configurations[i].getName().equals(conf.getName())) {
				isNew = false;
				break;
			}
		}
		return isNew;
	}

	/**
	 * Returns true when the name matches that of a connected database's configuration; each
	 * connected database is cast to Database to reach it.
	 */
	private boolean isConnectedConfiguration(IConfiguration conf) {
		boolean isConnected = false;
		IDatabase databases[] = CorePlugin.getDataspace().getRoot().getConnectedDatabases();

		for (int i = 0; i < databases.length; i++) {
			if (conf.getName().equals(((Database) databases[i]).getConfiguration().getName())) {
				isConnected = true;
				break;
			}
		}
		return isConnected;
	}

	/**
	 * Builds the identity string for an entry: user@ip:port:sid, then the alias and the type text,
	 * separated by spaces. For example, user "u1", ip "db", port "8629", sid "s1", alias "main"
	 * and TIBERO_6X_STR give "u1@db:8629:s1 main TIBERO_6X". It names entries, keys the saved
	 * passwords and is compared in isConfigurationEqualToWidgets, so changing any of these fields
	 * changes the name.
	 */
	protected String getName() {
		StringBuilder builder = new StringBuilder();
		final String SPACE = " ";
		final String ATMARK = "@";
		final String COLON = ":";

		builder.append(Util.checkNull(txtUser.getText())).append(ATMARK);
		builder.append(Util.checkNull(txtIp.getText())).append(COLON);
		builder.append(Util.checkNull(txtPort.getText())).append(COLON);
		builder.append(Util.checkNull(txtSid.getText())).append(SPACE);
		builder.append(Util.checkNull(txtAliasName.getText())).append(SPACE);
		builder.append(Util.checkNull(cmbJDBC.getTextStr()));
		return builder.toString();

	}

	/**
	 * Keeps the saved-password map in step with the checkbox, keyed by the name built from the
	 * current form. When checked, it stores the password under that name, plus an entry keyed by
	 * the IP text that holds the IP text. When unchecked, only the name key is removed. An empty
	 * map flushes the whole store entry, and a write failure is only logged.
	 */
	@SuppressWarnings("unchecked")
	private void updateAuth() {
		String name = getName();
		String ip = txtIp.getText();
		Map<String, String> info = AuthorizationInfo.getAuthorizationInfo(UIPlugin.URL, "madmin.ui", //$NON-NLS-1$
				"Basic"); //$NON-NLS-1$
		if (info == null) {
			info = new HashMap<String, String>();
		}
		if (btnSavePwd.getSelection()) {
			info.put(name, txtPasswd.getText());
			info.put(ip, txtIp.getText());

		} else {
			info.remove(name);
		}
		try {
			if (info.isEmpty()) {
				AuthorizationInfo.flushAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				AuthorizationInfo.addAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic", info); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (CoreException e) {
			Util.logError("Couldn't write Authorization Info", e); //$NON-NLS-1$
		}
	}

	protected void refreshList(Configuration conf) {
		// The checkbox state is kept across the refresh because the selection below may fire the
		// handler, which reloads the checkbox from the store. The state is restored, with the
		// entry's own password, only if the entry is found.
		boolean saveChecked = btnSavePwd.getSelection();

		favorTableViewer.refresh(true);
		if (conf == null) {
			return;
		}
		// The lookup is by name in the dataspace root. No match yields an empty selection, which
		// blanks the form through the handler.
		Object selection = CorePlugin.getDataspace().getRoot().getConfiguration(conf.getName());
		favorTableViewer.setSelection(selection != null ? new StructuredSelection(selection) : StructuredSelection.EMPTY);

		if (selection != null) {
			btnSavePwd.setSelection(saveChecked);
			txtPasswd.setText(conf.getPasswd());
		}
	}

	/**
	 * [저장], [다른이름으로 저장], [되돌리기]버튼 활성화 여부 변경하는 함수
	 * 
	 * @param changed - connection 수정 여부 확인
	 * @return void
	 */
	public void updateApplyAndRevertButton(boolean changed) {

		// Save, Save As and Revert always share one enabled state.
		btnSave.setEnabled(changed);
		btnSaveAs.setEnabled(changed);
		btnRevert.setEnabled(changed);
	}

	/**
	 * [테스트]버튼 활성화 여부 변경하는 함수
	 * 
	 * @param changed - connection 수정 여부 확인
	 * @return void
	 */
	public void updateTestButton(boolean changed) {
		btnTest.setEnabled(changed);
	}

	/**
	 * Expects configuration to be set, as it is after a successful Connect. An entry without a
	 * password is given the one typed at Connect, and the dataspace root then supplies the
	 * matching database object.
	 */
	public IDatabase getSelectedFavorite() {

		// 저장된 비밀번호가 없으면 접속 시 입력한 비밀번호를 사용한다.
		if (configuration.getPasswd() == null || configuration.getPasswd().length() == 0) {
			configuration.setPasswd(password);
		}
		return CorePlugin.getDataspace().getRoot().getDatabase(configuration);
	}

	/**
	 * Detaching the listener while setting the selection keeps the change from firing that
	 * listener; the listener is added back afterwards.
	 */
	private void setSelectionWithoutHandler(ISelectionProvider provider, ISelection selection,
			ISelectionChangedListener handler) {

		provider.removeSelectionChangedListener(handler);
		provider.setSelection(selection);
		provider.addSelectionChangedListener(handler);
	}

	/**
	 * Size returned to JFace when it sizes the shell.
	 */
	protected Point getInitialSize() {
		return new Point(750, 400);
	}

	/***
	 * 리스트에 새로운 Connection을 생성할 때, Widget 컴포넌트 초기화한다.
	 */
	protected void setWidgetsEmpty() {

		// Blanks the form for a fresh entry: type TIBERO_6X_STR, empty fields including the IP,
		// zero timeouts and the password checkbox off. Role is disabled and charset enabled,
		// matching what setRoleControl sets for that type.
		txtAliasName.setText(DEFAULT);
		cmbJDBC.setText(TIBERO_6X_STR);
		txtIp.setText(DEFAULT);
		txtPort.setText(DEFAULT);
		txtUser.setText(DEFAULT);
		btnSavePwd.setSelection(false);
		txtPasswd.setText(DEFAULT);
		txtSid.setText(DEFAULT);

		cmbRole.setText(DEFAULT);
		cmbCharset.setText(DEFAULT);

		spnLoginTimeout.setSelection(DEFAULT_SEC);
		spnReadTimeout.setSelection(DEFAULT_SEC);

		cmbRole.setEnabled(false);
		cmbCharset.setEnabled(true);
	}

	/**
	 * [신규]버튼을 클릭하면 새로운 configuration을 기본값으로 설정한다.
	 *
	 * @return void
	 */
	protected void handleNewPressed() {

		// Registers an entry named "New" with IP "localhost" and database number 5 right away,
		// before anything is saved; getDatabaseStr turns 5 into TIBERO_6X_STR. The checkbox is
		// cleared before refreshList, so unchecked is the state refreshList restores after
		// selecting the entry.
		String newName = "New";
		int database = 5;
		configuration = addNewConfiguration(newName, "", "", "", DEFAULT_IP, "", "", "", "", "", // role
				database, // database serverType
				"" // encoding(charset)
		);
		btnSavePwd.setSelection(false);
		refreshList(configuration);
	}

	/**
	 * 새로운 configuration를 추가한다.
	 *
	 * @return void
	 */
	protected void addNewConfigurationFromText() {

		// Creates and registers an entry from the form, then selects it, which loads it back into
		// the form through the selection handler.
		configuration = addNewConfiguration(getName(), txtAliasName.getText(), txtUser.getText(), txtPasswd.getText(),
				txtIp.getText(), txtPort.getText(), txtSid.getText(), "", "", cmbRole.getTextStr(), // role
				cmbJDBC.getSelectionIndex(), // database serverType
				cmbCharset.getTextStr() // encoding
		);
		refreshList(configuration);
	}

	/**
	 * Fills the form from the entry, or from defaults when there is none. The password shown is
	 * the one saved in the authorization store under the entry's name, not the entry's own. The
	 * checkbox is ticked exactly when such a saved password exists. Timeouts are converted with
	 * Util.Str2Int.
	 */
	protected void updateWidgetsFromConfiguration() {

		String databaseType;
		String name;
		String alias;
		String ip;
		String port;
		String user;
		String sid;
		String role;
		String charset;
		int logintimeout;
		int readtimeout;

		if (configuration == null) {
			databaseType = TIBERO_6X_STR;
			name = DEFAULT;
			alias = DEFAULT;
			ip = DEFAULT;
			port = DEFAULT;
			user = DEFAULT;
			sid = DEFAULT;
			role = DEFAULT;
			charset = DEFAULT;
			logintimeout = DEFAULT_SEC;
			readtimeout = DEFAULT_SEC;
		} else {
			databaseType = getDatabaseStr(configuration.getDatabaseType());
			name = Util.checkNull(configuration.getName());
			alias = Util.checkNull(configuration.getAlias());
			ip = Util.checkNull(configuration.getIp());
			port = Util.checkNull(configuration.getPort());
			user = Util.checkNull(configuration.getUser());
			sid = Util.checkNull(configuration.getSid());
			role = Util.checkNull(configuration.getRole());
			charset = Util.checkNull(configuration.getCharacterset());
			logintimeout = Util.Str2Int(configuration.getLoginTimeout());
			readtimeout = Util.Str2Int(configuration.getReadTimeout());
		}

		cmbJDBC.setText(databaseType);
		txtAliasName.setText(alias);
		txtIp.setText(ip);
		txtPort.setText(port);
		txtUser.setText(user);
		txtSid.setText(sid);

		cmbRole.setText(role);
		cmbCharset.setText(charset);
		spnLoginTimeout.setSelection(logintimeout);
		spnReadTimeout.setSelection(readtimeout);

		@SuppressWarnings("unchecked")
		Map<String, String> map = AuthorizationInfo.getAuthorizationInfo(UIPlugin.URL, "madmin.ui",
				"Basic");
		String savedPassword = map != null ? map.get(name) : null;
		// 저장된 비밀번호가 있으면 [저장] 체크
		btnSavePwd.setSelection(savedPassword != null);
		txtPasswd.setText(savedPassword != null ? savedPassword : DEFAULT);
	}

	/**
	 * DBMS type에 따라 String값을 반환한다.
	 *
	 * @param databaseType
	 * @return String
	 */
	private String getDatabaseStr(int databaseType) {

		// Converts a stored type number back to combo text. Java rejects duplicate case labels, so
		// none of the four IConfiguration constants here equals 5 or 7. Both 5 and unknown numbers
		// give TIBERO_6X_STR, and 7 gives TIBERO_STR, which the combo does not list.
		switch (databaseType) {
		case IConfiguration.TIBERO_6X:
			return DEFAULT_DRIVER_STR.equals(UPDB_6X_STR) ? UPDB_6X_STR : TIBERO_6X_STR;
		case IConfiguration.TIBERO_5X:
			return DEFAULT_DRIVER_STR.equals(UPDB_6X_STR) ? INSPUR_STR : TIBERO_5X_STR;
		case IConfiguration.TIBERO_4X:
			return TIBERO_4X_STR;
		case IConfiguration.ORACLE:
			return ORACLE_STR;
		case 5:
			return TIBERO_6X_STR;
		case 7:
			return TIBERO_STR;
		default:
			return TIBERO_6X_STR;
		}
	}

	/**
	 * 접속 정보를 갱신한다.
	 *
	 * @return void
	 */
	protected void updateConfigurationFromWidgets() {
		// Writes every form field into the current entry in place. This includes a new name built
		// by getName, the URL from ip, port and sid, and the typed password whether or not the
		// save checkbox is ticked.
		configuration.setDatabaseType(cmbJDBC.getSelectionIndex());
		configuration.setName(getName());
		configuration.setAlias(txtAliasName.getText());
		configuration.setIp(txtIp.getText());
		configuration.setPort(txtPort.getText());
		configuration.setSid(txtSid.getText());
		configuration.setUrl(txtIp.getText(), txtPort.getText(), txtSid.getText());
		configuration.setUser(txtUser.getText());
		configuration.setPasswd(txtPasswd.getText());

		configuration.setRole(cmbRole.getTextStr());
		configuration.setCharset(cmbCharset.getTextStr());
		configuration.setLoginTimeout(String.valueOf(spnLoginTimeout.getSelection()));
		configuration.setReadTimeout(String.valueOf(spnReadTimeout.getSelection()));
	}

	/**
	 * [다른이름으로 저장]버튼 클릭시 접속 정보를 갱신한다.
	 *
	 * @return Configuration
	 */
	protected Configuration updateConfigurationFromWidgetsForSaveAs() {
		// Builds a separate entry from the form; the local variable hides the field, which stays
		// on the original. Last connect, make date and default schema are empty, so the copy's
		// make date sorts as "0" in tie-breaks. applyPropertyValues registers it later, after the
		// duplicate check.
		Configuration configuration = new Configuration(getName(), txtAliasName.getText(), txtUser.getText(),
				txtIp.getText(), txtPort.getText(), txtSid.getText(), "", "", "", cmbRole.getTextStr(),
				cmbJDBC.getSelectionIndex(), cmbCharset.getTextStr());

		configuration.setUrl(txtIp.getText(), txtPort.getText(), txtSid.getText());
		configuration.setPasswd(txtPasswd.getText());

		configuration.setLoginTimeout(String.valueOf(spnLoginTimeout.getSelection()));
		configuration.setReadTimeout(String.valueOf(spnReadTimeout.getSelection()));
		return configuration;
	}

	/**
	 * 리스트에 선택된 접속 정보와 접속창 컴포넌트(Widget)의 접속 정보를 비교한다.
	 *
	 * @return boolean
	 */
	protected boolean isConfigurationEqualToWidgets() {
		// Requires a current entry. Compares every field the form edits except the save-password
		// checkbox, and the alias takes part only through the rebuilt name. The password is
		// compared with the entry's own, while the form shows the one from the authorization
		// store.
		String databaseType = getDatabaseStr(configuration.getDatabaseType());
		String name = Util.checkNull(configuration.getName());
		String ip = Util.checkNull(configuration.getIp());
		String port = Util.checkNull(configuration.getPort());
		String user = Util.checkNull(configuration.getUser());
		String passwd = Util.checkNull(configuration.getPasswd());
		String sid = Util.checkNull(configuration.getSid());
		String role = Util.checkNull(configuration.getRole());
		String charset = Util.checkNull(configuration.getCharacterset());
		int logintimeout = Util.Str2Int(configuration.getLoginTimeout());
		int readtimeout = Util.Str2Int(configuration.getReadTimeout());

		return (cmbJDBC.getTextStr().equals(databaseType) && getName().equals(name) && txtIp.getText().equals(ip)
				&& txtPort.getText().equals(port) && txtUser.getText().equals(user)
				&& txtPasswd.getText().equals(passwd) && txtSid.getText().equals(sid)
				&& cmbRole.getTextStr().equals(role) && cmbCharset.getTextStr().equals(charset)
				&& spnLoginTimeout.getSelection() == logintimeout && spnReadTimeout.getSelection() == readtimeout);
	}

	/**
	 * [연결] 및 [테스트]버튼 클릭시 정확한 값을 입력했는지 체크한다.
	 *
	 * @return boolean
	 */
	protected boolean checkConnectionInfo() {

		// Required fields are IP, port, user, password and SID for every type, plus a role for
		// ORACLE_STR. An empty password field fails the check, so Connect and Test need the
		// password field filled.
		String databaseType = cmbJDBC.getTextStr();
		String ip = Util.checkNull(txtIp.getText());
		String port = Util.checkNull(txtPort.getText());
		String user = Util.checkNull(txtUser.getText());
		String passwd = Util.checkNull(txtPasswd.getText());
		String sid = Util.checkNull(txtSid.getText());
		String role = cmbRole.getTextStr();
		boolean vaildConnInfo = true;

		if (databaseType.equals(ORACLE_STR)) {
			if (ip.equals("") || port.equals("")
					|| user.equals("") || passwd.equals("")
					|| sid.equals("") || role.equals("")) {
				vaildConnInfo = false;
			}
		} else {
			if (ip.equals("") || port.equals("")
					|| user.equals("") || passwd.equals("")
					|| sid.equals("")) {
				vaildConnInfo = false;
			}
		}

		return vaildConnInfo;
	}

	private void setPassword(String password) {
		this.password = password;
	}
}
