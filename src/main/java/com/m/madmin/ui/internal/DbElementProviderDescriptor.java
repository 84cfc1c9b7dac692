package com.m.madmin.ui.internal;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.DatabaseTypeDescriptor;
import com.m.madmin.internal.core.ErrorHandler;
import com.m.madmin.ui.IDbElementProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Assert;

/**
 * Describes one dbElementProvider contribution to the madmin.ui.dbElementProviders extension
 * point. Descriptors are read from the registry once and kept in fDescriptors, so contributions
 * added later are not seen.
 */
public class DbElementProviderDescriptor 
{
	private IConfigurationElement fElement;
	private String[] fPossibleParentIds;
	
	private static DbElementProviderDescriptor[] fDescriptors;

	// extension point ID 
	private static final String EXTENSION_POINT_ID = "madmin.ui.dbElementProviders"; //$NON-NLS-1$

	// XML tags
	private static final String TAG_ELEMENT_PROVIDER = "dbElementProvider"; //$NON-NLS-1$

	// XML attributes
	private static final String ATTRIBUTE_CLASS = "class"; //$NON-NLS-1$
	private static final String ATTRIBUTE_DATABASE_ID = "databaseId"; //$NON-NLS-1$
	private static final String ATTRIBUTE_POSSIBLE_PARENT_IDS = "possibleParentIds"; //$NON-NLS-1$

	private DbElementProviderDescriptor(IConfigurationElement element) {
		super();
		Assert.isNotNull(element);
		
		// get the element 
		fElement = element;
		
		// get possible parent IDs from the XML value 
		fPossibleParentIds = 
			parseList(
					fElement.getAttribute(ATTRIBUTE_POSSIBLE_PARENT_IDS), 
					","); //$NON-NLS-1$
	}
	
	/**
	 * @param value String of tokens separated by a specified separator
	 * @return String[] the list of tokens
	 */
	private String[] parseList(String value, String separator) {
		String[] result= null;
		
		// if value is null, return an empty list
		if (value == null) {
			// A missing attribute gives an empty array, so callers never see null.
			return new String[0];
		}
		
		// get tokens
		StringTokenizer st= new StringTokenizer(value, separator);
		
		// get the number of tokens
		result= new String[st.countTokens()];
		
		// break up all the tokens into an array of String objects
		for (int i= 0; i < result.length; i++) {
			// StringTokenizer skips empty tokens, so " 1a,, 2b" yields {"1a", "2b"}.
			result[i]= st.nextToken().trim();
		}
		
		return result;
	}
	/**
	 * Creates an instance of <code>IDbElementProvider</code>.
	 * 
	 * @return The <code>DbElementProviderAdapter</code>
	 */
	public static IDbElementProvider createProvider(IDatabase db) {

		DbElementProviderDescriptor[] providerDescriptors = getMatchingDescriptors(db);
		
		// Null means no contribution matched, and the adapter is built with no hierarchy elements.
		if (providerDescriptors == null){
			return new DbElementProviderAdapter();
		}
			
		List elements= new ArrayList();
				
		for (int i = 0; i < providerDescriptors.length; i++) {
			
			DbElementProviderDescriptor descriptor = providerDescriptors[i];
			IDbElementProvider provider = null;			
			try {
				// create the provider 
				provider = (IDbElementProvider)descriptor.fElement.createExecutableExtension(ATTRIBUTE_CLASS);
			} catch (Exception e) 
			{
				// A provider whose class cannot be instantiated is logged and skipped, so it adds
				// no hierarchy element.
				ErrorHandler.logError("extension.error" + EXTENSION_POINT_ID, e); //$NON-NLS-1$
				continue;
			}
				
			// An ID that fails to parse is logged and left as 0 in types; the provider is still
			// added. For example, "1a" becomes 26.
			int[] types = new int[descriptor.fPossibleParentIds.length];
			for (int j = 0; j < types.length; j++) 
			{
				try {
					// the possible parent Ids (from XML value) are hex numbers
					// so convert them to a base ten number to pass to the adapter
					types[j] = Integer.parseInt(descriptor.fPossibleParentIds[j],16);
				} 
				catch (Exception e){
					ErrorHandler.logError("extension.error" + EXTENSION_POINT_ID, e); //$NON-NLS-1$
				}
			}	
			DbElementProviderAdapter.ProviderHierarchyElement hierarchyElement = 
					new DbElementProviderAdapter.ProviderHierarchyElement(types, provider);
			elements.add(hierarchyElement);
		}

		return new DbElementProviderAdapter(
				(DbElementProviderAdapter.ProviderHierarchyElement[]) 
				elements.toArray(new 
						DbElementProviderAdapter.ProviderHierarchyElement[elements.size()]));
		
	}

