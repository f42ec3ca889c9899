/*
 * Holds the API path built at init plus the local-storage keys and log message texts used across
 * the SDK.
 */
package com.taldalor.rqgame.Constants;

public class RqGameConstants {

    private static String PATH;

    /**
     * Appends the fixed API suffix, so "base" becomes "base/api/v1"; PATH stays null until this
     * runs.
     */
    public static void init(String url){
        PATH = url + "/api/v1";
    }
    public static String apiPath(){ return PATH; }

    public static String SP_LOCAL_DATA = "spLocalData";
    public static String SP_EVENT_API_DATA = "spEventApiData";

    public static String RQGAME_INIT = "进行注册";
    public static String RQGAME_INIT_CALLBACK = "注册信息反馈：";
    public static String RQGAME_LOGIN = "进行登录";
    public static String RQGAME_LOGIN_FAIL = "进行登录失败,当前用户PID异常";
    public static String RQGAME_LOGIN_CALLBACK = "登录信息反馈：";
    public static String RQGAME_SPEND_LOCAL_EVENT = "发送本地缓存事件数据";
    public static String RQGAME_SPEND_LOCAL_EVENT_FAIL = "发送本地缓存事件失败，当前用户PID异常";
    public static String RQGAME_SPEND_LOCAL_EVENT_CALLBACK = "发送本地缓存事件反馈信息：";

    public static String NO_RQGAME_INIT = "未进行RqGame.init()";
}
