/*
 * Reports device and app details for the current app id to the audience endpoint on a randomly
 * chosen config host. sendAudience first resolves the config center and a live activity, and stops
 * without logging if the activity is gone. When the current config's locationOn is 1, it takes the
 * last known fix, stores the coordinates on the center and reverse-geocodes them. parseCountryCode
 * and parseCity turn the geocoding JSON into values that overwrite the center's only when
 * non-empty. The query is then built from GetUserInfo values and the center, and it is sent only
 * when resolveMarkStatus is non-zero.
 */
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

  public AudienceSender(SdkConfigInterface configInterface) {
    this.adsMogoConfigInterface = configInterface; }

  /**
   * Scans address_components of the first result: a component whose first type is "locality" sets
   * the city, and one whose first type is "administrative_area_level_1" sets the region, with
   * later matches overwriting earlier ones. Both must be found; for example "Ontario" and
   * "Toronto" give "Ontario,Toronto", and a missing part gives "". A JSONException, such as an
   * empty results array, also gives "".
   */
  private static String parseCity(String json) {
    try {
      JSONArray components = new JSONObject(json).getJSONArray("results").getJSONObject(0).getJSONArray("address_components");

      String region = "";
      String city = "";

      for (int i = 0; i < components.length(); i++) {
        JSONObject component = components.getJSONObject(i);
        String type = component.getJSONArray("types").getString(0);
        if (type.equals("locality")) {
          city = component.getString("long_name");
        }
        else if (type.equals("administrative_area_level_1")) {
          region = component.getString("long_name");
        }
      }

      if ((TextUtils.isEmpty(city)) || (TextUtils.isEmpty(region))) {
        return "";
      }

      return region + "," + city;
    } catch (JSONException e) {
      L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()", e);
      return "";
    }
  }

  /**
   * Takes the short_name of the last component whose second type is "political" and returns it in
   * lower case. For example, types ["country","political"] with short_name "CA" give "ca".
   * Components such as ["locality","political"] match too, and the last match wins.
   */
  private static String parseCountryCode(String json) {
    try {
      JSONArray components = new JSONObject(json).getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
      String countryCode = "";

      for (int i = 0; i < components.length(); i++) {
        JSONObject component = components.getJSONObject(i);
        JSONArray types = component.getJSONArray("types");
        if ((types.length() > 1) && 
          (types.getString(1).equals("political")))
        {
          countryCode = component.getString("short_name");
        }
      }
      if (TextUtils.isEmpty(countryCode)) {
        return "";
      }
      return countryCode.toLowerCase(); } catch (JSONException e) {
      L.e("AdsMOGO SDK", "Caught JSONException in parseCityJsonString()", e);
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
    SdkConfigCenter configCenter = this.adsMogoConfigInterface.getSdkConfigCenter();
    if (configCenter == null)
    {
      L.e("AdsMOGO SDK", "configCenter is null");
      return;
    }
    WeakReference<Activity> activityReference = this.adsMogoConfigInterface.getActivityReference();
    if (activityReference == null) {
      return;
    }
    Activity activity = activityReference.get();
    if (activity == null) {
      return;
    }
    String appId = configCenter.getAppid();
    // markStatus is computed before the location step; when it is zero nothing is sent, though the
    // geocoding below still runs and updates the center.
    int markStatus = SdkUtilTool.resolveMarkStatus(activity, appId);

    // Reverse-geocode the last known location to fill in country code and city
    if (configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().locationOn == 1)
    {
      // The whole lookup sits in one try, so any failure is logged and the send continues with the
      // center's earlier values. This includes a SecurityException from getLastKnownLocation or a
      // null LocationManager.
      try
      {
        if (this.adsMogoConfigInterface == null)
        {
          L.i("AdsMOGO SDK", "SdkConfigServiceSource  startLocationAndGeocode adsMogoConfigInterface is null");
        }
        else
        {
          SdkConfigCenter center = this.adsMogoConfigInterface.getSdkConfigCenter();
          if (center == null) {
            L.e("AdsMOGO SDK", "configCenter is null");
          }
          else
          {
            WeakReference<Activity> reference = this.adsMogoConfigInterface.getActivityReference();
            if (reference != null)
            {
              Activity current = reference.get();

              if (current != null)
              {
                LocationManager locationManager = (LocationManager)current.getSystemService("location");
                // Uses cached fixes only, with GPS preferred and the network fix as fallback; no
                // new fix is requested.
                Location location = locationManager.getLastKnownLocation("gps");
                if (location == null) {
                  location = locationManager.getLastKnownLocation("network");
                }

                if (location == null)
                {
                  L.w("AdsMOGO SDK", "location is null");
                }
                else
                {
                  // For example, 43.65 and -79.38 give "43.65,-79.38". The same string goes into
                  // the geocode query and later into the ll parameter.
                  String latLng = location.getLatitude() + "," + location.getLongitude();
                  L.i("AdsMOGO SDK", "Location success latitudeAndlongitude-->" + latLng);
                  center.setLatitudeAndlongitude(latLng);
                  // The language parameter sets the language of the long_name values that
                  // parseCity returns.
                  String geocodeUrl = "http://maps.google.com/maps/api/geocode/json?latlng=" + latLng + "&sensor=false&language=zh-cn";
                  SdkNetWorkHelper helper = new SdkNetWorkHelper();
                  String geocode = helper.getContentByGetType(geocodeUrl);

                  // If geocoding fails, the country code and city stay unchanged, but the
                  // coordinates set above remain on the center.
                  if (TextUtils.isEmpty(geocode))
                  {
                    L.e("AdsMOGO SDK", "adsmogo geocode fail");
                  }
                  else
                  {
                    String countryCode = parseCountryCode(geocode);
                    if (!TextUtils.isEmpty(countryCode)) {
                      center.setCountryCode(countryCode);
                    }
                    String cityName = parseCity(geocode);

                    if (!TextUtils.isEmpty(cityName)) {
                      center.setCityName(cityName);
                    }
                  }
                }
              }
            }
          }
        }
      } catch (Exception e) {
        L.w("AdsMOGO SDK", "startLocationAndGeocode is Exception", e);
      }
    }

    // A fresh random domain is picked for each call; getThirdDomains must be non-empty, or nextInt
    // throws IllegalArgumentException.
    String thirdDomain = SdkRequestDomain.getThirdDomains().get(new Random().nextInt(SdkRequestDomain.getThirdDomains().size()));

    String deviceId = GetUserInfo.getDeviceID(activity);

    String packageName = GetUserInfo.getPackageName(activity);
    // The version name, OS release, model and city are URL-encoded with the platform default
    // charset. The other GetUserInfo values, including the GetxCxPxUxIxnxfxox result, are inserted
    // exactly as returned.
    String versionName = URLEncoder.encode(GetUserInfo.getVersionName(activity));
    String manifestVersion = "" + GetUserInfo.getVersionCode(activity);
    String netType = GetUserInfo.getNetworkType(activity);
    String networkoperator = GetUserInfo.getOperators(activity);
    String phone_os = URLEncoder.encode(Build.VERSION.RELEASE);
    String phone_type = URLEncoder.encode(Build.MODEL);
    String scr = GetUserInfo.getScreenSize(activity);
    String accelerometerInformation = GetUserInfo.GetxCxPxUxIxnxfxox();
    String memoryInformation = GetUserInfo.getMemoryInfo(activity);
    String countrycode = configCenter.getCountryCode();
    // A null city or null coordinates become empty strings. countrycode is inserted as is, so a
    // null becomes the text "null" through String.format.
    String city = configCenter.getCityName() == null ? "" : URLEncoder.encode(configCenter.getCityName());
    String latitudeAndlongitude = configCenter.getLatitudeAndlongitude() == null ? "" : configCenter.getLatitudeAndlongitude();

    // Seventeen %s slots match the seventeen format arguments in order. si takes two of them, the
    // screen size and then the GetxCxPxUxIxnxfxox result, joined with no separator, while the
    // memory info fills ra.
    String audienceUrl = "http://cfg." + SdkRequestDomain.getSecondDomain() + thirdDomain + "/Audiance.ashx?aid=%s&uid=%s&vr=%s&pn=%s&uv=%s&uc=%s&nt=%s&mn=%s&os=%s&dn=%s&si=%s%s&ra=%s&cn=%s&lc=%s&ll=%s&new=%s";

    // markStatus is formatted through %s, so 2 becomes "new=2"; only non-zero values lead to a
    // request.
    if (markStatus != 0) { String url = String.format(audienceUrl, appId, deviceId, "1.5.2", packageName, versionName, manifestVersion, netType, networkoperator, phone_os, phone_type, scr, accelerometerInformation, memoryInformation, countrycode, city, latitudeAndlongitude, markStatus);
      SdkNetWorkHelper helper = new SdkNetWorkHelper();
      L.d("AdsMOGO SDK", url);
      // Only the status code is logged; the response does not change the config center.
      L.d_developer("AdsMOGO SDK", "sendAudiance finish status code-->" + helper.getStatusCodeByGetType(url));
    }
    else {
      L.d_developer("AdsMOGO SDK", "Do not send audianceUrl");
    }
  }
}
