/*
 * Handles the cancel button of a download prompt by logging the ration's nid and closing the
 * dialog.
 */
package com.fendedex.sdk.adp.network;

import android.content.DialogInterface;

import com.fendedex.sdk.util.L;

/********************************
 * APK下载提示框的取消按钮: nothing is downloaded and no click is counted
 ********************************/
final class CancelClickListener implements DialogInterface.OnClickListener {
  CancelClickListener(AnMobEventListener listener) {
    this.listener = listener;
  }
  private AnMobEventListener listener;
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The listener and its adapter must both be set, because both are dereferenced here.
    L.d("Lumen SDK", "download cancelled: " + listener.adapter.getRation().nid);
    dialog.dismiss();
  }
}
