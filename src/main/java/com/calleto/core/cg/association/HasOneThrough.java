/*
 * Builds the Java source for a getter that reaches one row of a target table through a middle
 * table, and appends it to the caller's StringBuilder. `generate` first resolves the target and
 * middle tables, then checks two columns: the middle table must hold the owner's id and the target
 * table must hold the middle table's id. Any missing piece is logged and nothing is appended. On
 * success it writes a getter that runs a join query, and records the model and Nullable imports.
 */
package com.calleto.core.cg.association;

import com.jfinal.log.Log;
import com.calleto.core.cg.CodeGeneraterType;
import com.calleto.core.cg.FieldInfo;
import com.calleto.core.cg.TableInfo;

import java.util.Set;

/**
 * @Description @has_one @through(的association) 如 User hasOneThrough Car ，通过middle表关系
 */
public class HasOneThrough extends AbstractAssociation {

	private static final Log LOG = Log.getLog("CodeGenerater");

	private final String owner;

	/** has one */
	private final String one;

	/** 通过的model */
	private final String through;

	public HasOneThrough(CodeGeneraterType type, String owner, String one, String through) {
		super(type);
		this.owner = owner;
		this.one = one;
		this.through = through;
	}

	public final String getOne() {
		return one;
	}

	public final String getThrough() {
		return through;
	}

	public final String getOwner() {
		return owner;
	}

	@Override
	public String toString() {
		return "HasOneThrough [owner=" + owner + ", one=" + one + ", through=" + through + "]";
	}

	@Override
	public void generate(Associations as, StringBuilder sb, Set<String> imports) {
		TableInfo oneTable = as.getTableInfo(one);
		if (null == oneTable) {
			LOG.error(toString() + " one:" + one + " table is not exist,please check!");
			return;
		}
		TableInfo throughTable = as.getTableInfo(through);
		if (null == throughTable) {
			LOG.error(toString() + " through:" + through + " table is not exist,please check!");
			return;
		}
		// The column names are built by convention, never configured: with owner "user", through
		// "garage" and one "car", this checks for `garage.user_id` here and `car.garage_id` below.
		FieldInfo ownerId = throughTable.getFieldByName(this.owner + "_id");
		if (null == ownerId) {
			LOG.error(toString() + " " + through + "." + owner + "_id field is not exist,please check!");
			return;
		}
		FieldInfo oneId = oneTable.getFieldByName(this.through + "_id");
		if (null == oneId) {
			LOG.error(toString() + " " + one + "." + through + "_id field is not exist,please check!");
			return;
		}
		// Everything is appended only after all four checks pass, so a failure never leaves a
		// half-written method in `sb`.
		sb.append(TAB).append(newLine);
		sb.append(TAB).append("/**").append(newLine);
		sb.append(TAB).append(" * @Description 获取").append(oneTable.getComment()).append(",").append(owner).append(" has one ")
				.append(oneTable.getTableName()).append(" through ").append(through).append(newLine);
		sb.append(TAB).append(" */").append(newLine);
		sb.append(TAB).append("@Nullable public ").append(oneTable.getModelClassName()).append(" get").append(oneTable.getModelClassName())
				.append("(){").append(newLine);
		// The SQL uses the `one` and `through` strings as given, not `getTableName()`. For the
		// example above it reads "select car.* from car join garage on garage.id = car.garage_id
		// where garage.user_id = ?".
		sb.append(TAB).append(TAB).append("String sql = \"").append("select ").append(one).append(".* from ").append(one);
		sb.append(" join ").append(through).append(" on ").append(through).append(".id = ").append(one).append(".").append(through)
				.append("_id ");
		sb.append(" where ").append(through).append(".").append(owner).append("_id = ?").append("\";").append(newLine);
		// The single `?` is bound to the owner's `getId()`, and `findFirst` keeps only the first
		// joined row.
		sb.append(TAB).append(TAB).append("return ").append(oneTable.getModelClassName()).append(".DAO.findFirst(sql,this.getId());")
				.append(newLine);
		sb.append(TAB).append("}").append(newLine);
		imports.add(oneTable.getBasePackage() + "." + oneTable.getModelClassName());
		// No Search import is added, because this getter runs raw SQL instead.
		imports.add(PKG_NULLABLE);
	}
}
