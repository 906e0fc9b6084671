package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

import stubserver.ServiceStandIn.Reply;
import stubserver.ServiceStandIn.Request;

/**
 * The main screen's pages (stand-in): the home rows and banner, the contact page and the
 * partner-app logs, answered from seed.xml's catalogue and this state; LegacyApi answers the film
 * grids and the TRT archive for both generations of screens.
 */
public class PagesApi {

	final ServiceStandIn service;
	final LegacyApi catalog;
	/** The partner-app logs: "device" rows (app id, device id) and "user" rows (app id, user id, device id, installed). */
	public final List<String[]> deviceLogs = new ArrayList<>(), userLogs = new ArrayList<>();
	/** The home banner: image (the resizer's source path), link, partner app id ("0": none). */
	public String bannerImage = "banner/home.jpg", bannerLink = "http://www.film-club.example/kampanya", bannerApp = "0";

	PagesApi(ServiceStandIn service) {
		this.service = service;
		this.catalog = service.legacy;
		service.api("GetProductsByType", this::byType);
		service.api("HomepageBanner", this::banner);
		service.api("InsertExternalApplicationDeviceLog", r -> log(deviceLogs, r.get("externalApplicationId"), r.get("deviceId")));
		service.api("InsertExternalApplicationUserLog", r -> log(userLogs, r.get("externalApplicationId"), r.get("userId"),
				r.get("deviceId"), r.get("isInstalled")));
		service.route("/SFilmAndroidService/sfilm_contact_us.aspx", this::contact);
	}

	/** Type 1: the newest films by year; type 0: the best rated; eight each. */
	Reply byType(Request r) {
		List<Element> films = new ArrayList<>(catalog.all("film"));
		Comparator<Element> order = "1".equals(r.get("type"))
				? Comparator.comparing((Element f) -> f.getAttribute("year"))
				: Comparator.comparing((Element f) -> Double.parseDouble(f.getAttribute("imdb").replace(',', '.')));
		films.sort(order.reversed());
		StringBuilder xml = new StringBuilder("<Products>");
		for (Element f : films.subList(0, Math.min(8, films.size()))) {
			xml.append("<Product>").append(catalog.common(f, f.getAttribute("categories").split(" ")[0])).append("</Product>");
		}
		return Reply.xml(xml.append("</Products>").toString());
	}

	Reply banner(Request r) {
		SigninApi.User user = service.signin.user(r, "userId");
		boolean activated = user != null && user.phoneActivated;
		return Reply.xml("<Items><Item>" + LegacyApi.tag("UserActivated", activated ? 1 : 0)
				+ LegacyApi.tag("BannerImage", "http://" + service.address() + "/ImageResizer.aspx?src=" + bannerImage + "&w=640&h=200") + LegacyApi.tag("BannerLink", bannerLink)
				+ LegacyApi.tag("ExternalApplicationId", bannerApp) + "</Item></Items>");
	}

	static Reply log(List<String[]> into, String... row) {
		into.add(row);
		return Reply.xml("<Items><Item><result>1</result></Item></Items>");
	}

	/** The contact form, filled with the fields it was sent. */
	Reply contact(Request r) {
		StringBuilder html = new StringBuilder("<html><head><title>İletişim</title></head><body><form method=\"post\">");
		for (String field : new String[] { "uid", "email", "name", "surname", "phone" }) {
			html.append("<input name=\"").append(field).append("\" value=\"").append(ServiceStandIn.esc(r.get(field))).append("\"/>");
		}
		return new Reply(200, "text/html; charset=utf-8", html.append("<textarea name=\"message\"></textarea></form></body></html>").toString());
	}
}
