/*
 * Runs several network adapters through NetworkRun against the local AdServer, with LoadingWebView
 * as the WebView shadow. Each banner or interstitial case expects two requests, first for the key
 * "noad" and then for "k" plus the type. It then expects the impression stat, a tap that lands on
 * that type's page and the click hit, and some types also send tracking hits of their own. The
 * remaining tests call the parsers directly with bad replies, load a type 115 image ad into an
 * interstitial adapter on a 320 by 50 layout, and check the type 115 signature.
 */
package com.fendedex.sdk.adp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import adserver.AdServer;

import com.fendedex.apollo.LoadingWebView;
import com.fendedex.apollo.Loop;
import com.fendedex.apollo.NetworkRun;
import com.fendedex.sdk.controller.listener.SdkCoreListener;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.webview.SdkLayout;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The network adapters, each run through its host object against the stand-in: the ration whose
 * slot has no ad is asked first and the next ration is tried, the ad is shown and its impression
 * reported, a tap opens the landing page and the click is reported. Then the parsers' error paths
 * and the signed type 115 request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadingWebView.class)
public class NetworkAdaptersTest {

	@Before
	public void clearHits() {
		// Hits are cleared before each test so earlier counts do not add up.
		AdServer.start();
		AdServer.clearHits();
	}

	/** The network was asked for the slot without an ad, then for the ad's slot. */
	private static void askedTwice(String request, int type) {
		List<String> asked = AdServer.hits(request);
		// Exactly two requests. The first carries the empty slot's key and the second the ad's,
		// for example "=k70" for type 70.
		assertEquals(asked.toString(), 2, asked.size());
		assertTrue(asked.get(0).contains("=noad"));
		assertTrue(asked.get(1).contains("=k" + type));
	}

	private static WebView shown(NetworkRun run, String request, int type) throws Exception {
		WebView ad = run.awaitAd();
		assertNotNull("no ad shown", ad);
		askedTwice(request, type);
		return ad;
	}

	private static void landsOn(Activity page, int type) {
		assertNotNull("no landing page", page);
		// For example, type 66 lands on a link that ends in "/page/net66".
		assertTrue(page.getIntent().getStringExtra("link").endsWith("/page/net" + type));
	}

	private static void banner(int type, String request) throws Exception {
		NetworkRun run = NetworkRun.banner(type);
		WebView ad = shown(run, request, type);
		// The banner stat names both rations, for example nts=n70a_70,n70b_70 for type 70, with ad
		// type 1 and bk=0 for shown.
		assertTrue(NetworkRun.awaitHit("/stat.ashx?aid=net" + type + "&cn=us&adtype=1&nts=n" + type + "a_" + type
				+ ",n" + type + "b_" + type + "&bk=0"));
		landsOn(run.tap(ad), type);
		// The click is counted for ration b, the one that had an ad.
		assertTrue(NetworkRun.awaitHit("/clk/net" + type + "/us/n" + type + "b/" + type + "/1/"));
		run.end();
	}

	private static void interstitial(int type, String request) throws Exception {
		NetworkRun run = NetworkRun.interstitial(type);
		WebView ad = shown(run, request, type);
		// The last show event the interstitial reported was for "Net" plus the type.
		assertEquals("Net" + type, run.events.last("show"));
		// The interstitial stat names only ration b, with ad type 6.
		assertTrue(NetworkRun.awaitHit("imp.fendedex.example/stat.ashx?aid=net" + type + "&cn=us&adtype=6&nts=n" + type
				+ "b_" + type + "&bk=0"));
		landsOn(run.tap(ad), type);
		assertEquals("Net" + type, run.events.last("click"));
		assertTrue(NetworkRun.awaitHit("/clk/net" + type + "/us/n" + type + "b/" + type + "/6/"));
		run.end();
	}

	@Test
	public void bannerType66() throws Exception {
		banner(66, "api.lumen-ads.example/ad.mh");
		assertTrue(NetworkRun.awaitHit("/Event.mh?type=2&appid=k66&sessionid=s66-1"));
	}

	@Test
	public void bannerType70() throws Exception {
		banner(70, "api.adfonic.example/ad");
	}

	@Test
	public void bannerType115() throws Exception {
		banner(115, "app.4mp.cn/dispatch");
		assertTrue(NetworkRun.awaitHit("app.4mp.cn/track?e=display"));
		assertTrue(NetworkRun.awaitHit("app.4mp.cn/track?e=click"));
	}

	@Test
	public void bannerType89() throws Exception {
		banner(89, "api.leadbolt.net/api/ad_feed");
	}

	@Test
	public void bannerType46() throws Exception {
		banner(46, "adserving.immob.cn/squeryad");
		assertTrue(NetworkRun.awaitHit("adserving.immob.cn/beacon?n=2"));
	}

	@Test
	public void bannerType90() throws Exception {
		banner(90, "my.mobfox.com/request.php");
	}

	@Test
	public void bannerType91() throws Exception {
		banner(91, "ads.mojiva.com/ad");
	}

	@Test
	public void bannerType110() throws Exception {
		banner(110, "ads.renren.example/ad");
	}

	@Test
	public void interstitialType115() throws Exception {
		interstitial(115, "app.4mp.cn/dispatch");
		assertTrue(NetworkRun.awaitHit("app.4mp.cn/track?e=display"));
		assertTrue(NetworkRun.awaitHit("app.4mp.cn/track?e=click"));
	}

