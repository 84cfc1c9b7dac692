/*
 * Shows a database execution plan as a tree of plan rows and lets the user copy it as indented
 * text. setNewExecutionPlans hangs each plan under the node of its parent id, using a map from id
 * to node, below one hidden root that is reused on every load; that root then becomes the viewer
 * input and the tree is fully expanded. The inner label provider builds each row's text from the
 * plan's fields and colours full-scan rows. Ctrl+C and a popup menu item both run the same copy
 * routine, which walks the tree's items depth first.
 */
package com.m.madmin.ui.sqleditor.result;

import com.m.madmin.core.dto.sqleditor.ExecutionPlan;
import com.m.madmin.ui.constant.ColorConstants;
import com.m.madmin.ui.models.AbstractTreeNodeItem;
import com.m.madmin.ui.models.DefaultTreeNodeItem;
import com.m.madmin.ui.models.TreeContentProvider;
import com.m.madmin.ui.util.clipboard.ClipboardUtil;

import java.util.HashMap;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ExecutionTreeViewer extends TreeViewer {
	/**
	 * Hidden root with id -1, never shown itself; it is emptied rather than replaced on each load,
	 * so the viewer keeps the same input object.
	 */
	private DefaultTreeNodeItem input = new DefaultTreeNodeItem(-1, "input");

	/**
	 * Set back to 1 after every non-null plan load; nothing else in this class reads it.
	 */
	private int traverseIndex = 1;

	public ExecutionTreeViewer(Composite parent, int style) {
		super(parent, style);

		// Opens new input five levels deep; setNewExecutionPlans also calls expandAll, which opens
		// deeper levels.
		setAutoExpandLevel(5);
		setContentProvider(new TreeContentProvider());
		setLabelProvider(new TreeLabelProvider());
		getTree().setFont(JFaceResources.getFont("madmin.ui.datagrid.textfont"));

		addMenu(getTree());
		
		getTree().addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			// Copies on key release rather than key press, so one copy happens per keystroke.
			public void keyReleased(KeyEvent e) {
				// Ctrl+C
				if (e.character == '\3') {
					copyToClipboard();
				}
			}
		});
	}

	/**
	 * Builds the tree from plan rows in array order, so a plan's parent must come earlier in the
	 * array, or the map lookup returns null and addElement fails. For example, rows (id 1, pid 0),
	 * (2, 1), (3, 1), (4, 2) give root → 1 → {2 → 4, 3}. A repeated id replaces the map entry, so
	 * children listed after it attach to the later node. A null array leaves only the emptied root
	 * and shows an empty tree.
	 */
	public void setNewExecutionPlans(ExecutionPlan[] executionPlans) {

		// Emptied first so the previous plan disappears even when the new array is null.
		input.removeAllElements();

		HashMap hashMap = new HashMap();

		if (executionPlans != null) {
			// Key -1 maps to the root, so a plan whose pid is -1 also lands at top level.
			hashMap.put(new Integer(-1), input);

			for (int i = 0; i < executionPlans.length; i++) {
				int id = executionPlans[i].getId();
				int pid = executionPlans[i].getPid();

				// The traverse index is set to the plan id, so the number that starts each label
				// equals the id.
				DefaultTreeNodeItem nodeItem = new DefaultTreeNodeItem(id, executionPlans[i]);
				((ExecutionPlan) nodeItem.getObject()).setTraverseIndex(id);
				hashMap.put(new Integer(id), nodeItem);
				// Id 1 always goes under the root whatever its pid, so its pid never needs a
				// matching node.
				if (id != 1) {
					AbstractTreeNodeItem parent = (AbstractTreeNodeItem) hashMap.get(new Integer(pid));
					parent.addElement(nodeItem);
				} else {
					input.addElement(nodeItem);
				}
			}
			
			setIntialTraverseIndex();
		}

		setInput(input);

		expandAll();
	}
	
	public void setIntialTraverseIndex() {
		traverseIndex = 1;
	}

	public void clear() {
		input.removeAllElements();
		setInput(input);
	}

	private void addMenu(Control tree) {
		Menu popUpMenu = new Menu(tree.getShell(), SWT.POP_UP);

		MenuItem copyItem = new MenuItem(popUpMenu, SWT.PUSH);
		copyItem.setText(SQLResultMessages.getString("ExecutionTreeViewer.CopyLabel"));
		copyItem.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				copyToClipboard();
			}
		});

		tree.setMenu(popUpMenu);
	}

	/**
	 * Starts the walk at level 0 for each top-level item and puts the whole text on the clipboard
	 * as plain text.
	 */
	private void copyToClipboard() {
		StringBuffer sb = new StringBuffer();
		Tree tree = (Tree) getControl();
		TreeItem[] items = tree.getItems();

		for (int i = 0; i < items.length; i++) {
			buildText(sb, 0, items[i]);
		}

		TextTransfer textTransfer = TextTransfer.getInstance();

		ClipboardUtil.copyToClipboard(sb.toString(), textTransfer);

	}

	/**
	 * Writes the item, then its children, depth first, with one tab per level. A root with one
	 * child gives "root text\n\tchild text\n".
	 */
	private void buildText(StringBuffer sb, int level, TreeItem treeItem) {
		for (int j = 0; j < level; j++) {
			sb.append('\t');
		}

		sb.append(treeItem.getText()).append('\n');

		TreeItem[] subItems = treeItem.getItems();
		for (int k = 0; k < subItems.length; k++) {
			buildText(sb, level + 1, subItems[k]);
		}

	}

	class TreeLabelProvider extends LabelProvider implements IColorProvider {

		/**
		 * Joins the traverse index with each non-null field, upper-cased and trimmed. For example,
		 * index 3, operation "table access", options "full", a null optimizer, object name "emp",
		 * cost 2 and cardinality 14 give "3 TABLE ACCESS FULL EMP (2,14)". Object names one
		 * character long are left out. Cost and cardinality appear only when both are non-null.
		 */
		public String getText(Object element) {
			if (element instanceof AbstractTreeNodeItem) {
				AbstractTreeNodeItem nodeItem = (AbstractTreeNodeItem) element;
				if (nodeItem.getObject() instanceof ExecutionPlan) {
					ExecutionPlan executionPlan = (ExecutionPlan) nodeItem.getObject();
					StringBuffer sb = new StringBuffer();
					sb.append(executionPlan.getTraverseIndex());
					String str = executionPlan.getOperation();
					if (str != null) {
						sb.append(' ').append(str.toUpperCase().trim());
					}
					str = executionPlan.getOptions();
					if (str != null) {
						sb.append(' ').append(str.toUpperCase().trim());
					}
					str = executionPlan.getOptimizer();
					if (str != null) {
						sb.append(' ').append(str.toUpperCase().trim());
					}
					str = executionPlan.getObjectName();
					if (str != null && str.length() > 1) {
						sb.append(' ').append(str.toUpperCase().trim());
					}
					if (executionPlan.getCost() != null && executionPlan.getCardinality() != null) {
						sb.append(" (").append(executionPlan.getCost()).append(',')
								.append(executionPlan.getCardinality()).append(')');
					}
					return sb.toString();
				}
			}
			// Elements that do not wrap a plan get an empty label.
			return "";
		}

		public Image getImage(Object element) {
			return null;
		}

		public Color getBackground(Object element) {
			return null;
		}

		public Color getForeground(Object element) {
			if (element instanceof AbstractTreeNodeItem) {
				AbstractTreeNodeItem nodeItem = (AbstractTreeNodeItem) element;
				if (nodeItem.getObject() instanceof ExecutionPlan) {
					// Matches only the exact strings "(full)" or "(FULL)" inside the operation
					// text, so "(Full)" keeps the default colour.
					ExecutionPlan executionPlan = (ExecutionPlan) nodeItem.getObject();
					// full scans are highlighted
					if (executionPlan.getOperation() != null
							&& (executionPlan.getOperation().contains("(full)") || executionPlan.getOperation().contains("(FULL)")))
						return ColorConstants.blue;
				}
			}
			// Null means the tree's default foreground.
			return null;
		}
	}

}
