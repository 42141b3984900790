/*
 * Passes a caller-written SQL fragment and its parameters through unchanged; a null varargs array
 * keeps NULL_PARA_ARRAY.
 */
package com.calleto.core.search;

import java.io.Serializable;

public class RawSql extends AbstractSqlItem implements Serializable{

	private static final long serialVersionUID = 1L;
	private final String sql;
	private Object[] params = NULL_PARA_ARRAY;

	@Override
	public Object[] getParams() {
		return params;
	}

	public RawSql(String sql, Object... params) {
		this.sql = sql;
		if (params != null) {
			this.params = params;
		}

	}

	@Override
	public String getSql() {
		return sql;
	}

}
