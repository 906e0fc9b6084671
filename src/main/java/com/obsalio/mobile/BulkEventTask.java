/*
 * Sends an array of stored events to the bulk endpoint in one JSON POST, run through
 * BackgroundTask. On HTTP 200 the stored unsent-event list is emptied through ObsalioEvent.
 */
package com.obsalio.mobile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;

final class BulkEventTask extends BackgroundTask {

	/**
	 * Sent exactly as given, serialized as one JSON array body.
	 */
	final JSONArray events;

	BulkEventTask(Callback callback, JSONArray events) {
		super(callback);
		this.events = events;
	}

	@Override
	public Object doInBackground() {
		return sendBulk();
	}

	/**
	 * This request uses default HTTP parameters instead of the timeouts set in ObsalioEvent.
	 */
	public Void sendBulk() { 
		// A new client is built for each call, and the finally block below shuts it down.
		String url = ServerConfig.baseUrl() + "/event/1.0/fireEvent/bulk";
		HttpClient client = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		
		try {
			ByteArrayEntity entity = new ByteArrayEntity(events.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
			httppost.setEntity(entity);
			httppost.setHeader("X-obsalio-api-key", SdkClient.getApiKey(SdkClient.getContext())); 
			httppost.addHeader("X-obsalio-sdk", "android");
			httppost.addHeader("X-obsalio-sdk-version", "2.9.5");

			HttpResponse response = client.execute(httppost); 
			// On a non-200 status or an exception nothing is cleared, so the stored events remain
			// for a later bulk attempt.
			if (response == null || response.getStatusLine().getStatusCode() != 200) {
				if (response != null) {
					Logger.warning(ObsalioEvent.TAG, "" + response.getStatusLine().getStatusCode());
				} 
			} else {
				if (response.getStatusLine().getStatusCode() == 200) {
					Logger.info(ObsalioEvent.TAG, "Bulk event sent! Data :" + events.toString());
					// This empties the whole stored list, not only the entries in this request.
					ObsalioEvent.clearUnsentEvents();
				}
			}
		} catch (Exception e) {
			Logger.error(ObsalioEvent.TAG, "Sending bulk event failed!", e);
		} finally {
			if (httppost != null) {
				httppost.abort();
			}

			client.getConnectionManager().shutdown();
		}

		return null;
	}
}
