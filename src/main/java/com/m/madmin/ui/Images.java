/*
 * Creates and caches image descriptors for files in a plugin bundle, and runs animated images
 * drawn directly onto SWT controls. Descriptors are cached in a static map keyed by bundle name
 * plus path, and plain images go into the plugin's image registry keyed by file. Each animation
 * loads its frames and cycles them on a background thread, painting each frame on the display
 * thread through syncExec. A shared paint listener snapshots the background and restarts stopped
 * animations. The handle from addAnimatedImage identifies an animation for removal, which a
 * double-click inside its bounds also triggers.
 */
package com.m.madmin.ui;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.osgi.framework.Bundle;

/**
 * <p>
 * The image registry and factory
 */
public class Images {
	
	private static class AnimatedImage implements Runnable {
		private Image[] images;
		/**
		 * Frame delays in hundredths of a second, as in ImageData.delayTime; run multiplies them
		 * by 10 to get milliseconds.
		 */
		private int[] delays;
		private int[] methods;
		private Rectangle bounds;
		private Control control;
		private Image bgSnapshot;
		private boolean running;
		/**
		 * The current animator thread; each start replaces it, and an older loop exits when it
		 * sees the mismatch.
		 */
		private volatile Thread thread;
		private int index = 0;
		private Painter painter = new Painter();
		private int handle;
		private static int threadCount;

		private class Painter implements Runnable {
			// parameters used for painting
			Image image;
			int method;

			/**
			 * Runs on the display thread. It composes the frame off-screen, over the background
			 * snapshot when the frame's disposal method is fill-background, then copies the result
			 * to the control. A hidden or disposed control stops the animation.
			 */
			public void run() {
				if (image == null || image.isDisposed())
					return;
				if (!control.isDisposed() && control.isVisible()) {
					Image off = new Image(control.getDisplay(),
							bounds.width, bounds.height);
					GC gc = new GC(off);
					if (method == SWT.DM_FILL_BACKGROUND)
						gc.drawImage(bgSnapshot, 0, 0);
					gc.drawImage(image, 0, 0);
					gc.dispose();
					gc = new GC(control);
					gc.drawImage(off, bounds.x, bounds.y);
					gc.dispose();
					off.dispose();
				} else {
					stop();
				}
			}

			public void dispose() {
				// Frees only the background snapshot; the frames are freed by
				// AnimatedImage.dispose.
				bgSnapshot.dispose();
			}

		}

		/**
		 * One listener is shared by all animations. On each paint it copies the control area under
		 * every animation on that control into its snapshot, so fill-background frames can restore
		 * what lies beneath. It also restarts animations that stopped while the control was
		 * hidden.
		 */
		private static PaintListener paintListener = new PaintListener() {
			public void paintControl(PaintEvent e) {
				int n = animatedImages.size();
				for (int i = 0; i < n; i++) {
					AnimatedImage image = (AnimatedImage) animatedImages.get(i);
					if (image.control == e.widget) {
						e.gc.copyArea(image.bgSnapshot, image.bounds.x,
								image.bounds.y);
						if (!image.running)
							image.start();
						image.doPaint();
					}
				}
			}
		};

		/**
		 * Fallback single 6 by 6 one-bit frame with a one-colour palette, used when the file
		 * cannot be read.
		 */
		private static final ImageData DEFAULT_IMAGE_DATA = new ImageData(6, 6,
				1, new PaletteData(new RGB[] { new RGB(255, 0, 0) }));

		public AnimatedImage(String file, Control control, int x, int y) {
			ImageData[] data = null;
			try {
				// The file path is resolved relative to the plugin bundle's root, and an
				// IOException falls back to the default frame.
				URL url = new URL(UIPlugin.getDefault().getBundle()
						.getEntry("/"), file);
				InputStream in = url.openStream();
				try {
					data = new ImageLoader().load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				data = new ImageData[] { DEFAULT_IMAGE_DATA };
			}
			images = new Image[data.length];
			delays = new int[data.length];
			methods = new int[data.length];
			for (int i = 0; i < data.length; i++) {
				images[i] = new Image(control.getDisplay(), data[i]);
				// A single frame with zero delay gets 10000, which is 100000 ms between repaints;
				// zero delays in multi-frame images are kept.
				delays[i] = data[i].delayTime == 0 && data.length == 1 ? 10000
						: data[i].delayTime;
				methods[i] = data[i].disposalMethod;
			}
			this.control = control;
			// The size of the first frame sets the painted area for all frames.
			bounds = new Rectangle(x, y, data[0].width, data[0].height);
			this.bgSnapshot = new Image(control.getDisplay(), bounds.width,
					bounds.height);
			// Removing first keeps one registration of the shared listener per control, however
			// many animations it hosts.
			control.removePaintListener(paintListener);
			control.addPaintListener(paintListener);
			// matches the number of the thread started next
			handle = threadCount + 1;
		}

		public void dispose() {
			stop();
			for (int i = 0; i < images.length; i++) {
				images[i].dispose();
				images[i] = null;
			}
			painter.dispose();
		}

		/**
		 * Runs until stop() or a later start(). An interrupt ends the thread without clearing running.
		 */
		public void run() {
			// Loops only while running and while this is still the current thread.
			while (running && thread == Thread.currentThread()) {
				int sleepTime = delays[index];
				// A disposed control ends the animation and frees its images.
				if (control.isDisposed()) {
					dispose();
					stop();
					break;
				}
				doPaint();
				try {
					// For example, a delayTime of 5 sleeps 50 ms.
					Thread.sleep(sleepTime * 10);
				} catch (InterruptedException e) {
					return;
				}
				// If a newer start replaced the thread during the sleep, this one quits without
				// advancing the frame.
				if (thread != Thread.currentThread())
					return;
				index++;
				if (index >= images.length)
					index = 0;
			}
		}

		public void start() {
			running = true;
			// Each start bumps threadCount for the thread name; a previous thread exits at its
			// next check.
			thread = new Thread(this, "Animator-" + (++threadCount));
			thread.start();
		}

		public void stop() {
			running = false;
		}

		private void doPaint() {
			painter.image = images[index];
			painter.method = methods[index];
			// syncExec blocks the animator until the frame is painted, so the painter's fields are
			// not overwritten mid-paint by this animation.
			control.getDisplay().syncExec(painter);
		}
	}

