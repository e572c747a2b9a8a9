/*
 * Sends a click-tracking GET on its own thread. The adapter's count URL is filled with a fixed
 * 326, the app id, the ration's type and nid, and the touch point as "x,y". The status code is
 * only logged.
 */
package com.fendedex.sdk.adp.network;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.util.L;

final class S2sClickTrackThread extends Thread {
	private SdkS2sAdapter adapter;
	private int x;
	private int y;

	S2sClickTrackThread(SdkS2sAdapter adapter, int x, int y) {
		this.adapter = adapter;
		this.x = x;
		this.y = y;
	}

	@Override
	public void run() {
		String urlString = String.format(adapter.getRMSendCountUrl(),326,adapter.adConfig.getAppid(),adapter.getRation().type,adapter.getRation().nid,x+","+y);
		L.i("AdsMOGO SDK", "tow Click url:" + urlString + ",StatusCode:"
				+ new SdkNetWorkHelper().getStatusCodeByGetType(urlString));
	}

}
