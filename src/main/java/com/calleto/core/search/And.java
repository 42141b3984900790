/*
 * Joins two or more conditions with and inside parentheses, handing its alias to each child and
 * collecting child parameters in placeholder order.
 */
package com.calleto.core.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class And extends AbstractSqlItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<SqlItem> andCndList = new ArrayList<SqlItem>();
	
	public And(SqlItem cnd1,SqlItem cnd2,SqlItem...cnds){
		andCndList.add(cnd1);
		andCndList.add(cnd2);
		for(SqlItem cnd :cnds){
			and(cnd);
		}
	}
	
	public And and(SqlItem cnd){
		andCndList.add(cnd);
		return this;
	}

	@Override
	public String getSql() {
		StringBuilder sb = new StringBuilder();
		sb.append(" ( ");
		boolean isFirst = true;
		for(SqlItem cnd : andCndList){
			// A child that already has an alias keeps it, since setAs only accepts the first.
			cnd.setAs(getAs());
			if(isFirst){
				sb.append(cnd.getSql());
				isFirst = false;
			} else {
				sb.append(" and ").append(cnd.getSql());
			}
		}
		sb.append(" ) ");
		return sb.toString();
	}

	@Override
	public Object[] getParams() {
		List<Object> params = new ArrayList<Object>();
		// The order matches getSql, so the nth ? binds the nth value; children returning null add
		// nothing.
		for(SqlItem cnd : andCndList){
			Object [] objs = cnd.getParams();
			if(objs != null){
				for(Object o : objs){
					params.add(o);
				}
			}
		}
		return params.toArray();
	}

	@Override
	public boolean isMulitSql() {
		return true;
	}
	
}
