/*
 * Base link in a chain of config sources, and the entry point that starts a config refresh. start
 * resolves the activity and the config center from the interface. For ad type 32 it schedules a
 * RefreshTask on the interface's scheduler; for other types it hands itself to AdLoader.
 * RefreshTask later fills the express or normal chain fields and the timers held here, and
 * nextSource links each source to the one tried after it.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource;

import android.app.Activity;

import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.util.AdLoader;
import com.fendedex.sdk.util.ConfigStarter;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ConfigSource
	implements ConfigStarter
{
	protected SdkConfigInterface configInterface;
	public ConfigSource nextSource;
	Activity activity;
	SdkConfigCenter configCenter;
	/**
	 * Used only for the one-second delayed check that RefreshTask schedules; that check cancels
	 * this timer after it runs.
	 */
	Timer refreshTimer = new Timer();
	/**
	 * Non-null only while a one-minute retry is pending; cancelGetInfoTimer resets it to null.
	 */
	Timer getInfoTimer;
	TimerTask splashTask = null;
	ConfigSource expressFirst;
	ConfigSource expressSecond;
	ConfigSource expressThird;
	ConfigSource fallbackLoader;
	ConfigSource normalFirst;
	ConfigSource normalSecond;
	ConfigSource normalThird;

	public ConfigSource(SdkConfigInterface configInterface)
	{
		this.configInterface = configInterface;
	}

	/**
	 * Cancels any pending retry and clears the field, so RefreshTask can create a fresh Timer
	 * later. Exceptions from cancel are swallowed, and a call with no timer does nothing.
	 */
	final void cancelGetInfoTimer()
	{
		L.d("AdsMOGO SDK", "destroyGetInfoTimer");
		if (this.getInfoTimer != null)
		{
			try {
				this.getInfoTimer.cancel();
			}
			catch (Exception e)
			{
			}
			this.getInfoTimer = null;
		}
	}

	public void start()
	{
		if (this.configInterface != null)
		{
			WeakReference<Activity> activityReference = this.configInterface.getActivityReference();
			if (activityReference == null)
			{
				L.e("AdsMOGO SDK", "weakReference is null");
				return;
			}
			this.activity = activityReference.get();
			if (this.activity == null)
			{
				L.e("AdsMOGO SDK", "activity is null");
				return;
			}

			this.configCenter = this.configInterface.getSdkConfigCenter();

			// Relies on getSdkConfigCenter returning non-null at this point; no check is made
			// before getAdType.
			if (this.configCenter.getAdType() == 32)
			{

				scheduleRefresh();
			}
			else
			{
				// Any ad type other than 32 loads through AdLoader, with this source and the
				// resolved activity.
				new AdLoader().load(this, this.activity);
			}
			return;
		}
		L.e("AdsMOGO SDK", "adsMogoConfigInterface is null");
	}

	@Override
	public final void scheduleRefresh()
	{
		// Assumes configInterface is non-null; start checks that before calling here. A delay of 0
		// queues the RefreshTask to run at once on the scheduler.
		Scheduler scheduler = this.configInterface.getScheduler();
		if (scheduler == null)
			L.e("AdsMOGO SDK", "scheduler is null");
		else
			scheduler.schedule(new RefreshTask(this), 0L, TimeUnit.SECONDS);
	}
}
