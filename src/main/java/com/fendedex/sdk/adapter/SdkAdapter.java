/*
 * Abstract base for ad-network adapters: each instance keeps its Ration configuration and adds
 * itself to a static list when built. It holds weak references to the core objects and strong
 * references to listeners. A subclass's handle() starts a request timeout, then reports its
 * outcome through sendInterstitialRequestResult. That call stops the timers, tells the load
 * listener once, and on success arms the stale-dated timer. Show, close and end reports then stop
 * the timers, clear requestSucceed and drop the close listener, so each is delivered once. The
 * static timeout and stale values are shared by every adapter, and any adapter whose ration sets
 * them overwrites them for all.
 */
package com.fendedex.sdk.adapter;

import android.text.TextUtils;

import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.count.AdsCount;
import com.fendedex.sdk.controller.listener.SdkCoreListener;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.itl.SdkInterstitialCloseedListener;
import com.fendedex.sdk.itl.SdkInterstitialCore;
import com.fendedex.sdk.itl.SdkInterstitialCount;
import com.fendedex.sdk.itl.SdkInterstitialShowListener;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.splash.SdkSplashCore;
import com.fendedex.sdk.splash.SdkSplashListener;
import com.fendedex.sdk.util.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

//***************************************************************************
//广告适配类
//***************************************************************************
public abstract class SdkAdapter {
	/**
	 * Network type codes compared against Ration.type; they are neither sorted nor contiguous, so
	 * a new code must be checked against every existing value.
	 */
	public static final int NETWORK_TYPE_ADMOB = 1;
	public static final int NETWORK_TYPE_JUMPTAP = 2;
	public static final int NETWORK_TYPE_VIDEOEGG = 3;
	public static final int NETWORK_TYPE_MEDIALETS = 4;
	public static final int NETWORK_TYPE_LIVERAIL = 5;
	public static final int NETWORK_TYPE_MILLENNIAL = 6;
	public static final int NETWORK_TYPE_GREYSTRIP = 7;
	public static final int NETWORK_TYPE_QUATTRO = 8;
	public static final int NETWORK_TYPE_CUSTOM = 9;
	public static final int NETWORK_TYPE_ADMOGO = 10;
	public static final int NETWORK_TYPE_MOBCLIX = 11;
	public static final int NETWORK_TYPE_MDOTM = 12;
	public static final int NETWORK_TYPE_4THSCREEN = 13; // 4thScreen
	public static final int NETWORK_TYPE_ADSENSE = 14;
	public static final int NETWORK_TYPE_DOUBLECLICK = 15;
	public static final int NETWORK_TYPE_GENERIC = 16;
	public static final int NETWORK_TYPE_EVENT = 17;
	public static final int NETWORK_TYPE_INMOBI = 18;
	public static final int NETWORK_TYPE_ZESTADZ = 20;
	public static final int NETWORK_TYPE_ADCHINA = 21;
	public static final int NETWORK_TYPE_WIYUN = 22;
	public static final int NETWORK_TYPE_OWBO = 23;
	public static final int NETWORK_TYPE_YOUMI = 24;
	public static final int NETWORK_TYPE_SMART = 26;
	public static final int NETWORK_TYPE_MOGO = 27;
	public static final int NETWORK_TYPE_ADTOUCH = 28;
	public static final int NETWORK_TYPE_DOMOB = 29;
	public static final int NETWORK_TYPE_VPON = 30;
	public static final int NETWORK_TYPE_MOBISAGE = 31;
	public static final int NETWORK_TYPE_AIRAD = 32;
	public static final int NETWORK_TYPE_ADWO = 33;
	public static final int NETWORK_TYPE_LSENSE = 34;
	public static final int NETWORK_TYPE_SMAATO = 35;
	public static final int NETWORK_TYPE_APPMEDIA = 36;
	public static final int NETWORK_TYPE_ADMORE = 39; // AdMore
	public static final int NETWORK_TYPE_IZP = 40; // izp广告接口
	public static final int NETWORK_TYPE_WINSMEDIA = 52;
	public static final int NETWORK_TYPE_BAIDU = 44; // 百度
	public static final int NETWORK_TYPE_EXCHANGE = 45;
	public static final int NETWORK_TYPE_LMMOB = 46; // lmmob广告接口
	public static final int NETWORK_TYPE_ZHIDIAN = 47;
	public static final int NETWORK_TYPE_PREMIUMAD = 48;
	public static final int NETWORK_TYPE_FRACTAL = 50;
	public static final int NETWORK_TYPE_MOBWIN = 53;
	public static final int NETWORK_TYPE_RECOMMENDAD = 54;
	public static final int NETWORK_TYPE_ALIMAMA = 55;// 阿里妈妈
	public static final int NETWORK_TYPE_WEIQIAN = 56;
	public static final int NETWORK_TYPE_ADER = 57;

