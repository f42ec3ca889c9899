// Stand-in for the vivo union SDK: one account on the device, set by a run, that login signs in.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class VivoUnionSDK {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String accountName;
    private static String accountOpenId;
    private static int accountAge;
    private static boolean signedIn;
    private static VivoAccountCallback accountCallback;

    /**
     * Sets the account that login signs in; a null name leaves the device without one.
     */
    public static void setAccount(String name, String openId, int age) {
        accountName = name;
        accountOpenId = openId;
        accountAge = age;
        signedIn = false;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        handler.post(() -> {
            signedIn = accountName != null;
            if (accountCallback == null) return;
            if (signedIn) accountCallback.onVivoAccountLogin(accountName, accountOpenId, UUID.randomUUID().toString());
            else accountCallback.onVivoAccountLoginCancel();
        });
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        handler.post(() -> {
            if (signedIn) callback.onGetRealNameInfoSucc(accountAge >= 18, accountAge);
            else callback.onGetRealNameInfoFailed();
        });
    }
}
