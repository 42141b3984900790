/*
 * Prints one line per column of the table to standard output in the form "name:label", where the
 * label is the column comment. When the comment is blank, the label falls back to the column name.
 */
package com.calleto.core.cg.generater;

import com.jfinal.kit.StrKit;
import com.calleto.core.cg.CodeGenerater;
import com.calleto.core.cg.FieldInfo;
import com.calleto.core.cg.TableInfo;

public class FormBuilderCodeGenerater implements CodeGenerater {
	@Override
	public void generate(TableInfo table) {
		System.out.println("----------------" + table.getTableName() + "(" + table.getComment() + ")----------------");
		for (FieldInfo field : table.getFields()) {
			if (StrKit.notBlank(field.getComment())) {
				System.out.println(field.getName() + ":" + field.getComment());
			} else {
				System.out.println(field.getName() + ":" + field.getName());
			}
		}
		System.out.println("--------------------------------");
	}
}
