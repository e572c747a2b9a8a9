/*
 * A holder filled through setters; AdInfo2 extends it and adds nothing. The two tracker lists
 * start empty and have no setters, so entries are added to the list the getter returns, and every
 * reader sees that same mutable list. appname can be set but not read back.
 */
package com.fendedex.sdk.model.obj;

import java.util.ArrayList;

/**
 * One ad of the type 115 reply: how it is displayed (ad_type 1 image, 2 icon and text, 3 HTML
 * body, 4 image), what a click does (click_type), and its click and display tracker URLs.
 */
public class BXeXiXJXiXnXgMobile {

	private int ad_type;
	/**
	 * Text fields that were never set are null, unlike the tracker lists.
	 */
	private String img;
	private String backgroundcolor;
	private String adtext;
	private String iconurl;
	private String body;
	private int click_type;
	private String url;
	private String appname;
	private String sms_tel;
	private String sms_text;
	/**
	 * Created with the object, so getClick_count never returns null; a caller that adds to the
	 * returned list changes this object's list.
	 */
	private ArrayList<String> click_count = new ArrayList<String>();
	/**
	 * Same as click_count: never null, and shared with whoever calls getDisplay_count.
	 */
	private ArrayList<String> display_count = new ArrayList<String>();

	public int getAd_type() {
		return ad_type;
	}

	public void setAd_type(int ad_type) {
		this.ad_type = ad_type;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBackgroundcolor() {
		return backgroundcolor;
	}

	public void setBackgroundcolor(String backgroundcolor) {
		this.backgroundcolor = backgroundcolor;
	}

	public String getAdtext() {
		return adtext;
	}

	public void setAdtext(String adtext) {
		this.adtext = adtext;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getClick_type() {
		return click_type;
	}

	public void setClick_type(int click_type) {
		this.click_type = click_type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getSms_tel() {
		return sms_tel;
	}

	public void setSms_tel(String sms_tel) {
		this.sms_tel = sms_tel;
	}

	public String getSms_text() {
		return sms_text;
	}

	public void setSms_text(String sms_text) {
		this.sms_text = sms_text;
	}

	public ArrayList<String> getClick_count() {
		return click_count;
	}

	public ArrayList<String> getDisplay_count() {
		return display_count;
	}
}
