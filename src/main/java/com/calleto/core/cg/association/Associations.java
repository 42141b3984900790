package com.calleto.core.cg.association;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.calleto.core.cg.CodeGeneraterType;
import com.calleto.core.cg.TableInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表关系维护<br/>
 * has_one: owner have one neightbor<br/>
 * has_many: owner have many neightbors<br/>
 * has_and_belongs_to_many:owner and many belongs to joinTable<br/>
 * belongs_to:owner belongs to neighbor
 */
public class Associations {
	/**
	 * 关系集合
	 */
	private final Multimap<String, Association> associations = LinkedHashMultimap.create();
	/**
	 * 所有的表集合
	 */
	private final Map<String, TableInfo> tables = new HashMap<>();

	/**
	 * 代码生成器类型
	 */
	private final CodeGeneraterType type;

	/**
	 * 构造方法
	 * 
	 * @param type
	 *            代码生成器类型
	 */
	public Associations(CodeGeneraterType type) {
		this.type = type;
	}

	/**
	 * 获取代码生成器类型
	 * 
	 * @return 代码生成器类型
	 */
	protected final CodeGeneraterType getType() {
		return type;
	}

	/**
	 * 增加所有的表
	 * 
	 * @param tableList
	 *            表集合
	 */
	public void addAllTables(List<TableInfo> tableList) {
		for (TableInfo table : tableList) {
			// Tables are keyed by their full name, including any prefix, and associations look
			// them up by that same name. A table with the same name replaces the earlier one.
			this.tables.put(table.getTableName(), table);
		}
	}

	/**
	 * has one association with the default foreign key
	 * 
	 * @param owner
	 *            owner
	 * @param one
	 *            one's name
	 */
	public void hasOne(String owner, String one) {
		// Associations are grouped by owner table name and kept in insertion order. That order
		// sets the order of the generated methods.
		this.associations.put(owner, new HasOne(getType(), owner, one));
	}

	/**
	 * has one association
	 * 
	 * @param owner
	 *            owner
	 * @param one
	 *            one
	 * @param foreignKey
	 *            foreignKey
	 */
	public void hasOne(String owner, String one, String foreignKey) {
		this.associations.put(owner, new HasOne(getType(), owner, one, foreignKey));
	}

	/**
	 * has one through association
	 * 
	 * @param owner
	 *            owner
	 * @param one
	 *            one
	 * @param through
	 *            through
	 */
	public void hasOneThrough(String owner, String one, String through) {
		this.associations.put(owner, new HasOneThrough(getType(), owner, one, through));
	}

	/**
	 * has many association,default foreign key is owner_id
	 * 
	 * @param owner
	 *            owner
	 * @param many
	 *            many
	 */
	public void hasMany(String owner, String many) {
		// The default foreign key is owner + "_id" in the many table. For example, owner "user"
		// gives "user_id".
		this.associations.put(owner, new HasMany(getType(), owner, many));
	}

	/**
	 * has many association
	 * 
	 * @param owner
	 *            owner
	 * @param many
	 *            many
	 * @param foreignKey
	 *            foreignKey
	 */
	public void hasMany(String owner, String many, String foreignKey) {
		this.associations.put(owner, new HasMany(getType(), owner, many, foreignKey));
	}

	/**
	 * has many association ,use a middle table joined,the middle table holds
	 * owner_id and many_id
	 * 
	 * @param owner
	 *            owner
	 * @param many
	 *            many
	 * @param through
	 *            middle table name
	 */
	public void hasManyThrough(String owner, String many, String through) {
		// There is no default through table. The through table must hold both owner_id and many_id
		// columns.
		this.associations.put(owner, new HasManyThrough(getType(), owner, many, through));
	}

	/**
	 * belongs_to association,default foreign key is to_id
	 * 
	 * @param owner
	 *            owner
	 * @param to
	 *            belongs to table
	 */
	public void belongsTo(String owner, String to) {
		// The default foreign key is to + "_id" in the owner table. For example, "dept" gives
		// "dept_id".
		this.associations.put(owner, new BelongsTo(getType(), owner, to));
	}

	/**
	 * belongs_to association
	 * 
	 * @param owner
	 *            owner
	 * @param to
	 *            belongs to table
	 * @param foreignKey
	 *            foreignKey
	 */
	public void belongsTo(String owner, String to, String foreignKey) {
		this.associations.put(owner, new BelongsTo(getType(), owner, to, foreignKey));
	}

	/**
	 * has_and_belongs_to_many association,the joinTable holds owner_id and
	 * many_id
	 * 
	 * @param owner
	 *            owner
	 * @param many
	 *            many
	 * @param joinTable
	 *            joinTable
	 */
	public void hasAndBelongsToMany(String owner, String many, String joinTable) {
		// The join table is always given here, so the owner_many default of the three-argument
		// constructor is not used.
		this.associations.put(owner, new HasAndBelongsToMany(getType(), owner, many, joinTable));
	}

	/**
	 * 获取关系集合
	 * 
	 * @param tableName
	 *            表名称
	 * @return 该表的关系集合
	 */
	public Collection<Association> getAssociations(String tableName) {
		// Returns a view of this owner's associations; an unknown name yields an empty collection,
		// not null.
		return this.associations.get(tableName);
	}

	/**
	 * 根据表名获取表对象
	 * 
	 * @param tableName
	 *            表名称
	 * @return 表对象
	 */
	public TableInfo getTableInfo(String tableName) {
		// Null for tables never passed to addAllTables; generators then log an error and emit
		// nothing.
		return this.tables.get(tableName);
	}

}
