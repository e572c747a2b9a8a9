/*
 * Answers a reverse geocode query with the nearest city in a tab-separated list, always as one
 * result.
 */
package adserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the reverse geocode API of maps.google.com (/maps/api/geocode/json?latlng=lat,lng...):
 * answers with the nearest city of data/cities.tsv (city, province, country name, country code, lat, lng),
 * in the JSON shape the app parses. Not a geocoder: only a small list of cities.
 */
final class Geocode {

	private static final String INVALID = "{\"status\":\"INVALID_REQUEST\",\"results\":[]}";

	private Geocode() {
	}

	static AdServer.Reply reply(AdServer.Request req) throws IOException {
		// Only latlng is read, while Google's API refuses requests without a valid key.
		double[] at = parse(req.params().get("latlng"));
		if (at == null)
			return AdServer.Reply.json(INVALID);
		String[] best = null;
		double bestDist = Double.MAX_VALUE;
		for (String line : Files.readAllLines(AdServer.DATA.resolve("cities.tsv"))) {
			String[] c = line.split("\t");
			if (line.isBlank() || line.startsWith("#") || c.length < 6)
				continue;
			double d = distance(at[0], at[1], Double.parseDouble(c[4]), Double.parseDouble(c[5]));
			if (d < bestDist) {
				bestDist = d;
				best = c;
			}
		}
		// Google answers ZERO_RESULTS for points far from any address, but here it comes only from
		// a city list with no usable rows.
		if (best == null)
			return AdServer.Reply.json("{\"status\":\"ZERO_RESULTS\",\"results\":[]}");
		return AdServer.Reply.json("{\"status\":\"OK\",\"results\":[{\"address_components\":["
			+ component(best[0], best[0], "locality") + ","
			+ component(best[1], best[1], "administrative_area_level_1") + ","
			+ component(best[2], best[3], "country") + "]}]}");
	}

	/** "lat,lng" to {lat, lng}, or null if it does not parse or is out of range. */
	private static double[] parse(String latlng) {
		if (latlng == null)
			return null;
		String[] p = latlng.split(",");
		if (p.length != 2)
			return null;
		try {
			double lat = Double.parseDouble(p[0].trim());
			double lng = Double.parseDouble(p[1].trim());
			if (Math.abs(lat) > 90 || Math.abs(lng) > 180)
				return null;
			return new double[] {lat, lng};
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Central angle between two points (radians), enough to pick the nearest city. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2), d = Math.toRadians(lng2 - lng1);
		double cos = Math.sin(a) * Math.sin(b) + Math.cos(a) * Math.cos(b) * Math.cos(d);
		return Math.acos(Math.max(-1, Math.min(1, cos)));
	}

	private static String component(String longName, String shortName, String type) {
		return "{\"long_name\":" + quote(longName) + ",\"short_name\":" + quote(shortName)
			+ ",\"types\":[\"" + type + "\",\"political\"]}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
