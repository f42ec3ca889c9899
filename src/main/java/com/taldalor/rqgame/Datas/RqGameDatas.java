package com.taldalor.rqgame.Datas;

import com.taldalor.rqgame.RqGame;

/**
 * Static holder for device and user data shared by the whole SDK; nothing here is persisted or
 * synchronized.
 */
public class RqGameDatas {

    private static String productId = "";
    private static String product  = "";		    // 包名
    private static String channelName = "";         //渠道名称
    private static String imei = "";                //设备imei
    private static String mac = "";                 //设备mac地址
    private static String oaid = "";                //设备oaid
    private static String androidId = "";           //设备androidId
    /**
     * -1 means not registered; every server call checks pid > 0 first.
     */
    private static int pid = -1;		            // 用户ID
    /**
     * 0 until userInit passes the versionCode.
     */
    private static int apkVer;                      //版本号

    private static RqGame.Source source;        //包来源

    /** 设置 productId	信息*/
    public static void setProductId(String productId){
        RqGameDatas.productId = productId;
    }
    /** 获取 productId	信息*/
    public static String getProductId(){
        return productId;
    }


    /** 设置 product	信息*/
    public static void setProduct(String product){
        RqGameDatas.product = product;
    }
    /** 获取 product	信息*/
    public static String getProduct(){
        return product;
    }


    /** 设置 channelName	信息*/
    public static void setChannelName(String channelName){
        RqGameDatas.channelName = channelName;
    }
    /** 获取 channelName	信息*/
    public static String getChannelName(){
        return channelName;
    }


    /** 设置 imei	信息*/
    public static void setImei(String imei){
        RqGameDatas.imei = imei;
    }
    /** 获取 imei	信息*/
    public static String getImei(){
        return imei;
    }


    /** 设置 mac	信息*/
    public static void setMac(String mac){
        RqGameDatas.mac = mac;
    }
    /** 获取 mac	信息*/
    public static String getMac(){
        return mac;
    }


    /** 设置 oaid	信息*/
    public static void setOaid(String oaid){
        RqGameDatas.oaid = oaid;
    }
    /** 获取 oaid	信息*/
    public static String getOaid(){
        return oaid;
    }


    /** 设置 androidId	信息*/
    public static void setAndroidId(String androidId){
        RqGameDatas.androidId = androidId;
    }
    /** 获取 androidId	信息*/
    public static String getAndroidId(){
        return androidId;
    }


    /** 设置 pid	信息*/
    public static void setPid(int pid){
        RqGameDatas.pid = pid;
    }
    /** 获取 pid	信息*/
    public static int getPid(){
        return pid;
    }

    /** 设置 apkVer	信息*/
    public static void setApkVer(int ver){
        RqGameDatas.apkVer = ver;
    }
    /** 获取 apkVer	信息*/
    public static int getApkVer(){
        return apkVer;
    }

    public static void setSource(RqGame.Source source) {
        RqGameDatas.source = source;
    }

    public static RqGame.Source getSource(){
        return source;
    }
}
