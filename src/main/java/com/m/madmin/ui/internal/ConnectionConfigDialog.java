/*
 * Lets the user browse, create, delete and edit saved database connection configurations and pick
 * one to connect to. The left table viewer lists the databases under the dataspace root. Selecting
 * exactly one entry copies its configuration into the edit widgets with the modify handler
 * switched off. Later edits compare the widgets with that configuration to enable Apply and
 * Revert. Apply writes the widgets back, stores or drops the password in the platform
 * authorization info, saves all configurations and reselects the entry by name. Leaving, closing,
 * creating or deleting after unsaved edits first shows a Yes/No/Cancel prompt, and classpath edits
 * trigger a driver search whose result is cached per configuration name in the dialog settings.
 */
package com.m.madmin.ui.internal;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.internal.core.IConfigManager;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.DbElementContentProvider;
import com.m.madmin.ui.DbElementLabelProvider;
import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.internal.core.AuthorizationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchViewerSorter;

/**
 * Implementierung des Dialoges zur Behandlung der Favoriten.
 */
public class ConnectionConfigDialog extends TitleAreaDialog {

	/**
	 * Simple TabFolder layout that always sizes the tab controls with
	 * respect to the size of the tab folders client area (ie. area
	 * which does not include tab row).
	 */
	private class TabFolderLayout extends Layout {
		/**
		 * If both hints are fixed they are returned unchanged. Otherwise width and height are the
		 * largest preferred sizes among all children, and each is then replaced by its hint when
		 * that hint is fixed. Example: children of 200x80 and 150x120 with wHint 300 and no height
		 * hint give 300x120.
		 */
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			if(wHint != SWT.DEFAULT && hHint != SWT.DEFAULT)
				return new Point(wHint, hHint);
			Control[] children = composite.getChildren();
			int count = children.length;
			int maxWidth = 0, maxHeight = 0;
			for (int i = 0; i < count; i++) {
				Control child = children[i];
				Point pt = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
				maxWidth = Math.max(maxWidth, pt.x);
				maxHeight = Math.max(maxHeight, pt.y);
			}
			if(wHint != SWT.DEFAULT)
				maxWidth = wHint;
			if(hHint != SWT.DEFAULT)
				maxHeight = hHint;
			return new Point(maxWidth, maxHeight);
		}
		/**
		 * Every child gets the whole client area, so all tab pages share one rectangle and the
		 * folder's own switching decides which one is seen.
		 */
		protected void layout(Composite composite, boolean flushCache) {
			Rectangle rect = composite.getClientArea();
			Control[] children = composite.getChildren();
			for (int i = 0; i < children.length; i++)
				children[i].setBounds(rect);
		}
	}


	/**
	 * Ein Listener (Event-Empfänger) des Editierbereichs.
	 */
	private ModifyListener modifyHandler = new ModifyListener() {
		// Fires for programmatic setText calls too; handleWidgetModified drops those while
		// modifyHandlerEnabled is false.
		public void modifyText(ModifyEvent evt) {
			handleWidgetModified();
		}
	};

	/**
	 * Listener, um auf Selektierungsänderungen in der Bookmark-Liste
	 * zu reagieren.
	 */
	private ISelectionChangedListener selectionChangeHandler = new ISelectionChangedListener() {
		// The last selection that handleSelectionChange accepted, used to put the list back when
		// the user cancels the save prompt.
		private ISelection prevSelection;
		public void selectionChanged(SelectionChangedEvent evt) {
			IStructuredSelection selection = (IStructuredSelection)evt.getSelection();
			// A repeated selection is ignored, so re-delivering the current selection does not
			// prompt again.
			if(selection.equals(prevSelection)) {
				return;
			}
			// A refused change (Cancel in the save prompt) restores the previous selection without
			// re-entering this listener. If there is no previous selection yet, the list keeps
			// what the user clicked.
			if(!handleSelectionChange(selection) && prevSelection != null) {
				setSelectionWithoutHandler(favorList, prevSelection, this);
			}
			else {
				prevSelection = selection;
			}
		}
	};

	/**
	 * Button ids above the JFace client base. buttonPressed maps each id to its handler, and any
	 * other id goes to the superclass.
	 */
	protected static final int ID_BUTTON_CONNECT = IDialogConstants.CLIENT_ID + 1;
	protected static final int ID_BUTTON_CLOSE = IDialogConstants.CLIENT_ID + 2;
	protected static final int ID_BUTTON_NEW = IDialogConstants.CLIENT_ID + 3;
	protected static final int ID_BUTTON_DELETE = IDialogConstants.CLIENT_ID + 4;
	protected static final int ID_BUTTON_APPLY = IDialogConstants.CLIENT_ID + 5;
	protected static final int ID_BUTTON_REVERT = IDialogConstants.CLIENT_ID + 6;
	protected static final int ID_BUTTON_ADD = IDialogConstants.CLIENT_ID + 7;
	protected static final int ID_BUTTON_EDIT = IDialogConstants.CLIENT_ID + 8;
	protected static final int ID_BUTTON_REMOVE = IDialogConstants.CLIENT_ID + 9;
	protected static final int ID_BUTTON_ADDARCH = IDialogConstants.CLIENT_ID + 10;
	protected static final int ID_BUTTON_ADDIR = IDialogConstants.CLIENT_ID + 11;
	protected static final int ID_BUTTON_EDPATH = IDialogConstants.CLIENT_ID + 12;
	protected static final int ID_BUTTON_CLPRMV = IDialogConstants.CLIENT_ID + 13;

	/**
	 * Dialog-settings section that holds the cached driver class lists, one array per
	 * configuration name.
	 */
	private static final String KEY_SECTION = "connectionConfig";

	/**
	 * Shown in the password field in place of a stored password, so the real value is never put
	 * into the text. getPass maps it back to the stored value kept as the field's data.
	 */
	private static final String NO_PASS;
	static {
		// Twelve copies of one fixed character make up the placeholder.
		char[] cs = new char[12];
		Arrays.fill(cs, '\u263A');
		NO_PASS = new String(cs);
	}

	/**
	 * After construction this is the connectionConfig subsection, not the plugin's root settings.
	 */
	private IDialogSettings settings;
	private TableViewer favorList;						///< Liste aller Favoriten.
	private Table propList, pathList;					///< Tabellen für die Eigenschaften und den Pfad
	private Button btnApply, btnRevert, btnDelete;		///< Rechte Buttons, um die Aktion durchzuführen
	private Button btnConnect;							///< "Connect" Button
	private Button btnEdit, btnRemove;					///< Linke Buttons rechts, für Eigenschaftsfunktionen
	private Button btnSavePwd;							///< Linker Button links, für Passwortzustände
	private Button btnEditPath, btnClpRemove;			///< Buttons rechts unterer Bereich, für Pathfunktionen
	private Button btnAutoCommit, btnScrollable;		///< Buttons für Spezialoptionen
	private Button btnQuotes;
	private Combo comboDriver;							///< Textbox für den Namen der Driver-Klasse.
	private Text txtName, txtUrl, txtUser;				///< Textboxen für die Verbindungsdetails.
	private Text txtPasswd;								///< Passwortfeld.
	private Text txtSchema;
	private Text txtQuotes;
	/**
	 * Hidden by handleSelectionChange unless exactly one entry is selected.
	 */
	private Control editArea;							///< Sichtbarkeit: true ==> Editierbereich ist enabled.
	private String initialSelection;					///< Startselection

	/**
	 * Set when the classpath table was edited and the driver search has not run since. It is
	 * cleared by handlePathChanged, which runs on leaving the path tab or on Apply.
	 */
	private boolean pathChanged;
	/**
	 * False while the widgets are filled from a configuration, so those setText calls do not
	 * change Apply/Revert. It starts false and is first set by handleSelectionChange.
	 */
	private boolean modifyHandlerEnabled;

	/**
	 * The configuration shown in the edit area, or null when none or several entries are selected.
	 * isConfigurationEqualToWidgets and its helpers expect it to be non-null.
	 */
	private IConfiguration configuration;				///< Hier wird die Konfiguration gehalten.
	private UrlTemplates urlTemplates = new UrlTemplates();


	/**
	 * Parameter-Konstruktor.
	 * parent - Der Elternteil des Dialoges.
	 * initialSelectedFavorite - Start-Bookmark-Name, welches angezeigt wird.
	 */
	public ConnectionConfigDialog(Shell parentShell, String initialSelectedFavorite) {
		// Delegates first so the settings section is prepared, then keeps the name that
		// createButtonsForButtonBar preselects.
		this(parentShell);
		initialSelection = initialSelectedFavorite;
	}

	public ConnectionConfigDialog(Shell parentShell) {
		super(parentShell);
		
		// Fetch the section, creating it on first use, so later getArray and put calls always have
		// a section to work on.
		settings = UIPlugin.getDefault().getDialogSettings();
		IDialogSettings dialogSettings = settings.getSection(KEY_SECTION);
		if ( dialogSettings == null ){
			dialogSettings = settings.addNewSection(KEY_SECTION);
		}
		settings = dialogSettings;
	}

	/**
	 * Konfiguriere das Fenster, hier nur der Titel.
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(SharedMessages.getString("connection.config.title"));
	}

	/**
	 * Erzeuge den Inhalt im Dialog (den Inhalt unter dem Banner).
	 */
	protected Control createDialogArea(Composite parent) {
		// main has two columns: the favorites list on the left, the edit area on the right, and a
		// separator below that spans both.
		Composite composite = (Composite)super.createDialogArea(parent);

		Composite main = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 5;
		gridLayout.marginWidth = 0;
		main.setLayout(gridLayout);
		main.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Banner und Bild
		setTitle(SharedMessages.getString("connection.config.banner"));
		setTitleImage(Images.getImage("icons/full/wizban/newconnect_wizban.gif"));
		// A null message leaves only the banner title in the title area.
		setMessage(null);

		// Favoritenbereich (Liste der gespeicherten Bookmarks).
		Composite favoritesArea = createFavoritesArea(main);
		favoritesArea.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		// Erzeuge den Editierungsbereich.
		Composite editArea = createEditArea(main);
		editArea.setLayoutData(new GridData(GridData.FILL_BOTH) );

		// Horizontaler Trennbalken
		Label separator = new Label(main, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		grid.horizontalSpan = 2;
		separator.setLayoutData(grid);

		applyDialogFont(composite);
		// Attaches the context help id to the whole dialog area.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "madmin.ui.connectionConfig");
		return composite;
	}

	/**
	 * Erzeugt die Fensterbuttons Connect und Close.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// The initial selection is set here and not in createDialogArea because the selection
		// handler enables and relabels btnConnect, which exists only from this point on.
		btnConnect = createButton(parent, ID_BUTTON_CONNECT, SharedMessages.getString("connection.btn.connect"), true);
		createButton(parent, ID_BUTTON_CLOSE, SharedMessages.getString("connection.btn.close"), false);
		
		// Wähle mit Hilfe des Start-Parameters das aktuelle Bookmark aus.
		// Wird kein Start-Parameter verwendet, dann wähle das erste Bookmark
		// intern aus...
		Object currentSel = null;
		// A named start entry is looked up in the dataspace root. Otherwise the first row of the
		// sorted list is used, which is null when the list is empty.
		if(initialSelection != null) {
			currentSel = CorePlugin.getDataspace().getRoot().getDatabase(initialSelection);
		}
		else {
			currentSel = favorList.getElementAt(0);
		}
		// Setting the selection fires selectionChangeHandler, which loads the edit area. An empty
		// selection hides it.
		favorList.setSelection((currentSel != null
				? new StructuredSelection(currentSel)
				: (ISelection)StructuredSelection.EMPTY), true);

		// The widgets were just loaded from the configuration, so Apply and Revert start disabled.
		updateApplyAndRevertButton(false);
	}

	/**
	 * Erzeuge den Favoriteneditierungsbereich, im speziellen,
	 * die Liste der Bookmarks.
	 */
	protected Composite createFavoritesArea(Composite parent) {
		// Three columns at first, but each createButton call adds one column to the parent's
		// GridLayout. With New and Delete it ends at five, which matches the list's horizontal
		// span, so the buttons sit on the row below the list.
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 5;
		composite.setLayout(gridLayout);

		// Name der Liste
    	Label treeLabel = new Label(composite, SWT.NULL);
    	treeLabel.setText(SharedMessages.getString("connection.config.bookmarks"));
    	GridData grid = new GridData();
    	grid.horizontalSpan = 3;
    	treeLabel.setLayoutData(grid);

    	// Liste
    	favorList = new TableViewer(composite);
    	favorList.setContentProvider(new DbElementContentProvider());
    	favorList.setSorter(new WorkbenchViewerSorter());
    	favorList.setLabelProvider(new DbElementLabelProvider(false));
    	// The list shows the children of the dataspace root through the shared content and label
    	// providers, sorted by the workbench sorter.
    	favorList.setInput(CorePlugin.getDataspace().getRoot());
    	grid = new GridData(GridData.FILL_BOTH);
    	// A one-row width and height hint keeps the list's preferred size small, so FILL_BOTH, and
    	// not the number of entries, decides its size.
    	grid.widthHint = favorList.getTable().getItemHeight();
    	grid.heightHint = favorList.getTable().getItemHeight();
    	grid.horizontalSpan = 5;
		favorList.getControl().setLayoutData(grid);
		favorList.addSelectionChangedListener(selectionChangeHandler);
    	favorList.addDoubleClickListener(new IDoubleClickListener() {
    		public void doubleClick(DoubleClickEvent evt) {
    			IStructuredSelection sel = (IStructuredSelection)evt.getSelection();
    			// A double-click connects only when exactly one entry is selected.
    			if(sel.size() == 1) {
    				handleConnectPressed();
    			}
    		}
    	});
		favorList.getControl().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				// The Delete key on the list works like the Delete button, including the save
				// prompt and the confirmation.
				if(evt.character == SWT.DEL) {
					handleDeletePressed();
				}
			}
		});

		// Anlegen - Button
		createButton(composite, ID_BUTTON_NEW, SharedMessages.getString("connection.btn.new"), false);
		// Löschen - Button
		btnDelete = createButton(composite, ID_BUTTON_DELETE, SharedMessages.getString("connection.btn.delete"), false);
		return composite;
	}

	/**
	 * Composite für Controls zum editieren einer Bookmark.
	 */
	protected Composite createEditArea(Composite parent) {
		// A one-column outer composite holds editComp. editComp uses two columns for a label and
		// its field, while the tab folder and button rows span both.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		composite.setLayout(gridLayout);

		Composite editComp = new Composite(composite, SWT.NONE);
		// Kept in the field so handleSelectionChange can hide or show all editing controls at
		// once.
		editArea = editComp;
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 5;
		editComp.setLayout(gridLayout);
		editComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		{
			// Name
			Label labelName = new Label(editComp, SWT.LEFT | SWT.HORIZONTAL);
			labelName.setText(SharedMessages.getString("connection.name"));
			GridData grid = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
			labelName.setLayoutData(grid);
			txtName = createText(editComp, 1);
			txtName.addModifyListener(modifyHandler);

			// Abstandhalter
			Label spacer = new Label(editComp, SWT.NONE);
			grid = new GridData();
			grid.horizontalSpan = 2;
			spacer.setLayoutData(grid);
		}

		// Tabulatoren (Common, Additional, Pathes)
		Composite tabComposite = new Composite(editComp, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		tabComposite.setLayout(gridLayout);
		GridData grid = new GridData(GridData.FILL_BOTH);
		grid.horizontalSpan = 2;
		tabComposite.setLayoutData(grid);
		// TabFolderLayout gives each tab page the full client area, and the width hint of 330
		// fixes the folder's preferred width.
		TabFolder tabFolder = new TabFolder(tabComposite, SWT.NONE);
		tabFolder.setLayout(new TabFolderLayout());
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 330;
		tabFolder.setLayoutData(data);

		// Tabs anlegen
		createCommonTab(tabFolder);
		createPathTab(tabFolder);
		createSpecialsTab(tabFolder);
		createAdditionalTab(tabFolder);

		// Apply and Revert Buttons
		Composite buttonComp = new Composite(editComp, SWT.NULL);
		GridLayout buttonCompLayout = new GridLayout();
		buttonCompLayout.numColumns = 2;
		buttonComp.setLayout(buttonCompLayout);
		grid = new GridData(GridData.HORIZONTAL_ALIGN_END);
		grid.horizontalSpan = 2;
		buttonComp.setLayoutData(grid);

		// Two buttons added to a two-column grid raise it to four columns, so Apply and Revert sit
		// side by side at the right end.
		btnApply = createButton(buttonComp, ID_BUTTON_APPLY, SharedMessages.getString("connection.btn.apply"), false);
		btnRevert = createButton(buttonComp, ID_BUTTON_REVERT, SharedMessages.getString("connection.btn.revert"), false);

		return composite;
	}


	/**
	 * Erzeugt den "Allgemein"-Tab.
	 */
	protected TabItem createCommonTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NULL);
		item.setText(SharedMessages.getString("connection.btn.common"));

		// Four columns: a label plus a field that spans three, except in the password row, where
		// the field spans two and the save checkbox takes the last one.
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(4, false));
		item.setControl(composite);

		// Driver-Klasse
		createLabel(composite, SharedMessages.getString("jdbc_driver"));
		comboDriver = new Combo(composite, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 3;
		comboDriver.setLayoutData(data);
		comboDriver.addModifyListener(modifyHandler);
		// Picking a driver from the drop-down may open the URL template popup, but only while the
		// URL field is empty.
		comboDriver.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
	            guessUrlFromDriverClass();
            }
		});
		
		// URL
		createLabel(composite, SharedMessages.getString("select_url"));
		txtUrl = createText(composite, 3);
		txtUrl.addModifyListener(modifyHandler);
		// Gaining focus in an empty URL field offers the templates for the current driver text as
		// well.
		txtUrl.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
	            guessUrlFromDriverClass();
			}
		});

		// Benutzername, User
		createLabel(composite, SharedMessages.getString("user"));
		txtUser = createText(composite, 3);
		txtUser.addModifyListener(modifyHandler);
		txtUser.addFocusListener(new FocusAdapter() {
			// When the user field loses focus and the schema is still empty, the user name is
			// copied into the schema.
			public void focusLost(FocusEvent e) {
				if(txtSchema.getText().length() == 0)
					txtSchema.setText(txtUser.getText());
            }
		});
		
		createLabel(composite, SharedMessages.getString("schema"));
		txtSchema = createText(composite, 3);
		txtSchema.addModifyListener(modifyHandler);
		
		// Passwort
		createLabel(composite, SharedMessages.getString("password"));
		txtPasswd = createText(composite, 2);
		((GridData)txtPasswd.getLayoutData()).widthHint = convertWidthInCharsToPixels(20);
		txtPasswd.setEchoChar('*');
		txtPasswd.addModifyListener(modifyHandler);
		
		btnSavePwd = new Button(composite, SWT.CHECK);
		btnSavePwd.setText(SharedMessages.getString("save_password"));
		btnSavePwd.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		// The checkbox enables or disables the password field and refreshes Apply/Revert.
		btnSavePwd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				handleSavePasswordSelected();
			}
		});

		return item;
	}

	/**
	 * Erzeugt den "Zusätzlich"-Tab.
	 */
	protected TabItem createAdditionalTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NULL);
		item.setText(SharedMessages.getString("connection.btn.additional"));

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(2, false));
		item.setControl(composite);

		// Tabelle, Header, Spalten...
		propList = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 30;
		propList.setLayoutData(data);
		TableLayout tableLayout = new TableLayout();
		tableLayout.addColumnData(new ColumnWeightData(50));
		tableLayout.addColumnData(new ColumnWeightData(50));
		propList.setLayout(tableLayout);
		propList.setLinesVisible(true);
		propList.setHeaderVisible(true);
		TableColumn c1 = new TableColumn(propList, SWT.LEFT);
		TableColumn c2 = new TableColumn(propList, SWT.LEFT);
		c1.setText(SharedMessages.getString("column.name"));
		c2.setText(SharedMessages.getString("column.value"));
		// SelectionListener - Hier muss das Enabled / Disable Rechts passieren!
		propList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				handlePropertyListSelectionChanged();
			}
		});
		// A double-click edits the selected row; handleAddOrEditPressed ignores it unless exactly
		// one row is selected.
		propList.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				handleAddOrEditPressed(ID_BUTTON_EDIT);
			}
		});

		// Buttons
		// Gruppe der Buttons, feste Breite...
		Composite compButtons = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, true);
		compButtons.setLayout(gridLayout);
		compButtons.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		createButton(compButtons, ID_BUTTON_ADD, SharedMessages.getString("button_Add"), false);
		btnEdit = createButton(compButtons, ID_BUTTON_EDIT, SharedMessages.getString("button_Edit"), false);
		btnRemove = createButton(compButtons, ID_BUTTON_REMOVE, SharedMessages.getString("button_Remove"), false);
		// createButton raised the one-column layout to four columns; resetting it to one stacks
		// Add, Edit and Remove vertically.
		gridLayout.numColumns = 1;

		// Called once with an empty table, so Edit and Remove start disabled.
		handlePropertyListSelectionChanged();
		return item;
	}

	protected TabItem createSpecialsTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NULL);
		item.setText(SharedMessages.getString("connection.btn.specials"));

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(2, false));
		item.setControl(composite);

		// Listener, um die Änderung eines Buttons zu handeln...
		SelectionListener handler = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleSpecialPropertyChanged();
			}
		};

		btnAutoCommit = new Button(composite, SWT.CHECK);
		btnAutoCommit.setText(SharedMessages.getString("connection.btn.autocommit"));
		btnAutoCommit.addSelectionListener(handler);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		btnAutoCommit.setLayoutData(data);

		btnScrollable = new Button(composite, SWT.CHECK);
		btnScrollable.setText(SharedMessages.getString("connection.btn.scrollable"));
		btnScrollable.addSelectionListener(handler);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		btnScrollable.setLayoutData(data);
		
		btnQuotes = new Button(composite, SWT.CHECK);
		btnQuotes.setText(SharedMessages.getString("connection.btn.quotes"));
		btnQuotes.addSelectionListener(handler);
		// A second listener on the quote checkbox enables the override text only while the box is
		// checked.
		btnQuotes.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				txtQuotes.setEnabled(btnQuotes.getSelection());
            }
		});
		// The override text is 20 pixels wide; its enabled state is set later by
		// updateWidgetsFromConfiguration.
		txtQuotes = createText(composite, 1);
		txtQuotes.addModifyListener(modifyHandler);
		data = new GridData();
		data.widthHint = 20;
		txtQuotes.setLayoutData(data);

		return item;
	}

	/*
	 * Erzeuge den Pathlist im Tab "Pathes"
	 */
	protected TabItem createPathTab(TabFolder parent) {
		TabItem item = new TabItem(parent, SWT.NULL);
		item.setText(SharedMessages.getString("connection.btn.path"));

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(2, false));
		item.setControl(composite);

		// Path - Tabelle
		pathList = new Table(composite, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = 30;
		pathList.setLayoutData(data);
		TableLayout tableLayout = new TableLayout();
		tableLayout.addColumnData(new ColumnWeightData(100));
		pathList.setLayout(tableLayout);
		pathList.setLinesVisible(true);
		pathList.setHeaderVisible(true);
		TableColumn c1 = new TableColumn(pathList, SWT.LEFT);
		c1.setText(SharedMessages.getString("column.path"));
		pathList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				handlePathListSelectionChanged();
			}
		});
		pathList.addMouseListener(new MouseAdapter() {
			long lastTimeClicked;
			// A second press between 500 and 3000 ms after the previous one starts inline editing.
			// Faster presses are left to mouseDoubleClick. Example: presses at 0 and 1200 ms give
			// diff 1200, so editing starts; presses at 0 and 300 ms are ignored. The first press
			// after a reset compares against 0, so it is far outside the window.
			public void mouseDown(MouseEvent e) {
				long time = System.currentTimeMillis();
				long diff = time - lastTimeClicked;
				lastTimeClicked = time;
				// Ein zweiter, langsamer Klick startet die Inline-Bearbeitung
				if(diff < 500 || diff > 3000) {
					return;
				}
				TableItem item = pathList.getItem(new Point(e.x, e.y));
				// A slow second click below the last row appends an empty row and edits that.
				if(item == null) {
					item = addPathEntry(pathList, "");
				}
				editPath(item);
				// Resetting the timestamp keeps a third click from starting another editor right
				// away.
				lastTimeClicked = 0;
			}
			public void mouseDoubleClick(MouseEvent e) {
				// A double-click cancels any pending slow-click and opens the path dialog for the
				// selected row.
				lastTimeClicked = 0;
				handleEditPathPressed();
			}
		});
		pathList.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Insert first commits an open inline editor, then appends an empty row and edits
				// it. The table's data holds the row being edited, and that row's data holds its
				// Text editor.
				if(e.keyCode != SWT.INSERT)
					return;
				TableItem item = (TableItem)pathList.getData();
				if(item != null && !item.isDisposed()) {
					Text text = (Text)item.getData();
					if(text != null && !text.isDisposed())
						applyPath(item, text);
				}
				item = addPathEntry(pathList, "");
				editPath(item);
			}
		});
		
		// Leaving the path tab for another tab runs the driver search if the classpath was changed
		// since the last search.
		parent.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				if(evt.item != item) {
					if(pathChanged)
						handlePathChanged();
				}
			}
		});

		// Buttons
		// Gruppe der Buttons, feste Breite...
		Composite compButtons = new Composite(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, true);
		compButtons.setLayout(gridLayout);
		compButtons.setLayoutData(new GridData(GridData.FILL_VERTICAL));
		createButton(compButtons, ID_BUTTON_ADDARCH, SharedMessages.getString("button_Add_arch"), false);
		createButton(compButtons, ID_BUTTON_ADDIR, SharedMessages.getString("button_Add_dir"), false);
		btnEditPath = createButton(compButtons, ID_BUTTON_EDPATH, SharedMessages.getString("button_Edit"), false);
		btnClpRemove = createButton(compButtons, ID_BUTTON_CLPRMV, SharedMessages.getString("button_Remove"), false);
		// Resets the column count that the four createButton calls raised, so the buttons stack
		// vertically.
		gridLayout.numColumns = 1;

		// Called once with an empty table, so Edit and Remove start disabled.
		handlePathListSelectionChanged();
		return item;
	}

	/**
	 * Convenient way to create labels.
	 * @param parent - Das Parentelement des Labels.
	 * @param text - Der Text des Labels.
	 * @return Das angelegte Label.
	 */
	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.NULL);
		label.setText(text);
		return label;
	}

	/**
	 * Convenient way to create a text field.
	 */
	protected Text createText(Composite parent, int hspan) {
		// Every text field gets GridData, so callers may cast getLayoutData() to GridData and
		// adjust its hints.
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = hspan;
		widget.setLayoutData(data);
		return widget;
	}


	/**
	 * Buttonpressed-Methode, default...
	 */
	protected void buttonPressed(int buttonId) {
		// The return code is set to Cancel before dispatching. Only handleConnectPressed changes
		// it to OK, so every other way the dialog closes reports Cancel.
		setReturnCode(IDialogConstants.CANCEL_ID);
		switch(buttonId) {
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
		case ID_BUTTON_APPLY:
			handleApplyPressed();
			break;
		case ID_BUTTON_REVERT:
			handleRevertPressed();
			break;
		case ID_BUTTON_ADD:
			handleAddOrEditPressed(buttonId);
			break;
		case ID_BUTTON_EDIT:
			handleAddOrEditPressed(buttonId);
			break;
		case ID_BUTTON_REMOVE:
			handleRemovePressed();
			break;
		case ID_BUTTON_ADDIR:
			handleAddDirPressed();
			break;
		case ID_BUTTON_ADDARCH:
			handleAddArchPressed();
			break;
		case ID_BUTTON_EDPATH:
			handleEditPathPressed();
			break;
		case ID_BUTTON_CLPRMV:
			handleRemovePathPressed();
			break;
		default:
			super.buttonPressed(buttonId);
		}
	}


	/**
	 * Informiert, ob der Editierungsbereich geändert ist.
	 */
	private boolean canClose() {
		// Returns true right away when no configuration is loaded or the widgets still match it.
		// Otherwise it asks Yes/No/Cancel by button index: 0 applies the edits, 1 leaves them
		// unsaved and still allows the change, and 2 returns false so the caller aborts.
		boolean ret = true;
		if(configuration != null) {
			if(configuration == null || !isConfigurationEqualToWidgets()) {
				MessageDialog msgDialog = new MessageDialog(
						getShell(), SharedMessages.getString("Save_Configuration"), null,
						SharedMessages.getFormattedString("Configuration_changed", new Object[]{txtName.getText()}),
						MessageDialog.QUESTION,
						new String[] {
							SharedMessages.getString("yes_label"),
							SharedMessages.getString("no_label"),
							SharedMessages.getString("cancel_label")
						}, 0);
				int dlgRet = msgDialog.open();
				if(dlgRet == 2) {
					ret = false;
				}
				else if(dlgRet == 0) {
					applyPropertyValues();
				}
			}
		}
		return ret;
	}

	/**
	 * Puts a Text over the first cell of the row and selects only that row. It links the table to
	 * the row and the row to the editor, so the Insert handler and disposeEditControl can find
	 * both.
	 */
	private void editPath(final TableItem item) {
		pathList.deselect(pathList.getSelectionIndices());
		pathList.select(pathList.indexOf(item));
		pathList.showItem(item);
		final Text text = new Text(pathList, SWT.LEFT);
		text.setText(item.getText());
		text.setBounds(item.getBounds(0));
		text.setFocus();
		pathList.setData(item);
		item.setData(text);
		text.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// Blocking traversal for Enter and Esc keeps them inside the editor, so they
				// neither press the dialog's default Connect button nor close the dialog.
				if(e.character == SWT.CR || e.character == SWT.ESC)
					e.doit = false;
			}
		});
		text.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Enter commits, Esc throws the editor away, and Insert commits and then edits a
				// newly appended empty row.
				if(e.character == SWT.CR)
					applyPath(item, text);
				else if(e.character == SWT.ESC)
					disposeEditControl(item, text);
				else if(e.keyCode == SWT.INSERT)
				{
					applyPath(item, text);
					editPath(addPathEntry(pathList, ""));
				}
			}
		});
		text.addFocusListener(new FocusAdapter() {
			// Losing focus also commits the editor.
			public void focusLost(FocusEvent e) {
				applyPath(item, text);
			}
		});
	}

	
	/**
	 * Writes the edited text into the row, updates its icon, removes the editor, marks the path as
	 * changed and refreshes the button states.
	 */
	private void applyPath(TableItem item, Text text) {
		String path = text.getText();
		item.setText(path);
		setPathEntryIcon(item, path);
		disposeEditControl(item, text);
		pathChanged = true;
		handlePathListSelectionChanged();
		updateApplyAndRevertButton(!isConfigurationEqualToWidgets());
	}

	private void disposeEditControl(TableItem item, Text text) {
		// The text is trimmed before it is checked, so a row of blanks counts as empty.
		String path = text.getText().trim();
		text.dispose();
		item.setData(null);
		// If the edited row is the last one and is empty, the row is removed too, so a row
		// appended for editing and left blank disappears. Only then is the table's pointer to the
		// row cleared.
		if(item == pathList.getItem(pathList.getItemCount() - 1) &&
				path.length() == 0) {
			item.dispose();
			pathList.setData(null);
		}
	}

	/**
	 * Aktion, nachdem sich der Pfad geändert hat.
	 */
	private void handlePathChanged() {
		// A one-element array carries the classpath into the runnable and the driver list out of
		// it, since the anonymous class can only read final locals.
		final Object[] cargo = new Object[]{ getClasspathFromWidget() };

		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor mon) {
				try {
					// Searches the classpath entries for driver classes of the configuration's
					// database type and reports progress on the monitor. A DataException leaves
					// null as the result.
					cargo[0] = DriverSearcher.searchForDrivers((String[])cargo[0], mon,
							configuration.getDatabaseType());
				}
				catch(DataException e) {
					cargo[0] = null;
				}
			}
		};

		// Führe die Suche durch, und zeige einen Dialog
		// dabei an...
		try {
			// Runs the search in a separate thread (fork true) and lets the user cancel it.
			new ProgressMonitorDialog(getShell()).run(true, true, op);
		}
		catch(Exception e) {
			// Any failure, including cancellation or an exception from the runnable, gives null,
			// so neither the cache nor the combo is changed.
			cargo[0] = null;
		}

		String[] drivers = (String[])cargo[0];
		if(drivers != null) {
			// The driver list is cached under the configuration name, the same key
			// updateWidgetsFromConfiguration reads, and the combo is refilled with the current
			// driver text passed along.
			settings.put(configuration.getName(),  drivers);
			Utilities.fillCombo(comboDriver, drivers, comboDriver.getText());
		}
		// The flag is cleared even when the search failed, so the search runs again only after the
		// next path edit.
		pathChanged = false;
	}

	/**
	 * Wird aufgerufen, wenn sich die Selection der Pathtabelle ändert.
	 */
	private void handlePathListSelectionChanged() {
		// Edit needs exactly one selected row, Remove needs at least one.
		TableItem[] selection = pathList.getSelection();
		boolean empty = selection.length == 0;
		boolean oneSelected = selection.length == 1;
		btnEditPath.setEnabled(oneSelected);
		btnClpRemove.setEnabled(!empty);
	}

	/**
	 * Aktion, nachdem sich die Selektion der Propertieliste ändert.
	 */
	private void handlePropertyListSelectionChanged() {
		// Edit needs exactly one selected property row, Remove needs at least one.
		TableItem[] selection = propList.getSelection();
		boolean empty = selection.length == 0;
		boolean oneSelected = selection.length == 1;
		btnEdit.setEnabled(oneSelected);
		btnRemove.setEnabled(!empty);
	}

	/*
	 * Aktion, nachdem sich der State des Passwortbuttons verändert.
	 */
	private void handleSavePasswordSelected() {
		// The password field stays editable only while saving is checked.
		txtPasswd.setEnabled(btnSavePwd.getSelection());
		updateApplyAndRevertButton(!isConfigurationEqualToWidgets());
	}
	
	private void handleSpecialPropertyChanged() {
		updateApplyAndRevertButton(!isConfigurationEqualToWidgets());
	}

	/**
	 * Aktion, nachdem sich die Selection der Tabelle ändert.
	 */
	private boolean handleSelectionChange(IStructuredSelection selection) {
		// Returns false when the user cancels the save prompt, so the listener restores the
		// previous selection. The edit area is shown only for a single entry.
		boolean empty = selection.isEmpty();
		boolean oneSelected = selection.size() == 1;
		boolean visible = !empty && oneSelected;

		btnDelete.setEnabled(!empty);
		btnConnect.setEnabled(oneSelected);
		Object element = selection.getFirstElement();
		// Entries that do not adapt to IDatabase give null, which keeps the label at Connect.
		IDatabase database = (element instanceof IAdaptable
				? ((IAdaptable)element).getAdapter(IDatabase.class) : null);
		btnConnect.setText(database != null && database.isConnected()
				? SharedMessages.getString("connection.btn.reconnect")
				: SharedMessages.getString("connection.btn.connect"));
		// For an empty or multiple selection, unsaved edits are handled first and the
		// configuration is dropped. Answering Yes applies the edits, and refreshList then
		// reselects the saved entry, so the user's selection is set again without firing this
		// handler.
		if(!visible) {
			if(!canClose()) {
				return false;
			}
			configuration = null;
			setSelectionWithoutHandler(favorList, selection, selectionChangeHandler);
		}
		editArea.setVisible(visible);
		if(!oneSelected)
			return true;
		// If the branch above already ran, configuration is null and canClose returns true at
		// once.
		if(!canClose())
			return false;
		configuration = (database != null ? database.getConfiguration() : null);
		// Reapplies the user's selection, which refreshList may have replaced when Yes was chosen
		// in the prompt.
		setSelectionWithoutHandler(favorList, selection, selectionChangeHandler);
		// Filling the widgets fires modify events. With the handler off, those events do not
		// change Apply/Revert.
		modifyHandlerEnabled = false;
		updateWidgetsFromConfiguration();
		modifyHandlerEnabled = true;
		handlePathListSelectionChanged();
		handlePropertyListSelectionChanged();
		return true;
	}

	/**
	 * Aktion, wenn der Dialog geschlossen werden soll...
	 */
	private void handleClosePressed() {
		if(!canClose()) {
			return;
		}
		// The return code is set to Cancel again even though buttonPressed already set it, because
		// this path is also reached from canClose prompts.
		setReturnCode(IDialogConstants.CANCEL_ID);
		close();
	}

	/**
	 * Wird aufgerufen, wenn der "Verbinden..."-Button gedrückt wird.
	 */
	private void handleConnectPressed() {
		// Applies the widgets whether or not they changed, then closes with OK. The caller reads
		// getSelectedFavorite afterwards.
		applyPropertyValues();
		setReturnCode(IDialogConstants.OK_ID);
		close();
	}

	/**
	 * Wird aufgerufen, wenn der Übernehmen-Button gedrückt wird.
	 */
	private void handleApplyPressed() {
		applyPropertyValues();
	}

	/**
	 * Aktion für das Erzeugen eines neuen Bookmarks.
	 */
	private void handleNewPressed() {
		// Finds a free name: the base text first, then the base followed by " (1)", " (2)" and so
		// on. substring(0, len) strips the previous suffix each time. Example: if the base and
		// "base (1)" exist, the loop ends at "base (2)".
		String newName = SharedMessages.getString("New_Bookmark");
		int len = newName.length();
		int i = 1;
		IConfigManager cm = CorePlugin.getConfigManager();
		while(cm.getConfiguration(newName) != null) {
			newName = newName.substring(0, len) + " (" + i + ")";
			++i;
		}
		// The save prompt comes after the name search, so Cancel leaves everything unchanged.
		if(!canClose())
			return;
		// Copies the current configuration, or uses blank values when none is loaded. refreshList
		// then selects the new entry; its widgets already match, so that selection brings no
		// prompt.
		configuration = addConfigurationByCopy(configuration, newName);
		updateWidgetsFromConfiguration();
		refreshList(newName);
	}

	/**
	 * Aktion zum Löschen des aktuellen Bookmarks.
	 */
	private void handleDeletePressed() {
		if(!canClose()) {
			return;
		}
		// Nothing is removed unless the user confirms.
		boolean okPressed = MessageDialog.openQuestion(
				getShell(), SharedMessages.getString("Confirm_Delete"),
				SharedMessages.getString("Delete_Bookmark"));
		if(okPressed) {
			IConfigManager cm = CorePlugin.getConfigManager();
			// The map of stored passwords keyed by configuration name; null when none has been
			// stored.
			Map info = AuthorizationInfo.getAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic");
			for (Iterator it = ((IStructuredSelection)favorList.getSelection()).iterator(); it.hasNext();) {
				// Every selected element is cast to IDatabase, and its configuration is removed
				// together with its stored password.
				IConfiguration c = ((IDatabase)it.next()).getConfiguration();
				cm.removeConfiguration(c);
				if(info != null)
					info.remove(c.getName());
			}
			if(info != null) {
				try {
					// An emptied map is flushed completely; otherwise the whole remaining map is
					// written back. Write failures are logged and the deletion goes on.
					if(info.isEmpty())
						AuthorizationInfo.flushAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic");
					else
						AuthorizationInfo.addAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic", info);
				}
				catch(CoreException e) {
					UIPlugin.logError("Couldn't write Authorization Info", e);
				}
			}
			refreshList(null);
		}
		// After a confirmed delete Apply/Revert are enabled, after a declined one they are
		// disabled.
		updateApplyAndRevertButton(okPressed);
	}

	/*
	 * Zurücksetzen des Editierbereiches.
	 */
	private void handleRevertPressed() {
		// Reloads every widget from the stored configuration, dropping unsaved edits, then
		// refreshes both tables' button states.
		updateWidgetsFromConfiguration();
		handlePropertyListSelectionChanged();
		handlePathListSelectionChanged();
	}
	
	/**
	 * Aufruf eines Dialoges zum Hinzufügen / Ändern einer Eigenschaft.
	 * Der Dialog ist modal.
	 */
	private void handleAddOrEditPressed(final int buttonId) {
		// Edit needs exactly one selected row; Add always opens the dialog.
		if(propList.getSelectionCount() != 1 && buttonId == ID_BUTTON_EDIT) {
			return;
		}
		// A modal dialog whose own txtName and txtValue hide the outer fields of the same names.
		Dialog dlg = new Dialog(getShell()) {
			private Text txtName;
			private Text txtValue;

			// Konfiguriere das Fenster mit einem Namen
			protected void configureShell(Shell newShell) {
				super.configureShell(newShell);
				newShell.setText(SharedMessages.getString("title.Define_Property"));
			}

			protected Control createDialogArea(Composite parent) {
				TableItem[] selection = propList.getSelection();
				Composite composite = (Composite)super.createDialogArea(parent);
				composite.setLayout(new GridLayout(2, false));
				createLabel(composite, SharedMessages.getString("label.Name"));
				txtName = createText(composite, 1);
				// For Edit, both fields are prefilled from the selected row's name and value
				// columns.
				txtName.setText(buttonId == ID_BUTTON_EDIT && selection.length > 0 ? selection[0].getText(0) : "");
				createLabel(composite, SharedMessages.getString("label_Value"));
				txtValue = createText(composite, 1);
				txtValue.setText(buttonId == ID_BUTTON_EDIT && selection.length > 0 ? selection[0].getText(1) : "");
				applyDialogFont(composite);
				((GridData)composite.getLayoutData()).widthHint = convertWidthInCharsToPixels(30);
				return composite;
			}

			protected void okPressed() {
				// Add appends a new row and Edit overwrites the selected one. Names are not
				// checked against other rows; with duplicates, updateConfigurationFromWidgets
				// writes rows in order, so the later row's value is the one kept.
				TableItem item = buttonId == ID_BUTTON_ADD ? new TableItem(propList, SWT.NULL) : propList.getSelection()[0];
				item.setText(new String[] { txtName.getText(), txtValue.getText() });
				handleWidgetModified();
				super.okPressed();
			}
		};
		dlg.open();
	}

	/**
	 * Entfernt die selektierten Eigenschaften aus der Liste.
	 */
	private void handleRemovePressed() {
		// Removes all selected rows, then refreshes the dirty state and the button states.
		propList.remove(propList.getSelectionIndices());
		handleWidgetModified();
		handlePropertyListSelectionChanged();
	}

	/**
	 * Pathtaste für das Hinzufügen von einem Arch.
	 */
	private void handleAddArchPressed() {
		// The archive dialog allows several files, and each chosen file becomes its own row. A
		// cancelled dialog returns an empty array.
		String[] path = openEditPathDialog("", true);
		for(int i = 0; i < path.length; ++i) {
			addPathEntry(pathList, path[i]);
		}
		handleWidgetModified();
		handlePathListSelectionChanged();
		pathChanged = path.length > 0;
	}

	/**
	 * Aktion für das Hinzufügen eines Ordners zum Pfad.
	 */
	private void handleAddDirPressed() {
		String[] path = openEditPathDialog("", false);
		// A directory dialog returns at most one path.
		if(path.length != 0) {
			addPathEntry(pathList, path[0]);
		}
		handleWidgetModified();
		handlePathListSelectionChanged();
		pathChanged = path.length > 0;
	}

	/**
	 * Bearbeite den Dialog, um einen Pfadeintrag zu editieren.
	 */
	private void handleEditPathPressed() {
		TableItem[] items = pathList.getSelection();
		// Works only with exactly one selected row. A cancelled dialog or an unchanged path leaves
		// everything untouched.
		if(items.length != 1) {
			return;
		}
		String path = items[0].getText();
		String[] newPath = openEditPathDialog(path, false);
		if(newPath.length > 0 && !newPath[0].equals(path)) {
			items[0].setText(newPath[0]);
			pathChanged = true;
			handleWidgetModified();
			handlePathListSelectionChanged();
		}
	}

	/**
	 * Bearbeite einen Dialog, um einen Pfadeintrag auszuwählen.
	 */
	private String[] openEditPathDialog(String path, boolean isFile) {
		// An existing path decides by its own kind whether the file or the directory dialog opens;
		// otherwise the caller's flag decides. Example: "" does not exist, so the flag is kept.
		// The result is never null: a cancelled dialog gives an empty array.
		File file = new File(path);
		if(file.exists()) {
			isFile = file.isFile();
		}
		if(isFile) {
			// Allows several jar or zip files to be picked.
			FileDialog dialog = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
			dialog.setText(SharedMessages.getString("ConnectionConfigDialog.archive_txt"));
			dialog.setFilterPath(file.getParent());
			dialog.setFileName(path);
			dialog.setFilterExtensions(new String[] { "*.jar; *.zip" });
			String ret = dialog.open();
			if(ret != null) {
				String[] files = dialog.getFileNames();
				for(int i = 0; i < files.length; ++i)
					files[i] = dialog.getFilterPath() + File.separator + files[i];
				return files;
			}
		}
		else {
			DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.OPEN);
			dialog.setText(SharedMessages.getString("ConnectionConfigDialog.folder_txt"));
			dialog.setMessage(SharedMessages.getString("ConnectionConfigDialog.folder_msg"));
			dialog.setFilterPath(path);
			String ret = dialog.open();
			if(ret != null) {
				return new String[] { ret };
			}
		}
		return new String[0];
	}

	/**
	 * Taste für das Entfernen eines Pfadeintrages.
	 *
	 */
	private void handleRemovePathPressed() {
		// Removes all selected rows and marks the classpath as changed so the driver search runs
		// later.
		pathList.remove(pathList.getSelectionIndices());
		handleWidgetModified();
		handlePathListSelectionChanged();
		pathChanged = true;
	}

	private void handleWidgetModified() {
		// Ignores modify events while the widgets are being filled from a configuration.
		if(modifyHandlerEnabled) {
			updateApplyAndRevertButton(!isConfigurationEqualToWidgets());
		}
	}

	private void applyPropertyValues() {
		// A pending driver search runs first, while the configuration still has its old name,
		// which is the key its result is cached under.
		if(pathChanged)
			handlePathChanged();
		// The name is read before the configuration is updated, so refreshList can reselect the
		// entry under its new name. That reselection matches the saved widgets, so it brings no
		// prompt.
		String name = txtName.getText();
		updateConfigurationFromWidgets();
		updateAuth();
		// Saves all configurations held by the config manager, not only this one.
		CorePlugin.getConfigManager().saveConfigurations();
		refreshList(name);
		updateApplyAndRevertButton( false);
	}

	/**
	 * Getter for the path list from widget.
	 * @return array of file system paths
	 */
	private String[] getClasspathFromWidget() {
		// Row texts in table order; an empty table gives an empty array.
		TableItem[] items = pathList.getItems();
		String[] path = new String[items.length];
		for(int i = 0; i < items.length; ++i) {
			path[i] = items[i].getText();
		}
		return path;
	}

	/**
	 * These three keys are edited on the Specials tab and are kept out of the property table and
	 * its comparison.
	 */
	private boolean isSpecialProperty(String propertyName) {
		return "tbadmin.core.autocommit".equals(propertyName) ||
			"tbadmin.core.scrollableResult".equals(propertyName) ||
			"tbadmin.core.quoteOverride".equals(propertyName);
	}
	
	/**
	 * Update the widgets from the current configuration (if there is one) or
	 * else clear the widgets.
	 */
	private void updateWidgetsFromConfiguration() {
		// Only the property table is emptied when configuration is null; all other widgets keep
		// their content.
		propList.removeAll();
		if (configuration == null)
			return;
		for (Iterator it = configuration.getAdditionalPropertyKeys(); it.hasNext();) {
			String key = (String)it.next();
			if(isSpecialProperty(key))
				continue;
			new TableItem(propList, SWT.NULL).setText(new String[] { key,	configuration.getAdditionalProperty(key) });
		}
		// Boolean.valueOf treats a missing value as false, so an absent key shows an unchecked
		// box.
		btnAutoCommit.setSelection(Boolean.valueOf(configuration.getAdditionalProperty("tbadmin.core.autocommit")));
		btnScrollable.setSelection(Boolean.valueOf(configuration.getAdditionalProperty("tbadmin.core.scrollableResult")));
		String quoteOverride = configuration.getAdditionalProperty("tbadmin.core.quoteOverride");
		// Any stored override value, even an empty one, checks the box and enables the text.
		boolean quotesOverridden = quoteOverride != null;
		btnQuotes.setSelection(quotesOverridden);
		txtQuotes.setText(quotesOverridden ? quoteOverride : "");
		txtQuotes.setEnabled(quotesOverridden);
		
		String name = configuration.getName();
		txtName.setText(name);
		
		// The combo gets the cached driver list for this name, which is null when none is cached,
		// together with the configured driver class.
		Utilities.fillCombo(comboDriver, settings.getArray(configuration.getName()),	configuration.getDriverClassName());
		txtUrl.setText(configuration.getUrl());
		txtUser.setText(configuration.getUser());
		txtSchema.setText(configuration.getDefaultSchema());
		String[] path = configuration.getClasspath();
		// Path rows are rebuilt from the configured classpath, each with its icon.
		pathList.removeAll();
		for (int i = 0; i < path.length; ++i) {
			addPathEntry(pathList, path[i]);
		}
		Map map = AuthorizationInfo.getAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic");
		// The stored password, looked up by configuration name, is kept as the field's data while
		// the field shows the placeholder. The field is enabled only in that case, matching the
		// checkbox. Without a stored password the field is empty and disabled.
		String passwordText = (map != null ? (String)map.get(name) : null);
		btnSavePwd.setSelection(passwordText != null);
		if(passwordText != null) {
			txtPasswd.setData(passwordText);
			passwordText = NO_PASS;
		}
		else
			passwordText = "";
		txtPasswd.setText(passwordText);
		txtPasswd.setEnabled(passwordText.length() > 0);
	}
	
	/**
	 * Add a filesystem-path into the path-list.
	 * @return the new table item
	 */
	private TableItem addPathEntry(Table table, String path) {
		// Appends a row at the end of the table, so the order of the rows is the classpath order.
		TableItem item = new TableItem(table, SWT.NULL);
		item.setText(path);
		setPathEntryIcon(item, path);
		return item;
	}
	
	/**
	 * Set the icon for an entry to the image that corresponds to the file/dir/nonexist status of the path.
	 * @param item The table item to have the icon changed
	 * @param path The path on the file system.
	 */
	private void setPathEntryIcon(TableItem item, String path) {
		// Directories get the folder image, files the archive image, and paths that do not exist
		// the missing-archive image. A path that exists but is neither keeps its current image.
		File file = new File(path);
		if(file.isDirectory())
			item.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_FOLDER));
		else if(file.isFile())
			item.setImage(Images.getImage("icons/full/obj16/jar_l_obj.gif"));
		else if(!file.exists())
			item.setImage(Images.getImage("icons/full/obj16/jar_nonexist_obj.gif"));
	}


	private void updateConfigurationFromWidgets() {
		if (configuration == null) {
			return;
		}
		// Widget values overwrite the configuration only when one is loaded.
		configuration.setName(txtName.getText());
		configuration.setDriverClassName(comboDriver.getText());
		configuration.setUrl(txtUrl.getText());
		configuration.setUser(txtUser.getText());
		configuration.setDefaultSchema(txtSchema.getText());
		configuration.setClasspath(getClasspathFromWidget());

		// Collects all non-special keys, writes every table row, drops from that list each key
		// still in the table (getText() is column 0), and sets the rest to null. Example: stored a
		// and b, table a and c gives a and c written and b set to null.
		ArrayList toBeRemoved = new ArrayList();
		for (Iterator it = configuration.getAdditionalPropertyKeys(); it.hasNext();) {
			String name = (String)it.next();
			if(!isSpecialProperty(name))
				toBeRemoved.add(name);
		}
		TableItem[] items = propList.getItems();
		for (int i = 0; i < items.length; ++i) {
			configuration.setAditionalProperty(items[i].getText(0), items[i].getText(1));
		}
		for (int i = 0; i < items.length; ++i) {
			toBeRemoved.remove(items[i].getText());
		}
		for (int i = 0; i < toBeRemoved.size(); ++i) {
			configuration.setAditionalProperty((String)toBeRemoved.get(i), null);
		}

		// The special flags are written as "true" or "false". The quote override becomes null when
		// its box is unchecked.
		configuration.setAditionalProperty("tbadmin.core.autocommit", String.valueOf(btnAutoCommit.getSelection()));
		configuration.setAditionalProperty("tbadmin.core.scrollableResult", String.valueOf(btnScrollable.getSelection()));
		configuration.setAditionalProperty("tbadmin.core.quoteOverride", btnQuotes.getSelection() ? txtQuotes.getText() : null);
	}

	/*
	 * Update the current authorization info with the values from
	 * the widgets.
	 */
	private void updateAuth() {
		// The password entry uses the name from the widget. When no map exists yet, a new one is
		// created.
		String name = txtName.getText();
		Map info = AuthorizationInfo.getAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic");
		if(info == null)
			info = new HashMap();
		if(btnSavePwd.getSelection()) {
			info.put(name, getPass());
		}
		else {
			info.remove(name);
		}
		try {
			// An empty map flushes the stored info; otherwise the whole map is written back. Write
			// failures are only logged.
			if(info.isEmpty())
				AuthorizationInfo.flushAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic");
			else
				AuthorizationInfo.addAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic", info);
		}
		catch(CoreException e) {
			UIPlugin.logError("Couldn't write Authorization Info", e);
		}
	}

	private String getPass() {
		String text = txtPasswd.getText();
		// The placeholder stands for the unchanged stored password held as field data; any other
		// text is taken as typed.
		return NO_PASS.equals(text) ? (String)txtPasswd.getData() : text;
	}

 	/**
 	 * Diese Methode fügt eine neue Verbindung mit den Werten des
 	 * Parameters conf als Kopie ein. Die neue Konfiguration wird
 	 * an den Konfigurationsmanager angehängt.
 	 * @param conf - Konfiguration, deren Werte kopiert werden sollen.
 	 * @param name - Name der neuen Konfiguration; muss vorher überprüft werden,
 	 * 				 ob ein Konfiguration mit diesem Namen schon vorhanden ist,
 	 *				 da diese Methode diese Abfrage nicht vornimmt.
 	 */
	private IConfiguration addConfigurationByCopy(IConfiguration conf, String name) {
		// A null source gives empty strings for alias, user, driver and URL and null for the
		// schema and classpath. The seventh argument is always null.
		IConfiguration newConf = CorePlugin.getConfigManager().addConfiguration(
			name,
			(conf != null ? conf.getAlias() : ""),
			(conf != null ? conf.getUser() : ""),
			(conf != null ? conf.getDriverClassName() : ""),
			(conf != null ? conf.getUrl() : ""),
			(conf != null ? conf.getDefaultSchema() : null),
			null,
			(conf != null ? conf.getClasspath() : null));
		if(conf != null) {
			// Every additional property is copied, including the three special ones.
			for (Iterator it = conf.getAdditionalPropertyKeys(); it.hasNext();) {
				String key = (String)it.next();
				newConf.setAditionalProperty(key, conf.getAdditionalProperty(key));

			}
		}
		return newConf;
	}


	/**
	 * Refreshe die Liste und lade ihren Inhalt aus dem DataSpace-Model neu.
	 */
	private void refreshList(String configName) {
		// refresh(true) also updates labels, for example after a rename. Setting the selection
		// fires selectionChangeHandler, so the edit area is reloaded for the chosen entry.
		favorList.refresh(true);
		Object selection = CorePlugin.getDataspace().getRoot().getDatabase(configName); 
		favorList.setSelection((selection != null
				? new StructuredSelection(selection)
				: (ISelection)StructuredSelection.EMPTY));
	}

	private void updateApplyAndRevertButton(boolean changed) {
		btnApply.setEnabled(changed);
		btnRevert.setEnabled(changed);
	}

	/**
	 * Return the selected favorite.
	 * @return null if no favorite selected.
	 */
	public IDatabase getSelectedFavorite() {
		// Looks the database up by the current configuration's name, so it works after the dialog
		// has closed; null when no single entry was loaded.
		if (configuration == null)
			return null;
		return CorePlugin.getDataspace().getRoot().getDatabase(configuration.getName());
	}

	/**
	 * Setzt die Selektion im Bookmark-View neu, ohne den Handler
	 * dabei auszulösen.
	 */
	private void setSelectionWithoutHandler(ISelectionProvider provider, ISelection selection, ISelectionChangedListener handler) {
		// The listener is detached while the selection is set, so it neither runs again nor
		// updates its prevSelection.
		provider.removeSelectionChangedListener(handler);
		provider.setSelection(selection);
		provider.addSelectionChangedListener(handler);
	}

	private boolean isConfigurationEqualToWidgets() {
		// Compares field by field and stops at the first difference; configuration must not be
		// null here.
		return txtName.getText().equals(configuration.getName()) &&
			comboDriver.getText().equals(configuration.getDriverClassName()) &&
			txtUrl.getText().equals(configuration.getUrl()) &&
			txtUser.getText().equals(configuration.getUser()) &&
			txtSchema.getText().equals(configuration.getDefaultSchema()) &&
			pathEqual() &&
			specialEqual() &&
			additionalEqual();
	}

	private boolean pathEqual() {
		// Order matters: the same entries in a different order count as a change.
		String[] path = configuration.getClasspath();
		TableItem[] items = pathList.getItems();
		if (path.length != items.length) {
			return false;
		}
		for (int i = 0; i < items.length; ++i) {
			if (!items[i].getText().equals(path[i])) {
				return false;
			}
		}
		return true;
	}
	
	private boolean specialEqual() {
		// A missing key counts as false, the same way the widgets were filled.
		if(btnAutoCommit.getSelection() != Boolean.valueOf(configuration.getAdditionalProperty("tbadmin.core.autocommit")).booleanValue())
			return false;
		if(btnScrollable.getSelection() != Boolean.valueOf(configuration.getAdditionalProperty("tbadmin.core.scrollableResult")).booleanValue())
			return false;
		String quoteOverride = configuration.getAdditionalProperty("tbadmin.core.quoteOverride");
		boolean quoteSelected = btnQuotes.getSelection();
		// The checkbox must match whether an override is stored; the text is compared only when it
		// is checked.
		if(quoteSelected != (quoteOverride != null))
			return false;
		if(quoteSelected)
			if(!txtQuotes.getText().equals(quoteOverride))
				return false;
		return true;
	}

	private boolean additionalEqual() {
		// Without any stored authorization info the password part is skipped. Otherwise a checked
		// box with nothing stored, or the other way round, counts as a change, and so does a
		// stored password that differs from getPass. The lookup uses the name as typed in the
		// widget.
		Map map = AuthorizationInfo.getAuthorizationInfo(UIPlugin.URL, "madmin.ui", "Basic");
		if(map != null) {
			String storedPassword = (String)map.get(txtName.getText());
			if(btnSavePwd.getSelection() == (storedPassword == null))
				return false;
			if(storedPassword != null && !storedPassword.equals(getPass()))
				return false;
		}
		ArrayList propertyKeys = new ArrayList();
		// A null configuration counts as equal.
		if (configuration == null) {
			return true;
		}
		for (Iterator it = configuration.getAdditionalPropertyKeys(); it.hasNext();) {
			String key = (String)it.next();
			if(isSpecialProperty(key))
				continue;
			propertyKeys.add(key);
		}
		// Rows are compared by position with the key order of the configuration, so the same pairs
		// in a different order count as a change.
		TableItem[] items = propList.getItems();
		if (items.length != propertyKeys.size()) {
			return false;
		}
		for (int i = 0; i < propertyKeys.size(); ++i) {
			String key = (String) propertyKeys.get(i);
			String name = items[i].getText(0);
			String value = items[i].getText(1);
			if (!name.equals(key) || !value.equals(configuration.getAdditionalProperty(key))) {
				return false;
			}
		}
		return true;
	}

	public void newEntry() {
		// Same as pressing New, including the save prompt for unsaved edits.
		handleNewPressed();
	}

	/**
	 * If the URL field is empty, show a drop-down list of URL templates
	 * matching the entered driver class name for the user to select from.
	 */
	private void guessUrlFromDriverClass() {
		final String className = comboDriver.getText();
		// Offers templates only when a driver class is entered and the URL field is still empty.
		if(className.length() == 0 || txtUrl.getText().length() > 0) {
			return;
		}
		// With no matching template nothing is shown.
		String[] urls = urlTemplates.getMatchingUrlsForClassName(className);
		if(urls.length == 0) {
			return;
		}
		// A bordered popup shell owned by the dialog, holding a scrollable list in the tooltip
		// colors.
		final Shell shell = new Shell(getShell(), SWT.BORDER);
		final List list = new List(shell, SWT.H_SCROLL | SWT.V_SCROLL);
		list.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		list.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_INFO_FOREGROUND));

		shell.setLayout(new FillLayout());
		for(int i = 0; i < urls.length; ++i) {
			list.add(urls[i]);
		}

		list.addSelectionListener(new SelectionAdapter() {
			// Default selection, by double-click or Enter, copies the URL into the field and
			// closes the popup.
			public void widgetDefaultSelected(SelectionEvent e) {
				txtUrl.setText(list.getSelection()[0]);
				shell.dispose();
			}
		});
		shell.addShellListener(new ShellAdapter() {
			// The popup closes without any change as soon as it loses activation, for example on a
			// click elsewhere.
			public void shellDeactivated(ShellEvent e) {
				shell.dispose();
			}
		});
		
		Rectangle bounds = txtUrl.getBounds();
		// The field's bounds are relative to its parent, so they are converted to display
		// coordinates. The popup opens right under the field, just as wide and five text lines
		// high.
		Point p = txtUrl.getParent().toDisplay(bounds.x, bounds.y);
		shell.setBounds(p.x, p.y + bounds.height, bounds.width, convertHeightInCharsToPixels(5));
		shell.open();
		list.setFocus();
	}
}
