/*
 * Drives the PSM outline, run dialog, variables widget and back-trace widget against one database
 * served by StandInDatabases. The shared setup creates two schemas holding a package, its body and
 * a standalone procedure, and every test uses that connection and shell. Editors are anonymous
 * PSMEditor subclasses whose getInput and getCaretOffset return fixed text and a fixed offset, so
 * PSMTreeComp.initData parses that text as if it had been typed. Private results are read back by
 * reflection. Messages the widgets would pop up are caught with ShownMessage.of and compared as
 * strings.
 */
package com.m.madmin.ui.psmeditor.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.core.dto.psm.ArgumentInfo;
import com.m.madmin.core.element.DataRoot;
import com.m.madmin.core.element.Database;
import com.m.madmin.core.manager.factory.QueryFactory;
import com.m.madmin.ui.StandInDatabases;
import com.m.madmin.ui.dialogs.ShownMessage;
import com.m.madmin.ui.sqleditor.result.SQLResultMessages;
import com.m.madmin.ui.views.AbstractPSMEditor;
import com.m.madmin.ui.views.tibero.PSMEditor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Statement;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * PSM run on a package body opened with Edit - Body (TIBERO_6X stand-in, which keeps the package
 * as source): the outline lists the package's members and the one at the caret is the one called;
 * and a run of another schema's procedure with arguments shows and calls it with its owner.
 */
public class PSMTreeCompOnStandInTest {

	/**
	 * The package body the editor returns. Its members come in the order CNT then HIRE, which is
	 * the order the outline test expects.
	 */
	private static final String BODY = "CREATE OR REPLACE PACKAGE BODY DEMO.EMP_PKG IS\n"
			+ "  FUNCTION CNT RETURN NUMBER IS\n    N NUMBER;\n  BEGIN\n    SELECT COUNT(*) INTO N FROM EMP;\n    RETURN N;\n  END CNT;\n"
			+ "  PROCEDURE HIRE (P_NAME IN VARCHAR2) IS\n  BEGIN\n    INSERT INTO EMP (PNAME) VALUES (P_NAME);\n  END HIRE;\n"
			+ "END EMP_PKG;";

	private static StandInDatabases standIn;
	private static Database db;
	private static Shell shell;

	@BeforeAll
	static void start() throws Exception {
		standIn = new StandInDatabases();
		db = standIn.connect(0, "PSM");
		((DataRoot) standIn.space().getRoot()).setCurrentDatabase(db);
		// The schema objects are created through plain JDBC before any widget exists, so the
		// outline and dialog read them from the server. The body is the same BODY string the
		// editor shows.
		try (Statement stmt = db.getConnection().createStatement()) {
			stmt.execute("CREATE USER DEMO IDENTIFIED BY demo");
			stmt.execute("CREATE TABLE DEMO.EMP (PNAME VARCHAR2(20))");
			stmt.execute("CREATE OR REPLACE PACKAGE DEMO.EMP_PKG IS\n  FUNCTION CNT RETURN NUMBER;\n"
					+ "  PROCEDURE HIRE (P_NAME IN VARCHAR2);\nEND EMP_PKG;");
			stmt.execute(BODY);
			stmt.execute("CREATE USER SCOTT IDENTIFIED BY tiger");
			stmt.execute("CREATE OR REPLACE PROCEDURE SCOTT.HELLO(P_N IN NUMBER) IS BEGIN NULL; END;");
		}
		// One shell on the default display is the parent of every widget the tests make, and stop
		// disposes it.
		shell = new Shell(Display.getDefault());
	}

	@AfterAll
	static void stop() throws Exception {
		// Teardown runs in this order: the shell, then the connection, then the server it comes
		// from.
		shell.dispose();
		db.disconnect();
		standIn.stop();
	}

	@Test
	void packageMembersAreListedAndTheOneAtTheCaretIsCalled() throws Exception {
		// The anonymous editor fixes the source and caret. members exposes the inherited
		// childList, which the assertion below expects initData to have filled.
		var editor = new PSMEditor() {
			public String getInput() {
				return BODY;
			}

			public int getCaretOffset() {
				// The caret sits at the start of the CNT declaration, so CNT is the member picked
				// to be called.
				return BODY.indexOf("FUNCTION CNT");
			}

			List<?> members() {
				return childList;
			}
		};
		PSMTreeComp outline = new PSMTreeComp(shell, SWT.NONE);
		outline.setParent(editor);
		// Parses the editor text with DEMO as the owner. This both fills the member list and sets
		// the editor's procName.
		outline.initData("DEMO");
		assertEquals(List.of("CNT", "HIRE"), editor.members());
		// procName is declared on AbstractPSMEditor, so it is looked up on that class, not on the
		// anonymous subclass.
		Field procName = AbstractPSMEditor.class.getDeclaredField("procName");
		procName.setAccessible(true);
		assertEquals("CNT", procName.get(editor));

		// the run dialog fetches the package's arguments and keeps those of the picked member
		ArgumentInfo[] arguments = QueryFactory.getPSMQueryManager(db).getArgumentInfo(db, "DEMO", "EMP_PKG", "PACKAGE BODY");
		PSMExecuteDialog dialog = new PSMExecuteDialog(editor, shell, db, "DEMO", "EMP_PKG", "PACKAGE BODY",
				new String[] { "CNT" }, null);
		ArgumentInfo[] called = dialog.getChildArguments(arguments, "CNT");
		// CNT declares no parameters, yet one row comes back: it carries the package name and a
		// null argument name.
		assertEquals(1, called.length);
		assertEquals("EMP_PKG", called[0].getPackageName());
		assertNull(called[0].getArgumentName());
	}

