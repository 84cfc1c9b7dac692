package com.m.madmin.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date and time of its creation, formatted.
 */
public class ComDateTime {

	private Date date;

	public ComDateTime() {
		date = new Date();
	}

	/**
	 * yyyy-MM-dd HH:mm:ss, which sorts as text in time order.
	 */
	public String getTDashDate0() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date); //$NON-NLS-1$
	}
}
