/*
 * Persists small settings as strings in one MapDB tree map named MAP_VAR, storing numbers and
 * booleans by toString and dates as epoch milliseconds. setDb must run first, as MapdbPlugin.start
 * does. Every successful set commits at once, and each getter given a default writes that default
 * back when the key is absent.
 */
package com.calleto.core.mapdb;

import java.util.Date;
import java.util.concurrent.ConcurrentNavigableMap;

import org.mapdb.DB;

/**
 * Mapdb工具类，用于快速存储简单类型数据数据
 *
 */
public class MapdbKit {

	private static DB db;
	private static ConcurrentNavigableMap<String, String> map;

	private MapdbKit() {
	}

	static void setDb(DB db) {
		MapdbKit.db = db;
		map = db.getTreeMap("MAP_VAR");
	}

	public static void set(String key, String value) {
		// Null is ignored and any earlier value stays in place, so a key cannot be cleared through
		// set.
		if (null == value) {
			return;
		}
		map.put(key, value);
		// Committing on each write makes every value durable without a separate flush call.
		db.commit();
	}

	public static void set(String key, Integer value) {
		if (null == value) {
			return;
		}
		map.put(key, value.toString());
		db.commit();
	}

	public static void set(String key, Long value) {
		if (null == value) {
			return;
		}
		map.put(key, value.toString());
		db.commit();
	}

	public static void set(String key, Boolean value) {
		if (null == value) {
			return;
		}
		map.put(key, value.toString());
		db.commit();
	}

	public static void set(String key, Date value) {
		if (null == value) {
			return;
		}
		map.put(key, String.valueOf(value.getTime()));
		db.commit();
	}

	public static String get(String key) {
		return map.get(key);
	}

	public static String get(String key, String defaultValue) {
		String value = map.get(key);
		if (value != null) {
			return value;
		} else {
			set(key, defaultValue);
			return defaultValue;
		}
	}

	public static Integer getInt(String key) {
		// With a null default, an absent key returns null and stores nothing, because set skips
		// null.
		return getInt(key, null);
	}

	public static Integer getInt(String key, Integer defaultValue) {
		String value = map.get(key);
		if (value != null) {
			// Throws NumberFormatException if the stored text is not an int, such as a Long above
			// 2147483647 saved under the same key.
			return Integer.parseInt(value);
		} else {
			set(key, defaultValue);
			return defaultValue;
		}
	}

	public static Long getLong(String key) {
		return getLong(key, null);
	}

	public static Long getLong(String key, Long defaultValue) {
		String value = map.get(key);
		if (value != null) {
			return Long.parseLong(value);
		} else {
			set(key, defaultValue);
			return defaultValue;
		}
	}

	public static Boolean getBoolean(String key) {
		return getBoolean(key, null);
	}

	public static Boolean getBoolean(String key, Boolean defaultValue) {
		String value = map.get(key);
		if (value != null) {
			// Any text other than true, ignoring case, reads as false.
			return Boolean.parseBoolean(value);
		} else {
			set(key, defaultValue);
			return defaultValue;
		}
	}

	public static Date getDate(String key) {
		return getDate(key, null);
	}

	public static Date getDate(String key, Date defaultValue) {
		String value = map.get(key);
		if (value != null) {
			return new Date(Long.parseLong(value));
		} else {
			set(key, defaultValue);
			return defaultValue;
		}
	}
	
	/**
	 * 判断是否存在某个key
	 * 
	 * @param key
	 */
	public static boolean containsKey(String key) {
		return map.containsKey(key);
	}
}
