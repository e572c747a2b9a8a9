/*
 * Carries the data for one report: device IDs read once at construction, plus app id, content, ad
 * type, url type, the shown ration, the gathered nid_type entries, tracking URL lists and s2s
 * values. The interstitial core fills it in, and CountSendTask reads it on a worker thread.
 */
package com.fendedex.sdk.itl;

import android.content.Context;

import com.fendedex.sdk.model.obj.Ration;
import com.fendedex.sdk.util.GetUserInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class SdkInterstitialCount {
	private int adtype;
	private String aid;
	private List clickList;
	private String cn;
	private List impList;
	/**
	 * The key and the value are the same "nid_type" string, so a repeated pair is kept once, in
	 * its first insertion order.
	 */
	private LinkedHashMap nidAndType;
	private String uuid;
	/**
	 * Set to 326 by the Context constructor and copied by clone.
	 */
	private int v;
	private String androidId;
	private String mac;
	private String imei;
	private int urlType;
	private String thirdDomain;
	private Ration showRation;
	private String s2sType;
	private String s2sSid;
	private String s2sKey;
	/**
	 * Leaves every field unset, including nidAndType, which stays null until clone or a setter
	 * fills it.
	 */
	public SdkInterstitialCount(){

	}
	public SdkInterstitialCount(Context context) {
		this.uuid = GetUserInfo.getDeviceID(context);
		// Colons are stripped from the MAC before it is used in the s2s signature.
		this.mac =  GetUserInfo.getIDByMAC(context).replace(":", "");
		this.imei =  GetUserInfo.getImei(context);
		this.androidId =  GetUserInfo.getAndroidId(context);
		this.v = 326;
		this.nidAndType = new LinkedHashMap();
	}
	@Override
	public SdkInterstitialCount clone(){
		SdkInterstitialCount count = new SdkInterstitialCount();
		count.setAdtype(adtype);
		count.setNidAndType(nidAndType);
		count.setAid(aid);
		count.setCn(cn);
		count.setUuid(uuid);
		count.setV(v);
		count.setUrlType(urlType);
		count.setMac(mac);
		count.setImei(imei);
		count.setAndroidId(androidId);
		count.setThirdDomain(thirdDomain);
		count.setShowRation(getShowRation());
		return count;
	}
	public int getAdtype() {
		return adtype;
	}
	public String getAid() {
		return aid;
	}
	public String getAndroidId() {
		return androidId;
	}
	public List getClickList() {
		return clickList;
	}
	public String getCn() {
		return cn;
	}
	public String getImei() {
		return imei;
	}
	public List getImpList() {
		return impList;
	}
	public String getMac() {
		return mac;
	}
	public LinkedHashMap getNidAndType() {
		return nidAndType;
	}
	public String getS2sKey() {
		return s2sKey;
	}
	public String getS2sSid() {
		return s2sSid;
	}
	public String getS2sType() {
		return s2sType;
	}
	public Ration getShowRation() {
		return showRation;
	}
	public String getThirdDomain() {
		return thirdDomain;
	}
	public int getUrlType() {
		return urlType;
	}
	public String getUuid() {
		return uuid;
	}
	public int getV() {
		return v;
	}
	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setClickList(List clickList) {
		this.clickList = clickList;
	}

	public void setCn(String cn) {
		this.cn = cn;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImpList(List impList) {
		this.impList = impList;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setNidAndType(LinkedHashMap nidAndType) {
		this.nidAndType = nidAndType;
	}
	public void setS2sKey(String s2sKey) {
		this.s2sKey = s2sKey;
	}
	public void setS2sSid(String s2sSid) {
		this.s2sSid = s2sSid;
	}
	public void setS2sType(String s2sType) {
		this.s2sType = s2sType;
	}
	public void setShowRation(Ration showRation) {
		this.showRation = showRation;
	}
	public void setThirdDomain(String thirdDomain) {
		this.thirdDomain = thirdDomain;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setV(int v) {
		this.v = v;
	}

}
