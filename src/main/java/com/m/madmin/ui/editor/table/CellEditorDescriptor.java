package com.m.madmin.ui.editor.table;

import com.m.madmin.ui.UIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Assert;

/**
 * Represents an extension to the cellEditors extension point.
 */
public class CellEditorDescriptor 
{
	
	// fElement is set only once, so we don't need to copy or synchronize
	private IConfigurationElement fElement;

	/**
	 * Built on the first call to getContributedCellEditors and never rebuilt; null until then.
	 * Access is not synchronized, so two callers arriving at once may each build an array.
	 */
	private static CellEditorDescriptor[] fDescriptors;

	/* constants representing important names in the extension point
	 * definition XML
	 */
	private static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	private static final String ATTRIBUTE_DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String ATTRIBUTE_EDIT_AS_TEXTFIELD = "editAsTextField"; //$NON-NLS-1$
	private static final String EXTENSION_POINT_ID = "madmin.ui.cellEditors"; //$NON-NLS-1$
    private static final String TAG_CELL_EDITOR = "cellEditor"; //$NON-NLS-1$

	/**
	 * Constructor for CellEditorDescriptor.
	 * @param element IConfigurationElement
	 */
	private CellEditorDescriptor(IConfigurationElement element) 
	{
		super();
		Assert.isNotNull(element);
		fElement = element;
	}

	/**
	 * Instantiates this extension.  Multiple invocations of this
	 * method could return the same object or distinct objects.
	 * @return ICellEditor
	 */
	public ICellEditor createCellEditor()
	{
		// Stays null when creation fails; the error is reported and callers get null, not an
		// exception.
		ICellEditor editor = null;
		try 
		{
			// Instantiates the class named by the "class" attribute. A class that does not
			// implement ICellEditor ends up in the ClassCastException branch.
			editor = (ICellEditor) fElement.createExecutableExtension(ATTRIBUTE_CLASS);
		} 
		catch (CoreException e) 
		{
			UIPlugin.handleError(
			    Messages.getString("CellEditorDescriptor.ExceptionMessage") + EXTENSION_POINT_ID, //$NON-NLS-1$
				e);
		}
		catch (ClassCastException e)
		{
			UIPlugin.handleError(
				Messages.getString("CellEditorDescriptor.ExceptionMessage") + EXTENSION_POINT_ID, //$NON-NLS-1$
				e);
		}
		return editor;
	}

	/**
	 * Gets the Id
	 * @return String
	 */
	public String getId() 
	{
		return fElement.getAttribute(ATTRIBUTE_ID);
	}

	/**
	 * Gets the Name
	 * @return String
	 */
	public String getName() 
	{
		return fElement.getAttribute(ATTRIBUTE_NAME);
	}

	/**
	 * Gets the Description
	 * @return String
	 */
	public String getDescription() 
	{
		return fElement.getAttribute(ATTRIBUTE_DESCRIPTION);
	}

	/**
	 * Gets the EditAsTextField
	 * @return boolean
	 */
	public boolean isEditAsTextField() 
	{
		// A missing attribute, or any value other than "true" in any letter case, yields false.
		return Boolean.valueOf(fElement.getAttribute(ATTRIBUTE_EDIT_AS_TEXTFIELD)).booleanValue();
	}

	/**
	 * Converts an array of IConfigurationElement objects to an array of CellEditorDescriptor objects.
	 * A private helper method.
	 * @param elements IConfigurationElement[]
	 * @return CellEditorDescriptor[]
	 */
	private static CellEditorDescriptor[] createDescriptors(IConfigurationElement[] elements)
	{
		List list = new ArrayList(elements.length);
		for (int i = 0; i < elements.length; i++) 
		{
			IConfigurationElement element = elements[i];
			// Only "cellEditor" elements become descriptors; other elements under the extension
			// point are skipped.
			if (TAG_CELL_EDITOR.equals(element.getName()))
			{
				CellEditorDescriptor descriptor = new CellEditorDescriptor(element);
				list.add(descriptor);
			}
		}
		// The result holds only the matching elements, so it can be shorter than the input. Empty
		// input gives an empty array, never null.
		return (CellEditorDescriptor[]) list.toArray(new CellEditorDescriptor[list.size()]);
	}

	/**
	 * Gets the cell editor descriptor with the given ID.
	 * @param id String
	 * @return CellEditorDescriptor custom celleditor extension or null if no cell editor exists with the given id 
	 */
	public static CellEditorDescriptor getCellEditorById(String id)
	{	
		// A null id never matches, not even a descriptor whose id attribute is missing.
		if (id == null )
			return null;	
		CellEditorDescriptor[] descriptors = getContributedCellEditors();
		for (int i=0;i<descriptors.length;i++)
		{
			// When ids repeat, the first descriptor in registry order wins.
			if (id.equals(descriptors[i].getId()))
				return descriptors[i];
		}
		return null;
	}

	/**
	 * Gets all cell editor descriptors contributed to the extension point
	 * <p>
	 * The descriptors will be created on the first request, and the array 
	 * returned by this method should not be modified.
	 * </p>
	 * @return CellEditorDescriptor[]
	 */
	public static CellEditorDescriptor[] getContributedCellEditors() 
	{
		if (fDescriptors == null)
		{
			// Read once. Extensions added to the registry after the first call are not picked up.
			IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
			fDescriptors = createDescriptors(elements);
		}
		return fDescriptors;
	}
}
