/*
 * Builds an SWT page that generates and runs statistics-analysis scripts, with a two-button
 * toolbar above a Group whose contents subclasses create in createControls. The generate button
 * fires PROP_NEW_SCRIPT, calls generateScript(true), then fires PROP_END_SCRIPT, so listeners see
 * script text framed by start and end events. The analyze button calls generateScript(false) and
 * runs the resulting scripts list through AnalyzeScriptRunner inside ModalContext. Subclasses
 * assemble PL/SQL with the prefix and postfix helpers and appendOptions. Option values come from
 * this composite's own properties first and from the manager's option provider otherwise.
 */
package com.m.madmin.ui.views.dba.analyze.general;

import com.m.madmin.ui.customs.composite.PropertyChangeEventComposite;
import com.m.madmin.ui.platform.internal.StatusLineManager;
import com.m.madmin.ui.session.tibero.tb3.Messages;
import com.m.madmin.ui.util.TbImageHandler;
import com.m.madmin.ui.util.Util;
import com.m.madmin.ui.views.ViewsMessages;
import com.m.madmin.ui.views.dba.analyze.AnalyzeScriptRunner;
import com.m.madmin.ui.views.dba.analyze.IAnalyzeManager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * <pre>
 * This class is a base class of a target analyze 
 * </pre>
 */
public abstract class AbstractAnalyzeComposite extends PropertyChangeEventComposite {

	/**
	 * PROP_SCRIPT carries each script passed to addScript with fire set; PROP_NEW_SCRIPT and
	 * PROP_END_SCRIPT, each with an empty value, bracket one generate run.
	 */
	public static final String PROP_SCRIPT = "PROP_SCRIPT";
	public static final String PROP_NEW_RESULT = "PROP_NEW_RESULT";
	public static final String PROP_RESULT = "PROP_RESULT";
	public static final String PROP_NEW_SCRIPT = "PROP_NEW_SCRIPT";
	public static final String PROP_END_SCRIPT = "PROP_END_SCRIPT";
	public static final String PROP_END_RESULT = "PROP_END_RESULT";

	protected IAnalyzeManager manager;

	/**
	 * Filled through addScript and emptied by clearScripts; analyze hands this same list instance
	 * to the runner after generateScript(false) has run.
	 */
	List<String> scripts;

	// /////////////////////////////////////////////////////
	// Actions and ToolItems
	Action actionAnalyze;
	Action actionGenerateScript;
	ToolItem itemAnalyze;
	ToolItem itemGenerateScript;

	public AbstractAnalyzeComposite(Composite parent, int style,
			IAnalyzeManager manager) {
		super(parent, style);
		this.scripts = new ArrayList<String>();

		this.manager = manager;

		// It makes this composite to layout in GridData of parent component
		this.setLayout(new GridLayout());

		// init runs from the superclass constructor, so subclass field initializers have not run
		// yet, and neither the tool items nor the Group exist at this point.
		init();
		createToolBar(this);

		Group composite = new Group(this, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL
				| GridData.GRAB_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL));

		this.setLayout(new GridLayout());

