/*
 * Checks that user data saved as persistent on a database element comes back in a new Dataspace
 * built over the same state directory, and that user data that is not persistent does not.
 */
package com.m.madmin.core.element;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataRootTest {

	@TempDir
	File stateLocation;

	/**
	 * Every call builds a new ConfigManager and Dataspace over the same temporary directory, so it
	 * sees only what was saved there.
	 */
	private IDataRoot newRoot() {
		return new Dataspace(new ConfigManager(stateLocation), new DriverManager()).getRoot();
	}

	@Test
	void persistentUserDataOutlivesTheDataspace() {
		ConfigManager configManager = new ConfigManager(stateLocation);
		configManager.addConfiguration(new Configuration("db", "", "u", "h", "1", "s", "", "", "", "", 0, ""));
		// Saved first so that the ConfigManager built in newRoot can find the db configuration.
		configManager.saveConfigurations();
		IDataRoot root = new Dataspace(configManager, new DriverManager()).getRoot();
		root.getDatabase("db").setUserData("madmin.ui.elementFilter", "EMP%", true);
		// The third argument is what separates the two values: true makes the value survive into a
		// new Dataspace, false does not.
		root.getDatabase("db").setUserData("transient", "x", false);

		IDatabase again = newRoot().getDatabase("db");
		assertEquals("EMP%", again.getUserData("madmin.ui.elementFilter"));
		assertNull(again.getUserData("transient"));
	}
}
