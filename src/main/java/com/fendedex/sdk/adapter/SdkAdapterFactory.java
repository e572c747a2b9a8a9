/*
 * Turns ad-network ration entries from a JSON configuration into adapter objects, and stores and
 * parses that configuration. createAdapter looks up a platform record by ration type and picks an
 * adapter class name. The choice depends on whether the configuration came from the server, the ad
 * type and the platform's mode, and instantiateAdapter builds the chosen class by reflection.
 * saveConfig and getSavedConfig write and read the raw JSON string in SharedPreferences under the
 * same key. parseConfig splits that string into an Extra from parseExtra and a sorted ration list
 * from parseRations. The remaining helpers read CDMA cell fields into a string map and build the
 * view-switch animation, which createAnimation keeps in the single instance field.
 */
package com.fendedex.sdk.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.fendedex.sdk.flip.FlipAnimation;
import com.fendedex.sdk.model.AdNetworkInfo;
import com.fendedex.sdk.webview.SdkLayout;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigData;
import com.fendedex.sdk.controller.listener.SdkListener;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.itl.SdkInterstitial;
import com.fendedex.sdk.itl.SdkInterstitialListener;
import com.fendedex.sdk.model.obj.Extra;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;
import com.fendedex.sdk.util.SdkUtilTool;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static except createAnimation, which needs an instance because it writes the
 * animation field.
 */
public class SdkAdapterFactory {

	/**
	 * Holds the animation built by the latest createAnimation call on this instance; each call
	 * replaces it.
	 */
	private Animation animation;

