/*
 * Builds the Oracle version of the analyze panel's target and option settings and turns them into
 * DBMS_STATS PL/SQL scripts. init seeds the inherited properties with the parameter lines in
 * defaultValues. createControls reads those values back to set the first radio and check states,
 * and fills the schema check list through the nested content provider, which also refills the
 * shared schemas list. The selection and check-state handlers turn each user change into a
 * parameter line or a target name and pass it to firePropertyChangeEvent; they also switch the
 * analyze and generate actions off while the schema target has nothing checked. generateScript
 * picks one of eight builders from the method and the target, and each builder clears the scripts
 * and adds new ones built from values read back with get and getOption.
 */
package com.m.madmin.ui.views.dba.analyze.oracle;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.general.DatabaseAndSchemasComposite;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;

public class OracleDatabaseAndSchemasComposite extends DatabaseAndSchemasComposite
{
    /**
     * Message keys passed to ViewsMessages.getString for group titles and button labels; they are
     * used exactly as written, so any change must match the message bundle.
     */
    private static final String KEY_LABEL_GROUP_GATHER_AGAINST = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherAgainst.label";
    private static final String KEY_LABEL_SELECTED_SCHEMA = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.SelectedSchemas.label";
    private static final String KEY_LABEL_DATA_DICTIONARY = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.DataDictionary.label";
    private static final String KEY_LABEL_DATABASE = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Database.label";
    private static final String KEY_LABEL_FIXED_OBJECTS = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.FixedObjects.label";
    private static final String KEY_LABEL_INCLUDE_TEMP_TABLES = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.IncldueTemp.label";
    private static final String KEY_INCLUDE_SYS = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.IncldueSys.label";
    private static final String KEY_LABEL_GROUP_GATER_OPTION = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.Group.label";
    private static final String KEY_LABEL_GATHER = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.Gather.label";
    private static final String KEY_LABEL_GATHER_AUTO = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.GatherAuto.label";
    private static final String KEY_LABEL_GATHER_STALE = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.GatherStale.label";
    private static final String KEY_LABEL_GATHER_EMPTY = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.GatherEmpty.label";
    private static final String KEY_LABEL_LIST_AUTO = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.ListAuto.label";
    private static final String KEY_LABEL_LIST_STALE = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.ListStale.label";
    private static final String KEY_LABEL_LIST_EMPTY = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.GatherOption.ListEmpty.label";
    private static final String KEY_LABEL_GROUP_GRANULARITY = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.Group.label";
    private static final String KEY_LABEL_DEFAULT = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.Default.label";
    private static final String KEY_LABEL_PARTITION = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.Partition.label";
    private static final String KEY_LABEL_SUBPARTITION = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.Subpartition.label";
    private static final String KEY_LABEL_GOLOBAL = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.Global.label";
    private static final String KEY_LABEL_ALL = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.Granularity.All.label";
    private static final String KEY_LABEL_GROUP_SELECT_SCHEMA = "AnalyzeManagerView.DatabaseAndSchemas.Oracle.SelectSchemas.label";

    public static final String PROP_SCRIPT = "PROP_SCRIPT";
    public static final String PROP_NEW_RESULT = "PROP_NEW_RESULT";
    public static final String PROP_RESULT = "PROP_RESULT";
    public static final String PROP_NEW_SCRIPT = "PROP_NEW_SCRIPT";
    public static final String PROP_END_SCRIPT = "PROP_END_SCRIPT";
    public static final String PROP_END_RESULT = "PROP_END_RESULT";

    /**
     * Property keys. PROP_TARGET and PROP_SELECTED_SCHEMAS hold plain values. The others equal
     * DBMS_STATS parameter names and also appear in the key arrays that the builders pass to
     * appendOptions, so their values are whole parameter lines such as Granularity\t=>\t'DEFAULT'.
     */
    private final static String PROP_TARGET = "PROP_TARGET";
    private final static String PROP_OPTIONS = "Options";
    private final static String PROP_OBJ_LIST = "ObjList";
    private final static String PROP_GRANULARITY = "Granularity";
    private final static String PROP_GATHER_TEMP = "Gather_Temp";
    private final static String PROP_GATHER_SYS = "Gather_Sys";
    private final static String PROP_SELECTED_SCHEMAS = "PROP_SELECTED_SCHEMAS";
    /**
     * Target names stored under PROP_TARGET; generateScript compares them with equals, while
     * getOption tests for the database target with contains.
     */
    private final static String TARGET_SCHEMA = "SCHEMA";
    private final static String TARGET_DATABASE = "DATABASE";
    private final static String TARGET_DICTIONARY = "DICTIONARY";
    private final static String TARGET_FIXED_OBJECTS = "FIXED_OBJECTS";
    /**
     * Option and granularity values keep their single quotes, so each can be appended as a PL/SQL
     * string literal and also found with contains in a stored line. The quotes make that match
     * exact: 'GATHER' is not found in Options\t=>\t'GATHER AUTO' because a closing quote must
     * follow GATHER, and 'PARTITION' is not found in 'SUBPARTITION' because an opening quote must
     * come before it.
     */
    private final static String OPTION_GATHER = "'GATHER'";
    private final static String OPTION_GATHER_AUTO = "'GATHER AUTO'";
    private final static String OPTION_GATHER_STALE = "'GATHER STALE'";
    private final static String OPTION_GATHER_EMTPY = "'GATHER EMPTY'";
    private final static String OPTION_LIST_AUTO = "'LIST AUTO'";
    private final static String OPTION_LIST_STALE = "'LIST STALE'";
    private final static String OPTION_LIST_EMPTY = "'LIST EMPTY'";
    private final static String GRANULARITY_DEFAULT = "'DEFAULT'";
    private final static String GRANULARITY_PARTITION = "'PARTITION'";
    private final static String GRANULARITY_SUBPARTITION = "'SUBPARTITION'";
    private final static String GRANULARITY_GLOBAL = "'GLOBAL'";
    private final static String GRANULARITY_ALL = "'ALL'";

