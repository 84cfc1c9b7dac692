package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.ui.customs.composite.PropertyChangeEventComposite;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.IOptionProvider;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

/**
 * Base of the analyze option panels of each database kind. The panel keeps its option values as
 * properties, hands them out as the analyze manager's option provider, and listens to its own
 * buttons and texts.
 */
public abstract class AnalyzeOptionComposite extends PropertyChangeEventComposite
		implements IOptionProvider, SelectionListener, ModifyListener {

	public AnalyzeOptionComposite(Composite parent, int style) {
		super(parent, style);
	}

	public abstract void init(Properties prop);

	public abstract String getOption(String key);

	public abstract void setOption(String key, Object value);

	/**
	 * The distinct statistics ids held in the statistics table, given by its quoted owner.name.
	 */
	protected static String[] getStatsIds(IDedicatedConnectionProvider provider, String statsTable) {
		List<String> statsIds = new ArrayList<String>();
		try (PreparedStatement pstmt = provider.getSharedConnection()
				.prepareStatement("SELECT DISTINCT STATID FROM " + statsTable + " WHERE STATID IS NOT NULL ORDER BY STATID");
				ResultSet rs = pstmt.executeQuery()) {
			while (rs.next()) {
				statsIds.add(rs.getString(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statsIds.toArray(new String[0]);
	}

	/**
	 * select stats id from stats ids available; the one picked goes into the given field.
	 */
	protected void selectStatsId(String[] statsIds, Text textStatsId) {
		String title = ViewsMessages.getString("AnalyzeManager.OracleOption.UseStatsTable.StatsId.label");
		if (statsIds.length == 0) {
			MessageDialog.openInformation(getShell(), title, ViewsMessages.getString("AnalyzeManager.OracleOption.UseStatsTable.NoStatsId.message"));
			return;
		}
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new LabelProvider());
		dialog.setTitle(title);
		dialog.setMessage(ViewsMessages.getString("AnalyzeManager.OracleOption.UseStatsTable.SelectStatsId.message"));
		dialog.setElements(statsIds);
		if (dialog.open() == Window.OK) {
			textStatsId.setText((String) dialog.getFirstResult());
		}
	}
}
