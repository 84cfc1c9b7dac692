package com.m.madmin.ui.sqleditor.result;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ILobEditDialogMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.core.util.Logger;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.platform.internal.StatusLineManager;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.TextEvent;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * Dialog that shows, saves, loads and edits a single LOB column value.
 */
public class LobEditDialog extends Dialog {

	/** blob type single column mode. */
	public static final int BLOB_MODE = 0;

	/** clob type single column mode. */
	public static final int CLOB_MODE = 1;

	/**
	 * Mode values also serve as tab indexes in createDetailsArea.
	 */
	public static final int NCLOB_MODE = 2;

	/** buffer size. */
	private static final int BUFFER_SIZE = 0x4000;

	/** stream buffer size. */
	public static final int STREAM_BUF_SIZE = (int) Math.pow(2, 10) * 8;

	public static final int CHAR_BYTE_SIZE = 2;

	/** database element. */
	private IDatabase database;

	/** data storage. */
	private ResultSet rs;

	/** target row index. */
	private int rownum;

	/** owner of column. */
	private String owner;

	/** table name of column. */
	private String tableName;

	/** column name. */
	private String colname;

	/** current row_id. */
	private String rowId;

	/** blob value of target. */
	private Blob blob;

	/** clob value of target. */
	private Clob clob;

	/** type mode. */
	private int mode;

	private String executedSQL;

	/** Excute Time. */
	private double executeTime;

	private ToolItem tiOpen;

	private ToolItem tiSave;

	private ToolItem tiView;

	private ToolItem tiEdit;

	private ToolItem tiUpdate;

	protected Text txtColumn;

	protected Text txtLob;

	protected Text txtSize;

	/** tab folder of Hex. */
	private TabFolder tabComp;

	/** source viewer of hex. */
	private SourceViewer hexComp;

	/** text viewer of text. */
	private TextViewer textComp;

	/** load File Action. */
	private LoadFileAction openAction;

	private SaveLobAction saveAction;

	/** action object that implement viewer operation. */
	private OpenViewerAction openViewerAction;

	private UpdateAndCommitAction updateAndCommitAction;

	/** action object that implement editor operation. */
	private Action editAction;

	/** two-digit hexadecimal strings of all byte values. */
	private static final String[] hexValues = new String[256];

	static {
		// This builds uppercase, zero-padded pairs, for example 10 gives "0A". byte2string then
		// needs no formatting per byte.
		for (int i = 0; i < 256; i++) {
			String s = Integer.toHexString(i).toUpperCase();
			hexValues[i] = s.length() < 2 ? "0" + s : s;
		}
	}

	private Composite composite;

	/**
	 * Creates a LobEditDialog. Note that the dialog will have no visual
	 * representation (no widgets) until it is told to open. By the default data
	 * is null, row is 0, column name is null and mode is a single blob column.
	 * 
	 * @param parentShell the shell parent
	 */
	public LobEditDialog(Shell parentShell) {
		super(parentShell);
		mode = BLOB_MODE;
		database = null;
		rs = null;
		rownum = 0;
		colname = null;
	}

	/**
	 * Creates a LobEditDialog. Note that the dialog will have no visual
	 * representation (no widgets) until it is told to open.
	 * 
	 * @param parentShell the shell parent
	 * @param database the database element
	 * @param rs the result set
	 * @param rownum the selected row
	 * @param owner column's owner
	 * @param tableName tablename of column
	 * @param colname name of column
	 * @param mode the LOB type mode
	 */
	public LobEditDialog(Shell parentShell, IDatabase database, ResultSet rs,
			int rownum, String owner, String tableName, String colname, int mode) {
		super(parentShell);
		this.database = database;
		this.rs = rs;
		this.rownum = rownum;
		this.owner = owner;
		this.tableName = tableName;
		this.colname = colname;
		this.mode = mode;
	}
	
	/**
	 * Creates a LobEditDialog. Note that the dialog will have no visual
	 * representation (no widgets) until it is told to open.
	 * 
	 * @param parentShell the shell parent
	 * @param database the database element
	 * @param rs the result set
	 * @param rowId the row id of the selected row
	 * @param rownum the selected row
	 * @param owner column's owner
	 * @param tableName tablename of column
	 * @param colname name of column
	 * @param mode the LOB type mode
	 */
	public LobEditDialog(Shell parentShell, IDatabase database, ResultSet rs, String rowId,
			int rownum, String owner, String tableName, String colname, int mode) {
		super(parentShell);
		this.database = database;
		this.rs = rs;
		this.rownum = rownum;
		this.owner = owner;
		this.tableName = tableName;
		this.colname = colname;
		this.mode = mode;
		// Only this constructor sets rowId. With the others it stays null, so Open, Edit and
		// Update stay disabled.
		this.rowId = rowId;
	}

