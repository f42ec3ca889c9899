/*
 * Loads and shows a Vivo unified interstitial ad for an AppActivity and reports its lifecycle back
 * to that activity. init stores the activity in a static field and starts the first load. loadAd
 * builds a fresh ad object whose listener drives readyAd. showAd shows only when that status is 1
 * and otherwise starts another load. Shows, clicks and failures go to the activity through
 * sendAdEvent with its current ad situation, so init must run before any other call.
 */
package org.cocos2dx.javascript.Vivo;

import android.util.Log;

import com.taldalor.rqgame.RqGame;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import org.cocos2dx.javascript.AdParameter;
import org.cocos2dx.javascript.AppActivity;

public class VivoInterstitialActivity {
    private static final String ad_type = "interstitial";
    public static AppActivity target_inter;
    public static String tag = "vivo inter";
    /**
     * Static, so every instance shares one status: 1 after onAdReady, 2 after onAdClose, and 0
     * after a click, a failure or a showAd that found nothing ready.
     */
    private static int readyAd = 0;

    private UnifiedVivoInterstitialAd mInter;

    public void init(AppActivity instance) {
        target_inter = instance;
        loadAd();
    }

    public void loadAd() {
        AdParams.Builder builder = new AdParams.Builder(AdParameter.VivoInterstitialID);
        mInter = new UnifiedVivoInterstitialAd(target_inter, new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdClose() {
                Log.e(tag, "onAdClose");
                // A replacement ad is requested at once. readyAd then reads 2, which showAd treats
                // as not ready, until that ad's onAdReady sets it back to 1.
                loadAd();
                readyAd = 2;
            }

            @Override
            public void onAdReady() {
                Log.e(tag, "onAdReady");
                readyAd = 1;
            }

            @Override
            public void onAdShow() {
                Log.e(tag, "onAdShow");
                RqGame.instance.sendEvent(RqGame.SendEventName.inter, null);
                target_inter.sendAdEvent("ad_show_successed",ad_type,target_inter.getAd_situation(),-1);
            }

            @Override
            public void onAdClick() {
                readyAd = 0;
                Log.e(tag, "onAdClick");
                target_inter.sendAdEvent("ad_click",ad_type,target_inter.getAd_situation(),-1);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                readyAd = 0;
                Log.e(tag, "vivoAdError" + vivoAdError);
                target_inter.sendAdEvent("ad_show_failed",ad_type,target_inter.getAd_situation(),-1);
            }
        }, builder.build());
        mInter.loadAd();
    }

    public void showAd(){
        Log.e("插屏","1");
        if (mInter != null) {
            Log.e("插屏","2"+readyAd);
            // Any other value, including 2 after a close, reloads the current object instead of
            // showing, so nothing appears on this call and the caller must try again later.
            if(readyAd == 1){
                Log.e("插屏","3");
                mInter.showAd();
            }else{
                readyAd = 0;
                mInter.loadAd();
            }
        }else{
            Log.e("插屏","4");
            readyAd = 0;
            loadAd();
        }
    }

    public int getAdStatus(){
        return readyAd;
    }
}
