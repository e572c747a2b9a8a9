/*
 * Serves config that an earlier source cached in SdkConfigCenter.dataCache. The key is app id, ad
 * type and country code joined together. On a hit it adds the cached data to the config center's
 * list and stops the chain. On a miss it passes control to nextSource.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource.express;

import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigData;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.util.L;

/**
 * AdsMOGO SDK 内存配置方式
 * 
 */
public final class SdkConfigRamSource extends ConfigSource {

	public SdkConfigRamSource(SdkConfigInterface adsMogoConfigInterface) {
		super(adsMogoConfigInterface);
	}

	@Override
	public void start() {

		if (configInterface == null) {
			L.i("AdsMOGO SDK",
					"SdkConfigRamSourceFast refreshConfig adsMogoLayout is null");
			return;
		}

		SdkConfigCenter configCenter = configInterface.getSdkConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}

		SdkConfigData ram = null;

		// The lookup is skipped on an empty cache, and that case counts as a miss.
		if (SdkConfigCenter.dataCache.size() > 0) {
			L.i("AdsMOGO SDK", "ramConfig size > 0");
			String appId = configCenter.getAppid();
			int adType = configCenter.getAdType();
			String countryCode = configCenter.getCountryCode();
			ram = (SdkConfigData) SdkConfigCenter.dataCache.get(appId + "" + adType + countryCode);
		}

		if (ram == null) {
			L.i("AdsMOGO SDK", "ram is null");
			if (nextSource != null)
				nextSource.start();
		} else {

			L.i("AdsMOGO SDK", "ram is not null");
			if (configCenter.adsMogoConfigDataList != null) {
				configCenter.adsMogoConfigDataList.addConfigData(ram);
				// Clearing nextSource makes any later start() on this object end at a miss instead
				// of passing the call on.
				nextSource = null;
			}

		}
	}

}
