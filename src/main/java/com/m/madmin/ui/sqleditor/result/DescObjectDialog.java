/*
 * Builds a resizable dialog that shows an object's owner, name and type in a one-line header and,
 * below it, a schema result composite chosen by the object's type string to show the object's
 * details. Control flows from createDialogArea to createObjectInfo to createResultComp, which
 * creates the composite, gives it an ObjectInfo and finally calls initData on it. Synonyms differ:
 * their target object is looked up through a query manager for the dialog's database, which must
 * be connected, and the composite also receives a SynonymInfo.
 */
package com.m.madmin.ui.sqleditor.result;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.schema.factory.ResultCompositeFactory;
import com.m.madmin.ui.schema.result.AbstractResultComp;
import com.m.madmin.ui.schema.result.SynonymResultComposite;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * show the object description dialog
 *
 */
public class DescObjectDialog extends Dialog{

    /**
     * Matched with case-sensitive equals against ObjectInfo.getType() in createResultComp; only
     * these four values select a result composite.
     */
    protected static final String TABLE_TYPE = "TABLE";
    protected static final String VIEW_TYPE = "VIEW";
    protected static final String SYNONYM_TYPE = "SYNONYM";
    protected static final String SEQUENCE = "SEQUENCE";


	private Composite composite;

	/**
	 * Shared between createResultComp and setSynonymConnInfo; the latter casts it to
	 * SynonymResultComposite, so it relies on the synonym branch having created it first.
	 */
	protected AbstractResultComp resultComp;

	private Button btnOk;

	protected IDatabase database;
	protected ObjectInfo objectInfo;

	/**
	 * Both values are only stored here and read when the dialog area is built, so they must be
	 * final before open() is called.
	 */
	public DescObjectDialog(Shell parentShell, IDatabase database, ObjectInfo objectInfo){
		super(parentShell);
        setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE);

