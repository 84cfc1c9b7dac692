/*
 * Shows a trigger's source in a script editor under a header row that holds a description label
 * and a toolbar. process asks the trigger query manager for the source of the current schema and
 * object, passes it through parseText and loads the result into the editor as a new document. The
 * edit button passes the editor's current text to a freshly opened PSM editor, and the refresh
 * button runs the inherited refresh action. Both buttons read their action fields only when
 * clicked, so the actions must exist before the first click.
 */
package com.m.madmin.ui.schema.trigger;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.ITriggerQueryMgr;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.psmeditor.widgets.PSMEditorUtil;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.AbstractPSMEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Trigger source
 */
public class SourceComposite extends AbstractScriptComposite {
	private Action actOpenPSM;
	protected ToolItem tiOpenPSM;

	public SourceComposite(Composite parent, IDatabase database) {
		super(parent, database);
	}

	@Override
	protected void createToolBar(Composite composite) {

		// Two columns: the label takes the spare width and the toolbar keeps its natural width on
		// the right, while zero margins and spacing keep the header flush.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		composite.setLayout(gridLayout);

		lbDesc = new Label(composite, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		lbDesc.setLayoutData(gridData);

		ToolBar toolbar = new ToolBar(composite, SWT.FLAT);
		gridData = new GridData();
		// Fixes the toolbar row at 22 pixels high.
		gridData.heightHint = 22;
		toolbar.setLayoutData(gridData);

		tiOpenPSM = new ToolItem(toolbar, SWT.PUSH);
		tiOpenPSM.setImage(TbImageHandler.getImage("OBJECT_EDIT"));
		tiOpenPSM.setDisabledImage(TbImageHandler.getImage("OBJECT_EDIT"));
		tiOpenPSM.setToolTipText(Messages.getString("SourceComposite.EditLabel")); //$NON-NLS-1$
		tiOpenPSM.setEnabled(true);

		tiOpenPSM.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// actOpenPSM is read at click time, so createActions must have run before the
				// first click.
				actOpenPSM.run();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Separates the edit button from the refresh button.
		new ToolItem(toolbar, SWT.SEPARATOR);

		tiRefresh = new ToolItem(toolbar, SWT.PUSH);
		tiRefresh.setImage(TbImageHandler.getImage("REFRESH"));
		tiRefresh.setDisabledImage(TbImageHandler.getImage("REFRESH_NAV"));
		tiRefresh.setToolTipText(Messages.getString("SourceComposite.RefreshLabel")); //$NON-NLS-1$
		tiRefresh.setEnabled(true);

		tiRefresh.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				actRefresh.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	@Override
	protected void createActions() {
		// Inherited actions are set up first; this override only adds the edit action.
		super.createActions();
		actOpenPSM = new Action(Messages.getString("SourceComposite.EditLabel")) { //$NON-NLS-1$
			@Override
			public void run() {
				// Shows a busy cursor while the editor opens on the UI thread, where
				// Display.getCurrent() is not null.
				BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
					public void run() {
						AbstractPSMEditor psmEditor = PSMEditorUtil.getNewPSMEditor(database);
						// Copies whatever text the composite shows now instead of querying the
						// trigger source again.
						psmEditor.setInput(editorComposite.getText());
						psmEditor.setFocus();
					}
				});
			}
		};
		actOpenPSM.setToolTipText(Messages.getString("SourceComposite.EditLabel")); //$NON-NLS-1$
		actOpenPSM.setImageDescriptor(TbImageHandler.getImageDescriptor("OBJECT_EDIT"));
	}

	@Override
	public void process() throws DataException {
		ITriggerQueryMgr triggerQueryMgr = QueryFactory.getTriggerQueryManager(database);
		// database, schema and objectName are inherited and must be set before process runs; a
		// DataException goes to the caller before the editor is touched.
		String viewScript = triggerQueryMgr.getTriggerSource(database, schema, objectName);
		String text = parseText(viewScript, schema);
		// Each call builds a new Document rather than editing the old one.
		editorComposite.setInput(new Document(text));
	}

}
