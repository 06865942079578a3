/*
 * Adds a string Id, bound to the JSON key Id, to the immutable subscription-based model base; it
 * is protected so subclasses can assign it directly.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StringKeyImmutableSubscriptionBasedModelBase extends
		ImmutableSubscriptionBasedModelBase {
	private static final long serialVersionUID = -8006947602839051479L;
	
	public StringKeyImmutableSubscriptionBasedModelBase() {
		super();
	}

	
	//Id
	@JsonProperty("Id")
	protected String mId;
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	
}
