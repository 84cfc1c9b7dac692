/*
 * Chooses the init-parameter view for a database: the Oracle type gets the Oracle view, while the
 * listed Tibero constants, the raw values 4, 6 and 7, and every other type through default get the
 * Tibero view.
 */
package com.m.madmin.ui.views.factory;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.factory.AbstractFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.views.tibero.InitParamManager;

public class InitParamManagerFactory
		extends AbstractFactory
{
	public static MAdminViewPart getInitParamManager( IDatabase database )
	{
		int targetDbType = getDatabaseType( database );
		switch ( targetDbType )
		{
			case IConfiguration.TIBERO_6X:
			case IConfiguration.TIBERO_5X:
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				return new InitParamManager();
			case IConfiguration.ORACLE:
				return new com.m.madmin.ui.views.oracle.InitParamManager();
			default:
				return new InitParamManager();
		}
	}
}
