/*
 * Holds SQL editor templates in two roles: the shared instance from getInstance keeps the default
 * templates, read from a defaultTemplates.xml resource beside the class, and the user's templates,
 * read from a .templates file in the plugin state location or cloned from the defaults when that
 * file is missing or unreadable, while every other instance is one template. A template's stored
 * source marks variable spots with braces holding name=value lists, which parse turns into plain
 * text, insertion offsets and typed variables. save writes the user list back, or deletes the file
 * when that list equals the defaults.
 */
package com.m.madmin.ui.sqleditor;

import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.util.Util;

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

import org.eclipse.core.runtime.Assert;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.XMLMemento;

public class Template implements Comparable<Object>, Cloneable {

    /**
     * Holds a variable's name, its value already converted to the given type, and that type, none
     * of which may be null.
     */
    public class ContextVariable {

        private String name;
        private Object value;
        private Class type;

        public ContextVariable(String name, Object value, Class type) {
            Assert.isNotNull(name);
            Assert.isNotNull(value);
            Assert.isNotNull(type);
            this.name = name;
            this.value = value;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        public Class getType() {
            return type;
        }

        public String toString() {
            return name + " = " + value;
        }
    }

    private String fName;
    /**
     * Parsed text with braces and backslashes removed, whereas fStore keeps the raw source that is
     * saved and compared.
     */
    private String fText;
    private String fType;
    private String fStore;
    private List<ContextVariable> fVariables;
    /**
     * One offset into fText for each brace pair, ascending, giving where the variable would be
     * inserted.
     */
    private int[] fIndizes;
    /**
     * These two lists are set only on the shared registry instance and are null on single
     * templates.
     */
    private List<Template> fDefaultTemplates;
    private List<Template> fTemplates;
	/**
	 * 'position' is the only variable name accepted, converted to int; any other name makes
	 * createVariable throw.
	 */
	private static final Object[][] CONFIGURED_VARIABLES = { { "position",
			Integer.TYPE } };
    /**
     * Built during class initialization, so the first use of Template reads both template files
     * and needs the UIPlugin default instance.
     */
    private static final Template TEMPLATES = new Template();

	private static final String FILE_TEMPLATES = ".templates";
	private static final String ELEMENT_TEMPLATES = "templates";
	private static final String ELEMENT_TEMPLATE = "template";
    private static final String ATTRIBUTE_NAME = "name";
    private static final String ATTRIBUTE_TYPE = "type";

	public static final String TYPE_DML = "DML";
	public static final String TYPE_DDL = "DDL";
	public static final String TYPE_PL_SQL = "PL/SQL";
	public static final String TYPE_PL_SQL_CONTROL = "PL/SQL Control Structure";


    private Template(String name, String type, String text) {
        Assert.isNotNull(name);
        Assert.isNotNull(type);
        Assert.isNotNull(text);
        fName = name;
        fStore = text;
        fType = type;
        fText = parse(text);
    }

