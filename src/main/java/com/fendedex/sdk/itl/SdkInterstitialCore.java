/*
 * Drives interstitial ad rotation. A timer picks the next ration from RationManager, a new adapter
 * is built for it and tracked in a weak-reference map under its toString key, and that adapter's
 * callbacks come back here to schedule the next request. Four keys track the adapters:
 * reqAdapterKey (last requested), successAdapterKey (last loaded), impAdapterKey (last shown) and
 * endAdapterKey (last finished). Comparing them decides whether showAd may display, whether a
 * close may stop rotation, and which adapter pause, resume, click and finish act on. Reports
 * travel in SdkInterstitialCount objects, each sent on a new thread by CountSendTask with a
 * urlType from 1 to 5. startRotate must run first, because requestNextRation returns early while
 * stopped is true.
 */
package com.fendedex.sdk.itl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.controller.RationManager;
import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.listener.SdkCoreListener;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkRequestDomain;
import com.fendedex.sdk.util.SdkUtilTool;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the load, show, play-end and close listener of every adapter that
 * buildAndRequestAdapter creates, so all adapter events come back through these methods.
 */
public class SdkInterstitialCore implements SdkCoreListener, SdkInterstitialCloseedListener, SdkInterstitialShowListener {
	/**
	 * Set by the first countClick after each request, so that onInterstitialClickAd and the
	 * urlType 5 report go out at most once per adapter; buildAndRequestAdapter clears it.
	 */
	boolean clicked = false;
	/**
	 * Any state other than 0 lets scheduleNextRation stop rotation under manual refresh, while
	 * state 0 always schedules; requestNextRation also passes whether state equals this value to
	 * nextRation.
	 */
	private int defaultState = 1; //默认 可继续刷新
	private String endAdapterKey; //最终 隐藏
	String reqAdapterKey; //当前 请求
	private RationManager rationManager;

	private int retryCount = 0;
	private SdkInterstitialStateListener stateListener;
	/**
	 * Starts true. startRotate clears it; stopRotate, or scheduleNextRation under manual refresh
	 * with insc >= 30000, sets it again.
	 */
	protected boolean stopped = true;
	private String successAdapterKey;  //请求成功
	/**
	 * Cancelled before each new schedule, so at most one RotateTimerTask is pending at a time.
	 */
	private Timer timer;
	/**
	 * True from showAd(true) until the next show succeeds. While it is true, requestAdSuccess
	 * shows the loaded adapter at once and showAd does nothing.
	 */
	private boolean isWait = false;
	/**
	 * 存 adapter 的
	 */
	LinkedHashMap<String, WeakReference<SdkAdapter>> adapterMap;

	/**
	 * 容器
	 */
	SdkInterstitial interstitial;
	/**
	 * Consumed by the next showAd for the loaded adapter, which then skips the show, marks the
	 * adapter ended and schedules a new request.
	 */
	private boolean staleFlag = false;
	private String impAdapterKey;
	/**
	 * Gathers nid_type entries for the current batch of requests; sendRequestSuccessCount reports
	 * it and replaces it with a new count.
	 */
	SdkInterstitialCount count;
	/**
	 * Posted to the interstitial handler so that the adapter's show runs on that handler's thread.
	 */
	private class AdapterShowTask implements Runnable {
		private SdkAdapter adapter;
		public AdapterShowTask(SdkAdapter adapter){
			this.adapter = adapter;
		}

		@Override
		public void run() {
			adapter.showInterstitialAd();
		}
	}

