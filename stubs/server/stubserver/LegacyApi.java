package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

import stubserver.ServiceStandIn.Reply;
import stubserver.ServiceStandIn.Request;

/**
 * The older screens' service (stand-in): "android/sfc.aspx?id=...", "android/categories.v.12.xml",
 * the help pages and the image resizer, answered from seed.xml's catalogue and this state.
 */
public class LegacyApi {

	final ServiceStandIn service;
	final Element catalog;
	final Map<String, java.util.function.Function<Request, Reply>> ids = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/** The questions sent through SendMessage: user, device and text. */
	public final List<String[]> messages = new ArrayList<>();
	/** The users whose phone number is activated. */
	public final Set<String> activatedUsers = new HashSet<>();
	/** Each user's authorised devices: id, device id, model, caption. */
	public final Map<String, List<String[]>> devices = new TreeMap<>();
	/** Each user's bought films: film id, last day to watch. */
	public final Map<String, List<String[]>> bought = new TreeMap<>();
	int lastDeviceRow = 100;
	/** The older screens' accounts by e-mail: id, name, surname, e-mail, password, phone. */
	public final Map<String, String[]> users = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/** The phone number each user last asked to activate, to which the activation SMS went. */
	public final Map<String, String> activationSms = new TreeMap<>();
	/** Billing: payments are refused unless a test's own call sets this. */
	public boolean paymentsAccepted;
	/** The films' comments: id, user id, film id, text, user name, time posted (ms). */
	public final List<String[]> comments = new ArrayList<>();
	int lastComment = 500;
	/** The films' ratings: film id to each user's rating (1 to 5). */
	public final Map<String, Map<String, Integer>> ratings = new TreeMap<>();
	/** The users' bookmarks: id, user id, product item id, emotion id, time (ms). */
	public final List<String[]> bookmarks = new ArrayList<>();
	int lastBookmark = 700;
	/** The payment requests received: user, film, card name. */
	public final List<String[]> payments = new ArrayList<>();

