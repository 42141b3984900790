/*
 * Static factories for the search conditions; the private constructor keeps the class a holder of
 * static methods. E.g. Cnd.and(Cnd.kov("age", ">", 18), Cnd.isNull("dept")).getSql() gives ( age >
 * ? and dept IS NULL ) with params [18].
 */
package com.calleto.core.search;

import java.util.Collection;

public class Cnd {
	
	private Cnd() {

	}

	/**
	 * The collection is kept, not copied, so later changes to it alter the rendered SQL.
	 */
	public static In in(String key, Collection<?> params) {
		return new In(key, params);
	}

	public static In in(String key, Object... params) {
		return new In(key, params);
	}
	
	public static Between between(String key, Object leftValue, Object rightValue){
		return new Between(key, leftValue, rightValue);
	}

	public static Kov kov(String key, String op, Object value) {
		return new Kov(key, op, value);
	}

	public static IsNull isNull(String key) {
		return new IsNull(key);
	}

	public static IsNotNull isNotNull(String key) {
		return new IsNotNull(key);
	}

	public static Not not(SqlItem cnd) {
		return new Not(cnd);
	}

	public static And and(SqlItem cnd1, SqlItem cnd2, SqlItem... cnds) {
		return new And(cnd1, cnd2, cnds);
	}

	public static Or or(SqlItem cnd1, SqlItem cnd2, SqlItem... cnds) {
		return new Or(cnd1, cnd2, cnds);
	}

	public static RawSql rawSql(String sql, Object... params) {
		return new RawSql(sql, params);
	}
	
}
