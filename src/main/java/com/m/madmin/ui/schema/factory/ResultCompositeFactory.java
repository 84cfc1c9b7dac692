/*
 * Creates the SWT result panels for each kind of schema object, with one static method per object
 * kind. Each method returns a new instance typed as AbstractResultComp. Callers pass the parent
 * Composite and SWT style bits, which go unchanged to the panel's constructor, together with the
 * IDatabase the panel works against. The synonym-target methods also forward a SynonymInfo. Only
 * the rollback segment method branches: it picks a class from the database type code that the
 * inherited getDatabaseType returns for db. Every other method always builds the same class.
 */
package com.m.madmin.ui.schema.factory;

import com.m.madmin.core.dto.schema.SynonymInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.factory.AbstractFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.schema.result.AbstractResultComp;
import com.m.madmin.ui.schema.result.ConstResultComposite;
import com.m.madmin.ui.schema.result.DbLinkResultComposite;
import com.m.madmin.ui.schema.result.IndexPartitionResultComposite;
import com.m.madmin.ui.schema.result.IndexResultComposite;
import com.m.madmin.ui.schema.result.JobResultComposite;
import com.m.madmin.ui.schema.result.LibraryResultComp;
import com.m.madmin.ui.schema.result.MViewLogResultComposite;
import com.m.madmin.ui.schema.result.MViewResultComposite;
import com.m.madmin.ui.schema.result.ProcResultComposite;
import com.m.madmin.ui.schema.result.RoleResultComposite;
import com.m.madmin.ui.schema.result.SequenceResultComposite;
import com.m.madmin.ui.schema.result.SynonymResultComposite;
import com.m.madmin.ui.schema.result.SysPrivResultComposite;
import com.m.madmin.ui.schema.result.TableResultComposite;
import com.m.madmin.ui.schema.result.TablespaceResultComposite;
import com.m.madmin.ui.schema.result.TriggerResultComposite;
import com.m.madmin.ui.schema.result.UserResultComposite;
import com.m.madmin.ui.schema.result.ViewResultComposite;
import com.m.madmin.ui.schema.result.tibero.RollSegResultComposite;
import com.m.madmin.ui.schema.synonym.AbstractSynonymDefaultResultComposite;
import com.m.madmin.ui.schema.synonym.SynonymDbLinkResultComposite;
import com.m.madmin.ui.schema.synonym.SynonymMViewResultComposite;
import com.m.madmin.ui.schema.synonym.SynonymPsmResultComposite;
import com.m.madmin.ui.schema.synonym.SynonymSeqResultComposite;
import com.m.madmin.ui.schema.synonym.SynonymTableResultComposite;
import com.m.madmin.ui.schema.synonym.SynonymViewResultComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * Holds no fields and caches nothing, and every method is static. Callers therefore go through the
 * class name, and each call yields a fresh panel, never a shared one.
 */
public class ResultCompositeFactory extends AbstractFactory {

    /**
     * SWT attaches a widget to its parent when the widget is constructed. The returned panel is
     * therefore already a child of parent, and calling this twice leaves two panels under the same
     * parent.
     */
    public static AbstractResultComp getTableResultComposite(Composite parent, int style, IDatabase db) {
	return new TableResultComposite(parent, style, db);
    }

    public static AbstractResultComp getViewResultComposite(Composite parent, int style, IDatabase db) {
	return new ViewResultComposite(parent, style, db);
    }

    /**
     * The synonym methods from here through getSynonymNullResultComposite differ only in the class
     * they build. Each forwards synonymInfo unchanged to the constructor, and nothing here
     * inspects synonymInfo, so choosing the right method is left to the caller.
     */
    public static AbstractResultComp getSynonymTableResultComposite(Composite parent, int style, IDatabase db,
	    SynonymInfo synonymInfo) {
	return new SynonymTableResultComposite(parent, style, db, synonymInfo);
    }

    public static AbstractResultComp getSynonymViewResultComposite(Composite parent, int style, IDatabase db,
	    SynonymInfo synonymInfo) {
	return new SynonymViewResultComposite(parent, style, db, synonymInfo);
    }

    public static AbstractResultComp getSynonymMViewResultComposite(Composite parent, int style, IDatabase db,
	    SynonymInfo synonymInfo) {
	return new SynonymMViewResultComposite(parent, style, db, synonymInfo);
    }

    public static AbstractResultComp getSynonymPsmResultComposite(Composite parent, int style, IDatabase db,
	    SynonymInfo synonymInfo) {
	return new SynonymPsmResultComposite(parent, style, db, synonymInfo);
    }

    public static AbstractResultComp getSynonymDblinkResultComposite(Composite parent, int style, IDatabase db,
	    SynonymInfo synonymInfo) {
	return new SynonymDbLinkResultComposite(parent, style, db, synonymInfo);
    }

