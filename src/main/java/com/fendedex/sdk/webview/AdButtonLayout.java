/*
 * Fits an ad's close button to the space the ad gets. When this view's size changes, it picks a
 * usable size. It builds the close button and its params once and caches them on the shared
 * SdkLayout, then adds the button to the close container. Last, it posts a LayoutUpdater that
 * resizes that container, centered, inside the content layout.
 */
package com.fendedex.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;

final class AdButtonLayout extends RelativeLayout {
	/**
	 * Shared layout that holds the close button, its params, the close container and the handler;
	 * LayoutUpdater reads it too.
	 */
	final SdkLayout layout;
	private ViewGroup parentGroup;
	final RelativeLayout contentLayout;
	private Activity activity;

	AdButtonLayout(SdkLayout layout, Context context, ViewGroup parentGroup, RelativeLayout contentLayout, Activity activity) {
		super(context);
		this.layout = layout;
		this.parentGroup = parentGroup;
		this.contentLayout = contentLayout;
		this.activity = activity;
	}

	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The size comes from parentGroup, else from contentLayout, and never from w and h. It
		// counts only when the width exceeds 100 and the height exceeds 20. Example: a parent of
		// 320x10 skips the measured-size try, which needs both values small, and so takes
		// contentLayout's measured size.
		int layoutWidth, layoutHeight;
		try {
			layoutWidth = parentGroup.getWidth();
			layoutHeight = parentGroup.getHeight();
			if (layoutWidth <= 100 && layoutHeight <= 20) {
				layoutWidth = parentGroup.getMeasuredWidth();
				layoutHeight = parentGroup.getMeasuredHeight();
			}
			if (layoutWidth <= 100 || layoutHeight <= 20) {
				layoutWidth = contentLayout.getMeasuredWidth();
				layoutHeight = contentLayout.getMeasuredHeight();
			}
			/**
			 * Prevent aLayout width & height be an inappropriate value.
			 */
			if (layoutWidth > 100 && layoutHeight > 20) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				// The params are built once, and only for ad types 2 and 16, sized to the close
				// icon bitmap.
				if (layout.closeButtonParams == null) {
					if (layout.configCenter.getAdType() == 2) {
						Bitmap closeIconBitmap = layout.closeIcon.getBitmap();
						layout.closeButtonParams = new RelativeLayout.LayoutParams(
								closeIconBitmap.getWidth(),
								closeIconBitmap.getHeight());
						layout.closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						layout.closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
						layout.closeButtonParams.setMargins(0, 0, 10, 0);
					} else if(layout.configCenter.getAdType() == 16){
						Bitmap closeIconBitmap = layout.closeIcon.getBitmap();
						layout.closeButtonParams = new RelativeLayout.LayoutParams(
								closeIconBitmap.getWidth(),
								closeIconBitmap.getHeight());
						layout.closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
						layout.closeButtonParams.setMargins(0, 0, 0, 0);
					}
				}
				if (layout.closeButton == null) {
					layout.closeButton = new Button(activity);
					layout.closeButton.setBackgroundDrawable(layout.closeIcon);
				} else {
					// A reused button that is still attached is detached by clearing its parent,
					// which removes every child of that parent.
					ViewParent closeButtonViewParent = layout.closeButton.getParent();
					if (closeButtonViewParent != null) {
						((RelativeLayout) closeButtonViewParent).removeAllViews();
					}
				}
				layout.closeContainer.addView(layout.closeButton, layout.closeButtonParams);
				// The resize is posted rather than applied inside this size callback.
				layout.handler.post(new LayoutUpdater(this, layoutParams));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
