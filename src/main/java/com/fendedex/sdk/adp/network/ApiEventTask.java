/*
 * Reports one ad event with a plain GET that fills APIAdapter.eventUrl from the event type, the
 * ration key and the session id. The returned status code only goes to the log, so a failed report
 * changes no state.
 */
package com.fendedex.sdk.adp.network;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.util.L;

/**
 * Reports one event of a type 66 ad (type "2" is a click) to APIAdapter.eventUrl: the event
 * type, the app id (the ration's key) and the session of the ad's reply.
 */
final class ApiEventTask implements Runnable {
  private final APIAdapter adapter;
  private final String type;
  private final String sessionId;
  private final String adId;

  ApiEventTask(APIAdapter adapter, String type, String sessionId, String adId) {
    this.adapter = adapter;
    this.type = type;
    this.sessionId = sessionId;
    this.adId = adId;
  }

  @Override
  public void run() {
    // The three slots are filled in this order. adId never goes into the URL and only appears in
    // the log line.
    String url = String.format(APIAdapter.eventUrl, type, adapter.getRation().key, sessionId);
    int status = new SdkNetWorkHelper().getStatusCodeByGetType(url);
    L.d("Lumen SDK", "API event " + type + " of ad " + adId + ": " + status);
  }
}
