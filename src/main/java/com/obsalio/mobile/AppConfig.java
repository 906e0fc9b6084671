/*
 * Holds one shared configuration: an offer name and a list of allowed service names. load fills it
 * from the given JSON or, when that is blank, from the JSON cached in LocalSession.
 * isConfigExpired tells callers when that cache is due for a refresh. Until load succeeds, the
 * service list is the empty list from the constructor, which isServiceAllowed treats as allowing
 * every non-blank name.
 */
package com.obsalio.mobile;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obsalio.mobile.util.StringUtils;

class AppConfig {

	protected static AppConfig instance;

	private String offerName;
	private List services;

	static {
		instance = new AppConfig();
	}

	AppConfig() {
		services = new ArrayList();
	}

	private static List parseServiceList(JSONArray jsonArray) throws JSONException {
		List serviceList = new ArrayList();
		for (int i = 0; i < jsonArray.length(); i++) {
			serviceList.add(jsonArray.getString(i));
		}

		return serviceList;
	}

	protected static void load(String _json) throws ObsalioException {
		String json;

		if (!StringUtils.isNotBlank(_json)) {
			json = LocalSession.getInstance(SdkClient.getContext()).getString(
					"appConfigData", "appConfigDataJson", null);
		}
		else {
			json = _json;
		}

		try {
			JSONObject jsonObject = new JSONObject(json);
			// offerName is set before "services" is read. JSON that lacks "services" therefore
			// still changes offerName while the previous list stays.
			instance.offerName = jsonObject.getString("offerName");
			JSONArray jsonArray = jsonObject.getJSONArray("services");
			instance.services = parseServiceList(jsonArray);
		}
		catch (JSONException e) {
			throw new ObsalioException(ErrorCode.EC_INVALID_JSON, "JSON convert error in AppConfig creator! JSON is empty or invalid!");
		}

	}

	protected static boolean isConfigExpired() {
		Context context = SdkClient.getContext();
		LocalSession localSession = LocalSession.getInstance(context);
		long lastUpdate = localSession.getLong(
				"appConfigData", "appConfigLastUpdateTime", 0L);
		// The limit is 60000 ms. With no stored time, the default 0 makes any current clock
		// reading count as expired.
		if (System.currentTimeMillis() - lastUpdate >= 1 * 60 * 1000
				|| localSession.getString(
				"appConfigData", "appConfigDataJson", null) == null) {
			return true;
		}
		else {
			return false;
		}
	}

	protected static boolean isServiceAllowed(String serviceName) {

		if (!StringUtils.isNotBlank(serviceName)) {
			return false;
		}
		return instance.services.size() > 0 ? instance.services
				.contains(serviceName) : true;
	}

	protected static void checkServiceAllowed(String serviceName) throws ObsalioException {
		if (!isServiceAllowed(serviceName)) {
			throw new ObsalioException(ErrorCode.EC_ACCOUNT_TYPE_LIMIT,
					"Your account plan is not allowed to do this action: " + serviceName);
		}
	}

}
