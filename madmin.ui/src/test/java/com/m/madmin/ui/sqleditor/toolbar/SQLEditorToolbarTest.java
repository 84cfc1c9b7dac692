/*
 * Points a toolbar at a database through a private field and closes the connection, then checks
 * that the commit and rollback actions each show the same message that Database.commit throws.
 */
package com.m.madmin.ui.sqleditor.toolbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.m.madmin.core.element.Database;
import com.m.madmin.core.exception.DataException;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.dialogs.ShownMessage;

import java.lang.reflect.Field;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The SQL editor toolbar's commit and rollback on a database whose session is gone (stand-in
 * server, TIBERO_6X).
 */
class SQLEditorToolbarTest {

	/** Commit and rollback that fail show the server's error instead of nothing. */
	@Test
	void commitAndRollbackThatFailShowTheError() throws Exception {
		// An anonymous UIPlugin subclass serves an in-memory preference store, and the finally
		// block sets UIPlugin's static plugin field back to null afterwards.
		IPreferenceStore store = new PreferenceStore();
		new UIPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		StandInDatabases standIn = new StandInDatabases();
		Database db = standIn.connect(0, "TOOLBAR");
		Shell shell = new Shell(Display.getDefault());
		try {
			SQLEditorToolbar toolbar = new SQLEditorToolbar(null, shell, SWT.NONE);
			field(toolbar, "currentDatabase").set(toolbar, db);
			db.getConnection().close(); // the session is gone, as when the server drops it
			// The expected text comes from a failing commit on the same closed connection, so the
			// test does not depend on the server's wording.
			String error = assertThrows(DataException.class, db::commit).getMessage();
			for (String action : new String[] { "actCommit", "actRollBack" }) {
				// Each action runs inside ShownMessage.of, and the text it returns is compared
				// with that error; the action's field name labels any failed assertion.
				String shown = ShownMessage.of(shell.getDisplay(), () -> {
					try {
						((Action) field(toolbar, action).get(toolbar)).run();
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				});
				assertEquals(error, shown, action);
			}
		} finally {
			shell.dispose();
			standIn.stop();
			Field plugin = UIPlugin.class.getDeclaredField("plugin");
			plugin.setAccessible(true);
			plugin.set(null, null);
		}
	}

	/**
	 * Looks only at fields declared by the object's own runtime class, not inherited ones, and
	 * opens the field for reflective access.
	 */
	private static Field field(Object owner, String name) throws NoSuchFieldException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
