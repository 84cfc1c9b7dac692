package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.core.IDedicatedConnectionProvider;
import com.m.madmin.internal.core.IConfiguration;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.IOptionProvider;
import com.m.madmin.ui.views.dba.ITaskMonitor;
import com.m.madmin.ui.views.dba.analyze.AnalyzeManagerView;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;
import com.m.madmin.ui.views.dba.analyze.PreviewAndOutputComposite;
import com.m.madmin.ui.views.dba.analyze.oracle.OracleAnalyzeOptionComposite;
import com.m.madmin.ui.views.dba.analyze.oracle.OracleDatabaseAndSchemasComposite;
import com.m.madmin.ui.views.dba.analyze.oracle.OracleTablesAndIndexesComposite;
import com.m.madmin.ui.views.dba.analyze.tibero.TiberoAnalyzeOptionComposite;
import com.m.madmin.ui.views.dba.analyze.tibero.TiberoDatabaseAndSchemasComposite;
import com.m.madmin.ui.views.dba.analyze.tibero.TiberoTablesAndIndexesComposite;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The body of the analyze manager view: tabs for the options, the tables and indexes, and the
 * database and schemas of the view's database (Oracle panels for an Oracle database, Tibero panels
 * otherwise) above a pane that previews the generated scripts and shows the analyze output.
 */
public class AnalyzeManagerComposite extends Composite implements IAnalyzeManager, IPropertyChangeListener {

	private static final String KEY_LABEL_TAB_OPTIONS = "AnalyzeManager.Tab.Options.label";
	private static final String KEY_LABEL_TAB_TABLES_AND_INDEXES = "AnalyzeManager.Tab.TablesAndIndexes.label";
	private static final String KEY_LABEL_TAB_DATABASE_AND_SCHEMAS = "AnalyzeManager.Tab.DatabaseAndSchemas.label";

	/** Database type of Oracle in the connection configuration. */
	private static final int DATABASE_TYPE_ORACLE = IConfiguration.ORACLE;

	private AnalyzeManagerView view;
	private AnalyzeOptionComposite optionComposite;
	private PreviewAndOutputComposite previewAndOutput;

	public AnalyzeManagerComposite(Composite parent, int style, AnalyzeManagerView view) {
		super(parent, style);
		this.view = view;
		setLayout(new FillLayout());
		createControls();
	}

	private void createControls() {
		SashForm sashForm = new SashForm(this, SWT.VERTICAL);
		CTabFolder folder = new CTabFolder(sashForm, SWT.TOP | SWT.BORDER);
		previewAndOutput = new PreviewAndOutputComposite(sashForm, SWT.NONE);

		boolean oracle = view.getDatabase().getConfiguration().getDatabaseType() == DATABASE_TYPE_ORACLE;
		// The options come first: the other panels read them through getOptionProvider.
		optionComposite = oracle ? new OracleAnalyzeOptionComposite(folder, SWT.NONE, this)
				: new TiberoAnalyzeOptionComposite(folder, SWT.NONE, this);
		AbstractAnalyzeComposite tablesAndIndexes = oracle ? new OracleTablesAndIndexesComposite(folder, SWT.NONE, this)
				: new TiberoTablesAndIndexesComposite(folder, SWT.NONE, this);
		AbstractAnalyzeComposite databaseAndSchemas = oracle ? new OracleDatabaseAndSchemasComposite(folder, SWT.NONE, this)
				: new TiberoDatabaseAndSchemasComposite(folder, SWT.NONE, this);
		tablesAndIndexes.addPropertyChangeListener(this);
		databaseAndSchemas.addPropertyChangeListener(this);

		addTab(folder, KEY_LABEL_TAB_OPTIONS, optionComposite);
		addTab(folder, KEY_LABEL_TAB_TABLES_AND_INDEXES, tablesAndIndexes);
		addTab(folder, KEY_LABEL_TAB_DATABASE_AND_SCHEMAS, databaseAndSchemas);
		folder.setSelection(0);
		sashForm.setWeights(new int[] { 7, 3 });
	}

	private void addTab(CTabFolder folder, String key, Control control) {
		CTabItem item = new CTabItem(folder, SWT.NONE);
		item.setText(ViewsMessages.getString(key));
		item.setControl(control);
	}

	/**
	 * Shows the scripts a panel generates: a new script run clears the preview, and each script
	 * is appended on its own line.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getProperty();
		if (PROP_NEW_SCRIPT.equals(property)) {
			previewAndOutput.setText(""); //$NON-NLS-1$
		} else if (PROP_SCRIPT.equals(property)) {
			Object script = event.getNewValue();
			if (script != null) {
				previewAndOutput.append(script.toString() + '\n');
			}
		}
	}

	public IDedicatedConnectionProvider getConnectionProvider() {
		return view;
	}

	public IOptionProvider getOptionProvider() {
		return optionComposite;
	}

	public ITaskMonitor getTaskMonitor() {
		return previewAndOutput;
	}
}
