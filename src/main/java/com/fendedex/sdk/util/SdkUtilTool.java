/*
 * Keeps a per-app, per-device activity mark stamped to the hour, maps ad network ids to adapter
 * class names, and provides MD5 hex helpers, a download-service launcher, WebView zoom hiding and
 * environment checks. resolveMarkStatus reads the mark from SharedPreferences and falls back to
 * resolveSdcardMark only when nothing is stored there. Both compare the stored yyMMddHH stamp from
 * getDateHourStamp with the current one and return a status code. Both mirror the mark through
 * writeMarkFile as an empty file under external storage whose name is the data.
 * checkBaiduSdkVersion calls isEmulator to decide whether its warning dialog appears.
 */
package com.fendedex.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.fendedex.sdk.controller.service.UpdateService;
import com.fendedex.sdk.model.AdNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Every member is static and the class holds no mutable fields. The only shared state is the
 * SharedPreferences files and external-storage folders that the mark methods read and rewrite, so
 * two callers for the same app and suffix work on the same records.
 */
public class SdkUtilTool {

    static {
        new StringBuilder().append(Environment.getExternalStorageDirectory()).append("/.Syztem/");
    }

    /**
     * Because the method is static and synchronized, it locks the class object, so concurrent
     * callers cannot interleave the read, compare and write of the same mark. The stored value has
     * the form prefix + "Delimiter" + eight-digit stamp. Only the stamp is compared, and whenever
     * a newer record is written, the prefix that was read back is kept unchanged.
     */
    public static synchronized int resolveMarkStatus(Context context, String suffixUrlEncode) {
        // 返回值 0：与上次记录在同一天且小时未增加
        // 返回值 1：首次记录或当前日期早于上次记录
        // 返回值 2：当前日期晚于上次记录
        // 返回值 3：同一天内当前小时晚于上次记录
        int markFlag = 1;
        // The name joins the package name, the caller's suffix and the MAC-based id with its
        // colons stripped. The same string names the preferences file, the per-app folder on
        // external storage and the prefix of the mark file, so all three stay linked for one app,
        // suffix and device.
        String fileName = GetUserInfo.getPackageName(context) + suffixUrlEncode + GetUserInfo.getIDByMAC(context).replaceAll(":", "");
        SharedPreferences config = context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        // The empty default stands for a missing key, which sends control to the external-storage
        // recovery path instead of the parsing below.
        String value = config.getString("mark", "");
        if (TextUtils.isEmpty(value)) {
            // That helper writes the preferences itself in most of its branches and returns the
            // flag, which this method passes back unchanged.
            markFlag = resolveSdcardMark(fileName, editor);
        } else {// SharedPreferences中已经存有标志文件
            // Index 1 is the stamp only if the prefix itself contains no "Delimiter". A value with
            // no delimiter or a non-numeric stamp throws an ArrayIndexOutOfBoundsException or a
            // NumberFormatException out of this method, because nothing here catches it.
            String[] splitKey = value.split("Delimiter");
            // The last two characters are the hour and everything before them is the yyMMdd date
            // read as one integer. A stamp ending in "09" gives hour 9. Since year, month and day
            // lead in that order, a later day gives a larger integer as long as the two-digit
            // years stay in order.
            int lastSaveDauDate = Integer.parseInt(splitKey[1].substring(0, splitKey[1].length() - 2));
            int lastSaveDauHour = Integer.parseInt(splitKey[1].substring(splitKey[1].length() - 2, splitKey[1].length()));
            // The current stamp is read once, so the date and hour compared below come from the
            // same instant, even near the turn of an hour.
            String currentDateHour = getDateHourStamp();
            int currentDauDate = Integer.parseInt(currentDateHour.substring(0, currentDateHour.length() - 2));
            int currentDauHour = Integer.parseInt(currentDateHour.substring(currentDateHour.length() - 2, currentDateHour.length()));
            // A current date earlier than the stored one happens when the clock moves backwards.
            // It is treated like a first record: the stamp is replaced and flag 1 is returned.
            if (currentDauDate < lastSaveDauDate) {// 创建mark文件
                // Only the stamp is replaced. splitKey[0] keeps the prefix exactly as it was read
                // back.
                value = splitKey[0] + "Delimiter" + currentDateHour;
                editor.putString("mark", value);
                // commit writes synchronously, so the preferences already hold the new stamp
                // before the external file is rebuilt and before the flag reaches the caller.
                editor.commit();
                // 重建SDcard上的mark文件（只存在一个唯一标志文件）
                writeMarkFile(fileName, value);
                markFlag = 1;
            } else if (currentDauDate > lastSaveDauDate) {
                value = splitKey[0] + "Delimiter" + currentDateHour;
                editor.putString("mark", value);
                editor.commit();
                // 重建SDcard上的mark文件
                writeMarkFile(fileName, value);
                markFlag = 2;
            } else if (currentDauHour > lastSaveDauHour) {
                value = splitKey[0] + "Delimiter" + currentDateHour;
                editor.putString("mark", value);
                editor.commit();
                // 重建SDcard上的mark文件
                writeMarkFile(fileName, value);
                markFlag = 3;
            } else {
                // The dates are equal and the current hour is not later. If the full stamps match,
                // the file is rebuilt from the stored value so the external copy reappears if it
                // was removed. If the current hour is earlier, nothing is written. Both cases
                // return 0.
                if (Integer.parseInt(splitKey[1]) == Integer.parseInt(currentDateHour)) {
                    // 用当前记录重建SDcard上的mark文件
                    writeMarkFile(fileName, value);
                    markFlag = 0;
                } else {
                    markFlag = 0;
                }
            }
        }
        // The value is 0 only when nothing newer than the stored hour was seen. It is 1 for a
        // first or reset record, and 2 or 3 when a new day or hour was written.
        return markFlag;
    }

