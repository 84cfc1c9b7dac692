package com.m.madmin.ui.sqleditor.script;

import com.m.madmin.ui.util.TbImageHandler;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the named-script tree: the file or folder name, with a folder image for folders and
 * the SQL file image for files; the root shows its whole path.
 */
public class ScriptFileVoListLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof ScriptFileVO) {
			ScriptFileVO vo = (ScriptFileVO) element;
			return vo.getParent() == null ? vo.getPath() : vo.getName();
		}
		return super.getText(element);
	}

	public Image getImage(Object element) {
		if (element instanceof ScriptFileVO) {
			if (((ScriptFileVO) element).isDirectory())
				return TbImageHandler.getImage("ClOSED_FOLDER");
			return TbImageHandler.getImage("OPEN_SQL_FILE");
		}
		return null;
	}
}
