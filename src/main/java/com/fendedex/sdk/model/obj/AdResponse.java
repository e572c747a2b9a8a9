/*
 * Filled by a parser through its setters. Only htmlString has a getter, so type, click type and
 * click URL are stored here but cannot be read back through this class.
 */
package com.fendedex.sdk.model.obj;

/**
 * One ad of the type 90 XML reply (MobFoxBannerApiAdapter.parseResponse).
 */
public class AdResponse {

	private String type;
	private String htmlString;
	private String clicktype;
	private String clickurl;

	public void setType(String type) {
		this.type = type;
	}

	public String getHtmlString() {
		return htmlString;
	}

	public void setHtmlString(String htmlString) {
		this.htmlString = htmlString;
	}

	public void setClicktype(String clicktype) {
		this.clicktype = clicktype;
	}

	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}
}
