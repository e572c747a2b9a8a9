/*
 * Plain public fields with no initializers: strings and lists start null, ints 0 and booleans
 * false until the parser sets them. Nothing here keeps the list and string forms of the tracking
 * URLs in agreement.
 */
package com.fendedex.sdk.model.obj;

import java.util.ArrayList;
import java.util.List;

/**
 * One custom ad of the SDK's own server, as PublicCustomSuperAdapter.parseCustomAd reads it from
 * the ad's JSON.
 */
public class PublicCustomAd {

	public String cid;
	public String imageLink;
	public String imageLink1;
	public int promptInstall;
	public String cpapkg;
	public String cparurl;
	public String cpadurl;
	public String cpaiurl;
	public int cW;
	public int cH;
	/** "1" portrait, "2" landscape. */
	public String dR;
	public int ad_res_type;
	public String ad_res_url;
	public int ad_res_closable;
	public String ad_res_ext;
	public String ad_res_clkUrl;
	public int ach;
	public String link;
	public int type;
	public String ad_size;
	/** What a tap opens: 1 the in-app browser, 2 a download, 3 dial, 4 video, 5 audio. */
	public int linkType;
	public String adText;
	public int launchType;
	/** Display time in seconds. */
	public String adt;
	/** Expiry date, yyMMdd. */
	public String ade;
	public int al;
	public String pn;
	public String appName;
	public String iconLink;
	public String appDes;
	public List<String> imageUrlList;
	/** The impression and click tracking URLs, as the JSON array text and as a list. */
	public String impUrlStrings;
	/**
	 * Null unless the parser creates it, since no list is created here.
	 */
	public ArrayList<String> impUrls;
	public String clickUrlStrings;
	public ArrayList<String> clickUrls;
	public String cc;
	public boolean isCc;
	public boolean isRm;
	public boolean isExtend;
}
