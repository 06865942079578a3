/*
 * Adds a protected string Id, bound to the JSON key Id, to the mutable subscription-based model
 * base.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StringKeyMutableSubscriptionBasedModelBase extends
		MutableSubscriptionBasedModelBase {
	
	private static final long serialVersionUID = -4430215313587902095L;

	@JsonProperty("Id")
	protected String mId;
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
}
