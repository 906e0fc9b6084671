package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;

import stubserver.ServiceStandIn.Reply;
import stubserver.ServiceStandIn.Request;

/**
 * The catalogue's side of the service (stand-in): "android/categories.v.12.xml", the XML calls
 * ("id=...") on films, categories and the external channels, ratings, bookmarks, emotions,
 * deleting comments, purchases and questions, the help pages and the image resizer, answered
 * from seed.xml's catalogue and this state.
 */
public class LegacyApi {

	final ServiceStandIn service;
	final Element catalog;
	/** The questions sent through SendMessage: user, device and text. */
	public final List<String[]> messages = new ArrayList<>();
	/** Billing: payments are refused unless a test's own call sets this. */
	public boolean paymentsAccepted;
	/** The films' comments: id, user (object id), film id, text, user name, time posted (ms). */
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
		service.route("/android/categories.v.12.xml", r -> categories());
		service.route("/ImageResizer.aspx", this::image);
		for (Element page : State.children(State.first(service.state.seed, "pages"))) {
			service.route(page.getAttribute("path"), r -> new Reply(200, "text/html; charset=utf-8",
					"<html><head><title>" + page.getAttribute("title") + "</title></head><body><h1>" + page.getAttribute("title")
							+ "</h1><p>" + page.getTextContent() + "</p></body></html>"));
		}
		service.api("getFeatured", r -> featured());
		service.api("GetProducts", r -> products(r.get("ProductCategoryID")));
		service.api("GetProductCategories", r -> subCategories(r.get("categoryid")));
		service.api("SendMessage", this::sendMessage);
		service.api("GetCategoriesVidivodo", r -> channel(r.get("ProductCategoryID"), SigninApi.older(r)));
		service.api("GetProductsOfExternalContentsCategory", r -> categoryContents(r.get("ProductCategoryID"), SigninApi.older(r)));
		service.api("SearchVidivodo", r -> videos(v -> v.getAttribute("channel").equals("0") && !r.get("keyword").isEmpty()
				&& v.getAttribute("name").toLowerCase(TR).contains(r.get("keyword").toLowerCase(TR)), SigninApi.older(r)));
		service.api("GetProductsVidivodoDetail", r -> videoDetail(r.get("ProductID"), SigninApi.older(r)));
		service.api("GetSimilarProductsVidivodo", r -> similarVideos(r.get("videoId"), Integer.parseInt(r.get("offset")), Integer.parseInt(r.get("maxResults"))));
		service.api("PayPerView", this::payPerView);
		service.api("modelCodeToModelName", this::modelName);
		service.api("DeleteComment", r -> Reply.xml("<items><item>" + tag("Retval", comments.removeIf(c -> c[0].equals(r.get("commentID"))) ? 1 : 0)
				+ tag("RetText", "") + "</item></items>"));
		service.api("GetFilmRating", this::filmRating);
		service.api("UpdateRating", this::updateRating);
		service.api("GetEmotions", r -> rows(State.children(State.first(service.state.seed, "emotions")).stream()
				.map(e -> new String[] { e.getAttribute("id"), "http://" + service.address() + "/ImageResizer.aspx?src=emotions/"
						+ e.getAttribute("id") + ".png&w=64&h=64", e.getAttribute("desc") })
				.collect(java.util.stream.Collectors.toList()), "ID", "Url", "Desc"));
		service.api("AddBookmark", r -> {
			bookmarks.add(new String[] { String.valueOf(++lastBookmark), r.get("UserID"), r.get("ProductItemID"), r.get("EmotionID"), r.get("BookmarkTime") });
			return Reply.xml("<items><item>" + tag("Retval", 1) + tag("RetText", "") + "</item></items>");
		});
		service.api("GetBookmarks", r -> rows(bookmarks.stream().filter(b -> b[1].equals(r.get("UserID")) && b[2].equals(r.get("ProductItemID")))
				.map(b -> new String[] { b[0], b[3], b[4] }).collect(java.util.stream.Collectors.toList()), "ID", "EmotionID", "BookmarkTime"));
		service.api("DeleteBookmark", r -> Reply.xml("<items><item>" + tag("Retval", bookmarks.removeIf(b -> b[0].equals(r.get("BookmarkID"))) ? 1 : 0)
				+ tag("RetText", "") + "</item></items>"));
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
		return "<ProductCategory>" + tag("ProductCategoryID", c.getTagName().equals("channel") ? "0" : c.getAttribute("id"))
				+ tag("TopCategoryID", top) + tag("CategoryName", name) + tag("HasSubCategories", hasChildren)
				+ tag("IsSeriesCategory", "true".equals(c.getAttribute("series"))) + tag("IsShowcaseItem", false)
				+ "<Image>" + tag("VirtualPath", "http://" + service.address() + "/ImageResizer.aspx?src=categories/"
						+ c.getAttribute("id") + ".jpg&w=300&h=444") + "</Image></ProductCategory>";
	}

	/** The main list: the top categories, then each external channel as "Kanallar - name" (category 0, with the channel as its top). */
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

	/**
	 * An external channel's top level: vidivodo's (channel 0) categories as its list reads them,
	 * or another channel's archive (TRT is channel 1): its top categories, then its videos outside
	 * them, as both generations' archive screens read them.
	 */
	Reply channel(String id, boolean older) {
		StringBuilder xml = new StringBuilder("<NewDataSet>");
		for (Element c : all("channelcategory")) {
			if (c.getAttribute("channel").equals(id) && c.getAttribute("parent").isEmpty()) {
				xml.append(!id.equals("0") ? row(c, older) : "<Table1>" + tag("ProductCategoryID", c.getAttribute("id"))
						+ tag("CategoryName", c.getAttribute("name")) + tag("VirtualPath", picture(c, "channels/", older)) + "</Table1>");
			}
		}
		for (Element v : all("video")) {
			if (!id.equals("0") && v.getAttribute("channel").equals(id) && v.getAttribute("category").isEmpty()) {
				xml.append(row(v, older));
			}
		}
		return Reply.xml(xml.append("</NewDataSet>").toString());
	}

	/** A channel category's sub-categories (HasChild 1), or else its videos; a video's id gives its detail row. */
	Reply categoryContents(String id, boolean older) {
		StringBuilder xml = new StringBuilder("<NewDataSet>");
		for (Element c : all("channelcategory")) {
			if (c.getAttribute("parent").equals(id)) {
				xml.append(row(c, older));
			}
		}
		return xml.length() > "<NewDataSet>".length() ? Reply.xml(xml.append("</NewDataSet>").toString())
				: video(id) != null ? videoDetail(id, older) : videos(v -> v.getAttribute("category").equals(id), older);
	}

	/** The channel videos that pass a test. */
	Reply videos(java.util.function.Predicate<Element> test, boolean older) {
		StringBuilder xml = new StringBuilder("<NewDataSet>");
		for (Element v : all("video")) {
			if (test.test(v)) {
				xml.append(row(v, older));
			}
		}
		return Reply.xml(xml.append("</NewDataSet>").toString());
	}

	/** A channel list's row: a category (HasChild 1), or a video with its length, rating, category and file. */
	String row(Element e, boolean older) {
		boolean category = e.getTagName().equals("channelcategory");
		return "<Table1>" + tag("ProductID", e.getAttribute("id")) + tag("ProductName", e.getAttribute("name"))
				+ tag("PosterVirtualPath", picture(e, category ? "channels/" : "videos/", older)) + tag("HasChild", category ? 1 : 0)
				+ tag("duration", e.getAttribute("duration")) + tag("rating", e.getAttribute("rating"))
				+ tag("categoryId", category ? e.getAttribute("id") : e.getAttribute("category")) + tag("fileurl", category ? "" : file(e)) + "</Table1>";
	}

	/**
	 * A channel item's picture: vidivodo's own thumbnail address; another channel's (TRT's) is its
	 * full address on the image resizer for the older screens ("android/sfc.aspx"), which show it as
	 * given, and its path for the program, which wraps it with Utils.buildImageUrl.
	 */
	String picture(Element e, String folder, boolean older) {
		return e.getAttribute("channel").equals("0") || older ? poster(folder + e.getAttribute("id")) : folder + e.getAttribute("id") + ".jpg";
	}

	/** The file that plays a video; vidivodo's lists give none, its detail does. */
	String file(Element v) {
		return v.getAttribute("channel").equals("0") ? "" : "http://" + service.address() + "/media/video_" + v.getAttribute("id") + ".mp4";
	}

	Element video(String id) {
		for (Element v : all("video")) {
			if (v.getAttribute("id").equals(id)) {
				return v;
			}
		}
		return null;
	}

	/** A channel video's detail row with the file that plays it; an unknown id gives no row. */
	Reply videoDetail(String id, boolean older) {
		Element v = video(id);
		if (v == null) {
			return Reply.xml("<NewDataSet></NewDataSet>");
		}
		return Reply.xml("<NewDataSet><Table1>" + tag("ProductID", id) + tag("ProductName", v.getAttribute("name")) + tag("TitleOriginal", v.getAttribute("name"))
				+ tag("PlotSummary", categoryOfChannel(v.getAttribute("category")) + " - " + v.getAttribute("duration"))
				+ tag("PosterVirtualPath", picture(v, "videos/", older)) + tag("HasChild", 0) + tag("rating", v.getAttribute("rating"))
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

	/**
	 * A film's purchase: refused (billing stand-in), unless a test accepts payments; then the film
	 * is the user's until the last of the rental days (the settings' FilmDays) from today.
	 */
	Reply payPerView(Request r) {
		payments.add(new String[] { r.get("UserID"), r.get("FilmID"), r.get("KartIsim") });
		boolean paid;
		synchronized (service.signin) {
			SigninApi.User u = service.signin.user(r, "UserID");
			paid = paymentsAccepted && u != null;
			if (paid) {
				u.bought.add(new String[] { r.get("FilmID"), java.time.LocalDate.now().plusDays(Integer.parseInt(service.state.settings.get("FilmDays")))
						.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")) });
			}
		}
		return Reply.xml("<items><item>" + tag("RetVal", paid ? 1 : 0) + tag("RetText", paid ? "" : "Ödemeniz alınamadı.") + "</item></items>");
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

	Reply sendMessage(Request r) {
		messages.add(new String[] { r.get("UserID"), r.get("DeviceID"), r.get("opinion") });
		return Reply.xml("<sfc><mesaj>Mesajınız alındı.</mesaj></sfc>");
	}

	/** A plain picture of the asked size, one colour per source path. */
	Reply image(Request r) {
		return png(Math.max(1, Math.min(1000, parse(r.get("w"), 100))), Math.max(1, Math.min(1000, parse(r.get("h"), 100))),
				Color.getHSBColor((r.get("src").hashCode() & 0xff) / 255f, 0.5f, 0.7f));
	}

	/** A PNG picture of one colour. */
	static Reply png(int w, int h, Color color) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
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
