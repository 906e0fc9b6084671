/*
 * Fetches popup messages from the server, keeps them in a file cache, and holds per-event-type
 * lists in memory, all through static state shared by the whole process. enable must succeed
 * first, because fetchPopups returns an empty list while the service is inactive. A fetch passes
 * through parseResponse, which writes a non-empty result to the file cache and reloads it for
 * nm:OpenAppEvent, and then through parsePopups. loadCachedPopups feeds storePopups, which fills
 * popupCache and notifies the listener. reset empties both caches and, if the service was active,
 * deactivates it and arranges one refetch on the next enable.
 */
package com.obsalio.mobile;

import com.obsalio.mobile.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches popup push messages and caches them by event type.
 */
public class PopupService {
    private static PopupService instance;
    /**
     * Maps an event type string to its list of PopupItem; storePopups locks on this map when
     * writing.
     */
    protected static Map popupCache = new HashMap();
    private static String tag = "Obsalio Popup Service";
    /**
     * Set by reset when the service was active; enable then fetches once and clears it.
     */
    private static boolean refetchPending;
    private static boolean active;
    static boolean needsRefresh = true;
    protected static PopupListener listener;

    static
    {
        active = false;
        refetchPending = false;
        needsRefresh = true;
        listener = null;
    }

    private PopupService(){
    }

    protected static PopupService getInstance()
    {
        if(instance == null)
            instance = new PopupService();
        return instance;
    }

    /**
     * An entry missing a required string field is logged and skipped, so the list can be shorter
     * than the array. createDate and sendDate arrive as strings holding a decimal count of
     * milliseconds for new Date(long).
     */
    private static List parsePopups(JSONArray array) {
        List list = new ArrayList();
        for(int i = 0; i < array.length(); i++)
            try {
                JSONObject jsonobject = array.getJSONObject(i);
                PopupItem popup = new PopupItem();
                popup.setEventType(jsonobject.getString("eventType"));
                popup.setRichPushHtml(jsonobject.getString("richPushHtml"));
                popup.setNotificationId(jsonobject.getString("notificationId"));
                popup.setTitle(jsonobject.getString("title"));
                popup.setCreateDate(new Date(Long.valueOf(jsonobject.getString("createDate")).longValue()));
                popup.setSendDate(new Date(Long.valueOf(jsonobject.getString("sendDate")).longValue()));
                popup.setRead(jsonobject.getString("readStatus").equals("READ"));
                popup.setAutoTriggerOption(jsonobject.getString("autoTriggerOption"));
                list.add(popup);
            }
            catch(JSONException jsonexception) {
                Logger.error(tag, "Invalid JSON", jsonexception);
            }

        return list;
    }

    /**
     * Null or empty input returns an empty array and leaves the cache untouched. A body without a
     * "result" array throws ObsalioException. A non-empty result replaces the file cache; an empty
     * one keeps the old cache. needsRefresh is cleared in every case that does not throw.
     */
    static JSONArray parseResponse(String response) throws ObsalioException {
        JSONArray results = new JSONArray();

        if(StringUtils.isNotBlank(response))
        {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                results = jsonObject.getJSONArray("result");
            } catch (JSONException e) {
                throw new ObsalioException(ErrorCode.EC_INVALID_JSON, "JSON is invalid.");
            }

            if (results != null) {
                if (results.length() > 0) {
                    String serializedPopups = results.toString();
                    try {
                        // Deleting before writing leaves only the newest list in the file, and the
                        // reload that follows refreshes the in-memory list for nm:OpenAppEvent.
                        FileCache.deleteAll(FileCache.hashKey("ObsalioPopupList"));
                        FileCache.write(FileCache.hashKey("ObsalioPopupList"), serializedPopups);
                        PopupService.getInstance().loadCachedPopups("nm:OpenAppEvent");
                    } catch (IOException ioexception) {
                        Logger.error(tag, "Exception occurred while adding popups to cache.", ioexception);
                    }
                }
            } else {
                results = new JSONArray();
            }
        }

        needsRefresh = false;
        return results;
    }

    static void requestPopups(final Callback callback) {
        final PopupFetchRequest request = new PopupFetchRequest(callback);
        BackgroundTask.execute(request);
    }


    /**
     * eventType must not be null. The list is filtered in place, so the caller's list loses every
     * popup of another type. If nothing matches, the cached entry for that type stays as it was
     * and the listener is not called.
     */
    private void storePopups(List popups, String eventType)
    {
        // keep only the popups of the given event type
        Iterator iterator = popups.iterator();
        while(iterator.hasNext()) {
            if(!eventType.equals(((PopupItem)iterator.next()).getEventType()))
                iterator.remove();
        }

        if(popups.size() > 0)
        {
            synchronized (popupCache) {
                popupCache.put(eventType, popups);
            }

            if(listener != null)
                listener.onPopupsUpdated(popups, eventType);
        }
    }

    /**
     * The allowed-service check runs first; if it throws, active is left unchanged and no fetch
     * starts.
     */
    static void enable() throws ObsalioException {
        AppConfig.checkServiceAllowed("PUSH_POPUP");
        active = true;
        if(refetchPending)
        {
            requestPopups(new PopupLoadCallback());
            refetchPending = false;
        }
    }

    /**
     * The caches are cleared on every call, but the flags are reset only when the service was
     * active, so two resets in a row still schedule a single refetch.
     */
    static void reset()
    {
        FileCache.deleteAll(FileCache.hashKey("ObsalioPopupList"));
        popupCache.clear();
        if(active)
        {
            active = false;
            instance = null;
            listener = null;
            refetchPending = true;
            needsRefresh = true;
        }
    }


    static List fetchPopups() throws ObsalioException {
        JSONArray results;
        if(!active)
            return new ArrayList();

        String url = ServerConfig.baseUrl() + "/push/1.4/notification";
        Map params = new HashMap();
        // max is sent as the decimal text of Integer.MAX_VALUE (2147483647), and pushType as the
        // JSON array text ["POPUP"].
        params.put("max", String.valueOf(Integer.MAX_VALUE));
        List pushTypes = new ArrayList();
        pushTypes.add("POPUP");
        params.put("pushType", (new JSONArray(pushTypes)).toString());
        results = parseResponse(RequestSender.sendRequest(url, params));

        // Reached only when parseResponse did not throw, after the cache has been updated.
        SdkClient.applyPendingApiKey();
        return parsePopups(results);
    }

    protected void loadCachedPopups(String eventType)
    {
        // While inactive, nothing is read and no listener is called.
        if(PopupService.active)
        {
            String popupsListJSON = null;
            try {
                popupsListJSON = FileCache.read(FileCache.hashKey("ObsalioPopupList"));
            } catch (IOException e) {
                Logger.error(tag, "Exception occurred while reading popups from cache.", e);
            }
            List popups;
            // A read failure or a blank cache leaves the memory cache untouched; invalid cached
            // JSON only prints a stack trace.
            if(StringUtils.isNotBlank(popupsListJSON)) {
                try {
                    popups = parsePopups(new JSONArray(popupsListJSON));
                    storePopups(popups, eventType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
