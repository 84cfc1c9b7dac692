package com.m.madmin.ui.editor.table;

public interface IProgressListener {
	
	/**
	 * Values carried in ProgressEvent.what.
	 */
	final public static int STARTED = 1; 
	final public static int ENDED = 2;

	/**
	 * Event object that is passed to the listener when experiencing progress
	 *
	 */
	final public static class ProgressEvent {
		public int what;		
		public ProgressEvent(int what) {
			this.what = what;
		}
	}
	
	/**
	 * Called when the progress changes 
	 * 
	 * @param evt
	 */
	public void progressChanged(ProgressEvent evt);
}
