package com.m.madmin.ui.sqleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.CorePlugin;
import com.m.madmin.core.element.Database;
import com.m.madmin.internal.core.ConfigManager;
import com.m.madmin.internal.core.Configuration;
import com.m.madmin.internal.core.Dataspace;
import com.m.madmin.internal.core.DriverManager;
import com.m.stubs.server.StandInServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The SQL editor's completion against the stand-in server (TIBERO_6X, internal driver): after
 * "alias." it proposes the columns of the table the alias names in the from clause.
 */
public class SQLCompletionProcessorTest {

	private static StandInServer server;
	private static Database db;

	@BeforeAll
	static void start() throws Exception {
		server = StandInServer.start(0, StandInServer.DEFAULT_PRODUCT, StandInServer.DEFAULT_VERSION);
		Dataspace space = new Dataspace(new ConfigManager(Files.createTempDirectory("completion").toFile()),
				new DriverManager());
		Field field = CorePlugin.class.getDeclaredField("dataspace");
		field.setAccessible(true);
		field.set(null, space);
		Configuration config = new Configuration("completion", null, StandInServer.ADMIN_USER, "127.0.0.1",
				String.valueOf(server.getPort()), "COMPLETE", null, null, null, null, 0, null);
		db = new Database(space, null, config);
		db.connect(StandInServer.ADMIN_PASSWORD);
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE TABLE EMP_C (EMPNO NUMBER PRIMARY KEY, ENAME VARCHAR2(20))");
		}
	}

	@AfterAll
	static void stop() {
		db.disconnect();
		server.stop();
	}

	@Test
	void aliasDotProposesTheColumnsOfItsTable() {
		String text = "select e. from emp_c e where e.empno > 0";
		// Only the viewer's document is read. A TextViewer would start the platform's runtime
		// classes, which a plain test class path can't always load.
		Document document = new Document(text);
		ITextViewer viewer = (ITextViewer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ITextViewer.class }, (proxy, method, args) -> "getDocument".equals(method.getName()) ? document : null);
		SQLCompletionProcessor processor = new SQLCompletionProcessor(db);
		ICompletionProposal[] proposals = processor.computeCompletionProposals(viewer, text.indexOf("e.") + 2);
		List<String> shown = new ArrayList<String>();
		for (ICompletionProposal proposal : proposals)
			shown.add(proposal.getDisplayString());
		assertEquals(List.of("EMPNO", "ENAME"), shown);
	}
}
