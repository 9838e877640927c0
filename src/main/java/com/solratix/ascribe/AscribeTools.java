/*
 * Reads install-attribution data for the current package from the AppGallery content provider and
 * sets up analytics for uni-app JavaScript. Methods marked as JS methods get their context from
 * the uni SDK instance and answer through callbacks. The Local variants take a Context from the
 * caller and are not marked. Analytics setup loads AGConnect from an asset file, takes a channel
 * from manifest metadata and sets upload policies. Both attribution readers share the column index
 * constants and close their cursor in a finally block.
 */
package com.solratix.ascribe;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.analytics.type.ReportPolicy;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class AscribeTools extends UniModule {

    private static final String TAG = "AscribeTools";

    /**
     * Column positions in the provider's first row; column 0 is never read, so readable columns
     * run from 1 (arrival time) to 5 (referrer).
     */
    private static final int HW_INDEX_ENTER_AG_TIME = 1;
    //安装完成时间
    private static final int HW_INDEX_INSTALLED_FINISH_TIME = 2;
    //开始下载时间
    private static final int HW_INDEX_START_DOWNLOAD_TIME = 3;
    //渠道标识TrackID
    private static final int HW_INDEX_TRACKID = 4;
    //渠道下载去向回流信息
    private static final int HW_INDEX_REFERRER_EX = 5;
    @UniJSMethod(uiThread = true)
    public void sayHi(String name,UniJSCallback callback) {
        // A null callback makes this a no-op; otherwise the reply is an object whose "re" field is
        // "hi audioTool" followed by the name, so "Ann" gives "hi audioToolAnn".
        if(callback!=null){
            JSONObject data = new JSONObject();
            data.put("re","hi audioTool"+name);
            callback.invoke(data);
        }
    }
    @UniJSMethod(uiThread = true)
    public void initAGC(){
        // The application context is used so the AGConnect setup is not tied to the page's
        // activity.
        Context context = mUniSDKInstance.getContext().getApplicationContext();
        try {
            AGConnectOptionsBuilder builder = new AGConnectOptionsBuilder();
            // The config comes from the bundled agconnect-services.json asset; if it cannot be
            // opened, the failure is only logged and the method returns without initializing.
            InputStream in = context.getAssets().open("agconnect-services.json");
            builder.setInputStream(in);
            AGConnectInstance.initialize(context, builder);
        } catch (IOException e) {
            Log.e("AGC", "AGC initialize error");
        }
    }
    @UniJSMethod(uiThread = true)
    public void getHuaweiAscribe(JSCallback jsCallback) {
        Log.e(TAG,"getHuaweiAscribe()");
        Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
        // The package name is sent as the only selection argument with a null selection clause, so
        // the provider itself chooses the row for this app.
        String[] req = new String[]{this.mUniSDKInstance.getContext().getApplicationContext().getPackageName()};
        Log.e(TAG,"pkgName="+req[0]);
        JSONObject params = new JSONObject();
        Cursor cursor = null;
        Context context = mUniSDKInstance.getContext();
        try {
            cursor = context.getContentResolver().query(uri, null, null, req, null);
            if (null != cursor) {
                cursor.moveToFirst();
                // More than 4 columns means indices 1 to 4 exist; a 5-column cursor yields the
                // four times and track ID, and referrerEx is left null.
                if (cursor.getColumnCount() > HW_INDEX_TRACKID) {
                    String arrivetime = cursor.getString(HW_INDEX_ENTER_AG_TIME);
                    String installedTime = cursor.getString(HW_INDEX_INSTALLED_FINISH_TIME);
                    String startDownloadTime = cursor.getString(HW_INDEX_START_DOWNLOAD_TIME);
                    String trackID = cursor.getString(HW_INDEX_TRACKID);
                    String referrerEx = cursor.getColumnCount() > HW_INDEX_REFERRER_EX ? cursor.getString(HW_INDEX_REFERRER_EX) : null;

                    Log.d(TAG, "enter AppGallery time = " + arrivetime);
                    Log.d(TAG, "installed time = " + installedTime);
                    Log.d(TAG, "download time = " + startDownloadTime);
                    Log.d(TAG, "track id = " + trackID);
                    Log.d(TAG, "referrerEx = " + referrerEx);

                    params.put("enterAppGalleryTime", arrivetime);
                    params.put("installedTime", installedTime);
                    params.put("downloadTime",startDownloadTime);
                    params.put("referrerEx", referrerEx);
                    params.put("trackId",trackID);
                    // A successful read replies with a JSON object, while every failure path
                    // replies with the string "0", so JS callers must check which type they got.
                    jsCallback.invoke(params);
                } else {
                    Log.e(TAG, "AppGallery not support");
                    jsCallback.invoke("0");
                }
            } else {
                // A null cursor, e.g. when the provider is absent, also yields "0".
                jsCallback.invoke("0");
            }
        } catch (Exception e) {
            jsCallback.invoke("0");
            Log.e(TAG, "AppGallery  Exception");
            e.printStackTrace();
            // Returning here skips the final result log, but the finally block still closes the
            // cursor first.
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e(TAG,"result="+params);
    }
    @UniJSMethod(uiThread = true)
    public void initHianalytics(Boolean debug) {
        // AGConnect is set up first so its configuration is loaded before the analytics instance
        // is requested.
        this.initAGC();
        Context context=this.mUniSDKInstance.getContext().getApplicationContext();
        String channel = "app";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The channel is the last part only when the metadata splits into exactly 4
            // pipe-separated parts: "a|b|c|d" gives "d", while "a|b|c" or a missing value keeps
            // "app".
            String value = info.metaData.getString("DCLOUD_STREAMAPP_CHANNEL", null);
            if (value != null && value.contains("|")) {
                // The pipe is escaped because split takes a regular expression, in which a bare
                // "|" would match the empty string.
                String[] split = value.split("\\|");
                if (split.length == 4) {
                    channel = split[split.length - 1];
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The parameter is a boxed Boolean, so a null value throws a NullPointerException when it
        // is unboxed here.
        if(debug) {
            HiAnalyticsTools.enableLog();
        }
        HiAnalyticsInstance instance = HiAnalytics.getInstance(context);
        instance.setChannel(channel);
        // Data is uploaded when the app launches and when it moves to the background.
        Set<ReportPolicy> set = new HashSet<>();
        set.add(ReportPolicy.ON_APP_LAUNCH_POLICY);
        set.add(ReportPolicy.ON_MOVE_BACKGROUND_POLICY);
        instance.setReportPolicies(set);
        // 是否允许采集广告标识符AD_ID
        instance.setCollectAdsIdEnabled(true);

    }
    /**
     * Repeats initAGC and initHianalytics in one step with a Context from the caller, so native
     * code can run it without a uni SDK instance; a primitive debug flag avoids the null unboxing
     * case.
     */
    public void initHianalyticsLocal(Context context, boolean debug) {

        // 获取AGConnect信息
        try {
            AGConnectOptionsBuilder builder = new AGConnectOptionsBuilder();
            InputStream in = context.getAssets().open("agconnect-services.json");
            builder.setInputStream(in);
            AGConnectInstance.initialize(context, builder);
        } catch (IOException e) {
            Log.e("AGC", "AGC initialize error");
        }
        String channel = "app";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String value = info.metaData.getString("DCLOUD_STREAMAPP_CHANNEL", null);
            if (value != null && value.contains("|")) {
                String[] split = value.split("\\|");
                if (split.length == 4) {
                    channel = split[split.length - 1];
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Logs the chosen channel unconditionally, at error level, whatever the debug flag.
        Log.e("---", "---" + channel);
        if(debug) {
            HiAnalyticsTools.enableLog();
        }
        HiAnalyticsInstance instance = HiAnalytics.getInstance(context);
        instance.setChannel(channel);
        Set<ReportPolicy> set = new HashSet<>();
        set.add(ReportPolicy.ON_APP_LAUNCH_POLICY);
        set.add(ReportPolicy.ON_MOVE_BACKGROUND_POLICY);
        instance.setReportPolicies(set);
        // 是否允许采集广告标识符AD_ID
        instance.setCollectAdsIdEnabled(true);

    }
    /**
     * Unlike getHuaweiAscribe, this always replies with a JSON object, which is empty when the
     * cursor is null or too narrow, or when the query fails.
     */
    public void getHuaweiAscribeLocal( JSCallback jsCallback,Context context) {

        Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
        String[] req = new String[]{context.getApplicationContext().getPackageName()};
        // The object stays empty unless the column check passes, so it is also what is sent after
        // a null cursor or an exception.
        JSONObject params = new JSONObject();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, req, null);
            if (null != cursor) {
                cursor.moveToFirst();
                Log.d(TAG, "pkgName=" + req[0]);
                // Same width rule as getHuaweiAscribe: at least 5 columns are required, and a 6th
                // adds the referrer.
                if (cursor.getColumnCount() > HW_INDEX_TRACKID) {
                    String arrivetime = cursor.getString(HW_INDEX_ENTER_AG_TIME);
                    String installedTime = cursor.getString(HW_INDEX_INSTALLED_FINISH_TIME);
                    String startDownloadTime = cursor.getString(HW_INDEX_START_DOWNLOAD_TIME);
                    String trackID = cursor.getString(HW_INDEX_TRACKID);
                    String referrerEx = cursor.getColumnCount() > HW_INDEX_REFERRER_EX ? cursor.getString(HW_INDEX_REFERRER_EX) : null;

                    Log.d(TAG, "enter AppGallery time = " + arrivetime);
                    Log.d(TAG, "installed time = " + installedTime);
                    Log.d(TAG, "download time = " + startDownloadTime);
                    Log.d(TAG, "track id = " + trackID);
                    Log.d(TAG, "referrerEx = " + referrerEx);

                    params.put("enterAppGalleryTime", arrivetime);
                    params.put("installedTime", installedTime);
                    params.put("downloadTime",startDownloadTime);
                    params.put("referrerEx", referrerEx);
                    params.put("trackId",trackID);
                } else {
                    Log.e(TAG, "AppGallery not support");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The callback is invoked once here, after the cursor has been closed, on every path that
        // does not throw from the callback itself.
        jsCallback.invoke(params);
    }


    /**
     * Makes no OAID lookup and always replies "0", the same value the other readers use for no
     * data.
     */
    public void getHuaweiOAID( JSCallback jsCallback) {

                jsCallback.invoke("0");

    }
}
