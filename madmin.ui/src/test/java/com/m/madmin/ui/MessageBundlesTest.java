/*
 * Checks two things by reading source text instead of loading classes: every literal key passed to
 * a Messages class's getString or getFormattedString is in the properties bundle that class reads,
 * and every class or contributorClass named in plugin.xml has a .java file in the source tree. The
 * key test makes two passes over the comment-stripped sources from readSources. The first pass
 * maps each lookup class's qualified name to its bundle name. The second resolves each call's
 * receiver through the file's package and imports, loads the bundle once through load, and records
 * any key the bundle lacks.
 */
package com.m.madmin.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Reads the UI sources (run from the madmin.ui module directory) and checks that every literal key
 * passed to a Messages class's getString/getFormattedString is in the bundle that class reads, and
 * that every class plugin.xml names is in the tree.
 */
public class MessageBundlesTest {

	/**
	 * Both paths are resolved against the working directory's parent, while plugin.xml is read
	 * from the working directory itself.
	 */
	private static final Path SOURCES = Paths.get("../src/main/java");
	private static final Path RESOURCES = Paths.get("../src/main/resources");

	/**
	 * Both patterns are anchored at line starts through MULTILINE. The [\w.]+ name followed
	 * directly by a semicolon means static and wildcard imports never match IMPORT.
	 */
	private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
	private static final Pattern IMPORT = Pattern.compile("^\\s*import\\s+([\\w.]+)\\s*;", Pattern.MULTILINE);
	/** The bundle name a Messages class passes on, or its BUNDLE_NAME-like constant. */
	private static final Pattern BUNDLE_ARG = Pattern.compile("getString\\(\\s*\"([\\w.]+)\"\\s*,");
	/**
	 * Matches a BUNDLE_NAME, or a RESOURCE_BUNDLE-prefixed constant, that is assigned a plain
	 * string literal. The literal becomes the bundle name when no getString("bundle", ...)
	 * argument was found first.
	 */
	private static final Pattern BUNDLE_CONST = Pattern.compile("(?:BUNDLE_NAME|RESOURCE_BUNDLE\\w*)\\s*=\\s*\"([\\w.]+)\"");
	/** A string or char literal (kept) or a comment (dropped), so keys named in comments don't count. */
	private static final Pattern LITERAL_OR_COMMENT = Pattern.compile(
			"\"(?:\\\\.|[^\"\\\\\n])*\"|'(?:\\\\.|[^'\\\\\n])*'|//[^\n]*|/\\*.*?\\*/", Pattern.DOTALL);
	/**
	 * Group 1 is the receiver, optionally qualified by lower-case package segments, and group 2 is
	 * the key literal with its escapes kept as written. The key must be followed by a comma or a
	 * closing parenthesis, so Messages.getString("x." + id) is not counted.
	 */
	private static final Pattern CALL = Pattern.compile(
			"\\b((?:[a-z]\\w*\\.)*(?:[A-Z]\\w*)?Messages)\\s*\\.\\s*get(?:Formatted)?String\\(\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*[,)]");

