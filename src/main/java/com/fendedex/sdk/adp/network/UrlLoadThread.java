/*
 * Sends a GET to each URL in order on its own thread and logs each status code. An exception for
 * one URL, including a non-String element, is logged and the loop moves on. A null or empty list
 * does nothing.
 */
package com.fendedex.sdk.adp.network;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.util.L;

import java.util.ArrayList;
import java.util.Iterator;

final class UrlLoadThread extends Thread {
    private ArrayList urls;

    public UrlLoadThread(ArrayList urls) {
        this.urls = urls;
    }

    @Override
    public final void run() {
        if(urls==null||urls.size()<=0) {

        }else {
            Iterator it = this.urls.iterator();
            while (it.hasNext()) {
                try {
                    L.i("AdsMOGO SDK", "BeiJingMobile LoadUrl StatusCode:"+new SdkNetWorkHelper().getStatusCodeByGetType((String) it.next()));
                } catch (Exception e) {
                    L.e("AdsMOGO SDK", "BeiJingMobile banner LoadUrlThread err:" + e);
                }
            }
        }
    }
}
