/*
 * Creates the SWT panels used by the schema object views, with one static method per panel. Each
 * builds a fresh instance from just the parent Composite and the IDatabase. Most methods always
 * build one fixed class. The constraint, rollback segment stats and script, tablespace objects and
 * user objects methods instead switch on the type code that the inherited getDatabaseType returns
 * for db. Declared return types vary: some methods return an abstract base and some a concrete
 * class, which fixes what callers can use without casting. The rollback segment stats and script
 * methods can return null, so their callers must check the result.
 */
package com.m.madmin.ui.schema.factory;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.factory.AbstractFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.schema.constraint.ConstInfoComposite;
import com.m.madmin.ui.schema.constraint.ConstScriptComposite;
import com.m.madmin.ui.schema.dblink.DbLinkPropertiesComposite;
import com.m.madmin.ui.schema.dblink.DbLinkScriptComposite;
import com.m.madmin.ui.schema.index.IndexScriptComposite;
import com.m.madmin.ui.schema.index.IndexStatComposite;
import com.m.madmin.ui.schema.indexPartition.IndexPartitionGeneralComposite;
import com.m.madmin.ui.schema.indexPartition.IndexPartitionStatComposite;
import com.m.madmin.ui.schema.indexPartition.IndexPartitionStorageComposite;
import com.m.madmin.ui.schema.job.JobPropertiesComposite;
import com.m.madmin.ui.schema.job.JobScriptComposite;
import com.m.madmin.ui.schema.library.LibraryPropertiesComposite;
import com.m.madmin.ui.schema.library.LibraryScriptComposite;
import com.m.madmin.ui.schema.mview.MViewPropertiesComposite;
import com.m.madmin.ui.schema.mview.MViewScriptComposite;
import com.m.madmin.ui.schema.mviewlog.MViewLogPropertiesComposite;
import com.m.madmin.ui.schema.mviewlog.MViewLogScriptComposite;
import com.m.madmin.ui.schema.mviewlog.MViewLogUsedByMaterializedComposite;
import com.m.madmin.ui.schema.object.AbstractInfoComposite;
import com.m.madmin.ui.schema.object.AbstractScriptComposite;
import com.m.madmin.ui.schema.object.AbstractUseDependComposite;
import com.m.madmin.ui.schema.object.AbstractUsedDependComposite;
import com.m.madmin.ui.schema.object.DataComposite;
import com.m.madmin.ui.schema.object.GrantComposite;
import com.m.madmin.ui.schema.object.UseDependComposite;
import com.m.madmin.ui.schema.object.UsedDependComposite;
import com.m.madmin.ui.schema.procedure.ErrorComposite;
import com.m.madmin.ui.schema.procedure.ProcScriptComposite;
import com.m.madmin.ui.schema.role.ObjGrantComposite;
import com.m.madmin.ui.schema.role.PrivComposite;
import com.m.madmin.ui.schema.role.RoleGrantComposite;
import com.m.madmin.ui.schema.role.RoleInfoComposite;
import com.m.madmin.ui.schema.rollseg.RollSegInfoComposite;
import com.m.madmin.ui.schema.rollseg.oracle.RollSegScriptComposite;
import com.m.madmin.ui.schema.rollseg.oracle.RollSegStatsComposite;
import com.m.madmin.ui.schema.sequence.SeqInfoComposite;
import com.m.madmin.ui.schema.sequence.SeqScriptComposite;
import com.m.madmin.ui.schema.synonym.SynonymNullScriptComposite;
import com.m.madmin.ui.schema.synonym.SynonymTableScriptComposite;
import com.m.madmin.ui.schema.synonym.SynonymViewScriptComposite;
import com.m.madmin.ui.schema.syspriv.GranteesComposite;
import com.m.madmin.ui.schema.syspriv.SysPrivScriptComposite;
import com.m.madmin.ui.schema.table.AbstractConstraintComposite;
import com.m.madmin.ui.schema.table.ColumnComposite;
import com.m.madmin.ui.schema.table.IndexComposite;
import com.m.madmin.ui.schema.table.ReferComposite;
import com.m.madmin.ui.schema.table.TableInfoComposite;
import com.m.madmin.ui.schema.table.TableScriptComposite;
import com.m.madmin.ui.schema.table.tibero.ConstraintComposite;
import com.m.madmin.ui.schema.tablespace.AbstractObjectsComposite;
import com.m.madmin.ui.schema.tablespace.DatafilesComposite;
import com.m.madmin.ui.schema.tablespace.ExtentsComposite;
import com.m.madmin.ui.schema.tablespace.PropertiesComposite;
import com.m.madmin.ui.schema.tablespace.TablespaceScriptComposite;
import com.m.madmin.ui.schema.tablespace.tibero.tb3.ObjectsComposite;
import com.m.madmin.ui.schema.trigger.SourceComposite;
import com.m.madmin.ui.schema.user.AbstractObjectComposite;
import com.m.madmin.ui.schema.user.ExtentComposite;
import com.m.madmin.ui.schema.user.UserInfoComposite;
import com.m.madmin.ui.schema.user.UserSysPrivComposite;
import com.m.madmin.ui.schema.user.tibero.tb3.ObjectComposite;
import com.m.madmin.ui.schema.view.ViewScriptComposite;

