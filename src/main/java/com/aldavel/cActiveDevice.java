package com.aldavel;

/**
 * A device authorised for the signed-in user.
 */
public class cActiveDevice {
	public String Id;
	public String DeviceId;
	public String DeviceModel;
	public String DeviceCaption;
}
