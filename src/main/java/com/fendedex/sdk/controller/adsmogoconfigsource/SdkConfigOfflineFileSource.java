/*
 * Loads ad config from an asset file named after the app id plus ".config", as one link in a chain
 * of config sources. start() resolves the activity and config center and returns with a log if
 * either is missing. It then reads the whole asset into a string and hands it to
 * parseOfflineConfigurationString. That method picks one JSON section by ad type and country code
 * and parses it with SdkAdapterFactory. The result is cached in SdkConfigCenter.dataCache, added
 * to the config center's list and saved. A missing asset only logs, and nextSource is not started
 * here.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource;

import android.app.Activity;
import android.text.TextUtils;

import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.util.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdsMOGO SDK 本地配置文件方式
 * 
 */
public final class SdkConfigOfflineFileSource extends ConfigSource {

	public SdkConfigOfflineFileSource(SdkConfigInterface adsMogoConfigInterface) {
		super(adsMogoConfigInterface);
	}

	@Override
	public void start() {
		// 开始读本地配置文件
		try {
			// 读取本地asset下的配置文件
			L.v("AdsMOGO SDK", "read Offline File");
			if (configInterface == null) {
				L.i("AdsMOGO SDK","SdkConfigSourceOfflineFile refreshConfig adsMogoConfigInterface is null");
				return;
			}
			
			WeakReference<Activity> weakReference = configInterface
					.getActivityReference();
			if (weakReference == null) {
				L.e("AdsMOGO SDK", "weakReference is null");
				return;
			}
			Activity activity = weakReference.get();
			if (activity == null) {
				L.e("AdsMOGO SDK", "activity is null");
				return;
			}

			SdkConfigCenter configCenter = configInterface
					.getSdkConfigCenter();
			if (configCenter == null) {
				L.e("AdsMOGO SDK", "configCenter is null");
				return;
			}

			String appkey = configCenter.getAppid();
			int adType = configCenter.getAdType();

			// The asset name is the app id as given, so an app id "abc" opens "abc.config"; a
			// missing asset throws IOException and lands in the catch below.
			InputStream configInputStream = activity.getAssets().open(
					appkey + ".config");

			String configContent = readStreamToString(configInputStream);

			parseOfflineConfigurationString(configContent, appkey, adType);

		} catch (IOException e) {
			L.v("AdsMOGO SDK", "No Offline File");
		}

	}

	/**
	 * Returns the text with '\n' after every line, including a last line that had none. It returns
	 * null if a read or the close throws. The stream is closed in every case, because the finally
	 * block runs even after the early return.
	 */
	private static String readStreamToString(InputStream stream)
			{
		String result = null;
		BufferedReader r = new BufferedReader(new InputStreamReader(stream),
				8192);

		StringBuilder total = new StringBuilder();
		try {
			while (true) {
				String line;
				try {
					line = r.readLine();
				} catch (IOException e) {
					L.e("AdsMOGO SDK","Caught IOException in convertStreamToString()", e);
					return result;
				}
				if (line == null)
					break;
				total.append(line + '\n');
			}
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				L.e("AdsMOGO SDK","Caught IOException in convertStreamToString()", e);
				return result;
			}
		}

		result = total.toString();
		return result;
	}

	private void parseOfflineConfigurationString(String jsonString, String appkey, int adType)
			{
		// The same null checks as start() are repeated because the activity is only reachable
		// through a weak reference and is needed again for saveConfig.
		if (configInterface == null) {
			L.i("AdsMOGO SDK","SdkConfigSourceOfflineFile parseOfflineConfigurationString adsMogoConfigInterface is null");
			return;
		}
		
		WeakReference<Activity> weakReference = configInterface
				.getActivityReference();
		if (weakReference == null) {
			L.e("AdsMOGO SDK", "weakReference is null");
			return;
		}
		Activity activity = weakReference.get();
		if (activity == null) {
			L.e("AdsMOGO SDK", "activity is null");
			return;
		}

		SdkConfigCenter configCenter = configInterface.getSdkConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}

		try {
			JSONObject mainObject = new JSONObject(jsonString);
			String countryCode = configCenter.getCountryCode();
			JSONObject configData = null;

			// Sections are chosen by ad type and country, with case ignored. Ad type 128 with
			// country "CN" reads "fullscreen_cn", while any other type with country "us" reads
			// "banner_en". A missing section throws JSONException.
			if (adType == 128) {
				if (countryCode.equalsIgnoreCase("cn")) {
					configData = mainObject.getJSONObject("fullscreen_cn");
				} else {
					configData = mainObject.getJSONObject("fullscreen_en");
				}

			} else {
				if (countryCode.equalsIgnoreCase("cn")) {
					configData = mainObject.getJSONObject("banner_cn");
				} else {
					configData = mainObject.getJSONObject("banner_en");
				}
			}

			if (!TextUtils.isEmpty(configData.toString())) {

				SdkConfigData adsMogoConfigData = SdkAdapterFactory
						.parseConfig(configData.toString(), countryCode);
				if (adsMogoConfigData != null) {
					// The cache key is app id, ad type and country code joined, so "abc", 128 and
					// "cn" give "abc128cn"; the RAM and ROM sources look up the same key.
					SdkConfigCenter.dataCache.put(appkey + "" + adType
							+ countryCode, adsMogoConfigData);
					configCenter.adsMogoConfigDataList
							.addConfigData(adsMogoConfigData);
				}

				// The raw section text is saved even when parseConfig returned null.
				SdkAdapterFactory.saveConfig(activity, appkey, adType + "",
						countryCode, configData.toString());
			}

		} catch (JSONException e) {
			L.e("AdsMOGO SDK",
					"Unable to parse response from JSON. This may or may not be fatal.",
					e);
		} catch (NullPointerException e) {
			L.e("AdsMOGO SDK",
					"Unable to parse response from JSON. This may or may not be fatal.",
					e);
		}
	}

}