	LegacyApi(ServiceStandIn service) {
		this.service = service;
		catalog = State.first(service.state.seed, "catalog");
		service.route("/android/sfc.aspx", r -> {
			java.util.function.Function<Request, Reply> h = ids.get(r.get("id"));
			return h == null ? Reply.xml("<error>unknown id</error>") : h.apply(r);
		});
		service.route("/android/categories.v.12.xml", r -> categories());
		service.route("/ImageResizer.aspx", this::image);
		for (Element page : State.children(State.first(service.state.seed, "pages"))) {
			service.route(page.getAttribute("path"), r -> new Reply(200, "text/html; charset=utf-8",
					"<html><head><title>" + page.getAttribute("title") + "</title></head><body><h1>" + page.getAttribute("title")
							+ "</h1><p>" + page.getTextContent() + "</p></body></html>"));
		}
		ids.put("getFeatured", r -> featured());
		ids.put("GetProducts", r -> products(r.get("ProductCategoryID")));
		ids.put("GetProductCategories", r -> subCategories(r.get("categoryid")));
		ids.put("GetProductDetails", r -> details(r.get("ProductID")));
		ids.put("SendMessage", this::sendMessage);
		ids.put("GetActiveDevices", r -> rows(devices.get(r.get("UserID")), "Id", "DeviceId", "DeviceModel", "DeviceCaption"));
		ids.put("GetBoughtFilms", r -> rows(bought.get(r.get("UserID")), "ProductID", "EndDate"));
		ids.put("ActivateDevice", this::activateDevice);
		ids.put("DeactiveDevice", this::deactivateDevice);
		ids.put("GetCategoriesVidivodo", r -> channel(r.get("ProductCategoryID")));
		ids.put("GetProductsOfExternalContentsCategory", r -> categoryContents(r.get("ProductCategoryID")));
		ids.put("SearchVidivodo", r -> videos(v -> v.getAttribute("channel").equals("0") && !r.get("keyword").isEmpty()
				&& v.getAttribute("name").toLowerCase(TR).contains(r.get("keyword").toLowerCase(TR))));
		ids.put("GetProductsVidivodoDetail", r -> videoDetail(r.get("ProductID")));
		ids.put("GetSimilarProductsVidivodo", r -> similarVideos(r.get("videoId"), Integer.parseInt(r.get("offset")), Integer.parseInt(r.get("maxResults"))));
		ids.put("CreateUser", this::createUser);
		ids.put("CheckUser", this::checkUser);
		ids.put("UpdateUser", this::updateUser);
		ids.put("ChangePassword", this::changePassword);
		ids.put("ActivateTelephoneNo", this::activateTelephone);
		ids.put("PayPerView", this::payPerView);
		ids.put("modelCodeToModelName", this::modelName);
		ids.put("GetComments", r -> rows(comments.stream().filter(c -> c[2].equals(r.get("FilmID")))
				.map(c -> new String[] { c[0], c[1], c[2], c[3], c[4], String.valueOf((System.currentTimeMillis() - Long.parseLong(c[5])) / 60000) })
				.collect(java.util.stream.Collectors.toList()), "ID", "UserID", "FilmID", "Comment", "UserName", "CreateDate"));
		ids.put("InsertComments", this::insertComment);
		ids.put("DeleteComment", r -> Reply.xml("<items><item>" + tag("Retval", comments.removeIf(c -> c[0].equals(r.get("commentID"))) ? 1 : 0)
				+ tag("RetText", "") + "</item></items>"));
		ids.put("GetFilmRating", this::filmRating);
		ids.put("UpdateRating", this::updateRating);
		ids.put("GetEmotions", r -> rows(State.children(State.first(service.state.seed, "emotions")).stream()
				.map(e -> new String[] { e.getAttribute("id"), "http://" + service.address() + "/ImageResizer.aspx?src=emotions/"
						+ e.getAttribute("id") + ".png&w=64&h=64", e.getAttribute("desc") })
				.collect(java.util.stream.Collectors.toList()), "ID", "Url", "Desc"));
		ids.put("AddBookmark", r -> {
			bookmarks.add(new String[] { String.valueOf(++lastBookmark), r.get("UserID"), r.get("ProductItemID"), r.get("EmotionID"), r.get("BookmarkTime") });
			return Reply.xml("<items><item>" + tag("Retval", 1) + tag("RetText", "") + "</item></items>");
		});
		ids.put("GetBookmarks", r -> rows(bookmarks.stream().filter(b -> b[1].equals(r.get("UserID")) && b[2].equals(r.get("ProductItemID")))
				.map(b -> new String[] { b[0], b[3], b[4] }).collect(java.util.stream.Collectors.toList()), "ID", "EmotionID", "BookmarkTime"));
		ids.put("DeleteBookmark", r -> Reply.xml("<items><item>" + tag("Retval", bookmarks.removeIf(b -> b[0].equals(r.get("BookmarkID"))) ? 1 : 0)
				+ tag("RetText", "") + "</item></items>"));
		ids.put("CheckActivateTelephoneNo", r -> Reply.xml("<Items><Item><result>"
				+ (activatedUsers.contains(r.get("userID")) ? 1 : 0) + "</result></Item></Items>"));
	}

	/** Registers an older call ("id=...") answered by another part of the stand-in. */
	public void id(String id, java.util.function.Function<Request, Reply> handler) {
		ids.put(id, handler);
	}

	List<Element> all(String tag) {
		List<Element> out = new ArrayList<>();
		for (Element e : State.children(catalog)) {
			if (e.getTagName().equals(tag)) {
				out.add(e);
			}
		}
		return out;
	}

	Element film(String id) {
		for (Element f : all("film")) {
			if (f.getAttribute("id").equals(id)) {
				return f;
			}
		}
		return null;
	}

	static String tag(String name, Object value) {
		return "<" + name + ">" + ServiceStandIn.esc(value) + "</" + name + ">";
	}

