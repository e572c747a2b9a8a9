/*
 * Timer task that, one minute after RefreshTask found no config, restarts the source, but only
 * while the interface still reports getinfo refresh as on; otherwise it cancels the source's retry
 * timer.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource;

import com.fendedex.sdk.util.L;

import java.util.TimerTask;

final class GetInfoTimerTask extends TimerTask
{
	private ConfigSource source;

	GetInfoTimerTask(ConfigSource source)
	{
		this.source = source;
	}

	@Override
	public final void run()
	{
		L.d("AdsMOGO SDK", "getInfoStart");
		if ((this.source.configInterface != null)
				&& (this.source.configInterface.isGetinfoRefresh()))
			this.source.start();
		else
			this.source.cancelGetInfoTimer();
	}
}
