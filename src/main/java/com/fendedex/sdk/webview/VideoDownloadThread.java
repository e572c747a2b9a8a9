/*
 * Downloads url to path through SdkWebView.downloadFile. When that reports failure, it deletes the
 * file at path and logs the result.
 */
package com.fendedex.sdk.webview;

import com.fendedex.sdk.util.L;

import java.io.File;

///////////////////////////////////
// 功能描述：把正在播放的视频缓存到本地
///////////////////////////////////
final class VideoDownloadThread implements Runnable {

	private SdkWebView webView;

	private String url;

	private String path;

	VideoDownloadThread(SdkWebView webView, String url, String path) {
		this.webView = webView;
		this.url = url;
		this.path = path;
	}

	/**
	 * 下载失败时删除不完整的文件，下次播放重新在线播放
	 */
	public final void run() {
		if (!SdkWebView.downloadFile(url, path)) {
			// The delete call sits inside the log message, so it runs only on failure, and its
			// true or false result is what gets logged.
			L.w("AdsMOGO SDK", "video cache failed: " + url + " deleted " + new File(path).delete());
		}
	}
}
