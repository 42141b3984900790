package com.calleto.core.cg.association;

import com.jfinal.log.Log;
import com.calleto.core.cg.CodeGeneraterType;
import com.calleto.core.cg.FieldInfo;
import com.calleto.core.cg.TableInfo;

import java.util.Set;

/**
 * belongs to association.<br/>
 * owner belongs to to,every owner foreign key is assciated to a
 * record in to table<br/>
 * integer foreign_id in owner table associate to to table's id
 */
public class BelongsTo extends AbstractAssociation {
	/**
	 * CG log.
	 */
	private static final Log LOG = Log.getLog("CodeGenerater");
	/**
	 * 表名称
	 */
	private final String owner;
	/**
	 * 拥有表
	 */
	private final String to;
	/**
	 * 外键名称
	 */
	private final String foreignKey;

	/**
	 * owner belongs to to,default foreign key is to_id
	 * 
	 * @param type
	 *            代码生成器类型
	 * @param owner
	 *            表明
	 * @param to
	 *            to
	 */
	public BelongsTo(CodeGeneraterType type, String owner, String to) {
		// The default key is looked up in the owner table. For example, to "dept" gives "dept_id".
		this(type, owner, to, to + "_id");

	}

	/**
	 * owner belongs to to
	 * 
	 * @param type
	 *            代码生成器类型
	 * @param owner
	 *            表名
	 * @param to
	 *            所属表名
	 * @param foreignKey
	 *            外键名称
	 */
	public BelongsTo(CodeGeneraterType type, String owner, String to, String foreignKey) {
		super(type);
		this.owner = owner;
		this.to = to;
		this.foreignKey = foreignKey;
	}

	public final String getTo() {
		return to;
	}

	public final String getForeignKey() {
		return foreignKey;
	}

	@Override
	public String toString() {
		return "BelongsTo [owner=" + owner + ", to=" + to + ", foreignKey=" + foreignKey + "]";
	}

	public final String getOwner() {
		return owner;
	}

	@Override
	public void generate(Associations as, StringBuilder sb, Set<String> imports) {
		// Both tables and the key field must exist. On any miss, only an error is logged and
		// neither sb nor imports is touched.
		TableInfo ownerTable = as.getTableInfo(this.owner);
		if (null == ownerTable) {
			LOG.error(this.toString() + " owner:" + this.owner + " table is not exist,please check!");
			return;
		}
		TableInfo toTable = as.getTableInfo(this.to);
		if (null == toTable) {
			LOG.error(this.toString() + " to:" + this.to + " table is not exist,please check!");
			return;
		}

		// The lookup uses the owner's filtered field map, so a foreign key listed in skip fields
		// counts as missing.
		FieldInfo foreignField = ownerTable.getFieldByName(this.foreignKey);
		if (null == foreignField) {
			LOG.error(this.toString() + " " + this.owner + "." + this.foreignKey + " field is not exist,please check!");
			return;
		}

		sb.append(TAB).append(newLine);
		sb.append(TAB).append("/**").append(newLine);
		sb.append(TAB).append(" * @Description 获取").append(toTable.getComment()).append(",").append(this.owner)
				.append(" belongs to ").append(toTable.getTableName()).append(newLine);
		sb.append(TAB).append(" */").append(newLine);
		sb.append(TAB).append("@Nullable public ").append(toTable.getModelClassName()).append(" get")
				.append(toTable.getModelClassName()).append("(){").append(newLine);
		// The generated getter matches the target table's "id" column, whatever keyName that table
		// has. The value comes from the foreign field's getter.
		sb.append(TAB).append(TAB).append("Search search = new Search(\"id\",\"=\",this.get")
				.append(foreignField.getJavaDefine()).append("());").append(newLine);
		sb.append(TAB).append(TAB).append("return ").append(toTable.getModelClassName()).append(".DAO.findFirst(search);")
				.append(newLine);
		sb.append(TAB).append("}").append(newLine);
		// The import uses the target table's package as set by init. A Set collapses repeats
		// across associations.
		imports.add(toTable.getBasePackage() + "." + toTable.getModelClassName());
		imports.add(PKG_NULLABLE);
		imports.add(PKG_SEARCH);
	}

}
