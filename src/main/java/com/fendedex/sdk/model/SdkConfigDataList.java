/*
 * A list of configs in which index 0 is always the current config. Every method locks the list, so
 * the same instance can be shared across threads.
 */
package com.fendedex.sdk.model;

import com.fendedex.sdk.controller.adsmogoconfigsource.SdkConfigData;

import java.util.ArrayList;

/**
 * The configs one config center has received. The first is the current one, in use; a config
 * added later waits until a start asks for the newest, which then replaces the older ones.
 */
public class SdkConfigDataList {

	private final ArrayList<SdkConfigData> configs = new ArrayList<SdkConfigData>();

	public synchronized int size() {
		return configs.size();
	}

	public synchronized void addConfigData(SdkConfigData data) {
		configs.add(data);
	}

	/** Replaces the current config, or adds it to an empty list. */
	public synchronized void updateConfigData(SdkConfigData data) {
		// set(0) would throw on an empty list, so the first config is added instead.
		if (configs.isEmpty()) {
			configs.add(data);
		} else {
			configs.set(0, data);
		}
	}

	/**
	 * @param newest true switches to the newest config before it is returned
	 * @return the current config, or null when there is none
	 */
	public synchronized SdkConfigData getConfigData(boolean newest) {
		if (configs.isEmpty()) {
			return null;
		}
		// Example: with configs [A, B, C], getConfigData(true) removes A and B and returns C,
		// while getConfigData(false) would have returned A and kept all three.
		if (newest) {
			// the older configs are no longer used
			configs.subList(0, configs.size() - 1).clear();
		}
		return configs.get(0);
	}

	public synchronized SdkConfigData getCurConfigData() {
		return getConfigData(false);
	}
}
