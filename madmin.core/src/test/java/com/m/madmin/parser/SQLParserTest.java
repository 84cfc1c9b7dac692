/*
 * Runs the default parser from SQLParserFactory over single statements and walks each tree with
 * Collector, which keeps table references, column references and substitutions in visit order. The
 * tests check substitution extraction without a parse, inclusive source offsets, resolving columns
 * through aliases over joins and a subquery, and problem reports through IProblemRequestor. They
 * also check that keywords are read correctly under a Turkish default locale.
 */
package com.m.madmin.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.m.madmin.parser.ast.AstVisitor;
import com.m.madmin.parser.ast.IColumnReference;
import com.m.madmin.parser.ast.ITableReference;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SQLParserTest {

	/** Collects what a parse tree holds, in visit order. */
	private static class Collector extends AstVisitor {
		List<ITableReference> tables = new ArrayList<ITableReference>();
		List<IColumnReference> columns = new ArrayList<IColumnReference>();
		List<ISubstitution> substitutions = new ArrayList<ISubstitution>();

		/**
		 * Every visit returns true, and the test below expects the references inside a subquery to
		 * be gathered too.
		 */
		public boolean visit(ITableReference reference) {
			tables.add(reference);
			return true;
		}

		public boolean visit(IColumnReference reference) {
			columns.add(reference);
			return true;
		}

		public boolean visit(ISubstitution substitution) {
			substitutions.add(substitution);
			return true;
		}
	}

	/**
	 * A new parser is made for each call, and the requestor is set before parsing so that problems
	 * found during the parse reach it.
	 */
	private static Collector parse(String sql, IProblemRequestor requestor) {
		ISQLParser parser = SQLParserFactory.getDefault().newParser();
		parser.setProblemRequestor(requestor);
		Collector collector = new Collector();
		parser.parseSingleStatement(sql).accept(collector);
		return collector;
	}

	@Test
	void substitutionsFoundWithNamesTypesAndPositions() {
		// Only the first two ${...} count: the third is inside a string literal and the fourth
		// inside a line comment. The second has spaces around its name and a type after the comma.
		String sql = "select * from t where name = ${name} and age = ${ age , int } and note = '${not}' -- ${nor}";
		ISubstitution[] substitutions = SQLParserFactory.getDefault().extractSubstitutions(sql);
		assertEquals(2, substitutions.length);
		assertEquals("name", substitutions[0].getName());
		assertFalse(substitutions[0].isTypeSpecified());
		assertEquals(sql.indexOf("${name}"), substitutions[0].getSourceStart());
		// The end offset is inclusive: "${name}" is 7 characters long, so start + 6 points at its
		// closing brace.
		assertEquals(sql.indexOf("${name}") + 6, substitutions[0].getSourceEnd());
		assertEquals("age", substitutions[1].getName());
		assertTrue(substitutions[1].isTypeSpecified());
		// The type word int is turned into java.sql.Types.INTEGER.
		assertEquals(Types.INTEGER, substitutions[1].getSQLType());
	}

	@Test
	void substitutionsOfStatementsNotParsedAreInTheTree() {
		// CREATE TABLE isn't parsed into clauses, yet its two substitutions appear as nodes in
		// source order, so the second is value.
		Collector collector = parse("create table ${name} (a number default ${value})", null);
		assertEquals(2, collector.substitutions.size());
		assertEquals("value", collector.substitutions.get(1).getName());
	}

	@Test
	void referencesOfSelectWithAliasesAndJoins() {
		// Four table references are expected: scott.emp e, dept d, bonus as b, and emp without an
		// alias in the subquery.
		String sql = "select e.ename, d.dname, sal from scott.emp e join dept d on e.deptno = d.deptno"
				+ " left outer join bonus as b on b.ename = e.ename where e.sal > (select avg(sal) from emp)";
		Collector collector = parse(sql, null);

		Map<String, ITableReference> byAlias = new HashMap<String, ITableReference>();
		// References without an alias are keyed by their text, so the subquery's emp is found
		// under "emp".
		for (ITableReference table : collector.tables)
			byAlias.put(table.getAlias() == null ? table.toString() : table.getAlias().toString(), table);
		assertEquals(4, collector.tables.size());
		ITableReference emp = byAlias.get("e");
		assertEquals("scott", emp.getSchemaPart().toString());
		assertEquals("emp", emp.getTablePart().toString());
		assertEquals(sql.indexOf("scott.emp e"), emp.getSourceStart());
		// The range covers the alias too: "scott.emp e" is 11 characters long, so it ends at start
		// + 10.
		assertEquals(sql.indexOf("scott.emp e") + 10, emp.getSourceEnd());
		assertEquals("bonus", byAlias.get("b").getTablePart().toString());
		assertNull(byAlias.get("emp").getAlias());

		List<String> resolved = new ArrayList<String>();
		for (IColumnReference column : collector.columns) {
			String qualifier = column.getQualifier() == null ? null : column.getQualifier().toString();
			// Qualified columns are resolved to the table behind their alias; unqualified ones,
			// such as sal, stay bare.
			resolved.add((qualifier == null ? "" : byAlias.get(qualifier).getTablePart() + ".") + column.getColumnPart());
		}
		// The order follows the text: the select list, both join conditions, the outer where
		// clause, and then the subquery's avg(sal).
		assertEquals(List.of("emp.ename", "dept.dname", "sal", "emp.deptno", "dept.deptno", "bonus.ename", "emp.ename",
				"emp.sal", "sal"), resolved);
	}

	@Test
	void syntaxErrorReportedAndLaterSubstitutionsKept() {
		List<String> problems = new ArrayList<String>();
		String sql = "select a from t where x = ${a} and and y = ${b}";
		// The requestor keeps only the offsets, written as start-end.
		Collector collector = parse(sql, (message, start, end) -> problems.add(start + "-" + end));
		// The error is the second and: indexOf finds the first one, and adding 4 skips "and ". Its
		// range covers three characters, so it ends at start + 2.
		int error = sql.indexOf("and and") + 4;
		assertEquals(List.of(error + "-" + (error + 2)), problems);
		// Parsing goes on past the error, so ${b} after it is still collected.
		assertEquals(2, collector.substitutions.size());
		assertEquals("b", collector.substitutions.get(1).getName());
	}

	@Test
	void statementEndingEarlyReportedAtItsLastCharacter() {
		List<String> problems = new ArrayList<String>();
		String sql = "select a from t where";
		parse(sql, (message, start, end) -> problems.add(start + "-" + end));
		// A statement that ends too early is reported on its last character: "select a from t
		// where" is 21 characters long, so the expected range is 20-20.
		assertEquals(List.of((sql.length() - 1) + "-" + (sql.length() - 1)), problems);
	}

	@Test
	void lowerCaseKeywordsReadUnderATurkishLocale() {
		Locale locale = Locale.getDefault();
		// Under this locale, upper-casing the lowercase i gives a dotted capital I, so keywords
		// such as join and where would fail to match with locale-dependent case mapping.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			List<String> problems = new ArrayList<String>();
			parse("select ename from emp join dept on emp.deptno = dept.deptno where id = ${id, int}",
					(message, start, end) -> problems.add(start + "-" + end));
			assertEquals(List.of(), problems);
			// The type word int must also be read under this locale.
			assertEquals(Types.INTEGER, SQLParserFactory.getDefault().extractSubstitutions("${id, int}")[0].getSQLType());
		} finally {
			// Restored in finally so that the tests that follow run under the previous locale.
			Locale.setDefault(locale);
		}
	}
}
