/*
 * Builds a search dialog page for database elements and starts the search it describes. The page
 * validates the typed pattern against the chosen value type. On performAction it turns the widgets
 * into a SearchOptions and a DatabaseSearchScope and runs them as a DatabaseSearchQuery through
 * NewSearchUI. A static history list is shared by all instances and kept newest first. It is
 * filled once from the plugin's dialog settings when the class loads, updated on each search, and
 * its first five entries are written back afterwards. The container must be set before
 * createControl, because the selection that enables the selected-elements scope comes from it.
 */
package com.m.madmin.ui.search;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.ui.UIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.NewSearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * Page for searching the Madmin datadictionary.
 * The search itself is performed by a DatabaseSearchQuery
 * per instance.
 */
public class DatabaseSearchPage extends DialogPage implements ISearchPage {

	private Combo fSearchPattern;
	private Button fCaseSensitive;
	private Button fExactMatch;
	
	private Button fScopeAllConnections;
	private Button fScopeSelectedResource;
	
	private Button fCharSearch;
	private Button fIntSearch;
	private Button fBinSearch;
	private Button fRealSearch;
	private Button fColumnSearch;
	
	private Label fMessage;
	
	private ISearchPageContainer fContainer;
	private IStructuredSelection fSelection;
	
	/**
	 * These flags hold the user's own case and exact-match choices apart from the check boxes,
	 * because updateSelectionStates may force the boxes to checked; setPrevious reloads the flags
	 * from a history entry.
	 */
	private boolean fIsCaseSensitive;
	private boolean fIsExactMatch;
	/**
	 * Set by setIsCaseSensitiveSupportedByAny: true when any database in the dataspace supports
	 * case conversion, connected or not.
	 */
	private boolean fCaseSensitivitySupportedByAny;
	/**
	 * True only when the selected element's database is non-null, connected and supports case
	 * conversion.
	 */
	private boolean fCaseSensitivitySupported;
	/**
	 * Raw list of SearchOptions, index 0 being the newest; static, so every page instance sees the
	 * same history.
	 */
	private static List previousSearches = new ArrayList();

	/**
	 * DatabaseSearchPageScoreComputer compares page ids against this value.
	 */
	public static final String PAGE_ID= "madmin.ui.search.DatabaseSearchPage"; //$NON-NLS-1$

	// dialog store id constants
	private static final String KEY_SECTION= "search"; //$NON-NLS-1$
	/**
	 * Keys used inside each numbered subsection of the search section, one subsection per history
	 * entry.
	 */
	private static final String KEY_PATTERN= "pattern"; //$NON-NLS-1$
	private static final String KEY_EXACT= "exact"; //$NON-NLS-1$
	private static final String KEY_CASE= "case"; //$NON-NLS-1$
	private static final String KEY_TYPE= "type"; //$NON-NLS-1$
	
	// keep old search values
	static {
		// Runs once when the class loads, so the history already exists before any page is shown;
		// it needs UIPlugin.getDefault() to be available at that point.
		readDialogSettings();
	}

    /* (non-Javadoc)
     * @see org.eclipse.search.ui.ISearchPage#performAction()
     */
    public boolean performAction() {
		return internalNewSearch();
    }
    
	/**
	 * Activates the result view before anything else. It resolves the scope, then moves the
	 * options to the front of the history. It returns false without searching when there is no
	 * selection; otherwise it runs the query and saves the history.
	 */
	private boolean internalNewSearch() {
		NewSearchUI.activateSearchResultView();

		DatabaseSearchScope scope = null;
		// getSelectedScope gives -1 when neither scope is chosen; the code below then falls back to
		// the selection.
		switch (getSelectedScope()) 
		{
			case DatabaseSearchScope.SELECTED_ELEMENTS:
				scope = createSelectedElementScope(fSelection);
				break;
			case DatabaseSearchScope.ALL_OPENED_CONNECTIONS:
				scope = createAllConnectionsScope();
				break;
		}
		if (scope == null) 
		{
			scope = createSelectedElementScope(fSelection);
		}
		SearchOptions options = getOptions();
		// Removing an equal entry first keeps the same options from appearing twice; what counts
		// as equal depends on SearchOptions.equals.
		if(previousSearches.contains(options)) {
			previousSearches.remove(options);
		}
		// The newest entry goes to index 0, so the next setVisible call, through setPrevious(0),
		// restores these options.
		previousSearches.add(0, options);
		
		// no selection? nothing to do.
		if(fSelection == null) {
			return false;
		}
		DatabaseSearchQuery searchJob = new DatabaseSearchQuery(options, scope);
		NewSearchUI.runQuery(searchJob);
		// Saved after the query starts, so the stored history already includes this search.
		saveDialogSettings();

		return true;
	}

