package com.m.madmin.ui.editor.table;

/**
 * Receives a severity and message for the view part's status fields.
 */
public interface IStatusUpdater {

	/**
	 * Updates the status fields in the view part
	 *
	 * @param severity
	 * @param message
	 */
	public void updateStatus(int severity, String message);
}
