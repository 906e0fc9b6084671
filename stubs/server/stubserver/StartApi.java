package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

import stubserver.ServiceStandIn.Reply;
import stubserver.ServiceStandIn.Request;

/**
 * The program's start calls (stand-in for the maker's service): the partner apps
 * (GetExternalApplicationList), the version check (VersionCheck: an update only for a version
 * older than the seed's) and the device registration (AddDevice: a new device id for a device not
 * seen before, the same id for one seen before, the days and text of its model's free-film
 * campaign). Data comes from the seed's <start> section.
 */
public class StartApi {

	final ServiceStandIn service;
	final Element start;
	/** The newest app version; the seed's, unless set since. */
	public volatile String latestVersion;
	/** Device ids allocated so far, by the device's serial number and IMEI. */
	public final Map<String, Integer> devices = new LinkedHashMap<>();
	private int nextDeviceId;

	StartApi(ServiceStandIn service) {
		this.service = service;
		start = State.first(service.state.seed, "start");
		latestVersion = State.first(start, "version").getAttribute("latest");
		nextDeviceId = Integer.parseInt(State.first(start, "devices").getAttribute("firstId"));
		service.api("GetExternalApplicationList", r -> applications());
		service.api("VersionCheck", this::versionCheck);
		service.api("AddDevice", this::addDevice);
	}

	Reply applications() {
		StringBuilder xml = new StringBuilder("<Applications>");
		for (Element app : State.children(State.first(start, "applications"))) {
			xml.append("<Application>");
			for (String tag : new String[] {"Id", "Name", "AppId", "AppLinkBanner", "AppLinkPopup", "BannerImageUrl", "ImageUrl"}) {
				xml.append('<').append(tag).append('>').append(ServiceStandIn.esc(text(app.getAttribute(tag)))).append("</").append(tag).append('>');
			}
			xml.append("</Application>");
		}
		return Reply.xml(xml.append("</Applications>").toString());
	}

	Reply versionCheck(Request r) {
		Element version = State.first(start, "version");
		boolean older = compare(r.get("version"), latestVersion) < 0;
		return Reply.xml("<items><item><urlAndroid>" + ServiceStandIn.esc(older ? text(version.getAttribute("url")) : "ok")
				+ "</urlAndroid><message>" + ServiceStandIn.esc(older ? version.getTextContent().trim() : "") + "</message></item></items>");
	}

	synchronized Reply addDevice(Request r) {
		String key = r.get("SeriNo") + "/" + r.get("Imei");
		Integer id = devices.get(key);
		if (id == null) {
			id = nextDeviceId++;
			devices.put(key, id);
		}
		Element campaign = campaign(r.get("ModelNo"));
		return Reply.xml("<Items><Item><DeviceID>" + id + "</DeviceID><ImeiInCampaing>" + (campaign != null)
				+ "</ImeiInCampaing><ImeiFilmRemainingDays>" + (campaign == null ? 0 : campaign.getAttribute("days"))
				+ "</ImeiFilmRemainingDays><PromotionFilmModelNoDesc>" + ServiceStandIn.esc(campaign == null ? "" : campaign.getTextContent())
				+ "</PromotionFilmModelNoDesc></Item></Items>");
	}

	/** The free-film campaign that names a device model, or null. */
	Element campaign(String model) {
		for (Element campaign : State.children(State.first(start, "campaigns"))) {
			if ((" " + campaign.getAttribute("models") + " ").contains(" " + model + " ")) {
				return campaign;
			}
		}
		return null;
	}

	private String text(String value) {
		return value.replace("{base}", "http://" + service.address());
	}

	/** Compares dotted version numbers part by part ("1.9" < "1.10"); a missing part counts as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int parse(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
