/*
 * A holder filled through setters. beacon starts as an empty Vector, so getBeacon returns null
 * only after setBeacon(null). Beacons can be added to the returned Vector or the whole Vector can
 * be replaced. The text fields stay null until set.
 */
package com.fendedex.sdk.model.obj;

import java.util.Vector;

/**
 * One ad of the type 46 reply: status, creative type, click URL, impression beacons and the image
 * URL (types 2, 5 and 8) or text (type 3).
 */
public class MobAdInfo {

	private int statuscode;
	private int type;
	private String clickurl;
	/**
	 * A Vector, whose methods are synchronized, so adding and reading beacons from different
	 * threads does not corrupt it.
	 */
	private Vector<String> beacon = new Vector<String>();
	private String imgurl;
	private String txt;

	public int getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(int statuscode) {
		this.statuscode = statuscode;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getClickurl() {
		return clickurl;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}

	public Vector<String> getBeacon() {
		return beacon;
	}

	public void setBeacon(Vector<String> beacon) {
		this.beacon = beacon;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
