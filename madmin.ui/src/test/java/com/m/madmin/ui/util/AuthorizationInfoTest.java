package com.m.madmin.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.StorageException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Saved connection passwords go to secure storage and come back. The platform's storage needs a
 * running OSGi framework, so a storage kept in memory takes its place.
 */
public class AuthorizationInfoTest {

	private static final String REALM = "madmin.ui";
	private static final String SCHEME = "Basic";

	/**
	 * In-memory secure storage node; encryption fails with the given error code (or succeeds
	 * when the code is -1), as it does in a runtime without a password provider.
	 */
	private static class MemoryNode implements ISecurePreferences {
		final Map<String, MemoryNode> children = new LinkedHashMap<String, MemoryNode>();
		final Map<String, String> values = new LinkedHashMap<String, String>();
		final Map<String, Boolean> encrypted = new HashMap<String, Boolean>();
		final MemoryNode parent;
		final String name;
		final int encryptionError;
		int flushes;

		MemoryNode(MemoryNode parent, String name, int encryptionError) {
			this.parent = parent;
			this.name = name;
			this.encryptionError = encryptionError;
		}

		public void put(String key, String value, boolean encrypt) throws StorageException {
			if (encrypt && encryptionError >= 0) {
				throw new StorageException(encryptionError, "no password provider");
			}
			values.put(key, value);
			encrypted.put(key, encrypt);
		}

		public String get(String key, String def) {
			return values.containsKey(key) ? values.get(key) : def;
		}

		public void remove(String key) {
			values.remove(key);
		}

		public void clear() {
			values.clear();
		}

		public String[] keys() {
			return values.keySet().toArray(new String[0]);
		}

		public String[] childrenNames() {
			return children.keySet().toArray(new String[0]);
		}

		public ISecurePreferences parent() {
			return parent;
		}

		public ISecurePreferences node(String path) {
			MemoryNode node = this;
			for (String part : path.split("/")) {
				MemoryNode child = node.children.get(part);
				if (child == null) {
					child = new MemoryNode(node, part, encryptionError);
					node.children.put(part, child);
				}
				node = child;
			}
			return node;
		}

		public boolean nodeExists(String path) {
			MemoryNode node = this;
			for (String part : path.split("/")) {
				node = node.children.get(part);
				if (node == null) {
					return false;
				}
			}
			return true;
		}

		public void removeNode() {
			parent.children.remove(name);
		}

		public String name() {
			return name;
		}

		public String absolutePath() {
			return parent == null ? "/" : parent.absolutePath() + name + "/";
		}

		public void flush() {
			flushes++;
		}

		public boolean isEncrypted(String key) {
			return Boolean.TRUE.equals(encrypted.get(key));
		}

		public void putInt(String key, int value, boolean encrypt) {
			throw new UnsupportedOperationException();
		}

		public int getInt(String key, int def) {
			throw new UnsupportedOperationException();
		}

		public void putLong(String key, long value, boolean encrypt) {
			throw new UnsupportedOperationException();
		}

		public long getLong(String key, long def) {
			throw new UnsupportedOperationException();
		}

		public void putBoolean(String key, boolean value, boolean encrypt) {
			throw new UnsupportedOperationException();
		}

		public boolean getBoolean(String key, boolean def) {
			throw new UnsupportedOperationException();
		}

		public void putFloat(String key, float value, boolean encrypt) {
			throw new UnsupportedOperationException();
		}

		public float getFloat(String key, float def) {
			throw new UnsupportedOperationException();
		}

		public void putDouble(String key, double value, boolean encrypt) {
			throw new UnsupportedOperationException();
		}

		public double getDouble(String key, double def) {
			throw new UnsupportedOperationException();
		}

		public void putByteArray(String key, byte[] value, boolean encrypt) {
			throw new UnsupportedOperationException();
		}

		public byte[] getByteArray(String key, byte[] def) {
			throw new UnsupportedOperationException();
		}
	}

	@AfterEach
	public void resetStore() {
		AuthorizationInfo.setStore(null);
	}

	private static Map<String, String> passwords(String... namesAndPasswords) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < namesAndPasswords.length; i += 2) {
			map.put(namesAndPasswords[i], namesAndPasswords[i + 1]);
		}
		return map;
	}

	@Test
	public void passwordsAreSavedReplacedWholeAndRemovedByFlush() throws Exception {
		MemoryNode root = new MemoryNode(null, "", -1);
		AuthorizationInfo.setStore(root);
		URL url = new URL("http://localhost");

		assertNull(AuthorizationInfo.getAuthorizationInfo(url, REALM, SCHEME));
		AuthorizationInfo.addAuthorizationInfo(url, REALM, SCHEME, passwords("prod", "secret", "test", "tiger"));
		assertEquals(passwords("prod", "secret", "test", "tiger"), AuthorizationInfo.getAuthorizationInfo(url, REALM, SCHEME));
		assertEquals(1, root.flushes);

		// a later map replaces the earlier one: "test" is gone
		AuthorizationInfo.addAuthorizationInfo(url, REALM, SCHEME, passwords("prod", "new"));
		assertEquals(passwords("prod", "new"), AuthorizationInfo.getAuthorizationInfo(url, REALM, SCHEME));
		// another realm has its own map
		assertNull(AuthorizationInfo.getAuthorizationInfo(url, "other", SCHEME));

		AuthorizationInfo.flushAuthorizationInfo(url, REALM, SCHEME);
		assertNull(AuthorizationInfo.getAuthorizationInfo(url, REALM, SCHEME));
	}

	@Test
	public void withoutPasswordProviderPasswordsAreStoredUnencrypted() throws Exception {
		MemoryNode root = new MemoryNode(null, "", StorageException.NO_PASSWORD);
		AuthorizationInfo.setStore(root);
		URL url = new URL("http://localhost");
		AuthorizationInfo.addAuthorizationInfo(url, REALM, SCHEME, passwords("prod", "secret"));
		assertEquals("secret", AuthorizationInfo.getAuthorizationInfo(url, REALM, SCHEME).get("prod"));
	}

	@Test
	public void otherStorageErrorsAreReported() throws Exception {
		AuthorizationInfo.setStore(new MemoryNode(null, "", StorageException.INTERNAL_ERROR));
		URL url = new URL("http://localhost");
		assertThrows(CoreException.class,
				() -> AuthorizationInfo.addAuthorizationInfo(url, REALM, SCHEME, passwords("prod", "secret")));
	}
}
