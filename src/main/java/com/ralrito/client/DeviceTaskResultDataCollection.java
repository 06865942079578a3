/*
 * Serializable model of one labelled set of result data from a task execution. It carries the
 * execution ID, a label, a type code and an array of DeviceTaskResultData entries, plus the
 * inherited subscription ID.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceTaskResultDataCollection extends ImmutableSubscriptionBasedModelBase {

	private static final long serialVersionUID = -7868955870441978613L;

	@JsonProperty("TaskExecutionId")
	private String mTaskExecutionId;
	
	public String getTaskExecutionId() {
		return mTaskExecutionId;
	}
	
	public void setTaskExecutionId(String taskExecutionId) {
		mTaskExecutionId = taskExecutionId;
	}
	
	@JsonProperty("Label")
	private String mLabel;	
	public String getLabel() {
		return mLabel;
	}	
	public void setLabel(String label) {
		mLabel = label;
	}
	
	/**
	 * The boxed Byte lets a missing "Type" stay null instead of becoming 0.
	 */
	@JsonProperty("Type")
	private Byte mType;	
	public Byte getType() {
		return mType;
	}	
	public void setType(Byte type) {
		mType = type;
	}
	
	@JsonProperty("Data")
	private DeviceTaskResultData[] mData;	
	public DeviceTaskResultData[] getData() {
		return mData;
	}	
	public void setData(DeviceTaskResultData[] data) {
		mData = data;
	}		
}
