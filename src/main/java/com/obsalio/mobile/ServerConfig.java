package com.obsalio.mobile;

import com.aldavel.network.ServiceHost;

/**
 * The SDK's server: events, notifications and popups under baseUrl, push registrations under
 * pushUrl. Both go through the app's one service setting.
 */
final class ServerConfig {

	private ServerConfig() {
	}

	static String baseUrl() {
		String url = ServiceHost.url("https://api.obsalio.com/");
		return url.substring(0, url.length() - 1);
	}

	static String pushUrl() {
		return baseUrl() + "/push";
	}
}