import org.eclipse.swt.widgets.Composite;

/**
 * Stateless: there are no fields, every method is static and nothing is cached. Because SWT
 * widgets join their parent at construction, each call adds a new child to parent.
 */
public class ResultInfoCompositeFactory extends AbstractFactory {

    /**
     * Unlike ResultCompositeFactory, these methods take no style bits, and each constructor
     * receives only parent and db.
     */
    public static DataComposite getDataComposite(Composite parent, IDatabase db) {
	return new DataComposite(parent, db);
    }

    public static GrantComposite getGrantComposite(Composite parent, IDatabase db) {
	return new GrantComposite(parent, db);
    }

    /**
     * The declared return types are the abstract bases, while the classes built are the object
     * package's UseDependComposite and UsedDependComposite. A different subclass could therefore
     * be returned here without changing any caller's types.
     */
    public static AbstractUseDependComposite getUseDependComposite(Composite parent, IDatabase db) {
	return new UseDependComposite(parent, db);
    }

    public static AbstractUsedDependComposite getUsedDependComposite(Composite parent, IDatabase db) {
	return new UsedDependComposite(parent, db);
    }

    /**
     * Three distinct ColumnComposite classes appear in this factory. The table-package one is
     * imported, while the view and index variants further down are written fully qualified to
     * avoid the name clash.
     */
    public static ColumnComposite getTableColumnComposite(Composite parent, IDatabase db) {
	return new ColumnComposite(parent, db);
    }

    public static IndexComposite getIndexComposite(Composite parent, IDatabase db) {
	return new IndexComposite(parent, db);
    }

    /**
     * Chooses the constraint panel from the database type code. IConfiguration.ORACLE gets the
     * table.oracle ConstraintComposite. The Tibero constants, 4, 6, 7 and any unlisted code all
     * get the imported table.tibero class. Both classes must extend AbstractConstraintComposite
     * for the returns to compile.
     */
    public static AbstractConstraintComposite getConstraintComposite(Composite parent, IDatabase db) {
	switch (getDatabaseType(db)) {
	case IConfiguration.TIBERO_6X:
	case IConfiguration.TIBERO_5X:
	case IConfiguration.TIBERO_4X:
	// Case labels must be distinct compile-time constants, so none of the IConfiguration constants
	// here can equal 4, 6 or 7.
	case 4:
	case 6:
	case 7:
	    return new ConstraintComposite(parent, db);
	case IConfiguration.ORACLE:
	    return new com.m.madmin.ui.schema.table.oracle.ConstraintComposite(parent, db);
	default:
	    return new ConstraintComposite(parent, db);
	}
    }

    public static AbstractScriptComposite getTableScriptComposite(Composite parent, IDatabase db) {
	return new TableScriptComposite(parent, db);
    }

    public static AbstractScriptComposite getTablespaceScriptComposite(Composite parent, IDatabase db) {
	return new TablespaceScriptComposite(parent, db);
    }

    /**
     * Typed as AbstractScriptComposite like the other script methods, so callers treat the table,
     * view and null synonym script panels through the same base.
     */
    public static AbstractScriptComposite getSynonymTableScriptComposite(Composite parent, IDatabase db) {
	return new SynonymTableScriptComposite(parent, db);
    }

    public static AbstractScriptComposite getSynonymViewScriptComposite(Composite parent, IDatabase db) {
	return new SynonymViewScriptComposite(parent, db);
    }

