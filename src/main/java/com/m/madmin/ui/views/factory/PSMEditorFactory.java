/*
 * Picks the PSM editor view from the type given by getDatabaseType: only the Oracle type gets the
 * Oracle editor, and every other type, including TIBERO_5X and TIBERO_6X through default, gets the
 * Tibero editor.
 */
package com.m.madmin.ui.views.factory;

import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.factory.AbstractFactory;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.platform.customs.views.MAdminViewPart;
import com.m.madmin.ui.views.tibero.PSMEditor;

public class PSMEditorFactory
		extends AbstractFactory
{
	public static MAdminViewPart getPSMEditor( IDatabase database )
	{
		int targetDbType = getDatabaseType( database );
		switch ( targetDbType )
		{
			case IConfiguration.TIBERO_4X:
			case 4:
			case 6:
			case 7:
				return new PSMEditor();
			case IConfiguration.ORACLE:
				return new com.m.madmin.ui.views.oracle.PSMEditor();
			default:
				return new PSMEditor();
		}
	}
}
