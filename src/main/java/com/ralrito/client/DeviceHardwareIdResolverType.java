/*
 * Enumerates five identifier-based choices and Custom, each tied to a byte that Jackson maps back
 * to a constant through fromByte.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum DeviceHardwareIdResolverType
{
    AsWLanMacAddress((byte) 0x00),
    AsEthernetMacAddress((byte) 0x01),
    AsBluetoothMacAddress((byte) 0x02),
    AsSerialNumber((byte) 0x03),
    AsImei((byte) 0x04),
    /**
     * Custom sits apart at 0x64, which is 100, so fromByte returns null for 5 to 99, for anything
     * above 100 and for negative bytes.
     */
    Custom((byte) 0x64);

    private byte mValue;

    private DeviceHardwareIdResolverType(byte value)
    {
        mValue = value;
    }

    @JsonCreator
    public static DeviceHardwareIdResolverType fromByte(byte type)
    {
        for(DeviceHardwareIdResolverType deviceHardwareIdResolverType : values())
        {
            if (deviceHardwareIdResolverType.value() == type)
            {
                return deviceHardwareIdResolverType;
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