    public static AbstractScriptComposite getSynonymNullScriptComposite(Composite parent, IDatabase db) {
	return new SynonymNullScriptComposite(parent, db);
    }

    /**
     * Returns the table package's GrantComposite, fully qualified because the simple name
     * GrantComposite is imported from the object package for getGrantComposite. The two are
     * separate types, so the method called decides which one a caller receives.
     */
    public static com.m.madmin.ui.schema.table.GrantComposite getTableGrantComposite(Composite parent,
	    IDatabase db) {
	return new com.m.madmin.ui.schema.table.GrantComposite(parent, db);
    }

    public static TableInfoComposite getTableInfoComposite(Composite parent, IDatabase db) {
	return new TableInfoComposite(parent, db);
    }

    public static ReferComposite getReferComposite(Composite parent, IDatabase db) {
	return new ReferComposite(parent, db);
    }

    /**
     * View-package ColumnComposite, a separate type from the table-package one returned by
     * getTableColumnComposite.
     */
    public static com.m.madmin.ui.schema.view.ColumnComposite getViewColumnComposite(Composite parent, IDatabase db) {
	return new com.m.madmin.ui.schema.view.ColumnComposite(parent, db);
    }

    public static AbstractScriptComposite getViewScriptComposite(Composite parent, IDatabase db) {
	return new ViewScriptComposite(parent, db);
    }

    public static ProcScriptComposite getProcScriptComposite(Composite parent, IDatabase db) {
	return new ProcScriptComposite(parent, db);
    }

    public static ErrorComposite getErrorComposite(Composite parent, IDatabase db) {
	return new ErrorComposite(parent, db);
    }

    /**
     * Trigger scripts are built from the trigger package's SourceComposite. For this return to
     * compile, that class must extend AbstractScriptComposite.
     */
    public static AbstractScriptComposite getTriggerScriptComposite(Composite parent, IDatabase db) {
	return new SourceComposite(parent, db);
    }

    public static com.m.madmin.ui.schema.index.ColumnComposite getIndexColumnComposite(Composite parent, IDatabase db) {
	return new com.m.madmin.ui.schema.index.ColumnComposite(parent, db);
    }

    public static AbstractScriptComposite getIndexScriptComposite(Composite parent, IDatabase db) {
	return new IndexScriptComposite(parent, db);
    }

    /**
     * Statistics panels such as this one share the AbstractInfoComposite return type with the info
     * and properties panels.
     */
    public static AbstractInfoComposite getIndexStatComposite(Composite parent, IDatabase db) {
	return new IndexStatComposite(parent, db);
    }

    public static ConstInfoComposite getConstInfoComposite(Composite parent, IDatabase db) {
	return new ConstInfoComposite(parent, db);
    }

    public static AbstractScriptComposite getConstScriptComposite(Composite parent, IDatabase db) {
	return new ConstScriptComposite(parent, db);
    }

    public static AbstractInfoComposite getSeqInfoComposite(Composite parent, IDatabase db) {
	return new SeqInfoComposite(parent, db);
    }

    public static AbstractScriptComposite getSeqScriptComposite(Composite parent, IDatabase db) {
	return new SeqScriptComposite(parent, db);
    }

    /**
     * Unlike its stats and script siblings, this method does not switch on the database type. It
     * builds RollSegInfoComposite for every database and never returns null.
     */
    public static AbstractInfoComposite getRollSegInfoComposite(Composite parent, IDatabase db) {
	return new RollSegInfoComposite(parent, db);
    }

    /**
     * Returns a panel only when the type code equals IConfiguration.ORACLE. Worked example: code 6
     * matches a listed case and yields null. A code matching no case falls out of the switch to
     * the final return, which is also null. Callers must check the result before adding or using
     * it.
     */
    public static AbstractInfoComposite getRollSegStatsComposite(Composite parent, IDatabase db) {
	switch (getDatabaseType(db)) {
	case IConfiguration.TIBERO_6X:
	case IConfiguration.TIBERO_5X:
	case IConfiguration.TIBERO_4X:
	case 4:
	case 6:
	case 7:
	    return null;
	case IConfiguration.ORACLE:
	    return new RollSegStatsComposite(parent, db);
	}

	return null;
    }

