// Stand-in for the old Facebook SDK's Util: JSON parsing; the REST (FQL) API is not served and answers an empty list.
package com.demo.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static String openUrl(String url, String method, Bundle params) {
		return "[]";
	}

	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) throw new FacebookError(json.getJSONObject("error").optString("message"));
		return json;
	}
}
