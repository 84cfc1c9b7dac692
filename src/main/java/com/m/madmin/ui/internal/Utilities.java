package com.m.madmin.ui.internal;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.parser.IScanner;
import com.m.madmin.ui.UIPlugin;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionFilter;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class Utilities {

    private Utilities() {
    }
    
    /**
     * Returns new array of 'dest + src' for non-null arrays.
     * If 'src' or 'dest' is <code>null</code>, the corresponding other array is returned.
     */
    public static Object[] addAll(Object[] src, Object[] dest) {
        if (src == null)
            return dest;
        if (dest == null)
            return src;
        // The result holds dest's elements first, then src's. Its component type comes from
        // getLeastCommonInterface, so equal component types are kept.
        Class type = getLeastCommonInterface(dest.getClass().getComponentType(), src.getClass().getComponentType());
        Object tmp = Array.newInstance(type, src.length + (dest != null ? dest.length : 0));
        if (dest != null)
            System.arraycopy(dest, 0, tmp, 0, dest.length);
        System.arraycopy(src, 0, tmp, dest != null ? dest.length : 0, src.length);
        return (Object[])tmp;
    }
    
    /**
     * Equal classes return themselves. Otherwise it descends into the interfaces of one and then
     * the other, falling back to Object, so it never returns null.
     */
    private static Class getLeastCommonInterface(Class one, Class two) {
    	if (one == two)
    		return one;
    	Class[] oneInterfaces = one.getInterfaces();
    	for (int i = 0; i < oneInterfaces.length; i++) {
    		Class z = getLeastCommonInterface(oneInterfaces[i], two);
    		if (z != Object.class)
    			return z;
    	}
    	Class[] twoInterfaces = two.getInterfaces();
    	for (int i = 0; i < twoInterfaces.length; i++) {
    		Class z = getLeastCommonInterface(twoInterfaces[i], one);
    		if (z != Object.class)
    			return z;
    	}
		return Object.class;
    }
    
    /**
     * With no entries the combo only shows def; otherwise it shows def, or the first entry when
     * def is null.
     */
    public static void fillCombo(Combo combo, String[] array, String def) {
        combo.removeAll();
        if (array == null || array.length == 0) {
            combo.setText(def);
        } else {
            for (int i = 0; i < array.length; i++)
                combo.add(array[i]);
            combo.setText(def != null ? def : array[0]);
        }
    }

    /**
     * Moves or inserts entry at the front of a most-recent list. Only the first max entries are
     * searched and kept, or all of them when max is outside 1 to length-1. So {a,b,c} with "d" and
     * max 2 gives {d,a,b}. A found entry is shifted to the front inside the passed array itself.
     */
    public static String[] addEntry(String[] array, String entry, int max) {
        if (array == null || array.length == 0)
            return new String[] {entry};
        max = max > 0 && max < array.length ? max : array.length;
        for (int i = 0; i < max; i++) {
            if (entry.equals(array[i])) {
                if (i > 0) {
                    String tmp = array[i];
                    System.arraycopy(array, 0, array, 1, i); // shift up 'i' elements, overwriting it
                    array[0] = tmp;
                }
                String[] newArray = new String[max];
                System.arraycopy(array, 0, newArray, 0, max);
                return newArray;
            }
        }
        String[] newArray = new String[max + 1];
        System.arraycopy(array, 0, newArray, 1, max);
        newArray[0] = entry;
        return newArray;
    }

    /**
     * Returns where the statement containing offset begins: the first token after the last
     * semicolon outside a BEGIN to END span, or 0 if there is none. Scanning uses the selected
     * database's scanner and starts at the beginning of the text.
     */
    public static int findStatementStart(String text, int offset) {
    	IDatabase database = UIPlugin.getSelectedDatabase();
    	IScanner scanner = CorePlugin.getParserFactory(database).newScanner();
    	scanner.init(text);
    	int lastEndPos, pos = scanner.getScanPosition();
        lastEndPos = pos;
        int tok = scanner.getNext();
        boolean invalid = false;
        boolean inCompoundStatement = false;
        // terminators inside a compound statement do not end the statement
        while (pos <= offset) {
            // A whitespace token right after a semicolon does not mark the start; the next other
            // token does.
            if (invalid && tok != IScanner.TokenNameWHITESPACE) {
                lastEndPos = pos;
                invalid = false;
            }
            if (tok == IScanner.TokenNameBEGIN)
            	inCompoundStatement = true;
            // The span flag is not counted, so the first END ends it however many BEGIN tokens
            // came before.
            if (tok == IScanner.TokenNameEND)
            	inCompoundStatement = false;
            if (tok == IScanner.TokenNameSEMICOLON && !inCompoundStatement)
                invalid = true;
            
            tok = scanner.getNext();
            // The EOF and ERROR tokens stop the scan even before offset is reached.
            if (tok == IScanner.TokenNameEOF || tok == IScanner.TokenNameERROR)
                break;
            
            // pos is the start of the token just read: the scan position minus that token's source
            // length.
            pos = scanner.getScanPosition() - scanner.getCurrentTokenSource().length();
        }
        return lastEndPos < 0 ? 0 : lastEndPos;
    }
    
    /**
     * Scans from offset and stops at the first semicolon outside a BEGIN to END span, or at EOF.
     * The offset is added back because the scanner only sees the substring.
     */
    public static int findStatementEnd(String text, int offset) {
    	IDatabase database = UIPlugin.getSelectedDatabase();
    	IScanner scanner = CorePlugin.getParserFactory(database).newScanner();
    	scanner.init(text.substring(offset));
        boolean inCompoundStatement = false;
        for (int tok = scanner.getNext(); tok != IScanner.TokenNameEOF; tok = scanner.getNext()) {
            if (tok == IScanner.TokenNameBEGIN)
            	inCompoundStatement = true;
            if (tok == IScanner.TokenNameEND)
            	inCompoundStatement = false;
            if (tok == IScanner.TokenNameSEMICOLON && !inCompoundStatement)
            	break;
        }
        return scanner.getScanPosition() + offset;
    }

    /**
     * Splits the full path into elements.
     * @return An array of database tree element
     */
    public static IDbElement[] splitToElements(String compoundName, boolean ignoreCase) throws DataException, ParseException {
        List list = new ArrayList();
        Object root = CorePlugin.getDataspace().getRoot();
        // Resolves at most four names: the first ends at "/", the next two at ".", and "" takes
        // the rest. So "db/s.t.c.d" resolves db, s, t and "c.d", and without "/" the whole string
        // is one name.
        String[] del = new String[] { "/", ".", ".", "" };
        int index = 0, index1 = 0;
        for (int i = 0, n = compoundName.length(); i < del.length && index1 < n; i++) {
            index1 = compoundName.indexOf(del[i], index);
            if (index1 == -1)
                index1 = n;
            String name = compoundName.substring(index, index1 != index ? index1 : n);
            if (name.length() == 0)
                continue;
            IDbElement[] elements = ((IContainer)root).getChildren(null);
            boolean found = false;
            for (int j = 0; j < elements.length; j++) {
                IDbElement dbElement = elements[j];
                if (ignoreCase && name.equalsIgnoreCase(dbElement.getName()) || 
                    !ignoreCase && name.equals(dbElement.getName())) {
                    list.add(dbElement);
                    // A matching element that is not a container is still listed, but later names
                    // are looked up in the same container.
                    if (dbElement instanceof IContainer)
                        root = dbElement;
                    found = true;
                    break;
                }
            }
            // The error offset is where the unresolved name starts in compoundName.
            if (!found)
                throw new ParseException(name + " is not a child of " + ((IContainer)root).getName(), index); //$NON-NLS-1$
            index = index1 + del[i].length();
        }
        return (IDbElement[])list.toArray(new IDbElement[list.size()]);
    }

    /**
     * Splits the full path into parts.
     * @return An array of names
     */
    public static String[] splitToNames(String compoundName, boolean databaseOptional) {
        List list = new ArrayList();
        // Returns up to five names: "/" first, then three ".", then the rest. With
        // databaseOptional and no "/", the first step is skipped, so "a.b.c" gives {a,b,c} instead
        // of {"a.b.c"}. Null gives an empty array.
        String[] del = new String[] { "/", ".", ".", ".", "" };
        if (compoundName != null) {
	        int index = 0, index1 = 0;
	        for (int i = 0, n = compoundName.length(); i < del.length && index1 < n; i++) {
	            index1 = compoundName.indexOf(del[i], index);
	            if (index1 == -1) {
	            	if (databaseOptional && i == 0)
	            		continue;
	                index1 = n;
	            }
	            String name = compoundName.substring(index, index1 != index ? index1 : n);
	            if (name.length() == 0)
	                continue;
	            list.add(name);
	            index = index1 + del[i].length();
	        }
        }
        return (String[])list.toArray(new String[list.size()]);
    }

    /**
     * Drops every occurrence of quote, not just the outer ones, so x"y"z gives xyz.
     */
    public static String removeQuotes(String string, char quote) {
        StringBuffer sb = new StringBuffer();
        char c;
        for (int i = 0; i < string.length(); i++)
            if ((c = string.charAt(i)) != quote)
                sb.append(c);
        return sb.toString();
    }

    /**
     * oldSub must be non-empty, because an empty one is found again at j and j never advances.
     * replace("a.b.c", ".", "::", 0) gives "a::b::c".
     */
    public static String replace(String value, String oldSub, String newSub, int fromIndex) {
        StringBuffer sb = new StringBuffer();
        int i = 0, j = fromIndex, n = value.length(), index, m = oldSub.length();
        for (; j < n && (index = value.indexOf(oldSub, j)) != -1; j = i = index + m) {
            if (index > 0)
                sb.append(value.substring(i, index));
            sb.append(newSub);
        }
        sb.append(value.substring(i));
        return sb.toString();
    }


    /**
     * Writes prefix, then two lowercase hex digits per byte, so {10, -1} with "0x" gives "0x0aff".
     * A null buffer yields null.
     */
    public static String toBinary(byte[] buf, String prefix) {
        if (buf == null)
            return null;
        StringBuffer sb = new StringBuffer();
        if (prefix != null)
            sb.append(prefix);
        for (int i = 0; i < buf.length; i++) {
            // The mask keeps a negative byte to two digits: -1 gives "ff", not "ffffffff".
            String hx = Integer.toHexString(buf[i] & 0xFF);
            prefix = "";
            for (int j = hx.length(); j < 2; j++)
                prefix += '0';
            sb.append(prefix);
            sb.append(hx);
        }
        return sb.toString();
    }

    /**
     * Reverses toBinary, comparing the prefix case-insensitively. A string lacking a given prefix
     * is returned as its raw bytes instead. An odd digit count decodes the last digit alone, so
     * "0xabc" gives {0xab, 0x0c}.
     */
    public static byte[] fromBinary(String s, String prefix) {
        if (s == null)
            return null;
        int n = s.length(), m = prefix != null ? prefix.length() : 0;
        if (prefix != null && (n < m || !s.substring(0, m).equalsIgnoreCase(prefix)))
            return s.getBytes();
        byte[] bytes = new byte[(n - m) / 2 + (n - m) % 2];
        try {
            String dig;
            for (int i = 0, j = m; i < bytes.length; i++, j += 2) {
                dig = n > j + 1 ? s.substring(j, j + 2) : s.substring(j, j + 1);
                bytes[i] = (byte)Integer.parseInt(dig, 16);
            }
        } catch (NumberFormatException e) {
        }
        return bytes;
    }
    
    /**
     * Returns true if the current thread is the UI thread.
     *
     * @param shell the shell
     * @return false if the current thread is a non-UI thread
     */
    public static boolean isUIThread(Shell shell) {
        Assert.isNotNull(shell);
        return isUIThread(shell.getDisplay());
    }

    /**
     * Returns true if the current thread is the UI thread.
     *
     * @param display the display to search within
     * @return false if the current thread is a non-UI thread
     */
    public static boolean isUIThread(Display display) {
        Assert.isNotNull(display);
        return display.getThread() == Thread.currentThread();
    }

	/**
	 * Returns true iff each selected object is an instance of the specified class or adaptable to it
	 */
	public static boolean isElementSelection(IStructuredSelection selection, Class clazz) {
	    Object[] elements = selection.toArray();
	    // An empty selection never counts as an element selection.
	    if (elements.length == 0)
	        return false;
	    for (int i = 0; i < elements.length; i++) {
	        Object element = elements[i];
	        if (!clazz.isAssignableFrom(element.getClass())) {
		        // An adapter must itself be an instance of clazz, and a non-adaptable non-instance
		        // fails.
		        if (element instanceof IAdaptable)
                    element = ((IAdaptable)element).getAdapter(clazz);
                if (element == null)
                    return false;
	        	if (!clazz.isAssignableFrom(element.getClass()))
	        		return false;
	        }
        }
	    return true;
	}

    /**
     * Filters an action by the current selection
     * @return whether the element IS filtered
     */
    public static boolean isFiltered(IStructuredSelection selection, String propertyName, String propertyValue) {
        // Any element whose filter accepts the attribute makes the result unfiltered, and an empty
        // selection counts as filtered. Elements with no IActionFilter, directly or by adapter,
        // are ignored.
        Object[] elements = selection.toArray();
        for (int i = 0; i < elements.length; i++) {
            Object element = elements[i];
            IActionFilter filter = null;
            if (element instanceof IActionFilter)
                filter = (IActionFilter)element;
            else if (element instanceof IAdaptable)
                filter = ((IAdaptable)element).getAdapter(IActionFilter.class);
            if (filter != null && filter.testAttribute(element, propertyName, propertyValue))
                return false;
        }
        return true;
    }
    
    /**
     * @return the most derived class in the class hierarchy of all selected elements
     */
    public static Class getMostCommonBaseType(IStructuredSelection selection) {
    	Class mostCommon = Object.class;
    	Class prev = null;
		for (Iterator it = selection.iterator(); it.hasNext(); ) {
    		Object element = it.next();
    		mostCommon = findCommonSuperType(element.getClass(), prev);
    		prev = mostCommon;
    	}
    	return mostCommon;
    }

    /**
     * @return the most derived class in the class hierarchy of both types
     */
	public static Class findCommonSuperType(Class type1, Class type2) {
		if (type2 == null)
			return type1;
		if (type1.getName().equals(type2.getName()))
			return type1;
		if (type2.isAssignableFrom(type1))
			return type2;
		Class superClass = type2.getSuperclass();
		if (superClass != null) {
			Class superType = findCommonSuperType(type1, superClass);
			if (superType != Object.class)
				return superType;
		}
		Class[] interfaces = type2.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			Class superType = findCommonSuperType(type1, interfaces[i]);
			if (superType != Object.class)
				return superType;
		}
		return Object.class;
	}
}
