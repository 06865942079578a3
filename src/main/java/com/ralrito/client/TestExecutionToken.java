/*
 * Carries a token and its signature, bound to the JSON keys Token and Signature; both start null
 * and are set separately, with nothing here checking one against the other.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class TestExecutionToken extends ModelBase {
	
	private static final long serialVersionUID = -7166453864664164636L;

	public TestExecutionToken() {
		
	}
	
	//Token
	@JsonProperty("Token")
	private String mToken;
	public String getToken() {
		return mToken;
	}
	public void setToken(String token) {
		this.mToken = token;
	}
	
	//Signature
	@JsonProperty("Signature")
	private String mSignature;
	public String getSignature() {
		return mSignature;
	}
	public void setSignature(String signature) {
		this.mSignature = signature;
	}
	
	
}