	/**
	 * Runs on the Timer's own thread and hands requestNextRation to the interstitial handler, so
	 * that the rotation changes the adapter map, the count and the timer on the handler's thread.
	 */
	private class RotateTimerTask extends TimerTask {
		private int state;
		RotateTimerTask(int state){
			this.state = state;
		}
		@Override
		public void run() {
			interstitial.handler.post(new Runnable() {
				@Override
				public void run() {
					requestNextRation(state);
				}
			});
		}

	}
	/**
	 * Runs on its own Thread, so every network request here stays off the caller's thread.
	 */
	private class CountSendTask implements Runnable {
		private SdkInterstitialCount count;
		private Context ctx;
		/**
		 * The shown ration and the report's type as they are now: the adapter's ration goes on
		 * changing (a video's end), and the next report sets its type on the same count.
		 */
		private Ration ration;
		private int urlType;
		/**
		 * The snapshot is taken on the caller's thread, before the worker thread starts.
		 */
		public CountSendTask(SdkInterstitialCount count, Context ctx){
			this.count = count;
			this.ctx = ctx;
			this.ration = count.getShowRation() == null ? null : count.getShowRation().clone();
			this.urlType = count.getUrlType();
		}
		/**
		 * Sends the report as the splash counter does. urlType 1 (loaded) and 3 (show asked) go
		 * to the request host, 2 (no fill) to the blank host and 4 (shown) to the impression
		 * host, all on the stat path with ut=urlType (a video's end with its play time); 5 (click)
		 * goes to the click path. Shows (not a video's end) and clicks also reach the ad's own
		 * tracking URLs, an s2s click the s2s host. Failures are only logged.
		 */
		@Override
		public void run() {
			// Uses the count's third domain when it is set, otherwise the default one, and then
			// prefixes the second domain.
			String domain = TextUtils.isEmpty(count.getThirdDomain()) ? SdkRequestDomain.getThirdDomain() : count.getThirdDomain();
			domain = SdkRequestDomain.getSecondDomain() + domain;
			try {
				if (urlType == 5) {
					// A click with no ration sends nothing at all, not even third-party URLs.
					if (ration == null) {
						return;
					}
					String url = String.format("http://imp." + domain + SdkRequestDomain.urlClick, count.getAid(), count.getCn(),
							ration.nid, ration.type, count.getAdtype(), "0", TextUtils.isEmpty(ration.tag) ? "0" : ration.tag,
							ration.isCc && !TextUtils.isEmpty(ration.cc) ? ration.cc : "?", count.getUuid());
					HashMap headMap = new HashMap();
					// The c header holds the hex conversion of the lowercased identity fields
					// joined with a fixed suffix.
					headMap.put("c", SdkUtilTool.convertToHex((count.getCn() + count.getAid() + ration.nid + ration.type
							+ count.getAdtype() + count.getUuid()).toLowerCase() + "YOUR_SIGNING_SALT"));
					L.i("AdPlatform", "interstitial click " + url + " code:" + new SdkNetWorkHelper().getStatusCodeByGetType(url, headMap));
					sendUrls(count.getClickList());
					// The s2s click goes out only when sid, key and type are all set. Its
					// Signature is an MD5 of 326, aid, type, sid, key and mac, in that order.
					if (count.getS2sSid() != null && count.getS2sKey() != null && count.getS2sType() != null) {
						String s2sUrl = String.format("http://api2.%s/clk/%s/%s/%s/%s", domain, 326, count.getAid(),
								count.getS2sSid(), count.getS2sType());
						headMap = new HashMap();
						headMap.put("AuthKey", "YOUR_AUTH_KEY");
						headMap.put("Signature", SdkUtilTool.md5("326" + count.getAid() + count.getS2sType() + count.getS2sSid()
								+ count.getS2sKey() + count.getMac()));
						L.i("AdPlatform", "interstitial s2s click " + s2sUrl + " code:"
								+ new SdkNetWorkHelper().getStatusCodeByGetType(s2sUrl, headMap));
					}
					return;
				}
				StringBuilder nts = new StringBuilder();
				// urlType 1 and 2 report every gathered entry joined by commas, for example
				// "12_5,13_7". urlType 3 and 4 report only the shown ration, for example "12_5",
				// or an empty string when there is no ration.
				if (urlType <= 2) {
					for (Object nidType : count.getNidAndType().values()) {
						nts.append(nts.length() == 0 ? "" : ",").append(nidType);
					}
				} else if (ration != null) {
					nts.append(ration.nid).append('_').append(ration.type);
				}
				String host = urlType == 4 ? "imp." : urlType == 2 ? "blk." : "req.";
				String url = String.format("http://" + host + domain + SdkRequestDomain.urlStat, count.getAid(), count.getCn(),
						count.getAdtype(), nts, urlType == 2 ? 1 : 0, count.getUuid()) + "&ut=" + urlType;
				if (ration != null && ration.videoend == 1) {
					url += "&videoend=1&videoplaytime=" + ration.videoplaytime;
				}
				HashMap headMap = new HashMap();
				headMap.put("mogostat", SdkUtilTool.convertToHex(("326" + count.getAid() + count.getCn() + count.getAdtype()
						+ nts + count.getUuid()).toLowerCase() + "YOUR_SIGNING_SALT"));
				L.i("AdPlatform", "interstitial count " + url + " code:" + new SdkNetWorkHelper().getStatusCodeByGetType(url, headMap));
				if (urlType == 4 && (ration == null || ration.videoend != 1)) {
					sendUrls(count.getImpList());
				}
			} catch (Exception e) {
				L.e("AdPlatform", "interstitial count urlType:" + urlType + " err:" + e);
			}
		}

		/**
		 * Requests the URLs one after another on this worker thread; a null list sends nothing.
		 */
		private void sendUrls(List urls) {
			if (urls != null) {
				for (Object url : urls) {
					L.i("AdPlatform", "interstitial third url " + url + " code:"
							+ new SdkNetWorkHelper().getStatusCodeByGetType((String) url));
				}
			}
		}
	}

	/**
	 * Posted by removeCurRequestAdapter; it rolls back the load of an adapter dropped from the
	 * map, or does nothing if that adapter was already collected.
	 */
	private class AdapterCleanupTask implements Runnable {
		private WeakReference<SdkAdapter> adapterWeakRef = null;

