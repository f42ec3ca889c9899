/*
 * Keeps user and device fields in one SharedPreferences file and a queue of events waiting to be
 * sent in another. Each event is added as a JSON object to a JSON array string stored under one
 * key. A main-looper loop runs every second and sends the head of the queue only when no send is
 * pending. sendEventApiSuccess then removes that head and clears the pending flag. Online time is
 * added up over each resumed period and reported through the login call. init must run before any
 * other method, because both preference fields stay null until it does.
 */
package com.taldalor.rqgame.Datas;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.taldalor.rqgame.Api.RqGameApi;
import com.taldalor.rqgame.Constants.RqGameConstants;
import com.taldalor.rqgame.RqGameInside;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地SP数据：用户和设备信息 (SP_LOCAL_DATA)，待发送事件队列 (SP_EVENT_API_DATA)
 */
public class RqGameSpDatas {

    /** 重发间隔 (毫秒) */
    private static final long RESEND_INTERVAL = 1000;
    /**
     * Key under which the whole queue is stored as one JSON array string.
     */
    private static final String EVENT_QUEUE = "events";

    /**
     * Both fields are null until init runs, so any read or write before init throws
     * NullPointerException.
     */
    private static SharedPreferences localData;
    private static SharedPreferences eventApiData;

    /** 队首事件正在发送中 */
    public static boolean isResending = false;

    /**
     * recordStartTime holds the elapsedRealtime of the last start or restart; onlineTime is the
     * total of whole seconds over all stopped periods and is never reset here.
     */
    private static long recordStartTime;
    private static int onlineTime = 0;

    public static void init(Context context){
        localData = context.getSharedPreferences(RqGameConstants.SP_LOCAL_DATA, Context.MODE_PRIVATE);
        eventApiData = context.getSharedPreferences(RqGameConstants.SP_EVENT_API_DATA, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取
     */
    public static Object getLocalData(String key, Object defaultValue){
        // The getter is chosen by the runtime type of the default: Boolean, then Integer, and
        // anything else is read as a String. For example, getLocalData("pid", -1) returns an
        // Integer, which is -1 when the key is absent.
        if (defaultValue instanceof Boolean) return localData.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return localData.getInt(key, (Integer) defaultValue);
        return localData.getString(key, (String) defaultValue);
    }

    public static void putLocalData(String key, Object value){
        SharedPreferences.Editor editor = localData.edit();
        // Uses the same type dispatch as getLocalData, so a later read must pass a default of the
        // stored type; apply() writes to disk asynchronously.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, (String) value);
        editor.apply();
    }

    /**
     * 写入设备信息
     */
    public static void putMobilePhoneInfo(){
        // Copies the device fields held in RqGameDatas to disk; this method writes neither oaid
        // nor pid.
        putLocalData("imei", RqGameDatas.getImei());
        putLocalData("mac", RqGameDatas.getMac());
        putLocalData("channel", RqGameDatas.getChannelName());
        putLocalData("product", RqGameDatas.getProduct());
        putLocalData("androidId", RqGameDatas.getAndroidId());
    }

    /**
     * 读取已注册用户的信息
     */
    public static void getUserInfo(){
        // Restores the fields from disk; a missing key gives "" for the strings and -1 for pid.
        RqGameDatas.setImei((String) getLocalData("imei", ""));
        RqGameDatas.setMac((String) getLocalData("mac", ""));
        RqGameDatas.setChannelName((String) getLocalData("channel", ""));
        RqGameDatas.setProduct((String) getLocalData("product", ""));
        RqGameDatas.setAndroidId((String) getLocalData("androidId", ""));
        RqGameDatas.setOaid((String) getLocalData("oaid", ""));
        RqGameDatas.setPid((Integer) getLocalData("pid", -1));
    }

    /**
     * 注册成功：保存pid，并回调 getPid
     */
    public static void isRegistered(int pid){
        // A zero or negative pid changes nothing and fires no callback.
        if (pid <= 0) return;
        RqGameDatas.setPid(pid);
        putLocalData("pid", pid);
        putLocalData("isRegistered", true);
        // getPid 保存的回调
        if (RqGameMgr.instance.getPidEvent != null) RqGameMgr.instance.getPidEvent.cb("" + pid);
    }

    // region 事件队列
    private static JSONArray getEventQueue() throws JSONException {
        // The queue is parsed from preferences on every access, so the stored string is the only
        // copy; a missing key gives an empty array.
        return new JSONArray(eventApiData.getString(EVENT_QUEUE, "[]"));
    }

    /**
     * 事件入队，记录入队时间
     */
    public static synchronized void addEventApiData(String event, String value){
        try {
            JSONObject item = new JSONObject();
            item.put("event", event);
            item.put("value", value);
            item.put("time", "" + System.currentTimeMillis());
            // The whole array is rewritten, and commit() is synchronous, so the event is on disk
            // before the method returns. The time field holds the enqueue time in milliseconds, as
            // a string.
            eventApiData.edit().putString(EVENT_QUEUE, getEventQueue().put(item).toString()).commit();
        } catch (JSONException e) {
            // If the JSON cannot be built or parsed, the event is dropped and only logged.
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
        }
    }

    /**
     * 定时发送队首事件，一次只发一个
     */
    public static void startResendEventApi(){
        // The runnable posts itself again after each run, so every call to this method starts one
        // more independent loop on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The send is attempted first and the next tick is scheduled afterwards, so ticks
                // come about RESEND_INTERVAL apart after each run.
                resendEventApi();
                handler.postDelayed(this, RESEND_INTERVAL);
            }
        });
    }

    private static synchronized void resendEventApi(){
        try {
            JSONArray queue = getEventQueue();
            // isResending allows at most one event in flight; while it is set, or while the queue
            // is empty, the tick does nothing.
            if (isResending || queue.length() == 0) return;
            isResending = true;
            JSONObject head = queue.getJSONObject(0);
            // The head stays in the queue here and is removed only by sendEventApiSuccess, so an
            // event whose send never succeeds stays at the head. value may be absent and is then
            // passed as null.
            RqGameApi.instance.spendLocalEventApi(head.getString("event"), head.optString("value", null), head.getString("time"));
        } catch (JSONException e) {
            // The flag is cleared so that the next tick can try again.
            isResending = false;
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
        }
    }

    /**
     * 服务器已接收队首事件
     */
    public static synchronized void sendEventApiSuccess(){
        try {
            JSONArray queue = getEventQueue();
            // This assumes the acknowledged event is still at index 0; all queue methods are
            // synchronized on the class, so none of them runs in the middle of another.
            queue.remove(0);
            eventApiData.edit().putString(EVENT_QUEUE, queue.toString()).commit();
        } catch (JSONException e) {
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
        }
        // Cleared even when the JSON step failed, so the loop never stays blocked.
        isResending = false;
    }
    // endregion

    // region 在线时长 (秒)
    public static void recordOnlineTime(){
        // elapsedRealtime is monotonic and includes time the device spends asleep.
        recordStartTime = SystemClock.elapsedRealtime();
    }

    public static void stopRecordTime(){
        // Example: started at 10,000 ms and stopped at 15,700 ms adds 5 seconds, and the 700 ms
        // fraction is lost. The running total, not this period alone, is then sent through login.
        onlineTime += (int) ((SystemClock.elapsedRealtime() - recordStartTime) / 1000);
        RqGameApi.instance.login(onlineTime);
    }

    public static void restartRecordTime(){
        // Starts a new period, so the time between stop and restart is never counted.
        recordStartTime = SystemClock.elapsedRealtime();
    }
    // endregion
}
