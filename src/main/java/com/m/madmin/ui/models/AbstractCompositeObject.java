package com.m.madmin.ui.models;

import org.eclipse.swt.widgets.Composite;

/**********************************************************
 * 오브젝트와 그 컴포짓을 바인딩해주는 클래스
 * @class AbstractCompositeObject.java
 **********************************************************/
public abstract class AbstractCompositeObject {
	/**
	 * Subclasses return the SWT composite that is bound to this object.
	 */
	public abstract Composite getComposite();
}
