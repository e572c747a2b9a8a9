/*
 * Saves a web image to the device gallery on a worker thread that WebJsBridge.addpicture starts.
 * It reads url from the JSON, downloads it with a one-shot HTTP GET, decodes the body to a bitmap,
 * inserts it into MediaStore, and broadcasts a media-scan request for the new entry. Errors at any
 * step are logged, and nothing is reported back to the page.
 */
package com.fendedex.sdk.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.fendedex.sdk.ycm.android.ads.util.LogUtil;
import com.fendedex.sdk.ycm.android.ads.util.Utils;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

///////////////////////////////////
// 功能描述：图片存储到相册
///////////////////////////////////
final class StorePictureThread extends Thread {
	
	private WebJsBridge jsBridge;
	
	private String jsonData;
	
	StorePictureThread(WebJsBridge jsBridge, String jsonData) {
		this.jsBridge = jsBridge;
		this.jsonData = jsonData;
	}
	
	public final void run() {
		try {
			JSONObject jsonParam = new JSONObject(jsonData);
			String url = Utils.getJsonValue(jsonParam, "url");
			// create default client
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			// Connection: close asks the server not to keep the socket open, since this client
			// makes only one request.
			get.addHeader("Connection", "close");
			HttpResponse response = client.execute(get);
			InputStream inputStream = null;
			int code = response.getStatusLine().getStatusCode();
			// Any status other than 200 leaves the stream null, so the method ends quietly without
			// saving or logging.
			if (code == 200) {
				inputStream = response.getEntity().getContent();
			}
			if (inputStream != null) {
				Bitmap imageBitmap = Utils.convertStreamToBitmap(inputStream);
				// The millisecond timestamp gives each saved title its own name, such as
				// picture-<millis>.jpg.
				long ts = System.currentTimeMillis();
				String imagePath = MediaStore.Images.Media.insertImage(
						jsBridge.webView.getContentResolver(), imageBitmap, "picture-"+ts+".jpg", "");
				if (imagePath!=null){
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.parse(imagePath);
					intent.setData(contentUri);
					jsBridge.webView.sendBroadcast(intent);
				} else {
					// A null path from insertImage is turned into an exception so it reaches the
					// same error log as the other failures.
					throw new Exception("storePicture error");
				}
			}
		} catch (Exception e) {
            LogUtil.addErrorLog("Exception addPicture event: " + e.getMessage());
        }
	}
}
