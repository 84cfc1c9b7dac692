package com.m.madmin.ui.schema.tree.model;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * Node whose icon can carry overlays. A subclass creates {@link #imageData} as an 8-bit indexed
 * image of {@link #getSize()} with pixel 0 transparent, draws the base image and the overlays
 * into it, and turns it into an Image. Colours are added to the palette as they are met.
 */
public abstract class IElementModelNodeWithOverlayIcon extends IElementModelNode {

	/**
	 * Size of the tree icons.
	 */
	private static final Point SIZE = new Point(16, 16);

	/**
	 * Target image of the drawing calls.
	 */
	protected ImageData imageData;

	protected Point getSize() {
		return new Point(SIZE.x, SIZE.y);
	}

	/**
	 * Copies the opaque pixels of src into imageData with src's top-left corner at (ox, oy).
	 * Pixels that fall outside imageData are skipped.
	 */
	protected void drawImage(ImageData src, int ox, int oy) {
		if (src == null || imageData == null) {
			return;
		}
		ImageData mask = src.getTransparencyType() == SWT.TRANSPARENCY_NONE ? null : src.getTransparencyMask();
		for (int y = 0; y < src.height; y++) {
			int ty = oy + y;
			if (ty < 0 || ty >= imageData.height) {
				continue;
			}
			for (int x = 0; x < src.width; x++) {
				int tx = ox + x;
				if (tx < 0 || tx >= imageData.width) {
					continue;
				}
				if (src.alphaData != null && src.getAlpha(x, y) < 128) {
					continue;
				}
				if (mask != null && src.alphaData == null && mask.getPixel(x, y) == 0) {
					continue;
				}
				RGB rgb = src.palette.getRGB(src.getPixel(x, y));
				imageData.setPixel(tx, ty, colorIndex(rgb));
			}
		}
	}

	/**
	 * Draws the overlay in the bottom-left corner of the icon.
	 */
	protected void drawBottomLeft(ImageDescriptor overlay) {
		if (overlay == null) {
			return;
		}
		ImageData data = overlay.getImageData();
		if (data == null) {
			return;
		}
		drawImage(data, 0, getSize().y - data.height);
	}

	/**
	 * Returns the palette index holding rgb, taking the first free slot above the two reserved
	 * ones (0 transparent, 1 black) for a new colour. With the palette full, the nearest colour is
	 * used.
	 */
	private int colorIndex(RGB rgb) {
		PaletteData palette = imageData.palette;
		RGB[] colors = palette.colors;
		if (rgb.red == 0 && rgb.green == 0 && rgb.blue == 0) {
			return 1;
		}
		int nearest = 1;
		int nearestDistance = Integer.MAX_VALUE;
		for (int i = 2; i < colors.length; i++) {
			if (colors[i] == null) {
				colors[i] = rgb;
				return i;
			}
			if (colors[i].equals(rgb)) {
				return i;
			}
			int dr = colors[i].red - rgb.red;
			int dg = colors[i].green - rgb.green;
			int db = colors[i].blue - rgb.blue;
			int distance = dr * dr + dg * dg + db * db;
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = i;
			}
		}
		return nearest;
	}
}
