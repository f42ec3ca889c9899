/*
 * Builds the URLs of the two WeChat web API calls used in sign-in: one exchanges an authorization
 * code for an access token and openid, and one exchanges those for the user's profile.
 */
package com.example.rqWx.Datas;

public class RqWxConstants {

    /** 微信接口地址 */
    public static String WX_API_HOST = "https://api.weixin.qq.com";

    /**
     * 通过code获取access_token和openid
     */
    public static String wxGetOpenIdPath(String appId, String appSecret, String code){
        // Every argument goes into the query exactly as given, without URL encoding.
        return WX_API_HOST + "/sns/oauth2/access_token?appid=" + appId + "&secret=" + appSecret
                + "&code=" + code + "&grant_type=authorization_code";
    }

    /**
     * 获取用户个人信息
     */
    public static String wxGetUserInfoPath(String accessToken, String openId){
        return WX_API_HOST + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
    }
}
