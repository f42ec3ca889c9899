/*
 * Reads device identifiers from Android system services. Each getter returns "" instead of null,
 * and most of them also catch any exception, log it and return "". The getters are independent and
 * keep no state.
 */
package com.taldalor.rqgame.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.taldalor.rqgame.RqGameInside;

/**
 * 设备信息，取不到时返回 ""
 */
public class MobilePhoneInfoUtil {

    public static String getImei(Context context){
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException when the phone-state permission is not granted;
            // the catch turns this into "".
            return orEmpty(tm.getDeviceId());
        } catch (Exception e){
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
            return "";
        }
    }

    public static String getMac(Context context){
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any exception here, including a missing service or connection info, is caught and
            // gives "".
            return orEmpty(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e){
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
            return "";
        }
    }

    /**
     * 渠道名称，来自 AndroidManifest 中 application 的 meta-data CHANNEL
     */
    public static String getChannel(Context context){
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data; a CHANNEL entry that is
            // not a string also ends up as "".
            return info.metaData == null ? "" : orEmpty(info.metaData.getString("CHANNEL"));
        } catch (Exception e){
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
            return "";
        }
    }

    public static String getPackageName(Context context){
        // Has no try block, unlike the other getters.
        return orEmpty(context.getPackageName());
    }

    public static String getAndroidId(Context context){
        try {
            return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e){
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
            return "";
        }
    }

    private static String orEmpty(String value){
        // Turns null into "" and returns every other value unchanged.
        return value == null ? "" : value;
    }
}
