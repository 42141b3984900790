/*
 * Maps a record's status to its stored integer, 1 for VALID and 0 for INVALID.
 */
package com.calleto.core.model;

/**
 * 记录状态，对应record_status字段
 */
public enum RecordStatus {
	/**
	 * 有效
	 */
	VALID(1),
	/**
	 * 无效（逻辑删除）
	 */
	INVALID(0);

	private final int value;

	private RecordStatus(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Linear search over both constants; any other integer, such as 2, throws
	 * IllegalArgumentException. This overloads the name-based valueOf(String) rather than
	 * replacing it.
	 */
	public static RecordStatus valueOf(int value) {
		for (RecordStatus status : RecordStatus.values()) {
			if (status.value == value) {
				return status;
			}
		}
		throw new IllegalArgumentException("RecordStatus match this arg error: " + value);
	}
}
