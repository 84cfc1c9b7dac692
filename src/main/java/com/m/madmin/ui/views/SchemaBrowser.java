/*
 * Builds a database schema browser view: a left pane with a schema combo over a bottom-tabbed list
 * of thirteen object kinds, and a right pane where thirteen result composites are stacked in the
 * same space. The shared field objectType holds the active tab index and picks which list page is
 * reloaded and which result composite is shown, cleared or filled. selectedSchemaName comes from
 * the combo or, by default, from the configured user name, and every schema-scoped reload reads
 * it. The public init*ResultData methods fill the current result composite for a chosen object.
 * Tab pages are added in the same order as the TYPE_ constants, since a tab index is stored
 * directly as objectType.
 */
package com.m.madmin.ui.views;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.control.ExtCombo;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.schema.AbstractObjectComp;
import com.m.madmin.ui.schema.factory.ResultCompositeFactory;
import com.m.madmin.ui.schema.factory.SchemaCompositeFactory;
import com.m.madmin.ui.schema.result.AbstractResultComp;
import com.m.madmin.ui.schema.result.SynonymResultComposite;
import com.m.madmin.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class SchemaBrowser extends MAdminViewPart {

    /**
     * View identifier, returned by getViewId.
     */
    public static final String ID_VIEW = "com.m.madmin.ui.views.SchemaBrowser"; //$NON-NLS-1$
    
    /**
     * Type codes run 0 to 12, each one more than the last, and match the tab indexes set by the
     * addPage calls in createPages; adding or reordering a tab needs the same change here.
     */
    private static final int TYPE_TABLE = 0;
    private static final int TYPE_VIEW  = TYPE_TABLE + 1;
    private static final int TYPE_SYNONYM=    TYPE_VIEW+ 1;
    private static final int TYPE_PROC  = TYPE_SYNONYM + 1;
    private static final int TYPE_TRIGGER = TYPE_PROC + 1;
    private static final int TYPE_INDEX = TYPE_TRIGGER + 1;
    private static final int TYPE_CONSTRAINT   = TYPE_INDEX + 1;
    private static final int TYPE_SEQUENCE = TYPE_CONSTRAINT + 1;
    private static final int TYPE_ROLLSEG = TYPE_SEQUENCE + 1;
    private static final int TYPE_TABLESPACE = TYPE_ROLLSEG + 1;
    private static final int TYPE_SYSPRIV = TYPE_TABLESPACE + 1;
    private static final int TYPE_ROLE = TYPE_SYSPRIV + 1;
    private static final int TYPE_USER = TYPE_ROLE + 1;

    /**
     * Index of the active tab, held as one of the TYPE_ codes; initBrowserData, setVisible,
     * resultClear and initResultData all branch on it.
     */
    protected int objectType;
    protected ExtCombo cmbType;
    private TabFolderPageViewer tabViewer;

	/**
	 * Owner name used to load list pages and set on each ObjectInfo; set to the upper-cased
	 * configured user by setDefaultSchema and replaced when the combo selection changes.
	 */
	protected String selectedSchemaName;
	/** Design(좌측) Tab Composite **/
    protected AbstractObjectComp tableComp;
    protected AbstractObjectComp  viewComp;
    protected AbstractObjectComp  synonymComp;
    protected AbstractObjectComp procComp;
    protected AbstractObjectComp triggerComp;
    protected AbstractObjectComp indexComp;
    protected AbstractObjectComp  constComp;
    protected AbstractObjectComp sequenceComp;
    protected AbstractObjectComp  rollSegComp;
    protected AbstractObjectComp tablespaceComp;
    protected AbstractObjectComp sysPrivComp;
    protected AbstractObjectComp roleComp;
    protected	AbstractObjectComp userComp;

    /** Result(우측) Composite **/
    protected AbstractResultComp  tableResultComposite;
    protected AbstractResultComp viewResultComposite;
    protected AbstractResultComp  synonymResultComposite;
    protected AbstractResultComp triggerResultComposite;
    protected AbstractResultComp  procResultComposite;
    protected AbstractResultComp  indexResultComposite;
    protected AbstractResultComp constResultComposite;
    protected AbstractResultComp sequenceResultComposite;
    protected AbstractResultComp rollSegResultComposite;
	protected AbstractResultComp tablespaceResultComposite;
    protected AbstractResultComp  sysPrivResultComposite;
    protected AbstractResultComp roleResultComposite;
    protected AbstractResultComp userResultComposite;
	/**
	 * Filled from the configuration's DBA role flag whenever the database is connected; it stays
	 * false when not connected.
	 */
	boolean hasDbaRole = false;

    public SchemaBrowser() {
    }

    /**
     * Reads the role flag first, then splits the view left and right; the explorer is built before
     * the result section, so the first list load in createPages runs while the result composites
     * are still null, which is fine because it only touches the list pages.
     */
    public void createPartControl(Composite parent) {
    	 setAuthorithInfo();
    	 SashForm sash1 = new SashForm(parent, SWT.NONE);
		 sash1.setOrientation(SWT.HORIZONTAL);
		 Composite cmpExplorer = new Composite(sash1, SWT.NONE);
		 createExplorerSection(cmpExplorer);
		 Composite cmpResult = new Composite(sash1, SWT.NONE);
		 createResultSection(cmpResult);
		 // Gives 25 percent of the width to the explorer and 75 percent to the result area.
		 sash1.setWeights(new int[] { 25, 75 });
    }

    /**
     * When connected, reads the DBA role from the database configuration; otherwise only shows the
     * not-connected message and leaves hasDbaRole unchanged.
     */
    private void setAuthorithInfo() {
		if (database != null && database.isConnected()) {
			IConfiguration config = database.getConfiguration();
			hasDbaRole = config.getDbaRole();
		} else {
			setNotConnectedMessage();
		}
    }
    
    /**
     * Lays out two rows with no margins: a 26 pixel high schema selector and a body that takes the
     * remaining space and holds the tab folder.
     */
    private void createExplorerSection(Composite cmpExplorer) {
    	 	GridLayout layout = new GridLayout();
	        layout.marginWidth = 0;
	        layout.marginHeight = 0;
	        layout.verticalSpacing = 1;
	        cmpExplorer.setLayout(layout);
	        LineComposite cmpSchemaSelector  = new LineComposite(cmpExplorer, SWT.NONE);
	        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	        gridData.heightHint = 26;
	        cmpSchemaSelector.setLayoutData(gridData);
	        // Filling the combo here also sets selectedSchemaName, so it is ready before
	        // createPages loads the first list.
	        setSchemaSelect(cmpSchemaSelector.getControl());
	        LineComposite cmpSchemaBody  = new LineComposite(cmpExplorer, SWT.NONE);
	        gridData = new GridData(GridData.FILL_BOTH);
	        cmpSchemaBody.setLayoutData(gridData);
	        Composite cmpInner = cmpSchemaBody.getControl();
	        cmpInner.setBackground(ColorConstants.white);
	        cmpInner.setLayout(new FillLayout());
	        /** 초기값(테이블 템플릿)으로 초기화하고 Tab Pane Render **/
	        setObjectType(TYPE_TABLE);
	        tabViewer = new TabFolderPageViewer(cmpInner, SWT.BOTTOM);

	        createPages(tabViewer);
	        // Opens the Tables tab, index 0, matching the objectType just set.
	        tabViewer.setActivePage(objectType);
	        tabViewer.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					onActivePageChanged(e);
				}
				public void widgetDefaultSelected(SelectionEvent e) {};
			});
    }
    
    /**
     * Attaches all four edges to 0 and 100 percent with no offset, so the composite fills its
     * FormLayout parent; every result composite gets this, which is why they overlap exactly and
     * only visibility tells them apart.
     */
    protected Composite setFormLayoutData(Composite cmpSection){
		FormData data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		cmpSection.setLayoutData(data);
		return cmpSection;    	
    }
    
    /**
     * Order matters: setCmbType resets selectedSchemaName to the default user and reloads the
     * schema list before initBrowserData reads it; then the current result is cleared. The active
     * tab and the visible result composite stay as they were.
     */
    @Override
    public void refreshDatabase() {
    	setCmbType();
    	setAuthorithInfo();
		initBrowserData();
    	resultClear();
	}
    
    /**
     * 상단의 스키마 선택 컴포넌트 스키마 선택 콤보는 선택 옵션이 변경으로 처리되므로 이벤트 방식 별도로 관리
     */
    private void setSchemaSelect(Composite cmpSchemaSelector){
    	cmpSchemaSelector.setLayout(new FillLayout());
        CLabel lblTitleBase = new CLabel(cmpSchemaSelector, SWT.NULL);
        lblTitleBase.setBackground(ColorConstants.LABEL_GRADIENT, new int[]{100},true);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        lblTitleBase.setLayout(layout);
        cmbType = new ExtCombo(lblTitleBase, SWT.FLAT | SWT.READ_ONLY);
        cmbType.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont")); //$NON-NLS-1$
        GridData data = new GridData(GridData.FILL_BOTH);
        // These change the GridLayout already set on the label; SWT reads layout fields when it
        // lays out, so the 2 pixel margins are the ones that apply.
        layout.marginWidth = 2;
        layout.marginHeight =  2;
        data.heightHint = 22;
        data.grabExcessHorizontalSpace= true;
        cmbType.setLayoutData(data);
        cmbType.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				onWidgetSelected(e);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
        });
        // Loads the schema names and picks the default schema as soon as the combo exists.
        setCmbType();
    }
    
    /**
     * Only selections from an ExtCombo count; the new schema name is read from the combo, the
     * current tab's list is reloaded for it and the current result is cleared, with visibility
     * left unchanged.
     */
    private void onWidgetSelected(SelectionEvent e){
		if (e.getSource() instanceof ExtCombo) {
			selectedSchemaName = cmbType.getTextStr();
			initBrowserData();
			resultClear();
		}
    }
    /**
     * 탭 Active 이벤트
     * @param e
     */
    private void onActivePageChanged(SelectionEvent e){
    	setObjectType(tabViewer.getActivePage());
		initBrowserData();
		setVisible();
		resultClear();
    }
    
    /**
     * Upper-cases the configured user name, so a user "scott" selects schema "SCOTT"; a null user
     * name would throw NullPointerException here.
     */
    protected void setDefaultSchema(IDatabase database){
    	selectedSchemaName = database.getConfiguration().getUser().toUpperCase();
    }
    
    /**
     * Loads the list page of the active tab only; the ten schema-scoped kinds get
     * selectedSchemaName, while system privileges, roles and users load without a schema. An
     * objectType outside 0 to 12 does nothing.
     */
    public void initBrowserData() {
		if (database != null && database.isConnected()) {
			switch (objectType) {
			case TYPE_TABLE:
				tableComp.initData(selectedSchemaName);
				break;
			case TYPE_VIEW:
				viewComp.initData(selectedSchemaName);
				break;
			case TYPE_SYNONYM:
				synonymComp.initData(selectedSchemaName);
				break;
			case TYPE_PROC:
				procComp.initData(selectedSchemaName);
				break;
			case TYPE_TRIGGER:
				triggerComp.initData(selectedSchemaName);
				break;
			case TYPE_INDEX:
				indexComp.initData(selectedSchemaName);
				break;
			case TYPE_CONSTRAINT:
				constComp.initData(selectedSchemaName);
				break;
			case TYPE_SEQUENCE:
				sequenceComp.initData(selectedSchemaName);
				break;
			case TYPE_ROLLSEG:
				rollSegComp.initData(selectedSchemaName);
				break;
			case TYPE_TABLESPACE:
				tablespaceComp.initData(selectedSchemaName);
				break;
			case TYPE_SYSPRIV:
				sysPrivComp.initData();
				break;
			case TYPE_ROLE:
				roleComp.initData();
				break;
			case TYPE_USER:
				userComp.initData();
				break;
			default:
				break;
			}
		} else {
			setNotConnectedMessage();
		}
	}
    
    /**
     * Applies the same visibility to all thirteen result composites at once.
     */
    public void setAllVisible(boolean isSingleSelected){
    	tableResultComposite.setVisible(isSingleSelected); 
    	viewResultComposite.setVisible(isSingleSelected);
    	synonymResultComposite.setVisible(isSingleSelected);
    	procResultComposite.setVisible(isSingleSelected);
    	triggerResultComposite.setVisible(isSingleSelected);
    	indexResultComposite.setVisible(isSingleSelected);
    	constResultComposite.setVisible(isSingleSelected);
    	sequenceResultComposite.setVisible(isSingleSelected);
    	rollSegResultComposite.setVisible(isSingleSelected);
    	tablespaceResultComposite.setVisible(isSingleSelected); 
    	sysPrivResultComposite.setVisible(isSingleSelected);
    	roleResultComposite.setVisible(isSingleSelected);
    	userResultComposite.setVisible(isSingleSelected);
    }

    /**
     * Hides every result composite and then shows the one for objectType; since all share the full
     * area, this leaves exactly one visible for a valid type and none for any other value.
     */
    public void setVisible() {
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
		switch (objectType) {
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
		default:
			break;
		}
    }
    /**
     * Clears only the result composite of the active tab; the others keep their content until
     * their tab is used.
     */
    public void resultClear(){
    	switch (objectType) {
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
		default:
			break;
		}
    }

    /**
     * Builds an ObjectInfo with the selected schema as owner and the given name, then hands it to
     * the active tab's result composite and loads it. Synonyms and procedures have no case here,
     * so for those tabs nothing happens; they go through initSynonymResultData and
     * initProcResultData instead.
     */
    public void initResultData(String objectName) {
		if (database != null && database.isConnected()) {
			ObjectInfo objectInfo = new ObjectInfo();
			objectInfo.setOwner(selectedSchemaName);
			objectInfo.setName(objectName);

		   	switch (objectType) {
    		case TYPE_TABLE:
    			tableResultComposite.setObjectInfo(objectInfo);
    			tableResultComposite.initData();
        		break;
        	case TYPE_VIEW:
        		viewResultComposite.setObjectInfo(objectInfo);
        		viewResultComposite.initData();
        		break;
        	case TYPE_TRIGGER:
        		triggerResultComposite.setObjectInfo(objectInfo);
        		triggerResultComposite.initData();
        		break;
        	case TYPE_INDEX:
        		indexResultComposite.setObjectInfo(objectInfo);
        		indexResultComposite.initData();
        		break;
        	case TYPE_CONSTRAINT:
        		constResultComposite.setObjectInfo(objectInfo);
        		constResultComposite.initData();
        		break;
        	case TYPE_SEQUENCE:
        		sequenceResultComposite.setObjectInfo(objectInfo);
        		sequenceResultComposite.initData();
        		break;
        	case TYPE_ROLLSEG:
        		rollSegResultComposite.setObjectInfo(objectInfo);
        		rollSegResultComposite.initData();
        		break;
        	case TYPE_TABLESPACE:
        		tablespaceResultComposite.setObjectInfo(objectInfo);
        		tablespaceResultComposite.initData();
        		break;
        	case TYPE_SYSPRIV:
        		sysPrivResultComposite.setObjectInfo(objectInfo);
        		sysPrivResultComposite.initData();
        		break;
        	case TYPE_ROLE:
        		roleResultComposite.setObjectInfo(objectInfo);
        		roleResultComposite.initData();
        		break;
        	case TYPE_USER:
        		userResultComposite.setObjectInfo(objectInfo);
        		userResultComposite.initData();
        		break;
			default:
				break;
			}
		} else {
			setNotConnectedMessage();
		}
	}
    
	/**
	 * Synonym results take a SynonymInfo rather than an ObjectInfo, so the composite is cast to
	 * SynonymResultComposite; if the factory returned another type the cast throws
	 * ClassCastException. objectType is not checked.
	 */
	public void initSynonymResultData(SynonymInfo synonymInfo) {
		if (database != null && database.isConnected()) {
    		((SynonymResultComposite)synonymResultComposite).setSynonymInfo(synonymInfo);
    		synonymResultComposite.initData();
		} else {
			setNotConnectedMessage();
		}
	}

    /**
     * Like initResultData but also stores the procedure type on the ObjectInfo before loading the
     * procedure result; it does not check objectType.
     */
    public void initProcResultData(String procName, String procType) {
		if (database != null && database.isConnected()) {
			ObjectInfo objectInfo = new ObjectInfo();
			objectInfo.setOwner(selectedSchemaName);
			objectInfo.setName(procName);
			objectInfo.setType(procType);
			procResultComposite.setObjectInfo(objectInfo);
			procResultComposite.initData();
		} else {
			setNotConnectedMessage();
		}
    }


    /**
     * Only stores the index; callers must reload data and visibility themselves, as
     * onActivePageChanged does.
     */
    public void setObjectType(int schemaType) {
        objectType = schemaType;
    }

    @Override
    public void setFocus() {

    }

    /**
     * Creates all thirteen result composites on the same parent, each from the factory with the
     * current database and each stretched over the whole area.
     */
    protected void createResultSection( Composite cmpResult){
    	 FormLayout layout = new FormLayout();
         layout.marginHeight = 0;
         layout.marginWidth = 0;
         cmpResult.setLayout(layout);
         tableResultComposite = ResultCompositeFactory.getTableResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(tableResultComposite);
         viewResultComposite = ResultCompositeFactory.getViewResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(viewResultComposite);
         synonymResultComposite = ResultCompositeFactory.getSynonymResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(synonymResultComposite);
    	 procResultComposite = ResultCompositeFactory.getProcResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(procResultComposite);
    	 triggerResultComposite = ResultCompositeFactory.getTriggerResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(triggerResultComposite);
         indexResultComposite = ResultCompositeFactory.getIndexResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(indexResultComposite);
         constResultComposite = ResultCompositeFactory.getConstResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(constResultComposite);
    	 sequenceResultComposite = ResultCompositeFactory.getSequenceResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(sequenceResultComposite);
         rollSegResultComposite = ResultCompositeFactory.getRollSegResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(rollSegResultComposite);
         tablespaceResultComposite = ResultCompositeFactory.getTableSpaceResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(tablespaceResultComposite);
         sysPrivResultComposite = ResultCompositeFactory.getSysPrivResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(sysPrivResultComposite);
         roleResultComposite = ResultCompositeFactory.getRoleResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(roleResultComposite);
         userResultComposite = ResultCompositeFactory.getUserResultComposite(cmpResult, SWT.NONE, database);
         setFormLayoutData(userResultComposite);
   }

    /**
     * When connected, sets selectedSchemaName to the default user before the query, so it is set
     * even if the query fails. Schema names are copied into the combo in the order returned and
     * the default is selected. Any exception, including a NullPointerException from a null list,
     * is caught and shown in an error dialog on the current display's active shell, leaving the
     * combo items unchanged.
     */
    protected void setCmbType() {
		if (database != null && database.isConnected()) {
			setDefaultSchema(database);
			try {
				ISchemaBrowserMgr schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(database);
				SchemaInfo schemaInfo[] = null;
				schemaInfo = schemaBrowserMgr.getSchemaList(database);
				List list = new ArrayList();
				for (int i = 0; i < schemaInfo.length; i++) {
					list.add(schemaInfo[i].getSchemaName());
				}
				cmbType.setItems((String[]) list.toArray(new String[0]));
				cmbType.setText(selectedSchemaName);
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(), ViewsMessages.getString("SchemaBrowser.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
			}
		} else {
			setNotConnectedMessage();
		}
	}

    /**
     * Each list page is built in the tab folder's container and given this view and the database;
     * the pages are then registered in TYPE_ order, and the list for the current objectType is
     * loaded once.
     */
    protected void createPages(TabFolderPageViewer tabViewer) {
        Composite parent = tabViewer.getContainer();
        /** Tab Content initialize **/
    	tableComp = SchemaCompositeFactory.getTableComposite(parent, this, database);
        viewComp = SchemaCompositeFactory.getViewComposite(parent, this, database);
        synonymComp = SchemaCompositeFactory.getSynonymComposite(parent, this, database);
    	procComp = SchemaCompositeFactory.getProcComposite(parent, this, database);
    	triggerComp = SchemaCompositeFactory.getTriggerComposite(parent, this, database);
    	indexComp = SchemaCompositeFactory.getIndexComposite(parent, this, database);
    	constComp = SchemaCompositeFactory.getConstComposite(parent, this, database);
    	sequenceComp = SchemaCompositeFactory.getSequenceComposite(parent, this, database);
    	rollSegComp = SchemaCompositeFactory.getRollSegComposite(parent, this, database);        
    	tablespaceComp = SchemaCompositeFactory.getTablespaceComposite(parent, this, database);        
    	sysPrivComp = SchemaCompositeFactory.getSysPrivComposite(parent, this, database);
    	roleComp = SchemaCompositeFactory.getRoleComposite(parent, this, database);
    	userComp = SchemaCompositeFactory.getUserComposite(parent, this, database);
    	
        /** Tab Content 등록 **/
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.Tables"), null, tableComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.Views"), null, viewComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.Synonyms"), null, synonymComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.Procs"), null, procComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.Triggers"), null, triggerComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.Indexes"), null, indexComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.Constraints"), null, constComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.Sequences"), null, sequenceComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.RollbackSegments"), null, rollSegComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.Tablespaces"), null, tablespaceComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.SystemPrivileges"), null, sysPrivComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.Role"), null, roleComp);
        tabViewer.addPage(ViewsMessages.getString("SchemaBrowser.Tab.User"), null, userComp);
        initBrowserData();
    }

	
    @Override
    public String getViewId() {
		return ID_VIEW;
	}

	@Override
	public void removeActions() {
		
	}
	
	/**
	 * Returns null, so this view supplies no action contribution items.
	 */
	@Override
	public IContributionItem[] getActionContributionItemSet() {
		return null;
	}
}
