/*
 * Checks WordPartDetector, which reads a viewer's document before a cursor offset and gives the
 * word ending there together with the word's start offset. The viewer is a dynamic proxy that
 * returns the document for getDocument and null for every other method.
 */
package com.m.madmin.ui.sqleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextViewer;
import org.junit.jupiter.api.Test;

/**
 * The word content assist completes: the qualified name before the cursor.
 */
class WordPartDetectorTest {

	private static ITextViewer viewerOf(String text) {
		Document document = new Document(text);
		return (ITextViewer) Proxy.newProxyInstance(ITextViewer.class.getClassLoader(),
				new Class<?>[] { ITextViewer.class },
				(proxy, method, args) -> "getDocument".equals(method.getName()) ? document : null);
	}

	@Test
	void qualifiedNameBeforeCursorIsTheWord() {
		// Dots and double-quoted parts belong to the word, so with the cursor at the end it runs
		// from scott through the last dot; "select * from " is 14 characters, so the offset is 14.
		String sql = "select * from scott.\"Emp\".";
		WordPartDetector word = new WordPartDetector(viewerOf(sql), sql.length());
		assertEquals("scott.\"Emp\".", word.getString());
		assertEquals(sql.indexOf("scott"), word.getOffset());

		// Right after a blank the word is empty and the offset equals the cursor, 7, the length of
		// "select ".
		WordPartDetector none = new WordPartDetector(viewerOf("select "), 7);
		assertEquals("", none.getString());
		assertEquals(7, none.getOffset());
	}
}
