/*
 * Holds two fixed identifier strings as public constants referenced by name.
 */
package com.ralrito.client;

public class SubscriptionSettingTypeIds {
	public static final String InterestedDeviceType = "00000000-0000-0000-0000-000000000001";
	public static final String DeviceHardwareIdResolver = "00000000-0000-0000-0000-000000000000";
}
