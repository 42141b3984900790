/**
 * ${table.comment}：列表、保存、删除
 * 
 * @author ${company}
 */
var ${table.modelVarName}Logic = {
	list : function(start, count, callback) {
		$.getJSON(${table.modelVarName}App.listUrl, { start : start, count : count }, callback);
	},
	save : function(form, callback) {
		$.post(${table.modelVarName}App.saveUrl, $(form).serialize(), callback, 'json');
	},
	remove : function(id, callback) {
		$.post(${table.modelVarName}App.deleteUrl, { id : id }, callback, 'json');
	}
};
