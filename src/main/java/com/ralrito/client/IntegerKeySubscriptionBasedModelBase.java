/*
 * Adds an integer ID mapped to "Id" to the subscription-scoped base; the primitive field defaults
 * to 0 when never set.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class IntegerKeySubscriptionBasedModelBase extends ImmutableSubscriptionBasedModelBase {
	private static final long serialVersionUID = -2439947510211096691L;
	
	@JsonProperty("Id")
	protected int mId;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}
}
