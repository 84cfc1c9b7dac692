package com.m.madmin.ui.internal;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDataspace;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 *
 * The class <code>DbElementTransfer</code> passes database elements 
 * ({@link IDbElement}) between the 
 * models, views or controls.
 */
public class DbElementTransfer extends ByteArrayTransfer {
    
    /**
     * This must be declared before TYPE_NAME, which reads instance.hashCode() during static
     * initialization.
     */
    private static final DbElementTransfer instance= 
    		new DbElementTransfer();
    
    /**
     * The start time and hash make the format name differ on each class load. Data from a transfer
     * registered under another name is not recognized.
     */
    private static final String TYPE_NAME = 
    		"dbelement-transfer-format:" + System.currentTimeMillis() + ":" + instance.hashCode(); //$NON-NLS-1$ //$NON-NLS-2$
	private static final int TYPEID = registerType(TYPE_NAME);
    private IDataspace space;
    
    private DbElementTransfer() {
    	
    	// get the default dataspace
    	space = CorePlugin.getDataspace();
    }
    
    /**
	 * Returns the singleton instance of the 
	 * {@link DbElementTransfer}.
	 * 
	 * @return
	 * 		the singleton instance
     */
    public static DbElementTransfer getInstance() {
		return instance;
	}
    
    /**
     * @see org.eclipse.swt.dnd.Transfer#getTypeIds() 
     */  
    protected int[] getTypeIds() {
		return new int[] { TYPEID };
	}
    
    /**
     * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
     */
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
	 */
	protected void javaToNative(Object data, TransferData transferData) {
		// Anything other than an IDbElement[] is not written.
		if (!(data instanceof IDbElement[])) 
			return;
		
		IDbElement[] elements = (IDbElement[]) data;

		int count = elements.length;	
		try {
			// First write the number of elements being transferred	
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut= new DataOutputStream(out);
			// Stream layout: an int count, then for each element its int type. For a table (256),
			// the type is followed by four UTF strings: database, catalog, schema and name.
			dataOut.writeInt(count);

			// Write each element for unmarshalling
			for (int i = 0; i < elements.length; i++) {
				writeElement(dataOut, elements[i]);
			}
			dataOut.close();
			out.close();
			
			byte[] bytes= out.toByteArray();
			super.javaToNative(bytes, transferData);
		} 
		catch (IOException e) {
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
	 */
	protected Object nativeToJava(TransferData transferData) {
		byte[] bytes = (byte[]) super.nativeToJava(transferData);	
		if (bytes == null) return null;	
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
				
	    try {
		    int count = in.readInt();
		    // Entries are null for unknown types or tables that cannot be found.
		    IDbElement[] results = new IDbElement[count];
			for (int i = 0; i < count; i++) {
				results[i] = readElement(in);
			}
			return results;
	    }
	    catch (IOException e) {
	    	// Truncated or malformed data yields null rather than a partial array.
	    	return null;	
	    }
	}
	
	/**
	 * Creates a <code>IDbElement</code> from the input stream
	 * depending on its type.
	 * 
	 * @param dataIn
	 *	the object input stream 
	 * @return <code>IDbElement</code> 
	 * 	the table read 
	 * @throws IOException
	 */
	private IDbElement readElement(DataInputStream dataIn) throws IOException {

		// Get the type of the serialized object
		int type= dataIn.readInt();

		// Get the correct data space object
		switch(type){
			case 256: // table
				String dbName = dataIn.readUTF();
				String catName = dataIn.readUTF();
				String schemaName = dataIn.readUTF();
				String name = dataIn.readUTF();
	    		try {
	    			// The table is looked up by name in this side's default dataspace, so it must
	    			// exist there.
	    			return space.getRoot().getDatabase(dbName)
	    				.getTable(catName, schemaName, name, new NullProgressMonitor());
				} 
				catch (DataException e) {
				}
				break;
		}
		
		return null;
	}

	/**
	 * Writes the object to the <code>OutputStream</code> preceded by 
	 * its type so as to be recreated as the same type of object 
	 * in <code>readElement()</code>. 
	 * 
	 * @param dataOut the output stream 
	 * @param object the object to be written to the output stream
	 */
	private void writeElement(DataOutputStream dataOut, IDbElement object) throws IOException {
		
		dataOut.writeInt(object.getType());
		
		switch(object.getType()){
			case 256: // table
				ITable table = (ITable)object;
				String catName = table.getCatalogName();
				String schemaName = table.getSchemaName();
				dataOut.writeUTF(table.getDatabase().getName());
				// A null catalog or schema is written as "" and is read back as "", not null.
				dataOut.writeUTF(catName != null ? catName : ""); //$NON-NLS-1$
				dataOut.writeUTF(schemaName != null ? schemaName : ""); //$NON-NLS-1$
				dataOut.writeUTF(table.getName());
			break;
		}
	}
}
