/*
 * One-shot TimerTask that RefreshTask schedules one second after starting the source chain, for ad
 * type 32 with delaySplash set. It repeats RefreshTask's readiness check on the shared config
 * center. With a loaded config it cancels the retry timer, signals isReadyLoadAd and may start
 * CrashReporter; with none it reports isSplashNotGetInfo.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource;

import com.fendedex.sdk.util.CrashReporter;
import com.fendedex.sdk.util.L;

import java.util.TimerTask;

final class SplashTimerTask extends TimerTask
{
  private RefreshTask refreshTask;

  SplashTimerTask(RefreshTask refreshTask)
  {
    this.refreshTask = refreshTask;
  }

  @Override
  public final void run()
  {
    L.d("AdsMOGO SDK", "get splash config ok");
    L.d("AdsMOGO SDK", "configList size:" + this.refreshTask.source.configCenter.adsMogoConfigDataList.size());
    if (this.refreshTask.source.configCenter.adsMogoConfigDataList.size() > 0) {
      this.refreshTask.source.cancelGetInfoTimer();
      this.refreshTask.source.configInterface.isReadyLoadAd();
      L.d("AdsMOGO SDK", "crash cl:" + this.refreshTask.source.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cl);
      if (this.refreshTask.source.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cl)
        CrashReporter.start(this.refreshTask.source.activity.getApplicationContext(), this.refreshTask.source.configCenter.getAppid());
    }
    else
    {
      this.refreshTask.source.configInterface.isSplashNotGetInfo();
    }

    // Timer allows cancel from inside its own task; the timer's thread ends once this run returns,
    // whichever branch ran above.
    this.refreshTask.source.refreshTimer.cancel();
  }
}
