/*
 * Carries a layout's setup values from the constructor to run. There they are copied into a new
 * SdkConfigCenter on the layout, together with the country code and image size bucket worked out
 * from the activity. Once the config is complete, run queues ConfigLoader and then LayoutRefresher
 * on the layout's scheduler. Last, it turns off the scroll bars and loads the close icon that fits
 * the density bucket.
 */
package com.fendedex.sdk.webview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.fendedex.sdk.controller.CountryCodeHelper;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;
import com.fendedex.sdk.util.SdkUtilTool;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Builds a new config center for the layout from the values captured at construction, then queues
 * config loading and layout refresh.
 */
final class LayoutInitTask implements Runnable {
	private int width;
	private int height;
	private boolean rotateDefinedAd = false;
	/**
	 * The activity supplies the country code and the density bucket, and also the asset stream
	 * when the class-path icon is missing.
	 */
	private Activity activity;
	private String appId;
	private int adType;
	private boolean expressMode;
	private int adSize;
	private boolean manualRefresh;
	/**
	 * layout receives the new config center, the queued tasks and the close icon, while
	 * targetLayout is only passed on to ConfigLoader.
	 */
	private SdkLayout layout;
	private SdkLayout targetLayout;
	
	/**
	 * Captures every value at construction, so run uses these values even if the caller's own
	 * change later. The early zero and false assignments are replaced by the parameters a few
	 * lines on.
	 */
	public LayoutInitTask(SdkLayout sdkLayout, SdkLayout targetLayout, Activity activity, String appId, int adType, boolean expressMode, int width, int height, boolean rotateDefinedAd, int adSize, boolean manualRefresh) {
        this.layout = sdkLayout;
        this.width = 0;
        this.height = 0;
        this.rotateDefinedAd = false;
        this.targetLayout = targetLayout;
        this.activity = activity;
        this.appId = appId;
        this.adType = adType;
        this.expressMode = expressMode;
        this.width = width;
        this.height = height;
        this.rotateDefinedAd = rotateDefinedAd;
        this.adSize = adSize;
        this.manualRefresh = manualRefresh;
	}

	/**
	 * The density bucket is read twice, once for the config and once to pick the icon.
	 */
	public final void run() {
        // A fresh config center replaces any earlier one, so it holds only the values set below.
        layout.configCenter = new SdkConfigCenter();
        layout.configCenter.setAppid(appId);
        layout.configCenter.setAdType(adType);
        layout.configCenter.setExpressMode(expressMode);
        layout.configCenter.setWidth(width);
        layout.configCenter.setHeight(height);
        layout.configCenter.setRotate_DEFINED_AD(rotateDefinedAd);
        // The country code and image size are computed here at run time rather than captured by
        // the constructor.
        layout.configCenter.setCountryCode(CountryCodeHelper.getCountryCode(activity));
        layout.configCenter.setPngSize(SdkScreenCalc.getPngSize(activity));
        layout.configCenter.setAdSize(adSize);
        layout.configCenter.setManualRefresh(manualRefresh);
        L.d_developer("AdsMOGO SDK", "getInfo start");
        // Both tasks are queued with zero delay only after every setter above has run, so they
        // read a complete config.
        layout.scheduler.schedule(new ConfigLoader(layout, targetLayout), 0L, TimeUnit.SECONDS);
        layout.scheduler.schedule(new LayoutRefresher(layout), 0L, TimeUnit.SECONDS);
        layout.setHorizontalScrollBarEnabled(false);
        layout.setVerticalScrollBarEnabled(false);
        // Any failure here is only logged. A failure before the assignment leaves closeIcon as it
        // was.
        try {
            // Bucket 3, meaning a density above 1.5 such as 2.0, takes the _h icon, and buckets 1
            // and 2 share the plain one.
            InputStream is;
            // bundled resource first, asset file as fallback
            if (SdkScreenCalc.getPngSize(activity) == 3) {
                is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/adsmogo_ad_close_h.png");
                // A null stream means the icon is not packed on the class path, so the asset of
                // the same name is opened instead.
                if (is == null)
                    is = SdkUtilTool.openAssetStream(activity, "adsmogo_ad_close_h.png");
            } else {
                is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/adsmogo_ad_close.png");
                if (is == null)
                    is = SdkUtilTool.openAssetStream(activity, "adsmogo_ad_close.png");
            }
            layout.closeIcon = new BitmapDrawable(is);
            // The stream is closed only after the drawable has been built from it.
            is.close();
        }
        catch (Exception e) {
            // Errors go to the standard error stream rather than through L, so they carry no SDK
            // tag.
            e.printStackTrace();
        }
	}
}
