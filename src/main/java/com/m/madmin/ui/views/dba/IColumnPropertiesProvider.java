package com.m.madmin.ui.views.dba;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;

/**
 * Provides column properties.
 * 
 *
 */
public interface IColumnPropertiesProvider {
    /**
     * column properties를 반환한다.
     * @return ExtTableColumnProperties배열
     */
    ExtTableColumnProperties[] getColumnProperties();

    /**
     * 컬럼 인덱스를 반환.
     * @param property -
     * @return index of the property (based 0)
     */
    int getColumnIndex(String property);

    /**
     * 주어진 columnIndex의 property이름 반환.
     * @param columnIndex -
     * @return property name
     */
    String getColumnProperty(int columnIndex);
}