    /**
     * Declares the concrete rollseg.oracle RollSegScriptComposite as its return type, so any other
     * implementation would need a signature change. As with the stats method, only
     * IConfiguration.ORACLE gets an instance, and every other code, listed or not, gets null.
     */
    public static RollSegScriptComposite getRollSegScriptComposite(Composite parent, IDatabase db) {
	switch (getDatabaseType(db)) {
	case IConfiguration.TIBERO_6X:
	case IConfiguration.TIBERO_5X:
	case IConfiguration.TIBERO_4X:
	case 4:
	case 6:
	case 7:
	    return null;
	case IConfiguration.ORACLE:
	    return new RollSegScriptComposite(parent, db);
	}

	return null;
    }

    public static DatafilesComposite getDatafilesComposite(Composite parent, IDatabase db) {
	return new DatafilesComposite(parent, db);
    }

    /**
     * Maps each type code to a tablespace objects panel from a different package. Worked example:
     * IConfiguration.ORACLE gives tablespace.oracle, 6 gives tibero.tb2 and 7 gives tibero.nb3.
     * The Tibero constants, 4 and any unlisted code give the imported tibero.tb3 class. No path
     * returns null.
     */
    public static AbstractObjectsComposite getObjectsComposite(Composite parent, IDatabase db) {
	switch (getDatabaseType(db)) {
	case IConfiguration.TIBERO_6X:
	case IConfiguration.TIBERO_5X:
	case IConfiguration.TIBERO_4X:
	case 4:
	    return new ObjectsComposite(parent, db);
	case IConfiguration.ORACLE:
	    return new com.m.madmin.ui.schema.tablespace.oracle.ObjectsComposite(parent, db);
	case 6:
	    return new com.m.madmin.ui.schema.tablespace.tibero.tb2.ObjectsComposite(parent, db);
	case 7:
	    return new com.m.madmin.ui.schema.tablespace.tibero.nb3.ObjectsComposite(parent, db);
	}
	// Reached only by codes the switch does not list, and reuses the tb3 class instead of
	// returning null.
	return new ObjectsComposite(parent, db);
    }

    public static ExtentsComposite getExtentsComposite(Composite parent, IDatabase db) {
	return new ExtentsComposite(parent, db);
    }

    public static AbstractInfoComposite getPropertiesComposite(Composite parent, IDatabase db) {
	return new PropertiesComposite(parent, db);
    }

    public static GranteesComposite getGranteesComposite(Composite parent, IDatabase db) {
	return new GranteesComposite(parent, db);
    }

    public static SysPrivScriptComposite getSysPrivScriptComposite(Composite parent, IDatabase db) {
	return new SysPrivScriptComposite(parent, db);
    }

    public static AbstractInfoComposite getRoleInfoComposite(Composite parent, IDatabase db) {
	return new RoleInfoComposite(parent, db);
    }

    /**
     * RoleGrantComposite and ObjGrantComposite are imported from the role package. The user
     * package has classes with the same names, which are built fully qualified further down.
     */
    public static RoleGrantComposite getRoleGrantComposite(Composite parent, IDatabase db) {
	return new RoleGrantComposite(parent, db);
    }

    public static PrivComposite getPrivComposite(Composite parent, IDatabase db) {
	return new PrivComposite(parent, db);
    }

    public static ObjGrantComposite getObjGrantComposite(Composite parent, IDatabase db) {
	return new ObjGrantComposite(parent, db);
    }

    public static AbstractInfoComposite getUserInfoComposite(Composite parent, IDatabase db) {
	return new UserInfoComposite(parent, db);
    }

    /**
     * Fully qualified user-package RoleGrantComposite, a different type from the role-package one
     * that getRoleGrantComposite returns.
     */
    public static com.m.madmin.ui.schema.user.RoleGrantComposite getUserRoleGrantComposite(Composite parent,
	    IDatabase db) {
	return new com.m.madmin.ui.schema.user.RoleGrantComposite(parent, db);
    }

    public static UserSysPrivComposite getUserSysPrivComposite(Composite parent, IDatabase db) {
	return new UserSysPrivComposite(parent, db);
    }

    /**
     * User-package ObjGrantComposite, distinct from the role-package ObjGrantComposite that
     * getObjGrantComposite builds.
     */
    public static com.m.madmin.ui.schema.user.ObjGrantComposite getUserObjGrantComposite(Composite parent,
	    IDatabase db) {
	return new com.m.madmin.ui.schema.user.ObjGrantComposite(parent, db);
    }