		public AdapterCleanupTask(WeakReference<SdkAdapter> adapterWeakRef) {
			this.adapterWeakRef = adapterWeakRef;

		}

		@Override
		public void run() {
			SdkAdapter curAdapter = null;
			if (adapterWeakRef != null) {
				curAdapter = this.adapterWeakRef.get();
				if (curAdapter != null) {
					curAdapter.rollBackLoad();
				}
			}
		}

	}
	/**
	 * Posted to the handler by requestNextRation, so that the adapter is built after the previous
	 * adapter's cleanup task, which was posted just before it.
	 */
	private class RationLoadTask implements Runnable {
		private Ration ration;
		public RationLoadTask(Ration ration){
			this.ration = ration;
		}

		@Override
		public void run() {
			buildAndRequestAdapter(ration);
		}
	};
	/**
	 * The activity reference must still hold a Context, because the first count reads device IDs
	 * from it.
	 */
	public SdkInterstitialCore(SdkInterstitial interstitial) {
		this.interstitial = interstitial;
		this.rationManager = new RationManager(interstitial.getSdkConfigCenter());
		adapterMap = new LinkedHashMap<String, WeakReference<SdkAdapter>>();
		count = new SdkInterstitialCount(interstitial.getActivityReference().get());
	}

	@Override
	public void ErrorPlayEnd() {

	}

	public final void setStateListener(SdkInterstitialStateListener listener) {
		this.stateListener = listener;
	}



	/**
	 * Clears waiting, records the last loaded adapter as the shown one, gives the app the ration's
	 * name (or a fixed label when the name is empty) and sends urlType 4. Adapters without preload
	 * support send their load report (urlType 1) only here, using the entry that
	 * showCurrentAdapter added.
	 */
	public final void sendShowSucceed(Ration showRation) {
		setWaiting(false);
		L.d("AdPlatform", "core sendInterstitialShowSucceed ration:" + showRation);

		impAdapterKey = successAdapterKey;
		if(interstitial.getSdkInterstitialListener() != null){
			String statusName = "补余";
			if(!TextUtils.isEmpty(showRation.name)){
				statusName = showRation.name;
			}
			interstitial.getSdkInterstitialListener().onShowInterstitialScreen(statusName);
		}
		SdkInterstitialCount count = null;
		if (adapterMap != null && !TextUtils.isEmpty(successAdapterKey)) {
			WeakReference<SdkAdapter> loadedRef = adapterMap.get(successAdapterKey);
			if(loadedRef != null) {
				SdkAdapter loadedAdapter = loadedRef.get();
				if (loadedAdapter != null) {
					if (!loadedAdapter.isSupportLoad()) {
						sendRequestSuccessCount(true);
					}
					// Prefers the adapter's own count; when this stays null, sendCount creates a
					// new one.
					count = loadedAdapter.getRIBInterstitialCount();

				}
			}
		}
		sendCount(showRation,4,count);
	}
	/**
	 * If the app's listener returns true, only staleFlag is set and nothing is scheduled.
	 * Otherwise the ad is flagged stale under manual refresh with insc >= 30000, or marked ended
	 * in any other case, and a default-state request is scheduled at 0 ms. Under that
	 * manual-refresh condition, scheduleNextRation stops rotation instead of scheduling.
	 */
	public final void onStaleDated(String adName) {
		L.e("AdPlatform", "onInterstitialStaleDated AdName:" + adName);
		boolean showNew = false;
		if (interstitial.getSdkInterstitialListener() != null) {
			showNew = interstitial.getSdkInterstitialListener().onInterstitialStaleDated(adName);
		}
		if (showNew) {
			staleFlag = true;
		} else if (interstitial != null) {
			if (interstitial.configCenter != null && interstitial.configCenter.isManualRefresh() && interstitial.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().insc >= 30000) {

				staleFlag = true;
			}else{
				endAdapterKey = reqAdapterKey;
			}

			scheduleNextRation(0, defaultState);
		}
	}

