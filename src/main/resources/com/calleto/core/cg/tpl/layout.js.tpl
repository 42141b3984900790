/**
 * ${table.comment}：列表布局
 * 
 * @author ${company}
 */
var ${table.modelVarName}Layout = {
	title : '${table.comment}',
	key : '${table.keyName}',
	columns : [
<% for(field in table.fields){ %>
		{ field : '${field.name}', title : '${field.comment}' },
<% } %>
	]
};
