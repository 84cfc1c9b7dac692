/*
 * Reaches MAdminMessages' lookup methods through a subclass and checks one formatted message, one
 * missing key and one missing bundle.
 */
package com.m.madmin.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MAdminMessagesTest {

	/**
	 * Static wrappers let the test call getString and getFormattedString through a subclass of
	 * MAdminMessages.
	 */
	static class TestMessages extends MAdminMessages {
		static String get(String bundle, String key) {
			return getString(bundle, key);
		}

		static String format(String bundle, String key, Object arg) {
			return getFormattedString(bundle, key, new Object[] { arg });
		}
	}

	@Test
	void readsKeysAndMarksMissingOnes() {
		assertEquals("The JDBC driver class x could not be loaded.",
				TestMessages.format("com.m.madmin.core.messages", "DriverManager.DriverNotExists", "x"));
		// A missing key, like a missing bundle below, comes back as the key between exclamation
		// marks, not as an exception.
		assertEquals("!NoSuchKey!", TestMessages.get("com.m.madmin.core.messages", "NoSuchKey"));
		assertEquals("!Any.key!", TestMessages.format("NoSuchBundle", "Any.key", "x"));
	}
}
