// Stand-in for the MSA OAID SDK: the device's OAID, one made per process unless a run sets it.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class MdidSdkHelper {
    /** The device's OAID; empty for a device without one. */
    public static String oaid = UUID.randomUUID().toString();

    public static void InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.OnSupport(JLibrary.loaded && !oaid.isEmpty(), () -> oaid));
    }
}
