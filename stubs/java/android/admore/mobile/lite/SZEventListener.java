package android.admore.mobile.lite;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Plain stand-in for the AdMore "lite" ad SDK's event listener (an ad service, not rebuilt here):
 * the ad page in the given web view asks, through its script object "admore", for the action a tap
 * on the ad starts; the listener carries it out on the main thread. The SDK tells whether the Weibo
 * app is installed. completeAction() marks the action done.
 */
public abstract class SZEventListener {

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());

	public SZEventListener(Context context, WebView webView) {
		this.context = context;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new PageEvents(), "admore");
	}

	public abstract void downloadApp(String url, String method, String packageName);

	public abstract void launchApp(String url, String fallback);

	public abstract void launchWeiboApp(boolean isSinaWeiboInstalled, String url);

	public abstract void makeCall(String phoneNumber);

	public abstract void openExternalBrowser(String url);

	public abstract void openInnerBrowser(String url);

	public abstract void sendMail(String recipient, String subject, String attach);

	public abstract void sendSMS(String recipient, String message);

	public void completeAction() {
		Log.d("admore", "action done");
	}

	/** The page's events. */
	public final class PageEvents {

		@JavascriptInterface
		public void downloadApp(String url, String method, String packageName) {
			main.post(() -> SZEventListener.this.downloadApp(url, method, packageName));
		}

		@JavascriptInterface
		public void launchApp(String url, String fallback) {
			main.post(() -> SZEventListener.this.launchApp(url, fallback));
		}

		@JavascriptInterface
		public void launchWeiboApp(String url) {
			boolean installed;
			try {
				context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				installed = false;
			}
			final boolean weibo = installed;
			main.post(() -> SZEventListener.this.launchWeiboApp(weibo, url));
		}

		@JavascriptInterface
		public void makeCall(String phoneNumber) {
			main.post(() -> SZEventListener.this.makeCall(phoneNumber));
		}

		@JavascriptInterface
		public void openExternalBrowser(String url) {
			main.post(() -> SZEventListener.this.openExternalBrowser(url));
		}

		@JavascriptInterface
		public void openInnerBrowser(String url) {
			main.post(() -> SZEventListener.this.openInnerBrowser(url));
		}

		@JavascriptInterface
		public void sendMail(String recipient, String subject, String attach) {
			main.post(() -> SZEventListener.this.sendMail(recipient, subject, attach));
		}

		@JavascriptInterface
		public void sendSMS(String recipient, String message) {
			main.post(() -> SZEventListener.this.sendSMS(recipient, message));
		}
	}
}
