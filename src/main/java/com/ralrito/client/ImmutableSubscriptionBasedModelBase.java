/*
 * Abstract serializable base that adds a subscription ID, serialized as "SubscriptionId", with a
 * public getter and setter. Its protected constructor allows only subclasses to create instances.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class ImmutableSubscriptionBasedModelBase extends ModelBase {
	private static final long serialVersionUID = 4369916488137485924L;
	
	@JsonProperty("SubscriptionId")
	protected String mSubscriptionId;

	protected ImmutableSubscriptionBasedModelBase() {
	}
	
	public String getSubscriptionId() {
		return mSubscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.mSubscriptionId = subscriptionId;
	}
}
