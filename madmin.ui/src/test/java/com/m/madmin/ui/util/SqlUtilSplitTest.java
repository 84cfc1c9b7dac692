/*
 * Feeds editor text to SqlUtil.parseTextDetail and compares the statement texts it returns. The
 * cases cover PL/SQL blocks and stored units ended by a slash line, EXEC forms, stray semicolons
 * and comments. Two tests go through SQLRunner.prepareRun instead, to check statement types and
 * the trigger's text.
 */
package com.m.madmin.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.m.madmin.ui.sqleditor.runner.SQLRunner;

/**
 * How the SQL editor's F5 text is cut into statements (SqlUtil.parseTextDetail).
 */
public class SqlUtilSplitTest {

	/**
	 * Each call parses with a new SqlUtil and keeps only the SQL text of each ParseInfo, in order.
	 */
	private static List<String> split(String text) {
		return Arrays.stream(new SqlUtil().parseTextDetail(text)).map(SqlUtil.ParseInfo::getSql).toList();
	}

	@Test
	void anonymousBlockWithoutDeclareIsOneStatement() {
		String block = "begin\ndbms_output.put_line('a');\nif 1 = 1 then\ndbms_output.put_line('b');\nend if;\nend;";
		// The slash line ends the block and belongs to neither statement; the block keeps its
		// inner semicolons, and the select keeps its own ';'.
		assertEquals(List.of(block, "select 1 from dual;"), split(block + "\n/\nselect 1 from dual;\n"));
	}

	@Test
	void procedureAfterGrantIsOneStatement() {
		String procedure = "create or replace procedure p is\nbegin\nnull;\nnull;\nend;";
		assertEquals(List.of("grant select on t to u;", procedure), split("grant select on t to u;\n" + procedure + "\n/\n"));
	}

	@Test
	void execInLowerCaseLosesItsSemicolonAsInUpperCase() {
		// Both spellings drop the trailing ';', and the line comment before EXECUTE stays at the
		// head of that statement.
		assertEquals(List.of("exec dbms_output.put_line('x')", "-- then y\nEXECUTE dbms_output.put_line('y')"),
				split("exec dbms_output.put_line('x');\n-- then y\nEXECUTE dbms_output.put_line('y');\n"));
	}

	@Test
	void straySemicolonLineKeepsThePreviousStatement() {
		// The lone ';' line adds no empty statement, so the result has just two entries.
		assertEquals(List.of("select 1 from dual;", "select 2 from dual;"), split("select 1 from dual;\n;\nselect 2 from dual;\n"));
	}

	@Test
	void unterminatedLastStatementAfterALineCommentIsKept() {
		assertEquals(List.of("select 1 from dual;", "-- then\nselect 2 from dual"), split("select 1 from dual;\n-- then\nselect 2 from dual"));
	}

	@Test
	void rollbackAndSavepointAtLineEndAreTransactionStatementsWithoutSemicolon() throws Exception {
		// The types are read from SQLRunner's results, so this test goes through prepareRun, here
		// with a null database and a null last argument.
		SQLRunner runner = new SQLRunner(null, "", "create table r6x (id number);\ninsert into r6x values (1);\nrollback;\n"
				+ "savepoint s1;\nrollback to s1;\nselect count(*) from r6x;", null, false, true, null);
		assertTrue(runner.prepareRun());
		// Entries 2 to 4 are compared; an entry of another type is turned into text naming its
		// statement, so a failure shows which one was wrong.
		assertEquals(List.of("rollback", "savepoint s1", "rollback to s1"), Arrays.stream(runner.getResults()).skip(2).limit(3)
				.map(r -> r.getSQLType() == SqlUtil.TRAN_STMT ? r.getSQL() : "not TRAN_STMT: " + r.getSQL()).toList());
	}

	@Test
	void nestedFunctionAndOneLineBlockStayInTheirUnit() {
		String p1 = "create or replace procedure d6_p1 is\nv number;\nfunction dbl(n number) return number is\nbegin\n"
				+ "return n * 2;\nend;\nbegin\nv := dbl(21);\nend;";
		String p2 = "create or replace procedure d6_p2 is\nbegin\nbegin null; end;\ndbms_output.put_line('d6_p2');\nend d6_p2;\n";
		// The nested function's end; and the one-line begin null; end; do not close their
		// procedure, and p2 keeps its trailing newline because its slash comes on the next line.
		assertEquals(List.of(p1, p2), split(p1 + "\n/\n" + p2 + "/\n"));
	}

	/**
	 * Stored units go whole, each followed by the next statement, also with a comment before them;
	 * DROP and GRANT still cut at ';'.
	 * The trigger's :NEW and :OLD ask for no bind value (the dialog would need a workbench).
	 */
	@Test
	void storedUnitsAreOneStatementEach() throws Exception {
		String p1 = "create or replace procedure p1 is begin dbms_output.put_line('p1'); end;\n";
		String p2 = "-- make p2\ncreate or replace procedure p2 is\nv number := 2;\nbegin\ndbms_output.put_line('p2');\nend;";
		String spec = "/* the spec */\ncreate or replace package pk is\nprocedure a;\nfunction b return number;\nend pk;\n";
		String body = "create or replace package body pk is\nprocedure a is\nbegin\nif 1 = 1 then\nnull;\nend if;\n"
				+ "for i in 1 .. 2 loop\nnull;\nend loop;\nend a;\nfunction b return number is\nbegin\nreturn 1;\nend b;\nend pk;\n";
		String block = "begin dbms_output.put_line('x'); end;";
		String trigger = "-- then the trigger\ncreate or replace trigger trg before update on emp for each row\nbegin\n:new.sal := :old.sal + 1;\nend;";
		List<String> statements = List.of(p1, p2, spec, body, "select 1 from dual;", "select 2 from dual;", block,
				"select 3 from dual;", "drop procedure p1;", "drop package pk;", "grant execute on p2 to u", trigger);
		// The GRANT shares its line with the trigger's comment and comes out without its ';',
		// while the block without a slash line still ends before select 3.
		String script = p1 + "/\n" + p2 + "\n/\n" + spec + "/\n" + body + "/\nselect 1 from dual;\nselect 2 from dual;\n" + block
				+ "\nselect 3 from dual;\ndrop procedure p1;\ndrop package pk;\ngrant execute on p2 to u; " + trigger + "\n/\n";
		assertEquals(statements, split(script));

		SQLRunner runner = new SQLRunner(null, "", script, null, true, true, null);
		assertTrue(runner.prepareRun());
		// The twelfth and last result is the trigger, so prepareRun got through :new and :old
		// without asking for bind values.
		assertEquals(trigger, runner.getResults()[statements.size() - 1].getSQL());
	}
}
