/*
 * Loads and shows a Vivo rewarded video for an AppActivity and tells the activity whether the user
 * earned the reward. Two static values carry state across callbacks. adStatus is 1 once a video is
 * ready, and 0 after it completes, errors or closes. sVideoADPlayStatus records how far playback
 * got. showAd resets that outcome before showing. Completion, click, close and video error each
 * push the current outcome through setRewardAdStatus, and a close also requests the next video.
 * init must run first because every callback uses the stored activity.
 */
package org.cocos2dx.javascript.Vivo;

import android.util.Log;

import com.taldalor.rqgame.RqGame;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import org.cocos2dx.javascript.AdParameter;
import org.cocos2dx.javascript.AppActivity;

public class VivoRewardActivity {
    private static String ad_type = "rewarded_video";
    public static AppActivity target_reward;
    /**
     * Static and replaced on every loadAd, so all instances show whichever video was built last.
     */
    public static UnifiedVivoRewardVideoAd mVideo;
    public static String tag="vivo reward";

    private static int adStatus = 0;

    private static int sVideoADPlayStatus = 0;

    public void init(AppActivity instance) {
        target_reward = instance;

        loadAd();
    }

    public void loadAd() {
        AdParams.Builder builder = new AdParams.Builder(AdParameter.VivoRewardVideoID);
        mVideo = new UnifiedVivoRewardVideoAd(target_reward, builder.build(), new UnifiedVivoRewardVideoAdListener() {
            @Override
            public void onAdReady() {
                Log.e(tag, "onAdReady");

                adStatus = 1;
            }

            @Override
            public void onAdClose() {
                Log.e(tag, "onAdClose");
                adStatus = 0;
                //当sVideoADPlayStatus = 0时，表示未播放完成
                if (sVideoADPlayStatus != 1) {
                    sVideoADPlayStatus = 2;
                }
                target_reward.setRewardAdStatus(sVideoADPlayStatus);
                target_reward.sendAdEvent("ad_video_play_time",ad_type,target_reward.getAd_situation(),-1);


                // Posted with runOnUiThread so the activity handles it on its main thread,
                // whichever thread delivers onAdClose.
                target_reward.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        target_reward.setPlayAdSplash(1);
                    }
                });

                //可重新拉取一个新的奖励视频广告
                loadAd();
            }

            @Override
            public void onAdShow() {
                Log.e(tag, "onAdShow");

            }

            @Override
            public void onAdClick() {
                Log.e(tag, "onAdClick");
                //当sVideoADPlayStatus = 0时，表示未播放完成
                if (sVideoADPlayStatus != 1) {
                    sVideoADPlayStatus = 2;
                }
                target_reward.setRewardAdStatus(sVideoADPlayStatus);

                target_reward.sendAdEvent("ad_click",ad_type,target_reward.getAd_situation(),-1);
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                Log.e(tag, "onAdFailed" + vivoAdError);
            }
        });

        mVideo.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {
                Log.e(tag, "onVideoStart");
            }

            @Override
            public void onVideoPause() {
                Log.e(tag, "onVideoPause");
            }

            @Override
            public void onVideoPlay() {
                Log.e(tag, "onVideoPlay");
            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {
                adStatus = 0;
                Log.e(tag, "vivoAdError" + vivoAdError);
                //0未完成播放,1已完成播放,2点击及未完成播放
                target_reward.setRewardAdStatus(sVideoADPlayStatus);

                RqGame.instance.sendEvent(RqGame.SendEventName.rewardvediounfinish, null);
                target_reward.sendAdEvent("ad_show_failed",ad_type,target_reward.getAd_situation(),-1);
            }

            @Override
            public void onVideoCompletion() {

                Log.e(tag, "onVideoCompletion");


                adStatus = 0;
                sVideoADPlayStatus = 1;

                target_reward.setRewardAdStatus(sVideoADPlayStatus);


                RqGame.instance.sendEvent(RqGame.SendEventName.rewardvediofinish, null);
                target_reward.sendAdEvent("ad_show_successed",ad_type,target_reward.getAd_situation(),-1);
                // Sends a statistics event whose JSON is built by UMEvent.
                UMEvent("VideoEvent", "s_rewardVideo");
            }
        });

        mVideo.loadAd();
    }

    public void showAd(){
        Log.e("激励视频","1");
        if (mVideo != null) {
            Log.e("激励视频","2");
            // When not ready, the existing object is reloaded and sVideoADPlayStatus is left as it
            // was.
            if(adStatus == 1 ){
                Log.e("激励视频","3");
                sVideoADPlayStatus = 0;
                mVideo.showAd(target_reward);
            }else{
                mVideo.loadAd();
            }
        }else {
            Log.e("激励视频","4");
            loadAd();
        }
    }

    /**
     * Not a pure query: each call made while no video is ready also starts a load, so polling it
     * repeats loadAd on every poll.
     */
    public int getVideoStatus(){
        if (mVideo != null) {
            if(adStatus == 1 ){
                return 1;
            }else{
                mVideo.loadAd();
                return 0;
            }
        }else {
            loadAd();
            return 0;
        }
    }

    public void UMEvent(String name,String value){
        // Built by plain concatenation, so name and value must not contain quotes or backslashes.
        // Example: ("VideoEvent", "s_rewardVideo") gives
        // {"name":"VideoEvent","values":[{"key":"Name","val":"s_rewardVideo"}]}.
        String event = "{\"name\":\"" + name +"\",\"values\":[{\"key\":\"Name\",\"val\":\""+ value +"\"}]}";
        target_reward.onStatisticsEvent(event);
    }
}
