/*
 * Asks the MSA SDK for the device's oaid; the answer comes back asynchronously through OnSupport,
 * which passes it to the AppIdsUpdater given at construction.
 */
package com.taldalor.rqgame.Utils;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.IdSupplier;
import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * 通过MSA SDK获取设备的oaid
 */
public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater callback){
        this.listener = callback;
    }

    public void getDeviceIds(Context context){
        // Returns nothing itself; the result arrives later through OnSupport on this object.
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier){
        // An unsupported device, a null supplier and a null oaid all become "", so the listener
        // never receives null.
        String oaid = (isSupport && supplier != null) ? supplier.getOAID() : "";
        if (listener != null) listener.OnIdsAvailable(oaid == null ? "" : oaid);
    }

    public interface AppIdsUpdater {
        void OnIdsAvailable(String oaid);
    }
}
