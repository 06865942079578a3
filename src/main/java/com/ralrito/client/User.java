/*
 * Adds family and given names to a string-keyed model; they have getters but no setters here.
 */
package com.ralrito.client;

public class User extends StringKeyModelBase {

	private static final long serialVersionUID = -4643995990914825450L;
	private String mFamilyName;
	private String mGivenName;

	public String getFamilyName() {
		return mFamilyName;
	}
	
	public String getGivenName() {
		return mGivenName;
	}
}
