/*
 * An editor input that wraps a database element and an optional content filter. The constructor
 * fixes the tooltip once. Through getPersistable, the workbench saves the input only when the
 * element is available offline. saveState then writes the configuration name, the catalog, schema
 * and table names chosen by element type, and any where clause. DbElementEditorInputFactory reads
 * these same keys back to rebuild the input.
 */
package com.m.madmin.ui.editor;

import com.m.madmin.core.IContentFilter;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.core.runtime.Assert;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * EditorInput based on IDbElement and optionally a ContentFilter
 */
public class DbElementEditorInput implements IDbElementEditorInput, IPersistableElement {

	private IDbElement fElement;

	/**
	 * Stays null when the one-argument constructor is used.
	 */
	private IContentFilter fContentFilter;

	private String fTooltip;

	/**
	 * While this is null, getName falls back to the element's own name.
	 */
	private String fName;

	// Keys for Memento
	public static final String KEY_DATABASE = "dbconf";

	public static final String KEY_CATALOG = "catalog";

	public static final String KEY_SCHEMA = "schema";

	public static final String KEY_TABLE = "table";

	public static final String KEY_FILTER = "filter";

	/**
	 * Create a new dbelementeditorinput with an element and a contentfilter
	 * 
	 * @param element
	 * @param contentFilter
	 */
	public DbElementEditorInput(IDbElement element, IContentFilter contentFilter) {
		// Delegating first builds the tooltip and checks for a null element before the filter is
		// stored.
		this(element);
		fContentFilter = contentFilter;
	}

	/**
	 * 根据表对象IDbElement创建DbElementEditorInput的实例
	 * @param element
	 */
	public DbElementEditorInput(IDbElement element) {
		Assert.isNotNull(element);
		fElement = element;

		if (element instanceof ITable) {
			ITable table = (ITable) element;
			// Tables get a "database - " prefix; any other element's tooltip is just its name.
			fTooltip = table.getDatabase().getName() + " - ";
			if (table.isDynamic()) {
				// user data 257 is the time the element was stored offline (see IDbElement)
				if (table.getUserData(257) != null) {
					fTooltip += table.getUserData(257);
				} else {
					fTooltip += table.getCompleteName(false);
				}
				// Long dynamic-table tooltips keep their head and tail. For a 200-character text,
				// the first 130 characters, "..." and the last 10 give 143 characters.
				if (fTooltip.length() > 150) {
					fTooltip = fTooltip.substring(0, 130) + "..."
							+ fTooltip.substring(fTooltip.length() - 10);
				}
			} else {
				fTooltip += table.getCompleteName(false);
			}
		} else {
			fTooltip = element.getName();
		}
	}

	public boolean exists() {
		return true;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	public String getName() {
		return (fName != null ? fName : fElement.getName());
	}

	public IPersistableElement getPersistable() {
		// Returning null stops the workbench from saving this input, so an editor on an element
		// that is not offline-available is not restored.
		return fElement.isOffLineAvailable() ? this : null;
	}
	/**
	 * 实现方法，返回表明细信息
	 */
	public String getToolTipText() {
		return fTooltip;
	}
	/**
	 * 实现IDbElementEditorInput接口方法，特定的类获取适配器
	 * @param adapter 要获取的适配器接口类型
	 * @return 该接口类型的对象
	 */
	public Object getAdapter(Class adapter) {
		// The element itself is returned for IDbElement; other types go to the element's own
		// adapter lookup.
		if (adapter == IDbElement.class) {
			return fElement;
		}
		// delegate to Element
		return fElement.getAdapter(adapter);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof DbElementEditorInput) {
			DbElementEditorInput input = (DbElementEditorInput) obj;
			// The tooltip takes part in equality, so setToolTip can make two inputs on the same
			// element unequal.
			return input.getName().equals(getName())
					&& input.getToolTipText().equals(fTooltip)
					&& input.getElement().equals(fElement);
		}
		return false;
	}

	public IDbElement getElement() {
		return fElement;
	}

	public IContentFilter getContentFilter() {
		return fContentFilter;
	}

	public void setToolTip(String text) {
		fTooltip = text;
	}

	public String getFactoryId() {
		// Must match the id the factory is registered under; otherwise saved state cannot be
		// restored.
		return "com.m.madmin.ui.editor.DbElementEditorInputFactory";
	}

	public void saveState(IMemento memento) {
		IDatabase db = fElement.getAdapter(IDatabase.class);
		if (db != null) {
			memento.putString(KEY_DATABASE, db.getConfiguration().getName());
		}
		// element types: 32 catalog, 48 schema, 256 table
		switch (fElement.getType()) {
		// Each deeper type also writes its parents' names. The factory keys off the most specific
		// name present, and its lookups need the parents too.
		case 32:
			memento.putString(KEY_CATALOG, fElement.getName());
			break;
		case 48:
			memento.putString(KEY_CATALOG, ((ISchema)fElement).getCatalogName());
			memento.putString(KEY_SCHEMA, fElement.getName());
			break;
		case 256:
			memento.putString(KEY_CATALOG, ((ITable)fElement).getCatalogName());
			memento.putString(KEY_SCHEMA, ((ITable)fElement).getSchemaName());
			memento.putString(KEY_TABLE, fElement.getName());
			break;
		}
		
		// The where clause goes into the memento's text data, not a key, and only when a filter
		// with a clause exists.
		if(fContentFilter!=null && fContentFilter.getWhereClause()!=null) {
			memento.putTextData(fContentFilter.getWhereClause());
		}
	}
}
