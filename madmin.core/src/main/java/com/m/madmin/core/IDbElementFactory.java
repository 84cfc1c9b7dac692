package com.m.madmin.core;

import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;

import java.util.Map;

/**
 * Makes the elements of a database type.
 */
public interface IDbElementFactory {

	/**
	 * The element type codes this factory makes.
	 */
	int[] getSupportedTypes();

	/**
	 * A new element of the type, with the attributes its kind takes (e.g. for a column
	 * typeName, dataType, length, nullable, defaultValue, remarks).
	 */
	IDbElement newElement(int type, String name, IContainer parent, Map attributes);
}
