/*
 * Adds a Data array of DeviceInfo to RequestResult; getData hands back the stored array itself, so
 * changes a caller makes show up here.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceInfoRequestResult extends RequestResult
{
    // region properties

    @JsonProperty("Data")
    private DeviceInfo[] mData;

    // endregion

    // region getters/setters

    public DeviceInfo[] getData()
    {
        return mData;
    }

    public void setData(DeviceInfo[] data)
    {
        mData = data;
    }

    // endregion
}
