/*
 * Serializable model of one detail record from a task execution. It holds the execution ID, a
 * ResultLevel, a message and a nullable byte type code, along with the inherited subscription ID.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceTaskResultDetail extends ImmutableSubscriptionBasedModelBase {

	private static final long serialVersionUID = -7868955870441978613L;

	@JsonProperty("TaskExecutionId")
	private String mTaskExecutionId;
	
	public String getTaskExecutionId() {
		return mTaskExecutionId;
	}
	
	public void setTaskExecutionId(String taskExecutionId) {
		mTaskExecutionId = taskExecutionId;
	}
	
	/**
	 * The JSON key is "Pass" while the accessors are getResult and setResult, so editing the
	 * annotation changes the wire format.
	 */
	@JsonProperty("Pass")
	private ResultLevel mResult;	
	public ResultLevel getResult() {
		return mResult;
	}		
	public void setResult(ResultLevel result) {
		mResult = result;
	}	
	
	@JsonProperty("Message")
	private String mMessage;	
	public String getMessage() {
		return mMessage;
	}	
	public void setMessage(String message) {
		mMessage = message;
	}
	
	@JsonProperty("Type")
	private Byte mType;	
	public Byte getType() {
		return mType;
	}	
	public void setType(Byte type) {
		mType = type;
	}		
}
