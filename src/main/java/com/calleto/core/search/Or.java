/*
 * Joins two or more conditions with or inside parentheses, handing its alias to each child and
 * collecting child parameters in placeholder order.
 */
package com.calleto.core.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Or extends AbstractSqlItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<SqlItem> orCndList = new ArrayList<SqlItem>();
	
	public Or(final SqlItem cnd1,final SqlItem cnd2, final SqlItem... cnds){
		orCndList.add(cnd1);
		orCndList.add(cnd2);
		for(SqlItem cnd :cnds){
			orCndList.add(cnd);
		}
	}
	
	public Or or(SqlItem cnd){
		orCndList.add(cnd);
		return this;
	}

	@Override
	public String getSql() {
		StringBuilder sb = new StringBuilder();
		sb.append(" ( ");
		boolean isFirst = true;
		for(SqlItem cnd : orCndList){
			// A child that already has an alias keeps it, since setAs only accepts the first.
			cnd.setAs(getAs());
			if(isFirst){
				sb.append(cnd.getSql());
				isFirst = false;
			} else {
				sb.append(" or ").append(cnd.getSql());
			}
		}
		sb.append(" ) ");
		return sb.toString();
	}

	@Override
	public Object[] getParams() {
		List<Object> params = new ArrayList<Object>();
		// The order matches getSql, so the nth ? binds the nth value; null child params add
		// nothing.
		for(SqlItem cnd : orCndList){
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
