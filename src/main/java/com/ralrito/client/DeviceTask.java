/*
 * Holds one device task read from JSON, mapping capitalised keys such as "JobExecutionId" onto
 * fields. Callers can look up task parameters by name, either as raw strings or parsed into a
 * given type through ObjectMapperHelper.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.io.Serializable;

public class DeviceTask implements Serializable {

	private static final long serialVersionUID = 9106426455380280588L;

	@JsonProperty("Id")
	protected String mId;

	@JsonProperty("SubscriptionId")
	protected String mSubscriptionId;

	@JsonProperty("Name")
	private String mName;

	@JsonProperty("JobExecutionId")
	private String mJobExecutionId;

	@JsonProperty("JobTaskExecutionId")
	private String mJobTaskExecutionId;

	@JsonProperty("TaskTypeId")
	private String mTaskTypeId;

	@JsonProperty("DeviceId")
	private String mDeviceId;

	@JsonProperty("Parameters")
	private ParameterNameValuePair[] mParameters;

	/**
	 * This is a primitive int, so a JSON body without "Timeout" leaves it at 0.
	 */
	@JsonProperty("Timeout")
	private int mTimeout;

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getSubscriptionId() {
		return mSubscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		mSubscriptionId = subscriptionId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getJobExecutionId() {
		return mJobExecutionId;
	}

	public void setJobExecutionId(String jobExecutionId) {
		mJobExecutionId = jobExecutionId;
	}

	public String getJobTaskExecutionId() {
		return mJobTaskExecutionId;
	}

	public void setJobTaskExecutionId(String jobTaskExecutionId) {
		mJobTaskExecutionId = jobTaskExecutionId;
	}

	public String getTaskTypeId() {
		return mTaskTypeId;
	}

	public void setTaskTypeId(String taskTypeId) {
		mTaskTypeId = taskTypeId;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public ParameterNameValuePair[] getParameters() {
		return mParameters;
	}

	public void setParameters(ParameterNameValuePair[] parameters) {
		mParameters = parameters;
	}

	public int getTimeout() {
		return mTimeout;
	}

	/**
	 * The only setter for mTimeout, and the value it stores is what getTimeout returns.
	 */
	public void set(int timeout) {
		mTimeout = timeout;
	}
	
	/**
	 * Runs a case-insensitive linear scan and returns the first matching pair's value, so with
	 * parameters "Mode" and "mode", a lookup of "MODE" gets the first. It returns null when there
	 * are no parameters or no match, and a null paramName throws NullPointerException once a pair
	 * is compared.
	 */
	public String getParameterValueByName(String paramName) {
		String result = null;
		if (mParameters != null && mParameters.length > 0) {
			for (ParameterNameValuePair pair : mParameters) {
				if (paramName.equalsIgnoreCase(pair.getParameterName())) {
					result = pair.getParameterValue();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Missing and empty values both give null without parsing. Otherwise the raw string is handed
	 * to ObjectMapperHelper.parseJson with valueType, and any exception it throws propagates to
	 * the caller.
	 */
	public <T> T getParameterValueByName(String paramName, Class<T> valueType) throws JsonParseException, JsonMappingException, IOException {
		String value = getParameterValueByName(paramName);
		if(value == null || value.isEmpty())
			return null;
		
		return ObjectMapperHelper.parseJson(value, valueType);
	}
}
