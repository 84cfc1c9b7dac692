package com.m.madmin.ui.views.dba.analyze;

import com.m.madmin.ui.customs.viewers.ExtTableColumnProperties;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Analyze Manager View에서 사용하는 property-column관리 자료구조
 * 
 * 
 * get/set 함수로 property-column한다.
 * 
 */
public abstract class AbstractStats {
	public static final String NAME = "Name";
	/**
	 * The hash of "Name" is computed once, so callers can compare against it without recomputing.
	 */
	public static final int HASH_NAME = NAME.hashCode();

	/**
	 * 이름 참고.
	 * 
	 * @return -
	 */
	public abstract String[] propertyNames();

	/**
	 * 해당 오브젝트의 Column properties 반환.
	 * 
	 * @return
	 */
	public abstract ExtTableColumnProperties[] getColumnProperties();

	/**
	 * 해당 오브젝트 자식여부 반환.
	 * 
	 * @return
	 */
	public abstract boolean hasChildren();

	/**
	 * column property의 값을 반환한다.
	 * 
	 * @param name
	 *            - 가져올 property name
	 * @return
	 */
	public abstract Object get(String name);

	/**
	 * column property의 값을 설정한다.
	 * 
	 * @param name
	 *            - property name
	 * @param object
	 *            - 값
	 */
	public abstract void set(String name, Object object);

	/**
	 * Rebuilt on every getChildren call. doGetChildren must add its results to this list.
	 */
	List<AbstractStats> children = new ArrayList<AbstractStats>();

	/**
	 * 자식 오브젝트를 반환.
	 * 
	 * @param manager
	 *            -
	 * @return 자식 오브젝트 배열
	 */
	public AbstractStats[] getChildren(IAnalyzeManager manager) {
		// When hasChildren is false, doGetChildren is never called and an empty array is returned.
		if (hasChildren()) {
			children.clear();
			doGetChildren(manager);
			// The array is a new copy, so an earlier result is not changed when the list is
			// rebuilt.
			return children.toArray(new AbstractStats[] {});
		}
		return new AbstractStats[] {};
	}

	/**
	 * Children 반환.
	 * 
	 * @param manager
	 *            -
	 */
	protected abstract void doGetChildren(IAnalyzeManager manager);

	/**
	 * 기본 생성자.
	 */
	public AbstractStats() {
	}

	/**
	 * 생성자.
	 * 
	 * @param rs
	 *            - Query result
	 * @throws SQLException
	 */
	public AbstractStats(final ResultSet rs) throws SQLException {
		// init runs from this constructor before subclass field initializers, so a field set in
		// init that also has an initializer is overwritten afterwards.
		init(rs);
	}

	/**
	 * 쿼리 결과를 참조해서 초기화.
	 * 
	 * @param rs
	 *            - ResultSet
	 * @throws SQLException
	 *             -
	 */
	protected abstract void init(final ResultSet rs) throws SQLException;

	/**
	 * format date to string.
	 * 
	 * @param date
	 *            -
	 * @return formated date
	 */
	public String formatDate(final Date date) {
		// A null date gives an empty string. Otherwise the date and time use the MEDIUM style in
		// the default locale.
		return (date == null) ? ("") : DateFormat.getDateTimeInstance(
				DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName());
		sb.append(": ");
		for (String propertyName : propertyNames()) {
			// get must return non-null for every name in propertyNames, or toString throws a
			// NullPointerException.
			sb.append(propertyName).append('=').append(
					get(propertyName).toString()).append(';');
		}
		return sb.toString();
	}
}
