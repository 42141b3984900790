/*
 * One ORDER BY term, built from a column key and a direction.
 */
package com.calleto.core.search;

import com.jfinal.kit.StrKit;

import java.io.Serializable;

/**
 * 排序
 */
public class Sort extends AbstractSqlItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String key;
	private final boolean asc;

	public Sort(final String key, final boolean asc) {
		this.key = key;
		this.asc = asc;
	}

	@Override
	public String getSql() {
		String order = asc ? " asc" : " desc";
		// With an alias set, the key is qualified by it: alias t, key name, ascending gives
		// "t.name asc"; without one it gives "name asc".
		if (StrKit.notBlank(getAs())) {
			return getAs() + "." + key + order;
		} else {
			return key + order;
		}
	}

}
