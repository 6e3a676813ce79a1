/*
 * Shared request builder and runner. Callers chain tag, params and cacheMode, then call execute.
 * execute has the subclass build the OkHttp request, may answer first from the in-memory cache,
 * and then enqueues the call. OkHttp calls back on its own threads, so every user callback is
 * posted through OkHttpUtils.handler.
 */
package com.brasanex.lingqdzyyb.http.request;

import com.brasanex.lingqdzyyb.cache.CacheMode;
import com.brasanex.lingqdzyyb.callback.DialogCallback;
import com.brasanex.lingqdzyyb.http.model.HttpParams;
import com.brasanex.lingqdzyyb.http.utils.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求的公共部分：参数、缓存模式和异步执行，回调都在主线程
 */
public abstract class BaseRequest {

    /** 设置后所有请求都发往它的协议、主机和端口，如 http://127.0.0.1:8080 */
    public static final String SERVER_PROPERTY = "api.server";

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public BaseRequest params(HttpParams params) {
        // Copies the entries into this request's own map, so later changes to the caller's
        // HttpParams do not affect it. Keys already present are overwritten.
        this.params.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    public BaseRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public BaseRequest cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    protected abstract Request build(HttpUrl url);

    public <T> void execute(final DialogCallback<T> callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, before any callback
        // runs.
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            // Only scheme, host and port are swapped; path and query stay. Example: an https url
            // on port 443, with the property pointing at an http server on port 8080, keeps its
            // path but goes out over http to that host on port 8080.
            HttpUrl to = HttpUrl.get(server);
            httpUrl = httpUrl.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        }
        final Request request = build(httpUrl);
        // The cache key is the method, the final url and the params map's text. The same endpoint
        // with different form fields therefore gets separate entries, and changing the server
        // property changes the key too.
        final String key = request.method() + " " + request.url() + " " + params.urlParamsMap;
        final boolean useCache = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST;
        // The dialog shows before the cache lookup, so even after a cached answer it stays up
        // until the network reply or an error.
        callback.onBefore();
        // Looked up for every request, but used only when the mode is FIRST_CACHE_THEN_REQUEST.
        String cached = OkHttpUtils.cache.get(key);
        if (useCache && cached != null) {
            // Runs at once on the caller's thread, before the network call starts. response is
            // null because nothing has been received yet.
            callback.onCacheResponse(true, callback.convert(cached), request, null);
        }
        OkHttpUtils.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                OkHttpUtils.handler.post(() -> callback.onError(false, call, null, e));
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    // Read on the OkHttp thread because string() blocks on network I/O. A read
                    // failure is sent to onFailure just like a connection error.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                OkHttpUtils.handler.post(() -> {
                    // Replies outside the 2xx range go to onError with the response and no
                    // exception, and they are never cached.
                    if (!response.isSuccessful()) {
                        callback.onError(false, call, response, null);
                        return;
                    }
                    if (useCache) {
                        // Only successful bodies are stored, and only in cache mode, under the
                        // same key the lookup used.
                        OkHttpUtils.cache.put(key, body);
                    }
                    // Dismissed before onResponse so the dialog is already gone when a callback
                    // finishes its activity, as LoginActivity does.
                    callback.onAfter();
                    callback.onResponse(false, callback.convert(body), request, response);
                });
            }
        });
    }
}
