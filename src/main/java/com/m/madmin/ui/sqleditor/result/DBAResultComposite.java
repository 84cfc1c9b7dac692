package com.m.madmin.ui.sqleditor.result;

import com.m.madmin.ui.sqleditor.runner.SQLResult;
import com.m.madmin.ui.views.TablespaceManagerView;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Result area of the DBA views (database info, extents viewer, tablespace manager): one read-only
 * result table per statement, in a tab named by the matching title, so tab i belongs to result i.
 * A failed statement gets a tab with its error message.
 */
public class DBAResultComposite extends Composite {

	private CTabFolder tabFolder;
	private TablespaceManagerView tablespaceManagerView;

	public DBAResultComposite(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new FillLayout());
		createFolder();
	}

	private void createFolder() {
		tabFolder = new CTabFolder(this, SWT.TOP);
		tabFolder.setBorderVisible(true);
	}

	public CTabFolder getFolder() {
		return tabFolder;
	}

	/**
	 * Removes every result tab. The folder is rebuilt rather than each result table disposed,
	 * because a result table's own dispose expects the SQL editor's result composite.
	 */
	public void reset() {
		tabFolder.dispose();
		createFolder();
		layout(true);
	}

	/**
	 * Adds one tab per result, titled titles[i] (or its number when titles runs short), and
	 * selects the first.
	 */
	public void addSQLResults(SQLResult[] results, String[] titles) {
		for (int i = 0; i < results.length; i++) {
			CTabItem item = new CTabItem(tabFolder, SWT.NONE);
			item.setText(titles != null && i < titles.length ? titles[i] : String.valueOf(i + 1));
			item.setControl(createResultControl(results[i]));
		}
		if (tabFolder.getItemCount() > 0) {
			tabFolder.setSelection(0);
		}
	}

	/**
	 * Adds one tab per result, every tab titled with the given title.
	 */
	public void addSQLResults(SQLResult[] results, String title) {
		String[] titles = new String[results.length];
		Arrays.fill(titles, title);
		addSQLResults(results, titles);
	}

	private Control createResultControl(SQLResult result) {
		if (result.getException() == null && result.getResultSet() != null) {
			ResultTableComp resultTable = new ResultTableComp(tabFolder, result.getDatabase(), this);
			try {
				resultTable.setReadOnly(true);
				resultTable.setSql(result.getOriginalSQL());
				resultTable.setSQLResult(result);
				resultTable.setData(result.getResultSet());
				return resultTable;
			} catch (Exception e) {
				e.printStackTrace();
				result.setException(e);
				resultTable.setVisible(false);
			}
		}
		Text text = new Text(tabFolder, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		Exception ex = result.getException();
		text.setText(ex == null || ex.getMessage() == null ? "" : ex.getMessage());
		return text;
	}

	public TablespaceManagerView getTablespaceManagerView() {
		return tablespaceManagerView;
	}

	public void setTablespaceManagerView(TablespaceManagerView tablespaceManagerView) {
		this.tablespaceManagerView = tablespaceManagerView;
	}
}
