/*
 * Mutable holder for one ad slot's request settings and its loaded configuration list, reached
 * through SdkConfigInterface.getSdkConfigCenter. The config sources and ConfigCallService read
 * appid, country code and ad type to build requests. AudienceSender overwrites the country code,
 * city and coordinates after geocoding. RefreshTask and SplashTimerTask read adsMogoConfigDataList
 * to decide whether ads can load. No accessor copies or validates its value, and none is
 * synchronized.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource;

import android.location.Location;
import android.view.ViewGroup;

import com.fendedex.sdk.model.SdkConfigDataList;

import java.util.Hashtable;

public class SdkConfigCenter
{
	/**
	 * Static, so this table and pendingCache below are shared by every instance in the process.
	 */
	public static Hashtable dataCache = new Hashtable();

	public static Hashtable pendingCache = new Hashtable();
	private String appid;
	/**
	 * Fixed into ConfigCallService's URL template at construction and passed to parseConfig and
	 * saveConfig. AudienceSender may replace it with a lower-case code from geocoding.
	 */
	private String countryCode;
	private String cityName;
	/**
	 * A "lat,lng" string set by AudienceSender from the last known location; it stays null until
	 * then and is sent as empty.
	 */
	private String latitudeAndlongitude;
	private boolean sendDataed = false;

	private int width;

	private int height;

	/**
	 * Compared against 32 by ConfigSource, RefreshTask and AudienceSender's callers to choose
	 * between the scheduled refresh path and AdLoader, and between retrying and reporting no info.
	 */
	private int adType;

	private int adSize;

	private boolean manualRefresh;

	private Location mogoLocation;

	/**
	 * Selects which source chain RefreshTask builds: express or normal.
	 */
	private boolean expressMode;

	/**
	 * A non-empty size is how RefreshTask and SplashTimerTask tell that a config is loaded.
	 * AudienceSender reads locationOn from getCurConfigData().getExtra().
	 */
	public SdkConfigDataList adsMogoConfigDataList = new SdkConfigDataList();

	private ViewGroup view;

	private ViewGroup customView;

	/**
	 * Defaults to 1 rather than 0.
	 */
	private int adps = 1;

	private int pngSize;

	private boolean rotateDefinedAd = false;

	public int getAdSize()
	{
		return this.adSize;
	}

	public int getAdType()
	{
		return this.adType;
	}

	public int getAdps()
	{
		return this.adps;
	}

	public String getAppid()
	{
		return this.appid;
	}

	public String getCityName()
	{
		return this.cityName;
	}

	public String getCountryCode()
	{
		return this.countryCode;
	}

	public ViewGroup getCustomView()
	{
		return this.customView;
	}

	public int getHeight()
	{
		return this.height;
	}

	public String getLatitudeAndlongitude()
	{
		return this.latitudeAndlongitude;
	}

	public Location getMogoLocation()
	{
		return this.mogoLocation;
	}

	public int getPngSize()
	{
		return this.pngSize;
	}

	public ViewGroup getView()
	{
		return this.view;
	}

	public int getWidth()
	{
		return this.width;
	}

	public boolean isExpressMode()
	{
		return this.expressMode;
	}

	public boolean isManualRefresh()
	{
		return this.manualRefresh;
	}

	public boolean isRotate_DEFINED_AD()
	{
		return this.rotateDefinedAd;
	}

	public boolean isSendDataed()
	{
		return this.sendDataed;
	}

	public void setAdSize(int adSize)
	{
		this.adSize = adSize;
	}

	public void setAdType(int adType)
	{
		this.adType = adType;
	}

	public void setAdps(int adps)
	{
		this.adps = adps;
	}

	public void setAppid(String appid)
	{
		this.appid = appid;
	}

	public void setCityName(String cityName)
	{
		this.cityName = cityName;
	}

	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}

	public void setCustomView(ViewGroup customView)
	{
		this.customView = customView;
	}

	public void setExpressMode(boolean expressMode)
	{
		this.expressMode = expressMode;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setLatitudeAndlongitude(String latitudeAndlongitude)
	{
		this.latitudeAndlongitude = latitudeAndlongitude;
	}

	public void setManualRefresh(boolean manualRefresh)
	{
		this.manualRefresh = manualRefresh;
	}

	public void setMogoLocation(Location location)
	{
		this.mogoLocation = location;
	}

	public void setPngSize(int pngSize)
	{
		this.pngSize = pngSize;
	}

	public void setRotate_DEFINED_AD(boolean rotateDefinedAd)
	{
		this.rotateDefinedAd = rotateDefinedAd;
	}

	public void setSendDataed(boolean sendDataed)
	{
		this.sendDataed = sendDataed;
	}

	public void setView(ViewGroup view)
	{
		this.view = view;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}


}
