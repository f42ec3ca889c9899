/*
 * Public entry point that forwards each call to the RqWxMgr singleton and keeps no state of its
 * own. Call initWx first; until it succeeds, getWxApi returns null.
 */
package com.example.rqWx;

import android.content.Context;

import com.example.rqWx.Datas.RqWxMgr;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class RqWx {
    public static RqWx instance = new RqWx();

    public static final String TAG = RqWx.class.getSimpleName();

    private RqWx() {
    }

    public void initWx(Context context, String wxAppId, String wxAppSecret) {
        RqWxMgr.instance.onCreate(context, wxAppId, wxAppSecret);
    }

    public IWXAPI getWxApi() {
        return RqWxMgr.instance.mWeiXinApi;
    }

    /**
     * 微信
     * 绑定
     */
    public void wxBind() {
        RqWxMgr.instance.bind();
    }

    /**
     * 根据微信回调返回的code获取用户信息
     * @param wxCode		接口返回的code
     * @param ev			回调
     */
    public void getUserWxInfo(String wxCode, RqWx.Event ev) {
        // The result arrives asynchronously through ev as a JSON string with ec, openId, nickname,
        // iconAddress and sex.
        RqWxMgr.instance.getUserOpenId(wxCode, ev);
    }

    public String getUserWxInfo() {
        // Synchronous: it returns the profile cached by the last successful fetch.
        return RqWxMgr.instance.getUserInfo();
    }

    // region 事件
    public interface Event {
        void cb(String data);
    }
    // endregion
}
