package com.m.madmin.ui.sql;

/**
 * Abstracts common functionality of the result views in madmin. All views 
 * showing results of a execution have to implement this interface.
 * 
 */
public interface IResultPart {

	/**
	 * Values accepted by scroll(int); ScrollRowsAction also maps each one to a help id suffix.
	 */
	int TOP= 1;
	int BOTTOM= 2;
	int FORWARD= 3;
	int BACKWARD= 4;
	
	/**
	 * Scrolls as specified by type.
	 * @see #TOP
	 * @see #BOTTOM
	 * @see #FORWARD
	 * @see #BACKWARD
	 */
	void scroll(int type);
}
