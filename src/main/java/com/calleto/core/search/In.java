/*
 * Membership condition rendering key in (?, ...) with one placeholder per value, alias-qualified
 * when set, and binding the values in collection iteration order.
 */
package com.calleto.core.search;

import com.jfinal.kit.StrKit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class In extends AbstractSqlItem implements Serializable{

	private static final long serialVersionUID = 1L;
	private final String key;
	private final Collection<?> params;

	public In(final String key, final Collection<?> params) {
		this.key = key;
		this.params = params;
	}

	/**
	 * Varargs are copied into a new list, so later edits to the array don't change the condition.
	 */
	public In(final String key, final Object... params) {
		this.key = key;
		List<Object> list = new ArrayList<Object>(params.length);
		for(Object obj : params){
			list.add(obj);
		}
		this.params = list;
	}
	
	@Override
	public String getSql() {
		// 空的in ()不是合法的SQL，没有值时任何记录都不满足条件
		if (params.isEmpty()) {
			// getParams then yields an empty array, matching the absent placeholders.
			return " 1=0 ";
		}
		// E.g. key status, alias t and three values render t.status in (?, ?, ?) .
		StringBuilder sb = new StringBuilder();
		if (StrKit.notBlank(getAs())) {
			sb.append(getAs()).append(".");
		}
		sb.append(key).append(" in (");
		boolean isFirst = true;
		// values are bound as parameters, one placeholder each
		for(int i = 0; i < params.size(); i++){
			if(isFirst){
				sb.append("?");
				isFirst = false;
			}else {
				sb.append(", ").append("?");
			}
		}
		sb.append(") ");
		return sb.toString();
	}

	@Override
	public Object[] getParams() {
		return params.toArray();
	}
	
}
