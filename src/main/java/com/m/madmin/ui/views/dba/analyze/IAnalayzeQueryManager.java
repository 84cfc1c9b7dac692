package com.m.madmin.ui.views.dba.analyze;

/**
 * Query 관리용 인터페이스.
 * 
 * 
 */
public interface IAnalayzeQueryManager {
}