	/* (non-Javadoc)
     * @see org.eclipse.search.ui.ISearchPage#setContainer(org.eclipse.search.ui.ISearchPageContainer)
     */
    public void setContainer(ISearchPageContainer container) {
		fContainer= container;
    }

	/* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
    	initializeDialogUnits(parent);
		// Must be read before createScopeGroup, which uses fSelection to enable the
		// selected-elements radio.
		fSelection= getStructuredSelection();
		
		Composite control= new Composite(parent, SWT.NONE);
		
		// Four columns: the label spans 4, the combo 3 with the check box stack in the 4th, and
		// the type and scope groups take 2 each side by side.
		GridLayout layout= new GridLayout(4, false);
		layout.horizontalSpacing = 10;
		control.setLayout(layout);
		control.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		createPatternComposite(control);
		createTypesGroup(control);
		createScopeGroup(control);
		createMessageArea(control);
		
		// set F1 help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "madmin.ui.search"); //$NON-NLS-1$
		Dialog.applyDialogFont(control);
		
		// Runs after all widgets exist because it writes to fCaseSensitive; setControl comes last.
		initialSelection();	
		setControl(control);
    }

	protected void createMessageArea(final Composite parent) {
		// Holds the validation message; written only through updateMessage, which tolerates this
		// label not existing yet.
		fMessage= new Label(parent, SWT.NONE);
		GridData grid= new GridData(GridData.FILL_HORIZONTAL);
		fMessage.setLayoutData(grid);
	}

	/**
	 * Get the pages container.
	 * @return the pages container.
	 */
	private ISearchPageContainer getContainer() {
		return fContainer;
	}

	/**
	 * Returns true, if at least one Connection is open.
	 * 
	 * @return true, if at least one Connection is open.
	 */
	protected boolean isAtLeastOneOpen() {
		// Returns on the first connected database; an empty database array gives false.
		IDatabase[] databases= CorePlugin.getDataspace().getRoot().getDatabases();
		for (int i= 0; i < databases.length; i++) 
			if (databases[i].isConnected()) {
				return true;
			}		
		return false;
	}

	/**
	 * Returns true, if we search for connection-dependent contents (char, int, binary or real).
	 */
	protected boolean isContentDepended() {
		// Reads the column radio button, so it must not run before createTypesGroup has built it.
		return !fColumnSearch.getSelection();
	}

