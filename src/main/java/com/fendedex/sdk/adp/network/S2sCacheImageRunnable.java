/*
 * Runs on a background thread and caches the entity's image under appid + "MOGO" + mogoName.
 * S2sRequestRunnable gives its preferences file the same name.
 */
package com.fendedex.sdk.adp.network;

final class S2sCacheImageRunnable implements Runnable {
	private S2sRequestRunnable s2sRequestRunnable;

	S2sCacheImageRunnable(S2sRequestRunnable r) {
		this.s2sRequestRunnable = r;
	}

	@Override
	public void run() {
		s2sRequestRunnable.adapter.cacheSplashImage(s2sRequestRunnable.adapter.s2sEntity.getImgUrl(),
				s2sRequestRunnable.adapter.adConfig.getAppid() + "MOGO" + s2sRequestRunnable.adapter.mogoName);
	}

}
