/*
 * Runs one app start under Robolectric against a loopback RqGame server and prints what came of
 * it. It points AppActivity at the server, sets the activity up, asks RqGame for a pid and waits
 * through Phone.runUntil until the pid has arrived and the server has an event form. It then
 * prints each ad object's status along with the register and event forms. Last, it pauses the
 * activity and waits for a login form before stopping the server.
 */
package org.cocos2dx.javascript;

import com.taldalor.rqgame.Phone;
import com.taldalor.rqgame.RqGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.RqGameServer;

/**
 * Starts the app as a phone does, with Robolectric as the host and the RqGame server stand-in on
 * loopback: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        RqGameServer server = new RqGameServer(0);
        // Set before buildActivity, so anything the activity reads from rqGameUrl during setup
        // already points at the loopback server.
        AppActivity.rqGameUrl = server.url();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // A one-element array lets the callback lambda store the pid, which it could not do by
        // assigning to a local String.
        String[] pid = {null};
        RqGame.instance.getPid(data -> pid[0] = data);
        Phone.runUntil(() -> pid[0] != null && !server.received("event").isEmpty());

        System.out.println("pid from the server: " + pid[0]);
        System.out.println("splash status: " + activity.vivoSplash.getSplashStatus());
        System.out.println("interstitial status: " + activity.vivoInterstitial.getAdStatus());
        System.out.println("native status: " + activity.vivoNative.getAdStatus());
        System.out.println("rewarded video status: " + activity.vivoReward.getVideoStatus());
        print(server, "register");
        print(server, "event");

        controller.pause();
        // The wait ends only once the pause has led to at least one login form reaching the
        // server.
        Phone.runUntil(() -> !server.received("login").isEmpty());
        System.out.println("after onPause:");
        print(server, "login");
        server.stop();
    }

    private static void print(RqGameServer server, String action) {
        for (Map<String, String> form : server.received(action)) System.out.println("server received: " + form);
    }
}
