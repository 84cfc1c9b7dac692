/*
 * A JFace dialog that creates or alters a database sequence from a form of schema, name, numeric
 * limits and two flags. createDialogArea builds the form, fills the schema combo, then
 * applyPageMode presets it; in edit mode it loads the sequence's current parameters and snapshots
 * them into the old* fields. makeSqlStmt turns the form into a Sequence object and asks it for
 * DDL, which Show SQL previews and OK executes. In edit mode only fields whose text or selection
 * differs from the snapshot are flagged for the alter statement, so the snapshot must be taken
 * before makeSqlStmt can run.
 */
package com.m.madmin.ui.schema.dialogs.oracle;

import com.m.madmin.core.dto.ParameterInfo;
import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ISchemaBrowserMgr;
import com.m.madmin.core.manager.ISequenceQueryMgr;
import com.m.madmin.core.manager.QueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.actions.ActionMessages;
import com.m.madmin.ui.customs.widget.ComboComposite;
import com.m.madmin.ui.schema.widgets.ShowSQLDialog;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.toolcom.dbobject.Sequence;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SequenceEditDialog  extends Dialog {
	public static final int CREATE_PAGE_MODE = 0;
	public static final int EDIT_PAGE_MODE = 1;
	
	/**
	 * Holds CREATE_PAGE_MODE or EDIT_PAGE_MODE; it picks the Start With or Last Value label,
	 * whether fields are preloaded and locked, and create versus alter DDL.
	 */
	private int pageMode;
	
	// button id for Show SQL
	private static final int ID_BUTTON_SHOW_SQL = 1029;
	
	// for edit control
	private Text txtSequenceName;
	private Text txtIncrementBy;
	private Text txtStartWith;	
	private Text txtMinValue;
	private Text txtMaxValue;
	private Text txtCacheSize;	
	private Button btnCycle;
	private Button btnOrder;
	private ComboComposite cmbSchema;
	
	// for alter
	private String oldIncrementBy;
	/**
	 * Snapshot of the loaded values, set only by applyPageMode in edit mode and compared as raw
	 * text in makeSqlStmt to decide which clauses change.
	 */
	private String oldMinValue;
	private String oldMaxValue;
	private String oldCacheSize;	
	/**
	 * Checkbox states at load time, package-visible unlike the other snapshot fields.
	 */
	boolean oldCycle;
	boolean oldOrder;
	
	
	// for Database & Schema Information
	private IDatabase database;
	private ISchemaBrowserMgr schemaBrowserMgr;
	private String selectedSchema;
	/**
	 * Set only by the editing constructor; edit mode needs it because applyPageMode puts it into
	 * the name field and loadSequenceInfos queries by it.
	 */
	private String sequenceName;
	
	private Button btnShowSQL;
	private Button btnOk;
	private Button btnCancel;
	
	/**
	 * Constructor is creating Sequence
	 */	
	public SequenceEditDialog(Shell parentShell, 
			                  IDatabase db,
			                  String selectedSchema,							  
			                  int pageMode) {
		// Leaves sequenceName null, so this constructor suits CREATE_PAGE_MODE only.
		super(parentShell);
		
		this.database = db;
		this.selectedSchema = selectedSchema;
		this.pageMode = pageMode;
		
		// The manager is fetched once here and reused by loadSchema when the dialog area is built.
		this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(db);	
	}
	
	
	/**
	 * Constructor is editing Sequence
	 */
	public SequenceEditDialog(Shell parentShell,
			                  IDatabase db,
			                  String selectedSchema,
			                  String sequenceName,
			                  int pageMode) {
		super(parentShell);
		
		this.database = db;
		this.selectedSchema = selectedSchema;
		this.sequenceName = sequenceName;
		this.pageMode = pageMode;
		
		this.schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(db);
	}
	
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		
		newShell.setText(ActionMessages.getString("SequenceEditDialog.SequenceEditTitle")); 
		newShell.setImage(TbImageHandler.getImage("PROPERTY"));
	}
	
	/**
	 * Bound to keyPressed on the numeric fields; setting doit to false drops the keystroke. Codes
	 * 48 to 57 are the ASCII digits, and requiring e.character to equal the code rejects shifted
	 * variants. Minus signs, decimal points and arrow keys are all refused, so only non-negative
	 * whole numbers can be typed.
	 */
	private void doVerifyKey(KeyEvent e) {
		// Only digits, back space and delete are permitted
		int keyCode = e.keyCode;
		
		if ((keyCode >= 48 && keyCode <= 57 && e.character == keyCode)
				|| (keyCode == SWT.BS)
				|| (keyCode == SWT.DEL)
				) {
			e.doit = true;	
		} else {
			e.doit = false;
		}
	}
	
	protected void createLabel(Composite parent, String text)
    {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
    }
    
    protected void createSpace(Composite parent, int width)
    {
        Label label = new Label(parent, SWT.NONE);
        GridData gridData = new GridData(); 
        gridData.widthHint = width; 
        label.setLayoutData(gridData); 
    }
    
    /**
     * Builds a bordered text in one grid cell of the given width; when isKeyListener is true it
     * attaches the digit filter, which the name field skips.
     */
    private Text createText(Composite parent, int hspan, int width, boolean isKeyListener)
    {
		Text text = new Text(parent, SWT.BORDER);
		
		GridData data = new GridData();
		data.widthHint = width;				
		data.horizontalSpan = hspan;
		text.setLayoutData(data);
		text.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		if (isKeyListener) {
			text.addKeyListener(new KeyListener() {
				public void keyPressed(KeyEvent e) {
					doVerifyKey(e);
				}
				public void keyReleased(KeyEvent e) {
				}
			});
		}
	    return text;
    }
    
	@Override		
	protected Control createDialogArea(Composite parent) {
		// schema group
		Composite composite = (Composite)super.createDialogArea(parent);		
		
		Color bgColor = null;
		// A null color resets the composite to the platform default background.
		composite.setBackground(bgColor);
		
		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;		
	    composite.setLayout(layout);
		
	    Group group = new Group(composite, SWT.NONE);    
	    GridData gridData =  new GridData(GridData.FILL_HORIZONTAL); 
	    group.setLayoutData(gridData);

		layout = new GridLayout();
		// Two columns pair each label with its control, so every createLabel must be followed by
		// exactly one control to keep rows aligned.
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
	    group.setLayout(layout);

	    // schema Combo	    
	    createLabel(group, ActionMessages.getString("SequenceEditDialog.SchemaLabel"));

	    cmbSchema = new ComboComposite(group, SWT.FLAT | SWT.READ_ONLY);
	    gridData = new GridData();
	    gridData.widthHint = 200;
	    gridData.heightHint = 20;
	    cmbSchema.setLayoutData(gridData);
	    cmbSchema.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
	    
	    // Runs before applyPageMode so the schema items exist before the combo text is set to the
	    // preselected schema.
	    this.loadSchema();
	    
		// Sequence Name
	    createLabel(group, ActionMessages.getString("SequenceEditDialog.SeqNameLabel"));
	    txtSequenceName = createText(group, 1, 170, false);
	    
	    // Increment By
	    createLabel(group, ActionMessages.getString("SequenceEditDialog.IncrementByLabel"));
	    txtIncrementBy = createText(group, 1, 100, true);
	    
	    // Start With or Last Value
	    if (pageMode == CREATE_PAGE_MODE) {
	    	createLabel(group, ActionMessages.getString("SequenceEditDialog.StartWithLabel"));
	    } else if (pageMode == EDIT_PAGE_MODE) {
	    	createLabel(group, ActionMessages.getString("SequenceEditDialog.LastValueLabel"));
	    }
	    txtStartWith = createText(group, 1, 100, true);
	    
	    // Min Value
	    createLabel(group, ActionMessages.getString("SequenceEditDialog.MinValueLabel"));
	    txtMinValue = createText(group, 1, 100, true);
	    
	    // Max Value
	    createLabel(group, ActionMessages.getString("SequenceEditDialog.MaxValueLabel"));
	    txtMaxValue = createText(group, 1, 100, true);
	    
	    // Cache Size
	    createLabel(group, ActionMessages.getString("SequenceEditDialog.CacheSizeLabel"));
	    txtCacheSize = createText(group, 1, 100, true);

	    // Cycle
	    createLabel(group, ActionMessages.getString("SequenceEditDialog.CycleLabel"));		
	    btnCycle = new Button(group, SWT.CHECK);
	    gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL); 
	    
	    // Order 		
	    createLabel(group, ActionMessages.getString("SequenceEditDialog.OrderLabel"));
	    btnOrder = new Button(group, SWT.CHECK);
	    gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL); 

	  	// Must run after every control exists, since it fills and disables fields and records the
	  	// snapshot makeSqlStmt compares against.
	  	applyPageMode();
	  	
	  	return composite;
	}
		
	
	
	/**
	 * Fills the combo from getSchemaList only with a connected database; otherwise it reports a
	 * status error and leaves the combo empty. Any failure from the manager is shown to the user
	 * and swallowed.
	 */
	private void loadSchema() {
	    if ((database != null) && (database.isConnected())) {
			try {
				SchemaInfo[] schemaInfo = null;
				schemaInfo = schemaBrowserMgr.getSchemaList(database);	
				
				List list = new ArrayList();
				for (int i = 0; i< schemaInfo.length; i++)
					list.add(schemaInfo[i].getSchemaName());
				cmbSchema.setItems((String[])list.toArray(new String[0]));	
			} catch (Exception ex) {
				Util.openUserError(Display.getCurrent().getActiveShell(),
						ActionMessages.getString("SequenceEditDialog.MessageTitle"), 
						ex.getMessage());				
			}
	    } else {
	    	Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), 
					   IMessageProvider.ERROR);
	    } 	 
	}
		
	/**
	 * Builds the DDL and shows it in a preview dialog; a DataException from validation is reported
	 * in a message box and nothing is executed.
	 */
	private void showSQL()
	{
		try {
			String sqlStatement = makeSqlStmt();
				
			ShowSQLDialog showSQLDlg = new ShowSQLDialog(getShell(), sqlStatement);				
			int result = showSQLDlg.open();
			if (result == IDialogConstants.OK_ID) {
			    
			}
		} catch (DataException ex) {
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("SequenceEditDialog.MessageTitle"),
					ex.getMessage());
		}
	}
		
	/**
	 * Making SQL statement
	 * 
	 * @return
	 * @throws DataException
	 */
	private String makeSqlStmt() throws DataException {	
		
		// Schema
		selectedSchema = cmbSchema.getTextStr();
		
		// Sequence Name 
		String sequenceName = txtSequenceName.getText();
		if (sequenceName.compareTo("") == 0) {
			throw new DataException(ActionMessages.getString("SequenceEditDialog.DataExceptionMessage1"));
		}
			
		// Increment By
		long incrementBy;
		try {
			incrementBy = Long.parseLong(txtIncrementBy.getText());
			if (incrementBy == 0) { // check for increment by        			 
				throw new DataException(ActionMessages.getString("SequenceEditDialog.DataExceptionMessage2"));					
			} 
		} catch (NumberFormatException nfEx) {
			incrementBy = 0;
		} 
			
		//Min Value
		BigDecimal minValue;
		try {
			// An empty or unparsable field yields null rather than an error; the same holds for
			// max value and start.
			minValue = new BigDecimal(txtMinValue.getText());
		} catch (NumberFormatException nfEx) {
			minValue = null;
		} 
		
		// Max Value
		BigDecimal maxValue;
		try {
			maxValue = new BigDecimal(txtMaxValue.getText());
		} catch (NumberFormatException nfEx) {
			maxValue = null;
		} 	

		// Cycle
		String cycle = (btnCycle.getSelection() ? "Y":"N");			
			
		// Start With
		BigDecimal start;	
		try {
			start = new BigDecimal(txtStartWith.getText());
		} catch (NumberFormatException nfEx) {
			start = null;
		} 
		
		// Cache Size
		long cache;
		try {
			cache = Long.parseLong(txtCacheSize.getText());
		} catch (NumberFormatException nfEx) {
			// An empty cache field becomes 0, unlike the BigDecimal fields which become null.
			cache = 0;
		} 
			
		// Order
		String order = (btnOrder.getSelection() ? "Y":"N");	
		
		
		// Every parsed value is set in both modes; the Ivd flags set afterwards decide which of
		// them the DDL uses.
		Sequence sequence = new Sequence(selectedSchema, sequenceName, 2); 
		sequence.setIncrementBy(incrementBy);
		sequence.setMinValue(minValue);
		sequence.setMaxValue(maxValue);
		sequence.setCycle(cycle);
		sequence.setStart(start);
		sequence.setCache(cache);
		sequence.setOrder(order);
		
		// Creation flags every attribute regardless of user edits and calls getDdlStmt with true;
		// edit mode falls through and calls it with false.
		if (pageMode == CREATE_PAGE_MODE) {
			sequence.setIvdIncrementBy(true);
			sequence.setIvdMinValue(true);
			sequence.setIvdMaxValue(true);
			sequence.setIvdCycle(true);
			sequence.setIvdCache(true);
			sequence.setIvdOrder(true);
			
			return sequence.getDdlStmt(true);
		}
		
		/***************
		 * ALTER SEQUENCE:
		 * 1. Increment By 
		 * 2. Min Value 
		 * 3. Max Value 
		 * 4. Cycle 
		 * 5. Cache Size
		 * 6. Order
		 * 
		 ***************/ 
		
		boolean ivdIncrementBy = !oldIncrementBy.equals(txtIncrementBy.getText());
		// Comparison is on raw text, so changing "5" to "05" counts as a change even though the
		// number is equal.
		boolean ivdMinValue = !oldMinValue.equals(txtMinValue.getText());
		boolean ivdMaxValue = !oldMaxValue.equals(txtMaxValue.getText());
		boolean ivdCycle = (oldCycle != btnCycle.getSelection());
		boolean ivdCache = !oldCacheSize.equals(txtCacheSize.getText());
		boolean ivdOrder = (oldOrder != btnOrder.getSelection());
		
		// With nothing changed an alter would be empty, so the user gets an error instead; from
		// showSQL or okPressed this shows a message and keeps the dialog open.
		if (ivdIncrementBy == false
				&& ivdMinValue == false
				 && ivdMaxValue == false
				  && ivdCycle == false
				   && ivdCache == false
				    && ivdOrder == false) {
			throw new DataException(ActionMessages.getString("SequenceEditDialog.DataExceptionMessage3"));
		} 
		sequence.setIvdIncrementBy(ivdIncrementBy);
		sequence.setIvdMinValue(ivdMinValue);
		sequence.setIvdMaxValue(ivdMaxValue);
		sequence.setIvdCycle(ivdCycle);
		sequence.setIvdCache(ivdCache);
		sequence.setIvdOrder(ivdOrder);
								
		return sequence.getDdlStmt(false);
	}
	
	/**
	 * The return code is preset to CANCEL_ID; for OK the base class calls okPressed, which sets OK
	 * only after the SQL succeeds, while Show SQL leaves it at cancel and the dialog open.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
      
      // ButtonPressed : set return code to value which will be 
    	// returned from the open() method call
      setReturnCode(IDialogConstants.CANCEL_ID); 
      switch (buttonId) {								
			case ID_BUTTON_SHOW_SQL: 
			{
				showSQL();
				break;
			}				
			default :
			  super.buttonPressed(buttonId);
			  break;
		}
	}
	
	
	/**
	 * Called from createDialogArea after all controls exist; in create mode it only preselects the
	 * schema.
	 */
	private void applyPageMode() {
		   cmbSchema.setText(this.selectedSchema);
		
        if(this.pageMode == EDIT_PAGE_MODE) {
    		txtSequenceName.setText(this.sequenceName);
    		// Schema, name and start value are locked in edit mode because the alter path never
    		// compares or changes them.
    		cmbSchema.setEnabled(false);
    		txtSequenceName.setEnabled(false);
    		txtStartWith.setEnabled(false);
    		
    		ParameterInfo[] sequenceInfos = loadSequenceInfos();
    		ParameterInfo param;
    		// sequenceInfos is null when loading failed
    		for (int i=0; sequenceInfos != null && i < sequenceInfos.length; i++) {
    			param = sequenceInfos[i];
    			
    			if (param.getParameter().compareTo("Increment by") == 0) {
    				txtIncrementBy.setText(param.getValue());
    				
    		    } else if (param.getParameter().compareTo("Min Value") == 0) {
    		    	txtMinValue.setText(param.getValue());
    			} else if (param.getParameter().compareTo("Max Value") == 0) {
    				txtMaxValue.setText(param.getValue());
    			} else if (param.getParameter().compareTo("Cycle") == 0) {
    				btnCycle.setSelection(param.getValue().compareTo("Y") == 0? true:false);
    			} else if (param.getParameter().compareTo("Last Value") == 0) {
    				txtStartWith.setText(param.getValue());
    			} else if (param.getParameter().compareTo("Cache Size") == 0) {
    				txtCacheSize.setText(param.getValue());
    			}  else if (param.getParameter().compareTo("Order") == 0) {
    				btnOrder.setSelection(param.getValue().compareTo("Y") == 0 ? true:false);
    			}
    		}			
    		
    		/** save old values for alter sequence info **/
    		oldIncrementBy = txtIncrementBy.getText();
    		oldMinValue = txtMinValue.getText();
    		oldMaxValue = txtMaxValue.getText();
    		oldCycle = btnCycle.getSelection();
    		oldCacheSize = txtCacheSize.getText();
    		oldOrder = btnOrder.getSelection();
        } 
        
    }
    
    /**
     * loading sequence parameters from the database
     * 
     * @return
     */
    private ParameterInfo[] loadSequenceInfos() {
  	  
    	// Returns null without a connected database or after a query error; callers treat null as
    	// no parameters.
    	if (database == null || !database.isConnected())		// check for connection
    	{
    		Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), 
    				   IMessageProvider.ERROR);
    		return null;
    	}
    	
    	ISequenceQueryMgr sequenceQueryMgr = QueryFactory.getSequenceQueryManager(database);
	
	    ParameterInfo[] sequenceInfos = null;
	    try {
	        sequenceInfos = sequenceQueryMgr.getSequenceInfo(database, 
	        		                                         selectedSchema, 
	        		                                         sequenceName);
		} catch (Exception ex) {
			 Util.openUserError(
					 Display.getCurrent().getActiveShell(),
					 ActionMessages.getString("SequenceEditDialog.MessageTitle"),
					 ex.getMessage());
		}
        
		return sequenceInfos;
	}
    
    
	@Override
	protected void okPressed() {
        // A false result leaves the dialog open so the user can correct the input or read the
        // error.
        if (!executeSQLs()) return;

		super.okPressed();
	}

	/**
	 * Executes the SQL statement.
	 *
	 * @return boolean result of executing the SQL
	 */
	private boolean executeSQLs() 
	{		
	    boolean isSuccess;
	    
		QueryMgr queryMgr = new QueryMgr();
		
		try 
		{	
			// Validation and DDL generation happen here, so the same checks as Show SQL apply; a
			// DataException from building or executing the SQL skips the success message.
			String sqlText = makeSqlStmt();
			queryMgr.executeSQL(database, sqlText);
			
			if (pageMode == CREATE_PAGE_MODE) {
				Util.openUserInformation(
				    Display.getCurrent().getActiveShell(),
					ActionMessages.getString("SequenceEditDialog.MessageTitle"), 
					ActionMessages.getString("SequenceEditDialog.CreateSuccessMessage"));  
			   
			} else {
				Util.openUserInformation(
				    Display.getCurrent().getActiveShell(),
				    ActionMessages.getString("SequenceEditDialog.MessageTitle"),
				    ActionMessages.getString("SequenceEditDialog.AlterSuccessMessage")	
				);
			}
			
			isSuccess = true;
		} catch (DataException ex) {		
			Util.openUserError(Display.getCurrent().getActiveShell(),
					ActionMessages.getString("SequenceEditDialog.MessageTitle"), 
				        		 ex.getMessage());
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
        // The OK and Cancel buttons copy only the 80-pixel width from this object into new
        // GridData of their own.
        GridData gridData = new GridData(); 
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80; 
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
            
        // Show SQL Button
        btnShowSQL = createButton(parent, 
                                  ID_BUTTON_SHOW_SQL, 
                                  ActionMessages.getString("SequenceEditDialog.ShowSQLLabel"), 
                                  true); 
        btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnShowSQL.setLayoutData(gridData);
           
        // Ok Button
        btnOk = createButton(parent, 
                             IDialogConstants.OK_ID, 
                             ActionMessages.getString("ok_label"), 
                             true);
        btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnOk.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT)); 
            
        // Cancel BUtton
        btnCancel = createButton(parent, 
                                 IDialogConstants.CANCEL_ID, 
                                 ActionMessages.getString("cancel_label"), 
                                 false);
        btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnCancel.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));
        
        // The button bar is created after the dialog area, so txtSequenceName exists when focus is
        // requested.
        setFocus();
    }
    
    /**
     * Public, but it depends on the dialog area having been created; before that txtSequenceName
     * is null.
     */
    public void setFocus() {
    	this.txtSequenceName.setFocus();
   }
    
}
