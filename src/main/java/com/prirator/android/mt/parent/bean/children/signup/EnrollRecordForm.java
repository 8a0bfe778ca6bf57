/*
 * Serializable bean for one enrollment batch of a school. It holds the batch name and id, the
 * school id and code, start and end times as longs, a publish flag kept as an int, a hasValue flag
 * and a list of EnrollRecordGroup entries. Its getters and setters only store and return values,
 * so callers must handle nulls and ranges themselves.
 */
package com.prirator.android.mt.parent.bean.children.signup;

import java.io.Serializable;
import java.util.List;

public class EnrollRecordForm implements Serializable {

	private String batchName;

	private String code;

	private long endTime;

	private String enrollBatchId;

	/**
	 * The groups of enrollment records that belong to this batch; the list is null until it is
	 * set.
	 */
	private List<EnrollRecordGroup> enrollRecordDtoList;

	private String enrollSchoolId;

	private boolean hasValue;

	/**
	 * Stored as an int rather than a boolean, so it can carry whatever number the source data
	 * holds.
	 */
	private int isPublish;
	private long startTime;

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getEnrollBatchId() {
		return enrollBatchId;
	}

	public void setEnrollBatchId(String enrollBatchId) {
		this.enrollBatchId = enrollBatchId;
	}

	public List<EnrollRecordGroup> getEnrollRecordDtoList() {
		return enrollRecordDtoList;
	}

	/**
	 * Stores the list as given, without copying it.
	 */
	public void setEnrollRecordDtoList(
			List<EnrollRecordGroup> enrollRecordDtoList) {
		this.enrollRecordDtoList = enrollRecordDtoList;
	}

	public String getEnrollSchoolId() {
		return enrollSchoolId;
	}

	public void setEnrollSchoolId(String enrollSchoolId) {
		this.enrollSchoolId = enrollSchoolId;
	}

	/**
	 * The is-prefixed getter for the hasValue flag, so the property name seen by bean tools stays
	 * hasValue.
	 */
	public boolean isHasValue() {
		return hasValue;
	}

	public void setHasValue(boolean hasValue) {
		this.hasValue = hasValue;
	}

	public int getIsPublish() {
		return isPublish;
	}

	public void setIsPublish(int isPublish) {
		this.isPublish = isPublish;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