	/**
	 * createAdapter
	 * @param sdkInterface			SdkLayout或SdkInterstitial
	 * @param ration	    		    广告平台对象
	 * @param isServerRation	    是否为服务器端的配置
	 * @return 适配器，无法创建时为null
	 */
	public static SdkAdapter createAdapter(SdkConfigInterface sdkInterface,
			Ration ration, boolean isServerRation) {
		// Returns null whenever no adapter can be built. ration.type is changed in place, so after
		// the call the caller's Ration shows whether the 1000 offset was restored for an s2s
		// adapter.
		SdkAdapter adapter = null;

		// 去掉s2s类型的1000偏移
		if (ration.type >= 1000 && ration.type < 1500) {
			// Example: a ration of type 1023 is looked up as 23. Only the branches that choose an
			// s2s adapter add 1000 back (23 becomes 1023); every other branch leaves it at 23.
			ration.type = ration.type - 1000;
		}

		// 获取广告平台信息
		AdNetworkInfo adNetworkInfo = SdkUtilTool.getPlatformInfo(ration.type);
		// A null record means this type is not known locally, so only s2s rations can still get an
		// adapter, through the generic s2s classes.
		if (null == adNetworkInfo) { // 客户端不支持
			if (ration.isS2s) {
				ration.type = ration.type + 1000;

				if (isServerRation) { // 服务器配置
					adapter = instantiateAdapter(
							"com.fendedex.sdk.adp.network.SdkS2sAdapter",
							sdkInterface, ration);
				} else { // 本地配置
					// Local configuration gets the generic s2s class only for ad type 128; for
					// other ad types adapter stays null and nothing is logged.
					if (sdkInterface.getSdkConfigCenter().getAdType() == 128) {
						adapter = instantiateAdapter(
								"com.fendedex.sdk.adp.network.SdkItlAdapter",
								sdkInterface, ration);
					}
				}

				if (adapter != null) {
					adapter.setS2s(true);
				}
			} else {
				adapter = unsupportedAdapter(ration);
			}
		}

		// 结果走服务器配置
		else if (isServerRation) {

			// 只使用bannerSdkAdapter
			if (adNetworkInfo.bannerType == 0) {
				try {
					// When the platform's SDK adapter class is absent, Class.forName throws
					// ClassNotFoundException and control goes to the catch below, which is where
					// the s2s fallback is chosen.
					if (Class.forName(adNetworkInfo.bannerSdkAdapter) != null) {
						L.i("Mediation SDK",
								"getNetworkAdapter classes != null");
						adapter = instantiateAdapter(
								adNetworkInfo.bannerSdkAdapter, sdkInterface,
								ration);
					} else {
						L.i("Mediation SDK",
								"getNetworkAdapter classes == null");
						adapter = unsupportedAdapter(ration);
					}
				} catch (Exception ex) {
					if (ration.isS2s) {
						// Restores the offset before building, so the s2s adapter is constructed
						// with a ration whose type is again in the 1000 range.
						ration.type = ration.type + 1000;
						adapter = instantiateAdapter(
								adNetworkInfo.classes_s2s,
								sdkInterface, ration);
						if (adapter != null) {
							adapter.setS2s(true);
						}
					} else {
						adapter = unsupportedAdapter(ration);
					}

				}
			}

			// 优先使用bannerSdkAdapter，不可用时回退到bannerA2Adapter
			else if (adNetworkInfo.bannerType == 2) {
				// Mode 2 tries the SDK adapter first. A missing SDK class lands in the catch,
				// which prefers s2s and otherwise falls back to the A2 adapter.
				try {
					if (Class.forName(adNetworkInfo.bannerSdkAdapter) != null) {
						adapter = instantiateAdapter(
								adNetworkInfo.bannerSdkAdapter, sdkInterface,
								ration);
					} else {
						adapter = instantiateAdapter(
								adNetworkInfo.bannerA2Adapter,
								sdkInterface, ration);
					}
				} catch (Exception ex) {
					if (ration.isS2s) {
						ration.type = ration.type + 1000;
						adapter = instantiateAdapter(
								adNetworkInfo.classes_s2s,
								sdkInterface, ration);
						if (adapter != null) {
							adapter.setS2s(true);
						}
					} else {
						// The catch fallback to the A2 adapter runs only for platforms that
						// isRationSupported allows for this ad type.
						if (isRationSupported(sdkInterface, ration)) { // 可支持的广告平台
							adapter = instantiateAdapter(
									adNetworkInfo.bannerA2Adapter,
									sdkInterface, ration);
						} else {
							adapter = unsupportedAdapter(ration);
						}
					}
				}
			} else if (adNetworkInfo.bannerType == 1) { // 只使用bannerA2Adapter
				// Mode 1 never uses the SDK adapter; s2s rations still go to the platform's s2s
				// class instead of the A2 one.
				if (ration.isS2s) {
					ration.type = ration.type + 1000;
					adapter = instantiateAdapter(
							adNetworkInfo.classes_s2s,
							sdkInterface, ration);
					if (adapter != null) {
						adapter.setS2s(true);
					}
				} else {
					adapter = instantiateAdapter(
							adNetworkInfo.bannerA2Adapter,
							sdkInterface, ration);
				}
			} else if (adNetworkInfo.bannerType == 3) { // 自定义渠道编码
				// Assumes the caller passed an SdkLayout whenever the server config uses bannerType 3
				// in this branch. Any other type fails the cast.
				SdkListener listener = ((SdkLayout)sdkInterface).getSdkListener();
				if (null == listener) {
					adapter = unsupportedAdapter(ration);
				} else {
					// Only the three custom-event type constants map to an enum value; any other
					// type leaves it null and yields no adapter.
					SdkCustomEventPlatformEnum customEventPlatformEnum = null;
					switch (ration.type) {
					case SdkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1:
						customEventPlatformEnum = SdkCustomEventPlatformEnum.SdkCustomEventPlatform_1;
						break;
					case SdkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2:
						customEventPlatformEnum = SdkCustomEventPlatformEnum.SdkCustomEventPlatform_2;
						break;
					case SdkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3:
						customEventPlatformEnum = SdkCustomEventPlatformEnum.SdkCustomEventPlatform_3;
						break;
					}
					if(null == customEventPlatformEnum){
						adapter = unsupportedAdapter(ration);
					} else {
						// The listener supplies the adapter class. If it returns null, getName
						// throws NullPointerException, which the catch turns into a logged warning
						// and a null adapter.
						Class<?> customEvemtPlatformAdapterClass = listener.getCustomEvemtPlatformAdapterClass(customEventPlatformEnum);
						try {
							// The class is passed by name and reloaded with Class.forName, so it
							// needs the same public (SdkConfigInterface, Ration) constructor as
							// any built-in adapter.
							adapter = instantiateAdapter(
									customEvemtPlatformAdapterClass.getName(), sdkInterface,
									ration);
						} catch (Exception e) {
							L.w("Mediation SDK", "CustomEvemtPlatformClass newInstance,error= "+e.getMessage());
							adapter = unsupportedAdapter(ration);
						}
					}
				}

			} else {
				adapter = unsupportedAdapter(ration);
			}
		} else if (sdkInterface.getSdkConfigCenter().getAdType() == 32) {
			// 客户端配置
			// 只使用splashSdkAdapter
			if (adNetworkInfo.splashType == 0) {
				// Client-side configuration for ad type 32 reads the splash fields. Unlike the
				// banner branch there is no s2s fallback, so a missing splash SDK class simply
				// gives null.
				try {
					if (Class.forName(adNetworkInfo.splashSdkAdapter) != null) {
						L.i("Mediation SDK",
								"getNetworkAdapter classes != null");
						adapter = instantiateAdapter(
								adNetworkInfo.splashSdkAdapter, sdkInterface,
								ration);
					} else {
						L.i("Mediation SDK",
								"getNetworkAdapter classes == null");
						adapter = unsupportedAdapter(ration);
					}
				} catch (Exception ex) {
					adapter = unsupportedAdapter(ration);
				}

			}

			// 优先使用splashSdkAdapter，不可用时回退到splashA2Adapter
			else if (adNetworkInfo.splashType == 2) {
				try {
					if (Class.forName(adNetworkInfo.splashSdkAdapter) != null) {
						adapter = instantiateAdapter(
								adNetworkInfo.splashSdkAdapter,
								sdkInterface, ration);
					} else {
						adapter = instantiateAdapter(
								adNetworkInfo.splashA2Adapter,
								sdkInterface, ration);
					}
				} catch (Exception ex) {
					// With ad type 32 the interstitial check in isRationSupported never applies,
					// so only the ADWO type with a non-empty name is refused here.
					if (isRationSupported(sdkInterface, ration)) { // 可支持的广告平台
						adapter = instantiateAdapter(
								adNetworkInfo.splashA2Adapter,
								sdkInterface, ration);
					} else {
						adapter = unsupportedAdapter(ration);
					}
				}
			}

			// 只使用splashA2Adapter
			else if (adNetworkInfo.splashType == 1) {
				// Mode 1 builds the splash A2 adapter directly; no s2s handling and no supportLoad
				// flag apply to splash.
				adapter = instantiateAdapter(
						adNetworkInfo.splashA2Adapter, sdkInterface,
						ration);
			} else {
				adapter = unsupportedAdapter(ration);
			}
		} else if (sdkInterface.getSdkConfigCenter().getAdType() == 8) {

			// 只使用videoSdkAdapter
			if (adNetworkInfo.videoType == 0) {

				// In video mode 0 a missing SDK class gives null. In mode 2 it gives the A2
				// adapter, subject to isRationSupported. Neither video mode tries an s2s class.
				try {
					if (Class.forName(adNetworkInfo.videoSdkAdapter) != null) {
						L.i("Mediation SDK",
								"getNetworkAdapter classes != null");
						adapter = instantiateAdapter(
								adNetworkInfo.videoSdkAdapter, sdkInterface,
								ration);
						// A fuSupportLoad of 0 marks the platform as unable to preload. The flag
						// must be applied on every path that creates a video adapter.
						if (adapter != null
								&& adNetworkInfo.fuSupportLoad == 0) {
							adapter.setSupportLoad(false);
						}
					} else {
						L.i("Mediation SDK",
								"getNetworkAdapter classes == null");
						adapter = unsupportedAdapter(ration);
					}
				} catch (Exception ex) {
					adapter = unsupportedAdapter(ration);
				}

			}

			// 优先使用videoSdkAdapter，不可用时回退到videoA2Adapter
			else if (adNetworkInfo.videoType == 2) {
				try {
					if (Class.forName(adNetworkInfo.videoSdkAdapter) != null) {
						adapter = instantiateAdapter(
								adNetworkInfo.videoSdkAdapter, sdkInterface,
								ration);
						if (adapter != null
								&& adNetworkInfo.fuSupportLoad == 0) {
							adapter.setSupportLoad(false);
						}
					} else {
						adapter = instantiateAdapter(
								adNetworkInfo.videoA2Adapter, sdkInterface,
								ration);
						if (adapter != null
								&& adNetworkInfo.fuSupportLoad == 0) {
							adapter.setSupportLoad(false);
						}
					}
				} catch (Exception ex) {
					if (isRationSupported(sdkInterface, ration)) { // 可支持的广告平台
						adapter = instantiateAdapter(
								adNetworkInfo.videoA2Adapter, sdkInterface,
								ration);
						if (adapter != null
								&& adNetworkInfo.fuSupportLoad == 0) {
							adapter.setSupportLoad(false);
						}
					} else {
						adapter = unsupportedAdapter(ration);
					}
				}
			}

			// 只使用videoA2Adapter
			else if (adNetworkInfo.videoType == 1) {
				adapter = instantiateAdapter(
						adNetworkInfo.videoA2Adapter, sdkInterface, ration);
				if (adapter != null && adNetworkInfo.fuSupportLoad == 0) {
					adapter.setSupportLoad(false);
				}
			} else {
				adapter = unsupportedAdapter(ration);
			}

		} else if (sdkInterface.getSdkConfigCenter().getAdType() == 128) {
			// 插屏广告
			// 只使用interstitialSdkAdapter
			if (adNetworkInfo.interstitialType == 0) {

				// Interstitial rations get the s2s fallback like banners, but use itClasses_s2s
				// and take the supportLoad flag from itSupportLoad instead of fuSupportLoad.
				try {
					if (Class.forName(adNetworkInfo.interstitialSdkAdapter) != null) {
						L.i("Mediation SDK",
								"getNetworkAdapter classes != null");
						adapter = instantiateAdapter(
								adNetworkInfo.interstitialSdkAdapter, sdkInterface,
								ration);
						if (adapter != null
								&& adNetworkInfo.itSupportLoad == 0) {
							adapter.setSupportLoad(false);
						}
					} else {
						L.i("Mediation SDK",
								"getNetworkAdapter classes == null");
						adapter = unsupportedAdapter(ration);
					}
				} catch (Exception ex) {
					if (ration.isS2s) {
						ration.type = ration.type + 1000;

						adapter = instantiateAdapter(
								adNetworkInfo.itClasses_s2s,
								sdkInterface, ration);
						if (adapter != null) {
							// Both flags are set on the s2s adapter: setS2s first, then
							// supportLoad is turned off when itSupportLoad is 0.
							adapter.setS2s(true);
							if (adNetworkInfo.itSupportLoad == 0) {
								adapter.setSupportLoad(false);
							}
						}
					} else {
						adapter = unsupportedAdapter(ration);
					}
				}

			}

			// 优先使用interstitialSdkAdapter，不可用时回退到interstitialA2Adapter
			else if (adNetworkInfo.interstitialType == 2) {
				try {
					if (Class.forName(adNetworkInfo.interstitialSdkAdapter) != null) {
						adapter = instantiateAdapter(
								adNetworkInfo.interstitialSdkAdapter, sdkInterface,
								ration);
						if (adapter != null
								&& adNetworkInfo.itSupportLoad == 0) {
							adapter.setSupportLoad(false);
						}
					} else {
						adapter = instantiateAdapter(
								adNetworkInfo.interstitialA2Adapter, sdkInterface,
								ration);
						if (adapter != null
								&& adNetworkInfo.itSupportLoad == 0) {
							adapter.setSupportLoad(false);
						}
					}
				} catch (Exception ex) {
					if (ration.isS2s) {
						ration.type = ration.type + 1000;

						adapter = instantiateAdapter(
								adNetworkInfo.itClasses_s2s,
								sdkInterface, ration);
						if (adapter != null) {
							adapter.setS2s(true);
							if (adNetworkInfo.itSupportLoad == 0) {
								adapter.setSupportLoad(false);
							}
						}
					} else {
						// With ad type 128, isRationSupported refuses the INMOBI type and refuses
						// the ADWO type in every case: an empty name hits the interstitial check,
						// and a non-empty name is refused outright.
						if (isRationSupported(sdkInterface, ration)) { // 可支持的广告平台
							adapter = instantiateAdapter(
									adNetworkInfo.interstitialA2Adapter,
									sdkInterface, ration);
							if (adapter != null
									&& adNetworkInfo.itSupportLoad == 0) {
								adapter.setSupportLoad(false);
							}
						} else {
							adapter = unsupportedAdapter(ration);
						}
					}
				}
			}

			// 只使用interstitialA2Adapter
			else if (adNetworkInfo.interstitialType == 1) {
				if (ration.isS2s) {
					ration.type = ration.type + 1000;

					adapter = instantiateAdapter(
							adNetworkInfo.itClasses_s2s, sdkInterface,
							ration);
					if (adapter != null) {
						adapter.setS2s(true);

						if (adNetworkInfo.itSupportLoad == 0) {
							adapter.setSupportLoad(false);
						}
					}
				} else {
					adapter = instantiateAdapter(
							adNetworkInfo.interstitialA2Adapter, sdkInterface,
							ration);
					if (adapter != null
							&& adNetworkInfo.itSupportLoad == 0) {
						adapter.setSupportLoad(false);
					}
				}
			} else if (adNetworkInfo.interstitialType == 3) { // 自定义渠道编码
				// Precondition: with interstitialType 3 the interface must be an SdkInterstitial,
				// like the SdkLayout cast in the banner branch. Any other SdkConfigInterface makes
				// the cast throw ClassCastException outside any catch here.
				SdkInterstitialListener listener = ((SdkInterstitial)sdkInterface).getSdkInterstitialListener();
				if (null == listener) {
					adapter = unsupportedAdapter(ration);
				} else {
					SdkCustomEventPlatformEnum customEventPlatformEnum = null;
					switch (ration.type) {
					case SdkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_1:
						customEventPlatformEnum = SdkCustomEventPlatformEnum.SdkCustomEventPlatform_1;
						break;
					case SdkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_2:
						customEventPlatformEnum = SdkCustomEventPlatformEnum.SdkCustomEventPlatform_2;
						break;
					case SdkAdapter.NETWORK_TYPE_CUSTOM_EVENT_PLATFORM_3:
						customEventPlatformEnum = SdkCustomEventPlatformEnum.SdkCustomEventPlatform_3;
						break;
					}
					if(null == customEventPlatformEnum){
						adapter = unsupportedAdapter(ration);
					} else {
						// Resolved the same way as the banner custom-event path, but the class
						// comes from the interstitial listener.
						Class<?> customEvemtPlatformAdapterClass = listener.getCustomEvemtPlatformAdapterClass(customEventPlatformEnum);
						try {
							adapter = instantiateAdapter(
									customEvemtPlatformAdapterClass.getName(), sdkInterface,
									ration);
						} catch (Exception e) {
							L.w("Mediation SDK", "CustomEvemtPlatformClass newInstance,error= "+e.getMessage());
							adapter = unsupportedAdapter(ration);
						}
					}
				}
			} else {
				adapter = unsupportedAdapter(ration);
			}
		} else {
			// Any other ad type reuses the interstitial adapters, but without s2s fallback and without
			// the supportLoad flag.
			if (adNetworkInfo.interstitialType == 0) {
				try {
					if (Class.forName(adNetworkInfo.interstitialSdkAdapter) != null) {
						L.i("Mediation SDK",
								"getNetworkAdapter classes != null");
						adapter = instantiateAdapter(
								adNetworkInfo.interstitialSdkAdapter, sdkInterface,
								ration);
					} else {
						L.i("Mediation SDK",
								"getNetworkAdapter classes == null");
						adapter = unsupportedAdapter(ration);
					}
				} catch (Exception ex) {
					adapter = unsupportedAdapter(ration);
				}
			}

			// 优先使用interstitialSdkAdapter，不可用时回退到interstitialA2Adapter
			else if (adNetworkInfo.interstitialType == 2) {
				try {
					if (Class.forName(adNetworkInfo.interstitialSdkAdapter) != null) {
						adapter = instantiateAdapter(
								adNetworkInfo.interstitialSdkAdapter, sdkInterface,
								ration);
					} else {
						adapter = instantiateAdapter(
								adNetworkInfo.interstitialA2Adapter, sdkInterface,
								ration);
					}
				} catch (Exception ex) {
					// For these other ad types the interstitial check never applies, so INMOBI is
					// allowed and ADWO is allowed only with an empty name.
					if (isRationSupported(sdkInterface, ration)) { // 可支持的广告平台
						adapter = instantiateAdapter(
								adNetworkInfo.interstitialA2Adapter, sdkInterface,
								ration);
					} else {
						adapter = unsupportedAdapter(ration);
					}
				}
			} else if (adNetworkInfo.interstitialType == 1) { // 只使用interstitialA2Adapter
				// Mode 1 builds the A2 adapter even for rations marked s2s, since this branch has
				// no s2s path; ration.type keeps its offset removed.
				adapter = instantiateAdapter(adNetworkInfo.interstitialA2Adapter,
						sdkInterface, ration);
			}
			else {
				adapter = unsupportedAdapter(ration);
			}
		}

		return adapter;
	}

