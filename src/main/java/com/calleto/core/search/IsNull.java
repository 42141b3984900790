/*
 * Renders key IS NULL, alias-qualified when set, and binds only the inherited NULL_PARA_ARRAY
 * parameters.
 */
package com.calleto.core.search;

import com.jfinal.kit.StrKit;

import java.io.Serializable;

public class IsNull extends AbstractSqlItem implements Serializable{

	private static final long serialVersionUID = 1L;
	private final String key;
	public IsNull(final String key){
		this.key = key;
	}

	@Override
	public String getSql() {
		if (StrKit.notBlank(getAs())) {
			return getAs() + "." + key + " IS NULL";
		} else {
			return key + " IS NULL";
		}
	}
}
