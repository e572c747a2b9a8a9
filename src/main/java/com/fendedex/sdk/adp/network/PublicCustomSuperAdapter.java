/*
 * Base adapter for custom ads: fetchAd downloads JSON from the config host, and parseCustomAd
 * turns it into a PublicCustomAd. Parsing reads a few fields strictly and gives the rest defaults.
 * When the advertised app is already installed, it may switch to replacement material. It rewrites
 * image sizes for the configured PNG size. Finally it writes the ad id and tag into the ration and
 * passes the impression and click URLs to whichever counter exists. The remaining methods are
 * empty hooks for subclasses.
 */
package com.fendedex.sdk.adp.network;

import android.app.Activity;
import android.text.TextUtils;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigCenter;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.model.obj.PublicCustomAd;
import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.RepeatCheck;
import com.fendedex.sdk.util.SdkRequestDomain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicCustomSuperAdapter extends SdkAdapter {
	
	/**
	 * Set to the package name when opt 1 replaces the ad because that app is already installed.
	 */
	protected String installedPackage;

	public PublicCustomSuperAdapter(SdkConfigInterface configInterface,
			Ration ration) {
		super(configInterface, ration);
		
	}
	
	/** /custom/326/appid/nid/adtype/country on the cfg host; null when there is no ad. */
	protected final PublicCustomAd fetchAd(SdkConfigCenter center) {
		String json = new SdkNetWorkHelper().getContentByGetType(String.format(
				"http://cfg.%s%s/custom/326/%s/%s/%s/%s", SdkRequestDomain.getSecondDomain(),
				SdkRequestDomain.getThirdDomain(), center.getAppid(), getRation().nid,
				center.getAdType(), center.getCountryCode()));
		// An empty or null reply means no ad, so parsing is skipped.
		return TextUtils.isEmpty(json) ? null : parseCustomAd(json);
	}

	/**
	 * Returns null only when the JSON is invalid or a required field is missing (id, img, img1,
	 * type, size or lnt). Every other field falls back to a default or keeps its previous value.
	 * For an installed app it may call itself on the spare or adc material and return that result
	 * instead.
	 */
	protected final PublicCustomAd parseCustomAd(String jsonString) {
		PublicCustomAd publicCustomAd = null;
		L.i("BannerKit", "jsonString:" + jsonString);
		JSONObject json = null;
		publicCustomAd = new PublicCustomAd();

		try {
			json = new JSONObject(jsonString);
			publicCustomAd.cid = json.getString("id");
			publicCustomAd.imageLink= json.getString("img");
			publicCustomAd.imageLink1= json.getString("img1");
			
			try {
				// Optional numeric fields default to 0 when they are absent or cannot be read as a
				// number.
				publicCustomAd.promptInstall= json.getInt("pit");
			} catch (Exception e) {
				publicCustomAd.promptInstall = 0;
			}
			try {
				publicCustomAd.cpapkg = json.getString("cpapkg");
			} catch (Exception e) {
				publicCustomAd.cpapkg = "";
			}
			try {
				publicCustomAd.cparurl = json.getString("cparurl");
			} catch (Exception e) {
				publicCustomAd.cparurl = "";
			}
			try {
				publicCustomAd.cpadurl = json.getString("cpadurl");
			} catch (Exception e) {
				publicCustomAd.cpadurl = "";
			}
			try {
				publicCustomAd.cpaiurl = json.getString("cpaiurl");
			} catch (Exception e) {
				publicCustomAd.cpaiurl = "";
			}
			
			
			 try {
					publicCustomAd.cW = json.getInt("cw");
				} catch (Exception e) {
					publicCustomAd.cW = 0;
				}
			
			 try {
				publicCustomAd.cH = json.getInt("ch");
			} catch (Exception e) {
				publicCustomAd.cH = 0;
			}
			 try {
				// dr defaults to the string "1", unlike the numeric fields, which default to 0.
				publicCustomAd.dR = json.getString("dr");
			} catch (Exception e) {
				publicCustomAd.dR = "1";
			}
			 
			try {
				// If any part of ad_res other than clkUrl is missing, this block stops with
				// ad_res_type 0 and keeps the fields already set.
				JSONObject jsonAd = json.getJSONObject("ad_res");
				publicCustomAd.ad_res_type = jsonAd.getInt("type");
				publicCustomAd.ad_res_url = jsonAd.getString("url");
				publicCustomAd.ad_res_closable = jsonAd.getInt("closable");
				publicCustomAd.ad_res_ext = jsonAd.getString("ext");
				try {
					publicCustomAd.ad_res_clkUrl = jsonAd.getString("clkUrl");
				} catch (Exception e) {
					publicCustomAd.ad_res_clkUrl = "";
				}
				
			} catch (Exception e) {
				L.w("BannerKit", "parsePublicCustomJsonString is ad_res error"+e);
				publicCustomAd.ad_res_type = 0;
			}
			
			try {
				publicCustomAd.ach = json.getInt("ach");
			} catch (Exception e) {
				publicCustomAd.ach = 0;
			}
			
			try {
				publicCustomAd.link = json.getString("lnk");
			} catch (Exception e) {
				publicCustomAd.link = "";
			}
			// type, size and lnt are required; a missing one throws JSONException, and the method
			// returns null.
			publicCustomAd.type = json.getInt("type");
			publicCustomAd.ad_size = json.getString("size");
			publicCustomAd.linkType = json.getInt("lnt");
			try {
				// text and lat keep their previous values when they are absent.
				publicCustomAd.adText = json.getString("text");
			} catch (Exception e) {
			}
			try {
				publicCustomAd.launchType = json.getInt("lat");
			} catch (Exception e) {
			}
			try {
				// adt falls back to DisplayTime, then to an empty string.
				publicCustomAd.adt = json.getString("adt");
			} catch (Exception e) {
				try {
					publicCustomAd.adt = json.getString("DisplayTime");
				} catch (Exception e1) {
					publicCustomAd.adt = "";
				}
			}
			
			try {
				publicCustomAd.ade = json.getString("ade");
			} catch (Exception e) {
				publicCustomAd.ade = "";
			}
			
				try {
					// apk holds a nested JSON string. A missing key there silently stops the
					// remaining app fields from being filled.
					String apkString = json.getString("apk");
					if (!TextUtils.isEmpty(apkString)) {
						JSONObject apkJson = new JSONObject(apkString);
						publicCustomAd.al = apkJson.getInt("cpa");
						publicCustomAd.pn = apkJson.getString("pn");
						publicCustomAd.appName = apkJson.getString("name");
						publicCustomAd.iconLink = apkJson.getString("icon");
						publicCustomAd.appDes = apkJson.getString("des");
						JSONArray jsonArray = apkJson.getJSONArray("img");
						publicCustomAd.imageUrlList = parseStringList(jsonArray);
					}
				} catch (Exception e) {
				}
				
				// 添加曝光和点击转换请求地址字符串
				try {
					// iurl is a JSON array held as a string. The raw string is always kept, but
					// the parsed list is set only when it is non-empty; for example ["a","b"]
					// gives two impression URLs.
					String impUrlString = json.getString("iurl");
					if (!TextUtils.isEmpty(impUrlString)) {

						publicCustomAd.impUrlStrings = impUrlString;

						JSONArray jsonArray = new JSONArray(impUrlString);
						int length = jsonArray.length();
						ArrayList<String> stringList = new ArrayList<String>();
						for (int i = 0; i < length; i++) {
							stringList.add(jsonArray.getString(i));
						}
						if (stringList.size() > 0)
							publicCustomAd.impUrls = stringList;
					}
				} catch (Exception e) {
				}

				try {
					// Click URLs from curl are handled the same way as iurl.
					String clickUrlString = json.getString("curl");
					if (!TextUtils.isEmpty(clickUrlString)) {

						publicCustomAd.clickUrlStrings = clickUrlString;

						JSONArray jsonArray = new JSONArray(clickUrlString);
						int length = jsonArray.length();
						ArrayList<String> stringList = new ArrayList<String>();
						for (int i = 0; i < length; i++) {
							stringList.add(jsonArray.getString(i));
						}
						if (stringList.size() > 0)
							publicCustomAd.clickUrls = stringList;
					}
				} catch (Exception e) {
				}

				try {
					// isCc records whether cc was present at all.
					publicCustomAd.cc = json.getString("cc");
					publicCustomAd.isCc = true;
				} catch (Exception e) {
					publicCustomAd.isCc = false;
					publicCustomAd.cc = "";
				}

				try {
					publicCustomAd.isRm = json.getBoolean("rm");
				} catch (Exception e) {
					publicCustomAd.isRm = false;
				}
			
				// Applies only when lnt is 2 and a package name was parsed. A missing opt, or any
				// failure while looking up the activity, clears isExtend and keeps the current ad.
				try {
					if (!TextUtils.isEmpty(publicCustomAd.pn)
							&& publicCustomAd.linkType == 2) {
						Activity mActivity = adsMogoConfigInterfaceReference
								.get().getActivityReference().get();
						if (mActivity != null) {
							int opt = json.getInt("opt");
							publicCustomAd.isExtend = true;
							if (RepeatCheck.isAppInstalled(mActivity,
									publicCustomAd.pn)) {
								L.d("BannerKit", "this app is installed,opt:" + opt);
								// For an installed app, opt 0 parses the spare JSON instead. opt 1
								// parses adc after copying this ad's id, size, ade and ach into
								// it. Any other opt continues with the current ad.
								if (opt == 0) {
									String re = json.getString("spare");
									L.d("BannerKit", "排重:" + re);
									return parseCustomAd(re);
								} else if (opt == 1) {
									String ad_content = json.getString("adc");
									JSONObject jsonAdc = new JSONObject(
											ad_content);
									jsonAdc.put("id", publicCustomAd.cid);
									jsonAdc.put("size", publicCustomAd.ad_size);
									jsonAdc.put("ade", publicCustomAd.ade);
									jsonAdc.put("ach", publicCustomAd.ach);
									ad_content = jsonAdc.toString();
									installedPackage = publicCustomAd.pn;
									L.d("BannerKit", "使用另一个物料:"
											+ ad_content);
									return parseCustomAd(ad_content);
								}
							}
						}
					}
				} catch (Exception e) {
					publicCustomAd.isExtend = false;
				}
				
				
			
			
			// Image rewriting is skipped for ad type 128. PNG sizes 1 and 2 shrink the icon from
			// 76x76 to 38x38. Size 3 prefers img1 when it is non-empty, uses a 60x60 icon, and
			// changes 104x156 gallery images to 208x312.
			if (adsMogoConfigInterfaceReference.get()
					.getSdkConfigCenter().getAdType() != 128) {
				switch (adsMogoConfigInterfaceReference
						.get().getSdkConfigCenter().getPngSize()) {
				case 1:
					if (publicCustomAd.iconLink != null)
						publicCustomAd.iconLink = publicCustomAd.iconLink
								.replace("76x76", "38x38");
					break;
				case 2:
					if (publicCustomAd.iconLink != null)
						publicCustomAd.iconLink = publicCustomAd.iconLink
								.replace("76x76", "38x38");
					break;
				case 3:

					if (!publicCustomAd.imageLink1.equals("")) {
						publicCustomAd.imageLink = publicCustomAd.imageLink1;
					}
					if (publicCustomAd.iconLink != null)
						publicCustomAd.iconLink = publicCustomAd.iconLink
								.replace("76x76", "60x60");

					if (publicCustomAd.imageUrlList != null) {
						int lenght = publicCustomAd.imageUrlList.size();
						for (int i = 0; i < lenght; i++) {
							publicCustomAd.imageUrlList.set(
									i,
									publicCustomAd.imageUrlList.get(i)
											.replace("104x156", "208x312"));

						}
					}
				default:
					break;
				}
			}
		} catch (JSONException e) {
			L.w("BannerKit", "parsePublicCustomJson Exception or not have ads " +e);
			e.printStackTrace();
			return null;
		}
		
		// A parsed id replaces the ration's nid; the tag becomes "3" when lnt is 2 and "0"
		// otherwise.
		if (!TextUtils.isEmpty(publicCustomAd.cid)) {
			getRation().nid = publicCustomAd.cid;
			String tag = "0";
			if (publicCustomAd.linkType == 2) {
				tag = "3";
			}
			getRation().tag = tag;
		}
		
		try {
			// The impression and click lists go to the banner counter if it exists, otherwise to
			// the interstitial counter.
			if (RIBAdcount != null) {
				RIBAdcount.setImpList(publicCustomAd.impUrls);
				RIBAdcount.setClickList(publicCustomAd.clickUrls);
			} else if (RIBInterstitialCount != null) {
				RIBInterstitialCount.setImpList(publicCustomAd.impUrls);
				RIBInterstitialCount.setClickList(publicCustomAd.clickUrls);
			}
		} catch (Exception e) {
			L.e("BannerKit", "e:"
					+e.getMessage());
		}
		return publicCustomAd;

	}
	
	/**
	 * Skips null entries; any JSONException makes the whole result null rather than a partial
	 * list.
	 */
	private static List parseStringList(JSONArray jsonArray) {
		List list = new ArrayList();
		try {
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				String str = jsonArray.getString(i);
				if (str != null) {
					list.add(str);
				}
			}
		} catch (JSONException e) {
			L.e("BannerKit", "JSONException in parsing image JSON. This may or may not be fatal.", e);
			list = null;
		}
		return list;
	}
	
	/**
	 * Empty hooks for subclasses: in this class they return no ad, no ration, and do nothing.
	 */
	public PublicCustomAd getCustomAd() {
		return null;
		
	}
	public void onAdImpressed() {
		
	}
	public void onAdClosed() {
		
	}
	@Override
	public void handle() {
		
		
	}
	@Override
	public void finish() {
		
		
	}
	@Override
	public Ration click() {
		return null;
		
	}

}
