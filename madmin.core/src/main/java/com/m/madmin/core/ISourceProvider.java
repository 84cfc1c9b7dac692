package com.m.madmin.core;

/**
 * Hands out a text (e.g. an editor's document) and whether it is in sync with what was last
 * read.
 */
public interface ISourceProvider {

	String getSource();

	boolean isInSync();

	void setIsInSync(boolean isInSync);
}
