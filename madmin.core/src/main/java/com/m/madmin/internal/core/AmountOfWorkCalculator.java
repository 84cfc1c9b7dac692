/*
 * Walks the given elements with the visitor and counts each catalog, schema and table it enters.
 * process drives the walk: containers accept the visitor and other elements are visited directly.
 * visit drops elements outside the type mask before the superclass's visit sees them. The counting
 * overrides each raise a counter and then defer to the superclass. A DataException does not stop
 * the walk: it is collected into one MultiStatus and the next element is processed.
 */
package com.m.madmin.internal.core;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IContainer;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;
import com.m.madmin.core.exception.DataException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Counts the catalogs, schemas and tables below the given elements. Only elements whose type has
 * a bit in the type mask are entered (0x130: catalogs, schemas and tables).
 */
public class AmountOfWorkCalculator extends DbElementVisitor {

	private final int fTypeMask;
	private int fCatalogs;
	private int fSchemas;
	private int fTables;
	private MultiStatus fStatus;

	public AmountOfWorkCalculator(IProgressMonitor monitor, int totalWork, int typeMask) {
		super(monitor, totalWork);
		fTypeMask = typeMask;
	}

	public void process(Object[] elements) {
		for (int i = 0; i < elements.length; i++) {
			// Cancelling stops at the next top-level element, and the counts so far stay readable.
			if (isCanceled())
				return;
			// Entries that are not IDbElement are skipped and advance no work.
			if (!(elements[i] instanceof IDbElement))
				continue;
			IDbElement element = (IDbElement) elements[i];
			try {
				if (element instanceof IContainer)
					((IContainer) element).accept(this);
				else
					visit(element);
			} catch (DataException e) {
				// The first error's message heads the MultiStatus, and every error, the first
				// included, is added as a child.
				if (fStatus == null)
					fStatus = new MultiStatus(CorePlugin.PLUGIN_ID, IStatus.ERROR, e.getMessage(), null);
				fStatus.add(new Status(IStatus.ERROR, CorePlugin.PLUGIN_ID, 0, e.toString(), e));
			}
			// One unit per top-level element, whether it was counted or failed.
			if (fMonitor != null)
				fMonitor.worked(1);
		}
	}

	public boolean visit(IDbElement element) {
		// With 0x130, an element whose type shares no bit with the mask returns false here and is
		// never passed to the superclass.
		if ((element.getType() & fTypeMask) == 0)
			return false;
		return super.visit(element);
	}

	protected boolean visitCatalog(ICatalog catalog) {
		fCatalogs++;
		return super.visitCatalog(catalog);
	}

	protected boolean visitSchema(ISchema schema) {
		fSchemas++;
		return super.visitSchema(schema);
	}

	protected boolean visitTable(ITable table) {
		fTables++;
		return super.visitTable(table);
	}

	/**
	 * The errors met, or null when there were none.
	 */
	public IStatus getStatus() {
		return fStatus;
	}

	public int getCatalogs() {
		return fCatalogs;
	}

	public int getSchemas() {
		return fSchemas;
	}

	public int getTables() {
		return fTables;
	}
}
