/*
 * Singleton front for the SDK's calls: registration, login and pushing an event are passed to the
 * manager singleton, while adding a local event only hands the name and value to the shared local
 * store in RqGameSpDatas.
 */
package com.taldalor.rqgame.Api;

import com.taldalor.rqgame.Datas.RqGameSpDatas;

public class RqGameApi {

    public static RqGameApi instance = new RqGameApi();

    private RqGameApi(){}

    /**
     * 注册记录
     */
    public void register(){
        RqGameApiMgr.instance.register();
    }

    /**
     * 记录当前用户登录
     */
    public void login(int onlineTime){
        RqGameApiMgr.instance.login(onlineTime);
    }

    /**
     * 向SP中添加事件
     */
    public void addLocalEvent(String event){
        // The one-argument form stores the event with a null value.
        RqGameSpDatas.addEventApiData(event, null);
    }

    public void addLocalEvent(String event, String value){
        RqGameSpDatas.addEventApiData(event, value);
    }

    /**
     * 向服务器推送事件
     */
    public void spendLocalEventApi(String event, String value, String time){
        RqGameApiMgr.instance.spendLocalEventApi(event, value, time);
    }

}
