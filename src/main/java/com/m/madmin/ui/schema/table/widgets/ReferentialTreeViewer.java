/*
 * Lists one table's referential constraints as a flat tree, with one child node per ConstraintInfo
 * under a single shared root. The constructor's flag picks, once, which label provider renders
 * each constraint: the referenced table's side or the constrained table's own side. setReferInfos
 * or setReferedInfos empties and refills the root and gives it back to the viewer, and clear
 * leaves it empty.
 */
package com.m.madmin.ui.schema.table.widgets;

import com.m.madmin.core.dto.schema.object.ConstraintInfo;
import com.m.madmin.ui.models.AbstractTreeNodeItem;
import com.m.madmin.ui.models.DefaultTreeNodeItem;
import com.m.madmin.ui.models.TreeContentProvider;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows referential constraints.
 */
public class ReferentialTreeViewer extends TreeViewer {
  /**
   * Single root given to setInput on every load; each load empties and refills this same object
   * instead of creating a new one.
   */
  private DefaultTreeNodeItem input = new DefaultTreeNodeItem(-1, "input");
  public static final int FLAG_REFER = 0;
  public static final int FLAG_REFERED = 1;
  /**
   * Starts as FLAG_REFER, but the constructor always overwrites it with its flag argument.
   */
  private int refFlag = FLAG_REFER;

  class ReferTreeLabelProvider extends LabelProvider {
    public String getText(Object element) {
      if (element instanceof AbstractTreeNodeItem) {
        AbstractTreeNodeItem e = (AbstractTreeNodeItem) element;

        if (e.getObject() instanceof ConstraintInfo) {
          ConstraintInfo constraintInfo = (ConstraintInfo) e.getObject();

          // For owner HR, table DEPT, column ID and constraint FK_EMP_DEPT, this gives "HR.DEPT
          // (ID) FK_EMP_DEPT"; each part goes through Util.checkNull first.
          return Util.checkNull(constraintInfo.getRefTableOwner()) + "." + Util.checkNull(constraintInfo.getRefTableName()) + " (" + Util.checkNull(constraintInfo.getRefColumn()) + ") "
              + Util.checkNull(constraintInfo.getConstraintName());
        }
      }
      // Elements that are not tree nodes, or nodes not holding a ConstraintInfo, get an empty
      // label.
      return "";
    }

    @Override
    public Image getImage(Object element) {
      if (element instanceof AbstractTreeNodeItem) {

      }
      return null;
    }
  }

  class ReferedTreeLabelProvider extends LabelProvider {
    public String getText(Object element) {
      if (element instanceof AbstractTreeNodeItem) {
        AbstractTreeNodeItem e = (AbstractTreeNodeItem) element;

        if (e.getObject() instanceof ConstraintInfo) {
          ConstraintInfo constraintInfo = (ConstraintInfo) e.getObject();

          // Same layout as the other provider, but built from the constraint's own owner, table
          // and column.
          return Util.checkNull(constraintInfo.getTableOwner()) + "." + Util.checkNull(constraintInfo.getTableName()) + " (" + Util.checkNull(constraintInfo.getColumn()) + ") "
              + Util.checkNull(constraintInfo.getConstraintName());
        }
      }
      return "";
    }

    @Override
    public Image getImage(Object element) {
      if (element instanceof AbstractTreeNodeItem) {

      }
      return null;
    }
  }

  public ReferentialTreeViewer(Composite parent, int flag, int style) {
    super(parent, style);

    // Expands up to five levels whenever new input is set.
    setAutoExpandLevel(5);
    // Must come before the label provider is chosen below, because that choice reads refFlag.
    setRefFlag(flag);

    setContentProvider(new TreeContentProvider());

    // Any flag other than FLAG_REFER, not only FLAG_REFERED, selects the provider that shows the
    // constraint's own table.
    setLabelProvider(refFlag == FLAG_REFER ? new ReferTreeLabelProvider() : new ReferedTreeLabelProvider());

    getTree().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
  }

  public void setReferInfos(ConstraintInfo[] constraintInfos, String schema, String tableName) {
    // Clearing first makes a repeated call replace the rows rather than add to them; a null array
    // leaves the tree empty.
    input.removeAllElements();

    if (constraintInfos != null) {
      ConstraintInfo info = null;

      for (int i = 0; i < constraintInfos.length; i++) {
        info = constraintInfos[i];

        // Node ids follow array position from 0. A null entry still gets a node, and its label is
        // empty because it holds no ConstraintInfo.
        DefaultTreeNodeItem item = new DefaultTreeNodeItem(i, info);

        input.addElement(item);
      }
    }

    setInput(input);

    expandAll();
  }

  /**
   * Builds the same nodes as setReferInfos; how rows look depends only on the flag chosen at
   * construction.
   */
  public void setReferedInfos(ConstraintInfo[] constraintInfos, String schema, String tableName) {
    input.removeAllElements();

    if (constraintInfos != null) {
      ConstraintInfo info = null;

      for (int i = 0; i < constraintInfos.length; i++) {
        info = constraintInfos[i];

        DefaultTreeNodeItem item = new DefaultTreeNodeItem(i, info);

        input.addElement(item);
      }
    }

    setInput(input);

    expandAll();
  }

  public void clear() {
    // Empties the shared root and sets it again, so the tree shows no rows.
    input.removeAllElements();

    setInput(input);
  }

  private void setRefFlag(int flag) {
    this.refFlag = flag;
  }
}
