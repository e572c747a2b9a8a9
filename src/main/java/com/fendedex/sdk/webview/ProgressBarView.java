/*
 * Draws a bar whose filled width tracks progress. Every setProgress call shows the bar, redraws it
 * and posts a message, so that ProgressBarHandler can hide it when progress reaches 100.
 */
package com.fendedex.sdk.webview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

///////////////////////////////////
// 功能描述：页面加载进度条
///////////////////////////////////
final class ProgressBarView extends View {

	/**
	 * 加载进度 0-100
	 */
	int progress = 0;

	private Paint paint = new Paint();

	/**
	 * 到100时隐藏进度条
	 */
	private ProgressBarHandler handler;

	ProgressBarView(SdkWebView webView) {
		super(webView);
		paint.setColor(Color.rgb(51, 153, 255));
		handler = new ProgressBarHandler(this);
	}

	/**
	 * 显示进度，100时隐藏
	 * @param progress int
	 */
	final void setProgress(int progress) {
		this.progress = progress;
		setVisibility(View.VISIBLE);
		invalidate();
		handler.sendEmptyMessage(0);
	}

	protected final void onDraw(Canvas canvas) {
		// The fill width scales with progress, so on a 720 px wide view a progress of 40 draws 288
		// px.
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}
