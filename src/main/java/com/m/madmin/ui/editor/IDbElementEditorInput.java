package com.m.madmin.ui.editor;

import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.element.IDbElement;

import org.eclipse.ui.IEditorInput;

/**
 * I basis for Editors using IDbElement based inputs
 *
 */
public interface IDbElementEditorInput extends IEditorInput {

	/**
	 * returns element for Input
	 * @return element for input
	 */
	public IDbElement getElement();
	
	/**
	 * returns filter for content
	 * @return filter for content
	 */
	public IContentFilter getContentFilter();
	
	/**
	 * Set name for Tooltip 
	 * @param text
	 */
	public void setToolTip(String text);
	
}
