/*
 * Gathers device, app and session details through setters and turns them into a JSON object with
 * short keys for sending. Every field starts null and stays so until its setter runs, and toJson
 * reads all fields at once, so values set after that call are absent from the object it returned.
 */
package com.obsalio.mobile;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfo {
	private String iid;
	private String deviceId;
	private String origin;
	private String ip;
	private String timezone;
	private String osVersion;
	private String appVersion;
	private String region;
	private String deviceModel;
	private String operator;
	private String connection;
	private String locale;
	private String location;
	private String accountToken;
	private String appInstanceId;

	/**
	 * putOpt drops any pair whose value is null, so unset fields are left out of the output
	 * instead of being written as JSON null.
	 */
	public JSONObject toJson(){
		JSONObject tmp = new JSONObject();
		try {
			tmp.putOpt("iid", iid);
			tmp.putOpt("did", deviceId);
			// The platform name and SDK version are constants rather than fields, so they appear
			// in every output whatever the setters did.
			tmp.putOpt("sdk", "android");
			tmp.putOpt("ip", ip);
			tmp.putOpt("ctz", timezone);
			tmp.putOpt("sv", "2.9.5");
			tmp.putOpt("ov", osVersion);
			tmp.putOpt("av", appVersion);
			tmp.putOpt("r", region);
			tmp.putOpt("dm", deviceModel);
			tmp.putOpt("op", operator);
			tmp.putOpt("con", connection);
			tmp.putOpt("lcl", locale);
			tmp.putOpt("loc", location);
			tmp.putOpt("at", accountToken);
			tmp.putOpt("ai", appInstanceId);
			tmp.putOpt("or", origin);
		}catch (JSONException e) {
			Logger.error("Obsalio Analytics", "Exception while converting the info into JSON format." );
		}
		return tmp;
	}

	public void setAccountToken(String accountToken) {
		this.accountToken = accountToken;
	}

	public void setAppInstanceId(String appInstanceId) {
		this.appInstanceId = appInstanceId;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setConnection(String connection) {
		this.connection = connection;
	}
	
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
    public void setDeviceId(String deviceId) {
    	this.deviceId = deviceId;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRegion(String region) {
        this.region = region;
    }

}
