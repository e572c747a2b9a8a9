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
	Timer refreshTimer = new Timer();
	Timer getInfoTimer;
	TimerTask splashTask = null;
	ConfigSource expressFirst;
	ConfigSource expressSecond;
	ConfigSource expressThird;
	ConfigSource fallbackLoader;
	ConfigSource normalFirst;
	ConfigSource normalSecond;
	ConfigSource normalThird;

	public ConfigSource(SdkConfigInterface paramSdkConfigInterface)
	{
		this.configInterface = paramSdkConfigInterface;
	}

	final void cancelGetInfoTimer()
	{
		L.d("AdsMOGO SDK", "destroyGetInfoTimer");
		if (this.getInfoTimer != null)
		{
			try {
				this.getInfoTimer.cancel();
			}
			catch (Exception localException)
			{
			}
			this.getInfoTimer = null;
		}
	}

	public void start()
	{
		if (this.configInterface != null)
		{
			WeakReference localWeakReference = this.configInterface.getActivityReference();
			if (localWeakReference == null)
			{
				L.e("AdsMOGO SDK", "weakReference is null");
				return;
			}
			this.activity = ((Activity)localWeakReference.get());
			if (this.activity == null)
			{
				L.e("AdsMOGO SDK", "activity is null");
				return;
			}

			this.configCenter = this.configInterface.getSdkConfigCenter();
			int k = this.configCenter.getAdType();

			if (k == 32)
			{

				scheduleRefresh();
			}
			else
			{
				new AdLoader().load(this, this.activity);
			}
			return;
		}
		L.e("AdsMOGO SDK", "adsMogoConfigInterface is null");
	}

	@Override
	public final void scheduleRefresh()
	{
		Scheduler localScheduler = this.configInterface.getScheduler();
		if (localScheduler == null)
			L.e("AdsMOGO SDK", "scheduler is null");
		else
			localScheduler.schedule(new RefreshTask(this), 0L, TimeUnit.SECONDS);
	}
}
