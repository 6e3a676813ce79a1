/*
 * GET request. Every parameter is appended to the url as an encoded query parameter in insertion
 * order, and the request carries the tag.
 */
package com.brasanex.lingqdzyyb.http.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request build(HttpUrl url) {
        HttpUrl.Builder builder = url.newBuilder();
        for (String key : params.urlParamsMap.keySet()) {
            builder.addQueryParameter(key, params.urlParamsMap.get(key));
        }
        return new Request.Builder().url(builder.build()).tag(tag).build();
    }
}