	/**
	 * Runs on the handler thread via RotateTimerTask. When a ration is found, it drops the current
	 * request adapter and posts building the new one. When none is found, the batch's no-fill
	 * report goes out and another attempt is scheduled.
	 */
	private void requestNextRation(int state) {
		if (stopped) {
			L.e("AdPlatform", "full core is isStop");
			return;
		}
		if(rationManager == null){
			L.e("AdPlatform", "full core rationManager is null");
			return;
		}
		if (!rationManager.hasValidRations()) {
			L.e("AdPlatform", "Sum of ration weights is 0 - no ads to be shown");
			return;
		}
		boolean isDefaultState = state == defaultState;

		Ration ration = null;
		try {
			ration = rationManager.nextRation(isDefaultState);
		} catch (Exception e) {
			L.e("AdPlatform", "full core getNextRation err:" + e);
		}
		L.i("AdPlatform", "private void core ration -->" + ration);
		if (ration != null) {
			// Removes the entry under the old reqAdapterKey; the new key is set later, in
			// buildAndRequestAdapter.
			removeCurRequestAdapter();
			interstitial.handler.post(new RationLoadTask(ration));
		} else {
			sendRequestSuccessCount(false);
			removeCurRequestAdapter();

			// 轮询仍然还是进行。
			int next = 10;
			if (interstitial != null && interstitial.configCenter != null) {
				if (interstitial.getSdkConfigCenter().getAdType() == 128){
					next = interstitial.getSdkConfigCenter()
							.adsMogoConfigDataList.getCurConfigData().getExtra().insc;
				}
				scheduleNextRation(next * 1000, defaultState);
			}

		}
	}

	/**
	 * time is in milliseconds. State 0 always schedules. Any other state sets stopped instead when
	 * there is no config center, or when manual refresh is on with insc >= 30000. If reading the
	 * config throws, the request is still scheduled.
	 */
	final void scheduleNextRation(int time, int state) {
		if (timer != null) {
			timer.cancel();
		}
		try{
			if(state != 0 && (interstitial.configCenter == null || interstitial.configCenter.isManualRefresh() && interstitial.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().insc >= 30000)){
				stopped = true;
			}else {
				timer = new Timer();
				timer.schedule(new RotateTimerTask(state), time);
			}
		}catch (Exception e){
			L.e("AdPlatform", "getNextRationWithDelayAndState Exception:" + e.getMessage());
			timer = new Timer();
			timer.schedule(new RotateTimerTask(state), time);
		}

	}

	private void buildAndRequestAdapter(Ration ration) {
		// Works on a clone of the ration, so the factory's adapter and the reported copy never
		// share one Ration with the caller.
		SdkAdapter adapter = SdkAdapterFactory.createAdapter(interstitial, ration.clone(), false);
		L.d_developer("AdPlatform", "bulidAndRequestAdapter:  " + ration.name + "  " + ration.type);
		if (adapter != null) {
			Ration reqRation = ration.clone();
			if (!adapter.isS2s() && reqRation.isS2s) {
				// S2S 类型在 1000~1499 之间时还原为原始类型
				int type = reqRation.type;
				// Only S2S rations that run on a non-S2S adapter are changed: a type in 1000..1499
				// loses 1000, so 1005 becomes 5, while 1500 stays 1500.
				reqRation.type = type >= 1000 && type < 1500 ? type - 1000 : type;
			} else if (adapter.isS2s()) {
				// An S2S adapter's ration and the report copy both take the default third domain.
				adapter.getRation().thirdDomain = SdkRequestDomain.getThirdDomain();
				reqRation.thirdDomain = adapter.getRation().thirdDomain;
			}
			if (count == null) {
				count = new SdkInterstitialCount(interstitial.activityReference.get());
			}
			// The last request's third domain applies to the whole batch count.
			count.setThirdDomain(reqRation.thirdDomain);
			// Types that count themselves and S2S adapters keep this count object for their own reports.
			// All others add a "nid_type" entry that sendRequestSuccessCount reports later.
			if (!SdkAdapter.countsItself(ration.type) && !adapter.isS2s()) {
				if (!adapter.isS2s() && ration.isS2s) {
					// S2S rations are recorded under their reduced type: nid 7 with type 1003
					// becomes "7_3".
					int type = ration.type;
					if (type >= 1000 && type < 1500) {
						type -= 1000;
					}
					count.getNidAndType().put(ration.nid + "_" + type, ration.nid + "_" + type);
				} else {
					count.getNidAndType().put(ration.nid + "_" + ration.type, ration.nid + "_" + ration.type);
				}
			} else {
				adapter.setRIBInterstitialCount(count);
			}
			L.d_developer("AdPlatform",
					String.format("request ad info: \nkey: %s\nnid: %s\ntype: %s\nname:%s", ration.key, ration.nid,
							ration.type, ration.name));
			// The other three keys are later compared with this value to follow the adapter
			// through load, show and end.
			reqAdapterKey = adapter.toString();
			WeakReference<SdkAdapter> curReqWeak = new WeakReference<SdkAdapter>(adapter);
			adapterMap.put(reqAdapterKey, curReqWeak);
			adapter.setSdkCoreListener(this);
			adapter.setSdkInterstitialShowListener(this);
			adapter.setSdkCorePlayEndListener(this);
			adapter.setSdkInterstitialCloseedListener(this);
			adapter.setSdkInterstitialCore(this);
			// A new request allows one more click report.
			clicked = false;
			adapter.handle();
		} else {
			L.d_developer("AdPlatform", "Request Adapter is null");
			// No adapter for this ration: retry at once with state 0, which always schedules.
			scheduleNextRation(0, 0);
		}
	}

