/*
 * Reports an impression result on its own thread. The adapter builds the URL from succeed, passed
 * as 1 or 0, and the given url. A GET is then sent and only its status code is logged.
 */
package com.fendedex.sdk.adp.network;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.util.L;

final class S2sReimpThread extends Thread{
	private SdkS2sAdapter adapter;
	private boolean succeed;
	private String url;
	
	S2sReimpThread(SdkS2sAdapter adapter, boolean succeed, String url){
		this.adapter = adapter;
		this.succeed = succeed;
		this.url = url;
	}
	
	@Override
	public void run() {
		String reimpUrl = adapter.getRmResponse(succeed?1:0, url);
		L.e("AdsMOGO SDK", "自动优化 展示地址:" + adapter + ","+reimpUrl);
		L.i("AdsMOGO SDK", "s2s reimpUrl:"+reimpUrl);
		int statusCode =  new SdkNetWorkHelper().getStatusCodeByGetType(reimpUrl);
		L.i("AdsMOGO SDK", "s2s reimp statusCode:"+statusCode);
	}
	
}
