package com.m.madmin.ui.sqleditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.m.madmin.core.element.Database;
import com.m.madmin.ui.StandInDatabases;

import java.lang.reflect.Proxy;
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

	private static StandInDatabases standIn;
	private static Database db;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		db = standIn.connect(0, "COMPLETE");
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE TABLE EMP_C (EMPNO NUMBER PRIMARY KEY, ENAME VARCHAR2(20))");
		}
	}

	@AfterAll
	static void stop() throws Exception {
		db.disconnect();
		standIn.stop();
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

	@Test
	void aliasDotRightBeforeTheSemicolonProposesTheColumnsOfItsTable() {
		String text = "select * from emp_c e where e.;";
		Document document = new Document(text);
		ITextViewer viewer = (ITextViewer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ITextViewer.class }, (proxy, method, args) -> "getDocument".equals(method.getName()) ? document : null);
		List<String> shown = new ArrayList<String>();
		for (ICompletionProposal proposal : new SQLCompletionProcessor(db).computeCompletionProposals(viewer, text.indexOf(";")))
			shown.add(proposal.getDisplayString());
		assertEquals(List.of("EMPNO", "ENAME"), shown);
	}
}
