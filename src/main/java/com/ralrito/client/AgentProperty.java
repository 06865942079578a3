package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Agent's mutable properties. Defined as a bit list.
 */
public enum AgentProperty
{
    // region enum values

    Enabled(0x1),
    /**
     * Values are single bits so several properties can be OR-ed into one long mask.
     */
    Status(0x2);

    // endregion

    // region primitive type

    private long mValue;

    // endregion

    // region constructors

    private AgentProperty(long value)
    {
        mValue = value;
    }

    // endregion

    // region methods

    public long value()
    {
        return mValue;
    }

    @JsonCreator
    public static AgentProperty fromLong(long value)
    {
        for(AgentProperty type : values())
        {
            if (type.mValue == value)
            {
                return type;
            }
        }

        // Matches one exact value only; a combined mask such as 0x3 returns null.
        return null;
    }

    // endregion
}
