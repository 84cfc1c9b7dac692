package com.m.madmin.ui.sqleditor.script;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the named-script tree: the input ScriptFileVO's folder is the single top element, and
 * each folder holds its files and subfolders.
 */
public class ScriptFileVoTreeContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof ScriptFileVO)
			return new Object[] { ((ScriptFileVO) inputElement).getTopElement() };
		return new Object[0];
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ScriptFileVO)
			return ((ScriptFileVO) parentElement).getChildren();
		return new Object[0];
	}

	public Object getParent(Object element) {
		if (element instanceof ScriptFileVO)
			return ((ScriptFileVO) element).getParent();
		return null;
	}

	public boolean hasChildren(Object element) {
		return element instanceof ScriptFileVO && ((ScriptFileVO) element).hasChildren();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
