// Stand-in for the vivo ad SDK's interstitial ad: fills when the position id is set, shows and closes.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedVivoInterstitialAdListener listener;
    private final AdParams params;
    private boolean ready;

    public UnifiedVivoInterstitialAd(Activity activity, UnifiedVivoInterstitialAdListener listener, AdParams params) {
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        handler.post(() -> {
            ready = !params.getPositionId().isEmpty();
            if (ready) listener.onAdReady();
            else listener.onAdFailed(new VivoAdError(402, "empty position id"));
        });
    }

    public void showAd() {
        if (!ready) return;
        ready = false;
        handler.post(listener::onAdShow);
        handler.post(listener::onAdClose);
    }
}