	/**
	 * Answers which element providers match the given database.
	 * 
	 * @return The matching descriptors, or <code>null</code> if none match
	 */
	private static DbElementProviderDescriptor[]  getMatchingDescriptors(IDatabase database) {
		// The list is created only on the first match, so a null result means no descriptor
		// matched.
		List providerDescriptors = null;
		
		// get all the element providers contributed to the extension point
		DbElementProviderDescriptor[] contributedProviderDescriptors = getContributedProviders();

		for (int i= 0; i < contributedProviderDescriptors.length; i++) {
			DbElementProviderDescriptor descriptor= contributedProviderDescriptors[i];
			if (descriptor.matchesCriteria(database)) {
				
				// create the list on the first match
				if (providerDescriptors == null) {
					providerDescriptors = new ArrayList();
				}
				
				providerDescriptors.add(descriptor);
			}
		}
		return providerDescriptors == null ? null : 
			(DbElementProviderDescriptor[]) providerDescriptors.toArray(
					new DbElementProviderDescriptor[providerDescriptors.size()]);
	}
	
	/**
	 * Creates all the descriptors for contributed element providers.
	 * 
	 * @param elements The configuration elements from the extension point
	 * @return <code>DbElementProviderDescriptor[]</code> The array of descriptors
	 */
	private static DbElementProviderDescriptor[] createDescriptors(IConfigurationElement[] elements) {
		
		List list = new ArrayList(elements.length);
		for (int i = 0; i < elements.length; i++) {
			IConfigurationElement element = elements[i];
			// Only dbElementProvider children become descriptors; other tags are ignored.
			if (TAG_ELEMENT_PROVIDER.equals(element.getName())) {
				// create descriptor
				DbElementProviderDescriptor descriptor= new DbElementProviderDescriptor(element);
				
				// add the element list
				list.add(descriptor);
			}
		} 
		return (DbElementProviderDescriptor[]) list.toArray(new DbElementProviderDescriptor[list.size()]);
	}

	/**
	 * Gets all contributed element provider descriptors.
	 * 
	 * @return The array of element provider descriptors
	 */
	private static DbElementProviderDescriptor[] getContributedProviders() {
		if (fDescriptors == null) {
			IConfigurationElement[] ce= Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT_ID);
			fDescriptors= createDescriptors(ce);
		}
		return fDescriptors;
	}
	
	/**
	 * Checks if the given database fulfills the criteria.
	 * 
	 * @param db The <code>IDatabase<code> to check
	 * @return If the element provider complies with the given database.
	 */
	private boolean matchesCriteria(IDatabase db) {
		// A null database matches every provider.
		if (db == null) {
			return true;
		}
		// get the ID (if any) defined
		String databaseId = fElement.getAttribute(ATTRIBUTE_DATABASE_ID);
		// A provider with no databaseId attribute matches every database.
		if (databaseId == null) {
			return true;
		}	
		// check the database ID matches
		String contributedDatabaseId = DatabaseTypeDescriptor.getContributedDatabaseTypeId(db);
		return databaseId.equals(contributedDatabaseId);
	}
}
