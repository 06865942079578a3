/*
 * Holds a package's name and version as strings, which Jackson maps to and from the JSON fields
 * "Name" and "Version"; every other field comes from the base class it extends.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

/// <summary>
/// Represents a package.
/// </summary>
public class Package extends StringKeyMutableSubscriptionBasedModelBase {

	private static final long serialVersionUID = 2160553958409318272L;

	@JsonProperty("Name")
	private String mName;
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}

	@JsonProperty("Version")
	private String mVersion;
	public String getVersion() {
		return mVersion;
	}
	public void setVersion(String version) {
		mVersion = version;
	}
}
