/*
 * A holder filled through setters. text, img, link_Url and apk start as "", so fields that were
 * never set read as empty rather than null. id is public and also has a setter, and only text, img
 * and link_Url can be read back.
 */
package com.fendedex.sdk.model.obj;

/**
 * One ad of the type 66 API reply (APIAdapter.parseAdResponse); id is the reply's "sid".
 */
public class AxPxIxAxD {

	public String id = "";
	private String text = "";
	private String img = "";
	private String link_Url = "";
	private String apk = "";
	private int type;
	private int link_Type;

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLink_Url() {
		return link_Url;
	}

	public void setLink_Url(String link_Url) {
		this.link_Url = link_Url;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLink_Type(int link_Type) {
		this.link_Type = link_Type;
	}
}
