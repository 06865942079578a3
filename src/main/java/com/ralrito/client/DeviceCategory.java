/*
 * Maps the bytes 0 to 7 to device categories and back; Jackson builds constants through fromByte.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum DeviceCategory
{
    // region enum values

    Generic((byte) 0x00),
    Phone((byte) 0x01),
    Tablet((byte) 0x02),
    Watch((byte) 0x03),
    Wearable((byte) 0x04),
    TV((byte) 0x05),
    Car((byte) 0x06),
    PC((byte) 0x07);

    // endregion

    private byte mValue;

    private DeviceCategory(byte value)
    {
        mValue = value;
    }

    @JsonCreator
    public static DeviceCategory fromByte(byte type)
    {
        // Linear scan over all eight constants; 0 yields Generic, and any byte outside 0 to 7
        // yields null.
        for(DeviceCategory deviceCategory : values())
        {
            if (deviceCategory.value() == type)
            {
                return deviceCategory;
            }
        }

        return null;
    }

    // region methods

    public byte value()
    {
        return mValue;
    }

    // endregion
}
