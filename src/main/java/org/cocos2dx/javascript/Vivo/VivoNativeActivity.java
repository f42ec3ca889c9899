/*
 * Loads a Vivo native express ad sized to half the screen width and, on request, adds its view
 * centered over an AppActivity's content. loadAd replaces the ad object; its onAdReady stores the
 * delivered view and attaches the media listener. showAd adds that view only in the ready state,
 * and closeAd, also run from onAdClose, detaches it and requests a new ad. readyAd is static and
 * shared, while the ad object and view belong to each instance. Show, click and failure events,
 * including video errors, are reported through sendAdEvent.
 */
package org.cocos2dx.javascript.Vivo;

import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;

import org.cocos2dx.javascript.AdParameter;
import org.cocos2dx.javascript.AppActivity;

public class VivoNativeActivity {
    private static final String ad_type = "native";
    public static AppActivity target_native;
    public static String tag = "vivo native";
    /**
     * Static, so all instances share it: 1 after onAdReady, 0 after a close, a failure or a showAd
     * that could not show.
     */
    private static int readyAd = 0;
    //原生广告相关
    private UnifiedVivoNativeExpressAd nativeExpressAd;
    private VivoNativeExpressView nativeExpressView;
    /**
     * Holds the layout params of the last view showAd attached.
     */
    private FrameLayout.LayoutParams container;
    public void init(AppActivity instance) {
        target_native = instance;

        loadAd();
    }
    public void loadAd() {

        int screenWidth = target_native.getResources().getDisplayMetrics().widthPixels;

        // The cast truncates, so a 1080 px screen gives 540 and a 1081 px screen also gives 540.
        int adWidth = (int) (screenWidth * 0.5f);
        Log.e("NativeAds","width="+adWidth);
        AdParams.Builder builder = new AdParams.Builder(AdParameter.VivoNativeID);
        builder.setVideoPolicy(2);

        // Only a positive width is passed on; a width that rounds to 0 leaves the builder's own
        // default.
        if (adWidth > 0) {
            builder.setNativeExpressWidth(adWidth);
        }

        nativeExpressAd = new UnifiedVivoNativeExpressAd(target_native, builder.build(), new UnifiedVivoNativeExpressListener() {
            @Override
            public void onAdReady(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(tag, "onAdReady");
                // The status becomes 1 before the null check, so it reads 1 even when no view
                // arrives; in that case the previously stored view, if any, is kept.
                readyAd = 1;
                if (vivoNativeExpressView == null) {
                    return;
                }
                nativeExpressView = vivoNativeExpressView;
                nativeExpressView.setMediaListener(mediaListener);
            }

            @Override
            public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(tag, "onAdClose");
                readyAd = 0;
                // closeAd removes the shown view and starts the next load.
                closeAd();
            }

            @Override
            public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(tag, "onAdShow");

                target_native.sendAdEvent("ad_show_successed",ad_type,target_native.getAd_situation(),-1);
            }

            @Override
            public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
                Log.e(tag, "onAdClick");

                target_native.sendAdEvent("ad_click",ad_type,target_native.getAd_situation(),-1);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                readyAd = 0;
                Log.e(tag, "onAdFailed" + vivoAdError);

                target_native.sendAdEvent("ad_show_failed",ad_type,target_native.getAd_situation(),-1);
            }
        });

        nativeExpressAd.loadAd();
    }

    /**
     * Adds the loaded view only when both the view exists and readyAd is 1, and leaves it when it is
     * already shown; every other path drops the state and reloads, showing nothing on this call.
     */
    public void showAd(){
        Log.e("原生","1");
        if(nativeExpressAd != null){
            Log.e("原生","2");
            if(nativeExpressView != null){
                Log.e("原生","3"+readyAd);
                if(readyAd == 1){
                    // A view that already has a parent is left alone, because Android rejects
                    // adding a view that is still attached elsewhere.
                    if (nativeExpressView.getParent() != null) return;
                    FrameLayout.LayoutParams container = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    container.gravity = Gravity.CENTER;
                    target_native.addContentView(nativeExpressView, container);
                    this.container = container;
                }else {
                    // Not ready: both the ad and the view are discarded, so the fresh load starts
                    // from an empty state.
                    nativeExpressAd = null;
                    nativeExpressView = null;
                    readyAd = 0;
                    loadAd();
                }
            }else{
                Log.e("原生","4");
                readyAd = 0;
                loadAd();
            }
        }else {
            Log.e("原生","5");
            readyAd = 0;
            loadAd();
        }
    }
    /**
     * Does nothing when no view is stored. Otherwise it removes the view, clears it and reloads,
     * but leaves readyAd unchanged; after a direct call, showAd finds no view and reloads again.
     */
    public void closeAd(){
        if(nativeExpressView != null){
            ((ViewGroup)nativeExpressView.getParent()).removeView(nativeExpressView);
            nativeExpressView = null;
            loadAd();
        }
    }

    public int getAdStatus(){
        return readyAd;
    }

    /**
     * Only the error callback does anything: it reports a failed show. Start, pause, play and
     * completion are ignored.
     */
    private MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoPlay() {

        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            target_native.sendAdEvent("ad_show_failed",ad_type,target_native.getAd_situation(),-1);
        }

        @Override
        public void onVideoCompletion() {
        }
    };
}
