/*
 * Reads config data saved on the device through SdkAdapterFactory.getSavedConfig, using the
 * current Activity as context. Data that is found is appended to the center's
 * adsMogoConfigDataList and stored in the shared dataCache under the same appid+adType+countryCode
 * key that RamConfigSource reads, so a later RAM lookup hits. Unlike the RAM source, it goes on to
 * nextSource on both a hit and a miss, so a further source still runs after stored data is loaded.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource.sources;

import android.app.Activity;

import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigData;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.util.L;

import java.lang.ref.WeakReference;

public final class RomConfigSource extends ConfigSource {
    public RomConfigSource(SdkConfigInterface adsMogoConfigInterface) {
        super(adsMogoConfigInterface);
    }

    @Override
    public final void start() {
        if (this.configInterface == null) {
            L.i("AdsMOGO SDK", "SdkConfigRomSourceNormal refreshConfig adsMogoConfigInterface is null");
        } else {
            SdkConfigCenter configCenter = this.configInterface.getSdkConfigCenter();
            if (configCenter == null) {
                L.e("AdsMOGO SDK", "configCenter is null");
            } else if (configCenter.adsMogoConfigDataList == null) {
                L.i("AdsMOGO SDK", "SdkConfigRomSourceNormal refreshConfig adsMogoConfigDataList is null");
            } else {
                // The Activity is held only weakly; if it has already been collected, the source
                // stops here and does not continue the chain.
                WeakReference<Activity> weakReference = this.configInterface.getActivityReference();
                if (weakReference == null) {
                    L.e("AdsMOGO SDK", "weakReference is null");
                } else {
                    Activity activity = weakReference.get();
                    if (activity == null) {
                        L.i("AdsMOGO SDK", "SdkConfigRomSourceFast refreshConfig adsMogoLayout is null");
                    } else {
                        String appid = configCenter.getAppid();
                        int adType = configCenter.getAdType();
                        String countryCode = configCenter.getCountryCode();
                        // The ad type is passed as text, so 8 becomes "8".
                        SdkConfigData configData = SdkAdapterFactory.getSavedConfig(activity, appid, adType + "", countryCode);
                        if (this.nextSource != null) {
                            if (configData == null) {
                                L.i("AdsMOGO SDK", "rom is null");
                                this.nextSource.start();
                                return;
                            }
                            L.i("AdsMOGO SDK", "rom is no null");
                            configCenter.adsMogoConfigDataList.addConfigData(configData);
                            // Because the data is cached here, the next RamConfigSource.start for
                            // the same appid, type and country returns it without reading storage
                            // again.
                            SdkConfigCenter.dataCache.put(appid + "" + adType + countryCode, configData);
                            this.nextSource.start();
                        }
                    }
                }
            }
        }
    }
}
