/*
 * Resolves a fully qualified class name, as reported for a database column, to one of fifteen
 * known Class objects, and returns null for any other name.
 */
package com.calleto.core.cg;

import java.util.HashMap;
import java.util.Map;

/**
 * JDBC列类名到Java类型的映射
 */
public class TypeMapping {

	private static final Map<String, Class<?>> TYPE_MAP = new HashMap<>();

	static {
		Class<?>[] types = new Class<?>[] { String.class, Integer.class, Long.class, Short.class, Byte.class,
				Boolean.class, Float.class, Double.class, java.math.BigDecimal.class, java.math.BigInteger.class,
				java.sql.Date.class, java.sql.Time.class, java.sql.Timestamp.class, java.util.Date.class,
				byte[].class };
		// Keys come from Class.getName, so byte[] is stored under its binary name "[B" and must be
		// looked up in that form.
		for (Class<?> type : types) {
			TYPE_MAP.put(type.getName(), type);
		}
	}

	private TypeMapping() {
	}

	/**
	 * 获取列类名对应的Java类型，不是简单Java类型时返回null
	 */
	public static Class<?> getType(String columnClassName) {
		return TYPE_MAP.get(columnClassName);
	}
}
