/*
 * Drives one splash's ad rotation: rotateRation takes the next ration from RationManager and posts
 * a BuildAdapterTask, and the adapter reports back through the listener methods here. A failure
 * schedules another rotation on a Timer. Success records the adapter's key, sends an exposure
 * count for it and notifies the host listener. Counting methods write appid, nid and type into the
 * shared AdsCount and start a thread that clones it; adapterMap and currentKey, filled by
 * BuildAdapterTask, let later callbacks find the ration in play.
 */
package com.fendedex.sdk.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.RationManager;
import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.controller.listener.SdkCoreListener;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Timer;

public class SdkSplashCore implements SdkCoreListener, SdkSplashListener {

	/**
	 * Shared mutable counter; each counting method overwrites its fields just before starting its
	 * counting thread.
	 */
	AdsCount adsCount;

	/**
	 * Insertion-ordered map from adapter toString to a weak reference. BuildAdapterTask relies on
	 * this order to find the previous adapter.
	 */
	LinkedHashMap<String, WeakReference<SdkAdapter>> adapterMap;

	private SdkSplashListener listener;

	private RationManager rationManager;

	/**
	 * The type startRotate passes. rotateRation compares its argument with it to tell a regular
	 * rotation from a retry.
	 */
	private int rotationType = 1;

	/**
	 * True after the first counted click of the current ad; requestAdSuccess resets it.
	 */
	private boolean clickCounted = false;

	private Timer retryTimer;

	/**
	 * Key of the most recently built adapter, set by BuildAdapterTask.
	 */
	String currentKey;

	/**
	 * Key of the adapter that last reported success; onSplashSucceed counts exposure for it.
	 */
	private String successKey;

	SdkSplash splash;

	public SdkSplashCore(SdkSplash splash, SdkSplashListener listener) {
		this.splash = splash;
		this.listener = listener;

		rationManager = new RationManager(splash.getSdkConfigCenter());

		adsCount = new AdsCount(splash.getActivityReference().get());
		adapterMap = new LinkedHashMap<String, WeakReference<SdkAdapter>>();
	}

