package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import stubserver.ServiceStandIn.Reply;
import stubserver.ServiceStandIn.Request;

/**
 * The detail screens' calls of both generations (stand-in): a film's details (GetProductDetails,
 * from the seed's catalogue and its <detail> persons), comments (GetComments, InsertComments; kept
 * in LegacyApi.comments, where DeleteComment removes them), the device's free-film days
 * (GetPromotionFilmRights: the campaign days of a registered device's model), the film's push
 * tags (GetObsalioTags), and the ad server on the advertising path (type=GetAdv hands out the
 * seed's ads in turn, each in a new session; type=LogAdv records how a session's ad was watched).
 */
public class DetailApi {

	final ServiceStandIn service;
	final Element detail;
	/** Ad sessions handed out: session id, ad id, user id, product id. */
	public final List<String[]> adSessions = new ArrayList<>();
	/** LogAdv reports: session id, seconds watched, status. */
	public final List<String[]> adLogs = new ArrayList<>();

	DetailApi(ServiceStandIn service) {
		this.service = service;
		detail = State.first(service.state.seed, "detail");
		service.api("GetProductDetails", r -> details(r.get("ProductID")));
		service.api("GetComments", this::comments);
		service.api("InsertComments", this::insertComment);
		service.api("GetPromotionFilmRights", this::filmRights);
		service.api("GetObsalioTags", this::tags);
		service.route("/AdvertisingService/Default.aspx", r -> "LogAdv".equals(r.get("type")) ? logAd(r) : ad(r));
	}

	Reply details(String id) {
		Element f = service.legacy.film(id);
		if (f == null) {
			return Reply.xml("<Products></Products>");
		}
		String category = f.getAttribute("categories").split(" ")[0];
		StringBuilder xml = new StringBuilder("<Products><Product>").append(service.legacy.common(f, category))
				.append(LegacyApi.tag("ProductItemID", id)).append(LegacyApi.tag("ProductGroupID", category))
				.append(LegacyApi.tag("TitleOriginal", f.getAttribute("name"))).append(LegacyApi.tag("TitleTurkish", f.getAttribute("turkish")))
				.append(LegacyApi.tag("PlotSummary", f.getTextContent())).append(LegacyApi.tag("IsDubbed", f.getAttribute("dubbed")))
				.append(LegacyApi.tag("IsSubtitled", f.getAttribute("subtitled"))).append(LegacyApi.tag("IsTrailer", false))
				.append(LegacyApi.tag("ReleaseDate", "01.01." + f.getAttribute("year"))).append(LegacyApi.tag("Countries", f.getAttribute("countries")))
				.append(LegacyApi.tag("StudiosPlainText", "")).append(LegacyApi.tag("HasSubProductItems", false));
		int nameId = 1;
		for (Element p : State.children(detail)) {
			if (p.getTagName().equals("person") && p.getAttribute("film").equals(id)) {
				xml.append("<Person>").append(LegacyApi.tag("NameID", nameId++)).append(LegacyApi.tag("GivenName", p.getAttribute("given")))
						.append(LegacyApi.tag("MiddleName", "")).append(LegacyApi.tag("FamilyName", p.getAttribute("family")))
						.append(LegacyApi.tag("JobTitleID", p.getAttribute("role"))).append(LegacyApi.tag("JobTitle", p.getAttribute("title")))
						.append(LegacyApi.tag("CharacterName", "")).append(LegacyApi.tag("IsStarring", "13".equals(p.getAttribute("role"))))
						.append("</Person>");
			}
		}
		String[][] files = { { "dubbed", "1", "Türkçe Dublaj" }, { "subtitled", "2", "Türkçe Altyazılı" } };
		for (String[] file : files) {
			if ("true".equals(f.getAttribute(file[0]))) {
				xml.append("<File>").append(LegacyApi.tag("FileFeatureID", file[1])).append(LegacyApi.tag("FileFeatureDescription", file[2]))
						.append(LegacyApi.tag("VirtualPath", "http://" + service.address() + "/media/" + id + "_" + file[1] + ".mp4"))
						.append("</File>");
			}
		}
		return Reply.xml(xml.append("</Product></Products>").toString());
	}

