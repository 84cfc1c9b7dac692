package com.m.madmin.ui.manager;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Exposes a plugin's symbolic name, bundle and bundle context.
 */
public interface PluginAdapter {
	/**
	 * Returns symbol name of plugin id set in manifest file.
	 */
	public String getPluginSymbolName();
	/**
	 * Returns plugin bundle object.
	 */
	public Bundle getPluginBundle();
	/**
	 * Reurns bundle context object.
	 */
	public BundleContext getBundleContext();
}
