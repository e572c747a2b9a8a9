/*
 * Serves the stored ad JSON for each ad space, and a landing page template with $ID replaced by
 * the requested id.
 */
package adserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the servers of the ad networks whose SDK runs inside the app: the bundled network
 * SDK's (ycm.), AnMob's API (api.anmob.) and Baidu's API (mobads.baidu.). An ad request is answered
 * with the ad kept for its ad space in data/<network>/<key>.json, 404 when there is none. The
 * bundled SDK's server also serves its ads' landing page; show and click reports are only recorded.
 */
final class NetworkSdks {

	private NetworkSdks() {
	}

	/** An ad request whose query parameter param names the ad space: data/dir/<key>.json. */
	static AdServer.Handler ad(String dir, String param) {
		return req -> AdServer.file(dir, req.params().getOrDefault(param, ""), ".json", "application/json; charset=utf-8");
	}

	/** /page/<id>: the bundled SDK's landing page, data/ycm/page.html: a button for each call of its page script API. */
	static AdServer.Reply page(AdServer.Request req) throws IOException {
		String id = req.path().substring("/page/".length());
		if (!AdServer.safe(id))
			return AdServer.Reply.status(404);
		String html = Files.readString(AdServer.DATA.resolve("ycm").resolve("page.html")).replace("$ID", id);
		return new AdServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
