/*
 * Timer task that fires when an interstitial was not closed in time; it stops the close timer and
 * reports the close to the adapter.
 */
package com.fendedex.sdk.adapter;

import com.fendedex.sdk.util.L;

import java.util.TimerTask;

final class CloseTimeoutTask extends TimerTask
{
  private SdkInterstitialCustomEventPlatformAdapter adapter;

  CloseTimeoutTask(SdkInterstitialCustomEventPlatformAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void run()
  {
	  L.d("Lumen SDK", "SdkInterstitialCustomEventPlatform colseedTimeOut");
	  adapter.shutdownCloseTimer();
	  adapter.sendInterstitialCloseed(false);
  }
}
