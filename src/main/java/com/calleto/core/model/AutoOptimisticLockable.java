/*
 * Contract for objects that read and write a nullable Integer record version.
 */
package com.calleto.core.model;

public interface AutoOptimisticLockable {

	public Integer getRecordVersion();

	public void setRecordVersion(Integer recordVersion);

}
