/*
 * Abstract base that the type 110 adapters extend; it only holds state and nothing here sets its
 * fields. onAdPageFinished is an empty hook that RenrenWebClient calls, for subclasses to
 * override.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.webkit.WebView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Ration;

/**
 * What the type 110 banner and interstitial share: the host, its activity and config, the screen,
 * the ad request, and the ad's HTML (htmlContent) kept for the interstitial's show.
 */
public abstract class RenrenSuperAdapter extends SdkAdapter {

    /** The ad request: publisher id, ad zone id, width and height in pixels, screen orientation. */
    static String requestUrl = "http://ads.renren.example/ad?pid=%s&zone=%s&w=%s&h=%s&o=%s";

    SdkConfigInterface configInterface;

    Activity activity;

    SdkConfigCenter configCenter;

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    int screenMode;

    double density;

    String htmlContent;

    public RenrenSuperAdapter(SdkConfigInterface configInterface, Ration ration) {
        super(configInterface, ration);
    }

    /**
     * Reads the orientation from the configuration each time, so the result matches the moment of
     * the call; compare it with Configuration.ORIENTATION_* constants.
     */
    int getScreenMode(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /** The ad's page has loaded (RenrenWebClient). */
    void onAdPageFinished(WebView view) {
    }
}
