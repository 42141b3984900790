/*
 * Prints one line per table to standard output, the table name and its comment joined by "//",
 * e.g. user//User accounts.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.CodeGenerater;
import com.calleto.core.cg.TableInfo;

/**
 * 输出表名及表注释
 * 
 */

public class TableNameCodeGenerater implements CodeGenerater {


	@Override
	public void generate(TableInfo table) throws Exception {
		System.out.println(table.getTableName() + "//" + table.getComment());
	}
}
