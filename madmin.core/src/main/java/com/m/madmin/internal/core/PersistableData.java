/*
 * Wraps a DOM document so callers build or read a tree of named nodes with string attributes,
 * without touching the DOM API. A root comes from createWriteRoot for a new document or
 * createReadRoot for parsed XML. createChild and getChildren hand out further wrappers over nodes
 * of the same document. save serializes the whole document, whichever wrapper it is called on.
 */
package com.m.madmin.internal.core;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A tree of named elements with string attributes, written to and read from XML.
 */
public class PersistableData {

	/**
	 * Shared by every wrapper of one tree; new nodes must be created from it.
	 */
	private final Document document;
	/**
	 * The node whose attributes and children this wrapper reads and writes.
	 */
	private final Element element;

	private PersistableData(Document document, Element element) {
		this.document = document;
		this.element = element;
	}

	public static PersistableData createWriteRoot(String type) {
		try {
			// The builder's default settings are enough here because a document is only created,
			// never parsed.
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document document = builder.newDocument();
			Element element = document.createElement(type);
			document.appendChild(element);
			return new PersistableData(document, element);
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static PersistableData createReadRoot(Reader reader) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Entity references are kept as nodes in the tree rather than replaced by their text.
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(reader));
			return new PersistableData(document, document.getDocumentElement());
		} catch (ParserConfigurationException e) {
			// Parser setup and syntax errors are both rethrown as IOException, so callers handle a
			// single checked exception type.
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		}
	}

	public String getType() {
		return element.getNodeName();
	}

	public PersistableData createChild(String type) {
		// The child must be created by the shared document, because a DOM node can only be
		// appended inside the document that made it.
		Element child = document.createElement(type);
		element.appendChild(child);
		return new PersistableData(document, child);
	}

	public PersistableData getChild(String type) {
		PersistableData[] children = getChildren(type);
		// The first match in document order, or null when there is none.
		return children.length > 0 ? children[0] : null;
	}

	public PersistableData[] getChildren(String type) {
		List<PersistableData> list = new ArrayList<PersistableData>();
		NodeList nodes = element.getChildNodes();
		// Only direct children are scanned; text, whitespace and comment nodes and deeper
		// descendants are skipped.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(type))
				list.add(new PersistableData(document, (Element) node));
		}
		return list.toArray(new PersistableData[list.size()]);
	}

	/**
	 * A null value leaves the attribute out.
	 */
	public void putString(String key, String value) {
		if (value != null)
			element.setAttribute(key, value);
	}

	public void putInteger(String key, int value) {
		element.setAttribute(key, String.valueOf(value));
	}

	public String getString(String key) {
		// The hasAttribute check is needed because getAttribute returns "" for a missing key; this
		// way an absent key gives null and an empty value gives "".
		return element.hasAttribute(key) ? element.getAttribute(key) : null;
	}

	public Integer getInteger(String key) {
		String value = getString(key);
		if (value == null)
			return null;
		try {
			// Surrounding spaces are tolerated, so " 42 " gives 42, while "4x" gives null rather
			// than throwing.
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Writes the whole document and closes the writer.
	 */
	public void save(Writer writer) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			// This sets the XML declaration only; the bytes actually written depend on the
			// encoding the Writer was made with.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.transform(new DOMSource(document), new StreamResult(writer));
		} catch (TransformerException e) {
			throw new IOException(e);
		} finally {
			writer.close();
		}
	}
}
