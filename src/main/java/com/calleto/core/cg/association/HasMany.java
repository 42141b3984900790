/*
 * Writes two getter methods into the owner model's source that list rows of another table whose
 * foreign-key column holds the owner's id. generate looks up the many table and its foreign-key
 * column, and logs and returns without writing anything if either is missing. It appends a getter
 * that adds an equality condition on that column to a given Search and passes it to the many
 * model's DAO, plus a no-argument overload, then records the needed imports.
 */
package com.calleto.core.cg.association;

import com.jfinal.log.Log;
import com.calleto.core.cg.CodeGeneraterType;
import com.calleto.core.cg.FieldInfo;
import com.calleto.core.cg.TableInfo;

import java.util.Set;

/**
 * has many association.<br/>
 * owner has many many,every many foreign key is assciated to a
 * record in owner table<br/>
 * integer foreign_id in many table associate to owner table's id
 */
public class HasMany extends AbstractAssociation {
	/**
	 * CG log.
	 */
	private static final Log LOG = Log.getLog("CodeGenerater");
	/**
	 * 表明
	 */
	private final String owner;
	/**
	 * 关联表
	 */
	private final String many;
	/**
	 * 外键名称
	 */
	private final String foreignKey;

	/**
	 * owner has many many,default foreign key name is owner_id
	 * 
	 * @param type
	 *            代码生成器类型
	 * @param owner
	 *            表明
	 * @param many
	 *            关联表明
	 */
	public HasMany(CodeGeneraterType type, String owner, String many) {
		// The default foreign key is the owner name plus "_id", so owner "user" expects a
		// "user_id" column in the many table.
		this(type, owner, many, owner + "_id");
	}

	/**
	 * owner has many many
	 * 
	 * @param type
	 *            代码生成器类型
	 * @param owner
	 *            表明
	 * @param many
	 *            表明
	 * @param foreignKey
	 *            key
	 */
	public HasMany(CodeGeneraterType type, String owner, String many, String foreignKey) {
		super(type);
		this.owner = owner;
		this.many = many;
		this.foreignKey = foreignKey;
	}

	public final String getMany() {
		return many;
	}

	public final String getForeignKey() {
		return foreignKey;
	}

	public final String getOwner() {
		return owner;
	}

	@Override
	public String toString() {
		return "HasMany [owner=" + owner + ", many=" + many + ", foreignKey=" + foreignKey + "]";
	}

	@Override
	public void generate(Associations as, StringBuilder sb, Set<String> imports) {
		// Only the many table is needed; the owner table is never looked up.
		TableInfo manyTable = as.getTableInfo(this.many);
		if (null == manyTable) {
			LOG.error(this.toString() + " many:" + this.many + " table is not exist,please check!");
			return;
		}
		// Needs init to have run on the many table, and a foreign key listed in that table's skip
		// fields is reported as missing.
		FieldInfo foreignField = manyTable.getFieldByName(this.foreignKey);
		if (null == foreignField) {
			LOG.error(this.toString() + " " + this.many + "." + this.foreignKey + " field is not exist,please check!");
			return;
		}

		sb.append(TAB).append(newLine);
		sb.append(TAB).append("/**").append(newLine);
		sb.append(TAB).append(" * @Description 获取").append(manyTable.getComment()).append("列表,").append(this.owner)
				.append(" has many ").append(manyTable.getTableName()).append("s").append(newLine);
		sb.append(TAB).append(" */").append(newLine);
		sb.append(TAB).append("@Nonnull public List<").append(manyTable.getModelClassName()).append("> get")
				.append(manyTable.getModelClassName()).append("s(@Nonnull Search search){").append(newLine);
		// The column name comes from the looked-up field, so it equals foreignKey. The generated
		// code adds the condition to the caller's Search object itself, and calls getId on the
		// owner model.
		sb.append(TAB).append(TAB).append("search.and(\"").append(foreignField.getName()).append("\", \"=\",this.getId());")
				.append(newLine);
		sb.append(TAB).append(TAB).append("return ").append(manyTable.getModelClassName()).append(".DAO.find(search);")
				.append(newLine);
		sb.append(TAB).append("}").append(newLine);
		
		// The no-argument overload builds an empty Search and delegates to the method above.
		sb.append(TAB).append(newLine);
		sb.append(TAB).append("/**").append(newLine);
		sb.append(TAB).append(" * @Description 获取").append(manyTable.getComment()).append("列表,").append(this.owner)
				.append(" has many ").append(manyTable.getTableName()).append("s").append(newLine);
		sb.append(TAB).append(" */").append(newLine);
		sb.append(TAB).append("@Nonnull public List<").append(manyTable.getModelClassName()).append("> get")
				.append(manyTable.getModelClassName()).append("s(){").append(newLine);
		sb.append(TAB).append(TAB).append("Search search = new Search();").append(newLine);
		sb.append(TAB).append(TAB).append("return this.get").append(manyTable.getModelClassName()).append("s(search);")
				.append(newLine);
		sb.append(TAB).append("}").append(newLine);
		// Imports cover List, the nullness annotation, the search package and the many model
		// class, built as its base package plus class name.
		imports.add(PKG_LIST);
		imports.add(PKG_NONNULL);
		imports.add(PKG_SEARCH);
		imports.add(manyTable.getBasePackage() + "." + manyTable.getModelClassName());
	}

}
