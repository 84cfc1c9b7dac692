package com.m.madmin.ui.schema.dialogs;

import com.m.madmin.ui.schema.SchemaMessages;
import com.m.madmin.ui.sqleditor.EditorComposite;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog showing the DROP statement of schema objects, optionally with a cascade option.
 */
public class SchemaObjDropDialog extends Dialog {

    /** Drop modes */
    public static final int NORMAL_MODE  = 0;
    public static final int CASCADE_MODE = 1;

    /**
     * Static, so the value is shared by every instance and outlives the dialog. Callers read it
     * through getSelectedMode after the dialog has closed.
     */
    private static int selectedMode = NORMAL_MODE;
    
    public static final int NONE = 0;

    /**
     * Set only when the user clicks a radio button. Until then getSelectedMode reports normal
     * mode.
     */
    private static boolean modeChanged = false;
    
    private Button[] buttons;
    private String title;
    private Control customArea;
    
    protected Label messageLabel;
    
    private Button btnOk;
    private Button btnCancel;

    private Button radioNormal;
    private Button radioCascade;


    private EditorComposite sourceComposite;

    private String dropList;
    
    private String message;
    
    /** true if the cascade option is offered */
    private boolean isCascade = false;
    private boolean needConstraintClause = false;
    /**
     * Default cascade label for the boolean constructor. It is also the keyword appended to the
     * statement.
     */
    private String option = SchemaMessages.getString("SchemaObjDropDialog.Button.Cascade");
    
    /**
     * constracter.
     */
    public SchemaObjDropDialog(
            Shell parentShell, 
            String dialogTitle, 
            String dialogMessage,
            String dropList,
            boolean isCascade,
            boolean needConstraintClause) {
        super(parentShell);

        title = dialogTitle;

        message = dialogMessage;

        this.dropList = dropList;

        this.isCascade = isCascade;

        // This constructor keeps the default option label. The other one leaves
        // needConstraintClause false, so it never adds CONSTRAINTS.
        this.needConstraintClause = needConstraintClause;

    }

    /**
     * constracter.
     */
    public SchemaObjDropDialog(
            Shell parentShell, 
            String dialogTitle, 
            String dialogMessage,
            String dropList,
            boolean isCascade,
            String option) {
        super(parentShell);

        title = dialogTitle;

        message = dialogMessage;

        this.dropList = dropList;

        this.isCascade = isCascade;

        this.option = option;

    }
    /**
     * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
     */
      protected void buttonPressed(int buttonId) {
        // The return code is the id of the pressed button, so open() returns OK_ID only for the OK
        // button.
        setReturnCode(buttonId);
        close();
    }

    /**
     * @see org.eclipse.jface.window.Window#configureShell(Shell)
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        if (title != null) {
            shell.setText(title);
        }
    }

    /*
     * Get button which has specified index.
     */
    protected Button getButton(int index) {
        return buttons[index];
    }

    /**
     * Minimum width of the message area in pixels.
     */
    protected int getMinimumMessageWidth() {
        // 300 horizontal dialog units, converted to pixels from the dialog font.
        return convertHorizontalDLUsToPixels(300);
    }

    /**
     * @see org.eclipse.jface.window.Window#handleShellCloseEvent()
     */
    protected void handleShellCloseEvent() {
        // A shell close or ESC leaves -1. openQuestion treats that the same as cancel.
        super.handleShellCloseEvent();
        // Handle the ESC key.
        setReturnCode(-1);
    }

    /**
     * Create a question dialog. Return true if the user presses the OK button,
     * false otherwise.
     * 
     * @param parent the parent shell of the dialog, or null if none
     * @param title the dialog's title
     * @param message the message
     * @return <code>true</code> if the user presses the OK button,
     *  <code>false</code> otherwise
     */
    public static boolean openQuestion(
            Shell parent, 
            String title, 
            String dropList,
            String message,
            boolean isCascade,
            boolean needConstraintClause) {
            
        SchemaObjDropDialog dialog = new SchemaObjDropDialog(
                parent, 
                title, 
                message,
                dropList,
                isCascade,
                needConstraintClause);
        // true only when OK was pressed.
        return dialog.open() == IDialogConstants.OK_ID;
    }

