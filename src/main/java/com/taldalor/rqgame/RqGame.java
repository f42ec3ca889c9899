/*
 * Public entry point of the game SDK: a single instance that forwards each call to
 * RqGameMgr.instance. The host calls init once at startup, reports events by enum name or free
 * name, and calls stopRecordTime and restartRecordTime from its pause and resume handlers.
 */
package com.taldalor.rqgame;

import android.content.Context;

import com.taldalor.rqgame.Datas.RqGameMgr;

public class RqGame {

    /**
     * Created eagerly; the private constructor keeps this as the only instance.
     */
    public static RqGame instance = new RqGame();

    /** 是否输出日志 */
    public static boolean DEBUG = false;

    private RqGame(){}

    /**
     * 初始化SDK
     * @param url 服务器地址
     * @param source 包来源
     * @param versionCode 版本号
     */
    public void init(Context context, String url, Source source, int versionCode){
        RqGameMgr.instance.userInit(context, url, source, versionCode);
    }

    /**
     * 发送SDK定义的事件
     */
    public void sendEvent(SendEventName name, String param){
        // The constant's name becomes the event name, so SendEventName.login is sent as "login",
        // along the same path as uploadEvent.
        RqGameMgr.instance.userUploadEvent(name.name(), param);
    }

    /**
     * 上传游戏自定义事件，如 wxName、maxLevel、target
     */
    public void uploadEvent(String name, String param){
        RqGameMgr.instance.userUploadEvent(name, param);
    }

    /**
     * 获取用户ID，注册成功后回调
     */
    public void getPid(Event event){
        // The callback is kept and later receives the pid as a decimal string; RqGameTest
        // registers it before init.
        RqGameMgr.instance.getPid(event);
    }

    public String getChannel(){
        return RqGameMgr.instance.getChannel();
    }

    /**
     * 停止记录时间 (onPause)
     */
    public void stopRecordTime(){
        RqGameMgr.instance.stopRecordTime();
    }

    /**
     * 重新记录时间 (onResume)
     */
    public void restartRecordTime(){
        RqGameMgr.instance.restartRecordTime();
    }

    // region 事件
    public interface Event {
        /**
         * Receives its result as a plain string.
         */
        void cb(String data);
    }
    // endregion

    /** 包来源 */
    public enum Source {
        vivo
    }

    /** SDK定义的事件名称 */
    public enum SendEventName {
        /**
         * Each name is sent exactly as spelled here.
         */
        login, inter, rewardvediofinish, rewardvediounfinish
    }
}
