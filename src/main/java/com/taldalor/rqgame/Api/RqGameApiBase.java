/*
 * Sends HTTP requests asynchronously through the shared OkHttp client and wraps each outcome in a
 * small JSON envelope: ec 0 with the raw response body under data, or ec -1 with a failure message
 * when the call itself fails. loopSpendPostApi unwraps that envelope and retries a failed POST
 * every second until a reply arrives, handing only the body to its caller. spendPostEventApi sends
 * once and updates the shared RqGameSpDatas resend state instead. OkHttp delivers results on its
 * own threads, while retries are scheduled on the main looper.
 */
package com.taldalor.rqgame.Api;

import android.os.Handler;
import android.os.Looper;

import com.taldalor.rqgame.Datas.RqGameSpDatas;
import com.taldalor.rqgame.RqGame;
import com.taldalor.rqgame.RqGameInside;
import com.taldalor.rqgame.Utils.OkHttpClientUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RqGameApiBase {

    /**
     * Enqueues a GET; a null ev still sends the request but drops the result.
     */
    private static void get(final String url, final RqGame.Event ev){
        try {
            Request request = new Request.Builder().url(url).build();
            Call call = OkHttpClientUtil.genericClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (ev == null) return;
                    ev.cb("{\"ec\":-1,\"msg\":\"网络连接失败，请重试...\"}");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (ev == null) return;
                    String result = response.body().string();
                    // The body is spliced in unparsed, so it must itself be valid JSON for the
                    // envelope to parse; a 404 or 500 reply also lands here with ec 0.
                    ev.cb("{\"ec\":0,\"data\":"+ result +"}");
                }
            });
        }catch (Exception e){
            RqGameInside.log(RqGameInside.LogType.error, null,e.toString());
        }
    }

    /**
     * Same envelope as get; the two methods below always pass a non-null wrapper for ev.
     */
    public static void post(final String url, RequestBody body, final RqGame.Event ev){
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Call call = OkHttpClientUtil.genericClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ev.cb("{\"ec\":-1,\"msg\":\"网络连接失败，请重试...\"}");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    ev.cb("{\"ec\":0,\"data\":"+ result +"}");
                }
            });
        }catch (Exception e){
            // Building the request can throw, for example on an invalid or null URL; that is only
            // logged and ev is never called.
            RqGameInside.log(RqGameInside.LogType.error, null,e.toString());
        }
    }

    /**
     * 断线重连
     */
    public static void loopSpendPostApi(final String url, final RequestBody body, final RqGame.Event ev){
        post(url, body, new RqGame.Event() {
            @Override
            public void cb(String message) {
                try {
                    // Example: a body {"pid":5} arrives as {"ec":0,"data":{"pid":5}}, and
                    // optString hands ev the text {"pid":5}.
                    JSONObject jsonObject = new JSONObject(message);
                    int ec = jsonObject.optInt("ec", -1);
                    if (ec == 0){
                        String data = jsonObject.optString("data", "");
                        if (ev != null)ev.cb(data);
                    }else {
                        // post only produces ec 0 or -1, so this branch covers every failure;
                        // there is no retry limit, so the request repeats each second for as long
                        // as the network fails.
                        if (ec == -1){
                            // 连接失败，一秒后断线重连
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loopSpendPostApi(url,body, ev);
                                }
                            }, 1000);
                        }
                    }

                } catch (JSONException e) {
                    // A body that is not JSON breaks the envelope parse; the error is logged and
                    // neither ev nor a retry runs.
                    RqGameInside.log(RqGameInside.LogType.error, null,e.toString());
                }
            }
        });
    }

    /**
     * 记录Api的POST请求
     */
    public static void spendPostEventApi(final String url, RequestBody body, final RqGame.Event ev){
        post(url, body, new RqGame.Event() {
            @Override
            public void cb(String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    int ec = jsonObject.optInt("ec", -1);
                    if (ec == 0){
                        // On success ev gets a fixed confirmation text, not the server's body.
                        RqGameSpDatas.sendEventApiSuccess();
                        if (ev == null) return;
                        ev.cb("重发数据成功");
                    }else {
                        if (ec == -1){
                            // 连接失败
                            RqGameSpDatas.isResending = false;
                            if (ev == null) return;
                            ev.cb("{网络连接失败，请重试...}");
                        }
                    }
                } catch (JSONException e) {
                    RqGameSpDatas.isResending = false;
                    RqGameInside.log(RqGameInside.LogType.error, null,e.toString());
                }
            }
        });
    }
}