	/** Called when we don't support a given ration type. Just logs a warning. */
	private static SdkAdapter unsupportedAdapter(Ration ration) {
		// Always returns null, so each unsupported branch can assign the result to adapter in one
		// step while still logging the type.
		L.w("Mediation SDK", "Unsupported ration type: " + ration.type);
		return null;
	}

	/**
	 * Instantiates the given adapter class, if possible. Meant to convert the
	 * String we have for the class name into an adapter object we can work
	 * with.
	 */
	private static SdkAdapter instantiateAdapter(String adapterClassName,
			SdkConfigInterface sdkInterface, Ration ration) {
		// Requires a public constructor taking (SdkConfigInterface, Ration) in that order, because
		// getConstructor finds only public ones. Any caught reflection failure gives null without
		// a log line, including an exception thrown inside the constructor, which arrives wrapped
		// in InvocationTargetException.
		SdkAdapter adapter = null;
		Class<?> adapterClass;

		try {
			adapterClass = Class.forName(adapterClassName);
			Constructor<?> constructor = adapterClass.getConstructor(
					SdkConfigInterface.class, Ration.class);
			// A class that is not an SdkAdapter fails this cast with ClassCastException, which is
			// not among the caught types and reaches the caller's catch, if any.
			adapter = (SdkAdapter) constructor.newInstance(sdkInterface, ration);
		} catch (ClassNotFoundException | SecurityException | NoSuchMethodException
				| InvocationTargetException | IllegalAccessException | InstantiationException e) {
		}

		return adapter;
	}

