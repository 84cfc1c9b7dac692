package com.m.madmin.ui.views.dba.sql;

import java.sql.Types;

/**
 * String SQLOption.
 *
 */
public class StringSQLOption extends SQLOption {

	private static final long serialVersionUID = 1L;
	/**
	 * Default Constructor.
	 * @param name
	 * @param displayString
	 * @param enabled
	 */
	public StringSQLOption(String name, String displayString, boolean enabled){
		// Every string option uses data type VARCHAR; only the enabled flag varies.
		super(name, displayString, Types.VARCHAR, enabled);
	}
}
