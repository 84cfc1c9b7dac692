/*
 * Describes one chart column by name, JDBC type code, length and scale, and converts between type
 * codes and the type names used in property text. The static table maps both ways, and parse reads
 * a segment such as "<CPU, Numeric, 10, 2>" into an instance.
 */
package com.m.madmin.ui.views.dba.graph.data;

import com.m.madmin.ui.views.ViewsMessages;

import java.sql.Types;
import java.util.Hashtable;

public class ColumnProperty {
	public static final String STRING    = "String";
	public static final String INTEGER   = "Integer";
	public static final String NUMERIC   = "Numeric";
	public static final String DATE      = "Date";
	public static final String TIME      = "Time";
	public static final String TIMESTAMP = "Timestamp";
	public static final int    UNKNOWN   = Integer.MIN_VALUE;
	/**
	 * Holds both directions in one map: Integer type codes as keys give type names, and type names
	 * as keys give Integer codes.
	 */
	private static Hashtable<Object, Object> table;
	
	static  {
		table = new Hashtable<Object, Object>();
		table.put(Types.VARCHAR,   STRING);
		table.put(STRING,          Types.VARCHAR);
		table.put(Types.INTEGER,   INTEGER);
		table.put(INTEGER,         Types.INTEGER);
		table.put(Types.NUMERIC,   NUMERIC);
		table.put(NUMERIC,         Types.NUMERIC);
		table.put(Types.DATE,      DATE);
		table.put(DATE,            Types.DATE);
		table.put(Types.TIME,      TIME);
		table.put(TIME,            Types.TIME);
		table.put(Types.TIMESTAMP, TIMESTAMP);
		table.put(TIMESTAMP,       Types.TIMESTAMP);
	}
	
	/**
	 * Returns null for a code that is not one of the six mapped types.
	 */
	public static String getTypeString(int type) {
		return (String)table.get(type);
	}
	
	/**
	 * Returns UNKNOWN (Integer.MIN_VALUE) for names not in the table; matching is exact, so case
	 * must agree.
	 */
	public static int getType(String typeString) {
		Integer integer = (Integer)table.get(typeString); 
		if(integer == null) {
			return Integer.MIN_VALUE;
		}
		return integer.intValue();
	}

	public String name;
	public int type;
	public int length;
	public int scale;
	
	public ColumnProperty(String name, 
						  int type, 
						  int length, 
						  int scale) {
		this.name = name;
		this.type = type;
		this.length = length;
		this.scale = scale;
	}
	
	/**
	 * Integer.MIN_VALUE marks length and scale as not given.
	 */
	public ColumnProperty(String name, 
						  int type) {
		this.name = name;
		this.type = type;
		this.length = Integer.MIN_VALUE;
		this.scale = Integer.MIN_VALUE;
	}

	public static ColumnProperty parse(String string) throws Exception {
		if(string == null || string.length() < 3 || 
				string.charAt(0) != '<' || string.charAt(string.length() - 1) != '>') {
			throw new Exception(ViewsMessages.getString("ChartColumnProperty.InvalidPropertyFormat"));
		}
		// "<CPU, Numeric, 10, 2>" splits into "<CPU", " Numeric", " 10", " 2>"; a name and a type
		// are required.
		String[] array = string.split(",");
		if(array.length < 2) {
			throw new Exception(ViewsMessages.getString("ChartColumnProperty.InvalidPropertyFormat"));
		}
		// Strips the leading '<' from the first part and the trailing '>' from the last, giving
		// name "CPU" and, for the example, scale text "2".
		array[0] = array[0].substring(1).trim();
		array[array.length - 1] = array[array.length - 1].substring(0, array[array.length - 1].length() - 1).trim();
		int type = ColumnProperty.getType(array[1].trim());
		if(type == Integer.MIN_VALUE) {
			System.err.println(string + "-> type = [" + array[1] + "]");
			throw new Exception(ViewsMessages.getString("ChartColumnProperty.InvalidPropertyType"));
		}
		int length = Integer.MIN_VALUE;
		int scale = Integer.MIN_VALUE;
		// Length and scale are optional; a missing or non-numeric value leaves Integer.MIN_VALUE,
		// and parts past the fourth are ignored.
		if(array.length > 3) {
			try {
				scale = Integer.parseInt(array[3].trim());
			}catch(NumberFormatException e) {
			}
		}
		if(array.length > 2) {
			try {
				length = Integer.parseInt(array[2].trim());
			}catch(NumberFormatException e) {
			}
		}
		return new ColumnProperty(
					array[0], 
					type, 
					length, 
					scale);
	}
}