	/**
	 * Mutates the count it is given, which may be an adapter's own. The ad type is 6 for config
	 * type 128, 11 for type 8, and 0 otherwise.
	 */
	private void sendCount(Ration showRation, int type, SdkInterstitialCount count) {
		if (count == null) {
			L.i("AdPlatform", "sendICCCount count is null");
			count = new SdkInterstitialCount(interstitial.getActivityReference().get()
					);
		}
		count.setShowRation(showRation);
		count.setAid(interstitial.getSdkConfigCenter().getAppid());
		count.setCn(interstitial.getSdkConfigCenter().adsMogoConfigDataList.getCurConfigData().getContent());
		int adType = 0;
		if(interstitial.configCenter.getAdType() == 128){
			adType = 6;
		}else if(interstitial.configCenter.getAdType() == 8){
			adType = 11;
		}
		count.setAdtype(adType);
		count.setUrlType(type);
		Context ctx = null;
		if(interstitial != null){
			ctx = interstitial.getActivityReference().get();
		}
		new Thread(new CountSendTask(count, ctx)).start();
	}
	/**
	 * Sends the load (1) or no-fill (2) report only when at least one entry was gathered; that
	 * report uses a default ad type of 1. Afterwards it always starts a new, empty count for the
	 * next batch. The clone shares the nidAndType map, but the core then moves to the new count
	 * and adds nothing more to the old map.
	 */
	private void sendRequestSuccessCount(boolean isSuccess){
		L.d("AdPlatform", "sendrequestAdSuccessCount isSuccess："+isSuccess);
		if(count != null){
			if(count.getNidAndType().size() > 0){
				int type = 1;
				switch(interstitial.configCenter.getAdType()){
					case 128:{
						type = 6;
					}break;
					case 8:{
						type = 11;
					}break;
				}
				if(isSuccess){
					count.setUrlType(1);
				}else {
					count.setUrlType(2);
				}
				count.setAid(interstitial.configCenter.getAppid());
				count.setCn(interstitial.configCenter.adsMogoConfigDataList.getCurConfigData().getContent());
				count.setAdtype(type);
				Context ctx = null;
				if(interstitial != null){
					ctx = interstitial.activityReference.get();
				}
				new Thread(new CountSendTask(count.clone(), ctx)).start();
			}
		}
		count = new SdkInterstitialCount(interstitial.activityReference.get());
	}
	/**
	 * reqAdapterKey itself is kept, so later key comparisons still see the removed adapter.
	 */
	private void removeCurRequestAdapter() {

		if (interstitial != null) {
			WeakReference<SdkAdapter> curReqWeak = adapterMap.remove(reqAdapterKey);
			Handler handler = interstitial.getHandler();
			if (handler != null) {

				handler.post(new AdapterCleanupTask(curReqWeak));

			}

		}

	}

	/**
	 * Shows the last loaded adapter only if it reports success. For an adapter without preload
	 * support, it records the nid_type entry now, so that sendShowSucceed has something to report.
	 */
	private void showCurrentAdapter() {
		L.e("AdPlatform", "IC showInterstitialAD");
		if(adapterMap != null){
			L.d("AdPlatform", "showInterstitialAD adapterMap not is null");
			WeakReference<SdkAdapter> loadedRef = adapterMap.get(successAdapterKey);
			if(loadedRef != null){
				L.d("AdPlatform", "showInterstitialAD curReqWeak not is null");
				SdkAdapter loadedAdapter = loadedRef.get();
				if(loadedAdapter != null){
					L.d("AdPlatform", "curReqAdapter.isRequestSucceed:"+loadedAdapter.isRequestSucceed());
					if(loadedAdapter.isRequestSucceed()){
						if (!loadedAdapter.isSupportLoad()) {
							count.getNidAndType().put(loadedAdapter.getRation().nid + "_" + loadedAdapter.getRation().type,
									loadedAdapter.getRation().nid + "_" + loadedAdapter.getRation().type);
						}

						interstitial.handler.post(new AdapterShowTask(loadedAdapter));
					}
				}
			}
		}
	}

	/**
	 * The listener is notified on every call, even when the value does not change.
	 */
	public final void setWaiting(boolean waiting) {
		this.isWait = waiting;
		if (this.stateListener != null) {
			this.stateListener.onInterstitialStateChange(this.isWait);
		}
	}

	public final boolean isWaiting() {
		return this.isWait;
	}