    public Template() {
        fDefaultTemplates = loadTemplates(getClass().getResourceAsStream(
                "defaultTemplates.xml"));

		// A missing user file leaves fTemplates null, and so does unreadable XML, through
		// loadTemplates returning null; the check below then copies the defaults.
		try {
			fTemplates = loadTemplates(new FileInputStream(UIPlugin
					.getDefault().getStateLocation().append(FILE_TEMPLATES)
					.toFile()));
			System.out.println(UIPlugin.getDefault().getStateLocation());
		} catch (FileNotFoundException e) {
		}

        if (fTemplates == null) {
            fTemplates = new ArrayList<Template>();
			for (int i = 0; i < fDefaultTemplates.size(); i++) {
                Template template = fDefaultTemplates.get(i);
                // Object.clone makes a shallow copy, so each copy shares the parsed variables and
                // offsets of its default and equals it by name and source, which lets
                // saveTemplates recognise an untouched list.
                fTemplates.add((Template) template.clone());
            }
        }
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public static final Template getInstance() {
        return TEMPLATES;
    }

    public Template[] getAllTemplates() {
        return fTemplates
                .toArray(new Template[fTemplates.size()]);
    }

    public Template[] getDefaultTemplates() {
        return fDefaultTemplates
                .toArray(new Template[fDefaultTemplates.size()]);
    }

    public static Template createTemplate(String name, String type, String text) {
        return new Template(name, type, text);
    }

    public void addTemplate(Template template) {
        Assert.isNotNull(template);
        fTemplates.add(template);
    }

    public void removeTemplate(Template template) {
        fTemplates.remove(template);
    }

    public void save() {
        saveTemplates(fTemplates);
    }

    /**
     * Compares name and raw source only, ignoring type. The registry instance has a null name and
     * so equals only itself.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Template)) {
            return false;
        }
        Template template = (Template) obj;
        return fName != null && fName.equals(template.fName)
                && fStore != null && fStore.equals(template.fStore);
    }

    /**
     * Orders by name, and any non-Template compares as equal.
     */
    public int compareTo(Object o) {
        return (o instanceof Template) ? fName
                .compareTo(((Template) o).fName) : 0;
    }

    /**
     * Returns every parsed variable with the given name, in source order, or an empty array when
     * there is none.
     */
    public ContextVariable[] getVariables(String name) {
        List<ContextVariable>sub = new ArrayList<ContextVariable>();
        for (int i = 0; i < fVariables.size(); i++) {
            ContextVariable variable = fVariables.get(i);
            if (variable.getName().equals(name)) {
                sub.add(variable);
            }
        }
        return sub
                .toArray(new ContextVariable[sub.size()]);
    }

    /**
     * Returns a copy, so callers cannot change the stored offsets.
     */
    public int[] getIndizes() {
        int[] copy = new int[fIndizes.length];
        System.arraycopy(fIndizes, 0, copy, 0, fIndizes.length);
        return copy;
    }

    public String getText() {
        return fText;
    }

    public String getStore() {
        return fStore;
    }

    public int getPosition() {
        return 0;
    }

    private String parse(String text) {
        StringBuffer sb = new StringBuffer();
        StringBuffer var = new StringBuffer();
        List<Integer>indizes = new ArrayList<Integer>();
        List<ContextVariable> variables = new ArrayList<ContextVariable>();
		// A state of 1 means inside braces. A backslash toggles the 2 bit, and while that bit is
		// set, braces delimit nothing and are kept as text. Backslashes are never copied to the
		// text.
		int state = 0;
        // j counts the characters written to the output text so far, so each '{' records the
        // output offset where its variable belongs.
        int i = 0;
		int j = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            switch (c) {
			case '\\':
                state = state ^ 2;
                // A backslash is not written to the output, so this cancels the j++ at the end of
                // the loop.
                j--;
                break;
			case '{':
                if (state < 2) {
                    state = 1;
                    indizes.add(new Integer(j));
                    break;
                }
                // An escaped brace falls through to be kept as a character.
			case '}':
                if (state < 2) {
                    state = 0;
                    variables.addAll(parseVarList(var.toString()));
                    // The braces and the characters between them were counted by j but not
                    // written. For 'ab{position=1}c', j is 13 here and drops to 1, then 2 after
                    // j++, so 'c' lands at offset 2 and the offsets hold [2].
                    j -= (var.length() + 2);
					var.setLength(0);
                    break;
                }
            default:
                // Characters outside braces, escaped braces included, go to the text, and those
                // inside go to the variable list.
                if ((state & 1) == 0) {
                    sb.append(c);
                } else {
                    var.append(c);
                }
            }
            i++;
			j++;
        }
        fVariables = variables;
		fIndizes = new int[indizes.size()];
        for (int index = 0; index < indizes.size(); index++) {
            Integer intValue = indizes.get(index);
            fIndizes[index] = intValue.intValue();
        }
        return sb.toString();
    }

