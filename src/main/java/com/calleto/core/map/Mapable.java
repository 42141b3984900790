package com.calleto.core.map;

/**
 * 此类用于把Entity或其它对象转换成Map集合值对象
 * @param <K> 键类型
 * @param <V> 值类型
 */
public interface Mapable<K, V> {
	/**
	 * MapBuilder passes valueWithId through unchanged.
	 */
	KeyValuePair<K, V> toKeyValuePair(boolean valueWithId);
}
