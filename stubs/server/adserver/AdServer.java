package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the SDK's own ad server (cfg./imp./blk./req./api2. hosts of its domain), for the ad
 * networks' HTTP APIs and for an advertiser's site (land.: landing page, APK, download reports), for
 * local runs and tests. It is not a rebuild of any of them: it answers in the
 * formats the project's parsers read, from the request and the small data files under stubs/server/data,
 * and it records every request so a run or a test can print what arrived.
 *
 * Listens on 127.0.0.1:80; the JVM option -Djdk.net.hosts.file=stubs/hosts points the host names at it.
 * Data paths are relative to the working directory, which is the project root.
 */
public final class AdServer {

	/** Directory of the data files. */
	static final Path DATA = Path.of("stubs", "server", "data");

	/** One request as the handlers see it. The path is decoded, the query is raw. */
	public record Request(String method, String host, String path, String query) {
		/** The query parameters, decoded (the first value of each name). */
		public Map<String, String> params() {
			Map<String, String> m = new LinkedHashMap<>();
			if (query == null || query.isEmpty())
				return m;
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
			return m;
		}
	}

	/** One reply: status, content type and body (empty body allowed). */
	public record Reply(int status, String type, byte[] body) {
		public static Reply status(int status) {
			return new Reply(status, "text/plain", new byte[0]);
		}
		public static Reply text(String s) {
			return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
		public static Reply json(String s) {
			return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
		public static Reply bytes(String type, byte[] body) {
			return new Reply(200, type, body);
		}
	}

	/** Answers one request. */
	public interface Handler {
		Reply handle(Request req) throws IOException;
	}

	/** A route: the host starts with hostPrefix and the path starts with pathPrefix. */
	record Route(String hostPrefix, String pathPrefix, Handler handler) {
	}

	/** The routes, first match wins; adding a route is one line here. */
	private static final List<Route> ROUTES = List.of(
		new Route("cfg.", "/config/", AdServer::config),
		new Route("cfg.", "/Audiance.ashx", AdServer::ok),
		new Route("cfg.", "/custom/", req -> ad(req, "custom", ".json", "application/json; charset=utf-8")),
		new Route("api2.", "/s2s/", req -> ad(req, "s2s", ".xml", "text/xml; charset=utf-8")),
		new Route("cfg.", "/img/", AdServer::image),
		new Route("cfg.", "/video/", req -> file("video", req.path().substring(7).replace(".mp4", ""), ".mp4", "video/mp4")),
		new Route("imp.", "/exmet.ashx", AdServer::ok),
		new Route("imp.", "/clk/", AdServer::ok),
		new Route("imp.", "/stat.ashx", AdServer::ok),
		new Route("imp.", "/backup.ashx", AdServer::ok),
		new Route("blk.", "/blank.ashx", AdServer::ok),
		new Route("blk.", "/stat.ashx", AdServer::ok),
		new Route("req.", "/exrequest.ashx", AdServer::ok),
		new Route("req.", "/stat.ashx", AdServer::ok),
		new Route("api2.", "/clk/", AdServer::ok),
		new Route("maps.google.com", "/maps/api/geocode/json", Geocode::reply),
		new Route("land.", "/page/", AdServer::landingPage),
		new Route("land.", "/apk/", AdServer::apk),
		new Route("land.", "/track/", AdServer::ok),
		new Route("api.lumen-ads.", "/ad.mh", Networks.ad("appid", "json", "application/json", "")),
		new Route("api.lumen-ads.", "/Event.mh", AdServer::ok),
		new Route("api.adfonic.", "/ad", Networks.ad("slot", "html", "text/html", "")),
		new Route("app.4mp.", "/dispatch", Networks::dispatch),
		new Route("app.4mp.", "/track", AdServer::ok),
		new Route("api.leadbolt.", "/api/ad_feed", Networks.ad("section_id", "html", "text/html", "")),
		new Route("adserving.immob.", "/squeryad", Networks.ad("accountId", "json", "application/json", "{\"statuscode\":404}")),
		new Route("adserving.immob.", "/beacon", AdServer::ok),
		new Route("my.mobfox.", "/request.php", Networks.ad("s", "xml", "text/xml", "<request type=\"noAd\"><error>No Ad Available</error></request>")),
		new Route("ads.mojiva.", "/ad", Networks.ad("zone", "html", "text/html", "")),
		new Route("ads.renren.", "/ad", Networks.ad("zone", "html", "text/html", "")),
		new Route("ycm.", "/ad", NetworkSdks.ad("ycm", "key")),
		new Route("ycm.", "/click", AdServer::ok),
		new Route("api.anmob.", "/ad", NetworkSdks.ad("anmob", "key")),
		new Route("api.anmob.", "/showlog", AdServer::ok),
		new Route("mobads.baidu.", "/api", NetworkSdks.ad("baidu", "apid")),
		new Route("ycm.", "/page/", NetworkSdks::page),
		new Route("ycm.", "/img/", AdServer::image)
	);

	private static final List<String> HITS = new ArrayList<>();
	private static volatile boolean answering = true;
	private static HttpServer server;

	private AdServer() {
	}

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			// The hosts setting (stubs/hosts) points the SDK's hosts at this machine: listen there.
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("cfg.fendedex.example"), 80), 0);
			s.setExecutor(Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "adserver");
				t.setDaemon(true);
				return t;
			}));
			s.createContext("/", AdServer::serve);
			// The dispatcher thread takes the daemon flag of the thread that starts it:
			// started from a daemon thread, the server does not keep the JVM alive after a run.
			Thread starter = new Thread(s::start, "adserver-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (IOException e) {
			throw new UncheckedIOException("adserver: cannot listen on port 80", e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("adserver: interrupted while starting", e);
		}
	}

	/** When false every request is still recorded but answered 503 with an empty body. */
	public static void setAnswering(boolean on) {
		answering = on;
	}

	/** All requests so far, as "host/path?query". */
	public static List<String> hits() {
		synchronized (HITS) {
			return new ArrayList<>(HITS);
		}
	}

	/** The requests so far that contain part. */
	public static List<String> hits(String part) {
		List<String> out = new ArrayList<>();
		for (String h : hits())
			if (h.contains(part))
				out.add(h);
		return out;
	}

	public static void clearHits() {
		synchronized (HITS) {
			HITS.clear();
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		String host = host(ex.getRequestHeaders().getFirst("Host"));
		String rawQuery = ex.getRequestURI().getRawQuery();
		String hit = host + ex.getRequestURI().getRawPath() + (rawQuery == null ? "" : "?" + rawQuery);
		synchronized (HITS) {
			HITS.add(hit);
		}
		Request req = new Request(ex.getRequestMethod(), host, ex.getRequestURI().getPath(), rawQuery);
		Reply reply;
		try {
			reply = answering ? route(req) : Reply.status(503);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500);
		}
		System.out.println("[adserver] " + req.method() + " " + hit + " -> " + reply.status());
		ex.getResponseHeaders().set("Content-Type", reply.type());
		boolean empty = reply.body().length == 0 || "HEAD".equals(req.method());
		ex.sendResponseHeaders(reply.status(), empty ? -1 : reply.body().length);
		try (OutputStream out = ex.getResponseBody()) {
			if (!empty)
				out.write(reply.body());
		}
	}

	private static Reply route(Request req) throws IOException {
		for (Route r : ROUTES)
			if (req.host().startsWith(r.hostPrefix()) && req.path().startsWith(r.pathPrefix()))
				return r.handler().handle(req);
		return Reply.status(404);
	}

	/** The Host header without port, lower case. */
	private static String host(String header) {
		if (header == null)
			return "";
		String h = header.trim().toLowerCase(Locale.ROOT);
		int colon = h.lastIndexOf(':');
		if (colon >= 0 && colon > h.lastIndexOf(']'))
			h = h.substring(0, colon);
		return h;
	}

	/** Counting endpoints: impression, click, blank, request, kept counts, audience. */
	static Reply ok(Request req) {
		return Reply.text("ok");
	}

	/**
	 * /config/<sdkver>/<appid>/<country>/<adType>/<timestamp>: the file data/config/<appid>-<adType>.json;
	 * with the system property ad set (-Dad=custom, for instance), data/config/<appid>-<adType>-<ad>.json.
	 */
	static Reply config(Request req) throws IOException {
		String[] p = req.path().split("/");
		String ad = System.getProperty("ad", "");
		if (p.length < 6 || !safe(p[3]) || !safe(p[5]) || !(ad.isEmpty() || safe(ad)))
			return Reply.status(404);
		Path file = DATA.resolve("config").resolve(p[3] + "-" + p[5] + (ad.isEmpty() ? "" : "-" + ad) + ".json");
		if (!Files.isRegularFile(file))
			return Reply.status(404);
		return Reply.json(Files.readString(file));
	}

	/** /page/<name>: an ad's landing page, linking to the APK /apk/<name>.apk. */
	static Reply landingPage(Request req) {
		String name = req.path().substring("/page/".length());
		if (!safe(name))
			return Reply.status(404);
		return new Reply(200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>"
				+ name + "</h1><a href=\"/apk/" + name + ".apk\">Download</a></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** /apk/<name>.apk: an APK-shaped download, a zip whose one entry names the app. */
	static Reply apk(Request req) throws IOException {
		String file = req.path().substring("/apk/".length());
		if (!file.endsWith(".apk") || !safe(file.substring(0, file.length() - 4)))
			return Reply.status(404);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("assets/app.txt"));
			zip.write(file.getBytes(StandardCharsets.UTF_8));
		}
		return Reply.bytes("application/vnd.android.package-archive", bytes.toByteArray());
	}

	/**
	 * An ad: /custom/326/<appid>/<nid>/<adType>/<country> is the custom ad data/custom/<nid>.json,
	 * /s2s/326/<appid>/<key>/<adType>/<country> the s2s ad data/s2s/<key>.xml.
	 */
	static Reply ad(Request req, String dir, String ext, String type) throws IOException {
		String[] p = req.path().split("/");
		return file(dir, p.length == 7 ? p[4] : "", ext, type);
	}

	/** /img/<name>.png: the image data/img/<name>.png. */
	static Reply image(Request req) throws IOException {
		return file("img", req.path().substring(5).replace(".png", ""), ".png", "image/png");
	}

	/** The file data/<dir>/<name><ext> (an ad, its image or its video), if the name is plain and the file is there. */
	static Reply file(String dir, String name, String ext, String type) throws IOException {
		Path file = DATA.resolve(dir).resolve(name + ext);
		if (!safe(name) || !Files.isRegularFile(file))
			return Reply.status(404);
		return Reply.bytes(type, Files.readAllBytes(file));
	}

	/** Only plain names are used as parts of file names. */
	static boolean safe(String s) {
		return s.matches("[A-Za-z0-9_-]+");
	}
}