	@Test
	public void everyLiteralKeyIsInItsBundle() throws IOException {
		// The sources are already comment-stripped, so the contains checks below ignore text
		// inside comments.
		Map<Path, String> sources = readSources();
		// Messages class (qualified name) -> bundle name
		Map<String, String> bundleOf = new HashMap<>();
		for (Map.Entry<Path, String> e : sources.entrySet()) {
			// FooMessages.java gives FooMessages.
			String name = e.getKey().getFileName().toString().replace(".java", "");
			String src = e.getValue();
			// A class counts only if its name ends in Messages and it either extends
			// MAdminMessages under its own name or calls ResourceBundle.getBundle(BUNDLE_NAME).
			boolean lookup = src.contains("class " + name + " extends MAdminMessages")
					|| src.contains("ResourceBundle.getBundle(BUNDLE_NAME)");
			if (!lookup || !name.endsWith("Messages"))
				continue;
			Matcher m = BUNDLE_ARG.matcher(src);
			Matcher c = BUNDLE_CONST.matcher(src);
			// The bundle is taken from the first source that applies: a getString bundle argument,
			// then a constant, then the class's simple name when it uses getSimpleName(). A class
			// matching none of these maps to null.
			String bundle = m.find() ? m.group(1) : c.find() ? c.group(1) : src.contains("getSimpleName()") ? name : null;
			// Null bundles are stored as well and count toward the size floor; their calls are
			// skipped later.
			bundleOf.put(qualifiedName(src, name), bundle);
		}
		// These floors fail the test if the patterns stop matching, which would otherwise pass
		// with nothing checked.
		assertTrue(bundleOf.size() > 50, "Messages classes found: " + bundleOf.size());

		Map<String, Properties> bundles = new HashMap<>();
		List<String> missing = new ArrayList<>();
		int keys = 0;
		for (Map.Entry<Path, String> e : sources.entrySet()) {
			String src = e.getValue();
			String pkg = packageOf(src);
			Map<String, String> imports = new HashMap<>();
			Matcher im = IMPORT.matcher(src);
			while (im.find())
				imports.put(im.group(1).substring(im.group(1).lastIndexOf('.') + 1), im.group(1));
			Matcher call = CALL.matcher(src);
			while (call.find()) {
				String cls = call.group(1);
				// A dotted receiver is used as written. A simple name that is not imported is
				// assumed to be in the file's own package.
				String qualified = cls.contains(".") ? cls : imports.getOrDefault(cls, pkg + "." + cls);
				String bundle = bundleOf.get(qualified);
				// Calls on classes with no known bundle are skipped, not reported.
				if (bundle == null)
					continue;
				// Each bundle is loaded at most once across all files. A bundle whose file is
				// absent comes back empty, so every key used with it is reported.
				Properties p = bundles.computeIfAbsent(bundle, MessageBundlesTest::load);
				keys++;
				// The key is compared exactly as it appears in the source; escape sequences are
				// not decoded.
				if (!p.containsKey(call.group(2)))
					missing.add(bundle + ": " + call.group(2) + " (" + e.getKey().getFileName() + ")");
			}
		}
		assertTrue(keys > 2000, "keys found: " + keys);
		assertTrue(missing.isEmpty(), missing.size() + " keys missing:\n" + String.join("\n", missing));
	}

	@Test
	public void everyClassInPluginXmlExists() throws IOException {
		String xml = new String(Files.readAllBytes(Paths.get("plugin.xml")), StandardCharsets.UTF_8);
		// Only dotted word names directly followed by a closing quote match, so a value carrying
		// other characters, such as a colon, is skipped.
		Matcher m = Pattern.compile("\\b(?:class|contributorClass)=\"([\\w.]+)\"").matcher(xml);
		List<String> absent = new ArrayList<>();
		while (m.find())
			if (!Files.exists(SOURCES.resolve(m.group(1).replace('.', '/') + ".java")))
				absent.add(m.group(1));
		assertTrue(absent.isEmpty(), "plugin.xml names classes not in the tree: " + absent);
	}

	private static Map<Path, String> readSources() throws IOException {
		Map<Path, String> sources = new HashMap<>();
		try (Stream<Path> files = Files.walk(SOURCES)) {
			// Casting the stream's iterator to Iterable lets the loop body throw the IOException
			// from readAllBytes, which a forEach lambda could not.
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator)
				sources.put(p, withoutComments(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)));
		}
		return sources;
	}

	private static String withoutComments(String src) {
		Matcher m = LITERAL_OR_COMMENT.matcher(src);
		StringBuilder sb = new StringBuilder();
		while (m.find())
			m.appendReplacement(sb, m.group().startsWith("/") ? " " : Matcher.quoteReplacement(m.group()));
		m.appendTail(sb);
		return sb.toString();
	}

	private static String packageOf(String src) {
		Matcher m = PACKAGE.matcher(src);
		// A file with no package declaration gives "", so its qualified name comes out as ".Name".
		return m.find() ? m.group(1) : "";
	}

	private static String qualifiedName(String src, String name) {
		return packageOf(src) + "." + name;
	}

	/** Loads a bundle the way ResourceBundle.getBundle resolves its name; a missing file is empty. */
	private static Properties load(String bundle) {
		Properties p = new Properties();
		// For example, a.b.messages resolves to a/b/messages.properties under RESOURCES. Locale
		// variants are not looked up.
		Path file = RESOURCES.resolve(bundle.replace('.', '/') + ".properties");
		if (Files.exists(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				p.load(in);
			} catch (IOException e) {
				// The checked exception is wrapped because this method runs as computeIfAbsent's
				// mapping function, which cannot throw it.
				throw new IllegalStateException(file.toString(), e);
			}
		}
		return p;
	}
}
