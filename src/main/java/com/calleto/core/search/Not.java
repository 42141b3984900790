/*
 * Negates one condition as not (...), passing it the alias and reporting its parameters and
 * multi-part flag unchanged.
 */
package com.calleto.core.search;

import java.io.Serializable;

public class Not extends AbstractSqlItem implements Serializable{

	private static final long serialVersionUID = 1L;
	private final SqlItem cnd;

	public Not(SqlItem cnd) {
		this.cnd = cnd;
	}

	@Override
	public String getSql() {
		cnd.setAs(getAs());
		return "not (" + cnd.getSql() + ")";
	}

	@Override
	public Object[] getParams() {
		return cnd.getParams();
	}

	@Override
	public boolean isMulitSql() {
		return cnd.isMulitSql();
	}
	
}