    /**
     * One table shared by all instances as the starting settings; init copies its entries into
     * each instance's own properties. Most values are the same Name\t=>\tValue lines that the
     * handlers produce, which is the form createControls tests with lastToken and contains.
     */
    static Hashtable<String, Object> defaultValues = new Hashtable<String, Object>();

    static
    {
        defaultValues.put( PROP_TARGET, TARGET_SCHEMA );
        defaultValues.put( PROP_OPTIONS, "Options\t=>\t'GATHER'" );
        defaultValues.put( PROP_OBJ_LIST, "ObjList\t=>\tTempList" );
        defaultValues.put( PROP_GRANULARITY, "Granularity\t=>\t'DEFAULT'" );
        defaultValues.put( PROP_GATHER_TEMP, "Gather_Temp\t=>\tFALSE" );
        defaultValues.put( PROP_GATHER_SYS, "Gather_Sys\t=>\tFALSE" );
        // An empty schema list; split turns it into a single empty name, which the schema builders
        // skip, so the default produces no schema scripts.
        defaultValues.put( PROP_SELECTED_SCHEMAS, "" );
    }

    // Target selection
    List<ISchema> schemas;
    /**
     * The four target radios share one group, so clicking one clears the others; the Gather_Sys
     * check box is enabled only while radioDatabase is selected.
     */
    Button radioSchemas;
    Button radioDataDictionary;
    Button radioDatabase;
    Button radioFixedObjects;
    Button checkIncludeTempTables;
    Button checkIncludSysInDatabaseStats;

    // Gather options
    Group groupGatherOptions;
    /**
     * Seven gather choices in one group; options() turns the selected one into an Options line.
     */
    Button radioGather;
    Button radioGatherAuto;
    Button radioGatherStale;
    Button radioGatherEmpty;
    Button radioListAuto;
    Button radioListStale;
    Button radioListEmpty;

    // Granularity
    Group groupGranularity;
    /**
     * Granularity choices; their group also holds two hidden, disabled radios that widgetSelected
     * leaves disabled.
     */
    Button radioDefault;
    Button radioPartition;
    Button radioSubpartition;
    Button radioGlobal;
    Button radioAll;

    // Schema selector
    CheckboxTableViewer viewerSchemas;
    /**
     * The viewer's table, kept so the handlers can enable it only while the schema target is
     * selected.
     */
    Table table;

    /**
     * All arguments go to the superclass; the widget fields stay null until createControls assigns
     * them.
     */
    public OracleDatabaseAndSchemasComposite(Composite parent, int style, IAnalyzeManager manager)
    {
        super(parent, style, manager);
    }

    /**
     * Gives each instance its own schemas list for the content provider to fill. It also seeds the
     * inherited properties with defaultValues, so createControls finds a value under every key it
     * reads, casts and calls contains on; putAll replaces any entries already stored under those
     * keys.
     */
    @Override
    protected void init()
    {
        schemas = new ArrayList<ISchema>();
        properties.putAll( defaultValues );
    }