	public static final int NETWORK_TYPE_ALLYES = 59;
	public static final int NETWORK_TYPE_ADUU = 60;
	public static final int NETWORK_TYPE_WWWUMENG = 62;

	public static final int NETWORK_TYPE_Midi = 63;
	public static final int NETWORK_TYPE_API = 66;
	public static final int NETWORK_TYPE_JUDIAN = 67;

	public static final int NETWORK_TYPE_MOMARK = 69;

	public static final int NETWORK_TYPE_ADFONIC = 70;

	public static final int NETWORK_TYPE_CHARBOOST = 74;// Charboost广告接口
	public static final int NETWORK_TYPE_GUOMENG = 75;
	public static final int NETWORK_TYPE_YJF = 77;
	public static final int NETWORK_TYPE_PINGCOO = 80;

	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1 = 81;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2 = 82;
	public static final int NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3 = 83;

	public static final int NETWORK_TYPE_PUNCHBOX = 79;

	public static final int NETWORK_TYPE_LOMARK= 85;

	public static final int NETWORK_TYPE_MIX = 88;

	public static final int NETWORK_TYPE_LEADBOLT = 89; // LeadBolt广告接口

	public static final int NETWORK_TYPE_MOBFOX = 90; // MobFox广告接口
	public static final int NETWORK_TYPE_IISENSE = 106;
	public static final int NETWORK_TYPE_HAOBAI = 95;
	public static final int NETWORK_TYPE_ADARRIVE= 99;
	public static final int NETWORK_TYPE_OTOMOD = 104;	// otomod
	public static final int NETWORK_TYPE_GUANGDIANTONG = 107;

	public static final int NETWORK_TYPE_MOJIVA = 91;

	public static final int NETWORK_TYPE_BEIJINGMOBILE = 115;

	public static final int NETWORK_TYPE_ADSAME = 108;

	public static final int NETWORK_TYPE_RENREN = 110;

	public static final int NETWORK_TYPE_ADWALKER = 114;

	public static final int NETWORK_TYPE_4399YUANCHUANG = 135;

	public static final int NETWORK_TYPE_ZMEDIA = 145;

	public static final int NETWORK_TYPE_S2S = 20000;

	/**
	 * The house, exchange, premium and recommend networks and the s2s type 2000: their adapters
	 * take the core's count and report with it themselves.
	 */
	public static boolean countsItself(int type) {
		return type == NETWORK_TYPE_CUSTOM || type == NETWORK_TYPE_MOGO || type == NETWORK_TYPE_EXCHANGE
				|| type == NETWORK_TYPE_PREMIUMAD || type == NETWORK_TYPE_RECOMMENDAD || type == 2000;
	}

	/**
	 * 快捷类型标识：banner
	 */
	public static final int MOGO_TYPE_BANNER = 1;
	/**
	 * 快捷类型标识：icon
	 */
	public static final int MOGO_TYPE_ICON = 2;

	public static final int CUSTOM_TYPE_BANNER = 1;
	public static final int CUSTOM_TYPE_ICON = 2;
	public static final int CUSTOM_TYPE_FULL = 3;
	public static final int CUSTOM_TYPE_HTML = 6;
	public static final int CUSTOM_TYPE_GIF = 7;

	/**
	 * Overwritten by every adapter constructed with a nonzero ration timeOut, so the last such
	 * adapter decides the value for all of them.
	 */
	public static int TIMEOUT_TIME = 15000;// 15秒
	// 离线超时时间，正数表示过期分钟数
	protected static int STALE_DATED = -1;
	/**
	 * fullTimeOut and defaultTimeOut are static and keep a ration's override: after a ration with
	 * timeOut 5000, a later ration with timeOut 0 also waits 5000 ms, not 15000 or 8000.
	 */
	private static int fullTimeOut = 15000;// 15秒
	private static int defaultTimeOut = 8000;// 8秒
	private static int splashTimeOut = 3000;// 3秒

