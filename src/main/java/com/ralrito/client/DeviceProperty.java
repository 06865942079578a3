/*
 * Names device properties by a long code; Jackson builds values from that code through fromLong,
 * and DeviceManager sends the code as a query parameter.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum DeviceProperty
{
	Enabled(1),
	Status(2);
	
	private long mValue;
	private DeviceProperty(long value)
	{
		mValue = value;
	}
	
	public long value()
	{
		return mValue;
	}
	
	@JsonCreator
	public static DeviceProperty fromLong(long value)
    {
    	for (DeviceProperty type : DeviceProperty.values())
        {
    		if (type.value() == value)
    			return type;
        }
        return null;
    }
}
