/*
 * Accepts app and SDK events, sends each on a background task and keeps the ones that fail to
 * send. sendEvent validates the key, fills in empty data, may load cached popups, then queues a
 * SingleEventTask that calls postEvent. postEvent wraps the data with the event key, app info and
 * installation id, and POSTs it with fixed timeouts. A failed post appends the wrapped event to a
 * JSON array in LocalSession under "UNSENDED_EVENTS", capped at 50. Each sendEvent also flushes a
 * lazily created EventScheduler, whose handler can resend that stored array through BulkEventTask.
 * Lifecycle, push-intent and deep-link helpers build specific event payloads and go through
 * sendEvent.
 */
package com.obsalio.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obsalio.mobile.util.StringUtils;

public class ObsalioEvent {
	static String TAG = "Obsalio Event";
	/**
	 * Created on the first dispatch and started once with the handler; later dispatches reuse it.
	 */
	private static EventScheduler scheduler;
	private static Handler handler;
	/**
	 * Timeouts in milliseconds, applied only to single-event posts through createHttpParams.
	 */
	private static long connManagerTimeout = 10000;
	private static int connectTimeout = 10000;
	private static int socketTimeout = 30000;
	
	private static void queueEvent(String eventName, JSONObject data) {
		// No callback is passed, so the outcome is only visible through logging and the retry
		// store.
		BackgroundTask.execute(new SingleEventTask(null, eventName, data));
	}

	public static void sendEvent(String eventName, JSONObject data) throws ObsalioException {
		// Null, empty or blank keys are rejected before any other work.
		if(!StringUtils.isNotBlank(eventName)){
			throw new ObsalioException(ErrorCode.EC_REQUIRED_FIELD, "Event key is required!");
		}
		
		// Keys without the "nm:" prefix count as custom and must pass the service check first.
		if (isCustomEvent(eventName)) {
			AppConfig.checkServiceAllowed("CUSTOM_EVENT");
		}

		if (data == null) {
			data = new JSONObject();
		}

		// The four listed lifecycle, popup and location events skip popup loading; every other
		// key, custom ones included, loads cached popups for that key.
		if (!eventName.equals("nm:CloseAppEvent") 
				&& !eventName.equals("nm:OpenAppEvent")
				&& !eventName.equals("nm:PopupShownEvent") 
				&& !eventName.equals("nm:UserLocationChangedEvent") ) {
			PopupService.getInstance().loadCachedPopups(eventName);
		}

		queueEvent(eventName, data);
		// Runs after queueing, so each new event also triggers a flush of stored events.
		dispatchUnsentEvents();
	}

	public static void onActivityStart(Activity activity) {
		checkActivity(activity);
		LifecycleTracker.getInstance().onStart(activity);	
	}

	public static void onActivityStop(Activity activity) {
		checkActivity(activity);
		LifecycleTracker.getInstance().onStop(activity);
	}

	private static void checkActivity(Activity activity) {
		if (activity == null) {
			throw new ObsalioRuntimeException("Activity can not be null in onStart and onStop methods of ObsalioEvent!");
		}
	}
	
	public static void clearUnsentEvents(){
		LocalSession.getInstance(getContext()).clear("UNSENDED_EVENTS");
	}

	static Context getContext() {
		return SdkClient.getContext();
	}
	
	protected static void sendPushClickedEvent(Intent intent) { 
		JSONObject data = new JSONObject();  
		try {
			// "as" is set to "1" when the app is already started or when a notification button was
			// clicked.
			if(PermissionChecker.isAppStarted()){ 
				data.put("as", "1");
			}
		    if(intent.hasExtra("clickedButton")){ 
		    	// The button extra must parse as an integer; otherwise the exception is logged
		    	// below and no event is sent.
		    	data.put("btn", Integer.parseInt(intent.getStringExtra("clickedButton")));
		    	data.put("as", "1");
		    }
		    data.put("pid", intent.getStringExtra("obsalio_pushId"));
		    data.put("pt", intent.getStringExtra("obsalio_push_type")); 
			sendEvent("nm:PushClickedEvent", data);
		} catch (Exception e) { 
			Logger.warning(TAG, "Error when sending app open analytic for push click.", e);
		}
	}
	
