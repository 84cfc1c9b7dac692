package com.m.madmin.internal.core;

/**
 * Receives messages from the elements, e.g. event 1 (a system message) with the SQL a table ran
 * as data and the table as source.
 */
public interface IMessageListener {

	int SYSTEM_MESSAGE = 1;

	void message(int event, int level, Object source, Object data);
}
