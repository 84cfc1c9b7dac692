/*
 * Pairs an SQL comparison operator with a display label; toString returns the operator text, so
 * string concatenation inserts "<" into SQL.
 */
package com.m.madmin.ui.views.dba.sql;

public enum SQLOptionType {
    LESS_THEN("<", "Less then");
    
    String sqlString;
    String displayString;
    
    SQLOptionType(String sqlString, String displayString){
        this.sqlString = sqlString;
        this.displayString = displayString;
    }
    
    public String getDisplayString(){
        return displayString;
    }
    @Override
    public String toString(){
        return sqlString;
    }
}
