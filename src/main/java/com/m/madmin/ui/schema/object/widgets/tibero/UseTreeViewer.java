/*
 * Turns a flat UseInfo array into the Tibero dependency tree, identifying nodes by an
 * owner.name.type key instead of an id. Each row is registered under its own key and attached
 * under the node registered for its parent's key, or under the shared input root when none
 * matches.
 */
package com.m.madmin.ui.schema.object.widgets.tibero;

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
 * dependencies를 표현하는 Tibero tree viewer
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
			for (int i = 0; i < useInfos.length; i++) {
				String parentOwner = useInfos[i].getParentOwner();
				String parentName = useInfos[i].getParentName();
				String parentType = useInfos[i].getParentType();

				String owner = useInfos[i].getOwner();
				String name = useInfos[i].getName();
				String type = useInfos[i].getType();
				DefaultTreeNodeItem item = new DefaultTreeNodeItem(i, useInfos[i]);
				// For example, a row with HR, EMP, TABLE is stored as "HR.EMP.TABLE", and a later
				// row whose parent fields are HR, EMP, TABLE attaches under it. Parents must come
				// before their children in the array.
				hashMap.put(owner + "." + name + "." + type, item);
				AbstractTreeNodeItem parent = (AbstractTreeNodeItem) hashMap
						.get(parentOwner + "." + parentName + "." + parentType);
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
