package com.fendedex.apollo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Intent;

import adserver.AdServer;

import com.raldaro.apolloMod.activities.MusicLibrary;
import com.raldaro.apolloMod.activities.OpenAcitivty;
import com.raldaro.apolloMod.activities.QuickQueue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app in Robolectric (the host) with the stand-in ad server, runs the main
 * looper, then prints the log, the server's hits and the view tree and writes a PNG of the screen to
 * target/. -Dstart=splash (default: OpenAcitivty, then the music library it opens), library or
 * quickqueue, sdknetwork (NetworkSdkStart); -Dtracks=none starts with an empty media store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void run() throws Exception {
		String start = System.getProperty("start", "splash");
		if (!"none".equals(System.getProperty("tracks"))) {
			MediaStoreStandIn.addTrack(1, "Blue in Green", "Miles Davis", 0);
			MediaStoreStandIn.addTrack(2, "Naima", "John Coltrane", 0);
			MediaStoreStandIn.addTrack(3, "Peace Piece", "Bill Evans", 0);
		}
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
		AdServer.start();
		Activity activity;
		if ("splash".equals(start)) {
			Activity open = Robolectric.buildActivity(OpenAcitivty.class).setup().get();
			Intent next = Loop.untilStarted(MusicLibrary.class, 60000);
			activity = next == null ? open : Robolectric.buildActivity(MusicLibrary.class, next).setup().get();
		} else if ("sdknetwork".equals(start)) {
			NetworkSdkStart.start();
			return;
		} else {
			Class<? extends Activity> screen = "quickqueue".equals(start) ? QuickQueue.class : MusicLibrary.class;
			activity = Robolectric.buildActivity(screen).setup().get();
		}
		shadowOf(Looper.getMainLooper()).idle();
		show(activity, start);
	}

	static void show(Activity activity, String name) throws Exception {
		show(activity.getWindow().getDecorView(), activity.getClass().getName(), name);
	}

	/** Prints the log, the server's hits and the view tree under root, and writes its PNG. */
	static void show(View root, String screen, String name) throws Exception {
		System.out.println("== log ==");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println(item.type + " " + item.tag + ": " + item.msg
					+ (item.throwable == null ? "" : " " + Log.getStackTraceString(item.throwable)));
		}
		System.out.println("== ad server hits ==");
		for (String hit : AdServer.hits()) {
			System.out.println(hit);
		}
		System.out.println("== screen: " + screen + " ==");
		print(root, "");
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + png.getPath() + " ==");
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (view.getId() > 0) {
			try {
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException unnamed) {
				id = " #" + view.getId();
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x"
				+ view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
