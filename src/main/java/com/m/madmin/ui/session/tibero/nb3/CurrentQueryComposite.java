/*
 * Shows the SQL text that a chosen session is running, in a read-only editor under a header naming
 * the session's SID and user. initData or refresh stores the database and SqlInfo, updates the
 * header and calls process. process fetches the statement's pieces through SessionQueryMgrNB3,
 * joins them and loads the result into the editor. With no connection or no session the editor is
 * emptied instead, and a failed fetch is reported in an error dialog.
 */
package com.m.madmin.ui.session.tibero.nb3;

import com.m.madmin.core.dto.session.CursorInfo;
import com.m.madmin.core.dto.session.SqlInfo;
import com.m.madmin.core.element.IDatabase;
import com.m.madmin.core.manager.tibero.nb3.SessionQueryMgrNB3;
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

public class CurrentQueryComposite extends Composite {

	private static final int SELECT  = 0x01;
	private static final int INSERT  = 0x02;
	private static final int UPDATE  = 0x03;
	private static final int DELETE  = 0x04;

	private Form form;
	private Section titleSection;

	/**
	 * Session being shown; null means nothing is selected, which gives an empty header and an
	 * empty editor.
	 */
	SqlInfo sqlInfo = null;
	private IDatabase database;
	private SessionQueryMgrNB3 sessionQueryMgr = new SessionQueryMgrNB3();

	protected EditorComposite editorComposite;

	public CurrentQueryComposite(Composite parent, FormToolkit toolkit) {
		super(parent, SWT.NONE);
		createPartControl(toolkit);
	}

	private void createPartControl(FormToolkit toolkit) {
		this.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		this.setLayout(new FillLayout());

		form = toolkit.createForm(this);
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 10;
		form.getBody().setLayout(layout);

		titleSection = toolkit.createSection(form.getBody(), Section.CLIENT_INDENT);
		titleSection.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		titleSection.setExpanded(true);
		titleSection.setText(getTitle());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 1;
		titleSection.setLayoutData(gd);
		toolkit.createCompositeSeparator(titleSection);

		LineComposite cmpTable = new LineComposite(form.getBody(), SWT.NONE, 1, new Color(null, 153, 153, 153));
		cmpTable.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		cmpTable.getControl().setLayout(new FillLayout());

		// The editor is placed in the LineComposite's inner control, which was given a FillLayout
		// so the editor fills it.
		createCurrentQuery(cmpTable.getControl());

		form.getBody().layout();
	}

	private void createCurrentQuery(Composite client) {
		//editor
		editorComposite = new EditorComposite(client, SWT.NONE, false);
		editorComposite.setEditable(false);
		editorComposite.getTextWidget().setFont(JFaceResources.getFont("madmin.ui.viewer.textfont"));

		// Every editor action is disabled first, and only then are copy and select-all turned back
		// on; in the reverse order nothing would stay enabled.
		editorComposite.actionAllDisabled();
		editorComposite.setEnableAction(EditorComposite.ACT_COPY);
		editorComposite.setEnableAction(EditorComposite.ACT_SELECTALL);
	}

	/**
	 * The header is updated before process so it names the new session even if the fetch fails.
	 */
	public void initData(IDatabase database, SqlInfo sqlInfo) {
		this.database = database;
		if ( sqlInfo != null ) {
			this.sqlInfo = sqlInfo;
		} else {
			this.sqlInfo = null;
		}

		titleSection.setText(getTitle());

		this.process();

	}

	public synchronized void process() {
		if ( database == null || !database.isConnected()) {
			this.clear();
			return;
		}

		try {
			StringBuffer statement  = new StringBuffer("");
			int commandType = 0;
			if ( sqlInfo != null ) {
				CursorInfo[] cursorInfos = sessionQueryMgr.getCurrentStatement(database, sqlInfo);

				// Pieces are appended in array order with no separator; for example, "SELECT * FR"
				// and "OM t" become "SELECT * FROM t;" once the semicolon below is added.
				for(int i=0;i<cursorInfos.length;i++) {
					statement.append(cursorInfos[i].getSqlText());
					commandType = cursorInfos[i].getCommandType();
				}

				// A single semicolon closes the text only when at least one piece came back, so an
				// empty result leaves an empty editor.
				if ( cursorInfos.length > 0 ) statement.append(";");

			    Document doc = new Document(statement.toString());
			    editorComposite.setInput(doc);

			} else {
				this.clear();
			}
		} catch (Exception ex) {
			// Any exception, including one from the fetch, is shown to the user with its message
			// instead of being thrown to the caller.
			Util.openUserError(Display.getCurrent().getActiveShell(), Messages.getString("CurrentQueryComposite.MessageTitle"), ex.getMessage());
		}
	}

	private String getTitle() {
		StringBuffer buf = new StringBuffer();
		// no session selected yet (e.g. while the control is being built)
		if ( sqlInfo != null ) {
			buf.append("Tibero SID  : " + Util.checkNull(sqlInfo.getSid()));
			buf.append("    ");
			buf.append("Tibero User : " + Util.checkNull(sqlInfo.getUserName()));
			buf.append("    \t\t\t\t\t\t");
		}
		return buf.toString();
	}

	public void refresh() {
		titleSection.setText(getTitle());
		this.process();
	}

	/**
	 * Setting an empty document as input clears the text while keeping the editor.
	 */
	public void clear() {
		Document doc = new Document("");
	    editorComposite.setInput(doc);
	}
}