    /**
     * Spaces are dropped anywhere, '=' switches from name to value, and ',' ends a pair. The last
     * pair is added after the loop, so 'position = 3' gives position with value 3, and empty
     * braces give an empty name that createVariable rejects.
     */
    private List<ContextVariable>parseVarList(String text) {
        List<ContextVariable> list = new ArrayList<ContextVariable>();
		StringBuffer name = new StringBuffer();
		StringBuffer val = new StringBuffer();
        int state = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
			case ' ':
                break;
			case '=':
				state = 1;
                break;
			case ',':
				list.add(createVariable(name.toString(), val.toString()));
				name.setLength(0);
                val.setLength(0);
                state = 0;
                break;
            default:
                if (state == 0) {
					name.append(c);
				} else {
                    val.append(c);
                }
            }
        }
        list.add(createVariable(name.toString(), val.toString()));
        return list;
    }

    /**
     * Any error from converting the value, such as Integer.valueOf on an empty string, is rethrown
     * as IllegalArgumentException naming the value, the variable and the expected type.
     */
    private ContextVariable createVariable(String name, String value) {
		for (int i = 0; i < CONFIGURED_VARIABLES.length; i++) {
			if (CONFIGURED_VARIABLES[i][0].equals(name)) {
                Class type = (Class) CONFIGURED_VARIABLES[i][1];
                try {
                    return new ContextVariable(name, convert(value, type), type);
                } catch (Throwable t) {
                    throw new IllegalArgumentException(
                            "Cannot convert value '"
                                    + value
                                    + "' of variable '"
                                    + name
                                    + "'"
                                    + "\nNested Exception: "
                                    + t
                                    + "\nThe expected type for this kind of variable is <"
                                    + type.getName() + ">");
				}
            }
        }
        throw new IllegalArgumentException("Unknown variable <" + name + ">");
    }

    /**
     * Primitive types convert through their wrapper's valueOf, char takes the first character, and
     * any other class is built through its public constructor taking one String.
     */
    private Object convert(String value, Class type) throws Throwable {
        if (type == null) {
            return value;
        }
        if (Integer.TYPE.equals(type)) {
            return Integer.valueOf(value);
        }
        if (Short.TYPE.equals(type)) {
            return Short.valueOf(value);
        }
        if (Long.TYPE.equals(type)) {
            return Long.valueOf(value);
        }
        if (Float.TYPE.equals(type)) {
            return Float.valueOf(value);
        }
        if (Double.TYPE.equals(type)) {
            return Double.valueOf(value);
        }
        if (Character.TYPE.equals(type)) {
            return new Character(value.charAt(0));
        }
        if (Byte.TYPE.equals(type)) {
            return Byte.valueOf(value);
        }
        if (Boolean.TYPE.equals(type)) {
            return Boolean.valueOf(value);
        }

        return type.getConstructor(
                new Class[] { String.class }).newInstance(
                new Object[] { value });
    }

    /**
     * Rebuilds the source with each variable's value in braces at its offset. For text 'abc',
     * offsets [2] and position=1 it yields 'ab{1}c'. The loop runs until every offset is used, so
     * a variable at the end of the text is still emitted.
     */
    public String getPreview() {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int j = 0;
        for (; j < fIndizes.length;) {
            while (j < fIndizes.length && i == fIndizes[j]) {
                sb.append('{');
                sb.append(fVariables.get(j++).value);
                sb.append('}');
            }
            if (i < fText.length()) {
                sb.append(fText.charAt(i));
            }
            i++;
        }
        if (i < fText.length()) {
            sb.append(fText.substring(i));
        }
        return sb.toString();
    }

    public String getName() {
        return fName;
    }

    public String getType() {
        return fType;
    }

	public String getTypeLabel() {
		final String type = getType();
        // Only the PL/SQL control structure type, matched ignoring case, gets a localised label,
        // and any other type is returned as stored.
        if ("PL/SQL Control Structure".equalsIgnoreCase(type)) {
            return SQLEditorMessages.getString("Template.PLSQLControlStructure");
        }
		return type;
	}

	/**
	 * Loads the templates from the given stream. Returns <code>null</code>
	 * if the stream cannot be read as XML.
	 */
    private List<Template> loadTemplates(InputStream inputStream) {

        // A null stream, such as a missing resource, gives an empty list, but unreadable XML gives
        // null; the constructor falls back to the defaults only on null.
        List<Template> templates = new ArrayList<Template>();
		if (inputStream == null)
			return templates;

		XMLMemento memento = null;

        try {
			memento = XMLMemento.createReadRoot(new InputStreamReader(
					inputStream));
        } catch (Exception e) {
			Util.logError("Unable to load templates", e);
			return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }

		IMemento[] children = memento.getChildren(ELEMENT_TEMPLATE);

        for (int i = 0; i < children.length; ++i) {
            IMemento child = children[i];
			String name = child.getString(ATTRIBUTE_NAME);
            String type = child.getString(ATTRIBUTE_TYPE);
            String text = child.getTextData();
            Template template = null;
            // A missing name or type attribute fails the assertions in the constructor, and a bad
            // variable list fails parse; either way only that template is logged and skipped.
            try {
                template = createTemplate(name, type, text != null ? text.trim() : "");
            } catch (Exception e) {
				Util.logError(
						"Found and invalid template in the property store", e);
                continue;
            }
            templates.add(template);
        }

        return templates;

	}

	/**
	 * Save all customized templates. If they equal the default templates,
	 * the stored file is deleted instead.
	 *
	 * @param templates
	 *            the templates to save
	 */
	private void saveTemplates(List<Template>templates) {

		// List.equals compares element by element in order using Template.equals, so the same
		// templates in another order still count as customised and are written.
		if (templates.equals(fDefaultTemplates)) {
			UIPlugin.getDefault().getStateLocation().append(FILE_TEMPLATES).toFile().delete();
            return;
        }

		XMLMemento memento = XMLMemento.createWriteRoot(ELEMENT_TEMPLATES);

		for (Iterator<Template> it = templates.iterator(); it.hasNext();) {
            Template template = it.next();
			IMemento child = memento.createChild(ELEMENT_TEMPLATE);
			child.putString(ATTRIBUTE_NAME, template.getName());
			child.putString(ATTRIBUTE_TYPE, template.getType());
            // The raw source is written, braces and backslashes included, so reloading parses it
            // back to the same variables.
            child.putTextData(template.getStore());
        }

		Writer writer = null;
        try {
			writer = new FileWriter(UIPlugin.getDefault().getStateLocation()
					.append(FILE_TEMPLATES).toFile());
            memento.save(writer);
        } catch (IOException e) {
            Util.logError("Unable to save templates", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }

	}

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {

        // Only the registry instance has no name.
        if (fName == null) {
            return super.toString();
        }
        StringBuffer sb = new StringBuffer(fName);
        sb.append(": ");
		// Works like getPreview but shows each variable as 'name = value' after the template name.
		for (int i = 0, j = 0; i < fText.length(); i++) {
            while (j < fIndizes.length && i == fIndizes[j]) {
                sb.append('{');
                sb.append(fVariables.get(j++));
                sb.append('}');
            }
            sb.append(fText.charAt(i));
        }
        return sb.toString();
    }
}
