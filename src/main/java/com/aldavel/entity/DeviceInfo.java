package com.aldavel.entity;

import com.aldavel.ConnectionType;

/**
 * The device info that the start chain fills: one object, read by the program as
 * AppState.getDeviceInfo() or DeviceInfo.getInstance() and by the older screens as
 * cParameters.getDevice().
 */
public class DeviceInfo {

	private static DeviceInfo instance;

	public int apiLevel;
	public int screenWidth;
	public int screenHeight;
	public ConnectionType connectionType = ConnectionType.Wireless;
	public String appVersion;
	public String androidId;
	public String modelName;
	public String modelNo;
	public String localeName;
	public String imei;
	public String advertId;
	/** Allocated by the service (AddDevice); 0 until then. */
	public int deviceId;
	public boolean campaign;
	public int filmRemainingDays;
	public String filmPromotionId;
	public String promotionFilmModelNoDesc;

	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}
}