	public static SdkConfigData getSavedConfig(Context context,
			String realAppKeyStr, String adType, String countryCode) {
		SharedPreferences myPrefs = context.getSharedPreferences(realAppKeyStr,
				Context.MODE_PRIVATE);
		// The key must match the one built in saveConfig, e.g. "abc" + "2" + "cn" gives
		// "abc2cnconfig". The prefs file is also named after realAppKeyStr.
		String saveString = realAppKeyStr + adType + countryCode + "config";
		saveString = myPrefs.getString(saveString, "");
		// An empty country code gives null even when a config string is stored.
		if (TextUtils.isEmpty(saveString) || TextUtils.isEmpty(countryCode)) {
			return null;
		}
		// Parsing can still return null, for example when the stored JSON has neither app/extra
		// nor rts/rations.
		SdkConfigData data = parseConfig(saveString, countryCode);

		return data;
	}

	/**
	 * Parses the given config string and returns a ConfigData object
	 * representing the configuration.
	 */
	public static SdkConfigData parseConfig(String jsonString, String countryCode) {
		// cd is created up front but returned only when both sections parse.
		SdkConfigData cd = new SdkConfigData();
		Extra extra = null;
		ArrayList rations = null;
		if (TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(countryCode)) {
			L.i("Mediation SDK",
					"parseConfigurationString json or countryCode is null");
			return null;
		}
		try {
			L.d_developer("Mediation SDK", "parseJson is :" + jsonString
					+ " \n countryCode is :" + countryCode);
			// A malformed string throws JSONException here. The catch below then leaves extra and
			// rations null, so the method returns null.
			JSONObject jsonobj = new JSONObject(jsonString);
			// Compact key names are tried before long ones: 'app' before 'extra' and 'rts' before
			// 'rations'. An exception from the first lookup triggers the second, and a failure
			// there ends parsing.
			try {
				extra = parseExtra(jsonobj.getJSONObject("app"));
			} catch (Exception e) {
				extra = parseExtra(jsonobj.getJSONObject("extra"));
			}
			try {
				rations = parseRations(jsonobj.getJSONArray("rts"));
			} catch (Exception ex) {
				rations = parseRations(jsonobj.getJSONArray("rations"));
			}
		} catch (JSONException e) {
			L.e("Mediation SDK",
					"Unable to parse response from JSON. This may or may not be fatal.",
					e);
		} catch (NullPointerException e) {
			L.e("Mediation SDK",
					"Unable to parse response from JSON. This may or may not be fatal.",
					e);
		}

		// A null extra or rations means some lookup failed, and the result is then null rather
		// than a partly filled object.
		if (extra == null || rations == null) {
			cd = null;
		} else if (countryCode == null) {
			cd = null;
		} else {
			cd.setExtra(extra);
			cd.setList(rations);
			// The country code is kept in the result's content field.
			cd.setContent(countryCode);
		}
		return cd;
	}