	/**
	 * If the current request loaded, was neither shown nor ended, and lacks preload support, state
	 * 0 guarantees that the next request is scheduled. Otherwise the default state applies and may
	 * stop rotation. Either way the request is marked ended and the next one follows after 3000
	 * ms.
	 */
	@Override
	public void onInterstitialCloseed() {
		L.d("AdPlatform", "onInterstitialCloseed");
		int state = defaultState;

		SdkAdapter loadedAdapter = null;
		if(adapterMap != null){
			if(!TextUtils.isEmpty(reqAdapterKey) && successAdapterKey.equals(reqAdapterKey) ){ //补余未展示
				if(!successAdapterKey.equals(impAdapterKey) && !successAdapterKey.equals(endAdapterKey)) {
					WeakReference<SdkAdapter> loadedRef = adapterMap.get(successAdapterKey);
					if (loadedRef != null) {
						loadedAdapter = loadedRef.get();
						if (loadedAdapter != null && !loadedAdapter.isSupportLoad()) {//展示类型的。 要停
							state = 0;
						}
					}
				}
			}
		}
		endAdapterKey = reqAdapterKey;

		if(interstitial.getSdkInterstitialListener() != null){
			interstitial.getSdkInterstitialListener().onInterstitialCloseAd(false);
		}

		if(interstitial != null){
			scheduleNextRation(3000, state);
		}
	}

	/**
	 * Unlike a manual close, this always uses the default state and tells the app true.
	 */
	@Override
	public void onInterstitialAutomaticClosingCloseed() {
		endAdapterKey = reqAdapterKey;
		L.d("AdPlatform", "onInterstitialAutomaticClosingCloseed");
		if(interstitial.getSdkInterstitialListener() != null){
			interstitial.getSdkInterstitialListener().onInterstitialCloseAd(true);
		}

		if(interstitial != null){
			scheduleNextRation(3000, defaultState);
		}
	}

	/**
	 * Waits insc seconds before the next request (insc 20 gives 20000 ms). The not-shown,
	 * no-preload case described for onInterstitialCloseed gets 0 ms and state 0 instead.
	 */
	@Override
	public void onInterstitialEnd() {
		int state = defaultState;
		int time = interstitial.getSdkConfigCenter().adsMogoConfigDataList.getCurConfigData().getExtra().insc * 1000;

		SdkAdapter loadedAdapter = null;
		if(adapterMap != null){
			if(!TextUtils.isEmpty(reqAdapterKey) && successAdapterKey.equals(reqAdapterKey) ){ //补余未展示
				if(!successAdapterKey.equals(impAdapterKey) && !successAdapterKey.equals(endAdapterKey)) {
					WeakReference<SdkAdapter> loadedRef = adapterMap.get(successAdapterKey);
					if (loadedRef != null) {
						loadedAdapter = loadedRef.get();
						if (loadedAdapter != null && !loadedAdapter.isSupportLoad()) {//展示类型的。不停要等
							time = 0;
							state =0;
						}
					}
				}
			}
		}
		endAdapterKey = reqAdapterKey;

		if(interstitial != null){
			scheduleNextRation(time, state);
		}
	}

	/**
	 * Returns null when the app has no listener.
	 */
	public View onInterstitialGetView() {
		if(interstitial.getSdkInterstitialListener() != null){
			return interstitial.getSdkInterstitialListener().onInterstitialGetView();
		}else{
			return null;
		}
	}

	@Override
	public void onInterstitialShowed() {

	}

	/**
	 * Acts only on the shown adapter, and only while it is not the ended one.
	 */
	public final void pauseVideo() {
		if(adapterMap != null && !TextUtils.isEmpty(impAdapterKey)){
			if(!impAdapterKey.equals(endAdapterKey)) {
				WeakReference<SdkAdapter> shownRef = adapterMap.get(impAdapterKey);
				if (shownRef != null) {
					SdkAdapter shownAdapter = shownRef.get();
					if (shownAdapter != null) {
						shownAdapter.PauseVideo();
					}
				}
			}
		}
	}

	/**
	 * Sends another urlType 4 report with a copy of the shown ration; CountSendTask adds the
	 * video-end fields when videoend is 1.
	 */
	@Override
	public void playEnd() {
		if(!TextUtils.isEmpty(impAdapterKey)){
			WeakReference<SdkAdapter> shownRef = adapterMap.get(impAdapterKey);
			if(shownRef != null){
				SdkAdapter shownAdapter = shownRef.get();
				if(shownAdapter != null){
						try {
							sendCount(shownAdapter.getRation().clone(), 4,
									shownAdapter.getRIBInterstitialCount());
						}catch (Exception e){
							SdkInterstitialCount curInterstitialCount = shownAdapter.getRIBInterstitialCount();
							sendCount(shownAdapter.getRation().clone(), 4,
									curInterstitialCount);
						}
				}
			}
		}
	}

	/**
	 * Marks the failed request ended, rolls it back and requests again at once with state 0.
	 */
	@Override
	public void requestAdFail(ViewGroup viewGroup) {
		endAdapterKey = reqAdapterKey;
		removeCurRequestAdapter();
		scheduleNextRation(0,0);
	}

