package com.obsalio.mobile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Fills the app info sent with every event: the installation id (made once and kept), the device
 * id (read through DeviceIdTask, which stores it for later), and what the device tells of itself.
 */
final class AppInfoCollector {

	final Context context;

	AppInfoCollector(Context context) {
		this.context = context;
	}

	void collect(final AppInfo info) {
		LocalSession session = LocalSession.getInstance(context);
		String iid = session.getString("generalSettings", "appIIDStr", null);
		if (!com.obsalio.mobile.util.StringUtils.isNotBlank(iid)) {
			iid = UUID.randomUUID().toString();
			session.put("generalSettings", "appIIDStr", iid);
		}
		info.setIid(iid);
		SdkClient.requestDeviceId(new Callback() {
			@Override
			public void onError(ObsalioException e) {
			}

			@Override
			public void onSuccess(Object deviceId) {
				info.setDeviceId((String) deviceId);
				// a device id read later is added to the stored app info that events carry
				LocalSession.getInstance(context).put("generalSettings", "appInfoStr", info.toJson().toString());
			}
		});
		info.setTimezone(TimeZone.getDefault().getID());
		info.setOsVersion(Build.VERSION.RELEASE);
		try {
			info.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warning("Obsalio", "App version can not be read.");
		}
		info.setDeviceModel(Build.MANUFACTURER + " " + Build.MODEL);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			info.setOperator(tm.getNetworkOperatorName());
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		info.setConnection(network == null ? "none" : network.getTypeName());
		info.setLocale(Locale.getDefault().toString());
		info.setRegion(Locale.getDefault().getCountry());
		info.setOrigin(context.getPackageName());
	}
}
