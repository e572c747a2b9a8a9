package com.fendedex.sdk.controller.adsmogoconfigsource;

import android.app.Activity;
import android.text.TextUtils;

import com.fendedex.sdk.adapter.SdkAdapterFactory;
import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.count.CountTask;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.util.SdkRequestDomain;
import com.fendedex.sdk.util.SdkUtilTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class ConfigCallService
{
  private SdkConfigInterface adsMogoConfigInterface;
  private String configId;
  private String configUrlTemplate;
  private ArrayList configDomains = new ArrayList();

  public ConfigCallService(SdkConfigInterface paramSdkConfigInterface, String paramString)
  {
    this.adsMogoConfigInterface = paramSdkConfigInterface;
    this.configId = paramString;
    if (paramSdkConfigInterface == null) {
      L.e("AdsMOGO SDK", "adsMogoConfigInterface is null");
    }
    else
    {
      SdkConfigCenter localSdkConfigCenter = paramSdkConfigInterface.getSdkConfigCenter();
      if (localSdkConfigCenter == null) {
        L.e("AdsMOGO SDK", "configCenter is null");
        return;
      }
      // Take the third-level domains in random order
      ArrayList localArrayList = (ArrayList)SdkRequestDomain.getThirdDomains().clone();
      Random localRandom = new Random();
      while (localArrayList.size() > 0) {
        this.configDomains.add(localArrayList.remove(localRandom.nextInt(localArrayList.size())));
      }

      this.configUrlTemplate = ("http://cfg." + SdkRequestDomain.getSecondDomain() + "%s" + String.format(SdkRequestDomain.urlConfig, new Object[] { Integer.valueOf(326), localSdkConfigCenter.getAppid(), localSdkConfigCenter.getCountryCode(), Integer.valueOf(localSdkConfigCenter.getAdType()) }));
    }
  }

  public final SdkConfigData loadConfig()
  {
    SdkConfigData localObject1;
    if (this.adsMogoConfigInterface == null) {
      L.e("AdsMOGO SDK", "adsMogoConfigInterface is null");
      localObject1 = null;
    }
    else {
      SdkConfigCenter localSdkConfigCenter = this.adsMogoConfigInterface.getSdkConfigCenter();
      if (localSdkConfigCenter == null) {
        L.e("AdsMOGO SDK", "configCenter is null");
        localObject1 = null;
      }
      else {
        SdkNetWorkHelper localSdkNetWorkHelper = null;

        if (TextUtils.isEmpty(this.configId)) localSdkNetWorkHelper = new SdkNetWorkHelper(); else {
          localSdkNetWorkHelper = new SdkNetWorkHelper(12000);
        }

        L.i("AdsMOGO SDK", "SdkConfigCallService thirdDomains size is:" + this.configDomains.size());

        for (int i = 0; i < this.configDomains.size(); i++) {
          String url = this.configId;

          String geo = (String)this.configDomains.get(i);
          String appid = String.format(this.configUrlTemplate, new Object[] { geo });

          if (!TextUtils.isEmpty(url)) appid = appid + "/" + url; else
            appid = appid + "/0";
          L.i("AdsMOGO SDK", "getConfigData url is :" + appid);
          String str4 = localSdkNetWorkHelper.getContentByGetType(appid);
          L.i("AdsMOGO SDK", "getConfigData is :" + str4);
          if ((TextUtils.isEmpty(str4)) || (!SdkUtilTool.hasRtsField(str4)))
          {
            continue;
          }
          L.i("AdsMOGO SDK", "getConfigData is not null");
          Scheduler localScheduler = this.adsMogoConfigInterface.getScheduler();
          if (localScheduler != null) {
            localScheduler.schedule(new CountTask(this.adsMogoConfigInterface), 0L, TimeUnit.SECONDS);
          }
          if (!str4.replace("\n", "").equals("[\"empty\"]"))
          {
            L.i("AdsMOGO SDK", "getConfigData is no Empty");
            SdkConfigData localAdsMogoConfigData = SdkAdapterFactory.parseConfig(str4, localSdkConfigCenter.getCountryCode());

            if (localAdsMogoConfigData != null)
            {
              WeakReference localWeakReference = this.adsMogoConfigInterface.getActivityReference();
              if (localWeakReference != null) {
                Activity localActivity = (Activity)localWeakReference.get();
                if (localActivity == null) {
                  L.i("AdsMOGO SDK", "SdkConfigCallService getConfigData activity is null");
                }
                else {
                  String str1 = localSdkConfigCenter.getAppid();
                  int j = localSdkConfigCenter.getAdType();
                  String str2 = localSdkConfigCenter.getCountryCode();

                  SdkAdapterFactory.saveConfig(localActivity, str1, "" + j, str2, str4);
                }
              }
            }

            return localAdsMogoConfigData;
          }

          L.i("AdsMOGO SDK", "getConfigData is Empty");
          break;
        }
        localObject1 = null;
      }
    }
    return localObject1;
  }
}
