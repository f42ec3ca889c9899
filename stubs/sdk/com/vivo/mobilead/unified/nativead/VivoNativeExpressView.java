// Stand-in for the vivo ad SDK's native express view: a plain panel with a close button.
package com.vivo.mobilead.unified.nativead;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class VivoNativeExpressView extends FrameLayout {
    private final UnifiedVivoNativeExpressListener listener;
    MediaListener mediaListener;

    VivoNativeExpressView(Context context, int width, UnifiedVivoNativeExpressListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.rgb(255, 193, 7));
        setMinimumWidth(width);
        setMinimumHeight(width / 2);
        setOnClickListener(v -> listener.onAdClick(this));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.rgb(33, 33, 33));
        close.setOnClickListener(v -> listener.onAdClose(this));
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onAdShow(this);
    }
}