	/**
	 * Configures the given shell in preparation for opening this window in it.
	 * 
	 * @param newShell the shell parent
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SQLResultMessages.getString("LobEditDialog.LOBEditTitle")); //$NON-NLS-1$
	}

	
	/**
	 * Creates and returns the contents of the upper part of this dialog (above the button bar). Subclasses  should override.
	 *
	 * @param parent the parent composite to contain the dialog area
	 * @return the dialog area control
	 */
	protected Control createDialogArea(Composite parent) {
		composite = (Composite) super.createDialogArea(parent);
		composite.setBackground(null);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 700;
		composite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		composite.setLayout(gridLayout);
		
		// toolbar
		createToolBarComp(composite);
		// information area
		createInfoComp(composite);
		// create action
		createAction();
		return composite;
	}

	
	private void createToolBarComp(Composite parent) {
		Composite compToolBar = new Composite(parent, SWT.TOP);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 25;
		compToolBar.setLayoutData(gridData);

		createToolBar(compToolBar);
	}
	
	/**
	 * Create the toolbar of the dialog.
	 * 
	 * @param composite the parent Composite
	 */
	private void createToolBar(Composite composite) {

		// toolbar
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);

		ToolBar toolbar = new ToolBar(composite, SWT.WRAP);
		GridData gridData = new GridData();
		gridData.heightHint = 25;
		toolbar.setLayoutData(gridData);

