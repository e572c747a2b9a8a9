/*
 * Lazily creates one shared instance and one shared raw HashMap, each on first request and
 * returned as is afterwards; getInstance also logs the instance on every call.
 */
package com.fendedex.sdk.controller;

import com.fendedex.sdk.util.L;

import java.util.HashMap;

/**
 * @Description: 创建点击监测的单例对象。
 */

public final class SdkClickSingleton {

    private static SdkClickSingleton instance = null;
    private static HashMap clickMap = null;

    public static SdkClickSingleton getInstance() {
        if (instance == null) {
            instance = new SdkClickSingleton();
        }
        L.d("Zentra SDK", "AdsmogoSendClickSingleton : " + instance);
        return instance;
    }

    /**
     * Static and independent of the instance, so callers can share the map without calling
     * getInstance.
     */
    public static HashMap getClickMap() {
        if (clickMap == null) {
            clickMap = new HashMap();
        }
        return clickMap;
    }


}
