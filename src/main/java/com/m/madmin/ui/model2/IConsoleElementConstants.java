/*
 * Property names carried in modify events; setIdentifier reports PROP_NAME.
 */
package com.m.madmin.ui.model2;

public interface IConsoleElementConstants {
	public static final String PROP_NAME = "Name";
	public static final String PROP_STATUS = "Status";
}
