/*
 * Shows one cached splash image ad and ends the splash after a timeout. cacheImage downloads the
 * image and marks its state in preferences. show() later reads those preferences, checks rotation,
 * load state and expiry, and fills the ad and counting fields. It then drives the display through
 * handler messages: 1 success, 2 failure, 3 add view, 5 end. The timeout task, the click listener
 * and the handler share this object's timer, flags and ad fields, and show() is what creates the
 * first two.
 */
package com.fendedex.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.controller.listener.SdkCoreListener;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.splash.SdkSplashCore;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;
import com.fendedex.sdk.util.SdkUtilTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Shows one cached splash ad per ad type. Settings come from the SharedPreferences file named
 * cachePrefix + networkType, and the image from a file named by the MD5 of that same string.
 */
public final class SplashAdManager {
	ViewGroup adContainer;
	ViewGroup splashContainer;
	Activity activity;
	/**
	 * Appended to cachePrefix to name both the preferences and the image file; it also selects
	 * which keys show() reads and which branch the click listener takes.
	 */
	int networkType;
	private AdsCount adsCount;
	private String cachePrefix;
	SdkCoreListener listener;

	/** ImageView section. */
	ImageView splashImage;

	/**
	 * Set by the handler on the first message 5, so listener.playEnd() runs at most once.
	 */
	boolean jumped;
	SdkSplashCore splashCore;

	/** Timer section. */
	Timer timer = new Timer();
	/**
	 * Non-null once a timeout or click task has been scheduled; the handler and listener cancel
	 * the shared timer only then, and a cancelled Timer takes no new tasks.
	 */
	TimerTask timerTask = null;
	private long timeoutMillis;

	/** Splash specific section. */
	private String displayRotation;
	private String expireDate;
	private boolean expired = false;
	String appName = "";
	/**
	 * Click action selectors for SplashClickListener: linkType for the five listed network types,
	 * laType for type 2000.
	 */
	int linkType;
	int laType;
	String linkUrl;
	String adId;
	private String s2sSid;
	private String appId;
	private String s2sKey;
	private String s2sType;
	/** Parameter section. */
	private ArrayList clickUrls;
	private ArrayList impressionUrls;
	Ration ration;

	private boolean clicked;

	/**
	 * Built with the default Handler constructor, so messages sent from timer threads are handled
	 * on the thread that created this manager.
	 */
	public Handler handler = new SplashHandler(this);

	public SplashAdManager(ViewGroup adContainer, ViewGroup splashContainer,
			String cachePrefix, int networkType, Activity activity,
			SdkCoreListener sdkCoreListener, SdkSplashCore splashCore,
			AdsCount adsCount) {
		this.adContainer = adContainer;
		this.splashContainer = splashContainer;
		this.activity = activity;
		this.networkType = networkType;
		this.cachePrefix = cachePrefix;
		this.listener = sdkCoreListener;
		this.splashCore = splashCore;
		this.adsCount = adsCount;

		ration = new Ration();
	}

	/**
	 * Returns null when the cache file is missing or cannot be decoded; the exception is printed,
	 * not thrown.
	 */
	private Bitmap loadBitmap(String path) {
		FileInputStream in = null;
		Bitmap bitmap = null;
		try {
			in = new FileInputStream(imageFile(activity, path));
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/** The image file of the given cache name, in the app's data directory. */
	private static File imageFile(Context context, String name) {
		return new File(context.getApplicationInfo().dataDir, SdkUtilTool.md5(name));
	}

	/**
	 * Downloads an ad's image to the file show() reads for the cache name, and records in that
	 * name's preferences whether it is loaded ("imgstate" 0) or not (1). Runs off the main thread.
	 */
	public static boolean cacheImage(Context context, String url, String name) {
		boolean cached = false;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(imageFile(context, name));
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
				cached = true;
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "cache splash image err:" + e);
		}
		L.i("AdsMOGO SDK", "splash image " + url + " cached:" + cached);
		// The state is written even when the download fails, so a failure leaves imgstate 1 and
		// the next show() reports failure instead of loading the image.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
				.putInt("imgstate", cached ? 0 : 1).commit();
		return cached;
	}

	/**
	 * The adapter got no ad to cache: reported as a failure, so the next ration follows.
	 */
	public final void onCacheFailure() {
		handler.sendEmptyMessage(2);
	}

	/**
	 * Parses a JSON array of strings into a list. Returns null for empty or
	 * invalid input.
	 */
	private static ArrayList parseUrlList(String string) {
		ArrayList list = null;
		try {
			if (!TextUtils.isEmpty(string)) {
				JSONArray jArray = new JSONArray(string);
				int len = jArray.length();
				list = new ArrayList();
				for (int i = 0; i < len; i++) {
					list.add(jArray.getString(i));
				}
			}
		} catch (Exception e) {
			// One bad element discards the whole list, so callers get null rather than a partial
			// list.
			list = null;
		}
		return list;
	}

	private void scheduleTimeout() {
		// Runs SplashJumpTask on the shared timer after timeoutMillis; that task sends message 5
		// to end the splash.
		timerTask = new SplashJumpTask(this);
		timer.schedule(timerTask, timeoutMillis);
	}

	final void reportClick() {
		// The clicked flag limits click counting to once per manager, however many taps or
		// branches call this.
		if (!clicked) {
			clicked = true;
			splashCore.countClick(ration);
		}
	}

	public final void show() {
		String cache = cachePrefix + networkType;
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				cache, Context.MODE_PRIVATE);
		expireDate = sharedPreferences.getString("ade", "000000");
		displayRotation = sharedPreferences.getString("dr", "1");

