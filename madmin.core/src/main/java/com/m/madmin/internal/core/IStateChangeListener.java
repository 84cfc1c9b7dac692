/*
 * Callback that receives a StateChangeEvent for each change it is notified of.
 */
package com.m.madmin.internal.core;

public interface IStateChangeListener {

	void stateChanged(StateChangeEvent event);
}
