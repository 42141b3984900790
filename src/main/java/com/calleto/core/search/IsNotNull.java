/*
 * Renders key IS NOT NULL, alias-qualified when set, with no parameters of its own beyond the
 * inherited NULL_PARA_ARRAY.
 */
package com.calleto.core.search;

import com.jfinal.kit.StrKit;

import java.io.Serializable;

public class IsNotNull extends AbstractSqlItem implements Serializable{

	private static final long serialVersionUID = 1L;
	private final String key;

	public IsNotNull(final String key) {
		this.key = key;
	}

	@Override
	public String getSql() {
		if (StrKit.notBlank(getAs())) {
			return getAs() + "." + key + " IS NOT NULL";
		} else {
			return key + " IS NOT NULL";
		}
	}
	
}
