/*
 * Reads telephony identifiers and the current cell location from TelephonyManager into a PhoneInfo
 * once, at construction. getPhoneInfo returns that snapshot and collects again only if the
 * previous attempt failed or release cleared it. release drops both the context and the data;
 * after that, a retry throws inside the try and getPhoneInfo returns null.
 */
package com.fendedex.sdk.controller.phone;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.util.L;

import java.util.Map;

public final class PhoneInfoCollector {
    private PhoneInfo phoneInfo;
    private Context appContext;

    public PhoneInfoCollector(Context context) {
        // Only the application context is kept, so the collector does not hold on to a passed
        // Activity.
        this.appContext = context.getApplicationContext();
        collectPhoneInfo();
    }

    private void collectPhoneInfo() {
        // Any exception during collection, such as a SecurityException from a missing permission,
        // sets phoneInfo to null, so getPhoneInfo tries again on its next call.
        try {
            this.phoneInfo = new PhoneInfo();
            Map<String, String> params;
            Object teleManager = this.appContext.getSystemService("phone");
            // If the service is absent or is not a TelephonyManager, an empty PhoneInfo with every
            // field null is kept.
            if (teleManager != null && teleManager instanceof TelephonyManager) {
                TelephonyManager telephonyManager = (TelephonyManager)teleManager;
                this.phoneInfo.deviceId = telephonyManager.getDeviceId();
                this.phoneInfo.networkCountryIso = telephonyManager.getNetworkCountryIso();
                this.phoneInfo.networkOperator = telephonyManager.getNetworkOperator();
                this.phoneInfo.networkType = String.valueOf(telephonyManager.getNetworkType());
                this.phoneInfo.simCountryIso = telephonyManager.getSimCountryIso();
                this.phoneInfo.simOperator = telephonyManager.getSimOperator();
                this.phoneInfo.simSerialNumber = telephonyManager.getSimSerialNumber();
                this.phoneInfo.simState = String.valueOf(telephonyManager.getSimState());
                this.phoneInfo.subscriberId = telephonyManager.getSubscriberId();
                this.phoneInfo.networkRoaming = String.valueOf(telephonyManager.isNetworkRoaming());
                CellLocation cellLocation = telephonyManager.getCellLocation();
                // A GSM location fills cid and lac. Any other non-null location is treated as CDMA
                // and read through SdkAdapterFactory.getCdmaCellInfo. A null location leaves
                // cellType unset, so toJson writes an empty cell_location.
                if (cellLocation != null && (cellLocation instanceof GsmCellLocation)) {
                    this.phoneInfo.cellType = "gsm";
                    GsmCellLocation gsm = (GsmCellLocation)cellLocation;
                    this.phoneInfo.cellId = String.valueOf(gsm.getCid());
                    this.phoneInfo.locationAreaCode = String.valueOf(gsm.getLac());
                } else if (cellLocation != null) {
                    this.phoneInfo.cellType = "cdma";
                    params = SdkAdapterFactory.getCdmaCellInfo(cellLocation);
                    this.phoneInfo.baseStationId = params.get("baseStationId");
                    this.phoneInfo.baseStationLatitude = params.get("baseStationLatitude");
                    this.phoneInfo.baseStationLongitude = params.get("baseStationLongitude");
                    this.phoneInfo.networkId = params.get("networkId");
                    this.phoneInfo.systemId = params.get("systemId");
                }
            }
        } catch (Exception e) {
            L.e("AdsMOGO SDK", "LocationManager err:" + e);
            this.phoneInfo = null;
        }
    }

    public final PhoneInfo getPhoneInfo() {
        if (this.phoneInfo == null) {
            collectPhoneInfo();
        }
        return this.phoneInfo;
    }

    public final void release() {
        this.appContext = null;
        this.phoneInfo = null;
    }
}
