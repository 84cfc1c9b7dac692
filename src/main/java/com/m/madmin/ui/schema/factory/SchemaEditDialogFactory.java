/*
 * Creates the create and edit dialogs for schema objects through static, often overloaded getters,
 * one group per object kind. Each getter passes the database to the inherited getDatabaseType and
 * switches on the value it returns. IConfiguration.ORACLE gets the same-named class from the
 * oracle dialogs package, while the three tibero constants, 4, 6, 7 and any unlisted type get the
 * imported tibero-package class. The tablespace getters split that group further, the rollseg
 * getters build a dialog only for ORACLE and the job getter builds none for ORACLE, so those
 * results can be null. Each call constructs a new Dialog.
 */
package com.m.madmin.ui.schema.factory;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.factory.AbstractFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.schema.dialogs.oracle.RollsegEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.ConstraintEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.DbLinkEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.IndexEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.JobEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.MViewEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.MViewLogEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.RoleEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.SequenceEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.SynonymEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.TableEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.UserEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.ViewEditDialog;
import com.m.madmin.ui.schema.dialogs.tibero.tb3.TableSpaceEditDialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The getters are static and keep no state between calls, so call order does not matter; the class
 * adds only the two page-mode constants below to what it inherits.
 */
public class SchemaEditDialogFactory extends AbstractFactory {
	/**
	 * Values for the pageMode argument. The getters forward pageMode untouched and never compare
	 * it with these constants, so any other int reaches the dialog constructor as given.
	 */
	public static final int CREATE_PAGE_MODE	= 0;
	public static final int EDIT_PAGE_MODE		= 1;
		