	String category(Element c, String top, String name) {
		boolean hasChildren = false;
		for (Element o : all("category")) {
			hasChildren |= o.getAttribute("parent").equals(c.getAttribute("id"));
		}
		return "<ProductCategory>" + tag("ProductCategoryID", c.getAttribute("id").isEmpty() ? "0" : c.getAttribute("id"))
				+ tag("TopCategoryID", top) + tag("CategoryName", name) + tag("HasSubCategories", hasChildren)
				+ tag("IsSeriesCategory", "true".equals(c.getAttribute("series"))) + tag("IsShowcaseItem", false)
				+ "<Image>" + tag("VirtualPath", "http://" + service.address() + "/ImageResizer.aspx?src=categories/"
						+ c.getAttribute("id") + ".jpg&w=300&h=444") + "</Image></ProductCategory>";
	}

	/** The main list: the top categories, then each external channel as "Kanallar - name". */
	Reply categories() {
		StringBuilder xml = new StringBuilder("<ProductCategories>");
		for (Element c : all("category")) {
			if (c.getAttribute("parent").equals("0")) {
				xml.append(category(c, "0", c.getAttribute("name")));
			}
		}
		for (Element ch : all("channel")) {
			xml.append(category(ch, ch.getAttribute("id"), "Kanallar - " + ch.getAttribute("name")));
		}
		return Reply.xml(xml.append("</ProductCategories>").toString());
	}

	Reply subCategories(String parent) {
		StringBuilder xml = new StringBuilder("<ProductCategories>");
		for (Element c : all("category")) {
			if (c.getAttribute("parent").equals(parent)) {
				xml.append(category(c, parent, c.getAttribute("name")));
			}
		}
		return Reply.xml(xml.append("</ProductCategories>").toString());
	}

	boolean featured(String filmId) {
		for (Element f : all("featured")) {
			if (f.getAttribute("film").equals(filmId)) {
				return true;
			}
		}
		return false;
	}

	String categoryName(String id) {
		for (Element c : all("category")) {
			if (c.getAttribute("id").equals(id)) {
				return c.getAttribute("name");
			}
		}
		return "";
	}

	/** The fields that a list row and the detail share. */
	String common(Element f, String categoryId) {
		return tag("ProductID", f.getAttribute("id")) + tag("ProviderID", 1) + tag("ProductCategoryID", categoryId)
				+ tag("ProductCategoryName", categoryName(categoryId)) + tag("ProductName", f.getAttribute("name"))
				+ tag("PosterVirtualPath", "posters/" + f.getAttribute("id") + ".jpg") + tag("Price", f.getAttribute("price"))
				+ tag("CurrencyName", "TL") + tag("IsShowcaseItem", featured(f.getAttribute("id")))
				+ tag("IMDbRating", f.getAttribute("imdb")) + tag("Genres", f.getAttribute("genres"))
				+ tag("Duration", f.getAttribute("duration"));
	}

	/** The films of a category; category 0 gives every film. */
	Reply products(String categoryId) {
		StringBuilder xml = new StringBuilder("<Products>");
		for (Element f : all("film")) {
			List<String> cats = Arrays.asList(f.getAttribute("categories").split(" "));
			if (categoryId.equals("0") || cats.contains(categoryId)) {
				xml.append("<Product>").append(common(f, categoryId.equals("0") ? cats.get(0) : categoryId)).append("</Product>");
			}
		}
		return Reply.xml(xml.append("</Products>").toString());
	}

