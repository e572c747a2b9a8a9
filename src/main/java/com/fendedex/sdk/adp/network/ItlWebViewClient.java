/*
 * Drives the interstitial web view's loading. When no scripts are expected, a finished page means
 * success. Otherwise each script reports through a special URL built from the adapter's
 * urlTemplate, and success is reported once loadedCount reaches adsmogoJsCount. Any other URL is
 * opened through the adapter rather than loaded in the view.
 */
package com.fendedex.sdk.adp.network;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendedex.sdk.util.L;

final class ItlWebViewClient extends WebViewClient{
	private SdkItlAdapter adapter;
	
	ItlWebViewClient(SdkItlAdapter adapter){
		this.adapter = adapter;
	}
	
    @Override 
    public void onPageFinished(WebView view, String url) {
    	// With a positive script count, success waits for the load signals instead of for the page
    	// to finish.
    	if(adapter.adsmogoJsCount <= 0){
    		L.d("AdsMOGO SDK", "s2s succeed");
    		adapter.sendInterstitialRequestResult(true);
    	}
    } 
    
    @Override 
    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
        if(url.startsWith(String.format(adapter.urlTemplate, "adsmogo","www", "adsmogo"))) { 
        	if(adapter.adsmogoJsCount > 0){
        		// For example, with adsmogoJsCount 2 the second "?action=load" signal reports
        		// success, while any "?action=error" reports failure at once.
        		if(url.equals(String.format(adapter.urlTemplate, "adsmogo","www", "adsmogo") +"?action=load")){
                	adapter.loadedCount++;
                	if(adapter.loadedCount >= adapter.adsmogoJsCount){
                		L.d("AdsMOGO SDK", "s2s succeed");
                		adapter.sendInterstitialRequestResult(true);
                	}
                }else if(url.equals(String.format(adapter.urlTemplate, "adsmogo","www", "adsmogo") +"?action=error")){
                	L.e("AdsMOGO SDK", "s2s img err");
                	adapter.sendInterstitialRequestResult(false);
                }else{
                	L.e("AdsMOGO SDK", "nonsupport url:" + url);
                }
        	}else{
        		L.e("AdsMOGO SDK", "s2s shouldOverrideUrlLoading err:adsmogoJs<=0");
        	}
        } else {
        	adapter.openUrl(url);
        } 
        // Returning true keeps the web view itself from navigating to any URL.
        return true; 
    } 
    
}
