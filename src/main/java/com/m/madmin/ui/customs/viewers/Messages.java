/*
 * Looks up keys in the CustomsViewerMessages bundle through MAdminMessages.
 */
package com.m.madmin.ui.customs.viewers;

import com.m.madmin.msg.MAdminMessages;

public class Messages extends MAdminMessages{

	private Messages() {
	}
	
	public static String getString(String key) {
		return getString("CustomsViewerMessages", key);
	}
}