	// 已创建的适配器列表
	public static ArrayList mogoAdapterList = new ArrayList();

	/**
	 * Set by every close, end, failure and show path; only the show path for the GDT type sets it
	 * back to false, so sendShowSucceed is reported at most once otherwise.
	 */
	private boolean interstitialClosed = false;

	private Ration ration = null;

	protected AdsCount RIBAdcount;// 广告请求统计
	protected SdkInterstitialCount RIBInterstitialCount;// 插屏广告展现统计
	protected SdkCoreListener adsMogoCoreListener;// 加载广告监听
	protected SdkInterstitialCloseedListener adsMogoInterstitialCloseedListener;// 插屏关闭监听接口
	protected SdkCoreListener adsMogoCorePlayEndListener;// 视频播放结束监听
	protected SdkInterstitialShowListener adsMogoInterstitialShowListener;
	public WeakReference<SdkCore> adsMogoCoreReference;
	public final WeakReference<SdkConfigInterface> adsMogoConfigInterfaceReference; //adsConfig接口，获取各种对象
	protected WeakReference<SdkInterstitialCore> adsMogoInterstitialCoreReference; //插屏接口
	protected WeakReference<SdkSplashCore> adsmogosplashCoreReference; //开屏广告接口
	protected SdkSplashListener adsMogoSplashListener;//开屏广告监听

	/**
	 * True only from a successful request result until a show, close, end, rollback or startVideo
	 * clears it.
	 */
	private boolean requestSucceed = false;// 请求成功

	/**
	 * At most one pending timeout: startTimer cancels the old Timer before scheduling a new one.
	 */
	private Timer timeoutTimer;// 请求超时计时器

	private boolean staleDated = false;// 此广告是否已过期

	private boolean s2s = false;

	/**
	 * When false, startStaleDatedTimer never arms the stale timer.
	 */
	private boolean supportLoad = true;//是否支持load接口调用
	private Timer staleDatedTimer;

	/**
	 * r must not be null, since its timeOut and ate fields are read; a zero timeOut or an ate of 0
	 * or less leaves the shared statics unchanged.
	 */
	public SdkAdapter(SdkConfigInterface adsMogoConfigInterface, Ration r) {
		adsMogoConfigInterfaceReference = new WeakReference(adsMogoConfigInterface);
		this.ration = r;
		if (mogoAdapterList != null) {
			mogoAdapterList.add(this);
		}
		if (r.timeOut != 0) {
			TIMEOUT_TIME = r.timeOut;
		}
		if (r.ate > 0) {// ate标识离线请求有效期分钟数
			STALE_DATED = r.ate;
		}
	}

	/**
	 * Empty hooks the base leaves for subclasses to override.
	 */
	public void PauseVideo() {
	}

	public void ResumeVideo() {
	}
	
	public void changeCurrentActivity()
	{
		
	}

	/**
	 * 子类适配器统一清除缓存方法
	 */
	public void clearCache() {
		// Subclasses that override this must call super, or the adapter stays in the static list.
		if (mogoAdapterList != null) {
			mogoAdapterList.remove(this);
		}
	}
	
	/**
	 * 子类实现
	 */
	public abstract void finish();

	/**
	 * 点击时调用，子类实现
	 */
	public abstract Ration click();

	/**
	 * Shallow copy: the copy shares the ration, listeners and Timer objects, and skips the
	 * constructor, so it is not added to mogoAdapterList; it returns null if the runtime class
	 * does not implement Cloneable.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * 关闭插屏广告视图
	 */
	public void closeInterstitialAD() {

	}

	/**
	 * The close listener is dropped after the call, so a second end report reaches no listener.
	 */
	public void coreSendInterstitialEnd() {
		interstitialClosed = true;
		setRequestSucceed(false);
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		if(adsMogoInterstitialCloseedListener!=null){
			adsMogoInterstitialCloseedListener.onInterstitialEnd();
			
		}
		adsMogoInterstitialCloseedListener = null;
	}
	