	/** Parses the extra JSON constants, returning a Extra object. */
	public static Extra parseExtra(JSONObject extraJson) {
		// Each field is read on its own with its own default, so a missing or mistyped key affects
		// only that field, and the returned Extra is never null.
		Extra e = new Extra();

		try {
			try {
				// insc tries 'insc', then 'c', then 30. The key 'c' also feeds cycleTime below, so
				// one compact key can set both fields.
				e.insc = extraJson.getInt("insc");
			} catch (Exception ex) {
				e.insc = extraJson.getInt("c");
			}
		} catch (Exception ex) {
			e.insc = 30;
		}

		try {
			try {
				e.transitionResult = extraJson.getInt("tr");
			} catch (Exception ex) {
				e.transitionResult = 0;
			}

			try {
				e.ib = extraJson.getInt("ib");
			} catch (Exception ex) {
				e.ib = 1;
			}

			try {
				// The value is multiplied by 1000, for example 5 becomes 5000; a missing key logs
				// a warning and gives 0.
				e.ach = extraJson.getInt("ach") * 1000;
			} catch (Exception ex) {
				L.w("Mediation SDK", "No ach node");
				e.ach = 0;
			}

			try {

				// cycleTime tries 'c', then 'cycle_time', then 30.
				e.cycleTime = extraJson.getInt("c");
			} catch (Exception ex) {

				try {
					e.cycleTime = extraJson.getInt("cycle_time");
				} catch (Exception exx) {
					e.cycleTime = 30;
				}
			}

			try {
				e.bai = extraJson.getInt("bai");
			} catch (Exception ex) {
				e.bai = 1;
			}

			try {
				// The next four fields follow the same pattern of compact key, then long name,
				// then a default: locationOn 1, transition 6, improveClick 1, closeAdOn 0.
				e.locationOn = extraJson.getInt("l");
			} catch (Exception ex) {
				try {
					e.locationOn = extraJson.getInt("location_on");
				} catch (Exception exx) {
					e.locationOn = 1;
				}
			}

			try {
				e.transition = extraJson.getInt("t");
			} catch (Exception ex) {
				try {
					e.transition = extraJson.getInt("transition");
				} catch (Exception ex2) {
					e.transition = 6;
				}
			}

			try {
				e.improveClick = extraJson.getInt("clk");
			} catch (Exception ex) {
				try {
					e.improveClick = extraJson.getInt("improve_click");
				} catch (Exception ex2) {
					e.improveClick = 1;
				}
			}

			try {
				e.closeAdOn = extraJson.getInt("clo");
			} catch (Exception ex) {
				try {
					e.closeAdOn = extraJson.getInt("closead_on");
				} catch (Exception ex2) {
					e.closeAdOn = 0;
				}
			}

			try {
				e.adFirst = extraJson.getInt("adf");
			} catch (Exception ex) {
				e.adFirst = 0;
			}

			try {
				e.timestamp = extraJson.getString("ts");
			} catch (Exception ex) {
				try {
					e.timestamp = extraJson.getString("timestamp");
				} catch (Exception ex2) {
					e.timestamp = "";
				}
			}

			try {
				// The version arrives as a string. "12" gives 12, and an empty string gives -1
				// without trying 'version'. A non-numeric value throws NumberFormatException,
				// which moves on to the 'version' key and then to -1.
				if (TextUtils.isEmpty(extraJson.getString("ver"))) {
					e.version = -1;
				} else {
					e.version = Integer.valueOf(extraJson.getString("ver"));
				}
			} catch (Exception ex) {
				try {
					if (TextUtils.isEmpty(extraJson.getString("version"))) {
						e.version = -1;
					} else {
						e.version = Integer.valueOf(extraJson
								.getString("version"));
					}
				} catch (Exception ex2) {
					e.version = -1;
				}
			}

			try {

				// SDKversion uses the same scheme with the keys 'sdk' and 'sdkver', but its
				// default for empty or failed values is 0.
				if (TextUtils.isEmpty(extraJson.getString("sdk"))) {
					e.SDKversion = 0;
				} else {
					e.SDKversion = Integer.valueOf(extraJson.getString("sdk"));
				}
			} catch (Exception ex) {
				try {
					if (TextUtils.isEmpty(extraJson.getString("sdkver"))) {
						e.SDKversion = 0;
					} else {
						e.SDKversion = Integer.valueOf(extraJson
								.getString("sdkver"));
					}
				} catch (Exception ex2) {
					e.SDKversion = 0;
				}
			}

			try {
				e.packageName = extraJson.getString("pk");
			} catch (Exception ex) {
				try {
					e.packageName = extraJson.getString("package");
				} catch (Exception ex2) {
					e.packageName = "";
				}
			}

			try {
				// 'bc' is taken as the colour string as it is. Otherwise 'background_color_rgb'
				// must hold a JSON object string with red, green and blue ints, which become six
				// hex digits: 255, 128, 0 gives "FF8000". The default is "000000".
				e.bgColor = extraJson.getString("bc");
			} catch (Exception ex) {
				try {
					String colorString = extraJson
							.getString("background_color_rgb");
					JSONObject jColor = new JSONObject(colorString);
					e.bgColor = toHexColor(jColor.getInt("red"),
							jColor.getInt("green"), jColor.getInt("blue"));
					L.i("Mediation SDK", "background_color is :"
							+ e.bgColor);
				} catch (Exception ex2) {
					e.bgColor = "000000";
				}
			}

			try {
				// The text colour follows the same rules with 'tc' and 'text_color_rgb', and
				// defaults to "FFFFFF".
				e.textColor = extraJson.getString("tc");
			} catch (Exception ex) {
				try {
					String colorString = extraJson
							.getString("text_color_rgb");
					JSONObject jColor = new JSONObject(colorString);
					e.textColor = toHexColor(jColor.getInt("red"),
							jColor.getInt("green"), jColor.getInt("blue"));
					L.i("Mediation SDK", "text_color is :" + e.textColor);
				} catch (Exception ex2) {
					e.textColor = "FFFFFF";
				}
			}

			try {
				// Any non-zero 'cl' means true, and a missing or non-int key also gives true, so
				// only an explicit 0 turns it off.
				int value = extraJson.getInt("cl");

				if (value == 0) {
					e.cl = false;
				} else
					e.cl = true;
			} catch (Exception ex) {
				e.cl = true;
			}

		}

		catch (Exception ex) {
			L.e("Mediation SDK",
					"Exception in parsing config.extra JSON. This may or may not be fatal.",
					ex);
		}

		return e;
	}

