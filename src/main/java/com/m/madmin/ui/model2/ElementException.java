/*
 * Checked exception carrying the element at fault; getMessage returns its own stored message.
 */
package com.m.madmin.ui.model2;

public class ElementException extends Exception {
	private IConsoleElement src;
	private String message;
		
	public ElementException(IConsoleElement src, String message) {
		this.src = src;
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
	public IConsoleElement getSrc() {
		return src;
	}
}
