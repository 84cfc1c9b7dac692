/*
 * Shows the object a synonym points to: a header label gives the target's name, owner and type,
 * and below it one of seven child composites is shown according to that type. setSynonymInfo must
 * be called before initData, because it sets the synonym and the target object info and derives
 * schemaType from the target's type string. initData then gives the synonym, target and database
 * to the matching child, loads it and makes it the only visible one. clear empties only that child
 * and restores the bare header. All seven children fill the same area, so visibility alone decides
 * which one is seen.
 */
package com.m.madmin.ui.schema.result;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.customs.viewers.TabFolderPageViewer;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.schema.factory.ResultCompositeFactory;
import com.m.madmin.ui.schema.synonym.AbstractSynonymDefaultResultComposite;
import com.m.madmin.ui.schema.synonym.SynonymTableResultComposite;
import com.m.madmin.ui.schema.synonym.SynonymViewResultComposite;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SynonymResultComposite extends AbstractResultComp {
	
	/**
	 * These are internal codes for the target's type and are set only by setSchemaType; TYPE_NULL
	 * covers both a null type and any type string not listed there.
	 */
	private static final int TYPE_NULL = 0;
	private static final int TYPE_TABLE = 1;
	private static final int TYPE_VIEW = 2;
	private static final int TYPE_MVIEW = 3;
	private static final int TYPE_PSM = 4;
	private static final int TYPE_SEQ = 5;
	private static final int TYPE_DBLINK = 6;
	
	/**
	 * Header label inside the toolbar, rewritten by setSynonymInfo and clearLabel.
	 */
	private CLabel label;
	
	/**
	 * There is one child per target type plus etcResultComposite for unmatched types; all are
	 * created once in createSynonymBody and reused.
	 */
	private AbstractResultComp tableResultComposite;
	private AbstractResultComp viewResultComposite;
	private AbstractResultComp mviewResultComposite;
	private AbstractResultComp psmResultComposite;
	private AbstractResultComp sequenceResultComposite;
	private AbstractResultComp dblinkResultComposite;
	private AbstractResultComp etcResultComposite;
	
	/**
	 * Selects which child initData, clear and setVisible act on; it stays TYPE_NULL until
	 * setSynonymInfo assigns it.
	 */
	private int schemaType = TYPE_NULL;

	SynonymInfo synonymInfo;
	
	public SynonymResultComposite(Composite parent, int style, IDatabase database) {
		super(parent, style, database);
	}

	@Override
	protected void createPartControl() {
        // Zero margins and spacing keep the toolbar flush against the body, and the toolbar is
        // created first because GridLayout places children in creation order.
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
		setLayout(layout);

		createSynonymToolBar(this);
		createSynonymBody(this);
	}
	
	/**
	 * A null argument throws NullPointerException, since getTargetInfo is called on it. The header
	 * and type are read from objectInfo right after super.setObjectInfo receives the target, and
	 * setSchemaType runs last. For example, a target of type FUNCTION gives TYPE_PSM, while
	 * SYNONYM falls through to TYPE_NULL.
	 */
	public void setSynonymInfo(SynonymInfo synonymInfo) {
		this.synonymInfo = synonymInfo;
		super.setObjectInfo(synonymInfo.getTargetInfo());
		// Runs of fifteen spaces separate the name, owner and type fields in the single-line
		// header; a null field is appended as the text "null".
		StringBuffer tmpBuffer = new StringBuffer(SchemaResultMessages.getString("SynonymResultComposite.ObjNameLabel"))
        									.append(objectInfo.getName())
        									.append("               ")
        									.append(SchemaResultMessages.getString("SynonymResultComposite.ObjOwnerLabel"))
        									.append(objectInfo.getOwner())
        									.append("               ")
        									.append(SchemaResultMessages.getString("SynonymResultComposite.ObjTypeLabel"))
        									.append(objectInfo.getType());
		label.setText(tmpBuffer.toString());
		
		setSchemaType(objectInfo.getType());
	}
	
	private void createSynonymBody(Composite parent) {
        // With FormLayout, every child below attaches to all four edges at 0% and 100%, so each
        // one fills the whole inner area on top of the others.
        Composite cmpInner = new Composite(parent, SWT.NONE);
        cmpInner.setLayoutData(new GridData(GridData.FILL_BOTH));
        FormLayout layout = new FormLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        cmpInner.setLayout(layout);
        
        // Each factory receives synonymInfo as it stands at creation. initData later calls
        // setSynonymInfo on the chosen child again before loading, so the child works with the
        // synonym set most recently.
        tableResultComposite = ResultCompositeFactory.getSynonymTableResultComposite(cmpInner, SWT.NONE, database, synonymInfo);
        FormData data = new FormData();
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(100, 0);
        tableResultComposite.setLayoutData(data);
        
        viewResultComposite = ResultCompositeFactory.getSynonymViewResultComposite(cmpInner, SWT.NONE, database, synonymInfo);
        data = new FormData();
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(100, 0);
        viewResultComposite.setLayoutData(data);
        
        mviewResultComposite = ResultCompositeFactory.getSynonymMViewResultComposite(cmpInner, SWT.NONE, database, synonymInfo);
        data = new FormData();
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(100, 0);
        mviewResultComposite.setLayoutData(data);
        
        psmResultComposite = ResultCompositeFactory.getSynonymPsmResultComposite(cmpInner, SWT.NONE, database, synonymInfo);
        data = new FormData();
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(100, 0);
        psmResultComposite.setLayoutData(data);
        
        sequenceResultComposite = ResultCompositeFactory.getSynonymSequenceResultComposite(cmpInner, SWT.NONE, database, synonymInfo);
        data = new FormData();
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(100, 0);
        sequenceResultComposite.setLayoutData(data);
        
        dblinkResultComposite = ResultCompositeFactory.getSynonymDblinkResultComposite(cmpInner, SWT.NONE, database, synonymInfo);
        data = new FormData();
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(100, 0);
        dblinkResultComposite.setLayoutData(data);
        
        // Fallback child for TYPE_NULL, used by initData's default branch.
        etcResultComposite = ResultCompositeFactory.getSynonymNullResultComposite(cmpInner, SWT.NONE, database, synonymInfo);
        data = new FormData();
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(100, 0);
        etcResultComposite.setLayoutData(data);
        
    }

	private void createSynonymToolBar(Composite parent) {
        // A fixed 25-pixel strip spans the full width; its layout is set on getControl(), the
        // control that the label is created in.
        LineComposite compToolBar = new LineComposite(parent, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.heightHint = 25;
		compToolBar.setLayoutData(gridData);
        
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        compToolBar.getControl().setLayout(layout);
        
        // Only the placeholder header text.
        String headerText = SchemaResultMessages.getString("SynonymResultComposite.ObjNameLabel") + "\t\t\t\t"
				+ SchemaResultMessages.getString("SynonymResultComposite.ObjOwnerLabel") + "\t\t\t\t"
				+ SchemaResultMessages.getString("SynonymResultComposite.ObjTypeLabel");
        
		label = new CLabel(compToolBar.getControl(), SWT.NONE);
		// A single gradient stop at 100% with vertical set to true; the font is looked up by its
		// key in the JFace font registry.
		label.setBackground(ColorConstants.LABEL_GRADIENT, new int[] { 100 },
				true);
		label.setFont(JFaceResources
				.getFont("madmin.ui.viewer.textfont"));
		label.setText(headerText);
	    label.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

	@Override
	public void initData() {
		// Nothing loads without a connected database and a target object, so setSynonymInfo must
		// have run before this.
		if (database == null || !database.isConnected() || objectInfo == null)
			return;

		// Each branch calls setSynonymInfo, setObjectInfo, setDatabase and then initData on one
		// child, so the child has all its inputs before it loads. The casts need the factories to
		// return SynonymTableResultComposite, SynonymViewResultComposite or
		// AbstractSynonymDefaultResultComposite as matched here; any other type throws
		// ClassCastException.
		switch (schemaType) {
			case TYPE_TABLE:
				((SynonymTableResultComposite) tableResultComposite).setSynonymInfo(synonymInfo);
				tableResultComposite.setObjectInfo(objectInfo);
				tableResultComposite.setDatabase(database);
				tableResultComposite.initData();
				break;
			case TYPE_VIEW:
				((SynonymViewResultComposite) viewResultComposite).setSynonymInfo(synonymInfo);
				viewResultComposite.setObjectInfo(objectInfo);
				viewResultComposite.setDatabase(database);
				viewResultComposite.initData();
				break;
			case TYPE_MVIEW:
				((AbstractSynonymDefaultResultComposite) mviewResultComposite).setSynonymInfo(synonymInfo);
				mviewResultComposite.setObjectInfo(objectInfo);
				mviewResultComposite.setDatabase(database);
				mviewResultComposite.initData();
				break;
			case TYPE_PSM:
				((AbstractSynonymDefaultResultComposite) psmResultComposite).setSynonymInfo(synonymInfo);
				psmResultComposite.setObjectInfo(objectInfo);
				psmResultComposite.setDatabase(database);
				psmResultComposite.initData();
				break;
			case TYPE_SEQ:
				((AbstractSynonymDefaultResultComposite) sequenceResultComposite).setSynonymInfo(synonymInfo);
				sequenceResultComposite.setObjectInfo(objectInfo);
				sequenceResultComposite.setDatabase(database);
				sequenceResultComposite.initData();
				break;
			case TYPE_DBLINK:
				((AbstractSynonymDefaultResultComposite) dblinkResultComposite).setSynonymInfo(synonymInfo);
				dblinkResultComposite.setObjectInfo(objectInfo);
				dblinkResultComposite.setDatabase(database);
				dblinkResultComposite.initData();
				break;
			// Reached for TYPE_NULL (0), the only value setSchemaType can assign that has no case
			// above.
			default:
				((AbstractSynonymDefaultResultComposite) etcResultComposite).setSynonymInfo(synonymInfo);
				etcResultComposite.setObjectInfo(objectInfo);
				etcResultComposite.setDatabase(database);
				etcResultComposite.initData();
				break;
		}
		
		// Runs after loading so that the newly filled child becomes the only one shown.
		setVisible();
	}
	
	@Override
	public void clear() {
		// Only the child for the current schemaType is cleared, and schemaType itself is not
		// changed here.
		switch(schemaType) {
			case TYPE_NULL : 
				etcResultComposite.clear();
				break;
			case TYPE_TABLE:
				tableResultComposite.clear();
				break;
			case TYPE_VIEW:
				viewResultComposite.clear();
				break;
			case TYPE_MVIEW:
				mviewResultComposite.clear();
				break;
			case TYPE_PSM:
				psmResultComposite.clear();
				break;	
			case TYPE_SEQ:
				sequenceResultComposite.clear();
				break;
			case TYPE_DBLINK:
				dblinkResultComposite.clear();
				break;	
			default:
				break;
		}
		
		// The header goes back to the bare captions before the base class reset() runs.
		clearLabel();
		reset();
	}
	
	/**
	 * Can be called on its own to blank the header; the sixteen-space gaps stand in for the name,
	 * owner and type values that setSynonymInfo shows.
	 */
	public void clearLabel() {
		StringBuffer tmpBuffer = new StringBuffer(SchemaResultMessages.getString("SynonymResultComposite.ObjNameLabel"))
											.append("                ")
											.append(SchemaResultMessages.getString("SynonymResultComposite.ObjOwnerLabel"))
											.append("                ")
											.append(SchemaResultMessages.getString("SynonymResultComposite.ObjTypeLabel"));
		label.setText(tmpBuffer.toString());
	}

	
	/**
	 * Hides every child except the one for schemaType; for TYPE_SEQ (5), only
	 * sequenceResultComposite stays visible. All seven are set each time because the children
	 * overlap, and one left visible from an earlier type would still show.
	 */
	private void setVisible() {
		switch (schemaType) {
			case TYPE_NULL : 
				tableResultComposite.setVisible(false);
				viewResultComposite.setVisible(false);
				mviewResultComposite.setVisible(false);
				dblinkResultComposite.setVisible(false);
				psmResultComposite.setVisible(false);
				sequenceResultComposite.setVisible(false);
				etcResultComposite.setVisible(true);
				break;
			case TYPE_TABLE:
				tableResultComposite.setVisible(true);
				viewResultComposite.setVisible(false);
				mviewResultComposite.setVisible(false);
				dblinkResultComposite.setVisible(false);
				psmResultComposite.setVisible(false);
				sequenceResultComposite.setVisible(false);
				etcResultComposite.setVisible(false);
				break;
			case TYPE_VIEW:
				tableResultComposite.setVisible(false);
				viewResultComposite.setVisible(true);
				mviewResultComposite.setVisible(false);
				dblinkResultComposite.setVisible(false);
				psmResultComposite.setVisible(false);
				sequenceResultComposite.setVisible(false);
				etcResultComposite.setVisible(false);
				break;
			case TYPE_MVIEW:
				tableResultComposite.setVisible(false);
				viewResultComposite.setVisible(false);
				mviewResultComposite.setVisible(true);
				dblinkResultComposite.setVisible(false);
				psmResultComposite.setVisible(false);
				sequenceResultComposite.setVisible(false);
				etcResultComposite.setVisible(false);
				break;
			case TYPE_PSM:
				tableResultComposite.setVisible(false);
				viewResultComposite.setVisible(false);
				mviewResultComposite.setVisible(false);
				dblinkResultComposite.setVisible(false);
				psmResultComposite.setVisible(true);
				sequenceResultComposite.setVisible(false);
				etcResultComposite.setVisible(false);
				break;
			case TYPE_SEQ:
				tableResultComposite.setVisible(false);
				viewResultComposite.setVisible(false);
				mviewResultComposite.setVisible(false);
				dblinkResultComposite.setVisible(false);
				psmResultComposite.setVisible(false);
				sequenceResultComposite.setVisible(true);
				etcResultComposite.setVisible(false);
				break;
			case TYPE_DBLINK:
				tableResultComposite.setVisible(false);
				viewResultComposite.setVisible(false);
				mviewResultComposite.setVisible(false);
				dblinkResultComposite.setVisible(true);
				psmResultComposite.setVisible(false);
				sequenceResultComposite.setVisible(false);
				etcResultComposite.setVisible(false);
				break;	
			// Visibility is left unchanged here; setSchemaType never assigns a value outside 0 to
			// 6.
			default:
				break;
		}
	}

	/**
	 * Matching is exact and case-sensitive. PROCEDURE, PACKAGE, FUNCTION and TYPE all share the
	 * PSM child, while lower-case "table" or "PACKAGE BODY" gives TYPE_NULL.
	 */
	private void setSchemaType(String schemaType) {
		if (schemaType == null) {
			this.schemaType = TYPE_NULL;
		} else if (schemaType.equals("TABLE")) {
			this.schemaType = TYPE_TABLE;
		} else if (schemaType.equals("VIEW")) {
			this.schemaType = TYPE_VIEW;
		} else if (schemaType.equals("MATERIALIZED VIEW")) {
			this.schemaType = TYPE_MVIEW;
		} else if (schemaType.equals("PROCEDURE") ||
				   schemaType.equals("PACKAGE")   ||
				   schemaType.equals("FUNCTION")  ||
				   schemaType.equals("TYPE")) {
			this.schemaType = TYPE_PSM;
		} else if (schemaType.equals("SEQUENCE")) {			
			this.schemaType = TYPE_SEQ;		
		} else if (schemaType.equals("DATABASE LINK")) {			
			this.schemaType = TYPE_DBLINK;				
		} else {
			this.schemaType = TYPE_NULL;
		}
	}


	/**
	 * No tab pages are built here; this composite lays out its header and stacked children in
	 * createPartControl instead.
	 */
	@Override
	protected void createPages(TabFolderPageViewer tabViewer) {
	}
}
