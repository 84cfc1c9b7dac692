/*
 * Holds one named query option with its display name, JDBC data type code and enabled flag, set by
 * the constructor. It also holds an operator type, choice items and a current value. Items and the
 * allowed operator types have protected setters so subclasses fill them in.
 */
package com.m.madmin.ui.views.dba.sql;

public class SQLOption implements ISQLOption{
	private static final long serialVersionUID = 1L;
	String optionType;
	/**
	 * A java.sql.Types code; StringSQLOption passes Types.VARCHAR.
	 */
	int dataType;
	String name;
	String displayName;
	boolean enabled;
	String[] optionTypes;
	Object[] items = null;
	Object defaultValue = null;
	/**
	 * Starts null and is replaced only through setValue.
	 */
	Object value = null;
	
	public SQLOption(String name, String displayString, int dataType, boolean enabled){
		this.name = name;
		this.displayName = displayString;
		this.dataType = dataType;
		this.enabled = enabled;
	}
	public String getOptionName() {
		return name;
	}
	public String getOptionDisplayName(){
		return displayName;
	}
	public String getOptionType() {
		return optionType;
	}
	public void setOptionType(String optionType) {
		this.optionType = optionType;
		if(!optionType.equals("BETWEEN") && optionType.equals("IN")){
		}
	}

	public Object[] getItems(){
		return items;
	}
	protected void setItems(Object[] items){
		this.items = items;
	}
	
	public int getDataType() {
		return dataType;
	}
	
	public boolean getEnabled() {
		return enabled;
	}
    public Object getDefaultValue() {
        return defaultValue;
    }
    public Object getValue() {
        return value;
    }
    public void setValue(Object value) throws Exception {
        this.value = value;
    }
	public String[] getOptionTypes() {
		return optionTypes;
	}
	protected void setOptionTypes(String[] optionTypes){
		this.optionTypes = optionTypes;
	}
}
