package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

/// <summary>
/// Represents one data point of a device task result data collection.
/// </summary>
public class DeviceTaskResultData extends ModelBase {

	private static final long serialVersionUID = -3585930349745519307L;

	@JsonProperty("Value")
	private String mValue;
	public String getValue() {
		return mValue;
	}
	public void setValue(String value) {
		mValue = value;
	}
}
