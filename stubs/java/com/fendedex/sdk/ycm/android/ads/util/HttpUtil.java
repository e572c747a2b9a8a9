package com.fendedex.sdk.ycm.android.ads.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Plain stand-in for the bundled network SDK's HTTP helper (an ad service, not rebuilt here): a GET
 * whose body is read from the returned stream.
 */
public class HttpUtil {

	public static InputStream requestGet(String url) throws IOException {
		return new URL(url).openStream();
	}
}
