package com.m.madmin.ui.schema.object.widgets;

import com.m.madmin.core.dto.schema.object.UseInfo;
import com.m.madmin.ui.models.AbstractTreeNodeItem;
import com.m.madmin.ui.models.DefaultTreeNodeItem;
import com.m.madmin.ui.models.TreeContentProvider;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/***************************
 * 
 * [AbstractUseTreeViewer] 
 *
 * Oracle/Tibero 구분없이 사용하는 Object Use/UseDepend tree viewer
 * 
 ***************************/
public abstract class AbstractUseTreeViewer extends TreeViewer {

	/**
	 * This is the hidden root that both setUseInfos and clear empty and refill. It is created once
	 * and never replaced.
	 */
	protected DefaultTreeNodeItem input;

	class TreeLabelProvider extends LabelProvider {

		/**
		 * Returns the label appropriate for a selected object
		 * 
		 * @param element
		 *            - the selected object
		 * @return the label [String] appropriate for object
		 */
		public String getText(Object element) {
			if (element instanceof AbstractTreeNodeItem) {
				AbstractTreeNodeItem e = (AbstractTreeNodeItem) element;
				if (e.getObject() instanceof UseInfo) {
					UseInfo useInfo = (UseInfo) e.getObject();

					// Shows OWNER.NAME [TYPE]. For example, owner HR, name EMP and type TABLE give
					// "HR.EMP [TABLE]".
					return Util.checkNull(useInfo.getOwner()) + "."
							+ Util.checkNull(useInfo.getName()) + " ["
							+ Util.checkNull(useInfo.getType()) + "]";
				}
			}

			// Any node that does not hold a UseInfo gets an empty label.
			return "";
		}

		/**
		 * Returns the image appropriate for a selected object
		 * 
		 * @param element
		 *            - the selected object
		 * @return the image appropriate for object
		 */
		public Image getImage(Object element) {
			if (element instanceof AbstractTreeNodeItem) {

			}

			// No icons are shown, because this always returns null.
			return null;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param style
	 */
	public AbstractUseTreeViewer(Composite parent, int style) {
		super(parent, style);

		input = new DefaultTreeNodeItem(-1, "input");

		// Opens up to five levels when input is set; the subclasses also call expandAll after
		// loading.
		setAutoExpandLevel(5);
		setContentProvider(new TreeContentProvider());
		setLabelProvider(new TreeLabelProvider());

		getTree().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

	}

	public abstract void setUseInfos(UseInfo[] useInfo);

	/**
	 * Setting the emptied root again makes the viewer redraw with no rows.
	 */
	public void clear() {
		input.removeAllElements();
		setInput(input);
	}
}
