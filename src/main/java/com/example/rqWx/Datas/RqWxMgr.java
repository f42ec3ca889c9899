/*
 * Holds the shared WeChat login state and drives the steps from an auth request to profile data.
 * onCreate must run first: it stores the app id and secret and registers an IWXAPI. bind sends the
 * authorization request, and the returned code goes to getUserOpenId. That method fetches the
 * openid and access token, then chains into the private getUserInfo for nickname, avatar and sex.
 * These are cached in fields so the public getUserInfo() can rebuild the same JSON without a
 * network call. Connection failures are retried inside RqWxApi; only replies missing expected
 * fields produce an ec -1 result.
 */
package com.example.rqWx.Datas;

import android.content.Context;
import android.widget.Toast;

import com.example.rqWx.RqWx;
import com.taldalor.rqgame.Datas.JsonStrObject;
import com.taldalor.rqgame.RqGameInside;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class RqWxMgr {
    /** 唯一实例 */
    public static RqWxMgr instance = new RqWxMgr();
    public static final String TAG = RqWxMgr.class.getSimpleName();
    public Context mContext = null;
    public String appId;
    public String appSecret;
    /** 令牌 */
    public static String mAccessToken = "";
    /** 刷新令牌 */
    public static String mRefreshToken = "";
    /** 微信api */
    public IWXAPI mWeiXinApi = null;
    /** 微信OpenId */
    private String wxOpenId = "";
    /** 微信昵称 */
    private String wxNickname = "";
    /** 微信头像 */
    private String wxIconAddress = "";
    /** 微信性别 */
    private int wxSex = 0;

    // region 私有构造函数
    private RqWxMgr() {
    }
    // endregion

    public void onCreate(Context context, String wxAppId, String wxAppSecret) {
        // A null id or secret returns before anything is stored, leaving mWeiXinApi null.
        if (wxAppId == null || wxAppSecret == null) {
            return;
        }
        this.mContext = context;
        this.appId = wxAppId;
        this.appSecret = wxAppSecret;
        // 注册到微信
        mWeiXinApi = WXAPIFactory.createWXAPI(context, wxAppId, false);
        mWeiXinApi.registerApp(wxAppId);
    }

    /**
     * 微信绑定
     */
    public void bind() {
        // Needs a successful onCreate first, because mWeiXinApi is only assigned there.
        if (!mWeiXinApi.isWXAppInstalled()) {
            Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope is what lets the later user-info request return the nickname,
        // avatar and sex.
        req.scope = "snsapi_userinfo";
        // The state value comes back unchanged with the auth response, so the receiver can tell
        // this bind request apart.
        req.state = "wechat_sdk_bind";
        mWeiXinApi.sendReq(req);
    }

    /**
     * 微信获取openId
     */
    public void getUserOpenId(String wxCode, final RqWx.Event ev) {
        // Without onCreate, this returns without ever calling ev.
        if(appId == null || appSecret == null) return;
        String url = RqWxConstants.wxGetOpenIdPath(appId, appSecret, wxCode);
        // data here is already the unwrapped response body, not the ec envelope.
        RqWxApi.loopSpendGetApi(url, new RqWxMgr.Event() {
            @Override
            public void cb(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // getString throws if the key is absent, e.g. an error body without openid,
                    // and that leads to the ec -1 reply below.
                    wxOpenId = obj.getString("openid");
                    mAccessToken = obj.getString("access_token");
                    // The token is also kept in the static mAccessToken before the second request
                    // is chained.
                    getUserInfo(mAccessToken, wxOpenId, ev);
                } catch (JSONException e) {
                    RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
                    if(ev != null) ev.cb("{\"ec\":-1,\"msg\":\"获取微信openId失败\"}");
                }
            }
        });
    }

    /**
     * 微信获取用户信息
     * @param ev        回调
     */
    private void getUserInfo(String accessToken, String wxOpenId, final RqWx.Event ev) {
        if (accessToken == null || wxOpenId == null) {
            return;
        }
        final String url = RqWxConstants.wxGetUserInfoPath(accessToken, wxOpenId);
        RqWxApi.loopSpendGetApi(url, new RqWxMgr.Event() {
            @Override
            public void cb(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    wxNickname = obj.getString("nickname");
                    wxIconAddress = obj.getString("headimgurl");
                    // getInt needs a numeric sex; any missing field fails the whole parse and
                    // triggers the ec -1 reply.
                    wxSex = obj.getInt("sex");
                    // The fields are cached even when no callback was given.
                    if(ev == null) return;
                    // The JsonStrObject is borrowed from a pool, so the string is read before the
                    // object is returned by revertJsonStrObject.
                    JsonStrObject jsonStr = RqGameInside.instance.getJsonStrObject();
                    jsonStr.addParameter("ec", 0);
                    // RqWxMgr.this is needed because the wxOpenId parameter shadows the field;
                    // both hold the same value here.
                    jsonStr.addParameter("openId", RqWxMgr.this.wxOpenId);
                    jsonStr.addParameter("nickname", wxNickname);
                    jsonStr.addParameter("iconAddress", wxIconAddress);
                    jsonStr.addParameter("sex", wxSex);
                    ev.cb(jsonStr.getJsonStr());
                    RqGameInside.instance.revertJsonStrObject(jsonStr);
                } catch (JSONException e) {
                    RqGameInside.log(RqGameInside.LogType.error, TAG, e.toString());
                    if(ev != null) ev.cb("{\"ec\":-1,\"msg\":\"获取微信用户信息失败\"}");
                }
            }
        });
    }

    /**
     * Builds its reply from cached fields only; before any fetch it still returns ec 0 with empty
     * strings and sex 0.
     */
    public String getUserInfo() {
        JsonStrObject jsonStr = RqGameInside.instance.getJsonStrObject();
        jsonStr.addParameter("ec", 0);
        jsonStr.addParameter("openId", wxOpenId);
        jsonStr.addParameter("nickname", wxNickname);
        jsonStr.addParameter("iconAddress", wxIconAddress);
        jsonStr.addParameter("sex", wxSex);
        String ret = jsonStr.getJsonStr();
        RqGameInside.instance.revertJsonStrObject(jsonStr);
        return ret;
    }

    // region 事件类
    public interface Event {
        /**
         * Receives the unwrapped body text from RqWxApi.
         */
        void cb(String data);
    }
    // endregion
}