    /**
     * Uses the same code-to-package mapping as getObjectsComposite, but for user panels. ORACLE
     * gives user.oracle, 6 gives user.tibero.tb2 and 7 gives user.tibero.nb3. The Tibero
     * constants, 4 and unlisted codes give the imported user.tibero.tb3 ObjectComposite. The two
     * switches list the same codes with matching outcomes per code.
     */
    public static AbstractObjectComposite getObjectComposite(Composite parent, IDatabase db) {
	switch (getDatabaseType(db)) {
	case IConfiguration.TIBERO_6X:
	case IConfiguration.TIBERO_5X:
	case IConfiguration.TIBERO_4X:
	case 4:
	    return new ObjectComposite(parent, db);
	case IConfiguration.ORACLE:
	    return new com.m.madmin.ui.schema.user.oracle.ObjectComposite(parent, db);
	case 6:
	    return new com.m.madmin.ui.schema.user.tibero.tb2.ObjectComposite(parent, db);
	case 7:
	    return new com.m.madmin.ui.schema.user.tibero.nb3.ObjectComposite(parent, db);
	}
	// Default for codes the switch does not list: builds the tb3 class, so this method never
	// returns null.
	return new ObjectComposite(parent, db);
    }

    public static ExtentComposite getExtentComposite(Composite parent, IDatabase db) {
	return new ExtentComposite(parent, db);
    }

    /**
     * The three index partition panels share the AbstractInfoComposite return type, so callers can
     * hold and treat them alike without casting.
     */
    public static AbstractInfoComposite getIndexPartitionStatComposite(Composite parent, IDatabase db) {
	return new IndexPartitionStatComposite(parent, db);
    }

    public static AbstractInfoComposite getIndexPartitionGeneralComposite(Composite parent, IDatabase db) {
	return new IndexPartitionGeneralComposite(parent, db);
    }

    public static AbstractInfoComposite getIndexPartitionStorageComposite(Composite parent, IDatabase db) {
	return new IndexPartitionStorageComposite(parent, db);
    }

    /**
     * From here on, dblink, mview, mview log, job and library each get an AbstractScriptComposite
     * method and an AbstractInfoComposite method. All of them are built unconditionally, whatever
     * the database type.
     */
    public static AbstractScriptComposite getDbLinkScriptComposite(Composite parent, IDatabase db) {
	return new DbLinkScriptComposite(parent, db);
    }

    public static AbstractInfoComposite getDbLinkPropertiesComposite(Composite parent, IDatabase db) {
	return new DbLinkPropertiesComposite(parent, db);
    }

    public static AbstractScriptComposite getMViewScriptComposite(Composite parent, IDatabase db) {
	return new MViewScriptComposite(parent, db);
    }

    public static AbstractInfoComposite getMViewPropertiesComposite(Composite parent, IDatabase db) {
	return new MViewPropertiesComposite(parent, db);
    }

    public static AbstractScriptComposite getMViewLogScriptComposite(Composite parent, IDatabase db) {
	return new MViewLogScriptComposite(parent, db);
    }

    public static AbstractInfoComposite getMViewLogPropertiesComposite(Composite parent, IDatabase db) {
	return new MViewLogPropertiesComposite(parent, db);
    }

    /**
     * Builds MViewLogUsedByMaterializedComposite, typed as AbstractInfoComposite like the mview
     * log properties panel.
     */
    public static AbstractInfoComposite getMViewLogUsedByComposite(Composite parent, IDatabase db) {
	return new MViewLogUsedByMaterializedComposite(parent, db);
    }

    public static AbstractScriptComposite getJobScriptComposite(Composite parent, IDatabase db) {
	return new JobScriptComposite(parent, db);
    }

    public static AbstractInfoComposite getJobPropertiesComposite(Composite parent, IDatabase db) {
	return new JobPropertiesComposite(parent, db);
    }

    public static AbstractInfoComposite getLibraryPropertiesComposite(Composite parent, IDatabase db) {
	return new LibraryPropertiesComposite(parent, db);
    }

    /**
     * Like every method outside the switching ones, this always creates a new panel and never
     * returns null.
     */
    public static AbstractScriptComposite getLibraryScriptComposite(Composite parent, IDatabase db) {
	return new LibraryScriptComposite(parent, db);
    }
}