	/**
	 * Example: startRotate passes 1, so nextRation gets true; the RotateTimerTask from
	 * requestAdFail passes 0, so it gets false. With no manager, no valid rations or no next
	 * ration, the host gets onSplashError and onSplashClose. Only the last case also sends a blank
	 * count.
	 */
	void rotateRation(int type) {
		if (rationManager == null) {

			L.e("AdsMOGO SDK", "splash core rationManager is null");

			if (listener != null) {
				listener.onSplashError("Gets the configuration failed msg : rationManager is null");
				listener.onSplashClose();
			}
		} else if (!rationManager.hasValidRations()) {
			L.e("AdsMOGO SDK",
					"splash Sum of ration weights is 0 - no ads to be shown");

			if (listener != null) {
				listener.onSplashError("Gets the configuration failed msg : no ads");
				listener.onSplashClose();
			}
		} else {
			
			Ration r = null;

			boolean isRegularRotate = type == rotationType; 
			
			try {
				r = rationManager.nextRation(isRegularRotate); 
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "full core getNextRation err:"+e);
			}
			L.i("AdsMOGO SDK", "private void core ration -->" + r);

			if (r != null) {
				// Posted to the splash's Handler so the adapter is built on that Handler's thread,
				// not on the Timer thread a retry runs on.
				splash.handler.post(new BuildAdapterTask(this, r));
			} else {
				L.e("AdsMOGO SDK", "adsmogosplashcore ration is null");
				if (splash != null) {
					Context context = splash.getActivityReference()
							.get();
					// The blank count uses the ration of the most recently built adapter, so
					// nothing is counted when no adapter was built or it has been collected.
					WeakReference<SdkAdapter> weakReference = adapterMap.get(currentKey);
					if (weakReference != null && weakReference.get() != null && weakReference.get().getRation() != null
							&& context != null) {
						countBlank(context, weakReference.get().getRation());
					}
				}

				if (listener != null) {
					listener.onSplashError("Gets the configuration failed msg : ration is null");
					listener.onSplashClose();
				}
			}
		}
	}
	
	/**
	 * Works like countExmet and countClickRequest: the counter is filled before the thread starts,
	 * and setup failures are logged, not thrown.
	 */
	private void countBlank(Context con, Ration r) {
		if (r == null) {
			L.e("AdsMOGO SDK","Shlash send countBlk ration is null ");
		} else {
			L.i("AdsMOGO SDK", "Shlash send countBlk type:" + r.type);
			try {
				adsCount.setAid(splash.configCenter.getAppid());
				adsCount.setNid(r.nid);
				adsCount.setType(r.type+"");
				new Thread(new CountBlankTask(this, con)).start();
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "Exception e:" + e.getMessage());
			} 
		}
	}

	/**
	 * A missing map entry or a collected adapter throws inside the try and only skips the blank
	 * count; the host is closed either way.
	 */
	@Override
	public void ErrorPlayEnd() {
		L.d("AdsMOGO SDK", "ErrorPlayEnd");
		try {
			if (splash != null) {
				countBlank(splash.getActivityReference().get(), adapterMap
						.get(currentKey).get().getRation());
			}
		} catch (Exception ee) {
			L.d("AdsMOGO SDK", "ErrorPlayEnd Exception :"+ee.getMessage());
		}
		if (listener != null) {
			listener.onSplashClose();
		}
	}

	public final void startRotate() {

		L.d_developer("AdsMOGO SDK", "core startRotate");

		try {
			rotateRation(rotationType);
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "splash Core core err:"+e);
		}
	}
	
	public final void countExmet(Context con, Ration r) {
		if (r == null) {
			L.e("AdsMOGO SDK","Shlash send Exmet ration is null ");
		} else {
			L.i("AdsMOGO SDK", "Shlash send Exmet type:" + r.type);
			try {
				adsCount.setAid(splash.configCenter.getAppid());
				adsCount.setNid(r.nid);
				adsCount.setType(r.type+"");
				new Thread(new CountExmetTask(this, con)).start();
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "Exception e:" + e.getMessage());
			} 
		}
	}
	
	public final void countClickRequest(Ration r, Context con) {
		if (r == null) {
			L.e("AdsMOGO SDK","Shlash send CountClick ration is null ");
		} else {
			try {
				adsCount.setAid(splash.configCenter.getAppid());
				adsCount.setNid(r.nid);
				adsCount.setType(r.type+"");
				adsCount.setActionTag(r.tag);
				new Thread(new CountClickTask(this, con)).start();
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "Exception e:" + e.getMessage());
			}
		}

	}

	public final void setListener(SdkSplashListener listener) {
		this.listener = listener;
	}
	
	public final SdkSplashListener getListener() {
		return this.listener;
	}

	/**
	 * Example: three taps on one ad give three onSplashRealClickAd calls but one onSplashClickAd
	 * and one click count. The next requestAdSuccess allows another counted click.
	 */
	public void countClick(Ration r) {

		if (listener != null) {
			listener.onSplashRealClickAd(r.name);
		}

		if (!clickCounted) {
			clickCounted = true;
			if (listener != null) {
				listener.onSplashClickAd(r.name);
			}
			if (splash != null) {
				Context context = splash.getActivityReference().get();
				new Thread(new ClickCountTask(this, r, context)).start();
			}
		}
	}
	
	@Override
	public void onSplashClickAd(String name) {
		if (listener != null) {
			listener.onSplashClickAd(name);
		}
	}

	@Override
	public void onSplashClose() {
		if (listener != null) {
			listener.onSplashClose();
		}
	}

	@Override
	public void onSplashError(String msg) {
		if (listener != null) {
			listener.onSplashError(msg);
		}
	}

	@Override
	public void onSplashRealClickAd(String name) {
		if (listener != null) {
			listener.onSplashRealClickAd(name);
		}
	}

	/**
	 * 成功
	 */
	@Override
	public void onSplashSucceed() {
		// successKey stays null until requestAdSuccess runs, so a call before that only notifies
		// the host.
		if (successKey != null) {
			WeakReference<SdkAdapter> weakReference = adapterMap
					.get(successKey);
			Context context = null;
			if (splash != null) {
				context = splash.getActivityReference().get();
			}
			if (weakReference != null && weakReference.get() != null) {
				countExmet(context, weakReference.get().getRation());
			}
		}

		if (listener != null) {
			listener.onSplashSucceed();
		}
	}


	/**
	 * 关闭
	 */
	@Override
	public void playEnd() {
		if (listener != null) {
			listener.onSplashClose();
		}
	}

	/**
	 * 失败
	 */
	@Override
	public void requestAdFail(ViewGroup adsmogolayout) {

		// Cancelling the old Timer ends its thread before a new one is made. The retry then runs
		// at once on the new Timer with type 0.
		if (this.retryTimer != null) {
			this.retryTimer.cancel();
		}
		this.retryTimer = new Timer();
		this.retryTimer.schedule(new RotateTimerTask(this, 0), 0L);
	}

	@Override
	public void requestAdSuccess(ViewGroup adsMogoView, int type) {
		// Starting a new ad allows that ad's first click to be counted.
		clickCounted = false;

		successKey = currentKey;

		// These adapters got the counter in BuildAdapterTask and count themselves, so they skip
		// the exposure count here.
		if (SdkAdapter.countsItself(type)) {
			L.e("AdsMOGO SDK", "mogo");
			if (listener != null) {
				listener.onSplashSucceed();

			}
		} else {
			onSplashSucceed();
		}

	}

	@Override
	public void requestAdSuccess(ViewGroup adsMogoView, int type,
			int bannerWidth, int bannerHeight) {
		
	}

}
