/*
 * Maps the status bytes 1, 2, 4 and 8 to agent states and back; Jackson builds constants through
 * fromByte.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum AgentStatus
{
    // region enum values

    Offline((byte) 0x01),
    Ready((byte) 0x02),
    Upgrading((byte) 0x04),
    Error((byte) 0x08);

    // endregion

    // region primitive type

    private byte mValue;

    private AgentStatus(byte value)
    {
        mValue = value;
    }

    // region properties

    public byte value()
    {
        return mValue;
    }

    // endregion

    @JsonCreator
    public static AgentStatus fromByte(byte value)
    {
        // Linear scan for an exact match, so a combined value such as 3, or 0, returns null.
        for(AgentStatus type : values())
        {
            if (type.mValue == value)
            {
                return type;
            }
        }

        return null;
    }

    // endregion
}
