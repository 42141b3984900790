/*
 * Renders key op ? and binds the one value. op is inserted as given, so kov("name", "like", "%a%")
 * yields name like ? bound to %a%.
 */
package com.calleto.core.search;

import com.jfinal.kit.StrKit;

import java.io.Serializable;

public class Kov extends AbstractSqlItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private final String key;
	private final String op;
	private final Object value;

	public Kov(final String key,final String op,final Object value){
		this.key = key;
		this.op = op;
		this.value = value;
	}

	@Override
	public String getSql() {
		if (StrKit.notBlank(getAs())) {
			return getAs() + "." + key + " " + op + " ?";
		} else {
			return key + " " + op + " ?";
		}
	}

	@Override
	public Object[] getParams() {
		return new Object[] { value };
	}

}
