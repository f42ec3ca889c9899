/*
 * Loads a portrait Vivo splash ad over an AppActivity and removes it when it is dismissed.
 * splashStatus drops to 0 when showAd is called. It returns to 1 on present, click, no ad or
 * dismiss, so polling getSplashStatus tells when the splash is finished. One ad object is held in
 * a static field. It is closed and cleared on error or dismissal, so the next showAd builds a new
 * one. Results go to the activity through sendAdEvent with a fixed situation.
 */
package org.cocos2dx.javascript.Vivo;

import android.util.Log;
import android.view.ViewGroup;

import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import org.cocos2dx.javascript.AdParameter;
import org.cocos2dx.javascript.AppActivity;

public class VivoSplashActivity {
    private static VivoSplashAd mVivoSplashAd;
    private static String tag = "vivo splash";
    private static String ad_type = "open";
    private static String ad_situation = "Game_Open";
    public static AppActivity target_splash;
    /**
     * Starts at 1, so a poll before any showAd already reads finished.
     */
    public static int splashStatus = 1;

    public void init(AppActivity instance) {
        target_splash = instance;

        loadAd();

    }

    public void loadAd() {

        SplashAdParams.Builder builder = new SplashAdParams.Builder(AdParameter.VivoSplashID);
        //超时阀值
        builder.setFetchTimeout(3000);
        //App名称
        builder.setAppTitle("2048");
        //App简介
        builder.setAppDesc("可以赚钱的2048");
        //开屏广告方向：竖屏
        builder.setSplashOrientation(1);

        mVivoSplashAd = new VivoSplashAd(target_splash, new SplashAdListener() {

            /**
             * 开屏广告展示错误回调
             */
            @Override
            public void onNoAD(AdError adError) {
                Log.e(tag, "广告错误" + adError);
                splashStatus = 1;
                // The null check guards against clearing the ad twice, since both this callback
                // and onADDismissed close and null the shared field.
                if (mVivoSplashAd != null) {
                    mVivoSplashAd.close();
                    mVivoSplashAd = null;
                }

                target_splash.sendAdEvent("ad_show_failed", ad_type, ad_situation, -1);
            }

            /**
             * 开屏广告展示成功回调
             */
            @Override
            public void onADPresent() {
                Log.e(tag, "广告展示成功");
                splashStatus = 1;
                target_splash.sendAdEvent("ad_show_successed", ad_type, ad_situation, -1);
            }

            /**
             * 开屏广告点击回调
             */
            @Override
            public void onADClicked() {
                Log.e(tag, "onADClicked");
                splashStatus = 1;
                target_splash.sendAdEvent("ad_click", ad_type, ad_situation, -1);
            }

            /**
             * 开屏广告关闭回调
             */
            @Override
            public void onADDismissed() {
                Log.e(tag, "关闭");
                splashStatus = 1;
                if (mVivoSplashAd != null) {
                    mVivoSplashAd.close();
                    mVivoSplashAd = null;

                }
                // Runs after the ad is closed, removing the splash view from the window.
                toNextActivity();

            }

        }, builder.build());
        mVivoSplashAd.loadAd();

    }

    /**
     * Sets splashStatus to 0 and reuses the existing ad object by loading it again; without one, a
     * new ad is built and loaded.
     */
    public void showAd() {
        splashStatus = 0;
        if (mVivoSplashAd != null) {
            mVivoSplashAd.loadAd();
        } else {
            loadAd();
        }
    }

    public int getSplashStatus() {
        return splashStatus;
    }
    /**
     * Removes whatever view is currently the decor view's last child, taking it to be the splash
     * that the ad added on top.
     */
    private void toNextActivity() {
        ViewGroup viewGroup = (ViewGroup) target_splash.getWindow().getDecorView();
        viewGroup.removeViewAt(viewGroup.getChildCount() - 1);
    }
}
