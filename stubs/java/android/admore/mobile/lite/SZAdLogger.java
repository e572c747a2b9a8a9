package android.admore.mobile.lite;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain stand-in for the AdMore "lite" ad SDK's ad logger (an ad service, not rebuilt here): it
 * reports to the network's server that an ad was shown.
 */
public class SZAdLogger {

	static final String SHOW_URL = "http://api.anmob.example/showlog?sid=%s&adid=%s&ext=%s";

	public void sendShowlog(final String sid, final String adid, final String ext) {
		new Thread(() -> {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(String.format(SHOW_URL,
						URLEncoder.encode(sid, "UTF-8"), URLEncoder.encode(adid, "UTF-8"),
						URLEncoder.encode(ext, "UTF-8"))).openConnection();
				Log.d("admore", "show log " + c.getResponseCode());
				c.disconnect();
			} catch (Exception e) {
				Log.e("admore", "show log failed: " + e);
			}
		}, "admore-log").start();
	}
}
