/*
 * Timer task that passes the expiry of an ad request to the adapter's requestTimeOut.
 */
package com.fendedex.sdk.adapter;

import java.util.TimerTask;

final class RequestTimeoutTask extends TimerTask
{
  private SdkAdapter adapter;

  RequestTimeoutTask(SdkAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void run()
  {
    this.adapter.requestTimeOut();
  }
}
