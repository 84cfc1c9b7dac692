/*
 * Creates one AbstractObjectComp per kind of schema object, each from the same three arguments: an
 * SWT parent Composite, the SchemaBrowser and the database. Most getters always build one fixed
 * class. getIndexComposite and getRollSegComposite instead switch on the inherited
 * getDatabaseType. There IConfiguration.ORACLE gets the same-named class from the oracle package,
 * and every other type gets the imported tibero-package class. No state is kept between calls, so
 * each call constructs a new object.
 */
package com.m.madmin.ui.schema.factory;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.factory.AbstractFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.schema.AbstractObjectComp;
import com.m.madmin.ui.schema.ConstComposite;
import com.m.madmin.ui.schema.ProcComposite;
import com.m.madmin.ui.schema.RoleComposite;
import com.m.madmin.ui.schema.SequenceComposite;
import com.m.madmin.ui.schema.SynonymComposite;
import com.m.madmin.ui.schema.SysPrivComposite;
import com.m.madmin.ui.schema.TableComposite;
import com.m.madmin.ui.schema.TablespaceComposite;
import com.m.madmin.ui.schema.TriggerComposite;
import com.m.madmin.ui.schema.UserComposite;
import com.m.madmin.ui.schema.ViewComposite;
import com.m.madmin.ui.schema.tibero.IndexComposite;
import com.m.madmin.ui.schema.tibero.RollSegComposite;
import com.m.madmin.ui.views.SchemaBrowser;

import org.eclipse.swt.widgets.Composite;

/**
 * Inherits getDatabaseType, which the index and RollSeg getters call; the class has no fields and
 * every getter is static, so call order does not matter.
 */
public class SchemaCompositeFactory extends AbstractFactory {

	/**
	 * Plain getters like this one hand their arguments straight to the constructor without
	 * checking them, so a null parent or database reaches the new object unchanged.
	 */
	public static AbstractObjectComp getTableComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database){
		return new TableComposite(parent, schemaBrowser, database);
	}
	public static AbstractObjectComp getViewComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database){
		return new ViewComposite(parent, schemaBrowser, database);
	}
	public static AbstractObjectComp getSynonymComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database){
		return new SynonymComposite(parent, schemaBrowser, database);
	}
	public static AbstractObjectComp getProcComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database){
		return new ProcComposite(parent, schemaBrowser, database);
	}
	public static AbstractObjectComp getTriggerComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database){
		return new TriggerComposite(parent, schemaBrowser, database);
	}
	// database type 3 uses the Oracle implementation, the other types use the Tibero one
	public static AbstractObjectComp getIndexComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database) {
		// Every branch, default included, assigns composite, so this getter never returns null.
		AbstractObjectComp composite = null;
		// Case labels must be distinct constant values, so the three tibero constants and ORACLE
		// can equal neither 4, 6, 7 nor one another; any label added here must differ from all of
		// them or the class will not compile.
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				composite = new IndexComposite(parent, schemaBrowser, database);
				break;
			case IConfiguration.ORACLE:
				composite = new com.m.madmin.ui.schema.oracle.IndexComposite(parent, schemaBrowser, database);
				break;
			// The listed types and this default build the same class, so a type value not named
			// above, for example 9, also gets the imported IndexComposite; only
			// IConfiguration.ORACLE takes the oracle-package one.
			default:
				composite = new IndexComposite(parent, schemaBrowser, database);
		}
		return composite;
	}	
	public static AbstractObjectComp getConstComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database){ 
		return new ConstComposite(parent, schemaBrowser, database);
	}	
	public static AbstractObjectComp getSequenceComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database){
		return new SequenceComposite(parent, schemaBrowser, database);
	}
	public static AbstractObjectComp getRollSegComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database) {
		// Chooses the class by the same rule as getIndexComposite: only IConfiguration.ORACLE gets
		// the oracle-package RollSegComposite, and no branch leaves composite null.
		AbstractObjectComp composite = null;
		switch (getDatabaseType(database)) {
			case IConfiguration.TIBERO_6X:	
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				composite = new RollSegComposite(parent, schemaBrowser, database);
				break;
			case IConfiguration.ORACLE:
				composite = new com.m.madmin.ui.schema.oracle.RollSegComposite(parent, schemaBrowser, database);
				break;
			default:
				composite = new RollSegComposite(parent, schemaBrowser, database);
		}
		return composite;		
	}
	public static AbstractObjectComp getTablespaceComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database){
		return new TablespaceComposite(parent, schemaBrowser, database);
	}
	public static AbstractObjectComp getSysPrivComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database){
		return new SysPrivComposite(parent, schemaBrowser, database);
	}
	public static AbstractObjectComp getRoleComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database){
		return new RoleComposite(parent, schemaBrowser, database);
	}
	public static AbstractObjectComp getUserComposite(Composite parent, SchemaBrowser schemaBrowser, IDatabase database){
		return new UserComposite(parent, schemaBrowser, database);
	}
}
