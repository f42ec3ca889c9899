/*
 * Robolectric tests of RqWx's WeChat sign-in. A loopback server answers the WeChat API calls,
 * because WX_API_HOST is redirected to it before each test. The tests check the bind request with
 * and without WeChat installed, the exchange of a code for user info and its caching, the failure
 * reply for an unknown code, and the retry once the API is reachable again.
 */
package com.example.rqWx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.example.rqWx.Datas.RqWxConstants;
import com.taldalor.rqgame.Phone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WxApiServer;

@RunWith(RobolectricTestRunner.class)
public class RqWxTest {
    /**
     * The array holder lets the callback lambda store its result.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WxApiServer server = new WxApiServer();
    private final String[] userInfo = {null};

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port.
        server.start(0);
        // RqWxConstants builds every WeChat URL from this field, so all calls go to the loopback
        // server.
        RqWxConstants.WX_API_HOST = server.host();
        RqWx.instance.initWx(app, "wx-app-id", "wx-app-secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindWithoutWeChatShowsAToastAndSendsNothing() {
        // No com.tencent.mm package is installed here, so binding shows a toast and starts no
        // activity.
        RqWx.instance.wxBind();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bindSendsTheAuthRequestToWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package with WeChat's package name is enough for binding to see WeChat as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        RqWx.instance.wxBind();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        // The auth request carries the userinfo scope and this fixed state value as intent extras.
        assertEquals("snsapi_userinfo", intent.getStringExtra("_wxapi_sendauth_req_scope"));
        assertEquals("wechat_sdk_bind", intent.getStringExtra("_wxapi_sendauth_req_state"));
    }

    @Test
    public void codeGivesTheUsersInfoAndCachesIt() throws Exception {
        // The server issues a code that the API exchange later turns into the given profile.
        String code = server.issueCode("小明", "https://example.com/head.png", 1);
        RqWx.instance.getUserWxInfo(code, data -> userInfo[0] = data);
        // The callback comes asynchronously; runUntil drives the main looper until the callback
        // has fired.
        Phone.runUntil(() -> userInfo[0] != null);

        JSONObject user = new JSONObject(userInfo[0]);
        // ec 0 marks success; the JSON also carries nickname, iconAddress, sex and a 33-character
        // openId.
        assertEquals(0, user.getInt("ec"));
        assertEquals("小明", user.getString("nickname"));
        assertEquals("https://example.com/head.png", user.getString("iconAddress"));
        assertEquals(1, user.getInt("sex"));
        assertEquals(33, user.getString("openId").length());
        // The no-argument overload returns the exact string cached by the last successful
        // exchange.
        assertEquals(userInfo[0], RqWx.instance.getUserWxInfo());
    }

    @Test
    public void unknownCodeCallsBackWithAFailure() throws Exception {
        RqWx.instance.getUserWxInfo("unknown-code", data -> userInfo[0] = data);
        Phone.runUntil(() -> userInfo[0] != null);
        // An unknown code is reported as ec -1, not left without a callback.
        assertEquals(-1, new JSONObject(userInfo[0]).getInt("ec"));
    }

    @Test
    public void transportFailureIsRetriedAfterAPauseUntilTheApiAnswers() throws Exception {
        int port = server.port();
        // The server is stopped, yet it still issues a code, which later works once the server is
        // running again.
        server.stop();
        String code = server.issueCode("小红", "https://example.com/red.png", 2);
        RqWx.instance.getUserWxInfo(code, data -> userInfo[0] = data);
        // For 500 ms every connection to the port is reset; fewer than 5 attempts shows that
        // retries are spaced out rather than repeated at once.
        assertTrue(Phone.dropConnections(port, 500) < 5);
        // Restarting on the same port lets a later retry reach the API and complete the callback.
        server.start(port);
        Phone.runUntil(() -> userInfo[0] != null);
        assertEquals("小红", new JSONObject(userInfo[0]).getString("nickname"));
    }
}