		this.database = database;
		this.objectInfo = objectInfo;
	}


	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(ActionMessages.getString("DescObjectDialog.DescDialogTitle"));
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}


    /**
     * The standard dialog composite gets a GridLayout with 5-pixel spacing and margins, so the
     * header group, the result composite and the separator stack vertically in that order.
     */
    protected Control createDialogArea(Composite parent) {
    	composite = (Composite) super.createDialogArea(parent);

        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 5;
        layout.horizontalSpacing = 5;
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        composite.setLayout(layout);

        //object info
        createObjectInfo(composite);

        Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData grid = new GridData(GridData.FILL_HORIZONTAL);
        grid.horizontalSpan = 3;
        separator.setLayoutData(grid);

		return composite;
    }

    /**
     * create the object info
     * @param parent
     */
    protected void createObjectInfo(Composite parent){
    	String objectOwner = objectInfo.getOwner();
    	String objectName = objectInfo.getName();
    	String objectType = objectInfo.getType();

        Group group = new Group(parent, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        // Fixed height keeps the header to one text line, leaving the rest of the 800x600 area to
        // the result composite.
        gridData.heightHint = 18;//pixels
        group.setLayoutData(gridData);
        GridLayout layout= new GridLayout();
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 5;
        layout.marginWidth = 5;
        layout.marginHeight = 0;
        group.setLayout(layout);

        // Example: owner "HR", name "EMP", type "TABLE" gives the owner label, "HR", four spaces,
        // the name label, "EMP", four spaces, the type label and "TABLE"; the label prefixes come
        // from the message bundle.
        String infoText =
        		ActionMessages.getString("DescObjectDialog.OwnerLabel")
        		 + objectOwner
        		+ "    "
        		+ ActionMessages.getString("DescObjectDialog.NameLabel")
        		 + objectName
        		+ "    "
        		+ ActionMessages.getString("DescObjectDialog.TypeLabel")
				+ objectType;



        CLabel label = new CLabel(group, SWT.NONE);
		label.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
        label.setText(infoText);
        label.setLayoutData(new GridData(GridData.FILL_BOTH));

        // The result composite is added to parent rather than to the group, so it takes its own
        // row below the header.
        createResultComp(parent, objectOwner, objectName, objectType);
    }

    protected void okPressed() {
		super.okPressed();
	}

    protected void createButtonsForButtonBar(Composite parent

    ) {
        GridData gridData;

        // Create OK Button
        gridData = new GridData();
        // Set after createButton, this GridData replaces the layout data that Dialog.createButton
        // assigns, so the OK button gets a fixed 80-pixel width hint.
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;

    	// OK is the default and only button; Dialog's okPressed sets the OK return code and closes
    	// the dialog.
    	btnOk = createButton(parent, IDialogConstants.OK_ID,
    			ActionMessages.getString("ok_label"), true);
    	btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    	btnOk.setLayoutData(gridData);

        setFocus();
    }

    protected Point getInitialSize() {
        return new Point(800, 600);
    }

    public void setFocus(){
    }

    protected void createResultComp(Composite parent, String objectOwner, String objectName, String objectType){
		if (objectType.equals(TABLE_TYPE)) {
			resultComp = ResultCompositeFactory.getTableResultComposite(parent, SWT.NONE, database);
		} else if (objectType.equals(VIEW_TYPE)) {
			resultComp = ResultCompositeFactory.getViewResultComposite(parent, SWT.NONE, database);
		} else if (objectType.equals(SYNONYM_TYPE)) {
			resultComp = ResultCompositeFactory.getSynonymResultComposite(parent, SWT.NONE, database);
		} else if (objectType.equals(SEQUENCE)) {
			resultComp = ResultCompositeFactory.getSequenceResultComposite(parent, SWT.NONE, database);
		}

		// FILL_BOTH lets the result composite take all space left in the dialog.
		resultComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Non-synonyms get a fresh ObjectInfo holding only owner and name; synonyms instead get
		// the target object's info from setSynonymConnInfo.
		if(objectType.equals(SYNONYM_TYPE)){
			setSynonymConnInfo(objectOwner, objectName);
		}else{
			ObjectInfo objectInfo = new ObjectInfo();
			objectInfo.setOwner(objectOwner);
			objectInfo.setName(objectName);
	        resultComp.setObjectInfo(objectInfo);
		}

        // Runs last so the composite sees the info set above; in the synonym path it also runs
        // when setSynonymConnInfo returned early or caught an error.
        resultComp.initData();
	}

	/**
	 * set synonym info
	 */
	protected void setSynonymConnInfo(String objectOwner, String objectName) {
		try{
	        // With no connected database, only a status-bar message is shown and nothing is set on
	        // the result composite.
	        if (database == null || !database.isConnected()) {
	            // 3: error message level
	            Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"),
	                    3);
	            return;
	        }


			AbstractEditorQueryMgr manager =
				QueryFactory.getEditorQueryManager(database);

			// Resolves the synonym's owner and name to the ObjectInfo of the object it points to.
			ObjectInfo objectInfo =
				manager.getSynonymInfo(database, objectOwner, objectName);

			SynonymInfo synonymInfo = new SynonymInfo();
			synonymInfo.setTargetInfo(objectInfo);
			synonymInfo.setOwner(objectOwner);
			synonymInfo.setName(objectName);
			// Compared case-insensitively, so an owner of "public" also marks the synonym as
			// public.
			if("PUBLIC".equalsIgnoreCase(objectOwner)){
				synonymInfo.setIsPublic(true);
			}else{
				synonymInfo.setIsPublic(false);
			}
			((SynonymResultComposite)resultComp).setSynonymInfo(synonymInfo);
			resultComp.setObjectInfo(objectInfo);
		}catch(Exception ex){
			// Any exception from the lookup or setup is shown as an error dialog carrying the
			// exception's message, on the current display's active shell.
			Util.openUserError(Display.getCurrent().getActiveShell(), ActionMessages.getString("DescObjectDialog.MessageTitle"),
						ex.getMessage());
		}
	}

}
