/*
 * Turns a flat UseInfo array into the Oracle dependency tree. A map from id to node lets each row
 * attach under the row whose id equals its parentId, and unmatched rows go directly under the
 * shared input root.
 */
package com.m.madmin.ui.schema.object.widgets.oracle;

import com.m.madmin.core.dto.schema.object.UseInfo;
import com.m.madmin.ui.models.AbstractTreeNodeItem;
import com.m.madmin.ui.models.DefaultTreeNodeItem;
import com.m.madmin.ui.schema.object.widgets.AbstractUseTreeViewer;

import java.util.HashMap;

import org.eclipse.swt.widgets.Composite;

/***************************
 * 
 * [UseTreeViewer] 
 *
 * dependencies를 표현하는 Oracle tree viewer 
 * 
 ***************************/
public class UseTreeViewer extends AbstractUseTreeViewer {

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param style
	 */
	public UseTreeViewer(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * setUseInfos
	 * 
	 * @param UseInfo[]
	 *            useInfos
	 * @return void
	 */
	public void setUseInfos(UseInfo[] useInfos) {

		input.removeAllElements();
		HashMap hashMap = new HashMap();

		if (useInfos != null) {
			hashMap.put(new Integer(-1), input);
			// A child finds its parent only if the parent appears earlier in the array; otherwise
			// it lands at the top level. With duplicate ids, later children attach to the latest
			// row with that id.
			for (int i = 0; i < useInfos.length; i++) {
				String id = useInfos[i].getId();
				String parentId = useInfos[i].getParentId();
				DefaultTreeNodeItem item = new DefaultTreeNodeItem(i, useInfos[i]);
				hashMap.put(id, item);
				AbstractTreeNodeItem parent = (AbstractTreeNodeItem) hashMap
						.get(parentId);
				if (parent == null) {
					input.addElement(item);
				} else {
					parent.addElement(item);
				}
			}
		}

		setInput(input);
		expandAll();
	}
}
