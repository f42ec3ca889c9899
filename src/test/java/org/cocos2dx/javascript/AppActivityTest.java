/*
 * Robolectric tests that run the whole AppActivity, with RqGameServer at rqGameUrl receiving the
 * SDK's requests. Ad and account behaviour is checked through the events reaching the server and
 * through the helpers' status getters. The helpers event and count read the server's recorded
 * event forms.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldalor.rqgame.Phone;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import standin.RqGameServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private RqGameServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears static SDK state, then starts the server before the activity exists.
        Phone.newProcess();
        server = new RqGameServer(0);
        // onCreate reads rqGameUrl, so it must be set before the activity is built.
        AppActivity.rqGameUrl = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        // These static IDs outlive the test, so the values changed by some tests are put back.
        AdParameter.VivoSplashID = "splash-position-id";
        AdParameter.VivoInterstitialID = "interstitial-position-id";
    }

    private void start() throws Exception {
        // setup() runs the whole lifecycle up to resume; waiting for registration lets queued
        // events flow.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Phone.runUntil(() -> !server.received("register").isEmpty());
    }

    /** Runs the app until the server has the event, and returns its value. */
    private String event(String name, String valuePart) throws Exception {
        String[] value = {null};
        Phone.runUntil(() -> {
            for (Map<String, String> form : server.received("event")) {
                // Each poll scans every recorded event and keeps the last one that matches both
                // the name and the substring; if none turns up, runUntil times out.
                if (form.get("event").equals(name) && form.get("value").contains(valuePart)) value[0] = form.get("value");
            }
            return value[0] != null;
        });
        return value[0];
    }

    private int count(String name) {
        int count = 0;
        // Counts what has arrived so far without waiting.
        for (Map<String, String> form : server.received("event")) {
            if (form.get("event").equals(name)) count++;
        }
        return count;
    }

    @Test
    public void splashSitsOnTheDecorViewUntilDismissed() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The splash is the topmost child of the decor view, and the status is 1 while it is
        // shown.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof TextView);
        int withSplash = decor.getChildCount();
        assertEquals(1, activity.vivoSplash.getSplashStatus());

        Phone.run(3000);
        // After 3 seconds the splash view has been removed from the decor view.
        assertEquals(withSplash - 1, decor.getChildCount());
        activity.vivoSplash.showAd();
        // showAd sets the status to 0, and the show is reported with ad type open.
        assertEquals(0, activity.vivoSplash.getSplashStatus());
        event("ad_show_successed", "\"open\"");
    }

    @Test
    public void splashWithoutPositionIdReportsTheFailure() throws Exception {
        // An empty splash ID makes the splash fail, and the failure is reported with ad type open.
        AdParameter.VivoSplashID = "";
        start();
        event("ad_show_failed", "\"open\"");
    }

    @Test
    public void readyInterstitialShowsAndIsReported() throws Exception {
        start();
        // Status 1 means an interstitial is loaded; showAd then reports inter and a success that
        // carries the activity's ad_situation.
        assertEquals(1, activity.vivoInterstitial.getAdStatus());
        activity.ad_situation = "level_end";
        activity.vivoInterstitial.showAd();
        event("inter", "");
        event("ad_show_successed", "\"interstitial\",\"ad_situation\":\"level_end\"");
    }

    @Test
    public void interstitialNotReadyReloadsAndShowsNothing() throws Exception {
        // With an empty ID the load fails; calling showAd while nothing is loaded causes a second
        // failure report and no inter event.
        AdParameter.VivoInterstitialID = "";
        start();
        event("ad_show_failed", "\"interstitial\"");
        activity.vivoInterstitial.showAd();
        Phone.runUntil(() -> count("ad_show_failed") == 2);
        assertEquals(0, count("inter"));
    }

    @Test
    public void nativeAdShowsCentredAndReloadsAfterItsClose() throws Exception {
        start();
        assertEquals(1, activity.vivoNative.getAdStatus());
        activity.vivoNative.showAd();
        activity.vivoNative.showAd();
        FrameLayout content = activity.findViewById(android.R.id.content);
        VivoNativeExpressView view = (VivoNativeExpressView) content.getChildAt(content.getChildCount() - 1);
        // The native view is added to the content view, centred.
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        event("ad_show_successed", "\"native\"");

        // Clicking inside the view closes it; within 100 ms a new ad has loaded and the status is
        // 1 again.
        view.getChildAt(0).performClick();
        assertFalse(view.isAttachedToWindow());
        Phone.run(100);
        assertEquals(1, activity.vivoNative.getAdStatus());
    }

    @Test
    public void nativeAdClickReportsTheActivitysSituation() throws Exception {
        start();
        // The situation is read from the activity when the click happens.
        activity.ad_situation = "shop";
        activity.vivoNative.showAd();
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        event("ad_click", "\"native\",\"ad_situation\":\"shop\"");
    }

    @Test
    public void rewardedVideoCompletionRewardsAndReports() throws Exception {
        start();
        // Gives the rewarded video time to load, so that the status is 1.
        Phone.run(200);
        assertEquals(1, activity.vivoReward.getVideoStatus());
        activity.vivoReward.showAd();
        Phone.run(5000);
        // Playing to the end sets rewardAdStatus to 1 and playAdSplash to 1, and the video is
        // reloaded.
        assertEquals(1, activity.rewardAdStatus);
        assertEquals(1, activity.playAdSplash);
        event("rewardvediofinish", "");
        event("ad_show_successed", "\"rewarded_video\"");
        // The statistics event arrives with exactly this value.
        assertEquals("{\"Name\":\"s_rewardVideo\"}", event("videoevent", ""));
        event("ad_video_play_time", "\"rewarded_video\"");
        assertEquals(1, activity.vivoReward.getVideoStatus());
    }

    @Test
    public void laterVideoPolledWhileLoadingAndClosedEarlyIsNotRewarded() throws Exception {
        start();
        Phone.run(200);
        activity.vivoReward.showAd();
        Phone.run(5000);
        assertEquals(1, activity.rewardAdStatus);
        Phone.run(100);
        // Right after the first video the next one is still loading, so the status is 0.
        assertEquals(0, activity.vivoReward.getVideoStatus());
        Phone.run(100);
        // showAd is called while the video loads; closing the video early by a click leaves
        // rewardAdStatus at 2.
        activity.vivoReward.showAd();
        FrameLayout content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals(2, activity.rewardAdStatus);
    }

    @Test
    public void vivoAccountLogsInAndGivesItsIdAndAge() throws Exception {
        // The vivo account is preset before start; getID stays "" until login has run.
        VivoUnionSDK.setAccount("player", "open-42", 20);
        start();
        assertEquals("", activity.vivoSDK.getID());
        activity.vivoSDK.login();
        activity.vivoSDK.RealName();
        Phone.run(100);
        assertEquals("open-42", activity.vivoSDK.getID());
        // RealName logs the verified age under this log tag.
        assertEquals("trueAge:20", ShadowLog.getLogsForTag("vivo 实名认证").get(0).msg);
    }
}
