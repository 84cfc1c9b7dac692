/*
 * Decorates IDbElement objects in two independent ways. Elements available offline get the
 * ImageDecorator overlay. Elements with either of two user-data entries set get a ">" text prefix.
 * decorate applies the same two rules through an IDecoration for lightweight decoration, so an
 * element may get both marks, one or none. Objects that are not IDbElement pass through unchanged.
 */
package com.m.madmin.ui;

import com.m.madmin.core.element.IDbElement;
import com.m.madmin.ui.internal.ImageDecorator;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.swt.graphics.Image;

public class OfflineDecorator extends ImageDecorator implements ILightweightLabelDecorator {

	/**
	 * Constructor for OfflineDecorator.
	 */
	public OfflineDecorator() {
		// The default constructor passes the offline flag to ImageDecorator.
		this(DbElementImageDescriptor.OFFLINE);
	}

	/**
	 * Constructor for OfflineDecorator.
	 * @param flags
	 */
	public OfflineDecorator(int flags) {
		// These flags go to ImageDecorator, which decorateImage delegates to for offline elements.
		super(flags);
	}

	/* (non-Javadoc)
	 * @see com.m.madmin.ui.internal.ImageDecorator#decorateImage(org.eclipse.swt.graphics.Image, java.lang.Object)
	 */
	public Image decorateImage(Image image, Object element) {
		// The image is returned untouched for non-elements and for elements not available offline.
		if ((element instanceof IDbElement)) {
			IDbElement elem = (IDbElement) element;
			if (elem.isOffLineAvailable()) {
				return super.decorateImage(image, element);
			} else {
				return image;
			}
		} else {
			return image;
		}
	}

	public String decorateText(String text, Object element) {
		if ((element instanceof IDbElement)) {
			IDbElement elem = (IDbElement) element;			
			// A non-null value under either key is enough, and when both are set the prefix is
			// still a single ">".
			if (elem.getUserData(257) != null ||
				elem.getUserData(258) != null) {
				return ">" + text;
			}
		}
		return text;		
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#decorate(java.lang.Object, org.eclipse.jface.viewers.IDecoration)
	 */
	public void decorate(Object element, IDecoration decoration) {
		if ((element instanceof IDbElement)) {
			IDbElement elem = (IDbElement) element;
			if (elem.isOffLineAvailable()) {
				// Takes the overlay straight from DbElementImageDescriptor for the offline flag.
				// It does not use the flags given to the constructor.
				decoration.addOverlay(DbElementImageDescriptor.getOverlay(DbElementImageDescriptor.OFFLINE));
			}
			if (elem.getUserData(257) != null ||
				elem.getUserData(258) != null) {
				decoration.addPrefix(">");
			}
		}
	}

}
