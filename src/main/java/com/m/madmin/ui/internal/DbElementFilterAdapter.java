package com.m.madmin.ui.internal;

import com.m.madmin.core.element.IDbElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IActionFilter;

/**
 * Bridges the core element model to the Eclipse action enablement framework.
 */
public class DbElementFilterAdapter implements IActionFilter {

    public static final String ALLOWS_COMPARE = "allowsCompare"; //$NON-NLS-1$

    public static final String ALLOWS_ELEMENT_FILTER = "allowsElementFilter"; //$NON-NLS-1$

    public static final String ALLOWS_TYPE_MAPPING = "allowsTypeMapping"; //$NON-NLS-1$

    public static final String ALLOWS_PROPERTIES = "allowsProperties"; //$NON-NLS-1$

    /**
     * {@inheritDoc}
     */
    public boolean testAttribute(Object target, String name, String value) {
        // A target that filters itself is asked directly, and adaptation to IDbElement is then
        // never tried.
        if (target instanceof IActionFilter) {
            return ((IActionFilter) target).testAttribute(target, name, value);
        }

        // Targets that are not adaptable, or do not adapt to IDbElement, enable no attribute.
        if (!(target instanceof IAdaptable))
            return false;

        IDbElement element = ((IAdaptable) target).getAdapter(IDbElement.class);

        if (element == null)
            return false;

        if (ALLOWS_COMPARE.equals(name)) {
            return allowsCompare(element);
        }

        if (ALLOWS_ELEMENT_FILTER.equals(name)) {
            return allowsElementFilter(element);
        }

        if (ALLOWS_TYPE_MAPPING.equals(name)) {
            return allowsTypeMapping(element);
        }

        if (ALLOWS_PROPERTIES.equals(name)) {
            return allowsProperties(element);
        }

        // The value argument is never compared; only the name selects a check, and unknown names
        // are refused.
        return false;
    }

    /**
     * Tells if a database element allows to use compare diff actions.
     * 
     * @param element
     *            the element
     * @return if compare actions can be used
     */
    protected boolean allowsCompare(IDbElement element) {
        // Clearing the low four bits drops any subtype, so one check covers a whole family; for
        // example 0x125 becomes 0x120, which is 288 and is accepted.
        int type = element.getType() & ~0xf;
        return type == 288 || type == 48 || type == 32 || type == 256;
    }

    /**
     * Tells if a database element allows to use filter actions.
     * 
     * @param element
     *            the element
     * @return if filter actions can be used
     */
    protected boolean allowsElementFilter(IDbElement element) {
        int type = element.getType() & ~0xf;
        return type == 288 || type == 48 || type == 32 || type == 256;
    }

    /**
     * Tells if a database element allows to use mapping actions.
     * 
     * @param element
     *            the element
     * @return if mapping actions can be used
     */
    protected boolean allowsTypeMapping(IDbElement element) {
        int type = element.getType() & ~0xf;
        // Same family test as the other checks, except that 256 is not accepted here.
        return type == 288 || type == 48 || type == 32;
    }

    /**
     * Tells if a database element allows to use property actions.
     * 
     * @param element
     *            the element
     * @return if property actions can be used
     */
    protected boolean allowsProperties(IDbElement element) {
        int type = element.getType() & ~0xf;
        return type == 288 || type == 48 || type == 32 || type == 256;
    }

}
