/*
 * Reads one table's columns from the MySQL information_schema, limited to the schema given at
 * construction, and turns each row into a FieldInfo on a new TableInfo. It returns null when no
 * column rows match.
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
 * 获取mysql表结构
 * 
 */
public class MysqlTableInfoReader implements TableInfoReader {

	
	/**
	 * The is_nullable column is aliased to nullable, the key read back below; the table name and
	 * the schema bind to the two placeholders in that order.
	 */
	private final String sql = "select column_name,data_type,column_comment,numeric_precision,numeric_scale,character_maximum_length,is_nullable nullable"
			+ " from information_schema.columns where table_name = ? and table_schema = ?";
	private final String dbName;
	
	public MysqlTableInfoReader(String dbName) {
		this.dbName = dbName;
	}

	@Override
	public TableInfo readTableInfo(String tableName) {
		TableInfo table = new TableInfo(tableName);
		
		// The field whose lowercased name equals this key name, ignoring case, is flagged as the
		// key.
		String keyName = table.getKeyName();
		
		List<Record> records = Db.find(sql, tableName, dbName);
		if(records == null || records.size() <= 0){
			return null;
		}
		List<FieldInfo> fields = new ArrayList<FieldInfo>();
		
		for(Record rec: records){
			FieldInfo field = new FieldInfo();
			
			field.setMaxLength(rec.getNumber("character_maximum_length"));
			// Names are lowercased, so a column UserId becomes field userid.
			field.setName(rec.getStr("column_name").toLowerCase());
			field.setType(rec.getStr("data_type"));
			// A blank comment falls back to the raw, un-lowercased column name, so the field still
			// gets a label.
			if(StrKit.notBlank(rec.getStr("column_comment"))){
				field.setComment(rec.getStr("column_comment"));
			}else{
				field.setComment(rec.getStr("column_name"));
			}
			field.setIsNullable(rec.getStr("nullable"));	//YES,NO
			field.setPrecision(rec.getNumber("numeric_precision"));
			field.setScale(rec.getNumber("numeric_scale"));
			
			if(field.getName().equalsIgnoreCase(keyName)){
				field.setIsKey(true);
			}
			
			fields.add(field);
		}
		
		table.setFields(fields);
		
		return table;
	}
	
}
