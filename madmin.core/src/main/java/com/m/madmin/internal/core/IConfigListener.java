/*
 * Receives the events a config manager fires, such as those from Configuration setters.
 */
package com.m.madmin.internal.core;

public interface IConfigListener {

	void configurationChanged(ConfigChangedEvent event);
}