	Reply details(String id) {
		Element f = film(id);
		if (f == null) {
			return Reply.xml("<Products></Products>");
		}
		String category = f.getAttribute("categories").split(" ")[0];
		StringBuilder xml = new StringBuilder("<Products><Product>").append(common(f, category))
				.append(tag("ProductItemID", id)).append(tag("ProductGroupID", category))
				.append(tag("TitleOriginal", f.getAttribute("name"))).append(tag("TitleTurkish", f.getAttribute("turkish")))
				.append(tag("PlotSummary", f.getTextContent())).append(tag("IsDubbed", f.getAttribute("dubbed")))
				.append(tag("IsSubtitled", f.getAttribute("subtitled"))).append(tag("IsTrailer", false))
				.append(tag("ReleaseDate", f.getAttribute("year"))).append(tag("Countries", f.getAttribute("countries")))
				.append(tag("StudiosPlainText", "")).append(tag("HasSubProductItems", false)).append("</Product>");
		String[][] files = { { "dubbed", "1", "Türkçe Dublaj" }, { "subtitled", "2", "Türkçe Altyazılı" } };
		for (String[] file : files) {
			if ("true".equals(f.getAttribute(file[0]))) {
				xml.append("<File>").append(tag("FileFeatureID", file[1])).append(tag("FileFeatureDescription", file[2]))
						.append(tag("VirtualPath", "http://" + service.address() + "/media/" + id + "_" + file[1] + ".mp4"))
						.append("</File>");
			}
		}
		return Reply.xml(xml.append("</Products>").toString());
	}

	Reply featured() {
		StringBuilder xml = new StringBuilder("<items>");
		for (Element f : all("featured")) {
			xml.append("<item>").append(tag("CategoryID", 0)).append(tag("Type", f.getAttribute("type")))
					.append(tag("ImageUrl", f.getAttribute("image"))).append(tag("ClickUrl", f.getAttribute("film")))
					.append(tag("description", f.getTextContent())).append("</item>");
		}
		return Reply.xml(xml.append("</items>").toString());
	}

	/** A list of rows, one "item" each, its values under the given tags. */
	static Reply rows(List<String[]> rows, String... tags) {
		StringBuilder xml = new StringBuilder("<items>");
		for (String[] row : rows == null ? new ArrayList<String[]>() : rows) {
			xml.append("<item>");
			for (int i = 0; i < tags.length; i++) {
				xml.append(tag(tags[i], row[i]));
			}
			xml.append("</item>");
		}
		return Reply.xml(xml.append("</items>").toString());
	}

	static final java.util.Locale TR = new java.util.Locale("tr");

	String poster(String path) {
		return "http://" + service.address() + "/ImageResizer.aspx?src=" + path + ".jpg&w=300&h=200";
	}

	/** An external channel's list: channel 0's categories, or another channel's videos. */
	Reply channel(String id) {
		StringBuilder xml = new StringBuilder("<NewDataSet>");
		if (id.equals("0")) {
			for (Element c : all("channelcategory")) {
				if (!c.getAttribute("parent").isEmpty() || !c.getAttribute("channel").equals(id)) {
					continue;
				}
				xml.append("<Table1>").append(tag("ProductCategoryID", c.getAttribute("id"))).append(tag("CategoryName", c.getAttribute("name")))
						.append(tag("VirtualPath", poster("channels/" + c.getAttribute("id")))).append("</Table1>");
			}
		} else {
			for (Element v : all("video")) {
				if (v.getAttribute("channel").equals(id)) {
					xml.append("<Table1>").append(tag("ProductID", v.getAttribute("id"))).append(tag("ProductName", v.getAttribute("name")))
							.append(tag("PosterVirtualPath", poster("videos/" + v.getAttribute("id")))).append("</Table1>");
				}
			}
		}
		return Reply.xml(xml.append("</NewDataSet>").toString());
	}

	/** A channel category's sub-categories (HasChild 1), or else its videos. */
	Reply categoryContents(String id) {
		StringBuilder xml = new StringBuilder("<NewDataSet>");
		for (Element c : all("channelcategory")) {
			if (c.getAttribute("parent").equals(id)) {
				xml.append("<Table1>").append(tag("ProductID", c.getAttribute("id"))).append(tag("ProductName", c.getAttribute("name")))
						.append(tag("PosterVirtualPath", poster("channels/" + c.getAttribute("id")))).append(tag("HasChild", 1))
						.append(tag("duration", "")).append(tag("rating", "")).append(tag("categoryId", c.getAttribute("id"))).append(tag("fileurl", "")).append("</Table1>");
			}
		}
		return xml.length() > "<NewDataSet>".length() ? Reply.xml(xml.append("</NewDataSet>").toString())
				: videos(v -> v.getAttribute("category").equals(id));
	}

