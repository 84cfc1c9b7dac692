/*
 * A JFace dialog that creates a new database sequence or alters an existing one by building a DDL
 * statement through Sequence.getDdlStmt. createDialogArea builds a two-column form of labels and
 * fields, fills the schema combo through loadSchema, and ends with applyPageMode. In edit mode,
 * applyPageMode loads the sequence's current settings, writes them into the fields and snapshots
 * them into the old* fields. makeSqlStmt reads the form into a Sequence and uses those snapshots
 * to mark which options changed. Show SQL only previews that statement, while OK runs it through
 * QueryMgr and closes the dialog only when execution succeeds.
 */
package com.m.madmin.ui.schema.dialogs.tibero;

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

public class SequenceEditDialog extends Dialog
{
	/**
	 * CREATE_PAGE_MODE makes every option part of the statement; any other value takes the alter
	 * path in makeSqlStmt, and only EDIT_PAGE_MODE prefills the form in applyPageMode.
	 */
	public static final int CREATE_PAGE_MODE = 0;
	public static final int EDIT_PAGE_MODE = 1; 

	// Button ID Init.
	private static final int ID_BUTTON_SHOW_SQL = IDialogConstants.CLIENT_ID + 5;
	
	private Text txtSequenceName;
	private Text txtIncrementBy;
	private Text txtStartWith;
	private Text txtMinValue;
	private Text txtMaxValue;
	private Text txtCacheSize;
	private Button btnCycle;
	private Button btnOrder;
	
	private ComboComposite cmbSchema;
	
	/**
	 * Snapshot of the edit-mode form taken right after prefilling; makeSqlStmt compares the
	 * current field text against these to decide which options to include. They are assigned only
	 * in edit mode.
	 */
	private String   oldIncrementBy;
	private String   oldMinValue;
	private String   oldMaxValue;
	private String   oldCacheSize;
	boolean  oldCycle;
	boolean  oldOrder;

	private int pageMode;
	private IDatabase database;
	private ISchemaBrowserMgr schemaBrowserMgr;

	/**
	 * Starts as the constructor's schema and preselects the combo; makeSqlStmt overwrites it with
	 * the combo text each time it builds a statement.
	 */
	private String   selectedSchema;

	private Button btnShowSQL;
	private Button btnOk;
	private Button btnCancel;

	/**
	 * Set only by the five-argument constructor; edit mode uses it to fill the name field and to
	 * query the sequence's settings.
	 */
	private String sequenceName;
	
    /**
     * Leaves sequenceName unset, which suits create mode where the user types the name.
     */
    public SequenceEditDialog(Shell parentShell, IDatabase db, String schemaName, int pageMode)
    {
        super(parentShell);
        
        this.database = db;
        selectedSchema = schemaName;
        this.pageMode = pageMode;
        
        // The factory picks the schema browser manager for this database; loadSchema uses it to
        // list schemas.
        schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(db);
    }
    
    public SequenceEditDialog(Shell parentShell, IDatabase db, String schemaName, String sequenceName, int pageMode)
    {
    	super(parentShell);
        
    	this.database = db;
    	selectedSchema = schemaName;
    	this.pageMode = pageMode;
    	
    	this.sequenceName = sequenceName;
        
    	schemaBrowserMgr = QueryFactory.getSchemaBrowserManager(db);
    }

	protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(ActionMessages.getString("SequenceEditDialog.SeqEditTitle"));  //$NON-NLS-1$
        newShell.setImage(TbImageHandler.getImage("PROPERTY"));
    }
    
	/**
	 * The span and width hint size the field within the group's two-column grid.
	 */
	private Text createText(Composite parent, int hspan, int width)
	{
		Text widget = new Text(parent, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = width;
		data.horizontalSpan = hspan;

		widget.setLayoutData(data);
		
		return widget;
	}

	/**
	 * Used on keyPressed, so it allows only the digit keys, Backspace and Delete. Every other key,
	 * including '-', '.' and the arrow keys, is blocked by setting doit to false.
	 */
	private void doVerifyKey(KeyEvent e)
	{
		int keyCode = e.keyCode;
		
		if ((keyCode >= '0' && keyCode <= '9')
			|| keyCode == SWT.BS
			|| keyCode == SWT.DEL)
			e.doit = true;
		else
			e.doit = false;
	}

	/**
	 * Creates a label with the given text in the provide composite widget
	 */
	protected Label createLabel(Composite parent, String text)
	{
		Label label = new Label(parent, SWT.NONE);
		label.setText(text);
		label.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		return label;
	}

	protected Control createDialogArea(Composite parent)
	{
		// Passing a null color restores the default background; the group below holds one label
		// and one control per row.
		Composite composite = (Composite) super.createDialogArea(parent);

		Color color = null;
		composite.setBackground(color);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		composite.setLayout(layout);

		Group group = new Group(composite, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(data);

		layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		group.setLayout(layout);

		// Schema name
        createLabel(group, ActionMessages.getString("SequenceEditDialog.SchemaLabel")); //$NON-NLS-1$
        
        // Read-only, so the schema can only be picked from the names that loadSchema adds next.
        cmbSchema = new ComboComposite(group, SWT.READ_ONLY|SWT.FLAT);
        data = new GridData();
		data.widthHint = 200;
		data.heightHint = 20;
		cmbSchema.setLayoutData(data);
		cmbSchema.setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
        
        loadSchema();

		// One listener instance is shared by all numeric fields; only keyPressed filters input.
		KeyListener verifyListener = new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
				doVerifyKey(e);
			}

			public void keyReleased(KeyEvent e)
			{
			}
		};

		// Sequence Name
		createLabel(group, ActionMessages.getString("SequenceEditDialog.SchemaNameLabel")); //$NON-NLS-1$
		txtSequenceName = createText(group, 1, 170);
		txtSequenceName.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));

		// IncrementBy
		createLabel(group, ActionMessages.getString("SequenceEditDialog.IncrementByLabel")); //$NON-NLS-1$
		txtIncrementBy = createText(group, 1, 100);
		txtIncrementBy.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtIncrementBy.addKeyListener(verifyListener);
		
		// In edit mode this same text box shows the sequence's last value instead of a start
		// value, and applyPageMode disables it.
		if (pageMode == CREATE_PAGE_MODE)
		{
			// StartWith
			createLabel(group, ActionMessages.getString("SequenceEditDialog.StartWithLabel")); //$NON-NLS-1$
		}
		else if (pageMode == EDIT_PAGE_MODE)
		{
			// Last value shown in the StartWith field
			createLabel(group, ActionMessages.getString("SequenceEditDialog.LastValueLabel")); //$NON-NLS-1$
		}

		txtStartWith = createText(group, 1, 100);
		txtStartWith.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtStartWith.addKeyListener(verifyListener);

		// MinValue
		createLabel(group, ActionMessages.getString("SequenceEditDialog.MinValueLabel")); //$NON-NLS-1$
		txtMinValue = createText(group, 1, 100);
		txtMinValue.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtMinValue.addKeyListener(verifyListener);

		// MaxValue
		createLabel(group, ActionMessages.getString("SequenceEditDialog.MaxValueLabel")); //$NON-NLS-1$
		txtMaxValue = createText(group, 1, 100);
		txtMaxValue.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtMaxValue.addKeyListener(verifyListener);

		// Cache Size
		createLabel(group, ActionMessages.getString("SequenceEditDialog.15")); //$NON-NLS-1$
		txtCacheSize = createText(group, 1, 100);
		txtCacheSize.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
		txtCacheSize.addKeyListener(verifyListener);

		// CYCLE
		createLabel(group, ActionMessages.getString("SequenceEditDialog.17")); //$NON-NLS-1$
		btnCycle = new Button(group, SWT.CHECK);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		// ORDER
		createLabel(group, ActionMessages.getString("SequenceEditDialog.18")); //$NON-NLS-1$
		btnOrder = new Button(group, SWT.CHECK);
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		// Must run after every widget exists, because it writes into the combo, text fields and
		// checkboxes.
		applyPageMode();

		return composite;
	}
	
	private void loadSchema()
	{
    	// Without a connected database, the status line shows an error and the combo stays empty.
    	if (database == null || !database.isConnected())
    	{
    		Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
    		return;
    	}
		
		try
		{
			SchemaInfo[] schemas = null;
			// Names are added in the order the manager returns them; any exception shows an error
			// dialog and leaves the combo empty.
			schemas = schemaBrowserMgr.getSchemaList(database);

			List items = new ArrayList();
			for(int i = 0; i < schemas.length; i++)
			{
				items.add(schemas[i].getSchemaName());
			}
			cmbSchema.setItems((String[])items.toArray(new String[0]));
		}
		catch(Exception ex)
		{
			Util.openUserError(Display.getCurrent().getActiveShell(), 
			ActionMessages.getString("SequenceEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
		}	
	}
	
	/**
	 * Builds the statement without executing it, so validation errors from makeSqlStmt appear here
	 * as an error dialog. The result of the preview dialog is ignored.
	 */
	private void showSQL()
	{
		try
		{
			String sql = makeSqlStmt();

			ShowSQLDialog dialog = new ShowSQLDialog(getShell(), sql);
			if (dialog.open() == Dialog.OK)
			{
			}
		}
		catch(DataException ex)
		{
			Util.openUserError(Display.getCurrent().getActiveShell(), 
			ActionMessages.getString("SequenceEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
		}
	}
	
	/**
	 * Validates and converts the form. An empty name throws, but unparseable numbers fall back
	 * silently: an empty increment becomes 0 and still passes, while a typed "0" throws. Empty
	 * min, max and start values become null, and an empty cache size becomes 0.
	 */
	private String makeSqlStmt() throws DataException
	{
		selectedSchema = cmbSchema.getTextStr();
		
		String sequenceName = txtSequenceName.getText();
		if(sequenceName.compareTo("") == 0) //$NON-NLS-1$
			throw new DataException(ActionMessages.getString("SequenceEditDialog.DataExceptionMessage1")); //$NON-NLS-1$
			
		long incrementBy;
		try
		{
			incrementBy = Long.parseLong(txtIncrementBy.getText());
			if (incrementBy == 0)
			{
				throw new DataException(ActionMessages.getString("SequenceEditDialog.DataExceptionMessage2")); //$NON-NLS-1$
			}
		} 
		catch (NumberFormatException e)
		{
			incrementBy = 0;
		}
		
		BigDecimal minValue;
		try
		{
			minValue = new BigDecimal(txtMinValue.getText());
		} 
		catch (NumberFormatException e)
		{
			minValue = null;
		}

		BigDecimal maxValue;
		try
		{
			maxValue = new BigDecimal(txtMaxValue.getText());
		} 
		catch (NumberFormatException e)
		{
			maxValue = null;
		}
		
		String cycle = btnCycle.getSelection() ? "Y" : "N";; //$NON-NLS-1$ //$NON-NLS-2$
			
		BigDecimal start;
		try
		{
			start = new BigDecimal(txtStartWith.getText());
		} 
		catch (NumberFormatException e)
		{
			start = null;
		}
		
		long cache;
		try
		{
			cache = Long.parseLong(txtCacheSize.getText());
		} 
		catch (NumberFormatException e)
		{
			cache = 0;
		}

		String order = btnOrder.getSelection() ? "Y" : "N"; //$NON-NLS-1$ //$NON-NLS-2$

		// Cycle and order are passed to the Sequence as the strings "Y" and "N", taken from the
		// checkbox states.
		Sequence sequence = new Sequence(selectedSchema, sequenceName, 1);
		sequence.setIncrementBy(incrementBy);
		sequence.setMinValue(minValue);
		sequence.setMaxValue(maxValue);
		sequence.setCycle(cycle);
		sequence.setStart(start);
		sequence.setCache(cache);
		sequence.setOrder(order);

		boolean ivdIncrementBy = true;
		boolean ivdMinValue = true; 
		boolean ivdMaxValue = true;
		boolean ivdCycle    = true;
		boolean ivdCache    = true;
		boolean ivdOrder    = true;
		
		// On creation every option is flagged, so each set value is included in the statement.
		if(pageMode == CREATE_PAGE_MODE)
		{
			sequence.setIvdIncrementBy(ivdIncrementBy);
			sequence.setIvdMinValue(ivdMinValue);
			sequence.setIvdMaxValue(ivdMaxValue);
			sequence.setIvdCycle(ivdCycle);
			sequence.setIvdCache(ivdCache);
			sequence.setIvdOrder(ivdOrder);
			
			return sequence.getDdlStmt(true);
		}
		else 
		{
			// Edit mode flags only the options that differ from the snapshot, comparing raw text.
			// For example, if the old increment was "1" and the user typed "2", only
			// ivdIncrementBy becomes true. Retyping "10" as "010" still counts as a change.
			ivdIncrementBy = !oldIncrementBy.equals(txtIncrementBy.getText());
			ivdMinValue    = !oldMinValue.equals(txtMinValue.getText());
			ivdMaxValue    = !oldMaxValue.equals(txtMaxValue.getText());
			ivdCycle       = oldCycle != btnCycle.getSelection();
			ivdCache       = !oldCacheSize.equals(txtCacheSize.getText());
			ivdOrder       = oldOrder != btnOrder.getSelection();
			
			// When nothing changed, this throws, so neither Show SQL nor OK produces a statement.
			if (!(ivdIncrementBy || 
				  ivdMinValue    || 
			      ivdMaxValue    || 
			      ivdCycle       || 
			      ivdCache       || 
			      ivdOrder))
			{
				throw new DataException(ActionMessages.getString("SequenceEditDialog.DataExceptionMessage3")); //$NON-NLS-1$
			}
			
			sequence.setIvdIncrementBy(ivdIncrementBy);
			sequence.setIvdMinValue(ivdMinValue);
			sequence.setIvdMaxValue(ivdMaxValue);
			sequence.setIvdCycle(ivdCycle);
			sequence.setIvdCache(ivdCache);
			sequence.setIvdOrder(ivdOrder);
			
			return sequence.getDdlStmt(false);
		}
	}

	/**
	 * The return code is reset to CANCEL first. Show SQL leaves the dialog open, and other ids go
	 * to Dialog's default handling, which calls okPressed or cancelPressed.
	 */
	protected void buttonPressed(int buttonId)
	{
		setReturnCode(Dialog.CANCEL);
		
		switch(buttonId)
		{
			case ID_BUTTON_SHOW_SQL:
				showSQL();
				break;

			default :
				super.buttonPressed(buttonId);
				break;
		}
	}
	
	/**
	 * The snapshot is taken after reviseTextPage, so untouched fields compare equal in
	 * makeSqlStmt. Schema, name and start fields are disabled because the alter path keeps them
	 * fixed.
	 */
	private void applyPageMode()
	{
		cmbSchema.setText(selectedSchema);
		
		if(pageMode == EDIT_PAGE_MODE )
		{
			txtSequenceName.setText(sequenceName);

			cmbSchema.setEnabled(false);
			txtSequenceName.setEnabled(false);
			txtStartWith.setEnabled(false);
		
			ParameterInfo[] result = loadSequenceInfos();
			reviseTextPage(result);
			
			oldIncrementBy = txtIncrementBy.getText();
			oldMinValue    = txtMinValue.getText();
			oldMaxValue    = txtMaxValue.getText();
			oldCycle       = btnCycle.getSelection();
			oldCacheSize   = txtCacheSize.getText();
			oldOrder       = btnOrder.getSelection();
		}
	}
	
	/**
	 * Returns null when there is no connection, or when the query throws, after showing an error
	 * dialog.
	 */
	private ParameterInfo[] loadSequenceInfos()
	{
    	if (database == null || !database.isConnected())
    	{
    		Util.setStatusMessage(ActionMessages.getString("ExecuteSQL.status_no_db"), IMessageProvider.ERROR); //$NON-NLS-1$
    		return null;
    	}
		
    	ISequenceQueryMgr sequenceQueryMgr = QueryFactory.getSequenceQueryManager(database);
    	ParameterInfo[]  sequenceParameters = null;
    	
		try
		{
			sequenceParameters = sequenceQueryMgr.getSequenceInfo(database, selectedSchema, sequenceName);
		}
		catch(Exception ex)
		{
			Util.openUserError(Display.getCurrent().getActiveShell(), 
			ActionMessages.getString("SequenceEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
		}
		
		return sequenceParameters;
	}
	
	/**
	 * Parameter labels must match exactly, including case, and unknown labels are ignored. Cycle
	 * and Order are checked only when the value is "Y". A parameter that is missing leaves its
	 * field empty, so the snapshot is empty too.
	 */
	private void reviseTextPage(ParameterInfo[] resultSet)
	{
		// Nothing to show when the sequence info could not be loaded
		if (resultSet == null)
			return;

		for(int i = 0; i < resultSet.length; i++)
		{
			ParameterInfo seqInfo = resultSet[i];
			if(seqInfo.getParameter().compareTo("Increment by") == 0) //$NON-NLS-1$
			{
				txtIncrementBy.setText(seqInfo.getValue());
			}
			else if(seqInfo.getParameter().compareTo("Min Value") == 0) //$NON-NLS-1$
			{
				txtMinValue.setText(seqInfo.getValue());
			}
			else if(seqInfo.getParameter().compareTo("Max Value") == 0) //$NON-NLS-1$
			{
				txtMaxValue.setText(seqInfo.getValue());
			}
			else if(seqInfo.getParameter().compareTo("Cycle") == 0) //$NON-NLS-1$
			{
				btnCycle.setSelection(seqInfo.getValue().compareTo("Y") == 0);
			}
			else if(seqInfo.getParameter().compareTo("Last Value") == 0) //$NON-NLS-1$
			{
				txtStartWith.setText(seqInfo.getValue());
			}
			else if(seqInfo.getParameter().compareTo("Cache Size") == 0) //$NON-NLS-1$
			{
				txtCacheSize.setText(seqInfo.getValue());
			}
			else if(seqInfo.getParameter().compareTo("Order") == 0) //$NON-NLS-1$
			{
				btnOrder.setSelection(seqInfo.getValue().compareTo("Y") == 0);
			}
		}
	}
	
	/**
	 * When execution fails, the dialog stays open so the user can correct the form.
	 */
	protected void okPressed()
    {
    	if (!executeSQLs())
    		return;
    	
		super.okPressed();
    }
	
    /**
     * Only DataException is caught and turned into false after an error dialog. On success, a
     * mode-specific confirmation is shown before the dialog closes.
     */
    private boolean executeSQLs()
    {
    	boolean success = true;

        // SQL 문장 구성 및 실행
        QueryMgr query = new QueryMgr();
    	try
        {
			String sql = makeSqlStmt();
			query.executeSQL(database, sql);
			
			if (pageMode == CREATE_PAGE_MODE)
				Util.openUserInformation(Display.getCurrent().getActiveShell(), 
				ActionMessages.getString("SequenceEditDialog.MessageTitle"), ActionMessages.getString("SequenceEditDialog.CreateSuccessMessage")); //$NON-NLS-1$ //$NON-NLS-2$
			else 
				Util.openUserInformation(Display.getCurrent().getActiveShell(), 
				ActionMessages.getString("SequenceEditDialog.MessageTitle"), ActionMessages.getString("SequenceEditDialog.AlterSuccessMessage")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch(DataException ex)
        {
        	Util.openUserError(Display.getCurrent().getActiveShell(), 
        	ActionMessages.getString("SequenceEditDialog.MessageTitle"), ex.getMessage()); //$NON-NLS-1$
        	success = false;
        }

		return success;
    }
    
    /**
     * A single GridData instance is shared by all three buttons. Both Show SQL and OK are created
     * as default, and in JFace the later call wins, so OK is the default button.
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        GridData data = new GridData();
        data.horizontalSpan = 1;
        data.widthHint = 80;
        data.grabExcessHorizontalSpace = false;
        data.grabExcessVerticalSpace = false;
        
        btnShowSQL = createButton(parent, ID_BUTTON_SHOW_SQL, 
        		ActionMessages.getString("SequenceEditDialog.ShowSQLLabel"), true); //$NON-NLS-1$
        btnShowSQL.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnShowSQL.setLayoutData(data);

        btnOk = createButton(parent, IDialogConstants.OK_ID, 
        		ActionMessages.getString("ok_label"), true); //$NON-NLS-1$
        btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnOk.setLayoutData(data);
        
        btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
                ActionMessages.getString("cancel_label"),false); //$NON-NLS-1$
        btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnCancel.setLayoutData(data);
        
        // The dialog area exists by the time the button bar is built, so the name field can take
        // focus here.
        setFocus();
	}
	
    public void setFocus()
	{
		txtSequenceName.setFocus();
	}
}
