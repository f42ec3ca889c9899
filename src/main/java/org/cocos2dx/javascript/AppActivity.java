/*
 * Host activity of the Cocos game. onCreate reads the app's versionCode, starts the RqGame SDK
 * with it, then sets up the vivo SDK and four ad helpers with this activity. onPause and onResume
 * end and restart the online-time periods. The game sets ad_situation, and the ad code sets the
 * reward and splash status fields. sendAdEvent and onStatisticsEvent turn ad and statistics data
 * into JSON strings that are uploaded as events.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.taldalor.rqgame.Datas.JsonStrObject;
import com.taldalor.rqgame.RqGame;
import com.taldalor.rqgame.RqGameInside;

import org.cocos2dx.javascript.Vivo.VivoInterstitialActivity;
import org.cocos2dx.javascript.Vivo.VivoNativeActivity;
import org.cocos2dx.javascript.Vivo.VivoRewardActivity;
import org.cocos2dx.javascript.Vivo.VivoSDK;
import org.cocos2dx.javascript.Vivo.VivoSplashActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Activity {

    /** RqGame 服务器地址 */
    public static String rqGameUrl = "https://rqgame.example.com";

    /**
     * The helpers are created along with the activity but stay inert until onCreate calls their
     * init methods.
     */
    public VivoSDK vivoSDK = new VivoSDK();
    public VivoSplashActivity vivoSplash = new VivoSplashActivity();
    public VivoInterstitialActivity vivoInterstitial = new VivoInterstitialActivity();
    public VivoNativeActivity vivoNative = new VivoNativeActivity();
    public VivoRewardActivity vivoReward = new VivoRewardActivity();

    /** 游戏设置的下一个广告场景 */
    public String ad_situation = "";
    /** 激励视频状态：0未完成播放,1已完成播放,2点击及未完成播放 */
    public int rewardAdStatus = 0;
    /**
     * AppActivityTest shows this set to 1 after a rewarded video plays to the end.
     */
    public int playAdSplash = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
        }
        // RqGame is started before the ad helpers; as AppActivityTest shows, the ad events go out
        // through it.
        RqGame.instance.init(this, rqGameUrl, RqGame.Source.vivo, versionCode);

        vivoSDK.init(this);
        vivoSplash.init(this);
        vivoInterstitial.init(this);
        vivoNative.init(this);
        vivoReward.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the seconds since the last resume and reports the running total.
        RqGame.instance.stopRecordTime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new period, so the time spent paused is never counted.
        RqGame.instance.restartRecordTime();
    }

    public String getAd_situation() {
        return ad_situation;
    }

    /**
     * 广告事件上报
     */
    public void sendAdEvent(String event, String adType, String adSituation, int value) {
        // Builds the JSON from a lent builder, adding ad_type, ad_situation and value in that
        // order, uploads it under the given event name, and hands the builder back. For example,
        // ("ad_show_successed", "interstitial", "level_end", v) produces a value containing
        // "interstitial","ad_situation":"level_end".
        JsonStrObject jsonStr = RqGameInside.instance.getJsonStrObject();
        jsonStr.addParameter("ad_type", adType);
        jsonStr.addParameter("ad_situation", adSituation);
        jsonStr.addParameter("value", value);
        RqGame.instance.uploadEvent(event, jsonStr.getJsonStr());
        RqGameInside.instance.revertJsonStrObject(jsonStr);
    }

    /**
     * 统计事件上报：{"name":…,"values":[{"key":…,"val":…}]}
     */
    public void onStatisticsEvent(String json) {
        // Example: {"name":"videoevent","values":[{"key":"Name","val":"s_rewardVideo"}]} uploads
        // the event videoevent with the value {"Name":"s_rewardVideo"}.
        JsonStrObject jsonStr = RqGameInside.instance.getJsonStrObject();
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray values = obj.getJSONArray("values");
            for (int i = 0; i < values.length(); i++) {
                JSONObject value = values.getJSONObject(i);
                jsonStr.addParameter(value.getString("key"), value.getString("val"));
            }
            // Nothing is uploaded if any part of the input is malformed, since the exception skips
            // this line.
            RqGame.instance.uploadEvent(obj.getString("name"), jsonStr.getJsonStr());
        } catch (JSONException e) {
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
        }
        // The builder is handed back whether or not parsing succeeded.
        RqGameInside.instance.revertJsonStrObject(jsonStr);
    }

    public void setRewardAdStatus(int status) {
        rewardAdStatus = status;
    }

    public void setPlayAdSplash(int status) {
        playAdSplash = status;
    }
}
