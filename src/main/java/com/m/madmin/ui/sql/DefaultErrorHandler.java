package com.m.madmin.ui.sql;

import com.m.madmin.core.ExecutionContext;
import com.m.madmin.core.IErrorHandler;
import com.m.madmin.core.exception.DataException;

import org.eclipse.swt.widgets.Shell;

/**
 * An {@link IErrorHandler} tailored for usage in dialogs. The shell is passed
 * to the constructor. Then the errorOccurred() method opens an SQL error dialog
 * and returns the user's choice. 
 * 
 */
public class DefaultErrorHandler implements IErrorHandler {

    private Shell fShell;
    /**
     * Stays null until setContext is called; without a context the user's choice is not recorded
     * anywhere.
     */
    private ExecutionContext fContext;
    
    /**
     * Creates a new handler which opens SQL error dialogs as children 
     * of the given shell.
     * @param shell
     */
    public DefaultErrorHandler(Shell shell) {
    	fShell= shell;
    }
    /* (non-Javadoc)
     * @see com.m.madmin.core.IErrorHandler#errorOccurred(com.m.madmin.core.exception.DataException)
     */
    public String errorOccurred(DataException exception) {
    	// Returns null when the user cancels or ignores, or when the context already has
    	// ignore-all set; a non-null result is the SQL text the user edited and chose to retry.
    	return SQLErrorDialog.openErrorDialog(fShell, exception, fContext);
    }

	/* (non-Javadoc)
	 * @see com.m.madmin.core.IErrorHandler#setContext(com.m.madmin.core.ExecutionContext)
	 */
	public void setContext(ExecutionContext context) {
		fContext= context;
	}
}
