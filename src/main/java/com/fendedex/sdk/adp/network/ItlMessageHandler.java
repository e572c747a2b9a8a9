/*
 * Reports the interstitial request as succeeded whenever a message arrives, whatever its what
 * value, after copying the ad id into the ration for some entity types.
 */
package com.fendedex.sdk.adp.network;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

final class ItlMessageHandler extends Handler {
	private SdkItlAdapter adapter;
	
	ItlMessageHandler(SdkItlAdapter adapter){
		this.adapter = adapter;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);  
    	// Only types 1027 and 2027 with a non-empty ad id replace the ration's nid.
    	if(!TextUtils.isEmpty(adapter.s2sEntity.getAdid()) && (adapter.s2sEntity.getType() == 1027 || adapter.s2sEntity.getType() == 2027)){
    		adapter.getRation().nid = adapter.s2sEntity.getAdid();
    	}
    	adapter.sendInterstitialRequestResult(true);
    }
}
