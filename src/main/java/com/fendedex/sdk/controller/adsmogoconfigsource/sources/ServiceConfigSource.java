/*
 * Fetches config through ConfigCallService, passing the timestamp taken from the data already in
 * the center's list. A fetched result is cached in dataCache under appid+adType+countryCode and
 * passed to updateConfigData, not addConfigData as in the other sources. When nothing is fetched,
 * the chain moves on only if the list is still empty, so data loaded earlier stays in use.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource.sources;

import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigCallService;
import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigData;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Extra;
import com.fendedex.sdk.util.L;

public final class ServiceConfigSource extends ConfigSource {
    public ServiceConfigSource(SdkConfigInterface adsMogoConfigInterface) {
        super(adsMogoConfigInterface);
    }

    @Override
    public final void start() {
        if (this.configInterface == null) {
            L.i("AdsMOGO SDK", "SdkConfigServiceSource refreshConfig adsMogoConfigInterface is null");
            return;
        }
        SdkConfigCenter configCenter = this.configInterface.getSdkConfigCenter();
        if (configCenter == null) {
            L.e("AdsMOGO SDK", "configCenter is null");
        } else if (configCenter.adsMogoConfigDataList == null) {
            L.i("AdsMOGO SDK", "SdkConfigServiceSource refreshConfig configList is null");
        } else {
            // The timestamp stays empty when the list holds no data or its extra is null;
            // getConfigData(false) is read only when size is above zero.
            String timestamp = "";
            if (configCenter.adsMogoConfigDataList.size() > 0) {
                Extra extra = configCenter.adsMogoConfigDataList.getConfigData(false).getExtra();
                if (extra != null) {
                    timestamp = extra.timestamp;
                }
            }
            L.i("AdsMOGO SDK", "Config timeStamp is :" + timestamp);
            SdkConfigData configData = new ConfigCallService(this.configInterface, timestamp).loadConfig();
            if (configData != null) {
                L.i("AdsMOGO SDK", "SdkConfigCallService configData is not null");
                String appid = configCenter.getAppid();
                int adType = configCenter.getAdType();
                String countryCode = configCenter.getCountryCode();
                // The cache is written before the list is updated, so later RamConfigSource
                // lookups for the same key return this fetched data.
                SdkConfigCenter.dataCache.put(appid + "" + adType + countryCode, configData);
                configCenter.adsMogoConfigDataList.updateConfigData(configData);
            } else {
                L.i("AdsMOGO SDK", "SdkConfigCallService configData is null");
                // Falls back only when nothing was loaded at all; if the Ram or Rom source already
                // supplied data, a failed fetch leaves that data in place.
                if (configCenter.adsMogoConfigDataList.size() <= 0) {
                    this.nextSource.start();
                }
            }
        }
    }
}
