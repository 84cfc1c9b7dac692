/*
 * Callback for changes to a parsed SQL model; each event only carries the ParseContext it was
 * built with.
 */
package com.m.madmin.ui.sqleditor;

public interface ISQLModelListener {
	public void modelChanged(ModelChangeEvent event);

	public class ModelChangeEvent {
		private ParseContext context;
		public ModelChangeEvent(ParseContext context) {
			this.context = context;
		}
		public ParseContext getContext() {
			return context;
		}
	}
}
