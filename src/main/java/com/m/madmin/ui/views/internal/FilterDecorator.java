/*
 * Puts a filter overlay icon in the top-left corner of a database element's label when that
 * element's filter configuration has at least one enabled filter.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.core.element.IDbElement;
import com.m.madmin.ui.Images;

import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Attaches decorations (icons) so they appear on views
 * 
 */
public class FilterDecorator extends LabelProvider implements
		ILightweightLabelDecorator {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILightweightLabelDecorator#decorate(java.lang.Object, org.eclipse.jface.viewers.IDecoration)
	 */
	public void decorate(Object element, IDecoration decoration) {
		if (! (element instanceof IDbElement))
			return;
		IDbElement le = (IDbElement) element;
		// A new configuration is built and read from the element on each decorate call, so the
		// overlay follows the element's stored state.
		FilterConfiguration conf = new FilterConfiguration();
		conf.readState(le);
		Filter[] filters = conf.getFilters();
		for (int i = 0; i < filters.length; i++)
			if (filters[i].isEnabled()) {
				decoration.addOverlay(Images.getImageDescriptor("icons/full/ovr16/filter_elm.gif"), IDecoration.TOP_LEFT);
				// Stops at the first enabled filter, so the overlay is added once however many
				// filters are on.
				break;
			}
	}

}
