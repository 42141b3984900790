/*
 * Reads one table's columns from information_schema for the current schema, in column order, and
 * builds a FieldInfo per row with its PostgreSQL type name, sizes, nullability and comment. The
 * fields go into a new TableInfo, or null is returned when no columns match.
 */
package com.calleto.core.cg.reader;

import com.jfinal.kit.StrKit;
import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Record;
import com.calleto.core.cg.FieldInfo;
import com.calleto.core.cg.TableInfo;
import com.calleto.core.cg.TableInfoReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取postgresql表结构
 * 
 */
public class PostgresqlTableInfoReader implements TableInfoReader {

	
	/**
	 * The first placeholder finds the table's oid in pg_class within the current schema for
	 * col_description, which takes the column's ordinal position; the second filters the column
	 * rows. udt_name gives internal type names such as int4 or varchar.
	 */
	private final String sql = "select c.column_name, c.udt_name as data_type, c.character_maximum_length, c.numeric_precision, c.numeric_scale,c.is_nullable as nullable, "
						+"col_description((select pc.oid from  pg_class pc where pc.relkind = 'r' and pc.relname= ? and pc.relnamespace = (select oid from pg_namespace where nspname = current_schema())),c.ordinal_position) as column_comment "
						+"from information_schema.columns c where c.table_name = ? and c.table_schema = current_schema() order by c.ordinal_position asc";

	
	@Override
	public TableInfo readTableInfo(String tableName) {
		TableInfo table = new TableInfo(tableName);
		
		String keyName = table.getKeyName();
		
		// The same table name fills both placeholders.
		List<Record> records = Db.find(sql
				, tableName, tableName );
		
		if(records == null || records.size() <= 0){
			return null;
		}
		List<FieldInfo> fields = new ArrayList<FieldInfo>();
		
		for(Record rec: records){
			FieldInfo col = new FieldInfo();
			
			col.setMaxLength(rec.getInt("character_maximum_length"));
			col.setName(rec.getStr("column_name").toLowerCase());
			col.setType(rec.getStr("data_type"));
			if(StrKit.notBlank(rec.getStr("column_comment"))){
				col.setComment(rec.getStr("column_comment"));
			}else{
				col.setComment(rec.getStr("column_name"));
			}
			col.setIsNullable(rec.getStr("nullable"));	//YES,NO
			col.setPrecision(rec.getInt("numeric_precision"));
			col.setScale(rec.getInt("numeric_scale"));
			
			// Marks the field whose lowercased name equals the TableInfo key name, ignoring case.
			if(keyName.equalsIgnoreCase(col.getName())){
				col.setIsKey(true);
			}
			
			fields.add(col);
		}
		
		table.setFields(fields);
		
		return table;
	}
	
}
