/*
 * Maps each analyze-scope element to its name and to an image picked by its element type, with
 * other objects falling back to the LabelProvider defaults.
 */
package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.views.dba.analyze.scope.AnalyzingScopeElement;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the analyze scope tree: the element name with the image of its kind.
 */
public class AnalyzeScopeLabelProvider extends LabelProvider {

	public String getText(Object element) {
		if (element instanceof AnalyzingScopeElement) {
			return ((AnalyzingScopeElement) element).getName();
		}
		// Objects that are not scope elements get the LabelProvider text, built from toString.
		return super.getText(element);
	}

	public Image getImage(Object element) {
		if (!(element instanceof AnalyzingScopeElement)) {
			return null;
		}
		switch (((AnalyzingScopeElement) element).getType()) {
		case DATABASE:
			return TbImageHandler.getImage("DBNAME");
		case SCHEMA:
			return TbImageHandler.getImage("SCHEMA_USER");
		case TABLE:
			return TbImageHandler.getImage("SCHEMA_TABLE");
		// All four partition and subpartition kinds share one image.
		case TABLE_PARTITION:
		case TABLE_SUBPARTITION:
		case INDEX_PARTITION:
		case INDEX_SUBPARTITION:
			return TbImageHandler.getImage("SCHEMA_PARTITION");
		case COLUMN:
			return TbImageHandler.getImage("SCHEMA_COLUMN");
		case INDEX:
			return TbImageHandler.getImage("SCHEMA_INDEX");
		// Any type not listed above, such as a grouping node, gets the closed-folder image.
		default:
			return TbImageHandler.getImage("ClOSED_FOLDER");
		}
	}
}