	// database type 3 uses the Oracle dialogs, the other types use the Tibero ones
	public static Dialog getTableEditDialog(Shell parentShell, IDatabase database, String tableOwner, int pageMode) {
		// Every branch, default included, assigns dialog, so this getter never returns null.
		Dialog dialog = null;
		// Case labels must be distinct constant values, so the three tibero constants and ORACLE
		// can equal neither 4, 6, 7 nor one another; a new label must differ from all of them or
		// the class will not compile.
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new TableEditDialog(parentShell, database, tableOwner, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.TableEditDialog(parentShell, database, tableOwner, pageMode);
				break;
			// Any type value not listed above, for example 9, lands here and gets the same
			// imported TableEditDialog as the tibero group.
			default:
				dialog = new TableEditDialog(parentShell, database, tableOwner, pageMode);
		}
		return dialog;
	}
	/**
	 * Chooses the class exactly as the overload above; tableName is added to the arguments, for
	 * example (shell, db, "APP", "ORDERS", EDIT_PAGE_MODE).
	 */
	public static Dialog getTableEditDialog(Shell parentShell, IDatabase database, String tableOwner, String tableName, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new TableEditDialog(parentShell, database, tableOwner, tableName, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.TableEditDialog(parentShell, database, tableOwner, tableName, pageMode);
				break;
			default:
				dialog = new TableEditDialog(parentShell, database, tableOwner, tableName, pageMode);
		}		
		return dialog;
	}	
	/**
	 * The three index overloads are told apart by their argument types: (indexOwner, int pageMode),
	 * (indexOwner, indexName, int pageMode) and (indexOwner, tableOwner, String tableName). A call
	 * with three strings binds to the tableName form, so the page mode must be passed as an int.
	 */
	public static Dialog getIndexEditDialog(Shell parentShell, IDatabase database, String indexOwner, int pageMode) {
		// The three tibero constants and 4, 6, 7 share one branch by falling through; only the
		// last of those labels carries the constructor call and the break.
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new IndexEditDialog(parentShell, database, indexOwner, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.IndexEditDialog(parentShell, database, indexOwner, pageMode);
				break;
			default:
				dialog = new IndexEditDialog(parentShell, database, indexOwner, pageMode);
		}		
		return dialog;
	}
	/**
	 * Same class choice as the owner-only overload above; the extra indexName goes straight to the
	 * constructor.
	 */
	public static Dialog getIndexEditDialog(Shell parentShell, IDatabase database, String indexOwner, String indexName, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new IndexEditDialog(parentShell, database, indexOwner, indexName, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.IndexEditDialog(parentShell, database, indexOwner, indexName, pageMode);
				break;
			default:
				dialog = new IndexEditDialog(parentShell, database, indexOwner, indexName, pageMode);
		}
		return dialog;
	}
	/**
	 * Takes the table's owner and name instead of a page mode. The class is chosen exactly as in
	 * the other index overloads.
	 */
	public static Dialog getIndexEditDialog(Shell parentShell, IDatabase database, String indexOwner, String tableOwner, String tableName) {
		// Like the other index overloads, every branch assigns dialog, so this one never returns
		// null, even for an unlisted type.
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new IndexEditDialog(parentShell, database, indexOwner, tableOwner, tableName);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.IndexEditDialog(parentShell, database, indexOwner, tableOwner, tableName);
				break;
			default:
				dialog = new IndexEditDialog(parentShell, database, indexOwner, tableOwner, tableName);
		}		
		return dialog;
	}	
	
	/**
	 * Takes neither a role name nor an owner; the overload below adds roleName.
	 */
	public static Dialog getRoleEditDialog(Shell parentShell, IDatabase database, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new RoleEditDialog(parentShell, database, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.RoleEditDialog(parentShell, database, pageMode);
				break;
			default:
				dialog = new RoleEditDialog(parentShell, database, pageMode);
		}		
		return dialog;
	}
	/**
	 * The only role getter that takes a name; roleName and pageMode go straight to the chosen
	 * constructor.
	 */
	public static Dialog getRoleEditDialog(Shell parentShell, IDatabase database, String roleName, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new RoleEditDialog(parentShell, database, roleName, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.RoleEditDialog(parentShell, database, roleName, pageMode);
				break;
			default:
				dialog = new RoleEditDialog(parentShell, database, roleName, pageMode);
		}
		
		return dialog;
	}
	
	/**
	 * Only IConfiguration.ORACLE switches to the oracle-package SequenceEditDialog; all other
	 * values, for example 6, keep the imported one.
	 */
	public static Dialog getSequenceEditDialog(Shell parentShell, IDatabase database, String sequenceOwner, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new SequenceEditDialog(parentShell, database, sequenceOwner, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.SequenceEditDialog(parentShell, database, sequenceOwner, pageMode);
				break;
			default:
				dialog = new SequenceEditDialog(parentShell, database, sequenceOwner, pageMode);
		}
		return dialog;
	}	
	/**
	 * Like the overload above, it never returns null, because the default branch builds the
	 * imported class.
	 */
	public static Dialog getSequenceEditDialog(Shell parentShell, IDatabase database, String sequenceOwner, String sequenceName, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new SequenceEditDialog(parentShell, database, sequenceOwner, sequenceName, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.SequenceEditDialog(parentShell, database, sequenceOwner, sequenceName, pageMode);
				break;
			default:
				dialog = new SequenceEditDialog(parentShell, database, sequenceOwner, sequenceName, pageMode);
		}
		return dialog;
	}	
	
	/**
	 * Takes only the owner, with no page mode, and never returns null because the default branch
	 * builds the imported SynonymEditDialog.
	 */
	public static Dialog getSynonymEditDialog(Shell parentShell, IDatabase database, String synonymOwner) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new SynonymEditDialog(parentShell, database, synonymOwner);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.SynonymEditDialog(parentShell, database, synonymOwner);
				break;
			default:
				dialog = new SynonymEditDialog(parentShell, database, synonymOwner);
		}
		return dialog;
	}
	
	public static Dialog getTableSpaceEditDialog(Shell parentShell, IDatabase database, int pageMode) {
		Dialog dialog = null;
		// Unlike the other getters, 6 and 7 leave the shared group here: 6 gets the tb2 dialog and
		// 7 the nb3 dialog. For example, a type of 7 yields nb3.TableSpaceEditDialog from this
		// getter but the imported TableEditDialog from getTableEditDialog.
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			// Here 4 falls through to the imported tb3 dialog together with the tibero constants,
			// although 6 and 7, which join 4 in every other getter, do not.
			case 4:
				dialog = new TableSpaceEditDialog(parentShell, database, pageMode);
				break;
			case 6:
				dialog = new com.m.madmin.ui.schema.dialogs.tibero.tb2.TableSpaceEditDialog(parentShell, database, pageMode);
				break;
			case 7:
				dialog = new com.m.madmin.ui.schema.dialogs.tibero.nb3.TableSpaceEditDialog(parentShell, database, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.TableSpaceEditDialog(parentShell, database, pageMode);
				break;
			// An unlisted type, for example 9, also gets the imported tb3 dialog.
			default:
				dialog = new TableSpaceEditDialog(parentShell, database, pageMode);
		}	
		return dialog;
	}
	/**
	 * Uses the same type split as the overload above; a type added to one of these two switches
	 * has to be added to the other too, or the two entry points would build different classes for
	 * it.
	 */
	public static Dialog getTableSpaceEditDialog(Shell parentShell, IDatabase database, String tablespceName, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
				dialog = new TableSpaceEditDialog(parentShell, database, tablespceName, pageMode);
				break;
			case 6:
				dialog = new com.m.madmin.ui.schema.dialogs.tibero.tb2.TableSpaceEditDialog(parentShell, database, tablespceName, pageMode);
				break;
			case 7:
				dialog = new com.m.madmin.ui.schema.dialogs.tibero.nb3.TableSpaceEditDialog(parentShell, database, tablespceName, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.TableSpaceEditDialog(parentShell, database, tablespceName, pageMode);
				break;
			default:
				dialog = new TableSpaceEditDialog(parentShell, database, tablespceName, pageMode);
		}
		return dialog;
	}
	
	/**
	 * Takes only pageMode; the overload below also takes userName.
	 */
	public static Dialog getUserEditDialog(Shell parentShell, IDatabase database, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new UserEditDialog(parentShell, database, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.UserEditDialog(parentShell, database, pageMode);
				break;
			default:
				dialog = new UserEditDialog(parentShell, database, pageMode);
		}		
		return dialog;
	}
	/**
	 * userName and pageMode are forwarded unchanged; the class choice matches the overload above.
	 */
	public static Dialog getUserEditDialog(Shell parentShell, IDatabase database, String userName, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new UserEditDialog(parentShell, database, userName, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.UserEditDialog(parentShell, database, userName, pageMode);
				break;
			default:
				dialog = new UserEditDialog(parentShell, database, userName, pageMode);
		}		
		return dialog;
	}
	
	/**
	 * Same choice of class as getTableEditDialog, with viewOwner in place of tableOwner.
	 */
	public static Dialog getViewEditDialog(Shell parentShell, IDatabase database, String viewOwner, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new ViewEditDialog(parentShell, database, viewOwner, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.ViewEditDialog(parentShell, database, viewOwner, pageMode);
				break;
			default:
				dialog = new ViewEditDialog(parentShell, database, viewOwner, pageMode);
		}
		return dialog;
	}
	/**
	 * Both view overloads must keep the same case lists, or a type could reach different dialog
	 * classes depending on which overload the caller uses.
	 */
	public static Dialog getViewEditDialog(Shell parentShell, IDatabase database, String viewOwner, String viewName, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new ViewEditDialog(parentShell, database, viewOwner, viewName, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.ViewEditDialog(parentShell, database, viewOwner, viewName, pageMode);
				break;
			default:
				dialog = new ViewEditDialog(parentShell, database, viewOwner, viewName, pageMode);
		}		
		return dialog;
	}
	
	/**
	 * Differs from most getters: only IConfiguration.ORACLE builds a dialog, and it is the
	 * RollsegEditDialog imported from the oracle dialogs package.
	 */
	public static Dialog getRollsegEditDialog(Shell parentShell, IDatabase database, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				// This break leaves dialog null for the tibero constants and 4, 6, 7, so callers
				// must test the result before using it.
				break;
			case IConfiguration.ORACLE:
				dialog = new RollsegEditDialog(parentShell, database, pageMode);
				break;
			// The empty default also leaves dialog null, so an unlisted type such as 9 returns
			// null as well.
			default:
		}		
		return dialog;
	}
	/**
	 * Same rule as the overload above: the result is null for every type except
	 * IConfiguration.ORACLE.
	 */
	public static Dialog getRollsegEditDialog(Shell parentShell, IDatabase database, String rollSegName, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				break;
			case IConfiguration.ORACLE:
				dialog = new RollsegEditDialog(parentShell, database, rollSegName, pageMode);
				break;
			default:
		}
		return dialog;
	}
	
	/**
	 * Takes no page mode; the dialog is given a schema and a table name.
	 */
	public static Dialog getConstraintEditDialog(Shell parentShell, IDatabase database, String schema, String tableName) {
		// Every branch assigns dialog, so a constraint dialog is built for any type, including one
		// not listed.
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new ConstraintEditDialog(parentShell, database, schema, tableName);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.ConstraintEditDialog(parentShell, database, schema, tableName);
				break;
			default:
				dialog = new ConstraintEditDialog(parentShell, database, schema, tableName);
		}
		return dialog;
	}	
	
	/**
	 * dbLinkOwner and pageMode pass through unchanged to whichever DbLinkEditDialog is chosen.
	 */
	public static Dialog getDbLinkEditDialog(Shell parentShell, IDatabase database, String dbLinkOwner, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new DbLinkEditDialog(parentShell, database, dbLinkOwner, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.DbLinkEditDialog(parentShell, database, dbLinkOwner, pageMode);
				break;
			// As the last branch, default needs no break; a case added below it would need a break
			// before it, or default would fall into that case.
			default:
				dialog = new DbLinkEditDialog(parentShell, database, dbLinkOwner, pageMode);				
		}		
		return dialog;
	}	
	/**
	 * Takes the owner and a page mode; the overload below also names the materialized view.
	 */
	public static Dialog getMViewEditDialog(Shell parentShell, IDatabase database, String mviewOwner, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new MViewEditDialog(parentShell, database, mviewOwner, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.MViewEditDialog(parentShell, database, mviewOwner, pageMode);
				break;
			default:
				dialog = new MViewEditDialog(parentShell, database, mviewOwner, pageMode);
		}
		return dialog;
	}
	
	/**
	 * mviewName is forwarded along with the owner and pageMode; the case lists match those of the
	 * owner-only overload.
	 */
	public static Dialog getMViewEditDialog(Shell parentShell, IDatabase database, String mviewOwner, String mviewName, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new MViewEditDialog(parentShell, database, mviewOwner, mviewName, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.MViewEditDialog(parentShell, database, mviewOwner, mviewName, pageMode);
				break;
			default:
				dialog = new MViewEditDialog(parentShell, database, mviewOwner, mviewName, pageMode);
		}		
		return dialog;
	}	
	
	/**
	 * Takes the owner and a page mode; the overload below also names the log.
	 */
	public static Dialog getMViewLogEditDialog(Shell parentShell, IDatabase database, String mviewLogOwner, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new MViewLogEditDialog(parentShell, database, mviewLogOwner, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.MViewLogEditDialog(parentShell, database, mviewLogOwner, pageMode);
				break;
			default:
				dialog = new MViewLogEditDialog(parentShell, database, mviewLogOwner, pageMode);
		}		
		return dialog;
	}
	
	/**
	 * Class choice matches the owner-only overload; mviewLogName is forwarded unchanged.
	 */
	public static Dialog getMViewLogEditDialog(Shell parentShell, IDatabase database, String mviewLogOwner, String mviewLogName, int pageMode) {
		Dialog dialog = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				dialog = new MViewLogEditDialog(parentShell, database, mviewLogOwner, mviewLogName, pageMode);
				break;
			case IConfiguration.ORACLE:
				dialog = new com.m.madmin.ui.schema.dialogs.oracle.MViewLogEditDialog(parentShell, database, mviewLogOwner, mviewLogName, pageMode);
				break;
			default:
				dialog = new MViewLogEditDialog(parentShell, database, mviewLogOwner, mviewLogName, pageMode);
		}		
		return dialog;
	}
	
	/**
	 * The only job getter; it needs owner, name and pageMode together.
	 */
	public static Dialog getJobEditDialog(Shell parentShell, IDatabase database, String jobOwner, String jobName, int pageMode) {
		Dialog dialog = null;
		// Reverses the rollseg rule: IConfiguration.ORACLE returns null, while the tibero
		// constants, 4, 6, 7 and any unlisted type get JobEditDialog.
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:				
				dialog = new JobEditDialog(parentShell, database, jobOwner, jobName, pageMode);
				break;
			case IConfiguration.ORACLE:
				// Breaking without assigning leaves dialog null, so a caller on an ORACLE-type
				// database gets no dialog and must check for null.
				break;
			default:
				dialog = new JobEditDialog(parentShell, database, jobOwner, jobName, pageMode);
		}		
		return dialog;
	}	
}
