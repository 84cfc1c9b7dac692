/*
 * Shows index statistics as a multi-column tree. The column descriptors passed in decide which
 * columns exist, IndexStatsContentProvider supplies the index rows and their partition levels, and
 * StatsLabelProvider fills each cell from that row's stats. The constructor stores the descriptors
 * before building the controls, because createControls reads them through getColumnProperties and
 * also hands them to the label provider.
 */
package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

public class IndexStatsComposite extends AbstractStatsComposite {
	/**
	 * Full descriptor list, hidden entries included; the label provider receives this same array
	 * and skips hidden entries itself when it maps a column index.
	 */
	private ExtTableColumnProperties[] properties;
	
	public IndexStatsComposite(Composite parent, int style, IAnalyzeManager manager, ExtTableColumnProperties[] properties) {
		super(parent, style, manager);
		this.properties = properties;
		// Must follow the assignment above; called earlier, getColumnProperties would return null
		// and the tree would get no columns.
		createControls();
	}

	@Override
	protected ITreeContentProvider createContentProvider() {
		return new IndexStatsContentProvider(manager);
	}

	@Override
	protected ITableLabelProvider createLabelProvider() {
		return new StatsLabelProvider(properties);
	}

	@Override
	protected ExtTableColumnProperties[] getColumnProperties() {
		return properties;
	}
	
	@Override
	protected void createControls() {
		treeViewer = new TreeViewer(this);
		Tree tree = treeViewer.getTree();
		// TableLayout sizes columns from the column data added below, matched by position, so
		// addColumnData runs once per created column and in the same order.
		tree.setLayout(new TableLayout());
		tree.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL));
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		
		ExtTableColumnProperties[] columnProperties = getColumnProperties();
		List<String> columnPropertyNames = new ArrayList<String>();
		if (columnProperties != null) {
			// Only visible entries become columns, in array order; e.g. visibility true, false,
			// true gives two columns built from entries 0 and 2.
			for (int i = 0; i < columnProperties.length; i++) {
				if (columnProperties[i].isVisible()) {
					int style = columnProperties[i].getAligns();
					TreeColumn column = new TreeColumn(tree, style);
					column.setText(columnProperties[i].getText());
					((TableLayout) tree.getLayout())
							.addColumnData(columnProperties[i].getLayoutData());
					column.setResizable(columnProperties[i].isResizable());
	
					// Header texts serve as the viewer's column property names and as the keys
					// StatsLabelProvider looks up in each row's stats.
					columnPropertyNames.add(columnProperties[i].getText());
				}
			}
		}
		
		treeViewer.setColumnProperties(columnPropertyNames.toArray(new String[0]));
		// The content provider has to be set before setInput, since a JFace viewer needs one to
		// resolve the input into rows.
		treeViewer.setContentProvider(createContentProvider());
		treeViewer.setLabelProvider(createLabelProvider());
		treeViewer.setInput(input);
	}
}
