/*
 * Reports a no-ad result with a single HTTP GET to the blank endpoint. It runs on its own thread,
 * started by SdkSplashCore.countBlank after appid, nid and type have been written into the shared
 * AdsCount.
 */
package com.fendedex.sdk.splash;

import android.content.Context;

import com.fendedex.sdk.controller.CountryCodeHelper;
import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkRequestDomain;

/**
 * Executes the no ad count.
 */
final class CountBlankTask implements Runnable {

	private Context context;

	private SdkSplashCore core;

	CountBlankTask(SdkSplashCore core, Context context) {
		this.core = core;
		this.context = context;
	}

	@Override
	public final void run() {
		String urlStr = null;
		// New count stats
		AdsCount count = core.adsCount.clone();
		try {
			L.i("AdsMOGO SDK", "SdkSplashCount countBlk finish start");

			// The host is the second domain joined to the first of the third domains. The fixed 12
			// and 326 fill adtype and sdkver.
			urlStr = "http://blk." + SdkRequestDomain.getSecondDomain()
					+ SdkRequestDomain.getThirdDomains().get(0)
					+ "/blank.ashx?appid=%s&nid=%s&type=%s&uuid=%s&client=2&adtype=%s&sdkver=%s&country=%s";
			urlStr = String.format(urlStr, count.getAid(), count.getNid(),
					count.getType(), GetUserInfo.getDeviceID(context),
					12, 326,
					CountryCodeHelper.getCountryCode(context));

			// The status code is only logged. Any exception, including a failed request, is caught
			// and logged, so nothing is retried.
			L.i("AdsMOGO SDK", "SdkSplashCount countBlk finish url" + urlStr + ", code-->"
					+ new SdkNetWorkHelper().getStatusCodeByGetType(urlStr));
		} catch (Exception e) {
			L.d("AdsMOGO SDK", "SdkSplashCount countBlk e :"+e.getMessage());
		}
	}
}
