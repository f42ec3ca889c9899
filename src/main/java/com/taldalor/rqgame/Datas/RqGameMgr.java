/*
 * Singleton that runs the SDK's startup and event intake. userInit acts once, setting the source,
 * version, API path, local storage and HTTP client, then either collects device identifiers and
 * waits for the OAID callback to trigger registration, or, when local storage marks the user as
 * registered, reloads the user and sends a login event. userUploadEvent lowercases event names,
 * drops unchanged repeats of a few names and hands the rest to the local event store. Logging, pid
 * lookup, time recording and JSON builder pooling are passed through to other classes.
 */
package com.taldalor.rqgame.Datas;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.taldalor.rqgame.Api.RqGameApi;
import com.taldalor.rqgame.Constants.RqGameConstants;
import com.taldalor.rqgame.RqGame;
import com.taldalor.rqgame.RqGameInside;
import com.taldalor.rqgame.Utils.MiitHelper;
import com.taldalor.rqgame.Utils.MobilePhoneInfoUtil;
import com.taldalor.rqgame.Utils.OkHttpClientUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RqGameMgr {

    public static RqGameMgr instance = new RqGameMgr();

    public Context mContext;
    /**
     * isInit guards userInit; isRegister limits registration to one request per process.
     */
    private boolean isInit = false;
    public RqGame.Event getPidEvent = null;
    private boolean isRegister = false;

    private RqGameMgr() {
    }

    /**
     * Failures from the identifier library's entry call are only logged, so init continues without
     * it.
     */
    private void initOAID(Context context) {
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            log(RqGameInside.LogType.error, null, e.toString());
        }
    }

    public void userRegister() {
        if (!isRegister) {
            isRegister = true;
            RqGameApi.instance.register();//注册
        }
    }

    public void userInit(Context context, String url, RqGame.Source source, int versionCode) {
        // The context is replaced on every call, even after init has already run.
        this.mContext = context;
        if (isInit) return;// 保证不能再次调用;
        isInit = true;
        initOAID(context);///初始化oaid获取
        RqGameDatas.setSource(source);
        RqGameDatas.setApkVer(versionCode);
        RqGameConstants.init(url);
        RqGameSpDatas.init(context);
        OkHttpClientUtil.createOkHttpClient();
        //获取登录状态下的用户信息
        boolean isRegistered = (Boolean) RqGameSpDatas.getLocalData("isRegistered", false);
        // The stored flag defaults to false, so a fresh install collects device info and
        // registers; the stored value must be a Boolean for the cast above.
        if (!isRegistered) {
            initMobilePhoneInfo(context);// 获取设备信息
        } else {
            RqGameSpDatas.getUserInfo();
            RqGame.instance.sendEvent(RqGame.SendEventName.login, null);
        }
        // Online-time recording and event resending start on both paths, even before registration
        // has produced a pid.
        RqGameSpDatas.recordOnlineTime();
        RqGameSpDatas.startResendEventApi();
    }


    /**
     * 初始化手机信息
     */
    private void initMobilePhoneInfo(final Context context) {
        RqGameDatas.setImei(MobilePhoneInfoUtil.getImei(context));
        RqGameDatas.setMac(MobilePhoneInfoUtil.getMac(context));
        RqGameDatas.setChannelName(MobilePhoneInfoUtil.getChannel(context));
        RqGameDatas.setProduct(MobilePhoneInfoUtil.getPackageName(context));
        RqGameDatas.setAndroidId(MobilePhoneInfoUtil.getAndroidId(context));
        RqGameInside.log(RqGameInside.LogType.info, null, "PACKAGE_NAME:" + RqGameDatas.getProduct());
        RqGameInside.log(RqGameInside.LogType.info, null, "IMEI:" + RqGameDatas.getImei());
        RqGameInside.log(RqGameInside.LogType.info, null, "MAC:" + RqGameDatas.getMac());
        RqGameInside.log(RqGameInside.LogType.info, null, "CHANNEL:" + RqGameDatas.getChannelName());
        RqGameInside.log(RqGameInside.LogType.info, null, "ANDROIDID:" + RqGameDatas.getAndroidId());

        //写入本地SP
        RqGameSpDatas.putMobilePhoneInfo();
        //获取oaid
         getOAID(context);

    }


    /**
     * Results arrive through appIdsUpdater; in this file that callback is the only place
     * registration starts, so without it no register request is sent.
     */
    private void getOAID(Context context) {
        MiitHelper appIdsHelper = new MiitHelper(appIdsUpdater);
        appIdsHelper.getDeviceIds(context);
    }

    //获取oaid 成功返回
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvailable(String oaid) {
            RqGameDatas.setOaid(oaid);
            RqGameInside.log(RqGameInside.LogType.info, null, "OAID:" + RqGameDatas.getOaid());
            //保存到本地sp文件
            RqGameSpDatas.putLocalData("oaid", oaid);
            // userRegister's flag keeps a repeated OAID callback from registering twice.
            userRegister();
        }
    };

    private Map<String,String> lastValueMap = new HashMap<>();

    /**
     *
     * @param name 事件名字
     * @param param 事件参数
     */
    public void userUploadEvent(String name, String param) {
        if(!isInit){
            RqGameInside.log(RqGameInside.LogType.error, null, RqGameConstants.NO_RQGAME_INIT);
            return;
        }

        // A null name throws here, before the try, so nothing is logged or queued.
        name = name.toLowerCase();
        try {
            // Only wxname values are URL-encoded as UTF-8, so a space becomes +.
            if (name.equals("wxname"))param = URLEncoder.encode(param,"utf-8");
            if (name.equals("wxname") || name.equals("maxlevel") || name.equals("target")){
                if (judgeReturnUploadEvent(name,param)){
                    return;
                }
            }

        }catch (Exception e){
            // Any failure above, such as a null param for a deduplicated name, is logged and the
            // event is still queued.
            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
        }
        RqGameApi.instance.addLocalEvent(name, param);
    }

    private boolean judgeReturnUploadEvent(String name,String param){

        // Example: stored maxlevel is "10"; uploading "10" returns true and is skipped, while "11"
        // is saved to storage and the map and returns false so it is queued. The first lookup per
        // name reads storage, defaulting to "", and the value there must be a String.
        String lastValue = lastValueMap.get(name);
        if (lastValue == null){
            lastValue = (String) RqGameSpDatas.getLocalData(name, "");
            lastValueMap.put(name,param);
        }
        if (param.equals(lastValue))return true;
        RqGameSpDatas.putLocalData(name, param);
        lastValueMap.put(name,param);
        return false;
    }

    public void getPid(RqGame.Event event){
        this.getPidEvent = event;

        // With no positive pid yet the event only stays in getPidEvent; a later call replaces it.
        if (RqGameDatas.getPid()>0){
            this.getPidEvent.cb(""+RqGameDatas.getPid());
        }
    }

    public String getChannel(){
        return RqGameDatas.getChannelName();
    }

    public void log(RqGameInside.LogType type, String tag, String message) {
        // Nothing is printed unless RqGame.DEBUG is set; any type other than info or error prints
        // nothing, and a null tag becomes RqGame.
        if (RqGame.DEBUG) {
            if (tag == null) tag = "RqGame";
            String temp = tag + ":  ";
            if (message == null) {
                temp += "输出日志内容为null";
            } else {
                temp += message;
            }
            if (type == RqGameInside.LogType.info) {
                Log.i("TaldaLor", temp);
            } else if (type == RqGameInside.LogType.error) {
                Log.e("TaldaLor", temp);
            }
        }
    }

    /**
     * 停止记录时间
     */
    public void stopRecordTime() {
        RqGameSpDatas.stopRecordTime();
    }

    /**
     * 重新记录时间
     */
    public void restartRecordTime() {
        RqGameSpDatas.restartRecordTime();
    }

    public JsonStrObject getJsonStrObject() {
        return JsonStrObjectMgr.getJsonStrObject();
    }

    public void revertJsonStrObject(JsonStrObject object) {
        JsonStrObjectMgr.revertJsonStrObject(object);
    }
}
