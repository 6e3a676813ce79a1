/*
 * Static entry point. get and post create request builders, and the shared client, the main-thread
 * handler and the response cache live here for every request.
 */
package com.brasanex.lingqdzyyb.http.utils;

import android.os.Handler;
import android.os.Looper;

import com.brasanex.lingqdzyyb.http.request.GetRequest;
import com.brasanex.lingqdzyyb.http.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口
 */
public class OkHttpUtils {

    /**
     * One client for the whole app, so every request shares its connection pool and threads.
     */
    public static final OkHttpClient client = new OkHttpClient();
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** 按请求保存的响应内容 */
    public static final Map<String, String> cache = new ConcurrentHashMap<>();

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