    /**
     * Lays out two columns: the target radios, check boxes, gather options and granularity on the
     * left, and the schema check list on the right. Each control's first state comes from the
     * stored values, each real button and the viewer report to this object, and the final block
     * applies the same action-enable rule that the handlers use.
     */
    @Override
    protected void createControls(Composite parent)
    {
        // Layout for parent
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        parent.setLayout( layout );

        // First column
        Composite composite = new Composite( parent, SWT.NONE );
        GridData layoutData = new GridData( GridData.FILL_BOTH );
        composite.setLayoutData( layoutData );
        layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout( layout );

        // The target radios get their own two-column group that spans the composite, so SWT treats
        // them as one radio set, separate from the option and granularity groups.
        Group group = new Group( composite, SWT.NONE );
        group.setText( ViewsMessages.getString( KEY_LABEL_GROUP_GATHER_AGAINST ) );
        layout = new GridLayout();
        layout.numColumns = 2;
        group.setLayout( layout );
        layoutData = new GridData( GridData.FILL_HORIZONTAL );
        layoutData.horizontalSpan = 2;
        group.setLayoutData( layoutData );

        // Target radios are selected by exact match; with the default SCHEMA, only radioSchemas
        // starts selected.
        String stringValue = (String) get( PROP_TARGET );
        radioSchemas = new Button( group, SWT.RADIO );
        radioSchemas.setText( ViewsMessages.getString( KEY_LABEL_SELECTED_SCHEMA ) );
        radioSchemas.setSelection( TARGET_SCHEMA.equals( stringValue ) );
        radioSchemas.addSelectionListener( this );

        radioDataDictionary = new Button( group, SWT.RADIO );
        radioDataDictionary.setText( ViewsMessages.getString( KEY_LABEL_DATA_DICTIONARY ) );
        radioDataDictionary.setSelection( TARGET_DICTIONARY.equals( stringValue ) );
        radioDataDictionary.addSelectionListener( this );

        radioDatabase = new Button( group, SWT.RADIO );
        radioDatabase.setText( ViewsMessages.getString( KEY_LABEL_DATABASE ) );
        radioDatabase.setSelection( TARGET_DATABASE.equals( stringValue ) );
        radioDatabase.addSelectionListener( this );

        radioFixedObjects = new Button( group, SWT.RADIO );
        radioFixedObjects.setText( ViewsMessages.getString( KEY_LABEL_FIXED_OBJECTS ) );
        radioFixedObjects.setSelection( TARGET_FIXED_OBJECTS.equals( stringValue ) );
        radioFixedObjects.addSelectionListener( this );

        // The stored value is a whole line such as Gather_Temp\t=>\tFALSE; the box is ticked only
        // when lastToken of that line equals TRUE, ignoring case.
        boolean booleanValue = "TRUE".equalsIgnoreCase( lastToken( (String) get( PROP_GATHER_TEMP ) ) );
        checkIncludeTempTables = new Button( composite, SWT.CHECK );
        checkIncludeTempTables.setText( ViewsMessages.getString( KEY_LABEL_INCLUDE_TEMP_TABLES ) );
        checkIncludeTempTables.setSelection( booleanValue );
        checkIncludeTempTables.addSelectionListener( this );

        booleanValue = "TRUE".equalsIgnoreCase( lastToken( (String) get( PROP_GATHER_SYS ) ) );
        checkIncludSysInDatabaseStats = new Button( composite, SWT.CHECK );
        checkIncludSysInDatabaseStats.setText( ViewsMessages.getString( KEY_INCLUDE_SYS ) );
        // Enabled only for the database target, which matches the Gather_Sys key: only
        // gatherDatabaseStats passes it, and getOption blanks it for other targets.
        checkIncludSysInDatabaseStats.setEnabled( radioDatabase.getSelection() );
        checkIncludSysInDatabaseStats.setSelection( booleanValue );
        checkIncludSysInDatabaseStats.addSelectionListener( this );

        // Option radios are chosen by calling contains on the stored line; with the default
        // Options\t=>\t'GATHER', only radioGather matches, because of the quoted constants.
        stringValue = (String) get( PROP_OPTIONS );
        groupGatherOptions = new Group( composite, SWT.NONE );
        groupGatherOptions.setText( ViewsMessages.getString( KEY_LABEL_GROUP_GATER_OPTION ) );
        layoutData = new GridData( GridData.FILL_HORIZONTAL );
        layoutData.verticalAlignment = SWT.TOP;
        groupGatherOptions.setLayoutData( layoutData );
        groupGatherOptions.setLayout( new GridLayout() );

        radioGather = new Button( groupGatherOptions, SWT.RADIO );
        radioGather.setText( ViewsMessages.getString( KEY_LABEL_GATHER ) );
        radioGather.setSelection( stringValue.contains( OPTION_GATHER ) );
        radioGather.addSelectionListener( this );

        radioGatherAuto = new Button( groupGatherOptions, SWT.RADIO );
        radioGatherAuto.setText( ViewsMessages.getString( KEY_LABEL_GATHER_AUTO ) );
        radioGatherAuto.setSelection( stringValue.contains( OPTION_GATHER_AUTO ) );
        radioGatherAuto.addSelectionListener( this );

        radioGatherStale = new Button( groupGatherOptions, SWT.RADIO );
        radioGatherStale.setText( ViewsMessages.getString( KEY_LABEL_GATHER_STALE ) );
        radioGatherStale.setSelection( stringValue.contains( OPTION_GATHER_STALE ) );
        radioGatherStale.addSelectionListener( this );

        radioGatherEmpty = new Button( groupGatherOptions, SWT.RADIO );
        radioGatherEmpty.setText( ViewsMessages.getString( KEY_LABEL_GATHER_EMPTY ) );
        radioGatherEmpty.setSelection( stringValue.contains( OPTION_GATHER_EMTPY ) );
        radioGatherEmpty.addSelectionListener( this );

        radioListAuto = new Button( groupGatherOptions, SWT.RADIO );
        radioListAuto.setText( ViewsMessages.getString( KEY_LABEL_LIST_AUTO ) );
        radioListAuto.setSelection( stringValue.contains( OPTION_LIST_AUTO ) );
        radioListAuto.addSelectionListener( this );

        radioListStale = new Button( groupGatherOptions, SWT.RADIO );
        radioListStale.setText( ViewsMessages.getString( KEY_LABEL_LIST_STALE ) );
        radioListStale.setSelection( stringValue.contains( OPTION_LIST_STALE ) );
        radioListStale.addSelectionListener( this );

        radioListEmpty = new Button( groupGatherOptions, SWT.RADIO );
        radioListEmpty.setText( ViewsMessages.getString( KEY_LABEL_LIST_EMPTY ) );
        radioListEmpty.setSelection( stringValue.contains( OPTION_LIST_EMPTY ) );
        radioListEmpty.addSelectionListener( this );

        // Granularity radios use the same contains test; the default line selects only
        // radioDefault.
        stringValue = (String) get( PROP_GRANULARITY );
        groupGranularity = new Group( composite, SWT.NONE );
        groupGranularity.setText( ViewsMessages.getString( KEY_LABEL_GROUP_GRANULARITY ) );
        layoutData = new GridData( GridData.FILL_HORIZONTAL );
        layoutData.verticalAlignment = SWT.TOP;
        groupGranularity.setLayoutData( layoutData );
        groupGranularity.setLayout( new GridLayout() );

        // Hidden placeholder radio
        Button b = new Button( groupGranularity, SWT.RADIO );
        b.setVisible( false );
        b.setEnabled( false );

        radioDefault = new Button( groupGranularity, SWT.RADIO );
        radioDefault.setText( ViewsMessages.getString( KEY_LABEL_DEFAULT ) );
        radioDefault.setSelection( stringValue.contains( GRANULARITY_DEFAULT ) );
        radioDefault.addSelectionListener( this );

        radioPartition = new Button( groupGranularity, SWT.RADIO );
        radioPartition.setText( ViewsMessages.getString( KEY_LABEL_PARTITION ) );
        radioPartition.setSelection( stringValue.contains( GRANULARITY_PARTITION ) );
        radioPartition.addSelectionListener( this );

        radioSubpartition = new Button( groupGranularity, SWT.RADIO );
        radioSubpartition.setText( ViewsMessages.getString( KEY_LABEL_SUBPARTITION ) );
        radioSubpartition.setSelection( stringValue.contains( GRANULARITY_SUBPARTITION ) );
        radioSubpartition.addSelectionListener( this );

        radioGlobal = new Button( groupGranularity, SWT.RADIO );
        radioGlobal.setText( ViewsMessages.getString( KEY_LABEL_GOLOBAL ) );
        radioGlobal.setSelection( stringValue.contains( GRANULARITY_GLOBAL ) );
        radioGlobal.addSelectionListener( this );

        radioAll = new Button( groupGranularity, SWT.RADIO );
        radioAll.setText( ViewsMessages.getString( KEY_LABEL_ALL ) );
        radioAll.setSelection( stringValue.contains( GRANULARITY_ALL ) );
        radioAll.addSelectionListener( this );

        // A second hidden placeholder after the real choices; like the first, it has no listener
        // and never publishes a value.
        b = new Button( groupGranularity, SWT.RADIO );
        b.setVisible( false );
        b.setEnabled( false );

        // The right-hand column: a group with the schema check list that fills the remaining
        // space.
        group = new Group( parent, SWT.NONE );
        group.setText( ViewsMessages.getString( KEY_LABEL_GROUP_SELECT_SCHEMA ) );
        layoutData = new GridData( GridData.FILL_BOTH );
        group.setLayoutData( layoutData );
        group.setLayout( new GridLayout() );

        // newCheckList gives a one-column table with a check box on each row, labelled through
        // column 0 of SchemaLabelProvider.
        viewerSchemas = CheckboxTableViewer.newCheckList( group, SWT.NONE );
        table = viewerSchemas.getTable();
        table.setLinesVisible( false );
        table.setHeaderVisible( false );
        viewerSchemas.setContentProvider( new SchemaContentProvider() );
        viewerSchemas.setLabelProvider( new SchemaLabelProvider() );
        // setInput makes the content provider fill the schemas list through getElements.
        // selectSchemas below reads that list, so it must run after this call.
        viewerSchemas.setInput( manager.getConnectionProvider().getDatabase() );
        layoutData = new GridData( GridData.FILL_BOTH );
        table.setLayoutData( layoutData );
        // The list can be used only while the schema target is selected; widgetSelected keeps this
        // in step when the target changes.
        table.setEnabled( radioSchemas.getSelection() );
        viewerSchemas.addCheckStateListener( this );

        // Process schema list selection
        selectSchemas( (String) get( PROP_SELECTED_SCHEMAS ) );

        // Sets the first action state. With the schema target, nothing can be analyzed or
        // generated until a schema is checked; the other targets need no selection, so both
        // actions are switched on.
        Object[] checkedElements = viewerSchemas.getCheckedElements();

        if( radioSchemas.getSelection() )
        {
            if( checkedElements.length==0 )
            {
                enableAnalyzeAction( false );
                enableGenerateAction( false );
            }
            else
            {
                enableAnalyzeAction( true );
                enableGenerateAction( true );
            }
        }
        else
        {
            enableAnalyzeAction( true );
            enableGenerateAction( true );
        }
    }

