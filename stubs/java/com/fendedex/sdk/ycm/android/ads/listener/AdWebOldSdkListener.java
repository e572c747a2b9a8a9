package com.fendedex.sdk.ycm.android.ads.listener;

/**
 * Plain stand-in for the bundled network SDK's JavaScript calls from an ad page (an ad service, not
 * rebuilt here). The argument is the JSON the page passes.
 */
public interface AdWebOldSdkListener {

	void closeweb(String json);

	void openweb(String json);

	void adClick(String json);

	void addcalendar(String json);

	void addpicture(String json);

	void addbookmark(String json);

	void openbysystem(String json);

	void supports();

	void loadsdkinfo(String json);

	void openvideo(String json);

	void setShareContent(String json);

	void share(String json);

	void closesensor();

	void startblow();

	void opensensor();

	void endblow();

	void actevt(String json);
}
