/*
 * Reads device, network and app facts from Android system services for the SDK's reports. Each
 * reader wraps its service call in a try and turns a null answer or any exception into an empty
 * result. Callers can therefore join the results into a request without checks. getDeviceID chains
 * two of these readers, and packageInfo is the shared lookup behind both version readers.
 */
package com.fendedex.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * What the SDK reports of the device and the app. Every method answers "" (or 0) where the
 * device gives nothing, a permission is missing or the context is gone.
 */
public final class GetUserInfo {

	private GetUserInfo() {
	}

	/** The device id: the IMEI where the app may read it, else the Android id. */
	public static String getDeviceID(Context context) {
		String imei = getImei(context);
		// An IMEI that is missing or refused falls back to the Android id, so the result is empty
		// only when both are empty.
		return imei.length() > 0 ? imei : getAndroidId(context);
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			// no phone, no permission, or a platform that no longer gives it
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** The Wi-Fi MAC address, as "aa:bb:..."; never null. */
	public static String getIDByMAC(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// Missing connection info and a missing address both end up as an empty string.
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Any failure, including a null context or an unknown package, is thrown to the two callers,
	 * which map it to 0 or an empty string.
	 */
	private static PackageInfo packageInfo(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static int getVersionCode(Context context) {
		try {
			// A real version code and a failed lookup can both give 0, and callers cannot tell
			// them apart.
			return packageInfo(context).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			String name = packageInfo(context).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		// Unlike the other readers, this one checks for a null context instead of catching an
		// exception.
		return context == null ? "" : context.getPackageName();
	}

	/** "wifi", "mobile" (or the connection's type name), or "" when offline. */
	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// The platform's type name is lowercased, so an active network of any other kind gives
			// its own name in lower case.
			return info == null ? "" : info.getTypeName().toLowerCase();
		} catch (Exception e) {
			return "";
		}
	}

	/** The mobile network's operator code (MCC+MNC). */
	public static String getOperators(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// This is the network the phone is registered on now, which can differ from the SIM
			// operator that getProvidersName reads.
			String op = tm.getNetworkOperator();
			return op == null ? "" : op;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The SIM operator as a name: 中国移动, 中国联通 or 中国电信 by its MCC+MNC, else "".
	 */
	public static String getProvidersName(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String op = tm.getSimOperator();
			if (op == null) {
				op = "";
			}
			// The prefix groups are tested in order and the first match wins. For example, a SIM
			// operator of 460011 fails the first group and matches 46001 in the second. A null
			// operator has become empty, matches nothing and falls through to the empty result.
			if (op.startsWith("46000") || op.startsWith("46002") || op.startsWith("46007")) {
				return "中国移动";
			}
			if (op.startsWith("46001") || op.startsWith("46006")) {
				return "中国联通";
			}
			if (op.startsWith("46003") || op.startsWith("46005") || op.startsWith("46011")) {
				return "中国电信";
			}
			return "";
		} catch (Exception e) {
			return "";
		}
	}

	/** The device's first IPv4 address that is not a loopback one, or "". */
	public static String getIpAddress() {
		try {
			// Interfaces and addresses are walked in the order the platform lists them, so with
			// several networks up, the first qualifying address found is returned. IPv6 addresses
			// are skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no network interface readable
		}
		// Reached when no address qualified or the listing threw, which includes a null
		// enumeration passed to Collections.list.
		return "";
	}

	/** "widthxheight" in pixels. */
	public static String getScreenSize(Context context) {
		// The pixel values follow the current orientation: a 1080 by 1920 portrait screen gives
		// 1080x1920, and turned it gives 1920x1080.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	/** Its content is not known from its callers, so it adds nothing to the report. */
	public static String GetxCxPxUxIxnxfxox() {
		return "";
	}

	/** Total memory in kB. */
	public static String getMemoryInfo(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(info);
			// totalMem is in bytes and integer division by 1024 gives kilobytes, so 2147483648
			// bytes becomes 2097152.
			return String.valueOf(info.totalMem / 1024);
		} catch (Exception e) {
			return "";
		}
	}

	/** The external storage's path, or "" when none is mounted. */
	public static String getSDcardPath() {
		// Only the fully mounted state counts, so storage mounted read-only also gives an empty
		// string.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return "";
	}
}
