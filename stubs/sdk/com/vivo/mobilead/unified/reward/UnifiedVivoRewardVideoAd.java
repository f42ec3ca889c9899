// Stand-in for the vivo ad SDK's rewarded video: fills 200 ms after a load when the position id is
// set; a show puts a panel on the content view that plays for 5 s, and a click on it closes it early.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private static final long FETCH = 200;
    private static final long LENGTH = 5000;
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
        handler.postDelayed(() -> {
            ready = !params.getPositionId().isEmpty();
            if (ready) listener.onAdReady();
            else listener.onAdFailed(new VivoAdError(402, "empty position id"));
        }, FETCH);
    }

    public void showAd(Activity activity) {
        if (!ready) return;
        ready = false;
        TextView panel = new TextView(activity);
        panel.setText("激励视频 关闭");
        panel.setTextColor(Color.WHITE);
        panel.setBackgroundColor(Color.rgb(56, 142, 60));
        panel.setGravity(Gravity.CENTER);
        Runnable completion = () -> {
            mediaListener.onVideoCompletion();
            close(panel);
        };
        panel.setOnClickListener(v -> {
            handler.removeCallbacks(completion);
            close(panel);
        });
        activity.addContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
        mediaListener.onVideoStart();
        handler.postDelayed(completion, LENGTH);
    }

    private void close(View panel) {
        ((ViewGroup) panel.getParent()).removeView(panel);
        listener.onAdClose();
    }
}
