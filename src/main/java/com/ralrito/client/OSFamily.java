/*
 * Operating system families, each tied to a byte code used as its JSON form.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum OSFamily {
    Windows((byte) 0),
    Linux((byte) 1),
    MacOS((byte) 2),
    Unix((byte)3),
    Android((byte)4),
    iOS((byte)5),
    WinCE((byte)6),
    Unknown((byte) 100);
    
    private byte mValue;
    
    private OSFamily(byte value) {
    	mValue = value;
    }
    
    public byte value() {
    	return mValue;
    }
    
    /**
     * Jackson builds the enum through this linear search. A code with no match, such as 7, yields
     * null rather than Unknown.
     */
    @JsonCreator
    public static OSFamily fromByte(byte value) {
       for(OSFamily type: OSFamily.values()){
           if(type.mValue == value) {
               return type;
           }
       }
       return null;
    }    
}
