/**
 * ${table.comment}：导入时表头与字段的对应
 * 
 * @author ${company}
 */
var ${table.modelVarName}Import = {
	url : ${table.modelVarName}App.saveUrl,
	columns : {
<% for(field in table.fields){ if(!field.isKey){ %>
		'${field.comment}' : '${table.modelVarName}.${field.name}',
<% }} %>
	}
};
