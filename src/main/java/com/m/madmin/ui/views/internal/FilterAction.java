/*
 * Action that opens FilterDialog on its FilterConfiguration and refreshes the tables view's tree
 * only when the dialog closes with OK.
 */
package com.m.madmin.ui.views.internal;

import com.m.madmin.ui.Images;
import com.m.madmin.ui.views.TablesView;
import com.m.madmin.ui.views.ViewsMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

public class FilterAction
		extends Action
{
	private TablesView fPart;
	private FilterConfiguration fConfiguration;

	public FilterAction( TablesView part, FilterConfiguration configuration )
	{
		super( ViewsMessages.getString( "menu_action_filter_text" ) ); //$NON-NLS-1$
		setImageDescriptor( Images.getEnabledImageDescriptor( "filter.gif" ) );

		PlatformUI.getWorkbench().getHelpSystem().setHelp( this, "madmin.ui.tablesview_filter" );

		fPart = part;
		fConfiguration = configuration;
	}

	public void run()
	{
		FilterDialog dialog = new FilterDialog( fPart.getSite()
				.getShell(), fConfiguration );
		// Any other return code, such as cancel, skips the refresh and leaves the viewer as it
		// was.
		if ( dialog.open() != Window.OK )
		{
			return;
		}
		else
		{
			fPart.refreshTreeViewer();
			return;
		}
	}

	public FilterConfiguration getFilterConfiguration()
	{
		return fConfiguration;
	}
}
