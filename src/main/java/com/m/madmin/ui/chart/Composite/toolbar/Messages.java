package com.m.madmin.ui.chart.Composite.toolbar;

import com.m.madmin.msg.MAdminMessages;

/**
 * Message Adapter for chart package
 *
 */
public class Messages extends MAdminMessages{

	/**
	 * return specify wanted message
	 * @param key	Properties file key
	 * @return		Properties file message value
	 */
	public static String getString(String key) {
		// Every key is looked up in the ChartCompositeToolbarMessages bundle.
		return getString("ChartCompositeToolbarMessages", key);
	}
}
