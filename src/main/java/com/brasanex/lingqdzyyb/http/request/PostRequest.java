/*
 * POST request that sends every parameter as a url-encoded form field in insertion order. None of
 * the map's parameters are added to the url.
 */
package com.brasanex.lingqdzyyb.http.request;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostRequest extends BaseRequest {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request build(HttpUrl url) {
        FormBody.Builder body = new FormBody.Builder();
        for (String key : params.urlParamsMap.keySet()) {
            String value = params.urlParamsMap.get(key);
            // FormBody.Builder.add would throw on a null value, so null becomes an empty string.
            body.add(key, value == null ? "" : value);
        }
        return new Request.Builder().url(url).post(body.build()).tag(tag).build();
    }
}
