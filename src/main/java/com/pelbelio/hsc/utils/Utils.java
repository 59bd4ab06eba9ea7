/*
 * Stateless static readers of device, network, display and app facts. They take what they need
 * from the Context, system services or Build constants passed in. Each getter returns the raw
 * platform value without caching. Phone identifiers are read only after a READ_PHONE_STATE check
 * and are an empty string otherwise. jsonObjToArrayList turns a JSON array into a list of strings.
 */
package com.pelbelio.hsc.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

//读取广告请求所需的本机与应用信息
public class Utils {

    public static String getAppPackagename(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context, PackageManager packageManager) {
        return context.getApplicationInfo().loadLabel(packageManager).toString();
    }

    public static String getAppVer(PackageInfo packageInfo) {
        return packageInfo.versionName;
    }

    public static String getDeviceAnid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceUserAgent(WebView webView) {
        return webView.getSettings().getUserAgentString();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceOsv() {
        return Build.VERSION.RELEASE;
    }

    //运营商：SIM 卡的 MCC+MNC
    public static String getDeviceCarrier(Context context, TelephonyManager telephonyManager) {
        return telephonyManager.getSimOperator();
    }

    //网络类型：0 未知或无网络，1 WIFI，2 2G，3 3G，4 4G 及以上
    public static int getDeviceNetworkType(TelephonyManager telephonyManager, NetworkInfo networkInfo) {
        // A missing or disconnected NetworkInfo maps to 0 before any radio lookup, so an offline
        // device never reports a mobile type.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return 0;
        }
        // WiFi is decided from the active connection before the telephony radio type is read. A
        // phone on WiFi while its LTE radio is idle therefore yields 1, not 4.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 0;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            // Any radio type not listed, such as UMTS, HSPA or EVDO, falls to 3. A type constant
            // this switch does not name is also reported as 3.
            default:
                return 3;
        }
    }

    public static float getDeviceDensity(Resources resources) {
        return resources.getDisplayMetrics().density;
    }

    public static int getDevicePh(Resources resources) {
        return resources.getDisplayMetrics().heightPixels;
    }

    public static int getDevicePw(Resources resources) {
        return resources.getDisplayMetrics().widthPixels;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceMac(WifiManager wifiManager) {
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * Configuration.orientation as text: "1" for ORIENTATION_PORTRAIT, "2" for
     * ORIENTATION_LANDSCAPE, "0" when undefined.
     */
    public static String getDeviceOrientation(Context context) {
        return String.valueOf(context.getResources().getConfiguration().orientation);
    }

    //IMEI，未获得 READ_PHONE_STATE 权限时为空串
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceImei(Context context, TelephonyManager telephonyManager) {
        return canReadPhoneState(context) ? telephonyManager.getDeviceId() : "";
    }

    //IMSI，未获得 READ_PHONE_STATE 权限时为空串
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context, TelephonyManager telephonyManager) {
        return canReadPhoneState(context) ? telephonyManager.getSubscriberId() : "";
    }

    /**
     * ContextCompat keeps this check working below API 23, where permissions are granted at
     * install time.
     */
    private static boolean canReadPhoneState(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Keeps the array's order. getString coerces numbers and booleans to text, so [1,true] yields
     * "1" and "true". An empty array yields an empty list, never null.
     */
    public static ArrayList<String> jsonObjToArrayList(JSONArray jsonArray) throws JSONException {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.getString(i));
        }
        return list;
    }
}
