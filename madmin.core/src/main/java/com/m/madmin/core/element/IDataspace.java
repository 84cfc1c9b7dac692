/*
 * Shared services for elements: the data root, the JDBC manager, an optional error handler, and
 * listener registration. A Database reaches these services through its dataspace.
 */
package com.m.madmin.core.element;

import com.m.madmin.core.IErrorHandler;
import com.m.madmin.internal.core.IMessageListener;
import com.m.madmin.internal.core.IStateChangeListener;
import com.m.madmin.internal.core.JdbcManager;

/**
 * The data root, the JDBC connections and the listeners to element changes.
 */
public interface IDataspace {

	IDataRoot getRoot();

	JdbcManager getJdbcManager();

	/**
	 * Database.execute consults this handler when a statement fails; with none set, the failure is
	 * raised.
	 */
	void setErrorHandler(IErrorHandler handler);

	IErrorHandler getErrorHandler();

	void addStateChangeListener(IStateChangeListener listener);

	void removeStateChangeListener(IStateChangeListener listener);

	void addMessageListener(IMessageListener listener);

	void removeMessageListener(IMessageListener listener);
}
