/*
 * Dialog button listener that starts UpdateService to fetch the APK at the given URL and counts a
 * click on the adapter reached through the AnMobEventListener. If starting the service throws, the
 * URL is opened with ACTION_VIEW instead and the click is still counted. The pressed button index
 * is ignored.
 */
package com.fendedex.sdk.adp.network;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fendedex.sdk.controller.service.UpdateService;
import com.fendedex.sdk.util.L;

/********************************
 * APK更新提示框监听
 * 
 ********************************/
final class UpdateDialogListener implements DialogInterface.OnClickListener {
  UpdateDialogListener(AnMobEventListener listener, String url){
    this.listener = listener;
    the_apk_url = url;
  }
  private AnMobEventListener listener;   
  private String the_apk_url;
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
    // The service gets the fixed title APK, the link and true under isAXdXuXu, all taken from the
    // adapter's context.
    Intent intent = new Intent(listener.adapter.context, UpdateService.class);
    intent.putExtra("mogo_title", "APK");
    intent.putExtra("mogo_link", the_apk_url);
    intent.putExtra("isAXdXuXu", true);
    listener.adapter.context.startService(intent);
    listener.adapter.countClick();
    }catch(Exception e) {
        L.e("AdsMOGO SDK","adsmogo not UpdateService");
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(the_apk_url);
        i.setData(uri);
        listener.adapter.context.startActivity(i);
        listener.adapter.countClick();
    }
  }
}