	/**
	 * If the app is waiting, the ad is shown now. The batch's load report goes out here, except
	 * for adapters without preload support, which wait for sendShowSucceed.
	 */
	@Override
	public void requestAdSuccess(ViewGroup viewGroup, int type) {
		L.d("AdPlatform", "core requestAdSuccess netWorkType:"+type);
		successAdapterKey = reqAdapterKey;

		L.d("AdPlatform", "requestAdSuccess netWorkType:" + type + ",isWait:" + isWait);
		if (isWait) {
			showCurrentAdapter();
		}

		boolean countLoaded = true;

		if(!TextUtils.isEmpty(successAdapterKey)){
			SdkAdapter loadedAdapter = null;
			WeakReference<SdkAdapter> loadedRef = adapterMap.get(successAdapterKey);
			if(loadedRef != null) {
				loadedAdapter = loadedRef.get();
				if (loadedAdapter != null && !loadedAdapter.isSupportLoad()) {
					countLoaded = false;
				}
			}
		}

		if(countLoaded){
			sendRequestSuccessCount(true);
		}

	}

	@Override
	public void requestAdSuccess(ViewGroup viewGroup, int type,
			int showWidth, int showHeight) {
		// The size arguments are ignored.
		requestAdSuccess(viewGroup,type);
	}

	/**
	 * Follows the same rules as pauseVideo.
	 */
	public final void resumeVideo() {
		if(adapterMap != null && !TextUtils.isEmpty(impAdapterKey) && !impAdapterKey.equals(endAdapterKey)){
			WeakReference<SdkAdapter> shownRef = adapterMap.get(impAdapterKey);
			if (shownRef != null) {
				SdkAdapter shownAdapter = shownRef.get();
				if (shownAdapter != null) {
					shownAdapter.ResumeVideo();
				}
			}
		}
	}

	/**
	 * Does nothing while waiting or before any request, and returns early if the current request
	 * is shown but not ended. An already shown and ended request, or a stale loaded one, still
	 * sends report 3 and sets waiting but does not show now. A stale one is also marked ended, and
	 * a new request is scheduled after insc seconds.
	 */
	public final void showAd(boolean iswait) {
		L.d("AdPlatform", "showInterstitialAD isWait："+iswait);
		boolean notShow = false;
		if (this.isWait) {
			L.d("AdPlatform", "showInterstitialAD coreIsWait is true");
		} else {
			if (TextUtils.isEmpty(reqAdapterKey)) {
				L.d("AdPlatform", "showInterstitialAD curReqAdapterKey is null");
			} else {
				if(reqAdapterKey.equals(impAdapterKey)){
					if(impAdapterKey.equals(endAdapterKey)){
						notShow = true;
					}else{
						L.d("AdPlatform", "showInterstitialAD curImpAdapterKey = curReqAdapterKey != curEndAdapterKey");
						return;
					}
				}else {
					if(!reqAdapterKey.equals(endAdapterKey)){
						if(reqAdapterKey.equals(successAdapterKey)){
							if(staleFlag){
								staleFlag = false;
								endAdapterKey = reqAdapterKey;
								if(interstitial != null){
									scheduleNextRation(interstitial.getSdkConfigCenter().adsMogoConfigDataList.getCurConfigData().getExtra().insc * 1000, defaultState);
								}
								notShow = true;
							}
						}
					}
				}


				// A missing or empty ration list, or an error while reading it, returns before any
				// report is sent.
				try {
					if (interstitial.getSdkConfigCenter().adsMogoConfigDataList.getCurConfigData().getList() == null
							|| interstitial.getSdkConfigCenter().adsMogoConfigDataList.getCurConfigData().getList().size() <= 0) {
						L.d("AdPlatform", "showInterstitialAD RationList <= 0");
						return;
					}
				} catch (Exception e) {
					L.d("AdPlatform", "showInterstitialAD err："+e);
					return;
				}

				Ration showRation = null;
				SdkAdapter loadedAdapter = null;
				SdkInterstitialCount curInterstitialCount = null;
				if (!TextUtils.isEmpty(successAdapterKey) && adapterMap != null) {
					WeakReference<SdkAdapter> loadedRef = adapterMap.get(successAdapterKey);
					if (loadedRef != null) {
						loadedAdapter = loadedRef.get();
						if (loadedAdapter != null) {
							showRation = loadedAdapter.getRation();
							curInterstitialCount = loadedAdapter.getRIBInterstitialCount();
						}
					}
				}
				// This goes out even when nothing has loaded; the ration may then be null and
				// sendCount creates a new count.
				sendCount(showRation,3,curInterstitialCount);
				setWaiting(iswait);

				L.d("AdPlatform", "showInterstitialAD notShow:"+notShow);
				if (!notShow) {
					showCurrentAdapter();
				}
			}
		}
	}

