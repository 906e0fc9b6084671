/*
 * Registers the device for push messages, shows rich pushes in a web view and unregisters the
 * device. registerPush wraps its arguments in an ActivityConfig for startRegistration, which
 * checks the config and manifest, copies the config into the static fields below, and then either
 * posts an existing registration id through RegisterPushTask or asks PushPreferences.register for
 * a new one. sendRegisterRequest reads those same static fields, so startRegistration must run
 * before it for tags, location and custom fields to be sent. showPushWebView reports the push as
 * read, then fetches the notification on the background executor and hands it to
 * RichPushLoadCallback on the main thread.
 */
package com.obsalio.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import com.obsalio.mobile.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    /**
     * Set by startRegistration; its class name is also written to LocalSession under
     * "ObsalioPushActivity"/"class".
     */
    static Class activityClass = null;

    /**
     * Set by startRegistration and passed as the only sender to PushPreferences.register.
     */
    static String senderId = null;

    /**
     * Caller tags from the last startRegistration; sendRegisterRequest adds only the non-blank
     * ones to the request's tags.
     */
    static List tags = null;

    /**
     * Sent by sendRegisterRequest as the two-element array [latitude, longitude] under
     * "latestLocation".
     */
    static GeoPoint location = null;

    /**
     * Replaced only when a config carries custom fields, so a later config without them keeps the
     * earlier value.
     */
    static JSONObject customFields = null;

    /**
     * A notification body read at most once by fetchNotificationJson, which expects the shape
     * result.notification.notificationId.
     */
    static String pendingNotificationJson = null;

    static RichPushNotification lastRichPush = null;

    /**
     * Sent to the server as the string "true" or "false", not as a JSON boolean.
     */
    static boolean overrideTags = false;
    
    static boolean richPushReady = true;

    public static void registerPush(Context context, String senderId, Class activityClass)
            throws ObsalioException {
        // Only the sender id is checked here; a null activity class is rejected later by
        // startRegistration.
        if (senderId == null) {
            throw new ObsalioException(ErrorCode.EC_NULL_EXCEPTION,
                    "Sender Id cannot be null!");
        }
        ActivityConfig config = new ActivityConfig(context, senderId, activityClass);
        PushManager.startRegistration(config);
    }

    static void registerAsync(Context context, String registrationId, List tags, boolean overrideTags) {
        // The null callback makes BackgroundTask only log a failure, so the caller never learns
        // whether registration worked.
        RegisterPushTask registerPushTask = new RegisterPushTask(null, context, registrationId, tags,
                overrideTags);
        BackgroundTask.execute(registerPushTask);
    }

    /**
     * Displays the rich push with the given id in a web view.
     *
     * @param webView
     * @param notificationId
     * @throws ObsalioException
     */
    public static void showPushWebView(WebView webView, String notificationId)
            throws ObsalioException {
        showPushWebViewWithCallback(webView, notificationId, null);
    }

    /**
     * Displays the rich push with the given id in a web view; the listener may be null.
     *
     * @param webView
     * @param notificationId
     * @throws ObsalioException
     */
    public static void showPushWebViewWithCallback(WebView webView, String notificationId, RichPushListener listener)
            throws ObsalioException {
        // The read event goes out before the web view is checked, so a push is reported read even
        // when the null check below throws; a failure to send it is only logged.
        try {
            final JSONObject pushEventData = new JSONObject();
            // The event carries a one-element list, e.g. {"pushIdList":["abc"]}.
            final JSONArray array = new JSONArray(Arrays.asList(new String[] {notificationId}));
            pushEventData.put("pushIdList", array);
            ObsalioEvent.sendEvent("nm:PushReadEvent", pushEventData);
        }catch (Exception ex){
            Logger.warning("ObsalioPushService", "Error when sending push read event.", ex);
        }
        if (webView == null) {
            throw new ObsalioException(ErrorCode.EC_NULL_EXCEPTION,
                    "Push WebView cannot be null!");
        }
        // The view is kept in a static field of ObsalioActivity, so only the latest web view
        // passed here is held there.
        ObsalioActivity.webView = webView;
        ProgressDialog progressDialog = new ProgressDialog(webView.getContext());
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...");
        // The dialog is shown on the calling thread, so as a rule of Android views this method
        // must be called on the main thread.
        progressDialog.show();
        // BackgroundTask posts the fetch result to this callback on the main thread, where it can
        // dismiss the dialog and fill the view.
        final Callback onFinished = new RichPushLoadCallback(webView, notificationId, listener, progressDialog);

        fetchNotificationAsync(notificationId, onFinished);
    }

    /**
     * The two paths return different levels of JSON: a matching pending body yields its
     * result.notification object, while a server reply yields its whole "result" object.
     */
    static JSONObject fetchNotificationJson(String notificationId) throws ObsalioException {
        JSONObject json;
        String response = null;
        if (pendingNotificationJson != null) {
            // the pending notification is used only once
            String sourceString = pendingNotificationJson;
            // Cleared before parsing, so a malformed or mismatched pending body is dropped and
            // never tried again.
            pendingNotificationJson = null;

            try {
                json = new JSONObject(sourceString);
                json = json.getJSONObject("result").getJSONObject("notification");
                // A pending body for another notification falls through to the server request
                // below.
                if (notificationId.equals(json.getString("notificationId"))) {
                    return json;
                }
            } catch (JSONException ignored) {
            }
        }

        if (response == null) {
            // For id "abc" this requests baseUrl + "/push/1.4/notification/abc".
            final String url = ServerConfig.baseUrl() + "/push/1.4/notification/" + notificationId;
            response = RequestSender.sendRequest(url, null);
        }

        // A blank reply gives an empty JSONObject instead of an error.
        if (StringUtils.isNotBlank(response)) {
            try {
                json = new JSONObject(response);
                json = json.getJSONObject("result");
            } catch (JSONException ex) {
                // Both unparsable text and a reply without a "result" object end here.
                throw new ObsalioException(ErrorCode.EC_INVALID_JSON, "JSON is invalid.");
            }
        } else {
            json = new JSONObject();
        }
        return json;
    }

    public static boolean isRichOrUrlPush() {
        String pushType = ObsalioIntentService.getPushType();

        // Compares the type string from ObsalioIntentService with the enum names, so a null type
        // counts as neither.
        if (pushType != null
                && (pushType.equals(PushType.URLPUSH.name())
                || pushType.equals(PushType.RICH.name()))) {
            return true;
        }

        return false;
    }

    public static boolean isPushEnabled(Context context) {
        return PushPreferences.isRegisteredOnServer(context);
    }

    public static void startRegistration(ActivityConfig config) throws ObsalioException {
        // Both required values are checked before any state changes.
        if (config.getActivityClass() == null) {
            throw new ObsalioException(ErrorCode.EC_NULL_EXCEPTION,
                    "Activity Class cannot be null");
        }
        if (config.getSenderId() == null) {
            throw new ObsalioException(ErrorCode.EC_NULL_EXCEPTION,
                    "Sender Id cannot be null");
        }

        // Segmentation is checked with AppConfig only when the config actually carries tags.
        if (config.tags != null && !config.tags.isEmpty())
        {
            AppConfig.checkServiceAllowed("PUSH_SEGMENTATION");
        }

        Context context = config.context;
        PackageManager packageManager = context.getPackageManager();
        // Without a PackageManager the manifest checks are skipped entirely.
        if (packageManager != null) {
            Intent serviceIntent = new Intent(context, ObsalioIntentService.class);

            // Both queries use MATCH_DEFAULT_ONLY; an empty result means the component is not
            // declared for this app.
            int intentServiceResolveCode = PackageManager.MATCH_DEFAULT_ONLY;
            if (packageManager.queryIntentServices(serviceIntent, intentServiceResolveCode).size() == 0) {
                throw new ObsalioException(ErrorCode.EC_PUSH_ERROR,
                        "You did not include ObsalioIntentService definition in your application. The device is not registered, please add this line to Manifest.xml file: <service android:name=\"com.obsalio.mobile.ObsalioIntentService\" />");
            }

            Intent receiverIntent = new Intent(context, ObsalioBroadcastReceiver.class);
            if (packageManager.queryBroadcastReceivers(receiverIntent, intentServiceResolveCode).size() == 0) {
                throw new ObsalioException(ErrorCode.EC_PUSH_ERROR,
                        "You did not include ObsalioBroadcastReceiver definition in your application. The device is not registered, please add this definition to Manifest.xml file.");
            }
        }
        // These fields are assigned before the device and permission checks, so they stay set even
        // when those checks throw.
        senderId = config.senderId;

        overrideTags = config.overrideTags;

        if (config.customFields != null) {
            customFields = new JSONObject(config.customFields);
        }

        activityClass = config.activityClass;
        tags = config.tags;
        location = config.location;
        try {
            // Any exception from the device check is mapped to EC_PUSH_DEVICE_NOT_REGISTERED with
            // a fixed message.
            PushPreferences.checkDevice(context);
        } catch (Exception ex) {
            throw new ObsalioException(ErrorCode.EC_PUSH_DEVICE_NOT_REGISTERED,
                    "Device does not have package: com.google.android.gsf");
        }

        try {
            PushPreferences.checkManifest(context);
        } catch (Exception ex) {
            throw new ObsalioException(ErrorCode.EC_PUSH_DEVICE_NOT_REGISTERED,
                    "Device does not have necessary permissions!");
        }

        String registrationId = PushPreferences.getRegistrationId(context);

        final LocalSession localSession = LocalSession.getInstance(context);
        final String activityName = activityClass.getName();
        localSession.put("ObsalioPushActivity", "class", activityName);

        // A stored id that the default config does not mark as registered is only posted to the
        // server; with no id, or with one already registered, a fresh registration is requested
        // from PushPreferences.
        if (StringUtils.isNotBlank(registrationId)
                && !SdkConfig.getDefaultConfig().getRegistered()) {
            registerAsync(context, registrationId, tags, overrideTags);
        } else {
            PushPreferences.register(context, new String[] {PushManager.senderId});
        }
    }

    private static void fetchNotificationAsync(final String notificationId, final Callback callback) {
        NotificationFetchTask task = new NotificationFetchTask(callback, notificationId);
        BackgroundTask.execute(task);
    }

    public static String getRegistrationId(Context context) {
        return PushPreferences.getRegistrationId(context);
    }

    /**
     * Builds the notification from the push JSON: RICH takes its HTML and optional expiry, URLPUSH
     * takes the URL and inject script, any other type gives plain NotificationData. A missing
     * required field such as "title" or "message" is logged and replaced by an empty
     * RichPushNotification, losing every value set so far.
     */
    static NotificationData parsePushObject(final JSONObject jsonObject) {
        NotificationData notification;

        try {
            PushType pushType = PushType.valueOf
                    (jsonObject.getString("pushType"));
            if (pushType == PushType.RICH) {
                notification = new RichPushNotification();
                // The expiration date is read as epoch milliseconds.
                if (jsonObject.has("expirationDate")) {
                    ((RichPushNotification) notification).setExpirationDate(
                            new Date(jsonObject.getLong("expirationDate")));
                }
                ((RichPushNotification) notification).setContent(
                        jsonObject.getString("richPushHtml"));
            } else if (pushType == PushType.URLPUSH) {
                notification = new RichPushNotification();
                ((RichPushNotification) notification).setContent(
                        jsonObject.getString("urlPushUrl"));
                ((RichPushNotification) notification).setInjectScript(
                        jsonObject.getString("injectRichPushScript")
                );
            } else {
                notification = new NotificationData();
            }

            // Without "createDate" the parse time is used, and without "sendDate" the create date
            // is reused, so send never precedes create by default.
            if (jsonObject.has("createDate")) {
                notification.setCreateDate(new Date(jsonObject.getLong("createDate")));
            } else {
                notification.setCreateDate(new Date());
            }

            if (jsonObject.has("sendDate")) {
                notification.setSendDate(new Date(jsonObject.getLong("sendDate")));
            } else {
                notification.setSendDate(notification.getCreateDate());
            }

            notification.setNotificationId(jsonObject.getString("notificationId"));
            notification.setMessage(jsonObject.getString("message"));
            // Every parsed notification is marked READ regardless of its earlier state.
            notification.setStatus(NotificationStatus.READ);
            notification.setTitle(jsonObject.getString("title"));
            notification.setType(PushType.valueOf(jsonObject.getString("pushType")));

            // Errors in the custom data are logged here and do not discard the notification built
            // so far.
            try {
                if (jsonObject.has("customJson")) {
                    final JSONObject backEndExtras = jsonObject.getJSONObject("customJson");

                    Iterator<String> keys = backEndExtras.keys();

                    Map<String, String> map = new HashMap<String, String>();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        // customJson values are read with getString, which converts a non-string
                        // value to text.
                        map.put(key, backEndExtras.getString(key));
                    }
                    notification.setParams(map);
                }

                if (jsonObject.has("eventCustomJson")) {
                    final JSONObject eventExtras = jsonObject.getJSONObject("eventCustomJson");

                    Iterator<String> keys = eventExtras.keys();

                    Map<String, String> map = new HashMap<String, String>();
                    while (keys.hasNext()) {
                        // Each event key is read in its own try, so one unreadable value skips
                        // only that key; values become text, e.g. 5 becomes "5".
                        try{
                            final String key = keys.next();
                            map.put(key, String.valueOf(eventExtras.get(key)));
                        } catch (Exception ex) {
                            Logger.error("ObsalioPushService", "Custom event data can not be read.", ex);
                        }
                    }
                    notification.setExtras(map);
                }
            } catch (Exception ex) {
                Logger.error("ObsalioPushService", "Cannot read custom json for push!", ex);
            }

            // Category and logo are optional and left unset when absent.
            if (jsonObject.has("category")) {
                notification.setCategory(jsonObject.getString("category"));
            }
            if(jsonObject.has("pushLogoUrl")){
                notification.setLogoUrl(jsonObject.getString("pushLogoUrl"));
            }
        } catch (Exception ex) {
            Logger.error("ObsalioPushService", "convertPushObject method failed", ex);
            notification = new RichPushNotification();
        }

        return notification;
    }

    static boolean isUrlPush() {
        String pushType = ObsalioIntentService.getPushType();

        // True only for URLPUSH, unlike isRichOrUrlPush, which also accepts RICH.
        if (pushType != null && pushType.equals(PushType.URLPUSH.name())) {
            return true;
        }

        return false;
    }

    /**
     * Lombok's SneakyThrows lets the ObsalioExceptions below escape without a throws clause. The
     * result is true only for HTTP 200 with code 1000; a 200 with another code or with no body
     * returns false without throwing.
     */
    @SneakyThrows
    static boolean sendRegisterRequest(Context context, String registrationId,
                                       List tags, boolean overrideTags) {
        boolean ret = false;
        SdkClient.setContext(context);
        SdkClient.checkApiKey();
        AppConfig.checkServiceAllowed("PUSH_BROADCAST");
        HttpClient client = new DefaultHttpClient();

        HttpPost httpPost = null;
        JSONObject json = new JSONObject();

        try {
            json.put("sid", SessionManager.getSessionId());
            json.put("registrationId", registrationId);
            json.put("iid", SdkClient.getInstallationId());
            // The zone and daylight offsets in milliseconds are divided into hours, e.g. UTC+5:30
            // without daylight saving gives 19800000 / 3600000 = 5.5, sent as "5.5".
            json.put("timeZoneHourOffset", "" + (Calendar.getInstance().get(Calendar.ZONE_OFFSET)
                    + Calendar.getInstance().get(Calendar.DST_OFFSET))
                    / (1000F * 60F * 60F));
            json.put("platform", "ANDROID");
            json.put("did", SdkClient.getDeviceId());
            json.put("overrideTags", PushManager.overrideTags?"true":"false");
            // Interactive means API level 16 or higher.
            json.put("isInteractive", Build.VERSION.SDK_INT > 15 ? "true" : "false");

                if (location != null) {
                List locationList = new ArrayList();
                locationList.add(location.getLatitude());
                locationList.add(location.getLongitude());
                json.put("latestLocation", new JSONArray(locationList));
            }

                if (customFields != null) {
                    json.put("customFields", customFields);
            }

            // Automatic tags come before caller tags: with segmentation allowed, version 1.2 on a
            // phone and caller tags ["news"], the list is ["Android AppVersion:1.2", "Android
            // Phone", "news"].
            final List temporaryTags = new ArrayList();

            if (AppConfig.isServiceAllowed("PUSH_SEGMENTATION"))
            {
                PackageInfo pInfo = null;
                try {
                    pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    String version = pInfo.versionName;
                    temporaryTags.add("Android AppVersion:" + version);
                }catch (PackageManager.NameNotFoundException ex){
                    Logger.warning("ObsalioPushService", "Error when reading package name, device is not registered to app version automatically");
                }

                // PermissionChecker counts a large or bigger screen layout as a tablet.
                if(PermissionChecker.isTablet(context)){
                    temporaryTags.add("Android Tablet");
                }else{
                    temporaryTags.add("Android Phone");
                }

            }

            if (tags != null && tags.size() > 0) {
                for (String tag : (List<String>) tags) {
                    if (StringUtils.isNotBlank(tag)) {
                        temporaryTags.add(tag);
                    }
                }
            }

            // The "tags" key is sent only when at least one tag was collected.
            if (temporaryTags.size() > 0) {
                json.put("tags", new JSONArray(temporaryTags));
            }

            final String apiKey = SdkClient.getApiKey(SdkClient.getContext());
            final String pushServiceUrl = ServerConfig.pushUrl();
            final String url = pushServiceUrl + "/1.4/registration";
            httpPost = new HttpPost(url);
            httpPost.setHeader("X-obsalio-api-key", apiKey);
            httpPost.addHeader("X-obsalio-sdk", "android");
            httpPost.addHeader("X-obsalio-sdk-version", "2.9.5");
            httpPost.addHeader("Content-Type", "application/json;charset=UTF-8");

            final StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");
            httpPost.setEntity(stringEntity);

            // The request runs synchronously, so this method belongs on the background executor.
            HttpResponse res = client.execute(httpPost);
            if (res == null) {
                throw new ObsalioException(ErrorCode.EC_NULL_EXCEPTION,
                        "Response of register push notification method is null");
            }

            int httpCode = res.getStatusLine().getStatusCode();

            HttpEntity entity = res.getEntity();
            if (entity != null) {
                String body = StringUtils.readStream(entity.getContent());
                json = new JSONObject(body);

                // Local registration state changes only on HTTP 200 with code 1000; a missing
                // "code" raises a JSONException caught below.
                if (httpCode == HttpStatus.SC_OK) {
                    int code = json.getInt("code");
                    if (code == 1000) {
                        PushPreferences.setRegisteredOnServer(context, true);
                        LocalSession.getInstance(context).put("pushSettings", "unregister_called", false);
                        // the server's action sets of interactive pushes, read by category when one arrives
                        JSONObject actionSets = json.optJSONObject("notificationStyleActions");
                        // A reply without action sets stores nothing, and earlier stored
                        // categories are left as they were.
                        Iterator<String> categories = actionSets == null ? null : actionSets.keys();
                        while (categories != null && categories.hasNext()) {
                            String category = categories.next();
                            LocalSession.getInstance(context).put("notificationStyleActions", category, actionSets.getJSONObject(category).toString());
                        }
                        ret = true;
                    }
                } else {
                    // Any status other than 200 throws, with the server's message when the body
                    // has one.
                    if (json.has("message")) {
                        throw new ObsalioException(ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION,
                                json.getString("message"));
                    } else {
                        throw new ObsalioException(ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION,
                                "Http exception occurred while registering device with HTTP Code : "
                                        + httpCode);
                    }
                }
            }
        } catch (JSONException jsonEx) {
            throw new ObsalioException(ErrorCode.EC_INVALID_JSON,
                    "Json in the response of registering device is invalid.");
        } catch (IOException ioEx) {
            throw new ObsalioException(ErrorCode.EC_IO_EXCEPTION,
                    "IO Exception occurred while registering device to get push notification");
        } finally {
            // Each call builds its own client, so the request is aborted and the connection
            // manager shut down on every path.
            if (httpPost != null) {
                httpPost.abort();
            }

            client.getConnectionManager().shutdown();
        }

        return ret;
    }

    @SneakyThrows
    static void sendUnregisterRequest(Context context, String registrationId, List tags) {
        HttpDelete httpDelete = null;

        SdkClient.setContext(context);
        SdkClient.checkApiKey();

        HttpClient client = new DefaultHttpClient();
        try {
            String tagJson = null;
            final String apiKey = SdkClient.getApiKey(SdkClient.getContext());
            final String pushServiceUrl = ServerConfig.pushUrl();
            String url = pushServiceUrl + "/1.4/registration/" + registrationId;
            if (tags != null && !tags.isEmpty()) {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                tagJson = new JSONArray(tags).toString();
                params.add(new BasicNameValuePair("tags", tagJson));
                params.add(new BasicNameValuePair("sid", SessionManager.getSessionId()));
                // Tags ["a"] become the query "?tags=%5B%22a%22%5D&sid=..." after URL encoding.
                String queryParameters = "?" + URLEncodedUtils.format(params, "UTF-8");
                url += queryParameters;
            }
            httpDelete = new HttpDelete(url);
            httpDelete.setHeader("X-obsalio-api-key", apiKey);
            httpDelete.addHeader("X-obsalio-sdk", "android");
            httpDelete.addHeader("X-obsalio-sdk-version", "2.9.5");
            httpDelete.addHeader("Content-Type", "application/json;charset=UTF-8");

            HttpResponse res = client.execute(httpDelete);

            if (res == null) {
                throw new ObsalioException(ErrorCode.EC_NULL_EXCEPTION,
                        "Response of unregister push notification method is null");
            }

            int httpCode = res.getStatusLine().getStatusCode();

            HttpEntity entity = res.getEntity();
            JSONObject json;
            if (entity != null) {
                String body = StringUtils.readStream(entity.getContent());
                json = new JSONObject(body);
                if (httpCode == HttpStatus.SC_OK) {
                    int code = json.getInt("code");
                    // A null tagJson marks a whole-device unregistration rather than a tag
                    // removal.
                    if (code == 1000 && tagJson == null) {
                        PushPreferences.setRegisteredOnServer(context, false);
                        PushPreferences.clearRegistrationId(context);
                        LocalSession.getInstance(context).put("pushSettings", "unregister_called", true);
                    }
                } else {
                    if (json.has("message")) {
                        throw new ObsalioException(ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION,
                                json.getString("message"));
                    } else {
                        throw new ObsalioException(ErrorCode.EC_HTTP_PROTOCOL_EXCEPTION,
                                "Http exception occurred while unregistering device with HTTP Code : "
                                        + httpCode);
                    }
                }
            }
        } catch (JSONException jsonEx) {
            throw new ObsalioException(ErrorCode.EC_INVALID_JSON,
                    "Json in the response of unregistering device is invalid.");
        } catch (IOException ioEx) {
            throw new ObsalioException(ErrorCode.EC_IO_EXCEPTION,
                    "IO Exception occurred while unregistering device from getting push notification");
        } finally {
            if (httpDelete != null) {
                httpDelete.abort();
            }
            client.getConnectionManager().shutdown();
        }
    }

    public static void unregisterPushAsync(ActivityConfig config) {
        Context context = config.getContext();
        String registrationId = getRegistrationId(context);
        // a copy: the caller may reuse the config's tag list for its next call before the task runs
        List configTags = config.tags == null ? null : new ArrayList(config.tags);
        // The null callback means a failure here is only logged by BackgroundTask.
        UnregisterPushTask unregisterPushTask = new UnregisterPushTask(null, context,
                registrationId, configTags);
        BackgroundTask.execute(unregisterPushTask);
    }

    public static void unregisterPush(Context context) {
        // The stored registration id is read now, before the background task runs.
        String registrationId = getRegistrationId(context);
        ActivityConfig config = new ActivityConfig(context, registrationId);
        unregisterPushAsync(config);
    }

    /**
     * enables of push inbox
     */
    public static void enablePushInbox() {
        // Fails early through checkApiKey, and the flag is stored through the context held by
        // SdkClient, so init must already have set it.
        SdkClient.checkApiKey();
        LocalSession.getInstance(SdkClient.getContext()).put("pushInboxEnabled", "pushInboxEnabled", true);
    }

    /**
     * disables of push inbox
     */
    public static void disablePushInbox() {
        // Stores false under the same key enablePushInbox sets, so the last of the two calls wins.
        SdkClient.checkApiKey();
        LocalSession.getInstance(SdkClient.getContext()).put("pushInboxEnabled", "pushInboxEnabled", false);
    }
}
