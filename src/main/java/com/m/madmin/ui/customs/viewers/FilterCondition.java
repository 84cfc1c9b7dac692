/*
 * Holds the filter for one data grid column, named by key, as up to two condition strings, each
 * paired with a relational operator code, plus a third operation code. hasCondition tests only
 * operation1 and isSingleCondition tests only operation2. Callers read a condition either as a
 * number through the parse getters or as a glob pattern through the shared GlobCompiler. The two
 * static methods convert relational codes to and from their symbol text.
 */
package com.m.madmin.ui.customs.viewers;

import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.eclipse.core.runtime.Assert;

/**
 * Data Grid 에서 사용하는 필터의 조건을 가지고 있다.
 */
public class FilterCondition {
	/**
	 * Relational codes take the values 0 to 5, with -1 for none; a new code needs a case in both
	 * getOperationString and getOperationConst.
	 */
	public static final int OP_RELATIONAL_NONE = -1;
	public static final int OP_RELATIONAL_EQUALS = 2;
	public static final int OP_RELATIONAL_NOT_EQUALS = 5;
	public static final int OP_RELATIONAL_GT = 4;
	public static final int OP_RELATIONAL_EQUALS_GT = 3;
	public static final int OP_RELATIONAL_LT = 0;
	public static final int OP_RELATIONAL_EQUALS_LT = 1;

	/**
	 * The logical codes 6 to 8 lie outside the relational range, so a stored int can't match a
	 * code from the other group.
	 */
	public static final int OP_LOGICAL_NONE = 6;

	public static final int OP_LOGICAL_AND = 8;
	public static final int OP_LOGICAL_OR = 7;

	/**
	 * Both operators start at NONE, so a new instance reports hasCondition false and
	 * isSingleCondition true.
	 */
	private int operation1 = OP_RELATIONAL_NONE;
	private int operation2 = OP_RELATIONAL_NONE;
	/**
	 * Conditions start as empty strings until a setter replaces them, so parsing a condition that
	 * was never set throws NumberFormatException.
	 */
	private String condition1 = "";
	private String condition2 = "";

	/**
	 * Left at the int default 0 until setOperation3 is called, and 0 matches none of the
	 * OP_LOGICAL constants.
	 */
	private int operation3;

	/**
	 * One compiler per instance serves both pattern getters.
	 */
	private GlobCompiler compiler = new GlobCompiler();

	private String key;

	/**
	 * A null key fails the assertion with Eclipse's AssertionFailedException.
	 */
	public FilterCondition(String key) {
		Assert.isNotNull(key);
		this.key = key;
	}

	/**
	 * @return Returns the condition1.
	 */
	public String getCondition1() {
		return condition1;
	}

	/**
	 * @param condition1
	 *            The condition1 to set.
	 */
	public void setCondition1(String condition1) {
		this.condition1 = condition1;
	}

	/**
	 * @return Returns the condition2.
	 */
	public String getCondition2() {
		return condition2;
	}

	/**
	 * @param condition2
	 *            The condition2 to set.
	 */
	public void setCondition2(String condition2) {
		this.condition2 = condition2;
	}

	/**
	 * @return Returns the operation1.
	 */
	public int getOperation1() {
		return operation1;
	}

	/**
	 * @param operation1
	 *            The operation1 to set.
	 */
	public void setOperation1(int operation1) {
		this.operation1 = operation1;
	}

	/**
	 * @return Returns the operation2.
	 */
	public int getOperation2() {
		return operation2;
	}

	/**
	 * @param operation2
	 *            The operation2 to set.
	 */
	public void setOperation2(int operation2) {
		this.operation2 = operation2;
	}

	/**
	 * @return Returns the operation3.
	 */
	public int getOperation3() {
		return operation3;
	}

	/**
	 * @param operation3
	 *            The operation3 to set.
	 */
	public void setOperation3(int operation3) {
		this.operation3 = operation3;
	}

	/**
	 * Only operation1 is tested, so a second operator set without a first still counts as no
	 * condition.
	 */
	public boolean hasCondition() {
		return getOperation1() != OP_RELATIONAL_NONE;
	}

	/**
	 * @return 필터에 조건이 하나만 설정되어 있는지 여부를 반환한다.
	 */
	public boolean isSingleCondition() {
		// Also true when there is no condition at all, so callers check hasCondition first.
		return getOperation2() == OP_RELATIONAL_NONE;
	}

	/**
	 * Compiles condition1 as a glob; on a malformed pattern it prints the trace and returns null,
	 * and callers must handle that.
	 */
	public Pattern getPattenOfCond1() {
		try {
			return compiler.compile(getCondition1());
		} catch (MalformedPatternException e) {
			e.printStackTrace();
		}
		return null;
	}

	public Pattern getPattenOfCond2() {
		try {
			return compiler.compile(getCondition2());
		} catch (MalformedPatternException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each numeric getter parses on every call and throws NumberFormatException for non-numeric
	 * text, e.g. "abc" or "".
	 */
	public long getLongValueOfCond1() {
		return Long.parseLong(getCondition1());
	}

	public long getLongValueOfCond2() {
		return Long.parseLong(getCondition2());
	}

	public int getIntValueOfCond1() {
		return Integer.parseInt(getCondition1());
	}

	public int getIntValueOfCond2() {
		return Integer.parseInt(getCondition2());
	}

	public double getDoubleValueOfCond1() {
		return Double.parseDouble(getCondition1());
	}

	public double getDoubleValueOfCond2() {
		return Double.parseDouble(getCondition2());
	}

	public float getFloatValueOfCond1() {
		return Float.parseFloat(getCondition1());
	}

	public float getFloatValueOfCond2() {
		return Float.parseFloat(getCondition2());
	}

	/**
	 * NONE and any unknown code both give "".
	 */
	public static String getOperationString(int operation) {
		switch (operation) {
		case FilterCondition.OP_RELATIONAL_EQUALS:
			return "=";
		case OP_RELATIONAL_EQUALS_GT:
			return ">=";
		case OP_RELATIONAL_EQUALS_LT:
			return "<=";
		case OP_RELATIONAL_GT:
			return ">";
		case OP_RELATIONAL_LT:
			return "<";
		case OP_RELATIONAL_NONE:
			return "";
		case OP_RELATIONAL_NOT_EQUALS:
			return "<>";
		}
		return "";
	}

	/**
	 * Reverses getOperationString, e.g. ">=" gives 3; unrecognised text such as "!=" gives NONE,
	 * and a null argument throws NullPointerException from equals.
	 */
	public static int getOperationConst(String operation) {
		if (operation.equals("")) {
			return OP_RELATIONAL_NONE;
		} else if (operation.equals("=")) {
			return FilterCondition.OP_RELATIONAL_EQUALS;
		} else if (operation.equals("<>")) {
			return FilterCondition.OP_RELATIONAL_NOT_EQUALS;
		} else if (operation.equals(">")) {
			return FilterCondition.OP_RELATIONAL_GT;
		} else if (operation.equals(">=")) {
			return FilterCondition.OP_RELATIONAL_EQUALS_GT;
		} else if (operation.equals("<")) {
			return FilterCondition.OP_RELATIONAL_LT;
		} else if (operation.equals("<=")) {
			return FilterCondition.OP_RELATIONAL_EQUALS_LT;
		}
		return OP_RELATIONAL_NONE;
	}

	/**
	 * @return Returns the key.
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Unlike the constructor, this setter does not assert that the key is non-null.
	 */
	public void setkey(String text) {
		this.key = text;
	}
}
