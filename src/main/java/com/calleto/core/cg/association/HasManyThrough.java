/*
 * Writes two getter methods into the owner model's source that list rows of another table reached
 * through an intermediate table. generate requires the many and through tables to be registered,
 * and the through table to have columns named owner_id and many_id. If any check fails it logs and
 * returns, leaving the buffer and imports unchanged. Otherwise it appends a getter taking a Search
 * that runs a join query bound to the owner's id, plus a no-argument overload, then adds the
 * needed imports.
 */
package com.calleto.core.cg.association;

import com.jfinal.log.Log;
import com.calleto.core.cg.CodeGeneraterType;
import com.calleto.core.cg.FieldInfo;
import com.calleto.core.cg.TableInfo;

import java.util.Set;

/**
 * has many through association.<br/>
 * owner has many many through joinTable,every many record has
 * foreignKey in middle joinTable's many record, the middle joinTable also has a
 * foreignKey in owner record<br/>
 * the foreignKeys in the middle joinTable are owner_id and many_id;
 */
public class HasManyThrough extends AbstractAssociation {
	/**
	 * CG log.
	 */
	private static final Log LOG = Log.getLog("CodeGenerater");

	/**
	 * owner表名称
	 */
	private final String owner;
	/**
	 * many表名称
	 */
	private final String many;
	/**
	 * through 表名称
	 */
	private final String through;

	/**
	 * 构造方法
	 * 
	 * @param type
	 *            代码生成器类型
	 * @param owner
	 *            owner表名称
	 * @param many
	 *            many表名称
	 * @param through
	 *            through表名称
	 */
	public HasManyThrough(CodeGeneraterType type, String owner, String many, String through) {
		// There is no constructor with a default through table, so the caller always names it.
		super(type);
		this.owner = owner;
		this.many = many;
		this.through = through;
	}

	public final String getMany() {
		return many;
	}

	public final String getThrough() {
		return through;
	}

	public final String getOwner() {
		return owner;
	}

	@Override
	public String toString() {
		return "HasManyThrough [owner=" + owner + ", many=" + many + ", through=" + through + "]";
	}

	@Override
	public void generate(Associations as, StringBuilder sb, Set<String> imports) {
		// The owner table is not required; only the many and through tables are looked up.
		TableInfo manyTable = as.getTableInfo(this.many);
		if (null == manyTable) {
			LOG.error(this.toString() + " many:" + this.many + " table is not exist,please check!");
			return;
		}
		TableInfo throughTable = as.getTableInfo(this.through);
		if (null == throughTable) {
			LOG.error(this.toString() + " through:" + this.through + " table is not exist,please check!");
			return;
		}
		// The join columns must be named exactly owner + "_id" and many + "_id"; custom
		// foreign-key names are not supported, and the fields are only checked for existence.
		FieldInfo ownerId = throughTable.getFieldByName(this.owner + "_id");
		if (null == ownerId) {
			LOG.error(this.toString() + " " + this.through + "." + this.owner + "_id field is not exist,please check!");
			return;
		}

		FieldInfo manyId = throughTable.getFieldByName(this.many + "_id");
		if (null == manyId) {
			LOG.error(this.toString() + " " + this.through + "." + this.many + "_id field is not exist,please check!");
			return;
		}

		// Each method starts with a separator line and a Javadoc naming the many table's comment
		// and the through table.
		sb.append(TAB).append(newLine);
		sb.append(TAB).append("/**").append(newLine);
		sb.append(TAB).append(" * @Description 获取").append(manyTable.getComment()).append("列表,").append(this.owner)
				.append(" has many ").append(manyTable.getTableName()).append("s").append(" through ").append(this.through)
				.append(newLine);
		sb.append(TAB).append(" */").append(newLine);
		sb.append(TAB).append("@Nonnull public List<").append(manyTable.getModelClassName()).append("> get")
				.append(manyTable.getModelClassName()).append("s(@Nonnull Search search){").append(newLine);
		// For owner "user", many "role" and through "user_role", the string is "select role.* from
		// role join user_role on user_role.role_id = role.id  where user_role.user_id = ?".
		sb.append(TAB).append(TAB).append("String sql = \"").append("select ").append(this.many).append(".* from ")
				.append(this.many);
		sb.append(" join ").append(this.through).append(" on ").append(this.through).append(".").append(this.many).append("_id = ").append(this.many).append(".id ");
		sb.append(" where ").append(this.through).append(".").append(this.owner).append("_id = ?").append("\";").append(newLine);
		// The owner's id is added through addParamToHeader because its ? sits in the fixed where
		// clause, ahead of any condition the search appends.
		sb.append("search.addParamToHeader(this.getId());").append(newLine);
		// getCndAndSortSql gets the many table name, and its text is concatenated after the fixed
		// where clause before DAO.find runs.
		sb.append(TAB).append(TAB).append("return ").append(manyTable.getModelClassName()).append(".DAO.find(sql+search.getCndAndSortSql(\"").append(this.many).append("\"),search.getParams());")
				.append(newLine);
		sb.append(TAB).append("}").append(newLine);		
		
		
		// The no-argument overload builds an empty Search and calls the method above, so model
		// class Role gives getRoles() delegating to getRoles(Search).
		sb.append(TAB).append(newLine);
		sb.append(TAB).append("/**").append(newLine);
		sb.append(TAB).append(" * @Description 获取").append(manyTable.getComment()).append("列表,").append(this.owner)
				.append(" has many ").append(manyTable.getTableName()).append("s").append(" through ").append(this.through)
				.append(newLine);
		sb.append(TAB).append(" */").append(newLine);
		sb.append(TAB).append("@Nonnull public List<").append(manyTable.getModelClassName()).append("> get")
				.append(manyTable.getModelClassName()).append("s(){").append(newLine);
		sb.append(TAB).append(TAB).append("Search search = new Search();").append(newLine);
		sb.append(TAB).append(TAB).append("return this.get").append(manyTable.getModelClassName()).append("s(search);")
				.append(newLine);
		sb.append(TAB).append("}").append(newLine);		
		
		// Each import is a plain string added to the shared set, so the same package from several
		// associations appears once.
		imports.add(PKG_LIST);
		imports.add(PKG_NONNULL);
		imports.add(PKG_SEARCH);
		imports.add(manyTable.getBasePackage() + "." + manyTable.getModelClassName());
	}

}
