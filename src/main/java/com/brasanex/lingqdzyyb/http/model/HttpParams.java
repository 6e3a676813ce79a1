/*
 * Ordered parameter map. LinkedHashMap sends query and form fields in the order they were put, and
 * putting an existing key again replaces its value without moving it.
 */
package com.brasanex.lingqdzyyb.http.model;

import java.util.LinkedHashMap;

/**
 * 请求参数，GET时拼在地址后，POST时作为表单提交
 */
public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
