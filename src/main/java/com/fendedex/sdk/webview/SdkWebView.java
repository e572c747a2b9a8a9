/*
 * Shows an ad landing screen in one of three modes, chosen in onCreate from launch-Intent extras.
 * Ad web mode hosts an AdWebView with bridge, client and touch listeners, and can hand APK
 * downloads to the system DownloadManager. Interstitial video mode plays a server-supplied video
 * full screen in landscape and can cache it on external storage. Plain mode is a browser with a
 * bottom toolbar and progress bar, and sends tel:, market and direct media links to other apps.
 * Callers set the static entity and listeners before launch, and closeWebView notifies then clears
 * them. Helper objects built with this activity read and write its package-visible fields, and the
 * mode flags set in onCreate steer key handling, destruction and configuration changes.
 */
package com.fendedex.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendedex.sdk.adapter.SdkAdapter;
import com.fendedex.sdk.controller.SdkClickSingleton;
import com.fendedex.sdk.itl.VideoSendCounter;
import com.fendedex.sdk.model.obj.S2SVideoAd;
import com.fendedex.sdk.splash.SdkSplash;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkScreenCalc;
import com.fendedex.sdk.util.SdkUtilTool;
import com.fendedex.sdk.ycm.android.ads.base.AdEntity;
import com.fendedex.sdk.ycm.android.ads.base.RecordThread;
import com.fendedex.sdk.ycm.android.ads.conListener.AdBannerLaunchListener;
import com.fendedex.sdk.ycm.android.ads.conListener.AdFsLaunchListener;
import com.fendedex.sdk.ycm.android.ads.conListener.AdVideoLaunchListener;
import com.fendedex.sdk.ycm.android.ads.controller.AdBaseController;
import com.fendedex.sdk.ycm.android.ads.listener.OnLandingPageListener;
import com.fendedex.sdk.ycm.android.ads.util.EncryptUtil;
import com.fendedex.sdk.ycm.android.ads.util.LogUtil;
import com.fendedex.sdk.ycm.android.ads.util.Utils;
import com.fendedex.sdk.ycm.android.ads.views.AdWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class SdkWebView extends Activity implements DownloadListener {

    /**
     * Static, so it is shared by every instance and outlives the activity; setAdEntity only ever
     * replaces it with a non-null value, and closeWebView is the only place that clears it.
     */
    static AdEntity adEntity;

    /**
     * These three callbacks are static and are told when the landing page is parsed in onCreate
     * and when it is resumed in closeWebView; closeWebView then nulls them, so a caller must set
     * them again before each launch.
     */
    private static AdBannerLaunchListener bannerLandingListener;
    private static AdFsLaunchListener fsLandingListener;
    private static AdVideoLaunchListener videoLandingListener;
    static OnLandingPageListener landingPageListener;
    /**
     * Read from the "isopenweb" extra in ad web mode; while true this activity is published as
     * AdBaseController.browserView, and closeWebView withdraws it. Being static, the value from
     * the last launch stays until the next one overwrites it.
     */
    static private boolean openWebMode = false;
    /**
     * Created in onCreate's ad web branch before initAdWebView runs; initAdWebView adds rootLayout
     * to it and makes it the content view, and addBottomBar also adds to it, so both need it to be
     * non-null.
     */
    private FrameLayout containerLayout;
    private RelativeLayout rootLayout;
    private FrameLayout wrapperLayout;
    /**
     * Exists only in ad web mode; closeWebView destroys it and sets it to null, which is why
     * onKeyDown checks it before going back.
     */
    AdWebView adWebView;
    Handler pageHandler;
    /**
     * Holds a full-screen custom view; it sits under the web view in the hierarchy and stays GONE
     * until used. closeWebView calls customViewCallback whenever customView is non-null, so the
     * two must be set together.
     */
    FrameLayout customViewContainer;
    View customView;

    private FrameLayout webContainer;
    WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * These four values and promptInstall come from the "durl", "rurl", "iurl", "pkg" and
     * "promptInstall" extras, and are read only in plain mode for a non-splash launch; otherwise
     * they stay null and 0.
     */
    String downloadUrl;
    String redirectUrl;
    String installUrl;
    int promptInstall = 0;
    String packageName;
    private String downloadTrackUrl; // 下载追踪信息，下载入队后加密写入本地文件
    /**
     * Stopped with stopBlow and dropped in closeWebView; nothing else in this class touches it.
     */
    RecordThread recordThread;

    /**
     * True while the refresh button shows the pause icon (showPauseButton) and false again once
     * either refresh-nav method has drawn the refresh icon.
     */
    boolean paused = false;
    WebView webView;
    String linkUrl;
    String mogoTitle;
    private String clickSingleton;
    /**
     * Guards finishPage so that the adapter registered under clickSingleton is told onPageComplete
     * at most once, even if finishPage is called from both the timer and page events.
     */
    private boolean pageCompleted = false;
    boolean isSplash = false;
    /**
     * Scheduled in plain mode only, and only when a clickSingleton key is present; it fires a
     * WebViewTimerTask once after 2000 ms unless cancelTimer runs first.
     */
    private Timer timer;
    ProgressBarView progressBar;
    ImageView backButton;
    BitmapDrawable barBackground;
    ImageView forwardButton;
    ImageView refreshButton;
    BitmapDrawable barBackgroundPressed;

    /**
     * 处理使用的协议：拨打电话、market、音频/视频链接
     *
     * @return -1:未知协议; 0:已处理
     */
    private int handleScheme(String url) {

        // Every recognised scheme counts as handled (0), even when starting the target activity
        // throws and the error is only logged; only the final else branch reports -1.
        int handled = 0; // 默认视为已处理
        // 1 拨打电话
        if (url.startsWith("tel:"))
        {
            try
            {
                // ACTION_DIAL only fills in the dialer and places no call; the activity then
                // finishes because it has nothing left to show for a tel: link.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                this.startActivity(intent);
                this.finish();
            }
            catch (Exception e)
            {
                L.w("AdsMOGO SDK", "open tel err:" + e);
            }
        }
        // 2 市场
        else if (url.contains("market://"))
        {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Starting an Intent that no installed app can resolve would throw, so the resolver
            // list is checked first; an empty list shows a toast instead and leaves the activity
            // open.
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(it, 0);
            if (list.size() > 0)
            {
                this.startActivity(it);
            }
            else
            {
                Toast.makeText(this, "无可用市场", 200).show();
            }
        }
        // 3 音频，视频
        else if (url.startsWith("http:") && url.toLowerCase().endsWith(".mp3") || url.startsWith("http:")
                && url.toLowerCase().endsWith(".mp4"))
        {
            // Reaching this branch needs an "http:" prefix and a suffix of ".mp3" or ".mp4"
            // checked case-insensitively, because && binds tighter than || in the test above; an
            // https: media link or an uppercase scheme falls through to -1 and is loaded in the
            // web view.
            if (url.toLowerCase().endsWith(".mp3"))
            {
                try
                {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setDataAndType(uri, "audio/*");
                    this.startActivity(intent);
                }
                catch (Exception e)
                {
                    L.e("AdsMOGO SDK", "splash startActivity err(mp3):" + e);
                }
            }
            else if (url.toLowerCase().endsWith(".mp4"))
            {
                // 设置Intent
                try
                {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setDataAndType(uri, "video/*");
                    this.startActivity(intent);
                }
                catch (Exception e)
                {
                    L.e("AdsMOGO SDK", "splash startActivity err(mp4):" + e);
                }
            }
        }
        else
        {
            // Any other scheme is left to the caller: onCreate loads the link in its web view only
            // when this method returns -1.
            handled = -1;
        }

        return handled;
    }

    /**
     * Builds the five toolbar buttons into the given horizontal layout for plain mode;
     * addBottomBar repeats the same steps for ad web mode.
     */
    private void addNavButtons(LinearLayout layout, LinearLayout.LayoutParams layoutParamsButton) {
        try
        {
            // Each image is looked up first as a classpath resource beside the SDK classes and
            // then, if that returns null, through SdkUtilTool.openAssetStream. Any exception jumps
            // to the catch at the end, and the buttons after that point are then neither created
            // nor added.
            InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_bgimg.png");
            if (is == null)
            {
                is = SdkUtilTool.openAssetStream(this, "webview_bar_bgimg.png");
            }
            // barBackground and barBackgroundPressed are kept in fields rather than locals, so the
            // two background states stay reachable after this method returns.
            barBackground = new BitmapDrawable(is);
            is.close();

            InputStream is1 = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_bgimg_prs.png");
            if (is1 == null)
            {
                is1 = SdkUtilTool.openAssetStream(this, "webview_bar_bgimg_prs.png");
            }
            barBackgroundPressed = new BitmapDrawable(is1);
            is1.close();

            InputStream is2 = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_back_grey.png");
            if (is2 == null)
            {
                is2 = SdkUtilTool.openAssetStream(this, "webview_bar_back_grey.png");
            }
            BitmapDrawable backIcon = new BitmapDrawable(is2);
            is2.close();

            InputStream is3 = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_next_grey.png");
            if (is3 == null)
            {
                is3 = SdkUtilTool.openAssetStream(this, "webview_bar_next_grey.png");
            }
            BitmapDrawable forwardIcon = new BitmapDrawable(is3);
            is3.close();

            InputStream is4 = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_pause.png");
            if (is4 == null)
            {
                is4 = SdkUtilTool.openAssetStream(this, "webview_bar_pause.png");
            }
            BitmapDrawable pauseIcon = new BitmapDrawable(is4);
            is4.close();

            InputStream is5 = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_share.png");
            if (is5 == null)
            {
                is5 = SdkUtilTool.openAssetStream(this, "webview_bar_share.png");
            }
            BitmapDrawable shareIcon = new BitmapDrawable(is5);
            is5.close();

            InputStream is6 = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_close.png");
            if (is6 == null)
            {
                is6 = SdkUtilTool.openAssetStream(this, "webview_bar_close.png");
            }
            BitmapDrawable closeIcon = new BitmapDrawable(is6);
            is6.close();

            // backButton
            backButton = new ImageView(this);
            // Back and forward start with grey icons and no touch listener; refreshNavButtons
            // attaches listeners only once the web view can actually navigate. The refresh button
            // starts with id 6 and the pause icon, the pairing that showPauseButton also uses,
            // while refreshNavButtons switches it to id 3 with the refresh icon.
            backButton.setId(1);
            backButton.setImageDrawable(backIcon);
            backButton.setBackgroundDrawable(barBackground);
            backButton.setPadding(0, 12, 0, 12);

            // forwardButton
            forwardButton = new ImageView(this);
            forwardButton.setId(2);
            forwardButton.setBackgroundDrawable(barBackground);
            forwardButton.setImageDrawable(forwardIcon);
            forwardButton.setPadding(0, 12, 0, 12);

            // refreshButton
            refreshButton = new ImageView(this);
            refreshButton.setId(6);
            refreshButton.setImageDrawable(pauseIcon);
            refreshButton.setBackgroundDrawable(barBackground);
            refreshButton.setPadding(0, 12, 0, 12);

            // shareButton
            ImageView yesShareButton = new ImageView(this);
            yesShareButton.setId(4);
            yesShareButton.setImageDrawable(shareIcon);
            yesShareButton.setBackgroundDrawable(barBackground);
            // Share and close get their touch listeners right away because, unlike back and
            // forward, they never depend on the navigation state.
            yesShareButton.setOnTouchListener(new ToolbarTouchListener(this));
            yesShareButton.setPadding(0, 12, 0, 12);

            // cancelButton
            ImageView yesCancelButton = new ImageView(this);
            yesCancelButton.setId(5);
            yesCancelButton.setImageDrawable(closeIcon);
            yesCancelButton.setBackgroundDrawable(barBackground);
            yesCancelButton.setOnTouchListener(new ToolbarTouchListener(this));
            yesCancelButton.setPadding(0, 12, 0, 12);

            // 添加到布局
            layout.addView(backButton, layoutParamsButton);
            layout.addView(forwardButton, layoutParamsButton);
            layout.addView(refreshButton, layoutParamsButton);
            layout.addView(yesShareButton, layoutParamsButton);
            layout.addView(yesCancelButton, layoutParamsButton);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set Ad entity
     *
     * @param entity
     */
    public static void setAdEntity(AdEntity entity) {
        // A null argument is ignored, so the previous entity stays in place rather than being
        // cleared.
        if (entity != null)
        {
            adEntity = entity;
        }
    }

    /**
     * Set banner web view listener
     *
     * @param listener
     */
    public static final void setBannerLaunchListener(AdBannerLaunchListener listener) {
        bannerLandingListener = listener;
    }

    /**
     * Set FS web view listener
     *
     * @param listener
     */
    public static final void setFsLaunchListener(AdFsLaunchListener listener) {
        fsLandingListener = listener;
    }

    /**
     * Set Video web view listener
     *
     * @param listener
     */
    public static final void setVideoLaunchListener(AdVideoLaunchListener listener) {
        videoLandingListener = listener;
    }

    /**
     * 设置落地页回调接口
     *
     * @param listener
     */
    public static void setLandingPageListener(OnLandingPageListener listener) {
        landingPageListener = listener;
    }

    /**
     * 文件下载
     *
     * @param urlStr
     * @param path
     * @return
     */
    public static boolean downloadFile(String urlStr, String path) {
        // Returns true only after the whole response body has been copied to path. An IOException,
        // including a malformed URL or a timeout, is printed and gives false; other exceptions,
        // such as a ClassCastException for a non-HTTP URL, reach the caller.
        boolean res = false;
        HttpURLConnection urlC;
        try
        {
            URL url = new URL(urlStr);
            urlC = (HttpURLConnection) url.openConnection();
            // Both the connect and the read timeouts are 30 000 ms, so a stalled server fails the
            // download instead of blocking the calling thread for ever.
            urlC.setConnectTimeout(30 * 1000);
            urlC.setReadTimeout(30 * 1000);
            urlC.setDoInput(true);
            urlC.connect();
            // try-with-resources closes the stream and the file even when a write fails midway; a
            // partly written file is left at path in that case.
            try (InputStream is = urlC.getInputStream(); FileOutputStream fos = new FileOutputStream(path))
            {
                byte buf[] = new byte[1024];
                do
                {
                    // read returns -1 at end of stream; the loop stops on any count of 0 or less
                    // and writes only the bytes actually read into the 1024-byte buffer.
                    int numread = is.read(buf);
                    if (numread > 0)
                    {
                        fos.write(buf, 0, numread);
                    }
                    else
                    {
                        break;
                    }
                } while (true);
            }

            res = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 在新线程中创建桌面快捷方式
     *
     * @param json 快捷方式参数 JSON
     */
    synchronized final void startBookmarkThread(String json) {
        // Synchronized on the activity, but it only starts the thread and does not wait for it, so
        // shortcut creation runs concurrently with the UI.
        AddBookmarkThread t = new AddBookmarkThread(this, json);
        t.start();
    }

    /**
     * 通过系统分享当前链接
     */
    void shareLink() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        // linkUrl is filled only in plain mode, so sharing from ad web mode sends a null text; the
        // subject is always empty.
        intent.putExtra(Intent.EXTRA_TEXT, linkUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "选择分享方式"));
    }

    private void cancelTimer() {
        // Safe to call repeatedly: the timer is cancelled only once and then forgotten, so
        // onDestroy and finishPage can both call it.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 取消计时器，并设置视频是否仍在播放（false 时播放进度线程结束）
     */
    final void cancelTimer(boolean playing) {
        cancelTimer();
        videoStarted = playing;
    }

    /**
     * 停止页面中的视频
     */
    final void stopWebViewVideo() {
        // webView exists only in plain mode, and adWebView only in ad web mode, so each of these
        // two methods is meant for its own mode.
        webView.loadUrl(PAUSE_VIDEO_JS);
    }

    /**
     * 停止广告页面中的视频
     */
    final void stopAdWebViewVideo() {
        adWebView.loadUrl(PAUSE_VIDEO_JS);
    }

    /**
     * Runs in the current document as a javascript: URL and pauses every <video> element found; a
     * page without video elements is left unchanged.
     */
    private static final String PAUSE_VIDEO_JS = "javascript:(function(){var v=document.getElementsByTagName('video');"
            + "for(var i=0;i<v.length;i++){v[i].pause();}})()";

    /**
     * 根据webView的前进后退状态刷新工具栏按钮
     */
    void refreshNavButtons() {
        try
        {
            // Called once a page has finished loading: the refresh button goes back to the refresh
            // icon, so paused is cleared to match.
            paused = false;
            // A back or forward button whose history is empty gets the grey icon and its touch
            // listener removed, so touching it does nothing; the enabled icon and a new listener
            // are set otherwise.
            if (webView.canGoBack())
            {
                InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_back.png");
                if (is == null)
                {
                    is = SdkUtilTool.openAssetStream(this, "webview_bar_back.png");
                }
                backButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                backButton.setOnTouchListener(new ToolbarTouchListener(this));
            }
            else
            {
                InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_back_grey.png");
                if (is == null)
                {
                    is = SdkUtilTool.openAssetStream(this, "webview_bar_back_grey.png");
                }
                backButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                backButton.setOnTouchListener(null);
            }
            if (webView.canGoForward())
            {
                InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_next.png");
                if (is == null)
                {
                    is = SdkUtilTool.openAssetStream(this, "webview_bar_next.png");
                }
                forwardButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                forwardButton.setOnTouchListener(new ToolbarTouchListener(this));
            }
            else
            {
                InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_next_grey.png");
                if (is == null)
                {
                    is = SdkUtilTool.openAssetStream(this, "webview_bar_next_grey.png");
                }
                forwardButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                forwardButton.setOnTouchListener(null);
            }
            InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_refresh.png");
            if (is == null)
            {
                is = SdkUtilTool.openAssetStream(this, "webview_bar_refresh.png");
            }
            refreshButton.setImageDrawable(new BitmapDrawable(is));
            is.close();
            // Id 3 marks the refresh state, in contrast to id 6 set by showPauseButton, so the
            // refresh button's id always changes together with its icon.
            refreshButton.setId(3);
            refreshButton.setOnTouchListener(new ToolbarTouchListener(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 取消计时器，并移除clickSingleton对应的adapter后通知其页面完成
     */
    final void finishPage() {
        cancelTimer();
        // The timer is cancelled on every call, but the adapter is notified only on the first.
        // remove both detaches the adapter from the shared click map and returns it, so onDestroy
        // later finds nothing left to remove.
        if (!pageCompleted)
        {
            pageCompleted = true;
            if (!TextUtils.isEmpty(clickSingleton))
            {
                // The getInstance result is discarded; the map is then read through the static
                // getClickMap, whose values are cast to SdkAdapter.
                SdkClickSingleton.getInstance();
                if (SdkClickSingleton.getClickMap().containsKey(clickSingleton))
                {
                    ((SdkAdapter) SdkClickSingleton.getClickMap().remove(clickSingleton)).onPageComplete();
                }
            }
        }
    }

    /**
     * 根据adWebView的前进后退状态刷新工具栏按钮
     */
    void refreshAdWebNavButtons() {
        // Same button logic as refreshNavButtons but driven by adWebView's history. The buttons
        // exist only after addBottomBar has built them; before that the NullPointerException is
        // swallowed by the catch.
        try
        {
            paused = false;
            if (adWebView.canGoBack())
            {
                InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_back.png");
                if (is == null)
                {
                    is = SdkUtilTool.openAssetStream(this, "webview_bar_back.png");
                }
                backButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                backButton.setOnTouchListener(new ToolbarTouchListener(this));
            }
            else
            {
                InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_back_grey.png");
                if (is == null)
                {
                    is = SdkUtilTool.openAssetStream(this, "webview_bar_back_grey.png");
                }
                backButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                backButton.setOnTouchListener(null);
            }
            if (adWebView.canGoForward())
            {
                InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_next.png");
                if (is == null)
                {
                    is = SdkUtilTool.openAssetStream(this, "webview_bar_next.png");
                }
                forwardButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                forwardButton.setOnTouchListener(new ToolbarTouchListener(this));
            }
            else
            {
                InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_next_grey.png");
                if (is == null)
                {
                    is = SdkUtilTool.openAssetStream(this, "webview_bar_next_grey.png");
                }
                forwardButton.setImageDrawable(new BitmapDrawable(is));
                is.close();
                forwardButton.setOnTouchListener(null);
            }
            InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_refresh.png");
            if (is == null)
            {
                is = SdkUtilTool.openAssetStream(this, "webview_bar_refresh.png");
            }
            refreshButton.setImageDrawable(new BitmapDrawable(is));
            is.close();
            refreshButton.setId(3);
            refreshButton.setOnTouchListener(new ToolbarTouchListener(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // webview video default start
    // -----------------------------------------
    boolean videoPaused = false;

    /**
     * -2 means focus has not been lost since playback began, -1 means the saved position was
     * already restored, and 0 or more is the position in milliseconds to seek to when focus
     * returns.
     */
    private int savedPosition = -2;
    /**
     * Set by startVideo so playback and the progress thread are started only once;
     * cancelTimer(false) resets it.
     */
    boolean videoStarted = false;

    FullScreenVideoView videoView = null;
    TextView hintView = null;

    ImageView videoCloseButton = null;
    private S2SVideoAd videoAd;

    /**
     * Key into VideoSendCounter's shared map, from the "adsMogoInterstitialSendCount" extra;
     * onDestroy removes this entry, and playback starts only when it is non-empty.
     */
    String sendCount;

    boolean videoClicked = false;

    /**
     * 视频关闭或出错后停止播放，adapter 已由调用方通知
     */
    final void backInterstitialCancel(SdkAdapter adapter) {
        // The adapter argument is not used here; this method only stops the video view.
        videoView.stopPlayback();
    }

    private void playVideo() {
        String url = videoAd.getVideoUrl();

        // Each CJK ideograph in the URL is replaced by its UTF-8 percent-encoding so the media
        // player gets an ASCII URL; for example "/视频.mp4" becomes "/%E8%A7%86%E9%A2%91.mp4".
        // groupCount is 0, so the inner loop handles only the whole match, and replaceAll changes
        // every copy of that character at once.
        Pattern pattern = Pattern.compile(chineseCharRegex);
        Matcher matcher = pattern.matcher(url);

        while (matcher.find())
        {
            for (int i = 0; i <= matcher.groupCount(); i++)
            {
                try
                {
                    url = url.replaceAll(matcher.group(i), URLEncoder.encode(matcher.group(i), "utf-8"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        Uri uri = Uri.parse(url);
        hintView = new TextView(this);
        hintView.setVisibility(View.GONE);
        hintView.setBackgroundColor(Color.argb(100, 128, 155, 173));
        hintView.setTextColor(Color.WHITE);

        // The close button is created only when the ad marks the video as closable (value 1); it
        // stays hidden until startVideo or a regained window focus shows it.
        if (videoAd.getVideoClosable() == 1)
        {
            videoCloseButton = new ImageView(this);
            videoCloseButton.setVisibility(View.GONE);
            try
            {
                InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/adsmogo_fullad_close.png");
                if (is == null)
                {
                    is = SdkUtilTool.openAssetStream(this, "adsmogo_fullad_close.png");
                }
                BitmapDrawable closeIcon = new BitmapDrawable(is);
                is.close();
                videoCloseButton.setBackgroundDrawable(closeIcon);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            videoCloseButton.setOnClickListener(new VideoCloseListener(this));
        }

        videoView = new FullScreenVideoView(this);

        RelativeLayout layout = new RelativeLayout(this);

        MediaController controller = new MediaController(this);

        controller.hide();

        // Without a file extension the video is always streamed; with one, it is cached under a
        // fixed external-storage folder so that later launches can play it locally.
        if (TextUtils.isEmpty(videoAd.getVideoExt()))
        {
            videoView.setVideoURI(uri);
        }
        else
        {
            File cacheFilePath = new File("/sdcard/MOGO_VIDEO");

            if (!cacheFilePath.exists())
            {
                cacheFilePath.mkdir();
            }

            // The cache name is the md5 of the already-encoded URL plus the ad's extension, so the
            // same video URL always maps to the same file across launches.
            videoFilePath = "/sdcard/MOGO_VIDEO/" + SdkUtilTool.md5(url) + "." + videoAd.getVideoExt();

            File videoFile = new File(videoFilePath);
            if (!videoFile.exists())
            {
                // On the first run the video streams while VideoDownloadThread writes the cache
                // file in the background; once that file exists, later runs use setVideoPath
                // instead of the network.
                videoView.setVideoURI(uri);
                Thread videoThread = new Thread(new VideoDownloadThread(this, url, videoFilePath));
                videoThread.start();
            }
            else
            {
                videoView.setVideoPath(videoFilePath);
            }
        }

        // Prepared, completion, error and touch events go to separate listener objects, and each
        // of them gets this activity to work on.
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this));

        RelativeLayout.LayoutParams layoutHintParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layoutHintParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutHintParams.setMargins(0, 2, 2, 0);

        RelativeLayout.LayoutParams layoutCloseParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layoutCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutCloseParams.setMargins(0, 0, 0, 0);

        // Views added later draw on top in a RelativeLayout, so the close button and hint overlay
        // the video, at the top right and top left.
        layout.addView(videoView);

        if (videoCloseButton != null)
        {
            layout.addView(videoCloseButton, layoutCloseParams);
        }
        layout.addView(hintView, layoutHintParams);

        setContentView(layout);
    }

    boolean closeOnExit = true;
    /**
     * Filled by playVideo only when the ad supplies an extension; it stays empty for streamed
     * videos.
     */
    public String videoFilePath = "";
    /**
     * A character class matching exactly one code unit in the CJK Unified Ideographs range, used
     * by playVideo to find characters to percent-encode.
     */
    private String chineseCharRegex = "[\\u4e00-\\u9fa5]";
    /**
     * Created while the activity is being constructed on the main thread, so work posted through
     * it runs on the UI thread.
     */
    Handler mainHandler = new Handler();

    /**
     * Add default ad web view
     */
    private void initAdWebView() {
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // The root layout is built once and added to containerLayout, which then becomes the
        // content view; later calls, such as from onConfigurationChanged, skip this because
        // rootLayout is already set.
        if (rootLayout == null)
        {
            rootLayout = new RelativeLayout(this.getApplicationContext());
            rootLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
            containerLayout.addView(rootLayout);
            this.setContentView(containerLayout);
        }

        // The web view is also built only once, so a configuration change keeps the loaded page
        // and its history instead of reloading it.
        if (adWebView == null)
        {
            adWebView = new AdWebView(this);

            // transparentBackground defaults to true and is overwritten by the "istransparent"
            // extra in onCreate.
            if (transparentBackground)
            {
                // setLayerType and LAYER_TYPE_SOFTWARE are reached through reflection so this code
                // still loads where they are missing; any failure is ignored and the background is
                // made transparent anyway.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 11)
                {
                    try
                    {
                        // Call 3.0+ version of the hardware acceleration set
                        // layer type method
                        Class<?> viewClass = adWebView.getClass();
                        Method makeOpaque = viewClass.getMethod("setLayerType", int.class, Paint.class);
                        Field flagField = View.class.getField("LAYER_TYPE_SOFTWARE");
                        int layerTypeSoftware = flagField.getInt(View.class);
                        makeOpaque.invoke(adWebView, layerTypeSoftware, null);
                    }
                    catch (Exception e)
                    {
                    }
                }
                adWebView.setBackgroundColor(Color.TRANSPARENT);
            }

            WebSettings adWebSetting = adWebView.getSettings();
            adWebSetting.setJavaScriptEnabled(true);
            adWebSetting.setUseWideViewPort(true);
            adWebSetting.setLoadWithOverviewMode(true);
            adWebSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            adWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            // The resulting hierarchy is rootLayout, then wrapperLayout, which holds the hidden
            // customViewContainer first and then webviewLayout, webContainer and finally
            // adWebView. closeWebView later removes adWebView from webContainer.
            wrapperLayout = new FrameLayout(this);
            wrapperLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));

            customViewContainer = new FrameLayout(this);
            customViewContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
            customViewContainer.setVisibility(View.GONE);
            wrapperLayout.addView(customViewContainer);

            LinearLayout webviewLayout = new LinearLayout(this);
            webviewLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
            webContainer = new FrameLayout(this);
            webContainer.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.FILL_PARENT));
            webviewLayout.addView(webContainer);

            webContainer.addView(adWebView);
            wrapperLayout.addView(webviewLayout);
            rootLayout.addView(wrapperLayout);

            // The web view's own callbacks are all routed back into this activity: the JS bridge,
            // share actions, page loading, chrome events, zoom touches and, through this class,
            // onDownloadStart.
            adWebView.setAdWebOldSdkListener(new WebJsBridge(this));

            adWebView.setOnActionListener(new ShareActionListener(this));

            adWebView.setWebViewClient(new SdkWebViewClient(this));
            adWebView.setWebChromeClient(new WebViewChromeClient(this));
            adWebView.setDownloadListener(this);
            adWebView.setOnTouchListener(new ZoomTouchListener(this));
        }

        int closeButtonWidth = Utils.dip2px(this, 64);
        int closeButtonHeight = Utils.dip2px(this, 64);

        RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
        buttonLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * adWebMode下重新初始化落地页布局
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for the changes the manifest lets the activity handle itself; in ad web mode
        // it re-runs initAdWebView, which finds the views already built and leaves them in place.
        super.onConfigurationChanged(newConfig);
        if (adWebMode)
        {
            initAdWebView();
        }
    }

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The mode flag comes from a boolean extra with this exact key, defaulting to false; true
        // selects ad web mode, and false falls through to the interstitial or plain branch.
        adWebMode = intent.getBooleanExtra("isaXdXcXhXiXnXa", false);
        L.e("AdsMOGO SDK", "adsmogowebview isaXdXcXhXiXnXa: " + adWebMode);
        if (adWebMode)
        {
            // requestWindowFeature must run before any content view is set, which initAdWebView
            // does later in this branch.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            // Converts the 48 dp close icon size to pixels; for example a density of 2.0 gives 96
            // px.
            closeIconWidth = (int) (closeIconWidth * density);
            closeIconHeight = (int) (closeIconHeight * density);

            LogUtil.addLog("SdkWebView onCreate");
            // 初始化变量
            String url = "";

            // If the extras bundle is null, url stays "" and the other flags keep their previous
            // values, so an empty page is loaded.
            Bundle bundle = this.getIntent().getExtras();
            if (null != bundle)
            {
                openWebMode = bundle.getBoolean("isopenweb");
                transparentBackground = bundle.getBoolean("istransparent");
                url = bundle.getString("browserurl");
                downloadTrackUrl = bundle.getString("downloadtrack");
                if (openWebMode)
                {
                    AdBaseController.browserView = this;
                }
            }

            // Whichever launch listeners the caller registered are told the landing page is being
            // parsed before any view is built.
            if (bannerLandingListener != null)
            {
                bannerLandingListener.bannerLandingPageParse();
            }

            if (fsLandingListener != null)
            {
                fsLandingListener.fsLandingPageParse();
            }

            if (videoLandingListener != null)
            {
                videoLandingListener.videoLandingPageParse();
            }

            // containerLayout must exist before initAdWebView, which attaches rootLayout to it and
            // sets it as the content view.
            if (containerLayout == null)
            {
                containerLayout = new FrameLayout(this);
                containerLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.FILL_PARENT));
            }

            // handler
            pageHandler = new WebViewHandler(this);

            // The handler is created before this thread starts, so anything the thread sends
            // through pageHandler finds it already set.
            new SendMessageThread(this).start();

            initAdWebView();
            // The page loads only after initAdWebView has attached the clients and listeners, so
            // its first events are already observed.
            adWebView.loadUrl(url);
            LogUtil.addLog(url);

        }
        else
        {

            // Interstitial video mode: the window turns full screen and landscape before playVideo
            // sets its content.
            itlMode = intent.getBooleanExtra("isItl", false);
            if (itlMode)
            {
                L.d("AdsMOGO SDK", "adsmogowebview :\u3000s2s video ");

                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                try
                {
                    // A wrong type in the "s2s" extra is caught here and ends the activity at
                    // once.
                    videoAd = (S2SVideoAd) intent.getSerializableExtra("s2s");
                }
                catch (Exception e)
                {
                    L.e("AdsMOGO SDK", "SdkInterstitialActivity getS2s err:" + e);
                    this.finish();
                    return;
                }

                sendCount = getIntent().getStringExtra("adsMogoInterstitialSendCount");

                // Both the video ad and a non-empty send-count key are needed; with either missing
                // the activity finishes without showing anything.
                if (videoAd != null && !TextUtils.isEmpty(sendCount))
                {
                    this.playVideo();
                }
                else
                {
                    this.finish();
                    L.e("AdsMOGO SDK", "SdkInterstitialActivity s2s:" + videoAd + " and adsMogoInterstitialSendCount:"
                            + sendCount);
                }

            }
            else
            {
                // Plain mode: the 43 and 10 values are converted through SdkScreenCalc with the
                // screen density into the toolbar and progress-bar heights in pixels.
                double density = SdkScreenCalc.getDensity(this);
                double barHeight = SdkScreenCalc.convertToScreenPixels(43, density);
                double progressHeight = SdkScreenCalc.convertToScreenPixels(10, density);
                LinearLayout.LayoutParams layoutParamsButton;
                RelativeLayout.LayoutParams layoutParamsWebView;
                RelativeLayout.LayoutParams layoutParamsMainWebView;
                FrameLayout.LayoutParams layoutParamsPBar;
                FrameLayout.LayoutParams layoutParamsMain;
                // Layout setting
                FrameLayout allLayout = new FrameLayout(this);
                layoutParamsMain = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                layoutParamsPBar = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) progressHeight);

                progressBar = new ProgressBarView(this);
                progressBar.setVisibility(View.GONE);

                RelativeLayout mainLayout = new RelativeLayout(this);
                layoutParamsMainWebView = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                // The web view is laid out above the view with id 51, which is the toolbar row
                // created just below, so the page fills the space over the bottom bar.
                layoutParamsMainWebView.addRule(RelativeLayout.ABOVE, 51);
                layoutParamsWebView = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) barHeight);
                layoutParamsWebView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                webView = new WebView(this);
                webView.setVerticalScrollBarEnabled(false);

                LinearLayout innerLl = new LinearLayout(this);
                innerLl.setId(51);
                innerLl.setOrientation(LinearLayout.HORIZONTAL);
                layoutParamsButton = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) barHeight, 1.0f);
                layoutParamsButton.gravity = Gravity.CENTER_VERTICAL;
                addNavButtons(innerLl, layoutParamsButton);
                mainLayout.addView(innerLl, layoutParamsWebView);
                mainLayout.addView(webView, layoutParamsMainWebView);

                allLayout.addView(mainLayout, layoutParamsMain);
                allLayout.addView(progressBar, layoutParamsPBar);

                // The progress bar is added to the FrameLayout after mainLayout, so it overlays
                // the top edge of the page.
                addContentView(allLayout, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

                webView.setWebViewClient(new WebViewClientPlain(this));
                Bundle bundle = this.getIntent().getExtras();
                // Unlike the ad web branch, this one assumes the extras bundle is non-null.
                linkUrl = bundle.getString("link");
                clickSingleton = bundle.getString("sendClickSingleton");
                isSplash = bundle.getBoolean("isSplash", false);
                mogoTitle = bundle.getString("mogo_title");
                // An empty or missing "mogo_title" extra falls back to "APK".
                if (TextUtils.isEmpty(mogoTitle))
                {
                    mogoTitle = "APK";
                }

                if (!isSplash)
                {
                    L.d("AdsMOGO SDK", "adsmogowebview :\u3000mogo public webview ");
                    downloadUrl = bundle.getString("durl");
                    redirectUrl = bundle.getString("rurl");
                    installUrl = bundle.getString("iurl");
                    packageName = bundle.getString("pkg");
                    promptInstall = bundle.getInt("promptInstall", 0);
                }
                else
                {
                    L.d("AdsMOGO SDK", "adsmogowebview :\u3000mogo splash webview ");
                }
                // 如果没有clickSingleton, 就不需要计时器
                if (!TextUtils.isEmpty(clickSingleton))
                {
                    if (timer != null)
                    {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(new WebViewTimerTask(this), 2000);
                }

                // Only a -1 result, an unrecognised scheme, is loaded here; a tel: link has
                // already finished the activity inside handleScheme.
                int result = handleScheme(linkUrl);
                if (result == -1)
                {
                    webView.setDownloadListener(new DownloadStartListener(this));

                    // WebChromeClient
                    webView.setWebChromeClient(new ProgressChromeClient(this));

                    WebSettings ws = webView.getSettings();
                    ws.setUseWideViewPort(true);
                    ws.setJavaScriptEnabled(true);

                    // PluginState exists from API 8; older platforms get the boolean setter
                    // instead.
                    if (Build.VERSION.SDK_INT >= 8)
                    {
                        ws.setPluginState(PluginState.ON);
                    }
                    else
                    {
                        ws.setPluginsEnabled(true);
                    }

                    ws.setSupportZoom(true);
                    ws.setBuiltInZoomControls(true);
                    // Zoom stays supported, while SdkUtilTool.disableZoomControls is given the
                    // settings and the web view to deal with the on-screen zoom controls.
                    SdkUtilTool.disableZoomControls(ws, webView);
                    // The page starts at 25 percent scale and, together with the wide viewport,
                    // opens zoomed out.
                    webView.setInitialScale(25);
                    webView.loadUrl(linkUrl);

                }
                else
                {
                    // A handled scheme leaves nothing to display, so the page counts as complete,
                    // which notifies any waiting adapter, and the activity closes.
                    finishPage();
                    this.finish();
                }
            }
        }
    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        // Ad web mode does no cleanup here; closeWebView releases its web view and clears its
        // static listeners.
        if (!adWebMode)
        {
            if (itlMode)
            {
                // In interstitial mode only the send-count entry is dropped from the shared
                // counter map; a missing map or key is skipped.
                VideoSendCounter.getInstance();
                HashMap map = VideoSendCounter.getCountMap();

                if (map != null)
                {
                    if (map.containsKey(sendCount))
                    {
                        map.remove(sendCount);
                    }
                }

            }
            else
            {
                cancelTimer();
                // stopLoading comes before destroy so no callbacks arrive for a page that is being
                // torn down.
                if (webView != null)
                {
                    webView.stopLoading();
                    webView.destroy();
                    webView = null;
                }

                // The adapter is removed here without onPageComplete; if finishPage already ran,
                // the key is gone and nothing happens.
                if (!TextUtils.isEmpty(clickSingleton))
                {
                    SdkClickSingleton.getInstance();
                    if (SdkClickSingleton.getClickMap().containsKey(clickSingleton))
                    {
                        SdkClickSingleton.getClickMap().remove(clickSingleton);
                    }
                }
            }
        }
        super.onDestroy();
    }

    /**
     * 下载回调接口
     *
     * @param url
     * @param userAgent
     * @param contentDisposition
     * @param mimetype
     * @param contentLength
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        try
        {
            LogUtil.addLog("onDownloadStart");
            String androidVersion = android.os.Build.VERSION.SDK;
            // Build.VERSION.SDK is the API level as a string, parsed so it can be compared with 9,
            // the level the DownloadManager path needs.
            int android_sdk_int = Integer.valueOf(androidVersion);

            // 是否使用系统下载器下载Apk
            boolean bDownloadManager = (adWebView.getUrl() == null && android_sdk_int >= 9
                    && mimetype.equalsIgnoreCase("application/vnd.android.package-archive") && Environment
                    .getExternalStorageState().equals(Environment.MEDIA_MOUNTED));

            // The system DownloadManager is used only when all of these hold: adWebView has no
            // current URL, so the download started directly; the API level is 9 or higher; the
            // MIME type is the APK type; and external storage is mounted. Everything else goes to
            // an ACTION_VIEW intent.
            if (!bDownloadManager)
            {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Only MP4 gets an explicit type so a video player is chosen; other types rely on
                // the URI alone.
                if (mimetype.equalsIgnoreCase("video/mp4"))
                {
                    intent.setDataAndType(uri, mimetype);
                }
                startActivity(intent);
            }
            else
            {
                try
                {
                    // DOWNLOAD_SERVICE, DownloadManager and its Request are all reached through
                    // reflection, so the class still loads on platforms that lack them.
                    String Context_DOWNLOAD_SERVICE = Context.class.getField("DOWNLOAD_SERVICE").get(null).toString();
                    Object downloadSvc = getSystemService(Context_DOWNLOAD_SERVICE);

                    Uri uri = Uri.parse(url);
                    ClassLoader loader = this.getClass().getClassLoader();
                    Class<?> claRequest = loader.loadClass("android.app.DownloadManager$Request");
                    Constructor<?> ctorRequest = claRequest.getConstructor(new Class[]
                            {Uri.class});
                    Object request = ctorRequest.newInstance(new Object[]
                            {uri});

                    // Downloads may use mobile data or Wi-Fi, combined into one bit mask, but not
                    // a roaming network.
                    int NETWORK_MOBILE = claRequest.getField("NETWORK_MOBILE").getInt(null);
                    int NETWORK_WIFI = claRequest.getField("NETWORK_WIFI").getInt(null);
                    claRequest.getMethod("setAllowedNetworkTypes", new Class[]
                            {int.class}).invoke(request, new Object[]
                            {NETWORK_MOBILE | NETWORK_WIFI});

                    // 在漫游网络下，是否允许下载
                    claRequest.getMethod("setAllowedOverRoaming", new Class[]
                            {boolean.class}).invoke(request, new Object[]
                            {false});

                    // 设置文件类型
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                    claRequest.getMethod("setMimeType", new Class[]
                            {String.class}).invoke(request, new Object[]
                            {type});

                    // 在通知栏中显示
                    claRequest.getMethod("setShowRunningNotification", new Class[]
                            {boolean.class}).invoke(request, true);
                    claRequest.getMethod("setVisibleInDownloadsUi", new Class[]
                            {boolean.class}).invoke(request, true);

                    // 设置下载文件存放的路径
                    boolean mediaMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    Method destinationInExternalPublicDirMethod = claRequest.getMethod("setDestinationInExternalPublicDir",
                            new Class[]
                                    {String.class, String.class});
                    String fileName = "";
                    String time = "";
                    String baseFileName = "";
                    // The 14-digit yyyyMMddHHmmss timestamp is added to file names so repeated
                    // downloads of the same URL do not collide.
                    Format format = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = new Date();
                    time = format.format(date);
                    baseFileName = time + ".apk";
                    // The fallback name comes from the text after the last "/". For example
                    // "…/Game.APK" becomes "game" plus the timestamp plus ".apk", and "…/app"
                    // becomes "app" plus the timestamp plus ".apk". A trailing "/" leaves the name
                    // as the timestamp plus ".apk", and any query string stays part of the name.
                    if (url != null && url.lastIndexOf("/") != -1)
                    {
                        String urlFileName = url.substring(url.lastIndexOf("/") + 1);
                        if (urlFileName != null && urlFileName.length() > 0)
                        {
                            if (!urlFileName.toLowerCase().contains(".apk"))
                            {
                                urlFileName = urlFileName + time + ".apk";
                            }
                            else
                            {
                                urlFileName = urlFileName.toLowerCase().replace(".apk", time + ".apk");
                            }
                            baseFileName = urlFileName;
                        }
                    }

                    // This is already true whenever the DownloadManager path was chosen; if
                    // storage was unmounted in between, no destination is set and the system uses
                    // its default location.
                    if (mediaMounted)
                    {
                        if (contentDisposition != null && contentDisposition.length() > 0)
                        {
                            // Captures the filename value up to a quote or semicolon; for example
                            // attachment; filename="dir/x.apk" yields dir/x.apk, which
                            // lastPathSegment reduces to x.apk. No match, or an unusable segment,
                            // falls back to baseFileName.
                            Matcher nameMatcher = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)", Pattern.CASE_INSENSITIVE)
                                    .matcher(contentDisposition);
                            fileName = nameMatcher.find() ? lastPathSegment(nameMatcher.group(1).trim()) : null;
                        }
                        if (fileName == null || fileName.length() == 0)
                        {
                            fileName = baseFileName;
                        }
                        Field fDIRECTORY_DOWNLOADS = Environment.class.getField("DIRECTORY_DOWNLOADS");
                        String DIRECTORY_DOWNLOADS = fDIRECTORY_DOWNLOADS.get(null).toString();
                        // If the platform constant is empty, a download folder on the SD path from
                        // Utils is used instead.
                        if (DIRECTORY_DOWNLOADS.length() == 0)
                        {
                            DIRECTORY_DOWNLOADS = Utils.getSDPath() + "/download";
                        }
                        destinationInExternalPublicDirMethod.invoke(request, new Object[]
                                {DIRECTORY_DOWNLOADS, fileName});
                    }

                    Method setTitleMethod = claRequest.getMethod("setTitle", new Class[]
                            {CharSequence.class});
                    setTitleMethod.invoke(request, "下载应用");

                    // 得到下载服务管理器
                    claRequest = loader.loadClass("android.app.DownloadManager");
                    Method enqueueMethod = claRequest.getMethod("enqueue", new Class[]
                            {loader.loadClass("android.app.DownloadManager$Request")});
                    // enqueue returns the id that the system assigns to this download, and that id
                    // is used to name the tracking file below.
                    long downloadId = (Long) enqueueMethod.invoke(downloadSvc, new Object[]
                            {request});

                    // The tracking URL is encrypted with EncryptUtil and written to a private app
                    // file named with a timestamp and the download id, so each queued download
                    // gets its own record.
                    if (downloadTrackUrl != null && downloadTrackUrl.length() > 0)
                    {
                        FileOutputStream trackFos = openFileOutput("ad_download_" + format.format(new Date()) + "_" + downloadId
                                + ".txt", Context.MODE_PRIVATE);
                        trackFos.write(EncryptUtil.encrypt(downloadTrackUrl.getBytes()));
                        trackFos.flush();
                        trackFos.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            // A null page URL means the activity was opened only to start this download, so it
            // closes once the download has been handed off.
            String pageUrl = adWebView.getUrl();

            if (pageUrl == null)
            {
                closeWebView();
            }
        }
        catch (Exception e)
        {
            LogUtil.addErrorLog(e.getMessage());
        }
    }

    /**
     * 取文件名中最后一段路径，不能作为文件名时返回null
     */
    private static String lastPathSegment(String name) {
        // Keeps the text after the last "/" or "\", whichever comes later, so "a/b\c.apk" gives
        // "c.apk". An empty result, ".", or "..", as from "dir/" or "../..", gives null.
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String last = name.substring(idx + 1);
        if (last.length() == 0 || last.equals(".") || last.equals(".."))
        {
            return null;
        }
        return last;
    }

    /**
     * onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the ad page's history; only when there is nothing to go back to does it
        // close through closeWebView, which also notifies and clears the launch listeners.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (adWebMode)
            {
                if (adWebView != null && adWebView.canGoBack())
                {
                    adWebView.goBack();
                    return true;
                }

                closeWebView();
                return true;
            }
            else
            {
                // In interstitial mode back is consumed and ignored, so the video can be left only
                // through its close button or its listeners.
                if (itlMode)
                {
                    return true;
                }
                else
                {
                    // A splash landing page tells the splash listener it closed before finishing.
                    if (SdkSplash.listener != null && isSplash)
                    {
                        SdkSplash.listener.onSplashClose();
                    }
                    this.finish();
                }
            }
        }

        // Reached for every key other than back, and for back in plain mode after finish; super
        // runs, but the method still reports the key as unhandled.
        super.onKeyDown(keyCode, event);
        return false;
    }

    /**
     * onPause
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * onWindowFocusChanged
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Playback resumes on regained focus only if focus was lost after playVideo, that is when
        // savedPosition is no longer -2. For example, losing focus at 12000 ms stores 12000;
        // regaining it seeks there, resets to -1 and restarts.
        if (hasFocus)
        {
            if (videoView != null && savedPosition != -2)
            {
                if (savedPosition >= 0)
                {
                    videoView.seekTo(savedPosition);
                    savedPosition = -1; // Reset
                }
                // hintView is created together with videoView in playVideo, so it is non-null
                // whenever this branch runs.
                hintView.setVisibility(View.VISIBLE);
                if (videoCloseButton != null)
                {
                    videoCloseButton.setVisibility(View.VISIBLE);
                }
                videoView.start();
                videoPaused = false;
            }
        }
        else if (videoView != null)
        {
            hintView.setVisibility(View.GONE);
            if (videoCloseButton != null)
            {
                videoCloseButton.setVisibility(View.GONE);
            }
            // The position is stored before pausing so that the next gain of focus can seek back
            // to it.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /**
     * 响应video播放
     */
    public final void startVideo() {
        // The guard makes repeated calls harmless: the progress thread and playback start only
        // once until videoStarted is cleared.
        if (videoView == null || hintView == null || videoStarted)
        {
            return;
        }

        videoStarted = true;
        // videoStarted is set before the progress thread starts, so the thread sees playback as
        // active from its first check.
        new PlaybackProgressThread(this).start();
        videoView.start();
        hintView.setVisibility(View.VISIBLE);
        if (videoCloseButton != null)
        {
            videoCloseButton.setVisibility(View.VISIBLE);
        }
    }

    // ---------------------------------------------video default end

    /**
     * add BottomBar
     */
    public final void addBottomBar() {
        // Ad web mode counterpart of addNavButtons: it builds the same five buttons and adds the
        // bar and the progress bar into containerLayout, which must therefore already exist.
        double density = SdkScreenCalc.getDensity(this);

        double barHeight = SdkScreenCalc.convertToScreenPixels(43, density);
        double progressHeight = SdkScreenCalc.convertToScreenPixels(10, density);
        LinearLayout.LayoutParams layoutParamsButton;
        FrameLayout.LayoutParams layoutParamsPBar;
        RelativeLayout.LayoutParams layout;
        RelativeLayout.LayoutParams layoutParamsWebView;
        layoutParamsPBar = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) progressHeight);

        progressBar = new ProgressBarView(this);
        progressBar.setVisibility(View.GONE);
        RelativeLayout RlRoot = new RelativeLayout(this);
        layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.ABOVE, 51);
        layoutParamsWebView = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) barHeight);
        layoutParamsWebView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        LinearLayout innerLl = new LinearLayout(this);
        innerLl.setId(51);
        innerLl.setOrientation(LinearLayout.HORIZONTAL);
        layoutParamsButton = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) barHeight, 1.0f);
        layoutParamsButton.gravity = Gravity.CENTER_VERTICAL;

        try
        {
            // Same classpath-then-assets lookup as in addNavButtons; an exception stops the build,
            // and the toolbar is then not added at all because the addView calls come last in the
            // try.
            InputStream is = this.getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_bgimg.png");
            if (is == null)
            {
                is = SdkUtilTool.openAssetStream(this, "webview_bar_bgimg.png");
            }
            barBackground = new BitmapDrawable(is);
            is.close();

            InputStream is1 = this.getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_bgimg_prs.png");
            if (is1 == null)
            {
                is1 = SdkUtilTool.openAssetStream(this, "webview_bar_bgimg_prs.png");
            }
            barBackgroundPressed = new BitmapDrawable(is1);
            is1.close();

            InputStream is2 = this.getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_back_grey.png");
            if (is2 == null)
            {
                is2 = SdkUtilTool.openAssetStream(this, "webview_bar_back_grey.png");
            }
            BitmapDrawable backIcon = new BitmapDrawable(is2);
            is2.close();

            InputStream is3 = this.getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_next_grey.png");
            if (is3 == null)
            {
                is3 = SdkUtilTool.openAssetStream(this, "webview_bar_next_grey.png");
            }
            BitmapDrawable forwardIcon = new BitmapDrawable(is3);
            is3.close();

            InputStream is4 = this.getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_pause.png");
            if (is4 == null)
            {
                is4 = SdkUtilTool.openAssetStream(this, "webview_bar_pause.png");
            }
            BitmapDrawable pauseIcon = new BitmapDrawable(is4);
            is4.close();

            InputStream is5 = this.getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_share.png");
            if (is5 == null)
            {
                is5 = SdkUtilTool.openAssetStream(this, "webview_bar_share.png");
            }
            BitmapDrawable shareIcon = new BitmapDrawable(is5);
            is5.close();

            InputStream is6 = this.getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_close.png");
            if (is6 == null)
            {
                is6 = SdkUtilTool.openAssetStream(this, "webview_bar_close.png");
            }
            BitmapDrawable closeIcon = new BitmapDrawable(is6);
            is6.close();

            // backButton
            backButton = new ImageView(this);
            // The same ids are used as in addNavButtons, so refreshAdWebNavButtons and
            // showPauseButton treat this toolbar the same way.
            backButton.setId(1);
            backButton.setImageDrawable(backIcon);
            backButton.setBackgroundDrawable(barBackground);
            backButton.setPadding(0, 12, 0, 12);

            // forwardButton
            forwardButton = new ImageView(this);
            forwardButton.setId(2);
            forwardButton.setBackgroundDrawable(barBackground);
            forwardButton.setImageDrawable(forwardIcon);
            forwardButton.setPadding(0, 12, 0, 12);

            // refreshButton
            refreshButton = new ImageView(this);
            refreshButton.setId(6);
            refreshButton.setImageDrawable(pauseIcon);
            refreshButton.setBackgroundDrawable(barBackground);
            refreshButton.setPadding(0, 12, 0, 12);

            // shareButton
            ImageView yesShareButton = new ImageView(this);
            yesShareButton.setId(4);
            yesShareButton.setImageDrawable(shareIcon);
            yesShareButton.setBackgroundDrawable(barBackground);
            yesShareButton.setOnTouchListener(new ToolbarTouchListener(this));
            yesShareButton.setPadding(0, 12, 0, 12);

            // cancelButton
            ImageView yesCancelButton = new ImageView(this);
            yesCancelButton.setId(5);
            yesCancelButton.setImageDrawable(closeIcon);
            yesCancelButton.setBackgroundDrawable(barBackground);
            yesCancelButton.setOnTouchListener(new ToolbarTouchListener(this));
            yesCancelButton.setPadding(0, 12, 0, 12);

            // 添加到布局
            innerLl.addView(backButton, layoutParamsButton);
            innerLl.addView(forwardButton, layoutParamsButton);
            innerLl.addView(refreshButton, layoutParamsButton);
            innerLl.addView(yesShareButton, layoutParamsButton);
            innerLl.addView(yesCancelButton, layoutParamsButton);

            // The bar is aligned to the bottom of RlRoot by its params; the progress bar is added
            // to containerLayout afterwards, so it draws on top.
            RlRoot.addView(innerLl, layoutParamsWebView);
            containerLayout.addView(RlRoot);
            containerLayout.addView(progressBar, layoutParamsPBar);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Both mode flags are set only in onCreate and stay false unless the matching extra is
     * present; adWebMode wins when both would apply.
     */
    private boolean itlMode = false;
    private boolean adWebMode = false;
    private boolean transparentBackground = true;

    /**
     * 关闭图标尺寸
     */
    private int closeIconWidth = 48;
    /**
     * Scaled from dp to pixels in onCreate's ad web branch.
     */
    private int closeIconHeight = 48;

    /**
     * <p>
     * 关闭WebView
     */
    final void closeWebView() {
        LogUtil.addLog("closeSdkWebView");
        // Cleanup runs only in ad web mode; the other modes just finish here and release their
        // resources in onDestroy.
        if (adWebMode)
        {
            if (adWebView != null)
            {
                // The view is stopped and detached from webContainer before destroy, and the field
                // is nulled so onKeyDown and later calls see that it is gone.
                adWebView.stopLoading();
                adWebView.clearCache(false);
                webContainer.removeView(adWebView);
                adWebView.clearHistory();
                adWebView.freeMemory();
                adWebView.destroy();
                adWebView = null;
            }
            // A visible custom view is hidden and removed and its callback told it was dismissed;
            // this needs customViewCallback to be set whenever customView is.
            if (customView != null)
            {
                customView.setVisibility(View.GONE);
                customViewContainer.removeView(customView);
                customView = null;
                customViewContainer.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
            }
            try
            {
                // 停止录音线程
                if (recordThread != null)
                {
                    recordThread.stopBlow();
                    recordThread = null;
                }

                // 当关闭adweb时，调用banner的resume方法
                if (bannerLandingListener != null)
                {
                    bannerLandingListener.bannerLandingPageResume();
                }

                // 当关闭adweb时，调用全屏的resume方法
                if (fsLandingListener != null)
                {
                    fsLandingListener.fsLandingPageResume();
                }

                // 当关闭adweb时，调用视频的resume方法
                if (videoLandingListener != null)
                {
                    videoLandingListener.videoLandingPageResume();
                }
                bannerLandingListener = null;
                fsLandingListener = null;
                videoLandingListener = null;
                if (openWebMode)
                {
                    AdBaseController.browserView = null;
                }
                adEntity = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // finish runs in every mode, after the ad web cleanup above.
        finish();
    }

    /**
     * 页面加载中，将刷新按钮切换为暂停按钮
     */
    void showPauseButton() {
        try
        {
            // Shows the pause icon with id 6 while a page is loading; refreshNavButtons or
            // refreshAdWebNavButtons restore the refresh icon and id 3 when loading ends.
            paused = true;
            InputStream is = getClass().getResourceAsStream("/com/fendedex/sdk/assets/webview_bar_pause.png");
            if (is == null)
            {
                is = SdkUtilTool.openAssetStream(this, "webview_bar_pause.png");
            }
            refreshButton.setImageDrawable(new BitmapDrawable(is));
            is.close();
            refreshButton.setId(6);
            refreshButton.setOnTouchListener(new ToolbarTouchListener(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