	public static void sendTestGroupEvent(Activity activity) {
		Intent intent = activity.getIntent();
		JSONObject json = new JSONObject();
		Uri data = intent.getData();
		// Only links whose scheme starts with "nm" and whose host contains "obsalio.com" produce
		// the event.
		if (data == null || data.getScheme() == null || !data.getScheme().startsWith("nm") 
				|| data.getHost() == null || !data.getHost().contains("obsalio.com")) {
			Logger.warning(TAG, "App is not opened through the link, TestGroupEvent can not be sent.");
			return;
		}
		
		// Each query parameter becomes a string field, using getQueryParameter's first value for
		// repeated names, e.g. "?g=a&u=7" gives {"g":"a","u":"7"}.
		Set<String> querySet = data.getQueryParameterNames();
		for (String key : querySet) {
			try {
				json.put(key, data.getQueryParameter(key));
			} catch (JSONException e) {
				Logger.info(TAG, "Query parameter is not retrieved. Event is sent without this parameter");
			}
			
		}
		
		try {
			sendEvent("nm:AddTestGroupEvent", json);
		} catch (ObsalioException e) {
			Logger.warning(TAG, "Sending event is failed.", e);
		} 
	}

	protected static void notifyAppOpened(boolean isPush, Intent intent) {
		sendOpenAppEvent(isPush, intent);
	}

	private static void sendOpenAppEvent(boolean isPush, Intent intent) {
		JSONObject data = new JSONObject();

		try {
			if (isPush) {
				if (intent.hasExtra("clickedButton")) {
					data.put("btn", Integer.parseInt(intent.getStringExtra("clickedButton")));
				}
				data.put("pid", intent.getStringExtra("obsalio_pushId"));
				data.put("pt", intent.getStringExtra("obsalio_push_type"));
			}

			sendEvent("nm:OpenAppEvent", data);
		} catch (Exception e) {
			Logger.warning(TAG, "Sending app open event is failed.", e);
		}
	}
	
	protected static long getAppOpenTime() {
		// Returns 0 when nothing is stored; sendCloseAppEvent treats 0 as an unknown start.
		return LocalSession.getInstance(getContext()).getLong("ObsalioEvent", "APP_OPEN_TIME", 0l);
	}
	
