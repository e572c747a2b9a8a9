/*
 * Builds and starts a chain of config sources, then acts on whatever config list the config center
 * holds. Express mode chains the SdkConfigRam, Rom and Service sources; normal mode chains the
 * RamConfigSource, RomConfigSource and ServiceConfigSource variants. Both chains end in the same
 * offline file source. Only the head of the chain is started here. For ad type 32 with delaySplash
 * set, the readiness check is deferred by one second to SplashTimerTask; otherwise it runs right
 * away. A non-empty list signals readiness, while an empty one arms a one-minute GetInfoTimerTask
 * retry or reports the no-info case for type 32.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource;

import com.fendedex.sdk.controller.adsmogoconfigsource.express.SdkConfigRamSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.express.SdkConfigRomSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.express.SdkConfigServiceSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.sources.RamConfigSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.sources.RomConfigSource;
import com.fendedex.sdk.controller.adsmogoconfigsource.sources.ServiceConfigSource;
import com.fendedex.sdk.util.CrashReporter;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkUtil;

import java.util.Timer;

final class RefreshTask
        implements Runnable
{
    final ConfigSource source;

    RefreshTask(ConfigSource source) {
        this.source = source;
    }

    @Override
    public final void run() {
        if (this.source.configInterface == null) {
            L.e("AdsMOGO SDK", "SdkConfigSource refreshConfig adsMogoConfigInterface is null");
            return;
        }

        // Reads the config center again on every run and stores it on the source, so
        // SplashTimerTask and the checks below see the current center.
        this.source.configCenter = this.source.configInterface.getSdkConfigCenter();
        if (this.source.configCenter == null) {
            L.e("AdsMOGO SDK", "configCenter is null");
            return;
        }

        if (this.source.configCenter.isExpressMode()) {
            L.i("AdsMOGO SDK", "ad is expressModel");

            this.source.expressFirst = new SdkConfigRamSource(this.source.configInterface);
            this.source.expressSecond = new SdkConfigRomSource(this.source.configInterface);
            this.source.expressThird = new SdkConfigServiceSource(this.source.configInterface);
            this.source.fallbackLoader = new SdkConfigOfflineFileSource(this.source.configInterface);

            // The links are set before expressFirst.start(), so the chain is complete when its
            // head runs.
            this.source.expressFirst.nextSource = this.source.expressSecond;
            this.source.expressSecond.nextSource = this.source.expressThird;
            this.source.expressThird.nextSource = this.source.fallbackLoader;
            this.source.expressFirst.start();
        } else {
            L.i("AdsMOGO SDK", "ad not is expressModel");

            this.source.normalFirst = new RamConfigSource(this.source.configInterface);
            this.source.normalSecond = new RomConfigSource(this.source.configInterface);
            this.source.normalThird = new ServiceConfigSource(this.source.configInterface);
            this.source.fallbackLoader = new SdkConfigOfflineFileSource(this.source.configInterface);

            // Same ordering rule as the express chain: link first, then start the head.
            this.source.normalFirst.nextSource = this.source.normalSecond;
            this.source.normalSecond.nextSource = this.source.normalThird;
            this.source.normalThird.nextSource = this.source.fallbackLoader;
            this.source.normalFirst.start();
        }

        // Splash ads check the loaded config after a short delay
        if ((this.source.configCenter.getAdType() == 32) && (SdkUtil.delaySplash)) { this.source.splashTask = new SplashTimerTask(this);
            this.source.refreshTimer.schedule(this.source.splashTask, 1000L);
        }
        else
        {
            L.i("AdsMOGO SDK", "get config ok");

            L.i("AdsMOGO SDK", "configList size:" + this.source.configCenter.adsMogoConfigDataList.size());
            // The branch depends on what the chain has put into adsMogoConfigDataList by the time
            // start returns.
            if (this.source.configCenter.adsMogoConfigDataList.size() > 0) {
                // A config is present, so any pending one-minute retry is cancelled before
                // isReadyLoadAd is signalled.
                this.source.cancelGetInfoTimer();
                this.source.configInterface.isReadyLoadAd();
                L.d("AdsMOGO SDK", "crash cl:" + this.source.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cl);
                // CrashReporter starts only when the current config's extra has cl set. It uses
                // the activity stored on the source by ConfigSource.start.
                if (this.source.configCenter.adsMogoConfigDataList.getCurConfigData().getExtra().cl)
                    CrashReporter.start(this.source.activity.getApplicationContext(), this.source.configCenter.getAppid());
            }
            else
            {
                // For ad types other than 32 with an empty list, a retry is armed after 60000 ms
                // (one minute) when isGetinfoRefresh is true, and cleared otherwise. Any existing
                // timer is cancelled first, so at most one retry is pending.
                if (this.source.configCenter.getAdType() != 32) {
                    L.d("AdsMOGO SDK", "startGetInfoTimer");
                    if (this.source.configInterface != null) {
                        if (this.source.configInterface.isGetinfoRefresh()) {
                            this.source.cancelGetInfoTimer();
                            this.source.getInfoTimer = new Timer();
                            this.source.getInfoTimer.schedule(new GetInfoTimerTask(this.source), 60000L);
                        } else {
                            this.source.cancelGetInfoTimer();
                        }
                    }
                } else {
                    // For ad type 32 without delaySplash and with an empty list,
                    // isSplashNotGetInfo is reported and no retry is armed.
                    this.source.configInterface.isSplashNotGetInfo();
                }
            }
        }
    }
}
