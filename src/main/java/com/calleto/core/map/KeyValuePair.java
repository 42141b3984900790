package com.calleto.core.map;

/**
 * 键值对
 *
 * @param <K> 键类型
 * @param <V> 值类型
 */
public class KeyValuePair<K, V> {
	private final K key;
	private final V value;

	public KeyValuePair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public final K getKey() {
		return key;
	}

	public final V getValue() {
		return value;
	}
}
