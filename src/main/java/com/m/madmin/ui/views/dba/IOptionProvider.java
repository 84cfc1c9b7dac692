package com.m.madmin.ui.views.dba;

/**
 * 주어진 key로 option값을 줄 수 있도록함.
 * 
 *
 */
public interface IOptionProvider {

    /**
     * 주어진 key로 값을 반환함.
     * @param key - key
     * @return key로 주어진 값.
     */
    Object getOption(String key);
    
    /**
     * 주어진 key로 값을 저장함.
     * @param key - key
     * @param value - key에 저장할 값
     */
    void setOption(String key, Object value);
}
