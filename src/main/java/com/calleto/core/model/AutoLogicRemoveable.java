/*
 * Contract for objects that get and set a RecordStatus, with the status column key defaulting to
 * record_status.
 */
package com.calleto.core.model;

public interface AutoLogicRemoveable {

	public static final String KEY_RECORD_STATUS = "record_status";

	public void setRecordStatus(RecordStatus recordStatus);

	public RecordStatus getRecordStatus();

	default public String getRecordStatusKey() {
		return KEY_RECORD_STATUS;
	}
}
