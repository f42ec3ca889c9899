// Stand-in for the vivo ad SDK's splash ad: a full-screen panel on the decor view that counts down.
package com.vivo.mobilead.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;

public class VivoSplashAd {
    private static final long COUNTDOWN = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final SplashAdListener listener;
    private final SplashAdParams params;

    public VivoSplashAd(Activity activity, SplashAdListener listener, SplashAdParams params) {
        this.activity = activity;
        this.listener = listener;
        this.params = params;
    }

    public void loadAd() {
        handler.post(() -> {
            if (params.positionId.isEmpty()) {
                listener.onNoAD(new AdError(402, "empty position id"));
                return;
            }
            TextView view = new TextView(activity);
            view.setText(params.appTitle + " 广告");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(25, 118, 210));
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(v -> listener.onADClicked());
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            handler.postDelayed(listener::onADDismissed, COUNTDOWN);
        });
    }

    /**
     * Stops the countdown; the caller removes the view.
     */
    public void close() {
        handler.removeCallbacksAndMessages(null);
    }
}
