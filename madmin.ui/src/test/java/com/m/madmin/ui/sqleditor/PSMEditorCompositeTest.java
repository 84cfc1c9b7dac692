package com.m.madmin.ui.sqleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.m.madmin.core.element.Database;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.UIPlugin;
import com.m.madmin.ui.preference.EditorPreference;
import com.m.madmin.ui.sqleditor.action.UncommentPSMAction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.core.commands.common.EventManager;
import org.eclipse.core.internal.registry.RegistryProviderFactory;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The PSM editor's text with the SQL Editor preference "Show line numbers" off (stand-in server,
 * TIBERO_6X): it keeps its breakpoint ruler and shows no line numbers. Format replaces only the
 * statement at the caret. Uncommenting its text drops only a leading "--". A disposed editor text
 * leaves no listener behind on the preference store.
 */
public class PSMEditorCompositeTest {

	private IPreferenceStore store;
	private StandInDatabases standIn;
	private Database db;
	private Shell shell;

	@BeforeEach
	void openThePlugins() throws Exception {
		// the plug-ins the editor's text takes its preferences, colours and annotation types from,
		// which outside the platform are made here (an empty extension registry, set once at a time)
		store = new PreferenceStore();
		new UIPlugin() {
			public IPreferenceStore getPreferenceStore() {
				return store;
			}
		};
		EditorPreference.setDefault();
		new EditorsPlugin();
		Object token = new Object();
		RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		standIn = new StandInDatabases();
		db = standIn.connect(0, "PSMEDITOR");
		shell = new Shell(Display.getDefault());
	}

	@AfterEach
	void closeThePlugins() throws Exception {
		shell.dispose();
		db.disconnect();
		standIn.stop();
		RegistryProviderFactory.releaseDefault();
		for (Field plugin : new Field[] { UIPlugin.class.getDeclaredField("plugin"),
				EditorsPlugin.class.getDeclaredField("fgInstance") }) {
			plugin.setAccessible(true);
			plugin.set(null, null);
		}
	}

	private PSMEditorComposite text() {
		return new PSMEditorComposite(shell, SWT.NONE, db, false) {
			// its menu actions take the workbench window, which a unit test has not
			protected void createActions() {
			}
		};
	}

	@Test
	void withoutLineNumbersThePsmEditorKeepsItsBreakpointRuler() {
		store.setValue(EditorPreference.LINE_NUMBER_RULER_PREF, false);
		PSMEditorComposite text = text();
		assertNotNull(text.getBreakPointsRulerColumn());
		assertNull(text.getLineNumberRulerColumn());
	}

	@Test
	void formatAfterABlankLineReplacesOnlyTheStatement() {
		PSMEditorComposite text = text();
		String statement = "select ename from emp;";
		text.setText("\n" + statement);
		text.getTextWidget().setCaretOffset(1);
		text.new FormatAction(text.getSourceViewer()).run();
		assertEquals("\n" + new SQLFormatter().format(statement, 0, null, null), text.getTextWidget().getText());
	}

	/** A closed editor's text takes its decoration listener off the shared preference store. */
	@Test
	void aDisposedEditorLeavesNoListenerOnThePreferenceStore() throws Exception {
		Method listeners = EventManager.class.getDeclaredMethod("getListeners");
		listeners.setAccessible(true);
		UIPlugin.getDefault().getTextTools(); // the plug-in's own, kept while it runs
		int before = ((Object[]) listeners.invoke(store)).length;
		new EditorComposite(shell, SWT.NONE, false) {
			protected void createActions() {
			}
		}.dispose();
		assertEquals(before, ((Object[]) listeners.invoke(store)).length);
	}

	@Test
	void uncommentKeepsTheCodeBeforeATrailingComment() {
		final SourceViewer viewer = new SourceViewer(shell, null, SWT.NONE);
		viewer.setDocument(new Document("x := 1; -- one\n--y := 2;\n"));
		viewer.getTextWidget().selectAll();
		new UncommentPSMAction() {
			protected SourceViewer getCurrentPSMSourceViewer() {
				return viewer;
			}
		}.run();
		assertEquals("x := 1; -- one\ny := 2;\n", viewer.getDocument().get());
	}
}
