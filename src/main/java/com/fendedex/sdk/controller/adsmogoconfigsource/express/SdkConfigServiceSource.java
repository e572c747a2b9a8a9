/*
 * Fetches config from the server through ConfigCallService and waits for the result within
 * start(). It sends the timestamp of the config already in the list, so the server can compare
 * versions. On a null result it falls back to nextSource only while the list is still empty. On
 * success it caches the data under the shared app id, ad type and country key, then either updates
 * or adds to the list.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource.express;

import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigCallService;
import com.fendedex.sdk.controller.adsmogoconfigsource.ConfigSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigData;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.Extra;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkUtil;

/**
 * AdsMOGO SDK 服务端配置方式
 * 
 */
public final class SdkConfigServiceSource extends ConfigSource {

	public SdkConfigServiceSource(SdkConfigInterface adsMogoConfigInterface) {
		super(adsMogoConfigInterface);
	}

	@Override
	public void start() {

		if (configInterface == null) {
			L.i("AdsMOGO SDK",
					"SdkConfigServiceSource refreshConfig adsMogoConfigInterface is null");
			return;
		}

		SdkConfigCenter configCenter = configInterface.getSdkConfigCenter();
		if (configCenter == null) {
			L.e("AdsMOGO SDK", "configCenter is null");
			return;
		}

		if (configCenter.adsMogoConfigDataList == null) {
			L.i("AdsMOGO SDK",
					"SdkConfigServiceSource refreshConfig configList is null");
			return;
		}

		// The timestamp stays "" when the list is empty or the first entry has no extra.
		String timeStamp = "";
		if (configCenter.adsMogoConfigDataList.size() > 0) {
			SdkConfigData data = configCenter.adsMogoConfigDataList
					.getConfigData(false);
			Extra extra = data.getExtra();
			if (extra != null)
				timeStamp = extra.timestamp;
		}

		// 若为开屏，首次实时走服务
		if (configCenter.getAdType() == 32) {
			timeStamp = "0";
		}

		L.i("AdsMOGO SDK",
				"Config timeStamp is :" + timeStamp);

		ConfigCallService callService = new ConfigCallService(configInterface,
				timeStamp);
		SdkConfigData configData = callService.loadConfig();

		if (configData == null) {
			L.i("AdsMOGO SDK",
					"SdkConfigCallService configData is null");

			// When the list already holds data from an earlier source, a failed fetch ends the
			// chain here and keeps that data.
			if (configCenter.adsMogoConfigDataList.size() <= 0)
				nextSource.start();

		} else {
			L.i("AdsMOGO SDK",
					"SdkConfigCallService configData is not null");

			String appId = configCenter.getAppid();
			int adType = configCenter.getAdType();
			String countryCode = configCenter.getCountryCode();
			SdkConfigCenter.dataCache.put(appId + "" + adType + countryCode,
					configData);

			// Update versus add depends on timing for ad type 32. If this runs while splashInTime
			// is still true, before RomTimeoutTask clears it one second after a ROM hit, and the
			// list has data, the entry is updated. Otherwise the server data is added.
			if (configCenter.getAdType() == 32
					&& SdkUtil.splashInTime
					&& configCenter.adsMogoConfigDataList.size() != 0) {
				L.d("AdsMOGO SDK",
						"splash getinfo the service");
				configCenter.adsMogoConfigDataList
						.updateConfigData(configData);
			} else {
				L.d("AdsMOGO SDK",
						"splash getinfo the rom");
				configCenter.adsMogoConfigDataList.addConfigData(configData);
			}
		}

	}

}
