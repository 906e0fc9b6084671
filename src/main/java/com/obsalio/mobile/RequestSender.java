/*
 * Sends SDK API calls as HTTP GET requests and turns the outcome into a response string or an
 * exception. sendRequest builds the query from fixed SDK fields plus the caller's parameters, adds
 * the API key header and executes with the timeouts from createHttpParams. It then reads the body
 * with readBody and lets checkResponse decide from the status and JSON content whether to throw.
 * The API key and installation id come from SdkClient, and the session id comes from
 * SessionManager.
 */
package com.obsalio.mobile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import com.obsalio.mobile.util.StringUtils;

public class RequestSender {

	static String sendRequest(String requestUrl, Map<String, String> params) throws ObsalioException {
		// Fails with ObsalioRuntimeException, before any network work, when no API key has been
		// stored.
		SdkClient.checkApiKey();
		if (params == null) {
			params = new HashMap<String, String>();
		}
		List<NameValuePair> nvps = new LinkedList<NameValuePair>();
		
		// The fixed fields go first, so a caller parameter with the same name is added as a second
		// pair instead of replacing them.
		nvps.add(new BasicNameValuePair("sdk", "android"));
		nvps.add(new BasicNameValuePair("sdkVersion", "2.9.5"));

		nvps.add(new BasicNameValuePair("iid", SdkClient.getInstallationId()));
		nvps.add(new BasicNameValuePair("sid", SessionManager.getSessionId()));

		Set<String> keys = params.keySet();
		for (String key : keys) {
			String value = params.get(key);
			nvps.add(new BasicNameValuePair(key, value));
		}
		// Example: requestUrl "/api" with params {a=1} becomes
		// "/api?sdk=android&sdkVersion=2.9.5&iid=<iid>&sid=<sid>&a=1", with each name and value
		// URL-encoded as UTF-8. A URL that already ends in '?' gets no second one.
		String query = URLEncodedUtils.format(nvps, "UTF-8");
		String url = requestUrl;
		if (!requestUrl.endsWith("?"))
			url += '?';
		url += query;
		String responseString = "";
		try {
			HttpClient httpClient = new DefaultHttpClient(createHttpParams());
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("X-obsalio-api-key", SdkClient.getApiKey(SdkClient.getContext()));
			httpGet.addHeader("X-obsalio-sdk", "android");
			httpGet.addHeader("X-obsalio-sdk-version", "2.9.5");
			HttpResponse response = httpClient.execute(httpGet);
			// A null response leaves the result as the empty string.
			if (response != null) {
				int statusCode = response.getStatusLine().getStatusCode();
				responseString = readBody(response);
				checkResponse(responseString, statusCode);
			}
		} catch (ClientProtocolException e) {
			// ClientProtocolException is an IOException, so it has to be caught before the
			// IOException clause to keep its own error code.
			throw new ObsalioException(ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION, "Client Protol Exception when connecting to Obsalio.");
		} catch (IOException e) {
			throw new ObsalioException(ErrorCode.EC_IO_EXCEPTION, "IO Exception occurred when posting request.");
		} catch (ObsalioException e) {
			// Rethrown as it is, so the generic handler below does not wrap checkResponse's
			// errors.
			throw e;
		} catch (Exception e) {
			// Any other exception, such as a runtime error from networking on the main thread,
			// becomes an unchecked ObsalioRuntimeException.
			throw new ObsalioRuntimeException("Exception occurred while executing your request. Probably Obsalio api call code is written on a main thread. Network operations must work on background threads on Android SDK version 3.1 or higher.", e);
		}
		return responseString;
	}

	/**
	 * Joins the body's lines with their line breaks removed. A read error is logged and whatever
	 * was read so far is returned. A response without an entity gives the empty string.
	 */
	static String readBody(HttpResponse response) {
		InputStream istream;
		String total = "";
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try {
				istream = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(istream, "utf8"));
				String line = null;
				while ((line = reader.readLine()) != null) {
					total += line;
				}
				istream.close();

			} catch (Exception e) {
				Logger.error("parse","Error is: "+ e);
			}
		}
		return total;
	}

	/**
	 * Allows 15 s for connection setup, 50 s for each socket read and 15 s for waiting on a pooled
	 * connection, all given in milliseconds.
	 */
	private static HttpParams createHttpParams() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		ConnManagerParams.setTimeout(httpParams, connManagerTimeout);
		return httpParams;
	}

	private static long connManagerTimeout = 15000;
	private static int connectionTimeout = 15000;
	private static int socketTimeout = 50000;

	/**
	 * A blank body never throws, whatever the status; a 500 with an empty body returns normally. A
	 * body that is not valid JSON is logged, and throws unless the status is 200.
	 */
	private static void checkResponse(String message, int httpStatusCode) throws ObsalioException {

		if (StringUtils.isNotBlank(message)) {
			try {
				JSONObject jsonResponse = new JSONObject(message);
				if (httpStatusCode == HttpStatus.SC_BAD_REQUEST || httpStatusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
					// When the JSON carries the server's own message, that message becomes the
					// exception text.
					if (jsonResponse.has("message")) {
						throw new ObsalioException(ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION, jsonResponse.getString("message"));
					} else {
						throw new ObsalioException(ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION, "Http exception occurred with HTTP Code : " + httpStatusCode);
					}
				} else if (httpStatusCode == HttpStatus.SC_OK) {
					// A 200 counts as an error only when it carries both code and message and the
					// code is "5001" or "5003". Any other code passes through as success.
					if (jsonResponse.has("code") && jsonResponse.has("message")) {
						// Limit exceeded
						String responseCode = jsonResponse.getString("code");
						String exceptionMsg = jsonResponse.getString("message");
						if (responseCode.equals("5001")) {
							throw new ObsalioException(ErrorCode.EC_LIMIT_EXCEEDED, exceptionMsg);
						} else if (responseCode.equals("5003")) {
							throw new ObsalioException(ErrorCode.EC_LIMIT_EXCEEDED, exceptionMsg);
						}
					}
				} else {
					// Any status other than 200, 400 and 500 throws once the body parses. For
					// example, 404 with body {} gives "Http exception occurred with HTTP Code :
					// 404", and 201 with a JSON body throws the same way.
					throw new ObsalioException(ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION, "Http exception occurred with HTTP Code : " + httpStatusCode);
				}
			} catch (JSONException e) {
				// Only the ObsalioExceptions thrown above escape this clause. A JSON parse failure
				// on a 200 is logged and treated as success.
				Logger.error("ObsalioConnectionUtils", "Can not read message", e);
				if (httpStatusCode != HttpStatus.SC_OK) {
					throw new ObsalioException(ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION, "Http exception occurred with HTTP Code : " + httpStatusCode);
				}
			}
		}
	}
}
