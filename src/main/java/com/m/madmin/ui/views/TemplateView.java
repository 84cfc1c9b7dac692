/*
 * Shows a tree of SQL templates under four fixed category nodes and, on double-click of a
 * template, inserts its preview text into an open SQL or PSM editor view. createPartControl builds
 * the category nodes, loads every template from the Template singleton and attaches each as a
 * child item. printToEditor scans the active page's views and writes into the first one whose view
 * stack starts with one of those editor types.
 */
package com.m.madmin.ui.views;

import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.sqleditor.PSMEditorComposite;
import com.m.madmin.ui.sqleditor.SQLEditorComposite;
import com.m.madmin.ui.sqleditor.SQLEditorMessages;
import com.m.madmin.ui.sqleditor.Template;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;

public class TemplateView extends MAdminViewPart {
	public static final String ID_VIEW="com.m.madmin.ui.views.TemplateView";
	private Tree treeComp = null;

	private TreeItem dmlItem = null;

	private TreeItem ddlItem = null;

	private TreeItem plsqlItem = null;

	private TreeItem plsqlconItem = null;

	private Image treeImage;

	private Template[] templates;

	private Composite fcomposite = null;

	public TemplateView() {
	}

	public void createPartControl(Composite comp) {
		fcomposite = comp;
		GridData layoutData = new GridData(GridData.FILL_BOTH);
		fcomposite.setLayoutData(layoutData);

		// Zero margins let the tree fill the whole view area.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		fcomposite.setLayout(layout);

		treeComp = new Tree(fcomposite, SWT.SINGLE);
		treeComp.setLayoutData(new GridData(GridData.FILL_BOTH));

		dmlItem = new TreeItem(treeComp, SWT.NONE);
		treeImage = TbImageHandler.getImage("SQL_TEMPLATE");
		dmlItem.setImage(treeImage);
		dmlItem.setText("DML");

		ddlItem = new TreeItem(treeComp, SWT.NONE);
		ddlItem.setImage(treeImage);
		ddlItem.setText("DDL");

		plsqlItem = new TreeItem(treeComp, SWT.NONE);
		plsqlItem.setImage(treeImage);
		plsqlItem.setText("PL/SQL");

		plsqlconItem = new TreeItem(treeComp, SWT.NONE);
		plsqlconItem.setImage(treeImage);
		plsqlconItem.setText(SQLEditorMessages.getString("Template.PLSQLControlStructure"));

		// Must run after the four category items exist, because initializeTemplateTree adds its
		// children under them.
		templates = Template.getInstance().getAllTemplates();
		initializeTemplateTree(templates);

		treeComp.addMouseListener(new MouseListener() {
			/**
			 * Handle double click on a template.
			 */
			public void mouseDoubleClick(MouseEvent e) {
				Point pt = new Point(e.x, e.y);
				TreeItem current = treeComp.getItem(pt);
				// Clicks on empty space or on a category node, which has no parent item, are
				// ignored; only child items carry Template data.
				if (current == null) return;
				if (current.getParentItem() == null) return;
				Template template = (Template)current.getData();
				printToEditor(template.getPreview());
			}

			public void mouseDown(MouseEvent e) {
				//Nothing here
			}

			public void mouseUp(MouseEvent e) {
				//Nothing here
			}
		});
	}

	/**
	 * This method adds all the templates to the tree widget.
	 *
	 * @param templates Values which are to be set to the tree.
	 */
	private void initializeTemplateTree(Template[] templates) {

		// Types are matched by exact, case-sensitive string; a template whose type matches none of
		// the four is skipped, and two templates with the same name both appear.
		for (int i = 0; i < templates.length; i++) {
			Template template = templates[i];

			if (template.getType().equals("DML")) {
				TreeItem dml = new TreeItem(dmlItem, 1);
				dml.setText(template.getName());
				// The item data is the result of template.clone(), which the double-click handler
				// casts back to Template.
				dml.setData(template.clone());
				dml.setImage(treeImage);
			} else if (template.getType().equals("DDL")) {
				TreeItem ddl = new TreeItem(ddlItem, 1);
				ddl.setText(template.getName());
				ddl.setData(template.clone());
				ddl.setImage(treeImage);
			} else if (template.getType().equals("PL/SQL")) {
				TreeItem plsql = new TreeItem(plsqlItem, 1);
				plsql.setText(template.getName());
				plsql.setData(template.clone());
				plsql.setImage(treeImage);
			} else if (template.getType().equals("PL/SQL Control Structure")) {
				TreeItem plconsql = new TreeItem(plsqlconItem, 1);
				plconsql.setText(template.getName());
				plconsql.setData(template.clone());
				plconsql.setImage(treeImage);
			}
		}
		//Expand the default item
		dmlItem.setExpanded(true);
	}


	/**
	 * This method writes the given template to the editor window.
	 *
	 * @param template to be written
	 */
	protected void printToEditor(String template) {
		IWorkbenchPage page = Util.getActivePage();

		IViewReference[] ref = page.getViewReferences();

		for (int i = 0; i < ref.length; i++) {
			IViewPart viewpart = ref[i].getView(false);
			if (viewpart == null) continue;
			// Only the first view in each stack is tested against the two editor types.
			IViewPart[] array = page.getViewStack(viewpart);

			if (array.length > 0) {
				if (array[0] instanceof SQLEditorView) {
					SQLEditorView editor = (SQLEditorView) array[0];
					SQLEditorComposite comp = editor.getSQLEditor();
					ISourceViewer viewer = comp.getSourceViewer();
					// The selected range holds the offset in x and the length in y; for example
					// x=10, y=0 inserts at offset 10, while y=5 replaces the five selected
					// characters.
					Point point = viewer.getSelectedRange();
					viewer.getTextWidget().replaceTextRange(point.x, point.y, template);
					editor.setFocus();
					// Stops after the first match, so at most one editor receives the text.
					break;
				}
				else if (array[0] instanceof AbstractPSMEditor) {
					// Same insertion as above, through the PSM editor's source viewer.
					AbstractPSMEditor editor = (AbstractPSMEditor) array[0];
					PSMEditorComposite comp = editor.getPSMEditor();
					ISourceViewer viewer = comp.getSourceViewer();
					Point point = viewer.getSelectedRange();
					viewer.getTextWidget().replaceTextRange(point.x, point.y, template);
					editor.setFocus();
					break;
				}
			}
		}
	}

	public void refreshDatabase()
	{

	}
	/**
	 * This method sets the focus to this composite.
	 */
	public void setFocus() {
		// Guards against a call before createPartControl has stored the composite.
		if (fcomposite != null)
			fcomposite.setFocus();
	}

	@Override
	public String getViewId() {
		return ID_VIEW;
	}

	@Override
	public IContributionItem[] getActionContributionItemSet() {
		return null;
	}

	@Override
	public void removeActions() {

	}
}