	/** The channel videos that pass a test, with their length, rating and category. */
	Reply videos(java.util.function.Predicate<Element> test) {
		StringBuilder xml = new StringBuilder("<NewDataSet>");
		for (Element v : all("video")) {
			if (test.test(v)) {
				xml.append("<Table1>").append(tag("ProductID", v.getAttribute("id"))).append(tag("ProductName", v.getAttribute("name")))
						.append(tag("PosterVirtualPath", poster("videos/" + v.getAttribute("id")))).append(tag("HasChild", 0))
						.append(tag("duration", v.getAttribute("duration"))).append(tag("rating", v.getAttribute("rating")))
						.append(tag("categoryId", v.getAttribute("category"))).append(tag("fileurl", v.getAttribute("channel").equals("0") ? ""
								: "http://" + service.address() + "/media/video_" + v.getAttribute("id") + ".mp4")).append("</Table1>");
			}
		}
		return Reply.xml(xml.append("</NewDataSet>").toString());
	}

	Element video(String id) {
		for (Element v : all("video")) {
			if (v.getAttribute("id").equals(id)) {
				return v;
			}
		}
		return null;
	}

	/** A channel video's detail with the file that plays it; an unknown id gives no row. */
	Reply videoDetail(String id) {
		Element v = video(id);
		if (v == null) {
			return Reply.xml("<NewDataSet></NewDataSet>");
		}
		return Reply.xml("<NewDataSet><Table1>" + tag("ProductID", id) + tag("TitleOriginal", v.getAttribute("name"))
				+ tag("PlotSummary", categoryOfChannel(v.getAttribute("category")) + " - " + v.getAttribute("duration"))
				+ tag("PosterVirtualPath", poster("videos/" + id)) + tag("rating", v.getAttribute("rating"))
				+ tag("duration", v.getAttribute("duration")) + tag("categoryId", v.getAttribute("category")) + tag("tracker", "")
				+ tag("fileurl", "http://" + service.address() + "/media/video_" + id + ".mp4") + "</Table1></NewDataSet>");
	}

	String categoryOfChannel(String id) {
		for (Element c : all("channelcategory")) {
			if (c.getAttribute("id").equals(id)) {
				return c.getAttribute("name");
			}
		}
		return "";
	}

	/** The other videos of a video's channel category, from offset (1 = first), at most maxResults. */
	Reply similarVideos(String id, int offset, int maxResults) {
		Element of = video(id);
		StringBuilder xml = new StringBuilder("<NewDataSet>");
		int n = 0;
		for (Element v : all("video")) {
			if (of == null || v == of || !v.getAttribute("category").equals(of.getAttribute("category"))
					|| !v.getAttribute("channel").equals(of.getAttribute("channel")) || ++n < offset || n >= offset + maxResults) {
				continue;
			}
			xml.append("<Table1>").append(tag("id", v.getAttribute("id"))).append(tag("name", v.getAttribute("name")))
					.append(tag("duration", v.getAttribute("duration"))).append(tag("thumbnailUrl", poster("videos/" + v.getAttribute("id"))))
					.append(tag("rating", v.getAttribute("rating"))).append("</Table1>");
		}
		return Reply.xml(xml.append("</NewDataSet>").toString());
	}

	/** A new account, unless its e-mail already has one. */
	Reply createUser(Request r) {
		boolean exists = users.containsKey(r.get("Mail"));
		String id = String.valueOf(1000 + users.size());
		if (!exists) {
			users.put(r.get("Mail"), new String[] { id, r.get("Name"), r.get("Surname"), r.get("Mail"), r.get("Password"), r.get("Tel") });
		}
		return Reply.xml("<items><item>" + tag("UserID", exists ? "" : id) + tag("ErrorCode", exists ? "USER_ALREADY_EXIST" : "")
				+ tag("ErrorText", "") + tag("Result", exists ? "FAIL" : "SUCCESS") + "</item></items>");
	}

