/*
 * Internal access point for the SDK's own classes, which delegates logging and the lending and
 * return of JsonStrObject builders to RqGameMgr.
 */
package com.taldalor.rqgame;

import com.taldalor.rqgame.Datas.JsonStrObject;
import com.taldalor.rqgame.Datas.RqGameMgr;

public class RqGameInside {

    public static RqGameInside instance = new RqGameInside();

    private RqGameInside(){}

    public enum LogType {
        info, error
    }

    public static void log(LogType type, String tag, String message){
        RqGameMgr.instance.log(type, tag, message);
    }

    public JsonStrObject getJsonStrObject(){
        return RqGameMgr.instance.getJsonStrObject();
    }

    /**
     * A builder taken from getJsonStrObject is handed back here after use, as AppActivity does
     * after each upload.
     */
    public void revertJsonStrObject(JsonStrObject object){
        RqGameMgr.instance.revertJsonStrObject(object);
    }
}
