/*
 * Maps result levels to single-byte codes from 0 to 4 for JSON.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum ResultLevel {
	Passed((byte)0),
	Failed((byte)1),
	Aborted((byte)2),
	Timeout((byte)3),
	Skipped((byte)4);

    private byte mValue;

    ResultLevel(byte value) {
        this.mValue = value;
    }

    public byte value() {
        return mValue;
    }

    /**
     * Jackson builds levels from bytes here; 3 gives Timeout and an unmatched code such as 7 gives
     * null.
     */
    @JsonCreator
    public static ResultLevel fromByte(byte b) {
        ResultLevel enumType = null;

        for (ResultLevel type : ResultLevel.values()) {
            if (type.mValue == b) {
                enumType = type;
                break;
            }
        }
        return enumType;
    }
	
	
}
