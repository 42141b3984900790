/*
 * Base for SqlItem conditions: single-part, with NULL_PARA_ARRAY parameters, and holding the table
 * alias that subclasses prefix to their columns.
 */
package com.calleto.core.search;

public abstract class AbstractSqlItem implements SqlItem {
	
	private String as = "";
	
	@Override
	public boolean isMulitSql(){
		return false;
	}

	@Override
	public Object[] getParams() {
		return NULL_PARA_ARRAY;
	}

	@Override
	public SqlItem setAs(final String as) {
		// Only the first non-empty alias is kept; null, empty and later values are ignored.
		if(this.as.isEmpty() && as != null && !as.isEmpty()){
			this.as = as;
		}
		return this;
	}
	
	@Override
	public SqlItem as(final String as){
		return setAs(as);
	}
	
	protected final String getAs(){
		return as;
	}

}
