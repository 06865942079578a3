/*
 * Holds the outcome of a run as JSON-bound fields: a result level, pass, fail, skip and abort
 * counts, a message and an error code, each behind a plain getter and setter.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Result extends ModelBase {
	
	private static final long serialVersionUID = -4207537609157834677L;

	public Result()
	{
		
	}
	
	
	//ResultLevel
	@JsonProperty("ResultLevel")
	private ResultLevel mResultLevel;
	public ResultLevel getResultLevel() {
		return mResultLevel;
	}
	public void setResultLevel(ResultLevel level) {
		this.mResultLevel = level;
	}
	
	//PassCount
	@JsonProperty("PassCount")
	private Integer mPassCount = 0;
	/**
	 * The four counts start at 0, so a result that omits them reports zero, while a setter given
	 * null replaces that default with null.
	 */
	public Integer getPassCount() {
		return mPassCount;
	}
	public void setPassCount(Integer passCount) {
		this.mPassCount = passCount;
	}
	
	//FailCount
	@JsonProperty("FailCount")
	private Integer mFailCount = 0;
	public Integer getFailCount() {
		return mFailCount;
	}
	public void setFailCount(Integer failCount) {
		this.mFailCount = failCount;
	}
	
	//SkipCount
	@JsonProperty("SkipCount")
	private Integer mSkipCount = 0;
	public Integer getSkipCount() {
		return mSkipCount;
	}
	public void setSkipCount(Integer skipCount) {
		this.mSkipCount = skipCount;
	}
	
	//AbortCount
	@JsonProperty("AbortCount")
	private Integer mAbortCount = 0;
	public Integer getAbortCount() {
		return mAbortCount;
	}
	public void setAbortCount(Integer abortCount) {
		this.mAbortCount = abortCount;
	}
	
	//Message
	@JsonProperty("Message")
	private String mMessage;
	public String getMessage() {
		return mMessage;
	}
	public void setMessage(String message) {
		this.mMessage = message;
	}
	
	//ErrorCode
	@JsonProperty("ErrorCode")
	private Integer mErrorCode;
	/**
	 * Unlike the counts, the error code and message have no default and stay null until set.
	 */
	public Integer getErrorCode() {
		return mErrorCode;
	}
	public void setErrorCode(Integer errorCode) {
		this.mErrorCode = errorCode;
	}
	
}
