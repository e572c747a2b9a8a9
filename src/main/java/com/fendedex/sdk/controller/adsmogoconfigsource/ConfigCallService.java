/*
 * Fetches ad configuration over HTTP by trying a set of config hosts in random order and returning
 * the first usable parsed response. The constructor shuffles the domains and builds one URL
 * template with a single %s slot left for the domain. loadConfig fills that slot for each attempt,
 * appends the config id, and stops at the first response that is non-empty and passes hasRtsField.
 * A response that passes also queues a CountTask on the interface's scheduler; when it parses, it
 * is saved against the live activity before being returned. A null interface or config center
 * leads to a null result.
 */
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
  /**
   * Shuffled copy of the third-level domains. It stays empty if the config center was null at
   * construction, so loadConfig then tries no URL and returns null.
   */
  private ArrayList configDomains = new ArrayList();

  public ConfigCallService(SdkConfigInterface configInterface, String configId)
  {
    this.adsMogoConfigInterface = configInterface;
    this.configId = configId;
    if (configInterface == null) {
      L.e("AdsMOGO SDK", "adsMogoConfigInterface is null");
    }
    else
    {
      SdkConfigCenter configCenter = configInterface.getSdkConfigCenter();
      if (configCenter == null) {
        L.e("AdsMOGO SDK", "configCenter is null");
        return;
      }
      // Take the third-level domains in random order
      ArrayList domains = (ArrayList)SdkRequestDomain.getThirdDomains().clone();
      Random random = new Random();
      // Each pass removes a random remaining entry, so each order is equally likely; with three
      // domains the picks use nextInt(3), nextInt(2), then nextInt(1).
      while (domains.size() > 0) {
        this.configDomains.add(domains.remove(random.nextInt(domains.size())));
      }

      // Appid, country code and ad type are fixed into the template once, here, so later changes
      // to them in the config center do not reach this instance's URLs. Only the domain slot,
      // placed right after the second-level domain, is filled per attempt.
      this.configUrlTemplate = ("http://cfg." + SdkRequestDomain.getSecondDomain() + "%s" + String.format(SdkRequestDomain.urlConfig, 326, configCenter.getAppid(), configCenter.getCountryCode(), configCenter.getAdType()));
    }
  }

  public final SdkConfigData loadConfig()
  {
    SdkConfigData configData;
    if (this.adsMogoConfigInterface == null) {
      L.e("AdsMOGO SDK", "adsMogoConfigInterface is null");
      configData = null;
    }
    else {
      SdkConfigCenter configCenter = this.adsMogoConfigInterface.getSdkConfigCenter();
      if (configCenter == null) {
        L.e("AdsMOGO SDK", "configCenter is null");
        configData = null;
      }
      else {
        SdkNetWorkHelper helper = null;

        // A non-empty configId selects the helper built with 12000; a null or empty one selects
        // the no-argument helper.
        if (TextUtils.isEmpty(this.configId)) helper = new SdkNetWorkHelper(); else {
          helper = new SdkNetWorkHelper(12000);
        }

        L.i("AdsMOGO SDK", "SdkConfigCallService thirdDomains size is:" + this.configDomains.size());

        for (int i = 0; i < this.configDomains.size(); i++) {
          String domain = (String)this.configDomains.get(i);
          String url = String.format(this.configUrlTemplate, domain);

          // The config id is appended as the last path segment, with "0" used when it is null or
          // empty.
          if (!TextUtils.isEmpty(this.configId)) url = url + "/" + this.configId; else
            url = url + "/0";
          L.i("AdsMOGO SDK", "getConfigData url is :" + url);
          String content = helper.getContentByGetType(url);
          L.i("AdsMOGO SDK", "getConfigData is :" + content);
          // A failed or empty response, or one without the rts field, moves on to the next domain;
          // when every domain fails the loop ends and null is returned.
          if ((TextUtils.isEmpty(content)) || (!SdkUtilTool.hasRtsField(content)))
          {
            continue;
          }
          L.i("AdsMOGO SDK", "getConfigData is not null");
          Scheduler scheduler = this.adsMogoConfigInterface.getScheduler();
          if (scheduler != null) {
            // At most one CountTask is queued per call, because every path after this point either
            // returns or breaks.
            scheduler.schedule(new CountTask(this.adsMogoConfigInterface), 0L, TimeUnit.SECONDS);
          }
          // A body that reads ["empty"] once newlines are stripped stops the loop without trying
          // the remaining domains, and null is returned.
          if (!content.replace("\n", "").equals("[\"empty\"]"))
          {
            L.i("AdsMOGO SDK", "getConfigData is no Empty");
            SdkConfigData parsed = SdkAdapterFactory.parseConfig(content, configCenter.getCountryCode());

            // A null parse result is still returned as is; saving needs both a non-null result and
            // a live activity, and is skipped otherwise.
            if (parsed != null)
            {
              WeakReference<Activity> activityReference = this.adsMogoConfigInterface.getActivityReference();
              if (activityReference != null) {
                Activity activity = activityReference.get();
                if (activity == null) {
                  L.i("AdsMOGO SDK", "SdkConfigCallService getConfigData activity is null");
                }
                else {
                  SdkAdapterFactory.saveConfig(activity, configCenter.getAppid(), "" + configCenter.getAdType(), configCenter.getCountryCode(), content);
                }
              }
            }

            // The first accepted domain ends the search even when parsed is null.
            return parsed;
          }

          L.i("AdsMOGO SDK", "getConfigData is Empty");
          break;
        }
        configData = null;
      }
    }
    return configData;
  }
}
