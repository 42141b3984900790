/*
 * Lists the ordinary tables of the current PostgreSQL database in name order, keeps those whose
 * names start with the configured prefix, and reads each one's columns through a
 * PostgresqlTableInfoReader before adding the table comment and prefix.
 */
package com.calleto.core.cg.reader;

import com.jfinal.plugin.activerecord.Db;
import com.jfinal.plugin.activerecord.Record;
import com.calleto.core.cg.AllTableInfoReader;
import com.calleto.core.cg.TableInfo;
import com.calleto.core.cg.TableInfoReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取当前DB所有表的结构，以List集合的形式
 * 
 */
public class PostgresqlAllTableInfoReader implements AllTableInfoReader {
	
	/**
	 * relkind 'r' keeps ordinary tables only, names matching the pg and sql_ patterns are
	 * excluded, and obj_description supplies the table comment, which may be null.
	 */
	private String sql = "select c.relname as table_name,obj_description(c.oid) as table_comment"
			+ " from pg_class c where c.relkind = 'r' and c.relname  NOT  LIKE  'pg%' AND c.relname NOT LIKE 'sql_%' order by c.relname";
	

	private final String tablePrefix;
	
	private final TableInfoReader tableInfoReader = new PostgresqlTableInfoReader();

	
	public PostgresqlAllTableInfoReader(String tablePrefix) {
		this.tablePrefix = tablePrefix;
	}

	@Override
	public List<TableInfo> getTableInfoList() {
		
		List<Record> records = Db.find(sql);
		if(records == null || records.size() <= 0){
			// With no rows an empty list is returned, not null.
			return new ArrayList<TableInfo>(0);
		}
		
		List<TableInfo> tableInfoList = new ArrayList<TableInfo>(records.size());
		
		for(Record rec: records){
			String tableName = rec.getStr("table_name");
			
			if(!tableName.startsWith(tablePrefix)){
				continue;
			}
			TableInfo table = tableInfoReader.readTableInfo(tableName);
			
			// Tables whose column read returns null are left out of the result.
			if(table == null){
				continue;
			}

			table.setComment(rec.getStr("table_comment"));
			table.setTablePrefix(tablePrefix);
			
			tableInfoList.add(table);
		}
		
		return tableInfoList;
	}
}
