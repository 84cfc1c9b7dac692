package com.m.madmin.internal.core;

import com.m.madmin.core.IDbElementVisitor;
import com.m.madmin.core.element.ICatalog;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.element.IDbElement;
import com.m.madmin.core.element.ISchema;
import com.m.madmin.core.element.ITable;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A visitor that hands each element to the method of its kind. By default connected databases,
 * catalogs and schemas are descended into, tables are not, and a canceled monitor stops the
 * walk.
 */
public class DbElementVisitor implements IDbElementVisitor {

	protected IProgressMonitor fMonitor;
	protected int fTotalWork;

	public DbElementVisitor() {
		this(null, 0);
	}

	public DbElementVisitor(IProgressMonitor monitor, int totalWork) {
		fMonitor = monitor;
		fTotalWork = totalWork;
	}

	protected boolean isCanceled() {
		return fMonitor != null && fMonitor.isCanceled();
	}

	public boolean visit(IDbElement element) {
		if (isCanceled())
			return false;
		switch (element.getType() & ~0xf) {
		case 16:
			return true;
		case 288:
			return visitServer((IDatabase) element);
		case 32:
			return visitCatalog((ICatalog) element);
		case 48:
			return visitSchema((ISchema) element);
		case 256:
			return visitTable((ITable) element);
		default:
			return false;
		}
	}

	protected boolean visitServer(IDatabase database) {
		return database.isConnected();
	}

	protected boolean visitCatalog(ICatalog catalog) {
		return true;
	}

	protected boolean visitSchema(ISchema schema) {
		return true;
	}

	protected boolean visitTable(ITable table) {
		return false;
	}
}
