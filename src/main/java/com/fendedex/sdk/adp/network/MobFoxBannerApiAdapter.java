/*
 * Banner adapter that requests an ad from a remote XML API and shows the reply HTML in a WebView.
 * handle() takes the activity, scheduler and config center from the weak config reference. For ad
 * type 2 it then starts a timeout, stores the encoded user agent and a 320x50 banner size in
 * pixels, and schedules a load task that holds this adapter. parseResponse turns the XML reply
 * into an AdResponse, and loadAdHtml builds the WebView with its client. notifyResult delivers at
 * most one success or failure to the core listener.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.SdkCore;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.AdResponse;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.Scheduler;
import com.fendedex.sdk.util.SdkScreenCalc;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MobFoxBannerApiAdapter extends SdkAdapter {
	/**
	 * Has eleven %s placeholders, so String.format needs at least eleven arguments or it throws;
	 * the pair after v= takes two values with nothing between them.
	 */
	String requestUrlFormat = "http://my.mobfox.com/request.php?rt=api&s=%s&u=%s&i=%s&m=%s&c_mraid=%s&o=%s&v=%s%s&adspace.width=%s&adspace.height=%s";
	SdkConfigCenter configCenter;
	SdkConfigInterface configInterface;
	String userAgent;
	Activity activity;
	AdResponse response;
	/**
	 * Density and the banner size in screen pixels are set in handle(); notifyResult truncates the
	 * size to int when it reports success.
	 */
	private double density;
	private double bannerWidth;
	private double bannerHeight;
	WebView webView;
	
	public MobFoxBannerApiAdapter(SdkConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
		L.i("BannerKit", "start Mobfox api");
	}
	
	/**
	 * Walks the XML events once. A request tag creates the response and takes its first attribute
	 * as the type. Later htmlString, clicktype and clickurl tags fill it only if a request was
	 * already seen. An error tag returns null at once, and any parse exception also yields null.
	 * For example, a request with attribute type="x" and an htmlString child gives type x with
	 * that HTML.
	 */
	public static AdResponse parseResponse(String s) {
		AdResponse adresponse = null;
		try {
			L.v("BannerKit", "MobFox parsesXml:" + s);
            XmlPullParserFactory xpf = XmlPullParserFactory.newInstance();
			XmlPullParser xmlpullparser = xpf.newPullParser();
			xmlpullparser.setInput(new ByteArrayInputStream(s.getBytes()),"UTF-8");
			L.i("BannerKit", "PullParseXML start");
			// getName() is null for text and other non-tag events, which fall to the default
			// branch and are ignored.
			for (int eventType = xmlpullparser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlpullparser.next()) {
				String name = xmlpullparser.getName();
				switch (eventType) {
                default:
                    break;

                case XmlPullParser.START_TAG:
                    if ("error".equals(name)) {
                        name = xmlpullparser.nextText();
                        L.e("BannerKit", "mobfox err:" + name);
                        return null;
                    }
                    if ("request".equals(name)) {
                        adresponse = new AdResponse();
                        // A request tag without attributes makes getAttributeValue(0) throw, and
                        // the catch below turns that into a null result.
                        name = xmlpullparser.getAttributeValue(0);
                        adresponse.setType(name);
                        break;
                    }
                    if ("htmlString".equals(name)) {
                        if (adresponse != null) {
                            name = xmlpullparser.nextText();
                            adresponse.setHtmlString(name);
                        }
                        break;
                    }
                    if ("clicktype".equals(name)) {
                        if (adresponse != null) {
                            name = xmlpullparser.nextText();
                            adresponse.setClicktype(name);
                        }
                        break;
                    }
                    if ("clickurl".equals(name) && adresponse != null) {
                        name = xmlpullparser.nextText();
                        adresponse.setClickurl(name);
                    }
                    break;
				
	    			}
	    		}
	    		L.i("BannerKit", "PullParseXML end");
	    	} catch (Exception e) {
	    		adresponse = null;
	    		L.e("BannerKit", "mobfox pullparsexml err:" + e);
	    	}
	    	return adresponse;
	    }

		// Creates the banner WebView and loads the ad HTML into it.
		static void loadAdHtml(MobFoxBannerApiAdapter adapter, String html) {
			// Does nothing until handle() has set the activity, so webView keeps its previous
			// value.
			if (adapter.activity != null) {
				L.d("BannerKit", "Serving LmMob type: banner");
				adapter.webView = new WebView(adapter.activity);
				adapter.webView.setBackgroundColor(2);
				adapter.webView.getSettings().setJavaScriptEnabled(true);
				adapter.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				adapter.webView.setHorizontalScrollBarEnabled(false);
				adapter.webView.setVerticalScrollBarEnabled(false);
				adapter.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
				adapter.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				adapter.webView.setWebViewClient(new MobFoxWebClient(adapter));
			}
		}

		@Override
	    public void clearCache() {
			// Only drops this adapter's reference; the WebView itself is not destroyed here.
			if (webView != null) {
				webView = null;
			}
	    }

		@Override
		public void finish() {
			
		}

		@Override
		public void handle() {
			// Each return before startTimer exits with no timer running and no result callback.
			configInterface = adsMogoConfigInterfaceReference.get();
			if (configInterface == null) {
				return;
			}
			WeakReference<Activity> activityReference = configInterface
					.getActivityReference();
			if (activityReference == null) {
				return;
			}
			activity = activityReference.get();
			if (activity == null) {
				return;
			}
			Scheduler scheduler = configInterface.getScheduler();
			if (scheduler == null) {
				return;
			}
			configCenter = configInterface.getSdkConfigCenter();
			if (configCenter == null) {
				return;
			}
			// Only ad type 2 is served; any other type fails at once.
			if (configCenter.getAdType() != 2) {	
				L.e("BannerKit", "nonsupport type");
				notifyResult(false, null);
				return;
			}
			// The timeout is 8000 more than TIMEOUT_TIME; when it fires, requestTimeOut reports
			// failure with whatever webView exists then.
			startTimer(TIMEOUT_TIME + 8000);
			// A throwaway WebView supplies the device user agent, URL-encoded for use in the
			// request query.
			userAgent = encodeUrl((new WebView(activity)).getSettings()
					.getUserAgentString());
			density = SdkScreenCalc.getDensity(activity);
			// The banner is 320 by 50 units scaled through the screen density.
			bannerHeight = SdkScreenCalc.convertToScreenPixels(50, density);
			bannerWidth = SdkScreenCalc.convertToScreenPixels(320, density);
			// The load runs with zero delay on the scheduler; a true return from schedule is
			// reported as failure.
			if (scheduler.schedule(new MobFoxLoadTask(this), 0L, TimeUnit.SECONDS)) {
				notifyResult(false, null);
			}
			return;
		}

		@Override
		public void onPageComplete() {
			reportClick();
		}

		@Override
		public void requestTimeOut() {
			L.e("BannerKit", "mobfox time out");
			notifyResult(false, webView);
		}

		final void notifyResult(boolean isSuccess,
				ViewGroup adsMogoLayout) {
			// Cancels the timeout before reporting, so the timer cannot fire after this result.
			shoutdownTimer();
			// Nothing is reported once the activity is gone or finishing, and in that case the
			// listener is kept.
			if (activity == null || activity.isFinishing())
				return;
			if (adsMogoCoreListener != null) {
				if (!isSuccess) {
					adsMogoCoreListener.requestAdFail(adsMogoLayout);
				} else {
					adsMogoCoreListener.requestAdSuccess(adsMogoLayout, NETWORK_TYPE_MOBFOX,
							(int) bannerWidth, (int) bannerHeight);
				}
				// Clearing the listener makes later calls report nothing, such as a timeout that
				// follows a success.
				adsMogoCoreListener = null;
			}
			return;
		}

		/**
		 * Returns the input unchanged if UTF-8 encoding is unsupported.
		 */
		private static String encodeUrl(String s) {
			try {
				s = URLEncoder.encode(s, "utf-8");
			} catch (UnsupportedEncodingException e) {
			}
			return s;
		}

		@Override
		public Ration click() {
			return null;
		}

		/**
		 * Counts a click for this ration on the core, if the core is still referenced;
		 * onPageComplete triggers it.
		 */
		final void reportClick() {
			SdkCore adsMogoCore = adsMogoCoreReference.get();
			if (adsMogoCore != null)
				adsMogoCore.countClick(getRation());
		}
    }
