/*
 * Builds the three form-encoded POSTs the SDK sends to the API path, register, login and event,
 * each marked by its action field. Register and login go through the retrying loop, so they repeat
 * every second until the server answers; events are sent once through spendPostEventApi. Login and
 * event sends require a positive pid from RqGameDatas, and register's reply passes its pid to
 * RqGameSpDatas.isRegistered. Every callback here only logs or stores what comes back.
 */
package com.taldalor.rqgame.Api;

import com.taldalor.rqgame.Constants.RqGameConstants;
import com.taldalor.rqgame.Datas.RqGameDatas;
import com.taldalor.rqgame.Datas.RqGameSpDatas;
import com.taldalor.rqgame.RqGame;
import com.taldalor.rqgame.RqGameInside;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class RqGameApiMgr {

    public static RqGameApiMgr instance = new RqGameApiMgr();

    private RqGameApiMgr(){

    }

    /**
     * 注册记录
     */
    public void register(){
        RqGameInside.log(RqGameInside.LogType.info, null, RqGameConstants.RQGAME_INIT);
        registerWithPost(new RqGame.Event() {
            @Override
            public void cb(String message) {
                RqGameInside.log(RqGameInside.LogType.info, null, RqGameConstants.RQGAME_INIT_CALLBACK);
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // message is the server body unwrapped by loopSpendPostApi; a body {"pid":12}
                    // gives 12, and one without pid gives 0.
                    int pid = jsonObject.optInt("pid", 0);
                    RqGameSpDatas.isRegistered(pid);
                } catch (JSONException e) {
                    RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
                }
            }
        });
    }

    private void registerWithPost(RqGame.Event event){
        String path = RqGameConstants.apiPath();
        // All device fields are read from RqGameDatas as currently set; ver goes as text, so 7 is
        // sent as "7".
        RequestBody requestBody = new FormBody.Builder()
                .add("action", "register")
                .add("channel", RqGameDatas.getChannelName())
                .add("product", RqGameDatas.getProduct())
                .add("imei", RqGameDatas.getImei())
                .add("mac", RqGameDatas.getMac())
                .add("oaid", RqGameDatas.getOaid())
                .add("androidid", RqGameDatas.getAndroidId())
                .add("ver", "" + RqGameDatas.getApkVer())
                .build();
        RqGameApiBase.loopSpendPostApi(path,requestBody, event);
    }

    /**
     * 记录当前用户登录
     */
    public void login(int onlineTime){
        // pid starts at -1 in RqGameDatas, so login is refused until a positive pid is stored.
        if(RqGameDatas.getPid() <= 0){
            RqGameInside.log(RqGameInside.LogType.error, null,RqGameConstants.RQGAME_LOGIN_FAIL + " pid:" + RqGameDatas.getPid());
            return;
        }
        RqGameInside.log(RqGameInside.LogType.info, null, RqGameConstants.RQGAME_LOGIN);
        loginWithPost(onlineTime, new RqGame.Event() {
            @Override
            public void cb(String message) {
                // message is the unwrapped server body; it is only logged.
                RqGameInside.log(RqGameInside.LogType.info, null, RqGameConstants.RQGAME_LOGIN_CALLBACK + message);
            }
        });
    }

    /**
     * 用户登录记录
     */
    private void loginWithPost(int onlineTime, RqGame.Event event){
        String path = RqGameConstants.apiPath();
        RequestBody requestBody = new FormBody.Builder()
                .add("action", "login")
                .add("pid", "" + RqGameDatas.getPid())
                .add("onlinetime", "" + onlineTime)
                .build();
        // Login uses the retry loop, so the callback fires only once a reply arrives.
        RqGameApiBase.loopSpendPostApi(path,requestBody, event);
    }

    /**
     * 向服务器推送事件
     */
    public void spendLocalEventApi(String event, String value, String time){
        if(RqGameDatas.getPid() <= 0){
            RqGameInside.log(RqGameInside.LogType.error, null, RqGameConstants.RQGAME_SPEND_LOCAL_EVENT_FAIL + "pid:" + RqGameDatas.getPid());
            // Clearing the resend flag here keeps a refused send from leaving it set, since no
            // request or callback follows.
            RqGameSpDatas.isResending = false;
            return;
        }
        RqGameInside.log(RqGameInside.LogType.info, null, RqGameConstants.RQGAME_SPEND_LOCAL_EVENT + " 事件名称:" + event + ",参数:" + value + ",时间戳:" + time);
        spendLocalEventApiWithPost(event, value, time, new RqGame.Event() {
            @Override
            public void cb(String message) {
                RqGameInside.log(RqGameInside.LogType.info, null, RqGameConstants.RQGAME_SPEND_LOCAL_EVENT_CALLBACK + message);
            }
        });
    }

    private void spendLocalEventApiWithPost(String event, String value, String time,RqGame.Event e){
        String path = RqGameConstants.apiPath();
        // Concatenating with "" turns a null value into the text "null"; time is sent exactly as
        // given.
        RequestBody requestBody = new FormBody.Builder()
                .add("action", "event")
                .add("event", event)
                .add("pid", "" + RqGameDatas.getPid())
                .add("value", "" + value)
                .add("time", "" + time)
                .build();
        // Sent once without retry; spendPostEventApi updates the shared resend state from the
        // outcome.
        RqGameApiBase.spendPostEventApi(path,requestBody, e);
    }

}
