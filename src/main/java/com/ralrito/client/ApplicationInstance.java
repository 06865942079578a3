/*
 * Data model for one application instance: a key, a name, and the operating system and Java
 * runtime details, each with a getter and setter that store values without checks. Unlike Agent
 * and DeviceInfo, no field here carries a @JsonProperty annotation, so any JSON key names depend
 * on the mapper's defaults rather than on explicit names.
 */
package com.ralrito.client;

public class ApplicationInstance extends StringKeyModelBase
{
    private static final long serialVersionUID = 7091202059561923906L;

    // region primitive types

    private String mKey;
    private String mName;
    private OSFamily mOSFamily;
    private String mOSName;
    private String mOSVersion;
    private String mJavaVendor;
    private String mJavaVersion;

    // endregion

    // region properties

    public String getKey()
    {
        return mKey;
    }

    /**
     * Stores this class's own mKey field, which getKey reads back; null is accepted.
     */
    public void setKey(String key)
    {
        mKey = key;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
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

    // endregion
}
