package com.m.madmin.ui.actions;

import com.m.madmin.ui.Images;
import com.m.madmin.ui.internal.Utilities;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.PlatformUI;

/**
 * Selects the SQL statement around the caret in the viewer's document.
 */
public class SelectStatementAction extends Action
{

    private ISourceViewer fViewer;

    public SelectStatementAction(ISourceViewer viewer)
    {
        super(ActionMessages.getString("SelectStatementAction.label")); //$NON-NLS-1$
        fViewer = viewer;
        setToolTipText(ActionMessages.getString("SelectStatementAction.tooltip")); //$NON-NLS-1$

        // set image
        setImageDescriptor(Images.getEnabledImageDescriptor("select_sql.gif")); //$NON-NLS-1$

        // help
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "madmin.ui.select_statement"); //$NON-NLS-1$
    }

    public void run()
    {
        String text = getCompleteText();
        int caretOffset = getOffset();

        // find sql statement boundaries 
        int start = Utilities.findStatementStart(text, caretOffset);
        // A positive start is taken as the delimiter of the previous statement and is skipped; at
        // 0 the text begins there.
        if(start > 0) // skip statement delimiter 
            start++;
        int end = Utilities.findStatementEnd(text, start);

        // trim line breaks and adjust to valid range
        char c;
        // Leading and trailing CR/LF characters are excluded from the selection.
        while(start < end && start < text.length() && ((c = text.charAt(start)) == '\r' || c == '\n'))
            start++;
        while(end > start && end < text.length() && ((c = text.charAt(end)) == '\r' || c == '\n'))
            end--;
        // Clamps end to the text length when the statement runs to the end of the text.
        if(end >= text.length())
            end = text.length();

        // select
        if(start == end)
            return;

        int length = end - start;
        setSelection(start, length);
    }

    protected String getCompleteText()
    {
        return fViewer.getDocument().get();
    }

    protected int getOffset()
    {
        // The start of the current selection serves as the caret position.
        return fViewer.getSelectedRange().x;
    }

    protected void setSelection(int start, int length)
    {
        fViewer.revealRange(start, length);
        fViewer.setSelectedRange(start, length);
    }
}