	/** A film's comments, newest first, each user named as the asking generation knows them; CreateDate is the minutes since each was written. */
	synchronized Reply comments(Request r) {
		List<String[]> comments = service.legacy.comments;
		StringBuilder xml = new StringBuilder("<items>");
		for (int i = comments.size() - 1; i >= 0; i--) {
			String[] c = comments.get(i);
			if (c[2].equals(r.get("FilmID"))) {
				long minutes = (System.currentTimeMillis() - Long.parseLong(c[5])) / 60000;
				SigninApi.User u = service.signin.byId(c[1]);
				xml.append("<item>").append(LegacyApi.tag("ID", c[0])).append(LegacyApi.tag("UserID", u == null ? c[1] : SigninApi.id(u, r))).append(LegacyApi.tag("FilmID", c[2]))
						.append(LegacyApi.tag("Comment", c[3])).append(LegacyApi.tag("UserName", c[4])).append(LegacyApi.tag("CreateDate", minutes))
						.append("</item>");
			}
		}
		return Reply.xml(xml.append("</items>").toString());
	}

	/** Only a user of the service may comment on a film of the catalogue; the comment keeps the user's object id. */
	synchronized Reply insertComment(Request r) {
		SigninApi.User user = service.signin.user(r, "UserID");
		boolean ok = user != null && service.legacy.film(r.get("FilmID")) != null && !r.get("Comment").trim().isEmpty();
		String id = "";
		if (ok) {
			id = String.valueOf(++service.legacy.lastComment);
			service.legacy.comments.add(new String[] { id, user.id, r.get("FilmID"), r.get("Comment"), r.get("UserName"), String.valueOf(System.currentTimeMillis()) });
		}
		return Reply.xml("<items><item>" + LegacyApi.tag("Retval", ok ? 1 : 0) + LegacyApi.tag("RetText", ok ? "Yorumunuz eklendi." : "Yorum eklenemedi.")
				+ LegacyApi.tag("InsertedId", id) + "</item></items>");
	}

	/** A device the service registered (AddDevice) has its model's campaign days; others none. */
	Reply filmRights(Request r) {
		Element campaign = service.startApi.devices.containsValue(LegacyApi.parse(r.get("DeviceID"), -1)) ? service.startApi.campaign(r.get("ModelNo")) : null;
		return Reply.xml("<Items><Item><ImeiFilmRemainingDays>" + (campaign == null ? 0 : campaign.getAttribute("days")) + "</ImeiFilmRemainingDays></Item></Items>");
	}

	/** The film's push tags: the film, each of its genres and the language being watched. */
	Reply tags(Request r) {
		Element f = service.legacy.film(r.get("FilmId"));
		StringBuilder xml = new StringBuilder("<tags>");
		if (f != null) {
			xml.append(LegacyApi.tag("tag", "film" + r.get("FilmId")));
			for (String genre : f.getAttribute("genres").split(", ")) {
				xml.append(LegacyApi.tag("tag", genre));
			}
			xml.append(LegacyApi.tag("tag", "2".equals(r.get("FilmFeatureId")) ? "Altyazili" : "Dublaj"));
		}
		return Reply.xml(xml.append("</tags>").toString());
	}

	/** The next of the seed's ads, in a new session of this user and film. */
	synchronized Reply ad(Request r) {
		List<Element> ads = new ArrayList<>();
		for (Element a : State.children(detail)) {
			if (a.getTagName().equals("ad")) {
				ads.add(a);
			}
		}
		if (ads.isEmpty() || !"GetAdv".equals(r.get("type"))) {
			return Reply.xml("<advs></advs>");
		}
		Element a = ads.get(adSessions.size() % ads.size());
		String session = String.valueOf(5001 + adSessions.size());
		adSessions.add(new String[] { session, a.getAttribute("id"), r.get("userId"), r.get("productId") });
		String base = "http://" + service.address();
		return Reply.xml("<advs><adv>" + LegacyApi.tag("ContentID", a.getAttribute("id")) + LegacyApi.tag("ContentUrl", a.getAttribute("video").replace("{base}", base))
				+ LegacyApi.tag("ClickUrl", a.getAttribute("click").replace("{base}", base)) + LegacyApi.tag("SkipTime", a.getAttribute("skip"))
				+ LegacyApi.tag("PlatformID", r.get("platformId")) + LegacyApi.tag("CreateDate", a.getAttribute("created"))
				+ LegacyApi.tag("SessionID", session) + "</adv></advs>");
	}

	/** Records a report of a session that GetAdv handed out. */
	synchronized Reply logAd(Request r) {
		for (String[] s : adSessions) {
			if (s[0].equals(r.get("SessionID"))) {
				adLogs.add(new String[] { s[0], r.get("time"), r.get("statusId") });
				return Reply.xml("<result>1</result>");
			}
		}
		return Reply.xml("<result>0</result>");
	}
}
