package com.m.madmin.ui.editor.table;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

/**
 * Container class for options relating to how a result set is
 * displayed.
 */
public class DisplayOptions implements IPropertyChangeListener 
{
	/* Whether to show the ruler with row number. */
	public boolean fShowRowNumberRuler;
	
	/* Prefix for binary data. */
	public String fBinaryPrefix;
	
	/* The String to display for a null value */
	public String fNullString;
	
	/* Whether to display binary data as a hex number */
	public boolean fBinaryAsHex;
	
    /* Whether to display string data as a hex number */
    public boolean fStringAsHex;
    

	/**
	 * Constructor for DisplayOptions
	 */
	public DisplayOptions( IPreferenceStore store ) 
	{
	    fNullString = store.getString("literal_as_SQL_NULL"); //$NON-NLS-1$
	    fStringAsHex = store.getBoolean("string_as_hex"); //$NON-NLS-1$
	    // Inverted: the preference stores binary_as_string, and this field holds the opposite.
	    fBinaryAsHex = !store.getBoolean("binary_as_string"); //$NON-NLS-1$
	    fBinaryPrefix = store.getString("binary_prefix"); //$NON-NLS-1$
	    
	    fShowRowNumberRuler = store.getBoolean("show_row_ruler"); //$NON-NLS-1$
	    
		// With encoding disabled, the field holds the marker NO_ENCODING rather than the stored
		// encoding.
		fEncoding = store.getBoolean("encoding_enabled") ? store.getString("encoding") : "NO_ENCODING"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Only the null literal and the binary prefix follow live preference changes. Other fields
	 * keep the values read in the constructor.
	 */
	public void propertyChange(PropertyChangeEvent event) 
	{
	    String property = event.getProperty();
	    
	    if ("literal_as_SQL_NULL".equals(property)) //$NON-NLS-1$
	    {
	        // The new value is cast to String, so the preference must hold a string.
	        fNullString = (String) event.getNewValue();
	    }
		else if ("binary_prefix".equals(property)) //$NON-NLS-1$
		{
	        fBinaryPrefix = (String) event.getNewValue(); 	        
		}
	}
	
	public String fEncoding;
	
}
