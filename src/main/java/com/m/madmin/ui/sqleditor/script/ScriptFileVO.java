package com.m.madmin.ui.sqleditor.script;

import java.io.File;
import java.util.Arrays;

/**
 * A file or folder in the named-script tree. The root has no parent; children are read from the
 * disk each time they are asked for, folders first, then by name.
 */
public class ScriptFileVO {

	private File file;
	private ScriptFileVO parent;
	private boolean isRoot;

	/**
	 * isRoot marks the top of the tree, which has no parent.
	 */
	public ScriptFileVO(File file, boolean isRoot) {
		this.file = file;
		this.isRoot = isRoot;
	}

	private ScriptFileVO(File file, ScriptFileVO parent) {
		this.file = file;
		this.parent = parent;
	}

	public File getFile() {
		return file;
	}

	public String getName() {
		return file.getName();
	}

	public String getPath() {
		return file.getPath();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public ScriptFileVO getParent() {
		return parent;
	}

	/**
	 * The element the tree shows for the root folder: the same folder without a parent, but not
	 * equal to the root, because a viewer cannot show its own input as an item.
	 */
	ScriptFileVO getTopElement() {
		return new ScriptFileVO(file, (ScriptFileVO) null);
	}

	public Object[] getChildren() {
		File[] files = file.isDirectory() ? file.listFiles() : null;
		if (files == null)
			return new Object[0];
		Arrays.sort(files, (a, b) -> {
			if (a.isDirectory() != b.isDirectory())
				return a.isDirectory() ? -1 : 1;
			return a.getName().compareToIgnoreCase(b.getName());
		});
		Object[] children = new Object[files.length];
		for (int i = 0; i < files.length; i++)
			children[i] = new ScriptFileVO(files[i], this);
		return children;
	}

	public boolean hasChildren() {
		String[] names = file.isDirectory() ? file.list() : null;
		return names != null && names.length > 0;
	}

	public boolean equals(Object obj) {
		return obj instanceof ScriptFileVO && isRoot == ((ScriptFileVO) obj).isRoot
				&& file.equals(((ScriptFileVO) obj).file);
	}

	public int hashCode() {
		return file.hashCode();
	}
}
