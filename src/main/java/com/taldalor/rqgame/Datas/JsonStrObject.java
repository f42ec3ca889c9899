package com.taldalor.rqgame.Datas;

public class JsonStrObject {

    private String jsonStr = "";

    /**
     * Values are not escaped, so a quote in value breaks the output.
     */
    public void addParameter(String parameterName, String value){
        jsonStr += "\"" + parameterName + "\":" + "\"" + value + "\",";
    }

    public void addParameter(String parameterName, int value){
        jsonStr += "\"" + parameterName + "\":" + value + ",";
    }

    /**
     * Drops the trailing comma. With no parameters added, substring(0, -1) throws.
     */
    public String getJsonStr(){
        return "{" + jsonStr.substring(0, jsonStr.length() - 1) + "}";
    }

    public void clear(){
        jsonStr = "";
    }
}
