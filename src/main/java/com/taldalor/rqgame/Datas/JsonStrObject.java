/*
 * Builds a flat JSON object as text by appending name-value pieces, each ending in a comma; names
 * are not escaped.
 */
package com.taldalor.rqgame.Datas;

public class JsonStrObject {

    private String jsonStr = "";

    /**
     * Backslashes and quotes in the value are escaped; null gives "null".
     */
    public void addParameter(String parameterName, String value){
        jsonStr += "\"" + parameterName + "\":" + "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\",";
    }

    public void addParameter(String parameterName, int value){
        jsonStr += "\"" + parameterName + "\":" + value + ",";
    }

    /**
     * Drops the final comma, so adding a=1 then b=x gives {"a":1,"b":"x"}; with nothing added,
     * substring(0, -1) throws.
     */
    public String getJsonStr(){
        return "{" + jsonStr.substring(0, jsonStr.length() - 1) + "}";
    }

    public void clear(){
        jsonStr = "";
    }
}
