/*
 * Feeds a JFace tree with the invalid schema objects chosen by the compile dialog's check boxes.
 * setChk copies the box states into six flags. Every method reads only those flags, so setChk must
 * run before the viewer asks for content; while all flags are false, no folder is listed.
 * getElements turns a schema node into its matching folders through getCompileList. getChildren
 * narrows each folder to objects whose status is INVALID; for packages and types it also keeps
 * those with an invalid spec or body child. The folder cases of hasChildren rebuild the same
 * filtered list and report whether it is empty.
 */
package com.m.madmin.ui.dialogs.compile;

import com.m.madmin.core.dto.schema.ObjectInfo;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.IElementModelFolder;
import com.m.madmin.ui.schema.tree.model.IElementModelNode;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.madmin.ui.schema.tree.model.internal.folder.FunctionFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.PackageFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ProcedureFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.SubProcedureFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TriggerFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.TypeFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.ViewFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.PackageBodyNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.PackageNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.PackageSpecNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TypeBodyNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TypeNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.TypeSpecNode;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class CheckedTreeContentProvider implements ITreeContentProvider {

	/**
	 * The status is compared ignoring case, so "invalid" and "Invalid" also match.
	 */
	private static String INVALID = "INVALID";
	/**
	 * These flags start false and change only through setChk. A box ticked later has no effect
	 * until setChk is called again.
	 */
	boolean chkFunction;
	boolean chkPackage;
	boolean chkType;
	boolean chkProcedure;
	boolean chkTrigger;
	boolean chkView;

	/**
	 * This reads the dialog's check box widgets directly, so those fields must already be created
	 * when it is called.
	 */
	public void setChk(CompileInvalidObjectDialog dialog) {
		this.chkFunction = dialog.checkFunction.getSelection();
		this.chkPackage = dialog.checkPackage.getSelection();
		this.chkType = dialog.checkType.getSelection();
		this.chkProcedure = dialog.checkProcedure.getSelection();
		this.chkTrigger = dialog.checkTrigger.getSelection();
		this.chkView = dialog.checkView.getSelection();
	}

	/**
	 * The first branch whose type and flag both match returns its result. A folder whose flag is
	 * off falls through to null, as does any other element. Each child's getObject() is cast to
	 * ObjectInfo.
	 */
	public Object[] getChildren(Object parentElement) {
		ArrayList<IElementModel> returnObjs = new ArrayList<IElementModel>();
		if (parentElement instanceof SubProcedureFolder && chkProcedure) {
			IElementModel[] procedure = ((IElementModelFolder) parentElement).getChildren();
			for (int i = 0; i < procedure.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) procedure[i].getObject();
				if (objInfo.getStatus().equalsIgnoreCase(INVALID)) {
					returnObjs.add(procedure[i]);
				}
			}
			return returnObjs.toArray(new Object[0]);
		}
		if (parentElement instanceof FunctionFolder && chkFunction) {
			IElementModel[] function = ((IElementModelFolder) parentElement).getChildren();
			for (int i = 0; i < function.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) function[i].getObject();
				if (objInfo.getStatus().equalsIgnoreCase(INVALID)) {
					returnObjs.add(function[i]);
				}
			}
			return returnObjs.toArray(new Object[0]);
		}
		// A package is kept if its own status is INVALID or any spec or body child reports
		// isValid() false. For example, a package with status VALID and an invalid body is still
		// listed.
		if (parentElement instanceof PackageFolder && chkPackage) {
			IElementModel[] pkg = ((IElementModelFolder) parentElement).getChildren();
			for (int i = 0; i < pkg.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) pkg[i].getObject();
				boolean isInvalid = false;
				// Every child of a package folder is cast to PackageNode. Child kinds other than
				// spec and body are ignored in the check.
				IElementModel[] item = ((PackageNode) pkg[i]).getChildren();
				for (int j = 0; j < item.length; j++) {
					if (item[j] instanceof PackageBodyNode) {
						if (!((PackageBodyNode) item[j]).isValid()){
							isInvalid = true;
						}
					}
					else if (item[j] instanceof PackageSpecNode) {
						if (!((PackageSpecNode) item[j]).isValid()){
							isInvalid = true;
						}
					}
				}
				if (objInfo.getStatus().equalsIgnoreCase(INVALID) || isInvalid) {
					returnObjs.add(pkg[i]);
				}
			}
			return returnObjs.toArray(new Object[0]);
		}
		if (parentElement instanceof TypeFolder && chkType) {
			IElementModel[] type = ((IElementModelFolder) parentElement).getChildren();
			for (int i = 0; i < type.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) type[i].getObject();
				boolean isInvalid = false;
				IElementModel[] item = ((TypeNode) type[i]).getChildren();
				for (int j = 0; j < item.length; j++) {
					if (item[j] instanceof TypeBodyNode) {
						if (!((TypeBodyNode) item[j]).isValid()){
							isInvalid = true;
						}
					}
					else if (item[j] instanceof TypeSpecNode) {
						if (!((TypeSpecNode) item[j]).isValid()){
							isInvalid = true;
						}
					}
				}
				if (objInfo.getStatus().equalsIgnoreCase(INVALID) || isInvalid) {
					returnObjs.add(type[i]);
				}
			}
			return returnObjs.toArray(new Object[0]);
		}
		if (parentElement instanceof TriggerFolder && chkTrigger) {
			IElementModel[] trigger = ((IElementModelFolder) parentElement).getChildren();
			for (int i = 0; i < trigger.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) trigger[i].getObject();
				if (objInfo.getStatus().equalsIgnoreCase(INVALID)) {
					returnObjs.add(trigger[i]);
				}
			}
			return returnObjs.toArray(new Object[0]);
		}
		if (parentElement instanceof ViewFolder && chkView) {
			IElementModel[] view = ((IElementModelFolder) parentElement).getChildren();
			for (int i = 0; i < view.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) view[i].getObject();
				if (objInfo.getStatus().equalsIgnoreCase(INVALID)) {
					returnObjs.add(view[i]);
				}
			}
			return returnObjs.toArray(new Object[0]);
		}
		// Expanding a listed package shows only its invalid spec and body nodes. Valid parts and
		// any other child kinds are left out.
		if (parentElement instanceof PackageNode && chkPackage) {
			IElementModel[] item = ((PackageNode)parentElement).getChildren();
			for (int i = 0; i < item.length; i++) {
				if (item[i] instanceof PackageBodyNode) {
					if (!((PackageBodyNode) item[i]).isValid()){
						returnObjs.add(item[i]);
					}
				}
				else if (item[i] instanceof PackageSpecNode) {
					if (!((PackageSpecNode) item[i]).isValid()){
						returnObjs.add(item[i]);
					}
				}
			}
			return returnObjs.toArray(new Object[0]);
		}
		// This mirrors the package case for types: only invalid TypeBodyNode and TypeSpecNode
		// children are returned.
		if (parentElement instanceof TypeNode && chkType) {
			IElementModel[] item = ((TypeNode)parentElement).getChildren();
			for (int i = 0; i < item.length; i++) {
				if (item[i] instanceof TypeBodyNode) {
					if (!((TypeBodyNode) item[i]).isValid()){
						returnObjs.add(item[i]);
					}
				}
				else if (item[i] instanceof TypeSpecNode) {
					if (!((TypeSpecNode) item[i]).isValid()){
						returnObjs.add(item[i]);
					}
				}
			}
			return returnObjs.toArray(new Object[0]);
		}
		return null;
	}

	/**
	 * Always null, so the viewer cannot walk upward from an element through this provider.
	 */
	public Object getParent(Object element) {
		return null;
	}

	/**
	 * The list is filled only so its size can be tested. The result tells the viewer whether to
	 * draw an expand arrow.
	 */
	public boolean hasChildren(Object element) {
		ArrayList<IElementModel> returnObjs = new ArrayList<IElementModel>();
		if (element instanceof ViewFolder && chkView) {
			IElementModel[] view = ((IElementModelFolder) element).getChildren();
			for (int i = 0; i < view.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) view[i].getObject();
				if (objInfo.getStatus().equalsIgnoreCase(INVALID)) {
					returnObjs.add(view[i]);
				}
			}
			return returnObjs.size() == 0 ? false : true;
		}
		if (element instanceof FunctionFolder && chkFunction) {
			IElementModel[] function = ((IElementModelFolder) element).getChildren();
			for (int i = 0; i < function.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) function[i].getObject();
				if (objInfo.getStatus().equalsIgnoreCase(INVALID)) {
					returnObjs.add(function[i]);
				}
			}
			return returnObjs.size() == 0 ? false : true;
		}
		if (element instanceof TriggerFolder && chkTrigger) {
			IElementModel[] trigger = ((IElementModelFolder) element).getChildren();
			for (int i = 0; i < trigger.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) trigger[i].getObject();
				if (objInfo.getStatus().equalsIgnoreCase(INVALID)) {
					returnObjs.add(trigger[i]);
				}
			}
			return returnObjs.size() == 0 ? false : true;
		}
		if (element instanceof SubProcedureFolder && chkProcedure) {
			IElementModel[] procedure = ((IElementModelFolder) element).getChildren();
			for (int i = 0; i < procedure.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) procedure[i].getObject();
				if (objInfo.getStatus().equalsIgnoreCase(INVALID)) {
					returnObjs.add(procedure[i]);
				}
			}
			return returnObjs.size() == 0 ? false : true;
		}
		// This uses the same rule as getChildren for package folders: the package's own status, or
		// any invalid spec or body child.
		if (element instanceof PackageFolder && chkPackage) {
			IElementModel[] pkg = ((IElementModelFolder) element).getChildren();
			for (int i = 0; i < pkg.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) pkg[i].getObject();
				// In this check the spec and body nodes are looked at alongside the package's own
				// status.
				boolean isBodyInvalid = false;
				IElementModel[] body = ((PackageNode) pkg[i]).getChildren();
				for (int j = 0; j < body.length; j++) {
					if (body[j] instanceof PackageBodyNode) {
						if (!((PackageBodyNode) body[j]).isValid()){
							isBodyInvalid = true;
						}
					}
					else if (body[j] instanceof PackageSpecNode) {
						if (!((PackageSpecNode) body[j]).isValid()){
							isBodyInvalid = true;
						}
					}
				}
				if (objInfo.getStatus().equalsIgnoreCase(INVALID) || isBodyInvalid) {
					returnObjs.add(pkg[i]);
				}
			}
			return returnObjs.toArray(new Object[0]).length > 0 ? true : false;
		}
		// For a package node with children, this answers from the node's own hasChildren(). It
		// does not apply the invalid filter that getChildren uses, and it does not check
		// chkPackage.
		if (element instanceof PackageNode && ((PackageNode) element).getChildren().length > 0) {
			return ((PackageNode) element).hasChildren();
		}
		if (element instanceof TypeFolder && chkType) {
			IElementModel[] type = ((IElementModelFolder) element).getChildren();
			for (int i = 0; i < type.length; i++) {
				ObjectInfo objInfo = (ObjectInfo) type[i].getObject();
				boolean isBodyInvalid = false;
				IElementModel[] body = ((TypeNode) type[i]).getChildren();
				for (int j = 0; j < body.length; j++) {
					if (body[j] instanceof TypeBodyNode) {
						if (!((TypeBodyNode) body[j]).isValid()){
							isBodyInvalid = true;
						}
					}
					else if (body[j] instanceof TypeSpecNode) {
						if (!((TypeSpecNode) body[j]).isValid()){
							isBodyInvalid = true;
						}
					}
				}
				if (objInfo.getStatus().equalsIgnoreCase(INVALID) || isBodyInvalid) {
					returnObjs.add(type[i]);
				}
			}
			return returnObjs.toArray(new Object[0]).length > 0 ? true : false;
		}
		// Type nodes are answered the same way as package nodes above: by the node's own
		// hasChildren(), unfiltered.
		if (element instanceof TypeNode && ((TypeNode) element).getChildren().length > 0) {
			return ((TypeNode) element).hasChildren();
		}
		// Spec and body nodes, objects inside folders other than package and type folders, and
		// folders whose flag is off all end here as leaves.
		return false;
	}

	/**
	 * A SchemaNode input yields the flag-filtered folder list. Any other IElementModelNode returns
	 * all its children unfiltered. Any other input gives an empty array, never null.
	 */
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof SchemaNode) {
			ArrayList<IElementModel> list = new ArrayList<IElementModel>();
			list.addAll(getCompileList((SchemaNode) inputElement));
			return list.toArray();
		} else if (inputElement instanceof IElementModelNode) {
			return ((IElementModel) inputElement).getChildren();
		} else {
			return new Object[0];
		}
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Subprogram, function, package and type folders are looked for only one level down, inside a
	 * ProcedureFolder. Trigger and view folders are looked for only at the schema's top level. A
	 * folder is listed even when it holds no invalid objects; for example, a view folder with zero
	 * invalid views still appears, and hasChildren then returns false for it.
	 */
	private ArrayList<IElementModel> getCompileList(SchemaNode inputElement) {
		ArrayList<IElementModel> list = new ArrayList<IElementModel>();
		for (int i = 0; i < inputElement.getChildren().length; i++) {
			IElementModel element = inputElement.getChildren()[i];

			if (element instanceof ProcedureFolder) {
				for (int j = 0; j < ((IElementModelFolder) element).getChildren().length; j++) {
					IElementModel child = ((IElementModelFolder) element).getChildren()[j];
					if (child instanceof SubProcedureFolder && chkProcedure) {
						list.add(child);
					} else if (child instanceof FunctionFolder && chkFunction) {
						list.add(child);
					} else if (child instanceof PackageFolder && chkPackage) {
						list.add(child);
					} else if (child instanceof TypeFolder && chkType) {
						list.add(child);
					}
				}
			} else if (element instanceof TriggerFolder && chkTrigger) {
				list.add(element);
			} else if (element instanceof ViewFolder && chkView) {
				list.add(element);
			}
		}
		return list;
	}
}
