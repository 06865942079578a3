/*
 * Adds a protected string Id to ModelBase, without the JsonProperty binding its sibling bases put
 * on Id.
 */
package com.ralrito.client;

public class StringKeyModelBase extends ModelBase {

	private static final long serialVersionUID = -4430215313587902095L;

	public StringKeyModelBase()
	{
	}
	
	
	//Id
	protected String mId;
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	
}
