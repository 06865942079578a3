/*
 * Device connection states as byte codes. fromByte is Jackson's creator and returns null for any
 * code other than 1, 2 or 4, including sums such as 3.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum DeviceStatus
{
	Offline((byte) 1),
	Ready((byte) 2),
	Error((byte) 4);
	
	private byte mValue;
	private DeviceStatus(byte value)
	{
		mValue = value;
	}
	
	public byte value()
	{
		return mValue;
	}
	
	@JsonCreator
	public static DeviceStatus fromByte(byte value)
    {
    	for (DeviceStatus type : DeviceStatus.values())
        {
    		if (type.value() == value)
    			return type;
        }
        return null;
    }
}
