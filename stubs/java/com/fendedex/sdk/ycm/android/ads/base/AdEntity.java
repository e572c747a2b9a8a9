package com.fendedex.sdk.ycm.android.ads.base;

import org.json.JSONObject;

/**
 * Plain stand-in for the bundled network SDK's ad data (an ad service, not rebuilt here): one ad as
 * the network's server answers it. The in-app browser hands it on to the ad web view.
 */
public class AdEntity {

	public final String text;
	/** The landing page. */
	public final String link;
	/** The network's click report. */
	public final String clickUrl;
	/** How long a full-screen ad or a video shows, in seconds. */
	public final int time;

	public AdEntity(JSONObject json) {
		text = json.optString("text");
		link = json.optString("link");
		clickUrl = json.optString("clk");
		time = json.optInt("time", 5);
	}
}
