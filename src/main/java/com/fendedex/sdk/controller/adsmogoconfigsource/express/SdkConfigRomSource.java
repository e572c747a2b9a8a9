/*
 * Loads config that was saved on the device earlier, keyed by app id, ad type and country code. On
 * a miss it sets SdkUtil.romConfigFound to false and starts nextSource at once. On a hit it sets
 * the flag to true, puts the saved config in the list and in the shared cache, and schedules a
 * NextSourceTask. That task carries the saved config's timestamp, so the chain still goes on after
 * the fast local result. RomTimeoutTask reads the timer field to cancel it.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource.express;

import android.app.Activity;

import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigData;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.util.SdkUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * AdsMOGO SDK 本地存储配置方式
 * 
 */

public final class SdkConfigRomSource extends ConfigSource {
	/**
	 * Package-private so RomTimeoutTask can cancel it. It is only created for ad type 32 and stays
	 * null for other types.
	 */
	Timer timer;
	private TimerTask resetTask;

	public SdkConfigRomSource(SdkConfigInterface adsMogoConfigInterface) {
		super(adsMogoConfigInterface);
		resetTask = null;
	}

	@Override
	public void start() {

		if (configInterface == null) {
			L.i("AdsMOGO SDK",
					"SdkConfigRomSourceFast refreshConfig adsMogoConfigInterface is null");
			return;
		}

		SdkConfigCenter configCenter = configInterface.getSdkConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}

		// The list is checked up front because a hit adds to it without a further check.
		if (configCenter.adsMogoConfigDataList == null) {
			L.i("AdsMOGO SDK",
					"SdkConfigRomSourceFast refreshConfig adsMogoConfigDataList is null");
			return;
		}

		WeakReference<Activity> weakReference = configInterface
				.getActivityReference();
		if (weakReference == null) {
			L.e("AdsMOGO SDK", "weakReference is null");
			return;
		}
		Activity activity = weakReference.get();
		if (activity == null) {
			L.i("AdsMOGO SDK",
					"SdkConfigRomSourceFast refreshConfig adsMogoLayout is null");
			return;
		}

		String appkey = configCenter.getAppid();
		int adType = configCenter.getAdType();
		String countryCode = configCenter.getCountryCode();
		// The ad type is passed as a string, so 32 becomes "32", matching how the offline file
		// source saves it.
		SdkConfigData rom = SdkAdapterFactory.getSavedConfig(activity, appkey,
				adType + "", countryCode);

		if (rom == null) {
			L.i("AdsMOGO SDK", "rom is null");

			SdkUtil.romConfigFound = false;
			if (nextSource != null)
				nextSource.start();

		} else {

			SdkUtil.romConfigFound = true;

			// For ad type 32, a one-second task on a timer of its own clears SdkUtil.splashInTime.
			// The task also cancels that timer, so its thread ends.
			if (configCenter.getAdType() == 32) {


				resetTask = new RomTimeoutTask(SdkConfigRomSource.this);
				timer = new Timer();

				timer.schedule(resetTask, 1000L);
			}

			L.i("AdsMOGO SDK", "rom not is null");
			// The saved config is used at once and cached under the shared key. The next-source task
			// then starts nextSource on the scheduler with no delay.
			configCenter.adsMogoConfigDataList.addConfigData(rom);
			SdkConfigCenter.dataCache
					.put(appkey + "" + adType + countryCode, rom);

			Scheduler scheduler = configInterface.getScheduler();
			if (scheduler != null) {
				NextSourceTask task = new NextSourceTask(
						SdkConfigRomSource.this, rom.getExtra().timestamp, SdkConfigRomSource.this);
				scheduler.schedule(task, 0L, TimeUnit.SECONDS);
			}

		}

	}

}
