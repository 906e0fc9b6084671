package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Stand-in for the maker's web service (stubs/, not the real server). Listens on 127.0.0.1,
 * keeps its state in {@link State} on top of seed.xml, and computes each reply from the request.
 * Paths are answered by the handlers registered in {@link #route}; the XML service, on the
 * program's path and on the older screens' "android/sfc.aspx" alike, dispatches on the "id"
 * parameter through {@link #api}: one implementation of each call for both generations.
 */
public class ServiceStandIn {

	/** One answer: status, content type and body. */
	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply xml(String body) {
			return new Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body);
		}
	}

	/** A request as the handlers see it: method, path, query and form parameters, body. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;
		public final String body;

		Request(String method, String path, Map<String, String> params, String body) {
			this.method = method;
			this.path = path;
			this.params = params;
			this.body = body;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public final State state = new State();
	/** The program's start calls; tests read its allocated devices and may set a newer version. */
	public StartApi startApi;
	/** The program's detail screen calls; tests read its ad reports. */
	public DetailApi detailApi;
	/** The older screens' service. */
	public LegacyApi legacy;
	/** The program's sign-in calls; tests make users there and read the SMS codes sent. */
	public SigninApi signin;
	public PagesApi pages;
	/** The sign-up wizard's calls; tests read the activation SMS and may accept a PayPal payment. */
	public WizardApi wizard;
	public AccountApi account;
	final Map<String, Function<Request, Reply>> routes = new LinkedHashMap<>();
	final Map<String, Function<Request, Reply>> api = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	/** The calls (by id) that fail on the service's side while listed: each is answered as any failing call, a 500. */
	public final java.util.Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public ServiceStandIn() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		Function<Request, Reply> xmlService = r -> {
			Function<Request, Reply> h = api.get(r.get("id"));
			if (failing.contains(r.get("id"))) {
				throw new IllegalStateException(r.get("id") + " failed");
			}
			return h == null ? Reply.xml("<error>unknown id</error>") : h.apply(r);
		};
		route("/SFilmAndroidService/SFC_ForUserObjectId.aspx", xmlService);
		route("/android/sfc.aspx", xmlService);
		new ProgramApi(this);
		legacy = new LegacyApi(this);
		new PushApi(this);
		pages = new PagesApi(this);
		startApi = new StartApi(this);
		detailApi = new DetailApi(this);
		signin = new SigninApi(this);
		account = new AccountApi(this);
		wizard = new WizardApi(this);
	}

	/** Starts a stand-in on a free port and points the app at it. */
	public static ServiceStandIn start() throws IOException {
		ServiceStandIn s = new ServiceStandIn();
		s.server.start();
		com.aldavel.network.ServiceHost.override = s.address();
		return s;
	}

	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public void route(String path, Function<Request, Reply> handler) {
		routes.put(path.toLowerCase(), handler);
	}

	public void api(String id, Function<Request, Reply> handler) {
		api.put(id, handler);
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Map<String, String> params = new LinkedHashMap<>();
			parse(ex.getRequestURI().getRawQuery(), params);
			String body;
			try (InputStream in = ex.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(body, params);
			}
			String path = ex.getRequestURI().getPath();
			Request request = new Request(ex.getRequestMethod(), path, params, body);
			Function<Request, Reply> h = routes.get(path.toLowerCase());
			for (Map.Entry<String, Function<Request, Reply>> e : routes.entrySet()) {
				if (h == null && e.getKey().endsWith("*") && path.toLowerCase().startsWith(e.getKey().substring(0, e.getKey().length() - 1))) {
					h = e.getValue();
				}
			}
			reply = h == null ? new Reply(404, "text/plain", "not found") : h.apply(request);
		} catch (RuntimeException e) {
			reply = new Reply(500, "text/plain", String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Escapes text for an XML element. */
	public static String esc(Object text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
