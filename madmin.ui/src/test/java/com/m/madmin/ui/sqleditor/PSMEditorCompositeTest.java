package com.m.madmin.ui.sqleditor;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.m.madmin.core.element.Database;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.preference.EditorPreference;

import java.lang.reflect.Field;

import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.junit.jupiter.api.Test;

/**
 * The PSM editor's text with the SQL Editor preference "Show line numbers" off (stand-in server,
 * TIBERO_6X): it keeps its breakpoint ruler and shows no line numbers.
 */
public class PSMEditorCompositeTest {

	@Test
	void withoutLineNumbersThePsmEditorKeepsItsBreakpointRuler() throws Exception {
		// the plug-ins the editor's text takes its preferences, colours and annotation types from,
		// which outside the platform are made here (an empty extension registry)
		final IPreferenceStore store = new PreferenceStore();
		new UIPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		EditorPreference.setDefault();
		new EditorsPlugin();
		Object token = new Object();
		RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		store.setValue(EditorPreference.LINE_NUMBER_RULER_PREF, false);
		StandInDatabases standIn = new StandInDatabases();
		Database db = standIn.connect(0, "PSMRULER");
		Shell shell = new Shell(Display.getDefault());
		try {
			PSMEditorComposite text = new PSMEditorComposite(shell, SWT.NONE, db, false) {
				// its menu actions take the workbench window, which a unit test has not
				protected void createActions() {
				}
			};
			assertNotNull(text.getBreakPointsRulerColumn());
			assertNull(text.getLineNumberRulerColumn());
		} finally {
			shell.dispose();
			db.disconnect();
			standIn.stop();
			for (Field plugin : new Field[] { UIPlugin.class.getDeclaredField("plugin"),
					EditorsPlugin.class.getDeclaredField("fgInstance") }) {
				plugin.setAccessible(true);
				plugin.set(null, null);
			}
		}
	}
}
