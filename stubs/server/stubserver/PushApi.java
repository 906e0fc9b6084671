package stubserver;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import stubserver.ServiceStandIn.Reply;
import stubserver.ServiceStandIn.Request;

/**
 * The push SDK's server (stand-in for the maker's push service): device registrations (with their tags, kept per installation), the
 * notifications it has sent (by id, or all of a type), and the events the SDK fires, single or in
 * bulk. send() is the push panel: it keeps a new notification and has GCM (its stand-in) deliver
 * it to every registration that holds one of its tags, or to all when it names none. The seed's
 * <push> section gives the action sets of interactive pushes, handed to a device when it registers.
 */
public class PushApi {

	private static final Map<ServiceStandIn, PushApi> byService = Collections.synchronizedMap(new WeakHashMap<>());

	/** One device registration. */
	public static class Registration {
		public final String registrationId;
		public String iid;
		public String deviceId;
		public final Set<String> tags = new LinkedHashSet<>();

		Registration(String registrationId) {
			this.registrationId = registrationId;
		}
	}

	public final Map<String, Registration> registrations = Collections.synchronizedMap(new LinkedHashMap<>());
	public final Map<String, JSONObject> notifications = Collections.synchronizedMap(new LinkedHashMap<>());
	/** Each fired event: {et, data, info, iid}. */
	public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
	private final JSONObject actionSets = new JSONObject();

