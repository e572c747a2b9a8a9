/*
 * Reports that an ad request was sent, by issuing one HTTP GET to the exrequest endpoint.
 * BuildAdapterTask starts it on a new thread after writing appid, nid and type into the core's
 * shared AdsCount.
 */
package com.fendedex.sdk.splash;

import android.content.Context;

import com.fendedex.sdk.controller.CountryCodeHelper;
import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkRequestDomain;

/**
 * Executes the request ad count.
 */

final class CountExrequestTask implements Runnable {

	private Context context;

	private SdkSplashCore core;

	CountExrequestTask(SdkSplashCore core, Context context) {
		this.core = core;
		this.context = context;
	}

	@Override
	public final void run() {
		String urlStr = null;
		// New count stats
		AdsCount count = core.adsCount.clone();
		try {
			L.i("AdsMOGO SDK", "SdkSplashCount countExrequest finish start");

			urlStr = "http://req." + SdkRequestDomain.getSecondDomain()
					+ SdkRequestDomain.getThirdDomains().get(0)
					+ "/exrequest.ashx?appid=%s&nid=%s&appver=%s&country=%s&type=%s&adtype=%s&download=%s&favorite=%s";
			// Placeholders are filled in order: appid, nid, appver as 326, country code, type,
			// adtype as 12, and download and favorite both as 0.
			urlStr = String.format(urlStr, count.getAid(), count.getNid(),
					326,
					CountryCodeHelper.getCountryCode(context), count.getType(),
					12, 0, 0);

			// Only the returned status code is logged, and any exception is swallowed after
			// logging.
			L.i("AdsMOGO SDK", "SdkSplashCount countExrequest finish url" + urlStr
					+ ", code-->" + new SdkNetWorkHelper().getStatusCodeByGetType(urlStr));
		} catch (Exception e) {
			L.d("AdsMOGO SDK", "SdkSplashCount countExrequest e :"+e.getMessage());
		}
	}
}