    /**
     * Called only when the preferences hold no mark. The method tries to rebuild the mark from the
     * folder <external path>/MOGO_AUDIANCE/<fileName>, where a single empty file named prefix +
     * "Delimiter" + stamp carries the last value. This lets the mark outlive the app's preferences
     * file. It returns the same codes as the caller.
     */
    private static int resolveSdcardMark(String fileName, SharedPreferences.Editor editor) {
        int markFlag = 1;
        // With an empty path there is no external copy to read or write, so only the preferences
        // get a fresh mark and the flag stays 1.
        String sdcardPath = GetUserInfo.getSDcardPath();
        if (!TextUtils.isEmpty(sdcardPath)) {
            // SharedPreferences中没有标志文件，存在SDcard上的可能
            String dirPath = sdcardPath + "/" + "MOGO_AUDIANCE";
            File dir = new File(dirPath);
            // The shared folder is missing, so this is the first mark on this storage. The method
            // builds the folder tree and the mark file and keeps flag 1. The mkdir results are not
            // checked; if the folders cannot be made, createNewFile throws an IOException, which
            // is printed, and the preferences are still written.
            if (!dir.exists()) {// 不存在文件夹
                dir.mkdir();
                String appDirPath = dirPath + "/" + fileName;
                File dauDir = new File(appDirPath);
                dauDir.mkdir();
                // The file is created empty. Its name alone holds the mark, so later reads need
                // only listFiles and getName.
                String newDauPath = appDirPath + "/" + fileName + "Delimiter" + getDateHourStamp();
                File newDauFile = new File(newDauPath);
                try {
                    newDauFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // getDateHourStamp is called again here rather than reused, so the preferences
                // value matches the file name whenever both calls fall in the same hour.
                editor.putString("mark", fileName + "Delimiter" + getDateHourStamp());
                editor.commit();
            } else {// 存在文件夹
                String appDirPath = dirPath + "/" + fileName;
                File dauDir = new File(appDirPath);
                // The shared folder exists, but this app, suffix and device combination has no
                // folder yet. The result is the same fresh mark as above, with flag 1.
                if (!dauDir.exists()) {// 不存在与当前app相关的文件夹
                    dauDir.mkdir();
                    String newDauPath = appDirPath + "/" + fileName + "Delimiter" + getDateHourStamp();
                    File newDauFile = new File(newDauPath);
                    try {
                        newDauFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    editor.putString("mark", fileName + "Delimiter" + getDateHourStamp());
                    editor.commit();
                } else {// 存在与当前app相关的文件夹
                    // The count of files in the per-app folder chooses the branch: none, more than
                    // one, or exactly one.
                    File[] dauArray = dauDir.listFiles();
                    // An empty folder gives no usable history. A new mark goes into the
                    // preferences, writeMarkFile creates the single file, and the flag stays 1.
                    if (0 == dauArray.length) {// 该app相关的标志文件夹之下没有任何文件
                        // 先根据当前时间创建标志文件并且保存至SDCcard
                        String value = fileName + "Delimiter" + getDateHourStamp();
                        editor.putString("mark", value);
                        editor.commit();
                        // 创建SDcard上的mark文件
                        writeMarkFile(fileName, value);
                    } else if (dauArray.length > 1) {
                        // 先删除当前app的文件夹中的所有文件（标志文件），重置创建当前日期的标志文件
                        // 先根据当前时间创建标志文件并且保存至SDCcard
                        String value = fileName + "Delimiter" + getDateHourStamp();
                        // With several files there is no single mark to trust. A fresh mark is
                        // stored, and writeMarkFile empties the folder before creating one file,
                        // so exactly one remains afterwards.
                        editor.putString("mark", value);
                        editor.commit();
                        // 重建SDcard上的mark文件
                        writeMarkFile(fileName, value);
                    } else {// dauArray中只有一个标志文件
                        // Exactly one file exists. Its name is parsed and compared the same way as
                        // the preferences value in resolveMarkStatus, with the same flags 1, 2, 3
                        // and 0, so a mark left on external storage still counts after the
                        // preferences are lost.
                        String fileUrlEncode = dauArray[0].getName();
                        String[] splitKey = fileUrlEncode.split("Delimiter");
                        int lastSaveDauDate = Integer.parseInt(splitKey[1].substring(0, splitKey[1].length() - 2));
                        int lastSaveDauHour = Integer.parseInt(splitKey[1].substring(splitKey[1].length() - 2, splitKey[1].length()));
                        String currentDateHour = getDateHourStamp();
                        int currentDauDate = Integer.parseInt(currentDateHour.substring(0, currentDateHour.length() - 2));
                        int currentDauHour = Integer.parseInt(currentDateHour.substring(currentDateHour.length() - 2, currentDateHour.length()));
                        if (currentDauDate < lastSaveDauDate) {// 创建mark文件
                            fileUrlEncode = splitKey[0] + "Delimiter" + currentDateHour;
                            editor.putString("mark", fileUrlEncode);
                            editor.commit();
                            // 重建SDcard上的mark文件（只存在一个唯一标志文件）
                            writeMarkFile(fileName, fileUrlEncode);
                            markFlag = 1;
                        } else if (currentDauDate > lastSaveDauDate) {
                            fileUrlEncode = splitKey[0] + "Delimiter" + currentDateHour;
                            editor.putString("mark", fileUrlEncode);
                            editor.commit();
                            // 重建SDcard上的mark文件
                            writeMarkFile(fileName, fileUrlEncode);
                            markFlag = 2;
                        } else if (currentDauHour > lastSaveDauHour) {
                            fileUrlEncode = splitKey[0] + "Delimiter" + currentDateHour;
                            editor.putString("mark", fileUrlEncode);
                            editor.commit();
                            // 重建SDcard上的mark文件
                            writeMarkFile(fileName, fileUrlEncode);
                            markFlag = 3;
                        } else {
                            // On an equal stamp the file name is copied back into the preferences,
                            // restoring the lost mark, and 0 is returned. When the current hour is
                            // earlier, 0 is returned and the preferences stay empty, so the next
                            // call comes back to this path.
                            if (Integer.parseInt(splitKey[1]) == Integer.parseInt(currentDateHour)) {
                                // SDcard中已经存在与当前包名相关的mark文件
                                editor.putString("mark", fileUrlEncode);
                                editor.commit();
                                markFlag = 0;
                            } else {
                                markFlag = 0;
                            }
                        }
                    }
                }
            }
        } else {
            // 没有SDcard时只保存到SharedPreferences
            editor.putString("mark", fileName + "Delimiter" + getDateHourStamp());
            // Flag 1 is returned because no earlier mark can be found without external storage.
            editor.commit();
        }
        // The flag starts at 1, and only the single-file branch changes it.
        return markFlag;
    }

    /**
     * Maps a network id to the adapter class names used for banner, interstitial, video and splash
     * ads, each with a type code and, for some ids, rotation flags. The names are plain strings
     * that nothing here loads or checks. Fields a branch does not assign keep whatever
     * AdNetworkInfo gives a new instance, and an id with no matching case returns such an
     * untouched instance.
     */
    public static AdNetworkInfo getPlatformInfo(int pId) {
        L.i("Mediator SDK", "getPlatformInfo type:" + pId);
        AdNetworkInfo resultInfo = new AdNetworkInfo();
        // Id 2000 is tested before the switch. It fills banner, interstitial and splash with
        // network-side adapter names, splash reusing the banner class, and leaves video
        // unassigned.
        if (pId == 2000) {
            // banner
            resultInfo.bannerType = 1;
            resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.SdkS2sAdapter";
            resultInfo.bannerSdkAdapter = "";
            // Interstitial
            resultInfo.interstitialType = 1;
            resultInfo.interstitialA2Adapter = "com.fendedex.sdk.adp.network.SdkItlAdapter";
            resultInfo.interstitialSdkAdapter = "";
            // splash
            resultInfo.splashType = 1;
            resultInfo.splashA2Adapter = "com.fendedex.sdk.adp.network.SdkS2sAdapter";
            resultInfo.splashSdkAdapter = "";
            resultInfo.bannerRotation = 1;
        } else {
            // In most cases below, type 0 comes with only an SDK adapter name, type 1 with only an
            // A2 adapter name, type 2 with both, and type 3 with neither. Each case is set by
            // hand, though, so a change to one id must be checked against its own lines.
            switch (pId) {
                case 1:// AdMob
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.GoogleServiceAdMobAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.GoogleServiceInterstitialAdMobAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 6:// Millennial
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.MillennialAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.MillennialInterstitialAdapter";
                    resultInfo.bannerRotation = 0;
                    break;
                case 7:// Greystripe
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.GreystripeAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.GreystripeInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                // This case assigns no bannerRotation, as do several others such as 20, 22 and 28,
                // so the rotation keeps the default of a new AdNetworkInfo.
                case 12:// Mdotm
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.MdotMAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 18:// InMobi
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.InmobiSdkAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.InmobiInterstitialSdkAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 20:// ZesAdz
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.ZestAdzAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 21:// AdChina
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 2;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.AXdXCXhXiXnXaApiAdapter";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.AdChinaAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 2;
                    resultInfo.interstitialA2Adapter = "com.fendedex.sdk.adp.network.AXdXCXhXiXnXaXInterstitalApiAdapter";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.AdChinaInterstitalAdapter";
                    // video
                    resultInfo.videoType = 2;
                    resultInfo.videoA2Adapter = "com.fendedex.sdk.adp.network.AXdXCXhXiXnXaVideoApiAdapter";
                    // The video slot points to the same SDK class as the interstitial slot in this
                    // case.
                    resultInfo.videoSdkAdapter = "com.fendedex.sdk.adp.sdk.AdChinaInterstitalAdapter";
                    // splash
                    resultInfo.splashType = 2;
                    resultInfo.splashA2Adapter = "com.fendedex.sdk.adp.network.AXdXCXhXiXnXaSplashApiAdapter";
                    resultInfo.splashSdkAdapter = "com.fendedex.sdk.adp.sdk.AdChinaSplashAdapter";
                    resultInfo.bannerRotation = 1;
                    resultInfo.videoRotation = 1;
                    break;
                case 22:// Wiyun
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.WiyunAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 23:// Woo Booo
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.WoobooAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.WoobooInterstitialAdapter";
                    resultInfo.bannerRotation = 0;
                    break;
                case 24:// Youmi
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.YoumiAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.YoumiInterstitialAdapter";
                    resultInfo.bannerRotation = 0;
                    break;
                case 26:// SmartMAD
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.SmartMADAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.SmartMADInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                // Ids 9 and 27 share this block. Ids 45, 48 and 54 repeat the same assignments
                // line for line, so a change here has to be made in all three of those copies too.
                case 9:
                case 27:
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 1;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 1;
                    resultInfo.interstitialA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomInterstitialAdapter";
                    resultInfo.interstitialSdkAdapter = "";
                    // 物料视频
                    resultInfo.videoType = 1;
                    // Video reuses the interstitial A2 class, and splash reuses the banner A2
                    // class.
                    resultInfo.videoA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomInterstitialAdapter";
                    resultInfo.videoSdkAdapter = "";
                    resultInfo.videoRotation = 1;
                    // splash
                    resultInfo.splashType = 1;
                    resultInfo.splashA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomAdapter";
                    resultInfo.splashSdkAdapter = "";
                    resultInfo.bannerRotation = 1;
                    break;
                case 28:// AdTouch
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.AdTouchAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 29:// Domob
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.DomobAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.DomobInterstitialAdapter";
                    // splash
                    resultInfo.splashType = 0;
                    resultInfo.splashA2Adapter = "";
                    resultInfo.splashSdkAdapter = "com.fendedex.sdk.adp.sdk.DomobSplashAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 30:// VponCN
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.VponCNAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.VponCNInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 31:// MobiSage
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.MobiSageAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.MobiSageInterstitialAdapter";

                    // splash
                    resultInfo.splashType = 0;
                    resultInfo.splashA2Adapter = "";
                    resultInfo.splashSdkAdapter = "com.fendedex.sdk.adp.sdk.MobiSageSplashAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 32:// AirAd
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.AirAdAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 33:// Adwo
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 2;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.AXdXwXoApiAdapter";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.AdwoAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.AdwoInterstitialAdapter";
                    // splash
                    resultInfo.splashType = 0;
                    resultInfo.splashA2Adapter = "";
                    resultInfo.splashSdkAdapter = "com.fendedex.sdk.adp.sdk.AdwoSplashAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 34:// Lsense
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.LSenseAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.LSenseInterstitialAdapter";

                    resultInfo.bannerRotation = 0;
                    break;
                case 35:// Smaato
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 1;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.SXmXaXaXtXoAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 36:// AppMediaAdapter
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.AppMediaAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 39:// AnMob
                    // banner
                    resultInfo.bannerType = 1;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.AnMobAPIAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    resultInfo.bannerRotation = 0;
                    break;
                case 40: // IZP
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 2;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.IZPAdAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 1;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    resultInfo.bannerRotation = 1;
                    break;
                case 44:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.BaiduJsonAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 2;
                    resultInfo.interstitialA2Adapter = "com.fendedex.sdk.adp.network.BaiDuInterstitialApiAdapter";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.BaiduInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 45:
                    // banner
                    resultInfo.bannerType = 1;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 1;
                    resultInfo.interstitialA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomInterstitialAdapter";
                    resultInfo.interstitialSdkAdapter = "";
                    // 物料视频
                    resultInfo.videoType = 1;
                    resultInfo.videoA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomInterstitialAdapter";
                    resultInfo.videoSdkAdapter = "";
                    resultInfo.videoRotation = 1;
                    // splash
                    resultInfo.splashType = 1;
                    resultInfo.splashA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomAdapter";
                    resultInfo.splashSdkAdapter = "";
                    resultInfo.bannerRotation = 1;
                    break;
                case 46:
                    // banner
                    resultInfo.bannerType = 1;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.LXmXMXoXbAPIAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 1;
                    resultInfo.interstitialA2Adapter = "com.fendedex.sdk.adp.network.LXmXMXoXbInterstitialAPIAdapter";
                    resultInfo.interstitialSdkAdapter = "";
                    resultInfo.bannerRotation = 1;
                    break;
                case 47:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.ZhidianAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 48:
                    // banner
                    resultInfo.bannerType = 1;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 1;
                    resultInfo.interstitialA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomInterstitialAdapter";
                    resultInfo.interstitialSdkAdapter = "";
                    // 物料视频
                    resultInfo.videoType = 1;
                    resultInfo.videoA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomInterstitialAdapter";
                    resultInfo.videoSdkAdapter = "";
                    resultInfo.videoRotation = 1;
                    // splash
                    resultInfo.splashType = 1;
                    resultInfo.splashA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomAdapter";
                    resultInfo.splashSdkAdapter = "";
                    resultInfo.bannerRotation = 1;
                    break;
                case 50:
                    // banner
                    resultInfo.bannerType = 2;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.FXrXaXcXtXaXlAdapter";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.FractalSDKAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.FractalInterstitialSDKAdapter";
                    resultInfo.bannerRotation = 0;
                    break;
                case 53:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.MobWINAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 54:
                    // banner
                    resultInfo.bannerType = 1;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 1;
                    resultInfo.interstitialA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomInterstitialAdapter";
                    resultInfo.interstitialSdkAdapter = "";
                    // 物料视频
                    resultInfo.videoType = 1;
                    resultInfo.videoA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomInterstitialAdapter";
                    resultInfo.videoSdkAdapter = "";
                    resultInfo.videoRotation = 1;
                    // splash
                    resultInfo.splashType = 1;
                    resultInfo.splashA2Adapter = "com.fendedex.sdk.adp.network.PublicCustomAdapter";
                    resultInfo.splashSdkAdapter = "";
                    resultInfo.bannerRotation = 1;
                    break;
                case 55:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.AlimamaAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.AlimamaInterstitialAdapter";
                    resultInfo.bannerRotation = 0;
                    break;
                case 56:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.WeiQianAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.WeiQianInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 57:
                    // banner
                    resultInfo.bannerType = 0;
                    // Both banner names are empty, so only the interstitial slot names a class for
                    // this id. Ids 74, 88 and 114 follow the same shape.
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.AdAderInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 59:
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.AllYesAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 60:
                    // banner
                    resultInfo.bannerType = 2;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.AXdXuXuAdapter";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.AdAduuAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.AdAduuInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    // splash
                    resultInfo.splashType = 0;
                    resultInfo.splashA2Adapter = "";
                    resultInfo.splashSdkAdapter = "com.fendedex.sdk.adp.sdk.AdAduuSplashAdapter";
                    break;
                case 62:
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.UmengWWWAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 63:
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.MidiAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.MidiInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 66:
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 1;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.APIAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 67:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.JuDianAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 69:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.MomarkAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 70:
                    // banner
                    resultInfo.bannerType = 1;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.AXdXfXoXnXiXcAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 74:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.ChartboostInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 75:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.GuoMengAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.GuoMengInterstitialAdapter";
                    resultInfo.bannerRotation = 0;
                    break;
                case 77:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.YJFAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.YJFInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 79:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.PunchBoxAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.PunchBoxInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 80:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.PingCooAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.PingCooInterstitialAdapter";
                    resultInfo.bannerRotation = 0;
                    break;
                case 81:
                    // banner
                    resultInfo.bannerType = 3;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 3;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    resultInfo.bannerRotation = 1;
                    break;
                case 82:
                    // banner
                    resultInfo.bannerType = 3;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 3;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    resultInfo.bannerRotation = 1;
                    break;
                case 83:
                    // banner
                    resultInfo.bannerType = 3;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 3;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    resultInfo.bannerRotation = 1;
                    break;
                case 85:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.LomarkAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.LomarkInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 88:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.MixInterstitialAdapter";
                    resultInfo.bannerRotation = 0;
                    break;
                case 89:
                    // banner
                    resultInfo.bannerType = 2;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.LeadboltAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 90:
                    // banner
                    resultInfo.bannerType = 2;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.MobFoxBannerApiAdapter";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.MobFoxBannerAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.MobFoxInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 91:
                    // banner
                    resultInfo.bannerType = 2;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.MojivaAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    break;
                case 92:// Vungle
                    // video
                    resultInfo.videoType = 0;
                    resultInfo.videoA2Adapter = "";
                    resultInfo.videoSdkAdapter = "com.fendedex.sdk.adp.sdk.VungleVideoAdapter";
                    resultInfo.videoRotation = 0;
                    break;
                case 95:// HaoBaiAdapter
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.HaoBaiAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "";
                    resultInfo.bannerRotation = 0;
                    break;
                case 99:
                    // 广告具体细节配置
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.AdarriveAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.AdarriveInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    // splash
                    resultInfo.splashType = 0;
                    resultInfo.splashA2Adapter = "";
                    resultInfo.splashSdkAdapter = "com.fendedex.sdk.adp.sdk.AdarriveSplashAdapter";
                    break;
                case 104:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.OtomodAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.OtomodInterstitialAdapter";
                    resultInfo.bannerRotation = 0;
                    // splash
                    resultInfo.splashType = 0;
                    resultInfo.splashA2Adapter = "";
                    resultInfo.splashSdkAdapter = "com.fendedex.sdk.adp.sdk.OtomodSplashAdapter";
                    break;
                case 106:
                    // banner
                    resultInfo.bannerType = 0;
                    // Only banner fields are set here. The case breaks before any interstitial
                    // assignment, unlike most other cases.
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.IiSenseAdapter";
                    break;

                case 107:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.GuangDianTongAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.GuangDianTongInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    // splash
                    resultInfo.splashType = 0;
                    resultInfo.splashA2Adapter = "";
                    resultInfo.splashSdkAdapter = "com.fendedex.sdk.adp.sdk.GuangDianTongSplashAdapter";
                    break;

                case 108:
                    // banner
                    resultInfo.bannerType = 2;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.AdsameApiAdapter";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.AdsameAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 1;
                    resultInfo.interstitialA2Adapter = "com.fendedex.sdk.adp.network.AdsameInterstitialApiAdapter";
                    resultInfo.interstitialSdkAdapter = "";
                    resultInfo.bannerRotation = 1;
                    // splash
                    resultInfo.splashType = 0;
                    resultInfo.splashA2Adapter = "";
                    resultInfo.splashSdkAdapter = "com.fendedex.sdk.adp.sdk.AdsameSplashAdapter";
                    break;

                case 110:
                    // banner
                    resultInfo.bannerType = 1;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.RenrenApiAdapter";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 1;
                    resultInfo.interstitialA2Adapter = "com.fendedex.sdk.adp.network.RenrenInterstitialApiAdapter";
                    resultInfo.interstitialSdkAdapter = "";
                    resultInfo.bannerRotation = 1;
                    break;
                case 114:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.AdWalkerInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 115:
                    // banner
                    resultInfo.bannerType = 2;
                    resultInfo.bannerA2Adapter = "com.fendedex.sdk.adp.network.BeiJingMobileApiAdapter";
                    // sdk_adapter:
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.BeiJingMoblieAdAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 2;
                    resultInfo.interstitialA2Adapter = "com.fendedex.sdk.adp.network.BeiJingMobileInterstitialApiAdapter";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.BeiJingMoblieAdInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 135:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.YuanChuangAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.YuanChuangInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
                case 145:
                    // banner
                    resultInfo.bannerType = 0;
                    resultInfo.bannerA2Adapter = "";
                    resultInfo.bannerSdkAdapter = "com.fendedex.sdk.adp.sdk.ZMediaAdapter";
                    // Interstitial
                    resultInfo.interstitialType = 0;
                    resultInfo.interstitialA2Adapter = "";
                    resultInfo.interstitialSdkAdapter = "com.fendedex.sdk.adp.sdk.ZMediaInterstitialAdapter";
                    resultInfo.bannerRotation = 1;
                    break;
            }
        }
        // The same new object is returned for every id, including ids the switch does not list.
        return resultInfo;
    }

    /**
     * A new SimpleDateFormat is built on each call. That class is not thread-safe, and the mark
     * methods may run on different threads. The pattern uses the default time zone and always
     * yields eight digits, the last two being the hour from 00 to 23.
     */
    private static String getDateHourStamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHH");
        return format.format(new Date());
    }

    /**
     * MD5加密 指定字符串
     *
     * @param str 要加密的字符串
     * @return 加密后的结果
     */
    public static String md5(String str) {
        // The result stays null if the digest or the encoding cannot be obtained. A null str
        // throws a NullPointerException out of the method, because only those two checked
        // exceptions are caught.
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // reset clears any earlier input so the digest covers only the bytes passed next.
            md.reset();// 重置摘要
            // The string is encoded as UTF-8 explicitly, so the same text gives the same digest on
            // any default charset.
            md.update(str.getBytes("UTF-8"));
            byte[] b = md.digest();
            StringBuffer sb = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                // toHexString drops leading zeros, so one-digit values are padded. Byte 0x0A gives
                // "a" and is written as "0a", while 0xFF gives "ff". The 16-byte digest therefore
                // becomes 32 lowercase hex characters.
                if ((Integer.toHexString(b[offset] & 0xFF)).length() == 1) {
                    sb.append("0").append(Integer.toHexString(b[offset] & 0xFF));
                } else {
                    sb.append(Integer.toHexString(b[offset] & 0xFF));
                }
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        // A NoSuchAlgorithmException is swallowed without a trace and only the encoding failure
        // prints a stack trace. Either way the caller gets null.
        return result;
    }

    /**
     * Starts UpdateService to download the file at downloadUrl. A null context makes the call do
     * nothing, not even show a toast. An empty or null URL shows an error toast instead of
     * starting the service.
     */
    public static void startDownloadService(int promptInstall, String downloadUrl, String title, Context context, String pkg, String iurl, String rurl, String durl) {
        if (context != null) {
            // Check whether the download url is empty
            if (downloadUrl != null && !downloadUrl.equals("")) {
                // The toast quotes the title and is shown before the service starts, whether or
                // not the download later succeeds.
                Toast.makeText(context, "\"" + title + "\"开始下载", Toast.LENGTH_SHORT).show();
                // The explicit intent carries the prompt flag, the title and the URL under the
                // keys "promptInstall", "mogo_title" and "mogo_link", which the service must read
                // back under the same names.
                Intent servicelIntent = new Intent(context, UpdateService.class);
                servicelIntent.putExtra("promptInstall", promptInstall);
                servicelIntent.putExtra("mogo_title", title);
                servicelIntent.putExtra("mogo_link", downloadUrl);
                // The four extra keys are added only if at least one of them is non-empty. Once
                // the check passes, all four are put in, including any that are null or empty.
                if (!TextUtils.isEmpty(durl) || !TextUtils.isEmpty(iurl)
                        || !TextUtils.isEmpty(rurl) || !TextUtils.isEmpty(pkg)) {
                    servicelIntent.putExtra("durl", durl);
                    servicelIntent.putExtra("iurl", iurl);
                    servicelIntent.putExtra("rurl", rurl);
                    servicelIntent.putExtra("pkg", pkg);
                }
                // startService hands off the work. The method returns at once and reports nothing
                // about the download.
                context.startService(servicelIntent);
            } else {
                // This toast quotes the same title but carries the error message.
                Toast.makeText(context, "\"" + title + "\"下载地址存在异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks for the com.baidu.mobads classes by reflection. When AdView exists but AdService does
     * not, it logs a warning in two languages and may show a dialog. When AdView is missing, it
     * does nothing.
     */
    public static void checkBaiduSdkVersion(final Activity activity) {
        boolean noCompatibleSdk = false;

        try {
            // Class.forName throws when a class is missing instead of returning null, so this test
            // passes whenever AdView loads. A missing AdView ends in the outer
            // ClassNotFoundException handler, which does nothing.
            if (Class.forName("com.baidu.mobads.AdView") != null) {
                try {
                    // A missing AdService class raises an exception, which the catch below turns
                    // into the same flag as a null result.
                    if (Class.forName("com.baidu.mobads.AdService") == null) {
                        noCompatibleSdk = true;
                    }
                } catch (Exception ex) {
                    noCompatibleSdk = true;
                }
                if (noCompatibleSdk) {
                    // The log lines are always written when the flag is set. The dialog below
                    // additionally needs a live activity and an emulator.
                    Log.e("Mediator SDK", "您使用的百度SDK不是最佳版本。");
                    Log.e("Mediator SDK", "建议您使用在Mediator官网下载(即Mediator SDK中附带)的百度SDK，");
                    Log.e("Mediator SDK", "此SDK是百度与Mediator技术联调测试通过后双方认证的最稳定版本，");
                    Log.e("Mediator SDK", "可以最大程度的保证广告的正常展示及您的APP稳定运行。");

                    Log.e("Mediator SDK", "The Baidu SDK you are using is not the optimum one.");
                    Log.e("Mediator SDK", "An updated version from Mediator website is highly recommanded.  It has passed the joint debugging and test of Baidu and Mediator. A more stable version can best optimise your APP performance.");
                    if (activity != null) {
                        try {
                            // An activity that is already finishing is skipped, since showing a
                            // dialog on it could fail.
                            if (!activity.isFinishing()) {
                                // On a device that isEmulator does not flag, only the log lines
                                // appear and no dialog is built.
                                if (isEmulator(activity)) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setMessage("您使用的百度SDK不是最佳版本。建议您使用在Mediator官网下载(即Mediator SDK中附带)的百度SDK，此SDK是百度与Mediator技术联调测试通过后双方认证的最稳定版本，可以最大程度的保证广告的正常展示及您的APP稳定运行。")
                                            .setTitle("提示")
                                            .setPositiveButton("确认", new PositiveClickListener())
                                            .setNegativeButton("取消", new NegativeClickListener());
                                    AlertDialog dialog = builder.create();
                                    // The window type is changed to TYPE_SYSTEM_ALERT before
                                    // showing. Any exception from this or from show is swallowed
                                    // by the empty catch, so a dialog that cannot be shown fails
                                    // silently.
                                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                    dialog.show();
                                }

                            }
                        } catch (Exception ex) {

                        }
                    }
                }
            }
        } catch (ClassNotFoundException e1) {
        }

    }

    /**
     * Hides the WebView's on-screen zoom buttons. From API 11 it uses the public setting. Below
     * that it swaps the view's private ZoomButtonsController field by reflection for one whose
     * controls are hidden. Reflection failures are printed and ignored, leaving the zoom buttons
     * as they were.
     */
    public static void disableZoomControls(WebSettings webSettings,
                                           WebView customWebView) {
        boolean hasDisplayZoomControls = false;
        // Honeycomb版本及以上可以用WebSettings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= 11) {
            // Only the display of the buttons is turned off. Whether zoom itself works depends on
            // other settings this method does not touch.
            webSettings.setDisplayZoomControls(false);
            hasDisplayZoomControls = true;
        }
        // Honeycomb版本以下系统，需要用反射方法控制缩放控件的隐藏
        if (hasDisplayZoomControls == false) {
            Field mZoomButtonsController;
            try {
                // The field is looked up on WebView.class itself, so it must be declared there. A
                // missing field raises NoSuchFieldException, which the outer catch prints.
                mZoomButtonsController = WebView.class
                        .getDeclaredField("mZoomButtonsController");
                mZoomButtonsController.setAccessible(true);
                // The new controller is bound to customWebView, and its zoom controls are set to
                // GONE before it replaces the view's own controller.
                ZoomButtonsController zoomButtonsController = new ZoomButtonsController(
                        customWebView);
                zoomButtonsController.getZoomControls().setVisibility(
                        View.GONE);
                try {
                    // Setting the field replaces the WebView's controller. It relies on
                    // setAccessible having succeeded just above.
                    mZoomButtonsController.set(customWebView,
                            zoomButtonsController);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a directory, the contents are removed depth first: each child is emptied by the
     * recursive call and then deleted. The directory passed in is not deleted itself, while a
     * plain file passed in is deleted.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // listFiles returns null for an unreadable directory, and iterating over that throws a
            // NullPointerException.
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
                child.delete();
            }
        } else
            fileOrDirectory.delete();
    }

    /**
     * Makes <external path>/MOGO_AUDIANCE/<fileName> hold exactly one empty file named
     * fileUrlEncode, creating any missing folders first. It runs after the preferences are
     * committed, so the file mirrors the stored mark. I/O errors are printed, not thrown.
     */
    private static void writeMarkFile(String fileName, String fileUrlEncode) {
        String sdcardPath = GetUserInfo.getSDcardPath();
        String dirPath = sdcardPath + "/" + "MOGO_AUDIANCE";
        File dir = new File(dirPath);
        // mkdir makes only the last folder level, so this relies on the external storage root
        // already existing.
        if (!dir.exists()) {// 不存在文件夹
            dir.mkdir();
        }
        String appDirPath = dirPath + "/" + fileName;
        File dauDir = new File(appDirPath);
        // A folder that did not exist has no old files to clear, so the mark file is created
        // directly.
        if (!dauDir.exists()) {// 不存在与当前app相关的文件夹
            dauDir.mkdir();
            String newDauPath = appDirPath + "/" + fileUrlEncode;
            File newDauFile = new File(newDauPath);
            try {
                newDauFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {// 存在与当前app相关的文件夹
            // deleteRecursive empties the folder but keeps it, so the mkdir that follows does
            // nothing. Creating the file afterwards leaves the new mark as the only entry, which
            // is what the single-file branch of resolveSdcardMark expects.
            deleteRecursive(dauDir);
            dauDir.mkdir();
            String newDauPath = appDirPath + "/" + fileUrlEncode;
            File newDauFile = new File(newDauPath);
            try {
                newDauFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a file from the app's assets by relative path. If it cannot be opened, the error is
     * logged and null is returned, so callers must check for null and close the stream they
     * receive.
     */
    public static InputStream openAssetStream(Context context, String imgPath) {
        InputStream inputStream = null;
        AssetManager assetManager = context.getResources().getAssets();
        try {
            inputStream = assetManager.open(imgPath);
        } catch (IOException e) {
            e.printStackTrace();
            L.e("Mediator SDK", "Read assets images error" + e.getMessage());
        }
        return inputStream;
    }

    /**
     * Returns true only when json parses as a JSON object with an "rts" key, whatever its value.
     * Null, an empty string, malformed text or a top-level array all fall into the catch and give
     * false.
     */
    public static boolean hasRtsField(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("rts")) {
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Returns the MD5 of data as 32 lowercase hex characters. For null or empty input it returns
     * an empty string, and it returns a fixed padded form for one literal value.
     */
    public static String convertToHex(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                // For this fixed literal the input is doubled and "00" is appended: 15 + 15 + 2 =
                // 32 characters, the same length as the hex digest returned on the other path.
                if (data.equals("000000000000000")) {
                    return data + data + "00";
                } else {
                    // getBytes uses the platform default charset, unlike md5 above, so non-ASCII
                    // input can give a different digest than md5 would.
                    byte[] bytesOfMessage = data.getBytes();
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    byte[] thedigest = md.digest(bytesOfMessage);
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0; i < thedigest.length; i++) {
                        // Java bytes are signed, so negative values are shifted into 0 to 255.
                        // Byte -1 becomes 255 and prints "ff", and byte 5 prints "05" because of
                        // the padding below.
                        int num = thedigest[i];
                        if (num < 0) {
                            num += 256;
                        }
                        if (num < 16) {
                            buf.append("0");
                        }
                        buf.append(Integer.toHexString(num));
                    }
                    return buf.toString();
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // The digest is not available, so the stack trace is printed and control falls through
            // to the empty result.
            e.printStackTrace();
        }
        // Reached for null or empty input and when MD5 is unavailable, so an empty string covers
        // both cases.
        return "";
    }


    /**
     * Delegates with null package and URL extras. The four-way check in startDownloadService then
     * fails, so only the prompt flag, title and link reach the service.
     */
    public static void downloadAPK(
            int promptInstall, String fileName, String downloadUrl, String title, Context context) {
        startDownloadService(promptInstall, downloadUrl, title, context, null, null, null, null);
    }


    /**
     * Sixteen digit characters in a permuted order, indexed by a 4-bit value. Output built from
     * this table is not standard hex and does not match md5 or convertToHex for the same input.
     */
    private static final char hexDigits[] = {  
            '9','0','6','e','d','c','1','b',  
            '3','8','7','2','a','5','f','4'  
    };
    
    
    /**
     * Takes the MD5 of s, encoded in the default charset, and writes each 4-bit half of each
     * digest byte as one character from hexDigits, high half first. It returns null if MD5 is
     * unavailable, and a null s throws.
     */
    public static String encrypt(String s) {  
        byte[] btInput = s.getBytes();  
        String md5;  
        try {  
            // 获得MD5摘要算法的 MessageDigest 对象  
            MessageDigest mdInst = MessageDigest.getInstance("MD5");  
            // 使用指定的字节更新摘要  
            mdInst.update(btInput);  
            // 获得密文  
            byte[] md = mdInst.digest();  
            // 把密文转换成十六进制的字符串形式  
            int j = md.length;  
            // Two characters per digest byte, so the 16-byte MD5 digest gives a 32-character
            // result.
            char str[] = new char[j * 2];  
            int key = 0;  
            for (int i = 0; i < j; i++) {  
                byte byte0 = md[i];  
                // The byte is sign-extended to an int. The >>> 4 followed by & 0xf keeps only bits
                // 4 to 7, so byte -91 (0xA5) indexes entry 10 here and entry 5 on the next line.
                str[key++] = hexDigits[byte0 >>> 4 & 0xf];  
                str[key++] = hexDigits[byte0 & 0xf];  
            }  
            md5 = new String(str);  
        } catch (NoSuchAlgorithmException e) {  
            // No digest can be made, and null is returned instead of throwing.
            md5 = null;  
        }  
        return md5;  
    }  
    
    /**
     * Reads the package name from an APK file on disk without installing it. It returns null when
     * the archive cannot be parsed.
     */
    public static String getApkPackageName(Context context, String apkPath) {
        PackageInfo pi=context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES); 
        if(pi!=null){
            ApplicationInfo appInfo=pi.applicationInfo;
            return appInfo.packageName;
        }
        return null;
    }

    /**
     * 判断当前设备是否为模拟器
     */
    public static boolean isEmulator(Context context) {
        // Returns true if the device id equals a fixed literal, or if Build.MODEL is "sdk" or
        // "google_sdk". Any exception, for example a SecurityException when the phone-state
        // permission is missing, ends in false without the model check.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // The device id may be null, so the null test comes before equals. A null id falls
            // through to the model check.
            if (imei != null && imei.equals("000000000000000")) {
                return true;
            }
            // Both comparisons are exact and case-sensitive, so any other model name gives false.
            return (Build.MODEL.equals("sdk"))
                    || (Build.MODEL.equals("google_sdk"));
        } catch (Exception ignored) {

        }
        return false;
    }
}
