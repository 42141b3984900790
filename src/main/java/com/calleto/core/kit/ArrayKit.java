/*
 * Emptiness checks that treat a null array or collection as empty, so callers need no separate
 * null test.
 */
package com.calleto.core.kit;

import java.util.Collection;

/**
 * 数组及集合辅助类
 */
public class ArrayKit {

	private ArrayKit() {
	}

	public static boolean isNotEmpty(Object[] array) {
		return array != null && array.length > 0;
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}
}
