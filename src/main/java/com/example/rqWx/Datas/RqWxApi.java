/*
 * Performs asynchronous HTTP GETs with OkHttp and wraps each outcome in a small JSON envelope that
 * is handed to an Event callback. get reports ec -1 on a network failure, or ec 0 with the raw
 * body placed under data. loopSpendGetApi unwraps that envelope, passes only the data text onward,
 * and on ec -1 calls itself again one second later. Callers therefore only ever receive response
 * bodies, and that delivery happens on OkHttp's background callback thread.
 */
package com.example.rqWx.Datas;

import android.os.Handler;
import android.os.Looper;

import com.taldalor.rqgame.RqGameInside;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信网络请求
 */
public class RqWxApi {
    public static final String TAG = RqWxApi.class.getSimpleName();

    /**
     * 创建带统一请求头的客户端
     */
    private static OkHttpClient genericClient(){
        // Each call builds a new client whose interceptor stamps the JSON headers onto every
        // request it sends.
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The request is rebuilt with newBuilder because OkHttp requests are
                        // immutable; addHeader appends rather than replacing an existing value.
                        Request request = chain.request()
                                .newBuilder()
                                .addHeader("Content-Type", "application/json;charset=UTF-8")
                                .addHeader("Connection", "keep-alive")
                                .addHeader("Accept", "application/json")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
    }

    /*
     * get请求
     */
    private static void get(String url, RqWxMgr.Event ev){
        Request request = new Request.Builder().url(url).build();
        // enqueue is asynchronous, so get returns at once and the result arrives only through the
        // callback.
        genericClient().newCall(request).enqueue(new Callback(){
            @Override
            public void onFailure(Call call, IOException e) {
                if(ev == null) return;
                // loopSpendGetApi treats this ec -1 envelope as its retry signal.
                ev.cb("{\"ec\":-1,\"msg\":\"网络连接失败，请重试...\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(ev == null) return;
                // The body text is spliced in unquoted, so it must itself be valid JSON or the
                // envelope will fail to parse downstream.
                String data = response.body().string();
                // For example, a body {"openid":"x"} becomes {"ec":0,"data":{"openid":"x"}}.
                ev.cb("{\"ec\":0,\"data\":" + data + "}");
            }
        });
    }

    public static void loopSpendGetApi(final String url, final RqWxMgr.Event ev) {
        get(url, new RqWxMgr.Event() {
            @Override
            public void cb(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // An envelope without ec defaults to -1 and is retried like a connection
                    // failure.
                    int ec = obj.optInt("ec", -1);
                    // Only ec 0 and -1 are handled; any other value ends here with no callback.
                    if(ec == 0) {
                        if(ev == null) return;
                        // optString on a nested object returns its JSON text, so ev receives
                        // {"openid":"x"} from the example above.
                        data = obj.optString("data", "");
                        ev.cb(data);
                    } else if(ec == -1) {
                        // 连接失败，一秒后重试
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Posting via the main looper repeats the whole request every
                                // second for as long as the connection keeps failing.
                                loopSpendGetApi(url, ev);
                            }
                        }, 1000);
                    }
                } catch (JSONException e) {
                    // If the envelope cannot be parsed, the error is only logged and ev is never
                    // called.
                    RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
                }
            }
        });
    }
}
