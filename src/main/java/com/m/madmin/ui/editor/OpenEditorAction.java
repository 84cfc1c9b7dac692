package com.m.madmin.ui.editor;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.element.Table;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.editor.table.TableEditor;
import com.m.madmin.ui.internal.SharedMessages;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.internal.DataBaseConn;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TableNode;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;

/**
 * Action to open a default editor depending on selected element.
 *
 */
public class OpenEditorAction extends Action {

	private IViewPart fPart;
	
	public static final String KEY_DEFAULT_EDITOR = "madmin.ui.defaultEditor"; //$NON-NLS-1$
	
	/**
	 * Creates an action to open a default editor
	 * @param part the part the action is in (used to obtain the selectionprovider as well as the window)
	 */
	public OpenEditorAction(IViewPart part) {
		fPart = part;
	}
	
	/**
	 * Acts on the current selection of the owning site. With no selection provider it logs and
	 * does nothing.
	 */
	@Override
	public void run() {
		ISelectionProvider provider = fPart.getSite().getSelectionProvider();
		if (provider == null) {
			UIPlugin.logError("Couldn't run OpenEditorAction, no selection provider",null);
			return;
		}
		openDefaultEditor(provider.getSelection());
	}
	
	
	public void openDefaultEditor(ISelection selection) {
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		
		IStructuredSelection structuredSelection = (IStructuredSelection) selection;
		Object[] objects = structuredSelection.toArray();
		// Each selected model opens its own editor. Objects that are not IElementModel are
		// skipped.
		for (int i=0;i<objects.length;i++) {
			if (objects[i] instanceof IElementModel) {	
				IElementModel iNode=(IElementModel)objects[i];

 				// Only table nodes can be opened here; other models are skipped.
 				if(!(iNode instanceof TableNode))continue;
 				TableNode iSelectNode=(TableNode)iNode;
 				DataBaseConn selectDBCon=(DataBaseConn)iSelectNode.getDBConn();
 				// A node without a connection is skipped and the remaining selection is
 				// still processed.
 				if(selectDBCon==null)continue;
 				Database dbConf=(Database)selectDBCon.getObject();
				String catalogName=dbConf.getCatalogName();
				
				try {
					// Results are discarded. A DataException here is only printed and the table
					// lookup still runs.
					dbConf.getCatalog(catalogName, null);
				} catch (DataException e1) {
					e1.printStackTrace();
				}
				SchemaNode selectSchema=(SchemaNode)iSelectNode.getSchema();
				String schemaName=selectSchema.getNodeName();
				try {
					dbConf.getSchema(catalogName, schemaName, null);
				} catch (DataException e1) {
					e1.printStackTrace();
				}
				
				ObjectInfo selectObject=(ObjectInfo)iSelectNode.getObject();
 				String tableName=selectObject.getName();
				Table table=null;
 				try {
					table=(Table)dbConf.getTable(catalogName,schemaName,tableName, null);
					
				} catch (DataException e1) {
					UIPlugin.handleError(fPart.getSite()
							.getShell(), SharedMessages.getString("Editor_could_not_be_opened"), e1);
					continue;
				}
 				
				try {
					// A failed getTable is reported above and skipped, so the table is set here.
					fPart.getViewSite().getPage().openEditor(new DbElementEditorInput(table),TableEditor.EDITOR_ID);
				} catch (PartInitException e) {
					// Only PartInitException is reported to the user in a dialog.
					UIPlugin.handleError(fPart.getSite()
							.getShell(), SharedMessages.getString("Editor_could_not_be_opened"), e);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		
		}

	}
	
}
