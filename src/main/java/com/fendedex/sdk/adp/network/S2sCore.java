/*
 * Adapts the core's request machinery to a single s2s adapter. Each ration gets a child adapter,
 * held weakly in adapterMap under pendingKey, which reports back here. Success promotes pendingKey
 * to currentKey, stores the type plus 2000 on the s2s ration and shows the view. Failure finishes
 * the pending adapter and posts another network request. The listener, rotation, pause, resume and
 * clear hooks do nothing.
 */
package com.fendedex.sdk.adp.network;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.webview.SdkLayout;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.controller.listener.SdkListener;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;

import java.lang.ref.WeakReference;

final class S2sCore extends SdkCore {
	private SdkS2sAdapter adapter;
	
	public S2sCore(SdkS2sAdapter adapter, SdkLayout layout){
		super(layout);
		this.adapter = adapter;
	}
	
	public AdsCount getAdsCount() {
		return this.adsCount;
	}


	@Override
	public void setSdkListener(SdkListener listener) {
	}

	@Override
	protected void buildAndRequestAdapter(Ration ration) {
		L.i("AdsMOGO SDK", "s2s bulidAndRequestAdapter");
		// Created once, on the first request, from the layout's activity.
		if (adsCount == null) {
			adsCount = new AdsCount(sdkLayout.activityReference.get());
		}
		SdkAdapter adapter = SdkAdapterFactory.createAdapter(sdkLayout, ration,true);
		if (adapter != null) {
			L.i("AdsMOGO SDK", String.format("s2s request sdkad info: \nkey: %s\ntype: %s", ration.key,Integer.valueOf(ration.type)));
			// The key and the value are both the type shifted by 2000 with a leading slash, so
			// type 27 gives "/2027".
			adsCount.getNidAndType().put("/" + (ration.type + 2000),"/" + (ration.type + 2000));
			if (adapterMap != null && adapterMap.size() > 0) {
				// finish the adapter stored under the last key
				String key = null;
				for (Object o : adapterMap.keySet()) {
					key = (String) o;
				}
				if (!TextUtils.isEmpty(key)) {
					@SuppressWarnings("unchecked")
					SdkAdapter lastAdapter = ((WeakReference<SdkAdapter>) adapterMap.get(key)).get();
					if (lastAdapter != null) {
						lastAdapter.finish();
					}
				}
			}
			// The adapter's toString text is its map key; a success later copies it into
			// currentKey.
			pendingKey = adapter.toString();
			WeakReference<SdkAdapter> pendingReference = new WeakReference<SdkAdapter>(adapter);
			if (adapterMap != null) {
				adapterMap.put(pendingKey, pendingReference);
			}
			// Listener and core are wired before handle() so the adapter can call back into
			// requestAdSuccess or requestAdFail.
			adapter.setSdkCoreListener(this);
			adapter.setSdkCore(this);
			adapter.handle();
		} else {
			// When no adapter can be built for this ration, it is treated as a failed request,
			// which schedules another network request.
			requestAdFail(null);
		}
	}

	@Override
	public void adwoPuseRotate() {
	}

	@SuppressWarnings("unchecked")
	public SdkAdapter getCurrentAdapter() {
		// Returns null when no success has set currentKey yet, or when the referenced adapter has
		// been collected.
		if (!TextUtils.isEmpty(currentKey) && adapterMap != null) {
			return ((WeakReference<SdkAdapter>) adapterMap.get(currentKey)).get();
		} else {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public SdkAdapter removeCurrentAdapter() {
		if (!TextUtils.isEmpty(currentKey) && adapterMap != null) {
			return ((WeakReference<SdkAdapter>) adapterMap.remove(currentKey)).get();
		}
		return null;
	}

	@Override
	public void countClick(Ration ration) {
		// The passed ration is ignored; clicks are counted against the s2s adapter's own ration.
		super.countClick(adapter.getRation());
	}

	@Override
	public void pauseCore() {
	}

	@Override
	public void resumeCore() {

	}

	@Override
	public SdkListener getSdkListener() {
		return null;
	}

	@Override
	public void clearCore() {
	}

	@Override
	public void requestAdFail(ViewGroup adsMogoLayout) {
		L.i("AdsMOGO SDK", "S2sAdapterCore (requestAdFail)");
		if(adsMogoLayout!= null && sdkLayout != null){
			sdkLayout.handler.post(new S2sLayoutFailRunnable(adsMogoLayout));
		}
		// The pending adapter is removed first. Finishing it and retrying the network request are
		// then both posted to the layout's handler, so neither runs without sdkLayout.
		@SuppressWarnings("unchecked")
		WeakReference<SdkAdapter> pendingWeakReference = (WeakReference<SdkAdapter>) adapterMap.remove(pendingKey);
	
		if(sdkLayout != null){
			sdkLayout.handler.post(new S2sAdapterFinishRunnable(pendingWeakReference));
			sdkLayout.handler.post(new S2sNetworkRequestRunnable(adapter));
		}
		
	}

	@Override
	public void requestAdSuccess(ViewGroup adsMogoLayout, int type) {
		adapter.setRequesting(false);
		// The adapter that just succeeded becomes current, and type 27 is stored as 2027 on the
		// s2s ration.
		currentKey = pendingKey;
		adapter.getRation().type = type + 2000;
		adapter.showAdView(true,adsMogoLayout,true);
	}

	@Override
	public void requestAdSuccess(ViewGroup adsMogoLayout, int type,int w,int h) {
		// Same as the two-argument form, but passes the ad's width and height on to showAdView.
		adapter.setRequesting(false);
		currentKey = pendingKey;
		adapter.getRation().type = type + 2000;
		adapter.showAdView(true,adsMogoLayout, w, h);
		
	}
	@Override
	public void startRotate(boolean rotate) {
	}
}