    /**
     * Checks the viewer rows whose names appear in the comma-separated list. Names match exactly,
     * with no trimming or case folding: HR,SCOTT checks HR and SCOTT, but HR, SCOTT misses SCOTT
     * because of the space. setCheckedElements replaces the whole checked set, so unnamed rows end
     * up unchecked. The method reads the schemas list, so it only sees the rows that setInput has
     * loaded.
     */
    private void selectSchemas(String schemaList)
    {
        String[] selectedSchemaNames = schemaList.split( "," );
        List<String> list = new ArrayList<String>();
        for( String name : selectedSchemaNames )
        {
            list.add( name );
        }

        List<ISchema> selectedSchemas = new ArrayList<ISchema>();
        for( ISchema schema : schemas )
        {
            if( list.contains( schema.getName() ) )
                selectedSchemas.add( schema );
        }

        viewerSchemas.setCheckedElements( selectedSchemas.toArray( new ISchema[0] ) );
    }

    /**
     * Returns the stored value as text, with two filters. ObjList is returned only when the stored
     * Options line contains LIST, and Gather_Sys only when the target contains DATABASE; otherwise
     * both give an empty string. For those two keys, a missing value comes back as null and is not
     * looked up. For any other key, a missing value is fetched from the manager's option provider.
     * Example: with Options\t=>\t'LIST STALE' the ObjList line is returned, and with
     * Options\t=>\t'GATHER' it is blank.
     */
    @Override
    protected String getOption(String key)
    {
        Object value = get( key );

        String result = ( value==null ) ? null : value.toString();

        if( PROP_OBJ_LIST.equals( key ) )
        {
            if( ((String)get( PROP_OPTIONS )).contains( "LIST" ) )
                return result;
            else
                return "";
        }
        else if( PROP_GATHER_SYS.equals( key ) )
        {
            if( ((String)get( PROP_TARGET )).contains( TARGET_DATABASE ) )
                return result;
            else
                return "";
        }

        if( result==null )
            return (String) manager.getOptionProvider().getOption( key );

        return result;
    }