		// open file toolitem
		tiOpen = new ToolItem(toolbar, SWT.PUSH);
		tiOpen.setImage(TbImageHandler.getImage("OPEN_SQL_FILE"));
		tiOpen.setToolTipText(SQLResultMessages.getString("LobEditDialog.OpenTooltipLabel")); //$NON-NLS-1$
		// Open requires a database and a non-empty rowId, the same values the update needs to
		// address the row.
		if (database != null && rowId != null && !rowId.equals("")) {
			tiOpen.setEnabled(true);
		} else {
			tiOpen.setEnabled(false);
		}
		tiOpen.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				openAction.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// write file toolitem
		tiSave = new ToolItem(toolbar, SWT.PUSH);
		tiSave.setImage(TbImageHandler.getImage("SAVE_SQL_FILE"));
		tiSave.setToolTipText(SQLResultMessages.getString("LobEditDialog.SaveTooltipLabel")); //$NON-NLS-1$
		tiSave.setEnabled(false);
		tiSave.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				saveAction.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// viewer toolitem
		tiView = new ToolItem(toolbar, SWT.CHECK);
		tiView.setImage(TbImageHandler.getImage("SHOW"));
		tiView.setToolTipText(SQLResultMessages.getString("LobEditDialog.ViewTooltipLabel")); //$NON-NLS-1$
		tiView.setEnabled(false);
		tiView.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				openViewerAction.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// edit toolitem
		tiEdit = new ToolItem(toolbar, SWT.CHECK);
		tiEdit.setImage(TbImageHandler.getImage("EDIT_ROW"));
		tiEdit.setToolTipText(SQLResultMessages.getString("LobEditDialog.EditTooltipLabel")); //$NON-NLS-1$
		// toggleDetailsArea is the only place that sets detailsArea, so on the first build it is
		// null and Edit always starts disabled.
		if (database != null && rowId != null && rowId.length() != 0 && detailsArea != null && mode != BLOB_MODE) {
			tiEdit.setEnabled(true);
		} else {
			tiEdit.setEnabled(false);
		}
		tiEdit.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				editAction.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// commit toolitem
		tiUpdate = new ToolItem(toolbar, SWT.PUSH);
		tiUpdate.setImage(TbImageHandler.getImage("COMMIT"));
		tiUpdate.setToolTipText(SQLResultMessages.getString("LobEditDialog.UpdateTooltipLabel")); //$NON-NLS-1$
		tiUpdate.setEnabled(false);
		tiUpdate.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				updateAndCommitAction.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	
	/**
	 * Define information area.
	 * 
	 * @param composite the parent Composite
	 */
	private void createInfoComp(Composite composite) {
		LineComposite infoComposite = new LineComposite(composite, SWT.NONE);
		GridData notifiercGrid = new GridData(GridData.FILL_BOTH);
		infoComposite.setLayoutData(notifiercGrid);

		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		layout.verticalSpacing = 3;
		layout.numColumns = 2;
		infoComposite.getControl().setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		infoComposite.getControl().setLayoutData(gridData);

		// define tab item
		createInfosTab(infoComposite.getControl());
	}

	
	/**
	 * Define details tab.
	 * 
	 * @param parent the parent Composite
	 */
	protected void createInfosTab(Composite parent) {
		// column name.
		createLabel(parent, SQLResultMessages.getString("LobEditDialog.ColumnIsNullLabel")); //$NON-NLS-1$
		txtColumn = createText(parent);
		txtColumn.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtColumn.setEditable(false);

		// column type.
		createLabel(parent, SQLResultMessages.getString("LobEditDialog.LOBTypeLabel")); //$NON-NLS-1$
		txtLob = createText(parent);
		txtLob.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtLob.setEditable(false);

		// value data size.
		createLabel(parent, SQLResultMessages.getString("LobEditDialog.SizeLabel")); //$NON-NLS-1$
		txtSize = createText(parent);
		txtSize.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtSize.setEditable(false);

		// load data
		getLOBData();
	}
	
	
	private void getLOBData() {
		// ResultSet.absolute is 1-based, so rownum 0 (the default constructor) loads nothing.
		if (rs != null && rownum > 0 && colname != null) {

			try {
				// move cursor to target row.
				if (!rs.absolute(rownum)) {
					return;
				}
				int size = 0;
				if (mode == BLOB_MODE) {
					blob = rs.getBlob(colname);
					txtLob.setText(SQLResultMessages.getString("LobEditDialog.BlobLabel")); //$NON-NLS-1$
					size = (int) (blob == null?0:blob.length());
				} else if (mode == CLOB_MODE) {
					clob = rs.getClob(colname);
					txtLob.setText(SQLResultMessages.getString("LobEditDialog.CLobLabel")); //$NON-NLS-1$
					// A null CLOB shows size 0. createInput then leaves the viewers empty.
					size = (int) (clob == null?0:clob.length());
				} else if (mode == NCLOB_MODE) {
					clob = rs.getClob(colname);
					txtLob.setText(SQLResultMessages.getString("LobEditDialog.NClobLabel")); //$NON-NLS-1$
					size = (int) (clob == null?0:clob.length());
				}

				// Per JDBC, this is a byte count for a BLOB and a character count for a CLOB.
				txtSize.setText(size + ""); //$NON-NLS-1$
				boolean notNull = (mode == BLOB_MODE) ? blob != null : clob != null;
				if (notNull) txtColumn.setText(SQLResultMessages.getString("LobEditorDialog.Text.ColumnIsNull.No"));
				
				// Save and View are enabled only after the value has been read without an
				// exception, and Save only for a non-null value.
				tiSave.setEnabled(notNull);
				tiView.setEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Toggle details area visibility.
	 */
	protected void toggleDetailsArea() {

		// The window size before the toggle is cached, so toggling back restores it. On the first
		// toggle there is no cached size, and the new height is worked out from the change in
		// content height.
		Point oldWindowSize = getShell().getSize();
		Point newWindowSize = cachedWindowSize;
		cachedWindowSize = oldWindowSize;

		if (detailsArea == null) {

			detailsArea = createDetailsArea((Composite) getContents());
			if (database != null && rowId != null && rowId.length() != 0 && detailsArea != null && mode != BLOB_MODE) {
				tiEdit.setEnabled(true);
			}
		} else {

			// Hiding the viewers also ends editing. Edit is unselected and disabled, and Update is
			// disabled.
			detailsArea.dispose();
			detailsArea = null;
			tiEdit.setSelection(false);
			tiEdit.setEnabled(false);
			tiUpdate.setEnabled(false);
		}
		
		// Must be resized because the visibility changed.
		Point oldSize = getContents().getSize();
		Point newSize = getContents().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (newWindowSize == null) {
			// For example, a 700x300 window whose contents grow from 240 to 740 pixels high
			// becomes 700x800.
			newWindowSize = new Point(oldWindowSize.x, oldWindowSize.y + (newSize.y - oldSize.y));
		}

		getShell().setSize(newWindowSize);
		// Relayout contents
		((Composite) getContents()).layout();
	}
	
	/** composite caching window size. */
	private Point cachedWindowSize;

	/** composite holding the hex and text viewers. */
	private Control detailsArea;
	
	
	/**
	 * Define details area.
	 * 
	 * @param parent the parent Composite
	 */
	protected Control createDetailsArea(Composite parent) {
		// This reassigns the composite field, which from here on refers to the details area.
		composite = (Composite) super.createDialogArea(parent);
		composite.setBackground(null);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = 500;
		composite.setLayoutData(gridData);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		composite.setLayout(gridLayout);
		tabComp = new TabFolder(composite, SWT.NONE);
		tabComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		for (int i = 0; i < 2; i++) {
			TabItem tabItem = new TabItem(tabComp, SWT.NONE);
			switch (i) {
			case 0:
				tabItem.setText(SQLResultMessages.getString("LobEditorDialog.Tab.Hex")); //$NON-NLS-1$
				createHexEditorComp(tabComp);
				tabItem.setControl(hexComp.getControl());
				break;
			case 1:
				tabItem.setText(SQLResultMessages.getString("LobEditorDialog.Tab.Text")); //$NON-NLS-1$
				createTextEditorComp(tabComp);
				tabItem.setControl(textComp.getControl());
				break;
			}
		}

		// This must run after both viewers exist, because it writes into them.
		createInput();
		// Tab indexes follow the mode values: BLOB_MODE 0 selects the hex tab and CLOB_MODE 1 the
		// text tab. SWT ignores an out-of-range index, so NCLOB_MODE 2 leaves the default tab
		// selected.
		tabComp.setSelection(mode);
		return composite;
	}
	
	/**
	 * Define Hexa viewer tab.
	 * 
	 * @param parent the parent Composite
	 */
	protected void createHexEditorComp(Composite parent) {
		hexComp = new SourceViewer(parent, null, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		hexComp.setEditable(false);
		setDisposableFont(hexComp.getTextWidget());
		hexComp.setDocument(new Document("")); //$NON-NLS-1$
	}

	private static void setDisposableFont(Control control) {
		final Font font = new Font(null, "Courier New", 10, SWT.NORMAL);
		control.setFont(font);
		control.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
	}

	
	/**
	 * Define text editor tab.
	 * 
	 * @param parent the parent Composite
	 */
	protected void createTextEditorComp(Composite parent) {
		// The wrap style is fixed when the widget is built. A preference change shows only after
		// the details area is built again.
		boolean lineWrapping = EditorPreference.getPreferenceStore().getBoolean("line_wrapping");
		if (lineWrapping) {
			textComp = new SourceViewer(parent, null, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.WRAP);
		} else {
			textComp = new SourceViewer(parent, null, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		}
		textComp.setEditable(false);
		setDisposableFont(textComp.getTextWidget());
		textComp.setDocument(new Document("")); //$NON-NLS-1$
        textComp.addTextListener(new ITextListener() {
			public void textChanged(TextEvent event) {
				// Update is enabled only while the Edit toggle is selected and a row id exists.
				if (database != null && rowId != null && !rowId.equals("") && tiEdit.getSelection()) {
					tiUpdate.setEnabled(true);
				} else {
					tiUpdate.setEnabled(false);
				}
			}
        });
	}

	
	/**
	 * data load to viewers (help function).
	 */
	protected void createInput() {
		String hex = ""; //$NON-NLS-1$
		String ascii = ""; //$NON-NLS-1$
		   
		InputStream blobIn = null;
		Reader clobIn = null;
		try {
			if (mode == BLOB_MODE) {
				if (blob == null) {
					return;
				}

				blobIn = blob.getBinaryStream();
				
				int length = -1;
				byte[] blob_buf = new byte[BUFFER_SIZE];
				int offset = 0;

				StringBuffer sb = new StringBuffer();
				StringBuffer sb2 = new StringBuffer();
					
				while ((length = blobIn.read(blob_buf)) != -1) {
	

					// Each dump row is the offset, ":\t", 16 hex pairs of 3 characters each, a
					// tab, then 16 display characters. i counts within the current read and
					// offset counts the bytes of earlier reads, so offsets run on across chunks.
					for (int i = 0; i < length && i < blob_buf.length; i++) {
						if ((offset + i)%16 == 0) {
							// A finished row is flushed only when the next row starts. The last
							// row is appended after the loop.
							if (offset + i > 0) sb.append(":\t" + hex + "\t" + ascii + "\n");
							sb.append(int2string(offset + i));
							hex = "";
							ascii = "";
						}

						byte c = blob_buf[i];
						hex += byte2string(c) + " ";
						// Only 0x21..0x7e are shown as is. Space, control bytes and negative bytes
						// (which sign-extend to 0xFF80 and above) show as '.'.
						if (((char) c + 0x00) < 0x21 || ((char) c + 0x00) > 0x7e) {
							ascii += '.';
						}
						else {
							ascii += (char) c;
						}
					}

					offset += length;
					// The text tab decodes the bytes with the platform default charset.
					sb2.append(new String(blob_buf, 0, length));
				}
				int hex_size = hex.length();
				int ascii_size = ascii.length();

				// This pads a short last row so the text column lines up. 48 is 16 pairs times
				// 3 characters. For example, 5 bytes give 15 characters plus 33 spaces.
				for (int i = hex_size; i < 48; i++) hex += " ";

				for (int i = ascii_size; i < 16; i++) ascii += " ";

				if (offset > 0) sb.append(":\t" + hex + "\t" + ascii);
				// set input				
				hexComp.setDocument(new Document(sb.toString()));
				// trim drops leading and trailing characters up to U+0020, so the text tab can be
				// shorter than the LOB.
				textComp.setDocument(new Document(sb2.toString().trim()));
				// backup target.
				blob = rs.getBlob(colname);
			} else if (mode == CLOB_MODE || mode == NCLOB_MODE) {
				if (clob == null) {
					return;
				}
				clobIn = clob.getCharacterStream();
				
				int length = -1;
				char[] clob_buf = new char[BUFFER_SIZE];

				StringBuffer sb = new StringBuffer();
				StringBuffer sb2 = new StringBuffer();
				int offset = 0;
				while ((length = clobIn.read(clob_buf)) != -1) {
					for (int i = 0; i < length && i < clob_buf.length; i++) {
						if ((offset + i)%16 == 0) {
							if (offset + i > 0) sb.append(":\t" + hex + "\t" + ascii + "\n");
							sb.append(int2string(offset + i));
							hex = "";
							ascii = "";
						}

						char c = clob_buf[i];
						// Only the low 8 bits of each char are shown. For example, U+AC00 shows as
						// "00".
						hex += byte2string((byte)c) + " ";
						if ((c + 0x00) < 0x21 || (c + 0x00) > 0x7e) {
							ascii += '.';
						}
						else {
							ascii += c;
						}
					}

					offset += length;
					sb2.append(clob_buf, 0, length);
				}
				int hex_size = hex.length();
				int ascii_size = ascii.length();

				for (int i = hex_size; i < 48; i++) hex += " ";

				for (int i = ascii_size; i < 16; i++) ascii += " ";

				if (offset > 0) sb.append(":\t" + hex + "\t" + ascii);
				// set input				
				hexComp.setDocument(new Document(sb.toString()));
				textComp.setDocument(new Document(sb2.toString()));
				// backup target.
				clob = rs.getClob(colname);
			}
			// This is the document set just above. The early returns for a null LOB skip this, but
			// finally still runs.
			String s = ((IDocument)textComp.getInput()).get();
			updateAndCommitAction.setText(s);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (blobIn != null) blobIn.close();
				if (clobIn != null) clobIn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * change the byte to hexadecimal. 
	 * 
	 * @param b the byte
	 * @return hexadecimal string
	 */
	public static String byte2string(byte b) {
		// Masking with 0xFF maps signed bytes -128..-1 to table indexes 128..255. For example,
		// (byte)0xF0 is -16, which gives index 240 and the string "F0".
		return hexValues[b & 0xFF];
	}
	
	/**
	 * change the Hexadecimal to character.
	 * 
	 * @param s the hexadecimal string
	 * @return character string
	 */
	public static String hexToChars(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i += 2) {
			sb.append((char)string2byte(s.substring(i)));
		}
		return sb.toString();
	}
	
	/**
	 * change the string to byte.
	 * 
	 * @param s the string of up to two hexadecimal characters
	 * @return converted byte data
	 */
	public static byte string2byte(String s) {
		if(s == null || s.length() == 0) return 0;
		try {
			// Only the first two characters are read, and the rest are ignored. An empty string, a
			// null string or a non-hex digit gives 0. One digit gives that nibble alone.
			byte upper = Byte.parseByte("" + s.charAt(0), 16);
			if (s.length() < 2) {
				return upper;
			}
			byte lower = Byte.parseByte("" + s.charAt(1), 16);
			// For example, "7F" gives 0x7F. "FF" gives 255, which casts to (byte)-1.
			return (byte) (((upper & 0x0F) << 4) | lower);
		} catch(NumberFormatException e) {
			return 0;
		}
	}
	

	/**
	 * change the integer to string. 
	 * 
	 * @param n integer value
	 * @return converted string
	 */
	public static String int2string(int n) {
		String h =  Integer.toHexString(n).toUpperCase(); //$NON-NLS-1$

		// This left-pads to 8 hex digits. For example, 16 gives "00000010". An int never has more
		// than 8 hex digits, so substring never goes out of range.
		return "00000000".substring(h.length()) + h;
		
	}
	
	/**
	 * Defines labels.
	 * 
	 * @param parent the parent Composite
	 * @param text label text
	 * 
	 * @return label
	 */
	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NULL);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		GridData gridData = new GridData();
		gridData.widthHint = 90;
		label.setLayoutData(gridData);
		return label;
	}
	 

	/**
	 * Define text.
	 * 
	 * @param parent the parent Composite
	 * 
	 * @return Text
	 */
	protected Text createText(Composite parent) {
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		widget.setLayoutData(data);
		return widget;
	}
	
	/**
	 * create action instance.
	 */
	private void createAction() {
		// create action about open.
		openAction = new LoadFileAction();

		// create action about save.
		saveAction = new SaveLobAction();

		// create action about viewer.
		openViewerAction = new OpenViewerAction();

		// create action about edit.
		editAction = new Action(SQLResultMessages.getString("LobEditDialog.EditDataLabel")) { //$NON-NLS-1$
			public void run() {
				if (textComp.isEditable()) {
					textComp.setEditable(false);
				} else {
					textComp.setEditable(true);
				}
			}
		};

		// create action about update.
		updateAndCommitAction = new UpdateAndCommitAction(database, owner, tableName, colname, rowId);
	}
	
	
	/**
	 * Create Button Bar.
	 * when not use this method no position button.
	 *
	 * @param parent the parent composite
	 * @return the button bar control
	 */
	protected Control createButtonBar(Composite parent) {
		// Returning the parent means no OK or Cancel buttons are created. The dialog closes from
		// the window or from UpdateAndCommitAction.
		return parent;
	}
	

	public class OpenViewerAction extends Action {
		public void run() {
			toggleDetailsArea();
		}
	}
	
	public class SaveLobAction extends Action {

		private final String DEFAULT_ACTION_TEXT = SQLResultMessages.getString("LobEditDialog.SaveAsLabel");

		private final String MESSAGE_HAS_FILE_ALREADY = SQLResultMessages.getString("LobEditDialog.OverwriteConfirmMessage");

		private final String MESSAGE_SAVING_FILE = SQLResultMessages.getString("LobEditDialog.SavingMessage");

		private final String FILETYPE_ALL = "All File"; //$NON-NLS-1$

		private final String FILETYPE_TXT = "Text File"; //$NON-NLS-1$

		public void run() {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			final Shell shell = display.getActiveShell();
			BusyIndicator.showWhile(display, new Runnable() {
				public void run() {
					FileDialog dialog = new FileDialog(shell, SWT.SAVE);
					dialog.setText(DEFAULT_ACTION_TEXT); //$NON-NLS-1$

					// The .txt filter is offered only for CLOB_MODE. NCLOB and BLOB get all files.
					if (mode == CLOB_MODE) {
						dialog.setFilterNames(new String[] { FILETYPE_TXT, FILETYPE_ALL }); //$NON-NLS-1$

						dialog.setFilterExtensions(new String[] { "*.txt", //$NON-NLS-1$
								"*.*" }); //$NON-NLS-1$
					} else {
						dialog.setFilterNames(new String[] { FILETYPE_ALL }); //$NON-NLS-1$

						dialog.setFilterExtensions(new String[] { "*.*" }); //$NON-NLS-1$

					}
					// default file name is Nothing
					dialog.setFileName(""); //$NON-NLS-1$

					String filePath = dialog.open();

					if (filePath == null) {
						return;
					}

					// If the user declines to overwrite an existing file, nothing is written.
					if (new File(filePath).exists()) {
						if (!Util.openUserConfirm(shell, DEFAULT_ACTION_TEXT, filePath + MESSAGE_HAS_FILE_ALREADY)) {
							return;
						}
					}

					// start write LOB.
					try {
						// write LOB in a modal context.
						ModalContext.run(new IRunnableWithProgress() {
							public void run(IProgressMonitor p) {
								p.beginTask(MESSAGE_SAVING_FILE, IProgressMonitor.UNKNOWN); //$NON-NLS-1$

								InputStream blobIn = null;
								FileOutputStream blobOut = null;
								Reader clobIn = null;
								FileWriter clobOut = null;

								try {
									if (mode == BLOB_MODE) {
										blobIn = blob.getBinaryStream();
										blobOut = new FileOutputStream(filePath);

										int length = -1;
										// 8192 elements per read.
										byte[] blob_buf = new byte[BUFFER_SIZE / 2];

										while ((length = blobIn.read(blob_buf)) != -1) {
											blobOut.write(blob_buf, 0, length);
										}
									} else if (mode == CLOB_MODE || mode == NCLOB_MODE) {
										clobIn = clob.getCharacterStream();
										// FileWriter encodes with the platform default charset.
										clobOut = new FileWriter(filePath);

										int length = -1;
										char[] clob_buf = new char[BUFFER_SIZE / 2];

										while ((length = clobIn.read(clob_buf)) != -1) {
											clobOut.write(clob_buf, 0, length);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Util.openUserError(shell, DEFAULT_ACTION_TEXT, e.getMessage());

								} finally {
									// ensure close stream
									p.done();
									try {
										if (blobOut != null) blobOut.close();
										if (blobIn != null) blobIn.close();
										if (clobOut != null) clobOut.close();
										if (clobIn != null) clobIn.close();
									} catch (Exception e) {
										e.printStackTrace();
										Util.openUserError(shell, DEFAULT_ACTION_TEXT, e.getMessage());
									}
								}
							}
						}, true, StatusLineManager.getWindowStatusLineManager().getProgressMonitor(), display);
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public class LoadFileAction extends Action {

		/** Action text name. */
		protected final String DEFAULT_ACTION_TEXT = SQLResultMessages.getString("LobEditDialog.OpenFileLabel"); //$NON-NLS-1$

		/** Action tip text. */
		private final String DEFAULT_ACTION_TOOLTIP = SQLResultMessages.getString("LobEditDialog.OpenFileLabel"); //$NON-NLS-1$

		private final static String FILETYPE_ALL = "All File";//$NON-NLS-1$

		/**
		 * Creates the action.
		 */
		public LoadFileAction() {
			setText(DEFAULT_ACTION_TEXT);
			setToolTipText(DEFAULT_ACTION_TOOLTIP);
		}

		/**
		 * Loads a file into the viewers.
		 */		
		public void run() {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			final Shell shell = display.getActiveShell();
			BusyIndicator.showWhile(display, new Runnable() {
				public void run() {
					FileDialog dialog = new FileDialog(shell, SWT.OPEN);
					dialog.setText(DEFAULT_ACTION_TEXT);
					dialog.setFilterNames(new String[] { FILETYPE_ALL });
					dialog.setFilterExtensions(new String[] { "*.*" });

					String filePath = dialog.open();
					if (filePath == null) {
						return;
					}

					FileReader reader = null;
					char buffer[] = new char[BUFFER_SIZE];
					int length;
					
					try {
						// FileReader decodes with the platform default charset, and the whole file
						// is held in memory.
						reader = new FileReader(filePath);

						StringBuffer temp = new StringBuffer();
						while ((length = reader.read(buffer, 0, BUFFER_SIZE)) != -1) {
							temp.append(buffer, 0, length);
						}

						// Show Details part
						if (detailsArea == null) {
							tiView.setSelection(true);
							toggleDetailsArea();
						}
						
						String textValue = temp.toString().trim();
						textComp.setDocument(new Document(textValue));

						String hexValue = string2Hex(textValue.toString().trim());
						hexComp.setDocument(new Document(hexValue));
						// For CLOB and NCLOB, Update is enabled after a load even if the Edit
						// toggle is off.
						if (mode != BLOB_MODE) tiUpdate.setEnabled(true);

					} catch (IOException e) {
						e.printStackTrace();
						Util.openUserError(shell, DEFAULT_ACTION_TEXT, e.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if (reader != null) reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * This builds the same row layout as createInput over the whole string at once, so offsets do
	 * not restart.
	 */
	private String string2Hex(String input) {
		StringBuilder sf = new StringBuilder();
		String hex = ""; //$NON-NLS-1$
		String ascii = ""; //$NON-NLS-1$
		char[] clob_buf = input.toString().trim().toCharArray();
		for (int i = 0; i < clob_buf.length; i++) {
			if (i%16 == 0) {
				if (i > 0) sf.append(":\t" + hex + "\t" + ascii + "\n");
				sf.append(int2string(i));
				hex = "";
				ascii = "";
			}

			char c = clob_buf[i];
			hex += byte2string((byte)c) + " ";
			if ((c + 0x00) < 0x21 || (c + 0x00) > 0x7e) {
				ascii += '.';
			}
			else {
				ascii += c;
			}
		}

		int hex_size = hex.length();
		int ascii_size = ascii.length();

		for (int i = hex_size; i < 48; i++) hex += " ";

		for (int i = ascii_size; i < 16; i++) ascii += " ";

		// For example, "AB" gives "00000000:\t41 42 " padded to 48, then a tab and "AB" padded to
		// 16. Empty input gives only the padded row, with no offset.
		hex = ":\t" + hex + "\t" + ascii;
		
		sf.append(hex);
		
		return sf.toString();
	}
	
	/**
	 * Action that writes the edited text back to the LOB column.
	 *
	 */
	public class UpdateAndCommitAction extends Action {

		/** Action text name. */
		protected final String DEFAULT_ACTION_TEXT = SQLResultMessages.getString("LobEditDialog.OpenFileLabel"); //$NON-NLS-1$

		/** Action tip text. */
		private final String DEFAULT_ACTION_TOOLTIP = SQLResultMessages.getString("LobEditDialog.OpenFileLabel"); //$NON-NLS-1$

		private IDatabase database;
		
		private String owner;
		
		private String tableName;
		
		private String colname;
			
		private String rowId;
		/**
		 * Creates the action.
		 */
		public UpdateAndCommitAction() {
			setText(DEFAULT_ACTION_TEXT);
			setToolTipText(DEFAULT_ACTION_TOOLTIP);
		}

		/**
		 * Creates the action for the given column of a row.
		 * @param database
		 * @param owner
		 * @param tableName
		 * @param colname
		 * @param rowId
		 */
		public UpdateAndCommitAction(IDatabase database, String owner, String tableName, String colname, String rowId) {
			setText(DEFAULT_ACTION_TEXT);
			setToolTipText(DEFAULT_ACTION_TOOLTIP);
			this.database = database;
			this.owner = owner;
			this.tableName = tableName;
			this.colname = colname;
			this.rowId = rowId;
		}
		
		/**
		 * Updates the LOB with the edited text.
		 */		
		public void run() {
			final Display display = PlatformUI.getWorkbench().getDisplay();
			BusyIndicator.showWhile(display, new Runnable() {
				
				public void run() {
					try {
						boolean updateSuccess = false;
						ILobEditDialogMgr lobEditDialogMgr = QueryFactory.getLobEditDialogManager(database);
						long startTime = System.nanoTime();
						// This sends the whole text document and uses the values copied into this
						// action when createAction ran. Calling setColname on the dialog
						// afterwards does not change which column is updated.
						updateSuccess = lobEditDialogMgr.updateLob(database, owner, tableName, colname, textComp.getDocument().get(), rowId);
						long endTime = System.nanoTime();
						// Nanoseconds are divided by 1,000,000 to give milliseconds. For example,
						// 2,500,000 ns is 2.5.
						LobEditDialog.this.setExecuteTime((endTime - startTime) / 1000000d);
						
						// Editing is switched off whatever the result. A DataException from
						// updateLob skips these lines, so editing stays available to retry.
						textComp.setEditable(false);
						tiEdit.setEnabled(false);
						tiUpdate.setEnabled(false);
						if (updateSuccess) {
							Util.openUserInformation(getShell(), SQLResultMessages.getString("LobEditDialog.SuccessTitle"), SQLResultMessages.getString("LobEditDialog.SuccessMessage"));
							// OK_ID closes the dialog with the OK return code. CANCEL_ID below
							// closes it with the cancel code.
							buttonPressed(IDialogConstants.OK_ID);
						} else {
							Util.openUserInformation(getShell(), SQLResultMessages.getString("LobEditDialog.FailTitle"), SQLResultMessages.getString("LobEditDialog.FailMessage"));
							buttonPressed(IDialogConstants.CANCEL_ID);
						}
					} catch (DataException e) {
						Logger.error(e);
						Util.openUserInformation(LobEditDialog.this.getShell(), SQLResultMessages.getString("LobEditDialog.FailTitle"), SQLResultMessages.getString("LobEditDialog.FailMessage"));
					}
				}
			});
		}
	}
	
	/**
	 * return Result Set.
	 * 
	 * @return the rs
	 */
	public ResultSet getRs() {
		return rs;
	}
	
	/**
	 * set Result Set.
	 * 
	 * @param rs the rs to set
	 */
	public void setRs(ResultSet rs) {
		this.rs = rs;
	}
	

	

	/**
	 * return column name.
	 * 
	 * @return the colname
	 */
	public String getColname() {
		return colname;
	}
	
	/**
	 * set column name.
	 * 
	 * @param colname the colname to set
	 */
	public void setColname(String colname) {
		this.colname = colname;
	}

	/**
	 * return executed SQL.
	 * 
	 * @return the executedSQL
	 */
	public String getExecutedSQL() {
		return executedSQL;
	}
	
	/**
	 * set executed SQL.
	 * 
	 * @param executedSQL the executedSQL to set
	 */
	public void setExecutedSQL(String executedSQL) {
		this.executedSQL = executedSQL;
	}
	
	/**
	 * return Execute Time.
	 * 
	 * @return the executeTime
	 */
	public double getExecuteTime() {
		return executeTime;
	}
	
	/**
	 * set Execute Time.
	 * 
	 * @param executeTime the executeTime to set
	 */
	public void setExecuteTime(double executeTime) {
		this.executeTime = executeTime;
	}
	
	/**
	 * Implementation of an action that passes a predefined operation to an ITextOperationTarget.
	 */
	private class TextAction extends Action implements IUpdate {
	
		/** The operation code to be passed on to the target. */
		private int fOperationCode= -1;
	
		/** The action target. */
		private ITextOperationTarget fOperationTarget;
		
		/** The target provider to get the text operation target from if no operation target is given. */
		private IAdaptable fTargetProvider;
		
		/**
		 * Creates an action and configures it with the passed arguments.
		 * If the operation is not understood by the target it will be disabled.
		 *
		 * @param target the text operation target
		 * @param operationCode the opertion code
		 */
		public TextAction(ITextOperationTarget target, int operationCode) {
			fOperationTarget= target;
			fOperationCode= operationCode;
			// This sets the initial enabled state when the action is built.
			update();
		}
	
		/**
		 * Creates an action and configures it with the passed arguments.
		 * If the operation is not understood by the target it will be disabled.
		 *
		 * @param targetProvider the text operation target provider
		 * @param operationCode the opertion code
		 */
		public TextAction(IAdaptable targetProvider, int operationCode) {
			fTargetProvider= targetProvider;
			fOperationCode= operationCode;
			update();
		}
		
		/*
		 * @see org.eclipse.jface.action.IAction#run()
		 */
		public void run() {
			// This does nothing until an operation code is set and a target has been resolved.
			if (fOperationCode != -1 && fOperationTarget != null)
				fOperationTarget.doOperation(fOperationCode);
		}
		
		/*
		 * @see org.eclipse.ui.texteditor.IUpdate#update()
		 */
		public void update() {
			
			// When built from a provider, the target is looked up on each update until one is
			// found.
			if (fOperationTarget == null && fTargetProvider != null && fOperationCode != -1)
				fOperationTarget= fTargetProvider.getAdapter(ITextOperationTarget.class);
			
			boolean isEnabled= true;
			if (fOperationTarget != null) {
				// UNDO and REDO stay enabled without asking the target. With no target at all, the
				// action is enabled.
				if (fOperationCode == ITextOperationTarget.UNDO || fOperationCode == ITextOperationTarget.REDO)
					isEnabled= true;
				else
					isEnabled= fOperationTarget.canDoOperation(fOperationCode);
			}
			setEnabled(isEnabled);
		}
	}
}
