/*
 * A one-method callback that AdLoader.load invokes with no arguments.
 */
package com.fendedex.sdk.util;

/**
 * Starts the config refresh once the loader is ready.
 */
public interface ConfigStarter {
	void scheduleRefresh();
}
