/*
 * Maps the two sort directions to byte codes 0 and 1.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum SortDirection {
	Ascending((byte)0),
	Descending((byte)1);

    private byte mValue;

    SortDirection(byte value) {
        this.mValue = value;
    }

    public byte value() {
        return mValue;
    }

    /**
     * Jackson decodes a direction here: 1 gives Descending, and any byte other than 0 or 1 gives
     * null.
     */
    @JsonCreator
    public static SortDirection fromByte(byte b) {
        SortDirection enumType = null;

        for (SortDirection type : SortDirection.values()) {
            if (type.mValue == b) {
                enumType = type;
                break;
            }
        }
        return enumType;
    }
}
