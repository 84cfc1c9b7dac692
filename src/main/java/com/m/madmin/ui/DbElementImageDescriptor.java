package com.m.madmin.ui;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

/**
 * A base image with overlays chosen by flag bits: 1 primary key, 2 foreign key, 4 unique,
 * 8 not null, 16 available offline, 32 filtered. Two descriptors with the same base and flags are
 * equal, so image caches keyed by descriptor share one image.
 */
public class DbElementImageDescriptor extends CompositeImageDescriptor {

	public static final int PRIMARY_KEY = 1;
	public static final int FOREIGN_KEY = 2;
	public static final int UNIQUE = 4;
	public static final int NOT_NULL = 8;
	public static final int OFFLINE = 16;
	public static final int FILTERED = 32;

	private static final ImageDescriptor OVR_PRIMARY_KEY = Images.getImageDescriptor("icons/full/ovr16/pk_ovr.gif"); //$NON-NLS-1$
	private static final ImageDescriptor OVR_FOREIGN_KEY = Images.getImageDescriptor("icons/full/ovr16/fk_ovr.gif"); //$NON-NLS-1$
	private static final ImageDescriptor OVR_UNIQUE = Images.getImageDescriptor("icons/full/ovr16/unique_ovr.gif"); //$NON-NLS-1$
	private static final ImageDescriptor OVR_NOT_NULL = Images.getImageDescriptor("icons/full/ovr16/notnull_ovr.gif"); //$NON-NLS-1$
	private static final ImageDescriptor OVR_OFFLINE = Images.getImageDescriptor("icons/full/ovr16/offline_ovr.gif"); //$NON-NLS-1$
	private static final ImageDescriptor OVR_FILTERED = Images.getImageDescriptor("icons/full/ovr16/filter_elm.gif"); //$NON-NLS-1$

	private final ImageDescriptor fBase;

	private int fFlags;

	public DbElementImageDescriptor(ImageDescriptor base, int flags) {
		fBase = base;
		fFlags = flags;
	}

	public void setFlags(int flags) {
		fFlags = flags;
	}

	/**
	 * The overlay image of a single flag, or null for a value that is not one flag.
	 */
	public static ImageDescriptor getOverlay(int flag) {
		switch (flag) {
		case PRIMARY_KEY:
			return OVR_PRIMARY_KEY;
		case FOREIGN_KEY:
			return OVR_FOREIGN_KEY;
		case UNIQUE:
			return OVR_UNIQUE;
		case NOT_NULL:
			return OVR_NOT_NULL;
		case OFFLINE:
			return OVR_OFFLINE;
		case FILTERED:
			return OVR_FILTERED;
		default:
			return null;
		}
	}

	/**
	 * The size of the base image; 16x16 when it has no data.
	 */
	protected Point getSize() {
		ImageData data = fBase.getImageData();
		return data != null ? new Point(data.width, data.height) : new Point(16, 16);
	}

	/**
	 * Draws the base, then the key overlays at the top left (primary before foreign key), unique
	 * and offline at the top right, not null and filtered at the bottom.
	 */
	protected void drawCompositeImage(int width, int height) {
		ImageData base = fBase.getImageData();
		if (base != null) {
			drawImage(base, 0, 0);
		}
		if ((fFlags & PRIMARY_KEY) != 0) {
			drawOverlay(OVR_PRIMARY_KEY, 0, 0, width, height, false, false);
		} else if ((fFlags & FOREIGN_KEY) != 0) {
			drawOverlay(OVR_FOREIGN_KEY, 0, 0, width, height, false, false);
		}
		if ((fFlags & UNIQUE) != 0) {
			drawOverlay(OVR_UNIQUE, 0, 0, width, height, true, false);
		}
		if ((fFlags & OFFLINE) != 0) {
			drawOverlay(OVR_OFFLINE, 0, 0, width, height, true, false);
		}
		if ((fFlags & NOT_NULL) != 0) {
			drawOverlay(OVR_NOT_NULL, 0, 0, width, height, true, true);
		}
		if ((fFlags & FILTERED) != 0) {
			drawOverlay(OVR_FILTERED, 0, 0, width, height, false, true);
		}
	}

	private void drawOverlay(ImageDescriptor overlay, int x, int y, int width, int height, boolean right, boolean bottom) {
		ImageData data = overlay.getImageData();
		if (data == null) {
			return;
		}
		drawImage(data, right ? width - data.width : x, bottom ? height - data.height : y);
	}

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof DbElementImageDescriptor)) {
			return false;
		}
		DbElementImageDescriptor other = (DbElementImageDescriptor) object;
		return fBase.equals(other.fBase) && fFlags == other.fFlags;
	}

	public int hashCode() {
		return fBase.hashCode() | fFlags;
	}
}
