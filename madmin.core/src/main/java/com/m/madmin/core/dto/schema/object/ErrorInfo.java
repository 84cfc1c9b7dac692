package com.m.madmin.core.dto.schema.object;

/**
 * A compilation error of a stored program: line, column and message.
 */
public class ErrorInfo {

	private String line;
	private String column;
	private String text;

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
