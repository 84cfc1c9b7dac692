/*
 * Picks the session manager view by database type. The Oracle type gets the Oracle view, raw type
 * 6 the tb2 view and raw type 7 the nb3 view, while the listed Tibero constants, type 4 and any
 * other type fall to the tb3 view.
 */
package com.m.madmin.ui.views.factory;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.factory.AbstractFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.views.tibero.tb3.SessionManager;

public class SessionManagerFactory
		extends AbstractFactory
{
	public static MAdminViewPart getSessionManager( IDatabase database )
	{
		int targetDbType = getDatabaseType( database );
		switch ( targetDbType )
		{
			case IConfiguration.TIBERO_6X:
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
				return new SessionManager();
			case IConfiguration.ORACLE:
				return new com.m.madmin.ui.views.oracle.SessionManager();
			case 6:
				return new com.m.madmin.ui.views.tibero.tb2.SessionManager();
			case 7:
				return new com.m.madmin.ui.views.tibero.nb3.SessionManager();
			default:
				return new SessionManager();
		}
	}
}
