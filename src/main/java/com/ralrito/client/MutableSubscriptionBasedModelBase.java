/*
 * Extends the subscription-scoped base with a security stamp string, serialized under
 * "SecurityStamp" and exposed through a public getter and setter.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MutableSubscriptionBasedModelBase extends ImmutableSubscriptionBasedModelBase {
	private static final long serialVersionUID = 8053436327289687435L;
	
	@JsonProperty("SecurityStamp")
	protected String mSecurityStamp;

	public String getSecurityStamp() {
		return mSecurityStamp;
	}

	public void setSecurityStamp(String securityStamp) {
		this.mSecurityStamp = securityStamp;
	}
}
