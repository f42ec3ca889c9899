/*
 * Wraps the Vivo union SDK's account features for an AppActivity. init registers an account
 * callback, login starts the sign-in flow, and that callback stores the signed-in open id for
 * getID to return. RealName requests the user's real-name info and only logs the result; a failed
 * request is ignored. init should run before login or RealName, since both use the stored
 * activity.
 */
package org.cocos2dx.javascript.Vivo;

import android.util.Log;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.cocos2dx.javascript.AppActivity;

public class VivoSDK {

    public static AppActivity target;

    public void init(AppActivity instance) {
        target = instance;
        VivoUnionSDK.registerAccountCallback(target, vivoAccountCallback);
    }
    public void RealName(){
        VivoUnionSDK.getRealNameInfo(target, new VivoRealNameInfoCallback() {
            /**
             * 获取实名认证信息
             * @param isAdult 是否成年
             * @param age 年龄
             */
            @Override
            public void onGetRealNameInfoSucc(boolean isAdult, int age) {
                Log.e("vivo 实名认证",isAdult+"Age:"+age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
            }
        });
    }
    public void login(){
        VivoUnionSDK.login(target);
    }
    /**
     * Starts empty and is overwritten on each successful login; cancel and logout leave it
     * unchanged.
     */
    private String uid = "";
    private VivoAccountCallback vivoAccountCallback = new VivoAccountCallback(){
        //回调用户登录后的相关数据，token、用户Id等
        @Override
        public void onVivoAccountLogin(String name, String openId, String authToken) {
            uid = openId;
        }

        @Override
        public void onVivoAccountLoginCancel() {

        }

        @Override
        public void onVivoAccountLogout(int code) {

        }
    };
    /**
     * The open id of the account that login signed in, empty before a login.
     */
    public String getID() {
        Log.e("vivo 账号登陆",uid);
        return uid;
    }
}
