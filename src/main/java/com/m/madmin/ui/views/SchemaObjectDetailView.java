/*
 * Shows details of one selected schema object by stacking nineteen result composites, one per
 * object type, on a single parent and showing only the one that matches the current object type.
 * createPartControl builds every composite up front through ResultCompositeFactory and stretches
 * each over the whole parent, so they overlap. initResultData records the type, hands the matching
 * composite an ObjectInfo built from the selected schema and parent names plus the current
 * database, loads it with initData, then calls setVisible so only that composite is shown.
 * Synonyms and procedures are loaded through their own entry points instead.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.schema.factory.ResultCompositeFactory;
import com.m.madmin.ui.schema.result.AbstractResultComp;
import com.m.madmin.ui.schema.result.SynonymResultComposite;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;

public class SchemaObjectDetailView extends MAdminViewPart {
	/**
	 * Returned by getViewId, so it has to match the id under which this view is registered.
	 */
	public static final String ID_VIEW = "com.m.madmin.ui.views.SchemaObjectDetailView"; //$NON-NLS-1$
	/**
	 * Type codes 0 to 18 that callers pass as objectType; each selects one composite in
	 * setVisible, resultClear and initResultData, and any other value reaches the default
	 * branches.
	 */
	private static final int TYPE_TABLE 			= 0;
	private static final int TYPE_VIEW 				= 1;
	private static final int TYPE_SYNONYM 			= 2;
	private static final int TYPE_PROC 				= 3;
	private static final int TYPE_TRIGGER 			= 4;
	private static final int TYPE_INDEX 			= 5;
	private static final int TYPE_CONSTRAINT 		= 6;
	private static final int TYPE_SEQUENCE 			= 7;
	private static final int TYPE_ROLLSEG 			= 8;
	private static final int TYPE_TABLESPACE 		= 9;
	private static final int TYPE_SYSPRIV 			= 10;
	private static final int TYPE_ROLE 				= 11;
	private static final int TYPE_USER 				= 12;
	private static final int TYPE_INDEX_PARTITION 	= 13;
	private static final int TYPE_DB_LINK 			= 14;
	private static final int TYPE_MVIEW 			= 15;
	private static final int TYPE_MVIEW_LOG 		= 16;
	private static final int TYPE_JOB 				= 17;
	private static final int TYPE_LIBRARY 			= 18;
    
	/**
	 * Starts at 0, which is TYPE_TABLE, until initResultData or setObjectType assigns it.
	 */
	protected int objectType;
    
    /**
     * Copied as the owner into each ObjectInfo built by initResultData and initProcResultData; the
     * parent name below goes only into the ObjectInfo from initResultData.
     */
    protected String selectedSchemaName = ""; //$NON-NLS-1$
    protected String selectedParentName = ""; //$NON-NLS-1$

    /**
     * Each field stays null until createResultSection assigns it, so every method that touches
     * these composites depends on createPartControl having run first.
     */
    protected AbstractResultComp tableResultComposite;
    protected AbstractResultComp viewResultComposite;
    protected AbstractResultComp synonymResultComposite;
    protected AbstractResultComp triggerResultComposite;
    protected AbstractResultComp procResultComposite;
    protected AbstractResultComp indexResultComposite;
    protected AbstractResultComp constResultComposite;
    protected AbstractResultComp sequenceResultComposite;
    protected AbstractResultComp rollSegResultComposite;
    protected AbstractResultComp tablespaceResultComposite;
    protected AbstractResultComp sysPrivResultComposite;
    protected AbstractResultComp roleResultComposite;
    protected AbstractResultComp userResultComposite;
    protected AbstractResultComp indexPartitionResultComposite;
    
    protected AbstractResultComp dbLinkResultComposite;
    protected AbstractResultComp mviewResultComposite;
    protected AbstractResultComp mviewLogResultComposite;
    protected AbstractResultComp jobResultComposite;
    protected AbstractResultComp libraryResultComposite;
    
    boolean hasDbaRole = false;

    public SchemaObjectDetailView() { }

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(Composite parent) {
        // All widgets come from createResultSection; nothing else is built here.
        createResultSection(parent);
    }

    /**
     * ResultSection Layout 구성 (공통 부분)
     * @param cmpSection
     */
    protected Composite setFormLayoutData(Composite cmpSection) {
        // Attaches all four edges at 0% and 100% of the parent with zero offset, so each composite
        // fills the parent and the composites lie exactly on top of one another.
        FormData data = new FormData();
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(100, 0);
        cmpSection.setLayoutData(data);
        return cmpSection;
    }

    /**
     * 모든 Result 화면의 표시 여부 설정
     */
    public void setAllVisible(boolean isSingleSelected) {
        // Applies one flag to every composite; passing true makes all nineteen overlapping
        // composites visible together, unlike setVisible, which leaves at most one shown.
        this.tableResultComposite.setVisible(isSingleSelected);
        this.viewResultComposite.setVisible(isSingleSelected);
        this.synonymResultComposite.setVisible(isSingleSelected);
        this.procResultComposite.setVisible(isSingleSelected);
        this.triggerResultComposite.setVisible(isSingleSelected);
        this.indexResultComposite.setVisible(isSingleSelected);
        this.constResultComposite.setVisible(isSingleSelected);
        this.sequenceResultComposite.setVisible(isSingleSelected);
        this.rollSegResultComposite.setVisible(isSingleSelected);
        this.tablespaceResultComposite.setVisible(isSingleSelected);
        this.sysPrivResultComposite.setVisible(isSingleSelected);
        this.roleResultComposite.setVisible(isSingleSelected);
        this.userResultComposite.setVisible(isSingleSelected);
        this.indexPartitionResultComposite.setVisible(isSingleSelected);
        this.dbLinkResultComposite.setVisible(isSingleSelected);
        this.mviewResultComposite.setVisible(isSingleSelected);
        this.mviewLogResultComposite.setVisible(isSingleSelected);
        this.jobResultComposite.setVisible(isSingleSelected);
        this.libraryResultComposite.setVisible(isSingleSelected);
    }
    
    public void setVisible() {
    	// Hides every composite first, so after the switch at most one is visible even if another
    	// was shown before.
    	tableResultComposite.setVisible(false);
    	viewResultComposite.setVisible(false);
    	synonymResultComposite.setVisible(false);
    	procResultComposite.setVisible(false);
    	triggerResultComposite.setVisible(false);
    	indexResultComposite.setVisible(false);
    	constResultComposite.setVisible(false);
    	sequenceResultComposite.setVisible(false);
    	rollSegResultComposite.setVisible(false);
    	tablespaceResultComposite.setVisible(false);
    	sysPrivResultComposite.setVisible(false);
    	roleResultComposite.setVisible(false);
    	userResultComposite.setVisible(false);
    	indexPartitionResultComposite.setVisible(false);
    	
    	dbLinkResultComposite.setVisible(false);
    	mviewResultComposite.setVisible(false);
    	mviewLogResultComposite.setVisible(false);
    	jobResultComposite.setVisible(false);
    	libraryResultComposite.setVisible(false);
    	
    	// For example, objectType 5 (TYPE_INDEX) leaves only indexResultComposite visible.
    	switch(objectType) 
    	{
    	case TYPE_TABLE:
    		tableResultComposite.setVisible(true);
    		break;
    	case TYPE_VIEW:
    		viewResultComposite.setVisible(true);
    		break;
    	case TYPE_SYNONYM:
    		synonymResultComposite.setVisible(true);
    		break;
    	case TYPE_PROC:
    		procResultComposite.setVisible(true);
    		break;
    	case TYPE_TRIGGER:
    		triggerResultComposite.setVisible(true);
    		break;
    	case TYPE_INDEX:
    		indexResultComposite.setVisible(true);
    		break;
    	case TYPE_CONSTRAINT:
    		constResultComposite.setVisible(true);
    		break;
    	case TYPE_SEQUENCE:
    		sequenceResultComposite.setVisible(true);
    		break;
    	case TYPE_ROLLSEG:
    		rollSegResultComposite.setVisible(true);
    		break;
    	case TYPE_TABLESPACE:
    		tablespaceResultComposite.setVisible(true);
    		break;
    	case TYPE_SYSPRIV:
    		sysPrivResultComposite.setVisible(true);
    		break;
    	case TYPE_ROLE:
    		roleResultComposite.setVisible(true);
    		break;
    	case TYPE_USER:
    		userResultComposite.setVisible(true);
    		break;
    	case TYPE_INDEX_PARTITION:
    		indexPartitionResultComposite.setVisible(true);
    		break;
    	case TYPE_DB_LINK:
    		dbLinkResultComposite.setVisible(true);
    		break;
    	case TYPE_MVIEW:
    		mviewResultComposite.setVisible(true);
    		break;
    	case TYPE_MVIEW_LOG:
    		mviewLogResultComposite.setVisible(true);
    		break;
    	case TYPE_JOB:
    		jobResultComposite.setVisible(true);
    		break;
    	case TYPE_LIBRARY:
    		libraryResultComposite.setVisible(true);
    		break;
    	// An unknown type code leaves every composite hidden.
    	default:
    		break;
    	}

    }
    
    /**
     * Clears only the composite for the current objectType, so the others keep whatever data they
     * last loaded.
     */
    public void resultClear() {
    	switch(objectType) 
    	{
    	case TYPE_TABLE:
    		tableResultComposite.clear();
    		break;
    	case TYPE_VIEW:
    		viewResultComposite.clear();
    		break;
    	case TYPE_SYNONYM:
    		synonymResultComposite.clear();
    		break;
    	case TYPE_PROC:
    		procResultComposite.clear();
    		break;
    	case TYPE_TRIGGER:
    		triggerResultComposite.clear();
    		break;
    	case TYPE_INDEX:
    		indexResultComposite.clear();
    		break;
    	case TYPE_CONSTRAINT:
    		constResultComposite.clear();
    		break;
    	case TYPE_SEQUENCE:
    		sequenceResultComposite.clear();
    		break;
    	case TYPE_ROLLSEG:
    		rollSegResultComposite.clear();
    		break;
    	case TYPE_TABLESPACE:
    		tablespaceResultComposite.clear();
    		break;
    	case TYPE_SYSPRIV:
    		sysPrivResultComposite.clear();
    		break;
    	case TYPE_ROLE:
    		roleResultComposite.clear();
    		break;
    	case TYPE_USER:
    		userResultComposite.clear();
    		break;
    	case TYPE_INDEX_PARTITION:
    		indexPartitionResultComposite.clear();
    		break;
    	case TYPE_DB_LINK:
    		dbLinkResultComposite.clear();
    		break;
    	case TYPE_MVIEW:
    		mviewResultComposite.clear();
    		break;
    	case TYPE_MVIEW_LOG:
    		mviewLogResultComposite.clear();
    		break;
    	case TYPE_JOB:
    		jobResultComposite.clear();
    		break;
    	case TYPE_LIBRARY:
    		libraryResultComposite.clear();
    		break;
    	default:
    		break;
    	}
    }
    /**
     * 해당 ResultTap에 비지니스 데이터 바인딩
     * @param objectName
     * @param objectType
     */
    public void initResultData(String objectName, int objectType) {
    	// A new ObjectInfo is built on each call, so the composite sees the schema and parent
    	// names as they are at this moment.
    	ObjectInfo objectInfo = new ObjectInfo();
    	objectInfo.setOwner(selectedSchemaName);
    	objectInfo.setParentObjName(selectedParentName);
    	objectInfo.setName(objectName);
    	
    	// Stored before the switch because setVisible at the end reads this field to choose which
    	// composite to show.
    	this.objectType = objectType;
    	
    	switch(objectType) 
    	{
    	// Every case follows the same order: object info, then database, then initData, so the
    	// composite loads with the current database rather than the one it was created with.
    	case TYPE_TABLE:
    		this.tableResultComposite.setObjectInfo(objectInfo);
    		this.tableResultComposite.setDatabase(database);
    		tableResultComposite.initData();;
    		break;
    	case TYPE_VIEW:
    		this.viewResultComposite.setObjectInfo(objectInfo);
    		this.viewResultComposite.setDatabase(database);
    		viewResultComposite.initData();
    		break;
    	case TYPE_TRIGGER:
    		this.triggerResultComposite.setObjectInfo(objectInfo);
    		this.triggerResultComposite.setDatabase(database);
    		triggerResultComposite.initData();
    		break;
    	case TYPE_INDEX:
    		this.indexResultComposite.setObjectInfo(objectInfo);
    		this.indexResultComposite.setDatabase(database);
    		indexResultComposite.initData();
    		break;
    	case TYPE_CONSTRAINT:
    		this.constResultComposite.setObjectInfo(objectInfo);
    		this.constResultComposite.setDatabase(database);
    		constResultComposite.initData();
    		break;
    	case TYPE_SEQUENCE:
    		this.sequenceResultComposite.setObjectInfo(objectInfo);
    		this.sequenceResultComposite.setDatabase(database);
    		sequenceResultComposite.initData();
    		break;
    	case TYPE_ROLLSEG:
    		this.rollSegResultComposite.setObjectInfo(objectInfo);
    		this.rollSegResultComposite.setDatabase(database);
    		rollSegResultComposite.initData();
    		break;
    	case TYPE_TABLESPACE:
    		this.tablespaceResultComposite.setObjectInfo(objectInfo);
    		this.tablespaceResultComposite.setDatabase(database);
    		tablespaceResultComposite.initData();
    		break;
    	case TYPE_SYSPRIV:
    		this.sysPrivResultComposite.setObjectInfo(objectInfo);
    		this.sysPrivResultComposite.setDatabase(database);
    		sysPrivResultComposite.initData();
    		break;
    	case TYPE_ROLE:
    		this.roleResultComposite.setObjectInfo(objectInfo);
    		this.roleResultComposite.setDatabase(database);
    		roleResultComposite.initData();
    		break;
    	case TYPE_USER:
    		this.userResultComposite.setObjectInfo(objectInfo);
    		this.userResultComposite.setDatabase(database);
    		userResultComposite.initData();
    		break;
    	case TYPE_INDEX_PARTITION:
    		this.indexPartitionResultComposite.setObjectInfo(objectInfo);
    		this.indexPartitionResultComposite.setDatabase(database);
    		indexPartitionResultComposite.initData();
    		break;
    	case TYPE_DB_LINK:
    		this.dbLinkResultComposite.setObjectInfo(objectInfo);
    		this.dbLinkResultComposite.setDatabase(database);
    		dbLinkResultComposite.initData();
    		break;
    	case TYPE_MVIEW:
    		this.mviewResultComposite.setObjectInfo(objectInfo);
    		this.mviewResultComposite.setDatabase(database);
    		mviewResultComposite.initData();
    		break;
    	case TYPE_MVIEW_LOG:
    		this.mviewLogResultComposite.setObjectInfo(objectInfo);
    		this.mviewLogResultComposite.setDatabase(database);
    		mviewLogResultComposite.initData();
    		break;
    	case TYPE_JOB:
    		this.jobResultComposite.setObjectInfo(objectInfo);
    		this.jobResultComposite.setDatabase(database);
    		jobResultComposite.initData();
    		break;
    	case TYPE_LIBRARY:
    		this.libraryResultComposite.setObjectInfo(objectInfo);
    		this.libraryResultComposite.setDatabase(database);
    		libraryResultComposite.initData();
    		break;
    	// TYPE_SYNONYM and TYPE_PROC have no case here, so this method binds nothing for them, yet
    	// setVisible still shows their composite; their data arrives through initSynonymResultData
    	// and initProcResultData.
    	default:
    		break;
    	} //end switch
    	
    	// Runs for every type, including unknown ones, so a call always resets which composite is
    	// shown.
    	setVisible();
    }
    /**
     * 해당 ResultTap에 비지니스 데이터 바인딩
     * @param synonymInfo
     */
    public void initSynonymResultData(SynonymInfo synonymInfo) {
        ((SynonymResultComposite) this.synonymResultComposite).setSynonymInfo(synonymInfo);
        // Does not change objectType or visibility, so the synonym composite is shown only if
        // setVisible runs with TYPE_SYNONYM.
        this.synonymResultComposite.setDatabase(this.database);
        this.synonymResultComposite.initData();
    }

    /**
     * 해당 ResultTap에 비지니스 데이터 바인딩
     * @param procName
     * @param procType
     */
    public void initProcResultData(String procName, String procType) {

		// With no database or a closed connection, it shows the not-connected message and leaves
		// the procedure composite unchanged.
		if (database == null || !database.isConnected()) {
			this.setNotConnectedMessage();
			return;
		}
    	
        // Unlike initResultData, the parent name is not set here, and the procedure type string is
        // carried in the ObjectInfo.
        ObjectInfo objectInfo = new ObjectInfo();
        objectInfo.setOwner(selectedSchemaName);
        objectInfo.setName(procName);
        objectInfo.setType(procType);

        this.procResultComposite.setObjectInfo(objectInfo);
        this.procResultComposite.setDatabase(this.database);
        this.procResultComposite.initData();
    }
    
    /**
     * Only records the type; call setVisible afterwards for the shown composite to follow it.
     */
    public void setObjectType(int schemaType)
    {
    	this.objectType = schemaType;
    }

    /**
     * Focus 전달
     */
    @Override
    public void setFocus() {
    	// All result composites share one parent, the composite given to createPartControl, so
    	// focus goes to that shared parent.
    	constResultComposite.getParent().setFocus();
    }

    /**
     * 결과 그리드 생성
     * @param cmpResult
     */
    protected void createResultSection(final Composite cmpResult) {
        // Zero margins keep the stacked composites flush with the edges of the view.
        FormLayout layout = new FormLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        cmpResult.setLayout(layout);

        // The database passed here is whatever the field holds when the part is created; the init
        // methods set it again before loading data.
        this.tableResultComposite 		= ResultCompositeFactory.getTableResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.tableResultComposite);
        this.viewResultComposite 		= ResultCompositeFactory.getViewResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.viewResultComposite);
        this.synonymResultComposite 	= ResultCompositeFactory.getSynonymResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.synonymResultComposite);
        this.procResultComposite 		= ResultCompositeFactory.getProcResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.procResultComposite);
        this.triggerResultComposite 	= ResultCompositeFactory.getTriggerResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.triggerResultComposite);
        this.indexResultComposite 		= ResultCompositeFactory.getIndexResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.indexResultComposite);
        this.constResultComposite 		= ResultCompositeFactory.getConstResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.constResultComposite);
        this.sequenceResultComposite 	= ResultCompositeFactory.getSequenceResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.sequenceResultComposite);
        this.rollSegResultComposite 	= ResultCompositeFactory.getRollSegResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.rollSegResultComposite);
        this.tablespaceResultComposite 	= ResultCompositeFactory.getTableSpaceResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.tablespaceResultComposite);
        this.sysPrivResultComposite 	= ResultCompositeFactory.getSysPrivResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.sysPrivResultComposite);
        this.roleResultComposite 		= ResultCompositeFactory.getRoleResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.roleResultComposite);
        this.userResultComposite 		= ResultCompositeFactory.getUserResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.userResultComposite);
        this.indexPartitionResultComposite = ResultCompositeFactory.getIndexPartitionResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.indexPartitionResultComposite);
        this.dbLinkResultComposite = ResultCompositeFactory.getDbLinkResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.dbLinkResultComposite);
        this.mviewResultComposite = ResultCompositeFactory.getMViewResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.mviewResultComposite);
        this.mviewLogResultComposite = ResultCompositeFactory.getMViewLogResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.mviewLogResultComposite);
        this.jobResultComposite = ResultCompositeFactory.getJobResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.jobResultComposite);
        this.libraryResultComposite = ResultCompositeFactory.getLibraryResultComposite(cmpResult, SWT.NULL, this.database);
        setFormLayoutData(this.libraryResultComposite);
    }



	@Override
	public String getViewId() {
		return ID_VIEW;
	}

	/**
	 * Does nothing here, so database changes reach the composites only through the next init call.
	 */
	@Override
	public void refreshDatabase() {}
	@Override
	public void removeActions() {}

	/**
	 * Returns null rather than an empty array, so callers have to handle null.
	 */
	@Override
	public IContributionItem[] getActionContributionItemSet() {
		return null;
	}
}
