package com.fendedex.sdk.controller.audience;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkRequestDomain;
import com.fendedex.sdk.util.SdkUtilTool;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AudienceSender
{
  private SdkConfigInterface adsMogoConfigInterface;

  public AudienceSender(SdkConfigInterface paramSdkConfigInterface) {
    this.adsMogoConfigInterface = paramSdkConfigInterface; }

  private static String parseCity(String paramString) {
    try {
      JSONArray localJSONArray1 = new JSONObject(paramString).getJSONArray("results").getJSONObject(0).getJSONArray("address_components");

      String str1 = "";
      String str2 = "";

      for (int i = 0; i < localJSONArray1.length(); i++) {
        JSONObject localJSONObject = localJSONArray1.getJSONObject(i);
        String str3 = localJSONObject.getJSONArray("types").getString(0);
        if (str3.equals("locality")) {
          str2 = localJSONObject.getString("long_name");
        }
        else if (str3.equals("administrative_area_level_1")) {
          str1 = localJSONObject.getString("long_name");
        }
      }

      if ((TextUtils.isEmpty(str2)) || (TextUtils.isEmpty(str1))) {
        return "";
      }

      return str1 + "," + str2;
    } catch (JSONException localJSONException) {
      L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()", localJSONException);
      return "";
    }
  }

  private static String parseCountryCode(String paramString) {
    try {
      JSONArray localJSONArray1 = new JSONObject(paramString).getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
      String str = "";

      for (int i = 0; i < localJSONArray1.length(); i++) {
        JSONObject localJSONObject = localJSONArray1.getJSONObject(i);
        JSONArray localJSONArray2 = localJSONObject.getJSONArray("types");
        if ((localJSONArray2.length() > 1) && 
          (localJSONArray2.getString(1).equals("political")))
        {
          str = localJSONObject.getString("short_name");
        }
      }
      if (TextUtils.isEmpty(str)) {
        return "";
      }
      return str.toLowerCase(); } catch (JSONException localObject) {
      L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()", localObject);
      return "";
    }
  }

  public final void sendAudience()
  {
    L.d_developer("AdsMOGO SDK", "sendAudiance start");
    if (this.adsMogoConfigInterface == null)
    {
      L.i("AdsMOGO SDK", "SdkAudiance sendAudiance adsMogoConfigInterface is null");
      return;
    }
    Object localObject1 = this.adsMogoConfigInterface.getSdkConfigCenter();
    if (localObject1 == null)
    {
      L.e("AdsMOGO SDK", "configCenter is null");
      return;
    }
    WeakReference localWeakReference = this.adsMogoConfigInterface.getActivityReference();
    if (localWeakReference == null) {
      return;
    }
    Activity localActivity = (Activity)localWeakReference.get();
    if (localActivity == null) {
      return;
    }
    String str = ((SdkConfigCenter)localObject1).getAppid();
    int i = SdkUtilTool.resolveMarkStatus(localActivity, str);

    boolean bool1;
    if (((SdkConfigCenter)localObject1).adsMogoConfigDataList.getCurConfigData().getExtra().locationOn == 1)
      bool1 = true;
    else {
      bool1 = false;
    }
    // Reverse-geocode the last known location to fill in country code and city
    if (bool1)
    {
      try
      {
        if (this.adsMogoConfigInterface == null)
        {
          L.i("AdsMOGO SDK", "SdkConfigServiceSource  startLocationAndGeocode adsMogoConfigInterface is null");
        }
        else
        {
          SdkConfigCenter localSdkConfigCenter = this.adsMogoConfigInterface.getSdkConfigCenter();
          if (localSdkConfigCenter == null) {
            L.e("AdsMOGO SDK", "configCenter is null");
          }
          else
          {
            WeakReference localWeakReference1 = this.adsMogoConfigInterface.getActivityReference();
            if (localWeakReference1 != null)
            {
              Activity localActivity1 = (Activity)localWeakReference1.get();

              if (localActivity1 != null)
              {
                LocationManager localLocationManager = (LocationManager)localActivity1.getSystemService("location");
                Location localLocation = localLocationManager.getLastKnownLocation("gps");
                if (localLocation == null) {
                  localLocation = localLocationManager.getLastKnownLocation("network");
                }

                if (localLocation == null)
                {
                  L.w("AdsMOGO SDK", "location is null");
                }
                else
                {
                  String str2 = localLocation.getLatitude() + "," + localLocation.getLongitude();
                  L.i("AdsMOGO SDK", "Location success latitudeAndlongitude-->" + str2);
                  localSdkConfigCenter.setLatitudeAndlongitude(str2);
                  String geocodeUrl = "http://maps.google.com/maps/api/geocode/json?latlng=" + str2 + "&sensor=false&language=zh-cn";
                  SdkNetWorkHelper localSdkNetWorkHelper = new SdkNetWorkHelper();
                  String str4 = localSdkNetWorkHelper.getContentByGetType(geocodeUrl);

                  if (TextUtils.isEmpty(str4))
                  {
                    L.e("AdsMOGO SDK", "adsmogo geocode fail");
                  }
                  else
                  {
                    String str5 = parseCountryCode(str4);
                    if (!TextUtils.isEmpty(str5)) {
                      localSdkConfigCenter.setCountryCode(str5);
                    }
                    String str6 = parseCity(str4);

                    if (!TextUtils.isEmpty(str6)) {
                      localSdkConfigCenter.setCityName(str6);
                    }
                  }
                }
              }
            }
          }
        }
      } catch (Exception localException) {
        L.w("AdsMOGO SDK", "startLocationAndGeocode is Exception", localException);
      }
    }

    String str3 = (String)SdkRequestDomain.getThirdDomains().get(new Random().nextInt(SdkRequestDomain.getThirdDomains().size()));

    String appKeyString = GetUserInfo.getDeviceID(localActivity);

    String packageName = GetUserInfo.getPackageName(localActivity);
    String appVrersionString = URLEncoder.encode(GetUserInfo.getVersionName(localActivity));
    String manifestVersion = "" + GetUserInfo.getVersionCode(localActivity);
    String netType = GetUserInfo.getNetworkType(localActivity);
    String networkoperator = GetUserInfo.getOperators(localActivity);
    String phone_os = URLEncoder.encode(Build.VERSION.RELEASE);
    String phone_type = URLEncoder.encode(Build.MODEL);
    String scr = GetUserInfo.getScreenSize(localActivity);
    String accelerometerInformation = GetUserInfo.GetxCxPxUxIxnxfxox();
    String memoryInformation = GetUserInfo.getMemoryInfo(localActivity);
    String countrycode = ((SdkConfigCenter)localObject1).getCountryCode();
    String city = ((SdkConfigCenter)localObject1).getCityName() == null ? "" : URLEncoder.encode(((SdkConfigCenter)localObject1).getCityName());
    String latitudeAndlongitude = ((SdkConfigCenter)localObject1).getLatitudeAndlongitude() == null ? "" : ((SdkConfigCenter)localObject1).getLatitudeAndlongitude();

    String audienceUrl = "http://cfg." + SdkRequestDomain.getSecondDomain() + str3 + "/Audiance.ashx?aid=%s&uid=%s&vr=%s&pn=%s&uv=%s&uc=%s&nt=%s&mn=%s&os=%s&dn=%s&si=%s%s&ra=%s&cn=%s&lc=%s&ll=%s&new=%s";

    if (i != 0) { String str7 = String.format(audienceUrl, new Object[] { str, appKeyString, "1.5.2", packageName, appVrersionString, manifestVersion, netType, networkoperator, phone_os, phone_type, scr, accelerometerInformation, memoryInformation, countrycode, city, latitudeAndlongitude, Integer.valueOf(i) });
      SdkNetWorkHelper localSdkNetWorkHelper = new SdkNetWorkHelper();
      L.d("AdsMOGO SDK", str7);
      L.d_developer("AdsMOGO SDK", "sendAudiance finish status code-->" + localSdkNetWorkHelper.getStatusCodeByGetType(str7));
    }
    else {
      L.d_developer("AdsMOGO SDK", "Do not send audianceUrl");
    }
  }
}
