/*
 * Builds handlers that serve a slot's stored ad file, or a fixed no-ad body with status 200, and
 * checks an MD5 request signature before serving type 115 ads.
 */
package adserver;

import adserver.AdServer.Handler;
import adserver.AdServer.Reply;
import adserver.AdServer.Request;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the ad networks' HTTP APIs that the network adapters call (types 46, 66, 70, 89,
 * 90, 91, 110, 115). A request names its ad slot in one parameter; the slot's ad is the file
 * data/ads/<slot>.<ext>, and a slot without a file gets the network's answer for "no ad". Not a
 * rebuild of any network: only the reply formats the adapters' parsers read.
 */
final class Networks {

	/** The type 115 ad of the appid. */
	private static final Handler AD_115 = ad("appid", "json", "application/json; charset=utf-8", "{\"status\":\"101\"}");

	private Networks() {
	}

	/** The ad of the slot named by param, as the file data/ads/<slot>.<ext>; noAd without one. */
	static Handler ad(String param, String ext, String type, String noAd) {
		return req -> {
			Reply reply = AdServer.file("ads", req.params().getOrDefault(param, ""), "." + ext, type);
			return reply.status() == 404 ? new Reply(200, type, noAd.getBytes(StandardCharsets.UTF_8)) : reply;
		};
	}

	/**
	 * The type 115 dispatch: the request is signed with the MD5 of its parameters but sign, sorted
	 * by name as name=value, followed by the partner's secret (here the partner key itself). A wrong
	 * signature gets status 103; otherwise the ad of the appid.
	 */
	static Reply dispatch(Request req) throws IOException {
		Map<String, String> params = new TreeMap<>(req.params());
		String sign = params.remove("sign");
		StringBuilder base = new StringBuilder();
		params.forEach((k, v) -> base.append(k).append('=').append(v));
		base.append(params.getOrDefault("key", ""));
		byte[] md5;
		try {
			md5 = MessageDigest.getInstance("MD5").digest(base.toString().getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		if (!String.format("%032x", new BigInteger(1, md5)).equals(sign))
			return Reply.json("{\"status\":\"103\"}");
		return AD_115.handle(req);
	}
}
