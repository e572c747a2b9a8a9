/*
 * Fetches the s2s reply, parses it into the adapter's shared s2sEntity, then branches on ad type.
 * An empty URL or reply reports failure for every type. For ad type 32, an entity with an image
 * URL is saved field by field in preferences and its image is cached on a new thread. A missing
 * entity or image reports a cache failure to splashShow instead. For other types, a non-empty
 * network list posts a network request to the layout's handler, an empty or missing list moves to
 * the next network, and a missing entity reports failure.
 */
package com.fendedex.sdk.adp.network;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.fendedex.sdk.util.L;

import org.json.JSONArray;

final class S2sRequestRunnable implements Runnable{
	final SdkS2sAdapter adapter;
	
	S2sRequestRunnable(SdkS2sAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		String requestUrl = adapter.getRequestUrl();
		L.e("AdsMOGO SDK", "自动优化 请求地址:"+ requestUrl);
		if(TextUtils.isEmpty(requestUrl)){
			adapter.onRequestResult(false,null);
		}else{
			String result = adapter.httpGetHtml(requestUrl);
			if(TextUtils.isEmpty(result)){
				L.e("AdsMOGO SDK", "S2s httpRequesGetHtml is null");
				adapter.onRequestResult(false,null);
			}else{
				try{
					adapter.s2sEntity = adapter.parseS2sXml(result);
				}catch(Exception e){
					adapter.s2sEntity = null;
					L.e("AdsMOGO SDK", "parseS2sXml err:" + e);
					e.printStackTrace();
				}
				if(adapter.s2sEntity == null){
					L.e("AdsMOGO SDK", " S2sEntity is null");
					if(adapter.adConfig.getAdType() == 32){
						if(adapter.splashShow != null){
							adapter.splashShow.onCacheFailure();
						}	
					}else{
						adapter.onRequestResult(false,null);
					}
				}else{
					if(adapter.adConfig.getAdType() == 32){
						if(adapter.s2sEntity.getImgUrl() != null){
							// Only types 1027 and 2027 with a non-empty ad id replace the ration's
							// nid before it is stored.
							if(!TextUtils.isEmpty(adapter.s2sEntity.getAdid()) && (adapter.s2sEntity.getType() == 1027 || adapter.s2sEntity.getType() == 2027)){
								adapter.getRation().nid = adapter.s2sEntity.getAdid();
							}
							SharedPreferences preferences = adapter.context.getSharedPreferences( adapter.adConfig.getAppid() +"MOGO"+ adapter.mogoName, 0);
							// Each value is committed on its own editor, so every put is written
							// synchronously before the next one.
							preferences.edit().putString("adt", adapter.s2sEntity.getAdt()).commit();
							preferences.edit().putString("ade", adapter.s2sEntity.getAde()).commit();
							preferences.edit().putString("link", adapter.s2sEntity.getLink()).commit();
							preferences.edit().putString("sid", adapter.s2sEntity.getSid()).commit();
							preferences.edit().putString("appid", adapter.adConfig.getAppid()).commit();
							preferences.edit().putString("key", adapter.getRation().key).commit();
							preferences.edit().putString("nid", adapter.getRation().nid).commit();
							preferences.edit().putInt("type", adapter.getRation().type).commit();
							preferences.edit().putInt("laType", adapter.s2sEntity.getLa_type()).commit();
							preferences.edit().putString("appName", adapter.s2sEntity.getTitle()).commit();
							preferences.edit().putString("dr", adapter.drValue).commit();
							// Width and height stay 0 unless wh has at least two comma-separated
							// parts. "320,50" gives w 320 and h 50, while "320,x" keeps w 320 and
							// h 0.
							int w = 0;int h = 0;
							if(!TextUtils.isEmpty(adapter.s2sEntity.getWh())){
								String[] wh = adapter.s2sEntity.getWh().split(",");
								if(wh.length > 1){
									// the height is only read when the width parsed
									try{
										w = Integer.parseInt(wh[0]);
										h = Integer.parseInt(wh[1]);
									}catch(Exception e){}
								}
							}	
							preferences.edit().putInt("cw", w).commit();
							preferences.edit().putInt("ch", h).commit();
							preferences.edit().putString("country", adapter.adConfig.getCountryCode()).commit();
							// Impression and click URL lists are stored as JSON array text. A null
							// list gives an empty string, and an empty list gives "[]".
							String imp_url = "";
							if(adapter.s2sEntity.getImp_url() != null){
								JSONArray arr=new JSONArray();
								for (int i = 0; i < adapter.s2sEntity.getImp_url().size(); i++) {
									arr.put(adapter.s2sEntity.getImp_url().get(i));
								}
								imp_url = arr.toString();
							}
							String click_url = "";
							if(adapter.s2sEntity.getClk_url() != null){
								JSONArray arr=new JSONArray();
								for (int i = 0; i < adapter.s2sEntity.getClk_url().size(); i++) {
									arr.put(adapter.s2sEntity.getClk_url().get(i));
								}
								click_url = arr.toString();
							}
							preferences.edit().putString("iurl", imp_url).commit();
							preferences.edit().putString("curl", click_url).commit();
							// The image is cached off this thread, after every preference value
							// above is written.
							new Thread(new S2sCacheImageRunnable(this)).start();
						}else{
							if(adapter.splashShow != null){
								adapter.splashShow.onCacheFailure();
								L.e("AdsMOGO SDK", "Splash Cache Failure imageUrl is null type:" + adapter.getRation().type);
							}	
						}
						
					}else{
						if(adapter.s2sEntity.getNetworks() != null){
							if(adapter.s2sEntity.getNetworks().size() > 0){
								// If the layout or its handler is missing, nothing is posted and
								// no result is reported.
								if(adapter.layout != null){
									Handler handler = adapter.layout.getHandler();
									if(handler != null){
										handler.post(new S2sNetworkRequestRunnable(adapter));
									}
								}
							}else{
								adapter.requestNext();
							}
						}else{
							adapter.requestNext();
						}
					}
				}
			}
		}
	}
	
}
