/*
 * Runs one APK download per start command on its own thread and stops itself with that command's
 * id when the download ends. download reports the request and writes the link's body into a file
 * under the app's downloads directory. On success it reports the download, shows a toast and, if
 * asked, opens the installer. Any failure before that deletes the partial file, shows a toast and
 * returns without the later reports. Toasts are posted to the main looper because download runs
 * off it.
 */
package com.fendedex.sdk.controller.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkUtilTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK that an ad links to ("mogo_link"), under its title ("mogo_title"), off the
 * main thread. The ad's report URLs are called at their steps: "rurl" when the download is
 * requested, "durl" when it has downloaded, "iurl" when the install is offered, which
 * "promptInstall" other than 0 asks for. A link that fails is reported to the user and ends the
 * download.
 */
public class UpdateService extends Service {

	/**
	 * Bound to the main looper so that toasts shown from the download thread run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		// A restarted service can receive a null intent, and then there is nothing to download.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					download(intent);
				} finally {
					// In finally so that the service stops even when download throws.
					stopSelf(startId);
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	private void download(Intent intent) {
		String title = intent.getStringExtra("mogo_title");
		String link = intent.getStringExtra("mogo_link");
		report(intent.getStringExtra("rurl"));
		// getExternalFilesDir can return null when external storage is not available; the app's
		// internal files directory is used then.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// String.valueOf keeps a null link from failing here; new URL(null) then throws, and the
		// catch below handles it as a failed download.
		File apk = new File(dir != null ? dir : getFilesDir(), SdkUtilTool.md5(String.valueOf(link)) + ".apk");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// Any status other than 200 is treated as a failure: the IOException thrown here goes
			// to the catch below.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				// Both streams are closed whether or not the copy finished; an error from either
				// one also reaches the catch.
				out.close();
				in.close();
			}
		} catch (Exception e) {
			L.e("AdsMOGO SDK", "download failed: " + link, e);
			// Removes the partial file. The method returns here, so durl and iurl are never
			// reported for a failed download.
			apk.delete();
			toast("\"" + title + "\"下载失败");
			return;
		}
		L.i("AdsMOGO SDK", "downloaded \"" + title + "\" to " + apk);
		report(intent.getStringExtra("durl"));
		toast("\"" + title + "\"下载完成");
		if (intent.getIntExtra("promptInstall", 0) != 0) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			// Needed because a Service has no task of its own to start an activity into.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(install);
				// Reported only when startActivity returned without throwing; a failure to open
				// the installer is only logged.
				report(intent.getStringExtra("iurl"));
			} catch (Exception e) {
				L.e("AdsMOGO SDK", "install of " + apk + " could not start", e);
			}
		}
	}

	private static void report(String url) {
		// A null or empty URL is skipped. The status is logged but never checked, so a failed
		// report does not stop the download.
		if (!TextUtils.isEmpty(url)) {
			L.i("AdsMOGO SDK", "download report " + url + " code:" + new SdkNetWorkHelper().getStatusCodeByGetType(url));
		}
	}

	private void toast(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UpdateService.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