	/**
	 * Handled exactly like a failed load result.
	 */
	public void coreSendInterstitialFailure() {
		sendInterstitialRequestResult(false);
	}
	
	@Override
	protected void finalize() {
		L.v("AdsMOGO SDK", "SdkAdapter finalize,type:" + getRation().type);
	}
	
	
	public AdsCount getRIBAdcount() {
		return RIBAdcount;
	}

	public SdkInterstitialCount getRIBInterstitialCount() {
		return RIBInterstitialCount;
	}

	public Ration getRation() {
		return ration;
	}

	public WeakReference<SdkCore> getSdkCore() {
		return adsMogoCoreReference;
	}
	public SdkCoreListener getSdkCoreListener() {
		return adsMogoCoreListener;
	}

	public SdkCoreListener getSdkCorePlayEndListener() {
		return adsMogoCorePlayEndListener;
	}

	public SdkInterstitialCloseedListener getSdkInterstitialCloseedListener() {
		return adsMogoInterstitialCloseedListener;
	}

	public WeakReference<SdkInterstitialCore> getSdkInterstitialCore() {
		return adsMogoInterstitialCoreReference;
	}

	public SdkInterstitialShowListener getSdkInterstitialShowListener() {
		return adsMogoInterstitialShowListener;
	}

	public WeakReference<SdkSplashCore> getSdkSplashCore() {
		return adsmogosplashCoreReference;
	}

	public SdkSplashListener getSdkSplashListener() {
		return adsMogoSplashListener;
	}

	/**
	 * 子类实现
	 */
	public abstract void handle();

	public boolean isRequestSucceed() {
		return requestSucceed;
	}

	public boolean isS2s() {
		return s2s;
	}

	public boolean isStaleDated() {
		return staleDated;
	}
	
	public boolean isSupportLoad() {
		return supportLoad;
	}

