package ${table.basePackage};

<% for(imp in importList){ %>
import ${imp};
<% } %>
import com.calleto.core.annotation.Table;

/**
 * ${table.comment}
 * 
 * @author ${company}
 */
@Table(value = "${table.tableName}", id = "${table.keyName}")
public class ${table.modelClassName} extends ${table.modelBaseClassName}<${table.modelClassName}> {

	private static final long serialVersionUID = 1L;

	public static final ${table.modelClassName} DAO = new ${table.modelClassName}();
<% if(table.keyField != null && table.keyField.javaType == "java.lang.String"){ %>

	@Override
	protected boolean genId() {
		if (getId() == null) {
			setId(UuidKit.generateUuid());
		}
		return true;
	}
<% } %>
${associations}
}