		/** Check whether current rotation allow it to display. */
		String currentRotation = SdkScreenCalc.getScreenIsHorizontal(activity) ? "2"
				: "1";
		// The code maps a horizontal screen to 2 and any other to 1. A mismatch with the stored
		// value sends message 2 and returns before any timeout is scheduled.
		if (!displayRotation.equals(currentRotation)) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			L.e("AdsMOGO SDK", "ShowSplash show failure ad is "
					+ displayRotation + " Screen is " + currentRotation);
			return;
		}

		// A missing imgstate defaults to 1, so a name that was never cached counts as not loaded.
		int splashLoadedState = sharedPreferences.getInt("imgstate", 1);
		if (splashLoadedState == 1) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			return;
		}
		if (expireDate.equals("") || expireDate.equals("000000")) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			return;
		}
		linkUrl = sharedPreferences.getString("link", "");
		s2sType = String.valueOf(sharedPreferences.getInt("type", 0));
		// The five listed types read only cid. Every other type, 2000 included, reads nid, sid,
		// appid and key and passes them to adsCount, ignoring any error adsCount throws.
		switch (networkType) {
		case SdkAdapter.NETWORK_TYPE_CUSTOM:
		case SdkAdapter.NETWORK_TYPE_MOGO:
		case SdkAdapter.NETWORK_TYPE_EXCHANGE:
		case SdkAdapter.NETWORK_TYPE_PREMIUMAD:
		case SdkAdapter.NETWORK_TYPE_RECOMMENDAD:
			adId = sharedPreferences.getString("cid", "");
			break;
		case 2000:
		default:
			adId = sharedPreferences.getString("nid", "");
			s2sSid = sharedPreferences.getString("sid", "");
			appId = sharedPreferences.getString("appid", "");
			s2sKey = sharedPreferences.getString("key", "");
			try {
				if (adsCount != null) {
					adsCount.setAid(appId);
					adsCount.setS2sType(s2sType);
					adsCount.setS2sSid(s2sSid);
					adsCount.setS2sKey(s2sKey);
				}
			} catch (Exception e) {
			}
			break;
		}
		appName = sharedPreferences.getString("appName", "");
		linkType = sharedPreferences.getInt("linkType", 0);
		laType = sharedPreferences.getInt("laType", 0);
		SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
		// Both values are six-digit yyMMdd numbers, so integer order matches date order; the ad
		// counts as expired from its expiry day onward.
		int today = Integer.parseInt(format.format(new Date()));
		int splashExpireDate = Integer.parseInt(expireDate);
		if (today < splashExpireDate) {
			expired = false;
			L.i("AdsMOGO SDK", "splash is not Expire");
		} else {
			expired = true;
			L.i("AdsMOGO SDK", "splash is Expire");
		}
		impressionUrls = parseUrlList(sharedPreferences.getString("iurl", ""));
		clickUrls = parseUrlList(sharedPreferences.getString("curl", ""));
		ration.type = Integer.parseInt(s2sType);
		ration.nid = adId;
		try {
			if (adsCount != null) {
				adsCount.setClickList(clickUrls);
				adsCount.setImpList(impressionUrls);
			}
		} catch (Exception e) {
		}
		if (expired) {
			timeoutMillis = 2000L;
		} else {
			// adt holds whole seconds, and appending three zeros turns it into milliseconds: "3"
			// gives 3000, and the default "2" gives 2000.
			timeoutMillis = Long.parseLong(sharedPreferences.getString("adt", "2") + "000");
		}
		if (!expired) {
			/** Configuring click action. */
			splashImage = new ImageView(activity);
			// The click listener is attached only when a link exists.
			if (!TextUtils.isEmpty(linkUrl)) {
				splashImage.setOnClickListener(new SplashClickListener(this));
			}

			/** Check splash bitmap is obtainable. */
			String bitmapPath = cachePrefix + networkType;
			Bitmap bitmap = loadBitmap(bitmapPath);
			if (bitmap != null) {
				// Message 1 counts the display and reports success; message 3, queued after it,
				// adds the image to a container, so the handler runs them in that order.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
				splashImage.setImageBitmap(bitmap);
				Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
				fadeIn.setDuration(500);
				splashImage.startAnimation(fadeIn);
				Message msg1 = new Message();
				msg1.what = 3;
				handler.sendMessage(msg1);
				scheduleTimeout();
			} else {
				L.i("AdsMOGO SDK", "getBitmapFromFile is null");
				// Without a bitmap nothing is reported here, and only the timeout ends the splash.
				scheduleTimeout();
			}
		} else {
			// Splash Expire.
			String bitMapPath = cachePrefix + networkType;
			Bitmap bitmap = loadBitmap(bitMapPath);
			if (bitmap != null) {
				L.e("AdsMOGO SDK", "MOGO Splash ad expired.");
				// An expired ad that has an image reports failure at once and still schedules the
				// timeout.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = "MOGO Splash ad expired.";
				handler.sendMessage(msg);
				scheduleTimeout();
			} else {
				L.i("AdsMOGO SDK", " getBitmapFromFile is null");
				scheduleTimeout();
			}
		}
	}

	public final boolean clearCache() {
		// Clears the name's preferences and deletes its image, but only when the image file
		// exists.
		File file = imageFile(activity, cachePrefix + networkType);
		if (file.exists()) {
			SharedPreferences sharedPreferences = activity
					.getSharedPreferences(cachePrefix + networkType,
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.clear();
			editor.commit();
			boolean deleted = file.delete();
			L.d("AdsMOGO SDK", "delete splash cache" + deleted);
		}
		return false;
	}
}
