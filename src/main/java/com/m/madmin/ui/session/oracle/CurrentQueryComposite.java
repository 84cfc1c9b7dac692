/*
 * Shows the SQL text a session is currently running, read-only, under a title giving the session's
 * SID and user. The constructor builds the form once. initData then stores the database and the
 * identifiers from a SqlInfo, updates the title and calls process. process joins the cursor text
 * fragments into one statement in the editor, or clears the editor when the connection or the
 * identifiers are missing. refresh repeats the title update and the fetch using the stored values.
 */
package com.m.madmin.ui.session.oracle;

import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.oracle.SessionQueryMgr;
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

public class CurrentQueryComposite  extends Composite {

	private Form form;
	private Section titleSection;
	private String sid;
	private String user;
	private String sqlAddress;
	private String sqlHashValue;
	 
	private IDatabase database;

	private SessionQueryMgr sessionQueryMgr = new SessionQueryMgr();

	protected EditorComposite editorComposite;

	
	public CurrentQueryComposite(Composite parent, FormToolkit toolkit) {
		super(parent, SWT.NONE);
		// Builds the widgets; they must exist before initData, refresh or clear use titleSection
		// or editorComposite.
		createPartControl(toolkit);
	}


	private void createPartControl(FormToolkit toolkit) {
		GridData gd = null;
		
		setLayoutData(new GridData(GridData.FILL_BOTH));
		setLayout(new FillLayout());

		form = toolkit.createForm(this);
		GridLayout layout = new GridLayout(1,true);
		layout.marginWidth = 10;

		form.getBody().setLayout(layout);

		titleSection = toolkit.createSection(form.getBody(), Section.CLIENT_INDENT);
		titleSection.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		titleSection.setExpanded(true);
		titleSection.setText(getTitle());

		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		titleSection.setLayoutData(gd);
		
		
		toolkit.createCompositeSeparator(titleSection);
		
		LineComposite cmpTable = new LineComposite(form.getBody(), SWT.NONE, 1, new Color(null, 0x99, 0x99, 0x99));
		cmpTable.setLayoutData(new GridData(GridData.FILL_BOTH));
		cmpTable.getControl().setLayout(new FillLayout());

		createCurrentQuery(cmpTable.getControl());
		
		// Lays out the form body after every child has been added, so the section and editor get
		// their sizes.
		form.getBody().layout();
	}
	
	private void createCurrentQuery(Composite client) {
		editorComposite = new EditorComposite(client, SWT.NONE, false);
		editorComposite.setEditable(false);
		editorComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));
		// All actions are disabled first; only copy and select-all are enabled afterwards, which
		// keeps the editor read-only while still letting users copy text.
		editorComposite.actionAllDisabled();
		editorComposite.setEnableAction(EditorComposite.ACT_COPY);
		editorComposite.setEnableAction(EditorComposite.ACT_SELECTALL);
	}
	
	public void initData(IDatabase database, SqlInfo sqlInfo) {
		this.database = database;
		// A null SqlInfo resets every identifier, so process falls through to clear.
		if(sqlInfo != null) {
			this.sid = sqlInfo.getSid();
			this.user = sqlInfo.getUserName();
			this.sqlAddress = sqlInfo.getAddress();
			this.sqlHashValue = sqlInfo.getHashValue();
		}
		else {
			this.sid = null;
			this.user = null;
			this.sqlAddress = null;
			this.sqlHashValue = null;
		}
		titleSection.setText(getTitle());

		process();
	}
	
	public synchronized void process() {
		// Without a live connection the editor is emptied; nothing is queried.
		if(database == null || !database.isConnected()) {
			clear();
			return;
		}

		try {
			StringBuffer statement = new StringBuffer("");
			int commandType = 0;
			// Both address and hash value are needed to find the statement; if either is missing,
			// the editor is cleared.
			if(sqlAddress != null && sqlHashValue != null) {
				CursorInfo[] cursorInfos = sessionQueryMgr.getCurrentStatement(database, sqlAddress , sqlHashValue);
				// The fragments are appended in array order with no separator, so they rebuild the
				// full text only if the manager returns them in sequence.
				for (int i = 0; i < cursorInfos.length; i++) {
					statement.append(cursorInfos[i].getSqlText());
					commandType  = cursorInfos[i].getCommandType();
				}
				
				// The terminating semicolon is added only when at least one fragment came back, so
				// an empty result shows an empty editor.
				if (cursorInfos.length > 0) {
					statement.append(";");
				}
				Document doc = new Document(statement.toString());
				editorComposite.setInput(doc);
			} else {
				clear();
			}
		} catch(Exception ex) {
			// Any failure, including a DataException from the query, is shown in an error dialog
			// instead of being passed on to the caller.
			Util.openUserError(Display.getCurrent().getActiveShell(), Messages.getString("CurrentQueryComposite.MessageTitle"), ex.getMessage());
		}
	}
	
	private String getTitle() {
		StringBuffer buf = new StringBuffer();
		buf.append("Oracle SID  : " + Util.checkNull(sid));
		buf.append("    ");
		buf.append("Oracle User : " + Util.checkNull(user));
		buf.append("    \t\t\t\t\t\t");
		return buf.toString();
	}

	public void refresh() {
		titleSection.setText(getTitle());
		
		process();
	}
	
	public void clear() {
		Document doc = new Document("");
		editorComposite.setInput(doc);
	}

}
