/*
 * Shows, read-only, the SQL text that a selected database session is running, in a form whose
 * title section gives the session's SID and user. The constructor builds the form and editor once.
 * initData stores the database and SqlInfo, rebuilds the title and calls process, which fetches
 * the session's cursors through SessionQueryMgrTac and puts their joined text into the editor.
 * refresh repeats the title and fetch with the stored values. clear empties the editor when there
 * is no connection or no session.
 */
package com.m.madmin.ui.session.tibero.tac;

import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.tibero.tac.SessionQueryMgrTac;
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

public class CurrentQueryCompositeTac extends Composite {
	private static final int SELECT = 1;
	private static final int INSERT = 2;
	private static final int UPDATE = 3;  
	private static final int DELETE = 4;

	private Form                           form         = null;
	private Section                        titleSection = null;
	private SqlInfo                      sqlInfo    = null;
	private IDatabase                  database;
	/**
	 * One manager is created with the composite and reused by every process call.
	 */
	private SessionQueryMgrTac       sessionQueryMgr = new SessionQueryMgrTac();
	
	/**
	 * Created by createCurrentQuery during construction, so process and clear can rely on it being
	 * set.
	 */
	protected EditorComposite              editorComposite ; 
	
	public CurrentQueryCompositeTac(Composite parent, FormToolkit toolkit) {
		super(parent, SWT.NONE);
		
		createPartControl(toolkit);
	}

	private void createPartControl(FormToolkit toolkit) {
		setLayoutData(new GridData(GridData.FILL_BOTH));
		// FillLayout lets the form take the whole area of this composite.
		setLayout(new FillLayout());
		
		form = toolkit.createForm(this);
		
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 10;
		form.getBody().setLayout(layout);
		
		titleSection = toolkit.createSection(form.getBody(),
				Section.CLIENT_INDENT);
		titleSection.setActiveToggleColor(toolkit.getHyperlinkGroup()
				.getActiveForeground());
		titleSection.setExpanded(true);
		// No initData has run yet, so sqlInfo is null and both SID and user show as empty.
		titleSection.setText(getTitle());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		titleSection.setLayoutData(gd);

		toolkit.createCompositeSeparator(titleSection);
		
		
		final LineComposite cmpTable = new LineComposite(form.getBody(), SWT.NONE, 1,
				new Color(null, 153, 153, 153));
		cmpTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The editor goes into the LineComposite's inner control, and FillLayout makes it fill
		// that control.
		cmpTable.getControl().setLayout(new FillLayout());
		createCurrentQuery(cmpTable.getControl());
		
		// Lays out the body once all children exist, so the section and the editor get their
		// sizes.
		form.getBody().layout();
	}
	
	private void createCurrentQuery(Composite client) {
		editorComposite = new EditorComposite(client, SWT.NONE, false);
		
		// The query is shown only for reading and cannot be edited here.
		editorComposite.setEditable(false);
		
		// set font
		editorComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		
		// disable all actions except the ones enabled below
		editorComposite.actionAllDisabled();
		// All actions were disabled just before, so copy and select-all are the only ones left
		// working.
		editorComposite.setEnableAction(EditorComposite.ACT_COPY);
		editorComposite.setEnableAction(EditorComposite.ACT_SELECTALL);
	}
	
	/**
	 * Sets the database and SQL info to show and reloads the current query.
	 * 
	 * @param database
	 *            database.
	 * @param sqlInfo
	 *            SQL info of the selected session.
	 */
	public void initData(IDatabase database, SqlInfo sqlInfo ) {
		this.database = database;
		if (sqlInfo != null) {
			this.sqlInfo = sqlInfo;
		} else {
			this.sqlInfo = sqlInfo;
		}
		// The title is rebuilt before process, so it shows the new session even if the fetch
		// fails.
		titleSection.setText(getTitle());
		process();
	}
	
	/**
	 * Synchronized so that two calls on the same composite do not interleave the fetch and
	 * setInput.
	 */
	public synchronized void process() {
		if (database != null && database.isConnected()) {
			
			try {
				StringBuffer statement = new StringBuffer("");
				int commandType = 0;
				
				if (sqlInfo != null ) {
					
					// The text of each cursor is appended in array order with no separator;
					// commandType ends up holding the last cursor's type.
					CursorInfo[] cursorInfos = sessionQueryMgr.getCurrentStatement(database, sqlInfo);
					
					for (int i = 0; i < cursorInfos.length; i++) {
						statement.append(cursorInfos[i].getSqlText());
						commandType = cursorInfos[i].getCommandType();
					}
					
					// A semicolon is added only when at least one cursor came back. For example,
					// the cursors "SELECT * " and "FROM t" give "SELECT * FROM t;", and no cursors
					// give an empty document.
					if (cursorInfos.length > 0) {
						statement.append(";");
					}
					
					Document doc = new Document(statement.toString());
					editorComposite.setInput(doc);

				} else {
					clear();
				}
				
			} catch (Exception ex) {
				// On a failed fetch the editor keeps its old content, and the exception message
				// appears in an error dialog on the active shell.
				Util.openUserError(Display.getCurrent().getActiveShell(),
						Messages.getString("CurrentQueryComposite.MessageTitle"),
						ex.getMessage());
			}
		} else {
			clear();
		}
	}

	/**
	 * Builds "<SID label>  : <sid>    <user label> : <user>" followed by four spaces and six tabs;
	 * with no session, both values come from an empty string.
	 */
	private String getTitle() {
		StringBuffer buf = new StringBuffer();
		buf.append(Messages.getString("CurrentQueryComposite.TiberoSID.Title")).append("  : ").append(
				Util.checkNull(sqlInfo == null ? "" : sqlInfo.getSid()));
		buf.append("    ");
		buf.append(Messages.getString("CurrentQueryComposite.TiberoUser.Title")).append(" : ").append(
				Util.checkNull(sqlInfo == null ? "" : sqlInfo.getUserName()));
		buf.append("    \t\t\t\t\t\t");
		return buf.toString();
	}

	public void refresh() {
		titleSection.setText(getTitle());
		process();
	}
	
	public void clear() {
		// The editor input is replaced with a new empty Document instead of having its text
		// cleared in place.
		Document doc = new Document ("");
		editorComposite.setInput(doc);
	}
}
