/*
 * Maps device platforms to single-bit byte codes for JSON, with All set to 63, the sum
 * 1+2+4+8+16+32 of every other code.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum DevicePlatformType
{
	Android((byte) 1),
	eLinux((byte) 2),
	Linux((byte) 4),
	iOS((byte) 8),
	Windows((byte) 16),
	WindowsCE((byte) 32),
	All((byte) 63);

	private byte mValue;

	private DevicePlatformType(byte value)
	{
		mValue = value;
	}

	public byte value()
	{
		return mValue;
	}

	/**
	 * Matches exact codes only, so a combined mask such as 3 returns null.
	 */
	@JsonCreator
	public static DevicePlatformType fromByte(byte value)
	{
		for (DevicePlatformType type : DevicePlatformType.values())
		{
			if (type.value() == value)
			{
				return type;
			}
		}
		return null;
	}
}
