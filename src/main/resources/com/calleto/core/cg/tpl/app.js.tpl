/**
 * ${table.comment}：页面地址
 * 
 * @author ${company}
 */
var ${table.modelVarName}App = {
	listUrl : '${table.urlPath}/list',
	saveUrl : '${table.urlPath}/save',
	deleteUrl : '${table.urlPath}/delete',
	permissions : '${table.permissions}'
};
