/*
 * Shows the SQL text that a database session is running, read-only, with the session's SID and
 * user name in a section title above it. The constructor builds the form, the title section and
 * the editor once, so titleSection and editorComposite exist before any other call. initData
 * stores a database and SqlInfo, retitles the section and calls process, and refresh repeats those
 * two steps on the stored values. process asks SessionQueryMgrTB3 for the session's cursors, joins
 * their SQL text into one document and loads it into the editor. It clears the editor when there
 * is no connection, no SqlInfo, or a data error.
 */
package com.m.madmin.ui.session.tibero.tb3;

import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.core.manager.tibero.tb3.SessionQueryMgrTB3;
import com.m.madmin.ui.customs.widget.LineComposite;
import com.m.madmin.ui.sqleditor.EditorComposite;
import com.m.madmin.ui.util.Util;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class CurrentQueryComposite extends Composite{

	private static final int SELECT = 1;
	private static final int INSERT = 2;
	private static final int UPDATE = 3;
	private static final int DELETE = 4;

	private Form form;
	private Section titleSection;
	/**
	 * Package-private and null until initData; while null, process clears the editor and getTitle
	 * shows empty SID and user parts.
	 */
	SqlInfo sqlInfo = null;
	private IDatabase database;
	/**
	 * A single manager is created with the composite and reused by every process call.
	 */
	private SessionQueryMgrTB3 sessionQueryMgr = new SessionQueryMgrTB3();

	protected EditorComposite editorComposite;

	public CurrentQueryComposite(Composite parent, FormToolkit toolkit) {
		super(parent, SWT.NONE);
		createPartControl(toolkit);
	}

	private void createPartControl(FormToolkit toolkit) 
	{

		setLayoutData(new GridData(GridData.FILL_BOTH));
		setLayout(new FillLayout());
		// The form fills this composite through FillLayout, and its body stacks the title section
		// and the editor box in one column.
		this.form = toolkit.createForm(this);
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 10;
		form.getBody().setLayout(layout);

		titleSection = toolkit.createSection(form.getBody(), Section.CLIENT_INDENT);
		titleSection.setActiveToggleColor(toolkit.getHyperlinkGroup()
				.getActiveForeground());
		titleSection.setExpanded(true);
		// At construction sqlInfo is still null, so the title shows labels with empty values.
		titleSection.setText(getTitle());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		titleSection.setLayoutData(gd);
		toolkit.createCompositeSeparator(titleSection);

		// The editor goes inside getControl() of this bordered box, not the box itself, so that
		// inner control is the one given FillLayout.
		LineComposite cmpTable = new LineComposite(form.getBody(), SWT.NONE, 1, new Color(null, 153, 153, 153));
		cmpTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		cmpTable.getControl().setLayout(new FillLayout());

		createCurrentQuery(cmpTable.getControl());

		// Lays out the body again so the section and editor box created above get their sizes.
		form.getBody().layout();
	}

	private void createCurrentQuery(Composite client) 
	{

		editorComposite = new EditorComposite(client, SWT.NONE, false);
		editorComposite.setEditable(false);
		editorComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		editorComposite.actionAllDisabled();
		// re-enable only the read-only editor actions
		editorComposite.setEnableAction(EditorComposite.ACT_COPY);
		editorComposite.setEnableAction(EditorComposite.ACT_SELECTALL);
	}

	/**
	 * A null sqlInfo is stored as null, so the following process call clears the editor. The title
	 * is set before process so it names the new session even when the query fails.
	 */
	public void initData(IDatabase database, SqlInfo sqlInfo){
		this.database = database;

		if(sqlInfo != null) {

			this.sqlInfo = sqlInfo;

		} else {

			this.sqlInfo = null;
		}
		titleSection.setText(getTitle());

		process();
	}

	/**
	 * synchronized keeps calls on one instance from overlapping. Cursor texts are appended with no
	 * separator: "SELECT a " and "FROM t" become "SELECT a FROM t;".
	 */
	public synchronized void  process(){

		if (database != null && database.isConnected()) 
		{
			try
			{
				if(sqlInfo != null )
				{
					CursorInfo[] cursorInfos;
					StringBuffer statement = new StringBuffer("");
					int commandType = 0;

					cursorInfos =  sessionQueryMgr.getCurrentStatement(database, sqlInfo);
					for(int i= 0;i < cursorInfos.length;i++)
					{
						statement.append(cursorInfos[i].getSqlText());
						commandType = cursorInfos[i].getCommandType();
					}
					// The semicolon is added only when at least one cursor came back, so zero
					// cursors load an empty document.
					if (cursorInfos.length >0)
					{
						statement.append(";");
					}

					// A new Document replaces whatever the editor showed before.
					Document	doc		= new Document(statement.toString());
					editorComposite.setInput(doc);
				}else
				{
					clear();
				}

			}catch(DataException e)
			{
				// A message containing "JDBC-8033" produces the privilege dialog, posted to the UI thread
				// through asyncExec. Other DataExceptions clear the editor and show their message.
				if(e.getMessage().contains("JDBC-8033"))
				{
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							Util.openUserError(Util.getActiveWorkbenchShell(), Messages.getString("CurrentQueryComposite.MessageTitle"), Messages.getString("RequiredDBAPreviliege"));
						}
					});
				}else
				{
					clear();
					// Copied into a final local so the anonymous Runnable can read it.
					final String message = e.getMessage();
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							Util.openUserError(Util.getActiveWorkbenchShell(), Messages.getString("CurrentQueryComposite.MessageTitle"), message);
						}
					});
				}
			}catch(Exception ex){
				Util.openUserError(Display.getCurrent().getActiveShell(), Messages.getString("CurrentQueryComposite.MessageTitle"), ex.getMessage());
			}
		}else{
			clear();
		}
	}

	/**
	 * With SID "12" and user "SCOTT", the result is the SID label, "  : 12", four spaces, the user
	 * label, " : SCOTT", then four spaces and six tabs.
	 */
	private String getTitle() {
		StringBuffer buf = new StringBuffer();
		buf.append(Messages.getString("CurrentQueryComposite.TiberoSID.Title")).append("  : ").append(Util.checkNull(sqlInfo == null? "" : sqlInfo.getSid()));
		buf.append("    ");
		buf.append(Messages.getString("CurrentQueryComposite.TiberoUser.Title")).append(" : ").append(Util.checkNull(sqlInfo == null ? "" : sqlInfo.getUserName()));
		buf.append("    \t\t\t\t\t\t");

		return buf.toString();
	}

	public void refresh() {
		titleSection.setText(getTitle());
		process();
	}

	/**
	 * An empty Document blanks the editor without touching the stored database or sqlInfo.
	 */
	public void clear() {
		Document	doc		= new Document("");
		editorComposite.setInput(doc);
	}
}
