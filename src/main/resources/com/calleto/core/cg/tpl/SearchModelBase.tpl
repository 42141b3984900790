package ${table.basePackage};

import com.calleto.core.model.BaseModel;

import java.util.Map;

/**
 * ${table.comment}，此文件由代码生成器生成，请勿修改
 * 
 * @author ${company}
 */
@SuppressWarnings("serial")
public abstract class ${table.modelBaseClassName}<M extends ${table.modelBaseClassName}<M>> extends BaseModel<M> {
<% for(field in table.fields){ if(field.name != "id"){ %>

	/**
	 * ${field.comment}
	 */
	public ${field.javaType} get${field.javaDefine}() {
		return get("${field.name}");
	}

	public M set${field.javaDefine}(${field.javaType} value) {
		return set("${field.name}", value);
	}
<% }} %>

	@Override
	public void safeSetAttrs(Map<String, Object> attrs) {
<% for(field in table.fields){ if(!field.isKey){ %>
		if (attrs.containsKey("${field.name}")) {
			set("${field.name}", attrs.get("${field.name}"));
		}
<% }} %>
	}
}
