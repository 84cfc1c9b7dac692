/*
 * Shows a describe dialog for the database object named by the current SQL editor selection. run
 * uppercases the selection and splits it at the first dot into owner and name; with no dot, the
 * connection's user is the owner. It then asks the editor query manager for the object's details.
 * Only tables, views, synonyms and sequences are shown. Other types and lookup failures become
 * DataException messages reported through UIPlugin.handleError.
 */
package com.m.madmin.ui.sqleditor.action;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.AbstractEditorQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.sqleditor.SQLEditorMessages;
import com.m.madmin.ui.sqleditor.result.DescObjectDialog;
import com.m.madmin.ui.sqleditor.runner.Messages;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.SQLEditorView;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;

public class DescribeAction extends SQLEditorAction {

	private IDatabase database;
	/**
	 * Captured once, when the action is created; the dialog uses this shell as its parent.
	 */
	private Shell parentShell = Util.getActiveWorkbenchShell();

	@Override
	public void run() {	
		String objectName = null, objectOwner;

		// The database is looked up on each run, so a changed editor database is used.
		getDatabase();

		String selectedText = getSelectedText();
		if ( null == selectedText ) {
			return;
		}		
		// Example: "scott.emp;" becomes "SCOTT.EMP;", giving owner "SCOTT" and name "EMP". A plain
		// "emp" gives the configured user as owner and "EMP" as name.
		selectedText = selectedText.toUpperCase();
		objectOwner = getObjectOwner(selectedText, database);
		
		try {
			objectName = getObjectName(selectedText);
		} catch (DataException e1) {
			UIPlugin.handleError(e1.getMessage(),e1);
		}
		try {
			runActDescribe(objectOwner, objectName);
		} catch (DataException e) {
			UIPlugin.handleError(e.getMessage(),e);
		}				
	}

	private void getDatabase(){
		SQLEditorView currentSqlEditor = getCurrentSQLEditor();
		database = currentSqlEditor.getCurrentDatabase();
	}

	private String getObjectOwner( String text, IDatabase database ){
		int dotIndex = text.indexOf('.');		
		if( -1 == dotIndex ){
			return database.getConfiguration().getUser().toUpperCase();
		}
		return text.substring(0, dotIndex);
	}

	private String getObjectName(String text) throws DataException {
		// Semicolons are removed wherever they appear before the split, so a selection that
		// includes its statement terminator still yields a bare name.
		text = text.replaceAll(";", "");
		int dotIndex = text.indexOf('.');
		if( -1 == dotIndex ){
			return text;
		}		
		if( dotIndex+1 > text.length() ){
			throw new DataException( 
					SQLEditorMessages.getString("SQLEditorComposite.Describe.InvalidMessage") );
		}
		return text.substring( dotIndex+1, text.length() );
	}

	private String getSelectedText(){
		SourceViewer sourceViewer = getCurrentSQLSourceViewer();
		// No selection returns null, which makes run stop before any lookup.
		if( sourceViewer.getTextWidget().getSelectionCount() <= 0 ){
			return null;
		}
		return sourceViewer.getTextWidget().getSelectionText();
	}

	private void setNotConnectedMessage(){

	}

	private void runActDescribe(String objectOwner, String objectName) throws DataException {	
		// Without a connected database, the describe ends here and no dialog opens.
		if( database == null || ( !database.isConnected() ) ){
			setNotConnectedMessage();
			return;
		}	

		AbstractEditorQueryMgr editorQueryMgr = QueryFactory.getEditorQueryManager( database );
		final ObjectInfo objectInfo = editorQueryMgr.getObjectInfoForDescribe( database, objectOwner, objectName );

		if( objectInfo == null ){
			throw new DataException(
					SQLEditorMessages.getString("SQLEditorComposite.DataExceptionMessage") );
		}else if( !(objectInfo.getType().equals("TABLE")) && !(objectInfo.getType().equals("VIEW"))
				&& !(objectInfo.getType().equals("SYNONYM")) 
				&& !(objectInfo.getType().equals("SEQUENCE")) ){
			throw new DataException(
					Messages.getString("SQLEditorComposite.DataExceptionMessage") );
		}
		// The dialog is opened later on the workbench display's thread. objectInfo is final so the
		// runnable can read it.
		Util.getActiveWorkbenchShell().getDisplay().asyncExec( new Runnable() {	
			@Override
			public void run() {
				IContextService contextService = PlatformUI.getWorkbench().getService(IContextService.class);
				// The window context is active while the dialog is open and is deactivated once
				// open returns.
				IContextActivation con = contextService.activateContext("org.eclipse.ui.contexts.window"); //$NON-NLS-1$
				DescObjectDialog dialog = new DescObjectDialog( parentShell, database, objectInfo );
				dialog.open();
				PlatformUI.getWorkbench().getService(IContextService.class).deactivateContext(con);
			}					
		});				
	}
}