	/**
	 * 点击关闭按钮事件，返回插屏core的isCloseClickHandled结果，
	 * 没有core时返回 false
	 */
	public boolean onClickCloseButton() {
		SdkInterstitialCore adsMogoInterstitialCore=this.adsMogoInterstitialCoreReference.get();
		if (adsMogoInterstitialCore != null) {
			return adsMogoInterstitialCore.isCloseClickHandled();
		}
		return false;
	}
	public void onPageComplete() {
		
	}
	/** The video player's reports (SdkWebView's video mode): the video started, or failed. */
	public void onInterstitialVideoSendResult(boolean isComplete) {
		if (isComplete) {
			sendInterstitialShowSucceed();
		} else {
			// A failed video start is treated as an end, so the close listener's onInterstitialEnd
			// fires instead of the load listener's requestAdFail.
			coreSendInterstitialEnd();
		}
	}
	/** The video played to its end. */
	public void onInterstitialVideoEndSendResult() {
		if (adsMogoCorePlayEndListener != null) {
			adsMogoCorePlayEndListener.playEnd();
		}
	}
	/** The user closed the video. */
	public void onInterstitialVideoSendCloseed() {
		// Reported as a user close, not as an automatic one.
		sendInterstitialCloseed(false);
	}
	/**
	 * Hook for subclasses; the base does not handle the click.
	 */
	public boolean onInterstitialVideoSendClick() {
		return false;
	}
	/**
	 * Marks the loaded ad as expired and tells the interstitial core, passing the ration name or a
	 * fixed fallback label when the name is empty.
	 */
	protected void onStaleDatedTimeOut() {
		L.d("AdsMOGO SDK","onStaleDatedTimeOut");
		setStaleDated(true);
		SdkInterstitialCore adsMogoInterstitialCore = adsMogoInterstitialCoreReference.get();
		if (adsMogoInterstitialCore != null) {
			String adsStr = getRation().name;
			if(TextUtils.isEmpty(adsStr)){
				adsStr = "补余";
			}
			adsMogoInterstitialCore.onStaleDated(adsStr);
		}
	}
	/**
	 * Empty hook called on timeout; subclasses override it to report the failure.
	 */
	public void requestTimeOut() {
	}
	/**
	 * Drops a load that a newer request replaced: its timers stop and it reports to no core.
	 */
	public void rollBackLoad() {
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		setRequestSucceed(false);
		// With both listeners gone, a late result from the dropped load takes the no-listener
		// path, and a late failure then ends with no close listener to notify.
		adsMogoCoreListener = null;
		adsMogoInterstitialCloseedListener = null;
	}
	/**
	 * 插屏广告点击时统计点击
	 */
	public void sendInterstitialClickCount() {
		L.d("AdsMOGO SDK","sendInterstitialClickCount");
		// Does nothing once the interstitial core has been collected.
		SdkInterstitialCore adsMogoInterstitialCore=adsMogoInterstitialCoreReference.get();
		if(adsMogoInterstitialCore!=null){
			adsMogoInterstitialCore.countClick(getRation());
		}
	}
	/**
	 * isAutoClose only picks which listener method fires; either way the listener is dropped, so
	 * only the first close is delivered, and the load listener is not told.
	 */
	public void sendInterstitialCloseed(boolean isAutoClose) {
		interstitialClosed = true;
		setRequestSucceed(false);

		shoutdownStaleDatedTimer();
		shoutdownTimer();

		if (isAutoClose) {
			if(adsMogoInterstitialCloseedListener!=null) {
				adsMogoInterstitialCloseedListener.onInterstitialAutomaticClosingCloseed();
			}
			adsMogoInterstitialCloseedListener = null;
		} else {
			if(adsMogoInterstitialCloseedListener!=null) {
				adsMogoInterstitialCloseedListener.onInterstitialCloseed();
			}
			adsMogoInterstitialCloseedListener = null;
			
		}

	}
	/**
	 * requestSucceed is set before startStaleDatedTimer because that method only re-arms an
	 * already stale ad when requestSucceed is true; the timers stop first so a timeout cannot fire
	 * after the result.
	 */
	public void sendInterstitialRequestResult(boolean isReceiveAd) {
		setRequestSucceed(isReceiveAd);
		shoutdownTimer();
		shoutdownStaleDatedTimer();

		if (adsMogoCoreListener != null) {
			if (!isReceiveAd) {
				// Marking the interstitial closed means a later sendInterstitialShowSucceed for
				// this failed load reports no show.
				interstitialClosed = true;
				adsMogoCoreListener.requestAdFail(null);
				adsMogoInterstitialCloseedListener = null;
			} else {
				// The interstitial result carries no view, so null is passed along with the
				// network type.
				adsMogoCoreListener.requestAdSuccess(null,getRation().type);
				startStaleDatedTimer();
			}
			// Dropping the listener allows one result per load; any later call takes the
			// no-listener branch.
			adsMogoCoreListener = null;
		} else {
			// 没有加载监听时
			if (!isReceiveAd) {
				coreSendInterstitialEnd();
			}
		}
	}

	/**
	 * Clearing requestSucceed marks the loaded ad as used, so isRequestSucceed stays false until
	 * the next successful load.
	 */
	public void sendInterstitialShowSucceed() {
		
		shoutdownTimer();
		shoutdownStaleDatedTimer();
		setRequestSucceed(false);
		
		if (!interstitialClosed) {
			interstitialClosed = true;// 只标记一次
			SdkInterstitialCore adsMogoInterstitialCore=adsMogoInterstitialCoreReference.get();
			if(adsMogoInterstitialCore!=null){
				adsMogoInterstitialCore.sendShowSucceed(getRation());
			}
		}
		this.interstitialClosed = true;
		
		try {
			// For the GDT type the flag is reset, so each later show is reported to the core
			// again.
			if(this.getRation()!=null&&this.getRation().type == SdkAdapter.NETWORK_TYPE_GUANGDIANTONG) {
				interstitialClosed = false;// gdt允许多次展示
				L.d("AdsMOGO SDK","show type is gdt");
			}
		} catch (Exception e) {
			
		}
	}

	public void setAdCount(AdsCount adcount) {
		RIBAdcount = adcount;
	}

	public void setRIBInterstitialCount(SdkInterstitialCount count) {
		RIBInterstitialCount = count;
	}

	public void setRation(Ration r) {
		ration = r;
	}

