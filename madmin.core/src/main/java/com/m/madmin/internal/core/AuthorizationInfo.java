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
 * Saved passwords (a map of key to value per server URL, realm and scheme), kept encrypted in
 * Equinox secure storage. Takes the place of the platform's former authorization database,
 * with the same calls.
 */
public final class AuthorizationInfo {

	private static final String ROOT = "/com.m.madmin.core/authorization"; //$NON-NLS-1$

	private AuthorizationInfo() {
	}

	private static ISecurePreferences getNode(URL serverUrl, String realm, String scheme, boolean create) {
		ISecurePreferences preferences = SecurePreferencesFactory.getDefault();
		if (preferences == null)
			return null;
		String path = ROOT + '/' + EncodingUtils.encodeSlashes(String.valueOf(serverUrl)) + '/'
				+ EncodingUtils.encodeSlashes(realm) + '/' + EncodingUtils.encodeSlashes(scheme);
		if (!create && !preferences.nodeExists(path))
			return null;
		return preferences.node(path);
	}

	/**
	 * The saved map, or null when there is none.
	 */
	public static Map getAuthorizationInfo(URL serverUrl, String realm, String scheme) {
		ISecurePreferences node = getNode(serverUrl, realm, scheme, false);
		if (node == null)
			return null;
		Map<String, String> info = new HashMap<String, String>();
		String[] keys = node.keys();
		try {
			for (int i = 0; i < keys.length; i++)
				info.put(keys[i], node.get(keys[i], null));
		} catch (StorageException e) {
			return null;
		}
		return info.isEmpty() ? null : info;
	}

	/**
	 * Replaces the saved map by info.
	 */
	public static void addAuthorizationInfo(URL serverUrl, String realm, String scheme, Map info) throws CoreException {
		ISecurePreferences node = getNode(serverUrl, realm, scheme, true);
		if (node == null)
			throw new CoreException(new Status(IStatus.ERROR, "com.m.madmin.core", "secure storage is not available")); //$NON-NLS-1$ //$NON-NLS-2$
		node.clear();
		try {
			for (Object entry : info.entrySet()) {
				Map.Entry e = (Map.Entry) entry;
				if (e.getKey() != null && e.getValue() != null)
					node.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()), true);
			}
			node.flush();
		} catch (StorageException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.m.madmin.core", e.getMessage(), e)); //$NON-NLS-1$
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.m.madmin.core", e.getMessage(), e)); //$NON-NLS-1$
		}
	}

	/**
	 * Removes the saved map.
	 */
	public static void flushAuthorizationInfo(URL serverUrl, String realm, String scheme) throws CoreException {
		ISecurePreferences node = getNode(serverUrl, realm, scheme, false);
		if (node == null)
			return;
		node.removeNode();
		try {
			SecurePreferencesFactory.getDefault().flush();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.m.madmin.core", e.getMessage(), e)); //$NON-NLS-1$
		}
	}
}
