/*
 * Holds one database column's metadata for code generation: name, database type, nullability,
 * default, comment, key flag and numeric size attributes, plus a Java type name that defaults to
 * java.lang.String. The string fields start as empty strings rather than null, while the three
 * size fields stay null until set. The size setters accept any Number and narrow it to Integer, so
 * a Long or BigDecimal can be passed directly. javaDefine has no setter and is filled only by
 * init, which must run after setName.
 */
package com.calleto.core.cg;

/**
 * 字段信息
 */
public class FieldInfo {
	/**
	 * 字段名称
	 */
	private String name;
	/**
	 * Java类型
	 */
	private String javaType = "java.lang.String";
	/**
	 * 数据库类型
	 */
	private String type = "";
	/**
	 * 是否允许为空
	 */
	private String isNullable = "";
	/**
	 * 默认值
	 */
	private String defaultValue = "";
	/**
	 * 字段注释
	 */
	private String comment = "";
	/**
	 * 是否主键
	 */
	private boolean isKey = false;
	/**
	 * 最大长度
	 */
	private Integer maxLength;
	/**
	 * 精度
	 */
	private Integer precision;
	/**
	 * 小数位数
	 */
	private Integer scale;
	/**
	 * Java命名（首字母大写的驼峰）
	 */
	private String javaDefine;

	/**
	 * 初始化字段的Java命名
	 */
	public void init() {
		// Reads the current name, so calling this before setName passes null, and a later setName
		// does not refresh the stored value.
		this.javaDefine = CgKit.toJavaVarString(this.name, true);
	}

	private static Integer toInteger(Number value) {
		// Null stays null rather than becoming 0; narrowing uses each Number subclass's own
		// intValue, so 10.7 becomes 10.
		return value == null ? null : value.intValue();
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getJavaType() {
		return javaType;
	}

	public final void setJavaType(String javaType) {
		this.javaType = javaType;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getIsNullable() {
		return isNullable;
	}

	public final void setIsNullable(String isNullable) {
		this.isNullable = isNullable;
	}

	public final String getDefaultValue() {
		return defaultValue;
	}

	public final void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public final String getComment() {
		return comment;
	}

	public final void setComment(String comment) {
		this.comment = comment;
	}

	public final boolean getIsKey() {
		return isKey;
	}

	public final void setIsKey(boolean isKey) {
		this.isKey = isKey;
	}

	public final Integer getMaxLength() {
		return maxLength;
	}

	public final void setMaxLength(Number maxLength) {
		this.maxLength = toInteger(maxLength);
	}

	public final Integer getPrecision() {
		return precision;
	}

	public final void setPrecision(Number precision) {
		this.precision = toInteger(precision);
	}

	public final Integer getScale() {
		return scale;
	}

	public final void setScale(Number scale) {
		this.scale = toInteger(scale);
	}

	public final String getJavaDefine() {
		return javaDefine;
	}
}
