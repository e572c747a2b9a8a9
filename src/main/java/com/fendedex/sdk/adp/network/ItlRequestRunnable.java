/*
 * Builds the interstitial request URL, fetches it and parses the reply into the adapter's shared
 * s2sEntity field. An empty URL, an empty reply or a parse failure reports failure. An entity with
 * video type 8 is marked as video and passed to the message handler, which reports success. Any
 * other entity is marked non-video and goes on to downloadAdsmogoJs.
 */
package com.fendedex.sdk.adp.network;

import android.os.Message;
import android.text.TextUtils;

import com.fendedex.sdk.util.L;

final class ItlRequestRunnable implements Runnable{
	private SdkItlAdapter adapter;
	
	ItlRequestRunnable(SdkItlAdapter adapter){
		this.adapter = adapter;
	}
	
	
	@Override
	public void run() {
		String requestUrl = adapter.buildRequestUrl();
		L.e("AdsMOGO SDK", "自动优化 请求："+ requestUrl);
		if(TextUtils.isEmpty(requestUrl)){
			adapter.sendInterstitialRequestResult(false);
		}else{
			String result = adapter.httpGetHtml(requestUrl);
			if(TextUtils.isEmpty(result)){
				L.e("AdsMOGO SDK", "S2s httpRequesGetHtml is null");
				adapter.sendInterstitialRequestResult(false);
			}else{
				try{
					adapter.s2sEntity = adapter.parseS2sXml(result);
				}catch(Exception e){
					// A parse exception is folded into the null-entity case below, so one check
					// covers both.
					adapter.s2sEntity = null;
					L.e("AdsMOGO SDK", "parseS2sXml err:" + e);
					e.printStackTrace();
				}
				if(adapter.s2sEntity == null){
					L.e("AdsMOGO SDK", " S2sEntity is null");
					adapter.sendInterstitialRequestResult(false);
				}else{
					if(adapter.s2sEntity.getVideoType() == 8){
						adapter.getRation().isVideo = 1;
						Message msg = new Message();
						msg.what = 1;
						adapter.messageHandler.sendMessage(msg);
					}else{
						adapter.getRation().isVideo = 0;
						adapter.downloadAdsmogoJs();
					}
				}
			}
		}
	}

}
