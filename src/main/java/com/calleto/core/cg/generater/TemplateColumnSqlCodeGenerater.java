/*
 * Prints one INSERT statement per table field between a dashed header and footer, registering each
 * field as an export column numbered by field order.
 */
package com.calleto.core.cg.generater;

import com.jfinal.kit.StrKit;
import com.calleto.core.cg.CodeGenerater;
import com.calleto.core.cg.FieldInfo;
import com.calleto.core.cg.TableInfo;

/**
 * column表 sql
 * 
 */
public class TemplateColumnSqlCodeGenerater implements CodeGenerater {

	/**
	 * Placeholders in order: the table name as tag, the field name as key, the label, then the
	 * integer show order.
	 */
	protected String columnInsertTemplate = "INSERT INTO app.app_export_columns(tag_name, column_key, column_label, show_order) VALUES ('%s', '%s', '%s', %d);";
	
	@Override
	public void generate(TableInfo table) throws Exception {
		
		
		System.out.println("----------------" + table.getTableName() + "(" + table.getComment() + ")----------------");
		
		// Starts at 1 and grows by one per field, so the third field gets show_order 3.
		int showOrder = 1;
		for(FieldInfo field : table.getFields()){
			String label = field.getComment();
			if(StrKit.isBlank(label)){
				label = field.getName();
			}
			
			System.out.println(String.format(columnInsertTemplate, table.getTableName(), field.getName(), label, showOrder));
			showOrder++;
		}
		
		System.out.println("--------------------------------");
	}

}
