/*
 * Keeps a static cache of SWT images and their JFace descriptors keyed by name, loaded from paths
 * relative to the UI plugin bundle root. The static initializer calls initialize, and each getter
 * calls it again while its map is still null; if it fails, the getters return null. putImage
 * registers a key once. When loading fails with isReserved set, the key and path are queued in
 * pendingImages and retried on the next getImage or getImageDescriptor call.
 */
package com.m.madmin.ui.util;

import com.m.madmin.ui.UIPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class TbImageHandler {
	private static ImageRegistry imgRegistry;
	private static HashMap imgDescs;
	private static URL base = null;
	private static Vector pendingImages = new Vector();

	private static boolean initialize() {
		try {
			base = UIPlugin.getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
			imgRegistry = new ImageRegistry();
			imgDescs = new HashMap();
			return true;
		} catch (Exception e) {
			base = null;
			imgRegistry = null;
			imgDescs = null;
			return false;
		}
	}

	private static void loadImages() {
		if (imgRegistry != null && !pendingImages.isEmpty()) {
			String img[][] = new String[pendingImages.size()][2];
			pendingImages.copyInto(img);
			for (int i = 0; i < img.length; i++) {
				// The retry passes false so a failing entry is not queued again. Each entry is
				// removed whether or not it loaded, so a failed retry is dropped.
				putImage(img[i][0], img[i][1], false);
				pendingImages.removeElement(img[i]);
			}
		}
	}

	public static Image getImage(String key) {
		if ((imgRegistry == null) && !initialize())
			return null;
		if (imgRegistry != null && !pendingImages.isEmpty())
			loadImages();
		return imgRegistry.get(key);
	}

	public static ImageDescriptor getImageDescriptor(String key) {
		if ((imgDescs == null) && (!initialize()))
			return null;
		if ((imgDescs != null) && (!pendingImages.isEmpty()))
			loadImages();
		return (ImageDescriptor) imgDescs.get(key);
	}

	public static ImageDescriptor putImage(String key, String path) {
		return putImage(key, path, true);
	}

	public static ImageDescriptor putImage(String key, String path,
			boolean isReserved) {
		try {
			// An existing key returns its stored descriptor, so a later put with a different path
			// does not replace it.
			Object desc = imgDescs.get(key);
			if (desc != null)
				return (ImageDescriptor) desc;
			ImageDescriptor imgDesc = createImageDescriptor(path);
			// The image is created at once, so a bad path fails here and lands in the catch, where
			// it is queued or ignored.
			Image img = imgDesc.createImage();
			imgRegistry.put(key, img);
			imgDescs.put(key, imgDesc);
			return imgDesc;
		} catch (Exception e) {
			if (isReserved) {
				String file[] = { key, path };
				pendingImages.addElement(file);
			}
		}
		return null;
	}

	private static ImageDescriptor createImageDescriptor(String path) {
		URL u = null;
		try {
			u = new URL(base, path);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return ImageDescriptor.createFromURL(u);
	}

	public static ImageRegistry getImgRegistry() {
		return imgRegistry;
	}
	
	static {
		initialize();
	}
}
