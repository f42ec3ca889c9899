/*
 * Robolectric tests of the rqgame SDK against a loopback RqGameServer, which records each form it
 * receives under its endpoint name. Phone.newProcess clears the static state before each test. The
 * tests cover first registration and the pid callback, restoring a returning user, events kept on
 * disk through network failures, repeated maxLevel values, and online time reported on pause.
 */
package com.taldalor.rqgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.taldalor.rqgame.Constants.RqGameConstants;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import standin.RqGameServer;

@RunWith(RobolectricTestRunner.class)
public class RqGameTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RqGameServer server;

    @Before
    public void setUp() throws Exception {
        // Static fields survive between Robolectric tests, so each test starts with a fresh
        // manager, pid -1 and no send in flight.
        Phone.newProcess();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private SharedPreferences local() {
        return app.getSharedPreferences(RqGameConstants.SP_LOCAL_DATA, Context.MODE_PRIVATE);
    }

    /**
     * Counts the events still stored on disk, read from the same preference file and key that
     * RqGameSpDatas writes.
     */
    private int queued() throws Exception {
        String queue = app.getSharedPreferences(RqGameConstants.SP_EVENT_API_DATA, Context.MODE_PRIVATE).getString("events", "[]");
        return new JSONArray(queue).length();
    }

    @Test
    public void firstInstallRegistersOnceAndHandsThePidToGetPid() throws Exception {
        server = new RqGameServer(0);
        final String[] pid = {null};
        // Registered before init, so the callback is in place when registration finishes.
        RqGame.instance.getPid(data -> pid[0] = data);
        RqGame.instance.init(app, server.url(), RqGame.Source.vivo, 3);
        Phone.runUntil(() -> pid[0] != null);

        List<Map<String, String>> registers = server.received("register");
        // Exactly one register request was sent, carrying channel, product, oaid and version.
        assertEquals(1, registers.size());
        Map<String, String> form = registers.get(0);
        assertEquals("vivo", form.get("channel"));
        assertEquals("org.cocos2dx.javascript", form.get("product"));
        // The oaid sent must be the value that MdidSdkHelper.oaid holds in the test build.
        assertEquals(MdidSdkHelper.oaid, form.get("oaid"));
        assertEquals("3", form.get("ver"));
        // The server assigns pid 1, which is both delivered to the callback and saved to disk.
        assertEquals("1", pid[0]);
        assertTrue(local().getBoolean("isRegistered", false));
        assertEquals(1, local().getInt("pid", -1));
        assertEquals("vivo", RqGame.instance.getChannel());
    }

    @Test
    public void returningUserIsRestoredAndQueuesLoginWithoutRegistering() throws Exception {
        server = new RqGameServer(0);
        // Presets the preferences as if an earlier run had registered pid 7 with channel
        // "restored".
        local().edit().putBoolean("isRegistered", true).putInt("pid", 7).putString("channel", "restored").commit();
        RqGame.instance.init(app, server.url(), RqGame.Source.vivo, 3);
        Phone.runUntil(() -> !server.received("event").isEmpty());

        // The first event sent is login, and it carries the restored pid.
        assertEquals("login", server.received("event").get(0).get("event"));
        assertEquals("7", server.received("event").get(0).get("pid"));
        assertEquals("restored", RqGame.instance.getChannel());
        // Two more seconds pass and still no register request is sent.
        Phone.run(2000);
        assertEquals(0, server.received("register").size());
    }

    @Test
    public void eventsWaitForRegistrationAndSurviveTransportFailure() throws Exception {
        int port;
        // The port is taken and then released, so that nothing listens on it when init runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        RqGame.instance.init(app, "http://127.0.0.1:" + port, RqGame.Source.vivo, 3);
        // Queued before any registration has succeeded.
        RqGame.instance.uploadEvent("target", "a");
        Phone.run(100);
        // Every connection is reset for 500 ms; fewer than 5 attempts shows that the retries are
        // spaced out.
        assertTrue(Phone.dropConnections(port, 500) < 5);
        Phone.run(3000);
        // The event is still on disk after the failed attempts.
        assertEquals(1, queued());

        server = new RqGameServer(port);
        // A server on the same port finally receives the event, and the event then leaves the
        // queue.
        Phone.runUntil(() -> !server.received("event").isEmpty());
        assertEquals("a", server.received("event").get(0).get("value"));
        Phone.runUntil(() -> { try { return queued() == 0; } catch (Exception e) { return false; } });

        server.stop();
        // A second outage, after registration: the new event stays queued until a server is back.
        RqGame.instance.uploadEvent("target", "b");
        Phone.run(3000);
        Thread.sleep(500);
        Phone.run(3000);
        assertEquals(1, queued());

        server = new RqGameServer(port);
        Phone.runUntil(() -> !server.received("event").isEmpty());
        assertEquals("b", server.received("event").get(0).get("value"));
    }

    @Test
    public void repeatedMaxLevelIsQueuedOnce() throws Exception {
        server = new RqGameServer(0);
        RqGame.instance.init(app, server.url(), RqGame.Source.vivo, 3);
        RqGame.instance.uploadEvent("maxLevel", "5");
        RqGame.instance.uploadEvent("maxLevel", "5");
        RqGame.instance.uploadEvent("maxLevel", "6");
        // Repeating "5" adds no entry and "6" adds a new one, so two events are on disk.
        assertEquals(2, queued());
    }

    @Test
    public void pauseReportsTheOnlineTime() throws Exception {
        server = new RqGameServer(0);
        // Taken before init, so "first" below is measured with the same clock as the SDK's first
        // period.
        long start = SystemClock.elapsedRealtime();
        RqGame.instance.init(app, server.url(), RqGame.Source.vivo, 3);
        Phone.runUntil(() -> !server.received("register").isEmpty());
        Phone.run(5000);
        RqGame.instance.stopRecordTime();
        int first = (int) ((SystemClock.elapsedRealtime() - start) / 1000);
        // The 60 seconds spent paused must not be counted.
        Phone.run(60000);
        RqGame.instance.restartRecordTime();
        Phone.run(4000);
        RqGame.instance.stopRecordTime();
        Phone.runUntil(() -> server.received("login").size() == 2);

        assertEquals("" + first, server.received("login").get(0).get("onlinetime"));
        // The second report is the running total: first plus the 4 seconds of the second period.
        assertEquals("" + (first + 4), server.received("login").get(1).get("onlinetime"));
    }
}
