package com.calleto.core.search;

/**
 * 搜索查询
 *
 */
public interface SqlItem {

	// 空参数的数组
	public static final Object[] NULL_PARA_ARRAY = new Object[0];

	public String getSql();

	public boolean isMulitSql();

	public Object[] getParams();

	/**
	 * 设置别名
	 * 
	 * @param asName
	 */
	public SqlItem setAs(String asName);

	/**
	 * 使用别名
	 * 
	 * @param asName
	 */
	public SqlItem as(String asName);
}
