/*
 * Walks through the caller's side of WeChat sign-in and prints each result: it starts the loopback
 * API server, redirects the WeChat host to it, marks WeChat as installed, sends the bind request,
 * then exchanges an issued code for the user's info and reads the cached copy.
 */
package com.example.rqWx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.example.rqWx.Datas.RqWxConstants;
import com.taldalor.rqgame.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WxApiServer;

/**
 * The caller's part of WeChat sign-in, with Robolectric as the host and WeChat's web API stand-in
 * on loopback: mvn -B -q test -Dtest=WxExample
 */
@RunWith(RobolectricTestRunner.class)
public class WxExample {

    @Test
    public void signIn() throws Exception {
        WxApiServer server = new WxApiServer();
        // Port 0 picks a free port; host() then gives the base URL to use.
        server.start(0);
        RqWxConstants.WX_API_HOST = server.host();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // With this package registered, wxBind starts an activity instead of showing a toast.
        shadowOf(app.getPackageManager()).installPackage(weChat);

        RqWx.instance.initWx(app, "wx-app-id", "wx-app-secret");
        RqWx.instance.wxBind();
        // Robolectric records the intent that would have opened WeChat, so its target and extras
        // can be printed.
        Intent request = shadowOf(app).getNextStartedActivity();
        System.out.println("SendAuth request went to " + request.getComponent().getPackageName()
                + ": scope=" + request.getStringExtra("_wxapi_sendauth_req_scope")
                + ", state=" + request.getStringExtra("_wxapi_sendauth_req_state"));

        // WeChat hands the app a code once the user agrees
        String code = server.issueCode("小明", "https://example.com/head.png", 1);
        String[] userInfo = {null};
        // The array holder lets the lambda store the asynchronous result.
        RqWx.instance.getUserWxInfo(code, data -> userInfo[0] = data);
        // Drives the main looper until the callback has fired, for at most about 10 seconds.
        Phone.runUntil(() -> userInfo[0] != null);
        System.out.println("getUserWxInfo(code, ev) called back: " + userInfo[0]);
        // Prints the copy cached by the exchange above.
        System.out.println("getUserWxInfo(): " + RqWx.instance.getUserWxInfo());
        server.stop();
    }
}