    /**
     * Create a question dialog. Return true if the user presses the OK button,
     * false otherwise.
     * 
     * @param parent the parent shell of the dialog, or null if none
     * @param title the dialog's title
     * @param message the message
     * @return <code>true</code> if the user presses the OK button,
     *  <code>false</code> otherwise
     */
    public static boolean openQuestion(
            Shell parent, 
            String title, 
            String dropList,
            String message,
            boolean isCascade,
            String option) {
            
        SchemaObjDropDialog dialog = new SchemaObjDropDialog(
                parent, 
                title, 
                message,
                dropList,
                isCascade,
                option);
        return dialog.open() == IDialogConstants.OK_ID;
    }

    
    /**
     * Returns the selected drop mode and resets the change flag.
     */
    public static int getSelectedMode() {
        
        // If no radio was clicked since the last read, the mode is forced back to normal.
        // Otherwise the chosen mode is returned and the flag is cleared, so the next read falls
        // back to normal unless the user clicks again.
        if (!modeChanged) {
            selectedMode = NORMAL_MODE;

            return NORMAL_MODE;
        } else {
            modeChanged = false;

            return selectedMode;
        }
    }
    
    
    protected Control createMessageArea(Composite parent) {
        
        Composite composite=parent;

        GridData gridData=null;

        gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 400;
        // The editor is 30 pixels shorter when the cascade radio group is shown below it, which
        // makes room for the group.
        gridData.heightHint = isCascade ? 190 : 220;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;


        sourceComposite 
            = new EditorComposite(
                composite, 
                SWT.BORDER,
                false);

        sourceComposite.setLayoutData(gridData);

        // Initial content
        Document doc = new Document(dropList);
        // The editor starts with the plain drop text and no cascade clause, which matches normal
        // mode being preselected.
        sourceComposite.setInput(doc);

        // ReadOnly
        sourceComposite.setEditable(false);

        // Font
        sourceComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
        
        // Disable the editor actions
        sourceComposite.actionAllDisabled();

        
        messageLabel = new Label(composite, SWT.WRAP);
        messageLabel.setText(message);
        GridData data = new GridData(GridData.GRAB_HORIZONTAL
        | GridData.VERTICAL_ALIGN_FILL);
        messageLabel.setLayoutData(data);
        return composite;
    }
    /*
     * Create contents of the button bar
     * @param parent
     */
    protected void createButtonsForButtonBar(Composite parent) {

        GridData gridData=null;

        gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.widthHint = 80;
        gridData.grabExcessHorizontalSpace = false;
        gridData.grabExcessVerticalSpace = false;
        
        btnOk = createButton(parent
                             , IDialogConstants.OK_ID
                             , SchemaMessages.getString("ok_label")
                             , true);
        btnOk.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        // Each button has its own GridData with an 80-pixel width hint.
        btnOk.setLayoutData(gridData);

        btnCancel = createButton(parent
                                 , IDialogConstants.CANCEL_ID
                                 , SchemaMessages.getString("cancel_label")
                                 , false);
        btnCancel.setFont(JFaceResources.getFont("madmin.ui.dialog.textfont"));
        btnCancel.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));
    }
    

    /**
     * Create contents of the radio bar
     * @param parent
     */
    protected void createRadioForRadioBar(Composite parent) {

        radioNormal = new Button(parent, SWT.RADIO);
        radioNormal.setText(SchemaMessages.getString("SchemaObjDropDialog.Button.Normal"));
        radioNormal.setFont(JFaceResources.getDialogFont());
        radioNormal.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // Only a real change rewrites the text, so clicking the selected radio again does
                // nothing.
                if (selectedMode != NORMAL_MODE) {
                    removeCascadeClause();
                }

                selectedMode = NORMAL_MODE;
                modeChanged = true;
            }
        });
        radioNormal.pack();

        radioCascade = new Button(parent, SWT.RADIO);
        radioCascade.setText(option);
        radioCascade.setFont(JFaceResources.getDialogFont());
        radioCascade.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {

                // Guarded like the normal branch, so clicking cascade again does not add the
                // clause twice.
                if (selectedMode != CASCADE_MODE) {
                    addCascadeClause();
                }
                selectedMode = CASCADE_MODE;
                modeChanged = true;
            }
        });
        radioCascade.pack();
        
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
        // One GridData serves both radios, each 195 pixels wide, side by side in the group's two
        // columns.
        data.widthHint = 195;
     
        radioNormal.setLayoutData(data);
        radioCascade.setLayoutData(data);

        // Programmatic selection sends no selection event, so modeChanged stays false until the
        // user clicks.
        radioNormal.setSelection(true);
        radioNormal.setFocus();
       
    }



    /**
     * removeCascadeClause.
     */
    private void removeCascadeClause() {

        // The text is rebuilt from dropList, which drops any clause that was added before.
        StringBuffer sb = new StringBuffer();

        sb.append(dropList);
        sourceComposite.setInput(new Document(sb.toString()));
    }

    /**
     * addCascadeClause.
     */
    private void addCascadeClause() {
        // Built from dropList each time, so switching back and forth never piles up clauses.
        // Example: "DROP TABLE T" with option "cascade" and needConstraintClause set gives "DROP
        // TABLE T CASCADE CONSTRAINTS".
        StringBuffer sb = new StringBuffer();
        
        sb.append(dropList);
        sb.append(' ');
        sb.append(option.toUpperCase());
        if (needConstraintClause) {
            sb.append(" CONSTRAINTS"); //$NON-NLS-1$
        }

        sourceComposite.setInput(new Document(sb.toString()));
    }

    /**
     * Create the custom area, if any.
     * This is directly below the message label and above the button bar.
     * @param parent the parent <code>Control</code> of the custom area
     */
    protected void createCustomArea(Composite parent) {

        createRadioForRadioBar(parent);

    }
    
    /*
    * @see Dialog#createDialogArea(Composite)
    */
    protected Control createDialogArea(Composite parent) {
        
        selectedMode = NORMAL_MODE;
        modeChanged = false;
        
        // Reuses the layout the parent already has, so the parent must use a GridLayout or the
        // cast fails.
        GridLayout gridLayout = (GridLayout) parent.getLayout();
        gridLayout.marginLeft = 15;
        gridLayout.marginRight = 15;
        gridLayout.marginTop = 5;
        gridLayout.marginBottom = 5;
        parent.setLayout(gridLayout);

        //Message
        createMessageArea(parent);
        
        // Only when the cascade option is offered.
        Group group01 = null;
        // The radio group exists only when cascade is offered. Without it the mode cannot change
        // and getSelectedMode reports normal.
        if (isCascade) {
            group01 = new Group(parent, SWT.NULL);
            GridData data = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
            // Spans both columns of the parent layout.
            data.horizontalSpan = 2;
            group01.setLayoutData(data);
            GridLayout layout = new GridLayout();
            layout.numColumns = 2;
            group01.setLayout(layout);

            //custom(Radio)
            createCustomArea(group01);

        }

        return parent;
    }
    /*
     * Return whether or not focus should be in custom control. Return false if
     * the custom area was not provided or if it did not have a valid control in
     * it.
     */
    protected boolean customShouldTakeFocus() {
        // A plain Label never takes focus. Any other custom control does, apart from the CLabel
        // case below.
        if (customArea instanceof Label) {
            return false;
        }
        if (customArea instanceof CLabel) {
            return (customArea.getStyle() & SWT.NO_FOCUS) > 0;
        }
        return true;
    }
}
