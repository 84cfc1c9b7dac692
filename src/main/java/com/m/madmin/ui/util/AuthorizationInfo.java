package com.m.madmin.ui.util;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.security.storage.EncodingUtils;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;

/**
 * Saved connection passwords, kept in the platform's secure storage. The calls take the place of
 * the authorization-info calls the platform no longer has: a map of name to password is stored
 * under a server URL, realm and scheme, read back whole, replaced whole or removed.
 */
public class AuthorizationInfo {

	/**
	 * Node under the secure storage root that holds one child node per URL, realm and scheme.
	 */
	private static final String ROOT_NODE = "madmin.ui"; //$NON-NLS-1$

	private static ISecurePreferences store;

	private AuthorizationInfo() {
	}

	/**
	 * Returns a copy of the map stored for the URL, realm and scheme, or null when none is stored
	 * or the storage cannot be read.
	 */
	public static Map<String, String> getAuthorizationInfo(URL serverUrl, String realm, String authScheme) {
		ISecurePreferences root = getStore();
		if (root == null) {
			return null;
		}
		String path = nodePath(serverUrl, realm, authScheme);
		if (!root.nodeExists(path)) {
			return null;
		}
		ISecurePreferences node = root.node(path);
		Map<String, String> info = new HashMap<String, String>();
		try {
			String[] keys = node.keys();
			for (int i = 0; i < keys.length; i++) {
				info.put(keys[i], node.get(keys[i], null));
			}
		} catch (StorageException e) {
			Util.logError("Couldn't read Authorization Info", e); //$NON-NLS-1$
			return null;
		}
		return info;
	}

	/**
	 * Replaces what is stored for the URL, realm and scheme by the map's entries and saves the
	 * storage.
	 */
	public static void addAuthorizationInfo(URL serverUrl, String realm, String authScheme, Map info) throws CoreException {
		ISecurePreferences root = getStore();
		if (root == null) {
			throw new CoreException(new Status(IStatus.ERROR, ROOT_NODE, "Secure storage is not available")); //$NON-NLS-1$
		}
		ISecurePreferences node = root.node(nodePath(serverUrl, realm, authScheme));
		node.clear();
		try {
			for (Object entry : info.entrySet()) {
				Map.Entry e = (Map.Entry) entry;
				if (e.getValue() != null) {
					put(node, String.valueOf(e.getKey()), String.valueOf(e.getValue()));
				}
			}
			root.flush();
		} catch (StorageException e) {
			throw new CoreException(new Status(IStatus.ERROR, ROOT_NODE, e.getMessage(), e));
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, ROOT_NODE, e.getMessage(), e));
		}
	}

	/**
	 * Removes what is stored for the URL, realm and scheme and saves the storage.
	 */
	public static void flushAuthorizationInfo(URL serverUrl, String realm, String authScheme) throws CoreException {
		ISecurePreferences root = getStore();
		if (root == null) {
			return;
		}
		String path = nodePath(serverUrl, realm, authScheme);
		if (root.nodeExists(path)) {
			root.node(path).removeNode();
		}
		try {
			root.flush();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, ROOT_NODE, e.getMessage(), e));
		}
	}

	/**
	 * Stores the value encrypted. When no password provider is installed to encrypt with, it is
	 * stored as it is, as the old authorization store kept it.
	 */
	private static void put(ISecurePreferences node, String key, String value) throws StorageException {
		try {
			node.put(key, value, true);
		} catch (StorageException e) {
			if (e.getErrorCode() != StorageException.NO_SECURE_MODULE && e.getErrorCode() != StorageException.NO_PASSWORD
					&& e.getErrorCode() != StorageException.ENCRYPTION_ERROR) {
				throw e;
			}
			node.put(key, value, false);
		}
	}

	private static String nodePath(URL serverUrl, String realm, String authScheme) {
		return ROOT_NODE + '/' + EncodingUtils.encodeSlashes(serverUrl + "|" + realm + "|" + authScheme); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The default secure storage of the user, or the one set by {@link #setStore}.
	 */
	private static synchronized ISecurePreferences getStore() {
		if (store == null) {
			store = SecurePreferencesFactory.getDefault();
		}
		return store;
	}

	/**
	 * Uses the given storage instead of the user's default one.
	 */
	static synchronized void setStore(ISecurePreferences preferences) {
		store = preferences;
	}
}
