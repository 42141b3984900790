/*
 * Builds the Java source for a getter that returns the single row of another table whose
 * foreign-key column points back at the owner, and appends it to the caller's StringBuilder.
 * `generate` resolves the target table through the shared Associations and checks that the key
 * column exists. If either lookup fails it logs an error and appends nothing. When both succeed it
 * writes the method and adds the model class, Nullable and Search packages to the caller's import
 * set.
 */
package com.calleto.core.cg.association;

import com.jfinal.log.Log;
import com.calleto.core.cg.CodeGeneraterType;
import com.calleto.core.cg.FieldInfo;
import com.calleto.core.cg.TableInfo;

import java.util.Set;

/**
 * @Description @has_one @foreignKey(的association) 比如 User hasOne Car 则 foreignKey字段在Car的表里
 */
public class HasOne extends AbstractAssociation {

	private static final Log LOG = Log.getLog("CodeGenerater");

	private final String owner;
	private final String one;
	private final String foreignKey;

	public HasOne(CodeGeneraterType type, String owner, String one) {
		// The default key is the owner name plus "_id": owner "user" makes the code look up
		// "user_id" in the target table.
		this(type, owner, one, owner + "_id");
	}

	public HasOne(CodeGeneraterType type, String owner, String one, String foreignKey) {
		super(type);
		this.one = one;
		this.owner = owner;
		this.foreignKey = foreignKey;
	}

	public final String getOne() {
		return one;
	}

	public final String getForeignKey() {
		return foreignKey;
	}

	public final String getOwner() {
		return owner;
	}

	@Override
	public String toString() {
		return "HasOne [owner=" + owner + ", one=" + one + ", foreignKey=" + foreignKey + "]";
	}

	@Override
	public void generate(Associations as, StringBuilder sb, Set<String> imports) {
		TableInfo oneTable = as.getTableInfo(one);
		// Both lookups are done before anything is appended, so a failure leaves `sb` and
		// `imports` exactly as they were.
		if (null == oneTable) {
			LOG.error(toString() + " one:" + one + " table is not exist,please check!");
			return;
		}
		FieldInfo foreignField = oneTable.getFieldByName(foreignKey);
		if (null == foreignField) {
			LOG.error(toString() + " " + one + "." + foreignKey + " field is not exist,please check!");
			return;
		}

		sb.append(TAB).append(newLine);
		sb.append(TAB).append("/**").append(newLine);
		sb.append(TAB).append(" * @Description 获取").append(oneTable.getComment()).append(",").append(owner).append(" has one ")
				.append(oneTable.getTableName()).append(newLine);
		sb.append(TAB).append(" */").append(newLine);
		sb.append(TAB).append("@Nullable public ").append(oneTable.getModelClassName()).append(" get").append(oneTable.getModelClassName())
				.append("(){").append(newLine);
		// The generated getter matches the key column against `this.getId()`. Because it calls
		// `findFirst`, only the first matching row is returned when several rows match, and null
		// when none do.
		sb.append(TAB).append(TAB).append("Search search = new Search(\"").append(foreignKey).append("\",\"=\",this.getId());").append(newLine);
		sb.append(TAB).append(TAB).append("return ").append(oneTable.getModelClassName()).append(".DAO.findFirst(search);").append(newLine);
		sb.append(TAB).append("}").append(newLine);
		// The target model's import is built from that table's own base package, so the owner
		// model can live in a different package.
		imports.add(oneTable.getBasePackage() + "." + oneTable.getModelClassName());
		imports.add(PKG_NULLABLE);
		imports.add(PKG_SEARCH);
	}
}
