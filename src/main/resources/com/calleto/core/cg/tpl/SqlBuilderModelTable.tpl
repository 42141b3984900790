package ${table.basePackage};

/**
 * ${table.comment}的表名及字段名
 * 
 * @author ${company}
 */
public final class ${table.modelClassName}Table {

	public static final String TABLE_NAME = "${table.tableName}";
<% for(field in table.fields){ %>

	/**
	 * ${field.comment}
	 */
	public static final String ${strutil.toUpperCase(field.name)} = "${field.name}";
<% } %>

	private ${table.modelClassName}Table() {
	}
}
