/*
 * Immutable after construction. A null extension is stored as "", so getVideoExt never returns
 * null. It is Serializable so it can be passed as an Intent extra, and serialVersionUID fixes the
 * stream version.
 */
package com.fendedex.sdk.model.obj;

import java.io.Serializable;

/**
 * A server-to-server video ad, handed to the player (SdkWebView, extra "s2s"): the video's URL,
 * whether it shows a close button (1) and the file extension it is cached under (empty: streamed
 * only).
 */
public class S2SVideoAd implements Serializable {

	private static final long serialVersionUID = 1L;

	private String videoUrl = "";
	private int videoClosable;
	private String videoExt = "";

	public S2SVideoAd(String videoUrl, int videoClosable, String videoExt) {
		this.videoUrl = videoUrl;
		this.videoClosable = videoClosable;
		this.videoExt = videoExt == null ? "" : videoExt;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public int getVideoClosable() {
		return videoClosable;
	}

	public String getVideoExt() {
		return videoExt;
	}
}
