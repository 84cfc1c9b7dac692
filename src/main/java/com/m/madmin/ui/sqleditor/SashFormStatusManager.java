package com.m.madmin.ui.sqleditor;

/**
 * Remembers the layout last applied to the SQL editor / result split, shared by every
 * SetSashFormAction: 0 max SQL editor, 1 max result, 2 default.
 */
public class SashFormStatusManager {

	private static SashFormStatusManager instance;

	private int status = 2;

	private SashFormStatusManager() {
	}

	public static synchronized SashFormStatusManager getInstance() {
		if (instance == null)
			instance = new SashFormStatusManager();
		return instance;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