	@Test
	void windowsLineBreaksBeforeTheNameKeepTheNameWhole() throws Exception {
		// Windows line breaks spread the header over three lines. initData must join it into one
		// line and put the default owner before the name, as the expected string shows.
		String text = "CREATE OR REPLACE\r\nPROCEDURE\r\nP1 IS BEGIN NULL; END;";
		var editor = new PSMEditor() {
			public String getInput() {
				return text;
			}

			public int getCaretOffset() {
				return 0;
			}
		};
		PSMTreeComp outline = new PSMTreeComp(shell, SWT.NONE);
		outline.setParent(editor);
		assertEquals("CREATE OR REPLACE PROCEDURE DEMO.P1 IS BEGIN NULL; END;", outline.initData("DEMO"));
	}

	@Test
	void anUnquotedOwnerIsUpperCasedAfterAQuotedText() throws Exception {
		// A one-element array lets the anonymous editor see the later text change while the
		// variable stays effectively final.
		String[] text = { "CREATE PROCEDURE \"DEMO\".\"P1\" IS BEGIN NULL; END;" };
		var editor = new PSMEditor() {
			public String getInput() {
				return text[0];
			}

			public int getCaretOffset() {
				return 0;
			}
		};
		PSMTreeComp outline = new PSMTreeComp(shell, SWT.NONE);
		outline.setParent(editor);
		outline.initData("DEMO");
		// The second text has a lower-case unquoted owner. After a quoted first parse, the owner
		// must still come out upper-cased.
		text[0] = "CREATE PROCEDURE demo.P2 IS BEGIN NULL; END;";
		outline.initData("DEMO");
		assertEquals("DEMO", editor.getOwner());
	}

	@Test
	void anotherSchemasProcedureWithArgumentsIsShownAndCalledWithItsOwner() throws Exception {
		// Built without an editor for SCOTT.HELLO, which takes the single argument P_N; getShell
		// is overridden to return the test shell.
		PSMExecuteDialog dialog = new PSMExecuteDialog(null, shell, db, "SCOTT", "HELLO", "PROCEDURE", new String[0], null) {
			// the run shows its busy cursor on the dialog's display
			public Shell getShell() {
				return shell;
			}
		};
		// the text the dialog shows, made as its dialog area makes it
		Method shownText = PSMExecuteDialog.class.getDeclaredMethod("makePSMStmt");
		shownText.setAccessible(true);
		String shown = (String) shownText.invoke(dialog);
		assertTrue(shown.contains("\tSCOTT.HELLO(HELLO_0_P_N);"), shown);
		// the stand-in keeps the procedure as source, so the server refuses the call and names it
		String refused = ShownMessage.of(Display.getDefault(), dialog::displayDbmsOutput);
		assertTrue(refused.contains("SCOTT.HELLO(?);"), refused);
	}

	@Test
	void variablesAndBackTraceTellOfAClosedConnection() {
		Display display = Display.getDefault();
		// The expected text comes from the same message bundle the widgets use, so the check does
		// not depend on its wording.
		String closed = SQLResultMessages.getString("DbmsOutputTableComp.TiberoNotConnectedMessage");
		PSMVariablesComp variables = new PSMVariablesComp(shell, SWT.NONE);
		// A plain PSMEditor is enough as the parent here, because only the not-connected path
		// runs.
		variables.setParent(new PSMEditor());
		variables.setNotConnectedMessage();
		// Pending display events are dispatched until the queue is empty, and the message shown
		// during that loop is the one captured.
		assertEquals(closed, ShownMessage.of(display, () -> { while (display.readAndDispatch()) { } }));
		// The back-trace widget is checked the same way, with a fresh editor.
		PSMBackTraceComp backTrace = new PSMBackTraceComp(shell, SWT.NONE);
		backTrace.setParent(new PSMEditor());
		backTrace.setNotConnectedMessage();
		assertEquals(closed, ShownMessage.of(display, () -> { while (display.readAndDispatch()) { } }));
	}
}
