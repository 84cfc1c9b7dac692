package com.m.madmin.internal.core;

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
 * Saved passwords (a map of key to value per server URL, realm and scheme) in Equinox secure
 * storage, with the calls of the platform's former authorization database. The nodes are those
 * the UI reads and writes through this class: madmin.ui/URL|realm|scheme.
 */
public final class AuthorizationInfo {

	private static final String ROOT_NODE = "madmin.ui"; //$NON-NLS-1$

	private AuthorizationInfo() {
	}

	/**
	 * The platform's secure storage; null where there is none (outside the running platform).
	 */
	private static ISecurePreferences secureStorage() {
		try {
			return SecurePreferencesFactory.getDefault();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String nodePath(URL serverUrl, String realm, String scheme) {
		return ROOT_NODE + '/' + EncodingUtils.encodeSlashes(serverUrl + "|" + realm + "|" + scheme); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The saved map, or null when there is none or the storage can't be read.
	 */
	public static Map<String, String> getAuthorizationInfo(URL serverUrl, String realm, String scheme) {
		ISecurePreferences root = secureStorage();
		String path = nodePath(serverUrl, realm, scheme);
		if (root == null || !root.nodeExists(path))
			return null;
		ISecurePreferences node = root.node(path);
		Map<String, String> info = new HashMap<String, String>();
		String[] keys = node.keys();
		try {
			for (int i = 0; i < keys.length; i++)
				info.put(keys[i], node.get(keys[i], null));
		} catch (StorageException e) {
			return null;
		}
		return info;
	}

	/**
	 * Replaces the saved map by info. Values are encrypted; without a password provider to
	 * encrypt with they are kept as they are, as the old authorization database kept them.
	 */
	public static void addAuthorizationInfo(URL serverUrl, String realm, String scheme, Map info) throws CoreException {
		ISecurePreferences root = secureStorage();
		if (root == null)
			throw new CoreException(new Status(IStatus.ERROR, ROOT_NODE, "Secure storage is not available")); //$NON-NLS-1$
		ISecurePreferences node = root.node(nodePath(serverUrl, realm, scheme));
		node.clear();
		try {
			for (Object entry : info.entrySet()) {
				Map.Entry e = (Map.Entry) entry;
				if (e.getValue() == null)
					continue;
				try {
					node.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()), true);
				} catch (StorageException se) {
					if (se.getErrorCode() != StorageException.NO_SECURE_MODULE && se.getErrorCode() != StorageException.NO_PASSWORD
							&& se.getErrorCode() != StorageException.ENCRYPTION_ERROR)
						throw se;
					node.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()), false);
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
	 * Removes the saved map.
	 */
	public static void flushAuthorizationInfo(URL serverUrl, String realm, String scheme) throws CoreException {
		ISecurePreferences root = secureStorage();
		if (root == null)
			return;
		String path = nodePath(serverUrl, realm, scheme);
		if (root.nodeExists(path))
			root.node(path).removeNode();
		try {
			root.flush();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, ROOT_NODE, e.getMessage(), e));
		}
	}
}