    /**
     * Turns the selected gather radio into a full Options line; for example, radioGatherStale
     * gives Options\t=>\t'GATHER STALE'. Returns an empty string when the fixed-objects target is
     * selected, matching that builder's key list, which has no Options, or when no radio is
     * selected.
     */
    private String options()
    {
        if( radioFixedObjects.getSelection() )
            return "";

        StringBuilder sb = new StringBuilder( "Options\t=>\t" );
        if( radioGather.getSelection() )
            sb.append( OPTION_GATHER );
        else if( radioGatherAuto.getSelection() )
            sb.append( OPTION_GATHER_AUTO );
        else if( radioGatherStale.getSelection() )
            sb.append( OPTION_GATHER_STALE );
        else if( radioGatherEmpty.getSelection() )
            sb.append( OPTION_GATHER_EMTPY );
        else if( radioListAuto.getSelection() )
            sb.append( OPTION_LIST_AUTO );
        else if( radioListStale.getSelection() )
            sb.append( OPTION_LIST_STALE );
        else if( radioListEmpty.getSelection() )
            sb.append( OPTION_LIST_EMPTY );
        else
            return "";

        return sb.toString();
    }

    /**
     * Builds Gather_Temp\t=>\tTRUE or FALSE from the check box; upper-casing String.valueOf gives
     * the same form that createControls tests with lastToken. Returns empty for the fixed-objects
     * target.
     */
    private String gatherTemp()
    {
        if( radioFixedObjects.getSelection() )
            return "";

        StringBuilder sb = new StringBuilder( "Gather_Temp\t=>\t" );
        sb.append( String.valueOf( checkIncludeTempTables.getSelection() ).toUpperCase() );

        return sb.toString();
    }

    /**
     * Builds the Gather_Sys line in the same form; getOption blanks it unless the target is the
     * database.
     */
    private String gatherSys()
    {
        StringBuilder sb = new StringBuilder( "Gather_Sys\t=>\t" );

        sb.append( String.valueOf( checkIncludSysInDatabaseStats.getSelection() ).toUpperCase() );

        return sb.toString();
    }

    /**
     * Works like options() for granularity; for example, radioSubpartition gives
     * Granularity\t=>\t'SUBPARTITION'. Returns empty for fixed objects or when nothing is
     * selected.
     */
    private String granularity()
    {
        if( radioFixedObjects.getSelection() )
            return "";

        StringBuilder sb = new StringBuilder( "Granularity\t=>\t" );
        if( radioDefault.getSelection() )
            sb.append( GRANULARITY_DEFAULT );
        else if( radioPartition.getSelection() )
            sb.append( GRANULARITY_PARTITION );
        else if( radioSubpartition.getSelection() )
            sb.append( GRANULARITY_SUBPARTITION );
        else if( radioGlobal.getSelection() )
            sb.append( GRANULARITY_GLOBAL );
        else if( radioAll.getSelection() )
            sb.append( GRANULARITY_ALL );
        else
            return "";

        return sb.toString();
    }

    //======================
    // Gather Schema Stats
    //======================
    private void gatherSchemaStats(boolean fireEvent)
    {
        clearScripts();

        String stringValue = null;
        // Parameter names passed to appendOptions for the arguments after OwnName; Gather_Sys is
        // left out because only the database call takes it.
        String[] keys = new String[] { "Block_Sample", "ESTIMATE_PERCENT", "Method_Opt", "Degree", "Granularity", "Gather_Temp", "Cascade", "Options", "ObjList", "StatID", "StatOwn", "StatTab", "No_Invalidate" };
        // Names come from the stored property, not from the viewer's check state, so the scripts
        // follow the value last published by checkStateChanged or the default.
        String[] selectedSchemaNames = ((String)get( PROP_SELECTED_SCHEMAS )).split( "," );
        for( int i=0; i<selectedSchemaNames.length; i++ )
        {
            if( selectedSchemaNames[i].length()==0 )
                continue;

            StringBuilder sb = new StringBuilder();
            // LIST options take the list prefix and postfix, and every other option takes the
            // plain ones; the choice is made for each block from the stored Options line.
            String gatherOption = (String) get( "Options" );
            boolean optionList = gatherOption.contains( "LIST" );
            if( optionList )
                sb.append( listPrefix() );
            else
                sb.append( nonListPrefix() );

            sb.append( "\tSYS.DBMS_STATS.GATHER_SCHEMA_STATS(\n" );
            // Quotes in the name are doubled so that it stays one PL/SQL string literal: O'NEIL
            // becomes 'O''NEIL'.
            sb.append( "\t\tOwnName\t=>\t'" ).append( selectedSchemaNames[i].replace( "'", "''" ) ).append( "'\n" );
            // Passes false here, where OwnName is already the first argument; the other builders,
            // whose calls begin with the options, pass true.
            appendOptions( sb, keys, false );
            sb.append( "\t);\n" );
            if( optionList )
                sb.append( listPostfix() );
            else
                sb.append( nonListPostFix() );

            stringValue = sb.toString();
            System.out.println( stringValue );

            addScript( stringValue, fireEvent );
        }
    }

