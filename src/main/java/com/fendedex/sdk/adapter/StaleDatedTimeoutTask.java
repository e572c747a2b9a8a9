/*
 * TimerTask whose run, when its timer fires, forwards the event to the adapter's
 * onStaleDatedTimeOut.
 */
package com.fendedex.sdk.adapter;

import java.util.TimerTask;

final class StaleDatedTimeoutTask extends TimerTask
{
  private SdkAdapter adapter;

  /**
   * The adapter is held so the later run call can reach it.
   */
  StaleDatedTimeoutTask(SdkAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void run()
  {
    this.adapter.onStaleDatedTimeOut();
  }
}
