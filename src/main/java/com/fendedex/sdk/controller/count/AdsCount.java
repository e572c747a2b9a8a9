/*
 * Holds the values of one ad statistics report: app and ad identifiers, device identifiers, the
 * map of nid/type entries, the backup flag, and third-party and s2s tracking data. The Context
 * constructor fills the device values once through GetUserInfo. AdsCounter then reads the fields
 * to build impression and click requests and offline backup rows. clone makes a field-by-field
 * copy through the setters.
 */
package com.fendedex.sdk.controller.count;

import android.content.Context;
import android.os.Build;

import com.fendedex.sdk.util.GetUserInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AdsCount {
    private String aid;
    private int adType;
    private String locationCode;
    private String device;
    private String macId;
    /**
     * Read by AdsCounter. A value of 0 sends third-party impressions after the report and backs up
     * failures as impressions; any other value backs failures up as clicks.
     */
    private int backupFlag;
    private String channel;
    /**
     * The values are "nid|type" strings. countRib joins them with commas in insertion order and
     * skips empty ones, and the backup path splits each one on "|" into nid and type.
     */
    private LinkedHashMap nidAndType;
    private int userVersion;
    private String versionRelease;
    private String uuid;
    private int version;
    /**
     * countClick sends the s2s click only when all three s2s fields are non-null; s2sKey goes into
     * the signature only, never into the URL.
     */
    private String s2sSid;
    private String s2sType;
    private String s2sKey;
    private String actionTag;
    private String thirdDomain;
    /**
     * Each URL is requested with GET by AdsCounter; impList is used only when backupFlag is 0.
     */
    private List impList;
    private List clickList;
    private String nid;
    private String type;

    /**
     * Used by clone. nidAndType stays null until it is set, and countRib needs it set before it
     * can iterate.
     */
    public AdsCount() {
    }

    public AdsCount(Context context) {
        this.nidAndType = new LinkedHashMap();
        this.backupFlag = 0;
        this.uuid = GetUserInfo.getDeviceID(context);
        this.macId = GetUserInfo.getIDByMAC(context);
        // Encoded once here; the one-argument URLEncoder.encode uses the platform default charset.
        this.device = URLEncoder.encode(Build.MODEL);
        this.userVersion = GetUserInfo.getVersionCode(context);
        this.versionRelease = "1.5.2";
        this.version = 326;
    }

    /**
     * The copy shares nidAndType, impList and clickList with this object, because the setters
     * store references. A change to one of those collections through either object shows in both.
     */
    @Override
    public AdsCount clone() {
        AdsCount count = new AdsCount();
        count.setAdtype(this.adType);
        count.setAid(this.aid);
        count.setBk(this.backupFlag);
        count.setCn(this.channel);
        count.setDev(this.device);
        count.setLc(this.locationCode);
        count.setMacid(this.macId);
        count.setNidAndType(this.nidAndType);
        count.setUuid(this.uuid);
        count.setUv(this.userVersion);
        count.setV(this.version);
        count.setVr(this.versionRelease);
        count.setS2sKey(this.s2sKey);
        count.setS2sSid(this.s2sSid);
        count.setS2sType(this.s2sType);
        count.setThirdDomain(this.thirdDomain);
        count.setImpList(this.impList);
        count.setClickList(this.clickList);
        count.setNid(this.nid);
        count.setType(this.type);
        count.setActionTag(this.actionTag);
        return count;
    }

    public String getActionTag() {
        return this.actionTag;
    }

    public int getAdtype() {
        return this.adType;
    }

    public String getAid() {
        return this.aid;
    }

    public int getBk() {
        return this.backupFlag;
    }

    public List getClickList() {
        return this.clickList;
    }

    public String getCn() {
        return this.channel;
    }

    public String getDev() {
        return this.device;
    }

    public List getImpList() {
        return this.impList;
    }

    public String getLc() {
        return this.locationCode;
    }

    public String getMacid() {
        return this.macId;
    }

    public String getNid() {
        return this.nid;
    }

    /**
     * Declared as HashMap, but the field is a LinkedHashMap subclass, so callers that iterate it
     * still see insertion order.
     */
    public HashMap getNidAndType() {
        return this.nidAndType;
    }

    public String getS2sKey() {
        return this.s2sKey;
    }

    public String getS2sSid() {
        return this.s2sSid;
    }

    public String getS2sType() {
        return this.s2sType;
    }

    public String getThirdDomain() {
        return this.thirdDomain;
    }

    public String getType() {
        return this.type;
    }

    public String getUuid() {
        return this.uuid;
    }

    public int getUv() {
        return this.userVersion;
    }

    public int getV() {
        return this.version;
    }

    public String getVr() {
        return this.versionRelease;
    }

    public void setActionTag(String tag) {
        this.actionTag = tag;
    }

    public void setAdtype(int type) {
        this.adType = type;
    }

    public void setAid(String id) {
        this.aid = id;
    }

    public void setBk(int flag) {
        this.backupFlag = flag;
    }

    public void setClickList(List list) {
        this.clickList = list;
    }

    public void setCn(String cn) {
        this.channel = cn;
    }

    public void setDev(String dev) {
        this.device = dev;
    }

    public void setImpList(List list) {
        this.impList = list;
    }

    public void setLc(String lc) {
        this.locationCode = lc;
    }

    public void setMacid(String macid) {
        this.macId = macid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setNidAndType(LinkedHashMap nidAndType) {
        this.nidAndType = nidAndType;
    }

    public void setS2sKey(String key) {
        this.s2sKey = key;
    }

    public void setS2sSid(String sid) {
        this.s2sSid = sid;
    }

    public void setS2sType(String type) {
        this.s2sType = type;
    }

    public void setThirdDomain(String domain) {
        this.thirdDomain = domain;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUv(int version) {
        this.userVersion = version;
    }

    public void setV(int v) {
        this.version = v;
    }

    public void setVr(String version) {
        this.versionRelease = version;
    }
}
