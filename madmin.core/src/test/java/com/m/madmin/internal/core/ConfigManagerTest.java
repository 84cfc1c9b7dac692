/*
 * Tests ConfigManager against a JUnit temporary folder used as its state location, where the
 * bookmark file is kept. Most tests write through one manager and then build a second one on the
 * same folder, so only what reached the disk is seen. The cases are reloading saved fields,
 * keeping an unparsable file as a .bak copy, deleting the file when the last entry is removed, and
 * letting a new entry replace one of the same name.
 */
package com.m.madmin.internal.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {

	/**
	 * JUnit gives each test its own empty folder, so no test sees another's bookmark file.
	 */
	@TempDir
	File stateLocation;

	@Test
	void savedConnectionIsThereAfterRestart() {
		ConfigManager manager = new ConfigManager(stateLocation);
		Configuration c = new Configuration("scott@127.0.0.1:8629:db1 prod TIBERO_6X", "prod", "scott", "127.0.0.1",
				"8629", "db1", "", "2026-12-17 01:00:00", "", "", IConfiguration.TIBERO_6X, "UTF8");
		c.setLoginTimeout("10");
		manager.addConfiguration(c);
		manager.saveConfigurations();

		// A second manager on the same folder can only know what saveConfigurations wrote, which
		// is how a restart is mimicked.
		ConfigManager restarted = new ConfigManager(stateLocation);
		IConfiguration read = restarted.getConfiguration("scott@127.0.0.1:8629:db1 prod TIBERO_6X");
		assertNotNull(read);
		assertEquals("prod", read.getAlias());
		assertEquals("8629", read.getPort());
		assertEquals("10", read.getLoginTimeout());
		// The URL is expected as the thin prefix followed by host, port and database name joined
		// by colons.
		assertEquals("jdbc:internal:thin:@127.0.0.1:8629:db1", read.getUrl());
		// no default schema was stored, so the user's schema is the default
		assertEquals("scott", read.getDefaultSchema());
	}

	/** A file that can't be read is kept, not overwritten by the next save. */
	@Test
	void unreadableFileIsNotLostBySaving() throws Exception {
		// BOOKMARK is the file name the manager reads and writes inside the state location.
		File file = new File(stateLocation, ConfigManager.BOOKMARK);
		// The root element is never closed, so this text can't be parsed as XML.
		String unreadable = "<bookmarks><config><name>kept</name></config>";
		Files.write(file.toPath(), unreadable.getBytes(StandardCharsets.UTF_8));
		ConfigManager manager = new ConfigManager(stateLocation);
		manager.addConfiguration(new Configuration("new", "", "u", "h", "1", "s", "", "", "", "", IConfiguration.ORACLE, ""));
		manager.saveConfigurations();

		// The unreadable text must be found byte for byte in BOOKMARK + ".bak", and the file just
		// saved must still load the new entry.
		assertEquals(unreadable, new String(Files.readAllBytes(new File(stateLocation, ConfigManager.BOOKMARK + ".bak").toPath()),
				StandardCharsets.UTF_8));
		assertNotNull(new ConfigManager(stateLocation).getConfiguration("new"));
	}

	@Test
	void removingTheLastConnectionDeletesTheFile() {
		ConfigManager manager = new ConfigManager(stateLocation);
		Configuration c = new Configuration("a", "", "u", "h", "1", "s", "", "", "", "", IConfiguration.ORACLE, "");
		manager.addConfiguration(c);
		manager.saveConfigurations();
		// Delete writes the file: nothing saves after it
		manager.removeConfiguration(c);

		// The file itself must be gone, not merely left empty.
		assertFalse(manager.getFile().exists());
		assertNull(new ConfigManager(stateLocation).getConfiguration("a"));
	}

	@Test
	void aConfigurationOfANameAlreadyThereTakesItsPlace() {
		ConfigManager manager = new ConfigManager(stateLocation);
		// The type code 0 is passed directly; both entries share user, host, port and database so
		// that they count as the same connection.
		Configuration a = new Configuration("same", "", "u", "h", "1", "s", "", "", "", "", 0, "");
		manager.addConfiguration(a);
		manager.addConfiguration(new Configuration("other", "", "u", "h", "1", "s", "", "", "", "", 0, ""));
		Configuration copy = new Configuration("same", "copy", "u", "h", "1", "s", "", "", "", "", 0, "");
		manager.addConfiguration(copy);

		// Adding copy under the existing name "same" replaces a rather than adding a third entry,
		// and copy takes a's first position.
		assertEquals(2, manager.getConfigurations().length);
		assertSame(copy, manager.getConfigurations()[0]);
		// With true only one entry matches a, although copy has since taken its place under the
		// same name.
		assertEquals(1, manager.getConfigurationCount(a, true));
		// the same user, server, database and type under another name
		assertEquals(2, manager.getConfigurationCount(a, false));

		// a configuration read before is removed by its name
		manager.removeConfiguration(a);
		// a itself is no longer in the list, yet removing it still takes out copy, which holds the
		// same name.
		assertNull(manager.getConfiguration("same"));
	}
}
