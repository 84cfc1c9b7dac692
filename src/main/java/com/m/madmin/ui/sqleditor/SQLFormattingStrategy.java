package com.m.madmin.ui.sqleditor;

import org.eclipse.jface.text.formatter.IFormattingStrategy;
import org.eclipse.jface.text.source.ISourceViewer;

/**
 * Strategy for formatting SQL code. 
 */
public class SQLFormattingStrategy implements IFormattingStrategy {

	/** The editor viewer */
	private ISourceViewer fViewer;
	
	/** The initial indentation level */
	private String fInitialIndent;

	public SQLFormattingStrategy(ISourceViewer viewer) {
		super();
		fViewer= viewer;
	}

	/*
	 * @see IFormattingStrategy#formatterStarts(String)
	 */
	public void formatterStarts(String initialIndentation) {
	  fInitialIndent= initialIndentation;
	}

	/*
	 * @see IFormattingStrategy#format(String, boolean, String, int[])
	 */
	public String format(String content, boolean isLineStart, String indentation, int[] positions) {
	  // A fresh formatter is needed per call because SQLFormatter accumulates state in fields. The
	  // result always uses "\n" line breaks.
	  return new SQLFormatter().format(content, 0, positions, "\n");
	}

	/*
	 * @see IFormattingStrategy#formatterStops()
	 */
	public void formatterStops() {

	}
	
}