    /**
     * Adds one DELETE_SCHEMA_STATS block for each stored schema name, always with the plain prefix
     * and postfix. StatID, StatOwn and StatTab lines are added only when getOption returns
     * non-empty text, while No_Invalidate is always added. Each of these argument lines starts
     * with a comma because OwnName comes first.
     */
    private void deleteSchemaStats(boolean fireEvent)
    {
        clearScripts();

        String stringValue = null;

        String[] selectedSchemaNames = ((String)get( PROP_SELECTED_SCHEMAS )).split( "," );
        for( int i=0; i<selectedSchemaNames.length; i++ )
        {
            if( selectedSchemaNames[i].length()==0 )
                continue;

            StringBuilder sb = new StringBuilder();
            sb.append( nonListPrefix() );
            sb.append( "\tSYS.DBMS_STATS.DELETE_SCHEMA_STATS(\n" );
            sb.append( "\t\tOwnName\t=>\t'" ).append( selectedSchemaNames[i].replace( "'", "''" ) ).append( "'\n" );
            stringValue = getOption( "StatID" );
            if( stringValue.length()>0 )
                sb.append( "\t\t," ).append( stringValue ).append( '\n' );
            stringValue = getOption( "StatOwn" );
            if( stringValue.length()>0 )
                sb.append( "\t\t," ).append( stringValue ).append( '\n' );
            stringValue = getOption( "StatTab" );
            if( stringValue.length()>0 )
                sb.append( "\t\t," ).append( stringValue ).append( '\n' );
            sb.append( "\t\t," ).append( getOption( "No_Invalidate" ) ).append( '\n' );
            sb.append( "\t);\n" );
            sb.append( nonListPostFix() );

            stringValue = sb.toString();
            System.out.println( stringValue );
            addScript( stringValue, fireEvent );
        }
    }

    //======================
    // DATABASE
    //======================
    private void gatherDatabaseStats(boolean fireEvent)
    {
        clearScripts();

        String stringValue = null;
        // Builds a single block with no owner argument. This is the only key list that includes
        // Gather_Sys, which getOption returns only for the database target.
        String[] keys = new String[] { "Block_Sample", "ESTIMATE_PERCENT", "Method_Opt", "Degree", "Granularity", "Gather_Temp", "Gather_Sys", "Cascade", "Options", "ObjList", "StatID", "StatOwn", "StatTab", "No_Invalidate" };

        StringBuilder sb = new StringBuilder();

            // Makes the same LIST choice as the schema builder, but once, for the single block.
            String gatherOption = (String) get( "Options" );
            boolean optionList = gatherOption.contains( "LIST" );
            if( optionList )
                sb.append( listPrefix() );
            else
                sb.append( nonListPrefix() );

        sb.append( "\tSYS.DBMS_STATS.GATHER_DATABASE_STATS(\n" );
        appendOptions( sb, keys, true );
        sb.append( "\t);\n" );
            if( optionList )
                sb.append( listPostfix() );
            else
                sb.append( nonListPostFix() );

        stringValue = sb.toString();

        addScript( stringValue, fireEvent );
    }

    /**
     * The delete and fixed-object builders pass only the statistics-table keys and No_Invalidate,
     * always use the plain prefix and postfix, and add exactly one block.
     */
    private void deleteDatabaseStats(boolean fireEvent)
    {
        clearScripts();

        String stringValue = null;
        String[] keys = new String[] { "StatTab", "StatID", "StatOwn", "No_Invalidate" };
        StringBuilder sb = new StringBuilder();
        sb.append( nonListPrefix() );
        sb.append( "\tSYS.DBMS_STATS.DELETE_DATABASE_STATS(\n" );
        appendOptions( sb, keys, true );
        sb.append( "\t);\n" );
        sb.append( nonListPostFix() );

        stringValue = sb.toString();
        System.out.println( stringValue );
        addScript( stringValue, fireEvent );
    }

    //======================
    // DICTIONARY
    //======================
    private void gatherDictionaryStats(boolean fireEvent)
    {
        clearScripts();

        String stringValue = null;
        // Same as the database list without Gather_Temp and Gather_Sys.
        String[] keys = new String[] { "Block_Sample", "ESTIMATE_PERCENT", "Method_Opt", "Degree", "Granularity", "Cascade", "Options", "ObjList", "StatID", "StatOwn", "StatTab", "No_Invalidate" };

        StringBuilder sb = new StringBuilder();

            String gatherOption = (String) get( "Options" );
            boolean optionList = gatherOption.contains( "LIST" );
            if( optionList )
                sb.append( listPrefix() );
            else
                sb.append( nonListPrefix() );

        sb.append( "\tSYS.DBMS_STATS.GATHER_DICTIONARY_STATS(\n" );
        appendOptions( sb, keys, true );
        sb.append( "\t);\n" );
            if( optionList )
                sb.append( listPostfix() );
            else
                sb.append( nonListPostFix() );

        stringValue = sb.toString();
        System.out.println( stringValue );
        addScript( stringValue, fireEvent );
    }

