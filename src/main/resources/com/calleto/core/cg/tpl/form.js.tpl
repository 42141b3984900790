/**
 * ${table.comment}：编辑表单
 * 
 * @author ${company}
 */
var ${table.modelVarName}Form = {
	token : '${tokenValue}',
	fields : [
<% for(field in table.fields){ if(!field.isKey){ %>
		{ name : '${table.modelVarName}.${field.name}', label : '${field.comment}', required : ${field.isNullable == "NO"} },
<% }} %>
	]
};
