/*
 * Check-box action that shows or hides the filter ruler, keeping the visibility in a plugin
 * preference. run toggles that preference only after setRuler has supplied a ruler; update then
 * applies it to the ruler, the checked state, the icon and the focus, and lays out the parent. The
 * icon is the enabled image only while the ruler's filter text is not empty.
 */
package com.m.madmin.ui.editor.table;

import com.m.madmin.ui.Images;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.internal.TableEditorMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Shows or hides the ruler with the edit filter widget.
 */
public class EditConditionAction extends Action {
    
    private Composite fRuler;
 
    private static final String PREFERENCE_KEY= "table_editor_ruler_visible"; //$NON-NLS-1$
    
    public EditConditionAction() {
        super(TableEditorMessages.getString("EditConditionAction.label"));
        setToolTipText(TableEditorMessages.getString("EditConditionAction.tooltip"));
		setImageDescriptor(Images.getEnabledImageDescriptor("filter_state.gif"));
		setActionDefinitionId("madmin.ui.editcondition"); //$NON-NLS-1$
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.editorFilter"); //$NON-NLS-1$
        
        IPreferenceStore store= UIPlugin.getDefault().getPreferenceStore();
        // The ruler is hidden by default until the preference is first toggled.
        store.setDefault(PREFERENCE_KEY, false);
    }
    
    public void setRuler(Composite ruler) {
        fRuler= ruler;  
        // Brings the new ruler in line with the stored preference at once.
        update();
    }
    
    /*
     * @see Action#getStyle()
     */
    public int getStyle() {
        return AS_CHECK_BOX;
    }
    
    /*
     * @see IAction#run()
     */
    public void run() {
        if (fRuler == null)
            return;
        
        IPreferenceStore store= UIPlugin.getDefault().getPreferenceStore();
        // The stored flag is inverted, and update shows or hides the ruler to match.
        store.setValue(PREFERENCE_KEY, !store.getBoolean(PREFERENCE_KEY));
        update();
        fRuler.getParent().layout();
    }
    
    protected void update() {    	
        // Without a live ruler the action is disabled.
        if (fRuler == null || fRuler.isDisposed()) {
            setEnabled(false);
            return;
        }
        IPreferenceStore store= UIPlugin.getDefault().getPreferenceStore();
        boolean rulerVisible= store.getBoolean(PREFERENCE_KEY);
        fRuler.setVisible(rulerVisible);
        setChecked(rulerVisible);
        StyledText text= getTextWidget();
        // Stops before changing the icon, focus or layout if the filter text widget is already
        // disposed.
        if( text != null && text.isDisposed() ) {
        	return;
        }
        if (text != null && text.getText().length() > 0 ) {
            setImageDescriptor(Images.getEnabledImageDescriptor("filter_state.gif"));
        }
        else {
            setImageDescriptor(Images.getDisabledImageDescriptor("filter_state.gif"));
        }
        // Focus moves to the filter text only when the ruler is enabled.
        if (fRuler.isEnabled() && text != null) {
            text.setFocus();
        }
        fRuler.getParent().layout();
    }
    
    /**
     * Takes the first StyledText child of the ruler as the filter text, or null if there is none.
     */
    private StyledText getTextWidget() {
        Control[] children= fRuler.getChildren();
        for (int i= 0; i < children.length; i++) {
            if (children[i] instanceof StyledText)
                return (StyledText)children[i];
        }
        return null;
    }
}