	protected Control createPatternComposite(final Composite group) {
		Label label= new Label(group, SWT.LEFT);
		label.setText(SearchMessages.getString("SearchPage.pattern_label")); //$NON-NLS-1$
		GridData grid= new GridData(SWT.BEGINNING);
		grid.horizontalSpan = 4;
		label.setLayoutData(grid);
		
		fSearchPattern= new Combo(group, SWT.SINGLE | SWT.BORDER);
		grid= new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL);
		grid.horizontalSpan = 3;
		fSearchPattern.setLayoutData(grid);
		// Each keystroke revalidates the pattern and refreshes the enabled states.
		fSearchPattern.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				handleInputChanged();
			}
		});
		// Picking a pattern from the drop-down restores the whole history entry; if several
		// entries share the pattern, the first (newest) one wins.
		fSearchPattern.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String text= ((Combo)e.widget).getText();
				for (int i= 0; i < previousSearches.size(); i++) {
					if (text.equals(((SearchOptions)previousSearches.get(i)).getPattern())) {
						handleSelectionChanged(i);
						return;
					}
				}
			}
		});

		// Zero margins and spacing stack the two check boxes tightly in the fourth grid column.
		Composite boxes= new Composite(group, SWT.NONE);
		grid= new GridData(GridData.HORIZONTAL_ALIGN_END);
		boxes.setLayoutData(grid);
		GridLayout layout= new GridLayout();
		layout.marginHeight= 0;
		layout.marginWidth= 0;
		layout.verticalSpacing= 0;
		layout.horizontalSpacing = 0;
		boxes.setLayout(layout);

		fCaseSensitive= new Button(boxes, SWT.CHECK);
		fCaseSensitive.setText(SearchMessages.getString("SearchPage.case_label")); //$NON-NLS-1$
		fCaseSensitive.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fIsCaseSensitive= fCaseSensitive.getSelection();
			}
		});
		
		fExactMatch= new Button(boxes, SWT.CHECK);
		fExactMatch.setText(SearchMessages.getString("SearchPage.match_label")); //$NON-NLS-1$
		// The exact-match box starts from the remembered flag; the case box gets its first state
		// later in initialSelection.
		fExactMatch.setSelection(fIsExactMatch);
		fExactMatch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fIsExactMatch= fExactMatch.getSelection();
			}
		});
		
		return group;
	}
	
	protected void createTypesGroup(final Composite parent) {
		Group group= new Group(parent, SWT.NONE);
		group.setText(SearchMessages.getString("SearchPage.search_label")); //$NON-NLS-1$
		// Three equal columns place the five type radios in two rows.
		group.setLayout(new GridLayout(3, true));
		GridData grid= new GridData();
		grid.horizontalSpan= 2;
		grid.horizontalAlignment = SWT.FILL;
		group.setLayoutData(grid);
		
		fCharSearch= new Button(group, SWT.RADIO);
		fIntSearch= new Button(group, SWT.RADIO);
		fBinSearch= new Button(group, SWT.RADIO);
		fRealSearch= new Button(group, SWT.RADIO);
		fColumnSearch= new Button(group, SWT.RADIO);
		
		fCharSearch.setText(SearchMessages.getString("SearchPage.char_label"));
		fIntSearch.setText(SearchMessages.getString("SearchPage.int_label"));
		fBinSearch.setText(SearchMessages.getString("SearchPage.bin_label"));
		fRealSearch.setText(SearchMessages.getString("SearchPage.real_label"));
		fColumnSearch.setText(SearchMessages.getString("SearchPage.column_label"));
		
		// Character search is the default type until setPrevious restores a history entry.
		fCharSearch.setSelection(true);
		SelectionListener selectionHandler= new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// SWT radios also send events to the button being deselected; the check keeps
				// validation to the newly selected type.
				if(((Button)e.widget).getSelection())
					handleInputChanged();
			}
		};
		fCharSearch.addSelectionListener(selectionHandler);
		fIntSearch.addSelectionListener(selectionHandler);
		fBinSearch.addSelectionListener(selectionHandler);
		fRealSearch.addSelectionListener(selectionHandler);
		fColumnSearch.addSelectionListener(selectionHandler);
	}

	protected void createScopeGroup(final Composite parent) {
		Group group= new Group(parent, SWT.NONE);
		group.setText(SearchMessages.getString("SearchPage.scope_label")); //$NON-NLS-1$
		group.setLayout(new GridLayout());
		GridData grid= new GridData();
		grid.horizontalSpan= 2;
		grid.horizontalAlignment = SWT.FILL;
		group.setLayoutData(grid);
		
		fScopeAllConnections= new Button(group, SWT.RADIO);
		fScopeAllConnections.setText(SearchMessages.getString("SearchPage.all_open_label")); //$NON-NLS-1$
		// Enabled only if some connection is open when the page is built; it stays the default
		// scope even when disabled.
		fScopeAllConnections.setEnabled(isAtLeastOneOpen());
		fScopeAllConnections.setSelection(true);
		
		fScopeSelectedResource= new Button(group, SWT.RADIO);
		fScopeSelectedResource.setText(SearchMessages.getString("SearchPage.selected_label")); //$NON-NLS-1$
		// Enabled only when the first selected element is an IDbElement; an empty selection
		// disables it.
		final boolean dbResourceSelected= !fSelection.isEmpty() && ((fSelection.getFirstElement() instanceof IDbElement));				
		fScopeSelectedResource.setEnabled(dbResourceSelected);

		SelectionListener selectionHandler= new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(((Button)e.widget).getSelection())
					handleScopeChanged();
			}
		};
		fScopeAllConnections.addSelectionListener(selectionHandler);
		fScopeSelectedResource.addSelectionListener(selectionHandler);
	}

	protected void setIsCaseSensitiveSupportedByAny()
	{
		IDatabase[] databases= CorePlugin.getDataspace().getRoot().getDatabases();
		for (int i= 0; i < databases.length; i++)
		{
	     	// Connection state is not checked here, unlike setIsCaseSensitiveSupported.
	     	if(databases[i].supportsCaseConversion())
	     	{
	     		fCaseSensitivitySupportedByAny = true;
	     		return;
	     	}
		}
		fCaseSensitivitySupportedByAny = false;
	}
	
	protected void setIsCaseSensitiveSupported(IDatabase database)
	{
		fCaseSensitivitySupported = (database != null) && database.isConnected() && database.supportsCaseConversion();
	}
	
	protected IDatabase getDatabaseFromElement(Object selectedNode) {
		// Non-adaptable elements, including a null first element of an empty selection, give null.
		return (selectedNode instanceof IAdaptable) ? ((IAdaptable)selectedNode).getAdapter(IDatabase.class) : null;
	}

	private IStructuredSelection getStructuredSelection() {
		// getContainer must already be set; any selection that is not structured is treated as
		// empty.
		ISelection sel= getContainer().getSelection();
		if (sel instanceof IStructuredSelection)
			return (IStructuredSelection) sel;
		return StructuredSelection.EMPTY;
	}

	/**
	 * Initializes the case sensitivity check box from the current selection.
	 */
	private void initialSelection() {
		setIsCaseSensitiveSupportedByAny();
		// No database supporting case conversion leaves the case box disabled and checked; if the
		// selected database supports it, the user's stored choice is shown.
		setIsCaseSensitiveSupported(getDatabaseFromElement(getStructuredSelection().getFirstElement()));
		
		//(case sensitive will not be enabled, if and only if, neither some database nor the currently selected database supports case conversion)
		fCaseSensitive.setEnabled(fCaseSensitivitySupported || fCaseSensitivitySupportedByAny);
		
		//(case sensitive is forced to selected if neither some database nor the currently 
		// selected database supports case conversion)
		fCaseSensitive.setSelection(!fCaseSensitivitySupported && !fCaseSensitivitySupportedByAny ? true : fIsCaseSensitive);
	}

	public void setVisible(boolean visible) {
		if (visible && fSearchPattern != null) {
			// Patterns missing from the combo are appended in history order, so on first display
			// the newest comes first.
			SearchOptions[] patterns= (SearchOptions[])previousSearches.toArray(
				new SearchOptions[previousSearches.size()]);
			for (int i = 0; i < patterns.length; i++) {
				if (fSearchPattern.indexOf(patterns[i].getPattern()) == -1)
					fSearchPattern.add(patterns[i].getPattern());
			}
			// Restores the newest history entry into the widgets.
			setPrevious(0);
			fSearchPattern.setFocus();
			// The container still disables the action unless a connection is open or the search is
			// a column search.
			setPerformActionEnabled(true);
		}
		super.setVisible(visible);
	}
	
	protected void handleScopeChanged() {
		Object selectedNode = fSelection.getFirstElement();
		IDatabase database = getDatabaseFromElement(selectedNode);
		setIsCaseSensitiveSupported(database);
		updateSelectionStates();
		// Example: selected-elements scope on a disconnected database with char type gives false;
		// switching the type to column gives true.
		setPerformActionEnabled(fScopeAllConnections.getSelection() || (database != null && database.isConnected()) || !isContentDepended());
	}
	
	protected void handleSelectionChanged(int history) {
		setPrevious(history);
	}	
	
	protected void handleInputChanged() {
		// The empty pattern case sets the no-value message before any type check.
		String str = fSearchPattern.getText();
		String message = null;
		
		if (str.length() == 0) {
			message = SearchMessages.getString("SearchPage.no_value_msg"); //$NON-NLS-1$
		}
		else {
			try {
				// Char falls through to column, and neither is validated.
				switch(getSelectedType()) {
					case SearchOptions.SEARCH_CHAR:
						// always valid!
					case SearchOptions.SEARCH_COLUMN:
						break;
					case SearchOptions.SEARCH_BIN:
						break;
					case SearchOptions.SEARCH_INT:
						// The message is set before parsing so that a NumberFormatException leaves
						// it in place. For example "12a" keeps bad_int_msg and disables the
						// action, while "42" clears it.
						message = SearchMessages.getString("SearchPage.bad_int_msg"); //$NON-NLS-1$
						if(str.length() > 0) 
							Integer.parseInt(str);
						message = null;
						break;
					case SearchOptions.SEARCH_REAL:
						// Same pattern for reals: "1.5" clears the message, while "x" keeps
						// bad_real_msg.
						message = SearchMessages.getString("SearchPage.bad_real_msg"); //$NON-NLS-1$
						if(str.length() > 0) 
							Double.parseDouble(str);
						message = null;
						break;
				}
			} catch (Exception e) {
				// message keeps the validation error
			}
		}
		setErrorMessage(message);
		setPerformActionEnabled(message == null);
		// A type change also changes which check boxes apply, so the states are recomputed after
		// every validation.
		updateSelectionStates();
	}


	/**
	 * An index at or past the history size does nothing. Only the flags and radios are set here;
	 * the case and exact boxes take the flags when updateSelectionStates runs.
	 */
	protected void setPrevious(int historyVal) {
		SearchOptions[] patterns= (SearchOptions[])previousSearches.toArray(
			new SearchOptions[previousSearches.size()]);
		if (patterns.length > historyVal) {
			SearchOptions op = patterns[historyVal];
			fIsCaseSensitive = op.isCaseSensitive();
			fIsExactMatch = op.isExactMatch();
			
			fBinSearch.setSelection(op.isBinSearch());
			fCharSearch.setSelection(op.isCharSearch());
			fIntSearch.setSelection(op.isIntSearch());
			fRealSearch.setSelection(op.isRealSearch());
			fColumnSearch.setSelection(op.isColumnSearch());
			
			fScopeAllConnections.setSelection(op.getSearchScope() == DatabaseSearchScope.ALL_OPENED_CONNECTIONS);
			// When the selected-elements radio is disabled, the all-connections radio is forced on
			// so that some scope stays selected.
			if (fScopeSelectedResource.isEnabled())
				fScopeSelectedResource.setSelection(op.getSearchScope() == DatabaseSearchScope.SELECTED_ELEMENTS);
			else {
				if(!fScopeAllConnections.getSelection())
					fScopeAllConnections.setSelection(true);
			}
			fSearchPattern.setText(op.getPattern());
		}
	}
	
	/**
	 * Enables or disables the case sensitive and exact matching button and text label 
	 * depending on the kind of search and search scope.
	 */
	protected void updateSelectionStates() {
		// Example: an int, real or binary search disables both boxes and shows them checked. A
		// char search in the selected-elements scope whose database lacks case support disables
		// the case box and shows it checked.
		boolean caseEnabled = true;
		boolean exactEnabled = true;
		
		boolean caseSelected = fIsCaseSensitive;
		boolean exactSelected = fIsExactMatch;
		
		
		if (fIntSearch.getSelection() || fRealSearch.getSelection()
			 || fBinSearch.getSelection()) {
			caseEnabled = false;
			exactEnabled = false;
			caseSelected = true;
			exactSelected = true;
		}
		
		if(caseEnabled) {
			switch (getSelectedScope()) {
				case DatabaseSearchScope.SELECTED_ELEMENTS:
					caseEnabled = fCaseSensitivitySupported;
					break;
				case DatabaseSearchScope.ALL_OPENED_CONNECTIONS:
					caseEnabled = fCaseSensitivitySupportedByAny;
					break;
			}
			//case is independent from the connection
			//if you search for column
			caseEnabled |= !isContentDepended();
			
			//(a disabled case check box is always shown as selected)
			if(! caseEnabled)
				caseSelected = true;
		}

		//update the enabled/selected states of the case/match checkboxes
		fCaseSensitive.setEnabled(caseEnabled);
		fCaseSensitive.setSelection(caseSelected);
		fExactMatch.setEnabled(exactEnabled);
		fExactMatch.setSelection(exactSelected);
		
		//column search needs no open connection
		fScopeAllConnections.setEnabled(isAtLeastOneOpen() | !isContentDepended());
		fScopeAllConnections.setText(isContentDepended() ? SearchMessages.getString("SearchPage.all_open_label"):
														  SearchMessages.getString("SearchPage.all_label"));
	}

	public void setPerformActionEnabled(boolean state) {
		// Non-short-circuit operators evaluate both sides. Example: with no connection open, a
		// char search and state true, the action stays disabled.
		getContainer().setPerformActionEnabled( (isAtLeastOneOpen() | !isContentDepended()) & state);
	}

	/**
	 * Sets or clears the error message.
	 * @param message the message
	 */	
	public void setErrorMessage(String message) {
		super.setErrorMessage(message);
		// An empty string replaces null because an SWT Label rejects null text.
		updateMessage(message != null ? message : "");
	}

	protected void updateMessage(String string) {
		// Null until createMessageArea has run, so early calls are ignored.
		if (fMessage != null) {
			fMessage.setText(string);
		}
	}
	
	protected DatabaseSearchScope createAllConnectionsScope() {
		DatabaseSearchScope scope= new DatabaseSearchScope("All open Connections");

		IDatabase[] databases = CorePlugin.getDataspace().getRoot().getDatabases();
		// Content searches keep only connected databases; a column search includes every database.
		boolean checkConnection = isContentDepended();
		
		for (int i= 0; i < databases.length; i++)
		{
			IDatabase database = databases[i]; 
			
			//if we check for connection and it's not connected, then don't
			//adding it to the search list
			if(checkConnection && !database.isConnected()) 
				continue;
			
			scope.add(database);
		}
		
		return scope;
	}
	
	protected SearchOptions getOptions() {
		// Reads the widgets, so boxes that were forced checked are stored as checked in the
		// options.
		return new SearchOptions(
				fSearchPattern.getText(),
				fCaseSensitive.getSelection(),
				fExactMatch.getSelection(),
				getSelectedType(),
				getSelectedScope());
	}
	
	protected int getSelectedType()
	{
		// The first selected radio in the order int, char, bin, real, column decides; -1 when none
		// is selected.
		return fIntSearch.getSelection() ? SearchOptions.SEARCH_INT :
			   fCharSearch.getSelection() ? SearchOptions.SEARCH_CHAR :
			   fBinSearch.getSelection() ? SearchOptions.SEARCH_BIN :
			   fRealSearch.getSelection() ? SearchOptions.SEARCH_REAL :
			   fColumnSearch.getSelection() ? SearchOptions.SEARCH_COLUMN : -1; 			
	}
	
	/**
	 * Creates a scope return the selected object.
	 */
	protected DatabaseSearchScope createSelectedElementScope(IStructuredSelection sel ) {
		// Every element of the selection goes into the scope, not only the first one.
		return new DatabaseSearchScope("Selected elements", sel.toList());
	}
	
	public int getSelectedScope() {
		// Returns -1 when neither scope radio is selected.
		return fScopeAllConnections.getSelection() ? DatabaseSearchScope.ALL_OPENED_CONNECTIONS :
			   fScopeSelectedResource.getSelection() ? DatabaseSearchScope.SELECTED_ELEMENTS : -1; 
	}
	
	protected static void readDialogSettings() {
		IDialogSettings settings= UIPlugin.getDefault().getDialogSettings();
		IDialogSettings section= settings.getSection(KEY_SECTION);
		// With no saved section the history stays empty.
		if (section == null)
			return;
			
		IDialogSettings[] ds= section.getSections();
		if (ds == null)
			return;
		for (int i= 0; i < ds.length; i++) {
			IDialogSettings set= ds[i];
			// Subsections without a pattern are skipped; the others are appended in the order
			// getSections returns them.
			String pattern= set.get(KEY_PATTERN);
			
			//if the pattern is set, we want to remember also the pattern type
			if(pattern != null) {
				// The scope is not stored, so every restored entry uses the all-connections scope.
				SearchOptions pat = new SearchOptions(
						pattern, 
						set.getBoolean(KEY_CASE), 
						set.getBoolean(KEY_EXACT),
						set.getInt(KEY_TYPE),
						DatabaseSearchScope.ALL_OPENED_CONNECTIONS);
				previousSearches.add(pat);
			}
		}
	}
	
	protected void saveDialogSettings() {
		IDialogSettings settings= UIPlugin.getDefault().getDialogSettings();
		IDialogSettings section= settings.addNewSection(KEY_SECTION); //$NON-NLS-1$
		
		final int MAX_SIZE = 5;
		// Caps the stored history; for example, seven entries in memory save only indices 0 to 4.
		int size= Math.min(previousSearches.size(), MAX_SIZE);
		for (int i= 0; i < size; i++) {
			SearchOptions op= (SearchOptions)previousSearches.get(i);
			//name for section does not matter
			IDialogSettings ds= section.addNewSection(Integer.toString(i));
			ds.put(KEY_PATTERN, op.getPattern());
			ds.put(KEY_CASE, op.isCaseSensitive());
			ds.put(KEY_EXACT, op.isExactMatch());
			// The scope is not written, which is why readDialogSettings restores every entry with
			// the all-connections scope.
			ds.put(KEY_TYPE, op.getSearchType());
		}
	}
}