	/** Signs an account in by e-mail and password. */
	Reply checkUser(Request r) {
		String[] u = users.get(r.get("Mail"));
		if (u == null || !u[4].equals(r.get("sifre"))) {
			return Reply.xml("<items><item>" + tag("UserID", 0) + tag("Name", "") + tag("Surname", "") + tag("Email", "") + tag("tel", "")
					+ tag("isActivated", false) + tag("Retval", 0) + tag("Rettext", "E-posta adresiniz ya da şifreniz hatalı.") + "</item></items>");
		}
		return Reply.xml("<items><item>" + tag("UserID", u[0]) + tag("Name", u[1]) + tag("Surname", u[2]) + tag("Email", u[3])
				+ tag("tel", u[5]) + tag("isActivated", activatedUsers.contains(u[0])) + tag("Retval", 1) + tag("Rettext", "") + "</item></items>");
	}

	String[] user(String id) {
		return users.values().stream().filter(u -> u[0].equals(id)).findFirst().orElse(null);
	}

	/** Changes an account's name, surname and phone, given its password. */
	Reply updateUser(Request r) {
		String[] u = user(r.get("UserID"));
		boolean ok = u != null && u[4].equals(r.get("Password"));
		if (ok) {
			u[1] = r.get("Name");
			u[2] = r.get("Surname");
			u[5] = r.get("TelefonNo");
		}
		return Reply.xml("<items><item>" + tag("result", ok ? 1 : 0) + "</item></items>");
	}

	/** Changes an account's password, given the current one. */
	Reply changePassword(Request r) {
		String[] u = user(r.get("UserID"));
		boolean ok = u != null && u[4].equals(r.get("Password"));
		if (ok) {
			u[4] = r.get("NewPassword");
		}
		return Reply.xml("<items><item>" + tag("Retval", ok ? 1 : 0) + tag("Rettext", ok ? "" : "Mevcut şifreniz hatalı.") + "</item></items>");
	}

	/** Sends the activation SMS for a user's number (result 0: sent, activation pending; 1: already activated). */
	Reply activateTelephone(Request r) {
		String user = r.get("userId").isEmpty() ? r.get("userID") : r.get("userId");
		boolean done = activatedUsers.contains(user);
		if (!done) {
			activationSms.put(user, r.get("msisdn"));
		}
		return Reply.xml("<Items><Item>" + tag("result", done ? 1 : 0) + tag("message", done ? "Telefon numaranız zaten aktif."
				: "0" + r.get("msisdn") + " numarasına bir aktivasyon SMS'i gönderildi.") + "</Item></Items>");
	}

	/** A film's purchase: refused (billing stand-in), unless a test accepts payments; then the film is the user's. */
	Reply payPerView(Request r) {
		payments.add(new String[] { r.get("UserID"), r.get("FilmID"), r.get("KartIsim") });
		if (paymentsAccepted) {
			List<String[]> list = new ArrayList<>(bought.getOrDefault(r.get("UserID"), new ArrayList<>()));
			list.add(new String[] { r.get("FilmID"), "" });
			bought.put(r.get("UserID"), list);
		}
		return Reply.xml("<items><item>" + tag("RetVal", paymentsAccepted ? 1 : 0)
				+ tag("RetText", paymentsAccepted ? "" : "Ödemeniz alınamadı.") + "</item></items>");
	}

	/** A device model's name by its code, from the seed's models; an unknown code is its own name. */
	Reply modelName(Request r) {
		String name = r.get("modelNo");
		for (Element m : all("model")) {
			if (m.getAttribute("code").equalsIgnoreCase(name)) {
				name = m.getAttribute("name");
			}
		}
		return Reply.xml("<sfcs><sfc>" + tag("modelName", name) + "</sfc></sfcs>");
	}