	PushApi(ServiceStandIn service) {
		byService.put(service, this);
		Element push = State.first(service.state.seed, "push");
		for (Element set : State.children(push)) {
			JSONObject o = new JSONObject();
			try {
				for (String key : new String[] {"fbi", "sbi", "fbt", "sbt", "aa"}) {
					o.put(key, set.getAttribute(key));
				}
				o.put("fb_dismiss", Boolean.parseBoolean(set.getAttribute("fb_dismiss")));
				o.put("sb_dismiss", Boolean.parseBoolean(set.getAttribute("sb_dismiss")));
				actionSets.put(set.getAttribute("category"), o);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		service.route("/push/1.4/registration", this::register);
		service.route("/push/1.4/registration/*", this::unregister);
		service.route("/push/1.4/notification", this::notificationsOfType);
		service.route("/push/1.4/notification/*", this::notification);
		service.route("/push/media/*", this::media);
		service.route("/event/1.0/fireEvent", r -> fire(r, false));
		service.route("/event/1.0/fireEvent/bulk", r -> fire(r, true));
	}

	/** The push server of a running stand-in. */
	public static PushApi of(ServiceStandIn service) {
		return byService.get(service);
	}

	/** The events fired under a name, in order. */
	public List<JSONObject> events(String name) {
		List<JSONObject> out = new ArrayList<>();
		synchronized (events) {
			for (JSONObject e : events) {
				if (name.equals(e.optString("et"))) {
					out.add(e);
				}
			}
		}
		return out;
	}

	/**
	 * Sends a push: {pushType, title, message, tags[], extras{}} (extras are the GCM data keys of
	 * its style: _pvt, _btm, _ilm, _bpp, category, drr, payload, ...). Returns the new notification
	 * id; the number of devices reached is kept in the notification as "delivered".
	 */
	public String send(JSONObject push) throws JSONException {
		String id = UUID.randomUUID().toString();
		JSONObject n = new JSONObject(push.toString());
		n.put("notificationId", id);
		n.put("pushType", push.optString("pushType", "STANDARD"));
		long now = System.currentTimeMillis();
		n.put("createDate", now);
		n.put("sendDate", now);
		notifications.put(id, n);
		Map<String, String> data = new LinkedHashMap<>();
		data.put("obsalio_pushId", id);
		data.put("obsalio_push_type", n.getString("pushType"));
		data.put("obsalio_push_data", n.optString("message"));
		if (n.has("title")) {
			data.put("_cpt", n.getString("title"));
		}
		JSONObject extras = n.optJSONObject("extras");
		if (extras != null) {
			for (String key : keys(extras)) {
				data.put(key, extras.getString(key));
			}
		}
		if ("POPUP".equals(n.getString("pushType"))) {
			// an in-app popup: fetched by the app, not delivered through GCM
			if (!n.has("readStatus")) {
				n.put("readStatus", "NEW");
			}
			n.put("delivered", 0);
			return id;
		}
		JSONArray tags = n.optJSONArray("tags");
		int delivered = 0;
		List<Registration> all;
		synchronized (registrations) {
			all = new ArrayList<>(registrations.values());
		}
		for (Registration reg : all) {
			if (tags == null || tags.length() == 0 || holdsAny(reg, tags)) {
				if (GoogleCloudMessaging.deliver(reg.registrationId, data)) {
					delivered++;
				}
			}
		}
		n.put("delivered", delivered);
		return id;
	}

	private static boolean holdsAny(Registration reg, JSONArray tags) {
		for (int i = 0; i < tags.length(); i++) {
			if (reg.tags.contains(tags.optString(i))) {
				return true;
			}
		}
		return false;
	}

	Reply register(Request r) {
		if (!"POST".equals(r.method)) {
			return json(405, 1405, "POST only");
		}
		try {
			JSONObject body = new JSONObject(r.body);
			String id = body.optString("registrationId");
			if (id.isEmpty()) {
				return json(400, 1100, "registrationId is required");
			}
			Registration reg = registrations.computeIfAbsent(id, Registration::new);
			// one registration per installation: an installation's older id is dropped
			synchronized (registrations) {
				registrations.values().removeIf(o -> o != reg && o.iid != null && o.iid.equals(body.optString("iid")));
			}
			reg.iid = body.optString("iid", null);
			reg.deviceId = body.optString("did", null);
			if ("true".equals(body.optString("overrideTags"))) {
				reg.tags.clear();
			}
			JSONArray tags = body.optJSONArray("tags");
			for (int i = 0; tags != null && i < tags.length(); i++) {
				reg.tags.add(tags.getString(i));
			}
			JSONObject reply = ok();
			reply.put("notificationStyleActions", actionSets);
			return new Reply(200, "application/json", reply.toString());
		} catch (JSONException e) {
			return json(400, 1105, "invalid JSON");
		}
	}

	Reply unregister(Request r) {
		if (!"DELETE".equals(r.method)) {
			return json(405, 1405, "DELETE only");
		}
		String id = r.path.substring("/push/1.4/registration/".length());
		Registration reg = registrations.get(id);
		if (reg == null) {
			return json(404, 1204, "registration not found");
		}
		if (r.params.containsKey("tags")) {
			try {
				JSONArray tags = new JSONArray(r.get("tags"));
				for (int i = 0; i < tags.length(); i++) {
					reg.tags.remove(tags.getString(i));
				}
			} catch (JSONException e) {
				return json(400, 1105, "invalid tags");
			}
		} else {
			registrations.remove(id);
		}
		return json(200, 1000, "OK");
	}

	Reply notification(Request r) {
		String id = r.path.substring("/push/1.4/notification/".length());
		JSONObject n = notifications.get(id);
		if (n == null) {
			return json(404, 1404, "notification not found");
		}
		return result(n);
	}

	Reply notificationsOfType(Request r) {
		if ("POST".equals(r.method)) {
			try {
				String id = send(new JSONObject(r.body));
				return result(notifications.get(id));
			} catch (JSONException e) {
				return json(400, 1105, "invalid JSON");
			}
		}
		Set<String> types = new LinkedHashSet<>();
		try {
			JSONArray wanted = new JSONArray(r.params.getOrDefault("pushType", "[]"));
			for (int i = 0; i < wanted.length(); i++) {
				types.add(wanted.getString(i));
			}
		} catch (JSONException e) {
			return json(400, 1105, "invalid pushType");
		}
		int max = r.params.containsKey("max") ? Integer.parseInt(r.get("max")) : Integer.MAX_VALUE;
		JSONArray out = new JSONArray();
		synchronized (notifications) {
			for (JSONObject n : notifications.values()) {
				if (out.length() < max && (types.isEmpty() || types.contains(n.optString("pushType")))) {
					out.put(n);
				}
			}
		}
		return result(out);
	}

	Reply fire(Request r, boolean bulk) {
		try {
			if (bulk) {
				JSONArray list = new JSONArray(r.body);
				for (int i = 0; i < list.length(); i++) {
					events.add(list.getJSONObject(i));
				}
			} else {
				events.add(new JSONObject(r.body));
			}
			return json(200, 1000, "OK");
		} catch (JSONException e) {
			return json(400, 1105, "invalid JSON");
		}
	}

	/** The push panel's uploaded pictures: a solid placeholder, its colour taken from the name. */
	Reply media(Request r) {
		return LegacyApi.png(64, 32, new java.awt.Color(r.path.hashCode() & 0x7f7f7f));
	}

	private static Reply result(Object value) {
		try {
			JSONObject o = ok();
			o.put("result", value);
			return new Reply(200, "application/json", o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok() throws JSONException {
		JSONObject o = new JSONObject();
		o.put("code", 1000);
		o.put("message", "OK");
		return o;
	}

	private static Reply json(int status, int code, String message) {
		try {
			JSONObject o = new JSONObject();
			o.put("code", code);
			o.put("message", message);
			return new Reply(status, "application/json", o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static List<String> keys(JSONObject o) {
		List<String> out = new ArrayList<>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
			out.add(it.next());
		}
		return out;
	}
}