    private void deleteDictionaryStats(boolean fireEvent)
    {
        clearScripts();

        String stringValue = null;
        String[] keys = new String[] { "StatTab", "StatID", "StatOwn", "No_Invalidate" };
        StringBuilder sb = new StringBuilder();
        sb.append( nonListPrefix() );
        sb.append( "\tSYS.DBMS_STATS.DELETE_DICTIONARY_STATS(\n" );
        appendOptions( sb, keys, true );
        sb.append( "\t);\n" );
        sb.append( nonListPostFix() );

        stringValue = sb.toString();
        System.out.println( stringValue );
        addScript( stringValue, fireEvent );
    }

    //======================
    // FIXED OBJECTS
    //======================
    private void gatherFixedObjectStats(boolean fireEvent)
    {
        clearScripts();

        String stringValue = null;
        // Uses the same four keys as the delete builders, so none of the gather options,
        // granularity or temp settings reach this call; this is why widgetSelected disables those
        // controls for this target.
        String[] keys = new String[] { "StatTab", "StatID", "StatOwn", "No_Invalidate" };
        StringBuilder sb = new StringBuilder();
        sb.append( nonListPrefix() );
        sb.append( "\tSYS.DBMS_STATS.GATHER_FIXED_OBJECTS_STATS(\n" );
        appendOptions( sb, keys, true );
        sb.append( "\t);\n" );
        sb.append( nonListPostFix() );

        stringValue = sb.toString();
        System.out.println( stringValue );
        addScript( stringValue, fireEvent );
    }

    private void deleteFixedObjectStats(boolean fireEvent)
    {
        clearScripts();

        String stringValue = null;
        String[] keys = new String[] { "StatTab", "StatID", "StatOwn", "No_Invalidate" };
        StringBuilder sb = new StringBuilder();
        sb.append( nonListPrefix() );
        sb.append( "\tSYS.DBMS_STATS.DELETE_FIXED_OBJECTS_STATS(\n" );
        appendOptions( sb, keys, true );
        sb.append( "\t);\n" );
        sb.append( nonListPostFix() );

        stringValue = sb.toString();
        System.out.println( stringValue );
        addScript( stringValue, fireEvent );
    }

    /**
     * Chooses a builder. A method of DELETE selects the delete variant, and any other value, null
     * included, selects the gather variant; the target then picks schema, database, dictionary or
     * fixed objects. An unknown target returns before any builder runs, so clearScripts is not
     * called and the script set is left untouched.
     */
    @Override
    protected void generateScript(boolean fireEvent)
    {
        System.out.println( "Generate Script..." );

        // PROP_METHOD has no entry in defaultValues, so when no value is stored, getOption takes
        // it from the manager's option provider.
        String method = getOption( "PROP_METHOD" );
        String target = getOption( PROP_TARGET );

        if( "DELETE".equals( method ) )
        {
            if( TARGET_SCHEMA.equals( target ) )
                deleteSchemaStats( fireEvent );
            else if( TARGET_DATABASE.equals( target ) )
                deleteDatabaseStats( fireEvent );
            else if( TARGET_DICTIONARY.equals( target ) )
                deleteDictionaryStats( fireEvent );
            else if( TARGET_FIXED_OBJECTS.equals( target ) )
                deleteFixedObjectStats( fireEvent );
            else
                return;
        }
        else
        {
            if( TARGET_SCHEMA.equals( target ) )
                gatherSchemaStats( fireEvent );
            else if( TARGET_DATABASE.equals( target ) )
                gatherDatabaseStats( fireEvent );
            else if( TARGET_DICTIONARY.equals( target ) )
                gatherDictionaryStats( fireEvent );
            else if( TARGET_FIXED_OBJECTS.equals( target ) )
                gatherFixedObjectStats( fireEvent );
            else
                return;
        }
    }

    /**
     * Supplies the database's schemas as viewer rows and, as a side effect, copies them into the
     * outer schemas list that selectSchemas reads. On any exception it returns a single <Error>
     * string row; if getSchemas itself throws, schemas keeps its earlier contents, and
     * checkStateChanged ignores the error row because it is not an ISchema.
     */
    public class SchemaContentProvider implements IStructuredContentProvider
    {
        /**
         * Set by inputChanged from the viewer input, so getElements can only work after setInput.
         */
        IDatabase database;

        public Object[] getElements(Object inputElement)
        {
            try
            {
                // Called on every getElements, so each viewer refresh queries the database again
                // and refills schemas.
                ISchema[] schemaList = database.getSchemas( null );

                schemas.clear();
                for( ISchema schema : schemaList )
                {
                    schemas.add( schema );
                }

                return schemaList;
            }
            catch( Exception e )
            {
                e.printStackTrace();
                return new Object[] { "<Error>" };
            }
        }

        public void dispose()
        {
        }

