/*
 * Holds one database table's metadata for code generation and works out the generated names and
 * paths from it. A caller fills in the table name, prefix, base package, skip list and field list
 * through the setters, then calls init, which works out the class, variable, package, URL,
 * mapping, permission and template names and filters the field list. The association generators
 * then read these values and look up columns through getFieldByName, which only answers after init
 * has filled the field map.
 */
package com.calleto.core.cg;

import com.jfinal.kit.StrKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表信息
 */
public class TableInfo {
	/**
	 * Column names a caller can hand to setSkipFields; init itself only consults the skipFields
	 * array, which starts empty.
	 */
	public final static String[] DEFAULT_SKIP_FIELDS = new String[] { "record_status", "record_version", "create_by",
			"create_at", "update_by", "update_at" };
	/**
	 * 表前缀
	 */
	private String tablePrefix = "";
	/**
	 * 表名称
	 */
	private String tableName;
	/**
	 * 无前缀表名
	 */
	private String tableNameWithoutPrefix;
	/**
	 * 主键名字
	 */
	private String keyName = "id";
	/**
	 * 表的注释
	 */
	private String comment = "";
	/**
	 * 包名
	 */
	private String basePackage = "";
	/**
	 * 模板路径
	 */
	private String templatePath = "";
	/**
	 * Url路径
	 */
	private String urlPath = "${base}";
	/**
	 * 实体命名
	 */
	private String modelClassName = "";
	/**
	 * 基类实体命名
	 */
	private String modelBaseClassName = "";
	/**
	 * 实体变量名
	 */
	private String modelVarName = "";
	/**
	 * Controller命名
	 */
	private String controllerClassName = "";
	/**
	 * 指定权限
	 */
	private String permissions = "";
	/**
	 * 指定跳转
	 */
	private String mappingTo = "";
	/**
	 * 字段列表
	 */
	private List<FieldInfo> fields = new ArrayList<>();
	/**
	 * 主键字段
	 */
	private FieldInfo keyField = null;
	/**
	 * 需要跳过的字段
	 */
	private String[] skipFields = new String[0];
	/**
	 * 需要跳过的字段
	 */
	private Map<String, Boolean> skipFieldMap = new HashMap<>();

	/**
	 * 字段名到字段信息的映射
	 */
	private Map<String, FieldInfo> fieldMap = new HashMap<>();

	/**
	 * 字段名最大字符长度
	 */
	private int colNameMaxLen = "Field".length();
	/**
	 * 类型最大字符
	 */
	private int colTypeMaxLen = "Type".length();
	/**
	 * 默认值最大字符长度
	 */
	private int colDefaultValueMaxLen = "Default".length();

	/**
	 * 构造方法
	 * 
	 * @param tableName
	 *            表名称
	 */
	public TableInfo(String tableName) {
		this.tableName = tableName;
		// The comment defaults to the table name so generated Javadoc always has text; setComment
		// replaces it only with a non-blank value.
		this.comment = tableName;
		this.keyName = "id";
	}