    public static AbstractResultComp getSynonymSequenceResultComposite(Composite parent, int style, IDatabase db,
	    SynonymInfo synonymInfo) {
	return new SynonymSeqResultComposite(parent, style, db, synonymInfo);
    }

    /**
     * Builds AbstractSynonymDefaultResultComposite directly through new, so that class is concrete
     * despite its name. Unlike its sibling methods, this one picks no target-specific subclass
     * from the synonym package.
     */
    public static AbstractResultComp getSynonymNullResultComposite(Composite parent, int style, IDatabase db,
	    SynonymInfo synonymInfo) {
	return new AbstractSynonymDefaultResultComposite(parent, style, db, synonymInfo);
    }

    /**
     * Takes no SynonymInfo and builds SynonymResultComposite from the result package, not a class
     * from the synonym package like the methods above.
     */
    public static AbstractResultComp getSynonymResultComposite(Composite parent, int style, IDatabase db) {
	return new SynonymResultComposite(parent, style, db);
    }

    public static AbstractResultComp getProcResultComposite(Composite parent, int style, IDatabase db) {
	return new ProcResultComposite(parent, style, db);
    }

    public static AbstractResultComp getTriggerResultComposite(Composite parent, int style, IDatabase db) {
	return new TriggerResultComposite(parent, style, db);
    }

    public static AbstractResultComp getIndexResultComposite(Composite parent, int style, IDatabase db) {
	return new IndexResultComposite(parent, style, db);
    }

    public static AbstractResultComp getConstResultComposite(Composite parent, int style, IDatabase db) {
	return new ConstResultComposite(parent, style, db);
    }

    public static AbstractResultComp getSequenceResultComposite(Composite parent, int style, IDatabase db) {
	return new SequenceResultComposite(parent, style, db);
    }

    public static AbstractResultComp getTableSpaceResultComposite(Composite parent, int style, IDatabase db) {
	return new TablespaceResultComposite(parent, style, db);
    }

    public static AbstractResultComp getSysPrivResultComposite(Composite parent, int style, IDatabase db) {
	return new SysPrivResultComposite(parent, style, db);
    }

    public static AbstractResultComp getRoleResultComposite(Composite parent, int style, IDatabase db) {
	return new RoleResultComposite(parent, style, db);
    }

    public static AbstractResultComp getUserResultComposite(Composite parent, int style, IDatabase db) {
	return new UserResultComposite(parent, style, db);
    }

    /**
     * Picks the rollback segment panel from the database type code. Worked example: a code equal
     * to IConfiguration.ORACLE yields the class from the result.oracle package. That class is
     * written fully qualified because the imported RollSegResultComposite is the tibero one. A
     * code of 6, any of the three TIBERO constants, or a code not listed at all yields the tibero
     * class.
     */
    public static AbstractResultComp getRollSegResultComposite(Composite parent, int style, IDatabase db) {
	switch (getDatabaseType(db)) {
	// Case labels must be distinct compile-time constants. The IConfiguration constants used here
	// therefore cannot equal 4, 6 or 7, or this switch would not compile. Adding a literal that
	// matches one of them would likewise be rejected.
	case IConfiguration.TIBERO_6X:
	case IConfiguration.TIBERO_5X:
	case IConfiguration.TIBERO_4X:
	case 4:
	case 6:
	case 7:
	    return new RollSegResultComposite(parent, style, db);
	case IConfiguration.ORACLE:
	    return new com.m.madmin.ui.schema.result.oracle.RollSegResultComposite(parent, style, db);
	// Builds the same class as the listed Tibero-side cases, so a type code this switch does not
	// list still gets a panel, never null.
	default:
	    return new RollSegResultComposite(parent, style, db);
	}
    }

    public static AbstractResultComp getIndexPartitionResultComposite(Composite parent, int style, IDatabase db) {
	return new IndexPartitionResultComposite(parent, style, db);
    }

    public static AbstractResultComp getDbLinkResultComposite(Composite parent, int style, IDatabase db) {
	return new DbLinkResultComposite(parent, style, db);
    }

    public static AbstractResultComp getMViewResultComposite(Composite parent, int style, IDatabase db) {
	return new MViewResultComposite(parent, style, db);
    }

    public static AbstractResultComp getMViewLogResultComposite(Composite parent, int style, IDatabase db) {
	return new MViewLogResultComposite(parent, style, db);
    }

    public static AbstractResultComp getJobResultComposite(Composite parent, int style, IDatabase db) {
	return new JobResultComposite(parent, style, db);
    }

    /**
     * The class built here is named LibraryResultComp rather than following the ResultComposite
     * pattern, but callers see it only through the AbstractResultComp return type.
     */
    public static AbstractResultComp getLibraryResultComposite(Composite parent, int style, IDatabase db) {
	return new LibraryResultComp(parent, style, db);
    }
}
