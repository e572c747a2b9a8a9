/*
 * Holds the host parts and the path formats from which request URLs are built: a prefix,
 * getSecondDomain and a third domain form the host, followed by one of the paths. The %s slots of
 * each path are filled in the order its comment lists. The paths are public and not final, so any
 * code can replace them at run time.
 */
package com.fendedex.sdk.util;

import java.util.ArrayList;

/**
 * The SDK server's domain parts and paths. A host is a prefix (cfg., imp., blk., req., api2.), the
 * second domain and one third domain, e.g. cfg.fendedex.example.
 */
public final class SdkRequestDomain {

	/**
	 * The list holds a single entry. Changes made through the list that getThirdDomains returns
	 * are seen by every caller, because the list is handed out as is.
	 */
	private static final ArrayList<String> THIRD_DOMAINS = new ArrayList<String>();
	static {
		THIRD_DOMAINS.add(".example");
	}

	/** Config path: sdk version, app id, country, ad type; the caller appends "/" + timestamp. */
	public static String urlConfig = "/config/%s/%s/%s/%s";
	/**
	 * Click path: app id, country, nid, type, ad type, "0", tag, then "?" or "/1?" where the query
	 * starts, then the device id.
	 */
	public static String urlClick = "/clk/%s/%s/%s/%s/%s/%s/%s%suuid=%s";
	/** Request, impression and blank count: app id, country, ad type, nid_types, blank flag, device id. */
	public static String urlStat = "/stat.ashx?aid=%s&cn=%s&adtype=%s&nts=%s&bk=%s&uuid=%s";
	/**
	 * Upload of one kept count: app id, nid, type, ad type, country, then the request, impression,
	 * click and blank counts, and the device id.
	 */
	public static String urlBackup = "/backup.ashx?aid=%s&nid=%s&type=%s&adtype=%s&cn=%s&req=%s&imp=%s&clk=%s&bk=%s&uuid=%s";

	private SdkRequestDomain() {
	}

	public static String getSecondDomain() {
		return "fendedex";
	}

	public static ArrayList<String> getThirdDomains() {
		return THIRD_DOMAINS;
	}

	/**
	 * The first entry is always taken. An emptied list makes this throw IndexOutOfBoundsException.
	 */
	public static String getThirdDomain() {
		return THIRD_DOMAINS.get(0);
	}
}