	/**
	 * 初始化表信息变量
	 */
	public void init() {
		// 去掉前缀
		String javaVarString = this.tableName.startsWith(this.tablePrefix) ? this.tableName.substring(this.tablePrefix.length()) : this.tableName;
		// With an empty prefix, startsWith("") is true and substring(0) keeps the whole name; if
		// the name does not start with a non-empty prefix, it is kept whole, yet the block below
		// still adds the prefix to the package and paths.
		this.tableNameWithoutPrefix = javaVarString;
		// 实体命名
		this.modelClassName = CgKit.toJavaVarString(javaVarString, true);
		// 基类实体命名
		this.modelBaseClassName = this.modelClassName + "Base";
		// 实体变量名
		this.modelVarName = CgKit.toJavaVarString(javaVarString, false);
		// Controller命名
		this.controllerClassName = this.modelClassName + "Controller";

		// 包名追加
		if (!this.tablePrefix.isEmpty()) {
			// Example with prefix "sys_" and base package "com.x": the prefix becomes "sys" here,
			// so basePackage is "com.x.sys" and mappingTo gains "/sys".
			this.basePackage = this.basePackage + "." + this.tablePrefix.toLowerCase().replace("_", "");
			this.mappingTo = this.mappingTo + "/" + this.tablePrefix.toLowerCase().replace("_", "");
			// Underscores become colons here rather than being removed, so prefix "sys_" adds
			// "sys:" to the permission string.
			this.permissions = this.permissions + this.tablePrefix.toLowerCase().replace("_", ":");
			this.urlPath = this.urlPath + "/" + this.tablePrefix.toLowerCase().replace("_", "");
		}

		// These fields are appended to, not assigned, so each extra call to init extends them
		// again; all setters must run before a single init call.
		this.urlPath = this.urlPath + "/" + this.modelVarName;
		// Continuing the example, if the model class name is M, the package becomes "com.x.sys."
		// plus M in lower case.
		this.basePackage = this.basePackage + "." + this.modelClassName.toLowerCase(); // 包名

		this.mappingTo = this.mappingTo + "/" + this.modelVarName;

		this.permissions = this.permissions + this.modelVarName;

		// Built from the finished package, so "com.x.sys.m" gives "/com/x/sys/m/tpl/index.tpl".
		this.templatePath = "/" + this.basePackage.replace(".", "/") + "/tpl/index.tpl";

		// Guards against setSkipFields(null); the map only needs the keys, and duplicate names
		// just overwrite the same entry.
		if (null != skipFields) {
			for (String field : this.skipFields) {
				this.skipFieldMap.put(field, true);
			}
		}

		// Only kept fields are initialised and indexed, so getFieldByName returns null for a
		// skipped column; the association generators treat that null as a missing field and write
		// nothing. With duplicate names, both stay in the list and the later one wins in the map.
		List<FieldInfo> finalFields = new ArrayList<>();
		for (FieldInfo field : this.fields) {
			// 过滤默认
			String fieldName = field.getName();
			// 去除多于字段
			if (!this.skipFieldMap.containsKey(fieldName)) {
				field.init();
				fieldMap.put(fieldName, field);
				finalFields.add(field);
			}
		}
		// The filtered list replaces the original; calling setFields after init brings back an
		// unfiltered list that the field map does not match.
		this.fields = finalFields;

	}

	public final int getColNameMaxLen() {
		return colNameMaxLen;
	}

	/**
	 * The width fields start at the lengths of "Field", "Type" and "Default" (5, 4 and 7) and
	 * change only through these setters.
	 */
	public final void setColNameMaxLen(int colNameMaxLen) {
		this.colNameMaxLen = colNameMaxLen;
	}

	public final int getColTypeMaxLen() {
		return colTypeMaxLen;
	}

	public final void setColTypeMaxLen(int colTypeMaxLen) {
		this.colTypeMaxLen = colTypeMaxLen;
	}

	public final int getColDefaultValueMaxLen() {
		return colDefaultValueMaxLen;
	}

	public final void setColDefaultValueMaxLen(int colDefaultValueMaxLen) {
		this.colDefaultValueMaxLen = colDefaultValueMaxLen;
	}

	// ---------------------get/set
	// ---------------------------------

	public String getTableName() {
		return tableName;
	}

	/**
	 * Renaming also resets the comment to the new name, so a custom comment must be set after the
	 * table name.
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
		this.comment = tableName;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		// Blank values are ignored, so the key name keeps its previous value, "id" by default.
		if (StrKit.notBlank(keyName)) {
			this.keyName = keyName;
		}
	}

	public final FieldInfo getKeyField() {
		return keyField;
	}

	public final void setKeyField(FieldInfo keyField) {
		this.keyField = keyField;
	}

	/**
	 * Returns null before init, and for any skipped or unknown column.
	 */
	public final FieldInfo getFieldByName(String fieldName) {
		return fieldMap.get(fieldName);
	}

	/**
	 * Returns the live list, which after init holds only the kept fields.
	 */
	public final List<FieldInfo> getFields() {
		return fields;
	}

	public final void setFields(List<FieldInfo> fieldList) {
		this.fields = fieldList;
	}

	public final void setSkipFields(String[] skipFields) {
		this.skipFields = skipFields;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		if (StrKit.notBlank(comment)) {
			this.comment = comment;
		}
	}

	public final String getBasePackage() {
		return basePackage;
	}

	public final void setBasePackage(String basePackage) {
		this.basePackage = basePackage;
	}

	public final String getTablePrefix() {
		return tablePrefix;
	}

	public final void setTablePrefix(String tablePrefix) {
		this.tablePrefix = tablePrefix;
	}

	public final String getModelClassName() {
		return modelClassName;
	}

	public final String getModelVarName() {
		return modelVarName;
	}

	public final String getControllerClassName() {
		return controllerClassName;
	}

	public final String getMappingTo() {
		return mappingTo;
	}

	public final String getModelBaseClassName() {
		return modelBaseClassName;
	}

	public final String getTemplatePath() {
		return templatePath;
	}

	public final String getUrlPath() {
		return urlPath;
	}

	public final String getPermissions() {
		return permissions;
	}

	public final String getTableNameWithoutPrefix() {
		return tableNameWithoutPrefix;
	}

}