	public static int addAnimatedImage(String file, Control paintOn, int x,
			int y) {
		// The animation starts at once, and the returned handle is what removeAnimatedImage
		// expects.
		AnimatedImage image = new AnimatedImage(file, paintOn, x, y);
		animatedImages.add(image);
		image.start();
		paintOn.addMouseListener(mouseListener);
		return image.handle;
	}

	static MouseListener mouseListener = new MouseAdapter() {
		public void mouseDoubleClick(MouseEvent e) {
			int n = animatedImages.size();
			for (int i = 0; i < n; i++) {
				AnimatedImage image = (AnimatedImage) animatedImages.get(i);
				// Only the first animation on this control whose bounds contain the click is
				// removed.
				if (image.control == e.widget && image.bounds.contains(e.x, e.y)) {
					removeAnimatedImage(image.handle);
					break;
				}
			}
		}
	};

	public static void removeAnimatedImage(int handle) {
		for (int i = 0, n = animatedImages.size(); i < n; i++) {
			AnimatedImage image = (AnimatedImage) animatedImages.get(i);
			if (image.handle == handle) {
				// Stops and disposes the animation, then detaches the paint listener so redraw and
				// update repaint the area without it. The listener is reattached afterwards for
				// other animations on the same control.
				animatedImages.remove(i);
				image.control.removeMouseListener(mouseListener);
				image.stop();
				image.dispose();
				image.control.removePaintListener(AnimatedImage.paintListener);
				image.control.redraw(image.bounds.x, image.bounds.y,
						image.bounds.width, image.bounds.height, false);
				image.control.update();
				image.control.addPaintListener(AnimatedImage.paintListener);
				break;
			}
		}
	}

	/**
	 * Keyed by bundle symbolic name plus file path, so the same path in two bundles gets separate
	 * entries.
	 */
	private static Map imageDescriptors = new HashMap();
	private static List animatedImages = new ArrayList();
	
	/**
	 * These four helpers differ only by the icon folder prefixed to the file name.
	 */
	public static ImageDescriptor getEnabledImageDescriptor(String imageFile){
		return getImageDescriptor( "icons/full/clcl16/" + imageFile);
	}
	
	public static ImageDescriptor getDisabledImageDescriptor(String imageFile){
		return getImageDescriptor( "icons/full/dlcl16/" + imageFile);
	}

	public static ImageDescriptor getEnabledToolImageDescriptor(String imageFile){
		return getImageDescriptor( "icons/full/ctool16/" + imageFile);
	}

	public static ImageDescriptor getDisabledToolImageDescriptor(String imageFile){
		return getImageDescriptor( "icons/full/dtool16/" + imageFile);
	}

	public static ImageDescriptor getImageDescriptor(Bundle bundle, String filePath){
		Assert.isNotNull(bundle);
		Assert.isNotNull(filePath);
		String key = bundle.getSymbolicName()+filePath;
		// A cached descriptor is returned without touching the bundle.
		ImageDescriptor id = (ImageDescriptor)imageDescriptors.get(key);
		if (id != null) return id;
		try {
			id = ImageDescriptor.createFromURL(new URL(bundle.getEntry("/"), filePath));
			imageDescriptors.put(key, id);
			return id;
		} catch (Exception e) {
			// Failures are logged and answered with the missing-image descriptor, which is not
			// cached, so the next call tries again.
			UIPlugin.logError("Wrong image url " + filePath, e);
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}
	
	/**
	 * Create an ImageDescriptor for a file of this plugin.
	 * 
	 * @param filePath
	 *            path to the image to create
	 * @return ImageDescriptor
	 */
	public static ImageDescriptor getImageDescriptor(String filePath) {
		return getImageDescriptor(UIPlugin.getDefault().getBundle(), filePath);
	}


	public static Image getImage(String file) {
		// The registry owns the created image and keeps it under the file key, so callers must not
		// dispose it.
		Image image = UIPlugin.getDefault().getImageRegistry().get(file);
		if (image == null) { 
			image = getImageDescriptor(file).createImage();
			UIPlugin.getDefault().getImageRegistry().put(file, image);
		}
		return image;
	}

	public static Image getImage(ImageDescriptor descriptor) {
		// Delegates to the plugin.
		return UIPlugin.getDefault().getImage(descriptor);
	}

}