        /**
         * The viewer calls this from setInput; the cast requires the input to be an IDatabase.
         */
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
            database = (IDatabase) newInput;
        }

    }

    /**
     * Text-only labels for the single column: the schema name for ISchema rows, the string itself
     * for the error row and toString for anything else. It supplies no images, keeps no listeners
     * and reports no property as affecting a label.
     */
    public class SchemaLabelProvider implements ITableLabelProvider
    {
        public Image getColumnImage(Object element, int columnIndex)
        {
            return null;
        }

        public String getColumnText(Object element, int columnIndex)
        {
            if( columnIndex==0 )
            {
                if( element instanceof ISchema )
                    return ((ISchema)element).getName();
                else if( element instanceof String )
                    return (String) element;
                else
                    return element.toString();
            }

            return null;
        }

        public void addListener(ILabelProviderListener listener)
        {
        }

        public void dispose()
        {
        }

        public boolean isLabelProperty(Object element, String property)
        {
            return false;
        }

        public void removeListener(ILabelProviderListener listener)
        {
        }

    }

    /**
     * Rebuilds the full comma-separated list from every checked row each time, rather than
     * applying the single change. Checking HR and then SCOTT publishes HR,SCOTT, the form that
     * selectSchemas and the schema builders split. Rows that are not schemas, such as <Error>, are
     * skipped.
     */
    public void checkStateChanged(CheckStateChangedEvent event)
    {
        Object source = event.getSource();

        if( source==viewerSchemas )
        {
            StringBuilder sb = new StringBuilder();

            Object[] checkedElements = viewerSchemas.getCheckedElements();
            System.out.println( "Selected Schema(s):" );
            for( int i=0; i<checkedElements.length; i++ )
            {
                if( !( checkedElements[i] instanceof ISchema ) )
                    continue;
                ISchema schema = (ISchema) checkedElements[i];
                System.out.println( schema.getName() );

                if( sb.length()>0 )
                    sb.append( ',' );
                sb.append( schema.getName() );
            }

            // The list is published even when empty, for example after the last box is cleared.
            firePropertyChangeEvent( PROP_SELECTED_SCHEMAS, sb.toString() );

            // Same enable rule as in createControls: with the schema target, the actions are on
            // only while at least one schema is checked.
            if( radioSchemas.getSelection() )
            {
                if( sb.length()==0 )
                {
                    enableAnalyzeAction( false );
                    enableGenerateAction( false );
                }
                else
                {
                    enableAnalyzeAction( true );
                    enableGenerateAction( true );
                }
            }
            else
            {
                enableAnalyzeAction( true );
                enableGenerateAction( true );
            }
        }
    }

    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    /**
     * Routes each button event to the property it changes. SWT sends a selection event to the
     * radio being cleared as well as to the one being set, so the target branches publish only
     * when getSelection is true; otherwise the cleared radio would overwrite the new target.
     */
    public void widgetSelected(SelectionEvent e)
    {
        Object source = e.getSource();

        // Selecting the schema target applies the check-count rule again; leaving it turns both
        // actions back on, since the other targets need no schema.
        if( source==radioSchemas )
        {
            boolean selection = radioSchemas.getSelection();
            table.setEnabled( selection );
            if( selection )
                firePropertyChangeEvent( PROP_TARGET, TARGET_SCHEMA );

            Object[] checkedElements = viewerSchemas.getCheckedElements();
            if( selection )
            {
                if( checkedElements.length==0 )
                {
                    enableAnalyzeAction( false );
                    enableGenerateAction( false );
                }
                else
                {
                    enableAnalyzeAction( true );
                    enableGenerateAction( true );
                }
            }
            else
            {
                enableAnalyzeAction( true );
                enableGenerateAction( true );
            }
        }
        else if( source==radioDatabase )
        {
            // The Gather_Sys box follows this radio and is enabled only while the database target
            // is selected.
            boolean selection = radioDatabase.getSelection();
            checkIncludSysInDatabaseStats.setEnabled( radioDatabase.getSelection() );
            if( selection )
                firePropertyChangeEvent( PROP_TARGET, TARGET_DATABASE );
        }
        else if( source==radioFixedObjects )
        {
            // Fixed objects take no gather options, granularity or temp setting, so those controls
            // are disabled while this target is selected and enabled again when it is cleared.
            boolean selection = radioFixedObjects.getSelection();

            Control[] children = groupGatherOptions.getChildren();
            for( int i=0; i<children.length; i++ )
            {
                children[i].setEnabled( !selection );
            }
            groupGatherOptions.setEnabled( !selection );

            children = groupGranularity.getChildren();
            for( int i=0; i<children.length; i++ )
            {
                // Only visible children are changed, so the two hidden placeholder radios stay
                // disabled.
                if( children[i].getVisible() )
                    children[i].setEnabled( !selection );
            }
            groupGranularity.setEnabled( !selection );

            checkIncludeTempTables.setEnabled( !selection );
            table.setEnabled( radioSchemas.getSelection() );
            if( selection )
                firePropertyChangeEvent( PROP_TARGET, TARGET_FIXED_OBJECTS );
        }
        else if( source==radioDataDictionary )
        {
            boolean selection = radioDataDictionary.getSelection();
            if( selection )
                firePropertyChangeEvent( PROP_TARGET, TARGET_DICTIONARY );
        }
        else if( source==radioGather || source==radioGatherAuto || source==radioGatherEmpty || source==radioGatherStale
                || source==radioListAuto || source==radioListEmpty || source==radioListStale )
        {
            // Runs for both the cleared and the newly set radio; options() reads the whole group
            // rather than the source button.
            firePropertyChangeEvent( PROP_OPTIONS, options() );
        }
        else if( source==radioDefault || source==radioPartition || source==radioGlobal || source==radioSubpartition || source==radioAll )
        {
            // Granularity events are handled the same way, with granularity() reading the whole
            // group.
            firePropertyChangeEvent( PROP_GRANULARITY, granularity() );
        }
        else if( source==checkIncludeTempTables )
        {
            firePropertyChangeEvent( PROP_GATHER_TEMP, gatherTemp() );
        }
        else if( source==checkIncludSysInDatabaseStats )
        {
            firePropertyChangeEvent( PROP_GATHER_SYS, gatherSys() );
        }
    }
}
