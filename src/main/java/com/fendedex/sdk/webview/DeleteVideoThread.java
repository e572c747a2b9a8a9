/*
 * Deletes the cached video file whose path comes from the SdkWebView reached through the given
 * VideoErrorListener, on its own thread.
 */
package com.fendedex.sdk.webview;

import com.fendedex.sdk.util.L;

import java.io.File;

///////////////////////////////////
// 功能描述：删除本地缓存的Video的线程
///////////////////////////////////
final class DeleteVideoThread extends Thread {

	/**
	 * VideoErrorListener
	 */
	private VideoErrorListener listener;
	
	/**
	 * 视频删除构造方法
	 * @param listener VideoErrorListener
	 */
	DeleteVideoThread(VideoErrorListener listener) {
		this.listener = listener;
	}

	/**
	 * 删除本地视频文件
	 */
	public final void run() {
		File file = new File(listener.webView.videoFilePath);
		// A missing file is skipped without logging; only a real delete attempt logs whether it
		// succeeded.
		if (file.exists()) {
			L.d("Acme Kit", "Delete local video is " + file.delete());
		}
	}
}
