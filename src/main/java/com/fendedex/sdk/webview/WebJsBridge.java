/*
 * Implements the AdWebOldSdkListener calls that a landing page makes into native code, each acting
 * on the SdkWebView given at construction. Most calls take a JSON string and turn it into an
 * intent: a calendar entry, a browser view or a video player. Picture saving and shortcut creation
 * run on worker threads, page-readiness calls post message 1 or 2 to pageHandler, and sensor,
 * share and blow calls go to adWebView or to a RecordThread whose results come back through
 * RecordHandler. closeweb, openweb, adClick and actevt do nothing.
 */
package com.fendedex.sdk.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Events;

import com.fendedex.sdk.ycm.android.ads.base.RecordThread;
import com.fendedex.sdk.ycm.android.ads.listener.AdWebOldSdkListener;
import com.fendedex.sdk.ycm.android.ads.util.LogUtil;
import com.fendedex.sdk.ycm.android.ads.util.Utils;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

///////////////////////////////////
// 功能描述：Js访问
///////////////////////////////////
final class WebJsBridge implements AdWebOldSdkListener {

	/**
	 * SdkWebView
	 */
	final SdkWebView webView;
	
	/**
	 * WebJsBridge 提供 javascript 本地访问接口
	 * @param webView SdkWebView
	 */
	WebJsBridge(SdkWebView webView) {
		this.webView = webView;
	}
	
	/**
	 * JavascriptInterface closeweb，不做处理
	 * @param json String
	 */
	@Override
	public final void closeweb(String json) {
		
	}
	
	/**
     * JavascriptInterface openweb，不做处理
     * @param json String
     */
	@Override
	public final void openweb(String json) {
		
	}
	
	/**
	 * 广告点击事件 adClick，不做处理
	 * @param json String
	 */
	@Override
	public final void adClick(String json) {
	}

