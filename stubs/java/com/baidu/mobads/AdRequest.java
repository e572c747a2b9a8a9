package com.baidu.mobads;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Plain stand-in for the Baidu ad network's API request (an ad service, not rebuilt here): one
 * request for an ad of an ad space, sent to the network's server, whose reply it hands back.
 */
public class AdRequest {

	static final String API_URL = "http://mobads.baidu.example/api?apid=%s&w=%d&h=%d&pkg=%s";

	private final String url;

	public AdRequest(String adPlaceId, int width, int height, String packageName) {
		url = String.format(API_URL, URLEncoder.encode(adPlaceId, StandardCharsets.UTF_8), width, height,
				URLEncoder.encode(packageName, StandardCharsets.UTF_8));
	}

	/** The network's reply: the ad as JSON; an IOException when there is none. */
	public String load() throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (c.getResponseCode() != 200) {
				throw new IOException("no ad, status " + c.getResponseCode());
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			c.disconnect();
		}
	}
}