	private static String toHexByte(int value) {
		// Masks the value to its low byte and left-pads it to two upper-case hex digits: 10 gives
		// "0A", 300 masks to 44 and gives "2C", and -1 masks to 255 and gives "FF".
		String result = "00";
		try {
			StringBuilder builder = new StringBuilder(
					Integer.toHexString(value & 0xff));
			while (builder.length() < 2) {
				builder.insert(0, "0");
			}
			result = builder.toString().toUpperCase();
		} catch (Exception e) {
		}
		return result;
	}

	private static String toHexColor(int r, int g, int b) {
		// Joins the three bytes as RRGGBB with no '#' prefix.
		StringBuilder builder = new StringBuilder();
		builder.append(toHexByte(r));
		builder.append(toHexByte(g));
		builder.append(toHexByte(b));
		return builder.toString();
	}

	/** Parses the rations JSON, returning an array of Ration objects. */
	public static ArrayList parseRations(JSONArray rationsJsonArray) {
		// ate, t/testmodel and to are optional. id/nid, ty/type, n/nname, w/weight, p/priority and
		// k/key are required: if both names of one are missing, the JSONException reaches the
		// outer catch. That stops the loop, and only the rations already added are kept.
		ArrayList rations = new ArrayList();
		try {
			for (int i = 0; i < rationsJsonArray.length(); i++) {
				JSONObject rationJson = rationsJsonArray.getJSONObject(i);
				if (rationJson != null) {
					Ration r = new Ration();
					try {
						// ate defaults to -1 when absent.
						r.ate = rationJson.getInt("ate");
					} catch (Exception e) {
						r.ate = -1;
					}
					try {
						r.nid = rationJson.getString("id");
					} catch (Exception ex) {
						r.nid = rationJson.getString("nid");
					}
					int type = 0;
					try {
						type = rationJson.getInt("ty");
					} catch (Exception ex) {
						type = rationJson.getInt("type");
					}

					// Types 1000 to 1499 mark server-to-server rations. The full type, offset
					// included, is stored, and createAdapter strips the offset later.
					if (type >= 1000 && type < 1500) {
						r.isS2s = true;
					}

					r.type = type;

					try {
						r.name = rationJson.getString("n");
					} catch (Exception ex) {
						r.name = rationJson.getString("nname");
					}

					try {
						r.weight = rationJson.getInt("w");
					} catch (Exception ex) {
						r.weight = rationJson.getInt("weight");
					}

					try {
						r.priority = rationJson.getInt("p");
					} catch (Exception ex) {
						r.priority = rationJson.getInt("priority");
					}
					try {

						try {
							// testmodel is true for any non-zero 't' or 'testmodel' value and
							// false when both keys are missing.
							r.testmodel = (rationJson.getInt("t") != 0);
						} catch (Exception ex) {
							r.testmodel = (rationJson.getInt("testmodel") != 0);
						}
					} catch (Exception ex) {
						r.testmodel = false;
					}

					try {
						r.key = rationJson.getString("k");
					} catch (Exception ex) {
						r.key = rationJson.getString("key");
					}
					try {
						// 'to' is multiplied by 1000, for example 8 becomes 8000. When the key is
						// absent, timeOut keeps the value a new Ration starts with.
						r.timeOut = rationJson.getInt("to") * 1000;
					} catch (Exception e) {
					}

					rations.add(r);
				}
			}
		} catch (JSONException e) {
			L.e("Mediation SDK",
					"JSONException in parsing config.rations JSON. This may or may not be fatal.",
					e);
		}
		// Sorting uses Ration's natural ordering, so the order of the returned list comes from
		// Ration's compareTo, not from the JSON order.
		Collections.sort(rations);
		return rations;
	}

