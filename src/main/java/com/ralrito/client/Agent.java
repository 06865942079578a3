/*
 * Data model for an agent, mapped to JSON by Jackson through the @JsonProperty annotations on its
 * private fields, with a getter and setter pair for each field. The Status field is filled through
 * AgentStatus.fromByte, so a number that matches no constant yields null rather than an error.
 * Setters store whatever they are given without checks. Everything else is inherited from
 * StringKeyMutableSubscriptionBasedModelBase.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Agent extends StringKeyMutableSubscriptionBasedModelBase
{
    /**
     * Fixes the Java serialization stream version; change it only when the serialized form must
     * stop matching older streams.
     */
    private static final long serialVersionUID = 5828852261988555483L;

    // region properties

    @JsonProperty("ApplicationId")
    private String mApplicationId;

    @JsonProperty("Name")
    private String mName;

    @JsonProperty("Version")
    private String mVersion;

    @JsonProperty("OSFamily")
    private OSFamily mOSFamily;

    @JsonProperty("OSName")
    private String mOSName;

    @JsonProperty("OSArch")
    private String mOSArch;

    @JsonProperty("OSVersion")
    private String mOSVersion;

    @JsonProperty("JavaVendor")
    private String mJavaVendor;

    @JsonProperty("JavaVersion")
    private String mJavaVersion;

    @JsonProperty("IPAddress")
    private String mIPAddress;

    /**
     * The key is spelled EthernetMacAddress, the same casing Device uses; Jackson matches keys
     * case-sensitively by default.
     */
    @JsonProperty("EthernetMacAddress")
    private String mEthernetMacAddress;

    @JsonProperty("SerialNumber")
    private String mSerialNumber;

    /**
     * HardwareId is its own JSON key and field; nothing here derives it from the MAC addresses or
     * serial number stored alongside.
     */
    @JsonProperty("HardwareId")
    private String mHardwareId;

    @JsonProperty("WLanMacAddress")
    private String mWLanMacAddress;

    /**
     * Primitive boolean, so a JSON payload without an Enabled key leaves it false.
     */
    @JsonProperty("Enabled")
    private boolean mEnabled;

    /**
     * Jackson builds this through AgentStatus.fromByte; a byte that is not exactly 1, 2, 4 or 8
     * leaves it null.
     */
    @JsonProperty("Status")
    private AgentStatus mStatus;

    public String getApplicationId()
    {
        return mApplicationId;
    }

    public void setApplicationId(String applicationId)
    {
        mApplicationId = applicationId;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public String getVersion()
    {
        return mVersion;
    }

    public void setVersion(String version)
    {
        mVersion = version;
    }

    public OSFamily getOSFamily()
    {
        return mOSFamily;
    }

    public void setOSFamily(OSFamily osFamily)
    {
        mOSFamily = osFamily;
    }

    public String getOSName()
    {
        return mOSName;
    }

    public void setOSName(String osName)
    {
        mOSName = osName;
    }

    public String getOSArch()
    {
        return mOSArch;
    }

    public void setOSArch(String osArch)
    {
        mOSArch = osArch;
    }

    public String getOSVersion()
    {
        return mOSVersion;
    }

    public void setOSVersion(String osVersion)
    {
        mOSVersion = osVersion;
    }

    public String getJavaVendor()
    {
        return mJavaVendor;
    }

    public void setJavaVendor(String vendor)
    {
        mJavaVendor = vendor;
    }

    public String getJavaVersion()
    {
        return mJavaVersion;
    }

    public void setJavaVersion(String version)
    {
        mJavaVersion = version;
    }

    public String getIPAddress()
    {
        return mIPAddress;
    }

    public void setIPAddress(String ipAddress)
    {
        mIPAddress = ipAddress;
    }

    public String getEthernetMacAddress()
    {
        return mEthernetMacAddress;
    }

    public void setEthernetMacAddress(String ethernetMacAddress)
    {
        mEthernetMacAddress = ethernetMacAddress;
    }

    public String getSerialNumber()
    {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber)
    {
        mSerialNumber = serialNumber;
    }

    public String getHardwareId()
    {
        return mHardwareId;
    }

    public void setHardwareId(String hardwareId)
    {
        mHardwareId = hardwareId;
    }

    public String getWLanMacAddress()
    {
        return mWLanMacAddress;
    }

    public void setWLanMacAddress(String wlanMacAddress)
    {
        mWLanMacAddress = wlanMacAddress;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * Named setIsEnabled rather than setEnabled, so code looking for the setEnabled name will not
     * find it.
     */
    public void setIsEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    /**
     * May return null when the incoming status byte matched no AgentStatus constant.
     */
    public AgentStatus getStatus()
    {
        return mStatus;
    }

    public void setStatus(AgentStatus status)
    {
        mStatus = status;
    }

    // endregion
}