	public void setRequestSucceed(boolean b) {
		requestSucceed = b;
	}
	public void setS2s(boolean s2s) {
		this.s2s = s2s;
	}
	/**
	 * A null core is ignored and the previous reference is kept; the same holds for the
	 * interstitial and splash setters.
	 */
	public void setSdkCore(SdkCore sdkCore) {
		if (sdkCore != null)
			adsMogoCoreReference = new WeakReference(sdkCore);
	}
	public void setSdkCoreListener(SdkCoreListener lis) {
		this.adsMogoCoreListener = lis;
	}
	public void setSdkCorePlayEndListener(SdkCoreListener lis) {
		this.adsMogoCorePlayEndListener = lis;
	}
	public void setSdkInterstitialCloseedListener(SdkInterstitialCloseedListener lis) {
		this.adsMogoInterstitialCloseedListener = lis;
	}

	public void setSdkInterstitialCore(SdkInterstitialCore sdkInterstitialCore) {
		if (sdkInterstitialCore != null)
			this.adsMogoInterstitialCoreReference = new WeakReference(sdkInterstitialCore);
	}

	public void setSdkInterstitialShowListener(SdkInterstitialShowListener listener) {
		this.adsMogoInterstitialShowListener = listener;
	}

	public void setSdkSplashCore(SdkSplashCore sdkSplashCore) {
		if (sdkSplashCore != null)
			this.adsmogosplashCoreReference = new WeakReference<SdkSplashCore>(sdkSplashCore);
	}

	public void setSdkSplashListener(SdkSplashListener lis) {
		this.adsMogoSplashListener = lis;
	}

	public void setStaleDated(boolean staleDated) {
		this.staleDated = staleDated;
	}
	public void setSupportLoad(boolean supportLoad) {
		this.supportLoad = supportLoad;
	}
	protected void shoutdownStaleDatedTimer() {
		if (null != staleDatedTimer) {
			L.i("AdsMOGO SDK", "shoutdownStaleDatedTimer");
			staleDatedTimer.cancel();
			staleDatedTimer = null;
		}
	}
	public void shoutdownTimer() {
		L.i("AdsMOGO SDK", "shoutdownTimer");
		if (null != timeoutTimer) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}
	public void showInterstitialAd()
	{
		setRequestSucceed(false);
		
	}
	/**
	 * A nonzero ration timeOut replaces the shared full timeout before it is used.
	 */
	public void startFullTimer() {// 超时时间可由ration配置
		if (getRation().timeOut != 0) {
			fullTimeOut = getRation().timeOut;
		}
		startTimer(fullTimeOut);
		
	}
	/**
	 * Always 3000 ms; the ration's timeOut is not consulted.
	 */
	public void startSplashTimer() {
		startTimer(splashTimeOut);
	}
	/**
	 * Arms only while the ad is not stale, or while a load has just succeeded; for example
	 * STALE_DATED 30 gives 30*1000*60 = 1,800,000 ms. The product is int, so more than 35791
	 * minutes overflows to a negative delay, which Timer.schedule rejects with an exception.
	 */
	protected void startStaleDatedTimer() {
		if(!staleDated || requestSucceed){
			if(supportLoad && STALE_DATED>0){
				L.d("AdsMOGO SDK","startStaleDatedTimer");
				shoutdownStaleDatedTimer();
				staleDatedTimer = new Timer();
				staleDatedTimer.schedule(new StaleDatedTimeoutTask(this), STALE_DATED*1000*60); 
			}
		}
	}
	public void startTimer() {
		if (getRation().timeOut != 0) {
			defaultTimeOut = getRation().timeOut;
		}
		startTimer(defaultTimeOut);
	}
	/**
	 * A negative delay is logged and ignored, leaving any running timer in place; 0 schedules the
	 * timeout immediately, and each call starts a new Timer thread.
	 */
	public void startTimer(int timeOut) {
		L.i("AdsMOGO SDK","startTimer time:"+timeOut);
		if (timeOut < 0){
			L.e("AdsMOGO SDK","startTimer time < 0");
			return;
		}
		if (null != timeoutTimer) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new RequestTimeoutTask(this), timeOut);
	}
	/**
	 * Clears requestSucceed so the loaded ad counts as used.
	 */
	public void startVideo() {
		setRequestSucceed(false);
	}
	
	
}
