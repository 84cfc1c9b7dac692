/*
 * Checks that ConfigManager reads and writes the saved connections in whatever directory the Home
 * Directory preference names at the moment of each call. The test gives CorePlugin a fresh
 * PreferenceStore through an anonymous subclass and clears the cached manager. It then switches
 * the preference between two temporary directories, checking where the bookmark file lands and
 * which configurations the same manager lists. After each test, reset clears CorePlugin's static
 * fields by reflection, so a later test starts without this plug-in instance, manager or
 * dataspace.
 */
package com.m.madmin.ui.preference;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.IConfiguration;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Home Directory preference (in the core plug-in's store, as its preference page sets it)
 * decides where the core keeps the saved connections, and a changed directory is used from then on.
 */
public class HomeDirPreferenceTest {

	@AfterEach
	void reset() throws Exception {
		// The three static fields are cleared by name. If a field is renamed, getDeclaredField
		// throws NoSuchFieldException and the test fails.
		for (String name : new String[] { "plugin", "configManager", "dataspace" })
			set(name, null);
	}

	/**
	 * Writes a static field of CorePlugin. The target is null because the fields are static, and
	 * setAccessible lets it write fields that are not public.
	 */
	private static void set(String name, Object value) throws Exception {
		Field field = CorePlugin.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Names of the configurations the manager lists now, in getConfigurations order, so whole
	 * arrays can be compared with assertArrayEquals.
	 */
	private static String[] names(ConfigManager manager) {
		return Arrays.stream(manager.getConfigurations()).map(IConfiguration::getName).toArray(String[]::new);
	}

	@Test
	void savedConnectionsGoToTheHomeDirectory(@TempDir Path first, @TempDir Path second) throws Exception {
		PreferenceStore store = new PreferenceStore();
		// The instance is not kept. Its getPreferenceStore returns the local store, so the
		// preference writes below land there.
		new CorePlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		set("configManager", null);
		HomeDirPreference.setDefault();
		HomeDirPreference.getPreferenceStore().setValue(HomeDirPreference.HOME_PREFERENCE, first.toString());
		ConfigManager manager = (ConfigManager) CorePlugin.getConfigManager();
		manager.addConfiguration(new Configuration("tb"));
		manager.saveConfigurations();
		assertTrue(Files.exists(first.resolve(ConfigManager.BOOKMARK)));

		HomeDirPreference.getPreferenceStore().setValue(HomeDirPreference.HOME_PREFERENCE, second.toString());
		// Switched to the empty second directory, the same manager lists nothing. This shows it
		// reads the directory when called, not once at creation.
		assertArrayEquals(new String[0], names(manager));
		manager.addConfiguration(new Configuration("ora"));
		manager.saveConfigurations();
		assertTrue(Files.exists(second.resolve(ConfigManager.BOOKMARK)));

		// Back in the first directory, only the configuration saved there is listed.
		HomeDirPreference.getPreferenceStore().setValue(HomeDirPreference.HOME_PREFERENCE, first.toString());
		assertArrayEquals(new String[] { "tb" }, names(manager));
	}
}