	/**
	 * JavascriptInterface 创建日历提醒 addCalendar event
	 * @param json String
	 */
	@Override
	public final void addcalendar(String json) {
		// Only a malformed top-level JSON string aborts the whole call; a bad or missing
		// recurrence block and unparseable dates each fall back on their own.
		try {
			JSONObject jsonParam = new JSONObject(json);
			// 标题
			String summary = Utils.getJsonValue(jsonParam, "summary");
			// 备注
			String description = Utils.getJsonValue(jsonParam, "description");
			// 地址
			String location = Utils.getJsonValue(jsonParam, "location");
			// 开始时间
			String start = Utils.getJsonValue(jsonParam, "start");
			// 结束时间
			String end = Utils.getJsonValue(jsonParam, "end");
			// 是否全天
			String allDay = Utils.getJsonValue(jsonParam, "allday");
			// Recurrence
			StringBuffer recurrence = new StringBuffer();
			// This block builds an iCalendar RRULE string. If the recurrence object is missing,
			// getJSONObject throws and the rule stays empty, so the event does not repeat; a
			// frequency other than daily, weekly, monthly or yearly also leaves it empty.
			try {
				JSONObject recurrenceObject = jsonParam
						.getJSONObject("recurrence");
				// FREQ
				String frequency = Utils.getJsonValue(recurrenceObject,
						"frequency");
				// BYDAY
				String daysInWeek = Utils.getJsonValue(recurrenceObject,
						"daysInWeek");
				// BYMONTHDAY
				String daysInMonth = Utils.getJsonValue(recurrenceObject,
						"daysInMonth");
				// BYMONTH
				String monthsInYear = Utils.getJsonValue(recurrenceObject,
						"monthsInYear");
				// INTERVAL
				String interval = Utils.getJsonValue(recurrenceObject,
						"interval");
				// UNTIL
				String expires = Utils.getJsonValue(recurrenceObject,
						"expires");
				// expires is compacted into an RRULE UNTIL stamp by turning the space into T,
				// dropping colons and dashes and appending Z, so "YYYY-MM-DD hh:mm:ss" becomes
				// "YYYYMMDDThhmmssZ".
				expires = expires.replaceAll(" ", "T").replaceAll(":", "")
						.replaceAll("-", "");
				expires += "Z";
				// 每天
				if (frequency.toLowerCase().equalsIgnoreCase("daily")) {
					recurrence.append("FREQ=DAILY;");
					recurrence.append("INTERVAL=" + interval + ";");
					recurrence.append("UNTIL=" + expires);
				}// 每周
				else if (frequency.toLowerCase().equalsIgnoreCase("weekly")) {
					recurrence.append("FREQ=WEEKLY;");
					String days = "BYDAY=" + daysInWeek + ";";
					// Weekday numbers 1 to 7 become MO to SU by plain text replacement, so a
					// daysInWeek of "1,3,5" gives BYDAY=MO,WE,FR;.
					days = days.replace("1", "MO").replace("2", "TU")
							.replace("3", "WE").replace("4", "TH")
							.replace("5", "FR").replace("6", "SA")
							.replace("7", "SU");
					recurrence.append(days);
					recurrence.append("INTERVAL=" + interval + ";");
					recurrence.append("UNTIL=" + expires);
				}// 每月
				else if (frequency.toLowerCase().equalsIgnoreCase("monthly")) {
					recurrence.append("FREQ=MONTHLY;");
					recurrence.append("BYMONTHDAY=" + daysInMonth + ";");
					recurrence.append("INTERVAL=" + interval + ";");
					recurrence.append("UNTIL=" + expires);
				}// 每年
				else if (frequency.toLowerCase().equalsIgnoreCase("yearly")) {
					recurrence.append("FREQ=YEARLY;");
					recurrence.append("BYMONTH=" + monthsInYear + ";");
					recurrence.append("INTERVAL=" + interval + ";");
					recurrence.append("UNTIL=" + expires);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 日历开始和结束时间
			long beginTime = (new Date()).getTime();
			long endTime = (new Date()).getTime();
			// Both times default to the current moment, and both parses finish before either value
			// is set, so if start or end fails to parse, the event opens as a zero-length entry at
			// the current time.
			try {
				String datePattern;
				datePattern = "yyyy-MM-dd HH:mm:ss";
				// SimpleDateFormat reads start and end in the device's default time zone.
				SimpleDateFormat dataFormat = new SimpleDateFormat(datePattern);
				Date dateS = dataFormat.parse(start);
				Date dateE = dataFormat.parse(end);
				GregorianCalendar calendarS = new GregorianCalendar();
				calendarS.setTime(dateS);
				beginTime = calendarS.getTimeInMillis();
				GregorianCalendar calendarE = new GregorianCalendar();
				calendarE.setTime(dateE);
				endTime = calendarE.getTimeInMillis();
			} catch (Exception pe) {
				pe.printStackTrace();
			}
			// 是否全天
			boolean isAllDay = Boolean.parseBoolean(allDay);
			// Boolean.parseBoolean is true only for "true", ignoring case; any other value,
			// including null, means the event is not all-day.
			Intent intent = null;
			// API 14 and later use ACTION_INSERT; older versions use ACTION_EDIT with the same
			// extras.
			if (Build.VERSION.SDK_INT >= 14) {
				intent = new Intent(Intent.ACTION_INSERT);
			} else {
				intent = new Intent(Intent.ACTION_EDIT);
			}
			intent.setType("vnd.android.cursor.item/event")
					.putExtra("beginTime", beginTime)
					.putExtra("endTime", endTime).putExtra("allDay", isAllDay)
					.putExtra(Events.TITLE, summary)
					.putExtra(Events.DESCRIPTION, description)
					.putExtra(Events.EVENT_LOCATION, location)
					.putExtra(Events.RRULE, recurrence.toString());
			webView.startActivity(intent);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * JavascriptInterface 保存图片到相册  savePicture event
	 * @param json String
	 */
	@Override
	public final void addpicture(String json) {
		// The lock covers only creating and starting the thread; the download and save run
		// unlocked inside StorePictureThread.
		synchronized (this) {
			Thread storePicture = new StorePictureThread(this, json);
			storePicture.setName("[JavascriptInterface] storePicture");
			storePicture.start();
		}
	}
	
	/**
	 * JavascriptInterface 添加桌面快捷方式 addBookmark event
	 * @param json String
	 */
	@Override
	public final void addbookmark(String json) {
		webView.startBookmarkThread(json);
	}
	
	/**
	 * 提供 JavascriptInterface 在浏览器中打开  openBySystem event
	 * @param json String
	 */
	@Override
	public final void openbysystem(String json) {
		try {
			JSONObject jsonParam = new JSONObject(json);
			// getString throws when url is absent, which lands in the catch and opens nothing.
			String url = jsonParam.getString("url");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			webView.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提供 JavascriptInterface supports event，通知页面处理
	 */
	@Override
	public final void supports() {
		LogUtil.addLog("browserView support");
		// Message 1 goes to pageHandler only when a handler exists; otherwise the call just logs.
		if (webView.pageHandler != null) {
			webView.pageHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * 设置广告数据并通知页面 loadSdkInfo event
	 */
	@Override
	public final void loadsdkinfo(String json) {
		LogUtil.addLog("browserView loadsdkinfo");
		if (webView.adWebView != null) {
			// The ad data is handed to adWebView before message 2 is posted, so pageHandler sees
			// the data already set.
			webView.adWebView.setmData(SdkWebView.adEntity);
		}
		if (webView.pageHandler != null) {
			webView.pageHandler.sendEmptyMessage(2);
		}
	}
	
	/**
     * 播放视频 openVideo event
     * @param json String
     */
	@Override
	public final void openvideo(String json) {
		// The argument here is a URL-encoded video address, not JSON; it is decoded and offered as
		// video/mp4 to any app that accepts it, and an empty string is ignored.
		if (json.length() > 0) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse(URLDecoder.decode(json,"utf-8")),
						"video/mp4");
				webView.startActivity(intent);
			} catch (Exception e) {
				LogUtil.addErrorLog("播放video错误");
			}
		}
	}
	
	/**
	 * 设置分享内容 setShareContent event
	 * @param json String
	 */
	@Override
	public final void setShareContent(String json) {
		// The json argument is not read; the call only tells adWebView that share content is
		// ready.
		webView.adWebView.onShareInit();
	}

	/**
	 * 分享点击 share event
	 * @param json String
	 */
	@Override
	public final void share(String json) {
		webView.adWebView.onShareClicked();
	}

	/**
	 * 运动传感器关闭 closeSensor event
	 */
	@Override
	public final void closesensor() {
		LogUtil.addLog("browserView closeSensor");
		webView.adWebView.closeSensor();
	}
	
	/**
	 * 开始吹气 startblow event
	 */
	@Override
    public final void startblow() {
	    LogUtil.addLog("browserView startblow");
	    // A single RecordThread is created lazily and reused by repeated startblow calls until
	    // endblow clears it.
	    if (webView.recordThread == null) {
    		webView.recordThread = new RecordThread(new RecordHandler(this));
    	}
    	webView.recordThread.startBlow();
	}
    
    /**
     * 运动传感器开启 opensensor event
     */
	@Override
	public final void opensensor() {
		LogUtil.addLog("browserView openSensor");
		webView.adWebView.openSensor();
	}
	
    /**
     * 停止吹气 endblow event
     */
	@Override
    public final void endblow() {
        LogUtil.addLog("browserView endblow");
        if (webView.recordThread != null) {
        	// Clearing the field after stopBlow means the next startblow builds a fresh
        	// RecordThread and RecordHandler.
        	webView.recordThread.stopBlow();
        	webView.recordThread = null;
        }
    }

	@Override
	public final void actevt(String json) {
	}
}
