/*
 * Extends DeviceInfo with hardware, display, locale and network details of a device, plus the id
 * of an agent. Each private field is bound to a JSON key by @JsonProperty, and none of these keys
 * repeats one declared in DeviceInfo, so the combined object has one field per key. Getters and
 * setters store and return values as given, with no checks or derived values.
 */
package com.ralrito.client;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Device extends DeviceInfo
{
    private static final long serialVersionUID = -5746168507655941633L;

    // region properties

    @JsonProperty("Category")
    private DeviceCategory mCategory;

    /**
     * Primitive boolean, so a payload without IsVirtual leaves it false; the setter is named
     * setIsVirtual.
     */
    @JsonProperty("IsVirtual")
    private boolean mIsVirtual;

    @JsonProperty("Platform")
    private String mPlatform;

    @JsonProperty("CPUAbi")
    private String mCPUAbi;

    /**
     * CPUAbi2 is a second, independent ABI string; nothing ties it to CPUAbi.
     */
    @JsonProperty("CPUAbi2")
    private String mCPUAbi2;

    /**
     * PhysicalRAM and the storage and display sizes below use Integer, not int, so an absent key
     * stays null instead of 0.
     */
    @JsonProperty("PhysicalRAM")
    private Integer mPhysicalRAM;

    @JsonProperty("BuiltInStorage")
    private Integer mBuiltInStorage;

    @JsonProperty("ExternalStorage")
    private Integer mExternalStorage;

    @JsonProperty("DisplayHeight")
    private Integer mDisplayHeight;

    @JsonProperty("DisplayWidth")
    private Integer mDisplayWidth;

    /**
     * Resolution is stored as its own string and is not computed from DisplayHeight and
     * DisplayWidth.
     */
    @JsonProperty("Resolution")
    private String mResolution;

    @JsonProperty("Manufacturer")
    private String mManufacturer;

    @JsonProperty("Brand")
    private String mBrand;

    @JsonProperty("IMEI")
    private String mIMEI;

    @JsonProperty("SerialNumber")
    private String mSerialNumber;

    @JsonProperty("OSArch")
    private String mOSArch;

    @JsonProperty("FirmwareVersion")
    private String mFirmwareVersion;

    @JsonProperty("Language")
    private String mLanguage;

    @JsonProperty("Region")
    private String mRegion;

    @JsonProperty("SdkVersion")
    private String mSdkVersion;

    /**
     * The key is WlanIPAddress with a lower-case l, while the MAC key below is WLanMacAddress;
     * Jackson matches keys case-sensitively by default, so each spelling must be kept.
     */
    @JsonProperty("WlanIPAddress")
    private String mWlanIPAddress;

    @JsonProperty("EthernetIPAddress")
    private String mEthernetIPAddress;

    @JsonProperty("EthernetMacAddress")
    private String mEthernetMacAddress;

    @JsonProperty("WLanMacAddress")
    private String mWLanMacAddress;

    /**
     * The WLan, Ethernet and Bluetooth MAC addresses, serial number and IMEI held here match the
     * choices named in DeviceHardwareIdResolverType, yet nothing in this class sets the inherited
     * HardwareId from them.
     */
    @JsonProperty("BluetoothMacAddress")
    private String mBluetoothMacAddress;

    /**
     * Field name mgentId is used as it stands; it is protected, unlike the other fields, so
     * subclasses and classes in the same package can read it directly, while JSON still binds it
     * to the AgentId key.
     */
    @JsonProperty("AgentId")
    protected String  mgentId;

    /**
     * Returns null when the incoming byte matched no DeviceCategory constant; 0 maps to Generic,
     * not to null.
     */
    public DeviceCategory getCategory() {
        return mCategory;
    }

    public void setCategory(DeviceCategory category) {
        mCategory = category;
    }

    public boolean isVirtual() {
        return mIsVirtual;
    }

    public void setIsVirtual(boolean virtual) {
        mIsVirtual = virtual;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public String getCPUAbi() {
        return mCPUAbi;
    }

    public void setCPUAbi(String CPUAbi) {
        mCPUAbi = CPUAbi;
    }

    public String getCPUAbi2() {
        return mCPUAbi2;
    }

    public void setCPUAbi2(String CPUAbi2) {
        mCPUAbi2 = CPUAbi2;
    }

    /**
     * Unboxing this into an int throws NullPointerException when the value is null, so check
     * before arithmetic.
     */
    public Integer getPhysicalRAM() {
        return mPhysicalRAM;
    }

    public void setPhysicalRAM(Integer physicalRAM) {
        mPhysicalRAM = physicalRAM;
    }

    public Integer getBuiltInStorage() {
        return mBuiltInStorage;
    }

    public void setBuiltInStorage(Integer builtInStorage) {
        mBuiltInStorage = builtInStorage;
    }

    public Integer getExternalStorage() {
        return mExternalStorage;
    }

    public void setExternalStorage(Integer externalStorage) {
        mExternalStorage = externalStorage;
    }

    public Integer getDisplayHeight() {
        return mDisplayHeight;
    }

    public void setDisplayHeight(Integer displayHeight) {
        mDisplayHeight = displayHeight;
    }

    public Integer getDisplayWidth() {
        return mDisplayWidth;
    }

    public void setDisplayWidth(Integer displayWidth) {
        mDisplayWidth = displayWidth;
    }

    public String getResolution() {
        return mResolution;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(String manufacturer) {
        mManufacturer = manufacturer;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        mBrand = brand;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public void setIMEI(String IMEI) {
        mIMEI = IMEI;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    public String getOSArch() {
        return mOSArch;
    }

    public void setOSArch(String OSArch) {
        mOSArch = OSArch;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    /**
     * Kept as a String, so ordering by compareTo is textual: "9" sorts after "10".
     */
    public String getSdkVersion() {
        return mSdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
    }

    public String getWlanIPAddress() {
        return mWlanIPAddress;
    }

    public void setWlanIPAddress(String wlanIPAddress) {
        mWlanIPAddress = wlanIPAddress;
    }

    public String getEthernetIPAddress() {
        return mEthernetIPAddress;
    }

    public void setEthernetIPAddress(String ethernetIPAddress) {
        mEthernetIPAddress = ethernetIPAddress;
    }

    public String getEthernetMacAddress() {
        return mEthernetMacAddress;
    }

    public void setEthernetMacAddress(String ethernetMacAddress) {
        mEthernetMacAddress = ethernetMacAddress;
    }

    public String getWLanMacAddress() {
        return mWLanMacAddress;
    }

    public void setWLanMacAddress(String WLanMacAddress) {
        mWLanMacAddress = WLanMacAddress;
    }

    public String getBluetoothMacAddress() {
        return mBluetoothMacAddress;
    }

    public void setBluetoothMacAddress(String bluetoothMacAddress) {
        mBluetoothMacAddress = bluetoothMacAddress;
    }

    /**
     * Reads the same mgentId field that the AgentId key fills.
     */
    public String getAgentId() {
        return mgentId;
    }

    public void setAgentId(String agentId) {
        this.mgentId = agentId;
    }

    // endregion
}
