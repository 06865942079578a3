package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Written to JSON under the PascalCase keys DeviceTaskId and SubscriptionId. Both stay null until
 * they are set.
 */
public class DeviceTaskResult extends Result {
	
	private static final long serialVersionUID = -2404164997650094094L;

	/// <summary>
	/// ID for the task that was ran.
	/// </summary>
	@JsonProperty("DeviceTaskId")
	private String mDeviceTaskId;
	
	public String getDeviceTaskId() {
		return mDeviceTaskId;
	}
	
	public void setDeviceTaskId(String deviceTaskId) {
		mDeviceTaskId = deviceTaskId;
	}
	
	/// <summary>
	/// Subscription ID for the task that was ran.
	/// </summary>
	@JsonProperty("SubscriptionId")
	protected String mSubscriptionId;	
	
	public String getSubscriptionId() {
		return mSubscriptionId;
	}	
	
	public void setSubscriptionId(String subscriptionId) {
		mSubscriptionId = subscriptionId;
	}	
}