	/**
	 * Uses the shown adapter's count. onInterstitialRealClickAd fires on every click, but
	 * onInterstitialClickAd and report 5 fire once per request. A null ration gives an empty
	 * label, and an empty name gives the fixed label.
	 */
	public void countClick(Ration showRation) {
		L.d("AdPlatform", "core countClick ration:" + showRation);
		if(!TextUtils.isEmpty(impAdapterKey) && adapterMap != null && !adapterMap.isEmpty()){
			WeakReference<SdkAdapter> shownRef = adapterMap.get(impAdapterKey);
			if(shownRef != null){
				if(interstitial != null){
					SdkAdapter shownAdapter = shownRef.get();
					if(shownAdapter != null) {
						SdkInterstitialCount curInterstitialCount = shownAdapter.getRIBInterstitialCount();
						if (interstitial.getSdkInterstitialListener() != null) {
							String statusName = "";
							if (showRation != null) {
								if (showRation.name.equals("")) {
									statusName = "补余";
								} else {
									statusName = showRation.name;
								}
							} else {
								statusName = "";
							}
							interstitial.getSdkInterstitialListener().onInterstitialRealClickAd(statusName);
							if (!clicked) {
								clicked = true;
								interstitial.getSdkInterstitialListener().onInterstitialClickAd(statusName);
								sendCount(showRation, 5, curInterstitialCount);
							}
						} else {
							if (!clicked) {
								clicked = true;
								sendCount(showRation, 5, curInterstitialCount);
							}
						}

						try {
							// For this one network type, clicked is reset so that every click is
							// reported.
							if (showRation != null && showRation.type == SdkAdapter.NETWORK_TYPE_GUANGDIANTONG) {
								clicked = false;
								L.d("AdPlatform", "click type is gdt");
							}
						} catch (Exception e) {

						}
					}
				}
			}
		}
		return;
	}

	/**
	 * Acts on the last requested adapter, which may not be the one shown.
	 */
	public final void closeAd() {
		if(adapterMap != null){
			WeakReference<SdkAdapter> curReqWeak = adapterMap.get(reqAdapterKey);

			if(curReqWeak != null){
				SdkAdapter curReqAdapter = curReqWeak.get();
				if(curReqAdapter != null){
					curReqAdapter.closeInterstitialAD();
				}
			}
		}
	}

	/**
	 * The argument is ignored. A timer that is already pending still fires, but requestNextRation
	 * then returns early.
	 */
	public final void stopRotate(boolean bool) {
		stopped = true;
	}

	/**
	 * Returns false when the app has no listener.
	 */
	public final boolean isCloseClickHandled() {
		boolean handled = false;
		if(interstitial.getSdkInterstitialListener() != null){
			handled = interstitial.getSdkInterstitialListener().onInterstitialClickCloseButton();
		}
		return handled;
	}

	/**
	 * A current request that is loaded, shown and not ended is told that the activity changed. If
	 * it is loaded and shown and also ended, nothing happens. Otherwise, a loaded adapter without
	 * preload support is left alone, another loaded adapter is ended, and one that has not loaded
	 * sends a failure.
	 */
	public final void finishCurrentAdapter() {
		SdkAdapter currentAdapter = null;

		if(!TextUtils.isEmpty(reqAdapterKey)){
			if(reqAdapterKey.equals(successAdapterKey) && reqAdapterKey.equals(impAdapterKey)) { //当前为显示的

				if(!reqAdapterKey.equals(endAdapterKey) && adapterMap != null){
					WeakReference<SdkAdapter> curReqWeak = adapterMap.get(reqAdapterKey);
					if(curReqWeak != null){
						currentAdapter = curReqWeak.get();
						if(currentAdapter != null) {
							currentAdapter.changeCurrentActivity();
						}
					}
				}
			}else{
				if(reqAdapterKey.equals(successAdapterKey) && adapterMap != null){
					WeakReference<SdkAdapter> curReqWeak = adapterMap.get(reqAdapterKey);
					if(curReqWeak != null){
						currentAdapter = curReqWeak.get();
						if(currentAdapter != null && !currentAdapter.isSupportLoad()) {
							return;
						}
					}
				}

				WeakReference<SdkAdapter> curReqWeak = adapterMap.get(reqAdapterKey);
				if (curReqWeak != null) {
					currentAdapter = curReqWeak.get();
					if (currentAdapter != null) {
						if (reqAdapterKey.equals(successAdapterKey)) {
							currentAdapter.coreSendInterstitialEnd();
						} else {
							currentAdapter.coreSendInterstitialFailure();
						}
					}
				}
			}
		}
	}

	/**
	 * Ignored unless stopped; it then requests at once with the default state.
	 */
	public void startRotate() {
		L.d_developer("AdPlatform", "core startRotate");
		if (!stopped) {
			L.e("AdPlatform", "interstitialcore startRotate isStop is false");
			return;
		}
		stopped = false;
		try{
			requestNextRation(defaultState);
		}catch (Exception e){
			L.e("AdPlatform", "full Core core err:" + e);
		}

	}

}
