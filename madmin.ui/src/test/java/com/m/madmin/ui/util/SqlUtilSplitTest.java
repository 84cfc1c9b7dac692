package com.m.madmin.ui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * How the SQL editor's F5 text is cut into statements (SqlUtil.parseTextDetail).
 */
public class SqlUtilSplitTest {

	private static List<String> split(String text) {
		return Arrays.stream(new SqlUtil().parseTextDetail(text)).map(SqlUtil.ParseInfo::getSql).toList();
	}

	@Test
	void anonymousBlockWithoutDeclareIsOneStatement() {
		String block = "begin\ndbms_output.put_line('a');\nif 1 = 1 then\ndbms_output.put_line('b');\nend if;\nend;";
		assertEquals(List.of(block, "select 1 from dual;"), split(block + "\n/\nselect 1 from dual;\n"));
	}

	@Test
	void procedureAfterGrantIsOneStatement() {
		String procedure = "create or replace procedure p is\nbegin\nnull;\nnull;\nend;";
		assertEquals(List.of("grant select on t to u;", procedure), split("grant select on t to u;\n" + procedure + "\n/\n"));
	}

	@Test
	void execInLowerCaseLosesItsSemicolonAsInUpperCase() {
		assertEquals(List.of("exec dbms_output.put_line('x')", "EXECUTE dbms_output.put_line('y')"),
				split("exec dbms_output.put_line('x');\nEXECUTE dbms_output.put_line('y');\n"));
	}
}
