/*
 * Shows a full-screen splash ad at launch, then opens MusicLibrary once the ad closes. onCreate
 * enables push, starts an update check and logs the push registration id before it builds the
 * splash. The listener only logs, except when the splash closes. Back is swallowed, and analytics
 * is told of every pause and resume.
 */
package com.raldaro.apolloMod.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.fendedex.apollo.R;
import com.fendedex.sdk.splash.SdkSplash;
import com.fendedex.sdk.splash.SdkSplashListener;
import com.fendedex.sdk.util.SdkSplashMode;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

public class OpenAcitivty extends Activity {
	
	static String mogoID = "YOUR_MOGO_APP_ID";
	SdkSplash adsmogoSplash;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_splash);
	
	PushAgent mPushAgent = PushAgent.getInstance(this);
	mPushAgent.enable();
	PushAgent.getInstance(this).onAppStart();
	UmengUpdateAgent.update(this);
    Log.d("PUSH", "\u05e2\ufffd\ufffdid------"+UmengRegistrar.getRegistrationId(this));
	
	// The splash is built from the static app id in full-screen mode, and its listener alone
	// drives the move onward.
	SdkSplash adsmogoSplash = new SdkSplash(this, mogoID,SdkSplashMode.FULLSCREEN);
	adsmogoSplash.setSdkSplashListener(new SdkSplashListener() {

		@Override
		public void onSplashSucceed() {
			Log.d("OPEN", "onSplashSucceed");
		}

		@Override
		public void onSplashRealClickAd(String adapter) {
			Log.d("OPEN", "onSplashRealClickAd");
		}

		@Override
		public void onSplashError(String msg) {
			Log.d("OPEN", "onSplashError");
		}

		@Override
		public void onSplashClose() {
			Log.d("OPEN", "onSplashClose");
			// Splash finished: continue to the music library
			Intent i = new Intent(OpenAcitivty.this, MusicLibrary.class);
			startActivity(i);
			// finish() removes the splash from the back stack, so pressing Back in the library
			// does not return here.
			finish();
		}

		@Override
		public void onSplashClickAd(String adapter) {
			Log.d("OPEN", "onSplashClickAd");
			
		}
	});
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		// Back is swallowed while the splash is showing
		return true;
	} else {
		return super.onKeyDown(keyCode, event);
	}
}
	@Override
protected void onPause() {
	super.onPause();
	// This is paired with onResume so analytics can track how long this screen is visible.
	MobclickAgent.onPause(this);
}
	
	@Override
protected void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
}
}
