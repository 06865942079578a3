/*
 * Serializable acknowledgement of a device task that carries the task ID and subscription ID,
 * which Jackson writes as "DeviceTaskId" and "SubscriptionId". The copying constructor fills both
 * values from a DeviceTask, and the empty constructor leaves both null for deserialization.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class DeviceTaskAcknowledgement implements Serializable {

	private static final long serialVersionUID = 7558193012278181159L;

	public DeviceTaskAcknowledgement() {	
	}
	
	/**
	 * Reads from deviceTask directly, so a null argument fails with NullPointerException.
	 */
	public DeviceTaskAcknowledgement(DeviceTask deviceTask) {
		this();
		setDeviceTaskId(deviceTask.getId());
		setSubscriptionId(deviceTask.getSubscriptionId());
	}

	@JsonProperty("SubscriptionId")
	protected String mSubscriptionId;

	public String getSubscriptionId() {
		return mSubscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		mSubscriptionId = subscriptionId;
	}

	@JsonProperty("DeviceTaskId")
	private String mDeviceTaskId;

	public String getDeviceTaskId() {
		return mDeviceTaskId;
	}

	public void setDeviceTaskId(String deviceTaskId) {
		mDeviceTaskId = deviceTaskId;
	}
}