	protected static void sendCloseAppEvent(long appStartTime, long appStopTime, Map<String, TimeSpan> inAppShownEventIds) {
		JSONObject data = new JSONObject();
		if (appStartTime != 0l) {
			// Whole seconds, truncated: start 1000 and stop 96500 give 95. A zero start or a
			// duration under one second sends the event with empty data.
			Long diff = (appStopTime - appStartTime) / 1000l;
			if (diff > 0l) {
				try {
					data.put("tas", diff);
					data.put("tips", mapToJsonArray(inAppShownEventIds));
				} catch (JSONException e) {
					Logger.warning(TAG, "Sending event is failed. Invalid JSON.", e);
				} 
			}
		}
		try {
			sendEvent("nm:CloseAppEvent", data);
		} catch (ObsalioException e) {
			Logger.warning(TAG, "Sending event is failed.", e);
		}
	}
	
	 
	/**
	 * Builds one single-key object per entry, mapping the id to its span in whole seconds, e.g.
	 * 30000 ms becomes 30. Entries whose put fails are skipped.
	 */
	private static JSONArray mapToJsonArray(Map<String, TimeSpan> inAppShownEventIds) {
		Set<String> keySet = inAppShownEventIds.keySet();
		JSONArray eventTimes = new JSONArray(); // [{a: 30}, {b: 60}]  
		for (String eventId : keySet) {
			try {
				JSONObject json = new JSONObject(); 
				json.put(eventId, inAppShownEventIds.get(eventId).millis.longValue() / 1000);
				eventTimes.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return eventTimes;
	}

	private static boolean isCustomEvent(String eventKey) {
		return !eventKey.startsWith("nm:");
	}

	public static void consumePushIntent(Intent intent) {
		if (intent != null) {
			// Removing these extras means a reused intent does not carry them forward.
			intent.removeExtra("sip");
			intent.removeExtra("obsalio_vibration");
			intent.removeExtra("obsalio_sound_path");   
			String pushKey = intent.getStringExtra("push_clicked");
			if (pushKey != null && pushKey.equals("push_clicked")) {
				// The marker is removed before sending, so consuming the same intent again does
				// not send a second click event. The push type is removed only afterwards because
				// the click event still reads it.
				intent.removeExtra("push_clicked");
				sendPushClickedEvent(intent); 
			}	
			intent.removeExtra("obsalio_push_type");
		}
	}
	
	static void postEvent(String eventKey, JSONObject eventData) {
		JSONObject appInfo = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("et", eventKey);
		map.put("data", eventData);
		
		// The stored app info is copied and stamped with the current time in milliseconds and the
		// session id; if it is missing or does not parse, "info" is left out of the body.
		String appInfoStr = LocalSession.getInstance(getContext()).getString("generalSettings", "appInfoStr", null);

		if(appInfoStr!=null){
			try {
				Date currentDate = new Date();
	 			appInfo = new JSONObject(appInfoStr);
	 			appInfo.putOpt("cts", currentDate.getTime());
	 			appInfo.put("sid", SessionManager.getSessionId());
			} catch (JSONException e) {
				Logger.warning(TAG, "Error when converting application info to JSONObject", e);
			}
		}
		
		if (appInfo != null) {
			map.put("info", appInfo);
		}
		
		map.put("iid", SdkClient.getInstallationId());
		
		JSONObject finalObject = new JSONObject(map);
		
		Logger.info(TAG, finalObject.toString());
		
		String url = ServerConfig.baseUrl() + "/event/1.0/fireEvent";

		HttpParams httpParams = createHttpParams();
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Content-Type", "application/json;charset=UTF-8"); 
		try {
			ByteArrayEntity entity = new ByteArrayEntity(finalObject.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader("Content-Type", "application/json"));
			httppost.setEntity(entity);
			httppost.setHeader("X-obsalio-api-key", SdkClient.getApiKey(SdkClient.getContext())); 
			httppost.addHeader("X-obsalio-sdk", "android");  
			httppost.addHeader("X-obsalio-sdk-version", "2.9.5");  

			HttpResponse response = client.execute(httppost);

			// A non-200 status, a null response or any exception stores the whole wrapped object,
			// so a later bulk send carries the same key, info and installation id.
			if (response == null || response.getStatusLine().getStatusCode() != 200) {
				if (response != null) {
					Logger.warning(TAG, "" + response.getStatusLine().getStatusCode()); 
				}
 
				saveForRetry(eventKey, finalObject);
			} else { 
				if(response.getStatusLine().getStatusCode() == 200) {
					Logger.info(TAG, eventKey +" sent! Data :" + eventData.toString());
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "Sending event failed!", e);
			saveForRetry(eventKey, finalObject);
		} finally {
			// Aborting the request and shutting down the per-call client release its connection
			// whether the post succeeded or failed.
			if (httppost != null) {
				httppost.abort();
			}

			client.getConnectionManager().shutdown();
		}
	}
	
	private static void saveForRetry(String eventCode, JSONObject finalObject) {
		Logger.error(TAG, eventCode + " can not be sent!");
		saveUnsentEvent(finalObject); 
	}
	
	private static HttpParams createHttpParams() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		ConnManagerParams.setTimeout(httpParams, connManagerTimeout);
		return httpParams;
	}
	
	private static void saveUnsentEvent(JSONObject finalObject){ 
		try {
			// If the stored string does not parse, the exception is logged and the store is left
			// unchanged, without the new event.
			String unsentEventsStr = LocalSession.getInstance(getContext()).getString("UNSENDED_EVENTS", "UNSENDED_EVENTS",null);
			JSONArray unsentEvents = new JSONArray();
			if (StringUtils.isNotBlank(unsentEventsStr)) { 
				unsentEvents = new JSONArray(unsentEventsStr); 
			}
			
			unsentEvents.put(finalObject);
			int size = unsentEvents.length() ;
			
			// The cap is applied after appending: a 51st entry drops index 0, leaving the newest
			// 50.
			if (size > 50) {
				unsentEvents = dropOldestEvent(unsentEvents); 
			}
			LocalSession.getInstance(getContext()).put("UNSENDED_EVENTS", "UNSENDED_EVENTS", unsentEvents.toString());
		} catch (JSONException e) {
			Logger.error(TAG, "Event cannot be saved to cache!", e); 
		}
	}
	
	/**
	 * Copies every element except index 0, so the result is one shorter.
	 */
	private static JSONArray dropOldestEvent(JSONArray events) throws JSONException {
		JSONArray newArray = new JSONArray();
		for (int i = 1; i <events.length(); i++) {
			newArray.put(events.get(i));
		}
		Logger.info(TAG, "New array size: " + newArray.length());
		return newArray;  
	}
	
	private static void dispatchUnsentEvents() {
		// The handler and scheduler are each built at most once per process; every call then
		// flushes with the app context.
		if (handler == null) {
			handler = new UnsentEventsHandler();
		}
		if (scheduler == null) {
			scheduler = new EventScheduler();
			scheduler.start(handler, 0); 
		}
		scheduler.flush(getContext());
	}
	
	static JSONArray getUnsentEvents() {
		String unsentEvents = LocalSession.getInstance(getContext()).getString("UNSENDED_EVENTS", "UNSENDED_EVENTS",null);
		JSONArray events = new JSONArray();
		// A missing, blank or unparseable store yields an empty array, so callers never receive
		// null.
		if (StringUtils.isNotBlank(unsentEvents)) {
			try {
				events =  new JSONArray(unsentEvents);
			} catch (JSONException e) {
				events = new JSONArray();
			}
		} 
		return events;
	}
	
	static void sendBulkEvents(JSONArray events) {
	 	BackgroundTask.execute(new BulkEventTask(null, events));
	}



}
