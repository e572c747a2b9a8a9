/*
 * Looks up config data that is already in memory, in the static SdkConfigCenter.dataCache, and on
 * a hit appends it to the center's adsMogoConfigDataList. On a miss it hands control to
 * nextSource.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource.sources;

import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigData;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.util.L;

public final class RamConfigSource extends ConfigSource {
    public RamConfigSource(SdkConfigInterface adsMogoConfigInterface) {
        super(adsMogoConfigInterface);
    }

    @Override
    public final void start() {
        SdkConfigData configCache = null;
        if (this.configInterface == null) {
            L.i("AdsMOGO SDK", "SdkConfigRamSourceNormal refreshConfig adsMogoLayout is null");
        } else {
            SdkConfigCenter configCenter = this.configInterface.getSdkConfigCenter();
            if (configCenter == null) {
                L.e("AdsMOGO SDK", "configCenter is null");
            } else {
                // The key is appid, ad type and country code joined as text; for example appid
                // "abc", type 8 and code "CN" give "abc8CN", which matches the keys the Rom and
                // Service sources put into the cache.
                if (SdkConfigCenter.dataCache.size() > 0) {
                    configCache = (SdkConfigData) 
                        SdkConfigCenter.dataCache.get(configCenter.getAppid() + "" + configCenter.getAdType()
                        + configCenter.getCountryCode());
                }
                // A miss, including an empty cache, falls through to nextSource. A hit ends the
                // chain here, so no later source runs.
                if (configCache == null) {
                    L.i("AdsMOGO SDK", "ram is null");
                    if (this.nextSource != null) {
                        this.nextSource.start();
                    }
                } else {
                    L.i("AdsMOGO SDK", "ram is no null");
                    if (configCenter.adsMogoConfigDataList != null) {
                        configCenter.adsMogoConfigDataList.addConfigData(configCache);
                    }
                }
            }
        }
    }
}
