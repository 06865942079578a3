/*
 * Pairs a payload of type T with an array of scope strings, bound to the JSON keys Object and
 * Scopes; both start null.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateRequestInput<T> {
	public UpdateRequestInput() {
	}
	
	//Object
	@JsonProperty("Object")
	private T mObject;
	public T getObject() {
		return mObject;
	}
	public void setObject(T object) {
		this.mObject = object;
	}
	
	//Scopes
	@JsonProperty("Scopes")
	private String[] mScopes;
	public String[] getScopes() {
		return mScopes;
	}
	public void setScopes(String[] scopes) {
		this.mScopes = scopes;
	}
	
	
}
