/*
 * Base device model that Device extends and DeviceInfoRequestResult carries in arrays: name,
 * hardware id, model, operating system details, an enabled flag and a status, each bound to a JSON
 * key by @JsonProperty on the private field. Setters store values as given with no checks.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DeviceInfo extends StringKeyMutableSubscriptionBasedModelBase
{
    private static final long serialVersionUID = 5486854927122029882L;

    // region properties

    @JsonProperty("Name")
    private String mName;

    @JsonProperty("HardwareId")
    private String mHardwareId;

    @JsonProperty("Model")
    private String mModel;

    /**
     * The field has the same name as its type; in expression position a bare OSFamily inside this
     * class resolves to the field, while in type position, as in the getter's return type, it
     * still names the enum.
     */
    @JsonProperty("OSFamily")
    private OSFamily OSFamily;

    @JsonProperty("OSVersion")
    private String mOSVersion;

    @JsonProperty("OSName")
    private String mOSName;

    /**
     * Primitive boolean, so a payload without Enabled leaves it false.
     */
    @JsonProperty("Enabled")
    private boolean mEnabled;

    @JsonProperty("Status")
    private DeviceStatus mStatus;

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public String getHardwareId()
    {
        return mHardwareId;
    }

    public void setHardwareId(String hardwareId)
    {
        mHardwareId = hardwareId;
    }

    public String getModel()
    {
        return mModel;
    }

    public void setModel(String model)
    {
        mModel = model;
    }

    public OSFamily getOSFamily()
    {
        return OSFamily;
    }

    public void setOSFamily(OSFamily osFamily)
    {
        this.OSFamily = osFamily;
    }

    public String getOSVersion()
    {
        return mOSVersion;
    }

    public void setOSVersion(String osVersion)
    {
        mOSVersion = osVersion;
    }

    public String getOSName()
    {
        return mOSName;
    }

    public void setOSName(String osName)
    {
        mOSName = osName;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    public void setIsEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    public DeviceStatus getStatus()
    {
        return mStatus;
    }

    public void setStatus(DeviceStatus status)
    {
        mStatus = status;
    }

    // endregion
}
