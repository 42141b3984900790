/*
 * Prints a `TRUNCATE TABLE` statement for the table to standard output, with the table comment
 * after a SQL `--` line comment. It writes no file.
 */
package com.calleto.core.cg.generater;

import com.calleto.core.cg.CodeGenerater;
import com.calleto.core.cg.TableInfo;

public class ClearDataCodeGenerater implements CodeGenerater {

	@Override
	public void generate(TableInfo table) throws Exception {
		System.out.println("TRUNCATE TABLE " + table.getTableName() + "; --" + table.getComment());
	}

}