	/** A signed-in user's comment on a film. */
	Reply insertComment(Request r) {
		boolean ok = !r.get("UserID").equals("0") && !r.get("Comment").trim().isEmpty();
		if (ok) {
			comments.add(new String[] { String.valueOf(++lastComment), r.get("UserID"), r.get("FilmID"), r.get("Comment"), r.get("UserName"), String.valueOf(System.currentTimeMillis()) });
		}
		return Reply.xml("<items><item>" + tag("Retval", ok ? 1 : 0) + tag("Rettext", "") + "</item></items>");
	}

	/** A film's average rating, how many rated it and the asking user's own rating (0 for none). */
	Reply filmRating(Request r) {
		if (film(r.get("FilmID")) == null) {
			return rows(null);
		}
		Map<String, Integer> given = ratings.getOrDefault(r.get("FilmID"), new TreeMap<>());
		double average = given.values().stream().mapToInt(Integer::intValue).average().orElse(0);
		return rows(java.util.Collections.singletonList(new String[] { String.valueOf((float) average), String.valueOf(given.size()),
				String.valueOf(given.getOrDefault(r.get("UserID"), 0)) }), "rating", "rateCount", "userRate");
	}

	/** Sets a signed-in user's rating (1 to 5) of a film of the catalogue, replacing an earlier one. */
	Reply updateRating(Request r) {
		int rating;
		try {
			rating = Integer.parseInt(r.get("Rating"));
		} catch (NumberFormatException e) {
			rating = 0;
		}
		boolean ok = !r.get("UserID").equals("0") && film(r.get("FilmID")) != null && rating >= 1 && rating <= 5;
		if (ok) {
			ratings.computeIfAbsent(r.get("FilmID"), k -> new TreeMap<>()).put(r.get("UserID"), rating);
		}
		return Reply.xml("<items><item>" + tag("Retval", ok ? 1 : 0) + tag("RetText", "") + "</item></items>");
	}

	/** Authorises a device for a user, once: a new row id, or result 0 for a device already in the list. */
	Reply activateDevice(Request r) {
		List<String[]> list = new ArrayList<>(devices.getOrDefault(r.get("SubsUserID"), new ArrayList<>()));
		boolean known = list.stream().anyMatch(d -> d[1].equals(r.get("DeviceId")));
		if (!known) {
			list.add(new String[] { String.valueOf(++lastDeviceRow), r.get("DeviceId"), r.get("DeviceModel"), r.get("DeviceCaption") });
			devices.put(r.get("SubsUserID"), list);
		}
		return Reply.xml("<Items><Item>" + tag("result", known ? 0 : 1)
				+ tag("resultText", known ? "Bu cihaz zaten yetkilendirilmiş." : "Cihazınız yetkilendirildi.") + "</Item></Items>");
	}

	/** Removes an authorised device by its row id. */
	Reply deactivateDevice(Request r) {
		int removed = 0;
		for (Map.Entry<String, List<String[]>> user : devices.entrySet()) {
			List<String[]> list = new ArrayList<>(user.getValue());
			if (list.removeIf(d -> d[0].equals(r.get("ActiveDeviceID")))) {
				user.setValue(list);
				removed = 1;
			}
		}
		return Reply.xml("<items><item>" + tag("result", removed) + tag("resultText", removed) + "</item></items>");
	}

	Reply sendMessage(Request r) {
		messages.add(new String[] { r.get("UserID"), r.get("DeviceID"), r.get("opinion") });
		return Reply.xml("<sfc><mesaj>Mesajınız alındı.</mesaj></sfc>");
	}

	/** A plain picture of the asked size, one colour per source path. */
	Reply image(Request r) {
		int w = Math.max(1, Math.min(1000, parse(r.get("w"), 100))), h = Math.max(1, Math.min(1000, parse(r.get("h"), 100)));
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((r.get("src").hashCode() & 0xff) / 255f, 0.5f, 0.7f);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new Reply(200, "image/png", out.toByteArray());
	}

	static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
