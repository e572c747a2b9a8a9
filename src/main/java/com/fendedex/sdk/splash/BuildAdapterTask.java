/*
 * Builds the ad adapter for one chosen ration and starts its request, as a Runnable that
 * SdkSplashCore posts to the splash's Handler. It wires the new adapter to the core as listener,
 * finishes the adapter tracked before it, and registers the new one in the core's ordered adapter
 * map under currentKey. It then sends a request count on a separate thread, using the core's
 * shared AdsCount.
 */
package com.fendedex.sdk.splash;

import android.content.Context;
import android.text.TextUtils;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Loads the ad content.
 */
final class BuildAdapterTask implements Runnable {

	private SdkSplashCore core;

	private Ration ration;

	public BuildAdapterTask(SdkSplashCore core, Ration ration) {
		this.core = core;
		this.ration = ration;
	}

	@Override
	public final void run() {
		L.d_developer("AdsMOGO SDK", "bulidAndRequestAdapter:  " + ration.name + "  " + ration.type);

		// The ration is cloned so the adapter holds its own copy. A null adapter sends the core
		// straight into requestAdFail, which schedules another rotation.
		SdkAdapter adapter = SdkAdapterFactory.createAdapter(
				core.splash, this.ration.clone(),
				false);

		if (adapter == null) {

			L.d_developer("AdsMOGO SDK", "Request Adapter is null");

			this.core.requestAdFail(null);
		} else {
			if (core.adsCount == null) {
				core.adsCount = new AdsCount(
						core.splash.getActivityReference().get());
			}
			// These adapters count with the shared counter themselves.
			if (SdkAdapter.countsItself(ration.type)) {
				adapter.setAdCount(this.core.adsCount);
			}
			L.d_developer(
					"AdsMOGO SDK",
					String.format("request ad info: \nkey: %s\nnid: %s"
							+ "\ntype: %s\nname:%s", ration.key, ration.nid,
							ration.type, ration.name));

			// adapterMap is a LinkedHashMap, so walking its keys to the end gives the most
			// recently inserted one. That is the adapter built before this one, and it is finished
			// before the new adapter is registered.
			if (core.adapterMap != null && core.adapterMap.size() > 0) {
				Iterator<String> iterator = core.adapterMap.keySet().iterator();
				String lastKey = null;
				while (iterator.hasNext()) {
					lastKey = iterator.next();
				}

				if (!TextUtils.isEmpty(lastKey)) {
					SdkAdapter lastAdapter = core.adapterMap
							.get(lastKey).get();
					if (lastAdapter != null) {
						lastAdapter.finish();
					}
				}
			}

			// The adapter's toString value is the key. requestAdSuccess copies it into successKey,
			// and lookups by currentKey find this adapter's ration. The WeakReference means the
			// map does not keep an adapter alive.
			this.core.currentKey = adapter.toString();

			WeakReference<SdkAdapter> weakReference = new WeakReference<SdkAdapter>(adapter);

			core.adapterMap.put(this.core.currentKey, weakReference);

			adapter.setSdkCoreListener(this.core);

			adapter.setSdkSplashListener(this.core);

			adapter.setSdkSplashCore(this.core);

			// The listeners and the core are set before handle so that callbacks from the request
			// reach the core.
			adapter.handle();


			Context con = null;
			if (core.splash != null) {
				con = core.splash.getActivityReference().get();
			}
			Ration r = this.ration;
			if (r == null) {
				L.e("AdsMOGO SDK","Shlash send Exrequest ration is null ");
			} else {
				L.i("AdsMOGO SDK", "Shlash send Exrequest type:" + r.type);
				try {
					// The shared counter is filled with appid, nid and type before the thread
					// starts. CountExrequestTask clones it when it runs.
					core.adsCount.setAid(core.splash.configCenter.getAppid());
					core.adsCount.setNid(r.nid);
					core.adsCount.setType(r.type+"");
					new Thread(new CountExrequestTask(core, con)).start();
				} catch (Exception e) {
					L.e("AdsMOGO SDK", "Exception e:" + e.getMessage());
				} 
			}
		}
	}
}
