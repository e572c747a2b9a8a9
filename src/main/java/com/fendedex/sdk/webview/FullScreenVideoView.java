package com.fendedex.sdk.webview;

import android.content.Context;
import android.widget.VideoView;

/**
 * VideoView that fills all the space it is given.
 */
public final class FullScreenVideoView extends VideoView {
	public FullScreenVideoView(Context context) {
		super(context);
	}
	/**
	 * Measures to the full available size, ignoring the video's aspect ratio.
	 */
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 0 as the default, AT_MOST and EXACTLY specs yield the full spec size and may
		// stretch the video. UNSPECIFIED yields 0.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
