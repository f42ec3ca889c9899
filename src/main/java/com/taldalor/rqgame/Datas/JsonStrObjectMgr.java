/*
 * Pools JsonStrObject instances for reuse: borrowing takes the first pooled one or makes a new
 * one, and returning clears it before pooling.
 */
package com.taldalor.rqgame.Datas;

import java.util.ArrayList;
import java.util.List;

public class JsonStrObjectMgr {

    private static List<JsonStrObject> jsonStrObjectList = new ArrayList<>();

    public static JsonStrObject getJsonStrObject(){
        if(jsonStrObjectList.size() > 0){
            return jsonStrObjectList.remove(0);
        }
        else return new JsonStrObject();
    }

    public static void revertJsonStrObject(JsonStrObject object){
        object.clear();
        jsonStrObjectList.add(object);
    }
}
