/*
 * Builds and shows a full-screen translucent dialog that wraps an ad view in a transparent
 * RelativeLayout, with an optional close button at the top right. The back key, close button and
 * cancel events go to the package listeners, which read and update backPressCount, firstShow and
 * tapCount and call the adapter. setAdapter must come before showWithCloseButton, because the
 * cancel listener is only attached when an adapter is already set. dismiss cancels the dialog, and
 * this fires that listener.
 */
package com.fendedex.sdk.webview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.util.SdkUtilTool;

import java.io.InputStream;

public final class InterstitialDialog {
	private Dialog dialog;
	/**
	 * Starts true and is cleared by dismiss or by the cancel listener.
	 */
	boolean firstShow;
	/**
	 * Read and reset by BackKeyListener.
	 */
	int backPressCount;
	private int state;
	SdkAdapter adapter;
	private Activity activity;
	private Handler handler;
	private BitmapDrawable closeIcon;
	/**
	 * Set back to 0 by DialogCancelListener.
	 */
	int tapCount;
	public InterstitialDialog(Activity activity) {
		this.dialog = null;
		this.firstShow = true;
		this.backPressCount = 0;
		this.activity = activity;
		this.state = 0;
		this.handler = new Handler(activity.getMainLooper());
	}

	public final void show() {
		// Shows nothing before a dialog is built, once the activity is finishing, or when the
		// dialog is already on screen.
		if (this.activity != null && !this.activity.isFinishing() && this.dialog != null && !this.dialog.isShowing()) {
			this.dialog.show();
		}
	}

	/**
	 * A null view leaves everything unchanged. Otherwise any earlier dialog is replaced.
	 * withCloseButton adds the close button.
	 */
	public final void showWithCloseButton(View view, boolean withCloseButton) {
		if (view != null) {
			// A new Dialog replaces the field each time. The old one is not cancelled here.
			this.dialog = new Dialog(this.activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			RelativeLayout relativeLayout = new RelativeLayout(this.activity);
			relativeLayout.setBackgroundColor(Color.TRANSPARENT);
			relativeLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			if (withCloseButton) {
				try {
					ImageButton imageButton = new ImageButton(this.activity);
					// Only used when the icon is still cached from an earlier build. On the first
					// build the bitmap width is used, for example 48, giving a 48x48 button; later
					// builds get 60x60.
					int size = 60;
					if (this.closeIcon == null) {
						// The classpath resource is tried first, and the activity's assets are the
						// fallback.
						InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/adsmogo_rm_closeBtn.png");
						if (is == null) {
							is = SdkUtilTool.openAssetStream(this.activity, "adsmogo_rm_closeBtn.png");
						}
						this.closeIcon = new BitmapDrawable(is);
						size = this.closeIcon.getBitmap().getWidth();
						is.close();
					}
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					imageButton.setBackgroundDrawable(this.closeIcon);
					imageButton.setOnClickListener(new CloseButtonListener(this));
					relativeLayout.addView(imageButton, layoutParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.dialog.setContentView(relativeLayout);
			this.dialog.setOnKeyListener(new BackKeyListener(this));
			if (this.adapter != null) {
				// Without an adapter there is no cancel listener, so a cancel tells no adapter and
				// leaves tapCount as it is.
				this.dialog.setOnCancelListener(new DialogCancelListener(this));
			}
		}
	}

	/**
	 * Builds the dialog as showWithCloseButton does, with the view width x height px in its
	 * centre, and shows it.
	 */
	public final void showFullAdDialog(View view, boolean withCloseButton, int width, int height) {
		showWithCloseButton(view, withCloseButton);
		if (view != null) {
			// This replaces the MATCH_PARENT params set when the view was added, so the view is
			// centred at a fixed size.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			view.setLayoutParams(layoutParams);
		}
		// Runs even for a null view, so any dialog built earlier is shown again.
		show();
	}

	public final void setAdapter(SdkAdapter sdkAdapter) {
		this.adapter = sdkAdapter;
	}

	public final void dismiss() {
		if (this.dialog != null) {
			if (this.firstShow) {
				this.firstShow = false;
			}
			// Only a dialog that is showing is cancelled and dropped. One that was built but never
			// shown is kept for show().
			if (this.dialog != null ? this.dialog.isShowing() : false) {
				this.dialog.cancel();
				this.dialog = null;
			}
		}
	}
}
