/*
 * Holds one OkHttpClient shared by the SDK; genericClient returns null until createOkHttpClient
 * has run.
 */
package com.taldalor.rqgame.Utils;

import okhttp3.OkHttpClient;

public class OkHttpClientUtil {

    private static OkHttpClient client;

    /**
     * 创建全局共用的客户端
     */
    public static void createOkHttpClient(){
        // Each call replaces the previous client.
        client = new OkHttpClient.Builder().build();
    }

    public static OkHttpClient genericClient(){
        return client;
    }
}
