/*
 * Background thread that, while the page's video is started, posts a progress task to the main
 * handler about once a second, as long as the video plays and is not paused.
 */
package com.fendedex.sdk.webview;

/**
 * 播放进度线程
 *
 */
public final class PlaybackProgressThread extends Thread
{
	/**
	 * 主页面对象
	 */
	private SdkWebView webView;
	
	/**
	 * 构造方法
	 * 
	 * @param webView 主页面对象
	 */
	public PlaybackProgressThread(SdkWebView webView)
	{
		this.webView = webView;
	}
	
	@Override
	public final void run()
	{
		try
		{
			while (webView.videoStarted)
			{
				if (!webView.videoPaused && webView.videoView.isPlaying())
				{
					try
					{
						// The task is posted rather than run here, so its work happens on the
						// handler's thread.
						webView.mainHandler.post(new PlaybackProgressTask(webView));
						
						sleep(1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}
}
