package com.m.madmin.ui.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.internal.core.DriverManager;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;
import org.junit.jupiter.api.Test;

/**
 * The URL templates shipped with the plug-in, which UrlTemplates reads (its resource
 * url_templates.xml, with the XMLMemento elements and attribute it reads) while it has learned
 * none: the URL of each of the program's two drivers.
 */
class UrlTemplatesTest {

	@Test
	void eachDriverOfTheProgramHasItsUrlTemplate() throws Exception {
		XMLMemento templates = XMLMemento.createReadRoot(
				new InputStreamReader(UrlTemplates.class.getResourceAsStream("url_templates.xml")));
		Map<String, String> urls = new HashMap<String, String>();
		for (IMemento driver : templates.getChildren("driver"))
			urls.put(driver.getString("classNamePattern"), driver.getChildren("url")[0].getTextData());
		assertEquals(Map.of(DriverManager.INTERNAL_DRIVER_CLASSNAME, "jdbc:internal:thin:@host:port:sid",
				DriverManager.ORACLE_DRIVER_CLASSNAME, "jdbc:oracle:thin:@host:port:sid"), urls);
	}
}
