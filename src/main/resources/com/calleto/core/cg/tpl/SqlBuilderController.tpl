package ${table.basePackage};

import com.calleto.core.ajax.Ajax;
import com.calleto.core.annotation.MappingTo;
import com.jfinal.core.Controller;

/**
 * ${table.comment}
 * 
 * @author ${company}
 */
@MappingTo("${table.mappingTo}")
public class ${table.controllerClassName} extends Controller {

	public void index() {
		render("${table.templatePath}");
	}

	public void list() {
		renderJson(Ajax.ok(${table.modelClassName}.DAO.findAll()));
	}

	public void save() {
		${table.modelClassName} model = getModel(${table.modelClassName}.class, "${table.modelVarName}");
		boolean ok = model.get("${table.keyName}") == null ? model.save() : model.update();
		renderJson(ok ? Ajax.ok(model) : Ajax.fail("保存失败"));
	}

	public void delete() {
<% var keyType = table.keyField == null ? "" : table.keyField.javaType; if(keyType == "java.lang.Long"){ %>
		Object id = getParaToLong("id");
<% } else if(keyType == "java.lang.Integer"){ %>
		Object id = getParaToInt("id");
<% } else { %>
		Object id = getPara("id");
<% } %>
		renderJson(${table.modelClassName}.DAO.deleteById(id) ? Ajax.ok() : Ajax.notFound());
	}
}