	@Test
	public void interstitialType46() throws Exception {
		interstitial(46, "adserving.immob.cn/squeryad");
		assertTrue(NetworkRun.awaitHit("adserving.immob.cn/beacon?n=2"));
	}

	@Test
	public void interstitialType110() throws Exception {
		interstitial(110, "ads.renren.example/ad");
	}

	/** Counts the answers an adapter gives. */
	private static final class Answers implements SdkCoreListener {
		/**
		 * Each requestAdFail call adds one; the success and play callbacks are ignored.
		 */
		int fails;

		@Override
		public void requestAdSuccess(ViewGroup view, int type) {
		}

		@Override
		public void requestAdSuccess(ViewGroup view, int type, int width, int height) {
		}

		@Override
		public void requestAdFail(ViewGroup view) {
			fails++;
		}

		@Override
		public void playEnd() {
		}

		@Override
		public void ErrorPlayEnd() {
		}
	}

	/**
	 * Only the type is set, so every other ration field keeps its default.
	 */
	private static Ration ration(int type) {
		Ration ration = new Ration();
		ration.type = type;
		return ration;
	}

	@Test
	public void incompleteRepliesFailTheRequest() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// type 46: a creative type it cannot show, a reply without its campaign
		for (String json : new String[] { "{\"statuscode\":200,\"type\":9,\"data\":{\"camp1\":{\"clickurl\":\"u\",\"beacon\":{\"beaconnum\":0}}}}",
				"{\"statuscode\":200,\"type\":2}" }) {
			// No layout is passed, so the test sets the activity and listener by hand before it
			// calls the static parser.
			LXmXMXoXbAPIAdapter adapter = new LXmXMXoXbAPIAdapter(null, ration(46));
			Answers answers = new Answers();
			adapter.activity = activity;
			adapter.setSdkCoreListener(answers);
			LXmXMXoXbAPIAdapter.parseAdJson(adapter, json);
			// Each bad reply must fail the request exactly once.
			assertEquals(json, 1, answers.fails);
		}
		// type 66: a reply that is not JSON
		APIAdapter api = new APIAdapter(null, ration(66));
		Answers answers = new Answers();
		api.activity = activity;
		api.setSdkCoreListener(answers);
		// A reply that is not JSON fails once.
		APIAdapter.parseAdResponse(api, "<html>");
		assertEquals(1, answers.fails);
		// type 115: a reply without its click info parses to nothing, in both parsers
		String noClick = "{\"status\":\"100\",\"data\":{\"ad\":[{\"creative\":{\"displayinfo\":{\"type\":3,\"body\":\"b\"},"
				+ "\"trackers\":{\"clicks\":[],\"display\":{\"urls\":[]}}}}]}}";
		// Both type 115 parsers give null for the same reply.
		assertNull(BeiJingMobileApiAdapter.parseAdResponse(noClick));
		assertNull(BeiJingMobileInterstitialApiAdapter.parseAd(noClick));
		// type 90: an error element, and XML cut short
		assertNull(MobFoxBannerApiAdapter.parseResponse("<request type=\"x\"><error>none</error></request>"));
		assertNull(MobFoxBannerApiAdapter.parseResponse("<request type=\"x\"><htmlString>"));
	}

	/** A type 115 image ad for a layout of its own size (ad type 16): the interstitial adapter's page holds the image. */
	@Test
	public void type115ImageAdOfAnotherAdTypeHoldsItsImage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The layout is 320 by 50. Its config must arrive before the adapter can use it.
		SdkLayout host = new SdkLayout(activity, "net115", 320, 50, false);
		assertTrue(Loop.until(() -> host.getSdkConfigCenter() != null, 5000));
		Ration ration = ration(115);
		// This key makes the local AdServer answer with the image ad.
		ration.key = "k115img";
		BeiJingMobileInterstitialApiAdapter adapter = new BeiJingMobileInterstitialApiAdapter(host, ration);
		// handle() sends the request, and webView is set once the reply is in, so it is polled.
		adapter.handle();
		assertTrue(Loop.until(() -> adapter.webView != null, 10000));
		// The page the adapter loads holds the ad's image in an img tag.
		assertTrue(shadowOf(adapter.webView).getLastLoadDataWithBaseURL().data
				.contains("src='http://cfg.fendedex.example/img/banner.png'"));
		host.clearThread();
	}

	@Test
	public void type115RequestIsSignedOverItsSortedParameters() {
		// A HashMap gives no order, so a fixed signature from this map shows the keys are sorted
		// before signing: appid, plat, timestamp.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("timestamp", "7");
		params.put("plat", "3");
		params.put("appid", "k115");
		// MD5 of "appid=k115plat=3timestamp=7YOUR_PARTNER_KEY"; its tenth byte is 00
		String sign = "3347548bfd81eee8ed0080f16ad4936c";
		// Both type 115 adapters must give the same signature for the same parameters and key.
		assertEquals(sign, BeiJingMobileApiAdapter.signParams(params, "YOUR_PARTNER_KEY"));
		assertEquals(sign, BeiJingMobileInterstitialApiAdapter.signParams(params, "YOUR_PARTNER_KEY"));
	}
}
