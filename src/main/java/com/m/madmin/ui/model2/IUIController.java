package com.m.madmin.ui.model2;

/**
 * Marker interface for view controllers.
 */
public interface IUIController {}
