/*
 * Learns JDBC URL templates per driver class and returns them by class name. The list is loaded
 * once when the class initializes, from the plugin state file if present and otherwise from the
 * bundled url_templates.xml. A listener registered in the static block passes each newly connected
 * database to checkForUrl. That method picks the matching template, and learn turns the concrete
 * URL into a generic form, appends it if new and rewrites the whole state file.
 */
package com.m.madmin.ui.internal;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.internal.core.IStateChangeListener;
import com.m.madmin.internal.core.StateChangeEvent;
import com.m.madmin.ui.UIPlugin;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

/**
 * Keeps URL templates per driver class name pattern. They are loaded once from the plugin state
 * file, or from the bundled url_templates.xml, and extended whenever a database connects. Every
 * learned change rewrites the whole file.
 */
public class UrlTemplates {

	private static class Template {
		
		/**
		 * Dot-separated driver class name used for matching; learn overwrites it with the latest
		 * driver name.
		 */
		private String classPattern;
		/**
		 * Kept in learned or file order; learn grows it by copying into an array one element
		 * longer.
		 */
		private String[] urls;
	}

	private static final String FILE_TEMPLATES = ".urlTemplates"; //$NON-NLS-1$
	private static final String ELEMENT_TEMPLATES = "url_templates"; //$NON-NLS-1$
	private static final String ELEMENT_DRIVER = "driver"; //$NON-NLS-1$
	private static final String ATTRIBUTE_PATTERN = "classNamePattern"; //$NON-NLS-1$
	private static final String ELEMENT_URL = "url"; //$NON-NLS-1$

	/**
	 * Initialized before the static block below, so the listener sees a loaded list, empty if
	 * loading failed.
	 */
	private static List templates = loadTemplates();

	static {
		CorePlugin.getDataspace().addStateChangeListener(new IStateChangeListener() {
			public void stateChanged(StateChangeEvent evt) {
				if (evt.getType() == StateChangeEvent.CONNECTED)
					checkForUrl((IDatabase)evt.getElement());
			}
		});
	}
	
	/**
	 * The first matching template wins and its stored array itself is returned; no match gives an
	 * empty array.
	 */
	public String[] getMatchingUrlsForClassName(String className) {
		for (Iterator it = templates.iterator(); it.hasNext(); ) {
			Template template = (Template)it.next();
			if (match(template.classPattern, className))
				return template.urls;
		}
		return new String[0];
	}
	
	protected static void checkForUrl(IDatabase database) {
		String url = database.getConfiguration().getUrl();
		String driverName = database.getConfiguration().getDriverClassName();
		// Iterates a copy of the list; a matching template gets the URL added, otherwise learn
		// creates a new template.
		for (Iterator it = (new ArrayList(templates)).iterator(); it.hasNext(); ) {
			Template template = (Template)it.next();
			if (match(driverName, template.classPattern)) {
				learn(template, driverName, url);
				return;
			}
		}
		learn(null, driverName, url);
	}

	public static void learn(Template template, String className, String url) {
		int portIndex = -1;
		StringBuffer result = new StringBuffer();
		int index = url.lastIndexOf(':');
		if (index != -1) {
			if (index + 1 < url.length() && Character.isDigit(url.charAt(index + 1))) {
				portIndex = index + 1;
				index = url.lastIndexOf(':', index - 1);
			}
			result.append(url.substring(0, index + 1));
			int index2 = url.indexOf('/', index);
			if (index2 == -1)	// fall back to a backslash separator
				index2 = url.indexOf('\\', index);
			if (index2 != -1) {
				if (index2 + 1 < url.length() && url.charAt(index2 + 1) == '/')
					index2++;
				if (url.indexOf('/', index2 + 1) != -1)
					result.append(url.substring(index + 1, index2 + 1));
				index2 = url.indexOf('/', index2 + 1);

				result.append(index2 != -1 ? "host" : "dbname"); //$NON-NLS-1$ //$NON-NLS-2$

				if (portIndex != -1)
					result.append(":port"); //$NON-NLS-1$

				if (index2 != -1)
					result.append("/dbname"); //$NON-NLS-1$
			} else {
				// With no slash or backslash after the prefix the rest becomes dbname, so
				// jdbc:h2:mem becomes jdbc:h2:dbname.
				result.append("dbname"); //$NON-NLS-1$
			}
			if (url.indexOf('=') != -1)
				result.append(extractParameters(url));
		} else {
			result.append(url);
		}
		String newUrl = result.toString();
		if (template == null) {
			template = new Template();
			templates.add(template);
			template.urls = new String[] { newUrl };
		} else {
			// An identical URL already present ends learning without changing the pattern or the
			// file.
			for (int i = 0; i < template.urls.length; i++)
				if (template.urls[i].equals(newUrl))
					return;
			String[] tmp = new String[template.urls.length + 1];
			System.arraycopy(template.urls, 0, tmp, 0, template.urls.length);
			tmp[template.urls.length] = newUrl;
			template.urls = tmp;
		}
		// The pattern becomes the exact connected class name, replacing the one that matched, and
		// the full list is then written out.
		template.classPattern = className;
		saveTemplates(templates);
	}

