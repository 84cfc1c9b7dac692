package com.m.madmin.ui.views;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the secondary ids of the open view instances, so that each new instance of a view can be
 * given an id no open view holds. MAdminViewPart registers the id in init and deregisters it in
 * dispose; the open-view actions ask for a fresh id before showing a view.
 */
public class ViewIdRegistry {

	/**
	 * Secondary ids of the views open now.
	 */
	private static final Set<String> secondaryIds = new HashSet<String>();

	/**
	 * Counter the ids are numbered from; it only grows, so ids are not reused within a session.
	 */
	private static int lastNumber = 0;

	private ViewIdRegistry() {
	}

	public static synchronized void registerView(String secondaryId) {
		secondaryIds.add(secondaryId);
	}

	public static synchronized void deregisterView(String secondaryId) {
		secondaryIds.remove(secondaryId);
	}

	/**
	 * Returns a secondary id for a new instance of the view primaryId that no open view holds,
	 * e.g. "1", "2", ... The workbench tells instances apart by the pair of ids.
	 */
	public static synchronized String getUniqueSecondaryId(String primaryId) {
		String secondaryId;
		do {
			lastNumber++;
			secondaryId = String.valueOf(lastNumber);
		} while (secondaryIds.contains(secondaryId));
		return secondaryId;
	}
}
