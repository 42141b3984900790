package com.calleto.core.cg;

/**
 * Produces a TableInfo describing the named table.
 */
public interface TableInfoReader {
	/**
	 * 读取表，产生表信息对象
	 * 
	 * @param tableName
	 *            表名称
	 * @return 表信息
	 */
	TableInfo readTableInfo(String tableName);
}