		// Subclass controls are placed in the Group, not in this composite, so they sit below the
		// toolbar and fill the remaining space.
		createControls(composite);

	}

	protected abstract void init();

	protected void createToolBar(Composite parent) {
		ToolBar toolbar = new ToolBar(parent, SWT.FLAT);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		// Fixes the toolbar height at 22 pixels while the width follows the parent.
		layoutData.heightHint = 22;
		toolbar.setLayoutData(layoutData);
		actionAnalyze = new Action() {
			@Override
			public void run() {
				analyze();
			}
		};
		actionGenerateScript = new Action() {
			@Override
			public void run() {
				generate();
			}
		};
		itemAnalyze = new ToolItem(toolbar, SWT.PUSH);
		itemAnalyze.setImage(TbImageHandler.getImage("ACTION_ANALYZE"));
		itemAnalyze.setDisabledImage(TbImageHandler
				.getImage("ACTION_ANALYZE_DISABLED"));
		itemAnalyze.setToolTipText(ViewsMessages
				.getString("AnalyzeManagerView.Action.Analyze.label"));
		itemAnalyze.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				actionAnalyze.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		itemGenerateScript = new ToolItem(toolbar, SWT.PUSH);
		itemGenerateScript.setImage(TbImageHandler
				.getImage("ACTION_GENERATE_ANALYZE_SCRIPT"));
		itemGenerateScript
				.setDisabledImage(TbImageHandler
						.getImage("ACTION_GENERATE_ANALYZE_SCRIPT_DISABLED"));
		itemGenerateScript.setToolTipText(ViewsMessages
				.getString("AnalyzeManagerView.Action.GenerateAnalyzeScript.label"));
		itemGenerateScript.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				actionGenerateScript.run();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * The null check makes calls made before createToolBar, such as from init, do nothing instead
	 * of failing.
	 */
	protected void enableAnalyzeAction(boolean enable) {
		if (itemAnalyze != null)
			itemAnalyze.setEnabled(enable);
	}
	
	protected void enableGenerateAction(boolean enable) {
		if (itemGenerateScript != null)
			itemGenerateScript.setEnabled(enable);
	}
	
	protected abstract void createControls(Composite parent);

	protected final List<String> getScripts() {
		return this.scripts;
	}

	protected final void clearScripts() {
		this.scripts.clear();
	}

	/**
	 * The event is fired before the add, so a listener runs while the script is not yet in the
	 * list.
	 */
	protected final void addScript(String script, boolean fire) {
		if (fire)
			firePropertyChangeEvent(PROP_SCRIPT, script);
		this.scripts.add(script);
	}

	protected final String nonListPrefix() {
		StringBuilder plSql = new StringBuilder();
		plSql.append("BEGIN\n");
		return plSql.toString();
	}

	protected final String nonListPostFix() {
		StringBuilder plSql = new StringBuilder();
		plSql.append("END;\n");
		return plSql.toString();
	}

	/**
	 * Opens a block that declares TempList as a DBMS_STATS object table; listPostfix closes it by
	 * printing one dbms_output line per entry.
	 */
	protected final String listPrefix() {
		StringBuilder plSql = new StringBuilder();
		plSql.append("DECLARE\n");
		plSql.append("\tTempList SYS.DBMS_STATS.OBJECTTAB;\n");
		plSql.append("BEGIN\n");
		return plSql.toString();
	}

	protected final String listPostfix() {
		StringBuilder plSql = new StringBuilder();
		plSql.append("\tfor i in 1..TempList.Count loop\n");
		// Each entry is labelled at its finest level: a subpartition name wins over a partition
		// name, and entries with neither print only type and owner.name.
		plSql.append("\t\tif TempList(i).SubPartName is not null then\n");
		plSql.append("\t\t\tdbms_output.Put_Line(TempList(i).ObjType || ' ' || TempList(i).OwnName || '.' || ");
		plSql.append("TempList(i).Objname || ' SUBPARTITION ' || TempList(i).SubPartName);\n");
		plSql.append("\t\telsif TempList(i).PartName is not null then\n");
		plSql.append("\t\t\tdbms_output.Put_Line(TempList(i).ObjType || ' ' || TempList(i).OwnName || '.' || ");
		plSql.append("TempList(i).Objname || ' PARTITION ' || TempList(i).PartName);\n");
		plSql.append("\t\telse\n");
		plSql.append("\t\t\tdbms_output.Put_Line(TempList(i).ObjType || ' ' || TempList(i).OwnName || '.' || ");
		plSql.append("TempList(i).Objname);\n");
		plSql.append("\t\tend if;\n");
		plSql.append("\tend Loop;\n");
		plSql.append("END;\n");
		return plSql.toString();
	}

	/**
	 * A non-null local property wins, even an empty string. Only a missing local value falls back
	 * to the provider, whose result is cast to String.
	 */
	protected String getOption(String option) {
		Object value = get(option);
		String result = (value == null) ? null : value.toString();
		if (result == null) {
			return (String) this.manager.getOptionProvider().getOption(option);
		} else {
			return result;
		}
	}

	/**
	 * Splits on tabs and keeps the last token. "a\tb\tc" gives "c", and "a\tb\t" gives "b" because
	 * empty tokens are skipped. Null or empty input gives "".
	 */
	protected final String lastToken(String source) {
		StringTokenizer st = new StringTokenizer(source == null ? "" : source, "\t");
		String lastToken = "";
		while (st.hasMoreTokens()) {
			lastToken = st.nextToken();
		}
		return lastToken;
	}

	/**
	 * Appends one indented option line, with a leading comma unless it is the first. Empty values
	 * append nothing and return false. getOption must not return null here, because length() is
	 * called on the result.
	 */
	protected final boolean appendOption(StringBuilder sb, String optionKey,
			boolean first) {
		String v = getOption(optionKey);
		if (v.length() > 0) {
			if (first) {
				sb.append("\t\t");
			} else {
				sb.append("\t\t,");
			}
			sb.append(v).append('\n');
			return true;
		} else {
			return false;
		}
	}

	/**
	 * first is cleared only after something is appended. For values "x", "" and "y" with first
	 * true, this yields "\t\tx\n\t\t,y\n" and returns 2.
	 */
	protected final int appendOptions(StringBuilder sb, String[] optionKeys,
			boolean first) {
		int count = 0;
		for (String optionKey : optionKeys) {
			if (appendOption(sb, optionKey, first)) {
				count++;
				first = false;
			}
		}
		return count;
	}

	/**
	 * Regenerates the scripts without firing events, then passes the connection, the task monitor,
	 * the PROP_METHOD option and the script list to the runner.
	 */
	protected final void analyze() {
		generateScript(false);
		AnalyzeScriptRunner run = new AnalyzeScriptRunner(this.manager.getConnectionProvider(),
				this.manager.getTaskMonitor(), getOption("PROP_METHOD"),
				getScripts());
		try {
			// fork is false, so the runner executes in the calling thread while the workbench
			// status line's progress monitor reports progress.
			ModalContext.run(
					run,
					false,
					StatusLineManager.getWindowStatusLineManager()
							.getProgressMonitor(), getDisplay());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Throwable cause = e.getCause();
			// Only a cause whose message contains "JDBC-8033" leads to a user dialog. The dialog
			// is queued with asyncExec so that it opens after the modal run returns. Other
			// failures are only printed.
			if (cause != null && cause.getMessage() != null && cause.getMessage().contains("JDBC-8033")) {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						Util.openUserError(Util.getActiveWorkbenchShell(), Messages.getString("SessionListCompTB3.MessageTitle"), Messages.getString("RequiredDBAPreviliege"));
					}
				});
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}catch (Exception e) {
			// Here the exception's own message is checked rather than a cause's, because only
			// InvocationTargetException wraps the runner's error.
			if(e.getMessage() != null && e.getMessage().contains("JDBC-8033")){
				Display.getDefault().asyncExec(new Runnable() {
					
					@Override
					public void run() {
				Util.openUserError(Util.getActiveWorkbenchShell(), Messages.getString("SessionListCompTB3.MessageTitle"), Messages.getString("RequiredDBAPreviliege"));
					}
				});
			
			}
		}
	}

	/**
	 * Listeners can clear their display on PROP_NEW_SCRIPT, collect scripts fired during
	 * generateScript(true), and finish on PROP_END_SCRIPT.
	 */
	private void generate() {
		firePropertyChangeEvent(PROP_NEW_SCRIPT, "");
		generateScript(true);
		firePropertyChangeEvent(PROP_END_SCRIPT, "");
	}

	/**
	 * notify is true for generate and false for analyze, which lets subclasses decide whether to
	 * fire events while adding scripts.
	 */
	protected abstract void generateScript(boolean notify);
}