	private static String extractParameters(String string) {
		StringTokenizer st = new StringTokenizer(string, "/ ,=", true); //$NON-NLS-1$
		StringBuffer sb = new StringBuffer();
		String tok;
		String prev = null;
		boolean swtch = false;
		while (st.hasMoreTokens()) {
			tok = st.nextToken();
			if ("=".equals(tok)) { //$NON-NLS-1$
				sb.append(prev);
				sb.append(tok);
				sb.append("value"); //$NON-NLS-1$
			}
			// Tokens alternately start and extend prev, so at each = the emitted name is the
			// preceding token or that token joined to the one before; k=v yields k=value.
			prev = (swtch = !swtch) ? tok : (prev + tok);
		}
		return sb.toString();
	}

	private static boolean match(String string, String pattern) {
		String[] stringParts = split(string);
		String[] patternParts = split(pattern);
		int matchCount = 0;
		int si = 0, pi = 0;
		// Parts are compared position by position, reusing the last part of the shorter list once
		// it runs out. A match needs as many equal positions as the shorter list has parts, e.g.
		// org.h2.Driver against itself counts 3 of 3.
		for (int i = 0, n = Math.max(stringParts.length, patternParts.length); i < n; i++) {
			if (stringParts[si].equals(patternParts[pi]))
				matchCount++;
			if (++si >= stringParts.length)
				si--;
			if (++pi >= patternParts.length)
				pi--;
		}
		return matchCount >= Math.min(patternParts.length, stringParts.length);
	}


	private static String[] split(String string) {
		List list = new ArrayList();
		if (string != null) {
			int index = 0;
			for (int index1 = 0, n = string.length(); index1 < n;) {
				index1 = string.indexOf('.', index);
				if (index1 == -1)
					index1 = n;
				String name = string.substring(index, index1 != index ? index1 : n);
				if (name.length() == 0)
					continue;
				list.add(name);
				index = index1 + 1;
			}
		}
		return (String[])list.toArray(new String[list.size()]);
	}

	private static List loadTemplates() {
		List templates = new ArrayList();
		XMLMemento memento = null;
		InputStream in = null;
		try {
			try {
				in = new FileInputStream(UIPlugin.getDefault().getStateLocation().append(FILE_TEMPLATES).toFile());
			} catch (FileNotFoundException e) {
				in = UrlTemplates.class.getResourceAsStream(ELEMENT_TEMPLATES + ".xml"); //$NON-NLS-1$
			}
			// Neither the state file nor the bundled resource exists; the exception is logged
			// below and an empty list returned.
			if (in == null)
				throw new IOException(SharedMessages.getString("UrlTemplates.IOExceptionMessage")); //$NON-NLS-1$
			memento = XMLMemento.createReadRoot(new InputStreamReader(in));
		} catch (Exception e) {
			// Any failure here, including unreadable XML, yields an empty list instead of an
			// exception.
			UIPlugin.logError("Unable to load url templates", e); //$NON-NLS-1$
			return templates;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
		// Each driver element becomes one template, with its url children kept in document order.
		IMemento[] children = memento.getChildren(ELEMENT_DRIVER);
		for (int i = 0; i < children.length; i++) {
			Template template = new Template();
			template.classPattern = children[i].getString(ATTRIBUTE_PATTERN);
			IMemento[] urls = children[i].getChildren(ELEMENT_URL);
			template.urls = new String[urls.length];
			for (int j = 0; j < urls.length; j++)
				template.urls[j] = urls[j].getTextData();
			templates.add(template);
		}
		return templates;
	}

	private static void saveTemplates(List templates) {
		XMLMemento memento = XMLMemento.createWriteRoot(ELEMENT_TEMPLATES);
		for (Iterator it = templates.iterator(); it.hasNext();) {
			Template template = (Template)it.next();
			IMemento child = memento.createChild(ELEMENT_DRIVER);
			child.putString(ATTRIBUTE_PATTERN, template.classPattern);
			for (int i = 0; i < template.urls.length; i++)
				child.createChild(ELEMENT_URL).putTextData(template.urls[i]);
		}
		Writer out = null;
		try {
			// The state file is overwritten each time; write errors are logged and not passed to
			// the caller.
			out = new FileWriter(UIPlugin.getDefault().getStateLocation().append(FILE_TEMPLATES).toFile());
			memento.save(out);
		} catch (IOException e) {
			UIPlugin.logError("Unable to save url templates", e); //$NON-NLS-1$
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
	}
}
