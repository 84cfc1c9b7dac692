/*
 * Draws overlay flags onto arbitrary images. Each image is passed through one shared wrapper
 * descriptor into a DbElementImageDescriptor that is built once with the given flags.
 */
package com.m.madmin.ui.internal;

import com.m.madmin.ui.DbElementImageDescriptor;
import com.m.madmin.ui.Images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * A decorator that adds additional overlays to a given image. 
 */
public class ImageDecorator extends LabelProvider implements ILabelDecorator {

	protected DbElementImageDescriptor fOverlay;
	protected ImageDescriptorWrapper fBase = new ImageDescriptorWrapper();

	/**
	 * Exposes an existing Image as a descriptor. Equality and hash code follow the wrapped image,
	 * and a disposed image yields null data.
	 */
	protected class ImageDescriptorWrapper extends ImageDescriptor {
		private Image fImage;
		
		public ImageData getImageData() {
			return !fImage.isDisposed() ? fImage.getImageData() : null;
		}
		
		public int hashCode() {
			return fImage.hashCode();
		}
		
		public boolean equals(Object obj) {
			if (this == obj) 
				return true;
			if (!(obj instanceof ImageDescriptorWrapper)) 
				return false;
			return (((ImageDescriptorWrapper)obj)).fImage.equals(fImage);
		}

	};
	
	public ImageDecorator(int flags) {
		fOverlay = new DbElementImageDescriptor(fBase, flags);
	}
	
	/*
	 * @see ILabelDecorator#decorateImage(Image, Object)
	 */
	public Image decorateImage(Image image, Object element) {
		// The shared wrapper is repointed on every call, so the overlay descriptor always
		// describes the latest image passed in.
		Assert.isNotNull(image);
		fBase.fImage = image;
		return Images.getImage(fOverlay);
	}

	/*
	 * @see ILabelDecorator#decorateText(String, Object)
	 */
	public String decorateText(String text, Object element) {
		return text; 
	}

}
