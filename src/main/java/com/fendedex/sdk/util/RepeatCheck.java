/*
 * Keeps a lazily filled, process-wide set of installed package names, guarded by the class lock.
 * clearCache empties it so that the next getInstalledApps call reads the package manager again.
 * isAppInstalled bypasses the set and asks the package manager on every call.
 */
package com.fendedex.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Knows which apps are installed, so an ad for an app the user already has can be replaced.
 */
public final class RepeatCheck {

	private static Set<String> installed = null;

	private RepeatCheck() {
	}

	/** Reads the installed packages once and keeps them. */
	public static synchronized Set<String> getInstalledApps(Context context) {
		// The set is built once and then handed out as the same shared object, so apps installed
		// later are missed until clearCache runs.
		if (installed == null) {
			installed = new HashSet<String>();
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			for (PackageInfo info : packages) {
				installed.add(info.packageName);
			}
		}
		return installed;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	static synchronized void clearCache() {
		installed = null;
	}
}
