// Stand-in for the vivo ad SDK's rewarded video: fills when the position id is set, then plays through.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdParams params;
    private final UnifiedVivoRewardVideoAdListener listener;
    private MediaListener mediaListener;
    private boolean ready;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        handler.post(() -> {
            ready = !params.getPositionId().isEmpty();
            if (ready) listener.onAdReady();
            else listener.onAdFailed(new VivoAdError(402, "empty position id"));
        });
    }

    public void showAd(Activity activity) {
        if (!ready) return;
        ready = false;
        handler.post(listener::onAdShow);
        handler.post(() -> mediaListener.onVideoStart());
        handler.post(() -> mediaListener.onVideoCompletion());
        handler.post(listener::onAdClose);
    }
}
