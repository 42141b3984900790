package ${table.basePackage};

import com.calleto.core.ajax.Ajax;
import com.calleto.core.annotation.MappingTo;
import com.calleto.core.search.Pager;
import com.calleto.core.search.Search;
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
		Search search = new Search();
		search.setPager(new Pager(getParaToInt("count", 10), getParaToInt("start", 0)));
		renderJson(Ajax.ok(${table.modelClassName}.DAO.paginate(search)));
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
