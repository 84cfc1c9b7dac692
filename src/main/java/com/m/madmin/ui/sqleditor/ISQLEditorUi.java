/*
 * Contract for an SQL editor view: it exposes the selected and available databases and a JDBC
 * connection, runs statements or execution plans, and reads and writes the editor text, result
 * area, messages and title. Implementations also hand out the embedded SQLEditorComposite, sash
 * form and run actions.
 */
package com.m.madmin.ui.sqleditor;

import com.m.madmin.core.element.IDatabase;

import java.sql.Connection;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.ITextListener;
import org.eclipse.swt.custom.SashForm;

/**
 * Extends ITextListener, so any implementation can be passed to EditorComposite.addTextListener to
 * receive the viewer's text changes.
 */
public interface ISQLEditorUi extends ITextListener {

	public abstract IDatabase getDatabase();

	public abstract IDatabase[] getAllDatabases();

	public abstract void setPTnull();

	public abstract void runSQL();

	public abstract void runAllFromCursor();

	public abstract void runSQL(boolean onlySelection);

	public abstract void showExecutionPlan();

	public abstract SQLEditorComposite getSQLEditor();

	public abstract void setViewTitle(String title);

	public abstract void clearText();

	public abstract String getText();

	public abstract void setText(String text);

	public abstract void clearResultSet();

	public abstract void setMessage(String message);

	public abstract Connection getConnection();

	public abstract void setDatabase(IDatabase basedatabase);

	public abstract IDatabase getDataBase();

	public abstract Action getActSelectOneAndRun();

	public abstract Action getActSelectNextOneAndRun();

	public abstract Action getActSelectOneAndPlan();

	public abstract SashForm getSashForm();

	public abstract boolean existOpenedSQLEditor();
}