	@TargetApi(5)
	public static Map getCdmaCellInfo(CellLocation cellLocation) {
		// Returns null if anything fails, including a location that is not a CdmaCellLocation
		// (ClassCastException) or a null one (NullPointerException on the first getter). Otherwise
		// every value is stored as a decimal string.
		Map map = null;
		try {
			// The class is looked up by name first, so its absence ends in the catch and the
			// method returns null.
			Class.forName("android.telephony.cdma.CdmaCellLocation");
			CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
			int baseStationId = cdmaCellLocation.getBaseStationId();
			int baseStationLaititude = cdmaCellLocation.getBaseStationLatitude();
			int baseStationLongitude = cdmaCellLocation
					.getBaseStationLongitude();
			int networkId = cdmaCellLocation.getNetworkId();
			int systemId = cdmaCellLocation.getSystemId();
			map = new HashMap();
			map.put("baseStationId", String.valueOf(baseStationId));
			map.put("baseStationLatitude", String.valueOf(baseStationLaititude));
			map.put("baseStationLongitude", String.valueOf(baseStationLongitude));
			map.put("networkId", String.valueOf(networkId));
			map.put("systemId", String.valueOf(systemId));
		} catch (Exception ex) {

		}

		return map;
	}

	/** Saves the given config string. */
	public static void saveConfig(Context context, String realAppKeyStr,
			String adType, String countryCode, String jsonString) {
		SharedPreferences myPrefs = context.getSharedPreferences(realAppKeyStr,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor sEdit = myPrefs.edit();
		// The key is built exactly as in getSavedConfig, so the two must change together. commit
		// writes synchronously, and its boolean result is not checked.
		sEdit.putString(
				realAppKeyStr + adType + countryCode + "config", jsonString);
		sEdit.commit();
	}

	private static boolean isRationSupported(SdkConfigInterface sdkInterface, Ration ration) {
		// Only two platform types are checked; every other type counts as supported.
		switch (ration.type) {
			case SdkAdapter.NETWORK_TYPE_INMOBI:  // 插屏广告时不支持
				if (sdkInterface.getSdkConfigCenter().getAdType() == 128) {
					L.w("Mediation SDK", ration.type + " api not support full screen AD");
					return false;
				}
				break;

			case SdkAdapter.NETWORK_TYPE_ADWO: // 仅在name为空且非插屏广告时支持
				if (TextUtils.isEmpty(ration.name)) {
					if (sdkInterface.getSdkConfigCenter().getAdType() == 128) {
						L.w("Mediation SDK", ration.type + " api not support full screen AD");
						return false;
					}
					break;
				}
				// A non-empty name makes the ADWO type unsupported for every ad type.
				return false;
		}
		return true;
	}

	public Animation createAnimation(int animaType, ViewGroup parentRelative, Activity context, boolean isCurrent){
		// Sizes come from the parent view and can be 0 before layout.
		int relativeWidth = parentRelative.getWidth();
    	int relativeHeight = parentRelative.getHeight();
    	double density = SdkScreenCalc.getDensity(context);
    	// A width or height under 10 px falls back to a 320 by 50 size, scaled by the screen
    	// density.
    	if(relativeWidth < 10){
    		relativeWidth = SdkScreenCalc.convertToScreenPixels(320, density);
    	}  if(relativeHeight < 10){
    		relativeHeight = SdkScreenCalc.convertToScreenPixels(50, density);
    	}
    	// Types 1, 2, 9 and 10 build a FlipAnimation pivoting on the centre and differing only in
    	// the two boolean flags. No duration is set here for them, and isCurrent is not used.
    	if(animaType == 1){
    		animation = new FlipAnimation(relativeWidth/2, relativeHeight/2,true,true);
    	}else if(animaType == 2){
    		animation = new FlipAnimation(relativeWidth/2, relativeHeight/2,false,true);
    	}else if(animaType == 9){
    		animation = new FlipAnimation(relativeWidth/2, relativeHeight/2,true,false);
    	}else if(animaType == 10){
    		animation = new FlipAnimation(relativeWidth/2, relativeHeight/2,false,false);
    	}  else{
    		// isCurrent selects the incoming half. Each translation ends at 0 so the new view
    		// settles in place; for example, type 3 slides down from one parent-height above.
    		if(isCurrent){
    			switch (animaType) { // 定义切换效果
    			case 3:
    				animation = new TranslateAnimation(0f, 0f, -relativeHeight,
    						0f);
    				animation.setDuration(800);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			case 4:
    				animation = new TranslateAnimation(0f, 0f, relativeHeight,
    						0f);
    				animation.setDuration(800);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			case 5:
    				animation = new TranslateAnimation(-relativeWidth, 0f,
    						0f, 0f);
    				animation.setDuration(800);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			case 6:
    				animation = new TranslateAnimation(relativeWidth, 0f, 0f,
    						0f);
    				animation.setDuration(800);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			case 7:
    				animation = new AlphaAnimation(0.1f, 1.0f);
    				animation.setDuration(800);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			default:
    				// Any other type, including 0 and 8, gets a zero-length fade, so the views
    				// switch at once.
    				animation = new AlphaAnimation(0.1f, 1.0f);
    				animation.setDuration(0);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			}
    		}else{
    			// The outgoing view moves the same way as the incoming one. In type 3 it moves
    			// down by the height while the new view comes down from above, and in type 5 it
    			// moves right while the new view enters from the left.
    			switch (animaType) {
    			case 3:
    				animation = new TranslateAnimation(0f, 0f, 0f,
    						relativeHeight);
    				animation.setDuration(800);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			case 4:
    				animation = new TranslateAnimation(0f, 0f, 0f,
    						-relativeHeight);
    				animation.setDuration(800);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			case 5:
    				animation = new TranslateAnimation(0f, relativeWidth, 0f,
    						0f);
    				animation.setDuration(800);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			case 6:
    				animation = new TranslateAnimation(0f, -relativeWidth, 0f,
    						0f);
    				animation.setDuration(800);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			case 7:
    				// The fade-out stops at 0.1 alpha, not full transparency.
    				animation = new AlphaAnimation(1.0f, 0.1f);
    				animation.setDuration(800);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			default:
    				animation = new AlphaAnimation(1.0f, 0.1f);
    				animation.setDuration(0);//设置动画持续时间
    				animation.setInterpolator(new AccelerateDecelerateInterpolator());
    				break;
    			}
    		}
    	}
    	// The same object stays in the field until the next call on this instance.
    	return animation;
	}
}
