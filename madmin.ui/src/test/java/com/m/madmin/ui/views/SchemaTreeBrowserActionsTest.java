/*
 * Opens a database through StandInDatabases with a hand-built Configuration and builds a
 * SchemaTreeBrowser outside any workbench, giving it a proxy site so that createToolBar can
 * register its actions on a plain Shell. Each folder or node is then passed to enableAction, and
 * the three action fields are read by reflection into a Y/N string. The finally block releases the
 * shell, the connection and the server in that order, even when an assertion fails.
 */
package com.m.madmin.ui.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.dto.schema.SchemaInfo;
import com.m.madmin.core.element.Database;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.schema.tree.model.IElementModel;
import com.m.madmin.ui.schema.tree.model.internal.DataBaseConn;
import com.m.madmin.ui.schema.tree.model.internal.SchemaNode;
import com.m.madmin.ui.schema.tree.model.internal.folder.DBLinkFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.JobFolder;
import com.m.madmin.ui.schema.tree.model.internal.folder.MViewFolder;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.DBLinkNode;
import com.m.madmin.ui.schema.tree.model.internal.schemaObject.JobNode;
import com.m.stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.Test;

/**
 * The schema tree browser's menu actions as enableAction sets them for a selected node (stand-in
 * server, TIBERO_6X): the DB link, materialized view and job folders offer Create alone, their
 * nodes Drop (and a job Edit) too.
 */
public class SchemaTreeBrowserActionsTest {

	/** Whether Create, Edit and Drop are enabled for the node, as "Y"/"N" in that order. */
	private static String enabled(SchemaTreeBrowser browser, IElementModel node) throws Exception {
		// The flags are read straight after enableAction for this node, so the string shows the
		// state that call left.
		browser.enableAction(node);
		String flags = "";
		// The order of the names fixes each letter's position: for example "YNY" means Create and
		// Drop are enabled and Edit is not.
		for (String name : new String[] { "actCreateObj", "actEdit", "actDrop" }) {
			Field field = SchemaTreeBrowser.class.getDeclaredField(name);
			// setAccessible lets the read succeed even when the field is not public.
			field.setAccessible(true);
			flags += ((IAction) field.get(browser)).isEnabled() ? "Y" : "N";
		}
		return flags;
	}

	@Test
	void dropAndEditOfLinksViewsAndJobsAreForTheNodesAlone() throws Exception {
		StandInDatabases standIn = new StandInDatabases();
		// The port comes from the running StandInDatabases as a string, so the connection goes to
		// that server.
		Configuration config = new Configuration("tree-actions", null, StandInServer.ADMIN_USER, "127.0.0.1",
				String.valueOf(standIn.port()), "TREEACTIONS", null, null, null, null, 0, null);
		Database db = (Database) standIn.space().getRoot().getDatabase(config);
		db.connect(StandInServer.ADMIN_PASSWORD);
		// The shell is the parent createToolBar builds on and is disposed in the finally block.
		Shell shell = new Shell(Display.getDefault());
		try {
			// the view's site serves only the key binding service its actions register with
			ClassLoader loader = getClass().getClassLoader();
			// Every call on this proxy returns null, so a method returning a primitive would throw
			// NullPointerException on unboxing.
			IKeyBindingService keys = (IKeyBindingService) Proxy.newProxyInstance(loader,
					new Class<?>[] { IKeyBindingService.class }, (p, m, a) -> null);
			// The site answers getKeyBindingService with the proxy above and null for any other
			// method.
			IWorkbenchPartSite site = (IWorkbenchPartSite) Proxy.newProxyInstance(loader,
					new Class<?>[] { IWorkbenchPartSite.class },
					(p, m, a) -> m.getName().equals("getKeyBindingService") ? keys : null);
			// Overriding getSite is how the browser reaches the proxy site without a workbench
			// part being opened.
			SchemaTreeBrowser browser = new SchemaTreeBrowser() {
				public IWorkbenchPartSite getSite() {
					return site;
				}
			};
			// The toolbar is created before any enableAction call, because enabled() reads the
			// actions it is expected to set up.
			browser.createToolBar(shell);

			SchemaInfo info = new SchemaInfo();
			info.setSchemaName("SYS");
			SchemaNode schema = new SchemaNode(new DataBaseConn(null, db), info);
			DBLinkFolder links = new DBLinkFolder(schema);
			JobFolder jobs = new JobFolder(schema);
			List<String> flags = new ArrayList<String>();
			// The node order matches the expected list: three folders, then a DB link node and a
			// job node.
			for (IElementModel node : new IElementModel[] { links, new MViewFolder(schema), jobs,
					new DBLinkNode(links, null), new JobNode(jobs, null) })
				flags.add(enabled(browser, node));
			// The three folders give "YNN" (Create only), the DB link node "YNY" and the job node
			// "YYY".
			assertEquals(List.of("YNN", "YNN", "YNN", "YNY", "YYY"), flags);
		} finally {
			shell.dispose();
			db.disconnect();
			standIn.stop();
		}
	}
}
